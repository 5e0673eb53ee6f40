/*
 * Holds analytics rows in the local database. The ten-argument constructor copies a full server
 * row, and the three-argument one fills only viewableId, inviteeId and eventId. Sugar ORM loads
 * rows through the no-argument constructor.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for an analytics row already known to the server, such as a counted e-kit
 * view.
 */
public class AnalyticsDB extends SugarRecord<AnalyticsDB> {

    public String analyticalId, viewableType, viewableId, action, inviteeId, eventId, created_at,
            updated_at, platform, points;

    public Long id;

    public AnalyticsDB(){

    }

    /**
     * Snake_case parameters land in camelCase fields, for example analytical_id in analyticalId.
     * created_at, updated_at, platform and points keep their names.
     */
    public AnalyticsDB(String analytical_id, String viewable_type, String viewable_id, String action,
                       String invitee_id, String event_id, String created_at, String updated_at,
                       String platform, String points){
        this.analyticalId = analytical_id;
        this.viewableType = viewable_type;
        this.viewableId = viewable_id;
        this.action = action;
        this.inviteeId = invitee_id;
        this.eventId = event_id;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.platform = platform;
        this.points = points;
    }

    /**
     * analyticalId, action, both timestamps, platform and points stay null here.
     */
    public AnalyticsDB(String viewable_id, String invitee_id, String event_id){
        this.viewableId = viewable_id;
        this.inviteeId = invitee_id;
        this.eventId = event_id;
    }
}
