/*
 * Links an event to a map id and an app id, all stored as strings.
 */
package com.quarafen.C4IOconclave.APIModel;

public class MeridianMap {
    public String id;
    public String event_id;
    public String map_id;
    public String app_id;
    public String created_at;
    public String updated_at;
}
