/*
 * Runs an event's conversation feed: a compose box as the list header, a locally cached feed shown
 * twenty rows at a time, and a background poll that syncs conversations and comments into the
 * local database. ConfigurationTask loads approved ConversationsDB rows, sorts them newest first
 * and builds the adapter, and loadMore appends later pages from that sorted list. A Timer posts
 * getData every five seconds; new data reveals the New Conversations button, so the user chooses
 * when to reload. Posting goes through SaveConvoAsynchTask online or a Pending local row offline,
 * and both paths end in proceedAfterSaving, which restarts ConfigurationTask.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baoyz.widget.PullRefreshLayout;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.widget.ShareDialog;
import com.quarafen.C4IOconclave.APIModel.Comments;
import com.quarafen.C4IOconclave.APIModel.Conversation;
import com.quarafen.C4IOconclave.APIModel.DataResp;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.ConversationAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.SocialAdapter11;
import com.quarafen.C4IOconclave.BCCMEvent.Model.ModelObj;
import com.quarafen.C4IOconclave.CommonUse.EndlessScroll;
import com.quarafen.C4IOconclave.CommonUse.MySSLSocketFactory;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.RegistrationIntentService;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.CommentDB;
import com.quarafen.C4IOconclave.DataBase.ConversationsDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.LikeDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Login.LoginActivity;
import com.quarafen.C4IOconclave.Login.LoginService;
import com.quarafen.C4IOconclave.Model.LoginResponse;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;
import com.quarafen.C4IOconclave.generic.BaseFragment;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Keeps all screen state in fields shared by the view callbacks, the timer poll and the
 * AsyncTasks. ConfigurationTask.doInBackground and MyAsynchTask.doInBackground write some of these
 * fields from a worker thread, while the rest of the code reads and writes them on the main
 * thread.
 */
public class BCCMConversationFragment extends BaseFragment {
    ListView listView;
    API api;
    RestAdapter restAdapter;
    SessionManager sessionManager;
    ImageView ivImage;
    /**
     * The single active list loader. Each reload cancels it if it is still running and replaces
     * it. A cancelled AsyncTask does not reach onPostExecute, so only the newest load updates the
     * list.
     */
    ConfigurationTask configurationTask;
    ProgressBarCircle progress,progressDBLoad;
    ScrollView scroll;
    CallbackManager callbackManager;
    ShareDialog shareDialog1;
    ManageInviteeDB m;
    /**
     * Built only on a first-time load: the current user's active, undeleted conversation likes. It
     * is scanned again for each liked row to copy the matching like's id onto that row.
     */
    List<LikeDB> allLikeDBs;
    /**
     * The full sorted result of the last load. adapterList holds the prefix of it that is shown so
     * far, and lastIndex marks where that prefix ends.
     */
    List<ConversationsDB> conversationsDBList;
    List<ConversationsDB> adapterList;
    /**
     * likeId values from allLikeDBs, kept so that checking whether a conversation is liked is a
     * single contains call before the slower scan for its like id.
     */
    List<String> likedConvoIds;
    List<ManageInviteeDB> manageInviteeDBs;
    EventsDB eventsDB;
    int REQUEST_CAMERA = 0;
    int SELECT_FILE = 1;
    /**
     * isLeaderBoard and isSharing start false, and only ConfigurationTask sets them, always to
     * true. Nothing here sets them back, so they stay true for the fragment's life once the event
     * has the matching icons. isSubmitted suppresses the next New Conversations prompt after the
     * user's own post. isCamera tells whether selectedImagePath is a content URI string rather
     * than a file path.
     */
    boolean isLeaderBoard=false,isSubmitted=false,isCamera=false;
    InternetConnectionDetector icd;
    TextView logout;
    String text;
    RelativeLayout logoutLay;
    String event_id;

    TextView convdef_text, conv_text;

    MultipartEntity reqEntity;
    HttpEntity resEntity;
    Button homeButton;
    TextView chr_count,default_text;
    EditText text_note;
    ImageView camera,logo;
    TextView post;
    Button newButton;
    Uri selectedImageUri;
    Uri imageUri;
    /**
     * Empty means no image is attached. The gallery path fills it with a file path, and the camera
     * path fills it with a content URI string, which is resolved to a file path only when the post
     * is saved.
     */
    String selectedImagePath="";
    String posted = "";
    ThemesDB t;
    ArrayList Photolist = new ArrayList();
    SimpleDraweeView bg;
    RelativeLayout textrel;
    String theme_id,title;
    PullRefreshLayout layout;
    View headerView,footerView;
    Timer timer;
    TimerTask doAsynchronousTask;
    boolean firstTimeLoad = true;
    /**
     * Paging state. totalpage is ceil(rows / 20), for example 45 rows give 2 + 1 = 3 pages.
     * lastIndex counts rows already copied into adapterList. current_open_page only records the
     * page the scroll listener last asked for.
     */
    int lastIndex = 0;
    int totalpage = 0;
    int current_open_page = 1;
    /**
     * Set by proceedAfterSaving so that, if the reload it triggers finds no rows, onPostExecute
     * also hides the send spinner.
     */
    boolean called = false;
    ConversationAdapter adapter;
    boolean isHomePage;
    /**
     * loggedIn and received let LoginReceiver act on only one result per login attempt. Both are
     * cleared before LoginService starts. isShared carries a completed share across to onResume,
     * which shows the points toast.
     */
    boolean loggedIn = false,received=false,isShared=false;
    private LoginReceiver loginReceiver;
    private Context receiverContext;
    /**
     * Sync cursor sent to getConversations. It is seeded once from the session, then replaced by
     * each response's conversation_sync_time.
     */
    String prev = "";
    /**
     * isFirstTime makes the first poll response never show the New button, because the list was
     * just loaded from the database. isCalling blocks a new poll while one request is still
     * pending.
     */
    boolean isSharing=false,isFirstTime=true,isCalling=false;
    ProgressBar progressBar;

    public BCCMConversationFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v= inflater.inflate(R.layout.fragment_bccm_conversation, container, false);
        super.onCreateView(inflater, container, savedInstanceState);


        listView = (ListView) v.findViewById(R.id.listView);
        convdef_text = (TextView) v.findViewById(R.id.convdef_text);
        conv_text = (TextView) v.findViewById(R.id.conv_text);
        progress=(ProgressBarCircle)v.findViewById(R.id.progress);
        progressDBLoad=(ProgressBarCircle)v.findViewById(R.id.progressDBLoad);
        scroll=(ScrollView)v.findViewById(R.id.scroll);
        homeButton=(Button)v.findViewById(R.id.homeButton);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The compose area (text box, counter, camera, post button, image preview and empty
        // message) is a list header, so it scrolls with the feed. Its views are looked up from
        // headerView, not from the fragment layout.
        headerView =((LayoutInflater)getActivity(). getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.conversation_header, null, false);

        text_note=(EditText)headerView.findViewById(R.id.textView3);
        default_text=(TextView)headerView.findViewById(R.id.default_text);
        text_note.addTextChangedListener(txwatcher);
        textrel = (RelativeLayout)headerView.findViewById(R.id.textrel);
        chr_count=(TextView)headerView.findViewById(R.id.textView4);
        camera=(ImageView)headerView.findViewById(R.id.camera);
        post=(Button)headerView.findViewById(R.id.button2);
        newButton = (Button)v.findViewById(R.id.newButton);
        logoutLay = (RelativeLayout) getActivity().findViewById(R.id.logoutLay);
        logout = (TextView) getActivity().findViewById(R.id.logout);

        convdef_text.setVisibility(View.GONE);
        newButton.setVisibility(View.GONE);

        // The header and footer are attached before any adapter is set, which older ListView
        // versions require. Headers cannot be added after setAdapter on those versions.
        listView.addHeaderView(headerView);

        icd = new InternetConnectionDetector(getActivity());


        ivImage=(ImageView)headerView.findViewById(R.id.ivImage);
        ivImage.setVisibility(View.GONE);

        // Footer spinner shown while more pages may exist. loadMore, hideList and the empty cases
        // hide both the footer and its ProgressBar.
        footerView=((LayoutInflater)getActivity(). getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadingview, null, false);
        progressBar = (ProgressBar) footerView.findViewById(R.id.progress);


        listView.addFooterView(footerView);


        sessionManager = new SessionManager(getActivity());
       // Adapter and API used by getData polling. The forgot-password flow builds its own copy
       // with the same settings.
       restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        api = restAdapter.create(API.class);
        // The timer checks isInConvo on every tick, so this flag is what lets polling run for this
        // screen.
        sessionManager.setIsConvo(true);

        sessionManager.setIsChatList(false);
        Intent intent = getActivity().getIntent();
        // Id of the current event, read from the activity's intent. Every database query and
        // upload in this class is filtered by it.
        event_id= intent.getStringExtra("EventsDB Id");
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog1 = new ShareDialog(getActivity());


        Log.e("event id", "" + event_id);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        theme_id = intent.getStringExtra("Theme Id");
        // A ThemesDB row for the intent's theme id must exist: get(0) throws on an empty result,
        // and t supplies the colors used throughout the screen.
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", "" + lis.size());
        t = lis.get(0);
        // Tints the button's own background in place. Only ShapeDrawable and GradientDrawable
        // backgrounds are handled, and any other drawable keeps its layout color.
        Drawable background = post.getBackground();
        post.setTextColor(Color.parseColor(t.button_content_color));
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor(t.button_color));
        }


        Drawable background2 = newButton.getBackground();
        newButton.setTextColor(Color.parseColor(t.button_content_color));
        if (background2 instanceof ShapeDrawable) {
            ((ShapeDrawable) background2).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background2 instanceof GradientDrawable) {
            ((GradientDrawable) background2).setColor(Color.parseColor(t.button_color));
        }

        newButton.setText("New Conversations");

        Bundle bundle = getArguments();
        title = bundle.getString("title");
        // getBoolean returns false when the key is missing, so the catch only covers unexpected
        // failures and gives the same default.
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
        logo=(ImageView)v.findViewById(R.id.logo);
        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());
        BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

        // Hides itself and forces a full reload with firstTimeLoad set, so the list, likes and
        // paging are rebuilt from the database that getData has just updated.
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newButton.setVisibility(View.GONE);
                firstTimeLoad = true;
                if (configurationTask != null) {
                    if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                        configurationTask.cancel(true);
                    }
                    configurationTask = null;
                }
                configurationTask = new ConfigurationTask();
                configurationTask.execute();
            }
        });
        // Starts the first load. It uses the same cancel-and-replace pattern as the other reload
        // points, so a task left over from an earlier view is stopped.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();


        // When the page number passed in is still within totalpage, it is recorded and loadMore
        // appends the next twenty rows. Beyond the last page only the footer spinner is hidden.
        // For example, with 3 pages a request for page 4 just hides the footer.
        listView.setOnScrollListener(new EndlessScroll() {
            @Override
            public void onLoadMore(int current_page) {
                if (current_page <= totalpage) {
                    current_open_page = current_page;
                    Log.e("convdbdata", "Calling loadmore");
                    loadMore();
                } else {
                    footerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // The Handler is created here on the main thread, so each timer tick runs getData on the
        // main thread even though Timer fires on its own thread.
        final Handler handler= new Handler();
        timer = new Timer();
        doAsynchronousTask =new TimerTask()
        {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    public void run() {

                   // Polls only when online, while the session marks the conversation screen as
                   // active, and when no earlier request is still pending. Any exception from a
                   // tick is swallowed, so the timer keeps running.
                   try {
                            if (icd.isConnectingToInternet()) {
                                Log.e("In timer", "Calling after every 5 sec" + isCalling);
                                Log.e("Isinconvo flag--", "" + sessionManager.isInConvo());
                                if (sessionManager.isInConvo() && !isCalling) {
                                    getData();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        };

        // First run immediately, then every 5000 ms until onDestroyView cancels the timer.
        timer.schedule(doAsynchronousTask, 0, 5000);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();

            }
        });

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                text = text_note.getText().toString();

// Trim surrounding whitespace when the text starts with a space or newline

                if (!text.isEmpty()) {
                    // Example: "  hi " becomes "hi", but "hi " keeps its trailing space because it
                    // does not start with whitespace. Text made only of spaces trims to empty and
                    // reaches the toast below.
                    if ((text.startsWith(" ") || text.startsWith("\n"))) {

                        text = text.toString().trim();

                        if(!text.isEmpty()){
                            text = text;
                        }
                        else {
                            text = text;
                        }

                    }
                }



                // An anonymous user, meaning both the session key and the authentication token are
                // empty, is asked to log in only when this event has an EventsDB row with login_at
                // "Before Interaction". Otherwise the post is saved without logging in.
                if (text.length()>0)
                {
                    if (sessionManager.getKEY().isEmpty()&&sessionManager.getAuthenticationToken().isEmpty())
                    {
                        List<EventsDB>list=EventsDB.find(EventsDB.class,"login_at=? AND p_id=?","Before Interaction",event_id);
                        Log.e("In QNA::","Not Logged In");
                        Log.e("In QNA::","Size of Before Interaction"+list.size());
                        if (list.size()>0) {

                            showPopUp(getActivity(),"Fragment");
                        } else
                        {
                            saveConversation();
                        }
                    } else
                    {
                        saveConversation();
                    }
                }
                else {
                    Toast.makeText(getActivity(), "Please enter text first", Toast.LENGTH_SHORT).show();
                }
            }
        });



        return v;
    }

    /**
     * Stops polling and any running load when the view goes away, since both touch views that
     * belong to it.
     */
    public void onDestroyView()
    {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
    }



    /**
     * Prepares one share: it gets a bitmap, stores it in MediaStore to obtain a content URI, and
     * starts the chosen app's activity with the conversation text and that image. flag records
     * whether the share intent was sent, so onPostExecute can report failure.
     */
    public class MyAsynchTask extends AsyncTask<Void, Void, Void> {
        String image_url;
        boolean flag = false;

        ResolveInfo info;
        ConversationsDB cnvs;

        public MyAsynchTask(String image_url, ResolveInfo info,ConversationsDB cnvs) {
            this.image_url = image_url;
            this.info=info;
            this.cnvs=cnvs;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Bitmap bmp;
            // An empty URL uses the bundled default icon. Otherwise saveImage downloads the image,
            // and it returns null for "missing.png" URLs or failed downloads, which makes the
            // share fail.
            if (image_url.isEmpty()){
                bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_icon);
            } else {
                bmp = saveImage(image_url);
            }

            if (bmp!=null) {
                Log.e("Calling Intent","Url::- "+bmp+"--");
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                String string = cnvs.decription;
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                // insertImage returns null when the image cannot be stored. In that case no intent
                // is sent and flag stays false.
                String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bmp, "", "");
                if (path != null) {
                    flag = true;
                    Uri screenshotUri = Uri.parse(path);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, string);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    shareIntent.setType("image/jpeg");
                    getActivity().startActivity(shareIntent);
                    // Only logged-in users, meaning both the key and the token are present, get a
                    // "share" analytics row. isShared is set so onResume can show the leaderboard
                    // points toast when the user returns.
                    if (!sessionManager.getKEY().isEmpty() && !sessionManager.getAuthenticationToken().isEmpty()) {
                        AnalyticDB analyticDB = new AnalyticDB("Conversation", cnvs.ConvId +"", "share", sessionManager.getUserId(), event_id, "Android");
                        Log.e("Conversation ID--", cnvs.ConvId +"");
                        Log.e("User ID--", "" + sessionManager.getUserId());
                        Log.e("Event ID--", "" + event_id);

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
            if (!flag) {
                Toast.makeText(getActivity(), "This image can not be shared.", Toast.LENGTH_SHORT).show();
            }

        }
    }




    /**
     * Precondition: the layout's background must be a GradientDrawable, or the cast throws. Only
     * the 1px stroke color changes, and the fill is kept.
     */
    public void setrelcolor(RelativeLayout relativeLayout , String color){

        GradientDrawable gradientDrawable = (GradientDrawable) relativeLayout.getBackground();
        gradientDrawable.setStroke(1, Color.parseColor(color));




    }
    /**
     * Appends up to twenty rows from conversationsDBList, starting at lastIndex, and marks the
     * ones the user liked. lastIndex advances only when a row is added. Example: with 45 rows and
     * lastIndex 40, rows 40 to 44 are added, lastIndex becomes 45, and the remaining indexes up to
     * 59 throw and are caught one by one.
     */
    public void loadMore() {
        int i;
        Log.e("SIze of list in ldmore", "--" + conversationsDBList.size());
        Log.e("Index in load more", "--" + lastIndex);
        try {
            if (lastIndex >= conversationsDBList.size()) {
                footerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                i = lastIndex ;
                for (int j = i; j < i + 20; j++) {

                    try {
                        ConversationsDB conv = conversationsDBList.get(j);
                        // A liked row gets liked = true. Its likeId becomes the id of the last
                        // LikeDB whose likeId matches the conversation id.
                        if (likedConvoIds.contains(conv.ConvId)) {
                            conv.liked = true;
                            for (LikeDB likeDB : allLikeDBs) {
                                if (likeDB.likeId.equals(conv.ConvId)) {
                                    Log.e("Like Id:: ", "" + likeDB.id);
                                    conv.likeId = likeDB.id;
                                }

                            }
                        }
                        adapterList.add(conv);
                        lastIndex++;
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        footerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
                // A single notify after the loop, so the list redraws once per page rather than
                // once per row.
                adapter.notifyDataSetChanged();
                footerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Log.e("Index After load more", "--" + lastIndex);
            }

        } catch (Exception e) {
            e.printStackTrace();

            footerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }
    /**
     * Online, the post is uploaded in the background and proceedAfterSaving runs after the server
     * accepts it. Offline, it is stored at once as a "Pending" local row. ConfigurationTask lists
     * only "approved" rows, so such a pending post does not appear in the feed.
     */
    private void saveConversation()
    {
        if (icd.isConnectingToInternet()) {
            //upload data
            SaveConvoAsynchTask task = new SaveConvoAsynchTask(text,selectedImagePath,sessionManager.getUserId());
            task.execute();
        } else {
            // The poster's profile picture URL is copied from their UserInfoDB row when one
            // exists, otherwise it is left empty.
            List<UserInfoDB> udb = UserInfoDB.find(UserInfoDB.class, "user_id=?", sessionManager.getUserId());
            String ppi = "";
            if (!udb.isEmpty()) {
                ppi = udb.get(0).url;
            }

            if (selectedImagePath.equals("")) {
                ConversationsDB db = new ConversationsDB(text, event_id, sessionManager.getUserId(), "", "Pending");
                db.profile_pic_url = ppi;
                db.save();
            } else {
                // A camera image is stored as a content URI string, so it is turned into a file
                // path before saving. A gallery image is already a file path.
                ConversationsDB db = new ConversationsDB(text, event_id, sessionManager.getUserId(),
                        isCamera ? getRealPathFromUri(getActivity(), Uri.parse(selectedImagePath)) : selectedImagePath, "Pending");
                db.profile_pic_url = ppi;
                db.save();
                selectedImagePath = "";
            }
            proceedAfterSaving();
        }
    }
    /**
     * Resolves a content URI to a file path by reading the first row's MediaStore DATA column. The
     * finally block closes the cursor whether the read succeeds or throws.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Shared ending of online and offline posting: it thanks the user, reloads the list from the
     * database, clears the compose area, hides the keyboard and resets the alarm.
     */
    private void proceedAfterSaving() {
        BCCMOptionsFragment.showPopUp("Thank You", "Your post has been received.", getActivity(), t);
        called = true;
        firstTimeLoad = true;
        // Cancel-and-replace reload with firstTimeLoad set, so the newly saved row is included and
        // paging starts over.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        if (isLeaderBoard) {
            Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
        }
        // Clears the attachment state so the next post starts without an image.
        selectedImagePath = "";
        text_note.setText("");
        isCamera=false;
        ivImage.setVisibility(View.GONE);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity(). getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Moving focus to the logo pulls it out of the text box, so the keyboard does not reopen.
        logo.requestFocus();
        text_note.clearFocus();
        try {
            // The alarm reset is best effort: a failure is only logged, and the post has already
            // been saved.
            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Choices are matched by their labels. Camera goes through the permission check, Gallery opens
     * a picker whose result returns here as SELECT_FILE, and Cancel closes the dialog.
     */
    private void selectImage() {
        final CharSequence[] items = {"Camera", "Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Camera")) {
                    askCameraPermission();

                } else if (items[item].equals("Gallery")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * The result goes to the Facebook callback manager first so share dialogs can finish. Only a
     * successful gallery pick is handled here. The camera is started through the activity with
     * request code 222, so its result is not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("In conversation::", " Inside Result..... ");
        Log.e("In conversation::", " Inside ResultCode..... "+resultCode);
        Log.e("In conversation::", " Inside RequestCode::"+requestCode);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            }
        }


    }
    /**
     * Requires imageUri from openCamera. It keeps the URI as a string and sets isCamera so the
     * save step converts it to a file path.
     */
    public void onCaptureImageResult() {
        Log.e("Image captured", "---" + imageUri.toString());
        isCamera=true;

        selectedImagePath=imageUri.toString();
        ivImage.setImageURI( imageUri);
        ivImage.setVisibility(View.VISIBLE);
    }

    /**
     * On return to the screen, a completed share shows the points toast once. A pending comment
     * triggers a full reload. Otherwise the adapter is rebuilt from the rows already loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isShared && isLeaderBoard) {
                isShared = false;
                Toast.makeText(getActivity(), "You earned 5 points", Toast.LENGTH_SHORT).show();
            }
            if (sessionManager != null) {
                if (sessionManager.getCOMMENTED()) {
                    Log.e("Calling", " From Resume");
                    firstTimeLoad=true;
                    if (configurationTask != null) {
                        if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                            configurationTask.cancel(true);
                        }
                        configurationTask = null;
                    }
                    configurationTask = new ConfigurationTask();
                    configurationTask.execute();
                } else {
                    Log.e("Calling", " From Resume not commented");

                    // adapterList stays null until ConfigurationTask's first load fills it, so
                    // this line can throw NullPointerException. The catch below absorbs that.
                    if (adapterList.size() > 0) {
                    adapter = new ConversationAdapter(getActivity(), adapterList, m, sessionManager.getUserId(), progress,BCCMConversationFragment.this,t,event_id,isLeaderBoard,isSharing);
                    listView.setAdapter(adapter);
                    } else {
                        hideList("No " + title + " available now.");
                    }
                }
            }
        } catch (NullPointerException e){
            Log.e("Error", " From Resume");
            e.printStackTrace();
        }
    }
    /**
     * The receiver is unregistered from the same Context it was registered on, which showPopUp
     * stores in receiverContext.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginReceiver != null) {
            receiverContext.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }

    }
    /**
     * Stores the picked image's file path, adds it to Photolist and the shared ModelObj, and
     * previews a downsampled copy in ivImage.
     */
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
        selectedImageUri = data.getData();
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        selectedImagePath = cursor.getString(column_index);

        Photolist.add(selectedImagePath.toString());

        ModelObj.getInstance().setEvent_photos(Photolist);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImagePath, options);
        // Halves both sides while each half is still at least 200 px. Example: 1600x1200 becomes
        // 800x600 (scale 2), then 400x300 (scale 4), and it stops because 150 < 200. The image is
        // decoded at 400x300.
        int REQUIRED_SIZE = 200;
        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE
                    || height_tmp / 2 < REQUIRED_SIZE)
                break;
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        // Decode with inSampleSize
        options.inSampleSize = scale;
        // The first decode only read the size. This second pass decodes pixels at the chosen
        // sample size.
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(selectedImagePath, options);
        ivImage.setImageBitmap(bm);
        ivImage.setVisibility(View.VISIBLE);


    }
    /**
     * Shows the empty message in the header's text view and removes the adapter. Both spinners and
     * the footer are hidden, so no loading indicator stays on screen.
     */
    private void hideList(String msg){
        Log.e("In hide quizessDBList","data not found");
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        default_text.setPadding(0,15,0,0);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(null);
        footerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Builds the login dialog shown before an anonymous user can post. The login runs in
     * LoginService, and its result returns by broadcast to LoginReceiver, which is registered here
     * on the first attempt.
     */
    public void showPopUp(final  Activity activity, String po) {

        posted = po;
        final View v = LayoutInflater.from(activity).inflate(R.layout.activity_login_popupscreen, null);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(v);
        final EditText edt_email = (EditText) v.findViewById(R.id.edt_email);
        final EditText edt_password = (EditText) v.findViewById(R.id.edt_password);
        final ImageView img_corner = (ImageView) v.findViewById(R.id.img_corner);
        ProgressBarCircle progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        final Button login = (Button) v.findViewById(R.id.login);
        img_corner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView forgotPassword = (TextView) v.findViewById(R.id.forgotPassword);

        // The forgot-password link is hidden, but its handler still asks for an email and calls
        // forgotPasswordTestWithEventId with the client id and event id.
        forgotPassword.setVisibility(View.GONE);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (icd.isConnectingToInternet()) {
                    dialog.dismiss();
                    final AlertDialog d = CommonData.showForgotPasswordPopup(getActivity());
                    ImageView close = (ImageView) d.findViewById(R.id.img_corner);
                    Button login = (Button) d.findViewById(R.id.login);
                    final EditText email = (EditText) d.findViewById(R.id.edt_email);
                    final ProgressBarCircle progress = (ProgressBarCircle) d.findViewById(R.id.progress);

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });

                    login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            View view_hide = getActivity().getCurrentFocus();
                            if (view_hide != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view_hide.getWindowToken(), 0);
                            }

                            // The reset request is sent only for an email that LoginActivity
                            // accepts. Success and failure both end in a themed popup.
                            if (!LoginActivity.isValidEmail(email.getText().toString())) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Error")
                                        .setContentText(getResources().getString(R.string.valid_email))
                                        .show();
                            } else {
                                progress.setVisibility(View.VISIBLE);
                                RestAdapter restAdapter = new RestAdapter.Builder()
                                        .setEndpoint(getResources().getString(R.string.base_url))
                                        .setClient(new OkClient())
                                        .setLogLevel(RestAdapter.LogLevel.FULL)
                                        .build();
                                API api = restAdapter.create(API.class);
                                Log.e("FORGOT PASSWRD EVENT ID", "CLIENT ID " + sessionManager.getCLIENTID()
                                        + "\nEMAIL" + email.getText().toString()+" event_id "+event_id);

                                api.forgotPasswordTestWithEventId(sessionManager.getCLIENTID(), email.getText().toString(), event_id, new Callback<LoginResponse>() {
                                    @Override
                                    public void success(LoginResponse resp, Response response) {

                                        if (resp.status.equals("Success")) {
                                            BCCMOptionsFragment.showPopUp("Thank You", resp.message, getActivity(), t);

                                        } else {
                                            BCCMOptionsFragment.showPopUp("Error", resp.message, getActivity(), t);
                                        }
                                        progress.setVisibility(View.GONE);
                                        d.dismiss();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        progress.setVisibility(View.GONE);
                                        BCCMOptionsFragment.showPopUp("Error", "Please try again.", getActivity(), t);
                                    }
                                });

                            }
                        }
                    });

                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                }

            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (icd.isConnectingToInternet()) {
                    final String email = edt_email.getText().toString();
                    final String pass = edt_password.getText().toString();
                    // Registered once per fragment and kept until onDestroy, so repeated login
                    // attempts reuse the same receiver.
                    if (loginReceiver == null) {
                        loginReceiver = new LoginReceiver();
                        receiverContext = activity;
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("LOGIN_ACTION");
                        // From Android 13 on, the receiver is registered as not exported. Earlier
                        // versions instead require a package-specific permission from any sender.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            activity.registerReceiver(loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            activity.registerReceiver(loginReceiver, intentFilter, activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                        }
                    }

                    Log.e("LOGIN", (!LoginActivity.isValidEmail(email)) + "---" + (!LoginActivity.isValidPassword(pass)));

                    // The error appears only when both the email and the password are invalid. If
                    // either one passes, the login request is sent.
                    if (!LoginActivity.isValidEmail(email) && !LoginActivity.isValidPassword(pass)) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error")
                                .setContentText(getResources().getString(R.string.email_password))
                                .show();
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                progress.setVisibility(View.VISIBLE);
                                // Clears both guards so LoginReceiver accepts the result of this
                                // new attempt.
                                loggedIn = false;
                                received = false;
                                Log.e("LOGIN SERVICE", " calling .........");
                                Intent intent = new Intent(activity, LoginService.class);
                                intent.putExtra("email", email);
                                intent.putExtra("pass", pass);
                                activity.startService(intent);
                               dialog.dismiss();
                            }
                        });


                    }
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                }
            }
        });

        // Resizes the dialog 30 ms after it is shown, when its window exists. Example: on
        // 1080x1920 the width is 1080 - 135 = 945, and the height is 1920 - (int)(1920 / 3.5) =
        // 1920 - 548 = 1372.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                System.out.println("@Size ---- " + width + " * " + height);
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                lp.width = width - (width / 8);
                Double d = height / 3.5;
                Integer i = d.intValue();

                lp.height = height - i;
                dialog.getWindow().setAttributes(lp);
            }
        }, 30);

        // Only the corner button or a completed login closes the dialog, because touches outside
        // it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * True when the current user's UserInfoDB row lists this event. The eventIds field is split on
     * commas and compared exactly. Example: "12,34" matches event 34, but "12, 34" does not,
     * because " 34" keeps its space.
     */
    public boolean hasAccess() {

        boolean available = false;
        List<UserInfoDB> userInfoDBs = UserInfoDB.find(UserInfoDB.class, "user_id=?", sessionManager.getUserId());
        Log.e("In Convo UserId::", "" + sessionManager.getUserId());
        Log.e("In Convo Size res::", "" + userInfoDBs.size());
        if (userInfoDBs.size() > 0) {
            UserInfoDB userInfoDB = userInfoDBs.get(0);
            String str = userInfoDB.eventIds;
            Log.e("In Convo Ids::", "-- " + str);
            Log.e("In Convo Event Id::", "-- " + event_id);
            String ids[] = str.split(",");
            for (int i = 0, size = ids.length; i < size; i++) {
                if (event_id.equals(ids[i])) {
                    Log.e("In Convo::","Has access");
                    available = true;
                }
            }
        }

        return available;
    }
    /**
     * From API 23 on, it requests the permissions for which CommonData.checkPermission returns
     * true: both together with code 104, camera with 101, storage with 102. When neither does, or
     * on older versions, the camera opens directly.
     */
    private void askCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (CommonData.checkPermission(getActivity(), android.Manifest.permission.CAMERA)
                    && CommonData.checkPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
            } else if (CommonData.checkPermission(getActivity(), android.Manifest.permission.CAMERA)) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 101);
            } else if (CommonData.checkPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }
    /**
     * Creates a MediaStore entry first, so the camera app writes the photo to that content URI.
     * The request code 222 goes to the activity, not this fragment.
     */
    private void openCamera(){
        try {
            String fileName = "Camera_Example.jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "ST_" + Calendar.getInstance().getTimeInMillis() + ".jpeg");
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Log.e("#D", "" + imageUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            getActivity().startActivityForResult(intent, 222);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 101, 102 and 104 all end the same way. Only the first result is checked, so for
        // 104 the camera grant alone decides.
        switch (requestCode) {
            case 101: case 102: case 104: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    CommonData.showPermissionDeniedDialog(getActivity(), getResources().getString(R.string.cameraPermissionDenied));
                }
                break;
            }
        }
    }
    /**
     * Shows a bottom sheet of apps that accept ACTION_SEND image/jpeg, filtered through
     * LeadersFragment.getResolveInfos. Tapping one starts MyAsynchTask for that app.
     */
    public void shareData(final ConversationsDB cnvs){

        final Dialog shareDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        final View view = getActivity().getLayoutInflater().inflate(R.layout.share_popup, null);
        final  GridView grid_share = (GridView)view.findViewById(R.id.show_all_grid);

        TextView title = (TextView)view.findViewById(R.id.title);
        title.setTextColor(Color.parseColor(t.content_font_color));
        title.setBackgroundColor(Color.parseColor(t.bar_color));


        grid_share.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking over the touch, so the grid can scroll inside the
                // dialog. Returning false lets the grid handle the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        shareDialog.setContentView(view);
        shareDialog.setCancelable(true);
        shareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");

        final List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);

        final java.util.List<ResolveInfo> resolvedInfoList = LeadersFragment.getResolveInfos(activities, getActivity());

        Log.e("Conversation","Size of final quizessDBList:"+resolvedInfoList);

        final SocialAdapter11 adapter = new SocialAdapter11(getActivity(),resolvedInfoList);
        grid_share.setAdapter(adapter);
        grid_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ResolveInfo info = (ResolveInfo) adapter.getItem(position);
                String name= info.activityInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
                name.toLowerCase();

                shareDialog.dismiss();

                String url;
                // Image choice, in order: the conversation's own image; otherwise the event's
                // inside image, unless that URL contains "missing.png", in which case the session
                // logo URL is used.
                if (cnvs.image_url.isEmpty()) {
                    if (eventsDB.insideUrl.contains("missing.png")) {
                        url = sessionManager.getLOGOURL();
                    } else {
                        url = eventsDB.insideUrl;
                    }
                } else {
                    url = cnvs.image_url;
                }

                MyAsynchTask task = new MyAsynchTask(url,info,cnvs);
                task.execute();
                shareDialog.dismiss();
            }
        });

    }
    
    /**
     * Downloads and decodes an image. It returns null for a null or empty URL, a URL containing
     * "missing.png", a malformed URL, an I/O failure or data that does not decode.
     */
    public Bitmap saveImage(String showbizUrl) {
        Log.e("Save Image:: Flag ", "" + (!showbizUrl.equals("") || showbizUrl.contains("missing.png")));
        Bitmap bmp;
        if (showbizUrl != null) {
            if (!showbizUrl.equals("") && !showbizUrl.contains("missing.png")) {
                try {
                    URL url = new URL(showbizUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    bmp = BitmapFactory.decodeStream(input);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    System.out.println("In ShoBiz::  Malformed Exception");
                    bmp = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("In ShoBiz::  2nd IO Exception "+showbizUrl);
                    bmp = null;
                }

                if (bmp != null) {
                    Log.e("Saved Image:: Url:- ", " -- " + bmp);
                } else {
                    Log.e("Saved Image:: Url:- ", " --  Empty");
                    bmp = null;
                }
            } else {
                Log.e("Saved Image:: Url:- ", " --  Empty");
                bmp = null;
            }
        } else {
            Log.e("Saved Image:: Url:- ", " --  Empty");
            bmp = null;
        }
        return bmp;
    }

/**
 * Decodes a file scaled down so it fits roughly within width x height. Example: a 2000x1500 image
 * for 500x500 gives width ratio 4 and height ratio 3, so inSampleSize is 4 and the result is about
 * 500x375. BitmapFactory may round the sample size to a power of two.
 */
Bitmap ShrinkBitmap(String file, int width, int height){

    BitmapFactory.Options bmpFactory = new BitmapFactory.Options();
    bmpFactory.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file, bmpFactory);

    int heightRatio = (int)Math.ceil(bmpFactory.outHeight/(float)height);
    int widthRatio = (int)Math.ceil(bmpFactory.outWidth/(float)width);

    // Images already within the bounds keep the default sample size of 1 and decode at full size.
    if (heightRatio > 1 || widthRatio > 1)
    {
        if (heightRatio > widthRatio)
        {
            bmpFactory.inSampleSize = heightRatio;
        } else {
            bmpFactory.inSampleSize = widthRatio;
        }
    }

    bmpFactory.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(file, bmpFactory);
}


    /**
     * Uploads a new conversation as a multipart POST to base_url + "/conversations.json". On a
     * "Success" status it stores the returned conversation locally. flag tells onPostExecute
     * whether to finish the post or ask the user to retry.
     */
    public class SaveConvoAsynchTask extends AsyncTask<Void,Void,Void>
    {
        String description,image,user_id;
        boolean flag=false;

        public SaveConvoAsynchTask(String description, String image, String user_id) {
            this.description = description;
            this.image = image;
            this.user_id = user_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.e("@CON - 4", " ------------------------------------ ");
                HttpClient client = new DefaultHttpClient();

                Log.e("Sends Image", "Step 3..2");
                HttpPost post = new HttpPost(getResources().getString(R.string.base_url)+"/conversations.json");
                Log.e("@CON - event_id", " " + event_id);
                Log.e("@CON - description", " " + description);
                Log.e("@CON - userid", "" + sessionManager.getUserId());
                Log.e("@CON - images", "" + image);
                Log.e("Sends Image", "Step 3..3");
                // Credentials, event, text and user id are always sent as string parts, and the
                // image part is added only when one is attached.
                reqEntity = new MultipartEntity();
                reqEntity.addPart("key", new StringBody(sessionManager.getKEY()));
                reqEntity.addPart("authentication_token", new StringBody(sessionManager.getAuthenticationToken()));
                reqEntity.addPart("event_id", new StringBody(event_id));
                reqEntity.addPart("description", new StringBody(description));
                reqEntity.addPart("user_id", new StringBody(user_id));
                Log.e("Sends Image", "Step 3..4");

                if (!image.isEmpty()) {

                    // Camera images are stored as content URIs and need a file path
                    if (isCamera) {
                        image = getRealPathFromUri(getActivity(), Uri.parse(image));
                    }

                    Log.e("@CON - 5", " ------------------------------------ " + image);
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss_SSS");
                    String strDate = sdf.format(c.getTime());
                    // The image is shrunk to about 500x500, recompressed as JPEG at quality 90 and
                    // sent as "image[]" with a timestamped file name.
                    Bitmap bmp = ShrinkBitmap(image,500,500);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    InputStream in = new ByteArrayInputStream(bos.toByteArray());
                    ContentBody foto = new InputStreamBody(in, "image/jpeg", "Showbiz"+strDate);
                    Log.e("Sends Image", "Step 3..5");
                    reqEntity.addPart("image[]", foto);
                    Log.e("@CON - photo", "" + foto);
                }
                Log.e("Sends Image", "Step 3..6");
                post.setEntity(reqEntity);
                HttpResponse response = client.execute(post);

                resEntity = response.getEntity();
                final String response_str = EntityUtils.toString(resEntity);
                Log.e("Sends Image", "Step 3..7"+response_str);
                try {

                    final JSONObject jsonObject = new JSONObject(response_str);
                    Log.e("@CONOb - response", "response string" + jsonObject);
                    Log.e("@CONOb - response", "response string" + jsonObject.toString());
                    // Any status other than "Success", malformed JSON or a missing field leaves
                    // flag false, so nothing is saved locally and the user is asked to try again.
                    if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                        jsonObject.getString("message");
                        Log.e("@CON - uploaded", "uploaded successfully" + jsonObject.getString("message"));

                        String id = jsonObject.getString("id");
                        String update_at = jsonObject.getString("updated_at");
                        String status = jsonObject.getString("visible_status");
                        String image_url = jsonObject.getString("image_url");
                        String company_name = jsonObject.getString("company_name");
                        String user_name = jsonObject.getString("user_name");
                        String first_name = jsonObject.getString("first_name");
                        String last_name = jsonObject.getString("last_name");
                        String last_interaction_at = jsonObject.getString("last_interaction_at");
                        String formatted_created_at_with_event_timezone = jsonObject.getString("formatted_created_at_with_event_timezone");
                        String formatted_updated_at_with_event_timezone = jsonObject.getString("formatted_updated_at_with_event_timezone");
                        List<UserInfoDB> udb = UserInfoDB.find(UserInfoDB.class, "user_id=?", user_id);
                        String ppi = "";
                        if (!udb.isEmpty()) {
                            ppi = udb.get(0).url;
                        }

                        // Stores the server's id and timestamps, with like, comment and share
                        // counts set to "0" and the poster's picture from UserInfoDB. getData
                        // replaces this row when the same id comes back from a later sync.
                        new ConversationsDB(id, description, event_id, user_id, "", update_at, status, image_url, "0", company_name, user_name, "0", RegistrationIntentService.getLongFromDateNew(last_interaction_at),
                                formatted_created_at_with_event_timezone, formatted_updated_at_with_event_timezone, first_name, last_name, "", "", "", "", "", ppi, "0", "").save();
                        Log.e("Sends Image", "Step 3..8");

                        flag=true;

                        } else {
                            Log.e("Sends Image", "Step 3..9");
                            Log.e("@CON - ", "not success");
                            flag=false;

                            Log.e("@CON -not uploaded", "uploaded unsuccessfully" + jsonObject.getString("message"));
                        }

                } catch (JSONException e1) {
                    Log.e("Sends Image", "Step 3..10");
                    e1.printStackTrace();
                    flag=false;
                }
            } catch (Exception ex) {
                Log.e("Sends Image", "Step 3..11");
                ex.printStackTrace();
                flag=false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            if(flag) {

                // Marks the post as the user's own, so the next poll that finds data does not show
                // the New Conversations button for it.
                isSubmitted = true;
                proceedAfterSaving();

            } else{

                Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                View view_hide = getActivity().getCurrentFocus();
                if (view_hide != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view_hide.getWindowToken(), 0);
                }

                logo.requestFocus();
            }

            progress.setVisibility(View.GONE);


        }
    }

    /**
     * Maps an API comment to a CommentDB row field by field.
     */
    private CommentDB getComments(Comments c){
        Log.e("CommentDB::","-"+c.id+"-"+c.comment_count);
        return new CommentDB(c.id,c.commentable_id,c.commentable_type,c.user_id,c.description,c.created_at,c.updated_at,c.user_name,c.formatted_created_at_with_event_timezone,c.formatted_updated_at_with_event_timezone
                ,c.first_name,c.last_name);
    }

    /**
     * Maps an API conversation to a ConversationsDB row. last_interaction_at is converted to a
     * long by RegistrationIntentService.getLongFromDateNew before it is stored.
     */
    private ConversationsDB getConversation(Conversation c)
    {
        return new ConversationsDB(c.id, c.description, c.event_id, c.user_id, c.created_at, c.updated_at, c.status, c.image_url, c.like_count, c.company_name,c.user_name,
                c.comment_count,  RegistrationIntentService.getLongFromDateNew(c.last_interaction_at), c.formatted_created_at_with_event_timezone, c.formatted_updated_at_with_event_timezone, c.first_name, c.last_name, c.action, c.actioner_id, c.first_name_user, c.last_name_user, c.profile_pic_url_user, c.profile_pic_url, c.share_count, c.last_update_comment_description);
    }
    /**
     * Builds an HTTP client that serves http on port 80 and https on port 443 through
     * MySSLSocketFactory, with an empty KeyStore, HTTP/1.1 and UTF-8. If any step throws, it
     * returns a plain DefaultHttpClient.
     */
    private HttpClient getNewHttpClient() {
        DefaultHttpClient ret=null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            ret = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            ret = new DefaultHttpClient();
        }
        return ret;
    }

    /**
     * Polls the server for conversations and comments changed since prev and upserts them into the
     * local database. It does not touch the visible list, and only shows the New Conversations
     * button.
     */
    public void getData()
    {
        if (prev.isEmpty())
        {
            prev = sessionManager.getPrevTime();
        }
        // Set before the request and cleared in both callbacks, so the five-second timer cannot
        // start an overlapping request.
        isCalling=true;

        api.getConversations(event_id, prev, new Callback<DataResp>() {
            @Override
            public void success(final DataResp dataResp, Response response) {

                boolean dataFound = false;
                if (dataResp != null) {
                    // The cursor advances on every non-null response, including ones with no rows,
                    // so the next poll asks only for later changes.
                    prev = dataResp.conversation_sync_time;

                    if (dataResp.data.conversations != null && dataResp.data.conversations.size() > 0) {
                        List<Conversation> cover = dataResp.data.conversations;

                        for (Conversation c1 : cover) {
                            // Upsert by server id: an existing row is deleted and the fresh copy
                            // saved, and a new id is simply saved. For conversations, a failure
                            // during this step is logged and the loop continues with the next
                            // item.
                            List<ConversationsDB> listExistConv = ConversationsDB.find(ConversationsDB.class, "Conv_id=?", c1.id);
                            if (listExistConv != null) {
                                if (listExistConv.size() > 0) {

                                    try {
                                        ConversationsDB upd = ConversationsDB.findById(ConversationsDB.class, listExistConv.get(0).id);
                                        upd.delete();
                                        getConversation(c1).save();
                                        Log.e("Conversation Updated", "" + ConversationsDB.count(ConversationsDB.class, null, null));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else{
                                    Log.e("Conversation Res","Size > 0");
                                    getConversation(c1).save();
                                    Log.e("Saved","" + ConversationsDB.count(ConversationsDB.class, null, null));
                                }
                            } else {
                                Log.e("Conversation Res","Null");
                                getConversation(c1).save();
                                Log.e("Conversation Saved", "" + ConversationsDB.count(ConversationsDB.class, null, null));
                            }
                        }

                        dataFound = true;
                    }

                    if (dataResp.data.comments != null && dataResp.data.comments.size() > 0) {
                        List<Comments> comments = dataResp.data.comments;

                        for (Comments c1 : comments) {
                            // Same upsert for comments, keyed by com_id. A row that findById
                            // cannot load is skipped before saving the new copy.
                            List<CommentDB> listExistComment = CommentDB.find(CommentDB.class, "com_id=?", c1.id);
                            if (listExistComment != null) {
                                if (listExistComment.size() > 0) {

                                        CommentDB upd = CommentDB.findById(CommentDB.class, listExistComment.get(0).id);
                                        if (upd !=null){
                                        upd.delete();
                                        }
                                        getComments(c1).save();
                                        Log.e("Comments Updated", "" + CommentDB.count(CommentDB.class, null, null));
                                }
                                else{
                                    Log.e("Comments Res","Size > 0");
                                    getComments(c1).save();
                                    Log.e("Saved","" + CommentDB.count(CommentDB.class, null, null));
                                }

                            } else {
                                Log.e("Comments Res","Null");
                                getComments(c1).save();
                                Log.e("Comments Saved", "" + CommentDB.count(CommentDB.class, null, null));
                            }
                        }

                        dataFound = true;
                    }


                }

                Log.e("In getData","dataStatus--"+dataFound+"--"+isFirstTime+"--"+isSubmitted);

                // The first response after the screen opens never shows the button. A later
                // response with data shows it unless the user's own post caused the change, in
                // which case isSubmitted is consumed instead.
                if (isFirstTime) {
                    isFirstTime=false;
                } else if (dataFound) {

                    if (!isSubmitted) {
                        Log.e("In getData", "Enbling button");
                        newButton.setVisibility(View.VISIBLE);
                    } else {
                        isSubmitted = false;
                    }
                }
                isCalling=false;

            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only the in-flight guard is cleared, and prev is kept, so the next
                // tick retries the same window.
                isCalling=false;
            }
        });


    }
    /**
     * Keeps the counter next to the text box up to date. afterTextChanged runs last and overwrites
     * the value, so the counter shows the characters left out of 140. Example: 12 typed characters
     * show 128.
     */
    final TextWatcher txwatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {

            chr_count.setText(String.valueOf(s.length()));

        }

        @Override
        public void afterTextChanged(Editable s) {

            chr_count.setText(String.valueOf(140 - s.length()));
        }
    };
    /**
     * Orders rows by descending updateTime, newest first. Example: updateTime 200 against 100
     * returns -1, so the 200 row comes first.
     */
    static class SortListComparator implements Comparator<ConversationsDB> {

        @Override
        public int compare(ConversationsDB c1, ConversationsDB c2) {
            int returnVal = 0;
            if (c1.updateTime < c2.updateTime) {
                returnVal = 1;
            } else if (c1.updateTime > c2.updateTime) {
                returnVal = -1;
            } else if (c1.updateTime == c2.updateTime) {
                returnVal = 0;
            }
            return returnVal;
        }
    }

    /**
     * Handles the login result broadcast from LoginService. The status and response extras are
     * keyed with the app name appended.
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            try {
                Intent loginIntent = intent;
                String status = loginIntent.getStringExtra("loginStatus" + getResources().getString(R.string.app_name));
                String response = loginIntent.getStringExtra("loginResponse" + getResources().getString(R.string.app_name));
                Log.e("LoginReceiver:: ", "--"  + status +"  "+response );
                Log.e("LoginReceir received:: ", "--" + received + "--");
                // Acts on the first broadcast of an attempt only. It also stops LoginService,
                // since a result has arrived.
                if (!received) {
                    received = true;
                    getActivity().stopService(new Intent(getActivity(), LoginService.class));
                    if (!loggedIn) {
                        loggedIn = true;

                        if (status.equalsIgnoreCase("Success")) {
                            // After a successful login, the session's user id is taken from the
                            // first UserInfoDB row for this event, when one exists.
                            List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", ""+event_id);
                            if (dbs.size()>0){
                                sessionManager.setUserId(dbs.get(0).userId);
                            }

                            logoutLay.setVisibility(View.VISIBLE);
                            logout.setVisibility(View.VISIBLE);

                            // A user whose eventIds do not include this event closes the activity
                            // instead of staying on the screen.
                            if (hasAccess()) {
                                Toast.makeText(getActivity(), "Logged in successfully.", Toast.LENGTH_SHORT).show();
                            } else {
                                getActivity().finish();
                            }
                            if (sessionManager.getNEWUSER().equalsIgnoreCase("true")&&isLeaderBoard){
                                Toast.makeText(getActivity(),"You earned 10 points",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // On failure all stored credentials are cleared, so the next post
                            // attempt sees an anonymous user and shows the login dialog again.
                            loggedIn = false;
                            sessionManager.setAuthenticationToken("");
                            sessionManager.setSecretKey("");
                            sessionManager.setKey("");
                            sessionManager.setUserId("");
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error")
                                    .setContentText(response)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Confirming the error resets received, so the
                                            // receiver handles the next attempt's broadcast.
                                            received = false;
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                            progress.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Reloads the feed from the local database. The background step reads event settings and, on a
     * first-time load, builds the first page with likes. onPostExecute applies the theme and sets
     * the adapter.
     */
    private class ConfigurationTask extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            // Resets the list on the main thread before the background query, so a cancelled or
            // failed load leaves it empty rather than stale.
            conversationsDBList = new ArrayList<ConversationsDB>();
        }

        @Override
        protected Void doInBackground(Void...params)
        {

            // The leaderboard needs an active "leaderboard" icon row for this event. Sharing needs
            // only a "social_sharings" row, whatever its menu visibility.
            List<EventIconsDB> icones = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", ""+event_id ,"leaderboard", "active");

            if (icones.size() > 0) {
                isLeaderBoard = true;
            }
            List<EventIconsDB> iconsSharing = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", ""+event_id ,"social_sharings");

            if (iconsSharing.size() > 0) {
                isSharing = true;
            }

            // With no invitee settings for the event, a default ManageInviteeDB with "true" in
            // first name, last name, company, designation and email is passed to the adapter.
            manageInviteeDBs = ManageInviteeDB.find(ManageInviteeDB.class, "event_id=?", event_id);
            Log.e("ManageInvitee Size::", "" + manageInviteeDBs.size());
            if (manageInviteeDBs.size() > 0) {
                m = manageInviteeDBs.get(0);
            } else {
                m = new ManageInviteeDB();
                m.first_name = "true";
                m.last_name = "true";
                m.company_name = "true";
                m.designation = "true";
                m.email = "true";
            }

            List<UserInfoDB> userInfoDBs = UserInfoDB.find(UserInfoDB.class, "event_id=?", event_id);
            if (!userInfoDBs.isEmpty()) {
                sessionManager.setUserId(userInfoDBs.get(0).userId);
            }


            // A matching EventsDB row must exist: get(0) throws otherwise. eventsDB also supplies
            // the logo and the fallback share image.
            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
            eventsDB = lis1.get(0);

            // Only approved conversations of this event are loaded. The query orders them by
            // update_time ascending, and the first-time branch below sorts them newest first.
            Select query = Select.from(ConversationsDB.class).where(Condition.prop("event_id").eq(""+event_id),Condition.prop("status").eq("approved")).orderBy("update_time");
            conversationsDBList = query.list();

            if (!conversationsDBList.isEmpty()) {

                // Without firstTimeLoad the list is re-queried, but adapterList and the like data
                // are left as they were.
                if(firstTimeLoad) {
                int size=conversationsDBList.size();
                // Ceiling division by the page size of 20. Example: 20 rows give 1 page, and 21
                // rows give 1 + 1 = 2 pages.
                totalpage=size/20;
                if(size%20 >0)
                {
                    totalpage=totalpage+1;
                }
                try {
                    Log.e("firsttime", "true");

                    adapterList = new ArrayList<>();
                    Log.e("step1","step1");
                    Select likeDBSelect = Select.from(LikeDB.class).where(Condition.prop("like_type").eq("Conversation"), Condition.prop("deleted").eq("false"), Condition.prop("status").eq("active"), Condition.prop("user_id").eq(sessionManager.getUserId()));
                    Log.e("step2","step2");
                    allLikeDBs = likeDBSelect.list();
                    likedConvoIds = new ArrayList<>();
                    for (LikeDB likeDB : allLikeDBs) {
                        likedConvoIds.add(likeDB.likeId);
                        Log.e("step3","step3");
                    }
                    Log.e("step4","step4");
                    Collections.sort(conversationsDBList, new SortListComparator());
                    final int length;
                    // The first page is at most twenty rows. For 7 rows length is 7 and lastIndex
                    // becomes 7, so loadMore finds nothing further to add.
                    if (conversationsDBList.size() < 20) {
                        length = conversationsDBList.size();
                    } else {
                        length = 20;
                    }

                    for (int i = 0; i < length; i++) {
                        ConversationsDB conv = conversationsDBList.get(i);
                        if (likedConvoIds.contains(conv.ConvId)) {
                            conv.liked = true;

                            for (LikeDB likeDB : allLikeDBs) {
                                if (likeDB.likeId.equals(conv.ConvId)) {
                                    Log.e("Like Id:: ", "" + likeDB.id);
                                    conv.likeId = likeDB.id;
                                }

                            }
                        }
                        Log.e("step5","step5");
                        adapterList.add(conv);
                        Log.e("convdbdataarray", "" + conv.decription);
                    }
                 lastIndex = length;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A "page view" analytics row is stored once per first-time load that finds rows,
                // with no item id.
                AnalyticDB analyticDB = new AnalyticDB("Conversation", "", "page view", sessionManager.getUserId(), event_id, "Android");
                analyticDB.save();
                }

            }
            return null;
        }

        /**
         * Runs on the main thread, so it applies all theme colors and images to the views before
         * setting up the list.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            text_note.setTextColor(Color.parseColor(t.content_font_color));
            text_note.setHintTextColor(Color.parseColor(t.content_font_color));
            conv_text.setTextColor(Color.parseColor(t.content_font_color));
            convdef_text.setTextColor(Color.parseColor(t.content_font_color));
            convdef_text.setVisibility(View.VISIBLE);
            default_text.setTextColor(Color.parseColor(t.content_font_color));
            chr_count.setTextColor(Color.parseColor(t.content_font_color));
            setrelcolor(textrel, t.content_font_color);
            conv_text.setText(title);
            newButton.setVisibility(View.GONE);
            // A theme skin image is loaded from the session's local file path. Otherwise the
            // theme's plain background color is used.
            if (!t.skin_image.equals("")) {
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            } else {
                bg.setBackgroundColor(Color.parseColor(t.background_color));
            }

            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo,CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886",logo,CommonData.noPlaceholder());
            }

            if (!conversationsDBList.isEmpty())
            {
                // Only a first-time load replaces the adapter, and firstTimeLoad is then cleared.
                // Later loads leave the current adapter and its scroll position as they are.
                if(firstTimeLoad) {
                    int size=conversationsDBList.size();
                    totalpage=size/20;
                    if(size%20 >0)
                    {
                        totalpage=totalpage+1;
                    }
                    firstTimeLoad = false;
                try
                {
                    // With fewer than twenty rows everything fits on one page, so the loading
                    // footer is hidden. Otherwise it is added back if it was removed.
                    if (conversationsDBList.size() < 20) {
                        footerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView);
                        }
                    }
                    adapter = new ConversationAdapter(getActivity(), adapterList, m, sessionManager.getUserId(), progress, BCCMConversationFragment.this, t, event_id, isLeaderBoard,isSharing);
                    Log.e("step6","step6");
                    listView.setAdapter(adapter);
                    listView.setCacheColorHint(0);
                    Animation animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                    listView.startAnimation(animationFadeIn);
                    listView.setVisibility(View.VISIBLE);
                    default_text.setVisibility(View.GONE);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                }
            } else {
                // No approved rows gives the empty message. If this load came from
                // proceedAfterSaving, the send spinner is also hidden here, because no adapter was
                // built.
                hideList("No "+title+" available now.");
                if (called) {
                    called = false;
                    progress.setVisibility(View.GONE);
                }
            }

            progressDBLoad.setVisibility(View.GONE);

        }
    }
}
