/*
 * Stores one managed invitee entry for an event as a Sugar ORM record: name parts, email, company,
 * designation and timestamps.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class ManageInviteeDB extends SugarRecord<ManageInviteeDB> {

    public String manageId, eventId, email, company_name, designation, updated_at, created_at, first_name, last_name;

    public ManageInviteeDB(){}

    /**
     * Copies all nine String arguments to their fields. updated_at comes before created_at here,
     * and manage_invitee_id fills manageId.
     */
    public ManageInviteeDB(String manage_invitee_id, String event_id, String email,
                            String company_name, String designation, String updated_at, String created_at,
                            String first_name, String last_name){
        this.manageId = manage_invitee_id;
        this.eventId = event_id;
        this.email = email;
        this.company_name = company_name;
        this.designation = designation;
        this.updated_at = updated_at;
        this.created_at = created_at;
        this.first_name = first_name;
        this.last_name = last_name;
    }
}
