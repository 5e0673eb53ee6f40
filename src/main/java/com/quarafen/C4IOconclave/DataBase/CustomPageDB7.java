package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for custom page 7 of the event.
 */
public class CustomPageDB7 extends SugarRecord<CustomPageDB7> {

    public String pageId, eventId, page_type, description, site_url, open_with;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public CustomPageDB7(){

    }
}
