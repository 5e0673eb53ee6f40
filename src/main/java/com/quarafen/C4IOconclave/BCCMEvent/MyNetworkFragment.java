/*
 * Lists the invitees that a user has favourited for an event and opens a detail screen when a row
 * is tapped. Two background tasks run in a fixed order. ConfigurationTask loads the event's
 * ManageInviteeDB settings into m, or builds a default one, and its onPostExecute then starts
 * ShowDataTask. ShowDataTask resolves each favourite to a FavoriteInviteeDB row and passes the
 * rows, m and the colour argument to MyNetworksAdapter. Because of this order the adapter is never
 * built before m is set. onDestroyView cancels whichever of the tasks is still running.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Adapter.MyNetworksAdapter;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.FavoriteInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import java.util.ArrayList;
import java.util.List;

public class MyNetworkFragment extends Fragment{
    MyNetworksAdapter adapter;
    String color,userId,eventId,title;
    SessionManager sessionManager;
    TextView default_text;
    /**
     * Set by ConfigurationTask before ShowDataTask is created, and passed unchanged to the
     * adapter.
     */
    ManageInviteeDB m;
    List<ManageInviteeDB> list2;
    ProgressBarCircle progress;
    ListView listView;
    ConfigurationTask configurationTask = null;
    /**
     * Created only in ConfigurationTask.onPostExecute, never directly from onCreateView.
     */
    ShowDataTask showDataTask = null;
    ProgressBarCircle progressDBLoad =null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_bccm_mynetwork,container,false);
        default_text=(TextView)v.findViewById(R.id.default_text);
        progress=(ProgressBarCircle)v.findViewById(R.id.progress);
        listView=(ListView)v.findViewById(R.id.list);
        progressDBLoad = (ProgressBarCircle)v.findViewById(R.id.progressDBLoad);
        sessionManager = new SessionManager(getActivity());
        Bundle bundle=getArguments();
        color=bundle.getString("color");
        eventId=bundle.getString("eventId");
        userId=bundle.getString("userId");
        title=bundle.getString("title");
        Log.e("MyNetwork color:: ", "--" + color);
        Log.e("MyNetwork eventId:: ", "--" + eventId);
        Log.e("MyNetwork userId:: ", "--" + userId);
        Log.e("MyNetwork title:: ", "--" + title);
        // Any earlier run is stopped before a new one starts, so the shared settings and list
        // fields are filled by a single chain of tasks.
        if(configurationTask!=null&&configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)){
            configurationTask.cancel(true);
            configurationTask=null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();
        // Rows exist only after ShowDataTask has set the adapter, so adapter is set whenever a
        // click arrives.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                android.app.Fragment fragment=new MyNetworksDetailsFragment();
                Bundle bundle=new Bundle();
                // The detail screen receives the invitee's userId as a string, scanQR as the
                // literal "False", and this screen's title.
                FavoriteInviteeDB item = (FavoriteInviteeDB)adapter.getItem(position);
                bundle.putString("userId",""+item.userId);
                bundle.putString("scanQR","False");
                bundle.putString("title",title);
                ((BCCMEventActivity)getActivity()).gotoBack=false;
                Log.e("userId","" + item.id);
                Log.e("eventName","" + item.eventName);
                Log.e("name_of_the_invitee","" + item.name_of_the_invitee);
                Log.e("website_url","" + item.email);
                Log.e("email","" + item.email);
                Log.e("companyName","" + item.companyName);
                Log.e("designation","" + item.designation);
                Log.e("eventId","" + item.eventId);
                Log.e("about","" + item.about);
                Log.e("mobileNo","" + item.mobileNo);
                Log.e("about","" + item.about);
                Log.e("mobileNo","" + item.mobileNo);
                Log.e("profile_pic_url","" + item.profile_pic_url);
                fragment.setArguments(bundle);
                // The detail screen is an android.app.Fragment, so it goes through the activity's
                // framework FragmentManager rather than a support one. It replaces
                // R.id.fragmentLayout with enter and exit animators and a back-stack entry named
                // BCCMNetworkDetail.
                FragmentManager fragmentManager=getActivity().getFragmentManager();
                fragmentManager.beginTransaction().setCustomAnimations(R.animator.enter_anim,R.animator.exit_anim).replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNetworkDetail").commit();
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both tasks are cancelled because the second one can already be running by the time the
        // view goes away.
        if(configurationTask!=null){
            if(configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                configurationTask.cancel(true);
            }
            configurationTask=null;
        }
        if(showDataTask!=null){
            if(showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                showDataTask.cancel(true);
            }
            showDataTask=null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        List<FavoriteInviteeDB> list;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Reads the favourites of type "Invitee" whose deleted column is "false". Each
            // favoritableId is then looked up as a user_id in FavoriteInviteeDB, and only the
            // first match is kept. For example, three favourites where one has no invitee row give
            // a list of two.
            List<UserFavoritesDB> listF = UserFavoritesDB.find(UserFavoritesDB.class, "event_id=? AND invitee_id=? AND favoritable_type=? AND deleted=?", eventId, userId, "Invitee", "false");
            Log.e("MyNetwork size :: ", "--" + listF.size());
            list = new ArrayList<>();
            for (UserFavoritesDB db : listF) {
                List<FavoriteInviteeDB> lis = FavoriteInviteeDB.find(FavoriteInviteeDB.class, "user_id=?", db.favoritableId);
                if (lis.size() > 0) {
                    list.add(lis.get(0));
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // list is created fresh in every doInBackground run, so it is never null here. An
            // empty list means either no favourites or none that resolved.
            if (list.size() > 0) {
                Log.e("MyNetwork's size :: ", "--" + list.size());
                adapter = new MyNetworksAdapter(getActivity(), list, m, color);
                listView.setAdapter(adapter);
                default_text.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            } else {
                default_text.setText("No data available.");
                default_text.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
            Log.e("Favorite Network", "done " + list.size());
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /*Loads the invitee field settings from the database in back ground*/

    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // The first settings row for the event is used. With none, the default marks first
            // name, last name, company, designation and email as "true", so the adapter always
            // gets a non-null m.
            list2 = ManageInviteeDB.find(ManageInviteeDB.class, "event_id=?", eventId);
            Log.e("ManageInvitee Size::", list2.size() + "");
            if (list2.size() > 0) {
                m = list2.get(0);
            } else {
                m = new ManageInviteeDB();
                m.first_name = "true";
                m.last_name = "true";
                m.company_name = "true";
                m.designation = "true";
                m.email = "true";
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            default_text.setTextColor(Color.parseColor(color));
            // ShowDataTask starts only after the settings are loaded, and a running one is
            // cancelled first. progressDBLoad is hidden here, but ShowDataTask.onPreExecute has
            // already shown it again.
            if(showDataTask!=null&&showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                showDataTask.cancel(true);
                showDataTask=null;
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
