/*
 * Shows a two-tab chat screen, with chats and contacts, in a ViewPager styled from stored theme
 * and event rows. onCreateView binds the views, sets the session flags for the chat list, starts
 * ConfigurationTask and registers the listeners and a broadcast receiver. The task looks up the
 * rows in the background, then colors the title, loads the logo, builds the pager adapter and
 * attaches the tab strip. The page listener caches the two tab fragments from the adapter; the
 * search watcher and ChatReceiver both depend on that cache. onDestroyView unregisters the
 * receiver and cancels the task, which mirrors the setup in onCreateView.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ViewPagerAdapterChat;
import com.quarafen.C4IOconclave.CommonUse.MySearchView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.SlidingTabLayout;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

public class BCCMChatFragment extends BaseFragment {
    Context context = null;
    /**
     * The two titles pair with numberOfTabs below. Both are passed to every ViewPagerAdapterChat
     * built here, so they must stay in step.
     */
    CharSequence Titles[] = {"Chats", "Contacts"};
    ViewPagerAdapterChat pagerAdapterChat = null;
    int numberOfTabs = 2;
    /**
     * The last page index reported by the page listener. onResume restores it after it rebuilds
     * the adapter, so the user comes back to the same tab.
     */
    int currentPosition = 0;
    SlidingTabLayout tabLayout = null;
    ConfigurationTask configurationTask = null;
    ProgressBarCircle progressDBLoad = null;
    /**
     * These stay null until the pager first reports a scroll or a selection. They are then read
     * from the adapter current at that moment.
     */
    FragmentChats fragmentChats;
    FragmentContacts fragmentContacts;
    Button homeButton;
    boolean isHomePage;
    ImageView logo;
    String theme_id;
    TextView tvTitle;
    String event_id;
    String title;
    Global global;
    RelativeLayout search_lay;
    ThemesDB themesDB;
    EditText search_text;
    MySearchView searchView;
    SessionManager sessionManager;
    InternetConnectionDetector icd;
    ChatReceiver chatReceiver;

    ViewPager viewPager;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_bccm_chat, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        logo = (ImageView) v.findViewById(R.id.logo);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        tabLayout = (SlidingTabLayout) v.findViewById(R.id.tabsLayout);
        global = (Global) getActivity().getApplicationContext();
        search_lay = (RelativeLayout) v.findViewById(R.id.search_lay);
        search_text = (EditText) v.findViewById(R.id.editview);
        searchView = (MySearchView) v.findViewById(R.id.searchView);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        progressDBLoad=(ProgressBarCircle)v.findViewById(R.id.progressDBLoad);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        Intent intent = getActivity().getIntent();
        // The event id and theme id come from the host activity's intent. They are the query keys
        // for ConfigurationTask and are also handed to the pager adapter.
        event_id = intent.getStringExtra("EventsDB Id");

        icd = new InternetConnectionDetector(getActivity());
        sessionManager = new SessionManager(getActivity());
        // Marks the session as showing the chat list and not a single chat or conversation.
        sessionManager.setIsChatList(true);
        sessionManager.setIsChat(false);
        sessionManager.setIsConvo(false);

        theme_id = intent.getStringExtra("Theme Id");
        Bundle bundle = getArguments();
        // The fragment expects an arguments bundle that holds a title.
        title = bundle.getString("title");
        tabLayout.setDistributeEvenly(true);
        try {
            // getBoolean already returns false for a missing key. The catch turns any other
            // failure into false as well.
            isHomePage = bundle.getBoolean("isHomePage");
        } catch (Exception e) {
            isHomePage = false;
        }
        if (isHomePage) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }
        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());

        // A recreated view on the same fragment instance can still hold the previous task.
        // Cancelling a running one leaves a single task updating these views.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();




        // Both callbacks refresh the cached tab fragments. onPageScrolled fires on every scroll
        // frame, so the cache is filled as soon as the user starts a swipe.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                currentPosition = position;


                fragmentChats = pagerAdapterChat.getFragmentChats();
                fragmentContacts = pagerAdapterChat.getFragmentContacts();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                fragmentChats = pagerAdapterChat.getFragmentChats();
                fragmentContacts = pagerAdapterChat.getFragmentContacts();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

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
        searchView.setOnChangeListener(new MySearchView.OnChangeListener() {
            @Override
            public void onChange(MySearchView.State state) {

                // SEARCH is the collapsed icon, so the text field is hidden. LINE is the expanded
                // bar, so the field is shown and focused.
                switch (state) {
                    case SEARCH:
                        search_text.setVisibility(View.GONE);

                        break;
                    case LINE:
                        search_text.setVisibility(View.VISIBLE);
                        search_text.requestFocus();
                        break;
                }
            }
        });
        search_text.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit sends the same query to both tabs, so switching tabs keeps the
                        // filter.
                        fragmentChats.searchText(s.toString());
                        fragmentContacts.searchText(s.toString());

                    }
                }
        );




        // The receiver is registered on the activity for "CHAT_ACTION" broadcasts and removed in
        // onDestroyView, which ties it to this view's lifetime.
        chatReceiver = new ChatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHAT_ACTION");
        try {
            getActivity().registerReceiver(chatReceiver, intentFilter);
        } catch (Exception e) {
            Log.e("BCCMChatFragment",e.toString());
        } // Registering the receiver....

        return v;
    }


    @Override
    public void onResume() {
        // A new adapter is built on every resume, using the activity's support fragment manager,
        // and ConfigurationTask builds another one when it finishes.
        pagerAdapterChat =  new ViewPagerAdapterChat(((BCCMEventActivity) getActivity()).getSupportFragmentManager(), Titles, numberOfTabs,event_id,theme_id);
        viewPager.setAdapter(pagerAdapterChat);
        viewPager.setCurrentItem(currentPosition);

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chatReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered. The catch logs that
                // case, and the field is cleared either way.
                getActivity().unregisterReceiver(chatReceiver);
            } catch (Exception e) {
                Log.e("BCCMChatFragment", e.toString());
            }
            chatReceiver = null;
        }
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }

    }

    /**
     * Expands the search bar and focuses the text field. The keyboard is asked for 800 ms later,
     * which leaves time for the bar's animation. If the fragment is detached by then, it is not
     * asked for.
     */
    private void startAnimation() {
        searchView.changeLine();
        search_text.setVisibility(View.VISIBLE);
        search_text.requestFocus();
        // The Handler is bound to the thread that calls startAnimation, which is the UI thread for
        // the click callbacks above.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(search_text, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 800);

    }
    /**
     * doInBackground only reads the database. Every view change happens in onPostExecute on the UI
     * thread, after both rows are loaded.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Takes the first matching row. The theme and event rows must exist, because an empty
            // result makes get(0) throw.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            themesDB = lis.get(0);
            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis1.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            tvTitle.setTextColor(Color.parseColor(themesDB.content_font_color));
            search_text.setTextColor(Color.parseColor(themesDB.content_font_color));
            tvTitle.setText("" + title);
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            }
            // Tapping the logo opens the options screen, just as the home button does.
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());
            pagerAdapterChat = new ViewPagerAdapterChat(((BCCMEventActivity) getActivity()).getSupportFragmentManager(), Titles, numberOfTabs,event_id,theme_id);
            // Assigning ViewPager View and setting the adapter
            viewPager.setAdapter(pagerAdapterChat);


           tabLayout.setTabTextColor(Color.parseColor("#000000"));
           tabLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));
            // The indicator ignores the position, so every tab uses the theme's bar_color.
            tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return Color.parseColor(themesDB.bar_color);
                }
            });
            // Setting the ViewPager For the SlidingTabsLayout
            tabLayout.setViewPager(viewPager);



               // The spinner shown in onPreExecute is hidden only here, once theming and the
               // adapter are in place.
               progressDBLoad.setVisibility(View.GONE);


        }
    }


    /**
     * Reacts to chat broadcasts and reloads the chats tab when a new chat is reported. The extra's
     * key is "chatStatus" followed by the app_name string resource, so the sender must build the
     * key the same way.
     */
    private class ChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            try {
                Intent i = arg1;
                String chatStatus = i.getStringExtra("chatStatus" + getResources().getString(R.string.app_name));
                Log.e("ChatReceiver:: ", "chatStatus--" + chatStatus);
                // A broadcast without the extra gives null here, and the chats tab may not be set
                // yet. Both cases are skipped.
                if ("New".equals(chatStatus) && fragmentChats != null) {

                    fragmentChats.refreshFragment();
                }
            } catch (IllegalStateException e) {
                Log.e("ChatRecver Exception::", "chatError", e);
            }
        }
    }

}
