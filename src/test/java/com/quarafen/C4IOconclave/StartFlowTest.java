/*
 * Drives the app's start against the test server through the AppTestCase host. It covers reaching
 * the event list after the first sync, opening the first upcoming event, running the login service
 * in the background, and a hard refresh. Expected values are read from the server's JSON lists.
 * The tests then poll with host.runUntil until the local database or the views match, failing once
 * the time runs out.
 */
package com.quarafen.C4IOconclave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMOptionsFragment;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.Login.LoginService;
import com.quarafen.C4IOconclave.Login.SelectEventActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The program's start: the first sync, picking an event, the background sync and hard refresh.
 */
public class StartFlowTest extends AppTestCase {

    @Test
    public void firstStartSyncsAndListsTheClientsEvents() {
        SelectEventActivity list = reachEventList();

        // Three synced events are expected, one in each grid; eventIn reads the first item of a
        // grid.
        assertEquals(3, EventsDB.count(EventsDB.class, null, null));
        assertEquals("C4IO Conclave", eventIn(list, R.id.listView).event_name);
        assertEquals("C4IO Cloud Summit", eventIn(list, R.id.listViewUpcoming).event_name);
        assertEquals("C4IO Leaders Meet", eventIn(list, R.id.listViewPast).event_name);
    }

    @Test
    public void pickingAnEventSyncsItAndShowsItsFeatureGrid() {
        pickUpcomingEvent();

        List<String> shown = new ArrayList<>();
        // The grid's adapter items are EventIconsDB rows, and their names are compared with the
        // server's.
        GridView grid = host.current().findViewById(R.id.optionsGrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((EventIconsDB) grid.getAdapter().getItem(i)).name);
        }
        List<String> served = new ArrayList<>();
        for (JsonElement e : server.list("event_features")) {
            JsonObject icon = e.getAsJsonObject();
            // The expected icons are event 12's feature rows that are both active and marked to
            // show an icon.
            if (icon.get("event_id").getAsString().equals("12") && icon.get("menu_visibilty").getAsString().equals("active")
                    && icon.get("menu_icon_visibility").getAsString().equals("yes")) {
                served.add(icon.get("name").getAsString());
            }
        }
        // Sorting makes the order on screen irrelevant, but duplicates still have to match in
        // number.
        Collections.sort(shown);
        Collections.sort(served);
        // This makes sure the lists are not empty, because two empty lists would also pass the
        // equality check.
        assertTrue(served.contains("agendas"));
        assertEquals(served, shown);
    }

    @Test
    public void backgroundSyncSendsThePendingPageViewsOfAUser() {
        reachEventList();
        // The service is started directly with the demo credentials. The wait passes once the
        // server has an analytics row of type Event Listing for invitee 1001.
        app.startService(new Intent(app, LoginService.class).putExtra("email", "demo@c4io.example").putExtra("pass", "demo123"));

        assertTrue("The page view did not reach the server", host.runUntil(() -> {
            for (JsonElement e : server.list("analytics")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("viewable_type").getAsString().equals("Event Listing")
                        && row.get("invitee_id").getAsString().equals("1001")) {
                    return true;
                }
            }
            return false;
        }, 2 * TIMEOUT));
    }

    @Test
    public void hardRefreshFetchesTheEventAgainAndShowsTheGrid() {
        BCCMEventActivity event = pickUpcomingEvent();
        // Only the server's copy of event 12 is renamed; the local row keeps the old name until
        // the refresh fetches it.
        for (JsonElement e : server.list("events")) {
            if (e.getAsJsonObject().get("id").getAsString().equals("12")) {
                e.getAsJsonObject().addProperty("event_name", "C4IO Cloud Summit 2");
            }
        }

        event.findViewById(R.id.refresh).performClick();
        // The refresh button first shows a confirmation dialog, and only its confirm button starts
        // the fetch.
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        // This passes only once the new name is stored locally and the options fragment is back in
        // the layout.
        assertTrue(host.runUntil(() -> EventsDB.find(EventsDB.class, "p_id=?", "12").get(0).event_name.equals("C4IO Cloud Summit 2")
                && event.getFragmentManager().findFragmentById(R.id.fragmentLayout) instanceof BCCMOptionsFragment, TIMEOUT));
    }

    /**
     * Taps the first upcoming event, which callers expect to be event 12. It then waits until the
     * feature grid has an adapter, so callers can read its items at once.
     */
    private BCCMEventActivity pickUpcomingEvent() {
        SelectEventActivity list = reachEventList();
        ((GridView) list.findViewById(R.id.listViewUpcoming)).performItemClick(null, 0, 0);
        BCCMEventActivity event = reach(BCCMEventActivity.class);
        assertTrue("The feature grid is not shown", host.runUntil(() -> {
            GridView grid = event.findViewById(R.id.optionsGrid);
            return grid != null && grid.getAdapter() != null;
        }, TIMEOUT));
        return event;
    }

    /**
     * The first item of the grid; an empty grid makes getItem fail.
     */
    private static EventsDB eventIn(SelectEventActivity list, int gridId) {
        return (EventsDB) ((GridView) list.findViewById(gridId)).getAdapter().getItem(0);
    }
}
