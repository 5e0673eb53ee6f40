/*
 * Shows a splash image, installs the bundled database and asset files when they are missing or
 * were made for another app version, then routes the user onward. onCreate picks the splash image
 * from session data, builds the version string, sets the client id, starts a device-token fetch if
 * none is stored, and asks for storage permission. Once permission is settled, a three-second
 * delayed MyAsynchTask runs gotoActivity off the main thread. gotoActivity calls
 * copyFilesSetSession, which uses deleteDb and copyAssets to reinstall data and rebuilds the
 * session URL list from MobileAppDB. Online it always opens FetchActivity; offline it opens login,
 * FetchActivity.gotoActivity or a closing dialog.
 */
package com.quarafen.C4IOconclave.Login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quarafen.C4IOconclave.BCCMEvent.FetchActivity;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.AnalyticsDB;
import com.quarafen.C4IOconclave.DataBase.AppDB;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Entry activity whose fields carry state from onCreate to the background work in gotoActivity, so
 * onCreate must fill version, icd, app_type and dbpath before the delayed task starts.
 */
public class SplashEventActivity extends Activity {
    /**
     * name holds the package versionName, and app_type holds the string resource that chooses
     * which login screen opens when offline.
     */
    String name = "", app_type = "";
    /**
     * number holds the package versionCode; it is 0 when the package lookup fails.
     */
    int number = 0;
    InternetConnectionDetector icd;
    SessionManager sessionManager;
    /**
     * Concatenation of versionName and versionCode, compared with AppDB.appVersion to detect an
     * upgrade; for example "1.2" and 5 give "1.25". It stays "" if the package lookup fails.
     */
    String version = "";
    /**
     * Count of storage-permission denials, used by onRequestPermissionsResult to stop asking again
     * after the third one.
     */
    int attempt = 0;
    /**
     * Device token from FirebaseInstanceId, written here and also stored in the session by
     * AsynGetGCMId and copyAssets.
     */
    private String gcm_token = "";
    /**
     * Directory, ending in "/", that non-database assets are copied into; it is set only while
     * such a file is copied, so it keeps its old value ("" at first) if none is.
     */
    private String path = "";
    /**
     * Location of the app database file, resolved in onCreate and overwritten by copyAssets with
     * the bundled database asset.
     */
    File dbpath;

    /**
     * Builds a full-screen splash with no title bar and starts the startup sequence.
     * requestWindowFeature runs before super.onCreate and setContentView because window features
     * must be requested before content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sessionManager = new SessionManager(SplashEventActivity.this);

        ImageView iv = (ImageView) findViewById(R.id.splash);
        // When data was loaded before, the splash file name is the second comma-separated entry of
        // the session URL list; copyFilesSetSession writes " " for a missing entry, so " " means
        // fall back to the bundled drawable.
        if (sessionManager.getLoaded()) {
            Log.e("Splash Url", "Found");
            String urls = sessionManager.getURLS();
            Log.e("Session Url", "---" + urls + "---");
            // Example: the list "i.png, ,l, " splits into ["i.png", " ", "l", " "], so list[1] is
            // " " and the default drawable is shown.
            String[] list = urls.split(",");
            String splash = list[1];
            Log.e("Splash Url", "" + splash);
            if (!splash.equals(" ")) {
                if (splash.contains(".png")) {
                    CommonData.initUiv(SplashEventActivity.this).displayImage("file://" + Uri.parse(sessionManager.getPATH() + splash), iv, CommonData.noPlaceholder());

                } else {
                    CommonData.initUiv(SplashEventActivity.this).displayImage("file://" + Uri.parse(sessionManager.getPATH() + splash + ".png"), iv, CommonData.noPlaceholder());

                }
            } else {
                Log.e("Splash Url", "Not Found");
                CommonData.initUiv(SplashEventActivity.this).displayImage("drawable://" + R.drawable.splashconclave, iv, CommonData.noPlaceholder());
            }
        } else {
            Log.e("Splash Url", "Not Loaded");
            CommonData.initUiv(SplashEventActivity.this).displayImage("drawable://" + R.drawable.splashconclave, iv, CommonData.noPlaceholder());
        }

        // GET_SIGNATURES is requested, but only versionName and versionCode are read here; on
        // NameNotFoundException the version fields keep their defaults.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            name = pInfo.versionName;
            number = pInfo.versionCode;
            Log.e("data", "--" + name + "--" + number);
            version = name + "" + number;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("here name not found", e.toString());
        }

        app_type = getResources().getString(R.string.app_type);

        /*
         * Assign Client Details Initially
         * */
        sessionManager.setCLIENTID(getResources().getString(R.string.app_code));

        icd = new InternetConnectionDetector(SplashEventActivity.this);


        // A token is fetched in the background only when none is stored; otherwise the stored
        // token is reused.
        if (sessionManager.getDeviceToken().isEmpty()) {
            new AsynGetGCMId().execute();
        } else {
            gcm_token = sessionManager.getDeviceToken();
        }

        // Lookups of id 1 in two tables whose results are discarded; any exception is printed and
        // startup continues.
        try {
            FavoriteInviteeDB.findById(FavoriteInviteeDB.class, 1L);
            InviteeNotificationsDB.findById(InviteeNotificationsDB.class, 1L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Row counts logged before any asset copy, matched by the "After" counts logged at the end
        // of copyAssets.
        Log.e("Database", "----------------------Before------------");
        Log.e("Database", "Size Of Agenda:-" + AgendasDB.count(AgendasDB.class, null, null));
        Log.e("Database", "Size Of Events:-" + EventsDB.count(EventsDB.class, null, null));
        Log.e("Database", "Size Of EventIcons:-" + EventIconsDB.count(EventIconsDB.class, null, null));

        String dbname = "C4IOconclave.db";
        // Resolves where the database named C4IOconclave.db lives so copyAssets can overwrite it
        // with the bundled asset of that name.
        dbpath = getDatabasePath(dbname);
        Log.e("DbPath", "-----" + dbpath.getPath());
        // Starting the startup work is left to askForStoragePermission, which either requests
        // permission first or schedules the task right away.
        askForStoragePermission();


    }

    /**
     * Untyped AsyncTask that fetches the Firebase token off the main thread and stores it in both
     * gcm_token and the session; onPostExecute does nothing.
     */
    class AsynGetGCMId extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            if (FirebaseInstanceId.getInstance() != null) {
                gcm_token = FirebaseInstanceId.getInstance().getToken();
                Log.e("=======GCM ID======", "gcm token in if" + gcm_token);
                sessionManager.setDeviceToken(gcm_token);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

        }
    }

    /**
     * Runs gotoActivity on a background thread so file copying and table work stay off the main
     * thread; the pre and post hooks only call super.
     */
    public class MyAsynchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            gotoActivity();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Installs or refreshes data first, then navigates; because it runs on the AsyncTask thread,
     * the dialog below is posted through runOnUiThread.
     */
    private void gotoActivity() {
        Log.e("gotoActivity", "Checking for data");

        copyFilesSetSession();
        // With a connection, FetchActivity is opened every time, marked with the extra "From" =
        // "Splash", whatever the loaded state.
        if (icd.isConnectingToInternet()) {
            Intent i = new Intent(SplashEventActivity.this, FetchActivity.class);
            i.putExtra("From", "Splash");
            startActivity(i);
            finish();
        } else {
            if (sessionManager.getLoaded()) {
                // Offline and already loaded: the login screen opens only when LOGIN_AFTER_SPLASH
                // is "yes" (any case) and both the key and the authentication token are empty;
                // every other case is handed to FetchActivity.gotoActivity.
                if (sessionManager.getLOGIN_AFTER_SPLASH().equalsIgnoreCase("yes")) {
                    if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
                        // app_type chooses between the two login activities; the comparison
                        // ignores case.
                        if (app_type.equalsIgnoreCase("Tata")) {
                            startActivity(new Intent(SplashEventActivity.this, LoginActivityTata.class));
                        } else {
                            startActivity(new Intent(SplashEventActivity.this, LoginActivity.class));
                        }
                        finish();
                    } else {
                        FetchActivity.gotoActivity(sessionManager, SplashEventActivity.this);
                    }
                } else {
                    FetchActivity.gotoActivity(sessionManager, SplashEventActivity.this);
                }
            } else {
                // Offline with no loaded data there is nothing to show, so a warning dialog is
                // shown and its confirm button closes the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new SweetAlertDialog(SplashEventActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getResources().getString(R.string.no_internet_connection))
                                .setContentText(getResources().getString(R.string.internet_message))
                                .setConfirmText("Ok").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                finish();
                                sweetAlertDialog.cancel();
                            }
                        })
                                .show();
                    }
                });


            }
        }
    }

    /**
     * Decides whether the bundled data must be reinstalled, then builds the session URL list from
     * the first MobileAppDB row if the list is empty.
     */
    private void copyFilesSetSession() {

        /*
        * Copy the bundled assets if they are not loaded yet,
        * or reload them when the app version changed
        * */
        if (!sessionManager.getLoaded()) {
            Log.e("copyAssets", "not found Not loaded");
            copyAssets(true);
        } else {
            Log.e("data", "found");
            // Loaded before: the first AppDB row holds the version that last installed the data. A
            // different version, an empty table or any exception clears all tables with deleteDb
            // and copies the assets again.
            try {
                List<AppDB> apps = AppDB.listAll(AppDB.class);
                if (apps.size() > 0) {
                    if (!version.equals(apps.get(0).appVersion)) {
                        Log.e("copyAssets", "App version Changed");
                        deleteDb();
                        copyAssets(false);
                    }
                } else {
                    deleteDb();
                    copyAssets(true);
                }
            } catch (Exception e) {
                Log.e("copyAssets", "In datas Exception");
                deleteDb();
                copyAssets(true);
            }
        }


        // The URL list is rebuilt only when the session has none, for example after copyAssets has
        // run.
        if (sessionManager.getURLS().isEmpty()) {

            Log.e("Urls ", "Not found");
            List<MobileAppDB> mdbs = MobileAppDB.listAll(MobileAppDB.class);
            Log.e("Mobile Db size ", "size:-" + mdbs.size());
            // The list is icon, splash, login and listing joined by commas, with " " in place of
            // each empty value, so readers always find four positions; e.g. icon "a", splash "",
            // login "b", listing "c" give "a, ,b,c".
            if (mdbs.size() > 0) {
                MobileAppDB dbM = mdbs.get(0);
                final String icon, splash, login, listing;
                icon = dbM.icon;
                Log.e("Urls Icon", "--" + dbM.icon);
                splash = dbM.splash;
                Log.e("Urls splash", "--" + dbM.splash);
                login = dbM.login;
                Log.e("Urls login", "--" + dbM.login);
                listing = dbM.listing;
                String urls;
                // Icon and listing are not wrapped in try blocks, so an exception from them leaves
                // the method, while splash and login exceptions are printed and the rest of the
                // list is still built.
                if (icon.equals("")) {
                    urls = " ";
                } else {
                    urls = icon;
                }

                try {
                    if (splash.equals("")) {
                        urls += ", ";
                    } else {
                        urls += "," + splash;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (login.equals("")) {
                        urls += ", ";
                    } else {
                        urls += "," + login;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listing.equals("")) {
                    urls += ", ";
                } else {
                    urls += "," + listing;
                }
                // Besides the URL list, the app id, app type, listing text color (normalized by
                // getColor) and prev time from the same row are copied into the session.
                sessionManager.setURLS(urls);
                sessionManager.setAPPID(dbM.appId);
                Log.e("App Type:=", "--" + dbM.appType);
                sessionManager.setTYPE(dbM.appType);
                sessionManager.setLISTING_TEXT_COLOR(getColor(dbM.listing_screen_text_color));
                sessionManager.setPrevTime(dbM.prev);
            } else {
                sessionManager.setLoaded(false);
                sessionManager.setAuthenticationToken("");
                sessionManager.setKey("");
                sessionManager.setSecretKey("");
                sessionManager.setPrevTime("");
            }
        }

    }

    /**
     * Ensures a color string has a leading "#": "ff0000" becomes "#ff0000", while "#ff0000" is
     * returned as is. A null input throws inside the try, is logged, and "" is returned.
     */
    public String getColor(String color) {
        String result = "";
        try {
            if (color.contains("#")) {
                result = color;
            } else {
                result = "#" + color;
            }
        } catch (Exception e) {
            Log.e("ERROR", "" + e);
        }
        return result;
    }

    /**
     * Copies every top-level asset: names containing "C4IOconclave" overwrite the database file,
     * all others go into the getDir directory. The AppDB version and the session are then reset.
     * On SDK level 19 no files are copied; tables are emptied and the loaded flag is set to false
     * instead.
     */
    private void copyAssets(boolean isClear) {
        if (Build.VERSION.SDK_INT != 19) {
            AssetManager assetManager = getAssets();
            String[] files = null;
            try {
                // A failure to list assets is logged and files stays null, so no file is copied,
                // but the version and session steps below still run.
                files = assetManager.list("");
            } catch (IOException e) {
                Log.e("tag", "Failed to get asset file list.", e);
            }

            if (files != null) for (String filename : files) {
                if (filename.contains("C4IOconclave")) {
                    Log.e("tag", "C4IOconclave.db exists");
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(filename);
                        // Writing straight over the database path replaces every table, which is
                        // why the AppDB version below is written only after the copy.
                        out = new FileOutputStream(dbpath);
                        copyFile(in, out);

                    } catch (IOException e) {
                        Log.e("tag", "Failed to copy asset file: " + filename, e);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                Log.e("tag", "in IOException: " + filename, e);
                            }
                        }
                        if (out != null) {
                            try {
                                out.flush();
                                out.close();
                            } catch (IOException e) {
                                Log.e("tag", "out IOException: " + filename, e);
                            }
                        }
                    }

                } else {
                    InputStream in = null;
                    OutputStream out = null;
                    File SDCardRoot;
                    // The target directory is created on first use; PATH is stored in the session
                    // for every copied file, though clear() below makes the final setPATH the
                    // value that counts.
                    SDCardRoot = getDir(this);
                    if (!SDCardRoot.exists()) {
                        SDCardRoot.mkdirs();
                        Log.e("In ShoBiz::", "Directory Created");
                    }
                    try {

                        in = assetManager.open(filename);
                        path = SDCardRoot.getPath() + "/";
                        Log.e("In ShoBiz::", "Directory path:" + path);
                        sessionManager.setPATH(SDCardRoot.getPath() + "/");
                        File outFile = new File(SDCardRoot, filename);
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);

                    } catch (IOException e) {
                        Log.e("tag", "Failed to copy asset file: " + filename, e);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                    }
                }
            }
            //update Database version to current application version name
            List<AppDB> apps = AppDB.listAll(AppDB.class);
            if (apps.size() > 0) {
                final AppDB appDB = AppDB.findById(AppDB.class, apps.get(0).id);
                appDB.appVersion = version;
                appDB.save();
            } else {
                AppDB appDB = new AppDB(version);
                appDB.save();
            }


            // Client id, loaded flag, device token and PATH are written after clear() so they are
            // set again once the old session values are wiped.
            sessionManager.clear();
            sessionManager.setCLIENTID(getResources().getString(R.string.app_code));
            sessionManager.setLoaded(true);

            if (FirebaseInstanceId.getInstance() != null) {
                gcm_token = FirebaseInstanceId.getInstance().getToken();
                Log.e("=======GCM ID======", "gcm token in if" + gcm_token);
                sessionManager.setDeviceToken(gcm_token);
            }
            Log.e("=======Path======", path);
            sessionManager.setPATH("" + path);
            Log.e("tag", "All files Saved: ");

            Log.e("Database", "----------------------After------------");
            Log.e("Database", "Size Of Agenda:-" + AgendasDB.count(AgendasDB.class, null, null));
            Log.e("Database", "Size Of Events:-" + EventsDB.count(EventsDB.class, null, null));
            Log.e("Database", "Size Of EventIcons:-" + EventIconsDB.count(EventIconsDB.class, null, null));
        } else {
            // SDK 19 branch: the session and all tables are emptied and loaded is set to false, so
            // offline starts reach the no-connection dialog; the current version is still recorded
            // in AppDB.
            sessionManager.clear();
            sessionManager.setCLIENTID(getResources().getString(R.string.app_code));
            deleteDb();
            sessionManager.setLoaded(false);

            if (FirebaseInstanceId.getInstance() != null) {
                gcm_token = FirebaseInstanceId.getInstance().getToken();
                Log.e("=======GCM ID======", "gcm token in if" + gcm_token);
                sessionManager.setDeviceToken(gcm_token);
            }
            Log.e("=======Path======", path);
            sessionManager.setPATH("" + path);
            List<AppDB> apps = AppDB.listAll(AppDB.class);
            if (apps.size() > 0) {
                final AppDB appDB = AppDB.findById(AppDB.class, apps.get(0).id);
                appDB.appVersion = version;
                appDB.save();
            } else {
                AppDB appDB = new AppDB(version);
                appDB.save();
            }
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. Errors are logged and not
     * rethrown, so callers go on with a possibly partial file; closing both streams is left to the
     * caller.
     */
    private void copyFile(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to copy IoException: ", e);
        } catch (Exception e) {
            Log.e("tag", "Failed to copy Exception: ", e);
        }
    }

    /**
     * Returns, without creating it, the ".thumbnails" folder under the app name: on external
     * storage when it is mounted, otherwise under the app's files directory, which is the only
     * place the context argument is used.
     */
    public File getDir(Context context) {
        File cacheDir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name) + "/.thumbnails/");
        } else {
            File m_applicationDir = new File(context.getFilesDir() + "");
            cacheDir = new File(m_applicationDir + "/" + getResources().getString(R.string.app_name) + "/.thumbnails/");
        }
        return cacheDir;
    }

    /**
     * Empties each listed table in order inside one try, so an exception on one table skips the
     * tables after it and is only printed.
     */
    public void deleteDb() {
        try {
            AgendasDB.deleteAll(AgendasDB.class);
            AnalyticDB.deleteAll(AnalyticDB.class);
            AwardsDB.deleteAll(AwardsDB.class);
            CommentDB.deleteAll(CommentDB.class);
            ContactsDB.deleteAll(ContactsDB.class);
            ConversationsDB.deleteAll(ConversationsDB.class);
            EmergencyExitsDB.deleteAll(EmergencyExitsDB.class);
            EventIconsDB.deleteAll(EventIconsDB.class);
            EventsDB.deleteAll(EventsDB.class);
            ExhibitorsDB.deleteAll(ExhibitorsDB.class);
            FaqsDB.deleteAll(FaqsDB.class);
            FavoriteInviteeDB.deleteAll(FavoriteInviteeDB.class);
            FeedbacksDB.deleteAll(FeedbacksDB.class);
            FeedbackFormDB.deleteAll(FeedbackFormDB.class);
            FeedbackFormUpdateDB.deleteAll(FeedbackFormUpdateDB.class);
            HighlightsImageDB.deleteAll(HighlightsImageDB.class);
            LikeDB.deleteAll(LikeDB.class);
            NotificationsDB.deleteAll(NotificationsDB.class);
            MobileAppDB.deleteAll(MobileAppDB.class);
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
     * From API level 23 on, permission is requested with code 104 when CommonData.checkPermission
     * returns true; otherwise, and on older levels, MyAsynchTask starts after a 3000 ms delay.
     */
    private void askForStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CommonData.checkPermission(SplashEventActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);

            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("data", "not found");
                        MyAsynchTask asyncTask = new MyAsynchTask();
                        asyncTask.execute();
                    }
                }, 3000);
            }
        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("data", "not found");
                    MyAsynchTask asyncTask = new MyAsynchTask();
                    asyncTask.execute();
                }
            }, 3000);
        }
    }

    /**
     * Request 104 granted: the startup task is scheduled with the same 3000 ms delay. Each denial
     * increments attempt; the first two ask again, and the third (attempt 3 > 2) shows the
     * permission-required dialog instead, so startup does not continue.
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
                            MyAsynchTask asyncTask = new MyAsynchTask();
                            asyncTask.execute();
                        }
                    }, 3000);
                } else {
                    attempt++;
                    if (attempt > 2) {
                        CommonData.showPermissionRequiredDialog(SplashEventActivity.this, getResources().getString(R.string.storagePermissionDenied));

                    } else {
                        askForStoragePermission();
                    }
                }
                break;
        }
    }

    /**
     * A result for request code 100 runs the storage permission check again, which can lead back
     * to the startup task.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            askForStoragePermission();
        }
    }


}
