/*
 * Lists the speakers of one agenda item and opens a speaker's profile when it is tapped. A
 * background task reads the agenda row and looks up each id in its comma-separated speakerIds in
 * SpeakerDB, skipping ids with no match. It also turns each name in speakerNames into an unsaved
 * SpeakerDB placeholder whose id is "0". Matched speakers come first, then the placeholders, and
 * the whole list goes to Agenda_speaker_adapter. A tap opens SpeakersProfileFragment only for a
 * real, stored speaker id.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.Agenda_speaker_adapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AgendaItem;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.SpeakerDB;
import com.quarafen.C4IOconclave.R;

import java.util.ArrayList;
import java.util.List;

public class VPAgenda_Speaker_Fragment extends Fragment {

    Agenda_speaker_adapter adapter;
    ListView speakersGrid;
    TextView default_text;
    String color;
    AgendaItem list;
    SessionManager sessionManager;
    SimpleDraweeView bg;
    ImageView logo;
    ProgressBarCircle progress;
    String agenda_id = "";

    /**
     * The task is recreated on every onCreateView and released in onDestroyView.
     */
    ConfigurationTask configurationTask = null;
    ProgressBarCircle progressDBLoad = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_agenda_speaker, container, false);
        default_text = (TextView) v.findViewById(R.id.default_text);
        speakersGrid = (ListView) v.findViewById(R.id.speakersGrid);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);

        sessionManager = new SessionManager(getActivity());

        // The arguments must carry "color", a string Color.parseColor accepts, and "agenda_id".
        Bundle bundle = getArguments();
        color = bundle.getString("color");
        agenda_id = bundle.getString("agenda_id");
        default_text.setTextColor(Color.parseColor(color));

//Background configuration of this fragment
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        // Any task still running from an earlier view of this fragment is cancelled before a new
        // one starts.
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // speaker item on click listener
        speakersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // adapter is set only in onPostExecute when the list is non-empty, and the list is
                // hidden when empty, so taps reach here only after it exists.
                SpeakerDB speaker = (SpeakerDB) adapter.getItem(position);

                // Name-only placeholders carry id "0", so tapping them does nothing; a real id
                // must also still exist in SpeakerDB.
                if (!speaker.speakerId.isEmpty() && !speaker.speakerId.equals("0")) {
                    List<SpeakerDB> speakerDBs = SpeakerDB.find(SpeakerDB.class, "speaker_id=?", speaker.speakerId);
                    if (!speakerDBs.isEmpty()) {
                        Log.e("Speakers Size", "--" + speakerDBs.size());
                        android.app.Fragment fragment = new SpeakersProfileFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("Id", "" + speaker.speakerId);
                        Log.e("Spkr Id", "" + speaker.speakerId);
                        Log.e("Spkr Name", "" + speaker.speaker_name);
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        // Replaces the activity's fragmentLayout through the platform
                        // FragmentManager, not the support one this fragment uses, and adds the
                        // change to the back stack so Back returns to this list.
                        fragmentManager.beginTransaction().setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim)
                                .replace(R.id.fragmentLayout, fragment).addToBackStack("BECSpeakerDetail").commit();
                    }
                }
            }
        });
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
    }

    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in doInBackground and read in onPostExecute, which runs after doInBackground.
         */
        List<SpeakerDB> speakers;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // A missing agenda row leaves speakers empty, which leads to the "No data available."
            // text.
            List<AgendasDB> agendasDBList = AgendasDB.find(AgendasDB.class, "agenda_id=?", agenda_id);
            speakers = new ArrayList<>();
            if (!agendasDBList.isEmpty()) {
                AgendasDB agendasDB = agendasDBList.get(0);
                if (!agendasDB.speakerIds.isEmpty()) {
                    // With "12, 15" the split gives "12" and " 15", and trimming both looks up
                    // "12" and "15". A single id without a comma is looked up as given, without
                    // trimming.
                    if (agendasDB.speakerIds.contains(",")) {
                        String[] ids = agendasDB.speakerIds.split(",");
                        for (String id : ids) {
                            List<SpeakerDB> speakerDBs = SpeakerDB.find(SpeakerDB.class, "speaker_id=?", id.trim());
                            if (!speakerDBs.isEmpty()) {
                                speakers.add(speakerDBs.get(0));
                            }
                        }
                    } else {
                        List<SpeakerDB> speakerDBs = SpeakerDB.find(SpeakerDB.class, "speaker_id=?", agendasDB.speakerIds);
                        if (!speakerDBs.isEmpty()) {
                            speakers.add(speakerDBs.get(0));
                        }
                    }
                }
                if (!agendasDB.speakerNames.isEmpty()) {

                    // Each name becomes its own placeholder, so "A,B" adds two entries after any
                    // matched speakers, even if the same person was also matched by id.
                    if (agendasDB.speakerNames.contains(",")) {
                        String[] names = agendasDB.speakerNames.split(",");
                        for (String name : names) {
                            SpeakerDB db = new SpeakerDB();
                            db.speakerId = "0";
                            db.speaker_name = name;
                            speakers.add(db);
                        }
                    } else {
                        SpeakerDB db = new SpeakerDB();
                        db.speakerId = "0";
                        db.speaker_name = agendasDB.speakerNames;
                        db.profile_pic_file_url = "";
                        speakers.add(db);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty list shows the fallback text and hides the list and its progress circle;
            // otherwise the adapter is built with the theme color and the list is shown.
            if (speakers.isEmpty()) {
                default_text.setText("No data available.");
                default_text.setVisibility(View.VISIBLE);
                speakersGrid.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            } else {
                adapter = new Agenda_speaker_adapter(getActivity(), speakers,
                        color);
                speakersGrid.setAdapter(adapter);
                speakersGrid.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                default_text.setVisibility(View.GONE);
            }
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
