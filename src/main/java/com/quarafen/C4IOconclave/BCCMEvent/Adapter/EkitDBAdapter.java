/*
 * Binds a list of EkitDBItem entries to rows of the ekit_item layout, each row showing an icon and
 * a caption in the given colour. An entry whose type is "folder" shows the folder icon and its
 * tag. Any other entry shows the name of the first EKitDB record in its list, with an icon picked
 * from that record's attachment_type. The part of the caption that matches searchString is made
 * bold. Rows are recycled through a holder kept in each view's tag, and getView rewrites the
 * caption text and colour on every call.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Model.EkitDBItem;
import com.quarafen.C4IOconclave.DataBase.EKitDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;
import java.util.Locale;

public class EkitDBAdapter extends BaseAdapter {
    Context context;
    List<EKitDB> ekitdetail;
    List<EKitDB> ekitDBs;
    /**
     * Holder of the row bound most recently; getView reassigns it on every call, so it carries no
     * meaning between calls.
     */
    OptionGridViewHolder viewHolder;
    /**
     * Rows that getCount, getItem and getView read; set by the two constructors that take
     * EkitDBItem lists.
     */
    List<EkitDBItem> ekitdataList;
    /**
     * Colour string passed to Color.parseColor for every caption, which throws
     * IllegalArgumentException if the string cannot be parsed.
     */
    String color;
    /**
     * Text to bold in captions; it is matched against the lower-cased caption, so only lower-case
     * search text can match.
     */
    String searchString = "";
    String fromagenda = "";

    public EkitDBAdapter(Context context, String color, List<EKitDB> documentList, String fromagenda) {
        this.context = context;
        this.color = color;
        this.ekitDBs = documentList;
        this.fromagenda = fromagenda;
    }

    /**
     * Builds the adapter with empty search text.
     */
    public EkitDBAdapter(Context context, List<EkitDBItem> ekitdataList, String color) {
        this.context = context;
        this.ekitdataList = ekitdataList;
        this.color = color;
        this.searchString = "";

    }

    public EkitDBAdapter(Context context, List<EkitDBItem> ekitdataList, String color, String searchString) {
        this.context = context;
        this.ekitdataList = ekitdataList;
        this.color = color;
        this.searchString = searchString;

    }

    @Override
    public int getCount() {
        return ekitdataList.size();
    }

    @Override
    public Object getItem(int position) {
        return ekitdataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A null convertView means no row can be reused, so the layout is inflated once and its
        // holder stored in the tag; a reused view hands back that holder. Inflating with a null
        // parent means the root's layout attributes are not applied as layout params.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.ekit_item, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);

        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }

        // The type check ignores case, so "Folder" also counts as a folder; a null type throws
        // NullPointerException.
        if (ekitdataList.get(position).type.equalsIgnoreCase("folder")) {
            viewHolder.img.setImageResource(R.drawable.folder);
            viewHolder.desc.setTextColor(Color.parseColor(color));
            viewHolder.desc.setText(ekitdataList.get(position).tag);
            String description = ekitdataList.get(position).tag.toLowerCase(Locale.getDefault());
            // With an empty searchString, contains is true and indexOf returns 0, so the span runs
            // from 0 to 0 and nothing is bold. For the caption "annual report" and the search
            // "rep", the span runs from 7 to 10.
            if (description.contains(searchString)) {
                int startPos = description.indexOf(searchString);
                int endPos = startPos + searchString.length();
                // A new Spannable copy of the caption just set is styled and then set back as
                // SPANNABLE text.
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(viewHolder.desc.getText());
                spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.desc.setText(spanText, TextView.BufferType.SPANNABLE);
            }

        } else {
            // Non-folder entries read only element 0 of their list, so an empty list throws
            // IndexOutOfBoundsException.
            ekitdetail = ekitdataList.get(position).list;
            viewHolder.desc.setTextColor(Color.parseColor(color));
            viewHolder.desc.setText(ekitdetail.get(0).name);
            String description = ekitdetail.get(0).name.toLowerCase(Locale.getDefault());
            // Unlike the folder branch, this branch skips the bold step entirely when there is no
            // search text.
            if (!searchString.isEmpty()) {

                if (description.contains(searchString)) {

                    int startPos = description.indexOf(searchString);
                    int endPos = startPos + searchString.length();
                    Spannable spanText = Spannable.Factory.getInstance().newSpannable(viewHolder.desc.getText());
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.desc.setText(spanText, TextView.BufferType.SPANNABLE);
                }
            }

            // The checks run one after another without else; ppt and pptx share one icon, as do
            // jpg and png, and xls and xlsx.
            if (ekitdetail.get(0).attachment_type.equalsIgnoreCase("pdf"))
                viewHolder.img.setImageResource(R.drawable.pdf_icon);
            if (ekitdetail.get(0).attachment_type.equalsIgnoreCase("docx"))
                viewHolder.img.setImageResource(R.drawable.dock);
            if (ekitdetail.get(0).attachment_type.equalsIgnoreCase("ppt"))
                viewHolder.img.setImageResource(R.drawable.ppt);
            if (ekitdetail.get(0).attachment_type.equalsIgnoreCase("pptx"))
                viewHolder.img.setImageResource(R.drawable.ppt);
            if (ekitdetail.get(0).attachment_type.equalsIgnoreCase("jpg"))
                viewHolder.img.setImageResource(R.drawable.image);
            if (ekitdetail.get(0).attachment_type.equalsIgnoreCase("png"))
                viewHolder.img.setImageResource(R.drawable.image);
            if (ekitdetail.get(0).attachment_type.equalsIgnoreCase("xls"))
                viewHolder.img.setImageResource(R.drawable.excel);
            if (ekitdetail.get(0).attachment_type.equalsIgnoreCase("xlsx"))
                viewHolder.img.setImageResource(R.drawable.excel);
        }

        return v;
    }


    /**
     * Caches the icon and caption views found in ekit_item, so recycled rows skip findViewById.
     */
    class OptionGridViewHolder {
        ImageView img;
        TextView desc;

        OptionGridViewHolder(View base) {

            img = (ImageView) base.findViewById(R.id.img);
            desc = (TextView) base.findViewById(R.id.question);
        }
    }
}
