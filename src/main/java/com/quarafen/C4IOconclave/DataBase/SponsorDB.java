package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for a sponsor of the event.
 */
public class SponsorDB extends SugarRecord<SponsorDB> {

    public String sponsorId, eventId, sponsorType, sponsor_name, sponsor_email, sponsor_description,
            mobile, website_url, contperson, highlightedtext, ratingstatus, image_url;
    public int sequence;

    public Long id;

    /**
     * Sugar ORM needs this no-argument constructor to build records when reading rows.
     */
    public SponsorDB(){

    }
}
