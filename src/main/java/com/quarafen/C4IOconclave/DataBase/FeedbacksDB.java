package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for a question of a feedback form. option_type is "Radio", "Checkbox" or
 * "Textbox"; createTime is in epoch milliseconds, compared with the form's update time.
 */
public class FeedbacksDB extends SugarRecord<FeedbacksDB> {

    public String feedbackId, eventId, formId, question, option_type, option1, option2, option3,
            option4, option5, option6, mandatoryQuestion, mandatoryResponse, description,
            descriptionText, answer, created_at;
    /**
     * A primitive long, so it is 0 until set and then compares as older than any form update.
     */
    public long createTime;
    public int conut, sequence;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public FeedbacksDB(){

    }
}
