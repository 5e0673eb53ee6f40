/*
 * Runs event 11's attendee list for the demo user, 1001: three attendees, a search by name, email
 * or company, a profile, and the favorite button that adds someone to or removes them from the
 * network. Adding is checked against the server's favorites and the local FavoriteInviteeDB.
 * Removing is checked by the server record going away, including for a favorite that was just sent
 * and then downloaded again by a sync.
 */
package com.quarafen.C4IOconclave.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.MyNetworksDetailsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AttendeesItem;
import com.quarafen.C4IOconclave.DataBase.FavoriteInviteeDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;

/** Attendees: the list, searching it, a profile, and keeping people in my network. */
public class AttendeesTest extends PeopleTestCase {

    @Test
    public void userFindsAnAttendeeAndAddsThemToTheNetwork() {
        BCCMEventActivity event = demoInConclave();
        openFeature(event, "invitees");
        ListView list = filledList(event, R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Anita Shah", name(list, 0));

        // Here the search is opened through searchView, and "bank" matches one attendee by
        // company.
        event.findViewById(R.id.searchView).performClick();
        ((EditText) event.findViewById(R.id.editview)).setText("bank");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);

        openProfile(event);
        assertEquals("Anita Shah", ((TextView) event.findViewById(R.id.name)).getText().toString());
        assertEquals("Blue Harbor Bank", ((TextView) event.findViewById(R.id.company_name)).getText().toString());
        event.findViewById(R.id.favorite).performClick();

        // Both conditions share one poll: the server favorite from 1001 to attendee 1003 in event
        // 11, and the local row for user 1003.
        assertTrue(host.runUntil(() -> serverHas("favorites", "invitee_id", "1001", "favoritable_type", "Invitee",
                "favoritable_id", "1003", "event_id", "11")
                && !FavoriteInviteeDB.find(FavoriteInviteeDB.class, "user_id=?", "1003").isEmpty(), TIMEOUT));
    }

    @Test
    public void someoneTakenOffTheNetworkIsDeletedOnTheServer() {
        BCCMEventActivity event = demoInConclave();
        openFeature(event, "invitees");
        ListView list = filledList(event, R.id.listView);
        assertEquals("Demo User", name(list, 1));
        // Row 1 is the demo user, whose own row hides the favorite button.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.favorite).getVisibility());
        // Row 2 is already in the network as server favorite 3003, so the click below removes it.
        list.performItemClick(null, 2, 0);
        openProfile(event);
        event.findViewById(R.id.favorite).performClick();
        assertTrue(host.runUntil(() -> !serverHas("favorites", "id", "3003"), TIMEOUT));

        event.onBackPressed();
        // Row 0 is attendee 1003, whom the click below adds to the network.
        filledList(event, R.id.listView).performItemClick(null, 0, 0);
        openProfile(event);
        event.findViewById(R.id.favorite).performClick();
        assertTrue(host.runUntil(() -> serverHas("favorites", "invitee_id", "1001", "favoritable_id", "1003"), TIMEOUT));
        // The condition is never true, so this only lets the host run for 3000 ms, and its result
        // is ignored.
        host.runUntil(() -> false, 3000); // the sync that sent it downloads it again
        event.findViewById(R.id.favorite).performClick();
        assertTrue(host.runUntil(() -> !serverHas("favorites", "invitee_id", "1001", "favoritable_id", "1003"), TIMEOUT));
    }

    @Test
    public void theSearchMatchesNameEmailOrCompany() {
        BCCMEventActivity event = demoInConclave();
        openFeature(event, "invitees");
        ListView list = filledList(event, R.id.listView);
        // This test opens the search through search_lay instead of searchView.
        event.findViewById(R.id.search_lay).performClick();
        EditText search = event.findViewById(R.id.editview);

        // Upper case "RAVI@" still matches, so the email match ignores case.
        search.setText("RAVI@");
        assertEquals("Ravi Kumar", name(list, 0));
        search.setText("c4io labs");
        assertEquals("Demo User", name(list, 0));
        // With no match the list is hidden and default_text quotes the query.
        search.setText("zz");
        assertFalse(list.isShown());
        assertEquals("No results found for \"zz\"", ((TextView) event.findViewById(R.id.default_text)).getText().toString());
        // Clearing the query brings back all three attendees.
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    private static String name(ListView list, int row) {
        // Adapter rows are AttendeesItem, and the name comes from the attendee it wraps.
        return ((AttendeesItem) list.getAdapter().getItem(row)).attendee.name_of_the_invitee;
    }

    private void openProfile(BCCMEventActivity event) {
        // Both the fragment and its rel_main content must be showing, so the profile's fields and
        // favorite button can be used right after.
        assertTrue(host.runUntil(() -> shown(event) instanceof MyNetworksDetailsFragment
                && event.findViewById(R.id.rel_main).isShown(), TIMEOUT));
    }
}
