/*
 * Answers one quiz question in a single pass on the UI thread, with no background task.
 * onCreateView loads the theme, the event logo, the leaderboard icon flag and the QuizessDB row,
 * then builds the options. Submit requires a chosen option and stops with a warning for a
 * logged-out user whose event asks for login before interaction; otherwise sendAnswer runs.
 * sendAnswer stores the answer and adjusts the local counts only when this user has no stored
 * answer for the quiz, then replaces this screen with the result. The radios array pairs index i
 * with option i+1, and both showData and getChosenAnswer rely on that pairing.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.QuizessDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserQuizDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

/**
 * Answer screen of one unanswered quiz question (arguments "Id" = q_id, "title", "question"). The
 * options are the question's non-empty option1..option6. Submitting stores the chosen option text
 * as a "Pending" UserQuizDB row for the sync, marks the QuizessDB row answered, and replaces this
 * screen with QuizDetail, as QuizFragment opens an answered question.
 */
public class BCCMUserQuizAnswerFragment extends BaseFragment {
    private static final String TAG = "BCCMUserQuizAnswer";

    TextView notes_text, question;
    RadioGroup rg;
    /**
     * Six buttons in option order, so index 0 shows option1 and index 5 shows option6.
     */
    RadioButton[] radios;
    Button submit;
    ImageView logo;
    SimpleDraweeView bg;
    ProgressBarCircle progressDBLoad;

    SessionManager sessionManager;
    ThemesDB t;
    /**
     * Row of the question, or null when no row matches q_id; in that case only the question text
     * is shown.
     */
    QuizessDB quizDB;
    String quizId, title, questionText, event_id, theme_id;
    /**
     * True when the event's leaderboard icon is active; its only effect is the points toast.
     */
    boolean isLeaderBoard = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_quiz_answer, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        notes_text = (TextView) v.findViewById(R.id.notes_text);
        question = (TextView) v.findViewById(R.id.question);
        rg = (RadioGroup) v.findViewById(R.id.radiogroup1);
        radios = new RadioButton[]{
                (RadioButton) v.findViewById(R.id.radio1), (RadioButton) v.findViewById(R.id.radio2),
                (RadioButton) v.findViewById(R.id.radio3), (RadioButton) v.findViewById(R.id.radio4),
                (RadioButton) v.findViewById(R.id.radio5), (RadioButton) v.findViewById(R.id.radio6)};
        submit = (Button) v.findViewById(R.id.submit);
        logo = (ImageView) v.findViewById(R.id.logo);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        // Nothing loads in the background on this screen, so the spinner stays hidden.
        progressDBLoad.setVisibility(View.GONE);

        sessionManager = new SessionManager(getActivity());
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");

        Bundle bundle = getArguments();
        quizId = bundle.getString("Id");
        title = bundle.getString("title");
        questionText = bundle.getString("question");
        notes_text.setText(title);

        // The first theme row is used and must exist, because applyTheme parses its colours.
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e(TAG, "Theme Size::" + lis.size());
        t = lis.get(0);
        applyTheme();

        List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
        // Unlike the theme, a missing event row falls back to the bundled logo instead of failing.
        if (!lis1.isEmpty() && !lis1.get(0).inside_logo_url.equals("")) {
            CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + lis1.get(0).inside_logo_url), logo, CommonData.noPlaceholder());
        } else {
            CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.mainlogo, logo, CommonData.noPlaceholder());
        }
        BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

        // Counts as a leaderboard event only when an icon named "leaderboard" is marked "active"
        // for this event.
        List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?",
                "" + event_id, "leaderboard", "active");
        isLeaderBoard = icons.size() > 0;

        // Uses the first row matching the question id; showData must run after this so that quizDB
        // is set.
        List<QuizessDB> quizzes = QuizessDB.find(QuizessDB.class, "q_id=?", quizId);
        if (!quizzes.isEmpty()) {
            quizDB = quizzes.get(0);
        }
        showData();

        AnalyticDB analyticDB = new AnalyticDB("Quiz", "" + quizId, "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty answer means no visible option is checked.
                String answer = getChosenAnswer();
                if (answer.isEmpty()) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Please Select an Answer first!")
                            .show();
                    return;
                }
                // A logged-out user of an event that asks for login before interaction cannot
                // answer, as with polls.
                if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
                    // Only events whose login_at is "Before Interaction" block here; other events
                    // let a logged-out user answer.
                    List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", event_id);
                    if (list.size() > 0) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Please Note")
                                .setContentText("Please login to answer the quiz.")
                                .show();
                        return;
                    }
                }
                sendAnswer(answer);
            }
        });
        return v;
    }

    /**
     * Applies the theme font colour and the bundled Helvetica font to the header, the question and
     * every radio button, then colours the submit button and the background.
     */
    private void applyTheme() {
        Typeface regularFace = Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica.otf");
        int fontColor = Color.parseColor(t.content_font_color);
        notes_text.setTextColor(fontColor);
        question.setTextColor(fontColor);
        question.setTypeface(regularFace);
        for (RadioButton radio : radios) {
            radio.setTextColor(fontColor);
            radio.setTypeface(regularFace);
        }

        submit.setTextColor(Color.parseColor(t.button_content_color));
        Drawable background = submit.getBackground();
        // Only a shape or gradient background can be recoloured this way; any other drawable keeps
        // its own colour.
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor(t.button_color));
        }

        // A skin image file under the session path takes priority over the plain background
        // colour.
        if (!t.skin_image.equals("")) {
            bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
        } else {
            bg.setBackgroundColor(Color.parseColor(t.background_color));
        }
    }

    /**
     * Shows the question and one radio button per non-empty option; empty options are hidden.
     */
    private void showData() {
        // Without a row, the options and the submit button are hidden, so no answer can be sent.
        if (quizDB == null) {
            question.setText("" + questionText);
            rg.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "This Quiz is not available.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored question text takes precedence over the text passed in the arguments.
        question.setText(quizDB.question != null ? quizDB.question : "" + questionText);
        String[] options = {quizDB.option1, quizDB.option2, quizDB.option3, quizDB.option4, quizDB.option5, quizDB.option6};
        for (int i = 0; i < radios.length; i++) {
            // A null or whitespace-only option hides its button. For example, the options A, "", C
            // show only buttons 1 and 3.
            if (options[i] != null && !options[i].trim().isEmpty()) {
                radios[i].setText(options[i]);
                radios[i].setVisibility(View.VISIBLE);
            } else {
                radios[i].setVisibility(View.GONE);
            }
        }
    }

    /** The text of the checked option, or "" when none is checked. */
    private String getChosenAnswer() {
        // The call returns -1 when nothing is checked, which matches no button, so "" is returned.
        int checkedId = rg.getCheckedRadioButtonId();
        for (RadioButton radio : radios) {
            // The visibility check ignores a checked button that showData hid.
            if (radio.getId() == checkedId && radio.getVisibility() == View.VISIBLE) {
                return radio.getText().toString();
            }
        }
        return "";
    }

    private void sendAnswer(String answer) {
        // Stored answers are keyed by quiz id and session user id.
        String userId = sessionManager.getUserId();
        // A second submit (for example a double tap) keeps the first answer.
        List<UserQuizDB> existing = UserQuizDB.find(UserQuizDB.class, "quiz_id=? AND user_id=?", quizId, userId);
        // Only a first answer creates the Pending row, updates the counts and resets the alarm.
        if (existing.isEmpty()) {
            UserQuizDB userQuizDB = new UserQuizDB();
            userQuizDB.userId = userId;
            userQuizDB.quizId = quizId;
            userQuizDB.answer = answer;
            userQuizDB.eventId = event_id;
            userQuizDB.status = "Pending";
            userQuizDB.save();

            // Reloads the row by id so that the save writes back the stored row.
            QuizessDB quiz = QuizessDB.findById(QuizessDB.class, quizDB.getId());
            if (quiz != null) {
                quiz.isAnswered = true;
                quiz.userAnswer = answer;
                // The stored counts include this answer until the sync brings the server's.
                try {
                    // For example, a total of "12" becomes "13", and the correct count rises only
                    // when the answer text equals correct_answer exactly. A non-numeric count
                    // stops the update at that point, and any change made before it is still
                    // saved.
                    quiz.get_total_answer_ = "" + (Integer.parseInt(quiz.get_total_answer_) + 1);
                    if (answer.equals(quiz.correct_answer)) {
                        quiz.get_correct_answer_count = "" + (Integer.parseInt(quiz.get_correct_answer_count) + 1);
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Counts not numeric: " + e.getMessage());
                }
                quiz.save();
            }

            // The toast only reports the points; no points are stored here.
            if (isLeaderBoard) {
                Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
            }
            // If the alarm cannot be reset, the failure is logged and ignored, and the saved
            // answer stays.
            try {
                AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
            } catch (Exception e) {
                Log.e(TAG, "Alarm reset failed: " + e.getMessage());
            }
        } else {
            // A repeated submit shows the stored answer instead of the newly chosen one.
            answer = existing.get(0).answer;
        }

        // This screen leaves the back stack, so Back from the result returns to the quiz list.
        getActivity().getFragmentManager().popBackStack();
        // QuizDetail receives the id, title, question and the answer to display.
        Fragment fragment = new QuizDetail();
        Bundle args = new Bundle();
        args.putString("Id", "" + quizId);
        args.putString("title", "" + title);
        args.putString("question", "" + questionText);
        args.putString("answer", answer);
        fragment.setArguments(args);
        FragmentManager manager = getActivity().getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
        transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMQuizDetail").commit();
        ((BCCMEventActivity) getActivity()).gotoBack = false;
    }
}
