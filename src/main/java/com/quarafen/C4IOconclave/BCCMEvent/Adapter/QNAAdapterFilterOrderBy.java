/*
 * Adapts a list of QNAOrderBy entries for a filter picker. Each row is a qna_filter_item showing
 * the entry's order_by text. getItem returns the entry itself, so the caller can read the chosen
 * ordering from it.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Model.QNAOrderBy;
import com.quarafen.C4IOconclave.R;

import java.util.List;

/**
 * Feeds the order-by filter of the Q&A list: one plain text row per ordering.
 */
public class QNAAdapterFilterOrderBy extends BaseAdapter {
    Activity activity;
    List<QNAOrderBy> list;

    public QNAAdapterFilterOrderBy(Activity activity, List<QNAOrderBy> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated only when no recycled row is offered; an existing row is refilled below.
            v = inflater.inflate(R.layout.qna_filter_item, parent, false);
        }
        TextView text = (TextView) v.findViewById(R.id.filterText);
        String value = list.get(position).order_by;
        // A null order_by shows as blank. This also clears any text left from the row's previous
        // use.
        text.setText(value == null ? "" : value);
        return v;
    }
}
