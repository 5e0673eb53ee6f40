/*
 * Base for the wall tests: it logs the demo user into event 11, opens the wall, and finds posts
 * and their row views in the wall's list. The event field, filled by openAsDemo, is the activity
 * that later lookups of the shown fragment go through, so openAsDemo or openWall must run first.
 * Server work goes two ways: postAs and fetch speak HTTP to the server on localhost port 8089,
 * while serverRow reads the server's stored lists directly. The remaining helpers imitate the rest
 * of the phone: network state, a share target, intents to other apps, photo files and a picture
 * content provider.
 */
package com.quarafen.C4IOconclave.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarafen.C4IOconclave.AppTestCase;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ConversationAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMConversationFragment;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.DataBase.ConversationsDB;
import com.quarafen.C4IOconclave.R;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** The demo user at event 11, with helpers to drive the wall and to stand in for the phone's other apps. */
public abstract class WallTestCase extends AppTestCase {

    /**
     * Null until openAsDemo sets it to the activity of the event just opened.
     */
    protected BCCMEventActivity event;

    /** Logs the demo user in, opens event 11 and waits for the feature of that name. */
    protected Fragment openAsDemo(String feature) {
        // The steps run in a fixed order: the event list is reached before logIn, then openEvent
        // is given R.id.listView, and openFeature is given the activity it returns.
        reachEventList();
        // The login must answer exactly Success; anything else fails the test here.
        assertEquals("Success", logIn("demo@c4io.example", "demo123"));
        event = openEvent(R.id.listView);
        return openFeature(event, feature);
    }

    protected BCCMConversationFragment openWall() {
        BCCMConversationFragment wall = (BCCMConversationFragment) openAsDemo("conversations");
        // Returns only after the list has an adapter holding at least three posts; the tests work
        // with posts 901, 902 and 903.
        assertTrue("The wall is empty", host.runUntil(() -> posts(wall) != null && posts(wall).getCount() >= 3, TIMEOUT));
        return wall;
    }

    protected static ConversationAdapter posts(BCCMConversationFragment wall) {
        ListView list = wall.getView().findViewById(R.id.listView);
        // The ListView's adapter is a HeaderViewListAdapter around the ConversationAdapter. The
        // wrapped adapter is returned so that positions count posts only, not header rows. Before
        // the wall sets an adapter, this gives null.
        return list.getAdapter() == null ? null : (ConversationAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    protected static List<String> postIds(BCCMConversationFragment wall) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < posts(wall).getCount(); i++) {
            // Ids come in adapter order, so an id's index is also its position in the
            // ConversationAdapter.
            ids.add(((ConversationsDB) posts(wall).getItem(i)).ConvId);
        }
        return ids;
    }

    /** The row of the post as the list shows it. */
    protected static View row(BCCMConversationFragment wall, String convId) {
        int i = postIds(wall).indexOf(convId);
        assertTrue("Post " + convId + " is not listed", i >= 0);
        // getView with a null convertView builds a new row from the post's current data, so the
        // view is a snapshot and reading it after a tap means calling row again. The index comes
        // from the wrapped adapter, so it goes to getView as is.
        return posts(wall).getView(i, null, (ListView) wall.getView().findViewById(R.id.listView));
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online gives a connected WiFi network. Offline sets no active network at all, so asking
        // for the active network returns null.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Another user posts to event 11's wall through the server, as that user's phone would. */
    protected void postAs(String email, String password, String text) throws IOException {
        // The password goes in the POST body. HttpURLConnection sends a body with no set type as
        // application/x-www-form-urlencoded, and the server merges such bodies into the query
        // parameters, so it reads the password like the email.
        JsonObject keys = json(fetch("POST", "/api/get_key?client_id=&email=" + email, "password=" + password));
        String key = keys.get("key").getAsString();
        // Trades key and secret_key for an authentication token, under a device token of its own.
        String token = json(fetch("POST", "/api/login?device_token=other&key=" + key + "&secret_key="
                + keys.get("secret_key").getAsString(), "")).get("authentication_token").getAsString();
        // The text is placed into the JSON unescaped, so it must hold no double quote or backslash
        // for the body to stay valid JSON.
        String body = "{\"data\":{\"Conversation\":[{\"description\":\"" + text + "\",\"event_id\":\"11\"}]}}";
        // The upload needs the key and token from the two calls above, and its answer must be
        // Success.
        assertEquals("Success", json(fetch("POST", "/api/sync/upload?event_id=11&key=" + key + "&authentication_token="
                + token, body)).get("status").getAsString());
    }

    /** What the server answers to a call. */
    protected static String fetch(String method, String path, String body) throws IOException {
        // Port 8089 is fixed; it is the same port EventServer.main starts on.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8089" + path).openConnection();
        c.setRequestMethod(method);
        // Only POST writes a body, so GET callers may pass null for it.
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException for an error status such as 401 or 404, so a
        // refused call fails instead of returning its JSON. The \A delimiter makes the whole reply
        // one token, and an empty reply gives an empty string.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    private static JsonObject json(String text) {
        // Throws if the text is not a JSON object; an empty string, for instance, parses to JSON
        // null.
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** The server's row of that list whose fields have those values, or null. */
    protected JsonObject serverRow(String list, String... kv) {
        // kv holds name and value pairs, and a row matches when every named field is present and
        // its string form equals the value. The first match in list order is returned; for
        // example, serverRow("likes", "likable_id", "903", "user_id", "1001") finds the demo
        // user's like of post 903. With no pairs the first row matches, and a trailing name
        // without a value is ignored.
        for (JsonElement e : server.list(list)) {
            JsonObject o = e.getAsJsonObject();
            boolean all = true;
            for (int i = 0; i + 1 < kv.length; i += 2) {
                all &= o.has(kv[i]) && o.get(kv[i]).getAsString().equals(kv[i + 1]);
            }
            if (all) {
                return o;
            }
        }
        return null;
    }

    /** A share target installed on the phone, as the share sheets list them. */
    protected void installShareApp() {
        // Registers one activity, labelled Chat, for ACTION_SEND of type image/jpeg, so a share
        // sheet asking for that intent finds it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.chat";
        info.activityInfo.name = "com.example.chat.ShareActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.example.chat";
        info.activityInfo.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
    }

    /** Waits, without starting it, for the app to hand an intent to another app. */
    protected Intent waitForOutsideIntent() {
        // Polls in real time for up to TIMEOUT. Each round idles the main looper and then sleeps
        // 50 ms, giving the app's queued work a chance to start the intent.
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).peekNextStartedActivity();
            // Only the next started intent is looked at, and at first only peeked. One aimed at
            // another package is taken off the queue and returned. One for the app's own package,
            // or with no component, is left in place while the loop keeps waiting.
            if (next != null && next.getComponent() != null && !next.getComponent().getPackageName().equals(app.getPackageName())) {
                return shadowOf(app).getNextStartedActivity();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an IllegalStateException carrying the cause.
                throw new IllegalStateException(e);
            }
        }
        // Reaching TIMEOUT without such an intent fails the test.
        throw new AssertionError("No intent to another app");
    }

    /** A picture file as a camera or the gallery keeps it. */
    protected File photo(String name) throws IOException {
        // Writes a 40 by 30 pixel JPEG at quality 90 into the app's external files directory; an
        // existing file of that name is overwritten.
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The phone's picture store (content://media) and a gallery app's: each picture's address
     * gives its file through the DATA column, and a new one gets a file of its own.
     */
    public static class PictureStore extends ContentProvider {
        static final Map<Uri, File> FILES = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has a single _data column. An address not in FILES gives an empty cursor
            // rather than null.
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            if (FILES.containsKey(uri)) {
                c.addRow(new Object[]{FILES.get(uri).getPath()});
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new address appends FILES.size() + 1, while the file name uses FILES.size() as
            // it was before the put. On an empty map the first insert gives .../1 with
            // picture0.jpg, and the next gives .../2 with picture1.jpg. Numbering is shared across
            // all base addresses, the values are ignored, and no file is created here.
            Uri item = Uri.withAppendedPath(uri, String.valueOf(FILES.size() + 1));
            FILES.put(item, new File(getContext().getExternalFilesDir(null), "picture" + FILES.size() + ".jpg"));
            return item;
        }

        @Override
        public String getType(Uri uri) {
            // Every address, known or not, reports image/jpeg.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is removed or changed here; delete and update both report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
