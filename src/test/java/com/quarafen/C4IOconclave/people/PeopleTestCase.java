package com.quarafen.C4IOconclave.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.quarafen.C4IOconclave.AppTestCase;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.R;

/** The demo user's way into event 11, and what the people screens' tests wait for. */
abstract class PeopleTestCase extends AppTestCase {

    /** The demo user (1001) logged in, in event 11's feature grid. */
    protected BCCMEventActivity demoInConclave() {
        // Login must answer "Success" before the event list's row is opened.
        reachEventList();
        assertEquals("Success", logIn("demo@c4io.example", "demo123"));
        return openEvent(R.id.listView);
    }

    /** Waits until the list of that id on the event's screen has rows, and gives it. */
    protected ListView filledList(BCCMEventActivity event, int id) {
        // A list counts as filled only when shown, adapted and holding at least one row. The view
        // is looked up again on return.
        assertTrue("No rows in the list", host.runUntil(() -> {
            ListView list = event.findViewById(id);
            return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }, TIMEOUT));
        return event.findViewById(id);
    }
}
