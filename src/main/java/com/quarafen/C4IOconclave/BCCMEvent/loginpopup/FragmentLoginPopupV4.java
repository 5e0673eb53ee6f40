/*
 * Shows an email/password and social sign-in dialog over an event screen, then hands control to
 * the subclass's checkAndProceed once a sign-in succeeds. showPopUp builds the dialog, sets what
 * is visible from SessionManager and the first stored MobileAppDB row, and wires every button. A
 * password login checks the input, registers LoginReceiver once per fragment and starts
 * LoginService; the receiver's broadcast drives success or failure. A social login opens
 * SocialLoginActivity with request code 2, and its result comes back through onActivityResult. The
 * received and loggedIn flags make each login attempt act on a single broadcast, and onDestroy
 * unregisters the receiver.
 */
package com.quarafen.C4IOconclave.BCCMEvent.loginpopup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMOptionsFragment;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.MobileAppDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Login.LoginActivity;
import com.quarafen.C4IOconclave.Login.LoginService;
import com.quarafen.C4IOconclave.Login.SignUpActivity;
import com.quarafen.C4IOconclave.Login.SocialLoginActivity;
import com.quarafen.C4IOconclave.Model.LoginResponse;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;
import com.quarafen.C4IOconclave.generic.BaseFragmentV4;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public abstract class FragmentLoginPopupV4 extends BaseFragmentV4 {

    /**
     * Used by the forgot-password request, the user lookup after a successful login and hasAccess,
     * but never assigned in this class.
     */
    public String event_id;
    /**
     * Created in showPopUp; the login and social handlers read it, so they only work after the
     * dialog has been built.
     */
    private InternetConnectionDetector icd;
    public SessionManager sessionManager;
    /**
     * The current login dialog; showPopUp replaces it on each call, and the close icon and
     * forgot-password link dismiss it.
     */
    public AlertDialog dialog;
    private EditText edt_email, edt_password;
    Activity activity;
    /**
     * Set once a broadcast has been acted on for the current attempt, and cleared again when the
     * server reports a failure.
     */
    public boolean loggedIn = false;
    /**
     * Guards LoginReceiver so that only the first broadcast after a login start is handled;
     * login() resets it before starting the service.
     */
    public boolean received = false;
    public ProgressBarCircle progress;
    /**
     * Passed to BCCMOptionsFragment.showPopUp for the forgot-password result dialogs; this class
     * never assigns it.
     */
    public ThemesDB t;
    /**
     * Marks that a social sign-in is in progress, so onActivityResult only acts on request code 2
     * while it is true.
     */
    public boolean isSocial = false;
    /**
     * Stays null until the first valid-looking login attempt and is reset to null after onDestroy
     * unregisters it, which prevents a second registration.
     */
    private LoginReceiver loginReceiver;
    /**
     * Holds the activity the receiver was registered on, so onDestroy unregisters it from that
     * same context even if the fragment's activity changes.
     */
    private Context receiverContext;

    public void showPopUp(final Activity activity) {

        LayoutInflater factory = LayoutInflater.from(activity);
        // The layout is inflated with a null parent because the dialog, not a view group, becomes
        // its container.
        View v = factory.inflate(R.layout.activity_login_popupscreen, null);
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(v);

        // A transparent window background leaves the inflated layout to supply the visible
        // background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        edt_email = (EditText) v.findViewById(R.id.edt_email);
        edt_password = (EditText) v.findViewById(R.id.edt_password);

        ImageView img_corner = (ImageView) v.findViewById(R.id.img_corner);

        icd = new InternetConnectionDetector(activity);
        sessionManager = new SessionManager(activity);

        //loader
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);

        Button loginGoogle = (Button) v.findViewById(R.id.loginGoogle);
        Button loginLinkedin = (Button) v.findViewById(R.id.loginLinkedin);
        Button loginFacebook = (Button) v.findViewById(R.id.loginFacebook);
        Button loginTwitter = (Button) v.findViewById(R.id.loginTwitter);
        Button loginInstagram = (Button) v.findViewById(R.id.loginInstagram);

        progress = (ProgressBarCircle) v.findViewById(R.id.progress);

        LinearLayout social = (LinearLayout) v.findViewById(R.id.social);
        // The whole social row is shown only when the session's social status is exactly "active";
        // the per-provider checks further down only matter when the row is visible.
        if (sessionManager.getSOCIALSTATUS().equals("active")) {
            social.setVisibility(View.VISIBLE);
        } else {
            social.setVisibility(View.GONE);
        }

        Button login = (Button) v.findViewById(R.id.login);
        Button signup = (Button) v.findViewById(R.id.signup);
        TextView forgotPassword = (TextView) v.findViewById(R.id.forgotPassword);
        final TextView term = (TextView) v.findViewById(R.id.btn_terms);
        final TextView privacy = (TextView) v.findViewById(R.id.btn_privacy);
        TextView agree = (TextView) v.findViewById(R.id.txt_agree);
        LinearLayout seprator = (LinearLayout) v.findViewById(R.id.seprator);


        /** Default visibility before the app settings are applied */
        privacy.setVisibility(View.GONE);
        // Terms, privacy and the separator start hidden, and only the agreement settings below can
        // show them.
        term.setVisibility(View.GONE);
        agree.setVisibility(View.VISIBLE);
        seprator.setVisibility(View.GONE);

        login.setTextColor(Color.WHITE);

        // Every social button and the sign-up button start hidden. If no MobileAppDB row exists
        // they stay hidden, because only the configuration block below makes them visible.
        loginFacebook.setVisibility(View.GONE);
        loginTwitter.setVisibility(View.GONE);
        loginInstagram.setVisibility(View.GONE);
        loginGoogle.setVisibility(View.GONE);
        loginLinkedin.setVisibility(View.GONE);
        signup.setVisibility(View.GONE);

        // Only the first stored row is read as the app configuration.
        List<MobileAppDB> mobileAppDBs = MobileAppDB.listAll(MobileAppDB.class);
        if (!mobileAppDBs.isEmpty()) {
            // Sign-up appears only for the exact, case-sensitive value "yes"; a null or any other
            // value hides it.
            if (mobileAppDBs.get(0).visitor_registration != null && mobileAppDBs.get(0).visitor_registration.equals("yes")) {
                signup.setVisibility(View.VISIBLE);
            } else {
                signup.setVisibility(View.GONE);
            }
            String socialsAllowed = mobileAppDBs.get(0).social_media_logins;
            if (socialsAllowed != null) {

                // These are substring tests on one string, so a value such as "facebook,linked_in"
                // turns on the Facebook and LinkedIn buttons, whatever the order or separator.
                if (socialsAllowed.contains("facebook")) {
                    loginFacebook.setVisibility(View.VISIBLE);
                }

                if (socialsAllowed.contains("twitter")) {
                    loginTwitter.setVisibility(View.VISIBLE);
                }

                if (socialsAllowed.contains("instagram")) {
                    loginInstagram.setVisibility(View.VISIBLE);
                }

                if (socialsAllowed.contains("google_plus")) {
                    loginGoogle.setVisibility(View.VISIBLE);
                }

                if (socialsAllowed.contains("linked_in")) {
                    loginLinkedin.setVisibility(View.VISIBLE);
                }
            }

            final MobileAppDB data = mobileAppDBs.get(0);
            Log.e("AGREE--", "" + data.agreeingTermsAndConditions);
            // The agreement text and links are applied only when terms agreement is "yes",
            // compared without regard to case.
            if (data.agreeingTermsAndConditions.equalsIgnoreCase("yes")) {

                // The layout's default agreement text is kept when the stored text is empty or a
                // single space.
                if (!data.userAgreementText.isEmpty() && !data.userAgreementText.equals(" ")) {
                    agree.setText(data.userAgreementText);
                }

                // The first link is shown only when both its URL and its label are present, and a
                // URL made of one space counts as absent.
                if (!data.urlOneLink.isEmpty() && !data.urlOneLink.equals(" ") && !data.urlOneText.isEmpty()) {
                    privacy.setVisibility(View.VISIBLE);
                    privacy.setText(data.urlOneText);
                    privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    privacy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The stored URL is opened with ACTION_VIEW, so the system chooses the
                            // app that handles it, usually a browser.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.urlOneLink));
                            startActivity(browserIntent);
                        }
                    });
                }
                if (!data.urlTwoLink.isEmpty() && !data.urlTwoLink.equals(" ") && !data.urlTwoText.isEmpty()) {
                    // The separator appears only when both links are shown, because it sits
                    // between them.
                    seprator.setVisibility(privacy.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                    term.setVisibility(View.VISIBLE);

                    // A lone second link is centred; the else branch below centres the first link
                    // when the second is missing.
                    if (privacy.getVisibility() == View.GONE) {
                        term.setGravity(Gravity.CENTER);
                    }

                    term.setText(data.urlTwoText);
                    term.setPaintFlags(term.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    term.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.urlTwoLink));
                            startActivity(browserIntent);
                        }
                    });
                } else {
                    privacy.setGravity(Gravity.CENTER);
                }
            }
        }

        loginFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each social button checks connectivity before launching anything. When offline
                // it shows a warning and hides the spinner, so a spinner left from an earlier
                // attempt goes away.
                if (icd.isConnectingToInternet()) {
                    callIntent("facebook");
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    progress.setVisibility(View.GONE);
                }
            }
        });

        loginGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (icd.isConnectingToInternet()) {
                    // The provider key passed on here is "google+", while the configuration check
                    // above uses "google_plus".
                    callIntent("google+");
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    progress.setVisibility(View.GONE);
                }
            }
        });


        loginLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (icd.isConnectingToInternet()) {
                    callIntent("linkedin");
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    progress.setVisibility(View.GONE);
                }
            }
        });

        loginTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    callIntent("twitter");
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    progress.setVisibility(View.GONE);
                }
            }
        });

        loginInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    callIntent("instagram");
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                    progress.setVisibility(View.GONE);
                }
            }
        });

        img_corner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon and the forgot-password link are the only ways this file provides
                // to close the dialog, because setCanceledOnTouchOutside(false) is set below.
                dialog.dismiss();
            }
        });

        forgotPassword.setVisibility(View.VISIBLE);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login dialog is dismissed before the forgot-password dialog opens, and
                // closing the new dialog does not bring the login dialog back.
                dialog.dismiss();

                final AlertDialog d = CommonData.showForgotPasswordPopup(getActivity());
                ImageView close = (ImageView) d.findViewById(R.id.img_corner);
                Button login = (Button) d.findViewById(R.id.login);
                final EditText email = (EditText) d.findViewById(R.id.edt_email);
                // This local progress hides the field of the same name, so the forgot-password
                // request shows the spinner of its own dialog.
                final ProgressBarCircle progress = (ProgressBarCircle) d.findViewById(R.id.progress);


                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });

                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //hide keyboard
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // The email is checked before connectivity, so an invalid address gets an
                        // error even when offline.
                        if (!LoginActivity.isValidEmail(email.getText().toString())) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error")
                                    .setContentText(getResources().getString(R.string.valid_email))
                                    .show();
                        } else if (icd.isConnectingToInternet()) {
                            progress.setVisibility(View.VISIBLE);
                            // A new RestAdapter is built for each request, with the endpoint from
                            // the base_url resource and full request logging.
                            RestAdapter restAdapter = new RestAdapter.Builder()
                                    .setEndpoint(getResources().getString(R.string.base_url))
                                    .setClient(new OkClient())
                                    .setLogLevel(RestAdapter.LogLevel.FULL).build();

                            API api = restAdapter.create(API.class);
                            // The request sends the session client id, the typed email and this
                            // fragment's event_id, and the result arrives on the callback.
                            api.forgotPasswordTestWithEventId(sessionManager.getCLIENTID(), email.getText().toString(), event_id, new Callback<LoginResponse>() {
                                @Override
                                public void success(LoginResponse resp, Response response) {
                                    // Only the exact, case-sensitive status "Success" gets the
                                    // thank-you dialog; any other status shows the server's
                                    // message as an error.
                                    if (resp.status.equals("Success")) {
                                        BCCMOptionsFragment.showPopUp("Thank You", resp.message, getActivity(), t);
                                    } else {
                                        BCCMOptionsFragment.showPopUp("Error", resp.message, getActivity(), t);
                                    }

                                    progress.setVisibility(View.GONE);
                                    // The forgot-password dialog is closed after any server reply.
                                    // After a network failure it stays open so the user can try
                                    // again.
                                    d.dismiss();

                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    progress.setVisibility(View.GONE);
                                    BCCMOptionsFragment.showPopUp("Error", "Please try again.", getActivity(), t);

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
            }
        });

        //perform on click of login button
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and the keyboard's Done action on the password field both run the
                // same login path.
                login(activity);
            }
        });

        edt_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login(activity);
                    // Returning true consumes the Done action, so the keyboard does not also apply
                    // its default handling.
                    return true;
                }

                return false;
            }
        });


        // perform on click of signupButton
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SignUpActivity.class);
                // The sign-up screen gets the session client id under the extra
                // "mobile_application_code".
                i.putExtra("mobile_application_code", sessionManager.getCLIENTID());
                startActivity(i);
            }
        });

        // The runnable is posted to the main looper, so it runs only after dialog.show() below has
        // returned, and the size is then applied to the window that is already showing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());

                // Size the dialog to 7/8 of the screen width and 3/4 of its height
                DisplayMetrics metrics = activity.getResources()
                        .getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                System.out.println("@Size ---- " + width + " * " + height);

                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                // Integer arithmetic: a width of 1080 gives 1080 - 135 = 945 pixels, and a height
                // of 1920 gives 1920 - 480 = 1440 pixels.
                lp.width = width - width / 8;
                lp.height = height - (Double.valueOf(height / 4.0).intValue());

                dialog.getWindow().setAttributes(lp);
            }
        }, 30);

        // Touches outside the dialog do not close it; the close icon is the intended way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void login(final Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first, so it no longer covers the screen when the result or alert
        // appears.
        imm.hideSoftInputFromWindow(edt_password.getWindowToken(), 0);
        if (icd.isConnectingToInternet()) {
            final String emailS = edt_email.getText().toString();
            final String pass = edt_password.getText().toString();

            // The receiver is registered before the input is checked, once per fragment, and is
            // unregistered in onDestroy.
            if (loginReceiver == null) {
                loginReceiver = new LoginReceiver();
                // The activity passed in, not getActivity(), is kept, so the unregister call
                // matches the registration.
                receiverContext = activity;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("LOGIN_ACTION");
                // From Android 13 (TIRAMISU) a dynamically registered receiver must declare whether
                // it is exported. NOT_EXPORTED keeps it to broadcasts sent from inside this app;
                // before that, the app's own signature permission does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.registerReceiver(loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    activity.registerReceiver(loginReceiver, intentFilter, activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                }
            }
            // When both fields are invalid a single combined message is shown; otherwise the email
            // is checked before the password, so at most one error appears per tap.
            if (!LoginActivity.isValidEmail(emailS) && !LoginActivity.isValidPassword(pass)) {
                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(getResources().getString(R.string.email_password))
                        .show();
            } else if (!LoginActivity.isValidEmail(emailS)) {
                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText("Enter valid Email Id")
                        .show();
            } else if (!LoginActivity.isValidPassword(pass)) {

                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText("Enter valid password")
                        .show();
            } else if (sessionManager.getDeviceToken().isEmpty()) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Retry")
                        .setContentText(getResources().getString(R.string.sorry_message))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                activity.finishAffinity();
                            }
                        })
                        .show();
            } else {
                // Both flags are reset just before the service starts, so the receiver treats the
                // next broadcast as the result of this attempt.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(activity, LoginService.class);
                        Log.e("LOGIN SERVICE", " calling .........");
                        loggedIn = false;
                        received = false;
                        // The credentials travel to LoginService as the extras "email" and "pass";
                        // the outcome comes back through the LOGIN_ACTION broadcast.
                        intent.putExtra("email", emailS);
                        intent.putExtra("pass", pass);
                        activity.startService(intent);
                    }
                });
            }
        } else {
            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getResources().getString(R.string.no_internet_connection))
                    .setContentText(getResources().getString(R.string.internet_message))
                    .show();
        }
    }

    /**
     * Handles the broadcast that LoginService sends back. This inner class reads the outer
     * fragment's flags, session and progress view, so it depends on the fragment still being
     * attached.
     */
    public class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent intent) {
            try {

                // Both extra keys carry the app_name string as a suffix, so the sender must build
                // its keys the same way.
                String loginStatus = intent.getStringExtra("loginStatus" + getResources().getString(R.string.app_name));
                String loginMessage = intent.getStringExtra("loginResponse" + getResources().getString(R.string.app_name));
                Log.e("LoginReceiver:: ", "--" + loginStatus + "  " + loginMessage);
                Log.e("LoginReceir received:: ", "--" + received + "--");

                // Only the first broadcast of an attempt is handled. received stays true until a
                // new login starts or the user confirms the error dialog.
                if (!received) {
                    received = true;

                    // The service is stopped as soon as a result arrives, whatever that result is.
                    getActivity().stopService(new Intent(getActivity(), LoginService.class));
                    if (!loggedIn) {
                        loggedIn = true;

                        // The status is compared without regard to case, and any value other than
                        // "success" takes the failure path.
                        if (loginStatus.equalsIgnoreCase("Success")) {
                            // The user id is taken from the first stored user row for this event;
                            // with no matching row the session keeps the user id it already had.
                            List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", "" + event_id);
                            if (dbs.size() > 0) {
                                sessionManager.setUserId(dbs.get(0).userId);
                            }
                            Toast.makeText(getActivity(), "Logged in successfully.", Toast.LENGTH_SHORT).show();
                            checkAndProceed();
                        } else {
                            // A failure resets loggedIn and clears the stored token, secret, key
                            // and user id, so no part of an earlier session is left behind.
                            loggedIn = false;
                            sessionManager.setAuthenticationToken("");
                            sessionManager.setSecretKey("");
                            sessionManager.setKey("");
                            sessionManager.setUserId("");
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error")
                                    .setContentText(loginMessage)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // received is reset only when the user confirms the
                                            // error, so broadcasts arriving while the error is on
                                            // screen are ignored.
                                            received = false;
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();

                            progress.setVisibility(View.GONE);
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception while handling the broadcast is only printed, and flags already
                // set by that point keep their values.
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the stored user row for the session's user id and reports whether this fragment's
     * event id appears in that user's comma-separated event list. With no matching row the answer
     * is false.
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
            // The split does not trim, and each piece must equal event_id exactly. For example,
            // "12,15" with event 15 gives true, but "12, 15" gives " 15", which does not match.
            String[] listIds = str.split(",");

            // The loop keeps going after a match; the result is the same either way.
            for (String id : listIds) {
                if (event_id.equals(id)) {
                    Log.e("In Convo::", "Has access");
                    available = true;
                }
            }
        }


        return available;
    }

    // Let classes Override this Method to proceed
    public abstract void checkAndProceed();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast assumes the fragment is attached to an Activity; any other Context type would
        // throw here.
        this.activity = (Activity) activity;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy, and the field is cleared so it is
        // not unregistered a second time.
        if (loginReceiver != null) {
            receiverContext.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        super.onDestroy();
    }

    public void callIntent(String str) {
        // isSocial is set before launching, so onActivityResult can tell that this social request
        // is the one returning.
        isSocial = true;
        Intent intent = new Intent(getActivity(), SocialLoginActivity.class);
        intent.putExtra("which", str);
        intent.putExtra("started_from", "BCCMOptionsFragment");
        // Request code 2 must match the check in onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("In AgendaDetail::", " Inside Result..... ");
        Log.e("In AgendaDetail::", " Inside ResultCode..... " + resultCode);
        Log.e("In AgendaDetail::", " Inside RequestCode::" + requestCode);
        Log.e("In AgendaDetail::", " Inside isSocial::" + isSocial);
        // Results are handled only for request code 2 while a social login is pending.
        if (isSocial && requestCode == 2) {
            try {
                // A LinkedIn or Twitter flag in the session counts as success by itself; each flag
                // is cleared here so a later result does not reuse it.
                if (sessionManager.isLINKEDIN()) {
                    sessionManager.setLINKEDIN(false);
                    isSocial = false;
                    checkAndProceed();
                }

                if (sessionManager.isTwtterLogin()) {
                    sessionManager.setTwtterLogin(false);
                    isSocial = false;
                    checkAndProceed();
                }

                // The status extra key also ends with app_name, and only the exact lowercase value
                // "success" proceeds. A null data intent throws inside the try and is only
                // printed, after any flag-based checkAndProceed above has already run.
                String status = data.getStringExtra("status" + getResources().getString(R.string.app_name));
                Log.e("In onActivityResult::", " Inside Status::" + status);
                if (status.equals("success")) {
                    isSocial = false;
                    checkAndProceed();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
