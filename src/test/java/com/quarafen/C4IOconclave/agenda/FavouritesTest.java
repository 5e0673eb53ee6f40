/*
 * Checks the favourites feature of event 11 through the screens. One test seeds four favourite
 * rows for invitee 1001 into the server's favorites list, logs in as demo, and reads each tab of
 * the favourites screen. The other logs in as ravi and taps the favourite button on a session's
 * detail. It then waits for a favorites row for invitee 1002 and for that session to appear in the
 * my-sessions tab. In the first test every favourite call comes before enter, and the tabs are
 * read only after it.
 */
package com.quarafen.C4IOconclave.agenda;

import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.ExhibitorsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.FavouriteBCCMFragment;
import com.quarafen.C4IOconclave.BCCMEvent.MyGalleryFragment;
import com.quarafen.C4IOconclave.BCCMEvent.MyNetworkFragment;
import com.quarafen.C4IOconclave.BCCMEvent.MySessionFragment;
import com.quarafen.C4IOconclave.BCCMEvent.MySpeakerFragment;
import com.quarafen.C4IOconclave.BCCMEvent.MySponsorFragment;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;

/** Favourites: what was favourited, each kind in its tab, and a session favourited from its detail. */
public class FavouritesTest extends AgendaAreaTestCase {

    @Test
    public void eachTabListsWhatWasFavouritedOfItsKind() {
        // Four rows are seeded for demo: session 202, sponsor 401, exhibitor 451 and image 1101.
        // No attendee or speaker row is seeded here, yet the attendees and speakers tabs are still
        // expected to list one entry each.
        favourite("Sessions", "202");
        favourite("Sponsor", "401");
        favourite("Exhibitor", "451");
        favourite("Image", "1101");
        BCCMEventActivity event = enter("demo@c4io.example", "demo123");
        openFeature(event, "favourites");
        FavouriteBCCMFragment favourites = screen(event, FavouriteBCCMFragment.class);

        // The expected text has one line per tab, each ending in a newline, in this order.
        await("The tabs are not shown", () -> text(favourites.getView().findViewById(R.id.tabs))
                .equals("Attendees\nAgenda\nSpeakers\nSponsors\nExhibitors\nGallery\n"));
        shows(event, MyNetworkFragment.class, "Ravi Kumar\nCTO\nNorthwind Systems\n");
        // The first two lines of the session row are built from session 202's own fields rather
        // than fixed strings, so the expectation follows the seeded date and time.
        shows(event, MySessionFragment.class, field("202", "formatted_start_date_listing") + "\n"
                + field("202", "formatted_time_without_timezone") + "\nPanel: Securing the hybrid cloud\nJames Carter, Sara Lopez\n");
        shows(event, MySpeakerFragment.class, "Meera Iyer\nChief Digital Officer\n");
        shows(event, MySponsorFragment.class, "Helix Cloud\n");
        shows(event, ExhibitorsFragment.class, "DataForge\n");
        // The gallery grid holds images rather than text, so only its adapter's count is checked:
        // exactly one, for the single Image favourite 1101.
        GridView images = page(event, MyGalleryFragment.class, f -> true).getView().findViewById(R.id.galleryGrid);
        await("The gallery tab does not list the image", () -> images.getAdapter() != null && images.getAdapter().getCount() == 1);
    }

    @Test
    public void aSessionFavouritedFromItsDetailReachesTheServerAndIsListed() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        // The server row below expects this first main-hall session to be session 202, favourited
        // by ravi as invitee 1002.
        openMainHallSession(event, 1).getView().findViewById(R.id.favorite).performClick();

        await("The server does not keep it", () -> serverRow("favorites", "invitee_id", "1002", "favoritable_type", "Sessions",
                "favoritable_id", "202") != null);
        backToGrid(event, 2);
        openFeature(event, "favourites");
        MySessionFragment mine = page(event, MySessionFragment.class, f -> true);
        await("My sessions do not list it", () -> text(mine.getView()).contains("Panel: Securing the hybrid cloud"));
    }

    /** Waits for the tab of that type to start with that text. */
    private void shows(BCCMEventActivity event, Class<? extends Fragment> tab, String text) {
        // The predicate f -> true accepts whichever page of that type page() returns. The check
        // uses startsWith, so rows after the expected text are not compared.
        Fragment page = page(event, tab, f -> true);
        await(tab.getSimpleName() + " does not list " + text, () -> text(page.getView()).startsWith(text));
    }

    /** A favourite of demo's at event 11, kept by the server. */
    private void favourite(String type, String id) {
        // The row id is "90" followed by the item id, so 202 gives 90202 and each seeded row has
        // its own id as long as the item ids differ. image_url is left empty for every seeded row.
        JsonObject f = new JsonObject();
        f.addProperty("id", "90" + id);
        f.addProperty("invitee_id", "1001");
        f.addProperty("favoritable_type", type);
        f.addProperty("favoritable_id", id);
        f.addProperty("event_id", "11");
        f.addProperty("image_url", "");
        server.list("favorites").add(f);
    }
}
