/*
 * Shows an indoor map for the current event. onCreateView reads the event and theme ids from the
 * host activity's intent and the title and home flag from the arguments, records a page-view
 * analytics row, and starts ConfigurationTask. The task loads the theme, event and map-key rows
 * off the main thread. Its onPostExecute then either shows a toast when no map row exists, or
 * calls openMap and applies the theme's text colour and background. openMap reads the map rows
 * that the task stores in fields, so it depends on doInBackground having run first.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arubanetworks.meridian.editor.EditorKey;
import com.arubanetworks.meridian.maps.MapFragment;
import com.arubanetworks.meridian.maps.MapOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.MeridianMapDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

public class MeridianMapFragment extends BaseFragment {
    TextView about_text,default_text;
    FrameLayout container;
    String title;
    SessionManager sessionManager;
    Button homeButton;
    /**
     * Read from the arguments in onCreateView and used only to show or hide homeButton.
     */
    boolean isHomePage;
    ThemesDB t;
    InternetConnectionDetector icd;
    String event_id,theme_id;
    /**
     * Both are written by ConfigurationTask.doInBackground. meridianMapDB holds the first row of
     * meridianMapDBs and is what openMap reads the map id and app id from.
     */
    List<MeridianMapDB> meridianMapDBs;
    MeridianMapDB meridianMapDB;
    EventsDB eventsDB;
    boolean isSharing=false;
    boolean isShared=false;
    boolean isLeaderBoard=false;
    /**
     * Only one load is tracked at a time. onCreateView cancels a running one before starting
     * another, and onDestroyView cancels it because AsyncTask skips onPostExecute for a cancelled
     * task, so no view is touched after it is destroyed.
     */
    ConfigurationTask configurationTask = null;
    ProgressBarCircle progressDBLoad =null;
    SimpleDraweeView bg = null;
    ImageView logo = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_aruba_map, container, false);
        super.onCreateView(inflater,container,savedInstanceState);
        // The event and theme ids come from the activity's intent, not from this fragment's
        // arguments, so every fragment in the same activity sees the same ids.
        Intent intent=getActivity().getIntent();
        event_id=intent.getStringExtra("EventsDB Id");
        icd = new InternetConnectionDetector(getActivity());
        sessionManager=new SessionManager(getActivity());
        homeButton=(Button)v.findViewById(R.id.homeButton);
        progressDBLoad = (ProgressBarCircle)v.findViewById(R.id.progressDBLoad);
        bg = (SimpleDraweeView)v.findViewById(R.id.bg);
        default_text = (TextView)v.findViewById(R.id.default_text);

        FrameLayout layout = (FrameLayout)v.findViewById(R.id.container);
        theme_id = intent.getStringExtra("Theme Id");
        Log.e("Id Extra::", event_id);
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        try {
            // getBoolean returns false for a missing key. The catch gives the same default if the
            // read throws.
            isHomePage= bundle.getBoolean("isHomePage");
        }catch (Exception e){
            isHomePage=false;
        }
        if(isHomePage){
            homeButton.setVisibility(View.VISIBLE);
        }else{
            homeButton.setVisibility(View.GONE);
        }
        BCCMEventActivity.showOptionsScreen(homeButton,getFragmentManager());
        // A task left over from an earlier view of this fragment is stopped first, so the shared
        // fields are written by only one load.
        if(configurationTask!=null&&configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)){
            configurationTask.cancel(true);
            configurationTask=null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();
        /* Analytic Data   [Attribute_value =>  Map,Attribute_extra_value =>   ""] */
        AnalyticDB analyticDB = new AnalyticDB("Map","","page view",sessionManager.getUserId(),event_id,"Android");
        // One row is saved on each view creation, so returning to this screen from the back stack
        // records another page view.
        analyticDB.save();
        return v;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(configurationTask!=null){
            if(configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                configurationTask.cancel(true);
            }
            configurationTask=null;
        }
    }
    /**
     * Picks what the screen shows, checking in this order: offline shows the internet message; a
     * null list shows the empty-ids text; a non-empty list whose map id and app id are both
     * non-empty shows the map; any other non-empty list shows the empty-ids text. An empty list
     * changes nothing here. It is called from onPostExecute only when popBack is false, which
     * means the list was non-empty and meridianMapDB is already set.
     */
    public void openMap() {
        if(icd.isConnectingToInternet()) {
            if(meridianMapDBs!=null) {
                if (meridianMapDBs.size() > 0) {
                    if (!meridianMapDB.mapid.isEmpty() && !meridianMapDB.appid.isEmpty()) {
                        Log.e("Meridian map ids--", meridianMapDB.mapid + "--App id--" + meridianMapDB.appid);
                        // EditorKey.forMap is given the map id and the app id as strings. The text
                        // size is set through get and set on the options before the fragment is
                        // attached.
                        Fragment fragment = new MapFragment.Builder().setMapKey(EditorKey.forMap("" + meridianMapDB.mapid, "" + meridianMapDB.appid)).build();
                        MapFragment mapFragment = (MapFragment) fragment;
                        MapOptions mapOptions= mapFragment.getMapOptions();
                        mapOptions.setTextSize(14);
                        mapFragment.setMapOptions(mapOptions);
                        // The map replaces whatever fragment sits in R.id.container and adds a
                        // back-stack entry named Meridian, so Back removes the map again.
                        FragmentManager fm = ((BCCMEventActivity) getActivity()).getSupportFragmentManager();
                        fm.beginTransaction().replace(R.id.container, fragment).addToBackStack("Meridian").commit();
                    } else {
                        default_text.setVisibility(View.VISIBLE);
                        default_text.setText("Map id & App id is empty..");
                    }
                }
            }else{
                default_text.setVisibility(View.VISIBLE);
                default_text.setText("Map id & App id is empty..");
            }
        }else{
            default_text.setVisibility(View.VISIBLE);
            default_text.setText(getResources().getString(R.string.internet_this_msg));
        }
    }

    /*Loads theme, event and map data from the database in back ground*/

    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        Typeface regularFace,lightFace,boldFace;
        /**
         * popBack is true when no map row exists for the event. onPostExecute then shows only a
         * toast and skips openMap and the theming.
         */
        boolean popBack=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            regularFace=Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica.otf");
            lightFace=Typeface.createFromAsset(getActivity().getAssets(), "font/HELVETICANEUELTPRO-LT_2.OTF");
            boldFace=Typeface.createFromAsset(getActivity().getAssets(), "font/HELVETICANEUELTPRO-BD_0.OTF");

            // Both lookups take the first matching row, so a theme row for theme_id and an event
            // row for event_id must exist before this runs.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", lis.size() + "");
            t = lis.get(0);
            List<EventsDB> list1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = list1.get(0);
            // The map rows decide popBack: a non-empty result stores its first row and clears
            // popBack, while a null or empty result sets it.
            meridianMapDBs = MeridianMapDB.find(MeridianMapDB.class, "eventid=?", event_id);
            if(meridianMapDBs!=null) {
                if (!meridianMapDBs.isEmpty()) {
                    meridianMapDB = meridianMapDBs.get(0);
                    Log.e("Meridian Size--", "" + meridianMapDBs.size());
                    Log.e("M Map id--", "" + meridianMapDB.mapid);
                    Log.e("M app id--", "" + meridianMapDB.appid);
                    Log.e("M event id--", "" + meridianMapDB.eventid);
                    popBack = false;
                } else {
                    popBack = true;
                }
            }else{
                popBack = true;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(popBack){
                Toast.makeText(getActivity(),"Location not found.",Toast.LENGTH_SHORT).show();
            }else {
                openMap();
                // Theme colours are strings parsed by Color.parseColor, which accepts forms such
                // as "#RRGGBB".
                default_text.setTextColor(Color.parseColor(t.content_font_color));
                if(!t.skin_image.equals("")) {
                    bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
                }else{
                    bg.setBackgroundColor(Color.parseColor(t.background_color));
                }
                progressDBLoad.setVisibility(View.GONE);
            }
        }
    }
}
