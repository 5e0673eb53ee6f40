/*
 * Launch screen that shows the bundled splash image, resets local app state and then moves on to
 * the next screen after a fixed delay. In onCreate it copies the app database file into internal
 * files storage. While flag is false it then calls clearData, which stops the registration
 * service, cancels the alarm, deletes the cached files and empties the session and each listed
 * table. After that it fetches a Firebase token in the background and stores a fresh download
 * directory in the session. Navigation always ends in callIntent, reached either after a 3 second
 * Handler delay or after the storage permission request (code 104) is granted.
 */
package com.quarafen.C4IOconclave.Login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quarafen.C4IOconclave.BCCMEvent.AlarmManagerBroadcastReceiver;
import com.quarafen.C4IOconclave.BCCMEvent.FetchActivity;
import com.quarafen.C4IOconclave.CommonUse.RegistrationIntentService;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.AnalyticsDB;
import com.quarafen.C4IOconclave.DataBase.AwardsDB;
import com.quarafen.C4IOconclave.DataBase.CommentDB;
import com.quarafen.C4IOconclave.DataBase.ContactsDB;
import com.quarafen.C4IOconclave.DataBase.ConversationsDB;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB1;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB2;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB3;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB4;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB5;
import com.quarafen.C4IOconclave.DataBase.EKitDB;
import com.quarafen.C4IOconclave.DataBase.EmergencyExitsDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ExhibitorsDB;
import com.quarafen.C4IOconclave.DataBase.FaqsDB;
import com.quarafen.C4IOconclave.DataBase.FavoriteInviteeDB;
import com.quarafen.C4IOconclave.DataBase.FavoritesDB;
import com.quarafen.C4IOconclave.DataBase.FeedbackFormDB;
import com.quarafen.C4IOconclave.DataBase.FeedbackFormUpdateDB;
import com.quarafen.C4IOconclave.DataBase.FeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.HighlightsImageDB;
import com.quarafen.C4IOconclave.DataBase.InviteeNotificationsDB;
import com.quarafen.C4IOconclave.DataBase.LeaderDB;
import com.quarafen.C4IOconclave.DataBase.LikeDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.MobileAppDB;
import com.quarafen.C4IOconclave.DataBase.MyTravelDB;
import com.quarafen.C4IOconclave.DataBase.NotificationsDB;
import com.quarafen.C4IOconclave.DataBase.PannelsDB;
import com.quarafen.C4IOconclave.DataBase.PollDB;
import com.quarafen.C4IOconclave.DataBase.PreviousTimeDB;
import com.quarafen.C4IOconclave.DataBase.QNAsDB;
import com.quarafen.C4IOconclave.DataBase.QuizessDB;
import com.quarafen.C4IOconclave.DataBase.RSVPDB;
import com.quarafen.C4IOconclave.DataBase.RatesDB;
import com.quarafen.C4IOconclave.DataBase.RegistrationDB;
import com.quarafen.C4IOconclave.DataBase.SpeakerDB;
import com.quarafen.C4IOconclave.DataBase.SponsorDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.DataBase.UserFeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.DataBase.UserNotesDB;
import com.quarafen.C4IOconclave.DataBase.UserPollDB;
import com.quarafen.C4IOconclave.DataBase.UserQuizDB;
import com.quarafen.C4IOconclave.DataBase.UserTabDB;
import com.quarafen.C4IOconclave.DataBase.WinnersDB;
import com.quarafen.C4IOconclave.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class SplashActivity extends Activity {
    InternetConnectionDetector icd;
    /**
     * Chooses between two startup paths. While it is false, onCreate calls clearData and
     * callIntent opens PreviewActivity. When it is true, data is kept and FetchActivity opens.
     * Nothing in this class assigns it.
     */
    boolean flag = false;
    ImageView splash;
    SessionManager sessionManager;
    /**
     * Counts denied storage permission requests. After the third denial the request is no longer
     * repeated and a dialog is shown instead.
     */
    int attempt = 0;
    /**
     * Written on the AsynGetGCMId background thread with the Firebase token, which is also saved
     * to the session as the device token.
     */
    private String gcm_token = "";

    /**
     * Static so that other screens can reset the app with their own SessionManager. The order
     * matters: the cache directory comes from sessionManager.getPATH() before
     * sessionManager.clear() runs, because clearing first would lose the path. Only direct
     * children of that directory are deleted, one File.delete each. A child directory that still
     * holds files stays, since File.delete fails on non-empty directories.
     */
    public static void clearData(Activity activity, SessionManager sessionManager) {
        activity.stopService(new Intent(activity, RegistrationIntentService.class));
        AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
        alarm.CancelAlarm(activity);
        Log.e("Path In prefs", "--" + sessionManager.getPATH() + "--");
        File dir = new File(sessionManager.getPATH());
        String[] childrens;
        // Skipped when the stored path does not exist or names a plain file. A null from list(),
        // returned on an I/O error, is also tolerated.
        if (dir.exists() && dir.isDirectory()) {
            childrens = dir.list();
            if (childrens != null) {
                Log.e("Size of child b4", "--" + childrens.length + "--");
                for (int i = 0; i < childrens.length; i++) {
                    new File(dir, childrens[i]).delete();
                }
                childrens = dir.list();
                Log.e("Size of child aftr", "--" + childrens.length + "--");
            }
        }
        sessionManager.clear();
        // Each deleteAll empties one table class. The list is written out by hand, so a new table
        // class must be added here to be reset by clearData.
        AgendasDB.deleteAll(AgendasDB.class);
        AnalyticDB.deleteAll(AnalyticDB.class);
        AwardsDB.deleteAll(AwardsDB.class);
        CommentDB.deleteAll(CommentDB.class);
        ContactsDB.deleteAll(ContactsDB.class);
        ConversationsDB.deleteAll(ConversationsDB.class);
        EmergencyExitsDB.deleteAll(EmergencyExitsDB.class);
        EventIconsDB.deleteAll(EventIconsDB.class);
        EventsDB.deleteAll(EventsDB.class);
        FaqsDB.deleteAll(FaqsDB.class);
        FavoriteInviteeDB.deleteAll(FavoriteInviteeDB.class);
        FeedbacksDB.deleteAll(FeedbacksDB.class);
        FeedbackFormDB.deleteAll(FeedbackFormDB.class);
        FeedbackFormUpdateDB.deleteAll(FeedbackFormUpdateDB.class);
        HighlightsImageDB.deleteAll(HighlightsImageDB.class);
        LikeDB.deleteAll(LikeDB.class);
        NotificationsDB.deleteAll(NotificationsDB.class);
        PannelsDB.deleteAll(PannelsDB.class);
        UserNotesDB.deleteAll(UserNotesDB.class);
        PollDB.deleteAll(PollDB.class);
        QNAsDB.deleteAll(QNAsDB.class);
        QuizessDB.deleteAll(QuizessDB.class);
        RatesDB.deleteAll(RatesDB.class);
        RSVPDB.deleteAll(RSVPDB.class);
        SpeakerDB.deleteAll(SpeakerDB.class);
        SponsorDB.deleteAll(SponsorDB.class);
        ThemesDB.deleteAll(ThemesDB.class);
        UserFeedbacksDB.deleteAll(UserFeedbacksDB.class);
        UserFavoritesDB.deleteAll(UserFavoritesDB.class);
        UserInfoDB.deleteAll(UserInfoDB.class);
        UserPollDB.deleteAll(UserPollDB.class);
        UserNotesDB.deleteAll(UserNotesDB.class);
        UserQuizDB.deleteAll(UserQuizDB.class);
        UserTabDB.deleteAll(UserTabDB.class);
        WinnersDB.deleteAll(WinnersDB.class);
        LeaderDB.deleteAll(LeaderDB.class);
        CustomPageDB1.deleteAll(CustomPageDB1.class);
        CustomPageDB2.deleteAll(CustomPageDB2.class);
        CustomPageDB3.deleteAll(CustomPageDB3.class);
        CustomPageDB4.deleteAll(CustomPageDB4.class);
        CustomPageDB5.deleteAll(CustomPageDB5.class);
        RegistrationDB.deleteAll(RegistrationDB.class);
        InviteeNotificationsDB.deleteAll(InviteeNotificationsDB.class);
        MyTravelDB.deleteAll(MyTravelDB.class);
        FeedbackFormUpdateDB.deleteAll(FeedbackFormUpdateDB.class);
        EKitDB.deleteAll(EKitDB.class);
        AnalyticsDB.deleteAll(AnalyticsDB.class);
        MobileAppDB.deleteAll(MobileAppDB.class);
        ManageInviteeDB.deleteAll(ManageInviteeDB.class);
        ExhibitorsDB.deleteAll(ExhibitorsDB.class);
        FavoritesDB.deleteAll(FavoritesDB.class);
        PreviousTimeDB.deleteAll(PreviousTimeDB.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set. Both window calls therefore
        // precede setContentView, so the splash shows without a title bar or status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splash = (ImageView) findViewById(R.id.splash);
        // Picasso decodes the bundled drawable off the main thread, so onCreate carries on while
        // the image loads.
        Picasso.with(this)
                .load(R.drawable.app_splash)
                .into(splash);
        sessionManager = new SessionManager(this);
        // Only schedules navigation, either through a 3 second delay or through a permission
        // dialog whose answer arrives later. The database copy, the wipe and the path setup below
        // therefore finish before callIntent can run.
        askForStoragePermission();
        FavoriteInviteeDB.findById(FavoriteInviteeDB.class, (long) 1);

        // Copies businessmeet.db from the app's database path into getFilesDir() with one
        // FileChannel transfer of src.size() bytes, replacing any earlier copy. It runs before
        // clearData, so the copy holds the tables as they were before the wipe. Any exception,
        // such as a missing file, is swallowed and startup continues.
        try {
            File sd = getFilesDir();
            Log.e("DbCopy", " --------->\t" + sd);
            String dbname = "businessmeet.db";
            File dbpath = getDatabasePath(dbname);
            if (sd.canWrite()) {
                String currentDBPath = "/data/data/com.quarafen.businessmeet/databases/businessmeet.db";
                String backupDBPath = "businessmeet.db";
                new File(currentDBPath);
                File backupDB = new File(sd, backupDBPath);
                if (dbpath.exists()) {
                    FileChannel src = new FileInputStream(dbpath).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }


            }
        } catch (Exception e) {

        }
        // clearData uses the PATH saved by an earlier launch, because the new path is stored only
        // further down in this method.
        if (!flag) {
            clearData(this, sessionManager);
        }
        icd = new InternetConnectionDetector(this);
        // Started after clearData has returned, so the device token it saves is not erased by
        // sessionManager.clear().
        new AsynGetGCMId().execute();
        // mkdirs also creates any missing parent directories.
        File sdcardRoot = RegistrationIntentService.getDir(this);
        if (!sdcardRoot.exists()) {
            sdcardRoot.mkdirs();
        }
        try {
            // The trailing slash lets callers build file paths by plain concatenation. For
            // example, SplashActivity2 loads PATH + "b.png".
            String resName = sdcardRoot.getPath() + "/";
            sessionManager.setPATH(resName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("In", "Splash");
    }

    /**
     * A true result from CommonData.checkPermission is treated as "permission still needed" and
     * triggers the system request with code 104, which onRequestPermissionsResult answers.
     * Otherwise navigation is scheduled after 3000 ms. Below API 23 this always happens, since
     * storage permission is granted at install there.
     */
    private void askForStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean b = CommonData.checkPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (b) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("data", "not found");
                        callIntent();
                    }
                }, 3000);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("data", "not found");
                    callIntent();
                }
            }, 3000);
        }

    }

    /**
     * Opens PreviewActivity while flag is false and FetchActivity otherwise. It then finishes so
     * that Back does not return to the splash.
     */
    private void callIntent() {
        Intent intent;
        if (!flag) {
            intent = new Intent(SplashActivity.this, PreviewActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, FetchActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Only request code 104 is handled. When granted, navigation follows after the same 3 second
     * delay. When denied, or when grantResults is empty because the dialog was dismissed, attempt
     * is incremented and the request repeats. Example: the first and second denials ask again, and
     * the third (attempt 3 > 2) shows the permission-required dialog and schedules no navigation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 104:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("data", "not found");
                            callIntent();
                        }
                    }, 3000);
                } else {
                    attempt++;
                    if (attempt > 2) {
                        CommonData.showPermissionRequiredDialog(this, getResources().getString(R.string.storagePermissionDenied));
                    } else {
                        askForStoragePermission();
                    }
                }
                break;
        }
    }

    /**
     * A result with request code 100 reruns the permission check, which again either asks for the
     * permission or schedules navigation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            askForStoragePermission();
        }
    }

    /**
     * doInBackground fetches the Firebase instance token off the main thread and stores it both in
     * gcm_token and as the session's device token. getToken() can return null before a token
     * exists, and that null is stored as is. onPostExecute only logs.
     */
    class AsynGetGCMId extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (FirebaseInstanceId.getInstance() != null) {
                gcm_token = FirebaseInstanceId.getInstance().getToken();
                Log.e("=======GCM ID======", "gcm token in if");
                sessionManager.setDeviceToken(gcm_token);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            Log.e("In", "Splash");
        }
    }

    private void calculateScreenResolution() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        Toast.makeText(this, "DENSITY:" + densityDpi, Toast.LENGTH_SHORT).show();
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                Toast.makeText(this, "DENSITY_LOW", Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_TV:
                Toast.makeText(this, ".DENSITY_TV:", Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Toast.makeText(this, "..DENSITY_HIGH:", Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Toast.makeText(this, "DENSITY_MEDIUM", Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Toast.makeText(this, ".DENSITY_XHIGH:", Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Toast.makeText(this, ".DENSITY_XXHIGH:", Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Toast.makeText(this, ".DENSITY_XXXHIGH::", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, ".default::", Toast.LENGTH_SHORT).show();
        }
    }
}
