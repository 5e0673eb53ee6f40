/*
 * Shows an event's photo gallery as a grid. onCreateView takes the event and theme ids from the
 * activity intent and the title from the fragment arguments, then starts ConfigurationTask. That
 * task reads the theme, event and icon rows from the local database off the main thread, and its
 * onPostExecute applies colours, background and logo. If the device is online, it then asks the
 * API for the gallery. The response is cut down to images with no folder plus one image per
 * folder, and that list fills the grid. A tapped cell opens BCCMGalleryDetailFragment, with the
 * list placed on the shared Global object and the tapped index in the arguments.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.BCCMGalleryAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.GalleryResp;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Image;
import com.quarafen.C4IOconclave.CommonUse.MyGridView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class BCCMGalleryFragment extends BaseFragment{

    private static final String TAG = BCCMGalleryFragment.class.getSimpleName();
    boolean flagIsImagesView=false;
    /**
     * Holds the one database load that may be in flight. It is cancelled and cleared before a new
     * one starts and again in onDestroyView.
     */
    ConfigurationTask configurationTask=null;
    /**
     * Theme row set by doInBackground and read on the main thread in onPostExecute; AsyncTask runs
     * the two in that order.
     */
    ThemesDB t;
    ProgressBarCircle progressDBLoad=null,progress;
    Button homeButton;
    ImageView logo;
    TextView default_text,gallery_text;
    List<EventIconsDB> icons;
    List<EventIconsDB> list2;
    String theme_id, event_id;
    MyGridView gallery_grid;
    /**
     * presentList backs the grid by default and is handed to the detail screen through
     * global.images. data keeps the raw server list.
     */
    List<Image> data,presentList,updatedList;
    List<String> values;
    SessionManager sessionManager;
    Global global;
    InternetConnectionDetector icd;
    private API api;
    BCCMGalleryAdapter adapter;
    boolean isDataView=false;
    /**
     * Theme content font colour, set in onPostExecute before getGalleryData runs, so each adapter
     * built in the callback receives it.
     */
    private String color;
    boolean isHomePage;
    SimpleDraweeView bg;
    private boolean imageSetting_option=false;
    /**
     * Working lists rebuilt on each successful response. folderPresentList holds the folder images
     * sorted by folder_sequence.
     */
    List<Image> folder_data,folderPresentList,folderSequencepresentList,nonFolder_data, nonfolderPresentList;
    /**
     * Compared with "yes" in the success callback to choose between the folder-sorted list and
     * presentList for the grid.
     */
    private String imagesetting="";
    private Image imageData;
    private String folder_id,folder_status;
    private int imageId;
    RestAdapter restAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bccm_gallery, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        global = (Global) getActivity().getApplicationContext();
        gallery_grid = (MyGridView) v.findViewById(R.id.gallery_grid);
        default_text = (TextView) v.findViewById(R.id.default_text);
        gallery_text = (TextView) v.findViewById(R.id.gallery_text);
        progress=(ProgressBarCircle)v.findViewById(R.id.progress);
        progressDBLoad=(ProgressBarCircle)v.findViewById(R.id.progressDBLoad);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        sessionManager = new SessionManager(getActivity());
        icd = new InternetConnectionDetector(getActivity());
        // A new RestAdapter on the base_url resource is built each time the view is created.
        // LogLevel.FULL logs the headers and bodies of every call.
        restAdapter = new RestAdapter.Builder().setEndpoint(getResources().getString(R.string.base_url)).setClient(new OkClient()).setLogLevel(RestAdapter.LogLevel.FULL).build();
        api = restAdapter.create(API.class);
        Intent intent = getActivity().getIntent();
        // The event id feeds the database queries, the API call and the analytics row. The theme
        // id read below selects the ThemesDB row.
        event_id = intent.getStringExtra("EventsDB Id");
        final Bundle bundle = getArguments();
        // getArguments() must be non-null and should carry "title", because the bundle is used
        // without a check.
        final String title = bundle.getString("title");
        gallery_text.setText(title);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        theme_id = intent.getStringExtra("Theme Id");
        Log.e("Id Extra::", event_id);
        logo=(ImageView)v.findViewById(R.id.logo);
        // Bundle.getBoolean already returns false for a missing key; the catch gives the same
        // false for any other failure.
        try
        {
            isHomePage=bundle.getBoolean("isHomePage");
        }
        catch (Exception e)
        {
            isHomePage=false;
        }


        if(isHomePage)
            homeButton.setVisibility(View.VISIBLE);
        else
            homeButton.setVisibility(View.GONE);

        BCCMEventActivity.showOptionsScreen(homeButton,getFragmentManager());

        // Cancels any earlier task so that only one task writes the shared fields such as t, icons
        // and list2 at a time.
        if(configurationTask!=null)
        {
            if(configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                configurationTask.cancel(true);
            configurationTask=null;
        }
        configurationTask=new ConfigurationTask();
        configurationTask.execute();
        gallery_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Image item = (Image) adapter.getItem(position);
                Fragment fragment = new BCCMGalleryDetailFragment();
                flagIsImagesView=false;
                Bundle b=new Bundle();
                ((BCCMEventActivity)getActivity()).gotoBack=false;
                Log.e("Size",""+presentList.size());
                // The full list goes through the application-wide Global object instead of the
                // Bundle. The detail fragment receives only the position and the title as
                // arguments.
                global.images=presentList;
                b.putInt("index", position);
                b.putString("title", title);
                fragment.setArguments(b);
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                // Replacing the fragment with a back-stack entry lets Back return here. That
                // recreates this view, which runs onCreateView again and so reloads the database
                // rows and the gallery.
                fragmentManager.beginTransaction().setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim).replace(R.id.fragmentLayout, fragment).addToBackStack("BECGallryDetail").commit();
            }
        });
        // One analytics row, page "Gallery" with action "page view", is saved each time the view
        // is created.
        AnalyticDB analyticDB = new AnalyticDB("Gallery", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();
        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) on a running AsyncTask stops onPostExecute from running, so the task cannot
        // touch the views of a destroyed layout.
        if(configurationTask!=null)
        {
            if(configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                configurationTask.cancel(true);
            configurationTask=null;
        }
    }

    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {

        EventsDB eventsDB;
        EventIconsDB eventIconsDB;

        /**
         * Runs on the main thread before doInBackground. It resets the lists and shows the
         * database progress indicator.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            values = new ArrayList<String>();
            list2  = new ArrayList<EventIconsDB>();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each query's first row is taken with get(0). An empty result throws there, the catch
            // logs it, and every assignment after that point is skipped.
            try {
                List<ThemesDB> lis=ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
                Log.e("Theme Size::",""+lis.size());
                t=lis.get(0);
                icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", ""+event_id, "galleries");
                eventIconsDB = icons.get(0);
                Log.e("Theme Size::",""+lis.size());
                List<EventsDB> lis1=EventsDB.find(EventsDB.class, "p_id=?", event_id);
                list2=EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", ""+event_id, "galleries");
                Log.e("result -> ", ""+list2.toString());
                eventsDB=lis1.get(0);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, for
            // example anything that is not in a form such as "#RRGGBB".
            color = t.content_font_color;
            gallery_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            // A non-empty skin_image is loaded as a file URI under the session path; otherwise the
            // view is filled with the theme's background_color.
            if(!t.skin_image.equals(""))
                bg.setImageURI(Uri.parse("file://"+sessionManager.getPATH()+t.skin_image));
            else
                bg.setBackgroundColor(Color.parseColor(t.background_color));

            //Display Inner Logo Icon
            if(!eventsDB.inside_logo_url.equals(""))
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            else
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());

            BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());
            // The connectivity check chooses between the API fetch and an offline message.
            // progressDBLoad is hidden in both cases, and the network progress bar takes over
            // while the request runs.
            if (icd.isConnectingToInternet())
                getGalleryData();
            else
                hideList(getResources().getString(R.string.internet_this_msg));
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the network progress and requests the gallery with the session's client id, key and
     * auth token plus the event id. The result arrives through the callback below.
     */
    public void getGalleryData() {
        progress.setVisibility(View.VISIBLE);
        // A Retrofit 1 Callback is delivered on the Android main thread, so success and failure
        // may touch views directly; once the fragment has left its activity they do nothing.
        api.getGalleryData(sessionManager.getCLIENTID(), sessionManager.getKEY(),sessionManager.getAuthenticationToken(), event_id,new Callback<GalleryResp>() {
            @Override
            public void success(final GalleryResp galleryResp, Response response) {
                if (!isAdded()) {
                    return;
                }
                // A null body, a status other than "Success" (case ignored), a null list and an
                // empty list all lead to the same "No images available." message.
                if(galleryResp!=null) {
                    if (galleryResp.status.equalsIgnoreCase(
                            "Success")) {
                        if (galleryResp.galleries != null) {
                            if (galleryResp.galleries.size() > 0) {
                                data = galleryResp.galleries;
                                presentList = new ArrayList<>();
                                nonfolderPresentList = new ArrayList<>();
                                folderPresentList = new ArrayList<>();
                                folderSequencepresentList = new ArrayList<>();

                                try {

                                    // Keep images without a folder, and one image per folder
                                    for ( int i = 0; i < galleryResp.galleries.size(); i++){
                                        imageData = galleryResp.galleries.get(i);
                                        folder_id = imageData.folder_id;
                                        // Starts true. For a non-empty folder_id the scan below
                                        // leaves it true only if presentList already holds an
                                        // image from that folder, and false once a non-matching
                                        // image was the last one compared.
                                        boolean isDataPresent = true;
                                        if(!TextUtils.isEmpty(folder_id)){
                                            for(Image image1 : presentList ){
                                                if(image1.folder_id.equals(folder_id)){
                                                    isDataPresent = true;
                                                        break;
                                                }else{
                                                    isDataPresent = false;
                                                }

                                            }
                                        }else{
                                            presentList.add(imageData);
                                        }
                                        // The first foldered image met while presentList is still
                                        // empty has nothing to scan against, so isDataPresent
                                        // stays true and it is added here.
                                        if( presentList.size() == 0 && !TextUtils.isEmpty(folder_id)){
                                            presentList.add(imageData);
                                        }
                                        // Example: A(""), B("f1"), C("f1"), D("f2"). A is added by
                                        // the else branch. B is compared with A, flag false,
                                        // added. C matches B, flag true, skipped. D misses both,
                                        // flag false, added. Result: [A, B, D].
                                        if(!isDataPresent && !TextUtils.isEmpty(folder_id)){
                                            presentList.add(imageData);
                                        }
                                    }

                                    // Copies the foldered images of presentList, in order, into
                                    // folderPresentList and re-sorts after each add by
                                    // case-insensitive string comparison of folder_sequence. So
                                    // "10" sorts before "9".
                                    try {
                                        if(presentList.size()>0) {
                                            for (int k = 0; k < presentList.size(); k++) {
                                                Image nofolder = presentList.get(k);
                                                String nofolderid = nofolder.folder_id;
                                                String folder_sequence = nofolder.folder_sequence;
                                                if (!nofolderid.isEmpty()) {
                                                    folderPresentList.add(nofolder);
                                                    Collections.sort((List<Image>) folderPresentList, new Comparator<Image>() {
                                                        public int compare(Image obj1, Image obj2) {
                                                            return obj1.folder_sequence.compareToIgnoreCase(obj2.folder_sequence);
                                                        }
                                                    });
                                                }
                                            }
                                        }


                                        for(Image image : folderPresentList){
                                            String img_sequence = image.folder_sequence;
                                            if(image.folder_sequence.equals(img_sequence)){
                                                break;
                                            }else {
                                                boolean isSequencePresent  = false;
                                                if( folderPresentList.size() == 0 && !TextUtils.isEmpty(img_sequence)){
                                                    folderSequencepresentList.add(image);
                                                }
                                                if(!isSequencePresent && !TextUtils.isEmpty(img_sequence)){
                                                    folderSequencepresentList.add(image);
                                                }
                                            }

                                        }
                                    }catch (Exception e){
                                    e.printStackTrace();
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                Log.e("folder list Size::", "" + presentList.size());
                                Log.e("folder list Size::", "" + folderPresentList.size());
                                // With imagesetting "yes" the grid shows one image per folder in
                                // sequence order. Otherwise it shows presentList, which also holds
                                // the images that have no folder.
                                if(imagesetting.equals("yes") || imagesetting.equalsIgnoreCase("yes")){
                                    if(folderPresentList.size() > 0){
                                        adapter=new BCCMGalleryAdapter(getActivity(), folderPresentList,color, imagesetting,"");
                                        gallery_grid.setAdapter(adapter);
                                        gallery_grid.setVisibility(View.VISIBLE);
                                        progress.setVisibility(View.GONE);
                                        isDataView = false;
                                    }
                                }else {
                                    if(presentList.size()>0) {
                                        System.out.println("@@@@@ LIST DATA:" + presentList);
                                        adapter = new BCCMGalleryAdapter(getActivity(), presentList, color, imagesetting,"");
                                        gallery_grid.setAdapter(adapter);
                                        gallery_grid.setVisibility(View.VISIBLE);
                                        progress.setVisibility(View.GONE);
                                        isDataView = false;
                                    }
                                }
                            } else{
                                hideList("No images available.");
                            }
                        } else{
                            hideList("No images available.");
                        }
                    } else{
                        hideList("No images available.");
                    }
                }else{
                    hideList("No images available.");
                }
            }

            // Any RetrofitError, whether network, HTTP status or conversion, gets the same
            // internet message.
            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }
                hideList(getResources().getString(R.string.internet_message));
            }
        });
    }

    /**
     * Shared end state for offline, empty and failed loads. It shows the message and hides the
     * grid and the network progress; onPostExecute hides progressDBLoad itself.
     */
    private void hideList(String msg){
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        gallery_grid.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

}
