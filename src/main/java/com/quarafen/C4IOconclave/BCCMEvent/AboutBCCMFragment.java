/*
 * Shows an event's about page: its title, date, venue and description, styled from a stored theme.
 * Creating the view saves a page-view analytic row and starts a background task. That task reads
 * the theme, the event row, the fonts and the icon flags from the local database. It then applies
 * them to the views on the UI thread and shows or hides the share button. The share click needs
 * the event row that the task loads. onResume shows a points toast only after a share attempt, and
 * only when the leaderboard is active and the session's shared flag is set.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.widget.ShareDialog;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.MobileAppDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AboutBCCMFragment extends BaseFragment {

    TextView about_date, about_venue, about_discription, about_text;
    String theme_id, event_id, title1;
    SessionManager sessionManager;
    EventsDB eventsDB;
    ProgressBarCircle progressDBLoad = null;
    ThemesDB t;
    SimpleDraweeView bg = null;
    ImageView share;
    InternetConnectionDetector icd;
    /**
     * Only the background task sets this, when a social_sharings icon row exists for the event; it
     * controls whether the share button is shown.
     */
    boolean isSharing = false;
    CallbackManager callbackManager;
    /**
     * Set by a share click while online; onResume reads it and clears it.
     */
    boolean isShared = false;
    /**
     * True when the event has a leaderboard icon row whose menu visibility is active.
     */
    boolean isLeaderBoard = false;
    Button homeButton;
    ShareDialog shareDialog1;
    /**
     * At most one load runs; an earlier running task is cancelled before a new one starts and
     * again in onDestroyView.
     */
    ConfigurationTask configurationTask = null;
    ImageView logo = null;
    boolean isHomePage;


    public AboutBCCMFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_bccm, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Both ids come from the host activity's intent, not from the fragment arguments.
        event_id = intent.getStringExtra("EventsDB Id");

        icd = new InternetConnectionDetector(getActivity());
        sessionManager = new SessionManager(getActivity());

        // A row is saved each time the view is created, so a recreated view records another page
        // view.
        AnalyticDB analyticDB = new AnalyticDB("About", "", "page view", sessionManager.getUserId(), event_id,
                "Android");
        analyticDB.save();

        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog1 = new ShareDialog(getActivity());
        about_venue = (TextView) v.findViewById(R.id.about_venue);
        about_date = (TextView) v.findViewById(R.id.about_date);
        about_discription = (TextView) v.findViewById(R.id.about_discription);
        about_text = (TextView) v.findViewById(R.id.about_text);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        share = (ImageView) v.findViewById(R.id.share);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        theme_id = intent.getStringExtra("Theme Id");
        Log.e("Id Extra::", event_id);

        // The fragment needs an arguments bundle; without one, reading the title throws.
        Bundle bundle = this.getArguments();
        title1 = bundle.getString("title");
        // A missing isHomePage key reads as false, which hides the home button.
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

        // If a load from an earlier view is still running, it is cancelled so that only one task
        // writes the shared fields.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // The logo is looked up after execute(), but onPostExecute can only run on the main thread
        // once this method returns, so the field is set before it is used.
        logo = (ImageView) v.findViewById(R.id.logo);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    {
                        // eventsDB is filled by the background task; tapping share before that
                        // task finishes does nothing.
                        if (eventsDB == null) {
                            return;
                        }
                        // The share text is the description, the date as shown on screen, and the
                        // venue, one per line, e.g. "Welcome\n12 May\nHall A"; if the date was
                        // cleared, the middle line is empty.
                        String string = eventsDB.about + "\n" + about_date.getText().toString() + "\n" + eventsDB.venues;
                        SpeakersProfileFragment.shareData(getActivity(), t, string, null, "", eventsDB.insideUrl, "About", "", event_id);
                        // Records the attempt so that onResume can check for points when the user
                        // comes back from the share flow.
                        isShared = true;

                    }
                } else {
                    isShared = false;

                    // When offline, a warning dialog is shown instead, and its confirm button only
                    // dismisses it.
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                }

            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so a late result
        // never touches the destroyed views.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
    }


    /**
     * Database and font loading run off the UI thread; the typefaces are kept in fields so that
     * onPostExecute can apply them on the UI thread.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        Typeface regularFace, lightFace, boldFace;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // "" + event_id turns a null id into the text "null", so the query matches no rows
            // instead of failing.
            List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "leaderboard", "active");
            if (icones.size() > 0) {
                isLeaderBoard = true;
            } else {
                isLeaderBoard = false;

            }
            regularFace = Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica.otf");
            lightFace = Typeface.createFromAsset(getActivity().getAssets(), "font/HELVETICANEUELTPRO-LT_2.OTF");
            boldFace = Typeface.createFromAsset(getActivity().getAssets(), "font/HELVETICANEUELTPRO-BD_0.OTF");
            // A theme row with this id must exist; an empty result makes get(0) throw.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            t = lis.get(0);
            // The event row must exist too; once eventsDB is assigned, share clicks start to work.
            List<EventsDB> list = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = list.get(0);
            Log.e("Event Date--", "" + eventsDB.start_event_date);
            Log.e("Event Time--", "" + eventsDB.start_event_time);

            Log.e("Event D--", "" + eventsDB.about_date);

            // The 'Z' is a quoted literal, so a value ending "T09:30:00.000Z" parses as 09:30 in
            // the device's zone, not UTC.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d = df.parse(eventsDB.start_event_date);
                Log.e("Date--", "" + d);

                if (d.equals("")) {
                } else {
                    if (d != null) {
                        String formatedDate = sdf.format(d);
                        Log.e("Formatted date--", "" + formatedDate);
                    }
                }

                Date mdate = df.parse((eventsDB.start_event_date));

                Long timeInmillsecond = mdate.getTime();
                Log.e("Time in mill second--", "" + timeInmillsecond);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mdate);  // assigns calendar to given date
                // The copy is moved back ten hours, e.g. 09:30 becomes 23:30 on the day before.
                calendar.add(Calendar.HOUR, -10);
                Date newDate = calendar.getTime();
                Log.e("New Date--", "" + newDate);
                Log.e("New Date--", "" + calendar.getTimeInMillis());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unlike the leaderboard query, this one does not filter on menu visibility; any
            // matching row turns sharing on.
            List<EventIconsDB> list1 = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + event_id, "social_sharings");
            if (list1.size() > 0) {
                isSharing = true;

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            about_date.setTypeface(lightFace);
            about_discription.setTypeface(regularFace);
            about_venue.setTypeface(boldFace);
            // This replaces the light face set above, so the date is shown bold.
            about_date.setTypeface(boldFace);

            // Color.parseColor throws IllegalArgumentException on a malformed theme colour, e.g.
            // "#12345" with five digits.
            about_discription.setTextColor(Color.parseColor(t.content_font_color));
            about_venue.setTextColor(Color.parseColor(t.content_font_color));
            about_date.setTextColor(Color.parseColor(t.content_font_color));
            about_text.setTextColor(Color.parseColor(t.content_font_color));
            about_text.setText(title1);
            about_venue.setText(eventsDB.venues);
            // A non-empty skin image is loaded from a local file under the session's path;
            // otherwise the theme's background colour fills the view.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));

            }
            about_discription.setText(eventsDB.about);
            about_date.setText(eventsDB.about_date);


            List<MobileAppDB> appDBList = MobileAppDB.listAll(MobileAppDB.class);
            if (appDBList.isEmpty()) {
                about_date.setVisibility(View.VISIBLE);
            } else {
                // Only the first app row is checked; when its marketing app id equals this event,
                // the date is cleared as well as hidden, which also empties it in the share text.
                if (appDBList.get(0).marketingAppId != null && appDBList.get(0).marketingAppId.equals(event_id)) {
                    about_date.setText("");
                    about_date.setVisibility(View.GONE);
                } else {
                    about_date.setVisibility(View.VISIBLE);
                }
            }


            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else{
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());

            }
            // The logo gets the same options-screen handling as the home button once it has been
            // loaded.
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());
            if (isSharing) {
                share.setVisibility(View.VISIBLE);
            } else {
                share.setVisibility(View.GONE);
            }
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // isShared is cleared before the session check, so each share attempt leads to at most one
        // toast.
        if (isShared && isLeaderBoard) {
            isShared = false;
            if (sessionManager != null && sessionManager.isShared()) {
                sessionManager.setShared(false);
                Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();

            }
        }


        super.onResume();
    }





}
