/*
 * Shows sessions grouped by track: each outer row holds a header with the track name and a nested
 * MyListView filled by a MySessionListAdapter over that group's AgendasDB items. Tapping an inner
 * item reads the group index from the inner list's tag, looks up the agenda and opens
 * AgendaDetailsFragmentNew in place of the activity's fragment container, adding it to the back
 * stack. Because the click listener is attached once per inflated view while views are recycled,
 * getView must refresh that tag on every bind. A separate helper reformats yyyy-MM-dd strings for
 * display.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.AgendaDetailsFragmentNew;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SessionItem;
import com.quarafen.C4IOconclave.CommonUse.MyListView;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MySessionAdapter extends BaseAdapter {
    Activity context;
    List<SessionItem> agendaList;
    OptionGridViewHolder viewHolder;
    Typeface boldFace;
    /**
     * Passed through to each inner MySessionListAdapter.
     */
    public boolean showSpeaker;

    String color;
    /**
     * Forwarded as the "title" argument to the details fragment opened on a tap.
     */
    String title;

    public MySessionAdapter() {
    }

    public MySessionAdapter(Activity context, List<SessionItem> agendaList, String color, String title, boolean showSpeaker) {
        this.context = context;
        this.agendaList = agendaList;
        this.color = color;
        this.title = title;
        this.showSpeaker = showSpeaker;
        boldFace = Typeface.createFromAsset(context.getAssets(), "font/HELVETICANEUELTPRO-BD_0.OTF");
    }

    public int getCount() {
        return agendaList.size();
    }

    public Object getItem(int position) {
        return agendaList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.my_session_item, null);
            viewHolder = new OptionGridViewHolder(v);
            // The listener is attached only when a row is inflated, so it cannot capture the
            // position; it reads the group index from the inner list's tag instead.
            viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // the inner list's tag holds the position of its session group
                    Integer getPosition = (Integer) parent.getTag();
                    // getPosition is the group index; the listener's own position parameter
                    // indexes the agenda inside that group.
                    SessionItem item = (SessionItem) agendaList.get(getPosition);

                    AgendasDB data = item.agendas.get(position);

                    Bundle bundle = new Bundle();
                    ((BCCMEventActivity) context).gotoBack = false;
                    bundle.putString("Id", data.agendaId + "");
                    bundle.putString("title", title);
                    bundle.putString("ratingStatus", data.rating_status);
                    bundle.putString("from", "Mysession");

                    Fragment fragment = new AgendaDetailsFragmentNew();
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = context.getFragmentManager();
                    // Replaces the content of R.id.fragmentLayout with custom animations and
                    // records the step under "BECDetailAgenda" so Back returns to this list.
                    FragmentTransaction transaction = fragmentManager.beginTransaction()
                            .setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim)
                            .replace(R.id.fragmentLayout, fragment).addToBackStack("BECDetailAgenda");

                    transaction.commit();

                }
            });

            v.setTag(viewHolder);
            // The inner list is also stored under the R.id.listView tag key, next to the holder in
            // the default tag.
            v.setTag(R.id.listView, viewHolder.listView);

        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }
        // Refreshed on every bind so a recycled row's click listener resolves to this group, not
        // the one it was first inflated for.
        viewHolder.listView.setTag(position);
        SessionItem item = (SessionItem) agendaList.get(position);

        viewHolder.header.setTypeface(boldFace);
        // A new inner adapter is made on each bind so a recycled row shows this group's agendas
        // instead of the previous group's.
        MySessionListAdapter adapter = new MySessionListAdapter(context, item.agendas, color, showSpeaker);
        viewHolder.listView.setAdapter(adapter);
        viewHolder.header.setTextColor(Color.parseColor(color));
        viewHolder.header.setText(item.trackName);
        viewHolder.view.setBackgroundColor(Color.parseColor(color));

        // The divider is kept visible under every group except the last; INVISIBLE still keeps its
        // space in the layout.
        if (position < agendaList.size() - 1) {
            viewHolder.view.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view.setVisibility(View.INVISIBLE);
        }


        return v;
    }

    /**
     * Parses a yyyy-MM-dd string in UTC and reformats it in UTC with English month names as day
     * without padding, three-letter month and two-digit year; both steps use UTC so the day cannot
     * shift across time zones.
     */
    public String getDateEndString(String date_string) {
        Log.e("formated trackName::", "" + date_string);

        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String formated = "";
        try {
            Date convertedDate = simpleDateFormat.parse(date_string);
            SimpleDateFormat newFormat = new SimpleDateFormat("d-MMM-yy", Locale.ENGLISH);
            newFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            formated = newFormat.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("formated trackName::", "" + formated);
        return formated;
    }

    /**
     * Caches the header, inner list and divider of one group row.
     */
    class OptionGridViewHolder {
        TextView header;
        MyListView listView;
        View view;

        OptionGridViewHolder(View base) {
            header = (TextView) base.findViewById(R.id.header);
            listView = (MyListView) base.findViewById(R.id.listView);
            view = (View) base.findViewById(R.id.view);

        }
    }
}
