/*
 * Top-level response: a status and a message, record lists under data, lists of events and event
 * ids, and sync times as strings.
 */
package com.quarafen.C4IOconclave.APIModel;

import java.util.List;

public class DataResp {

    public List<Event> event;
    public String status;
    public Data data;
    public List<Event> all_events;
    public List<String> event_ids;
    public String message;
    public List<String> selected_event;
    /**
     * sync_time and conversation_sync_time are kept as separate strings.
     */
    public String sync_time;

    public List<String> event_ids_dont_have_access;
    public String conversation_sync_time;

    public String login_at_after_splash;
    public String application_type;

    public List<String> listing_display_event_ids;

}
