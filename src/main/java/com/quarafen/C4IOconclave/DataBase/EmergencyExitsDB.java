package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for an emergency exit document of the venue.
 */
public class EmergencyExitsDB extends SugarRecord<EmergencyExitsDB> {

    public String exitId, eventId, title, icon_url, attachmenttype, emergency_exit_url;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public EmergencyExitsDB(){

    }
}
