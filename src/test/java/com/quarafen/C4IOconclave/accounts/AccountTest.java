/*
 * Drives the app's account flows under Robolectric against a local server: logging out, a visitor
 * signing up and then logging in, and logging in through the social login screen. Each test starts
 * where a user would start, clicks real views, then polls with host.runUntil until the outcome
 * appears. It then checks the result in SessionManager, in the local tables, or in what the server
 * recorded. The popup helper looks for the my_profile tile in the options grid, because tapping it
 * while logged out is what opens the login popup.
 */
package com.quarafen.C4IOconclave.accounts;

import static com.quarafen.C4IOconclave.accounts.LoginTest.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.quarafen.C4IOconclave.AppTestCase;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.UserProfileFragment;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Login.SignUpActivity;
import com.quarafen.C4IOconclave.Login.SocialLoginActivity;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Log out, sign up as a visitor and the social login, each from where a user starts it.
 */
public class AccountTest extends AppTestCase {

    @Test
    public void logoutEndsTheSessionOnTheServerAndEmptiesTheUsersTables() throws Exception {
        // Logs in first so there is a session to end. The key and token are read before logout so
        // they can be replayed against the server afterwards.
        reachEventList();
        assertEquals("Success", logIn("demo@c4io.example", "demo123"));
        SessionManager session = new SessionManager(app);
        String key = session.getKEY();
        String token = session.getAuthenticationToken();
        BCCMEventActivity event = openEvent(R.id.listViewUpcoming);

        // Logout asks for confirmation in a dialog, so its confirm button is clicked to carry the
        // logout through.
        event.findViewById(R.id.logoutLay).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        // The emptied token shows that the logout reply has been handled, so the table counts are
        // checked only once it is empty.
        assertTrue(host.runUntil(() -> session.getAuthenticationToken().isEmpty(), TIMEOUT));
        assertEquals(0, UserInfoDB.count(UserInfoDB.class, null, null));
        assertEquals(0, UserFavoritesDB.count(UserFavoritesDB.class, null, null));
        // Sends the saved key and token straight to the server, proving the session ended there
        // and not only on the phone.
        String reply = get("/api/attendees?key=" + key + "&authentication_token=" + token + "&event_id=12&client_id=C4IO");
        assertTrue(reply, reply.contains("Invalid session."));
    }

    @Test
    public void visitorSignsUpAndCanThenLogIn() {
        // No login happens first: the sign-up link is reached from the popup that a logged-out
        // user gets.
        BCCMEventActivity event = openEvent(R.id.listViewUpcoming);
        loginPopup(event).findViewById(R.id.signup).performClick();
        SignUpActivity signUp = reach(SignUpActivity.class);
        fill(signUp.findViewById(R.id.edt_first_name), "Vera");
        fill(signUp.findViewById(R.id.edt_last_name), "Visitor");
        fill(signUp.findViewById(R.id.edt_email), "vera@c4io.example");
        fill(signUp.findViewById(R.id.edt_password), "vera123");
        signUp.findViewById(R.id.signup).performClick();

        // The sign-up reply arrives asynchronously, so the server's users list is polled until the
        // new email appears.
        assertTrue(host.runUntil(() -> {
            for (JsonElement u : server.list("users")) {
                if (u.getAsJsonObject().get("email").getAsString().equals("vera@c4io.example")) {
                    return true;
                }
            }
            return false;
        }, TIMEOUT));
        // The new account must accept its password, and no address the server recorded may contain
        // that password.
        assertEquals("Success", logIn("vera@c4io.example", "vera123"));
        assertFalse("The password is in an address", server.addresses.toString().contains("vera123"));
    }

    @Test
    public void socialLoginThroughItsSignInStandInEndsLoggedIn() {
        BCCMEventActivity event = openEvent(R.id.listViewUpcoming);
        loginPopup(event).findViewById(R.id.loginFacebook).performClick();
        SocialLoginActivity social = reach(SocialLoginActivity.class);
        // Only the email is entered on the social screen; no password field is filled.
        fill(social.findViewById(R.id.edt_email), "demo@c4io.example");
        social.findViewById(R.id.login).performClick();

        assertTrue(host.runUntil(() -> shown(event) instanceof UserProfileFragment, TIMEOUT));
        assertFalse(new SessionManager(app).getAuthenticationToken().isEmpty());
    }

    /** Taps My profile, which asks a logged-out user to log in, and gives the login popup. */
    private Dialog loginPopup(BCCMEventActivity event) {
        // Clicks each tile whose name is my_profile. The wait below then requires a dialog that
        // holds the signup view, which tells the login popup apart from other dialogs.
        GridView grid = event.findViewById(R.id.optionsGrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((EventIconsDB) grid.getAdapter().getItem(i)).name.equals("my_profile")) {
                grid.performItemClick(null, i, 0);
            }
        }
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.signup) != null, TIMEOUT));
        return ShadowDialog.getLatestDialog();
    }

    private static String get(String path) throws Exception {
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // reply as one string. An empty reply makes next() throw NoSuchElementException. The
        // try-with-resources block closes the stream.
        try (InputStream in = new URL("http://localhost:8089" + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
