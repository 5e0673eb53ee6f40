/*
 * Shows the event's FAQ list, styled from stored theme and event rows. onCreateView reads the ids
 * and arguments, sets up the home button, starts ConfigurationTask and saves an analytics
 * page-view row. ConfigurationTask loads the theme and event rows, applies colors, background and
 * logo, then starts ShowDataTask. ShowDataTask loads this event's FAQ rows, sorts them by
 * sequence, and either fills the list or shows an empty message. The two tasks run in that order
 * because ShowDataTask reads the theme field t set by the first. onDestroyView cancels whichever
 * task is still held.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.FaqAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.FaqData;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.FaqsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BCCMFaqsFragment extends BaseFragment {
    ListView listView;
    TextView faq_text;
    TextView default_text;
    ProgressBarCircle progress;
    ThemesDB t;
    SimpleDraweeView bg;
    List<FaqData> data;
    ImageView logo;
    Button homeButton;
    boolean isHomePage;
    SessionManager sessionManager;
    String event_id, title;
    String theme_id;
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;
    ProgressBarCircle progressDBLoad = null;
    FaqAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bccm_faqs, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) v.findViewById(R.id.listView);
        default_text = (TextView) v.findViewById(R.id.default_text);
        faq_text = (TextView) v.findViewById(R.id.faq_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        sessionManager = new SessionManager(getActivity());
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        theme_id = intent.getStringExtra("Theme Id");
        // Records a FAQ page-view row each time the view is created. The row carries the session
        // user id and this event id.
        Log.e("Id Extra::", event_id);
        Bundle bundle = getArguments();
        title = bundle.getString("title");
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
        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());
        logo = (ImageView) v.findViewById(R.id.logo);
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        AnalyticDB analyticDB = new AnalyticDB("FAQ", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();
        return v;
    }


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

    /**
     * Swaps the list for a text message and also hides the inline progress spinner, which stays
     * visible until data or this message arrives.
     */
    private void hideList(String msg) {
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);

    }
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            // Only the first matching theme is kept. An empty result makes get(0) throw, so the
            // theme row must exist.
            t = lis.get(0);
            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis1.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            faq_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            faq_text.setText(title);
            // A non-empty skin_image is shown as a file under the session path. An empty one
            // leaves just the theme's background color.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }
            // An empty inside_logo_url uses a bundled drawable URI. Otherwise the logo is loaded
            // from the session path joined with the stored name.
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            }
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());
            // Any earlier ShowDataTask is replaced either way. A running one is cancelled first,
            // so its results do not overwrite the fresh load.
            if (showDataTask != null) {
                if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    showDataTask.cancel(true);
                    showDataTask = null;
                }
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
        }
    }

    /**
     * Orders FAQ rows by ascending sequence, so sequences 3, 1, 2 come out as 1, 2, 3. Equal
     * sequences return 0, and since Collections.sort is stable those rows keep their query order.
     */
    static class SortListComparator implements Comparator<FaqsDB> {

        @Override
        public int compare(FaqsDB c1, FaqsDB c2) {
            int returnVal = 0;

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
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        List<FaqsDB> list;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The count covers the whole FAQ table, not just this event, and is only logged.
            Long size = FaqsDB.count(FaqsDB.class, null, null);
            Log.e("Size Of Table::", "" + size);
            // The empty string is concatenated with the id, so a null event_id is sent as the text
            // "null".
            list = FaqsDB.find(FaqsDB.class, "event_id=?", "" + event_id);
            if (list != null && list.size() > 0) {
                Collections.sort(list,
                        new SortListComparator());
                Log.e("Size Of List::", "" + list.size());

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (list != null && list.size() > 0) {

                // The adapter uses the theme's content font color from t, which is set because
                // this task is started only from ConfigurationTask.onPostExecute.
                adapter = new FaqAdapter(getActivity(), list, t.content_font_color);
                listView.setAdapter(adapter);
                progress.setVisibility(View.GONE);

            } else {
                // The empty message is built from the screen title, so a title of "FAQs" gives "No
                // FAQs available now."
                hideList("No " + title + " available now.");
            }


            // The database spinner is hidden on both branches, whether rows were found or not.
            progressDBLoad.setVisibility(View.GONE);

        }
    }


}
