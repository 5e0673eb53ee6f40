/*
 * Binds a list of PannelsDB records to rows of the panel_item layout, showing each record's name
 * on a container filled with the colour string from the constructor. Row views are recycled
 * through a holder kept in the view tag, and the list is read by position for the count, the items
 * and the rows.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarafen.C4IOconclave.DataBase.PannelsDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class PanelsAdapter extends BaseAdapter {
    Context context;
    OptionGridViewHolder viewHolder;
    List<PannelsDB> names;
    /**
     * Hex colour string applied as the row background on every bind; Color.parseColor throws
     * IllegalArgumentException if it cannot parse it.
     */
    String color;
    public PanelsAdapter(Context context, List<PannelsDB> names,String color) {
        this.context = context;
        this.names = names;
        this.color = color;
    }
    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A new row is inflated and tagged with a holder only when no recycled row is offered; a
        // recycled row already carries its holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.panel_item, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }
        viewHolder.name.setText(names.get(position).name);
        viewHolder.name.setText(names.get(position).name);
        viewHolder.wrapperdrawer.setBackgroundColor(Color.parseColor(color));
        return v;
    }

    /**
     * Caches the name label and the wrapperdrawer container so that each bind skips the view
     * lookups.
     */
    class OptionGridViewHolder {
        TextView name;
        RelativeLayout wrapperdrawer;
        OptionGridViewHolder(View base) {
            name = (TextView) base.findViewById(R.id.name);
            wrapperdrawer = (RelativeLayout)base.findViewById(R.id.wrapperdrawer);
        }
    }



}
