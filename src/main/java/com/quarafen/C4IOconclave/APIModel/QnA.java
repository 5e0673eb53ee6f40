/*
 * Holds one question-and-answer record as public String fields with no behaviour; every value,
 * including ids, counts, flags and timestamps, stays text, so any numeric or date use needs
 * parsing by the caller.
 */
package com.quarafen.C4IOconclave.APIModel;

public class QnA {
    public String on_wall;
    public String answer;
    public String last_force_destroyed;
    public String wall_answer;
    public String created_at;
    public String question;
    public String comment_count;
    public String speaker_name;
    public String like_count;
    public String user_id;
    public String id;
    public String updated_at;
    public String event_id;
    public String user_name;
    public String image_url;
    public String status;
    public String user_answered;
    public String receiver_id;
    public String invitee_profile_pic;
    public String sender_id;
    public String get_speaker_name;
    public String get_user_name;
    public String get_panel_name;
    public String get_company_name;
    public String event_display_time_zone;
    /**
     * The formatted_* fields sit beside created_at and updated_at as separate strings; nothing
     * here derives one from the other, so each must be filled on its own.
     */
    public String formatted_created_at_for_qna;
    public String formatted_updated_at_for_qna;
    public String formatted_created_date_for_display;
    public String formatted_updated_date_for_display;

}
