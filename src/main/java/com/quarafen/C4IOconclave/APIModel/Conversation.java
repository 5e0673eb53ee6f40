/*
 * Received conversation post, with like, comment and share counts stored as strings and two sets
 * of name and picture fields.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Conversation {
    public String id;
    public String event_id;
    public String image_url;
    public String profile_pic_url;
    public String actioner_id;
    public String action;
    public String description;
    public String comment_count;
    public String share_count;
    public String like_count;
    public String first_name;
    public String last_name;
    public String company_name;
    public String user_name;
    public String created_at;
    public String updated_at;
    /**
     * Timestamps come both raw and preformatted for the event's time zone, and nothing here
     * derives one from the other.
     */
    public String formatted_created_at_with_event_timezone;
    public String formatted_updated_at_with_event_timezone;
    public String user_id;
    public String last_update_comment_description;
    /**
     * These fields, ending in _user, are a second set of picture and name values beside
     * profile_pic_url, first_name and last_name.
     */
    public String profile_pic_url_user;
    public String first_name_user;
    public String last_name_user;
    public String last_interaction_at;
    public String status;
}
