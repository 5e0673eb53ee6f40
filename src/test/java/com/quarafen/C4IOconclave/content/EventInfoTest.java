/*
 * Checks the event's information pages by opening each feature from the event grid and reading the
 * bound rows by view id. The award test taps an award and reads its winners and description from
 * AwardDetail, and the FAQ test reads the question, number and answer columns. The contacts test
 * clicks a row's phone and email views and inspects the intents sent out. The about test registers
 * a share target with the package manager, picks it from the app's share sheet, and waits for the
 * started activity and the share analytics on the server.
 */
package com.quarafen.C4IOconclave.content;

import static org.junit.Assert.assertEquals;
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

import com.quarafen.C4IOconclave.BCCMEvent.AboutBCCMFragment;
import com.quarafen.C4IOconclave.BCCMEvent.AwardDetail;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The event's own pages: awards and their winners, FAQ, contacts, and about with its share. */
public class EventInfoTest extends ContentTestCase {

    @Test
    public void anAwardShowsItsWinnersInOrder() {
        BCCMEventActivity event = openEvent(R.id.listView);
        ListView awards = openFeature(event, "awards").getView().findViewById(R.id.listView);
        // This waits only for the adapter to be set, not for a row count.
        assertTrue(host.runUntil(() -> awards.getAdapter() != null, TIMEOUT));
        // Awards are read through their R.id.notes text.
        assertEquals(Arrays.asList("Innovation of the Year", "CIO of the Year"), texts(awards, R.id.notes));

        tap(awards, R.id.notes, "Innovation of the Year");

        assertTrue(host.runUntil(() -> shown(event) instanceof AwardDetail, TIMEOUT));
        ListView winners = shown(event).getView().findViewById(R.id.listView);
        assertTrue(host.runUntil(() -> winners.getAdapter() != null, TIMEOUT));
        // Each winner reads as company, dash, product, in the order asserted.
        assertEquals(Arrays.asList("DataForge - Stream Studio", "Helix Cloud - Edge Suite"), texts(winners, R.id.notes));
        assertEquals("For the most useful new product.", ((TextView) shown(event).getView().findViewById(R.id.descr_Text)).getText().toString());
    }

    @Test
    public void theFaqListsTheEventsQuestionsWithTheirAnswers() {
        BCCMEventActivity event = openEvent(R.id.listView);
        ListView faqs = openFeature(event, "faqs").getView().findViewById(R.id.listView);
        assertTrue(host.runUntil(() -> faqs.getAdapter() != null, TIMEOUT));

        assertEquals(Arrays.asList("Where do I collect my badge?", "Is there Wi-Fi at the venue?"), texts(faqs, R.id.question));
        // R.id.qustiontxt holds each row's numbering label, "Q1." and "Q2.".
        assertEquals(Arrays.asList("Q1.", "Q2."), texts(faqs, R.id.qustiontxt));
        // Only the first answer is checked.
        assertEquals("At the registration desk in the main foyer.", texts(faqs, R.id.answer).get(0));
    }

    @Test
    public void aContactIsCalledAndEmailed() {
        BCCMEventActivity event = openEvent(R.id.listView);
        ListView contacts = openFeature(event, "contacts").getView().findViewById(R.id.contactsList);
        assertTrue(host.runUntil(() -> contacts.getAdapter() != null, TIMEOUT));
        View desk = row(contacts, R.id.name, "Event Help Desk");

        desk.findViewById(R.id.mobile).performClick();
        // The phone view sends an intent whose data is the tel: URI of the contact's number.
        assertEquals("tel:+91 98200 20001", outside().getData().toString());

        desk.findViewById(R.id.email).performClick();
        // The email view sends a chooser, and the mail intent it wraps is read from EXTRA_INTENT;
        // the address is the first entry of EXTRA_EMAIL.
        Intent mail = outside().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@c4io.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void aboutShowsTheEventAndSharesItThroughTheChosenApp() {
        BCCMEventActivity event = demoAtConclave();
        AboutBCCMFragment about = (AboutBCCMFragment) openFeature(event, "abouts");
        TextView description = about.getView().findViewById(R.id.about_discription);
        // The description is filled in after loading, so the test waits for non-empty text before
        // comparing.
        assertTrue(host.runUntil(() -> description.getText().length() > 0, TIMEOUT));
        assertEquals("Two days of keynotes, panels and workshops for technology leaders.", description.getText().toString());
        assertEquals("Jio World Convention Centre, Bandra Kurla Complex, Mumbai",
                ((TextView) about.getView().findViewById(R.id.about_venue)).getText().toString());

        // A ResolveInfo built by hand with package, activity class and label is registered for
        // ACTION_SEND of image/jpeg, so the share sheet can list it; the test then assumes it is
        // grid item 0.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.ShareActivity";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        chat.activityInfo.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), chat);
        about.getView().findViewById(R.id.share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView apps = sheet.findViewById(R.id.show_all_grid);
        // A null view with position 0 and id 0 picks the first app in the grid.
        apps.performItemClick(null, 0, 0);

        Intent shared = null;
        // The share intent starts asynchronously, so the loop idles the main looper and polls the
        // started activities until one appears or TIMEOUT passes. If none appears, shared stays
        // null and the next line throws.
        for (long end = System.currentTimeMillis() + TIMEOUT; shared == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            shared = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.example.chat.ShareActivity", shared.getComponent().getClassName());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Two days of keynotes"));
        // Sharing also posts an About analytics row with action share for invitee 1001.
        assertTrue(host.runUntil(() -> serverHas("analytics", "viewable_type", "About", "action", "share", "invitee_id", "1001"), TIMEOUT));
    }
}
