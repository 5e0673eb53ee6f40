/*
 * Shows one e-kit section as a themed list of subfolders and loose items. onCreate reads the
 * fromSearch flag from the arguments. onCreateView binds the views, reads the event and theme ids
 * from the activity intent, saves a page-view analytics row and starts ConfigurationTask. That
 * task loads the theme and event rows off the UI thread, then on the UI thread applies colours and
 * logo, installs the row click listener and fills subFolderList and detailsList from glob.eKitDBs
 * when the isOffline argument is "true", otherwise from glob.subList. Tapping a folder copies its
 * entries into glob.subFolderDetailsList and opens EkitDetail; tapping a loose item opens
 * EkitWebviewDetail.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.EkitDBAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.EkitSubFolderAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.EkitDBItem;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Ekitlist;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Ekits;
import com.quarafen.C4IOconclave.CommonUse.MySearchView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EKitDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.RestAdapter;

/**
 * The instance survives a replace-with-back-stack, so onCreateView and ConfigurationTask run again
 * each time the user comes back, reusing the list fields declared below.
 */
public class EkitSubfolderFragment extends BaseFragment {
    View v;
    SimpleDraweeView bg;
    Global glob;
    ListView listView, listViewDB;
    RelativeLayout search_lay;
    EditText search_text;
    Button homeButton;
    MySearchView searchView;
    TextView default_text, faq_text;
    EkitSubFolderAdapter adapter;
    String event_id, theme_id, agenda_id, sponsor_id;
    SessionManager sessionManager;
    InternetConnectionDetector icd;
    ProgressBarCircle progress;
    List<EkitDBItem> ekitDBItems, ekitDBItemsSearch;
    EkitDBAdapter dbAdapter;
    View divider;
    ProgressBarCircle progressDBLoad = null;
    ImageView logo = null;
    String search = "";
    boolean isFromDB = false;
    boolean isHomePage;
    /**
     * Set only in ConfigurationTask.onPostExecute from the "isOffline" argument and read at click
     * time. It picks the data source (glob.eKitDBs or glob.subList), the "type" value passed to
     * EkitDetail ("db" or "data"), and whether the fromSearch shortcuts apply.
     */
    boolean isOffline;
    String title;
    String pos;
    /**
     * Theme row found by theme_id. It is written in ConfigurationTask.doInBackground and read in
     * onPostExecute, so it is only valid after that task's background step has finished.
     */
    ThemesDB t;

    boolean isDataPresent = true;

    List<Ekits.SubFolder> subList;
    /**
     * Rows shown in listView, in the same order as the adapter, so a click position indexes
     * straight into it. It holds one representative per distinct subfolder (case-insensitive,
     * first seen wins) plus every entry that has no subfolder.
     */
    List<Ekitlist> subFolderList = new ArrayList<Ekitlist>();
    List<Ekitlist> list = new ArrayList<Ekitlist>();
    /**
     * Every entry that has a non-empty subfolder. A tapped folder row is resolved into its
     * contents by scanning this list.
     */
    List<Ekitlist> detailsList = new ArrayList<Ekitlist>();
    /**
     * Scratch list for the folder just tapped. It is cleared and refilled on every click, then
     * handed to glob.subFolderDetailsList by reference.
     */
    List<Ekitlist> ekitlists = new ArrayList<Ekitlist>();

    /**
     * Held in a field so onCreateView can cancel a running load before starting a new one, and
     * onDestroyView can cancel it when the views go away.
     */
    ConfigurationTask configurationTask = null;

    private API api;
    RestAdapter restAdapter;
    Bundle bundle;
    ShowDataTask showDataTask;
    /**
     * True when the caller set "fromSearch". Together with a single-row list it makes the online
     * path open that row at once.
     */
    private boolean fromSearch = false;

    public EkitSubfolderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read only while bundle is still unset. onCreateView later reads title, pos
        // and isHomePage from this same bundle without a null check, so the fragment expects to be
        // created with arguments.
        if (bundle == null) {
            bundle = getArguments();
            if (bundle != null) {
                fromSearch = bundle.getBoolean("fromSearch", false);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs again on every return from the back stack. The task started below therefore
        // rebuilds the lists each time, which is why it clears them first.
        v = inflater.inflate(R.layout.fragment_bccm_ekit, container, false);

        default_text = (TextView) v.findViewById(R.id.default_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        faq_text = (TextView) v.findViewById(R.id.faq_text);

        glob = ((Global) getActivity().getApplicationContext());

        sessionManager = new SessionManager(getActivity());
        icd = new InternetConnectionDetector(getActivity());


        listView = (ListView) v.findViewById(R.id.listView);
        listViewDB = (ListView) v.findViewById(R.id.listViewDB);
        search_lay = (RelativeLayout) v.findViewById(R.id.search_lay);
        search_text = (EditText) v.findViewById(R.id.editview);
        searchView = (MySearchView) v.findViewById(R.id.searchView);
        divider = (View) v.findViewById(R.id.divider);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        homeButton = (Button) v.findViewById(R.id.homeButton);

        search_lay.setVisibility(View.GONE);


        bg = (SimpleDraweeView) v.findViewById(R.id.bg);

        // The ids come from the hosting activity's intent, not from the fragment arguments.
        // theme_id and event_id are the keys ConfigurationTask uses for its database lookups.
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");

        Log.e("Id Extra::", event_id);

        title = bundle.getString("title");
        pos = bundle.getString("pos");

        // Wrapped in try/catch so any failure while reading the flag leaves isHomePage false and
        // the home button hidden.
        try {
            isHomePage = bundle.getBoolean("isHomePage");
        } catch (Exception e) {
            isHomePage = false;
        }

        if (isHomePage) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }

        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());

        logo = (ImageView) v.findViewById(R.id.logo);

        // One analytics row is stored per view creation, so coming back to this screen from a
        // detail page records another page view.
        AnalyticDB dB = new AnalyticDB("E-Kit", "", "page view", sessionManager.getUserId(), event_id, "Android");
        dB.save();

        // Cancels a load that is still running before a new one replaces the reference. Otherwise
        // two tasks could both fill the shared lists and bind adapters.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }

        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // cancel(true) on a running AsyncTask stops onPostExecute from being delivered, so the UI
        // step never touches the views after they are destroyed. A task that is pending or already
        // finished is only dropped.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                configurationTask.cancel(true);
            configurationTask = null;
        }

        showDataTask = null;
    }

    /**
     * Two-phase load. doInBackground does the database reads, and onPostExecute does all view work
     * and list building on the UI thread.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {

        public ConfigurationTask() {
        }

        /**
         * Event row for event_id, set in doInBackground and read in onPostExecute for the logo
         * path.
         */
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The query takes the first matching row and assumes at least one exists; get(0) on an
            // empty result would throw inside the background step.
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", lis.size() + "");

            t = lis.get(0);

            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis1.get(0);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the theme's content_font_color must be a valid colour string.
            faq_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));

            faq_text.setText(title);

            // An empty skin_image means the theme has no picture, so the plain background_color is
            // used instead. A non-empty value is joined to the session storage path to form a file
            // URI.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }

            // Uses the event's own logo file when inside_logo_url is non-empty; otherwise it falls
            // back to the bundled logo drawable.
            if (!eventsDB.inside_logo_url.equals(""))
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            else
                CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.logo, logo, CommonData.noPlaceholder());

            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

            // The listener is installed before isOffline and the lists are set further down. It
            // reads them only when a row is tapped, so it always sees the finished state.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Both branches do the same thing. The offline one tags the detail screen with
                    // type "db" and never pops the back stack.
                    if (isOffline) {
                        ekitlists.clear();
                        String folderName = "";
                        ekitlists.clear();
                        // The position i comes from the adapter built over subFolderList, so it is
                        // always a valid index while the list is non-empty.
                        if (subFolderList != null && subFolderList.size() > 0) {

                            Ekitlist ekitlist = subFolderList.get(i);

                            // A row with a subfolder stands for its whole folder; a row without
                            // one is a single document and goes to the web view detail.
                            if (ekitlist.sub_folder != null && !ekitlist.sub_folder.isEmpty()) {

                                // Collects every entry of the tapped folder using the same
                                // case-insensitive match used during grouping. For example, a tap
                                // on "Docs" also picks up entries filed under "docs".
                                for (Ekitlist ekitlist1 : detailsList) {
                                    if (ekitlist1.sub_folder != null && ekitlist1.sub_folder.equalsIgnoreCase(ekitlist.sub_folder)) {
                                        Ekitlist ekitlists1 = new Ekitlist();
                                        ekitlists1.name = ekitlist1.name;
                                        ekitlists1.agenda_id = ekitlist1.agenda_id;
                                        ekitlists1.id = ekitlist1.id;
                                        ekitlists1.attachment_type = ekitlist1.attachment_type;
                                        ekitlists1.attachment_url = ekitlist1.attachment_url;
                                        ekitlists1.event_id = ekitlist1.event_id;
                                        ekitlists1.sponsor_id = ekitlist1.sponsor_id;
                                        ekitlists1.sub_folder = ekitlist1.sub_folder;
                                        ekitlists.add(ekitlists1);
                                    }
                                }

                                // Passes the folder contents through the global, not through the
                                // Bundle. The global now points at ekitlists itself, so the next
                                // tap's clear() empties the same list object.
                                glob.subFolderDetailsList = ekitlists;
                                folderName = subFolderList.get(i).sub_folder;


                                FragmentManager fragmentManager = getActivity().getFragmentManager();
                                Fragment fragment = new EkitDetail();

                                Bundle bundle = new Bundle();
                                bundle.putString("flodername", folderName);
                                bundle.putString("title", title);
                                // The detail screen gets the folder name, title, source type and
                                // origin as arguments. "db" marks the offline source.
                                bundle.putString("type", "db");
                                bundle.putString("from", "SubFolder");
                                fragment.setArguments(bundle);

                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                                // Each transaction is named "BCCMNotesDet" and put on the back
                                // stack, so Back returns here and rebuilds this view.
                                transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNotesDet").commit();
                            } else {
                                // A loose item opens directly: its URL, id, name and attachment
                                // type are passed as arguments.
                                FragmentManager fragmentManager = getActivity().getFragmentManager();
                                Fragment fragment1 = new EkitWebviewDetail();

                                Bundle b = new Bundle();
                                String url = subFolderList.get(i).attachment_url;
                                b.putString("attah_url", url);
                                b.putString("id", subFolderList.get(i).id);
                                b.putString("name", subFolderList.get(i).name);
                                b.putString("title", title);
                                b.putString("attachment_type", subFolderList.get(i).attachment_type);
                                fragment1.setArguments(b);

                                FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                                transaction1.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                                transaction1.replace(R.id.fragmentLayout, fragment1).addToBackStack("BCCMNotesDet").commit();
                            }
                        }
                    } else {
                        ekitlists.clear();
                        String folderName = "";
                        ekitlists.clear();
                        if (subFolderList != null && subFolderList.size() > 0) {

                            Ekitlist ekitlist = subFolderList.get(i);

                            if (ekitlist.sub_folder != null && !ekitlist.sub_folder.isEmpty()) {

                                for (Ekitlist ekitlist1 : detailsList) {
                                    if (ekitlist1.sub_folder != null && ekitlist1.sub_folder.equalsIgnoreCase(ekitlist.sub_folder)) {
                                        Ekitlist ekitlists1 = new Ekitlist();
                                        ekitlists1.name = ekitlist1.name;
                                        ekitlists1.agenda_id = ekitlist1.agenda_id;
                                        ekitlists1.id = ekitlist1.id;
                                        ekitlists1.attachment_type = ekitlist1.attachment_type;
                                        ekitlists1.attachment_url = ekitlist1.attachment_url;
                                        ekitlists1.event_id = ekitlist1.event_id;
                                        ekitlists1.sponsor_id = ekitlist1.sponsor_id;
                                        ekitlists1.sub_folder = ekitlist1.sub_folder;
                                        ekitlists.add(ekitlists1);
                                    }
                                }

                                glob.subFolderDetailsList = ekitlists;
                                folderName = subFolderList.get(i).sub_folder;

                                // Online path: the same folder resolution as above, with type
                                // "data" and the fromSearch back-stack shortcut.
                                FragmentManager fragmentManager = getActivity().getFragmentManager();

                                //if subfolder list size is 1 and from search page pop the already added ekitSubFolderFragment from back stack.
                                if (subFolderList.size() == 1 && fromSearch) {
                                    getFragmentManager().popBackStackImmediate();
                                }

                                // The pop has already finished synchronously, so the replace below
                                // is applied to the popped state.
                                Fragment fragment = new EkitDetail();

                                Bundle bundle = new Bundle();
                                bundle.putString("flodername", folderName);
                                bundle.putString("title", title);
                                bundle.putString("type", "data");
                                bundle.putString("from", "SubFolder");
                                fragment.setArguments(bundle);

                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                                transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNotesDet").commit();
                            } else {
                                // Only a folder tap pops the back stack. A single loose item
                                // reached from search keeps this fragment underneath.
                                FragmentManager fragmentManager = getActivity().getFragmentManager();
                                Fragment fragment1 = new EkitWebviewDetail();

                                Bundle b = new Bundle();
                                String url = subFolderList.get(i).attachment_url;
                                b.putString("attah_url", url);
                                b.putString("id", subFolderList.get(i).id);
                                b.putString("name", subFolderList.get(i).name);
                                b.putString("title", title);
                                b.putString("attachment_type", subFolderList.get(i).attachment_type);
                                fragment1.setArguments(b);

                                FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                                transaction1.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                                transaction1.replace(R.id.fragmentLayout, fragment1).addToBackStack("BCCMNotesDet").commit();
                            }
                        }
                    }

                }
            });


            // The flag is stored as a string and compared without regard to case, so "true" and
            // "TRUE" both select the offline source.
            if (bundle.containsKey("isOffline") && bundle.getString("isOffline").equalsIgnoreCase("true")) {
                isOffline = true;
                log(" 1 --------------- Global ekit db size " + (glob.eKitDBs == null ? 0 : glob.eKitDBs.size()));
                // An empty or missing global list goes straight to the "No <title> available."
                // message.
                if (glob.eKitDBs != null && glob.eKitDBs.size() > 0) {
                    // Clearing is needed because these field lists persist across view
                    // re-creation. Without it, each return from the back stack would append a
                    // second copy of every entry.
                    subFolderList.clear();
                    detailsList.clear();
                    for (EKitDB eKitDB : glob.eKitDBs) {
                        // Grouping rule: entries with a subfolder share one row per folder and are
                        // also kept in detailsList, while entries without one each get their own
                        // row.
                        if (eKitDB.subfolder != null && !eKitDB.subfolder.isEmpty()) {

                            log("2 --------------- "+eKitDB.subfolder+"\t\t"+eKitDB.name);

                            Ekitlist ekitlist = new Ekitlist();
                            ekitlist.name = eKitDB.name;
                            ekitlist.agenda_id = eKitDB.agendaid;
                            ekitlist.id = eKitDB.ekitId;
                            ekitlist.attachment_type = eKitDB.attachment_type;
                            ekitlist.attachment_url = eKitDB.attachment_url;
                            ekitlist.event_id = eKitDB.eventId;
                            ekitlist.sponsor_id = eKitDB.sponsorid;
                            ekitlist.sub_folder = eKitDB.subfolder;

                            // Scans the rows built so far for the same folder name, ignoring case.
                            // If there is a match, this entry is kept only in detailsList, not as
                            // a second row.
                            boolean isRecordExist = false;

                            for (Ekitlist ekitlist1 : subFolderList) {
                                // ekitlist.sub_folder is non-empty here. A row without a folder
                                // may hold null, and equalsIgnoreCase(null) simply returns false.
                                if (ekitlist.sub_folder.equalsIgnoreCase(ekitlist1.sub_folder)) {
                                    isRecordExist = true;
                                }
                            }

                            if (!isRecordExist) {
                                subFolderList.add(ekitlist);
                            }

                            detailsList.add(ekitlist);
                        } else {

                            log("3 --------------- "+eKitDB.subfolder+"\t\t"+eKitDB.name);

                            // Loose entries are always added as rows; duplicates are not checked.
                            Ekitlist ekitlist = new Ekitlist();
                            ekitlist.name = eKitDB.name;
                            ekitlist.agenda_id = eKitDB.agendaid;
                            ekitlist.id = eKitDB.ekitId;
                            ekitlist.attachment_type = eKitDB.attachment_type;
                            ekitlist.attachment_url = eKitDB.attachment_url;
                            ekitlist.event_id = eKitDB.eventId;
                            ekitlist.sponsor_id = eKitDB.sponsorid;
                            ekitlist.sub_folder = eKitDB.subfolder;
                            subFolderList.add(ekitlist);
                        }
                    }
                    log("4 ---------------- subfolder size "+subFolderList.size());
                    // The adapter is built only when at least one row exists; an empty list shows
                    // the message instead.
                    if (subFolderList.size() > 0) {
                        Collections.sort(subFolderList, new Comparator<Ekitlist>() {
                            @Override
                            public int compare(final Ekitlist object1, final Ekitlist object2) {
                                // entries without a subfolder may carry null
                                String left = object1.sub_folder == null ? "" : object1.sub_folder;
                                String right = object2.sub_folder == null ? "" : object2.sub_folder;
                                // Reversed comparison gives descending order. For example "Zebra",
                                // "Agenda", "apple" and a loose item ("") sort as "apple",
                                // "Zebra", "Agenda", "": the order is case-sensitive and 'a' ranks
                                // above 'Z'. Empty folders sort last. Collections.sort is stable,
                                // so loose items keep their insertion order.
                                return right.compareTo(left);
                            }
                        });

                        // The adapter gets the theme's font colour and shares the sorted
                        // subFolderList, so adapter positions match the indexes used by the click
                        // listener.
                        adapter = new EkitSubFolderAdapter(getActivity(), subFolderList, t.content_font_color, true);
                        listView.setAdapter(adapter);
                        listView.setVisibility(View.VISIBLE);
                        listViewDB.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        default_text.setVisibility(View.GONE);
                    } else {
                        log("5 ---------------- Ekit Not found");
                        Log.e("Ekit Not found", "Size zero");
                        // Reached when a source list has entries but none became a row. The title
                        // argument is shown in the message.
                        default_text.setVisibility(View.VISIBLE);
                        default_text.setText("No " + title + " available.");
                    }
                } else {
                    log("6 ---------------- Ekit Not found");
                    Log.e("Ekit Not found", "Size zero");
                    default_text.setVisibility(View.VISIBLE);
                    default_text.setText("No " + title + " available.");
                }
            } else {

                log(" 7 --------------- Global ekit db size " + (glob.eKitDBs == null ? 0 : glob.eKitDBs.size()));
                // Online source: glob.subList already holds Ekitlist objects, and each one is
                // copied into a new Ekitlist using the same grouping rules as the offline branch.
                if (glob.subList != null && glob.subList.size() > 0) {
                    subFolderList.clear();
                    detailsList.clear();
                    for (Ekitlist eKitDB : glob.subList) {
                        if (eKitDB.sub_folder != null && !eKitDB.sub_folder.isEmpty()) {

                            log("8 --------------- "+eKitDB.sub_folder+"\t\t"+eKitDB.name);

                            Ekitlist ekitlist = new Ekitlist();
                            ekitlist.name = eKitDB.name;
                            ekitlist.agenda_id = eKitDB.agenda_id;
                            ekitlist.id = eKitDB.id;
                            ekitlist.attachment_type = eKitDB.attachment_type;
                            ekitlist.attachment_url = eKitDB.attachment_url;
                            ekitlist.event_id = eKitDB.event_id;
                            ekitlist.sponsor_id = eKitDB.sponsor_id;
                            ekitlist.sub_folder = eKitDB.sub_folder;

                            boolean isRecordExist = false;

                            for (Ekitlist ekitlist1 : subFolderList) {
                                if (ekitlist.sub_folder.equalsIgnoreCase(ekitlist1.sub_folder)) {
                                    isRecordExist = true;
                                }
                            }

                            if (!isRecordExist) {
                                subFolderList.add(ekitlist);
                            }

                            detailsList.add(ekitlist);
                        } else {

                            log("9 --------------- "+eKitDB.sub_folder+"\t\t"+eKitDB.name);

                            Ekitlist ekitlist = new Ekitlist();
                            ekitlist.name = eKitDB.name;
                            ekitlist.agenda_id = eKitDB.agenda_id;
                            ekitlist.id = eKitDB.id;
                            ekitlist.attachment_type = eKitDB.attachment_type;
                            ekitlist.attachment_url = eKitDB.attachment_url;
                            ekitlist.event_id = eKitDB.event_id;
                            ekitlist.sponsor_id = eKitDB.sponsor_id;
                            ekitlist.sub_folder = eKitDB.sub_folder;
                            subFolderList.add(ekitlist);
                        }
                    }
                    log("10 ---------------- subfolder size "+subFolderList.size());
                    if (subFolderList.size() > 0) {
                        Collections.sort(subFolderList, new Comparator<Ekitlist>() {
                            @Override
                            public int compare(final Ekitlist object1, final Ekitlist object2) {
                                // entries without a subfolder may carry null
                                String left = object1.sub_folder == null ? "" : object1.sub_folder;
                                String right = object2.sub_folder == null ? "" : object2.sub_folder;
                                return right.compareTo(left);
                            }
                        });

                        // Same binding as the offline branch; the online branch then also applies
                        // the single-result search shortcut.
                        adapter = new EkitSubFolderAdapter(getActivity(), subFolderList, t.content_font_color, true);
                        listView.setAdapter(adapter);
                        listView.setVisibility(View.VISIBLE);
                        listViewDB.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        default_text.setVisibility(View.GONE);


                        if (subFolderList.size() == 1 && fromSearch) {
                            // Runs the click listener at once for position 0 with a null view,
                            // which the listener never reads. A search that leads to a single row
                            // therefore opens that row without a tap.
                            listView.performItemClick(null, 0, 0);
                        }
                    } else {
                        log("11 ---------------- Ekit Not found");
                        Log.e("Ekit Not found", "Size zero");
                        default_text.setVisibility(View.VISIBLE);
                        default_text.setText("No " + title + " available.");
                    }
                } else {
                    log("12 ---------------- Ekit Not found");
                    Log.e("Ekit Not found", "Size zero");
                    default_text.setVisibility(View.VISIBLE);
                    default_text.setText("No " + title + " available.");
                }
            }

            // Hidden in every branch once the list or the empty message has been set, including
            // when no e-kit was found.
            progressDBLoad.setVisibility(View.GONE);
        }
    }


    /**
     * Shows progressDBLoad before an empty background step and hides it afterwards. doInBackground
     * returns at once, so the indicator appears only briefly.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {

        public ShowDataTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDBLoad.setVisibility(View.GONE);
        }
    }


    public class sortFolder implements Comparator<Ekitlist> {
        @Override
        public int compare(Ekitlist lhs, Ekitlist rhs) {
            // Compares the sub_folder references with ==, not by content. It returns 0 only when
            // both are the same String object or both are null, and 1 for every other pair in
            // either order.
            return (lhs.sub_folder == rhs.sub_folder ? 0 : 1);
        }
    }

    private void log(Object message) {
        Log.e("@KIT", String.valueOf(message));
    }
}
