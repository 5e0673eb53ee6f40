package com.quarafen.C4IOconclave.Model;

import com.quarafen.C4IOconclave.APIModel.Chat;

import java.util.List;

/**
 * Reply to the chat history call: the other member's name and the messages after the last one
 * the app holds.
 */
public class ChatResponse {
    public String status;
    /**
     * Snake-case names are the reply's JSON keys; renaming one leaves it null.
     */
    public String member_first_name;
    public String member_last_name;
    public List<Chat> chats;
}
