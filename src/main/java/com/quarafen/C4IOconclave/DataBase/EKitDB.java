package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for an e-kit document, the offline copy of the server's e-kit list. tag
 * names the folder and subfolder the subfolder within it.
 */
public class EKitDB extends SugarRecord<EKitDB> {

    public String ekitId, eventId, name, attachment_type, attachment_url, subfolder, tag, type,
            agendaid, sponsorid;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor. Each row is one
     * document of the e-kit list.
     */
    public EKitDB(){

    }
}
