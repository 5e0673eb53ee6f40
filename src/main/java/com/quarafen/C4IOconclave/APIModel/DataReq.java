/*
 * Batch of outgoing records grouped by kind and wrapped by DataRequest.data, where each
 * capitalized field holds a list of one request type.
 */
package com.quarafen.C4IOconclave.APIModel;

import java.util.List;

public class DataReq {

    public List<Analytics> Analytic;
    public List<CommentRequest> Comment;
    public List<RSVPRequest> Invitee;
    public List<LikeRequest> Like;
    /**
     * Favorite holds Favorites and MyProfile holds UserReq, so list names do not always match type
     * names.
     */
    public List<Favorites> Favorite;
    public List<UserReq> MyProfile;
    public List<PollRequest> UserPoll;
    public List<UserQuizReq> UserQuiz;
    public List<QnaRequest> Qna;
    public List<RateRequest> Rating;
    public List<NotificationReq> InviteeNotification;
    public List<UserFeedbackRequest> UserFeedback;
    public List<ConversationRequest> Conversation;
}
