/*
 * Lets a signed-in attendee edit their stored profile for one event. onCreateView reads the event
 * and theme ids from the host activity's intent, themes every widget from the ThemesDB row, and
 * calls showData to copy the UserInfoDB row into the form. The camera button runs a permission
 * loop, askCameraPermission and onRequestPermissionsResult, that ends in openCamera; the camera's
 * target URI waits in imageUri until the activity reports back through onCaptureImageResult.
 * Saving checks the first name and starts SaveTask, which reads the fields on the UI thread,
 * writes them and any captured picture in the background, then resets the sync alarm and pops the
 * back stack. userInfoDB, imageUri and capturedImageUri carry state between these steps, and
 * onDestroyView cancels a running save.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

/**
 * Profile edit form, opened from UserProfileFragment. It edits the user's UserInfoDB row for the
 * event in place (the fields the sync uploads as APIModel.UserReq), marks it "Pending" and goes
 * back. A picture taken with the camera (request 222, dispatched by BCCMEventActivity to
 * onCaptureImageResult) is shown at once and, on save, copied under the session PATH as the new
 * profile picture.
 */
public class EditProfileFragment extends BaseFragment {
    private static final String TAG = "EditProfileFragment";

    TextView faq_text, default_text;
    EditText edt_first_name, edt_last_name, edt_company, edt_designation, edt_mobile, edt_about,
            edt_topics, edt_twitter, edt_facebook, edt_google, edt_linkedin, edt_instagram;
    SimpleDraweeView user_profile, bg;
    Button btn_camera, btn_save;
    ImageView logo;
    ScrollView formScroll;
    /**
     * Hidden once the views are bound, shown only while SaveTask runs.
     */
    ProgressBarCircle progressDBLoad;

    /**
     * event_id and theme_id come from the activity's intent extras "EventsDB Id" and "Theme Id";
     * title comes from the fragment arguments.
     */
    String event_id, theme_id, title;
    ThemesDB t;
    SessionManager sessionManager;
    /**
     * Stays null until showData finds a row for the event, and saveProfile does nothing while it
     * is null.
     */
    UserInfoDB userInfoDB;

    /** Where the camera writes the picture; set by openCamera, read by onCaptureImageResult. */
    Uri imageUri;
    /** The picture taken on this screen, copied to PATH when the profile is saved. */
    Uri capturedImageUri;
    /**
     * Holds the save in flight so that a second tap, or onDestroyView, can see its status.
     */
    SaveTask saveTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // The base class's returned view is ignored; the layout inflated above is the one this
        // fragment returns.
        super.onCreateView(inflater, container, savedInstanceState);

        faq_text = (TextView) v.findViewById(R.id.faq_text);
        default_text = (TextView) v.findViewById(R.id.default_text);
        logo = (ImageView) v.findViewById(R.id.logo);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        formScroll = (ScrollView) v.findViewById(R.id.formScroll);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        user_profile = (SimpleDraweeView) v.findViewById(R.id.user_profile);
        btn_camera = (Button) v.findViewById(R.id.btn_camera);
        btn_save = (Button) v.findViewById(R.id.btn_save);
        edt_first_name = (EditText) v.findViewById(R.id.edt_first_name);
        edt_last_name = (EditText) v.findViewById(R.id.edt_last_name);
        edt_company = (EditText) v.findViewById(R.id.edt_company);
        edt_designation = (EditText) v.findViewById(R.id.edt_designation);
        edt_mobile = (EditText) v.findViewById(R.id.edt_mobile);
        edt_about = (EditText) v.findViewById(R.id.edt_about);
        edt_topics = (EditText) v.findViewById(R.id.edt_topics);
        edt_twitter = (EditText) v.findViewById(R.id.edt_twitter);
        edt_facebook = (EditText) v.findViewById(R.id.edt_facebook);
        edt_google = (EditText) v.findViewById(R.id.edt_google);
        edt_linkedin = (EditText) v.findViewById(R.id.edt_linkedin);
        edt_instagram = (EditText) v.findViewById(R.id.edt_instagram);
        progressDBLoad.setVisibility(View.GONE);

        sessionManager = new SessionManager(getActivity());
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");
        Bundle bundle = getArguments();
        title = bundle != null ? bundle.getString("title") : null;
        faq_text.setText(title != null ? title : "Edit Profile");

        // At least one theme row must match theme_id: get(0) throws on an empty list, and
        // applyTheme reads colours from t.
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e(TAG, "Theme Size::" + lis.size());
        t = lis.get(0);
        applyTheme();

        List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
        if (!lis1.isEmpty() && !lis1.get(0).inside_logo_url.equals("")) {
            CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + lis1.get(0).inside_logo_url), logo, CommonData.noPlaceholder());
        } else {
            CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.mainlogo, logo, CommonData.noPlaceholder());
        }
        BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

        // Records a "page view" for "Profile" each time the view is created, tagged with the user,
        // the event and "Android".
        AnalyticDB analyticDB = new AnalyticDB("Profile", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();

        // Runs after applyTheme, so the themed fields already exist when showData fills or hides
        // the form.
        showData();

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askCameraPermission();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (saveTask != null) {
            // cancel(true) makes AsyncTask skip onPostExecute, so popBackStack and the dialogs are
            // never reached after the view is gone.
            if (saveTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                saveTask.cancel(true);
            }
            saveTask = null;
        }
    }

    /**
     * Tints an edit field's underline and its cursor with a theme colour such as "#rrggbb". A
     * malformed colour leaves the field as it is.
     */
    public static void setedtcolor(EditText editText, String color) {
        if (editText == null || color == null) {
            return;
        }
        int tint;
        try {
            tint = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Bad colour: " + color);
            return;
        }

        // The underline is the field's background drawable.
        Drawable background = editText.getBackground();
        if (background != null) {
            // mutate() gives this field its own drawable state, so the tint does not spread to
            // other views that share the same background.
            background.mutate().setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
        }

        // The cursor drawable has a public setter from API 29. Older releases keep it in the
        // hidden Editor, which is reached by reflection; a failure only keeps the default cursor.
        if (Build.VERSION.SDK_INT >= 29) {
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                cursor = cursor.mutate();
                cursor.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
                editText.setTextCursorDrawable(cursor);
            }
        } else {
            try {
                // A cursor resource id of 0 means the field has no cursor drawable, and nothing is
                // tinted.
                Field resField = TextView.class.getDeclaredField("mCursorDrawableRes");
                resField.setAccessible(true);
                int cursorRes = resField.getInt(editText);
                if (cursorRes != 0) {
                    Drawable cursor = ContextCompat.getDrawable(editText.getContext(), cursorRes).mutate();
                    cursor.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
                    Field editorField = TextView.class.getDeclaredField("mEditor");
                    editorField.setAccessible(true);
                    Object editor = editorField.get(editText);
                    // From API 28 the editor holds a single cursor drawable. Older editors hold an
                    // array of two, one for each of the two cursors drawn for split text
                    // direction.
                    if (Build.VERSION.SDK_INT >= 28) {
                        Field cursorField = editor.getClass().getDeclaredField("mDrawableForCursor");
                        cursorField.setAccessible(true);
                        cursorField.set(editor, cursor);
                    } else {
                        Field cursorField = editor.getClass().getDeclaredField("mCursorDrawable");
                        cursorField.setAccessible(true);
                        cursorField.set(editor, new Drawable[]{cursor, cursor});
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Cursor colour not set: " + e.getMessage());
            }
        }
    }

    /**
     * Called by BCCMEventActivity when the camera started by openCamera returns (request 222).
     * The picture becomes the profile picture shown here; it is stored when the form is saved.
     */
    public void onCaptureImageResult() {
        // imageUri is null when openCamera has not set a target in this fragment instance.
        if (imageUri == null) {
            Log.e(TAG, "No capture target for the camera result");
            return;
        }
        Log.e(TAG, "Image captured---" + imageUri.toString());
        // Only capturedImageUri is read by showData and SaveTask, so a picture counts once the
        // camera has returned, not when it is merely started.
        capturedImageUri = imageUri;
        if (user_profile != null) {
            user_profile.setImageURI(capturedImageUri);
        }
    }

    private void applyTheme() {
        // Every field and the title share the Helvetica face from the app assets.
        Typeface regularFace = Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica.otf");
        int fontColor = Color.parseColor(t.content_font_color);
        faq_text.setTypeface(regularFace);
        faq_text.setTextColor(fontColor);
        default_text.setTextColor(fontColor);

        EditText[] fields = {edt_first_name, edt_last_name, edt_company, edt_designation, edt_mobile,
                edt_about, edt_topics, edt_twitter, edt_facebook, edt_google, edt_linkedin, edt_instagram};
        for (EditText field : fields) {
            field.setTypeface(regularFace);
            field.setTextColor(fontColor);
            // The mask keeps the RGB of the font colour and limits its alpha to 0x99. For example
            // 0xFF333333 becomes 0x99333333, a hint at about 60% opacity.
            field.setHintTextColor(fontColor & 0x99FFFFFF);
            setedtcolor(field, t.content_font_color);
        }

        Button[] buttons = {btn_save, btn_camera};
        for (Button button : buttons) {
            button.setTextColor(Color.parseColor(t.button_content_color));
            Drawable background = button.getBackground();
            // Only shape and gradient backgrounds take the theme button colour; any other
            // background keeps its own colour and gets only the text colour.
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(t.button_color));
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(Color.parseColor(t.button_color));
            }
        }

        // A skin image takes precedence over the theme background colour; the image is read from
        // the session PATH.
        if (!t.skin_image.equals("")) {
            bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
        } else {
            bg.setBackgroundColor(Color.parseColor(t.background_color));
        }
    }

    /**
     * Fills the form from the user's row for the event. Logged-out users, or users without a row
     * for the event, get a message instead of the form.
     */
    private void showData() {
        // An empty key or authentication token is treated as logged out.
        if (sessionManager.getKEY().isEmpty() || sessionManager.getAuthenticationToken().isEmpty()) {
            hideForm("Profile data not found..!");
            return;
        }
        // The lookup filters by event only, and the first row found is the one edited and saved.
        List<UserInfoDB> users = UserInfoDB.find(UserInfoDB.class, "event_id=?", event_id);
        if (users.isEmpty()) {
            hideForm("Profile data not found..!");
            return;
        }
        userInfoDB = users.get(0);

        // text() turns null columns into "", so a missing value shows an empty field and not the
        // word "null".
        edt_first_name.setText(text(userInfoDB.first_name));
        edt_last_name.setText(text(userInfoDB.last_name));
        edt_company.setText(text(userInfoDB.company_name));
        edt_designation.setText(text(userInfoDB.designation));
        edt_mobile.setText(text(userInfoDB.mobile_no));
        edt_about.setText(text(userInfoDB.about));
        edt_topics.setText(text(userInfoDB.interested_topics));
        edt_twitter.setText(text(userInfoDB.twitter_id));
        edt_facebook.setText(text(userInfoDB.facebook_id));
        edt_google.setText(text(userInfoDB.google_id));
        edt_linkedin.setText(text(userInfoDB.linkedin_id));
        edt_instagram.setText(text(userInfoDB.instagram_id));

        // A picture taken before the view was rebuilt stays the one shown.
        if (capturedImageUri != null) {
            user_profile.setImageURI(capturedImageUri);
        } else if (userInfoDB.profile_pic_url != null && !userInfoDB.profile_pic_url.isEmpty()) {
            // Stored profile_pic_url values are bare file names under the session PATH, the same
            // form savePicture returns.
            user_profile.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + userInfoDB.profile_pic_url));
        } else {
            // The default picture is a bundled drawable addressed with the "res:/" scheme.
            user_profile.setImageURI(Uri.parse("res:/" + R.drawable.default_user));
        }
    }

    /**
     * Shows the message in place of the whole form, so no field is visible or savable.
     */
    private void hideForm(String msg) {
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        formScroll.setVisibility(View.GONE);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private void saveProfile() {
        if (userInfoDB == null) {
            return;
        }
        // Whitespace alone counts as empty because the text is trimmed before the check.
        if (edt_first_name.getText().toString().trim().isEmpty()) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Please enter your first name.")
                    .show();
            return;
        }
        // A second tap while a save runs is ignored; the button is also disabled for that time in
        // onPreExecute.
        if (saveTask != null && saveTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            return;
        }
        saveTask = new SaveTask();
        saveTask.execute();
    }

    /**
     * Writes the form into the stored row as "Pending" (the picture copy may take a while, so it
     * runs off the UI thread), then restarts the sync alarm and returns to the profile.
     */
    private class SaveTask extends AsyncTask<Void, Void, Boolean> {
        String first, last, company, designation, mobile, about, topics, twitter, facebook, google,
                linkedin, instagram;
        Uri picture;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The form is read here, on the UI thread, because doInBackground may not touch views;
            // the copies make the save independent of later edits.
            progressDBLoad.setVisibility(View.VISIBLE);
            btn_save.setEnabled(false);
            first = edt_first_name.getText().toString().trim();
            last = edt_last_name.getText().toString().trim();
            company = edt_company.getText().toString().trim();
            designation = edt_designation.getText().toString().trim();
            mobile = edt_mobile.getText().toString().trim();
            about = edt_about.getText().toString().trim();
            topics = edt_topics.getText().toString().trim();
            twitter = edt_twitter.getText().toString().trim();
            facebook = edt_facebook.getText().toString().trim();
            google = edt_google.getText().toString().trim();
            linkedin = edt_linkedin.getText().toString().trim();
            instagram = edt_instagram.getText().toString().trim();
            // The picture is fixed when the save starts, so a photo taken during the save is not
            // included in it.
            picture = capturedImageUri;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The row is reloaded by id so the save writes to the current stored row, not only to
            // the copy read by showData.
            UserInfoDB row = UserInfoDB.findById(UserInfoDB.class, userInfoDB.getId());
            if (row == null) {
                // A row deleted since showData makes the save fail and shows the error dialog.
                return false;
            }
            row.first_name = first;
            row.last_name = last;
            // The display name joins both names and is trimmed, so "Ana" with an empty last name
            // gives "Ana", not "Ana ".
            row.name_of_the_invitee = (first + " " + last).trim();
            row.company_name = company;
            row.designation = designation;
            row.mobile_no = mobile;
            row.about = about;
            row.interested_topics = topics;
            row.twitter_id = twitter;
            row.facebook_id = facebook;
            row.google_id = google;
            row.linkedin_id = linkedin;
            row.instagram_id = instagram;
            if (picture != null) {
                String name = savePicture(picture);
                // A picture that cannot be copied leaves the previous profile_pic_url in place
                // while the text fields are still saved.
                if (!name.isEmpty()) {
                    row.profile_pic_url = name;
                }
            }
            // Each save marks the row "Pending", even when no field changed.
            row.status = "Pending";
            row.save();
            userInfoDB = row;
            return true;
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            progressDBLoad.setVisibility(View.GONE);
            btn_save.setEnabled(true);
            if (!saved) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Your profile could not be saved.")
                        .show();
                return;
            }
            // Clearing the captured picture keeps a later save from copying it again.
            capturedImageUri = null;
            // Alarm failures are only logged, so they cannot undo the saved profile.
            try {
                AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
            } catch (Exception e) {
                Log.e(TAG, "Alarm reset failed: " + e.getMessage());
            }
            new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("Thank You")
                    .setContentText("Your profile has been updated.")
                    .show();
            // Pops the activity's back stack, returning to the screen this form was opened from.
            getActivity().getFragmentManager().popBackStack();
        }
    }

    /**
     * Copies the captured picture under the session PATH as a PNG and returns its file name, or ""
     * when it cannot be read. Large camera pictures are scaled down to about 1024 px first.
     */
    private String savePicture(Uri picture) {
        InputStream input = null;
        FileOutputStream out = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the picture's size, which avoids decoding a full-size
            // bitmap into memory.
            bounds.inJustDecodeBounds = true;
            input = getActivity().getContentResolver().openInputStream(picture);
            BitmapFactory.decodeStream(input, null, bounds);
            // A stream is closed after the size pass, so the full decode opens a fresh one.
            input.close();

            int sample = 1;
            // The sample size doubles while the halved size still reaches 1024 on either side. A
            // 4000x3000 picture moves from 1 to 2, then stops because 4000/4 is 1000, and is
            // decoded at 2000x1500. A 1500x1000 picture stays at 1.
            while (bounds.outWidth / (sample * 2) >= 1024 || bounds.outHeight / (sample * 2) >= 1024) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            input = getActivity().getContentResolver().openInputStream(picture);
            Bitmap bmp = BitmapFactory.decodeStream(input, null, options);
            if (bmp == null) {
                return "";
            }

            File dir = new File(sessionManager.getPATH());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A time-stamped name keeps each saved picture in its own file, so earlier pictures
            // are not overwritten.
            String name = "profilepic" + Calendar.getInstance().getTimeInMillis() + ".png";
            out = new FileOutputStream(new File(dir, name));
            // PNG is lossless and ignores the quality value 100.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            return name;
        } catch (Exception e) {
            Log.e(TAG, "Picture not saved: " + e.getMessage());
            return "";
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Close failed: " + e.getMessage());
            }
        }
    }

    /**
     * Asks for whichever of the camera and storage permissions is missing, or opens the camera
     * when both are granted.
     */
    private void askCameraPermission() {
        boolean camera = CommonData.checkPermission(getActivity(), android.Manifest.permission.CAMERA);
        boolean storage = CommonData.checkPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A permission whose check returns true is requested here. Only when both checks return
        // false does the camera open.
        if (camera && storage) {
            requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CommonData.PermissionReqCodes.CAMERA_STORAGE_MULTIPLE);
        } else if (camera) {
            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, CommonData.PermissionReqCodes.CAMERA);
        } else if (storage) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonData.PermissionReqCodes.EXTERNAL_STORAGE);
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CommonData.PermissionReqCodes.CAMERA:
            case CommonData.PermissionReqCodes.EXTERNAL_STORAGE:
            case CommonData.PermissionReqCodes.CAMERA_STORAGE_MULTIPLE: {
                // An empty result array, as from a cancelled request, counts as denied.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }
                if (granted) {
                    // Another permission may still be missing; asking again covers it.
                    askCameraPermission();
                } else {
                    CommonData.showPermissionDeniedDialog(getActivity(), getResources().getString(R.string.cameraPermissionDenied));
                }
                break;
            }
            default:
                // Request codes outside the three camera and storage codes go to the base class
                // unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Starts the camera from the activity, as BCCMConversationFragment does, so that
     * BCCMEventActivity receives request 222 and hands it to onCaptureImageResult.
     */
    private void openCamera() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "Profile_Picture.jpg");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "PP_" + Calendar.getInstance().getTimeInMillis() + ".jpeg");
            values.put(MediaStore.Images.Media.DESCRIPTION, "Profile picture taken by camera");
            // The camera writes into this new MediaStore entry, and the same URI is later read by
            // onCaptureImageResult and savePicture.
            imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The request goes through the activity, so the result reaches the activity's result
            // handler and not this fragment.
            getActivity().startActivityForResult(intent, CommonData.ActivityForResult.CAPTURE_IMAGE);
        } catch (Exception e) {
            Log.e(TAG, "Camera not started: " + e.getMessage());
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("The camera could not be opened.")
                    .show();
        }
    }
}
