/*
 * Shows one row for each like in a conversation, holding only the liker's name in a bold asset
 * font and the given color. The ManageInviteeDB settings decide once, for all rows, which parts of
 * the name appear. Its first_name and last_name strings count as enabled only when they equal
 * "true", ignoring case.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarafen.C4IOconclave.APIModel.ConvoLikes;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class ConvoLikesAdapter extends BaseAdapter {
    List<ConvoLikes> convolikes;
    ConvoLikesViewHolder viewHolder;
    Context context;
    /**
     * Holds the settings shared by every row, of which only the first_name and last_name flags are
     * read.
     */
    ManageInviteeDB m;

    public ConvoLikesAdapter(Context mailCommentBCCM, List<ConvoLikes> convoresponses, String color, ManageInviteeDB settingAttendeeDBList) {
        this.context = mailCommentBCCM;
        this.convolikes = convoresponses;
        this.color = color;
        this.m = settingAttendeeDBList;
    }

    String color;

    @Override
    public int getCount() {

        return convolikes.size();
    }

    @Override
    public Object getItem(int position) {
        return convolikes.get(position);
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
            v = vi.inflate(R.layout.likes_item, null);
            viewHolder = new ConvoLikesViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ConvoLikesViewHolder) v.getTag();
        }
        Typeface regularFace = Typeface.createFromAsset(context.getAssets(),
                "font/Helvetica.otf");
        Typeface boldFace = Typeface.createFromAsset(context.getAssets(), "font/HELVETICANEUELTPRO-BD_0.OTF");

        viewHolder.name.setTypeface(boldFace);

        // Color.parseColor throws IllegalArgumentException if color cannot be parsed, so each row
        // needs a valid color string.
        viewHolder.name.setTextColor(Color.parseColor(color));

        // For example, with both flags "true", a like with first_name "A" and last_name "B" shows
        // "A B". If neither flag is true, the text is cleared, which also removes any name left in
        // a recycled row.
        if (m.first_name.equalsIgnoreCase("true") && m.last_name.equalsIgnoreCase("true")) {
            viewHolder.name.setText(convolikes.get(position).first_name + " " + convolikes.get(position).last_name);
            viewHolder.name.setVisibility(View.VISIBLE);
        } else if (m.first_name.equalsIgnoreCase("true")) {
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.name.setText(convolikes.get(position).first_name);
        } else if (m.last_name.equalsIgnoreCase("true")) {
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.name.setText(convolikes.get(position).last_name);
        }
        else {
            viewHolder.name.setText("");
        }


        return v;
    }

    /**
     * Caches the single name view of likes_item so that a row can be reused.
     */
    class ConvoLikesViewHolder {
        TextView name;

        ConvoLikesViewHolder(View base) {
            name = (TextView) base.findViewById(R.id.name);
        }
    }
}
