/*
 * Lists the awards of the current event and opens AwardDetail for the tapped award. onCreateView
 * reads the event and theme ids from the activity's intent and the title and home-page flag from
 * the arguments, then starts ConfigurationTask. ConfigurationTask loads the theme row, fonts and
 * event row in the background, and its onPostExecute applies colours, background and logo before
 * starting ShowDataTask. ShowDataTask loads and sorts the event's awards in the background and
 * binds them to an AwardAdapter. Both tasks share the theme field t, so ShowDataTask only starts
 * after configuration ends, and onDestroyView cancels whichever task is still pending.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.AwardAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.FaqData;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AwardsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BCCMAwardsFragment extends BaseFragment {

    TextView default_text,faq_text;
    SessionManager sessionManager;
    List<FaqData> data;
    ListView listView;
    /**
     * Decides whether the home button is shown; it defaults to false when the argument is absent.
     */
    boolean isHomePage;
    String event_id,theme_id;
    /**
     * Set in ConfigurationTask.doInBackground and read by its onPostExecute and by
     * ShowDataTask.onPostExecute for the adapter's font colour.
     */
    ThemesDB t;
    ImageView logo;
    ProgressBarCircle progress;
    Button homeButton;
    AwardAdapter adapter;
    /**
     * Used as the heading and in the empty message, so a title of "Awards" gives "No Awards
     * available now.".
     */
    String title;

    public BCCMAwardsFragment() {
        // Required empty public constructor
    }

    /**
     * The running tasks are kept in fields so a new start can cancel a previous run and
     * onDestroyView can cancel both.
     */
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;
    /**
     * Shown while either task is loading; the separate progress view is hidden once the list or
     * the empty message appears.
     */
    ProgressBarCircle progressDBLoad = null;
    SimpleDraweeView bg;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_bccm_awards, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) v.findViewById(R.id.listView);
        default_text=(TextView)v.findViewById(R.id.default_text);
        faq_text=(TextView)v.findViewById(R.id.faq_text);
        progress=(ProgressBarCircle)v.findViewById(R.id.progress);
        progressDBLoad=(ProgressBarCircle)v.findViewById(R.id.progressDBLoad);
        homeButton=(Button)v.findViewById(R.id.homeButton);
        sessionManager=new SessionManager(getActivity());

        // The ids come from the activity's intent and must be present before the tasks query the
        // database with them.
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        bg=(SimpleDraweeView)v.findViewById(R.id.bg);
        theme_id = intent.getStringExtra("Theme Id");

        Log.e("Id Extra::", event_id);

        Bundle bundle=getArguments();

        title=bundle.getString("title");
        // getBoolean already returns false for a missing key; the catch sets the same default if
        // the call itself throws.
        try{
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

        logo=(ImageView) v.findViewById(R.id.logo);

        // Items exist only after ShowDataTask has set the adapter, so adapter is non-null whenever
        // a tap arrives.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                ((BCCMEventActivity)getActivity()).gotoBack=false;
                FragmentManager fragmentManager=getActivity().getFragmentManager();
                Bundle b=new Bundle();
                // The adapter's items are the sorted AwardsDB rows, so the position maps straight
                // to the tapped award.
                AwardsDB adb = (AwardsDB) adapter.getItem(position);
                b.putString("awardId",adb.awardId);
                b.putString("description",adb.description);
                b.putString("title",adb.title);
                Fragment fragment=new AwardDetail();
                fragment.setArguments(b);
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                // Replacing the container and adding the transaction to the back stack lets Back
                // return to this list.
                fragmentTransaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNotesDet").commit();

            }
        });


        // Cancels a configuration run still in progress on this instance so two runs do not both
        // update the views.
        if (configurationTask!=null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask=null;
        }
        configurationTask=new ConfigurationTask();
        configurationTask.execute();
        return v;
    }

    /**
     * A cancelled AsyncTask calls onCancelled instead of onPostExecute, so cancelling here keeps a
     * task from touching the views of a destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(configurationTask!=null)
        {
            if(configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                configurationTask.cancel(true);
            configurationTask=null;
        }
        if(showDataTask!=null)
        {
            if(showDataTask.getStatus().equals(AsyncTask.Status.RUNNING))
                showDataTask.cancel(true);
            showDataTask=null;
        }
    }

    /**
     * Shows msg in place of the list and hides both the list and the progress view.
     */
    private void hideList(final String msg)
    {
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Runs the awards query off the UI thread and applies the result on it.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        List<AwardsDB> list;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The table count is only logged.
            Long size= AwardsDB.count(AwardsDB.class,null,null);
            Log.e("Size Of Table::", "" + size);
            // The concatenation turns a null event_id into the text "null", which matches no rows.
            list=AwardsDB.find(AwardsDB.class,"event_id=?",event_id+"");

            if(list!=null) {
                if (list.size() > 0) {
                    Log.e("Size Of List::", "" + list.size());
                    // Sorting happens in the background, so the UI thread receives a list already
                    // in ascending sequence order.
                    Collections.sort(list,new SortListComparator());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // t is already set here, because this task is started only from
            // ConfigurationTask.onPostExecute.
            if(list!=null)
            {if(list.size()>0) {
                adapter = new AwardAdapter(getActivity(), list,t.content_font_color);
                listView.setAdapter(adapter);
                progress.setVisibility(View.GONE);
            }
            else
            {hideList("No "+title+" available now.");}
            }
            else
            {hideList("No "+title+" available now.");}
            // Runs on every branch, so the loading indicator is cleared whether or not awards were
            // found.
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Orders awards by ascending sequence in the same way as AwardDetail's winner comparator,
     * returning 0 for equal values.
     */
    public static class SortListComparator implements Comparator<AwardsDB> {
        @Override
        public int compare (AwardsDB c1, AwardsDB c2) {
            int returnVal = 0;
            if (c1.sequence < (c2.sequence))
                returnVal = -1;
            else if (c1.sequence > (c2.sequence))
                returnVal = 1;
            else if (c1.sequence == (c2.sequence))
                returnVal = 0;
            return returnVal;
        }
    }

    /**
     * Loads the theme, fonts and event row in the background, then styles the screen and starts
     * ShowDataTask.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        Typeface regularFace,lightFace,boldFace;
        EventsDB eventsDB;
        AssetManager assets;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
            assets = getActivity().getAssets();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Assumes a theme row exists for theme_id, because get(0) on an empty list throws
            // IndexOutOfBoundsException.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            t = lis.get(0);

            // The font files must exist under assets/font, because createFromAsset fails on a
            // missing file. The assets are taken from the activity before the task starts.
            regularFace= Typeface.createFromAsset(assets,
                    "font/Helvetica.otf");
            lightFace= Typeface.createFromAsset(assets,
                    "font/HELVETICANEUELTPRO-LT_2.OTF");
            boldFace= Typeface.createFromAsset(assets,
                    "font/HELVETICANEUELTPRO-BD_0.OTF");

            // Assumes the event row for p_id exists, for the same reason as the theme lookup.
            List<EventsDB> eventsDBList=EventsDB.find(EventsDB.class,"p_id=?",event_id);
            Log.e("List size:", "" + eventsDBList.size());
            eventsDB=eventsDBList.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Color.parseColor throws IllegalArgumentException on a malformed value, so
            // content_font_color must be a valid colour string.
            faq_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));

            faq_text.setText(title);
            faq_text.setTypeface(regularFace);

            // An empty skin_image falls back to the theme's background colour; otherwise the image
            // is read from the session path.
            if(!t.skin_image.equals(""))
                bg.setImageURI(Uri.parse("file://"+sessionManager.getPATH()+t.skin_image));
            else
                bg.setBackgroundColor(Color.parseColor(t.background_color));

            // Shows the event's local logo file, or the bundled drawable when inside_logo_url is
            // empty.
            if(!eventsDB.inside_logo_url.equals(""))
                CommonData.initUiv(getActivity()).displayImage("file://"+Uri.parse(sessionManager.getPATH()+eventsDB.inside_logo_url),logo, CommonData.noPlaceholder());
            else
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886",logo,CommonData.noPlaceholder());

            BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());


            // Cancels a still-running data load before starting a new one, so only the newest
            // result binds the adapter.
            if (showDataTask != null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING))
            {
                showDataTask.cancel(true);
                showDataTask=null;
            }
            showDataTask=new ShowDataTask();
            showDataTask.execute();

            // execute runs ShowDataTask.onPreExecute synchronously, so this line hides the
            // indicator that call just showed, and it stays hidden while the awards load.
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
