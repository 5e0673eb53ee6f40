/*
 * Shows one gallery image at a time in a ViewPager, with a horizontal thumbnail strip kept in
 * step, and lets the user mark the shown image as a favourite or share it to another app.
 * onCreateView wires the views and listeners, logs a page view, and starts ConfigurationTask. That
 * task reads event, theme and icon settings from the local database and then installs the pager
 * adapter and jumps to the requested index. The page-change listener tracks currentImageId and
 * currentpos, which the favourite toggle and the share task both read. Login state, the theme t,
 * event_id and progress come from the inherited FragmentLoginPopup.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.Adapter.ViewPagerAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.GalleryDetailAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.SocialAdapter11;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Image;
import com.quarafen.C4IOconclave.BCCMEvent.loginpopup.FragmentLoginPopup;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.InviteeNotificationsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.lucasr.twowayview.TwoWayView;

/**
 * Gets its image list from the application-wide Global.images and its starting position and
 * heading from the fragment arguments "index" and "title".
 */
public class BCCMGalleryDetailFragment extends FragmentLoginPopup {
    TwoWayView lvItems;
    ViewPager pager;
    ImageView share, favorite;
    Global global;
    ImageView image;
    TextView gallery_text;
    RelativeLayout logoutLay;
    TextView logout;
    /**
     * Set in the background by ConfigurationTask when the event has a social_sharings icon;
     * onPostExecute then uses it to show or hide the share button.
     */
    boolean isSharing = false;
    /**
     * Set after a logged-in share is launched; onResume reads it and clears it to award the share
     * points once.
     */
    boolean isShared = false;
    /**
     * True when the event's leaderboard icon is active; it decides whether the points toasts
     * appear.
     */
    boolean isLeaderBoard = false;
    /**
     * Means the favourites menu is active for the event and controls whether the favourite button
     * is visible; isFavourite holds the per-image state instead.
     */
    boolean isFavorite = false;
    ImageView logo;
    ViewPagerAdapter pagerAdapter;
    /**
     * Lets onPageScrolled load the favourite state once, on its first call, before any
     * onPageSelected has fired for the initial page.
     */
    boolean firstRun = true;
    /**
     * Both stay at -1 until the pager listener reports a page, and saveFavorite indexes data with
     * currentpos.
     */
    private int currentImageId = -1;
    private int currentpos = -1;
    String theme_id;
    UserFavoritesDB favDB;
    /**
     * True when the image on screen has a stored favourite row that is not deleted; performAction
     * uses it to choose between adding and removing.
     */
    boolean isFavourite = false;
    List<Image> data;
    GalleryDetailAdapter adapter;
    Image image1;
    /**
     * Id of the image at picIndex, filled in by ConfigurationTask.
     */
    int id;
    int picIndex;
    String title;
    ProgressBarCircle progressDBLoad = null;
    SimpleDraweeView bg;
    InternetConnectionDetector icd;
    ConfigurationTask configurationTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_bccm_gallery_detail, container, false);
        lvItems = (TwoWayView) v.findViewById(R.id.lvItems);
        pager = (ViewPager) v.findViewById(R.id.pager);
        share = (ImageView) v.findViewById(R.id.share);
        favorite = (ImageView) v.findViewById(R.id.favorite);
        gallery_text = (TextView) v.findViewById(R.id.gallery_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        global = (Global) getActivity().getApplicationContext();
        logoutLay = (RelativeLayout) getActivity().findViewById(R.id.logoutLay);
        logout = (TextView) getActivity().findViewById(R.id.logout);
        logo = (ImageView) v.findViewById(R.id.logo);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        // permitAll lifts StrictMode's thread checks, so the database queries in the click and
        // page listeners do not trigger StrictMode on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                .build();
        StrictMode.setThreadPolicy(policy);
        sessionManager = new SessionManager(getActivity());
        icd = new InternetConnectionDetector(getActivity());

        // The adapters share this same list with Global, so positions in the strip, the pager and
        // data line up one to one.
        data = global.images;


        Log.e("Size", "" + global.images);


        adapter = new GalleryDetailAdapter(data, getActivity());
        lvItems.setAdapter(adapter);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        Intent intent = getActivity().getIntent();

        // Both extras come from the hosting activity's intent, not from the fragment arguments.
        // event_id scopes every database query below.
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");
        Log.e("Id Extra::", event_id);
        Bundle bundle = getArguments();
        picIndex = bundle.getInt("index");
        // The session keeps the current picture index as a string, and it is rewritten on every
        // strip tap and pager scroll.
        sessionManager.setID("" + picIndex);
        title = bundle.getString("title");
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sessionManager.setID("" + i);
                // A tap on a thumbnail moves the pager. The pager's listener then selects the same
                // position back in the strip and refreshes the favourite state.
                pager.setCurrentItem(i);

            }


        });
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Builds a bottom-sheet dialog that lists the apps able to receive an image/jpeg
                // ACTION_SEND. Its title colours come from the theme that ConfigurationTask loaded
                // into t.
                final Dialog dficon = new Dialog(getActivity(), R.style.MaterialDialogSheet);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.share_popup, null);
                final GridView gallery = (GridView) dialogLayout.findViewById(R.id.show_all_grid);
                TextView title = (TextView) dialogLayout.findViewById(R.id.title);
                title.setTextColor(Color.parseColor(t.content_font_color));
                title.setBackgroundColor(Color.parseColor(t.bar_color));

                gallery.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Stops the dialog's parent views from taking over touch gestures, so the
                        // grid of apps can scroll inside the sheet.
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        // Returning false lets the grid handle the touch as usual.
                        return false;
                    }
                });

                dficon.setContentView(dialogLayout);
                dficon.setCancelable(true);
                dficon.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dficon.getWindow().setGravity(Gravity.BOTTOM);
                dficon.setCanceledOnTouchOutside(true);
                dficon.show();


                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                List<ResolveInfo> activities =
                        getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);

                // The apps found for the send intent pass through LeadersFragment.getResolveInfos
                // before they fill the grid.
                final List<ResolveInfo> quizessDBList = LeadersFragment.getResolveInfos(activities, getActivity());
                Log.e("Gallery", "Size of final quizessDBList:" + quizessDBList);
                final SocialAdapter11 adapter = new SocialAdapter11(getActivity(), quizessDBList);
                gallery.setAdapter(adapter);
                gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        ResolveInfo info = (ResolveInfo) adapter
                                .getItem(position);

                        // Passes the pager's current position rather than currentpos, so the share
                        // uses whatever page is on screen at the moment of the tap.
                        MyAsynchTask asyncTask = new MyAsynchTask(pager.getCurrentItem(), info);
                        asyncTask.execute();


                        dficon.dismiss();

                    }
                });


            }
        });
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("On click : " + currentImageId);
                // Favourites are soft-deleted. A row counts only when deleted is the string
                // "false" and it matches this image id and the session's user id.
                List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? " +
                        "AND favoritable_id=? AND invitee_id=? " +
                        " AND deleted=?", "Image", "" + currentImageId, sessionManager.getUserId(), "false");
                Log.e("Size of Fav Query:: ", "-- " + dbs.size());

                // favDB is filled in here, before performAction runs, because the removal branch
                // changes this same row.
                if (dbs.size() > 0) {
                    isFavourite = true;
                    favDB = dbs.get(0);
                    CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.favourite_red, favorite, CommonData.noPlaceholder());

                }

                // Treats the user as logged out only when both the key and the auth token are
                // empty. In that case an event configured with login_at "Before Interaction" shows
                // the login popup instead of toggling the favourite.
                if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
                    List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", event_id);
                    Log.e("In Gallery::", "Not Logged In");
                    Log.e("In Gallery::", "Size of Before Interaction" + list.size());
                    if (list.size() > 0) {
                        showPopUp(getActivity());
                    } else {
                        performAction();
                    }
                } else {
                    performAction();
                }
            }
        });


        AnalyticDB analyticDB = new AnalyticDB("Gallery", "" + id, "page view",
                sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();
        // Cancels any earlier run that is still going before starting a new one, so only one task
        // writes into these views.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during a swipe. Each call keeps the session
                // index and the strip selection on the page the pager reports.
                sessionManager.setID("" + position);
                lvItems.setSelection(position);

                // Only the first scroll callback loads the favourite state. Later changes go
                // through onPageSelected.
                if (firstRun) {
                    currentImageId = data.get(position).id;
                    currentpos = position;
                    Log.e("Id scrolled : ", String.valueOf(currentImageId));

                    List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? " +
                            "AND favoritable_id=? AND invitee_id=? " +
                            "AND deleted=?", "Image", "" + currentImageId, sessionManager.getUserId(), "false");
                    // Requires exactly one matching row to show the red icon. Zero rows, or two or
                    // more, show the outline.
                    if (dbs.size() == 1) {
                        favorite.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.favourite_red));
                        isFavourite = true;
                    } else {
                        favorite.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.favourite_line));
                        isFavourite = false;
                    }
                    firstRun = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Runs on every page change. It updates the ids that saveFavorite and the
                // favourite click use, then re-reads that image's favourite row to set the icon.
                currentImageId = data.get(position).id;
                currentpos = position;
                Log.e("Id selected : ", String.valueOf(currentImageId));

                List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? " +
                        "AND favoritable_id=? AND invitee_id=? " +
                        "AND deleted=?", "Image", "" + currentImageId, sessionManager.getUserId(), "false");
                if (dbs.size() == 1) {
                    favorite.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.favourite_red));
                    isFavourite = true;
                } else {
                    favorite.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.favourite_line));
                    isFavourite = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return v;
    }

    /**
     * Cancels a running ConfigurationTask when the views go away. With cancel(true), AsyncTask
     * calls onCancelled rather than onPostExecute, so the task no longer touches the released
     * views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
    }


    // Downloads the image at the given url; returns null for empty or placeholder urls or on failure.
    public Bitmap saveImage(String url, String name) {
        Bitmap bmp = null;
        if (url != null) {

            Log.e("Save Image:: Url:- ", url + " -- " + name);
            boolean flag = (url.equals("") && !url.endsWith("missing.png")) ? false : true;
            Log.e("Save Image:: Flag ", flag + "");
            if (!url.equals("") && !url.contains("missing.png")) {

                try {
                    URL url2 = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream in = conn.getInputStream();
                    // decodeStream returns null if the bytes are not a decodable image, which
                    // reaches the caller the same way as a failed download.
                    bmp = BitmapFactory.decodeStream(in);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    System.out.println("In ShoBiz::  Malformed Exception");
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("In ShoBiz::  2nd IO Exception " + url);
                }

                if (bmp != null) {
                    Log.e("Saved Image:: Url:- ", " -- " + bmp);
                } else {
                    bmp = null;
                    Log.e("Saved Image:: Url:- ", " --  Empty" + name);
                }
            } else {
                bmp = null;
                Log.e("Saved Image:: Url:- ", " --  Empty" + name);
            }

        } else {
            bmp = null;
            Log.e("Saved Image:: Url:- ", " --  Empty" + name);
        }

        return bmp;

    }

    /**
     * Toggles the current image. If it is not a favourite, it adds a row. Otherwise it marks the
     * favDB row deleted as "true" and saves it, keeping the row but hiding it from the
     * "deleted=false" queries. Either way the alarms are reset afterwards.
     */
    private void performAction() {
        if (!isFavourite) {
            saveFavorite();

        } else {
            favDB.deleted = "true";
            favDB.save();
            isFavourite = false;
            CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.favourite_line, favorite, CommonData.noPlaceholder());
            try {
                // Resetting the alarms is wrapped so that a failure there only prints a trace and
                // does not undo the toggle already saved.
                AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e("removed favorite", "image");

        }

    }

    /**
     * Stores a new favourite with status "Pending", deleted "false", and the image_url taken from
     * data at currentpos, so currentpos must already point at a real page.
     */
    private void saveFavorite() {
        UserFavoritesDB db = new UserFavoritesDB(sessionManager.getUserId(), "Image",
                "" + currentImageId, event_id, "Pending", "false",
                data.get(currentpos).image_url);
        db.save();
        isFavourite = true;
        CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.favourite_red, favorite, CommonData.noPlaceholder());
        Log.e("added to favorite", "image");
        if (isLeaderBoard) {
            Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
        }
        try {
            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares one image to the single app chosen in the dialog. It downloads the image, inserts it
     * into MediaStore, and starts that app's activity with the resulting content URI. flag records
     * success so onPostExecute can show a failure toast.
     */
    public class MyAsynchTask extends AsyncTask<Void, Void, Void> {

        boolean flag = false;
        int position;
        ResolveInfo info;

        public MyAsynchTask(int pos, ResolveInfo info) {
            super();
            this.position = pos;
            this.info = info;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progress is the inherited spinner from FragmentLoginPopup, shown for as long as the
            // download and share take.
            progress.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            String url = data.get(position).image_url;
            Bitmap bmp = saveImage(url, "Gallery" + data.get(position).id);
            if (bmp != null) {
                Log.e("Calling Intent", "Url::- " + bmp + "--");
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // setClassName makes the intent explicit, so it opens the picked app's activity
                // directly instead of a chooser.
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                // insertImage writes the bitmap into the shared image store and returns its URI as
                // a string, or null if the insert fails. That null case is reported as "can not be
                // shared".
                String path = MediaStore.Images.Media.insertImage(
                        getActivity().getContentResolver(), bmp, "", "");
                if (path != null) {
                    flag = true;
                    Uri screenshotUri = Uri.parse(path);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    shareIntent.setType("image/jpeg");
                    getActivity().startActivity(shareIntent);
                    // The share is counted in analytics, and isShared is set for the onResume
                    // points toast, only when the user is logged in (both key and token present).
                    if (!sessionManager.getKEY().isEmpty() && !sessionManager.getAuthenticationToken().isEmpty()) {
                        AnalyticDB analyticDB = new AnalyticDB("Gallery", "" + data.get(position).id, "share",
                                sessionManager.getUserId(), event_id, "Android");
                        analyticDB.save();
                        isShared = true;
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
            progress.setVisibility(View.GONE);
            // A false flag covers every failed step: no bitmap, a failed MediaStore insert, or a
            // url that was skipped.
            if (!flag) {
                Toast.makeText(getActivity(), "This image can not be shared.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void checkAndProceed() {
        logoutLay.setVisibility(View.VISIBLE);
        logout.setVisibility(View.VISIBLE);
        List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", event_id + "");
        if (dbs.size() > 0) {
            sessionManager.setUserId(dbs.get(0).userId);
        }

        // The new-user points toast appears only when the session flag is "true" (in any letter
        // case) and the leaderboard is active.
        if (sessionManager.getNEWUSER().equalsIgnoreCase("true")) {
            if (isLeaderBoard) {
                Toast.makeText(getActivity(), "You earned 10 points", Toast.LENGTH_SHORT).show();
            }
        }
        TextView unreadCount = (TextView) getActivity().findViewById(R.id.unreadCount);
        List<InviteeNotificationsDB> lists = InviteeNotificationsDB.find(InviteeNotificationsDB.class, "event_id=? AND open=?", event_id, "false");
        unreadCount.setText("");
        int size = lists.size();
        if (size > 0) {
            // Caps the badge text. For example, 150 unread rows show "99+", 7 show "7", and 0
            // hides the badge.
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
        if (!hasAccess()) {
            getActivity().finish();
        }
    }


    @Override
    public void onResume() {
        // When a logged-in share has happened and the leaderboard is active, it clears isShared.
        // It shows the points toast only if the session also has its shared flag set, and clears
        // that flag too, so the toast appears at most once for each share.
        if (isShared) {
            if (isLeaderBoard) {
                isShared = false;
                if (sessionManager != null && sessionManager.isShared()) {
                    sessionManager.setShared(false);
                    Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
                }

            }
        }
        super.onResume();
    }

    /**
     * Loads the event's settings off the UI thread, then applies them to the views. The pager gets
     * its adapter only in onPostExecute, so page callbacks and the initial jump to picIndex happen
     * after this task ends.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        List<UserFavoritesDB> dbs;
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each feature flag is set only when a matching icon row exists; menu_visibilty must
            // be "active" for leaderboard and favourites. The flags are never set back to false
            // here.
            List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "leaderboard", "active");
            if (icones.size() > 0) {
                isLeaderBoard = true;
            }


            List<EventIconsDB> iconsFav = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "favourites", "active");
            if (iconsFav.size() > 0) {
                isFavorite = true;
            }

            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            // Expects at least one theme for theme_id and one event for event_id. Calling get(0)
            // on an empty result throws.
            t = lis.get(0);
            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis1.get(0);
            // Sharing is enabled by any social_sharings icon row for the event, whatever its
            // visibility value.
            List<EventIconsDB> iconsSharing = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + event_id, "social_sharings");

            if (iconsSharing.size() > 0) {
                isSharing = true;
            }
            // picIndex must be a valid index into data, or get throws here on the background
            // thread.
            image1 = data.get(picIndex);
            id = image1.id;
            // Checks whether the starting image is already a favourite, so onPostExecute can draw
            // the right icon before any page callback runs.
            dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? " +
                    "AND favoritable_id=? AND invitee_id=? " +
                    "AND deleted=?", "Image", "" + id, sessionManager.getUserId(), "false");
            Log.e("Size of Fav Query:: ", "-- " + dbs.size());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isFavorite) {
                favorite.setVisibility(View.VISIBLE);
            } else {
                favorite.setVisibility(View.GONE);
            }

            gallery_text.setTextColor(Color.parseColor(t.content_font_color));
            // An empty skin_image falls back to the theme's plain background colour. Otherwise the
            // skin is loaded as a file under the session's stored path.
            if (!t.skin_image.equals("")) {


                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));

            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }
            // Uses the event's logo file under the session path when one is set, or otherwise the
            // bundled bccm_logo drawable.
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.bccm_logo, logo, CommonData.noPlaceholder());
            }
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());


            if (isSharing) {
                share.setVisibility(View.VISIBLE);
            } else {
                share.setVisibility(View.GONE);
            }

            // Setting the adapter and then setCurrentItem(picIndex) makes the pager listener
            // report the starting page, which fills currentImageId and currentpos.
            pagerAdapter = new ViewPagerAdapter(getActivity(), data, pager);
            pager.setAdapter(pagerAdapter);
            gallery_text.setText(title);
            lvItems.setSelection(picIndex);
            pager.setCurrentItem(picIndex);

            // Any matching row turns the icon red here. This differs from the page listeners,
            // which need exactly one row.
            if (dbs.size() > 0) {

                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.favourite_red, BCCMGalleryDetailFragment.this.favorite, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.favourite_line, BCCMGalleryDetailFragment.this.favorite, CommonData.noPlaceholder());
            }
            progressDBLoad.setVisibility(View.GONE);
        }
    }


}
