/*
 * Shows a list of EKitDB records as rows of the ekit_item layout, each with the record's name in
 * the given colour and an icon chosen from its attachment_type. Rows are recycled, with the
 * looked-up views kept in a holder in the view's tag. The count, item and id come directly from
 * the list passed to the constructor and the row position.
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

import com.quarafen.C4IOconclave.DataBase.EKitDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class EkitDetailDBAdapter extends BaseAdapter {
    Context context;
    List<EKitDB> ekitdetail;
    /**
     * Holder of the row bound most recently; getView overwrites it on every call.
     */
    OptionGridViewHolder viewHolder;
    String color;

    public EkitDetailDBAdapter(Context context, List<EKitDB> ekitdataList, String color) {
        this.context = context;
        // The list is kept by reference, so getCount and getView see its current contents.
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
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // The layout is inflated and its holder created only when no recycled view is supplied.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.ekit_item, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);

        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }
        viewHolder.desc.setText(ekitdetail.get(position).name);
        // The colour string is parsed on every bind; an unparseable value makes Color.parseColor
        // throw IllegalArgumentException.
        viewHolder.desc.setTextColor(Color.parseColor(color));

        // Seven attachment types are checked, ignoring case, with jpg and png sharing one icon and
        // xls and xlsx sharing another.
        if (ekitdetail.get(position).attachment_type.equalsIgnoreCase("pdf"))
            viewHolder.img.setImageResource(R.drawable.pdf_icon);
        if (ekitdetail.get(position).attachment_type.equalsIgnoreCase("docx"))
            viewHolder.img.setImageResource(R.drawable.dock);
        if (ekitdetail.get(position).attachment_type.equalsIgnoreCase("ppt"))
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
