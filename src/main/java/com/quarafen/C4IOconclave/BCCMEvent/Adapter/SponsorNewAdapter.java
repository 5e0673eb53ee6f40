/*
 * Backs a ListView of sponsor rows: each row shows company details and contact links, plus buttons
 * that expand the row, call, email, open the website, favorite, rate, and open that sponsor's
 * sessions, e-kit or polls. The three constructors differ in which host fragment they store, and
 * the handlers test vpSponsorFragment for null to choose between the main sponsor screen and the
 * saved-sponsors screen. sponsorDBs and status are parallel lists indexed by row position, and
 * status holds each row's expanded flag. getView attaches listeners once per inflated row and
 * retags the buttons with the current position on every bind, so each click acts on the sponsor
 * now shown in that row. Favorite and rating toggles write ORM records, update the clicked icon
 * directly and reset alarms, while the navigation handlers replace fragmentLayout in the host
 * activity and add the new fragment to the back stack.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.AgendaBCCMFragment;
import com.quarafen.C4IOconclave.BCCMEvent.AgendaDetailsFragmentNew;
import com.quarafen.C4IOconclave.BCCMEvent.AlarmManagerBroadcastReceiver;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMPollsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.EkitDetail;
import com.quarafen.C4IOconclave.BCCMEvent.EkitWebviewDetail;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SponsorItem;
import com.quarafen.C4IOconclave.BCCMEvent.MySponsorFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPSponsorFragment;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.EKitDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.RatesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class SponsorNewAdapter extends BaseAdapter {

    /**
     * Host activity, used to inflate rows, start intents and reach the fragment manager. The
     * session and poll handlers also cast it to BCCMEventActivity.
     */
    private Activity mContext;
    List<SponsorItem> sponsorDBs;
    /**
     * Expanded flag for each row, kept at the same index as sponsorDBs. getView calls
     * status.get(position), so this list must be at least as long as sponsorDBs.
     */
    List<Boolean> status;
    String color, Title, event_id;
    /**
     * isLeaderBoard only decides whether saving a favorite shows the points toast.
     */
    boolean isLeaderBoard, rated;
    /**
     * The expand handler scrolls this list so a toggled row stays in view.
     */
    ListView listView;
    /**
     * Null on the saved-sponsors screen. That null decides which fragment receives contact clicks
     * and how the favorite button behaves.
     */
    VPSponsorFragment vpSponsorFragment;
    MySponsorFragment mySponsorFragment;
    /**
     * When false, getView hides the favorite button on every row.
     */
    boolean fav;
    SessionManager sessionManager;
    /**
     * Reassigned on every getView call. The click listeners never read this field; they take the
     * position from the clicked view's tag instead.
     */
    OptionGridViewHolder viewHolder;
    RatesDB ratesDB;
    VPSponsorFragment fragment;
    String ratingStatus;

    /**
     * Main-screen constructor. mySponsorFragment stays null, so the contact, favorite and rate
     * handlers go through vpSponsorFragment whenever it is non-null.
     */
    public SponsorNewAdapter(Activity c, List<SponsorItem> sponsorlist,
                             List<Boolean> status2, String color, String title,
                             String event_id, boolean isLeaderBoard, ListView listviewData, VPSponsorFragment vpSponsorFragment,
                             boolean fav) {
        this.mContext = c;
        this.sponsorDBs = sponsorlist;
        this.status = status2;
        this.color = color;
        this.Title = title;
        this.event_id = event_id;
        this.isLeaderBoard = isLeaderBoard;
        this.listView = listviewData;
        this.vpSponsorFragment = vpSponsorFragment;
        this.fav = fav;
        // Its authentication token and key are checked before any rating or main-screen favorite
        // write.
        this.sessionManager = new SessionManager(mContext);
    }

    /**
     * Same wiring as the first constructor, and it also stores the extra fragment argument in the
     * fragment field.
     */
    public SponsorNewAdapter(Activity c, List<SponsorItem> sponsorlist,
                             List<Boolean> status2, String color, String title,
                             String event_id, boolean isLeaderBoard, ListView listviewData, VPSponsorFragment vpSponsorFragment,
                             boolean fav, VPSponsorFragment fragment) {
        this.mContext = c;
        this.sponsorDBs = sponsorlist;
        this.status = status2;
        this.color = color;
        this.Title = title;
        this.event_id = event_id;
        this.isLeaderBoard = isLeaderBoard;
        this.listView = listviewData;
        this.vpSponsorFragment = vpSponsorFragment;
        this.fav = fav;
        this.sessionManager = new SessionManager(mContext);
        this.fragment = fragment;
    }

    /**
     * Constructor for the saved-sponsors screen. vpSponsorFragment stays null, and that null is
     * what the contact and favorite handlers test to choose mySponsorFragment. The rate handler
     * shows the popup only when vpSponsorFragment is non-null.
     */
    public SponsorNewAdapter(Activity c, List<SponsorItem> sponsorlist,
                             List<Boolean> status2, String color, String title,
                             String event_id, boolean isLeaderBoard, ListView listviewData,
                             boolean fav, MySponsorFragment mySponsorFragment) {
        this.mContext = c;
        this.sponsorDBs = sponsorlist;
        this.status = status2;
        this.color = color;
        this.Title = title;
        this.event_id = event_id;
        this.isLeaderBoard = isLeaderBoard;
        this.listView = listviewData;
        this.fav = fav;
        this.mySponsorFragment = mySponsorFragment;
        this.sessionManager = new SessionManager(mContext);
    }

    /**
     * Tracks sponsorDBs directly. Removing a favorite on the saved screen shrinks the list, so the
     * count drops at the next notifyDataSetChanged.
     */
    public int getCount() {
        return sponsorDBs.size();
    }

    /**
     * Returns null for every position. The handlers in this adapter read sponsorDBs by index
     * instead.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * The id is the position, so ids move when rows are removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Works in two phases. A new row is inflated, given a holder and wired with listeners only
     * when convertView is null; a recycled row gets its holder back from the default tag. Every
     * call then writes the current position into each clickable view's tag and binds that
     * sponsor's data. The handlers read the position at click time, so refreshing the tags is what
     * makes a recycled row's buttons act on its new sponsor.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent the row root's XML layout params are not applied when it is
            // inflated.
            v = mInflater.inflate(R.layout.sponsor_row_new, null);
            viewHolder = new OptionGridViewHolder(v);

            // Flips this row's expanded flag and redraws, so getView shows or hides info_lay and
            // swaps the expand icon. For example, status [false, true] becomes [true, true] after
            // clicking row 0.
            viewHolder.expand_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // This v is the clicked button, not the row. Its Integer tag is the position
                    // written during the last bind.
                    int getPosition = (Integer) v.getTag();
                    if (status.get(getPosition)) {
                        status.set(getPosition, false);
                    } else {
                        status.set(getPosition, true);
                    }
                    // Scrolling happens before the redraw, so an expanded row near the bottom
                    // moves into view.
                    listView.smoothScrollToPosition(getPosition);
                    notifyDataSetChanged();
                }
            });

            // Passes the sponsor's mobile number to the host fragment's add method, choosing the
            // host by whether vpSponsorFragment is null.
            viewHolder.user_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    if(vpSponsorFragment==null)
                        mySponsorFragment.add(sponsorDBs.get(getPosition).sponsor.mobile);
                    else
                        vpSponsorFragment.add(sponsorDBs.get(getPosition).sponsor.mobile);
                }
            });

            // Without a token or key, the main screen shows the login popup and the saved screen
            // does nothing. With both present, the rating is toggled.
            viewHolder.rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    SponsorItem item = sponsorDBs.get(getPosition);
                    if (sessionManager.getAuthenticationToken().isEmpty() || sessionManager.getKEY().isEmpty()) {
                        if (vpSponsorFragment != null)
                            vpSponsorFragment.showPopUp(mContext);
                    } else {
                        performActionRating(item, v);
                    }

                }
            });

            // On the saved screen, a click removes the sponsor from favorites and from the list at
            // once. On the main screen it checks the session, then toggles the favorite.
            viewHolder.favorite.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    SponsorItem item = sponsorDBs.get(getPosition);
                    if (vpSponsorFragment == null) {
                        // Matches by type, sponsor id and deleted flag, all stored as strings.
                        // Only the first match is marked deleted.
                        List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND deleted=?", "Sponsor", item.sponsor.sponsorId, "false");
                        if (!dbs.isEmpty()) {
                            // The row is reloaded by its id, and that fresh copy is the one
                            // written back.
                            UserFavoritesDB favDb = UserFavoritesDB.findById(UserFavoritesDB.class, dbs.get(0).id);
                            favDb.deleted = "true";
                            favDb.save();
                        }

                        // Both lists lose the same index, which keeps them aligned. For example,
                        // with three rows, removing index 1 leaves two rows, and the former row 2
                        // now reads its status at index 1.
                        status.remove(getPosition);
                        sponsorDBs.remove(getPosition);
                        notifyDataSetChanged();
                        // Once the last saved sponsor is removed, the host fragment hides the
                        // list.
                        if (sponsorDBs.size() == 0) {
                            mySponsorFragment.hide();
                        }
                    } else {
                        // Main screen: without a session the popup appears. Otherwise
                        // performAction adds or removes the favorite based on item.isFav.
                        if (sessionManager.getAuthenticationToken().isEmpty() || sessionManager.getKEY().isEmpty())
                            vpSponsorFragment.showPopUp(mContext);
                        else
                            performAction(item, v);
                    }
                }
            });


            // Opens a chooser for an ACTION_SEND intent addressed to the sponsor's email. The "" +
            // concatenation turns a null email into the text "null" rather than throwing.
            viewHolder.user_email.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    SponsorItem item = sponsorDBs.get(getPosition);
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    Log.e("EmailAddress", "" + item.sponsor.sponsor_email);
                    String[] TO = {"" + item.sponsor.sponsor_email};
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
                    emailIntent.setType("text/html");
                    mContext.startActivity(Intent.createChooser(emailIntent, "Send email using"));
                }
            });


            viewHolder.txt_website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    SponsorItem item = sponsorDBs.get(getPosition);
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    Log.e("WebSite", "" + item.sponsor.website_url);
                    Log.e("Url In WebFrag::", "" + item.sponsor.website_url);
                    Intent browserIntent;
                    if (item.sponsor.website_url.startsWith("http://") || item.sponsor.website_url.startsWith("https://"))
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.sponsor.website_url));
                    else
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + item.sponsor.website_url));
                    mContext.startActivity(browserIntent);
                }
            });
            // Opens the sponsor's agenda only when the event's agendas menu entry is active and
            // its icon is visible. The first matching menu entry supplies the page title.
            viewHolder.txt_session.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    SponsorItem item = sponsorDBs.get(getPosition);

                    List<EventIconsDB> tempDBs = EventIconsDB.find(EventIconsDB.class, "event_id=? AND menu_visibilty=? AND menu_icon_visibility=? AND name=?", "" + event_id,
                            "active", "yes", "agendas");
                    Log.e("Size--", "" + tempDBs.size());
                    // Every agenda for this event that is linked to this sponsor. The first one
                    // supplies the rating status and id passed on below.
                    List<AgendasDB> agendasDBs  = AgendasDB.find(AgendasDB.class, "event_id=? AND sponsorid=?", "" + event_id, "" + item.sponsor.sponsorId);
                    if(tempDBs.size() > 0){
                        EventIconsDB messageDB = tempDBs.get(0);
                        Log.e("Title--", "" + messageDB.page_title);
                        FragmentManager fragmentManager1;
                        Fragment fragment;
                        // With one agenda the detail page opens directly; with two or more the
                        // agenda list opens.
                        if(agendasDBs.size() <2)
                            fragment = new AgendaDetailsFragmentNew();
                        else
                            fragment = new AgendaBCCMFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("ratingStatus", "" + agendasDBs.get(0).rating_status);
                        bundle.putString("title", "" + messageDB.page_title);
                        bundle.putString("Id", "" + agendasDBs.get(0).agendaId);
                        bundle.putString("sponsorId", "" + item.sponsor.sponsorId);
                        ((BCCMEventActivity) mContext).gotoBack = false;
                        fragment.setArguments(bundle);
                        // The replace goes into fragmentLayout under the back-stack name "EKIT",
                        // so Back returns to the sponsor list.
                        fragmentManager1 = mContext.getFragmentManager();
                        fragmentManager1
                                .beginTransaction()
                                .setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim)
                                .replace(R.id.fragmentLayout, fragment)
                                .addToBackStack("EKIT")
                                .commit();

                    }
                }
            });
            // Loads the e-kit rows for this event and sponsor. More than one opens the e-kit list,
            // exactly one opens that item's viewer directly, and none shows a toast.
            viewHolder.txt_view_presentation.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    SponsorItem item = sponsorDBs.get(getPosition);
                    String title = CommonData.getEkitPageTitle(event_id);

                    Global glob = (Global) mContext.getApplicationContext();
                    Select query = Select.from(EKitDB.class).where(
                            Condition.prop("event_id").eq("" + event_id),
                            Condition.prop("sponsorid").eq(item.sponsor.sponsorId));
                    List<EKitDB> db = query.list();

                    // The result is stored on the application-wide Global object, overwriting any
                    // earlier list, so it stays shared after this handler returns.
                    glob.ekitdetaildb = db;

                    // The list branch passes an empty folder name and type "db" rather than the
                    // rows themselves.
                    if (glob.ekitdetaildb != null && glob.ekitdetaildb.size() > 1) {
                        String flodername = "";

                        final FragmentManager manager = mContext.getFragmentManager();
                        final Fragment fragment = new EkitDetail();
                        final Bundle b = new Bundle();
                        b.putString("flodername", flodername);
                        b.putString("title", title);
                        b.putString("type", "db");
                        b.putString("from", "sponsor");
                        fragment.setArguments(b);
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                        transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNotesDet").commit();

                    } else if (glob.ekitdetaildb != null && glob.ekitdetaildb.size() == 1) {
                        Fragment fragment;
                        fragment = new EkitWebviewDetail();
                        final Bundle b = new Bundle();
                        String attachmentUrl = "";

                        attachmentUrl = glob.ekitdetaildb.get(0).attachment_url;

                        b.putString("attah_url", attachmentUrl);
                        b.putString("id", glob.ekitdetaildb.get(0).ekitId);
                        b.putString("name", glob.ekitdetaildb.get(0).name);
                        b.putString("attachment_type", glob.ekitdetaildb.get(0).attachment_type);
                        b.putString("title", title);
                        b.putString("from", "sponsor");
                        fragment.setArguments(b);

                        FragmentManager manager = mContext.getFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                        transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMNotesDet").commit();

                    } else
                        Toast.makeText(mContext, "No ekit available", Toast.LENGTH_SHORT).show();

                }
            });
            // Opens the polls page filtered by this sponsor, tagged with from "Sponsor". It runs
            // only when the event has a polls menu entry.
            viewHolder.txt_view_poll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    SponsorItem item = sponsorDBs.get(getPosition);

                    // Unlike the session lookup, this query does not check the menu's visibility
                    // fields.
                    List<EventIconsDB> tempDBs = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + event_id,
                            "polls");
                    Log.e("Size--", "" + tempDBs.size());
                    if(tempDBs.size() > 0){
                        EventIconsDB messageDB = tempDBs.get(0);
                        Log.e("Title--", "" + messageDB.page_title);
                        FragmentManager fragmentManager1;
                        Fragment fragment = new BCCMPollsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("EventsDB Id", "" + event_id);
                        bundle.putString("title", "" + messageDB.page_title);
                        bundle.putString("sponsor_id", "" + item.sponsor.sponsorId);
                        bundle.putString("from", "Sponsor");
                        ((BCCMEventActivity) mContext).gotoBack = false;
                        fragment.setArguments(bundle);
                        fragmentManager1 = mContext.getFragmentManager();
                        fragmentManager1
                                .beginTransaction()
                                .setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim)
                                .replace(R.id.fragmentLayout, fragment)
                                .addToBackStack("Polls")
                                .commit();

                    }
                }
            });
            // Set Tag
            v.setTag(viewHolder);
            // Each child is also stored under its own resource id. The recycle branch reads only
            // the default tag holding the holder.
            v.setTag(R.id.imagesview, viewHolder.companylogo);
            v.setTag(R.id.txt_website, viewHolder.txt_website);
            v.setTag(R.id.expand_btn, viewHolder.expand_btn);
            v.setTag(R.id.favorite, viewHolder.favorite);
            v.setTag(R.id.rate, viewHolder.rate);
            v.setTag(R.id.user_email, viewHolder.user_email);
            v.setTag(R.id.user_contact, viewHolder.user_contact);
            v.setTag(R.id.rel_lin_main, viewHolder.rel_lin_main);
            v.setTag(R.id.txt_session, viewHolder.txt_session);
            v.setTag(R.id.txt_view_presentation, viewHolder.txt_view_presentation);
            v.setTag(R.id.txt_view_poll, viewHolder.txt_view_poll);
            v.setTag(R.id.description, viewHolder.description);
            v.setTag(R.id.view, viewHolder.view);
            v.setTag(R.id.view2, viewHolder.view2);
            v.setTag(R.id.view3, viewHolder.view3);
            v.setTag(R.id.view4, viewHolder.view4);

        } else {
            // A recycled row keeps the listeners attached when it was first inflated. Only the
            // position tags and the bound data change below.
            viewHolder = (OptionGridViewHolder) v.getTag();
        }

        // Every view that a handler reads a position from must be retagged here. Otherwise a
        // recycled row would act on the sponsor it showed before.
        viewHolder.companylogo.setTag(position);
        viewHolder.expand_btn.setTag(position);
        viewHolder.favorite.setTag(position);
        viewHolder.rate.setTag(position);
        viewHolder.txt_website.setTag(position);
        viewHolder.user_email.setTag(position);
        viewHolder.user_contact.setTag(position);
        viewHolder.rel_lin_main.setTag(position);
        viewHolder.txt_session.setTag(position);
        viewHolder.txt_view_presentation.setTag(position);
        viewHolder.txt_view_poll.setTag(position);
        viewHolder.description.setTag(position);
        viewHolder.view.setTag(position);
        viewHolder.view2.setTag(position);
        viewHolder.view3.setTag(position);
        viewHolder.view4.setTag(position);

        SponsorItem sponsorDB = sponsorDBs.get(position);

        // Text colors are reapplied on every bind rather than taken from the layout.
        viewHolder.txt_companyname.setTextColor(Color.parseColor("#000000"));
        viewHolder.txt_about.setTextColor(Color.parseColor("#565656"));
        viewHolder.txt_website.setTextColor(Color.parseColor("#565656"));
        viewHolder.user_name.setTextColor(Color.parseColor("#565656"));
        viewHolder.user_email.setTextColor(Color.parseColor("#565656"));
        viewHolder.user_contact.setTextColor(Color.parseColor("#565656"));
        viewHolder.txt_session.setTextColor(Color.parseColor("#565656"));
        viewHolder.txt_view_presentation.setTextColor(Color.parseColor("#565656"));
        viewHolder.txt_view_poll.setTextColor(Color.parseColor("#565656"));
        viewHolder.description.setTextColor(Color.parseColor("#565656"));

        // The icon images come from fixed resource URIs and are reset on every bind.
        viewHolder.img_user.setImageURI(Uri.parse("res:/2131231059"));
        viewHolder.img_email.setImageURI(Uri.parse("res:/2131230899"));
        viewHolder.img_contact.setImageURI(Uri.parse("res:/2131230879"));
        // The rate button shows only when ratingstatus is exactly "active". When it is hidden, the
        // button gets new params copied from its current ones, with 5-pixel margins. These params
        // stay in place if the view is later recycled into an active row.
        if(sponsorDB.sponsor.ratingstatus.equals("active")){
            viewHolder.rate.setVisibility(View.VISIBLE);
        }else{
            viewHolder.rate.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewHolder.rate.getLayoutParams());
            lp.setMargins(5, 5, 5, 5);
            viewHolder.rate.setLayoutParams(lp);

        }
        // The eight cases below cover every combination of e-kit, agenda and poll flags, and each
        // sets which links and separators show. Only the poll-only case sets view2 visible, and
        // only the all-false case hides rel_lin_main, which is shown again before the cases.
        // Other cases leave view2 as a recycled row had it.
        viewHolder.rel_lin_main.setVisibility(View.VISIBLE);
        // Across the cases, the separator view shows only when both the session and presentation
        // links show. view3 shows only when the poll link shows next to at least one other link.
        if (sponsorDB.isEkitsponsorid() == true && sponsorDB.isAgendasponsorid() == true && sponsorDB.isPollsponsorid() == true) {
            viewHolder.txt_session.setVisibility(View.VISIBLE);
            viewHolder.view.setVisibility(View.VISIBLE);
            viewHolder.txt_view_presentation.setVisibility(View.VISIBLE);
            viewHolder.view3.setVisibility(View.VISIBLE);
            viewHolder.txt_view_poll.setVisibility(View.VISIBLE);
        }
        if (sponsorDB.isEkitsponsorid() == true && sponsorDB.isAgendasponsorid() == true && sponsorDB.isPollsponsorid() == false) {
            viewHolder.txt_session.setVisibility(View.VISIBLE);
            viewHolder.view.setVisibility(View.VISIBLE);
            viewHolder.txt_view_presentation.setVisibility(View.VISIBLE);
            viewHolder.view3.setVisibility(View.GONE);
            viewHolder.txt_view_poll.setVisibility(View.GONE);
        }
        if (sponsorDB.isEkitsponsorid() == true && sponsorDB.isAgendasponsorid() == false && sponsorDB.isPollsponsorid() == true) {
            viewHolder.txt_session.setVisibility(View.GONE);
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.txt_view_presentation.setVisibility(View.VISIBLE);
            viewHolder.view3.setVisibility(View.VISIBLE);
            viewHolder.txt_view_poll.setVisibility(View.VISIBLE);
        }
        if (sponsorDB.isEkitsponsorid() == false && sponsorDB.isAgendasponsorid() == true && sponsorDB.isPollsponsorid() == true) {
            viewHolder.txt_session.setVisibility(View.VISIBLE);
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.txt_view_presentation.setVisibility(View.GONE);
            viewHolder.view3.setVisibility(View.VISIBLE);
            viewHolder.txt_view_poll.setVisibility(View.VISIBLE);
        }
        if (sponsorDB.isEkitsponsorid() == true && sponsorDB.isAgendasponsorid() == false && sponsorDB.isPollsponsorid() == false) {
            viewHolder.txt_session.setVisibility(View.GONE);
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.txt_view_presentation.setVisibility(View.VISIBLE);
            viewHolder.view3.setVisibility(View.GONE);
            viewHolder.txt_view_poll.setVisibility(View.GONE);
        }
        if (sponsorDB.isEkitsponsorid() == false && sponsorDB.isAgendasponsorid() == true && sponsorDB.isPollsponsorid() == false) {
            viewHolder.txt_session.setVisibility(View.VISIBLE);
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.txt_view_presentation.setVisibility(View.GONE);
            viewHolder.view3.setVisibility(View.GONE);
            viewHolder.txt_view_poll.setVisibility(View.GONE);
        }
        if (sponsorDB.isEkitsponsorid() == false && sponsorDB.isAgendasponsorid() == false && sponsorDB.isPollsponsorid() == true) {
            viewHolder.txt_session.setVisibility(View.GONE);
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.txt_view_presentation.setVisibility(View.GONE);
            viewHolder.view3.setVisibility(View.GONE);
            viewHolder.txt_view_poll.setVisibility(View.VISIBLE);
            viewHolder.view2.setVisibility(View.VISIBLE);
        }
        if (sponsorDB.isEkitsponsorid() == false && sponsorDB.isAgendasponsorid() == false && sponsorDB.isPollsponsorid() == false) {
            viewHolder.txt_session.setVisibility(View.GONE);
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.txt_view_presentation.setVisibility(View.GONE);
            viewHolder.view3.setVisibility(View.GONE);
            viewHolder.txt_view_poll.setVisibility(View.GONE);
            viewHolder.view2.setVisibility(View.GONE);
            viewHolder.rel_lin_main.setVisibility(View.GONE);
        }
        // The adapter-wide fav flag decides the favorite button for every row, whatever the
        // sponsor's own isFav.
        if (fav) {
            viewHolder.favorite.setVisibility(View.VISIBLE);
        } else {
            viewHolder.favorite.setVisibility(View.GONE);
        }
        Log.e("Sponsor rating--", "" + sponsorDB.isRate);

        // These two URIs match the ones saveRating sets on the clicked view, so a redraw shows the
        // same state the click produced.
        if (sponsorDB.isRate)
            viewHolder.rate.setImageURI(Uri.parse("res:/2131231011"));
        else
            viewHolder.rate.setImageURI(Uri.parse("res:/2131231012"));

        Log.e("SponsorAdapter", "" + sponsorDB.isFav);
        // These URIs match the icons set by performAction and saveFavorite.
        if (sponsorDB.isFav)
            viewHolder.favorite.setImageURI(Uri.parse("res:/2131230908"));
        else
            viewHolder.favorite.setImageURI(Uri.parse("res:/2131230907"));

        Log.e("SponsorAdapter", "" + String.valueOf(status.get(position)));
        // Expanded rows show info_lay and the alternate expand icon. status must hold an entry for
        // this position.
        if (status.get(position)) {
            viewHolder.info_lay.setVisibility(View.VISIBLE);
            viewHolder.expand_btn.setImageURI(Uri.parse("res:/2131230943"));
        } else {
            viewHolder.info_lay.setVisibility(View.GONE);
            viewHolder.expand_btn.setImageURI(Uri.parse("res:/2131230932"));
        }
        viewHolder.txt_companyname.setText(sponsorDB.sponsor.sponsor_name);
        viewHolder.txt_website.setText(sponsorDB.sponsor.website_url);
        // OR-ing the underline flag is idempotent, so rebinding a recycled row does not change it.
        viewHolder.txt_website.setPaintFlags(viewHolder.txt_website.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Empty fields hide their whole line, and each line is shown again for sponsors that have
        // a value. This way recycled rows never keep an earlier visibility.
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

        if (!sponsorDB.sponsor.image_url.equals("")) {
            viewHolder.companylogo.setImageURI(Uri.parse("" + "file://" + Uri.parse(sessionManager.getPATH() + sponsorDB.sponsor.image_url)));
        } else
            viewHolder.companylogo.setImageURI(Uri.parse("res:/2131230885"));

        // view4 is hidden when either the description or the highlighted text is empty, and shown
        // otherwise.
        viewHolder.view4.setVisibility(View.VISIBLE);
        // txt_about is set only when a description exists. An empty description changes only
        // view4.
        if (!sponsorDB.sponsor.sponsor_description.isEmpty())
            viewHolder.txt_about.setText(sponsorDB.sponsor.sponsor_description);
        else
            viewHolder.view4.setVisibility(View.GONE);
        if(!sponsorDB.sponsor.highlightedtext.isEmpty()){
            viewHolder.description.setVisibility(View.VISIBLE);
            viewHolder.description.setText(sponsorDB.sponsor.highlightedtext);
        }else{
            viewHolder.description.setVisibility(View.GONE);
            viewHolder.view4.setVisibility(View.GONE);
        }
        return v;
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class OptionGridViewHolder {
        TextView email;
        SimpleDraweeView companylogo, expand_btn, favorite, rate;
        TextView txt_companyname, txt_website, txt_about;
        LinearLayout lin_username, lin_useremail, info_lay, lin_contact;
        SimpleDraweeView img_user, img_email, img_contact;
        TextView user_name, user_email, user_contact;
        View view1;
        RelativeLayout rel_lin_main;
        TextView txt_session, txt_view_presentation, txt_view_poll, description;
        View view, view2, view3, view4;

        OptionGridViewHolder(View base) {

            companylogo = (SimpleDraweeView) base.findViewById(R.id.companylogo);
            expand_btn = (SimpleDraweeView) base.findViewById(R.id.expand_btn);
            favorite = (SimpleDraweeView) base.findViewById(R.id.favorite);
            rate = (SimpleDraweeView) base.findViewById(R.id.rate);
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
            rel_lin_main = (RelativeLayout) base.findViewById(R.id.rel_lin_main);
            txt_session = (TextView) base.findViewById(R.id.txt_session);
            txt_view_presentation = (TextView) base.findViewById(R.id.txt_view_presentation);
            txt_view_poll = (TextView) base.findViewById(R.id.txt_view_poll);
            description = (TextView) base.findViewById(R.id.description);
            view = (View) base.findViewById(R.id.view);
            view2 = (View) base.findViewById(R.id.view2);
            view3 = (View) base.findViewById(R.id.view3);
            view4 = (View) base.findViewById(R.id.view4);
        }

    }

    /**
     * Main-screen favorite toggle. An unfavorited sponsor is saved as a new favorite. A favorited
     * one has its stored record marked deleted and its flag cleared, and the clicked icon is
     * updated directly instead of redrawing the list. The remove branch depends on item.favDB
     * having been set.
     */
    private void performAction(SponsorItem item, View v) {
        if (!item.isFav) {
            saveFavorite(item, v);

        } else {
            // Removal is a soft delete: the record stays, with deleted set to "true".
            item.favDB.deleted = "true";
            item.favDB.save();
            item.isFav = false;
            ((SimpleDraweeView) v).setImageURI(Uri.parse("res:/2131230907"));
            try {
                // A failure while resetting alarms is printed and ignored, so the favorite change
                // still stands.
                AlarmManagerBroadcastReceiver.resetAlarm(mContext);
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Saves a new favorite with status "Pending" and deleted "false". It then queries it back by
     * type, sponsor id, user and status so that item.favDB holds a stored record that a later
     * removal can mark deleted.
     */
    private void saveFavorite(SponsorItem item, View v) {
        UserFavoritesDB db = new UserFavoritesDB(sessionManager.getUserId(), "Sponsor", item.sponsor.sponsorId,
                this.event_id, "Pending", "false");
        db.save();

        List<UserFavoritesDB> dbs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND invitee_id=? AND status=? AND deleted=?",
                "Sponsor", item.sponsor.sponsorId, sessionManager.getUserId(), "Pending", "false");
        // If several pending favorites match, the first one returned is kept.
        item.favDB = dbs.get(0);
        item.isFav = true;
        ((SimpleDraweeView) v).setImageURI(Uri.parse("res:/2131230908"));
        // The toast appears only for leaderboard events, and its text is fixed.
        if (isLeaderBoard)
            Toast.makeText(mContext, "You earned 5 points", Toast.LENGTH_SHORT).show();

        try {
            AlarmManagerBroadcastReceiver.resetAlarm(mContext);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Delegates directly; the session check has already happened in the click handler.
     */
    private void performActionRating(SponsorItem item, View view) {
        saveRating(item, view);
    }

    /**
     * Toggles a like-style rating of 1 out of 5. Turning it off writes a rating of 0, and both
     * directions store status "Pending". An existing row found by rate_id and rate_type is reused
     * through its ratId; otherwise a new row is created.
     */
    private void saveRating(SponsorItem item, View v) {
        // Starts as a blank record. The update branches fill every field and copy ratId from the
        // stored row.
        RatesDB db = new RatesDB();
        // Rows are matched by sponsor id and type only, without the user id. The first match
        // supplies ratId.
        List<RatesDB> ratesDBs = RatesDB.find(RatesDB.class, "rate_id=? AND rate_type=?", "" + item.sponsor.sponsorId, "Sponsor");
        if (ratesDBs.size() > 0) {
            // This loop only logs values; it changes nothing.
            for (int i = 0; i < ratesDBs.size(); i++) {
                Log.e("rating--", "" + ratesDBs.get(0).rating);
                Log.e("rate id--", "" + ratesDBs.get(0).rateId);
                Log.e("ID----", "" + ratesDBs.get(0).ratId);

            }

        }
        // A new rating inserts a fresh row when none exists, or overwrites the found one with
        // rating "1" out of "5".
        if (!item.isRate) {
            if (ratesDBs.size() == 0) {
                db = new RatesDB("0", item.sponsor.sponsorId, "Sponsor", sessionManager.getUserId(), "1", "5", "", "Pending");
                item.isRate = true;
                db.save();
                ((SimpleDraweeView) v).setImageURI(Uri.parse("res:/2131231011"));
                try {
                    AlarmManagerBroadcastReceiver.resetAlarm(mContext);
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }

            } else {

                db.ratId = ratesDBs.get(0).ratId;
                db.rateId = item.sponsor.sponsorId;
                db.rateType = "Sponsor";
                db.userId = sessionManager.getUserId();
                db.rating = "1";
                db.out_of = "5";
                db.comments = "";
                db.status = "Pending";
                item.isRate = true;
                db.save();
                ((SimpleDraweeView) v).setImageURI(Uri.parse("res:/2131231011"));
                try {
                    AlarmManagerBroadcastReceiver.resetAlarm(mContext);
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            db.ratId = ratesDBs.get(0).ratId;
            db.rateId = item.sponsor.sponsorId;
            db.rateType = "Sponsor";
            db.userId = sessionManager.getUserId();
            db.rating = "0";
            db.out_of = "5";
            db.comments = "";
            db.status = "Pending";
            item.isRate = false;
            db.save();
            ((SimpleDraweeView) v).setImageURI(Uri.parse("res:/2131231012"));
            try {
                AlarmManagerBroadcastReceiver.resetAlarm(mContext);
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }


        // After the branch's own call, resetAlarm runs twice more. The last call is outside any
        // try, so an exception there propagates out of the click listener.
        try {
            AlarmManagerBroadcastReceiver.resetAlarm(mContext);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        AlarmManagerBroadcastReceiver.resetAlarm(mContext);
    }

}
