package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for a speaker. profile_pic_file_url is the downloaded picture's file name and
 * url its address on the server; allagendaids lists the speaker's sessions, comma-joined.
 */
public class SpeakerDB extends SugarRecord<SpeakerDB> {

    /**
     * allagendaids is comma-joined; for example, "3,17" lists sessions 3 and 17.
     */
    public String speakerId, eventId, speaker_name, designation, company, profile_pic_file_url, url,
            speaker_info, rating_status, allagendaids, email_address, twitterId, facebookId,
            googleId, linkedinId;
    public int sequence;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public SpeakerDB(){

    }
}
