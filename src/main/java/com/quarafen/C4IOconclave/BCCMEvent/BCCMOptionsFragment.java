/*
 * Shows an event's home grid of feature icons and sends taps and notification deep links to the
 * matching screen. When the view is created, a ConfigurationTask reads the theme, the event row
 * and, for signed-out users, the notification target from the local database. Its onPostExecute
 * then opens a login or highlight activity, opens the requested page, or hands off to
 * ProceedFromNotificationTask when a key or token exists. Every path then runs ShowDataTask, which
 * reads the visible icons, sorts them by sequence and binds them to the grid. Taps and
 * notification targets meet in selectFragment, which swaps the fragment in R.id.fragmentLayout and
 * pushes a back stack entry. The fields page, isAdded and the three task handles carry state
 * between these steps.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.BCCMOptionsAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.loginpopup.FragmentLoginPopup;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.EKitDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.FeedbackFormDB;
import com.quarafen.C4IOconclave.DataBase.FeedbackFormUpdateDB;
import com.quarafen.C4IOconclave.DataBase.FeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.InviteeNotificationsDB;
import com.quarafen.C4IOconclave.DataBase.PollDB;
import com.quarafen.C4IOconclave.DataBase.QnaSettingsDB;
import com.quarafen.C4IOconclave.DataBase.QuizessDB;
import com.quarafen.C4IOconclave.DataBase.SpeakerDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.DataBase.UserNotesDB;
import com.quarafen.C4IOconclave.DataBase.UserPollDB;
import com.quarafen.C4IOconclave.DataBase.UserQuizDB;
import com.quarafen.C4IOconclave.Login.LoginActivity;
import com.quarafen.C4IOconclave.Login.LoginActivityTata;
import com.quarafen.C4IOconclave.Login.SelectEventActivity;
import com.quarafen.C4IOconclave.Model.OptionData;
import com.quarafen.C4IOconclave.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds on FragmentLoginPopup and uses several members this class does not declare:
 * sessionManager, event_id, the theme t, dialog, the showPopUp(Activity) overload and hasAccess.
 * It also overrides checkAndProceed so that the icon stored in item is opened once that flow
 * finishes.
 */
public class BCCMOptionsFragment extends FragmentLoginPopup {

    TextView default_text;
    /**
     * Holds the icon the user tapped last. The tap handler sets it before deciding whether to show
     * a login popup, and checkAndProceed later reads it to open that same feature.
     */
    EventIconsDB item;
    GridView optionsGrid;
    BCCMOptionsAdapter adapter;
    /**
     * Filled from the "EventsDB Id" intent extra, the same extra as the inherited event_id.
     * Queries below use the two names for the same event, so both must stay in step if either is
     * changed.
     */
    String id;
    /**
     * Filled from the "Theme Id" intent extra. It selects the ThemesDB row in ConfigurationTask
     * and is passed as "themeId" to the feedback-received screen.
     */
    String theme_id;
    Intent intent;
    SimpleDraweeView bg;
    ImageView logo = null;
    CommonData commonData;

    /**
     * Names the screen a notification asked for, such as "Agenda" or "Poll". It is null when the
     * extra is absent, and every switch on it is guarded by a null check, because switching on a
     * null String throws.
     */
    String page = "";
    /**
     * Identifies one record inside page, such as an agenda or poll id. When it is empty, the
     * handlers open the feature's list screen instead of a detail screen.
     */
    String actionable_id = "";

    /**
     * Read from the app_type string resource. When it equals "Tata", ignoring case, the signed-out
     * redirect opens LoginActivityTata; any other value opens LoginActivity.
     */
    String app_type = "";
    boolean called=false;
    /**
     * Set by ConfigurationTask when the event has an active leaderboard icon. checkAndProceed
     * shows the points toast to a new user only when this flag is true.
     */
    boolean isLeaderBoard = false;
    /**
     * Makes the notification target open at most once per fragment instance. Both result handlers
     * set it to true before navigating, and both background loads skip their work once it is true.
     */
    boolean isAdded = false;
    /**
     * Marks a selectFragment call that came from a user action rather than a notification. The
     * attendees case adds "from"="click" when it is set, and selectFragment resets it before
     * returning.
     */
    boolean Clicked = false;
    boolean isLoaded = false;
    List<OptionData> data;
    RelativeLayout logoutLay;
    RelativeLayout changePassLay;
    TextView logout;
    TextView txt_passChange;
    /**
     * Kept so that a run already in progress can be cancelled when the view is rebuilt or
     * destroyed. Otherwise two runs could finish and bind the same views twice.
     */
    ConfigurationTask configurationTask=null;
    ShowDataTask showDataTask;
    /**
     * Spinner shown by the onPreExecute of each task and hidden again in each onPostExecute.
     */
    ProgressBarCircle progressDBLoad = null;
    ProceedFromNotificationTask proceedFromNotificationTask = null;
    ImageView notification;

    /**
     * The framework re-creates fragments through a public no-argument constructor. Arguments
     * therefore arrive through the activity intent, not through constructor parameters.
     */
    public BCCMOptionsFragment() {
        // Required empty public constructor
        Log.e("BCCMOptionsFragment","called");
    }


    /**
     * Inflates the grid layout and looks up views from this layout and from the host activity. It
     * then reads the intent extras, starts ConfigurationTask and attaches the tap handler. The
     * handler can only do anything once ShowDataTask has set an adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_options_bccm, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        // Hides a soft keyboard left open by the previous screen, using the window token of
        // whichever view currently has focus. When no view has focus there is no token to use, so
        // the step is skipped.
        View focusedView=getActivity().getCurrentFocus();
        if(focusedView != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        optionsGrid = (GridView) v.findViewById(R.id.optionsGrid);
        default_text = (TextView) v.findViewById(R.id.default_text);
        // The logout row, change-password row and their labels belong to the activity layout, not
        // to v, so they are found through getActivity(). checkAndProceed makes them visible after
        // a login.
        logoutLay=(RelativeLayout) getActivity().findViewById(R.id.logoutLay);
        logout=(TextView) getActivity().findViewById(R.id.logout);
        changePassLay =(RelativeLayout) getActivity().findViewById(R.id.changePassLay);
        txt_passChange=(TextView) getActivity().findViewById(R.id.txt_passChange);

        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        logo=(ImageView)v.findViewById(R.id.logo);
        // The inherited sessionManager is assigned here, before ConfigurationTask starts, because
        // doInBackground reads the key, token and login-after-splash setting from it.
        sessionManager = new SessionManager(getActivity());
        notification=(ImageView)getActivity().findViewById(R.id.notification);

        // The three chat flags are cleared here, again in onResume and at the start of
        // selectFragment, so none of them stays set while the grid or a feature opened from it is
        // on screen.
        sessionManager.setIsChat(false);
        sessionManager.setIsConvo(false);
        sessionManager.setIsChatList(false);

        intent = getActivity().getIntent();
        // id and event_id take the same extra. Some lookups use one name and some the other, and
        // they agree only because both are assigned from this single value.
        id = intent.getStringExtra("EventsDB Id");
        event_id = intent.getStringExtra("EventsDB Id");
        app_type = getActivity().getResources().getString(R.string.app_type);
        Log.e("Extra", "" + id);
        commonData = new CommonData();
        theme_id = intent.getStringExtra("Theme Id");
        // getStringExtra returns null for a missing key rather than throwing, so page and
        // actionable_id can still be null after this block. The catch resets page to "" only if an
        // exception occurs.
        try {
            page = intent.getStringExtra("page");
            actionable_id = intent.getStringExtra("actionable_id");
        }
        catch(Exception e){
            e.printStackTrace();
            page="";
        }
        Log.e("In OptionsFrag", "Page Found--" + page);
        Log.e("In OptionsFrag", "actionable_id Found--" + actionable_id + "--");

        // When the same fragment instance rebuilds its view, for example on return from the back
        // stack, a task still running from the earlier view is cancelled first. Only one
        // ConfigurationTask then updates the new views.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                configurationTask.cancel(true);
            configurationTask=null;
        }

        configurationTask=new ConfigurationTask();
        configurationTask.execute();

        optionsGrid.setOnItemClickListener(new GridView.OnItemClickListener() {

            // Each tap reads the icon from the adapter. An inactive icon shows its description in
            // a popup. An active icon opens at once for signed-in users, and for signed-out users
            // it may first need a login popup, depending on the feature and the event's login
            // rule.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long rowId) {
                    item = (EventIconsDB) adapter.getItem(position);
                Log.e("item name:", "" + item.name);
                    Log.e("item status:", "" + item.status);
                    Log.e("item pageTitle:", "" + item.page_title);
                // status is compared ignoring case, so "Active" and "ACTIVE" also open the
                // feature. Any other value, including an empty string, leads to the description
                // popup at the end of the handler.
                if (item.status.equalsIgnoreCase("active")) {
                    // A user counts as signed out only when both the authentication token and the
                    // key are empty. The condition that follows lists the features that need a
                    // login: profile, conversations, feedbacks, polls, quizzes, favourites,
                    // e-kits, Q&A, invitees, chats, leaderboard, QR code, travels and activity
                    // feeds.
                    if(sessionManager.getAuthenticationToken().isEmpty() && sessionManager.getKEY().isEmpty()) {
                        // Features that need a logged-in user
                        if (item.name.equals("my_profile") || item.name.equals("conversations") || item.name.equals("feedbacks") || item.name.equals("polls") || item.name.equals("quizzes") || item.name.equals("favourites") ||item.name.equals("e_kits") || item.name.equals("qnas") || item.name.equals("invitees") || item.name.equals("chats")|| item.name.equals("leaderboard")|| item.name.equals("qr_code") || item.name.equals("my_travels") || item.name.equals("activity_feeds")) {
                            Log.e("Feedback", "1");
                            // Checks whether this event requires login "Before Interaction". When
                            // no event row has that rule, even the login-only features open
                            // directly, through the branch that logs "7".
                            List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", id);
                            if (list.size() > 0) {
                                Log.e("Feedback", "2");
                                Log.e("OptionsList", " Item name " + item.name);
                                Log.e("OptionsList", " List set activity is " + list.get(0).setactivity);
                                // Activity feeds are the one gated feature that an event can open
                                // to signed-out users. That happens when the event's setactivity
                                // field is "true", ignoring case; a null or any other value shows
                                // the login popup.
                                if (item.name.equals("activity_feeds")) {
                                    Log.e("Feedback", "3");
                                    if (list.get(0).setactivity != null && list.get(0).setactivity.equalsIgnoreCase("true")) {
                                        Log.e("Feedback", "4");
                                        called = true;
                                        selectFragment(item);
                                    } else {
                                        Log.e("Feedback", "5");
                                        called = true;
                                        // The login popup comes from the superclass. When its flow
                                        // reaches checkAndProceed, the icon saved in item is
                                        // opened with Clicked set.
                                        showPopUp(getActivity());
                                    }
                                }
                                else
                                {
                                    Log.e("Feedback", "6");
                                    called = true;
                                    showPopUp(getActivity());
                                }
                            } else {
                                Log.e("Feedback", "7");
                                Clicked = true;
                                selectFragment(item);
                            }
                        } else {
                            // The tapped feature is not on the login-only list, so a signed-out
                            // user reaches it without the login rule being checked.
                            Log.e("Feedback", "8");
                            Clicked = true;
                            selectFragment(item);
                        }
                    }
                    else
                    {
                        Log.e("Feedback", "9");
                        Clicked=true;
                        selectFragment(item);
                    }
                } else {
                    Log.e("Feedback", "10");
                    // Inactive feature: shows the icon's description with the theme colours under
                    // the fixed title "Please Note". Nothing is navigated.
                    showPopUp(BCCMOptionsFragment.this.item.description,getActivity(),t);
                }
            }
        });


        return v;
    }

    /**
     * Cancels any task that is still running and drops all three handles. A cancelled AsyncTask
     * runs onCancelled instead of onPostExecute, so it does not touch views this fragment no
     * longer owns.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                configurationTask.cancel(true);
            configurationTask=null;
        }
        if (proceedFromNotificationTask != null) {
            if (proceedFromNotificationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                proceedFromNotificationTask.cancel(true);
            proceedFromNotificationTask=null;
        }
        if (showDataTask != null) {
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING))
                showDataTask.cancel(true);
            showDataTask=null;
        }
    }

    /**
     * Opens a detail screen with ready-made arguments. It replaces the content container with the
     * shared enter and exit animations and records the back stack name "BCCMConversation" for
     * every fragment passed in. It then clears the activity's gotoBack flag, as selectFragment
     * does.
     */
    private void gotoFragment(Fragment fragment, Bundle b) {
        fragment.setArguments(b);
        // The transaction is committed right away. Back then pops it and brings the grid fragment
        // back into R.id.fragmentLayout.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
        transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMConversation").commit();
        ((BCCMEventActivity) getActivity()).gotoBack = false;
    }

    /**
     * Turns an icon name into a screen. Each case builds the target fragment, passes a bundle
     * holding "title" set to the icon's page_title, and replaces R.id.fragmentLayout with
     * animations and a back stack entry, so Back returns to the grid. A name no case matches does
     * nothing. Both the tap handler and the notification handlers use this method.
     */
    private void selectFragment(EventIconsDB item) {
        Bundle bundle = new Bundle();
        sessionManager.setIsChat(false);
        sessionManager.setIsConvo(false);
        sessionManager.setIsChatList(false);
        // Shows the activity's notification bell for every feature opened from here.
        notification.setVisibility(View.VISIBLE);
        bundle.putString("title", item.page_title);
        ((BCCMEventActivity) getActivity()).gotoBack = false;
        // A String switch matches with equals, so names are case-sensitive: "Polls" would fall to
        // default. A null name throws a NullPointerException before any case is checked.
        switch (item.name) {
            case "polls":
                Fragment fragment2 = new BCCMPollsFragment();
                fragment2.setArguments(bundle);
                FragmentManager fragmentManager2 = getFragmentManager();
                FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
                transaction2.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction2.replace(R.id.fragmentLayout, fragment2).addToBackStack("BCCMPolls").commit();
                break;
            // The ten custom pages all open WebviewFragment and differ only in the "name"
            // argument, which holds the icon name from "custom_page1s" to "custom_page10s". All
            // ten share the back stack name "WebviewFragment".
            case "custom_page1s":
                Fragment fragment3 = new WebviewFragment();
                bundle.putString("name","custom_page1s");
                fragment3.setArguments(bundle);
                FragmentManager fragmentManager3 = getFragmentManager();
                FragmentTransaction transaction3 = fragmentManager3.beginTransaction();
                transaction3.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction3.replace(R.id.fragmentLayout, fragment3).addToBackStack("WebviewFragment").commit();
                break;
            case "custom_page2s":
                Fragment fragment4 = new WebviewFragment();
                bundle.putString("name","custom_page2s");
                fragment4.setArguments(bundle);
                FragmentManager fragmentManager4 = getFragmentManager();
                FragmentTransaction transaction4 = fragmentManager4.beginTransaction();
                transaction4.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction4.replace(R.id.fragmentLayout, fragment4).addToBackStack("WebviewFragment").commit();
                break;
            case "custom_page3s":
                Fragment fragment5 = new WebviewFragment();
                bundle.putString("name","custom_page3s");
                fragment5.setArguments(bundle);
                FragmentManager fragmentManager5 = getFragmentManager();
                FragmentTransaction transaction5 = fragmentManager5.beginTransaction();
                transaction5.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction5.replace(R.id.fragmentLayout, fragment5).addToBackStack("WebviewFragment").commit();
                break;
            case "custom_page4s":
                Fragment fragment6 = new WebviewFragment();
                bundle.putString("name","custom_page4s");
                fragment6.setArguments(bundle);
                FragmentManager fragmentManager6 = getFragmentManager();
                FragmentTransaction transaction6 = fragmentManager6.beginTransaction();
                transaction6.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction6.replace(R.id.fragmentLayout, fragment6).addToBackStack("WebviewFragment").commit();
                break;
            case "custom_page5s":
                Fragment fragment7 = new WebviewFragment();
                bundle.putString("name","custom_page5s");
                fragment7.setArguments(bundle);
                FragmentManager fragmentManager7 = getFragmentManager();
                FragmentTransaction transaction7 = fragmentManager7.beginTransaction();
                transaction7.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction7.replace(R.id.fragmentLayout, fragment7).addToBackStack("WebviewFragment").commit();
                break;
            case "custom_page6s":
                Fragment fragment8 = new WebviewFragment();
                bundle.putString("name","custom_page6s");
                fragment8.setArguments(bundle);
                FragmentManager fragmentManager8 = getFragmentManager();
                FragmentTransaction transaction8 = fragmentManager8.beginTransaction();
                transaction8.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction8.replace(R.id.fragmentLayout, fragment8).addToBackStack("WebviewFragment").commit();
                break;
            case "custom_page7s":
                Fragment fragment9 = new WebviewFragment();
                bundle.putString("name","custom_page7s");
                fragment9.setArguments(bundle);
                FragmentManager fragmentManager9 = getFragmentManager();
                FragmentTransaction transaction9 = fragmentManager9.beginTransaction();
                transaction9.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction9.replace(R.id.fragmentLayout, fragment9).addToBackStack("WebviewFragment").commit();
                break;
            case "custom_page8s":
                Fragment fragment10 = new WebviewFragment();
                bundle.putString("name","custom_page8s");
                fragment10.setArguments(bundle);
                FragmentManager fragmentManager10 = getFragmentManager();
                FragmentTransaction transaction10 = fragmentManager10.beginTransaction();
                transaction10.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction10.replace(R.id.fragmentLayout, fragment10).addToBackStack("WebviewFragment").commit();
                break;
            case "custom_page9s":
                Fragment fragment11 = new WebviewFragment();
                bundle.putString("name","custom_page9s");
                fragment11.setArguments(bundle);
                FragmentManager fragmentManager11 = getFragmentManager();
                FragmentTransaction transaction11 = fragmentManager11.beginTransaction();
                transaction11.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction11.replace(R.id.fragmentLayout, fragment11).addToBackStack("WebviewFragment").commit();
                break;
            case "custom_page10s":
                Fragment fragment12 = new WebviewFragment();
                bundle.putString("name","custom_page10s");
                fragment12.setArguments(bundle);
                FragmentManager fragmentManager12 = getFragmentManager();
                FragmentTransaction transaction12 = fragmentManager12.beginTransaction();
                transaction12.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction12.replace(R.id.fragmentLayout, fragment12).addToBackStack("WebviewFragment").commit();
                break;
            case "my_profile":
                Fragment fragment13 = new UserProfileFragment();
                fragment13.setArguments(bundle);
                FragmentManager fragmentManager13 = getFragmentManager();
                FragmentTransaction transaction13 = fragmentManager13.beginTransaction();
                transaction13.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction13.replace(R.id.fragmentLayout, fragment13).addToBackStack("BCCMMyProfile").commit();
                break;
            // The QR code feature pushes no fragment here. It only starts the camera-permission
            // check, and the scan begins through IntentIntegrator once permission is available.
            case "qr_code":
                askCameraPermission();
                break;
            case "quizzes":
                Fragment fragment14 = new QuizFragment();
                fragment14.setArguments(bundle);
                FragmentManager fragmentManager14 = getFragmentManager();
                FragmentTransaction transaction14 = fragmentManager14.beginTransaction();
                transaction14.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction14.replace(R.id.fragmentLayout, fragment14).addToBackStack("BCCMQuizzes").commit();
                break;
            case "exhibitors":
                Fragment fragment15 = new EXhibitorsNewFragment();
                fragment15.setArguments(bundle);
                FragmentManager fragmentManager15 = getFragmentManager();
                FragmentTransaction transaction15 = fragmentManager15.beginTransaction();
                transaction15.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction15.replace(R.id.fragmentLayout, fragment15).addToBackStack("BCCMExhibitors").commit();
                break;
            case "venue":
                Fragment fragment16 = new VenueBCCMFragment();
                fragment16.setArguments(bundle);
                FragmentManager fragmentManager16 = getFragmentManager();
                FragmentTransaction transaction16 = fragmentManager16.beginTransaction();
                transaction16.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction16.replace(R.id.fragmentLayout, fragment16).addToBackStack("BCCMVenue").commit();
                break;

            case "contacts":
                Fragment fragment17 = new ContactBCCMFragment();
                fragment17.setArguments(bundle);
                FragmentManager fragmentManager17 = getFragmentManager();
                FragmentTransaction transaction17 = fragmentManager17.beginTransaction();
                transaction17.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction17.replace(R.id.fragmentLayout, fragment17).addToBackStack("BCCMContact").commit();
                break;

            // The leaderboard uses the back stack name "BCCMContact", the same as contacts. In the
            // same way, polls, awards and conversations all use "BCCMPolls". A pop by name
            // therefore finds whichever of these entries was added last.
            case "leaderboard":
                Fragment fragment18 = new LeadersFragment();
                fragment18.setArguments(bundle);
                FragmentManager fragmentManager18 = getFragmentManager();
                FragmentTransaction transaction18 = fragmentManager18.beginTransaction();
                transaction18.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction18.replace(R.id.fragmentLayout, fragment18).addToBackStack("BCCMContact").commit();
                break;

            case "sponsors":
                Fragment fragmentSP = new SponsorsFragment();
                fragmentSP.setArguments(bundle);
                FragmentManager fragmentManagerSP = getFragmentManager();
                FragmentTransaction transactionSP = fragmentManagerSP.beginTransaction();
                transactionSP.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transactionSP.replace(R.id.fragmentLayout, fragmentSP).addToBackStack("BCCMSponsors").commit();
                break;
            case "awards":
                Fragment fragmentAWs = new BCCMAwardsFragment();
                fragmentAWs.setArguments(bundle);
                FragmentManager fragmentManagerAWs = getFragmentManager();
                FragmentTransaction transactionAWs = fragmentManagerAWs.beginTransaction();
                transactionAWs.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transactionAWs.replace(R.id.fragmentLayout, fragmentAWs).addToBackStack("BCCMPolls").commit();
                break;
            case "conversations":
                Fragment fragmentCONZ = new BCCMConversationFragment();
                fragmentCONZ.setArguments(bundle);
                FragmentManager fragmentManagerCONZ = getFragmentManager();
                FragmentTransaction transactionCONZ = fragmentManagerCONZ.beginTransaction();
                transactionCONZ.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transactionCONZ.replace(R.id.fragmentLayout, fragmentCONZ).addToBackStack("BCCMPolls").commit();
                break;
            case "feedbacks":
                // The number of stored feedback forms is only logged. FeedbackListScreen opens
                // whatever the count is, including zero.
                List<FeedbackFormDB> db = FeedbackFormDB.find(FeedbackFormDB.class, null, null);
                Log.e("FeedBack", "" + db.size());
                Fragment fragment49 = new FeedbackListScreen();
                fragment49.setArguments(bundle);
                FragmentManager fragmentManager49 = getFragmentManager();
                FragmentTransaction transaction49 = fragmentManager49.beginTransaction();
                transaction49.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction49.replace(R.id.fragmentLayout, fragment49).addToBackStack("BCCMFeedback").commit();
                break;

            case "my_travels":
                Fragment fragment50 = new MyTravelFragment();
                fragment50.setArguments(bundle);
                // From here on, most cases fetch the manager through getActivity(). For a fragment
                // attached directly to the activity, that is the same manager getFragmentManager()
                // returns.
                FragmentManager fragmentManager50 = getActivity().getFragmentManager();
                FragmentTransaction transaction50 = fragmentManager50.beginTransaction();
                transaction50.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction50.replace(R.id.fragmentLayout, fragment50).addToBackStack("MyTravel").commit();
                break;


            case "qnas":

                // Q&A picks one of two screens from the event's QnaSettingsDB row. If
                // display_qna_on_app is "yes", ignoring case, QNAFragmentNew opens; a "no" value
                // or no row at all opens BCCMQNAFragment.
                List<QnaSettingsDB> list1 = QnaSettingsDB.find(QnaSettingsDB.class, "event_id=?", event_id);
                Fragment fragment     = null;
                if (list1 != null && list1.size() > 0) {
                    Log.e("QnaSetting", "Option list1 size " + list1.size());
                    // Only the first settings row counts. Calling equalsIgnoreCase on the value
                    // needs it to be non-null, otherwise a NullPointerException is thrown.
                    String value = list1.get(0).display_qna_on_app ;
                    Log.e("QnaSetting", "Option display qna on app " + value);
                    if (value.equalsIgnoreCase("yes"))
                        fragment = new QNAFragmentNew();
                    else
                        fragment = new BCCMQNAFragment();
                }
                else{
                    fragment = new BCCMQNAFragment();
                }

                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMQNA").commit();
                break;

            case "speakers":
                Fragment fragment58 = new BCCMSpeakersFragmentStatic();
                fragment58.setArguments(bundle);
                FragmentManager fragmentManager58 = getActivity().getFragmentManager();
                FragmentTransaction transaction58 = fragmentManager58.beginTransaction();
                transaction58.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction58.replace(R.id.fragmentLayout, fragment58).addToBackStack("BCCMSpeakers").commit();
                break;
            case "agendas":
                Fragment fragment_ag = new AgendaBCCMFragment();
                fragment_ag.setArguments(bundle);
                FragmentManager fragmentManager_ag = getActivity().getFragmentManager();
                FragmentTransaction transaction_ag = fragmentManager_ag.beginTransaction();
                transaction_ag.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction_ag.replace(R.id.fragmentLayout, fragment_ag).addToBackStack("BCCMAgenda").commit();
                break;
            case "invitees":
            // Invitees and attendees share AttendeesBCCMFragment. The "from"="click" argument is
            // added only when Clicked is set, which the tap handler and checkAndProceed do and the
            // notification handlers do not.
            case "attendees":
                Fragment fragment55 = new AttendeesBCCMFragment();
                if (Clicked)
                    bundle.putString("from", "click");
                fragment55.setArguments(bundle);
                FragmentManager fragmentManager55 = getActivity().getFragmentManager();
                FragmentTransaction transaction55 = fragmentManager55.beginTransaction();
                transaction55.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction55.replace(R.id.fragmentLayout, fragment55).addToBackStack("BCCMAttendees").commit();
                break;
            case "faqs":
                Fragment fragment40 = new BCCMFaqsFragment();
                fragment40.setArguments(bundle);
                FragmentManager fragmentManager40 = getActivity().getFragmentManager();
                FragmentTransaction transaction40 = fragmentManager40.beginTransaction();
                transaction40.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction40.replace(R.id.fragmentLayout, fragment40).addToBackStack("BCCMFAQs").commit();
                break;
            case "abouts":
                Fragment fragment41 = new AboutBCCMFragment();
                fragment41.setArguments(bundle);
                FragmentManager fragmentManager41 = getActivity().getFragmentManager();
                FragmentTransaction transaction41 = fragmentManager41.beginTransaction();
                transaction41.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction41.replace(R.id.fragmentLayout, fragment41).addToBackStack("About").commit();
                break;
            case "galleries":
                Fragment fragment42 = new BCCMGalleryFragment();
                fragment42.setArguments(bundle);
                FragmentManager fragmentManager42 = getActivity().getFragmentManager();
                FragmentTransaction transaction42 = fragmentManager42.beginTransaction();
                transaction42.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction42.replace(R.id.fragmentLayout, fragment42).addToBackStack("BCCMGallery").commit();
                break;
            case "notes":
                Log.e("Id for search", ":: " + id);
                // Notes are looked up by event id. If at least one note exists, the notes list
                // opens under the name "BCCMNotes"; with zero notes, BCCMNotesNewFragment opens
                // under "BCCMNotesNew" so the user starts a new note.
                List<UserNotesDB> listNote = UserNotesDB.find(UserNotesDB.class, "event_id=?", id);
                Log.e("Note Size", ":: " + listNote.size());
                if (listNote.size() > 0) {
                    Fragment fragment43 = new BCCMNotesFragment();
                    fragment43.setArguments(bundle);
                    FragmentManager fragmentManager43 = getActivity().getFragmentManager();
                    FragmentTransaction transaction43 = fragmentManager43.beginTransaction();
                    transaction43.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction43.replace(R.id.fragmentLayout, fragment43).addToBackStack("BCCMNotes").commit();
                } else {
                    Fragment fragment43 = new BCCMNotesNewFragment();
                    fragment43.setArguments(bundle);
                    FragmentManager fragmentManager43 = getActivity().getFragmentManager();
                    FragmentTransaction transaction43 = fragmentManager43.beginTransaction();
                    transaction43.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction43.replace(R.id.fragmentLayout, fragment43).addToBackStack("BCCMNotesNew").commit();
                }
                break;
            case "e_kits":
                Fragment fragment26 = new BCCMekitFragment();
                fragment26.setArguments(bundle);
                FragmentManager fragmentManager26 = getActivity().getFragmentManager();
                FragmentTransaction transaction26 = fragmentManager26.beginTransaction();
                transaction26.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction26.replace(R.id.fragmentLayout, fragment26).addToBackStack("BCCMEkit").commit();
                break;

            case "chats":
                    Fragment fragment61 = new BCCMChatFragment();
                    fragment61.setArguments(bundle);
                    FragmentManager fragmentManager61 = getActivity().getFragmentManager();
                    FragmentTransaction transaction61 = fragmentManager61.beginTransaction();
                    transaction61.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    // Chats are added with a null back stack name. Back still pops this entry, but
                    // it cannot be popped by name.
                    transaction61.replace(R.id.fragmentLayout, fragment61).addToBackStack(null).commit();

                break;
            case "favourites":
                Fragment fragmentFav = new FavouriteBCCMFragment();
                fragmentFav.setArguments(bundle);
                FragmentManager fragmentManagerFav = getActivity().getFragmentManager();
                FragmentTransaction transactionFav = fragmentManagerFav.beginTransaction();
                transactionFav.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transactionFav.replace(R.id.fragmentLayout, fragmentFav).addToBackStack("BCCMAbout").commit();
                break;

            case "activity_feeds":
                Fragment fragmentafd = new FeedActivityFragment();
                // The "From" argument, with a capital F, is only set here. It tells
                // FeedActivityFragment the screen was opened from this list.
                bundle.putString("From", "FragmentList");
                fragmentafd.setArguments(bundle);
                FragmentManager fragmentManagerafd = getFragmentManager();
                FragmentTransaction transactionafd = fragmentManagerafd.beginTransaction();
                transactionafd.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transactionafd.replace(R.id.fragmentLayout, fragmentafd).addToBackStack("BCCMActivityfeed").commit();
                break;
            case "maps":
                Fragment fragment29 = new MeridianMapFragment();
                fragment29.setArguments(bundle);
                FragmentManager fragmentManager29 = getActivity().getFragmentManager();
                FragmentTransaction transaction29 = fragmentManager29.beginTransaction();
                transaction29.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction29.replace(R.id.fragmentLayout, fragment29).addToBackStack("Map").commit();
                break;

            case "all_events":
                Fragment fragment22 = new SelectAllEventFragment();
                fragment22.setArguments(bundle);
                FragmentManager fragmentManager22 = getActivity().getFragmentManager();
                FragmentTransaction transaction22 = fragmentManager22.beginTransaction();
                transaction22.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction22.replace(R.id.fragmentLayout, fragment22).addToBackStack("All Events").commit();
                break;

            default:
                break;
        }
        // Clears the tap marker after every route, including the default case. A later call from a
        // notification handler therefore never inherits "from"="click".
        Clicked=false;
    }

    /**
     * Static helper that builds and shows a dialog from the notes_popup layout. It takes the
     * button, button text and header colours from the theme t, uses the fixed title "Please Note"
     * and puts the given text in the body. Touching outside the dialog does not close it; only the
     * OK button does.
     */
    public static void showPopUp(String item,final Activity activity,ThemesDB t) {
        LayoutInflater inflater=LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.notes_popup, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(v);
        TextView desc = (TextView) v.findViewById(R.id.text);
        TextView title = (TextView) v.findViewById(R.id.title);
        // Color.parseColor takes "#RRGGBB"-style strings and throws IllegalArgumentException for
        // anything else. Every theme colour read in this method must be in that form.
        desc.setTextColor(Color.parseColor("#000000"));
        Button b = (Button) v.findViewById(R.id.ok);
        b.setTextColor(Color.parseColor(t.button_content_color));
        Drawable background = b.getBackground();
        // How the button is tinted depends on its background type. A ShapeDrawable is coloured
        // through its Paint, a GradientDrawable through setColor, and any other background keeps
        // the colour from the layout.
        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(Color.parseColor(t.button_color));
        }
        RelativeLayout header = (RelativeLayout) v.findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(t.bar_color));
        title.setText("Please Note");
        desc.setText(item);

        // OK only dismisses the dialog. No result goes back to the caller.
        v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // Resize the dialog once its window exists
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The size is computed 30 ms after posting, on the thread that created the
                // Handler. show() below runs first, so getWindow() returns the window created for
                // the dialog. Width is the screen width minus 100 px and height is a third of the
                // screen: for 1080×1920 that gives 980×640.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                int width = 0, height = 0;
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                System.out.println("@Size ---- " + width + " * " + height);
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                params.width = width - 100;
                params.height = height / 3;
                dialog.getWindow().setAttributes(params);
            }
        }, 30);
        // Because the Handler was created without a Looper argument, this method has to be called
        // on a thread that has one, in practice the main thread.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same dialog as the other overload, but the title comes from pageTitle. The one exception is
     * "Thank You", matched ignoring case, which is replaced by "Please Note". So "Agenda" shows as
     * the title "Agenda", while "THANK YOU" shows "Please Note".
     */
    public static void showPopUp(String pageTitle, String item,final Activity activity,ThemesDB t) {
        LayoutInflater inflater=LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.notes_popup, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(v);
        TextView desc = (TextView) v.findViewById(R.id.text);
        TextView title = (TextView) v.findViewById(R.id.title);
        desc.setTextColor(Color.parseColor("#000000"));
        Button b = (Button) v.findViewById(R.id.ok);
        Drawable background = b.getBackground();
        if (background instanceof ShapeDrawable) {
                // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background instanceof GradientDrawable) {
                // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(Color.parseColor(t.button_color));
        }
        b.setTextColor(Color.parseColor(t.button_content_color));
        RelativeLayout header = (RelativeLayout) v.findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(t.bar_color));
        // pageTitle must not be null, since equalsIgnoreCase is called on it.
        if (pageTitle.equalsIgnoreCase("Thank You")) {
            title.setText("Please Note");
        }
        else
            title.setText(pageTitle);
        desc.setText(item);

        v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // Resize the dialog once its window exists
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                int width = 0, height = 0;
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                System.out.println("@Size ---- " + width + " * " + height);
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Margins and height are in raw pixels, not dp, so the 100 px margin takes a
                // smaller share of the width on denser screens.
                params.width = width - 100;
                params.height = height / 3;
                dialog.getWindow().setAttributes(params);
            }
        }, 30);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Overrides the superclass hook and runs once its login popup flow reaches this point. It
     * shows the logout and change-password rows, stores the event's user id, refreshes the unread
     * badge and closes the popup. It then either finishes the activity, when hasAccess() is false,
     * or opens the icon that triggered the login.
     */
    @Override
    public void checkAndProceed()
    {
        logoutLay.setVisibility(View.VISIBLE);
        logout.setVisibility(View.VISIBLE);
        changePassLay.setVisibility(View.VISIBLE);
        txt_passChange.setVisibility(View.VISIBLE);
        // Concatenating with "" turns a null id into the text "null", which matches no row. The
        // user id is then left as it was.
        List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", "" + id);
        if (dbs.size() > 0)
            sessionManager.setUserId(dbs.get(0).userId);
        TextView unreadCount = (TextView) getActivity().findViewById(R.id.unreadCount);
        // Counts the notifications for this event whose open column is "false". The badge shows
        // the count up to 99 and "99+" above that: 7 shows "7", 150 shows "99+", and 0 hides the
        // badge with GONE.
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

        //if user is new show Toast
        if (sessionManager.getNEWUSER().equalsIgnoreCase("true") && isLeaderBoard) {
            // isLeaderBoard comes from ConfigurationTask, so the toast depends on that task having
            // finished before the login completes.
            Toast.makeText(getActivity(), "You earned 10 points", Toast.LENGTH_SHORT).show();
        }

        // dialog is the inherited login popup, if one is showing. cancel() closes it before the
        // next screen opens.
        if (dialog != null)
            dialog.cancel();
        if (!hasAccess()) {
            getActivity().finish();
        } else {
            // Clicked is set so the attendees route treats this like a tap. item still holds the
            // icon from the tap that opened the login popup.
            Clicked=true;
            selectFragment(item);
        }
    }

/**
 * Starts the QR scanner, asking for the camera permission first where Android requires it. From
 * API 23 (M) on, a true result from CommonData.checkPermission triggers a request with code 103,
 * which onRequestPermissionsResult handles; otherwise the scan starts at once. Below API 23
 * permissions are granted at install, so the scan starts directly.
 */
private void askCameraPermission() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


        if (CommonData.checkPermission(getActivity(), Manifest.permission.CAMERA)) {
            int permsRequestCode = 103;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, permsRequestCode);

        } else {
            // IntentIntegrator built with the activity starts the scan through the activity, so
            // the scan result arrives in the activity's onActivityResult, not in this fragment.
            new IntentIntegrator(getActivity()).initiateScan();
        }

    } else {

         new IntentIntegrator(getActivity()).initiateScan();
    }
}

    /**
     * Handles only request code 103 from askCameraPermission. A grant starts the scan. A denial,
     * or an empty result because the request was interrupted, shows the camera-denied message
     * through CommonData.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 103: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new IntentIntegrator(getActivity()).initiateScan();
                } else {
                    CommonData.showPermissionDeniedDialog(getActivity(), getResources().getString(R.string.cameraPermissionDenied));
                }
            }
        }
    }

    /**
     * On each resume it clears the chat flags and cancels a ShowDataTask that is still running. It
     * does not start a new one; the grid is refilled only through the ConfigurationTask chain
     * started in onCreateView.
     */
    @Override
    public void onResume() {
        Log.e("In Options:", "Resume");
        super.onResume();

        try {
            Log.e("In Options:", "Resume ShowData");
            sessionManager.setIsChat(false);
            sessionManager.setIsConvo(false);
            sessionManager.setIsChatList(false);
            if (showDataTask != null) {
                if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING))
                    showDataTask.cancel(true);
                showDataTask=null;
            }
        }
        catch (NullPointerException e)
        {
            Log.e("In Options:", "Resume Exception");
            e.printStackTrace();
        }
    }

    /**
     * Loads everything the first screen needs off the main thread. doInBackground only reads the
     * database and fills the task's fields. onPostExecute, on the main thread, applies the theme
     * and decides where to go. AsyncTask makes the background writes visible to onPostExecute, so
     * the fields need no extra synchronisation.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {

        Bundle bundle;
        List<EventsDB> list;
        List<EventsDB> list2;
        EventsDB eventsDB;
        EventsDB edb;
        List<EventIconsDB> listagendas = null;
        List<EventIconsDB> listspeakers;
        List<EventIconsDB> listsponsors;
        List<EventIconsDB> listexhibitors;
        List<EventIconsDB> listfaqs;
        List<EventIconsDB> listabouts;
        List<EventIconsDB> listawards;
        List<EventIconsDB> listcontacts;
        List<EventIconsDB> listgalleries;
        List<EventIconsDB> listnotes;
        List<EventIconsDB> listvenue;
        List<EventIconsDB> listcustom_page1s;
        List<EventIconsDB> listcustom_page2s;
        List<EventIconsDB> listcustom_page3s;
        List<EventIconsDB> listcustom_page4s;
        List<EventIconsDB> listcustom_page5s;
        AgendasDB data;
        List<AgendasDB> agendasDBs;
        List<SpeakerDB> speakerDBs;
        List<EventIconsDB> listall_events;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner stays up until onPostExecute. On the signed-out path, ShowDataTask shows
            // it again right away.
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The first theme row with the intent's theme id becomes the inherited t. Background,
            // fonts, popup colours and the adapter's font colour all read from it.
            List<ThemesDB> themes = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + themes.size());
            if (themes != null)
                t = themes.get(0);
            // Calling get(0) needs at least one event row with this p_id; an empty result throws
            // IndexOutOfBoundsException inside doInBackground.
            eventsDB = EventsDB.find(EventsDB.class, "p_id=?", id).get(0);
            Log.e("URL", eventsDB.inside_logo_url + "--");

            // Saves the first stored user id for the event, so the poll, feedback and quiz lookups
            // filter by the right user.
            List<UserInfoDB> users = UserInfoDB.find(UserInfoDB.class, "event_id=?", event_id);
            if (!users.isEmpty())
                sessionManager.setUserId(users.get(0).userId);
            // An active leaderboard icon for the event switches on the points toast shown in
            // checkAndProceed.
            List<EventIconsDB> leaderboardIcons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "leaderboard", "active");
            if (leaderboardIcons.size() > 0)
                isLeaderBoard = true;


            // The login-rule lookups below run only for signed-out users. Signed-in users get
            // their notification data from ProceedFromNotificationTask instead.
            if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
                Log.e("In Intent Fragment","Not Logged in"+sessionManager.getLOGIN_AFTER_SPLASH());

                // When login after splash is "yes", list2 and list are never queried.
                // onPostExecute reads them only on branches that require the setting not to be
                // "yes", so that order must be kept.
                if (!sessionManager.getLOGIN_AFTER_SPLASH().equals("yes")) {
                    // An event set to show highlights before login makes onPostExecute leave for
                    // HighlightActivity. Only when no such row exists does the "Before
                    // Interaction" check below run.
                    list2 = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "After Highlight", event_id);
                    Log.e("In Hilight::","Not Logged In");
                    Log.e("In Hilight::","Size of After Highlight " + list2.size());
                    if (list2.size() <= 0)
                    {
                        Log.e("In Intent options frag", "Aftersplash no...");
                        list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", id);
                        if (list.size() > 0) {
                            // Preloads the notification target only once, and only for an event
                            // that requires login before interaction. Each case stores the
                            // matching active, menu-visible icon, plus the record named by
                            // actionable_id where the page has detail screens.
                            if (page != null && !isAdded) {
                                String eventId = event_id;

                                switch (page) {
                                    // The emergency-exit screen needs the event's theme id, so it
                                    // loads the event row instead of an icon.
                                    case "Emergency Exit":
                                        edb = EventsDB.find(EventsDB.class, "p_id=?", eventId).get(0);
                                        break;
                                    case "Agenda":
                                        listagendas = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "agendas", event_id, "active", "active");
                                        // If actionable_id is empty the detail lookup is skipped
                                        // and the agenda list opens later. If the agenda id has no
                                        // row, data stays null and agendasDBs is empty, which
                                        // onPostExecute reports with a toast.
                                        if (!listagendas.isEmpty() && !actionable_id.isEmpty()) {
                                            agendasDBs = AgendasDB.find(AgendasDB.class, "agenda_id=?", actionable_id);
                                            if (!agendasDBs.isEmpty()) {
                                                data = agendasDBs.get(0);
                                            }
                                        }
                                        break;
                                    case "Speaker":
                                        listspeakers = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "speakers", event_id, "active", "active");
                                        if (!listspeakers.isEmpty() && !actionable_id.isEmpty()) {
                                            speakerDBs = SpeakerDB.find(SpeakerDB.class, "speaker_id=?", actionable_id);
                                        }
                                        break;
                                    case "Sponsor":
                                        listsponsors = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "sponsors", event_id, "active", "active");
                                        break;
                                    case "Exhibitor":
                                        listexhibitors = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "exhibitors", event_id, "active", "active");
                                        break;
                                    case "FAQ":
                                        listfaqs = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "faqs", event_id, "active", "active");
                                        break;
                                    case "About":
                                        Log.e("From Notification--", "YES");
                                        listabouts = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "abouts", event_id, "active", "active");
                                        Log.e("From Notification--", "YES");
                                        break;

                                    case "Award":
                                        listawards = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "awards", event_id, "active", "active");
                                        Log.e("From Notification--", "YES");
                                        break;

                                    // Uses the local copy eventId, which holds the same value as
                                    // event_id.
                                    case "all_events":
                                        listall_events = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "all_events", eventId, "active", "active");
                                        break;

                                    case "Contact":
                                        listcontacts = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "contacts", event_id, "active", "active");
                                        break;

                                    case "Gallery":
                                        listgalleries = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "galleries", event_id, "active", "active");
                                        break;

                                    case "Note":
                                        listnotes = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "notes", event_id, "active", "active");
                                        break;

                                    case "Venue":
                                        listvenue = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "venue", event_id, "active", "active");
                                        break;

                                    case "Custom Page1":
                                        listcustom_page1s = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "custom_page1s", event_id, "active", "active");
                                        break;

                                    case "Custom Page2":
                                        listcustom_page2s = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "custom_page2s", event_id, "active", "active");
                                        break;

                                    case "Custom Page3":
                                        listcustom_page3s = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "custom_page3s", event_id, "active", "active");
                                        break;

                                    case "Custom Page4":
                                        listcustom_page4s = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "custom_page4s", event_id, "active", "active");
                                        break;

                                    case "Custom Page5":
                                        listcustom_page5s = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "custom_page5s", event_id, "active", "active");
                                        break;
                                }
                                isLoaded = true;
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Applies the theme and logo, then routes. Signed-out users are sent to a login activity,
         * to highlights, or to the preloaded notification target, and the grid is then rebuilt.
         * Signed-in users are handed to ProceedFromNotificationTask.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (t != null) {
                if (!t.skin_image.equals("")) {
                    bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
                } else {
                    bg.setBackgroundColor(Color.parseColor(t.background_color));
                }
            }
            default_text.setTextColor(Color.parseColor(t.content_font_color));

            if (!eventsDB.inside_logo_url.equals("")) {

                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), BCCMOptionsFragment.this.logo, CommonData.noPlaceholder());
            }
            else{

                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.mipmap.white_logo, BCCMOptionsFragment.this.logo, CommonData.noPlaceholder());
            }

            if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {

                Log.e("In Intent Fragment","Not Logged in"+sessionManager.getLOGIN_AFTER_SPLASH());
                // A "yes" login-after-splash setting sends signed-out users straight to the login
                // screen chosen by app_type. This activity then closes, so Back does not return
                // here.
                if (sessionManager.getLOGIN_AFTER_SPLASH().equals("yes")) {
                    Log.e("In Intent Options", "Aftersplash yes...");

                    if (app_type.equalsIgnoreCase("Tata")) {
                        startActivity(new Intent(getActivity(), LoginActivityTata.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    getActivity().finish();

                }else if (list2.size() > 0) {

                    // If the event has highlights, HighlightActivity starts with the same event
                    // and theme extras this activity received. In either case this activity
                    // finishes.
                    if(SelectEventActivity.checkHighlights(event_id)) {
                        Intent i = new Intent(getActivity(), HighlightActivity.class);
                        List<EventsDB> list = EventsDB.find(EventsDB.class, "p_id=?", id);
                        i.putExtra("EventsDB Id", "" + list.get(0).pId);
                        i.putExtra("Theme Id", list.get(0).theme_id);
                        getActivity().startActivity(i);
                        getActivity().finish();
                    }else{
                        getActivity().finish();
                    }

                }else {
                    Log.e("In Intent options frag", "Aftersplash no...");
                    // When this branch runs, list2 was empty, so doInBackground also queried list.
                    // A non-empty list means the event requires login before interaction, and only
                    // then is the preloaded page opened.
                    if (list.size() > 0) {


                        if (page != null && !isAdded) {
                            String eventId = event_id;
                            // isAdded is set before navigating, so any later run of this method on
                            // the same instance does not open the page again.
                            isAdded = true;
                            switch (page) {
                                // The emergency-exit screen gets the event id and the theme id
                                // from the event row loaded in doInBackground.
                                case "Emergency Exit":
                                    ((BCCMEventActivity) getActivity()).gotoBack = false;
                                    Fragment fragment21 = new EmergencyExitFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("event_id", eventId);
                                    bundle.putString("theme_id", edb.theme_id);
                                    fragment21.setArguments(bundle);
                                    FragmentManager fragmentManager21 = getFragmentManager();
                                    FragmentTransaction transaction21 = fragmentManager21.beginTransaction();
                                    transaction21.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                                    transaction21.replace(R.id.fragmentLayout, fragment21).addToBackStack("BCCMAbout").commit();
                                    ((BCCMEventActivity) getActivity()).gotoBack = false;
                                    break;

                                // Agenda routing has three outcomes. With no actionable id, the
                                // agenda list opens. With an id whose row exists,
                                // AgendaDetailsFragmentNew opens with that agenda's rating status,
                                // id and the icon's title. With an id that has no row, a toast
                                // says it is not available. If the icon is missing, nothing
                                // happens.
                                case "Agenda":
                                    if (!listagendas.isEmpty()) {
                                        if (actionable_id.isEmpty()) {
                                            selectFragment(listagendas.get(0));
                                        } else {
                                            if (agendasDBs.isEmpty()) {
                                                Toast.makeText(getActivity(), "This Agenda is not available.", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Bundle args = new Bundle();
                                                args.putString("ratingStatus", data.rating_status);
                                                args.putString("title", listagendas.get(0).page_title);
                                                args.putString("Id", "" + data.agendaId);
                                                gotoFragment(new AgendaDetailsFragmentNew(), args);
                                            }
                                        }
                                    }
                                    break;

                                case "all_events":
                                    if (!listall_events.isEmpty())
                                        selectFragment(listall_events.get(0));
                                    break;

                                // Speaker routing follows the same three outcomes as Agenda. A
                                // found speaker opens SpeakersProfileFragment with the speaker id
                                // as "Id".
                                case "Speaker":
                                    if (!listspeakers.isEmpty()) {
                                        if (actionable_id.isEmpty()) {
                                            selectFragment(listspeakers.get(0));
                                        } else {
                                            if (speakerDBs.isEmpty()) {
                                                Toast.makeText(getActivity(), "This Speaker is not available.", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Bundle bundleSpeaker = new Bundle();
                                                bundleSpeaker.putString("Id", "" + speakerDBs.get(0).speakerId);
                                                Fragment fragment = new SpeakersProfileFragment();

                                                fragment.setArguments(bundleSpeaker);
                                                gotoFragment(new SpeakersProfileFragment(), bundleSpeaker);
                                            }
                                        }

                                    }
                                    break;
                                // The pages from here on open only when their icon is active and
                                // shown in the menu, through the same selectFragment path a tap
                                // uses. A missing icon leaves the grid showing.
                                case "Sponsor": {
                                    if (!listsponsors.isEmpty())
                                        selectFragment(listsponsors.get(0));
                                    break;
                                }
                                case "Exhibitor": {
                                    if (!listexhibitors.isEmpty())
                                        selectFragment(listexhibitors.get(0));
                                    break;
                                }
                                case "FAQ":
                                    if (!listfaqs.isEmpty())
                                        selectFragment(listfaqs.get(0));
                                    break;
                                case "About":
                                    if (!listabouts.isEmpty())
                                        selectFragment(listabouts.get(0));
                                    break;

                                case "Award":
                                    if (!listawards.isEmpty())
                                        selectFragment(listawards.get(0));
                                    break;

                                case "Contact":
                                    if (!listcontacts.isEmpty())
                                        selectFragment(listcontacts.get(0));
                                    break;
                                case "Gallery":
                                    if (!listgalleries.isEmpty())
                                        selectFragment(listgalleries.get(0));
                                    break;
                                case "Note":
                                    if (!listnotes.isEmpty())
                                        selectFragment(listnotes.get(0));
                                    break;
                                case "Venue":
                                    if (!listvenue.isEmpty())
                                        selectFragment(listvenue.get(0));
                                    break;
                                case "Custom Page1":
                                    if (!listcustom_page1s.isEmpty())
                                        selectFragment(listcustom_page1s.get(0));
                                    break;
                                case "Custom Page2":
                                    if (!listcustom_page2s.isEmpty())
                                        selectFragment(listcustom_page2s.get(0));
                                    break;
                                case "Custom Page3":
                                    if (!listcustom_page3s.isEmpty())
                                        selectFragment(listcustom_page3s.get(0));
                                    break;
                                case "Custom Page4":
                                    if (!listcustom_page4s.isEmpty())
                                        selectFragment(listcustom_page4s.get(0));
                                    break;
                                case "Custom Page5":
                                    if (!listcustom_page5s.isEmpty())
                                        selectFragment(listcustom_page5s.get(0));
                                    break;
                            }
                            isLoaded = true;
                        }
                    }
                }
                // The signed-out path ends by rebuilding the grid. A ShowDataTask still running is
                // cancelled first, so only one task binds the adapter.
                if (showDataTask != null) {
                    if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING))
                        showDataTask.cancel(true);
                    showDataTask=null;
                }
                showDataTask=new ShowDataTask();
                showDataTask.execute();
            }

            else
            {
                // Signed-in users go through ProceedFromNotificationTask, which handles page with
                // the wider, login-only set of targets and then starts ShowDataTask itself.
                Log.e("In Intent Options", "Logged in");
                if (proceedFromNotificationTask != null) {
                    if (proceedFromNotificationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                        proceedFromNotificationTask.cancel(true);
                    proceedFromNotificationTask=null;
                }
                proceedFromNotificationTask=new ProceedFromNotificationTask();
                proceedFromNotificationTask.execute();
                isLoaded = true;
            }
            // Hides this task's spinner. A ShowDataTask or ProceedFromNotificationTask started
            // above shows it again in its own onPreExecute.
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the grid with the event's icons that are both menu-visible ("active") and icon-visible
     * ("yes"), in sequence order. It shows "No Features available" when none qualify and then asks
     * the activity to set up its drawer.
     */
    private class ShowDataTask extends AsyncTask<Void,Void,Void> {
        List<EventIconsDB> icons;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {


            // Concatenating with "" turns a null id into "null", which gives an empty list and so
            // the no-features message.
            icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND menu_visibilty=? AND menu_icon_visibility=?", "" + id, "active","yes");
                // Collections.sort is stable, so icons with equal sequence keep the order the
                // database returned. Sequences 3, 1, 2 end up as 1, 2, 3.
                Collections.sort(icons, new SortListComparator());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            for (EventIconsDB db : icons){
                Log.e("EventIconsDB", "-"+db.name+"-"+db.description+"-"+db.eventId+"-"+db.sequence+"-"+db.page_title+"-"+db.main_icon_url+"-"+db.menu_icon_url+"-"+db.menuIconVisibility+"-"+db.menuVisibilty);
            }

            // With no icons, the grid is hidden and the message takes its place. The previous
            // adapter, if any, stays attached to the hidden grid.
            if (icons.isEmpty()) {
                default_text.setVisibility(View.VISIBLE);
                optionsGrid.setVisibility(View.GONE);
                default_text.setText("No Features available");
            } else {
                // A new adapter replaces the old one on every run. The tap handler reads from
                // whichever adapter was set last, so positions always match the icons on screen.
                adapter = new BCCMOptionsAdapter(getActivity(), icons,t.content_font_color);
                Log.e("Icons Size::", "" + icons.size());
                optionsGrid.setAdapter(adapter);
                optionsGrid.setVisibility(View.VISIBLE);

            }
            ((BCCMEventActivity) getActivity()).setDrawer();
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Signed-in counterpart of the notification handling in ConfigurationTask, with more targets:
     * chat, polls, feedback, quizzes, e-kits, Q&A, invitees, QR code, profile and others.
     * doInBackground loads the icon and any record named by actionable_id; onPostExecute navigates
     * and then starts ShowDataTask.
     */
    private class ProceedFromNotificationTask extends AsyncTask<Void, Void, Void> {

        List<EventIconsDB> listagendas = null;
        List<EventIconsDB> listspeakers;
        List<EventIconsDB> listfeedbacks;
        List<EventIconsDB> listinvitee;
        List<EventIconsDB> listsponsors;
        List<EventIconsDB> listexhibitors;
        List<EventIconsDB> listpolls;
        List<EventIconsDB> listfavourites = null;
        List<EventIconsDB> listquizzes;
        List<EventIconsDB> listqna;
        List<EventIconsDB> listmy_profile;
        List<EventIconsDB> listleaderboard;
        List<EventIconsDB> listfaqs;
        List<EventIconsDB> listabouts;
        List<EventIconsDB> listconversations;
        List<EventIconsDB> liste_kits;
        List<EventIconsDB> listawards;
        List<EventIconsDB> listcontacts;
        List<EventIconsDB> listgalleries;
        List<EventIconsDB> listnotes;
        List<EventIconsDB> listvenue;
        List<EventIconsDB> listcustom_page1s;
        List<EventIconsDB> listcustom_page2s;
        List<EventIconsDB> listcustom_page3s;
        List<EventIconsDB> listcustom_page4s;
        List<EventIconsDB> listcustom_page5s;
        List<EventIconsDB> listqr = null;
        List<EventIconsDB> listall_events;
        List<EventIconsDB> listMyTravel;

        AgendasDB data;
        List<AgendasDB> agendasDBs;
        List<SpeakerDB> speakerDBs;
        List<EKitDB> eKitDBs;

        List<PollDB> pollDBs;
        List<UserPollDB> userPollDBList;
        List<FeedbackFormDB> feedbackFormDBs;
        List<FeedbackFormUpdateDB> feedbackFormUpdateDBList;
        List<FeedbacksDB> listFeedbacks;
        List<UserFeedbacksDB> userFeedbacksDBList;
        List<QuizessDB> quizessDBs;
        List<UserQuizDB> userQuizDBList;

        FeedbackFormDB Fitem;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // An empty page string does nothing, just like null. An empty string is what
            // onPostExecute writes back into the intent once a target has been handled.
            if(page!=null&&!page.isEmpty()&&!isAdded) {
            switch (page) {
                case "Agenda":
                    listagendas = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "agendas", event_id, "active", "active");
                    if (!listagendas.isEmpty() && !actionable_id.isEmpty()) {
                        agendasDBs = AgendasDB.find(AgendasDB.class, "agenda_id=?", actionable_id);
                        if (!agendasDBs.isEmpty()) {
                            data = agendasDBs.get(0);
                        }
                    }
                    break;

                case "all_events":
                    listall_events = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "all_events", event_id, "active", "active");
                    break;
                case "Speaker":
                    listspeakers = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "speakers", event_id, "active", "active");
                    if (!listspeakers.isEmpty() && !actionable_id.isEmpty()) {
                        speakerDBs = SpeakerDB.find(SpeakerDB.class, "speaker_id=?", actionable_id);
                    }
                    break;
                case "QR code":
                    listqr = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "qr_code", event_id, "active", "active");
                    break;
                case "Invitee":
                    listinvitee = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "invitees", event_id, "active", "active");
                    break;
                case "Sponsor":
                    listsponsors = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "sponsors", event_id, "active", "active");
                    break;
                case "Exhibitor":
                    listexhibitors = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "exhibitors", event_id, "active", "active");
                    break;
                case "Poll":
                    listpolls = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "polls", event_id, "active", "active");
                    // A vote only counts if it matches both this poll id and the current user id.
                    // An empty userPollDBList means the user has not voted yet.
                    if (!listpolls.isEmpty() && !actionable_id.isEmpty()) {
                        pollDBs = PollDB.find(PollDB.class, "poll_id=?", actionable_id);
                        if (!pollDBs.isEmpty()) {
                            Select query = Select.from(UserPollDB.class)
                                    .where(Condition.prop("poll_id").eq(actionable_id),
                                            Condition.prop("user_id").eq(sessionManager.getUserId()));
                            userPollDBList = query.list();
                        }

                    }
                    break;
                case "Feedback":
                        listfeedbacks = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "feedbacks", event_id, "active", "active");
                        if (!listfeedbacks.isEmpty()) {
                            // The form must be active, belong to this event and have form_id equal
                            // to actionable_id. With an empty actionable_id no form matches, but
                            // the feedback list opens anyway because onPostExecute checks the
                            // empty id first.
                            feedbackFormDBs = FeedbackFormDB.find(FeedbackFormDB.class, "event_id=? AND status=? AND form_id=?", "" + event_id, "active", actionable_id);
                            if (!feedbackFormDBs.isEmpty()) {
                                Fitem = feedbackFormDBs.get(0);
                                Select query = Select.from(UserFeedbacksDB.class)
                                    .where(Condition.prop("event_id").eq(event_id),
                                            Condition.prop("user_id").eq(sessionManager.getUserId()),
                                            Condition.prop("form_id").eq(Fitem.formId)
                                            );
                                userFeedbacksDBList = query.list();
                                // After a submission, the task checks whether the form has an
                                // update record. If so, it collects this event's feedback rows for
                                // the form created after that update time, which onPostExecute
                                // uses to choose between the form and the received screen.
                                if (userFeedbacksDBList.size() > 0) {
                                    feedbackFormUpdateDBList = FeedbackFormUpdateDB.find(FeedbackFormUpdateDB.class, "form_id=?", Fitem.formId);
                                    if(feedbackFormUpdateDBList.size()>0) {
                                        listFeedbacks = FeedbacksDB.find(FeedbacksDB.class, "event_id=? AND form_id=? AND create_time > ?",
                                                "" + event_id, Fitem.formId, "" + feedbackFormUpdateDBList.get(0).updateTime);
                                        Log.e("Size of new Feedback", "--" + listFeedbacks + "--");
                                    }
                                }
                            }
                        }

                    break;
                case "My Favorite":
                    listfavourites = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "favourites", event_id, "active", "active");
                    Log.e("In notfcn redirect", "favourites");
                    break;
                case "My Travel":
                    listMyTravel = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "my_travels", event_id, "active", "active");
                    break;

                case "Quiz":
                    listquizzes = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "quizzes", event_id, "active", "active");

                    if (!listquizzes.isEmpty() && !actionable_id.isEmpty()) {
                        // The quiz question is found by q_id and the user's answer by quiz_id and
                        // user_id. Whether an answer row exists decides between the detail and the
                        // answer screens.
                        quizessDBs = QuizessDB.find(QuizessDB.class,"q_id=?",actionable_id);
                        if(!quizessDBs.isEmpty())
                            userQuizDBList = UserQuizDB.find(UserQuizDB.class,"quiz_id=? AND user_id=?",actionable_id,sessionManager.getUserId());
                    }
                    break;
                case "Q&A":
                    listqna = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "qnas", event_id, "active", "active");
                    break;

                case "Profile":
                    listmy_profile = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "my_profile", event_id, "active", "active");
                    break;

                case "Leaderboard":
                    listleaderboard = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "leaderboard", event_id, "active", "active");
                    break;
                case "FAQ": {
                    listfaqs = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "faqs", event_id, "active", "active");
                    break;
                }
                case "About": {
                    listabouts = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "abouts", event_id, "active", "active");
                    break;
                }
                case "Conversation": {
                    listconversations = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "conversations", event_id, "active", "active");
                    break;
                }


                case "E-Kit":
                    liste_kits = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "e_kits", event_id, "active", "active");
                    if (!liste_kits.isEmpty() && !actionable_id.isEmpty()) {
                        // The e-kit record found here supplies the attachment fields for
                        // EkitWebviewDetail.
                        eKitDBs = EKitDB.find(EKitDB.class, "ekit_id=?", actionable_id);
                    }
                    break;

                case "Award":
                    listawards = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "awards", event_id, "active", "active");
                    break;


                case "Contact":
                    listcontacts = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "contacts", event_id, "active", "active");
                    break;

                case "Gallery":
                    listgalleries = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "galleries", event_id, "active", "active");
                    break;

                case "Note":
                    listnotes = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "notes", event_id, "active", "active");
                    break;

                case "Venue":
                    listvenue = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "venue", event_id, "active", "active");
                    break;

                case "Custom Page1":
                    listcustom_page1s = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "custom_page1s", event_id, "active", "active");
                    break;

                case "Custom Page2":
                    listcustom_page2s = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "custom_page2s", event_id, "active", "active");
                    break;

                case "Custom Page3":
                    listcustom_page3s = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "custom_page3s", event_id, "active", "active");
                    break;

                case "Custom Page4":
                    listcustom_page4s = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "custom_page4s", event_id, "active", "active");
                    break;

                case "Custom Page5":
                    listcustom_page5s = EventIconsDB.find(EventIconsDB.class, "name=? AND event_id=? AND status=? AND menu_visibilty=?", "custom_page5s", event_id, "active", "active");
                    break;
            }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Skips everything once the target has been handled or when there is none. The spinner
            // is still hidden and the grid still rebuilt below.
            if (page != null && !page.isEmpty() && !isAdded) {

                // Writes "" into the activity intent's page extra, so a view rebuilt from this
                // intent does not open the target again. isAdded guards the current instance.
                intent.putExtra("page", "");
                Log.e("In Intent Options", "--" + page + "--");
                Log.e("In Intent Options", "" + event_id);
                if(actionable_id!=null)
                Log.e("In Intent actionable_id", "" + actionable_id);
                else
                    Log.e("In Intent actionable_id", "null");
                Bundle bundle = new Bundle();
                isAdded = true;
                switch (page) {
                    // Chat needs no preloaded data. ChatFragment gets the sender_id extra as
                    // "user_id", and member_ids is read only for logging. The try block keeps a
                    // failure in reading the extras from stopping the navigation.
                    case "chat":

                        Fragment fragment73 = new ChatFragment();
                        try {
                            String sender_id = intent.getStringExtra("sender_id");
                            Log.e("In Intent Options", "" + sender_id);
                            bundle.putString("user_id", sender_id);
                            String member_ids = intent.getStringExtra("member_ids");
                            Log.e("In Intent Options", "" + member_ids);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fragment73.setArguments(bundle);
                        FragmentManager fragmentManager73 = getActivity().getFragmentManager();
                        FragmentTransaction transaction73 = fragmentManager73.beginTransaction();
                        transaction73.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                        transaction73.replace(R.id.fragmentLayout, fragment73).addToBackStack("BCCMAttendees").commit();
                        ((BCCMEventActivity) getActivity()).gotoBack = false;

                        break;

                    case "Agenda":
                        if (!listagendas.isEmpty()) {
                            if (actionable_id.isEmpty()) {
                                selectFragment(listagendas.get(0));
                            } else {
                                if (agendasDBs.isEmpty()) {
                                    Toast.makeText(getActivity(), "This Agenda is not available.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Bundle args = new Bundle();
                                    args.putString("ratingStatus", data.rating_status);
                                    args.putString("title", listagendas.get(0).page_title);
                                    args.putString("Id", "" + data.agendaId);
                                    gotoFragment(new AgendaDetailsFragmentNew(), args);
                                }
                            }
                        }
                        break;

                    case "all_events":
                        if (!listall_events.isEmpty())
                            selectFragment(listall_events.get(0));
                        break;

                    case "Speaker":
                        if (!listspeakers.isEmpty()) {
                            if (actionable_id.isEmpty()) {
                                selectFragment(listspeakers.get(0));
                            } else {
                                if (speakerDBs.isEmpty()) {
                                    Toast.makeText(getActivity(), "This Speaker is not available.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Bundle bundleSpeaker = new Bundle();
                                    bundleSpeaker.putString("Id",""+speakerDBs.get(0).speakerId);
                                    Fragment fragment = new SpeakersProfileFragment();

                                    fragment.setArguments(bundleSpeaker);
                                    gotoFragment(new SpeakersProfileFragment(), bundleSpeaker);
                                }
                            }
                        }
                        break;

                    case "QR code": {
                        if (!listqr.isEmpty())
                            selectFragment(listqr.get(0));
                        break;
                    }
                    // Invitees open AttendeesBCCMFragment with their own bundle, titled "Invitees"
                    // and without "from", instead of going through selectFragment.
                    case "Invitee": {
                        if (!listinvitee.isEmpty()) {
                            Bundle bundlex = new Bundle();
                            bundlex.putString("title", "Invitees");
                            ((BCCMEventActivity) getActivity()).gotoBack = false;
                            Fragment fragment55 = new AttendeesBCCMFragment();
                            fragment55.setArguments(bundlex);
                            FragmentManager fragmentManager55 = getActivity().getFragmentManager();
                            FragmentTransaction transaction55 = fragmentManager55.beginTransaction();
                            transaction55.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                            transaction55.replace(R.id.fragmentLayout, fragment55).addToBackStack("BCCMAttendees").commit();
                        }
                        break;
                    }
                    case "Sponsor": {
                        if (!listsponsors.isEmpty())
                            selectFragment(listsponsors.get(0));
                        break;
                    }
                    case "Exhibitor": {
                        if (!listexhibitors.isEmpty())
                            selectFragment(listexhibitors.get(0));
                        break;
                    }

                    // Poll routing has four outcomes: no id opens the poll list; an unknown id
                    // shows a toast; an id the user has not voted on opens
                    // BCCMPollsVotingFragment; a poll already answered opens PollsDetail with the
                    // stored answer and alreadyAnswered set to true.
                    case "Poll": {

                        if (!listpolls.isEmpty()) {
                            if (actionable_id.isEmpty()) {
                                selectFragment(listpolls.get(0));
                            } else {
                                if (pollDBs.isEmpty()) {
                                    Toast.makeText(getActivity(), "This Poll is not available.", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (userPollDBList.isEmpty()) {
                                        Bundle bundlec = new Bundle();
                                        bundlec.putString("Id", "" + actionable_id);
                                        bundlec.putString("title", listpolls.get(0).page_title);
                                        gotoFragment(new BCCMPollsVotingFragment(), bundlec);
                                    } else {
                                        Bundle bundlec = new Bundle();
                                        bundlec.putString("Id", "" + actionable_id);
                                        bundlec.putString("title", listpolls.get(0).page_title);
                                        bundlec.putString("answer", userPollDBList.get(0).answer);
                                        bundlec.putBoolean("alreadyAnswered", true);
                                        gotoFragment(new PollsDetail(), bundlec);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Feedback routing: a form the user has not submitted opens through
                    // proceedToFeedback. A submitted form with no update record opens the received
                    // screen. With an update record, feedback rows created after the update open
                    // the form again, and none open the received screen. For example, a submitted
                    // form with an update record and no later rows shows the received screen.
                    case "Feedback":
                        if (!listfeedbacks.isEmpty()) {
                            if (actionable_id.isEmpty()) {
                                Log.e("FEED--", "1234");
                                selectFragment(listfeedbacks.get(0));
                            } else {
                                if (feedbackFormDBs.isEmpty()) {
                                    Toast.makeText(getActivity(), "This Feedback is not available.", Toast.LENGTH_SHORT).show();
                                } else {
                                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                                    if (userFeedbacksDBList.size() > 0) {
                                        if (feedbackFormUpdateDBList.size() > 0) {
                                            if (listFeedbacks.size() > 0) {
                                                FeedbackListScreen.proceedToFeedback(Fitem, fragmentManager, event_id);
                                                ((BCCMEventActivity) getActivity()).gotoBack = false;
                                            } else {
                                                Log.e("FEED--", "In listfeedbacks.size " + listFeedbacks.size());
                                                ((BCCMEventActivity) getActivity()).gotoBack = false;
                                                Bundle bundle_ = new Bundle();
                                                bundle_.putString("eventId", event_id);
                                                bundle_.putString("themeId", theme_id);
                                                bundle_.putString("title", Fitem.title);
                                                bundle_.putBoolean("isAlreadyAnswered", true);
                                                bundle_.putBoolean("isHomePage", false);
                                                bundle.putString("submission_msg", "" + Fitem.submissionMsg);
                                                FeedbackListScreen.goToFeedbackReceivedFragment(bundle_, fragmentManager);
                                            }

                                        } else {
                                            ((BCCMEventActivity) getActivity()).gotoBack = false;
                                            Bundle bundle_ = new Bundle();
                                            bundle_.putString("eventId", event_id);
                                            bundle_.putString("themeId", theme_id);
                                            bundle_.putString("title", Fitem.title);
                                            bundle_.putBoolean("isAlreadyAnswered", true);
                                            bundle_.putBoolean("isHomePage", false);
                                            bundle.putString("submission_msg", "" + Fitem.submissionMsg);
                                            FeedbackListScreen.goToFeedbackReceivedFragment(bundle_, fragmentManager);
                                        }

                                    } else {
                                        ((BCCMEventActivity) getActivity()).gotoBack = false;
                                        FeedbackListScreen.proceedToFeedback(Fitem, fragmentManager, event_id);
                                    }
                                }
                            }
                        }
                        break;

                    case "My Favorite":
                        if (!listfavourites.isEmpty())
                            selectFragment(listfavourites.get(0));
                        break;

                    case "My Travel":
                        if (!listMyTravel.isEmpty())
                            selectFragment(listMyTravel.get(0));
                        break;

                    // Quiz routing: an answered question opens QuizDetail with the question and
                    // the user's answer; an unanswered one opens BCCMUserQuizAnswerFragment with
                    // just the question. No id opens the quiz list, and an unknown id shows a
                    // toast.
                    case "Quiz": {

                        if (!listquizzes.isEmpty()) {
                            if (actionable_id.isEmpty()) {
                                selectFragment(listquizzes.get(0));
                            } else {
                                if (quizessDBs.isEmpty()) {
                                    Toast.makeText(getActivity(), "This Quiz is not available.", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (userQuizDBList.size() > 0) {
                                        // Question answered already
                                        Bundle bundleq = new Bundle();
                                        bundleq.putString("Id", "" + actionable_id);
                                        bundleq.putString("title", listquizzes.get(0).page_title);
                                        bundleq.putString("question", "" + quizessDBs.get(0).question);
                                        bundleq.putString("answer", userQuizDBList.get(0).answer);

                                        gotoFragment(new QuizDetail(), bundleq);

                                    } else {
                                        // Question not answered yet
                                        Bundle bundleq = new Bundle();
                                        bundleq.putString("Id", "" + actionable_id);
                                        bundleq.putString("title", listquizzes.get(0).page_title);
                                        bundleq.putString("question", "" + quizessDBs.get(0).question);
                                        gotoFragment(new BCCMUserQuizAnswerFragment(), bundleq);
                                    }
                                }
                            }
                        }
                        break;
                    }

                    case "Q&A":
                        if (!listqna.isEmpty())
                            selectFragment(listqna.get(0));
                        break;

                    case "Profile":
                        if (!listmy_profile.isEmpty())
                            selectFragment(listmy_profile.get(0));
                        break;

                    case "Leaderboard":
                        if (!listleaderboard.isEmpty())
                            selectFragment(listleaderboard.get(0));
                        break;

                    case "FAQ": {
                        if (!listfaqs.isEmpty())
                            selectFragment(listfaqs.get(0));
                        break;
                    }
                    case "About": {
                        if (!listabouts.isEmpty())
                            selectFragment(listabouts.get(0));
                        break;
                    }

                    case "Conversation": {
                        if (!listconversations.isEmpty())
                            selectFragment(listconversations.get(0));
                        break;
                    }

                    // A found e-kit opens EkitWebviewDetail with its attachment url under the key
                    // "attah_url", plus id, name, attachment type and the icon's title. No id
                    // opens the e-kit list.
                    case "E-Kit":
                        if (!liste_kits.isEmpty()) {
                            if (actionable_id.isEmpty()) {
                                selectFragment(liste_kits.get(0));
                            } else {
                                if (eKitDBs.isEmpty()) {
                                    Toast.makeText(getActivity(), "This E-Kit is not available.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Bundle ekitBundle = new Bundle();
                                    String attachmentUrl = eKitDBs.get(0).attachment_url;
                                    ekitBundle.putString("attah_url", attachmentUrl);
                                    ekitBundle.putString("id", eKitDBs.get(0).ekitId);
                                    ekitBundle.putString("name", eKitDBs.get(0).name);
                                    ekitBundle.putString("attachment_type", eKitDBs.get(0).attachment_type);
                                    ekitBundle.putString("title", liste_kits.get(0).page_title);
                                    gotoFragment(new EkitWebviewDetail(), ekitBundle);
                                }
                            }
                        }
                        break;

                    case "Award":
                        if (!listawards.isEmpty())
                            selectFragment(listawards.get(0));
                        break;

                    case "Contact":
                        if (!listcontacts.isEmpty())
                            selectFragment(listcontacts.get(0));
                        break;

                    case "Gallery":
                        if (!listgalleries.isEmpty())
                            selectFragment(listgalleries.get(0));
                        break;

                    case "Note":
                        if (!listnotes.isEmpty())
                            selectFragment(listnotes.get(0));
                        break;

                    case "Venue":
                        if (!listvenue.isEmpty())
                            selectFragment(listvenue.get(0));
                        break;

                    case "Custom Page1":
                        if (!listcustom_page1s.isEmpty())
                            selectFragment(listcustom_page1s.get(0));
                        break;

                    case "Custom Page2":
                        if (!listcustom_page2s.isEmpty())
                            selectFragment(listcustom_page2s.get(0));
                        break;

                    case "Custom Page3":
                        if (!listcustom_page3s.isEmpty())
                            selectFragment(listcustom_page3s.get(0));
                        break;

                    case "Custom Page4":
                        if (!listcustom_page4s.isEmpty())
                            selectFragment(listcustom_page4s.get(0));
                        break;

                    case "Custom Page5":
                        if (!listcustom_page5s.isEmpty())
                            selectFragment(listcustom_page5s.get(0));
                        break;
                }
            }
            // The grid is rebuilt after any navigation, so it is ready when Back pops the pushed
            // screen.
            progressDBLoad.setVisibility(View.GONE);

            if (showDataTask != null){
                if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING))
                    showDataTask.cancel(true);
                showDataTask=null;
            }
            showDataTask=new ShowDataTask();
            showDataTask.execute();
        }
    }

    /**
     * Orders icons by their sequence field, ascending. It is static, so it holds no reference to
     * the fragment and can be used from the background thread. Comparing 2 with 5 returns -1, 5
     * with 2 returns 1, and equal values return 0.
     */
    public static class SortListComparator implements Comparator<EventIconsDB> {
        // Sort by sequence
        @Override
        public int compare(EventIconsDB c1, EventIconsDB c2) {
            // Only the signs -1, 0 and 1 are returned. Comparing instead of subtracting avoids any
            // overflow for sequence values far apart.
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
