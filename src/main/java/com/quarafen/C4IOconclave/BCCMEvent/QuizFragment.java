/*
 * Shows the current event's quiz questions as a list that uses the event's theme colours and
 * images. onCreateView reads the event and theme ids from the host activity's intent, and the
 * title and home flag from the fragment arguments. It then starts ConfigurationTask, which loads
 * the theme and event rows off the UI thread, styles the screen, and only then starts
 * ShowDataTask. ShowDataTask loads the event's activated quizzes, marks those the current user has
 * answered, sorts them by sequence and fills the list. Tapping a row opens a detail screen for an
 * answered quiz and an answer screen otherwise, and onDestroyView cancels both tasks.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.QuizesAdapter;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.QuizessDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserQuizDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuizFragment extends BaseFragment {

    QuizesAdapter adapter;

    TextView default_text;
    ProgressBarCircle progress;
    ListView listView;
    SimpleDraweeView bg;
    ImageView logo;

    TextView notes_text;

    Button homeButton;
    String theme_id, event_id, title;

    boolean isHomePage;
    List<QuizessDB> list;
    SessionManager sessionManager;

    /**
     * Handles to the two background tasks are kept so a running task can be cancelled before a
     * restart and when the view is destroyed.
     */
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;
    /**
     * Theme row written by ConfigurationTask's background step and read in both tasks'
     * onPostExecute, so it must be loaded before ShowDataTask builds the adapter.
     */
    ThemesDB t;

    /**
     * Spinner shown from each task's onPreExecute while database work is pending.
     */
    ProgressBarCircle progressDBLoad = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_bccm_polls, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        default_text = (TextView) v.findViewById(R.id.default_text);

        progress = (ProgressBarCircle) v.findViewById(R.id.progress);

        listView = (ListView) v.findViewById(R.id.listView);

        notes_text = (TextView) v.findViewById(R.id.notes_text);
        homeButton = (Button) v.findViewById(R.id.homeButton);

        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        sessionManager = new SessionManager(getActivity());
        Intent intent = getActivity().getIntent();
        // The event id drives every database query and the analytics record, so the hosting intent
        // must carry this extra.
        event_id = intent.getStringExtra("EventsDB Id");
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        theme_id = intent.getStringExtra("Theme Id");
        Bundle bundle = getArguments();
        // Arguments are required here, because the title is used for the header text and for the
        // empty-list message.
        title = bundle.getString("title");


        // getBoolean already returns false for a missing key, and the catch also falls back to
        // false.
        try {
            isHomePage = bundle.getBoolean("isHomePage");
        } catch (Exception e) {
            isHomePage = false;
        }


        if (isHomePage) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }
        //HomeButton Click Event
        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());

        logo = (ImageView) v.findViewById(R.id.logo);

        // Cancels any earlier configuration load still running, so only one load updates the
        // views.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // Records one page-view entry each time this view is created, saved on the UI thread.
        AnalyticDB analyticDB = new AnalyticDB("Quiz", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {


                Bundle bundle = new Bundle();
                FragmentManager fragmentManager = getActivity()
                        .getFragmentManager();

                // Rows exist only after ShowDataTask has set the adapter, so the adapter is set by
                // the time a click arrives.
                QuizessDB item = (QuizessDB) adapter.getItem(position);

                Log.e("id", "" + item.question);

                bundle.putString("Id", "" + item.qId);

                bundle.putString("title", "" + title);

                bundle.putString("question", "" + item.question);

                ((BCCMEventActivity) getActivity()).gotoBack = false;
                // An answered quiz opens the detail screen with the user's stored answer, and an
                // unanswered one opens the answer form.
                if (item.isAnswered) {
                    Fragment fragment = new QuizDetail();
                    bundle.putString("answer", item.userAnswer);
                    fragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    fragmentTransaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMQuizDetail").commit();
                } else {
                    Fragment fragment = new BCCMUserQuizAnswerFragment();
                    fragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    fragmentTransaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMUserQuizAnswer").commit();
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // cancel(true) may interrupt the worker thread, and clearing the field lets a recreated
        // view start a fresh task.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }

        if (showDataTask != null) {
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
    }

    /**
     * Swaps the list and spinner for a text message, used when there is nothing to show.
     */
    private void hideList(String msg) {
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    //Sorting the List as per the Order
    public static class SortListComparator implements Comparator<QuizessDB> {
        //In sort List Class we are using Compare method to Sort the List Data according to sequence
        public int compare(QuizessDB c1, QuizessDB c2) {
            int returnVal = 0;
            // Sequence is stored as text and compared as a number, so "2" sorts before "10", which
            // plain string order would reverse. A non-numeric value throws NumberFormatException
            // inside the background sort.
            int i = Integer.parseInt(c1.sequence);
            int i1 = Integer.parseInt(c2.sequence);
            // Sorting from Low To High Order
            if (i < i1) {
                returnVal = -1;
            } else if (i > i1) {
                returnVal = 1;
            } else if (i == i1) {
                returnVal = 0;
            }
            return returnVal;
        }
    }


    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        List<QuizessDB> quizessDBList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The total row count is only logged and not used further.
            Long size = QuizessDB.count(QuizessDB.class, null, null);
            Log.e("Size Of Table::", "" + size);
            // Getting Data From DB's Using Find Query
            quizessDBList = QuizessDB.find(QuizessDB.class, "event_id=? AND status=?", "" + event_id, "activate");
            Log.e("Size Of List::", "" + quizessDBList.size());

            if (quizessDBList.size() > 0) {
                for (QuizessDB q : quizessDBList) {
                    // Runs one lookup per quiz for this user. When rows exist, the first row's
                    // answer becomes the answer passed on to the detail screen.
                    List<UserQuizDB> result = UserQuizDB.find(UserQuizDB.class, "quiz_id=? AND user_id=?", q.qId, sessionManager.getUserId());
                    Log.e("Size Of Result::", "" + result.size());
                    if (result.size() > 0) {
                        //is User Filled The List Then Set is Answered is true
                        q.isAnswered = true;
                        q.userAnswer = result.get(0).answer;
                    }
                }
                // Sorting happens on the background thread, so the adapter receives the list
                // already in sequence order.
                Collections.sort(quizessDBList, new SortListComparator());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty result shows a message instead of the list. For example, a title of "Quiz"
            // gives "No Quiz available".
            if (quizessDBList.size() > 0) {
                // The row text colour comes from the theme that ConfigurationTask loaded before
                // starting this task.
                adapter = new QuizesAdapter(getActivity(), quizessDBList, t.content_font_color);
                listView.setAdapter(adapter);
                progress.setVisibility(View.GONE);
            } else {
                hideList("No " + title + " available");
            }

            progressDBLoad.setVisibility(View.GONE);
        }
    }

    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // get(0) assumes a matching theme row exists and throws IndexOutOfBoundsException when
            // the query returns nothing. The same holds for the event lookup below.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            t = lis.get(0);

            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis1.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A non-empty skin image is loaded as a local file under the session's storage path,
            // and otherwise the theme's background colour is used. Color.parseColor throws
            // IllegalArgumentException for a malformed colour string.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }
            notes_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));

            notes_text.setText(title);
            // Uses the event's stored logo file when a path is set, otherwise a bundled drawable.
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            }

            // The logo gets the same options-screen click handler as the home button.
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());


            // The quiz list is started only here, after the theme is applied, so ShowDataTask
            // always finds the theme loaded.
            if (showDataTask != null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
                showDataTask = null;
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
