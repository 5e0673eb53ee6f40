/*
 * Shows a speaker's contact details and description from the local SpeakerDB table, tinted with a
 * color passed in the fragment arguments, and lets the user tap the email address to compose a
 * mail. onCreateView binds the views, reads "color", "description" and "speaker_id" from the
 * arguments, then calls showData, which looks up the speaker row and shows or hides each contact
 * row. onResume calls showData again, so on first display it runs twice. The email click listener
 * repeats the lookup on each tap, so it uses whatever address is stored at that moment.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Adapter.BCCMAgendaAdapterNew;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AgendaItem;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.SpeakerDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

/**
 * The arguments bundle must be set before onCreateView runs, because it is read there without a
 * null check.
 */
public class VPSpeakerInfoFragment extends Fragment {
    SessionManager sessionManager;
    BCCMAgendaAdapterNew adapter;
    AgendaItem list;
    /**
     * Empty until onCreateView copies it from the arguments; showData and the email listener both
     * query SpeakerDB with it.
     */
    String speaker_id = "";
    RelativeLayout rel_main,mail_details,twitter_details,facebook_details,google_plus_details,linkedin_details;
    ImageView emailicon,twittericon,facebookricon,google_plus_icon,linkedin_icon;
    TextView email_id,twitter,facebook,googlePlus,linkedin;
    /**
     * Hidden by showData when the speaker has no contact fields at all or an empty description.
     */
    View view1;

    public VPSpeakerInfoFragment() {
        // Required empty public constructor
    }

    /**
     * description is read from the arguments, but the text actually shown comes from the database
     * row's speaker_info.
     */
    String color,description;
    TextView speaker_description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_speaker_info, container, false);
        speaker_description = (TextView) v.findViewById(R.id.speaker_description);
        rel_main = (RelativeLayout) v.findViewById(R.id.rel_main);
        mail_details = (RelativeLayout) v.findViewById(R.id.mail_details);
        twitter_details = (RelativeLayout) v.findViewById(R.id.twitter_details);
        facebook_details = (RelativeLayout) v.findViewById(R.id.facebook_details);
        google_plus_details = (RelativeLayout) v.findViewById(R.id.google_plus_details);
        linkedin_details = (RelativeLayout) v.findViewById(R.id.linkedin_details);
        emailicon= (ImageView) v.findViewById(R.id.emailicon);
        twittericon= (ImageView) v.findViewById(R.id.twittericon);
        facebookricon= (ImageView) v.findViewById(R.id.facebookricon);
        google_plus_icon= (ImageView) v.findViewById(R.id.google_plus_icon);
        linkedin_icon= (ImageView) v.findViewById(R.id.linkedin_icon);
        email_id= (TextView) v.findViewById(R.id.email_id);
        twitter= (TextView) v.findViewById(R.id.twitter);
        facebook= (TextView) v.findViewById(R.id.facebook);
        googlePlus=(TextView) v.findViewById(R.id.googlePlus);
        linkedin=  (TextView) v.findViewById(R.id.linkedin);
        view1 = v.findViewById(R.id.view1);

        sessionManager = new SessionManager(getActivity());
        Bundle bundle = getArguments();
        color = bundle.getString("color");
        description = bundle.getString("description");
        speaker_id = bundle.getString("speaker_id");
        Log.e("MyNetwork color:: ", "--" + color);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // "color" must be in a form such as "#3F51B5". It is parsed again for each view below.
        speaker_description.setTextColor(Color.parseColor(color));


        email_id.setTextColor(Color.parseColor(color));
        twitter.setTextColor(Color.parseColor(color));
        facebook.setTextColor(Color.parseColor(color));
        googlePlus.setTextColor(Color.parseColor(color));
        linkedin.setTextColor(Color.parseColor(color));

        // Runs only after speaker_id has been read, since the lookup depends on it.
        showData();
        email_id.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The speaker is queried again on every click instead of reusing showData's row,
                // and get(0) takes the first match. An empty result throws here.
                List<SpeakerDB> speakerDB = SpeakerDB.find(SpeakerDB.class, "speaker_id=?", speaker_id);
                Log.e("SIZE--",""+speakerDB.size());
                SpeakerDB model = speakerDB.get(0);
                if(model !=null) {
                    // A null or empty address is skipped, as in showData.
                    if (model.email_address != null && !model.email_address.isEmpty()) {
                        // ACTION_SEND carries the address in EXTRA_EMAIL as a one-element array,
                        // with type text/html. Wrapping the intent in a chooser titled "Send email
                        // using" lets the user pick the mail app.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        Log.e("EmailAddress",""+model.email_address);
                        String[] recipients = {""+model.email_address};
                        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                        intent.setType("text/html");
                        getActivity().startActivity(Intent.createChooser(intent, "Send email using"));
                    }
                }
            }
        });
        return v;
    }
    /**
     * Takes the first SpeakerDB row with this speaker_id. Each of the five contact fields shows
     * its row with the value when the field is non-null and non-empty, and hides it otherwise;
     * only the email is underlined. An empty query result makes get(0) throw, and that is caught
     * only when the call comes from onResume.
     */
    private void showData() {

        List<SpeakerDB> speakerDB = SpeakerDB.find(SpeakerDB.class, "speaker_id=?", speaker_id);
        Log.e("SIZE--",""+speakerDB.size());
        SpeakerDB model = speakerDB.get(0);

        if (model.email_address != null && !model.email_address.isEmpty()) {
            mail_details.setVisibility(View.VISIBLE);
            email_id.setText(model.email_address);
            email_id.setPaintFlags(email_id.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            mail_details.setVisibility(View.GONE);
        }
        if (model.twitterId != null && !model.twitterId.isEmpty()) {
            twitter_details.setVisibility(View.VISIBLE);
            twitter.setText(model.twitterId);
        } else {
            twitter_details.setVisibility(View.GONE);
        }
        if (model.facebookId != null && !model.facebookId.isEmpty()) {
            facebook_details.setVisibility(View.VISIBLE);
            facebook.setText(model.facebookId);
        } else {
            facebook_details.setVisibility(View.GONE);
        }
        if (model.googleId != null && !model.googleId.isEmpty()) {
            google_plus_details.setVisibility(View.VISIBLE);
            googlePlus.setText(model.googleId);
        } else {
            google_plus_details.setVisibility(View.GONE);
        }
        if (model.linkedinId != null && !model.linkedinId.isEmpty()) {
            linkedin_details.setVisibility(View.VISIBLE);
            linkedin.setText(model.linkedinId);
        } else {
            linkedin_details.setVisibility(View.GONE);
        }
        // rel_main and view1 are hidden only when all five fields are empty, and nothing here
        // makes them visible again. For example, with only twitterId set, rel_main stays visible
        // with just the twitter row, and the other four rows are GONE.
        if((model.email_address == null || model.email_address.isEmpty()) && (model.twitterId == null || model.twitterId.isEmpty()) &&
                (model.facebookId == null || model.facebookId.isEmpty()) &&
                (model.linkedinId == null || model.linkedinId.isEmpty()) && (model.googleId == null || model.googleId.isEmpty())){
            rel_main.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }
        // speaker_info is dereferenced directly, so it must be non-null. An empty description
        // leaves the layout's own text and hides view1.
        if (!model.speaker_info.isEmpty()) {
            speaker_description.setText(model.speaker_info);
        } else {
            view1.setVisibility(View.GONE);
        }

    }

    /**
     * Any exception from showData, such as when no row matches, is printed, and the views keep
     * their current state.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            showData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
