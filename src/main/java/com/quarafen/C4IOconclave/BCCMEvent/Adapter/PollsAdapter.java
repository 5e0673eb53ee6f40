/*
 * Shows a list of PollVM polls as rows of the polls_item layout. Each row has a drawee image whose
 * resource depends on whether the poll is answered, and the question text tinted with the
 * constructor's colour. Rows are recycled with a holder stored in the view tag.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Model.PollVM;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class PollsAdapter extends BaseAdapter {
    Context context;
    OptionGridViewHolder viewHolder;
    List<PollVM> pollsdataList;
    String color;
    public PollsAdapter(Context context, List<PollVM> pollsdataList,String color) {
        this.context = context;
        this.pollsdataList = pollsdataList;
        this.color=color;
    }
    @Override
    public int getCount() {
        return pollsdataList.size();
    }

    @Override
    public Object getItem(int position) {
        return pollsdataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Only a freshly inflated row needs a new holder; a recycled row returns its own holder
        // from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.polls_item, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }

        // answered polls get a different bullet drawable
        if(pollsdataList.get(position).isAnswered==true){
            // The res:/ scheme points the drawee at a local app resource by its numeric id. Both
            // branches set an image, so a recycled row never keeps the previous poll's icon.
            viewHolder.logo.setImageURI(Uri.parse("res:/2131231017"));
        }else{
            viewHolder.logo.setImageURI(Uri.parse("res:/2131231014"));
        }
        viewHolder.notes.setText(pollsdataList.get(position).question);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so
        // the caller must pass a valid one such as "#333333".
        viewHolder.notes.setTextColor(Color.parseColor(color));
        return v;
    }

    /**
     * Caches the drawee icon and the question label; the question goes into the view with id
     * trackName.
     */
    class OptionGridViewHolder {
        TextView notes;
        SimpleDraweeView logo;

        OptionGridViewHolder(View base) {
            logo =(SimpleDraweeView) base.findViewById(R.id.logo);
            notes = (TextView) base.findViewById(R.id.trackName);

        }
    }



}
