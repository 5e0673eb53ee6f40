package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for custom page 8 of the event.
 */
public class CustomPageDB8 extends SugarRecord<CustomPageDB8> {

    public String pageId, eventId, page_type, description, site_url, open_with;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public CustomPageDB8(){

    }
}
