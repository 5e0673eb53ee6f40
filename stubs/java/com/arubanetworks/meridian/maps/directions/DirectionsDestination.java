/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.maps.directions;

import com.arubanetworks.meridian.editor.EditorKey;

/** Where a route ends. */
public class DirectionsDestination {

    private final EditorKey key;

    private DirectionsDestination(EditorKey key) {
        this.key = key;
    }

    public static DirectionsDestination forPlacemarkKey(EditorKey key) {
        return new DirectionsDestination(key);
    }

    public EditorKey getKey() {
        return key;
    }
}
