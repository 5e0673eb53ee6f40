/*
 * Checks the sponsor cards shown by VPSponsorFragment, found by company name through card, and
 * what their controls do. The tests cover a card's links to its session, poll and presentation,
 * and the outside intents for calling, mailing and the website. They also cover favourites and
 * likes sent to the server and taking a like back as a rating of 0. Further tests remove a
 * favourite from My Sponsors, check the login dialog shown from openEvent, and check the rate
 * button after a row is rebound.
 */
package com.quarafen.C4IOconclave.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.AgendaDetailsFragmentNew;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMPollsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.EkitWebviewDetail;
import com.quarafen.C4IOconclave.BCCMEvent.MySponsorFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPSponsorFragment;
import com.quarafen.C4IOconclave.DataBase.RatesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Sponsors: the cards by sponsor type, their links and actions, favourites and likes. */
public class SponsorsTest extends ContentTestCase {

    @Test
    public void aSponsorsCardLinksToItsSessionEkitAndPoll() {
        BCCMEventActivity event = demoAtConclave();
        openFeature(event, "sponsors");
        View helix = card(event, "Helix Cloud");
        // Helix Cloud's card shows all three links, while Skyline Data's card hides
        // R.id.rel_lin_main.
        assertTrue(visible(helix, R.id.txt_session) && visible(helix, R.id.txt_view_presentation) && visible(helix, R.id.txt_view_poll));
        assertFalse(visible(card(event, "Skyline Data"), R.id.rel_lin_main));

        helix.findViewById(R.id.txt_session).performClick();
        assertTrue(host.runUntil(() -> shown(event) instanceof AgendaDetailsFragmentNew, TIMEOUT));
        // The session opens with its id in the "Id" argument, 201 for this sponsor.
        assertEquals("201", shown(event).getArguments().getString("Id"));
        // The test returns to the list before each link, and each time the card is looked up
        // again.
        event.getFragmentManager().popBackStackImmediate();

        card(event, "Helix Cloud").findViewById(R.id.txt_view_poll).performClick();
        // The poll screen counts as shown only once the screen text includes the sponsor's poll,
        // so a poll fragment that is still empty does not pass.
        assertTrue(host.runUntil(() -> shown(event) instanceof BCCMPollsFragment && host.screenText().contains("Helix Cloud demo"), TIMEOUT));
        event.getFragmentManager().popBackStackImmediate();

        card(event, "Helix Cloud").findViewById(R.id.txt_view_presentation).performClick();
        assertTrue(host.runUntil(() -> shown(event) instanceof EkitWebviewDetail, TIMEOUT));
        assertEquals("Helix Cloud brochure", ((TextView) shown(event).getView().findViewById(R.id.pdfname)).getText().toString());
        // Opening the presentation also posts an E-Kit analytics row for document id 843.
        assertTrue(host.runUntil(() -> serverHas("analytics", "viewable_type", "E-Kit", "viewable_id", "843"), TIMEOUT));
    }

    @Test
    public void aSponsorCanBeCalledEmailedAndVisited() {
        BCCMEventActivity event = demoAtConclave();
        openFeature(event, "sponsors");
        View helix = card(event, "Helix Cloud");

        helix.findViewById(R.id.user_contact).performClick();
        Intent call = outside();
        // The call button sends ACTION_CALL with the sponsor's number as a tel: URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+91 22 4000 0001", call.getData().toString());

        helix.findViewById(R.id.user_email).performClick();
        Intent mail = outside().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello@helix.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        helix.findViewById(R.id.txt_website).performClick();
        Intent site = outside();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://localhost:8089/pages/helix-cloud", site.getData().toString());
    }

    @Test
    public void favouriteAndLikeOfASponsorReachTheServer() {
        BCCMEventActivity event = demoAtConclave();
        openFeature(event, "sponsors");
        View helix = card(event, "Helix Cloud");

        helix.findViewById(R.id.favorite).performClick();
        // Favourite and like are clicked back to back, and both must reach the server, the like as
        // a rating of 1 by user 1001.
        helix.findViewById(R.id.rate).performClick();

        assertTrue(host.runUntil(() -> serverHas("favorites", "invitee_id", "1001", "favoritable_type", "Sponsor", "favoritable_id", "401")
                && serverHas("ratings", "rated_by", "1001", "ratable_type", "Sponsor", "ratable_id", "401", "rating", "1"), TIMEOUT));
    }

    @Test
    public void takingTheLikeBackSendsARatingOfNought() {
        BCCMEventActivity event = demoAtConclave();
        openFeature(event, "sponsors");
        card(event, "Helix Cloud").findViewById(R.id.rate).performClick();
        // The like is back from the server: the row of the server's id replaces the Pending one.
        assertTrue(host.runUntil(() -> !RatesDB.find(RatesDB.class, "rate_id=? AND rat_id<>?", "401", "0").isEmpty(), TIMEOUT));

        // A second click on the same card takes the like back, and it must reach the server as
        // rating 0 for the same sponsor.
        card(event, "Helix Cloud").findViewById(R.id.rate).performClick();

        assertTrue(host.runUntil(() -> serverHas("ratings", "ratable_type", "Sponsor", "ratable_id", "401", "rating", "0"), TIMEOUT));
    }

    @Test
    public void mySponsorsListsTheFavouriteAndTakingItOffRemovesItFromTheServer() {
        BCCMEventActivity event = demoAtConclave();
        openFeature(event, "sponsors");
        card(event, "Helix Cloud").findViewById(R.id.favorite).performClick();
        assertTrue(host.runUntil(() -> serverHas("favorites", "favoritable_type", "Sponsor", "favoritable_id", "401")
                && !UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_id=? AND status=?", "401", "active").isEmpty(), TIMEOUT));
        backToGrid(event);

        openFeature(event, "favourites");
        rowOf(event, MySponsorFragment.class, R.id.txt_companyname, "Helix Cloud").findViewById(R.id.favorite).performClick();

        // Taking the favourite off from MySponsorFragment must delete the server's favourite row.
        assertTrue(host.runUntil(() -> !serverHas("favorites", "favoritable_type", "Sponsor", "favoritable_id", "401"), TIMEOUT));
    }

    @Test
    public void aGuestTappingFavouriteIsAskedToLogIn() {
        // The event is opened through openEvent, without demoAtConclave, and the favourite click
        // then shows a popup with an email field.
        BCCMEventActivity event = openEvent(R.id.listView);
        openFeature(event, "sponsors");

        card(event, "Helix Cloud").findViewById(R.id.favorite).performClick();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup != null && popup.isShowing());
        assertNotNull(popup.findViewById(R.id.edt_email));
        // A null where clause counts every row, so 0 means no favourite was saved at all.
        assertEquals(0, UserFavoritesDB.count(UserFavoritesDB.class, null, null));
    }

    @Test
    public void theRowOfASponsorWithRatingOffServesOneWithRatingOnAndMeasures() {
        BCCMEventActivity event = demoAtConclave();
        openFeature(event, "sponsors");
        ListView list = listOf(event, VPSponsorFragment.class, R.id.txt_companyname, "Helix Cloud");
        List<String> names = texts(list, R.id.txt_companyname);
        // A null convertView makes the adapter build a fresh row; for a sponsor with rating off,
        // the rate view is hidden.
        View off = list.getAdapter().getView(names.indexOf("Northwind Security"), null, list);
        assertFalse(visible(off, R.id.rate));

        // The hidden-rate row is offered back as convertView for Helix Cloud, so the test checks
        // that a rebound row shows rate again. Measuring at exactly 1080 wide with unspecified
        // height lays the row out as a list would.
        View on = list.getAdapter().getView(names.indexOf("Helix Cloud"), off, list);
        on.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertTrue(visible(on, R.id.rate));
    }

    private View card(BCCMEventActivity event, String name) {
        return rowOf(event, VPSponsorFragment.class, R.id.txt_companyname, name);
    }
}
