/*
 * Bundles a rating submission, with every value a string fixed by the constructor.
 */
package com.quarafen.C4IOconclave.APIModel;

public class RateRequest {

    public String ratable_type;
    public String ratable_id;
    public String rated_by;
    public String rating;
    public String out_of;
    public String comments;
    public String id;

    /**
     * Arguments come in a different order from the field declarations, each going to the field of
     * the same name; rating and out_of stay separate strings with no check that one fits within
     * the other.
     */
    public RateRequest(String ratable_id, String ratable_type, String comments, String rated_by, String rating, String out_of, String id){
        this.ratable_id=ratable_id;
        this.ratable_type=ratable_type;
        this.comments=comments;
        this.rated_by=rated_by;
        this.rating=rating;
        this.out_of=out_of;
        this.id=id;
    }
}
