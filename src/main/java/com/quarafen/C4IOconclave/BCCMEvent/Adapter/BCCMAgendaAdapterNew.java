/*
 * Binds AgendasDB sessions to the same agenda row layout, showing only the time, title, speaker
 * name and a tinted divider. It has no buttons and no saved-session state. The typeface is loaded
 * once in the constructor, and each row keeps its holder in its tag, so a recycled row only has
 * its text and colors set again.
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

import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class BCCMAgendaAdapterNew extends BaseAdapter {
    Context context;
    List<AgendasDB> agendaList;
    OptionGridViewHolder viewHolder;
    String color;
    /**
     * Set by the three-argument constructor. The no-argument constructor leaves it and context
     * null, so getView depends on the other constructor having been used.
     */
    Typeface regularFace;

    public BCCMAgendaAdapterNew() {
    }

    public BCCMAgendaAdapterNew(Context context, List<AgendasDB> agendaList, String color) {
        this.context = context;
        this.agendaList = agendaList;
        this.color = color;
        // set font style
         regularFace = Typeface.createFromAsset(context.getAssets(), "font/Helvetica.otf");
    }

    @Override
    public int getCount() {
        return agendaList.size();
    }

    @Override
    public Object getItem(int i) {
        return agendaList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Every shown field is set again for the current position. Visibility is never changed here,
     * so each view, including the divider on the last row, keeps the visibility the layout
     * declares.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.bccm_agenda_item, null);

            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);
            v.setTag(R.id.header2, viewHolder.header2);
        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }
        viewHolder.header2.setTag(position);
        AgendasDB agendas = (agendaList.get(position));
        viewHolder.time.setText(agendas.formatedTime);

        viewHolder.header1.setTypeface(regularFace);
        viewHolder.header2.setTypeface(regularFace);
        viewHolder.time.setTypeface(regularFace);


        viewHolder.header1.setText(agendas.title);
        // A null or empty speaker name leaves header2 blank but still visible.
        viewHolder.header2.setText(agendas.speaker_name);
        // color must parse with Color.parseColor, or this bind throws IllegalArgumentException.
        viewHolder.time.setTextColor(Color.parseColor(color));
        viewHolder.header1.setTextColor(Color.parseColor(color));
        viewHolder.header2.setTextColor(Color.parseColor(color));
        viewHolder.view1.setBackgroundColor(Color.parseColor(color));

        return v;
    }

    class OptionGridViewHolder {

        TextView header1, time, header2, header3;
        View view1;

        OptionGridViewHolder(View base) {
            time = (TextView) base.findViewById(R.id.time);
            header1 = (TextView) base.findViewById(R.id.header1);
            header2 = (TextView) base.findViewById(R.id.header2);
            view1 = (View) base.findViewById(R.id.view1);
        }
    }
}
