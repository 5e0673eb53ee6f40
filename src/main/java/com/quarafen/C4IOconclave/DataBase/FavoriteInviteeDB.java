/*
 * Stores an invitee profile as a Sugar ORM record: name parts, contact and company details, social
 * account ids, picture and QR code URLs, and the qrcodeupdated and profileupdated strings.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class FavoriteInviteeDB extends SugarRecord<FavoriteInviteeDB> {

    public String userId, eventName, name_of_the_invitee, email, companyName, eventId,
            designation, mobileNo, about, interestedTopics, twitter_id,
            facebook_id, qr_code_url, profile_pic_url, google_id, linkedin_id,
            first_name, last_name, instagram_id, qrcodeupdated, profileupdated;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this empty constructor, so every field starts null
     * here.
     */
    public FavoriteInviteeDB(){

    }
    /**
     * All 21 parameters are Strings and are copied in their declared order to fields of the same
     * name. A swapped pair still compiles and stores the values in the wrong columns. The id field
     * is not set here.
     */
    public FavoriteInviteeDB(String userId, String eventName, String name_of_the_invitee,
                             String email, String companyName, String eventId, String designation,
                             String mobileNo, String about, String interestedTopics, String twitter_id,
                             String facebook_id, String qr_code_url, String profile_pic_url,
                             String google_id, String linkedin_id, String first_name, String last_name,
                             String instagram_id, String qrcodeupdated, String profileupdated){

        this.userId = userId;
        this.eventName = eventName;
        this.name_of_the_invitee = name_of_the_invitee;
        this.email = email;
        this.companyName = companyName;
        this.eventId = eventId;
        this.designation = designation;
        this.mobileNo = mobileNo;
        this.about = about;
        this.interestedTopics = interestedTopics;
        this.twitter_id = twitter_id;
        this.facebook_id = facebook_id;
        this.qr_code_url = qr_code_url;
        this.profile_pic_url = profile_pic_url;
        this.google_id = google_id;
        this.linkedin_id = linkedin_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.instagram_id = instagram_id;
        this.qrcodeupdated = qrcodeupdated;
        this.profileupdated = profileupdated;

    }

}
