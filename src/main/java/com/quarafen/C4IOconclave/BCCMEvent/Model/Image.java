package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * A gallery picture as the gallery call sends it, with the folder it lies in.
 */
public class Image {
    public int id;
    public String image_url;
    public String folder_id;
    public String folder_name;
    /**
     * Text, so comparing it as a string puts "10" before "9"; parse it before ordering folders.
     */
    public String folder_sequence;
}
