/*
 * Runs one event's main screen. onCreate reads the event and theme ids from the launching intent,
 * colours the toolbar and background from the matching ThemesDB row, fills a side drawer with
 * visible EventIconsDB items on a background task, and picks a start page. Feature screens are
 * swapped into fragmentLayout as back-stack entries. Nearly every method reads ed1b, event_id,
 * sessionManager and the views that onCreate binds, so onCreate has to run first. The back button,
 * logo and logout each route to HighlightActivity, a login screen or a marketing event, depending
 * on the session type and MobileAppDB. A login popup starts LoginService and LoginReceiver
 * finishes the login; onActivityResult handles social login, image capture and QR scan results.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.NavAdapter;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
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
import com.quarafen.C4IOconclave.DataBase.QnaSettingsDB;
import com.quarafen.C4IOconclave.DataBase.RatesDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.DataBase.UserNotesDB;
import com.quarafen.C4IOconclave.DataBase.UserPollDB;
import com.quarafen.C4IOconclave.DataBase.UserQuizDB;
import com.quarafen.C4IOconclave.Login.LoginActivity;
import com.quarafen.C4IOconclave.Login.LoginActivityTata;
import com.quarafen.C4IOconclave.Login.LoginService;
import com.quarafen.C4IOconclave.Login.SelectEventActivity;
import com.quarafen.C4IOconclave.Login.SignUpActivity;
import com.quarafen.C4IOconclave.Login.SocialLoginActivity;
import com.quarafen.C4IOconclave.Model.ListMenu;
import com.quarafen.C4IOconclave.Model.LoginResponse;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * State lives in instance fields set during onCreate, plus two statics, sessionManager and
 * notification, that the static showOptionsScreen reads. Each instance reassigns those statics in
 * onCreate and getNotificationData, so they point at whichever instance last ran those methods.
 */
public class BCCMEventActivity extends AppCompatActivity {
    static SessionManager sessionManager;
    public static String TAG = "BCCMEventActivity";
    static ImageView notification;
    ProgressBarCircle progress;
    ProgressBarCircle progressMain;
    ListView slideList;
    NavAdapter adapter;
    LinearLayout footerLay;
    String theme_id;
    Toolbar toolbar;
    /**
     * When true, the back button and the nav back icon leave the screen instead of popping a
     * fragment. It is set after the event's home-page feature opens. It is cleared whenever
     * selectFragment opens an active item or the notification list opens.
     */
    public boolean gotoBack = false;
    boolean called = false;
    AlertDialog dialog;
    ImageView img_footer;
    String app_type = "";
    /**
     * This and received make LoginReceiver act on one broadcast per login attempt. The login
     * button resets both to false before starting LoginService. The receiver sets them on the
     * first broadcast. A failed login clears loggedIn at once, and the error dialog's confirm
     * clears received, so a retry can be handled.
     */
    boolean loggedIn = false;
    boolean received = false;
    boolean isLeaderBoard = false;
    /**
     * Set just before selectFragment when a drawer tap or a post-login reopen opens a feature. The
     * attendees/invitees case reads it to add a from=click argument, and selectFragment resets it
     * to false at the end.
     */
    boolean clicked = false;
    /**
     * True while SocialLoginActivity, started by callIntent, is open. onActivityResult treats
     * request code 2 as a social-login result only while this is set; closing the login popup
     * clears it.
     */
    boolean isSocial = false;
    /**
     * Once true, gotoOptions stops pushing the options fragment and onCreate skips its own
     * start-page choice. getNotificationData can set it before onCreate reaches that choice.
     * SyncCompleteReceiver resets it so the options screen can be pushed again.
     */
    boolean isLoaded = false;
    /**
     * Icon last chosen from the drawer or as the home-page feature. checkAndProceed reopens it
     * after a successful login, so the user lands on the feature that asked for login.
     */
    EventIconsDB item;
    String footer_url;
    private API api;
    /**
     * Both id and event_id are filled from the same "EventsDB Id" extra. Some queries filter by id
     * and others by event_id.
     */
    String id;
    String event_id;
    String from = "";
    TextView unreadCount;
    RestAdapter restAdapter;
    List<ListMenu> list;
    DrawerLayout dLayout;
    RelativeLayout slide_rel, rel_logout, rel_change_pass, changePassLay, rel, logoutLay;
    RelativeLayout fragmentLayout;
    SimpleDraweeView bg;
    Intent intent;
    /**
     * Event row for the current event, filled by getNotificationData and refreshed by DrawerWork.
     * onCreate reads its fields right after getNotificationData returns, so the launching intent
     * must name an event that exists in EventsDB.
     */
    EventsDB ed1b;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Theme row found by theme_id in onCreate. It stays null when no row matches, which is why
     * buildDrawer and DrawerWork check it before parsing drawer colours.
     */
    ThemesDB t;
    TextView logout, txt_passChange;
    View footerView, view, view2;
    private InternetConnectionDetector icd;
    private ImageView refresh;
    private RelativeLayout refresh_progress_layout;
    private static final String ACTION_REFRESH = "refresh";
    private SyncCompleteReceiver syncCompleteReceiver;
    /**
     * Copied from the HARDREFRESH boolean extra. When set, onCreate opens HardRefreshFragment as
     * the start page instead of the options screen or the home-page feature, then clears the flag.
     */
    private boolean hardRefresh = false;
    /**
     * Created and registered on the first login tap in the popup and unregistered in onDestroy.
     * The null check stops repeated taps from registering a second receiver.
     */
    private LoginReceiver loginReceiver;


    /**
     * Makes a tap on the given logo return to the bottom back-stack entry and clear the
     * chat-related session flags. It reads the static notification and sessionManager, so an
     * instance of this activity must have set them before the first tap.
     */
    public static void showOptionsScreen(View logo, final FragmentManager fragmentManager) {
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "" + fragmentManager.getBackStackEntryCount());
                notification.setVisibility(View.VISIBLE);

                if (fragmentManager != null) {
                    sessionManager.setIsChat(false);
                    sessionManager.setIsConvo(false);
                    sessionManager.setIsChatList(false);
                    // With a single entry, the bottom screen is already showing, so nothing is
                    // popped.
                    if (fragmentManager.getBackStackEntryCount() == 1) {

                    } else if (fragmentManager.getBackStackEntryCount() == 2) {
                        fragmentManager.popBackStack();
                    } else if (fragmentManager.getBackStackEntryCount() > 2) {
                        // popBackStack only queues the pop and runs it later on the main loop, so
                        // the entry count stays fixed while this loop runs. With 4 entries the
                        // loop runs for i = 0, 1 and 2, queues three pops and leaves only the
                        // bottom entry.
                        for (int i = 0; i < fragmentManager.getBackStackEntryCount() - 1; i++) {
                            fragmentManager.popBackStack();
                            System.out.println("@--------- " + i + " - " + fragmentManager.getBackStackEntryCount());
                        }
                    }
                }
            }
        });
    }

    /**
     * Accepts a string that matches Patterns.WEB_URL. Failing that, it accepts an http or https
     * URL that java.net.URL can parse. Empty input returns false at once, and input must not be
     * null. onActivityResult uses this to decide whether scanned QR text should open in a browser.
     */
    public static boolean checkURL(String input) {
        if (input.isEmpty()) {
            return false;
        }

        Pattern URL_PATTERN = Patterns.WEB_URL;
        boolean isURL2 = URL_PATTERN.matcher(input).matches();
        if (!isURL2) {
            String urlString = input + "";
            if (URLUtil.isNetworkUrl(urlString)) {
                try {
                    // The URL object is built only to test parsing: a MalformedURLException leaves
                    // isURL2 false, and the empty catch hides it.
                    new URL(urlString);
                    isURL2 = true;
                } catch (Exception e) {
                }
            }
        }
        return isURL2;
    }

    @Override
    protected void onNewIntent(final Intent notificationIntent) {
        super.onNewIntent(notificationIntent);
        getNotificationData(notificationIntent);
    }

    /**
     * Picks the first screen from the intent's extras. For a guest (empty key and authentication
     * token) it goes to a login activity, to the options screen with an optional home-page
     * feature, or to HighlightActivity. For a signed-in user with a page extra it opens the
     * options screen. Any exception, such as no EventsDB row for the id, is caught and printed,
     * and ed1b keeps its previous value.
     */
    private void getNotificationData(final Intent notificationIntent) {

        try {
            try {
                final String page = notificationIntent.getStringExtra("page");
                final String eventId = notificationIntent.getStringExtra("EventsDB Id");
                // Copies the new event id and that event's theme id into the stored launch intent,
                // so later reads of the intent field see the latest event.
                if (intent != null) {
                    intent.putExtra("EventsDB Id", eventId);
                    ed1b = EventsDB.find(EventsDB.class, "p_id=?", eventId).get(0);
                    intent.putExtra("Theme Id", ed1b.theme_id);
                }

                sessionManager = new SessionManager(BCCMEventActivity.this);
                // An empty key together with an empty authentication token is how this class
                // recognises a guest; buildDrawer and the drawer click handler use the same test.
                if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
                    // When guests must sign in straight after the splash, they are sent to a login
                    // activity and this screen closes. app_type, read from resources in onCreate
                    // before this method first runs, chooses which login activity opens.
                    if (sessionManager.getLOGIN_AFTER_SPLASH().equalsIgnoreCase("yes")) {
                        if (app_type.equalsIgnoreCase("Tata")) {
                            startActivity(new Intent(BCCMEventActivity.this, LoginActivityTata.class));
                        } else {
                            startActivity(new Intent(BCCMEventActivity.this, LoginActivity.class));
                        }
                        finish();
                    } else {
                        // Events whose login_at is "Before Interaction" let guests browse until
                        // they open a feature that needs an account. Those guests get the options
                        // screen here.
                        List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", eventId);
                        if (list.size() > 0) {
                            if (ed1b.homepageFeature == null || ed1b.homepageFeature.isEmpty()) {
                                Log.e(TAG, " Call b4 Oncreate--" + ed1b.setactivity);
                                Log.e(TAG, " BCCMOptionsFragment(4)");
                                gotoOptions();
                                isLoaded = true;
                            } else {
                                // Finds the drawer icon whose name equals the event's
                                // homepageFeature. When there is one, that feature opens on top of
                                // the options screen.
                                List<EventIconsDB> eventIconsDBList = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + eventId, ed1b.homepageFeature);
                                Log.e(TAG, " SIZE--" + eventIconsDBList.size());
                                if (eventIconsDBList.size() > 0) {
                                    item = eventIconsDBList.get(0);
                                    Log.e(TAG, " Call b4 Oncreate--" + ed1b.homepageFeature);
                                    Log.e(TAG, " BCCMOptionsFragment(2)");
                                    gotoOptions();
                                    // The options fragment is committed before the feature so the
                                    // feature sits above it. gotoBack is set afterwards because
                                    // selectFragment clears it for active items; setting it first
                                    // would be undone.
                                    selectFragment(eventIconsDBList.get(0), true);
                                    gotoBack = true;
                                    isLoaded = true;
                                } else {
                                    Log.e(TAG, " Call b4 Oncreate--" + ed1b.homepageFeature);
                                    Log.e(TAG, " BCCMOptionsFragment(3)");
                                    gotoOptions();
                                    isLoaded = true;
                                }
                            }
                        } else {
                            // For an event whose login_at is "After Highlight", the guest is sent
                            // to HighlightActivity with the event's id and theme, and this
                            // activity closes. If neither login_at value matches, nothing is
                            // opened here.
                            List<EventsDB> list2 = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "After Highlight", event_id);
                            if (list2.size() > 0) {
                                Intent i = new Intent(BCCMEventActivity.this, HighlightActivity.class);
                                List<EventsDB> listH = EventsDB.find(EventsDB.class, "p_id=?", eventId);
                                i.putExtra("EventsDB Id", "" + listH.get(0).pId);
                                i.putExtra("Theme Id", listH.get(0).theme_id);
                                startActivity(i);
                                finish();
                            }
                        }
                    }
                } else if (page != null && !page.isEmpty()) {
                    proceedFromNotification(notificationIntent, page, eventId);
                    isLoaded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the session user id from this event's UserInfoDB row, if any. Then, unless isLoaded is
     * true, it replaces fragmentLayout with BCCMOptionsFragment under the back-stack name
     * OptionsFrag. Callers set isLoaded afterwards, so the options screen is pushed once per load;
     * SyncCompleteReceiver clears the flag to push it again.
     */
    public void gotoOptions() {
        Log.e("In goto Options", "1");
        final List<UserInfoDB> userInfoDBs = UserInfoDB.find(UserInfoDB.class, "event_id=?", event_id);
        if (!userInfoDBs.isEmpty()) {
            sessionManager.setUserId(userInfoDBs.get(0).userId);
        }
        if (!isLoaded) {
            final Fragment fragment = new BCCMOptionsFragment();
            final FragmentManager fragmentManager = getFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragmentLayout, fragment);
            try {

                // commit throws IllegalStateException once the activity's state has been saved.
                // The catch drops that transaction instead of crashing, so the options screen may
                // not appear in that case.
                transaction.addToBackStack("OptionsFrag").commit();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            }
            Log.e("In goto Options", "2");
            try {
                Log.e("In goto Options", "2.1");
                getIntent().getStringExtra("gotoAllList");
            } catch (Exception e2) {
                Log.e("In goto Options", "2.2");
            }
        }
    }


    /**
     * The page and intent are only logged; every notification page leads to the same options
     * screen that gotoOptions opens.
     */
    private void proceedFromNotification(Intent notificationIntent, String page, String eventId) {

        Log.e(TAG, " In Intent Activity" + page);
        Log.e(TAG, " In Intent Activity" + eventId);
        gotoOptions();
        isLoaded = true;
    }

    /**
     * Wires the toolbar refresh icon. When offline it shows a no-internet alert and closes the
     * drawer. When online it asks for confirmation and, on Yes, opens HardRefreshFragment. The
     * click handler uses icd, sessionManager and dLayout, which onCreate assigns before any click
     * can arrive.
     */
    public void initRefreshStuff() {
        Log.e("Refresh", "initRefreshStuff");
        ImageView refresh = (ImageView) findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    String refreshMessage = "Please note this will re-load the event data";
                    try {
                        // The warning mentions app data only in multi-event mode when at least one
                        // event has marketing_app "true"; otherwise it mentions event data. If the
                        // query fails, the default event-data text stays.
                        List<EventsDB> eventsDBList = EventsDB.find(EventsDB.class, "marketing_app=?", "true");
                        Log.e("EventList Size--", eventsDBList.size() + "");
                        if (sessionManager.getTYPE().equalsIgnoreCase("single event")) {
                            refreshMessage = "Please note this will re-load the event data";
                        } else if (sessionManager.getTYPE().equalsIgnoreCase("multi event")) {
                            if (eventsDBList.size() > 0) {
                                refreshMessage = "Please note this will re-load the app data";
                            } else {
                                refreshMessage = "Please note this will re-load the event data";
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    new SweetAlertDialog(BCCMEventActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Please note")
                            .setContentText(refreshMessage)
                            .setCancelText("No")
                            .setConfirmText("Yes")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {


                                    sweetAlertDialog.cancel();
                                    dLayout.closeDrawer(Gravity.LEFT);
                                    // The bell is shown again because the hard-refresh screen
                                    // replaces whatever screen had hidden it.
                                    notification.setVisibility(View.VISIBLE);
                                    goToHardRefresh();
                                }
                            })
                            .show();

                } else {
                    new SweetAlertDialog(BCCMEventActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    dLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before content is added to the window, which is
        // why it comes ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bccm_event);

        // When the storage permission is granted, onRequestPermissionsResult finishes this
        // activity and starts it again with the same intent.
        askForStoragePermission();

        hardRefresh = getIntent() != null && getIntent().getBooleanExtra("HARDREFRESH", false);
        slideList = (ListView) findViewById(R.id.slideList);
        dLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        rel = (RelativeLayout) findViewById(R.id.rel);
        slide_rel = (RelativeLayout) findViewById(R.id.slide_rel);
        fragmentLayout = (RelativeLayout) findViewById(R.id.fragmentLayout);

        // The drawer footer is inflated without a parent and attached to slideList as a list
        // footer, so its views must be found through footerView rather than the activity layout.
        footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.drawer_footer, null, false);
        rel_logout = (RelativeLayout) footerView.findViewById(R.id.rel_logout);
        rel_change_pass = (RelativeLayout) footerView.findViewById(R.id.rel_change_pass);
        changePassLay = (RelativeLayout) footerView.findViewById(R.id.changePassLay);
        txt_passChange = (TextView) footerView.findViewById(R.id.txt_passChange);
        footerLay = (LinearLayout) footerView.findViewById(R.id.footerLay);
        progressMain = (ProgressBarCircle) findViewById(R.id.progress);
        // The footer is added here, before DrawerWork sets the adapter, and the drawer click
        // handler has to skip its position.
        slideList.addFooterView(footerView);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bg = (SimpleDraweeView) findViewById(R.id.bg);

        refresh = (ImageView) findViewById(R.id.refresh);
        view = findViewById(R.id.view);

        refresh_progress_layout = (RelativeLayout) findViewById(R.id.refresh_progress_layout);
        refresh_progress_layout.setVisibility(View.GONE);

        icd = new InternetConnectionDetector(BCCMEventActivity.this);

        initRefreshStuff();

        intent = getIntent();
        id = intent.getStringExtra("EventsDB Id");
        event_id =intent.getStringExtra("EventsDB Id");
        sessionManager = new SessionManager(this);
        // Appending to "" turns a missing extra into the text "null". That matches no ThemesDB
        // row, so the lookup below fails and the screen closes with "Theme not found."
        theme_id = "" + intent.getStringExtra("Theme Id");

        Log.e(TAG, " Extra id before intent" + id);

        from = intent.getStringExtra("From");
        app_type = getResources().getString(R.string.app_type);


        getNotificationData(intent);
        // Keeps the event's footer image path for DrawerWork, which reloads it from EventsDB
        // anyway.
        if (ed1b.footerimageurl != null && !ed1b.footerimageurl.isEmpty()) {
            footer_url = ed1b.footerimageurl;
            Log.e("Footer URL--", "" + ed1b.footerimageurl);
        }

        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id + "");

        // finish only schedules the close, so the rest of onCreate still runs after the toast.
        if (lis.isEmpty()) {
            Toast.makeText(this, "Theme not found.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            t = lis.get(0);
            // Color.parseColor throws IllegalArgumentException for strings it cannot read, so
            // bar_color and background_color must hold values such as #RRGGBB.
            toolbar.setBackgroundColor(Color.parseColor(t.bar_color));
            rel.setBackgroundColor(Color.parseColor(t.bar_color));
            view.setBackgroundColor(Color.parseColor(t.bar_color));
            // A non-empty skin_image names a file under the session's storage path, which becomes
            // the background. Otherwise the plain background colour is used.
            if (!t.skin_image.equals("")) {
                Uri imageUri = Uri.parse("file://" + sessionManager.getPATH() + t.skin_image);
                bg.setImageURI(imageUri);
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }

            // checkLeaderBoard sets isLeaderBoard for the points toasts. The event id is stored in
            // the session before the drawer is built.
            checkLeaderBoard();
            sessionManager.setEVENTID(event_id);
            buildDrawer();
        }
        checkLeaderBoard();
        sessionManager.setEVENTID(event_id);
        buildDrawer();
        notification = (ImageView) findViewById(R.id.notification);
        unreadCount = (TextView) findViewById(R.id.unreadCount);
        setNotificationCount();
        // Opens the notification list and hides the bell and the unread badge while it shows.
        // gotoBack is cleared so back pops to the previous screen.
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionManager.setIsChat(false);
                sessionManager.setIsConvo(false);
                sessionManager.setIsChatList(false);
                Fragment fragment = new BCCMNotificationFragment();
                FragmentManager fragmentManager = getFragmentManager();
                notification.setVisibility(View.GONE);
                unreadCount.setVisibility(View.GONE);
                gotoBack = false;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BECAbout").commit();
            }
        });

        // The start page is chosen here only if getNotificationData did not already load one. A
        // hard refresh comes first, then the event's home-page feature, then the plain options
        // screen.
        if (!isLoaded) {
            Log.e(TAG, " BCCMOptionsFragment(8)");
            Log.e(TAG, " Call in Oncreate--" + ed1b.setactivity + "--");


            if (hardRefresh) {
                goToHardRefresh();
                hardRefresh = false;
                isLoaded = true;
            } else if (ed1b.homepageFeature != null && !ed1b.homepageFeature.isEmpty()) {
                List<EventIconsDB> eventIconsDBList = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + event_id, ed1b.homepageFeature);
                if (eventIconsDBList.size() > 0) {
                    // After returning from HighlightActivity, the options screen opens and then
                    // the all_events item, but only if that icon is both active and visible in the
                    // menu.
                    boolean isBackFromHighlight = getIntent().getBooleanExtra("back_from_highlight", false);
                    if (isBackFromHighlight) {
                        List<EventIconsDB> iconsDBList = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?",
                                "all_events", event_id, "active", "active");
                        gotoOptions();
                        if (!iconsDBList.isEmpty()) {
                            Log.e(TAG, String.valueOf(iconsDBList.get(0)));
                            selectFragment(iconsDBList.get(0), false);
                        }
                    } else {
                        // item is stored so checkAndProceed can reopen this feature if it asks for
                        // login.
                        item = eventIconsDBList.get(0);
                        Log.e(TAG, " Call in Oncreate--" + ed1b.setactivity);
                        gotoOptions();
                        selectFragment(eventIconsDBList.get(0), true);
                        gotoBack = true;
                    }
                } else {
                    Log.e(TAG, " BCCMOptionsFragment(7)");
                    gotoOptions();
                    isLoaded = true;
                }
            } else {
                gotoOptions();
                isLoaded = true;
            }
        }
    }

    /**
     * Opens HardRefreshFragment with started_from=bccmeventactivity in its arguments. It stores
     * the fragment, manager and transaction in the shared fields that the change-password handler
     * also uses.
     */
    private void goToHardRefresh() {
        fragment = new HardRefreshFragment();
        Bundle bundle = new Bundle();
        bundle.putString("started_from", "bccmeventactivity");
        fragment.setArguments(bundle);
        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
        transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("hard_refresh").commit();
    }

    /**
     * Sets isLeaderBoard when this event has a leaderboard icon visible in the menu. Nothing here
     * sets it back to false, so once true it stays true for this instance.
     */
    private void checkLeaderBoard() {
        List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "leaderboard", "active");
        if (icones.size() > 0) {
            isLeaderBoard = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sessionManager != null && sessionManager.getCicked()) {
            finish();
        }
    }

    /**
     * Counts this event's InviteeNotificationsDB rows whose open field is "false". For example, 7
     * shows "7", 150 shows "99+", and 0 hides the badge.
     */
    private void setNotificationCount() {
        List<InviteeNotificationsDB> lists = InviteeNotificationsDB.find(InviteeNotificationsDB.class, "event_id=? AND open=?", event_id, "false");
        unreadCount.setText("");
        int size = lists.size();
        if (size > 0) {
            if (size > 99) {
                unreadCount.setText("99+");
                unreadCount.setVisibility(View.VISIBLE);
            } else {
                unreadCount.setText("" + size);
                unreadCount.setVisibility(View.VISIBLE);
            }
        } else {
            unreadCount.setText("");
            unreadCount.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        sessionManager.setIsChat(false);
        sessionManager.setIsConvo(false);
        sessionManager.setIsChatList(false);

        Log.e(TAG, "Back called");
        if (dLayout.isDrawerOpen(GravityCompat.START)) {
            dLayout.closeDrawer(GravityCompat.START);
        } else {
            if (gotoBack) {
                goBack();
            } else {
                // Popping stops at one entry, so the bottom screen (normally the options screen)
                // is never popped by back; from there the activity decides where to go instead.
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    Log.e(TAG, " Entry count" + getFragmentManager().getBackStackEntryCount());
                    getFragmentManager().popBackStack();
                    Log.e(TAG, " Entry count" + getFragmentManager().getBackStackEntryCount());
                    notification.setVisibility(View.VISIBLE);
                } else {
                    List<MobileAppDB> mobileApps = MobileAppDB.listAll(MobileAppDB.class);

                    if (sessionManager.getTYPE().equalsIgnoreCase("single event")) {
                        goBack();
                    } else {

                        if (mobileApps.isEmpty()) {
                            goBack();
                        } else if (mobileApps.get(0).marketingAppId != null && !mobileApps.get(0).marketingAppId.isEmpty()) {
                            if (mobileApps.get(0).marketingAppId.equals(event_id)) {
                                goBack();
                            } else {
                                List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND status=?", "" + event_id, "event_highlights", "active");
                                if (icons.size() > 0) {
                                    goBack();
                                } else {
                                    gotoMarketingApp(mobileApps);
                                }
                            }
                        } else {
                            goBack();
                        }
                    }


                }
            }
        }
    }

    /**
     * Without an active event_highlights icon: a single-event app closes the task; a multi-event
     * app with an empty marketing id opens SelectEventActivity first; a marketing id equal to this
     * event closes the task; any other marketing id opens the marketing event. A null marketing id
     * or an empty MobileAppDB does nothing. With the icon present, HighlightActivity is started
     * for this event before finishAffinity closes this activity and those beneath it.
     */
    public void goBack() {
        List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND status=?", "" + event_id, "event_highlights", "active");
        if (icons.isEmpty()) {
            if (sessionManager.getTYPE().equalsIgnoreCase("single event")) {
                finishAffinity();
            } else {
                List<MobileAppDB> mobileApps = MobileAppDB.listAll(MobileAppDB.class);

                if (!mobileApps.isEmpty()) {
                    if (mobileApps.get(0).marketingAppId != null) {
                        if (mobileApps.get(0).marketingAppId.isEmpty()) {
                            startActivity(new Intent(this, SelectEventActivity.class));
                            finishAffinity();
                        } else if (mobileApps.get(0).marketingAppId.equals(event_id)) {
                            finishAffinity();
                        } else {
                            gotoMarketingApp(mobileApps);
                        }
                    }
                }
            }
        } else {
            List<EventsDB> eventsDBs = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            if (!eventsDBs.isEmpty()) {
                Intent i = new Intent(this, HighlightActivity.class);
                Log.e("Extra", eventsDBs.get(0).status + "");
                i.putExtra("EventsDB Id", "" + eventsDBs.get(0).pId);
                i.putExtra("Theme Id", "" + eventsDBs.get(0).theme_id);
                startActivity(i);
                finishAffinity();
            }
        }
    }

    /**
     * Opens the marketing event from the first MobileAppDB row. Without an event_highlights icon
     * it relaunches this activity with page=all_events; with one it opens HighlightActivity with
     * gotoAllList=true. Either way the event id and theme go along. This activity is not finished
     * here, so it stays beneath the new screen.
     */
    private void gotoMarketingApp(List<MobileAppDB> mobileApps) {
        List<EventsDB> eventsDBs = EventsDB.find(EventsDB.class, "p_id=?", mobileApps.get(0).marketingAppId);
        if (!eventsDBs.isEmpty()) {
            List<EventIconsDB> events = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + eventsDBs.get(0).pId, "event_highlights");
            Intent i;
            if (events.size() == 0) {
                i = new Intent(BCCMEventActivity.this, BCCMEventActivity.class);
                i.putExtra("page", "all_events");
            } else {
                i = new Intent(this, HighlightActivity.class);
                i.putExtra("gotoAllList", "true");
            }
            Log.e("Hilight frag::", "hilights size--" + events.size());
            Log.e("Extra", eventsDBs.get(0).status + "");
            i.putExtra("EventsDB Id", "" + eventsDBs.get(0).pId);
            i.putExtra("Theme Id", "" + eventsDBs.get(0).theme_id);
            startActivity(i);
        }
    }

    /**
     * Starts DrawerWork to fill the menu in the background, then wires the drawer toggle, the
     * logo, the logout and change-password rows, the nav back icon and menu taps. The colour calls
     * depend on the theme found in onCreate and are skipped when it is null.
     */
    private void buildDrawer() {

        setDrawer();

        ImageView nav_drawer_icon = (ImageView) findViewById(R.id.nav_drawer_icon);
        nav_drawer_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dLayout.isDrawerOpen(slide_rel)) {
                    dLayout.closeDrawer(Gravity.LEFT);
                } else {
                    dLayout.openDrawer(slide_rel);
                }
            }
        });

        ImageView nav_back_icon = (ImageView) findViewById(R.id.nav_back_icon);

        logoutLay = (RelativeLayout) footerView.findViewById(R.id.logoutLay);
        if (t != null && t.drawer_menu_back_color != null) {
            slide_rel.setBackgroundColor(Color.parseColor(t.drawer_menu_back_color));
        }

        logout = (TextView) footerView.findViewById(R.id.logout);
        img_footer = (ImageView) footerView.findViewById(R.id.img_footer);
        if (t != null && t.drawer_menu_font_color != null) {
            logout.setTextColor(Color.parseColor(t.drawer_menu_font_color));
        }
        if (t != null && t.drawer_menu_font_color != null) {
            txt_passChange.setTextColor(Color.parseColor(t.drawer_menu_font_color));
        }
        ImageView logo = (ImageView) findViewById(R.id.logo);

        // Guests get no logout or change-password rows. checkAndProceed shows them again after a
        // successful login.
        if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
            logoutLay.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
            changePassLay.setVisibility(View.GONE);
            txt_passChange.setVisibility(View.GONE);

        }
        if (sessionManager.getLoaded()) {
            String logoUrl = sessionManager.getURLS().split(",")[0];
            if (!logoUrl.equals(" ")) {
                Uri imageUri = Uri.parse("file://" + sessionManager.getPATH() + logoUrl);
                CommonData.initUiv(this).displayImage(imageUri + "", logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(this).displayImage("drawable://2131230885", logo, CommonData.noPlaceholder());
            }
        }
        // Leaves the event when the logo is tapped. A single-event app finishes only if the first
        // stored event has active highlights. A multi-event app finishes when there are no
        // MobileAppDB rows or the marketing id is null or empty. If the marketing id is this
        // event, it finishes only when highlights exist; any other marketing id opens that event
        // through SelectAllEventFragment.callActivity.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sessionManager.setIsChat(false);
                sessionManager.setIsConvo(false);
                sessionManager.setIsChatList(false);
                Log.e(TAG, "is Single event " + sessionManager.getTYPE().equalsIgnoreCase("single event"));
                Log.e(TAG, "Event id " + event_id);
                if (sessionManager.getTYPE().equalsIgnoreCase("single event")) {
                    List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND status=?", "" + EventsDB.listAll(EventsDB.class).get(0).pId, "event_highlights", "active");
                    if (icons.size() > 0) {
                        sessionManager.setClicked(true);
                        finish();
                    }
                } else {
                    List<MobileAppDB> mobileApps = MobileAppDB.listAll(MobileAppDB.class);
                    if (mobileApps.isEmpty()) {
                        sessionManager.setClicked(true);
                        finish();
                    } else {
                        List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND status=?", "" + event_id, "event_highlights", "active");
                        if (mobileApps.get(0).marketingAppId != null && !mobileApps.get(0).marketingAppId.isEmpty()) {
                            if (mobileApps.get(0).marketingAppId.equals(event_id)) {
                                if (icons.size() > 0) {
                                    finish();
                                }
                            } else {
                                List<EventsDB> eventsDBs = EventsDB.find(EventsDB.class, "p_id=?", mobileApps.get(0).marketingAppId);
                                if (!eventsDBs.isEmpty()) {
                                    SelectAllEventFragment.callActivity(eventsDBs.get(0), BCCMEventActivity.this);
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

        // logoutLay and logout text share this behaviour: offline shows the no-internet alert,
        // online closes the drawer and asks for confirmation.
        logoutLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    dLayout.closeDrawer(Gravity.LEFT);
                    logout();
                } else {
                    new SweetAlertDialog(BCCMEventActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    dLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    dLayout.closeDrawer(Gravity.LEFT);
                    logout();
                } else {
                    new SweetAlertDialog(BCCMEventActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    dLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });

        // Pushes ChangePasswordFragment onto the back stack, then closes the drawer.
        changePassLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fragment = new ChangePasswordFragment();
                fragmentManager = getFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("ChangePass").commit();
                dLayout.closeDrawer(Gravity.LEFT);
            }
        });

        // The soft keyboard is hidden first so it does not stay over the next screen. When
        // gotoBack is set, the activity finishes directly without goBack's routing; otherwise it
        // follows the normal back handling.
        nav_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                if (gotoBack) {
                    gotoBack = false;
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });

        slideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {

                // The footer takes the list position just after the last menu item. For example,
                // with 12 items, positions 0 to 11 are icons and 12 is the footer, which this
                // check skips.
                if (position < adapter.getCount()) {
                    item = (EventIconsDB) adapter.getItem(position);
                    view.setSelected(true);
                    // Inactive items show their description popup. For a guest, the features named
                    // below need a login only when the event's login_at is "Before Interaction";
                    // activity_feeds still opens when the event's setactivity is "true". All other
                    // cases open the item directly.
                    if (item.status.equalsIgnoreCase("active")) {
                        if (sessionManager.getAuthenticationToken().isEmpty() && sessionManager.getKEY().isEmpty()) {
                            if (item.name.equals("my_profile") || item.name.equals("conversations")
                                    || item.name.equals("feedbacks") || item.name.equals("polls")
                                    || item.name.equals("quizzes") || item.name.equals("favourites") || item.name.equals("e_kits")
                                    || item.name.equals("qnas") || item.name.equals("invitees") || item.name.equals("chats") || item.name.equals("leaderboard")
                                    || item.name.equals("qr_code") || item.name.equals("my_travels")
                                    || item.name.equals("activity_feeds")) {
                                List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", id);
                                if (list.size() > 0) {
                                    if (item.name.equals("activity_feeds")) {
                                        if (list.get(0).setactivity != null && list.get(0).setactivity.equalsIgnoreCase("true")) {
                                            clicked = true;
                                            selectFragment(item, false);
                                        } else {
                                            called = true;
                                            showPopUp(BCCMEventActivity.this);
                                        }
                                    } else {
                                        called = true;
                                        showPopUp(BCCMEventActivity.this);
                                    }
                                } else {
                                    clicked = true;
                                    selectFragment(item, false);
                                }

                            } else {
                                clicked = true;
                                selectFragment(item, false);
                            }
                        } else {
                            clicked = true;
                            selectFragment(item, false);
                        }
                    } else {

                        BCCMOptionsFragment.showPopUp(item.description, BCCMEventActivity.this, t);
                    }
                }
            }
        });
    }

    /**
     * Only starts DrawerWork. The adapter is set later, in onPostExecute, so menu taps do nothing
     * until that task finishes.
     */
    public void setDrawer() {

        new DrawerWork().execute();
    }


    /**
     * An active item clears gotoBack and replaces fragmentLayout with a fragment chosen by its
     * name. Each fragment gets title and isHomePage arguments and adds a back-stack entry; an
     * unknown name changes only the flags. An inactive item closes the drawer and shows its
     * description popup. clicked is reset at the end whichever path ran.
     */
    private void selectFragment(EventIconsDB data, boolean isHomePage) {

        Bundle bundle = new Bundle();
        sessionManager.setIsChat(false);
        sessionManager.setIsConvo(false);
        sessionManager.setIsChatList(false);
        // The bell is shown again because the notification screen, which hides it, is being
        // replaced.
        notification.setVisibility(View.VISIBLE);
        bundle.putString("title", data.page_title);
        bundle.putBoolean("isHomePage", isHomePage);
        dLayout.closeDrawer(Gravity.LEFT);

        if (data.status.equalsIgnoreCase("active")) {
            gotoBack = false;
            switch (data.name) {

                case "maps":
                    Fragment fragment0 = new MeridianMapFragment();
                    fragment0.setArguments(bundle);
                    FragmentManager fragmentManager0 = getFragmentManager();
                    FragmentTransaction transaction0 = fragmentManager0.beginTransaction();
                    transaction0.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction0.replace(R.id.fragmentLayout, fragment0).addToBackStack("Map").commit();
                    break;
                case "abouts":
                    Fragment fragment1 = new AboutBCCMFragment();
                    fragment1.setArguments(bundle);
                    FragmentManager fragmentManager1 = getFragmentManager();
                    FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                    transaction1.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction1.replace(R.id.fragmentLayout, fragment1).addToBackStack("BECAbout").commit();
                    break;
                case "agendas":
                    Fragment fragment2 = new AgendaBCCMFragment();
                    fragment2.setArguments(bundle);
                    FragmentManager fragmentManager2 = getFragmentManager();
                    FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
                    transaction2.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction2.replace(R.id.fragmentLayout, fragment2).addToBackStack("BECAgenda").commit();

                    break;
                case "speakers":
                    Fragment fragment3 = new BCCMSpeakersFragmentStatic();
                    fragment3.setArguments(bundle);
                    FragmentManager fragmentManager3 = getFragmentManager();
                    FragmentTransaction transaction3 = fragmentManager3.beginTransaction();
                    transaction3.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction3.replace(R.id.fragmentLayout, fragment3).addToBackStack("BECSpeakers").commit();
                    break;
                case "galleries":
                    Fragment fragment4 = new BCCMGalleryFragment();
                    fragment4.setArguments(bundle);
                    FragmentManager fragmentManager4 = getFragmentManager();
                    FragmentTransaction transaction4 = fragmentManager4.beginTransaction();
                    transaction4.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction4.replace(R.id.fragmentLayout, fragment4).addToBackStack("BECGallery").commit();
                    break;
                case "exhibitors":
                    Fragment fragment6 = new EXhibitorsNewFragment();
                    fragment6.setArguments(bundle);
                    FragmentManager fragmentManager6 = getFragmentManager();
                    FragmentTransaction transaction6 = fragmentManager6.beginTransaction();
                    transaction6.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction6.replace(R.id.fragmentLayout, fragment6).addToBackStack("BCCMExhibitors").commit();
                    break;
                case "attendees":
                // Attendees and invitees share one screen. The from=click argument is added only
                // when the user tapped the item.
                case "invitees":
                    Fragment fragment7 = new AttendeesBCCMFragment();
                    if (clicked) {
                        bundle.putString("from", "click");
                    }
                    fragment7.setArguments(bundle);
                    FragmentManager fragmentManager7 = getFragmentManager();
                    FragmentTransaction transaction7 = fragmentManager7.beginTransaction();
                    transaction7.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction7.replace(R.id.fragmentLayout, fragment7).addToBackStack("BECAttendees").commit();
                    break;
                case "awards":
                    Fragment fragment10 = new BCCMAwardsFragment();
                    fragment10.setArguments(bundle);
                    FragmentManager fragmentManager10 = getFragmentManager();
                    FragmentTransaction transaction10 = fragmentManager10.beginTransaction();
                    transaction10.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction10.replace(R.id.fragmentLayout, fragment10).addToBackStack("BCCMAward").commit();
                    break;
                case "sponsors":
                    Fragment fragment11 = new SponsorsFragment();
                    fragment11.setArguments(bundle);
                    FragmentManager fragmentManager11 = getFragmentManager();
                    FragmentTransaction transaction11 = fragmentManager11.beginTransaction();
                    transaction11.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction11.replace(R.id.fragmentLayout, fragment11).addToBackStack("BCCMSponsor").commit();
                    break;
                case "feedbacks":
                    Fragment fragment12 = new FeedbackListScreen();
                    fragment12.setArguments(bundle);
                    FragmentManager fragmentManager12 = getFragmentManager();
                    FragmentTransaction transaction12 = fragmentManager12.beginTransaction();
                    transaction12.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction12.replace(R.id.fragmentLayout, fragment12).addToBackStack("BCCMFeedback").commit();
                    break;
                case "conversations":
                    Fragment fragment13 = new BCCMConversationFragment();
                    fragment13.setArguments(bundle);
                    FragmentManager fragmentManager13 = getFragmentManager();
                    FragmentTransaction transaction13 = fragmentManager13.beginTransaction();
                    transaction13.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction13.replace(R.id.fragmentLayout, fragment13).addToBackStack("BCCMPolls").commit();
                    break;
                case "e_kits":
                    Fragment fragment17 = new BCCMekitFragment();
                    fragment17.setArguments(bundle);
                    FragmentManager fragmentManager17 = getFragmentManager();
                    FragmentTransaction transaction17 = fragmentManager17.beginTransaction();
                    transaction17.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction17.replace(R.id.fragmentLayout, fragment17).addToBackStack("BCCMekit").commit();
                    break;
                case "my_profile":
                    Fragment fragment18 = new UserProfileFragment();
                    fragment18.setArguments(bundle);
                    FragmentManager fragmentManager18 = getFragmentManager();
                    FragmentTransaction transaction18 = fragmentManager18.beginTransaction();
                    transaction18.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction18.replace(R.id.fragmentLayout, fragment18).addToBackStack("BCCMMyProfile").commit();
                    break;
                case "polls":
                    Fragment fragment19 = new BCCMPollsFragment();
                    fragment19.setArguments(bundle);
                    FragmentManager fragmentManager19 = getFragmentManager();
                    FragmentTransaction transaction19 = fragmentManager19.beginTransaction();
                    transaction19.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction19.replace(R.id.fragmentLayout, fragment19).addToBackStack("BCCMPolls").commit();
                    break;
                case "chats":
                    Fragment fragment20 = new BCCMChatFragment();
                    fragment20.setArguments(bundle);
                    FragmentManager fragmentManager20 = getFragmentManager();
                    FragmentTransaction transaction20 = fragmentManager20.beginTransaction();
                    transaction20.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction20.replace(R.id.fragmentLayout, fragment20).addToBackStack("ChatFragment").commit();
                    break;
                case "favourites":
                    Fragment fragment21 = new FavouriteBCCMFragment();
                    fragment21.setArguments(bundle);
                    FragmentManager fragmentManager21 = getFragmentManager();
                    FragmentTransaction transaction21 = fragmentManager21.beginTransaction();
                    transaction21.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction21.replace(R.id.fragmentLayout, fragment21).addToBackStack("BECAbout").commit();
                    break;
                case "qnas":
                    // QNAFragmentNew opens only when this event's QnaSettingsDB row has
                    // display_qna_on_app "yes", ignoring case. Any other value, or no row, opens
                    // BCCMQNAFragment.
                    Fragment fragment23 = null;
                    List<QnaSettingsDB> list1 = QnaSettingsDB.find(QnaSettingsDB.class, "event_id=?", event_id);
                    if (list1 != null && list1.size() > 0) {
                        Log.e("QnaSetting", "Event list1 size " + list1.size());
                        String value = list1.get(0).display_qna_on_app;
                        Log.e("QnaSetting", "Event display qna on app " + value);
                        if (value.equalsIgnoreCase("yes")) {
                            fragment23 = new QNAFragmentNew();
                        } else {
                            fragment23 = new BCCMQNAFragment();
                        }
                    } else {
                        fragment23 = new BCCMQNAFragment();
                    }
                    fragment23.setArguments(bundle);
                    FragmentManager fragmentManager23 = getFragmentManager();
                    FragmentTransaction transaction23 = fragmentManager23.beginTransaction();
                    transaction23.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction23.replace(R.id.fragmentLayout, fragment23).addToBackStack("BCCMQNA").commit();
                    break;
                case "notes":
                    // An event that already has saved UserNotesDB rows opens the notes list.
                    // Otherwise the new-note screen opens, under a different back-stack name.
                    List<UserNotesDB> list = UserNotesDB.find(UserNotesDB.class, "event_id=?", "" + id);
                    if (list.size() > 0) {
                        Fragment fragment24 = new BCCMNotesFragment();
                        fragment24.setArguments(bundle);
                        FragmentManager fragmentManager24 = getFragmentManager();
                        FragmentTransaction transaction24 = fragmentManager24.beginTransaction();
                        transaction24.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                        transaction24.replace(R.id.fragmentLayout, fragment24).addToBackStack("BCCMNote").commit();
                    } else {
                        Fragment fragment24 = new BCCMNotesNewFragment();
                        FragmentManager fragmentManager24 = getFragmentManager();
                        fragment24.setArguments(bundle);
                        FragmentTransaction transaction24 = fragmentManager24.beginTransaction();
                        transaction24.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                        transaction24.replace(R.id.fragmentLayout, fragment24).addToBackStack("BCCMNoteNew").commit();
                    }
                    break;
                case "quizzes":
                    Fragment fragment25 = new QuizFragment();
                    fragment25.setArguments(bundle);
                    FragmentManager fragmentManager25 = getFragmentManager();
                    FragmentTransaction transaction25 = fragmentManager25.beginTransaction();
                    transaction25.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction25.replace(R.id.fragmentLayout, fragment25).addToBackStack("BECQuizzes").commit();
                    break;
                // The custom page cases all use WebviewFragment; only the name argument, the case
                // label itself, tells the fragment which page to show.
                case "custom_page1s":
                    Fragment fragment26 = new WebviewFragment();
                    bundle.putString("name", "custom_page1s");
                    fragment26.setArguments(bundle);
                    FragmentManager fragmentManager26 = getFragmentManager();
                    FragmentTransaction transaction26 = fragmentManager26.beginTransaction();
                    transaction26.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction26.replace(R.id.fragmentLayout, fragment26).addToBackStack("WebviewFragment").commit();
                    break;
                case "custom_page2s":
                    Fragment fragment27 = new WebviewFragment();
                    bundle.putString("name", "custom_page2s");
                    fragment27.setArguments(bundle);
                    FragmentManager fragmentManager27 = getFragmentManager();
                    FragmentTransaction transaction27 = fragmentManager27.beginTransaction();
                    transaction27.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction27.replace(R.id.fragmentLayout, fragment27).addToBackStack("WebviewFragment").commit();
                    break;
                case "custom_page3s":
                    Fragment fragment28 = new WebviewFragment();
                    bundle.putString("name", "custom_page3s");
                    fragment28.setArguments(bundle);
                    FragmentManager fragmentManager28 = getFragmentManager();
                    FragmentTransaction transaction28 = fragmentManager28.beginTransaction();
                    transaction28.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction28.replace(R.id.fragmentLayout, fragment28).addToBackStack("WebviewFragment").commit();
                    break;
                case "custom_page4s":
                    Fragment fragment29 = new WebviewFragment();
                    bundle.putString("name", "custom_page4s");
                    fragment29.setArguments(bundle);
                    FragmentManager fragmentManager29 = getFragmentManager();
                    FragmentTransaction transaction29 = fragmentManager29.beginTransaction();
                    transaction29.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction29.replace(R.id.fragmentLayout, fragment29).addToBackStack("WebviewFragment").commit();
                    break;
                case "custom_page5s":
                    Fragment fragment30 = new WebviewFragment();
                    bundle.putString("name", "custom_page5s");
                    fragment30.setArguments(bundle);
                    FragmentManager fragmentManager30 = getFragmentManager();
                    FragmentTransaction transaction30 = fragmentManager30.beginTransaction();
                    transaction30.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction30.replace(R.id.fragmentLayout, fragment30).addToBackStack("WebviewFragment").commit();
                    break;
                case "custom_page6s":
                    Fragment fragment31 = new WebviewFragment();
                    bundle.putString("name", "custom_page6s");
                    fragment31.setArguments(bundle);
                    FragmentManager fragmentManager31 = getFragmentManager();
                    FragmentTransaction transaction31 = fragmentManager31.beginTransaction();
                    transaction31.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction31.replace(R.id.fragmentLayout, fragment31).addToBackStack("WebviewFragment").commit();
                    break;
                case "custom_page7s":
                    Fragment fragment32 = new WebviewFragment();
                    bundle.putString("name", "custom_page7s");
                    fragment32.setArguments(bundle);
                    FragmentManager fragmentManager32 = getFragmentManager();
                    FragmentTransaction transaction32 = fragmentManager32.beginTransaction();
                    transaction32.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction32.replace(R.id.fragmentLayout, fragment32).addToBackStack("WebviewFragment").commit();
                    break;
                case "custom_page8s":
                    Fragment fragment33 = new WebviewFragment();
                    bundle.putString("name", "custom_page8s");
                    fragment33.setArguments(bundle);
                    FragmentManager fragmentManager33 = getFragmentManager();
                    FragmentTransaction transaction33 = fragmentManager33.beginTransaction();
                    transaction33.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction33.replace(R.id.fragmentLayout, fragment33).addToBackStack("WebviewFragment").commit();
                    break;

                case "leaderboard":
                    Fragment fragment38 = new LeadersFragment();
                    fragment38.setArguments(bundle);
                    FragmentManager fragmentManager38 = getFragmentManager();
                    FragmentTransaction transaction38 = fragmentManager38.beginTransaction();
                    transaction38.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction38.replace(R.id.fragmentLayout, fragment38).addToBackStack("BCCMContact").commit();
                    break;
                case "qr_code":
                    // No fragment opens here. The scan starts once the camera permission is
                    // confirmed, and its result reaches onActivityResult.
                    askCameraPermission();

                    break;
                case "contacts":
                    Fragment fragment40 = new ContactBCCMFragment();
                    fragment40.setArguments(bundle);
                    FragmentManager fragmentManager40 = getFragmentManager();
                    FragmentTransaction transaction40 = fragmentManager40.beginTransaction();
                    transaction40.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction40.replace(R.id.fragmentLayout, fragment40).addToBackStack("BCCMContact").commit();
                    break;
                case "venue":
                    Fragment fragment41 = new VenueBCCMFragment();
                    fragment41.setArguments(bundle);
                    FragmentManager fragmentManager41 = getFragmentManager();
                    FragmentTransaction transaction41 = fragmentManager41.beginTransaction();
                    transaction41.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction41.replace(R.id.fragmentLayout, fragment41).addToBackStack("BCCMVenue").commit();
                    break;
                case "faqs":
                    Fragment fragment44 = new BCCMFaqsFragment();
                    fragment44.setArguments(bundle);
                    FragmentManager fragmentManager44 = getFragmentManager();
                    FragmentTransaction transaction44 = fragmentManager44.beginTransaction();
                    transaction44.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction44.replace(R.id.fragmentLayout, fragment44).addToBackStack("BCCMFaq").commit();
                    break;
                case "activity_feeds":
                    Fragment fragment45 = new FeedActivityFragment();
                    bundle.putString("From", "ActivityList");
                    fragment45.setArguments(bundle);
                    FragmentManager fragmentManager45 = getFragmentManager();
                    FragmentTransaction transaction45 = fragmentManager45.beginTransaction();
                    transaction45.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction45.replace(R.id.fragmentLayout, fragment45).addToBackStack("Activityfeed").commit();
                    break;
                case "custom_page9s":
                    Fragment fragment46 = new WebviewFragment();
                    bundle.putString("name", "custom_page9s");
                    fragment46.setArguments(bundle);
                    FragmentManager fragmentManager46 = getFragmentManager();
                    FragmentTransaction transaction46 = fragmentManager46.beginTransaction();
                    transaction46.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction46.replace(R.id.fragmentLayout, fragment46).addToBackStack("WebviewFragment").commit();
                    break;
                case "custom_page10s":
                    Fragment fragment39 = new WebviewFragment();
                    bundle.putString("name", "custom_page10s");
                    fragment39.setArguments(bundle);
                    FragmentManager fragmentManager39 = getFragmentManager();
                    FragmentTransaction transaction39 = fragmentManager39.beginTransaction();
                    transaction39.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction39.replace(R.id.fragmentLayout, fragment39).addToBackStack("WebviewFragment").commit();
                    break;
                case "my_travels":
                    Fragment fragment42 = new MyTravelFragment();
                    fragment42.setArguments(bundle);
                    FragmentManager fragmentManager42 = getFragmentManager();
                    FragmentTransaction transaction42 = fragmentManager42.beginTransaction();
                    transaction42.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction42.replace(R.id.fragmentLayout, fragment42).addToBackStack("MyTravel").commit();
                    break;
                case "all_events":
                    Fragment fragment43 = new SelectAllEventFragment();
                    fragment43.setArguments(bundle);
                    FragmentManager fragmentManager43 = getFragmentManager();
                    FragmentTransaction transaction43 = fragmentManager43.beginTransaction();
                    transaction43.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction43.replace(R.id.fragmentLayout, fragment43);
                    transaction43.addToBackStack("all_events").commit();
                    dLayout.closeDrawer(Gravity.LEFT);
                    break;

            }
        } else {
            dLayout.closeDrawer(Gravity.LEFT);
            BCCMOptionsFragment.showPopUp(data.description, BCCMEventActivity.this, t);
        }
        clicked = false;
    }

    /**
     * Asks for confirmation first. Only the Yes button calls logoutCall; No just closes the
     * dialog.
     */
    public void logout() {
        new SweetAlertDialog(BCCMEventActivity.this, SweetAlertDialog.WARNING_TYPE)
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
     * Sends the device token to the server's logout endpoint, with full request logging. On
     * "Success" it clears the stored credentials and the per-user tables, then picks a
     * destination. A non-success status shows the server message. A transport failure shows the
     * no-internet alert whatever its cause.
     */
    public void logoutCall() {
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        api = restAdapter.create(API.class);
        progressMain.setVisibility(View.VISIBLE);
        api.logout(sessionManager.getDeviceToken(), new retrofit.Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse resp, Response response) {
                if (resp.status.equals("Success")) {
                    sessionManager.setAuthenticationToken("");
                    sessionManager.setSecretKey("");
                    sessionManager.setKey("");
                    sessionManager.setUserId("");
                    UserInfoDB.deleteAll(UserInfoDB.class);
                    LikeDB.deleteAll(LikeDB.class);
                    RatesDB.deleteAll(RatesDB.class);
                    // Only NotificationsDB rows of type "Group" are deleted; notification rows of
                    // other types stay.
                    NotificationsDB.deleteAll(NotificationsDB.class, "type=?", "Group");
                    InviteeNotificationsDB.deleteAll(InviteeNotificationsDB.class);
                    AnalyticsDB.deleteAll(AnalyticsDB.class);
                    UserPollDB.deleteAll(UserPollDB.class);
                    FavoriteInviteeDB.deleteAll(FavoriteInviteeDB.class);
                    UserFavoritesDB.deleteAll(UserFavoritesDB.class);
                    UserQuizDB.deleteAll(UserQuizDB.class);
                    MyTravelDB.deleteAll(MyTravelDB.class);
                    FeedbackFormUpdateDB.deleteAll(FeedbackFormUpdateDB.class);
                    Toast.makeText(BCCMEventActivity.this, "Logout Successful!", Toast.LENGTH_SHORT).show();
                    // Guests must sign in after the splash, so a login activity opens and this
                    // screen closes.
                    if (sessionManager.getLOGIN_AFTER_SPLASH().equalsIgnoreCase("yes")) {
                        if (app_type.equalsIgnoreCase("Tata")) {
                            startActivity(new Intent(BCCMEventActivity.this, LoginActivityTata.class));
                        } else {
                            startActivity(new Intent(BCCMEventActivity.this, LoginActivity.class));
                        }
                        finish();
                    } else {
                        List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", id);
                        // A "Before Interaction" event keeps the user here as a guest. The account
                        // rows are hidden and the back stack is trimmed to its bottom entry, using
                        // the same queued-pop loop as showOptionsScreen.
                        if (list.size() > 0) {
                            logout.setVisibility(View.GONE);
                            logoutLay.setVisibility(View.GONE);
                            changePassLay.setVisibility(View.GONE);
                            txt_passChange.setVisibility(View.GONE);

                            FragmentManager fragmentManager = getFragmentManager();
                            notification.setVisibility(View.VISIBLE);
                            unreadCount.setVisibility(View.GONE);

                            progressMain.setVisibility(View.GONE);
                            if (fragmentManager != null) {
                                if (fragmentManager.getBackStackEntryCount() == 1) {
                                } else if (fragmentManager.getBackStackEntryCount() == 2) {
                                    fragmentManager.popBackStack();
                                } else if (fragmentManager.getBackStackEntryCount() > 2) {
                                    for (int i = 0; i < fragmentManager.getBackStackEntryCount() - 1; i++) {
                                        fragmentManager.popBackStack();
                                        System.out.println("@--------- " + i + " - " + fragmentManager.getBackStackEntryCount());
                                    }
                                }
                            }

                        } else {
                            // A single-event app with active highlights returns to
                            // HighlightActivity. Without highlights it either opens a login screen
                            // or stays here with the account rows hidden. A multi-event app sets
                            // the session's clicked flag and finishes, so instances beneath finish
                            // as they resume.
                            if (sessionManager.getTYPE().equalsIgnoreCase("single event")) {
                                List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND status=?", "" + event_id, "event_highlights", "active");
                                if (icons.size() > 0) {
                                    Intent i = new Intent(BCCMEventActivity.this, HighlightActivity.class);
                                    i.putExtra("EventsDB Id", "" + event_id);
                                    i.putExtra("Theme Id", "" + theme_id);
                                    startActivity(i);
                                    finish();
                                } else {
                                    if (sessionManager.getLOGIN_AFTER_SPLASH().equalsIgnoreCase("yes")) {
                                        if (app_type.equalsIgnoreCase("Tata")) {
                                            startActivity(new Intent(BCCMEventActivity.this, LoginActivityTata.class));
                                        } else {
                                            startActivity(new Intent(BCCMEventActivity.this, LoginActivity.class));
                                        }
                                        finish();
                                    } else {
                                        logout.setVisibility(View.GONE);
                                        logoutLay.setVisibility(View.GONE);
                                        changePassLay.setVisibility(View.GONE);
                                        txt_passChange.setVisibility(View.GONE);

                                        progressMain.setVisibility(View.GONE);
                                    }
                                }


                            } else {
                                sessionManager.setClicked(true);
                                finish();
                            }
                        }
                    }
                } else {
                    progressMain.setVisibility(View.GONE);
                    new SweetAlertDialog(BCCMEventActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(resp.message)
                            .show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressMain.setVisibility(View.GONE);
                new SweetAlertDialog(BCCMEventActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getResources().getString(R.string.no_internet_connection))
                        .setContentText(getResources().getString(R.string.internet_message))
                        .show();
            }
        });
    }

    /**
     * Builds and shows the login dialog that guests get when they open a feature needing an
     * account. It offers email login through LoginService, social login through callIntent, forgot
     * password, and signup. The progress field is set to the dialog's spinner, which LoginReceiver
     * later hides on failure.
     */
    public void showPopUp(final Activity activity) {

        LayoutInflater factory = LayoutInflater.from(activity);
        final View v = factory.inflate(R.layout.activity_login_popupscreen, null);
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(v);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final EditText edt_email = (EditText) v.findViewById(R.id.edt_email);
        final EditText edt_password = (EditText) v.findViewById(R.id.edt_password);
        ImageView img_corner = (ImageView) v.findViewById(R.id.img_corner);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        Button loginGoogle = (Button) v.findViewById(R.id.loginGoogle);
        Button loginLinkedin = (Button) v.findViewById(R.id.loginLinkedin);
        Button loginFacebook = (Button) v.findViewById(R.id.loginFacebook);
        Button loginTwitter = (Button) v.findViewById(R.id.loginTwitter);
        Button loginInstagram = (Button) v.findViewById(R.id.loginInstagram);
        LinearLayout social = (LinearLayout) v.findViewById(R.id.social);
        // The social section shows only when the session's social status is "active". Each
        // provider button inside it starts hidden.
        if (sessionManager.getSOCIALSTATUS().equals("active")) {
            social.setVisibility(View.VISIBLE);
        } else {
            social.setVisibility(View.GONE);
        }
        Button login = (Button) v.findViewById(R.id.login);
        Button signup = (Button) v.findViewById(R.id.signup);
        login.setTextColor(Color.WHITE);
        loginFacebook.setVisibility(View.GONE);
        loginTwitter.setVisibility(View.GONE);
        loginInstagram.setVisibility(View.GONE);
        loginGoogle.setVisibility(View.GONE);
        loginLinkedin.setVisibility(View.GONE);
        signup.setVisibility(View.GONE);

        List<MobileAppDB> mobileAppDBs = MobileAppDB.listAll(MobileAppDB.class);

        if (!mobileAppDBs.isEmpty()) {
            // Signup is offered only when the first MobileAppDB row has visitor_registration
            // "yes".
            if (mobileAppDBs.get(0).visitor_registration != null && mobileAppDBs.get(0).visitor_registration.equals("yes")) {
                signup.setVisibility(View.VISIBLE);
            } else {
                signup.setVisibility(View.GONE);
            }
            // Buttons are switched on by substring match on social_media_logins. A value
            // containing two of the checked keys shows just those two buttons, and a null value
            // shows none.
            String socialsAllowed = mobileAppDBs.get(0).social_media_logins;
            if (socialsAllowed != null) {
                Log.e("socialsAllowed", socialsAllowed);
                if (socialsAllowed.contains("facebook")) {
                    loginFacebook.setVisibility(View.VISIBLE);
                }
                if (socialsAllowed.contains("twitter")) {
                    loginTwitter.setVisibility(View.VISIBLE);
                }
                if (socialsAllowed.contains("instagram")) {
                    loginInstagram.setVisibility(View.VISIBLE);
                }
                if (socialsAllowed.contains("google_plus")) {
                    loginGoogle.setVisibility(View.VISIBLE);
                }
                if (socialsAllowed.contains("linked_in")) {
                    loginLinkedin.setVisibility(View.VISIBLE);
                }
            }

        }

        // Each provider button passes its own key to callIntent when online. Offline it shows the
        // no-internet alert and hides the spinner.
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

        loginTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    callIntent("twitter");
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    progress.setVisibility(View.GONE);
                }
            }
        });

        loginInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    callIntent("instagram");
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    progress.setVisibility(View.GONE);
                }
            }
        });

        // Closing the popup clears isSocial, so a social result arriving later is not handled as a
        // login.
        img_corner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSocial = false;
                dialog.dismiss();
            }
        });

        TextView forgotPassword = (TextView) v.findViewById(R.id.forgotPassword);
        forgotPassword.setVisibility(View.VISIBLE);
        // Swaps the login dialog for the forgot-password popup. A valid email is sent with the
        // client id and event id. Success or error from the server shows as a popup and closes the
        // forgot-password popup. A network failure shows "Please try again." and leaves it open.
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final AlertDialog d = CommonData.showForgotPasswordPopup(BCCMEventActivity.this);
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
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        String emailS = email.getText().toString();

                        if (!LoginActivity.isValidEmail(emailS)) {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error")
                                    .setContentText("Enter valid Email Id")
                                    .show();
                        } else if (icd.isConnectingToInternet()) {
                            progress.setVisibility(View.VISIBLE);

                            RestAdapter restAdapter = new RestAdapter.Builder()
                                    .setEndpoint(getResources().getString(R.string.base_url))
                                    .setClient(new OkClient())
                                    .setLogLevel(RestAdapter.LogLevel.FULL)
                                    .build();

                            API api = restAdapter.create(API.class);

                            api.forgotPasswordTestWithEventId(sessionManager.getCLIENTID(), email.getText().toString(), event_id, new retrofit.Callback<LoginResponse>() {
                                @Override
                                public void success(LoginResponse resp, Response response) {
                                    if (resp.status.equals("Success")) {
                                        BCCMOptionsFragment.showPopUp("Thank You", resp.message, BCCMEventActivity.this, t);
                                    } else {
                                        BCCMOptionsFragment.showPopUp("Error", resp.message, BCCMEventActivity.this, t);
                                    }
                                    progress.setVisibility(View.GONE);
                                    d.dismiss();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    progress.setVisibility(View.GONE);
                                    BCCMOptionsFragment.showPopUp("Error", "Please try again.", BCCMEventActivity.this, t);
                                }
                            });
                        } else {
                            new SweetAlertDialog(BCCMEventActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getResources().getString(R.string.no_internet_connection))
                                    .setContentText(getResources().getString(R.string.internet_message))
                                    .show();
                        }
                    }
                });
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    final String emailS = edt_email.getText().toString();
                    final String pass = edt_password.getText().toString();

                    // The receiver is registered on the activity passed in, which the drawer
                    // handler passes as this activity. On API 33 and later it is registered as not
                    // exported; on older versions, senders must hold the app-specific permission
                    // named here.
                    if (loginReceiver == null) {
                        loginReceiver = new LoginReceiver();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("LOGIN_ACTION");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            activity.registerReceiver(loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            activity.registerReceiver(loginReceiver, intentFilter, activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                        }
                    }


                    // The error shows only when both the email and the password fail their checks;
                    // if either passes, the request goes ahead.
                    if (!LoginActivity.isValidEmail(emailS) && !LoginActivity.isValidPassword(pass)) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error")
                                .setContentText(getResources().getString(R.string.email_password))
                                .show();
                        progress.setVisibility(View.GONE);

                    } else if (sessionManager.getDeviceToken().isEmpty()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Retry")
                                .setContentText(getResources().getString(R.string.sorry_message))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        activity.finishAffinity();
                                    }
                                })
                                .show();
                    } else {
                        // Both flags are reset before LoginService starts, so the first broadcast
                        // from this attempt is the one LoginReceiver handles.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.setVisibility(View.VISIBLE);
                                loggedIn = false;
                                received = false;
                                Intent intent = new Intent(activity, LoginService.class);
                                intent.putExtra("email", emailS);
                                intent.putExtra("pass", pass);
                                activity.startService(intent);

                            }
                        });


                    }
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    progress.setVisibility(View.GONE);
                }
            }
        });

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BCCMEventActivity.this, SignUpActivity.class);
                i.putExtra("mobile_application_code", sessionManager.getCLIENTID());
                startActivity(i);
            }
        });

        // Resizes the dialog 30 ms after it is posted, so the window attributes apply once it is
        // showing. On a 1080 by 1920 screen, the width becomes 1080 - 135 = 945 and the height
        // 1920 - 480 = 1440. height / 4 is integer division before it becomes a Double, so a
        // height of 1919 loses 479.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                System.out.println("@Size ---- " + width + " * " + height);
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                lp.width = width - (width / 8);
                Double d = Double.valueOf(height / 4);
                Integer i = d.intValue();
                lp.height = height - (i);
                dialog.getWindow().setAttributes(lp);
            }
        }, 30L);
        // Touches outside do not close the dialog; only the corner close control dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    /**
     * Request code 2 and the isSocial flag are what onActivityResult checks to send the result to
     * checkAndProceed.
     */
    public void callIntent(String loginProvider) {
        isSocial = true;
        Intent intent = new Intent(this, SocialLoginActivity.class);
        intent.putExtra("which", loginProvider);
        intent.putExtra("started_from", "BCCMEventActivity");
        startActivityForResult(intent, 2);

    }


    /**
     * Finishes a successful login. It shows the account rows, stores the user id for this event,
     * and gives new users a points toast when a leaderboard exists. It refreshes the unread count
     * text, then reopens the item that needed login if the user has access to this event; without
     * access the activity finishes. The login dialog is dismissed last.
     */
    private void checkAndProceed() {
        logoutLay.setVisibility(View.VISIBLE);
        logout.setVisibility(View.VISIBLE);
        changePassLay.setVisibility(View.VISIBLE);
        txt_passChange.setVisibility(View.VISIBLE);
        dLayout.closeDrawer(Gravity.LEFT);

        final List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", id + "");
        if (dbs.size() > 0) {
            sessionManager.setUserId(dbs.get(0).userId);
        }
        if (sessionManager.getNEWUSER().equalsIgnoreCase("true")) {
            if (isLeaderBoard) {
                Toast.makeText(BCCMEventActivity.this, "You earned 10 points", Toast.LENGTH_SHORT).show();
            }
        }
        List<InviteeNotificationsDB> lists = InviteeNotificationsDB.find(InviteeNotificationsDB.class, "event_id=? AND open=?", event_id, "false");
        unreadCount.setText("");
        int size = lists.size();
        if (size > 0) {
            if (size > 99) {
                unreadCount.setText("99+");
            } else {
                unreadCount.setText("" + size);
            }
        } else {
            unreadCount.setText("");
            unreadCount.setVisibility(View.GONE);
        }

        if (!hasAccess()) {
            finish();
        } else {
            clicked = true;
            selectFragment(item, false);
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Checks whether the signed-in user's comma-separated eventIds includes this event. For
     * example, "12,45" grants event 45. Entries are compared exactly, so "12, 45" would not match,
     * because of the space before 45. With no UserInfoDB row for the user, the result is false.
     */
    public boolean hasAccess() {
        boolean available = false;
        List<UserInfoDB> userInfoDBs = UserInfoDB.find(UserInfoDB.class, "user_id=?", sessionManager.getUserId());
        if (userInfoDBs.size() > 0) {
            UserInfoDB userInfoDB = userInfoDBs.get(0);
            String[] listIds = userInfoDB.eventIds.split(",");
            for (String id : listIds) {
                if (event_id.equals(id)) {
                    available = true;
                    break;
                }
            }
        }
        return available;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "Inside Res");
        Log.e(TAG, "Inside ResultCode... " + resultCode);
        Log.e(TAG, "Inside RequestCode::" + requestCode);
        Log.e(TAG, "Inside isSocial::" + isSocial);
        if (requestCode == 222 && resultCode != Activity.RESULT_CANCELED) {


            Fragment f = getFragmentManager().findFragmentById(R.id.fragmentLayout);

            if (f instanceof BCCMConversationFragment) {
                Log.e(TAG, "ConversationFragment Found::");
                BCCMConversationFragment conversationFragment = ((BCCMConversationFragment) f);
                conversationFragment.onCaptureImageResult();
            } else if (f instanceof EditProfileFragment) {
                EditProfileFragment editProfileFragment = ((EditProfileFragment) f);
                editProfileFragment.onCaptureImageResult();
            }
        } else if (isSocial && requestCode == 2) {
            try {
                // When the session's LinkedIn flag is set, the flag is cleared and login continues
                // without reading a status. The status extra is then still read, and a missing
                // extra or null data is caught by the surrounding catch.
                if (sessionManager.isLINKEDIN()) {
                    sessionManager.setLINKEDIN(false);
                    isSocial = false;
                    checkAndProceed();
                }
                // The status extra's key is "status" followed by the app name string. It has to
                // match the key SocialLoginActivity writes for "success" to be seen.
                String status = data.getStringExtra("status" + getResources().getString(R.string.app_name));
                if (status.equals("success")) {
                    isSocial = false;
                    checkAndProceed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (requestCode == 49374 && resultCode == RESULT_OK) {
            final String contents = data.getStringExtra("SCAN_RESULT");
            data.getStringExtra("SCAN_RESULT_FORMAT");

            Bundle bundle = new Bundle();
            // Scanned text "appId,userId" opens that user's network details, but only when appId
            // equals the session APPID. For example, with APPID 7, "7,42" opens user 42, while
            // "8,42" goes on to the URL and email checks.
            String[] ids = contents.split(",");
            String id = "";
            if (ids.length > 0) {
                String appid = ids[0];
                if (ids.length > 1 && appid.equals(sessionManager.getAPPID())) {
                    id = ids[1];
                }
            }

            if (!id.isEmpty()) {
                final Fragment fragment = new MyNetworksDetailsFragment();
                bundle.putString("userId", "" + id);
                bundle.putString("scanQR", "true");
                bundle.putString("title", "");

                fragment.setArguments(bundle);
                final FragmentManager fragmentManager = getFragmentManager();
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("Myetworksdetails").commit();
            } else if (checkURL(contents)) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contents));
                    startActivity(browserIntent);
                    createAnalytics(contents);
                } catch (Exception e) {
                    e.printStackTrace();
                    BCCMOptionsFragment.showPopUp("Please Note", "We're sorry, the destination file seems to be invalid.", this, t);
                }
            } else if (LoginActivity.isValidEmail(contents)) {
                createAnalytics("");
                sendEmail(contents);
            } else if (contents.startsWith("MAILTO:")) {
                String email = contents.substring(7);
                if (LoginActivity.isValidEmail(email)) {
                    createAnalytics("");
                    sendEmail(email);
                } else {
                    BCCMOptionsFragment.showPopUp("Please Note", "We're sorry, the destination file seems to be invalid.", this, t);
                }
            } else if (contents.contains("MATMSG:TO:")) {
                createAnalytics("");
                // Parses a MATMSG code. Take "MATMSG:TO:x;SUB:s;BODY:b;;": TO ends where ";SUB:"
                // starts, giving "x". The subject runs from after the 5-character ";SUB:" to
                // ";BODY:", giving "s". The body runs from after the 6-character ";BODY:" to the
                // end, minus a trailing ";;", giving "b". Without ";SUB:", TO ends at ";BODY:" or
                // at the end of the text.
                int subIndex = contents.indexOf(";SUB:");
                int bodyIndex = contents.indexOf(";BODY:");
                int end = contents.length();
                boolean hasSub = subIndex >= 0;
                if (!hasSub) {
                    subIndex = bodyIndex >= 0 ? bodyIndex : end;
                }
                // The fixed start of 10 is the length of "MATMSG:TO:", so the code assumes the
                // text begins with that prefix.
                String to = contents.substring(10, subIndex);
                String subject = "", body = "";

                if (contents.contains(";BODY:")) {
                    if (hasSub) {
                        subject = contents.substring(subIndex + 5, bodyIndex);
                    }
                    if (contents.endsWith(";;")) {
                        end = end - 2;
                    }
                    body = contents.substring(bodyIndex + 6, end);
                } else if (hasSub) {
                    subject = contents.substring(subIndex + 5, end);
                }

                Log.e(TAG + " Body", "--" + body);
                sendEmail(to, subject, body);
            } else {
                // Any other scanned text, including user codes from another app id, ends at this
                // popup.
                BCCMOptionsFragment.showPopUp("Please Note", "Invitee does not belong to this event", this, t);
            }
        }
    }

    /**
     * Builds an ACTION_SEND email intent with one recipient, a subject and a body, and lets the
     * user pick the sending app from a chooser.
     */
    private void sendEmail(String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String[] recipients = {to + ""};
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setType("text/html");
        startActivity(Intent.createChooser(intent, "Send email using"));
    }

    /**
     * Same as the three-argument version, but with only a recipient and no subject or body.
     */
    private void sendEmail(String contents) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String[] recipients = {contents + ""};
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.setType("text/html");
        startActivity(Intent.createChooser(intent, "Send email using"));
    }

    /**
     * Saves an AnalyticDB row for the scan with the user, event and platform, plus the URL when
     * one was opened. It then re-checks the leaderboard so the 5-point toast appears only for
     * events that have one.
     */
    public void createAnalytics(String url) {
        AnalyticDB analyticDB = new AnalyticDB("", "", "scan qr code", sessionManager.getUserId(), event_id, "Android");
        if (!url.isEmpty()) {
            analyticDB.viewable_url = url;
        }
        analyticDB.save();
        checkLeaderBoard();
        if (isLeaderBoard) {
            Toast.makeText(this, "You earned 5 points", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On API 23 and later, the camera permission is requested under code 103 when
     * CommonData.checkPermission returns true; otherwise the scan starts at once. Older versions
     * scan directly.
     */
    private void askCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CommonData.checkPermission(this, Manifest.permission.CAMERA)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 103);
            } else {
                new IntentIntegrator(BCCMEventActivity.this).initiateScan();
                dLayout.closeDrawer(Gravity.LEFT);
            }
        } else {
            new IntentIntegrator(BCCMEventActivity.this).initiateScan();
            dLayout.closeDrawer(Gravity.LEFT);
        }

    }

    /**
     * Requests storage access under code 104 in the same way. There is no else branch, because
     * onCreate carries on either way.
     */
    private void askForStoragePermission() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (CommonData.checkPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 103:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new IntentIntegrator(BCCMEventActivity.this).initiateScan();
                    dLayout.closeDrawer(Gravity.LEFT);
                } else {
                    CommonData.showPermissionDeniedDialog(this, getResources().getString(R.string.cameraPermissionDenied));
                }
                break;
            case 104:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finish();
                    startActivity(getIntent());
                } else {
                    CommonData.showPermissionDeniedDialog(this, getResources().getString(R.string.storagePermissionDenied));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // activity destroyed
        SharedPreferences activityOpenedPreference = getSharedPreferences("SocialLogin", Activity.MODE_PRIVATE);
        activityOpenedPreference.edit().putBoolean("ActivityOpened", false).apply();
        try {
            unregisterReceiver(loginReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the broadcast that LoginService sends after a login attempt. The first broadcast
     * stops the service. On "Success", ignoring case, it continues through checkAndProceed. On
     * failure it clears the stored credentials, shows the server message and hides the popup
     * spinner. Confirming that error resets received so the next attempt is handled.
     */
    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Both extra keys end with the app name string and must match what LoginService
                // puts in the broadcast; if the status is missing, the exception is caught below.
                String loginStatus = intent.getStringExtra("loginStatus" + getResources().getString(R.string.app_name));
                String loginMessage = intent.getStringExtra("loginResponse" + getResources().getString(R.string.app_name));

                if (!received) {
                    received = true;
                    stopService(new Intent(BCCMEventActivity.this, LoginService.class));

                    if (!(loggedIn)) {
                        loggedIn = true;
                        if (loginStatus.equalsIgnoreCase("Success")) {
                            Toast.makeText(BCCMEventActivity.this, "Logged in successfully.", Toast.LENGTH_SHORT).show();
                            checkAndProceed();
                        } else {
                            loggedIn = false;
                            sessionManager.setAuthenticationToken("");
                            sessionManager.setSecretKey("");
                            sessionManager.setKey("");
                            sessionManager.setUserId("");

                            new SweetAlertDialog(BCCMEventActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error").setContentText(loginMessage).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    received = false;
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();
                            progress.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When a sync finishes, it hides the refresh progress and pops the whole back stack. It then
     * clears isLoaded so gotoOptions pushes a fresh options screen as the only entry.
     */
    private class SyncCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Refresh", "SyncCompleteReceiver");
            refresh_progress_layout.setVisibility(View.GONE);
            try {

                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, including the bottom
                // one.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);


            } catch (Exception e) {
                Log.e("SyncCompleteReceiver", e.toString());
            }
            isLoaded = false;
            gotoOptions();
        }
    }

    /**
     * Loads the drawer menu off the main thread and then binds it on the main thread.
     * doInBackground gets this event's visible icons in BCCMOptionsFragment's sort order and
     * reloads ed1b and the footer path. onPostExecute creates the NavAdapter, colours the footer
     * and shows or hides the footer image.
     */
    private class DrawerWork extends AsyncTask<Void, Void, Void> {

        List<EventIconsDB> icons;

        @Override
        protected Void doInBackground(Void... params) {

            icons = EventIconsDB.find(
                    EventIconsDB.class, "event_id=? AND menu_visibilty=?", ""
                            + id, "active");

            // The drawer uses the same comparator as the options screen, so both list features in
            // the same order.
            Collections.sort(icons, new BCCMOptionsFragment.SortListComparator());
            List<EventsDB> eventsDBs = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            if (!eventsDBs.isEmpty()) {
                ed1b = eventsDBs.get(0);

                footer_url = ed1b.footerimageurl;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            adapter = new NavAdapter(BCCMEventActivity.this, icons, t);
            slideList.setAdapter(adapter);
            if (t != null && t.drawer_menu_back_color != null) {
                footerLay.setBackgroundColor(Color.parseColor(t.drawer_menu_back_color));
            }

            Log.e("footer url", "-----" + footer_url + "------");
            if (footer_url != null) {
                if (!footer_url.equals("")) {
                    img_footer.setVisibility(View.VISIBLE);
                    // This path is treated as meaning the event has no footer image, so the image
                    // view is hidden just like for a null or empty path.
                    if (footer_url.equals("/footer_images/original/missing.png")) {
                        img_footer.setVisibility(View.GONE);
                    } else {
                        CommonData.initUiv(getApplicationContext()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + footer_url), img_footer, CommonData.noPlaceholder());
                    }
                } else {
                    img_footer.setVisibility(View.GONE);
                }
            } else {
                img_footer.setVisibility(View.GONE);
            }
        }
    }
}
