/*
 * Displays one e-kit attachment in a WebView, using the URL, id, name, type and title passed in
 * the fragment arguments. The query string is cut from the URL. pdf, docx, xlsx, ppt and xls files
 * then go through the docs.google.com gview embedded viewer, and other types load the trimmed URL
 * directly. When online, the first view of each attachment id per user and event is recorded in
 * AnalyticsDB together with an AnalyticDB page-view row. A points toast is shown only when the
 * event has an active leaderboard menu icon. When offline, the viewer and name are hidden and the
 * internet message is shown. The mail icon shares the full original URL through an ACTION_SEND
 * intent.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarafen.C4IOconclave.BCCMEvent.Adapter.EkitDetailAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.FaqData;
import com.quarafen.C4IOconclave.CommonUse.MyListView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.AnalyticsDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

public class EkitWebviewDetail extends BaseFragment {
    TextView default_text,pdfname,faq_text;
    MyListView listView;
    ImageView msg;
    int o1 = 0, o2 = 0, o3 = 0, o4 = 0, o5 = 0, o6 = 0;
    EkitDetailAdapter adapter;
    InternetConnectionDetector icd;
    ProgressBarCircle progress;
    List<FaqData> data;
    Global glob;
    SessionManager sessionManager;
    WebView webView;
    String attach_url,id,name;
    String part1;
    String part2;
    String event_id, theme_id,title,attachment_type;
    ThemesDB t;
    /**
     * This is set from the EventIconsDB query in onCreateView before showData reads it. It
     * controls only whether the points toast appears.
     */
    public boolean isLeaderBoard=false;





    public EkitWebviewDetail() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ekitwebview_detail, container,
                false);
        super.onCreateView(inflater, container, savedInstanceState);

        listView = (MyListView)v.findViewById(R.id.listView);
        msg=(ImageView)v.findViewById(R.id.msg);
        pdfname=(TextView) v.findViewById(R.id.pdfname);
        default_text=(TextView)v.findViewById(R.id.default_text);
        faq_text=(TextView)v.findViewById(R.id.faq_text);
        icd = new InternetConnectionDetector(getActivity());
        progress=(ProgressBarCircle)v.findViewById(R.id.progress);
        glob= (Global) getActivity().getApplicationContext();
        sessionManager=new SessionManager(getActivity());
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        Bundle b = getArguments();
        // These keys must match the keys written by EkitDetail's click handler, including the
        // spelling "attah_url".
        attach_url = b.getString("attah_url");
        name = b.getString("name");
         id = b.getString("id");
        title=b.getString("title");
        faq_text.setText(title);
        ImageView bg=(ImageView)v.findViewById(R.id.bg);

        theme_id = intent.getStringExtra("Theme Id");
        // attachment_type must be non-null, because startWebView calls equalsIgnoreCase on it.
        attachment_type = b.getString("attachment_type");
        Log.e("Id Extra::",event_id);
        Log.e("attachment_type::",attachment_type);


        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", ""+lis.size());
        // At least one theme row must match theme_id, or get(0) throws. The same holds for the
        // EventsDB row looked up below.
        t = lis.get(0);
        faq_text.setTextColor(Color.parseColor(t.content_font_color));
        pdfname.setTextColor(Color.parseColor(t.content_font_color));
        default_text.setTextColor(Color.parseColor(t.content_font_color));

        if(!t.skin_image.equals("")) {
            CommonData.initUiv(getActivity()).displayImage("file://" +Uri.parse(sessionManager.getPATH() + t.skin_image), bg, CommonData.noPlaceholder());
        }
        else{
            bg.setBackgroundColor(Color.parseColor(t.background_color));
        }
        //loading logo
        ImageView logo=(ImageView)v.findViewById(R.id.logo);
        List<EventsDB> lis1 = EventsDB.find(EventsDB.class,"p_id=?",event_id);
        EventsDB eventsDB = lis1.get(0);
        if(!eventsDB.inside_logo_url.equals("")) {
            CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
        }
        else{
            CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
        }


        // Appending "" turns a null event_id into the string "null", so the query still runs and
        // matches nothing. A match needs the name "leaderboard" with menu_visibilty "active".
        List<EventIconsDB> icons1 = EventIconsDB.find(EventIconsDB.class,"event_id=? AND name=? AND menu_visibilty=?", event_id+"","leaderboard","active");//get leaderboard icon info from db
        if(icons1.size()>0){
            isLeaderBoard=true;

        }


        BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());


        pdfname.setText(""+name);
        webView = (WebView)v.findViewById(R.id.webView1);
        // These settings let the loaded page run scripts, fit its width to the screen, zoom and
        // use DOM storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        Log.e("attach",attach_url);

        String test=""+attach_url;
        String[] parts = test.split("\\?");

        part1 = parts[0];
        Log.e("Attach part", ""+part1);
        part2 = parts.length > 1 ? parts[1] : "";
        // This must run after part1 and isLeaderBoard are set, because showData and startWebView
        // read both.
        showData();
        msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The shared text is the untrimmed attach_url with its query string. The recipient
                // list is empty, and the subject is the name with a leading space.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/html");
                shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{});
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, " "+name);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, ""+attach_url);
                startActivity(shareIntent);



            }
        });


        return v;
    }


    private void showData() {
        if (icd.isConnectingToInternet()) {
            progress.setVisibility(View.VISIBLE);
            // The spinner is shown before loading starts; onPageFinished hides it.
            startWebView("http://docs.google.com/gview?embedded=true&url="+part1);

            // Any existing AnalyticsDB row for this attachment, user and event means the view was
            // already counted. On the first open both rows are written and the toast may appear.
            // On a later open the query returns a size of 1 and only a log line is written.
            List<AnalyticsDB> a = AnalyticsDB.find(AnalyticsDB.class,"viewable_id = ? AND invitee_id = ? AND event_id = ?", id, sessionManager.getUserId(), event_id);
            Log.e("Size of analytic qry:-","--"+a.size());
            if(a.size()>0){
                Log.e("Analytics Found:-", "--" + a.size());
            }else{
                AnalyticDB analyticDB = new AnalyticDB("E-Kit", id, "page view", sessionManager.getUserId(), event_id, "Android");
                analyticDB.save();
                // Without braces, only the toast depends on isLeaderBoard; the AnalyticsDB row
                // below is saved for every first view.
                if(isLeaderBoard)
                Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
                AnalyticsDB analyticDB1=new AnalyticsDB(id,sessionManager.getUserId(),event_id);
                analyticDB1.save();


            }


        } else {
            // When offline, nothing is loaded and no analytics rows are written.
            webView.setVisibility(View.GONE);
            pdfname.setVisibility(View.GONE);
            default_text.setVisibility(View.VISIBLE);
            default_text.setText(""+getResources().getString(R.string.internet_message));
        }
    }

    private void startWebView(String url) {

        // Create new webview Client to show progress dialog
        // When opening a url or clicking on links

        webView.setWebViewClient(new WebViewClient() {
            // Links followed inside the page load in this same WebView and show the spinner again.
            // Returning true marks the navigation as handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progress.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }

            public void onLoadResource(WebView view, String url) {



            }

            // ProgressBar will disappear once page is loaded
            public void onPageFinished(WebView view, String url) {
                try {
                    // The spinner is hidden when any page finishes loading, including pages
                    // reached through links.
                    progress.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        });

        // You might want to make sure the javascript is on
        // Most sites these days require it

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        Log.e("attachment_type::-","--"+attachment_type+"--");
        Log.e("part1::-","--"+part1+"--");
        if(attachment_type.equalsIgnoreCase("pdf")){
            webView.loadUrl("http://docs.google.com/gview?embedded=true&url="+part1);
        }
        else if(attachment_type.equalsIgnoreCase("docx"))
        {
            webView.loadUrl("http://docs.google.com/gview?embedded=true&url="+part1);
        }
        else if(attachment_type.equalsIgnoreCase("xlsx"))
        {
            webView.loadUrl("http://docs.google.com/gview?embedded=true&url="+part1);
        }
        else if(attachment_type.equalsIgnoreCase("ppt"))
        {
            webView.loadUrl("http://docs.google.com/gview?embedded=true&url="+part1);
        }
        else if(attachment_type.equalsIgnoreCase("xls"))
        {
            webView.loadUrl("http://docs.google.com/gview?embedded=true&url="+part1);
        }
        else
        {
            webView.loadUrl(part1);
        }


    }




}
