/*
 * Holds one user's stored answer to a poll, linking poll_id and user_id, all as text.
 */
package com.quarafen.C4IOconclave.APIModel;

public class UserPolls {
    public String poll_id;
    public String user_id;
    public String created_at;
    public String answer;
    public String id;
    public String updated_at;
}
