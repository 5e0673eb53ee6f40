/*
 * Supplies the inner rows of one session group: each AgendasDB item shows its preformatted time,
 * title and speaker names in the caller's colour. A divider under each row is hidden only on the
 * last row. A static helper converts a UTC timestamp string into an h:mm a clock time. Rows are
 * recycled through a holder kept in the view's tag.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MySessionListAdapter extends BaseAdapter {
    Context context;
    List<AgendasDB> agendaList;
    OptionGridViewHolder viewHolder;
    String color;
    /**
     * Stored from the constructor but not read when binding rows.
     */
    public boolean showSpeaker;

    public MySessionListAdapter() {
    }

    public MySessionListAdapter(Context context, List<AgendasDB> agendaList, String color, boolean showSpeaker) {
        this.context = context;
        this.agendaList = agendaList;
        this.color = color;
        this.showSpeaker = showSpeaker;

    }

    public int getCount() {
        return agendaList.size();
    }

    public Object getItem(int position) {
        return agendaList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.bccm_agenda_item, null);
            viewHolder = new OptionGridViewHolder(v);

            v.setTag(viewHolder);
            // The speaker TextView is also stored under the R.id.header2 tag key alongside the
            // holder.
            v.setTag(R.id.header2, viewHolder.header2);

        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();

        }
        // Tags the speaker TextView with the row's index on every bind, so the tag matches the
        // current item even on a recycled view.
        viewHolder.header2.setTag(position);
        AgendasDB agendas = (AgendasDB) agendaList.get(position);

        // formatedTime is shown as stored; no time conversion happens while binding.
        viewHolder.time.setText(agendas.formatedTime);

        if (agendaList.size() > 1) {
            viewHolder.view.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view.setVisibility(View.INVISIBLE);
        }

        if (position == (agendaList.size() - 1))
            viewHolder.view.setVisibility(View.INVISIBLE);

        viewHolder.header1.setText(agendas.title);

        Log.e("SpeakersIDS---", agendas.speakerIds + "");
        viewHolder.header2.setText(agendas.speaker_name);
        viewHolder.time.setTextColor(Color.parseColor(color));
        viewHolder.header1.setTextColor(Color.parseColor(color));
        viewHolder.header2.setTextColor(Color.parseColor(color));
        viewHolder.view.setBackgroundColor(Color.parseColor(color));

        // This later check decides the divider: hidden on the last row, visible on all others.
        if (position == (agendaList.size() - 1)) {
            viewHolder.view.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
        }

        // linNew is hidden on every row.
        viewHolder.linNew.setVisibility(View.GONE);

        return v;
    }

    class OptionGridViewHolder {
        TextView time, header1, header2, header3;
        LinearLayout linNew;
        View view;

        OptionGridViewHolder(View base) {
            time = (TextView) base.findViewById(R.id.time);
            header1 = (TextView) base.findViewById(R.id.header1);
            header2 = (TextView) base.findViewById(R.id.header2);
            linNew = (LinearLayout) base.findViewById(R.id.linNew);
            view = (View) base.findViewById(R.id.view1);

        }
    }

    /**
     * Parses a timestamp such as one whose time part is 14:05:00.000Z, read as UTC, and formats it
     * as h:mm a in English; the output formatter uses the device's default zone, so with that zone
     * set to UTC the result is "2:05 PM".
     */
    public static String getTime(String s) {

        String DATE_FORMAT_NOW = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        Calendar cal = Calendar.getInstance();
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        String formated = "";
        try {
            Date convertedDate = sdf.parse(s);
            SimpleDateFormat newFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
            formated = newFormat.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formated;
    }
}
