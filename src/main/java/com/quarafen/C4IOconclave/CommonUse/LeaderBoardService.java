package com.quarafen.C4IOconclave.CommonUse;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quarafen.C4IOconclave.BCCMEvent.Model.MyprofileModel;
import com.quarafen.C4IOconclave.DataBase.LeaderDB;
import com.quarafen.C4IOconclave.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the leaderboard for offline use. LeadersFragment puts the top five into
 * ((Global) getApplicationContext()).response and starts this service with extra "event_id"; the
 * service downloads each leader's picture into the app's image folder
 * (RegistrationIntentService.getDir) and replaces that event's LeaderDB rows with the five, the
 * picture stored as its file name (LeadersAdapterDB shows "file://" + PATH + name).
 */
public class LeaderBoardService extends IntentService {

    private static final String TAG = "LeaderBoardService";

    public LeaderBoardService() {
        super(LeaderBoardService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String event_id = intent.getStringExtra("event_id");
        List<MyprofileModel> response = ((Global) getApplicationContext()).response;
        // Without an event or a list, the event's current rows stay untouched.
        if (event_id == null || event_id.isEmpty() || response == null) {
            Log.e(TAG, "nothing to save, event_id " + event_id);
            return;
        }
        // A copy, as the fragment may publish a new list while this one is saved.
        List<MyprofileModel> leaders = new ArrayList<MyprofileModel>(response);
        Log.e(TAG, "saving " + leaders.size() + " leaders of event " + event_id);

        // Pictures are fetched before the old rows go, so the table is never empty meanwhile.
        List<LeaderDB> newRows = new ArrayList<LeaderDB>();
        for (MyprofileModel m : leaders) {
            // Leaders without an id are skipped. A failed picture still saves the leader with "".
            if (m == null || m.id == null) {
                continue;
            }
            // Adding the time makes each download a new file, for example "Leader12" + millis +
            // ".png".
            String picture = saveImage(m.profile_pic_url, "Leader" + m.id);
            newRows.add(new LeaderDB(m.id, m.name_of_the_invitee, m.company_name, event_id,
                    m.points == null ? "0" : m.points, picture));
        }

        // Replaces only this event's rows; other events keep theirs.
        LeaderDB.deleteAll(LeaderDB.class, "event_id=?", event_id);
        for (LeaderDB row : newRows) {
            row.save();
        }
        Log.e(TAG, "saved " + newRows.size() + " leaders");
    }

    /**
     * Downloads an image into the image folder as name + time + ".png", as LoginService.saveImage
     * does, and returns that file name; "" when there is no picture or it cannot be fetched.
     */
    private String saveImage(String myUrl, String name) {
        // Addresses containing "missing.png" are treated as no picture and are not fetched.
        if (myUrl == null || myUrl.isEmpty() || myUrl.contains("missing.png")) {
            return "";
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(myUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the data is not an image.
            Bitmap bmp = BitmapFactory.decodeStream(input);
            input.close();
            if (bmp == null) {
                Log.e(TAG, "not an image " + myUrl);
                return "";
            }
            File dir = RegistrationIntentService.getDir(this);
            // Creates the folder on first use.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = name + System.currentTimeMillis() + ".png";
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The file is closed even if compress throws.
                out.close();
            }
            return fileName;
        } catch (IOException e) {
            Log.e(TAG, "image " + myUrl + " " + e.getMessage());
            return "";
        } finally {
            if (connection != null) {
                // Disconnects on every path, including early returns.
                connection.disconnect();
            }
        }
    }
}
