/*
 * Records one favourite link as a Sugar ORM record: the invitee, the type and id of the favourited
 * item, the event and a status string.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class FavoritesDB extends SugarRecord<FavoritesDB> {

    public String inviteeId, favoritableType, favoritableId, event_id, status;

    public Long id;

    /**
     * Each snake-case argument fills a camelCase field, except event_id, which keeps its name.
     */
    public FavoritesDB(String invitee_id, String favoritable_type, String favoritable_id, String event_id, String status){
        this.inviteeId = invitee_id;
        this.favoritableType = favoritable_type;
        this.favoritableId = favoritable_id;
        this.event_id = event_id;
        this.status = status;
    }

    public FavoritesDB(){

    }

}
