/*
 * Shows an event's e-kit documents as a list, loaded from a REST call when the device is online or
 * from local database rows when it is offline. onCreateView reads the event and theme ids from the
 * activity intent and the filter arguments from the fragment bundle, then starts
 * ConfigurationTask, which loads the theme and event rows, styles the screen and starts either
 * getEkits or ShowDataTask. Results land in ekitslist or ekitDBItems, and setOnlineListData or
 * setOfflineData binds them, filtered by the "from" argument. Typing in the search field rebuilds
 * a flat result list through performSearch. Taps open subfolder, detail or web-view fragments, and
 * the selected rows are handed over through fields on the Global application object.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.EkitAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.EkitDBAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.EkitDBItem;
import com.quarafen.C4IOconclave.BCCMEvent.Model.EkitDataResp;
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
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Two parallel data paths run through this class: online Ekits/Ekitlist objects shown in listView
 * through EkitAdapter, and offline EkitDBItem/EKitDB rows shown in listViewDB through
 * EkitDBAdapter. isFromDB records which path was chosen, and most methods branch on it.
 */
public class BCCMekitFragment extends BaseFragment {
    /**
     * Built in onCreateView with the base URL from string resources; api is the Retrofit 1 proxy
     * that getEkits calls.
     */
    private RestAdapter restAdapter;
    private API api;
    InternetConnectionDetector icd;
    SessionManager sessionManager;
    /**
     * Read from the activity intent, not the fragment arguments; ConfigurationTask uses it to find
     * the theme row stored in t.
     */
    String theme_id;
    Bundle bundle;
    String title;
    /**
     * Loaded in ConfigurationTask.doInBackground. Every adapter built in this class passes
     * t.content_font_color, so list binding only starts from ConfigurationTask.onPostExecute,
     * after t is set.
     */
    ThemesDB t;
    /**
     * The two lists are never meant to show together: the online path shows listView and hides
     * listViewDB, and the offline path does the reverse.
     */
    ListView listView, listViewDB;
    EkitAdapter adapter;
    EkitDBAdapter dbAdapter;
    Global glob;
    /**
     * ekitDBItems is the full offline list built by ShowDataTask; ekitDBItemsSearch is replaced on
     * every offline search.
     */
    List<EkitDBItem> ekitDBItemsSearch, ekitDBItems, ekitDBItemLinkSearch;
    SimpleDraweeView bg;
    TextView faq_text, default_text;
    /**
     * Kept so a running instance can be cancelled before a new one starts and when the view is
     * destroyed.
     */
    ConfigurationTask configurationTask = null;
    ShowDataTask showDataTask;
    ProgressBarCircle progress, progressDBLoad = null;
    ImageView logo = null;
    RelativeLayout search_lay;
    EditText search_text;
    MySearchView searchView;
    /**
     * search holds the lowercased query; an empty string means show the unfiltered list. From,
     * agenda_id and sponsor_id come from the arguments, and From values "Agenda" or "Sponsor"
     * narrow the list to one agenda item or sponsor.
     */
    String search = "", event_id, From, agenda_id, sponsor_id;
    /**
     * isDataPresent starts true and is cleared by hideList(String, boolean); while it is false,
     * performSearch does nothing. isAgenda is set false on a successful response.
     */
    boolean isFromDB = false, isDataPresent = true, isAgenda = true,isSponsor=true;
    boolean flag = false;
    View v, divider;
    /**
     * ekitslist is the online list kept after dropping empty folders; ekitslistSearch is replaced
     * on every online search.
     */
    List<Ekits> ekitslist,ekitslistSearch, ekitlistLinkSearch;
    /**
     * This field and the collections below are cleared in performSearch before each online search;
     * searchFromList declares a local eList that shadows this field.
     */
    List<Ekitlist> eList = new ArrayList<>();
    List<Ekitlist> temp = new ArrayList<>();
    HashMap<String, List<Ekitlist>> subfolderMap = new HashMap<>();
    List<Ekitlist> filesListInFolder = new ArrayList<>();
    List<Ekitlist> mainTemp = new ArrayList<>();
    HashMap<String, List<Ekitlist>> folderKaSubFolderWithItsContainingFiles = new HashMap<>();
    HashMap<String, List<HashMap<String, List<Ekitlist>>>> main = new HashMap<>();
    List<Ekitlist> subFolderListSearch;
    boolean searchCheck = false;
    /**
     * Set true when a non-empty query runs and reset in onResume when the query is empty; passed
     * to EkitSubfolderFragment as "fromSearch".
     */
    private boolean searching = false;
    /**
     * Read from the "isHomePage" argument and controls whether homeButton is shown.
     */
    boolean isHomePage;
    Button homeButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is taken from the arguments only when it is still unset.
        if (bundle == null)
            bundle = getArguments();
    }

    /**
     * Binds views, reads ids and filter arguments, builds the API client, records a page view,
     * starts ConfigurationTask and wires the search and item-click listeners. Data loading does
     * not start here; it starts once ConfigurationTask finishes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.fragment_bccm_ekit, container, false);
        default_text = (TextView) v.findViewById(R.id.default_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        faq_text = (TextView) v.findViewById(R.id.faq_text);
        glob = (Global) getActivity().getApplicationContext();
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
        search_lay.setVisibility(View.VISIBLE);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        // The event and theme ids come from the hosting activity's intent, so every fragment in
        // that activity sees the same event.
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");
        Log.e("Id Extra::", event_id);
        title = bundle.getString("title");

        agenda_id = bundle.getString("agenda_id");
        sponsor_id = bundle.getString("sponsor_id");
        From = bundle.getString("from");

        Log.e("Agenda ID--", "" + agenda_id);
        Log.e("Sponsor ID--", "" + sponsor_id);
        Log.e("From--", "" + From);
        // Created afresh for each view so the agenda and sponsor filters start from empty lists;
        // both fields are declared further down the class.
        ekitslistLink = new ArrayList<>();
        ekitDBItemsLink = new ArrayList<>();
        // Bundle.getBoolean returns false for a missing key, and the catch also falls back to
        // false.
        try {
            isHomePage = bundle.getBoolean("isHomePage");
        } catch (Exception ignored) {
            isHomePage = false;
        }
        if (isHomePage)
            homeButton.setVisibility(View.VISIBLE);
        else
            homeButton.setVisibility(View.GONE);
        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());
        // Retrofit 1 RestAdapter using OkHttp as the client, with FULL logging of requests and
        // responses.
        restAdapter = new RestAdapter.Builder().setEndpoint(getResources().getString(
                R.string.base_url_fetch)).setClient(new OkClient()).setLogLevel(retrofit.RestAdapter.LogLevel.FULL).build();
        api = restAdapter.create((API.class));
        logo = (ImageView) v.findViewById(R.id.logo);

        // Each view creation saves one page-view analytic row tagged with the user id, the event
        // id and "Android".
        AnalyticDB analyticDB = new AnalyticDB("E-Kit", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();
        // A still-running earlier task is cancelled and dropped before a new one is started, so
        // two tasks never style the same view.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();
        // The search icon and the whole search layout both open the search field through
        // startAnimation.
        searchView.setOnClickSearchListener(new MySearchView.OnClickSearchListener() {
            @Override
            public void onClickSearch() {
                startAnimation();
            }
        });
        search_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimation();
            }
        });
        // LINE is the expanded state in which the text field is shown and focused; SEARCH is the
        // collapsed icon, in which the field is hidden.
        searchView.setOnChangeListener(new MySearchView.OnChangeListener() {
            @Override
            public void onChange(MySearchView.State state) {
                switch (state) {
                    case LINE:
                        search_text.setVisibility(View.VISIBLE);
                        search_text.requestFocus();
                        break;
                    case SEARCH:
                        search_text.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // search is a field that survives view recreation, for example when coming back from a
        // detail screen, so a pending query reopens the field in its expanded state.
        if (!search.isEmpty()) {
            searchView.changeLine();
            search_text.setVisibility(View.VISIBLE);
        }
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit lowercases the text and reruns the search. The search methods lowercase
            // the names they compare against, so matching ignores case. For example, typing "Day"
            // compares "day" with "day1 slides".
            @Override
            public void afterTextChanged(Editable s) {
                search = s.toString().toLowerCase();
                performSearch();
            }
        });
        // Online tap handler. adapter is whichever EkitAdapter is bound now, either the full list
        // or the search results, so position indexes that list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the keyboard before navigating, then clears gotoBack on the activity
                // before opening a child fragment.
                clearFocus();
                ((BCCMEventActivity) getActivity()).gotoBack = false;
                Ekits ekit = (Ekits) adapter.getItem(position);
                // The type check ignores case. Search results built with type "Non folder"
                // therefore fall to the else branch and open a single attachment.
                if (ekit.type.equalsIgnoreCase("folder")) {
                    // Scans the folder's rows for any non-empty sub_folder. For example, rows
                    // [a(sub_folder null), b(sub_folder "Day1")] set flag at b and leave the loop.
                    boolean flag = false;
                    for (int i = 0; i < ekit.list.size(); i++) {
                        Log.e("Jugad", " 2 --> " + ekit.list.get(i).name + " --> " + ekit.list.get(i).tag + " --> " + ekit.list.get(i).sub_folder);
                        if (ekit.list.get(i).sub_folder != null && !ekit.list.get(i).sub_folder.isEmpty()) {
                            flag = true;
                            break;
                        }
                        if (flag)
                            break;
                    }
                    Log.e("Jugad", " 3 --> " + flag);
                    if (flag) {
                        // Folders with subfolders go to EkitSubfolderFragment. The rows are passed
                        // through glob.subList and the tapped position is passed as a string, with
                        // isOffline "false".
                        glob.subList = ekit.list;
                        final FragmentManager manager = getActivity().getFragmentManager();
                        Fragment fragment = new EkitSubfolderFragment();
                        Bundle b = new Bundle();
                        b.putString("pos", "" + position);
                        b.putString("title", title);
                        b.putString("isOffline", "false");
                        b.putBoolean("fromSearch", searching);
                        fragment.setArguments(b);
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                        transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNotesDet").commit();
                        return;
                    }
                    // A folder with no subfolders opens EkitDetail directly. The rows go through
                    // glob.ekitdetail, the folder tag is passed as "flodername" and the type is
                    // "data".
                    glob.ekitdetail = ekit.list;
                    Log.e("SSS-", "" + ekit.list);
                    String flodername = ekit.tag;
                    Log.e("F Name--", "" + flodername);
                    Log.e("Size--", "" + glob.ekitdetail);
                    List<Ekitlist> ekitsHistoryList = new ArrayList<>();
                    final FragmentManager manager = getActivity().getFragmentManager();
                    Fragment fragment = new EkitDetail();
                    Bundle b = new Bundle();
                    b.putString("flodername", flodername);
                    b.putString("title", title);
                    b.putString("type", "data");
                    fragment.setArguments(b);
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNotesDet").commit();
                } else {
                    final FragmentManager manager = getActivity().getFragmentManager();
                    Fragment fragment = new EkitWebviewDetail();
                    Bundle b = new Bundle();
                    String a = ekit.list.get(0).attachment_url;
                    b.putString("attah_url", a);
                    b.putString("id", ekit.list.get(0).id);
                    b.putString("name", ekit.list.get(0).name);
                    b.putString("title", title);
                    b.putString("attachment_type", ekit.list.get(0).attachment_type);
                    fragment.setArguments(b);
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNotesDet").commit();
                }

            }
        });
        // Offline counterpart of the handler above, working on EkitDBItem entries and the EKitDB
        // field names subfolder and ekitId.
        listViewDB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clearFocus();
                EkitDBItem item = (EkitDBItem) dbAdapter.getItem(position);
                ((BCCMEventActivity) getActivity()).gotoBack = false;
                if (item.type.equalsIgnoreCase("folder")) {
                    boolean flag = false;
                    for (int i = 0; i < item.list.size(); i++) {
                        if (item.list.get(i).subfolder != null && !item.list.get(i).subfolder.isEmpty()) {
                            flag = true;
                            break;
                        }
                        if (flag)
                            break;
                    }
                    if (flag) {
                        // Offline subfolder rows go through glob.eKitDBs, and isOffline is "true"
                        // so the subfolder screen reads them instead of glob.subList.
                        glob.eKitDBs = item.list;
                        final FragmentManager manager = getActivity().getFragmentManager();
                        Fragment fragment = new EkitSubfolderFragment();
                        Bundle b = new Bundle();
                        b.putString("pos", "" + position);
                        b.putString("title", title);
                        b.putString("isOffline", "true");
                        b.putBoolean("fromSearch", searching);
                        fragment.setArguments(b);
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                        transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNotesDet").commit();
                        return;
                    }
                    glob.ekitdetaildb = item.list;
                    Log.e("SSS-", "" + item.list);
                    String flodername = item.tag;
                    // Looks up rows for this event whose subfolder equals the tapped folder's tag.
                    // When any are found they replace glob.ekitdetaildb, so a subfolder entry from
                    // a search opens its stored rows.
                    List<EKitDB> icons = EKitDB.find(EKitDB.class, "event_id=? AND subfolder=?", "" + event_id, flodername);
                    if (icons.size() > 0) {
                        Log.e("LIST--", "" + icons);
                        Log.e("subfolder--", "" + icons.get(0).subfolder);
                        Log.e("attachment_type--", "" + icons.get(0).attachment_type);
                        Log.e("attachment_url--", "" + icons.get(0).attachment_url);
                        Log.e("name--", "" + icons.get(0).name);
                        glob.ekitdetaildb = icons;
                    }
                    final FragmentManager manager = getActivity().getFragmentManager();
                    Fragment fragment = new EkitDetail();
                    Bundle b = new Bundle();
                    b.putString("flodername", flodername);
                    b.putString("title", title);
                    // type "db" tells EkitDetail to read glob.ekitdetaildb rather than
                    // glob.ekitdetail.
                    b.putString("type", "db");
                    fragment.setArguments(b);
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNotesDet").commit();

                } else {
                    final FragmentManager manager = getActivity().getFragmentManager();
                    Fragment fragment = new EkitWebviewDetail();
                    Bundle b = new Bundle();
                    // As in the online handler, a non-folder entry holds its file at index 0; the
                    // id comes from ekitId.
                    String a = item.list.get(0).attachment_url;
                    b.putString("attah_url", a);
                    b.putString("id", item.list.get(0).ekitId);
                    b.putString("title", title);
                    b.putString("name", item.list.get(0).name);
                    b.putString("attachment_type", item.list.get(0).attachment_type);
                    fragment.setArguments(b);
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNotesDet").commit();
                }

            }
        });
        return v;
    }


    /**
     * When returning from a detail screen with a query still in place, the results are rebuilt
     * against the current lists; otherwise searching is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (search != null && !search.isEmpty())
            performSearch();
        else
            searching = false;
    }

    /**
     * Dispatches on the query and the active path. An empty query restores the full online or
     * offline list, and a non-empty query runs searchFromList or searchFromDB. When isDataPresent
     * is false, neither branch does anything, so typing cannot bring back a list after a load
     * failure.
     */
    private void performSearch() {
        if (search.isEmpty()) {
            if (isDataPresent) {
                if (!isFromDB) {
                    if (ekitslist != null && !ekitslist.isEmpty()) {
                        // The link list is cleared first because setOnlineListData appends into
                        // it; without this, each cleared query would add the sponsor matches
                        // again.
                        ekitslistLink.clear();
                        setOnlineListData();
                    } else
                        hideList("No " + title + " available.", false);
                } else {
                    if (ekitDBItems != null && !ekitDBItems.isEmpty()) {
                        // Cleared for the same reason as the online link list, since
                        // setOfflineData appends matches into ekitDBItemsLink.
                        ekitDBItemsLink.clear();
                        setOfflineData();
                    } else
                        hideList("No " + title + " available.", false);
                }
            }
        } else {
            searching = true;
            if (isDataPresent) {
                if (!isFromDB) {
                    // These shared collections are reset so nothing from a previous online query
                    // is carried into the new search.
                    eList.clear();
                    subfolderMap.clear();
                    filesListInFolder.clear();
                    main.clear();
                    folderKaSubFolderWithItsContainingFiles.clear();
                    mainTemp.clear();

                    searchFromList();
                } else {
                    searchFromDB();

                }
            }
        }
    }


    /**
     * Builds a flat result list from the full offline list. For each folder it adds the folder
     * itself when its tag matches, each row whose name matches as a one-element "Non Folder"
     * entry, and each matching subfolder as a grouped "folder" entry. For example, with query "ag"
     * and folder "Agenda" holding "agenda.pdf", both the folder and the file are added.
     */
    private void searchFromDB() {
        ekitDBItemsSearch = new ArrayList<>();
        for (EkitDBItem dbItem : ekitDBItems) {
            // The type test here is case-sensitive, unlike the click handlers, so only items typed
            // exactly "folder" can match by tag.
            if (dbItem.type.equals("folder") && dbItem.tag.toLowerCase().contains(search))
                ekitDBItemsSearch.add(dbItem);
            HashMap<String, List<EKitDB>> subFolds = new HashMap<>();
            if (dbItem.list != null && dbItem.list.size() > 0) {
                for (EKitDB db : dbItem.list) {
                    if (db.name.toLowerCase().contains(search)) {
                        List<EKitDB> eList = new ArrayList<>();
                        eList.add(db);
                        ekitDBItemsSearch.add(new EkitDBItem("Non Folder", "", eList));
                    }
                    // Subfolder matches are grouped in subFolds and added as folder entries after
                    // this folder's rows. Rows with a null subfolder are skipped.
                    if (db.subfolder != null && db.subfolder.toLowerCase().contains(search)) {
                        // The inner loop adds db to eList at most once, because l stores the
                        // subfolder name after its first match. eList therefore ends as [db], and
                        // the map below merges same-subfolder rows. For example, r1 and r2 both in
                        // "Day1" with query "day" give {"Day1": [r1, r2]}.
                        List<EKitDB> eList = new ArrayList<>();
                        boolean isRecordExist = false;
                        ArrayList<String> l = new ArrayList<>();
                        for (EKitDB db1 : dbItem.list) {
                            if (db.subfolder.equalsIgnoreCase(db1.subfolder)) {
                                if (!l.contains(db1.subfolder)) {
                                    l.add(db1.subfolder);
                                    eList.add(db);
                                    Log.e("EKITS", "\t\t1 for \t\t" + db1.subfolder + "\t|\t" + db.subfolder + "\t|\t" + db.name);
                                }
                                isRecordExist = true;
                            }
                        }
                        if (subFolds.containsKey("" + db.subfolder)) {
                            List<EKitDB> a = subFolds.get("" + db.subfolder);
                            a.addAll(eList);
                            subFolds.put("" + db.subfolder, a);
                        } else
                            subFolds.put("" + db.subfolder, eList);
                        searchCheck = true;
                    }
                }
                // After one folder is scanned, each subfolder group becomes a "folder" entry
                // tagged with the subfolder name. HashMap iteration order is unspecified, so the
                // order of the groups can vary.
                Iterator<Map.Entry<String, List<EKitDB>>> it = subFolds.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, List<EKitDB>> pair = it.next();
                    ekitDBItemsSearch.add(new EkitDBItem("folder", "" + pair.getKey(), pair.getValue()));
                }

            }
        }

        // Results replace the offline adapter. The empty case uses the hideList(boolean, String)
        // overload, which leaves isDataPresent true so the next keystroke still searches.
        if (!ekitDBItemsSearch.isEmpty()) {
            dbAdapter = new EkitDBAdapter(getActivity(), ekitDBItemsSearch, t.content_font_color);
            listViewDB.setAdapter(dbAdapter);
            listView.setVisibility(View.GONE);
            listViewDB.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            default_text.setVisibility(View.GONE);
        } else {
            hideList(false, "No results found for \"" + search + "\"");
        }
    }

    /**
     * Online counterpart of searchFromDB. A row whose sub_folder matches goes only into its
     * subfolder group, because of the else-if. Only rows whose sub_folder does not match are
     * checked by name and added as one-element "Non folder" entries.
     */
    private void searchFromList() {
        ekitslistSearch = new ArrayList<>();
        ekitslistSearch = new ArrayList<>();
        List<Ekitlist> list;
        for (Ekits ekit : ekitslist) {
            if (ekit.type.equals("folder") && ekit.tag.toLowerCase().contains(search))
                ekitslistSearch.add(ekit);
            HashMap<String, List<Ekitlist>> subFolds = new HashMap<>();
            if (ekit.list != null && ekit.list.size() > 0) {
                for (Ekitlist ekitlist : ekit.list) {
                    if (ekitlist.sub_folder != null && ekitlist.sub_folder.toLowerCase().contains(search)) {
                        Log.e("EKITS", "\t\t1\t\t" + ekitlist.type + "\t|\t" + ekitlist.name + "\t|\t" + ekitlist.sub_folder);
                        List<Ekitlist> eList = new ArrayList<>();
                        boolean isRecordExist = false;
                        ArrayList<String> l = new ArrayList<>();
                        // As in the offline search, l limits each pass to one addition, so eList
                        // holds the current row once and the map merges rows sharing a sub_folder.
                        for (Ekitlist db1 : ekit.list) {
                            if (ekitlist.sub_folder.equalsIgnoreCase(db1.sub_folder)) {
                                if (!l.contains(db1.sub_folder)) {
                                    l.add(db1.sub_folder);
                                    eList.add(ekitlist);
                                    Log.e("EKITS", "\t\t1 for \t\t" + db1.sub_folder + "\t|\t" + ekitlist.sub_folder + "\t|\t" + ekitlist.name);
                                }
                                isRecordExist = true;
                            } else
                                isRecordExist = false;
                        }
                        if (subFolds.containsKey("" + ekitlist.sub_folder)) {
                            List<Ekitlist> a = subFolds.get("" + ekitlist.sub_folder);
                            a.addAll(eList);
                            subFolds.put("" + ekitlist.sub_folder, a);
                        } else
                            subFolds.put("" + ekitlist.sub_folder, eList);
                        searchCheck = true;

                    } else if (ekitlist.name.toLowerCase().contains(search)) {
                        Log.e("EKITS", "\t\t2\t\t" + ekitlist.type + "\t|\t" + ekitlist.name + "\t|\t" + ekitlist.sub_folder);
                        list = new ArrayList<>();
                        list.add(ekitlist);
                        ekitslistSearch.add(new Ekits("Non folder", "", list));
                    }

                }
                // Each subfolder group is appended as a "folder" Ekits tagged with the subfolder
                // name, so tapping it opens EkitDetail with those rows.
                Iterator<Map.Entry<String, List<Ekitlist>>> it = subFolds.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = it.next();
                    ekitslistSearch.add(new Ekits("folder", "" + pair.getKey(), (List<Ekitlist>) pair.getValue()));
                }
            }
        }

        // hideList(true, ...) hides listView, the list the online search uses, and keeps
        // isDataPresent so later queries still run.
        if (ekitslistSearch.isEmpty())
            hideList(true, "No results found for \"" + search + "\"");
        else {

            adapter = new EkitAdapter(getActivity(), ekitslistSearch, t.content_font_color);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            listViewDB.setVisibility(View.GONE);
            default_text.setVisibility(View.GONE);
        }
    }

    /**
     * Expands the search view, shows and focuses the field, then requests the soft keyboard 800 ms
     * later on the main thread, after the field has become visible.
     */
    private void startAnimation() {
        searchView.changeLine();
        search_text.setVisibility(View.VISIBLE);
        search_text.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(search_text, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 800);
    }

    /**
     * Hides the keyboard for whichever view has focus, then moves focus to the logo so the search
     * field loses it before another fragment opens.
     */
    public void clearFocus() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        logo.requestFocus();
        search_text.clearFocus();
    }

    /**
     * Cancels a running ConfigurationTask and drops both task references; the next onCreateView
     * starts a fresh ConfigurationTask.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING))
                configurationTask.cancel(true);
            configurationTask = null;
        }
        showDataTask = null;
    }

    /**
     * Requests the event's e-kits with the key, token and client id from the session. Retrofit 1
     * delivers the callback on the main thread, so views can be updated directly. Every failure
     * path, whether a null response, a non-success status, a null or empty list or a network
     * error, ends in hideList(..., true), which also sets isDataPresent false.
     */
    private void getEkits() {
        progress.setVisibility(View.VISIBLE);
        api.getekits(sessionManager.getKEY(), sessionManager.getAuthenticationToken(), sessionManager.getCLIENTID(), event_id, new Callback<EkitDataResp>() {
            @Override
            public void success(EkitDataResp ekitDataResp, Response response) {
                if (ekitDataResp != null) {
                    Log.e("Ekit Size ekitDataResp", "" + ekitDataResp);
                    // The status comparison ignores case, so "success" and "SUCCESS" are both
                    // accepted.
                    if (ekitDataResp.status.equalsIgnoreCase("Success")) {
                        isAgenda = false;
                        if (ekitDataResp.e_kits != null) {
                            Log.e("Ekit Size array ::", "" + ekitDataResp.e_kits.size());
                            if (ekitDataResp.e_kits.size() > 0) {
                                // Only entries with at least one row are kept. For example, three
                                // entries with 2, 0 and 5 rows leave two in ekitslist, and that
                                // list is also published as glob.allList.
                                ekitslist = new ArrayList<Ekits>();
                                for (Ekits ekitslist1 : ekitDataResp.e_kits) {
                                    if (ekitslist1.list.size() > 0)
                                        ekitslist.add(ekitslist1);
                                }
                                glob.allList = ekitslist;
                                Log.e("AllList--", "" + glob.allList.size());
                                setOnlineListData();
                            } else {
                                Log.e("Ekit Not found", "Size zero");
                                hideList("No " + title + " available.", true);
                            }
                        } else {
                            Log.e("Ekit Not found", "null");
                            hideList("No " + title + " available.", true);
                        }
                    } else {
                        Log.e("Ekit Not found", "Not success");
                        hideList("No " + title + " available.", true);
                    }
                } else {
                    Log.e("Ekit Not found", "resp null");
                    hideList("No " + title + " available.", true);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("Ekit Not found", "Retro failure");
                error.printStackTrace();
                hideList("No " + title + " available.", true);
            }
        });
    }

    /**
     * Binds the offline list. With no From it shows every item. With From "Agenda" or "Sponsor"
     * and a non-empty id, it appends to ekitDBItemsLink each item that holds a row whose agendaid
     * or sponsorid matches. An empty ekitDBItems hides listViewDB and shows the "No ...
     * available." text.
     */
    void setOfflineData()
    {
        if (!ekitDBItems.isEmpty()){
         if(From!=null)
         {
             if(From.equals("Agenda") && agenda_id != null && !agenda_id.isEmpty()){
                 if (ekitDBItems != null && ekitDBItems.size() > 0){
                     for(int i=0;i<ekitDBItems.size();i++){
                         if(ekitDBItems.get(i).list != null && ekitDBItems.get(i).list.size() > 0){

                             for(int j=0;j<ekitDBItems.get(i).list.size();j++){
                                 if(agenda_id.equals(ekitDBItems.get(i).list.get(j).agendaid))
                                 {
                                     // A whole item is added for each matching row. An item with
                                     // two rows for the same agenda id is therefore appended
                                     // twice.
                                     ekitDBItemsLink.add(ekitDBItems.get(i));
                                 }

                             }
                         }
                     }
                     if(ekitDBItemsLink != null && ekitDBItemsLink.size() > 0){
                         dbAdapter = new EkitDBAdapter(getActivity(), ekitDBItemsLink, t.content_font_color);
                         listViewDB.setAdapter(dbAdapter);
                         listView.setVisibility(View.GONE);
                         listViewDB.setVisibility(View.VISIBLE);
                         progress.setVisibility(View.GONE);
                     }else{
                         hideList("No " + title + " available.",true);
                     }

                 }
             }

             if(From.equals("Sponsor") && sponsor_id != null && !sponsor_id.isEmpty()){
                 if (ekitDBItems != null && ekitDBItems.size() > 0){
                     for(int i=0;i<ekitDBItems.size();i++){
                         if(ekitDBItems.get(i).list != null && ekitDBItems.get(i).list.size() > 0){

                             for(int j=0;j<ekitDBItems.get(i).list.size();j++){
                                 if(sponsor_id.equals(ekitDBItems.get(i).list.get(j).sponsorid))
                                 {
                                     ekitDBItemsLink.add(ekitDBItems.get(i));
                                 }

                             }
                         }
                     }
                     if(ekitDBItemsLink != null && ekitDBItemsLink.size() > 0){
                         dbAdapter = new EkitDBAdapter(getActivity(), ekitDBItemsLink, t.content_font_color);
                         listViewDB.setAdapter(dbAdapter);
                         listView.setVisibility(View.GONE);
                         listViewDB.setVisibility(View.VISIBLE);
                         progress.setVisibility(View.GONE);
                     }else{
                         hideList("No " + title + " available.",true);
                     }
                 }else{
                     hideList("No " + title + " available.",true);
                 }


             }
         }else{
             dbAdapter = new EkitDBAdapter(getActivity(), ekitDBItems, t.content_font_color);
             listViewDB.setAdapter(dbAdapter);
             listView.setVisibility(View.GONE);
             listViewDB.setVisibility(View.VISIBLE);
             progress.setVisibility(View.GONE);
         }
        }else
            hideList("No " + title + " available.",false);
    }


    /**
     * Filtered link lists used by the agenda and sponsor views, created in onCreateView and
     * appended to by setOnlineListData and setOfflineData.
     */
    List<Ekits> ekitslistLink;
    List<EkitDBItem> ekitDBItemsLink;

    public void log(Object message) {
        Log.e("@Agenda", "" + String.valueOf(message));
    }

    /**
     * Binds the online list according to From. "Agenda" gathers matching rows and opens EkitDetail
     * with them, "Sponsor" shows the folders that contain rows for the sponsor, and no From shows
     * all of ekitslist.
     */
    void setOnlineListData() {
        if (From != null) {
            if (From.equals("Agenda")) {
                // This local list shadows the ekitslistLink field and collects single Ekitlist
                // rows, not folders.
                List<Ekitlist> ekitslistLink = new ArrayList<>();
                log("1 ..... " + agenda_id);
                if (agenda_id != null && !agenda_id.isEmpty()) {
                    log("2 ..... " + (ekitslist != null ? ekitslist.size() : 0));
                    if (ekitslist != null && ekitslist.size() > 0) {
                        for (int i = 0; i < ekitslist.size(); i++) {

                            log("3 ..... " + (ekitslist.get(i).list != null ? ekitslist.get(i).list.size() : 0));
                            if (ekitslist.get(i).list != null && ekitslist.get(i).list.size() > 0) {

                                for (int j = 0; j < ekitslist.get(i).list.size(); j++) {
                                    log("4 ..... " + agenda_id + "\t--\t" + ekitslist.get(i).list.get(j).agenda_id +
                                            "\t\t" + ekitslist.get(i).list.get(j).name +
                                            "\t\t" + ekitslist.get(i).list.get(j).sub_folder);
                                    // A row is kept only if its agenda_id equals the argument and
                                    // it has a non-empty attachment_url. For example, with agenda
                                    // "12", rows (12, url), (12, no url) and (7, url) keep only
                                    // the first.
                                    if (agenda_id.equals(ekitslist.get(i).list.get(j).agenda_id) && ekitslist.get(i).list.get(j).attachment_url != null && !ekitslist.get(i).list.get(j).attachment_url.isEmpty()) {
                                        ekitslistLink.add(ekitslist.get(i).list.get(j));
                                    }

                                }

                            }
                        }
                        // The agenda rows go straight to EkitDetail through glob.ekitdetail, with
                        // an empty folder name and type "data", replacing this fragment on the
                        // back stack. The empty-result text is then set on this fragment's own
                        // view.
                        glob.ekitdetail = ekitslistLink;
                        Log.e("SSS-", "" + ekitslistLink);
                        String flodername = "";
                        Log.e("F Name--", "" + flodername);
                        Log.e("Size--", "" + glob.ekitdetail);
                        List<Ekitlist> ekitsHistoryList = new ArrayList<>();
                        final FragmentManager manager = getActivity().getFragmentManager();
                        Fragment fragment = new EkitDetail();
                        Bundle b = new Bundle();
                        b.putString("flodername", flodername);
                        b.putString("title", title);
                        b.putString("type", "data");
                        fragment.setArguments(b);
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                        transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNotesDet").commit();
                        if (ekitslistLink == null || ekitslistLink.size() <= 0) {
                            hideList("No " + title + " available.", true);
                        }
                    }else{
                        hideList("No " + title + " available.", true);
                    }
                }


            }
            // This check is separate from the Agenda block; since From holds a single value, at
            // most one of the two runs.
            if(From.equals("Sponsor") && sponsor_id != null && !sponsor_id.isEmpty())
            {
                if (ekitslist != null && ekitslist.size() > 0){
                    for(int i=0;i<ekitslist.size();i++){

                        if(ekitslist.get(i).list != null && ekitslist.get(i).list.size() > 0){

                            for(int j=0;j<ekitslist.get(i).list.size();j++){
                                if(sponsor_id.equals(ekitslist.get(i).list.get(j).sponsor_id))
                                {
                                    // The whole folder is appended for each matching row, into the
                                    // field list that performSearch clears before calling this
                                    // method.
                                    ekitslistLink.add(ekitslist.get(i));
                                }

                            }
                        }
                    }
                    if(ekitslistLink != null && ekitslistLink.size() > 0){
                        adapter = new EkitAdapter(getActivity(), ekitslistLink, t.content_font_color);
                        listView.setAdapter(adapter);
                        listView.setVisibility(View.VISIBLE);
                        listViewDB.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        default_text.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }else{
                        hideList("No " + title + " available.", true);
                    }
                }else{
                    hideList("No " + title + " available.", true);
                }

            }
        } else {
            // With no From, the full list is bound only when it has items; an empty list leaves
            // the views unchanged here.
            if (ekitslist != null && !ekitslist.isEmpty()) {
                adapter = new EkitAdapter(getActivity(), ekitslist, t.content_font_color);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                listViewDB.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                default_text.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows msg in place of a list. flag true hides listView and false hides listViewDB. It also
     * sets isDataPresent false, which makes performSearch ignore later input, so it is used for
     * load failures and empty data.
     */
    private void hideList(String msg, boolean flag) {
        isDataPresent = false;
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        if (flag)
            listView.setVisibility(View.GONE);
        else listViewDB.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    /**
     * Same display as the other overload but leaves isDataPresent unchanged, so a query with no
     * results does not stop later searches.
     */
    private void hideList(boolean flag, String msg) {
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        if (flag)
            listView.setVisibility(View.GONE);
        else listViewDB.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    /**
     * Loads the theme and event rows off the main thread, then on the main thread applies colours
     * and images and chooses how the list data is obtained.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        EventsDB eventsDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both lookups take the first matching row and expect at least one; an empty result
            // makes get(0) throw.
            List<ThemesDB> l = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + l.size());
            t = l.get(0);
            List<EventsDB> lis = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis.get(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Theme colours are colour strings parsed with Color.parseColor, which throws
            // IllegalArgumentException on text it cannot parse.
            faq_text.setTextColor(Color.parseColor(t.content_font_color));
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            search_text.setTextColor(Color.parseColor(t.content_font_color));
            search_text.setHintTextColor(Color.parseColor(t.content_font_color));
            faq_text.setText(title);
            // A non-empty skin_image is loaded as a local file under the session path; otherwise
            // the theme background colour fills the view.
            if (!t.skin_image.equals(""))
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            else
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            // The logo is read from a local file under the session path when the event has one;
            // otherwise a drawable resource is shown.
            if (!eventsDB.inside_logo_url.equals(""))
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            else
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());
            // Online with no list yet starts a fetch, and online with an existing adapter rebinds
            // it, which happens when the view is rebuilt while the fragment keeps its fields.
            // Offline follows the same pattern with ekitDBItems and ShowDataTask.
            if (icd.isConnectingToInternet()) {
                if (ekitslist == null) {
                    if(isAgenda)
                       getEkits();
                      else
                       getEkits();
                    isFromDB = false;
                } else if (adapter != null) {
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    listViewDB.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    default_text.setVisibility(View.GONE);
                }
            } else {
                if (ekitDBItems == null) {
                    showDataTask = new ShowDataTask();
                    showDataTask.execute();
                    // isFromDB is set right after the task starts; the task's onPostExecute runs
                    // later on the same thread, so the flag is already set when setOfflineData
                    // runs.
                    isFromDB = true;
                } else if (dbAdapter != null) {
                    listViewDB.setAdapter(dbAdapter);
                    listView.setVisibility(View.GONE);
                    listViewDB.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            }
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Builds ekitDBItems from the local EKitDB table for this event, then binds it through
     * setOfflineData on the main thread.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sugar ORM query grouped by tag, which yields one representative row per distinct
            // folder tag; each tag's full set of rows is loaded separately below.
            Select q = Select.from(EKitDB.class).where(
                    Condition.prop("event_id").eq("" + event_id),
                    Condition.prop("type").eq("folder"))
                    .groupBy("tag");
            List<EKitDB> l = q.list();
            Log.e("Size Of result:-", "--" + l.size() + "--");
            ekitDBItems = new ArrayList<>();
            List<EKitDB> eKitDBs;
            for (EKitDB db : l) {
                Log.e("Data Of result:-", "--" + db.type + "--" + db.tag + "--");
                // For example, rows tagged "Agenda" (3 rows) and "Maps" (1 row) produce two folder
                // items holding 3 and 1 rows.
                eKitDBs = EKitDB.find(EKitDB.class, "event_id = ? AND type = ? AND tag =?", event_id, "folder", db.tag);
                ekitDBItems.add(new EkitDBItem("folder", db.tag, eKitDBs));
            }
            // Each "non_folder" row becomes its own one-element item, labelled by the row name and
            // appended after all folders.
            List<EKitDB> eKitNonFolders = EKitDB.find(EKitDB.class, "event_id = ? AND type = ?", event_id, "non_folder");
            List<EKitDB> list;
            for (EKitDB db : eKitNonFolders) {
                list = new ArrayList<>();
                list.add(db);
                ekitDBItems.add(new EkitDBItem("non_folder", db.name, list));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so setOfflineData can update views; ekitDBItems is already
            // filled here.
            setOfflineData();
            progressDBLoad.setVisibility(View.GONE);
        }
    }

    class SubFolder {
        String name;
        ArrayList<Ekitlist> list = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<Ekitlist> getList() {
            return list;
        }

        public void setList(ArrayList<Ekitlist> list) {
            this.list = list;
        }
    }
}
