/*
 * Analytics row as received, like Analytics but with an id, timestamps and a points string.
 */
package com.quarafen.C4IOconclave.APIModel;

public class AnalyticsNew {
    public String id;
    public String created_at;
    public String updated_at;
    public String viewable_type;
    public String viewable_id;
    public String action;
    public String invitee_id;
    public String event_id;
    public String platform;
    public String points;
}
