/*
 * Checks sharing a speaker or a session. Before each test, one ShareTarget activity is registered
 * with the package manager for ACTION_SEND of type image/jpeg, so the share list offers exactly
 * that app. share taps the screen's share button, picks the only app in the dialog's grid, and
 * returns the intent ShareTarget was started with. The tests check that intent's text and stream,
 * along with an analytics row with action share on the server.
 */
package com.quarafen.C4IOconclave.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

/** Sharing a speaker or a session through an app of the phone's share list. */
public class ShareTest extends AgendaAreaTestCase {

    @Before
    public void installAnAppToShareWith() {
        // The activity and its application use the same package name, and nonLocalizedLabel is the
        // name the share list row is checked against.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.share";
        target.activityInfo.name = ShareTarget.class.getName();
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "com.example.share";
        target.activityInfo.applicationInfo.nonLocalizedLabel = "Share Target";
        // This entry is returned only for intents matching ACTION_SEND with type image/jpeg.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), target);
    }

    @Test
    public void aSpeakerIsSentWithTheAppPicked() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");

        Intent shared = share(openProfile(event, openSpeakers(event), 1));
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Excited to hear James Carter, CISO, Northwind Systems", shared.getStringExtra(Intent.EXTRA_TEXT));
        // Only the presence of EXTRA_STREAM is checked, not what it points to.
        assertTrue(shared.hasExtra(Intent.EXTRA_STREAM));
        await("The server does not hear of it", () -> serverRow("analytics", "invitee_id", "1002", "viewable_type", "Speaker",
                "viewable_id", "302", "action", "share") != null);
    }

    @Test
    public void aSessionIsSentWithItsOwnDayWhereverThePhoneIs() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is moved to New York and restored in finally. The shared day must still
        // match the session's own agenda_date, and later tests see the old zone even if this one
        // fails.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");

            Intent shared = share(openMainHallSession(event, 1));
            // agenda_date is parsed as a plain LocalDate, which carries no time zone, and written
            // as a two-digit day, the full English month name and the year.
            String day = LocalDate.parse(field("202", "agenda_date")).format(DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH));
            assertEquals("Excited to attend Panel: Securing the hybrid cloud On " + day, shared.getStringExtra(Intent.EXTRA_TEXT));
            await("The server does not hear of it", () -> serverRow("analytics", "invitee_id", "1002", "viewable_type", "Agenda",
                    "viewable_id", "202", "action", "share") != null);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Taps the screen's share button, picks the app in the share list, and gives what it receives. */
    private Intent share(Fragment screen) {
        screen.getView().findViewById(R.id.share).performClick();
        GridView apps = ShadowDialog.getLatestDialog().findViewById(R.id.show_all_grid);
        // The dialog's grid must list exactly one app, the one registered before the test.
        assertEquals(1, apps.getAdapter().getCount());
        assertNotNull(withText(apps.getAdapter().getView(0, null, apps), "Share Target"));
        // A null view is enough here: the click reaches the grid's item click listener with
        // position 0.
        apps.performItemClick(null, 0, 0);
        return reach(ShareTarget.class).getIntent();
    }
}
