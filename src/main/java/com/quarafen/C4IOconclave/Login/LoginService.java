/*
 * Logs a user in from a background service and copies the account data in the server's reply into
 * the local database tables. The incoming intent picks the route: a two-step login that first
 * trades email and password for a key pair through getKey, or a direct login with a key pair the
 * caller already has. On a successful login the session values go into SessionManager, then five
 * SaveDbAsyncTask instances each write their share of the response to the database and download
 * images to local storage. Each outcome ends in one broadcast with action MY_ACTION, limited to
 * this app's package, carrying status and message extras whose keys end with the app name. The
 * success broadcast comes from whichever save task finishes fifth, as counted by the shared count
 * field, and the alarm is cancelled on entry and set again on each exit path.
 */
package com.quarafen.C4IOconclave.Login;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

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
import com.quarafen.C4IOconclave.BCCMEvent.AlarmManagerBroadcastReceiver;
import com.quarafen.C4IOconclave.BCCMEvent.Model.MyprofileModel;
import com.quarafen.C4IOconclave.CommonUse.RegistrationIntentService;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.AnalyticsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.FavoriteInviteeDB;
import com.quarafen.C4IOconclave.DataBase.FeedbackFormUpdateDB;
import com.quarafen.C4IOconclave.DataBase.InviteeNotificationsDB;
import com.quarafen.C4IOconclave.DataBase.LikeDB;
import com.quarafen.C4IOconclave.DataBase.MobileAppDB;
import com.quarafen.C4IOconclave.DataBase.MyTravelDB;
import com.quarafen.C4IOconclave.DataBase.NotificationsDB;
import com.quarafen.C4IOconclave.DataBase.RatesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.DataBase.UserFeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.DataBase.UserPollDB;
import com.quarafen.C4IOconclave.DataBase.UserQuizDB;
import com.quarafen.C4IOconclave.Model.LoginResponse;
import com.quarafen.C4IOconclave.Model.MyTravel;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * onHandleIntent runs on the IntentService worker thread, but it only queues Retrofit calls
 * through AsyncTasks, so it returns well before the login or any save has finished.
 */
public class LoginService extends IntentService {


    /**
     * Receivers filter on this action, and every broadcast here also calls setPackage, so only
     * this app's own receivers get the result.
     */
    public static final String MY_ACTION = "LOGIN_ACTION";
    private static final String TAG = "LoginService";
    /**
     * These four fields are set again on each intent and read later by the inner tasks and their
     * callbacks; context is used only by saveImage to reach getDir.
     */
    RestAdapter restAdapter;
    private API api;
    Context context;
    SessionManager sessionManager;
    /**
     * saveImage writes both fields on each download, and path also decides saveImage's fallback
     * return after an exception.
     */
    File SDCardRoot, path;
    /**
     * count is shared by the five SaveDbAsyncTask instances started for one login, which run at
     * once, and is never reset in this class.
     */
    final AtomicInteger count = new AtomicInteger();

    Random random;
    /**
     * Holds the five save tasks of the latest login; the field names match the work of positions
     * 4, 1, 0, 2 and 3.
     */
    SaveDbAsyncTask user, poll, like, rating, feedback;

    /**
     * The name given to super is the name IntentService uses for its worker thread.
     */
    public LoginService() {
        super(LoginService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // saveImage later passes this context to getDir, which needs getFilesDir when external
        // storage is not mounted.
        context = this;
        sessionManager = new SessionManager(LoginService.this);
        // Any pending alarm is cancelled before login begins; every success and failure path below
        // calls SetAlarm with false.
        AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
        if (alarm != null) {
            Log.e("Alarm Receiver", "Cancelling alarm");
            alarm.CancelAlarm(getApplicationContext());
        }
        // LogLevel.NONE stops Retrofit from logging requests and replies, which here carry the
        // password and the key pair.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.NONE).build();


        // One API proxy per intent, shared by the GetKey and Login tasks through the api field.
        api = restAdapter.create(API.class);

        // What "email" and "pass" hold depends on the "which" extra: plain credentials for the
        // default route, a key pair for the social and webview routes.
        String email = intent.getStringExtra("email");
        String pass = intent.getStringExtra("pass");
        Log.e(TAG, "" + email);
        // getStringExtra returns null when the extra is absent; the null checks below then send
        // the intent down the default getKey route.
        String which = "";
        try {
            which = intent.getStringExtra("which");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // For which="social", email becomes secret_key and pass becomes key; for "webview" the two
        // are swapped, so pass is secret_key and email is key; any other value, null included,
        // runs getKey with email and password.
        if (which != null && !which.isEmpty() && which.equals("social")) {
            Log.e(TAG, "which - " + which);
            startLoginTask(email, pass);
        } else if (which != null && !which.isEmpty() && which.equals("webview")) {
            startLoginTask(pass, email);
        } else {
            startTask(email, pass);
        }

    }

    /**
     * Two-step route: getKey first, then LoginAsynchTask only if getKey reports success.
     */
    public void startTask(String email, String pass) {
        new GetKeyAsynchTask(email, pass).execute();
    }

    /**
     * Direct route that skips getKey; unlike the getKey success path, it does not write the pair
     * into SessionManager before logging in.
     */
    public void startLoginTask(String secret_key, String key) {
        new LoginAsynchTask(secret_key, key).execute();
    }

    /**
     * The Callback form of the Retrofit call returns at once, so doInBackground and onPostExecute
     * finish before any reply; all the real work happens later in success or failure.
     */
    public class GetKeyAsynchTask extends AsyncTask<Void, Void, Void> {
        String email = "";
        String pass = "";

        public GetKeyAsynchTask(String email, String pass) {
            this.email = email;
            this.pass = pass;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Client and event ids come from SessionManager, so they must be set before this
            // service runs.
            api.getKey(email, pass, sessionManager.getCLIENTID(), sessionManager.getEVENTID(),
                    new Callback<LoginResponse>() {
                        @Override
                        public void success(LoginResponse secretResponse, Response response) {
                            Log.e("Response", "" + secretResponse.status);
                            // Status is compared ignoring case; on success both keys are stored in
                            // SessionManager before the login call starts, so later code can read
                            // them.
                            if (secretResponse.status.equalsIgnoreCase("Success")) {
                                sessionManager.setSecretKey(secretResponse.secret_key);
                                sessionManager.setKey(secretResponse.key);
                                new LoginAsynchTask(secretResponse.secret_key, secretResponse.key).execute();
                            } else if (secretResponse.status.equalsIgnoreCase("Failure")) {
                                AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
                                if (alarm != null) {
                                    Log.e("Alarm Receiver", "Cancelling alarm");
                                    alarm.SetAlarm(getApplicationContext(), false);
                                }
                                Intent intent = new Intent();
                                intent.setAction(MY_ACTION);
                                intent.setPackage(getPackageName());
                                intent.putExtra("loginStatus" + getResources().getString(R.string.app_name), "Failure");
                                intent.putExtra("loginResponse" + getResources().getString(R.string.app_name), secretResponse.message);
                                sendBroadcast(intent);
                            } else {
                                AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
                                if (alarm != null) {
                                    Log.e("Alarm Receiver", "Cancelling alarm");
                                    alarm.SetAlarm(getApplicationContext(), false);
                                }
                                Intent intent = new Intent();
                                intent.setAction(MY_ACTION);
                                intent.setPackage(getPackageName());
                                intent.putExtra("loginStatus" + getResources().getString(R.string.app_name), "Failure");
                                intent.putExtra("loginResponse" + getResources().getString(R.string.app_name), secretResponse.message);
                                sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e("Response 2", "Error " + error.getMessage());
                            String errorMsg = "Please try again.";
                            // Only an error whose message equals "401 Unauthorized", ignoring
                            // case, gets the credentials message; any other error, or a null
                            // message, keeps "Please try again.".
                            if (error.getMessage() != null && error.getMessage().equalsIgnoreCase("401 Unauthorized")) {
                                errorMsg = "Invalid Email Id and Password.";
                            }
                            AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
                            if (alarm != null) {
                                Log.e("Alarm Receiver", "Cancelling alarm");
                                alarm.SetAlarm(getApplicationContext(), false);
                            }
                            Intent intent = new Intent();
                            intent.setAction(MY_ACTION);
                            intent.setPackage(getPackageName());
                            // This path reports "Failure", while a transport error in the login
                            // step reports "Error".
                            intent.putExtra("loginStatus" + getResources().getString(R.string.app_name), "Failure");
                            intent.putExtra("loginResponse" + getResources().getString(R.string.app_name), "" + errorMsg);
                            sendBroadcast(intent);
                        }
                    });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Same pattern as GetKeyAsynchTask: doInBackground only queues the login request and the reply
     * is handled in the callback.
     */
    public class LoginAsynchTask extends AsyncTask<Void, Void, Void> {
        String secret_key = "";
        String key = "";

        public LoginAsynchTask(String secret_key, String key) {
            this.secret_key = secret_key;
            this.key = key;

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Sends the device token and the fixed platform "android" with the key pair; an empty
            // Object is passed as the request body.
            api.login(secret_key, key, sessionManager.getDeviceToken(), "android", sessionManager.getCLIENTID(),
                    sessionManager.getEVENTID(), new Object(), new Callback<LoginResponse>() {
                        @Override
                        public void success(LoginResponse loginResponse, Response response) {

                            // A null reply body is treated as a failed login with the message
                            // "Please try again.".
                            if (loginResponse != null) {

                                Log.e("Response", "" + loginResponse.status);
                                if (loginResponse.status.equalsIgnoreCase("Success")) {

                                    // Session values are stored before any save task starts, so
                                    // screens opened from the success broadcast can read them.
                                    sessionManager.setAuthenticationToken(loginResponse.authentication_token);
                                    sessionManager.setUserId(loginResponse.user_id);
                                    sessionManager.setNAME(loginResponse.user_name);
                                    sessionManager.setNEWUSER(loginResponse.new_user);

                                    Log.e(TAG + " ASYNC", "Calling async in parallel");
                                    // Position 0 uses plain execute(), which on Honeycomb and
                                    // later runs on AsyncTask's serial executor; the other four go
                                    // to THREAD_POOL_EXECUTOR, so all five can run at the same
                                    // time.
                                    like = new SaveDbAsyncTask(0, loginResponse);
                                    like.execute();

                                    poll = new SaveDbAsyncTask(1, loginResponse);
                                    StartAsyncTaskInParallel(poll);

                                    rating = new SaveDbAsyncTask(2, loginResponse);
                                    StartAsyncTaskInParallel(rating);

                                    feedback = new SaveDbAsyncTask(3, loginResponse);
                                    StartAsyncTaskInParallel(feedback);

                                    // Position 4 is the user/profile task. Any position other than
                                    // 0 to 4 saves nothing.
                                    user = new SaveDbAsyncTask(4, loginResponse);
                                    StartAsyncTaskInParallel(user);
                                } else {
                                    // A reply whose status is not "Success" forwards the server's
                                    // message with status "Failure", then sets the alarm.
                                    Log.e(TAG, " 2------- " + loginResponse.message);
                                    Intent intent = new Intent();
                                    intent.setAction(MY_ACTION);
                                    intent.setPackage(getPackageName());
                                    intent.putExtra("loginStatus" + getResources().getString(R.string.app_name), "Failure");
                                    intent.putExtra("loginResponse" + getResources().getString(R.string.app_name), loginResponse.message);
                                    sendBroadcast(intent);

                                    AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
                                    if (alarm != null) {
                                        Log.e("Alarm Receiver", "Cancelling alarm");
                                        alarm.SetAlarm(getApplicationContext(), false);
                                    }
                                }
                            } else {
                                Log.e(TAG, " 2------- null response");
                                Intent intent = new Intent();
                                intent.setAction(MY_ACTION);
                                intent.setPackage(getPackageName());
                                intent.putExtra("loginStatus" + getResources().getString(R.string.app_name), "Failure");
                                intent.putExtra("loginResponse" + getResources().getString(R.string.app_name), "Please try again.");
                                sendBroadcast(intent);

                                AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
                                if (alarm != null) {
                                    Log.e("Alarm Receiver", "Cancelling alarm");
                                    alarm.SetAlarm(getApplicationContext(), false);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Transport failure, for example no network or a non-2xx reply,
                            // reported below with status "Error".
                            Log.e(TAG, " 3------- " + error.getMessage());

                            AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
                            if (alarm != null) {
                                Log.e("Alarm Receiver", "Cancelling alarm");
                                alarm.SetAlarm(getApplicationContext(), false);
                            }

                            Intent intent = new Intent();
                            intent.setAction(MY_ACTION);
                            intent.setPackage(getPackageName());
                            // "Error" lets a receiver tell a failed request apart from a login
                            // refused by the server.
                            intent.putExtra("loginStatus" + getResources().getString(R.string.app_name), "Error");
                            intent.putExtra("loginResponse" + getResources().getString(R.string.app_name), "Please try again.");
                            sendBroadcast(intent);
                        }
                    });

            return null;
        }
    }

    /**
     * Each instance saves one group of tables chosen by position and, once its saves return, adds
     * one to the shared count; all five share the same loginResponse object.
     */
    public class SaveDbAsyncTask extends AsyncTask<Void, Void, Void> {

        int position = 0;
        LoginResponse loginResponse;

        public SaveDbAsyncTask(int position, LoginResponse loginResponse) {
            this.position = position;
            this.loginResponse = loginResponse;
        }

        @Override
        protected Void doInBackground(Void... params) {

            Log.e(TAG + " ASYNC", "POSITION -- " + position + " count -- " + count);

            // Groups by position: 0 likes and notifications, 1 polls and invitee notifications, 2
            // ratings, travel and events, 3 feedback and analytics, 4 profile, network, quizzes,
            // feedback-form times and favorites.
            if (position == 0) {
                saveLikes(loginResponse);
                saveNotifications(loginResponse.notifications);
            } else if (position == 1) {
                saveUserPolls(loginResponse);
                saveInvitee_notifications(loginResponse);
            } else if (position == 2) {
                saveRating(loginResponse);
                saveMyTravel(loginResponse);
                saveAllEvents(loginResponse);
            } else if (position == 3) {
                saveFeedback(loginResponse);
                saveAnalytics(loginResponse);

            } else if (position == 4) {

                // Joins the response's event ids with commas, for example ["12", "40"] gives
                // "12,40"; a null or empty list gives "", and the joined string goes on every
                // UserInfoDB row.
                String event_id = "";
                if (loginResponse.event_ids != null) {
                    for (String ids : loginResponse.event_ids) {

                        if (event_id.equals("")) {
                            event_id += ids;
                        } else {
                            event_id += "," + ids;
                        }
                    }
                }
                // One UserInfoDB row per profile entry; the QR code and profile picture are
                // downloaded here through saveImage, which blocks this task until each download
                // ends.
                if (loginResponse.my_profile != null && loginResponse.my_profile.size() > 0) {
                    Log.e(TAG + " ASYNC", "My profile Cnt-- " + loginResponse.my_profile.size());
                    for (MyprofileModel mp : loginResponse.my_profile) {
                        UserInfoDB userInfoDB;
                        userInfoDB = new UserInfoDB(event_id, mp.id, mp.event_name, mp.name_of_the_invitee,
                                mp.email, mp.company_name, mp.event_id, mp.designation, mp.mobile_no, mp.about,
                                mp.interested_topics, mp.twitter_id, mp.facebook_id, saveImage(mp.qr_code_url, "qrcode"),
                                saveImage(mp.profile_pic_url, "profilepic"), mp.invitee_status, mp.points, mp.rank,
                                mp.first_name, mp.last_name, mp.google_id, mp.linkedin_id, mp.instagram_id, mp.qr_code_updated_at, mp.profile_pic_updated_at);
                        // When the row's profile_pic_url is non-empty, url keeps the remote
                        // address from the response; otherwise url is set to "".
                        if (!userInfoDB.profile_pic_url.isEmpty()) {
                            userInfoDB.url = mp.profile_pic_url;
                        } else {
                            userInfoDB.url = "";
                        }
                        // An empty feedback_last_updated_at gives feedbackTime 0; any other value
                        // goes through getLongFromDate.
                        if (mp.feedback_last_updated_at.isEmpty()) {
                            userInfoDB.feedbackTime = Long.parseLong("0");
                        } else {
                            userInfoDB.feedbackTime = RegistrationIntentService.getLongFromDate(mp.feedback_last_updated_at);
                        }
                        // created_at is not among the constructor arguments, so it is set before
                        // save.
                        userInfoDB.created_at = mp.created_at;
                        userInfoDB.save();
                    }
                }

                Log.e(TAG + " ASYNC", "My network Cnt-- " + (loginResponse.my_network_invitee != null ? loginResponse.my_network_invitee.size() : 0));
                if (loginResponse.my_network_invitee != null && loginResponse.my_network_invitee.size() > 0) {
                    for (MyprofileModel mp : loginResponse.my_network_invitee) {
                        // Network invitees go into FavoriteInviteeDB with the same two image
                        // downloads; no existing row is looked up first.
                        FavoriteInviteeDB userInfoDB = new FavoriteInviteeDB(mp.id, mp.event_name, mp.name_of_the_invitee,
                                mp.email, mp.company_name, mp.event_id, mp.designation, mp.mobile_no, mp.about,
                                mp.interested_topics, mp.twitter_id, mp.facebook_id, saveImage(mp.qr_code_url, "qrcode"),
                                saveImage(mp.profile_pic_url, "profilepic"), mp.google_id, mp.linkedin_id, mp.first_name, mp.last_name, mp.instagram_id, mp.qr_code_updated_at, mp.profile_pic_updated_at);
                        userInfoDB.save();
                        Log.e(TAG + " ASYNC", "My network saved-- " + FavoriteInviteeDB.count(FavoriteInviteeDB.class, null, null));
                    }
                }

                // Each quiz answer becomes a new UserQuizDB row, again without looking for an
                // existing one.
                if (loginResponse.user_quizzes.size() > 0) {
                    for (UserQuiz uqz : loginResponse.user_quizzes) {
                        UserQuizDB db = new UserQuizDB(uqz.id, uqz.user_id, uqz.answer, uqz.quiz_id, uqz.created_at, uqz.updated_at, uqz.get_event_id);
                        db.save();
                        Log.e(TAG + " ASYNC", "UserQuiz saved-- " + UserQuizDB.count(UserQuizDB.class, null, null));
                    }
                }

                if (loginResponse.all_feedback_forms_last_updated_at.size() > 0) {
                    for (FeedbackFormUpdate fb : loginResponse.all_feedback_forms_last_updated_at) {
                        // One row per form and invitee pair; updateTime is the last_updated text
                        // turned into a long by getLongFromDate.
                        FeedbackFormUpdateDB d = new FeedbackFormUpdateDB(fb.feedback_form_id, fb.invitee_id);
                        d.updateTime = RegistrationIntentService.getLongFromDate(fb.last_updated);
                        d.save();
                        Log.e(TAG + " ASYNC", "FeedbackFormUpdate saved-- " + FeedbackFormUpdateDB.count(FeedbackFormUpdateDB.class, null, null));
                    }
                }

                Log.e(TAG + " ASYNC", "Favorite Cnt-- " + (loginResponse.favorites != null ? loginResponse.favorites.size() : 0));
                if (loginResponse.favorites != null && loginResponse.favorites.size() > 0) {
                    for (FavoriteResp mp : loginResponse.favorites) {
                        // Favorites are stored with the fixed values "active" and "false", the
                        // same pair getLikes uses for LikeDB rows.
                        UserFavoritesDB userInfoDB = new UserFavoritesDB(mp.invitee_id,
                                mp.favoritable_type, mp.favoritable_id, mp.event_id, "active",
                                "false", mp.id, mp.image_url);
                        userInfoDB.save();
                        Log.e(TAG + " ASYNC", "Favorite saved-- " + UserFavoritesDB.count(UserFavoritesDB.class, null, null));
                    }
                }
            }

            // all five save tasks have finished
            if (count.incrementAndGet() == 5) {

                Log.e(TAG + " ASYNC", "COUNT COMPLETE -- " + position + " count -- " + count);
                AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
                if (alarm != null) {
                    Log.e("Alarm Receiver", "Cancelling alarm");
                    // The success path also calls SetAlarm with false, the same as every failure
                    // path.
                    alarm.SetAlarm(getApplicationContext(), false);
                }
                Intent intent = new Intent();
                intent.setAction(MY_ACTION);
                intent.setPackage(getPackageName());
                intent.putExtra("loginStatus" + getResources().getString(R.string.app_name), "Success");
                intent.putExtra("loginResponse" + getResources().getString(R.string.app_name), loginResponse.message);
                sendBroadcast(intent);
            }
            return null;
        }
    }

    /**
     * Runs only when the session type is "multi event", ignoring case, and LOGIN_AFTER_SPLASH is
     * "yes"; any other pair leaves the events table untouched.
     */
    private void saveAllEvents(LoginResponse loginResponse) {
        Log.e("MultiEventData", "IN save all");
        if (sessionManager.getTYPE().equalsIgnoreCase("multi event") && sessionManager.getLOGIN_AFTER_SPLASH().equalsIgnoreCase("yes")) {

            List<MobileAppDB> list = MobileAppDB.listAll(MobileAppDB.class);
            Log.e("MultiEventData", " mobile app data size " + list.size());
            // The first MobileAppDB row decides: its allEventsListing must be exactly "no", and an
            // empty table or a null value skips the refresh.
            if (list.size() > 0 && list.get(0).allEventsListing != null && list.get(0).allEventsListing.equals("no")) {
                List<Event> eventList = loginResponse.all_events_data;
                Log.e("MultiEventData", " eventListResponse " + eventList.size());
                // The table is cleared only when the response has at least one event, so an empty
                // list keeps the events already stored.
                if (eventList.size() > 0) {
                    EventsDB.deleteAll(EventsDB.class);
                    saveEvent(eventList);
                }
            }
        }
    }

    /**
     * For each event, looks up a row by p_id; a match is updated in place and no match creates a
     * new row through createEvent.
     */
    private void saveEvent(List<Event> eventResponse) {
        Log.e("MultiEventData", "IN save ");
        if (eventResponse != null) {
            Log.e("MultiEventData", "Events" + eventResponse.size());
            if (eventResponse.size() > 0) {
                List<Event> events = eventResponse;
                EventsDB eventsDB;
                for (Event e : events) {

                    List<EventsDB> eventsDBList = EventsDB.find(EventsDB.class, "p_id=?", e.id);
                    if (eventsDBList != null) {
                        if (eventsDBList.size() > 0) {
                            Log.e("MultiEventData size:", "" + eventsDBList.size());
                            // The first match is reloaded by its row id and every field is then
                            // overwritten from the response.
                            eventsDB = EventsDB.findById(EventsDB.class, eventsDBList.get(0).id);

                            eventsDB.pId = Long.valueOf(e.id);
                            eventsDB.client_name = e.client_name;
                            eventsDB.business_unit = e.business_unit;
                            eventsDB.event_code = e.event_code;
                            eventsDB.event_name = e.event_name;
                            eventsDB.event_type = e.event_type;
                            eventsDB.cities = e.cities;
                            eventsDB.start_event_date = e.start_event_date;
                            eventsDB.end_event_date = e.end_event_date;
                            eventsDB.venues = e.venues;
                            eventsDB.event_admin_field = e.event_admin_field;
                            eventsDB.event_manager_field = e.event_manager_field;
                            eventsDB.event_executive_field = e.event_executive_field;
                            eventsDB.created_at = e.created_at;
                            eventsDB.updated_at = e.updated_at;
                            eventsDB.description = e.description;
                            eventsDB.display_type = e.display_type;
                            eventsDB.about = e.about;
                            eventsDB.theme_id = e.theme_id;
                            eventsDB.status = e.status;
                            eventsDB.loginAt = e.login_at;
                            eventsDB.rsvp = e.rsvp;
                            eventsDB.end_event_time = e.end_event_time;
                            eventsDB.start_event_time = e.start_event_time;
                            eventsDB.rsvp_message = e.rsvp_message;
                            eventsDB.countdown_ticker = e.countdown_ticker;
                            eventsDB.about_date = e.about_date;
                            eventsDB.eventCategory = e.event_category;
                            eventsDB.timezone = e.display_time_zone;
                            eventsDB.utcTime = e.event_start_time_in_utc;
                            eventsDB.setactivity = e.set_activity_feed_as_homepage;
                            eventsDB.show_social_feeds = e.show_social_feeds;
                            eventsDB.marketingApp = e.marketing_app;
                            eventsDB.homepageFeature = e.homepage_feature_name;

                            // A logo is downloaded again only when the stored update stamp differs
                            // from the response's; with equal stamps the stored file name is kept.
                            if (!eventsDB.logoupdate.equals(e.logo_updated_at)) {
                                eventsDB.logo_url = saveImage(e.logo_url, "EventLogo" + e.id);
                                eventsDB.logoupdate = e.logo_updated_at;
                            }
                            if (!eventsDB.insidelogoupadte.equals(e.inside_logo_updated_at)) {
                                eventsDB.inside_logo_url = saveImage(e.inside_logo_url, "EventILogo" + e.id);
                                eventsDB.insidelogoupadte = e.inside_logo_updated_at;
                            }
                            // The first footer check runs only when a stamp is already stored; the
                            // check after it runs whenever the response has both footer url and
                            // stamp, downloading again and overwriting both fields.
                            if (eventsDB.footerupdatedat != null) {

                                if (!eventsDB.footerupdatedat.equals(e.footer_image_updated_at)) {
                                    eventsDB.footerimageurl = saveImage(e.footer_image_url, "EventLogo" + e.id);
                                    eventsDB.footerupdatedat = e.footer_image_updated_at;
                                }
                            }
                            if (e.footer_image_url != null && e.footer_image_updated_at != null) {
                                eventsDB.footerimageurl = saveImage(e.footer_image_url, "EventLogo" + e.id);
                                eventsDB.footerupdatedat = e.footer_image_updated_at;
                            }
                            Log.e("Footer Image--", "" + eventsDB.footerimageurl);
                            eventsDB.save();
                            Log.e("MultiEventData ", "EventData Updated" + EventsDB.count(EventsDB.class, null, null));
                        } else {
                            Log.e("MultiEventData Result: ", "Size 0");
                            // With no matching row, a new row is built and saved, which downloads
                            // all three images.
                            eventsDB = createEvent(e);
                            eventsDB.save();
                            Log.e("MultiEventData Be4 save", "--" + eventsDB.eventCategory + "--" + eventsDB.id + "--" + eventsDB.timezone);
                            Log.e("MultiEventData Saved", "" + EventsDB.count(EventsDB.class, null, null));
                        }
                    } else {
                        Log.e("MultiEventData Result: ", "Null");
                        // A null result from find takes the same insert path as an empty one.
                        eventsDB = createEvent(e);
                        eventsDB.save();
                        Log.e("MultiEventData Be4 save", "--" + eventsDB.eventCategory + "--" + eventsDB.id + "--" + eventsDB.timezone);
                        Log.e("MultiEventData  Saved", "" + EventsDB.count(EventsDB.class, null, null));
                    }
                }
            }
        }
    }

    /**
     * Builds a new EventsDB row and downloads the logo, inside logo and footer while building it;
     * marketingApp is not among the constructor arguments, so it is set afterwards.
     */
    private EventsDB createEvent(Event e) {

        Log.e("MultiEventData  ", "EventData Id::" + e.id);
        Log.e("MultiEventData", "EventData INSIDEDB" + e.inside_logo_url);
        Log.e("MultiEventData", "EventData INSIDEDB" + e.logo_url);
        Log.e("MultiEventData", "EventData event loginat" + e.login_at);
        EventsDB eventsDB = new EventsDB(Long.valueOf(e.id), e.client_name, e.business_unit, e.event_code, e.event_name,
                e.event_type, e.cities, e.start_event_date, e.end_event_date, e.venues, e.event_admin_field, e.event_manager_field,
                e.event_executive_field, e.created_at, e.updated_at, e.description, saveImage(e.logo_url, "EventLogo" + e.id), e.display_type,
                saveImage(e.inside_logo_url, "EventILogo" + e.id), e.about, e.theme_id, e.status, e.login_at, e.rsvp, e.start_event_time, e.end_event_time,
                e.rsvp_message, e.countdown_ticker, e.inside_logo_url, e.about_date, e.event_category, e.display_time_zone, e.event_start_time_in_utc, e.set_activity_feed_as_homepage,
                e.show_social_feeds, e.logo_updated_at, e.inside_logo_updated_at, saveImage(e.footer_image_url, "Footer" + e.id), e.footer_image_updated_at, e.homepage_feature_name);
        eventsDB.marketingApp = e.marketing_app;
        return eventsDB;
    }


    /**
     * Downloads an image and stores it as a PNG, returning only the file name and not the full
     * path; a null url, an empty url or one containing "missing.png" returns "" with no network
     * call.
     */
    public String saveImage(String myUrl, String name) {
        Bitmap bmp;
        String formattedDate = "";
        if (myUrl != null) {
            if (!myUrl.equals("")) {
                if (!myUrl.contains("missing.png")) {
                    try {
                        URL url = new URL(myUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        bmp = BitmapFactory.decodeStream(input);
                        // The folder comes from getDir and is created with mkdirs the first time
                        // it is missing.
                        SDCardRoot = getDir(context);
                        if (!SDCardRoot.exists()) {
                            SDCardRoot.mkdirs();
                            System.out.println("In Brightvale::  Directory Created");
                        }
                        Calendar c = Calendar.getInstance();
                        System.out.println("In Brightvale:: Current time => " + c.getTime());
                        Date date = c.getTime();
                        // The current time in milliseconds is added to the name so each download
                        // gets its own file, for example name "qrcode" at 1234567 ms gives
                        // "qrcode1234567.png"; files from earlier downloads stay in place.
                        formattedDate = date.getTime() + "";
                        path = new File(SDCardRoot, "/" + name + formattedDate + ".png");
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(path.getPath());
                            // Quality 100 has no effect for PNG, which is always stored without
                            // loss.
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("In Brightvale::  First Exception " + myUrl);
                        } finally {
                            // The stream is closed in finally whether or not compress threw.
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                System.out.println("In Brightvale::  First IO Exception " + myUrl);
                            }
                        }
                        Log.e("PATH", "" + path.getPath());
                        System.out.println("In Brightvale::  File Saved :: Path:: " + path.getPath());
                        // This name is returned even when the compress step failed, since that
                        // exception is caught inside the inner try.
                        return name + formattedDate + ".png";
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        System.out.println("In Brightvale::  Malformed Exception");
                        path = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        System.out.println("In Brightvale::  2nd IO Exception " + myUrl);
                    }
                    // After an IOException, path keeps the value it already had; if non-null the
                    // result is name + formattedDate + ".png", where formattedDate is "" when the
                    // failure came before the time step.
                    if (path != null) {
                        return name + formattedDate + ".png";
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Uses <external storage>/<app_name>/.thumbnails/ when external storage is mounted, otherwise
     * <files dir>/<app_name>/.thumbnails/; only the File object is built here, nothing is created.
     */
    public File getDir(Context context) {

        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = new File(Environment.getExternalStorageDirectory(),
                    "/" + getResources().getString(R.string.app_name) + "/.thumbnails/");
        } else {
            File m_applicationDir = new File("" + context.getFilesDir());
            sdDir = new File(m_applicationDir + "/" + getResources().getString(R.string.app_name) + "/.thumbnails/");
        }
        return sdDir;
    }

    /**
     * Matches rows on note_id; an existing row only gets its open and unread values updated, and a
     * new id is inserted through getInvitee_notifications.
     */
    private void saveInvitee_notifications(LoginResponse data) {
        if (data.invitee_notifications != null) {
            Log.e("InviteeNtfcatns Size", "--" + data.invitee_notifications.size() + "--");
            if (data.invitee_notifications.size() > 0) {
                List<InviteeNotifications> events = data.invitee_notifications;
                for (InviteeNotifications c : events) {
                    List<InviteeNotificationsDB> list = InviteeNotificationsDB.find(InviteeNotificationsDB.class,
                            "note_id=?", c.id);

                    if (list != null) {
                        if (list.size() > 0) {
                            InviteeNotificationsDB upd = InviteeNotificationsDB.findById(InviteeNotificationsDB.class, list.get(0).id);
                            // findById can return null if the row vanished after find, in which
                            // case this entry is skipped.
                            if (upd != null) {
                                upd.open = c.open;
                                upd.unread = c.unread;

                                upd.save();
                                Log.e("InviteeNtfcatns Updated", InviteeNotificationsDB.count(InviteeNotificationsDB.class, null, null) + "");
                            }
                        } else {
                            Log.e("InviteeNtfcatns Res", "Size > 0");
                            getInvitee_notifications(c).save();
                            Log.e("Saved", InviteeNotificationsDB.count(InviteeNotificationsDB.class, null, null) + "");
                        }
                    } else {
                        Log.e("InviteeNtfcatns Res", "Null");
                        getInvitee_notifications(c).save();
                        Log.e("InviteeNtfcatns Saved", InviteeNotificationsDB.count(InviteeNotificationsDB.class, null, null) + "");
                    }
                }
            }
        }
    }

    private InviteeNotificationsDB getInvitee_notifications(InviteeNotifications c) {
        return new InviteeNotificationsDB(c.id, c.unread, c.open, c.invitee_id, c.notification_id, c.created_at, c.updated_at, c.event_id);
    }

    /**
     * Matches on lik_id; an existing row is deleted and replaced by a fresh one, so its local
     * status fields go back to "active" and "false".
     */
    private void saveLikes(LoginResponse data) {
        Log.e(TAG + "_ASYNC", "LIKES");
        if (data.likes != null && data.likes.size() > 0) {
            List<Likes> events = data.likes;
            for (Likes c : events) {

                // Only the first matching row is replaced; further rows with the same lik_id stay.
                List<LikeDB> list = LikeDB.find(LikeDB.class, "lik_id=?", c.id);

                if (list != null) {
                    if (list.size() > 0) {

                        LikeDB upd = LikeDB.findById(LikeDB.class, list.get(0).id);
                        upd.delete();
                        getLikes(c).save();
                        Log.e("Likes Updated", LikeDB.count(LikeDB.class, null, null) + "");
                    } else {
                        Log.e("Likes Res", "Size > 0");
                        getLikes(c).save();
                        Log.e("Saved", LikeDB.count(LikeDB.class, null, null) + "");
                    }
                } else {
                    Log.e("Likes Res", "Null");
                    getLikes(c).save();
                    Log.e("Likes Saved", LikeDB.count(LikeDB.class, null, null) + "");
                }
            }
        }
    }

    private LikeDB getLikes(Likes c) {
        Log.e("Likes::", "-" + c.id);
        LikeDB db = new LikeDB(c.id, c.likable_id, c.likable_type, c.user_id, c.created_at, c.updated_at, "active", "false");
        return db;

    }

    /**
     * Matches on note_id; an existing row has every field overwritten in place, keeping its row
     * id, while a new id gets a row from getnotification.
     */
    private void saveNotifications(List<Notifications> noti) {
        if (noti != null) {
            Log.e("notifications - ", "" + noti.size());
            if (noti.size() > 0) {
                List<Notifications> events = noti;
                for (Notifications c : events) {

                    List<NotificationsDB> list = NotificationsDB.find(NotificationsDB.class,
                            "note_id=?", c.id);
                    if (list != null) {
                        if (list.size() > 0) {
                            NotificationsDB t = NotificationsDB.findById(NotificationsDB.class, list.get(0).id);
                            t.noteId = c.id;
                            t.description = c.description;
                            t.page = c.page;
                            t.page_id = c.page_id;
                            t.created_at = c.created_at;
                            t.updated_at = c.updated_at;
                            t.unread = c.unread;
                            t.open = c.open;
                            // status is cleared to "" on each update.
                            t.status = "";
                            t.formatted_push_datetime = c.formatted_push_datetime_with_event_timezone;
                            // type is "All" only when get_invitee_ids equals "All" exactly; any
                            // other value gives "Group".
                            if (c.get_invitee_ids.equals("All")) {
                                t.type = "All";
                            } else {
                                t.type = "Group";
                            }

                            // The trailing Z is matched as a plain letter and the zone is set to
                            // the device's, so a time such as 10:00:00.000Z is read as 10:00
                            // device time; a failed parse leaves pushTime unchanged.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            Calendar c1 = Calendar.getInstance();
                            sdf.setTimeZone(c1.getTimeZone());
                            try {
                                Date date = sdf.parse(c.created_at);
                                t.pushTime = date.getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            t.save();
                            Log.e("notifications Updated", NotificationsDB.count(NotificationsDB.class, null, null) + "");
                        } else {
                            Log.e("notifications Res", "Size > 0");
                            getnotification(c).save();
                            Log.e("Saved", NotificationsDB.count(NotificationsDB.class, null, null) + "");
                        }
                    } else {
                        Log.e("notifications Res", "Null");
                        getnotification(c).save();
                        Log.e("Saved", NotificationsDB.count(NotificationsDB.class, null, null) + "");
                    }
                }
            }

        }
    }

    /**
     * Builds a new row; pushTime comes from created_at, not push_datetime, using the same
     * device-time parse as the update path.
     */
    private NotificationsDB getnotification(Notifications n) {
        NotificationsDB note = new NotificationsDB(n.id, n.description, n.page, n.page_id, n.push_datetime, n.created_at, n.updated_at, n.unread, n.open, n.formatted_push_datetime_with_event_timezone);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Calendar c1 = Calendar.getInstance();
        sdf.setTimeZone(c1.getTimeZone());
        try {
            Date date = sdf.parse(n.created_at);
            note.pushTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        note.eventId = n.event_id;
        // Same All or Group rule as the update path in saveNotifications.
        if (n.get_invitee_ids.equals("All")) {
            note.type = "All";
        } else {
            note.type = "Group";
        }

        return note;
    }

    /**
     * Matches on user_poll_id; a matching row is deleted and a fresh row inserted, and a new id is
     * simply inserted.
     */
    public void saveUserPolls(LoginResponse data) {
        Log.e(TAG + "_ASYNC", "POLL");
        if (data.user_polls != null) {
            Log.e("userpolls", "" + data.user_polls.size());
            if (data.user_polls.size() > 0) {
                List<UserPolls> events = data.user_polls;
                for (UserPolls up : events) {
                    List<UserPollDB> list = UserPollDB.find(UserPollDB.class, "user_poll_id=?", up.id);
                    if (list != null) {
                        if (list.size() > 0) {
                            UserPollDB upd = UserPollDB.findById(UserPollDB.class, list.get(0).id);
                            upd.delete();
                            getUserPolls(up).save();
                            Log.e("userpolls Updated", UserPollDB.count(UserPollDB.class, null, null) + "");
                        } else {
                            Log.e("userpolls Res", "Size > 0");
                            getUserPolls(up).save();
                            Log.e("Saved", UserPollDB.count(UserPollDB.class, null, null) + "");
                        }
                    } else {
                        Log.e("userpolls Res", "Null");
                        getUserPolls(up).save();
                        Log.e("userpolls Saved", UserPollDB.count(UserPollDB.class, null, null) + "");
                    }
                }
            }
        }
    }

    private UserPollDB getUserPolls(UserPolls up) {
        Log.e("PollDB::", "-" + up.id);
        UserPollDB db = new UserPollDB(up.id, up.user_id, up.poll_id, up.answer, up.created_at, up.updated_at);
        return db;
    }

    /**
     * Matches on rat_id with the same delete-then-insert rule as polls, so stored ratings follow
     * the server copy.
     */
    public void saveRating(LoginResponse data) {
        Log.e(TAG + "_ASYNC", "RATING");
        if (data.ratings != null) {
            Log.e("Ratings", "" + data.ratings.size());
            if (data.ratings.size() > 0) {
                List<Rating> events = data.ratings;
                for (Rating up : events) {
                    List<RatesDB> list = RatesDB.find(RatesDB.class, "rat_id=?", up.id);
                    if (list != null) {
                        if (list.size() > 0) {
                            RatesDB upd = RatesDB.findById(RatesDB.class, list.get(0).id);
                            upd.delete();
                            getRating(up).save();
                            Log.e("Ratings Updated", RatesDB.count(RatesDB.class, null, null) + "");
                        } else {
                            Log.e("Ratings Res", "Size > 0");
                            getRating(up).save();
                            Log.e("Ratings Saved", RatesDB.count(RatesDB.class, null, null) + "");
                        }
                    } else {
                        Log.e("Ratings Res", "Null");
                        getRating(up).save();
                        Log.e("Ratings Saved", RatesDB.count(RatesDB.class, null, null) + "");
                    }
                }
            }
        }
    }

    private RatesDB getRating(Rating r) {
        Log.e("RatesDB::", "-" + r.id);
        RatesDB db = new RatesDB(r.id, r.ratable_id, r.ratable_type, r.rated_by, r.rating, r.out_of, r.comments, r.created_at, r.updated_at);
        return db;
    }

    /**
     * Matches on travel_id; each entry ends up as a new row built by getMyTravel, after deleting
     * the first match if there is one.
     */
    public void saveMyTravel(LoginResponse data) {
        Log.e(TAG + "_ASYNC", "MyTravel");
        if (data.my_travels != null) {
            Log.e("my_travels", "" + data.my_travels.size());
            if (data.my_travels.size() > 0) {
                List<MyTravel> events = data.my_travels;
                for (MyTravel up : events) {
                    List<MyTravelDB> list = MyTravelDB.find(MyTravelDB.class, "travel_id=?", up.id);
                    if (list != null) {
                        if (list.size() > 0) {
                            MyTravelDB upd = MyTravelDB.findById(MyTravelDB.class, list.get(0).id);
                            upd.delete();
                            getMyTravel(up).save();
                            Log.e("MyTravels Updated", MyTravelDB.count(MyTravelDB.class, null, null) + "");
                        } else {
                            Log.e("MyTravels Res", "Size > 0");
                            getMyTravel(up).save();
                            Log.e("MyTravels Saved", MyTravelDB.count(MyTravelDB.class, null, null) + "");
                        }
                    } else {
                        Log.e("MyTravels Res", "Null");
                        getMyTravel(up).save();
                        Log.e("MyTravels Saved", MyTravelDB.count(MyTravelDB.class, null, null) + "");
                    }
                }
            }
        }
    }

    /**
     * Copies each of the five attachments only as a pair: the name and url are both copied when
     * both are non-empty, for example name "a.pdf" with an empty url leaves that slot at its
     * default.
     */
    private MyTravelDB getMyTravel(MyTravel t) {
        Log.e("MyTravelDB::", "-" + t.id);
        MyTravelDB db = new MyTravelDB(t.id, t.invitee_id, t.event_id, t.comment_box);
        if (!t.attach_file_1_name.isEmpty() && !t.attached_url.isEmpty()) {
            db.attach_file_1_name = t.attach_file_1_name;
            db.attached_url = t.attached_url;
        }
        if (!t.attach_file_2_name.isEmpty() && !t.attached_url_2.isEmpty()) {
            db.attach_file_2_name = t.attach_file_2_name;
            db.attached_url_2 = t.attached_url_2;
        }
        if (!t.attach_file_3_name.isEmpty() && !t.attached_url_3.isEmpty()) {
            db.attach_file_3_name = t.attach_file_3_name;
            db.attached_url_3 = t.attached_url_3;
        }
        if (!t.attach_file_4_name.isEmpty() && !t.attached_url_4.isEmpty()) {
            db.attach_file_4_name = t.attach_file_4_name;
            db.attached_url_4 = t.attached_url_4;
        }
        if (!t.attach_file_5_name.isEmpty() && !t.attached_url_5.isEmpty()) {
            db.attach_file_5_name = t.attach_file_5_name;
            db.attached_url_5 = t.attached_url_5;
        }
        return db;
    }

    /**
     * Matches on user_feedback_id and replaces the first match with a fresh row, or inserts when
     * none exists.
     */
    public void saveFeedback(LoginResponse data) {
        Log.e(TAG + "_ASYNC", " FEEDBACK");
        if (data.user_feedbacks != null) {
            Log.e("user_feedbacks", "" + data.user_feedbacks.size());
            if (data.user_feedbacks.size() > 0) {
                List<FeedbackItem> events = data.user_feedbacks;
                for (FeedbackItem up : events) {
                    List<UserFeedbacksDB> list = UserFeedbacksDB.find(UserFeedbacksDB.class, "user_feedback_id=?", up.id);
                    if (list != null) {
                        if (list.size() > 0) {
                            UserFeedbacksDB upd = UserFeedbacksDB.findById(UserFeedbacksDB.class, list.get(0).id);
                            upd.delete();
                            getFeedback(up).save();
                            Log.e("user_feedbacks Updated", UserFeedbacksDB.count(UserFeedbacksDB.class, null, null) + "");
                        } else {
                            Log.e("user_feedbacks Res", "Size > 0");
                            getFeedback(up).save();
                            Log.e("user_feedbacks Saved", UserFeedbacksDB.count(UserFeedbacksDB.class, null, null) + "");
                        }
                    } else {
                        Log.e("user_feedbacks Res", "Null");
                        getFeedback(up).save();
                        Log.e("user_feedbacks Saved", UserFeedbacksDB.count(UserFeedbacksDB.class, null, null) + "");
                    }
                }
            }
        }
    }

    private UserFeedbacksDB getFeedback(FeedbackItem r) {
        Log.e("FeedbacksDB::", "-" + r.id);
        UserFeedbacksDB db = new UserFeedbacksDB(r.id, r.feedback_id, r.user_id, r.answer, r.description, r.get_event_id, r.feedback_form_id);
        return db;
    }

    /**
     * Matches on analytical_id with the same replace-or-insert rule; points and platform are
     * copied from the server as they arrive.
     */
    public void saveAnalytics(LoginResponse data) {
        Log.e(TAG + "_ASYNC", " ANALYTICS");
        if (data.analytics != null) {
            Log.e("uanalytics", "" + data.analytics.size());
            if (data.analytics.size() > 0) {
                List<AnalyticsNew> events = data.analytics;
                for (AnalyticsNew up : events) {
                    List<AnalyticsDB> list = AnalyticsDB.find(AnalyticsDB.class, "analytical_id=?", up.id);
                    if (list != null) {
                        if (list.size() > 0) {
                            AnalyticsDB upd = AnalyticsDB.findById(AnalyticsDB.class, list.get(0).id);
                            upd.delete();
                            getAnalytics(up).save();
                            Log.e("analytics Updated", AnalyticsDB.count(AnalyticsDB.class, null, null) + "");
                        } else {
                            Log.e("analytics Res", "Size > 0");
                            getAnalytics(up).save();
                            Log.e("analytics Saved", AnalyticsDB.count(AnalyticsDB.class, null, null) + "");
                        }
                    } else {
                        Log.e("analytics Res", "Null");
                        getAnalytics(up).save();
                        Log.e("analytics Saved", AnalyticsDB.count(AnalyticsDB.class, null, null) + "");
                    }
                }
            }
        }
    }

    private AnalyticsDB getAnalytics(AnalyticsNew r) {
        Log.e("AnalyticsDB::", "-" + r.id);
        AnalyticsDB db = new AnalyticsDB(r.id, r.viewable_type, r.viewable_id, r.action, r.invitee_id, r.event_id, r.created_at, r.updated_at, r.platform, r.points);
        return db;
    }

    /**
     * executeOnExecutor exists only from Honeycomb on; older versions fall back to execute(), and
     * TargetApi lets the call compile against the lower minimum level.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(SaveDbAsyncTask task) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

}
