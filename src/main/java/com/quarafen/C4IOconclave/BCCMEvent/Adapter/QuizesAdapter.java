/*
 * Binds QuizessDB quizzes to rows of the polls_item layout, which PollsAdapter also uses. Each row
 * shows an answered or unanswered icon, the question in the constructor's colour and a divider
 * view tinted with that colour. The divider is hidden on the last row. Rows are recycled through a
 * holder kept in the view tag.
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
import com.quarafen.C4IOconclave.DataBase.QuizessDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class QuizesAdapter extends BaseAdapter {
    Context context;
    OptionGridViewHolder viewHolder;
    List<QuizessDB> quizdetails;
    String color;
    public QuizesAdapter(Context context, List<QuizessDB> quizdetails,String color) {
        this.context = context;
        this.quizdetails = quizdetails;
        this.color=color;
    }
    @Override
    public int getCount() {
        return quizdetails.size();
    }

    @Override
    public Object getItem(int position) {
        return quizdetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A new row is inflated and given a holder only when no recycled row is supplied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.polls_item, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }


        final QuizessDB db = quizdetails.get(position);
        // Both branches set the image, so a recycled row never keeps the icon of the quiz it
        // showed before; the res:/ URIs name local resources by id.
        if(db.isAnswered==true){
            viewHolder.logo.setImageURI(Uri.parse("res:/2131231017"));
        }else{
            viewHolder.logo.setImageURI(Uri.parse("res:/2131231014"));
        }
        viewHolder.notes.setText(db.question);
        viewHolder.notes.setTextColor(Color.parseColor(color));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // would fail the whole bind.
        viewHolder.view.setBackgroundColor(Color.parseColor(color));

        // no divider after the last row
        if (position < quizdetails.size() - 1) {
            // With 3 quizzes, positions 0 and 1 pass position < 2 and show the divider, while
            // position 2 hides it. Setting VISIBLE explicitly restores the divider on a recycled
            // row last used as the final row.
            viewHolder.view.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Caches the icon, the question label (id trackName) and the divider view (id view).
     */
    class OptionGridViewHolder {
        TextView notes;
        SimpleDraweeView logo;
        View view;
        OptionGridViewHolder(View base) {
            logo =(SimpleDraweeView) base.findViewById(R.id.logo);
            notes = (TextView) base.findViewById(R.id.trackName);
            view = base.findViewById(R.id.view);
        }
    }



}
