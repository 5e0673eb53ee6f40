/*
 * Shows the saved notes for the current event, newest first, in the event's theme. onCreateView
 * reads the event and theme ids from the activity intent and the title and home-page flag from the
 * arguments, wires the views, saves a page-view analytics row and starts ConfigurationTask. That
 * task loads the theme and event rows off the main thread, then applies colours, background and
 * logo and starts ShowDataTask, which queries the event's notes, sorts them by date and binds them
 * through NotesAdapter. The theme row kept in t is set by ConfigurationTask and read by
 * ShowDataTask and the item click handler, so the tasks must run in that order. onDestroyView
 * cancels whichever task is still running.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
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
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.NotesAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.NotesData;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserNotesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BCCMNotesFragment extends BaseFragment {
    TextView new_text ;
    TextView notesText ;

    ThemesDB t ;
    NotesAdapter adapter;
    ProgressBarCircle progress;

    List<NotesData> list ;

    TextView default_text;
    ListView listView ;

    SimpleDraweeView bg ;
    String event_id,theme_id,titleText ;
    SessionManager sessionManager ;
    ProgressBarCircle progressDBLoad ;
    ImageView logo ;
    Button homeButton ;
    boolean isHomePage ;

    /**
     * Both task references are kept so a new launch or onDestroyView can cancel a task that is
     * still running.
     */
    ShowDataTask showDataTask=null;
    ConfigurationTask configurationTask=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bccm_notes, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        default_text = (TextView) v.findViewById(R.id.default_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        listView = (ListView)v.findViewById(R.id.listView);

        new_text = (TextView)v.findViewById(R.id.new_text) ;
        notesText = (TextView)v.findViewById(R.id.notes_text) ;

        progressDBLoad = (ProgressBarCircle)v.findViewById(R.id.progressDBLoad) ;
        homeButton = (Button) v.findViewById(R.id.homeButton);
        bg = (SimpleDraweeView)v.findViewById(R.id.bg);

        sessionManager = new SessionManager(getActivity());

        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");

        Log.e("Id Extra::", event_id);

        Bundle bundle = this.getArguments();

        titleText = bundle.getString("title");
        // Bundle.getBoolean returns false for a missing key, so the home button is hidden unless
        // the caller passed isHomePage as true.
        try {
            isHomePage = bundle.getBoolean("isHomePage");
        }catch (Exception e){isHomePage=false;}

        if (isHomePage){
            homeButton.setVisibility(View.VISIBLE);
        }else
            homeButton.setVisibility(View.GONE);

        // The logo gets the same showOptionsScreen call once ConfigurationTask has loaded it.
        BCCMEventActivity.showOptionsScreen(homeButton,getFragmentManager());

        logo = (ImageView)v.findViewById(R.id.logo) ;

        // If this fragment instance left a task behind from an earlier view, it is cancelled
        // first, so only one configuration load updates these views.
        if(configurationTask!=null)
        {
            if(configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                configurationTask.cancel(true);
            configurationTask=null ;
        }
        configurationTask=new ConfigurationTask();
        configurationTask.execute();



        //Analytics***//

        AnalyticDB analyticDB = new AnalyticDB("Note","","page view",sessionManager.getUserId(),event_id,"Android");
        analyticDB.save();

    //Analytics End***//

        new_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BCCMEventActivity)getActivity()).gotoBack =false ;
                Fragment newFragment = new BCCMNotesNewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title",titleText);
                newFragment.setArguments(bundle);

                FragmentManager fragmentManager =  getActivity().getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                // The editor replaces this list on the back stack, so Back returns here; the title
                // is forwarded so the editor shows the same heading.
                fragmentTransaction.replace(R.id.fragmentLayout, newFragment).addToBackStack("BCCMNotesNews").commit();

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the sorted UserNotesDB list, so the clicked position maps to
                // the note shown in that row.
                UserNotesDB data = (UserNotesDB)adapter.getItem(position);

                // The popup gets the screen title, the full note text and the theme row, so it
                // uses the same theme as this screen.
                BCCMOptionsFragment .showPopUp(titleText, data.description,getActivity(),t);




            }
        });

        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops a running task's onPostExecute from running, so it cannot write to
        // views that have just been destroyed.
        if(configurationTask!=null)
        {
            if(configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                configurationTask.cancel(true);
            configurationTask=null ;
        }
        if(showDataTask!=null)
        {
            if(showDataTask.getStatus().equals(AsyncTask.Status.RUNNING))
                showDataTask.cancel(true);
            showDataTask=null ;
        }
    }

    /**
     * Orders notes by their date strings, newest first. Strings are parsed with the same
     * "dd/MM/yyyy HH:mm:ss" pattern BCCMNotesNewFragment uses when saving. Text order would be
     * wrong here, because the day comes first: a note from the first of a later month would sort
     * below the twentieth of an earlier one.
     */
    static class SortListComparator implements Comparator<UserNotesDB> {
        @Override
        public int compare(UserNotesDB both1, UserNotesDB both2) {
            String pattern = "dd/MM/yyyy HH:mm:ss";
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            Calendar cal = Calendar.getInstance();
            // Parses in the device's default zone, the same zone the editor's formatter uses when
            // it writes the string.
            dateFormat.setTimeZone(cal.getTimeZone());
            Date date1= null;
            Date date2=null;
            try {
                date1 = dateFormat.parse(both1.date);
                date2 = dateFormat.parse(both2.date);
            } catch (ParseException e) {e.printStackTrace();}

            // The arguments are swapped (date2 against date1), so a later note compares as smaller
            // and sorts ahead: a note saved a minute after another comes first.
            return date2.compareTo(date1);
        }

    }

    /**
     * Loads the theme and event rows in the background, then styles the screen on the main thread
     * and starts ShowDataTask.
     */
    private class ConfigurationTask extends AsyncTask< Void, Void, Void>
    {
        EventsDB eventsDB;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The first row whose theme_id matches is used.
            List<ThemesDB> lis = (List)ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::",""+lis.size());
            // t is written on the background thread and read only after this task's onPostExecute
            // starts, by that method, ShowDataTask and the item click handler.
            t = lis.get(0) ;

            List<EventsDB> lis1 =(List)EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis1.get(0) ;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // An empty skin_image falls back to the plain background colour; otherwise the image
            // is loaded from the session's local file path.
            if(!t.skin_image.equals(""))
                bg.setImageURI(Uri.parse("file://"+sessionManager.getPATH()+t.skin_image));
            else
                bg.setBackgroundColor(Color.parseColor(t.background_color));

            notesText.setTextColor(Color.parseColor(t.content_font_color));
            new_text.setTextColor(Color.parseColor(t.content_font_color));new_text.setText("New");
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            notesText.setText(titleText);


            // An empty inside_logo_url shows the bundled drawable instead of a local file.
            if (!eventsDB.inside_logo_url.equals(""))
            {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            }
            else
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());

            // Only a running ShowDataTask is cancelled; either way a new one is created below.
            if(showDataTask!=null)
            {
                if(showDataTask.getStatus().equals(AsyncTask.Status.RUNNING))
                {
                    showDataTask.cancel(true);
                    showDataTask=null ;
                }
            }
            // Started here rather than in onCreateView because the adapter needs
            // t.content_font_color.
            showDataTask= new ShowDataTask() ;
            showDataTask.execute() ;

            progressDBLoad.setVisibility(View.GONE);

        }
    }
    /**
     * Reads this event's notes in the background and binds them to the list on the main thread.
     */
    private class ShowDataTask extends AsyncTask< Void, Void, Void>
    {
        List<UserNotesDB> list;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {


            // The total row count across all events is only logged; the query below is what fills
            // the list.
            Long size  = (long) UserNotesDB.count(UserNotesDB.class, null, null);
            Log.e("Size Of Table::", "" + size);

            list = (List)UserNotesDB.find(UserNotesDB.class, "event_id=?", "" + event_id);
            if(list!=null)
            {
                if(list.size()>0)
                {
                    Log.e("Size Of List::", "" + list.size());
                    // Sorted here, off the main thread, so the adapter gets the list already in
                    // newest-first order.
                    Collections.sort(list, new SortListComparator()); //On the basis of Date
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With no notes for the event, no adapter is set and the progress view keeps its
            // state.
            if (list != null) {
                if (list.size() > 0) {
                    // The theme's content colour is passed so the rows match the rest of the
                    // screen.
                    adapter = new NotesAdapter(getActivity(), list, t.content_font_color);
                    listView.setAdapter(adapter);
                    progress.setVisibility(View.GONE);

                    for (UserNotesDB note : list)
                        Log.e("Element::", "--" + note.id + "--" + note.description + "--" + note.eventId + "--" + note.date + "--" + note.updated_at + "--" + note.created_at);

                }
            }
            progressDBLoad.setVisibility(View.GONE);

        }
    }
}
