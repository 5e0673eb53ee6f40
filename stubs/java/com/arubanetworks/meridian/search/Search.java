/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.search;

/** A search for places. */
public class Search {

    /** Receives a search's results. */
    public interface SearchListener {
        void onSearchResult(SearchResponse response);

        void onSearchComplete();

        void onSearchError(Throwable ex);
    }
}
