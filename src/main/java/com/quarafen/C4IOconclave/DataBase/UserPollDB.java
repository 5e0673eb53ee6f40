package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for the user's vote in a poll. userPollId is the server's id of the vote; a
 * vote cast on the device is "Pending" until the sync sends it.
 */
public class UserPollDB extends SugarRecord<UserPollDB> {

    public String userPollId, userId, pollId, answer, status, created_at, updated_at;

    public Long id;

    public UserPollDB(){

    }

    /**
     * Record with the server id and timestamps; status stays null here.
     */
    public UserPollDB(String user_poll_id, String user_id, String poll_id, String answer,
                      String created_at, String updated_at){
        this.userPollId = user_poll_id;
        this.userId = user_id;
        this.pollId = poll_id;
        this.answer = answer;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    /**
     * For a vote cast on the device: there is no server id and no timestamps, and the status comes
     * from the caller.
     */
    public UserPollDB(String user_id, String poll_id, String answer, String status){
        this.userId = user_id;
        this.pollId = poll_id;
        this.answer = answer;
        this.status = status;
    }
}
