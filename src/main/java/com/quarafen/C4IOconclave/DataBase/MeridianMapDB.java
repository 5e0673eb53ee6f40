/*
 * Stores a map's ids and timestamps for an event as a Sugar ORM record.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class MeridianMapDB extends SugarRecord<MeridianMapDB> {

    public String mapid, eventid, mId, appid, createdat, updatedat;

    public MeridianMapDB(){}

    /**
     * The id argument fills mId and mapId fills mapid; the arguments come in a different order
     * from the field declarations.
     */
    public MeridianMapDB(String id, String appid, String mapId, String eventId, String createdat, String updatedat){
        this.mId = id;
        this.appid = appid;
        this.mapid = mapId;
        this.eventid = eventId;
        this.createdat = createdat;
        this.updatedat = updatedat;
    }
}
