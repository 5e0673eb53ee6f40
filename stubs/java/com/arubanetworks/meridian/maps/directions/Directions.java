/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.maps.directions;

/** A route between two places. */
public class Directions {

    /** Builds a route. */
    public static class Builder {
    }
}
