/*
 * Lists the polls attached to one agenda session and routes a tap to the poll's detail view or its
 * voting view. onCreateView reads the event and theme ids from the host activity's intent and the
 * title and session id from the fragment arguments, records a page-view analytic, wires the list
 * clicks and starts ConfigurationTask. That task loads the theme and event rows off the UI thread,
 * applies the theme's background and text colour, and then starts ShowDataTask. ShowDataTask
 * queries the matching polls, flags each one the current user has answered, sorts them and fills
 * the list, using the theme stored in t for the font colour. onDestroyView cancels whichever task
 * is still running.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.PollsAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.PollVM;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.PollDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserPollDB;
import com.quarafen.C4IOconclave.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VPAgendaPollFragment extends Fragment {
    ListView listView;
    ProgressBarCircle progress;
    TextView default_text;
    PollsAdapter adapter;
    /**
     * theme_id and event_id come from the activity intent; title and agenda_id come from the
     * fragment arguments, and agenda_id selects which session's polls are shown.
     */
    String theme_id, event_id, title, agenda_id;
    /**
     * Set by ConfigurationTask in the background and read by both tasks' onPostExecute;
     * ShowDataTask is only started after it has been assigned.
     */
    ThemesDB t;
    SessionManager sessionManager;
    SimpleDraweeView bg = null;
    ImageView logo = null;
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;

    /**
     * Filled by ShowDataTask.doInBackground and checked again in its onPostExecute to choose
     * between showing the list and showing the empty message.
     */
    List<PollDB> list;
    ProgressBarCircle progressDBLoad = null;
    Button homeButton;

    boolean isHomePage;

    public VPAgendaPollFragment() {
        // Required empty public constructor
    }

    /**
     * Orders polls by ascending sequence; for sequences 3 and 1, compare(3, 1) returns 1, so the
     * poll with sequence 1 comes first.
     */
    public static class SortListComparator implements Comparator<PollVM> {
        /**
         * Sort by sequence
         */
        @Override
        public int compare(PollVM c1, PollVM c2) {
            int returnVal = 0;
            if (c1.sequence < c2.sequence) {
                returnVal = -1;
            } else if (c1.sequence > c2.sequence) {
                returnVal = 1;
            } else if (c1.sequence == c2.sequence) {
                // Equal sequences give 0, so Collections.sort, being stable, keeps such polls in
                // their query order.
                returnVal = 0;
            }
            return returnVal;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_vpagenda_poll, container, false);
        default_text = (TextView) v.findViewById(R.id.default_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        listView = (ListView) v.findViewById(R.id.listView);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        sessionManager = new SessionManager(getActivity());

        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        theme_id = intent.getStringExtra("Theme Id");

        Bundle bundle = getArguments();
        title = bundle.getString("title");
        agenda_id = bundle.getString("agenda_id");
        Log.e("session id", "session " + agenda_id);

        // getBoolean already yields false when the key is absent; the catch keeps the same false
        // fallback.
        try {
            isHomePage = bundle.getBoolean("isHomePage");
        } catch (Exception e) {
            isHomePage = false;
        }
        // The home button shows only when the caller passed isHomePage as true.
        if (isHomePage) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }


        logo = (ImageView) v.findViewById(R.id.logo);

        // Cancels an earlier configuration load that is still running, so only one task at a time
        // applies theme data to these views.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // Logs a "Poll" page view for the current user and event; save() runs on the UI thread
        // while the view is being built.
        AnalyticDB analyticDB = new AnalyticDB("Poll", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                FragmentManager manager = getActivity().getFragmentManager();
                // The adapter exists only after ShowDataTask has found rows, and list items exist
                // only then, so position always indexes its data.
                PollVM PDitem = (PollVM) adapter.getItem(position);

                Log.e("id", "" + PDitem.pollId);
                bundle.putString("Id", "" + PDitem.pollId);
                bundle.putString("title", "" + title);
                ((BCCMEventActivity) getActivity()).gotoBack = false;

                // Answered polls open PollsDetail with the stored answer and an alreadyAnswered
                // flag; unanswered polls open the voting fragment. Both replace fragmentLayout and
                // go on the back stack under different names, so Back returns to this list.
                if (PDitem.isAnswered == true) {
                    android.app.Fragment fragment = new PollsDetail();
                    bundle.putString("answer", PDitem.answer);
                    bundle.putBoolean("alreadyAnswered", true);
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMPollDetail").commit();
                } else {
                    android.app.Fragment fragment = new BCCMPollsVotingFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMPollVoting").commit();
                }
            }
        });

        return v;
    }

    /**
     * Cancelling here means a cancelled task's onPostExecute is not called, so it cannot write to
     * views of the destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        List<PollDB> list;
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only the first theme row matching theme_id is used.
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
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }
            default_text.setTextColor(Color.parseColor(t.content_font_color));

            // ShowDataTask is started from here because its onPostExecute needs the theme in t for
            // the adapter's font colour.
            if (showDataTask != null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
                showDataTask = null;
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
            progressDBLoad.setVisibility(View.GONE);

        }
    }

    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        List<PollVM> dataList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The row count of the whole poll table is only logged.
            Long size = PollDB.count(PollDB.class, null, null);
            Log.e("Size Of Table::", "" + size);
            // Keeps polls for this event whose status is "activate", whose select_session equals
            // agenda_id and whose show_poll_at is "session_level".
            list = PollDB.find(PollDB.class, "event_id=? AND status=? AND select_session=? AND show_poll_at=?", "" +
                    event_id, "activate", agenda_id, "session_level");
            Log.e("Size Of List::", "" + list.size());
            PollVM pv = null;
            dataList = new ArrayList<>();
            if (list != null && list.size() > 0) {

                Log.e("Size Of List::", "" + list.size());
                for (PollDB db : list) {

                    // Looks up the current user's answer rows for this poll; any match marks the
                    // poll as answered.
                    Select query = Select.from(UserPollDB.class).where(Condition.prop("poll_id").eq(db.pollId), Condition.prop("user_id").eq(sessionManager.getUserId()));
                    List<UserPollDB> result = query.list();

                    pv = new PollVM(db.id, db.eventId, db.pollId, db.question, db.option1, db.option2, db.option3, db
                            .option5, db.option4, db.option6, db.status, db.created_at, db.updated_at, db.poll_start_date_time, db.poll_end_date_time, db.sequence, db.optionVisible);

                    if (result.size() > 0) {
                        pv.isAnswered = true;
                        // When several answer rows exist, the first one returned supplies the
                        // answer shown later in PollsDetail.
                        pv.answer = result.get(0).answer;
                        System.out.println("ANSWER 1 ------ " + pv.answer);
                    }

                    dataList.add(pv);
                }


                // Sorts by ascending sequence with the comparator from BCCMPollsFragment.
                Collections.sort(dataList, new BCCMPollsFragment.SortListComparator());


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With no matching polls the message is built from the title, for example "Polls"
            // gives "No Polls available now."
            if (list != null && list.size() > 0) {
                adapter = new PollsAdapter(getActivity(), dataList, t.content_font_color);
                listView.setAdapter(adapter);
                progress.setVisibility(View.GONE);
            } else {
                hideList("No " + title + " available now.");
            }
            progressDBLoad.setVisibility(View.GONE);


        }
    }

    /**
     * Replaces the list with the message and hides both the list and its loading indicator.
     */
    private void hideList(String msg) {
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);

    }

}
