/*
 * Shows an event's attendee list with a search over name, email and company. onCreateView reads
 * the event and theme ids from the activity intent and the title from the fragment arguments, may
 * jump straight to a chat, then starts ConfigurationTask, which reads theme, user, invitee
 * settings, event and menu icon rows from the local database off the main thread. Its
 * onPostExecute applies the theme and, when no list is loaded yet and the device is online, calls
 * getAttendees, which fetches invitees through Retrofit, marks favorites and the current user,
 * sorts by name and binds the adapter. The text watcher later filters that same attendeesList, and
 * hideList replaces the list with a message on empty or failed results.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.BCCMAttendeesAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Attendees;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AttendeesItem;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AttendeesResp;
import com.quarafen.C4IOconclave.BCCMEvent.loginpopup.FragmentLoginPopup;
import com.quarafen.C4IOconclave.CommonUse.MySearchView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Instance fields outlive the view, so when this fragment returns from the back stack and
 * onCreateView runs again, the loaded list, the search text and isAdded keep their values.
 */
public class AttendeesBCCMFragment extends FragmentLoginPopup {

    View view;
    /**
     * Raw invitees from the last successful response; attendeesList wraps each one with favorite
     * and current-user flags.
     */
    List<Attendees> list;
    List<Attendees> searchList;
    /**
     * Matches for the current query, rebuilt on each text change.
     */
    List<AttendeesItem> searchList1;

    MySearchView searchView;
    ImageView logo;
    ListView listView;
    TextView attendees_text, default_text, logout;

    /**
     * search holds the last typed query; it starts empty and is kept across view recreation.
     */
    String title, theme_id, event_id, search = "";

    BCCMAttendeesAdapter adapter;
    ProgressBarCircle progress, progressDBLoad = null;

    RestAdapter restAdapter;
    private API api;

    RelativeLayout search_lay, logoutLay;
    EditText search_text;

    SessionManager sessionManager;

    SimpleDraweeView bg;

    /**
     * Master list built by getAttendees; null until the first successful fetch, and both the
     * unfiltered display and every search read from it.
     */
    List<AttendeesItem> attendeesList;

    List<ManageInviteeDB> manageInviteeDBList;

    InternetConnectionDetector icd;

    /**
     * Background database load; cancelled and dropped when the view is destroyed.
     */
    ConfigurationTask configurationTask = null;
    boolean isHomePage;
    /**
     * Invitee display settings passed to every adapter; set by ConfigurationTask, so it is null
     * until that task has run.
     */
    ManageInviteeDB manageInviteeDB;

    /**
     * Theme row loaded by ConfigurationTask; its colors are read in onPostExecute and whenever an
     * adapter is built, so those paths expect the task to have finished.
     */
    ThemesDB t;

    /**
     * Id of the logged-in user for this event; used to flag the user's own row and to scope the
     * favorites query.
     */
    String userId = "";
    Button homeButton;
    /**
     * Menu feature flags filled by ConfigurationTask from EventIconsDB and handed to each adapter;
     * the code only ever sets them to true.
     */
    boolean isLeaderBoard = false;
    /**
     * Guards the one-time jump to ChatFragment; this is a field, distinct from Fragment.isAdded(),
     * which failure() calls.
     */
    boolean isAdded = false;
    boolean isFav = false;
    boolean isChat = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_attendees_bccm, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        listView = (ListView) v.findViewById(R.id.listView);
        attendees_text = (TextView) v.findViewById(R.id.attendees_text);
        search_lay = (RelativeLayout) v.findViewById(R.id.search_lay);
        search_text = (EditText) v.findViewById(R.id.editview);
        searchView = (MySearchView) v.findViewById(R.id.searchView);
        logoutLay = (RelativeLayout) getActivity().findViewById(R.id.logoutLay);
        logout = (TextView) getActivity().findViewById(R.id.logout);

        default_text = (TextView) v.findViewById(R.id.default_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        view = v.findViewById(R.id.view);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);

        homeButton = (Button) v.findViewById(R.id.homeButton);

        icd = new InternetConnectionDetector(getActivity());

        attendees_text.requestFocus();

        sessionManager = new SessionManager(getActivity());

        // Retrofit client against the base_url resource with full request and response logging;
        // api is the typed proxy that getAttendees uses.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        api = restAdapter.create(API.class);
        // Event and theme ids come from the hosting activity's intent, while the title comes from
        // this fragment's own arguments.
        final Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);

        Bundle bundle = getArguments();
        title = bundle.getString("title");
        attendees_text.setText(title);
        theme_id = intent.getStringExtra("Theme Id");

        try {
            isHomePage = bundle.getBoolean("isHomePage");
        } catch (Exception e) {
            isHomePage = false;
        }

        // The home button appears only when the arguments set isHomePage.
        if (isHomePage) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }

        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());

        Log.e("In Intent Attendees", "Before try");
        // Unless the screen was opened by a click, a launch intent carrying non-empty sender_id
        // and member_ids replaces this screen with a ChatFragment for the sender, pushed on the
        // back stack so back returns here. A missing "from" argument throws inside the try and is
        // only logged, so no chat opens.
        try {
            if (!bundle.getString("from").equals("click")) {
                String sender_id = intent.getStringExtra("sender_id");
                String member_ids = intent.getStringExtra("member_ids");
                if (sender_id != null && member_ids != null) {
                    if (!sender_id.isEmpty() && !member_ids.isEmpty()) {
                        Log.e("In atende sender_id", "" + sender_id);
                        Log.e("In atende member_ids", "" + member_ids);

                        Log.e("In Intent Attendees", "" + isAdded);
                        if (!isAdded) {
                            Log.e("In Intent Attendees", "" + event_id);
                            Log.e("In Intent sender_id", "" + sender_id);
                            Log.e("In Intent member_ids", "" + member_ids);

                            Fragment fragment = new ChatFragment();
                            Bundle b = new Bundle();
                            // Set before committing, so a recreated view of this same instance
                            // does not open the chat a second time.
                            isAdded = true;
                            b.putString("user_id", "" + sender_id);
                            b.putString("title", "");
                            fragment.setArguments(b);
                            FragmentManager manager = getActivity().getFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                            transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMComments").commit();
                        }

                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Log.e("Id Extra::", event_id);

        logo = (ImageView) v.findViewById(R.id.logo);

        // A load still running from before is cancelled with interruption before a new one starts,
        // so that stale task's onPostExecute does not run.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // Tapping a row hides the keyboard and opens MyNetworksDetailsFragment for that attendee,
        // with scanQR set to "False" and the same title, on the back stack.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View view1 = getActivity().getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                Fragment fragment = new MyNetworksDetailsFragment();
                Bundle bundle = new Bundle();
                // The position indexes whichever adapter is set, which may hold the filtered list,
                // so the item is read from the adapter rather than from attendeesList.
                AttendeesItem item = (AttendeesItem) adapter.getItem(position);
                bundle.putString("userId", "" + item.attendee.id);
                bundle.putString("scanQR", "False");
                bundle.putString("title", title);

                Log.e("userId", "" + item.attendee.id);
                Log.e("name_of_the_invitee", "" + item.attendee.name_of_the_invitee);
                Log.e("website_url", "" + item.attendee.email);
                Log.e("email", "" + item.attendee.email);
                Log.e("designation", "" + item.attendee.designation);

                ((BCCMEventActivity) getActivity()).gotoBack = false;

                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentManager.beginTransaction().setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim).replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNetworkDetail").commit();
            }
        });

        // Both the search icon and the surrounding layout open the search line.
        searchView.setOnClickSearchListener(new MySearchView.OnClickSearchListener() {
            @Override
            public void onClickSearch() {
                startAnimation();
            }
        });

        search_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimation();
            }
        });

        // LINE shows and focuses the text field; SEARCH hides it again.
        searchView.setOnChangeListener(new MySearchView.OnChangeListener() {
            @Override
            public void onChange(MySearchView.State state) {
                switch (state) {
                    case LINE:
                        search_text.setVisibility(View.VISIBLE);
                        search_text.requestFocus();
                        break;
                    case SEARCH:
                        search_text.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // A non-empty query left over from before the view was recreated reopens the search line.
        if (!search.isEmpty()) {
            searchView.changeLine();
            search_text.setVisibility(View.VISIBLE);
        }

        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the query rebinds the full attendeesList, or shows a "no data" or
                // offline message when nothing is loaded.
                search = s.toString();
                if (search.isEmpty()) {
                    if (attendeesList != null && attendeesList.size() > 0) {

                        adapter = new BCCMAttendeesAdapter(getActivity(), attendeesList, manageInviteeDB, t.content_font_color, userId, event_id, t, AttendeesBCCMFragment.this, isLeaderBoard, isChat, isFav);
                        listView.setAdapter(adapter);

                        default_text.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        // Which message shows depends on connectivity at the moment the query is
                        // cleared.
                        if (icd.isConnectingToInternet()) {
                            hideList("No " + title + " available.");
                        } else {
                            hideList(getResources().getString(R.string.internet_this_msg));
                        }
                    }
                } else {
                    searchList = new ArrayList<Attendees>();
                    searchList1 = new ArrayList<AttendeesItem>();
                    // Matching is a case-insensitive substring test: typing "ANN" becomes "ann"
                    // and matches an invitee named "Joanne Ray", because the lowercased name
                    // contains it.
                    String search1 = search.toLowerCase();

                    // With no loaded list, a non-empty query changes nothing on screen.
                    if (attendeesList != null && attendeesList.size() > 0) {
                        // Match on name, email or company
                        for (AttendeesItem data : attendeesList) {
                            String name = data.attendee.name_of_the_invitee.toLowerCase();
                            String email = data.attendee.email.toLowerCase();
                            String companyName = data.attendee.company_name.toLowerCase();
                            if (name.contains(search1) || email.contains(search1) || companyName.contains(search1)) {
                                searchList1.add(data);
                            }
                        }
                        if (searchList1 != null) {
                            if (searchList1.size() > 0) {
                                sortList1(searchList1);

                                // This adapter variant also receives the lowercased query.
                                adapter = new BCCMAttendeesAdapter(getActivity(), searchList1, manageInviteeDB, t.content_font_color, userId, event_id, search1, t, AttendeesBCCMFragment.this, isLeaderBoard, isChat, isFav);
                                listView.setAdapter(adapter);

                                default_text.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                // Zero matches replace the list with a message quoting the query
                                // as typed.
                                hideList("No results found for \"" + search + "\"");
                            }
                        } else {
                            hideList("No results found for \"" + search + "\"");
                        }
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
            // The three chat session flags are cleared each time this screen resumes; any
            // exception is logged and ignored.
            sessionManager.setIsChat(false);
            sessionManager.setIsConvo(false);
            sessionManager.setIsChatList(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling here means the task's onPostExecute, which touches views, does not run after
        // the view is gone.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
    }

    /**
     * Switches the search view to its line state and focuses the field; the soft keyboard is
     * requested 800 ms later through a Handler rather than immediately.
     */
    private void startAnimation() {
        searchView.changeLine();
        search_text.setVisibility(View.VISIBLE);
        search_text.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                mgr.showSoftInput(search_text, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 800);
    }

    /**
     * Fetches invitees for event_id with the session key, token and client id. On a successful,
     * non-empty response each invitee is wrapped in an AttendeesItem, the list is sorted and bound
     * to the list view; every other outcome ends in hideList.
     */
    private void getAttendees() {
        progress.setVisibility(View.VISIBLE);

        // Final copy of userId that the callback compares each invitee id against.
        final String user = userId;

        api.getAttendees(sessionManager.getKEY(), sessionManager.getAuthenticationToken(), event_id, sessionManager.getCLIENTID(), new Callback<AttendeesResp>() {
            @Override
            public void success(AttendeesResp attendeesResp, Response response) {

                if (attendeesResp != null) {
                    // status is compared ignoring case, so "success" also counts; a null or empty
                    // invitees list shows the "No <title> available." message.
                    if (attendeesResp.status.equalsIgnoreCase("Success")) {
                        if (attendeesResp.invitees != null) {
                            if (attendeesResp.invitees.size() > 0) {
                                list = attendeesResp.invitees;

                                Log.e("Invitee", "list size" + list.size());

                                attendeesList = new ArrayList<AttendeesItem>();
                                Log.e("Invitee", "attendeesList size" + attendeesList.size());
                                Log.e("Invitee", "in fav if");

                                for (Attendees attendee : list) {
                                    Log.e("Invitee", "in for attendeeds " + attendee.id);
                                    // An invitee is a favorite when a UserFavoritesDB row of type
                                    // "Invitee" with deleted "false" links it to the current user;
                                    // the first such row is kept on the item.
                                    List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND invitee_id=? AND deleted=?",
                                            "Invitee", "" + attendee.id, userId, "false");
                                    Log.e("Invitee Size of Fav Query:: ", "-- " + dbs.size());
                                    AttendeesItem item = new AttendeesItem();

                                    Log.e("Invitee", "dbs size" + dbs.size());

                                    if (dbs.size() > 0) {
                                        Log.e("Invitee", "db size if" + dbs.size());

                                        attendee.isFavorite = true;
                                        item.favDB = dbs.get(0);
                                    } else {
                                        Log.e("Invitee", "db size else" + dbs.size());

                                        attendee.isFavorite = false;
                                    }
                                    item.attendee = attendee;

                                    // The id is turned into a string and compared ignoring case
                                    // with the current user's id, so only the user's own entry
                                    // gets isUser.
                                    String id = "" + attendee.id;
                                    if (id.equalsIgnoreCase(user)) {
                                        Log.e("Invitee", "user if " + id);

                                        item.isUser = true;
                                    } else {
                                        Log.e("Invitee", "user else " + id);

                                        item.isUser = false;
                                    }
                                    attendeesList.add(item);
                                }

                                // Sorting happens before the adapter is built, so the first
                                // display is alphabetical.
                                sortList1(attendeesList);

                                adapter = new BCCMAttendeesAdapter(getActivity(), attendeesList, manageInviteeDB, t.content_font_color, userId, event_id, t, AttendeesBCCMFragment.this, isLeaderBoard, isChat, isFav);
                                listView.setAdapter(adapter);

                                listView.setVisibility(View.VISIBLE);
                                view.setVisibility(View.GONE);

                                progress.setVisibility(View.GONE);
                            } else {
                                hideList("No " + title + " available.");
                            }
                        } else {
                            hideList("No " + title + " available.");
                        }
                    } else {
                        hideList("No " + title + " available.");
                    }
                } else {
                    hideList("No " + title + " available.");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Returns early when the fragment is no longer attached, since getResources needs
                // an attached fragment.
                if (!isAdded()) {
                    return;
                }
                hideList(getResources().getString(R.string.internet_message));
            }
        });
    }

    /**
     * Shows msg in place of the list and hides the list, the view element and the progress
     * spinner; used for empty, failed and offline results.
     */
    private void hideList(String msg) {
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Sorts attendeesList alphabetically by invitee name, ignoring case, and does nothing when the
     * given list is empty.
     */
    private void sortList1(List<AttendeesItem> list1) {
        if (list1.size() > 0) {
            Collections.sort(attendeesList, new Comparator<AttendeesItem>() {
                @Override
                public int compare(AttendeesItem object1, AttendeesItem object2) {
                    return object1.attendee.name_of_the_invitee.compareToIgnoreCase(object2.attendee.name_of_the_invitee);
                }
            });
        }
    }

    /**
     * The inherited hook does nothing on this screen.
     */
    @Override
    public void checkAndProceed() {

    }

    /**
     * Reads the theme, user, invitee settings, event and menu icon rows for event_id off the main
     * thread, then on the main thread themes the views and triggers the network fetch.
     * onPreExecute and onPostExecute bracket the work with the progressDBLoad spinner.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set in doInBackground and read in onPostExecute.
         */
        List<UserInfoDB> users;
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The first theme row matching theme_id becomes t.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            t = lis.get(0);

            // When the event has no user row, userId keeps its previous value.
            users = UserInfoDB.find(UserInfoDB.class, "event_id=?", event_id);
            if (!users.isEmpty()) {
                userId = users.get(0).userId;
            }

            // Each run saves one "page view" analytics row for the Invitee screen, so every
            // recreation of the view logs another.
            AnalyticDB analyticDB = new AnalyticDB("Invitee", "", "page view", userId, event_id, "Android");
            analyticDB.save();

            manageInviteeDBList = ManageInviteeDB.find(ManageInviteeDB.class, "event_id=?", event_id);
            Log.e("ManageInvitee Size::", "" + manageInviteeDBList.size());

            // With no saved settings, a fresh ManageInviteeDB is used with first_name, last_name,
            // company_name, designation and email all set to the string "true".
            if (manageInviteeDBList.size() > 0) {
                manageInviteeDB = manageInviteeDBList.get(0);
            } else {
                manageInviteeDB = new ManageInviteeDB();
                manageInviteeDB.first_name = "true";
                manageInviteeDB.last_name = "true";
                manageInviteeDB.company_name = "true";
                manageInviteeDB.designation = "true";
                manageInviteeDB.email = "true";
            }

            eventsDB = EventsDB.find(EventsDB.class, "p_id=?", event_id).get(0);

            // leaderboard and favourites count only when their icon row has menu_visibilty
            // "active"; chats counts whenever a row exists, whatever its visibility.
            List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class,"event_id=? AND name=? AND menu_visibilty=?","" + event_id, "leaderboard", "active");
            if (icones.size() > 0) {
                isLeaderBoard = true;
            }

            List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id,"favourites", "active");
            if (icons.size() > 0) {
                isFav = true;
            }

            List<EventIconsDB> iconec = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + event_id,"chats");
            if (iconec.size() > 0) {
                isChat = true;
            }
return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A non-empty skin_image is loaded as a file under the session path; otherwise the
            // theme background color is applied.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }

            // content_font_color themes the title, the message text and the search field's text
            // and hint.
            attendees_text.setTextColor(Color.parseColor(t.content_font_color));

            default_text.setTextColor(Color.parseColor(t.content_font_color));

            search_text.setTextColor(Color.parseColor(t.content_font_color));
            search_text.setHintTextColor(Color.parseColor(t.content_font_color));

            // The event logo is likewise a file under the session path, with a built-in drawable
            // when inside_logo_url is empty.
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            }

            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

            // A non-empty attendeesList skips the network fetch; otherwise getAttendees runs when
            // online, or the offline message shows.
            if (attendeesList != null && attendeesList.size() > 0) {
                Log.e("Attendees Fragment", "Data Found");
            } else {
                if (icd.isConnectingToInternet()) {
                    getAttendees();
                } else {
                    hideList(getResources().getString(R.string.internet_this_msg));
                }
            }

            // The spinner is hidden last, after any fetch has been started.
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
