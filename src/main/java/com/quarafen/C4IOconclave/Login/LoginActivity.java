/*
 * Runs the login screen. onCreate first picks the event and theme, because every setup step and
 * the button colouring read them, and then registers LoginReceiver. An email login goes from
 * login() to LoginService and back through LoginReceiver to onLoginSuccess or onLoginFailure, with
 * the disabled login button and the received flag marking the one pending request. A social login
 * returns through onActivityResult to the same onLoginSuccess, and the proceeded flag lets that
 * run once. Theme t sets button colours and popup style, with SweetAlertDialog used when no theme
 * is stored.
 */
package com.quarafen.C4IOconclave.Login;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

import com.quarafen.C4IOconclave.BCCMEvent.BCCMHilightFragment;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMOptionsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.FetchActivity;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.MobileAppDB;
import com.quarafen.C4IOconclave.DataBase.RegistrationDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Model.LoginResponse;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Full-screen login shown when the app asks for login after the splash, or right after logout.
 * Email login runs through LoginService and its "LOGIN_ACTION" broadcast; the screen also offers
 * forgot password, the social logins the app allows, visitor sign-up and the event's register
 * button, like the login popups do. A successful login goes on with FetchActivity.gotoActivity.
 * Its static helpers (email and password rules, the current date) are shared by every login form.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Request code of SocialLoginActivity, the same one the login popups use.
     */
    private static final int SOCIAL_LOGIN_REQUEST = 2;

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /**
     * Set after a successful login; FetchActivity passes it on as "HARDREFRESH" so the event
     * screen runs a full refresh for the newly logged-in user.
     */
    public static boolean hardRefresh = false;

    /**
     * Session values read here (event id, URLS, PATH, client id, device token, social flags) and
     * written here (user id, keys, token) on login success or failure.
     */
    SessionManager sessionManager;
    InternetConnectionDetector icd;
    /**
     * Theme of the login event, else the first stored theme; null when none is stored, in which
     * case buttons keep their layout colours and messages use SweetAlertDialog.
     */
    ThemesDB t;
    /**
     * Stays "" when neither a stored event nor a session event id exists; that empty value then
     * goes to the registration lookup, the forgot-password call and the UserInfoDB query.
     */
    String event_id = "";
    ProgressBarCircle progress;
    EditText edt_email, edt_password;
    Button login;
    LoginReceiver loginReceiver;
    /**
     * Reset to false by login() before each service start and set by LoginReceiver on the first
     * answer, so a repeated broadcast for the same attempt is dropped.
     */
    boolean received = false;
    /**
     * Set by onLoginSuccess so that a broadcast and a social result arriving together route onward
     * only once.
     */
    boolean proceeded = false;
    /**
     * Set only by a social button click and cleared in onActivityResult, so a result that no
     * social click started is ignored.
     */
    boolean isSocial = false;

    /**
     * True for a non-null address of the form name@domain.tld, with no surrounding spaces (the
     * popups send the text as typed).
     */
    public static boolean isValidEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * True for a non-null password of at least six characters, the rule ChangePasswordFragment
     * applies to a new password.
     */
    public static boolean isValidPassword(String pass) {
        // Length only, with no trimming: "abc123" passes, "abc12" fails, and six spaces also pass.
        return pass != null && pass.length() >= 6;
    }

    /**
     * The current moment, taken in UTC through the app's "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" format;
     * callers compare its getTime() with stored epoch milliseconds.
     */
    public static Date getCurrentDate() {
        // Formatting then parsing in the same UTC pattern keeps millisecond precision, so the
        // parsed Date equals the calendar time.
        Date currentDate = null;
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        Calendar calenderTZ = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        try {
            SimpleDateFormat formatterTZ = new SimpleDateFormat(pattern, Locale.US);
            formatterTZ.setTimeZone(TimeZone.getTimeZone("UTC"));
            String currentDateTimeTZ = formatterTZ.format(calenderTZ.getTime());
            currentDate = formatterTZ.parse(currentDateTimeTZ);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Covers a parse failure, so the method never returns null.
        if (currentDate == null) {
            currentDate = calenderTZ.getTime();
        }
        return currentDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this and the
        // fullscreen flags come ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sessionManager = new SessionManager(this);
        icd = new InternetConnectionDetector(this);

        // Event and theme are resolved before any view setup, because setButton, setUpRegister and
        // the forgot-password call all read t or event_id.
        EventsDB eventsDB = getLoginEvent();
        if (eventsDB != null) {
            event_id = "" + eventsDB.pId;
            // Only the first theme whose theme_id matches the event is used.
            List<ThemesDB> themes = ThemesDB.find(ThemesDB.class, "theme_id=?", "" + eventsDB.theme_id);
            if (!themes.isEmpty()) {
                t = themes.get(0);
            }
        } else if (sessionManager.getEVENTID() != null) {
            event_id = sessionManager.getEVENTID();
        }
        // Reached when there is no event, the event's theme is missing, or only a session event id
        // was found.
        if (t == null) {
            List<ThemesDB> themes = ThemesDB.listAll(ThemesDB.class);
            if (!themes.isEmpty()) {
                t = themes.get(0);
            }
        }
        Log.e(TAG, "event_id " + event_id + " theme " + (t == null ? "none" : t.themeId));

        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        progress = (ProgressBarCircle) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        login = (Button) findViewById(R.id.login);
        // The login button is coloured here; the register and sign-up buttons are coloured later
        // inside their own setup methods.
        setButton(login);

        showImages();
        setUpRegister();
        setUpSocialAndSignUp();
        setUpAgreement();
        setUpForgotPassword();

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // The keyboard's Done action on the password field submits just like the button does.
        edt_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return true;
                }
                return false;
            }
        });

        // Registered for the whole life of the activity and unregistered in onDestroy, so a
        // broadcast can arrive even while a dialog is showing.
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoginService.MY_ACTION);
        // Newer platforms take the not-exported flag, so the receiver gets only broadcasts from
        // inside the app. Older ones register with a permission named after the package, so only
        // senders that hold it can deliver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * The event the login is for: the session's event when it is stored, else the marketing
     * app's event, else the first stored event.
     */
    private EventsDB getLoginEvent() {
        String sessionEvent = sessionManager.getEVENTID();
        // A null or empty session id skips straight to the marketing app's event.
        if (sessionEvent != null && !sessionEvent.isEmpty()) {
            List<EventsDB> list = EventsDB.find(EventsDB.class, "p_id=?", sessionEvent);
            if (!list.isEmpty()) {
                return list.get(0);
            }
        }
        List<MobileAppDB> mobileAppDBs = MobileAppDB.listAll(MobileAppDB.class);
        if (!mobileAppDBs.isEmpty() && mobileAppDBs.get(0).marketingAppId != null
                && !mobileAppDBs.get(0).marketingAppId.isEmpty()) {
            List<EventsDB> list = EventsDB.find(EventsDB.class, "p_id=?", mobileAppDBs.get(0).marketingAppId);
            if (!list.isEmpty()) {
                return list.get(0);
            }
        }
        List<EventsDB> all = EventsDB.listAll(EventsDB.class);
        // Returns null when no event is stored; onCreate then falls back to the session id and the
        // first theme.
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Background is the login slot (index 2) of the session URLS and the logo the icon slot
     * (index 0); a " " slot means no image.
     */
    private void showImages() {
        ImageView bg = (ImageView) findViewById(R.id.loginbg);
        ImageView logo = (ImageView) findViewById(R.id.logo_image);
        logo.setVisibility(View.GONE);
        // Nothing is shown until the session reports its files as loaded. The background then
        // keeps its layout image and the logo stays hidden.
        if (!sessionManager.getLoaded() || sessionManager.getURLS() == null) {
            return;
        }
        // For example "icon.png, ,login.png" gives the logo "icon.png" and the background
        // "login.png". A list with fewer than three entries leaves the background unchanged.
        String[] list = sessionManager.getURLS().split(",");
        try {
            if (list.length > 2 && !list[2].trim().isEmpty()) {
                CommonData.initUiv(this).displayImage("file://" + Uri.parse(sessionManager.getPATH() + list[2]),
                        bg, CommonData.noPlaceholder());
            }
            if (list.length > 0 && !list[0].trim().isEmpty()) {
                logo.setVisibility(View.VISIBLE);
                CommonData.initUiv(this).displayImage("file://" + Uri.parse(sessionManager.getPATH() + list[0]),
                        logo, CommonData.noPlaceholder());
            }
        } catch (Exception e) {
            Log.e(TAG, "images " + e.getMessage());
        }
    }

    private void setUpRegister() {
        Button register = (Button) findViewById(R.id.register);
        // The register button is shown only when the login event has at least one registration,
        // and the first registration sets its action and look.
        List<RegistrationDB> regDbs = BCCMHilightFragment.getRegistrationDBs(event_id);
        Log.e(TAG, "registrations " + regDbs.size());
        if (regDbs.isEmpty()) {
            register.setVisibility(View.GONE);
        } else {
            register.setVisibility(View.VISIBLE);
            BCCMHilightFragment.setButton(register, regDbs.get(0), this, t);
            // Runs after BCCMHilightFragment.setButton, so the theme's button colours applied here
            // are the final ones.
            setButton(register);
        }
    }

    private void setUpSocialAndSignUp() {
        LinearLayout social = (LinearLayout) findViewById(R.id.social);
        Button loginFacebook = (Button) findViewById(R.id.loginFacebook);
        Button loginGoogle = (Button) findViewById(R.id.loginGoogle);
        Button loginLinkedin = (Button) findViewById(R.id.loginLinkedin);
        Button loginTwitter = (Button) findViewById(R.id.loginTwitter);
        Button loginInstagram = (Button) findViewById(R.id.loginInstagram);
        Button signup = (Button) findViewById(R.id.signup);

        // The social container follows the session's social status on its own, so it can be
        // visible while every button inside it stays hidden.
        social.setVisibility("active".equals(sessionManager.getSOCIALSTATUS()) ? View.VISIBLE : View.GONE);
        // Every button starts hidden and is turned on only by the MobileAppDB flags below. When no
        // MobileAppDB row exists, all of them stay hidden.
        loginFacebook.setVisibility(View.GONE);
        loginGoogle.setVisibility(View.GONE);
        loginLinkedin.setVisibility(View.GONE);
        loginTwitter.setVisibility(View.GONE);
        loginInstagram.setVisibility(View.GONE);
        signup.setVisibility(View.GONE);

        List<MobileAppDB> mobileAppDBs = MobileAppDB.listAll(MobileAppDB.class);
        if (!mobileAppDBs.isEmpty()) {
            MobileAppDB data = mobileAppDBs.get(0);
            if (data.visitor_registration != null && data.visitor_registration.equals("yes")) {
                signup.setVisibility(View.VISIBLE);
            }
            String socialsAllowed = data.social_media_logins;
            // Substring checks: "facebook,twitter" shows the Facebook and Twitter buttons. The
            // stored keys ("google_plus", "linked_in") differ from the values passed to
            // SocialLoginActivity below.
            if (socialsAllowed != null) {
                Log.e(TAG, "socialsAllowed " + socialsAllowed);
                if (socialsAllowed.contains("facebook")) {
                    loginFacebook.setVisibility(View.VISIBLE);
                }
                if (socialsAllowed.contains("google_plus")) {
                    loginGoogle.setVisibility(View.VISIBLE);
                }
                if (socialsAllowed.contains("linked_in")) {
                    loginLinkedin.setVisibility(View.VISIBLE);
                }
                if (socialsAllowed.contains("twitter")) {
                    loginTwitter.setVisibility(View.VISIBLE);
                }
                if (socialsAllowed.contains("instagram")) {
                    loginInstagram.setVisibility(View.VISIBLE);
                }
            }
        }

        // Listeners are attached even to hidden buttons; a hidden button simply cannot be clicked.
        setSocialClick(loginFacebook, "facebook");
        setSocialClick(loginGoogle, "google+");
        setSocialClick(loginLinkedin, "linkedin");
        setSocialClick(loginTwitter, "twitter");
        setSocialClick(loginInstagram, "instagram");

        setButton(signup);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, SignUpActivity.class);
                // The sign-up screen gets the session client id under "mobile_application_code".
                i.putExtra("mobile_application_code", sessionManager.getCLIENTID());
                startActivity(i);
            }
        });
    }

    private void setSocialClick(Button button, final String which) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icd.isConnectingToInternet()) {
                    // Marks the result that comes back under SOCIAL_LOGIN_REQUEST as one this
                    // screen should act on.
                    isSocial = true;
                    Intent intent = new Intent(LoginActivity.this, SocialLoginActivity.class);
                    intent.putExtra("which", which);
                    // The "started_from" extra carries TAG, which lets SocialLoginActivity tell
                    // this screen apart from the login popups.
                    intent.putExtra("started_from", TAG);
                    startActivityForResult(intent, SOCIAL_LOGIN_REQUEST);
                } else {
                    showNoInternet();
                }
            }
        });
    }

    /**
     * Agreement text and the two links, shown only when MobileAppDB.agreeingTermsAndConditions is
     * "yes"; a link needs both its text and a non-blank URL.
     */
    private void setUpAgreement() {
        TextView agree = (TextView) findViewById(R.id.txt_agree);
        final TextView privacy = (TextView) findViewById(R.id.btn_privacy);
        final TextView term = (TextView) findViewById(R.id.btn_terms);
        LinearLayout seprator = (LinearLayout) findViewById(R.id.seprator);
        // Every agreement view starts hidden, so a missing MobileAppDB row or any value other than
        // "yes" leaves the whole section invisible.
        agree.setVisibility(View.GONE);
        privacy.setVisibility(View.GONE);
        term.setVisibility(View.GONE);
        seprator.setVisibility(View.GONE);

        List<MobileAppDB> mobileAppDBs = MobileAppDB.listAll(MobileAppDB.class);
        if (mobileAppDBs.isEmpty()) {
            return;
        }
        final MobileAppDB data = mobileAppDBs.get(0);
        if (data.agreeingTermsAndConditions == null || !data.agreeingTermsAndConditions.equalsIgnoreCase("yes")) {
            return;
        }
        // The agreement text is shown when present, independent of the links.
        if (!isBlank(data.userAgreementText)) {
            agree.setVisibility(View.VISIBLE);
            agree.setText(data.userAgreementText);
        }
        if (!isBlank(data.urlOneLink) && !isBlank(data.urlOneText)) {
            privacy.setVisibility(View.VISIBLE);
            privacy.setText(data.urlOneText);
            privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLink(data.urlOneLink);
                }
            });
        }
        if (!isBlank(data.urlTwoLink) && !isBlank(data.urlTwoText)) {
            term.setVisibility(View.VISIBLE);
            term.setText(data.urlTwoText);
            term.setPaintFlags(term.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            term.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLink(data.urlTwoLink);
                }
            });
            // The separator appears only when both links are shown. A lone terms link is centred
            // instead.
            if (privacy.getVisibility() == View.VISIBLE) {
                seprator.setVisibility(View.VISIBLE);
            } else {
                term.setGravity(Gravity.CENTER);
            }
        } else {
            // Reached when the second link is missing; a lone privacy link is then centred.
            privacy.setGravity(Gravity.CENTER);
        }
    }

    private void openLink(String url) {
        try {
            // A malformed URL, or no app able to open it, is logged instead of crashing the
            // screen.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e(TAG, "link " + e.getMessage());
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private void setUpForgotPassword() {
        TextView forgotPassword = (TextView) findViewById(R.id.forgotPassword);
        forgotPassword.setVisibility(View.VISIBLE);
        forgotPassword.setPaintFlags(forgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPassword();
            }
        });
    }

    private void showForgotPassword() {
        // A null dialog means the popup could not be built, and nothing is wired.
        final AlertDialog d = CommonData.showForgotPasswordPopup(this);
        if (d == null) {
            return;
        }
        ImageView close = (ImageView) d.findViewById(R.id.img_corner);
        Button send = (Button) d.findViewById(R.id.login);
        final EditText email = (EditText) d.findViewById(R.id.edt_email);
        final ProgressBarCircle dProgress = (ProgressBarCircle) d.findViewById(R.id.progress);
        dProgress.setVisibility(View.GONE);
        // Pre-fills the popup with whatever is typed in the main email field, untrimmed. The
        // trimmed value is what gets checked and sent.
        email.setText(edt_email.getText().toString());

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                final String emailS = email.getText().toString().trim();
                if (!isValidEmail(emailS)) {
                    new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                            .setContentText(getResources().getString(R.string.valid_email))
                            .show();
                    return;
                }
                if (!icd.isConnectingToInternet()) {
                    showNoInternet();
                    return;
                }
                dProgress.setVisibility(View.VISIBLE);
                // A fresh RestAdapter is built for each send, pointed at the base_url resource.
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(getResources().getString(R.string.base_url))
                        .setClient(new OkClient())
                        .setLogLevel(RestAdapter.LogLevel.FULL)
                        .build();
                API api = restAdapter.create(API.class);
                Log.e(TAG, "forgot password client " + sessionManager.getCLIENTID() + " event " + event_id);
                api.forgotPasswordTestWithEventId(sessionManager.getCLIENTID(), emailS, event_id,
                        new Callback<LoginResponse>() {
                            @Override
                            public void success(LoginResponse resp, Response response) {
                                dProgress.setVisibility(View.GONE);
                                // A reply of any status closes the popup, and its message is then
                                // shown through showMessage.
                                d.dismiss();
                                if (resp != null && "Success".equals(resp.status)) {
                                    showMessage("Thank You", resp.message, true);
                                } else {
                                    // When the reply body is null, a generic retry text replaces
                                    // the server message.
                                    showMessage("Error", resp == null ? "Please try again." : resp.message, false);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.e(TAG, "forgot password " + error.getMessage());
                                // A network or HTTP failure leaves the popup open with the typed
                                // email, so the user can send again.
                                dProgress.setVisibility(View.GONE);
                                showMessage("Error", "Please try again.", false);
                            }
                        });
            }
        });
    }

    /**
     * The event's themed popup when a theme is stored, else a SweetAlertDialog.
     */
    private void showMessage(String title, String message, boolean ok) {
        // No dialog is shown once the activity is finishing, because showing one there would use a
        // window that is closing.
        if (isFinishing()) {
            return;
        }
        if (t != null) {
            BCCMOptionsFragment.showPopUp(title, message, this, t);
        } else {
            // Without a theme, a success uses the title "Please Note" instead of the title passed
            // in.
            new SweetAlertDialog(this, ok ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(ok ? "Please Note" : title)
                    .setContentText(message)
                    .show();
        }
    }

    private void login() {
        hideKeyboard();
        final String emailS = edt_email.getText().toString().trim();
        final String pass = edt_password.getText().toString();
        // Checks run in order and stop at the first failure. An invalid email with a valid
        // password reports only the email, and when both fail one combined message is shown.
        if (!isValidEmail(emailS) && !isValidPassword(pass)) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                    .setContentText(getResources().getString(R.string.email_password))
                    .show();
        } else if (!isValidEmail(emailS)) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                    .setContentText(getResources().getString(R.string.valid_email))
                    .show();
        } else if (!isValidPassword(pass)) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                    .setContentText("Enter valid password")
                    .show();
        } else if (!icd.isConnectingToInternet()) {
            showNoInternet();
        } else if (sessionManager.getDeviceToken().isEmpty()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Retry")
                    .setContentText(getResources().getString(R.string.sorry_message))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finishAffinity();
                        }
                    })
                    .show();
        } else {
            Log.e(TAG, "calling LoginService");
            progress.setVisibility(View.VISIBLE);
            // The disabled button is the marker LoginReceiver needs: while it is enabled,
            // broadcasts are ignored.
            login.setEnabled(false);
            // Lets LoginReceiver accept the answer to this new attempt even if it handled one
            // before.
            received = false;
            Intent intent = new Intent(this, LoginService.class);
            intent.putExtra("email", emailS);
            intent.putExtra("pass", pass);
            startService(intent);
        }
    }

    /**
     * LoginService has stored the token, user id and the user's data; routing goes on as from the
     * splash, with a hard refresh of the event.
     */
    private void onLoginSuccess() {
        if (proceeded) {
            return;
        }
        proceeded = true;
        // Reads the stored user row of the login event and copies its userId into the session when
        // present; a missing row leaves the session user id unchanged.
        List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", "" + event_id);
        if (!dbs.isEmpty() && dbs.get(0).userId != null) {
            sessionManager.setUserId(dbs.get(0).userId);
        }
        // Setting the flag before routing lets FetchActivity see it when it starts the event
        // screen.
        hardRefresh = true;
        Toast.makeText(this, "Logged in successfully.", Toast.LENGTH_SHORT).show();
        FetchActivity.gotoActivity(sessionManager, this);
        // This screen is closed after routing, so Back from the next screen does not return to
        // login.
        finish();
    }

    private void onLoginFailure(String message) {
        // Clears every credential that LoginService may have stored, so the session does not hold
        // a half-finished login.
        sessionManager.setAuthenticationToken("");
        sessionManager.setSecretKey("");
        sessionManager.setKey("");
        sessionManager.setUserId("");
        progress.setVisibility(View.GONE);
        login.setEnabled(true);
        // Progress and button state are reset before this check, so they are restored even when no
        // error dialog is shown.
        if (isFinishing()) {
            return;
        }
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Error")
                .setContentText(message == null || message.isEmpty() ? "Please try again." : message)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "result " + requestCode + " " + resultCode + " social " + isSocial);
        // Results with another request code, or with no social click pending, fall through
        // untouched.
        if (requestCode != SOCIAL_LOGIN_REQUEST || !isSocial) {
            return;
        }
        isSocial = false;
        boolean success = false;
        // Session flags for LinkedIn and Twitter count as success even when the result is
        // cancelled or carries no data, and each is cleared once read.
        if (sessionManager.isLINKEDIN()) {
            sessionManager.setLINKEDIN(false);
            success = true;
        }
        if (sessionManager.isTwtterLogin()) {
            sessionManager.setTwtterLogin(false);
            success = true;
        }
        if (resultCode == RESULT_OK && data != null) {
            // The status extra's key is "status" followed by the app_name resource; only the exact
            // lowercase "success" counts.
            String status = data.getStringExtra("status" + getResources().getString(R.string.app_name));
            Log.e(TAG, "social status " + status);
            if ("success".equals(status)) {
                success = true;
            }
        }
        if (success) {
            onLoginSuccess();
        }
    }

    private void showNoInternet() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.no_internet_connection))
                .setContentText(getResources().getString(R.string.internet_message))
                .show();
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Colours a button with the theme's button colours, as BCCMHilightFragment.setButton does.
     */
    private void setButton(Button button) {
        // Both colours must be present; otherwise the button keeps its layout styling.
        if (t == null || t.button_color == null || t.button_content_color == null) {
            return;
        }
        try {
            button.setTextColor(Color.parseColor(t.button_content_color));
            Drawable background = button.getBackground();
            // Shape and gradient backgrounds are recoloured in place and keep their shape; any
            // other background is replaced with a flat colour.
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(t.button_color));
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(Color.parseColor(t.button_color));
            } else {
                button.setBackgroundColor(Color.parseColor(t.button_color));
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "theme colour " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Closes every activity in the task, so Back cannot reach a screen that needs a logged-in
        // user.
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        // The catch covers the case where the receiver is not registered at destroy time.
        try {
            unregisterReceiver(loginReceiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "receiver not registered");
        }
        super.onDestroy();
    }

    /**
     * Reads LoginService's result: "Success" goes on, anything else ("Failure", "Error") clears
     * the keys and shows the message.
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extra keys end with the app_name resource, matching what LoginService puts in
            // the broadcast.
            String loginStatus = intent.getStringExtra("loginStatus" + getResources().getString(R.string.app_name));
            String loginMessage = intent.getStringExtra("loginResponse" + getResources().getString(R.string.app_name));
            Log.e(TAG, "LoginReceiver " + loginStatus + " " + loginMessage + " received " + received);
            // The social screen runs its own LoginService; only an email login of this screen
            // is answered here.
            if (received || login.isEnabled()) {
                return;
            }
            received = true;
            // The service is stopped as soon as one answer is taken, before routing or showing an
            // error.
            stopService(new Intent(LoginActivity.this, LoginService.class));
            // The check ignores case, so "success" and "SUCCESS" also count as a successful login.
            if ("Success".equalsIgnoreCase(loginStatus)) {
                onLoginSuccess();
            } else {
                onLoginFailure(loginMessage);
            }
        }
    }
}
