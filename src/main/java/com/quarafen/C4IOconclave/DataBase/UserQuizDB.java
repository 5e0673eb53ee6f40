package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for the user's answer to a quiz question; note that the answer comes before
 * the quiz id in the constructor. An answer given on the device is "Pending" until the sync
 * sends it.
 */
public class UserQuizDB extends SugarRecord<UserQuizDB> {

    public String userQuizId, userId, answer, quizId, created_at, updated_at, eventId, status;

    public Long id;

    public UserQuizDB(){

    }

    /**
     * status stays null here. answer and quiz_id are both strings, so swapping them compiles
     * silently.
     */
    public UserQuizDB(String user_quiz_id, String user_id, String answer, String quiz_id,
                      String created_at, String updated_at, String event_id){
        this.userQuizId = user_quiz_id;
        this.userId = user_id;
        this.answer = answer;
        this.quizId = quiz_id;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.eventId = event_id;
    }
}
