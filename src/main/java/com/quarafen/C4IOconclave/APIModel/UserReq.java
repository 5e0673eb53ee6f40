/*
 * Bundles a user's profile update: names, contact number, company, designation, about text, topics
 * and several social ids, all set at once by the constructor.
 */
package com.quarafen.C4IOconclave.APIModel;

public class UserReq {
    public String first_name;
    public String last_name;
    public String mobile_no;
    public String id;
    public String instagram_id;
    public String interested_topics;
    public String company_name;
    public String about;
    public String facebook_id;
    public String twitter_id;
    public String name_of_the_invitee;
    public String designation;
    public String google_id;
    public String linkedin_id;


    /**
     * The fourteen string parameters map one-to-one onto the fields, but in a different order, and
     * several renamed ones (fbid, tweetid, linkedId, instaGramId) go to facebook_id, twitter_id,
     * linkedin_id and instagram_id; swapping two adjacent strings still compiles, so calls must
     * follow this exact order.
     */
    public UserReq(String id, String interested_topics, String about, String name_of_the_invitee,
                   String company_name, String designation, String mobile_no, String fbid, String tweetid,
                   String firstName, String lastName, String googleId, String linkedId, String instaGramId){
        this.id=id;
        this.interested_topics=interested_topics;
        this.about=about;
        this.name_of_the_invitee=name_of_the_invitee;
        this.company_name=company_name;
        this.designation=designation;
        this.mobile_no=mobile_no;
        this.twitter_id=tweetid;
        this.facebook_id=fbid;
        this.first_name=firstName;
        this.last_name=lastName;
        this.google_id=googleId;
        this.linkedin_id=linkedId;
        this.instagram_id=instaGramId;
    }
}
