/*
 * Records a like by a user on an item of a given type as a Sugar ORM record, with status and
 * deleted stored as strings.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class LikeDB extends SugarRecord<LikeDB> {

    public String userId, likeType, likeId, deleted, created_at, updated_at, LikId, status;

    public Long id;

    public LikeDB(){

    }
    /**
     * Sets only the liked item, its type, the user, status and deleted; LikId and both timestamps
     * stay null.
     */
    public LikeDB(String likable_Id, String likable_type, String user_id, String status, String deleted){
        this.likeId = likable_Id;
        this.likeType = likable_type;
        this.userId = user_id;
        this.status = status;
        this.deleted = deleted;
    }

    /**
     * lik_id fills LikId and likable_Id fills likeId; these are two separate fields.
     */
    public LikeDB(String lik_id, String likable_Id, String likable_type, String user_id, String created_at,
                   String updated_at, String status, String deleted){

        this.LikId = lik_id;
        this.likeId = likable_Id;
        this.likeType = likable_type;
        this.userId = user_id;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.status = status;
        this.deleted = deleted;

    }

}
