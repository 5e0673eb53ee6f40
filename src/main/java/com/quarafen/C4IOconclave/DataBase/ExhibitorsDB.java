/*
 * Stores one exhibitor per instance through Sugar ORM, which maps each public field to a column
 * and builds the records it loads through the empty constructor.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class ExhibitorsDB extends SugarRecord<ExhibitorsDB> {

    public String exhibitorsId, eventId, exhibitor_type, name, email, description,
            website_url, image_url, contperson, mobile, imageupdateat;
    public int sequence;

    public ExhibitorsDB(){}

    /**
     * Copies every argument into its field; the int sequence is the ninth argument, so two
     * neighbouring String arguments can be swapped and the call still compiles.
     */
    public ExhibitorsDB(String exhibitors_Id, String event_id, String exhibitor_type,
                        String name, String email, String description, String website_url, String image_url,
                        int sequence, String contperson, String mobile, String imageupdateat){
        this.exhibitorsId = exhibitors_Id;
        this.eventId = event_id;
        this.exhibitor_type = exhibitor_type;
        this.name = name;
        this.email = email;
        this.description = description;
        this.website_url = website_url;
        this.image_url = image_url;
        this.sequence = sequence;
        this.contperson = contperson;
        this.mobile = mobile;
        this.imageupdateat = imageupdateat;
    }

}
