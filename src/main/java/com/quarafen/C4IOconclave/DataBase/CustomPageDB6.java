package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for custom page 6 of the event.
 */
public class CustomPageDB6 extends SugarRecord<CustomPageDB6> {

    public String pageId, eventId, page_type, description, site_url, open_with;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public CustomPageDB6(){

    }
}
