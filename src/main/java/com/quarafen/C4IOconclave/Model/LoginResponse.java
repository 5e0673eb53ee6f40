/*
 * These are plain data fields with no initializers and no logic. Any key a reply leaves out keeps
 * its field null, and that includes every list, so a caller must null-check before reading or
 * iterating. One class serves four different calls, so each reply fills only the fields that
 * matter to it and leaves the rest null.
 */
package com.quarafen.C4IOconclave.Model;

import com.quarafen.C4IOconclave.APIModel.AnalyticsNew;
import com.quarafen.C4IOconclave.APIModel.Event;
import com.quarafen.C4IOconclave.APIModel.FavoriteResp;
import com.quarafen.C4IOconclave.APIModel.FeedbackFormUpdate;
import com.quarafen.C4IOconclave.APIModel.FeedbackItem;
import com.quarafen.C4IOconclave.APIModel.InviteeNotifications;
import com.quarafen.C4IOconclave.APIModel.Likes;
import com.quarafen.C4IOconclave.APIModel.Notifications;
import com.quarafen.C4IOconclave.APIModel.Rating;
import com.quarafen.C4IOconclave.APIModel.UserPolls;
import com.quarafen.C4IOconclave.APIModel.UserQuiz;
import com.quarafen.C4IOconclave.BCCMEvent.Model.MyprofileModel;

import java.util.List;

/**
 * Reply to the key, login, logout and forgot-password calls. Each field name is a JSON key, and
 * the user's lists lie on the reply itself, not under a data object.
 */
public class LoginResponse {
    /**
     * Status is a String, not a number, so any success test against it has to compare text.
     */
    public String status;
    public String message;
    public String secret_key;
    public String key;
    public String authentication_token;
    public String user_id;
    public String user_name;
    public String new_user;
    /**
     * Event ids come as strings, so they can go straight into the String eventId fields of the
     * database records.
     */
    public List<String> event_ids;
    public List<MyprofileModel> my_profile;
    public List<MyprofileModel> my_network_invitee;
    public List<Notifications> notifications;
    public List<InviteeNotifications> invitee_notifications;
    public List<UserQuiz> user_quizzes;
    public List<FeedbackFormUpdate> all_feedback_forms_last_updated_at;
    public List<FavoriteResp> favorites;
    public List<Event> all_events_data;
    public List<Likes> likes;
    public List<UserPolls> user_polls;
    public List<Rating> ratings;
    public List<MyTravel> my_travels;
    public List<FeedbackItem> user_feedbacks;
    public List<AnalyticsNew> analytics;
}
