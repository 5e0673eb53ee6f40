/*
 * Binds a list of event attendees to contact rows, showing each person's name, company, email and
 * photo in a supplied theme colour. Which of name, company and email appear is decided by string
 * flags on the ManageInviteeDB passed in, each compared case-insensitively with "true". Rows are
 * recycled through a view holder. Click listeners are attached once when a row is inflated, and
 * they read the row's current position from a tag that getView refreshes on each bind. Tapping the
 * email opens a chooser for a send intent addressed to that attendee, and tapping the photo opens
 * ConversationImageActivity.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.ConversationImageActivity;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Attendees;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class FragmentContactsAdapter1 extends BaseAdapter {
    Activity context;
    /**
     * Holds the row being bound and is reassigned on every getView call, so it is only meaningful
     * during that call; the click listeners do not read it and go through view tags instead.
     */
    AttendeesViewHolder viewHolder;
    List<ManageInviteeDB> list;
    List<Attendees> chatList;
    ManageInviteeDB manageInviteeDB;
    String color, event_id;
    ThemesDB themesDB;
    SessionManager sessionManager;

    /**
     * Keeps references to the attendee list and the flag record rather than copies of them. color
     * must be a string Color.parseColor accepts, such as "#3366CC", or every getView call throws
     * IllegalArgumentException.
     */
    public FragmentContactsAdapter1(Activity c, List<Attendees> attendees, ManageInviteeDB ManageInviteeDB, String color, String event_id, ThemesDB themesDB) {
        this.context = c;
        this.chatList = attendees;
        this.manageInviteeDB = ManageInviteeDB;
        this.color = color;
        this.event_id = event_id;
        this.themesDB = themesDB;
        sessionManager = new SessionManager(context);

    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Views are inflated and listeners wired only for a fresh row; a recycled row already
        // carries its holder and listeners in its tags.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.adapter_fragment_contacts, null);
            viewHolder = new AttendeesViewHolder(v);
            viewHolder.attendees_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the tag set at bind time, not from the enclosing
                    // getView parameter, because this listener outlives that call and is reused
                    // for whatever attendee the view later shows.
                    int getPosition = (Integer) view.getTag();
                    final Intent intent = new Intent(android.content.Intent.ACTION_SEND);

                    Log.e("EmailAddress", chatList.get(getPosition).email+"");
                    // EXTRA_EMAIL expects an array of addresses; here it holds the single attendee
                    // address, and setType lets the chooser offer apps that handle text/html
                    // sends.
                    String[] recipients = {chatList.get(getPosition).email+""};
                    intent.putExtra(Intent.EXTRA_EMAIL, recipients);

                    intent.setType("text/html");
                    context.startActivity(Intent.createChooser(intent, "Send email using"));
                }
            });

            viewHolder.rivUserPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    Log.e("profile_pic", chatList.get(getPosition).profile_picture + "");

                    String urlType = "url";
                    String imgUrl = chatList.get(getPosition).profile_picture;

                    String profile_pic_url = chatList.get(getPosition).profile_picture;
                    // A picture URL containing "missing" marks an attendee without a photo, so the
                    // viewer gets an empty address with type "uri" instead of a URL. A null URL
                    // passes through unchanged with type "url".
                    if (profile_pic_url != null && profile_pic_url.contains("missing")) {
                        urlType = "uri";
                        imgUrl = "";
                    }

                    Intent intent = new Intent(context, ConversationImageActivity.class);
                    intent.putExtra("imageUrl", imgUrl);
                    intent.putExtra("type", urlType);
                    context.startActivity(intent);

                }
            });

            // The untagged slot holds the holder for reuse, and the keyed tags also store the two
            // clickable children under their own ids.
            v.setTag(viewHolder);
            v.setTag(R.id.attendees_email, viewHolder.attendees_email);
            v.setTag(R.id.rivUserPic, viewHolder.rivUserPic);

        } else {
            viewHolder = (AttendeesViewHolder) v.getTag();
        }

        // These tags are refreshed on every bind so the listeners attached at inflation act on the
        // attendee now shown. For example, a view first built for position 0 and recycled for
        // position 7 reports 7.
        viewHolder.rivUserPic.setTag(position);
        viewHolder.attendees_email.setTag(position);

        Attendees attendees = chatList.get(position);

        viewHolder.attendees_company.setTextColor(Color.parseColor(color));
        viewHolder.attendees_name.setTextColor(Color.parseColor(color));
        viewHolder.emailUnderline.setBackgroundColor(Color.parseColor(color));
        viewHolder.attendees_email.setTextColor(Color.parseColor(color));

        // Visibility is reset before each branch because a recycled row may still be hidden from
        // the attendee it showed before.
        viewHolder.attendees_name.setVisibility(View.VISIBLE);
        // If both name flags are "true", the text is "first last". If only one flag is "true",
        // only that part is shown. If neither is, the view is removed from the layout.
        if (manageInviteeDB.first_name.equalsIgnoreCase("true") && manageInviteeDB.last_name.equalsIgnoreCase("true")) {
            viewHolder.attendees_name.setText(attendees.first_name + " " + attendees.last_name);
        } else if (manageInviteeDB.first_name.equalsIgnoreCase("true")) {
            viewHolder.attendees_name.setText(attendees.first_name);
        } else if (manageInviteeDB.last_name.equalsIgnoreCase("true")) {
            viewHolder.attendees_name.setText(attendees.last_name);
        } else {
            viewHolder.attendees_name.setVisibility(View.GONE);
        }


        viewHolder.attendees_company.setVisibility(View.VISIBLE);
        // company_name must be non-null. A blank value such as "   " trims to length zero and
        // hides the view whatever the flag says.
        if (!attendees.company_name.equalsIgnoreCase("") && attendees.company_name.trim().length() > 0) {
            if (manageInviteeDB.company_name.equalsIgnoreCase("true")) {
                viewHolder.attendees_company.setText(attendees.company_name);
            } else {
                viewHolder.attendees_company.setVisibility(View.GONE);
            }
        } else {
            viewHolder.attendees_company.setVisibility(View.GONE);
        }

        viewHolder.attendees_email.setVisibility(View.VISIBLE);
        viewHolder.emailUnderline.setVisibility(View.VISIBLE);
        // Email follows the same rule as company: it is shown with its underline only when it is
        // non-blank and the email flag is "true". Otherwise both views are set to GONE together.
        if (!attendees.email.equalsIgnoreCase("") && attendees.email.trim().length() > 0) {

            if (manageInviteeDB.email.equalsIgnoreCase("true")) {

                viewHolder.attendees_email.setVisibility(View.VISIBLE);
                viewHolder.emailUnderline.setVisibility(View.VISIBLE);
                viewHolder.attendees_email.setText(attendees.email);
            } else {
                viewHolder.attendees_email.setVisibility(View.GONE);
                viewHolder.emailUnderline.setVisibility(View.GONE);
            }
        } else {
            viewHolder.attendees_email.setVisibility(View.GONE);
            viewHolder.emailUnderline.setVisibility(View.GONE);
        }

        String profilePic = attendees.profile_picture;
        // Only null or the exact path "/profile_pics/original/missing.png" falls back to the
        // bundled profile_img drawable. That drawable is addressed as a res:/ URI, which
        // SimpleDraweeView loads like any other image.
        if (profilePic != null && !profilePic.equals("/profile_pics/original/missing.png")) {
            viewHolder.rivUserPic.setImageURI(Uri.parse(attendees.profile_picture));
        } else {
            viewHolder.rivUserPic.setImageURI(Uri.parse("res:/" + R.drawable.profile_img));
        }
        return v;
    }

    /**
     * Looks up the row's child views once per inflated row, so rebinding a recycled row does no
     * further findViewById calls.
     */
    class AttendeesViewHolder {
        SimpleDraweeView rivUserPic;
        View emailUnderline;
        TextView attendees_name, attendees_company, attendees_email;

        AttendeesViewHolder(View base) {
            rivUserPic = (SimpleDraweeView) base.findViewById(R.id.rivUserPic);
            emailUnderline = (View) base.findViewById(R.id.emailUnderline);
            attendees_name = (TextView) base.findViewById(R.id.attendees_name);
            attendees_company = (TextView) base.findViewById(R.id.attendees_company);
            attendees_email = (TextView) base.findViewById(R.id.attendees_email);
        }

    }
}
