package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * An invitee's profile as the server sends it: the user's own, one in the user's network, or a
 * leader of the leaderboard. Each field name is a JSON key.
 */
public class MyprofileModel {
    public String id;
    public String event_id;
    public String event_name;
    public String name_of_the_invitee;
    public String first_name;
    public String last_name;
    public String email;
    public String company_name;
    public String designation;
    public String mobile_no;
    public String about;
    public String interested_topics;
    public String twitter_id;
    public String facebook_id;
    public String google_id;
    public String linkedin_id;
    public String instagram_id;
    public String invitee_status;
    /**
     * Points and rank arrive as text. Compared as strings, "10" sorts before "9", so parse them
     * before ranking. LeaderBoardService stores "0" when points is null.
     */
    public String points;
    public String rank;
    public String profile_pic_url;
    public String qr_code_url;
    public String qr_code_updated_at;
    public String profile_pic_updated_at;
    public String feedback_last_updated_at;
    public String created_at;
}
