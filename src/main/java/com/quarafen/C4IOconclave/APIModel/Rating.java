/*
 * Holds one stored rating as text: the score, its out_of scale, comments, and who rated which
 * item, with no logic.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Rating {
    public String comments;
    public String rating;
    public String out_of;
    public String created_at;
    public String ratable_id;
    public String rated_by;
    public String updated_at;
    public String ratable_type;
    public String id;

}
