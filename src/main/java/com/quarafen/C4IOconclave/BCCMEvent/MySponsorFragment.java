/*
 * Shows the user's favourite sponsors for one event and can place a phone call to a sponsor for
 * the adapter. Loading happens in two chained steps. ConfigurationTask, started from onCreateView,
 * checks EventIconsDB for active "leaderboard" and "favourites" menu entries and sets
 * isLeaderBoard and isFav. Its onPostExecute then starts ShowDataTask, which resolves favourite
 * rows of type "Sponsor" to sorted SponsorDB rows and wraps each in a SponsorItem carrying its
 * favourite row. The list with a parallel status list goes to MySponsorAdapter, which also gets
 * this fragment so it can call add(mobile). Unlike the session and speaker lists, onResume does
 * not reload.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.MySponsorAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SponsorItem;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Sponsors;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.SponsorDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MySponsorFragment extends Fragment {

    SimpleDraweeView bg;

    ImageView logo;
    TextView default_text;
    ProgressBarCircle progress;
    SessionManager sessionManager;

    String color;
    String eventId;
    String userId;
    String title;

    ListView listView;
    List<Sponsors> sponsorsList;
    List<Boolean> status;
    MySponsorAdapter adapter;

    /**
     * Kept as a field so the call built in add() can still be started from
     * onRequestPermissionsResult once permission is granted.
     */
    Intent callIntent;
    /**
     * Both flags start false and are only ever set to true by ConfigurationTask before
     * ShowDataTask passes them to the adapter.
     */
    boolean isLeaderBoard = false;
    boolean isFav = false;

    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;
    ProgressBarCircle progressDBLoad = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_sponsors, container, false);

        default_text = (TextView) v.findViewById(R.id.default_text);

        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        listView = (ListView) v.findViewById(R.id.listView);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);

        sessionManager = new SessionManager(getActivity());

        // color must be parseable by Color.parseColor; it is applied later in
        // ConfigurationTask.onPostExecute, which throws otherwise.
        Bundle bundle = this.getArguments();
        color = bundle.getString("color");
        eventId = bundle.getString("eventId");
        userId = bundle.getString("userId");
        title = bundle.getString("title");

        Log.e("MyNetwork color:: ", "--" + color);
        Log.e("MyNetwork eventId:: ", "--" + eventId);
        Log.e("MyNetwork userId:: ", "--" + userId);

        // Only the configuration step starts here; the data load is chained from its
        // onPostExecute, so the flags are settled before the adapter is built.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled ConfigurationTask skips onPostExecute, so cancelling it also stops
        // ShowDataTask from ever being started for this view.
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
     * Called with a sponsor's number to start a direct ACTION_CALL. On API 23 and above, when
     * CommonData.checkPermission returns true the CALL_PHONE permission is requested with code 104
     * and the call waits for onRequestPermissionsResult; otherwise the call starts at once. Below
     * API 23 there are no runtime permissions, so the call starts directly.
     */
    public void add(String mobile) {
        callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobile));
        Log.e("Mobile No--", "" + mobile);

        if (Build.VERSION.SDK_INT >= 23) {
            if (CommonData.checkPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
                String[] permission = {Manifest.permission.CALL_PHONE};
                requestPermissions(permission, 104);
            } else {
                getActivity().startActivity(callIntent);
            }
        } else {
            getActivity().startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 104:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getActivity().startActivity(callIntent);
                } else {
                    CommonData.showPermissionDeniedDialog(getActivity(), getActivity().getResources().getString(R.string.callPermissionDenied));
                }
                break;
        }
    }

    /**
     * Public so it can also be called from outside this class; it hides the list and shows the
     * no-data text.
     */
    public void  hide() {
        default_text.setText("No data available.");
        default_text.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class ShowDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * All three fields are set in doInBackground and read in onPostExecute; itemList stays
         * null when there are no favourites or none resolve to a sponsor row.
         */
        List<UserFavoritesDB> list;
        List<SponsorDB> speakers;
        List<SponsorItem> itemList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.e("Calling from main--", "Sponsor");
            // The favourite type string here is "Sponsor", and the deleted column is matched as
            // the string "false".
            list = UserFavoritesDB.find(UserFavoritesDB.class, "event_id=? AND invitee_id=? AND favoritable_type=? AND deleted=?",
                    eventId, userId, "Sponsor", "false");

            Log.e("MySpeakers size :: ", "--" + list.size());

            if (list.size() > 0) {
                speakers = new ArrayList<>();
                for (UserFavoritesDB u : list) {
                    Log.e("Speakers :: ", "--" + u.eventId + "--" + u.favoritableId + "--" + u.favoritableType + "--" + u.inviteeId + "--" + u.status);
                    // Only the first sponsor row per favourite is kept; favourites without a
                    // sponsor row are dropped.
                    List<SponsorDB> speakerDBs = SponsorDB.find(SponsorDB.class, "sponsor_id=?", "" + u.favoritableId);

                    if (speakerDBs.size() > 0) {
                        speakers.add(speakerDBs.get(0));
                    }
                }

                Log.e("Speakers size :: ", "--" + list.size());
                if (speakers.size() > 0) {
                    sponsorsList = new ArrayList<>();
                    itemList = new ArrayList<>();

                    Collections.sort(speakers, new SponsorsFragment.SortListComparator());

                    for (SponsorDB db : speakers) {
                        SponsorItem item = new SponsorItem();

                        // This per-sponsor lookup uses the id from sessionManager, not the userId
                        // argument, to decide isFav and attach the favourite row the adapter
                        // receives.
                        List<UserFavoritesDB> favDBs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND invitee_id=? AND deleted=?",
                                "Sponsor", db.sponsorId, sessionManager.getUserId(), "false");

                        Log.e("Size of Fav Query:: ", "-- " + favDBs.size());
                        item.sponsor = db;

                        if (favDBs.size() > 0) {
                            item.isFav = true;
                            item.favDB = favDBs.get(0);
                        } else {
                            item.isFav = false;
                        }

                        itemList.add(item);
                    }

                    // One false entry per item, in the same order as itemList, so the adapter can
                    // index both lists by the same position.
                    status = new ArrayList<>();
                    for (SponsorItem item : itemList) {
                        status.add(false);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Checking list first and then itemList for null covers both empty cases: no
            // favourites at all, or favourites whose sponsors are missing.
            if (list.size() > 0 && itemList != null) {
                // isLeaderBoard and isFav were set by ConfigurationTask, which finished before
                // this task was started.
                adapter = new MySponsorAdapter(getActivity(), itemList, status, color, title, eventId, isLeaderBoard, listView, isFav, MySponsorFragment.this);
                listView.setAdapter(adapter);
                default_text.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            } else {
                hide();
            }
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each query only checks whether an active menu entry with that name exists for the
            // event; the column name menu_visibilty is used exactly as written.
            List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?",
                    "" + eventId, "leaderboard", "active");

            if (icones.size() > 0) {
                isLeaderBoard = true;
            }

            List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?",
                    "" + eventId, "favourites", "active");

            if (icons.size() > 0) {
                isFav = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            default_text.setTextColor(Color.parseColor(color));

            // Starting the data load here, after the flags are set, is what gives the two steps
            // their order.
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
}
