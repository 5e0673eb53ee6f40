/*
 * Keeps an event's settings as one database row. The long constructor copies a server event field
 * by field. pId holds the server's event id, apart from the local id that Sugar ORM uses for the
 * row. Sugar ORM loads rows through the no-argument constructor.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for an event of the client. pId is the server's event id. logo_url,
 * inside_logo_url and footerimageurl hold the names of the downloaded image files, insideUrl the
 * inside logo's address on the server.
 */
public class EventsDB extends SugarRecord<EventsDB> {

    /**
     * pId is a boxed Long, so two values must be compared with equals. With ==, values outside the
     * cached range −128 to 127 compare by identity and can differ even when equal.
     */
    public Long pId;
    /**
     * There are 40 string fields, and every date, time and flag is kept as text as received. The
     * constructor sets 39 of them; marketingApp is left null.
     */
    public String theme_id, client_name, business_unit, event_code, event_name, event_type, cities,
            start_event_date, end_event_date, start_event_time, end_event_time, venues,
            event_admin_field, event_manager_field, event_executive_field, created_at, updated_at,
            description, display_type, about, about_date, status, rsvp, rsvp_message,
            countdown_ticker, show_social_feeds, logo_url, inside_logo_url, insideUrl,
            footerimageurl, logoupdate, insidelogoupadte, footerupdatedat, loginAt, eventCategory,
            marketingApp, homepageFeature, timezone, utcTime, setactivity;

    public Long id;

    public EventsDB(){

    }

    /**
     * The order of the 40 parameters differs from the order of the fields. For example, logo_url
     * is the 17th argument and theme_id the 21st. Every parameter but pId is a String, so swapped
     * arguments still compile, and a call must follow this signature exactly.
     */
    public EventsDB(Long pId, String client_name, String business_unit, String event_code,
                    String event_name, String event_type, String cities, String start_event_date,
                    String end_event_date, String venues, String event_admin_field,
                    String event_manager_field, String event_executive_field, String created_at,
                    String updated_at, String description, String logo_url, String display_type,
                    String inside_logo_url, String about, String theme_id, String status,
                    String login_at, String rsvp, String start_event_time, String end_event_time,
                    String rsvp_message, String countdown_ticker, String insideUrl,
                    String about_date, String event_category, String timezone, String utcTime,
                    String setactivity, String show_social_feeds, String logoupdate,
                    String insidelogoupadte, String footerimageurl, String footerupdatedat,
                    String homepageFeature){
        this.pId = pId;
        this.client_name = client_name;
        this.business_unit = business_unit;
        this.event_code = event_code;
        this.event_name = event_name;
        this.event_type = event_type;
        this.cities = cities;
        this.start_event_date = start_event_date;
        this.end_event_date = end_event_date;
        this.venues = venues;
        this.event_admin_field = event_admin_field;
        this.event_manager_field = event_manager_field;
        this.event_executive_field = event_executive_field;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.description = description;
        this.logo_url = logo_url;
        this.display_type = display_type;
        this.inside_logo_url = inside_logo_url;
        this.about = about;
        this.theme_id = theme_id;
        this.status = status;
        // login_at is stored as loginAt, and event_category further down as eventCategory.
        this.loginAt = login_at;
        this.rsvp = rsvp;
        this.start_event_time = start_event_time;
        this.end_event_time = end_event_time;
        this.rsvp_message = rsvp_message;
        this.countdown_ticker = countdown_ticker;
        this.insideUrl = insideUrl;
        this.about_date = about_date;
        this.eventCategory = event_category;
        this.timezone = timezone;
        this.utcTime = utcTime;
        this.setactivity = setactivity;
        this.show_social_feeds = show_social_feeds;
        this.logoupdate = logoupdate;
        this.insidelogoupadte = insidelogoupadte;
        this.footerimageurl = footerimageurl;
        this.footerupdatedat = footerupdatedat;
        this.homepageFeature = homepageFeature;
    }
}
