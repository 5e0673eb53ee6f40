/*
 * Shows the polls for the current event, styled with the event theme, and opens either a voting
 * screen or a result screen when a poll is tapped. onCreateView reads the event and theme ids from
 * the activity intent, and the title, origin and sponsor id from the fragment arguments. It then
 * starts ConfigurationTask, which loads the theme and event rows, applies colours, background and
 * logo, and only then starts ShowDataTask. ShowDataTask builds PollVM rows marked with the user's
 * stored answer and sorts them by sequence. The theme row t, the PollDB list and the adapter are
 * fields shared across these steps, so the configuration task must finish before the data task
 * starts.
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
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.PollsAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.PollVM;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.PollDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserPollDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The click handler casts the host activity to BCCMEventActivity, so this fragment must be placed
 * in that activity.
 */
public class BCCMPollsFragment extends BaseFragment {

    SimpleDraweeView bg = null;
    TextView notes_text, default_text;
    ImageView logo = null;
    ProgressBarCircle progress;
    String event_id, theme_id;
    ListView listView;
    PollsAdapter adapter;
    /**
     * Task handles are kept as fields so a second run can replace the first and onDestroyView can
     * cancel them.
     */
    ConfigurationTask configurationTask = null;
    ThemesDB t;
    ShowDataTask showDataTask = null;
    List<PollDB> list;
    SessionManager sessionManager;
    String title, poll_id,From,sponsor_id;
    ProgressBarCircle progressDBLoad = null;
    List<PollVM> pollSponsor;

    boolean isHomePage;
    Button homeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bccm_polls, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        default_text = (TextView) v.findViewById(R.id.default_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        listView = (ListView) v.findViewById(R.id.listView);
        notes_text = (TextView) v.findViewById(R.id.notes_text);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        sessionManager = new SessionManager(getActivity());
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);

        theme_id = intent.getStringExtra("Theme Id");
        Bundle bundle = getArguments();
        // getArguments must not be null here; title is reused as the header text, in the
        // empty-list message and in the next screen's arguments.
        title = bundle.getString("title");
        poll_id = bundle.getString("poll_id");

        From=bundle.getString("from");
        Log.e("From--", "" + From);

        sponsor_id=bundle.getString("sponsor_id");
        Log.e("sponsor ID--", "" + sponsor_id);

        // getBoolean returns false when the key is missing; the catch also leaves the flag false
        // if reading it fails for any other reason.
        try {
            isHomePage = bundle.getBoolean("isHomePage");
        }catch (Exception e){
            isHomePage = false;
        }

        // The home button is visible only for the home-page case, but it is passed to
        // showOptionsScreen with the fragment manager either way.
        if (isHomePage){
            homeButton.setVisibility(View.VISIBLE);
        }else{
            homeButton.setVisibility(View.GONE);
        }
        BCCMEventActivity.showOptionsScreen(homeButton,getFragmentManager());
        logo = (ImageView) v.findViewById(R.id.logo);
        // Cancels a still-running configuration task before starting a new one, so only one task
        // styles this view.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // Saves one page-view analytics record each time the view is created, tagged with user id,
        // event id and platform.
        AnalyticDB analyticDB = new AnalyticDB("Poll", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                // The item at the tapped position is a PollVM built by ShowDataTask. Both branches
                // put the poll id and the list title in the arguments and add the transaction to
                // the back stack, so Back returns to this list.
                PollVM PDitem = (PollVM) adapter.getItem(position);
                Log.e("id", "" + PDitem.pollId);
                bundle.putString("Id", "" + PDitem.pollId);
                bundle.putString("title", "" + title);
                ((BCCMEventActivity) getActivity()).gotoBack = false;
                // Answered polls open PollsDetail with the saved answer and alreadyAnswered set to
                // true; unanswered ones open BCCMPollsVotingFragment with only the id and title.
                if (PDitem.isAnswered) {
                    Fragment pollMain = new PollsDetail();
                    bundle.putString("answer", PDitem.answer);
                    bundle.putBoolean("alreadyAnswered", true);
                    pollMain.setArguments(bundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations
                            (
                                    R.animator.enter_anim, // entering animation
                                    R.animator.exit_anim  // exiting animation
                            );
                    transaction.replace(R.id.fragmentLayout, pollMain).addToBackStack("BCCMPollDetail").commit();
                } else {
                    Fragment pollMain = new BCCMPollsVotingFragment();
                    pollMain.setArguments(bundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations
                            (
                                    R.animator.enter_anim, // entering animation
                                    R.animator.exit_anim  // exiting animation
                            );
                    transaction.replace(R.id.fragmentLayout, pollMain).addToBackStack("BCCMPollVoting").commit();
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) makes AsyncTask skip onPostExecute, so neither task touches this fragment's
        // views after they are destroyed. Setting the fields to null lets a recreated view start
        // fresh tasks.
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
     * Looks up the theme and event rows in the background, styles the screen on the main thread,
     * then hands off to ShowDataTask.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        List<PollDB> list;
        EventsDB eventsDB;

        protected void onPreExecute() {
            // Both tasks show progressDBLoad before they run and hide it at the end of
            // onPostExecute.
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Requires at least one ThemesDB row for theme_id and one EventsDB row for event_id,
            // because get(0) on an empty result throws. The rows are stored in the field t and in
            // eventsDB for onPostExecute.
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
            notes_text.setText(title);
            // Color.parseColor throws on strings it cannot parse, so the theme colour fields must
            // hold colour strings such as "#RRGGBB".
            notes_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));

            // Uses the same empty-string test for the event's inside logo; when it is empty, a
            // bundled drawable is shown instead.
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            }
            BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());
            // ShowDataTask starts here rather than in onCreateView because building the adapter
            // reads t.content_font_color, which is only set once this task has run.
            if (showDataTask != null) {
                if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    showDataTask.cancel(true);
                }
                showDataTask = null;
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list with a message and hides the list's progress indicator; for example, the
     * title "Polls" gives "No Polls available now.".
     */
    private void hideList(String msg) {
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Builds the top-level poll rows in the background; sponsor-level rows are built in
     * onPostExecute instead.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {

        List<PollVM> dataList, dataListSession,dataListSponsorLevel;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            Long size = PollDB.count(PollDB.class, null, null);
            Log.e("Size Of Table::", "" + size);
            // Fetches only activated top-level polls of this event into the fragment field list.
            // Inside the if below, a local PollVM also named list hides that field, which is why
            // the loop reads BCCMPollsFragment.this.list.
            list = PollDB.find(PollDB.class, "event_id=? AND status=? AND show_poll_at =?", "" + event_id, "activate","top_level");
            Log.e("Size Of List::", "" + list.size());

            dataList = new ArrayList<PollVM>();
            if (list != null && list.size() > 0) {
                Log.e("Size Of List::", "" + list.size());
                PollVM list;
                for (PollDB PD : BCCMPollsFragment.this.list) {
                    // For each poll, looks up this user's stored answers. If any exist, the row is
                    // marked answered with the first answer's value, and that flag decides which
                    // screen a tap opens.
                    Select select = Select.from(UserPollDB.class).where(
                            Condition.prop("poll_id").eq(PD.pollId),
                            Condition.prop("user_id").eq(sessionManager.getUserId()));
                    List<UserPollDB> resultDB = select.list();
                    list = new PollVM(PD.id, PD.eventId, PD.pollId, PD.question, PD.option1, PD.option2, PD.option3, PD.option5, PD.option4, PD.option6, PD.status, PD.created_at, PD.updated_at, PD.poll_start_date_time, PD.poll_end_date_time,PD.sequence,PD.optionVisible);
                    if (resultDB.size() > 0) {
                        list.isAnswered = true;
                        list.answer = resultDB.get(0).answer;
                        System.out.println("ANSWER 1 ------ "+list.answer);
                    }
                    dataList.add(list);
                }

                // When no polls match, dataList stays empty and onPostExecute shows the empty
                // message.
                Collections.sort(dataList, new SortListComparator());
            }
            return null;
        }



        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pollSponsor = new ArrayList<>();

            // A null or empty From shows the top-level list, and "Sponsor" shows the sponsor-level
            // polls for sponsor_id. Any other value leaves the list untouched and only hides the
            // loading indicator.
            if (From == null || From.isEmpty()){
                if (list != null && list.size() > 0) {
                    adapter = new PollsAdapter(getActivity(), dataList, t.content_font_color);
                    listView.setAdapter(adapter);
                    progress.setVisibility(View.GONE);
                } else {
                    hideList("No " + title + " available now.");
                }
            }

            else if (From.equals("Sponsor")) {
                // Filters on sponsorid and on show_poll_at "sponsor_level", so top-level polls
                // never appear in a sponsor's list. This query and the answer lookups below run in
                // onPostExecute, on the main thread.
                List<PollDB> ListSponsorLevel =PollDB.find(PollDB.class, "event_id=? AND status=? AND sponsorid=? AND show_poll_at=?", "" + event_id, "activate",sponsor_id,"sponsor_level");;


                if (ListSponsorLevel != null && ListSponsorLevel.size() > 0) {

                    dataListSponsorLevel = new ArrayList<>();

                    if (ListSponsorLevel != null && ListSponsorLevel.size() > 0) {
                        Log.e("Size Of List::", "" + ListSponsorLevel.size());
                        PollVM pollVM;
                        // Builds rows the same way as doInBackground: the answered flag and answer
                        // come from the first matching UserPollDB row, and the rows are then
                        // sorted by sequence.
                        for (PollDB PD : ListSponsorLevel) {
                            Select select = Select.from(UserPollDB.class).where(
                                    Condition.prop("poll_id").eq(PD.pollId),
                                    Condition.prop("user_id").eq(sessionManager.getUserId()));
                            List<UserPollDB> resultDB = select.list();
                            pollVM = new PollVM(PD.id, PD.eventId, PD.pollId, PD.question, PD.option1, PD.option2, PD.option3, PD.option5, PD.option4, PD.option6, PD.status, PD.created_at, PD.updated_at, PD.poll_start_date_time, PD.poll_end_date_time, PD.sequence, PD.optionVisible);
                            if (resultDB.size() > 0) {
                                pollVM.isAnswered = true;
                                pollVM.answer = resultDB.get(0).answer;
                                System.out.println("ANSWER 1 ------ "+pollVM.answer);
                            }
                            dataListSponsorLevel.add(pollVM);
                        }

                        Collections.sort(dataListSponsorLevel, new SortListComparator());
                    }


                    if (dataListSponsorLevel != null && dataListSponsorLevel.size() > 0) {

                        adapter = new PollsAdapter(getActivity(), dataListSponsorLevel, t.content_font_color);
                        listView.setAdapter(adapter);
                        progress.setVisibility(View.GONE);


                    } else {
                        hideList("No " + title + " available now.");
                    }

                } else {
                    hideList("No " + title + " available now.");
                }


            }

            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Orders polls by ascending sequence; for example, sequences 3, 1, 2 end up as 1, 2, 3.
     * Because Collections.sort is stable, polls with equal sequence keep their query order.
     */
    public static class SortListComparator implements Comparator<PollVM> {
        @Override
        public int compare(PollVM c1, PollVM c2) {
            int returnVal = 0;
            // Returns -1, 1 or 0 from explicit comparisons instead of subtracting the sequences,
            // so the result cannot be distorted by integer overflow.
            if (c1.sequence < c2.sequence) {

                returnVal = -1;
            } else if (c1.sequence > c2.sequence) {

                returnVal = 1;
            } else if (c1.sequence == c2.sequence) {

                returnVal = 0;
            }
            return returnVal;
        }
    }
}
