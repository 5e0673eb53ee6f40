/*
 * Screen for writing a new note for the current event. onCreateView reads the event and theme ids
 * from the activity intent and the title from the arguments, loads the theme row on the main
 * thread to colour the save button, and starts ConfigurationTask, which loads the event row and
 * applies text colours, background and logo. Save hides the keyboard and stores non-empty text as
 * a UserNotesDB row stamped with the current time. It then pops the back stack and pushes a fresh
 * BCCMNotesFragment, so the list is queried again. onDestroyView cancels a running
 * ConfigurationTask.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.NotesAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.NotesData;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserNotesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BCCMNotesNewFragment extends BaseFragment {
    TextView note ;

    ThemesDB t ;
    NotesAdapter adapter ;
    EditText notes_text;
    SimpleDraweeView bg ;
    List<NotesData> list ;
    String event_id,title,theme_id ;
    SessionManager sessionManager ;
    ImageView logo ;
    Button save;
    ProgressBarCircle progressDBLoad ;

    ConfigurationTask configurationTask=null ;

    Button homeButton ;
    boolean isHomePage ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bccm_notes_new, container, false);
        super.onCreateView(inflater, container, savedInstanceState);



        bg = (SimpleDraweeView)v.findViewById(R.id.bg);
        save = (Button) v.findViewById(R.id.save);
        notes_text = (EditText)v.findViewById(R.id.notes) ;


        note = (TextView) v.findViewById(R.id.notes_text) ;
        progressDBLoad = (ProgressBarCircle)v.findViewById(R.id.progressDBLoad) ;
        //Button setup

        homeButton = (Button) v.findViewById(R.id.homeButton);

         Intent intent = getActivity().getIntent();
         event_id = intent.getStringExtra("EventsDB Id");
        sessionManager=new SessionManager(getActivity());

        theme_id = intent.getStringExtra("Theme Id");


        Log.e("Id Extra::",event_id);

        logo = (ImageView)v.findViewById(R.id.logo) ;



        // The theme is loaded synchronously because the save button is styled just below, and
        // ConfigurationTask's onPostExecute also reads t.
        List<ThemesDB> lis = (List)ThemesDB.find(ThemesDB.class, "theme_id=?",theme_id);
        Log.e("Theme Size::", "" + lis.size());
        t=lis.get(0);



        // How the colour is applied depends on the drawable type: a ShapeDrawable is coloured
        // through its Paint, a GradientDrawable through setColor, and any other background keeps
        // its own colour.
        Drawable buttonShape =save.getBackground();

        save.setTextColor(Color.parseColor(t.button_content_color));

        if (buttonShape instanceof ShapeDrawable) {
            ((ShapeDrawable) buttonShape).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (buttonShape instanceof GradientDrawable) {
            ((GradientDrawable) buttonShape).setColor(Color.parseColor(t.button_color));
        }

        Bundle bundle = this.getArguments();

        title=bundle.getString("title") ;
        // A missing isHomePage key reads as false, which hides the home button.
        try {
            isHomePage = bundle.getBoolean("isHomePage");
        }catch (Exception e){isHomePage=false;}

        if (isHomePage){
            homeButton.setVisibility(View.VISIBLE);
        }else
            homeButton.setVisibility(View.GONE);

        BCCMEventActivity.showOptionsScreen(homeButton,getFragmentManager());

        //Background Task
        if(configurationTask!=null)
        {
            if(configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                configurationTask.cancel(true);
            configurationTask=null ;
        }
        configurationTask=new ConfigurationTask();
        configurationTask.execute();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1)
            {
                // The keyboard is hidden only when some view has focus, because its window token
                // is needed.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                String str = notes_text.getText().toString();
                // Empty text does nothing and the editor stays open; text of only spaces is not
                // empty and is saved.
                if (!str.isEmpty())
                {
                    Calendar c = Calendar.getInstance();
                    // This pattern must stay identical to the one SortListComparator in
                    // BCCMNotesFragment parses, or the list cannot order notes.
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                    String formattedDate = df.format(c.getTime());

                    Log.e("Time Note:", "" + formattedDate);

                    // The row stores the event id, the timestamp string and the note text; the
                    // list screen finds notes by this event id.
                    UserNotesDB notes = new UserNotesDB(event_id, formattedDate, str);
                    notes.save();

                    // Popping first removes the entry that opened this editor; the replace below
                    // then shows a new list that queries the notes again and shows this note
                    // first.
                    getActivity().getFragmentManager().popBackStack();

                    Fragment newFragment = new BCCMNotesFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("title", title);
                    newFragment.setArguments(bundle1);
                    ((BCCMEventActivity)getActivity()).gotoBack =false ;

                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    fragmentTransaction.replace(R.id.fragmentLayout, newFragment).addToBackStack("BCCMNotesNews").commit();

                }

            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps a running task's onPostExecute from styling views that have been
        // destroyed.
        if(configurationTask!=null)
        {
            if(configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                configurationTask.cancel(true);
            configurationTask=null ;
        }
    }

    /**
     * Loads only the event row, because onCreateView has already loaded the theme.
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
            List<EventsDB> lis1 =(List)EventsDB.find(EventsDB.class, "p_id=?",event_id);
            eventsDB = lis1.get(0) ;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            note.setTextColor(Color.parseColor(t.content_font_color));
            notes_text.setTextColor(Color.parseColor(t.content_font_color));
            EditProfileFragment.setedtcolor(notes_text,t.content_font_color);
            note.setText(title);

            // An empty skin_image falls back to the theme's background colour; otherwise the image
            // comes from the session's local file path.
            if (!t.skin_image.equals(""))
                bg.setImageURI(Uri.parse("file://"+sessionManager.getPATH()+t.skin_image));
            else
                bg.setBackgroundColor(Color.parseColor(t.background_color));

            // An empty inside_logo_url shows the bundled drawable instead of a local file.
            if (!eventsDB.inside_logo_url.equals(""))
            {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            }
            else
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());

            progressDBLoad.setVisibility(View.GONE);

        }
    }
}
