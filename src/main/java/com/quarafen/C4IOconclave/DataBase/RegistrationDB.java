package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for an event's registration settings. startTime and endTime are in epoch
 * milliseconds, so the open window is found by comparing numbers.
 */
public class RegistrationDB extends SugarRecord<RegistrationDB> {

    public String registrationId, eventId, registration, reg_url, external_reg_url, onMobileApp;
    /**
     * Primitive longs, so they are 0 until set. A time t is inside the window when startTime <= t
     * <= endTime.
     */
    public long startTime, endTime;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public RegistrationDB(){

    }
}
