package com.quarafen.C4IOconclave.BCCMEvent.Model;

import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;

/**
 * A row of the attendee list: the attendee, the user's favourite of them if any, and whether the
 * row is the user.
 */
public class AttendeesItem {
    public Attendees attendee;
    public UserFavoritesDB favDB;
    /**
     * True only for the user's own row; other rows leave it false.
     */
    public boolean isUser;
}
