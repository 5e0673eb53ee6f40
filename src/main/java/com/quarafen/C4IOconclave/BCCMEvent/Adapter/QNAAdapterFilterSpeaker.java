/*
 * Adapts a list of QNASpeaker entries for a filter picker. Each row is a qna_filter_item showing
 * the speaker_name. getItem returns the entry itself, so the caller reads the chosen speaker from
 * it.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Model.QNASpeaker;
import com.quarafen.C4IOconclave.R;

import java.util.List;

/**
 * Feeds the speaker filter of the Q&A list: one plain text row per speaker name.
 */
public class QNAAdapterFilterSpeaker extends BaseAdapter {
    Activity activity;
    List<QNASpeaker> list;

    public QNAAdapterFilterSpeaker(Activity activity, List<QNASpeaker> list) {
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
        String value = list.get(position).speaker_name;
        // A null speaker_name shows as blank. This also wipes the text of the row's previous
        // binding.
        text.setText(value == null ? "" : value);
        return v;
    }
}
