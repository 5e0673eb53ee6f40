/*
 * Checks event 11's leaderboard for the demo user, 1001. It covers the order of the leaders, the
 * points and rank kept in UserInfoDB and LeaderDB, the YOU row shown below the list when the user
 * is outside the first five, the points gained by adding an attendee to the network, and sharing
 * the rank. Helpers register an app that accepts a shared JPEG, press back until the feature grid
 * is ready, and look up a user's points among the rows.
 */
package com.quarafen.C4IOconclave.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMOptionsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.MyNetworksDetailsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.Model.MyprofileModel;
import com.quarafen.C4IOconclave.DataBase.LeaderDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The leaderboard: the top five, the user's own points and rank, and sharing the rank. */
public class LeaderboardTest extends PeopleTestCase {

    @Test
    public void userSeesTheLeadersAndSharesTheirRank() throws InterruptedException {
        BCCMEventActivity event = demoInConclave();
        openFeature(event, "leaderboard");
        ListView list = filledList(event, R.id.listView);
        // Three leaders: 1002 first with more points, then the demo user.
        assertEquals(3, list.getAdapter().getCount());
        MyprofileModel first = (MyprofileModel) list.getAdapter().getItem(0);
        MyprofileModel me = (MyprofileModel) list.getAdapter().getItem(1);
        assertEquals("1002", first.id);
        assertEquals("1001", me.id);
        assertTrue(Integer.parseInt(first.points) > Integer.parseInt(me.points));
        UserInfoDB kept = UserInfoDB.find(UserInfoDB.class, "event_id=?", "11").get(0);
        // The stored rank "2" matches the user's place in the list, and the stored points match
        // the row.
        assertEquals("2", kept.rank);
        assertEquals(me.points, kept.points);
        // LeaderDB fills in asynchronously, so the test polls until it holds all three leaders.
        assertTrue(host.runUntil(() -> LeaderDB.find(LeaderDB.class, "event_id=?", "11").size() == 3, TIMEOUT));

        // The share target must be registered before share is clicked, so the sheet's grid has it
        // as item 0.
        shareApp();
        event.findViewById(R.id.share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((GridView) sheet.findViewById(R.id.show_all_grid)).performItemClick(null, 0, 0);
        // The share is started off the main thread, for an app the host can't start: taken here without stepping.
        Intent shared = null;
        // At most 600 tries of 100 ms each, about 60 s in all; each try first lets the main looper
        // run whatever is queued.
        for (int i = 0; i < 600 && shared == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            shared = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("Nothing shared", shared);
        // The started activity is the Compose class registered by shareApp.
        assertEquals("com.example.mail.Compose", shared.getComponent().getClassName());
        // The shared text carries the same rank, #2, that UserInfoDB holds.
        assertEquals("Hey! I’ve just got to rank  #2 on today’s Leaderboard.", shared.getStringExtra(Intent.EXTRA_TEXT));
        // The share is also logged as an analytics record from 1001.
        assertTrue(host.runUntil(() -> serverHas("analytics", "viewable_type", "Leader Board", "action", "share",
                "invitee_id", "1001"), TIMEOUT));
    }

    @Test
    public void aUserOutsideTheTopFiveSeesTheirOwnRankBelow() {
        // Adds five users, 1901 to 1905, with 901 to 905 points in event 11, keyed by the event
        // id.
        for (int i = 1; i <= 5; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("id", "190" + i);
            u.addProperty("first_name", "Guest" + i);
            u.addProperty("name_of_the_invitee", "Guest" + i);
            JsonArray events = new JsonArray();
            events.add(new JsonPrimitive("11"));
            u.add("event_ids", events);
            JsonObject points = new JsonObject();
            points.addProperty("11", String.valueOf(900 + i));
            u.add("points", points);
            server.list("users").add(u);
        }
        BCCMEventActivity event = demoInConclave();
        openFeature(event, "leaderboard");
        ListView list = filledList(event, R.id.listView);

        // The list stops at five rows, topped by 1905 with the highest points.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("1905", ((MyprofileModel) list.getAdapter().getItem(0)).id);
        assertEquals(View.VISIBLE, event.findViewById(R.id.rel).getVisibility());
        assertEquals("YOU", ((TextView) event.findViewById(R.id.your_name)).getText().toString());
        // "Rank 7" means six users ahead: the five added guests plus 1002.
        assertEquals("Rank 7", ((TextView) event.findViewById(R.id.rank)).getText().toString());
        UserInfoDB me = UserInfoDB.find(UserInfoDB.class, "event_id=?", "11").get(0);
        // The points in the YOU row are the ones stored in UserInfoDB.
        assertEquals(me.points, ((TextView) event.findViewById(R.id.ratings)).getText().toString());
    }

    @Test
    public void keepingAnAttendeeInTheNetworkEarnsTheAnnouncedPoints() {
        BCCMEventActivity event = demoInConclave();
        openFeature(event, "leaderboard");
        // Reads the user's points before the favorite; for example 40 here must become 45 later.
        int before = Integer.parseInt(pointsOf(filledList(event, R.id.listView), "1001"));

        backToGrid(event);
        openFeature(event, "invitees");
        filledList(event, R.id.listView).performItemClick(null, 0, 0);
        assertTrue(host.runUntil(() -> shown(event) instanceof MyNetworksDetailsFragment
                && event.findViewById(R.id.rel_main).isShown(), TIMEOUT));
        event.findViewById(R.id.favorite).performClick();
        // The favorite from 1001 to attendee 1003 must reach the server before the points are read
        // again.
        assertTrue(host.runUntil(() -> serverHas("favorites", "invitee_id", "1001", "favoritable_id", "1003"), TIMEOUT));

        backToGrid(event);
        openFeature(event, "leaderboard");
        assertTrue(host.runUntil(() -> {
            ListView list = event.findViewById(R.id.listView);
            // The list and adapter are checked for null because the screen is rebuilt while
            // polling, and the points must equal before plus 5.
            return list != null && list.getAdapter() != null && pointsOf(list, "1001").equals(String.valueOf(before + 5));
        }, TIMEOUT));
    }

    /**
     * Returns null when no row has that id.
     */
    private static String pointsOf(ListView list, String userId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MyprofileModel leader = (MyprofileModel) list.getAdapter().getItem(i);
            if (leader.id.equals(userId)) {
                return leader.points;
            }
        }
        return null;
    }

    private void backToGrid(BCCMEventActivity event) {
        assertTrue(host.runUntil(() -> {
            // Presses back at most once per poll, so the steps back are paced by the host.
            if (!(shown(event) instanceof BCCMOptionsFragment)) {
                event.onBackPressed();
            }
            GridView grid = event.findViewById(R.id.optionsGrid);
            return shown(event) instanceof BCCMOptionsFragment && grid != null && grid.getAdapter() != null;
        }, TIMEOUT));
    }

    /** An app on the phone that takes a shared picture. */
    private void shareApp() {
        // Matched to ACTION_SEND with type image/jpeg, so the share sheet offers this activity for
        // the picture.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), mail);
    }
}
