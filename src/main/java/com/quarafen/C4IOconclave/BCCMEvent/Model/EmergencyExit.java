package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * An emergency exit document of the venue as the sync sends it; EmergencyExitsDB is its copy.
 */
public class EmergencyExit {
    /**
     * Ids are kept as text, as the sync sends them.
     */
    public String id;
    public String event_id;
    public String title;
    public String icon_url;
    public String attachment_type;
    public String emergency_exit_url;
}
