/*
 * Lets the user give a speaker a star rating and a comment, saves it locally in RatesDB as
 * "Pending", then switches to a read-only view of it. onCreateView reads the arguments, loads the
 * theme and speaker rows, colors the post button and starts ConfigurationTask. That task checks in
 * the background for an active leaderboard icon, then on the main thread looks for an existing
 * rating and picks the input or read-only layout. Posting either calls sendRating directly or
 * first shows the superclass login popup, and checkAndProceed runs the steps after login.
 * sessionManager, event_id, t, dialog, showPopUp and hasAccess are inherited from the superclass.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarafen.C4IOconclave.BCCMEvent.loginpopup.FragmentLoginPopupV4;
import com.quarafen.C4IOconclave.CommonUse.FlexibleRatingBar;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.InviteeNotificationsDB;
import com.quarafen.C4IOconclave.DataBase.RatesDB;
import com.quarafen.C4IOconclave.DataBase.SpeakerDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class VPSpeakerRatingFragment extends FragmentLoginPopupV4 {
    /**
     * Sets the counter to 140 minus the current length, so 25 characters shows "115".
     * onTextChanged and afterTextChanged write the same value.
     */
    final TextWatcher txwatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            chr_count.setText(String.valueOf(140 - s.length()));

        }

        public void afterTextChanged(Editable s) {
            chr_count.setText(String.valueOf(140 - s.length()));

        }
    };
    String speaker_id;
    String theme_id;
    String color;
    EditText rate_text;
    TextView chr_count;
    RatesDB rate;
    SpeakerDB speaker;
    Button post;
    String ratingStatus;
    FlexibleRatingBar customRatingBar;
    LinearLayout ratingbar;
    /**
     * Set true by checkForRating or sendRating and never reset here. doRating reads rate only when
     * this is true, so rate must be assigned whenever this is set.
     */
    boolean isRated = false;
    TextView Commentshow;
    /**
     * Written on the background thread by ConfigurationTask. Until that task finishes, the points
     * toasts are skipped.
     */
    boolean isLeaderBoard = false;
    RelativeLayout logoutLay, rating;
    TextView logout;
    boolean isShared = false;
    /**
     * Kept so that onCreateView and onDestroyView can cancel a task that is still running.
     */
    ConfigurationTask configurationTask = null;
    ProgressBarCircle progressDBLoad=null;
    public VPSpeakerRatingFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_speaker_rating, container, false);

        rate_text = (EditText) v.findViewById(R.id.rate_text);
        rate_text.addTextChangedListener(txwatcher);

        // These come from the host activity's layout, not this fragment's, so the activity must
        // contain them. checkAndProceed makes them visible.
        logoutLay = (RelativeLayout) getActivity().findViewById(R.id.logoutLay);
        logout = (TextView) getActivity().findViewById(R.id.logout);

        customRatingBar = (FlexibleRatingBar) v.findViewById(R.id.customRatingBar);
        chr_count = (TextView) v.findViewById(R.id.textView2);
        ratingbar = (LinearLayout) v.findViewById(R.id.ratingBar);
        rating = (RelativeLayout) v.findViewById(R.id.rating);
        Commentshow = (TextView) v.findViewById(R.id.commentshow);
        post = (Button) v.findViewById(R.id.post);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        sessionManager = new SessionManager(getActivity());
        Bundle bundle = getArguments();
        color = bundle.getString("color");
        theme_id = bundle.getString("Theme Id");
        event_id = bundle.getString("eventId");
        speaker_id = bundle.getString("speaker_id");
        // The first theme row supplies the button colors through t, and the first speaker row
        // supplies the speaker. An empty result from either query throws in get(0).
        List<ThemesDB> th = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", "" + th.size());
        t = th.get(0);
        List<SpeakerDB> sSP = SpeakerDB.find(SpeakerDB.class, "speaker_id=?", speaker_id);
        Log.e("Speakers Size", "--" + sSP.size());
        speaker = sSP.get(0);
        ratingStatus = speaker.rating_status;

        Drawable background =post.getBackground();
        post.setTextColor(Color.parseColor(t.button_content_color));
        // Only a ShapeDrawable or GradientDrawable background is recolored. Any other drawable
        // keeps its color, and only the text color changes.
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable)background).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background).setColor(Color.parseColor(t.button_color));
        }  //loading in another Configuration Task
        // A task left running from an earlier view is cancelled before a new one starts, so only
        // one task updates the views.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new VPSpeakerRatingFragment.ConfigurationTask();
        configurationTask.execute();
        post.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean commented, ratingDone;
                commented = false;
                String temp_string = rate_text.getText().toString();
                // Any text with a non-whitespace character counts as a comment: "\n hi" and "hi"
                // both set commented, while "   " does not. The startsWith branch repeats the same
                // trimmed test.
                if (!temp_string.trim().isEmpty()) {
                    if (temp_string.startsWith("\n")) {
                        if (!temp_string.trim().isEmpty()) {
                            commented = true;
                        }
                    } else {
                        commented = true;
                    }
                    Log.e("Log--", "3");
                }
                if (customRatingBar.getRating() > 0) {
                    ratingDone = true;
                } else {
                    ratingDone = false;
                }
                // A non-zero rating or a comment is enough to post. For example, 0 stars with the
                // text "good" saves the rating "0.0".
                if (commented || ratingDone) {
                    // The user counts as logged out only when both the key and the token are
                    // empty. Even then, the popup appears only if this event has an EventsDB row
                    // with login_at "Before Interaction"; otherwise the rating is saved under the
                    // current session user id.
                    if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
                        List<EventsDB> eventsDBs = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", event_id);
                        Log.e("In VPSpReating::", "Not Logged In");
                        Log.e("In VPSpReating::", "Size of Before Interaction" + eventsDBs.size());
                        if (eventsDBs.size() > 0) {
                            showPopUp(getActivity());
                        } else {
                            sendRating();
                        }
                    } else {
                        sendRating();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please provide your rating", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) makes AsyncTask skip onPostExecute, which would otherwise touch views from
        // the destroyed layout.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                configurationTask.cancel(true);
            configurationTask = null;
        }
    }

    /**
     * In the rated state, the bar becomes a read-only indicator, the input area is hidden, and the
     * saved rating and comment are shown. rate.rating must parse as a float, such as "3.5" as
     * written by sendRating. When not rated, both the bar and the input are shown.
     */
    private void doRating() {
        if (this.isRated) {
            ratingbar.setVisibility(View.VISIBLE);
            customRatingBar.setIsIndicator(true);
            rating.setVisibility(View.GONE);
            System.out.println("@Rating ------ " + rate.rating);
            customRatingBar.setRating(Float.parseFloat(rate.rating));
            Commentshow.setVisibility(View.VISIBLE);
            Commentshow.setText(rate.comments);
        } else {
            ratingbar.setVisibility(View.VISIBLE);
            rating.setVisibility(View.VISIBLE);
        }
    }

    private void showData() {
    }

    /**
     * Saves a row keyed by the speaker id, "Speaker" and the session user id, with the rating as
     * String.valueOf of the float (4 stars gives "4.0") and status "Pending". checkForRating later
     * finds the row by those three keys. isRated and rate are set before doRating, which reads
     * them.
     */
    private void sendRating() {
        RatesDB ratedDb = new RatesDB(speaker.speakerId, "Speaker", sessionManager.getUserId(), String.valueOf(customRatingBar.getRating()), "5", rate_text.getText().toString(), "Pending");
        ratedDb.save();
        isRated = true;
        rate = ratedDb;
        Toast.makeText(getActivity(), "Thank You for your Rating.", Toast.LENGTH_SHORT).show();
        if (isLeaderBoard)
            Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
        customRatingBar.setIsIndicator(true);
        customRatingBar.setRating(customRatingBar.getRating());
        ratingbar.setVisibility(View.VISIBLE);
        Commentshow.setVisibility(View.VISIBLE);
        Commentshow.setText(rate_text.getText().toString());
        // Makes links in the displayed comment clickable.
        Commentshow.setMovementMethod(LinkMovementMethod.getInstance());
        isRated = true;
        doRating();
        // A failure to reset the alarm is only printed, so the saved rating and the read-only
        // layout remain.
        try {
            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first row that matches the speaker id, type "Speaker" and the current user id.
     * With no match, isRated and rate keep their previous values.
     */
    private void checkForRating() {
        Select<RatesDB> select = Select.from(RatesDB.class).where(
                Condition.prop("rate_id").eq(speaker.speakerId),
                Condition.prop("rate_type").eq("Speaker"),
                Condition.prop("user_id").eq(sessionManager.getUserId())
        );
        List<RatesDB> selected = select.list();
        if (selected.size() > 0) {
            isRated = true;
            rate = selected.get(0);
        }
    }

    /**
     * Runs once login is done. The user id is restored from the event's first UserInfoDB row
     * before checkForRating, so the lookup uses that user.
     */
    @Override
    public void checkAndProceed() {
        logoutLay.setVisibility(View.VISIBLE);
        logout.setVisibility(View.VISIBLE);
        List<UserInfoDB> userInfoDBList = UserInfoDB.find(UserInfoDB.class, "event_id = ?", "" + event_id);
        if (userInfoDBList.size() > 0) {
            UserInfoDB uidb = userInfoDBList.get(0);
            sessionManager.setUserId(uidb.userId);
        }
        checkForRating();
        if (sessionManager.getNEWUSER().equalsIgnoreCase("true") && isLeaderBoard)
            Toast.makeText(getActivity(), "You earned 10 points", Toast.LENGTH_SHORT).show();
        TextView unreadCount = (TextView) getActivity().findViewById(R.id.unreadCount);
        List<InviteeNotificationsDB> inviteeNotifications = InviteeNotificationsDB.find(InviteeNotificationsDB.class, "event_id=? AND open=?", event_id, "false");
        unreadCount.setText("");
        // Counts the event's unopened notifications for the badge: 150 shows "99+", 42 shows "42",
        // and 0 hides the badge.
        int count = inviteeNotifications.size();
        if (count > 0) {
            if (count > 99) {
                unreadCount.setText("99+");
                unreadCount.setVisibility(View.VISIBLE);
            } else {
                unreadCount.setText("" + count);
                unreadCount.setVisibility(View.VISIBLE);
            }
        } else {
            unreadCount.setText("");
            unreadCount.setVisibility(View.GONE);
        }

        if (dialog != null)
            dialog.cancel();
        // After the dialog closes, the host activity is finished if hasAccess returns false.
        if (!hasAccess()) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The share-points toast needs both the local isShared flag and the session's shared flag.
        // Both are cleared, so the toast appears once.
        if (isShared && isLeaderBoard) {
            isShared = false;
            if (sessionManager != null && sessionManager.isShared()) {
                sessionManager.setShared(false);
                Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
            }
        }
        // "ActivityOpened" in the "SocialLogin" preferences works as a one-shot flag. When it is
        // true the popup is shown, and it is cleared to false on every resume either way.
        SharedPreferences prefs = getActivity().getSharedPreferences("SocialLogin", 0);
        boolean dialogShown = prefs.getBoolean("ActivityOpened",false);
        if(dialogShown){
            showPopUp(getActivity());
        }
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("SocialLogin", 0).edit();
        editor.putBoolean("ActivityOpened",false).apply();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses any open dialog so it does not outlive the fragment's attachment to the
        // activity.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Runs the leaderboard query off the main thread, then applies colors and the rating state on
     * the main thread. A progress spinner is visible in between.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<EventIconsDB> eventIcons = EventIconsDB.find(EventIconsDB.class,
                    "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "leaderboard", "active");
            // Only ever sets the flag to true; without a matching row, the previous value stays.
            if (eventIcons.size() > 0)
                isLeaderBoard = true;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("MyNetwork color:: ", "--" + color);
            rate_text.setTextColor(Color.parseColor(color));
            chr_count.setTextColor(Color.parseColor(color));
            Commentshow.setTextColor(Color.parseColor(color));
            rate_text.setHintTextColor(Color.parseColor(color));
            EditProfileFragment.setedtcolor(rate_text, color);
            // checkForRating runs before doRating so the layout reflects any rating saved earlier.
            checkForRating();
            doRating();
            showData();
            progressDBLoad.setVisibility(View.GONE);
        }
    }

}
