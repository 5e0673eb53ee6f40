package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for a rating. ratId is the server's id of the rating, rateId the id of the
 * rated item and rateType its kind ("Agenda", "Speaker" or "Sponsor"). A rating made on the
 * device stays "Pending" until the sync sends it.
 */
public class RatesDB extends SugarRecord<RatesDB> {

    public String ratId, rateId, rateType, userId, rating, out_of, comments, status, created_at,
            updated_at;

    public Long id;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public RatesDB(){

    }

    /**
     * A rating from the server. status stays null, so it is never taken as "Pending".
     */
    public RatesDB(String rat_id, String rate_id, String rate_type, String user_id, String rating,
                   String out_of, String comments, String created_at, String updated_at){
        this.ratId = rat_id;
        this.rateId = rate_id;
        this.rateType = rate_type;
        this.userId = user_id;
        this.rating = rating;
        this.out_of = out_of;
        this.comments = comments;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    /**
     * A rating made on the device. ratId stays null and status is given, for example "Pending".
     */
    public RatesDB(String rate_id, String rate_type, String user_id, String rating, String out_of,
                   String comments, String status){
        this.rateId = rate_id;
        this.rateType = rate_type;
        this.userId = user_id;
        this.rating = rating;
        this.out_of = out_of;
        this.comments = comments;
        this.status = status;
    }

    /**
     * The same as the constructor above, plus the server's rating id.
     */
    public RatesDB(String rat_id, String rate_id, String rate_type, String user_id, String rating,
                   String out_of, String comments, String status){
        this(rate_id, rate_type, user_id, rating, out_of, comments, status);
        this.ratId = rat_id;
    }
}
