/*
 * Runs a one-to-one chat screen between the signed-in user and one member of an event, talking to
 * the server through a Retrofit 1 API. When the view is created, ConfigurationTask reads the theme
 * and event rows from the local database off the main thread, styles the screen, and then calls
 * showData to fetch chats. Fetched, sent and broadcast-triggered chats all land in chatList1, and
 * showList sorts it by id, stores the highest id in lastChatId for the next fetch and rebuilds the
 * adapter. A broadcast receiver registered in onCreateView and removed in onDestroyView triggers a
 * refetch when a new chat is announced.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.APIModel.Chat;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ChatAdapter;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.ContactsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.Model.ChatCreateResp;
import com.quarafen.C4IOconclave.Model.ChatResponse;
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

public class ChatFragment extends Fragment {
    private API api;
    Button send_button;
    EditText message_input;
    /**
     * lastChatId is the id of the newest chat shown, kept as text and sent with each fetch; it
     * starts empty, is reset in onCreateView and is set by showList after each sort.
     */
    String userId, memberId, event_id, title, theme_id,lastChatId="";
    RestAdapter restAdapter;
    SimpleDraweeView bg;
    ImageView logo;
    ThemesDB t;
    ContactsDB db;
    /**
     * isAdded is raised before showList when chats are appended to a non-empty list or one was
     * sent, handed to the new ChatAdapter, and cleared again at the end of showList.
     */
    boolean isAdded = false;
    /**
     * chatList1 is the list the adapter shows; showData may replace it outright with the server's
     * list when it is empty, so code must read the field each time instead of keeping a reference.
     */
    List<Chat> chatList1;
    ListView listView;
    ProgressBarCircle progress,progressDBLoad;
    ChatAdapter adapter;
    SessionManager sessionManager;
    InternetConnectionDetector icd;
    TextView conv_text, default_text;
    ChatReceiver chatReceiver;
    /**
     * Holds the theme-loading task so a new view can cancel an older run and onDestroyView can
     * stop it.
     */
    ConfigurationTask configurationTask=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_chat, container, false);
        listView = (ListView) v.findViewById(R.id.listView);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        send_button = (Button) v.findViewById(R.id.send_button);
        conv_text = (TextView) v.findViewById(R.id.conv_text);
        default_text = (TextView) v.findViewById(R.id.default_text);
        message_input = (EditText) v.findViewById(R.id.message_input);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        sessionManager = new SessionManager(getActivity());
        send_button.setText("Send");
        conv_text.setText("");
        sessionManager.setIsAdded(false);
        chatList1 = new ArrayList<Chat>();
        // Each view creation builds a fresh Retrofit 1 adapter against the base_url string
        // resource, using OkHttp and logging full requests and responses.
        restAdapter = new RestAdapter.Builder().setEndpoint(getResources().getString(R.string.base_url)).setClient(new OkClient()).setLogLevel(RestAdapter.LogLevel.FULL).build();
        api = restAdapter.create(API.class);
        icd = new InternetConnectionDetector(getActivity());
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        userId = sessionManager.getUserId();
        sessionManager.setIsChat(true);
        sessionManager.setIsChatList(false);
        sessionManager.setIsConvo(false);
        theme_id = intent.getStringExtra("Theme Id");
        Bundle bundle = this.getArguments();
        title = bundle.getString("title");
        // The user_id argument becomes memberId, the other side of the conversation, while userId,
        // the sender, comes from the session.
        memberId = bundle.getString("user_id");
        lastChatId="";
        logo = (ImageView) v.findViewById(R.id.logo);

        // Cancels a still-running task from an earlier view before starting a new one, so the
        // older task does not also style this screen.
        if(configurationTask!=null&&configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask=null;
        }

        configurationTask=new ConfigurationTask();
        configurationTask.execute();
        // Registers for CHAT_ACTION broadcasts; a failure to register is ignored, and the screen
        // then gets no broadcast-driven refresh.
        chatReceiver = new ChatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHAT_ACTION");
        try {
            getActivity().registerReceiver(chatReceiver, intentFilter);
        } catch (Exception e)
        {

        }

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(icd.isConnectingToInternet())
                {
                    // Text beginning with a space or newline is trimmed, so a message of only
                    // blanks becomes empty and is rejected below, while text starting with a
                    // visible character is sent as typed; for example "  hi " becomes "hi", but
                    // "hi  " keeps its trailing blanks.
                    String str=message_input.getText().toString();
                    if(!str.isEmpty()&&(str.startsWith(" ")||str.startsWith("\n"))) {
                        str = str.toString().trim();
                        if (!str.isEmpty()) {}
                    }
                    if(str.length() > 0) {
                        // Hides the soft keyboard from whichever view has focus before sending.
                        View view = ChatFragment.this.getActivity().getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) ChatFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // Sends the text as a one_on_one chat from userId to memberId, tagged
                        // android, with a plain Object as the body argument.
                        api.sendChat(event_id, sessionManager.getKEY(), sessionManager.getAuthenticationToken(), "one_on_one", userId, str, memberId, "android", new Object(), new Callback<ChatCreateResp>() {

                            @Override
                            public void success(ChatCreateResp appResponse, Response response) {
                                // On success the chat returned by the server is appended, the
                                // input is cleared and showList re-sorts and redraws; any other
                                // status or a network failure shows the same error dialog and
                                // keeps the typed text.
                                if (appResponse.status.equalsIgnoreCase("Success")) {
                                    chatList1.add(appResponse.chat);
                                    isAdded = true;
                                    message_input.setText("");
                                    showList();
                                } else
                                    showError1("Error", "Please try again!");
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                showError1("Error", "Please try again!");
                            }
                        });
                    }
                    else
                        Toast.makeText(getActivity(),"Please enter message first.",Toast.LENGTH_SHORT).show();
                }
                else
                    showError(getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.internet_message));

            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // Cancelling the task and unregistering the receiver keeps the task's onPostExecute and
        // later broadcasts away from views that no longer exist; the fields are nulled so a
        // recreated view starts fresh.
        super.onDestroyView();
        if(configurationTask!=null)
        {
            if(configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                configurationTask.cancel(true);

            configurationTask=null;
        }
        if(chatReceiver!=null)
        {
            try {
                getActivity().unregisterReceiver(chatReceiver);
            } catch (Exception e)
            {

            }
            chatReceiver=null;
        }
    }

    /**
     * Warning-style dialog, used for the no-internet case; its confirm button only dismisses it.
     */
    private void showError(String error, String message) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(error)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog
                                .dismiss();

                    }
                })
                .setContentText(message)
                .show();
    }

    /**
     * Same as showError but in the error style, used for failed sends and fetches.
     */
    private void showError1(String error, String message) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText(error)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog
                                .dismiss();

                    }
                })
                .setContentText(message)
                .show();
    }

    /**
     * ************
     * Getting CHATS Details
     * *************
     */

    private void showData() {

        // Fetches chats between userId and memberId, passing lastChatId; every successful reply
        // also sets the header to the member's full name.
        api.getChats(event_id, sessionManager.getKEY(), sessionManager.getAuthenticationToken(), userId, memberId, lastChatId, new Callback<com.quarafen.C4IOconclave.Model.ChatResponse>() {
            @Override
            public void success(com.quarafen.C4IOconclave.Model.ChatResponse chatResponse, Response response) {
                if (chatResponse.status.equalsIgnoreCase("Success")) {
                    conv_text.setText(chatResponse.member_first_name + " " + chatResponse.member_last_name);
                    if(chatResponse.chats.size() > 0) {
                        // When chats are already shown, incoming ones are merged by id so repeats
                        // are skipped; with ids 4 and 5 shown and 5 and 6 returned, only 6 is
                        // added. An empty list is simply replaced by the server's list.
                        if(chatList1.size() > 0)
                        {
                            isAdded = true;
                            for (Chat c : chatResponse.chats) {
                                if (!containsChat(c))
                                    chatList1.add(c);
                            }
                        }
                        else
                            chatList1 = chatResponse.chats;
                        showList();

                    }
                    else
                    {
                        // An empty reply shows the 'No chats available.' text only when nothing is
                        // on screen; otherwise the current list stays.
                        if(chatList1.size()==0)
                        {
                            progress.setVisibility(View.GONE);
                            listView.setVisibility(View.INVISIBLE);
                            default_text.setVisibility(View.VISIBLE);
                            default_text.setText("No chats available.");
                        }
                    }
                } else {
                    progress.setVisibility(View.GONE);
                    showError1("Error", "Please try again!");

                }
            }

            @Override
            public void failure(RetrofitError error) {
                progress.setVisibility(View.GONE);
                showError1("Error", "Please try again!");
            }
        });
    }

    /**
     * Linear scan that treats two chats as the same when the comparator finds their ids equal, so
     * each incoming chat costs one pass over the list.
     */
    private boolean containsChat(Chat c) {
        SortListComparator comparator = new SortListComparator();
        for (Chat o : chatList1) {
            if (comparator.compare(o, c) == 0)
                return true;
        }
        return false;
    }

    /**
     * Requires chatList1 to be non-empty because its last element is read; each caller has just
     * added or received at least one chat.
     */
    private void showList() {
        listView.setVisibility(View.VISIBLE);

        // Ascending id order puts the newest chat last; with ids 7, 3, 9 the list becomes 3, 7, 9
        // and lastChatId becomes "9".
        Collections.sort(chatList1,new SortListComparator());
        lastChatId=chatList1.get(chatList1.size()-1).id+"";
        // A new adapter is built on every refresh with white as the colour argument, then the list
        // jumps to its last row so the newest message is visible.
        adapter = new ChatAdapter(getActivity(), chatList1, "#ffffff", userId, isAdded);
        listView.setAdapter(adapter);
        listView.setSelection(adapter.getCount() - 1);

        isAdded = false;
        default_text.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Orders chats by ascending numeric id, returning -1, 0 or 1; containsChat also relies on it
     * for id equality.
     */
    static class SortListComparator implements Comparator<Chat> {

        @Override
        public int compare(Chat c1, Chat c2) {

            int returnVal=0;
            if(c1.id < c2.id){
                returnVal =  -1;
            }else if(c1.id > c2.id){
                returnVal =  1;
            }else if(c1.id == c2.id){
                returnVal = 0;
            }
            return returnVal;
        }
    }

    private class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The status is read from an extra whose key is chatStatus followed by the
                // app_name string; only the value New triggers a refetch, which merges new chats
                // into the list.
                String aDataString = intent.getStringExtra("chatStatus"
                        + getResources().getString(R.string.app_name));

                Log.e("ChatReceiver:: ", "chatStatus--" + aDataString);
                if (aDataString.equals("New")) {
                    isAdded = true;
                    showData();
                }
            } catch (IllegalStateException e) {
                // getResources throws IllegalStateException once the fragment is detached, which
                // is logged here instead of crashing.
                Log.e("ChatRecver Exception::", "chatError", e);
            }
        }
    }

    private class ConfigurationTask extends AsyncTask<Void,Void,Void>
    {
        EventsDB eventsDB;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Off the main thread, takes the first theme row for theme_id and the first event row
            // for the event id, so both rows must exist locally.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            t = lis.get(0);
            List<EventsDB> lis1 = EventsDB.find(EventsDB.class,"p_id=?",event_id);
            eventsDB = lis1.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Back on the main thread, applies the theme font colour to the header, placeholder
            // text and input; Color.parseColor needs a form such as #RRGGBB.
            conv_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            message_input.setTextColor(Color.parseColor(t.content_font_color));
            EditProfileFragment.setedtcolor(message_input, t.content_font_color);
            // A non-empty skin image is loaded from the session's storage path; otherwise the
            // theme background colour fills the screen.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://"+sessionManager.getPATH()+ t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));

            }

            // The event's inside logo is loaded from the same storage path when set, else the
            // bundled banner drawable.
            if(!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            }
            else
            {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.banner, logo, CommonData.noPlaceholder());
            }

            BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());
            // Chats are fetched only after theming and only when online; otherwise the no-internet
            // warning is shown and the list stays empty.
            if (icd.isConnectingToInternet()) {
                progress.setVisibility(View.VISIBLE);
                default_text.setVisibility(View.GONE);
                showData();
            } else
                showError(getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.internet_message));

            progressDBLoad.setVisibility(View.GONE);

        }
    }

}
