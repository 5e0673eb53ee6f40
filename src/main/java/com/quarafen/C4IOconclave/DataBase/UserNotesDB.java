package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for a note the user wrote during an event.
 */
public class UserNotesDB extends SugarRecord<UserNotesDB> {

    public String noteId, eventId, date, description, created_at, updated_at;

    public Long id;

    public UserNotesDB(){

    }

    /**
     * Leaves noteId, created_at and updated_at null.
     */
    public UserNotesDB(String event_id, String date, String description){
        this.eventId = event_id;
        this.date = date;
        this.description = description;
    }
}
