/*
 * Shows an event's highlights screen. It reads the event and theme ids from the launching intent,
 * applies the theme's skin image or colours and the stored logo, and loads a BCCMHilightFragment
 * into the fragment container. Toolbar icons depend on two pieces of SessionManager state: whether
 * both a key and an authentication token are present, and whether the app type is "single event".
 * Back navigation, the logo click and onResume check the first MobileAppDB row's marketingAppId to
 * decide whether to finish, open the marketing event, or go to event selection. Logout asks for
 * confirmation, calls the API and, on success, clears credentials and per-user tables before
 * routing onward.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticsDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.FavoriteInviteeDB;
import com.quarafen.C4IOconclave.DataBase.FeedbackFormUpdateDB;
import com.quarafen.C4IOconclave.DataBase.InviteeNotificationsDB;
import com.quarafen.C4IOconclave.DataBase.LikeDB;
import com.quarafen.C4IOconclave.DataBase.MobileAppDB;
import com.quarafen.C4IOconclave.DataBase.MyTravelDB;
import com.quarafen.C4IOconclave.DataBase.NotificationsDB;
import com.quarafen.C4IOconclave.DataBase.RatesDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.DataBase.UserFeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.DataBase.UserPollDB;
import com.quarafen.C4IOconclave.DataBase.UserQuizDB;
import com.quarafen.C4IOconclave.Login.LoginActivity;
import com.quarafen.C4IOconclave.Login.LoginActivityTata;
import com.quarafen.C4IOconclave.Login.SelectEventActivity;
import com.quarafen.C4IOconclave.Model.LoginResponse;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class HighlightActivity extends Activity {
    private static final String TAG = "HighlightActivity";

    /**
     * Views bound in onCreate. In single-event mode with a logged-in session, nav_back_icon shows
     * the logout drawable and its click runs the logout flow.
     */
    ImageView nav_back_icon, bg, logoI, logout;
    String splash, logo;
    Toolbar toolbar;
    RelativeLayout fragmentLayout, rel;
    RestAdapter restAdapter;
    SessionManager sessionManager;
    private API api;
    ProgressBarCircle progress;
    ThemesDB theme;
    /**
     * Filled from R.string.app_type. Every login redirect in this class opens LoginActivityTata
     * when this equals "Tata", ignoring case, and LoginActivity otherwise.
     */
    String app_type = "";
    /**
     * Read from the session once in onCreate and reused by the listeners, onResume and
     * onBackPressed. The clicked-flag block in onResume reads getTYPE() directly instead.
     */
    String type;
    /**
     * Both come from the intent extras "EventsDB Id" and "Theme Id". event_id is compared with
     * MobileAppDB.marketingAppId to tell whether this screen is already showing the marketing
     * event.
     */
    String event_id, theme_id;
    String id;
    String logoUrl;
    /**
     * Taken from the HARDREFRESH extra, with false as the default. It is forwarded to the
     * fragment's arguments and to every BCCMEventActivity launch.
     */
    private boolean hardRefresh;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_STORAGE = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.e(TAG, "1");
        // Window features must be requested before setContentView, and Android throws if they come
        // later. The fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highlight);

        sessionManager = new SessionManager(HighlightActivity.this);
        nav_back_icon = (ImageView) findViewById(R.id.nav_back_icon);
        logout = (ImageView) findViewById(R.id.logout);
        bg = (ImageView) findViewById(R.id.bg);
        logoI = (ImageView) findViewById(R.id.logo);
        progress = (ProgressBarCircle) findViewById(R.id.progress);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rel = (RelativeLayout) findViewById(R.id.rel);
        View viewr = (View) findViewById(R.id.view);
        fragmentLayout = (RelativeLayout) findViewById(R.id.fragmentLayout_highlight);
        app_type = getResources().getString(R.string.app_type);

        // Runs before anything else loads. If the user grants the permission,
        // onRequestPermissionsResult restarts this activity.
        askForStoragePermission();
        Log.e("In Hilight Activity", "Found");


        // getURLS holds a comma-separated list. Index 0 is the logo and index 2 is the splash
        // image. For example, "a.png,x,b.png" gives logo "a.png" and splash "b.png", so the string
        // needs at least three entries.
        if (sessionManager.getLoaded()) {
            Log.e("Splash Url", "Found");
            String urls = sessionManager.getURLS();
            String[] list = urls.split(",");
            splash = list[2];
            logo = list[0];

            Log.e("Session Url", "" + urls);
            Log.e("Splash Url", "" + splash);
            // A single space marks a missing downloaded logo, and the bundled drawable is shown
            // instead. Otherwise the file URI is the storage path from getPATH joined directly to
            // the logo name.
            if (!logo.equals(" ")){
                CommonData.initUiv(HighlightActivity.this).displayImage("file://"+ Uri.parse(sessionManager.getPATH() + logo), logoI, CommonData.noPlaceholder());
            }
            else{
                CommonData.initUiv(HighlightActivity.this).displayImage("drawable://" + R.drawable.logo, logoI, CommonData.noPlaceholder());
            }
        }

        // Retrofit 1 adapter with full request and response logging. logoutCall builds a fresh one
        // before each logout request.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        api = restAdapter.create(API.class);
        type = sessionManager.getTYPE();


        final ImageView logoButton = (ImageView) findViewById(R.id.logo);

        // The session counts as logged in only when both the key and the token are non-empty.
        // Below, one empty value is enough to hide logout.
        if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
            logout.setVisibility(View.GONE);
        }
        if (sessionManager.getKEY().isEmpty() || sessionManager.getAuthenticationToken().isEmpty()) {
            logout.setVisibility(View.GONE);
            // Logged out: multi-event apps show the sliding back icon, and single-event apps hide
            // it because there is no event list to return to.
            if (!type.equalsIgnoreCase("single event")) {
                Log.e(TAG, "4");
                nav_back_icon.setVisibility(View.VISIBLE);
                CommonData.initUiv(HighlightActivity.this).displayImage("drawable://" + R.drawable.left_sliding, nav_back_icon, CommonData.noPlaceholder());
            } else {

                nav_back_icon.setVisibility(View.GONE);
            }

        } else {

            // Logged in, single event: the separate logout button stays hidden and the back icon
            // slot shows the logout drawable. Its click handler below checks the same state and
            // calls logout().
            if (type.equalsIgnoreCase("single event")) {

                logout.setVisibility(View.GONE);
                nav_back_icon.setVisibility(View.VISIBLE);
                Log.e(TAG, "2");
                nav_back_icon.setPadding(7, 7, 7, 7);

                CommonData.initUiv(HighlightActivity.this).displayImage("drawable://" + R.drawable.logout, nav_back_icon, CommonData.noPlaceholder());

            } else {
                // Logged in, multi event: both the back icon and the logout button are visible.
                Log.e(TAG, "3");
                logout.setVisibility(View.VISIBLE);
                nav_back_icon.setVisibility(View.VISIBLE);
                CommonData.initUiv(HighlightActivity.this).displayImage("drawable://" + R.drawable.left_sliding, nav_back_icon, CommonData.noPlaceholder());

            }

        }
        // Shared by the back-icon and logout listeners to check connectivity before the
        // confirmation dialog opens.
        final InternetConnectionDetector icd = new InternetConnectionDetector(HighlightActivity.this);

        logoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The logo click acts only in multi-event mode. With no MobileAppDB rows, or a
                // null marketingAppId, it sets the clicked flag and finishes. A different
                // marketing id whose EventsDB row exists opens that event through
                // SelectAllEventFragment.callActivity. An id equal to event_id does nothing.
                if (!type.equalsIgnoreCase("single event")) {

                    List<MobileAppDB> mobileApps = MobileAppDB.listAll(MobileAppDB.class);

                    if (mobileApps.isEmpty()) {
                        sessionManager.setClicked(true);
                        finish();
                    }
                    else {

                        MobileAppDB mobileApp = mobileApps.get(0);
                        if (mobileApp.marketingAppId != null) {
                            if (!mobileApp.marketingAppId.equals(event_id)){
                                List<EventsDB> eventsDBs = EventsDB.find(EventsDB.class, "p_id=?", mobileApp.marketingAppId);
                                if (eventsDBs.size() > 0)
                                    SelectAllEventFragment.callActivity(eventsDBs.get(0), HighlightActivity.this);
                                else {
                                    sessionManager.setClicked(true);
                                    finish();
                                }
                            }

                        } else {
                            sessionManager.setClicked(true);
                            finish();
                        }
                    }
                }
            }
        });


        // In single-event mode this icon exits when logged out and logs out when logged in. In
        // multi-event mode it routes exactly like onBackPressed.
        nav_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type.equalsIgnoreCase("single event")) {

                    if (sessionManager.getKEY().isEmpty() || sessionManager.getAuthenticationToken().isEmpty()) {
                        // finishAffinity finishes this activity and those below it in the task
                        // that share its affinity, which leaves the app's stack.
                        finishAffinity();
                    }
                    else {
                        if (icd.isConnectingToInternet())
                            logout();
                        else {
                            new SweetAlertDialog(HighlightActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getResources().getString(R.string.no_internet_connection))
                                    .setContentText(getResources().getString(R.string.internet_message))
                                    .show();
                            progress.setVisibility(View.GONE);
                        }
                    }
                } else {

                    List<MobileAppDB> mobileApps = MobileAppDB.listAll(MobileAppDB.class);
                    if (mobileApps.isEmpty()) {

                        finish();
                    } else {

                        MobileAppDB mobileApp = mobileApps.get(0);
                        if (mobileApp.marketingAppId != null) {
                            // This screen already shows the marketing event, so there is nothing
                            // to return to and the task is closed.
                            if (mobileApp.marketingAppId.equals(event_id)) {

                                finishAffinity();
                            } else {
                                // An empty marketing id means there is no home event, so the user
                                // goes to event selection with a cleared stack.
                                if (mobileApp.marketingAppId.isEmpty()) {
                                    Intent intent = new Intent(HighlightActivity.this, SelectEventActivity.class);
                                    startActivity(intent);
                                    finishAffinity();
                                } else {
                                    List<EventsDB> eventsDBs = EventsDB.find(EventsDB.class, "p_id=?", mobileApp.marketingAppId);
                                    if (eventsDBs.size() > 0) {
                                        // Checks whether the marketing event has an
                                        // "event_highlights" icon row. pId is concatenated with ""
                                        // to turn it into the string argument the query needs.
                                        List<EventIconsDB> events = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", eventsDBs.get(0).pId + "", "event_highlights");
                                        Intent i;
                                        // Without highlights, go straight to the event screen
                                        if (events.size() == 0) {
                                            i = new Intent(HighlightActivity.this, BCCMEventActivity.class);
                                            i.putExtra("back_from_highlight", true);
                                            i.putExtra("HARDREFRESH", hardRefresh);
                                        } else {
                                            // Relaunching this activity for the marketing event
                                            // works together with gotoAllList "true" below: the
                                            // new instance's onCreate immediately starts
                                            // BCCMEventActivity with page "all_events" on top of
                                            // itself.
                                            i = new Intent(HighlightActivity.this, HighlightActivity.class);
                                        }
                                        Log.e("Hilight frag::", "hilights size--" + events.size());
                                        Log.e("Extra", "" + eventsDBs.get(0).status);
                                        i.putExtra("EventsDB Id", "" + eventsDBs.get(0).pId);
                                        i.putExtra("Theme Id", "" + eventsDBs.get(0).theme_id);
                                        i.putExtra("gotoAllList", "true");
                                        startActivity(i);
                                        finishAffinity();
                                    } else {
                                        finishAffinity();
                                    }
                                }
                            }
                        } else {
                            finish();
                        }
                    }
                }
            }
        });
        // Shown only in multi-event mode with a logged-in session. Offline, it shows a warning
        // dialog instead of asking for confirmation.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet())
                    logout();
                else {
                    new SweetAlertDialog(HighlightActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    progress.setVisibility(View.GONE);
                }
            }

        });
        // Extras are read after the listeners are attached. This works because the listeners read
        // event_id only when clicked.
        Intent intent = getIntent();

        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");
        hardRefresh = intent.getBooleanExtra("HARDREFRESH", false);
        String gotoAllList = "";
        // A missing extra returns null rather than throwing, and the null check below covers that
        // case.
        try {
            gotoAllList = intent.getStringExtra("gotoAllList");
        } catch (Exception e) {

        }
        // Starts BCCMEventActivity on the all-events page on top of this screen. The extra is
        // blanked on this activity's own intent, so the restart through getIntent() after a
        // permission grant does not open the list a second time.
        if (gotoAllList != null && gotoAllList.equals("true")) {
            intent.putExtra("gotoAllList", "");
            Intent i = new Intent(HighlightActivity.this, BCCMEventActivity.class);
            i.putExtra("EventsDB Id", "" + event_id);
            i.putExtra("Theme Id", "" + theme_id);
            i.putExtra("HARDREFRESH", hardRefresh);
            i.putExtra("page", "all_events");
            startActivity(i);
        }

        // Stores the current event id in the session for code that reads it there.
        sessionManager.setEVENTID(event_id);
        Log.e("Id Extra::", event_id);
        Log.e("Theme Size", "" + ThemesDB.count(ThemesDB.class, null, null));

        // Looks up the theme by the theme_id extra. get(0) below needs at least one matching row.
        List<ThemesDB> themes = ThemesDB.find(ThemesDB.class, "theme_id=?", new String[]{theme_id});

        Log.e("Theme Size::", "" + themes.size());
        Log.e("Theme Id::", "" + theme_id);
        theme = themes.get(0);

        Log.e("Theme id::", "" + theme.themeId);
        Log.e("Theme BG::", "" + theme.skin_image);
        Log.e("Theme BC::", "" + theme.bar_color);

        // An empty skin_image falls back to a solid background_color. Color.parseColor accepts
        // strings such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on anything
        // else.
        if (!theme.skin_image.equals("")) {
            CommonData.initUiv(HighlightActivity.this).displayImage("file://" + Uri.parse(sessionManager.getPATH() + theme.skin_image), bg, CommonData.noPlaceholder());
        } else {
            bg.setBackgroundColor(Color.parseColor((theme.background_color)));
        }
        // The same bar colour is applied to the toolbar, the rel header and the divider view so
        // they match.
        toolbar.setBackgroundColor(Color.parseColor(theme.bar_color));
        rel.setBackgroundColor(Color.parseColor(theme.bar_color));
        viewr.setBackgroundColor(Color.parseColor(theme.bar_color));

        EventsDB.find(EventsDB.class, "p_id=?", event_id);

        // The fragment gets HARDREFRESH through its arguments bundle. replace removes any fragment
        // already in the container before adding this one.
        Fragment fragment = new BCCMHilightFragment();
        Bundle b = new Bundle();

        b.putBoolean("HARDREFRESH", hardRefresh);
        fragment.setArguments(b);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentLayout_highlight, fragment).commit();

    }

    /**
     * Reapplies the icon rules from onCreate, because login state can change while another
     * activity is on top. Then it handles the clicked flag.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (sessionManager != null) {

            if (sessionManager.getKEY().isEmpty() || sessionManager.getAuthenticationToken().isEmpty()) {
                logout.setVisibility(View.GONE);

                if (!type.equalsIgnoreCase("single event")) {
                    nav_back_icon.setVisibility(View.VISIBLE);
                    CommonData.initUiv(HighlightActivity.this).displayImage("drawable://" + R.drawable.left_sliding, nav_back_icon, CommonData.noPlaceholder());
                } else {

                    nav_back_icon.setVisibility(View.GONE);
                }
                // Logged out with LOGIN_AFTER_SPLASH set to "yes": the user is sent to the login
                // screen and this activity finishes.
                if (sessionManager.getLOGIN_AFTER_SPLASH().equalsIgnoreCase("yes")) {
                    Log.e("Login after splash:", "YES");
                    if (app_type.equalsIgnoreCase("Tata")) {
                        startActivity(new Intent(HighlightActivity.this, LoginActivityTata.class));
                    } else {
                        startActivity(new Intent(HighlightActivity.this, LoginActivity.class));
                    }
                    finish();
                }
            } else {
                if (type.equalsIgnoreCase("single event")) {
                    logout.setVisibility(View.GONE);
                    nav_back_icon.setVisibility(View.VISIBLE);
                    nav_back_icon.setPadding(7, 7, 7, 7);
                    CommonData.initUiv(HighlightActivity.this).displayImage("drawable://" + R.drawable.logout, nav_back_icon, CommonData.noPlaceholder());
                } else {
                    logout.setVisibility(View.VISIBLE);
                    nav_back_icon.setVisibility(View.VISIBLE);
                    CommonData.initUiv(HighlightActivity.this).displayImage("drawable://" + R.drawable.left_sliding, nav_back_icon, CommonData.noPlaceholder());
                }
            }
        }
        // The clicked flag is read once here and then reset to false, so it triggers this
        // navigation only on the first resume after it is set.
        if (sessionManager != null && sessionManager.getCicked()) {


            if (!sessionManager.getTYPE().equalsIgnoreCase("single event")) {

                List<MobileAppDB> mobileApps = MobileAppDB.listAll(MobileAppDB.class);

                if (mobileApps.isEmpty()) {
                    sessionManager.setClicked(true);
                    finish();
                }
                else {

                    MobileAppDB mobileApp = mobileApps.get(0);
                    // Unlike the logo click, an empty marketing id finishes too, and the id is not
                    // compared with event_id, so the marketing event opens even when it is the
                    // current one.
                    if (mobileApp.marketingAppId != null && !mobileApp.marketingAppId.isEmpty()) {
                        List<EventsDB> eventsDBs = EventsDB.find(EventsDB.class, "p_id=?", mobileApp.marketingAppId);
                        if (!eventsDBs.isEmpty())
                            SelectAllEventFragment.callActivity(eventsDBs.get(0), HighlightActivity.this);
                        else
                            finish();
                    } else {
                        finish();
                    }
                }
            }

            sessionManager.setClicked(false);
        }
    }


    /**
     * Confirmation dialog: "No" only dismisses it, and "Yes" dismisses it and starts the network
     * logout in logoutCall.
     */
    public void logout() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Do you want to logout?")
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        logoutCall();
                    }
                })
                .show();
    }


    /**
     * In single-event mode, back always closes the task whatever the login state. Otherwise it
     * follows the same MobileAppDB routing as the back icon's multi-event branch.
     */
    @Override
    public void onBackPressed() {
        if (type.equalsIgnoreCase("single event")) {
            Log.e(TAG, "1");
            finishAffinity();
        } else {
            Log.e(TAG, "2");
            List<MobileAppDB> mobileApps = MobileAppDB.listAll(MobileAppDB.class);
            if (mobileApps.isEmpty()) {
                Log.e(TAG, "3");
                finish();
            } else {

                MobileAppDB mobileApp = mobileApps.get(0);
                if (mobileApp.marketingAppId != null) {
                    if (mobileApp.marketingAppId.equals(event_id)) {

                        finishAffinity();
                    } else {
                        // Empty marketing id: the stack is replaced with event selection.
                        if (mobileApp.marketingAppId.isEmpty()) {
                            Intent intent = new Intent(HighlightActivity.this, SelectEventActivity.class);
                            startActivity(intent);
                            finishAffinity();
                        } else {
                            List<EventsDB> eventsDBs = EventsDB.find(EventsDB.class, "p_id=?", mobileApp.marketingAppId);
                            if (eventsDBs.size() > 0) {
                                List<EventIconsDB> events = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", eventsDBs.get(0).pId + "", "event_highlights");
                                Intent i;
                                // Without highlights, go straight to the event screen
                                if (events.size() == 0) {
                                    i = new Intent(HighlightActivity.this, BCCMEventActivity.class);
                                    i.putExtra("back_from_highlight", true);
                                    i.putExtra("HARDREFRESH", hardRefresh);
                                } else {
                                    i = new Intent(HighlightActivity.this, HighlightActivity.class);
                                }
                                Log.e("Hilight frag::", "hilights size--" + events.size());
                                Log.e("Extra", "" + eventsDBs.get(0).status);
                                i.putExtra("EventsDB Id", "" + eventsDBs.get(0).pId);
                                i.putExtra("Theme Id", "" + eventsDBs.get(0).theme_id);
                                i.putExtra("gotoAllList", "true");
                                startActivity(i);
                                finishAffinity();
                            } else {
                                finishAffinity();
                            }
                        }
                    }
                } else {
                    finish();
                }
            }
        }
    }


    /**
     * Sends the session's device token to the logout endpoint. The UI work all happens in the
     * Retrofit callbacks, which Retrofit 1 delivers on the Android main thread by default.
     */
    public void logoutCall() {

        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        api = restAdapter.create(API.class);

        api.logout(sessionManager.getDeviceToken(), new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse resp, Response response) {

                // Only an exact, case-sensitive "Success" status counts. Any other status shows
                // the server's message in an error dialog and changes no local state.
                if (resp.status.equals("Success")) {
                    progress.setVisibility(View.VISIBLE);
                    // Blanking the key and token makes later onResume checks treat the session as
                    // logged out.
                    sessionManager.setAuthenticationToken("");
                    sessionManager.setSecretKey("");
                    sessionManager.setKey("");
                    sessionManager.setUserId("");

                    // Removes the rows for this user's profile, reactions, polls, favourites,
                    // quizzes, travel, analytics and feedback updates. NotificationsDB rows are
                    // deleted only where type is "Group", and other notification rows are kept.
                    UserInfoDB.deleteAll(UserInfoDB.class);
                    LikeDB.deleteAll(LikeDB.class);
                    RatesDB.deleteAll(RatesDB.class);
                    UserFeedbacksDB.deleteAll(UserFeedbacksDB.class);
                    UserPollDB.deleteAll(UserPollDB.class);
                    FavoriteInviteeDB.deleteAll(FavoriteInviteeDB.class);
                    UserFavoritesDB.deleteAll(UserFavoritesDB.class);
                    UserQuizDB.deleteAll(UserQuizDB.class);
                    NotificationsDB.deleteAll(NotificationsDB.class,"type=?","Group");
                    InviteeNotificationsDB.deleteAll(InviteeNotificationsDB.class);
                    MyTravelDB.deleteAll(MyTravelDB.class);
                    AnalyticsDB.deleteAll(AnalyticsDB.class);
                    FeedbackFormUpdateDB.deleteAll(FeedbackFormUpdateDB.class);

                    Log.e("User Database", "Data cleared");

                    // Single event: with LOGIN_AFTER_SPLASH "yes" the login screen replaces this
                    // one. Otherwise the user stays here and the back icon switches from the
                    // logout drawable to the sliding icon.
                    if (sessionManager.getTYPE().equalsIgnoreCase("single event")) {

                        if (sessionManager.getLOGIN_AFTER_SPLASH().equalsIgnoreCase("yes")) {
                            if (app_type.equalsIgnoreCase("Tata")) {
                                startActivity(new Intent(HighlightActivity.this, LoginActivityTata.class));
                            } else {
                                startActivity(new Intent(HighlightActivity.this, LoginActivity.class));
                            }
                            finish();
                        } else {
                            nav_back_icon.setVisibility(View.VISIBLE);
                            CommonData.initUiv(HighlightActivity.this).displayImage("drawable://" + R.drawable.left_sliding, nav_back_icon, CommonData.noPlaceholder());
                        }


                    } else {

                        // Multi event: a "yes" login-after-splash setting again goes straight to
                        // login and finishes this activity.
                        if (sessionManager.getLOGIN_AFTER_SPLASH().equalsIgnoreCase("yes")) {
                            if (app_type.equalsIgnoreCase("Tata")) {
                                startActivity(new Intent(HighlightActivity.this, LoginActivityTata.class));
                            } else {
                                startActivity(new Intent(HighlightActivity.this, LoginActivity.class));
                            }
                            finish();
                        } else {

                            // The first MobileAppDB row is used when one exists. With no rows,
                            // this path goes to event selection.
                            List<MobileAppDB> mobileApps = MobileAppDB.listAll(MobileAppDB.class);
                            MobileAppDB mobileApp = mobileApps.isEmpty() ? null : mobileApps.get(0);
                            // When this screen is the marketing event, login opens on top while
                            // this activity stays underneath, with logout hidden and the sliding
                            // back icon shown. For any other event, or with no MobileAppDB rows,
                            // the stack is replaced by event selection.
                            if (mobileApp != null && mobileApp.marketingAppId != null && mobileApp.marketingAppId.equals(event_id)) {
                                if (app_type.equalsIgnoreCase("Tata")) {
                                    startActivity(new Intent(HighlightActivity.this, LoginActivityTata.class));
                                } else {
                                    startActivity(new Intent(HighlightActivity.this, LoginActivity.class));
                                }
                                nav_back_icon.setVisibility(View.VISIBLE);
                                logout.setVisibility(View.GONE);
                                CommonData.initUiv(HighlightActivity.this).displayImage("drawable://" + R.drawable.left_sliding, nav_back_icon, CommonData.noPlaceholder());
                            } else {
                                startActivity(new Intent(HighlightActivity.this, SelectEventActivity.class));
                                finishAffinity();
                            }
                        }
                    }
                    // Runs after every success branch, including those that have already called
                    // finish(), so the toast still shows as the screen closes.
                    Toast.makeText(HighlightActivity.this, "Logout Successful!", Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.GONE);
                    new SweetAlertDialog(HighlightActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(resp.message)
                            .show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Every Retrofit failure, whether network, HTTP error or response conversion,
                // shows the same no-internet warning, and the session is left unchanged.
                progress.setVisibility(View.GONE);
                new SweetAlertDialog(HighlightActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getResources().getString(R.string.no_internet_connection))
                        .setContentText(getResources().getString(R.string.internet_message))
                        .show();
            }
        });
    }
    /**
     * Runtime permissions exist only from API 23. The request is made when
     * CommonData.checkPermission returns true for write access to external storage.
     */
    private void askForStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {

            if (CommonData.checkPermission(HighlightActivity.this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_REQUEST_STORAGE);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only PERMISSION_REQUEST_STORAGE is handled, and other request codes are ignored.
        switch (requestCode) {
            case PERMISSION_REQUEST_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Restart so the screen reloads with storage access
                    finish();
                    // getIntent() returns this activity's own intent object, so the relaunch keeps
                    // the blanked gotoAllList extra and does not open the event list again.
                    startActivity(getIntent());
                } else {
                    // On denial, or an empty result from a cancelled request, the activity keeps
                    // running and explains the denial in a dialog.
                    if (HighlightActivity.this != null)
                        CommonData.showPermissionDeniedDialog(HighlightActivity.this, getResources().getString(R.string.storagePermissionDenied));
                }
                break;
        }
    }
}
