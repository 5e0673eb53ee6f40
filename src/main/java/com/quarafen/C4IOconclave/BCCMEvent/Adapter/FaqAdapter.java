/*
 * Shows FaqsDB entries as numbered question-and-answer rows, reusing rows through a holder kept in
 * each view's tag. Two fonts are loaded from assets once in the constructor and applied on each
 * bind. All four text views are tinted with the color string passed in.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarafen.C4IOconclave.DataBase.FaqsDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class FaqAdapter extends BaseAdapter {
    Context context;
    List<FaqsDB> faqdataList;
    OptionGridViewHolder viewHolder;
    String color;
    Typeface regularFace, boldFace;


    public FaqAdapter(Context context, List<FaqsDB> faqdataList, String color) {
        this.context = context;
        this.faqdataList = faqdataList;
        this.color = color;
        // Loading the fonts here, once per adapter, avoids reading the asset on every row;
        // createFromAsset throws if a path is missing.
        regularFace = Typeface.createFromAsset(context.getAssets(), "font/Helvetica.otf");
        boldFace = Typeface.createFromAsset(context.getAssets(), "font/HELVETICANEUELTPRO-BD_0.OTF");
    }

    public int getCount() {
        return faqdataList.size();
    }

    public Object getItem(int position) {
        return faqdataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        String line;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.faq_item, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);
        } else
            viewHolder = (OptionGridViewHolder) v.getTag();

        viewHolder.answer.setTypeface(regularFace);
        viewHolder.answertxt.setTypeface(boldFace);


        viewHolder.question.setText(faqdataList.get(position).question);
        // The label counts from one, so position 0 shows "Q1." and position 4 shows "Q5.".
        viewHolder.qustiontxt.setText("Q" + (position+1)+".");
        FaqsDB db = faqdataList.get(position);

        line = faqdataList.get(position).answer;
        Log.e("String--", "" + line);
        viewHolder.answer.setText(line);


        // The color string is parsed on every bind, and Color.parseColor throws
        // IllegalArgumentException if the string cannot be parsed, for example a value without the
        // leading "#".
        viewHolder.qustiontxt.setTextColor(Color.parseColor(color));
        viewHolder.answer.setTextColor(Color.parseColor(color));
        viewHolder.question.setTextColor(Color.parseColor(color));
        viewHolder.answertxt.setTextColor(Color.parseColor(color));

        return v;
    }

    /**
     * Holds the four text views of an FAQ row so recycled rows skip findViewById.
     */
    static class OptionGridViewHolder {
        TextView question, answer, qustiontxt, answertxt;

        OptionGridViewHolder(View base) {
            question = (TextView) base.findViewById(R.id.question);
            answer = (TextView) base.findViewById(R.id.answer);
            qustiontxt = (TextView) base.findViewById(R.id.qustiontxt);
            answertxt = (TextView) base.findViewById(R.id.answertxt);
        }

    }
}
