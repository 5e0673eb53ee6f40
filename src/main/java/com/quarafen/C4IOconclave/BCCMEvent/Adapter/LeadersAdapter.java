/*
 * Builds leaderboard rows from a list of profiles, showing points and photo, plus name and company
 * in a given colour depending on ManageInviteeDB flags. The row whose id equals the supplied user
 * id is drawn as the current user: a barcolor background, white points, and a "YOU" label in place
 * of name and company. Other rows get a transparent background. Rows are recycled through a view
 * holder stored as the view's tag, and getView sets every visibility and colour on each bind so
 * nothing carries over from a previous row.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Model.MyprofileModel;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class LeadersAdapter extends BaseAdapter {
    List<ManageInviteeDB> list;
    OptionGridViewHolder viewHolder;
    SessionManager sessionManager;
    String color, barcolor, Title;
    ManageInviteeDB m;
    Typeface regularFace;
    String userid;
    private Context mContext;
    List<MyprofileModel> leaders_list;

    /**
     * Loads the Helvetica typeface from assets once here rather than per row. color and barcolor
     * must be strings Color.parseColor accepts, or binding throws IllegalArgumentException.
     */
    public LeadersAdapter(Context c, String userid, List<MyprofileModel> leaders, String color, String Title, String barcolor, ManageInviteeDB m) {

        this.mContext = c;
        this.userid = userid;
        this.leaders_list = leaders;
        this.color = color;
        this.Title = Title;
        this.barcolor = barcolor;
        this.m = m;
        regularFace = Typeface.createFromAsset(mContext.getAssets(), "font/Helvetica.otf");
    }

    @Override
    public int getCount() {
        return leaders_list.size();
    }

    @Override
    public Object getItem(int position) {
        return leaders_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.leaders_item, null);
            viewHolder = new OptionGridViewHolder(v);
            // A new SessionManager is created each time a row is inflated and is stored in the
            // shared field.
            sessionManager = new SessionManager(mContext);
            v.setTag(viewHolder);
        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }

        MyprofileModel leader = leaders_list.get(position);
        Log.e("UserID:", "" + userid);

        viewHolder.user_name.setTypeface(regularFace);
        viewHolder.company_name.setTypeface(regularFace);
        viewHolder.ratings.setTypeface(regularFace);
        viewHolder.rank.setTypeface(regularFace);
        viewHolder.your_name.setTypeface(regularFace);

        viewHolder.user_name.setTextColor(Color.parseColor(color));
        viewHolder.company_name.setTextColor(Color.parseColor(color));
        viewHolder.ratings.setTextColor(Color.parseColor(color));
        // your_name and rank always use white text, whatever the theme colour is.
        viewHolder.your_name.setTextColor(Color.parseColor("#ffffff"));
        viewHolder.rank.setTextColor(Color.parseColor("#ffffff"));
        // leader.id must be non-null. A null userid simply never matches, so no row is
        // highlighted.
        if (leader.id.equals(userid)) {
            Log.e("LeaderID:", leader.id + "--" + userid);
            viewHolder.rel.setBackgroundColor(Color.parseColor(barcolor));
            viewHolder.ratings.setText("" + leader.points);
            viewHolder.ratings.setTextColor(Color.parseColor("#ffffff"));
            // INVISIBLE rather than GONE keeps the hidden name and company slots taking space, so
            // the current user's row keeps the same layout as the others.
            viewHolder.your_name.setVisibility(View.VISIBLE);
            viewHolder.rank.setVisibility(View.INVISIBLE);
            viewHolder.ratings.setVisibility(View.VISIBLE);
            viewHolder.user_name.setVisibility(View.INVISIBLE);
            viewHolder.company_name.setVisibility(View.INVISIBLE);
            viewHolder.your_name.setText("YOU");

        } else {
            // Eight hex digits with alpha 00 make the background fully transparent, which undoes a
            // highlight left on a recycled row.
            viewHolder.rel.setBackgroundColor(Color.parseColor("#00000000"));
            viewHolder.ratings.setText(leader.points);
            viewHolder.your_name.setVisibility(View.INVISIBLE);
            viewHolder.ratings.setVisibility(View.VISIBLE);
            // rank stays hidden in both branches; only ratings is ever shown.
            viewHolder.rank.setVisibility(View.INVISIBLE);
            // Name follows the same flag rules as the contacts list: both flags give "first last",
            // one flag gives only that part, and neither hides the name while keeping its space.
            if (m.first_name.equalsIgnoreCase("true") && m.last_name.equalsIgnoreCase("true")) {
                viewHolder.user_name.setVisibility(View.VISIBLE);
                viewHolder.user_name.setText(leader.first_name + " " + leader.last_name);
            } else if (m.first_name.equalsIgnoreCase("true")) {
                viewHolder.user_name.setVisibility(View.VISIBLE);
                viewHolder.user_name.setText(leader.first_name);
            } else if (m.last_name.equalsIgnoreCase("true")) {
                viewHolder.user_name.setVisibility(View.VISIBLE);
                viewHolder.user_name.setText(leader.last_name);
            } else {
                viewHolder.user_name.setVisibility(View.INVISIBLE);
            }
            // The company text is set only when its flag is "true"; otherwise the view is hidden,
            // and any stale text from a recycled row stays in it unseen.
            if (m.company_name.equalsIgnoreCase("true")) {
                viewHolder.company_name.setVisibility(View.VISIBLE);
                viewHolder.company_name.setText(leader.company_name);
            } else {
                viewHolder.company_name.setVisibility(View.INVISIBLE);
            }
        }
        // profile_pic_url must be non-null. An empty value or one containing "small/missing.png"
        // shows the profile_img drawable, and anything else is loaded as a URL. The spinner is
        // hidden in all three cases.
        if (!leader.profile_pic_url.equals("")) {
            if (!leader.profile_pic_url.contains("small/missing.png")) {
                viewHolder.profile_logo.setImageURI(Uri.parse(leader.profile_pic_url));
                viewHolder.progress.setVisibility(View.GONE);

            } else {
                viewHolder.profile_logo.setImageURI(Uri.parse("res:/" + R.drawable.profile_img));
                viewHolder.progress.setVisibility(View.GONE);
            }
        } else {
            viewHolder.profile_logo.setImageURI(Uri.parse("res:/" + R.drawable.profile_img));
            viewHolder.progress.setVisibility(View.GONE);

        }

        return v;
    }

    class OptionGridViewHolder {
        RelativeLayout rel;
        SimpleDraweeView profile_logo;
        TextView user_name, your_name, company_name, rank, ratings;
        ProgressBarCircle progress;

        OptionGridViewHolder(View base) {
            rel = (RelativeLayout) base.findViewById(R.id.rel);
            profile_logo = (SimpleDraweeView) base.findViewById(R.id.profile_logo);
            user_name = (TextView) base.findViewById(R.id.user_name);
            your_name = (TextView) base.findViewById(R.id.your_name);
            company_name = (TextView) base.findViewById(R.id.company_name);
            rank = (TextView) base.findViewById(R.id.rank);
            ratings = (TextView) base.findViewById(R.id.ratings);
            progress = (ProgressBarCircle) base.findViewById(R.id.progress);
        }
    }
}
