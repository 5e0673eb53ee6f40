/*
 * Second splash screen that shows a downloaded splash image once content has been loaded, waits
 * three seconds and then routes the user. A launch whose From extra is "notification" goes
 * straight to BCCMEventActivity with extras copied from the notification intent. Any other launch
 * goes through proceedFromActivity, which uses session values to pick a login screen or to hand
 * over to FetchActivity.gotoActivity.
 */
package com.quarafen.C4IOconclave.Login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.FetchActivity;
import com.quarafen.C4IOconclave.BCCMEvent.HighlightActivity;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class SplashActivity2 extends Activity {
    SessionManager sessionManager;
    /**
     * Holds the launching Intent so that the delayed Runnable can read its extras.
     */
    Intent intentActivity;
    private String gcm_token = "";
    /**
     * Build label read from the app_type string resource. "Tata", in any case, selects
     * LoginActivityTata over LoginActivity.
     */
    private String app_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImageView splash = (ImageView) findViewById(R.id.splash);
        sessionManager = new SessionManager(this);
        Log.e("In SplashActivity2::-", "OnCreate");


        app_type = getResources().getString(R.string.app_type);
        if (sessionManager.getLoaded()) {
            Log.e("Splash Url", "Found");

            String splash_url = sessionManager.getURLS();
            String[] list = splash_url.split(",");
            String splash1 = list[1];
            Log.e("Session Url", "" + splash_url);
            Log.e("Splash Url", "" + splash);

            // A single space marks "no splash image" and leaves the ImageView as the layout
            // defines it.
            if (!splash1.equals(" ")) {
                CommonData.initUiv(this)
                        .displayImage("file://" + Uri.parse(sessionManager.getPATH() + splash1), splash, CommonData.noPlaceholder());

            }
        }
        intentActivity = getIntent();
        // Keep the splash screen visible for three seconds before moving on
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("data", "not found");
                // Every launch intent must carry a From extra, because equals on a null extra
                // throws NullPointerException inside the Runnable.
                if (intentActivity.getStringExtra("From").equals("notification")) {

                    Intent messagingIntent = null;
                    // The to extra decides which extras are forwarded, and all three recognised
                    // values open BCCMEventActivity, "HighlightActivity" included. The chat case
                    // forwards sender_id and member_ids in place of notification_id. When to is
                    // missing or empty, nothing starts and the splash stays open.
                    String intent = intentActivity.getStringExtra("to");
                    if (intent != null && !intent.isEmpty()) {
                        switch (intent) {
                            case "HighlightActivity":
                                messagingIntent = new Intent(SplashActivity2.this, BCCMEventActivity.class);
                                messagingIntent.putExtra("EventsDB Id", intentActivity.getStringExtra("EventsDB Id"));
                                messagingIntent.putExtra("Theme Id", intentActivity.getStringExtra("Theme Id"));
                                messagingIntent.putExtra("notification_id", intentActivity.getStringExtra("notification_id"));
                                messagingIntent.putExtra("time", intentActivity.getStringExtra("time"));
                                messagingIntent.putExtra("page", intentActivity.getStringExtra("page"));
                                break;

                            case "BCCMEventActivityChat":
                                messagingIntent = new Intent(SplashActivity2.this, BCCMEventActivity.class);
                                messagingIntent.putExtra("EventsDB Id", intentActivity.getStringExtra("EventsDB Id"));
                                messagingIntent.putExtra("Theme Id", intentActivity.getStringExtra("Theme Id"));
                                messagingIntent.putExtra("sender_id", intentActivity.getStringExtra("sender_id"));
                                messagingIntent.putExtra("member_ids", intentActivity.getStringExtra("member_ids"));
                                messagingIntent.putExtra("time", intentActivity.getStringExtra("time"));
                                messagingIntent.putExtra("page", intentActivity.getStringExtra("page"));
                                break;

                            case "BCCMEventActivity":
                                messagingIntent = new Intent(SplashActivity2.this, BCCMEventActivity.class);
                                messagingIntent.putExtra("EventsDB Id", intentActivity.getStringExtra("EventsDB Id"));
                                messagingIntent.putExtra("Theme Id", intentActivity.getStringExtra("Theme Id"));
                                messagingIntent.putExtra("notification_id", intentActivity.getStringExtra("notification_id"));
                                messagingIntent.putExtra("time", intentActivity.getStringExtra("time"));
                                messagingIntent.putExtra("page", intentActivity.getStringExtra("page"));
                                break;
                        }
                        startActivity(messagingIntent);
                        finish();
                    }
                } else {
                    Log.e("In SplashActivity2::-", "Status: "+sessionManager.getLOGIN_AFTER_SPLASH());
                    proceedFromActivity();
                }
            }
        }, 3000);

    }

    /**
     * LOGIN_AFTER_SPLASH is lowercased first, so "YES" also matches "yes". With "yes", if both the
     * session KEY and the authentication token are empty, the user goes to a login screen;
     * otherwise FetchActivity.gotoActivity picks the next screen, as it always does for "no". Any
     * other value does nothing and leaves this activity open.
     */
    private void proceedFromActivity() {
        switch (sessionManager.getLOGIN_AFTER_SPLASH().toLowerCase()) {
            case "yes":
                Log.e("In SplashActivity2::-", "Status yes found");
                if(sessionManager.getKEY().isEmpty()&&sessionManager.getAuthenticationToken().isEmpty()){
                    Log.e("In SplashActivity2::-", "Not LoggeIn");
                    if(app_type.equalsIgnoreCase("Tata"))
                        startActivity(new Intent(this, LoginActivityTata.class));
                    else
                        startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }else {
                    FetchActivity.gotoActivity(sessionManager, SplashActivity2.this);
                }


                break;
            case "no":
                Log.e("In SplashActivity2::-", "Status No found");
                FetchActivity.gotoActivity(sessionManager, SplashActivity2.this);
                break;
        }
    }

    private void gotoActivity() {
        if (sessionManager.getTYPE().equalsIgnoreCase("single event")) {
            List<EventsDB> eventsDBs = EventsDB.listAll(EventsDB.class);
            EventsDB list = eventsDBs.get(0);
            List<EventIconsDB> eventIcons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND status=?", list.pId +
                    "", "event_highlights", "active");
            Log.e("Event Size::", "" + eventIcons.size());
            Log.e("Event ID::", "" + list.pId);
            if (eventIcons.size() > 0) {
                Intent intent = new Intent(SplashActivity2.this, HighlightActivity.class);
                intent.putExtra("EventsDB Id", list.pId + "");
                intent.putExtra("Theme Id", list.theme_id + "");
                Log.e("In Highlight activity::", "" + list.pId + "");
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(SplashActivity2.this, BCCMEventActivity.class);
                intent.putExtra("EventsDB Id", list.pId + "");
                intent.putExtra("Theme Id", list.theme_id + "");
                Log.e("In BCCMEVENT activity::", "" + list.pId + "");
                startActivity(intent);
                finish();
            }

        } else {
            Intent intent = new Intent(SplashActivity2.this, SelectEventActivity.class);
            startActivity(intent);
            Log.e("In selectEvent::", "");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("In", "Splash2");
    }
}
