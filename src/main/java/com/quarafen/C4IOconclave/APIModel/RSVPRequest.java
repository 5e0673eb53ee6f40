/*
 * Pairs an id with an invitee status for a reply.
 */
package com.quarafen.C4IOconclave.APIModel;

public class RSVPRequest {
    public String invitee_status;
    public String id;
    /**
     * The status argument is stored in invitee_status.
     */
    public RSVPRequest(String id, String status){
           this.id=id;
        this.invitee_status=status;
    }
}
