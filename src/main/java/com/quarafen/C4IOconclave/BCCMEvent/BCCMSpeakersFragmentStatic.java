/*
 * Shows the event's speakers in a grid using two chained background tasks. ConfigurationTask loads
 * and applies the theme and the event logo and sets the title, then starts ShowDataTask, which
 * reads and sorts the SpeakerDB rows and sets the adapter. The theme t from the first task
 * supplies the adapter's font colour, so the tasks have to run in that order. A tap on the grid
 * takes the speaker from the adapter and replaces this screen with the profile, keeping this
 * screen on the back stack. onDestroyView cancels any task still running.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.BCCMSpeakerStaticAdapter;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.SpeakerDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid of all the event's speakers, in sequence order, styled from the event theme. Tapping a
 * speaker opens SpeakersProfileFragment. Arguments: "title" and, from the home page, the optional
 * "isHomePage".
 */
public class BCCMSpeakersFragmentStatic extends BaseFragment {
    private static final String TAG = "BCCMSpeakersFragmentSt";

    TextView notes_text, default_text;
    GridView speakersGrid;
    ProgressBarCircle progress, progressDBLoad;
    SimpleDraweeView bg;
    ImageView logo;
    Button homeButton;

    /**
     * Set only by ShowDataTask when the event has at least one speaker; the tap handler reads
     * speakers from it.
     */
    BCCMSpeakerStaticAdapter adapter;
    /**
     * Theme row written by ConfigurationTask in the background and read afterwards on the UI
     * thread for colours and the adapter.
     */
    ThemesDB t;
    SessionManager sessionManager;
    /**
     * event_id and theme_id come from the activity intent; title comes from the arguments and
     * serves both as the header and in the empty message.
     */
    String event_id, theme_id, title;
    /**
     * True only when the arguments say the screen was opened from the home page; it controls
     * whether the home button is visible.
     */
    boolean isHomePage;

    /**
     * Task handles are kept so a new load can replace a running one and onDestroyView can cancel
     * them.
     */
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bccm_speakers_static, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        notes_text = (TextView) v.findViewById(R.id.notes_text);
        default_text = (TextView) v.findViewById(R.id.default_text);
        speakersGrid = (GridView) v.findViewById(R.id.speakersGrid);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        logo = (ImageView) v.findViewById(R.id.logo);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        default_text.setVisibility(View.GONE);

        sessionManager = new SessionManager(getActivity());
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");

        Bundle bundle = getArguments();
        // Arguments must be set before the view is created; title may be absent.
        title = bundle.getString("title");
        // A missing "isHomePage" reads as false, so the home button stays hidden.
        try {
            isHomePage = bundle.getBoolean("isHomePage");
        } catch (Exception e) {
            isHomePage = false;
        }
        // The home button appears only when the screen is opened from the home page.
        homeButton.setVisibility(isHomePage ? View.VISIBLE : View.GONE);
        // The home button is handed to BCCMEventActivity.showOptionsScreen whether or not it is
        // visible.
        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());

        // Cancels any load still running before a fresh one starts, so only one task writes to
        // these views.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // Saves one page-view analytic row each time the view is created.
        AnalyticDB analyticDB = new AnalyticDB("Speaker", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();

        speakersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no adapter before ShowDataTask sets one, so no tap arrives earlier.
                SpeakerDB item = (SpeakerDB) adapter.getItem(position);
                // The position indexes the sorted speaker list held by the adapter.
                Log.e(TAG, "Speaker Id " + item.speakerId);

                // The profile receives the speaker id as a string under "Id".
                Fragment fragment = new SpeakersProfileFragment();
                Bundle args = new Bundle();
                args.putString("Id", "" + item.speakerId);
                fragment.setArguments(args);
                ((BCCMEventActivity) getActivity()).gotoBack = false;

                FragmentManager fragmentManager = getActivity().getFragmentManager();
                // Added to the back stack under "BECSpeakerDetail" with custom animations, so Back
                // returns to this grid.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim)
                        .replace(R.id.fragmentLayout, fragment)
                        .addToBackStack("BECSpeakerDetail")
                        .commit();
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // cancel(true) makes AsyncTask skip onPostExecute, so a task stopped here does not touch
        // views that are gone.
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

    /**
     * Shows msg in place of the grid and hides the spinner.
     */
    private void hideList(String msg) {
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        speakersGrid.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Orders speakers by ascending sequence and, for equal sequences (all 0 when the event sets
     * none), by name ignoring case. For example (2, "Bo"), (1, "Cy"), (2, "al") gives Cy, al, Bo.
     */
    public static class SortListComparator implements Comparator<SpeakerDB> {
        public SortListComparator() {
        }

        @Override
        public int compare(SpeakerDB s1, SpeakerDB s2) {
            // Compares the two sequence values directly rather than subtracting them, which avoids
            // overflow.
            if (s1.sequence != s2.sequence) {
                return s1.sequence < s2.sequence ? -1 : 1;
            }
            // A null name is treated as "", so it sorts before any named speaker that has the same
            // sequence.
            String n1 = s1.speaker_name == null ? "" : s1.speaker_name;
            String n2 = s2.speaker_name == null ? "" : s2.speaker_name;
            return n1.compareToIgnoreCase(n2);
        }
    }

    /**
     * Loads the theme and event rows, applies them, then starts ShowDataTask.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        /**
         * Event row passed from doInBackground to onPostExecute.
         */
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Uses the first theme row and the first event row that match the intent's ids.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e(TAG, "Theme Size::" + lis.size());
            t = lis.get(0);
            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis1.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A skin image file under the session path takes priority over the plain background
            // colour.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }
            notes_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            // The header text is set here, together with its theme colour.
            notes_text.setText(title);

            // An empty inside_logo_url falls back to the bundled main logo.
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.mainlogo, logo, CommonData.noPlaceholder());
            }
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

            // The speaker load starts only here, because its adapter needs t.content_font_color.
            if (showDataTask != null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
                showDataTask = null;
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Reads and sorts the event's speakers off the UI thread, then fills the grid.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Null until doInBackground runs, which is why onPostExecute checks for null as well as
         * for an empty list.
         */
        List<SpeakerDB> speakers;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads every speaker stored for this event.
            speakers = SpeakerDB.find(SpeakerDB.class, "event_id=?", "" + event_id);
            Log.e(TAG, "Size Of List::" + speakers.size());
            // Sorting is skipped for zero or one speaker, where the order cannot change.
            if (speakers.size() > 1) {
                Collections.sort(speakers, new SortListComparator());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // At least one speaker fills the grid; an empty list shows the empty message instead.
            if (speakers != null && speakers.size() > 0) {
                adapter = new BCCMSpeakerStaticAdapter(getActivity(), speakers, t.content_font_color);
                speakersGrid.setAdapter(adapter);
                speakersGrid.setVisibility(View.VISIBLE);
                default_text.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            } else {
                // The empty message names the screen: for example, the title "Speakers" gives "No
                // Speakers available".
                hideList("No " + title + " available");
            }
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
