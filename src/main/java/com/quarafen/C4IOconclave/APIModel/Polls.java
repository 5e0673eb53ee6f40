/*
 * Holder for one poll: a question, up to ten option slots, schedule strings and an
 * option_percentage object of type PollCount.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Polls {

    public String id;
    public String event_id;
    public String question;
    public String description;
    /**
     * The options are ten fixed fields rather than a list, so adding an eleventh option means
     * adding a new field.
     */
    public String option1;
    public String option2;
    public String option3;
    public String option4;
    public String option5;
    public String option6;
    public String option7;
    public String option8;
    public String option9;
    public String option10;
    public String created_at;
    public String updated_at;
    public PollCount option_percentage;
    public String status;
    public String select_session;
    public String show_poll_at;
    /**
     * Start and end date-times are text, and nothing here parses or compares them.
     */
    public String poll_start_date_time;
    public String poll_end_date_time;
    public String option_type;
    public String option_visible;
    public String sponsor_id;
    public String sequence;
    public String rating_first_text;
    public String rating_second_text;

}
