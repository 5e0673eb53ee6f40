/*
 * Shows the detail screen for one agenda session of an event. It reads the session id, title,
 * rating status and origin from the fragment arguments, and the event and theme ids from the host
 * activity's intent. onCreateView wires the views and click handlers, then starts
 * ConfigurationTask, which loads the theme, event, session and favorite rows off the UI thread and
 * styles the screen. Its onPostExecute starts ShowDataTask in both of its branches; ShowDataTask
 * builds the tab list and installs the tab pager. The favorite, share, My Agenda and directions
 * buttons read the session row that ConfigurationTask stores in agendaDB, so they depend on that
 * task having run.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.widget.ShareDialog;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ViewpagerAgendaAdapterNew;
import com.quarafen.C4IOconclave.BCCMEvent.loginpopup.FragmentLoginPopup;
import com.quarafen.C4IOconclave.CommonUse.FlexibleRatingBar;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.SlidingTabLayout;
import com.quarafen.C4IOconclave.CommonUse.SmallSlidingTabLayout;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.InviteeNotificationsDB;
import com.quarafen.C4IOconclave.DataBase.PollDB;
import com.quarafen.C4IOconclave.DataBase.SpeakerDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import retrofit.RestAdapter;

/**
 * Extends FragmentLoginPopup, which supplies showPopUp for actions that need a login and whose
 * checkAndProceed hook is overridden below.
 */
public class AgendaDetailsFragmentNew extends FragmentLoginPopup {
    SimpleDraweeView bg;
    /**
     * icons holds the event's my_calendar rows that are menu-visible; agenaIcon holds all
     * my_calendar rows, and only its first row decides showAgenda.
     */
    List<EventIconsDB> icons, agenaIcon;
    /**
     * id is the agenda id from the "Id" argument and keys every session lookup; theme_id comes
     * from the intent and selects the ThemesDB row.
     */
    String id, theme_id;
    ImageView logo, favorite, share;
    TextView agenda_date, agenda_time, agenda_text, agenda_title, default_text;
    UserFavoritesDB favDB;
    String title;
    TextView logout, location;
    /**
     * Starts as the "ratingStatus" argument and is overwritten in ShowDataTask with the session
     * row's rating_status before the Rating tab is decided.
     */
    String ratingStatus;
    /**
     * Set true in ShowDataTask when at least one activated session-level poll points at this
     * session, even if no polls icon exists to add the tab.
     */
    public boolean show_poll_tab = false;
    RelativeLayout logoutLay;
    /**
     * True while favDB holds this user's favorite row for the session; performAction uses it to
     * choose between saving and soft-deleting.
     */
    boolean isFavorite = false;
    /**
     * Set to "Fav" when the favorite button opens the login popup instead of toggling.
     */
    String which = "";
    /**
     * isLeaderBoard gates every points toast, isSharing controls the share button's visibility,
     * and isShared is raised after a share so onResume can report points on return.
     */
    boolean isLeaderBoard = false, isSharing = false, isShared = false;
    ViewPager pager;
    /**
     * Last page shown in the pager, kept so onResume can restore it after rebuilding the adapter;
     * ShowDataTask resets it to 0.
     */
    int currentPosition = 0;
    SmallSlidingTabLayout tabs;
    ViewpagerAgendaAdapterNew pagerAdapter;
    List<String> tabTitles, tabNames;
    private ImageView addToMyAgenda;
    private ImageView img_showAgenda;
    /**
     * Agenda ids the user has added to My Agenda for this event; normalized to an empty set when
     * the lookup gives null.
     */
    private TreeSet<String> myAgendaIds;
    /**
     * Parses a yyyy-MM-dd string and reformats it as a two-digit day, the full English month name
     * and a four-digit year. Both formatters use UTC, so the calendar day is not shifted by the
     * device zone. On a parse failure the stack trace is printed and the empty string is returned,
     * which the share message then embeds as is.
     */
    public static String getDateEndString(String date_string) {
        String date_val = "";
        String oldFormat = "yyyy-MM-dd";

        SimpleDateFormat dateFormat = new SimpleDateFormat(oldFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar.getInstance();
        try {
            String oldFormat1 = "dd MMMM yyyy";
            Date date1 = dateFormat.parse(date_string);
            SimpleDateFormat dateFormat1 = new SimpleDateFormat(oldFormat1, Locale.ENGLISH);
            dateFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));
            date_val = dateFormat1.format(date1);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date_val;
    }

    Global global;
    ProgressBarCircle progressFrag;
    RestAdapter restAdapter;
    ShareDialog shareDialog1;
    FlexibleRatingBar customRatingBar;

    AgendasDB agendaDB;
    EventsDB eventsDB;
    InternetConnectionDetector icd;
    /**
     * Both task references are kept so a running task can be cancelled before a new one starts and
     * again in onDestroyView.
     */
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;
    ProgressBarCircle progressDBLoad = null;
    /**
     * From is the "from" argument; showAgenda is "yes" or "no" and decides whether the My Agenda
     * button is shown.
     */
    public String From, showAgenda;
    /**
     * Filled by ConfigurationTask in the background and null until then, which is why the My
     * Agenda click checks for null before use.
     */
    List<AgendasDB> agendasDBs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.agendadetails_new, container, false);
        // The superclass view is discarded; the call only lets FragmentLoginPopup run its own
        // setup.
        super.onCreateView(inflater, container, savedInstanceState);

        addToMyAgenda = (ImageView) v.findViewById(R.id.img_addAgenda);
        img_showAgenda = (ImageView) v.findViewById(R.id.img_showAgenda);
        pager = (ViewPager) v.findViewById(R.id.pager_Category);
        tabs = (SmallSlidingTabLayout) v.findViewById(R.id.tabs);
        default_text = (TextView) v.findViewById(R.id.default_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);


        Intent intent = getActivity().getIntent();
        global = (Global) getActivity().getApplicationContext();
        sessionManager = new SessionManager(getActivity());
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        favorite = (ImageView) v.findViewById(R.id.favorite);
        share = (ImageView) v.findViewById(R.id.share);
        agenda_date = (TextView) v.findViewById(R.id.agenda_date);
        agenda_time = (TextView) v.findViewById(R.id.agenda_time);
        agenda_title = (TextView) v.findViewById(R.id.agenda_title);
        agenda_text = (TextView) v.findViewById(R.id.agenda_text);
        location = (TextView) v.findViewById(R.id.location);
        icd = new InternetConnectionDetector(getActivity());

        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        shareDialog1 = new ShareDialog(getActivity());
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        customRatingBar = (FlexibleRatingBar) v.findViewById(R.id.customRatingBar);

        default_text = (TextView) v.findViewById(R.id.default_text);
        progressFrag = (ProgressBarCircle) v.findViewById(R.id.progress);
        logoutLay = (RelativeLayout) getActivity().findViewById(R.id.logoutLay);
        logout = (TextView) getActivity().findViewById(R.id.logout);

        sessionManager = new SessionManager(getActivity());

        // getArguments() must not be null here; a missing key yields null, so id, title and the
        // others can be null.
        Bundle b = getArguments();
        id = b.getString("Id");
        ratingStatus = b.getString("ratingStatus");
        title = b.getString("title");
        From = b.getString("from");
        Log.e("AGENDA ID--", "" + id);
        Log.e("RAting STATUS-", "" + ratingStatus);
        Log.e("TITLE", "" + title);
        Log.e("From--", "" + From);

        // The event id is read from the activity intent, not the arguments, so every fragment in
        // this activity shares the same event.
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");
        Log.e("Id Extra::", event_id);

        // Ids are concatenated with "" so a null event id turns into the text "null" in the query
        // rather than a null argument.
        icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_icon_visibility=?", "" + event_id, "my_calendar", "yes");
        agenaIcon = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + event_id, "my_calendar");
        Log.e("AgendaIconSize--", "" + agenaIcon.size());
        // Looks up the location by both event and agenda id; when no row matches, the location
        // view keeps its layout visibility.
        List<AgendasDB> agenda = AgendasDB.find(AgendasDB.class, "event_id=? AND agenda_id=?", "" + event_id, id);
        Log.e("Location Size--", "" + agenda.size());
        if (agenda.size() > 0) {
            AgendasDB adb = agenda.get(0);
            if (adb.location != null && !adb.location.isEmpty()) {
                location.setVisibility(View.VISIBLE);
                location.setText("(" + adb.location + ")");
            } else {
                location.setVisibility(View.GONE);
            }
        }
        // Only the first my_calendar row counts: a case-insensitive "yes" in sessiontoagenda
        // enables My Agenda, and any other value or no row disables it.
        if (agenaIcon.size() > 0) {
            if (agenaIcon.get(0).sessiontoagenda.equalsIgnoreCase("yes")) {
                showAgenda = "yes";
            } else {
                showAgenda = "no";
            }
        } else {
            showAgenda = "no";
        }
        logo = (ImageView) v.findViewById(R.id.logo);

        // Cancels any earlier ConfigurationTask so only one run writes the shared fields such as
        // agendaDB, eventsDB and agendasDBs.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // A user counts as logged out only when both the key and the token are empty. The login
        // popup is shown only for events whose row has login_at set to "Before Interaction";
        // otherwise the favorite toggles at once.
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
                    List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", event_id);
                    Log.e("In Polls::", "Not Logged In");
                    Log.e("In Polls::", "Size of Before Interaction" + list.size());
                    if (list.size() > 0) {
                        which = "Fav";
                        showPopUp(getActivity());
                    } else
                        performAction();
                } else
                    performAction();
            }
        });
        // Sharing needs a connection and a non-empty agendaDate, and uses agendaDB and eventsDB
        // loaded by ConfigurationTask. The message reads "Excited to attend <title> On <formatted
        // date>", and isShared is raised so onResume can report points.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (icd.isConnectingToInternet()) {

                    if (agendaDB.agendaDate != null && !agendaDB.agendaDate.isEmpty()) {
                        String date = getDateEndString(agendaDB.agendaDate);
                        String string = "Excited to attend " + agendaDB.title;
                        string += " On " + date;
                        SpeakersProfileFragment.shareData(getActivity(), t, string, null, "", eventsDB.insideUrl, "Agenda", agendaDB.agendaId, event_id);
                        isShared = true;
                    }
                } else {
                    isShared = false;
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                }

            }
        });
        // Opens directions using the session's waylocation from agendaDB, so it needs
        // ConfigurationTask to have set that row.
        img_showAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonData.getDirectionsForAgenda(getActivity(), event_id, agendaDB.waylocation);

            }
        });
        // Both callbacks update currentPosition, so during a drag it follows the page index that
        // onPageScrolled reports, not only the settled page.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("TabTitles", "Title Position scrolled" + position);
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("TabTitles", "Title Position selected" + position);
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Case-insensitive check; any showAgenda value other than "yes" hides the button.
        if (showAgenda.equalsIgnoreCase("yes")) {
            addToMyAgenda.setVisibility(View.VISIBLE);
            addToMyAgenda.setImageResource(R.drawable.agenda_add);
        } else {
            addToMyAgenda.setVisibility(View.GONE);
        }
        // Unlike the favorite button, this requires both the token and the key to be non-empty;
        // otherwise the login popup is shown. MyAgendaOperation returns true when the session was
        // added and false when it was removed, and the icon and toast follow that result.
        addToMyAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sessionManager.getAuthenticationToken().isEmpty() && !sessionManager.getKEY().isEmpty()) {
                    if (agendasDBs == null || agendasDBs.isEmpty()) {
                        return;
                    }
                    boolean added = CommonData.MyAgendaOperation(getActivity(), event_id, agendasDBs.get(0).agendaId, sessionManager.getUserId());
                    if (added) {
                        Toast.makeText(getActivity(), "Session added to My Agenda", Toast.LENGTH_SHORT).show();
                        try {
                            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
                        addToMyAgenda.setImageResource(R.drawable.agenda_remove);
                    } else {
                        Toast.makeText(getActivity(), "Session removed from My Agenda", Toast.LENGTH_SHORT).show();
                        try {
                            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
                        addToMyAgenda.setImageResource(R.drawable.agenda_add);
                    }
                } else {
                    showPopUp(getActivity());
                }
            }
        });
        // A null result is replaced by an empty set, so the checks below only need the empty case.
        myAgendaIds = CommonData.fetchMyAgendaIds(event_id, sessionManager.getUserId());
        if (myAgendaIds != null) {
            if (myAgendaIds.isEmpty()) {
                myAgendaIds = new TreeSet<>();
            }
        } else {
            myAgendaIds = new TreeSet<>();
        }
        // The icon is changed only when the set has entries, and membership is tested with the id
        // as text. With an empty set the button keeps the agenda_add icon set above.
        try {
            if (myAgendaIds != null && !myAgendaIds.isEmpty()) {
                boolean exist = myAgendaIds.contains("" + id);
                if (exist) {
                    addToMyAgenda.setImageResource(R.drawable.agenda_remove);
                } else {
                    addToMyAgenda.setImageResource(R.drawable.agenda_add);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * cancel(true) interrupts a running task, and AsyncTask skips onPostExecute for a cancelled
     * task, so no view is touched after the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
        if (showDataTask != null) {
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
    }

    /**
     * Inserts a "Pending" favorite row, then queries it back so favDB holds a stored row that
     * performAction can later soft-delete. On a later open, ConfigurationTask treats only rows
     * with status "active" as favorites.
     */
    private void saveFavorite() {
        UserFavoritesDB db = new UserFavoritesDB(sessionManager.getUserId(), "Sessions", agendaDB.agendaId, event_id, "Pending", "false");
        db.save();
        List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_Id=? AND invitee_id=? AND status=? AND deleted=?", "Sessions", agendaDB.agendaId, sessionManager.getUserId(), "Pending", "false");
        favDB = dbs.get(0);
        isFavorite = true;
        CommonData.initUiv(getActivity()).displayImage("drawable://2131230908", favorite, CommonData.noPlaceholder());
        if (isLeaderBoard) {
            Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
        }
        Log.e("Agenda added::", "added to favorite");
        try {
            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removal does not delete the row: it marks deleted as "true" and saves it, then flips the
     * icon and resets alarms just as adding does.
     */
    private void performAction() {
        if (!isFavorite) {
            saveFavorite();
        } else {
            favDB.deleted = "true";
            favDB.save();
            isFavorite = false;
            CommonData.initUiv(getActivity()).displayImage("drawable://2131230907", favorite, CommonData.noPlaceholder());
            try {
                AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("Agenda removed::", "removed from favorite");
        }
    }


    /**
     * Points are reported only when a share happened, the leaderboard is enabled, and the session
     * manager's shared flag is set; that flag is then cleared. The adapter is rebuilt only once
     * ShowDataTask has created one, reusing the same tab lists, and the pager returns to
     * currentPosition.
     */
    @Override
    public void onResume() {

        if (isShared) {
            if (isLeaderBoard) {
                isShared = false;
                if (sessionManager != null) {
                    boolean shared = sessionManager.isShared();
                    if (shared) {
                        sessionManager.setShared(false);
                        Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        if (pagerAdapter != null) {
            pagerAdapter = new ViewpagerAgendaAdapterNew(((BCCMEventActivity) getActivity()).getSupportFragmentManager(), tabTitles, tabNames, tabTitles.size(), t.content_font_color, event_id, agendaDB.discription, id, theme_id);
            pager.setAdapter(pagerAdapter);
            Log.e("TabTitles", "Title Position onResume" + currentPosition);
            pager.setCurrentItem(currentPosition);
        }
        super.onResume();

    }

    /**
     * Loads the theme, event and session data in the background, then styles the views and starts
     * ShowDataTask.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        Typeface boldFace, regularFace;
        List<UserFavoritesDB> dbs;
        List<EventIconsDB> icons;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // get(0) needs a matching theme row and, below, a matching event row; the task assumes
            // both exist.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            t = lis.get(0);
            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis1.get(0);
            boldFace = Typeface.createFromAsset(getActivity().getAssets(), "font/HELVETICANEUELTPRO-BD_0.OTF");
            regularFace = Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica.otf");
            // The leaderboard and social_sharings lookups only raise the flags; the flags are
            // never cleared here.
            List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "leaderboard", "active");
            if (icones.size() > 0) {
                isLeaderBoard = true;
            }
            List<EventIconsDB> iconsSharing = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + event_id, "social_sharings");
            if (iconsSharing.size() > 0) {
                isSharing = true;
            }
            // Unlike the location query, this one matches agenda_id alone, without the event id.
            agendasDBs = AgendasDB.find(AgendasDB.class, "agenda_id=?", id);
            Log.e("Agendas Size", "--" + agendasDBs.size());
            // With no session row the task stops early, and onPostExecute hands off to
            // ShowDataTask, which shows "Agenda not found." and pops the back stack.
            if (agendasDBs.isEmpty()) {
                return null;
            }
            agendaDB = agendasDBs.get(0);

            System.out.println("STATUS RATING final --------- " + agendaDB.rating_status);
            // Only "active", non-deleted favorites of this user mark the session as a favorite;
            // favDB keeps the first one found.
            dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_Id=? AND invitee_id=? AND status=? AND deleted=?", "Sessions", agendaDB.agendaId, sessionManager.getUserId(), "active", "false");

            Log.e("Size of Fav Query:: ", "-- " + dbs.size());
            if (dbs.size() > 0) {
                isFavorite = true;
                favDB = dbs.get(0);
            }
            // This task's own icons field shadows the fragment's field; the favourites icon
            // decides whether the favorite button is shown.
            icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "favourites", "active");
            Log.e("Icon Size", "" + icons.size());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            // Empty case: skips all styling and still runs ShowDataTask so it can report the
            // missing agenda.
            if (agendasDBs.isEmpty()) {
                showDataTask = new ShowDataTask();
                showDataTask.execute();
                return;
            }
            // A skin image file under the session manager path takes priority; only when
            // skin_image is empty is the theme's background colour parsed and applied.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            }
            // Attaches the activity's options screen to the logo view.
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());


            agenda_time.setTypeface(regularFace);
            agenda_date.setTypeface(regularFace);

            agenda_title.setTypeface(boldFace);

            // Every text view uses the theme's content font colour, which must be a string that
            // Color.parseColor accepts.
            agenda_date.setTextColor(Color.parseColor(t.content_font_color));
            agenda_time.setTextColor(Color.parseColor(t.content_font_color));
            agenda_text.setTextColor(Color.parseColor(t.content_font_color));
            agenda_title.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            location.setTextColor(Color.parseColor(t.content_font_color));

            // The body text comes from the "title" argument, while the session row's title goes
            // into agenda_title later in ShowDataTask.
            agenda_text.setText(title.trim());
            if (dbs.size() > 0) {
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230908", favorite, CommonData.noPlaceholder());
            }
            if (icons.size() > 0) {
                favorite.setVisibility(View.VISIBLE);
            } else {
                favorite.setVisibility(View.GONE);
            }
            if (isSharing) {
                share.setVisibility(View.VISIBLE);
            } else {
                share.setVisibility(View.GONE);
            }
            // The directions button is hidden only when wayfinder is exactly "no"; any other
            // value, including other casing, shows it.
            if (agendasDBs.size() > 0) {
                if (agendaDB.wayfinder.equals("no")) {
                    img_showAgenda.setVisibility(View.GONE);
                } else {
                    img_showAgenda.setVisibility(View.VISIBLE);
                }
            }


            // Records one "page view" analytics row each time this task completes for a found
            // session.
            AnalyticDB analyticDB = new AnalyticDB("Agenda", agendaDB.agendaId, "page view", sessionManager.getUserId(), event_id, "Android");
            analyticDB.save();

            // Cancels a ShowDataTask still running from an earlier load before starting the new
            // one.
            if (showDataTask != null) {
                if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    showDataTask.cancel(true);
                }
                showDataTask = null;
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();

            progressDBLoad.setVisibility(View.GONE);


        }
    }

    /**
     * Runs after the login popup completes: it shows the logout controls, closes the popup dialog,
     * reports points to new users on leaderboard events, and refreshes the unread badge. Unread
     * counts above 99 show as "99+", so 150 shows "99+" and 7 shows "7"; a count of zero hides the
     * badge. If hasAccess() is false, the hosting activity is closed.
     */
    @Override
    public void checkAndProceed() {
        logoutLay.setVisibility(View.VISIBLE);
        logout.setVisibility(View.VISIBLE);
        if (dialog != null)
            dialog.cancel();
        if (sessionManager.getNEWUSER().equalsIgnoreCase("true")) {
            if (isLeaderBoard) {
                Toast.makeText(getActivity(), "You earned 10 points", Toast.LENGTH_SHORT).show();
            }
        }
        TextView unreadCount = (TextView) getActivity().findViewById(R.id.unreadCount);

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
        if (!hasAccess()) {
            getActivity().finish();
        }
    }

    /**
     * Builds the tab list and the speaker list in the background, then installs the pager adapter
     * and styles the tab strip.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        List<SpeakerDB> speakers;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Tabs are added in a fixed order: Information always, then speakers, Rating and polls
            // when each applies. The adapter receives them in that order.
            if (!agendasDBs.isEmpty()) {
                agendaDB = agendasDBs.get(0);
                ratingStatus = agendaDB.rating_status;

                tabTitles = new ArrayList<>();
                tabNames = new ArrayList<>();
                tabTitles.add("Information");
                tabNames.add("Information");
                // Speaker and poll tabs require the icon to have both menu_visibilty and status
                // set to "active".
                List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=? AND status=?", "" + event_id, "speakers", "active", "active");
                List<EventIconsDB> pollicons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=? AND status=?", "" + event_id, "polls", "active", "active");
                Log.e("pollicons", "size " + pollicons.size());
                // Counts only activated polls set to show at session level whose select_session is
                // this agenda id.
                List<PollDB> list = PollDB.find(PollDB.class, "event_id=? AND status=? AND select_session=? AND show_poll_at=?", "" + event_id, "activate", id, "session_level");
                Log.e("pollicons", "in Agenda " + list.size());

                List<AgendasDB> agendasDBList = AgendasDB.find(AgendasDB.class, "agenda_id=?", id);
                speakers = new ArrayList<>();
                if (!agendasDBList.isEmpty()) {
                    AgendasDB agendasDB = agendasDBList.get(0);
                    // Comma-separated speaker ids are trimmed and looked up one by one; ids with
                    // no SpeakerDB row are skipped. A lone id is looked up without trimming.
                    if (!agendasDB.speakerIds.isEmpty()) {
                        if (agendasDB.speakerIds.contains(",")) {
                            String[] ids = agendasDB.speakerIds.split(",");
                            int length = ids.length;
                            for (int i = 0; i < length; i++) {
                                List<SpeakerDB> speakerDBs = SpeakerDB.find(SpeakerDB.class, "speaker_id=?", ids[i].trim());
                                if (!speakerDBs.isEmpty()) {
                                    speakers.add(speakerDBs.get(0));
                                }
                            }
                        } else {
                            List<SpeakerDB> speakerDBs = SpeakerDB.find(SpeakerDB.class, "speaker_id=?", agendasDB.speakerIds);
                            if (!speakerDBs.isEmpty()) {
                                speakers.add(speakerDBs.get(0));
                            }
                        }
                    }
                    // Names without a speaker row become in-memory SpeakerDB entries with
                    // speakerId "0". Comma-split names are not trimmed, so "A, B" yields "A" and "
                    // B". Only the single-name case sets profile_pic_file_url to an empty string.
                    if (!agendasDB.speakerNames.isEmpty()) {
                        if (agendasDB.speakerNames.contains(",")) {
                            String[] names = agendasDB.speakerNames.split(",");
                            int length = names.length;
                            for (int i = 0; i < length; i++) {
                                SpeakerDB db = new SpeakerDB();
                                db.speakerId = "0";
                                db.speaker_name = names[i];
                                speakers.add(db);
                            }
                        } else {
                            SpeakerDB db = new SpeakerDB();
                            db.speakerId = "0";
                            db.speaker_name = agendasDB.speakerNames;
                            db.profile_pic_file_url = "";
                            speakers.add(db);
                        }
                    }
                }

                // The speakers tab needs both an active speakers icon and at least one speaker,
                // whether found by id or added by name.
                if (icons.size() > 0 && !speakers.isEmpty()) {
                    tabTitles.add("" + icons.get(0).page_title);
                    tabNames.add(icons.get(0).name);
                }
                // Only a case-insensitive "active" rating status, after trimming, adds the Rating
                // tab.
                if (ratingStatus.toString().trim().equalsIgnoreCase("active")) {

                    tabTitles.add("Rating");
                    tabNames.add("Rating");
                }

                // The poll tab is added only when the polls icon also exists; show_poll_tab is set
                // even without it.
                if (list != null && list.size() > 0) {
                    show_poll_tab = true;
                    if (pollicons.size() > 0) {
                        Log.e("tabtitlesName", " Name " + pollicons.get(0).page_title);
                        tabTitles.add("" + pollicons.get(0).page_title);
                        tabNames.add(pollicons.get(0).name);
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The back stack is popped on the activity's framework FragmentManager after the
            // "Agenda not found." toast.
            if (agendasDBs.isEmpty()) {
                Toast.makeText(getActivity(), "Agenda not found.", Toast.LENGTH_SHORT).show();
                getActivity().getFragmentManager().popBackStack();
            } else {
                agenda_date.setText(agendaDB.startdatedetails);
                agenda_time.setText(agendaDB.formatted_time);
                agenda_title.setText(agendaDB.title);
                // The tab count passed to the adapter is tabTitles.size(), so adding a tab above
                // needs no other change.
                pagerAdapter = new ViewpagerAgendaAdapterNew(((BCCMEventActivity) getActivity()).getSupportFragmentManager(), tabTitles, tabNames, tabTitles.size(), t.content_font_color, event_id, agendaDB.discription, id, theme_id);
                pager.setAdapter(pagerAdapter);
                tabs.setDistributeEvenly(true);
                tabs.setTabTextColor(Color.parseColor("#000000"));
                tabs.setBackgroundColor(Color.parseColor("#EBEBEB"));
                // The tab indicator uses the theme's bar_color for every position.
                tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                    @Override
                    public int getIndicatorColor(int position) {
                        return Color.parseColor(t.bar_color);
                    }
                });
                // A new adapter starts at its first page, so the saved position is reset to match
                // before the tabs are attached.
                currentPosition = 0;
                // setViewPager must follow setAdapter so the tab strip can read the adapter's
                // titles.
                tabs.setViewPager(pager);

            }

            progressDBLoad.setVisibility(View.GONE);
        }
    }

}
