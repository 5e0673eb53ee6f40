/*
 * Shows who liked one conversation, styled by the event's theme. onCreateView reads the
 * conversation id from the fragment arguments and the event and theme ids from the host activity's
 * intent. It then loads the theme, the invitee display settings and the event row from the local
 * database to colour the screen and pick the logo. When online it calls getConvoLikes through
 * Retrofit, and the asynchronous callback fills the list with ConvoLikesAdapter, shows "Data not
 * available", or raises an error dialog. The theme row t and settings row m are set before the
 * request starts, and the callback reads both when it builds the adapter.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.APIModel.ConvoLikes;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ConvoLikesAdapter;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.Model.ConversationLikesResponse;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ConversationLikesFragment extends BaseFragment{

    RestAdapter restAdapter;
    private API api;
    ConvoLikesAdapter adapter;
    String id;
    ProgressBarCircle progress;
    InternetConnectionDetector icd;
    List<ConvoLikes> convolikes;
    SessionManager sessionManager;
    ListView listView;
    TextView notes_text,default_text;
    /**
     * Theme row whose content font colour is handed to the list adapter inside the callback.
     */
    ThemesDB t;
    String theme_id,title1,event_id;
    EventsDB eventsDB;
    List<ManageInviteeDB> list2;
    /**
     * Invitee display settings for the event, passed to ConvoLikesAdapter; a default object is
     * built when the event has none.
     */
    ManageInviteeDB m;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        // Inflate the layout for this fragment
        View view1 = inflater.inflate(R.layout.fragment_conv_likes, container,
                false);

        super.onCreateView(inflater, container, savedInstanceState);
        // A new Retrofit client is built on each view creation, pointed at the base_url string
        // resource, with full request and response logging.
        restAdapter = new RestAdapter.Builder().setEndpoint(getResources().getString(R.string.base_url)).setClient(new OkClient()).setLogLevel(RestAdapter.LogLevel.FULL).build();
        api=restAdapter.create(API.class);
        sessionManager=new SessionManager(getActivity());
        sessionManager.setIsConvo(false);
        sessionManager.setIsChatList(false);
        icd = new InternetConnectionDetector(getActivity());
        notes_text=(TextView) view1.findViewById(R.id.notes_text);

        default_text=(TextView)view1.findViewById(R.id.default_text);

        progress = (ProgressBarCircle) view1
                .findViewById(R.id.progress);
        listView=(ListView)view1.findViewById(R.id.listView);
        Intent intent=getActivity().getIntent();
        // Bundle containing Id
        Bundle bundle=getArguments();
        // getConvoLikes is queried with this id, so the fragment must be created with an arguments
        // bundle that holds the "Id" key.
        id=bundle.getString("Id");
        Log.e("ID--", "" + id);
        event_id=intent.getStringExtra("EventsDB Id");
        final SimpleDraweeView bg = (SimpleDraweeView) view1.findViewById(R.id.bg);

        theme_id=intent.getStringExtra("Theme Id");
        // Only the first theme row matching theme_id is used; it supplies the skin image, the
        // background colour and the font colour.
        List<ThemesDB> list1= ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", "" + list1.size());
        t=list1.get(0);

        // A skin image file under the session path takes precedence, and only an empty skin_image
        // falls back to the plain background colour.
        if(!t.skin_image.equals(""))
        {
            bg.setImageURI(Uri.parse("file://"+sessionManager.getPATH() + t.skin_image));
        }
        else
        {
            bg.setBackgroundColor(Color.parseColor(t.background_color));
        }

        notes_text.setTextColor(Color.parseColor(t.content_font_color));

        default_text.setTextColor(Color.parseColor(t.content_font_color));

        ImageView logo;

        logo = (ImageView) view1.findViewById(R.id.logo);

        list2=ManageInviteeDB.find(ManageInviteeDB.class, "event_id=?", event_id);
        Log.e("ManageInvitee Size::", "" + list2.size());
        if(list2.size()>0)
        {
            m= list2.get(0);
        }
        else
        {
            // When the event has no settings row, a default object is made with each of its five
            // fields set to the string "true". It is not saved here and is only passed to the
            // adapter.
            m=new ManageInviteeDB();
            m.first_name = "true";
            m.last_name = "true";
            m.company_name = "true";
            m.designation = "true";
            m.email = "true";

        }

        // The first event row whose p_id equals event_id supplies the logo; an empty
        // inside_logo_url shows a fixed drawable instead.
        List<EventsDB> evedt=EventsDB.find(EventsDB.class, "p_id=?", event_id);
        EventsDB eventsDB=evedt.get(0);
        if(!eventsDB.inside_logo_url.equals(""))
        {
            com.nostra13.universalimageloader.core.ImageLoader uil = CommonData.initUiv(getActivity());
            uil.displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo,CommonData.noPlaceholder());
        }
        else{
            com.nostra13.universalimageloader.core.ImageLoader uil = CommonData.initUiv(getActivity());
            uil.displayImage("drawable://2131230886", logo,CommonData.noPlaceholder());
        }

        BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

        // The request is only sent when a connection is detected. Offline, the error dialog and
        // the same message in default_text take the place of the list.
        if (icd.isConnectingToInternet()) {
            progress.setVisibility(View.VISIBLE);
            default_text.setVisibility(View.GONE);

            showData();

        } else {
            showError(getResources().getString(R.string.no_internet_connection),
                    getResources().getString(R.string.internet_message));
            default_text.setVisibility(View.VISIBLE);
            default_text.setText(getResources().getString(R.string.internet_message));

        }
        return view1;
    }


    /**
     * Error-style SweetAlert dialog whose confirm button only dismisses it.
     */
    private void showError(String error, String subtitle) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText(error)
                .setConfirmClickListener(

                        new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismiss();

                            }

                        }).setContentText(subtitle).show();



    }


    private void showData() {

        // The callback runs after onCreateView has returned, so it relies on the fields that
        // method set, such as t, m and the views.
        api.getConvoLikes(id, new Callback<ConversationLikesResponse>() {

            @Override
            public void success(ConversationLikesResponse likesResponse, Response response) {
                // A null activity means the fragment is no longer attached, so the response is
                // dropped without touching any views.
                if (getActivity() == null) return;

                // status is compared as text, ignoring case, and any value other than "200" shows
                // the retry dialog.
                if(likesResponse.status.equalsIgnoreCase("200")){
                    Log.e("In Success--", "");
                    convolikes = likesResponse.data;

                    // A non-empty list gets a new adapter; an empty one hides the list and shows
                    // the fallback message. Both branches hide the progress circle.
                    if(convolikes.size()>0){
                        adapter = new ConvoLikesAdapter(getActivity(), convolikes, t.content_font_color,m);
                        listView.setAdapter(adapter);
                        progress.setVisibility(View.GONE);
                    }else if(convolikes.size()==0){
                        listView.setVisibility(View.INVISIBLE);
                        default_text.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        default_text.setText("Data not available");
                    }
                }else{

                    showError("Error", "Please try again!");
                    progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // This uses the same detach guard as success, and every failure Retrofit reports
                // ends in the retry dialog.
                if (getActivity() == null) return;
                showError("Error", "Please try again!");
                Log.e("In Failure--", "");
                progress.setVisibility(View.GONE);
            }

        });
    }



}
