package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for the logged-in user's profile, one row per event. eventIds lists every
 * event the user may enter, comma-joined, while eventId is the event of this row.
 * profile_pic_url and qr_code_url are downloaded file names; url is the picture's address on the
 * server. feedbackTime is the last feedback update in epoch milliseconds. A profile edited on
 * the device is "Pending" until the sync sends it.
 */
public class UserInfoDB extends SugarRecord<UserInfoDB> {

    /**
     * points and rank are strings too, so parse them before any arithmetic. Sugar ORM maps eventId
     * to the column event_id, which LoginActivity queries. Renaming the field changes the column.
     */
    public String eventIds, userId, event_name, name_of_the_invitee, email, company_name, eventId,
            designation, mobile_no, about, interested_topics, twitter_id, facebook_id, qr_code_url,
            profile_pic_url, inviteeStatus, points, rank, first_name, last_name, google_id,
            linkedin_id, instagram_id, qr_code_updated_at, profile_pic_updated_at, url, created_at,
            status;
    /**
     * Stays 0 when a constructor leaves it unset.
     */
    public long feedbackTime;

    public Long id;

    public UserInfoDB(){

    }

    /**
     * Arguments follow the field order. invitee_status fills inviteeStatus. url, created_at,
     * status and feedbackTime are left unset. With 25 string arguments, two swapped neighbours
     * still compile.
     */
    public UserInfoDB(String event_ids, String user_id, String event_name, String name_of_the_invitee,
                      String email, String company_name, String event_id, String designation,
                      String mobile_no, String about, String interested_topics, String twitter_id,
                      String facebook_id, String qr_code_url, String profile_pic_url,
                      String invitee_status, String points, String rank, String first_name,
                      String last_name, String google_id, String linkedin_id, String instagram_id,
                      String qr_code_updated_at, String profile_pic_updated_at){
        this.eventIds = event_ids;
        this.userId = user_id;
        this.event_name = event_name;
        this.name_of_the_invitee = name_of_the_invitee;
        this.email = email;
        this.company_name = company_name;
        this.eventId = event_id;
        this.designation = designation;
        this.mobile_no = mobile_no;
        this.about = about;
        this.interested_topics = interested_topics;
        this.twitter_id = twitter_id;
        this.facebook_id = facebook_id;
        this.qr_code_url = qr_code_url;
        this.profile_pic_url = profile_pic_url;
        this.inviteeStatus = invitee_status;
        this.points = points;
        this.rank = rank;
        this.first_name = first_name;
        this.last_name = last_name;
        this.google_id = google_id;
        this.linkedin_id = linkedin_id;
        this.instagram_id = instagram_id;
        this.qr_code_updated_at = qr_code_updated_at;
        this.profile_pic_updated_at = profile_pic_updated_at;
    }
}
