/*
 * Fills comment rows with an author name, the comment text and a time, taken from a list of
 * CommentDB records. A single ManageInviteeDB settings object applies to every row alike and
 * decides whether the first name, the last name, both or neither are shown. It does this by
 * comparing its first_name and last_name strings to "true", ignoring case. Text colors come from
 * the color string, except the time, which uses the convotime_color resource.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarafen.C4IOconclave.DataBase.CommentDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    List<CommentDB> faqdataList;
    CommentViewHolder viewHolder;
    Context context;
    /**
     * Holds the display settings shared by all rows. Its first_name and last_name fields are read
     * as "true" or other flags, not as names.
     */
    ManageInviteeDB m ;

    public CommentAdapter(Context mailCommentBCCM, List<CommentDB> faq, ManageInviteeDB settingAttendeeDBList, String color) {
        this.context = mailCommentBCCM;
        this.faqdataList = faq;
        this.m = settingAttendeeDBList;
        this.color = color;
    }

    List<ManageInviteeDB> list;
    String color;

    @Override
    public int getCount() {

        return faqdataList.size();
    }

    @Override
    public Object getItem(int position) {
        return faqdataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.comment_item, null);
            viewHolder = new CommentViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) v.getTag();
        }
        Typeface regularFace = Typeface.createFromAsset(context.getAssets(),
                "font/Helvetica.otf");
        Typeface boldFace = Typeface.createFromAsset(context.getAssets(), "font/HELVETICANEUELTPRO-BD_0.OTF");

        viewHolder.commentname.setTypeface(boldFace);

        // For example, first_name "TRUE" with last_name "false" takes the second branch and shows
        // only the comment's firstname. If neither flag equals "true", the name text is cleared.
        if (m.first_name.equalsIgnoreCase("true") && m.last_name.equalsIgnoreCase("true")) {
            viewHolder.commentname.setVisibility(View.VISIBLE);
            viewHolder.commentname.setText(faqdataList.get(position).firstname+" "+faqdataList.get(position).lastname);
        } else if (m.first_name.equalsIgnoreCase("true")) {
            viewHolder.commentname.setVisibility(View.VISIBLE);
            viewHolder.commentname.setText(faqdataList.get(position).firstname);
        } else if (m.last_name.equalsIgnoreCase("true")) {
            viewHolder.commentname.setVisibility(View.VISIBLE);
            viewHolder.commentname.setText(faqdataList.get(position).lastname);
        }
        else {
            viewHolder.commentname.setText("");
        }

        // An empty description clears the text so that a recycled row does not keep the previous
        // comment. A null description throws a NullPointerException on isEmpty.
        if(!faqdataList.get(position).description.isEmpty()){
            viewHolder.datetimecomment.setVisibility(View.VISIBLE);
            viewHolder.datetimecomment.setText(faqdataList.get(position).description);
        }else{
            viewHolder.datetimecomment.setText("");
        }

        viewHolder.time.setText(faqdataList.get(position).createdtimezone);

        // Color.parseColor throws IllegalArgumentException on an unparseable string, so color must
        // be a valid color such as "#RRGGBB".
        viewHolder.commentname.setTextColor(Color.parseColor(color));
        viewHolder.datetimecomment.setTextColor(Color.parseColor(color));
        viewHolder.time.setTextColor(ContextCompat.getColor(context, R.color.convotime_color));



        return v;
    }

    /**
     * Holds the comment_item text views that getView fills, found once for each inflated row.
     */
    class CommentViewHolder {
        TextView commentname,question;
        TextView datetimecomment,time;

        CommentViewHolder(View base) {
            commentname = (TextView) base.findViewById(R.id.commentname);
            datetimecomment = (TextView) base.findViewById(R.id.datetimecomment);
            time = (TextView) base.findViewById(R.id.time);
        }
    }
}
