/*
 * Shows the event's attendees as a tappable, searchable contact list. When the view is created, a
 * background task first loads the theme row and the invitee display settings from the local
 * database. Only after that task finishes does the fragment check connectivity and fetch attendees
 * from the server, so the adapter built from the reply has both theme and settings. The fetched
 * list, minus the signed-in user, is kept in listAttendees, which searchText filters. Tapping a
 * row opens a chat screen for that attendee on the activity's fragment stack.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Adapter.FragmentContactsAdapter1;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Attendees;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AttendeesResp;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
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

public class FragmentContacts extends Fragment {

    private ListView lvContacts = null;
    private FragmentContactsAdapter1 chatsAdapter = null;
    private ManageInviteeDB manageInviteeDB=null;
    /**
     * Fills the empty-list messages, which read "No data available.".
     */
    private String title = "data";

    /**
     * Full attendee list from the last successful fetch, with the current user removed. It stays
     * null until a fetch succeeds and is the source that searchText filters.
     */
    private List<Attendees> listAttendees = null;
    private API api;
    private RestAdapter restAdapter;
    private ProgressBarCircle progress;
    private TextView defaultText;
    private SessionManager sessionManager;
    private InternetConnectionDetector icd;

    /**
     * Both come from the fragment arguments: event_id scopes the server fetch and the invitee
     * settings, and theme_id picks the theme row.
     */
    private String event_id = null, theme_id = null;

    /**
     * Set by ConfigurationTask on a background thread and read for font colours once that task has
     * finished.
     */
    private ThemesDB themesDB;

    /**
     * Held so that a load still running can be cancelled when the view is rebuilt or destroyed.
     */
    ConfigurationTask configurationTask = null;
    ProgressBarCircle progressDBLoad = null;

    public FragmentContacts() {
// Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_contacts, container, false);
        lvContacts = (ListView) v.findViewById(R.id.lvContacts);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        defaultText = (TextView) v.findViewById(R.id.defaultText);

        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);

        sessionManager = new SessionManager(getActivity());
        // A new client is built for each view, pointed at the base URL resource and logging full
        // requests.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient()).setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        api = restAdapter.create(API.class);
        icd = new InternetConnectionDetector(getActivity());

        Bundle bundle = getArguments();
        event_id = bundle.getString("event_id");
        theme_id = bundle.getString("theme_id");
        Log.e("Id Extra event_id:", event_id);
        Log.e("Id Extra theme_id:", theme_id);

        // A load left from an earlier view is cancelled before a new one starts, so the old task's
        // onPostExecute does not run against these new views.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(
                    AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }

            configurationTask = null;
        }

        configurationTask = new ConfigurationTask();
        configurationTask.execute();


        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the soft keyboard before leaving the list, if any view holds focus.
                View view1 = getActivity().getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                ((BCCMEventActivity) getActivity()).gotoBack = false;

                // The row is read from the current adapter, so after a search the position points
                // into the filtered list, not into listAttendees.
                final Attendees l = (Attendees) chatsAdapter.getItem(position);

                // ChatFragment is a platform fragment, so it goes through the activity's platform
                // FragmentManager rather than this support fragment's own manager.
                android.app.Fragment cFrag = new ChatFragment();

                Bundle args = new Bundle();
                args.putString("user_id", String.valueOf(l.id));
                args.putString("title", l.name_of_the_invitee + "");
                Log.e("user_id", String.valueOf(l.id));
                Log.e("title", l.name_of_the_invitee + "");

                cFrag.setArguments(args);

                FragmentManager fragmentManager = getActivity().getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                // The transaction is added to the back stack under "BCCMComments", so Back returns
                // to this list.
                fragmentTransaction.replace(R.id.fragmentLayout, cFrag).addToBackStack("BCCMComments").commit();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Marks the chat list as the visible screen by clearing the chat and conversation
            // flags. Any failure is only printed.
            sessionManager.setIsChat(false);
            sessionManager.setIsConvo(false);
            sessionManager.setIsChatList(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops a pending load so that its onPostExecute does not touch views that no longer
        // exist.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(
                    AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }

            configurationTask = null;
        }
    }

    /**
     * Called only from ConfigurationTask.onPostExecute, after themesDB and manageInviteeDB are
     * loaded, because the adapter takes both. The spinner shown here is hidden on every path
     * through the callbacks except a detached failure.
     */
    private void getAttendees() {
        progress.setVisibility(View.VISIBLE);
        api.getAttendees(sessionManager.getKEY(), sessionManager.
                getAuthenticationToken(),
                event_id, sessionManager.getCLIENTID(), new Callback<AttendeesResp>() {
                    @Override
                    public void success(final AttendeesResp resp, Response response) {
                        // A missing reply, a status other than "Success" (case ignored), or a null
                        // or empty invitee list each end in the same "No data available." message.
                        if (resp != null) {
                            if (resp.status.equalsIgnoreCase("Success")) {
                                if (resp.invitees != null) {
                                    if (resp.invitees.size() > 0) {
                                        listAttendees = resp.invitees;

                                        String myUserId = sessionManager.getUserId();

                                        // leave the current user out of the contact list
                                        for(Attendees user  : listAttendees){
                                            if(String.valueOf(user.id).equals(myUserId)){
                                                listAttendees.remove(user);
                                                break;
                                            }
                                        }

                                        chatsAdapter = new FragmentContactsAdapter1(getActivity(), listAttendees,manageInviteeDB,themesDB.content_font_color,
                                                event_id,themesDB);

                                        // The list is sorted by name before it is set on the
                                        // ListView below.
                                        sortList1(listAttendees);

                                        lvContacts.setAdapter(chatsAdapter);
                                        lvContacts.setVisibility(View.VISIBLE);
                                        progress.setVisibility(View.GONE);

                                    } else
                                        hideList("No " + title + " available.");
                                } else
                                    hideList("No " + title + " available.");
                            } else
                                hideList("No " + title + " available.");
                        } else
                            hideList("No " + title + " available.");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The reply can arrive after the fragment is detached, and getResources
                        // would then throw because there is no host to resolve it against.
                        if (!isAdded()) {
                            return;
                        }
                        hideList(getResources().getString(R.string.internet_message));
                    }
                });
    }

    /**
     * Replaces the list with a message and stops the fetch spinner. It is used for empty data, for
     * no network and for a search with no hits.
     */
    private void hideList(String msg) {
        defaultText.setText(msg);
        defaultText.setVisibility(View.VISIBLE);
        lvContacts.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }


    /**
     * A null search is ignored. An empty search restores the full list. Any other text keeps
     * attendees whose name, email or company contains it, ignoring case. For example, "acme" keeps
     * an attendee whose company is "ACME Ltd" even if the name and email do not match.
     */
    public void searchText(String search) {
        Log.e("searchText", "" + search);

        if (search != null) {
            if (search.isEmpty()) {
                if (listAttendees != null && listAttendees.size() > 0) {
                    chatsAdapter = new FragmentContactsAdapter1(getActivity(), listAttendees,manageInviteeDB,themesDB.content_font_color,
                            event_id,themesDB);
                    lvContacts.setAdapter(chatsAdapter);
                    lvContacts.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    defaultText.setVisibility(View.GONE);
                } else
                    hideList("No " + title + " available.");
            } else {
                // Matches are collected into a new list each time, leaving listAttendees whole, so
                // clearing the search can show everyone again.
                List<Attendees> searchList = new ArrayList<>();

                if (listAttendees != null && listAttendees.size() > 0) {
                    for (Attendees data : listAttendees) {
                        String name = data.name_of_the_invitee.toLowerCase();
                        String email = data.email.toLowerCase();
                        String companyName = data.company_name.toLowerCase();
                        if (name.contains(search.toLowerCase())
                                || email.contains(search.toLowerCase())
                                || companyName.contains(search.toLowerCase())) {
                            searchList.add(data);
                        }
                    }

                    sortList1(searchList);

                    // An empty result shows a message that quotes the search, for example No
                    // results found for "zed".
                    if (searchList.size() > 0) {
                        chatsAdapter = new FragmentContactsAdapter1(getActivity(), searchList,manageInviteeDB,themesDB.content_font_color,
                                event_id,themesDB);
                        lvContacts.setAdapter(chatsAdapter);
                        lvContacts.setVisibility(View.VISIBLE);
                        defaultText.setVisibility(View.GONE);
                    } else {
                        hideList("No results found for " + "\""
                                + search + "\"");
                    }
                } else {
                    hideList("No results found for " + "\""
                            + search + "\"");
                }
            }
        }
    }

    /**
     * When the given list is non-empty, sorts listAttendees in place by invitee name, ignoring
     * case. For example, "bob", "Alice" becomes "Alice", "bob".
     */
    private void sortList1(List<Attendees> list) {
        if (list.size() > 0) {
            Collections.sort(listAttendees, new Comparator<Attendees>() {
                @Override
                public int compare(Attendees object1, Attendees object2) {
                    return object1.name_of_the_invitee.compareToIgnoreCase(object2.name_of_the_invitee);
                }
            });
        }
    }

    /**
     * Reads the display settings off the UI thread. It then starts the network fetch back on the
     * UI thread in onPostExecute, which fixes the order: database first, server second.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Takes the first theme row whose theme_id matches.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());

            themesDB=lis.get(0);

            List<ManageInviteeDB> listManageInviteeDB = ManageInviteeDB.find(ManageInviteeDB.class, "event_id=?", event_id);
            Log.e("ManageInvitee Size::", "" + listManageInviteeDB.size());

            // Only the first settings row stored for the event is used.
            if(listManageInviteeDB.size()>0){
                manageInviteeDB=listManageInviteeDB.get(0);
            }else{
                // no stored settings for this event: show every invitee field
                manageInviteeDB=new ManageInviteeDB();
                manageInviteeDB.first_name="true";
                manageInviteeDB.last_name="true";
                manageInviteeDB.company_name="true";
                manageInviteeDB.designation="true";
                manageInviteeDB.email="true";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The message text takes the theme's content colour, parsed from its stored string
            // form.
            defaultText.setTextColor(Color.parseColor(themesDB.content_font_color));

            // Without a connection, no request is sent and the list shows the internet message
            // instead.
            if (icd.isConnectingToInternet()) {
                getAttendees();
            }
            else {
                hideList(getResources().getString(R.string.internet_message));
            }

            // The database spinner is hidden here separately from progress, which getAttendees
            // manages for the network fetch.
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
