/*
 * Declares the Retrofit 1 interface through which the app reaches its event server, one method per
 * endpoint. Each method sends its values as query parameters in the address, as form fields, or as
 * a request body, and the reply is parsed into the model type named by its Callback or its return
 * type. Methods that take a Callback return void and get their reply or error through that
 * callback. The three sync methods return a DataResp directly and so block their thread. Calls
 * made for a logged-in user carry key and authentication_token query values along with client and
 * event ids.
 */
package com.quarafen.C4IOconclave.RetrofitAPI;

import com.quarafen.C4IOconclave.APIModel.DataRequest;
import com.quarafen.C4IOconclave.APIModel.DataResp;
import com.quarafen.C4IOconclave.APIModel.DeleteRequest;
import com.quarafen.C4IOconclave.APIModel.InviteesModel;
import com.quarafen.C4IOconclave.APIModel.MapResult;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AttendeesResp;
import com.quarafen.C4IOconclave.BCCMEvent.Model.EkitDataResp;
import com.quarafen.C4IOconclave.BCCMEvent.Model.GalleryResp;
import com.quarafen.C4IOconclave.BCCMEvent.Model.InviteeChat;
import com.quarafen.C4IOconclave.Model.ChangePasswordResponse;
import com.quarafen.C4IOconclave.Model.ChatCreateResp;
import com.quarafen.C4IOconclave.Model.ChatResponse;
import com.quarafen.C4IOconclave.Model.ConversationLikesResponse;
import com.quarafen.C4IOconclave.Model.LeadersResponse;
import com.quarafen.C4IOconclave.Model.LoginResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The event platform's server calls, made asynchronously through Retrofit. Paths are relative
 * to the endpoint the caller builds the adapter with: base_url for all but getekits
 * (base_url_fetch) and getLocation (map_url). An empty body makes a call a POST; a password goes
 * in a form body, never in the address. The sync's calls are synchronous:
 * RegistrationIntentService makes them on its own thread.
 */
public interface API {

    @FormUrlEncoded
    @POST("/get_key")
    void getKey(@Query("email") String email, @Field("password") String password,
                @Query("client_id") String clientId, @Query("event_id") String eventId,
                Callback<LoginResponse> callback);

    /**
     * Sends the secret_key and key values along with the device's push token and platform. Its
     * reply has the same LoginResponse type as getKey, so one model serves both login steps.
     */
    @POST("/login")
    void login(@Query("secret_key") String secretKey, @Query("key") String key,
               @Query("device_token") String deviceToken, @Query("platform") String platform,
               @Query("client_id") String clientId, @Query("event_id") String eventId,
               @Body Object body, Callback<LoginResponse> callback);

    /**
     * Names the session only by its device token. AccountTest expects the server afterwards to
     * refuse the old key and token with an invalid-session reply.
     */
    @GET("/logout")
    void logout(@Query("device_token") String deviceToken, Callback<LoginResponse> callback);

    /**
     * A GET that carries the email in the query. PasswordTest reads the reply for a known and for
     * an unknown address.
     */
    @GET("/forgot_password")
    void forgotPasswordTestWithEventId(@Query("client_id") String clientId, @Query("email") String email,
                                       @Query("event_id") String eventId, Callback<LoginResponse> callback);

    /**
     * The current and new passwords are form fields, while the session values stay in the query.
     * PasswordTest checks that none of the passwords it types shows up in any recorded address.
     */
    @FormUrlEncoded
    @POST("/change_password")
    void changePasswordData(@Query("client_id") String clientId, @Query("key") String key,
                            @Query("authentication_token") String authToken,
                            @Field("current_password") String currentPassword,
                            @Field("new_password") String newPassword,
                            Callback<ChangePasswordResponse> callback);

    @GET("/attendees")
    void getAttendees(@Query("key") String key, @Query("authentication_token") String authToken,
                      @Query("event_id") String eventId, @Query("client_id") String clientId,
                      Callback<AttendeesResp> callback);

    /**
     * Although the name reads as a fetch, this is a POST. The caller passes a body object next to
     * nine query values, which include the QR-scan flag, the acting user and the target invitee.
     */
    @POST("/invitees")
    void getinvitees(@Query("key") String key, @Query("authentication_token") String authToken,
                     @Query("qr_scanned") String qrScanned, @Query("user_id") String userId,
                     @Query("type") String type, @Query("invitee_id") String inviteeId,
                     @Query("event_id") String eventId, @Query("client_id") String clientId,
                     @Query("platform") String platform, @Body Object body,
                     Callback<InviteesModel> callback);

    @GET("/leaderboard")
    void getLeadersData(@Query("key") String key, @Query("authentication_token") String authToken,
                        @Query("client_id") String clientId, @Query("event_id") String eventId,
                        @Query("user_id") String userId, Callback<LeadersResponse> callback);

    @GET("/chats/invitees")
    void getInviteeChats(@Query("event_id") String eventId, @Query("key") String key,
                         @Query("authentication_token") String authToken,
                         @Query("user_id") String userId, Callback<InviteeChat> callback);

    /**
     * Asks for the chat between user_id and member_id, with last_chat_id as a further query value.
     */
    @GET("/chats")
    void getChats(@Query("event_id") String eventId, @Query("key") String key,
                  @Query("authentication_token") String authToken, @Query("user_id") String userId,
                  @Query("member_id") String memberId, @Query("last_chat_id") String lastChatId,
                  Callback<ChatResponse> callback);

    /**
     * The message text and member_ids go in the query string rather than the body, so they are
     * URL-encoded into the address.
     */
    @POST("/chats")
    void sendChat(@Query("event_id") String eventId, @Query("key") String key,
                  @Query("authentication_token") String authToken,
                  @Query("chat_type") String chatType, @Query("sender_id") String senderId,
                  @Query("message") String message, @Query("member_ids") String memberIds,
                  @Query("platform") String platform, @Body Object body,
                  Callback<ChatCreateResp> callback);

    /**
     * Sends neither key nor token, only the event and the previous_date_time value.
     */
    @GET("/conversations")
    void getConversations(@Query("event_id") String eventId, @Query("previous_date_time") String prev,
                          Callback<DataResp> callback);

    /**
     * The conversation id fills the {id} segment of the path.
     */
    @GET("/conversations/{id}/likes")
    void getConvoLikes(@Path("id") String conversationId, Callback<ConversationLikesResponse> callback);

    @GET("/galleries")
    void getGalleryData(@Query("client_id") String clientId, @Query("key") String key,
                        @Query("authentication_token") String authToken,
                        @Query("event_id") String eventId, Callback<GalleryResp> callback);

    @GET("/e_kits")
    void getekits(@Query("key") String key, @Query("authentication_token") String authToken,
                  @Query("client_id") String clientId, @Query("event_id") String eventId,
                  Callback<EkitDataResp> callback);

    @POST("/geocode")
    void getLocation(@Query("address") String address, @Body Object body, Callback<MapResult> callback);

    /**
     * The mobile_application_code query is filled from the clientId parameter. Only the password
     * is a form field, and AccountTest's visitor sign-up checks that it never reaches an address.
     */
    @FormUrlEncoded
    @POST("/sign_up")
    void signUp(@Query("mobile_application_code") String clientId, @Query("first_name") String firstName,
                @Query("last_name") String lastName, @Query("email") String email,
                @Field("password") String password, @Query("company_name") String companyName,
                @Query("designation") String designation, @Query("mobile_no") String mobileNo,
                Callback<LoginResponse> callback);

    /**
     * Takes the provider name and the email but no password, and answers with the same
     * LoginResponse as the password login.
     */
    @POST("/social_key")
    void getSocialKey(@Query("provider") String provider, @Query("email") String email,
                      @Query("client_id") String clientId, @Query("event_id") String eventId,
                      @Body Object body, Callback<LoginResponse> callback);

    /**
     * Returns the parsed DataResp instead of using a callback, so the call waits for the server's
     * answer. On failure Retrofit 1 throws a RetrofitError rather than returning.
     */
    @POST("/sync")
    DataResp syncData(@Query("client_id") String clientId, @Query("event_id") String eventId,
                      @Query("key") String key, @Query("authentication_token") String authToken,
                      @Query("previous_date_time") String prev, @Body Object body);

    /**
     * Sends the DataRequest as the request body and, like syncData, blocks until the reply is
     * parsed.
     */
    @POST("/sync/upload")
    DataResp uploadData(@Query("key") String key, @Query("authentication_token") String authToken,
                        @Query("event_id") String eventId, @Body DataRequest request);

    /**
     * Has the same shape as uploadData, but its body is a DeleteRequest.
     */
    @POST("/sync/delete")
    DataResp deleteData(@Query("key") String key, @Query("authentication_token") String authToken,
                        @Query("event_id") String eventId, @Body DeleteRequest request);
}
