/*
 * Payload section of a sync response, reached through DataResp.data, with one list for each kind
 * of record the server sends. Any list missing from a response stays null, so readers must check
 * for null before iterating.
 */
package com.quarafen.C4IOconclave.APIModel;

import com.quarafen.C4IOconclave.BCCMEvent.Model.Ekits;
import com.quarafen.C4IOconclave.BCCMEvent.Model.EmergencyExit;
import com.quarafen.C4IOconclave.BCCMEvent.Model.MyprofileModel;
import com.quarafen.C4IOconclave.Model.MobileApplication;
import com.quarafen.C4IOconclave.Model.MyTravel;

import java.util.List;

public class Data {
    public List<MyTravel> my_travels;
    public List<MobileApplication> mobile_applications;
    public List<QnaSettings> qna_settings;
    public List<RegSettings> registration_settings;
    public List<Event> events;
    public List<Users> users;
    public List<Theme> themes;
    public List<Faq> faqs;
    /**
     * Ten separate lists share the CustomPage type, so only the list a page sits in tells the page
     * slots apart.
     */
    public List<CustomPage> custom_page1s;
    public List<CustomPage> custom_page2s;
    public List<CustomPage> custom_page3s;
    public List<CustomPage> custom_page4s;
    public List<CustomPage> custom_page5s;
    public List<CustomPage> custom_page6s;
    public List<CustomPage> custom_page7s;
    public List<CustomPage> custom_page8s;
    public List<CustomPage> custom_page9s;
    public List<CustomPage> custom_page10s;
    public List<EventIcon> event_features;
    public List<Agenda> agenda;
    public List<Contact> contacts;
    public List<Speakers> speakers;
    public List<Rating> ratings;
    public List<Exhibitors> exhibitors;
    public List<Notes> notes;
    public List<Sponsor> sponsors;
    public List<Likes> likes;
    public List<Conversation> conversations;
    public List<Comments> comments;
    public List<QnA> qnas;
    public List<ManageInvitee> manage_invitee_fields;
    public List<Awards> awards;
    public List<Winners> winners;
    public List<Feedback> feedbacks;
    public List<FeedbackForm> feedback_forms;


    /**
     * Several kinds come in pairs of a general type and a user- or invitee-specific type, such as
     * Polls with UserPolls and Notifications with InviteeNotifications.
     */
    public List<UserPolls> user_polls;
    public List<Polls> polls;
    public List<Highlights_Images> highlight_images;
    public List<Quizess> quizzes;
    public List<UserQuiz> user_quizzes;
    public List<Notifications> notifications;
    public List<InviteeNotifications> invitee_notifications;
    public List<FeedbackItem> user_feedbacks;
    public List<LogChanges> log_changes;

    /**
     * Three lists, my_network_invitee, my_profiles and invitees, share the MyprofileModel type, so
     * only the field name separates them.
     */
    public List<MyprofileModel> my_network_invitee;
    public List<MyprofileModel> my_profiles;
    public List<MyprofileModel> invitees;
    public List<Ekits> e_kits;
    public List<Pannel> panels;
    public List<Leader> leaderboard;
    /**
     * analytics holds received AnalyticsNew rows, not the outgoing Analytics type used in DataReq.
     */
    public List<AnalyticsNew> analytics;
    public List<FavoriteResp> favorites;
    public List<MeridianMap> maps;
    public List<EmergencyExit> emergency_exits;

    /**
     * Each FeedbackFormUpdate entry pairs a form id and an invitee id with a last_updated string.
     */
    public List<FeedbackFormUpdate> all_feedback_forms_last_updated_at;
}
