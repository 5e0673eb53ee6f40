/*
 * Shows the locally stored events in three grids (ongoing, upcoming and past) and sends the user
 * to the right screen for the event they pick. onCreate reads the notification extras and may
 * route straight to an event, login or highlight screen based on session flags, and then fills the
 * grids through showData. A tap goes through callFetch. Online, abc starts
 * RegistrationIntentService, and MyReceiver then handles "MY_ACTION" broadcasts: it advances the
 * percentage, calls proceed or shows an error. Offline, it navigates directly when an earlier
 * fetch is recorded. The eventsDB field links the tap to the later broadcast callbacks, and
 * checkAndProceed and callActivity choose the next activity.
 */
package com.quarafen.C4IOconclave.Login;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quarafen.C4IOconclave.Adapter.EventAdapter;
import com.quarafen.C4IOconclave.Adapter.OnGoingEventAdapter;
import com.quarafen.C4IOconclave.Adapter.PastEventAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.AlarmManagerBroadcastReceiver;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMHilightFragment;
import com.quarafen.C4IOconclave.BCCMEvent.FetchStatusBroadcastReceiver;
import com.quarafen.C4IOconclave.BCCMEvent.HighlightActivity;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.RegistrationIntentService;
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
import com.quarafen.C4IOconclave.DataBase.MyTravelDB;
import com.quarafen.C4IOconclave.DataBase.NotificationsDB;
import com.quarafen.C4IOconclave.DataBase.PreviousTimeDB;
import com.quarafen.C4IOconclave.DataBase.RatesDB;
import com.quarafen.C4IOconclave.DataBase.RegistrationDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.DataBase.UserFeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.DataBase.UserPollDB;
import com.quarafen.C4IOconclave.DataBase.UserQuizDB;
import com.quarafen.C4IOconclave.Model.LoginResponse;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class SelectEventActivity extends AppCompatActivity {

    /**
     * The event last tapped in a grid. Click listeners set it before callFetch, abc reads its pId,
     * and proceed or showError set it back to null once a fetch ends.
     */
    EventsDB eventsDB;
    GridView eventGrid, listViewPast, listViewUpcoming;
    EventAdapter onGoingAdapter;
    OnGoingEventAdapter upcomingAdapter;
    PastEventAdapter pastAdapter;
    RelativeLayout progrees_lay,pastLay, upcomingLay, ongoing_lay;
    ProgressBarCircle progress;
    ImageView logout,logo_image,bg,iv;
    TextView default_text,upcoming_text,past_text,ongoing_text,percent;
    InternetConnectionDetector icd;
    private API api;
    RestAdapter restAdapter;
    SessionManager sessionManager;
    File path,SDCardRoot;
    /**
     * Read from a string resource; when it equals "Tata" (ignoring case), every login redirect in
     * this class opens LoginActivityTata instead of LoginActivity.
     */
    String app_type="";

    /**
     * File names taken from positions 0 and 3 of the comma-separated URL list in the session; a
     * value of a single space means no file, and names are resolved against
     * sessionManager.getPATH().
     */
    String logo,splash;
    /**
     * Error text from the most recent broadcast; showError puts it in its dialog, so it must be
     * stored before the branch that calls showError.
     */
    String status;
    /**
     * True from abc until the receiver handles a finishing broadcast; while set, grid taps, the
     * logout button and the scroll-to-top are ignored, and the receiver acts on "HI_APP" or error
     * values only in this state.
     */
    boolean isCalled = false;

    boolean isAdded =false;

    ScrollView scrollView;

    LinearLayout scroll_lay;


    /**
     * Registered in onCreate and onRestart and unregistered in onStop, so fetch broadcasts are
     * received only while the activity is not stopped.
     */
    MyReceiver myReceiver;
    IntentFilter intentFilter;

    /**
     * Number of "STATUS" broadcasts received since the current fetch began; abc and the error path
     * reset it to zero.
     */
    int count = 0;

    /**
     * Divisor for the percentage in setTotalProgress; for example 20 status broadcasts give
     * 20*100/41 = 48%.
     */
    private final int TOTAL_TASKS_COUNT = 41;


    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            // onStop unregisters the receiver, so it is registered again when the activity comes
            // back; any failure is only printed.
            registerReceiver(myReceiver, intentFilter);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.e("Check","SelectEventActivity");
        // The title feature and fullscreen flags are set before super.onCreate and setContentView,
        // because Android does not accept requestWindowFeature after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_event);
        // If the platform grants the storage permission through the dialog,
        // onRequestPermissionsResult restarts this activity with the same intent.
        askForStoragePermission();

        eventGrid = (GridView) findViewById(R.id.listView);
        listViewPast = (GridView) findViewById(R.id.listViewPast);
        listViewUpcoming = (GridView) findViewById(R.id.listViewUpcoming);
        logout=(ImageView)
                findViewById(R.id.logout);
        bg=(ImageView)findViewById(R.id.bg);
        logo_image=(ImageView)findViewById(R.id.logo_image);
        default_text=(TextView)findViewById(R.id.default_text);
        upcoming_text=(TextView)findViewById(R.id.upcoming_text);
        past_text=(TextView)findViewById(R.id.past_text);
        ongoing_text=(TextView)findViewById(R.id.ongoing_text);
        ongoing_lay=(RelativeLayout)findViewById(R.id.ongoing_lay);
        scroll_lay=(LinearLayout) findViewById(R.id.scroll_lay);
        pastLay= (RelativeLayout) findViewById(R.id.pastLay);
        progrees_lay=(RelativeLayout)findViewById(R.id.progree_lay);

        upcomingLay= (RelativeLayout) findViewById(R.id.upcomingLay);
        iv=(ImageView)findViewById(R.id.loginbg);
        scrollView=(ScrollView)findViewById(R.id.scroll);
        percent=(TextView)findViewById(R.id.percent);

        default_text.setTextColor(Color.parseColor("#143E78"));

        progress=(ProgressBarCircle)findViewById(R.id.progress);



        app_type=getResources().getString(R.string.app_type);
        sessionManager=new SessionManager(this);


        // The fetch overlay with the percentage stays hidden until abc shows it.
        progrees_lay.setVisibility(View.GONE);
        myReceiver=new MyReceiver();
        intentFilter = new IntentFilter();
        // "MY_ACTION" is the only action MyReceiver receives; the fetch progress and result arrive
        // as extras on it.
        intentFilter.addAction("MY_ACTION");
        try{
            registerReceiver(myReceiver, intentFilter);

        }
        catch (Exception e){

        }


            // Clears any leftover clicked flag; onResume clears it again every time the activity
            // returns.
            if (sessionManager.getCicked()) {
                sessionManager.setClicked(false);


            }

        // An empty event id marks that no event is open while the list is shown; abc or the
        // offline path in callFetch sets it again before navigating.
        sessionManager.setEVENTID("");

        Log.e("listingbg Color",""+sessionManager.getLISTING_TEXT_COLOR());




        // Resets the chat screen flags, since none of those screens is in front while this list is
        // showing.
        sessionManager.setIsChat(false);
        sessionManager.setIsConvo(false);
        sessionManager.setIsChatList(false);


        // Runs after every layout pass and posts a scroll to the top. It is skipped while a fetch
        // is running, so a layout change during the overlay does not move the list.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("In Observer", "Calling Focus Up::" + isCalled);


                        if (!isCalled) {

                            scrollView.fullScroll(View.FOCUS_UP);
                        }

                    }
                });
            }
        });


        String eventId="";

        progrees_lay.setVisibility(View.GONE);



        // The whole intent-handling block sits in one try: any exception, such as get(0) on an
        // empty user list, is printed and onCreate continues with analytics and showData.
        try {
            Intent i=getIntent();
            i.getStringExtra("sender_id");
            i.getStringExtra("member_ids");
            eventId=i.getStringExtra("eventId");
            String notification_id=i.getStringExtra("notification_id");



            Log.e("In select","-- notification_id"+notification_id);
            // The invitee notification is updated only when both the authentication token and the
            // key are non-empty, which is how this class tells that a user is logged in.
            if(!sessionManager.getAuthenticationToken().isEmpty() && !sessionManager.getKEY().isEmpty()){

                // Matches the notification id and event id taken from the extras; only the first
                // matching row is changed.
                List<InviteeNotificationsDB>list=InviteeNotificationsDB.find(InviteeNotificationsDB.class,"notification_id=? AND event_id=?",notification_id,eventId);
                Log.e("In select","-- notification_id"+list.size());

                if(list.size()>0){


                    // Reloads the row by id, then marks it Pending, read and opened, and sets its
                    // invitee to the first UserInfoDB row for the event before saving.
                    InviteeNotificationsDB indb=InviteeNotificationsDB.findById(InviteeNotificationsDB.class,list.get(0).getId());
                    indb.status="Pending";
                    indb.unread="false";
                    indb.open="true";
                    List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", "" + eventId);
                    indb.inviteeId=dbs.get(0).userId;

                    Log.e("In select","-- user_id:"+dbs.get(0).userId);


                    indb.save();

                    try {
                        // The alarm is reset only after the notification row is saved; a failure
                        // here is logged and does not stop the rest of onCreate.
                        AlarmManagerBroadcastReceiver.resetAlarm(SelectEventActivity.this);
                    } catch (Exception e) {
                        Log.e("In select","-- Alarm exception");

                        e.printStackTrace();
                    }

                }
            }

            // list checks that the event from the intent exists locally; list2 checks whether that
            // event is configured with login_at "After Highlight".
            List<EventsDB> list = EventsDB.find(EventsDB.class, "p_id=?", eventId);
            List<EventsDB> list2 = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "After Highlight", eventId);

            // When no local event has the intent's id, the else branch calls finishAffinity and
            // closes every activity in the task.
            if(list.size()>0){

                //called only when not logged in
                if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
                    Log.e("In selectevent::","Not logged in");
                    // In single-event mode it opens the first row of EventsDB.listAll, not the
                    // event named in the intent; finish() does not end onCreate, so the code below
                    // still runs.
                    if (sessionManager.getTYPE().equalsIgnoreCase("single event")){
                        Log.e("In selectevent::","single event");
                        Intent intent=new Intent(SelectEventActivity.this, BCCMEventActivity.class);

                        List<EventsDB> listE = EventsDB.listAll(EventsDB.class);
                        EventsDB eventsDB= listE.get(0);
                        intent.putExtra("EventsDB Id", ""+ eventsDB.pId);
                        intent.putExtra("Theme Id", ""+ eventsDB.theme_id);
                        startActivity(intent);
                        finish();
                    }
                    else if(sessionManager.getLOGIN_AFTER_SPLASH().equalsIgnoreCase("yes")){
                        Log.e("In selectevent::","after splash");
                        if (app_type.equalsIgnoreCase("Tata"))
                            startActivity(new Intent(SelectEventActivity.this, LoginActivityTata.class));
                        else
                            startActivity(new Intent(SelectEventActivity.this, LoginActivity.class));
                        finish();
                    }

                    else if(list2.size()>0){

                        Log.e("In selelct::","Not Logged In");
                        Log.e("In select::", "Size of After Highlight " + list2.size());

                        if (list2.size() > 0) {
                            Intent intent = new Intent(SelectEventActivity.this, HighlightActivity.class);
                            List<EventsDB> listH = EventsDB.find(EventsDB.class, "p_id=?", eventId);
                            intent.putExtra("EventsDB Id", "" + listH.get(0).pId);
                            intent.putExtra("Theme Id", listH.get(0).theme_id);
                            startActivity(intent);
                            finish();
                        }
                    }


                }


            }

            else{

                finishAffinity();

            }



        }


        catch (Exception e){
            e.printStackTrace();
        }

        // Records one page-view row for the event listing each time the activity is created, with
        // the current session user id (empty when logged out).
        new AnalyticDB("Event Listing","","page view",sessionManager.getUserId(),"","Android").save();

        // Single-event routing runs here again whatever the login state, so a logged-in user is
        // also forwarded when the flags match.
        if (sessionManager.getTYPE().equalsIgnoreCase("single event")){
            Log.e("In selelct::","Sibgle event");

            if(sessionManager.getLOGIN_AFTER_SPLASH().equalsIgnoreCase("yes")){
                Log.e("In selelct::","after splash--"+eventId);
                Intent intent=new Intent(SelectEventActivity.this, BCCMEventActivity.class);
                // A null eventId, which happens when the intent has no "eventId" extra, yields an
                // empty list, and the activity then stays on the listing.
                List<EventsDB> listH = eventId == null ? new ArrayList<EventsDB>() : EventsDB.find(EventsDB.class, "p_id=?", eventId);
                if (!listH.isEmpty()) {
                    intent.putExtra("EventsDB Id", "" + listH.get(0).pId);
                    intent.putExtra("Theme Id", listH.get(0).theme_id);
                    startActivity(intent);
                    finish();
                }
            }

            else{
            // Events configured with login_at "Before Interaction" go straight to
            // BCCMEventActivity with their id and theme.
            List<EventsDB> list2 = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", eventId);

                Log.e("In selelct::","Ckecking interaction");


                Log.e("In select::","Size of Before Interaction "+list2.size());
                if(list2.size()>0){
                    Intent intent=new Intent(SelectEventActivity.this, BCCMEventActivity.class);

                    List<EventsDB> listH = EventsDB.find(EventsDB.class, "p_id=?", eventId);


                    intent.putExtra("EventsDB Id", ""+ listH.get(0).pId);
                    intent.putExtra("Theme Id", listH.get(0).theme_id);
                    startActivity(intent);
                    finish();

                }

            }


        }


        // When branding assets are loaded, the session URL list must have at least four
        // comma-separated entries, because index 3 is read; index 0 is the logo and index 3 is the
        // background.
        if (sessionManager.getLoaded()) {
            Log.e("In Splash", "Setting background");

            Log.e("Splash Url", "Found");



            String mCombinedUrl = sessionManager.getURLS();
            String[] mSeparatedUrls = mCombinedUrl.split(",");

            splash = mSeparatedUrls[3];
            logo = mSeparatedUrls[0];

            Log.e("Session Url", "" + mCombinedUrl);
            Log.e("Splash Url", "" + splash);
            if (!logo.equals(" ")) {
                CommonData.initUiv(SelectEventActivity.this).displayImage("file://" + Uri.parse(sessionManager.getPATH() + logo), logo_image, CommonData.noPlaceholder());
            } else {
                // Without a logo file, the logo view falls back to a bundled drawable given by
                // resource id.
                CommonData.initUiv(SelectEventActivity.this).displayImage("drawable://2131230885", logo_image, CommonData.noPlaceholder());
            }

            if (!splash.equals(" ")) {

                CommonData.initUiv(SelectEventActivity.this).displayImage("file://" + Uri.parse(sessionManager.getPATH() + splash), iv, CommonData.noPlaceholder());
            }


        }

        // The logout button appears only when both the key and the token are non-empty; onResume
        // applies the same rule again.
        if(!sessionManager.getKEY().isEmpty()&&!sessionManager.getAuthenticationToken().isEmpty())
            logout.setVisibility(View.VISIBLE);
        else
            logout.setVisibility(View.GONE);

        Log.e("Size of Table", "" + EventsDB.count(EventsDB.class, null, null));

        // Fills the three grids now, and onResume calls it again once it runs after onCreate.
        showData();






        // Created after showData but before the listeners below, which are the only code that
        // reads icd.
        icd = new InternetConnectionDetector(SelectEventActivity.this);



        // Taps are ignored while a fetch is running; when the device is offline, a warning is
        // shown instead of the confirmation dialog.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isCalled) {
                    if (icd.isConnectingToInternet()) {
                        logout();
                    } else {

                        new SweetAlertDialog(SelectEventActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getResources().getString(R.string.no_internet_connection))
                                .setContentText(getResources().getString(R.string.internet_message))

                                .show();
                    }
                }
            }
        });


        // Each grid reads the tapped item from its own adapter, because the three grids use
        // different adapter classes and lists.
        listViewPast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!isCalled) {
                    // Storing the item in the field, not only passing it on, lets abc and proceed
                    // reach it later when the fetch broadcasts arrive.
                    eventsDB = (EventsDB) pastAdapter.getItem(position);
                    callFetch(eventsDB);
                }

            }
        });

        eventGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isCalled) {
                    eventsDB = (EventsDB) onGoingAdapter.getItem(position);

                    callFetch(eventsDB);
                }


            }
        });


        listViewUpcoming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!isCalled) {
                    eventsDB = (EventsDB) upcomingAdapter.getItem(position);

                    callFetch(eventsDB);

                }


            }
        });

    }


    //Method to Make Fetch request
    private void callFetch(final EventsDB eventsDB) {




    // Online, a logged-out user always starts a fetch, while a logged-in user needs a UserInfoDB
    // row for the event or gets a toast. Offline, the event can open only if a PreviousTimeDB row
    // shows it was fetched before; otherwise a warning dialog is shown.
    if (icd.isConnectingToInternet()) {

        if(sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()){
            insertDummyContactWrapper();
        }
        else {
            List<UserInfoDB> users = UserInfoDB.find(UserInfoDB.class, "event_id=?", "" + eventsDB.pId);
            if (users.isEmpty()) {
                Toast.makeText(this, "We are sorry, you are not authorized to view this event details.", Toast.LENGTH_SHORT).show();
            } else {
                insertDummyContactWrapper();
            }

        }



    }
    else{


        List<PreviousTimeDB> previousTimeDBs = PreviousTimeDB.find(PreviousTimeDB.class, "event_id=?", "" + eventsDB.pId);
        if (previousTimeDBs.isEmpty()) {
            new SweetAlertDialog(SelectEventActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.no_internet_connection))
                    .setContentText(getResources().getString(R.string.internet_message))

                    .show();

        } else {


            // Stores the selected event id in the session before navigating with the stored data,
            // as abc does on the online path.
            sessionManager.setEVENTID("" + eventsDB.pId);
            checkAndProceed(eventsDB, sessionManager,SelectEventActivity.this);

        }
    }

    }


    //Method to check if user is authorized for the specified event
    private boolean checkAccess(UserInfoDB userInfoDB, String event_id) {
        // Splits the comma-separated eventIds and returns true when any part equals event_id
        // exactly; for example "3,7,12" with "7" gives true, but "3, 7" gives false because parts
        // are not trimmed.
        boolean available= false;

      String[]listIds=userInfoDB.eventIds.split(",");

        for (String id :listIds) {
            if (event_id.equals(id)) {

                Log.e("In Hilight::","Has access");
                available = true;
            }
        }
        return available;
    }


    //Method for setting data;
    private void showData() {

    // The spinner stays visible until the grids are filled, and the runnable below hides it again.
    progress.setVisibility(View.VISIBLE);

    // Repeats the branding setup from onCreate, so the logo and background are set again on every
    // resume.
    if (sessionManager.getLoaded()) {


        Log.e("Splash Url", "Found");



        String mCombinedUrl = sessionManager.getURLS();
        String[] mSeparatedUrls = mCombinedUrl.split(",");

        splash = mSeparatedUrls[3];
        logo = mSeparatedUrls[0];

        Log.e("Session Url", "" + mCombinedUrl);
        Log.e("Splash Url", "" + splash);
        if (!logo.equals(" ")) {
            CommonData.initUiv(SelectEventActivity.this).displayImage("file://" + Uri.parse(sessionManager.getPATH() + logo), logo_image, CommonData.noPlaceholder());
        } else {
            CommonData.initUiv(SelectEventActivity.this).displayImage("drawable://2131230885", logo_image, CommonData.noPlaceholder());
        }
        if (!splash.equals(" ")) {

            CommonData.initUiv(SelectEventActivity.this).displayImage("file://" + Uri.parse(sessionManager.getPATH() + splash), iv, CommonData.noPlaceholder());
        }

    }

    // The listing text colour comes from the session; an empty or invalid colour string makes
    // Color.parseColor throw, and the headings then keep their layout colours.
    try {
        Log.e("Listing color:",""+sessionManager.getLISTING_TEXT_COLOR());
        past_text.setTextColor(Color.parseColor(sessionManager.getLISTING_TEXT_COLOR()));
        ongoing_text.setTextColor(Color.parseColor(sessionManager.getLISTING_TEXT_COLOR()));
        upcoming_text.setTextColor(Color.parseColor(sessionManager.getLISTING_TEXT_COLOR()));
    }
    catch (Exception e){e.printStackTrace();}



    Long size=EventsDB.count(EventsDB.class, null, null);
    Log.e("Size Of Table::",""+size);
    // showData is called from onCreate and onResume, both on the UI thread, so runOnUiThread runs
    // this block right away.
    runOnUiThread(new Runnable() {
        @Override
        public void run() {


            // hideList is called only when the table is empty or null. If every row is a marketing
            // app event, the three category lists are empty and all sections are hidden, but the
            // empty-state text is not shown.
            List<EventsDB> list = EventsDB.listAll(EventsDB.class);
            if (list != null) {
                if (list.size() > 0) {

                    List<EventsDB> ongoingEventsDBs = new ArrayList<EventsDB>();
                    List<EventsDB> upcomingEventsDBs = new ArrayList<EventsDB>();
                    List<EventsDB> pastEventsDBs = new ArrayList<EventsDB>();

                    // Each category query excludes rows whose marketing_app is "true"; only rows
                    // whose category is exactly "Ongoing", "Upcoming" or "Past" appear.
                    List<EventsDB> ongoingList = EventsDB.find(EventsDB.class, "event_category=? AND marketing_app!=?", "Ongoing", "true");
                    List<EventsDB> upcomingList = EventsDB.find(EventsDB.class, "event_category=? AND marketing_app!=?", "Upcoming", "true");
                    List<EventsDB> pastList = EventsDB.find(EventsDB.class, "event_category=? AND marketing_app!=?", "Past", "true");

                    Log.e("Ongoing Size", "" + ongoingList.size());


                    List<PreviousTimeDB>previousTimes=PreviousTimeDB.listAll(PreviousTimeDB.class);
                    List<String>ids=new ArrayList<>();
                    if(!previousTimes.isEmpty()){
                        for(PreviousTimeDB pr:previousTimes){
                            ids.add(pr.eventId);
                        }
                    }

                    // Ongoing events are sorted by start time, earliest first. The adapter gets a
                    // status list with one true value for each event, so both lists have the same
                    // length.
                    if (ongoingList.size() > 0) {
                        ongoing_lay.setVisibility(View.VISIBLE);
                        Collections.sort(ongoingList, new SortListComparator1());
                        List<Boolean>status=new ArrayList<>();
                        for(EventsDB db:ongoingList)
                            status.add(true);
                        onGoingAdapter = new EventAdapter(SelectEventActivity.this, ongoingList, status);
                        eventGrid.setAdapter(onGoingAdapter);
                    }
                    else{
                        ongoing_lay.setVisibility(View.GONE);
                    }



                    Log.e("Past Size", "" + pastList.size());

                    // Past events are sorted by end time, latest first, so the most recently
                    // finished event leads the grid.
                    if (pastList.size() > 0) {
                        pastLay.setVisibility(View.VISIBLE);

                        Collections.sort(pastList, new SortListComparator());
                        List<Boolean> status=new ArrayList<>();
                        for(EventsDB db:pastList)
                            status.add(true);


                        pastAdapter = new PastEventAdapter(SelectEventActivity.this, pastList,status);
                        listViewPast.setAdapter(pastAdapter);
                    }
                    else{
                        pastLay.setVisibility(View.GONE);

                    }


                    Log.e("Upcoming Size",""+upcomingList.size());
                    // Upcoming events are sorted by start time, earliest first, and are shown with
                    // OnGoingEventAdapter.
                    if(upcomingList.size()>0) {

                        upcomingLay.setVisibility(View.VISIBLE);
                        Collections.sort(upcomingList, new SortListComparator1());
                        List<Boolean>status=new ArrayList<>();
                        for(EventsDB db:upcomingList)
                            status.add(true);

                        upcomingAdapter = new OnGoingEventAdapter(SelectEventActivity.this, upcomingList,status);
                        listViewUpcoming.setAdapter(upcomingAdapter);
                    }
                    else{
                        upcomingLay.setVisibility(View.GONE);
                    }


                    // The spinner is hidden only after all three sections have been set up.
                    progress.setVisibility(View.GONE);

                    for(EventsDB eventsDB1:list){
                        Log.e("Element::","--"+eventsDB1.id+"--"+eventsDB1.event_name+"--"+eventsDB1.eventCategory+"--"+eventsDB1.cities+"--"+eventsDB1.created_at);
                    }

                } else {
                    Log.e("Size < 0","Hide list");
                    hideList();
                }
            } else {
                Log.e("List Null","Hide list");
                hideList();
            }

        }

    });
}


    //Method to hide the list
    private void hideList() {
        // Shows the empty-state message in place of all three sections and hides the spinner that
        // showData showed.
        default_text.setText("No events available now.");
        default_text.setVisibility(View.VISIBLE);
        default_text.setTextColor(Color.parseColor("#002d63"));
        ongoing_lay.setVisibility(View.GONE);
        pastLay.setVisibility(View.GONE);
        upcomingLay.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }


    //Logout Method
    public void logout() {
        // Asks for confirmation first; only "Yes" shows the spinner and calls the logout endpoint,
        // while "No" just closes the dialog.
        new SweetAlertDialog(SelectEventActivity.this, SweetAlertDialog.WARNING_TYPE)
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
                        progress.setVisibility(View.VISIBLE);
                        logoutCall();


                    }
                })
                .show();
    }


    //Logout API
    public void logoutCall() {

        // A new RestAdapter is built for each logout, using the base_url resource and full request
        // logging.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        api = restAdapter.create(API.class);
        // The server identifies the device by the stored device token; the callbacks run on the
        // main thread, so they update views directly.
        api.logout(sessionManager.getDeviceToken(), new retrofit.Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse resp, Response response) {
                // On "Success" it clears the credentials and user id and deletes the per-user
                // tables. NotificationsDB keeps every row except those of type "Group", and the
                // event and theme tables stay, so the list still shows events.
                if (resp.status.equals("Success")) {
                    progress.setVisibility(View.VISIBLE);
                    sessionManager.setAuthenticationToken("");
                    sessionManager.setSecretKey("");
                    sessionManager.setKey("");
                    sessionManager.setUserId("");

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
                    InviteeNotificationsDB.deleteAll(InviteeNotificationsDB.class);

                    MyTravelDB.deleteAll(MyTravelDB.class);


                    FeedbackFormUpdateDB.deleteAll(FeedbackFormUpdateDB.class);
                    AnalyticsDB.deleteAll(AnalyticsDB.class);


                    Log.e("User Database", "Data cleared");

                    Toast.makeText(SelectEventActivity.this, "Logout Successful!", Toast.LENGTH_SHORT).show();
                    // With login after splash the user goes back to the login screen; otherwise
                    // they stay on the listing, which now only hides the logout button.
                    if(sessionManager.getLOGIN_AFTER_SPLASH().equalsIgnoreCase("yes")) {
                        if (app_type.equalsIgnoreCase("Tata"))
                            startActivity(new Intent(SelectEventActivity.this, LoginActivityTata.class));
                        else
                            startActivity(new Intent(SelectEventActivity.this, LoginActivity.class));
                        finish();
                    }
                    else {
                        logout.setVisibility(View.GONE);
                    }

                    progress.setVisibility(View.GONE);

                } else {
                    // Any status other than "Success" keeps the session unchanged and shows the
                    // server's message.
                    progress.setVisibility(View.GONE);
                    new SweetAlertDialog(SelectEventActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(resp.message)
                            .show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Every Retrofit failure, including server and conversion errors, is shown with
                // the no-internet warning.
                progress.setVisibility(View.GONE);
                new SweetAlertDialog(SelectEventActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getResources().getString(R.string.no_internet_connection))
                        .setContentText(getResources().getString(R.string.internet_message))

                        .show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes every activity in the task instead of returning to an earlier screen.
        finishAffinity();
    }

    @Override
    public void onResume() {
        super.onResume();



        // progress is null only before onCreate has found the views. The event id is cleared and
        // the grids are rebuilt, so returning from an event shows fresh lists.
        if(progress!=null){
            sessionManager.setEVENTID("");

            showData();
        }

        if(sessionManager!=null){

            sessionManager.setIsChat(false);
            sessionManager.setIsConvo(false);
            sessionManager.setIsChatList(false);
            sessionManager.setClicked(false);


            if(!sessionManager.getKEY().isEmpty()&&!sessionManager.getAuthenticationToken().isEmpty()) {
                logout.setVisibility(View.VISIBLE);
            }
            else {
                logout.setVisibility(View.GONE);
                // A user who has logged out while elsewhere is sent to the login screen when login
                // after splash is "yes".
                if(sessionManager.getLOGIN_AFTER_SPLASH().equalsIgnoreCase("yes")) {
                    Log.e("Login after splash:","YES");
                    if (app_type.equalsIgnoreCase("Tata"))
                        startActivity(new Intent(SelectEventActivity.this, LoginActivityTata.class));
                    else
                        startActivity(new Intent(SelectEventActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }
    }

    private void askForStoragePermission() {

        // Runtime permission requests exist only from API 23; on older versions the permission is
        // granted at install and nothing happens here.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)
        {

            if(CommonData.checkPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The request is made when CommonData.checkPermission returns true; code 104 must
                // match the case in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);

            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 104:{
                // When the permission is granted, the activity finishes and starts again with its
                // own intent, so onCreate runs again with the permission in place; a denial shows
                // an explanation dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finish();
                    startActivity(getIntent());
                } else {
                    CommonData.showPermissionDeniedDialog(this,getResources().getString(R.string.storagePermissionDenied));
                }
                return;
            }

        }
    }


    /**
     * Orders events by end_event_time with the latest first; for example, an event ending later
     * than another sorts before it.
     */
    static class SortListComparator implements Comparator<EventsDB> {
        @Override
        public int compare(EventsDB c1, EventsDB c2) {

            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            // The trailing Z is a literal in the pattern, so times are parsed in the device's time
            // zone rather than as UTC.
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

            Calendar mCalendar = Calendar.getInstance();
            inputFormat.setTimeZone(mCalendar.getTimeZone());


            Date date1 = null;
            Date date2 = null;

            try {
                date1 = inputFormat.parse(c1.end_event_time);
                date2 = inputFormat.parse(c2.end_event_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // If either time fails to parse, the two events compare as equal and keep no defined
            // relative order.
            return (date1 != null && date2 != null) ? date2.compareTo(date1) : 0;
        }
    }


    /**
     * Orders events by start_event_time with the earliest first, using the same parsing rules as
     * the end-time comparator.
     */
    static class SortListComparator1 implements Comparator<EventsDB> {
        @Override
        public int compare(EventsDB c1, EventsDB c2) {
            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

            Calendar mCalendar = Calendar.getInstance();
            inputFormat.setTimeZone(mCalendar.getTimeZone());


            Date date1 = null;
            Date date2 = null;

            try {
                date1 = inputFormat.parse(c1.start_event_time);
                date2 = inputFormat.parse(c2.start_event_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return (date1 != null && date2 != null) ? date1.compareTo(date2) : 0;
        }
    }

    //Checks the database for highlights of the event
    public static boolean checkHighlights(String pId) {
        boolean available= false;
        // True when the event has an icon row named "event_highlights"; callActivity uses the same
        // query to choose HighlightActivity.
        List<EventIconsDB> list = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + pId,"event_highlights");
        Log.e("SelectEvent frag::",pId+"--hilights size--"+list.size());
        if(list.size()>0) {
            available = true;
        }

        return available;
    }

    /**
     * Logged out (token and key both empty), it navigates directly. Logged in, it needs a user row
     * for the event, whose id becomes the session user id, or highlights for the event. Otherwise
     * it shows a popup using the event's theme, or a toast when no theme exists.
     */
    public static void checkAndProceed(EventsDB eventsDB, SessionManager sessionManager, Activity activity){


        // Only the case where both values are empty counts as logged out here; when just one is
        // empty, the user-row checks below apply.
        if(sessionManager.getAuthenticationToken().isEmpty()&&sessionManager.getKEY().isEmpty()){
            Log.e("Not Logged In","Calling activity");

            callActivity(eventsDB,activity);
        }
        else{
            List<UserInfoDB> users = UserInfoDB.find(UserInfoDB.class, "event_id = ?", "" + eventsDB.pId);

            if(users.size()>0){
                sessionManager.setUserId(users.get(0).userId);
                callActivity(eventsDB,activity);
            }
            else {

                if (checkHighlights("" + eventsDB.pId)) {

                    callActivity(eventsDB,activity);

                } else {

                    List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", eventsDB.theme_id);
                    Log.e("Theme Size::", "" + lis.size());
                    if (lis.size() > 0) {
                        // check registration and show a popup accordingly
                        Date currentDate= LoginActivity.getCurrentDate();
                        // Finds registration rows for this event that are marked for the mobile
                        // app and whose window, start before and end after the current time in
                        // milliseconds, includes now.
                        List<RegistrationDB>list= RegistrationDB.find(RegistrationDB.class,"event_id=? AND on_mobile_app=? AND start_time < ?  AND end_time > ?", ""+eventsDB.pId,"yes",""+currentDate.getTime(),""+currentDate.getTime());
                        Log.e("checkRegistration:-", "" + list.size());
                        if (list.size() > 0) {
                            // An open registration window means the user could still register, so
                            // the popup tells them to register; otherwise it says they are not
                            // authorized.
                            BCCMHilightFragment.showPopUp("Please Note", "We are sorry, you need to be registered for this event to access it's details. Please logout and use the Register Now feature to complete your event registration.", activity, lis.get(0));
                        } else {
                            BCCMHilightFragment.showPopUp("Please Note", "We are sorry, you are not authorized to view this event details.", activity, lis.get(0));
                        }
                    } else {
                        Toast.makeText(activity, "Theme not available for this event.", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        }

    }

    //Inbuild method to start a activity, either Interaction or Hilight
    public static void callActivity(EventsDB eventsDB, Activity activity){

        Intent intent;
        // Events with highlight icons open HighlightActivity, others open BCCMEventActivity; both
        // receive the event id and theme id as strings, and the caller is not finished.
        List<EventIconsDB> list = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + eventsDB.pId, "event_highlights");

        if(list.size()==0) {
            intent=new Intent(activity, BCCMEventActivity.class);
        }

        else{
            intent=new Intent(activity, HighlightActivity.class);
        }

        Log.e("Hilight frag::","hilights size--"+list.size());


        Log.e("Extra",""+eventsDB.status);

        intent.putExtra("EventsDB Id", ""+ eventsDB.pId);
        intent.putExtra("Theme Id", ""+ eventsDB.theme_id);
        activity.startActivity(intent);

    }




    //Method of receiving the updates
    private class MyReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            // Extra keys carry the app_name resource as a suffix, so only extras with this app's
            // suffix are read; a broadcast without "DATAPASSED" is ignored.
            String datapassed = intent.getStringExtra("DATAPASSED"+getResources().getString(R.string.app_name));
            status= intent.getStringExtra("Status"+getResources().getString(R.string.app_name));
            Log.e("DATAPASSED:: ", "In Fetch--" + datapassed);
            if (datapassed !=null) {
                // "HI_APP" means the fetch finished, and it navigates only if this activity
                // started the fetch. isCalled is cleared after proceed, which keeps taps blocked
                // until navigation has begun.
                if (datapassed.equals("HI_APP") ) {
                    if (isCalled) {
                        proceed();
                        isCalled = false;
                    }
                }
                else if (datapassed.equals("STATUS")) {
                    // Each "STATUS" broadcast counts as one more finished task for the percentage
                    // shown.
                    setTotalProgress();
                }
                    else if (isCalled) {
                        // Any other value during a fetch counts as a failure: the service is
                        // stopped, the counter reset and the stored status text shown.
                        stopService(new Intent(SelectEventActivity.this, RegistrationIntentService.class));
                        count=0;
                        showError();
                        isCalled = false;
                    }



            }

        }
    }

    //Method for creating a Fetch call
    private void insertDummyContactWrapper() {

        // Only forwards to abc, which starts the fetch for the event in the eventsDB field.
        abc();

    }

    /**
     * Starts a fetch for the eventsDB field, so that field must be set first. It sets the fetch
     * alarm, blocks taps, shows the overlay at 0%, stores the event id and "Called" status, and
     * restarts RegistrationIntentService.
     */
    public void abc() {

        Log.e("SelectEvent Time","Will call fetch timer");
        FetchStatusBroadcastReceiver fetchAlarm = new FetchStatusBroadcastReceiver();
        if (fetchAlarm !=null) {
            Log.e("SelectEvent Time","Calling Fetch timer ");
            fetchAlarm.SetAlarm(getApplicationContext(), false);
        }


        isCalled=true;
        progrees_lay.setVisibility(View.VISIBLE);
        scroll_lay.setEnabled(false);
        sessionManager.setEVENTID(""+eventsDB.pId);
        sessionManager.setSTATUS("Called");

        // Stopping any running service before starting it again leaves one fetch in progress, and
        // the counter reset below matches that new run.
        stopService(new Intent(SelectEventActivity.this, RegistrationIntentService.class));

        Intent intent=new Intent(SelectEventActivity.this,RegistrationIntentService.class);
        startService(intent);

        count=0;
        percent.setText("" + 0 + "%");
        percent.setTextColor(Color.WHITE);
        percent.setVisibility(View.VISIBLE);

    }


    //Method to handle the updates, and set data progress to be displayed
    private void setTotalProgress() {

        // The percentage is capped at 99, so 100% is never shown; "HI_APP" ends the fetch instead.
        // For example, count 10 gives 10*100/41 = 24%, and count 41 gives 100, which becomes 99.
        ++count;
        int progress = (count* 100) / TOTAL_TASKS_COUNT;
        int p=-11;
        if(progress<100)
        p = progress;
        else
            p=99;


        Log.e("Totalprogress"," progressCount select event"+progress);

        Log.e("DATAPASSED:: "," in function only count is ----> "+count);
        Log.e("DATAPASSED:: "," in function pcount is -----> "+progress);


        if (p<100) {
            percent.setText("" + p + "%");
            Log.e("@@Count", "" +(p));
        }

         else {
            percent.setText("" + 99 + "%");
            Log.e("@@Count", "" + 99);
        }



    }


    //Supports Inbuild method to send to correct activity, used to set NULL values too
    private void proceed() {



        // Uses the same routing as the offline path, then hides the overlay and clears the field
        // so a stale event cannot be opened by a later broadcast.
        checkAndProceed(eventsDB,sessionManager,SelectEventActivity.this);

        progrees_lay.setVisibility(View.GONE);
        scroll_lay.setEnabled(true);
        eventsDB=null;
    }


    //Method to show Error
    private void showError() {
        // Undoes the fetch state set by abc, hiding the overlay, re-enabling taps and clearing the
        // field, before showing the status text from the failing broadcast.
        progrees_lay.setVisibility(View.GONE);
        scroll_lay.setEnabled(true);
        eventsDB=null;
        new SweetAlertDialog(this,SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Error")
                .setContentText(status)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }


    @Override
    protected void onStop() {
        super.onStop();

        //Un reg Receiver
        try{
            // Broadcasts sent while this activity is stopped are not received; unregistering when
            // the receiver is not registered throws IllegalArgumentException, which is ignored.
            unregisterReceiver(myReceiver);
        }
        catch (IllegalArgumentException e){}

    }

}
