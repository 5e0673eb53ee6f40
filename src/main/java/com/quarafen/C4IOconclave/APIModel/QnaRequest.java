/*
 * Carries the four values needed to submit a question, each set once through the constructor.
 */
package com.quarafen.C4IOconclave.APIModel;

public class QnaRequest {
   public String sender_id;
    public String receiver_id;
    public String question;
    public String event_id;

    /**
     * Argument order differs from field order: question comes first, then sender, receiver and
     * event ids.
     */
    public QnaRequest(String question,String sender_id,String receiver_id, String event_id){
        this.question=question;
        this.sender_id=sender_id;
        this.receiver_id=receiver_id;
        this.event_id=event_id;

    }
}
