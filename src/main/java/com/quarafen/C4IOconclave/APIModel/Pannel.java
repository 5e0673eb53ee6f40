/*
 * Holder for one panel tied to an agenda item, with sequence and hide_panel as text.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Pannel {
    public String id;
    public String event_id;
    public String agenda_id;
    public String name;
    public String panel_id;
    public String sequence;
    public String hide_panel;
    public String created_at;
    public String updated_at;
    public String panel_type;
}
