/*
 * Lists question-and-answer records (QNAsDB) as rows of row_qna_myquestion. Each row shows the
 * asker's picture and name, the panel the question was asked to and when, the question, and, when
 * an answer exists, the answering speaker's name and text. Tapping the name or the picture reads
 * the row position stored in that view's tag and opens the sender's profile through
 * gotoInviteeDetail. That method checks the event's "invitees" icon record in the local database;
 * when the icon is active and a user id is known, it swaps a MyNetworksDetailsFragment into the
 * fragmentLayout container.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.MyNetworksDetailsFragment;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.QNAsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class QNAMyQuestionAdapter extends BaseAdapter {
    /**
     * Log tag; gotoInviteeDetail logs under TAG + "2".
     */
    static public String TAG = "QNA";
    /**
     * An Activity is needed rather than a plain Context because gotoInviteeDetail takes its
     * FragmentManager from it.
     */
    Activity context;
    OptionGridViewHolder viewHolder;
    List<QNAsDB> names;
    ThemesDB t;
    /**
     * eventId filters the icon lookup in gotoInviteeDetail. userId only decides whether navigation
     * is allowed; it is not the profile that opens.
     */
    String userId,eventId;
    ManageInviteeDB m;
    String color;
    public QNAMyQuestionAdapter(Activity context, List<QNAsDB> names, ThemesDB t, String userId,String eventId,ManageInviteeDB m) {
        this.context = context;
        this.names = names;
        this.t = t;
        this.userId = userId;
        this.eventId = eventId;
        this.m = m;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_qna_myquestion, null);
            Log.e("SIZE--", "" + names.size());
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);

            // Besides the holder, the row also stores the username and profile picture views under
            // their own tag keys.
            v.setTag(R.id.username,viewHolder.username);
            v.setTag(R.id.profile_pic,viewHolder.profile_pic);
        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }

        // the row position is read back by the click listeners below
        viewHolder.username.setTag(Integer.valueOf(position));
        // The tags are set on every bind and not only at inflation, so a recycled row always
        // points at the position it currently shows.
        viewHolder.profile_pic.setTag(Integer.valueOf(position));

        // Picture choice: a null or empty value, or a URL containing missing.png, falls back to
        // the bundled placeholder resource; any other value is loaded as a URI. The try block
        // keeps a failure in image binding from aborting the rest of the row.
        try {
            Log.e("PROFILE--", "" + names.get(position).inviteeProfilePic);
            if(names.get(position).inviteeProfilePic!=null && !names.get(position).inviteeProfilePic.equals("")){
                if(names.get(position).inviteeProfilePic.contains("missing.png")){
                    viewHolder.profile_pic.setImageURI(Uri.parse("res:/2131231058"));
                }
                else {
                    viewHolder.profile_pic.setImageURI(Uri.parse(names.get(position).inviteeProfilePic));
                }
            }else{
                viewHolder.profile_pic.setImageURI(Uri.parse("res:/2131231058"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.username.setText(names.get(position).userName);
        // Html.fromHtml renders the <B> tags, so the panel name appears in bold after "asked to",
        // followed by a comma and the display date.
        viewHolder.tvPostTime.setText(Html.fromHtml("asked to <B>" + names.get(position).getPanelName + "</B>, " + names.get(position).formattedCreatedDateForDisplay));
        viewHolder.tvCommentTime.setText(names.get(position).formatted_updated_at_for_qna);
        viewHolder.tvQuestion.setText(names.get(position).question);

        // An answer counts only when it is non-null and non-empty. In that case the answer block,
        // the speaker line and the bottom layout are shown; otherwise all three are hidden, so a
        // recycled row does not keep a previous answer.
        if(names.get(position).answer!=null && !names.get(position).answer.equalsIgnoreCase("")){
            viewHolder.tvCommentUserName.setText(names.get(position).speaker_name);
            viewHolder.tvCommentDescription.setText(names.get(position).answer);
            viewHolder.username_user.setText(Html.fromHtml("<B>" + names.get(position).speaker_name + "</B> answered this."));

            viewHolder.comment_lay.setVisibility(View.VISIBLE);
            viewHolder.user_lay.setVisibility(View.VISIBLE);
            viewHolder.bottomLay.setVisibility(View.VISIBLE);
        }else{
            viewHolder.comment_lay.setVisibility(View.GONE);
            viewHolder.user_lay.setVisibility(View.GONE);
            viewHolder.bottomLay.setVisibility(View.GONE);
        }


        // New listeners are set on every bind. They read the position back from the clicked view's
        // tag, so a reused row opens the sender of the item it currently shows.
        viewHolder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int pos = (int) v.getTag();
                Log.e("Position--", "" + pos);

                final QNAsDB qnAsDB = names.get(pos);

                // The row's senderId is the profile opened, not the adapter's userId.
                final String Id = qnAsDB.senderId;
                Log.e("UserID---", "" + Id);
                gotoInviteeDetail(Id);
            }
        });
        viewHolder.profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int pos = (int) v.getTag();
                Log.e("Position--", "" + pos);

                final QNAsDB qnAsDB = names.get(pos);

                final String Id = qnAsDB.senderId;
                Log.e("UserID---", "" + Id);
                gotoInviteeDetail(Id);
            }
        });
        return v;
    }

    /**
     * Finds the EventIconsDB rows for this event named "invitees" and uses only the first.
     * Navigation happens only when both its status and menuVisibilty equal "active", ignoring
     * case, and userId is non-empty. When no row matches or the icon is inactive, the tap does
     * nothing; when userId is empty, a "Not available." toast is shown.
     */
    private void gotoInviteeDetail(String id) {
        List<EventIconsDB> iconsList = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? ", "" + eventId, "invitees");
        Log.e("iconsSize", " size " + iconsList.size());
        if (iconsList.size() > 0) {
            EventIconsDB event_icon = iconsList.get(0);
            String icon_status = event_icon.status;
            String menu_visibilty = event_icon.menuVisibilty;
            String icon_description = event_icon.description;
            Log.e("iconsSize", "status visibility " + icon_status);
            Log.e("iconsSize", "menu visibility " + menu_visibilty);
            Log.e("iconsSize", "description " + icon_description);
            if (icon_status.equalsIgnoreCase("active") && menu_visibilty.equalsIgnoreCase("active")) {
                if (userId != null && !userId.isEmpty()) {
                    Fragment fragment = new MyNetworksDetailsFragment();
                    Bundle bundle = new Bundle();
                    // The sender id goes to the detail fragment under the userId key, with scanQR
                    // set to "False" and an empty title.
                    bundle.putString("userId", "" + id);
                    bundle.putString("scanQR", "False");
                    bundle.putString("title", "");
                    Log.e(TAG + "2", "" + id);
                    fragment.setArguments(bundle);

                    FragmentManager fragmentManager = context.getFragmentManager();
                    // The fragment replaces the fragmentLayout container using the enter and exit
                    // animators, and the transaction joins the back stack under BCCMNetworkDetail,
                    // so Back returns to this list.
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim).replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNetworkDetail").commit();

                } else {
                    Toast.makeText(context, "Not available.", Toast.LENGTH_SHORT).show();

                }

            }
        }
    }


    /**
     * Caches the row's text views, layouts and drawee image once per inflated row; the question
     * label is the view with id description.
     */
    class OptionGridViewHolder {
        TextView tvCommentUserName, username_user, tvCommentTime, tvPostTime, tvCommentDescription, username, tvQuestion;
        RelativeLayout comment_lay, user_lay, post_lay;
        View bottomLay;
        SimpleDraweeView profile_pic;

        OptionGridViewHolder(View base) {
            tvCommentUserName = (TextView) base.findViewById(R.id.tvCommentUserName);
            username_user = (TextView) base.findViewById(R.id.username_user);
            username = (TextView) base.findViewById(R.id.username);
            tvPostTime = (TextView) base.findViewById(R.id.tvPostTime);
            tvQuestion = (TextView) base.findViewById(R.id.description);

            tvCommentTime = (TextView) base.findViewById(R.id.tvCommentTime);
            tvCommentDescription = (TextView) base.findViewById(R.id.tvCommentDescription);

            comment_lay = (RelativeLayout) base.findViewById(R.id.comment_lay);
            user_lay = (RelativeLayout) base.findViewById(R.id.user_lay);
            post_lay = (RelativeLayout) base.findViewById(R.id.post_lay);
            bottomLay = (View) base.findViewById(R.id.bottomLay);
            profile_pic = (SimpleDraweeView) base.findViewById(R.id.profile_pic);

        }
    }


}
