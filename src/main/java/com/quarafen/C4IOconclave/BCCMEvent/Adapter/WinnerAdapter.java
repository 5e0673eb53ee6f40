/*
 * List adapter that shows one row per winner record, each row a single text view holding the
 * record's name in the Helvetica font and the supplied color.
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

import com.quarafen.C4IOconclave.DataBase.WinnersDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

@SuppressWarnings("ALL")
public class WinnerAdapter extends BaseAdapter {

    Context context;
    List<WinnersDB> faqdataList;
    OptionGridViewHolder viewHolder;
    String color;

    public WinnerAdapter(Context context, List<WinnersDB> listTemp,String color) {
        this.context = context;
        this.faqdataList = listTemp;
        this.color = color;
    }

    @Override
    public int getCount() {
        return faqdataList.size();
    }

    @Override
    public Object getItem(int i) {
        return faqdataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids do not stay with a record when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when no recycled view is offered. The holder is kept in the
        // view's tag, so reused rows skip findViewById.
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.award_item, null);
            viewHolder = new OptionGridViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (OptionGridViewHolder) view.getTag();
        }
        // Loads the font from assets on every getView call. The asset path must exist, or
        // createFromAsset throws.
        Typeface faces = Typeface.createFromAsset(context.getAssets(), "font/Helvetica.otf");
        Typeface.createFromAsset(context.getAssets(), "font/HELVETICANEUELTPRO-BD_0.OTF");
        viewHolder.award_txt.setTypeface(faces);
        viewHolder.award_txt.setText(faqdataList.get(position).name);
        // color must be a string Color.parseColor accepts, such as "#RRGGBB"; anything else throws
        // IllegalArgumentException while the row is bound.
        viewHolder.award_txt.setTextColor(Color.parseColor(color));
        return view;
    }

    class OptionGridViewHolder {

        TextView qustiontxt;
        TextView answertxt;
        TextView question;
        TextView award_txt;

        OptionGridViewHolder(View base) {
            award_txt = base.findViewById(R.id.notes);
        }

    }
}
