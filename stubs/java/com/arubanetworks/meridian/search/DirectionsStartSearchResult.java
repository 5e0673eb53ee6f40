/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.search;

import com.arubanetworks.meridian.editor.Placemark;

/** The place a user picked as the start of a route. */
public class DirectionsStartSearchResult extends SearchResult {

    public DirectionsStartSearchResult(Placemark placemark) {
        super(placemark);
    }
}
