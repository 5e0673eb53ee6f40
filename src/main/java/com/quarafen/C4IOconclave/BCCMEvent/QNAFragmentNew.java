/*
 * Builds a Q&A screen for one event and agenda item. The event and theme ids come from the hosting
 * activity's intent. The title, agenda id and home-page flag come from the fragment arguments.
 * Those ids select the Q&A settings, theme and event rows that text, colours, background and logo
 * are taken from. The settings description is cut to six lines with a coloured, underlined "more"
 * marker, and tapping it opens the full text in a dialog. A two-page ViewPager, driven by
 * ViewPagerAdapterQNA and linked to a SlidingTabLayout, holds the "My Questions" and "All
 * Questions" pages, and onResume swaps in a fresh adapter so both pages are rebuilt.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ViewPagerAdapterQNA;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.SlidingTabLayout;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.QnaSettingsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class QNAFragmentNew extends Fragment {



    Context context=null;
    Button homeButton;
    EventsDB eventsDB;
    ImageView logo;
    TextView tvTitle,txt_QnaText;
    String event_id, theme_id,title,agendaId;
    SessionManager sessionManager;



    SimpleDraweeView bg;
    Global global;
    ViewPager viewPager;
    ScrollView scroll;


    BCCMQNAMyQuestions fragmentMyQuestions;
    QNAFragmentAllQuestions fragmentQnaAllQuestions;
    /**
     * Tab titles in page order; numberOfTabs is passed to the adapter with this array and equals
     * its length, 2.
     */
    CharSequence Titles[]={"My Questions","All Questions"};
    ViewPagerAdapterQNA pagerAdapterQNA=null;
    /**
     * currentPosition is the page last scrolled to or selected by the page listener, 0 being "My
     * Questions".
     */
    int numberOfTabs=2,currentPosition=0;
    SlidingTabLayout tabLayout=null;
    InternetConnectionDetector icd;
    ProgressBarCircle progressDBLoad=null;
    List<QnaSettingsDB> qnasettingList;
    QnaSettingsDB qnaSettingsDB;
    /**
     * Theme row, assigned later in onCreateView than the description Runnable is posted; the
     * Runnable and the tab colorizer only read it after onCreateView returns.
     */
    ThemesDB t;
    boolean isHomePage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qna_new, container, false);

        bg=(SimpleDraweeView)v.findViewById(R.id.bg);
        logo=(ImageView)v.findViewById(R.id.logo);

        viewPager= (ViewPager)v.findViewById(R.id.viewPager);

        tabLayout= (SlidingTabLayout)v.findViewById(R.id.tabsLayout);
        global = (Global) getActivity().getApplicationContext();
        txt_QnaText= (TextView)v.findViewById(R.id.txt_QnaText);
        scroll= (ScrollView)v.findViewById(R.id.scroll);
        scroll.setFillViewport(true);
        tvTitle=(TextView) v.findViewById(R.id.tvTitle);
        progressDBLoad=(ProgressBarCircle) v.findViewById(R.id.progressDBLoad);

        homeButton=(Button) v.findViewById(R.id.homeButton);

        // Event and theme ids are read from the activity's intent, not from this fragment's
        // arguments.
        Intent intent = getActivity().getIntent();
        event_id=intent.getStringExtra("EventsDB Id");

        icd=new InternetConnectionDetector(getActivity());
        sessionManager=new SessionManager(getActivity());

        theme_id =intent.getStringExtra("Theme Id");
        Bundle bundle=this.getArguments();
        title=bundle.getString("title");
        agendaId=bundle.getString("Id");
        Log.e("Agenda Id--", "" + agendaId);

        tabLayout.setDistributeEvenly(true);

        // Bundle.getBoolean yields false when the key is absent; the catch also falls back to
        // false, so the home button stays hidden unless the flag was set to true.
        try{
            isHomePage=bundle.getBoolean("isHomePage");
        }catch (Exception e){
            isHomePage=false;
        }

        if(isHomePage){
            homeButton.setVisibility(View.VISIBLE);
        }else {
            homeButton.setVisibility(View.GONE);
        }
        // The same showOptionsScreen wiring is applied to the logo further down.
        BCCMEventActivity.showOptionsScreen(homeButton,getFragmentManager());
        tvTitle.setText(title);

        // Only the first settings row for the event is used; with no row the description view is
        // hidden.
        qnasettingList = QnaSettingsDB.find(QnaSettingsDB.class, "event_id=?", event_id);
        if (qnasettingList!=null && qnasettingList.size()>0){
            qnaSettingsDB=qnasettingList.get(0);
            Log.e("QNA Setting size--",""+qnasettingList.size());
        }

        if (qnasettingList!=null && qnasettingList.size()>0){

            if (qnaSettingsDB.description!=null && !qnaSettingsDB.description.isEmpty()){

                txt_QnaText.setText(qnaSettingsDB.description);
                txt_QnaText.setVisibility(View.VISIBLE);

                // Truncate long descriptions to six lines with a highlighted "more" suffix
                txt_QnaText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (txt_QnaText.getLineCount() > 6) {
                        // Offset just past the last character visible on the sixth line (line
                        // index 5).
                        int lastCharShown = txt_QnaText.getLayout().getLineVisibleEnd(5);
                            txt_QnaText.setMaxLines(6);
                        String moreString = getActivity().getString(R.string.more);
                        String suffix = "  "+moreString;
                        // Room is made for "..." and the suffix inside the six lines: if the sixth
                        // line ends at offset 300 and the "more" string has four characters, the
                        // suffix is six characters, 291 characters are kept, and the result is 300
                        // characters long.
                        String actionDisplayText = qnaSettingsDB.description.substring(0, lastCharShown - suffix.length() - 3)
                                    + "..." + suffix;
                        SpannableString truncatedSpannableString = new SpannableString(actionDisplayText);
                        int startIndex = actionDisplayText.indexOf(moreString);

                        // Only the "more" word is coloured, with the theme's content font colour,
                        // and underlined; the rest keeps the colour set on the view.
                        truncatedSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor(t.content_font_color)), startIndex,
                        startIndex + moreString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        truncatedSpannableString.setSpan(new UnderlineSpan(), startIndex, startIndex + moreString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        txt_QnaText.setText(truncatedSpannableString);
                    }
                    }
                });

            }else {
                txt_QnaText.setVisibility(View.GONE);
            }

        }else{
            txt_QnaText.setVisibility(View.GONE);
        }

        theme_id =intent.getStringExtra("Theme Id");

        // The first matching theme drives the styling: a skin image from the session's storage
        // path when its name is non-empty, otherwise a solid background colour.
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::",""+lis.size());
        t=lis.get(0);

        if(!t.skin_image.equals("")){
            bg.setImageURI(Uri.parse("file://"+sessionManager.getPATH()+t.skin_image));
        }
        else {
            bg.setBackgroundColor(Color.parseColor(t.background_color));
        }

        tvTitle.setTextColor(Color.parseColor(t.content_font_color));
        txt_QnaText.setTextColor(Color.parseColor(t.content_font_color));

        // The event's inside logo is loaded from local storage when set, otherwise a bundled
        // drawable is shown.
        eventsDB = EventsDB.find(EventsDB.class, "p_id=?", event_id).get(0);

        if(!eventsDB.inside_logo_url.equals("")){
            CommonData.initUiv(getActivity()).displayImage("file://"+Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
        }else {
            CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
        }
        BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());

        // The callbacks read the pagerAdapterQNA field when they fire, so they pick up the adapter
        // that onResume swaps in; both page fragment references are refreshed on every scroll or
        // selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                fragmentMyQuestions = pagerAdapterQNA.getFragmentMyQuestions();
                fragmentQnaAllQuestions = pagerAdapterQNA.getFragmentQnaAllQuestions();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                fragmentMyQuestions = pagerAdapterQNA.getFragmentMyQuestions();
                fragmentQnaAllQuestions = pagerAdapterQNA.getFragmentQnaAllQuestions();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter receives this fragment together with the event, theme and agenda ids so each
        // page can load the questions for this agenda item.
        pagerAdapterQNA=new ViewPagerAdapterQNA(((BCCMEventActivity)getActivity()).getSupportFragmentManager(),this,Titles,numberOfTabs,event_id,theme_id,agendaId);
        viewPager.setAdapter(pagerAdapterQNA);
        // Tab text and strip background are fixed colours; only the indicator follows the theme's
        // bar colour.
        tabLayout.setTabTextColor(Color.parseColor("#000000"));

        tabLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.parseColor(t.bar_color);
            }
        });

        // Called after setAdapter so the tab strip is built from the adapter's titles.
        tabLayout.setViewPager(viewPager);

        txt_QnaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qnaSettingsDB.description!=null && !qnaSettingsDB.description.isEmpty()){
                    // The dialog opens only when the view has at least six lines, which is the
                    // case in which the description may have been cut short.
                    if (txt_QnaText.getLineCount() >= 6){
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
    public void onResume() {
        super.onResume();
        try {
            Log.e("try"," in try ");
            // The adapter is non-null only once onCreateView has run; each resume then replaces it
            // with a new instance, so both pages are recreated and reload. Any exception is only
            // printed.
            if(pagerAdapterQNA!=null){
                pagerAdapterQNA = new ViewPagerAdapterQNA(((BCCMEventActivity) getActivity()).getSupportFragmentManager(), this, Titles, numberOfTabs, event_id, theme_id,agendaId);
                viewPager.setAdapter(pagerAdapterQNA);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
