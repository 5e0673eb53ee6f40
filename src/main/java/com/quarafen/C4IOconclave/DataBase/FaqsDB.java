/*
 * Holds one FAQ entry as a Sugar ORM record.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class FaqsDB extends SugarRecord<FaqsDB> {

    public int sequence, eventId, user_id;
    public String faqId, question, answer, created_at, updated_at;

    public Long id;

    /**
     * The id argument goes into faqId, not into the Long id field; eventId and user_id stay 0
     * until they are set separately.
     */
    public FaqsDB(String id, String question, String answer, String created_at, String updated_at, int sequence){
        this.faqId = id;
        this.question = question;
        this.answer = answer;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.sequence = sequence;
    }

    public FaqsDB(){
    }
}
