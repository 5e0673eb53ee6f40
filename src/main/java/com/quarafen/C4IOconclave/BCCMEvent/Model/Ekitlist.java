package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * An e-kit document as the server sends it; EKitDB is its offline copy.
 */
public class Ekitlist {
    /**
     * Ids are kept as the text the server sends, not as numbers.
     */
    public String id;
    public String event_id;
    public String name;
    public String attachment_type;
    public String attachment_url;
    public String sub_folder;
    public String agenda_id;
    public String sponsor_id;
    public String type;
    public String tag;
}
