/*
 * Received comment record with raw timestamps, versions already formatted in the event's time
 * zone, and comment_count as text.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Comments {
    public String id;
    public String user_id;
    public String commentable_type;
    public String commentable_id;
    public String status;
    public String comment_count;
    public String created_at;
    public String updated_at;
    public String description;
    /**
     * The author's name parts travel with each comment record.
     */
    public String first_name;
    public String last_name;
    public String user_name;
    public String message;
    public String formatted_created_at_with_event_timezone;
    public String formatted_updated_at_with_event_timezone;
}
