/*
 * Tests polls of the demo user's event reached three ways: the event's polls list, a session's
 * polls tab and a sponsor's card. Each test opens a poll, waits for the voting screen to show its
 * question, chooses through radio, check or rating views and submits. It then reads the
 * PollsDetail screen, where the user's chosen options carry an asterisk. A vote must appear at
 * once as a Pending UserPollDB row, then on the server's user_polls list; the first test also
 * checks local counts in PollDB before and after a sync. The last test checks the empty-choice
 * dialog and a vote made on a voting screen that stayed open while a sync renewed its poll.
 */
package com.quarafen.C4IOconclave.engagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.PollsAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.AgendaDetailsFragmentNew;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMPollsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMPollsVotingFragment;
import com.quarafen.C4IOconclave.BCCMEvent.Model.PollVM;
import com.quarafen.C4IOconclave.BCCMEvent.PollsDetail;
import com.quarafen.C4IOconclave.BCCMEvent.VPAgendaPollFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPSponsorFragment;
import com.quarafen.C4IOconclave.DataBase.PollDB;
import com.quarafen.C4IOconclave.DataBase.UserPollDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Polls: the event's, a session's and a sponsor's; a vote, its counts and the server's. */
public class PollsTest extends EngagementCase {

    @Test
    public void aVoteIsCountedHereSentAndCountedByTheServer() {
        BCCMEventActivity event = demoAt(R.id.listView);
        BCCMPollsFragment polls = (BCCMPollsFragment) openFeature(event, "polls");
        ListView list = polls.getView().findViewById(R.id.listView);
        PollsAdapter open = loaded(list);
        // Only one poll, 601, is listed as open here.
        assertEquals(1, open.getCount());
        PollVM poll = (PollVM) open.getItem(0);
        assertEquals("601", poll.pollId);
        assertFalse(poll.isAnswered);

        list.performItemClick(null, 0, 0);
        View voting = awaitVoting(event);
        // The second radio button is saved as the answer "option2".
        voting.findViewById(R.id.radio2).performClick();
        voting.findViewById(R.id.submit).performClick();
        assertEquals("option2", UserPollDB.find(UserPollDB.class, "poll_id=? AND status=?", "601", "Pending").get(0).answer);
        PollDB raised = PollDB.find(PollDB.class, "poll_id=?", "601").get(0);
        // Local counts already include this vote before any sync: 2 for option 2 out of a total of
        // 3.
        assertEquals(2, raised.option2count);
        assertEquals(3, raised.total);
        // Another user's (1003) vote for option 3 is added straight to the server's list. The next
        // sync should then give option 2 a count of 2, option 3 a count of 1 and a total of 3 + 1
        // = 4.
        JsonObject other = new JsonObject();
        other.addProperty("id", "3199");
        other.addProperty("poll_id", "601");
        other.addProperty("user_id", "1003");
        other.addProperty("answer", "option3");
        server.list("user_polls").add(other);

        // The asterisk marks the option the demo user picked.
        assertEquals("AI *", text(await(event, PollsDetail.class).getView(), R.id.option2));
        awaitOnServer("user_polls", "user_id", "poll_id", "601", "answer", "option2");
        assertTrue("The server's counts are not back", host.runUntil(() -> {
            PollDB counted = PollDB.find(PollDB.class, "poll_id=?", "601").get(0);
            return counted.option2count == 2 && counted.option3count == 1 && counted.total == 4;
        }, TIMEOUT));

        // The vote must be back from the server, no longer Pending, before the list is reopened,
        // or the poll would not show as answered.
        awaitBack(UserPollDB.class, "poll_id=?", "601");
        // One pop of the back stack is expected to land on the polls list.
        event.getFragmentManager().popBackStackImmediate();
        PollsAdapter again = loaded(((ListView) await(event, BCCMPollsFragment.class).getView().findViewById(R.id.listView)));
        assertTrue(((PollVM) again.getItem(0)).isAnswered);
    }

    @Test
    public void aSessionsPollIsAnsweredFromItsPollsTab() {
        BCCMEventActivity event = demoAt(R.id.listView);
        // Session 202's detail is reached through the agenda, as a tap on its day's list would.
        openSession(event, "202");
        ViewPager tabs = await(event, AgendaDetailsFragmentNew.class).getView().findViewById(R.id.pager_Category);
        assertTrue(host.runUntil(() -> tabs.getAdapter() != null, TIMEOUT));
        // The polls tab is the pager's last tab.
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1);
        // The tab's pages are support fragments, so the wait goes through awaitPage rather than
        // await.
        ListView list = awaitPage(event, VPAgendaPollFragment.class).getView().findViewById(R.id.listView);
        assertEquals("602", ((PollVM) loaded(list).getItem(0)).pollId);

        list.performItemClick(null, 0, 0);
        View voting = awaitVoting(event);
        // Ticking the first and third boxes gives the answer "option1,option3", comma-joined in
        // option order.
        voting.findViewById(R.id.checkid1).performClick();
        voting.findViewById(R.id.checkid3).performClick();
        voting.findViewById(R.id.submit).performClick();

        View detail = await(event, PollsDetail.class).getView();
        assertEquals("AWS *", text(detail, R.id.option1));
        assertEquals("Google Cloud *", text(detail, R.id.option3));
        awaitOnServer("user_polls", "user_id", "poll_id", "602", "answer", "option1,option3");
    }

    @Test
    public void aSponsorsPollIsRatedFromItsCard() {
        BCCMEventActivity event = demoAt(R.id.listView);
        openFeature(event, "sponsors");
        // Cards are built through each sponsor page's adapter, and the search retries until the
        // Helix Cloud card shows its poll link. The result of performClick is returned, so only a
        // handled click ends the wait.
        assertTrue("No poll link on the sponsor's card", host.runUntil(() -> {
            for (android.support.v4.app.Fragment page : event.getSupportFragmentManager().getFragments()) {
                ListView cards = page instanceof VPSponsorFragment && page.getView() != null
                        ? page.getView().findViewById(R.id.listView) : null;
                for (int i = 0; cards != null && cards.getAdapter() != null && i < cards.getAdapter().getCount(); i++) {
                    View card = cards.getAdapter().getView(i, null, cards);
                    View link = card.findViewById(R.id.txt_view_poll);
                    if (text(card, R.id.txt_companyname).equals("Helix Cloud") && link.getVisibility() == View.VISIBLE) {
                        return link.performClick();
                    }
                }
            }
            return false;
        }, TIMEOUT));
        ListView list = await(event, BCCMPollsFragment.class).getView().findViewById(R.id.listView);
        // The sponsor's poll is 603, shown through the same polls list screen as the event's
        // polls.
        assertEquals("603", ((PollVM) loaded(list).getItem(0)).pollId);

        list.performItemClick(null, 0, 0);
        View voting = awaitVoting(event);
        // Tapping the fourth rating is saved as the answer "4", which the detail shows as "4*"
        // with an average rating of 4.
        voting.findViewById(R.id.text_rate4).performClick();
        voting.findViewById(R.id.submit).performClick();

        View detail = await(event, PollsDetail.class).getView();
        assertEquals("4*", text(detail, R.id.option4));
        assertEquals("Average Rating: 4", text(detail, R.id.avgrating1));
        awaitOnServer("user_polls", "user_id", "poll_id", "603", "answer", "4");
    }

    @Test
    public void aVoteNeedsAChoiceAndCountsAfterTheSyncHasRenewedThePoll() {
        BCCMEventActivity event = demoAt(R.id.listView);
        ListView list = openFeature(event, "polls").getView().findViewById(R.id.listView);
        loaded(list);
        list.performItemClick(null, 0, 0);
        View voting = awaitVoting(event);
        // Submitting with nothing chosen shows an alert dialog instead of saving.
        voting.findViewById(R.id.submit).performClick();
        assertEquals("Please Select an Answer first!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                cn.pedant.SweetAlert.R.id.content_text));
        // The refused submit leaves no vote row for the demo user.
        assertTrue(UserPollDB.find(UserPollDB.class, "user_id=?", "1001").isEmpty());

        // The poll's question is changed on the server, so the next sync renews poll 601 locally.
        for (JsonElement e : server.list("polls")) {
            if (e.getAsJsonObject().get("id").getAsString().equals("601")) {
                e.getAsJsonObject().addProperty("question", "Which topic matters most to you now?");
            }
        }
        // The doubled timeout leaves room for a full sync to rewrite the stored question.
        assertTrue(host.runUntil(() -> PollDB.find(PollDB.class, "poll_id=?", "601").get(0).question.endsWith("now?"), 2 * TIMEOUT));
        // The same voting view, opened before the sync, is used to vote.
        voting.findViewById(R.id.radio1).performClick();
        voting.findViewById(R.id.submit).performClick();
        assertEquals("option1", UserPollDB.find(UserPollDB.class, "poll_id=? AND status=?", "601", "Pending").get(0).answer);
        assertEquals("Cloud *", text(await(event, PollsDetail.class).getView(), R.id.option1));
    }

    private View awaitVoting(BCCMEventActivity event) {
        // A non-empty question shows that the poll has been bound to the voting screen before any
        // option is clicked.
        assertTrue(host.runUntil(() -> shown(event) instanceof BCCMPollsVotingFragment && shown(event).getView() != null
                && text(shown(event).getView(), R.id.qustion).length() > 0, TIMEOUT));
        return shown(event).getView();
    }
}
