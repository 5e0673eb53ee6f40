/*
 * Stores an invitee's name, company, picture and points for an event as a Sugar ORM record.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class LeaderDB extends SugarRecord<LeaderDB> {

    /**
     * points is a String, so a numeric ranking must parse it first; sorting the raw text puts
     * "100" before "20".
     */
    public String leaderId, name_of_the_invitee, company_name,
            eventId, points, profile_pic_url;

    public Long id;

    public LeaderDB(){}

    public LeaderDB(String leaderId, String name_of_the_invitee, String company_name,
                    String eventId, String points, String profile_pic_url){

        this.leaderId = leaderId;
        this.name_of_the_invitee = name_of_the_invitee;
        this.company_name = company_name;
        this.eventId = eventId;
        this.points = points;
        this.profile_pic_url = profile_pic_url;

    }

}
