/*
 * Static helpers shared across screens: permission dialogs and the app-settings shortcut, the
 * forgot-password popup, image-loader setup, a running-service check, and a copy of the local
 * database file. The agenda methods read and update UserFavoritesDB rows whose favoritable_type is
 * "Agenda", then look up the matching AgendasDB rows with an OR filter built from the favourite
 * ids. MyAgendaOperation toggles one such row and then calls saveDb, so every toggle refreshes the
 * database copy. ActivityForResult and PermissionReqCodes only hold request-code constants.
 */
package com.quarafen.C4IOconclave.CommonUse.Utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.quarafen.C4IOconclave.BCCMEvent.Meridian.MainActivity;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class CommonData {

    public static final String SPONSOR_ID_KEY = "sponsorId";

    /**
     * Shows a one-button alert built with the support-library builder; its OK button has no
     * listener, so pressing it just closes the dialog.
     */
    public static void showPermissionDeniedDialog(final Activity activity, String message) {
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(activity);
        dialog_builder.setTitle("Permission denied");
        dialog_builder.setPositiveButton(android.R.string.ok, null);
        dialog_builder.setMessage(message);
        dialog_builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @TargetApi(Build.VERSION_CODES.M)
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog_builder.show();
    }

    // Returns true when running on API 23+ and the permission has not been granted yet
    public static boolean checkPermission(Activity activity, String permission_name) {
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity, permission_name) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Shows a framework alert whose OK button sends the user to this app's system settings screen
     * through openAppInfo.
     */
    public static void showPermissionRequiredDialog(final Activity activity, String message) {
        android.app.AlertDialog.Builder dialog_builder = new android.app.AlertDialog.Builder(activity);
        dialog_builder.setTitle("Permission required");
        dialog_builder.setPositiveButton(android.R.string.ok, null);
        dialog_builder.setMessage(message);
        // This second setPositiveButton call replaces the button set two lines above, so the OK
        // click runs openAppInfo.
        dialog_builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CommonData.openAppInfo(activity);
            }
        });
        dialog_builder.show();
    }

    /**
     * Opens the system application-details screen for the running package.
     */
    public static void openAppInfo(Activity activity) {
        Intent i = new Intent();
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.addCategory("android.intent.category.DEFAULT");
        // The "package:" URI built from the activity's package name selects this app rather than
        // another.
        i.setData(Uri.parse("package:" + activity.getPackageName()));
        i.addFlags(1073741824);
        i.addFlags(8388608);
        // The activity receives the outcome in onActivityResult with request code 100.
        activity.startActivityForResult(i, 100);
    }

    public static android.app.AlertDialog showForgotPasswordPopup(final Activity activity) {

        // The layout is inflated with no parent, and the transparent window background lets the
        // layout's own background show.
        View view = LayoutInflater.from(activity).inflate(R.layout.forgot_password_popup, null);
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).create();
        dialog.setView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        try {
            final android.app.AlertDialog dia = dialog;
            // Resize the dialog relative to the screen once it has been laid out
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dia.getWindow().getAttributes());
                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                    final int widthPixels = metrics.widthPixels;
                    final int heightPixels = metrics.heightPixels;
                    System.out.println("@showForgotPasswordPopup ---- " + widthPixels + " * " + heightPixels);

                    Display display = activity.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Width keeps seven eighths of the screen width using integer division, for
                    // example 1080 - 1080/8 = 1080 - 135 = 945 pixels.
                    lp.width = widthPixels - widthPixels / 8;
                    // Height removes a 3.5th of the screen height, truncated, for example 1920/3.5
                    // = 548.57 gives 548, so lp.height = 1920 - 548 = 1372 pixels.
                    Double yy = heightPixels / 3.5;
                    Integer xx = yy.intValue();
                    lp.height = heightPixels - xx.intValue();
                    dia.getWindow().setAttributes(lp);

                }
            }, 30);
            // Tapping outside the popup does not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dialog;
    }

    /**
     * Opens MainActivity with the event id and location passed as the "EVENTID" and "LOCATION"
     * extras; a Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK for startActivity to
     * succeed.
     */
    public static void getDirectionsForAgenda(Context context, String EventId, String waylocation) {
        Intent waylocat = new Intent(context, MainActivity.class);
        waylocat.putExtra("LOCATION", waylocation);
        waylocat.putExtra("EVENTID", EventId);
        context.startActivity(waylocat);

    }

    /**
     * Initialises the library's singleton ImageLoader with its default configuration and returns
     * it, or null if getInstance or init throws.
     */
    public static ImageLoader initUiv(Context context) {
        ImageLoader imageLoader = null;
        try {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        } catch (Exception e) {
            imageLoader = null;
        }
        return imageLoader;
    }

    /**
     * The three option builders below give the same settings: memory and disk caching on, EXIF
     * orientation ignored, and a new instance on each call.
     */
    public static DisplayImageOptions getDpOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).build();
    }

    public static DisplayImageOptions getNormalOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).build();
    }

    public static DisplayImageOptions noPlaceholder() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
                .build();
    }

    /**
     * Scans the running services reported by ActivityManager and compares fully qualified class
     * names, logging and returning whether a match was found.
     */
    public static boolean isMyServiceRunning(Context cntx, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) cntx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.e("AService", "Service running");
                return true;
            }
        }
        Log.e("AService", "Service not running");
        return false;
    }

    // Copies the local database file into the Alarms folder in app-private storage
    public static void saveDb(Context ctx) {

        // The copy happens only when the files directory is writable and the database file exists;
        // any I/O error is printed and swallowed, so the method never throws.
        try {
            File sd = ctx.getFilesDir();

            Log.e("DbCopy", " --------->\t" + sd);

            String dbname = "hobnobpreview.db";
            // getDatabasePath resolves this app's own database location for the name, and that
            // path is the source of the copy.
            File currentDB2 = ctx.getDatabasePath(dbname);

            if (sd.canWrite()) {
                String currentDBPath = "/data/data/com.quarafen.hobnobpreview/databases/hobnobpreview.db";
                String backupDBPath = "hobnobpreview.db";
                File currentDB = new File(currentDBPath);
                // The target is <filesDir>/Alarms/hobnobpreview.db; mkdirs creates the Alarms
                // folder on the first run, and later runs overwrite the file.
                File yy = new File(sd + "/Alarms", backupDBPath);
                File backupDir = yy.getParentFile();
                if (!backupDir.exists()) {
                    backupDir.mkdirs();
                }

                if (currentDB2.exists()) {
                    FileChannel source = new FileInputStream(currentDB2).getChannel();
                    FileChannel destination = new FileOutputStream(yy).getChannel();
                    // transferFrom copies source.size() bytes starting at position 0 of the
                    // destination channel.
                    destination.transferFrom(source, 0, source.size());
                    source.close();
                    destination.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Debug logging only: it lists every non-deleted Agenda favourite for the event as a table in
     * the log and then logs how many AgendasDB rows match those ids. The userId and AgendaId
     * arguments appear only in log text and do not filter the query.
     */
    public static void LogFavAgenda(String AgendaId, String userId, String eventId) {
        ArrayList<String> sam = new ArrayList<String>();

        List<UserFavoritesDB> db =
                UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND event_Id=? AND deleted=?", "Agenda", eventId,
                        "false");
        int i = 0;
        if (db != null && !db.isEmpty()) {

            for (UserFavoritesDB d : db) {
                if (i == 0) {
                    Log.e("AgendaFav",
                            "Event Id | Invitee Id | Favoritable Id | Favoritable Type | Deleted | Status");
                }
                i++;
                Log.e("AgendaFav", "" + d.getEventId() + "      |      " + d.getInviteeId() + "  |         " +
                        "" + d.getFavoritableId() + "    |     " + d.getFavoritableType() + "      | " + "" + d.getDeleted() + "  | " + "" + d.getStatus());

                sam.add(d.getFavoritableId());


            }

        } else {
            Log.e("AgendaFav", "Nothing found for agenda " + AgendaId + " of user " + userId);
        }
        String b = "", q;
        final String col = "agenda_id=";

        // Joins the ids into an SQL OR filter, for example ids 12, 40 and 7 give "agenda_id=12 OR
        // agenda_id=40 OR agenda_id=7"; the middle and last branches append the same text.
        if (sam.size() > 0) {
            for (
                    int j = 0;
                    j < sam.size(); j++)
            {

                if (j == 0) {
                    b = b + col + sam.get(0);
                } else if (j > 0 && j < sam.size() - 1) {
                    b = b + " OR " + col + sam.get(j);
                } else {
                    b = b + " OR " + col + sam.get(j);
                }
            }
        }
        q = "SELECT * FROM Agendas_DB where event_id=731 AND (" + b + ")";
        // With no favourites the filter stays empty, and the AgendasDB lookup is skipped because
        // "AND ()" would not be valid SQL.
        if (
                !b.trim().

                        isEmpty()

                )

        {

            List<AgendasDB> dd =
                    AgendasDB.find(AgendasDB.class, "event_id=? AND (" + b + ")",
                            eventId
                    );
            Log.e("AgendaFav", "Query ----->\t" + q + "\t" + dd.size());
        }

    }

    /**
     * Returns the AgendasDB rows for this user's non-deleted Agenda favourites in the event, or
     * null when the user has none.
     */
    public static List<AgendasDB> fetchMyAgendas(String userId, String eventId) {
        Log.e("AgendaFav",
                "fetchMyAgendas Query ----->\t SELECT * FROM UserFavoritesDB where favoritable_type=\"Agenda\" "
                        + "AND event_Id=" + eventId + "  AND invitee_id=" + userId + " AND deleted=\"false\""
        );
        ArrayList<String> sam = new ArrayList<String>();

        List<UserFavoritesDB> db = UserFavoritesDB.find(UserFavoritesDB.class,
                "favoritable_type=? AND event_Id=?  AND invitee_id=? AND deleted=?", "Agenda", eventId, userId,
                "false");

        List<AgendasDB> dd = null;
        String q;
        if (db != null && !db.isEmpty()) {

            for (UserFavoritesDB d : db) {
                sam.add(d.getFavoritableId());
            }
            final String col = "agenda_id=";
            String b = "";
            if (sam.size() > 0) {
                for (
                        int j = 0;
                        j < sam.size(); j++)
                {

                    if (j == 0) {
                        b = b + col + sam.get(0);
                    } else if (j > 0 && j < sam.size() - 1) {
                        b = b + " OR " + col + sam.get(j);
                    } else {
                        b = b + " OR " + col + sam.get(j);
                    }
                }
            }
            q = "SELECT * FROM Agendas_DB where event_id=731 AND (" + b + ")";

            // The ids are concatenated into the where clause as written, while only the event id
            // is passed as a bound argument.
            dd =
                    AgendasDB.find(AgendasDB.class, "event_id=? AND (" + b + ")",
                            eventId
                    );
            Log.e("AgendaFav", "fetchMyAgendas Query ----->\t" + q + "\t" + dd.size());
        }

        return dd;
    }

    // Toggles the agenda in the user's favourites; returns true if it ends up added
    public static boolean MyAgendaOperation(Context ctx, String EventId, String agendaId, String inviteeId) {
        boolean returnval = false;

        // The query already filters on agenda, invitee and event but ignores the deleted flag, so
        // soft-deleted rows are found too and can be restored.
        List<UserFavoritesDB> db =
                UserFavoritesDB.find(UserFavoritesDB.class,
                        "favoritable_type=? AND favoritable_id=? AND invitee_id=? AND event_Id=? ", "Agenda", agendaId,
                        inviteeId, EventId
                );
        Log.e("AgendaFav", "Query ----->\t" + EventId + "\t" + agendaId + "\t" + inviteeId + "\t" + db.size());
        boolean isInDb = false;
        int i = 0;
        for (UserFavoritesDB d : db) {
            // A case-insensitive recheck of the ids; when several rows match, each one is flipped
            // and returnval reflects the last row.
            if (d.getFavoritableId().equalsIgnoreCase(agendaId) && d.getInviteeId().equalsIgnoreCase(inviteeId)) {
                isInDb = true;
                // A row marked deleted is restored as "Pending" and counts as added; an active row
                // is soft-deleted by setting deleted to "true" rather than removed.
                if (d.deleted.equalsIgnoreCase("true")) {
                    d.deleted = "false";
                    d.status = "Pending";
                    d.save();
                    returnval = true;
                    Log.e("LogFav", " Added to My Agenda " + d.favoritableId);
                } else {
                    d.deleted = "true";
                    d.save();
                    returnval = false;
                    Log.e("LogFav", " Removed from My Agenda " + d.favoritableId);
                }


                Log.e("AgendaFav", "yoho printing db ----------------------- ");
            }
            i++;

        }

        // When no row exists, a new Pending, non-deleted favourite is inserted, so the first
        // toggle always adds.
        if (!isInDb) {
            UserFavoritesDB row = new UserFavoritesDB(inviteeId, "Agenda", agendaId, EventId, "Pending", "false");
            row.save();
            Log.e("LogFav", " Added to My Agenda 2 -- " + agendaId);


            returnval = true;
        }
        saveDb(ctx);

        return returnval;
    }

    /**
     * Collects the ids of the invitee's non-deleted Agenda favourites for the event in string
     * order, so "10" sorts before "9".
     */
    public static TreeSet<String> fetchMyAgendaIds(String EventId, String inviteeId) {

        List<UserFavoritesDB> db = UserFavoritesDB.find(UserFavoritesDB.class,
                "favoritable_type=? AND invitee_id=? AND event_Id=? AND deleted=? ", "Agenda", inviteeId, EventId,
                "false");
        TreeSet<String> set = new TreeSet<>();
        if (db != null && !db.isEmpty()) {
            for (UserFavoritesDB d : db) {
                set.add(d.getFavoritableId());
            }
            Log.e("MyAgenda", "Agendas in myagenda " + set.toString());
        } else {
            // An empty result gives null rather than an empty set, so callers must check for null.
            set = null;
        }
        return set;
    }

    /**
     * Returns the page title of the first visible "e_kits" icon for the event, or "e-KITS" when
     * there is none.
     */
    public static String getEkitPageTitle(String eid) {
        String name = "e-KITS";

        List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class,
                "event_id=? AND name=? AND menu_icon_visibility=?", eid + "", "e_kits", "yes");
        if (icons != null && !icons.isEmpty()) {
            name = icons.get(0).page_title;
        }

        return name;
    }

    /**
     * Request codes passed to startActivityForResult; UPDATE_SQUIB and NEW_SQUIB share the value
     * 5.
     */
    public static class ActivityForResult {
        public static final int CHOOSE_PHOTO = 1;
        public static final int UPDATE_SQUIB = 5;
        public static final int APP_INFO_PERMS = 3;
        public static final int LOCATION_SETTINGS = 4;
        public static final int CAPTURE_IMAGE = 222;
        public static final int NEW_SQUIB = 5;
    }

    /**
     * Request codes for runtime permission prompts, numbered 101 to 107.
     */
    public static class PermissionReqCodes {
        public static final int CAMERA = 101;
        public static final int EXTERNAL_STORAGE = 102;
        public static final int CHOOSE_PHOTO = 103;
        public static final int CAMERA_STORAGE_MULTIPLE = 104;
        public static final int LOCATION = 105;
        public static final int GET_ACCOUNTS = 106;
        public static final int GET_ACCOUNTS_RETRY = 107;
    }
}
