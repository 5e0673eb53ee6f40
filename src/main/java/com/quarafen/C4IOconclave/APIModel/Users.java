/*
 * Holds one account record as public String fields: name, contact, device type and token, licence
 * dates and package, badge count, keys and an authentication token. Everything is text, so
 * badge_count and the licensee dates need parsing before arithmetic or comparison.
 */
package com.quarafen.C4IOconclave.APIModel;

public  class Users {
    public String pin_code;
    public String mobile;
    public String status;
    public String device_type;
    public String key;
    public String last_name;
    public String device_token;
    public String licensee_end_date;
    public String secret_key;
    public String created_at;
    public String username;
    public String first_name;
    public String license;
    public String id;
    public String updated_at;
    public String licensee_id;
    public String authentication_token;
    public String package_type;
    public String licensee_start_date;
    public String badge_count;
    public String company;
    public String email;
}
