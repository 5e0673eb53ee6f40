/*
 * Holder for one exhibitor's details, with a constructor that builds one from known values.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Exhibitors {
    public String id;
    public String event_id;
    public String exhibitor_type;
    public String name;
    public String email;
    public String website_url;
    public String description;
    public String contact_person_name;
    public String mobile;
    public String image_url;
    public String image_updated_at;
    public String sequence;

    /**
     * Sets eight fields and leaves contact_person_name, mobile, image_updated_at and sequence
     * null. Because no no-argument constructor is declared, any code creating an instance must
     * call this one.
     */
    public Exhibitors(String id, String event_id, String exhibitor_type, String name, String email, String website_url, String description, String image_url) {
        this.id = id;
        this.event_id = event_id;
        this.exhibitor_type = exhibitor_type;
        this.name = name;
        this.email = email;
        this.website_url = website_url;
        this.description = description;
        this.image_url = image_url;
    }
}
