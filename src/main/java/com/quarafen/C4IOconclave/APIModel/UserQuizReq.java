/*
 * Bundles a user's quiz answer for submission.
 */
package com.quarafen.C4IOconclave.APIModel;

public class UserQuizReq {
    public String quiz_id;
    public String user_id;
    public String answer;
    /**
     * Takes user_id before quiz_id, the reverse of the field order.
     */
    public UserQuizReq(String user_id, String quiz_id, String answer){
        this.user_id=user_id;
        this.quiz_id=quiz_id;
        this.answer=answer;
    }
}
