/*
 * Shows the event's notifications as a list built by two chained background tasks.
 * ConfigurationTask loads the theme and event rows and applies them to the background, the title
 * colour and the logo, then starts ShowDataTask. ShowDataTask pairs each NotificationsDB row with
 * its InviteeNotificationsDB read state and sorts them. The theme field t, set by the first task,
 * is read later by the adapter and by the popup in openNotification. A tap first clears the read
 * flag in memory and in storage, refreshes the list, and only then navigates, so the read mark is
 * saved before this fragment is replaced. onDestroyView cancels whichever task is still running.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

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
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.NotificationAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.NotificationData;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.InviteeNotificationsDB;
import com.quarafen.C4IOconclave.DataBase.NotificationsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's notifications for the event, newest first, opened from the bell of
 * BCCMEventActivity. A notification is unread while its InviteeNotificationsDB row has open
 * "false". Opening one marks that row read as "Pending" for the sync, then goes to its page the
 * way a push notification does: the page and page_id are put on the activity intent as "page" and
 * "actionable_id" and a fresh BCCMOptionsFragment runs its ProceedFromNotificationTask. A
 * notification without a page shows its text in a popup.
 */
public class BCCMNotificationFragment extends BaseFragment {
    private static final String TAG = "BCCMNotificationFrag";

    TextView notes_text, default_text;
    ListView listView;
    ProgressBarCircle progress, progressDBLoad;
    SimpleDraweeView bg;
    ImageView logo;
    Button homeButton;

    /**
     * Set only by ShowDataTask when at least one notification exists; the item click listener
     * reads the tapped entry from it.
     */
    NotificationAdapter adapter;
    /**
     * Theme row written by ConfigurationTask on a background thread and read afterwards on the UI
     * thread for colours, the adapter and the popup.
     */
    ThemesDB t;
    SessionManager sessionManager;
    /**
     * Both come from the activity intent extras "EventsDB Id" and "Theme Id", and every database
     * query in this screen filters on them.
     */
    String event_id, theme_id;

    /**
     * Task handles are kept so that a new load can replace a running one and onDestroyView can
     * cancel them; they are null once the view is gone.
     */
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bccm_notification, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        notes_text = (TextView) v.findViewById(R.id.notes_text);
        default_text = (TextView) v.findViewById(R.id.default_text);
        listView = (ListView) v.findViewById(R.id.listView);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        logo = (ImageView) v.findViewById(R.id.logo);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        // This screen never shows a home button, and the empty-state text stays hidden until
        // ShowDataTask finds no rows.
        homeButton.setVisibility(View.GONE);
        default_text.setVisibility(View.GONE);
        notes_text.setText("Notifications");

        sessionManager = new SessionManager(getActivity());
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");

        // Cancels any load still running before a fresh one starts, so only one task writes to
        // these views.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // Saves one page-view analytic row each time the view is created.
        AnalyticDB analyticDB = new AnalyticDB("Notification", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's sorted list, newest first.
                NotificationData item = (NotificationData) adapter.getItem(position);
                // The item is marked before notifyDataSetChanged so that the row redraws with its
                // unread flag already cleared.
                markRead(item);
                adapter.notifyDataSetChanged();
                openNotification(item.db);
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
        if (showDataTask != null) {
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
    }

    /**
     * Marks the notification's InviteeNotificationsDB row opened and read, as "Pending" for the
     * sync, the way SelectEventActivity does for a tapped push.
     */
    private void markRead(NotificationData item) {
        // The in-memory flag is cleared even when no stored state row exists, so the list still
        // reflects the tap.
        item.unread = false;
        List<InviteeNotificationsDB> list = InviteeNotificationsDB.find(InviteeNotificationsDB.class,
                "notification_id=? AND event_id=?", "" + item.db.noteId, "" + event_id);
        // With no state row, or one already open, storage is left untouched, so a repeated tap
        // does not queue the row for sync again; only the first match is considered.
        if (list.isEmpty() || "true".equals(list.get(0).open)) {
            return;
        }
        // Reloads the row by its id so that the save updates that stored row.
        InviteeNotificationsDB indb = InviteeNotificationsDB.findById(InviteeNotificationsDB.class, list.get(0).getId());
        indb.open = "true";
        indb.unread = "false";
        indb.status = "Pending";
        // A row without an invitee takes the first UserInfoDB user of the event, or the session
        // user when the event has none.
        if (indb.inviteeId == null || indb.inviteeId.isEmpty()) {
            List<UserInfoDB> users = UserInfoDB.find(UserInfoDB.class, "event_id=?", "" + event_id);
            indb.inviteeId = users.isEmpty() ? sessionManager.getUserId() : users.get(0).userId;
        }
        indb.save();
        // If the alarm cannot be reset, the failure is logged and ignored, and the read mark that
        // was already saved stays in place.
        try {
            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
        } catch (Exception e) {
            Log.e(TAG, "Alarm reset failed: " + e.getMessage());
        }
    }

    /**
     * Routes to the notification's page through BCCMOptionsFragment's deep link handling, which
     * reads "page" and "actionable_id" from the activity intent and blanks "page" once used. The
     * home menu is rebuilt in place of the current one, so Back from the page returns to it.
     */
    private void openNotification(NotificationsDB note) {
        // A null, empty or whitespace-only page gives no target, so the description is shown in a
        // popup styled with theme t instead.
        if (note.page == null || note.page.trim().isEmpty()) {
            BCCMOptionsFragment.showPopUp("Notification", "" + note.description, getActivity(), t);
            return;
        }
        Log.e(TAG, "Open page " + note.page + " id " + note.page_id);
        Intent intent = getActivity().getIntent();
        intent.putExtra("page", note.page);
        // A null page_id is passed as "", so the extra is always a string.
        intent.putExtra("actionable_id", note.page_id == null ? "" : note.page_id);

        FragmentManager fragmentManager = getActivity().getFragmentManager();
        // Pops the "OptionsFrag" entry together with every entry added after it, so the back stack
        // ends up holding a single options entry.
        fragmentManager.popBackStackImmediate("OptionsFrag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentLayout, new BCCMOptionsFragment());
        transaction.addToBackStack("OptionsFrag").commit();
    }

    /**
     * Shows msg in place of the list and hides the spinner; it is used when no notifications are
     * stored.
     */
    private void hideList(String msg) {
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    /** Newest first by push time; notifications without one go last. */
    static class SortListComparator implements Comparator<NotificationData> {
        @Override
        public int compare(NotificationData n1, NotificationData n2) {
            // A missing time becomes Long.MIN_VALUE, which is below any real time, so in this
            // descending order it sorts last. For example, times 5, null and 9 give 9, 5, null.
            long t1 = n1.db.pushTime == null ? Long.MIN_VALUE : n1.db.pushTime;
            long t2 = n2.db.pushTime == null ? Long.MIN_VALUE : n2.db.pushTime;
            // Compares the values directly instead of subtracting them, because a difference
            // involving Long.MIN_VALUE could overflow.
            return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
        }
    }

    /**
     * Loads the theme and event rows in the background, applies them on the UI thread, and only
     * then starts ShowDataTask, whose adapter needs t.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        /**
         * Event row passed from doInBackground to onPostExecute.
         */
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Uses the first theme row and the first event row that match the intent's ids.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e(TAG, "Theme Size::" + lis.size());
            t = lis.get(0);
            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis1.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A skin image file under the session path takes priority over the plain background
            // colour.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }
            notes_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));

            // An empty inside_logo_url falls back to the bundled main logo.
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.mainlogo, logo, CommonData.noPlaceholder());
            }
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

            // The list load starts only here, because ShowDataTask builds its adapter with
            // t.content_font_color.
            if (showDataTask != null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
                showDataTask = null;
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the event's notifications and their read state off the UI thread.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and read only in onPostExecute.
         */
        List<NotificationData> list = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Loads all notifications stored for this event, then looks up the read state
            // separately for each one.
            List<NotificationsDB> notes = NotificationsDB.find(NotificationsDB.class, "event_id=?", "" + event_id);
            Log.e(TAG, "Size Of List::" + notes.size());
            for (NotificationsDB note : notes) {
                // The adapter calls trim on the push time and shows the description as is.
                if (note.push_datetime == null) {
                    note.push_datetime = "";
                }
                NotificationData data = new NotificationData();
                data.db = note;
                List<InviteeNotificationsDB> states = InviteeNotificationsDB.find(InviteeNotificationsDB.class,
                        "notification_id=? AND event_id=?", "" + note.noteId, "" + event_id);
                // An entry is unread only when a state row exists and its open value is exactly
                // "false"; a missing row or any other value counts as read.
                data.unread = !states.isEmpty() && "false".equals(states.get(0).open);
                list.add(data);
            }
            // The sort runs off the UI thread, newest first, as defined by SortListComparator.
            Collections.sort(list, new SortListComparator());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With at least one notification, an adapter using the theme font colour is built; an
            // empty result shows "No notifications available" instead.
            if (list.size() > 0) {
                adapter = new NotificationAdapter(getActivity(), list, t.content_font_color);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            } else {
                hideList("No notifications available");
            }
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
