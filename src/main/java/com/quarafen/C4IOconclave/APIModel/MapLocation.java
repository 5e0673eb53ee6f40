/*
 * Latitude and longitude as doubles, the innermost level of MapResult.
 */
package com.quarafen.C4IOconclave.APIModel;

public class MapLocation {
    public double lat;
    public double lng;
}
