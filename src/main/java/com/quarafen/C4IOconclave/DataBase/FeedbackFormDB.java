/*
 * Keeps one feedback form's header as a Sugar ORM record: title, event, timestamps, status and
 * submissionMsg.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class FeedbackFormDB extends SugarRecord<FeedbackFormDB> {

    /**
     * Every field is a String, sequence included, so sorting these values as text puts "10" before
     * "9".
     */
    public String formId, sequence, title, eventId, created_at, updated_at, status, submissionMsg;


    public FeedbackFormDB(){}

    public FeedbackFormDB(String feedbackFormId, String sequence, String title,
                          String eventId, String created_at, String updated_at,
                          String status, String submissionMsg){
        this.formId = feedbackFormId;
        this.sequence = sequence;
        this.title = title;
        this.eventId = eventId;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.status = status;
        this.submissionMsg = submissionMsg;
    }

}
