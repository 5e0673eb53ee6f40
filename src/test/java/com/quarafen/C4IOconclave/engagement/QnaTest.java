/*
 * Drives the Q&A feature through its screens for the demo user, who is signed in as sender 1001.
 * The first test posts two questions from the My Questions page of the paged Q&A screen. It then
 * follows the first question's receiver and approval on the server, waits for both to come back
 * approved into QNAsDB, and reopens the feature to find that question on the My Questions and All
 * Questions pages. The second test asks from a session's agenda page, where the speaker is filled
 * in for the user. The third test checks the messages shown when the text or the speaker is
 * missing.
 */
package com.quarafen.C4IOconclave.engagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMQNAFragment;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMQNAMyQuestions;
import com.quarafen.C4IOconclave.BCCMEvent.QNAFragmentAllQuestions;
import com.quarafen.C4IOconclave.BCCMEvent.QNAFragmentNew;
import com.quarafen.C4IOconclave.BCCMEvent.VPAgendaInfoFragment;
import com.quarafen.C4IOconclave.DataBase.QNAsDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Q&A: a question to a speaker or a panel, sent, approved and listed. */
public class QnaTest extends EngagementCase {

    @Test
    public void aQuestionToASpeakerIsSentAndListedOnceApproved() {
        // This event is opened from R.id.listView, while the other two tests use
        // R.id.listViewUpcoming.
        BCCMEventActivity event = demoAt(R.id.listView);
        // The "qnas" feature must open as the paged QNAFragmentNew, whose My Questions page is
        // then awaited.
        assertTrue(openFeature(event, "qnas") instanceof QNAFragmentNew);
        View mine = awaitPage(event, BCCMQNAMyQuestions.class).getView();
        ListView speakers = mine.findViewById(R.id.list);
        // The speaker list must have its rows before one is picked, or the click at position 2
        // would land on no row.
        loaded(speakers);
        type(mine, R.id.rate_text, "Which cloud should we start with?");
        // Opening the spinner and then clicking row 2 selects the third speaker, and the spinner's
        // text then shows that name.
        mine.findViewById(R.id.rlSpinner).performClick();
        speakers.performItemClick(null, 2, 0);
        assertEquals("Sara Lopez", text(mine, R.id.rlSpinner));
        mine.findViewById(R.id.post).performClick();

        assertEquals("Your Question has been received", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text));
        // This line casts adapter position 1 straight to QNAsDB, but questions() skips rows that
        // are not QNAsDB, so its indexes need not match adapter positions.
        QNAsDB listed = (QNAsDB) ((ListView) mine.findViewById(R.id.lvMyQuestions)).getAdapter().getItem(1);
        assertEquals("Which cloud should we start with?", listed.question);
        // Locally the new question stays "Pending" until the approved copy arrives from the
        // server.
        assertEquals("Pending", listed.status);
        assertEquals("Sara Lopez", listed.getPanelName);
        type(mine, R.id.rate_text, "And one for data?");
        mine.findViewById(R.id.rlSpinner).performClick();
        speakers.performItemClick(null, 1, 0);
        mine.findViewById(R.id.post).performClick();
        // Newest first: the second post is ahead of the first in the question texts, which
        // questions() collects with non-question rows dropped.
        assertEquals(Arrays.asList("And one for data?", "Which cloud should we start with?"),
                questions(mine, R.id.lvMyQuestions).subList(0, 2));
        // The speaker at row 2 is receiver 763 on the server record, and that record's status must
        // reach approved.
        awaitOnServer("qnas", "sender_id", "question", "Which cloud should we start with?", "receiver_id", "763", "status", "approved");
        // Two approved rows for sender 1001 means both posts, to rows 2 and 1, made the round
        // trip.
        assertTrue(host.runUntil(() -> QNAsDB.find(QNAsDB.class, "sender_id=? AND status=?", "1001", "approved").size() == 2, TIMEOUT));

        backToGrid(event);
        openFeature(event, "qnas");
        // Each poll looks up the page and its view again, because reopening the feature rebuilds
        // them.
        assertTrue(host.runUntil(() -> questions(awaitPage(event, BCCMQNAMyQuestions.class).getView(), R.id.lvMyQuestions)
                .contains("Which cloud should we start with?"), TIMEOUT));
        assertTrue(host.runUntil(() -> questions(awaitPage(event, QNAFragmentAllQuestions.class).getView(), R.id.lvAllQuestions)
                .contains("Which cloud should we start with?"), TIMEOUT));
    }

    @Test
    public void aQuestionFromASessionGoesToItsSpeakerOnAnEventWithoutTheQnaDisplay() {
        BCCMEventActivity event = demoAt(R.id.listViewUpcoming);
        // Session 211's agenda page holds the link that opens the ask screen.
        openSession(event, "211");
        awaitPage(event, VPAgendaInfoFragment.class).getView().findViewById(R.id.txt_ask_question).performClick();
        // The ask screen is awaited as a fragment of its own, not as a page of the Q&A pager.
        View ask = await(event, BCCMQNAFragment.class).getView();
        // The spinner is filled in with the session's speaker asynchronously, so it is polled, and
        // no speaker is picked by hand.
        assertTrue(host.runUntil(() -> text(ask, R.id.spinner).equals("Priya Nair"), TIMEOUT));
        type(ask, R.id.rate_text, "Is there a lab for beginners?");
        ask.findViewById(R.id.post).performClick();

        assertEquals("Your Question has been received", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text));
        // The stored question must name receiver 771 and event 12, the session's speaker and
        // event.
        awaitOnServer("qnas", "sender_id", "question", "Is there a lab for beginners?", "receiver_id", "771", "event_id", "12");
    }

    @Test
    public void aQuestionNeedsTextAndASpeaker() {
        BCCMEventActivity event = demoAt(R.id.listViewUpcoming);
        View ask = openFeature(event, "qnas").getView();
        // The speaker list is loaded first, so the speaker message below cannot come from an empty
        // list.
        loaded((ListView) ask.findViewById(R.id.list));

        ask.findViewById(R.id.post).performClick();
        assertEquals("Please enter your query", ShadowToast.getTextOfLatestToast());
        // Spaces alone count as no text and get the same message as an empty field.
        type(ask, R.id.rate_text, "   ");
        ask.findViewById(R.id.post).performClick();
        assertEquals("Please enter your query", ShadowToast.getTextOfLatestToast());
        type(ask, R.id.rate_text, "Any slides?");
        ask.findViewById(R.id.post).performClick();
        // Once the text is there, the missing speaker is what stops the post.
        assertEquals("Please select atleast 1 speaker", ShadowToast.getTextOfLatestToast());
        // None of the three refused posts left a Pending row behind.
        assertTrue(QNAsDB.find(QNAsDB.class, "status=?", "Pending").isEmpty());
    }

    /** The questions a Q&A list shows. */
    private static List<String> questions(View root, int listId) {
        List<String> out = new ArrayList<>();
        ListView list = root.findViewById(listId);
        // A list with no adapter yields an empty result instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof QNAsDB) {
                out.add(((QNAsDB) item).question);
            }
        }
        return out;
    }
}
