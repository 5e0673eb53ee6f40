package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for the user's answer to one feedback question. feedbackId is the question's
 * id and userFeedbackId the server's id of the answer; an answer given on the device is
 * "Pending" until the sync sends it.
 */
public class UserFeedbacksDB extends SugarRecord<UserFeedbacksDB> {

    public String userFeedbackId, feedbackId, userId, answer, description, status, eventId, formId;

    public Long id;

    public UserFeedbacksDB(){

    }

    /**
     * Leaves status null.
     */
    public UserFeedbacksDB(String user_feedback_id, String feedback_id, String user_id, String answer,
                           String description, String event_id, String form_id){
        this.userFeedbackId = user_feedback_id;
        this.feedbackId = feedback_id;
        this.userId = user_id;
        this.answer = answer;
        this.description = description;
        this.eventId = event_id;
        this.formId = form_id;
    }

    /**
     * The argument order differs from the constructor above: feedback_id comes first and
     * user_feedback_id second to last. Since all are strings, mixing the two orders compiles
     * silently and stores the wrong ids.
     */
    public UserFeedbacksDB(String feedback_id, String user_id, String answer, String description,
                           String status, String event_id, String user_feedback_id, String form_id){
        this(user_feedback_id, feedback_id, user_id, answer, description, event_id, form_id);
        this.status = status;
    }
}
