/*
 * Shows one speaker's profile inside the event activity. The speaker id comes from the fragment
 * arguments, and the event and theme ids come from the host activity's intent. ConfigurationTask
 * reads the theme, the event feature flags, the event row, the speaker and its favourite state
 * from the local database, styles the header, and only then starts ShowDataTask, which builds the
 * tab titles and attaches the ViewPager adapter. The click handlers and onResume read fields these
 * tasks fill (speaker, eventsDB, tabTitles), so they depend on the tasks having finished.
 * Favourite toggling writes UserFavoritesDB rows, and sharing goes through the static shareData
 * and MyAsynchTask.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.widget.ShareDialog;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.SocialAdapter11;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ViewpagerSpeakerAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SessionItem;
import com.quarafen.C4IOconclave.BCCMEvent.loginpopup.FragmentLoginPopup;
import com.quarafen.C4IOconclave.CommonUse.FlexibleRatingBar;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.SlidingTabLayout;
import com.quarafen.C4IOconclave.CommonUse.SmallSlidingTabLayout;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.InviteeNotificationsDB;
import com.quarafen.C4IOconclave.DataBase.RatesDB;
import com.quarafen.C4IOconclave.DataBase.SpeakerDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uses sessionManager, event_id, t and dialog without declaring them, so these come from
 * FragmentLoginPopup along with showPopUp, hasAccess and the checkAndProceed hook overridden
 * below.
 */
public class SpeakersProfileFragment extends FragmentLoginPopup {

    TextView designation, name, logout, default_text;
    ImageView favorite, logo;
    String id;
    ShareDialog shareDialog1;
    ProgressBarCircle progress, progressFrag;
    FlexibleRatingBar customRatingBar;
    RatesDB rate;
    /**
     * isRated and rate are only ever set, never cleared, by checkForRating. isFavorite mirrors
     * whether favDB holds a live favourite row for this speaker.
     */
    boolean isRated = false, loggedIn = false, received = false, isFavorite = false;
    /**
     * Index of the last tab seen. It starts at -1, is set to 0 once ShowDataTask attaches the
     * pager, and is then kept current by the page listener so onResume can reopen the same tab.
     */
    int currentPosition = -1;
    SpeakerDB speaker;
    ViewPager pager;
    ViewpagerSpeakerAdapter pagerAdapter;
    String theme_id,
            ratingStatus;
    InternetConnectionDetector icd;
    SimpleDraweeView speakerI, bg;
    ImageView share;
    EventsDB eventsDB;
    RelativeLayout logoutLay, mainLay, logo_image;
    String speakerid;
    List<String> tabTitles;
    SmallSlidingTabLayout tabs;
    UserFavoritesDB favDB;
    Global global;
    /**
     * isLeaderBoard and isSharing are switched on by ConfigurationTask from event icon rows.
     * isShared marks that a share was started from this screen so onResume can award points once.
     */
    boolean isLeaderBoard = false, isSharing = false, isShared = false;
    /**
     * Stays null until ConfigurationTask runs. An empty list means either the event or the speaker
     * was not found, and both onPostExecute methods treat that as "Speaker not found".
     */
    List<SpeakerDB> speakerDBs = null;
    ProgressBarCircle progressDBLoad = null;
    /**
     * Kept as fields so onDestroyView can cancel them and a new run can replace an older one that
     * is still running.
     */
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_speakers_profile, container, false);
        Log.e("SpeakersProfileFragment", "onCreateView");
        // The superclass view is discarded. The call is made only for its side effects, and the
        // layout inflated above is what is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        // Requires arguments holding an "Id" string. getArguments() returning null would throw
        // here.
        id = getArguments().getString("Id");
        Log.e("ID--", "" + id);
        customRatingBar = (FlexibleRatingBar) v.findViewById(R.id.customRatingBar);
        default_text = (TextView) v.findViewById(R.id.default_text);
        progressFrag = (ProgressBarCircle) v.findViewById(R.id.progress);
        logoutLay = (RelativeLayout) getActivity().findViewById(R.id.logoutLay);
        logout = (TextView) getActivity().findViewById(R.id.logout);
        sessionManager = new SessionManager(getActivity());
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        speakerI = (SimpleDraweeView) v.findViewById(R.id.speaker);
        global = (Global) getActivity().getApplicationContext();
        designation = (TextView) v.findViewById(R.id.designation);
        name = (TextView) v.findViewById(R.id.name);
        pager = (ViewPager) v.findViewById(R.id.pager_Category);
        tabs = (SmallSlidingTabLayout) v.findViewById(R.id.tabs);
        favorite = (ImageView) v.findViewById(R.id.favorite);
        share = (ImageView) v.findViewById(R.id.share);
        logo_image = (RelativeLayout) v.findViewById(R.id.logo_image);
        mainLay = (RelativeLayout) v.findViewById(R.id.mainLay);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        icd = new InternetConnectionDetector(getActivity());
        // The Facebook SDK is initialised before the ShareDialog is constructed on the next line.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        shareDialog1 = new ShareDialog(getActivity());
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");
        // Resolves the theme synchronously so that t is set before any task runs. get(0) throws if
        // no theme row matches theme_id. ConfigurationTask repeats this lookup in the background.
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", "" + lis.size());
        t = lis.get(0);
        logo = (ImageView) v.findViewById(R.id.logo);

        // Cancels a still-running earlier configuration pass so that only one task posts results
        // into these views.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // Opens the speaker picture full screen. It reads speaker, which is only set after
        // ConfigurationTask has loaded it.
        speakerI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), ConversationImageActivity.class);
                in.putExtra("imageUrl", speaker.profile_pic_file_url);
                in.putExtra("type", "uri");
                getActivity().startActivity(in);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    String shareText = "Excited to hear " + speaker.speaker_name + ", " + speaker.designation + ", " + speaker.company;
                    // Passes the speaker's url as the preferred share image and the event's
                    // insideUrl as the fallback. shareData then picks one as described there.
                    shareData(getActivity(), t, shareText, progressFrag, speaker.url, eventsDB.insideUrl, "Speaker", speaker.speakerId, event_id);
                    // Set before the share actually completes. onResume awards points only if
                    // MyAsynchTask has also set the session's shared flag.
                    isShared = true;
                } else {
                    isShared = false;
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();

                }
            }
        });
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user counts as logged out only when both the key and the authentication
                // token are empty. A logged-out user sees the login popup if this event has a row
                // with login_at "Before Interaction"; otherwise the favourite toggles directly.
                if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
                    List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", event_id);
                    Log.e("In Speaker::", "Not Logged In");
                    Log.e("In Speaker::", "Size of Before Interaction" + list.size());
                    if (list.size() > 0) {
                        showPopUp(getActivity());
                    } else
                        performAction();
                } else
                    performAction();
            }
        });
        // Tracks the visible tab on both scroll and selection, so currentPosition is current even
        // mid-swipe.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling with interrupt stops AsyncTask from calling onPostExecute, which would
        // otherwise touch views and getActivity() after the view is gone.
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
     * Looks up this user's rating of this speaker by rate_id, rate_type "Speaker" and user_id. It
     * needs speaker to be loaded and uses the first match. With no match, the earlier isRated and
     * rate values are left as they were.
     */
    private void checkForRating() {
        Select query = Select.from(RatesDB.class).where(
                Condition.prop("rate_id").eq(speaker.speakerId), Condition.prop("rate_type").eq("Speaker"),
                Condition.prop("user_id").eq(sessionManager.getUserId()));
        List<RatesDB> list = query.list();
        if (list.size() > 0) {
            isRated = true;
            rate = list.get(0);
        }
    }

    /**
     * Static and parameterised, so other screens can open the same share sheet. It builds a bottom
     * sheet of apps that accept an image/jpeg ACTION_SEND, filtered through
     * LeadersFragment.getResolveInfos. Picking an app starts MyAsynchTask with the chosen image
     * URL.
     */
    public static void shareData(Activity activity, ThemesDB t, String shareText, ProgressBarCircle progressFrag, String profile_pic_file_url, String insideUrl, String type, String idObj, String event_id) {
        final Dialog shareDialog = new Dialog(activity, R.style.MaterialDialogSheet);
        final View view = activity.getLayoutInflater().inflate(R.layout.share_popup, null);
        final GridView gridShare = (GridView) view.findViewById(R.id.show_all_grid);
        TextView title = (TextView) view.findViewById(R.id.title);
        // Color.parseColor throws IllegalArgumentException if the theme colours are not valid
        // colour strings.
        title.setTextColor(Color.parseColor(t.content_font_color));
        title.setBackgroundColor(Color.parseColor(t.bar_color));
        gridShare.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false still lets the grid handle the touch itself, while the parent is
                // stopped from stealing the scroll.
                return false;
            }
        });
        shareDialog.setContentView(view);
        shareDialog.setCancelable(true);
        // Full width and content height, pinned to the bottom, so the dialog shows as a sheet.
        shareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(sendIntent, 0);

        List<ResolveInfo> resolveInfos = LeadersFragment.getResolveInfos(activities, activity);
        Log.e("shareData", "Size of final quizessDBList:" + resolveInfos);
        Log.e("shareData", "profile_pic_file_url:" + profile_pic_file_url);
        Log.e("shareData", "insideUrl:" + insideUrl);
        final SocialAdapter11 adapter = new SocialAdapter11(activity, resolveInfos);
        gridShare.setAdapter(adapter);
        final SessionManager sessionManager = new SessionManager(activity);
        Log.e("shareData", "logo url:" + sessionManager.getLOGOURL());
        gridShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResolveInfo info = (ResolveInfo) adapter.getItem(position);
                info.activityInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                shareDialog.dismiss();
                String url;
                // Chooses the image: the profile URL unless it is empty or contains "missing.png",
                // then insideUrl unless it contains "missing.png", then the session logo URL. For
                // example, if profile is "" and insideUrl ends in "missing.png", the logo URL is
                // used.
                if (profile_pic_file_url.isEmpty() || profile_pic_file_url.contains("missing.png")) {
                    if (insideUrl.contains("missing.png"))
                        url = sessionManager.getLOGOURL();
                    else
                        url = insideUrl;
                } else
                    url = profile_pic_file_url;
                MyAsynchTask task = new MyAsynchTask(url, info, activity, shareText, progressFrag, type, idObj, event_id);
                task.execute();

                shareDialog.dismiss();
            }
        });
    }

    /**
     * Toggles the favourite. Removing one is a soft delete: the same row is saved with deleted
     * "true", which the favourite queries here exclude. Both paths reset alarms, and any exception
     * from that is only printed.
     */
    private void performAction() {
        if (!isFavorite) {
            saveFavorite();
        } else {
            favDB.deleted = "true";
            favDB.save();
            isFavorite = false;
            // Shows the not-favourite icon through the image loader.
            CommonData.initUiv(getActivity()).displayImage("drawable://2131230907", favorite, CommonData.noPlaceholder());
            try {
                AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("removed favorite", "speaker");
        }
    }

    /**
     * Inserts a new row with status "Pending" and deleted "false". It then re-queries with the
     * same values to hold a saved instance in favDB; with duplicate rows, the first returned is
     * used.
     */
    private void saveFavorite() {
        UserFavoritesDB db = new UserFavoritesDB(sessionManager.getUserId(), "Speakers", speaker.speakerId, event_id, "Pending", "false");
        db.save();
        List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND invitee_id=? AND status=? AND deleted=?", "Speakers", speaker.speakerId, sessionManager.getUserId(), "Pending", "false");
        favDB = dbs.get(0);
        isFavorite = true;
        // Shows the favourite icon. The points toast that follows appears only when the event has
        // an active leaderboard.
        CommonData.initUiv(getActivity()).displayImage("drawable://2131230908", favorite, CommonData.noPlaceholder());
        Log.e("added to favorite", "speaker");
        if (isLeaderBoard)
            Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
        try {
            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a login. It shows the logout controls, switches the session user to the first
     * UserInfoDB row for this event, and re-checks the rating for that user. It then refreshes the
     * unread badge, closes the login dialog, and finishes the activity if hasAccess() is false.
     */
    @Override
    public void checkAndProceed() {
        logoutLay.setVisibility(View.VISIBLE);
        logout.setVisibility(View.VISIBLE);
        List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", "" + event_id);
        if (dbs.size() > 0) {
            sessionManager.setUserId(dbs.get(0).userId);
        }
        checkForRating();

        // The sign-up bonus is shown only for a new user when the leaderboard is enabled.
        if (sessionManager.getNEWUSER().equalsIgnoreCase("true") && isLeaderBoard) {
            Toast.makeText(getActivity(), "You earned 10 points", Toast.LENGTH_SHORT).show();
        }
        TextView unreadCount = (TextView) getActivity().findViewById(R.id.unreadCount);
        List<InviteeNotificationsDB> lists = InviteeNotificationsDB.find(InviteeNotificationsDB.class, "event_id=? AND open=?", event_id, "false");
        unreadCount.setText("");
        // Badge rule: 0 unread hides it, 42 shows "42", and 150 shows "99+".
        int size = lists.size();
        if (size > 0) {
            if (size > 99) {
                unreadCount.setText(99 + "+");
                unreadCount.setVisibility(View.VISIBLE);
            } else {
                unreadCount.setText("" + size);
                unreadCount.setVisibility(View.VISIBLE);
            }
        } else {
            unreadCount.setText("");
            unreadCount.setVisibility(View.GONE);
        }
        if (dialog != null)
            dialog.cancel();
        if (!hasAccess()) {
            getActivity().finish();
        }
    }//checkAndProceed()

    @Override
    public void onResume() {
        super.onResume();
        // Both flags are cleared before the toast, so returning from the target app awards the
        // share points at most once per successful share.
        if (isShared && isLeaderBoard) {
            isShared = false;
            if (sessionManager != null && sessionManager.isShared()) {
                sessionManager.setShared(false);
                Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
            }
        }
        // Only rebuilds once ShowDataTask has created an adapter; on the first resume pagerAdapter
        // is still null. It reattaches a fresh adapter with the same titles and restores
        // currentPosition.
        if (pagerAdapter != null) {
            pagerAdapter = new ViewpagerSpeakerAdapter(((BCCMEventActivity) getActivity()).getSupportFragmentManager(), tabTitles, tabTitles.size(), t.content_font_color, event_id, speaker.speaker_info, speaker.speakerId, t.themeId);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentPosition);
        }
    }

    /**
     * Downloads and decodes an image over a blocking HttpURLConnection, so it must run off the
     * main thread, as MyAsynchTask does. It returns null for a null or empty URL, a URL containing
     * "missing.png", any malformed URL or IO failure, or a stream BitmapFactory cannot decode. The
     * name is used only in log lines.
     */
    public static Bitmap saveImage(final String url, final String name) {
        Bitmap bmp = null;
        Log.e("Save Image:: Url:- ", url + " -- " + name);
        Log.e("Save Image:: Flag ", "" + (!url.equals("") || url.contains("missing.png")));

        if (url != null)
            if (!url.equals("") && !url.contains("missing.png")) {
                try {
                    URL imageUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    bmp = BitmapFactory.decodeStream(input);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    System.out.println("In ShoBiz::  Malformed Exception");
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("In ShoBiz::  2nd IO Exception " + url);
                }
                if (bmp != null)
                    Log.e("Saved Image:: Url:- ", " -- " + bmp);
                else {
                    Log.e("Saved Image:: Url:- ", " --  Empty" + name);
                    bmp = null;
                }
            } else {
                Log.e("Saved Image:: Url:- ", " --  Empty" + name);
                bmp = null;
            }
        else {
            Log.e("Saved Image:: Url:- ", " --  Empty" + name);
        }
        return bmp;
    }

    /**
     * Static, so it holds the Activity and the progress view passed in rather than a fragment
     * reference. flag carries the background result to onPostExecute.
     */
    public static class MyAsynchTask extends AsyncTask<Void, Void, Void> {
        String image_url;
        ResolveInfo info;
        SessionManager sm;
        Activity activity;
        String shareText;
        ProgressBarCircle progressFrag;
        String type, id, event_id;
        boolean flag = false;

        public MyAsynchTask(String image_url, ResolveInfo info, Activity activity, String shareText, ProgressBarCircle progressFrag, String type, String id, String event_id) {
            this.image_url = image_url;
            this.info = info;
            this.activity = activity;
            this.shareText = shareText;
            this.progressFrag = progressFrag;
            this.type = type;
            this.id = id;
            this.event_id = event_id;
            sm = new SessionManager(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressFrag != null)
                progressFrag.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Bitmap bmp;
            // An empty URL falls back to the bundled default icon instead of a download.
            if (image_url.isEmpty()) {
                bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_icon);
            } else {
                bmp = saveImage(image_url, "Speaker");
            }
            if (bmp != null) {
                Log.e("Calling Intent", "Url::- " + bmp + "--");
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                /***Here we are using package name and component name to identify app uniquely***/
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                // insertImage stores the bitmap in the shared image store and returns its content
                // URI as a string, or null on failure, in which case the share is treated as
                // failed.
                String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bmp, "", "");
                if (path != null) {
                    flag = true;
                    Uri screenshotUri = Uri.parse(path);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.setType("image/jpeg");
                    activity.startActivity(shareIntent);
                    Log.e("In Share", "--" + type + id + "share" + sm.getUserId() + event_id + "Android");
                    // The share analytic row and the session's shared flag are recorded only for a
                    // logged-in user, meaning both key and token are non-empty.
                    if (!sm.getKEY().isEmpty() && !sm.getAuthenticationToken().isEmpty()) {
                        Log.e("In Share", "Size Before--" + AnalyticDB.count(AnalyticDB.class, null, null));
                        AnalyticDB analyticDB = new AnalyticDB(type, id, "share", sm.getUserId(), event_id, "Android");
                        analyticDB.save();
                        Log.e("In Share", "Size After--" + AnalyticDB.count(AnalyticDB.class, null, null));
                        sm.setShared(true);
                    }
                } else {
                    flag = false;
                }

            } else {
                flag = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressFrag != null)
                progressFrag.setVisibility(View.GONE);
            // On any failure path (no bitmap or no media store path), the shared flag is cleared
            // so onResume cannot award points, and the user is told.
            if (!flag) {
                sm.setShared(false);
                Toast.makeText(activity, "This image can not be shared.", Toast.LENGTH_SHORT).show();
            }
        }
    }//MyAsynchTask

    /**
     * Started only from ConfigurationTask.onPostExecute after a speaker was found, so speaker, t
     * and event_id are set when it runs. It decides which tabs exist and whether the favourite
     * button is shown.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {

        List<EventIconsDB> iconsDBList = null;
        List<SessionItem> agendaList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The favourite button is shown only when the event's "favourites" icon is active.
            iconsDBList = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "favourites", "active");
            ratingStatus = speaker.rating_status;
            speakerid = "" + speaker.speakerId;
            tabTitles = new ArrayList<>();
            // "Information" is always the first tab. For example, with an active agendas icon,
            // non-empty allagendaids and rating_status "Active", there are three tabs:
            // Information, Sessions and Rating.
            tabTitles.add("Information");
            List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=? AND status=?", "" + event_id, "agendas", "active", "active");
            SpeakerDB.find(SpeakerDB.class, "speaker_id=?", id);
            List<AgendasDB> agendasDBs = new ArrayList<>();

            // Group the agendas into sessions by start date
            if (!agendasDBs.isEmpty()) {
                Collections.sort(agendasDBs, new AgendaBCCMFragment.SortListComparator());
                List<String> dates = new ArrayList<>();
                agendaList = new ArrayList<>();
                for (AgendasDB db : agendasDBs) {
                    if (dates.size() > 0) {
                        boolean found = false;
                        for (String date : dates) {
                            if (date.equals(db.startdatelisting)) {
                                for (SessionItem i : agendaList) {
                                    if (i.trackName.equals(db.startdatelisting)) {
                                        i.agendas.add(db);
                                        found = true;
                                    }
                                }
                            }
                        }
                        if (!found) {
                            dates.add(db.startdatelisting);
                            List<AgendasDB> agenda = new ArrayList<>();
                            agenda.add(db);
                            agendaList.add(new SessionItem(db.startdatelisting, agenda));
                        }
                    } else {
                        List<AgendasDB> agenda = new ArrayList<>();
                        agenda.add(db);
                        dates.add(db.startdatelisting);
                        agendaList.add(new SessionItem(db.startdatelisting, agenda));
                    }
                }
                Log.e("Size Session::", "---------" + agendaList.size());
                for (SessionItem i : agendaList) {
                    Log.e("----------::", "---------" + i.trackName);
                    Log.e("Session Date::", "" + i.trackName);
                    Log.e("Session List Size::", "" + i.agendas.size());
                    if (i.agendas.size() > 0) {
                        for (AgendasDB db : i.agendas) {
                            Log.e("Agenda:: ", "-- " + db.discription + " -- " + db.id + " -- " + db.agendaDate);
                            Log.e("Agenda:: ", "-- " + db.discription + " -- " + db.id + " -- " + db.startdatelisting);
                        }
                    }

                }
            }
            if (icons.size() > 0) {
                // The Sessions tab needs both an active agendas icon and a speaker linked to at
                // least one agenda id.
                if (speaker.allagendaids != null && !speaker.allagendaids.isEmpty()) {

                    Log.e("session list", "logo url:" + speaker.allagendaids);

                    tabTitles.add("  Sessions ");
                }
            }
            // The comparison is trimmed and case-insensitive, so " Active " also enables the
            // Rating tab.
            if(ratingStatus.toString().trim().equalsIgnoreCase("active")) {
                tabTitles.add("  Rating   ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (speakerDBs.isEmpty()) {
                Toast.makeText(getActivity(), "Speaker not found.", Toast.LENGTH_SHORT).show();
                getActivity().getFragmentManager().popBackStack();
            } else {
                name.setText(speaker.speaker_name);
                // Local files are addressed as the session storage path plus the stored relative
                // file name. With no file, a bundled resource is shown instead.
                if (!speaker.profile_pic_file_url.equals(""))
                    speakerI.setImageURI(Uri.parse("file://" + Uri.parse(sessionManager.getPATH() + speaker.profile_pic_file_url)));
                else
                    speakerI.setImageURI(Uri.parse("res:/2131231058"));
                if (isSharing)
                    share.setVisibility(View.VISIBLE);
                else
                    share.setVisibility(View.GONE);

                designation.setText(speaker.designation);

                // The adapter receives the tab count together with the titles, so the pager shows
                // exactly the tabs chosen in doInBackground.
                pagerAdapter = new ViewpagerSpeakerAdapter(((BCCMEventActivity) getActivity()).getSupportFragmentManager(), tabTitles, tabTitles.size(), t.content_font_color, event_id, speaker.speaker_info, speaker.speakerId, t.themeId);
                pager.setAdapter(pagerAdapter);
                tabs.setDistributeEvenly(true);
                tabs.setTabTextColor(Color.parseColor("#000000"));
                tabs.setBackgroundColor(Color.parseColor("#EBEBEB"));
                tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                    @Override
                    public int getIndicatorColor(int position) {
                        // The tab indicator uses the theme's bar colour for every position.
                        return Color.parseColor(t.bar_color);
                    }
                });
                // A fresh pager starts on the first tab, which onResume will restore until the
                // user moves.
                currentPosition = 0;
                tabs.setViewPager(pager);
                checkForRating();
            }
            if (iconsDBList.size() > 0)
                favorite.setVisibility(View.VISIBLE);
            else
                favorite.setVisibility(View.GONE);
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * First stage of loading. doInBackground reads everything from the database without touching
     * views, and onPostExecute applies theme colours, the logo and the favourite state, then
     * starts ShowDataTask.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        List<UserFavoritesDB> userFavoritesDBs = null;
        Typeface regularFace;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            // get(0) assumes the theme row exists and throws on an empty result. Only the first
            // match is used when there are duplicates.
            t = lis.get(0);

            // isLeaderBoard and isSharing are only ever set true here, never reset.
            List<EventIconsDB> eventIconsDBs = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "leaderboard", "active");
            if (eventIconsDBs.size() > 0)
                isLeaderBoard = true;
            // Sharing is enabled by the mere existence of a "social_sharings" icon for the event;
            // its visibility is not checked.
            List<EventIconsDB> iconsSharing = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + event_id, "social_sharings");
            if (iconsSharing.size() > 0)
                isSharing = true;

            List<EventsDB> eventsDBList = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            // A missing event is reported the same way as a missing speaker: an empty speakerDBs,
            // which makes onPostExecute show "Speaker not found".
            if (eventsDBList.isEmpty()) {
                speakerDBs = new ArrayList<>();
                return null;
            }
            eventsDB = eventsDBList.get(0);
            speakerDBs = SpeakerDB.find(SpeakerDB.class, "speaker_id=?", id);
            if (speakerDBs.isEmpty())
                return null;

            speaker = speakerDBs.get(0);

            // Matches favourites of any status that are not soft-deleted, so a "Pending" favourite
            // still counts as favourited.
            userFavoritesDBs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND invitee_id=?  AND deleted=?", "Speakers", speaker.speakerId, sessionManager.getUserId(), "false");
            Log.e("Size of Fav Query:: ", "-- " + userFavoritesDBs.size());
            // The font asset is loaded off the main thread and applied to the designation in
            // onPostExecute.
            regularFace = Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica.otf");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Returns before any use of eventsDB or speaker, which stay unset on this path.
            if (speakerDBs.isEmpty()) {
                progressDBLoad.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Speaker not found.", Toast.LENGTH_SHORT).show();
                getActivity().getFragmentManager().popBackStack();
                return;
            }
            name.setTextColor(Color.parseColor(t.content_font_color));
            designation.setTextColor(Color.parseColor(t.content_font_color));
            designation.setTypeface(regularFace);
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            // The theme skin image, when present, is loaded from local storage; otherwise the
            // theme background colour is used.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }

            if (!eventsDB.inside_logo_url.equals(""))
                CommonData.initUiv(getActivity())
                        .displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            else
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());

            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());
            // Restores the favourite state found in the background, so the first tap on the button
            // removes it rather than adding a duplicate.
            if (userFavoritesDBs.size() > 0) {
                isFavorite = true;
                favDB = userFavoritesDBs.get(0);
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230908", favorite, CommonData.noPlaceholder());
            }
            // A page-view analytic is saved on every completed configuration pass, whether or not
            // the user is logged in.
            AnalyticDB analyticDB = new AnalyticDB("Speaker", speaker.speakerId, "page view", sessionManager.getUserId(), event_id, "Android");
            analyticDB.save();
            // ShowDataTask starts only here, because it reads speaker, which is set only when this
            // task found one.
            if (showDataTask != null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
                showDataTask = null;
            }
            showDataTask = new ShowDataTask();
            showDataTask.execute();
            progressDBLoad.setVisibility(View.GONE);
        }
    }
}
