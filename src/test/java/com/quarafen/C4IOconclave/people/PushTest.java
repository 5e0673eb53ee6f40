/*
 * Checks that push messages handed to MyFirebaseMessagingService post one notification whose tap
 * leads to the right screen. Each test first calls reachEventList, and often logIn, then calls
 * push. push records the notifications already posted, delivers a message for event 11 and returns
 * the intent behind the one new notification. That intent always names FetchActivity and carries
 * the target in its "to" extra. Starting it through host plays the user's tap. The last test skips
 * reachEventList and expects nothing to be posted.
 */
package com.quarafen.C4IOconclave.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMOptionsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.ChatFragment;
import com.quarafen.C4IOconclave.BCCMEvent.FetchActivity;
import com.quarafen.C4IOconclave.BCCMEvent.LeadersFragment;
import com.quarafen.C4IOconclave.FCM.MyFirebaseMessagingService;
import com.quarafen.C4IOconclave.Login.SelectEventActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Push messages, handed to MyFirebaseMessagingService as the messaging host would. */
public class PushTest extends PeopleTestCase {

    @Test
    public void aPushForAPageOpensItThroughTheFetch() {
        reachEventList();
        logIn("demo@c4io.example", "demo123");
        // The tap does not name the page directly; it opens FetchActivity, and the Leaderboard
        // page travels as "BCCMEventActivity" in the "to" extra.
        Intent tap = push("page", "Leaderboard", "notification_id", "983", "message", "See who leads today");
        assertEquals(FetchActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("BCCMEventActivity", tap.getStringExtra("to"));

        // After the tap, the test polls until BCCMEventActivity shows LeadersFragment, the screen
        // the Leaderboard page maps to.
        host.start(tap);
        BCCMEventActivity event = reach(BCCMEventActivity.class);
        assertTrue(host.runUntil(() -> shown(event) instanceof LeadersFragment, TIMEOUT));
    }

    @Test
    public void aChatPushOpensTheChatWithItsSender() {
        reachEventList();
        logIn("demo@c4io.example", "demo123");
        // A chat push is routed by sender_id; member_ids "1001" is also sent but is not what the
        // chat opens with.
        Intent tap = push("page", "chat", "sender_id", "1003", "member_ids", "1001", "sender_name", "Anita Shah",
                "message", "Shall we meet at lunch?");
        assertEquals("BCCMEventActivityChat", tap.getStringExtra("to"));

        host.start(tap);
        BCCMEventActivity event = reach(BCCMEventActivity.class);
        assertTrue(host.runUntil(() -> shown(event) instanceof ChatFragment, TIMEOUT));
        // The chat fragment's user_id argument must be the sender, "1003", not the member "1001".
        assertEquals("1003", shown(event).getArguments().getString("user_id"));
    }

    @Test
    public void highlightAndListingPushesGoToTheirScreens() {
        // Unlike the two tests above, this one never calls logIn before the highlight push.
        SelectEventActivity list = reachEventList();
        Intent tap = push("page", "Event Highlight", "notification_id", "985", "message", "Doors open at nine");
        assertEquals("HighlightActivity", tap.getStringExtra("to"));
        host.start(tap);
        BCCMEventActivity event = reach(BCCMEventActivity.class);
        assertTrue(host.runUntil(() -> shown(event) instanceof BCCMOptionsFragment, TIMEOUT));

        // Both a page of "Event Listing" and a message with no page key route to
        // SelectEventActivity, with event_id "11" carried over as eventId.
        for (String page : new String[]{"Event Listing", null}) {
            tap = page == null ? push("notification_id", "986", "message", "New events")
                    : push("page", page, "notification_id", "986", "message", "New events");
            assertEquals("SelectEventActivity", tap.getStringExtra("to"));
            assertEquals("11", tap.getStringExtra("eventId"));
        }
        // tap is the one built by the loop's last pass, which had no page. FetchActivity must
        // finish while the event list beneath it stays open.
        FetchActivity fetch = (FetchActivity) host.start(tap);
        assertTrue(host.runUntil(fetch::isFinishing, TIMEOUT));
        assertFalse(list.isFinishing());
    }

    @Test
    public void nothingIsPostedBeforeTheAppHasLoaded() {
        // The message matches the Leaderboard push, but reachEventList was not called first, so no
        // notification may appear.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("c4io@fcm.googleapis.com").addData("page", "Leaderboard").addData("event_id", "11")
                        .addData("notification_id", "983").addData("message", "See who leads today").build());
        assertTrue(posted().isEmpty());
    }

    /** Hands the service a message for event 11; gives the tap of the notification it posts. */
    private Intent push(String... kv) {
        // This snapshot keeps earlier pushes in the same test, such as the loop's two, from being
        // counted again.
        List<Notification> before = posted();
        RemoteMessage.Builder message = new RemoteMessage.Builder("c4io@fcm.googleapis.com")
                .addData("event_id", "11").addData("title", "C4IO Conclave");
        // Arguments are read as key/value pairs; an odd trailing key fails the i + 1 bound and is
        // skipped.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            message.addData(kv[i], kv[i + 1]);
        }
        // Each push is delivered to a newly built and created service instance.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        List<Notification> posted = posted();
        posted.removeAll(before);
        // Exactly one new notification is required, so a push that posts none, or several, fails
        // here.
        assertEquals(1, posted.size());
        // The notification's content intent is a PendingIntent; its Robolectric shadow returns the
        // Intent it wraps, which is what a tap would start.
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    private List<Notification> posted() {
        // Robolectric's shadow NotificationManager keeps what was notified, so posted
        // notifications can be read back without a real status bar.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
