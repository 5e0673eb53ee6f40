/*
 * Pairs a feedback form and an invitee with a last_updated string.
 */
package com.quarafen.C4IOconclave.APIModel;

public class FeedbackFormUpdate {
    public String feedback_form_id;
    public String invitee_id;
    public String last_updated;
}
