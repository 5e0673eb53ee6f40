/*
 * Checks the my-travel feature for two accounts. The demo user sees a travel comment and a list of
 * documents, and tapping a document sends a VIEW intent for its URL. A second account, logged in
 * after reaching the event list, gets the no-travel message instead.
 */
package com.quarafen.C4IOconclave.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.MyTravelFragment;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;

import java.util.Arrays;

/** My travel: the user's travel from login, with its attached documents. */
public class MyTravelTest extends ContentTestCase {

    @Test
    public void myTravelShowsTheUsersTravelAndOpensItsDocuments() {
        BCCMEventActivity event = demoAtConclave();
        MyTravelFragment travel = (MyTravelFragment) openFeature(event, "my_travels");
        ListView documents = travel.getView().findViewById(R.id.listView);
        assertTrue(host.runUntil(() -> documents.getAdapter() != null, TIMEOUT));

        // comment_box shows the user's travel text as loaded for that user.
        assertEquals("Flight AI 602 lands at 08:10. Hotel pickup at 09:00.",
                ((TextView) travel.getView().findViewById(R.id.comment_box)).getText().toString());
        assertEquals(Arrays.asList("Flight ticket", "Hotel voucher"), texts(documents, R.id.question));
        tap(documents, R.id.question, "Hotel voucher");
        // Documents open outside the app: the intent is ACTION_VIEW with the document's server URL
        // as data.
        Intent open = outside();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://localhost:8089/docs/hotel-voucher.pdf", open.getData().toString());
    }

    @Test
    public void aUserWithoutTravelIsToldSo() {
        reachEventList();
        // Logging in happens after the event list is reached, and logIn returns the result
        // message, "Success" here.
        assertEquals("Success", logIn("ravi@c4io.example", "ravi123"));
        BCCMEventActivity event = openEvent(R.id.listView);
        MyTravelFragment travel = (MyTravelFragment) openFeature(event, "my_travels");
        TextView none = travel.getView().findViewById(R.id.default_text);

        // default_text becomes visible only after the empty result arrives, so the test waits for
        // it to be visible before reading it.
        assertTrue(host.runUntil(() -> none.getVisibility() == android.view.View.VISIBLE, TIMEOUT));
        assertEquals("No My Travel available", none.getText().toString());
    }
}
