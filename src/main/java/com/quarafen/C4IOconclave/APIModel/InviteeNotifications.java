/*
 * Per-invitee state of one notification, with the unread and open flags stored as text.
 */
package com.quarafen.C4IOconclave.APIModel;

public class InviteeNotifications {
    public String id;
    public String invitee_id;
    public String notification_id;
    public String event_id;
    public String unread;
    public String open;
    public String created_at;
    public String updated_at;
}
