/*
 * Shows a session-rating screen for one agenda item and stores the user's star rating and comment
 * as a local RatesDB row marked "Pending". onCreateView reads the theme, event and agenda from the
 * fragment arguments and applies the theme colors. It then looks for an existing rating by this
 * user and either shows it read-only or shows the input area. Posting may first route an anonymous
 * user to the inherited login popup. The background ConfigurationTask sets isLeaderBoard, which
 * only decides whether points toasts appear. checkAndProceed re-runs the rating check under the
 * logged-in user id.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Context;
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

import com.quarafen.C4IOconclave.BCCMEvent.Adapter.BCCMAgendaAdapterNew;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AgendaItem;
import com.quarafen.C4IOconclave.BCCMEvent.loginpopup.FragmentLoginPopupV4;
import com.quarafen.C4IOconclave.CommonUse.FlexibleRatingBar;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.InviteeNotificationsDB;
import com.quarafen.C4IOconclave.DataBase.RatesDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

/**
 * sessionManager, event_id, t, dialog, showPopUp and hasAccess are used here but not declared, so
 * they come from FragmentLoginPopupV4; checkAndProceed overrides a method of that class.
 */
public class VPAgendaRatingFragment extends FragmentLoginPopupV4 {

    LinearLayout ratingbar;
    RelativeLayout rating;
    TextView Commentshow, chr_count, logout;
    RelativeLayout logoutLay;
    String color, theme_id, agenda_id;
    AgendaItem list;
    String description = "";
    Button post;
    EditText rate_text;

    FlexibleRatingBar customRatingBar;
    BCCMAgendaAdapterNew adapter;
    AgendasDB agenda;
    String ratingStatus;

    /**
     * Shows how many of 140 characters remain, updated on both change callbacks; typing 25
     * characters shows "115".
     */
    final TextWatcher txwatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            chr_count.setText(String.valueOf(140 - s.length()));
        }

        public void afterTextChanged(Editable s) {
            chr_count.setText(String.valueOf(140 - s.length()));
        }
    };

    /**
     * isRated means a RatesDB row for this agenda and user exists, and rate then holds it;
     * isLeaderBoard is set only by ConfigurationTask.
     */
    boolean isRated = false, isLeaderBoard = false, isShared = false;
    RatesDB rate;

    ConfigurationTask configurationTask = null;
    ProgressBarCircle progressDBLoad = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_agenda_rating, container, false);
        rate_text = (EditText) v.findViewById(R.id.rate_text);
        rate_text.addTextChangedListener(txwatcher);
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

        // The arguments must carry "color", "Theme Id", "eventId" and "agenda_id"; lis.get(0)
        // needs at least one matching theme row, or it throws IndexOutOfBoundsException.
        Bundle bundle = getArguments();
        color = bundle.getString("color");
        theme_id = bundle.getString("Theme Id");
        event_id = bundle.getString("eventId");
        agenda_id = bundle.getString("agenda_id");
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", "" + lis.size());
        t = lis.get(0);
        // The Post button's background is tinted with the theme's button color only when it is a
        // ShapeDrawable or GradientDrawable; other drawable types keep their own color.
        Drawable background1 = post.getBackground();

        post.setTextColor(Color.parseColor(t.button_content_color));
        if (background1 instanceof ShapeDrawable) {
            ((ShapeDrawable) background1).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background1 instanceof GradientDrawable) {
            ((GradientDrawable) background1).setColor(Color.parseColor(t.button_color));
        }

//Background configuration of this fragment
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        // Any earlier task still running on this fragment instance is cancelled first, so only one
        // task writes to these views.
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // Like the theme lookup, this needs the agenda row to exist; its fields feed
        // checkForRating and sendRating.
        List<AgendasDB> agendasDBs = AgendasDB.find(AgendasDB.class, "agenda_id=?", agenda_id);
        Log.e("Agendas Size", "--" + agendasDBs.size());
        agenda = agendasDBs.get(0);
        ratingStatus = agenda.rating_status;

        // checkForRating already calls doRating at its end, so the view state comes from whichever
        // path ran last.
        checkForRating();

        doRating();

        post.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A comment counts only if it has text other than whitespace, so a message of just
                // spaces or newlines is treated as no comment.
                boolean commented = false;
                String temp_string = rate_text.getText().toString();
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

                boolean rated;
                // Any star value above zero counts as a rating, so a comment alone or stars alone
                // are each enough to post.
                if (customRatingBar.getRating() > 0.0) {
                    rated = true;
                } else {
                    rated = false;
                }
                if (commented || rated) {

                    // The user counts as anonymous only when both the key and the auth token are
                    // empty. Such a user sees the login popup if this event has a "Before
                    // Interaction" row; otherwise the rating is saved without login.
                    if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {

                        List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", event_id);

                        Log.e("In VPSpReating::", "Not Logged In");
                        Log.e("In VPSpReating::", "Size of Before Interaction" + list.size());

                        if (list.size() > 0) {
                            showPopUp(getActivity());
                        } else {
                            sendRating();
                        }
                    } else {
                        sendRating();
                    }
                } else {
                    // Reached when the text is blank and no stars are set; nothing is saved.
                    Toast.makeText(getActivity(), "Please provide your rating", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a running configuration task so that its onPostExecute does not touch views that
        // no longer exist.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
    }

    /**
     * Switches between the read-only view of an existing rating and the input area; the star bar
     * stays visible in both cases.
     */
    private void doRating() {

        if (isRated) {

            ratingbar.setVisibility(View.VISIBLE);
            customRatingBar.setIsIndicator(true);
            rating.setVisibility(View.GONE);
            System.out.println("@Rating ------ " + rate.rating);
            // rate.rating holds the float written by sendRating as text, so "4.0" goes back to 4
            // stars.
            customRatingBar.setRating(Float.parseFloat(rate.rating));
            Commentshow.setVisibility(View.VISIBLE);
            Commentshow.setText(rate.comments);
            Commentshow.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            ratingbar.setVisibility(View.VISIBLE);
            rating.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Checks the leaderboard icon off the main thread, then applies the text color on the main
     * thread while the progress circle is shown.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            //Check if Leaderboard icon tab is available
            List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "leaderboard", "active");
            // The leaderboard counts as enabled only when its menu icon is "active" for this
            // event; until this runs, isLeaderBoard stays false.
            if (icones.size() > 0) {
                isLeaderBoard = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Log.e("MyNetwork color:: ", "--" + color);
            // Color.parseColor throws IllegalArgumentException if the "color" argument is not a
            // valid color string.
            rate_text.setTextColor(Color.parseColor(color));
            chr_count.setTextColor(Color.parseColor(color));
            Commentshow.setTextColor(Color.parseColor(color));
            rate_text.setHintTextColor(Color.parseColor(color));
            EditProfileFragment.setedtcolor(rate_text, color);

            progressDBLoad.setVisibility(View.GONE);
        }
    }

    private void sendRating() {

        // Saves the rating locally with status "Pending" under the current user id; the stars go
        // in as text, e.g. 3.5 becomes "3.5".
        RatesDB r = new RatesDB(agenda.agendaId, "Agenda", sessionManager.getUserId(), String.valueOf(customRatingBar.getRating()), "5", rate_text.getText()
                .toString(), "Pending");
        r.save();
        isRated = true;
        rate = r;

        Toast.makeText(getActivity(), "Thank You for your Rating.", Toast.LENGTH_SHORT).show();

        // The points toast depends on ConfigurationTask having found an active leaderboard icon.
        if (isLeaderBoard) {
            Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
        }

        customRatingBar.setIsIndicator(true);
        customRatingBar.setRating(customRatingBar.getRating());
        ratingbar.setVisibility(View.VISIBLE);
        Commentshow.setVisibility(View.VISIBLE);
        Commentshow.setText(rate_text.getText().toString());
        Commentshow.setMovementMethod(LinkMovementMethod.getInstance());
        isRated = true;
        doRating();

        try {
            // Failures while resetting the alarm are printed and ignored, so the saved rating and
            // the view update stay in place.
            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkForRating() {

        // Matches on rate_id, rate_type and user_id together, so a rating by another user or for
        // another item type does not count; the first match is shown.
        Select query = Select.from(RatesDB.class).where(Condition.prop("rate_id").eq(agenda.agendaId), Condition.prop("rate_type").eq("Agenda"), Condition.prop("user_id").eq(sessionManager.getUserId()));
        List<RatesDB> list = query.list();
        if (list.size() > 0) {
            isRated = true;
            rate = list.get(0);
        }

        doRating();

    }

    @Override
    public void checkAndProceed() {
        logoutLay.setVisibility(View.VISIBLE);
        logout.setVisibility(View.VISIBLE);
        // After login the session user id comes from the first UserInfoDB row for this event. The
        // rating check that follows then looks for a rating by that user.
        List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", "" + event_id);
        if (dbs.size() > 0) {
            sessionManager.setUserId(dbs.get(0).userId);
        }

        checkForRating();

        // NEWUSER is compared case-insensitively to "true"; the toast shows only when the
        // leaderboard is enabled.
        if (sessionManager.getNEWUSER().equalsIgnoreCase("true")) {
            if (isLeaderBoard) {
                Toast.makeText(getActivity(), "You earned 10 points", Toast.LENGTH_SHORT).show();
            }
        } // end of checking new user condition


        // for number of the unread notifications
        TextView unreadCount = (TextView) getActivity().findViewById(R.id.unreadCount);
        List<InviteeNotificationsDB> lists = InviteeNotificationsDB.find(InviteeNotificationsDB.class, "event_id=? AND open=?", event_id, "false");
        unreadCount.setText("");
        int size = lists.size();
        if (size > 0) {
            // Unopened notifications for this event fill the activity's badge: 7 shows "7", 150
            // shows "99+", and 0 hides the badge.
            if (size > 99) {
                unreadCount.setText("99+");
                unreadCount.setVisibility(View.VISIBLE);
            } else {
                unreadCount.setText("" + size);
                unreadCount.setVisibility(View.VISIBLE);
            }
        } else {
            unreadCount.setText("");
            unreadCount.setVisibility(View.GONE);
        }

        if (dialog != null) {
            dialog.cancel();
        }

        // If the logged-in user lacks access, the whole activity closes instead of staying on this
        // screen.
        if (!hasAccess()) {
            getActivity().finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The share reward is given at most once: both the local flag and the session flag are
        // cleared before the toast.
        if (isShared && isLeaderBoard) {
            isShared = false;
            if (sessionManager != null && sessionManager.isShared()) {
                sessionManager.setShared(false);
                Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
            }
        }

        // An "ActivityOpened" flag in the "SocialLogin" preferences reopens the login popup once.
        // The flag is then always reset to false, so later resumes do not show it again.
        boolean dialogShown = getActivity().getSharedPreferences("SocialLogin", Context.MODE_PRIVATE).getBoolean("ActivityOpened", false);
        if (dialogShown) {
            showPopUp(getActivity());
        }
        getActivity().getSharedPreferences("SocialLogin", Context.MODE_PRIVATE).edit().putBoolean("ActivityOpened", false).apply();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses the inherited popup so that it does not outlive the fragment's activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
