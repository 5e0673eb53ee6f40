/*
 * Holder for one user's answer to one feedback entry within a form.
 */
package com.quarafen.C4IOconclave.APIModel;

public class FeedbackItem {
    public String id;
    public String user_id;
    public String feedback_id;
    public String feedback_form_id;
    public String answer;
    public String description;
    public String get_event_id;
}
