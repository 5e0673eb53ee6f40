/*
 * Lists e-kit documents and folders, each row showing an icon chosen by attachment type and a name
 * in which the search text is bolded. The mode is fixed at construction. With fromAgenda true, the
 * adapter reads flat Ekitlist entries from ekitlists. Otherwise it reads Ekits items from
 * ekitdataList, where a "folder" item shows its tag and any other item shows the first entry of
 * its own list. getCount, getItemViewType and getView all branch on this same flag, so only the
 * list used by the chosen mode is read by them.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Model.Ekitlist;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Ekits;
import com.quarafen.C4IOconclave.R;

import java.util.List;
import java.util.Locale;

public class EkitAdapter extends BaseAdapter {
    List<Ekits> ekitdataList;
    List<Ekitlist> ekitdetail;
    EkitViewHolder viewHolder;
    Context context;
    String color;
    /**
     * Holds the text to bold inside names. Only the constructor with a String search argument sets
     * it, and every other constructor leaves it empty, which switches off highlighting in the
     * checks that test isEmpty.
     */
    String searchString = "";
    /**
     * Decides which list and which branch every method uses, and only the constructors set it.
     */
    private boolean fromAgenda = false;

    /**
     * Holds the agenda-mode data, and getEkitlists returns this same list reference.
     */
    List<Ekitlist> ekitlists;

    public List<Ekitlist> getEkitlists() {
        return ekitlists;
    }

    /**
     * Agenda-mode constructor, the only one that fills ekitlists, which getCount and getView read
     * while fromAgenda is true.
     */
    public EkitAdapter(Activity activity, List<Ekitlist> ekitslistLink, String resourcescolor, boolean fromAgenda) {
        this.context = activity;
        this.ekitlists = ekitslistLink;
        this.color = resourcescolor;
        this.searchString = "";
        this.fromAgenda = fromAgenda;

    }

    /**
     * Sets ekitdataList with no search text, and fromAgenda keeps its default of false.
     */
    public EkitAdapter(Context context, List<Ekits> ekitdataList, String color) {
        this.context = context;
        this.ekitdataList = ekitdataList;
        this.color = color;
        this.searchString = "";
    }

    public EkitAdapter(Context context, List<Ekits> ekitdataList, String color, String search) {
        this.context = context;
        this.ekitdataList = ekitdataList;
        this.color = color;
        this.searchString = search;
    }

    /**
     * Fills only ekitdataList, which getCount and getView read only while fromAgenda is false.
     */
    public EkitAdapter(Context context, List<Ekits> ekitdataList, String color, boolean fromAgenda) {
        this.context = context;
        this.ekitdataList = ekitdataList;
        this.color = color;
        this.searchString = "";
        this.fromAgenda = fromAgenda;

    }

    @Override
    public int getCount() {

        if (fromAgenda) {
            return ekitlists.size();
        } else {
            return ekitdataList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The type depends only on the mode and never on the position: 1 for agenda rows and 0
        // otherwise.
        int type = 0;
        if (fromAgenda) {
            type = 1;
        } else {
            type = 0;
        }

        return type;
    }

    @Override
    public Object getItem(int position) {

        // In non-agenda mode this returns the Ekits element at the given position.
        if (getItemViewType(position) == 0)
            return ekitdataList.get(position);
        else
            return ekitdataList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.ekit_item, null);
            viewHolder = new EkitViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (EkitViewHolder) v.getTag();
        }

        // Every agenda row reads the element of ekitlists at the row's position.
        if (fromAgenda) {

            viewHolder.desc.setTextColor(Color.parseColor(color));
            viewHolder.desc.setText(ekitlists.get(position).name);

            // The name is lowercased with the default locale before matching, while searchString
            // is used as given, so matching is done against the lowercase form of the name.
            String name = ekitlists.get(position).name.toLowerCase(Locale.getDefault());
            // bold the part of the name that matches the search text
            if (!searchString.isEmpty() && name.contains(searchString)) {
                Log.e("test", name + " contains: " + searchString);

                // For example, with the name "Venue Map" and the search "map", the lowercased name
                // is "venue map", indexOf gives 6 and endPos is 9. The span then bolds characters
                // 6 to 8, the word "Map" in the displayed text. The offsets come from the
                // lowercased string but are applied to the original text, which lines up only
                // while lowercasing keeps the length.
                int startPos = name.indexOf(searchString);
                int endPos = startPos + searchString.length();


                // The span is built on a Spannable made from the text set just above, and the
                // styled result replaces that text. SPAN_EXCLUSIVE_EXCLUSIVE stops the bold from
                // extending to text inserted at either edge.
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(viewHolder.desc.getText());
                spanText.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewHolder.desc.setText(spanText, TextView.BufferType.SPANNABLE);
            }

            // Each type is tested by its own if, ignoring case. "jpg" and "png" share one icon, as
            // do "xls" and "xlsx", and any other type leaves the image as it was.
            if (ekitlists.get(position).attachment_type.equalsIgnoreCase("pdf"))
                viewHolder.img.setImageResource(R.drawable.pdf_icon);

            if (ekitlists.get(position).attachment_type.equalsIgnoreCase("docx"))
                viewHolder.img.setImageResource(R.drawable.dock);

            if (ekitlists.get(position).attachment_type.equalsIgnoreCase("ppt"))
                viewHolder.img.setImageResource(R.drawable.ppt);

            if (ekitlists.get(position).attachment_type.equalsIgnoreCase("jpg"))
                viewHolder.img.setImageResource(R.drawable.image);

            if (ekitlists.get(position).attachment_type.equalsIgnoreCase("png"))
                viewHolder.img.setImageResource(R.drawable.image);

            if (ekitlists.get(position).attachment_type.equalsIgnoreCase("xls"))
                viewHolder.img.setImageResource(R.drawable.excel);

            if (ekitlists.get(position).attachment_type.equalsIgnoreCase("xlsx"))
                viewHolder.img.setImageResource(R.drawable.excel);

        } else {
            // Folder items show the folder icon and use their tag as the name, with no
            // attachment-type lookup.
            if (ekitdataList.get(position).type.equalsIgnoreCase("folder")) {
                viewHolder.img.setImageResource(R.drawable.folder);
                viewHolder.desc.setTextColor(Color.parseColor(color));
                viewHolder.desc.setText(ekitdataList.get(position).tag);

                String name = ekitdataList.get(position).tag.toLowerCase(Locale.getDefault());
                if (name.contains(searchString)) {
                    Log.e("test", name + " contains: " + searchString);

                    int startPos = name.indexOf(searchString);
                    int endPos = startPos + searchString.length();


                    Spannable spanText = Spannable.Factory.getInstance().newSpannable(viewHolder.desc.getText());
                    spanText.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    viewHolder.desc.setText(spanText, TextView.BufferType.SPANNABLE);
                }
            } else {

                // A non-folder item is shown through the first Ekitlist in its own list, so that
                // list must hold at least one entry or get(0) throws IndexOutOfBoundsException.
                // The ekitdetail field is overwritten for each such row.
                ekitdetail = ekitdataList.get(position).list;
                viewHolder.desc.setTextColor(Color.parseColor(color));
                viewHolder.desc.setText(ekitdetail.get(0).name);


                String name = ekitdetail.get(0).name.toLowerCase(Locale.getDefault());
                if (!searchString.isEmpty() && name.contains(searchString)) {
                    Log.e("test", name + " contains: " + searchString);

                    int startPos = name.indexOf(searchString);
                    int endPos = startPos + searchString.length();


                    Spannable spanText = Spannable.Factory.getInstance().newSpannable(viewHolder.desc.getText());
                    spanText.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    viewHolder.desc.setText(spanText, TextView.BufferType.SPANNABLE);
                }


                // Applies the same icon mapping as the agenda branch, using the first entry's
                // attachment_type.
                if (ekitdetail.get(0).attachment_type.equalsIgnoreCase("pdf"))
                    viewHolder.img.setImageResource(R.drawable.pdf_icon);

                if (ekitdetail.get(0).attachment_type.equalsIgnoreCase("docx"))
                    viewHolder.img.setImageResource(R.drawable.dock);

                if (ekitdetail.get(0).attachment_type.equalsIgnoreCase("ppt"))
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
        }
        return v;
    }

    /**
     * Holds the icon and name views that getView fills. In ekit_item, the name text sits under the
     * question id.
     */
    class EkitViewHolder {

        ImageView img;
        TextView desc;
        RelativeLayout relMain;

        EkitViewHolder(View base) {

            img = (ImageView) base.findViewById(R.id.img);
            desc = (TextView) base.findViewById(R.id.question);
            relMain = (RelativeLayout) base.findViewById(R.id.relMain);
        }
    }
}
