/*
 * Outgoing comment on a commentable item, built by one constructor and carried in the Comment list
 * of DataReq.
 */
package com.quarafen.C4IOconclave.APIModel;

public class CommentRequest {
    public String commentable_id;
    public String commentable_type;
    public String user_id;
    public String description;

    /**
     * Fills all four fields as given and checks none of them.
     */
    public CommentRequest(String commentable_id, String commentable_type, String user_id, String description) {
        this.commentable_id = commentable_id;
        this.commentable_type = commentable_type;
        this.user_id = user_id;
        this.description = description;
    }
}
