package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * An emergency exit document of the venue as the sync sends it; EmergencyExitsDB is its copy.
 */
public class EmergencyExit {
}
