/*
 * Shows the signed-in user's profile for one event, styled from a theme row. onCreateView reads
 * the event and theme ids from the host activity's intent and the title and home flag from the
 * arguments, colors the two buttons and starts ConfigurationTask. That task loads fonts, the
 * per-event field-visibility row and the event row off the main thread, applies the theme to text,
 * background and logo, and only then starts ShowDataTask. ShowDataTask loads the user row, the
 * QR-code icon and the leaderboard icon and fills the fields allowed by those flags. The chain
 * order matters because ShowDataTask reads manageInviteeDB, which ConfigurationTask assigns, and
 * onDestroyView cancels whichever task is still running.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

/**
 * Fields double as shared state between onCreateView and the two inner tasks, so most are assigned
 * in one place and read in another.
 */
public class UserProfileFragment extends BaseFragment {

    Button btn_chngPassword,btn_edit;
    TextView name,designation,company_name,faq_text,description,qrText,default_text,points;
    ImageView qrcodeimage;
    SimpleDraweeView user_profile;
    RelativeLayout relative_main;
    /**
     * Per-event visibility flags stored as strings; a field shows only when its flag equals "true"
     * ignoring case. It is assigned in ConfigurationTask and read in ShowDataTask.
     */
    ManageInviteeDB manageInviteeDB;
    /**
     * Set to true by ShowDataTask when an active leaderboard icon exists; nothing in this class
     * sets it back to false.
     */
    public boolean isLeaderBoard=false;
    boolean isHomePage;
    Button homeButton;
    List<ManageInviteeDB> manageInviteeDBList;
    /**
     * Stays null until ShowDataTask finds a user row for the event; the picture click handler
     * checks for this.
     */
    UserInfoDB userInfoDB;
    String title,event_id,theme_id;
    /**
     * Task handles are kept so onCreateView, ConfigurationTask and onDestroyView can cancel a
     * running instance before it touches views.
     */
    ConfigurationTask configurationTask=null;
    ShowDataTask showDataTask=null;
    ProgressBarCircle progressDBLoad=null;
    SimpleDraweeView bg=null;
    ImageView logo=null;
    SessionManager sessionManager=null;
    /**
     * Theme row loaded in onCreateView before ConfigurationTask starts, because that task's
     * onPostExecute reads its colors and skin image.
     */
    ThemesDB t;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.user_profile,container,false);
        super.onCreateView(inflater,container,savedInstanceState);
        btn_edit=(Button)v.findViewById(R.id.btn_edit);
        btn_chngPassword=(Button)v.findViewById(R.id.btn_chngPassword);
        user_profile=(SimpleDraweeView) v.findViewById(R.id.user_profile);
        qrcodeimage=(ImageView)v.findViewById(R.id.qrcodeimage);
        name=(TextView)v.findViewById(R.id.name);
        designation=(TextView)v.findViewById(R.id.designation);
        points=(TextView)v.findViewById(R.id.points);
        company_name=(TextView)v.findViewById(R.id.company_name);
        description=(TextView)v.findViewById(R.id.description);
        qrText=(TextView)v.findViewById(R.id.qrText);
        faq_text=(TextView)v.findViewById(R.id.faq_text);
        default_text=(TextView)v.findViewById(R.id.default_text);
        relative_main=(RelativeLayout)v.findViewById(R.id.relative_main);
        progressDBLoad=(ProgressBarCircle)v.findViewById(R.id.progressDBLoad);
        homeButton=(Button) v.findViewById(R.id.homeButton);
        Intent intent=getActivity().getIntent();
        // The event id from the activity's intent filters every database query in both tasks.
        event_id=intent.getStringExtra("EventsDB Id");
        Bundle bundle=this.getArguments();
        // Arguments must be present; the title is shown in faq_text and forwarded to the edit and
        // change-password screens.
        title =bundle.getString("title");
        try {
            // getBoolean already yields false for a missing key; the catch makes any other failure
            // fall back to false too.
            isHomePage=bundle.getBoolean("isHomePage");
        }catch (Exception e)
        {
            isHomePage=false;
        }
        if (isHomePage){
            homeButton.setVisibility(View.VISIBLE);
        }else {
            homeButton.setVisibility(View.GONE);
        }
        // The home button and, later, the logo are both handed to the same static helper on the
        // activity with this fragment's manager.
        BCCMEventActivity.showOptionsScreen(homeButton,getFragmentManager());

        sessionManager=new SessionManager(getActivity());
        bg=(SimpleDraweeView)v.findViewById(R.id.bg);
        theme_id=intent.getStringExtra("Theme Id");
        Log.e("Id Extra::",event_id);
        // Takes the first theme row matching the intent's theme id; its color strings go through
        // Color.parseColor, which accepts forms such as "#1A2B3C".
        t=(ThemesDB) ThemesDB.find(ThemesDB.class,"theme_id=?",theme_id).get(0);
        // Only ShapeDrawable and GradientDrawable backgrounds are recolored; any other drawable
        // type keeps its layout color while the text color still changes.
        Drawable background1 = btn_edit.getBackground();
        btn_edit.setTextColor(Color.parseColor(t.button_content_color));
        if (background1 instanceof ShapeDrawable) {
            ((ShapeDrawable)background1).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background1 instanceof GradientDrawable) {
            ((GradientDrawable)background1).setColor(Color.parseColor(t.button_color));
        }
        Drawable background2 = btn_chngPassword.getBackground();
        btn_chngPassword.setTextColor(Color.parseColor(t.button_content_color));
        if (background2 instanceof ShapeDrawable) {
            ((ShapeDrawable)background2).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background2 instanceof GradientDrawable) {
            ((GradientDrawable)background2).setColor(Color.parseColor(t.button_color));
        }
        logo=(ImageView)v.findViewById(R.id.logo);
        // Cancels a still-running configuration task so two instances never race to style the same
        // views.
        if (configurationTask!=null&& configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)){
            configurationTask.cancel(true);
            configurationTask=null;
        }
        configurationTask=new ConfigurationTask();
        configurationTask.execute();
        user_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), ConversationImageActivity.class);
                // Passes the stored relative picture path with type "uri" to the full-screen image
                // activity. Nothing happens until userInfoDB is loaded by ShowDataTask.
                if (userInfoDB==null) {
                    return;
                }
                intent.putExtra("imageUrl",userInfoDB.profile_pic_url);
                intent.putExtra("type","uri");
                getActivity().startActivity(intent);
            }
        });
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the content container with the edit screen and adds the transaction to
                // the back stack under "EditProfile", so Back returns to this profile.
                Fragment fragment = new EditProfileFragment();
                Bundle b = new Bundle();
                b.putString("title", title);
                fragment.setArguments(b);
                ((BCCMEventActivity) getActivity()).gotoBack=false;
                FragmentManager manager = UserProfileFragment.this.getActivity().getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("EditProfile").commit();
            }
        });

        btn_chngPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same navigation as the edit button, but to the change-password screen under the
                // back-stack name "ChangePassword".
                Fragment fragment = new ChangePasswordFragment();
                Bundle b = new Bundle();
                b.putString("title", title);
                fragment.setArguments(b);
                ((BCCMEventActivity) getActivity()).gotoBack=false;
                FragmentManager manager = getActivity().getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("ChangePassword").commit();
            }
        });
        return v;
    }

    /**
     * A task cancelled here does not run onPostExecute, so it neither touches destroyed views nor
     * starts ShowDataTask.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (configurationTask!=null){
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                configurationTask.cancel(true);
            }
            configurationTask=null;
        }
        if (showDataTask!=null){
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                showDataTask.cancel(true);
            }
            showDataTask=null;
        }
    }

    /**
     * Loads the user's profile data and decides which fields, points and QR code to show.
     */
    private class ShowDataTask extends AsyncTask<Void,Void,Void> {
        List<UserInfoDB> userInfoDBList;
        List<EventIconsDB> qrIcon;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only the size of this result is used: a QR-code icon row for the event enables the
            // QR display.
            qrIcon = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + event_id, "qr_code");
            // The leaderboard counts only when its icon row has menu_visibilty set to "active".
            List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "leaderboard", "active");
            if (icones.size() > 0) {
                isLeaderBoard = true;
            }
            // Only the first matching user row is displayed.
            userInfoDBList = UserInfoDB.find(UserInfoDB.class, "event_id=?", "" + event_id);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (sessionManager != null) {
                // An empty session key or token replaces the whole profile and both buttons with a
                // not-found message.
                if (sessionManager.getKEY().isEmpty() || sessionManager.getAuthenticationToken().isEmpty()) {
                    default_text.setText("Profile data not found..!");
                    relative_main.setVisibility(View.GONE);
                    btn_edit.setVisibility(View.GONE);
                    btn_chngPassword.setVisibility(View.GONE);
                    default_text.setVisibility(View.VISIBLE);
                } else {
                    // With no user row, the views keep their layout defaults and only the progress
                    // circle is hidden.
                    if (userInfoDBList.size() > 0) {
                        userInfoDB = userInfoDBList.get(0);
                        Log.e("profile pic", "" + userInfoDB.profile_pic_url);
                        Log.e("qrcode url", "" + userInfoDB.qr_code_url);
                        Log.e("company", "" + userInfoDB.company_name);
                        if (!userInfoDB.profile_pic_url.equalsIgnoreCase("")) {
                            user_profile.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + userInfoDB.profile_pic_url));
                        } else {
                            // An empty picture path falls back to a bundled resource referenced by
                            // its numeric id.
                            user_profile.setImageURI(Uri.parse("res:/2131231058"));
                        }
                        // Both name flags give "first last", for example "Ann Lee"; one flag gives
                        // only that part, and neither gives an empty name.
                        if (manageInviteeDB.first_name.equalsIgnoreCase("true") && manageInviteeDB.last_name.equalsIgnoreCase("true")) {
                            name.setText(userInfoDB.first_name + " " + userInfoDB.last_name);
                        } else if (manageInviteeDB.first_name.equalsIgnoreCase("true")) {
                            name.setText(userInfoDB.first_name);
                        } else if (manageInviteeDB.last_name.equalsIgnoreCase("true")) {
                            name.setText(userInfoDB.last_name);
                        } else {
                            name.setText("");
                        }
                        if (manageInviteeDB.designation.equalsIgnoreCase("true")) {
                            designation.setText(userInfoDB.designation);
                        } else {
                            designation.setText("");
                        }
                        if (manageInviteeDB.company_name.equalsIgnoreCase("true")) {
                            company_name.setText(userInfoDB.company_name);
                        } else {
                            company_name.setText("");
                        }
                        if (!userInfoDB.about.equals("")) {
                            description.setText(userInfoDB.about);
                        } else {
                            description.setText("");
                        }
                        Log.e("POINTS--", "" + userInfoDB.points);
                        // Points show only when the leaderboard is active and the value is
                        // non-empty; "1" reads "1 Point" and "12" reads "12 Points".
                        if (isLeaderBoard) {
                            points.setVisibility(View.VISIBLE);
                            if (!userInfoDB.points.equals("")) {
                                points.setVisibility(View.VISIBLE);
                                if (userInfoDB.points.equals("1")) {
                                    points.setText(userInfoDB.points + " Point");
                                } else {
                                    points.setText(userInfoDB.points + " Points");
                                }
                            } else {
                                points.setVisibility(View.GONE);
                            }
                        } else {
                            points.setVisibility(View.GONE);
                        }
                        Log.e("Before qr", "--" + qrIcon.size() + "--" + userInfoDB.qr_code_url);
                        // The QR image needs both the event's QR icon and a non-empty QR path; the
                        // caption was already hidden by ConfigurationTask.
                        if (qrIcon.size() > 0) {
                            if (!userInfoDB.qr_code_url.equals("")) {
                                // The QR path is joined to the session path and loaded through the
                                // shared image loader without a placeholder.
                                CommonData.initUiv(getActivity()).displayImage("file://"+ Uri.parse(sessionManager.getPATH() + userInfoDB.qr_code_url), qrcodeimage, CommonData.noPlaceholder());
                            } else {
                                qrcodeimage.setVisibility(View.GONE);
                            }
                        } else {
                            qrText.setVisibility(View.GONE);
                            qrcodeimage.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // The progress circle is hidden on every path, including the not-found and no-row
            // cases.
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Loads fonts, visibility flags and the event row, applies the theme, then starts
     * ShowDataTask.
     */
    private class ConfigurationTask extends AsyncTask<Void,Void,Void> {
        Typeface regularFace,lightFace,boldFace;
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Font files are read from assets on the background thread and applied to views only
            // in onPostExecute.
            regularFace=Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica.otf");
            lightFace=Typeface.createFromAsset(getActivity().getAssets(), "font/HELVETICANEUELTPRO-LT_2.OTF");
            boldFace=Typeface.createFromAsset(getActivity().getAssets(), "font/HELVETICANEUELTPRO-BD_0.OTF");
            // With no visibility row for the event, a default row with every flag "true" makes all
            // fields visible.
            manageInviteeDBList= ManageInviteeDB.find(ManageInviteeDB.class,"event_id=?",event_id);
            if (manageInviteeDBList.size()>0) {
                manageInviteeDB = manageInviteeDBList.get(0);
            }else {
                manageInviteeDB=new ManageInviteeDB();
                manageInviteeDB.first_name="true";
                manageInviteeDB.last_name="true";
                manageInviteeDB.company_name="true";
                manageInviteeDB.designation="true";
                manageInviteeDB.email="true";
            }

            UserInfoDB.listAll(UserInfoDB.class);
            // The event row is matched on p_id equal to the event id; the first match supplies the
            // inner logo path.
            List<EventsDB> list=EventsDB.find(EventsDB.class,"p_id=?",event_id);
            eventsDB=list.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            faq_text.setTypeface(regularFace);
            points.setTypeface(regularFace);
            name.setTypeface(boldFace);
            designation.setTypeface(regularFace);
            company_name.setTypeface(regularFace);
            description.setTypeface(regularFace);
            qrText.setTypeface(regularFace);
            // Hides the QR caption; nothing in this class makes it visible again.
            qrText.setVisibility(View.GONE);
            name.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            designation.setTextColor(Color.parseColor(t.content_font_color));
            company_name.setTextColor(Color.parseColor(t.content_font_color));
            points.setTextColor(Color.parseColor(t.content_font_color));
            description.setTextColor(Color.parseColor(t.content_font_color));
            qrText.setTextColor(Color.parseColor(t.content_font_color));
            faq_text.setTextColor(Color.parseColor(t.content_font_color));
            faq_text.setText(""+ title);
            // A non-empty skin image path becomes the background image; otherwise the theme's
            // background color is used.
            if (!t.skin_image.equals("")){
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() +t.skin_image));
            }else{
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }
            // A non-empty inner logo path is loaded from the session path; otherwise a bundled
            // drawable referenced by numeric id is shown.
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://"+Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            }else {
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            }
            BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());

            Log.e("LEADERBOARD--",""+isLeaderBoard);

            progressDBLoad.setVisibility(View.GONE);
            // ShowDataTask starts only here, after manageInviteeDB has been assigned above; any
            // running instance is cancelled first so only one fills the views.
            if (showDataTask!=null&& showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                showDataTask.cancel(true);
                showDataTask=null;
            }
            showDataTask=new ShowDataTask();
            showDataTask.execute();
        }
    }
}
