package com.quarafen.C4IOconclave.BCCMEvent.Model;

import java.util.List;

/**
 * Reply to the call listing the people the user chats with.
 */
public class InviteeChat {
    public String status;
    /**
     * The people the user chats with, each with an unread count.
     */
    public List<ChatUser> invitees;
}
