package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for an award of the event.
 */
public class AwardsDB extends SugarRecord<AwardsDB> {

    public String awardId, eventId, title, description;
    public int sequence;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public AwardsDB(){

    }
}
