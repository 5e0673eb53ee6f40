/*
 * Checks the all-events screen reached from event 11's feature grid. As demo, its three grids each
 * list events, and tapping the first upcoming event starts another event screen for event 12 and
 * finishes the old one. As ravi, the same tap shows a refusal toast and leaves the current screen
 * open. grid waits until the grid of the given id has a non-empty adapter before returning it.
 */
package com.quarafen.C4IOconclave.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.HighlightActivity;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** All events, from inside an event: the client's events, and moving to another. */
public class AllEventsTest extends ContentTestCase {

    @Test
    public void theClientsEventsAreListedAndPickingOneMovesThere() {
        BCCMEventActivity event = demoAtConclave();
        openFeature(event, "all_events");
        GridView upcoming = grid(event, R.id.listViewUpcoming);
        // Only the first item of each grid is checked, cast to EventsDB to read its name.
        assertEquals("C4IO Conclave", ((EventsDB) grid(event, R.id.listView).getAdapter().getItem(0)).event_name);
        assertEquals("C4IO Leaders Meet", ((EventsDB) grid(event, R.id.listViewPast).getAdapter().getItem(0)).event_name);
        assertEquals("C4IO Cloud Summit", ((EventsDB) upcoming.getAdapter().getItem(0)).event_name);

        upcoming.performItemClick(null, 0, 0);

        // Either an event screen or a highlight screen counts as the move, as long as it is not
        // the old activity.
        assertTrue(host.runUntil(() -> host.current() != event && (host.current() instanceof BCCMEventActivity
                || host.current() instanceof HighlightActivity), TIMEOUT));
        // The new screen's intent carries the event id as a string under the key "EventsDB Id".
        assertEquals("12", host.current().getIntent().getStringExtra("EventsDB Id"));
        assertTrue(event.isFinishing());
    }

    @Test
    public void anEventTheUserIsNotInvitedToIsRefused() {
        // ravi logs in from the event list directly rather than through demoAtConclave.
        reachEventList();
        assertEquals("Success", logIn("ravi@c4io.example", "ravi123"));
        BCCMEventActivity event = openEvent(R.id.listView);
        openFeature(event, "all_events");

        // This is the same first upcoming event that demo opens in the test above, but ravi is
        // refused.
        grid(event, R.id.listViewUpcoming).performItemClick(null, 0, 0);

        assertEquals("We are sorry, you are not authorized to view this event details.", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() == event && !event.isFinishing());
    }

    /** The grid of that id on the all-events screen, once it lists its events. */
    private GridView grid(BCCMEventActivity event, int id) {
        GridView grid = shown(event).getView().findViewById(id);
        // The wait continues while the adapter is either null or empty, up to TIMEOUT.
        assertTrue(host.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, TIMEOUT));
        return grid;
    }
}
