/*
 * Shows a full-screen refresh screen that reports progress as a percentage, and takes one of two
 * paths depending on the "started_from" argument. When started from the event activity, it clears
 * the stored previous sync time and restarts the registration service in refresh mode. It then
 * counts "STATUS" broadcasts on a scale of 41 until a "refresh" broadcast pops the back stack and
 * sends the activity to its options. When started from the event list, it instead advances the
 * percentage on a two-second timer and pops itself once the value reaches 100. The integer count
 * field is shared by both paths and by the progress helpers. While the view exists, the host
 * activity's view and toolbar are hidden, and a back press asks for confirmation before leaving.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.RegistrationIntentService;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.AnalyticsDB;
import com.quarafen.C4IOconclave.DataBase.AwardsDB;
import com.quarafen.C4IOconclave.DataBase.CommentDB;
import com.quarafen.C4IOconclave.DataBase.ContactsDB;
import com.quarafen.C4IOconclave.DataBase.ConversationsDB;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB1;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB2;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB3;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB4;
import com.quarafen.C4IOconclave.DataBase.CustomPageDB5;
import com.quarafen.C4IOconclave.DataBase.EKitDB;
import com.quarafen.C4IOconclave.DataBase.EmergencyExitsDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.ExhibitorsDB;
import com.quarafen.C4IOconclave.DataBase.FaqsDB;
import com.quarafen.C4IOconclave.DataBase.FavoriteInviteeDB;
import com.quarafen.C4IOconclave.DataBase.FavoritesDB;
import com.quarafen.C4IOconclave.DataBase.FeedbackFormDB;
import com.quarafen.C4IOconclave.DataBase.FeedbackFormUpdateDB;
import com.quarafen.C4IOconclave.DataBase.FeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.HighlightsImageDB;
import com.quarafen.C4IOconclave.DataBase.InviteeNotificationsDB;
import com.quarafen.C4IOconclave.DataBase.LeaderDB;
import com.quarafen.C4IOconclave.DataBase.LikeDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.MyTravelDB;
import com.quarafen.C4IOconclave.DataBase.NotificationsDB;
import com.quarafen.C4IOconclave.DataBase.PannelsDB;
import com.quarafen.C4IOconclave.DataBase.PollDB;
import com.quarafen.C4IOconclave.DataBase.PreviousTimeDB;
import com.quarafen.C4IOconclave.DataBase.QNAsDB;
import com.quarafen.C4IOconclave.DataBase.QuizessDB;
import com.quarafen.C4IOconclave.DataBase.RSVPDB;
import com.quarafen.C4IOconclave.DataBase.RatesDB;
import com.quarafen.C4IOconclave.DataBase.RegistrationDB;
import com.quarafen.C4IOconclave.DataBase.SpeakerDB;
import com.quarafen.C4IOconclave.DataBase.SponsorDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.DataBase.UserFeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.UserNotesDB;
import com.quarafen.C4IOconclave.DataBase.UserPollDB;
import com.quarafen.C4IOconclave.DataBase.UserQuizDB;
import com.quarafen.C4IOconclave.DataBase.UserTabDB;
import com.quarafen.C4IOconclave.DataBase.WinnersDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

/**
 * The host must be a BCCMEventActivity, because onCreateView, onDestroyView and
 * SyncCompleteReceiver cast getActivity() to it and touch its view, toolbar, isLoaded and
 * gotoOptions.
 */
public class HardRefreshFragment extends BaseFragment {


    /**
     * Both are read from the launching activity's intent extras in onCreateView. eventId is the
     * filter deleteCurrentEventData uses, while startRefresh reads its own event id from the
     * session instead.
     */
    private String theme_id, eventId;
    /**
     * broadcast action sent when the refresh sync is complete
     */
    private static final String ACTION_REFRESH = "refresh";

    /**
     * receiver for the {@link #ACTION_REFRESH} action;
     * registered programmatically when a refresh is started
     */
    private SyncCompleteReceiver syncCompleteReceiver;

    /**
     * InternetConnectionDetector instance to check internet connection
     */
    private InternetConnectionDetector icd;
    /**
     * Circular progress view
     */
    ProgressBarCircle progress;
    /**
     * SessionManager instance to read and update session values
     */

    private SessionManager sessionManager;
    /**
     * TextView instances; percent shows the refresh progress
     */
    TextView text, percent;
    /**
     * Looked up in onCreateView and not used further by the methods shown here.
     */
    RelativeLayout progree_lay;
    /**
     * Holds the last "Status" extra that MyReceiver received. It is overwritten on every
     * broadcast, including with null when the extra is absent.
     */
    String status;

    /**
     * Receives "MY_ACTION" progress broadcasts. It is registered in onCreateView and unregistered
     * in onStop, and a failed registration or unregistration is silently ignored.
     */
    MyReceiver myReceiver;
    IntentFilter intentFilter;
    /**
     * SweetAlertDialog instance to show Aler dialog box
     */
    private SweetAlertDialog exitAlert;


    /**
     * Given a white background so the white percent text is drawn over the layout's own image or
     * colour rather than the theme default.
     */
    private SimpleDraweeView bg = null;
    /**
     * Refresh dialog UI element
     */
    private RelativeLayout refresh_progress_layout;

    /**
     * Handler that runs the timed progress loop
     */
    private Handler handler;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hard_refresh, container, false);

        // The view returned by the base class is discarded; the layout inflated above is the one
        // this method returns.
        super.onCreateView(inflater, container, savedInstanceState);

        // The two hidden activity views below stay hidden until onDestroyView sets them visible
        // again, so every exit from this screen restores the activity chrome.
        progress = (ProgressBarCircle) view.findViewById(R.id.progress);
        percent = (TextView) view.findViewById(R.id.percent);
        ((BCCMEventActivity) getActivity()).view.setVisibility(View.GONE);
        ((BCCMEventActivity) getActivity()).toolbar.setVisibility(View.GONE);

        // These extras come from the activity's intent, not the fragment arguments, so they
        // reflect however the activity itself was launched.
        Intent intent = getActivity().getIntent();
        eventId = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");

        icd = new InternetConnectionDetector(getActivity());

        sessionManager = new SessionManager(getActivity());
        progree_lay = (RelativeLayout) view.findViewById(R.id.progree_lay);
        bg = (SimpleDraweeView) view.findViewById(R.id.bg);
        bg.setBackgroundColor(Color.WHITE);
        myReceiver = new MyReceiver();

        // The action string must match what the sender broadcasts, since MyReceiver only sees
        // intents with exactly this action.
        intentFilter = new IntentFilter();
        intentFilter.addAction("MY_ACTION");
        // Any exception from registration is swallowed. The fragment then simply shows no
        // broadcast-driven progress.
        try {
            getActivity().registerReceiver(myReceiver, intentFilter);
        } catch (Exception e) {
        }

        // Set visible and white before either path starts, so the first percentage written is
        // immediately readable.
        percent.setVisibility(View.VISIBLE);
        percent.setTextColor(Color.WHITE);


        // Arguments must exist and contain "started_from"; a missing value makes equalsIgnoreCase
        // throw a NullPointerException. A value matching neither branch leaves "0%"-style text
        // unset and starts no progress at all.
        String startedFrom = getArguments().getString("started_from");

        // This path drives real progress: startRefresh restarts the service, MyReceiver advances
        // the percentage, and SyncCompleteReceiver ends the screen.
        if (startedFrom.equalsIgnoreCase("bccmeventactivity")) {
            Log.e("Refresh", "started_from bccmeventactivity");
            startRefresh();
        } else if (startedFrom.equalsIgnoreCase("selectalleventfragment")) {
            // This path runs no sync; the percentage is produced purely by a timer on the main
            // thread, and onDestroyView clears the handler's pending callbacks.
            handler = new Handler();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The first run is posted without delay. Each run increments count, scales it
                    // by 100/50 and stores the result back into count, so the value roughly
                    // doubles.
                    count++;
                    Log.e("Refresh", "Value of count before handler-----> " + count);
                    // Traced from count 0: 1 gives 2, then 3 gives 6, 7 gives 14, 15 gives 30, 31
                    // gives 62, and 63 gives 126. The screen therefore shows 2%, 6%, 14%, 30%, 62%
                    // at two-second steps before switching to 99%.
                    final int progressCount = (count * 100 / 50);
                    Log.e("Refresh", "Value of progress before handler-----> " + count);
                    if (progressCount < 100) {
                        // Writing the percentage back into count is what produces the doubling
                        // sequence above. Without it, the text would climb by 2% per tick.
                        count = progressCount;
                        percent.setText(String.valueOf(progressCount) + "%");
                        Log.e("@@Count", String.valueOf(progressCount));
                        handler.postDelayed(this, 2000);
                    } else {
                        // Values of 100 or more are always shown as 99%, and no further tick is
                        // scheduled, ending the loop.
                        percent.setText("99%");
                        Log.e("@@Count", "99");
                        // The half-second delay leaves 99% on screen briefly before the fragment
                        // is popped off the back stack.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().getFragmentManager().popBackStack();
                            }
                        }, 500);

                    }
                    Log.e("Refresh", "Value of count in run -----> " + count);
                    Log.e("Refresh", "Value of count after handler-----> " + count);
                    Log.e("Refresh", "---------------------------------------------- ");
                }
            });
        }

        // The root view must be focusable and focused for its key listener to receive the hardware
        // back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("Refresh", "onkey");
                // Only the down event of a back press opens the dialog, so one press opens one
                // dialog rather than one per down and up event.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // The dialog is stored in exitAlert so onDestroyView can dismiss it if the
                    // view goes away while the dialog is still showing.
                    exitAlert = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Do you want to cancel refresh ?")
                            .setCancelText("No")
                            .setConfirmText("Yes")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                    // Confirming pops only this fragment. A sync already running
                                    // in the service is not stopped here.
                                    getActivity().getFragmentManager().popBackStack();
                                }
                            });
                    exitAlert.show();
                    Log.e("Refresh", "back");
                    return false;

                }

                // Any key event that is not a back key down returns true, which marks it as
                // handled.
                return true;
            }
        });
        return view;
    }

    /**
     * Registers the sync complete receiver, clears the stored previous sync time
     * and restarts the registration service in refresh mode
     */
    private void startRefresh() {

        // The completion receiver is registered before the service starts, so a completion
        // broadcast sent by the service cannot arrive before the receiver exists.
        syncCompleteReceiver = new SyncCompleteReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH);
        getActivity().registerReceiver(syncCompleteReceiver, intentFilter);

        Log.e("BCCMEventActivity", "Refreshed...");

        // This local id comes from the session, not from the intent extra stored in the eventId
        // field.
        String eventId = sessionManager.getEVENTID();
        Log.e("Refresh event id", "" + eventId);
        // Only the first stored time row for the event is deleted. An empty result skips the
        // deletion and still clears the session value below.
        List<PreviousTimeDB> previousTimeDBs = PreviousTimeDB.find(PreviousTimeDB.class, "event_id=?", eventId);
        if (previousTimeDBs.size() > 0) {
            previousTimeDBs.get(0).delete();
            Log.e("Refresh", "Time deleted");
        }
        // Clearing both the database row and the session value leaves no stored previous time for
        // the next sync to start from.
        sessionManager.setPrevTime("");

        // Any running instance is stopped first, then the service is started again with
        // is_refresh_started set to true.
        getActivity().stopService(new Intent(getActivity(), RegistrationIntentService.class));
        Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
        intent.putExtra("is_refresh_started", true);
        getActivity().startService(intent);

        // count is reset so that setTotalProgress measures this refresh from zero on its scale of
        // 41.
        count = 0;
        percent.setText("0%");
        percent.setTextColor(Color.WHITE);
        percent.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("Refresh", "onDestroyView");
        // The handler exists only on the timer path. Removing all its callbacks stops both the
        // repeating tick and the delayed pop from running after the view is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The IllegalArgumentException that Android raises for a receiver that is not registered
        // is caught, which covers the timer path where startRefresh never ran.
        try {
            getActivity().unregisterReceiver(syncCompleteReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        ((BCCMEventActivity) getActivity()).view.setVisibility(View.VISIBLE);
        ((BCCMEventActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        // Dismissing the back-press dialog here keeps it from outliving the view that created it.
        if (exitAlert != null) {
            exitAlert.dismiss();
        }

    }

    /**
     * MyReceiver is registered only in onCreateView, so this unregistration pairs with that
     * registration. An IllegalArgumentException for a receiver already unregistered is ignored.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            getActivity().unregisterReceiver(myReceiver);
        } catch (IllegalArgumentException ex) {
        }
    }

    /**
     * Receiver for the refresh complete action: clears the back stack
     * and returns the activity to its options
     */
    public class SyncCompleteReceiver extends BroadcastReceiver {
        /**
         * Runs on the "refresh" action and ends the screen for the bccmeventactivity path.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Refresh", "SyncCompleteReceiver");
            percent.setVisibility(View.GONE);

            try {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack,
                // not just this fragment. Any exception is logged, and the activity navigation
                // below still runs.
                getActivity().getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                Log.e("Refresh", e.toString());
            }
            ((BCCMEventActivity) getActivity()).isLoaded = false;
            ((BCCMEventActivity) getActivity()).gotoOptions();

        }
    }

    int count = 0;

    /**
     * Broadcast listener for progress messages; advances the total
     * progress on each "STATUS" message
     */
    public class MyReceiver extends BroadcastReceiver {

        /**
         * Both extra keys are built by suffixing the app name string resource, so the sender must
         * use the same suffixed keys for the values to be found.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getStringExtra("DATAPASSED" + getResources().getString(R.string.app_name));
            status = intent.getStringExtra("Status" + getResources().getString(R.string.app_name));
            Log.e("DATAPASSED:: ", "In Fetch--" + value);
            // Only the exact value "STATUS" advances progress. A null value or any other value is
            // logged and otherwise ignored.
            if (value != null) {
                if (value.equals("STATUS")) {
                    Log.e("Refresh--", "Refreshed..");
                    setTotalProgress();
                }
            }
        }
    }

    /**
     * Updates the progress text five times on a background thread; not called anywhere
     */
    private void setTotalProgressEventListing() {
        // Runs five passes, 300 ms apart, posting each update to the UI thread. Each pass applies
        // count*100/41 and stores the result back into count, so starting at count 20 the text
        // goes 48%, then 117, which is shown as 99%. From count 0 it stays at 0%.
        new Thread() {
            public void run() {
                for (int i = 1; i <= 5; i++) {
                    final int j = i;
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Log.e("Refresh", "Loop count -----> " + j);
                                Log.e("Refresh", "Value of count before handler-----> " + count);
                                final int progressCount = (count * 100 / 41);
                                Log.e("Refresh", "Value of progress before handler-----> " + count);
                                if (progressCount < 100) {
                                    percent.setText(String.valueOf(progressCount) + "%");
                                    Log.e("@@Count", String.valueOf(progressCount));
                                } else {
                                    percent.setText("99%");
                                    Log.e("@@Count", "99");

                                }

                                count = progressCount;
                                Log.e("Refresh", "Value of count in run -----> " + count);
                                Log.e("Refresh", "Value of count after handler-----> " + count);
                                Log.e("Refresh", "---------------------------------------------- ");

                            }
                        });
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Total task to pull all the work for the current event
     */
    private final int TOTAL_TASKS_COUNT = 41;

    /**
     * Method to set total progress in the progress dialog on how much work has been
     * fetched from the server
     */
    private void setTotalProgress() {
        // Each STATUS message adds one, and the percentage is integer division by
        // TOTAL_TASKS_COUNT. One message shows 2%, 20 show 48%, and 40 show 97%.
        count++;
        int progressCount = count * 100 / TOTAL_TASKS_COUNT;
        Log.e("Totalprogress", " progressCount Hard refresh" + progressCount);

        Log.e("DATAPASSED:: ", " in function only count is ----> " + count);
        Log.e("DATAPASSED:: ", " in function pcount is -----> " + progressCount);
        // From the 41st message onward the computed value is 100 or more, which is shown as 99%.
        // The text only disappears when SyncCompleteReceiver hides it.
        if (progressCount < 100) {
            percent.setText(String.valueOf(progressCount) + "%");
            Log.e("@@Count", String.valueOf(progressCount));
        } else {
            percent.setText("99%");
            Log.e("@@Count", "99");
        }
    }

    /**
     * Clears the global tables and deletes the current event's records from the event tables.
     */
    private void deleteCurrentEventData() {
        // These tables are emptied completely, whatever event their rows belong to.
        AnalyticDB.deleteAll(AnalyticDB.class);
        CommentDB.deleteAll(CommentDB.class);
        FeedbackFormUpdateDB.deleteAll(FeedbackFormUpdateDB.class);
        LikeDB.deleteAll(LikeDB.class);
        QNAsDB.deleteAll(QNAsDB.class);
        RatesDB.deleteAll(RatesDB.class);
        RSVPDB.deleteAll(RSVPDB.class);
        UserPollDB.deleteAll(UserPollDB.class);
        UserQuizDB.deleteAll(UserQuizDB.class);
        UserTabDB.deleteAll(UserTabDB.class);
        WinnersDB.deleteAll(WinnersDB.class);
        FavoritesDB.deleteAll(FavoritesDB.class);

        // From here on, each table is queried for rows whose event_id equals the eventId field
        // read from the intent in onCreateView, and those rows are deleted one at a time. An empty
        // result deletes nothing.
        List<AgendasDB> agendasDBs = AgendasDB.find(AgendasDB.class, "event_id=?", eventId);
        for (int i = 0; i < agendasDBs.size(); i++) {
            agendasDBs.get(i).delete();
        }

        List<AwardsDB> awardsDBs = AwardsDB.find(AwardsDB.class, "event_id=?", eventId);
        for (int i = 0; i < awardsDBs.size(); i++) {
            awardsDBs.get(i).delete();
        }

        List<ContactsDB> contactsDBs = ContactsDB.find(ContactsDB.class, "event_id=?", eventId);
        for (int i = 0; i < contactsDBs.size(); i++) {
            contactsDBs.get(i).delete();
        }

        List<ConversationsDB> conversationsDBs = ConversationsDB.find(ConversationsDB.class, "event_id=?", eventId);
        for (int i = 0; i < conversationsDBs.size(); i++) {
            conversationsDBs.get(i).delete();
        }

        List<EmergencyExitsDB> emergencyExitsDBs = EmergencyExitsDB.find(EmergencyExitsDB.class, "event_id=?", eventId);
        for (int i = 0; i < emergencyExitsDBs.size(); i++) {
            emergencyExitsDBs.get(i).delete();
        }

        List<EventIconsDB> eventIconsDBs = EventIconsDB.find(EventIconsDB.class, "event_id=?", eventId);
        for (int i = 0; i < eventIconsDBs.size(); i++) {
            eventIconsDBs.get(i).delete();
        }

        List<FaqsDB> faqsDBs = FaqsDB.find(FaqsDB.class, "event_id=?", eventId);
        for (int i = 0; i < faqsDBs.size(); i++) {
            faqsDBs.get(i).delete();
        }

        List<FavoriteInviteeDB> favoriteInviteeDBs = FavoriteInviteeDB.find(FavoriteInviteeDB.class, "event_id=?", eventId);
        for (int i = 0; i < favoriteInviteeDBs.size(); i++) {
            favoriteInviteeDBs.get(i).delete();
        }

        List<FeedbacksDB> feedbacksDBs = FeedbacksDB.find(FeedbacksDB.class, "event_id=?", eventId);
        for (int i = 0; i < feedbacksDBs.size(); i++) {
            feedbacksDBs.get(i).delete();
        }

        List<FeedbackFormDB> feedbackFormDBs = FeedbackFormDB.find(FeedbackFormDB.class, "event_id=?", eventId);
        for (int i = 0; i < feedbackFormDBs.size(); i++) {
            feedbackFormDBs.get(i).delete();
        }

        List<HighlightsImageDB> highlightsImageDBs = HighlightsImageDB.find(HighlightsImageDB.class, "event_id=?", eventId);
        for (int i = 0; i < highlightsImageDBs.size(); i++) {
            highlightsImageDBs.get(i).delete();
        }

        List<NotificationsDB> notificationsDBs = NotificationsDB.find(NotificationsDB.class, "event_id=?", eventId);
        for (int i = 0; i < notificationsDBs.size(); i++) {
            notificationsDBs.get(i).delete();
        }

        List<PannelsDB> pannelsDBs = PannelsDB.find(PannelsDB.class, "event_id=?", eventId);
        for (int i = 0; i < pannelsDBs.size(); i++) {
            pannelsDBs.get(i).delete();
        }

        List<UserNotesDB> userNotesDBs = UserNotesDB.find(UserNotesDB.class, "event_id=?", eventId);
        for (int i = 0; i < userNotesDBs.size(); i++) {
            userNotesDBs.get(i).delete();
        }

        List<PollDB> pollDBs = PollDB.find(PollDB.class, "event_id=?", eventId);
        for (int i = 0; i < pollDBs.size(); i++) {
            pollDBs.get(i).delete();
        }

        List<QuizessDB> quizessDBs = QuizessDB.find(QuizessDB.class, "event_id=?", eventId);
        for (int i = 0; i < quizessDBs.size(); i++) {
            quizessDBs.get(i).delete();
        }

        List<SpeakerDB> speakerDBs = SpeakerDB.find(SpeakerDB.class, "event_id=?", eventId);
        for (int i = 0; i < speakerDBs.size(); i++) {
            speakerDBs.get(i).delete();
        }

        List<SponsorDB> sponsorDBs = SpeakerDB.find(SponsorDB.class, "event_id=?", eventId);
        for (int i = 0; i < sponsorDBs.size(); i++) {
            sponsorDBs.get(i).delete();
        }

        List<ThemesDB> themesDBs = ThemesDB.find(ThemesDB.class, "event_id=?", eventId);
        for (int i = 0; i < themesDBs.size(); i++) {
            themesDBs.get(i).delete();
        }

        List<UserFeedbacksDB> userFeedbacksDBs = UserFeedbacksDB.find(UserFeedbacksDB.class, "event_id=?", eventId);
        for (int i = 0; i < userFeedbacksDBs.size(); i++) {
            userFeedbacksDBs.get(i).delete();
        }

        List<UserFavoritesDB> userFavoritesDBs = UserFavoritesDB.find(UserFavoritesDB.class, "event_id=?", eventId);
        for (int i = 0; i < userFavoritesDBs.size(); i++) {
            userFavoritesDBs.get(i).delete();
        }

        List<LeaderDB> leaderDBs = LeaderDB.find(LeaderDB.class, "event_id=?", eventId);
        for (int i = 0; i < leaderDBs.size(); i++) {
            leaderDBs.get(i).delete();
        }

        // The five numbered custom page tables are each cleared for the current event in the same
        // way.
        List<CustomPageDB1> customPageDB1s = CustomPageDB1.find(CustomPageDB1.class, "event_id=?", eventId);
        for (int i = 0; i < customPageDB1s.size(); i++) {
            customPageDB1s.get(i).delete();
        }

        List<CustomPageDB2> customPageDB2s = CustomPageDB2.find(CustomPageDB2.class, "event_id=?", eventId);
        for (int i = 0; i < customPageDB2s.size(); i++) {
            customPageDB2s.get(i).delete();
        }

        List<CustomPageDB3> customPageDB3s = CustomPageDB3.find(CustomPageDB3.class, "event_id=?", eventId);
        for (int i = 0; i < customPageDB3s.size(); i++) {
            customPageDB3s.get(i).delete();
        }

        List<CustomPageDB4> customPageDB4s = CustomPageDB4.find(CustomPageDB4.class, "event_id=?", eventId);
        for (int i = 0; i < customPageDB4s.size(); i++) {
            customPageDB4s.get(i).delete();
        }

        List<CustomPageDB5> customPageDB5s = CustomPageDB5.find(CustomPageDB5.class, "event_id=?", eventId);
        for (int i = 0; i < customPageDB5s.size(); i++) {
            customPageDB5s.get(i).delete();
        }

        // The event-scoped deletions continue down to the exhibitors table, and rows belonging to
        // other events are left in place.
        List<RegistrationDB> registrationDBs = RegistrationDB.find(RegistrationDB.class, "event_id=?", eventId);
        for (int i = 0; i < registrationDBs.size(); i++) {
            registrationDBs.get(i).delete();
        }

        List<InviteeNotificationsDB> inviteeNotificationsDBs = InviteeNotificationsDB.find(InviteeNotificationsDB.class, "event_id=?", eventId);
        for (int i = 0; i < inviteeNotificationsDBs.size(); i++) {
            inviteeNotificationsDBs.get(i).delete();
        }

        List<MyTravelDB> myTravelDBs = MyTravelDB.find(MyTravelDB.class, "event_id=?", eventId);
        for (int i = 0; i < myTravelDBs.size(); i++) {
            myTravelDBs.get(i).delete();
        }

        List<EKitDB> eKitDBs = EKitDB.find(EKitDB.class, "event_id=?", eventId);
        for (int i = 0; i < eKitDBs.size(); i++) {
            eKitDBs.get(i).delete();
        }

        List<AnalyticsDB> analyticsDBs = AnalyticsDB.find(AnalyticsDB.class, "event_id=?", eventId);
        for (int i = 0; i < analyticsDBs.size(); i++) {
            analyticsDBs.get(i).delete();
        }

        List<ManageInviteeDB> manageInviteeDBs = ManageInviteeDB.find(ManageInviteeDB.class, "event_id=?", eventId);
        for (int i = 0; i < manageInviteeDBs.size(); i++) {
            manageInviteeDBs.get(i).delete();
        }

        // This is the last table cleared. The method returns nothing and reports no count of
        // deleted rows.
        List<ExhibitorsDB> exhibitorsDBs = ExhibitorsDB.find(ExhibitorsDB.class, "event_id=?", eventId);
        for (int i = 0; i < exhibitorsDBs.size(); i++) {
            exhibitorsDBs.get(i).delete();
        }

    }

    /**
     * Hides the progress text and pops the back stack on receive
     */
    private class EventListingReceiver extends BroadcastReceiver {
        /**
         * Hides the percentage like SyncCompleteReceiver does, but pops only the top back stack
         * entry and does not send the activity to its options.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Refresh", "SyncCompleteReceiver");
            percent.setVisibility(View.GONE);

            getActivity().getFragmentManager().popBackStack();

        }
    }

}
