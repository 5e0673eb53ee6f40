/*
 * Shows a list of Ekitlist documents as rows of the ekit_item layout, each with its name in the
 * given colour and an icon chosen from its attachment_type. Row views are recycled, and the icon
 * and caption views found in a row are stored in its tag so that a reused row skips the lookup.
 * The list and colour are fixed by the constructor, and the count, item and id all come straight
 * from that list and the position.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Model.Ekitlist;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class EkitDetailAdapter extends BaseAdapter {
    Context context;
    List<Ekitlist> ekitdetail;
    /**
     * Holder of the row bound last; getView reassigns it on every call.
     */
    OptionGridViewHolder viewHolder;
    String color;

    public EkitDetailAdapter(Context context, List<Ekitlist> ekitdataList, String color) {
        this.context = context;
        // The list reference is kept as passed, so getCount and getView read its current contents
        // each time they run.
        this.ekitdetail = ekitdataList;
        this.color = color;

    }

    @Override
    public int getCount() {
        return ekitdetail.size();
    }

    @Override
    public Object getItem(int position) {
        return ekitdetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A layout is inflated only when there is no view to recycle; a recycled view already
        // carries its holder in the tag.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.ekit_item, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);

        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }
        viewHolder.desc.setText(ekitdetail.get(position).name);
        // Color.parseColor throws IllegalArgumentException if color cannot be parsed, which fails
        // the whole row.
        viewHolder.desc.setTextColor(Color.parseColor(color));

        // The type checks ignore case, so "PDF" gets the pdf icon; all eight checks run, and at
        // most one can match a given type.
        if (ekitdetail.get(position).attachment_type.equalsIgnoreCase("pdf"))
            viewHolder.img.setImageResource(R.drawable.pdf_icon);
        if (ekitdetail.get(position).attachment_type.equalsIgnoreCase("docx"))
            viewHolder.img.setImageResource(R.drawable.dock);
        if (ekitdetail.get(position).attachment_type.equalsIgnoreCase("ppt"))
            viewHolder.img.setImageResource(R.drawable.ppt);
        if (ekitdetail.get(position).attachment_type.equalsIgnoreCase("pptx"))
            viewHolder.img.setImageResource(R.drawable.ppt);
        if (ekitdetail.get(position).attachment_type.equalsIgnoreCase("jpg"))
            viewHolder.img.setImageResource(R.drawable.image);
        if (ekitdetail.get(position).attachment_type.equalsIgnoreCase("png"))
            viewHolder.img.setImageResource(R.drawable.image);
        if (ekitdetail.get(position).attachment_type.equalsIgnoreCase("xls"))
            viewHolder.img.setImageResource(R.drawable.excel);
        if (ekitdetail.get(position).attachment_type.equalsIgnoreCase("xlsx"))
            viewHolder.img.setImageResource(R.drawable.excel);
        return v;
    }

    /**
     * Caches the icon and caption views of an ekit_item row.
     */
    class OptionGridViewHolder {
        TextView desc;
        ImageView img;

        OptionGridViewHolder(View base) {

            img = (ImageView) base.findViewById(R.id.img);
            desc = (TextView) base.findViewById(R.id.question);


        }
    }
}
