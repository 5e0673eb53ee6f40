package com.quarafen.C4IOconclave.Model;

import com.quarafen.C4IOconclave.APIModel.Chat;

/**
 * Reply to sending a chat message, holding the message as stored.
 */
public class ChatCreateResp {
    /**
     * Field names are the reply's JSON keys, so a renamed field stays null.
     */
    public String status;
    public Chat chat;
}
