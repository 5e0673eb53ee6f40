/*
 * Shows the profile of one event attendee and lets the signed-in user mark or unmark that person
 * as a favourite, asking for a login first when the event requires it. onCreateView reads the
 * event, theme and person ids and starts ConfigurationTask. Its onPostExecute starts ShowDataTask,
 * which picks one of three sources: the local UserInfoDB row (getUserFromDB), a cached
 * FavoriteInviteeDB row (getInfoFromDB), or the server (getInvitees, then displayInvitee). The
 * background tasks fill manageInviteeDB (which profile fields may be shown) and the theme t, and
 * every rendering path and popup reads them. Favourite state lives in isFavorite and favDB, and
 * login finishes asynchronously through LoginReceiver or onActivityResult.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.APIModel.FavoriteResp;
import com.quarafen.C4IOconclave.APIModel.InviteesModel;
import com.quarafen.C4IOconclave.BCCMEvent.Model.MyprofileModel;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.FavoriteInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Login.LoginActivity;
import com.quarafen.C4IOconclave.Login.LoginService;
import com.quarafen.C4IOconclave.Login.SocialLoginActivity;
import com.quarafen.C4IOconclave.Model.LoginResponse;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * The fragment expects the host activity's intent to carry "EventsDB Id" and "Theme Id" extras,
 * and its arguments to carry "userId", "scanQR" and "title". ConfigurationTask uses these to look
 * up the event row and the theme row, and then reads the first result of each query.
 */
public class MyNetworksDetailsFragment extends BaseFragment {

    /**
     * Set to true only by ConfigurationTask, when the event has an active "leaderboard" icon. When
     * true, saving a favourite, a favourite returned by a QR scan, or a new user's login each show
     * a points toast.
     */
    public boolean isLeaderBoard = false;

    TextView contact;
    RelativeLayout rl_main, google_plus_details, linkedin_details;
    SessionManager sessionManager;
    RestAdapter restAdapter;
    ListView list;
    /**
     * event_id and theme_id come from the activity intent. userId is the profile being viewed,
     * scanQR is sent to the invitees API as its QR flag, and title becomes the heading text in
     * ConfigurationTask.onPostExecute.
     */
    String theme_id, event_id, userId, scanQR, title;
    TextView faq_text, description, email_id, twitter, instagram_id, facebook, txtGooglePLus, txtLinkedIn, name, designation, company_name;
    TextView logout, default_text;
    SimpleDraweeView bg;
    AlertDialog dialog;
    ImageView logo, favorite;
    /**
     * progress is first bound to the fragment layout's spinner. showPopUp(Activity) rebinds it to
     * the login dialog's spinner, so after that popup has opened, getInvitees and the network
     * checks show and hide the dialog's view instead.
     */
    ProgressBarCircle progress, progress1;
    ImageView user_profile, msgIcon, callIcon;
    private API api;
    RelativeLayout logoutLay;
    //Available Fav
    boolean isFavorite = false;
    /**
     * Holds the favourite row for this person and the current user. checkFav or saveFavorite set
     * it, and performAction soft-deletes it when the user unfavourites.
     */
    UserFavoritesDB favDB;
    FavoriteInviteeDB favoriteInviteeDB;
    /**
     * Makes LoginReceiver handle only one successful login broadcast. It is set before the status
     * is checked and reset to false only when the login fails, so a failed attempt can be retried.
     */
    boolean loggedIn = false;
    /**
     * Created at most once per fragment, the first time the popup's login button is pressed.
     * receiverContext keeps the activity it was registered on, so onDestroy can unregister it from
     * that same context.
     */
    private LoginReceiver loginReceiver;
    private Context receiverContext;
    /**
     * Marks that callIntent launched SocialLoginActivity. onActivityResult acts on request code 2
     * only while this is true, and clears it once a LinkedIn or successful result is handled.
     */
    boolean isSocial = false;
    /**
     * Per-event display settings. Its first_name, last_name, designation, email and company_name
     * fields each hold the string "true" when that field may be shown. ConfigurationTask fills it
     * before any rendering method runs, and uses all "true" when the event has no row.
     */
    ManageInviteeDB manageInviteeDB;
    List<ManageInviteeDB> manageInviteeDBList2;
    /**
     * Passed to ConversationImageActivity when the picture is tapped. type is "uri" when url is a
     * file name saved locally, "url" when it is a remote address. Both stay "" when there is no
     * picture.
     */
    String url = "", type = "";
    /**
     * References to the running background tasks, so that a restart can cancel an old run and
     * onDestroyView can stop both before their onPostExecute touches views that are gone.
     */
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;
    ProgressBarCircle progressDBLoad = null;
    /**
     * Storage for downloaded images
     */
    File path, SDCardRoot;
    /**
     * Theme row loaded by ConfigurationTask. Its colour strings go through Color.parseColor here,
     * in the notes popup and in the forgot-password popups, so every path that uses it must run
     * after that task's doInBackground.
     */
    ThemesDB t;

    /**
     * The layout is inflated with rl_main hidden, ids are read, and ConfigurationTask is started.
     * The content becomes visible only when one of the rendering methods finishes. The click
     * listeners are attached right away, but they depend on state that the tasks fill in later.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mynetwork_details, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        // The ids are taken from the host activity's intent, not from the fragment arguments, so
        // every instance of this fragment in one activity shares the same event and theme.
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");

        sessionManager = new SessionManager(getActivity());
        sessionManager.setIsConvo(false);

        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);

        favorite = (ImageView) v.findViewById(R.id.favorite);
        user_profile = (ImageView) v.findViewById(R.id.user_profile);
        logoutLay = (RelativeLayout) getActivity().findViewById(R.id.logoutLay);
        logout = (TextView) getActivity().findViewById(R.id.logout);
        msgIcon = (ImageView) v.findViewById(R.id.msgIcon);
        callIcon = (ImageView) v.findViewById(R.id.callicon);

        rl_main = (RelativeLayout) v.findViewById(R.id.rel_main);

        linkedin_details = (RelativeLayout) v.findViewById(R.id.linkedin_details);
        google_plus_details = (RelativeLayout) v.findViewById(R.id.google_plus_details);

        description = (TextView) v.findViewById(R.id.description);
        company_name = (TextView) v.findViewById(R.id.company_name);
        designation = (TextView) v.findViewById(R.id.designation);
        name = (TextView) v.findViewById(R.id.name);
        default_text = (TextView) v.findViewById(R.id.default_text);
        faq_text = (TextView) v.findViewById(R.id.faq_text);
        email_id = (TextView) v.findViewById(R.id.email_id);
        contact = (TextView) v.findViewById(R.id.contact);
        twitter = (TextView) v.findViewById(R.id.twitter);
        facebook = (TextView) v.findViewById(R.id.facebook);
        txtGooglePLus = (TextView) v.findViewById(R.id.googlePlus);
        txtLinkedIn = (TextView) v.findViewById(R.id.linkedin);
        instagram_id = (TextView) v.findViewById(R.id.instagram_id);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        // Stays hidden until getInfoFromDB, getUserFromDB or a successful getInvitees makes it
        // visible. It is hidden again when the server rejects the request.
        rl_main.setVisibility(View.GONE);

        // With no arguments, getArguments returns null and the NullPointerException is swallowed,
        // which leaves userId, scanQR and title null.
        try {
            Bundle bundle = this.getArguments();
            userId = bundle.getString("userId");
            scanQR = bundle.getString("scanQR");
            title = bundle.getString("title");
            Log.e("userId", "" + userId);
            Log.e("scanQR", "" + scanQR);
        } catch (NullPointerException e) {
        }

        // Lifts the StrictMode limits on the main thread for the rest of the process. saveImage
        // opens a blocking HttpURLConnection from the Retrofit success callback, and without this
        // policy that connection would be refused on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        theme_id = intent.getStringExtra("Theme Id");
        Log.e("Id Extra::", event_id);

        logo = (ImageView) v.findViewById(R.id.logo);
        // Builds the Retrofit client against the base_url string resource with full request
        // logging. The api created from it is what getInvitees calls.
        restAdapter = new RestAdapter.Builder().setEndpoint(getResources().getString(R.string.base_url)).setClient(new OkClient()).setLogLevel(RestAdapter.LogLevel.FULL).build();
        api = restAdapter.create(API.class);
        // Fields survive when the view is recreated, so a task from an earlier onCreateView on
        // this instance is cancelled before a new one starts.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // Tapping the heart first decides whether a login is needed. A login is asked for only
        // when the session has neither key nor token and the event has a "Before Interaction"
        // login record. Otherwise the favourite is toggled at once.
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sessionManager.getKEY().isEmpty()
                        && sessionManager.getAuthenticationToken().isEmpty()) {
                    // Looks for an EventsDB row for this event whose login_at is "Before
                    // Interaction". Any match means the event wants users to sign in before they
                    // interact, so the login popup opens instead of toggling.
                    List<EventsDB> logInDB = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", event_id);
                    Log.e("In Profile::", "Not Logged In");
                    Log.e("In Profile::", "Size of Before Interaction" + logInDB.size());
                    if (logInDB.size() > 0) {
                        showPopUp(getActivity());
                    } else {
                        performAction();
                    }

                } else {
                    //Already logged In
                    performAction();
                }

            }
        });

        // Opens the full-size picture viewer with whatever url and type the last rendering method
        // stored. When no picture was found, both extras are empty strings.
        user_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConversationImageActivity.class);
                intent.putExtra("imageUrl", url);
                intent.putExtra("type", type);
                getActivity().startActivity(intent);

            }
        });

        google_plus_details.setVisibility(View.VISIBLE);
        linkedin_details.setVisibility(View.VISIBLE);

        return v;
    }

    /**
     * The receiver was registered on the activity captured in receiverContext, not on this
     * fragment, so it is unregistered from that context here. Nulling it lets a later login
     * register a fresh one.
     */
    @Override
    public void onDestroy() {
        if (loginReceiver != null) {
            receiverContext.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * cancel(true) interrupts a running doInBackground, and a cancelled AsyncTask runs onCancelled
     * instead of onPostExecute. That keeps both tasks from writing to views after the view
     * hierarchy is gone. Finished tasks are simply dropped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }

        if (showDataTask != null) {
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
    }

    /**
     * Method to check invitee's from DB .- is data present in DB?
     */
    private void checkForOther() {

        // A cached FavoriteInviteeDB row for the viewed user id is used as is. Only when none
        // exists and the device reports a connection does getInvitees fetch the profile. Offline,
        // an error dialog appears and the internet message is shown in default_text.
        List<FavoriteInviteeDB> db = FavoriteInviteeDB.find(FavoriteInviteeDB.class, "user_id=?", userId);
        if (db.size() > 0) {
            getInfoFromDB(db);
        } else {
            Log.e("Invitee called..", "Data not found.");

            InternetConnectionDetector icd = new InternetConnectionDetector(getActivity());
            if (icd.isConnectingToInternet()) {
                getInvitees(scanQR);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getResources().getString(R.string.no_internet_connection))
                        .setContentText(getResources().getString(R.string.internet_message))
                        .show();
                default_text.setText(getResources().getString(R.string.internet_message));
                default_text.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Whether fav or not ,
     * default that is in case of null data.
     */
    private void checkFav() {
        // Looks for a row where this user has favourited the viewed person and deleted is "false".
        // If one exists, the heart turns green and favDB points at it. Otherwise the plain heart
        // is drawn, and isFavorite keeps whatever value it already had.
        List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND invitee_id=? AND deleted=?",
                "Invitee", userId, sessionManager.getUserId(), "false");

        Log.e("Size of Fav Query:: ", "-- " + dbs.size());
        if (dbs.size() > 0) {
            isFavorite = true;
            favDB = dbs.get(0);

            CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.ic_love_green, favorite, CommonData.noPlaceholder());
        } else {
            CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.ic_love, favorite, CommonData.noPlaceholder());
        }

    }

    /**
     * Toggles the favourite. When isFavorite is false a new row is saved. When it is true, favDB
     * is marked deleted and saved again, so the row stays in the table with deleted "true", which
     * checkFav's query skips. Either way the alarms are reset afterwards.
     */
    private void performAction() {
        if (!isFavorite) {
            //not fav
            saveFavorite();
        } else {
            favDB.deleted = "true";
            favDB.save();

            isFavorite = false;
            CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.ic_love, favorite, CommonData.noPlaceholder());

            try {
                // Any exception from resetting the alarms is only printed, so the favourite change
                // that has already been saved stands.
                AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveFavorite() {
        // The new row starts with status "Pending" and deleted "false". The favourites that
        // getInvitees stores from the server use status "active" instead.
        UserFavoritesDB db = new UserFavoritesDB(sessionManager.getUserId(), "Invitee", userId, event_id, "Pending", "false");

        db.save();
        // The query is run again so that favDB refers to a stored row. If earlier pending rows
        // exist for the same pair, get(0) returns whichever row the query lists first.
        List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND invitee_id=? AND status=? AND deleted=?",
                "Invitee", userId, sessionManager.getUserId(), "Pending", "false");
        favDB = dbs.get(0);
        isFavorite = true;
        CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.ic_love_green, favorite, CommonData.noPlaceholder());

        if (isLeaderBoard) {
            Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
        }

        try {
            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the login dialog, which offers email and password, optional social buttons, and a
     * close corner. The dialog is kept in the dialog field so that LoginReceiver and
     * onActivityResult can close it. Its size is set after it is shown.
     */
    public void showPopUp(final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.activity_login_popupscreen, null);

        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(v);

        final EditText edt_email = (EditText) v.findViewById(R.id.edt_email);
        final EditText edt_password = (EditText) v.findViewById(R.id.edt_password);
        ImageView img_corner = (ImageView) v.findViewById(R.id.img_corner);
        final InternetConnectionDetector icd = new InternetConnectionDetector(activity);
        progress1 = (ProgressBarCircle) v.findViewById(R.id.progress);
        Button loginGoogle = (Button) v.findViewById(R.id.loginGoogle);
        Button loginLinkedin = (Button) v.findViewById(R.id.loginLinkedin);
        Button loginFacebook = (Button) v.findViewById(R.id.loginFacebook);
        // This rebinds the fragment-wide progress field to the dialog's spinner. progress1 refers
        // to the same view.
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);

        LinearLayout social = (LinearLayout) v.findViewById(R.id.social);

        // The social login row appears only when the session's social status is exactly "active".
        // Any other value, including an empty one, hides it.
        if (sessionManager.getSOCIALSTATUS().equals("active")) {
            social.setVisibility(View.VISIBLE);
        } else {
            social.setVisibility(View.GONE);
        }


        // Each social button checks connectivity first. With a connection it starts
        // SocialLoginActivity through callIntent with its provider name, and the result comes back
        // in onActivityResult. Offline, it shows a warning and hides the spinner.
        loginFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (icd.isConnectingToInternet()) {
                    callIntent("facebook");
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    progress.setVisibility(View.GONE);
                }

            }
        });

        loginGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    callIntent("google+");
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    progress.setVisibility(View.GONE);
                }

            }
        });

        loginLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (icd.isConnectingToInternet()) {
                    callIntent("linkedin");
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    progress.setVisibility(View.GONE);
                }


            }
        });

        Button login = (Button) v.findViewById(R.id.login);
        TextView forgotPassword = (TextView) v.findViewById(R.id.forgotPassword);
        // The forgot-password link is hidden, so the handler below runs only if something makes
        // the link visible again.
        forgotPassword.setVisibility(View.GONE);
        forgotPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (icd.isConnectingToInternet()) {
                    // The login dialog is closed before the forgot-password dialog opens. The
                    // Retrofit callbacks then close only the new dialog d.
                    dialog.dismiss();
                    final AlertDialog d = CommonData.showForgotPasswordPopup(getActivity());
                    ImageView close = (ImageView) d.findViewById(R.id.img_corner);
                    Button login = (Button) d.findViewById(R.id.login);

                    final EditText email = (EditText) d.findViewById(R.id.edt_email);
                    final ProgressBarCircle progress = (ProgressBarCircle) d.findViewById(R.id.progress);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });
                    login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View view = getActivity().getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }


                            if (LoginActivity.isValidEmail(email.getText().toString())) {
                                progress.setVisibility(View.VISIBLE);
                                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(getResources().getString(R.string.base_url)).setClient(new OkClient()).setLogLevel(RestAdapter.LogLevel.FULL).build();
                                final API api = restAdapter.create(API.class);

                                Log.e("FORGOT PASSWRD EVENT ID", "CLIENT ID " + sessionManager.getCLIENTID() + "\nEMAIL" + email.getText().toString() + " event_id " + event_id);

                                // Sends the client id, the email and this event id. Success or
                                // "Error" is reported through BCCMOptionsFragment.showPopUp using
                                // the theme t. The spinner is hidden on both outcomes, but d is
                                // dismissed only on a server reply.
                                api.forgotPasswordTestWithEventId(sessionManager.getCLIENTID(), email.getText().toString(), event_id, new Callback<LoginResponse>() {
                                    @Override
                                    public void success(LoginResponse resp, Response response) {

                                        if (resp.status.equals("Success")) {
                                            BCCMOptionsFragment.showPopUp("Thank You", resp.message, getActivity(), t);
                                        } else {
                                            BCCMOptionsFragment.showPopUp("Error", resp.message, getActivity(), t);
                                        }

                                        progress.setVisibility(View.GONE);
                                        d.dismiss();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {


                                        progress.setVisibility(View.GONE);
                                        BCCMOptionsFragment.showPopUp("Error", "Please try again.", getActivity(), t);

                                    }
                                });


                            } else {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Error")
                                        .setContentText(getResources().getString(R.string.valid_email))
                                        .show();
                            }

                        }
                    });

                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                }

            }
        });

        img_corner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //Layout preparation end region

        //OnClick Listener start region
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    final String emailS = edt_email.getText().toString();
                    final String pass = edt_password.getText().toString();

                    //Create a BroadcastReceiver Object, once per fragment
                    if (loginReceiver == null) {
                        loginReceiver = new LoginReceiver();
                        receiverContext = activity;
                        //Create An IntentFilter
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("LOGIN_ACTION");
                        //Register the receiver and IntentFilter
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            activity.registerReceiver(loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            activity.registerReceiver(loginReceiver, intentFilter, activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                        }
                    }

                    Log.e("LOGIN", "" + !LoginActivity.isValidEmail(emailS) + "---" + !LoginActivity.isValidPassword(pass));
                    //do login basic here
                    if (!LoginActivity.isValidEmail(emailS) && !LoginActivity.isValidPassword(pass)) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error")
                                .setContentText(getResources().getString(R.string.email_password))
                                .show();
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                progress1.setVisibility(View.VISIBLE);
                                Log.e("LOGIN SERVICE", " calling .........");
                                Intent intent = new Intent(activity, LoginService.class);
                                intent.putExtra("email", emailS);
                                intent.putExtra("pass", pass);
                                // LoginService does the login away from this fragment and reports
                                // back with a "LOGIN_ACTION" broadcast, which LoginReceiver
                                // handles. The dialog is dismissed here, before that result
                                // arrives.
                                activity.startService(intent);
                                dialog.dismiss();
                            }
                        });

                    }
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    progress1.setVisibility(View.GONE);
                }

            }
        });
        //OnClick Listener end region


        final Handler handler = new Handler();
        // Sizes the dialog to seven eighths of the screen width and to the screen height minus its
        // own part of 1/3.5. For example, 1080×1920 pixels gives 1080 − 135 = 945 wide, and 1920 /
        // 3.5 = 548.57, cut to 548, so 1920 − 548 = 1372 high.
        final Runnable r = new Runnable() {
            public void run() {

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                lp.copyFrom(dialog.getWindow().getAttributes());

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                System.out.println("@Size ---- " + width + " * " + height);
                Display display = activity.getWindowManager()
                        .getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                lp.width = width - (width / 8);
                Double d = (Double) (height / 3.5);
                Integer i = d.intValue();


                lp.height = height - i;
                dialog.getWindow().setAttributes(lp);
            }
        };
        // The runnable goes onto this thread's queue, so it runs after dialog.show() below has
        // created the window. The layout parameters are copied from that live window and then
        // written back to it.
        handler.postDelayed(r, 30);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Renders a cached profile. get(0) is used, so the caller must pass a non-empty list. The
     * picture is loaded from the session's storage path plus the stored file name, which is what
     * saveImage returned when the row was cached.
     */
    private void getInfoFromDB(List<FavoriteInviteeDB> db) {
        rl_main.setVisibility(View.VISIBLE);

        favoriteInviteeDB = db.get(0);
        default_text.setVisibility(View.GONE);

        checkFav();
        Log.e("Invitee Name--", "" + favoriteInviteeDB.name_of_the_invitee);
        Log.e("Invitee Desg--", "" + favoriteInviteeDB.designation);

        //Profile Picture
        if (!favoriteInviteeDB.profile_pic_url.equalsIgnoreCase("")) {
            CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + favoriteInviteeDB.profile_pic_url), user_profile, CommonData.noPlaceholder());
            url = favoriteInviteeDB.profile_pic_url;
            type = "uri";
        } else {
            CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.ic_user_placeholder, user_profile, CommonData.noPlaceholder());
        }

        //Settings
        if (manageInviteeDB.first_name.equalsIgnoreCase("true") && manageInviteeDB.last_name.equalsIgnoreCase("true")) {
            name.setText(favoriteInviteeDB.first_name + " " + favoriteInviteeDB.last_name);
        } else if (manageInviteeDB.first_name.equalsIgnoreCase("true")) {
            name.setText(favoriteInviteeDB.first_name);
        } else if (manageInviteeDB.last_name.equalsIgnoreCase("true")) {
            name.setText(favoriteInviteeDB.last_name);
        } else {
            name.setText("");
        }

        if (manageInviteeDB.designation.equalsIgnoreCase("true")) {
            designation.setText(favoriteInviteeDB.designation);
        } else {
            designation.setText("");
        }

        if (manageInviteeDB.email.equalsIgnoreCase("true")) {
            email_id.setText(favoriteInviteeDB.email);
        } else {
            email_id.setText("");
        }

        if (manageInviteeDB.company_name.equalsIgnoreCase("true")) {
            company_name.setText(favoriteInviteeDB.companyName);
        } else {
            company_name.setText("");
        }

        //About
        if (!favoriteInviteeDB.about.equalsIgnoreCase("")) {
            description.setText(favoriteInviteeDB.about);
        } else {
            description.setText("");
        }

        //Contact
        if (!favoriteInviteeDB.mobileNo.equalsIgnoreCase("")) {
            contact.setText(favoriteInviteeDB.mobileNo);
        } else {
            contact.setVisibility(View.GONE);
        }

        //Twitter
        if (!favoriteInviteeDB.twitter_id.equalsIgnoreCase("")) {
            twitter.setText(favoriteInviteeDB.twitter_id);
        } else {
            twitter.setVisibility(View.GONE);
        }

        //Facebook
        if (!favoriteInviteeDB.facebook_id.equalsIgnoreCase("")) {
            facebook.setText(favoriteInviteeDB.facebook_id);
        } else {
            facebook.setVisibility(View.GONE);
        }

        //GooglePlus
        if (!favoriteInviteeDB.google_id.equalsIgnoreCase("")) {
            txtGooglePLus.setText(favoriteInviteeDB.google_id);
        } else {
            txtGooglePLus.setVisibility(View.GONE);
        }

        //LinkedIn
        if (!favoriteInviteeDB.linkedin_id.equalsIgnoreCase("")) {
            txtLinkedIn.setText(favoriteInviteeDB.linkedin_id);
        } else {
            txtLinkedIn.setVisibility(View.GONE);
        }

        //Instagram
        if (!favoriteInviteeDB.instagram_id.equalsIgnoreCase("")) {
            instagram_id.setText(favoriteInviteeDB.instagram_id);
        } else {
            instagram_id.setVisibility(View.GONE);
        }


    }

    /**
     * Same rendering as getInfoFromDB, but for the signed-in user's own UserInfoDB row, whose
     * fields are company_name and mobile_no rather than companyName and mobileNo.
     */
    private void getUserFromDB(List<UserInfoDB> db) {
        rl_main.setVisibility(View.VISIBLE);

        // This local variable shadows the field of the same name, so the field favoriteInviteeDB
        // is left untouched here.
        UserInfoDB favoriteInviteeDB = db.get(0);
        default_text.setVisibility(View.GONE);

        checkFav();
        Log.e("Invitee Name--", "" + favoriteInviteeDB.name_of_the_invitee);
        Log.e("Invitee Desg--", "" + favoriteInviteeDB.designation);

        //Profile Picture
        if (!favoriteInviteeDB.profile_pic_url.equalsIgnoreCase("")) {
            CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + favoriteInviteeDB.profile_pic_url), user_profile, CommonData.noPlaceholder());
            url = favoriteInviteeDB.profile_pic_url;
            type = "uri";
        } else {
            CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.ic_user_placeholder, user_profile, CommonData.noPlaceholder());
        }

        //Settings
        if (manageInviteeDB.first_name.equalsIgnoreCase("true") && manageInviteeDB.last_name.equalsIgnoreCase("true")) {
            name.setText(favoriteInviteeDB.first_name + " " + favoriteInviteeDB.last_name);
        } else if (manageInviteeDB.first_name.equalsIgnoreCase("true")) {
            name.setText(favoriteInviteeDB.first_name);
        } else if (manageInviteeDB.last_name.equalsIgnoreCase("true")) {
            name.setText(favoriteInviteeDB.last_name);
        } else {
            name.setText("");
        }

        if (manageInviteeDB.designation.equalsIgnoreCase("true")) {
            designation.setText(favoriteInviteeDB.designation);
        } else {
            designation.setText("");
        }

        if (manageInviteeDB.email.equalsIgnoreCase("true")) {
            email_id.setText(favoriteInviteeDB.email);
        } else {
            email_id.setText("");
        }

        if (manageInviteeDB.company_name.equalsIgnoreCase("true")) {
            company_name.setText(favoriteInviteeDB.company_name);
        } else {
            company_name.setText("");
        }

        //Description
        if (!favoriteInviteeDB.about.equalsIgnoreCase("")) {
            description.setText(favoriteInviteeDB.about);
        } else {
            description.setText("");
        }

        //Contact
        if (!favoriteInviteeDB.mobile_no.equalsIgnoreCase("")) {
            contact.setText(favoriteInviteeDB.mobile_no);
        } else {
            contact.setVisibility(View.GONE);
        }

        //Twitter
        if (!favoriteInviteeDB.twitter_id.equalsIgnoreCase("")) {
            twitter.setText(favoriteInviteeDB.twitter_id);
        } else {
            twitter.setVisibility(View.GONE);
        }

        //Facebook
        if (!favoriteInviteeDB.facebook_id.equalsIgnoreCase("")) {
            facebook.setText(favoriteInviteeDB.facebook_id);
        } else {
            facebook.setVisibility(View.GONE);
        }

        //GooglePlus
        if (!favoriteInviteeDB.google_id.equalsIgnoreCase("")) {
            txtGooglePLus.setText(favoriteInviteeDB.google_id);
        } else {
            txtGooglePLus.setVisibility(View.GONE);
        }

        //LinkedIn
        if (!favoriteInviteeDB.linkedin_id.equalsIgnoreCase("")) {
            txtLinkedIn.setText(favoriteInviteeDB.linkedin_id);
        } else {
            txtLinkedIn.setVisibility(View.GONE);
        }

        //Instagram
        if (!favoriteInviteeDB.instagram_id.equalsIgnoreCase("")) {
            instagram_id.setText(favoriteInviteeDB.instagram_id);
        } else {
            instagram_id.setVisibility(View.GONE);
        }


    }

    //get invitees as per record fetched in db
    private void getInvitees(String qrScanned) {


        progress.setVisibility(View.VISIBLE);

        Log.e("logged in userid", "" + sessionManager.getUserId());
        Log.e("user id", "" + userId);
        Log.e("event id", "" + event_id);

        api.getinvitees(sessionManager.getKEY(),
                sessionManager.getAuthenticationToken(), qrScanned, sessionManager.getUserId(), "Invitee", userId, event_id,
                sessionManager.getCLIENTID(), "Android",
                new Object(), new Callback<InviteesModel>() {
                    @Override
                    public void success(InviteesModel inviteesModel, Response response) {
                        if (inviteesModel != null) {
                            Log.e("Size", "" + inviteesModel);
                            Log.e("inviteesModel", "Not null");
                            // A "Success" status alone is not enough: invitee must also be
                            // present, otherwise the else branch hides the content and closes or
                            // explains.
                            if (inviteesModel.status.equalsIgnoreCase("Success") && inviteesModel.invitee != null) {


                                // Only QR-scan lookups, those where qrScanned is "true" ignoring
                                // case, are saved locally. A later ShowDataTask run for the same
                                // person then finds the FavoriteInviteeDB row and skips the
                                // network.
                                if (qrScanned.equalsIgnoreCase("true") && inviteesModel != null) {

                                    boolean found = false;
                                    if (inviteesModel.favorite != null) {
                                        FavoriteResp f = inviteesModel.favorite;
                                        // The server's favourite is stored with status "active"
                                        // and deleted "false", keyed by the server id f.id.
                                        // checkFav's query ignores status, so it then finds this
                                        // row.
                                        UserFavoritesDB favDB = new UserFavoritesDB(f.invitee_id, f.favoritable_type, f.favoritable_id, f.event_id, "active", "false", f.id, "");
                                        favDB.save();
                                        found = true;
                                    }

                                    if (inviteesModel.invitee != null) {
                                        MyprofileModel mp = inviteesModel.invitee;
                                        // Both saveImage calls download their image synchronously
                                        // before the row is built. A missing or failed image
                                        // leaves an empty file name, and getInfoFromDB reads an
                                        // empty name as no picture.
                                        FavoriteInviteeDB userInfoDB = new FavoriteInviteeDB(mp.id, mp.event_name, mp.name_of_the_invitee, mp.email,
                                                mp.company_name, mp.event_id, mp.designation, mp.mobile_no,
                                                mp.about, mp.interested_topics, mp.twitter_id, mp.facebook_id,
                                                saveImage(mp.qr_code_url, "qrcode"),
                                                saveImage(mp.profile_pic_url, "profilepic"),
                                                mp.google_id, mp.linkedin_id, mp.first_name, mp.last_name, mp.instagram_id,
                                                mp.qr_code_updated_at, mp.profile_pic_updated_at
                                        );
                                        userInfoDB.save();

                                    }


                                    // The points toast appears only when the server returned a
                                    // favourite record for this scan and the event has a
                                    // leaderboard.
                                    if (found && isLeaderBoard) {
                                        Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
                                    }
                                }


                                if (inviteesModel != null) {
                                    displayInvitee(inviteesModel);
                                }
                                rl_main.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);
                                default_text.setVisibility(View.GONE);
                            } else {
                                Log.e("inviteesModel", "not success");
                                progress.setVisibility(View.GONE);
                                default_text.setVisibility(View.GONE);
                                rl_main.setVisibility(View.GONE);

                                // A server message is shown in this class's notes popup, whose OK
                                // button also pops the back stack. Without a message, the back
                                // stack is popped right away, so the user leaves the screen either
                                // way.
                                if (inviteesModel.message != null) {
                                    showPopUp("Please Note", inviteesModel.message, getActivity(), t);
                                } else {
                                    getActivity().getFragmentManager().popBackStack();
                                }
                            }
                        } else {

                            Log.e("inviteeModel", "inviteeModel null");
                            progress.setVisibility(View.GONE);
                            default_text.setVisibility(View.GONE);
                            rl_main.setVisibility(View.GONE);

                            // inviteesModel is null on this branch, so there is no message and
                            // the screen just closes.
                            getActivity().getFragmentManager().popBackStack();

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("inviteeModel", "Retro failure");
                        error.printStackTrace();
                        // Any Retrofit failure, including an HTTP error status, is shown as the
                        // no-internet dialog and message. The content area stays as it was.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.no_internet_connection))
                                .setContentText(getResources().getString(R.string.internet_message))
                                .show();
                        default_text.setText(getResources().getString(R.string.internet_message));
                        default_text.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Shows a themed message box. The button background takes t.button_color whether it is a
     * ShapeDrawable or a GradientDrawable, and other drawable types keep their colour. The header
     * uses t.bar_color. Pressing OK closes the dialog and pops the activity's fragment back stack.
     */
    public void showPopUp(String pageTitle, String item, final Activity activity, ThemesDB t) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.notes_popup, null);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(v);

        TextView desc = (TextView) v.findViewById(R.id.text);
        TextView title = (TextView) v.findViewById(R.id.title);
        desc.setTextColor(Color.parseColor("#000000"));

        Button b = (Button) v.findViewById(R.id.ok);
        Drawable background = b.getBackground();
        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(Color.parseColor(t.button_color));
        }

        b.setTextColor(Color.parseColor(t.button_content_color));

        RelativeLayout header = (RelativeLayout) v.findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(t.bar_color));

        // A title of "Thank You", matched ignoring case, is shown as "Please Note". Every other
        // title is shown as given.
        if (pageTitle.equalsIgnoreCase("Thank You")) {
            title.setText("Please Note");
        } else {
            title.setText(pageTitle);
        }

        desc.setText(item);


        v.findViewById(R.id.ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.getFragmentManager().popBackStack();

                    }
                });


        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                System.out.println("@Size ---- " + width + " * " + height);
                Display display = activity.getWindowManager()
                        .getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Width is the screen width minus 100 pixels. Height is half the screen width,
                // plus 50 unless the title is "Thank you" ignoring case. On a screen 1080 pixels
                // wide that gives 980 by 540, or 980 by 590.
                lp.width = width - 100;
                if (pageTitle.equalsIgnoreCase("Thank you")) {
                    lp.height = (width / 2);
                } else {
                    lp.height = (width / 2) + 50;
                }
                dialog.getWindow().setAttributes(lp);
            }
        };
        handler.postDelayed(r, 30);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Renders the profile straight from the server response. Unlike the cached paths, the picture
     * is the remote address, and when both names are allowed the name is name_of_the_invitee
     * rather than first and last joined.
     */
    private void displayInvitee(InviteesModel inviteesModel) {
        Log.e("URL::", "" + inviteesModel.invitee.profile_pic_url);
        //Profile Picture
        if (inviteesModel.invitee.profile_pic_url.equalsIgnoreCase("/profile_pics/small/missing.png")) {
            CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.ic_user_placeholder, user_profile, CommonData.noPlaceholder());
        } else {

            CommonData.initUiv(getActivity()).displayImage(inviteesModel.invitee.profile_pic_url, user_profile, CommonData.noPlaceholder());
            url = inviteesModel.invitee.profile_pic_url;
            type = "url";
        }

        checkFav();
        //Settings
        if (manageInviteeDB.first_name.equalsIgnoreCase("true") && manageInviteeDB.last_name.equalsIgnoreCase("true")) {
            name.setText(inviteesModel.invitee.name_of_the_invitee);
        } else if (manageInviteeDB.first_name.equalsIgnoreCase("true")) {
            name.setText(inviteesModel.invitee.first_name);
        } else if (manageInviteeDB.last_name.equalsIgnoreCase("true")) {
            name.setText(inviteesModel.invitee.last_name);
        } else {
            name.setText("");
        }

        if (manageInviteeDB.designation.equalsIgnoreCase("true")) {
            designation.setText(inviteesModel.invitee.designation);
        } else {
            designation.setText("");
        }

        if (manageInviteeDB.company_name.equalsIgnoreCase("true")) {
            company_name.setText(inviteesModel.invitee.company_name);
        } else {
            company_name.setText("");
        }

        if (manageInviteeDB.email.equalsIgnoreCase("true")) {
            email_id.setText(inviteesModel.invitee.email);
        } else {
            email_id.setText("");
        }

        //Description
        if (!inviteesModel.invitee.about.equalsIgnoreCase("")) {
            description.setText(inviteesModel.invitee.about);
        } else {
            description.setText("");
        }

        //Contact
        if (!inviteesModel.invitee.mobile_no.equalsIgnoreCase("")) {
            contact.setText(inviteesModel.invitee.mobile_no);
        } else {
            contact.setVisibility(View.GONE);
        }

        //Twitter
        if (!inviteesModel.invitee.twitter_id.equalsIgnoreCase("")) {
            twitter.setText(inviteesModel.invitee.twitter_id);
        } else {
            twitter.setVisibility(View.GONE);
        }

        //Facebook
        if (!inviteesModel.invitee.facebook_id.equalsIgnoreCase("")) {
            facebook.setText(inviteesModel.invitee.facebook_id);
        } else {
            facebook.setVisibility(View.GONE);
        }

        //GooglePlus
        if (!inviteesModel.invitee.google_id.equalsIgnoreCase("")) {
            txtGooglePLus.setText(inviteesModel.invitee.google_id);
        } else {
            txtGooglePLus.setVisibility(View.GONE);
        }

        //LinkedIn
        if (!inviteesModel.invitee.linkedin_id.equalsIgnoreCase("")) {
            txtLinkedIn.setText(inviteesModel.invitee.linkedin_id);
        } else {
            txtLinkedIn.setVisibility(View.GONE);
        }

        //Instagram
        if (!inviteesModel.invitee.instagram_id.equalsIgnoreCase("")) {
            instagram_id.setText(inviteesModel.invitee.instagram_id);
        } else {
            instagram_id.setVisibility(View.GONE);
        }


        checkFav();

    }

    /**
     * Downloads the image at url and writes it as a PNG under getDir, in a file named from name
     * plus the current time in milliseconds. For name "profilepic" at time 123456 the file is
     * "profilepic123456.png". Only that file name is returned, not the full path. Null, empty, or
     * "missing.png" addresses return "" without any download.
     */
    public String saveImage(String url, String name) {
        Log.e("Save Image:: Url:- ", url + " -- " + name);
        // A null url is logged as false here and returns "" from the null check below.
        Log.e("Save Image:: Flag ", "" + (url != null && (!url.equals("") || url.contains("missing.png"))));
        String formattedDate = "";
        // path is a field, so it is cleared first. Otherwise a value left by an earlier call could
        // make a failed call look successful.
        path = null;
        if (url != null) {
            if (!url.equals("") && !url.contains("missing.png")) {
                Bitmap bmp = null;
                try {
                    URL imageUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bmp = BitmapFactory.decodeStream(is);

                    // The directory is made on demand. mkdirs also creates the app_name and
                    // .thumbnails parents when they are missing.
                    SDCardRoot = getDir(getActivity());
                    if (!SDCardRoot.exists()) {
                        SDCardRoot.mkdirs();
                        System.out.println("In ShoBiz::  Directory Created");
                    }

                    Calendar c = Calendar.getInstance();
                    System.out.println("In ShoBiz:: Current time => " + c.getTime());

                    Date date = c.getTime();
                    formattedDate = date.getTime() + "";
                    path = new File(SDCardRoot, "/" + name + formattedDate + ".png");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(path.getPath());
                        // PNG is lossless, so the quality argument of 100 has no effect. If the
                        // stream could not be decoded, bmp is null, and the exception this raises
                        // is caught by the inner handler.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("In ShoBiz::  First Exception " + url);
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            System.out.println("In ShoBiz::  First IO Exception " + url);
                        }
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    System.out.println("In ShoBiz::  Malformed Exception");
                    path = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("In ShoBiz::  2nd IO Exception " + url);

                    path = null;
                }

                if (path != null) {
                    Log.e("PATH", "" + path.getPath());
                    if (path.getPath() != null) {
                        return name + formattedDate + ".png";
                    }
                    System.out.println("In ShoBiz::  File Saved :: Path:: " + path.getPath());
                    return name + formattedDate + ".png";
                }
                return "";
            }
            return "";
        }
        return "";
    }

    /**
     * Uses app_name/.thumbnails/ under the shared external storage root when the card is mounted,
     * and the same relative folder under the app's private files directory otherwise. Nothing is
     * created here; saveImage calls mkdirs.
     */
    public File getDir(Context context) {
        File sdDir = null;

        // SD card is mounted
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdDir = new File((Environment.getExternalStorageDirectory()),
                    "/" + getResources().getString(R.string.app_name) + "/.thumbnails/");
        } else {
            // SD card is un-mounted or not available
            File m_applicationDir = new File(context.getFilesDir() + "");
            sdDir = new File(m_applicationDir + "/" + getResources().getString(R.string.app_name) + "/.thumbnails/");
        }

        return sdDir;
    }

    /**
     * True when the UserInfoDB row for the current session user lists this event among its
     * comma-separated eventIds. For example, "3,7,12" with event_id "7" gives true. Matching is
     * exact, so " 7" with a space would not match. No row gives false.
     */
    public boolean hasAccess() {
        boolean available = false;
        List<UserInfoDB> userInfoDBs = UserInfoDB.find(UserInfoDB.class, "user_id=?", sessionManager.getUserId());
        Log.e("In Convo UserId::", "" + sessionManager.getUserId());
        Log.e("In Convo Size res::", "" + userInfoDBs.size());
        if (userInfoDBs.size() > 0) {
            UserInfoDB userInfoDB = userInfoDBs.get(0);
            String eventIds = userInfoDB.eventIds;
            Log.e("In Convo Ids::", "-- " + eventIds);
            Log.e("In Convo Event Id::", "-- " + event_id);
            String[] listIds = eventIds.split(",");
            int size = listIds.length;
            for (int i = 0; i < size; i++) {
                if (event_id.equals(listIds[i])) {
                    Log.e("In Convo::", "Has access");
                    available = true;
                }
            }
        }


        return available;
    }

    /**
     * Sets isSocial before launching, so that the result with request code 2 is recognised in
     * onActivityResult. which tells SocialLoginActivity which provider to use.
     */
    public void callIntent(String which) {
        isSocial = true;
        Intent intent = new Intent(getActivity(), SocialLoginActivity.class);
        intent.putExtra("which", which);
        startActivityForResult(intent, 2);
    }

    /**
     * Handles the social login result. LinkedIn success is read from a session flag, which is
     * cleared. Other providers report through a "status" extra suffixed with the app name. A null
     * intent or missing extra throws, and the catch below only prints it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("In AgendaDetail::", " Inside Result..... ");
        Log.e("In AgendaDetail::", " Inside ResultCode..... " + resultCode);
        Log.e("In AgendaDetail::", " Inside RequestCode::" + requestCode);
        Log.e("In AgendaDetail::", " Inside isSocial::" + isSocial);

        if (isSocial && requestCode == 2) {

            try {
                // The LinkedIn flow records its result in the session, not in the returned intent,
                // so it is checked first. The dialog closes and the logout controls appear before
                // the status extra is read.
                if (sessionManager.isLINKEDIN()) {

                    sessionManager.setLINKEDIN(false);
                    isSocial = false;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    logoutLay.setVisibility(View.VISIBLE);
                    logout.setVisibility(View.VISIBLE);

                    sessionManager.setLINKEDIN(false);

                }

                String status = data.getStringExtra("status" + getResources().getString(R.string.app_name));

                Log.e("In onActivityResult::", " Inside Status::" + status);

                if (status.equals("success")) {

                    isSocial = false;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    logoutLay.setVisibility(View.VISIBLE);
                    logout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    ////***************************************LOGIN***********************************///////////
    //BroadcastReceiver
    private class LoginReceiver extends BroadcastReceiver {
        /**
         * Reads the status and message extras, whose keys are suffixed with the app name, and
         * stops LoginService. On success it stores the user id, closes the dialog, and closes the
         * whole activity if the user has no access to this event. On failure it clears the stored
         * credentials and shows the server message.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String loginStatus = intent.getStringExtra("loginStatus"
                        + getResources().getString(R.string.app_name));
                String loginMessage = intent.getStringExtra("loginResponse"
                        + getResources().getString(R.string.app_name));

                Log.e("LoginReceiver:: ", "--" + loginStatus + "  " + loginMessage);

                // The service is stopped on every broadcast, including broadcasts ignored by the
                // loggedIn guard below.
                getActivity().stopService(new Intent(getActivity(), LoginService.class));

                if (!loggedIn) {
                    loggedIn = true;
                    if (loginStatus.equalsIgnoreCase("Success")) {
                        Toast.makeText(getActivity(), "Logged in successfully.", Toast.LENGTH_SHORT).show();
                        // The user id for the session is taken from the first UserInfoDB row
                        // stored for this event. If there is none, the session's earlier id is
                        // kept.
                        List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", event_id + "");

                        if (dbs.size() > 0) {
                            sessionManager.setUserId(dbs.get(0).userId);
                        }

                        if (dialog != null) {
                            dialog.cancel();
                        }

                        if (sessionManager.getNEWUSER().equalsIgnoreCase("true") && isLeaderBoard) {
                            Toast.makeText(getActivity(), "You earned 10 points", Toast.LENGTH_SHORT).show();
                        }

                        // Access is checked against that user id and the event's id list. A user
                        // not registered for the event has the activity closed, rather than seeing
                        // a login failure.
                        if (!hasAccess()) {
                            getActivity().finish();
                        }
                    } else {
                        // Empties the token, secret, key and user id, so the favourite button goes
                        // back to the logged-out checks on the next tap.
                        sessionManager.setAuthenticationToken("");
                        sessionManager.setSecretKey("");
                        sessionManager.setKey("");
                        sessionManager.setUserId("");

                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error")
                                .setContentText(loginMessage)
                                .show();
                        progress1.setVisibility(View.GONE);
                        loggedIn = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    ////**********************************LOGIN END***********************************///////////

    /**
     * Task to fill the configuration details
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {

        /**
         * Values produced off the main thread in doInBackground and applied to views in
         * onPostExecute, which runs on the main thread.
         */
        Typeface regularFace, boldFace;

        EventsDB eventsDB;
        List<EventIconsDB> icons;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Font files are read from assets in the background. The bold face is used only for
            // the name, the regular face for every other text view.
            regularFace = Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica.otf");
            boldFace = Typeface.createFromAsset(getActivity().getAssets(), "font/HELVETICANEUELTPRO-BD_0.OTF");

            //check for leaderBoard
            List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", event_id + "", "leaderboard", "active");
            if (icones.size() > 0) {
                isLeaderBoard = true;
            }

            // Records one "page view" analytics row for this person every time the task runs.
            AnalyticDB analyticDB = new AnalyticDB("Invitee", userId, "page view", sessionManager.getUserId(), event_id, "Android");
            analyticDB.save();

            List<EventsDB> list1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            // Takes the first event row for event_id. The rows read later in onPostExecute, such
            // as inside_logo_url, come from this one.
            eventsDB = list1.get(0);

            manageInviteeDBList2 = ManageInviteeDB.find(ManageInviteeDB.class, "event_id=?", event_id);
            Log.e("ManageInvitee Size::", "" + manageInviteeDBList2.size());
            // The first settings row for the event wins. With none, a blank ManageInviteeDB is
            // used with the five display flags set to "true", so every name, designation, email
            // and company field is shown.
            if (manageInviteeDBList2.size() > 0) {
                manageInviteeDB = manageInviteeDBList2.get(0);
            } else {
                manageInviteeDB = new ManageInviteeDB();
                manageInviteeDB.first_name = "true";
                manageInviteeDB.last_name = "true";
                manageInviteeDB.company_name = "true";
                manageInviteeDB.designation = "true";
                manageInviteeDB.email = "true";
            }

            //check favourites menu visibility from db
            icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", event_id + "", "favourites", "active");
            Log.e("Icon Size", "" + icons.size());

            //get theme from id
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            // Takes the first theme whose id matches theme_id. Its colours are parsed right after,
            // and again by the popups.
            t = lis.get(0);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            faq_text.setTypeface(regularFace);
            name.setTypeface(boldFace);
            designation.setTypeface(regularFace);
            company_name.setTypeface(regularFace);
            description.setTypeface(regularFace);
            email_id.setTypeface(regularFace);
            contact.setTypeface(regularFace);
            twitter.setTypeface(regularFace);
            facebook.setTypeface(regularFace);
            txtGooglePLus.setTypeface(regularFace);
            txtLinkedIn.setTypeface(regularFace);
            instagram_id.setTypeface(regularFace);

            // The heading shows the title argument with surrounding whitespace removed.
            faq_text.setText(title.trim());

            //set theme fonts and colors
            faq_text.setTextColor(Color.parseColor(t.content_font_color));
            description.setTextColor(Color.parseColor(t.content_font_color));
            company_name.setTextColor(Color.parseColor(t.content_font_color));
            designation.setTextColor(Color.parseColor(t.content_font_color));
            name.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            email_id.setTextColor(Color.parseColor(t.content_font_color));
            contact.setTextColor(Color.parseColor(t.content_font_color));
            twitter.setTextColor(Color.parseColor(t.content_font_color));
            facebook.setTextColor(Color.parseColor(t.content_font_color));
            txtGooglePLus.setTextColor(Color.parseColor(t.content_font_color));
            txtLinkedIn.setTextColor(Color.parseColor(t.content_font_color));
            instagram_id.setTextColor(Color.parseColor(t.content_font_color));

            // A non-empty skin image name is loaded from the session's storage path. Otherwise the
            // background is filled with the theme's plain background colour.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }

            //Logo
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.ic_logo, logo, CommonData.noPlaceholder());
            }

            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

            // Even with favourites turned on, the heart is hidden when the viewed profile is the
            // signed-in user's own, since userId matches the session user id.
            if (icons.size() > 0) {
                if (userId.equals(sessionManager.getUserId())) {
                    favorite.setVisibility(View.GONE);
                } else {
                    favorite.setVisibility(View.VISIBLE);
                }
            } else {
                favorite.setVisibility(View.GONE);
            }

            progressDBLoad.setVisibility(View.GONE);

            // The data task starts only after the settings and theme are ready, because every
            // rendering path reads manageInviteeDB and t.
            if(showDataTask != null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                showDataTask.cancel(true);
                showDataTask = null;
            }

            showDataTask = new ShowDataTask();
            showDataTask.execute();


        }
    }

    /**
     * Task to fetch data from data base
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * All UserInfoDB rows stored for the event, read in the background and judged in
         * onPostExecute.
         */
        List<UserInfoDB> userInfoDBList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            //check whether data exist in userinfoDB or not
            //if exist for same event id take that information
            //if not , call API.
            userInfoDBList = UserInfoDB.find(UserInfoDB.class, "event_id = ?", event_id + "");



            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // If the first stored user for this event is the viewed person, that local row is
            // rendered. Any other person, or no stored rows at all, goes through checkForOther,
            // which tries the favourites cache and then the server.
            if (userInfoDBList.size() > 0) {
                if (userInfoDBList.get(0).userId.equals(userId)) {
                    Log.e("Calling from main--", "Network DB");
                    getUserFromDB(userInfoDBList);
                } else {
                    Log.e("Calling from main--", "Network API");
                    checkForOther();
                }
            } else {
                Log.e("Calling from main--", "Network API");
                checkForOther();
            }

            progressDBLoad.setVisibility(View.GONE);
        }
    }

}
