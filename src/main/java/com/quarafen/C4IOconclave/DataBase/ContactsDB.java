package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for an event contact.
 */
public class ContactsDB extends SugarRecord<ContactsDB> {

    public String contactId, eventId, name, introduction, email, mobile;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public ContactsDB(){

    }
}
