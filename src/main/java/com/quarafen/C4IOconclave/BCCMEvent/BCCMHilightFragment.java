/*
 * Shows the highlight page for one event, or skips it. onCreateView reads the event and theme ids
 * from the host activity's intent and loads the event, theme, icon and user rows from the local
 * database. It then either forwards to BCCMEventActivity or fills the page with theme colours, a
 * countdown and RSVP or continue buttons. Login state comes from the session's key and
 * authentication token, and it decides which buttons and popups appear. showData must run before
 * checkRSVP and the countdown code, because it sets eventsDB, which they read; onResume repeats
 * the same refresh. The static helpers take all their state as parameters.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarafen.C4IOconclave.BCCMEvent.Adapter.SummeryViewPagerAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.loginpopup.FragmentLoginPopup;
import com.quarafen.C4IOconclave.CommonUse.CirclePageIndicator;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.HighlightsImageDB;
import com.quarafen.C4IOconclave.DataBase.MobileAppDB;
import com.quarafen.C4IOconclave.DataBase.RSVPDB;
import com.quarafen.C4IOconclave.DataBase.RegistrationDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Login.LoginActivity;
import com.quarafen.C4IOconclave.Login.WebViewActivity;
import com.quarafen.C4IOconclave.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BCCMHilightFragment extends FragmentLoginPopup {
    /**
     * Divider views that are shown and hidden together with the highlight pager and its indicator.
     */
    View view, view1;
    /**
     * eDate is the event's UTC time, parsed in onCreateView; onResume recomputes the countdown
     * only when it is non-null.
     */
    Date sDate, eDate;
    /**
     * Milliseconds left until eDate; printDifference reduces this field in place, so afterwards it
     * holds only the leftover below one second.
     */
    long different;
    LinearLayout countdown;
    /**
     * Countdown digit pairs: day1/days, hours/hours1, min/mins and sec/secs hold the tens and ones
     * digit of each unit.
     */
    private TextView day1, hours, min,days,hours1,mins,sec,secs;
    List<String> list;
    TextView about_text, about_discription, about_venue, about_date, confirm_text, default_text, city;
    Button register_button, confirm_button, yes_button, decline_button;
    /**
     * logout is looked up in the host activity's layout, not in this fragment's view, and
     * checkAndProceed shows it when an RSVP is still pending.
     */
    ImageView logo, background, logout;
    String theme_id;
    /**
     * Set only by checkRSVP, when the user is logged in and a user row exists for the event; the
     * Yes and Decline handlers read it.
     */
    UserInfoDB user;
    RelativeLayout rsvpLay, bottomLay;
    HighlightsImageDB HIDB;
    ViewPager viewPager;
    CirclePageIndicator indicator;
    SummeryViewPagerAdapter adapter;
    LinearLayout secLay;
    EventsDB eventsDB;

    /**
     * True when not logged in or when hasAccess() passes; it chooses between the "Continue" and
     * "Back" labels on confirm_button.
     */
    boolean available = false;
    /**
     * Set when the leaderboard icon is active for this event; checkAndProceed uses it to show the
     * points toast to new users.
     */
    boolean isLeaderBoard = false;
    /**
     * Passed through checkRegistration so the registration popup opens at most once for this
     * fragment instance.
     */
    boolean isOpened = false;
    /**
     * Read from the fragment arguments and forwarded unchanged as the HARDREFRESH extra on every
     * intent to BCCMEventActivity.
     */
    private boolean hardRefresh;

    public BCCMHilightFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_hilights_bccm, container, false);

        // With no arguments bundle the flag defaults to false, which avoids a null dereference.
        hardRefresh = getArguments() != null && getArguments().getBoolean("HARDREFRESH", false);
        default_text = (TextView) v.findViewById(R.id.default_text);
        about_venue = (TextView) v.findViewById(R.id.about_venue);
        about_text = (TextView) v.findViewById(R.id.about_text);

        rsvpLay = (RelativeLayout) v.findViewById(R.id.rsvpLay);
        bottomLay = (RelativeLayout) v.findViewById(R.id.bottomLay);
        secLay = (LinearLayout) v.findViewById(R.id.secLay);

        about_date = (TextView) v.findViewById(R.id.about_date);
        confirm_text = (TextView) v.findViewById(R.id.confirm_text);
        logout = (ImageView) getActivity().findViewById(R.id.logout);
        countdown = (LinearLayout) v.findViewById(R.id.countdown);
        day1 = (TextView) v.findViewById(R.id.day);
        hours = (TextView) v.findViewById(R.id.hours);
        min = (TextView) v.findViewById(R.id.min);
        days = (TextView) v.findViewById(R.id.days);
        hours1 = (TextView) v.findViewById(R.id.hours1);
        mins = (TextView) v.findViewById(R.id.mins);
        sec = (TextView) v.findViewById(R.id.sec);
        secs = (TextView) v.findViewById(R.id.secs);

        secLay.setVisibility(View.GONE);

        about_discription = (TextView) v.findViewById(R.id.about_discription);
        background = (ImageView) v.findViewById(R.id.background);
        logo = (ImageView) v.findViewById(R.id.logo);
        confirm_button = (Button) v.findViewById(R.id.confirm_button);
        register_button = (Button) v.findViewById(R.id.register_button);
        decline_button = (Button) v.findViewById(R.id.decline_button);
        yes_button = (Button) v.findViewById(R.id.yes_button);
        view = (View) v.findViewById(R.id.view);
        view1 = (View) v.findViewById(R.id.view1);

        sessionManager = new SessionManager(getActivity());

        // Entering this page clears the session's chat, conversation and chat-list flags.
        sessionManager.setIsChat(false);
        sessionManager.setIsConvo(false);
        sessionManager.setIsChatList(false);

        Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(),
                "font/Helvetica.otf");
        Typeface mFontLight = Typeface.createFromAsset(getActivity().getAssets(),
                "font/HELVETICANEUELTPRO-LT_2.OTF");
        Typeface mFontbold = Typeface.createFromAsset(getActivity().getAssets(),
                "font/HELVETICANEUELTPRO-BD_0.OTF");

        about_date.setTypeface(mFontLight);
        about_discription.setTypeface(mFont);
        about_venue.setTypeface(mFontbold);
        about_date.setTypeface(mFontbold);
        confirm_text.setTypeface(mFontbold);
        Intent intent = getActivity().getIntent();

        // The extra keys "EventsDB Id" and "Theme Id" are the same ones written back into every
        // intent that forwards to BCCMEventActivity.
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");

        String sender_id = "";
        String member_ids = "";
        try {
            // Both values are null when the extras are absent; every later check treats null and
            // empty the same way.
            sender_id = intent.getStringExtra("sender_id");
            member_ids = intent.getStringExtra("member_ids");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("Id Extra Hilight Frag::", event_id);

        // The first user row for this event supplies the session user id, which is later used for
        // the analytics row and the confirm-button lookup.
        List<UserInfoDB> userInfoDBs = UserInfoDB.find(UserInfoDB.class, "event_id=?", event_id);
        if (!userInfoDBs.isEmpty()) {
            sessionManager.setUserId(userInfoDBs.get(0).userId);
        }

        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", "" + lis.size());

        List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + event_id, "event_highlights");
        Log.e("Hilight frag::", "hilights size--" + icons.size());

        // The page is shown only when an "event_highlights" icon exists. If the intent also
        // carries both sender_id and member_ids and the session's added flag is set,
        // BCCMEventActivity is started with those ids as well, and this screen stays underneath
        // it.
        if (icons.size() > 0) {
            about_text.setText(icons.get(0).page_title);
            if ((sender_id != null && member_ids != null) && (!sender_id.isEmpty() && !member_ids.isEmpty()) && sessionManager.getIsAdded()) {
                Log.e("In Intent Hilight", "" + event_id);

                Intent i = new Intent(getActivity(), BCCMEventActivity.class);

                Log.e("Id Extra::", event_id);
                i.putExtra("EventsDB Id", event_id);
                i.putExtra("Theme Id", theme_id);
                i.putExtra("member_ids", member_ids);
                i.putExtra("sender_id", sender_id);
                i.putExtra("HARDREFRESH", hardRefresh);
                startActivity(i);
            }
        } else {
            // With no highlights icon, the page is skipped: it forwards to BCCMEventActivity and
            // finishes the host activity. finish() does not return early, so the rest of the setup
            // below still runs.
            Intent i = new Intent(getActivity(), BCCMEventActivity.class);
            Log.e("Id Extra::", event_id);
            i.putExtra("EventsDB Id", event_id);
            i.putExtra("HARDREFRESH", hardRefresh);
            i.putExtra("Theme Id", theme_id);
            // sender_id and member_ids are forwarded only when both are present and non-empty.
            if (sender_id != null && member_ids != null && (!sender_id.isEmpty() && !member_ids.isEmpty())) {
                i.putExtra("member_ids", member_ids);
                i.putExtra("sender_id", sender_id);
            }
            startActivity(i);

            getActivity().finish();
        }

        // The first theme row for theme_id; every colour below is read from it, so a theme id with
        // no row fails here.
        t = lis.get(0);


        // Only an icon whose menu visibility is "active" counts, and the result is stored in the
        // session as well as in isLeaderBoard.
        List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "leaderboard", "active");

        if (icones.size() > 0) {
            isLeaderBoard = true;

            sessionManager.setLEADERBOARD(true);
        } else {
            sessionManager.setLEADERBOARD(false);
        }

        // Here the user counts as logged in when either the key or the token is non-empty, while
        // the RSVP and confirm handlers test whether both are non-empty.
        if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
            Log.e("In Hilight::", "Not Logged In");
            available = true;
            loggedIn = false;
        } else {
            Log.e("In Hilight::", "Logged In");

            loggedIn = true;

            available = hasAccess();
        }

        if (!available) {
            // When logged in without access, the registration popup may open and the confirm
            // button becomes "Back"; its handler then calls onBackPressed if the event is not in
            // the user's list.
            isOpened = checkRegistration(getActivity(),t,isOpened,event_id);
            confirm_button.setText("Back");
        } else {
            confirm_button.setText("Continue");
        }

        // Color.parseColor throws IllegalArgumentException for a malformed theme colour string, so
        // the theme row must hold valid colour values.
        about_discription.setTextColor(Color.parseColor(t.content_font_color));
        about_venue.setTextColor(Color.parseColor(t.content_font_color));
        about_date.setTextColor(Color.parseColor(t.content_font_color));
        about_text.setTextColor(Color.parseColor(t.content_font_color));
        confirm_text.setTextColor(Color.parseColor(t.content_font_color));

        register_button.setVisibility(View.GONE);

        setButton(confirm_button);
        setButton(yes_button);
        setButton(decline_button);
        viewPager = (ViewPager) v.findViewById(R.id.pager);
        indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        indicator.setFillColor(Color.parseColor(t.button_color));
        indicator.setPageColor(Color.parseColor("#AAAAAA"));

        // showData loads eventsDB, which the countdown block, checkRSVP and the logo lookup below
        // all dereference.
        showData();

        // A page-view analytics row is saved each time the view is created.
        new AnalyticDB("Event Highlight", "", "page view", sessionManager.getUserId(), event_id, "Android").save();
        try {
            // utcTime is expected in the pattern parsed by dateFormatWithTime. On a parse failure
            // eDate is null, printDifference throws NullPointerException, and the catch below
            // hides the countdown.
            String d = eventsDB.utcTime;

            Log.e("@NEW::", "::" + d + "-------");
            if (d != null && d.length() > 0) {

                String date = d;

                eDate = dateFormatWithTime(date);


                Log.e("@NEW Cdate::", "::" + getCurrentDate() + "-------");

                Log.e("@NEW Compare trackName:", "::" + eDate + "-------");
                printDifference(getCurrentDate(), eDate);
            } else {
                countdown.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            countdown.setVisibility(View.GONE);
        }

        Log.e("In Hilight::", "countdown_ticker:" + eventsDB.countdown_ticker);

        // This runs after the countdown block, so the ticker flag sets the final visibility: "yes"
        // shows the countdown and any other value hides it.
        if (eventsDB.countdown_ticker != null && eventsDB.countdown_ticker.equalsIgnoreCase("yes")) {
            countdown.setVisibility(View.VISIBLE);
        } else {
            countdown.setVisibility(View.GONE);
        }

        // Chooses between the RSVP bar and the normal bottom bar; the return value is not needed
        // here.
        checkRSVP();
        // A non-empty logo path is loaded as a local file under the session's storage path;
        // otherwise a fixed drawable resource URI is shown.
        if (eventsDB.inside_logo_url != null && !eventsDB.inside_logo_url.equals("")) {
            CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());

        } else {

            CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
        }

        // These hide the carousel that showData may just have shown; onResume calls showData
        // again, which can make it visible.
        viewPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);

        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The RSVP handlers act only when both key and token are non-empty; user must
                // already be set by checkRSVP. The answer is saved as an RSVPDB row and on the
                // user row, the alarms are reset with any failure only logged, and the event
                // opens.
                if (!sessionManager.getKEY().isEmpty() && !sessionManager.getAuthenticationToken().isEmpty()) {

                    RSVPDB db = new RSVPDB(user.userId, "Yes");
                    db.save();
                    user.inviteeStatus = "Yes";
                    user.save();
                    try {
                        AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callIntent();
                }
            }
        });

        decline_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!sessionManager.getKEY().isEmpty() && !sessionManager.getAuthenticationToken().isEmpty()) {

                    // Declining is recorded as "No", but the user is still taken into the event.
                    RSVPDB db = new RSVPDB(user.userId, "No");
                    db.save();

                    user.inviteeStatus = "No";
                    user.save();
                    try {
                        AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callIntent();
                }
            }
        });

        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Available:- ", "" + available);
                Log.e("LoggedIn:- ", "" + loggedIn);
                // Not logged in: if an EventsDB row marks this event with login_at "After
                // Highlight", the login popup opens; otherwise the event opens directly.
                if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {

                    List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "After Highlight", event_id);

                    Log.e("In Hilight::", "Not Logged In");
                    Log.e("In Hilight::", "Size of After Highlight " + list.size());

                    if (list.size() > 0) {
                        showPopUp(getActivity());
                    } else {
                        callIntent();
                    }

                } else {

                    Log.e("In Hilight::", "Logged In");
                    boolean isAvail = false;

                    List<UserInfoDB> userInfoDBs = UserInfoDB.find(UserInfoDB.class, "user_id=?", sessionManager.getUserId());

                    Log.e("In Hilight UserId::", "" + sessionManager.getUserId());
                    Log.e("In Hilight Size res::", "" + userInfoDBs.size());


                    if (userInfoDBs.size() > 0) {
                        UserInfoDB userInfoDB = userInfoDBs.get(0);
                        // eventIds is a comma-separated list matched exactly. For example, "12,34"
                        // splits to ["12","34"], so event_id "34" sets isAvail, while " 34" with a
                        // leading space would not match.
                        String[] listIds = userInfoDB.eventIds.split(",");
                        for (int i = 0, size = listIds.length; i < size; i++) {
                            if (event_id.equals(listIds[i])) {
                                isAvail = true;
                            }
                        }
                    }

                    // If the event is not found in the user's list, the user is sent back rather
                    // than into the event.
                    if (isAvail) {
                        callActivity(event_id, theme_id);
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            }
        });

        return v;
    }

    private void showData() {
        // Takes the first event row with p_id equal to event_id; get(0) throws when no such row
        // exists.
        List<EventsDB> list1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
        eventsDB = list1.get(0);

        about_discription.setText(eventsDB.description);
        about_date.setText(eventsDB.about_date);

        // about_date is hidden only when the first MobileAppDB row's marketingAppId equals this
        // event id.
        List<MobileAppDB> mobileAppDBs = MobileAppDB.listAll(MobileAppDB.class);
        if (mobileAppDBs.isEmpty()) {
            about_date.setVisibility(View.VISIBLE);
        } else {
            if (mobileAppDBs.get(0).marketingAppId != null && mobileAppDBs.get(0).marketingAppId.equals(event_id)) {
                about_date.setVisibility(View.GONE);
            } else {
                about_date.setVisibility(View.VISIBLE);
            }
        }

        about_venue.setText(eventsDB.venues);
        confirm_text.setText(eventsDB.rsvp_message);

        // The carousel is built only when at least one highlight image row exists; with none, the
        // visibility of the pager views is left unchanged.
        List<HighlightsImageDB> listhighlights = HighlightsImageDB.find(HighlightsImageDB.class, "event_id=?", event_id);

        if (listhighlights.size() > 0) {
            HIDB = listhighlights.get(0);
            if (listhighlights != null) {
                if (listhighlights.size() <= 0) {
                    viewPager.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                } else {
                    adapter = new SummeryViewPagerAdapter(getActivity(), listhighlights);
                    viewPager.setAdapter(adapter);
                    indicator.setViewPager(viewPager);
                    viewPager.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    view1.setVisibility(View.VISIBLE);
                }
            } else {
                viewPager.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the registration popup when a registration window is open right now and the popup has
     * not been shown. Java passes the boolean by value, so the caller must store the returned
     * flag.
     */
    public static boolean checkRegistration(Activity activity, ThemesDB t, boolean isOpened, String event_id) {
        List<RegistrationDB> rdbs = getRegistrationDBs(event_id);
        Log.e("checkRegistration:-", "" + rdbs.size());
        if (rdbs.size() > 0) {
            if (!isOpened) {
                isOpened = true;
                showPopUp("Please Note", "We are sorry, you need to be registered for this event to access it's details. Please logout and use the Register Now feature to complete your event registration.", activity, t);
            }
        }
        return isOpened;
    }

    /**
     * Returns the registration rows for the event that are marked for the mobile app and whose
     * start and end times bracket the current time. The current time is passed as epoch
     * milliseconds in text form.
     */
    public static List<RegistrationDB> getRegistrationDBs(String event_id) {
        Date currentDate = LoginActivity.getCurrentDate();

        List<RegistrationDB> rdbs = RegistrationDB.find(RegistrationDB.class, "event_id=? AND on_mobile_app=? AND start_time < ?  AND end_time > ?",
                event_id, "yes", "" + currentDate.getTime(), "" + currentDate.getTime());
        return rdbs;
    }

    /**
     * Returns true only when both key and token are set, a user row exists, its invitee status is
     * empty and the event's rsvp is "Yes"; in that case the RSVP bar replaces the bottom bar. With
     * an empty status and rsvp neither "Yes" nor "No", both layouts keep their current visibility.
     */
    private boolean checkRSVP() {
        boolean flag = false;
        if (!sessionManager.getKEY().isEmpty() && !sessionManager.getAuthenticationToken().isEmpty()) {
            Log.e("In RSVP Check", "Logged In");
            List<UserInfoDB> users = UserInfoDB.find(UserInfoDB.class, "event_id=?", event_id);
            Log.e("In RSVP Check", "userSize: " + users.size());

            if (users.size() > 0) {
                user = users.get(0);

                Log.e("In RSVP Check", "Status: " + user.inviteeStatus + "--");
                if (user.inviteeStatus.isEmpty()) {
                    if (eventsDB.rsvp != null && eventsDB.rsvp.equalsIgnoreCase("Yes")) {
                        bottomLay.setVisibility(View.GONE);
                        rsvpLay.setVisibility(View.VISIBLE);
                        flag = true;
                    } else if (eventsDB.rsvp != null && eventsDB.rsvp.equalsIgnoreCase("No")) {
                        rsvpLay.setVisibility(View.GONE);
                        bottomLay.setVisibility(View.VISIBLE);
                    }
                } else {
                    rsvpLay.setVisibility(View.GONE);
                    bottomLay.setVisibility(View.VISIBLE);
                }
            } else {
                rsvpLay.setVisibility(View.GONE);
                bottomLay.setVisibility(View.VISIBLE);
            }
        } else {
            rsvpLay.setVisibility(View.GONE);
            bottomLay.setVisibility(View.VISIBLE);
        }
        return flag;
    }

    private void callActivity(String event_id, String theme_id) {
        // Clears the inherited received flag before starting the event activity; this screen is
        // not finished.
        received = false;

        Intent i = new Intent(getActivity(), BCCMEventActivity.class);
        Log.e("Id Extra::", event_id);
        i.putExtra("EventsDB Id", event_id);
        i.putExtra("Theme Id", theme_id);
        i.putExtra("HARDREFRESH", hardRefresh);
        startActivity(i);
    }

    private void callIntent() {
        callActivity(event_id, theme_id);
    }


    /**
     * The 'Z' is matched as a literal character, and the time zone is set to UTC explicitly. A new
     * formatter is made on each call because SimpleDateFormat is not thread-safe. Returns null
     * when parsing fails.
     */
    public static Date dateFormatWithTime(String dateTime) {
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = format.parse(dateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public void checkAndProceed() {
        // Called once login succeeds: it closes the login dialog and, for a new user on a
        // leaderboard event, shows the points toast.
        if (dialog != null) {
            dialog.cancel();
        }

        if (sessionManager.getNEWUSER().equalsIgnoreCase("true")) {
            if (isLeaderBoard) {
                Toast.makeText(getActivity(), "You earned 10 points", Toast.LENGTH_SHORT).show();
            }
        }

        // With access and no pending RSVP, the session user id is refreshed and the event opens.
        // With an RSVP pending, the user stays here and logout is shown. Without access, confirm
        // becomes "Back".
        if (hasAccess()) {
            if (!checkRSVP()) {
                List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", "" + event_id);
                if (dbs.size() > 0) {
                    sessionManager.setUserId(dbs.get(0).userId);
                }
                proceed();
            } else {
                logout.setVisibility(View.VISIBLE);
            }
        } else {
            available = false;
            confirm_button.setText("Back");
        }

    }

    private void proceed() {
        callActivity(event_id, theme_id);
    }

    @Override
    public void onResume() {
        super.onResume();

        // sessionManager is set in onCreateView; once it exists, this refresh repeats the content,
        // RSVP and access checks so that a login made elsewhere is picked up.
        if (sessionManager != null) {

            showData();
            checkRSVP();

            if (!sessionManager.getKEY().isEmpty() && !sessionManager.getAuthenticationToken().isEmpty()) {
                Log.e("In resume:", "logged In");
                loggedIn = true;
                boolean avail = hasAccess();
                if (avail) {
                    available = true;
                    confirm_button.setText("Continue");
                } else {
                    isOpened = checkRegistration(getActivity(), t, isOpened, event_id);
                    available = false;
                    confirm_button.setText("Back");
                }
            } else {
                Log.e("In resume:", "Not logged In");
                loggedIn = false;
                if ("login_after_splash".equalsIgnoreCase("yes")) {
                    Log.e("Login after splash:", "YES");
                    getActivity().finish();
                }
            }
        }

        // The countdown digits are recomputed once per resume; no timer updates them while the
        // screen is shown.
        if (eDate != null) {
            printDifference(getCurrentDate(), eDate);
        }

    }

    /**
     * Applies the theme's button text and fill colours. Only ShapeDrawable and GradientDrawable
     * backgrounds are recoloured; other backgrounds keep their look, but the text colour still
     * changes.
     */
    public void setButton(Button button) {
        button.setTextColor(Color.parseColor(t.button_content_color));
        Drawable background = button.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor(t.button_color));
        }
    }

    /**
     * Registration type "quarafen" opens the in-app web view and "external" opens the browser. Any
     * other or empty value makes the click do nothing.
     */
    public static void setButton(Button button, final RegistrationDB regDbs, final Activity activity, ThemesDB t) {
        // The text is fixed to white here, unlike the instance overload, which uses the theme's
        // button text colour.
        button.setTextColor(Color.WHITE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationDB regdb = regDbs;
                if (!regdb.registration.isEmpty()) {
                    if (regdb.registration.equals("quarafen")) {
                        String str = regdb.reg_url;
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.EXTRA_URL, str);
                        activity.startActivity(intent);
                    } else if (regdb.registration.equals("external")) {
                        String str = regdb.external_reg_url;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                        activity.startActivity(browserIntent);
                    }
                }
            }
        });
    }

    /**
     * Splits the gap into days, hours, minutes and seconds by repeated division and remainder. For
     * example, 90061000 ms gives 1 day (86400000), then 1 hour from 3661000, then 1 minute from
     * 61000, then 1 second, so every pair shows "0" and "1". A gap of zero or less hides the
     * countdown.
     */
    public void printDifference(Date startDate, Date endDate) {
        //milliseconds
        different = endDate.getTime() - startDate.getTime();
        long different = this.different;

        if (this.different > 0) {

            System.out.println("@NEW 2 startDate : " + getCurrentDate());
            System.out.println("@NEW 3 endDate : " + endDate);
            System.out.println("@NEW 4 different : " + (this.different));

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            long elapsedDays = this.different / daysInMilli;
            this.different = this.different % daysInMilli;

            long elapsedHours = this.different / hoursInMilli;
            this.different = this.different % hoursInMilli;

            long elapsedMinutes = this.different / minutesInMilli;
            this.different = this.different % minutesInMilli;

            long elapsedSeconds = this.different / secondsInMilli;
            this.different = this.different % secondsInMilli;

            Log.e("@FINAL 1 D ", "" + (elapsedDays / 10));
            Log.e("@FINAL 2 D ", "" + (elapsedDays % 10));
            Log.e("@FINAL 3 H ", "" + (elapsedHours / 10));
            Log.e("@FINAL 4 H ", "" + (elapsedHours % 10));
            Log.e("@FINAL 5 M ", "" + (elapsedMinutes / 10));
            Log.e("@FINAL 6 M ", "" + (elapsedMinutes % 10));
            Log.e("@FINAL 5 M ", "" + (elapsedSeconds / 10));
            Log.e("@FINAL 6 M ", "" + (elapsedSeconds % 10));

            // each unit is shown as a tens digit and a ones digit
            day1.setText("" + (elapsedDays / 10));
            days.setText("" + (elapsedDays % 10));
            hours.setText("" + (elapsedHours / 10));
            hours1.setText("" + (elapsedHours % 10));
            min.setText("" + (elapsedMinutes / 10));
            mins.setText("" + (elapsedMinutes % 10));
            sec.setText("" + (elapsedSeconds / 10));
            secs.setText("" + (elapsedSeconds % 10));
        } else {
            countdown.setVisibility(View.GONE);
        }
    }


    /**
     * Formats now and parses it back with the same formatter, giving the current instant to
     * millisecond precision; the result is null if the parse fails, and printDifference would then
     * throw.
     */
    private Date getCurrentDate() {

        Date currentDate = null;
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Calendar calenderTZ = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        try {
            SimpleDateFormat formatterTZ = new SimpleDateFormat(pattern);
            String currentDateTimeTZ = formatterTZ.format(calenderTZ.getTime());
            currentDate = formatterTZ.parse(currentDateTimeTZ);
            Log.e("Date with calenderTZ", "--" + currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentDate;
    }

    /**
     * Builds a dialog with a themed header and OK button; the title "Thank You" is shown as
     * "Please Note". The Handler binds to the calling thread's Looper, so this must run on the UI
     * thread.
     */
    public static void showPopUp(String pageTitle, String item, final Activity activity, ThemesDB t) {
        View v = LayoutInflater.from(activity).inflate(R.layout.notes_popup, null);
        final AlertDialog dialog = new android.app.AlertDialog.Builder(activity).create();
        dialog.setView(v);
        TextView desc = (TextView) v.findViewById(R.id.text);
        TextView title = (TextView) v.findViewById(R.id.title);
        desc.setTextColor(Color.parseColor("#000000"));
        Button b = (Button) v.findViewById(R.id.ok);
        Drawable background = b.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor(t.button_color));
        }
        b.setTextColor(Color.parseColor(t.button_content_color));

        RelativeLayout header = (RelativeLayout) v.findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(t.bar_color));
        if (pageTitle.equalsIgnoreCase("Thank You")) {
            title.setText("Please Note");
        } else {
            title.setText(pageTitle);
        }

        desc.setText(item);
        v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Runs 30 ms after show(), when the dialog window exists. Width is the screen
                // width minus 100 px, and height is the screen height divided by 2.5; for example,
                // 1920 px gives 768 px.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                System.out.println("@Size ---- " + width + " * " + height);
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                lp.width = width - 100;

                Double d =(double) (height) / (double) 2.5;
                Integer i =d.intValue();
                System.out.println("@Size ---- " + (height - i));
                lp.height = i;
                dialog.getWindow().setAttributes(lp);
            }
        }, 30);
        // Touching outside does not close the dialog; the OK button closes it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }
}
