/*
 * Holds one sponsor's listing as public String fields: name, type, contact details, website,
 * highlighted text and display sequence. Because sequence is a string, sorting it as text would
 * put 10 before 9.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Sponsor {
    public String logo_updated_at;
    public String rating_status;
    public String poll_id;
    public String image_url;
    public String name;
    public String id;
    public String sponsor_type;
    public String event_id;
    public String description;
    public String mobile;
    public String contact_person_name;
    public String website_url;
    public String highlighted_text;
    public String sequence;
    public String email;

}
