/*
 * Received notification, with its push time both raw and formatted for the event's time zone, plus
 * page and page_id strings.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Notifications {
    public String id;
    public String event_id;
    public String description;
    public String created_at;
    public String updated_at;
    public String open;
    public String unread;
    public String push_datetime;
    public String formatted_push_datetime_with_event_timezone;
    public String get_invitee_ids;
    public String page;
    public String page_id;
}
