/*
 * Shows the sessions of one speaker as a list grouped by start date. onCreateView reads the
 * speaker id, colour and event id from the fragment arguments, then starts ConfigurationTask. The
 * task's background step loads the speaker row, resolves its comma-separated agenda ids into
 * AgendasDB rows, sorts them and groups them into SessionItem buckets. Its UI step then either
 * fills the list through MySessionAdapter or shows a "No data available." message. onDestroyView
 * cancels a running task, so the result is never applied to views that are gone.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Adapter.MySessionAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SessionItem;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.SpeakerDB;
import com.quarafen.C4IOconclave.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VPSpeakerSessionFragment extends Fragment {
    String speaker_id = "";
    TextView default_text;
    ListView list;
    MySessionAdapter adapter;
    String color;
    ProgressBarCircle progress;
    ConfigurationTask configurationTask = null;
    ProgressBarCircle progressDBLoad = null;
    /**
     * First SpeakerDB row matching speaker_id; it is assigned on the background thread in
     * doInBackground.
     */
    SpeakerDB item;
    String title;
    SessionManager sessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_my_session, container, false);
        default_text = (TextView) v.findViewById(R.id.default_text);
        list = (ListView) v.findViewById(R.id.list);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        sessionManager = new SessionManager(getActivity());

        Bundle bundle = this.getArguments();
        // The arguments bundle must exist and carry "color", "speaker_id" and "eventId". The
        // colour must be a string Color.parseColor accepts, such as "#RRGGBB", or parseColor
        // throws IllegalArgumentException.
        color = bundle.getString("color");
        speaker_id = bundle.getString("speaker_id");
        title=FeedActivityFragment.getFeatureTitle(bundle.getString("eventId"), "agendas");

        Log.e("MyNetwork color:: ", "--" + color);
        default_text.setTextColor(Color.parseColor(color));

        // Cancels an earlier task that is still running before a new one is started, so only one
        // load at a time writes into the shared fields.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();


        return v;
    }

    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null when the speaker has no resolvable agendas, because it is only assigned
         * inside the non-empty branch; onPostExecute checks for null.
         */
        List<SessionItem> agendaList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }


        @Override
        protected Void doInBackground(Void... params) {
            List<SpeakerDB> speakerDBList = SpeakerDB.find(SpeakerDB.class, "speaker_id=?", speaker_id);
            List<AgendasDB> agendasList = new ArrayList<>();
            Log.e("Speaker quizessDBList--", "" + speakerDBList.size());
            if (speakerDBList.size() > 0) {
                item = speakerDBList.get(0);
                Log.e("Speakers id--", "" + item.allagendaids);
                // allagendaids is a comma-separated id list. Each part is trimmed before lookup,
                // so "12, 15,99" queries "12", "15" and "99". Ids with no matching row are
                // skipped, and only the first matching row is kept.
                String ids = item.allagendaids;
                if (ids != null && !ids.isEmpty()) {
                    String[] array = ids.split(",");

                    for (int i = 0; i < array.length; i++) {

                        List<AgendasDB> list = AgendasDB.find(AgendasDB.class, "agenda_id=?", array[i].trim());
                        if (!list.isEmpty()) {
                            agendasList.add(list.get(0));
                        }
                    }
                }

            }

            if (!agendasList.isEmpty()) {
                //sort the collection of agendas
                Collections.sort(agendasList, new AgendaBCCMFragment.SortListComparator());

                //group the agendas by start date
                List<String> startstringDate = new ArrayList<>();
                agendaList = new ArrayList<>();

                // Groups agendas by startdatelisting, keeping the order in which dates first
                // appear. For sorted dates A, A, B this gives two SessionItems: A holding two
                // agendas and B holding one. startstringDate records the dates already seen, so
                // each date gets exactly one bucket.
                for (AgendasDB agenda : agendasList) {
                    if (startstringDate.size() > 0) {

                        boolean isExist = false;
                        for (String agendaTitle : startstringDate) {

                            // A date that is already known is appended to the existing SessionItem
                            // whose trackName matches. isExist then stops a second bucket from
                            // being created.
                            if (agendaTitle.equals(agenda.startdatelisting)) {
                                for (SessionItem sessionItem : agendaList) {

                                    if (sessionItem.trackName.equals(agenda.startdatelisting)) {
                                        isExist = true;
                                        sessionItem.agendas.add(agenda);
                                    }
                                }
                            }
                        }

                        if (!isExist) {
                            startstringDate.add(agenda.startdatelisting);

                            List<AgendasDB> ags = new ArrayList<>();
                            ags.add(agenda);
                            agendaList.add(new SessionItem(agenda.startdatelisting, ags));
                        }

                    } else {
                        List<AgendasDB> agendas = new ArrayList<>();
                        agendas.add(agenda);
                        startstringDate.add(agenda.startdatelisting);
                        agendaList.add(new SessionItem(agenda.startdatelisting, agendas));
                    }

                }

                Log.e("Size Session::", "---------" + agendaList.size());

                // Logging only; it does not change agendaList.
                for (SessionItem sessionItem : agendaList) {
                    Log.e("----------::", "---------" + sessionItem.trackName);
                    Log.e("Session Date::", sessionItem.trackName + "");

                    Log.e("Session List Size::", sessionItem.agendas.size() + "");

                    if (sessionItem.agendas.size() > 0) {

                        for (AgendasDB agendaItem : sessionItem.agendas) {
                            Log.e("Agenda:: ", "-- " + agendaItem.discription + " -- " + agendaItem.id + " -- " + agendaItem.agendaDate);
                            Log.e("Agenda:: ", "-- " + agendaItem.discription + " -- " + agendaItem.id + " -- " + agendaItem.startdatelisting);
                        }
                    }


                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty or null result falls back to the default text. Both branches hide both
            // spinners.
            if (agendaList != null && agendaList.size() > 0) {
                adapter = new MySessionAdapter(getActivity(), agendaList, color,title, false);
                list.setAdapter(adapter);
                progress.setVisibility(View.GONE);
            } else {
                default_text.setText("No data available.");
                default_text.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
            progressDBLoad.setVisibility(View.GONE);


        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // On AsyncTask, cancel(true) means onPostExecute is not called, so the task cannot touch
        // the views released here. The field is cleared either way.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }

            configurationTask = null;
        }
    }

}
