/*
 * A status plus a results list, with the coordinates found at results, then geometry, then
 * location.
 */
package com.quarafen.C4IOconclave.APIModel;

import java.util.List;

public class MapResult {
    public String status;
    public List<MapItem> results;
}
