package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * A person the user chats with, with the count of messages the user has not read.
 */
public class ChatUser {
    public int id;
    public String first_name;
    public String last_name;
    public String profile_picture;
    /**
     * Messages from this person the user has not read; the getters return the fields unchanged.
     */
    public int unread_chat_count;

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public int getUnreadChatCount() {
        return unread_chat_count;
    }
}
