/*
 * Plays the quiz feature for the demo user, signed in as user 1001: it opens the quiz list, picks
 * a quiz, submits a choice and reads the QuizDetail page that follows. It also checks the
 * UserQuizDB row and the server's user_quizzes record for that answer. One test answers quiz 651
 * correctly and returns to find it marked answered. The other first submits with nothing checked,
 * which must store nothing, and then answers quiz 652 wrongly.
 */
package com.quarafen.C4IOconclave.engagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMUserQuizAnswerFragment;
import com.quarafen.C4IOconclave.BCCMEvent.QuizDetail;
import com.quarafen.C4IOconclave.BCCMEvent.QuizFragment;
import com.quarafen.C4IOconclave.DataBase.QuizessDB;
import com.quarafen.C4IOconclave.DataBase.UserQuizDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Quizzes: an answer given, sent, and shown against the right one. */
public class QuizTest extends EngagementCase {

    @Test
    public void anAnswerIsSentAndShownAgainstTheRightOne() {
        BCCMEventActivity event = demoAt(R.id.listView);
        ListView list = openFeature(event, "quizzes").getView().findViewById(R.id.listView);
        // The list's first row is quiz 651, still unanswered before the test begins.
        QuizessDB first = (QuizessDB) loaded(list).getItem(0);
        assertEquals("651", first.qId);
        assertFalse(first.isAnswered);

        list.performItemClick(null, 0, 0);
        View answer = await(event, BCCMUserQuizAnswerFragment.class).getView();
        // The radio3 option is the correct answer, since the detail page later confirms it.
        assertEquals("HTTPS", text(answer, R.id.radio3));
        answer.findViewById(R.id.radio3).performClick();
        answer.findViewById(R.id.submit).performClick();
        // Right after submit the local answer is "Pending", before any reply from the server.
        assertEquals("Pending", UserQuizDB.find(UserQuizDB.class, "quiz_id=? AND user_id=?", "651", "1001").get(0).status);

        View detail = await(event, QuizDetail.class).getView();
        assertEquals("Congratulations, your answer is correct:", text(detail, R.id.congrats_text));
        assertEquals("HTTPS", text(detail, R.id.answer));
        awaitOnServer("user_quizzes", "user_id", "quiz_id", "651", "answer", "HTTPS");
        // Waits until quiz 651's UserQuizDB row has been handled by the sync before leaving the
        // detail page.
        awaitBack(UserQuizDB.class, "quiz_id=?", "651");

        // Popping back rebuilds QuizFragment, so its list is awaited again and must now mark quiz
        // 651 answered.
        event.getFragmentManager().popBackStackImmediate();
        ListView again = await(event, QuizFragment.class).getView().findViewById(R.id.listView);
        assertTrue(((QuizessDB) loaded(again).getItem(0)).isAnswered);
    }

    @Test
    public void aWrongAnswerShowsTheRightOneAndNoChoiceIsRefused() {
        BCCMEventActivity event = demoAt(R.id.listView);
        ListView list = openFeature(event, "quizzes").getView().findViewById(R.id.listView);
        loaded(list);
        // Row 1 is quiz 652, as the server record at the end of this test shows.
        list.performItemClick(null, 1, 0);
        View answer = await(event, BCCMUserQuizAnswerFragment.class).getView();

        answer.findViewById(R.id.submit).performClick();
        // The refusal uses the SweetAlert dialog, so its text view comes from that library's R,
        // not the app's.
        assertEquals("Please Select an Answer first!", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        // The refused submit stored no answer for user 1001.
        assertTrue(UserQuizDB.find(UserQuizDB.class, "user_id=?", "1001").isEmpty());

        answer.findViewById(R.id.radio2).performClick();
        answer.findViewById(R.id.submit).performClick();
        View detail = await(event, QuizDetail.class).getView();
        assertEquals("Ooops, your answer is incorrect. The correct answer is:", text(detail, R.id.congrats_text));
        // For a wrong choice the detail page shows the correct option, while the server below
        // receives the option the user chose.
        assertEquals("Service Level Agreement", text(detail, R.id.answer));
        assertEquals("0%", text(detail, R.id.option1per));
        awaitOnServer("user_quizzes", "user_id", "quiz_id", "652", "answer", "System Load Average");
    }
}
