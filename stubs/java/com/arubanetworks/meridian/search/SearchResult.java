/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.search;

import com.arubanetworks.meridian.editor.Placemark;

import java.io.Serializable;

/** A place found by a search. */
public class SearchResult implements Serializable {

    private final Placemark placemark;

    public SearchResult(Placemark placemark) {
        this.placemark = placemark;
    }

    public Placemark getPlacemark() {
        return placemark;
    }
}
