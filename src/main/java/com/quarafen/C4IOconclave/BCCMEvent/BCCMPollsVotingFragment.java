/*
 * Shows one poll question, collects the user's answer, and records the vote in the local database.
 * onCreateView binds the views, reads the event and theme ids from the host activity's intent and
 * the poll id and title from the fragment arguments, colours the submit button from the theme,
 * starts ConfigurationTask and attaches the input listeners. ConfigurationTask loads the event,
 * leaderboard and poll rows off the UI thread. Its onPostExecute then themes the views and shows
 * one input section chosen by the poll's optionType: Radio, Checkbox, Rating or Textbox. Every
 * input writes the shared answer_id string. On submit, SendData stores a "Pending" UserPollDB row,
 * increments counters on the PollDB row and replaces this screen with PollsDetail.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.NotesAdapter;
import com.quarafen.C4IOconclave.CommonUse.MyListView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.PollDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserPollDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

public class BCCMPollsVotingFragment extends BaseFragment {

    TextView question1, text_rate1,text_rate2,text_rate3,text_rate4,text_rate5,value1,value2, notes_text , logout;
    /**
     * Radio button N and checkbox N both display pd.optionN; whichever set is visible depends on
     * the poll's optionType.
     */
    RadioButton radio1,radio2,radio3,radio4,radio5,radio6,radio7,radio8,radio9,radio10;
    CheckBox checkid1,checkid2,checkid3,checkid4,checkid5,checkid6,checkid7,checkid8,checkid9,checkid10;
    RadioGroup rg;
    /**
     * Holds the current answer, shared by every input handler. Its format depends on the poll
     * type: one token such as "option3" for radio (the tenth button gives "option010"),
     * comma-joined tokens such as "option1,option3" for checkboxes, a digit "1" to "5" for
     * ratings, and the raw typed text for the textbox. It starts empty, and the submit handler
     * treats empty as no answer.
     */
    String answer_id = "";
    /**
     * isLeaderBoard is set by ConfigurationTask when the event has an active leaderboard menu
     * icon; SendData reads it to decide whether to show the points toast.
     */
    boolean loggedIn = false, isLeaderBoard = false;
    String title;
    NotesAdapter adapter;
    /**
     * Poll id taken from the "Id" argument; it is used to find the PollDB row by poll_id, is
     * stored on the saved vote and is passed on to PollsDetail.
     */
    String id;
    /**
     * Both values come from intent extras of the host activity; theme_id selects the ThemesDB row
     * and event_id matches EventsDB p_id and EventIconsDB event_id.
     */
    String theme_id,event_id;
    EditText textView3;
    Button submit;
    ImageView logo;
    RelativeLayout textLay,logoutLay ;
    /**
     * One container per poll type: linmain holds the radio group, linmainCheckbox the checkboxes,
     * linratings the five rating boxes and their end labels (value1, value2). textLay is the
     * textbox section.
     */
    LinearLayout values, linmainCheckbox,linmain,linratings;
    ProgressBarCircle progress,progressDBLoad;
    SessionManager sessionManager;
    /**
     * Theme row whose colour strings are passed to Color.parseColor; a string that parseColor
     * cannot read throws IllegalArgumentException at the point of use.
     */
    ThemesDB t;
    SimpleDraweeView bg;
    AlertDialog dialog;
    /**
     * Poll row assigned in ConfigurationTask.doInBackground, and only when the poll_id query
     * returns a row; onPostExecute and SendData read its fields.
     */
    PollDB pd;
    MyListView listView;
    /**
     * Kept so a load still in progress can be cancelled when the view is recreated or destroyed.
     */
    ConfigurationTask configurationTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View v = inflater.inflate(R.layout.fragment_bccm_voting, container, false);

        // The base class's returned view is not used; the layout inflated above is the one this
        // method returns.
        super.onCreateView(inflater, container, savedInstanceState);

        sessionManager = new SessionManager(getActivity());
        question1 = (TextView) v.findViewById(R.id.qustion);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        radio1 = (RadioButton) v.findViewById(R.id.radio1);
        radio2 = (RadioButton) v.findViewById(R.id.radio2);
        radio3 = (RadioButton) v.findViewById(R.id.radio3);
        radio4 = (RadioButton) v.findViewById(R.id.radio4);
        radio5 = (RadioButton) v.findViewById(R.id.radio5);
        radio6 = (RadioButton) v.findViewById(R.id.radio6);
        radio7 = (RadioButton) v.findViewById(R.id.radio7);
        radio8 = (RadioButton) v.findViewById(R.id.radio8);
        radio9 = (RadioButton) v.findViewById(R.id.radio9);
        radio10 = (RadioButton) v.findViewById(R.id.radio10);

        checkid1 = (CheckBox) v.findViewById(R.id.checkid1);
        checkid2 = (CheckBox) v.findViewById(R.id.checkid2);
        checkid3 = (CheckBox) v.findViewById(R.id.checkid3);
        checkid4 = (CheckBox) v.findViewById(R.id.checkid4);
        checkid5 = (CheckBox) v.findViewById(R.id.checkid5);
        checkid6 = (CheckBox) v.findViewById(R.id.checkid6);
        checkid7 = (CheckBox) v.findViewById(R.id.checkid7);
        checkid8 = (CheckBox) v.findViewById(R.id.checkid8);
        checkid9 = (CheckBox) v.findViewById(R.id.checkid9);
        checkid10 = (CheckBox) v.findViewById(R.id.checkid10);

        notes_text = (TextView) v.findViewById(R.id.notes_text);

        textView3 = (EditText) v.findViewById(R.id.textView3);
        text_rate1 = (TextView) v.findViewById(R.id.text_rate1);
        text_rate2 = (TextView) v.findViewById(R.id.text_rate2);
        text_rate3 = (TextView) v.findViewById(R.id.text_rate3);
        text_rate4 = (TextView) v.findViewById(R.id.text_rate4);
        text_rate5 = (TextView) v.findViewById(R.id.text_rate5);

        value2 = (TextView) v.findViewById(R.id.value2);
        value1 = (TextView) v.findViewById(R.id.value1);
        submit = (Button) v.findViewById(R.id.submit);

        rg = (RadioGroup) v.findViewById(R.id.radiogroup1);

        // These two views are looked up in the activity's layout, not in v, so they are found only
        // if the host activity's hierarchy contains those ids.
        logoutLay = (RelativeLayout) getActivity().findViewById(R.id.logoutLay);
        logout = (TextView) getActivity().findViewById(R.id.logout);

        textLay = (RelativeLayout) v.findViewById(R.id.textLay);

        linmain = (LinearLayout) v.findViewById(R.id.linmain);
        linmainCheckbox = (LinearLayout) v.findViewById(R.id.linmainCheckbox);
        linratings = (LinearLayout) v.findViewById(R.id.linratings);
        values = (LinearLayout) v.findViewById(R.id.values);

        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);

        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        logo = (ImageView) v.findViewById(R.id.logo);

        Intent intent = getActivity().getIntent();
        // The extra keys must match those the launching code used; a missing key yields null,
        // which then flows into the theme and event queries.
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");

        // Requires at least one ThemesDB row for theme_id, because get(0) on an empty list throws
        // IndexOutOfBoundsException. When several rows match, the first one returned is used.
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", "" + lis.size());
        t = lis.get(0);

        // The button's existing background drawable is recoloured in place. Only ShapeDrawable
        // (through its Paint) and GradientDrawable are handled; any other drawable type keeps its
        // original colour.
        Drawable background = submit.getBackground();
        submit.setTextColor(Color.parseColor(t.button_content_color));

        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(t.button_color));

        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor(t.button_color));

        }

        // The fragment must be created with an arguments Bundle carrying "Id" and "title";
        // getString returns null for a missing key.
        Bundle bundle = this.getArguments();
        id = bundle.getString("Id");
        title = bundle.getString("title");

        // A previous loader can still be running only when onCreateView runs again on the same
        // instance before onDestroyView has cleared the field. Cancelling it here keeps two loads
        // from filling the same views.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)){
            configurationTask.cancel(true);
            configurationTask = null;
        }

        // execute returns at once. The listeners below are attached before the poll data arrives,
        // and onPostExecute later fills and shows the matching section on the UI thread.
        configurationTask  = new ConfigurationTask() ;
        configurationTask.execute();

        // Maps the checked radio button to its token. The tenth button yields "option010", which
        // is the exact token SendData compares against. Any other id, such as -1 after the group's
        // check is cleared, falls to default and leaves answer_id unchanged.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio1:
                        answer_id = "option1";
                        break;
                    case R.id.radio2:
                        answer_id = "option2";
                        break;
                    case R.id.radio3:
                        answer_id = "option3";
                        break;
                    case R.id.radio4:
                        answer_id = "option4";
                        break;
                    case R.id.radio5:
                        answer_id = "option5";
                        break;
                    case R.id.radio6:
                        answer_id = "option6";
                        break;
                    case R.id.radio7:
                        answer_id = "option7";
                        break;
                    case R.id.radio8:
                        answer_id = "option8";
                        break;
                    case R.id.radio9:
                        answer_id = "option9";
                        break;
                    case R.id.radio10:
                        answer_id = "option010";
                        break;
                    default:
                        break;
                }
            }
        });


        // Each time the field gains focus, another TextWatcher is added. Every watcher writes the
        // same full text, so answer_id ends up equal to the current contents however many watchers
        // are attached.
        textView3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText) v).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {
                            // The previous answer is overwritten rather than appended to: after
                            // typing "hi", answer_id is "hi". Any radio, checkbox or rating value
                            // set earlier is discarded.
                            answer_id = textView3.getText().toString();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });

                }
            }
        });


        // Each checkbox passes its own token to setAnswer, which adds it to or removes it from the
        // comma-separated answer_id. Checkbox 10 uses "option010", matching the radio mapping.
        checkid1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAnswer(isChecked, "option1");
            }
        });

        checkid2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAnswer(isChecked, "option2");
            }
        });

        checkid3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAnswer(isChecked, "option3");
            }
        });

        checkid4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAnswer(isChecked, "option4");
            }
        });

        checkid5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAnswer(isChecked, "option5");
            }
        });

        checkid6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAnswer(isChecked, "option6");
            }
        });

        checkid7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAnswer(isChecked, "option7");
            }
        });

        checkid8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAnswer(isChecked, "option8");
            }
        });

        checkid9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAnswer(isChecked, "option9");
            }
        });

        checkid10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAnswer(isChecked, "option010");
            }
        });


        // Starts all five rating boxes as unselected white. onPostExecute repeats this after the
        // poll loads.
        setBackground(text_rate1, "#ffffff");
        setBackground(text_rate2, "#ffffff");
        setBackground(text_rate3, "#ffffff");
        setBackground(text_rate4, "#ffffff");
        setBackground(text_rate5, "#ffffff");


        // The rating boxes behave like a star bar. Clicking box N fills boxes 1 to N with the
        // theme's bar colour, whitens the rest, and sets answer_id to the digit N. For example,
        // clicking box 3 colours boxes 1, 2 and 3, whitens 4 and 5, and sets the answer to "3";
        // SendData then increments option3count.
        text_rate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackground(text_rate1);
                setBackground(text_rate2, "#ffffff");
                setBackground(text_rate3, "#ffffff");
                setBackground(text_rate4, "#ffffff");
                setBackground(text_rate5, "#ffffff");

                answer_id = "1";
                Log.e("Rating--", "" + answer_id);
            }
        });


        // Box 2 fills boxes 1 and 2 and records "2".
        text_rate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackground(text_rate1);
                setBackground(text_rate2);
                setBackground(text_rate3, "#ffffff");
                setBackground(text_rate4, "#ffffff");
                setBackground(text_rate5, "#ffffff");

                answer_id = "2";
                Log.e("Rating--", "" + answer_id);
            }
        });


        // Box 3 fills boxes 1 to 3 and records "3".
        text_rate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackground(text_rate1);
                setBackground(text_rate2);
                setBackground(text_rate3);
                setBackground(text_rate4, "#ffffff");
                setBackground(text_rate5, "#ffffff");

                answer_id = "3";
                Log.e("Rating--", "" + answer_id);
            }
        });


        // Box 4 fills boxes 1 to 4 and records "4".
        text_rate4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackground(text_rate1);
                setBackground(text_rate2);
                setBackground(text_rate3);
                setBackground(text_rate4);
                setBackground(text_rate5, "#ffffff");

                answer_id = "4";
                Log.e("Rating--", "" + answer_id);
            }
        });


        // Box 5 fills all five boxes and records "5".
        text_rate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackground(text_rate1);
                setBackground(text_rate2);
                setBackground(text_rate3);
                setBackground(text_rate4);
                setBackground(text_rate5);

                answer_id = "5";
                Log.e("Rating--", "" + answer_id);
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Works on a local copy, so the trimming below never changes answer_id itself.
                // SendData stores the untrimmed value.
                String query = answer_id;

                // Trims only when the text begins with a space or newline. "  yes " becomes "yes",
                // "yes " stays as is, and an all-blank answer such as "  " becomes empty and leads
                // to the error dialog below.
                if (!query.isEmpty()
                        && (query.startsWith(" ") || query.startsWith("\n"))) {
                    query = query.toString().trim();
                    if (!query.isEmpty()) {

                    }
                }

                // Any non-empty answer passes, whatever the poll type.
                if (query.length() > 0) {

                    // When both the session key and the authentication token are empty, the vote
                    // is saved only if no EventsDB row for this event has login_at "Before
                    // Interaction". If such a row exists, nothing is saved and no message is
                    // shown. When either value is non-empty, the vote is always saved.
                    if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {

                        List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", event_id);

                        Log.e("In Polls::", "Not Logged In");
                        Log.e("In Polls::", "Size of Before Interaction" + list.size());

                        if (list.size() <= 0) {
                            //Save data to local database
                            SendData();
                        }
                    } else {
                        SendData();
                    }

                } else {
                    // An empty answer saves nothing and shows an error dialog; the fragment stays
                    // open so the user can choose.
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Please Select an Answer first!")
                            .show();
                }
            }

        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // The loader is cancelled with interruption. AsyncTask then calls onCancelled instead of
        // onPostExecute, so the background result is never applied to views that belong to the
        // destroyed view hierarchy.
        super.onDestroyView();
        if (configurationTask != null){
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
    }

    /**
     * Marks a rating box as selected by filling its background with the theme's bar colour. Like
     * the submit button, only ShapeDrawable and GradientDrawable backgrounds are recoloured.
     */
    public void setBackground(TextView textView) {
        Drawable background = textView.getBackground();
        if (background instanceof ShapeDrawable) {
            Log.e("backcolor--", "" + t.bar_color);
            ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(t.bar_color));

        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor(t.bar_color));
            Log.e("backcolor--", "" + t.bar_color);
        }
    }

    /**
     * Same as the one-argument version but with an explicit colour string, which must be in a form
     * Color.parseColor accepts, such as "#ffffff".
     */
    public void setBackground(TextView textView, String color) {
        Drawable background = textView.getBackground();
        if (background instanceof ShapeDrawable) {
            Log.e("backcolor--", "" + color);
            ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(color));

        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor(color));
            Log.e("backcolor--", "" + color);
        }
    }


    /**
     * Keeps answer_id as a comma-separated set of checkbox tokens. Checking option3 when the
     * answer is "option1" gives "option1,option3". Unchecking option1 from "option1,option3" gives
     * "option3", and unchecking the only selected option gives "".
     */
    public void setAnswer(boolean isChecked, String option) {
        if (isChecked) {
            // The first token is stored without a leading comma, so split(",") later yields only
            // real tokens.
            if (answer_id.equalsIgnoreCase("")) {
                answer_id = option;
            } else {
                answer_id = answer_id + "," + option;
            }
        } else {

            // Presence is tested as a substring, but the removal below compares whole tokens
            // case-insensitively, so only exact matches are dropped.
            if (answer_id.contains(option)) {

                if (answer_id.contains(",")) {

                    // Rebuilds the list without the unchecked token, keeping the remaining tokens
                    // in their original order.
                    String[] list = answer_id.split(",");
                    int size = list.length;
                    answer_id = "";

                    for (int i = 0; i < size; i++) {

                        if (!list[i].equalsIgnoreCase(option)) {

                            if (answer_id.equals("")) {
                                answer_id = list[i];
                            } else {
                                answer_id = answer_id + "," + list[i];
                            }
                        }
                    }
                } else {
                    // No comma means the unchecked token was the whole answer, so the answer
                    // becomes empty.
                    answer_id = "";
                }
            }
        }
    }

    /**
     * Records one vote. It saves a UserPollDB row for the current user and poll with status
     * "Pending", then updates the poll's tally counters and opens the results screen. It reads
     * pd.optionType, so it depends on ConfigurationTask having loaded pd before submit is pressed.
     */
    private void SendData() {
        Log.e("id", "" + id);
        Log.e("id", "" + answer_id);

        Log.e("answer", "" + answer_id);

        UserPollDB userPollDB = new UserPollDB(sessionManager.getUserId(), id, answer_id, "Pending");
        userPollDB.save();

        // Reloads the poll row by its primary key so the increments start from the stored counters
        // rather than from the copy read when the screen loaded.
        PollDB pd1 = PollDB.findById(PollDB.class, pd.id);

        Log.e("Polls seq before save", "--" + pd1.sequence);

        // Matching is case-insensitive, so "option1" from the radio listener matches "Option1". An
        // answer that matches none of the tokens increments no option counter, but total is still
        // incremented.
        if (pd.optionType.equalsIgnoreCase("Radio")) {
            if (answer_id.equalsIgnoreCase("Option1")) {
                pd1.option1count++;
            } else if (answer_id.equalsIgnoreCase("Option2")) {
                pd1.option2count++;
            } else if (answer_id.equalsIgnoreCase("Option3")) {
                pd1.option3count++;
            } else if (answer_id.equalsIgnoreCase("Option4")) {
                pd1.option4count++;
            } else if (answer_id.equalsIgnoreCase("Option5")) {
                pd1.option5count++;
            } else if (answer_id.equalsIgnoreCase("Option6")) {
                pd1.option6count++;
            } else if (answer_id.equalsIgnoreCase("Option7")) {
                pd1.option7count++;
            } else if (answer_id.equalsIgnoreCase("Option8")) {
                pd1.option8count++;
            } else if (answer_id.equalsIgnoreCase("Option9")) {
                pd1.option9count++;
            } else if (answer_id.equalsIgnoreCase("option010")) {
                pd1.option10count++;
            }
            // total counts submissions, not selected options.
            pd1.total++;
            pd1.save();
        } else if (pd.optionType.equalsIgnoreCase("Checkbox")) {
            // For a multi-select answer, each token increments its own counter. "option1,option3"
            // increments option1count and option3count once each, but total by only one.
            if (answer_id.contains(",")) {
                String[] list = answer_id.split(",");
                int size = list.length;

                Log.e("ListSize--", "" + size);

                for (int i = 0; i < size; i++) {
                    if (list[i].equalsIgnoreCase("Option1")) {
                        pd1.option1count++;
                    } else if (list[i].equalsIgnoreCase("Option2")) {
                        pd1.option2count++;
                    } else if (list[i].equalsIgnoreCase("Option3")) {
                        pd1.option3count++;
                    } else if (list[i].equalsIgnoreCase("Option4")) {
                        pd1.option4count++;
                    } else if (list[i].equalsIgnoreCase("Option5")) {
                        pd1.option5count++;
                    } else if (list[i].equalsIgnoreCase("Option6")) {
                        pd1.option6count++;
                    } else if (list[i].equalsIgnoreCase("Option7")) {
                        pd1.option7count++;
                    } else if (list[i].equalsIgnoreCase("Option8")) {
                        pd1.option8count++;
                    } else if (list[i].equalsIgnoreCase("Option9")) {
                        pd1.option9count++;
                    }else if (list[i].equalsIgnoreCase("option010")) {
                        pd1.option10count++;
                    }
                }
                pd1.total++;
                pd1.save();
            } else if (!answer_id.isEmpty()) {
                // A single selection is handled with the same token comparisons as a multi-select
                // answer; only the first array slot is filled and read.
                String[] list = new String[5];
                list[0] = answer_id;
                if (list[0].equalsIgnoreCase("Option1")) {
                    pd1.option1count++;
                } else if (list[0].equalsIgnoreCase("Option2")) {
                    pd1.option2count++;
                } else if (list[0].equalsIgnoreCase("Option3")) {
                    pd1.option3count++;
                } else if (list[0].equalsIgnoreCase("Option4")) {
                    pd1.option4count++;
                } else if (list[0].equalsIgnoreCase("Option5")) {
                    pd1.option5count++;
                } else if (list[0].equalsIgnoreCase("Option6")) {
                    pd1.option6count++;
                } else if (list[0].equalsIgnoreCase("Option7")) {
                    pd1.option7count++;
                } else if (list[0].equalsIgnoreCase("Option8")) {
                    pd1.option8count++;
                } else if (list[0].equalsIgnoreCase("Option9")) {
                    pd1.option9count++;
                } else if (list[0].equalsIgnoreCase("option010")) {
                    pd1.option10count++;
                }
                // If answer_id is empty for a checkbox poll, neither branch runs and neither total
                // nor the poll row is saved.
                pd1.total++;
                pd1.save();
            }
        } else if (pd.optionType.equalsIgnoreCase("Rating")) {

            // Rating digits 1 to 5 are tallied in option1count to option5count; option6count to
            // option10count are not used for ratings.
            if (answer_id.equalsIgnoreCase("1")) {
                pd1.option1count++;
            } else if (answer_id.equalsIgnoreCase("2")) {
                pd1.option2count++;
            } else if (answer_id.equalsIgnoreCase("3")) {
                pd1.option3count++;
            } else if (answer_id.equalsIgnoreCase("4")) {
                pd1.option4count++;
            } else if (answer_id.equalsIgnoreCase("5")) {
                pd1.option5count++;
            }
            pd1.total++;
            pd1.save();

        } else if (pd.optionType.equalsIgnoreCase("Textbox")) {

            // Free text always adds to total. It also adds to option1count, but only when the
            // typed text contains the substring "option1".
            if (answer_id.contains("option1")) {
                pd1.option1count++;
            }
            pd1.total++;
            pd1.save();
        }

        // The toast appears only when ConfigurationTask found an active leaderboard icon for the
        // event.
        if(isLeaderBoard)
            Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
        // Pops the current back-stack entry, then replaces the content with PollsDetail. Both
        // operations are queued on the fragment manager and run in that order. The arguments carry
        // the poll id, the submitted answer, the title and alreadyAnswered=false, and the new
        // entry is pushed under the name "BCCMpollsDetail".
        getActivity().getFragmentManager().popBackStack();
        Fragment fragment = new PollsDetail();

        Bundle args = new Bundle();
        FragmentManager manager = getActivity().getFragmentManager();
        Log.e("id", "" + id);
        args.putString("Id", "" + id);
        args.putString("answer", answer_id);
        args.putString("title", title);
        args.putBoolean("alreadyAnswered", false);
        fragment.setArguments(args);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
        transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMpollsDetail").commit();
        Log.e("All Data", "Saved");

        // Resetting the alarm happens after the vote is saved. A failure here is only printed, and
        // the saved vote and the navigation are left as they are.
        try {
            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the rows this screen needs on a background thread, then applies the theme and the
     * poll's content to the views on the UI thread. The progress indicator is shown from
     * onPreExecute until the end of onPostExecute.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {

        /**
         * Assigned in doInBackground and read in onPostExecute to choose the logo image.
         */
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Requires an EventsDB row whose p_id equals event_id; get(0) throws on an empty
            // result.
            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis1.get(0);

            // The leaderboard counts as enabled when a row exists for this event whose name is
            // "leaderboard" and whose menu_visibilty column is "active". The column name is spelt
            // as the query requires.
            List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class,
                    "event_id=? AND name=? AND menu_visibilty=?",
                    "" + event_id, "leaderboard", "active");

            if (icones.size() > 0)
                isLeaderBoard = true;

            // When several poll rows share the poll_id, the first one returned is used.
            List<PollDB> list = PollDB.find(PollDB.class, "poll_id=?", id);

            if (list != null && list.size() > 0)
                pd = list.get(0);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // skin_image is a file path relative to the session's storage path. An empty value
            // falls back to a solid fill in the theme background colour.
            if (!t.skin_image.equals(""))
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            else
                bg.setBackgroundColor(Color.parseColor(t.background_color));

            // Every text-bearing view receives the theme's content font colour, whichever input
            // section ends up visible.
            question1.setTextColor(Color.parseColor(t.content_font_color));
            notes_text.setTextColor(Color.parseColor(t.content_font_color));

            radio1.setTextColor(Color.parseColor(t.content_font_color));
            radio2.setTextColor(Color.parseColor(t.content_font_color));
            radio3.setTextColor(Color.parseColor(t.content_font_color));
            radio4.setTextColor(Color.parseColor(t.content_font_color));
            radio5.setTextColor(Color.parseColor(t.content_font_color));
            radio6.setTextColor(Color.parseColor(t.content_font_color));
            radio7.setTextColor(Color.parseColor(t.content_font_color));
            radio8.setTextColor(Color.parseColor(t.content_font_color));
            radio9.setTextColor(Color.parseColor(t.content_font_color));
            radio10.setTextColor(Color.parseColor(t.content_font_color));

            checkid1.setTextColor(Color.parseColor(t.content_font_color));
            checkid2.setTextColor(Color.parseColor(t.content_font_color));
            checkid3.setTextColor(Color.parseColor(t.content_font_color));
            checkid4.setTextColor(Color.parseColor(t.content_font_color));
            checkid5.setTextColor(Color.parseColor(t.content_font_color));
            checkid6.setTextColor(Color.parseColor(t.content_font_color));
            checkid7.setTextColor(Color.parseColor(t.content_font_color));
            checkid8.setTextColor(Color.parseColor(t.content_font_color));
            checkid9.setTextColor(Color.parseColor(t.content_font_color));
            checkid10.setTextColor(Color.parseColor(t.content_font_color));

            value1.setTextColor(Color.parseColor(t.content_font_color));
            value2.setTextColor(Color.parseColor(t.content_font_color));
            textView3.setTextColor(Color.parseColor(t.content_font_color));

            EditProfileFragment.setedtcolor(textView3, t.content_font_color);

            if (!eventsDB.inside_logo_url.equals(""))
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            else
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.mainlogo, logo, CommonData.noPlaceholder());

            notes_text.setText(title);
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

            Log.e("question", "" + pd.question);
            Log.e("option1", "" + pd.option1);
            Log.e("option2", "" + pd.option2);
            Log.e("option3", "" + pd.option3);
            Log.e("option4", "" + pd.option4);
            Log.e("option5", "" + pd.option5);
            Log.e("option6", "" + pd.option6);
            Log.e("option7", "" + pd.option7);
            Log.e("option8", "" + pd.option8);
            Log.e("option9", "" + pd.option9);
            Log.e("option10", "" + pd.option10);

            // The "" prefix turns a null question into the text "null" rather than passing null to
            // setText.
            question1.setText("" + pd.question);

            // Fills all ten radio buttons for every poll type and hides those whose option text is
            // empty. The Radio branch below repeats the same check with equals(""), which gives
            // the same result for non-null text.
            if (pd.option1.length() > 0) {
                radio1.setVisibility(View.VISIBLE);
                radio1.setText(pd.option1);
            } else {
                radio1.setVisibility(View.GONE);
            }

            if (pd.option2.length() > 0) {
                radio2.setVisibility(View.VISIBLE);
                radio2.setText(pd.option2);
            } else {
                radio2.setVisibility(View.GONE);
            }

            if (pd.option3.length() > 0) {
                radio3.setVisibility(View.VISIBLE);
                radio3.setText(pd.option3);
            } else {
                radio3.setVisibility(View.GONE);
            }

            if (pd.option4.length() > 0) {
                radio4.setVisibility(View.VISIBLE);
                radio4.setText(pd.option4);
            } else {
                radio4.setVisibility(View.GONE);
            }

            if (pd.option5.length() > 0) {
                radio5.setVisibility(View.VISIBLE);
                radio5.setText(pd.option5);
            } else {
                radio5.setVisibility(View.GONE);
            }

            if (pd.option6.length() > 0) {
                radio6.setVisibility(View.VISIBLE);
                radio6.setText(pd.option6);
            } else {
                radio6.setVisibility(View.GONE);
            }

            if (pd.option7.length() > 0) {
                radio7.setVisibility(View.VISIBLE);
                radio7.setText(pd.option7);
            } else {
                radio7.setVisibility(View.GONE);
            }

            if (pd.option8.length() > 0) {
                radio8.setVisibility(View.VISIBLE);
                radio8.setText(pd.option8);
            } else {
                radio8.setVisibility(View.GONE);
            }

            if (pd.option9.length() > 0) {
                radio9.setVisibility(View.VISIBLE);
                radio9.setText(pd.option9);
            } else {
                radio9.setVisibility(View.GONE);
            }

            if (pd.option10.length() > 0) {
                radio10.setVisibility(View.VISIBLE);
                radio10.setText(pd.option10);
            } else {
                radio10.setVisibility(View.GONE);
            }

            // Resets the rating boxes to white, so the bar shows no rating until the user taps a
            // box.
            setBackground(text_rate1, "#ffffff");
            setBackground(text_rate2, "#ffffff");
            setBackground(text_rate3, "#ffffff");
            setBackground(text_rate4, "#ffffff");
            setBackground(text_rate5, "#ffffff");

            // A description value of "true" (in any case) shows the textbox section. Each of the
            // four optionType branches below sets textLay again, so this flag takes effect only
            // for other optionType values.
            if (pd.description != null) {
                if (pd.description.equalsIgnoreCase("true")) {
                    textLay.setVisibility(View.VISIBLE);
                } else {
                    textLay.setVisibility(View.GONE);
                }
            } else {
                textLay.setVisibility(View.GONE);
            }

            // Radio polls show only the radio group; the checkbox, rating and textbox sections are
            // hidden.
            if (pd.optionType.equalsIgnoreCase("Radio")) {
                linmain.setVisibility(View.VISIBLE);
                linmainCheckbox.setVisibility(View.GONE);
                linratings.setVisibility(View.GONE);
                textLay.setVisibility(View.GONE);

                if (!pd.option1.equals("")) {
                    radio1.setVisibility(View.VISIBLE);
                    radio1.setText(pd.option1);
                } else {
                    radio1.setVisibility(View.GONE);
                }

                if (!pd.option2.equals("")) {
                    radio2.setVisibility(View.VISIBLE);
                    radio2.setText(pd.option2);
                } else {
                    radio2.setVisibility(View.GONE);
                }

                if (!pd.option3.equals("")) {
                    radio3.setVisibility(View.VISIBLE);
                    radio3.setText(pd.option3);
                } else {
                    radio3.setVisibility(View.GONE);
                }

                if (!pd.option4.equals("")) {
                    radio4.setVisibility(View.VISIBLE);
                    radio4.setText(pd.option4);
                } else {
                    radio4.setVisibility(View.GONE);
                }

                if (!pd.option5.equals("")) {
                    radio5.setVisibility(View.VISIBLE);
                    radio5.setText(pd.option5);
                } else {
                    radio5.setVisibility(View.GONE);
                }

                if (!pd.option6.equals("")) {
                    radio6.setVisibility(View.VISIBLE);
                    radio6.setText(pd.option6);
                } else {
                    radio6.setVisibility(View.GONE);
                }

                if (!pd.option7.equals("")) {
                    radio7.setVisibility(View.VISIBLE);
                    radio7.setText(pd.option7);
                } else {
                    radio7.setVisibility(View.GONE);
                }

                if (!pd.option8.equals("")) {
                    radio8.setVisibility(View.VISIBLE);
                    radio8.setText(pd.option8);
                } else {
                    radio8.setVisibility(View.GONE);
                }

                if (!pd.option9.equals("")) {
                    radio9.setVisibility(View.VISIBLE);
                    radio9.setText(pd.option9);
                } else {
                    radio9.setVisibility(View.GONE);
                }

                if (!pd.option10.equals("")) {
                    radio10.setVisibility(View.VISIBLE);
                    radio10.setText(pd.option10);
                } else {
                    radio10.setVisibility(View.GONE);
                }
            } else if (pd.optionType.equalsIgnoreCase("Checkbox")) {

                linratings.setVisibility(View.GONE);
                linmain.setVisibility(View.GONE);
                textLay.setVisibility(View.GONE);
                linmainCheckbox.setVisibility(View.VISIBLE);

                if (!pd.option1.equals("")) {
                    checkid1.setVisibility(View.VISIBLE);
                    checkid1.setText(pd.option1);
                } else {
                    checkid1.setVisibility(View.GONE);
                }

                if (!pd.option2.equals("")) {
                    checkid2.setVisibility(View.VISIBLE);
                    checkid2.setText(pd.option2);
                } else {
                    checkid2.setVisibility(View.GONE);
                }

                if (!pd.option3.equals("")) {
                    checkid3.setVisibility(View.VISIBLE);
                    checkid3.setText(pd.option3);
                } else {
                    checkid3.setVisibility(View.GONE);
                }

                if (!pd.option4.equals("")) {
                    checkid4.setVisibility(View.VISIBLE);
                    checkid4.setText(pd.option4);
                } else {
                    checkid4.setVisibility(View.GONE);
                }

                if (!pd.option5.equals("")) {
                    checkid5.setVisibility(View.VISIBLE);
                    checkid5.setText(pd.option5);
                } else {
                    checkid5.setVisibility(View.GONE);
                }

                if (!pd.option6.equals("")) {
                    checkid6.setVisibility(View.VISIBLE);
                    checkid6.setText(pd.option6);
                } else {
                    checkid6.setVisibility(View.GONE);
                }

                if (!pd.option7.equals("")) {
                    checkid7.setVisibility(View.VISIBLE);
                    checkid7.setText(pd.option7);
                } else {
                    checkid7.setVisibility(View.GONE);
                }

                if (!pd.option8.equals("")) {
                    checkid8.setVisibility(View.VISIBLE);
                    checkid8.setText(pd.option8);
                } else {
                    checkid8.setVisibility(View.GONE);
                }

                if (!pd.option9.equals("")) {
                    checkid9.setVisibility(View.VISIBLE);
                    checkid9.setText(pd.option9);
                } else {
                    checkid9.setVisibility(View.GONE);
                }

                if (!pd.option10.equals("")) {
                    checkid10.setVisibility(View.VISIBLE);
                    checkid10.setText(pd.option10);
                } else {
                    checkid10.setVisibility(View.GONE);
                }
            } else if (pd.optionType.equalsIgnoreCase("Rating")) {
                linmainCheckbox.setVisibility(View.GONE);
                textLay.setVisibility(View.GONE);
                linmain.setVisibility(View.GONE);
                linratings.setVisibility(View.VISIBLE);

                if (!pd.ratefirsttext.equals("")) {
                    value1.setVisibility(View.VISIBLE);
                    value1.setText(pd.ratefirsttext);
                } else {
                    value1.setVisibility(View.GONE);
                }

                if (!pd.ratesecondtext.equals("")) {
                    value2.setVisibility(View.VISIBLE);
                    value2.setText(pd.ratesecondtext);
                } else {
                    value2.setVisibility(View.GONE);
                }
            } else if (pd.optionType.equalsIgnoreCase("Textbox")) {

                linmain.setVisibility(View.GONE);
                linmainCheckbox.setVisibility(View.GONE);
                linratings.setVisibility(View.GONE);
                textLay.setVisibility(View.VISIBLE);
            }

            // Hidden only after the layout for the poll type has been applied, so the user does
            // not see the default layout before it switches.
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
