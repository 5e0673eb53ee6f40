/*
 * Outgoing favorite, sent in the Favorite list of DataReq.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Favorites {
    public String invitee_id;
    public String favoritable_type;
    public String favoritable_id;
    public String event_id;

    /**
     * Fills all four fields in parameter order, with the type coming before the id.
     */
    public Favorites(String invitee_id, String favoritable_type, String favoritable_id, String event_id) {
        this.invitee_id = invitee_id;
        this.favoritable_type = favoritable_type;
        this.favoritable_id = favoritable_id;
        this.event_id = event_id;
    }
}
