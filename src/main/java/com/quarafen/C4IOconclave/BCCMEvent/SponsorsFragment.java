/*
 * Shows an event's sponsors in swipeable tabs, one tab per sponsor type, styled by the event's
 * theme. onCreateView reads the event and theme ids from the host activity's intent and the title
 * and home-page flag from the arguments, saves a page-view analytics record and starts
 * ConfigurationTask. That task loads the theme, the event and the favourites-icon setting in the
 * background, styles the header on the main thread, then starts ShowDataTask. ShowDataTask groups
 * the sponsors by type and hands the lists and tab titles to ViewpagerSponsorAdapter. The theme t,
 * the lists, isFav and currentPosition are fields shared by both tasks, onResume and the page
 * listener, so ShowDataTask depends on ConfigurationTask having set t first.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ViewpagerSponsorAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SponsorItem;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Sponsors;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.SlidingTabLayout;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.SponsorDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SponsorsFragment extends BaseFragment {
    ProgressBarCircle progress;
    TextView default_text;
    TextView notes_text;

    /**
     * Both ids come from the host activity's intent extras "EventsDB Id" and "Theme Id" and are
     * the query keys for every database lookup here.
     */
    String event_id, theme_id;
    ViewPager pager;
    SlidingTabLayout tabs;
    ProgressBarCircle progressDBLoad;


    String title;
    Button homeButton;
    /**
     * Set to true by ConfigurationTask when the event has an active favourites menu icon, then
     * passed to every adapter this fragment builds.
     */
    boolean isFav = false;
    boolean isRate = false;

    Global global;
    ViewpagerSponsorAdapter adapter;

    /**
     * Theme row loaded by ConfigurationTask; ShowDataTask.onPostExecute and onResume read its
     * colors, so they rely on it already being set.
     */
    ThemesDB t;
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;

    /**
     * sponsorsList and tabTitlesList are parallel: index i of each describes the same sponsor type
     * and tab.
     */
    List<Sponsors> sponsorsList;
    List<String> tabTitlesList;
    /**
     * Last page reported by the pager listener, restored in onResume after the adapter is rebuilt.
     */
    int currentPosition;
    boolean isHomePage;
    SimpleDraweeView bg;
    ImageView logo;
    SessionManager sessionManager;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sponsors_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        sessionManager = new SessionManager(getActivity());

        default_text = (TextView) v.findViewById(R.id.default_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        notes_text = (TextView) v.findViewById(R.id.notes_text);

        pager = (ViewPager) v.findViewById(R.id.pager_Category);
        tabs = (SlidingTabLayout) v.findViewById(R.id.tabs);

        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);

        homeButton = (Button) v.findViewById(R.id.homeButton);
        global = (Global) getActivity().getApplicationContext();
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        SessionManager sessionManager = new SessionManager(getActivity());
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);

        theme_id = intent.getStringExtra("Theme Id");
        Log.e("Id Extra::", event_id);

        Bundle bundle = getArguments();
        title = bundle.getString("title");
        // getBoolean already yields false for a missing key; the catch also falls back to false if
        // reading the arguments throws.
        try {
            isHomePage = bundle.getBoolean("isHomePage");
        } catch (Exception e) {
            isHomePage = false;
        }
        if (isHomePage) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }

        // Passes the home button and fragment manager to the activity's options-screen helper; the
        // logo gets the same call once configuration finishes.
        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());

        logo = (ImageView) v.findViewById(R.id.logo);


        // Cancels a configuration task still running from an earlier view before a new one starts,
        // so at most one of them is running.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
                configurationTask = null;
            }
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // A page-view record is saved each time the view is created, keyed by the user id from the
        // local session manager and the event id.
        AnalyticDB analyticDB = new AnalyticDB("Sponsor", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();

        // Both callbacks store the page index; onPageScrolled reports the leftmost visible page,
        // so mid-swipe the value can briefly be the page to the left.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

                currentPosition = i;
            }

            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a configuration or data load still running when the view goes away, so its
        // onPostExecute does not touch views that no longer exist.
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

    @Override
    public void onResume() {
        // The adapter is null until the first ShowDataTask finishes, so nothing happens before
        // data exists; afterwards the same lists get a new adapter and the pager returns to the
        // saved page.
        if (adapter != null) {
            adapter = new ViewpagerSponsorAdapter(((BCCMEventActivity) getActivity()).getSupportFragmentManager(), sponsorsList, tabTitlesList, t.content_font_color, event_id, title, theme_id, isFav);
            pager.setAdapter(adapter);
            pager.setCurrentItem(currentPosition);

        }
        super.onResume();
    }

    //used to hide the list view when there is no data for listing from DB
    private void hideList(final String s) {

        default_text.setText(s);
        default_text.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);

    }


    /**
     * Orders sponsors by ascending sequence, e.g. sequences 3, 1, 2 become 1, 2, 3; equal
     * sequences compare as 0, and Collections.sort is stable, so ties keep query order.
     */
    public static class SortListComparator implements Comparator<SponsorDB> {
        @Override
        public int compare(SponsorDB c1, SponsorDB c2) {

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

    /**
     * Builds one Sponsors group per distinct sponsor type, marks each sponsor as favourite or not
     * for the current user, then binds the groups to the pager and tabs.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        List<SponsorDB> allSponsors;
        /**
         * Distinct sponsor types in first-appearance order; stays null when the event has no
         * sponsors.
         */
        String[] strs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            allSponsors = SponsorDB.find(SponsorDB.class, "event_id=?", event_id);
            // Sorting by sequence first makes the tab order follow the lowest sequence found in
            // each type.
            Collections.sort(allSponsors, new SortListComparator());
            Log.e("sponsor Result Size::", "" + allSponsors.size());
            if (allSponsors.size() > 0) {
                sponsorsList = new ArrayList<Sponsors>();
                String sponsorTitles = "";
                // Collects distinct types into a comma-joined string: types Gold, Silver, Gold in
                // that order give "Gold,Silver".
                for (SponsorDB cur : allSponsors) {
                    if (sponsorTitles.isEmpty()) {
                        sponsorTitles = cur.sponsorType;
                    } else {
                        Log.e("Result String:", "----" + sponsorTitles + "-----");
                        String[] strs = sponsorTitles.split(",");
                        if (strs.length > 0) {
                            boolean found = false;
                            for (int i = 0; i < strs.length; i++) {

                                if (strs[i].equals(cur.sponsorType)) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                sponsorTitles = sponsorTitles + "," + cur.sponsorType;
                            }
                        } else {
                            sponsorTitles = sponsorTitles + "," + cur.sponsorType;
                        }
                    }
                }
                Log.e("Result String::", "----------------------------" + sponsorTitles);


                strs = sponsorTitles.split(",");
                tabTitlesList = new ArrayList<String>();
                if (strs.length > 0) {
                    int i;
                    for (i = 0; i < strs.length; i++) {
                        Log.e("Result Item::", "----------------------------");
                        Log.e("Result EventId::", "" + event_id);
                        Log.e("Result sponsorType::", "" + strs[i]);
                        // Each type is queried again and sorted, so sponsors within a tab also
                        // follow sequence.
                        List<SponsorDB> sponsors = SponsorDB.find(SponsorDB.class, "event_id=? AND sponsor_type=?", event_id, strs[i]);
                        List<SponsorItem> itemList = new ArrayList<SponsorItem>();
                        Collections.sort(sponsors, new SortListComparator());
                        for (SponsorDB db : sponsors) {
                            SponsorItem item = new SponsorItem();
                            // Looks up undeleted favourite rows for this sponsor and the current
                            // user; the first match is kept in favDB.
                            List<UserFavoritesDB> userFavoritesDBs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND invitee_id=?  AND deleted=?", "Sponsor", db.sponsorId, sessionManager.getUserId(), "false");
                            Log.e("Size of Fav Query:: ", "-- " + userFavoritesDBs.size());
                            item.sponsor = db;
                            if (userFavoritesDBs.size() > 0) {
                                item.isFav = true;
                                item.favDB = userFavoritesDBs.get(0);
                            } else {
                                item.isFav = false;
                            }
                            itemList.add(item);
                        }

                        // Title and group are added at the same index, keeping the two lists
                        // parallel.
                        tabTitlesList.add(strs[i]);

                        sponsorsList.add(new Sponsors(itemList, strs[i]));
                    }
                    // Pads the first tab title with spaces on both sides, based on the longest
                    // title; min is the first title's length, not the shortest one.
                    int max = 0;
                    for (String t : tabTitlesList) {
                        if (max < t.length()) {
                            max = t.length();
                        }
                    }
                    int min = tabTitlesList.get(0).length();

                    int diff = max - min;
                    int midVal = 0;
                    if (diff > 0) {

                        // midVal is diff halved and rounded up, and the loop below runs midVal + 1
                        // times. For "Gold" (4) and "Platinum" (8): diff 4, midVal 2, three spaces
                        // on each side give a title 10 characters long. If the first title is the
                        // longest, diff is 0 and nothing changes.
                        if (diff % 2 == 0) {
                            midVal = diff / 2;
                        } else {
                            midVal = diff / 2;
                            midVal = midVal + 1;
                        }
                        String t = tabTitlesList.get(0);
                        for (i = 0; i <= midVal; i++) {
                            t = " " + t + " ";
                        }
                        tabTitlesList.set(0, t);

                    }
                    for (String t : tabTitlesList) {
                        Log.e("String title :", "--" + t + "--");
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // allSponsors is always assigned by doInBackground; strs stays null when no sponsors
            // were found, and the short-circuit stops it being read in that case.
            if (allSponsors.size() > 0 && strs.length > 0) {

                adapter = new ViewpagerSponsorAdapter(((BCCMEventActivity) getActivity()).getSupportFragmentManager(), sponsorsList, tabTitlesList, t.content_font_color, event_id, title, theme_id, isFav);

                pager.setAdapter(adapter);
                // Keeps every tab page alive offscreen, so switching tabs does not recreate their
                // fragments.
                pager.setOffscreenPageLimit(tabTitlesList.size());

                tabs.setDistributeEvenly(true);
                tabs.setTabTextColor(Color.parseColor("#000000"));
                tabs.setBackgroundColor(Color.parseColor("#EBEBEB"));

                tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                    @Override
                    public int getIndicatorColor(int position) {

                        // Every tab shares the theme's bar color as its indicator color.
                        return Color.parseColor(t.bar_color);
                    }
                });

                // The new adapter starts on the first page, so the saved position is reset to
                // match.
                currentPosition = 0;
                tabs.setViewPager(pager);

                progress.setVisibility(View.GONE);
            } else {
                // For a title of "Sponsors" this shows "No Sponsors available."
                hideList("No " + title + " available.");
            }
            progressDBLoad.setVisibility(View.GONE);

        }
    }

    /**
     * Loads the theme, the event row, the favourites-icon flag and the font off the main thread,
     * applies them to the header views, then starts the sponsor data load.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        Typeface regularFace;
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Expects at least one theme row for theme_id and uses the first one.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            t = lis.get(0);


            regularFace = Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica.otf");
            List<EventsDB> list1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = list1.get(0);
            // Only ever sets isFav to true; it is never reset to false here.
            List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "favourites", "active");
            if (icons.size() > 0) {
                isFav = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            notes_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            // An empty skin image name falls back to the theme's plain background color; otherwise
            // the image is loaded from the session's local path.
            if (!t.skin_image.equals("")) {
                Uri uri = Uri.parse("file://" + sessionManager.getPATH() + t.skin_image);
                bg.setImageURI(uri);
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }
            notes_text.setTypeface(regularFace);

            notes_text.setText(title);
            // Uses the event's logo from local storage when its URL is set, otherwise the bundled
            // default logo.
            if (!(eventsDB.inside_logo_url.equals(""))) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.cmedia_event_logo, logo, CommonData.noPlaceholder());
            }
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());


            // The sponsor load starts only here, after t is assigned, because ShowDataTask's
            // onPostExecute reads the theme colors.
            if (showDataTask != null) {

                if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    showDataTask.cancel(true);
                    showDataTask = null;
                }
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
            progressDBLoad.setVisibility(View.GONE);
        }
    }

}
