/*
 * Received favorite record, with its own id and an image URL.
 */
package com.quarafen.C4IOconclave.APIModel;

public class FavoriteResp {
    public String id;
    public String invitee_id;
    public String favoritable_type;
    public String favoritable_id;
    public String event_id;
    public String image_url;
}
