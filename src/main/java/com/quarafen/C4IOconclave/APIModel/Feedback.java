package com.quarafen.C4IOconclave.APIModel;

/**
 * A question of a feedback form as the sync sends it; FeedbacksDB is its copy. option_type is
 * "Radio", "Checkbox" or "Textbox"; description "true" asks for a comment beside the choice.
 */
public class Feedback {
    /**
     * Only id is read on its own here; FeedbacksDB carries the question fields that
     * FeedbackAdapter shows.
     */
    public String id;
    public String event_id;
    public String feedback_form_id;
    public String question;
    public String option_type;
    public String option1;
    public String option2;
    public String option3;
    public String option4;
    public String option5;
    public String option6;
    public String mandatory_question;
    public String mandatory_response;
    public String description;
    public String sequence;
    public String created_at;
}
