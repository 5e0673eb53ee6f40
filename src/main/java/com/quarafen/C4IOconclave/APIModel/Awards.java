/*
 * Holder for one award entry of an event, ordered by a string sequence.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Awards {

    public String id;
    public String event_id;
    public String title;
    public String description;
    public String created_at;
    public String updated_at;
    public String sequence;

}
