/*
 * Checks the agenda area end to end for one logged-in attendee. It covers the day tabs and
 * foldable tracks, a session's detail tabs and its document, and adding and removing a session in
 * My Agenda with the server and sync round trip. It also covers exporting sessions to the phone's
 * calendar with and without permission, and opening the indoor map for a session's room. Expected
 * texts are often read from the server's own rows through field and serverRow, so the assertions
 * follow the test data instead of repeating it. Helpers such as enter, openAgenda, day, page,
 * screen, expand and await are inherited from AgendaAreaTestCase.
 */
package com.quarafen.C4IOconclave.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quarafen.C4IOconclave.BCCMEvent.AgendaBCCMFragment;
import com.quarafen.C4IOconclave.BCCMEvent.AgendaDetailsFragmentNew;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.EkitWebviewDetail;
import com.quarafen.C4IOconclave.BCCMEvent.Meridian.MainActivity;
import com.quarafen.C4IOconclave.BCCMEvent.VPAgendaInfoFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPAgenda_Speaker_Fragment;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The agenda: its days and tracks, a session's detail, My Agenda, the phone's calendar and directions. */
public class AgendaTest extends AgendaAreaTestCase {

    @Test
    public void theDaysAreTabsAndATrackExpandsAndFolds() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        AgendaBCCMFragment agenda = openAgenda(event);

        // One tab per day, labelled with the formatted start dates of sessions 201 and 205; text
        // joins the labels with newlines.
        assertEquals(field("201", "formatted_start_date_listing") + "\n" + field("205", "formatted_start_date_listing") + "\n",
                text(agenda.getView().findViewById(R.id.tabs)));
        // Waits for the list of that date to show three rows: one session row followed by two
        // track headings.
        ListView day = day(event, field("201", "agenda_date"), 3);
        assertTrue(text(day.getChildAt(0)).contains("Lunch and networking"));
        assertEquals("Main Hall\n", text(day.getChildAt(1)));
        assertEquals("Workshop Room\n", text(day.getChildAt(2)));

        // Clicking the Main Hall heading lists its sessions, and a second click folds it back to
        // the bare heading.
        day.getChildAt(1).findViewById(R.id.rel).performClick();
        await("The track does not expand", () -> text(day.getChildAt(1)).contains("Panel: Securing the hybrid cloud"));
        assertTrue(text(day.getChildAt(1)).contains("Opening keynote: The connected enterprise"));
        day.getChildAt(1).findViewById(R.id.rel).performClick();
        await("The track does not fold", () -> text(day.getChildAt(1)).equals("Main Hall\n"));
    }

    @Test
    public void aSessionShowsItsInformationSpeakersRatingAndPollTabs() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        AgendaDetailsFragmentNew detail = openMainHallSession(event, 1);

        assertEquals("Panel: Securing the hybrid cloud", ((TextView) detail.getView().findViewById(R.id.agenda_title)).getText().toString());
        assertEquals("Information\nSpeakers\nRating\nPolls\n", text(detail.getView().findViewById(R.id.tabs)));
        // The filter accepts any fragment of the class, so the first detail page of that type is
        // used.
        VPAgendaInfoFragment info = page(event, VPAgendaInfoFragment.class, f -> true);
        await("The description is not shown", () -> text(info.getView()).contains("Practical controls for workloads that span clouds."));
        VPAgenda_Speaker_Fragment speakers = page(event, VPAgenda_Speaker_Fragment.class, f -> true);
        await("The speakers are not shown", () -> text(speakers.getView()).contains("James Carter") && text(speakers.getView()).contains("Sara Lopez"));
    }

    @Test
    public void aSessionsOneDocumentOpensAndItsViewNamesItOnTheServer() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        openMainHallSession(event, 0);
        VPAgendaInfoFragment info = page(event, VPAgendaInfoFragment.class, f -> true);

        // Opening the session's document must also create an analytics row of type E-Kit on the
        // server.
        info.getView().findViewById(R.id.txt_view_presentation).performClick();
        EkitWebviewDetail document = screen(event, EkitWebviewDetail.class);
        assertEquals("Keynote slides", ((TextView) document.getView().findViewById(R.id.pdfname)).getText().toString());
        await("The view is not sent", () -> serverRow("analytics", "viewable_type", "E-Kit", "viewable_id", "841") != null);
    }

    @Test
    public void aSessionAddedToMyAgendaReachesTheServerAndTakenOffLeavesIt() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        AgendaBCCMFragment agenda = openAgenda(event);
        ListView day = day(event, field("204", "agenda_date"), 3);

        // Adding a session shows a toast, puts a favourites row on the server, and after the next
        // sync leaves a local row whose favorite_id is set.
        day.getChildAt(0).findViewById(R.id.img_addAgenda).performClick();
        assertEquals("Session added to My Agenda", ShadowToast.getTextOfLatestToast());
        await("The server does not keep it", () -> serverRow("favorites", "invitee_id", "1002", "favoritable_type", "Agenda", "favoritable_id", "204") != null);
        await("The sync does not bring it back", () -> !UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_id=? AND favorite_id IS NOT NULL", "204").isEmpty());

        // txtShowAgenda switches to My Agenda, where only the added session is listed for that
        // date. Removing it deletes the server row, and the full day then returns with three rows.
        agenda.getView().findViewById(R.id.txtShowAgenda).performClick();
        ListView mine = day(event, field("204", "agenda_date"), 1);
        assertEquals("My Agenda", ((TextView) agenda.getView().findViewById(R.id.agenda_text)).getText().toString());
        assertTrue(text(mine.getChildAt(0)).contains("Lunch and networking"));
        mine.getChildAt(0).findViewById(R.id.img_addAgenda).performClick();
        assertEquals("Session removed from My Agenda", ShadowToast.getTextOfLatestToast());
        await("The server keeps it", () -> serverRow("favorites", "invitee_id", "1002", "favoritable_type", "Agenda") == null);
        day(event, field("204", "agenda_date"), 3);
    }

    @Test
    public void theAgendaGoesIntoThePhonesCalendarAtItsTimes() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed and restored in finally so other tests keep theirs. DTSTART
        // must still equal the UTC instant of start_agenda_time, so the check does not depend on
        // the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
            AgendaBCCMFragment agenda = openAgenda(event);
            day(event, field("201", "agenda_date"), 3);

            agenda.getView().findViewById(R.id.calenderIcon).performClick();
            List<String> added = new ArrayList<>();
            // Matches each calendar insert to its server session by title and compares its start
            // in milliseconds with the parsed ISO instant.
            for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
                if (insert.getUri().equals(CalendarContract.Events.CONTENT_URI)) {
                    JsonObject session = serverRow("agenda", "title", insert.getContentValues().getAsString(CalendarContract.Events.TITLE));
                    assertEquals(Instant.parse(session.get("start_agenda_time").getAsString()).toEpochMilli(),
                            (long) insert.getContentValues().getAsLong(CalendarContract.Events.DTSTART));
                    added.add(session.get("id").getAsString());
                }
            }
            // All six sessions are added in id order, event 11 is recorded as exported, and the
            // server receives an analytics action.
            assertEquals("[201, 202, 203, 204, 205, 206]", added.toString());
            assertEquals("11", new SessionManager(app).getAgendaEventsInCalender());
            await("The server does not hear of it", () -> serverRow("analytics", "invitee_id", "1002", "action", "Add To Calender") != null);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aSessionWithoutASpeakerNameGoesIntoTheCalendarToo() {
        // Calls the static addEvent with a null speaker name, which must still produce exactly one
        // insert.
        AgendaBCCMFragment.addEvent(app, "2026-12-20T07:00:00.000Z", "2026-12-20T08:00:00.000Z", "Lunch and networking", null);
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void withoutTheCalendarPermissionTheUserIsTold() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        AgendaBCCMFragment agenda = openAgenda(event);
        // Denying the permission after the agenda has opened makes the tap start a permission
        // request. The test answers that request with a denial, and host.step lets the app handle
        // the result.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALENDAR);

        agenda.getView().findViewById(R.id.calenderIcon).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_CALENDAR})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(event).receiveResult(request, Activity.RESULT_OK, answer);
        host.step();

        // The denial dialog shows calenderPermissionDenied, nothing is inserted into the calendar,
        // and no event is recorded as exported.
        View message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.calenderPermissionDenied), ((TextView) message).getText().toString());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals("", new SessionManager(app).getAgendaEventsInCalender());
    }

    @Test
    public void directionsToASessionsRoomOpenTheEventsIndoorMap() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        openAgenda(event);
        // Expands track 1, the Main Hall, and returns its session list.
        ListView track = expand(day(event, field("201", "agenda_date"), 3), 1);

        // The map icon opens the indoor-map MainActivity with the room name as its LOCATION extra.
        // The map container must then name the app and map ids from the server's maps row for
        // event 11.
        track.getChildAt(0).findViewById(R.id.img_showMap).performClick();
        MainActivity map = reach(MainActivity.class);
        assertEquals("Main Hall", map.getIntent().getStringExtra("LOCATION"));
        JsonObject indoor = serverRow("maps", "event_id", "11");
        await("The map is not shown", () -> text(map.findViewById(R.id.container)).contains(
                "Map " + indoor.get("app_id").getAsString() + "/" + indoor.get("map_id").getAsString()));
    }
}
