/*
 * Backs a speaker list. Each row shows the speaker's name and designation in a Helvetica typeface
 * and the given colour, plus a profile picture. The picture is read from a local file under the
 * session's storage path when profile_pic_file_url is set, and otherwise from the bundled default
 * speaker icon. The typeface and SessionManager are created once in the constructor and shared by
 * every row.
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

public class BCCMSpeakerStaticAdapter extends BaseAdapter {
    Context context;
    List<SpeakerDB> speakerList;
    OptionGridViewHolder viewHolder;
    String color;
    SessionManager sessionManager;
    Typeface halveticaTypeface;

    public BCCMSpeakerStaticAdapter(Context context, List<SpeakerDB> speakerList,
                                    String color) {
        this.context = context;
        this.speakerList = speakerList;
        this.color = color;
        sessionManager = new SessionManager(this.context);
        // Loaded once per adapter rather than per row; Typeface.createFromAsset throws a
        // RuntimeException if the asset is missing.
        String path = "font/Helvetica.otf";
        halveticaTypeface = Typeface.createFromAsset(context.getAssets(), path);

    }

    @Override
    public int getCount() {
        return speakerList.size();
    }

    @Override
    public Object getItem(int position) {
        return speakerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.agenda_speaker_row, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);
        } else
            viewHolder = (OptionGridViewHolder) v.getTag();
        
        // Typeface and colours are set on every bind because recycled rows arrive already
        // configured by whatever bound them last.
        final SpeakerDB data = speakerList.get(position);
        viewHolder.name.setTypeface(halveticaTypeface);
        viewHolder.designation.setTypeface(halveticaTypeface);
        viewHolder.name.setText(data.speaker_name);
        viewHolder.name.setTextColor(Color.parseColor(color));
        viewHolder.designation.setTextColor(Color.parseColor(color));
        
		// Both null and the empty string count as no picture, falling through to the default icon.
		if (data.profile_pic_file_url != null
				&& !data.profile_pic_file_url.equals("")) {
			viewHolder.logo
					.setImageURI(Uri
							.parse("file://" + sessionManager.getPATH()
									+ data.profile_pic_file_url));
		
		}else {    // no local picture, show the default icon
            viewHolder.logo.setImageURI(Uri.parse("res:/" + R.drawable.default_speaker_icon));
        }
        // Set after the picture so every recycled row gets this speaker's designation.
        viewHolder.designation.setText(data.designation);
        
        return v;
    }

    /**
     * Static, so it holds no reference to the adapter; it caches the three child views per
     * inflated row.
     */
    static class OptionGridViewHolder {
        SimpleDraweeView logo;
        TextView name, designation;

        OptionGridViewHolder(View base) {
            logo = (SimpleDraweeView) base.findViewById(R.id.logo);
            name = (TextView) base.findViewById(R.id.name);
            designation = (TextView) base.findViewById(R.id.designation);
        }
    }
}
