/*
 * Checks two other ways into the app. The first, SplashActivity, must delete earlier local data,
 * fetch the three events again and store the app_code string as the client id. The second,
 * LoginActivityTata, must log the demo user in, return to the event list and leave an
 * authentication token saved.
 */
package com.quarafen.C4IOconclave.accounts;

import static com.quarafen.C4IOconclave.accounts.LoginTest.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quarafen.C4IOconclave.AppTestCase;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.UserNotesDB;
import com.quarafen.C4IOconclave.Login.LoginActivityTata;
import com.quarafen.C4IOconclave.Login.SelectEventActivity;
import com.quarafen.C4IOconclave.Login.SplashActivity;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;

/**
 * The starts of the other builds: the preview launcher and the Tata login screen.
 */
public class StartVariantTest extends AppTestCase {

    @Test
    public void previewStartWipesTheDataThenFetchesItAgain() {
        // A note saved before the start; a count of zero afterwards shows that earlier local data
        // was deleted.
        new UserNotesDB("11", "today", "a note of an earlier run").save();

        host.start(new Intent(app, SplashActivity.class));
        // The wait lasts until all three events are back, so the wipe and the fetch have both run
        // before the note is counted.
        assertTrue(host.runUntil(() -> EventsDB.count(EventsDB.class, null, null) == 3, TIMEOUT));
        assertEquals(0, UserNotesDB.count(UserNotesDB.class, null, null));
        assertEquals(app.getString(R.string.app_code), new SessionManager(app).getCLIENTID());
    }

    @Test
    public void tataLoginScreenLogsIn() {
        // The normal start runs first, so events and settings exist before the Tata screen is
        // launched directly.
        reachEventList();
        LoginActivityTata login = (LoginActivityTata) host.start(new Intent(app, LoginActivityTata.class));
        fill(login.findViewById(R.id.edt_email), "demo@c4io.example");
        fill(login.findViewById(R.id.edt_password), "demo123");
        login.findViewById(R.id.login).performClick();

        reach(SelectEventActivity.class);
        // A non-empty token shows the login stored its result, and not only that the screen
        // changed.
        assertFalse(new SessionManager(app).getAuthenticationToken().isEmpty());
    }
}
