package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for a winner of an award.
 */
public class WinnersDB extends SugarRecord<WinnersDB> {

    public String winnerId, awardId, name, created_at;
    /**
     * sequence is an int, so an unset value reads as 0.
     */
    public int sequence;

    public Long id;

    public WinnersDB(){

    }
}
