/*
 * Middle link between a MapItem and its MapLocation coordinates.
 */
package com.quarafen.C4IOconclave.APIModel;

public class MapGeometry {
    public MapLocation location;
}
