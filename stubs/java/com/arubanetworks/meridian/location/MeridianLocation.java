/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.location;

/** The user's place on a map. */
public class MeridianLocation {
}
