/*
 * Shows the user's own Q&A questions for one event and lets them post a new question to a chosen
 * speaker. onCreateView builds a list whose header holds the text box, the speaker picker and the
 * post button, then starts ConfigurationTask. That task loads the invitee field settings, the Q&A
 * settings and the leaderboard flag, themes the header, and only then starts ShowDataTask.
 * ShowDataTask loads the panels and the user's approved questions, preselects a speaker from the
 * agenda when one matches, and installs both adapters. Posting saves a Pending row and puts it at
 * the top of the list the adapter already shows.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.APIModel.QnA;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.PanelsAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.QNAMyQuestionAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.NotesData;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.PannelsDB;
import com.quarafen.C4IOconclave.DataBase.PollDB;
import com.quarafen.C4IOconclave.DataBase.QNAsDB;
import com.quarafen.C4IOconclave.DataBase.QnaSettingsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class BCCMQNAMyQuestions extends Fragment {
    /**
     * Backing list of the question adapter. ShowDataTask replaces it before building QNAAdapter,
     * and getDataFromLocalDb inserts into this same instance, so notifyDataSetChanged is enough to
     * show a new row.
     */
    List<QNAsDB>qnaListDb ;
    QnaSettingsDB qnaSettingsDB;
    List<QnaSettingsDB> qnasettingList;
    QNAMyQuestionAdapter QNAAdapter;
    TextView attendees_text;
    TextView default_text;

    ImageView logo;
    SimpleDraweeView bg;
    Button homeButton;
    /**
     * Static, so every instance of this fragment shares it. It is written only when the user taps
     * a speaker in the picker list. It is not set by the agenda preselection or cleared by
     * saveQNA.
     */
    public static String spinner_value = "";

    TextView logout;
    RelativeLayout logoutLay;
    View headerView;
    List<QnA> QnAList;
    PanelsAdapter adapter;
    TextView chr_count;
    List<NotesData>list;
    EditText rate_text;
    TextView share_text;
    TextView spinner;
    List<ManageInviteeDB>manageInviteeDBs;
    ListView listView,lvMyQuestions;
    AlertDialog dialog;
    Button post;
    /**
     * Position of the preselected panel in the sorted pannels list, kept as text. It stays null
     * when no agenda speaker matches a panel.
     */
    String sINDEX;
    String spkeakerId;
    String first = "";
    String title;
    QNAFragmentNew qnaFragment;
    ManageInviteeDB m;
    List<PannelsDB> pannels;
    String event_id;
    String agendaId;
    /**
     * Tracks whether the speaker picker list is open, so the next tap on the spinner knows whether
     * to close it or open it.
     */
    boolean isVisible = false;
    /**
     * panId of the chosen speaker. It is null until one is chosen and is reset to null after each
     * post, so each post needs a speaker selection.
     */
    String receverid;
    boolean loggedIn = false;
    SessionManager sessionManager;
    /**
     * Set by ConfigurationTask when the event has an active "qnas" menu icon. When true, saveQNA
     * also shows the points toast.
     */
    boolean isLeaderBoard = false;
    String theme_id;
    /**
     * First theme row for theme_id. Its colors are applied to the post button, the text fields and
     * the spinner, and it is passed to both adapters.
     */
    ThemesDB t;
    ProgressBarCircle progressDBLoad = null;
    ProgressBarCircle progress;
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;

    public BCCMQNAMyQuestions() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_qna_myquestions, container, false);

        lvMyQuestions = (ListView) v.findViewById(R.id.lvMyQuestions);
        progress=(ProgressBarCircle)v.findViewById(R.id.progress);
        // The header is inflated with no parent and added to lvMyQuestions. The form therefore
        // scrolls with the questions instead of staying fixed above them.
        headerView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_qna_myquestions, null, false);
        chr_count=(TextView)headerView.findViewById(R.id.textView2);
        rate_text=(EditText)headerView.findViewById(R.id.rate_text);
        post=(Button) headerView.findViewById(R.id.post);
        share_text=(TextView) headerView.findViewById(R.id.share_text);
        listView=(ListView) headerView.findViewById(R.id.list);
        // The speaker list sits inside a header of another ListView. Asking the parent not to
        // intercept touches lets the inner list scroll by itself. Returning false still lets the
        // list handle the touch and item clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        spinner=(TextView)headerView.findViewById(R.id.rlSpinner);



        lvMyQuestions.addHeaderView(headerView);

        rate_text.addTextChangedListener(txwatcher);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);

        sessionManager = new SessionManager(getActivity());
        final Bundle bundle = getArguments();
        event_id = bundle.getString("event_id");
        theme_id = bundle.getString("theme_id");
        agendaId = bundle.getString("agenda_id");
        Log.e("Agenda ID--",""+agendaId);

        List<ThemesDB>lis = ThemesDB.find(ThemesDB.class,"theme_id=?",theme_id);
          Log.e("Theme Size::",""+lis.size());
        // get(0) requires at least one theme row for theme_id. Every later color lookup reads from
        // this row.
        t = lis.get(0);


        if (!sessionManager.getKEY().isEmpty() && !sessionManager.getAuthenticationToken().isEmpty()){
            loggedIn=true;
        }

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pannels is filled by ShowDataTask. An empty result means no speaker exists for
                // this event, so nothing is validated or saved.
                if (pannels.size()>0) {
                    String query= rate_text.getText().toString();

                    // Only leading blanks trigger the trim. A query of only spaces becomes empty,
                    // so it reaches the "Please enter your query" toast. The row saved later is
                    // still built from the raw rate_text text.
                    if (!query.isEmpty() && (query.startsWith(" ") || query.startsWith("\n"))){
                        query= query.toString().trim();

                        if (!query.isEmpty()){
                        }
                    }
                    // Both a non-empty query and a chosen speaker are required. If the query has
                    // text but receverid is null, the user sees the speaker toast. If the query is
                    // empty, the user sees the query toast.
                    if(query.length() >0 && receverid != null){
                        System.out.println("@receverid -------- "+receverid);
                        if(receverid.trim().length() >0){
                            // Treated as logged out only when both the key and the token are
                            // empty. In that case the post is saved only if the event has no
                            // "Before Interaction" login row. Otherwise the click does nothing,
                            // with no message.
                            if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()){
                                List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", event_id);
                                Log.e("In QNA::", "Not Logged In");
                                Log.e("In QNA::", "Size of Before Interaction" + list.size());
                                if (list.size() <= 0) {
                                    saveQNA();
                                }
                            } else {
                                saveQNA();
                            }
                        }else{
                            Toast.makeText(getActivity(), "Please select atleast 1 speaker", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        if(query.length()==0){
                            Toast.makeText(getActivity(), "Please enter your query", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(getActivity(), "Please select atleast 1 speaker", Toast.LENGTH_SHORT).show();
                        }
                    }

                }else{

                    Toast.makeText(getActivity(),"No speaker available",Toast.LENGTH_SHORT).show();

                }
            }
        });
        rate_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the picker. Opening it shows the list but makes the post button visible
                // only when there are more than three panels. With three or fewer, the button
                // keeps whatever visibility it had. Closing the picker always shows the button
                // again.
                if (pannels.size()>0) {

                    if(isVisible) {
                        isVisible = false;
                        listView.setVisibility(View.GONE);
                        post.setVisibility(View.VISIBLE);

                    }else{
                        isVisible = true;
                        listView.setVisibility(View.VISIBLE);
                        if (pannels.size() > 3 ){
                            post.setVisibility(View.VISIBLE);

                        }

                    }

                }else{
                    Toast.makeText(getActivity(),"Speaker is not  available",Toast.LENGTH_SHORT).show();
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions refer to the PanelsAdapter built in ShowDataTask, which holds pannels
                // sorted by sequence. Picking an item sets the receiver, the spinner text and
                // spinner_value, closes the list and shows the post button.
                PannelsDB db = (PannelsDB) adapter.getItem(position);

                receverid = db.panId;
                String txt=db.name;
                spinner.setText(txt);
                spinner_value = txt;
                listView.setVisibility(View.GONE);
                post.setVisibility(View.VISIBLE);



            }
        });

        // The theme button color is applied only when the background is a ShapeDrawable or a
        // GradientDrawable. Other drawable types keep their own color, while the text color is
        // always themed.
        Drawable background = post.getBackground();

        post.setTextColor(Color.parseColor(t.button_content_color));
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor(t.button_color));
        }

        // A task that is still running is cancelled first, so only one configuration load, and the
        // ShowDataTask it starts, runs for this view.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)){
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();
        return v;
    }
    @Override
    public void onDestroyView() {
        // Both tasks are cancelled while they run. cancel(true) stops onPostExecute from running,
        // so a late result never touches views of the destroyed layout. Clearing the fields lets
        // the next onCreateView start fresh.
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
     * Saves the question locally with status "Pending", puts it at the top of the list and resets
     * the form. The speaker prompt is reset, but static spinner_value is left as it was.
     */
    private void saveQNA() {
        // The row is stored with the raw text box contents, the session user as sender, the chosen
        // panel as receiver, and status "Pending". It is saved before getDataFromLocalDb so that
        // the query can find it.
        QNAsDB db = new QNAsDB(""+rate_text.getText().toString(),sessionManager.getUserId(),receverid,event_id,"Pending");
        db.save();
        getDataFromLocalDb();
        rate_text.setText("");
        receverid = null;
        spinner.setText("Please select");

        // Hides the soft keyboard using the fragment's root view token. This requires the view to
        // still be attached when the post happens.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        BCCMOptionsFragment.showPopUp("Thank You", "Your Question has been received", getActivity(), t);


        if (isLeaderBoard){

            Toast.makeText(getActivity(),"You earned 5 points",Toast.LENGTH_SHORT).show();
        }
        // Alarm rescheduling errors are caught and printed, so a failure there does not undo the
        // saved question or the form reset.
        try {
            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Puts only the last pending row returned, the one just saved, into the list, marked with the
     * current user name, the speaker text and today's date (for example "March 05"). Other pending
     * rows are not added.
     */
    private void getDataFromLocalDb(){
        Log.e("qnaListSizePending", " In getDataFromlocaldb function");
        // Pending rows are matched by event and by the session user as sender. The user id is
        // concatenated with an empty string so it can be passed as a query argument.
        List<QNAsDB>qnaListDbPending= QNAsDB.findWithQuery(QNAsDB.class, "select * from QN_AS_DB where event_id = ? and status = ? and sender_id = ? ",""+event_id,"Pending",""+sessionManager.getUserId());

        if (qnaListDbPending != null && qnaListDbPending.size() > 0) {
            Log.e("qnaListSizePending", " pending size " + qnaListDbPending.size());
            String img_path = "";
            List<UserInfoDB> userInfoDBList = UserInfoDB.find(UserInfoDB.class, "event_id=?","" + event_id);
            if(userInfoDBList != null && userInfoDBList.size() >0){
                UserInfoDB userInfoDB = userInfoDBList.get(0);
                Log.e("qnaListSizePending ", "profile pic" + userInfoDB.profile_pic_url);
                Log.e("qnaListSizePending ", "profile pic path file://" + sessionManager.getPATH() + userInfoDB.profile_pic_url);
                img_path = "file://" + sessionManager.getPATH() + userInfoDB.profile_pic_url;
            }
            long date = System.currentTimeMillis();
            SimpleDateFormat curFormater = new SimpleDateFormat("MMMM dd");
            String dateString = curFormater.format(date);
            Log.e("qnaListSizePending", " current date format is " + dateString);

            for(int i=0; i< qnaListDbPending.size(); i++){
                Log.e("qnaListSizePending", " Element index position"+i+qnaListDbPending.get(i).getId());
            }
            Log.e("qnaListSizePending","username in session "+sessionManager.getNAME());
            // Only this index is decorated and shown. The row is filled with the display-only
            // fields the adapter reads, because those are not stored with the saved question.
            int last = qnaListDbPending.size() - 1;
            qnaListDbPending.get(last).userName = sessionManager.getNAME();
            // Takes the speaker's name from the spinner, before saveQNA resets it.
            qnaListDbPending.get(last).getPanelName = spinner.getText().toString();
            qnaListDbPending.get(last).formattedCreatedDateForDisplay = dateString;
            if(img_path != null && !img_path.equalsIgnoreCase("")) {
                qnaListDbPending.get(last).inviteeProfilePic = img_path;
            }

            // Inserted at position 0, so the newest post appears above the approved questions
            // already loaded.
            qnaListDb.add(0,qnaListDbPending.get(last));
            QNAAdapter.notifyDataSetChanged();
        }
    }

    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fresh lists are created on the UI thread before the background load. QnAList is set
            // here but not read elsewhere in this class.
            QnAList = new ArrayList<>();
            qnaListDb = new ArrayList<QNAsDB>();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Loads the event's panels whose hide_panel value differs from "active". These are the
            // speakers a question can be sent to.
            pannels = PannelsDB.find(PannelsDB.class, "event_id=? and hide_panel !=?", event_id,"active");
            // Loads only the current user's approved questions, in two queries: those with
            // user_answered "yes" and those with "no".
            List<QNAsDB>qnaListDbYes= QNAsDB.findWithQuery(QNAsDB.class, "select * from QN_AS_DB where event_id = ? and status = ? and sender_id = ? and user_answered = ? ",""+event_id,"approved", "" + sessionManager.getUserId(),"yes");

            List<QNAsDB>qnaListDbNo= QNAsDB.findWithQuery(QNAsDB.class, "select * from QN_AS_DB where event_id = ? and status = ? and sender_id = ? and user_answered = ? ",""+event_id,"approved", "" + sessionManager.getUserId(),"no");

            Log.e("DataQNA", "yes size " + qnaListDbYes.size());
            Log.e("DataQNA", "no size "+qnaListDbNo.size());

            // Puts answered ("yes") questions before unanswered ("no") ones, each group sorted
            // newest first. For example, yes rows with updatedAt 300 and 100 and a no row with
            // updatedAt 200 give the order 300, 100, 200. Rows with other user_answered values are
            // not loaded.
            List<QNAsDB> db1 = new ArrayList<QNAsDB>();
            if (qnaListDbYes != null && qnaListDbYes.size() > 0) {
                Collections.sort(qnaListDbYes, new SortListQNAComparator());
                db1.addAll(qnaListDbYes);
            }
            if (qnaListDbNo != null && qnaListDbNo.size() > 0) {
                Collections.sort(qnaListDbNo,new SortListQNAComparator());
                db1.addAll(qnaListDbNo);
            }

            Log.e("DataQNA", "db1 size " + db1.size());
            qnaListDb = db1;
            Log.e("PANNEL SIZE--",""+pannels.size());
            // Sorting by sequence sets the order of the picker list. sINDEX is computed against
            // this sorted order.
            if (pannels != null && pannels.size() > 0) {
                Collections.sort(pannels, new SortListComparator());
            }
            Long size = PollDB.count(PollDB.class, null, null);
            Log.e("Size Of Table::",""+size);
            Log.e("DataQNA", "qnadblist size " + qnaListDb.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With an agenda id, the speaker is preselected from that agenda item. get(0) requires
            // the agenda row to exist for this event.
            if (agendaId!=null&& !agendaId.isEmpty()){
                List<AgendasDB>ag = AgendasDB.find(AgendasDB.class,"event_id=? AND agenda_id=?",""+event_id,""+agendaId);
                Log.e("Size--",""+ag.size());
                AgendasDB spk = ag.get(0);
                String spId = spk.speakerIds;
                Log.e("Speaker IDS--",""+spId);
                ArrayList<String> sList = null;
                if(spId != null && !spId.isEmpty() ) {
                    String sId;
                    if (spId != null && !spId.isEmpty()) {
                        if (spId.contains(",")) {
                            // The split pattern eats whitespace around commas. For example, "12, 7
                            // ,3" gives ["12","7","3"]. A value without commas becomes a
                            // single-element list.
                            sList = new ArrayList<String>(Arrays.asList(spId.split("\\s*,\\s*")));
                        } else {
                            sId = spId;
                            sList = new ArrayList<String>();
                            sList.add(sId);
                            Log.e("Spk Size--",""+sList.size());

                        }
                    }
                    for (int j = 0; j < sList.size(); j++) {
                        Log.e("Element--",""+sList.get(j));


                    }
                    // Take the first agenda speaker that is also an available panel
                    for (int j = 0; j < sList.size(); j++) {
                        boolean flag = false;

                        for (int i = 0; i < pannels.size(); i++) {
                            if (sList.get(j).equals(pannels.get(i).panelId)) {
                                spkeakerId = String.valueOf(pannels.get(i).panelId);
                                Log.e("SPEAKER ID--",""+spkeakerId);
                                flag = true;
                                break;

                            }

                        }
                        if (flag == true){
                            break;
                        }
                    }

                    // Finds the position of the matched speaker. The loop does not break, so if
                    // two panels share that panelId, the later position is kept.
                    if (spkeakerId!=null && !spkeakerId.isEmpty()) {
                        for (int i = 0; i < pannels.size(); i++) {
                            if (spkeakerId.equals(pannels.get(i).panelId)) {
                                Log.e("ABC--", spkeakerId + "," + pannels.get(i).panelId);
                                sINDEX = String.valueOf(i);
                                Log.e("INDEX--", "" + sINDEX);

                            }
                        }
                    }

                    // The speaker is preselected only when a position was found. The panel at that
                    // position supplies receverid and the spinner label.
                    if (sINDEX!=null && !sINDEX.equalsIgnoreCase("null")){
                        if (pannels != null && pannels.size()> 0){

                            adapter = new PanelsAdapter(getActivity(), pannels, t.button_color);
                            listView.setAdapter(adapter);
                            PannelsDB db = (PannelsDB) adapter.getItem(Integer.parseInt(sINDEX));

                            receverid = db.panId;
                            String txt=db.name;
                            spinner.setText(txt);
                        }


                    }
                    else {
                        // No agenda speaker matched. The picker is still filled when panels exist.
                        // If there are none, the receiver and label are reset.
                        if(pannels != null && pannels.size() >0 ) {
                            adapter = new PanelsAdapter(getActivity(), pannels, t.button_color);
                            listView.setAdapter(adapter);
                        }
                        else{
                            rate_text.setText("");
                            receverid = null;
                            spinner.setText("Please select");
                        }


                    }
                }
                else {

                    if (pannels != null && pannels.size() > 0) {
                        adapter = new PanelsAdapter(getActivity(), pannels, t.button_color);
                        listView.setAdapter(adapter);
                        spinner.setText("Please select");
                    } else {
                        receverid = null;
                        spinner.setText("Please select");

                    }

                    rate_text.setText("");

                }
            }
            else{



                // Without an agenda id, no speaker is preselected and the user picks from the full
                // sorted panel list.
                if (pannels != null && pannels.size()> 0){

                    adapter = new PanelsAdapter(getActivity(), pannels, t.button_color);
                    listView.setAdapter(adapter);
                    spinner.setText("Please select");
                }else {

                    receverid = null;
                    spinner.setText("Please select");
                }

                rate_text.setText("");
            }

            // m comes from ConfigurationTask. It is always set by now, because this task is
            // started only from that task's onPostExecute.
            QNAAdapter = new QNAMyQuestionAdapter(getActivity(), qnaListDb, t,sessionManager.getUserId(),event_id,m);
            lvMyQuestions.setAdapter(QNAAdapter);

            // Hides the loader that onPreExecute showed, after both adapters are in place.
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Uses the event's first invitee-settings row. If none exists, a default object is
            // used with all five fields set to "true". That object is handed to
            // QNAMyQuestionAdapter.
            manageInviteeDBs = ManageInviteeDB.find(ManageInviteeDB.class,"event_id=?",event_id);
            Log.e("ManageInvitee Size::",""+manageInviteeDBs.size());
            if (manageInviteeDBs.size()> 0){
                m = manageInviteeDBs.get(0);
            }else {
                m = new ManageInviteeDB();
                m.first_name = "true";
                m.last_name = "true";
                m.company_name = "true";
                m.designation = "true";
                m.email = "true";
            }
            qnasettingList =QnaSettingsDB.find(QnaSettingsDB.class,"event_id=?",event_id);
            if(qnasettingList != null && qnasettingList.size() >0){
                qnaSettingsDB = qnasettingList.get(0);
                Log.e("QNA Setting size--",""+qnasettingList.size());
            }
            // Any active "qnas" menu icon for the event turns on the points message shown after a
            // post.
            List<EventIconsDB>icones = EventIconsDB.find(EventIconsDB.class,"event_id=? AND name=? AND menu_visibilty=?",""+event_id,"qnas","active");
            if (icones.size() > 0){
                isLeaderBoard = true;
            }
            // Records a "page view" for Q&A each time this configuration load runs.
            AnalyticDB analyticDB = new AnalyticDB("Q&A","","page view",sessionManager.getUserId(),event_id,"Android");
            analyticDB.save();
            // get(0) requires an event row whose p_id is event_id. The result is kept in eventsDB
            // but not read elsewhere in this class.
            List<EventsDB>lis1 = EventsDB.find(EventsDB.class,"p_id=?",event_id);
            eventsDB = lis1.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Applies the theme content color to the text box, its hint, the counter and the
            // prompt text. The spinner background uses the theme button color.
            EditProfileFragment.setedtcolor(rate_text, t.content_font_color);
            chr_count.setTextColor(Color.parseColor(t.content_font_color));
            share_text.setTextColor(Color.parseColor(t.content_font_color));
            rate_text.setTextColor(Color.parseColor(t.content_font_color));


            rate_text.setHintTextColor(Color.parseColor(t.content_font_color));

            spinner.setBackgroundColor(Color.parseColor(t.button_color));
            // The prompt text is changed only when Q&A settings exist. It uses the askquestion
            // value when that value is non-empty, and "Ask a question to" otherwise. Without
            // settings, the layout's own text stays.
            if (qnasettingList != null && qnasettingList.size() > 0){
                if (qnaSettingsDB.askquestion!=null && !qnaSettingsDB.askquestion.isEmpty()){
                    share_text.setText(qnaSettingsDB.askquestion);
                } else {
                    share_text.setText("Ask a question to");
                }
            }
            // ShowDataTask starts here rather than in onCreateView, because its adapter needs m
            // from this task. A still-running earlier instance is cancelled first.
            if (showDataTask != null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                showDataTask.cancel(true);
                showDataTask = null;
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();

            progressDBLoad.setVisibility(View.GONE);
        }
    }
















    // Shows how many of the 140 characters are left
    final TextWatcher txwatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // For example, 25 typed characters show 115. The value comes from 140 minus the length and
        // is not clamped, so it would go negative if the text grew past 140.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            chr_count.setText(String.valueOf(140-s.length()));
        }

        @Override
        public void afterTextChanged(Editable s) {
            chr_count.setText(String.valueOf(140-s.length()));

        }
    };



    public static class SortListComparator implements Comparator<PannelsDB> {
        @Override
        public int compare(PannelsDB c1, PannelsDB c2) {
            // Orders panels by ascending sequence. For example, sequences 3, 1, 2 sort to 1, 2, 3.
            return (c1.sequence<c2.sequence ? -1 :
                    (c1.sequence==c2.sequence ? 0 : 1));
        }
    }

    public static class SortListQNAComparator implements Comparator<QNAsDB> {
        @Override
        public int compare(QNAsDB c1, QNAsDB c2) {
            int returnVal = 0;

            // Orders questions by descending updatedAt, so the newest come first. For example, 100
            // against 300 returns 1, which places 300 ahead of 100.
            if (c1.updatedAt < c2.updatedAt) {
                returnVal = 1;
            } else if (c1.updatedAt > c2.updatedAt) {
                returnVal =  -1;
            } else if (c1.updatedAt == c2.updatedAt) {
                returnVal =  0;
            }
            return  returnVal;
        }
    }

}
