/*
 * Leaderboard entry whose points are text, so ordering by points needs a numeric parse, since text
 * order puts "10" before "9".
 */
package com.quarafen.C4IOconclave.APIModel;

public class Leader {
    public String id;
    public String profile_pic_url;
    public String name_of_the_invitee;
    public String company_name;
    public String event_id;
    public String points;
}
