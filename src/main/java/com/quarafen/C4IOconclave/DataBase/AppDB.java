package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record holding the app version that last ran, so an update can be detected.
 */
public class AppDB extends SugarRecord<AppDB> {

    public String appVersion;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public AppDB(){

    }

    public AppDB(String appVersion){
        this.appVersion = appVersion;
    }
}
