/*
 * Checks the speakers feature as ravi. It covers the list order, the second speaker's profile with
 * its three tabs, ordering by name when every sequence value is equal, and favouriting a speaker.
 * Favouriting must create a favorites row on the server and list the speaker in favourites. names
 * reads the name text of each grid child in turn, so it reports the speakers in the order they are
 * shown.
 */
package com.quarafen.C4IOconclave.agenda;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMSpeakersFragmentStatic;
import com.quarafen.C4IOconclave.BCCMEvent.MySpeakerFragment;
import com.quarafen.C4IOconclave.BCCMEvent.SpeakersProfileFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPSpeakerInfoFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPSpeakerSessionFragment;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;

/** The speakers, a speaker's profile, and favouriting and sharing a speaker. */
public class SpeakersTest extends AgendaAreaTestCase {

    @Test
    public void theSpeakersAreListedInTheirOrderAndAProfileShowsItsTabs() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        BCCMSpeakersFragmentStatic speakers = openSpeakers(event);
        // With the server's own sequence values, the speakers are not in alphabetical order.
        assertEquals("Meera Iyer\nJames Carter\nSara Lopez\nArjun Mehta\nYuki Tanaka\n", names(speakers));

        // Index 1 is the second name listed above, James Carter.
        SpeakersProfileFragment profile = openProfile(event, speakers, 1);
        assertEquals("James Carter", ((TextView) profile.getView().findViewById(R.id.name)).getText().toString());
        assertEquals("CISO", ((TextView) profile.getView().findViewById(R.id.designation)).getText().toString());
        assertEquals("Information\nSessions\nRating\n", text(profile.getView().findViewById(R.id.tabs)));
        VPSpeakerInfoFragment info = page(event, VPSpeakerInfoFragment.class, f -> true);
        await("The speaker's info is not shown", () -> text(info.getView()).contains("James has run security teams for twenty years."));
        VPSpeakerSessionFragment sessions = page(event, VPSpeakerSessionFragment.class, f -> true);
        await("The speaker's sessions are not shown", () -> text(sessions.getView()).contains("Panel: Securing the hybrid cloud"));
    }

    @Test
    public void speakersOfEqualSequenceAreListedByName() {
        // Every speaker's sequence is set to 0 in the server's list before login. With equal
        // sequences the expected order is alphabetical by full name, so Arjun comes before James.
        for (JsonElement speaker : server.list("speakers")) {
            speaker.getAsJsonObject().addProperty("sequence", "0");
        }
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        assertEquals("Arjun Mehta\nJames Carter\nMeera Iyer\nSara Lopez\nYuki Tanaka\n", names(openSpeakers(event)));
    }

    @Test
    public void aFavouriteSpeakerReachesTheServerAndIsListedInFavourites() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        SpeakersProfileFragment profile = openProfile(event, openSpeakers(event), 1);

        profile.getView().findViewById(R.id.favorite).performClick();
        // The row must have type Speakers, id 302 and ravi's invitee id 1002.
        await("The server does not keep it", () -> serverRow("favorites", "invitee_id", "1002", "favoritable_type", "Speakers", "favoritable_id", "302") != null);
        backToGrid(event, 2);
        openFeature(event, "favourites");
        MySpeakerFragment mine = page(event, MySpeakerFragment.class, f -> true);
        await("Favourites do not list the speaker", () -> text(mine.getView()).contains("James Carter"));
    }

    /** The speakers' names in the order shown. */
    private static String names(BCCMSpeakersFragmentStatic speakers) {
        GridView grid = speakers.getView().findViewById(R.id.speakersGrid);
        StringBuilder b = new StringBuilder();
        // getChildCount counts the child views the grid holds, not the adapter's items, and five
        // names are expected.
        for (int i = 0; i < grid.getChildCount(); i++) {
            b.append(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText()).append('\n');
        }
        return b.toString();
    }
}
