/*
 * Holder for one FAQ entry, whose sequence is an int here rather than a string.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Faq {
    public String id;
    public String event_id;
    public String user_id;
    public String faq_type;
    public String question;
    public String answer;
    public String created_at;
    public String updated_at;
    public int sequence;
}
