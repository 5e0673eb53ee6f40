/*
 * Binds sponsor items to expandable list rows that show the logo, name, website, description and
 * contact details. Each row's expanded state is kept by index in the parallel status list, so the
 * two lists must stay aligned. Which constructor is used decides how the star behaves. With a
 * MySponsorFragment, unstarring soft-deletes the stored favorite and drops the row, and the
 * fragment is hidden once the list is empty. With a VPSponsorFragment, the star toggles a favorite
 * record when the session holds a token and key, and otherwise shows a popup. Tapping the phone,
 * email or website starts the matching action.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.AlarmManagerBroadcastReceiver;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SponsorItem;
import com.quarafen.C4IOconclave.BCCMEvent.MySponsorFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPSponsorFragment;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class MySponsorAdapter extends BaseAdapter {

    /**
     * sponsorDBs and status are parallel: status.get(i) says whether row i is expanded, so both
     * lists must have the same length and be changed together.
     */
    List<com.quarafen.C4IOconclave.BCCMEvent.Model.SponsorItem> sponsorDBs;
    List<Boolean> status;

    String color, Title, event_id;
    boolean isLeaderBoard;
    ListView listView;
    /**
     * Only one of these two fragments is set, depending on the constructor, and the click
     * listeners test vpSponsorFragment for null to choose which behaviour applies.
     */
    VPSponsorFragment vpSponsorFragment;
    MySponsorFragment mySponsorFragment;
    /**
     * Controls only whether the star button is visible on each row.
     */
    boolean fav;
    SessionManager sessionManager;
    private Activity mContext;

    /**
     * Browse-mode constructor: mySponsorFragment stays null, so the star adds and removes
     * favorites in place.
     */
    public MySponsorAdapter(Activity context, List<com.quarafen.C4IOconclave.BCCMEvent.Model.SponsorItem> sponsorDBs, List<Boolean> status, String color, String Title, String event_id, boolean isLeaderBoard, ListView listView, VPSponsorFragment vpSponsorFragment, boolean fav) {
        this.mContext = context;
        this.sponsorDBs = sponsorDBs;
        this.status = status;
        this.color = color;
        this.Title = Title;
        this.event_id = event_id;
        this.isLeaderBoard = isLeaderBoard;
        this.listView = listView;
        this.vpSponsorFragment = vpSponsorFragment;
        this.fav = fav;
        sessionManager = new SessionManager(mContext);
    }

    /**
     * Favorites-screen constructor: vpSponsorFragment stays null, so the star removes the sponsor
     * from the list.
     */
    public MySponsorAdapter(Activity context, List<com.quarafen.C4IOconclave.BCCMEvent.Model.SponsorItem> sponsorDBs, List<Boolean> status, String color, String Title, String event_id, boolean isLeaderBoard, ListView listView, boolean fav, MySponsorFragment mySponsorFragment) {

        this.mContext = context;
        this.sponsorDBs = sponsorDBs;
        this.status = status;
        this.color = color;
        this.Title = Title;
        this.event_id = event_id;
        this.isLeaderBoard = isLeaderBoard;
        this.listView = listView;
        this.fav = fav;
        this.mySponsorFragment = mySponsorFragment;
        sessionManager = new SessionManager(mContext);

    }

    @Override
    public int getCount() {
        // getView also reads status.get(position), so status must have at least this many entries.
        return sponsorDBs.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    OptionGridViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Listeners are attached only when a new row is inflated. They read the row position from
        // the clicked view's tag, which is rewritten on every bind, so a recycled row always acts
        // on the item it currently shows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.my_sponsor_row, null);
            viewHolder = new OptionGridViewHolder(v);

            viewHolder.expand_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    // Flipping the flag and then calling notifyDataSetChanged makes getView show
                    // or hide info_lay and swap the arrow icon.
                    if (status.get(getPosition)) {
                        status.set(getPosition, false);
                    } else {
                        status.set(getPosition, true);
                    }
                    listView.smoothScrollToPosition(getPosition);
                    notifyDataSetChanged();
                }
            });

            viewHolder.user_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sponsor's mobile number goes to whichever fragment was supplied.
                    int getPosition = (Integer) view.getTag();
                    if (vpSponsorFragment == null) {
                        mySponsorFragment.add(sponsorDBs.get(getPosition).sponsor.mobile);
                    } else {
                        vpSponsorFragment.add(sponsorDBs.get(getPosition).sponsor.mobile);
                    }

                }
            });

            viewHolder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    SponsorItem item = sponsorDBs.get(getPosition);
                    if (vpSponsorFragment == null) {
                        // Finds the live (deleted "false") favorite record for this sponsor and
                        // soft-deletes the first match. If no record exists, only the row is
                        // removed.
                        List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND deleted=?", "Sponsor", item.sponsor.sponsorId, "false");
                        if (!dbs.isEmpty()) {
                            UserFavoritesDB favDb = UserFavoritesDB.findById(UserFavoritesDB.class, dbs.get(0).id);
                            favDb.deleted = "true";
                            favDb.save();
                        }

                        // Removing at the same index in both lists keeps them aligned. For
                        // example, removing index 2 of 5 shifts items 3 and 4 down to 2 and 3, and
                        // the refresh retags the rows.
                        status.remove(getPosition);
                        sponsorDBs.remove(getPosition);
                        notifyDataSetChanged();
                        if (sponsorDBs.size() == 0) {
                            mySponsorFragment.hide();
                        }
                    } else {
                        // Toggling needs both a non-empty authentication token and a non-empty
                        // key; otherwise nothing is stored and the fragment shows its popup.
                        if (!sessionManager.getAuthenticationToken().isEmpty() && !sessionManager.getKEY().isEmpty()) {
                            performAction(item, v);
                        } else {
                            vpSponsorFragment.showPopUp(mContext);
                        }
                    }
                }
            });

            viewHolder.user_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    Intent emailIntent = null;
                    SponsorItem item = sponsorDBs.get(getPosition);
                    // ACTION_SEND with a one-element recipient array and a chooser lets the user
                    // pick the mail app.
                    emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    Log.e("EmailAddress", "" + item.sponsor.sponsor_email);
                    String sentTo[] = {item.sponsor.sponsor_email + ""};

                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, sentTo);
                    emailIntent.setType("text/html");
                    mContext.startActivity(Intent.createChooser(
                            emailIntent, "Send email using"));
                }
            });

            viewHolder.txt_website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    SponsorItem item = sponsorDBs.get(getPosition);
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    Log.e("WebSite", "" + item.sponsor.website_url);
                    String URl = item.sponsor.website_url;
                    Log.e("Url In WebFrag::", "" + URl);
                    if (item.sponsor.website_url.startsWith("http://") || item.sponsor.website_url.startsWith("https://")) {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(item.sponsor.website_url));
                        mContext.startActivity(i);
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://" + item.sponsor.website_url));
                        mContext.startActivity(i);
                    }
                }
            });

            // The plain tag holds the holder and is read back when a row is recycled; the keyed
            // tags also store the single views under their ids.
            v.setTag(viewHolder);
            v.setTag(R.id.imagesview, viewHolder.companylogo);
            v.setTag(R.id.txt_website, viewHolder.txt_website);
            v.setTag(R.id.expand_btn, viewHolder.expand_btn);
            v.setTag(R.id.favorite, viewHolder.favorite);
            v.setTag(R.id.user_email, viewHolder.user_email);
            v.setTag(R.id.user_contact, viewHolder.user_contact);
        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }

        // Position tags are refreshed on every bind, because the listeners depend on them.
        viewHolder.companylogo.setTag(position);
        viewHolder.expand_btn.setTag(position);
        viewHolder.favorite.setTag(position);
        viewHolder.txt_website.setTag(position);
        viewHolder.user_email.setTag(position);
        viewHolder.user_contact.setTag(position);
        SponsorItem sponsorDB = sponsorDBs.get(position);

        viewHolder.txt_companyname.setTextColor(Color.parseColor("#000000"));
        viewHolder.txt_about.setTextColor(Color.parseColor("#565656"));
        viewHolder.txt_website.setTextColor(Color.parseColor("#565656"));
        viewHolder.user_name.setTextColor(Color.parseColor("#565656"));
        viewHolder.user_email.setTextColor(Color.parseColor("#565656"));
        viewHolder.user_contact.setTextColor(Color.parseColor("#565656"));

        // "res:/" followed by a resource id is Fresco's URI form for loading an app resource into
        // a SimpleDraweeView.
        viewHolder.img_user.setImageURI(Uri.parse("res:/" + R.drawable.user_icon));
        viewHolder.img_email.setImageURI(Uri.parse("res:/" + R.drawable.ic_sponsor_email));
        viewHolder.img_contact.setImageURI(Uri.parse("res:/" + R.drawable.ic_sponsor_phone));

        if (fav) {
            viewHolder.favorite.setVisibility(View.VISIBLE);
        } else {
            viewHolder.favorite.setVisibility(View.GONE);
        }

        Log.e("SponsorAdapter", "" + sponsorDB.isFav + "");
        if (sponsorDB.isFav == true) {
            viewHolder.favorite.setImageURI(Uri.parse("res:/" + R.drawable.ic_star_black_24dp));
        } else {
            viewHolder.favorite.setImageURI(Uri.parse("res:/" + R.drawable.ic_star_border_black_24dp));
        }

        Log.e("SponsorAdapter", "" + String.valueOf(status.get(position)));
        if (status.get(position)) {
            viewHolder.info_lay.setVisibility(View.VISIBLE);
            viewHolder.expand_btn.setImageURI(Uri.parse("res:/" + R.drawable.ic_keyboard_arrow_up_black_24dp));
        } else {
            viewHolder.info_lay.setVisibility(View.GONE);
            viewHolder.expand_btn.setImageURI(Uri.parse("res:/" + R.drawable.ic_keyboard_arrow_down_black_24dp));
        }


        viewHolder.txt_companyname.setText(sponsorDB.sponsor.sponsor_name);
        viewHolder.txt_website.setText(sponsorDB.sponsor.website_url);
        viewHolder.txt_website.setPaintFlags(viewHolder.txt_website.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        viewHolder.txt_about.setText(sponsorDB.sponsor.sponsor_description);
        // Email, contact person and mobile each hide their whole line when empty. These fields
        // must be non-null, since isEmpty is called on them.
        if (sponsorDB.sponsor.sponsor_email.isEmpty()) {
            viewHolder.lin_useremail.setVisibility(View.GONE);
        } else {
            viewHolder.lin_useremail.setVisibility(View.VISIBLE);
            viewHolder.user_email.setText(sponsorDB.sponsor.sponsor_email);
            viewHolder.user_email.setPaintFlags(viewHolder.user_email.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (sponsorDB.sponsor.contperson.isEmpty()) {
            viewHolder.lin_username.setVisibility(View.GONE);
        } else {
            viewHolder.lin_username.setVisibility(View.VISIBLE);
            viewHolder.user_name.setText(sponsorDB.sponsor.contperson);
        }

        if (sponsorDB.sponsor.mobile.isEmpty()) {
            viewHolder.lin_contact.setVisibility(View.GONE);
        } else {
            viewHolder.lin_contact.setVisibility(View.VISIBLE);
            viewHolder.user_contact.setPaintFlags(viewHolder.user_contact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.user_contact.setText(sponsorDB.sponsor.mobile);
        }

        Log.e("SponsorAdapter", "" + sponsorDB.sponsor.image_url);
        // A non-empty image_url is treated as a local file under the session path; an empty one
        // shows the placeholder icon.
        if (!sponsorDB.sponsor.image_url.equals("")) {
            Uri uri = Uri.parse(sessionManager.getPATH() + sponsorDB.sponsor.image_url);
            viewHolder.companylogo.setImageURI(Uri.parse("file://" + uri));
        } else {
            viewHolder.companylogo.setImageURI(Uri.parse("res:/" + R.drawable.noticon));
        }

        return v;
    }

    /**
     * Browse-mode toggle. A non-favorite is saved through saveFavorite. Otherwise the record kept
     * on item.favDB is soft-deleted, and the flag and star are updated in place without a full
     * list refresh. Alarms are reset after either change, and a failure in resetAlarm is only
     * printed.
     */
    private void performAction(SponsorItem item, View v) {
        if (item.isFav == false) {
            saveFavorite(item, v);
        } else {
            item.favDB.deleted = "true";
            item.favDB.save();
            item.isFav = false;
            ((SimpleDraweeView) v).setImageURI(Uri.parse("res:/" + R.drawable.ic_star_border_black_24dp));

            try {
                AlarmManagerBroadcastReceiver.resetAlarm(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveFavorite(SponsorItem item, View v) {
        // The new record is tied to the user, the sponsor and the event, with status "Pending" and
        // deleted "false".
        final UserFavoritesDB favDB = new UserFavoritesDB( sessionManager.getUserId(), "Sponsor", item.sponsor.sponsorId, event_id, "Pending", "false");
        favDB.save();
        // The record is queried back after saving so item.favDB holds the stored copy that a later
        // tap soft-deletes; the first match is used.
        List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND invitee_id=? AND status=? AND deleted=?", "Sponsor", item.sponsor.sponsorId, sessionManager.getUserId(), "Pending", "false");
        item.favDB = dbs.get(0);
        item.isFav = true;
        ((SimpleDraweeView) v).setImageURI(Uri.parse("res:/" + R.drawable.ic_star_black_24dp));

        // The points toast appears only when the event has a leaderboard.
        if (isLeaderBoard) {
            Toast.makeText(mContext, "You earned 5 points", Toast.LENGTH_SHORT).show();
        }

        try {
            AlarmManagerBroadcastReceiver.resetAlarm(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each row's child views once, at inflation, so rebinding needs no findViewById
     * calls.
     */
    class OptionGridViewHolder {
        TextView email;
        SimpleDraweeView companylogo, expand_btn, favorite;
        TextView txt_companyname, txt_website, txt_about;
        LinearLayout lin_username, lin_useremail, info_lay, lin_contact;
        SimpleDraweeView img_user, img_email, img_contact;
        TextView user_name, user_email, user_contact;
        View view1;

        OptionGridViewHolder(View base) {
            companylogo = (SimpleDraweeView) base.findViewById(R.id.companylogo);
            expand_btn = (SimpleDraweeView) base.findViewById(R.id.expand_btn);
            favorite = (SimpleDraweeView) base.findViewById(R.id.favorite);

            txt_companyname = (TextView) base.findViewById(R.id.txt_companyname);
            txt_website = (TextView) base.findViewById(R.id.txt_website);
            txt_about = (TextView) base.findViewById(R.id.txt_about);

            lin_username = (LinearLayout) base.findViewById(R.id.lin_username);
            lin_useremail = (LinearLayout) base.findViewById(R.id.lin_useremail);
            info_lay = (LinearLayout) base.findViewById(R.id.info_lay);
            lin_contact = (LinearLayout) base.findViewById(R.id.lin_contact);

            img_user = (SimpleDraweeView) base.findViewById(R.id.img_user);
            img_email = (SimpleDraweeView) base.findViewById(R.id.img_email);
            img_contact = (SimpleDraweeView) base.findViewById(R.id.img_contact);

            user_name = (TextView) base.findViewById(R.id.user_name);
            user_email = (TextView) base.findViewById(R.id.user_email);
            user_contact = (TextView) base.findViewById(R.id.user_contact);
            view1 = (View) base.findViewById(R.id.view1);

        }
    }


}
