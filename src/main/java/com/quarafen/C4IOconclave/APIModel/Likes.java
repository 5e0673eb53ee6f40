/*
 * Received like record, which can also be built locally from three values.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Likes {

    public String id;
    public String user_id;
    public String likable_type;
    public String likable_id;
    public String created_at;
    public String updated_at;

    /**
     * Leaves id and both timestamps null.
     */
    public Likes(String likable_id, String likable_type, String user_id) {
        this.likable_id = likable_id;
        this.likable_type = likable_type;
        this.user_id = user_id;
    }
}
