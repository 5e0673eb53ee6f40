/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.maps.directions;

import com.arubanetworks.meridian.editor.EditorKey;

/** Where a route starts. */
public class DirectionsSource {

    private final EditorKey key;

    private DirectionsSource(EditorKey key) {
        this.key = key;
    }

    public static DirectionsSource forPlacemarkKey(EditorKey key) {
        return new DirectionsSource(key);
    }

    public EditorKey getKey() {
        return key;
    }
}
