package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for a page view or share waiting to be uploaded by the next sync.
 */
public class AnalyticDB extends SugarRecord<AnalyticDB> {

    public String viewable_type, viewable_id, action, invitee_id, event_id, platform, viewable_url;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public AnalyticDB(){

    }

    /**
     * Leaves viewable_url null. The record waits here until the next sync uploads it.
     */
    public AnalyticDB(String viewable_type, String viewable_id, String action, String invitee_id,
                      String event_id, String platform){
        this.viewable_type = viewable_type;
        this.viewable_id = viewable_id;
        this.action = action;
        this.invitee_id = invitee_id;
        this.event_id = event_id;
        this.platform = platform;
    }
}
