/*
 * Shows a feedback form as a list of questions, checks each answer against per-question mandatory
 * rules, and saves the accepted answers as UserFeedbacksDB rows before moving to a confirmation
 * screen. onCreateView reads the event, theme and form values, styles the submit button and starts
 * ConfigurationTask. That task's onPostExecute applies theme colours, background and logo, then
 * starts ShowDataTask, which loads and orders the questions and builds the FeedbackAdapter. The
 * submit listener walks the adapter's items, records a pass or fail per question in a map and
 * collects accepted rows in feedbacksDBs. checkAllTrue then decides whether sendFeedback runs or a
 * toast explains what is missing. def_title, isLeaderBoard and the adapter are filled by the
 * tasks, so the form only works once both tasks have finished in that order.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.FeedbackAdapter;
import com.quarafen.C4IOconclave.CommonUse.MyListView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.FeedbackFormUpdateDB;
import com.quarafen.C4IOconclave.DataBase.FeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Login.LoginActivity;
import com.quarafen.C4IOconclave.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Expects the host activity's intent to carry the "EventsDB Id" and "Theme Id" extras, and the
 * fragment arguments to carry the form id, title, submission message and home-page flag.
 */
public class BCCMFeedbackFragment extends Fragment {
    TextView default_text, notes_text;
    Button submit,homeButton;
    List<FeedbacksDB> feedbacksDBs;
    FeedbackAdapter adapter;
    MyListView listView;
    ProgressBarCircle progress;
    /**
     * id and event_id both hold the "EventsDB Id" extra; form_id and title come from the
     * arguments; def_title is set by ConfigurationTask and used in the empty-form message.
     */
    String form_id, id, event_id, theme_id,title,def_title;
    ThemesDB t;
    RelativeLayout logoutLay;
    TextView logout;
    ImageView logo;
    SimpleDraweeView bg;
    /**
     * isHomePage is read from the arguments and passed on after submit; isLeaderBoard is set in
     * ConfigurationTask's background step and decides the points toast in sendFeedback.
     */
    boolean answered = false,loggedIn = false,submitBtnCheck = true,isHomePage,isLeaderBoard=false;
    SessionManager sessionManager;
    /**
     * Both task references are kept so onCreateView and onDestroyView can cancel a task that is
     * still running.
     */
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;
    /**
     * progressDBLoad is shown in each task's onPreExecute and hidden in its onPostExecute.
     */
    ProgressBarCircle progressDBLoad = null;
    /**
     * Chooses the toast after a failed submit: 1 means a required question is unanswered, 2 asks
     * for at least one answer; as a field it keeps the value set by an earlier click unless the
     * current pass sets it.
     */
    int msgType = 2;
    /**
     * Taken from the arguments and handed on unchanged to the confirmation screen.
     */
    private String strSubmissionMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bccm_feedback, container, false);
        default_text = (TextView) v.findViewById(R.id.default_text);
        notes_text = (TextView) v.findViewById(R.id.notes_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        listView = (MyListView) v.findViewById(R.id.listView);
        // These two views are looked up in the activity's layout, not in this fragment's view, so
        // they are null when the host activity has no such ids.
        logoutLay = (RelativeLayout) getActivity().findViewById(R.id.logoutLay);
        logout = (TextView) getActivity().findViewById(R.id.logout);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        submit = (Button) v.findViewById(R.id.submit);
        logo = (ImageView) v.findViewById(R.id.logo);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        homeButton = (Button) v.findViewById(R.id.homeButton);

        ////get user id/////
        sessionManager = new SessionManager(getActivity());

        // The same extra fills both id and event_id; later queries use id for the event row and
        // event_id for icons and analytics.
        final Intent intent = getActivity().getIntent();
        id = intent.getStringExtra("EventsDB Id");
        event_id = intent.getStringExtra("EventsDB Id");
        Log.e("Extra", "" + id);
        theme_id = intent.getStringExtra("Theme Id");
        Log.e("Id Extra::", "" + id);
        // The first matching theme becomes t, so at least one ThemesDB row must exist for theme_id
        // or the get(0) below throws.
        List<ThemesDB> themes = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", "" + themes.size());
        // getBoolean returns false when the key is absent; a null bundle throws here and the catch
        // falls back to false.
        Bundle bundle = getArguments();
        try {
            isHomePage = bundle.getBoolean("isHomePage");
            
        }catch (Exception e){
            isHomePage =false;
        }


        // On the home page the extra home button is shown and wired through
        // BCCMEventActivity.showOptionsScreen.
        if(isHomePage) {
            homeButton.setVisibility(View.VISIBLE);
            BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());
        }else{
            homeButton.setVisibility(View.GONE);
        }



        t = themes.get(0);
        // Only ShapeDrawable and GradientDrawable backgrounds are recoloured with the theme button
        // colour; any other background kind keeps its own colour while the text colour still
        // changes.
        Drawable background = submit.getBackground();
        submit.setTextColor(Color.parseColor(t.button_content_color));
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor(t.button_color));
        }
        title = bundle.getString("title");
        form_id = bundle.getString("Id");
          strSubmissionMsg = bundle.getString("submission_msg");
        Log.e("SUB MSG--","" +strSubmissionMsg);

        // On a fresh fragment the field is null; if the view is recreated while a task is still
        // running, the old one is cancelled before a new one starts.
        if(configurationTask!=null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)){
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();


        // Saves one analytics record every time the view is created, not once per fragment.
        AnalyticDB analyticDB = new AnalyticDB("Feedback", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after ShowDataTask finishes, so a tap before the
                // questions load does nothing.
                if (adapter == null) {
                    return;
                }
                int size = adapter.getCount();
                // The accepted list and the pass/fail map are rebuilt on each tap, so answers from
                // an earlier failed attempt are not carried over.
                feedbacksDBs = new ArrayList<>();
                // Keyed by the question's feedbackId parsed as an Integer; a repeated id
                // overwrites the earlier entry, and a non-numeric id throws NumberFormatException.
                HashMap<Integer, Boolean> integerBooleanHashMap = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    answered = false;
                    FeedbacksDB db = (FeedbacksDB) adapter.getItem(i);
                    Log.e("ID--", "" + db.id);
                    Log.e("FEEDBACK ID--", "" + db.feedbackId);
                    Log.e("FORM ID--", "" + db.formId);
                    Log.e("QUESTION","" +db.question);

                    //Condition for mandatorty field validation
                    boolean isMandatoryQuestion =false,isMandatoryResponse =false;
                    // Both flags stay false for empty strings; only the exact value "yes" sets
                    // them.
                    if (!db.mandatoryQuestion.isEmpty() ) {
                        isMandatoryQuestion = db.mandatoryQuestion.equals("yes") ? true : false;
                        Log.e("isMandatQues","" +isMandatoryQuestion);
                    }
                    if (!db.mandatoryResponse.isEmpty()) {
                        isMandatoryResponse = db.mandatoryResponse.equals("yes") ? true : false;
                        Log.e("isMandatResponse","" +isMandatoryResponse);

                    }

                  // Optional question: an answered row is accepted, and an unanswered row leaves
                  // no entry at all, so it neither passes nor blocks the submit.
                  if(isMandatoryQuestion==false && isMandatoryResponse==false){
                      //Mandatory Features is not added
                      if (db.option_type.equals("Radio")) {
                          // An empty answer with a filled description fails the whole form with
                          // message 2 and stops the loop at this question.
                          if (!db.answer.equals("")) {
                              feedbacksDBs.add(db);
                              integerBooleanHashMap.put(Integer.valueOf(db.feedbackId), true);
                          } else {
                              // a description was entered without choosing an answer
                              if (db.description.equals("true") && !db.descriptionText.isEmpty()) {
                                  Log.e("Text For dec wout ansr", "--" + db.descriptionText);
                                  integerBooleanHashMap.put(Integer.valueOf(db.feedbackId) , false);
                                  msgType =2;
                                  break;
                              }
                          }
                      } else if (db.option_type.equals("Checkbox")) {

                          if (!db.answer.equals("")) {
                              feedbacksDBs.add(db);
                              integerBooleanHashMap.put(Integer.valueOf(db.feedbackId), true);
                          } else {
                              // a description was entered without choosing an answer
                              if (db.description.equals("true") && !db.descriptionText.isEmpty()) {
                                  Log.e("Text For dec wout ansr", "--" + db.descriptionText);
                                  integerBooleanHashMap.put(Integer.valueOf(db.feedbackId) , false);
                                  msgType =2;
                                  break;
                              }
                          }
                      } else if (db.option_type.equals("Textbox")) {
                          ////checkfor text box
                          if (!db.descriptionText.isEmpty()) {
                              // Trimming happens only when the text starts with a space or
                              // newline: "  ok " becomes "ok" and is accepted, "   " trims to
                              // empty and adds no entry, while "ok  " is kept as typed.
                              if(db.descriptionText.startsWith(" ") || db.descriptionText.startsWith("\n")){
                                  db.descriptionText = db.descriptionText.toString().trim();

                                  if(!db.descriptionText.isEmpty())
                                  {
                                      feedbacksDBs.add(db);
                                      integerBooleanHashMap.put(Integer.valueOf(db.feedbackId), true);
                                  }
                              }else{
                                  feedbacksDBs.add(db);
                                  integerBooleanHashMap.put(Integer.valueOf(db.feedbackId), true);
                              }
                          }
                      }
                  }else{
                      //Mandatory Features is added
                      if(db.option_type.equals("Radio")){

                          // The mandatory-response rule takes precedence: it needs a choice and,
                          // when the question has a description field ("true"), non-empty
                          // description text as well.
                          if(isMandatoryResponse==true)
                          {
                              // With mandatoryResponse, a radio question needs a choice, and needs
                              // description text too when its description flag is "true".
                              if(db.answer.equals(""))
                              {
                                  integerBooleanHashMap.put(Integer.valueOf(db.feedbackId) , false);
                                  msgType =1;
                                  break;
                              }
                              else
                              {
                                  if(db.description.equals("true"))
                                  {
                                      if(!db.descriptionText.isEmpty())
                                      {
                                          feedbacksDBs.add(db);
                                          integerBooleanHashMap.put(Integer.valueOf(db.feedbackId), true);
                                      }else{
                                          integerBooleanHashMap.put(Integer.valueOf(db.feedbackId), false);
                                          msgType =1;
                                          break;
                                      }
                                  }
                                  else
                                  {
                                      feedbacksDBs.add(db);
                                      integerBooleanHashMap.put(Integer.valueOf(db.feedbackId), true);
                                  }
                              }
                          }
                          else if(isMandatoryQuestion==true)
                          {
                              if(db.answer.equals(""))
                              {
                                  integerBooleanHashMap.put(Integer.valueOf(db.feedbackId) , false);
                                  msgType =1;
                                  break;
                              }
                              else
                              {
                                  feedbacksDBs.add(db);
                                  integerBooleanHashMap.put(Integer.valueOf(db.feedbackId), true);
                              }
                          }
                      }
                      else if(db.option_type.equals("Checkbox")){

                          if(isMandatoryResponse==true)
                          {
                              if(db.answer.equals(""))
                              {
                                  integerBooleanHashMap.put(Integer.valueOf(db.feedbackId) , false);
                                  msgType =1;
                                  break;
                              }
                              else
                              {
                                  if(db.description.equals("true"))
                                  {
                                      if(!db.descriptionText.isEmpty())
                                      {
                                          feedbacksDBs.add(db);
                                          integerBooleanHashMap.put(Integer.valueOf(db.feedbackId), true);
                                      }else{
                                          integerBooleanHashMap.put(Integer.valueOf(db.feedbackId) , false);
                                          msgType =1;
                                          break;
                                      }
                                  }
                                  else
                                  {
                                      feedbacksDBs.add(db);
                                      integerBooleanHashMap.put(Integer.valueOf(db.feedbackId), true);
                                  }
                              }
                          }
                          else if(isMandatoryQuestion==true)
                          {
                              if(db.answer.equals(""))
                              {
                                  integerBooleanHashMap.put(Integer.valueOf(db.feedbackId) , false);
                                  msgType =1;
                                  break;
                              }
                              else
                              {
                                  feedbacksDBs.add(db);
                                  integerBooleanHashMap.put(Integer.valueOf(db.feedbackId), true);
                              }
                          }
                      }else if(db.option_type.equals("Textbox")){

                          // Only mandatoryQuestion is checked here, so a text question marked with
                          // mandatoryResponse alone, or any option_type other than the three
                          // handled, leaves no entry.
                          if(isMandatoryQuestion==true)
                          {
                              if(db.descriptionText.isEmpty())
                              {
                                  integerBooleanHashMap.put(Integer.valueOf(db.feedbackId) , false);
                                  msgType =1;
                                  break;
                              }
                              else
                              {
                                  Log.e("DESCR--","" +db.descriptionText);
                                  // Same leading-whitespace trim as the optional case; text that
                                  // trims to empty adds no entry rather than failing.
                                  if(db.descriptionText.startsWith(" ") || db.descriptionText.startsWith("\n")){
                                      db.descriptionText = db.descriptionText.toString().trim();

                                      if(!db.descriptionText.isEmpty())
                                      {
                                          feedbacksDBs.add(db);
                                          integerBooleanHashMap.put(Integer.valueOf(db.feedbackId), true);
                                      }
                                  }else{
                                      feedbacksDBs.add(db);
                                      integerBooleanHashMap.put(Integer.valueOf(db.feedbackId), true);
                                  }

                              }
                          }
                      }
                  }

                    Log.e("Feedback ", i + ":: Answer:: " + db.answer + " :: Description:: " + db.descriptionText + "--");
                }
                Log.e("Feedback SIze", "--" + feedbacksDBs.size());
                System.out.println(Arrays.asList(integerBooleanHashMap));
                // Submits only when at least one question passed and none failed; an empty map,
                // meaning nothing was answered, falls through to the toast for msgType.
                if (checkAllTrue(integerBooleanHashMap)) {
                    sendFeedback();
                    Log.e("FEEEEDBACK Submitted--", "Feedback Submitted..");
                } else {
                    // After an empty submit msgType is usually 2, but it can still be 1 if an
                    // earlier tap set it, since nothing resets it before the loop.
                    if (msgType == 1) {
                        Toast.makeText(getActivity(), "Please answer all required questions marked with an *", Toast.LENGTH_SHORT).show();
                    } else if (msgType == 2) {
                        Toast.makeText(getActivity(), "Please answer at least 1 question.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        return v;
    }

    /**
     * cancel(true) stops onPostExecute from running, so a task that finishes late does not touch
     * views of a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(configurationTask!=null){
            if(configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
        if(showDataTask!=null){
            if(showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
    }

    /**
     * Persists the accepted answers and timestamps, then replaces this screen with the
     * confirmation fragment; it relies on feedbacksDBs filled by the submit listener.
     */
    private void sendFeedback() {



        for (FeedbacksDB db : feedbacksDBs) {
            // Each accepted question becomes one row with status "Pending", linked to the user,
            // the event id and the form id.
            UserFeedbacksDB feedbacksDB = new UserFeedbacksDB(db.feedbackId, sessionManager.getUserId(), db.answer, db.descriptionText, "Pending",id, "",form_id);
            feedbacksDB.save();
        }
        Date currentDate = LoginActivity.getCurrentDate();
        // Create-or-update on (form_id, user): a first submit inserts a row, a later one reloads
        // the first match by id and only refreshes updateTime.
        List<FeedbackFormUpdateDB> feedbackFormDBs = FeedbackFormUpdateDB.find(FeedbackFormUpdateDB.class, "form_id=? AND invitee_id=?", form_id, sessionManager.getUserId());
        if (feedbackFormDBs.isEmpty()) {
            FeedbackFormUpdateDB feedbackFormDB = new FeedbackFormUpdateDB(form_id, sessionManager.getUserId());
            feedbackFormDB.updateTime = currentDate.getTime();
            feedbackFormDB.save();
        } else {
            FeedbackFormUpdateDB feedbackFormDB = FeedbackFormUpdateDB.findById(FeedbackFormUpdateDB.class, feedbackFormDBs.get(0).getId());
            feedbackFormDB.updateTime = currentDate.getTime();
            feedbackFormDB.save();
        }

        // Only the first UserInfoDB row for the event gets the new feedbackTime; with no row
        // nothing is updated.
        List<UserInfoDB> users = UserInfoDB.find(UserInfoDB.class, "event_id=?", id);
        if(users.size() > 0){
            UserInfoDB userInfoDB = UserInfoDB.findById(UserInfoDB.class, users.get(0).getId());
            userInfoDB.feedbackTime = currentDate.getTime();
            userInfoDB.save();
        }
        // The form is popped off the back stack first so Back from the confirmation screen does
        // not return to the filled form.
        getActivity().getFragmentManager().popBackStack();
        Bundle arguments = new Bundle();
        arguments.putString("eventId",event_id);
        arguments.putString("themeId",theme_id);
        arguments.putString("title",title);
        // isAlreadyAnswered is false because the user has just submitted rather than reopened an
        // answered form.
        arguments.putBoolean("isAlreadyAnswered",false);
        arguments.putBoolean("isHomePage", isHomePage);
        arguments.putString("submission_msg",strSubmissionMsg);

        FeedbackListScreen.goToFeedbackReceivedFragment(arguments, getFragmentManager());

        // Alarm reset failures are only printed, so the submit still counts as done.
        try {
            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }

        // The points toast depends on the leaderboard icon check made in ConfigurationTask.
        if(isLeaderBoard) {


            Toast.makeText(getActivity(),"You earned 10 points",Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Replaces the form with a message: the list, spinner and submit button are hidden so nothing
     * can be submitted.
     */
    private void hideList(String msg) {
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
    }

    /**
     * Returns true only when the map is non-empty and every value is true: {3=true, 5=true} gives
     * true, {3=true, 5=false} gives false at the first false, and {} gives false.
     */
    public boolean checkAllTrue(HashMap mp) {
        boolean check = false;
        Iterator it = mp.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            System.out.println(pair.getKey() + " = " + pair.getValue());
            boolean result = (boolean) pair.getValue();

            if (result == false) {
                check = false;
                break;
            } else {
                check = true;
            }
        }
        return check;
    }

    /**
     * Returns true only when the map is non-empty and every value is false: {3=false} gives true,
     * {3=false, 5=true} gives false, {} gives false.
     */
    public boolean isAllFalse(HashMap mp) {
        boolean check = false;
        Iterator it = mp.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            System.out.println(pair.getKey() + " = " + pair.getValue());
            boolean result = (boolean) pair.getValue();

            if (result == true) {
                check = false;
                break;
            } else {
                check = true;
            }
        }
        return check;
    }

    /**
     * Shows the toast for message type 1 or 2; any other id shows nothing.
     */
    public void giveMessage(int id) {
        switch (id) {
            case 1:
                Toast.makeText(getActivity(), "Please answer all required questions marked with an *", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getActivity(), "Please select at least one question?", Toast.LENGTH_SHORT).show();
                break;
        }
    }



    /**
     * Loads the form's questions off the main thread, orders them and numbers them, then binds
     * them to the list or shows the empty message.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        List<FeedbacksDB> list;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            FeedbacksDB.count(FeedbacksDB.class, null, null);
            // form_id comes from the arguments; a null form_id becomes the string "null" through
            // the concatenation.
            list = FeedbacksDB.find(FeedbacksDB.class, "form_id=?", ""+form_id);
            Log.e("Size Of Res::", "" + list.size());
            if(list!=null&&list.size()>0)
            {
                // Ascending by sequence; Collections.sort is stable, so rows with equal sequence
                // keep their query order.
                Collections.sort(list, new SortListComparatorFeedback());//sort in ascending order
                Log.e("Size Of List::",""+ list.size());
                int n = 0;
                // conut gets a 1-based position after sorting: sequences 7, 2, 4 are ordered 2, 4,
                // 7 and numbered 1, 2, 3.
                for(FeedbacksDB feed : list){
                    n++;
                    feed.conut = n;
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (list != null && list.size() > 0) {

                // The theme's content colour t is set in onCreateView, before either task starts.
                adapter = new FeedbackAdapter(getActivity(), list,t.content_font_color);
                listView.setAdapter(adapter);
                progress.setVisibility(View.GONE);
            } else {

                // def_title is already set because this task is only started from
                // ConfigurationTask's onPostExecute.
                hideList("No " + def_title + " available now.");
            }
            progressDBLoad.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the event's menu icons and event record off the main thread, applies theme and logo on
     * the main thread, then starts ShowDataTask.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        List<EventIconsDB> listfeedbacks;
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Points are shown after submit only when an active "leaderboard" menu icon exists for
            // this event.
            List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", ""+event_id, "leaderboard", "active");
            if(icones.size()>0)
                isLeaderBoard = true;
            // The page title of the first active "feedbacks" icon names the empty-form message;
            // with no such icon def_title is empty.
            listfeedbacks = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "feedbacks", event_id, "active", "active");
            if (listfeedbacks.isEmpty()) {
                def_title = "";
            } else {
                def_title = listfeedbacks.get(0).page_title;
            }
            // At least one EventsDB row with p_id equal to id must exist, or get(0) throws.
            List<EventsDB> list1 = EventsDB.find(EventsDB.class, "p_id=?", id);
            eventsDB = list1.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            notes_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            notes_text.setText(title);
            // A non-empty skin_image is loaded from the session's storage path; otherwise the
            // theme's plain background colour is used.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }
            // The event's inside logo is loaded from the storage path when set; otherwise a fixed
            // drawable URI is displayed.
            if (!eventsDB.inside_logo_url.equals(""))
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            else
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());
            progressDBLoad.setVisibility(View.GONE);

            // ShowDataTask starts only here, after def_title and isLeaderBoard are set, which
            // keeps the two tasks in order.
            if(showDataTask!=null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                showDataTask.cancel(true);
                showDataTask=null;
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
        }
    }

    /**
     * Orders questions by created_at parsed with a literal 'Z' pattern, so earlier timestamps come
     * first.
     */
    static class SortListComparator implements Comparator<FeedbacksDB>{

        @Override
        public int compare(FeedbacksDB c1, FeedbacksDB c2) {
            String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            // A new formatter is built on every comparison, so calls never share a
            // SimpleDateFormat.
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            Date date1 = null,date2 = null;
            try {
                date1 = formatter.parse(c1.created_at);
                date2 = formatter.parse(c2.created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date1.compareTo(date2);

        }
    }

    /**
     * Orders questions by ascending sequence number; it is public and static so other code can
     * reuse it without an instance of this fragment.
     */
    public static class SortListComparatorFeedback implements Comparator<FeedbacksDB>{

        @Override
        public int compare(FeedbacksDB c1, FeedbacksDB c2) {
            int returnVal = 0;

            // Returns -1, 1 or 0 by comparing sequence: 2 against 5 gives -1, 5 against 2 gives 1,
            // equal values give 0.
            if(c1.sequence <c2.sequence){
                returnVal = -1;
            }else if(c1.sequence >c2.sequence){
                returnVal = 1;
            }else if(c1.sequence ==c2.sequence){
                returnVal = 0;
            }
            return returnVal;

        }
    }
}
