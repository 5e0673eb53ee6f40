/*
 * Exercises email-and-password login from the full login screen and from the popup an event opens
 * for features that need a login. It checks the stored session values and user rows, the server's
 * refusals, and that a password never appears in a request address. The class also holds helpers
 * that the other account tests import. fill sets an EditText's text, and shownText gathers every
 * TextView's text in a showing dialog, so a message can be found without knowing the dialog's
 * layout.
 */
package com.quarafen.C4IOconclave.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quarafen.C4IOconclave.AppTestCase;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.UserProfileFragment;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Login.LoginActivity;
import com.quarafen.C4IOconclave.Login.SelectEventActivity;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging in with email and password, from the login screen and from the popup that a feature
 * opens when its event asks for a login before interaction.
 */
public class LoginTest extends AppTestCase {

    @Test
    public void loginScreenLogsInAndStoresTheUsersData() {
        LoginActivity login = openLoginScreen();
        fill(login.findViewById(R.id.edt_email), "demo@c4io.example");
        fill(login.findViewById(R.id.edt_password), "demo123");
        login.findViewById(R.id.login).performClick();

        // A successful login moves the app on to event selection, so reaching that screen is the
        // first sign of success.
        reach(SelectEventActivity.class);
        SessionManager session = new SessionManager(app);
        assertFalse(session.getAuthenticationToken().isEmpty());
        assertEquals("1001", session.getUserId());
        // The UserInfoDB row for event 11 must hold the comma-joined event ids, and at least one
        // favourite must have been saved.
        assertEquals("11,12,13", UserInfoDB.find(UserInfoDB.class, "event_id=?", "11").get(0).eventIds);
        assertTrue(UserFavoritesDB.count(UserFavoritesDB.class, null, null) > 0);
        assertFalse("The password is in an address", server.addresses.toString().contains("demo123"));
    }

    @Test
    public void wrongPasswordGetsTheServersRefusal() {
        LoginActivity login = openLoginScreen();
        fill(login.findViewById(R.id.edt_email), "demo@c4io.example");
        fill(login.findViewById(R.id.edt_password), "wrong-password");
        login.findViewById(R.id.login).performClick();

        // The refusal shows up as dialog text. The token stays empty and the login screen stays
        // current.
        assertTrue(host.runUntil(() -> shownText(ShadowDialog.getLatestDialog()).contains("Invalid Email Id and Password."), TIMEOUT));
        assertTrue(new SessionManager(app).getAuthenticationToken().isEmpty());
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void malformedOrEmptyEmailIsStoppedBeforeAnyCall() {
        LoginActivity login = openLoginScreen();
        fill(login.findViewById(R.id.edt_email), "demo.c4io.example");
        fill(login.findViewById(R.id.edt_password), "demo123");
        login.findViewById(R.id.login).performClick();
        // The test treats a started service as the sign of a call. A null from
        // peekNextStartedService therefore means validation stopped the attempt for the malformed
        // address.
        assertNull(shadowOf(app).peekNextStartedService());

        fill(login.findViewById(R.id.edt_email), "");
        fill(login.findViewById(R.id.edt_password), "");
        login.findViewById(R.id.login).performClick();
        assertNull(shadowOf(app).peekNextStartedService());
        // With both fields empty, the dialog shows the email_password string resource.
        assertTrue(shownText(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.email_password)));
        // The validators are called directly: an address with no domain and a five-character
        // password both fail.
        assertFalse(LoginActivity.isValidEmail("demo@"));
        assertFalse(LoginActivity.isValidPassword("12345"));
    }

    @Test
    public void featurePopupLogsInAndOpensTheFeature() {
        BCCMEventActivity event = openEvent(R.id.listView);
        openFeatureAsked(event, "my_profile");
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        fill(popup.findViewById(R.id.edt_email), "demo@c4io.example");
        fill(popup.findViewById(R.id.edt_password), "demo123");
        popup.findViewById(R.id.login).performClick();

        assertTrue(host.runUntil(() -> shown(event) instanceof UserProfileFragment, TIMEOUT));
        assertFalse(new SessionManager(app).getKEY().isEmpty());
    }

    @Test
    public void userWithoutTheEventIsNotLetIn() {
        BCCMEventActivity event = openEvent(R.id.listView);
        openFeatureAsked(event, "my_profile");
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        fill(popup.findViewById(R.id.edt_email), "liwei@c4io.example");
        fill(popup.findViewById(R.id.edt_password), "liwei123");
        popup.findViewById(R.id.login).performClick();

        // A user whose account lacks this event has the event screen closed instead of seeing the
        // profile.
        assertTrue(host.runUntil(event::isFinishing, TIMEOUT));
        assertFalse(shown(event) instanceof UserProfileFragment);
    }

    /** The login screen, where the app sends a user who has to log in. */
    private LoginActivity openLoginScreen() {
        reachEventList();
        host.start(new Intent(app, LoginActivity.class));
        return reach(LoginActivity.class);
    }

    /** Taps a feature that needs a login and waits for the login popup. */
    private void openFeatureAsked(BCCMEventActivity event, String name) {
        android.widget.GridView grid = event.findViewById(R.id.optionsGrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((com.quarafen.C4IOconclave.DataBase.EventIconsDB) grid.getAdapter().getItem(i)).name.equals(name)) {
                grid.performItemClick(null, i, 0);
            }
        }
        // The password field is what marks the login popup among other dialogs.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edt_password) != null, TIMEOUT));
    }

    /**
     * The cast is unchecked, so a view that is not an EditText throws ClassCastException.
     */
    static void fill(android.view.View field, String text) {
        ((EditText) field).setText(text);
    }

    static String shownText(Dialog dialog) {
        // Returns an empty string for a missing or dismissed dialog. A polling runUntil then keeps
        // waiting instead of failing on null.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Walks the view tree depth-first in child order and appends each TextView's text with a
     * newline. EditText and Button extend TextView, so their text is included as well.
     */
    private static void collect(android.view.View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
