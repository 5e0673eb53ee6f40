/*
 * Checks the three custom-page features of event 11. custom_page1s opens in a web view inside the
 * app, at the page address with the user's invitee id appended. custom_page2s starts a view intent
 * for the browser with the same kind of address and then shows the feature grid again.
 * custom_page3s loads the page's HTML directly into the web view.
 */
package com.quarafen.C4IOconclave.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMOptionsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.WebviewFragment;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;

/** Custom pages: opened in the app, in the browser, or as their HTML, as each page's open_with says. */
public class CustomPagesTest extends ContentTestCase {

    @Test
    public void anInAppPageLoadsItsAddressWithTheUsersId() {
        BCCMEventActivity event = demoAtConclave();
        WebviewFragment page = (WebviewFragment) openFeature(event, "custom_page1s");

        assertEquals("Travel Desk", ((TextView) page.getView().findViewById(R.id.title_text)).getText().toString());
        // The loaded address ends with invitee_id=1001, demo's id, added as a query parameter.
        assertEquals("http://localhost:8089/pages/travel-desk?invitee_id=1001",
                shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aBrowserPageIsHandedToTheBrowserAndTheGridShowsAgain() {
        BCCMEventActivity event = demoAtConclave();
        tapFeature(event, "custom_page2s");

        // outside idles the main looper and then takes the next started activity's intent, which
        // here is the browser's view intent.
        Intent browser = outside();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8089/pages/partner-offers?invitee_id=1001", browser.getData().toString());
        // After the hand-off, the options fragment must be the screen shown again.
        assertTrue(host.runUntil(() -> shown(event) instanceof BCCMOptionsFragment, TIMEOUT));
    }

    @Test
    public void aBuiltPageShowsItsHtml() {
        // Unlike the other two tests, this one opens the event without calling reachEventList or
        // logging in first.
        BCCMEventActivity event = openEvent(R.id.listView);
        WebviewFragment page = (WebviewFragment) openFeature(event, "custom_page3s");

        // Only a fragment of the HTML passed to loadDataWithBaseURL is matched.
        String html = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h2>Code of conduct</h2><p>Be kind, be curious, respect every attendee.</p>"));
    }
}
