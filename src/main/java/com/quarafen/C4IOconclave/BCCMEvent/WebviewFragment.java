/*
 * Shows one of ten per-event custom pages in a WebView inside a fragment. onCreateView reads the
 * event and theme ids from the host activity's Intent, and the title, table name and home flag
 * from the fragment arguments. It styles the title, background and logo from the matching theme
 * and event rows, sets up the WebView with a client that reroutes mailto, PDF and YouTube links,
 * then calls showData. showData logs a page-view analytics row and picks the custom-page table
 * named by name. It then loads that page's site URL through startWebView, renders its description
 * through generateData, or falls back to hide. The WebView, progress spinner and default_text view
 * are fields that onCreateView binds before showData and its helpers use them.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.EkitDetailAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.FaqData;
import com.quarafen.C4IOconclave.CommonUse.MyListView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB1;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB10;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB2;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB3;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB4;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB5;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB6;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB7;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB8;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB9;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

import retrofit.RestAdapter;

/**
 * This Class loads the selected custom page into a WebView.
 */
public class WebviewFragment extends BaseFragment {

    TextView faq_text, default_text, title_text;
    WebView webView;
    MyListView listView;
    ProgressBarCircle progress;
    /**
     * event_id and theme_id come from the activity Intent, so every instance in one activity
     * shares them; title and name come from the arguments. name selects the table in showData, and
     * its last character is dropped for the analytics record.
     */
    String event_id, theme_id, title, name;
    ImageView msg;
    List<FaqData> data;
    EkitDetailAdapter adapter;
    InternetConnectionDetector icd;
    ThemesDB t;
    RestAdapter restAdapter;
    SessionManager sessionManager;
    /**
     * Set from SessionManager in onCreateView and appended directly to the end of each url-type
     * page's site_url before loading.
     */
    private String inviteeID = "";
    /**
     * Read from the "isHomePage" argument; only decides whether homeButton is shown.
     */
    boolean isHomePage;
    Button homeButton;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * input arrives through arguments and the activity Intent.
     */
    public WebviewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View v = inflater.inflate(R.layout.fragment_web, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        default_text = (TextView) v.findViewById(R.id.default_text);
        homeButton=(Button)v.findViewById(R.id.homeButton);
        title_text = (TextView) v.findViewById(R.id.title_text);
        sessionManager = new SessionManager(getActivity());
        inviteeID=sessionManager.getUserId();
        icd = new InternetConnectionDetector(getActivity());

        // The ids are read from the hosting activity's Intent rather than this fragment's
        // arguments, under the keys "EventsDB Id" and "Theme Id".
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        SimpleDraweeView bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        theme_id = intent.getStringExtra("Theme Id");

        Log.e("Id Extra::", event_id);

        Bundle bundle = getArguments();
        title = bundle.getString("title");
        name = bundle.getString("name");
        // getBoolean returns false when the key is absent, and the catch also falls back to false,
        // so the home button is hidden unless the caller passes true.
        try{
         isHomePage=bundle.getBoolean("isHomePage");
        }catch(Exception  e){
            isHomePage=false;
        }
        if (isHomePage){
            homeButton.setVisibility(View.VISIBLE);
        }else{
            homeButton.setVisibility(View.GONE);
        }

        // Takes the first theme row whose theme_id matches. lis.get(0) throws
        // IndexOutOfBoundsException when none matches, so a theme row must exist for the Intent's
        // theme id.
        List<ThemesDB> lis = ThemesDB
                .find(ThemesDB.class, "theme_id=?",
                        theme_id);
        Log.e("Theme Size::", "" + lis.size());
        t = lis.get(0);

        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "font/Helvetica.otf");
        title_text.setTypeface(face);
        title_text.setText(title);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse, so the theme's colour fields must
        // hold such values.
        default_text.setTextColor(Color.parseColor(t.content_font_color));
        title_text.setTextColor(Color.parseColor(t.content_font_color));

        if (!t.skin_image.equals("")) {
            bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH()
                    + t.skin_image));
        } else {
            bg.setBackgroundColor(Color.parseColor(t.background_color));
        }

        ImageView logo = (ImageView) v.findViewById(R.id.logo);
        // As with the theme, the first event row for event_id is used, and at least one must exist
        // or get(0) throws.
        List<EventsDB> eventlist = EventsDB
                .find(EventsDB.class, "p_id=?",
                        event_id);
        final EventsDB data = eventlist.get(0);
        // Logo comes from the stored file when inside_logo_url is set, otherwise from the bundled
        // detail_logo drawable.
        if (!data.inside_logo_url.equals("")) {
            CommonData.initUiv(getActivity()).displayImage(
                    "file://"
                            + Uri.parse(sessionManager.getPATH()
                            + data.inside_logo_url), logo,
                    CommonData.noPlaceholder());
        } else {
            CommonData.initUiv(getActivity()).displayImage(
                    "drawable://" + R.drawable.detail_logo, logo,
                    CommonData.noPlaceholder());
        }

        BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());
        BCCMEventActivity.showOptionsScreen(homeButton,getFragmentManager());

        webView = (WebView) v.findViewById(R.id.webView);
        // JavaScript and DOM storage let scripted pages run. Overview mode with a wide viewport
        // fits pages to the screen width. Built-in zoom is on while display controls are turned
        // off at 166, giving pinch zoom without on-screen buttons.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Shown before anything loads; onPageFinished or hide() turns it off again.
        progress.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progress.setVisibility(View.VISIBLE);
                Log.e("URL::", "" + url);
                boolean result = true;

                if (url.startsWith("mailto:")) {
                    String value = url.substring(7);
                    Log.e("value--", "" + value);
                    progress.setVisibility(View.GONE);
                    if (value != null) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        Log.e("EmailAddress", "" + value);
                        String tempString = "" + value;
                        String[] s = { tempString };
                        i.putExtra(Intent.EXTRA_EMAIL, s);
                        i.setType("text/html");
                        getActivity().startActivity(Intent.createChooser(i, "Send email using"));

                    } else {
                        view.loadUrl(url);
                    }
                } else if (!url.contains("docs.google.com") && url.endsWith(".pdf")) {
                    // Show PDFs through the Google Docs viewer
                    view.loadUrl("http://docs.google.com/gview?embedded=true&url="
                            + url);
                } else {
                    Uri uri = Uri.parse(url);
                    if (uri.getHost() != null && uri.getHost().contains("youtube.com")) {
                        viewYoutube(getActivity(), url);
                    } else {
                        result = false;
                        view.loadUrl(url);
                    }
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner once any page, including the first one loaded by showData,
                // finishes.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });

        // Runs last because it relies on webView, progress and default_text being bound and the
        // client being set.
        showData();
        return v;
    }

    /**
     * Opens the url in the Youtube app if installed.
     */
    public static void viewYoutube(Context context, String url) {
        // Hands the URL to viewWithPackageName, pinned to the YouTube app's package when that app
        // is installed.
        viewWithPackageName(context, url, "com.google.android.youtube");
    }

    /**
     * Opens the url with the app of the given packageName, if installed,
     * otherwise with any app that can view it.
     */
    public static void viewWithPackageName(Context context, String url,
                                           String packageName) {
        // When the package is installed, the intent is pinned to it. If startActivity throws for
        // any reason, the catch retries with an unpinned ACTION_VIEW intent. That retry is not
        // guarded, so it throws if nothing on the device can view the URL.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (isAppInstalled(context, packageName)) {
                intent.setPackage(packageName);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * Checks whether an app with the given packageName is installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an absent package, and that exception is
        // the only signal used to report "not installed".
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Shows the data of the custom page selected from the menu.
     */
    public void showData() {

        // Records the view before any page loads, so it is saved even when the page then falls
        // back to hide(). The table name loses its last character: "custom_page4s" is logged as
        // "custom_page4". An empty name makes substring(0, -1) throw.
        AnalyticDB a = new AnalyticDB(name.substring(0, name.length() - 1),
                "", "page view", sessionManager.getUserId(),
                event_id, "Android");
        a.save();

        Log.e("Name::", "" + name);
        // All ten cases follow one pattern. They query that table by event_id and use the first
        // row. page_type "url" goes to startWebView with site_url + inviteeID, and "build_new"
        // renders the description. Any other type, or no row, calls hide(). An unrecognised name
        // loads nothing and leaves the spinner from onCreateView showing.
        switch (name) {
            case "custom_page1s":
                List<CustomPageDB1> data1 = CustomPageDB1.find(
                        CustomPageDB1.class, "event_id=?", event_id);
                if (data1.size() > 0) {
                    // equalsIgnoreCase lets "URL" or "Url" match as well; page_type must be
                    // non-null or this throws.
                    if (data1.get(0).page_type.equalsIgnoreCase("url")) {
                        startWebView(data1.get(0).site_url + inviteeID,
                                data1.get(0).open_with);
                    } else if (data1.get(0).page_type
                            .equalsIgnoreCase("build_new")) {
                        String summary = generateData(data1.get(0).description);
                        // loadDataWithBaseURL renders the wrapped description directly; no network
                        // access is needed for build_new pages.
                        webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
                    } else {
                        hide();
                    }
                } else {
                    hide();
                }
                break;
            case "custom_page2s":
                List<CustomPageDB2> data2 = CustomPageDB2.find(
                        CustomPageDB2.class, "event_id=?", event_id);
                if (data2.size() > 0) {
                    if (data2.get(0).page_type.equalsIgnoreCase("url")) {
                        startWebView(data2.get(0).site_url + inviteeID,
                                data2.get(0).open_with);
                    } else if (data2.get(0).page_type
                            .equalsIgnoreCase("build_new")) {
                        String summary1 = generateData(data2.get(0).description);
                        webView.loadDataWithBaseURL(null, summary1, "text/html", "utf-8", null);
                    } else {
                        hide();
                    }
                } else {
                    hide();
                }
                break;
            case "custom_page3s":
                List<CustomPageDB3> data3 = CustomPageDB3.find(
                        CustomPageDB3.class, "event_id=?", event_id);
                if (data3.size() > 0) {
                    if (data3.get(0).page_type.equalsIgnoreCase("url")) {
                        startWebView(data3.get(0).site_url + inviteeID,
                                data3.get(0).open_with);
                    } else if (data3.get(0).page_type
                            .equalsIgnoreCase("build_new")) {
                        String summary = generateData(data3.get(0).description);
                        webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
                    } else {
                        hide();
                    }
                } else {
                    hide();
                }
                break;
            case "custom_page4s":
                List<CustomPageDB4> data4 = CustomPageDB4.find(
                        CustomPageDB4.class, "event_id=?", event_id);
                if (data4.size() > 0) {
                    if (data4.get(0).page_type.equalsIgnoreCase("url")) {
                        startWebView(data4.get(0).site_url + inviteeID,
                                data4.get(0).open_with);
                    } else if (data4.get(0).page_type
                            .equalsIgnoreCase("build_new")) {
                        String summary = generateData(data4.get(0).description);
                        webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
                    } else {
                        hide();
                    }
                } else {
                    hide();
                }
                break;
            case "custom_page5s":
                List<CustomPageDB5> data5 = CustomPageDB5.find(
                        CustomPageDB5.class, "event_id=?", event_id);
                if (data5.size() > 0) {
                    if (data5.get(0).page_type.equalsIgnoreCase("url")) {
                        startWebView(data5.get(0).site_url + inviteeID,
                                data5.get(0).open_with);
                    } else if (data5.get(0).page_type
                            .equalsIgnoreCase("build_new")) {
                        String summary = generateData(data5.get(0).description);
                        webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
                    } else {
                        hide();
                    }
                } else {
                    hide();
                }
                break;
            case "custom_page6s":
                List<CustomPageDB6> data6 = CustomPageDB6.find(
                        CustomPageDB6.class, "event_id=?", event_id);
                if (data6.size() > 0) {
                    if (data6.get(0).page_type.equalsIgnoreCase("url")) {
                        startWebView(data6.get(0).site_url + inviteeID,
                                data6.get(0).open_with);
                    } else if (data6.get(0).page_type
                            .equalsIgnoreCase("build_new")) {
                        String summary = generateData(data6.get(0).description);
                        webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
                    } else {
                        hide();
                    }
                } else {
                    hide();
                }
                break;
            case "custom_page7s":
                List<CustomPageDB7> data7 = CustomPageDB7.find(
                        CustomPageDB7.class, "event_id=?", event_id);
                if (data7.size() > 0) {
                    if (data7.get(0).page_type.equalsIgnoreCase("url")) {
                        startWebView(data7.get(0).site_url + inviteeID,
                                data7.get(0).open_with);
                    } else if (data7.get(0).page_type
                            .equalsIgnoreCase("build_new")) {
                        // Only page 7 also sets the default text encoding here. The setting lives
                        // on the shared settings object, so it stays in effect for later loads in
                        // this WebView.
                        webView.getSettings().setJavaScriptEnabled(true);
                        String summary = generateData(data7.get(0).description);
                        webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);

                        WebSettings webSettings = webView.getSettings();
                        webSettings.setDefaultTextEncodingName("UTF-8");

                    } else {
                        hide();
                    }
                } else {
                    hide();
                }
                break;
            case "custom_page8s":
                List<CustomPageDB8> data8 = CustomPageDB8.find(
                        CustomPageDB8.class, "event_id=?", event_id);
                if (data8.size() > 0) {
                    if (data8.get(0).page_type.equalsIgnoreCase("url")) {
                        startWebView(data8.get(0).site_url + inviteeID,
                                data8.get(0).open_with);
                    } else if (data8.get(0).page_type
                            .equalsIgnoreCase("build_new")) {
                        String summary = generateData(data8.get(0).description);
                        webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
                    } else {
                        hide();
                    }
                } else {
                    hide();
                }
                break;
            case "custom_page9s":
                List<CustomPageDB9> data9 = CustomPageDB9.find(
                        CustomPageDB9.class, "event_id=?", event_id);
                if (data9.size() > 0) {
                    if (data9.get(0).page_type.equalsIgnoreCase("url")) {
                        startWebView(data9.get(0).site_url + inviteeID,
                                data9.get(0).open_with);
                    } else if (data9.get(0).page_type
                            .equalsIgnoreCase("build_new")) {
                        String summary = generateData(data9.get(0).description);
                        webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
                    } else {
                        hide();
                    }
                } else {
                    hide();
                }
                break;
            case "custom_page10s":
                List<CustomPageDB10> data10 = CustomPageDB10.find(
                        CustomPageDB10.class, "event_id=?", event_id);
                if (data10.size() > 0) {
                    if (data10.get(0).page_type.equalsIgnoreCase("url")) {
                        startWebView(data10.get(0).site_url + inviteeID,
                                data10.get(0).open_with);
                    } else if (data10.get(0).page_type
                            .equalsIgnoreCase("build_new")) {
                        String summary = generateData(data10.get(0).description);
                        webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
                    } else {
                        hide();
                    }
                } else {
                    hide();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the WebView with a message built from title, e.g. title "Sponsors" shows "No
     * Sponsors available."; INVISIBLE keeps the spinner's layout space.
     */
    private void hide() {
        webView.setVisibility(View.GONE);
        progress.setVisibility(View.INVISIBLE);
        default_text.setVisibility(View.VISIBLE);
        default_text.setText("No " + title + " available.");
    }

    /**
     * open_with chooses how url opens and must be non-null, since isEmpty() is called on it. A
     * value other than "", "in_app" or "mobile_browser" loads nothing and leaves the spinner
     * visible.
     */
    private void startWebView(String url, String open_with) {
        progress.setVisibility(View.VISIBLE);
        Log.e("Url In WebFrag::", "" + url);
        Log.e("Open with::", "" + open_with);

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
            Log.e("4567--", "4567");
        }

        // An empty open_with loads straight away without the connectivity check that "in_app"
        // does.
        if (open_with.isEmpty()) {
            webView.loadUrl(url);
        } else if (open_with.equals("in_app")) {
            if (icd.isConnectingToInternet()) {
                // In-app PDFs go through the same viewer URL form that shouldOverrideUrlLoading
                // builds for PDF links.
                if (url.endsWith(".pdf")) {
                    String value = url;
                    Log.e("value--", "" + value);
                    webView.loadUrl("http://docs.google.com/gview?embedded=true&url="
                            + value);
                } else {
                    webView.loadUrl(url);
                }
            } else {
                // Without a connection, no load starts. A warning dialog is shown instead, and
                // confirming it pops the back stack to leave this page.
                default_text.setText(getResources().getString(
                        R.string.internet_message));
                default_text.setVisibility(View.GONE);

                new SweetAlertDialog(getActivity(),
                        SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(
                                getResources().getString(
                                        R.string.no_internet_connection))
                        .setContentText(
                                getResources().getString(
                                        R.string.internet_message))
                        .setConfirmText("Ok")
                        .setConfirmClickListener(
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(
                                            SweetAlertDialog sDialog) {
                                        // Pops the activity's fragment back stack before
                                        // cancelling the dialog, taking the user off this page.
                                        getActivity().getFragmentManager().popBackStack();
                                        sDialog.cancel();
                                    }
                                }).show();
            }
        } else if (open_with.equals("mobile_browser")) {
            // "mobile_browser" hands the URL to whichever app handles ACTION_VIEW. The back stack
            // is then popped, so returning from the browser does not land on this page with
            // nothing loaded.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            getActivity().startActivity(browserIntent);
            getActivity().getFragmentManager().popBackStack();
        }
    }

    /**
     * Puts desc, unescaped, between a fixed head with a viewport meta tag and a closing
     * "</body></html>". For example, "<p>Hi</p>" ends up as prefix +
     * "<p>Hi</p></body>\n</html>\n". A null desc is inserted as the text "null" by string
     * concatenation.
     */
    public String generateData(String desc) {
        String a = "<![CDATA[\n<html>\n <head></head>\n <body>\n<meta name=\"viewport\" content=\"screenWidth=device-screenWidth, initial-scale=1.0\">"
                + desc + "</body>\n</html>\n";
        return a;
    }

    /**
     * Returns fixed iframe markup for an embedded YouTube player filling the full width and 95% of
     * the height, with no border, padding or margin.
     */
    private String getHTML() {
        return "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 95%; padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"http://www.youtube.com/embed/J2fB5XWj6IE?fs=0\" frameborder=\"0\">\n"
                + "</iframe>\n";
    }
}
