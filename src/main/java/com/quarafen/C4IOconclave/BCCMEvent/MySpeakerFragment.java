/*
 * Shows the user's favourite speakers for one event in a grid and opens a speaker's profile when
 * one is tapped. It follows the same life cycle as the session list: onCreateView and onResume
 * each start a ShowDataTask, cancelling a running one, and onDestroyView cancels it. The task
 * finds favourite rows of type "Speakers" and resolves each one to a SpeakerDB row by speaker_id.
 * It sorts them with BCCMSpeakersFragmentStatic's comparator and hands them to
 * BCCMSpeakerStaticAdapter, or calls hide() when nothing is found.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.BCCMSpeakerStaticAdapter;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.SpeakerDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MySpeakerFragment extends Fragment {

    SimpleDraweeView bg;

    ImageView logo;
    TextView default_text;
    ProgressBarCircle progress;
    SessionManager sessionManager;

    String color;
    String eventId;
    String userId;
    String title;

    GridView speakersGrid;
    BCCMSpeakerStaticAdapter adapter;

    ShowDataTask showDataTask = null;
    ProgressBarCircle progressDBLoad = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_speakers, container, false);

        default_text = (TextView) v.findViewById(R.id.default_text);

        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        speakersGrid = (GridView) v.findViewById(R.id.speakersGrid);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);

        sessionManager = new SessionManager(getActivity());

        // color must be parseable by Color.parseColor; the setTextColor call below throws
        // otherwise.
        Bundle bundle = this.getArguments();
        color = bundle.getString("color");
        eventId = bundle.getString("eventId");
        userId = bundle.getString("userId");
        title = bundle.getString("title");

        Log.e("MyNetwork color:: ", "--" + color);
        Log.e("MyNetwork eventId:: ", "--" + eventId);
        Log.e("MyNetwork userId:: ", "--" + userId);

        default_text.setTextColor(Color.parseColor(color));
        progress.setVisibility(View.VISIBLE);

        // On first display this task is normally replaced by the one onResume starts; a cancelled
        // task never reaches onPostExecute.
        if (showDataTask != null) {
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
        showDataTask = new ShowDataTask();
        showDataTask.execute();

        // The profile screen is a platform android.app.Fragment, so it goes through the activity's
        // platform FragmentManager rather than this support fragment's own manager. It replaces
        // R.id.fragmentLayout and is added to the back stack under "BECSpeakerDetail", so Back
        // returns to this grid. The host activity must be a BCCMEventActivity, or the cast below
        // throws ClassCastException.
        speakersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                android.app.Fragment fragment = new SpeakersProfileFragment();
                Bundle bundle = new Bundle();
                // adapter is only assigned once a load finds speakers, and position indexes the
                // same sorted list the grid shows.
                SpeakerDB item = (SpeakerDB) adapter.getItem(position);
                ((BCCMEventActivity) getActivity()).gotoBack = false;

                // The speaker id is passed as a string under the key "Id".
                bundle.putString("Id", "" + item.speakerId);
                Log.e("Spkr Id", "" + item.speakerId);
                Log.e("Spkr Name", "" + item.speaker_name);
                fragment.setArguments(bundle);

                FragmentManager fragmentManager = getActivity().getFragmentManager();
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
        super.onDestroyView();
        // Cancelling keeps a finished load from touching views that no longer exist.
        if (showDataTask != null) {
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
    }

    /**
     * Used when there are no favourites or none resolve to a speaker row; it also hides the grid
     * so a previously shown adapter is not left visible.
     */
    private void hide() {
        default_text.setText("No data available.");
        default_text.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        speakersGrid.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (showDataTask != null) {
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
        showDataTask = new ShowDataTask();
        showDataTask.execute();
    }

    private class ShowDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in doInBackground and read in onPostExecute; speakers stays null when there are
         * no favourites.
         */
        List<UserFavoritesDB> list;
        List<SpeakerDB> speakers;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            list = UserFavoritesDB.find(UserFavoritesDB.class, "event_id=? AND invitee_id=? AND favoritable_type=? AND deleted=?",
                    eventId, userId, "Speakers", "false");

            Log.e("MySpeakers size :: ", "--" + list.size());

            if (list.size() > 0) {
                speakers = new ArrayList<>();
                for (UserFavoritesDB u : list) {
                    Log.e("Speakers :: ", "--" + u.eventId + "--" + u.favoritableId + "--" + u.favoritableType + "--" + u.inviteeId + "--" + u.status);
                    // Only the first speaker row per favourite is used, and favourites without a
                    // speaker row are skipped.
                    List<SpeakerDB> speakerDBs = SpeakerDB.find(SpeakerDB.class, "speaker_id=?", "" + u.favoritableId);

                    if (speakerDBs.size() > 0) {
                        speakers.add(speakerDBs.get(0));
                    }
                }

                Log.e("Speakers size :: ", "--" + list.size());
                if (speakers.size() > 0) {
                    Collections.sort(speakers, new BCCMSpeakersFragmentStatic.SortListComparator());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The && short-circuits, so speakers, which is null when list is empty, is never
            // dereferenced in that case.
            if (list.size() > 0 && speakers.size() > 0) {
                adapter = new BCCMSpeakerStaticAdapter(getActivity(), speakers, color);
                speakersGrid.setAdapter(adapter);
                default_text.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                speakersGrid.setVisibility(View.VISIBLE);
            } else {
                hide();
            }
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
