/*
 * Checks the rating forms for sessions and speakers. A rating posted from a form must show a
 * thank-you toast and appear as a row in the server's ratings list. Once a rating exists, the form
 * hides its rating input and shows the stored stars and comment instead. rate sets the stars,
 * writes the comment and taps post on whatever form view it is given. The refusal test reuses one
 * form for two blank comments and expects nothing to be stored locally.
 */
package com.quarafen.C4IOconclave.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.VPAgendaRatingFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPSpeakerRatingFragment;
import com.quarafen.C4IOconclave.CommonUse.FlexibleRatingBar;
import com.quarafen.C4IOconclave.DataBase.RatesDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Rating a session and a speaker, and what the rating forms refuse. */
public class RatingTest extends AgendaAreaTestCase {

    @Test
    public void aSessionsRatingReachesTheServerAndShowsAsRatedAfterTheSync() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        tapTab(openMainHallSession(event, 1), "Rating");
        View form = page(event, VPAgendaRatingFragment.class, f -> true).getView();

        rate(form, 4, "Clear and practical.");
        assertTrue(ShadowToast.showedToast("Thank You for your Rating."));
        // The rating is matched as the text 4.0, coming from the int 4 passed to rate, and the
        // comment must match exactly.
        await("The server does not keep it", () -> serverRow("ratings", "ratable_type", "Agenda", "ratable_id", "202",
                "rated_by", "1002", "rating", "4.0", "comments", "Clear and practical.") != null);
        // The query matches only a local rating for 202 whose rat_id is set, and the test waits
        // for it before reopening the session.
        await("The sync does not bring it back", () -> !RatesDB.find(RatesDB.class, "rate_id=? AND rat_id IS NOT NULL", "202").isEmpty());

        // The detail is left and opened again. The predicate on the next line skips the old form's
        // view, so the checks read the newly built form.
        event.onBackPressed();
        tapTab(mainHallSession(event, 1), "Rating");
        View shown = page(event, VPAgendaRatingFragment.class, f -> f.getView() != form).getView();
        // A rated session hides the rating input and shows the stored four stars and comment in
        // its place.
        assertEquals(View.GONE, shown.findViewById(R.id.rating).getVisibility());
        assertEquals(4f, ((FlexibleRatingBar) shown.findViewById(R.id.customRatingBar)).getRating(), 0f);
        assertEquals("Clear and practical.", ((TextView) shown.findViewById(R.id.commentshow)).getText().toString());
    }

    @Test
    public void aRatingTheServerKeepsShowsAsRatedAfterTheLogin() {
        BCCMEventActivity event = enter("demo@c4io.example", "demo123");
        openAgenda(event);
        // The day is found by session 201's agenda_date, and the first row of the list that expand
        // returns is tapped.
        ListView track = expand(day(event, field("201", "agenda_date"), 1), 0);
        track.performItemClick(track.getChildAt(0), 0, 0);
        tapTab(detail(event), "Rating");

        // Nothing is rated in this test, so the four stars and "Inspiring start." must come from
        // data the server already holds for demo.
        View shown = page(event, VPAgendaRatingFragment.class, f -> true).getView();
        assertEquals(View.GONE, shown.findViewById(R.id.rating).getVisibility());
        assertEquals(4f, ((FlexibleRatingBar) shown.findViewById(R.id.customRatingBar)).getRating(), 0f);
        assertEquals("Inspiring start.", ((TextView) shown.findViewById(R.id.commentshow)).getText().toString());
    }

    @Test
    public void aSpeakersRatingReachesTheServer() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        tapTab(openProfile(event, openSpeakers(event), 1), "Rating");

        // Five stars with an empty comment are posted, and the server row is matched without any
        // comments field.
        rate(page(event, VPSpeakerRatingFragment.class, f -> true).getView(), 5, "");
        assertTrue(ShadowToast.showedToast("Thank You for your Rating."));
        await("The server does not keep it", () -> serverRow("ratings", "ratable_type", "Speaker", "ratable_id", "302",
                "rated_by", "1002", "rating", "5.0") != null);
    }

    @Test
    public void aRatingWithNoStarsAndNoWordsIsRefused() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        tapTab(openMainHallSession(event, 1), "Rating");
        View form = page(event, VPAgendaRatingFragment.class, f -> true).getView();

        // With no stars, both an empty comment and one of only spaces and a newline must be
        // refused. The toast is reset on each pass, so the latest toast belongs to that attempt.
        for (String words : new String[]{"", " \n  "}) {
            ShadowToast.reset();
            rate(form, 0, words);
            assertEquals("Please provide your rating", ShadowToast.getTextOfLatestToast());
        }
        // Neither attempt stores a rating for 202, and the rating input stays visible.
        assertTrue(RatesDB.find(RatesDB.class, "rate_id=?", "202").isEmpty());
        assertEquals(View.VISIBLE, form.findViewById(R.id.rating).getVisibility());
    }

    /** Gives that many stars and those words, and posts them. */
    private void rate(View form, int stars, String words) {
        ((FlexibleRatingBar) form.findViewById(R.id.customRatingBar)).setRating(stars);
        ((EditText) form.findViewById(R.id.rate_text)).setText(words);
        form.findViewById(R.id.post).performClick();
    }
}
