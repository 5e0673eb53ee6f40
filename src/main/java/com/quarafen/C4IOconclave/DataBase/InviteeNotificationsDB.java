/*
 * Stores per-invitee notification state as a Sugar ORM record; unread, open and status are kept as
 * strings.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class InviteeNotificationsDB extends SugarRecord<InviteeNotificationsDB> {

    public String eventId, unread, open, inviteeId,
            notificationId, status, created_at, updated_at, noteId;

    public Long id;

    public InviteeNotificationsDB (){}

    /**
     * Takes the event id first and sets status. It leaves noteId, created_at and updated_at null.
     */
    public InviteeNotificationsDB(String event_id, String unread, String open,
                                  String invitee_id, String notificationId, String status){

        this.eventId = event_id;
        this.unread = unread;
        this.open = open;
        this.inviteeId = invitee_id;
        this.notificationId = notificationId;
        this.unread = unread;
        this.open = open;
        this.status = status;
    }
    /**
     * Takes noteId first and eventId last and fills both timestamps, leaving status null. Both
     * constructors begin with two Strings, so the argument count, eight here against six there,
     * decides which one runs.
     */
    public InviteeNotificationsDB(String noteId, String unread, String open,
                                  String invitee_id, String notificationId, String created_at,
                                  String updated_at, String eventId){

        this.noteId = noteId;
        this.unread = unread;
        this.open = open;
        this.inviteeId = invitee_id;
        this.notificationId = notificationId;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.eventId = eventId;
    }

}
