/*
 * A wall post is built in one of two ways. The five-argument constructor makes a post on the
 * device and stamps updateTime with the current time. The long one copies a server post and takes
 * the server's last interaction time instead. In both, the caller supplies status, and Sugar ORM
 * loads rows through the no-argument constructor.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for a conversation wall post. A post written offline is kept with status
 * "Pending" and its local image path until the sync uploads it. updateTime is the last
 * interaction in epoch milliseconds, by which the wall is ordered.
 */
public class ConversationsDB extends SugarRecord<ConversationsDB> {

    /**
     * A post made on the device has no ConvId or image_url, only imagePath. A server post has
     * image_url and a null imagePath.
     */
    public String ConvId, decription, eventId, userId, created_at, updated_at, status, image_url,
            imagePath, likeCount, company_name, user_name, comment_count, formatted_created,
            formatted_updated, firstname, lastname, actions, actioner_id, first_name_user,
            last_name_user, profile_pic_url_user, profile_pic_url, share_count, last_comment;
    /**
     * updateTime is a primitive, so a row built without it sorts as 0 rather than null.
     */
    public long updateTime;
    /**
     * Neither constructor sets liked or likeId, so they start as false and null.
     */
    public boolean liked;
    public Long likeId;

    public Long id;

    public ConversationsDB(){

    }

    /**
     * Every server-side field, such as counts, names and profile pictures, stays null until set.
     */
    public ConversationsDB(String description, String event_id, String user_id, String imagePath, String status){
        this.decription = description;
        this.eventId = event_id;
        this.userId = user_id;
        this.imagePath = imagePath;
        this.status = status;
        this.updateTime = System.currentTimeMillis();
    }

    /**
     * Parameters are stored under other names in a few places: last_interaction_at in updateTime,
     * action in actions, and first_name and last_name in firstname and lastname. The *_user names
     * keep their form.
     */
    public ConversationsDB(String conv_id, String description, String event_id, String user_id,
                           String created_at, String updated_at, String status, String image_url,
                           String like_count, String company_name, String user_name,
                           String comment_count, long last_interaction_at, String formatted_created,
                           String formatted_updated, String first_name, String last_name,
                           String action, String actioner_id, String first_name_user,
                           String last_name_user, String profile_pic_url_user,
                           String profile_pic_url, String share_count, String last_comment){
        this.ConvId = conv_id;
        this.decription = description;
        this.eventId = event_id;
        this.userId = user_id;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.status = status;
        this.image_url = image_url;
        this.likeCount = like_count;
        this.company_name = company_name;
        this.user_name = user_name;
        this.comment_count = comment_count;
        this.updateTime = last_interaction_at;
        this.formatted_created = formatted_created;
        this.formatted_updated = formatted_updated;
        this.firstname = first_name;
        this.lastname = last_name;
        this.actions = action;
        this.actioner_id = actioner_id;
        this.first_name_user = first_name_user;
        this.last_name_user = last_name_user;
        this.profile_pic_url_user = profile_pic_url_user;
        this.profile_pic_url = profile_pic_url;
        this.share_count = share_count;
        this.last_comment = last_comment;
    }
}
