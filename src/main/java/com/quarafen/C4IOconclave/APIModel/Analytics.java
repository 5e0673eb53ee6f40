/*
 * Outgoing record of one user action on a viewable item, filled by its single constructor and sent
 * in the Analytic list of DataReq.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Analytics {

    public String viewable_type;
    public String viewable_id;
    public String action;
    public String invitee_id;
    public String event_id;
    public String platform;
    public String viewable_url;

    /**
     * Sets all seven fields in parameter order, so a caller must pass the type before the id.
     */
    public Analytics(String viewable_type, String viewable_id, String action, String invitee_id, String event_id, String platform, String viewable_url) {
        this.viewable_type = viewable_type;
        this.viewable_id = viewable_id;
        this.action = action;
        this.invitee_id = invitee_id;
        this.event_id = event_id;
        this.platform = platform;
        this.viewable_url = viewable_url;
    }
}
