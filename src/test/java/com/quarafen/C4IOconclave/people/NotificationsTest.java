/*
 * Checks the demo user's notifications in event 11: the unread count on the bell, and opening a
 * notification that leads to an agenda page. Opening one is checked on the server's
 * invitee_notifications record and in a newly started BCCMEventActivity whose count has dropped.
 * It also checks that a notification without a page shows its description in a dialog instead.
 */
package com.quarafen.C4IOconclave.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quarafen.C4IOconclave.BCCMEvent.AgendaDetailsFragmentNew;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMNotificationFragment;
import com.quarafen.C4IOconclave.BCCMEvent.Model.NotificationData;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The user's notifications: the list, the bell's unread count and opening one. */
public class NotificationsTest extends PeopleTestCase {

    @Test
    public void openingANotificationGoesToItsPageAndLowersTheCount() {
        BCCMEventActivity event = demoInConclave();
        // Two unread notifications at the start.
        assertEquals("2", ((TextView) event.findViewById(R.id.unreadCount)).getText().toString());

        event.findViewById(R.id.notification).performClick();
        ListView list = filledList(event, R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is notification 981, which leads to an agenda item and is still unread.
        NotificationData agenda = (NotificationData) list.getAdapter().getItem(1);
        assertEquals("981", agenda.db.noteId);
        assertTrue(agenda.unread);
        // Opened while a sync waits for its download, which still has it unread.
        whileASyncWaits(() -> list.performItemClick(null, 1, 0));

        assertTrue(host.runUntil(() -> shown(event) instanceof AgendaDetailsFragmentNew, TIMEOUT));
        // The server must record 981 as opened by 1001.
        assertTrue(host.runUntil(() -> serverHas("invitee_notifications", "invitee_id", "1001", "notification_id", "981",
                "open", "true"), TIMEOUT));

        // A fresh activity for event 11 with theme 21, so the count is read again from what is
        // stored.
        BCCMEventActivity again = (BCCMEventActivity) host.start(new Intent(app, BCCMEventActivity.class)
                .putExtra("EventsDB Id", "11").putExtra("Theme Id", "21"));
        // The count goes from 2 to 1, even though the pending sync had downloaded 981 as unread.
        assertEquals("1", ((TextView) again.findViewById(R.id.unreadCount)).getText().toString());
    }

    @Test
    public void aNotificationWithoutAPageShowsItsText() {
        JsonObject note = new JsonObject();
        // A notification for all invitees with a description and no page to open.
        for (String[] kv : new String[][]{{"id", "984"}, {"event_id", "11"}, {"description", "Lunch is served in Hall B."},
                {"get_invitee_ids", "All"}, {"push_datetime", "2030-01-01T12:00:00.000Z"}, {"created_at", "2030-01-01T12:00:00.000Z"}}) {
            note.addProperty(kv[0], kv[1]);
        }
        server.list("notifications").add(note);
        BCCMEventActivity event = demoInConclave();
        event.findViewById(R.id.notification).performClick();
        ListView list = filledList(event, R.id.listView);
        // The added notification 984 brings the list to three rows and sits at row 0.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("984", ((NotificationData) list.getAdapter().getItem(0)).db.noteId);

        list.performItemClick(null, 0, 0);
        assertEquals("Lunch is served in Hall B.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        // Without a page, the notification screen stays current behind the dialog.
        assertTrue(shown(event) instanceof BCCMNotificationFragment);
    }
}
