/*
 * Lists the exhibitors the current user has marked as favourites for one event, and lets a row
 * start a phone call. The colour, eventId and userId come from the arguments. A ShowDataTask,
 * started from both onCreateView and onResume, reads UserFavoritesDB and ExhibitorsDB off the main
 * thread and builds ExhibitorItem rows with their favourite state. It also checks whether the
 * event's leaderboard and favourites menu icons are active. onPostExecute then binds an
 * ExhibitorsNewAdapter or shows the empty text through hideList, and the showDataTask field holds
 * the latest task so a new run or onDestroyView can cancel it.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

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
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ExhibitorsNewAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.ExhibitorItem;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.ExhibitorsDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExhibitorsFragment extends Fragment {
    SimpleDraweeView bg;
    ListView listView;
    ExhibitorsNewAdapter adapter;
    TextView default_text;
    String color, eventId, userId, title, event_id, theme_id;
    ProgressBarCircle progress;
    ImageView logo;
    List<Boolean> status;
    /**
     * Set to true by the task when the event's leaderboard or favourites icon is active and passed
     * to the adapter; nothing sets them back to false between runs.
     */
    boolean isFavorite = false, isLeaderBoard = false;
    SessionManager sessionManager;
    /**
     * Kept as a field so onRequestPermissionsResult can start the same call once the permission is
     * granted.
     */
    Intent callIntent;
    ShowDataTask showDataTask = null;
    /**
     * Spinner for the database load, shown in onPreExecute and hidden at the end of onPostExecute,
     * separate from progress, which is hidden only when the list is bound or emptied.
     */
    ProgressBarCircle progressDBLoad=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_sponsors, container, false);
        default_text = (TextView) v.findViewById(R.id.default_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        listView = (ListView) v.findViewById(R.id.listView);
        progressDBLoad= (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        Bundle bundle = getArguments();
        color = bundle.getString("color");
        eventId = bundle.getString("eventId");
        userId = bundle.getString("userId");
        title = bundle.getString("title");
        sessionManager = new SessionManager(getActivity());
        Log.e("MyNetwork color:: ", "--" + color);
        Log.e("MyNetwork eventId:: ", "--" + eventId);
        Log.e("MyNetwork userId:: ", "--" + userId);
        default_text.setTextColor(Color.parseColor(color));
        progress.setVisibility(View.VISIBLE);
        // On a fresh view showDataTask is normally still null here; the check cancels an earlier
        // run if this fragment instance kept one.
        if (showDataTask != null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            showDataTask.cancel(true);
            showDataTask = null;
        }
        showDataTask = new ShowDataTask();
        showDataTask.execute();
        return v;
    }

    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a load still in flight
     * does not bind data to the destroyed view; the reference is dropped either way.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (showDataTask != null) {
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
    }

    /**
     * Dials mobile via ACTION_CALL. On Android 6.0 and later, when CommonData.checkPermission
     * returns true the CALL_PHONE permission is requested under code 104 and the call waits for
     * onRequestPermissionsResult; otherwise it starts at once. Below 6.0 the call starts
     * immediately.
     */
    public void add(String mobile) {
        callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobile));
        Log.e("Mobile No--", "" + mobile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CommonData.checkPermission(getActivity(), "android.permission.CALL_PHONE")) {
                requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 104);
            } else
                getActivity().startActivity(callIntent);
        } else {
            getActivity().startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 104 from add is handled: a first result of PERMISSION_GRANTED places the
        // stored call, and an empty or denied result shows the permission-denied dialog.
        switch (requestCode) {
            case 104: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getActivity().startActivity(callIntent);
                } else {
                    CommonData.showPermissionDeniedDialog(getActivity(),
                            getActivity().getResources().getString(R.string.callPermissionDenied));
                }
                break;
            }
        }
    }

    public void hideList() {
        default_text.setText("No data available.");
        default_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Right after onCreateView the task it started may still be running, in which case it is
        // cancelled and replaced, so each resume reloads the favourites.
        if (showDataTask != null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            showDataTask.cancel(true);
            showDataTask = null;
        }
        showDataTask = new ShowDataTask();
        showDataTask.execute();
    }

    /**
     * Orders exhibitors by ascending sequence, returning -1, 0 or 1; for sequences 2 and 5 compare
     * returns -1, so 2 sorts first.
     */
    public static class SortListComparator implements Comparator<ExhibitorsDB> {
        @Override
        public int compare(ExhibitorsDB c1, ExhibitorsDB c2) {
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
        List<ExhibitorsDB> exhibitors;
        List<UserFavoritesDB> list;
        List<ExhibitorItem> items;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.e("Calling from main--", "Exhibitor");
            // Keeps favourites for this event and invitee of type Exhibitor whose deleted column
            // is the string false.
            list = UserFavoritesDB.find(UserFavoritesDB.class, "event_id=? AND invitee_id=? AND favoritable_type=? AND deleted=?",
                    eventId, userId, "Exhibitor", "false");
            Log.e("MySessions size :: ", "--" + list.size());
            // With no favourites, exhibitors and items stay null and onPostExecute falls through
            // to hideList.
            if (list.size() > 0) {
                exhibitors = new ArrayList<>();
                for (UserFavoritesDB db : list) {
                    // A favourite whose exhibitor row is missing is skipped; only the first
                    // matching exhibitor row is kept.
                    List<ExhibitorsDB> result = ExhibitorsDB.find(ExhibitorsDB.class, "exhibitors_id=?", db.favoritableId);
                    if (result.size() > 0) {
                        exhibitors.add(result.get(0));
                    }
                }
                if (exhibitors != null && exhibitors.size() > 0) {
                    // Sorted with the comparator nested in EXhibitorsNewFragment.
                    Collections.sort(exhibitors, new EXhibitorsNewFragment.SortListComparator());
                    items = new ArrayList<>();
                    for (ExhibitorsDB exhibitorsDB : exhibitors) {
                        // This local list shadows the task's list field; it re-queries favourites
                        // per exhibitor using the session user id rather than the userId argument,
                        // and its first row becomes the item's favDB.
                        List<UserFavoritesDB> list = UserFavoritesDB.find(UserFavoritesDB.class,
                                "favoritable_type=? AND favoritable_id=? AND invitee_id=? AND deleted=?", "Exhibitor",
                                exhibitorsDB.exhibitorsId, sessionManager.getUserId(), "false");

                        Log.e("Size of Fav Query:: ", "-- " + list.size());
                        ExhibitorItem item = new ExhibitorItem();
                        item.exhibitor = exhibitorsDB;
                        if (list.size() > 0) {
                            item.isFav = true;
                            item.favDB = list.get(0);
                        }
                        item.isopen = false;
                        items.add(item);
                    }

                    // The icon flags are only checked when at least one exhibitor was found.
                    List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class,
                            "event_id=? AND name=? AND menu_visibilty=?", "" + eventId,
                            "leaderboard", "active");
                    if (icones.size() > 0) {
                        isLeaderBoard = true;
                    }
                    List<EventIconsDB> icones1 = EventIconsDB.find(EventIconsDB.class,
                            "event_id=? AND name=? AND menu_visibilty=?", "" + eventId,
                            "favourites", "active");
                    if (icones1.size() > 0) {
                        isFavorite = true;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // list is assigned at the start of every doInBackground; the exhibitors check covers
            // favourites whose exhibitor rows were all missing, which leaves an empty exhibitors
            // list.
            if (list.size() > 0 && exhibitors != null && exhibitors.size() > 0) {
                adapter = new ExhibitorsNewAdapter(getActivity(), items, listView, color, ExhibitorsFragment.this,
                        isLeaderBoard, isFavorite, eventId);
                listView.setAdapter(adapter);
                default_text.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            } else
                hideList();
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
