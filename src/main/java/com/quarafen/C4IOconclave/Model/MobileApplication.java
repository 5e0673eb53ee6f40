package com.quarafen.C4IOconclave.Model;

/**
 * The mobile application's settings as the sync sends them; MobileAppDB is their copy. icon,
 * splash, login and listing are the addresses of the app's images.
 */
public class MobileApplication {
    /**
     * Every value is a string, flags and numbers included, as the sync sends them. Parse a value
     * before comparing it as a number.
     */
    public String id;
    public String application_type;
    public String icon;
    public String splash;
    public String login;
    public String listing;
    public String listing_screen_text_color;
    public String user_agreement_text;
    public String url_one_text;
    public String url_one_link;
    public String url_two_text;
    public String url_two_link;
    public String agreeing_terms_and_conditions;
    public String data_visible;
    public String all_events_listing;
    public String social_media_logins;
    public String social_media_status;
    public String visitor_registration;
    public String marketing_app_id;
    public String logo_url;
}
