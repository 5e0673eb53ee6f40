/*
 * Lists the contents of one e-kit folder in rows of the ekit_item layout, in one of two modes
 * fixed by the constructor. Online, it takes the sub_folder and list fields of the Ekits entry at
 * index pos, then shows the subfolders first and the documents after them, offsetting the position
 * by the subfolder count. Offline, it takes a flat Ekitlist list in which an entry with a
 * non-empty sub_folder string is a folder row and any other entry is a document row. Captions use
 * the given colour, document icons come from attachment_type, and offline folder rows bold the
 * search text.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Model.Ekitlist;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Ekits;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EkitSubFolderAdapter extends BaseAdapter {
    Context context;
    /**
     * Subfolder rows for online mode; the offline constructor leaves this empty list in place.
     */
    List<Ekits.SubFolder> subFolder = new ArrayList<>();
    List<Ekits> ekitdataList;
    List<Ekitlist> ekitdetail;
    /**
     * Holds the document rows in online mode; in offline mode it holds every row, folders and
     * documents alike.
     */
    List<Ekitlist> list = new ArrayList<>();
    OptionGridViewHolder viewHolder;
    /**
     * Index into list for the document row being bound; getView writes it on each online document
     * row.
     */
    int list_cnt = 0;
    String color;
    /**
     * Index into ekitdataList held as text; Integer.parseInt throws NumberFormatException if it is
     * not numeric.
     */
    String pos;
    /**
     * No method here reassigns it, so it stays empty unless other code sets it.
     */
    String searchString = "";
    Global glob;

    /**
     * False unless the offline constructor sets it; it chooses the branch taken in getCount and
     * getView.
     */
    boolean isOffline;

    public EkitSubFolderAdapter(Context context, List<Ekits> ekitdataList, String color, String pos) {
        this.context = context;
        this.ekitdataList = ekitdataList;
        this.color = color;
        this.pos = pos;
        // The cast requires the application object to be a Global; otherwise it throws
        // ClassCastException.
        glob = (Global) context.getApplicationContext();
        // Both lists come from the same entry, and pos is parsed for each; an index outside
        // ekitdataList throws IndexOutOfBoundsException.
        subFolder = ekitdataList.get(Integer.parseInt(pos)).sub_folder;
        list = ekitdataList.get(Integer.parseInt(pos)).list;
    }

    public EkitSubFolderAdapter(Context context, List<Ekitlist> subFolderList, String color, boolean isOffline) {
        this.context = context;
        this.list = subFolderList;
        this.color = color;
        glob = (Global) context.getApplicationContext();
        this.isOffline = isOffline;
    }

    @Override
    public int getCount() {
        // In online mode the subfolder rows come first and are added to the document count.
        return isOffline ? list.size() : subFolder.size() + list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the list entry at the raw position in both modes.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // The layout is inflated only when no view is supplied for recycling; otherwise the holder
        // comes back from the tag.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.ekit_item, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);

        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }
        if (isOffline) {
            // A row counts as a folder only when sub_folder is non-null and non-empty; an empty
            // string falls through to the document branch.
            if (list.get(position).sub_folder != null && !list.get(position).sub_folder.isEmpty()) {

                viewHolder.img.setImageResource(R.drawable.folder);
                viewHolder.desc.setTextColor(Color.parseColor(color));
                viewHolder.desc.setText(list.get(position).sub_folder);

                String description = list.get(position).sub_folder.toLowerCase(Locale.getDefault());

                // With an empty searchString this check is always true, so every folder row logs
                // and gets a span from 0 to 0 that bolds nothing. For "minutes" with the search
                // "nut", the span runs from 2 to 5.
                if (description.contains(searchString)) {
                    Log.e("test", description + " contains: " + searchString);
                    int startPos = description.indexOf(searchString);
                    int endPos = startPos + searchString.length();
                    Spannable spanText = Spannable.Factory.getInstance().newSpannable(viewHolder.desc.getText());
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.desc.setText(spanText, TextView.BufferType.SPANNABLE);
                }

            } else {

                viewHolder.desc.setTextColor(Color.parseColor(color));
                viewHolder.desc.setText(list.get(position).name);

                // Document icons come from attachment_type compared without regard to case; seven
                // types are recognised.
                if (list.get(position).attachment_type.equalsIgnoreCase("pdf"))
                    viewHolder.img.setImageResource(R.drawable.pdf_icon);
                if (list.get(position).attachment_type.equalsIgnoreCase("docx"))
                    viewHolder.img.setImageResource(R.drawable.dock);
                if (list.get(position).attachment_type.equalsIgnoreCase("ppt"))
                    viewHolder.img.setImageResource(R.drawable.ppt);
                if (list.get(position).attachment_type.equalsIgnoreCase("jpg"))
                    viewHolder.img.setImageResource(R.drawable.image);
                if (list.get(position).attachment_type.equalsIgnoreCase("png"))
                    viewHolder.img.setImageResource(R.drawable.image);
                if (list.get(position).attachment_type.equalsIgnoreCase("xls"))
                    viewHolder.img.setImageResource(R.drawable.excel);
                if (list.get(position).attachment_type.equalsIgnoreCase("xlsx"))
                    viewHolder.img.setImageResource(R.drawable.excel);
            }
        } else {
            // Positions below the subfolder count are folder rows; with 2 subfolders and 3
            // documents, positions 0 and 1 show subfolders and getCount returns 5.
            if (subFolder.size() > position) {
                viewHolder.img.setImageResource(R.drawable.folder);
                viewHolder.desc.setTextColor(Color.parseColor(color));
                viewHolder.desc.setText(subFolder.get(position).subfolder_tag);

            } else {
                if (list.size() > 0) {
                    viewHolder.desc.setTextColor(Color.parseColor(color));
                    // Documents are taken from list_cnt, the position after the subfolder rows.
                    list_cnt = position - subFolder.size();
                    // With 2 subfolders, position 4 gives list_cnt 2, which is the third document.
                    viewHolder.desc.setText(list.get(list_cnt).name);

                    if (list.get(list_cnt).attachment_type.equalsIgnoreCase("pdf"))
                        viewHolder.img.setImageResource(R.drawable.pdf_icon);
                    if (list.get(list_cnt).attachment_type.equalsIgnoreCase("docx"))
                        viewHolder.img.setImageResource(R.drawable.dock);
                    if (list.get(list_cnt).attachment_type.equalsIgnoreCase("ppt"))
                        viewHolder.img.setImageResource(R.drawable.ppt);
                    if (list.get(list_cnt).attachment_type.equalsIgnoreCase("jpg"))
                        viewHolder.img.setImageResource(R.drawable.image);
                    if (list.get(list_cnt).attachment_type.equalsIgnoreCase("png"))
                        viewHolder.img.setImageResource(R.drawable.image);
                    if (list.get(list_cnt).attachment_type.equalsIgnoreCase("xls"))
                        viewHolder.img.setImageResource(R.drawable.excel);
                    if (list.get(list_cnt).attachment_type.equalsIgnoreCase("xlsx"))
                        viewHolder.img.setImageResource(R.drawable.excel);
                }

            }
        }
        return v;
    }

    /**
     * Caches the icon and caption views of an ekit_item row so that recycled rows skip
     * findViewById.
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
