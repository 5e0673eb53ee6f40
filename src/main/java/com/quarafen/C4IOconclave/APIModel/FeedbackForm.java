/*
 * Holder for one feedback form, plus a local isAnswered flag.
 */
package com.quarafen.C4IOconclave.APIModel;

public class FeedbackForm {


    public String id;
    public String event_id;
    public String sequence;
    public String title;
    public String created_at;
    public String updated_at;
    public String submission_msg;
    public String status;



    /**
     * Starts false, and no constructor sets it.
     */
    public boolean isAnswered = false;

    /**
     * Package-private, so only code in this package can create an empty instance.
     */
    FeedbackForm() {   }

    /**
     * Leaves status null, and its parameter order puts sequence and title before event_id.
     */
    public FeedbackForm(String id, String sequence, String title, String event_id, String created_at, String updated_at, String submission_msg) {
        this.id = id;
        this.sequence = sequence;
        this.title = title;
        this.event_id = event_id;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.submission_msg = submission_msg;
    }
}
