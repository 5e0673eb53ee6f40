/*
 * Covers the two password flows against the server. Forgot password is reached through the login
 * popup's link from either the options grid or the drawer list. Change password runs from the
 * drawer and is tested in three steps: it is refused locally, then refused by the server, then
 * succeeds. Each forgot-password round returns the text of the answer dialog, so the test compares
 * whole messages. The change test finally logs in with both the old and the new password to prove
 * the change took effect on the server.
 */
package com.quarafen.C4IOconclave.accounts;

import static com.quarafen.C4IOconclave.accounts.LoginTest.fill;
import static com.quarafen.C4IOconclave.accounts.LoginTest.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quarafen.C4IOconclave.AppTestCase;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.ChangePasswordFragment;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgot password from the login popup's link, and change password from the drawer.
 */
public class PasswordTest extends AppTestCase {

    @Test
    public void forgotPasswordIsAnsweredForAKnownEmailAndRefusedForAnUnknownOne() {
        BCCMEventActivity event = openEvent(R.id.listViewUpcoming);
        // Uses one popup path three times: from the grid with a known email, then with an unknown
        // one, then from the drawer's slideList with the known email again.
        assertEquals("Password reset instructions have been sent to demo@c4io.example.", forgotPassword(event, R.id.optionsGrid, "demo@c4io.example"));
        assertTrue(forgotPassword(event, R.id.optionsGrid, "nobody@c4io.example").contains("not registered"));
        assertEquals("Password reset instructions have been sent to demo@c4io.example.", forgotPassword(event, R.id.slideList, "demo@c4io.example"));
    }

    @Test
    public void changePasswordChecksLocallyThenOnTheServerAndLogsOut() {
        reachEventList();
        assertEquals("Success", logIn("demo@c4io.example", "demo123"));
        BCCMEventActivity event = openEvent(R.id.listView);
        event.findViewById(R.id.changePassLay).performClick();
        assertTrue(host.runUntil(() -> shown(event) instanceof ChangePasswordFragment, TIMEOUT));

        // A five-character new password and a mismatched confirmation are each refused by a toast.
        // A wrong current password is then refused through a dialog.
        submit(event, "demo123", "abc12", "abc12");
        assertEquals("New password must be atleast six characters.", ShadowToast.getTextOfLatestToast());
        submit(event, "demo123", "newpass1", "newpass2");
        assertEquals("New password and confirm password does not match.", ShadowToast.getTextOfLatestToast());
        submit(event, "wrong-one", "newpass1", "newpass1");
        assertTrue(host.runUntil(() -> shownText(ShadowDialog.getLatestDialog()).contains("incorrect"), TIMEOUT));

        // Confirming the success dialog ends the session, so afterwards the old password must fail
        // and the new one must succeed.
        submit(event, "demo123", "newpass1", "newpass1");
        assertTrue(host.runUntil(() -> shownText(ShadowDialog.getLatestDialog()).contains("Password successfully changed"), TIMEOUT));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(host.runUntil(() -> new SessionManager(app).getAuthenticationToken().isEmpty(), TIMEOUT));
        assertEquals("Failure", logIn("demo@c4io.example", "demo123"));
        assertEquals("Success", logIn("demo@c4io.example", "newpass1"));
        // (?s) lets .* cross the newlines in the joined address list, so any occurrence anywhere
        // counts as a match.
        assertFalse("A password is in an address", server.addresses.toString().matches("(?s).*(demo123|newpass1|wrong-one).*"));
    }

    private void submit(BCCMEventActivity event, String current, String next, String confirm) {
        fill(event.findViewById(R.id.edtCurrentPass), current);
        fill(event.findViewById(R.id.edtNewPass), next);
        fill(event.findViewById(R.id.edtConfirmPass), confirm);
        event.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Opens the login popup of a feature from the grid or the drawer's menu, follows its
     * forgot-password link and sends the email.
     */
    private String forgotPassword(BCCMEventActivity event, int menuId, String email) {
        // Typed as AdapterView so the same code handles the GridView and the drawer's list. Items
        // that are not EventIconsDB are skipped, and getView supplies a row view for the click.
        android.widget.AdapterView<?> grid = event.findViewById(menuId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof EventIconsDB && ((EventIconsDB) item).name.equals("my_profile")) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
            }
        }
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.forgotPassword) != null, TIMEOUT));
        ShadowDialog.getLatestDialog().findViewById(R.id.forgotPassword).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        fill(forgot.findViewById(R.id.edt_email), email);
        forgot.findViewById(R.id.login).performClick();
        // Waits for a dialog other than the forgot form that has a title view; that dialog is the
        // answer, and its text view holds the message.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != forgot
                && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null, TIMEOUT));
        Dialog answer = ShadowDialog.getLatestDialog();
        String text = ((android.widget.TextView) answer.findViewById(R.id.text)).getText().toString();
        // Dismissed so the answer does not stay over the event screen for the next round.
        answer.dismiss();
        return text;
    }
}
