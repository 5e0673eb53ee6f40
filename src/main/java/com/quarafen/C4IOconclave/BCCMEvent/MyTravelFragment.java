/*
 * Shows the signed-in user's travel text and documents for one event. onCreateView reads the event
 * and theme ids from the host activity's intent and starts ConfigurationTask, which loads the
 * theme and event rows, colours the screen and sets the logo, and only then starts ShowDataTask.
 * ShowDataTask reads the user's MyTravelDB rows for the event, joins their texts and builds two
 * lists kept index for index: document names for the adapter and their addresses for the click
 * handler. Its onPostExecute shows the text, the list or an empty message. The theme field t is
 * shared: ShowDataTask reads its font colour, so it must run after ConfigurationTask.
 * onDestroyView cancels whichever task is still running.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.ActivityNotFoundException;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.MyTravelAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.MyTravelData;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.MyTravelDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's travel details for the event, from the MyTravelDB rows stored at login: the
 * comment_box text and the attached documents (up to five per row, by name). Tapping a document
 * opens its address in the browser. Arguments: "title" and the optional "isHomePage".
 */
public class MyTravelFragment extends BaseFragment {
    private static final String TAG = "MyTravelFragment";

    TextView notes_text, default_text, comment_box;
    ListView listView;
    ProgressBarCircle progress, progressDBLoad;
    SimpleDraweeView bg;
    ImageView logo;
    Button homeButton;

    MyTravelAdapter adapter;
    /** The documents' addresses, in the adapter's order. */
    List<String> urls = new ArrayList<>();
    /**
     * Theme row, set in ConfigurationTask's background step and read by its onPostExecute and by
     * ShowDataTask when it builds the adapter.
     */
    ThemesDB t;
    SessionManager sessionManager;
    InternetConnectionDetector icd;
    /**
     * event_id and theme_id come from the activity's intent extras "EventsDB Id" and "Theme Id";
     * title comes from the fragment arguments and is also used in the empty message.
     */
    String event_id, theme_id, title;
    boolean isHomePage;

    /**
     * One reference per task, so a rerun of onCreateView and onDestroyView can cancel the running
     * one.
     */
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_travel, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        notes_text = (TextView) v.findViewById(R.id.notes_text);
        default_text = (TextView) v.findViewById(R.id.default_text);
        comment_box = (TextView) v.findViewById(R.id.comment_box);
        listView = (ListView) v.findViewById(R.id.listView);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        logo = (ImageView) v.findViewById(R.id.logo);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        // Both stay hidden until ShowDataTask decides what to show; default_text appears only
        // through hideList.
        default_text.setVisibility(View.GONE);
        comment_box.setVisibility(View.GONE);

        sessionManager = new SessionManager(getActivity());
        icd = new InternetConnectionDetector(getActivity());
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");

        Bundle bundle = getArguments();
        title = bundle.getString("title");
        try {
            // A missing "isHomePage" key gives false, so the home button shows only when a caller
            // asks for it.
            isHomePage = bundle.getBoolean("isHomePage");
        } catch (Exception e) {
            isHomePage = false;
        }
        homeButton.setVisibility(isHomePage ? View.VISIBLE : View.GONE);
        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());

        // Fields outlive the view, so if the view is built again on the same fragment, a task
        // still running from before is cancelled first.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // One page-view row is stored each time the view is created, with the session's user id
        // and this event id.
        AnalyticDB analyticDB = new AnalyticDB("My Travel", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes urls, which ShowDataTask fills in the same order as the
                // adapter's rows.
                openDocument(urls.get(position));
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so a cancelled
        // task no longer touches the destroyed views.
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
     * Opens a document's address in the browser. The documents are online only, so without a
     * connection a message is shown instead.
     */
    private void openDocument(String url) {
        if (!icd.isConnectingToInternet()) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.no_internet_connection))
                    .setContentText(getResources().getString(R.string.internet_message))
                    .show();
            return;
        }
        try {
            // If no installed app handles ACTION_VIEW for the parsed address, startActivity throws
            // ActivityNotFoundException, caught below.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No app opens " + url);
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("No app can open this document.")
                    .show();
        }
    }

    /**
     * Replaces the list with a message and stops the list spinner.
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
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The first row whose theme_id matches is used.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e(TAG, "Theme Size::" + lis.size());
            t = lis.get(0);
            // The event row is looked up by p_id with the id from the intent.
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
            notes_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            comment_box.setTextColor(Color.parseColor(t.content_font_color));
            notes_text.setText(title);

            // The event logo is read from the same folder; without one, the bundled mainlogo
            // drawable is shown.
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.mainlogo, logo, CommonData.noPlaceholder());
            }
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

            // ShowDataTask starts here rather than in onCreateView because its onPostExecute needs
            // t, which is set only once this task's background step is done.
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
     * Collects the user's travel text and documents for the event off the UI thread.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled in doInBackground and read in onPostExecute; an empty comments string means no
         * row had text.
         */
        String comments = "";
        List<MyTravelData> documents = new ArrayList<>();
        List<String> documentUrls = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Rows are matched on both the event and the session's user id, so only this user's
            // travel shows.
            List<MyTravelDB> travels = MyTravelDB.find(MyTravelDB.class, "event_id=? AND inviteeid=?",
                    "" + event_id, sessionManager.getUserId());
            Log.e(TAG, "Size Of List::" + travels.size());
            for (MyTravelDB travel : travels) {
                // Null or blank texts are skipped, and the rest are trimmed and joined by a blank
                // line: " Hotel A " then "Flight B" give "Hotel A\n\nFlight B".
                if (travel.comment_box != null && !travel.comment_box.trim().isEmpty()) {
                    comments = comments.isEmpty() ? travel.comment_box.trim() : comments + "\n\n" + travel.comment_box.trim();
                }
                // Each row has five fixed slots checked in order 1 to 5; slot 1's address field is
                // attached_url, with no number.
                addDocument(travel.attach_file_1_name, travel.attached_url);
                addDocument(travel.attach_file_2_name, travel.attached_url_2);
                addDocument(travel.attach_file_3_name, travel.attached_url_3);
                addDocument(travel.attach_file_4_name, travel.attached_url_4);
                addDocument(travel.attach_file_5_name, travel.attached_url_5);
            }
            return null;
        }

        /** Login keeps a document only when both its name and address are set. */
        private void addDocument(String name, String url) {
            // Name and address are added together or not at all, which keeps documents and
            // documentUrls the same length and in step: a slot with an address but no name adds to
            // neither.
            if (name != null && !name.isEmpty() && url != null && !url.isEmpty()) {
                MyTravelData data = new MyTravelData();
                data.name = name;
                documents.add(data);
                documentUrls.add(url);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!comments.isEmpty()) {
                comment_box.setText(comments);
                comment_box.setVisibility(View.VISIBLE);
            } else {
                comment_box.setVisibility(View.GONE);
            }

            if (!documents.isEmpty()) {
                // urls is replaced only together with the adapter, so click positions always match
                // the rows on screen.
                urls = documentUrls;
                // The adapter gets the theme's content font colour for its rows.
                adapter = new MyTravelAdapter(getActivity(), documents, t.content_font_color);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            } else if (comments.isEmpty()) {
                hideList("No " + title + " available");
            } else {
                // Text only: the text stays visible and the list is hidden without a message.
                listView.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            }
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
