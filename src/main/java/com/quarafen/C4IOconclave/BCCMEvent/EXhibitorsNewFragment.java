/*
 * Lists an event's exhibitors from the local database, sorted by sequence and marked as favourites
 * for the current user. onCreateView wires the views, reads the title and isHomePage arguments,
 * logs a page view and starts ConfigurationTask. That task loads fonts and the theme and event
 * rows in the background, applies the theme and logo, and then starts ShowDataTask. ShowDataTask
 * builds ExhibitorItem objects and binds them through ExhibitorsNewAdapter, or shows an empty
 * message. checkAndProceed reruns ShowDataTask after login when access is granted, and add places
 * a phone call, asking for the call permission first where needed.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ExhibitorsNewAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.ExhibitorItem;
import com.quarafen.C4IOconclave.BCCMEvent.loginpopup.FragmentLoginPopup;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ExhibitorsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EXhibitorsNewFragment extends FragmentLoginPopup{

    ListView listView;
    ExhibitorsNewAdapter adapter;
    List<ExhibitorsDB> data;
    SimpleDraweeView bg;
    Button homeButton;
    String theme_id,title;
    TextView default_text, speakers_text;
    UserFavoritesDB favDB;
    /**
     * This is separate from the inherited progress view and is shown while either background task
     * runs.
     */
    ProgressBarCircle progressDBLoad = null;
    boolean isHomePage;
    boolean isFavorite = false;
    /**
     * ShowDataTask sets this when the event's leaderboard icon is active, and both checkAndProceed
     * and the adapter read it.
     */
    boolean isLeaderBoard = false;
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;
    ImageView logo;
    RelativeLayout logoutLay;
    TextView logout;
    boolean fav;
    List<Boolean> status;
    /**
     * Kept as a field so that onRequestPermissionsResult can start the same call once permission
     * is granted.
     */
    Intent callIntent;

    public EXhibitorsNewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.exhibitornewfragment, container, false);
        super.onCreateView(inflater,container,savedInstanceState);
        listView = (ListView) view.findViewById(R.id.listView);
        default_text = (TextView) view.findViewById(R.id.default_text);
        speakers_text = (TextView) view.findViewById(R.id.speakers_text);
        progress = (ProgressBarCircle) view.findViewById(R.id.progress);
        logoutLay = (RelativeLayout) getActivity().findViewById(R.id.logoutLay);
        logout = (TextView) getActivity().findViewById(R.id.logout);
        progressDBLoad = (ProgressBarCircle) view.findViewById(R.id.progressDBLoad);
        homeButton= (Button) view.findViewById(R.id.homeButton);
        sessionManager=new SessionManager(getActivity());
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        bg = (SimpleDraweeView) view.findViewById(R.id.bg);
        theme_id = intent.getStringExtra("Theme Id");
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        // getBoolean yields false when the key is absent, so the home button shows only when the
        // caller asked for it.
        try {
            isHomePage = bundle.getBoolean("isHomePage");
        }catch (Exception e){
            isHomePage = false;
        }

        if(isHomePage)
            homeButton.setVisibility(View.VISIBLE);
        else
            homeButton.setVisibility(View.GONE);

        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());

        logo = (ImageView) view.findViewById(R.id.logo);

        // A still-running earlier ConfigurationTask is cancelled so that only the new one styles
        // these freshly inflated views.
        if (configurationTask != null)
        {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
            {
                configurationTask.cancel(true);
                configurationTask = null;
            }

        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // Each view creation records one page-view row in AnalyticDB for the current user and
        // event.
        AnalyticDB db=new AnalyticDB("Exhibitor", "", "page view", sessionManager.getUserId(), event_id, "Android");
        db.save();

        return view;
    }

    /**
     * Running tasks are cancelled together with the view. AsyncTask then calls onCancelled instead
     * of onPostExecute, so neither task touches destroyed views. Both fields are cleared so that
     * the next onCreateView starts fresh.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (configurationTask != null)
        {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
            {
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

    }

    /**
     * Loads the fonts, the theme row and the event row off the UI thread, then applies them on the
     * UI thread and starts ShowDataTask. ShowDataTask is started only after t is assigned, because
     * its onPostExecute reads t.content_font_color.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void>
    {
        Typeface regularFace;
        Typeface lightFace;
        Typeface boldFace;
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            regularFace = Typeface.createFromAsset(getActivity().getAssets(),"font/Helvetica.otf");
            lightFace = Typeface.createFromAsset(getActivity().getAssets(),"font/HELVETICANEUELTPRO-LT_2.OTF");
            boldFace = Typeface.createFromAsset(getActivity().getAssets(),"font/HELVETICANEUELTPRO-BD_0.OTF");

            // The first theme row and the first event row are kept; t is the inherited field that
            // ShowDataTask later reads.
            List<ThemesDB> list1 = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + list1.size());
            t=list1.get(0);

            List<EventsDB> evdb=EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB=evdb.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A skin image file under the session path wins, and an empty skin_image falls back to
            // the theme background colour.
            if(!t.skin_image.equals(""))
            {
                bg.setImageURI(Uri.parse("file://"+sessionManager.getPATH() +t.skin_image));
            }
            else
            {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }

            speakers_text.setText(title);
            speakers_text.setTypeface(regularFace);
            speakers_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));

            // An empty inside_logo_url shows a fixed drawable as the logo.
            if(!eventsDB.inside_logo_url.equals(""))
            {
                com.nostra13.universalimageloader.core.ImageLoader uil = CommonData.initUiv(getActivity());
                uil.displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            }
            else{
                com.nostra13.universalimageloader.core.ImageLoader uil = CommonData.initUiv(getActivity());
                uil.displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            }

            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());
            // Only a running ShowDataTask is cancelled and cleared; a finished one is simply
            // replaced.
            if (showDataTask != null)
            {
                if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING))
                {
                    showDataTask.cancel(true);
                    showDataTask = null;
                }

            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();

            progressDBLoad.setVisibility(View.GONE);

        }
    }

    /**
     * Builds a tel: call intent for the number. On API 23 and up, when CommonData.checkPermission
     * returns true, CALL_PHONE is requested with code 104 and the call waits for
     * onRequestPermissionsResult. Otherwise the call starts at once.
     */
    public void add(String mobile) {
        callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+mobile));
        Log.e("Mobile No--",""+mobile);
        if (Build.VERSION.SDK_INT >= 23) {
            if (CommonData.checkPermission(getActivity(),Manifest.permission.CALL_PHONE)) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},104);
            } else {
                getActivity().startActivity(callIntent);
            }
        } else {
            getActivity().startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 104, the one add uses, is handled here; an empty result array counts as denied
        // and shows the denial dialog.
        switch (requestCode) {
            case 104:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getActivity().startActivity(callIntent);

                } else {
                    CommonData.showPermissionDeniedDialog(getActivity(), getActivity().getResources().getString(R.string.callPermissionDenied));
                }
                break;
        }
    }

    /**
     * Replaces the list with a message and also hides the inherited progress view.
     */
    private void hideList(String msg)
    {
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Runs after login. It copies the user id stored for this event into the session so the
     * favourite query in ShowDataTask matches this user. It then reloads the list, or closes the
     * activity when there is no access.
     */
    @Override
    public void checkAndProceed() {
        List<UserInfoDB> list3 = UserInfoDB.find(UserInfoDB.class, "event_id = ?", "" + event_id);
        if (list3.size() > 0) {
            UserInfoDB db = list3.get(0);
            sessionManager.setUserId(db.userId);
        }

        // isLeaderBoard is true only once a ShowDataTask run has found the event's active
        // leaderboard icon.
        if (sessionManager.getNEWUSER().equalsIgnoreCase("true") && isLeaderBoard) {
            Toast.makeText(getActivity(), "You earned 10 points", Toast.LENGTH_SHORT).show();
        }

        if(dialog!=null)
            dialog.cancel();
        logoutLay.setVisibility(View.VISIBLE);
        logout.setVisibility(View.VISIBLE);

        if (hasAccess()) {
            if (showDataTask != null) {
                if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    showDataTask.cancel(true);
                    showDataTask = null;
                }
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
        } else{
            getActivity().finish();
        }
    }

    /**
     * Orders exhibitors by ascending sequence, so 3, 1, 2 becomes 1, 2, 3. Equal sequences compare
     * as 0, and since Collections.sort is stable they keep their database order.
     */
    public static class SortListComparator implements Comparator<ExhibitorsDB> {

        public SortListComparator() {
        }
        @Override
        public int compare(ExhibitorsDB f1, ExhibitorsDB f2) {

            int returnVal = 0;

            if(f1.sequence < f2.sequence){
                returnVal =  -1;
            }else if(f1.sequence > f2.sequence){
                returnVal =  1;
            }else if(f1.sequence ==f2.sequence){
                returnVal =  0;
            }

            return returnVal;
        }
    }

    /**
     * Builds one ExhibitorItem per exhibitor of the event off the UI thread, tags the favourites,
     * and then binds the items to the list.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void>
    {
        List<ExhibitorsDB> exhibitors;
        List<ExhibitorItem> items;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            exhibitors = ExhibitorsDB.find(ExhibitorsDB.class, "event_id=?", event_id);
            status = new ArrayList<Boolean>();

            for (ExhibitorsDB item : exhibitors) {
                status.add(false);
            }

            // Sorting, the favourite lookup and the icon checks run only when the event has
            // exhibitors. Otherwise items stays null and onPostExecute shows the empty message.
            if (exhibitors != null && exhibitors.size() > 0)
            {
                Collections.sort(exhibitors, new SortListComparator());
                items = new ArrayList<ExhibitorItem>();
                for(final ExhibitorsDB item : exhibitors)
                {
                    // An exhibitor counts as a favourite when an active, not deleted
                    // UserFavoritesDB row of type "Exhibitor" exists for it and the session user.
                    // The first such row is kept on the item.
                    final List<UserFavoritesDB> list = UserFavoritesDB.find(UserFavoritesDB.class,
                            "favoritable_type=? AND favoritable_id=? AND invitee_id=? AND status=? AND deleted=?",
                            "Exhibitor", item.exhibitorsId, sessionManager.getUserId(), "active", "false");

                    Log.e("Size of Fav Query:: ", "-- " + list.size());

                    ExhibitorItem itemToBeAdded = new ExhibitorItem();
                    itemToBeAdded.exhibitor = item;

                    if (list.size() > 0)
                    {
                        itemToBeAdded.isFav = true;
                        itemToBeAdded.favDB = list.get(0);
                    }

                    // Every item starts collapsed.
                    itemToBeAdded.isopen = false;

                    items.add(itemToBeAdded);
                }

                // The leaderboard and favourites flags turn true only when the event has an active
                // menu icon with that name, and nothing here resets them to false.
                List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" +event_id, "leaderboard", "active");
                if (icones.size()>0) {
                    isLeaderBoard = true;
                }

                List<EventIconsDB> icones1= EventIconsDB.find(EventIconsDB.class,"event_id=? AND name=? AND menu_visibilty=?",""+event_id,"favourites","active");
                if(icones1.size()>0){
                    isFavorite=true;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            progressDBLoad.setVisibility(View.GONE);

            // Non-empty results get a new ExhibitorsNewAdapter built with this fragment, the theme
            // font colour and both flags. Otherwise, with a title of "Exhibitors" for example, the
            // list is replaced by "No Exhibitors available."
            if (exhibitors != null && exhibitors.size() > 0)
            {
                adapter = new ExhibitorsNewAdapter(getActivity(), items, listView, t.content_font_color, EXhibitorsNewFragment.this, isLeaderBoard, isFavorite, event_id);
                listView.setAdapter(adapter);
            } else
            {
                hideList("No " + title + " available.");
            }
        }
    }
}
