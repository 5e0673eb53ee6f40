/*
 * Runs a Q&A screen where a user picks one of an event's panels (speakers) and submits a question,
 * which is stored locally with the status "Pending". onCreateView binds the views, colours the
 * post button from the theme, reads the fragment arguments and starts ConfigurationTask. That task
 * loads the event, its Q&A settings and the leaderboard flag, applies the theme on the UI thread,
 * and then starts ShowDataTask. ShowDataTask loads the panels sorted by sequence and, when an
 * agenda id was passed, preselects the first agenda speaker that is also a panel. A list tap or
 * that preselection sets receverid, the post handler checks it, and saveQNA stores the question
 * and clears the selection; onDestroyView cancels any running task.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.PanelsAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.NotesData;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.PannelsDB;
import com.quarafen.C4IOconclave.DataBase.QNAsDB;
import com.quarafen.C4IOconclave.DataBase.QnaSettingsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fields carry state between the tasks and the listeners: pannels is filled by ShowDataTask,
 * receverid is set by a selection and cleared after each post, and isVisible records whether the
 * speaker list is currently open.
 */
public class BCCMQNAFragment extends BaseFragment {
    TextView share_text, txt_QnaText;
    TextView attendees_text;
    EditText rate_text;
    TextView chr_count;
    Button post;
    ProgressBarCircle progress;
    TextView spinner;
    ListView listView;
    ImageView logo;
    String Id;
    ShowDataTask showDataTask = null;
    ProgressBarCircle progressDBLoad = null;
    SessionManager sessionManager;
    RelativeLayout logoutLay;
    TextView logout, default_text;
    QnaSettingsDB qnaSettingsDB;
    AlertDialog dialog;
    String spkeakerId;
    String sINDEX, title;
    String index;
    String first = "";
    List<PannelsDB> pannels;
    PannelsDB temp = null;
    PanelsAdapter adapter;
    boolean isVisible = false, loggedIn = false, isLeaderBoard = false;
    String theme_id, event_id;
    ConfigurationTask configurationTask = null;
    SimpleDraweeView bg;
    ThemesDB t;
    Button homeButton;
    boolean isHomePage;
    List<NotesData> list;
    String agenda_id;
    List<QnaSettingsDB> qnasettingList;
    /**
     * Holds the panId of the chosen panel. While it is null, the post handler refuses to save and
     * asks for a speaker.
     */
    String receverid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bccm_qna, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        chr_count = (TextView) v.findViewById(R.id.textView2);
        share_text = (TextView) v.findViewById(R.id.share_text);
        rate_text = (EditText) v.findViewById(R.id.rate_text);
        // Attaching the watcher here keeps chr_count in step with every edit from the first
        // keystroke.
        rate_text.addTextChangedListener(txwatcher);
        post = (Button) v.findViewById(R.id.post);
        listView = (ListView) v.findViewById(R.id.list);
        attendees_text = (TextView) v.findViewById(R.id.attendees_text);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        sessionManager = new SessionManager(getActivity());
        spinner = (TextView) v.findViewById(R.id.spinner);
        // These two views come from the host activity's layout, not from this fragment's inflated
        // view.
        logoutLay = (RelativeLayout) getActivity().findViewById(R.id.logoutLay);
        logout = (TextView) getActivity().findViewById(R.id.logout);
        logo = (ImageView) v.findViewById(R.id.logo);
        txt_QnaText = (TextView) v.findViewById(R.id.txt_QnaText);
        Intent intent = getActivity().getIntent();
        // The event id from the activity intent is the key for every database query in this
        // fragment.
        event_id = intent.getStringExtra("EventsDB Id");

        // loggedIn is set only when both the key and the authentication token are non-empty.
        if (!(sessionManager.getKEY().isEmpty()) && !(sessionManager.getAuthenticationToken().isEmpty()))
            loggedIn = true;

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pannels stays null until ShowDataTask has run, so a post made before loading
                // finishes shows "No speaker available".
                if (pannels != null && pannels.size() > 0) {

                    String query = rate_text.getText().toString();

                    // Text is trimmed only when it starts with a space or newline, and only for
                    // this emptiness check; saveQNA reads the raw field again. For example, "   "
                    // trims to "" and triggers "Please enter your query", while "hi " is saved
                    // unchanged.
                    if (!query.isEmpty() && (query.startsWith(" ") || query.startsWith("\n"))) {
                        query = query.toString().trim();
                        if (!query.isEmpty()) {

                        }
                    }

                    // A save needs both non-empty text and a receverid. A receverid made only of
                    // whitespace falls through to the speaker prompt.
                    if (query.length() > 0 && receverid != null) {
                        System.out.println("@receverid -------- " + receverid);
                        if (receverid.trim().length() > 0) {
                            // This branch counts the user as logged out only when both values are
                            // empty, so a session with just one of them set goes straight to
                            // saveQNA.
                            if ((sessionManager.getKEY().isEmpty()) && (sessionManager.getAuthenticationToken().isEmpty())) {
                                // Not logged in: questions are blocked when the event requires login before interaction
                                List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", event_id);
                                Log.e("In QNA::", "Not Logged In");
                                Log.e("In QNA::", "Size of Before Interaction" + list.size());
                                // When the event has a "Before Interaction" row, nothing is saved
                                // and no message is shown.
                                if (list.size() <= 0) {
                                    saveQNA();
                                }
                            } else {
                                saveQNA();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please select atleast 1 speaker", Toast.LENGTH_SHORT).show();
                        }
                    } else if (query.length() == 0) {
                        Toast.makeText(getActivity(), "Please enter your query", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Please select atleast 1 speaker", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "No speaker available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Focusing the question box closes an open speaker list and brings the post button back.
        rate_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && isVisible) {
                    isVisible = false;
                    listView.setVisibility(View.GONE);
                    post.setVisibility(View.VISIBLE);
                }
            }
        });

        // A tap takes the panel's panId as the receiver and shows its name in the spinner label,
        // which stands in for a dropdown.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PannelsDB db = (PannelsDB) adapter.getItem(position);
                receverid = db.panId;
                spinner.setText(db.name);
                listView.setVisibility(View.GONE);
                post.setVisibility(View.VISIBLE);
            }
        });

        // Tapping the label toggles the speaker list. Opening the list leaves the post button's
        // visibility as it was.
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pannels != null && pannels.size() > 0) {
                    if (isVisible) {
                        isVisible = false;
                        listView.setVisibility(View.GONE);
                        post.setVisibility(View.VISIBLE);
                    } else {
                        isVisible = true;
                        listView.setVisibility(View.VISIBLE);
                        if (pannels.size() > 3) {

                        }

                    }
                } else {
                    Toast.makeText(getActivity(), "Speaker is not  available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        theme_id = intent.getStringExtra("Theme Id");
        // A theme row for theme_id is expected, because get(0) throws on an empty result.
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", "" + lis.size());
        t = lis.get(0);
        // Only shape and gradient backgrounds are recoloured; any other drawable keeps its colour.
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        Drawable background1 = post.getBackground();
        post.setTextColor(Color.parseColor(t.button_content_color));
        if (background1 instanceof ShapeDrawable) {

            ((ShapeDrawable) background1).getPaint().setColor(Color.parseColor(t.button_color));

        } else if (background1 instanceof GradientDrawable) {
            ((GradientDrawable) background1).setColor(Color.parseColor(t.button_color));
        }

        // The caller must supply arguments holding title, the agenda Id and optionally isHomePage.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        Id = bundle.getString("Id");
        Log.e("Agenda--", "" + Id);

        try {
            // getBoolean returns false when the key is absent, so the home button is hidden by
            // default.
            isHomePage = bundle.getBoolean("isHomePage");
        } catch (Exception e) {
            isHomePage = false;
        }

        if (isHomePage) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }

        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());

        // Any earlier configuration run is cancelled before a new one starts, so only one runs at
        // a time.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();


        // Tapping the background closes an open speaker list, just as focusing the text box does.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVisible) {
                    isVisible = false;
                    listView.setVisibility(View.GONE);
                    post.setVisibility(View.VISIBLE);
                }
            }
        });

        txt_QnaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The full description opens in a dialog only when it is non-empty and the text
                // view reports at least six lines.
                if (qnaSettingsDB.description != null && !qnaSettingsDB.description.isEmpty()) {
                    if (txt_QnaText.getLineCount() >= 6) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setMessage("" + qnaSettingsDB.description);
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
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

        if (showDataTask != null) {
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
    }


    /**
     * Does the database reads in the background and applies the theme on the UI thread. AsyncTask
     * runs onPostExecute after doInBackground, so the fields it writes there are set before they
     * are read.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            // An active leaderboard menu icon enables the "5 points" toast in saveQNA.
            List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "leaderboard", "active");
            if (icones.size() > 0) {
                isLeaderBoard = true;
            }

            // Each run of this task saves one page-view analytics row for the Q&A screen.
            AnalyticDB analyticDB = new AnalyticDB("Q&A", "", "page view", sessionManager.getUserId(), event_id, "Android");
            analyticDB.save();

            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            // A matching event row is expected; onPostExecute reads its inside_logo_url.
            eventsDB = lis1.get(0);
            // Only the first settings row is used. When none exist, qnaSettingsDB stays unset and
            // onPostExecute hides the description.
            qnasettingList = QnaSettingsDB.find(QnaSettingsDB.class, "event_id=?", event_id);
            if (qnasettingList != null && qnasettingList.size() > 0) {
                qnaSettingsDB = qnasettingList.get(0);
                Log.e("QNA Setting size--", "" + qnasettingList.size());
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (qnasettingList != null && qnasettingList.size() > 0) {
                if (qnaSettingsDB.description != null && !qnaSettingsDB.description.isEmpty()) {
                    txt_QnaText.setText(qnaSettingsDB.description);
                    txt_QnaText.setVisibility(View.VISIBLE);
                    // Posting defers the line count until the TextView has laid out the new text,
                    // so getLineCount reflects real wrapping.
                    txt_QnaText.post(new Runnable() {
                        @Override
                        public void run() {
                            // Truncate long descriptions to six lines with an underlined "more" suffix
                            if (txt_QnaText.getLineCount() > 6) {

                                // getLineVisibleEnd(5) gives the character offset just past the
                                // sixth line, counting from zero. With a four-character more
                                // string the suffix is six characters, so 300 visible characters
                                // become substring(0, 291) + "..." + suffix, which is 300
                                // characters again and fits six lines.
                                int lastCharShown = txt_QnaText.getLayout().getLineVisibleEnd(5);

                                txt_QnaText.setMaxLines(6);
                                final String moreString = getActivity().getString(R.string.more);
                                final String suffix = "  " + moreString;
                                String actionDisplayText = qnaSettingsDB.description.substring(0, lastCharShown - suffix.length() - 3) + "..." + suffix;

                                SpannableString truncatedSpannableString = new SpannableString(actionDisplayText);
                                // The foreground colour and underline are applied to the first
                                // occurrence of the more string in the shortened text.
                                final int startIndex = actionDisplayText.indexOf(moreString);
                                truncatedSpannableString.setSpan(
                                        new ForegroundColorSpan(Color.parseColor(t.content_font_color)),
                                        startIndex,
                                        startIndex + moreString.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                truncatedSpannableString.setSpan(
                                        new UnderlineSpan(),
                                        startIndex,
                                        startIndex + moreString.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                txt_QnaText.setText(truncatedSpannableString);
                            }
                        }
                    });


                } else {
                    txt_QnaText.setVisibility(View.GONE);
                }
            } else {
                txt_QnaText.setVisibility(View.GONE);

            }

            // The prompt falls back to "Ask a question to" when askquestion is blank; with no
            // settings row the label keeps its layout text.
            if (qnasettingList != null && qnasettingList.size() > 0) {
                if (qnaSettingsDB.askquestion != null && !qnaSettingsDB.askquestion.isEmpty()) {
                    share_text.setText(qnaSettingsDB.askquestion);
                } else {
                    share_text.setText("Ask a question to");
                }
            }

            // The skin image is a file under the session's storage path; an empty name uses the
            // theme's background colour instead.
            if (!(t.skin_image.equals(""))) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }

            EditProfileFragment.setedtcolor(rate_text, t.content_font_color);
            attendees_text.setTextColor(Color.parseColor(t.content_font_color));
            chr_count.setTextColor(Color.parseColor(t.content_font_color));
            share_text.setTextColor(Color.parseColor(t.content_font_color));
            attendees_text.setText(title);
            rate_text.setTextColor(Color.parseColor(t.content_font_color));
            rate_text.setHintTextColor(Color.parseColor(t.content_font_color));
            spinner.setBackgroundColor(Color.parseColor(t.button_color));
            txt_QnaText.setTextColor(Color.parseColor(t.content_font_color));
            // The logo loads from the stored file, or from the bundled drawable when no logo url
            // is set.
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.dummy, logo, CommonData.noPlaceholder());
            }

            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

            // Starting panel loading here makes it always follow configuration, and cancels any
            // earlier run still going.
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
     * Loads and sorts the panels in the background, then on the UI thread binds the adapter and,
     * when possible, preselects a speaker for the agenda item.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Panels whose hide_panel is "active" are excluded.
            pannels = PannelsDB.find(PannelsDB.class, "event_id=? and hide_panel !=?", event_id, "active");
            Log.e("Pannel Size--", "" + pannels.size());
            if (pannels != null && pannels.size() > 0) {
                // Sorting by sequence sets the list order, and that order also fixes the index
                // used for preselection below.
                Collections.sort(pannels, new SortListComparator());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Preselection is tried only when an agenda Id came in the arguments; otherwise the
            // list is bound with no choice made.
            if (Id != null && !(Id.isEmpty())) {

                List<AgendasDB> icons = AgendasDB.find(AgendasDB.class, "event_id=? AND agenda_id=?", "" + event_id, "" + Id);
                Log.e("Size--", "" + icons.size());
                // A matching agenda row is expected, because get(0) throws on an empty result.
                AgendasDB agendasDB = icons.get(0);

                String ids = agendasDB.speakerIds;
                Log.e("Speaker IDS--", "" + ids);
                List<String> sList = null;
                if (ids != null && !(ids.isEmpty())) {

                    if (ids != null && !ids.isEmpty()) {

                        // Commas with any surrounding spaces separate ids, so "12, 15 ,20" becomes
                        // [12, 15, 20]; an id with no comma becomes a one-element list.
                        if (ids.contains(",")) {
                            sList = new ArrayList<>(Arrays.asList(ids.split("\\s*,\\s*")));
                        } else {
                            String sId = ids;
                            sList = new ArrayList<>();
                            sList.add(sId);
                            Log.e("Spk Size--", "" + sList.size());
                        }
                    }
                    for (int i = 0; i < sList.size(); i++) {
                        {
                            Log.e("Element--", "" + sList.get(i));
                        }
                    }

                    // Preselect the first agenda speaker that is also an available panel
                    loop:
                    for (int j = 0; j < sList.size(); j++) {

                        for (int i = 0; i < pannels.size(); i++) {

                            // Agenda order decides the match, not panel order. For speakers [15,
                            // 12] against sorted panels [12, 15], the match is 15 because j walks
                            // the agenda list first.
                            if (sList.get(j).equals(pannels.get(i).panelId)) {

                                spkeakerId = String.valueOf(pannels.get(i).panelId);
                                Log.e("SPEAKER ID--", "" + spkeakerId);
                                break loop;
                            }
                        }
                    }

                    // This finds the matched panel's position in the sorted list; with duplicate
                    // panelIds the last position wins.
                    if (spkeakerId != null && !spkeakerId.isEmpty()) {
                        for (int i = 0; i < pannels.size(); i++) {
                            if (spkeakerId.equals(pannels.get(i).panelId)) {
                                Log.e("ABC--", spkeakerId + "," + pannels.get(i).panelId);
                                sINDEX = String.valueOf(i);

                                Log.e("INDEX--", "" + sINDEX);
                            }

                        }
                    }
                    // A non-null sINDEX means a match was found. That position selects the adapter
                    // item, whose panId, not the panelId used for matching, becomes the receiver.
                    if (sINDEX != null && !(sINDEX.equalsIgnoreCase("null"))) {

                        if (pannels != null && pannels.size() > 0) {
                            adapter = new PanelsAdapter(getActivity(), pannels, t.button_color);
                            listView.setAdapter(adapter);
                            // The adapter wraps the same sorted list, so sINDEX points to the
                            // matched panel.
                            PannelsDB db = (PannelsDB) adapter.getItem(Integer.parseInt(sINDEX));
                            receverid = db.panId;
                            spinner.setText(db.name);
                        }
                    } else if (pannels != null && pannels.size() > 0) {
                        adapter = new PanelsAdapter(getActivity(), pannels, t.button_color);
                        listView.setAdapter(adapter);
                    } else {
                        // With no panels the input and selection are reset, so the post handler
                        // reports that no speaker is available.
                        rate_text.setText("");
                        receverid = null;
                        spinner.setText("Please select");
                    }

                } else if (pannels != null && pannels.size() > 0) {
                    adapter = new PanelsAdapter(getActivity(), pannels, t.button_color);
                    listView.setAdapter(adapter);
                } else {
                    rate_text.setText("");
                    receverid = null;
                    spinner.setText("Please select");
                }

            } else if (pannels != null && pannels.size() > 0) {
                adapter = new PanelsAdapter(getActivity(), pannels, t.button_color);
                listView.setAdapter(adapter);
            } else {
                rate_text.setText("");
                receverid = null;
                spinner.setText("Please select");
            }
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the raw box text with the user id, receverid and event id as "Pending". It then
     * clears the text and the speaker, so each question needs a fresh choice.
     */
    private void saveQNA() {
        QNAsDB db = new QNAsDB("" + rate_text.getText().toString(), sessionManager.getUserId(), receverid, event_id, "Pending");
        db.save();
        rate_text.setText("");
        receverid = null;
        spinner.setText("Please select");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() supplies the window token needed to close the soft keyboard.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        BCCMOptionsFragment.showPopUp("Thank You", "Your Question has been received", getActivity(),t);
        // The points toast appears only when ConfigurationTask found an active leaderboard icon.
        if (isLeaderBoard) {
            Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
        }

        // A failure to reset the alarm is logged and ignored, and the question already saved above
        // stays stored.
        try {
            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Shows how many of the 140 allowed characters remain
    final TextWatcher txwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The count is 140 minus the current length, so 25 characters show "115". Nothing here
            // limits the length, so 150 characters would show "-10".
            chr_count.setText(String.valueOf(140 - s.length()));
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This writes the same value again after the edit is applied.
            chr_count.setText(String.valueOf(140 - s.length()));
        }
    };


    /**
     * Orders panels by ascending sequence. Collections.sort is stable, so panels with equal
     * sequence keep the order the query returned.
     */
    public static class SortListComparator implements Comparator<PannelsDB> {

        @Override
        public int compare(PannelsDB c1, PannelsDB c2) {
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
}
