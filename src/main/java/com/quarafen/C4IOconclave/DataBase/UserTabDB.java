package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for the user's tab state; it is only ever emptied.
 */
public class UserTabDB extends SugarRecord<UserTabDB> {

    public Long id;

    /**
     * Sugar ORM needs this no-argument constructor. The record has no field but id.
     */
    public UserTabDB(){

    }
}
