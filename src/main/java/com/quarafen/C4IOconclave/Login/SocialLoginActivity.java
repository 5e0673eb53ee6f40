/*
 * Social sign-in here is a two-stage exchange. The email is validated and the connection and
 * device token are checked, then api.getSocialKey returns a key pair, which is stored and handed
 * to LoginService. LoginService's outcome comes back as a broadcast to LoginReceiver, which ends
 * in either onSuccess or showFailure. The inProgress flag links these stages: it blocks repeated
 * sign-in and the back key, and it makes the receiver ignore broadcasts when no login is pending.
 * The receiver lives from onCreate to onDestroy, so an answer is caught whenever it arrives while
 * the screen exists.
 */
package com.quarafen.C4IOconclave.Login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.Model.LoginResponse;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Stand-in for the social sign-in: the provider's own sign-in (Facebook, Google+, LinkedIn,
 * Twitter, Instagram) is an outside service and is not rebuilt here. Started for result (request
 * 2) with extra "which"; it asks for the email of the account, gets the user's key pair from the
 * server (api.getSocialKey) and logs in through LoginService's "social" path. On success it sets
 * the LinkedIn / Twitter session flag, returns RESULT_OK with "status"+app_name = "success" and
 * finishes; a failure shows the message and stays.
 */
public class SocialLoginActivity extends AppCompatActivity {

    private static final String TAG = "SocialLoginActivity";

    SessionManager sessionManager;
    InternetConnectionDetector icd;
    ProgressBarCircle progress;
    EditText edt_email;
    Button login;
    /**
     * A missing "which" extra becomes "", because providerName's string switch would throw on
     * null.
     */
    String which = "";
    /**
     * Set to true only through setInProgress(true) in signIn. It is cleared by showFailure or by
     * the receiver's success branch.
     */
    boolean inProgress = false;
    LoginReceiver loginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login);
        sessionManager = new SessionManager(this);
        icd = new InternetConnectionDetector(this);

        which = getIntent().getStringExtra("which");
        if (which == null) {
            which = "";
        }
        // "started_from" is only logged and does not affect behaviour.
        Log.e(TAG, "which " + which + " from " + getIntent().getStringExtra("started_from"));

        TextView title = (TextView) findViewById(R.id.title_text);
        TextView text = (TextView) findViewById(R.id.default_text);
        ImageView close = (ImageView) findViewById(R.id.img_corner);
        edt_email = (EditText) findViewById(R.id.edt_email);
        progress = (ProgressBarCircle) findViewById(R.id.progress);
        login = (Button) findViewById(R.id.login);
        progress.setVisibility(View.GONE);

        // providerName maps known codes to display names, for example "linkedin" to "LinkedIn". An
        // unknown code is shown as-is, so "" yields "Sign in with ".
        title.setText("Sign in with " + providerName(which));
        text.setText("Enter the email of your " + providerName(which) + " account.");
        login.setText("Sign in with " + providerName(which));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back key, the close icon cancels even while a request is pending.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        // Only the Done action starts sign-in. Other actions return false so their default
        // handling continues.
        edt_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    signIn();
                    return true;
                }
                return false;
            }
        });

        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoginService.MY_ACTION);
        // On Android 13 and later, RECEIVER_NOT_EXPORTED keeps other apps from reaching the
        // receiver. Earlier versions instead require senders to hold the named permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private static String providerName(String which) {
        // Matching is case-sensitive, so "LinkedIn" falls through to the default and is shown
        // unchanged.
        switch (which) {
            case "facebook":
                return "Facebook";
            case "google+":
                return "Google+";
            case "linkedin":
                return "LinkedIn";
            case "twitter":
                return "Twitter";
            case "instagram":
                return "Instagram";
            default:
                return which;
        }
    }

    private void signIn() {
        // Stops a second tap or Done press from starting another key request while one is running.
        if (inProgress) {
            return;
        }
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        final String email = edt_email.getText().toString().trim();
        if (!LoginActivity.isValidEmail(email)) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                    .setContentText(getResources().getString(R.string.valid_email))
                    .show();
            return;
        }
        if (!icd.isConnectingToInternet()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.no_internet_connection))
                    .setContentText(getResources().getString(R.string.internet_message))
                    .show();
            return;
        }
        // Without a stored device token the server is never contacted. Confirming the dialog ends
        // the screen as cancelled.
        if (sessionManager.getDeviceToken().isEmpty()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Retry")
                    .setContentText(getResources().getString(R.string.sorry_message))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    })
                    .show();
            return;
        }
        // Set before the request is sent, so a fast tap cannot slip in between.
        setInProgress(true);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        API api = restAdapter.create(API.class);
        api.getSocialKey(which, email, sessionManager.getCLIENTID(), sessionManager.getEVENTID(), new Object(),
                new Callback<LoginResponse>() {
                    @Override
                    public void success(LoginResponse resp, Response response) {
                        // Success requires the status (ignoring case) plus both keys non-null. A
                        // success status with a missing key still fails, showing the server's
                        // message.
                        if (resp != null && "Success".equalsIgnoreCase(resp.status)
                                && resp.secret_key != null && resp.key != null) {
                            // Stored as the email login's key step does, before the login step.
                            sessionManager.setSecretKey(resp.secret_key);
                            sessionManager.setKey(resp.key);
                            Intent intent = new Intent(SocialLoginActivity.this, LoginService.class);
                            intent.putExtra("which", "social");
                            // LoginService's "social" path receives secret_key under the "email"
                            // extra and key under the "pass" extra.
                            intent.putExtra("email", resp.secret_key);
                            intent.putExtra("pass", resp.key);
                            // The screen stays in progress here. Completion is reported later by
                            // LoginReceiver.
                            startService(intent);
                        } else {
                            showFailure(resp == null ? null : resp.message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "getSocialKey " + error.getMessage());
                        // Network and HTTP failures go through showFailure as well, so any keys
                        // stored earlier are cleared.
                        showFailure(null);
                    }
                });
    }

    private void setInProgress(boolean value) {
        inProgress = value;
        progress.setVisibility(value ? View.VISIBLE : View.GONE);
        login.setEnabled(!value);
    }

    /**
     * Clears the token, both keys and the user id, so a login that half-completed leaves no
     * credentials behind. It then re-enables the button, and shows the dialog only if the screen
     * is still open. A null or empty message becomes "Please try again."
     */
    private void showFailure(String message) {
        sessionManager.setAuthenticationToken("");
        sessionManager.setSecretKey("");
        sessionManager.setKey("");
        sessionManager.setUserId("");
        setInProgress(false);
        if (isFinishing()) {
            return;
        }
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Error")
                .setContentText(message == null || message.isEmpty() ? "Please try again." : message)
                .show();
    }

    private void onSuccess() {
        // Only "linkedin" and "twitter" set a session flag; other providers set none.
        if (which.equals("linkedin")) {
            sessionManager.setLINKEDIN(true);
        } else if (which.equals("twitter")) {
            sessionManager.setTwtterLogin(true);
        }
        Intent data = new Intent();
        // The result key is "status" followed by the app_name string, so the caller must build the
        // same key to read it.
        data.putExtra("status" + getResources().getString(R.string.app_name), "success");
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // While a login is pending the back key does nothing, so the result cannot be cancelled
        // mid-exchange.
        if (inProgress) {
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, for example when onCreate stopped before registering it. That case is
            // only logged.
            unregisterReceiver(loginReceiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "receiver not registered");
        }
        super.onDestroy();
    }

    /**
     * LoginService's answer to this screen's social login.
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extra keys carry the app_name suffix and must match the keys LoginService uses
            // when broadcasting.
            String loginStatus = intent.getStringExtra("loginStatus" + getResources().getString(R.string.app_name));
            String loginMessage = intent.getStringExtra("loginResponse" + getResources().getString(R.string.app_name));
            Log.e(TAG, "LoginReceiver " + loginStatus + " " + loginMessage);
            // A broadcast with no sign-in pending is ignored, for example one for a login started
            // elsewhere or arriving after a failure.
            if (!inProgress) {
                return;
            }
            // The service is stopped once its answer arrives, whatever the outcome.
            stopService(new Intent(SocialLoginActivity.this, LoginService.class));
            if ("Success".equalsIgnoreCase(loginStatus)) {
                // Cleared directly rather than through setInProgress, so the spinner stays visible
                // until onSuccess finishes the screen.
                inProgress = false;
                onSuccess();
            } else {
                showFailure(loginMessage);
            }
        }
    }
}
