/*
 * Supplies leaderboard rows for a list view, one row per LeaderDB record, with fonts, text colours
 * and a profile image. The row whose leaderId equals the stored userid is drawn as the viewer's
 * own entry: bar-coloured background, the your_name label and points. Every other row shows name,
 * company and points on a transparent background. Rows are recycled through a view holder kept in
 * each view's tag. The SessionManager created on first inflation supplies the local folder that
 * profile image paths are resolved against.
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

import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.LeaderDB;
import com.quarafen.C4IOconclave.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class LeadersAdapterDB extends BaseAdapter {
    private Context mContext;
    List<LeaderDB> leaders_list;
    /**
     * Holds the holder of the row being bound; every getView call reassigns it before use, so it
     * carries nothing from one row to the next.
     */
    OptionGridViewHolder viewHolder;
    LayoutInflater mInflater;
    /**
     * Only created when getView inflates a new row, then kept and reused, because every row's
     * image path starts with its getPATH().
     */
    SessionManager sessionManager;
    /**
     * Colour strings must be in a form Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or
     * binding a row throws IllegalArgumentException.
     */
    String color, Title, barcolor;
    /**
     * Compared against each LeaderDB.leaderId to decide which rows get the highlighted layout.
     */
    String userid;

    public LeadersAdapterDB(Context c, String userid, List<LeaderDB> leaders_list, String color, String Title, String barcolor) {
        mContext = c;
        this.userid = userid;
        this.leaders_list = leaders_list;
        this.color = color;
        this.Title = Title;
        this.barcolor = barcolor;
    }

    public int getCount() {
        return leaders_list.size();
    }

    public Object getItem(int position) {
        return leaders_list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    // Builds a leaderboard row; the current user's row is highlighted with the bar colour
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Only a fresh inflation builds the holder and stores it as the view's tag; a recycled
        // view gets its holder back from that tag, so no lookups repeat.
        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.leaders_item, null);
            viewHolder = new OptionGridViewHolder(v);
            sessionManager = new SessionManager(mContext);
            v.setTag(viewHolder);

        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }

        LeaderDB leader = (LeaderDB) leaders_list.get(position);

        Typeface regularFace = Typeface.createFromAsset(mContext.getAssets(), "font/Helvetica.otf");
        Typeface regularFace1 = Typeface.createFromAsset(mContext.getAssets(), "font/HELVETICANEUELTPRO-LT_2.OTF");
        Typeface boldFace = Typeface.createFromAsset(mContext.getAssets(), "font/HELVETICANEUELTPRO-BD_0.OTF");


        Log.e("UserID:", "" + userid);

        viewHolder.user_name.setTypeface(regularFace);
        viewHolder.company_name.setTypeface(regularFace);
        viewHolder.ratings.setTypeface(regularFace);
        viewHolder.rank.setTypeface(regularFace);
        viewHolder.your_name.setTypeface(regularFace);

        // Name, company and points follow the caller's colour, while your_name and rank are always
        // white.
        viewHolder.user_name.setTextColor(Color.parseColor(color));
        viewHolder.company_name.setTextColor(Color.parseColor(color));
        viewHolder.ratings.setTextColor(Color.parseColor(color));
        viewHolder.your_name.setTextColor(Color.parseColor("#ffffff"));
        viewHolder.rank.setTextColor(Color.parseColor("#ffffff"));

        // leaderId must be non-null because equals is called on it; a null userid never matches,
        // so no row is highlighted.
        if (leader.leaderId.equals(userid)) {
            Log.e("LeaderID:", leader.leaderId + "--" + userid);

            if (!leader.profile_pic_url.equals("")) {
                CommonData.initUiv(mContext).displayImage("file://" + Uri.parse(sessionManager.getPATH() + leader.profile_pic_url), viewHolder.profile_logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(mContext).displayImage("drawable://2131231058", viewHolder.profile_logo, CommonData.noPlaceholder());
            }
            // The viewer's own row hides name and company behind the your_name label and keeps
            // only the points visible.
            viewHolder.rel.setBackgroundColor(Color.parseColor(barcolor));
            viewHolder.ratings.setText(leader.points);
            viewHolder.your_name.setVisibility(View.VISIBLE);
            viewHolder.rank.setVisibility(View.INVISIBLE);
            viewHolder.ratings.setVisibility(View.VISIBLE);
            viewHolder.user_name.setVisibility(View.INVISIBLE);
            viewHolder.company_name.setVisibility(View.INVISIBLE);

        } else {

            if (!leader.profile_pic_url.equals("")) {
                CommonData.initUiv(mContext).displayImage("file://" + Uri.parse(sessionManager.getPATH() + leader.profile_pic_url), viewHolder.profile_logo, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(mContext).displayImage("drawable://2131231058", viewHolder.profile_logo, CommonData.noPlaceholder());
            }
            // A fully transparent background clears any highlight left on a recycled view that
            // last showed the viewer's row.
            viewHolder.rel.setBackgroundColor(Color.parseColor("#00000000"));
            viewHolder.user_name.setText(leader.name_of_the_invitee);
            viewHolder.company_name.setText(leader.company_name);
            viewHolder.ratings.setText(leader.points);
            viewHolder.your_name.setVisibility(View.INVISIBLE);
            viewHolder.ratings.setVisibility(View.VISIBLE);
            viewHolder.user_name.setVisibility(View.VISIBLE);
            viewHolder.company_name.setVisibility(View.VISIBLE);
            // rank is hidden in both branches, so no rank text is ever shown.
            viewHolder.rank.setVisibility(View.INVISIBLE);
        }
        // The progress indicator is hidden on every bind, whichever branch ran.
        viewHolder.progress.setVisibility(View.GONE);
        return v;
    }


    /**
     * Caches the row's child views once per inflated view so rebinding skips findViewById.
     */
    class OptionGridViewHolder {
        RelativeLayout rel;
        RoundedImageView profile_logo;
        TextView user_name;
        TextView company_name;
        TextView ratings;
        TextView your_name;
        TextView rank;
        ProgressBarCircle progress;

        OptionGridViewHolder(View base) {
            rel = (RelativeLayout) base.findViewById(R.id.rel);
            profile_logo = (RoundedImageView) base.findViewById(R.id.profile_logo);
            progress = (ProgressBarCircle) base.findViewById(R.id.progress);

            user_name = (TextView) base.findViewById(R.id.user_name);
            your_name = (TextView) base.findViewById(R.id.your_name);
            company_name = (TextView) base.findViewById(R.id.company_name);
            rank = (TextView) base.findViewById(R.id.rank);
            ratings = (TextView) base.findViewById(R.id.ratings);
        }
    }
}
