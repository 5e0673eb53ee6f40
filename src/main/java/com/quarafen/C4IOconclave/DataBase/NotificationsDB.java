/*
 * Stores one notification as a Sugar ORM record: its description, page and page_id, the push time
 * as a raw and a formatted string, timestamps, and the open and unread flags.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class NotificationsDB extends SugarRecord<NotificationsDB> {

    public String description, page, page_id, push_datetime, created_at,
            updated_at, status, open, unread, noteId, type,
            formatted_push_datetime, eventId;
    public Long id, pushTime;


    public NotificationsDB(){

    }
    /**
     * The id argument fills noteId. status, type, eventId and pushTime are not set here and stay
     * null until assigned.
     */
    public NotificationsDB(String id, String description, String page, String page_id,
                           String push_datetime, String created_at, String updated_at, String unread,
                           String open, String formatted_push_datetime){
        this.noteId = id;
        this.description = description;
        this.page = page;
        this.page_id = page_id;
        this.push_datetime = push_datetime;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.open = open;
        this.unread = unread;
        this.formatted_push_datetime = formatted_push_datetime;
    }

}
