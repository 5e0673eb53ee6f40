/*
 * Holder for one highlight image: its URL, a name and a unique id.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Highlights_Images {
    public String id;
    public String event_id;
    public String unique_id;
    public String highlight_image_url;
    public String name;
}
