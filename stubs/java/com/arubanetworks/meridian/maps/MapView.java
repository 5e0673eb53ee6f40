/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.maps;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.TextView;

import com.arubanetworks.meridian.editor.Placemark;
import com.arubanetworks.meridian.location.MeridianLocation;
import com.arubanetworks.meridian.location.MeridianOrientation;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's view: here a plain text that names the map, or the route being shown, with the
 * placemarks its fragment loaded. No location service runs, so there is no user location.
 */
public class MapView extends TextView {

    private final List<Placemark> placemarks = new ArrayList<>();
    private MeridianLocation userLocation;

    public MapView(Context context) {
        super(context);
    }

    public List<Placemark> getPlacemarks() {
        return placemarks;
    }

    public MeridianLocation getUserLocation() {
        return userLocation;
    }

    public void updateForLocation(MeridianLocation location) {
        userLocation = location;
    }

    /** What the SDK reports while a map loads and is used. */
    public interface MapEventListener {
        void onMapLoadStart();

        void onMapLoadFinish();

        void onMapLoadFail(Throwable ex);

        void onMapRenderFinish();

        void onMapTransformChange(Matrix transform);

        void onLocationUpdated(MeridianLocation location);

        void onOrientationUpdated(MeridianOrientation orientation);

        void onPlacemarksLoadFinish();

        boolean onLocationButtonClick();
    }
}
