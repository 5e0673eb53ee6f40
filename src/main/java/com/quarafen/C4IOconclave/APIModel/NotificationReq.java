/*
 * Outgoing update of one invitee's notification state, sent in the InviteeNotification list of
 * DataReq.
 */
package com.quarafen.C4IOconclave.APIModel;

public class NotificationReq {
    public String notification_id;
    public String unread;
    public String open;
    public String invitee_id;

    /**
     * Unread and open are passed as strings, not booleans.
     */
    public NotificationReq(String notification_id, String unread, String open, String invitee_id) {
        this.notification_id = notification_id;
        this.unread = unread;
        this.open = open;
        this.invitee_id = invitee_id;
    }
}
