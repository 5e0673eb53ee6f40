/*
 * Holder for one note of an event, with its date as a string.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Notes {
    public String id;
    public String event_id;
    public String description;
    public String date;
    public String created_at;
    public String updated_at;
}
