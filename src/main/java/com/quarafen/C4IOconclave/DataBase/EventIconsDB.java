package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for a feature of the event's home menu. menuVisibilty (sic, as the server
 * spells it) and menuIconVisibility are separate columns.
 */
public class EventIconsDB extends SugarRecord<EventIconsDB> {

    public String iconId, eventId, name, status, page_title, description, menu_icon_url,
            main_icon_url, sessiontoagenda, menuVisibilty, menuIconVisibility;
    /**
     * A primitive int, so it is 0 until the sync sets it.
     */
    public int sequence;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public EventIconsDB(){

    }
}
