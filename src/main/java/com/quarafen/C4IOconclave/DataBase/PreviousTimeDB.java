/*
 * Stores one event id with a time value kept as a String, as a Sugar ORM record.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class PreviousTimeDB extends SugarRecord<PreviousTimeDB> {

    public String eventId, eventTime;

    public Long id;

    public PreviousTimeDB(){

    }

    public PreviousTimeDB(String eventId, String eventTime){
        this.eventId = eventId;
        this.eventTime = eventTime;
    }

}
