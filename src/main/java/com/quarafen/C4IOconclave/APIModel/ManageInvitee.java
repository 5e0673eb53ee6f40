/*
 * Holder for one invitee field set: name, company, designation, email and timestamps.
 */
package com.quarafen.C4IOconclave.APIModel;

public class ManageInvitee {
    public String id;
    public String event_id;
    public String first_name;
    public String last_name;
    public String company_name;
    public String designation;
    public String email;
    public String created_at;
    public String updated_at;
}
