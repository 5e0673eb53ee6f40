/*
 * Exercises event 11's chat screen for the demo user, 1001. It covers the partners tab, the
 * contacts tab that starts a chat, the search over both tabs, refusing blank messages, and pushes
 * that arrive while the screens are open. pushChat stores a chat in the server's list first and
 * then hands a matching push to MyFirebaseMessagingService, so any fetch that the push triggers
 * finds the new message. openChat waits for ChatFragment and returns its message list once it has
 * rows.
 */
package com.quarafen.C4IOconclave.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.quarafen.C4IOconclave.APIModel.Chat;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.ChatFragment;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Attendees;
import com.quarafen.C4IOconclave.BCCMEvent.Model.ChatUser;
import com.quarafen.C4IOconclave.FCM.MyFirebaseMessagingService;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Chat: the people the user chats with, the attendees to start with, a chat's messages. */
public class ChatTest extends PeopleTestCase {

    @Test
    public void userOpensAChatAndSendsAMessage() {
        BCCMEventActivity event = demoInConclave();
        openFeature(event, "chats");
        ListView partners = filledList(event, R.id.lvChats);
        // Two partners, ordered with Anita before Ravi until a push reorders them.
        assertEquals(2, partners.getAdapter().getCount());
        assertEquals("Anita", ((ChatUser) partners.getAdapter().getItem(0)).first_name);
        assertEquals("Ravi", ((ChatUser) partners.getAdapter().getItem(1)).first_name);
        // Row 1 opens the chat with partner 1002, who has two messages already.
        partners.performItemClick(null, 1, 0);

        ListView messages = openChat(event);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("Ravi Kumar", ((TextView) event.findViewById(R.id.conv_text)).getText().toString());
        ((EditText) event.findViewById(R.id.message_input)).setText("See you at lunch");
        event.findViewById(R.id.send_button).performClick();

        // The sent message shows up asynchronously, so the count is polled until it goes from 2 to
        // 3.
        assertTrue(host.runUntil(() -> messages.getAdapter().getCount() == 3, TIMEOUT));
        assertEquals("See you at lunch", ((Chat) messages.getAdapter().getItem(2)).message);
        // The server's chat must go from 1001 to member 1002 with the typed text.
        assertTrue(serverHas("chats", "sender_id", "1001", "member_ids", "1002", "message", "See you at lunch"));
    }

    @Test
    public void aChatStartsWithAnAttendeeOfTheContactsTab() {
        BCCMEventActivity event = demoInConclave();
        openFeature(event, "chats");
        ((ViewPager) event.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView contacts = filledList(event, R.id.lvContacts);
        assertEquals(2, contacts.getAdapter().getCount());
        assertEquals("Anita Shah", ((Attendees) contacts.getAdapter().getItem(0)).name_of_the_invitee);
        // Contact row 0 opens a chat that already holds an earlier message.
        contacts.performItemClick(null, 0, 0);

        ListView messages = openChat(event);
        assertEquals("Shall we meet at lunch?", ((Chat) messages.getAdapter().getItem(0)).message);
    }

    @Test
    public void searchingTheChatScreenFiltersItsTabs() {
        BCCMEventActivity event = demoInConclave();
        openFeature(event, "chats");
        ListView partners = filledList(event, R.id.lvChats);
        event.findViewById(R.id.search_lay).performClick();
        EditText search = event.findViewById(R.id.editview);

        // "KUM" is part of a surname, so partners are matched beyond the first_name shown in the
        // row, and case does not matter.
        search.setText("KUM");
        assertEquals(1, partners.getAdapter().getCount());
        assertEquals("Ravi", ((ChatUser) partners.getAdapter().getItem(0)).first_name);
        search.setText("nobody");
        // This screen's empty-result view is defaultText, not the default_text used by the
        // attendee screen.
        assertEquals("No results found for \"nobody\"", ((TextView) event.findViewById(R.id.defaultText)).getText().toString());
        search.setText("");
        // The list is looked up again rather than reusing partners.
        assertEquals(2, ((ListView) event.findViewById(R.id.lvChats)).getAdapter().getCount());
    }

    @Test
    public void anEmptyOrBlankMessageIsNotSent() {
        BCCMEventActivity event = demoInConclave();
        openFeature(event, "chats");
        filledList(event, R.id.lvChats).performItemClick(null, 1, 0);
        openChat(event);
        // The number of server chats before the attempts, so any message that got through would
        // show up as a larger count.
        int kept = server.list("chats").size();

        // Empty, spaces only, and a newline with a space must all be refused as blank.
        for (String typed : new String[]{"", "   ", "\n "}) {
            ((EditText) event.findViewById(R.id.message_input)).setText(typed);
            event.findViewById(R.id.send_button).performClick();
            assertEquals("Please enter message first.", ShadowToast.getTextOfLatestToast());
        }
        // The condition is never true, so the host runs for 2000 ms and the result is ignored.
        host.runUntil(() -> false, 2000); // time for a call, had one been made
        assertEquals(kept, server.list("chats").size());
    }

    @Test
    public void aChatPushMakesTheOpenChatScreensFetchAgain() {
        BCCMEventActivity event = demoInConclave();
        openFeature(event, "chats");
        ListView partners = filledList(event, R.id.lvChats);
        // Push id 4 from 1002 moves that partner to the top of the chats tab.
        pushChat(4, "1002", "Are you free now?");
        assertTrue(host.runUntil(() -> "Ravi".equals(((ChatUser) partners.getAdapter().getItem(0)).first_name), TIMEOUT));

        partners.performItemClick(null, 0, 0);
        ListView messages = openChat(event);
        // The open chat shows three messages: the two earlier ones plus the pushed one.
        assertEquals(3, messages.getAdapter().getCount());
        pushChat(5, "1002", "On my way");
        // A push while the chat is open must add the message to the list, taking it from 3 to 4.
        assertTrue(host.runUntil(() -> messages.getAdapter().getCount() == 4, TIMEOUT));
        assertEquals("On my way", ((Chat) messages.getAdapter().getItem(3)).message);
        // With the chat screen open, the push posts no system notification.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /** A message to the demo user that the server has stored, and its push as the messaging host hands it. */
    private void pushChat(int id, String from, String text) {
        JsonObject chat = new JsonObject();
        // Only the id is numeric; the other fields, "read" included, are stored as strings.
        chat.addProperty("id", id);
        for (String[] kv : new String[][]{{"event_id", "11"}, {"chat_type", "one_on_one"}, {"sender_id", from},
                {"member_ids", "1001"}, {"message", text}, {"date_time", "2030-01-01T10:00:00.000Z"}, {"read", "false"}}) {
            chat.addProperty(kv[0], kv[1]);
        }
        // Stored before the push, so a fetch triggered by the push finds it.
        server.list("chats").add(chat);
        // The service is built by Robolectric and onMessageReceived is called directly, with the
        // page, event, sender, members and text as data.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("c4io@fcm.googleapis.com").addData("page", "chat").addData("event_id", "11")
                        .addData("sender_id", from).addData("member_ids", "1001").addData("message", text).build());
    }

    /** Waits for the chat screen and its messages. */
    private ListView openChat(BCCMEventActivity event) {
        // Waits for the chat fragment before the list, since the list id listView is also used by
        // other screens.
        assertTrue(host.runUntil(() -> shown(event) instanceof ChatFragment, TIMEOUT));
        return filledList(event, R.id.listView);
    }
}
