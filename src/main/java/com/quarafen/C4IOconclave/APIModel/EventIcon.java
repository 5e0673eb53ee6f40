/*
 * Holder for one event feature entry: menu and main icon URLs, their update times, visibility
 * flags and a string sequence.
 */
package com.quarafen.C4IOconclave.APIModel;

public class EventIcon {
    public String id;
    public String event_id;
    public String name;
    public String sequence;
    public String status;
    public String menu_icon_url;
    public String main_icon_url;
    public String page_title;
    public String description;
    public String menu_icon_updated_at;
    public String main_icon_updated_at;
    public String menu_icon_visibility;
    public String menu_visibilty;
    public String session_to_agenda;
}
