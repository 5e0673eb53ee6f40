/*
 * Holds one user's stored answer to a quiz question, with ids and timestamps as text.
 */
package com.quarafen.C4IOconclave.APIModel;

public  class UserQuiz {
    public String quiz_id;
    public String user_id;
    public String created_at;
    public String answer;
    public String get_event_id;
    public String id;
    public String updated_at;
}
