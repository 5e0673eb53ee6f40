/*
 * Lists the event's invitees the user can chat with, and opens a ChatFragment for the one tapped.
 * onCreateView reads event_id and theme_id from the arguments, builds the Retrofit API and starts
 * ConfigurationTask, which loads the theme row off the main thread. Only after that task finishes
 * does it fetch invitees, if online, because the adapter and the empty-state text both need
 * themesDB's font color. The fetched invitees, minus the current user, are kept in listUsers.
 * searchText filters that list and refreshFragment reloads it. onResume marks the session as being
 * on the chat list.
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

import com.quarafen.C4IOconclave.BCCMEvent.Adapter.FragmentChatsAdapter1;
import com.quarafen.C4IOconclave.BCCMEvent.Model.ChatUser;
import com.quarafen.C4IOconclave.BCCMEvent.Model.InviteeChat;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Fragment which displays the list of users available for chat
 */
public class FragmentChats extends Fragment {

    private ListView lvChats = null;
    private String event_id = null;
    private String theme_id = null;
    /**
     * Used in the empty-state message, which reads "No data available."
     */
    private String title = "data";
    private FragmentChatsAdapter1 fragmentChatsAdapter1 = null;
    /**
     * Loads the theme. It is cancelled when the view is destroyed so its onPostExecute does not
     * touch views from an old layout.
     */
    ConfigurationTask configurationTask = null;
    ProgressBarCircle progressDBLoad = null;
    private ProgressBarCircle progress;
    private TextView defaultText;
    private InternetConnectionDetector icd;
    private SessionManager sessionManager;
    private API api;
    private RestAdapter restAdapter = null;

    private ThemesDB themesDB;
    /**
     * Holds the full list from the last successful fetch. Search results are derived from it and
     * never stored back into it.
     */
    private List<ChatUser> listUsers;

    public FragmentChats() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chats, container, false);
        lvChats = (ListView) v.findViewById(R.id.lvChats);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        defaultText = (TextView) v.findViewById(R.id.defaultText);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        sessionManager = new SessionManager(getActivity());
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        api = restAdapter.create(API.class);
        icd = new InternetConnectionDetector(getActivity());
        Bundle bundle = getArguments();
        // The arguments bundle must be set by the caller and must carry both keys. theme_id is
        // needed by the theme query.
        event_id = bundle.getString("event_id");
        theme_id = bundle.getString("theme_id");


        // The field starts out null in a fresh instance, so this matters only when the view is
        // recreated while an earlier task is still running.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        lvChats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View view1 = getActivity().getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                //disable BackFetch
                ((BCCMEventActivity) getActivity()).gotoBack = false;
                // The position refers to whatever adapter is currently shown, which may be a
                // filtered search list, so the item is read from that adapter rather than from
                // listUsers. Back navigation in the activity is turned off just before this.
                ChatUser item = (ChatUser) fragmentChatsAdapter1.getItem(position);
                android.app.Fragment fragment = new ChatFragment();
                final Bundle bundle = new Bundle();
                // ChatFragment receives the other user's id as a string and a "first last" display
                // title.
                bundle.putString("user_id", String.valueOf(item.id));
                bundle.putString("title", item.first_name + " " + item.last_name);
                Log.e("user_id", String.valueOf(item.id));
                Log.e("title", item.first_name + " " + item.last_name);
                fragment.setArguments(bundle);

                // Uses the activity's platform FragmentManager. It replaces the whole
                // fragmentLayout container and adds the transaction to the back stack, so Back
                // returns to this list.
                FragmentManager manager = getActivity().getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMComments").commit();
            }
        });

        return v;
    }

    /**
     * Shows the spinner, then fills the list from the response. A null response, a status other
     * than "Success", or a null or empty invitee list each end in "No data available."
     */
    private void getInviteeChats() {
        progress.setVisibility(View.VISIBLE);
        try {

            // The result arrives on a callback, possibly after the fragment has been detached;
            // a failure then shows nothing.
            api.getInviteeChats(event_id, sessionManager.getKEY(), sessionManager.getAuthenticationToken(), sessionManager.getUserId(),new Callback<InviteeChat>() {
                @Override
                public void success(InviteeChat inviteeChat, Response response) {

                    if (inviteeChat != null) {
                        if (inviteeChat.status.equalsIgnoreCase("Success")) {
                            if (inviteeChat.invitees != null) {
                                if (inviteeChat.invitees.size() > 0) {

                                    //for removing current user from the list
                                    listUsers = inviteeChat.invitees;
                                    // Ids are compared as strings, so user id 42 matches a stored
                                    // "42". Only the first match is removed, and the break stops
                                    // iteration right after the removal, which keeps the for-each
                                    // loop from failing on the modified list.
                                    String myUserId = sessionManager.getUserId();
                                    for(ChatUser user: listUsers){
                                        if(String.valueOf(user.id).equals(myUserId)){
                                            listUsers.remove(user);
                                            break;
                                        }
                                    }

                                    // themesDB is set by ConfigurationTask, which runs before this
                                    // request is sent on first load.
                                    fragmentChatsAdapter1 = new FragmentChatsAdapter1(getActivity(), listUsers,themesDB.content_font_color);
                                    lvChats.setAdapter(fragmentChatsAdapter1);
                                    lvChats.setVisibility(View.VISIBLE);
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
                    if (!isAdded()) {
                        return;
                    }
                    hideList(getResources().getString(R.string.internet_message));
                }
            });
        } catch (Exception e) {
            Log.e("Get invitees for chat", e.getMessage());
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        try{
            // These flags tell the session that the chat list is showing, not a single chat or a
            // conversation.
            sessionManager.setIsChat(false);
            sessionManager.setIsConvo(false);
            sessionManager.setIsChatList(true);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so no
                // invitee request starts for a destroyed view.
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
    }

    /**
     * Puts the message in place of the list and hides both the list and the spinner.
     */
    private void hideList(String msg) {
        defaultText.setText(msg);
        defaultText.setVisibility(View.VISIBLE);
        lvChats.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Takes the first theme row whose theme_id matches the argument.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            themesDB = lis.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The stored color must be a string that Color.parseColor accepts, such as "#RRGGBB".
            defaultText.setTextColor(Color.parseColor(themesDB.content_font_color));
            if (icd.isConnectingToInternet()) {
                getInviteeChats();
            } else {
                // When offline at first load, this uses internet_this_msg, whereas refreshFragment
                // uses internet_message.
                hideList(getResources().getString(R.string.internet_this_msg));
            }
            progressDBLoad.setVisibility(View.GONE);
        }
    }


    /**
     * A null search does nothing. An empty search restores the full list. Otherwise, names that
     * contain the text in any case are kept: "an" matches both "Anita" and "Jordan".
     */
    public void searchText(String search) {
        Log.e("searchText", "" + search);
        if (search != null) {
            if (search.isEmpty()) {
                if (listUsers != null && listUsers.size() > 0) {
                    fragmentChatsAdapter1 = new FragmentChatsAdapter1(getActivity(), listUsers,themesDB.content_font_color);
                    lvChats.setAdapter(fragmentChatsAdapter1);
                    lvChats.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    defaultText.setVisibility(View.GONE);

                } else {
                    hideList("No " + title + " available.");
                }
            } else {
                List<ChatUser> searchList = new ArrayList<>();
                if (listUsers != null && listUsers.size() > 0) {
                    for (ChatUser data : listUsers) {
                        String firstName = data.first_name.toLowerCase();
                        String lastName = data.last_name.toLowerCase();
                        // The query is lowercased on each pass so the match ignores case on both
                        // sides.
                        String search1 = search.toLowerCase();
                        if (firstName.contains(search1) || lastName.contains(search1)){
                            searchList.add(data);
                        }
                    }
                    if (searchList.size() > 0) {
                        fragmentChatsAdapter1 = new FragmentChatsAdapter1(getActivity(), searchList,themesDB.content_font_color);
                        lvChats.setAdapter(fragmentChatsAdapter1);
                        lvChats.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        defaultText.setVisibility(View.GONE);
                    } else {
                        // The message quotes the search text as the user typed it, not the
                        // lowercased form.
                        hideList("No results found for \"" + search + "\"");
                    }
                } else {
                    hideList("No results found for \"" + search + "\"");
                }
            }
        }
    }

    /**
     * Fetches the invitees again without reloading the theme, so it relies on themesDB already
     * being loaded by ConfigurationTask.
     */
    public void refreshFragment() {
        if (icd.isConnectingToInternet()) {
            getInviteeChats();
        } else {
            hideList(getResources().getString(R.string.internet_message));
        }
    }

}
