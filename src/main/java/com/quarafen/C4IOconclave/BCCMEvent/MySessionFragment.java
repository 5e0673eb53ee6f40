/*
 * Shows the user's favourite sessions for one event, grouped under each session's start-date
 * label. onCreateView reads color, eventId, userId and title from the arguments and starts a
 * ShowDataTask. onResume starts a fresh task, cancelling one that is still running, and
 * onDestroyView cancels it. Off the main thread the task finds favourite rows of type "Sessions",
 * loads the matching agenda rows, sorts them and builds one SessionItem per distinct
 * startdatelisting. Its onPostExecute then gives those groups to MySessionAdapter or shows a
 * no-data message.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.MySessionAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SessionItem;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MySessionFragment extends Fragment {

    SimpleDraweeView bg;
    ImageView logo;

    TextView default_text;
    ProgressBarCircle progress;
    ListView listView;
    MySessionAdapter adapter;
    SessionManager sessionManager;

    String color;
    String eventId;
    String userId;
    String title;

    /**
     * Holds the only load that may write to the views; each place that starts a new one cancels a
     * running one first.
     */
    ShowDataTask showDataTask = null;
    ProgressBarCircle progressDBLoad = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_session, container, false);

        default_text = (TextView) v.findViewById(R.id.default_text);

        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        listView = (ListView) v.findViewById(R.id.list);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);

        sessionManager = new SessionManager(getActivity());

        // The arguments must hold a color in a form Color.parseColor accepts, such as "#RRGGBB";
        // otherwise the setTextColor call below throws and the view is never returned.
        Bundle bundle = this.getArguments();
        color = bundle.getString("color");
        eventId = bundle.getString("eventId");
        userId = bundle.getString("userId");
        title = bundle.getString("title");

        Log.e("Session color:: ", "--" + color);
        Log.e("Session eventId:: ", "--" + eventId);
        Log.e("Session userId:: ", "--" + userId);

        default_text.setTextColor(Color.parseColor(color));
        progress.setVisibility(View.VISIBLE);

        // On first display onCreateView and then onResume both run this pattern, so the task
        // started here is normally cancelled and replaced by the one from onResume. A cancelled
        // AsyncTask skips onPostExecute.
        if (showDataTask != null) {
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
        showDataTask = new ShowDataTask();
        showDataTask.execute();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps a late result from writing into the views of a layout that has
        // been torn down.
        if (showDataTask != null) {
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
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
         * Both fields are filled on the background thread and read only in onPostExecute, after
         * doInBackground has returned. agendaList stays null when there are no favourites.
         */
        List<UserFavoritesDB> list;
        List<SessionItem> agendaList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The deleted column is compared as the string "false", so only favourites not marked
            // deleted count.
            list = UserFavoritesDB.find(UserFavoritesDB.class, "event_id=? AND invitee_id=? AND favoritable_type=? AND deleted=?", eventId, userId, "Sessions", "false");

            Log.e("MySessions size :: ", "--" + list.size());

            if (list.size() > 0) {
                List<AgendasDB> quizessDBList = new ArrayList<>();
                for (UserFavoritesDB user : list) {
                    // Only the first agenda row per favourite is kept, and favourites with no
                    // agenda row are dropped, so quizessDBList can be shorter than list.
                    List<AgendasDB> listD = AgendasDB.find(AgendasDB.class, "agenda_id=?", user.favoritableId);
                    if (listD.size() > 0) {
                        AgendasDB agendasDBData = listD.get(0);
                        quizessDBList.add(agendasDBData);
                    }
                }

                Log.e("Raw agenda quizessDBList size:: ", "--" + quizessDBList.size());

                // Sorting before grouping makes the groups appear in the order their first session
                // appears after sorting, and keeps each group's sessions in sorted order.
                Collections.sort(quizessDBList, new AgendaBCCMFragment.SortListComparator());

                List<String> trackList = new ArrayList<>();
                this.agendaList = new ArrayList<>();

                if (quizessDBList.size() > 0) {
                    // Group the favourite sessions by their start date
                    for (AgendasDB db : quizessDBList) {
                        // trackList records the date labels already seen. For sorted labels A, A,
                        // B, the first creates group A. The second finds A and is appended to it.
                        // The third is not found, so group B is created, giving two SessionItems
                        // of sizes 2 and 1.
                        if (trackList.size() > 0) {
                            boolean isFound = false;
                            for (String track : trackList) {
                                if (track.equals(db.startdatelisting)) {
                                    for (SessionItem mainItem : agendaList) {
                                        if (mainItem.trackName.equals(db.startdatelisting)) {
                                            mainItem.agendas.add(db);
                                            isFound = true;
                                        }
                                    }
                                }
                            }

                            if (!isFound) {
                                trackList.add(db.startdatelisting);
                                // This local list shadows the task's field of the same name; the
                                // field keeps the favourite rows.
                                List<AgendasDB> list = new ArrayList<>();
                                list.add(db);
                                agendaList.add(new SessionItem(db.startdatelisting, list));
                            }
                        } else {
                            List<AgendasDB> list = new ArrayList<>();
                            list.add(db);
                            trackList.add(db.startdatelisting);
                            agendaList.add(new SessionItem(db.startdatelisting, list));
                        }
                    }

                    // Only logs the grouped result; removing it changes nothing shown.
                    for (SessionItem mainItem : agendaList) {
                        Log.e("----------::", "---------" + mainItem.trackName);
                        Log.e("Session Date::", "" + mainItem.trackName);
                        Log.e("Session List Size::", "" + mainItem.agendas.size());
                        if (mainItem.agendas.size() > 0) {
                            for (AgendasDB db : mainItem.agendas) {
                                Log.e("Agenda:: ", "-- " + db.discription + " -- " + db.id + " -- " + db.agendaDate);
                                Log.e("Agenda:: ", "-- " + db.discription + " -- " + db.id + " -- " + db.startdatelisting);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Checking list first avoids reading agendaList, which is still null when no
            // favourites were found.
            if (list.size() > 0) {
                Log.e("Size Session::", "---------" + agendaList.size());
                // agendaList is empty when favourites existed but none matched an agenda row, and
                // that case also falls to the no-data message.
                if (agendaList.size() > 0) {
                    adapter = new MySessionAdapter(getActivity(), agendaList, color, title, true);
                    listView.setAdapter(adapter);
                    progress.setVisibility(View.GONE);
                } else {
                    listView.setAdapter(null);
                    default_text.setText("No data available.");
                    default_text.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            } else {
                listView.setAdapter(null);
                default_text.setText("No data available");
                default_text.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
            // The database spinner is hidden on every path, after the list or the message is in
            // place.
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
