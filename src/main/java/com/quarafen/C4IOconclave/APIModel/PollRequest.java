/*
 * Outgoing poll answer, sent in the UserPoll list of DataReq.
 */
package com.quarafen.C4IOconclave.APIModel;

public class PollRequest {
    public String user_id;
    public String poll_id;
    public String answer;

    // Constructor
    public PollRequest(String user_id, String poll_id, String poll_answer) {
        this.user_id = user_id;
        this.poll_id = poll_id;
        // The poll_answer parameter is stored in the field named answer.
        this.answer = poll_answer;
    }
}
