/*
 * Binds a list of ExhibitorItem entries to expandable rows that show name, website, description,
 * contact person, email, phone and logo, with click handlers on the row controls. Each clickable
 * view carries its row position as a tag, refreshed on every bind, and each handler reads that tag
 * to find its item in exhibitorsDBs. Expanding a row flips the item's isopen flag and redraws the
 * list. The favorite button works on UserFavoritesDB records and takes one of two paths, chosen by
 * which fragment field is non-null: each constructor fills one fragment field and leaves the other
 * null.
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
import com.quarafen.C4IOconclave.BCCMEvent.EXhibitorsNewFragment;
import com.quarafen.C4IOconclave.BCCMEvent.ExhibitorsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.Model.ExhibitorItem;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ExhibitorsDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class ExhibitorsNewAdapter extends BaseAdapter {
    /**
     * Holder of the row most recently bound by getView; performAction and saveFavorite also set
     * the favorite icon through it.
     */
    OptionGridViewHolder viewHolder;
    private Activity mContext;
    /**
     * Set only by the first constructor; the click handlers test it for null to choose between the
     * two fragments.
     */
    EXhibitorsNewFragment eXhibitorsNewFragment;
    ExhibitorsFragment exhibitorsFragment;
    String Title;
    List<ExhibitorItem> exhibitorsDBs;
    ListView listView;
    UserFavoritesDB favDB;
    List<Boolean> status;
    ExhibitorsDB item, data;
    String color;
    String event_id;
    /**
     * Decides whether the favorite button is shown on each row.
     */
    boolean isFavorite;
    /**
     * When true, saving a favorite also shows a points toast.
     */
    boolean isLeaderBoard;

    SessionManager sessionManager;

    /**
     * Used by EXhibitorsNewFragment and leaves exhibitorsFragment null, so favorite clicks go
     * through the login check and then toggle. The list is held by reference, so removals and flag
     * changes made here also reach the caller's list.
     */
    public ExhibitorsNewAdapter(Activity c, List<ExhibitorItem> exhibitorsDBs, ListView listView, String color, EXhibitorsNewFragment eXhibitorsNewFragment, boolean isLeaderBoard, boolean isFavorite, String event_id) {
        mContext = c;
        this.exhibitorsDBs = exhibitorsDBs;
        this.listView = listView;
        this.color = color;
        this.eXhibitorsNewFragment = eXhibitorsNewFragment;
        this.isLeaderBoard = isLeaderBoard;
        this.isFavorite = isFavorite;
        this.event_id = event_id;
        sessionManager = new SessionManager(mContext);

    }

    /**
     * Used by ExhibitorsFragment and leaves eXhibitorsNewFragment null, so a favorite click there
     * unfavorites the exhibitor and removes its row.
     */
    public ExhibitorsNewAdapter(Activity c, List<ExhibitorItem> exhibitorsDBs, ListView listView, String color, ExhibitorsFragment eXhibitorsNewFragment, boolean isLeaderBoard, boolean isFavorite, String event_id) {
        mContext = c;
        this.exhibitorsDBs = exhibitorsDBs;
        this.listView = listView;
        this.color = color;
        this.exhibitorsFragment = eXhibitorsNewFragment;
        this.isLeaderBoard = isLeaderBoard;
        this.isFavorite = isFavorite;
        this.event_id = event_id;
        sessionManager = new SessionManager(mContext);

    }

    public int getCount() {
        return exhibitorsDBs.size();
    }

    public Object getItem(int position) {
        return exhibitorsDBs.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Listeners are attached only when a new row is inflated, and a recycled row keeps them. They
     * therefore read the position tag on each click instead of capturing position, and the tags
     * are reset below on every bind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.exhibitor_row, null);
            viewHolder = new OptionGridViewHolder(v);
            viewHolder.expand_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();  // Here we get the position that we have set for the button using setTag.

                    // The expanded state is kept on the item, not on the view, so a recycled row
                    // shows the right state when it is bound again.
                    ExhibitorItem i = exhibitorsDBs.get(getPosition);
                    if (i.isopen) {
                        i.isopen = false;
                    } else {
                        i.isopen = true;
                    }
                    // Scrolls the toggled row into view before redrawing, so the newly shown
                    // details stay on screen.
                    listView.smoothScrollToPosition(getPosition);
                    notifyDataSetChanged();
                }
            });
            viewHolder.user_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int getPosition = (Integer) view.getTag();
                    if (eXhibitorsNewFragment == null) {
                        // Passes the exhibitor's mobile number to the add method of whichever
                        // fragment built this adapter.
                        exhibitorsFragment.add(exhibitorsDBs.get(getPosition).exhibitor.mobile);
                    } else {
                        eXhibitorsNewFragment.add(exhibitorsDBs.get(getPosition).exhibitor.mobile);
                    }

                }
            });
            viewHolder.user_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    ExhibitorItem item = exhibitorsDBs.get(getPosition);

                    // ACTION_SEND with EXTRA_EMAIL as a one-element recipient array; the chooser
                    // lets the user pick a mail app.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    Log.e("EmailAddress", "" + item.exhibitor.email);
                    String recipients[] = {item.exhibitor.email + ""};
                    i.putExtra(Intent.EXTRA_EMAIL, recipients);
                    i.setType("text/html");

                    mContext.startActivity(
                            Intent.createChooser(i, "Send email using")
                    );
                }
            });
            viewHolder.txt_website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    ExhibitorItem item = exhibitorsDBs.get(getPosition);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    Log.e("WebSite", "" + item.exhibitor.website_url);

                    Log.e("Url In WebFrag::", "" + item.exhibitor.website_url);

                    if (item.exhibitor.website_url.startsWith("http://") || item.exhibitor.website_url.startsWith("https://")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.exhibitor.website_url));
                        mContext.startActivity(browserIntent);
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + item.exhibitor.website_url));
                        mContext.startActivity(browserIntent);
                    }


                }
            });

            viewHolder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    ExhibitorItem exhibitorItem = exhibitorsDBs.get(getPosition);
                    // Path used with ExhibitorsFragment: the first non-deleted matching record is
                    // soft-deleted by setting deleted to "true", and the row is removed whether or
                    // not a record was found.
                    if (eXhibitorsNewFragment == null) {
                        List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND deleted=?", "Exhibitor", exhibitorItem.exhibitor.exhibitorsId, "false");
                        if (!dbs.isEmpty()) {
                            UserFavoritesDB fDb = UserFavoritesDB.findById(UserFavoritesDB.class, dbs.get(0).id);
                            fDb.deleted = "true";
                            fDb.save();
                        }
                        // Removing by index shifts the later items down by one;
                        // notifyDataSetChanged then rebinds them so their position tags match
                        // again. When the last item is removed, the fragment hides the list.
                        exhibitorsDBs.remove(getPosition);
                        ExhibitorsNewAdapter.this.notifyDataSetChanged();
                        if (exhibitorsDBs.size() == 0) {
                            exhibitorsFragment.hideList();
                        }

                    } else {
                        // The user counts as logged out only when both the key and the auth token
                        // are empty. In that case, if any EventsDB row for this event has login_at
                        // "Before Interaction", the fragment's popup is shown and the favorite is
                        // left unchanged.
                        if (sessionManager.getKEY().isEmpty() && sessionManager.getAuthenticationToken().isEmpty()) {
                            List<EventsDB> list = EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", event_id);
                            Log.e("In Exhibitor::",  "Not Logged In");
                            Log.e("In Exhibitor::", "Size of Before Interaction" + list.size());
                            if (list.size() > 0) {
                                eXhibitorsNewFragment.showPopUp(mContext);
                            }else{
                                performAction(getPosition);
                            }

                        } else {
                            performAction(getPosition);
                        }
                    }
                }
            });
            // The holder is stored as the plain tag so recycled rows can skip findViewById; the
            // keyed tags additionally store single views under their ids.
            v.setTag(viewHolder);
            v.setTag(R.id.imagesview, viewHolder.companylogo);
            v.setTag(R.id.txt_website, viewHolder.txt_website);
            v.setTag(R.id.expand_btn, viewHolder.expand_btn);
            v.setTag(R.id.favorite, viewHolder.favorite);
            v.setTag(R.id.user_email, viewHolder.user_email);
            v.setTag(R.id.user_contact, viewHolder.user_contact);

        } else
            viewHolder = (OptionGridViewHolder) v.getTag();

        // Rows move to other positions when recycled, so every clickable view gets its current
        // position again on each bind.
        viewHolder.companylogo.setTag(Integer.valueOf(position));
        viewHolder.expand_btn.setTag(Integer.valueOf(position));
        viewHolder.favorite.setTag(Integer.valueOf(position));
        viewHolder.txt_website.setTag(Integer.valueOf(position));
        viewHolder.user_email.setTag(Integer.valueOf(position));
        viewHolder.user_contact.setTag(Integer.valueOf(position));
        ExhibitorItem exhibitorsDB = exhibitorsDBs.get(position);

        // Text colors are fixed values set on each bind and do not depend on the color field.
        viewHolder.txt_companyname.setTextColor(Color.parseColor("#000000"));
        viewHolder.txt_about.setTextColor(Color.parseColor("#565656"));
        viewHolder.txt_website.setTextColor(Color.parseColor("#565656"));
        viewHolder.user_name.setTextColor(Color.parseColor("#565656"));
        viewHolder.user_email.setTextColor(Color.parseColor("#565656"));
        viewHolder.user_contact.setTextColor(Color.parseColor("#565656"));
        viewHolder.img_user.setImageURI(Uri.parse("res:/2131231059"));
        viewHolder.img_email.setImageURI(Uri.parse("res:/2131230899"));
        viewHolder.img_contact.setImageURI(Uri.parse("res:/2131230879"));

        // Shows or hides the detail block from the item's isopen flag and picks the matching
        // expand icon.
        if (exhibitorsDB.isopen) {
            viewHolder.info_lay.setVisibility(View.VISIBLE);
            viewHolder.expand_btn.setImageURI(Uri.parse("res:/2131230943"));
        } else {
            viewHolder.info_lay.setVisibility(View.GONE);
            viewHolder.expand_btn.setImageURI(Uri.parse("res:/2131230932"));
        }


        Log.e("favorite--", "" + exhibitorsDB.isFav + "");
        // The icon follows isFav, while visibility is controlled separately by the adapter-wide
        // isFavorite flag.
        if (exhibitorsDB.isFav == false) {
            viewHolder.favorite.setImageURI(Uri.parse("res:/2131230907"));
        } else {
            viewHolder.favorite.setImageURI(Uri.parse("res:/2131230908"));
        }
        if (isFavorite) {
            viewHolder.favorite.setVisibility(View.VISIBLE);
        } else {
            viewHolder.favorite.setVisibility(View.GONE);
        }


        viewHolder.txt_companyname.setText(exhibitorsDB.exhibitor.name);
        viewHolder.txt_website.setText(exhibitorsDB.exhibitor.website_url);
        viewHolder.txt_website.setPaintFlags(viewHolder.txt_website.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewHolder.txt_about.setText(exhibitorsDB.exhibitor.description);

        // An empty email hides its whole line. isEmpty is called directly, so email must not be
        // null, and the same holds for mobile and contperson below.
        if (exhibitorsDB.exhibitor.email.isEmpty()) {
            viewHolder.lin_useremail.setVisibility(View.GONE);
        } else {
            viewHolder.lin_useremail.setVisibility(View.VISIBLE);
            viewHolder.user_email.setText(exhibitorsDB.exhibitor.email);
            viewHolder.user_email.setPaintFlags(viewHolder.user_email.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (exhibitorsDB.exhibitor.mobile.isEmpty()) {
            viewHolder.lin_contact.setVisibility(View.GONE);
        } else {
            viewHolder.lin_contact.setVisibility(View.VISIBLE);
            viewHolder.user_contact.setText(exhibitorsDB.exhibitor.mobile);
            viewHolder.user_contact.setPaintFlags(viewHolder.user_contact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (exhibitorsDB.exhibitor.contperson.isEmpty()) {
            viewHolder.lin_username.setVisibility(View.GONE);
        } else {
            viewHolder.lin_username.setVisibility(View.VISIBLE);
            viewHolder.user_name.setText(exhibitorsDB.exhibitor.contperson);
        }

        if (!exhibitorsDB.exhibitor.image_url.equals("")) {
            viewHolder.companylogo.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + exhibitorsDB.exhibitor.image_url));
        } else {
            viewHolder.companylogo.setImageURI(Uri.parse("res:/2131230885"));
        }

        return v;
    }

    /**
     * Toggles the favorite for one item. A non-favorite goes to saveFavorite; otherwise the first
     * non-deleted matching record is soft-deleted. isFav and favDB change only when such a record
     * is found, and the alarms are then reset and the list redrawn.
     */
    private void performAction(int getPosition) {
        ExhibitorItem i = exhibitorsDBs.get(getPosition);
        if (i.isFav == false) {
            saveFavorite(getPosition);
        } else {
            Log.e("Status of unfav DB", "--" + i.favDB.status);
            List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND deleted=?", "Exhibitor", i.exhibitor.exhibitorsId, "false");
            if (!dbs.isEmpty()) {
                UserFavoritesDB fDb = UserFavoritesDB.findById(UserFavoritesDB.class, dbs.get(0).id);
                Log.e("Status of unfav DB", "--" + fDb.status);
                fDb.deleted = "true";
                fDb.save();
                i.favDB = fDb;
                i.isFav = false;
            }
            viewHolder.favorite.setImageURI(Uri.parse("res:/2131230907"));
            // Errors from resetting alarms are printed and swallowed, so the database change
            // already saved still stands.
            try {
                AlarmManagerBroadcastReceiver.resetAlarm(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ExhibitorsNewAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * The lookup ignores the deleted flag, so an earlier soft-deleted record for this exhibitor is
     * revived instead of a second one being added. A new record starts with status "Pending" and
     * deleted "false".
     */
    private void saveFavorite(int getPosition) {
        ExhibitorItem i = exhibitorsDBs.get(getPosition);
        List<UserFavoritesDB> dbsRes = UserFavoritesDB.find(UserFavoritesDB.class,
                "favoritable_type=? AND favoritable_id=?",
                "Exhibitor",
                i.exhibitor.exhibitorsId);
        if (dbsRes.isEmpty()) {
            UserFavoritesDB userFavoritesDB = new UserFavoritesDB(sessionManager.getUserId(),
                    "Exhibitor",
                    i.exhibitor.exhibitorsId,
                    event_id,
                    "Pending",
                    "false");
            userFavoritesDB.save();
            // Reads the new record back by its field values to get the stored copy, which is then
            // kept on the item as favDB.
            i.favDB = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND invitee_id=? AND status=? AND deleted=?",
                    "Exhibitor", i.exhibitor.exhibitorsId, sessionManager.getUserId(), "Pending", "false").get(0);
            i.isFav = true;

        } else {
            // Reviving overwrites the record's user, event, type and id with current values, and
            // resets status to "Pending" and deleted to "false".
            UserFavoritesDB fDb = UserFavoritesDB.findById(UserFavoritesDB.class, dbsRes.get(0).id);
            fDb.favoritableType = "Exhibitor";
            fDb.inviteeId = sessionManager.getUserId();
            fDb.favoritableId = i.exhibitor.exhibitorsId;
            fDb.eventId = event_id;
            fDb.status = "Pending";
            fDb.deleted = "false";
            fDb.save();
            i.favDB = fDb;
            i.isFav = true;
        }

        viewHolder.favorite.setImageURI(Uri.parse("res:/2131230908"));
        // The points toast appears only when the adapter was built with isLeaderBoard set.
        if (isLeaderBoard) {
            Toast.makeText(mContext, "You earned 5 points", Toast.LENGTH_SHORT).show();
        }
        try {
            AlarmManagerBroadcastReceiver.resetAlarm(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExhibitorsNewAdapter.this.notifyDataSetChanged();
    }

    /**
     * Caches the row's view lookups once per inflated row; getView reuses it through the row's
     * tag.
     */
    static class OptionGridViewHolder {
        SimpleDraweeView companylogo, expand_btn, favorite;
        TextView txt_companyname, txt_website, txt_about, user_name, user_email, user_contact;
        LinearLayout lin_username, lin_useremail, info_lay, lin_contact;
        SimpleDraweeView img_user, img_email, img_contact;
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
            img_email = (SimpleDraweeView) base.findViewById(R.id.img_email);
            img_contact = (SimpleDraweeView) base.findViewById(R.id.img_contact);
            user_name = (TextView) base.findViewById(R.id.user_name);
            user_email = (TextView) base.findViewById(R.id.user_email);
            user_contact = (TextView) base.findViewById(R.id.user_contact);
            view1 = (View) base.findViewById(R.id.view1);
        }
    }
}
