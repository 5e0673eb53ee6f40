/*
 * Shows a login dialog on top of a fragment and sets up its buttons and links from the locally
 * stored app settings, registration rows and session state. Email and password login runs in the
 * background LoginService, and its result comes back through a LoginReceiver broadcast. Social
 * login starts SocialLoginActivity for a result. A forgot-password request goes through Retrofit.
 * Both kinds of successful login end in the abstract checkAndProceed, which subclasses implement.
 * The loggedIn and received flags make sure each login attempt's broadcast is handled once.
 * Subclasses must set sessionManager, t and event_id before calling showPopUp, and showPopUp must
 * run before login because it assigns the fields that login reads.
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

import com.quarafen.C4IOconclave.BCCMEvent.BCCMHilightFragment;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMOptionsFragment;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.MobileAppDB;
import com.quarafen.C4IOconclave.DataBase.RegistrationDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Login.LoginActivity;
import com.quarafen.C4IOconclave.Login.LoginService;
import com.quarafen.C4IOconclave.Login.SignUpActivity;
import com.quarafen.C4IOconclave.Login.SocialLoginActivity;
import com.quarafen.C4IOconclave.Model.LoginResponse;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public abstract class FragmentLoginPopup extends BaseFragment {

  /**
   * Read by showPopUp for the social status and by the handlers for the client id, device token
   * and user id, so it must be assigned before showPopUp.
   */
  public SessionManager sessionManager;
  /**
   * login sets this to false just before it starts LoginService. The receiver sets it to true
   * while handling a result and sets it back to false when the login fails.
   */
  public boolean loggedIn = false;
  /**
   * Set to true by the first broadcast of an attempt so that later broadcasts are ignored. After a
   * failure it is only cleared when the user confirms the error dialog.
   */
  public boolean received = false;
  /**
   * Passed unchanged to BCCMHilightFragment.setButton and BCCMOptionsFragment.showPopUp.
   */
  public ThemesDB t;
  /**
   * Used to find registration rows, sent with the forgot-password request, matched against the
   * user's event list in hasAccess, and used to find the user row after a successful login.
   * hasAccess needs it to be non-null.
   */
  public String event_id;
  /**
   * Spinner inside the login dialog. It is shown while LoginService runs and hidden when a login
   * fails or a social button is pressed while offline.
   */
  public ProgressBarCircle progress;
  /**
   * Set by callIntent and checked in onActivityResult, so that only results from a social login
   * started here lead to checkAndProceed.
   */
  public boolean isSocial = false;
  public AlertDialog dialog;
  private InternetConnectionDetector icd;
  private EditText edt_password, edt_email;
  /**
   * The receiver is registered at most once per fragment, on the first login attempt while online.
   * receiverContext keeps the activity it was registered on, so onDestroy can unregister it from
   * that same context.
   */
  private LoginReceiver loginReceiver;
  private Context receiverContext;

  /**
   * Inflates the login layout into a new AlertDialog and stores it in dialog. It finds the views,
   * wires every listener, resizes the window shortly after showing it, and shows the dialog. The
   * dialog can't be cancelled by touching outside it.
   */
  public void showPopUp(final Activity activity) {
    LayoutInflater factory = LayoutInflater.from(activity);
    final View v = factory.inflate(R.layout.activity_login_popupscreen, null);
    dialog = new AlertDialog.Builder(activity).create();
    dialog.setView(v);
    // A transparent window background lets the layout's own drawable and shape show instead of the
    // default dialog frame.
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    edt_email = (EditText) v.findViewById(R.id.edt_email);
    edt_password = (EditText) v.findViewById(R.id.edt_password);
    ImageView img_corner = (ImageView) v.findViewById(R.id.img_corner);
    icd = new InternetConnectionDetector(activity);
    progress = (ProgressBarCircle) v.findViewById(R.id.progress);
    Button loginGoogle = (Button) v.findViewById(R.id.loginGoogle);
    Button loginLinkedin = (Button) v.findViewById(R.id.loginLinkedin);
    Button loginFacebook = (Button) v.findViewById(R.id.loginFacebook);
    Button loginTwitter = (Button) v.findViewById(R.id.loginTwitter);
    Button loginInstagram = (Button) v.findViewById(R.id.loginInstagram);
    progress = (ProgressBarCircle) v.findViewById(R.id.progress);
    LinearLayout social = (LinearLayout) v.findViewById(R.id.social);

    // Only the exact string "active" shows the social container. Any other value hides it,
    // whatever the per-network settings below say.
    if (sessionManager.getSOCIALSTATUS().equals("active")) {
      social.setVisibility(View.VISIBLE);
    } else {
      social.setVisibility(View.GONE);
    }

    Button register = (Button) v.findViewById(R.id.register);
    // The register button appears only when this event has at least one registration row, and the
    // first row decides how setButton sets it up.
    List<RegistrationDB> regDbs = BCCMHilightFragment.getRegistrationDBs(event_id);
    Log.e("In hilight checkRegi:-", "" + regDbs.size());
    if (regDbs.size() == 0) {
      register.setVisibility(View.GONE);
    } else {
      register.setVisibility(View.VISIBLE);
      BCCMHilightFragment
          .setButton(register, regDbs.get(0), getActivity(), t);
    }

    Button login = (Button) v.findViewById(R.id.login);
    Button signup = (Button) v.findViewById(R.id.signup);
    final TextView term = (TextView) v.findViewById(R.id.btn_terms);
    final TextView privacy = (TextView) v.findViewById(R.id.btn_privacy);
    final TextView agree = (TextView) v.findViewById(R.id.txt_agree);
    final LinearLayout seprator = (LinearLayout) v.findViewById(R.id.seprator);
    // Everything optional starts hidden and is only turned on by the first MobileAppDB row. With
    // no rows, signup, the social buttons and both links stay hidden and only the agreement text
    // shows.
    privacy.setVisibility(View.GONE);
    term.setVisibility(View.GONE);
    agree.setVisibility(View.VISIBLE);
    seprator.setVisibility(View.GONE);
    login.setTextColor(Color.WHITE);


    loginFacebook.setVisibility(View.GONE);
    loginTwitter.setVisibility(View.GONE);
    loginInstagram.setVisibility(View.GONE);
    loginGoogle.setVisibility(View.GONE);
    loginLinkedin.setVisibility(View.GONE);
    signup.setVisibility(View.GONE);
    List<MobileAppDB> mobileAppDBs = MobileAppDB.listAll(MobileAppDB.class);
    if (!mobileAppDBs.isEmpty()) {
      // A null or non-"yes" visitor_registration keeps signup hidden.
      if (mobileAppDBs.get(0).visitor_registration != null &&
          mobileAppDBs.get(0).visitor_registration.equals("yes")) {
        signup.setVisibility(View.VISIBLE);
      } else {
        signup.setVisibility(View.GONE);
      }

      String socialsAllowed = mobileAppDBs.get(0).social_media_logins;
      if (socialsAllowed != null) {
        Log.e("socialsAllowed", socialsAllowed);
        // These are substring matches on one settings string. For example, "facebook,linked_in"
        // shows only the Facebook and LinkedIn buttons.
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

      Log.e("AGREE--", data.agreeingTermsAndConditions + "");
      // These settings fields are read without null checks, so the row must hold non-null values
      // for them. A value of "" or a single space counts as blank and keeps the layout's default
      // agreement text.
      if (data.agreeingTermsAndConditions.equalsIgnoreCase("yes")) {
        if (!data.userAgreementText.isEmpty() && !data.userAgreementText.equals(" ")) {
          agree.setText(data.userAgreementText);
        }

        // The first link shows only when its URL is neither empty nor a single space and its label
        // is non-empty. Tapping it opens the URL in an ACTION_VIEW activity.
        if (!data.urlOneLink.isEmpty() && !data.urlOneLink.equals(" ") &&
            !data.urlOneText.isEmpty()) {
          privacy.setVisibility(View.VISIBLE);
          privacy.setText(data.urlOneText);
          privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
          privacy.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              Intent browserIntent =
                  new Intent(Intent.ACTION_VIEW, Uri.parse(data.urlOneLink));
              startActivity(browserIntent);
            }
          });
        }

        if (!data.urlTwoLink.isEmpty() && !data.urlTwoLink.equals(" ") &&
            !data.urlTwoText.isEmpty()) {
          // The separator appears only when both links are visible. When only the second link
          // shows, it is centred instead.
          seprator.setVisibility((privacy.getVisibility() == View.VISIBLE) ? View.VISIBLE
              : View.GONE);
          term.setVisibility(View.VISIBLE);
          if (privacy.getVisibility() == View.GONE) {
            term.setGravity(Gravity.CENTER);
          }
          term.setText(data.urlTwoText);
          term.setPaintFlags(term.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
          term.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              Intent browserIntent =
                  new Intent(Intent.ACTION_VIEW, Uri.parse(data.urlTwoLink));
              startActivity(browserIntent);
            }
          });
        } else {
          // With no second link, the first link is centred on its own.
          privacy.setGravity(Gravity.CENTER);
        }
      }
    }
    // Each social button works the same way. When online, callIntent starts SocialLoginActivity
    // with a network key. When offline, it shows a warning and hides the spinner.
    loginFacebook.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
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
          // The key passed here, "google+", is not the settings token "google_plus" checked above.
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
          // The key passed here, "linkedin", is not the settings token "linked_in" checked above.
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

    // The corner image is one of the ways to close the dialog, because
    // setCanceledOnTouchOutside(false) blocks closing it by touching outside.
    img_corner.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    final TextView forgotPassword = (TextView) v.findViewById(R.id.forgotPassword);
    forgotPassword.setVisibility(View.VISIBLE);
    forgotPassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The login dialog is dismissed first, and then a separate forgot-password dialog is
        // built. Its views are found by the same ids as the login layout.
        dialog.dismiss();
        final AlertDialog d = CommonData.showForgotPasswordPopup(getActivity());
        ImageView close = (ImageView) d.findViewById(R.id.img_corner);
        final Button login = (Button) d.findViewById(R.id.login);
        final EditText email = (EditText) d.findViewById(R.id.edt_email);
        // This local progress hides the field of the same name, so the spinners here belong to the
        // forgot-password dialog.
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
            // Hides the keyboard using whichever view in the activity currently has focus, if any.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
              InputMethodManager imm = (InputMethodManager) getActivity()
                  .getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // The email is checked before connectivity, so an invalid email shows an error even
            // when offline, and no request is made.
            if (!LoginActivity.isValidEmail(email.getText().toString())) {
              new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                  .setContentText(getResources().getString(R.string.valid_email))
                  .show();
              return;
            }

            if (!icd.isConnectingToInternet()) {
              new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                  .setTitleText(getResources().getString(R.string.no_internet_connection))
                  .setContentText(getResources().getString(R.string.internet_message))
                  .show();
              return;
            }
            progress.setVisibility(View.VISIBLE);

            // A new RestAdapter is built for each request, with its endpoint taken from the
            // base_url string resource and full request logging.
            RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.base_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
            API api = restAdapter.create(API.class);
            Log.e("FORGOT PASSWRD EVENT ID",
                "CLIENT ID " + sessionManager.getCLIENTID() + "\nEMAIL" + email.getText()
                    .toString() + " event_id " + event_id);
            api.forgotPasswordTestWithEventId(sessionManager.getCLIENTID(),
                email.getText().toString(), event_id, new Callback<LoginResponse>() {
                  @Override
                  public void success(LoginResponse resp, Response response) {
                    // Only the exact status "Success" shows "Thank You". Any other status shows
                    // the server's message as an error. In both cases the forgot-password dialog
                    // closes.
                    if (resp.status.equals("Success")) {
                      BCCMOptionsFragment
                          .showPopUp("Thank You", resp.message,
                              getActivity(), t);
                    } else {
                      BCCMOptionsFragment
                          .showPopUp("Error", resp.message,
                              getActivity(), t);
                    }
                    progress.setVisibility(View.GONE);
                    d.dismiss();
                  }

                  @Override
                  public void failure(RetrofitError error) {
                    // On a network or parse failure the forgot-password dialog stays open, so the
                    // user can try again.
                    progress.setVisibility(View.GONE);
                    BCCMOptionsFragment.showPopUp("Error", "Please try again.",
                        getActivity(), t);
                  }
                });
          }
        });
      }
    });

    login.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        login(activity);
      }
    });
    // The keyboard's Done action triggers the same login as the button. Returning false for other
    // actions leaves them to the default handling.
    edt_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          login(activity);
          handled = true;
        }
        return handled;
      }
    });

    signup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getActivity(), SignUpActivity.class);
        // The client id is passed on as the mobile_application_code extra.
        i.putExtra("mobile_application_code", sessionManager.getCLIENTID());
        startActivity(i);
      }
    });

    // Resizes the window 30 ms after posting, once the dialog is showing. The width loses an
    // eighth and the height loses a quarter. For example, on a 1080×1920 screen the dialog becomes
    // 945 (1080−135) by 1440 (1920−480).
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
        Double d = (height / (4.0));
        Integer i = d.intValue();
        lp.height = height - i;

        dialog.getWindow().setAttributes(lp);
      }
    }, 30);

    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Checks connectivity and then makes sure the result receiver is registered. It validates the
   * input, then checks that a device token exists, and only then starts LoginService with the
   * credentials. Each failed check shows a dialog and starts nothing.
   */
  private void login(final Activity activity) {
    InputMethodManager imm = (InputMethodManager) activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(edt_password.getWindowToken(), 0);
    if (icd.isConnectingToInternet()) {
      final String emailS = edt_email.getText().toString();
      final String pass = edt_password.getText().toString();
      // Registration happens before validation, so even an attempt with invalid input leaves the
      // receiver registered until onDestroy.
      if (loginReceiver == null) {
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_ACTION");
        receiverContext = activity;
        // On API 33 and later the receiver is registered as not exported. Earlier versions instead
        // require senders to hold a permission named after the package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          activity.registerReceiver(loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
          activity.registerReceiver(loginReceiver, intentFilter, activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
      }
      Log.e("LOGIN", !LoginActivity.isValidEmail(emailS) + "---" +
              !LoginActivity.isValidPassword(pass) );
      // When both fields are invalid, one combined message is shown. Otherwise the message names
      // the single field that failed.
      if (!LoginActivity.isValidEmail(emailS) && !LoginActivity.isValidPassword(pass)) {
        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
            .setContentText(getResources().getString(R.string.email_password))
            .show();
      } else if (!LoginActivity.isValidEmail(emailS)) {
        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
            .setContentText("Enter valid Email Id")
            .show();
      } else if (!LoginActivity.isValidPassword(pass)) {
        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
            .setContentText("Enter valid password")
            .show();
      } else if (sessionManager.getDeviceToken().isEmpty()) {
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE).setTitleText("Retry")
            .setContentText(getResources().getString(R.string.sorry_message))
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
              @Override
              public void onClick(SweetAlertDialog sweetAlertDialog) {
                activity.finishAffinity();
              }
            })
            .show();
      } else {

        // The flags are reset before the service starts, so the receiver will accept the broadcast
        // for this new attempt.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            progress.setVisibility(View.VISIBLE);
            Log.e("LOGIN SERVICE", " calling .........");
            loggedIn = false;
            received = false;
            Intent intent = new Intent(activity, LoginService.class);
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
   * Returns true when the first UserInfoDB row for the session user lists event_id in its
   * comma-separated eventIds, and false when there is no such row. For example, "12,15" with
   * event_id "15" gives true. With "12, 15", the part is " 15", which doesn't match.
   */
  public boolean hasAccess() {
    boolean available = false;
    List<UserInfoDB>
        userInfoDBs =
        UserInfoDB.find(UserInfoDB.class, "user_id=?", sessionManager.getUserId());
    Log.e("In Convo UserId::", "" + sessionManager.getUserId());
    Log.e("In Convo Size res::", "" + userInfoDBs.size());
    if (userInfoDBs.size() > 0) {
      UserInfoDB userInfoDB = userInfoDBs.get(0);
      String eventIds = userInfoDB.eventIds;
      Log.e("In Convo Ids::", "-- " + eventIds);
      Log.e("In Convo Event Id::", "-- " + event_id);
      String[] listIds = eventIds.split(",");
      for (int i = 0, size = listIds.length; i < size; i++) {
        if (event_id.equals(listIds[i])) {
          Log.e("In Convo::", "Has access");
          available = true;
        }
      }
    }
    return available;
  }

  /**
   * Starts the social login screen with request code 2, which onActivityResult matches. It marks
   * isSocial first so that the result is accepted.
   */
  public void callIntent(String which) {
    isSocial = true;
    Intent intent = new Intent(getActivity(), SocialLoginActivity.class);
    intent.putExtra("which", which);
    intent.putExtra("started_from", "BCCMOptionsFragment");
    startActivityForResult(intent, 2);
  }

  /**
   * Proceeds only for request code 2 while isSocial is set. The LinkedIn and Twitter session flags
   * are each cleared and each calls checkAndProceed. After that, a "success" status extra also
   * calls it.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.e("In AgendaDetail::", " Inside Result..... ");
    Log.e("In AgendaDetail::", " Inside ResultCode..... " + resultCode);
    Log.e("In AgendaDetail::", " Inside RequestCode::" + requestCode);
    Log.e("In AgendaDetail::", " Inside isSocial::" + isSocial);
    if (isSocial) {
      if (requestCode == 2) {
        try {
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
          // The extra key is "status" joined with the app_name string. If data or status is null,
          // the exception is caught here and only printed.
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

  /**
   * Unregisters with the same activity context the receiver was registered on, then clears both
   * fields so that nothing tries to unregister them again.
   */
  @Override
  public void onDestroy() {
    if (loginReceiver != null) {
      receiverContext.unregisterReceiver(loginReceiver);
      loginReceiver = null;
      receiverContext = null;
    }
    super.onDestroy();
  }

  /**
   * Called after a successful email login through LoginReceiver and after a social login that
   * onActivityResult accepts.
   */
  public abstract void checkAndProceed();

  /**
   * Handles the LoginService result broadcast sent with the "LOGIN_ACTION" action. Its extras are
   * keyed by "loginStatus" and "loginResponse", each joined with the app_name string.
   */
  public class LoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        String loginStatus = intent.getStringExtra("loginStatus" +
            getResources().getString(R.string.app_name));
        String loginMessage = intent.getStringExtra("loginResponse" +
            getResources().getString(R.string.app_name));
        Log.e("LoginReceiver:: ", "--" + loginStatus + "  " + loginMessage);
        Log.e("LoginReceir received:: ", "--" + received + "--");
        // Only the first broadcast of an attempt is handled, and it stops LoginService.
        if (!received) {
          received = true;
          getActivity().stopService(new Intent(getActivity(), LoginService.class));
          if (!loggedIn) {
            loggedIn = true;
            // A case-insensitive "Success" sets the session user id from the first UserInfoDB row
            // for this event, if there is one, and then proceeds. The spinner stays visible on
            // this path.
            if (loginStatus.equalsIgnoreCase("Success")) {
              List<UserInfoDB> dbs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", "" + event_id);
              if (dbs.size() > 0) {
              sessionManager.setUserId(dbs.get(0).userId);
              }
              Toast.makeText(getActivity(), "Logged in successfully.", Toast.LENGTH_SHORT).show();
              checkAndProceed();
            } else {
              // On failure the session's authentication token, secret key, key and user id are all
              // cleared to "". Broadcasts that arrive while the error dialog is open are still
              // ignored, because received is only reset when the dialog is confirmed.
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
        // Any exception is caught and only printed, such as a null loginStatus or the fragment
        // being detached so that getActivity returns null.
        e.printStackTrace();
      }
    }
  }
}
