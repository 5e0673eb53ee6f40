/*
 * Outgoing like record, which DeleteReq also reuses for both of its lists.
 */
package com.quarafen.C4IOconclave.APIModel;

public class LikeRequest {
    public String id;
    public String likable_id;
    public String likable_type;
    public String user_id;

    /**
     * Sets only id, leaving the likable fields and user_id null.
     */
    public LikeRequest(String id) {
        this.id = id;
    }

    public LikeRequest(String likable_id, String likable_type, String user_id) {
        this.likable_id = likable_id;
        this.likable_type = likable_type;
        this.user_id = user_id;
    }
}
