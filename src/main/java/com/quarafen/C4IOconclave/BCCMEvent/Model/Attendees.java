package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * An attendee of the event as the attendee list sends it. isFavorite is set on the device when
 * the attendee is in the user's network.
 */
public class Attendees {
    public int id;
    public String name_of_the_invitee;
    public String first_name;
    public String last_name;
    public String email;
    public String company_name;
    public String designation;
    public String profile_picture;
    /**
     * Set on the device, not by the reply; false until then.
     */
    public boolean isFavorite;
}
