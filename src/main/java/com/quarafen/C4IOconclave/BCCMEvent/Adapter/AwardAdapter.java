/*
 * Shows the title of each AwardsDB entry as one text row in a list, in a fixed Helvetica asset
 * font and a caller-supplied color. Each row keeps a holder in its tag, so a row's layout is
 * inflated only the first time that row is bound.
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

import com.quarafen.C4IOconclave.DataBase.AwardsDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class AwardAdapter extends BaseAdapter {
    Context context;
    List<AwardsDB> faqdataList;
    /**
     * Holds the holder of the row bound most recently. getView reassigns it on every call before
     * using it.
     */
    OptionGridViewHolder viewHolder;
    String color;

    public AwardAdapter(Context context, List<AwardsDB> faqdataList, String color) {
        this.context = context;
        this.faqdataList = faqdataList;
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
        return i;
    }


    /**
     * Reuses convertView when the list passes one back and inflates award_item otherwise. Either
     * way the font, text and color are set again, because a recycled row still shows its previous
     * item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.award_item, null);

            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);

        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }

        // set font style
        Typeface regularFace = Typeface.createFromAsset(context.getAssets(), "font/Helvetica.otf");
        viewHolder.award_txt.setTypeface(regularFace);

        viewHolder.award_txt.setText((faqdataList.get(position).title));
        // Color.parseColor throws IllegalArgumentException when the string is not in a form it
        // accepts, such as "#RRGGBB".
        viewHolder.award_txt.setTextColor(Color.parseColor(color));

        return v;
    }

    class OptionGridViewHolder {
        TextView qustiontxt, question, answertxt, award_txt;

        OptionGridViewHolder(View base) {
            award_txt = (TextView) base.findViewById(R.id.notes);
        }
    }


}
