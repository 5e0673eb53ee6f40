/*
 * Links a feedback form id to an invitee id as a Sugar ORM record.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class FeedbackFormUpdateDB extends SugarRecord<FeedbackFormUpdateDB> {

    public String formId, inviteeId;
    public Long updateTime;

    public FeedbackFormUpdateDB(){

    }

    /**
     * updateTime stays null until it is assigned separately.
     */
    public FeedbackFormUpdateDB(String formId, String inviteeId){
        this.formId = formId;
        this.inviteeId =inviteeId;
    }

}
