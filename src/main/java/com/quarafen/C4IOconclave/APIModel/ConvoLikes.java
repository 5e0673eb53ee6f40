/*
 * Holder for one like on a likable item, with the liker's name parts and likes_count as text.
 */
package com.quarafen.C4IOconclave.APIModel;

public class ConvoLikes {
    public String id;
    public String user_id;
    public String user_name;
    public String first_name;
    public String last_name;
    public String likes_count;
    public String likable_type;
    public String likable_id;
    public String created_at;
    public String updated_at;
}
