/*
 * Shows one event's agenda as swipeable day tabs, one page for each distinct agenda date, and lets
 * the user switch between all sessions and a personal agenda and copy sessions into the device
 * calendar. onCreateView reads the event and theme ids from the host activity's intent, then
 * starts ConfigurationTask and ListAddTask one after the other. ConfigurationTask loads the theme,
 * logo and button visibility. ListAddTask groups the agendas into the shared lists
 * listServerDates, listTabHeaderDates, agendaItemList and calendarLists, then starts
 * PagerInitAsyncTask, which builds the page adapter from those lists and attaches it to the pager
 * and tabs. Later UI steps read the theme row t, so they rely on ConfigurationTask having filled
 * it first.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ViewpagerAgendaAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AgendaItem;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SessionItem;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.SlidingTabLayout;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.MyAgendaListener;
import com.quarafen.C4IOconclave.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AgendaBCCMFragment extends Fragment implements View.OnClickListener, MyAgendaListener{


    SlidingTabLayout tabs;
    ViewPager pager;
    ViewpagerAgendaAdapter pagerAdapter;
    /**
     * Set to the index of the last page once an adapter is attached; with three dates it becomes
     * 2.
     */
    int lastPos = 0;
    /**
     * Kept up to date by the page-change listener and restored by onResume after the adapter is
     * rebuilt.
     */
    int currentPosition;
    /**
     * One list per date, sorted by start time, at the same index as listServerDates; addToCalender
     * walks it to write events.
     */
    public List<List<AgendasDB>> calendarLists;
    /**
     * One AgendaItem per date, parallel to listServerDates and handed to the page adapter.
     */
    public List<AgendaItem> agendaItemList;
    List<AgendasDB> allAgendas;
    /**
     * Distinct agendaDate values in first-seen order; listTabHeaderDates holds the tab label for
     * the same index.
     */
    public List<String> listServerDates;
    public List<String> listTabHeaderDates;
    /**
     * Set to "yes" or "no" by ConfigurationTask from the my_calendar icon row's sessiontoagenda
     * value, and passed to the adapter.
     */
    public String showAgenda;
    /**
     * Request code matched in onRequestPermissionsResult to tell the calendar request apart.
     */
    final int PERMISSION_REQUEST_CALENDER = 102;
    List<EventIconsDB> agenaIcon;
    ImageView img_back,img_forward;
    String theme_id;
    String event_id;
    public boolean isLeaderBoard = false;
    Button homeButton;
    /**
     * Theme row loaded by ConfigurationTask; colours for text, tabs and background are parsed from
     * it.
     */
    ThemesDB t;
    int i = 0;
    ProgressBarCircle progress, progressDBLoad = null;
    ConfigurationTask configurationTask = null;
    SimpleDraweeView bg;
    ImageView logo, calendarIcon;
    SessionManager sessionManager;
    TextView default_text;
    Context context;
    TextView header2, agenda_text;
    AgendaBCCMFragment agendaBCCMFragment;
    String title;
    /**
     * Points at this fragment and is passed to every adapter, so pages can call reload to rebuild
     * the agenda.
     */
    private MyAgendaListener listener;
    ListAddTask listAddTask = null;
    boolean isHomePage;
    /**
     * Picks the data source in ListAddTask: the user's saved sessions when true, every session of
     * the event when false.
     */
    public boolean isMyAgenda = false;
    /**
     * Read from the fragment arguments; when set, ListAddTask shows only that sponsor's sessions
     * and ignores isMyAgenda.
     */
    private String sponsorId;
    Button txtShowAgenda;


    /**
     * Parses two timestamps written as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" and inserts one event into
     * calendar id 1. Every exception is caught and only printed, so a bad date or a null insert
     * result leaves no event and gives the caller no signal.
     */
    public static void addEvent(Context context, String sDate, String eDate, String title, String speakerName) {
        try {
            // Expects strings such as "2019-03-05T09:30:00.000Z"; with the UTC zone set below,
            // that parses to 09:30 UTC, and getTimeInMillis yields epoch milliseconds whatever the
            // device zone is.
            String pattern = "yyyy-MM-dd"+"'T'"+"HH:mm:ss"+".SSS"+"'Z'";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar cal = Calendar.getInstance();
            Calendar end_cal = Calendar.getInstance();
            Date date = format.parse(sDate);
            cal.setTime(date);
            Date end_date = format.parse(eDate);
            end_cal.setTime(end_date);
            long startMilliseconds = cal.getTimeInMillis();
            long endInMilliseconds = end_cal.getTimeInMillis();

            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startMilliseconds);
            values.put(CalendarContract.Events.DTEND, endInMilliseconds);
            values.put(CalendarContract.Events.TITLE, title);
            // Events are always written to calendar id 1 rather than a calendar chosen by the
            // user.
            values.put(CalendarContract.Events.CALENDAR_ID, 1);
            // The description is set only when the speaker name has visible text.
            if (speakerName != null && speakerName.trim().length() > 0) {
                values.put(CalendarContract.Events.DESCRIPTION, speakerName);
            }
            // The event's zone is the device default zone id, while the start and end instants
            // come from the UTC strings, so the calendar shows them in local time.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
            System.out.println("@Step 4 " + Calendar.getInstance().getTimeZone().getID());
            // If insert returns null, getLastPathSegment on the next line throws, and the catch
            // below absorbs it.
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            System.out.println("@Step 5 " + Long.parseLong(uri.getLastPathSegment()));

            long eventID = Long.parseLong(uri.getLastPathSegment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments sponsorId stays null, which makes ListAddTask load sessions for the
        // whole event.
        if(getArguments() != null) {
            sponsorId = getArguments().getString("sponsorId");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a RUNNING task is cancelled; a PENDING or FINISHED one is just dropped. A cancelled
        // AsyncTask gets onCancelled instead of onPostExecute, so it no longer touches the
        // destroyed views.
        if(configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }

        if(listAddTask != null) {
            if (listAddTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                listAddTask.cancel(true);
            }
            listAddTask = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each arrow moves one page; ViewPager clamps an index outside its range, so pressing
            // back on the first page leaves it there.
            case R.id.img_back:
                pager.setCurrentItem(pager.getCurrentItem()-1);
                Log.e("Back--","");
                break;
            case R.id.img_forward:
                pager.setCurrentItem(pager.getCurrentItem()+1);
                Log.e("Forward--", "");
                break;
        }
    }

    @Override
    public void removedAtPosition(int position) {

    }

    @Override
    public void reload(boolean keepMyAgenda) {
        // Called from a page through the shared listener; it sets the mode before ListAddTask runs
        // again so the rebuilt pages use it.
        isMyAgenda = keepMyAgenda;
        fetchAgendas();
    }

    @SuppressLint("NewApi")
    private void askForCalenderPermission(){
        // When CommonData.checkPermission returns true, the request is sent and the events are
        // written later from onRequestPermissionsResult; otherwise they are written right away.
        if(CommonData.checkPermission(getActivity(), Manifest.permission.WRITE_CALENDAR)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, PERMISSION_REQUEST_CALENDER);

        }else{
            addToCalender();
        }
    }

    private void addToCalender() {
        // The session keeps, as one string, the ids of events already copied to the calendar; null
        // or blank means none have been.
        if (sessionManager.getAgendaEventsInCalender() == null ||
                sessionManager.getAgendaEventsInCalender().trim().length()==0) {
            int i = 0;
            // Every agenda of every day is passed to addEvent. The counter i counts agendas across
            // all days but is compared with the number of days, so with two days of three sessions
            // the marking runs when the second session of the first day is added, while the loop
            // goes on to add the remaining four.
            for (int j = 0; j < calendarLists.size(); j++) {
                for (AgendasDB agenda : calendarLists.get(j)) {
                    addEvent(context, agenda.start_agenda_time, agenda.end_agenda_time, agenda.title, agenda.speaker_name);
                    i++;
                    if (i == calendarLists.size()) {
                        sessionManager.setAgendaEventsInCalender(event_id);
                        calendarIcon.setImageResource(R.drawable.calendar_tick);
                        AnalyticDB analyticDB = new AnalyticDB("Agenda", "", "Add To Calender", sessionManager.getUserId(), event_id, "Android");
                        analyticDB.save();
                        // The points message appears only when the user has a key and an auth
                        // token and the event's leaderboard icon is active.
                        if (!sessionManager.getKEY().isEmpty() && !sessionManager.getAuthenticationToken().isEmpty() && isLeaderBoard) {
                            Toast.makeText(getActivity(), "You earned 10 points", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        }
        else {
            // contains is a substring test on the stored string, so the loop runs only when
            // event_id does not occur anywhere in it.
            if (!sessionManager.getAgendaEventsInCalender().contains(event_id)) {
                int i = 0;
                for (int j = 0; j < calendarLists.size(); j++) {
                    for (AgendasDB agenda : calendarLists.get(j)) {
                        addEvent(context, agenda.start_agenda_time, agenda.end_agenda_time, agenda.title, agenda.speaker_name);
                        i++;
                        if (i == calendarLists.size()) {
                            sessionManager.setAgendaEventsInCalender("," + event_id);
                            calendarIcon.setImageResource(R.drawable.calendar_tick);
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            if(sessionManager!=null){
                // The adapter is rebuilt only after PagerInitAsyncTask has made the first one. On
                // the first resume the pager only gets currentPosition. Any failure, such as t
                // still being null, is printed and ignored.
                if (pagerAdapter != null) {
                    pagerAdapter = new ViewpagerAgendaAdapter(((BCCMEventActivity) getActivity()).getSupportFragmentManager(), listServerDates, listTabHeaderDates, agendaItemList, listServerDates.size(), t.content_font_color, event_id, title, showAgenda, listener, isMyAgenda);
                    pager.setAdapter(pagerAdapter);
                }
                pager.setCurrentItem(currentPosition);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_agenda_bccm, container, false);
        // The inflated view v is returned; the super call's result is not used.
        super.onCreateView(inflater, container, savedInstanceState);
        listener = this;
        context = getActivity();
        sessionManager=new SessionManager(context);

        progress  = (ProgressBarCircle) v.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        default_text = (TextView) v.findViewById(R.id.default_text);
        agenda_text = (TextView) v.findViewById(R.id.agenda_text);
        header2 = (TextView) v.findViewById(R.id.header2);
        calendarIcon = (ImageView) v.findViewById(R.id.calenderIcon);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);


        agenda_text.requestFocus();
        //Initializing the ViewPager Object
        pager = (ViewPager) v.findViewById(R.id.pager_Category);
        tabs = (SlidingTabLayout)  v.findViewById(R.id.tabs);

        img_back= (ImageView) v.findViewById(R.id.img_back);
        img_forward= (ImageView) v.findViewById(R.id.img_forward);
        img_back.setVisibility(View.GONE);

        txtShowAgenda = (Button) v.findViewById(R.id.txtShowAgenda);
        txtShowAgenda.setAllCaps(false);

        img_back.setOnClickListener(this);
        img_forward.setOnClickListener(this);


        // The event and theme ids come from the activity's intent, not from this fragment's
        // arguments, so every agenda fragment in that activity shares them.
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        theme_id = intent.getStringExtra("Theme Id");
        Log.e("Id Extra::", event_id);

        theme_id = intent.getStringExtra("Theme Id");
        Log.e("Id Extra::", event_id);
        Bundle bundle = getArguments();
        // Arguments are required here: the title key labels the header and the empty-list message.
        title = bundle.getString("title");
        agenda_text.setText(title);
        logo = (ImageView) v.findViewById(R.id.logo);
        BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

        try{
            // getBoolean returns false when the key is absent, so the home button shows only when
            // the caller passes true.
            isHomePage = bundle.getBoolean("isHomePage");
        }catch (Exception e){
            isHomePage=false;
        }


        if (isHomePage) {
            homeButton.setVisibility(View.VISIBLE);
        }else{
            homeButton.setVisibility(View.GONE);
        }
        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());

        // A still-running configuration task is cancelled before a new one starts, so two tasks
        // never race to style the same views.
        if(configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
                configurationTask = null;
            }
        }

        // AsyncTask.execute uses the default serial executor, so ConfigurationTask's background
        // work ends before ListAddTask's begins, and t is set before ListAddTask's onPostExecute
        // reads its colours.
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        agendaBCCMFragment = this;

        Log.e("Event_id:", "Id in agenda " + event_id);
        Log.e("Event_id:", "Size agenda " + AgendasDB.count(AgendasDB.class, null, null));

        // The fragment opens in my-agenda mode when the user has already saved at least one
        // session for this event.
        List<AgendasDB> tempList = CommonData.fetchMyAgendas(sessionManager.getUserId(), event_id);
        if (tempList != null && !tempList.isEmpty()) {
            isMyAgenda = true;
        }


        if(listAddTask != null) {
            if (listAddTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                listAddTask.cancel(true);
                listAddTask = null;
            }
        }

        listAddTask = new ListAddTask();
        listAddTask.execute();

        // Both callbacks store the page index. While a swipe is in progress, onPageScrolled
        // reports the leftmost visible page.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
                currentPosition = pos;
                Log.e("Scrolled Pos--", currentPosition + "");
            }

            @Override
            public void onPageSelected(int pos) {
                currentPosition = pos;
                Log.e("Selected Pos--", currentPosition + "");
            }
        });



        // A tick icon is shown when the stored string contains this event_id; otherwise the plus
        // icon invites adding the sessions.
        if (sessionManager.getAgendaEventsInCalender() == null ||
                sessionManager.getAgendaEventsInCalender().trim().length()==0) {
            CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.calendar_plus, calendarIcon, CommonData.noPlaceholder());
        }
        else {
            if (sessionManager.getAgendaEventsInCalender().contains(event_id)) {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.calendar_tick, calendarIcon, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.calendar_plus, calendarIcon, CommonData.noPlaceholder());
            }
        }
        calendarIcon.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // Runtime permission checks apply only from API 23; older versions were granted
                // calendar access at install time.
                if (Build.VERSION.SDK_INT >= 23) {
                    askForCalenderPermission();
                } else {
                    addToCalender();
                }

            }
        });

        txtShowAgenda.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param view The view that was clicked.
             */
            @Override
            public void onClick(View view) {
                // Flips the mode first. In my-agenda mode a null result from fetchMyAgendas
                // reverts the flag and shows a toast. An empty but non-null list still goes
                // through fetchAgendas, and ListAddTask then reports it.
                isMyAgenda = !isMyAgenda;

                if(isMyAgenda) {
                    List<AgendasDB> tempList = CommonData.fetchMyAgendas(sessionManager.getUserId(), event_id);
                    if (tempList != null) {
                        allAgendas.clear();
                        allAgendas.addAll(tempList);
                        txtShowAgenda.setText("All Sessions");
                        fetchAgendas();
                    }else{
                        isMyAgenda = false;
                        Toast.makeText(context, "Please add atleast one session to my agenda", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    txtShowAgenda.setText("My Agenda");
                    fetchAgendas();
                }
                default_text.setVisibility(View.GONE);
            }
        });

        return v;
    }

    private void fetchAgendas(){

        // Only a RUNNING task is cancelled before a new ListAddTask starts, so its onPostExecute
        // cannot overwrite the views after the new one.
        if(listAddTask != null) {
            if (listAddTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                listAddTask.cancel(true);
                listAddTask = null;
            }
        }

        listAddTask = new ListAddTask();
        listAddTask.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CALENDER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // With the permission granted, the same copy runs as on pre-23 devices.
                    addToCalender();

                }  else {
                    // A denial shows the explanation dialog, and nothing is written to the
                    // calendar.
                    CommonData.showPermissionDeniedDialog(getActivity(), getResources().getString(R.string.calenderPermissionDenied));
                }

                return;
            }
        }
    }


    /**
     * Builds the page adapter from the lists that ListAddTask just filled, then attaches it and
     * styles the tabs on the main thread.
     */
    class PagerInitAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try{

                Log.e("AService", "PagerInitAsyncTask \t\tdoInBackground");

                // The host must be a BCCMEventActivity for its support fragment manager. Any
                // exception, including a null theme, is printed and pagerAdapter keeps its
                // previous value.
                pagerAdapter = new ViewpagerAgendaAdapter(((BCCMEventActivity) getActivity()).getSupportFragmentManager(), listServerDates, listTabHeaderDates, agendaItemList,
                        listServerDates.size(), t.content_font_color, event_id, title, showAgenda, listener, isMyAgenda);
            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                Log.e("AService", "PagerInitAsyncTask \t\tonPostExecute");
                pager.setAdapter(pagerAdapter);
                tabs.setDistributeEvenly(true);
                tabs.setTabTextColor(Color.parseColor("#000000"));
                tabs.setBackgroundColor(Color.parseColor("#EBEBEB"));
                // The indicator colour is parsed from the theme's bar_color each time a tab asks
                // for it.
                tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                    @Override
                    public int getIndicatorColor(int position) {

                        return Color.parseColor(t.bar_color);
                    }
                });
                // A new adapter starts on its first page, so the stored position is reset to match
                // it.
                currentPosition = 0;
                tabs.setViewPager(pager);
                lastPos = pager.getAdapter().getCount() - 1;
                progress.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
                progress.setVisibility(View.GONE);

            }
        }
    }


    /**
     * Reads the theme, the event row and the event's menu icons from the local database in the
     * background, then applies colours, logo, timezone label and button visibility on the main
     * thread.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void>{
        EventsDB eventsDB;
        List<EventIconsDB> icons;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Takes the first row matching each id; theme_id and event_id come from the activity
            // intent.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            t = lis.get(0);
            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis1.get(0);
            // An active leaderboard icon enables the points message in addToCalender.
            List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "leaderboard", "active");
            if (icones.size() > 0) {
                isLeaderBoard = true;
            }
            // icons keeps only my_calendar rows whose icon is visible and decides whether the
            // calendar button shows. agenaIcon keeps every my_calendar row, and its first row's
            // sessiontoagenda decides showAgenda and the toggle button.
            icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_icon_visibility=?", "" + event_id, "my_calendar", "yes");
            agenaIcon = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + event_id, "my_calendar");
            Log.e("AgendaIconSize--", "" + agenaIcon.size());

            if (agenaIcon.size() > 0) {
                if (agenaIcon.get(0).sessiontoagenda.equalsIgnoreCase("yes")) {

                    showAgenda = "yes";

                } else {
                    showAgenda = "no";
                }
            } else {
                showAgenda = "no";

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A non-empty skin_image is a file name under the session's storage path; otherwise
            // the theme's plain background colour is used.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }
            agenda_text.setTextColor(Color.parseColor(t.content_font_color));
            header2.setTextColor(Color.parseColor(t.content_font_color));

            if (!eventsDB.inside_logo_url.equals("")) {

                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.quarafen_logo, logo, CommonData.noPlaceholder());
            }
            // Without a timezone on the event, the header shows a generic label.
            if(eventsDB.timezone!=null && !eventsDB.timezone.equals("")) {
                header2.setText("All times are in " + eventsDB.timezone);
            }else{
                header2.setText("All times are in GMT +-");
            }

            if (agenaIcon.size() > 0) {
                if (agenaIcon.get(0).sessiontoagenda.equalsIgnoreCase("yes")) {
                    txtShowAgenda.setVisibility(View.VISIBLE);
                } else {
                    txtShowAgenda.setVisibility(View.GONE);
                }
            } else {
                txtShowAgenda.setVisibility(View.GONE);

            }

            if (icons.size() > 0) {
                calendarIcon.setVisibility(View.VISIBLE);

            } else {
                calendarIcon.setVisibility(View.GONE);
            }
            progressDBLoad.setVisibility(View.GONE);
        }
    }



    /**
     * Rebuilds the per-date data for the current mode and sponsor. Its flag tells onPostExecute
     * whether to show the pager or the empty message.
     */
    private class ListAddTask extends AsyncTask<Void, Void, Void>{

        boolean flag = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Fresh lists replace the fields on each run, so an adapter built earlier keeps its
            // own lists while the next adapter receives these.
            listServerDates = new ArrayList<String>();
            listTabHeaderDates = new ArrayList<String>();
            agendaItemList = new ArrayList<>();
            calendarLists = new ArrayList<>();

            if(sponsorId == null) {
                if (isMyAgenda) {
                    allAgendas = CommonData.fetchMyAgendas(sessionManager.getUserId(), event_id);
                } else {
                    allAgendas = AgendasDB.find(AgendasDB.class, "event_id=?", event_id);
                }
            }else{
                Log.e("MyAgenda isMyAgenda--", "3 ");
                allAgendas = AgendasDB.find(AgendasDB.class, "event_id=? AND sponsorid=?", event_id, sponsorId);
            }


            // This is true only in my-agenda mode with a null or empty list, since the inner
            // !isMyAgenda is then false. In all-sessions mode allAgendas is iterated directly.
            if (isMyAgenda && (!isMyAgenda || allAgendas == null || allAgendas.isEmpty())) {
                flag = false;
            } else {
                for (AgendasDB agenda : allAgendas) {
                    // Dates are kept in first-seen order. Agendas dated B, A, B give [B, A], and
                    // each tab label comes from the first agenda seen with that date.
                    if (!listServerDates.contains(agenda.agendaDate)) {
                        listServerDates.add(agenda.agendaDate);
                        listTabHeaderDates.add(agenda.startdatelisting);
                    }
                }
                if (!listServerDates.isEmpty()) {

                    // For each date, that day's agendas are collected and sorted by start time
                    // before grouping, so each track's sessions stay in time order.
                    for (String title : listServerDates) {
                        List<AgendasDB> agendasDBs = new ArrayList<AgendasDB>();
                        for (AgendasDB agenda : allAgendas) {
                            if (title.equals(agenda.agendaDate)) {
                                agendasDBs.add(agenda);
                            }
                        }
                        Collections.sort(agendasDBs, new SortListComparator1());
                        Log.e("Agenda","Sort Called");

                        List<AgendasDB> listAgendasWithoutTitle = new ArrayList<>();
                        List<String> listTracks = new ArrayList<>();
                        List<SessionItem> listTrackAgendas = new ArrayList<>();

                        // Agendas with an empty agenda_type go to the untitled list, and the rest
                        // are grouped into one SessionItem per type in order of first appearance.
                        // Types "", X, Y, X give untitled [a1] and tracks X [a2, a4] and Y [a3].
                        // Each track's sequence comes from its first agenda.
                        for(AgendasDB a : agendasDBs){
                            if(a.agenda_type.isEmpty()){
                                listAgendasWithoutTitle.add(a);
                            }else{
                                if(listTracks.isEmpty()){
                                    listTracks.add(a.agenda_type);
                                    List<AgendasDB> temp = new ArrayList<>();
                                    temp.add(a);
                                    SessionItem item = new SessionItem(a.agenda_type, temp, false);
                                    item.sequence = a.sequence;
                                    listTrackAgendas.add(item);
                                }else{
                                    boolean found = false;
                                    for(String t : listTracks){
                                        if(t.equals(a.agenda_type)){
                                            for(SessionItem sI : listTrackAgendas){
                                                if(sI.trackName.equals(a.agenda_type)){
                                                    sI.agendas.add(a);
                                                    found = true;
                                                }
                                            }
                                        }
                                    }
                                    if(!found){
                                        listTracks.add(a.agenda_type);
                                        List<AgendasDB> temp = new ArrayList<>();
                                        temp.add(a);
                                        SessionItem item = new SessionItem(a.agenda_type, temp, false);
                                        item.sequence = a.sequence;
                                        listTrackAgendas.add(item);
                                    }
                                }
                            }
                        }


                        Log.e("Agenda Size of EmptyLst", ": " + listAgendasWithoutTitle.size());

                        // Both lists grow by one entry for each date, keeping them aligned with
                        // listServerDates.
                        agendaItemList.add(new AgendaItem(listAgendasWithoutTitle, listTrackAgendas));
                        calendarLists.add(agendasDBs);
                        flag = true;
                    }
                } else {
                    flag = false;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On success the adapter is built by the next task, and the header and toggle text
            // follow the mode.
            if (flag) {
                new PagerInitAsyncTask().execute();
                tabs.setVisibility(View.VISIBLE);
                pager.setVisibility(View.VISIBLE);

                if(isMyAgenda){
                    txtShowAgenda.setText("All Sessions");
                    agenda_text.setText("My " + title);
                }else{
                    txtShowAgenda.setText("My Agenda");
                    agenda_text.setText(title);
                }

            } else {
                progress.setVisibility(View.GONE);
                // After either branch, the lines below show "No <title> available.", hide the
                // calendar icon, tabs and pager, and colour the text from the theme, so in
                // my-agenda mode the toast appears alongside that message.
                if(isMyAgenda){
                    Toast.makeText(context, "Please add atleast one session to my agenda", Toast.LENGTH_SHORT).show();
                }else {
                    default_text.setText(isMyAgenda ? "Please add atleast one session to my agenda" : "No " + title + " available.");
                    calendarIcon.setVisibility(View.GONE);
                    default_text.setVisibility(View.VISIBLE);
                    default_text.setTextColor(Color.parseColor(t.content_font_color));
                    tabs.setVisibility(View.GONE);
                    pager.setVisibility(View.GONE);
                }
                default_text.setText("No " + title + " available.");
                calendarIcon.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                default_text.setVisibility(View.VISIBLE);
                tabs.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
                default_text.setTextColor(Color.parseColor(t.content_font_color));
            }
        }
    }


    /**
     * Orders agendas by start_agenda_time parsed as UTC. If either string fails to parse, the pair
     * compares equal, and since Collections.sort is stable they keep their existing order.
     */
    public static class SortListComparator1 implements Comparator<AgendasDB> {

        @Override
        public int compare(AgendasDB c1, AgendasDB c2) {

            String pattern = "yyyy-MM-dd"+"'T'"+"HH:mm:ss"+".SSS"+"'Z'";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Calendar cal = Calendar.getInstance();

            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date1 = null, date2 = null;
            try {
                date1 = format.parse(c1.start_agenda_time);
                date2 = format.parse(c2.start_agenda_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(date1 != null && date2 != null)
                return date1.compareTo(date2);
            return 0;
        }
    }


    /**
     * Same ordering rule as SortListComparator1: UTC start times, with an unparseable pair treated
     * as equal.
     */
    public static class SortListComparator implements Comparator<AgendasDB> {

        @Override
        public int compare(AgendasDB c1, AgendasDB c2) {

            String pattern = "yyyy-MM-dd"+"'T'"+"HH:mm:ss"+".SSS"+"'Z'";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Calendar cal = Calendar.getInstance();

            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date1 = null, date2 = null;
            try {
                date1 = format.parse(c1.start_agenda_time);
                date2 = format.parse(c2.start_agenda_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(date1 != null && date2 != null)
                return date1.compareTo(date2);
            return 0;
        }
    }
}
