/*
 * Lists the locally stored events in three grids (ongoing, past and upcoming), styles them from
 * the stored theme, and opens the event the user taps. onCreateView binds the views, logs a
 * page-view analytic and starts ConfigAndGetListTask, which loads every event in the background
 * and then starts FetchEventInfoTask to query each category and fill the adapters. A tap goes
 * through callFetch. Online, startSync restarts RegistrationIntentService, and MyReceiver follows
 * its progress broadcasts until "HI_APP" calls proceed. Offline, the event opens straight away
 * only if a PreviousTimeDB row exists for it. The shared isCalled flag blocks further taps while a
 * sync runs and decides whether the receiver acts on a broadcast.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.Adapter.EventAdapter;
import com.quarafen.C4IOconclave.Adapter.OnGoingEventAdapter;
import com.quarafen.C4IOconclave.Adapter.PastEventAdapter;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.RegistrationIntentService;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.PreviousTimeDB;
import com.quarafen.C4IOconclave.DataBase.RegistrationDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Login.LoginActivity;
import com.quarafen.C4IOconclave.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit.RestAdapter;

public class SelectAllEventFragment extends Fragment {


    /**
     * Sorts events by start_event_time, earliest first. The quoted 'Z' is matched as plain text,
     * so times are read in the device's zone. If either string fails to parse, the pair compares
     * as equal (0), and such events keep no defined place in the order.
     */
    static class SortListComparator1 implements Comparator<EventsDB> {

        @Override
        public int compare(EventsDB c1, EventsDB c2) {
            String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Calendar cal = Calendar.getInstance();
            format.setTimeZone(cal.getTimeZone());

            Date date1 = null;
            Date date2 = null;
            try {
                date1 = format.parse(c1.start_event_time);
                date2 = format.parse(c2.start_event_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A null date here means the parse above threw, so the pair is treated as a tie rather
            // than ordered.
            if (date1 != null && date2 != null)
                return (date1.compareTo(date2));
            else
                return 0;
        }
    }

    /**
     * Sorts events by end_event_time, latest first. The parse rules match SortListComparator1, and
     * an unparseable time again gives a tie.
     */
    static class SortListComparator implements Comparator<EventsDB> {

        @Override
        public int compare(EventsDB c1, EventsDB c2) {
            String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Calendar cal = Calendar.getInstance();
            format.setTimeZone(cal.getTimeZone());

            Date date1 = null;
            Date date2 = null;
            try {
                date1 = format.parse(c1.end_event_time);
                date2 = format.parse(c2.end_event_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The operands are swapped, so the order is descending: an event that ended later
            // sorts before one that ended earlier.
            if (date1 != null && date2 != null)
                return (date2.compareTo(date1));
            else
                return 0;
        }
    }

    /**
     * The number of "STATUS" broadcasts that counts as a full sync. Each one adds one step of this
     * total to the percentage shown.
     */
    private final int TOTAL_TASKS_COUNT = 41;
    FetchEventInfoTask fetchEventInfoTaskObj;
    ConfigAndGetListTask configAndGetListTaskObj;
    private SyncCompleteReceiver syncCompleteReceiver;
    ProgressBarCircle progress;
    List<EventsDB> listOfEvents;
    EventAdapter onGoingAdapter;
    PastEventAdapter pastAdapter;
    OnGoingEventAdapter upcomingAdapter;
    SimpleDraweeView bg;
    Handler handler;
    View v;
    TextView default_text, upcoming_text, past_text, ongoing_text;
    ImageView logout, iv;
    /**
     * Index 0 is ongoing, 1 is past and 2 is upcoming. FetchEventInfoTask.onPostExecute sets them
     * before the delayed runnable reads them to reveal each section.
     */
    Boolean[] visibilityView = new Boolean[3];
    RestAdapter restAdapter;
    String splash, logo;

    EventsDB eventsDB;
    String event_id;
    /**
     * Set in startSync and cleared by MyReceiver on "HI_APP" or an error broadcast. While it is
     * true, grid taps are ignored and the receiver treats broadcasts as belonging to the running
     * sync.
     */
    boolean isCalled = false;
    /**
     * Counts the "STATUS" broadcasts of the current sync. startSync and the error path reset it to
     * 0.
     */
    int count = 0;
    TextView percent;
    RelativeLayout progrees_lay;
    ImageView logo_image;
    RelativeLayout ongoing_lay, pastLay, upcomingLay;
    SessionManager sessionManager;
    GridView eventGrid;
    Button homeButton;
    String status, theme_id;
    ScrollView scrollView;

    /**
     * Cancelling with interrupt means onPostExecute will not run, so neither task writes to the
     * views after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            handler = null;
        }

        if (configAndGetListTaskObj != null && configAndGetListTaskObj.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configAndGetListTaskObj.cancel(true);
            configAndGetListTaskObj = null;
        }


        if (fetchEventInfoTaskObj != null && fetchEventInfoTaskObj.getStatus().equals(AsyncTask.Status.RUNNING)) {
            fetchEventInfoTaskObj.cancel(true);
            fetchEventInfoTaskObj = null;
        }

    }

    IntentFilter intentFilter;
    MyReceiver myReceiver;
    GridView listViewPast, listViewUpcoming;
    boolean isHomePage;
    ThemesDB themes;
    InternetConnectionDetector icd;
    private static final String ACTION_REFRESH = "refresh";


    /**
     * Builds the screen, wires the listeners and starts the first list load. This needs the host
     * intent to carry "EventsDB Id" and "Theme Id" that match stored rows, because both lookups
     * below call get(0) and throw on an empty result.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Check", "SelectAllEventActivity");
        askForStoragePermission();
        v = inflater.inflate(R.layout.fragment_all_event, container, false);


        eventGrid = (GridView) v.findViewById(R.id.listView);

        listViewPast = (GridView) v.findViewById(R.id.listViewPast);
        listViewUpcoming = (GridView) v.findViewById(R.id.listViewUpcoming);
        icd = new InternetConnectionDetector(getActivity());
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        logo_image = (ImageView) v.findViewById(R.id.logo);
        progrees_lay = (RelativeLayout) v.findViewById(R.id.progree_lay);
        default_text = (TextView) v.findViewById(R.id.default_text);
        upcoming_text = (TextView) v.findViewById(R.id.upcoming_text);
        past_text = (TextView) v.findViewById(R.id.past_text);
        ongoing_text = (TextView) v.findViewById(R.id.ongoing_text);
        ongoing_lay = (RelativeLayout) v.findViewById(R.id.ongoing_lay);
        pastLay = (RelativeLayout) v.findViewById(R.id.pastLay);
        upcomingLay = (RelativeLayout) v.findViewById(R.id.upcomingLay);

        iv = (ImageView) v.findViewById(R.id.loginbg);
        scrollView = (ScrollView) v.findViewById(R.id.scroll);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        progrees_lay.setVisibility(View.GONE);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        percent = (TextView) v.findViewById(R.id.percent);

        // The refresh icon belongs to the host activity's layout, not to this fragment's view, so
        // the lookup goes through getActivity().
        ImageView refresh = (ImageView) getActivity().findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Online, a confirm dialog guards the refresh. Yes swaps HardRefreshFragment into
                // fragmentLayout under the back-stack name "select_all_event", so Back returns
                // here. Offline, only the no-internet warning is shown.
                if (icd.isConnectingToInternet()) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Please note")
                            .setContentText("Please note this will re-load the app data")
                            .setCancelText("No")
                            .setConfirmText("Yes")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    sweetAlertDialog.cancel();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    sweetAlertDialog.cancel();
                                    Fragment fragment = new HardRefreshFragment();
                                    Bundle bundle = new Bundle();
                                    // Tells HardRefreshFragment which screen launched it.
                                    bundle.putString("started_from", "selectalleventfragment");
                                    fragment.setArguments(bundle);
                                    FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                                    transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("select_all_event").commit();

                                }
                            })
                            .show();

                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();

                }
            }
        });
        sessionManager = new SessionManager(getActivity());
        // The id read from the host intent is used both for the analytic record and for loading
        // the current event at the eventsDB lookup below.
        event_id = getActivity().getIntent().getStringExtra("EventsDB Id");
        AnalyticDB analyticDB = new AnalyticDB("all_event", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();
        myReceiver = new MyReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("MY_ACTION");
        // An exception from registering is swallowed here, and onStart tries the registration
        // again.
        try {
            getActivity().registerReceiver(myReceiver, intentFilter);
        } catch (Exception e) {
        }

        // On every layout pass, a scroll to the top is posted, so the view stays at the top after
        // the grids fill in and change its height.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                });
            }
        });

        Bundle arguments = getArguments();
        // getArguments() returns null when no Bundle was set. The resulting exception is caught,
        // and the home button stays hidden.
        try {
            isHomePage = arguments.getBoolean("isHomePage");
        } catch (Exception e) {
            isHomePage = false;
        }
        if (isHomePage) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }

        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());
        // Takes the first theme whose theme_id equals the intent's "Theme Id". If no row matches,
        // get(0) throws.
        themes = (ThemesDB) ThemesDB.find(ThemesDB.class, "theme_id=?", getActivity().getIntent().getStringExtra("Theme Id")).get(0);

        // A non-empty skin_image names a file under the session path. An empty one falls back to
        // background_color, which must be a string Color.parseColor accepts, such as "#RRGGBB".
        if (!themes.skin_image.equals("")) {
            bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + themes.skin_image));
        } else {
            bg.setBackgroundColor(Color.parseColor(themes.background_color));
        }


        // Loads the host event into eventsDB. The grid taps later overwrite this field with the
        // tapped event, and proceed and showError set it back to null.
        eventsDB = (EventsDB) EventsDB.find(EventsDB.class, "p_id=?", getActivity().getIntent().getStringExtra("EventsDB Id")).get(0);

        // A non-empty inside_logo_url is a file under the session path. Otherwise a bundled
        // drawable is shown by its resource id. setDataForConfigAndList may later replace either
        // image.
        if (!eventsDB.inside_logo_url.equals("")) {


            CommonData.initUiv(getActivity())
                    .displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo_image, CommonData.noPlaceholder());

        } else {
            CommonData.initUiv(getActivity())
                    .displayImage("drawable://2131230886", logo_image, CommonData.noPlaceholder());
        }

        Log.e("Size of Table", "" + EventsDB.count(EventsDB.class, null, null));
        BCCMEventActivity.showOptionsScreen(logo_image, getFragmentManager());

        // Cancels any list load still running before starting a new one, so two loads never fill
        // the grids at once.
        if (configAndGetListTaskObj != null && configAndGetListTaskObj.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configAndGetListTaskObj.cancel(true);
            configAndGetListTaskObj = null;
        }

        configAndGetListTaskObj = new ConfigAndGetListTask();
        configAndGetListTaskObj.execute();

        // Each grid reads the tapped item from its own adapter. Each listener fires only after
        // FetchEventInfoTask has set that adapter, because a grid with no adapter shows no items
        // to tap.
        listViewPast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isCalled) {
                    eventsDB = (EventsDB) pastAdapter.getItem(position);
                    callFetch(eventsDB);
                }
            }
        });

        eventGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isCalled) {
                    eventsDB = (EventsDB) onGoingAdapter.getItem(position);
                    callFetch(eventsDB);
                }
            }
        });

        listViewUpcoming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isCalled) {
                    eventsDB = (EventsDB) upcomingAdapter.getItem(position);
                    callFetch(eventsDB);
                }
            }
        });


        return v;
    }

    /**
     * Casts the host to BCCMEventActivity, so this fragment must only run inside that activity.
     * initRefreshStuff is called once this view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ((BCCMEventActivity) getActivity()).initRefreshStuff();

    }

    /**
     * Decides whether the event may be opened. With no token and no key, it opens at once. A
     * logged-in user with a UserInfoDB row for the event has that user id stored and the event
     * opened. Otherwise the event opens only if it has highlights. If not, a popup is themed from
     * the event's theme: one asks the user to register when a mobile registration window is open
     * now, and one reports no access otherwise.
     */
    private void checkAndProceed(EventsDB eventsDB) {


        if (sessionManager.getAuthenticationToken().isEmpty() && sessionManager.getKEY().isEmpty()) {
            Log.e("Not Logged In", "Calling activity");
            callActivity(eventsDB, getActivity());
        } else {
            List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", "" + eventsDB.pId);
            if (dbs.size() > 0) {
                sessionManager.setUserId(dbs.get(0).userId);
                callActivity(eventsDB, getActivity());
            } else {
                if (checkHighlights("" + eventsDB.pId)) {
                    callActivity(eventsDB, getActivity());
                } else {
                    List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?",
                            eventsDB.theme_id);
                    Log.e("Theme Size::", "" + lis.size());
                    if (lis.size() > 0) {
                        Date currentDate = LoginActivity.getCurrentDate();
                        // Matches registration rows for this event that are enabled on the mobile
                        // app and whose start and end times, in epoch milliseconds, surround the
                        // current time.
                        List<RegistrationDB> rdbs = RegistrationDB.find(RegistrationDB.class, "event_id=? AND on_mobile_app=? AND start_time < ?  AND end_time > ?", "" + eventsDB.pId,
                                "yes", "" + currentDate.getTime(), "" + currentDate.getTime());
                        Log.e("checkRegistration:-", "" + rdbs.size());
                        if (rdbs.size() > 0) {
                            BCCMHilightFragment.showPopUp("Please Note", "We are sorry, you need to be registered for this event to access it's details. Please logout and use the Register Now feature to complete your event registration.", getActivity(), lis.get(0));
                        } else {

                            BCCMHilightFragment.showPopUp("Please Note", "We are sorry, you are not authorized to view this event details.", getActivity(), lis.get(0));

                        }
                    } else {
                        // With no theme row, no themed popup can be built, so a plain toast is
                        // shown instead.
                        Toast.makeText(getActivity(), "Theme not available for this event.", Toast.LENGTH_SHORT).show();
                    }


                }
            }
        }

    }


    /**
     * Online without a token and key, the sync always runs. With a login, it runs only if a
     * UserInfoDB row exists for the event; otherwise a toast reports no access. Offline, the event
     * can open only if a PreviousTimeDB row shows it was synced before. In that case the sync and
     * progress overlay are skipped, and checkAndProceed is called directly.
     */
    private void callFetch(EventsDB eventsDB) {
        if (icd.isConnectingToInternet()) {

            if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
                startSync();
            } else {
                List<UserInfoDB> users = UserInfoDB.find(UserInfoDB.class, "event_id=?", "" + eventsDB.pId);

                if (users.isEmpty()) {
                    Toast.makeText(getActivity(), "We are sorry, you are not authorized to view this event details.", Toast.LENGTH_SHORT).show();
                } else {
                    startSync();
                }
            }
        } else {
            List<PreviousTimeDB> previousTimeDBs = PreviousTimeDB.find(PreviousTimeDB.class, "event_id=?", "" + eventsDB.pId);

            if (previousTimeDBs.isEmpty()) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getResources().getString(R.string.no_internet_connection))
                        .setContentText(getResources().getString(R.string.internet_message))
                        .show();
            } else {

                sessionManager.setEVENTID("" + eventsDB.pId);
                checkAndProceed(eventsDB);
            }


        }

    }

    /**
     * Starts a sync for the event held in the eventsDB field. Callers must assign that field
     * first, as the grid listeners do. This sets isCalled, shows the progress overlay at 0% and
     * saves the event id and "Called" status in the session, then restarts
     * RegistrationIntentService.
     */
    public void startSync() {

        Log.e("Time", "Will call fetch timer");

        FetchStatusBroadcastReceiver fetchAlarm = new FetchStatusBroadcastReceiver();
        if (fetchAlarm != null) {
            Log.e("Time", "Calling Fetch timer ");
            fetchAlarm.SetAlarm(getActivity(), false);
        }


        isCalled = true;
        progrees_lay.setVisibility(View.VISIBLE);
        sessionManager.setEVENTID("" + eventsDB.pId);
        sessionManager.setSTATUS("Called");
        // The service is stopped and then started again, after the new event id is saved in the
        // session, with is_refresh_started set to false.
        getActivity().stopService(new Intent(getActivity(), RegistrationIntentService.class));
        Intent mServiceIntent = new Intent(getActivity(), RegistrationIntentService.class);
        mServiceIntent.putExtra("is_refresh_started", false);
        getActivity().startService(mServiceIntent);

        count = 0;
        percent.setText("0%");
        percent.setTextColor(Color.WHITE);
        percent.setVisibility(View.VISIBLE);
    }

    /**
     * Method to set the total progress count
     */
    private void setTotalProgress() {
        count++;
        int progressCount = ((count * 100) / TOTAL_TASKS_COUNT);

        Log.e("Totalprogress", " progressCount SelectAll event fragment" + progressCount);
        Log.e("DATAPASSED:: ", " in function only count is ----> " + count);

        Log.e("DATAPASSED:: ", " in function pcount is -----> " + progressCount);

        if (progressCount < 100) {
            percent.setText(progressCount + "%");
            Log.e("@@Count", "" + progressCount);
        } else {
            percent.setText("99%");
            Log.e("@@Count", "99");
        }

    }


    /**
     * checkAndProceed must run before eventsDB is cleared, because it reads the event to choose
     * the next screen.
     */
    private void proceed() {

        checkAndProceed(eventsDB);
        progrees_lay.setVisibility(View.GONE);
        eventsDB = null;

    }

    /**
     * Hides the overlay and shows the status text from the last broadcast. That text can be null
     * if the broadcast carried no "Status" extra.
     */
    private void showError() {
        progrees_lay.setVisibility(View.GONE);
        eventsDB = null;

        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Error")
                .setContentText(status)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();

    }


    /**
     * Reads the extras keyed by "DATAPASSED" and "Status", each with the app name appended.
     * "HI_APP" ends a running sync with proceed. "STATUS" adds one progress step. Any other
     * non-null value stops the service, resets the counter and shows the error. A null value is
     * ignored, but the status field is still overwritten.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = intent;

            String str = i.getStringExtra("DATAPASSED" + getResources().getString(R.string.app_name));
            status = i.getStringExtra("Status" + getResources().getString(R.string.app_name));
            Log.e("DATAPASSED:: ", "In Fetch--" + str);
            if (str != null) {
                if (str.equals("HI_APP")) {
                    // The isCalled check makes proceed run only once per sync, even if "HI_APP" is
                    // broadcast again, and only for a sync started from this screen.
                    if (isCalled) {
                        proceed();
                        isCalled = false;
                    }
                } else if (str.equals("STATUS")) {
                    Log.e("IN STATUS--", "YES");
                    setTotalProgress();
                } else {
                    if (isCalled) {
                        getActivity().stopService(new Intent(getActivity(), RegistrationIntentService.class));
                        count = 0;
                        showError();
                        isCalled = false;
                    }
                }
            }
        }
    }


    /**
     * True when the event has at least one EventIconsDB row named "event_highlights". Both this
     * method and callActivity use that rule to choose the screen.
     */
    public static boolean checkHighlights(String pId) {
        List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?",
                "" + pId, "event_highlights");
        Log.e("SelectEvent frag::", "hilights size--" + icons.size());

        return (icons.size() > 0);

    }


    /**
     * Opens HighlightActivity when the event has highlight icons and BCCMEventActivity otherwise.
     * It passes the event and theme ids as the extras this fragment reads in onCreateView, then
     * finishes the calling activity so Back does not return to it.
     */
    public static void callActivity(EventsDB eventsDB, Activity activity) {

        List<EventIconsDB> events = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?",
                "" + eventsDB.pId, "event_highlights");

        Intent i = null;
        if (events.size() == 0) {
            i = new Intent(activity, BCCMEventActivity.class);
        } else {
            i = new Intent(activity, HighlightActivity.class);
        }
        Log.e("Hilight frag::", "hilights size--" + events.size());
        Log.e("Extra", "" + eventsDB.status);
        i.putExtra("EventsDB Id", "" + eventsDB.pId);
        i.putExtra("Theme Id", "" + eventsDB.theme_id);
        i.putExtra("Theme Id", "" + eventsDB.theme_id);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * Uses the same routing as callActivity, but adds "GotoAllEvent" set to true and leaves the
     * calling activity running beneath the new one.
     */
    public static void callEventActivity(EventsDB eventsDB, Activity activity) {

        List<EventIconsDB> events = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?",
                "" + eventsDB.pId, "event_highlights");

        Intent i = null;
        if (events.size() == 0) {
            i = new Intent(activity, BCCMEventActivity.class);
        } else {
            i = new Intent(activity, HighlightActivity.class);
        }
        Log.e("Hilight frag::", "hilights size--" + events.size());
        Log.e("Extra", "" + eventsDB.status);
        i.putExtra("EventsDB Id", "" + eventsDB.pId);
        i.putExtra("Theme Id", "" + eventsDB.theme_id);
        i.putExtra("GotoAllEvent", true);
        activity.startActivity(i);
    }

    /**
     * On receipt, hides the percent label, pops the whole back stack, clears the host's isLoaded
     * flag and asks the host to show its options. This also requires the host to be a
     * BCCMEventActivity.
     */
    private class SyncCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Refresh", "SyncCompleteReceiver");
            percent.setVisibility(View.GONE);

            try {
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack
                // entry. Failures are only logged.
                getActivity().getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                Log.e("Refresh", e.toString());
            }
            ((BCCMEventActivity) getActivity()).isLoaded = false;
            ((BCCMEventActivity) getActivity()).gotoOptions();
        }
    }

    /**
     * Queries the three categories off the main thread and leaves out events whose marketing_app
     * is "true". onPostExecute then sorts each list, sets its adapter and records which sections
     * have content.
     */
    private class FetchEventInfoTask extends AsyncTask<Void, Void, Void> {

        List<EventsDB> ongoingList = new ArrayList<>();
        List<EventsDB> pastList = new ArrayList<>();
        List<EventsDB> upcomingList = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {

            ongoingList = EventsDB.find(EventsDB.class, "event_category=? AND marketing_app!=?", "Ongoing", "true");

            upcomingList = EventsDB.find(EventsDB.class, "event_category=? AND marketing_app!=?", "Upcoming", "true");

            pastList = EventsDB.find(EventsDB.class, "event_category=? AND marketing_app!=?", "Past", "true");

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            Log.e("Ongoing Size", "" + ongoingList.size());
            if (ongoingList.size() > 0) {

                // Ongoing events are shown earliest start first. The status list has one true per
                // event, so it matches the adapter's item count.
                Collections.sort(ongoingList, new SortListComparator1());
                List<Boolean> status = new ArrayList<>();
                for (EventsDB db : ongoingList) {
                    status.add(true);
                }
                onGoingAdapter = new EventAdapter(getActivity(), ongoingList, status);
                eventGrid.setAdapter(onGoingAdapter);
                visibilityView[0] = true;
            } else {
                visibilityView[0] = false;
            }

            Log.e("Past Size", "" + pastList.size());
            if (pastList.size() > 0) {
                // Past events are shown with the latest end first, so the most recent past event
                // comes first.
                Collections.sort(pastList, new SortListComparator());
                List<Boolean> status = new ArrayList<>();
                for (EventsDB db : pastList) {
                    status.add(true);
                }
                pastAdapter = new PastEventAdapter(getActivity(), pastList, status);
                listViewPast.setAdapter(pastAdapter);
                visibilityView[1] = true;
            } else {
                visibilityView[1] = false;
            }


            Log.e("Upcoming Size", "" + upcomingList.size());
            if (upcomingList.size() > 0) {
                List<Boolean> status = new ArrayList<>();
                for (EventsDB db : upcomingList) {
                    status.add(true);
                }
                // Upcoming events are sorted by start after the status list is built. This is
                // harmless because every entry is true and the size is unchanged.
                Collections.sort(upcomingList, new SortListComparator1());
                upcomingAdapter = new OnGoingEventAdapter(getActivity(), upcomingList, status);
                listViewUpcoming.setAdapter(upcomingAdapter);
                visibilityView[2] = true;
            } else {
                visibilityView[2] = false;
            }

            // The sections and the spinner are switched 300 ms later on the main thread. A section
            // only ever becomes visible here, so one shown by an earlier load stays visible even
            // if its list is now empty.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Log.d("DEMO", "Running");
                    if (visibilityView[0])
                        ongoing_lay.setVisibility(View.VISIBLE);
                    if (visibilityView[1])
                        pastLay.setVisibility(View.VISIBLE);
                    if (visibilityView[2])
                        upcomingLay.setVisibility(View.VISIBLE);

                    progress.setVisibility(View.GONE);
                    handler = null;
                }
            }, 300);


            // When all three queries return nothing, a message replaces the grids. The sections
            // stay hidden because every visibility flag is false.
            if (ongoingList.size() == 0 && upcomingList.size() == 0 && pastList.size() == 0) {

                Log.e("LIST SIZE--", "12345");
                default_text.setVisibility(View.VISIBLE);
                default_text.setText("No events available now.");
            }
        }
    }

    /**
     * Loads every stored event in the background only to decide what to show. On the main thread
     * it applies the config images and theme colours, then either runs FetchEventInfoTask or hides
     * the lists when no events exist.
     */
    private class ConfigAndGetListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The count is only logged. The decision depends on listOfEvents alone.
            Long size = EventsDB.count(EventsDB.class, null, null);
            Log.e("Size Of Table::", "" + size);
            Log.e("SIZE--", "123");
            listOfEvents = EventsDB.listAll(EventsDB.class);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setDataForConfigAndList();
            if (listOfEvents != null) {
                if (listOfEvents.size() > 0) {
                    if (fetchEventInfoTaskObj != null && fetchEventInfoTaskObj.getStatus().equals(AsyncTask.Status.RUNNING)) {
                        fetchEventInfoTaskObj.cancel(true);
                        fetchEventInfoTaskObj = null;
                    }

                    fetchEventInfoTaskObj = new FetchEventInfoTask();
                    fetchEventInfoTaskObj.execute();

                } else {

                    Log.e("SIZE--", "124");
                    Log.e("Size < 0", "Hide quizessDBList");
                    hideList();
                }
            } else {
                Log.e("SIZE--", "125");
                Log.e("List Null", "Hide quizessDBList");
                hideList();
            }
        }
    }

    /**
     * When the session is loaded, the stored URLs are split on commas: entry 0 is the logo and
     * entry 3 is the splash image, so at least four entries are needed. A single space marks a
     * missing image. The logo set here replaces the one chosen in onCreateView.
     */
    public void setDataForConfigAndList() {

        if (sessionManager.getLoaded()) {
            String[] list = sessionManager.getURLS().split(",");
            splash = list[3];
            logo = list[0];
            if (!logo.equals(" ")) {
                CommonData.initUiv(getActivity())
                        .displayImage("file://" + Uri.parse(sessionManager.getPATH() + logo), logo_image, CommonData.noPlaceholder());
            } else {

                CommonData.initUiv(getActivity())
                        .displayImage("drawable://2131230885", logo_image, CommonData.noPlaceholder());
            }

        }
        try {
            Log.e("Listing color:", "" + sessionManager.getLISTING_TEXT_COLOR());

            // If the theme colour is not parseable, the exception is caught and printed, and the
            // labels keep their layout colours.
            past_text.setTextColor(Color.parseColor(themes.content_font_color));
            ongoing_text.setTextColor(Color.parseColor(themes.content_font_color));
            upcoming_text.setTextColor(Color.parseColor(themes.content_font_color));
            default_text.setTextColor(Color.parseColor(themes.content_font_color));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // splash is only set once the config URLs have been loaded
        if (splash != null && !splash.equals(" ")) {

            CommonData.initUiv(getActivity())
                    .displayImage("file://" + Uri.parse(sessionManager.getPATH() + splash), iv, CommonData.noPlaceholder());

        }
    }

    /**
     * Shows the no-events message, hides all three sections and the spinner, and makes sure the
     * root view is visible.
     */
    private void hideList() {
        default_text.setText("No events available now.");
        default_text.setVisibility(View.VISIBLE);
        ongoing_lay.setVisibility(View.GONE);
        pastLay.setVisibility(View.GONE);
        upcomingLay.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * A non-null progress means the view exists. The session's event id is cleared so no event
     * stays selected, and the list is reloaded so changes made elsewhere appear. On first display
     * this cancels the load started in onCreateView if that load is still running.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (progress != null) {
            sessionManager.setEVENTID("");
            if (configAndGetListTaskObj != null && configAndGetListTaskObj.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configAndGetListTaskObj.cancel(true);
                configAndGetListTaskObj = null;
            }

            configAndGetListTaskObj = new ConfigAndGetListTask();
            configAndGetListTaskObj.execute();
        }

    }

    /**
     * From Android 6.0 (API 23), runtime permission is requested with request code 104 when
     * CommonData.checkPermission returns true. The result arrives in onRequestPermissionsResult.
     */
    private void askForStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (CommonData.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                requestPermissions((new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}),
                        104);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 104, from askForStoragePermission, is handled.
        switch (requestCode) {

            case 104:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // When permission is granted, the whole task is finished and relaunched with
                    // the same intent, so the screens start again with storage access.
                    getActivity().finishAffinity();
                    startActivity(getActivity().getIntent());
                } else {
                    CommonData.showPermissionDeniedDialog(getActivity(), getResources().getString(R.string.storagePermissionDenied));
                }
        }
    }

    /**
     * Registers MyReceiver for "MY_ACTION" each time the fragment becomes visible, paired with the
     * unregister in onStop. An exception is printed and otherwise ignored.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            getActivity().registerReceiver(myReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws IllegalArgumentException. It is
        // swallowed, so onStop is safe to call after a failed registration.
        try {
            getActivity().unregisterReceiver(myReceiver);
        } catch (IllegalArgumentException e) {
        }
    }
}
