/*
 * Shows one award's title, description and its winners. The award id, title and description come
 * from the fragment arguments, and the event and theme ids come from the hosting activity's launch
 * intent. The theme row supplies text colours and the background, and the event row supplies the
 * logo. showData then loads the winners for the award, sorts them by sequence and binds them to a
 * WinnerAdapter, or hides the list when there are none. The theme row held in t must be loaded
 * before showData runs, because the adapter takes its font colour.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.WinnerAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.FaqData;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.WinnersDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class AwardDetail extends BaseFragment {

    TextView default_text;
    SessionManager sessionManager;
    List<FaqData> data;
    WinnerAdapter adapter;
    ListView listView;
    String event_id,theme_id;
    ThemesDB t;
    private API api;
    ImageView img1,img2;
    RestAdapter restAdapter;
    String id;
    ProgressBarCircle progress;

    TextView title,Winners,description;
    String tit,des;
    ImageView volumeControl1,volumeControl2;
    Button backpolls;
    TextView question1;
    TextView option1;
    TextView option3;
    TextView option4;
    TextView option5;
    TextView option6;
    TextView option2;
    TextView option1per;
    TextView option2per;
    /**
     * Starts as an empty string and is replaced in onCreateView by the "awardId" argument, which
     * selects the winners rows.
     */
    String awardId="";
    int o1=0,o2=0,o3=0,o4=0,o5=0,o6=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_award_detail, container, false);
        // The view built by BaseFragment is not kept; only the inflated layout v is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) v.findViewById(R.id.listView);
        title=(TextView)v.findViewById(R.id.title);
        description=(TextView)v.findViewById(R.id.descr_Text);
        Winners=(TextView)v.findViewById(R.id.Winners);
        sessionManager=new SessionManager(getActivity());

        // The endpoint comes from the base_url string resource, and FULL logging writes each
        // request and response to logcat.
        restAdapter=new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        api=restAdapter.create(API.class);

        // The event and theme ids are read from the activity's intent, not from the arguments, so
        // whatever started the activity must have set both extras.
        Intent intent = getActivity().getIntent();
        event_id=intent.getStringExtra("EventsDB Id");
        final SimpleDraweeView bg=(SimpleDraweeView)v.findViewById(R.id.bg);
        Bundle b=getArguments();
        // getArguments must not be null here; BCCMAwardsFragment supplies awardId, title and
        // description when it opens this screen.
        awardId=b.getString("awardId");
        tit=b.getString("title");
        des=b.getString("description");
        theme_id = intent.getStringExtra("Theme Id");

        title.setText(tit);
        description.setText(des);
        Log.e("Id Extra::", event_id);

        // Assumes at least one theme row matches theme_id, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        List<ThemesDB> lis= ThemesDB.find(ThemesDB.class, "theme_id=?",theme_id);
        Log.e("Theme Size::",""+lis.size());
        t=lis.get(0);

        // Color.parseColor throws IllegalArgumentException on a malformed string, so
        // content_font_color must be a valid colour such as "#333333".
        title.setTextColor(Color.parseColor(t.content_font_color));
        description.setTextColor(Color.parseColor(t.content_font_color));
        Winners.setTextColor(Color.parseColor(t.content_font_color));
        Winners.setText("Winners");

        if(!t.skin_image.equals(""))
        {
            bg.setImageURI(Uri.parse("file://"+sessionManager.getPATH()+t.skin_image));
        }
        else
            bg.setBackgroundColor(Color.parseColor(t.background_color));

        final ImageView logo=(ImageView) v.findViewById(R.id.logo);
        // Like the theme lookup, this assumes the event row for p_id exists, or get(0) throws.
        List<EventsDB> eventsDBList=EventsDB.find(EventsDB.class,"p_id=?",event_id);
        EventsDB eventsDB=eventsDBList.get(0);

        // An empty inside_logo_url shows the bundled drawable; otherwise the logo is loaded from
        // the local file under the session path.
        if(!eventsDB.inside_logo_url.equals(""))
            CommonData.initUiv(getActivity()).displayImage("file://"+Uri.parse(sessionManager.getPATH()+eventsDB.inside_logo_url),logo, CommonData.noPlaceholder());
        else
            CommonData.initUiv(getActivity()).displayImage("drawable://2131230886",logo,CommonData.noPlaceholder());

        BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());



        // Must run last, because showData reads listView and t, which are both set above.
        showData();
        return v;
    }

    private void showData() {

        Long size= WinnersDB.count(WinnersDB.class,null,null);
        Log.e("Size Of Table::", "" + size);
        // onCreateView already runs on the UI thread, and runOnUiThread then runs the Runnable at
        // once, before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The concatenation turns a null awardId into the text "null", which matches no
                // rows, so the empty branch is taken.
                List<WinnersDB> list= WinnersDB.find(WinnersDB.class, "award_id=?", awardId+"");
                if(list!=null)
                {if(list.size()>0) {
                    // Orders by ascending sequence, so rows with sequences 3, 1, 2 are shown as 1,
                    // 2, 3.
                    Collections.sort(list,new SortListComparator());
                    Log.e("Size Of List::", "" + list.size());
                    adapter = new WinnerAdapter(getActivity(), list,t.content_font_color);
                    listView.setAdapter(adapter);
                    for (WinnersDB win : list) {
                        Log.e("Element::", "--"+win.id + "--" + win.awardId+"--"+""+win.name+"--"+win.created_at+"--"+win.winnerId+"--"+win.sequence);
                    }
                }
                else
                { hideList("No Winners available now.");}
                }
                else
                { hideList("No Winners available now.");}

            }
        });
    }


    /**
     * Used for both a null and an empty winners result.
     */
    private void hideList(final String msg)
    {
        listView.setVisibility(View.GONE);
    }

    /**
     * Returns -1, 1 or 0 by comparing sequence. Collections.sort is stable, so winners with equal
     * sequence keep the order the query returned.
     */
    static class SortListComparator implements Comparator<WinnersDB> {
        @Override
        public int compare (WinnersDB c1, WinnersDB c2) {
            int returnVal = 0;
            if (c1.sequence < (c2.sequence))
                returnVal = -1;
            else if (c1.sequence > (c2.sequence))
                returnVal = 1;
            else if (c1.sequence == (c2.sequence))
                returnVal = 0;
            return returnVal;
        }
    }

}
