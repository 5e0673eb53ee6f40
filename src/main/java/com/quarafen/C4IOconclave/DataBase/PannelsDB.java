/*
 * Stores one panel of an event as a Sugar ORM record, with its type, hidePanel value, agenda id
 * and timestamps.
 */
package com.quarafen.C4IOconclave.DataBase;

import android.util.Log;

import com.orm.SugarRecord;

public class PannelsDB extends SugarRecord<EventsDB> {

    public String name, eventId, panelId, panId, panel_type, created_at, updated_at, agendaid,hidePanel;
    public int sequence;
    public Long id;

    public PannelsDB(){

    }
    /**
     * Two ids arrive: id fills panId and panel_id fills panelId. hide_panel comes before agendaid,
     * and sequence is left at 0.
     */
    public PannelsDB(String id, String name, String event_id, String panel_id, String panel_type,
                     String created_at, String updated_at,String hide_panel,String agendaid){
        this.panId = id;
        this.name = name;
        this.eventId = event_id;
        this.panelId = panel_id;
        this.panel_type = panel_type;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.hidePanel = hide_panel;
        this.agendaid = agendaid;
        Log.e("panels","In DB"+ hide_panel);
    }

}
