/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.search;

/** The SDK's search screen. */
public class SearchFragment {

    /** Receives the place the user picked from a search. */
    public interface OnSearchResultSelectedListener {
        void onSearchResultSelected(DirectionsStartSearchResult result);

        void onSearchCanceled();
    }
}
