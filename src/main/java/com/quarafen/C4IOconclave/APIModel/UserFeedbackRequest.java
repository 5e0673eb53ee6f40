/*
 * Bundles one feedback answer for submission.
 */
package com.quarafen.C4IOconclave.APIModel;

public class UserFeedbackRequest {
    public String description;
    public String feedback_id;
    public String user_id;
    public String answer;
    public String feedback_form_id;
    /**
     * Parameters arrive as feedbackId, userId, answer, description, form_id; the last one is
     * stored in feedback_form_id, so callers must keep this exact order.
     */
    public UserFeedbackRequest(String feedbackId, String userId, String answer, String description, String form_id){
        this.feedback_id=feedbackId;
        this.user_id=userId;
        this.feedback_form_id=form_id;
        this.answer=answer;
        this.description=description;
    }
}
