/*
 * Shows a list of SpeakerDB entries, each with name, designation and profile picture, and keeps a
 * view holder in the row tag for recycling. Text uses the font loaded once in the constructor and
 * the given color string. Pictures are loaded from a local file under the path stored in
 * SessionManager, or from a bundled resource when there is none.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.SpeakerDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class Agenda_speaker_adapter extends BaseAdapter {

    Context context;
    List<SpeakerDB> SpeakerList;
    String color;
    OptionGridViewHolder viewHolder;
    /**
     * Loaded once from assets and applied to the name and designation of every row.
     */
    Typeface face;
    /**
     * Used only to get the base path that is prefixed to each speaker's picture file.
     */
    private SessionManager sessionManager;

    public Agenda_speaker_adapter(Context context, List<SpeakerDB> SpeakerList, String color) {
        this.context = context;
        this.SpeakerList = SpeakerList;
        this.color = color;
        sessionManager = new SessionManager(context);
        face = Typeface.createFromAsset(context.getAssets(), "font/Helvetica.otf");
    }

    @Override
    public int getCount() {
        return SpeakerList.size();
    }

    @Override
    public Object getItem(int i) {
        return SpeakerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View v = convertView;
        // The holder is created once per inflated view and reused through the tag when the view is
        // recycled.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.bccm_speakers_item_static, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }

        final SpeakerDB data = SpeakerList.get(position);
        viewHolder.name.setTypeface(face);
        viewHolder.designation.setTypeface(face);
        viewHolder.name.setText(data.speaker_name);
        // The color string is parsed on every bind and must be in a form Color.parseColor accepts.
        viewHolder.name.setTextColor(Color.parseColor(color));
        viewHolder.designation.setTextColor(Color.parseColor(color));

        if (data.profile_pic_file_url == null || data.profile_pic_file_url.equals("")) {
            viewHolder.logo.setImageURI(Uri.parse("res:/2131231058"));
        } else {
            viewHolder.logo.setImageURI(Uri.parse("file://" + Uri.parse(sessionManager.getPATH() + data.profile_pic_file_url)));
        }
        viewHolder.designation.setText(data.designation);


        return v;
    }

    class OptionGridViewHolder {
        SimpleDraweeView logo;
        TextView name;
        TextView designation;

        OptionGridViewHolder(View base) {
            logo = (SimpleDraweeView) base.findViewById(R.id.logo);
            name = (TextView) base.findViewById(R.id.name);
            designation = (TextView) base.findViewById(R.id.designation);
        }

    }


}
