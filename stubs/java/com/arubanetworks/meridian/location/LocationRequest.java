/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.location;

import android.content.Context;

import com.arubanetworks.meridian.editor.EditorKey;

/**
 * A one-time request for the user's place. Locating needs the venue's beacons and the SDK's
 * location service, which are not here, so every request ends in an error.
 */
public class LocationRequest {

    public static LocationRequest requestCurrentLocation(Context context, EditorKey appKey,
                                                         LocationRequestListener listener) {
        listener.onError(ErrorType.NO_PROVIDERS_AVAILABLE);
        return new LocationRequest();
    }

    public enum ErrorType {
        NO_PROVIDERS_AVAILABLE
    }

    /** Receives the place, or why none was found. */
    public interface LocationRequestListener {
        void onResult(MeridianLocation location);

        void onError(ErrorType errorType);
    }
}
