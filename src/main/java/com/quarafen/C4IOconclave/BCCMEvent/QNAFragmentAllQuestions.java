/*
 * Shows the approved questions for one event as a list, loading them from the local database off
 * the UI thread. onCreateView reads event_id and theme_id from the arguments, looks up the theme
 * and sets up hidden filter lists filled with placeholder rows. It then starts a
 * ConfigurationTask. The task resets the shared lists in onPreExecute, queries invitee settings
 * and questions in doInBackground, and in onPostExecute either builds the adapter or shows an
 * empty-state message. displayLocal inserts a newly posted question at the top of that same list,
 * so it needs the task to have created qnaListDb first.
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

import com.quarafen.C4IOconclave.APIModel.QnA;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.QNAAdapterFilterOrderBy;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.QNAAdapterFilterSpeaker;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.QNAMyQuestionAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.QNAOrderBy;
import com.quarafen.C4IOconclave.BCCMEvent.Model.QNASpeaker;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.QNAsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QNAFragmentAllQuestions extends Fragment {

    private ListView lvAllQuestions;
    /**
     * Stays null while the empty-state text is shown; displayLocal checks this to decide between
     * refreshing the adapter and creating one.
     */
    QNAMyQuestionAdapter QNAAdapter;
    private TextView tvFilterTitle;
    private TextView tvFilterSpeaker;
    private TextView tvFilterOrderBy;
    private ListView lvSpeaker;
    private ListView lvOrderBy;

    /**
     * Both flags start false, matching the filter lists being hidden in onCreateView, and each
     * click handler flips its own flag.
     */
    private boolean isSpeakerListVisible;
    private boolean isOrderByVisible;

    private List<QNASpeaker> qnaSpeakerList;
    private List<QNAOrderBy> qnaOrderByList;

    private QNAAdapterFilterSpeaker qnaAdapterFilterSpeaker;
    private QNAAdapterFilterOrderBy qnaAdapterFilterOrderBy;
    private TextView default_text;
    ConfigurationTask configurationTask = null;
    String event_id, theme_id;
    ImageView ivDropDownSpeaker, ivDropDownDate;
    List<ManageInviteeDB> manageInviteeDBs;
    /**
     * Set in doInBackground to the first invitee row for the event, or to a default whose field
     * values are all "true", and passed to every adapter this class creates.
     */
    ManageInviteeDB m;
    /**
     * Holds the rows the adapter displays; both displayLocal and the task change this one list in
     * place, so the adapter shows their edits after a notify.
     */
    public List<QNAsDB> qnaListDb;
    /**
     * First theme row matching theme_id; its content_font_color colours the empty-state text.
     */
    ThemesDB t;
    List<QnA> QnAList;
    ProgressBarCircle progressDBLoad = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qna_all_questions, container, false);

        tvFilterTitle = (TextView) view.findViewById(R.id.tvFilterTitle);
        tvFilterTitle.setVisibility(View.GONE);
        tvFilterSpeaker = (TextView) view.findViewById(R.id.tvFilterSpeaker);
        tvFilterSpeaker.setVisibility(View.GONE);
        tvFilterOrderBy = (TextView) view.findViewById(R.id.tvFilterOrderBy);
        tvFilterOrderBy.setVisibility(View.GONE);
        ivDropDownSpeaker = (ImageView) view.findViewById(R.id.ivDropDownSpeaker);
        ivDropDownDate = (ImageView) view.findViewById(R.id.ivDropDownDate);
        ivDropDownDate.setVisibility(View.GONE);
        ivDropDownSpeaker.setVisibility(View.GONE);
        default_text = (TextView) view.findViewById(R.id.default_text);
        default_text.setVisibility(View.GONE);
        lvSpeaker = (ListView) view.findViewById(R.id.lvSpeaker);
        lvOrderBy = (ListView) view.findViewById(R.id.lvOrderBy);
        lvAllQuestions = (ListView) view.findViewById(R.id.lvAllQuestions);
        progressDBLoad = (ProgressBarCircle) view.findViewById(R.id.progressDBLoad);
        lvSpeaker.setVisibility(View.GONE);
        lvOrderBy.setVisibility(View.GONE);
        // The fragment must be created with a Bundle holding event_id and theme_id, because the
        // bundle is read without a null check.
        Bundle bundle = getArguments();
        event_id = bundle.getString("event_id");
        theme_id = bundle.getString("theme_id");


        // get(0) requires at least one stored theme with this theme_id; the log line reports how
        // many matched.
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", "" + lis.size());
        t = lis.get(0);

        //creating mock data for speaker filter
        QNASpeaker sp1 = new QNASpeaker();
        sp1.setSpeaker_name("Speaker One");

        QNASpeaker sp2 = new QNASpeaker();
        sp2.setSpeaker_name("Speaker Two");

        QNASpeaker sp3 = new QNASpeaker();
        sp3.setSpeaker_name("Speaker Three");

        qnaSpeakerList = new ArrayList<>();
        qnaSpeakerList.add(sp1);
        qnaSpeakerList.add(sp2);
        qnaSpeakerList.add(sp3);

        //creating adapter for speaker filter
        qnaAdapterFilterSpeaker = new QNAAdapterFilterSpeaker(getActivity(), qnaSpeakerList);
        lvSpeaker.setAdapter(qnaAdapterFilterSpeaker);

        //creating mock data for order by filter
        QNAOrderBy o1 = new QNAOrderBy();
        o1.setOrder_by("1");

        QNAOrderBy o2 = new QNAOrderBy();
        o2.setOrder_by("1");

        QNAOrderBy o3 = new QNAOrderBy();
        o3.setOrder_by("1");

        qnaOrderByList = new ArrayList<>();
        qnaOrderByList.add(o1);
        qnaOrderByList.add(o2);
        qnaOrderByList.add(o3);

        //creating adapter for order by
        qnaAdapterFilterOrderBy = new QNAAdapterFilterOrderBy(getActivity(), qnaOrderByList);
        lvOrderBy.setAdapter(qnaAdapterFilterOrderBy);


        tvFilterSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click toggles visibility, so an even number of clicks leaves the list
                // hidden again.
                if (isSpeakerListVisible) {
                    lvSpeaker.setVisibility(View.GONE);
                    isSpeakerListVisible = false;
                } else {
                    lvSpeaker.setVisibility(View.VISIBLE);
                    isSpeakerListVisible = true;
                }
            }
        });


        tvFilterOrderBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOrderByVisible) {
                    lvOrderBy.setVisibility(View.GONE);
                    isOrderByVisible = false;
                } else {
                    lvOrderBy.setVisibility(View.VISIBLE);
                    isOrderByVisible = true;
                }
            }
        });

        // The task lives in a field, so a view recreated on the same fragment may still have the
        // earlier load running; it is cancelled before a fresh one replaces it.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;

        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void displayLocal(List<QNAsDB> qnaListDbPending) {
        Log.e("qnaListSizePending ", "Calling display local");
        // Only the first element of the argument is used, so the list passed in must hold at least
        // one row; index 0 puts the new question above all loaded ones.
        qnaListDb.add(0, qnaListDbPending.get(0));
        // An existing adapter already references qnaListDb, so a notify is enough; without one the
        // empty state was showing and the views must be swapped back.
        if (QNAAdapter != null) {
            QNAAdapter.notifyDataSetChanged();
        } else {
            lvAllQuestions.setVisibility(View.VISIBLE);
            default_text.setVisibility(View.GONE);
            QNAAdapter = new QNAMyQuestionAdapter(getActivity(), qnaListDb, t, BCCMEventActivity.sessionManager.getUserId(), event_id, m);
            lvAllQuestions.setAdapter(QNAAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both lists are recreated here on the UI thread, so a second run starts empty instead
            // of appending to the earlier results.
            QnAList = new ArrayList<>();
            qnaListDb = new ArrayList<>();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            manageInviteeDBs = ManageInviteeDB.find(ManageInviteeDB.class, "event_id=?", event_id);
            Log.e("ManageInvitee Size::", "" + manageInviteeDBs.size());
            if (manageInviteeDBs.size() > 0) {
                m = manageInviteeDBs.get(0);
            } else {
                // With no invitee row for the event, each of these fields is set to "true" for the
                // adapter.
                m = new ManageInviteeDB();
                m.first_name = "true";
                m.last_name = "true";
                m.company_name = "true";
                m.designation = "true";
                m.email = "true";
            }
            EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", event_id + "", "qnas", "active");

            // Questions with user_answered "yes" are added before those marked "no", and each
            // group is sorted newest first. For example, yes rows updated at 5 and 9 plus a no row
            // at 7 end up ordered 9, 5, 7.
            List<QNAsDB> qnaListDbYes = Select.from(QNAsDB.class).where(Condition.prop("event_id").eq(event_id + ""), Condition.prop("status").eq("approved"), Condition.prop("user_answered").eq("yes")).list();
            List<QNAsDB> qnaListDbNo = Select.from(QNAsDB.class).where(Condition.prop("event_id").eq(event_id + ""), Condition.prop("status").eq("approved"), Condition.prop("user_answered").eq("no")).list();

            if (qnaListDbYes != null && qnaListDbYes.size() > 0) {
                // sorting [ decreasing time ]
                Collections.sort(qnaListDbYes, new SortListQNAComparator());
                qnaListDb.addAll(qnaListDbYes);

            }
            if (qnaListDbNo != null && qnaListDbNo.size() > 0) {
                Collections.sort(qnaListDbNo, new SortListQNAComparator());
                qnaListDb.addAll(qnaListDbNo);
            }
            Log.e("DataQNA", "qnadblist size " + qnaListDb.size());
            // Saves one page-view analytics row for the Q&A screen on every load.
            AnalyticDB analyticDB = new AnalyticDB("Q&A", "", "page view", BCCMEventActivity.sessionManager.getUserId(), event_id, "Android");
            analyticDB.save();
            // get(0) requires an EventsDB row whose p_id equals event_id.
            List<EventsDB> eventsDBList = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = eventsDBList.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Any loaded row switches to the list view with a new adapter that wraps the same
            // qnaListDb instance.
            if (qnaListDb != null && qnaListDb.size() > 0) {
                lvAllQuestions.setVisibility(View.VISIBLE);
                default_text.setVisibility(View.GONE);
                QNAAdapter = new QNAMyQuestionAdapter(getActivity(), qnaListDb, t, BCCMEventActivity.sessionManager.getUserId(), event_id, m);
                lvAllQuestions.setAdapter(QNAAdapter);
            } else {
                // Color.parseColor throws IllegalArgumentException if the theme colour string
                // cannot be parsed.
                default_text.setTextColor(Color.parseColor(t.content_font_color));
                default_text.setText("No Data Found.");
                // Clearing the adapter makes a later displayLocal call build a new one instead of
                // notifying an adapter that is not attached.
                QNAAdapter = null;
                lvAllQuestions.setVisibility(View.GONE);
                default_text.setVisibility(View.VISIBLE);
            }
            // The spinner is hidden in both branches once loading finishes.
            progressDBLoad.setVisibility(View.GONE);

        }
    }

    /**
     * Orders questions by updatedAt descending: a larger value gets -1 and sorts earlier. For
     * example, comparing 100 with 200 returns 1, so 200 comes first; equal values return 0, and
     * Collections.sort keeps their query order.
     */
    public static class SortListQNAComparator implements Comparator<QNAsDB> {

        @Override
        public int compare(QNAsDB c1, QNAsDB c2) {
            int returnVal = 0;
            if (c1.updatedAt < c2.updatedAt) {
                returnVal = 1;
            } else if (c1.updatedAt > c2.updatedAt) {
                returnVal = -1;
            } else if (c1.updatedAt == c2.updatedAt) {
                returnVal = 0;
            }
            return returnVal;
        }
    }

}
