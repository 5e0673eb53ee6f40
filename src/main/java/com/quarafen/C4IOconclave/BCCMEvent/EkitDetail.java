/*
 * Shows the e-kit attachments of one folder as a list styled by the event's theme, and opens the
 * tapped item in EkitWebviewDetail. The event and theme ids come from the host activity's intent.
 * The folder name, type, title and origin ("from") come from the fragment arguments. When "from"
 * is null, "Agenda" or "sponsor", the list comes from Global's ekitdetaildb or ekitdetail, chosen
 * by type "db" or "data". Any other origin uses Global's subFolderDetailsList. The click handler
 * repeats the same branching, so a tapped position indexes the same list that showdata gave to the
 * adapter.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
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
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.EkitDetailAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.EkitDetailDBAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.FaqData;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class EkitDetail extends BaseFragment {
    private API api;
    RestAdapter restAdapter;
    ListView listView;
    EkitDetailAdapter adapter;
    EkitDetailDBAdapter adapterDB;
    List<FaqData> data;
    String event_id, theme_id;
    Button backpolls;
    ImageView img2,back;
    ThemesDB t;
    TextView home,faq_text;
    ProgressBarCircle progress;
    SessionManager sessionManager;
    Global  glob;
    String flodername,type,title;
    String From;
    String id;
    ImageView volumeControl1;
    ImageView volumeControl2;
    String awardId="";

    public EkitDetail() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ekit_detail, container,
                false);
        // The base class's returned view is discarded; only the layout inflated above is returned.
        super.onCreateView(inflater, container, savedInstanceState);

        listView = (ListView)v.findViewById(R.id.listView);
        home=(TextView)v.findViewById(R.id.home);
        faq_text=(TextView)v.findViewById(R.id.faq_text);


        back=(ImageView)v.findViewById(R.id.back);
        glob= (Global) getActivity().getApplicationContext();
        sessionManager = new SessionManager(getActivity());

        // Builds a Retrofit 1 RestAdapter on the base_url string resource with full request and
        // response logging, then creates the API proxy from it.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        api = restAdapter.create(API.class);
        // The ids are read from the activity's intent, not from the fragment arguments, so every
        // fragment hosted by the same activity sees the same event and theme.
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        SimpleDraweeView bg=(SimpleDraweeView)v.findViewById(R.id.bg);

        theme_id = intent.getStringExtra("Theme Id");

        Log.e("Id Extra::",event_id);

        // At least one ThemesDB row must match theme_id, or get(0) throws
        // IndexOutOfBoundsException. The theme's colour strings must be valid for
        // Color.parseColor, or it throws IllegalArgumentException.
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", ""+lis.size());
        t = lis.get(0);
        faq_text.setTextColor(Color.parseColor(t.content_font_color));
        home.setTextColor(Color.parseColor(t.content_font_color));

        if(!t.skin_image.equals("")) {
            bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
        }
        else{
            bg.setBackgroundColor(Color.parseColor(t.background_color));
        }

        ImageView logo=(ImageView)v.findViewById(R.id.logo);
        // As with the theme, at least one EventsDB row must have p_id equal to event_id.
        List<EventsDB> lis1 = EventsDB.find(EventsDB.class,"p_id=?",event_id);
        EventsDB eventsDB = lis1.get(0);
        if(!eventsDB.inside_logo_url.equals("")) {
            CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
        }
        else{
            // Without an inside logo, a drawable URI bundled with the app is shown instead.
            CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
        }

        BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());


        // The fragment must be created with arguments, or b is null here. type is expected to be
        // "db" or "data". With any other value, no adapter is set and the click handler passes an
        // empty bundle onward.
        Bundle b = getArguments();
        flodername = b.getString("flodername");
        type = b.getString("type");
        title=b.getString("title");
        faq_text.setText(title);
        From = b.getString("from");
        Log.e("From--", ""+From);
        Log.e("Type--", ""+type);
        Log.e("FolderName--",""+flodername);

        // A page-view row with an empty viewable id is saved each time the view is created, which
        // includes returning to this screen from the back stack.
        AnalyticDB analyticDB = new AnalyticDB("E-Kit", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().getFragmentManager().popBackStack();

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                FragmentManager manager = getActivity().getFragmentManager();
                Fragment fragment = new EkitWebviewDetail();
                Bundle b = new Bundle();
                // This branching mirrors showdata, so the list indexed here is the list the
                // adapter is displaying.
                if(From!=null) {
                    if (From.equalsIgnoreCase("Agenda") || From.equalsIgnoreCase("sponsor")) {
                        fromAgendaOrUsingGlobEkitDetail(position, b);
                    } else {
                        // Both "data" and "db" read subFolderDetailsList, and its items supply
                        // their key through the field id.
                        if(type.equals("data")) {
                            String a = glob.subFolderDetailsList.get(position).attachment_url;
                            // The key spelling "attah_url" must match the key that
                            // EkitWebviewDetail reads.
                            b.putString("attah_url",a);
                            b.putString("id", glob.subFolderDetailsList.get(position).id);
                            b.putString("name", glob.subFolderDetailsList.get(position).name);
                            b.putString("attachment_type", glob.subFolderDetailsList.get(position).attachment_type);
                            b.putString("title", title);
                        }else if(type.equals("db")){
                            String a = glob.subFolderDetailsList.get(position).attachment_url;
                            b.putString("attah_url",a);
                            b.putString("id", glob.subFolderDetailsList.get(position).id);
                            b.putString("name", glob.subFolderDetailsList.get(position).name);
                            b.putString("attachment_type", glob.subFolderDetailsList.get(position).attachment_type);
                            b.putString("title", title);
                        }
                    }
                }
                else{
                    fromAgendaOrUsingGlobEkitDetail(position, b);
                }
                fragment.setArguments(b);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                // The new fragment replaces the contents of fragmentLayout and is added to the
                // back stack, so the back button in the detail screen returns to this list.
                transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNotesDet").commit();
            }

            // For type "db" the items of ekitdetaildb expose their key as ekitId; for type "data"
            // the items of ekitdetail expose it as id.
            private void fromAgendaOrUsingGlobEkitDetail(int position, Bundle b) {
                if(type.equals("db")){
                    String a = glob.ekitdetaildb.get(position).attachment_url;
                    b.putString("attah_url",a);
                    b.putString("id", glob.ekitdetaildb.get(position).ekitId);
                    b.putString("name", glob.ekitdetaildb.get(position).name);
                    b.putString("attachment_type", glob.ekitdetaildb.get(position).attachment_type);
                    b.putString("title", title);
                }else if(type.equals("data")){
                    String a = glob.ekitdetail.get(position).attachment_url;
                    b.putString("attah_url",a);
                    b.putString("id", glob.ekitdetail.get(position).id);
                    b.putString("name", glob.ekitdetail.get(position).name);
                    b.putString("attachment_type", glob.ekitdetail.get(position).attachment_type);
                    b.putString("title", title);
                }
            }
        });
        showdata();
        return v;
    }



    private void showdata() {
        // Builds a breadcrumb in which only the folder part is blue. For example, flodername
        // "Docs" renders as "Home" followed by a blue "/Docs".
        home.setText(Html.fromHtml("Home"+"<font color='#0000FF'>" + "/"+flodername + "</font>"));


        if(From!=null) {
            // For Agenda and sponsor origins the breadcrumb is hidden and the title text is shown
            // instead. A null origin uses the same lists but leaves both views as the layout sets
            // them.
            if (From.equalsIgnoreCase("Agenda")||From.equalsIgnoreCase("sponsor")) {
                faq_text.setVisibility(View.VISIBLE);
                home.setVisibility(View.GONE);
                agendaOrWithoutFromUsingEkitDetaildb();
            }
            else {
                if(type.equals("data")) {
                    adapter = new EkitDetailAdapter(getActivity(), glob.subFolderDetailsList, t.content_font_color);
                    listView.setAdapter(adapter);
                }else if(type.equals("db")){
                    adapter = new EkitDetailAdapter(getActivity(), glob.subFolderDetailsList, t.content_font_color);
                    listView.setAdapter(adapter);
                }
            }
        }
        else{
            agendaOrWithoutFromUsingEkitDetaildb();
        }

    }
    private void agendaOrWithoutFromUsingEkitDetaildb() {
        if(type.equals("db")) {
            adapterDB = new EkitDetailDBAdapter(getActivity(),glob.ekitdetaildb ,t.content_font_color);

            // This logs the list's string form, not its size.
            Log.e("List size--",""+glob.ekitdetaildb);
            listView.setAdapter(adapterDB);
        }else if(type.equals("data")){
            adapter= new EkitDetailAdapter(getActivity(),glob.ekitdetail ,t.content_font_color);
            listView.setAdapter(adapter);
        }
    }


}
