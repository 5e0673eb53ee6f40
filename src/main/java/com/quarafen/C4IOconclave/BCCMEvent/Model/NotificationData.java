package com.quarafen.C4IOconclave.BCCMEvent.Model;

import com.quarafen.C4IOconclave.DataBase.NotificationsDB;

/**
 * A row of the notification list: the notification and whether the user has yet to open it.
 */
public class NotificationData {
    public NotificationsDB db;
    /**
     * True until the user opens the notification.
     */
    public boolean unread;
}
