/*
 * Holds an event's registration and login settings as plain public String fields: flags, start and
 * end dates, and paired url and surl fields for registration, login, external registration,
 * external login and password reset. Nothing here validates the values or links the pairs.
 */
package com.quarafen.C4IOconclave.APIModel;

public  class RegSettings {
    public String login;
    public String end_date;
    public String external_login;
    public String external_reg_surl;
    public String event_id;
    public String reg_url;
    public String reg_surl;
    public String login_surl;
    public String start_date;
    public String login_url;
    public String external_reg;
    public String registration;
    public String on_mobile_app;
    public String template;
    public String external_reg_url;
    public String external_login_url;
    public String response_type;
    public String external_login_surl;
    public String forget_pass_surl;
    public String id;
    public String forget_pass_url;
}
