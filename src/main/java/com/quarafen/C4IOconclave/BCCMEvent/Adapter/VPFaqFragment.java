/*
 * Shows the FAQ entries passed to the constructor in a ListView, tinted with the content font
 * colour of the theme named in the arguments. onCreateView inflates the layout once, reads color,
 * title, event_id and theme_id from the arguments and starts ConfigurationTask. That task looks up
 * the ThemesDB row off the main thread, then on the main thread builds a FaqAdapter from the FAQ
 * list and that colour and hides the progress indicator.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.FaqsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragmentV4;

import java.util.List;

public class VPFaqFragment extends BaseFragmentV4 {

    ListView listView;
    FaqAdapter adapter;
    String color, event_id, theme_id, title;
    Intent callIntent;
    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null.
     */
    List<FaqsDB> faqDBs;
    /**
     * Cached root view: later onCreateView calls return it as is, so the layout is inflated and
     * the task started only once per fragment instance.
     */
    View v;
    SessionManager sessionManager;
    RelativeLayout logoutLay;
    TextView logout;
    boolean rated, fav;
    /**
     * Written in doInBackground and read in onPostExecute, which runs on the main thread after
     * doInBackground returns.
     */
    ThemesDB t;
    VPFaqFragment vpFaqFragment;
    boolean isLeaderBoard = false;
    ConfigurationTask configurationTask = null;
    ProgressBarCircle progressDBLoad = null;

    public VPFaqFragment() {

    }

    public VPFaqFragment(List<FaqsDB> faqItemList) {
        faqDBs = faqItemList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if(v==null) {
            v = inflater.inflate(R.layout.fragment_sponsor, container, false);
            listView = (ListView) v.findViewById(R.id.listView);
            // These views are looked up in the host activity's layout, not the fragment's, so they
            // are null if the activity lacks those ids.
            logoutLay = (RelativeLayout) getActivity().findViewById(R.id.logoutLay);
            logout = (TextView) getActivity().findViewById(R.id.logout);
            progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
            sessionManager = new SessionManager(getActivity());
            // Arguments are required; a fragment created without them fails on the first
            // getString.
            Bundle bundle = getArguments();
            color = bundle.getString("color");
            title = bundle.getString("title");
            event_id = bundle.getString("event_id");
            theme_id = bundle.getString("theme_id");
            // A task still running from before is cancelled before a new one starts; on first
            // creation the field is null, so this is skipped.
            if (configurationTask != null &&
                    configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
                configurationTask = null;
            }
            configurationTask = new ConfigurationTask();
            configurationTask.execute();
            vpFaqFragment = this;
        }

        return v;
    }

    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Takes the first theme whose theme_id equals the argument, so at least one matching
            // row must exist or get(0) throws.
            List<ThemesDB> lis = ThemesDB.find(
                    ThemesDB.class,
                    "theme_id=?",
                    theme_id
            );

            Log.e("Theme Size::", lis.size() + "");
            t = lis.get(0);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Built here rather than in doInBackground because the adapter needs the theme colour
            // and the list view must be touched on the main thread.
            adapter = new FaqAdapter(getActivity(), faqDBs, t.content_font_color);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
