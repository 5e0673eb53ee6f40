/*
 * Holds one award winner entry, tied to an award by award_id, with its display sequence as text.
 */
package com.quarafen.C4IOconclave.APIModel;

public  class Winners {
    public String sequence;
    public String created_at;
    public String name;
    public String award_id;
    public String id;
    public String updated_at;
}
