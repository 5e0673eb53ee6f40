/*
 * One result in MapResult, holding only its geometry.
 */
package com.quarafen.C4IOconclave.APIModel;

public class MapItem {
    public MapGeometry geometry;
}
