/*
 * Holder for one event contact: name, introduction, email and mobile.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Contact {
    public String id;
    public String event_id;
    public String name;
    public String introduction;
    public String email;
    public String mobile;
}
