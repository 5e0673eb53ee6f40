package com.quarafen.C4IOconclave;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.quarafen.C4IOconclave.Login.SelectEventActivity;
import com.quarafen.C4IOconclave.Login.SplashEventActivity;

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
        assertTrue("The event list is not reached", host.runUntil(() -> host.current() instanceof SelectEventActivity
                && ((GridView) host.current().findViewById(R.id.listView)).getAdapter() != null, TIMEOUT));
        return (SelectEventActivity) host.current();
    }

    /** Waits until the activity of that type is the current one. */
    protected <T extends Activity> T reach(Class<T> type) {
        assertTrue(type.getSimpleName() + " is not reached", host.runUntil(() -> type.isInstance(host.current()), TIMEOUT));
        return type.cast(host.current());
    }
}
