package com.quarafen.C4IOconclave.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarafen.C4IOconclave.AppTestCase;
import com.quarafen.C4IOconclave.BCCMEvent.AgendaBCCMFragment;
import com.quarafen.C4IOconclave.BCCMEvent.AgendaDetailsFragmentNew;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMOptionsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMSpeakersFragmentStatic;
import com.quarafen.C4IOconclave.BCCMEvent.SpeakersProfileFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPAgendaFragment;
import com.quarafen.C4IOconclave.R;

import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The agenda, speakers, ratings, favourites and notes of event 11, on a screen tall enough for
 * their lists to lay out their rows.
 */
@Config(qualifiers = "w480dp-h2400dp")
public abstract class AgendaAreaTestCase extends AppTestCase {

    /** Logs the user in from the event list and opens event 11's feature grid. */
    protected BCCMEventActivity enter(String email, String password) {
        reachEventList();
        assertEquals("Success", logIn(email, password));
        return openEvent(R.id.listView);
    }

    /**
     * Fails the test with that message if done is not true within TIMEOUT.
     */
    protected void await(String what, BooleanSupplier done) {
        assertTrue(what, host.runUntil(done, TIMEOUT));
    }

    /** Waits for a screen of that type in the event's fragment layout, with its view made. */
    protected <T extends Fragment> T screen(BCCMEventActivity event, Class<T> type) {
        // A fragment must be of the type and have its view made, because the callers look into
        // getView() at once.
        await(type.getSimpleName() + " is not shown", () -> type.isInstance(shown(event)) && shown(event).getView() != null);
        return type.cast(shown(event));
    }

    /** Waits for a page of a pager (a support fragment of that type, its view made) that matches. */
    protected <T extends android.support.v4.app.Fragment> T page(BCCMEventActivity event, Class<T> type, Predicate<T> which) {
        // A one-slot array, because the lambda can only capture effectively final locals; it
        // carries the page out of the wait.
        Object[] found = new Object[1];
        await(type.getSimpleName() + " is not shown", () -> {
            for (android.support.v4.app.Fragment f : event.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && which.test(type.cast(f))) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        // found[0] is set whenever the wait succeeds, and a failed wait stops the test first, so
        // this cast never gets null.
        return type.cast(found[0]);
    }

    /** The text a user sees under a view, one line for each text view shown. */
    protected static String text(View view) {
        StringBuilder b = new StringBuilder();
        for (TextView t : texts(view, new ArrayList<>())) {
            // Each text is trimmed and ends in a newline, so one text view gives "Main Hall\n" and
            // none gives "".
            b.append(t.getText().toString().trim()).append('\n');
        }
        return b.toString();
    }

    /** The text view shown under root whose text, trimmed, is that text. */
    protected static TextView withText(View root, String text) {
        for (TextView t : texts(root, new ArrayList<>())) {
            if (t.getText().toString().trim().equals(text)) {
                return t;
            }
        }
        // Gives null when nothing matches; callers assert on it.
        return null;
    }

    /**
     * Depth first, in child order: a view that is not VISIBLE is skipped with all its children,
     * and text views with no text are left out.
     */
    private static List<TextView> texts(View view, List<TextView> found) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                found.add((TextView) view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Taps the tab of that title in a screen's tab strip. */
    protected void tapTab(Fragment screen, String title) {
        TextView tab = withText(screen.getView().findViewById(R.id.tabs), title);
        assertNotNull("No tab " + title, tab);
        tab.performClick();
        host.step();
    }

    /** The first row of the server's list whose fields have the given values, or null. */
    protected JsonObject serverRow(String list, String... fieldsAndValues) {
        // If the server's list changes while it is walked, the walk is made once more; a second
        // change is thrown to the caller.
        try {
            return find(list, fieldsAndValues);
        } catch (ConcurrentModificationException e) {
            return find(list, fieldsAndValues);
        }
    }

    private JsonObject find(String list, String... fieldsAndValues) {
        for (JsonElement e : server.list(list)) {
            JsonObject row = e.getAsJsonObject();
            boolean all = true;
            // Names and values come in pairs; an odd last name is ignored, and with no pairs the
            // first row matches.
            for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
                JsonElement v = row.get(fieldsAndValues[i]);
                // Values are compared as strings, so a number 4 must be given as "4.0"; a missing
                // or JSON null field never matches.
                all &= v != null && !v.isJsonNull() && v.getAsString().equals(fieldsAndValues[i + 1]);
            }
            if (all) {
                return row;
            }
        }
        return null;
    }

    protected String field(String agendaId, String name) {
        // Throws a NullPointerException if there is no agenda row with that id or it lacks that
        // field.
        return serverRow("agenda", "id", agendaId).get(name).getAsString();
    }

    protected AgendaBCCMFragment openAgenda(BCCMEventActivity event) {
        openFeature(event, "agendas");
        AgendaBCCMFragment agenda = screen(event, AgendaBCCMFragment.class);
        // The days pager gets its adapter only once the days are there, so the wait needs no fixed
        // delay.
        await("The days are not shown", () -> ((ViewPager) agenda.getView().findViewById(R.id.pager_Category)).getAdapter() != null);
        return agenda;
    }

    /** The list of a day's page once it has that many rows laid out. */
    protected ListView day(BCCMEventActivity event, String agendaDate, int rows) {
        // The page is matched by its title argument, which is the agenda date, and by an exact row
        // count, so a list still filling is waited on.
        VPAgendaFragment page = page(event, VPAgendaFragment.class, p -> agendaDate.equals(p.getArguments().getString("titlePage"))
                && ((ListView) p.getView().findViewById(R.id.listView)).getChildCount() == rows);
        return page.getView().findViewById(R.id.listView);
    }

    /** Opens the track in that row of a day and gives its list of sessions. */
    protected ListView expand(ListView day, int row) {
        // Row is an index among the children laid out, not an adapter position.
        day.getChildAt(row).findViewById(R.id.rel).performClick();
        await("The track does not expand", () -> ((ListView) day.getChildAt(row).findViewById(R.id.listView)).getChildCount() > 0);
        return day.getChildAt(row).findViewById(R.id.listView);
    }

    protected AgendaDetailsFragmentNew detail(BCCMEventActivity event) {
        AgendaDetailsFragmentNew detail = screen(event, AgendaDetailsFragmentNew.class);
        await("The session's tabs are not shown", () -> ((ViewPager) detail.getView().findViewById(R.id.pager_Category)).getAdapter() != null);
        return detail;
    }

    /** From a full agenda, opens a session of the first day's Main Hall track: row 0 is 201, row 1 is 202. */
    protected AgendaDetailsFragmentNew openMainHallSession(BCCMEventActivity event, int row) {
        openAgenda(event);
        return mainHallSession(event, row);
    }

    /** On the agenda shown, opens a session of the first day's Main Hall track. */
    protected AgendaDetailsFragmentNew mainHallSession(BCCMEventActivity event, int row) {
        // The first day of the full agenda has three rows; row 1 is the Main Hall track.
        ListView track = expand(day(event, field("201", "agenda_date"), 3), 1);
        // Position and id are both given as the row index.
        track.performItemClick(track.getChildAt(row), row, row);
        return detail(event);
    }

    /** Goes back that many screens to the feature grid and waits for it. */
    protected void backToGrid(BCCMEventActivity event, int screens) {
        for (int i = 0; i < screens; i++) {
            // Each back press is run before the next one.
            event.onBackPressed();
            host.step();
        }
        // The grid counts as shown only once it exists and has its adapter.
        await("The feature grid is not shown", () -> shown(event) instanceof BCCMOptionsFragment
                && event.findViewById(R.id.optionsGrid) != null
                && ((GridView) event.findViewById(R.id.optionsGrid)).getAdapter() != null);
    }

    protected BCCMSpeakersFragmentStatic openSpeakers(BCCMEventActivity event) {
        openFeature(event, "speakers");
        BCCMSpeakersFragmentStatic speakers = screen(event, BCCMSpeakersFragmentStatic.class);
        // The event's data has five speakers.
        await("The speakers are not listed", () -> ((GridView) speakers.getView().findViewById(R.id.speakersGrid)).getChildCount() == 5);
        return speakers;
    }

    protected SpeakersProfileFragment openProfile(BCCMEventActivity event, BCCMSpeakersFragmentStatic speakers, int position) {
        GridView grid = speakers.getView().findViewById(R.id.speakersGrid);
        grid.performItemClick(grid.getChildAt(position), position, position);
        SpeakersProfileFragment profile = screen(event, SpeakersProfileFragment.class);
        // The Rating tab text appears only once the profile's tabs are laid out.
        await("The profile's tabs are not shown", () -> withText(profile.getView(), "Rating") != null);
        return profile;
    }
}
