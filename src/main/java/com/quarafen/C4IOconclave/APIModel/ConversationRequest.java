/*
 * Outgoing new conversation post, sent in the Conversation list of DataReq.
 */
package com.quarafen.C4IOconclave.APIModel;

public class ConversationRequest {
    public String event_id;
    public String user_id;
    public String description;
    public String image;

    /**
     * The arguments come in the order description, event_id, user_id, unlike the field order, and
     * image is left null.
     */
    public ConversationRequest(String description, String event_id, String user_id) {
        this.description = description;
        this.event_id = event_id;
        this.user_id = user_id;
    }
}
