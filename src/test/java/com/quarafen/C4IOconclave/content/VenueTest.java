/*
 * Checks the venue screen. Because the map comes from Google Play services, the tests call the
 * fragment's onMapReady themselves with a GoogleMap built on dynamic proxies. Every call on the
 * map or the camera-update factory is appended to a shared list as its name followed by its
 * arguments, and call finds the latest one by name. The geocoding tests compare the recorded
 * camera target and marker, or check that neither was recorded; the third test checks the ride
 * button's store link and the emergency-exit document.
 */
package com.quarafen.C4IOconclave.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.EmergencyExitFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VenueBCCMFragment;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The venue: its address geocoded by the server to the point the map centres on (the map is
 * Google Play services', which the test plays by handing the screen a ready map), the ride and
 * the emergency exits.
 */
public class VenueTest extends ContentTestCase {

    @Test
    public void theVenuesAddressIsGeocodedToWhereTheMapCentres() {
        BCCMEventActivity event = demoAtConclave();
        VenueBCCMFragment venue = (VenueBCCMFragment) openFeature(event, "venue");
        String address = "Jio World Convention Centre, Bandra Kurla Complex, Mumbai";
        assertEquals(address, ((TextView) venue.getView().findViewById(R.id.venue_address)).getText().toString());

        List<Object[]> calls = new ArrayList<>();
        // onMapReady is called directly, and calls collects everything the screen then does with
        // the map.
        venue.onMapReady(readyMap(calls));

        assertTrue(host.runUntil(() -> call(calls, "newLatLngZoom") != null && call(calls, "addMarker") != null, TIMEOUT));
        // The zoom camera update must target the geocoded point, with zoom 15 as its second
        // argument.
        assertEquals(new LatLng(19.0653, 72.8652), call(calls, "newLatLngZoom")[0]);
        assertEquals(15f, call(calls, "newLatLngZoom")[1]);
        assertEquals(address, ((MarkerOptions) call(calls, "addMarker")[0]).getTitle());
    }

    @Test
    public void anAddressTheServerDoesNotKnowLeavesTheMapWhereItIs() {
        // The event with id "11" in the server's data gets a venue the server cannot geocode, and
        // this must happen before the app loads the event so it reads the changed value.
        for (JsonElement e : server.list("events")) {
            if (e.getAsJsonObject().get("id").getAsString().equals("11")) {
                e.getAsJsonObject().addProperty("venues", "Atlantis Hall, Nowhere");
            }
        }
        BCCMEventActivity event = demoAtConclave();
        VenueBCCMFragment venue = (VenueBCCMFragment) openFeature(event, "venue");

        List<Object[]> calls = new ArrayList<>();
        venue.onMapReady(readyMap(calls));
        // A condition that is never true makes runUntil run the host for the full 5000 ms, giving
        // any geocoding reply time to arrive before the test asserts that nothing was recorded.
        host.runUntil(() -> false, 5_000);

        assertEquals(null, call(calls, "newLatLngZoom"));
        assertEquals(null, call(calls, "addMarker"));
    }

    @Test
    public void theRideButtonOpensTheRideAppsListingAndTheExitButtonTheExitsDocument() {
        BCCMEventActivity event = demoAtConclave();
        VenueBCCMFragment venue = (VenueBCCMFragment) openFeature(event, "venue");

        venue.getView().findViewById(R.id.uber).performClick();
        Intent ride = outside();
        // The ride button opens the store listing of the ride app by its package id.
        assertEquals("market://details?id=com.ubercab", ride.getData().toString());

        venue.getView().findViewById(R.id.exit).performClick();
        assertTrue(host.runUntil(() -> shown(event) instanceof EmergencyExitFragment, TIMEOUT));
        assertEquals("Emergency exits, Main Hall", ((TextView) shown(event).getView().findViewById(R.id.faq_text)).getText().toString());
        WebView page = shown(event).getView().findViewById(R.id.webView1);
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://localhost:8089/docs/emergency-exits-main-hall.pdf",
                shadowOf(page).getLastLoadedUrl());
    }

    /** A map as Google Play services hands it over, noting each call the screen makes on it. */
    private static GoogleMap readyMap(List<Object[]> calls) {
        // The proxy given to CameraUpdateFactory.zza is where the screen's newLatLngZoom calls are
        // recorded, in the same list as the map's own calls.
        CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class, calls));
        return new GoogleMap(delegate(IGoogleMapDelegate.class, calls));
    }

    private static <T> T delegate(Class<T> type, List<Object[]> calls) {
        // Each call is stored as an array of its name followed by its arguments. A method
        // returning an interface gets another recording proxy, so objects handed back by the map
        // are recorded too; boolean methods return false and the rest return null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            // args is null for methods without parameters, so those calls record only the name.
            if (args != null) {
                call.addAll(java.util.Arrays.asList(args));
            }
            calls.add(call.toArray());
            Class<?> result = method.getReturnType();
            return result.isInterface() ? delegate(result, calls) : result == boolean.class ? Boolean.FALSE : null;
        }));
    }

    /** The arguments of the last call of that name. */
    private static Object[] call(List<Object[]> calls, String name) {
        // Scanning from the end finds the latest call of that name. The result leaves out the name
        // at index 0, and null means the method was never called.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) {
                return java.util.Arrays.copyOfRange(calls.get(i), 1, calls.get(i).length);
            }
        }
        return null;
    }
}
