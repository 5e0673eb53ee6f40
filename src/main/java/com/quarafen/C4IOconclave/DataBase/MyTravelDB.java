/*
 * Stores an invitee's travel entry for an event as a Sugar ORM record, with fields for five
 * attachment URLs and five file names.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class MyTravelDB extends SugarRecord<MyTravelDB> {

    public String travelId, invitee_id, comment_box, attached_url, attached_url_2,
            attached_url_3, attached_url_4, attached_url_5, attach_file_1_name,
            attach_file_2_name, attach_file_3_name, attach_file_4_name,
            attach_file_5_name, eventId;

    public Long id;

    /**
     * Sets only the ids and comment_box; every attachment field stays null.
     */
    public MyTravelDB(String travel_Id, String invitee_id, String event_id, String comment_box){

        this.travelId = travel_Id;
        this.invitee_id = invitee_id;
        this.eventId = event_id;
        this.comment_box = comment_box;

    }

    public MyTravelDB(){

    }

}
