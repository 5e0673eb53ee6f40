/*
 * Binds a list of conversation posts to list rows. Each row shows the author, the text, an
 * optional image and the like, share and comment counts. When a post carries a recent action, a
 * header also names who liked, commented on or shared it. Click listeners are attached once, when
 * a row is inflated, and each one reads the row position from the clicked view's tag, which
 * getView rewrites on every bind. Likes go through performAction, which updates both the in-memory
 * item and the local database. Comment and profile taps swap fragments on the hosting
 * BCCMEventActivity, and sharing is handed to the owning conversation fragment.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.AlarmManagerBroadcastReceiver;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMCommentFragment;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMConversationFragment;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.ConversationImageActivity;
import com.quarafen.C4IOconclave.BCCMEvent.MyNetworksDetailsFragment;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.ConversationsDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.LikeDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ConversationAdapter extends BaseAdapter {

    String TAG = "ConversationAdapter";

    /**
     * When true, liking a post shows an extra toast about earned points; nothing else in this
     * adapter reads it.
     */
    boolean isLeaderBoard;
    Activity context;
    List<ConversationsDB> convDataList;
    /**
     * Its first_name and last_name fields are compared with the string "true" to decide which
     * parts of each person's name the rows display.
     */
    ManageInviteeDB m;
    String userId;
    /**
     * Made visible at the start of performAction and hidden again before that method returns, on
     * both the like and the unlike path.
     */
    ProgressBarCircle progress;
    /**
     * Key for the local queries: the p_id of the EventsDB login rule and the event_id of the
     * EventIconsDB invitees entry.
     */
    String event_id;
    /**
     * Owning fragment; it receives share requests and is asked to show its login pop-up when a
     * like is blocked for a guest.
     */
    BCCMConversationFragment fragment;
    /**
     * Decides whether the share button is visible; the same value applies to every row.
     */
    boolean isSharing;
    /**
     * Consulted only when sharing; when it reports no connection, a warning dialog is shown
     * instead of sharing.
     */
    InternetConnectionDetector icd;
    ThemesDB t;
    /**
     * Its authentication token and key decide whether the like handler treats the user as logged
     * in, and its user id is stored on each new like record.
     */
    SessionManager sessionManager;

    public ConversationAdapter(Activity context, List<ConversationsDB> convDataList,
                               ManageInviteeDB m, String userId, ProgressBarCircle progress,
                               BCCMConversationFragment fragment, ThemesDB t, String event_id, boolean isLeaderBoard, boolean isSharing) {
        this.context = context;
        this.convDataList = convDataList;
        this.m = m;
        this.userId = userId;
        this.progress = progress;
        this.event_id = event_id;
        this.fragment = fragment;
        this.isLeaderBoard = isLeaderBoard;
        this.isSharing = isSharing;
        this.t = t;
        // Both helpers are built once from the activity, so every row shares the same instances.
        icd = new InternetConnectionDetector(context);
        sessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        // The list is held by reference rather than copied, so rows follow the caller's changes to
        // it once notifyDataSetChanged runs.
        return convDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return convDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to a post when the list is
        // reordered.
        return position;
    }

    /**
     * Kept as a field, so it is reassigned on every getView call and refers only to the holder of
     * the row bound most recently.
     */
    OptionGridViewHolder viewHolder;

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is a recycled row. When it is null, a new row is inflated and its listeners
        // are wired; otherwise the holder stored in its tag is reused.
        View v = convertView;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout attributes on the item's root view that
            // depend on a parent are not applied.
            v = vi.inflate(R.layout.conversation_action_item, null);
            viewHolder = new OptionGridViewHolder(v);

            // When both an auth token and a key are stored, the like is applied at once. Otherwise
            // the event's "Before Interaction" login rule decides between asking the user to log
            // in and letting a guest like.
            viewHolder.like.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<EventsDB> lis = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", event_id);
                            Log.e("In QNA::", "Not Logged In");
                            Log.e("In QNA::", "Size of Before Interaction" + lis.size());
                            if (!sessionManager.getAuthenticationToken().isEmpty() && !sessionManager.getKEY().isEmpty()) {
                                performAction(v);
                            } else {
                                List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", event_id);
                                Log.e("In QNA::", "Not Logged In");
                                Log.e("In QNA::", "Size of Before Interaction" + list.size());
                                // Any EventsDB row for this event whose login_at is "Before
                                // Interaction" means interaction needs a login. In that case the
                                // fragment's pop-up is shown and no like is recorded; with no such
                                // row, the guest's like goes ahead.
                                if (list.size() > 0) {
                                    fragment.showPopUp(context, "Adapter");
                                } else {
                                    performAction(v);
                                }
                            }
                        }
                    });


            viewHolder.share.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag holds the position set on the latest bind, so a recycled row
                            // shares the post it currently shows, not the post it was created for.
                            int getPosition = (Integer) v.getTag();
                            ConversationsDB item = (ConversationsDB) convDataList.get(getPosition);
                            // Sharing needs a connection. Offline, a warning dialog with the
                            // no-connection title and message appears, and confirming it only
                            // dismisses it.
                            if (icd.isConnectingToInternet()) {
                                fragment.shareData(item);
                            } else {
                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getResources().getString(R.string.no_internet_connection))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        })
                                        .setContentText(context.getResources().getString(R.string.internet_message))
                                        .show();
                            }
                        }
                    });

            viewHolder.comments.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int getPosition = (Integer) v.getTag();

                            // Opens the comment screen with the post's ConvId, its local row id,
                            // its current like count and its liked flag. The comment screen can
                            // then show these without another lookup.
                            Fragment fragment = new BCCMCommentFragment();
                            Bundle b = new Bundle();
                            String Id = convDataList.get(getPosition).ConvId.toString();
                            b.putString("id", Id);
                            // main_id is the local database id turned into a string, whereas id
                            // carries the ConvId.
                            b.putString("main_id", "" + convDataList.get(getPosition).id);
                            b.putString("likecount", convDataList.get(getPosition).likeCount);
                            b.putBoolean("liked", convDataList.get(getPosition).liked);
                            b.putString("from", "Conversation");
                            fragment.setArguments(b);
                            ((BCCMEventActivity) context).gotoBack = false;

                            // The host activity's gotoBack flag is cleared just before this. The
                            // cast also requires the adapter to be hosted by BCCMEventActivity.
                            FragmentManager frag = context.getFragmentManager();
                            FragmentTransaction trans = frag.beginTransaction();
                            trans.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                            // Replacing the fragmentLayout content and adding the transaction to
                            // the back stack as "BCCMComments" lets Back return to the
                            // conversation list.
                            trans.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMComments").commit();
                        }
                    });

            // The header picture and name belong to the person who performed the action
            // (actioner_id). The profile_pic and username views belong to the post author
            // (userId). Every one of these taps routes through gotoInviteeDetail.
            viewHolder.profile_pic_user.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            ConversationsDB item = (ConversationsDB) convDataList.get(position);
                            String user_id = item.actioner_id;
                            gotoInviteeDetail(item, user_id);
                        }
                    });


            // The author's picture opens the author's profile, using the post's userId.
            viewHolder.profile_pic.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            ConversationsDB item = (ConversationsDB) convDataList.get(position);
                            String user_id = item.userId;
                            gotoInviteeDetail(item, user_id);
                        }
                    });


            // The comment preview's picture and name also open the actioner's profile, because the
            // preview shows that person's latest comment.
            viewHolder.profile_pic_comment.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            ConversationsDB item = (ConversationsDB) convDataList.get(position);
                            String user_id = item.actioner_id;
                            gotoInviteeDetail(item, user_id);
                        }
                    });


            viewHolder.username_user.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            ConversationsDB item = (ConversationsDB) convDataList.get(position);
                            String user_id = item.actioner_id;
                            gotoInviteeDetail(item, user_id);
                        }
                    });


            viewHolder.username.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            ConversationsDB item = (ConversationsDB) convDataList.get(position);
                            String user_id = item.userId;
                            gotoInviteeDetail(item, user_id);
                        }
                    });


            viewHolder.username_comment.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            ConversationsDB item = (ConversationsDB) convDataList.get(position);
                            String user_id = item.actioner_id;
                            gotoInviteeDetail(item, user_id);
                        }
                    });

            // The untagged slot holds the holder, which is read back when the row is recycled. The
            // keyed tags store child views under their ids.
            v.setTag(viewHolder);
            v.setTag(R.id.imageView4, viewHolder.like);
            v.setTag(R.id.comments, viewHolder.comments);
            v.setTag(R.id.share, viewHolder.share);
            v.setTag(R.id.profile_pic_user, viewHolder.profile_pic);
            v.setTag(R.id.profile_pic, viewHolder.profile_pic);
            v.setTag(R.id.profile_pic_comment, viewHolder.profile_pic_comment);
            v.setTag(R.id.username_user, viewHolder.username_user);
            v.setTag(R.id.username, viewHolder.username);
            v.setTag(R.id.username_comment, viewHolder.username_comment);

        } else {
            // Recycled row: reuse the holder, whose child views and listeners are already in
            // place.
            viewHolder = (OptionGridViewHolder) v.getTag();
        }

        // Seed data into the view elements
        viewHolder.like.setTag(position);
        // The listeners were attached only at inflation, so rewriting these tags is what ties a
        // recycled row's clicks to its new position.
        viewHolder.comments.setTag(position);
        viewHolder.share.setTag(position);
        viewHolder.profile_pic_user.setTag(position);
        viewHolder.profile_pic.setTag(position);
        viewHolder.profile_pic_comment.setTag(position);
        viewHolder.username_user.setTag(position);
        viewHolder.username.setTag(position);
        viewHolder.username_comment.setTag(position);

        // Declared final so that the image click listener below can capture it.
        final ConversationsDB data = convDataList.get(position);

        // With no action, the header, the bottom layout and the comment preview are all hidden and
        // only the post itself is shown.
        if (data.actions == null || data.actions.isEmpty()) {
            viewHolder.user_lay.setVisibility(View.GONE);
            viewHolder.bottomLay.setVisibility(View.GONE);
            viewHolder.comment_lay.setVisibility(View.GONE);

        } else {
            viewHolder.user_lay.setVisibility(View.VISIBLE);
            viewHolder.bottomLay.setVisibility(View.VISIBLE);
            // Matching is exact and case-sensitive against "Like", "Comment" and "share". For any
            // other value, the header stays visible with the text and child visibility the row had
            // before.
            switch (data.actions) {
                case "Like":
                    // Name rule: both flags "true" gives "First Last"; only one flag gives that
                    // name alone; neither gives just the verb phrase. For example, flags
                    // "true"/"false" with first_name_user "Ana" render as a bold "Ana" followed by
                    // " liked this.".
                    if (m.first_name.equalsIgnoreCase("true") && m.last_name.equalsIgnoreCase("true")) {
                        viewHolder.username_user.setText(Html.fromHtml("<B>" + data.first_name_user + " " + data.last_name_user + "</B> liked this."));
                        viewHolder.username_user.setVisibility(View.VISIBLE);
                    } else if (m.first_name.equalsIgnoreCase("true")) {
                        viewHolder.username_user.setText(Html.fromHtml("<B>" + data.first_name_user + "</B> liked this."));
                        viewHolder.username_user.setVisibility(View.VISIBLE);
                    } else if (m.last_name.equalsIgnoreCase("true")) {
                        viewHolder.username_user.setText(Html.fromHtml("<B>" + data.last_name_user + "</B> liked this."));
                        viewHolder.username_user.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.username_user.setText("liked this.");
                    }

                    // A like shows the header picture and time and hides the comment preview.
                    viewHolder.profile_pic_user.setVisibility(View.VISIBLE);
                    viewHolder.txt_time_user.setVisibility(View.VISIBLE);
                    viewHolder.userPicView.setVisibility(View.VISIBLE);
                    viewHolder.comment_lay.setVisibility(View.GONE);
                    break;

                case "Comment":

                    if (m.first_name.equalsIgnoreCase("true") && m.last_name.equalsIgnoreCase("true")) {
                        viewHolder.username_user.setText(Html.fromHtml("<B>" + data.first_name_user + " " + data.last_name_user + "</B> commented on this."));
                        viewHolder.username_user.setVisibility(View.VISIBLE);
                    } else if (m.first_name.equalsIgnoreCase("true")) {
                        viewHolder.username_user.setText(Html.fromHtml("<B>" + data.first_name_user + "</B> commented on this."));
                        viewHolder.username_user.setVisibility(View.VISIBLE);
                    } else if (m.last_name.equalsIgnoreCase("true")) {
                        viewHolder.username_user.setText(Html.fromHtml("<B>" + data.last_name_user + "</B> commented on this."));
                        viewHolder.username_user.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.username_user.setText("commented on this.");
                    }
                    // The comment preview's name line follows the same flag rule, without the verb
                    // phrase.
                    if (m.first_name.equalsIgnoreCase("true") && m.last_name.equalsIgnoreCase("true")) {
                        viewHolder.username_comment.setText(Html.fromHtml("<B>" + data.first_name_user + " " + data.last_name_user));
                        viewHolder.username_comment.setVisibility(View.VISIBLE);
                    } else if (m.first_name.equalsIgnoreCase("true")) {
                        viewHolder.username_comment.setText(Html.fromHtml("<B>" + data.first_name_user));
                        viewHolder.username_comment.setVisibility(View.VISIBLE);
                    } else if (m.last_name.equalsIgnoreCase("true")) {
                        viewHolder.username_comment.setText(Html.fromHtml("<B>" + data.last_name_user));
                        viewHolder.username_comment.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.username_comment.setText("");
                    }
                    // A comment reverses the like layout. The preview becomes visible and the
                    // header picture and time are hidden. The preview gets the actor's picture,
                    // the update time and the last comment text.
                    viewHolder.comment_lay.setVisibility(View.VISIBLE);
                    viewHolder.userPicView.setVisibility(View.GONE);
                    viewHolder.profile_pic_user.setVisibility(View.GONE);
                    viewHolder.txt_time_user.setVisibility(View.GONE);
                    setPic(data.profile_pic_url_user, viewHolder.profile_pic_comment);
                    Log.e("URL PROFILE--", "" + data.profile_pic_url_user);
                    viewHolder.txt_time_comment.setText(data.formatted_updated);
                    viewHolder.description_comment.setText(data.last_comment);
                    break;

                // Only the lowercase "share" matches this case; its layout matches the like case.
                case "share":
                    if (m.first_name.equalsIgnoreCase("true") && m.last_name.equalsIgnoreCase("true")) {
                        viewHolder.username_user.setText(Html.fromHtml("<B>" + data.first_name_user + " " + data.last_name_user + "</B> shared this."));
                        viewHolder.username_user.setVisibility(View.VISIBLE);
                    } else if (m.first_name.equalsIgnoreCase("true")) {
                        viewHolder.username_user.setText(Html.fromHtml("<B>" + data.first_name_user + "</B> shared this."));
                        viewHolder.username_user.setVisibility(View.VISIBLE);
                    } else if (m.last_name.equalsIgnoreCase("true")) {
                        viewHolder.username_user.setText(Html.fromHtml("<B>" + data.last_name_user + "</B> shared this."));
                        viewHolder.username_user.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.username_user.setText("shared this.");
                    }

                    viewHolder.profile_pic_user.setVisibility(View.VISIBLE);
                    viewHolder.txt_time_user.setVisibility(View.VISIBLE);
                    viewHolder.comment_lay.setVisibility(View.GONE);
                    viewHolder.userPicView.setVisibility(View.VISIBLE);


                    break;
            }
            // Runs for every non-empty action after the switch, including a comment, whose header
            // picture was just hidden.
            setPic(data.profile_pic_url_user, viewHolder.profile_pic_user);
            Log.e("URL PROFILE--", "" + data.profile_pic_url_user);
            viewHolder.txt_time_user.setText(data.formatted_updated);
        }
        // The author picture is set on every row. The post image is shown only when image_url is
        // non-empty and does not contain "missing.png"; image_url must be non-null, because equals
        // is called on it.
        setPic(data.profile_pic_url, viewHolder.profile_pic);
        Log.e("URL--", "" + data.profile_pic_url);
        if (!data.image_url.equals("")) {
            if (data.image_url.contains("missing.png")) {
                viewHolder.imageLay.setVisibility(View.GONE);
            } else {
                viewHolder.imageLay.setVisibility(View.VISIBLE);
                // Picasso loads asynchronously into the image view, so the bind does not wait for
                // the download.
                Picasso.with(context).load(data.image_url)
                        .into(viewHolder.image);
                Log.e("URL--", "" + data.image_url);
            }
        } else {
            viewHolder.imageLay.setVisibility(View.GONE);
        }

        // The liked flag picks one of two drawable URIs for the like icon, which are loaded
        // through CommonData's image loader with no placeholder.
        if (data.liked) {
            CommonData.initUiv(context).displayImage("drawable://2131230908", viewHolder.like, CommonData.noPlaceholder());
        } else {
            CommonData.initUiv(context).displayImage("drawable://2131230924", viewHolder.like, CommonData.noPlaceholder());
        }

        if (isSharing) {
            viewHolder.share.setVisibility(View.VISIBLE);
        } else {
            viewHolder.share.setVisibility(View.GONE);
        }

        viewHolder.txt_time.setText(data.formatted_created);
        // The post author's name follows the same flag rule as the header, but as plain text. With
        // neither flag set, the name is blank.
        if (m.first_name.equalsIgnoreCase("true") && m.last_name.equalsIgnoreCase("true")) {
            viewHolder.username.setText(data.firstname + " " + data.lastname);
            viewHolder.username.setVisibility(View.VISIBLE);
        } else if (m.first_name.equalsIgnoreCase("true")) {
            viewHolder.username.setVisibility(View.VISIBLE);
            viewHolder.username.setText(data.firstname);
        } else if (m.last_name.equalsIgnoreCase("true")) {
            viewHolder.username.setVisibility(View.VISIBLE);
            viewHolder.username.setText(data.lastname);
        } else {
            viewHolder.username.setText("");

        }

        // likeCount must hold an integer string whenever it is non-null, because it is parsed
        // here. Only a non-zero value is shown: "3" displays "3", while "0" leaves the field
        // blank.
        if (data.likeCount != null && Integer.parseInt(data.likeCount) != 0 && !data.likeCount.equalsIgnoreCase("0")) {
            viewHolder.like_count.setText("" + data.likeCount);
        } else {
            viewHolder.like_count.setText("");
        }
        // share_count follows the same rule as likeCount: blank when null or zero, otherwise shown
        // as stored.
        if (data.share_count != null && Integer.parseInt(data.share_count) != 0 && !data.share_count.equalsIgnoreCase("0")) {
            viewHolder.share_count.setText("" + data.share_count);
        } else {
            viewHolder.share_count.setText("");
        }

        // Because the conditions short-circuit, a null value or the literal "null" is caught
        // before parseInt is reached, and both show blank, as does zero.
        if (data.comment_count == null || data.comment_count.equalsIgnoreCase("null") || Integer.parseInt(data.comment_count) == 0) {
            viewHolder.comment_count.setText("");
        } else {
            viewHolder.comment_count.setText("" + data.comment_count);
        }

        viewHolder.description.setText(data.decription);
        // Set on every bind rather than at inflation, because the listener captures this bind's
        // data. It opens ConversationImageActivity with the URL and the type "url".
        viewHolder.image.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, ConversationImageActivity.class);
                        i.putExtra("imageUrl", data.image_url);
                        i.putExtra("type", "url");
                        context.startActivity(i);
                    }
                });

        return v;
    }

    /**
     * Only the first "invitees" icon row found for the event is considered. A profile opens only
     * when that row's status and menu visibility are both "active" and the user id is non-empty.
     * An empty or null id shows "Not available.", and a missing or inactive row makes the tap do
     * nothing.
     */
    private void gotoInviteeDetail(ConversationsDB item, String user_id) {
        List<EventIconsDB> icons = EventIconsDB.find(
                EventIconsDB.class, "event_id=? AND name=? ", "" + event_id, "invitees");
        Log.e("iconsSize", " size " + icons.size());
        if (icons.size() > 0) {
            EventIconsDB invitee_item = icons.get(0);
            String status = invitee_item.status;
            String menu_visibility = invitee_item.menuVisibilty;
            String description = invitee_item.description;

            Log.e("iconsSize", "status visibility " + status);
            Log.e("iconsSize", "menu visibility " + menu_visibility);
            Log.e("iconsSize", "description " + description);

            // status and menuVisibilty must be non-null on the stored icon row, because
            // equalsIgnoreCase is called on them.
            if (status.equalsIgnoreCase("active") && menu_visibility.equalsIgnoreCase("active")) {
                if (user_id != null && !user_id.isEmpty()) {
                    Fragment fragment = new MyNetworksDetailsFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("userId", "" + user_id);
                    // The profile screen is told this visit did not come from a QR scan, and it
                    // gets an empty title.
                    bundle.putString("scanQR", "False");
                    bundle.putString("title", "");
                    Log.e(TAG + "2", "" + user_id);
                    Log.e(TAG + "2", "" + item.user_name);

                    ((BCCMEventActivity) context).gotoBack = false;
                    fragment.setArguments(bundle);

                    FragmentManager frag = context.getFragmentManager();
                    // Added to the back stack as "BCCMNetworkDetail", so Back returns to the
                    // conversations.
                    frag.beginTransaction().setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim).replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNetworkDetail").commit();
                } else {
                    Toast.makeText(context, "Not available.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The same active-and-visible test as gotoInviteeDetail, folded into the query. It returns
     * true when at least one matching row exists.
     */
    private boolean checkMenuVisibility() {
        List<EventIconsDB> icons = EventIconsDB.find(
                EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=? AND status=?", "" + event_id, "invitees", "active", "active");
        Log.e("iconsSize", " size " + icons.size());
        if (icons.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null or empty URL, or one containing "missing.png", falls back to one fixed resource URI.
     * Any other string is parsed as a URI and handed to the view to load.
     */
    private void setPic(String data, ImageView profile_pic) {
        if (data != null && !data.equals("")) {
            if (data.contains("missing.png")) {
                profile_pic.setImageURI(Uri.parse("res:/2131231058"));
            } else {
                profile_pic.setImageURI(Uri.parse(data));
            }
        } else {
            profile_pic.setImageURI(Uri.parse("res:/2131231058"));
        }
    }

    /**
     * Looks up each child view once at inflation, so binding avoids repeated findViewById calls.
     * The like and comment counts live in the views with ids likeid and commentid.
     */
    class OptionGridViewHolder {
        ImageView comments, share, image;
        TextView username, description, txt_time, like_count, share_count, comment_count, username_user, txt_time_user, description_comment, username_comment, txt_time_comment;
        View viewLast, bottomLay, userView, userPicView;
        ImageView like;
        RelativeLayout imageLay, user_lay, post_lay, comment_lay;
        SimpleDraweeView profile_pic_user, profile_pic, profile_pic_comment;

        OptionGridViewHolder(View base) {
            comments = (ImageView) base.findViewById(R.id.comments);
            share = (ImageView) base.findViewById(R.id.share);
            image = (ImageView) base.findViewById(R.id.image);
            profile_pic_user = (SimpleDraweeView) base.findViewById(R.id.profile_pic_user);
            profile_pic_comment = (SimpleDraweeView) base.findViewById(R.id.profile_pic_comment);
            profile_pic = (SimpleDraweeView) base.findViewById(R.id.profile_pic);
            imageLay = (RelativeLayout) base.findViewById(R.id.imageLay);
            user_lay = (RelativeLayout) base.findViewById(R.id.user_lay);
            post_lay = (RelativeLayout) base.findViewById(R.id.post_lay);
            comment_lay = (RelativeLayout) base.findViewById(R.id.comment_lay);

            username = (TextView) base.findViewById(R.id.username);
            description = (TextView) base.findViewById(R.id.description);
            like_count = (TextView) base.findViewById(R.id.likeid);
            txt_time_user = (TextView) base.findViewById(R.id.txt_time_user);
            username_user = (TextView) base.findViewById(R.id.username_user);
            description_comment = (TextView) base.findViewById(R.id.description_comment);
            username_comment = (TextView) base.findViewById(R.id.username_comment);
            txt_time_comment = (TextView) base.findViewById(R.id.txt_time_comment);
            txt_time = (TextView) base.findViewById(R.id.txt_time);
            share_count = (TextView) base.findViewById(R.id.share_count);
            comment_count = (TextView) base.findViewById(R.id.commentid);
            like = (ImageView) base.findViewById(R.id.imageView4);
            viewLast = (View) base.findViewById(R.id.viewLast);
            bottomLay = (View) base.findViewById(R.id.bottomLay);
            userView = (View) base.findViewById(R.id.userView);
            userPicView = (View) base.findViewById(R.id.userPicView);
        }
    }

    /**
     * Toggles the like on the post at the clicked view's tag. For example, likeCount "4" becomes
     * "5" on a like and "3" on an unlike. Both the in-memory item and its stored ConversationsDB
     * row are updated. Afterwards all rows are rebound and the alarm is reset.
     */
    private void performAction(View v) {
        int getPosition = (Integer) v.getTag();
        ConversationsDB item = (ConversationsDB) convDataList.get(getPosition);

        // Parsed before anything else changes, so likeCount must be an integer string here.
        int c = Integer.parseInt(item.likeCount);
        progress.setVisibility(View.VISIBLE);

        if (item.liked) {
            Log.e("Like Id:: ", "Found " + item.likeId);
            // Sorting by id DESC makes the first entry the newest like row for this ConvId, and
            // only that one is marked.
            List<LikeDB> list = LikeDB.find(LikeDB.class, "like_id=?", new String[]{item.ConvId}, null, "id DESC", null);

            System.out.println("@LIST ----------- " + list);

            if (list != null && list.size() > 0) {
                LikeDB like = LikeDB.findById(LikeDB.class, list.get(0).id);
                // The row is kept and flagged with deleted "true" rather than removed from the
                // table.
                like.deleted = "true";
                like.save();
            }
            c--;
            item.likeCount = "" + c;
            item.liked = false;

            // If no stored row matches the item's id, only the in-memory item changes.
            ConversationsDB cDb = ConversationsDB.findById(ConversationsDB.class, item.id);

            if (cDb != null) {
                cDb.likeCount = "" + c;
                cDb.liked = false;
                cDb.save();
            }

            ((ImageView) v).setImageResource(R.drawable.like_icon);

            Toast.makeText(context, "You unliked this.", Toast.LENGTH_SHORT).show();
            progress.setVisibility(View.GONE);
        } else {
            c++;
            item.likeCount = "" + c;
            item.liked = true;
            // The stored row is looked up before the new like is saved, and it is written only
            // after the new like's id is known.
            ConversationsDB cDb = ConversationsDB.findById(ConversationsDB.class, item.id);
            ((ImageView) v).setImageResource(R.drawable.favourite_red);
            Toast.makeText(context, "You liked this.", Toast.LENGTH_SHORT).show();
            if (isLeaderBoard) {
                Toast.makeText(context, "You earned 2 points", Toast.LENGTH_SHORT).show();
            }

            Log.e("Size of Like:", "Before -- " + LikeDB.count(LikeDB.class, null, null));
            // A new LikeDB is built from the post's ConvId, the type "Conversation", the session
            // user id, "Pending" and "false", and it is saved right away.
            LikeDB db = new LikeDB(item.ConvId, "Conversation", sessionManager.getUserId(), "Pending", "false");
            db.save();
            Log.e("Like:", "Saved");
            Log.e("Size of Like:", "After -- " + LikeDB.count(LikeDB.class, null, null));
            // The just-saved row is read back by the conversation id to get its local id. Rows
            // are ordered newest first, so the first is the one just saved.
            List<LikeDB> d = LikeDB.find(LikeDB.class, "like_id=?", new String[]{item.ConvId}, null, "id DESC", null);

            if (cDb != null) {
                // The new like row's local id is copied to both the item and the stored row, but
                // only when the stored row exists.
                item.likeId = d.get(0).id;
                cDb.likeId = d.get(0).id;
                cDb.likeCount = "" + c;
                cDb.liked = true;
                cDb.save();
            }

            progress.setVisibility(View.GONE);
        }
        try {
            // Posted to the UI thread so that every row rebinds and the like icon and count are
            // redrawn from the updated item. Any failure is printed and ignored.
            context.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Failures in resetAlarm are printed and ignored, so the like change already made is
            // kept.
            AlarmManagerBroadcastReceiver.resetAlarm(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
