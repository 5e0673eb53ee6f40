package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for an agenda session, filled by the sync from the server's agenda.
 * formatedTime is shown in the lists and formatted_time in the session detail.
 */
public class AgendasDB extends SugarRecord<AgendasDB> {

    /**
     * Sugar ORM maps each public field to a column, so renaming a field changes its column.
     */
    public String agendaId, eventId, title, discription, speaker_name, speakerIds, speakerNames,
            location, waylocation, wayfinder, askQuestion, sponsorid, rating_status, agenda_type,
            agendaDate, start_agenda_time, end_agenda_time, startdatelisting, startdatedetails,
            formatedTime, formatted_time;
    public int sequence;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public AgendasDB(){

    }
}
