/*
 * Shows an event's emergency-exit document in a WebView, styled from a theme record. onCreateView
 * reads event_id and theme_id from the arguments and loads the matching ThemesDB and EventsDB rows
 * to colour the text, set the logo and fill the background. It then configures the WebView and
 * calls showData, which stores the event's first EmergencyExitsDB row in the field t. startWebView
 * reads t to choose what to load, and the progress spinner stays up until the page finishes.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Model.EmergencyExit;
import com.quarafen.C4IOconclave.CommonUse.MyListView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EmergencyExitsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

public class EmergencyExitFragment extends BaseFragment {
    MyListView listView;
    String event_id, theme_id, id;
    /**
     * First emergency-exit row for the event, set by showData and read by startWebView, so it must
     * be set before startWebView runs.
     */
    EmergencyExitsDB t;
    ImageView msg;
    WebView webView;
    ProgressBarCircle progress;
    List<EmergencyExit> data;
    String attachmenttype;
    TextView default_text, pdfname, faq_text;
    SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ekitwebview_detail, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        listView = (MyListView) v.findViewById(R.id.listView);
        msg = (ImageView) v.findViewById(R.id.msg);
        default_text = (TextView) v.findViewById(R.id.default_text);
        pdfname = (TextView) v.findViewById(R.id.pdfname);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        msg = (ImageView) v.findViewById(R.id.msg);
        faq_text = (TextView) v.findViewById(R.id.faq_text);
        pdfname.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);
        sessionManager = new SessionManager(getActivity());
        // The arguments must carry event_id and theme_id; a missing Bundle fails on the first
        // getString.
        Bundle b = getArguments();
        event_id = b.getString("event_id");
        theme_id = b.getString("theme_id");
        ImageView logo = (ImageView) v.findViewById(R.id.logo);
        // Only the first matching theme row is used; get(0) throws if no row has this theme_id.
        List<ThemesDB> lis2 = ThemesDB.find(ThemesDB.class,
                "theme_id=?", theme_id);
        Log.e("Theme Size::", "" + lis2.size());
        ThemesDB t1 = lis2.get(0);
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // form it accepts, such as #RRGGBB.
        default_text.setTextColor(Color.parseColor(t1.content_font_color));
        faq_text.setTextColor(Color.parseColor(t1.content_font_color));

        System.out.println("EVENT ID ------------ " + event_id);
        List<EventsDB> events = EventsDB.find(EventsDB.class, "p_id=?", event_id);
        EventsDB eventsDB = events.get(0);
        // An empty inside_logo_url falls back to the bundled header drawable; otherwise the logo
        // is read as a local file under the session's storage path.
        if (!eventsDB.inside_logo_url.equals("")) {
            CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());

        } else {
            CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.header, logo, CommonData.noPlaceholder());


        }

        BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());
        SimpleDraweeView bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        // A skin image file is preferred for the background, and only without one is the theme's
        // plain background_color applied.
        if (!t1.skin_image.equals("")) {
            bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t1.skin_image));
        } else {
            bg.setBackgroundColor(Color.parseColor(t1.background_color));
        }

        // JavaScript and DOM storage let scripted pages such as the embedded document viewer run;
        // wide viewport plus overview mode fits the page to the screen width.
        webView = (WebView) v.findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);

        showData();

        // A page-view analytics row is saved on every onCreateView, so recreating the view records
        // another view.
        AnalyticDB analyticDB = new AnalyticDB(
                "Emergency Exit", "",
                "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();
        return v;

    }

    /**
     * The spinner is shown before the lookup; with a row it is later hidden by onPageFinished, and
     * with none both it and the WebView are hidden here.
     */
    private void showData() {

        List<EmergencyExitsDB> lis = EmergencyExitsDB.find(EmergencyExitsDB.class,
                "event_id=?", event_id);
        Log.e("Theme Size::", "" + lis.size());
        progress.setVisibility(View.VISIBLE);
        if (lis != null && lis.size() != 0) {
            t = lis.get(0);
            faq_text.setText(t.title);
            Log.e("AttachmentType--", "" + t.attachmenttype);
            Log.e("AttachmentURL--", "" + t.emergency_exit_url);
            startWebView("http://docs.google.com/gview?embedded=true&url=" +
                    t.emergency_exit_url);

        } else {
            webView.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        }


    }

    /**
     * The url argument is not read: the address is rebuilt from t, so a pdf attachmenttype, in any
     * letter case, is wrapped in the Google Docs gview embed URL and any other type is loaded
     * directly. The client keeps link clicks inside this WebView and hides the spinner when a page
     * finishes.
     */
    private void startWebView(String url) {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    progress.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        Log.e("attachment_type::-", "--" + t.attachmenttype + "--");
        Log.e("Emergency URL--::-", "--" + t.emergency_exit_url + "--");
        if (t.attachmenttype.equalsIgnoreCase("pdf")) {
            webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" +
                    t.emergency_exit_url);
        } else {
            webView.loadUrl(t.emergency_exit_url);
        }
    }

}
