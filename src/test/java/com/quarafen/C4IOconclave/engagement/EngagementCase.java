package com.quarafen.C4IOconclave.engagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.quarafen.C4IOconclave.AppTestCase;
import com.quarafen.C4IOconclave.BCCMEvent.AgendaBCCMFragment;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMOptionsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AgendaAdapterItem;
import com.quarafen.C4IOconclave.BCCMEvent.VPAgendaFragment;
import com.quarafen.C4IOconclave.R;

import java.util.Arrays;

/** Helpers of the engagement jobs: the demo user at an event, the screens reached, the server's rows. */
abstract class EngagementCase extends AppTestCase {

    /** The demo user, logged in, at the event of that grid of the event list. */
    BCCMEventActivity demoAt(int grid) {
        reachEventList();
        assertEquals("Success", logIn("demo@c4io.example", "demo123"));
        // grid is the id of the event list's view that holds the event.
        return openEvent(grid);
    }

    /** Waits for a screen of that type in the event's fragment layout. */
    <T extends Fragment> T await(BCCMEventActivity event, Class<T> type) {
        // Both the type and a created view are needed, since a fragment can be shown before its
        // view exists.
        assertTrue(type.getSimpleName() + " is not shown", host.runUntil(() -> type.isInstance(shown(event))
                && shown(event).getView() != null, TIMEOUT));
        return type.cast(shown(event));
    }

    /** Goes back to the event's feature grid, screen by screen as Back does, and waits for it. */
    void backToGrid(BCCMEventActivity event) {
        // Stops at the grid, or when the back stack is empty. Each pop gets a step so the next
        // screen can settle.
        while (!(shown(event) instanceof BCCMOptionsFragment) && event.getFragmentManager().popBackStackImmediate()) {
            host.step();
        }
        // Waits for the grid to be filled, not only shown.
        assertTrue(host.runUntil(() -> ((GridView) event.findViewById(R.id.optionsGrid)).getAdapter() != null, TIMEOUT));
    }

    /** Waits for the list to get its adapter and gives it. */
    <T extends Adapter> T loaded(AdapterView<?> list) {
        assertTrue("The list is not filled", host.runUntil(() -> list.getAdapter() != null, TIMEOUT));
        // Unchecked cast: a wrong T fails only where the caller uses the adapter.
        @SuppressWarnings("unchecked") T adapter = (T) list.getAdapter();
        return adapter;
    }

    /** Waits until the server's list holds a row of the demo user (1001), its owner, with those fields. */
    void awaitOnServer(String list, String owner, String... kv) {
        // The server's list is read again each round, so rows that arrive later are seen. Twice
        // the usual timeout leaves room for the upload through a sync.
        assertTrue("Not on the server's " + list, host.runUntil(() -> {
            for (JsonElement e : server.list(list)) {
                JsonObject row = e.getAsJsonObject();
                // Every row must have the owner field.
                boolean all = row.get(owner).getAsString().equals("1001");
                // kv holds field, value pairs. An odd last name is ignored, and the first mismatch
                // ends the row's check.
                for (int i = 0; i + 1 < kv.length && all; i += 2) {
                    all = row.has(kv[i]) && row.get(kv[i]).getAsString().equals(kv[i + 1]);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }, 2 * TIMEOUT));
    }

    /** Waits until a sync has brought back the server's copy (not Pending) of the demo user's row. */
    <T extends SugarRecord<?>> void awaitBack(Class<T> type, String where, String... args) {
        // where is joined with AND, so it must be a whole condition whose ? values come first in
        // args. For example, "form_id=?" with "701" queries "form_id=? AND user_id=? AND
        // status!=?" with 701, 1001, Pending.
        assertTrue(type.getSimpleName() + " is not back from the server", host.runUntil(
                () -> !SugarRecord.find(type, where + " AND user_id=? AND status!=?", append(args, "1001", "Pending")).isEmpty(), TIMEOUT));
    }

    private static String[] append(String[] args, String... more) {
        // copyOf pads with nulls, which arraycopy then fills with more.
        String[] all = Arrays.copyOf(args, args.length + more.length);
        System.arraycopy(more, 0, all, args.length, more.length);
        return all;
    }

    /** Waits for a page of that type, of a pager on the event's screen, and gives the latest one shown. */
    <T extends android.support.v4.app.Fragment> T awaitPage(BCCMEventActivity event, Class<T> type) {
        // A one-slot array, since the lambda cannot assign a local.
        Object[] page = new Object[1];
        assertTrue(type.getSimpleName() + " is not shown", host.runUntil(() -> {
            for (android.support.v4.app.Fragment f : event.getSupportFragmentManager().getFragments()) {
                // A pager keeps views for pages that are off screen, so only attached ones count.
                // The last one in the manager's list wins, and once found it stays found.
                if (type.isInstance(f) && f.getView() != null && f.getView().isAttachedToWindow()) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        }, TIMEOUT));
        return type.cast(page[0]);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the session's detail from the agenda, as a tap on it in its day's list does. */
    void openSession(BCCMEventActivity event, String agendaId) {
        AgendaBCCMFragment agenda = (AgendaBCCMFragment) openFeature(event, "agendas");
        // A session is opened from its day's list, so the isMyAgenda view is switched before the
        // search.
        if (agenda.isMyAgenda) {
            agenda.getView().findViewById(R.id.txtShowAgenda).performClick();
        }
        assertTrue("Session " + agendaId + " is not in the agenda", host.runUntil(() -> {
            for (android.support.v4.app.Fragment f : event.getSupportFragmentManager().getFragments()) {
                AdapterView<?> day = f instanceof VPAgendaFragment && f.getView() != null
                        ? f.getView().findViewById(R.id.listView) : null;
                // A day page with no view or adapter yet is skipped and looked at again next
                // round.
                for (int i = 0; day != null && day.getAdapter() != null && i < day.getAdapter().getCount(); i++) {
                    AgendaAdapterItem item = (AgendaAdapterItem) day.getAdapter().getItem(i);
                    // Only title items hold sessions. j is the session's place in that title's
                    // inner list, and the inner list gets the click.
                    for (int j = 0; item.isTitleAgenda && j < item.titleAgenda.agendas.size(); j++) {
                        if (item.titleAgenda.agendas.get(j).agendaId.equals(agendaId)) {
                            View row = day.getAdapter().getView(i, null, day);
                            ((AdapterView<?>) row.findViewById(R.id.listView)).performItemClick(null, j, 0);
                            return true;
                        }
                    }
                }
            }
            return false;
        }, TIMEOUT));
    }
}
