/*
 * Stores comments on conversation posts. The twelve-argument constructor copies a server comment
 * field by field, and Sugar ORM loads rows through the no-argument one.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for a comment on a conversation post. A comment written on the device is
 * "Pending" until the sync sends it.
 */
public class CommentDB extends SugarRecord<CommentDB> {

    public String comId, commentable_id, commentable_type, userId, description, created_at,
            updated_at, user_name, createdtimezone, updatedtimezone, firstname, lastname, status;

    public Long id;

    public CommentDB(){

    }

    /**
     * status is never set here, so a comment built this way is not Pending until a caller sets it.
     * com_id, user_id, first_name and last_name are stored as comId, userId, firstname and
     * lastname.
     */
    public CommentDB(String com_id, String commentable_id, String commentable_type, String user_id,
                     String description, String created_at, String updated_at, String user_name,
                     String createdtimezone, String updatedtimezone, String first_name, String last_name){
        this.comId = com_id;
        this.commentable_id = commentable_id;
        this.commentable_type = commentable_type;
        this.userId = user_id;
        this.description = description;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.user_name = user_name;
        this.createdtimezone = createdtimezone;
        this.updatedtimezone = updatedtimezone;
        this.firstname = first_name;
        this.lastname = last_name;
    }
}
