/*
 * Drives the e-kit feature of the demo event through its screens and checks what they show and
 * what reaches the test server. Each test opens the feature from the event grid and waits through
 * list until rows are bound. It then taps rows by their text and waits for the next fragment to be
 * shown. The first test checks the viewer URL and the analytics a view sends, the second walks
 * folder, subfolder and document, and the third turns the network off before opening so the stored
 * list is used.
 */
package com.quarafen.C4IOconclave.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.EkitDetail;
import com.quarafen.C4IOconclave.BCCMEvent.EkitSubfolderFragment;
import com.quarafen.C4IOconclave.BCCMEvent.EkitWebviewDetail;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;

import java.util.Arrays;

/** The e-kit: online from getekits, offline from its stored copy; folders, documents, views. */
public class EkitTest extends ContentTestCase {

    @Test
    public void aDocumentOfTheEkitOpensAndItsViewIsCountedOnce() {
        BCCMEventActivity event = demoAtConclave();
        ListView kit = list(openFeature(event, "e_kits"), R.id.listView);
        // Rows are read by their R.id.question text, and the order asserted is the order the list
        // binds them in.
        assertEquals(Arrays.asList("Session slides", "Sponsor brochures", "Venue map", "Event guide"), texts(kit, R.id.question));

        tap(kit, R.id.question, "Event guide");
        // Opening a document is asynchronous, so the test polls until the shown fragment is the
        // web viewer; runUntil returning false fails the assertion on timeout.
        assertTrue(host.runUntil(() -> shown(event) instanceof EkitWebviewDetail, TIMEOUT));
        assertEquals("Event guide", ((TextView) shown(event).getView().findViewById(R.id.pdfname)).getText().toString());
        // The document is loaded through the embedded gview viewer with the server's document URL
        // appended, so the whole string the WebView last loaded is compared.
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://localhost:8089/docs/event-guide.pdf",
                shadowOf((WebView) shown(event).getView().findViewById(R.id.webView1)).getLastLoadedUrl());
        // Both must hold at once: the E-Kit analytics row for id 845 is on the server and no local
        // AnalyticDB row for it is left.
        assertTrue(host.runUntil(() -> serverHas("analytics", "viewable_type", "E-Kit", "viewable_id", "845")
                && AnalyticDB.find(AnalyticDB.class, "viewableid=?", "845").isEmpty(), TIMEOUT));

        // Popping the back stack returns to the kit list, which is looked up again from the shown
        // fragment instead of reusing the old ListView.
        event.getFragmentManager().popBackStackImmediate();
        tap(list(shown(event), R.id.listView), R.id.question, "Event guide");
        assertTrue(host.runUntil(() -> shown(event) instanceof EkitWebviewDetail, TIMEOUT));
        // After the same document is opened a second time, there is still no local analytics row
        // for 845.
        assertEquals(0, AnalyticDB.find(AnalyticDB.class, "viewableid=?", "845").size());
    }

    @Test
    public void aFolderOpensItsSubfoldersAndTheirDocuments() {
        BCCMEventActivity event = demoAtConclave();
        tap(list(openFeature(event, "e_kits"), R.id.listView), R.id.question, "Session slides");
        assertTrue(host.runUntil(() -> shown(event) instanceof EkitSubfolderFragment, TIMEOUT));
        ListView days = list(shown(event), R.id.listView);
        // The subfolders come back as Day 2 before Day 1.
        assertEquals(Arrays.asList("Day 2", "Day 1"), texts(days, R.id.question));

        tap(days, R.id.question, "Day 2");
        // A subfolder opens EkitDetail, the list of its documents, rather than another subfolder
        // screen.
        assertTrue(host.runUntil(() -> shown(event) instanceof EkitDetail, TIMEOUT));
        ListView slides = list(shown(event), R.id.listView);
        assertEquals(Arrays.asList("AI in operations slides"), texts(slides, R.id.question));
        tap(slides, R.id.question, "AI in operations slides");
        assertTrue(host.runUntil(() -> shown(event) instanceof EkitWebviewDetail, TIMEOUT));
        assertEquals("AI in operations slides", ((TextView) shown(event).getView().findViewById(R.id.pdfname)).getText().toString());
    }

    @Test
    public void offlineTheEkitComesFromItsStoredCopy() {
        BCCMEventActivity event = demoAtConclave();
        // A null active network makes the app see no connection, so the kit is bound to
        // R.id.listViewDB instead of R.id.listView.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ListView kit = list(openFeature(event, "e_kits"), R.id.listViewDB);
        assertEquals(Arrays.asList("Session slides", "Sponsor brochures", "Venue map", "Event guide"), texts(kit, R.id.question));
        tap(kit, R.id.question, "Sponsor brochures");
        assertTrue(host.runUntil(() -> shown(event) instanceof EkitDetail, TIMEOUT));
        ListView brochures = list(shown(event), R.id.listView);
        assertEquals(Arrays.asList("Helix Cloud brochure"), texts(brochures, R.id.question));

        tap(brochures, R.id.question, "Helix Cloud brochure");
        assertTrue(host.runUntil(() -> shown(event) instanceof EkitWebviewDetail, TIMEOUT));
        // Offline, the viewer shows the internet message in default_text instead of loading the
        // document.
        assertEquals(app.getString(R.string.internet_message),
                ((TextView) shown(event).getView().findViewById(R.id.default_text)).getText().toString());
    }

    /** The list of that id on the screen, once it has its rows. */
    private ListView list(Fragment screen, int id) {
        ListView list = screen.getView().findViewById(id);
        // The adapter must be set and hold at least one row, so callers reading texts never see an
        // empty list; a timeout fails the test here.
        assertTrue(host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, TIMEOUT));
        return list;
    }
}
