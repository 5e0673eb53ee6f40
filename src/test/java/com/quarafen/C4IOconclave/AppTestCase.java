package com.quarafen.C4IOconclave;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMOptionsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.HighlightActivity;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.Login.LoginService;
import com.quarafen.C4IOconclave.Login.SelectEventActivity;
import com.quarafen.C4IOconclave.Login.SplashEventActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eventserver.EventServer;

/**
 * A test of a job through the app as the phone runs it, against the stand-in server started
 * in-process with its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final long TIMEOUT = 60_000;
    protected Application app;
    protected EventServer server;
    protected AppHost host;

    @Before
    public void startServerAndHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 8089 in every test; stopping it after each test frees the port for the next.
        server = EventServer.start(8089);
        host = new AppHost();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app from its launcher and waits for the list of the client's events. */
    protected SelectEventActivity reachEventList() {
        host.start(new Intent(app, SplashEventActivity.class).setAction(Intent.ACTION_MAIN));
        // A set adapter means the events have been loaded into the grid.
        assertTrue("The event list is not reached", host.runUntil(() -> host.current() instanceof SelectEventActivity
                && ((GridView) host.current().findViewById(R.id.listView)).getAdapter() != null, TIMEOUT));
        return (SelectEventActivity) host.current();
    }

    /**
     * Logs a user in as the login screens do: LoginService with the email and password, until
     * it reports how it went; gives that report ("Success", "Failure" or "Error").
     */
    protected String logIn(String email, String password) {
        // A one-element array, since the receiver can only capture an effectively final variable.
        final String[] status = new String[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra's key is "loginStatus" followed by the app's name.
                status[0] = intent.getStringExtra("loginStatus" + app.getString(R.string.app_name));
            }
        };
        // Registered before the service starts, so its report cannot come before anyone listens.
        app.registerReceiver(receiver, new IntentFilter(LoginService.MY_ACTION));
        app.startService(new Intent(app, LoginService.class).putExtra("email", email).putExtra("pass", password));
        assertTrue("The login did not end", host.runUntil(() -> status[0] != null, TIMEOUT));
        app.unregisterReceiver(receiver);
        return status[0];
    }

    /**
     * Picks the event on one of the event list's grids (R.id.listView, listViewUpcoming or
     * listViewPast), goes on past its highlights if it has them, and waits for its feature grid.
     */
    protected BCCMEventActivity openEvent(int gridId) {
        // Reuses the event list when it is already on top.
        SelectEventActivity list = host.current() instanceof SelectEventActivity ? (SelectEventActivity) host.current() : reachEventList();
        ((GridView) list.findViewById(gridId)).performItemClick(null, 0, 0);
        // && binds before ||. Either a highlights screen with its confirm button, or the event
        // screen itself.
        assertTrue("The event is not opened", host.runUntil(() -> host.current() instanceof HighlightActivity
                && host.current().findViewById(R.id.confirm_button) != null || host.current() instanceof BCCMEventActivity, TIMEOUT));
        if (host.current() instanceof HighlightActivity) {
            host.current().findViewById(R.id.confirm_button).performClick();
        }
        BCCMEventActivity event = reach(BCCMEventActivity.class);
        assertTrue("The feature grid is not shown", host.runUntil(() -> {
            GridView grid = event.findViewById(R.id.optionsGrid);
            return grid != null && grid.getAdapter() != null;
        }, TIMEOUT));
        return event;
    }

    /** Taps the feature of that name on the event's grid and waits for the screen it opens. */
    protected Fragment openFeature(BCCMEventActivity event, String name) {
        GridView grid = event.findViewById(R.id.optionsGrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Matched exactly, case included. If no name matches, nothing is tapped and the wait
            // below fails.
            if (((EventIconsDB) grid.getAdapter().getItem(i)).name.equals(name)) {
                grid.performItemClick(null, i, 0);
                break;
            }
        }
        // Waits until the feature grid's fragment is replaced in the layout.
        assertTrue(name + " is not opened", host.runUntil(() -> !(shown(event) instanceof BCCMOptionsFragment), TIMEOUT));
        return shown(event);
    }

    /** The screen in the event's fragment layout. */
    protected static Fragment shown(BCCMEventActivity event) {
        return event.getFragmentManager().findFragmentById(R.id.fragmentLayout);
    }

    /** Waits until the activity of that type is the current one. */
    protected <T extends Activity> T reach(Class<T> type) {
        assertTrue(type.getSimpleName() + " is not reached", host.runUntil(() -> type.isInstance(host.current()), TIMEOUT));
        return type.cast(host.current());
    }

    /**
     * Does what the user does while a sync is under way: the next sync is held at the server, before
     * its download is made, until action has run.
     */
    protected void whileASyncWaits(Runnable action) {
        CountDownLatch syncWaits = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // Runs on the server's thread. Blocking there holds that sync's reply until done is
        // counted down.
        server.beforeSync = () -> {
            syncWaits.countDown();
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        // Allows twice TIMEOUT for a sync to reach the server.
        assertTrue(host.runUntil(() -> syncWaits.getCount() == 0, 2 * TIMEOUT));
        // Runs on the test thread while the server holds the sync.
        action.run();
        // Cleared before the release, so later syncs pass straight through.
        server.beforeSync = null;
        done.countDown();
    }

    /** Whether the server keeps a row of that list with all the given key, value pairs. */
    protected boolean serverHas(String list, String... kv) {
        for (JsonElement e : server.list(list)) {
            JsonObject row = e.getAsJsonObject();
            boolean all = true;
            // Keys and values go in pairs, and an odd last key is ignored. With no pairs, any row
            // matches, so the answer is whether the list has rows.
            for (int i = 0; i + 1 < kv.length && all; i += 2) {
                // Compared as text: a number 5 in the row matches "5".
                all = row.has(kv[i]) && row.get(kv[i]).getAsString().equals(kv[i + 1]);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
