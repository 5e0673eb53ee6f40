/*
 * Shows the confirmation screen after a feedback form, styled with the event's theme. onCreateView
 * reads the event id, theme id, title, answered and home-page flags and an optional submission
 * message from the arguments. It then loads the theme and event rows synchronously to colour the
 * texts and set the background and logo. Finally it shows or hides a home button and picks the
 * message text.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class FeedBackReceivedFragment extends Fragment {
    Button back;
    TextView default_text;
    TextView notes_text;
    TextView tvMessage;
    ProgressBarCircle progress;
    SimpleDraweeView bg;
    SessionManager sessionManager;
    String event_id, theme_id;
    String id;
    String form_id;
    String title;
    String SubmissionMsg;
    boolean isHomePage;
    ImageView logo;
    ThemesDB t;
    String def_title;
    Button homeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_feedback_received_frag, container, false);
        default_text = (TextView) v.findViewById(R.id.default_text);
        notes_text = (TextView) v.findViewById(R.id.notes_text);
        tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        logo = (ImageView) v.findViewById(R.id.logo);
        back = (Button) v.findViewById(R.id.back);

        homeButton=(Button) v.findViewById(R.id.homeButton);

        sessionManager = new SessionManager(getActivity());

        // getString yields null for a missing key, and getBoolean yields false, so a missing flag
        // counts as not yet answered and no home button.
        Bundle bundle = getArguments();
        event_id = bundle.getString("eventId");
        Log.e("EVENTID--",""+event_id);
        theme_id = bundle.getString("themeId");
        Log.e("THEME--::",""+theme_id);
        title = bundle.getString("title");
        Log.e("TITLE--::",""+title);
        Boolean answered = bundle.getBoolean("isAlreadyAnswered");
        Log.e("ANSWERED--",""+answered);
        Boolean ishomepage=bundle.getBoolean("isHomePage");
        Log.e("ISHOMEPAGE--",""+ishomepage);
        SubmissionMsg=bundle.getString("submission_msg");
        Log.e("SUB MSG--",""+SubmissionMsg);

        // The logo is passed to BCCMEventActivity.showOptionsScreen together with this fragment's
        // manager.
        BCCMEventActivity.showOptionsScreen(logo,getFragmentManager());

        // These queries run on the main thread while the view is built; each must return at least
        // one row or get(0) throws.
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::",""+lis.size());
        t = lis.get(0);
        EventsDB eventsDB= EventsDB.find(EventsDB.class, "p_id=?", event_id).get(0);

        // The back button uses the theme's button colour, while the title and message use the
        // content font colour.
        notes_text.setTextColor(Color.parseColor(t.content_font_color));
        tvMessage.setTextColor(Color.parseColor(t.content_font_color));
        back.setTextColor(Color.parseColor(t.button_content_color));

        notes_text.setText(title);

        // An empty skin_image falls back to the solid background_color; otherwise the image file
        // is loaded from the SessionManager path.
        if(!t.skin_image.equals("")) {
            bg.setImageURI(Uri.parse("file://"+sessionManager.getPATH()+t.skin_image));
        } else {
            bg.setBackgroundColor(Color.parseColor(t.background_color));
        }

        if(!eventsDB.inside_logo_url.equals("")) {
            CommonData.initUiv(getActivity()).displayImage("file://"+ Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
        } else {
            CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());
        }

        // On the home page the home button is shown and handed to showOptionsScreen as well;
        // otherwise it is removed from the layout.
        if(ishomepage) {
            homeButton.setVisibility(View.VISIBLE);
            BCCMEventActivity.showOptionsScreen(homeButton,getFragmentManager());
        }
        else {
            homeButton.setVisibility(View.GONE);
        }

        // Message priority: already answered shows a fixed notice; otherwise a non-empty
        // submission_msg is used; otherwise a default thank-you. For example, answered false with
        // submission_msg "Saved" shows Saved.
        if(answered) {
            tvMessage.setText("Thank you. You have already submitted your feedback.");
        }
        else
        {
            if(SubmissionMsg!=null && !SubmissionMsg.isEmpty() && SubmissionMsg.length()>0)
            {
                tvMessage.setText(""+SubmissionMsg);
            }
            else
            {
                tvMessage.setText("Thank you. We have received your feedback");
            }
        }

        return v;
    }
}
