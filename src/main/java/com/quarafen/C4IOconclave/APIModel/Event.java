/*
 * Holder for one event's settings and display data: every field is a string except images, which
 * is a list of Image entries.
 */
package com.quarafen.C4IOconclave.APIModel;

import java.util.List;

public class Event {

    public String id;
    public String event_code;
    public String theme_id;
    public String client_id;
    public String client_name;
    public String event_name;
    public String event_type;
    public String business_unit;
    public String created_at;
    public String updated_at;
    /**
     * The UTC start, the start and end dates, the start and end times, and the display time zone
     * are all separate strings, and nothing here converts between them.
     */
    public String event_start_time_in_utc;
    public String start_event_date;
    public String end_event_date;
    public String start_event_time;
    public String end_event_time;
    public String logo_url;
    public String footer_image_url;
    public String inside_logo_url;
    public List<Image> images;
    public String multi_city;
    public String city_id;
    public String cities;
    public String status;
    public String display_type;
    public String homepage_feature_name;
    public String countdown_ticker;
    /**
     * Flags such as rsvp, multi_city and countdown_ticker are text, so any check on them compares
     * strings rather than booleans.
     */
    public String rsvp;
    public String rsvp_message;
    public String pax;
    public String marketing_app;
    public String display_time_zone;
    public String set_activity_feed_as_homepage;
    /**
     * Each *_updated_at string goes with a matching image URL field.
     */
    public String inside_logo_updated_at;
    public String logo_updated_at;
    public String footer_image_updated_at;
    public String login_at;

    public String event_admin_field;
    public String event_executive_field;
    public String event_manager_field;
    public String show_social_feeds;
    public String event_category;
    public String about;
    public String about_date;
    public String description;
    public String venues;

}
