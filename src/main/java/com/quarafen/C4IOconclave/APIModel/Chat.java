/*
 * Holder for one chat message: id is an int, while every other field is text.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Chat {

    public int id;
    public String event_id;
    public String chat_type;
    public String member_ids;
    public String sender_id;
    public String message;
    public String date_time;
}
