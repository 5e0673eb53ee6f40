/*
 * Builds a favourites screen as a tabbed pager whose tabs depend on which menu sections are active
 * for the current event. onCreateView reads the event and theme ids from the host activity's
 * intent and the title from the fragment arguments, starts ConfigurationTask, and logs a page
 * view. ConfigurationTask loads the theme and event rows in the background, applies colours,
 * background and logo, then starts ShowDataTask. ShowDataTask collects up to six section tabs and
 * installs a new ViewpagerFavAdapter into the static pager and tab strip. onResume rebuilds the
 * tabs the same way and restores the last viewed page from currentPosition.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ViewpagerFavAdapter;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.SlidingTabLayout;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FavouriteBCCMFragment extends BaseFragment {
    Context context;
    SessionManager sessionManager;
    String theme_id, event_id;
    TextView notes_text;
    TextView default_text;
    ProgressBarCircle progress;
    SimpleDraweeView bg;
    Global global;
    ImageView logo;
    ListView listView;
    /**
     * Static so code outside this fragment can reach the current pager and tab strip;
     * onDestroyView clears them only while they still point at this instance's widgets.
     */
    public static ViewPager pager;
    ViewpagerFavAdapter adapter;
    public static SlidingTabLayout tabs;
    String title;
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;
    ProgressBarCircle progressDBLoad = null;
    ViewpagerFavAdapter pagerAdapter = null;
    ListView list;
    /**
     * Last page index reported by the pager listener; ShowDataTask restores it after swapping in a
     * new adapter, so a reload on resume keeps the user on the same tab.
     */
    int currentPosition;
    /**
     * Theme row loaded by ConfigurationTask and read later by ShowDataTask for the adapter font
     * colour and the tab indicator colour.
     */
    ThemesDB t;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorite, container, false);
        Log.e("FavoriteBCCMFragment", "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        notes_text = (TextView) v.findViewById(R.id.agenda_text);
        default_text = (TextView) v.findViewById(R.id.default_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        pager = (ViewPager) v.findViewById(R.id.pager_Category);
        tabs = (SlidingTabLayout) v.findViewById(R.id.tabs);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        Intent intent = getActivity().getIntent();
        // Event and theme ids come from the host activity's intent, not from this fragment's
        // arguments; only the title is taken from the arguments.
        event_id = intent.getStringExtra("EventsDB Id");
        sessionManager = new SessionManager(getActivity());
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        global = (Global) getActivity().getApplicationContext();
        theme_id = intent.getStringExtra("Theme Id");
        Log.e("Id Extra::", event_id);
        title = getArguments().getString("title");
        logo = (ImageView) v.findViewById(R.id.logo);
        // Cancels a configuration load left over from an earlier view before starting a new one,
        // so two loads do not style the views at once.
        if (configurationTask != null
                && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();
        // Both scroll and selection callbacks overwrite currentPosition, so it follows the page
        // the user last moved to.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition=position;
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Saves one page-view analytics row each time the view is created, tagged with the user
        // id, event id and platform.
        AnalyticDB analyticDB = new AnalyticDB("My Favorite", "", "page view", sessionManager.getUserId(), event_id,"Android");
        analyticDB.save();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View root = getView();
        // The identity check leaves the statics alone if another instance has already replaced
        // them with its own widgets.
        if (root != null && pager == root.findViewById(R.id.pager_Category)) {
            pager = null;
        }
        if (root != null && tabs == root.findViewById(R.id.tabs)) {
            tabs = null;
        }
        // Cancelling both tasks means their onPostExecute is not called, so they do not update
        // widgets of the destroyed layout.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
        if (showDataTask != null)
        {
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING))
            {
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
        pagerAdapter=null;
        Log.e("Favorite", "onDestroyView");
    }

    @Override
    public void onResume() {
        super.onResume();
        // sessionManager is only set in onCreateView, so this guard skips the rebuild if no view
        // has been created. On first display this run and the one started by ConfigurationTask
        // both build the tabs, and the later one replaces the adapter.
        if (sessionManager!=null) {
            if (showDataTask != null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
            }
            showDataTask = null;
            showDataTask = new ShowDataTask();
            showDataTask.execute();
        }
    }

    /**
     * Loads the theme and event rows off the main thread, applies them to the header views, then
     * starts the tab build.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {

        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Expects at least one theme row matching theme_id and one event row whose p_id equals
            // event_id; an empty result makes get(0) throw on the background thread.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::",""+lis.size());
            t = lis.get(0);
            List<EventsDB> list1=EventsDB.find(EventsDB.class,"p_id=?", event_id);
            eventsDB=list1.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Theme colour fields must be strings Color.parseColor accepts, such as #RRGGBB; any
            // other value throws IllegalArgumentException.
            notes_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            notes_text.setText(title);

            // An empty skin_image means no background picture, so the solid background_color is
            // used; otherwise the file is loaded from the SessionManager path joined with the
            // image name.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }

            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                // Events without an inside logo show a fixed drawable resource instead.
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            }

            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

            progressDBLoad.setVisibility(View.GONE);
            // The tab build starts only after theme and event are applied, replacing any build
            // still running.
            if (showDataTask != null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
                showDataTask = null;
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
        }
    }

    /**
     * Gathers the tab titles and section names for the pager, then installs a fresh adapter and
     * restores the previous page.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        List<String> titles = new ArrayList<>();
        List<String> names = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Six lookups run in a fixed order, each adding a tab only if an active icon exists
            // for that section. For example, with only agendas and speakers active, names becomes
            // [agendas, speakers] and titles holds their page titles padded with three leading and
            // two trailing spaces.
            List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "invitees", "active");
            if (icons.size() > 0) {
                titles.add("   " + icons.get(0).page_title + "  ");
                names.add("invitees");
            }
            icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "agendas", "active");
            if (icons.size() > 0) {
                titles.add("   " + icons.get(0).page_title + "  ");
                names.add("agendas");
            }
            icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "speakers", "active");
            if (icons.size() > 0) {
                titles.add("   " + icons.get(0).page_title + "  ");
                names.add("speakers");
            }
            icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "sponsors", "active");
            if (icons.size() > 0) {
                titles.add("   " + icons.get(0).page_title + "  ");
                names.add("sponsors");
            }
            icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "exhibitors", "active");
            if (icons.size() > 0) {
                titles.add("   " + icons.get(0).page_title + "  ");
                names.add("exhibitors");
            }
            icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "galleries", "active");
            if (icons.size() > 0) {
                titles.add("   " + icons.get(0).page_title + "  ");
                names.add("galleries");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The host activity must be a BCCMEventActivity, since its support fragment manager is
            // passed to the adapter.
            FragmentManager fm = ((BCCMEventActivity) getActivity()).getSupportFragmentManager();
            // The page count is titles.size(), so with no active sections the adapter gets zero
            // pages.
            pagerAdapter = new ViewpagerFavAdapter(fm, titles,names, titles.size(),
                    t.content_font_color,event_id,sessionManager.getUserId());
            pager.setAdapter(pagerAdapter);
            tabs.setDistributeEvenly(true);
            tabs.setTabTextColor(Color.parseColor("#000000"));
            tabs.setBackgroundColor(Color.parseColor("#EBEBEB"));
                tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                    @Override
                    public int getIndicatorColor(int position) {
                        return Color.parseColor(t.bar_color);
                    }
                });
            tabs.setViewPager(pager);
            // Keeps up to six pages on each side of the current one alive, which covers every tab
            // because at most six are built.
            pager.setOffscreenPageLimit(6);
            // Returns to the page the user was on before the adapter was replaced.
            pager.setCurrentItem(currentPosition);
            progressDBLoad.setVisibility(View.GONE);
            pagerAdapter.notifyDataSetChanged();
            Log.e("Favorite","done "+currentPosition);
        }
    }
}
