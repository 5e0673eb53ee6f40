/*
 * Shows the results of one poll after a user has answered it, inside a themed event screen.
 * onCreateView binds every view, reads the theme and event ids from the host activity's intent,
 * and colours the screen from the matching ThemesDB row. It reads the poll id, the user's answer,
 * a title and an already-answered flag from the fragment arguments, then measures the screen
 * width. showData then loads the PollDB row and picks one of four layouts: all results hidden, a
 * fixed 1–5 rating scale with an average, a free-text answer, or a list of choice options.
 * setRatingHZ turns the stored per-option counts into percentage labels and bar widths. The width
 * must be measured before showData runs, and showData must run before the analytics row is saved,
 * because that row reads pd.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.PollDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Fragment whose fields are view references filled once in onCreateView, plus the poll record and
 * counters that showData and setRatingHZ share while the results are drawn.
 */
public class PollsDetail extends BaseFragment {

    /**
     * Percentage labels for the ten generic option rows; setRatingHZ writes a rounded value such
     * as "25%" into each one.
     */
    TextView option1per, option2per, option3per, option4per, option5per, option6per, option7per, option8per, option9per, option10per;
    LinearLayout infoLay1;
	TextView ratingtotal;
	TextView ratingtotal_count;
	/**
	 * Same PollDB object as pd, assigned in showData; setRatingHZ and the rating average read the
	 * option counts and total from it.
	 */
	PollDB count;
    ImageView ratingvolume_bar1, ratingvolume_bar2, ratingvolume_bar3, ratingvolume_bar4, ratingvolume_bar5;
    ImageView volumeControl1, volumeControl2, volumeControl3, volumeControl4, volumeControl5, volumeControl6;
    ImageView volumeControl7, volumeControl8, volumeControl9, volumeControl10;

    /**
     * width is the screen width in pixels and scales the result bars. o1..o10 and total are copies
     * of the record's counts, written by setRatingHZ.
     */
    int width, height, o1 = 0, o2 = 0, o3 = 0, o4 = 0, o5 = 0, o6 = 0, total = 0, o7 = 0, o8 = 0, o9 = 0, o10 = 0;
    RelativeLayout Relrating1, Relrating2, Relrating3, Relrating4, Relrating5;
    TextView option1, option2, option3, option4, option5, option6, option7, option8, option9, option10;
    TextView percent1,percent2,percent3,percent4,percent5;
    TextView total_count, notes_text, response;
    TextView ratingquestion, ratingoption1,ratingoption2,ratingoption3,ratingoption4,ratingoption5,ratingresponse;
    TextView avgrating,textviewquestion, textviewanswer, deftext,question1;
	TextView avgrating1;
    TextView totalTxt;
    /**
     * id comes from the fragment argument "Id" and is matched against poll_id. theme_id and
     * event_id come from the host activity's intent extras, not from the arguments.
     */
    String id,theme_id,event_id;
    String title, answer;
    PollDB pd;
    ThemesDB t;
    SessionManager sessionManager;
    LinearLayout option1main, option2main, option3main, option4main, option5main, option6main, option7main, option8main,
            option9main, option10main;
    LinearLayout Layoutratingmain,linratingquestion,linratinggraph,linratingresp,linTextviewuestion;

    /**
     * Selects which thank-you message deftext shows.
     */
    boolean  alreadyAnswered;
    Button backpolls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the whole screen in one pass: views, theme colours, background, logo, arguments, back
     * button and screen width, then the poll results through showData, and finally an analytics
     * page-view row.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_polls_detail, container, false);
        // The view returned by the superclass is discarded; the inflated layout v is the one this
        // method returns.
        super.onCreateView(inflater, container, savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        question1 = (TextView) v.findViewById(R.id.qustion);
        deftext = (TextView) v.findViewById(R.id.deftext);
        totalTxt = (TextView) v.findViewById(R.id.total);
        infoLay1= (LinearLayout)v.findViewById(R.id.infoLay1);
        Layoutratingmain = (LinearLayout)v.findViewById(R.id.Layoutratingmain);
        linratingquestion =(LinearLayout)v.findViewById(R.id.linratingquestion);
        linratinggraph =(LinearLayout)v.findViewById(R.id.linratinggraph);
        linratingresp =(LinearLayout)v.findViewById(R.id.linratingresp);
        linTextviewuestion =(LinearLayout)v.findViewById(R.id.linTextviewuestion);
        Relrating1 = (RelativeLayout)v.findViewById(R.id.Relrating1);
        Relrating2 = (RelativeLayout)v.findViewById(R.id.Relrating2);
        Relrating3 = (RelativeLayout)v.findViewById(R.id.Relrating3);
        Relrating4 = (RelativeLayout)v.findViewById(R.id.Relrating4);
        Relrating5 = (RelativeLayout)v.findViewById(R.id.Relrating5);
        ratingquestion = (TextView)v.findViewById(R.id.ratingquestion);
        percent1= (TextView)v.findViewById(R.id.percent1);
        percent2= (TextView)v.findViewById(R.id.percent2);
        percent3= (TextView)v.findViewById(R.id.percent3);
        percent4= (TextView)v.findViewById(R.id.percent4);
        percent5= (TextView)v.findViewById(R.id.percent5);

        ratingoption1 = (TextView)v.findViewById(R.id.ratingoption1);
        ratingoption2 = (TextView)v.findViewById(R.id.ratingoption2);
        ratingoption3 = (TextView)v.findViewById(R.id.ratingoption3);
        ratingoption4 = (TextView)v.findViewById(R.id.ratingoption4);
        ratingoption5 = (TextView)v.findViewById(R.id.ratingoption5);
        ratingresponse = (TextView)v.findViewById(R.id.ratingresponse);
        ratingtotal = (TextView)v.findViewById(R.id.ratingtotal);
        ratingtotal_count = (TextView)v.findViewById(R.id.ratingtotal_count);
        textviewquestion= (TextView)v.findViewById(R.id.textviewquestion);
        textviewanswer= (TextView)v.findViewById(R.id.textviewanswer);
        avgrating=(TextView) v.findViewById(R.id.avgrating);
        avgrating1=(TextView) v.findViewById(R.id.avgrating1);
        ratingvolume_bar1 = (ImageView)v.findViewById(R.id.ratingvolume_bar1);
        ratingvolume_bar2 = (ImageView)v.findViewById(R.id.ratingvolume_bar2);
        ratingvolume_bar3 = (ImageView)v.findViewById(R.id.ratingvolume_bar3);
        ratingvolume_bar4 = (ImageView)v.findViewById(R.id.ratingvolume_bar4);
        ratingvolume_bar5 = (ImageView)v.findViewById(R.id.ratingvolume_bar5);

        option1main = (LinearLayout) v.findViewById(R.id.option1main);
        option2main = (LinearLayout) v.findViewById(R.id.option2main);
        option3main = (LinearLayout) v.findViewById(R.id.option3main);
        option4main = (LinearLayout) v.findViewById(R.id.option4main);
        option5main = (LinearLayout) v.findViewById(R.id.option5main);
        option6main = (LinearLayout) v.findViewById(R.id.option6main);
        option7main = (LinearLayout) v.findViewById(R.id.option7main);
        option8main = (LinearLayout) v.findViewById(R.id.option8main);
        option9main = (LinearLayout) v.findViewById(R.id.option9main);
        option10main = (LinearLayout) v.findViewById(R.id.option10main);
        option1 = (TextView) v.findViewById(R.id.option1);
        option2 = (TextView) v.findViewById(R.id.option2);
        option3 = (TextView) v.findViewById(R.id.option3);
        option4 = (TextView) v.findViewById(R.id.option4);
        option5 = (TextView) v.findViewById(R.id.option5);
        option6 = (TextView) v.findViewById(R.id.option6);
        option7 = (TextView) v.findViewById(R.id.option7);
        option8 = (TextView) v.findViewById(R.id.option8);
        option9 = (TextView) v.findViewById(R.id.option9);
        option10 = (TextView) v.findViewById(R.id.option10);
        total_count = (TextView) v.findViewById(R.id.total_count);
        notes_text = (TextView) v.findViewById(R.id.notes_text);
        response = (TextView) v.findViewById(R.id.response);
        option1per = (TextView) v.findViewById(R.id.option1per);
        option2per = (TextView) v.findViewById(R.id.option2per);
       option3per = (TextView) v.findViewById(R.id.option3per);
      option4per = (TextView) v.findViewById(R.id.option4per);
      option5per = (TextView) v.findViewById(R.id.option5per);
      option6per = (TextView) v.findViewById(R.id.option6per);
      option7per = (TextView) v.findViewById(R.id.option7per);
      option8per = (TextView) v.findViewById(R.id.option8per);
      option9per = (TextView) v.findViewById(R.id.option9per);
      option10per = (TextView) v.findViewById(R.id.option10per);
       backpolls = (Button) v.findViewById(R.id.backpolls);
        // Ids are read from the activity's intent, so every fragment in that activity sees the
        // same theme and event. A missing extra passes null into the database query.
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        final SimpleDraweeView bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        theme_id = intent.getStringExtra("Theme Id");
        // Only the first matching theme is used; if no row matches, get(0) throws
        // IndexOutOfBoundsException and the screen is not built.
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", "" + lis.size());
        t = lis.get(0);
        // The back button's text colour is always set. Its background is tinted only when it is a
        // ShapeDrawable or a GradientDrawable; any other drawable keeps its own colour.
        Drawable background1 = backpolls.getBackground();
        backpolls.setTextColor(Color.parseColor(t.button_content_color));
        if (background1 instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background1;
            shapeDrawable.getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background1 instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background1;
            gradientDrawable.setColor(Color.parseColor(t.button_color));
        }
        // Every text view, including the rows of the sections that showData may hide, gets the
        // theme's content font colour. Color.parseColor throws IllegalArgumentException if a theme
        // colour string cannot be parsed.
        notes_text.setTextColor(Color.parseColor(t.content_font_color));

        deftext.setTextColor(Color.parseColor(t.content_font_color));
        question1.setTextColor(Color.parseColor(t.content_font_color));
        option1.setTextColor(Color.parseColor(t.content_font_color));
        option2.setTextColor(Color.parseColor(t.content_font_color));
        option3.setTextColor(Color.parseColor(t.content_font_color));
        option4.setTextColor(Color.parseColor(t.content_font_color));
        option5.setTextColor(Color.parseColor(t.content_font_color));
        option6.setTextColor(Color.parseColor(t.content_font_color));
        option7.setTextColor(Color.parseColor(t.content_font_color));
        option8.setTextColor(Color.parseColor(t.content_font_color));
        option9.setTextColor(Color.parseColor(t.content_font_color));
        option10.setTextColor(Color.parseColor(t.content_font_color));
        option1per.setTextColor(Color.parseColor(t.content_font_color));
        option2per.setTextColor(Color.parseColor(t.content_font_color));
        option3per.setTextColor(Color.parseColor(t.content_font_color));
        option4per.setTextColor(Color.parseColor(t.content_font_color));
        option5per.setTextColor(Color.parseColor(t.content_font_color));
        option6per.setTextColor(Color.parseColor(t.content_font_color));
        option7per.setTextColor(Color.parseColor(t.content_font_color));
        option8per.setTextColor(Color.parseColor(t.content_font_color));
        option9per.setTextColor(Color.parseColor(t.content_font_color));
        option10per.setTextColor(Color.parseColor(t.content_font_color));
        response.setTextColor(Color.parseColor(t.content_font_color));
        totalTxt.setTextColor(Color.parseColor(t.content_font_color));
        total_count.setTextColor(Color.parseColor(t.content_font_color));

        ratingquestion.setTextColor(Color.parseColor(t.content_font_color));
        percent1.setTextColor(Color.parseColor(t.content_font_color));
        percent2.setTextColor(Color.parseColor(t.content_font_color));
        percent3.setTextColor(Color.parseColor(t.content_font_color));
        percent4.setTextColor(Color.parseColor(t.content_font_color));
        percent5.setTextColor(Color.parseColor(t.content_font_color));
        ratingoption1.setTextColor(Color.parseColor(t.content_font_color));
        ratingoption2.setTextColor(Color.parseColor(t.content_font_color));
        ratingoption3.setTextColor(Color.parseColor(t.content_font_color));
        ratingoption4.setTextColor(Color.parseColor(t.content_font_color));
        ratingoption5.setTextColor(Color.parseColor(t.content_font_color));
        ratingresponse.setTextColor(Color.parseColor(t.content_font_color));
        ratingtotal.setTextColor(Color.parseColor(t.content_font_color));
        ratingtotal_count.setTextColor(Color.parseColor(t.content_font_color));
        textviewquestion.setTextColor(Color.parseColor(t.content_font_color));
        textviewanswer.setTextColor(Color.parseColor(t.content_font_color));
        avgrating.setTextColor(Color.parseColor(t.content_font_color));
        avgrating1.setTextColor(Color.parseColor(t.content_font_color));
        if (!t.skin_image.equals("")) {
            bg.setImageURI(
                    Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
        } else {
            bg.setBackgroundColor(Color.parseColor(t.background_color));
        }
        ImageView logo= (ImageView)v.findViewById(R.id.logo);
        // The event row is found by p_id equal to the intent's event id. As with the theme, only
        // the first row is used, and an empty result throws at get(0).
        List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
        final EventsDB eventsDB = lis1.get(0);
        // A non-empty inside_logo_url is loaded from the same local storage path as the skin
        // image. Otherwise a bundled drawable, referenced by its numeric resource id, is shown.
        if (!eventsDB.inside_logo_url.equals("")) {
            CommonData.initUiv(getActivity()).displayImage(
                    "file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo,
                    CommonData.noPlaceholder());
        } else {
            CommonData.initUiv(getActivity()).displayImage(
                    "drawable://2131230886", logo,
                    CommonData.noPlaceholder());
        }
        BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

        // The arguments bundle must be present. "answer" must be non-null for the rating and radio
        // layouts, because switching on a null String throws NullPointerException.
        Bundle bundle = this.getArguments();
        id = bundle.getString("Id");
        answer = bundle.getString("answer");
        title = bundle.getString("title");
        alreadyAnswered = bundle.getBoolean("alreadyAnswered");
        notes_text.setText(title);
        volumeControl1 = (ImageView) v.findViewById(R.id.volume_bar1);
        volumeControl2 = (ImageView) v.findViewById(R.id.volume_bar2);
        volumeControl3 = (ImageView) v.findViewById(R.id.volume_bar3);
        volumeControl4 = (ImageView) v.findViewById(R.id.volume_bar4);
        volumeControl5 = (ImageView) v.findViewById(R.id.volume_bar5);
        volumeControl6 = (ImageView) v.findViewById(R.id.volume_bar6);
        volumeControl7 = (ImageView) v.findViewById(R.id.volume_bar7);
        volumeControl8 = (ImageView) v.findViewById(R.id.volume_bar8);
        volumeControl9 = (ImageView) v.findViewById(R.id.volume_bar9);
        volumeControl10 = (ImageView) v.findViewById(R.id.volume_bar10);
         // Pops the top entry of the activity's fragment back stack.
         backpolls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getFragmentManager().popBackStack();
            }
        });
        // The width must be known before showData, because setRatingHZ sizes every bar from it.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        DisplayMetrics dmm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmm);
        height = dmm.heightPixels;

        // showData assigns pd, which the next statement needs for pd.pollId. Reversing these two
        // calls would cause a NullPointerException.
        showData();
        // Saves one analytics row per view creation, with the poll id, the current user id, the
        // event id and the fixed platform label "Android".
        AnalyticDB ad = new AnalyticDB("Poll", pd.pollId, "page view", sessionManager.getUserId(),
                event_id, "Android");
        ad.save();
        return v;
    }

    /**
     * Loads the poll record and configures the layout for its option type. i1 holds the zero-based
     * index of the chosen rating; it stays -1 when the answer is not "1" to "5".
     */
    private void showData() {
        int i1 = -1;
        // Only the first row with this poll_id is used. pd and count then point at the same
        // object, so either name reads the same counts.
        List<PollDB> listPoll = PollDB.find(PollDB.class, "poll_id=?", id);
        pd = listPoll.get(0);
        count = listPoll.get(0);
        Log.e("Polls seq before save", "--" + pd.sequence);
        Log.e("Polls Visibility", "--" + pd.optionVisible);

        // This message is shown in every layout, including when the results are hidden.
        if(alreadyAnswered){
            deftext.setText("You have already participated in this poll. Thank you.");
        }else {
            deftext.setText("Thank you for your participation.");
        }
        // An optionVisible of "no", in any letter case, hides all four result sections and leaves
        // only the title and thank-you text. A null optionVisible falls through to the type
        // checks.
        if (pd.optionVisible != null && pd.optionVisible.equalsIgnoreCase("no")) {
            infoLay1.setVisibility(View.GONE);
            Layoutratingmain.setVisibility(View.GONE);
            linratingresp.setVisibility(View.GONE);
            linTextviewuestion.setVisibility(View.GONE);
        }
        else{if(pd.optionType.equalsIgnoreCase("Rating")){
            linratinggraph.setVisibility(View.GONE);
            linratinggraph.setVisibility(View.GONE);
            linratingquestion.setVisibility(View.GONE);
            linratingresp.setVisibility(View.GONE);
            infoLay1.setVisibility(View.VISIBLE);
            linTextviewuestion.setVisibility(View.GONE);
            question1.setText(pd.question);
            option1main.setVisibility(View.VISIBLE);
            option1.setText("1");
            option2main.setVisibility(View.VISIBLE);
            option2.setText("2");
            option3main.setVisibility(View.VISIBLE);
            option3.setText("3");
            option4main.setVisibility(View.VISIBLE);
            option4.setText("4");
            option5main.setVisibility(View.VISIBLE);
            option5.setText("5");
            option6main.setVisibility(View.GONE);
            option7main.setVisibility(View.GONE);
            option8main.setVisibility(View.GONE);
            option9main.setVisibility(View.GONE);
            option10main.setVisibility(View.GONE);

                // Maps the stored answer to a row index. For example, answer "3" gives i1 = 2, so
                // row 3 is relabelled "3*"; an answer outside "1" to "5" marks no row.
                switch (answer) {
                    case "1":  i1 = 0;
                        break;
                    case "2":  i1 = 1;
                        break;
                    case "3":  i1 = 2;
                        break;
                    case "4":  i1 = 3;
                        break;
                    case "5":  i1 = 4;
                        break;
                    default:
                        break;
                }
                switch(i1) {
                    case 0:
                        option1.setText("1" + "*");
                        break;
                    case 1:
                        option2.setText("2" + "*");
                        break;
                    case 2:
                        option3.setText("3" + "*");
                        break;
                    case 3:
                        option4.setText("4" + "*");
                        break;
                    case 4:
                        option5.setText("5" + "*");
                        break;
                    default:
                        break;
                }

                // Fills percentages and bar widths for all ten rows, including the hidden rows
                // 6–10. A rated value therefore shows its share of count.total.
                setRatingHZ();
                // weighted sum of the ratings, for the average
                int total = 0;

            // This local total shadows the field of the same name and holds the sum of rating ×
            // votes. For example, two votes of 1 and three votes of 5 give 1·2 + 5·3 = 17. Counts
            // of zero or below add nothing.
            if (count.option1count > 0) {
                total = total + (1 * count.option1count);
            }

            if (count.option2count > 0) {
                total = total + (2 * count.option2count);
            }

            if (count.option3count > 0) {
                total = total + (3 * count.option3count);
            }

            if (count.option4count > 0) {
                total = total + (4 * count.option4count);
            }

                if (count.option5count > 0) {
                    total = total + (5 * count.option5count);
                }
                // The average divides the weighted sum by the record's stored total, so 17 over 5
                // responses gives 3.4. "##.##" keeps at most two decimals and drops trailing
                // zeros, so 3.0 shows as "3". With no positive counts the sum is 0 and the line is
                // hidden.
                if(total>0) {
                    double average = ((double) total) / ((double) count.total);
                    Log.e("Average Rating::-", "--" + ((double) total) + "/" + count.total + "="+ average );
                    avgrating1.setText("Average Rating: " + new DecimalFormat("##.##").format(average));
                    avgrating1.setVisibility(View.VISIBLE);
                }else{
                    avgrating1.setVisibility(View.GONE);
                }

        }
            else if(pd.optionType.equalsIgnoreCase("Textbox")){
            // Textbox polls have no counts to chart; only the question and the user's own typed
            // answer are shown, through setTextview.
            linTextviewuestion.setVisibility(View.VISIBLE);
            Layoutratingmain.setVisibility(View.GONE);
            linratinggraph.setVisibility(View.GONE);
            linratingquestion.setVisibility(View.GONE);
            linratingresp.setVisibility(View.GONE);
            infoLay1.setVisibility(View.GONE);
            setTextview();
        }else {
            // Every other option type, including "Radio" and "Checkbox", lists the poll's options.
            // A row is shown only when its text is non-empty, and each option string must be
            // non-null because length() is called on it.
            linratinggraph.setVisibility(View.GONE);
            linratinggraph.setVisibility(View.GONE);
            linratingquestion.setVisibility(View.GONE);
            linratingresp.setVisibility(View.GONE);
            infoLay1.setVisibility(View.VISIBLE);
            linTextviewuestion.setVisibility(View.GONE);
            question1.setText(pd.question);
            if (pd.option1.length() > 0) {
                option1main.setVisibility(View.VISIBLE);
                option1.setText(pd.option1);
            } else {
                option1main.setVisibility(View.GONE);
            }
            if (pd.option2.length() > 0) {
                option2main.setVisibility(View.VISIBLE);
                option2.setText(pd.option2);
            } else {
                option2main.setVisibility(View.GONE);
            }
            if (pd.option3.length() > 0) {
                option3main.setVisibility(View.VISIBLE);
                option3.setText(pd.option3);
            } else {
                option3main.setVisibility(View.GONE);
            }
            if (pd.option4.length() > 0) {
                option4main.setVisibility(View.VISIBLE);
                option4.setText(pd.option4);
            } else {
                option4main.setVisibility(View.GONE);
            }
            if (pd.option5.length() > 0) {
                option5main.setVisibility(View.VISIBLE);
                option5.setText(pd.option5);
            } else {
                option5main.setVisibility(View.GONE);
            }
            if (pd.option6.length() > 0) {
                option6main.setVisibility(View.VISIBLE);
                option6.setText(pd.option6);
            } else {
                option6main.setVisibility(View.GONE);
            }
            if (pd.option7.length() > 0) {
                option7main.setVisibility(View.VISIBLE);
                option7.setText(pd.option7);
            } else {
                option7main.setVisibility(View.GONE);
            }
            if (pd.option8.length() > 0) {
                option8main.setVisibility(View.VISIBLE);
                option8.setText(pd.option8);
            } else {
                option8main.setVisibility(View.GONE);
            }
            if (pd.option9.length() > 0) {
                option9main.setVisibility(View.VISIBLE);
                option9.setText(pd.option9);
            } else {
                option9main.setVisibility(View.GONE);
            }
            if (pd.option10.length() > 0) {
                option10main.setVisibility(View.VISIBLE);
                option10.setText(pd.option10);
            } else {
                option10main.setVisibility(View.GONE);
            }
            System.out.println("ANSWER 2 ------ " + answer);
            Log.e("OtionType--", "" + pd.optionType);
            // A radio answer is a single key such as "option4", and only the row with exactly that
            // key gets " *" appended. The tenth row matches the key "option010". Where default
            // sits among the cases has no effect, because a switch matches by value.
            if (pd.optionType.equalsIgnoreCase("Radio")) {
                switch (answer) {
                    case "option1":
                        option1.setText(option1.getText() + "" + " *");
                        break;
                    default:
                        break;
                    case "option2":  option2.setText(option2.getText() + "" + " *");
                        break;
                    case "option3":  option3.setText(option3.getText() + "" + " *");
                        break;
                    case "option4":  option4.setText(option4.getText() + "" + " *");
                        break;
                    case "option5":  option5.setText(option5.getText() + "" + " *");
                        break;
                    case "option6":  option6.setText(option6.getText() + "" + " *");
                        break;
                    case "option7":  option7.setText(option7.getText() + "" + " *");
                        break;
                    case "option8":  option8.setText(option8.getText() + "" + " *");
                        break;
                    case "option9":  option9.setText(option9.getText() + "" + " *");
                        break;
                    case "option010":
                        option10.setText(option10.getText() + "" + " *");
                        break;
                }
            }
            // A checkbox answer can hold several keys, and each row is checked on its own with
            // contains(). For example, an answer holding both "option2" and "option5" stars rows 2
            // and 5. The tenth row looks for "option010".
            if (pd.optionType.equalsIgnoreCase("Checkbox")) {
                Log.e("OtionType--", "" + pd.optionType);
                if (answer.contains("option1")) {
                    option1.setText(option1.getText() + "" + " *");
                }
                if (answer.contains("option2")) {
                    option2.setText(option2.getText() + "" + " *");
                }
                if (answer.contains("option3")) {
                    option3.setText(option3.getText() + "" + " *");
                }
                if (answer.contains("option4")) {
                    option4.setText(option4.getText() + "" + " *");
                }
                if (answer.contains("option5")) {
                    option5.setText(option5.getText() + "" + " *");
                }
                if (answer.contains("option6")) {
                    option6.setText(option6.getText() + "" + " *");
                }
                if (answer.contains("option7")) {
                    option7.setText(option7.getText() + "" + " *");
                }
                if (answer.contains("option8")) {
                    option8.setText(option8.getText() + "" + " *");
                }
                if (answer.contains("option9")) {
                    option9.setText(option9.getText() + "" + " *");
                }
                if (answer.contains("option010")) {
                    option10.setText(option10.getText() + "" + " *");
                }
            }
            // Runs after the stars are appended. It changes only the percentage labels and bars,
            // so the starred option texts are kept.
            setRatingHZ();
        }
    }
        }

    /**
     * Copies the ten option counts and the total into fields. For each row it writes the rounded
     * share of the total and sets the bar width to that share of the bar span. Rounding each row
     * separately means the labels need not add up to 100: three equal counts show 33% each, 99% in
     * all.
     */
    private void setRatingHZ() {
        o1 = count.option1count;
        o2 = count.option2count;
        o3 = count.option3count;
        o4 = count.option4count;
        o5 = count.option5count;
        o6 = count.option6count;
        o7 = count.option7count;
        o8 = count.option8count;
        o9 = count.option9count;
        o10 = count.option10count;
        total = count.total;
        Log.e("Size:-", "" + total);
        Log.e("Option1:-", "" + o1);
        Log.e("Option2:-", "" + o2);
        Log.e("Option3:-", "" + o3);
        Log.e("Option4:-", "" + o4);
        Log.e("Option5:-", "" + o5);
        Log.e("Option6:-", "" + o6);
        Log.e("Option7:-", "" + o7);
        Log.e("Option8:-", "" + o8);
        Log.e("Option9:-", "" + o9);
        Log.e("Option10:-", "" + o10);

        // Percentages are computed in float. The cast on the count comes before the division, so 1
        // of 3 gives 33.33 rather than integer 0.
        float per1, per2, per3, per4, per5, per6, per7, per8, per9, per10;
        // a full bar spans three quarters of the screen width
        double wid = width * 0.75;

        // With width 1000 the span is 750, so wid/100 is 7.5. A count of 3 out of 12 gives 25.0,
        // the label "25%" and a bar of round(25 × 7.5) = round(187.5) = 188 pixels.
        if (o1 != 0) {
            per1 = (float) o1 / total * 100.0f;
            option1per.setText(Math.round(per1) + "%");
            volumeControl1.getLayoutParams().width = (int) Math.round(per1 * (wid / 100));
        } else {

            // A zero count is never divided. It shows "0%", and its bar is set to the width of 1%
            // (7.5 rounded to 8 pixels in the example above), not zero.
            per1 = 0;
            option1per.setText("0%");
            volumeControl1.getLayoutParams().width = (int) Math.round(1 * (wid / 100));
        }
        if(o2!=0){
            per2=(float)o2/total*100.0f;
            Log.e("Option2 %:-",""+per2);
            option2per.setText(Math.round(per2)+"%");
            volumeControl2.getLayoutParams().width = (int) Math.round(per2 * (wid / 100));
        }
        else{

            per2=0;
            Log.e("else Option2 %:-",""+per2);
            option2per.setText("0%");
            volumeControl2.getLayoutParams().width = (int) Math.round(1 * (wid / 100));
        }
        if(o3!=0){
            per3=(float)o3/total*100.0f;
            Log.e("Option3 %:-",""+per3);
            option3per.setText(Math.round(per3)+"%");
            volumeControl3.getLayoutParams().width = (int) Math.round(per3 * (wid / 100));
        }
        else{

            per3=0;
            option3per.setText("0%");
            volumeControl3.getLayoutParams().width = (int) Math.round(1 * (wid / 100));
        }
        if(o4!=0){
            per4=(float)o4/total*100.0f;
            Log.e("Option4 %:-",""+per4);
            option4per.setText(Math.round(per4)+"%");
            volumeControl4.getLayoutParams().width = (int) Math.round(per4 * (wid / 100));
        }
        else{
            per4=0;
            option4per.setText("0%");
            volumeControl4.getLayoutParams().width = (int) Math.round(1 * (wid / 100));
        }
        if(o5!=0){
            per5=(float)o5/total*100.0f;
            Log.e("Option5 %:-",""+per5);
            option5per.setText(Math.round(per5)+"%");
            volumeControl5.getLayoutParams().width = (int) Math.round(per5 * (wid / 100));
        }
        else{
            per5=0;
            option5per.setText("0%");
            volumeControl5.getLayoutParams().width = (int) Math.round(1 * (wid / 100));
        }
        if(o6!=0){
            per6=(float)o6/total*100.0f;
            Log.e("Option6 %:-",""+per6);
            option6per.setText(Math.round(per6)+"%");
            volumeControl6.getLayoutParams().width = (int) Math.round(per6 * (wid / 100));
        }
        else{
            per6=0;
            option6per.setText("0%");
            volumeControl6.getLayoutParams().width = (int) Math.round(1 * (wid / 100));
        }
        if(o7!=0){
            per7=(float)o7/total*100.0f;
            Log.e("Option7 %:-",""+per7);
            option7per.setText(Math.round(per7)+"%");
            volumeControl7.getLayoutParams().width = (int) Math.round(per7 * (wid / 100));
        }
        else{
            per7=0;
            option7per.setText("0%");
            volumeControl7.getLayoutParams().width = (int) Math.round(1 * (wid / 100));
        }
        if(o8!=0){
            per8=(float)o8/total*100.0f;
            Log.e("Option8 %:-",""+per8);
            option8per.setText(Math.round(per8)+"%");
            volumeControl8.getLayoutParams().width = (int) Math.round(per8 * (wid / 100));
        }
        else{
            per8=0;
            option8per.setText("0%");
            volumeControl8.getLayoutParams().width = (int) Math.round(1 * (wid / 100));
        }
        if(o9!=0){
            per9=(float)o9/total*100.0f;
            Log.e("Option9 %:-",""+per9);
            option9per.setText(Math.round(per9)+"%");
            volumeControl9.getLayoutParams().width = (int) Math.round(per9 * (wid / 100));
        }
        else{
            per9=0;
            option9per.setText("0%");
            volumeControl9.getLayoutParams().width = (int) Math.round(1 * (wid / 100));
        }
        if(o10!=0){
            per10=(float)o10/total*100;
            Log.e("Option10 %:-",""+per10);
            option10per.setText(Math.round(per10)+"%");
            volumeControl10.getLayoutParams().width = (int) Math.round(per10 * (wid / 100));
        }
        else{
            per10=0;
            option10per.setText("0%");
            volumeControl10.getLayoutParams().width = (int) Math.round(1 * (wid / 100));
        }

        // Shows the stored response total as is; it is not recomputed from the ten option counts.
        total_count.setText(""+count.total);
    }

    /**
     * Fills the text-answer section. Because the answer is concatenated to "", a null answer is
     * displayed as the text "null" rather than throwing.
     */
    public void setTextview() {
        textviewquestion.setText(pd.question);
        textviewanswer.setText("" + answer);
    }

}
