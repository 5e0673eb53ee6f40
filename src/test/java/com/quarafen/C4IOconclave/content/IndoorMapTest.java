/*
 * Checks the indoor map screen. Opening the maps feature puts a MapFragment in R.id.container, and
 * loadedMap polls the fragment manager until that fragment has a map view with placemarks. The
 * first test reads the map key, the view's text and the placemark names. The second follows a
 * sponsor's session to its agenda detail, taps the show-on-map icon, and waits for MainActivity,
 * whose map text must end with a route to a placemark key.
 */
package com.quarafen.C4IOconclave.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.arubanetworks.meridian.editor.Placemark;
import com.arubanetworks.meridian.maps.MapFragment;
import com.quarafen.C4IOconclave.BCCMEvent.AgendaDetailsFragmentNew;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.Meridian.MainActivity;
import com.quarafen.C4IOconclave.BCCMEvent.VPSponsorFragment;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The indoor map, through the Meridian stand-in, with the event's map and app ids. */
public class IndoorMapTest extends ContentTestCase {

    @Test
    public void theEventsIndoorMapIsShownWithItsPlacemarks() {
        BCCMEventActivity event = openEvent(R.id.listView);
        openFeature(event, "maps");

        MapFragment map = loadedMap(event);
        // The key prints as two ids joined by a slash, and the map view's text repeats it after
        // "Map ".
        assertEquals("5468665088573440/5751440758087680", map.getMapKey().toString());
        assertEquals("Map 5468665088573440/5751440758087680", map.getMapView().getText().toString());
        assertEquals(Arrays.asList("Main Hall", "Room 2", "Foyer", "Registration desk"), names(map));
    }

    @Test
    public void aSessionsDirectionsLeadToItsPlaceOnTheMap() {
        BCCMEventActivity event = demoAtConclave();
        openFeature(event, "sponsors");
        rowOf(event, VPSponsorFragment.class, R.id.txt_companyname, "Helix Cloud").findViewById(R.id.txt_session).performClick();
        assertTrue(host.runUntil(() -> shown(event) instanceof AgendaDetailsFragmentNew, TIMEOUT));

        shown(event).getView().findViewById(R.id.img_showAgenda).performClick();

        MainActivity directions = reach(MainActivity.class);
        MapFragment map = loadedMap(directions);
        // Directions end the view's text with " to " followed by the map key and the placemark id.
        assertTrue(host.runUntil(() -> map.getMapView().getText().toString().endsWith(" to 5468665088573440/5751440758087680/pm-101"), TIMEOUT));
    }

    /** The Meridian map of the screen, once its placemarks are loaded. */
    private MapFragment loadedMap(FragmentActivity screen) {
        // A one-element array lets the lambda hand back the fragment it found, since a captured
        // local must be effectively final.
        MapFragment[] map = new MapFragment[1];
        assertTrue("The map is not loaded", host.runUntil(() -> {
            map[0] = (MapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
            // The null checks come first because the fragment and its view appear only once the
            // screen is attached.
            return map[0] != null && map[0].getMapView() != null && !map[0].getMapView().getPlacemarks().isEmpty();
        }, TIMEOUT));
        return map[0];
    }

    /**
     * Collects placemark names in the order getPlacemarks returns them.
     */
    private static List<String> names(MapFragment map) {
        List<String> out = new ArrayList<>();
        for (Placemark p : map.getMapView().getPlacemarks()) {
            out.add(p.getName());
        }
        return out;
    }
}
