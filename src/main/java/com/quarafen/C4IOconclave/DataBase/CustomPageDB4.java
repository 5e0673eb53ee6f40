package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for custom page 4 of the event.
 */
public class CustomPageDB4 extends SugarRecord<CustomPageDB4> {

    public String pageId, eventId, page_type, description, site_url, open_with;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public CustomPageDB4(){

    }
}
