/*
 * Stores an RSVP id with the invitee's status string as a Sugar ORM record.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class RSVPDB extends SugarRecord<RSVPDB> {

    public String rsvpId, invitee_status;

    public Long id;

    public RSVPDB(){

    }

    public RSVPDB(String rsvpId, String invitee_status){
        this.rsvpId = rsvpId;
        this.invitee_status = invitee_status;
    }

}
