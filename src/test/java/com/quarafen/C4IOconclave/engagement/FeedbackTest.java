/*
 * Tests the feedback forms of the demo user's event: answering questions, the required-question
 * check, the thanks screen, and what reaches the server and comes back. Each test reaches an event
 * through demoAt, opens the feedbacks feature, fills question rows through views built by the
 * list's adapter, and presses submit. Right after submit, answers must sit in UserFeedbacksDB as
 * Pending rows. They are then awaited on the server with awaitOnServer and back locally with
 * awaitBack. Reopening the feature after backToGrid checks that an answered form now leads to the
 * already-submitted message.
 */
package com.quarafen.C4IOconclave.engagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarafen.C4IOconclave.APIModel.FeedbackForm;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMFeedbackFragment;
import com.quarafen.C4IOconclave.BCCMEvent.FeedBackReceivedFragment;
import com.quarafen.C4IOconclave.DataBase.UserFeedbacksDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Feedback: a form's answers saved, sent and thanked for. */
public class FeedbackTest extends EngagementCase {

    @Test
    public void aFormsAnswersAreSentAndThanked() {
        // The event comes from the event list's grid with id listView; the lone-form test uses
        // listViewUpcoming instead.
        BCCMEventActivity event = demoAt(R.id.listView);
        ListView questions = openForm(event, 0);
        assertEquals("Session feedback", text(shown(event).getView(), R.id.notes_text));
        ((ViewGroup) row(questions, 0).findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        ViewGroup boxes = row(questions, 1).findViewById(R.id.checkboxLay);
        // The first and third boxes are ticked, and the server later holds them joined by a comma
        // in box order as "Main Hall,Networking".
        boxes.getChildAt(0).performClick();
        boxes.getChildAt(2).performClick();
        // The second question takes both ticked boxes and free text, stored together in one row.
        type(row(questions, 1), R.id.descriptionText, "Loved the demos");
        type(row(questions, 2), R.id.descriptionText, "More coffee breaks");
        shown(event).getView().findViewById(R.id.submit).performClick();
        // One Pending row per answered question gives three, all saved before any sync.
        assertEquals(3, UserFeedbacksDB.find(UserFeedbacksDB.class, "user_id=? AND status=?", "1001", "Pending").size());

        View thanks = await(event, FeedBackReceivedFragment.class).getView();
        assertEquals("Thank you for your feedback!", text(thanks, R.id.tvMessage));
        // The second radio button of the first question reaches the server as the answer "Good".
        awaitOnServer("user_feedbacks", "user_id", "feedback_id", "721", "answer", "Good");
        awaitOnServer("user_feedbacks", "user_id", "feedback_id", "722", "answer", "Main Hall,Networking",
                "description", "Loved the demos");
        awaitOnServer("user_feedbacks", "user_id", "feedback_id", "723", "description", "More coffee breaks");
        // Besides the answers, the server keeps a record per user and form for form 701.
        awaitOnServer("all_feedback_forms_last_updated_at", "invitee_id", "feedback_form_id", "701");
        // Waiting for the synced copy before leaving lets the reopened list mark the form as
        // answered.
        awaitBack(UserFeedbacksDB.class, "form_id=?", "701");

        backToGrid(event);
        ListView forms = openFeature(event, "feedbacks").getView().findViewById(R.id.listView);
        FeedbackForm form = (FeedbackForm) loaded(forms).getItem(0);
        assertEquals("Session feedback", form.title);
        assertTrue(form.isAnswered);
        // Only the form that was submitted is marked; the second form stays unanswered.
        assertFalse(((FeedbackForm) forms.getAdapter().getItem(1)).isAnswered);
        forms.performItemClick(null, 0, 0);
        // Tapping an answered form skips its questions and shows a different message on the same
        // thanks screen.
        assertEquals("Thank you. You have already submitted your feedback.",
                text(await(event, FeedBackReceivedFragment.class).getView(), R.id.tvMessage));
    }

    @Test
    public void aRequiredQuestionMustBeAnsweredAndItsAnswerIsKept() {
        BCCMEventActivity event = demoAt(R.id.listView);
        ListView questions = openForm(event, 0);
        // Only the third question is answered, which leaves the required first one empty.
        type(row(questions, 2), R.id.descriptionText, "More coffee breaks");
        shown(event).getView().findViewById(R.id.submit).performClick();
        assertEquals("Please answer all required questions marked with an *", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(event) instanceof BCCMFeedbackFragment);
        // A refused submit saves nothing, not even Pending rows.
        assertTrue(UserFeedbacksDB.find(UserFeedbacksDB.class, "user_id=?", "1001").isEmpty());

        backToGrid(event);
        questions = openForm(event, 1);
        // The trailing asterisk marks the question as required.
        assertEquals("1. Would you attend next year? *", text(row(questions, 0), R.id.question));
        ((ViewGroup) row(questions, 0).findViewById(R.id.radioGroup)).getChildAt(0).performClick();
        shown(event).getView().findViewById(R.id.submit).performClick();
        // The first radio button of question 724 is saved with the answer "Yes".
        assertEquals("Yes", UserFeedbacksDB.find(UserFeedbacksDB.class, "feedback_id=?", "724").get(0).answer);
        // Each form can carry its own thanks text, as this second form does.
        assertEquals("Thanks, see you next year!", text(await(event, FeedBackReceivedFragment.class).getView(), R.id.tvMessage));
    }

    @Test
    public void aLoneFormOpensAtOnceAndThanksOnceAnswered() {
        // At this event the feedbacks feature opens its only form at once, without a list.
        BCCMEventActivity event = demoAt(R.id.listViewUpcoming);
        openFeature(event, "feedbacks");
        ListView questions = await(event, BCCMFeedbackFragment.class).getView().findViewById(R.id.listView);
        // Rows can be built only once the questions' adapter exists.
        loaded(questions);
        ((ViewGroup) row(questions, 0).findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        shown(event).getView().findViewById(R.id.submit).performClick();
        assertEquals("Thank you for your feedback!", text(await(event, FeedBackReceivedFragment.class).getView(), R.id.tvMessage));
        awaitOnServer("user_feedbacks", "user_id", "feedback_id", "731", "answer", "Colleague");
        // This lone form is 705, and its synced copy must be back before the feature is reopened.
        awaitBack(UserFeedbacksDB.class, "form_id=?", "705");

        backToGrid(event);
        openFeature(event, "feedbacks");
        // Once its form is answered, opening the feature goes straight to the already-submitted
        // message.
        assertEquals("Thank you. You have already submitted your feedback.",
                text(await(event, FeedBackReceivedFragment.class).getView(), R.id.tvMessage));
    }

    /** Opens the event's form at that place of the feedback list and waits for its questions. */
    private ListView openForm(BCCMEventActivity event, int position) {
        ListView forms = openFeature(event, "feedbacks").getView().findViewById(R.id.listView);
        loaded(forms);
        // The tap's position picks the form, and the feedback screen replaces the list.
        forms.performItemClick(null, position, 0);
        ListView questions = await(event, BCCMFeedbackFragment.class).getView().findViewById(R.id.listView);
        loaded(questions);
        return questions;
    }

    /** The row of a question as the form's list shows it. */
    private static View row(ListView list, int position) {
        // No view is given to recycle, so each call builds a new row. Clicks and text set on it
        // count only through what the row's own listeners store in the adapter's data.
        return list.getAdapter().getView(position, null, list);
    }
}
