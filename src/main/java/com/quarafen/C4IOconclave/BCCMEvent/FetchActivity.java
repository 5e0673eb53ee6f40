/*
 * Shows a full-screen loading screen while RegistrationIntentService syncs data, tracks progress
 * through broadcasts, then routes the user to the next screen. onCreate reads the From and
 * event_id extras. A launch from the service goes straight to proceed; any other launch checks
 * storage permission and then calls startSync. MyReceiver listens for MY_ACTION broadcasts: STATUS
 * advances setTotalProgress, HI_APP calls proceed, and any other value stops the service and shows
 * an error. onResume also acts on a Finished or Error status saved in SessionManager. proceed
 * routes to a notification target or through the static helpers gotoActivity, gotoSpecificActivity
 * and gotoSelect.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.RegistrationIntentService;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.MobileAppDB;
import com.quarafen.C4IOconclave.Login.LoginActivity;
import com.quarafen.C4IOconclave.Login.LoginActivityTata;
import com.quarafen.C4IOconclave.Login.PreviewActivity;
import com.quarafen.C4IOconclave.Login.SelectEventActivity;
import com.quarafen.C4IOconclave.Login.SplashActivity2;
import com.quarafen.C4IOconclave.R;

import java.io.File;
import java.util.List;

import retrofit.RestAdapter;

public class FetchActivity extends AppCompatActivity {
    /**
     * Text from the Status extra of the latest broadcast; showError shows it as the dialog
     * content.
     */
    String status;
    ProgressBarCircle progress;
    SessionManager sessionManager;
    String app_type;
    /**
     * Expected number of STATUS broadcasts for a full sync; setTotalProgress scales count against
     * it to get a percentage.
     */
    private final int TOTAL_TASKS_COUNT = 41;
    /**
     * Progress ticks received so far; startSync resets it to 0, and so does an error broadcast.
     */
    int count = 0;
    File dbpath;
    RestAdapter restAdapter;
    TextView percent;
    TextView text;
    /**
     * Launch source taken from the From extra; the code branches on Service, notification and
     * Splash. getStringExtra can make it null, so every use checks for null first.
     */
    String from = "";
    String event_id = "";
    MyReceiver myReceiver;
    IntentFilter intentFilter;
    /**
     * The launching intent, kept so proceed can copy its notification extras when it routes later.
     */
    Intent intentActivity;


    /**
     * Picks the first screen from the local database. In single event mode it opens the first
     * stored event; if no event is stored it starts nothing, and the caller decides what happens
     * next. Otherwise it looks for the stored event whose p_id equals the first MobileAppDB row's
     * marketingAppId. A missing row, an empty id or no matching event sends the user to the event
     * selection screen.
     */
    public static void gotoActivity(SessionManager sessionManager, Activity activity) {
        Log.e("App Type in session", "--" + sessionManager.getTYPE() + "---");
        if (sessionManager.getTYPE().equalsIgnoreCase("single event")) {
            List<EventsDB> eventsDBList = EventsDB.listAll(EventsDB.class);
            if (eventsDBList.size() > 0) {
                EventsDB eventsDB = eventsDBList.get(0);
                gotoSpecificActivity(sessionManager, activity, eventsDB);
            }
        } else {
            List<MobileAppDB> mobileAppDBs = MobileAppDB.listAll(MobileAppDB.class);
            if (mobileAppDBs.isEmpty()) {
                Log.e("In Fetch", "--Mobile APp empty---");
                gotoSelect(activity);
            } else {
                MobileAppDB mobileAppDB = mobileAppDBs.get(0);
                if (mobileAppDB.marketingAppId != null && !mobileAppDB.marketingAppId.isEmpty()) {
                    Log.e("In Fetch", "--Mobile APp Id " + mobileAppDB.marketingAppId + "---");
                    // Only the first match is used if several stored events share this p_id.
                    List<EventsDB> eventsDBs = EventsDB.find(EventsDB.class, "p_id=?", mobileAppDB.marketingAppId);
                    if (eventsDBs.isEmpty()) {
                        Log.e("In Fetch", "--Events empty---");
                        gotoSelect(activity);

                    } else {
                        Log.e("In Fetch", "--Events found---");
                        gotoSpecificActivity(sessionManager, activity, eventsDBs.get(0));
                    }
                } else {
                    Log.e("In Fetch", "--Mobile APp Idempty---");
                    gotoSelect(activity);
                }
            }
        }
    }

    /**
     * Opens the given event and finishes the calling activity on every path. When logged out and
     * the event's loginAt is After Splash, the user goes to a login screen first. Otherwise both
     * paths open HighlightActivity if the event has an active event_highlights icon, else
     * BCCMEventActivity. Either way pId and theme_id are passed as strings.
     */
    public static void gotoSpecificActivity(SessionManager sessionManager, Activity activity, EventsDB eventsDB) {
        // The user counts as logged out only when both the auth token and the key are empty; if
        // either is present, the login branch is skipped.
        if (sessionManager.getAuthenticationToken().isEmpty() && sessionManager.getKEY().isEmpty()) {
            if (eventsDB.loginAt.equals("After Splash")) {
                // The app_type resource string decides which of the two login activity classes
                // opens.
                if (activity.getResources().getString(R.string.app_type).equalsIgnoreCase("Tata")) {
                    activity.startActivity(new Intent(activity, LoginActivityTata.class));
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
                activity.finish();
                // This runs after finish() because finish only marks the activity to close, so the
                // flag is still saved.
                sessionManager.setLOGIN_AFTER_SPLASH("Yes");
            } else {
                // An active event_highlights icon row for this event decides which screen opens.
                // pId is prefixed with "" so the query receives a string argument.
                List<EventIconsDB> btnList = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND status=?",
                        "" + eventsDB.pId, "event_highlights", "active");
                Log.e("Event Size::", "" + btnList.size());
                Log.e("Event ID::", "" + eventsDB.pId);
                Intent intentActivity;
                if (btnList.size() > 0) {
                    intentActivity = new Intent(activity, HighlightActivity.class);
                    intentActivity.putExtra("EventsDB Id", "" + eventsDB.pId);
                    intentActivity.putExtra("Theme Id", "" + eventsDB.theme_id);
                    Log.e("In Highlight activity::", "" + eventsDB.pId);
                    activity.startActivity(intentActivity);
                    activity.finish();
                } else {
                    intentActivity = new Intent(activity, BCCMEventActivity.class);
                    intentActivity.putExtra("EventsDB Id", "" + eventsDB.pId);
                    intentActivity.putExtra("Theme Id", "" + eventsDB.theme_id);
                    Log.e("In BCCMEVENT activity::", "" + eventsDB.pId);
                    activity.startActivity(intentActivity);
                    activity.finish();
                }
            }
        } else {
            List<EventIconsDB> btnList = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND status=?",
                    "" + eventsDB.pId, "event_highlights", "active");
            Log.e("Event Size::", "" + btnList.size());
            Log.e("Event ID::", "" + eventsDB.pId);
            Intent intentActivity;
            if (btnList.size() > 0) {
                intentActivity = new Intent(activity, HighlightActivity.class);
                intentActivity.putExtra("EventsDB Id", "" + eventsDB.pId);
                intentActivity.putExtra("Theme Id", "" + eventsDB.theme_id);
                Log.e("In Highlight activity::", "" + eventsDB.pId);
                activity.startActivity(intentActivity);
                activity.finish();
            } else {
                intentActivity = new Intent(activity, BCCMEventActivity.class);
                intentActivity.putExtra("EventsDB Id", "" + eventsDB.pId);
                intentActivity.putExtra("Theme Id", "" + eventsDB.theme_id);
                Log.e("In BCCMEVENT activity::", "" + eventsDB.pId);
                // Only this logged-in path to BCCMEventActivity carries the HARDREFRESH flag read
                // from LoginActivity's static field.
                intentActivity.putExtra("HARDREFRESH", LoginActivity.hardRefresh);
                activity.startActivity(intentActivity);
                activity.finish();
            }
        }
    }

    /**
     * Opens the event selection screen and finishes the calling activity.
     */
    public static void gotoSelect(Activity activity) {
        Intent intentActivity = new Intent(activity, SelectEventActivity.class);
        activity.startActivity(intentActivity);
        Log.e("In selectEvent::", "");
        activity.finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            registerReceiver(myReceiver, intentFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen window features are set before super.onCreate and
        // setContentView, since window features must be requested before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch);
        percent = (TextView) findViewById(R.id.percent);
        sessionManager = new SessionManager(this);
        app_type = getResources().getString(R.string.app_type);
        String db_name = "C4IOconclave.db";
        dbpath = getDatabasePath(db_name);
        Log.e("DbPath", "-----" + dbpath.getPath());

        Log.e("In Fetch", "Checking permission ");

        Log.e("Prevoius Time::-", sessionManager.getPrevTime() + "----");

        // Either extra may be absent, in which case event_id is null and is saved to the session
        // as null.
        try {
            intentActivity = getIntent();
            from = intentActivity.getStringExtra("From");
            event_id = intentActivity.getStringExtra("event_id");
            Log.e("In Fetch", "From:- " + from);
            Log.e("In Fetch", "event_id:- " + event_id);
            sessionManager.setEVENTID(event_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A launch from the service skips the permission check and sync start and goes straight to
        // proceed. Every other source runs the permission check, which leads to startSync.
        if (from != null && !from.isEmpty() && from.equals("Service")) {
            proceed();
        } else {
            insertDummyContactWrapper();
        }

        // Notification launches replace the session event id with the EventsDB Id extra. Because
        // of the "" prefix, a missing extra is stored as the text null.
        if (from != null && from.equals("notification")) {
            event_id = intentActivity.getStringExtra("EventsDB Id");
            sessionManager.setEVENTID("" + event_id);
        }
        // Keeps the screen on while the sync runs; proceed clears this flag before routing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The receiver for MY_ACTION progress broadcasts is registered here and in onRestart and
        // removed in onStop; any registration failure here is ignored.
        myReceiver = new MyReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("MY_ACTION");
        try {
            registerReceiver(myReceiver, intentFilter);
        } catch (Exception e) {
        }

        text = (TextView) findViewById(R.id.text);
        text.setTextColor(Color.BLACK);
        text.setText(String.format(getString(R.string.fetchLoadMsg), getString(R.string.app_name)));

        progress = (ProgressBarCircle) findViewById(R.id.progress);
        ImageView iv = (ImageView) findViewById(R.id.loginbg);
        ImageView logo_image = (ImageView) findViewById(R.id.logo_image);
        percent.setVisibility(View.VISIBLE);
        logo_image.setVisibility(View.INVISIBLE);
        iv.setVisibility(View.VISIBLE);
        if (sessionManager.getLoaded()) {
            Log.e("In fetch Splash Url", "Found");
            String urls = sessionManager.getURLS();
            String[] list = urls.split(",");
            if (list.length > 2) {
                String Url = list[2];
                Log.e("In fetch Session Url", "" + urls);
                Log.e("In fetch Splash Url", "" + Url);
                if (Url.equals(" ")) {
                    Log.e("In fetch Splash Url", "Not Found");
                } else {
                    String path = "file://" + Uri.parse(sessionManager.getPATH() + Url);
                    CommonData.initUiv(this).displayImage(path, iv, CommonData.noPlaceholder());
                }
            } else {
                Log.e("In fetch Splash Url", "Not Found");
            }
        } else {
            Log.e("In fetch Splash Url", "Not Found");
        }
    }

    /**
     * Starts a fresh sync. It schedules the fetch alarm, marks STATUS as Called, restarts
     * RegistrationIntentService with is_refresh_started false, and resets the counter and label to
     * 0%.
     */
    public void startSync() {
        Log.e("Time", "Will call fetch timer");
        FetchStatusBroadcastReceiver fetchAlarm = new FetchStatusBroadcastReceiver();
        if (fetchAlarm != null) {
            Log.e("Time", "Calling Fetch timer ");
            fetchAlarm.SetAlarm(getApplicationContext(), false);
        }
        // onResume acts only on Finished or Error, so Called leaves it idle while the sync runs.
        sessionManager.setSTATUS("Called");
        // Stopping before starting ends any running instance, so the new start request creates a
        // new service instance.
        stopService(new Intent(FetchActivity.this, RegistrationIntentService.class));
        Intent intent = new Intent(FetchActivity.this, RegistrationIntentService.class);
        intent.putExtra("is_refresh_started", false);
        startService(intent);
        count = 0;
        percent.setText("0%");
        percent.setTextColor(Color.BLACK);
        percent.setVisibility(View.VISIBLE);
    }

    /**
     * On API 23 and above, checks WRITE_EXTERNAL_STORAGE before calling startSync; below 23 it
     * calls startSync directly. If permission is missing and no rationale is due, an OK/Cancel
     * dialog appears first: OK requests the permission and starts the sync, while Cancel leaves
     * the screen without a sync. In every path that starts the sync, it starts right after the
     * request without waiting for the user's answer.
     */
    private void insertDummyContactWrapper() {
        int hasWriteContactsPermission;
        Log.e("In Fetch", "Build Version" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 23) {
            hasWriteContactsPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                Log.e("In Fetch", "Not granted");
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showMessageOKCancel("You need to allow access to Storage",
                            new DialogInterface.OnClickListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            123);
                                    startSync();
                                }
                            });
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123);
                    startSync();
                }
            } else {
                startSync();
            }
        } else {
            startSync();
        }
    }

    /**
     * Cancel has no listener, so pressing it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(myReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Extras are read under keys ending in the app_name string, such as DATAPASSED followed by the
     * app name, so only broadcasts built with the same suffix are understood. A null DATAPASSED
     * value is ignored; HI_APP finishes the flow, STATUS adds one progress tick, and any other
     * value is treated as a failure.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String dataPassed = intent.getStringExtra("DATAPASSED" + getResources().getString(R.string.app_name));
            // status is overwritten on every broadcast, so showError displays the text sent with
            // the broadcast that triggered it.
            status = intent.getStringExtra("Status" + getResources().getString(R.string.app_name));
            Log.e("DATAPASSED:: ", "In Fetch--" + dataPassed);
            if (dataPassed != null) {
                if (dataPassed.equals("HI_APP")) {
                    proceed();
                } else if (dataPassed.equals("STATUS")) {
                    setTotalProgress();
                } else {
                    stopService(new Intent(FetchActivity.this, RegistrationIntentService.class));
                    count = 0;
                    showError();
                }
            }
        }
    }

    /**
     * Adds one tick and shows count*100/41 using integer division; for example, 10 ticks give
     * 1000/41 = 24%. At 41 ticks or more the result reaches 100, but the label stops at 99%, so
     * this method never shows 100%.
     */
    private void setTotalProgress() {
        count = ++count;
        int progressCount = (count * 100) / TOTAL_TASKS_COUNT;
        Log.e("Totalprogress", " progressCount Hard refresh" + progressCount);
        Log.e("DATAPASSED:: ", " in function only count is ----> " + count);
        Log.e("DATAPASSED:: ", " in function pcount is -----> " + progressCount);
        if (progressCount < 100) {
            percent.setText(progressCount + "%");
            Log.e("@@Count", "" + progressCount);
        } else {
            percent.setText("99%");
            Log.e("@@Count", "99");
        }
    }

    /**
     * Hides the progress views and shows an error dialog with the last status text. Confirming
     * restores the views, opens PreviewActivity when app_type is Preview and the launch came from
     * Splash, then closes the dialog and finishes this activity.
     */
    public void showError() {
        progress.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        percent.setVisibility(View.GONE);
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Error")
                .setContentText(status)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        progress.setVisibility(View.VISIBLE);
                        text.setVisibility(View.VISIBLE);
                        percent.setVisibility(View.VISIBLE);
                        if (app_type.equals("Preview")) {
                            if (from != null) {
                                if (from.equals("Splash")) {
                                    Intent intent = new Intent(FetchActivity.this, PreviewActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                        sweetAlertDialog.dismissWithAnimation();
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("In", "Fetch");
        if (sessionManager != null) {
            Log.e("Status:: ", "From FetchActivity: " + sessionManager.getSTATUS());
            if (sessionManager.getSTATUS().equals("Finished")) {
                sessionManager.setSTATUS("");
                proceed();
            } else if (sessionManager.getSTATUS().equals("Error")) {
                sessionManager.setSTATUS("");
                showError();
            }
        }
    }

    /**
     * Waits 50 ms on the main thread, then stops the registration service, schedules the alarm,
     * clears keep-screen-on and routes. A notification launch goes to the screen named by the to
     * extra, with its extras copied across. Any other launch goes to SplashActivity2 when app_type
     * is Preview, or else through gotoActivity, and then finishes.
     */
    private void proceed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopService(new Intent(FetchActivity.this, RegistrationIntentService.class).putExtra("is_refresh_started", false));
                AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
                if (alarm != null) {
                    Log.e("Alarm Receiver", "Calling alarm");
                    alarm.SetAlarm(getApplicationContext(), false);
                }
                try {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                } catch (Exception e) {
                }
                if (from != null && !from.isEmpty() && from.equals("notification")) {
                    switch (from) {
                        case "notification":
                            String to = intentActivity.getStringExtra("to");
                            Log.e("in Fetch: ", "getting to ");
                            // A null or empty to, or a value not listed below, starts nothing and
                            // leaves this activity open.
                            if (to != null && !to.isEmpty()) {
                                Log.e("in Fetch: ", "Calling to " + to);
                                switch (to) {
                                    case "BCCMEventActivity":
                                        Intent intent = new Intent(FetchActivity.this, BCCMEventActivity.class);
                                        intent.putExtra("EventsDB Id", intentActivity.getStringExtra("EventsDB Id"));
                                        Log.e("in Fetch: ", "Adding id" + intentActivity.getStringExtra("EventsDB Id"));
                                        intent.putExtra("Theme Id", intentActivity.getStringExtra("Theme Id"));
                                        Log.e("in Fetch: ", "Adding theme id" + intentActivity.getStringExtra("Theme Id"));
                                        intent.putExtra("notification_id", intentActivity.getStringExtra("notification_id"));
                                        Log.e("in Fetch: ", "Adding notification_id" + intentActivity.getStringExtra("notification_id"));
                                        intent.putExtra("time", intentActivity.getStringExtra("time"));
                                        Log.e("in Fetch: ", "Adding time" + intentActivity.getStringExtra("time"));
                                        intent.putExtra("page", intentActivity.getStringExtra("page"));
                                        Log.e("in Fetch: ", "Adding page" + intentActivity.getStringExtra("page"));
                                        intent.putExtra("actionable_id", intentActivity.getStringExtra("actionable_id"));
                                        Log.e("in Fetch: ", "Adding actionable_id" + intentActivity.getStringExtra("actionable_id"));
                                        Log.e("in Fetch: ", "calling" + intent.toString());
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case "SelectEventActivity":
                                        /* only removes this activity from the stack */
                                        finish();
                                        break;
                                    // Highlight notifications also open BCCMEventActivity, with
                                    // the same extras as the first case except actionable_id.
                                    case "HighlightActivity":
                                        Intent intentHilight = new Intent(FetchActivity.this, BCCMEventActivity.class);
                                        intentHilight.putExtra("EventsDB Id", intentActivity.getStringExtra("EventsDB Id"));
                                        intentHilight.putExtra("Theme Id", intentActivity.getStringExtra("Theme Id"));
                                        intentHilight.putExtra("notification_id", intentActivity.getStringExtra("notification_id"));
                                        intentHilight.putExtra("time", intentActivity.getStringExtra("time"));
                                        intentHilight.putExtra("page", intentActivity.getStringExtra("page"));
                                        startActivity(intentHilight);
                                        finish();
                                        break;
                                    // Chat notifications pass sender_id and member_ids instead of
                                    // notification_id and actionable_id.
                                    case "BCCMEventActivityChat":
                                        Intent intentChat = new Intent(FetchActivity.this, BCCMEventActivity.class);
                                        intentChat.putExtra("EventsDB Id", intentActivity.getStringExtra("EventsDB Id"));
                                        intentChat.putExtra("Theme Id", intentActivity.getStringExtra("Theme Id"));
                                        intentChat.putExtra("sender_id", intentActivity.getStringExtra("sender_id"));
                                        intentChat.putExtra("member_ids", intentActivity.getStringExtra("member_ids"));
                                        intentChat.putExtra("time", intentActivity.getStringExtra("time"));
                                        intentChat.putExtra("page", intentActivity.getStringExtra("page"));
                                        startActivity(intentChat);
                                        finish();
                                        break;
                                }
                            }
                            break;
                        case "Listing":
                            List<EventsDB> eventsDBs = EventsDB.find(EventsDB.class, "p_id=?", event_id);
                            if (eventsDBs.isEmpty()) {
                                Toast.makeText(FetchActivity.this, "Event is not available.", Toast.LENGTH_SHORT).show();
                            } else {
                                SelectEventActivity.checkAndProceed(eventsDBs.get(0), sessionManager, FetchActivity.this);
                                finish();
                            }
                            break;
                    }

                } else {
                    // When app_type is Preview, the app returns to SplashActivity2 with From set
                    // to Activity. Otherwise gotoActivity routes from stored data, which may
                    // already have finished this activity; calling finish again is harmless.
                    if (app_type.equals("Preview")) {
                        Intent intent = new Intent(FetchActivity.this, SplashActivity2.class);
                        intent.putExtra("From", "Activity");
                        startActivity(intent);
                        finish();
                    } else {
                        gotoActivity(sessionManager, FetchActivity.this);
                        finish();
                    }

                }
            }
        }, 50);

    }
}
