/*
 * Plain holder of one agenda session's values, with no logic: every field is a public String, so
 * times, dates, rating flags and ids arrive and leave as text.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Agenda {
    public String id;
    public String event_id;
    public String title;
    /**
     * Start and end times, the date and the formatted versions below are separate strings, and
     * nothing here combines or converts them.
     */
    public String start_agenda_time;
    public String end_agenda_time;
    public String agenda_date;
    public String way_location;
    public String way_finder;
    public String speaker_name;
    public String agenda_type;
    public String discription;
    public String event_time;
    public String event_name;
    public String rating_status;
    public String ask_an_question;
    public String created_at;
    public String updated_at;
    public String location;
    public String event_display_time_zone;
    public String formatted_start_date_listing;
    public String formatted_start_date_detail;
    public String formatted_time;
    public String formatted_time_without_timezone;
    /**
     * Singular and plural speaker fields sit side by side as plain strings, and this class does no
     * splitting of multiple ids.
     */
    public String speaker_ids;
    public String speaker_names;
    public String options;
    public String speaker_id;
    public String sponsor_id;
    public String all_speaker_names;
    public String track_sequence;

}
