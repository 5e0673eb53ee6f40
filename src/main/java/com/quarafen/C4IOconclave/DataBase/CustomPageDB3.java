package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for custom page 3 of the event.
 */
public class CustomPageDB3 extends SugarRecord<CustomPageDB3> {

    public String pageId, eventId, page_type, description, site_url, open_with;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public CustomPageDB3(){

    }
}
