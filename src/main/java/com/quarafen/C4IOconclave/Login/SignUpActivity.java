/*
 * Sign-up runs on the main thread as a chain of early returns: the keyboard is hidden, the typed
 * fields are checked locally, connectivity is checked, and only then is one Retrofit request sent.
 * While that request is pending the spinner shows and the button is disabled, and both callbacks
 * undo this before anything else. The application code is worked out once in onCreate and sent
 * with every later submission.
 */
package com.quarafen.C4IOconclave.Login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
 * Visitor self-registration for the app in extra "mobile_application_code": first and last name,
 * email, password, company, designation and mobile, sent with api.signUp. The server's message is
 * shown; after a successful sign-up the screen closes so the visitor can log in.
 */
public class SignUpActivity extends AppCompatActivity {

    private static final String TAG = "SignUpActivity";

    SessionManager sessionManager;
    InternetConnectionDetector icd;
    ProgressBarCircle progress;
    EditText edt_first_name, edt_last_name, edt_email, edt_password, edt_company, edt_designation, edt_mobile;
    Button signup;
    /**
     * Replaced in onCreate. The "mobile_application_code" extra wins, and the session's client id
     * is used when the extra is absent or empty. For example, a missing extra with a stored client
     * id "12" sends "12".
     */
    String mobile_application_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        sessionManager = new SessionManager(this);
        icd = new InternetConnectionDetector(this);

        mobile_application_code = getIntent().getStringExtra("mobile_application_code");
        if (mobile_application_code == null || mobile_application_code.isEmpty()) {
            mobile_application_code = sessionManager.getCLIENTID();
        }
        Log.e(TAG, "mobile_application_code " + mobile_application_code);

        edt_first_name = (EditText) findViewById(R.id.edt_first_name);
        edt_last_name = (EditText) findViewById(R.id.edt_last_name);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_company = (EditText) findViewById(R.id.edt_company);
        edt_designation = (EditText) findViewById(R.id.edt_designation);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        progress = (ProgressBarCircle) findViewById(R.id.progress);
        signup = (Button) findViewById(R.id.signup);
        ImageView close = (ImageView) findViewById(R.id.img_corner);
        // Hidden at start and shown only while a sign-up request is in flight.
        progress.setVisibility(View.GONE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
    }

    /**
     * Trims surrounding whitespace, so a field holding only spaces counts as empty. The password
     * is read without this helper, so spaces around it are kept and sent.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * The first failed rule as a message, or null when the form is valid.
     */
    private String validate(String firstName, String lastName, String email, String password) {
        // Checks run in a fixed order and only the first failure is reported. With an empty last
        // name and a bad email, only the name message appears.
        if (firstName.isEmpty() || lastName.isEmpty()) {
            return "Please enter your first and last name.";
        }
        // An empty email gets the email message here without being passed to isValidEmail.
        if (email.isEmpty() || !LoginActivity.isValidEmail(email)) {
            return getResources().getString(R.string.valid_email);
        }
        if (!LoginActivity.isValidPassword(password)) {
            return "Enter valid password (at least 6 characters)";
        }
        return null;
    }

    private void signUp() {
        // getCurrentFocus is null when no view has focus, and then there is no keyboard to hide.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        String firstName = text(edt_first_name);
        String lastName = text(edt_last_name);
        String email = text(edt_email);
        String password = edt_password.getText().toString();
        // Company, designation and mobile are not validated and may be sent empty.
        String error = validate(firstName, lastName, email, password);
        if (error != null) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                    .setContentText(error)
                    .show();
            return;
        }
        // The connection is checked after validation, so form errors are still reported while
        // offline.
        if (!icd.isConnectingToInternet()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.no_internet_connection))
                    .setContentText(getResources().getString(R.string.internet_message))
                    .show();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        // Blocks a second submission while the request is pending. Both callbacks re-enable the
        // button.
        signup.setEnabled(false);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        API api = restAdapter.create(API.class);
        // Retrofit 1 delivers these callbacks on the Android main thread, so they can touch views
        // directly.
        api.signUp(mobile_application_code, firstName, lastName, email, password, text(edt_company),
                text(edt_designation), text(edt_mobile), new Callback<LoginResponse>() {
                    @Override
                    public void success(LoginResponse resp, Response response) {
                        progress.setVisibility(View.GONE);
                        signup.setEnabled(true);
                        // The spinner and button are reset first. If the screen was closed while
                        // the request ran, no dialog is then shown on the finishing activity.
                        if (isFinishing()) {
                            return;
                        }
                        // The status match ignores case, so "success" and "SUCCESS" both count.
                        // Any other status, or a null body, takes the error branch.
                        if (resp != null && "Success".equalsIgnoreCase(resp.status)) {
                            new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Thank You")
                                    .setContentText(resp.message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // The screen closes only when the confirm button of
                                            // the success dialog is pressed.
                                            finish();
                                        }
                                    })
                                    .show();
                        } else {
                            // With a null body, a null message or an empty message, the text
                            // "Please try again." is shown. Otherwise the server's text is shown.
                            String message = resp == null || resp.message == null || resp.message.isEmpty()
                                    ? "Please try again." : resp.message;
                            new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error")
                                    .setContentText(message)
                                    .show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // RetrofitError covers network failures, non-2xx responses and body
                        // conversion errors alike, and all of them show the same generic message.
                        Log.e(TAG, "signUp " + error.getMessage());
                        progress.setVisibility(View.GONE);
                        signup.setEnabled(true);
                        if (isFinishing()) {
                            return;
                        }
                        new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error")
                                .setContentText("Please try again.")
                                .show();
                    }
                });
    }
}
