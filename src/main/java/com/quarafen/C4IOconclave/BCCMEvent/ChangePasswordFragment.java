/*
 * Shows a change-password form for the current event and submits the change to a remote API. The
 * form is styled from a theme row and an event row, looked up by ids carried in the host
 * activity's intent. Each of the three password fields has an eye icon. A Boolean flag for each
 * field, flipped by the icon's click listener and reset by the field's text watcher, decides
 * whether the next tap reveals or masks the text. ChangePassword runs the input checks in a fixed
 * order, then posts the current and new passwords with the session's client id, key and token. On
 * success it asks the host activity to log out so the user signs in again.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.Model.ChangePasswordResponse;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ChangePasswordFragment extends BaseFragment {
    private API api;
    Button btn_submit;
    CheckBox chk_confirmPass, chk_currentPass, chk_newPass;
    TextView default_text;
    EditText edt;
    EditText edtConfirmPass;
    EditText edtCurrentPass;
    EditText edtNewPass;
    String event_id;
    EventsDB eventsDB;
    TextView faq_text;
    Button homeButton;
    InternetConnectionDetector icd;
    String id;
    ImageView img, img_ConfirmPass, img_NewPass;
    ImageView img_currentPass;
    boolean isHomePage;
    RelativeLayout lin_confirm, lin_cur, lin_new;
    ManageInviteeDB manageInviteeDB;
    List<ManageInviteeDB> manageInviteeDBList;
    Typeface regularFace;
    RelativeLayout rel_main;
    RestAdapter restAdapter;
    SweetAlertDialog sDialog;
    ThemesDB t;
    String theme_id;
    String title;
    UserInfoDB userInfoDB;

    public boolean isLeaderBoard = false;
    ProgressBarCircle progressDBLoad = null;
    SimpleDraweeView bg = null;
    ImageView logo = null;
    SessionManager sessionManager = null;
    String app_type = "";
    /**
     * These three flags record each field's last toggle: true means the eye icon last switched the
     * field to plain text, so the next tap masks it. The text watchers also write these flags, so
     * edits change what the next tap does.
     */
    Boolean isCheckCurrentPass = false;
    Boolean isCheckNewPass = false;
    Boolean isCheckConfirmPass = false;
    /**
     * Each of these is set to true and back to false inside the same branch of a text watcher, so
     * between events it always reads false.
     */
    boolean isCurrentPassShow = false;
    boolean isNewPassShow = false;
    boolean isConfirmPassShow = false;
    Boolean ischeck = false;
    boolean ispassshow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated before any lookup below, since every findViewById call reads from
        // this view.
        View v = inflater.inflate(R.layout.change_password, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        faq_text = (TextView) v.findViewById(R.id.faq_text);
        default_text = (TextView) v.findViewById(R.id.default_text);
        rel_main = (RelativeLayout) v.findViewById(R.id.rel_main);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        btn_submit = (Button) v.findViewById(R.id.btn_submit);

        logo = (ImageView) v.findViewById(R.id.logo);
        edtConfirmPass = (EditText) v.findViewById(R.id.edtConfirmPass);
        edtNewPass = (EditText) v.findViewById(R.id.edtNewPass);
        edtCurrentPass = (EditText) v.findViewById(R.id.edtCurrentPass);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);

        // The session supplies both the storage path used for theme and logo images and the
        // credentials sent with the password request.
        sessionManager = new SessionManager(getActivity());
        icd = new InternetConnectionDetector(getActivity());
        sDialog = new SweetAlertDialog(getActivity());
        img_currentPass = (ImageView) v.findViewById(R.id.img_currentPass);
        img_NewPass = (ImageView) v.findViewById(R.id.img_NewPass);
        img_ConfirmPass = (ImageView) v.findViewById(R.id.img_ConfirmPass);


        lin_confirm = (RelativeLayout) v.findViewById(R.id.lin_confirm);
        lin_cur = (RelativeLayout) v.findViewById(R.id.lin_cur);
        lin_new = (RelativeLayout) v.findViewById(R.id.lin_new);

        edtCurrentPass.addTextChangedListener(textWatcher_CurrentPass);
        edtNewPass.addTextChangedListener(textWatcher_newPass);
        edtConfirmPass.addTextChangedListener(textWatcher_confirmPass);


        // Both ids come from the host activity's launch intent, not from fragment arguments. This
        // fragment therefore depends on the activity having been started with the "EventsDB Id"
        // and "Theme Id" extras.
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        faq_text.setText("Change Password");

        BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());
        // The font file must exist under assets, because createFromAsset fails when it cannot load
        // it.
        regularFace = Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica.otf");


        theme_id = intent.getStringExtra("Theme Id");

        Log.e("Id Extra::", event_id);

        // Looks up the theme by its theme_id column. get(0) needs at least one matching row,
        // otherwise an IndexOutOfBoundsException stops the view from being built. The row is kept
        // in t because the popups in the request callbacks are styled with it.
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        t = lis.get(0);

        // The same rule holds for the event row: the p_id lookup must return at least one row, and
        // only the first is used.
        List<EventsDB> list1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
        eventsDB = list1.get(0);


        // Only ShapeDrawable and GradientDrawable backgrounds are recolored; any other background
        // keeps its own color, while the text color still changes. Color.parseColor throws
        // IllegalArgumentException for a theme string it cannot parse; "#FF8800", for example,
        // parses to an opaque orange.
        Drawable background1 = btn_submit.getBackground();

        btn_submit.setTextColor(Color.parseColor(t.button_content_color));

        if (background1 instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background1;
            shapeDrawable.getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background1 instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background1;
            gradientDrawable.setColor(Color.parseColor(t.button_color));
        }

        faq_text.setTypeface(regularFace);
        faq_text.setTextColor(Color.parseColor(t.content_font_color));

        // Each wrapper layout's background must be a GradientDrawable, since setedtcolor casts it.
        // The border then takes the theme's content font color, matching the text inside.
        setedtcolor(lin_confirm, t.content_font_color);
        setedtcolor(lin_cur, t.content_font_color);
        setedtcolor(lin_new, t.content_font_color);

        edtCurrentPass.setTypeface(regularFace);
        edtCurrentPass.setTextColor(Color.parseColor(t.content_font_color));

        edtNewPass.setTypeface(regularFace);
        edtNewPass.setTextColor(Color.parseColor(t.content_font_color));

        edtConfirmPass.setTypeface(regularFace);
        edtConfirmPass.setTextColor(Color.parseColor(t.content_font_color));

        // An empty skin_image means the theme has no background image, so a plain background color
        // is used. Otherwise the image name is appended to the session's storage path and loaded
        // as a file URI.
        if (!t.skin_image.equals("")) {
            bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
        } else {
            bg.setBackgroundColor(Color.parseColor(t.background_color));
        }

        // The event logo follows the same rule: a non-empty inside_logo_url is loaded from the
        // session path, and an empty one falls back to an image bundled in the app.
        if (!eventsDB.inside_logo_url.equals("")) {
            CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
        } else {
            CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
        }


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePassword();
            }
        });


        // Pressing Done on the keyboard in the confirm field submits the form the same way the
        // button does. Returning false leaves the event unconsumed, so the keyboard's default Done
        // handling still runs.
        edtConfirmPass.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    ChangePassword();
                }
                return false;
            }
        });


        // Here is a trace for the current-password icon. With the flag false, a tap applies
        // HideReturnsTransformationMethod, which shows the characters, and sets the flag true. A
        // second tap applies the masking method and sets the flag back to false. Setting the
        // selection to the text length puts the cursor after the last character after each switch.
        img_currentPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckCurrentPass == true) {
                    Log.e("false--", isCheckCurrentPass + "");
                    edtCurrentPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isCheckCurrentPass = false;
                    edtCurrentPass.setSelection(edtCurrentPass.getText().length());
                } else if (isCheckCurrentPass == false) {
                    Log.e("true--", isCheckCurrentPass + "");
                    edtCurrentPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isCheckCurrentPass = true;
                    edtCurrentPass.setSelection(edtCurrentPass.getText().length());
                }
            }
        });

        // Same two-state toggle as the current-password icon, driven by isCheckNewPass.
        img_NewPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckNewPass == true) {
                    Log.e("false--", isCheckNewPass + "");
                    edtNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isCheckNewPass = false;
                    edtNewPass.setSelection(edtNewPass.getText().length());
                } else if (isCheckNewPass == false) {
                    Log.e("true--", isCheckNewPass + "");
                    edtNewPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isCheckNewPass = true;
                    edtNewPass.setSelection(edtNewPass.getText().length());
                }
            }
        });


        // Same two-state toggle for the confirm field, driven by isCheckConfirmPass.
        img_ConfirmPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckConfirmPass == true) {
                    Log.e("false--", isCheckConfirmPass + "");
                    edtConfirmPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isCheckConfirmPass = false;
                    edtConfirmPass.setSelection(edtConfirmPass.getText().length());
                } else if (isCheckConfirmPass == false) {
                    Log.e("true--", isCheckConfirmPass + "");
                    edtConfirmPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isCheckConfirmPass = true;
                    edtConfirmPass.setSelection(edtConfirmPass.getText().length());
                }
            }
        });

        return v;
    }


    /**
     * Keeps the current-password icon in step with the field's contents. Any edit that leaves text
     * shows the icon and sets the flag false, so the next tap always reveals. Clearing the field
     * hides the icon, masks the field and sets the flag true. A field refilled after being emptied
     * therefore starts masked, and its first keystroke makes the next tap reveal it.
     */
    final TextWatcher textWatcher_CurrentPass = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                img_currentPass.setVisibility(View.VISIBLE);
                isCheckCurrentPass = false;

            } else {
                img_currentPass.setVisibility(View.GONE);
                isCurrentPassShow = true;
                if (isCurrentPassShow == true) {
                    edtCurrentPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isCurrentPassShow = false;
                }
                isCheckCurrentPass = true;

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Same rules as the current-password watcher, applied to the new-password field, its icon and
     * isCheckNewPass.
     */
    final TextWatcher textWatcher_newPass = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                img_NewPass.setVisibility(View.VISIBLE);
                isCheckNewPass = false;

            } else {
                img_NewPass.setVisibility(View.GONE);
                isNewPassShow = true;
                if (isNewPassShow == true) {
                    edtNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isNewPassShow = false;
                }
                isCheckNewPass = true;
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Same rules again for the confirm field, its icon and isCheckConfirmPass.
     */
    final TextWatcher textWatcher_confirmPass = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                img_ConfirmPass.setVisibility(View.VISIBLE);
                isCheckConfirmPass = false;

            } else {
                img_ConfirmPass.setVisibility(View.GONE);
                isConfirmPassShow = true;
                if (isConfirmPassShow == true) {
                    edtConfirmPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isConfirmPassShow = false;
                }
                isCheckConfirmPass = true;
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    final TextWatcher textWatcher_edt = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                img.setVisibility(View.VISIBLE);
                ischeck = false;

            } else {
                img.setVisibility(View.GONE);
                ispassshow = true;
                if (ispassshow = true) {
                    edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ispassshow = false;
                }
                ischeck = true;
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Stops at the first failed check and shows a toast for it. The checks run in this order:
     * current password non-empty, new password non-empty and at least six characters, confirm
     * password non-empty and at least six characters, then new and confirm equal. A new password
     * of "abc12" stops at the length check with five characters. A new password "abc123" with
     * confirm "abc124" passes both length checks and stops at the match check.
     */
    private void ChangePassword() {


        // Connectivity is checked before any field, so with no connection a warning dialog
        // appears, no field message shows and no request is made.
        if (icd.isConnectingToInternet()) {
            new ThemesDB();
            if (!(edtCurrentPass.getText().toString().isEmpty())) {
                if (!(edtNewPass.getText().toString().isEmpty())) {
                    if (edtNewPass.getText().toString().length() >= 6) {
                        if (!(edtConfirmPass.getText().toString().isEmpty())) {
                            if (edtConfirmPass.getText().toString().length() >= 6) {
                                if (edtNewPass.getText().toString().equals(edtConfirmPass.getText().toString())) {
                                    // The progress indicator appears before the request starts and
                                    // is hidden again in both callbacks.
                                    progressDBLoad.setVisibility(View.VISIBLE);
                                    // A new adapter is built on each submit, pointed at the base
                                    // URL from resources. With LogLevel.NONE, request bodies
                                    // holding both passwords are not written to the log.
                                    RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(getResources().getString(R.string.base_url)).setClient(new OkClient()).setLogLevel(RestAdapter.LogLevel.NONE).build();
                                    API api = restAdapter.create(API.class);
                                    // Sends the typed current and new passwords with the session's
                                    // client id, key and authentication token. The confirm value
                                    // is used only for the local match check. Retrofit delivers
                                    // the callback later, on the main thread on Android.
                                    api.changePasswordData(sessionManager.getCLIENTID(), sessionManager.getKEY(), sessionManager.getAuthenticationToken(), edtCurrentPass.getText().toString(), edtNewPass.getText().toString(), new Callback<ChangePasswordResponse>() {
                                        @Override
                                        public void success(ChangePasswordResponse changePasswordResponse, Response response) {
                                            // The fragment may have been detached while the
                                            // request was in flight. Without an activity the
                                            // dialogs below cannot be built, so the result is
                                            // dropped.
                                            if (getActivity() == null) {
                                                return;
                                            }

                                            // Only an exact, case-sensitive "Success" status
                                            // counts as success. Any other status shows the
                                            // server's message in a popup styled with the theme
                                            // row t.
                                            if (changePasswordResponse.status.equals("Success")) {
                                                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                                        .setTitleText("Thank You")
                                                        .setContentText("Password successfully changed. Please Login to continue.")
                                                        .setConfirmText("Close")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            // Logs the user out through the host activity, then
                                                            // closes the dialog; the dialog text asks the user
                                                            // to log in again. The cast holds only while this
                                                            // fragment sits inside BCCMEventActivity.
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                ((BCCMEventActivity) getActivity()).logoutCall();
                                                                sweetAlertDialog.dismissWithAnimation();
                                                            }
                                                        })
                                                        .show();
                                            } else {
                                                Log.e("35-", "1343");
                                                BCCMOptionsFragment.showPopUp("Please Note", changePasswordResponse.message, getActivity(), t);
                                            }
                                            // Runs after either branch, so the indicator is hidden
                                            // whether or not the server accepted the change.
                                            progressDBLoad.setVisibility(View.GONE);
                                        }

                                        // Network errors and non-2xx HTTP responses arrive here.
                                        // The user gets a generic retry message, not any text from
                                        // the server.
                                        @Override
                                        public void failure(RetrofitError error) {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            Log.e("35fbv-", "1343");
                                            progressDBLoad.setVisibility(View.GONE);
                                            BCCMOptionsFragment.showPopUp("Error", "Please try again.", getActivity(), t);
                                        }
                                    });
                                } else {
                                    Toast.makeText(getActivity(), "New password and confirm password does not match.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Confirm password must be atleast six characters. ", Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Toast.makeText(getActivity(), "Please Enter Confirm password ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "New password must be atleast six characters.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "Please Enter New password", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getActivity(), "Please Enter Current password", Toast.LENGTH_SHORT).show();
            }


        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.no_internet_connection))
                    .setContentText(getResources().getString(R.string.internet_message))
                    .show();
        }
    }


    /**
     * Static helper that draws a 1 pixel border in the given color around a field's wrapper
     * layout. It casts the background to GradientDrawable, so a wrapper with any other background
     * type throws ClassCastException. A color string that parseColor rejects throws as well.
     */
    public static void setedtcolor(RelativeLayout edittext, String color) {
        GradientDrawable drawable = (GradientDrawable) edittext.getBackground();
        drawable.setStroke(1, Color.parseColor(color));
    }


    //Password Transformation Method that masks every character with '*'
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        /**
         * Wraps the source text in a PasswordCharSequence instead of building a new string of
         * asterisks. What is displayed is read from the wrapper one character at a time.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        //Class to transform the CharSequence from Transformation Method to return the string as * to the editText view
        private class PasswordCharSequence implements CharSequence {
            /**
             * Kept so that length and subSequence can answer from the real text while charAt hides
             * it.
             */
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            /**
             * Ignores the index, so every position renders as '*'; for example, "abc" is displayed
             * as "***".
             */
            @Override
            public char charAt(int index) {
                return '*';
            }

            /**
             * Matching the source length keeps the mask the same width as the typed text, so six
             * typed characters show as "******" and cursor positions line up with the real text.
             */
            @Override
            public int length() {
                return mSource.length(); // Return default
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }


        }
    }
}
