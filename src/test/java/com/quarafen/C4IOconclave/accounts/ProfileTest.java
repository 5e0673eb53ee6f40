/*
 * Covers profile editing, the RSVP shown on an event's highlights and the login popup's register
 * button, each starting from the event list against the test server. Changes are checked on the
 * server's users list through demoUser, looking for user 1001. They are also checked in local
 * tables, and an edit is checked once more after a fresh login.
 */
package com.quarafen.C4IOconclave.accounts;

import static com.quarafen.C4IOconclave.accounts.LoginTest.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarafen.C4IOconclave.AppTestCase;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.CommonUse.RegistrationIntentService;
import com.quarafen.C4IOconclave.BCCMEvent.EditProfileFragment;
import com.quarafen.C4IOconclave.BCCMEvent.HighlightActivity;
import com.quarafen.C4IOconclave.BCCMEvent.UserProfileFragment;
import com.quarafen.C4IOconclave.DataBase.RSVPDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Login.SelectEventActivity;
import com.quarafen.C4IOconclave.Login.WebViewActivity;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * My profile and editing it, the RSVP of an event's highlights, and registering for an event.
 */
public class ProfileTest extends AppTestCase {

    @Test
    public void editedProfileReachesTheServerAndComesBackAtTheNextLogin() {
        reachEventList();
        // logIn returns the login's status text, and Success is required before the event is
        // opened.
        assertEquals("Success", logIn("demo@c4io.example", "demo123"));
        BCCMEventActivity event = openEvent(R.id.listViewUpcoming);
        openFeature(event, "my_profile");
        assertTrue(host.runUntil(() -> ((TextView) event.findViewById(R.id.name)).getText().toString().equals("Demo User"), TIMEOUT));

        event.findViewById(R.id.btn_edit).performClick();
        assertTrue(host.runUntil(() -> shown(event) instanceof EditProfileFragment, TIMEOUT));
        // The background sync stores the profile again while the screen is open: the second one runs wholly after it.
        int[] syncs = {0};
        // Each broadcast of RegistrationIntentService.MY_ACTION carrying HI_APP under the
        // DATAPASSED-plus-app-name key counts as one finished background sync.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("HI_APP".equals(intent.getStringExtra("DATAPASSED" + app.getString(R.string.app_name)))) {
                    syncs[0]++;
                }
            }
        }, new IntentFilter(RegistrationIntentService.MY_ACTION));
        // Up to four times TIMEOUT, because two whole syncs have to finish.
        assertTrue(host.runUntil(() -> syncs[0] >= 2, 4 * TIMEOUT));
        fill(event.findViewById(R.id.edt_company), "Edited Company");
        fill(event.findViewById(R.id.edt_designation), "Edited Designation");
        event.findViewById(R.id.btn_save).performClick();

        // Checks the server's copy of user 1001 and not the local table, so the edit must have
        // been sent.
        assertTrue(host.runUntil(() -> demoUser().get("company_name").getAsString().equals("Edited Company")
                && demoUser().get("designation").getAsString().equals("Edited Designation"), 2 * TIMEOUT));
        // The local profile is cleared, so the value checked next can only come from what the
        // login downloads.
        UserInfoDB.deleteAll(UserInfoDB.class);
        assertEquals("Success", logIn("demo@c4io.example", "demo123"));
        assertEquals("Edited Company", UserInfoDB.find(UserInfoDB.class, "event_id=?", "12").get(0).company_name);
    }

    @Test
    public void rsvpIsKeptLocallyAndSentToTheServer() {
        SelectEventActivity list = reachEventList();
        assertEquals("Success", logIn("demo@c4io.example", "demo123"));
        ((android.widget.GridView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        HighlightActivity highlight = reach(HighlightActivity.class);
        assertTrue(host.runUntil(() -> highlight.findViewById(R.id.yes_button) != null
                && highlight.findViewById(R.id.yes_button).isShown(), TIMEOUT));
        // Continue must stay hidden while the RSVP buttons are shown.
        assertFalse("Continue shows beside the RSVP", highlight.findViewById(R.id.confirm_button).isShown());

        highlight.findViewById(R.id.yes_button).performClick();

        // Passes when no RSVP rows are left locally, the server's invitee_status for event 11
        // reads Yes, and the local user row for event 11 reads Yes.
        assertTrue(host.runUntil(() -> RSVPDB.count(RSVPDB.class, null, null) == 0
                && demoUser().getAsJsonObject("invitee_status").get("11").getAsString().equals("Yes")
                && UserInfoDB.find(UserInfoDB.class, "user_id=? AND event_id=?", "1001", "11").get(0).inviteeStatus.equals("Yes"), 2 * TIMEOUT));
    }

    /**
     * Returns the server row of user 1001, or null when there is none.
     */
    private JsonObject demoUser() {
        for (JsonElement u : server.list("users")) {
            if (u.getAsJsonObject().get("id").getAsString().equals("1001")) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void loginPopupsRegisterButtonOpensTheEventsRegistrationPage() {
        // The event is opened without logging in; the test expects the login popup with a register
        // button after my_profile is tapped.
        BCCMEventActivity event = openEvent(R.id.listView);
        android.widget.GridView grid = event.findViewById(R.id.optionsGrid);
        // The loop does not stop at a match, so every item named my_profile is tapped.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((com.quarafen.C4IOconclave.DataBase.EventIconsDB) grid.getAdapter().getItem(i)).name.equals("my_profile")) {
                grid.performItemClick(null, i, 0);
            }
        }
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.register) != null, TIMEOUT));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.register).isShown());

        ShadowDialog.getLatestDialog().findViewById(R.id.register).performClick();

        WebViewActivity page = reach(WebViewActivity.class);
        // The registration page must be served from the test server's pages path.
        assertTrue(page.getIntent().getStringExtra(WebViewActivity.EXTRA_URL).startsWith("http://localhost:8089/pages/"));
    }
}
