/*
 * Shows the outcome of one answered quiz question. The arguments supply the quiz id, the user's
 * answer and a title, and the intent supplies the event and theme ids that pick the styling rows.
 * showData looks up the quiz row and compares the given answer with the stored correct answer. It
 * then shows the share of correct answers both as a percentage and as a bar scaled to the screen
 * width. After that a page-view analytic row is saved, and the back button pops the fragment back
 * stack.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.QuizessDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

public class QuizDetail extends BaseFragment {
    QuizessDB quizDB;


    TextView answerT,option1per,question,total_count,percent,totalT,congrats_text,notes_text;

    LinearLayout option1main;
    Button backpolls;

    ImageView volumeControl1;
    /**
     * Both counts are filled by showData from string columns of the quiz row.
     */
    int correctAnswerCount= 0, total=0;
    ThemesDB t;

    /**
     * Measured in onCreateView before showData runs, because the bar width is derived from it.
     */
    int screenWidth;
    String quizId,title,answer,theme_id,event_id;
    SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz_detail, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        sessionManager=new SessionManager(getActivity());
        question=(TextView) v.findViewById(R.id.question);
        congrats_text=(TextView) v.findViewById(R.id.congrats_text);
        percent=(TextView) v.findViewById(R.id.percent);
        answerT=(TextView) v.findViewById(R.id.answer);
        option1per=(TextView) v.findViewById(R.id.option1per);
        totalT=(TextView) v.findViewById(R.id.total);
        option1main=(LinearLayout) v.findViewById(R.id.option1main);
        total_count=(TextView) v.findViewById(R.id.total_count);
        notes_text=(TextView) v.findViewById(R.id.notes_text);

        backpolls=(Button) v.findViewById(R.id.backpolls);

        Typeface regularFace = Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica.otf");

        Intent intent = getActivity().getIntent();
        event_id=intent.getStringExtra("EventsDB Id");

        SimpleDraweeView bg=(SimpleDraweeView)v.findViewById(R.id.bg);

        theme_id =intent.getStringExtra("Theme Id");
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::",""+lis.size());
        t=lis.get(0);

        // Only shape and gradient backgrounds are tinted with the theme button colour; any other
        // drawable type keeps its own colour.
        Drawable background = backpolls.getBackground();
        backpolls.setTextColor(Color.parseColor(t.button_content_color));
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background ).setColor(Color.parseColor(t.button_color));
        }

        backpolls.setText("Back To Quiz");
        question.setTextColor(Color.parseColor(t.content_font_color));
        percent.setTextColor(Color.parseColor(t.content_font_color));
        congrats_text.setTextColor(Color.parseColor(t.content_font_color));
        answerT.setTextColor(Color.parseColor(t.content_font_color));
        option1per.setTextColor(Color.parseColor(t.content_font_color));
        total_count.setTextColor(Color.parseColor(t.content_font_color));
        totalT.setTextColor(Color.parseColor(t.content_font_color));
        notes_text.setTextColor(Color.parseColor(t.content_font_color));
        notes_text.setTypeface(regularFace);
        question.setTypeface(regularFace);
        congrats_text.setTypeface(regularFace);
        answerT.setTypeface(regularFace);
        option1per.setTypeface(regularFace);
        percent.setTypeface(regularFace);
        totalT.setTypeface(regularFace);
        total_count.setTypeface(regularFace);
        percent.setText("Percentage of correct answers");

        if(!t.skin_image.equals("")){
            bg.setImageURI(Uri.parse("file://"+sessionManager.getPATH()+t.skin_image));
        }
        else {
            bg.setBackgroundColor(Color.parseColor(t.background_color));
        }

        ImageView logo = (ImageView) v.findViewById(R.id.logo);

        List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
        EventsDB eventsDB = lis1.get(0);
        if(!eventsDB.inside_logo_url.equals("")){
            CommonData.initUiv(getActivity()).displayImage("file://"+Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
        }else {
            CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
        }
        BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());

        // Arguments carry the quiz id, the submitted answer and a title, the title being shown in
        // notes_text.
        Bundle bundle=this.getArguments();
        quizId=bundle.getString("Id");
        answer=bundle.getString("answer");
        title=bundle.getString("title");
        notes_text.setText(title);
        volumeControl1=(ImageView)v.findViewById(R.id.volume_bar1);
        volumeControl1.setBackgroundColor(Color.parseColor(t.content_font_color));

        backpolls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the activity's fragment back stack, returning to whatever screen pushed
                // this one.
                getActivity().getFragmentManager().popBackStack();
            }
        });

        // showData must come after screenWidth and volumeControl1 are set, since it sizes the bar
        // from both.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        showData();

        // Relies on quizDB, which showData assigns, so it must follow that call.
        AnalyticDB analyticDB=new AnalyticDB("Quiz",quizDB.qId,"page view",sessionManager.getUserId(),event_id,"Android");
        analyticDB.save();
        return v;
    }

    private  void showData() {
        List<QuizessDB> list = QuizessDB.find(QuizessDB.class, "q_id=?", quizId);
        quizDB=list.get(0);

        // Exact, case-sensitive string comparison between the submitted answer and the stored
        // correct answer.
        if(answer.equals(quizDB.correct_answer)){
            congrats_text.setText("Congratulations, your answer is correct:");
        }else{
            congrats_text.setText("Ooops, your answer is incorrect. The correct answer is:");
        }

        question.setText(quizDB.question);
        Log.e("ANSWER 2 ------ ", "" + answer);
        answerT.setText(""+quizDB.correct_answer);

        // The result bar spans at most three quarters of the screen width
        double requiredWidth=(screenWidth*0.75);

        // Counts are stored as text; a non-numeric value makes parseInt throw
        // NumberFormatException.
        correctAnswerCount = Integer.parseInt(quizDB.get_correct_answer_count);
        total = Integer.parseInt(quizDB.get_total_answer_);

        if(correctAnswerCount!=0){
            // For example, 3 correct out of 12 gives 25.0, shown as "25%"; on a 1080 px wide
            // screen requiredWidth is 810, so the bar is round(25 × 8.1) = 203 px.
            float calculatedWidth = ((float)correctAnswerCount / (float)total) * 100;
            option1per.setText(Math.round(calculatedWidth) + "%");
            volumeControl1.getLayoutParams().width =(int)Math.round((calculatedWidth) * (requiredWidth/100.0));
        }else{
            option1per.setText("0%");
            // With no correct answers the bar is still given 1% of requiredWidth, 8 px on a 1080
            // px screen, so it stays visible next to "0%".
            volumeControl1.getLayoutParams().width =(int)Math.round(1 * (requiredWidth/100.0));
        }
        // The total is shown as the stored string, not the parsed number.
        total_count.setText("" + quizDB.get_total_answer_);
    }
}
