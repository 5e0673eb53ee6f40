/*
 * Shows an event's activity feed, and its social feed when the event allows one, inside a WebView,
 * and turns feed links into in-app screens. onCreateView reads the event and theme ids from the
 * host activity's intent and starts ConfigurationTask. That task loads the theme and event rows
 * off the main thread, then styles the screen and loads the activity feed. Tapping a feed link
 * reaches shouldOverrideUrlLoading, which pulls resource_type and resource_id out of the URL and
 * hands them to gotoFragment, where each type is looked up in the local database and opened in
 * fragmentLayout. The tab handlers read t and eventsDB, so they depend on ConfigurationTask having
 * finished.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.EkitDetailAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.FaqData;
import com.quarafen.C4IOconclave.BCCMEvent.loginpopup.FragmentLoginPopup;
import com.quarafen.C4IOconclave.CommonUse.MyListView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.ConversationsDB;
import com.quarafen.C4IOconclave.DataBase.EKitDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.FeedbackFormDB;
import com.quarafen.C4IOconclave.DataBase.FeedbackFormUpdateDB;
import com.quarafen.C4IOconclave.DataBase.FeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.InviteeNotificationsDB;
import com.quarafen.C4IOconclave.DataBase.LikeDB;
import com.quarafen.C4IOconclave.DataBase.PollDB;
import com.quarafen.C4IOconclave.DataBase.QnaSettingsDB;
import com.quarafen.C4IOconclave.DataBase.QuizessDB;
import com.quarafen.C4IOconclave.DataBase.SpeakerDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.DataBase.UserPollDB;
import com.quarafen.C4IOconclave.DataBase.UserQuizDB;
import com.quarafen.C4IOconclave.Login.SocialLoginActivity;
import com.quarafen.C4IOconclave.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

import static android.Manifest.permission.CAMERA;

/**
 * Feed screen built on FragmentLoginPopup, whose popup, progress, sessionManager, event_id, t and
 * dialog members are used throughout.
 */
public class FeedActivityFragment extends FragmentLoginPopup {

    MyListView listView;
    ImageView logo, msg;
    WebView webView;
    ConversationsDB c;
    String name, title,from, theme_id;
    EkitDetailAdapter adapter;
    List<FaqData> data;
    InternetConnectionDetector icd;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    EventIconsDB item;
    TextView default_text,faq_text, title_text, myfeed, social;
    View view_activity_feed, view_social;
    /**
     * Set from the isHomePage argument; it decides whether homeButton is shown.
     */
    boolean isHomePage;
    Button homeButton;
    RelativeLayout logoutLay;
    TextView logout;
    RestAdapter restAdapter;
    Fragment fragment;
    /**
     * Pull-to-refresh wrapper around the WebView; its spinner is stopped in onPageFinished.
     */
    private SwipeRefreshLayout swipeLayout;
    SimpleDraweeView bg;
    /**
     * Event row for event_id, which stays null until ConfigurationTask's background step assigns
     * it; its show_social_feeds and inside_logo_url drive the tabs and the logo.
     */
    EventsDB eventsDB;
    /**
     * isSocial is set when callIntent starts the social login; isLeaderBoard gates the points
     * toast in checkAndProceed.
     */
    boolean isSocial = false, isLeaderBoard = false;
    /**
     * At most one instance is kept; a running one is cancelled before a new one starts and again
     * in onDestroyView.
     */
    ConfigurationTask configurationTask = null;
    /**
     * Spinner for the database load only, separate from progress, which tracks WebView page loads.
     */
    ProgressBarCircle progressDBLoad = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.feedactivity_fragment, container, false);
        // The parent's onCreateView runs after inflation; its return value is ignored and v is
        // what this method returns.
        super.onCreateView(inflater, container, savedInstanceState);

        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        progress = (ProgressBarCircle)v.findViewById(R.id.progress);
        default_text = (TextView)v.findViewById(R.id.default_text);
        myfeed = (TextView)v.findViewById(R.id.myfeed);
        social = (TextView)v.findViewById(R.id.social);
        view_activity_feed = (View)v.findViewById(R.id.view_pending);
        view_social = (View)v.findViewById(R.id.view_connection);
        title_text = (TextView)v.findViewById(R.id.title_text);
        progressDBLoad = (ProgressBarCircle)v.findViewById(R.id.progressDBLoad);

        homeButton = (Button)v.findViewById(R.id.homeButton);
        // logoutLay and logout belong to the activity's layout, not this fragment's, because
        // checkAndProceed shows them on the host screen.
        sessionManager = new SessionManager(getActivity());
        icd = new InternetConnectionDetector(getActivity());
        logoutLay = (RelativeLayout)getActivity().findViewById(R.id.logoutLay);
        logout = (TextView)getActivity().findViewById(R.id.logout);

        Intent intent = getActivity().getIntent();
        // event_id and theme_id come from the activity intent, not the fragment arguments; both
        // serve as database keys below and event_id goes into every feed URL.
        event_id = intent.getStringExtra("EventsDB Id");
        bg = (SimpleDraweeView)v.findViewById(R.id.bg);
        theme_id = intent.getStringExtra("Theme Id");
        Log.e("Id Extra::", event_id);

        Bundle bundle = getArguments();
        // title is shown in title_text once the theme font is loaded; name and from are only
        // stored.
        title = bundle.getString("title");
        name = bundle.getString("name");
        from = bundle.getString("From");
        try {
            // getBoolean gives false when the key is absent, and the catch gives the same default
            // for any exception.
            isHomePage = bundle.getBoolean("isHomePage");
        } catch (Exception e) {
            isHomePage = false;
        }

        if (isHomePage) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }

        // The home button is passed to BCCMEventActivity.showOptionsScreen with this fragment's
        // manager; the logo gets the same call once the theme has loaded.
        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());
        logo = (ImageView)v.findViewById(R.id.logo);
        // Cancel any earlier task still running, so that only one task writes t and eventsDB and
        // updates these views.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        webView = (WebView)v.findViewById(R.id.webView);
        // JavaScript and DOM storage are enabled for the feed pages, which are loaded from
        // base_url_feed.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a transparent page background, bg (skin image or theme color) shows behind the
        // feed.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Activity tab: underline it in the theme bar color and hide the social underline. Reads t
        // and eventsDB, so a tap before ConfigurationTask finishes finds them unset.
        myfeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_activity_feed.setVisibility(View.VISIBLE);
                view_activity_feed.setBackgroundColor(Color.parseColor(t.bar_color));

                // Only the exact string false disables social feeds; null or any other value
                // leaves them enabled. GONE removes the underline's space, while INVISIBLE keeps
                // the tab row's layout.
                if (eventsDB.show_social_feeds != null && eventsDB.show_social_feeds.equals("false")) {
                    view_social.setVisibility(View.GONE);
                } else {
                    view_social.setVisibility(View.INVISIBLE);
                }
                // For event_id 42 the page is base_url_feed followed by
                // /activity_feeds?event_id=42.
                showData(getResources().getString(R.string.base_url_feed) + "/activity_feeds?event_id=" + event_id);
            }
        });

        // Social tab, the mirror of the activity tab; for event_id 42 it loads base_url_feed
        // followed by /events/42/social_feeds.
        social.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_activity_feed.setVisibility(View.INVISIBLE);
                view_social.setVisibility(View.VISIBLE);
                view_social.setBackgroundColor(Color.parseColor(t.bar_color));
                showData(getResources().getString(R.string.base_url_feed) + "/events/" + event_id + "/social_feeds");
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whichever feed page is showing; onPageFinished ends the refresh
                // animation.
                webView.reload();
                Log.e("In Refresh Lay---", "");
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here means AsyncTask skips onPostExecute, so the task does not touch views of
        // a layout that is being destroyed.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
    }

    /**
     * Loads the theme row, font and event row in the background, then applies them and opens the
     * activity feed on the main thread.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        /**
         * Loaded in doInBackground and applied in onPostExecute, because views may only be changed
         * on the main thread.
         */
        Typeface face;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A ThemesDB row with this theme_id must exist, since get(0) throws on an empty list.
            final List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            t = lis.get(0);

            face = Typeface.createFromAsset(getActivity().getAssets(),
                    "font/Helvetica.otf");

            // The event row is matched on p_id; as with the theme, get(0) needs at least one
            // match.
            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis1.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            title_text.setTypeface(face);
            title_text.setText(title);

            default_text.setTextColor(Color.parseColor(t.content_font_color));
            title_text.setTextColor(Color.parseColor(t.content_font_color));

            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }

            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());

            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.new_logo, logo, CommonData.noPlaceholder());
            }

            // Net effect of the next three blocks. With social feeds disabled, the tab and its
            // underline end GONE (set GONE, then INVISIBLE, then GONE again). Otherwise the tab is
            // VISIBLE and its underline INVISIBLE. The activity underline is always shown in the
            // bar color.
            if (eventsDB.show_social_feeds != null && eventsDB.show_social_feeds.equals("false")) {
                social.setVisibility(View.GONE);
                view_social.setVisibility(View.GONE);
            } else {
                social.setVisibility(View.VISIBLE);
                view_social.setVisibility(View.VISIBLE);
            }
            view_activity_feed.setVisibility(View.VISIBLE);
            view_activity_feed.setBackgroundColor(Color.parseColor(t.bar_color));
            view_social.setVisibility(View.INVISIBLE);

            if (eventsDB.show_social_feeds != null && eventsDB.show_social_feeds.equals("false")) {
                view_social.setVisibility(View.GONE);
            } else {
                view_social.setVisibility(View.INVISIBLE);
            }

            // The logo only gets the options-screen handler once the theme and event are loaded.
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());
            // Loads the activity feed as the initial page; progressDBLoad is hidden next, while
            // progress stays up until the page finishes.
            showData(getResources().getString(R.string.base_url_feed) + "/activity_feeds?event_id=" + event_id);
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    private void showData(String url) {

        // Both tabs and the initial load use this single entry point.
        startWebView(url);
    }

    public void startWebView(String url) {

        // Loads the page only when a connection is reported. Otherwise it shows the offline text
        // and a warning dialog.
        if (icd.isConnectingToInternet()) {
            progress.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            Log.e("URL--", url + "");
        } else {
            default_text.setText(getResources().getString(R.string.internet_message));
            default_text.setVisibility(View.VISIBLE);
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.no_internet_connection))
                    .setContentText(getResources().getString(R.string.internet_message))
                    .setConfirmText("Ok")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Ok pops the activity's back stack, leaving this screen, then closes
                            // the dialog.
                            getActivity().getFragmentManager().popBackStack();
                            sweetAlertDialog.cancel();
                        }
                    })
                    .show();
        }

        // A new client is installed on every call, replacing the previous one, whether or not a
        // page was loaded.
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onLoadResource(WebView view, String url) {
            }

            // Returns true in every branch, so the WebView never follows a link on its own.
            // Ordinary links are loaded explicitly with view.loadUrl, and feed links open a
            // fragment or the login popup instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progress.setVisibility(View.VISIBLE);
                Log.e("URL::","" + url);
                // Feed links of the form ...redirect_to?event_id=...&resource_type=...&resource_id=...
                // open the matching screen of the app instead of loading the page
                if(url.length()>0){

                    if(url.contains("resource_type")){
                        String searchKey1 = "resource_type=";
                        String searchKey2 = "&resource_id=";
                        // 14 is the length of resource_type=, so the key is the text between it
                        // and &resource_id=; for ...&resource_type=Poll&resource_id=12 the key is
                        // Poll. Keys stay URL-encoded, which is why the matches below use forms
                        // like My%20Favorite. k is passed on so gotoFragment can read the id that
                        // follows it.
                        int i = url.indexOf(searchKey1);
                        int k = url.indexOf(searchKey2);
                        String key = url.substring(i + 14, k);
                        Log.e("KEY-->", "" + key);
                        // An empty key, as in resource_type=&resource_id=3, is loaded as an
                        // ordinary page.
                        if (key.length() > 0) {

                           // The user counts as signed out only when both the stored KEY and the
                           // authentication token are empty; if either is present, every key goes
                           // straight to gotoFragment.
                           String founderKey = sessionManager.getKEY();
                            if(founderKey.isEmpty() && sessionManager.getAuthenticationToken().isEmpty()){
                                // These screens need a signed-in user
                                if (key.equalsIgnoreCase("Conversation") || key.equalsIgnoreCase("Poll") || key.equalsIgnoreCase("Feedback") || key.equalsIgnoreCase("Invitee")
                                        || key.equalsIgnoreCase("Leaderboard") || key.equalsIgnoreCase("My%20Favorite") || key.equalsIgnoreCase("Profile")
                                        || key.equalsIgnoreCase("My%20Travel") || key.equalsIgnoreCase("Q&A")|| key.equalsIgnoreCase("QR%20code")
                                        || key.equalsIgnoreCase("Quiz")|| key.equalsIgnoreCase("E-Kit")){

                                    // No page will load here, so the spinner is hidden by hand
                                    // after the login popup opens.
                                    showPopUp(getActivity());
                                    progress.setVisibility(View.GONE);

                                }else {
                                    gotoFragment(view,url,key,k);
                                }

                            }else {
                                gotoFragment(view,url,key,k);
                            }



                        }else {

                            // The spinner stays on for explicit loads and is hidden in
                            // onPageFinished.
                            view.loadUrl(url);
                            progress.setVisibility(View.VISIBLE);

                        }
                    }else {

                        view.loadUrl(url);
                        progress.setVisibility(View.VISIBLE);
                    }
                }else {

                    view.loadUrl(url);
                    progress.setVisibility(View.VISIBLE);
                }

                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends both the page spinner and any pull-to-refresh animation once a page has
                // loaded.
                progress.setVisibility(View.GONE);
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        });

    }

/**
 * Maps a feed key to an app screen. Most branches first call getFeatureTitle with the feature's
 * table name; an empty title means the event lacks the feature, and the branch only hides the
 * spinner. With no resource id the feature's list screen opens. With an id, the record is looked
 * up locally and its detail screen opens, or a toast says it is not available. Keys matching no
 * branch load the URL in the WebView.
 */
private void gotoFragment(WebView view,String url,String key,int k){

    String resourceId = "";
    String searchKey2 = "&resource_id=";
    int i = url.length();

    // resourceId is everything after &resource_id= (13 characters) up to the end. For k = 40 the
    // index is 53, and with a 55-character URL the id is the last two characters; if nothing
    // follows, it stays empty.
    int index = k + searchKey2.length();
    Log.e("resourceId", "index " + index);

    if (index < i) {
        resourceId = url.substring(index, url.length());
        Log.e("URL::resourceId", "-----" + resourceId);
    }
    if (key.equalsIgnoreCase("Conversation")) {



        String title = getFeatureTitle(event_id,"conversations");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            // Everything from the first & onwards is dropped, so an id followed by &action...
            // keeps only the leading id.
            if(resourceId.contains("&action")){
                String newTempString[] = resourceId.split("&");
                resourceId = newTempString[0];
                Log.e("URL::resourceId", "New-----" + resourceId);
            }
            if (resourceId.isEmpty()) {
                ((BCCMEventActivity) getActivity()).gotoBack = false;
                gotoFragment(title, new BCCMConversationFragment());
            } else {
                // c becomes null when no local conversation matches the id.
                List<ConversationsDB> conversationsDBs = ConversationsDB.find(ConversationsDB.class, "Conv_Id=?", resourceId);
                Log.e("Conversation Size::", "" + conversationsDBs.size());
                c = conversationsDBs.isEmpty() ? null : conversationsDBs.get(0);
                if (c != null) {
                    // Collects the ids of this user's active, non-deleted Conversation likes; if
                    // the conversation's ConvId is among them, liked is set to true before it is
                    // bundled.
                    Select selectQuery = Select.from(LikeDB.class).where(Condition.prop("like_type").eq("Conversation"), Condition.prop("deleted").eq("false"), Condition.prop("status").eq("active"), Condition.prop("user_id").eq(sessionManager.getUserId()));
                    Log.e("LikeValue", "step2");
                    List<LikeDB> res = selectQuery.list();
                    List<String> ids = new ArrayList<>();
                    for (LikeDB d : res) {
                        ids.add(d.likeId);
                        Log.e("LikeValue", "step3");
                    }
                    if (ids.contains(c.ConvId)) {
                        c.liked = true;
                        Log.e("LikeValue--", "In if" + c.liked);
                    }
                    Log.e("LikeValue--", "After if" + c.liked);
                }

                // Passes the conversation id, its row id as main_id, the like count, the liked
                // flag and from=Feed to the comment screen; when no row matched, nothing opens.
                if(!conversationsDBs.isEmpty()) {
                    Bundle b = new Bundle();
                    Log.e("LIKED Val--", "" + c.liked);
                    b.putString("id", c.ConvId);
                    b.putString("main_id", "" + c.id);
                    b.putString("likecount", c.likeCount);
                    b.putBoolean("liked", c.liked);
                    b.putString("from", "Feed");
                    gotoFragment(new BCCMCommentFragment(), b);
                }
            }
        }


    } else if (key.equalsIgnoreCase("Poll")) {
        String title = getFeatureTitle(event_id,"polls");


        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            if (resourceId.isEmpty()) {
                ((BCCMEventActivity) getActivity()).gotoBack = false;
                gotoFragment(title, new BCCMPollsFragment());
            } else {
                // The poll must exist locally before either the voting screen or the detail screen
                // can open.
                List<PollDB> pollDBs = PollDB.find(PollDB.class,"poll_id=?",resourceId);
                if(pollDBs.isEmpty()){
                    Toast.makeText(getActivity(),"This Poll is not available.", Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                }else {

                    // A UserPollDB row for this poll and user means the user has voted. The detail
                    // screen then gets their answer and alreadyAnswered=true, while no row opens
                    // the voting screen.
                    Select selectQuery = Select.from(UserPollDB.class).where(Condition.prop("poll_id").eq(resourceId),Condition.prop("user_id").eq(sessionManager.getUserId()));
                    List<UserPollDB> result = selectQuery.list();


                    if(result.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Id", "" + resourceId);
                        bundle.putString("title", title);
                        gotoFragment(new BCCMPollsVotingFragment(), bundle);
                    } else {
                        // title and answer are each put twice; the later put replaces the earlier
                        // one, so title ends as the feature title.
                        Bundle bundle = new Bundle();
                        bundle.putString("Id", "" + resourceId);
                        bundle.putString("title", "Poll");
                        bundle.putString("answer", result.get(0).answer);
                        bundle.putString("title", title);
                            bundle.putString("answer",result.get(0).answer);
                        bundle.putBoolean("alreadyAnswered",true);
                            gotoFragment(new PollsDetail(),bundle);
                        }
                    }
            }
        }
    } else if (key.equalsIgnoreCase("About")) {

        String title = getFeatureTitle(event_id,"abouts");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            ((BCCMEventActivity)getActivity()).gotoBack = false;
            gotoFragment(title, new AboutBCCMFragment());
        }



    } else if (key.equalsIgnoreCase("Agenda")) {

        String title = getFeatureTitle(event_id,"agendas");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            if (resourceId.isEmpty()) {
                ((BCCMEventActivity) getActivity()).gotoBack = false;
                gotoFragment(title, new AgendaBCCMFragment());
            } else {
                Log.e("In ActivityFeed", "Id Found:-" + resourceId);
                // The agenda is matched on agenda_id, and its rating_status and id are handed to
                // the detail screen.
                List<AgendasDB> agendasDBs = AgendasDB.find(AgendasDB.class,"agenda_id=?",resourceId);
                if(agendasDBs.isEmpty()){
                    Toast.makeText(getActivity(), "This Agenda is not available.", Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                }else {
                    AgendasDB data = agendasDBs.get(0);

                    Bundle b = new Bundle();
                    b.putString("ratingStatus", data.rating_status);
                    b.putString("title", title);
                    b.putString("Id",""+data.agendaId);
                    gotoFragment(new AgendaDetailsFragmentNew(), b);
                }
            }
        }





    } else if (key.equalsIgnoreCase("Award")) {

        String title = getFeatureTitle(event_id,"awards");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            gotoFragment(title, new BCCMAwardsFragment());
        }

    } else if (key.equalsIgnoreCase("Contact")) {

        String title = getFeatureTitle(event_id,"contacts");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            gotoFragment(title, new ContactBCCMFragment());
        }

    } else if (key.equalsIgnoreCase("Exhibitor")) {
        String title = getFeatureTitle(event_id,"exhibitors");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            gotoFragment(title, new EXhibitorsNewFragment());
        }



    } else if (key.equalsIgnoreCase("FAQ")) {


        String title = getFeatureTitle(event_id,"faqs");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            gotoFragment(title, new BCCMFaqsFragment());
        }

    } else if (key.equalsIgnoreCase("Feedback")) {

        String title = getFeatureTitle(event_id,"feedbacks");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            if (resourceId.isEmpty()) {
                gotoFragment(title, new FeedbackListScreen());
            } else {

                // The form must belong to this event, be active and match resourceId.
                List<FeedbackFormDB> feedbackFormDBs = FeedbackFormDB.find(FeedbackFormDB.class,"event_id=? AND status=? AND form_id=?","" + event_id, "active",resourceId);
                if(feedbackFormDBs.isEmpty()){
                    Toast.makeText(getActivity(), "This Feedback is not available.", Toast.LENGTH_SHORT).show();
                }else {
                    FeedbackFormDB Fitem = feedbackFormDBs.get(0);
                    // The user's submissions for this event and form; any row means the form was
                    // already answered.
                    Select selectQuery = Select.from(UserFeedbacksDB.class).where(Condition.prop("event_id").eq(event_id), Condition.prop("user_id").eq(sessionManager.getUserId()), Condition.prop("form_id").eq(Fitem.formId));
                    List<UserFeedbacksDB> result = selectQuery.list();
                    FragmentManager manager = getActivity().getFragmentManager();
                    if (result.size() > 0) {

                        // Already answered: reopen the form only if it changed since the last update
                        List<FeedbackFormUpdateDB> list = FeedbackFormUpdateDB.find(FeedbackFormUpdateDB.class, "form_id=?", Fitem.formId);
                        if (list.size() > 0) {
                            // Compares each feedback's create_time in SQL with the first update
                            // record's updateTime. Any newer row sends the user back into the
                            // form; none shows the received screen with isAlreadyAnswered and the
                            // form's submission message.
                            List<FeedbacksDB> listFeedbacks = FeedbacksDB.find(FeedbacksDB.class, "event_id=? AND form_id=? AND create_time > ?", "" + event_id, Fitem.formId, "" + list.get(0).updateTime);
                            Log.e("Size of new Feedback", "--" + listFeedbacks + "--");
                            if (listFeedbacks.size() > 0) {
                                FeedbackListScreen.proceedToFeedback(Fitem, manager, event_id);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("eventId", event_id);
                                bundle.putString("themeId", theme_id);
                                bundle.putString("title", Fitem.title);
                                bundle.putBoolean("isAlreadyAnswered", true);
                                bundle.putString("submission_msg", "" + Fitem.submissionMsg);
                                FeedbackListScreen.goToFeedbackReceivedFragment(bundle, manager);
                            }
                        } else {
                            // With no update record, an answered form is treated as unchanged and
                            // the received screen opens.
                            Bundle bundle = new Bundle();
                            bundle.putString("eventId", event_id);
                            bundle.putString("themeId", theme_id);
                            bundle.putString("title", Fitem.title);
                            bundle.putBoolean("isAlreadyAnswered", true);
                            bundle.putString("submission_msg", "" + Fitem.submissionMsg);
                            FeedbackListScreen.goToFeedbackReceivedFragment(bundle, manager);
                        }
                    } else {
                        // A form the user has never submitted opens directly.
                        FeedbackListScreen.proceedToFeedback(Fitem, manager, event_id);
                    }
                }
            }
        }



    } else if (key.equalsIgnoreCase("Gallery")) {

        String title = getFeatureTitle(event_id,"galleries");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            gotoFragment(title, new BCCMGalleryFragment());
        }


    } else if (key.equalsIgnoreCase("Invitee")) {

        String title = getFeatureTitle(event_id,"invitees");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            if (resourceId.isEmpty()) {
                gotoFragment(title, new AttendeesBCCMFragment());
            } else {
                // A link with a user id needs the event's invitees icon row to decide whether
                // profiles may be opened.
                List<EventIconsDB> invitees_icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? ", "" + event_id, "invitees");
                Log.e("iconsSize", " size " + invitees_icons.size());

                if (invitees_icons.size() > 0) {

                    EventIconsDB invitee_item = invitees_icons.get(0);
                    String status = invitee_item.status;
                    String menu_visibility = invitee_item.menuVisibilty;
                    String description = invitee_item.description;

                    Log.e("iconsSize", "status visibility " + status);
                    Log.e("iconsSize", "menu visibility " + menu_visibility);
                    Log.e("iconsSize", "description " + description);

                    // Both status and menuVisibilty must equal active (ignoring case) to open the
                    // profile; otherwise only the spinner is hidden.
                    if (status.equalsIgnoreCase("active")) {
                        if (menu_visibility.equalsIgnoreCase("active")) {



                            ((BCCMEventActivity)getActivity()).gotoBack = false;

                            // Opens the network detail for the user id from the link through the
                            // activity's fragment manager, under its own back stack name
                            // BCCMNetworkDetail, rather than through the gotoFragment helpers.
                            Fragment fragment = new MyNetworksDetailsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", "" + resourceId);
                            bundle.putString("scanQR", "False");
                            bundle.putString("title", "");
                            fragment.setArguments(bundle);

                            FragmentManager fragmentManager = getActivity().getFragmentManager();
                            fragmentManager
                                    .beginTransaction()
                                    .setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim)
                                    .replace(R.id.fragmentLayout, fragment)
                                    .addToBackStack("BCCMNetworkDetail")
                                    .commit();
                        } else {
                            progress.setVisibility(View.GONE);
                            Log.e("LOG--", "123");
                        }
                    } else {
                        Log.e("LOG--", "124");
                        progress.setVisibility(View.GONE);
                    }
                } else {
                    progress.setVisibility(View.GONE);
                    Log.e("LOG--", "123");
                }


            }
        }


    } else if (key.equalsIgnoreCase("Leaderboard")) {

        String title = getFeatureTitle(event_id,"leaderboard");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            gotoFragment(title, new LeadersFragment());
        }

    } else if (key.equalsIgnoreCase("My%20Favorite")) {

        String title = getFeatureTitle(event_id,"favourites");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            gotoFragment(title, new FavouriteBCCMFragment());
        }

    } else if (key.equalsIgnoreCase("Profile")) {

        String title = getFeatureTitle(event_id,"my_profile");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            gotoFragment(title, new UserProfileFragment());
        }
    } else if (key.equalsIgnoreCase("My%20Travel")) {

        String title = getFeatureTitle(event_id,"my_travels");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            gotoFragment(title, new MyTravelFragment());
        }
    } else if (key.equalsIgnoreCase("Note")) {

        String title = getFeatureTitle(event_id,"notes");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            gotoFragment(title, new BCCMNotesNewFragment());
        }
    } else if (key.equalsIgnoreCase("Q&A")) {

        String title = getFeatureTitle(event_id,"qnas");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            // The event's Q&A setting picks the screen: display_qna_on_app equal to yes opens
            // QNAFragmentNew, and any other value or no setting row opens BCCMQNAFragment.
            List<QnaSettingsDB> list1 = QnaSettingsDB.find(QnaSettingsDB.class, "event_id=?", event_id);
            if (list1 != null && list1.size() > 0) {
                Log.e("QnaSetting", "Feed list1 size " + list1.size());
                String value = list1.get(0).display_qna_on_app;
                Log.e("QnaSetting", "Feed display qna on app " + value);
                if (value.equalsIgnoreCase("yes")) {
                    gotoFragment(title, new QNAFragmentNew());
                } else {
                    gotoFragment(title, new BCCMQNAFragment());
                }
            } else {
                gotoFragment(title, new BCCMQNAFragment());
            }
        }

    } else if (key.equalsIgnoreCase("QR%20code")) {

        String title = getFeatureTitle(event_id,"qr_code");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            // The scanner runs outside the WebView, so the spinner is hidden right after the scan
            // or permission request starts.
            askCameraPermission();
            progress.setVisibility(View.GONE);
        }
    } else if (key.equalsIgnoreCase("Quiz")) {

        String title = getFeatureTitle(event_id,"quizzes");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            if (resourceId.isEmpty()) {
                gotoFragment(title, new QuizFragment());
            } else {
                List<QuizessDB> quizessDBs = QuizessDB.find(QuizessDB.class, "q_id=?", resourceId);
                if(quizessDBs.isEmpty()){
                    Toast.makeText(getActivity(), "This Quiz is not available.", Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                }else {

                    // A UserQuizDB row for this quiz and user means it was answered; the detail
                    // screen then gets the stored answer.
                    List<UserQuizDB> result = UserQuizDB.find(UserQuizDB.class, "quiz_id=? AND user_id=?", resourceId, sessionManager.getUserId());


                    if (result.size() > 0) {

                        Bundle bundle = new Bundle();
                        bundle.putString("Id", "" + resourceId);
                        // title and question are each put twice; the later puts win, so title ends
                        // as the feature title.
                        bundle.putString("title", "Quiz");
                        bundle.putString("question", "" + quizessDBs.get(0).question);
                        bundle.putString("title", title);
                        bundle.putString("question", "" + quizessDBs.get(0).question);
                        bundle.putString("answer", result.get(0).answer);
                        gotoFragment(new QuizDetail(), bundle);

                    } else {


                        Bundle bundle = new Bundle();
                        bundle.putString("Id", "" + resourceId);
                        bundle.putString("title", title);
                        bundle.putString("question", "" + quizessDBs.get(0).question);
                        gotoFragment(new BCCMUserQuizAnswerFragment(), bundle);
                    }
                }
            }
        }
    } else if (key.equalsIgnoreCase("Speaker")) {
        String title = getFeatureTitle(event_id,"speakers");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            if (resourceId.isEmpty()) {
                gotoFragment(title, new BCCMSpeakersFragmentStatic());
            } else {
                // The profile screen receives the stored speakerId, which comes from the row
                // matched on speaker_id.
                List<SpeakerDB> speakerDBs = SpeakerDB.find(SpeakerDB.class, "speaker_id=?",resourceId);
                if(speakerDBs.isEmpty()){
                    Toast.makeText(getActivity(), "This Speaker is not available.", Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                }else {

                    Bundle bundle = new Bundle();
                    bundle.putString("Id", "" + speakerDBs.get(0).speakerId);
                    fragment = new SpeakersProfileFragment();
                    fragment.setArguments(bundle);
                    gotoFragment(new SpeakersProfileFragment(),bundle);
                }
            }
        }

    } else if (key.equalsIgnoreCase("Venue")) {

        String title = getFeatureTitle(event_id,"venue");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            gotoFragment(title, new VenueBCCMFragment());
        }

    } else if (key.equalsIgnoreCase("E-Kit")) {

        String title = getFeatureTitle(event_id,"e_kits");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            if (resourceId.isEmpty()) {
                gotoFragment(title, new BCCMekitFragment());
            } else {

                // The E-Kit detail gets the attachment URL under the key attah_url, plus the id,
                // name, attachment type and feature title.
                List<EKitDB> eKitDBs = EKitDB.find(EKitDB.class,"ekit_id=?",resourceId);
                if(eKitDBs.isEmpty()){
                    Toast.makeText(getActivity(), "This E-Kit is not available.", Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                }else {

                    Bundle b = new Bundle();
                    String attachmentUrl = eKitDBs.get(0).attachment_url;
                    b.putString("attah_url", attachmentUrl);
                    b.putString("id", eKitDBs.get(0).ekitId);
                    b.putString("name", eKitDBs.get(0).name);
                    b.putString("attachment_type", eKitDBs.get(0).attachment_type);
                    b.putString("title",title);
                    gotoFragment(new EkitWebviewDetail(),b);
                }
            }
        }


    } else if (key.equalsIgnoreCase("Home%20Page")) {
        // The home page opens without a feature-title check and with an empty title.
        gotoFragment("", new BCCMOptionsFragment());
    }else if (key.equalsIgnoreCase("Custom%20Page1")) {
        String title = getFeatureTitle(event_id,"custom_page1s");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            // Each custom page opens WebviewFragment, with name set to the page's table name and
            // title set to the feature title.
            Bundle b = new Bundle();
            ((BCCMEventActivity)getActivity()).gotoBack = false;
            b.putString("title", title);
            b.putString("name", "custom_page1s");
            gotoFragment(new WebviewFragment(), b);
        }
    } else if (key.equalsIgnoreCase("Custom%20Page2")) {
        String title = getFeatureTitle(event_id,"custom_page2s");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("name", "custom_page2s");
            gotoFragment(new WebviewFragment(), b);
        }
    }  else if (key.equalsIgnoreCase("Custom%20Page3")) {
        String title = getFeatureTitle(event_id,"custom_page3s");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("name", "custom_page3s");
            gotoFragment(new WebviewFragment(), b);
        }
    }  else if (key.equalsIgnoreCase("Custom%20Page4")) {
        String title = getFeatureTitle(event_id,"custom_page4s");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("name", "custom_page4s");
            gotoFragment(new WebviewFragment(), b);
        }
    }  else if (key.equalsIgnoreCase("Custom%20Page5")) {
        String title = getFeatureTitle(event_id,"custom_page5s");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("name", "custom_page5s");
            gotoFragment(new WebviewFragment(), b);
        }
    }
    else if (key.equalsIgnoreCase("Sponsor")) {

        String title = getFeatureTitle(event_id,"sponsors");
        if(title.isEmpty()){
            progress.setVisibility(View.GONE);
        }else {
            gotoFragment(title, new SponsorsFragment());
        }

    }else {
        // Keys not handled above are treated as ordinary links and loaded in the WebView.
        view.loadUrl(url);
        progress.setVisibility(View.VISIBLE);
    }

}


    /**
     * Gives the fragment a single title argument, then replaces fragmentLayout with it, animated,
     * and pushes the transaction onto the back stack. Back therefore returns to this feed. Every
     * destination uses the back stack name BCCMConversation.
     */
    private void gotoFragment(String title, Fragment fragment) {
        ((BCCMEventActivity) getActivity()).gotoBack = false;
        Bundle b = new Bundle();
        b.putString("title", ""+ title);
        fragment.setArguments(b);

        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.enter_anim,R.animator.exit_anim);
        transaction
                .replace(R.id.fragmentLayout, fragment)
                .addToBackStack("BCCMConversation")
                .commit();

    }

    /**
     * Same transaction as the title overload, but the caller's bundle becomes the fragment's
     * arguments as-is.
     */
    private void gotoFragment(Fragment fragment, Bundle b) {
        ((BCCMEventActivity) getActivity()).gotoBack = false;
        fragment.setArguments(b);

        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.enter_anim,R.animator.exit_anim);
        transaction
                .replace(R.id.fragmentLayout, fragment)
                .addToBackStack("BCCMConversation")
                .commit();

    }

    /**
     * Returns the page_title of the first EventIconsDB row whose name and event_id match, or an
     * empty string when none does. Callers read an empty result as the feature being absent, so a
     * row with an empty page_title is treated the same way.
     */
    public static String getFeatureTitle(String event_id, String name) {
        String t = "";
        List<EventIconsDB> listFeature = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=?", name, event_id);
        if (listFeature.isEmpty()) {
            t = "";
        } else {
            t = listFeature.get(0).page_title;
        }
        return t;
    }

    /**
     * Shows the host's logout controls, restores the user id, refreshes the unread badge, cancels
     * the login dialog and closes the activity when hasAccess() is false.
     */
    @Override
    public void checkAndProceed() {
        logoutLay.setVisibility(View.VISIBLE);
        logout.setVisibility(View.VISIBLE);

        // The user id is taken from the first UserInfoDB row for this event; with no row, the
        // session keeps its current id.
        List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", "" + event_id);
        if (dbs.size() > 0) {
            sessionManager.setUserId(dbs.get(0).userId);
        }

        TextView unreadCount = (TextView) getActivity().findViewById(R.id.unreadCount);

        // The badge counts this event's invitee notifications whose open column is false. 7 shows
        // 7, 150 shows 99+, and 0 hides the badge.
        List<InviteeNotificationsDB> lists = InviteeNotificationsDB.find(InviteeNotificationsDB.class, "event_id=? AND open=?", event_id, "false");
        unreadCount.setText("");
        int size = lists.size();
        if (size > 0) {

            if (size > 99) {
                unreadCount.setText("99+");
                unreadCount.setVisibility(View.VISIBLE);
            } else {
                unreadCount.setText("" + size);
                unreadCount.setVisibility(View.VISIBLE);
            }
        } else {
            unreadCount.setText("");
            unreadCount.setVisibility(View.GONE);
        }



        // The toast needs both NEWUSER equal to true and isLeaderBoard; its text is fixed at 10
        // points.
        if (sessionManager.getNEWUSER().equalsIgnoreCase("true")) {
            if (isLeaderBoard) {
                Toast.makeText(getActivity(), "You earned " + 10 + " points", Toast.LENGTH_SHORT).show();
            }
        }


        if(dialog !=null){
            dialog.cancel();
        }
        if(!hasAccess()) {
            getActivity().finish();
        }

    }

    /**
     * On API 23 and above, a true result from CommonData.checkPermission triggers a CAMERA request
     * with code 103, and any other result starts the ZXing scan at once. Older versions grant
     * permissions at install, so the scan starts directly.
     */
    private void askCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (CommonData.checkPermission(getActivity(), CAMERA)) {
                String[] permissions = {CAMERA};
                requestPermissions(permissions, 103);
            }else {
                new IntentIntegrator(getActivity()).initiateScan();
            }
        }else {
            new IntentIntegrator(getActivity()).initiateScan();
        }
    }
    /**
     * Handles request code 103 only. An empty grantResults, as when the request is interrupted,
     * counts as denied and shows the denial dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 103: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new IntentIntegrator(getActivity()).initiateScan();
                } else {
                    CommonData.showPermissionDeniedDialog(getActivity(),getResources().getString(R.string.cameraPermissionDenied));
                }
                break;
            }
        }
    }
    /**
     * Marks the social login as started and opens SocialLoginActivity with which as an extra, for
     * a result under request code 2.
     */
    @Override
    public void callIntent(String which) {
        isSocial = true;
        Intent intent = new Intent(getActivity(), SocialLoginActivity.class);
        intent.putExtra("which", which);
        startActivityForResult(intent, 2);
    }


}
