package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * An attached document of the user's travel, by its name.
 */
public class MyTravelData {
    /**
     * Only the name is kept; ShowDataTask keeps the address in a parallel list at the same index.
     */
    public String name;
}
