/*
 * Holds one speaker's profile as public String fields: contact and social ids, company and
 * designation, rating state, and the agenda ids packed into the single string all_agenda_ids. No
 * parsing happens here, so flags such as is_rated and is_answerable are text as well.
 */
package com.quarafen.C4IOconclave.APIModel;

public  class Speakers {
    public String rating_status;
    public String google_id;
    public String profile_pic_url;
    public String is_answerable;
    public String id;
    public String event_id;
    public String updated_at;
    public String phone_no;
    public String profile_pic_updated_at;
    public String twitter_id;
    public String created_at;
    public String facebook_id;
    public String linkedin_id;
    public String feedback;
    public String speaker_info;
    public String sequence;
    public String event_name;
    public String speaker_name;
    public String address;
    public String all_agenda_ids;
    public String rating;
    public String company;
    public String is_rated;
    public String designation;
    public String email_address;
}
