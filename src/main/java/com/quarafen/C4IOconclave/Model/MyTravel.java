package com.quarafen.C4IOconclave.Model;

/**
 * The user's travel details for an event, with up to five attached documents, as the server
 * sends them.
 */
public class MyTravel {
    public String id;
    public String invitee_id;
    public String event_id;
    public String comment_box;
    /**
     * The first URL has no suffix yet pairs with attach_file_1_name. URLs 2 to 5 pair with the
     * name of the same number.
     */
    public String attached_url;
    public String attached_url_2;
    public String attached_url_3;
    public String attached_url_4;
    public String attached_url_5;
    public String attach_file_1_name;
    public String attach_file_2_name;
    public String attach_file_3_name;
    public String attach_file_4_name;
    public String attach_file_5_name;
}
