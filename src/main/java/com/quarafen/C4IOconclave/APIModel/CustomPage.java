/*
 * Holder for one custom page: its type, a description, a site URL and how to open it.
 */
package com.quarafen.C4IOconclave.APIModel;

public class CustomPage {
    public String id;
    public String event_id;
    public String page_type;
    public String description;
    public String site_url;
    public String open_with;
}
