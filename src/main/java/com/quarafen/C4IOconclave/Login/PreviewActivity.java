package com.quarafen.C4IOconclave.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quarafen.C4IOconclave.BCCMEvent.FetchActivity;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.R;

/**
 * Entry of Preview builds after SplashActivity has wiped all data and the session: it sets the
 * client id again from R.string.app_code and starts the first fetch (FetchActivity with
 * "From" = "Splash", as SplashEventActivity does), then finishes. FetchActivity comes back here
 * when that fetch fails.
 */
public class PreviewActivity extends AppCompatActivity {

    private static final String TAG = "PreviewActivity";

    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before super.onCreate and setContentView,
        // because Android throws once window content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView iv = (ImageView) findViewById(R.id.splash);
        CommonData.initUiv(this).displayImage("drawable://" + R.drawable.splashconclave, iv, CommonData.noPlaceholder());

        sessionManager = new SessionManager(this);
        // This runs before the fetch starts, since the wipe left the session without a client id.
        sessionManager.setCLIENTID(getResources().getString(R.string.app_code));
        Log.e(TAG, "client id " + sessionManager.getCLIENTID());

        if (new InternetConnectionDetector(this).isConnectingToInternet()) {
            Intent i = new Intent(this, FetchActivity.class);
            i.putExtra("From", "Splash");
            startActivity(i);
            // Finishing here means Back from FetchActivity cannot land on this splash. A failed
            // fetch starts this screen again, and that sets the client id once more.
            finish();
        } else {
            // Everything was wiped, so there is nothing to show offline.
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.no_internet_connection))
                    .setContentText(getResources().getString(R.string.internet_message))
                    .setConfirmText("Ok")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // There is no retry from here. Confirming the warning only closes this
                            // screen.
                            finish();
                        }
                    })
                    .show();
        }
    }
}
