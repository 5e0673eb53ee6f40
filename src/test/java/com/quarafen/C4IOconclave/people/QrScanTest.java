/*
 * Checks what the event screen's qr_code option does with a scanned text. scanned registers a
 * scanner app under the SCAN action and clicks the qr_code tile. It then finds the SCAN request
 * and feeds back the text as SCAN_RESULT, as the scanner would. It returns the next activity the
 * app starts. A "41,1003" badge opens the attendee and saves them as a favorite, locally and on
 * the server. A web address opens the browser, an email or MATMSG opens a mail intent, and a badge
 * with another first number or an unknown attendee gets a popup.
 */
package com.quarafen.C4IOconclave.people;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.MyNetworksDetailsFragment;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.FavoriteInviteeDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Scanning a badge with the qr_code feature. The scanner is another app: a run hands
 * BCCMEventActivity the result as that app would.
 */
public class QrScanTest extends PeopleTestCase {

    @Test
    public void scanningABadgeOpensTheAttendeeAndKeepsThemInMyNetwork() {
        BCCMEventActivity event = demoInConclave();
        // The badge text is two comma-separated numbers; 1003 is the attendee, later found under
        // user_id 1003. With 77 in place of 41 the scan is refused.
        scanned(event, "41,1003");

        // Polls until both the details fragment is current and its rel_main layout is showing,
        // before reading the name.
        assertTrue(host.runUntil(() -> shown(event) instanceof MyNetworksDetailsFragment
                && event.findViewById(R.id.rel_main).isShown(), TIMEOUT));
        assertEquals("Anita Shah", ((TextView) event.findViewById(R.id.name)).getText().toString());
        // Exactly one row each: a FavoriteInviteeDB entry for 1003 and a UserFavoritesDB link from
        // the logged-in invitee 1001 to invitee 1003.
        assertEquals(1, FavoriteInviteeDB.find(FavoriteInviteeDB.class, "user_id=?", "1003").size());
        assertEquals(1, UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND invitee_id=?",
                "Invitee", "1003", "1001").size());
        // The same favorite must also reach the server's favorites.
        assertTrue(serverHas("favorites", "invitee_id", "1001", "favoritable_type", "Invitee", "favoritable_id", "1003"));
    }

    @Test
    public void aWebAddressOpensTheBrowserAndAnEmailAMessage() {
        BCCMEventActivity event = demoInConclave();
        // A web address goes out as ACTION_VIEW, with the scanned text unchanged as the data.
        Intent browser = scanned(event, "http://localhost:8089/pages/welcome");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8089/pages/welcome", browser.getDataString());

        // For an email the returned intent wraps the mail intent in EXTRA_INTENT, as
        // Intent.createChooser does. A bare address becomes the single recipient.
        Intent mail = scanned(event, "ravi@c4io.example").getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"ravi@c4io.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // In a MATMSG text, TO, SUB and BODY map to EXTRA_EMAIL, EXTRA_SUBJECT and EXTRA_TEXT.
        mail = scanned(event, "MATMSG:TO:anita@c4io.example;SUB:Lunch;BODY:At one?;;").getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"anita@c4io.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Lunch", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("At one?", mail.getStringExtra(Intent.EXTRA_TEXT));
        // With no SUB field the body still reaches EXTRA_TEXT.
        mail = scanned(event, "MATMSG:TO:ravi@c4io.example;BODY:See you there;;").getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"ravi@c4io.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("See you there", mail.getStringExtra(Intent.EXTRA_TEXT));

        // The web-address scan is also logged to the server's analytics with invitee 1001 and the
        // URL; the test polls until that record appears.
        assertTrue(host.runUntil(() -> serverHas("analytics", "action", "scan qr code", "invitee_id", "1001",
                "viewable_url", "http://localhost:8089/pages/welcome"), TIMEOUT));
    }

    @Test
    public void aBadgeOfAnotherAppOrEventIsRefused() {
        BCCMEventActivity event = demoInConclave();
        scanned(event, "77,1003");
        // No polling here: the "does not belong" popup is already up when scanned returns.
        assertEquals("Invitee does not belong to this event", popupText());

        scanned(event, "41,1004");
        // An unknown attendee's refusal comes only later, so the test polls, first checking the
        // latest dialog has its text view.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text) != null
                && "Invitee not found.".equals(popupText()), TIMEOUT));
        // A refused scan leaves no favorite row behind.
        assertTrue(FavoriteInviteeDB.find(FavoriteInviteeDB.class, "user_id=?", "1004").isEmpty());
    }

    private static String popupText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Taps the qr_code feature with a scanner app on the phone and hands back what it read; gives
     * the outside app the result opens, if any.
     */
    private Intent scanned(BCCMEventActivity event, String contents) {
        // Registering a ResolveInfo for SCAN with CATEGORY_DEFAULT makes the package manager
        // report a scanner app as installed.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        GridView grid = event.findViewById(R.id.optionsGrid);
        // Clicks every tile named qr_code; with none, nothing starts and the assertNotNull below
        // fails.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((EventIconsDB) grid.getAdapter().getItem(i)).name.equals("qr_code")) {
                grid.performItemClick(null, i, 0);
            }
        }
        ShadowActivity.IntentForResult scan = null;
        // Drains every start-for-result and keeps the last SCAN one, so other starts made by the
        // click are ignored.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(event).getNextStartedActivityForResult()) != null; ) {
            if ("com.google.zxing.client.android.SCAN".equals(started.intent.getAction())) {
                scan = started;
            }
        }
        assertNotNull("No scan started", scan);
        // The scan must be started with request code 49374.
        assertEquals(49374, scan.requestCode);
        // This also takes the scan off the application's started-activity list, so the read after
        // the result sees only what the result itself starts.
        assertEquals(scan.intent, shadowOf(app).getNextStartedActivity());

        // Delivers RESULT_OK and the text to the activity, matched by the scan intent to its
        // request code.
        shadowOf(event).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        // Gives null when the result opens nothing outside, as for a badge.
        return shadowOf(app).getNextStartedActivity();
    }
}
