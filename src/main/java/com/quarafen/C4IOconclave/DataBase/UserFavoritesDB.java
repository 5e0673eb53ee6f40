package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record linking the user to a favourited item, identified by a type ("Agenda",
 * "Speakers", "Sponsor", "Exhibitor", "Invitee", "Image", ...) and an id. A favourite made on the
 * device is "Pending" until the sync sends it; deleted is "true" for one taken off again.
 * favoriteId is the server's id of the favourite.
 */
public class UserFavoritesDB extends SugarRecord<UserFavoritesDB> {

    /**
     * deleted is a string, not a boolean, so test it with "true".equals(deleted).
     */
    public String inviteeId, favoritableType, favoritableId, eventId, status, deleted, favoriteId,
            image_url;

    public Long id;

    public UserFavoritesDB(){

    }

    /**
     * Leaves favoriteId and image_url null.
     */
    public UserFavoritesDB(String invitee_id, String favoritable_type, String favoritable_id,
                           String event_id, String status, String deleted){
        this.inviteeId = invitee_id;
        this.favoritableType = favoritable_type;
        this.favoritableId = favoritable_id;
        this.eventId = event_id;
        this.status = status;
        this.deleted = deleted;
    }

    /**
     * Same as the six-argument form plus the image; favoriteId stays null.
     */
    public UserFavoritesDB(String invitee_id, String favoritable_type, String favoritable_id,
                           String event_id, String status, String deleted, String image_url){
        this(invitee_id, favoritable_type, favoritable_id, event_id, status, deleted);
        this.image_url = image_url;
    }

    /**
     * Arguments follow the field order, so favorite_id comes before image_url. That is not the
     * order passed on to the seven-argument form. All are strings, so a swap compiles silently.
     */
    public UserFavoritesDB(String invitee_id, String favoritable_type, String favoritable_id,
                           String event_id, String status, String deleted, String favorite_id,
                           String image_url){
        this(invitee_id, favoritable_type, favoritable_id, event_id, status, deleted, image_url);
        this.favoriteId = favorite_id;
    }

    public String getInviteeId() {
        return inviteeId;
    }

    public String getFavoritableType() {
        return favoritableType;
    }

    public String getFavoritableId() {
        return favoritableId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getStatus() {
        return status;
    }

    public String getDeleted() {
        return deleted;
    }
}
