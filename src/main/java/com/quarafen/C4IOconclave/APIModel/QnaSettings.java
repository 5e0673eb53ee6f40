/*
 * Holds an event's question-and-answer settings as plain public String fields with no logic.
 */
package com.quarafen.C4IOconclave.APIModel;

public  class QnaSettings {
    public String display_qna_on_app;
    public String created_at;
    public String description;
    public String event_id;
    public String ask_a_question_to;
    public String id;
    public String updated_at;
}
