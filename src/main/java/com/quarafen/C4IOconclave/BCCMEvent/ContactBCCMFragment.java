/*
 * Lists the contacts stored locally for the current event, styled with the event's theme, and
 * places phone calls to them. onCreateView saves a page-view analytics row and starts
 * ConfigurationTask, which reads the theme and event rows in the background and styles the screen;
 * only then does it start ShowDataTask, which loads the event's contacts and binds them to a
 * ContactsAdapter that needs the loaded theme colour. add builds a call intent and keeps it in
 * callIntent so onRequestPermissionsResult can start it once the phone permission is granted.
 * onDestroyView cancels whichever task is still running.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.APIModel.Contact;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ContactsAdapter;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.ContactsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

public class ContactBCCMFragment extends BaseFragment {
    ListView listView;
    ContactsAdapter adapter;
    String event_id,titleText,theme_id;
    List<ContactsDB> contactDBs;
    ThemesDB t;
    ContactsDB db;
    SimpleDraweeView bg;
    ProgressBarCircle progress, progressDBLoad;
    TextView contact_text;
    ImageView logo;
    SessionManager sessionManager;
    /**
     * Pending call held between add and onRequestPermissionsResult; each add call overwrites it.
     */
    Intent callIntent;
    Button homeButton;
    boolean isHomePage;
    TextView noDetails;
    List<Contact> list;

    ConfigurationTask configurationTask=null;
    ShowDataTask showDataTask=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_contact_bccm, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        listView = (ListView) v.findViewById(R.id.contactsList);

        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        sessionManager = new SessionManager(getActivity());
        noDetails = (TextView) v.findViewById(R.id.noDetails);
        contact_text = (TextView) v.findViewById(R.id.contact_text);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        homeButton = (Button) v.findViewById(R.id.homeButton);

        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);

        theme_id = intent.getStringExtra("Theme Id");
        Bundle bundle = this.getArguments();
        titleText = bundle.getString("title");
        // Bundle.getBoolean yields false when isHomePage is absent, so the home button shows only
        // when the arguments ask for it.
        try {
            isHomePage = bundle.getBoolean("isHomePage");
        }
        catch (Exception e)
        {
            isHomePage = false;
        }

        if (isHomePage)
            homeButton.setVisibility(View.VISIBLE);
        else
            homeButton.setVisibility(View.GONE);


        BCCMEventActivity.showOptionsScreen(homeButton,getFragmentManager());
        logo = (ImageView) v.findViewById(R.id.logo);

        // Cancels a still-running task from an earlier view before starting a new one.
        if(configurationTask!=null&&configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask=null;
        }

        configurationTask=new ConfigurationTask();
        configurationTask.execute();

        // Each creation of the view saves one local Contact page-view row tagged with the user,
        // the event and Android.
        AnalyticDB analyticDB = new AnalyticDB("Contact", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();

        return v;
    }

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
     * On API 23 and up, when CommonData.checkPermission returns true, CALL_PHONE is requested
     * under code 104 and the call waits for the result; otherwise, and on older versions, the call
     * starts at once.
     */
    public void add(final String mobile)
    {
        callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobile));
        Log.e("Mobile No--",""+mobile);


        if (Build.VERSION.SDK_INT >= 23) {
            if (CommonData.checkPermission(getActivity(), Manifest.permission.CALL_PHONE))
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 104);
            else
                getActivity().startActivity(callIntent);
        }
        else
        {
            getActivity().startActivity(callIntent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 104: {
                // For request 104 the saved callIntent is started when the first result is
                // granted; a denial or an empty result array shows the permission-denied dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getActivity().startActivity(callIntent);

                } else {
                    CommonData.showPermissionDeniedDialog(getActivity(),getActivity().getResources().getString(R.string.callPermissionDenied));
                }
                return;
            }
        }
    }

    private class ShowDataTask extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Loads every ContactsDB row for this event id off the main thread into contactDBs,
            // which onPostExecute then reads.
            contactDBs = ContactsDB.find(ContactsDB.class, "event_id=?", event_id);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // With rows present, hides the empty-state text and builds the adapter with the theme
            // font colour and this fragment; t is already set because this task is started only
            // from ConfigurationTask.onPostExecute.
            if(contactDBs.size()>0) {
                System.out.println("INTRO ---------- "+contactDBs.get(0).introduction);
                noDetails.setVisibility(View.GONE);
                adapter = new ContactsAdapter(getActivity(), contactDBs, t.content_font_color,ContactBCCMFragment.this);
                listView.setAdapter(adapter);
            }
            else
                noDetails.setVisibility(View.VISIBLE);

            progressDBLoad.setVisibility(View.GONE);

        }
    }

    private class ConfigurationTask extends AsyncTask<Void,Void,Void>
    {
        EventsDB eventsDB;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Takes the first matching theme and event rows, so both must exist locally for this
            // theme id and event id.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            t = lis.get(0);
            List<EventsDB> lis1 = EventsDB.find(EventsDB.class,"p_id=?",event_id);
            eventsDB = lis1.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Theme font colour goes on the title and the empty-state text before contacts load.
            contact_text.setTextColor(Color.parseColor(t.content_font_color));
            contact_text.setText(titleText);

            noDetails.setTextColor(Color.parseColor(t.content_font_color));

            // A non-empty skin image is loaded from the session's storage path, otherwise the
            // theme background colour is used; the logo follows the same rule with the banner
            // drawable as fallback.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://"+sessionManager.getPATH()+ t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));

            }

            if(!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            }
            else
            {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.banner, logo, CommonData.noPlaceholder());
            }

            BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());

            // Starting ShowDataTask here, after t is assigned, is what lets its onPostExecute read
            // the theme colour; an earlier run still going is cancelled first.
            if(showDataTask!=null&&showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
                showDataTask=null;
            }

            showDataTask=new ShowDataTask();
            showDataTask.execute();

            progressDBLoad.setVisibility(View.GONE);

        }
    }

}
