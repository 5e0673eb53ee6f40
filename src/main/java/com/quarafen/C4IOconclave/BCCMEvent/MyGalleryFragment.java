/*
 * Shows the favourited images of one user for one event in a grid. The colour, event id, user id
 * and title come from the fragment arguments. ShowDataTask queries the stored favourites off the
 * main thread, but only when a connection is reported. Its onPostExecute then picks one of three
 * outcomes: fill the grid through GalleryAdapter, show "No data available." through hide, or show
 * the internet message. The task starts in onCreateView and again in onResume, and a running one
 * is cancelled first each time, so on first display onResume replaces the task that onCreateView
 * started if it is still running.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.GalleryAdapter;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class MyGalleryFragment extends Fragment {
    GalleryAdapter galleryAdapter;
    GridView galleryGrid;
    String color,userId,eventId,title;
    TextView default_text;
    ProgressBarCircle progress;
    InternetConnectionDetector icd;
    SimpleDraweeView bg;
    SessionManager sessionManager;
    ImageView logo=null;
    ShowDataTask showDataTask = null;
    ProgressBarCircle progressDBLoad =null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_my_gallery,container,false);
        default_text=(TextView)v.findViewById(R.id.default_text);
        progress=(ProgressBarCircle)v.findViewById(R.id.progress);
        galleryGrid=(GridView)v.findViewById(R.id.galleryGrid);
        progressDBLoad = (ProgressBarCircle)v.findViewById(R.id.progressDBLoad);
        sessionManager = new SessionManager(getActivity());
        icd=new InternetConnectionDetector(getActivity());
        Bundle bundle=getArguments();
        color=bundle.getString("color");
        eventId=bundle.getString("eventId");
        userId=bundle.getString("userId");
        title=bundle.getString("title");
        Log.e("MyNetwork color:: ", "--" + color);
        Log.e("MyNetwork eventId:: ", "--" + eventId);
        Log.e("MyNetwork userId:: ", "--" + userId);

        // The colour argument must be a string that Color.parseColor accepts; it only tints the
        // message text.
        default_text.setTextColor(Color.parseColor(color));
        // progress stays visible until onPostExecute or hide turns it off.
        progress.setVisibility(View.VISIBLE);
        if(showDataTask!=null&&showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)){
            showDataTask.cancel(true);
            showDataTask=null;
        }
        showDataTask = new ShowDataTask();
        showDataTask.execute();
        return v;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(showDataTask!=null){
            // Cancelling stops onPostExecute from running against views that no longer exist.
            if(showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                showDataTask.cancel(true);
            }
            showDataTask=null;
        }
    }
    /**
     * Swaps the grid for the "No data available." text and hides the small spinner. It does not
     * touch progressDBLoad, which onPostExecute hides afterwards.
     */
    public void hide() {
        default_text.setText("No data available.");
        default_text.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        galleryGrid.setVisibility(View.GONE);
    }
    @Override
    public void onResume() {
        super.onResume();
        try{
            // Each resume reloads the favourites, so images added or removed on other screens show
            // up when the user returns. The catch only logs a failed start.
            if(showDataTask!=null&&showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                showDataTask.cancel(true);
                showDataTask=null;
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * This stays null when doInBackground skips the query, and that is different from an empty
         * list of zero favourites.
         */
        List<UserFavoritesDB> list;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Connectivity is checked on the background thread at query time. The query reads
            // local rows whose type is "Image" and whose deleted column is the string "false" for
            // this event and user.
            if(icd.isConnectingToInternet()) {
                Log.e("Calling from main--", "Gallery");
                list = UserFavoritesDB.find(UserFavoritesDB.class, "event_id=? AND invitee_id=? AND favoritable_type=? AND deleted=?", eventId, userId, "Image", "false");
                Log.e("MyGallery size :: ", "--" + list.size());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The outcome of doInBackground decides here: a null list means the query did not
            // run because the device was offline.
            if(list != null) {
                if (list.size() > 0) {
                    // The adapter receives this fragment as well as the rows. The grid's
                    // visibility is left unchanged here.
                    galleryAdapter = new GalleryAdapter(getActivity(), list, MyGalleryFragment.this);
                    galleryGrid.setAdapter(galleryAdapter);
                    progress.setVisibility(View.GONE);
                } else {
                    hide();
                }
            }else{
                galleryGrid.setVisibility(View.GONE);
                default_text.setVisibility(View.VISIBLE);
                default_text.setText(getResources().getString(R.string.internet_message));
                progress.setVisibility(View.GONE);
            }
            // Runs for all three outcomes, so the database spinner is always cleared once the task
            // finishes.
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
