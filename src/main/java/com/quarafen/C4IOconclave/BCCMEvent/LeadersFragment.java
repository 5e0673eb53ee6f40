/*
 * Shows an event's leaderboard: the top five invitees by points, plus a separate bar for the
 * current user when they fall outside that group. Three AsyncTasks run in a chain.
 * ConfigurationTask reads the theme, sharing icon, invitee field settings and event row from the
 * local database and applies the theme. It then calls setData, which starts ShowDataTask when
 * online. ShowDataTask loads the user record and calls the leaders API. A successful response
 * starts LeaderSortTask, which sorts, trims, saves the user's rank and points, and fills the list.
 * The fields t, m, eventsDB, userInfoDB and l1 are filled by these stages in that order. The click
 * handlers and the share button read them afterwards, and onDestroyView cancels whichever tasks
 * are still running.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.widget.ShareDialog;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.LeadersAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.MyprofileModel;
import com.quarafen.C4IOconclave.CommonUse.LeaderBoardService;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.LeaderDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.Model.LeadersResponse;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;
import com.quarafen.C4IOconclave.generic.BaseFragment;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Most fields are not set at construction. They are filled by onCreateView and then by the three
 * inner tasks in turn, and read later by listeners and callbacks.
 */
public class LeadersFragment extends BaseFragment {
    SessionManager sessionManager;
    public static String TAG = "LeaderBoard";
    ListView listView;
    ProgressBarCircle progress;
    TextView default_text,new_text,notesText,your_name,rank,ratings;
    RelativeLayout rel;
    RoundedImageView profile_logo;
    LeadersAdapter adapter;
    InternetConnectionDetector icd;
    /**
     * Current user's leaderboard entry, read by the share button for its rank and picture.
     * LeaderSortTask sets it either to the user's own top-five entry or to a model built from
     * userInfoDB.
     */
    MyprofileModel l1;
    /**
     * Theme row for theme_id. ConfigurationTask loads it, and it supplies the skin image,
     * background, font and bar colours used by every later stage.
     */
    ThemesDB t;
    View view1;
    Button homeButton;
    UserInfoDB userInfoDB;
    String event_id,theme_id;
    Global global;
    String titleText;
    /**
     * isSharing becomes true when the event has a social_sharings icon and decides whether the
     * share button is shown. isShared marks that a share was launched, so onResume can react on
     * return.
     */
    boolean isHomePage,isSharing=false,isShared=false;
    /**
     * Invitee field settings passed to LeadersAdapter. When the event has no settings row,
     * ConfigurationTask builds one with all five fields set to "true".
     */
    ManageInviteeDB m;
    private API api;
    RestAdapter restAdapter;
    ImageView share;
    CallbackManager callbackManager;
    ShareDialog shareDialog1;

    /**
     * Both are written by saveImage(String, String). path is set back to null whenever the
     * download or the file write fails, and that null is what marks failure.
     */
    File SDCardRoot=null;
    File path;

    /**
     * References to running tasks are kept so a new run can cancel the old one first and
     * onDestroyView can cancel any that are still running.
     */
    ConfigurationTask configurationTask=null;
    ShowDataTask showDataTask=null;
    ProgressBarCircle progressDBLoad=null;
    LeaderSortTask leaderSortTask=null;
    SimpleDraweeView bg=null;
    ImageView logo=null;
    EventsDB eventsDB;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_leaders, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        default_text=(TextView)v.findViewById(R.id.default_text);
        progress=(ProgressBarCircle)v.findViewById(R.id.progress);
        listView=(ListView)v.findViewById(R.id.listView);
        new_text=(TextView)v.findViewById(R.id.new_text);
        notesText=(TextView)v.findViewById(R.id.notes_text);
        your_name=(TextView)v.findViewById(R.id.your_name);
        rank=(TextView)v.findViewById(R.id.rank);
        share=(ImageView)v.findViewById(R.id.share);
        ratings=(TextView)v.findViewById(R.id.ratings);
        profile_logo=(RoundedImageView)v.findViewById(R.id.profile_logo);
        view1=(View)v.findViewById(R.id.view1);
        progressDBLoad=(ProgressBarCircle)v.findViewById(R.id.progressDBLoad);
        homeButton=(Button)v.findViewById(R.id.homeButton);
        bg=(SimpleDraweeView)v.findViewById(R.id.bg);
        global = (Global) getActivity().getApplicationContext();
        rel=(RelativeLayout)v.findViewById(R.id.rel);
        // One REST adapter per view creation, pointed at base_url with full request logging. The
        // api proxy it creates is used by ShowDataTask.
        restAdapter=new RestAdapter.Builder().setEndpoint(getResources().getString(R.string.base_url)).setClient(new OkClient()).setLogLevel(RestAdapter.LogLevel.FULL).build();
        api=restAdapter.create(API.class);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        // The callback manager receives share results through onActivityResult; the share dialog
        // is created here against the hosting activity.
        callbackManager = CallbackManager.Factory.create();
        shareDialog1= new ShareDialog(getActivity());
        // Allows network access on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        icd=new InternetConnectionDetector(getActivity());
        sessionManager=new SessionManager(getActivity());
        // Event and theme ids come from the hosting activity's intent, not from the fragment
        // arguments. Every database query and the API call below are keyed on them.
        Intent intent=getActivity().getIntent();
        event_id=intent.getStringExtra("EventsDB Id");
        theme_id=intent.getStringExtra("Theme Id");
        Log.e("Id Extra::",event_id);

        // The separator is hidden until LeaderSortTask finds the current user outside the top
        // five.
        view1.setVisibility(View.GONE);

        // When online, builds a rank message from l1 and passes it with the theme, the picture URL
        // and the event's inside URL to SpeakersProfileFragment.shareData. The button is only made
        // visible after LeaderSortTask has set l1. Offline, it shows a warning dialog instead and
        // clears isShared.
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    String shareTitle="Hey! I’ve just got to rank  #"+l1.rank+" on today’s Leaderboard.";
                    SpeakersProfileFragment.shareData(getActivity(),t,shareTitle,progress,l1.profile_pic_url,eventsDB.insideUrl,"Leader Board","",event_id);
                    // Setting this makes onResume check the session's shared flag when the user
                    // comes back from the share flow.
                    isShared=true;
                } else {
                    isShared=false;
                    view1.setVisibility(View.GONE);
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                }
            }
        });

        // The title argument is used as the heading text and inside the "No ... available."
        // message. isHomePage decides whether the home button is shown, and the catch falls back
        // to false.
        Bundle bundle = this.getArguments();
        titleText = bundle.getString("title");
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

        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());
        logo = (ImageView) v.findViewById(R.id.logo);
        BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

        // A fresh fragment has no task yet. This guard only matters when onCreateView runs again
        // on the same instance, so that two configuration runs never overlap.
        if ((configurationTask != null) && (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        // Starts the chain; ShowDataTask and LeaderSortTask follow from its onPostExecute.
        configurationTask = new ConfigurationTask();
        configurationTask.execute();



        // Each list row opens the detail screen for that leader's id, subject to the checks in
        // gotoInviteeDetail.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyprofileModel model = (MyprofileModel) adapter.getItem(position);
                gotoInviteeDetail(model.id);
            }
        });

        // The bar only appears when the user is outside the top five, and tapping it opens the
        // user's own detail. userInfoDB must already be loaded by ShowDataTask.
        rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoInviteeDetail(userInfoDB.userId);
            }
        });
        return v;
    }


    /**
     * Opens the invitee detail screen only when the event's "invitees" icon row exists and both
     * its status and menu visibility equal "active", ignoring case. If there is no such row or
     * either value differs, nothing happens. A null or empty id shows a "Not available." toast
     * instead.
     */
    private void gotoInviteeDetail(String id){
        List<EventIconsDB> iconsList=EventIconsDB.find(EventIconsDB.class,"event_id=? AND name=? " ,""+event_id,"invitees");
        Log.e("iconsSize"," size " + iconsList.size());
        if(iconsList.size() >0){
            EventIconsDB item=iconsList.get(0);
            String status=item.status;
            String menu_visibilty=item.menuVisibilty;
            String description=item.description;

            Log.e("iconsSize","status visibility " + status);
            Log.e("iconsSize","menu visibility " + menu_visibilty);
            Log.e("iconsSize","description " + description);

            if ((status.equalsIgnoreCase("active")) && (menu_visibilty.equalsIgnoreCase("active"))) {

                if((id != null) && (!id.isEmpty())) {
                    Fragment f2 = new MyNetworksDetailsFragment();
                    Bundle b2 = new Bundle();
                    b2.putString("userId", "" + id);
                    b2.putString("scanQR", "False");
                    b2.putString("title", "");
                    Log.e(TAG + "2", "" + id);
                    f2.setArguments(b2);
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    // The detail fragment replaces the content of fragmentLayout with custom
                    // animations. Putting it on the back stack under "BCCMNetworkDetail" lets the
                    // back button return to this leaderboard.
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim).replace(R.id.fragmentLayout, f2).addToBackStack("BCCMNetworkDetail").commit();
                }else{
                    Toast.makeText(getActivity(), "Not available.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Cancelling a running AsyncTask means its onPostExecute is not called, so the cancelled
     * stages do not write into the views that are being destroyed. The references are cleared as
     * well.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(configurationTask !=null){
            if(configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                configurationTask.cancel(true);
            }
            configurationTask =null;
        }

        if(showDataTask !=null){
            if(showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                showDataTask.cancel(true);
            }
            showDataTask =null;
        }

        if(leaderSortTask !=null){
            if(leaderSortTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                leaderSortTask.cancel(true);
            }
            leaderSortTask =null;
        }

    }

    /**
     * Online, this restarts ShowDataTask, cancelling a running one first. Offline, it hides the
     * separator and shows the internet message in place of the list.
     */
    private void setData() {
        if (icd.isConnectingToInternet()) {
            if ((showDataTask != null) && (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING))) {
                showDataTask.cancel(true);
                showDataTask = null;
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
        } else {
            view1.setVisibility(View.GONE);
            hide(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Filters ResolveInfo entries by application label, keeping them in input order, and every
     * element must be a ResolveInfo. The labels kept so far are joined with commas in names. The
     * first two entries are always kept, and each later entry is kept only when its label is not
     * yet among those names. For example, the labels Mail, Chat, Mail, Notes keep Mail, Chat and
     * Notes.
     */
    @NonNull
    public static List<ResolveInfo> getResolveInfos(List activities, Activity activity) {
        Object[] arr = activities.toArray();
        List<ResolveInfo> quizessDBList = new ArrayList<ResolveInfo>();
        String names = "";
        Log.e(TAG,"Size of quizessDBList:"+arr.length);
        for(Object a : arr){
            boolean flags=false;
            ResolveInfo ri=(ResolveInfo)a;
            String name=ri.activityInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
            Log.e(TAG,"Name:"+name);
            Log.e(TAG,"Names:"+names+"--");
            if(names.isEmpty()){
                names=names+name;
                quizessDBList.add(ri);
            }else{

                String[] n=names.split(",");
                Log.e(TAG,"Size of split quizessDBList:"+n.length);
                if(n.length == 1){
                    names=names+","+name;
                    quizessDBList.add(ri);
                }else{
                    flags=false;
                    for(String a2 : n){
                        if(a2.equals(name)){
                            flags=true;
                        }
                    }

                    if(!flags){
                        names=names+","+name;
                        quizessDBList.add(ri);
                    }
                }
            }
        }
        return quizessDBList;
    }

    /**
     * Orders LeaderDB rows by points, highest first. The points are parsed as integers on every
     * comparison, so each value must be a decimal integer string. With "40" and "25", c2 is less
     * than c1, so the method returns -1 and 40 sorts first.
     */
    public static class SortListComparator implements Comparator<LeaderDB> {
        @Override
        public int compare(LeaderDB c1, LeaderDB c2) {
            int returnVal = 0;

            if(Integer.parseInt(c2.points) < Integer.parseInt(c1.points)){
                returnVal = -1;
            }else if(Integer.parseInt(c2.points) > Integer.parseInt(c1.points)){
                returnVal = 1;
            }else if(Integer.parseInt(c2.points) == Integer.parseInt(c1.points)){
                returnVal = 0;
            }
            return returnVal;
        }
    }

    /**
     * Same descending points order for API models, used by LeaderSortTask. Equal points return 0,
     * and because Collections.sort is stable, ties keep the order the API sent them in.
     */
    public static class SortListComparatorM implements Comparator<MyprofileModel> {
        @Override
        public int compare(MyprofileModel c1, MyprofileModel c2) {
            int returnVal = 0;

            if(Integer.parseInt(c2.points) < Integer.parseInt(c1.points)){
                returnVal = -1;
            }else if(Integer.parseInt(c2.points) > Integer.parseInt(c1.points)){
                returnVal = 1;
            }else if(Integer.parseInt(c2.points) == Integer.parseInt(c1.points)){
                returnVal = 0;
            }
            return returnVal;
        }
    }

    /**
     * Downloads and decodes an image on the calling thread. It returns null for an empty URL, one
     * containing "missing.png", or any I/O failure; otherwise it returns the decoded bitmap.
     */
    public Bitmap saveImage(String url) {
        Log.e("Save Image:: Flag ", "" + (!url.equals("") || url.contains("missing.png")));
        Bitmap bmp=null;
        if (url != null) {

            if (!url.equals("") && !url.contains("missing.png")) {
                try {
                    URL imageUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) imageUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bmp = BitmapFactory.decodeStream(is);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    System.out.println("In ShoBiz::  Malformed Exception");
                    bmp = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("In ShoBiz::  2nd IO Exception " + url);
                    bmp = null;
                }

                if (bmp != null) {
                    Log.e("Saved Image:: Url:- ", " -- " + bmp);
                } else {
                    Log.e("Saved Image:: Url:- ", " --  Empty");
                    bmp = null;
                }

            } else {
                Log.e("Saved Image:: Url:- ", " --  Empty");
                bmp = null;
            }
        } else {
            Log.e("Saved Image:: Url:- ", " --  Empty");
            bmp = null;
        }
        return bmp;
    }

    /**
     * The shared flag is checked only after a share started from this screen. The session flag is
     * reset along with the local one, so the toast shows at most once per share.
     */
    @Override
    public void onResume() {
        if(isShared){
            isShared=false;
            if((sessionManager != null) && (sessionManager.isShared())){
                sessionManager.setShared(false);
                Toast.makeText(getActivity(),"You earned 5 points",Toast.LENGTH_SHORT).show();
            }
        }
        super.onResume();
    }

    /**
     * With the title "Leaders" this shows "No Leaders available." and stops the spinner.
     */
    private void hide(){
        default_text.setText("No "+titleText+" available.");
        default_text.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Same as hide(), but shows the given message, such as the internet warning, instead of the
     * generic one.
     */
    private void hide(String str){

        default_text.setText(str);
        default_text.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Downloads an image and writes it as PNG into the folder from getDir, named from name plus
     * the current time in milliseconds. It returns only the file name, not the full path. For
     * example, name "logo" and a millisecond count of 1234 give "logo1234.png". It returns "" for
     * an empty or "missing.png" URL or for any download or write failure.
     */
    public String saveImage(String url,String name) {
        Log.e("Save Image:: Url:- ",url+" -- "+name);
        Log.e("Save Image:: Flag ", "" + (!url.equals("") || url.contains("missing.png")));

        String formattedDate = "";
        String str="";
        // path is reset so that a value left from an earlier call cannot make this call look
        // successful.
        path=null;
        if (url != null) {

            if (!url.equals("") && !url.contains("missing.png")) {
                try {
                    URL imageUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) imageUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bmp = BitmapFactory.decodeStream(is);

                    SDCardRoot = getDir(getActivity());

                    if (!SDCardRoot.exists()) {
                        SDCardRoot.mkdirs();
                        System.out.println("In ShoBiz::  Directory Created");
                    }

                    Calendar c = Calendar.getInstance();
                    System.out.println("In ShoBiz:: Current time => "
                            + c.getTime());

                    Date date = c.getTime();
                    // A millisecond timestamp keeps repeated saves with the same name from
                    // overwriting each other, unless two calls fall in the same millisecond.
                    formattedDate = date.getTime() + "";

                    path = new File(SDCardRoot, "/" + name
                            + formattedDate + ".png");

                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(path.getPath());
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

                    } catch (Exception e) {
                        e.printStackTrace();
                        path = null;
                        System.out.println("In ShoBiz::  First Exception " + url);

                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            System.out
                                    .println("In ShoBiz::  First IO Exception " + url);
                            path = null;
                        }

                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    System.out.println("In ShoBiz::  Malformed Exception");
                    path = null;

                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("In ShoBiz::  2nd IO Exception " + url);
                    path = null;

                }


                // Success is judged only by path still being set, because every exception branch
                // above clears it.
                if (path != null) {
                    Log.e("Saved Image:: Url:- ", " -- " + path.getPath());
                    str = name + formattedDate + ".png";
                } else {
                    Log.e("Saved Image:: Url:- ", " --  Empty"+name);
                    str = "";
                }

            } else {
                Log.e("Saved Image:: Url:- ", " --  Empty"+name);
                str = "";
            }
        } else {
            Log.e("Saved Image:: Url:- "," --  Empty"+name);
            str = "";
        }

        return str;
    }

    /**
     * Picks the thumbnail folder <app_name>/.thumbnails/. It goes under external storage when that
     * is mounted and under the app's internal files directory otherwise. It returns null if the
     * storage state check or the internal path lookup throws. The folder is not created here;
     * saveImage does that.
     */
    public File getDir(Context context) {
        File newFile = null;
        try {
            String sdState = android.os.Environment.getExternalStorageState();

            if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
                newFile = new File(
                        android.os.Environment.getExternalStorageDirectory(),
                        "/"+getResources().getString(R.string.app_name)+"/.thumbnails/");
            } else {
                try {
                    File m_applicationDir = new File(context.getFilesDir()+"");
                    newFile = new File(
                            ""
                                    + m_applicationDir
                                    + "/"+getResources().getString(R.string.app_name)+"/.thumbnails/");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    newFile = null;
                }
            }

        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            newFile = null;
        }
        return newFile;
    }

    /**
     * Forwards activity results to the callback manager so the share dialog's result reaches its
     * callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("In AgendaDetail::", " Inside Result..... ");
        Log.e("In AgendaDetail::", " Inside ResultCode..... " + resultCode);
        Log.e("In AgendaDetail::", " Inside RequestCode::" + requestCode);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * First stage of the chain: it loads theme, sharing, invitee settings and event data off the
     * UI thread, then applies them on the UI thread.
     */
    private class ConfigurationTask extends AsyncTask<Void,Void,Void> {
        List<EventIconsDB> iconsSharing;
        Typeface regularFace;
        List<EventsDB> lis1;
        List<ManageInviteeDB> list2;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // get(0) means a theme row with theme_id must exist.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            t = lis.get(0);
            // The sharing icon list is only checked for size later, to decide whether the share
            // button can appear.
            iconsSharing=EventIconsDB.find(EventIconsDB.class,"event_id=? AND name=?",""+event_id,"social_sharings");
            list2 = ManageInviteeDB.find(ManageInviteeDB.class, "event_id=?", event_id);
            Log.e("ManageInvitee Size::",""+list2.size());
            // The first settings row for the event is used. Without one, a default with all five
            // fields set to "true" is built, so the adapter always receives settings.
            if(list2.size() >0) {
                m = list2.get(0);
            }else{
                m=new ManageInviteeDB();
                m.first_name="true";
                m.last_name="true";
                m.company_name="true";
                m.designation="true";
                m.email="true";
            }

            // The event row, matched by p_id, must exist. Its logo URL is used here and its inside
            // URL is used by the share button.
            lis1=EventsDB.find(EventsDB.class,"p_id=?",event_id);
            eventsDB=lis1.get(0);
            // Loading the font from assets happens in the background so the UI thread only applies
            // it.
            regularFace = Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica.otf");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty skin image falls back to the theme's background colour. Otherwise the image
            // file is read from the session's stored path.
            if(!t.skin_image.equals("")){
                bg.setImageURI(Uri.parse("file://"+sessionManager.getPATH()+t.skin_image));
            }else{
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }

            if(iconsSharing.size()>0){
                isSharing=true;
            }

            notesText.setTextColor(Color.parseColor(t.content_font_color));
            new_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));

            // The event's own logo file is used when set; otherwise a bundled drawable is shown.
            if(!eventsDB.inside_logo_url.equals("")){
                CommonData.initUiv(getActivity()).displayImage("file://"+ Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            }else{
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            }
            notesText.setTypeface(regularFace);
            default_text.setTypeface(regularFace);
            your_name.setTypeface(regularFace);
            rank.setTypeface(regularFace);
            ratings.setTypeface(regularFace);
            default_text.setTypeface(regularFace);
            new_text.setTypeface(regularFace);
            notesText.setText(titleText);

            // The share button and user bar stay hidden and the list spinner shows until
            // LeaderSortTask decides what to display. setData is called last so that t, m and
            // eventsDB are already set when the next stages read them.
            share.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            rel.setVisibility(View.GONE);
            BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());
            setData();
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Second stage. It loads the user's record in the background, then requests the leaderboard on
     * the UI thread, using the session key, auth token and client id together with the event and
     * user ids.
     */
    private class ShowDataTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<UserInfoDB> userInfoDBList=UserInfoDB.find(UserInfoDB.class,"event_id=?",""+event_id);
            Log.e("Leader size api:: ", "--" + userInfoDBList.size() + "--" +event_id);
            // The first UserInfoDB row for the event is taken as the current user, so at least one
            // row must exist.
            userInfoDB=userInfoDBList.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.setVisibility(View.VISIBLE);
            rel.setVisibility(View.GONE);
            // Retrofit delivers both callbacks on the main thread, so failure can update views
            // directly and success can start another AsyncTask.
            api.getLeadersData(sessionManager.getKEY(), sessionManager.getAuthenticationToken(), sessionManager.getCLIENTID(), event_id, userInfoDB.userId, new Callback<LeadersResponse>() {
                @Override
                public void success(LeadersResponse leadersResponse, Response response) {

                    // A newer response replaces any sort still running for an older one.
                    if ((leaderSortTask != null) && (leaderSortTask.getStatus().equals(AsyncTask.Status.RUNNING))) {
                        leaderSortTask.cancel(true);
                        leaderSortTask = null;
                    }
                    leaderSortTask = new LeaderSortTask(leadersResponse);
                    leaderSortTask.execute();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Returns early when the fragment is no longer attached, because getResources
                    // needs an attached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    hide(getResources().getString(R.string.internet_this_msg));
                }
            });
            // The local-load spinner is hidden once the request is queued. The list spinner stays
            // visible until LeaderSortTask or failure handles the result.
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Final stage. It sorts the API invitees, keeps the top five, saves the current user's rank
     * and points, and fills the list or the empty message.
     */
    private class LeaderSortTask extends AsyncTask<Void,Void,Void> {
        LeadersResponse leadersResponse;
        List<MyprofileModel> adapterList;
        List<MyprofileModel> allInvitees;
        boolean currentUserFound=false;

        public LeaderSortTask(LeadersResponse leadersResponse) {
            super();
            this.leadersResponse = leadersResponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Work happens only for status "success" (any case) with at least one invitee. In
            // every other case the lists stay unset and onPostExecute shows the empty message.
            if (leadersResponse.status.equalsIgnoreCase("success")) {
                if (leadersResponse.invitees.size() > 0) {
                    adapterList = new ArrayList<>();

                    allInvitees = leadersResponse.invitees;
                    Log.e("Leader size :: ", "--" + allInvitees.size());

                    if (allInvitees.size() > 0) {
                        // This first pass covers the full list, so the saved points and rank stay
                        // current even when the user is outside the top five.
                        for (MyprofileModel l : allInvitees) {
                            if (l.id.equals(userInfoDB.userId)) {
                                userInfoDB.points = l.points;
                                userInfoDB.rank = l.rank;
                                userInfoDB.save();
                            }
                            Log.e("Leader:", "--" + l.id + "----" + l.profile_pic_url + "--" + l.points + "--" + l.company_name + "--" + l.name_of_the_invitee);
                        }
                        // Sorted in place by points, highest first, with ties left in API order.
                        Collections.sort(allInvitees, new SortListComparatorM());
                        Log.e("Leader size :: ", "--" + adapterList.size());

                        // Keep only the top five entries
                        for (MyprofileModel l : allInvitees) {
                            if (adapterList.size() < 5) {
                                adapterList.add(l);
                            }
                        }

                        // The trimmed list is stored on the application object and the leaderboard
                        // service is started for this event. The catch covers getActivity
                        // returning null after the fragment has been detached.
                        global.response = adapterList;

                        try {
                            Intent intent = new Intent(getActivity(), LeaderBoardService.class);
                            intent.putExtra("event_id", event_id);
                            getActivity().startService(intent);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Log.e("In LeaderBoard::", "Activity Null");
                        }

                        // A second pass over the top five. Finding the user here also saves their
                        // picture URL and makes their entry l1, which hides the separate user bar
                        // later.
                        for (MyprofileModel l : adapterList) {
                            if (l.id.equals(userInfoDB.userId)) {
                                currentUserFound = true;
                                userInfoDB.points = l.points;
                                userInfoDB.rank = l.rank;
                                userInfoDB.url = l.profile_pic_url;
                                userInfoDB.save();
                                l1 = l;
                            }
                            Log.e("Leader:", "--" + l.id + "----" + l.profile_pic_url + "--" + l.points + "--" + l.company_name + "--" + l.name_of_the_invitee);
                        }

                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (leadersResponse.status.equalsIgnoreCase("success")) {
                if (leadersResponse.invitees.size() > 0) {

                    if (allInvitees.size() > 0) {
                        // When the user is outside the top five, the bar is shown in the theme's
                        // bar colour and l1 is built from the saved record so sharing still has a
                        // rank. The bar shows the user's picture or a default drawable, "YOU", the
                        // rank and the points. Each label with an empty value is made invisible.
                        if (!currentUserFound) {
                            l1 = new MyprofileModel();
                            rel.setVisibility(View.VISIBLE);
                            view1.setVisibility(View.VISIBLE);
                            rel.setBackgroundColor(Color.parseColor(t.bar_color));
                            Log.e("profile pic",""+userInfoDB.profile_pic_url);
                            if(!userInfoDB.profile_pic_url.equalsIgnoreCase("")){
                                l1.profile_pic_url = userInfoDB.url;
                                CommonData.initUiv(getActivity()).displayImage("file://"+Uri.parse(sessionManager.getPATH() + userInfoDB.profile_pic_url), profile_logo, CommonData.noPlaceholder());
                            }else{
                                l1.profile_pic_url = "";
                                CommonData.initUiv(getActivity()).displayImage("drawable://2131231058", profile_logo, CommonData.noPlaceholder());
                            }

                            if (!userInfoDB.name_of_the_invitee.equals("")) {
                                l1.name_of_the_invitee = userInfoDB.name_of_the_invitee;
                                your_name.setText("YOU");
                            } else {
                                l1.name_of_the_invitee = "";
                                your_name.setVisibility(View.INVISIBLE);
                            }

                            // A saved rank of "12" shows as "Rank 12" and is also copied into l1
                            // for the share message.
                            if (!userInfoDB.rank.equals("")) {
                                l1.rank = "" + userInfoDB.rank;
                                rank.setText("Rank " + userInfoDB.rank);
                            } else {
                                l1.rank = "";
                                rank.setVisibility(View.INVISIBLE);
                            }

                            if (!userInfoDB.points.equals("")) {
                                ratings.setText(userInfoDB.points);
                            } else {
                                ratings.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            rel.setVisibility(View.GONE);
                            view1.setVisibility(View.GONE);
                        }

                        Log.e("List b4 adapter:", "" + adapterList.size());
                        Log.e("UID b4 adapter:", "" + userInfoDB.userId);
                        // The adapter gets the current user's id along with the top-five list, the
                        // colours, the title and the invitee field settings m.
                        adapter = new LeadersAdapter(getActivity(), userInfoDB.userId, adapterList, t.content_font_color, titleText, t.bar_color,m);
                        listView.setAdapter(adapter);

                        default_text.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        // The share button appears only when the event has a social_sharings icon.
                        if (isSharing) {
                            share.setVisibility(View.VISIBLE);
                        } else {
                            share.setVisibility(View.GONE);
                        }
                        new_text.setVisibility(View.VISIBLE);
                    } else {
                        // The same empty message is shown for an empty invitee list and for a
                        // status other than "success".
                        hide();
                    }

                } else {
                    hide();
                }
            } else {
                hide();
            }
        }
    }

}
