package com.quarafen.C4IOconclave.content;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.quarafen.C4IOconclave.AppTestCase;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.R;

/** Helpers of the content area's tests: the demo user at event 11, list rows, outside intents. */
public abstract class ContentTestCase extends AppTestCase {

    /** The demo user, logged in, at event 11's feature grid. */
    protected BCCMEventActivity demoAtConclave() {
        reachEventList();
        // logIn reports the outcome as text, and "Success" is the only result let through.
        assertTrue("Success".equals(logIn("demo@c4io.example", "demo123")));
        return openEvent(R.id.listView);
    }

    /** The row of the list whose text view of that id reads text, bound by the list's own adapter. */
    protected static View row(ListView list, int textId, String text) {
        // A missing list or adapter is answered with null, not a failure.
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // With no view to reuse, the adapter binds a new row, so rows scrolled out of sight
            // are found too.
            View row = adapter.getView(i, null, list);
            TextView shown = row.findViewById(textId);
            // Text must match exactly; with duplicates the first row wins.
            if (shown != null && text.equals(shown.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Taps the row of the list whose text view of that id reads text, as a user does. */
    protected static void tap(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView shown = row.findViewById(textId);
            if (shown != null && text.equals(shown.getText().toString())) {
                // Passes the row, its position and the adapter's id, the same arguments a real tap
                // gives the listener.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /** The texts of the list's rows, in the view of that id. */
    protected static List<String> texts(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        // A list without an adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Every row must have a text view of that id.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /**
     * The row reading text (in the view of textId) of the list R.id.listView on a screen of that
     * type: the one in the event's fragment layout or a page of a pager; waits until it is listed.
     */
    protected View rowOf(BCCMEventActivity event, Class<?> screen, int textId, String text) {
        return row(listOf(event, screen, textId, text), textId, text);
    }

    /** The list R.id.listView, on a screen of that type, that lists text; waits until it does. */
    protected ListView listOf(BCCMEventActivity event, Class<?> screen, int textId, String text) {
        // An array, so the lambda can keep what it finds.
        ListView[] found = new ListView[1];
        assertTrue(text + " is not listed", host.runUntil(() -> {
            List<View> roots = new ArrayList<>();
            // Pages of a pager live in the support fragment manager, so they are searched as well
            // as the shown screen.
            for (android.support.v4.app.Fragment f : event.getSupportFragmentManager().getFragments()) {
                if (screen.isInstance(f) && f.getView() != null) {
                    roots.add(f.getView());
                }
            }
            if (screen.isInstance(shown(event)) && shown(event).getView() != null) {
                roots.add(shown(event).getView());
            }
            for (View root : roots) {
                ListView list = root.findViewById(R.id.listView);
                // The first list holding the text is kept; later roots never replace it.
                found[0] = found[0] != null || row(list, textId, text) == null ? found[0] : list;
            }
            return found[0] != null;
        }, TIMEOUT));
        return found[0];
    }

    /** The intent for another app that the screen has just started, taken before the host sees it. */
    protected Intent outside() {
        // Runs pending main-thread work first, so a start posted by the click has happened.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent off the record, so the next call sees the next start, or null if there
        // is none.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps the feature of that name on the event's grid without waiting for what it opens. */
    protected static void tapFeature(BCCMEventActivity event, String name) {
        GridView grid = event.findViewById(R.id.optionsGrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((EventIconsDB) grid.getAdapter().getItem(i)).name.equals(name)) {
                // The view and id are not used; the grid's listener is expected to work from the
                // position alone.
                grid.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(name + " is not on the grid");
    }

    /** Goes back from a feature to the event's grid, as the back key does, and waits for it. */
    protected void backToGrid(BCCMEventActivity event) {
        // Pops one entry from the framework fragment manager, the one the features use here.
        event.getFragmentManager().popBackStackImmediate();
        assertTrue(host.runUntil(() -> {
            GridView grid = event.findViewById(R.id.optionsGrid);
            return grid != null && grid.getAdapter() != null;
        }, TIMEOUT));
    }

    protected static boolean visible(View row, int id) {
        // INVISIBLE and GONE both count as not visible.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
