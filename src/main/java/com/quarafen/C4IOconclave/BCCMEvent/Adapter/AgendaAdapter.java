/*
 * Binds a list of SessionItem tracks to expandable rows. Each row shows the track name in the
 * given color and an embedded MyListView of that track's agendas, which gets a new
 * BCCMAgendaAdapterNew on every bind. Tapping the row header flips the item's is_expanded flag and
 * calls notifyDataSetChanged, so the next getView pass shows or hides the inner list and swaps the
 * arrow image. Tapping an inner agenda puts its id, rating status and Title into a Bundle and
 * replaces R.id.fragmentLayout with AgendaDetailsFragmentNew on the back stack. Listeners find
 * their item through the row position that each bind stores in view tags.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.AgendaDetailsFragmentNew;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SessionItem;
import com.quarafen.C4IOconclave.CommonUse.MyListView;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class AgendaAdapter extends BaseAdapter {

    Activity context;
    String Title;
    List<SessionItem> agendaList;
    /**
     * Color string passed to Color.parseColor on every bind for the title text and the divider, so
     * it must be in a form that call accepts, such as "#RRGGBB".
     */
    String color;
    /**
     * Points at the holder of the row most recently inflated or recycled; the click listeners
     * don't use it and read positions from view tags instead.
     */
    OptionGridViewHolder viewHolder;
    /**
     * Loaded once in the constructor and reused for every row instead of reading the font asset on
     * each bind.
     */
    Typeface regularFace;

    /**
     * Leaves every field null; getCount and getView need the list, context and color that only the
     * four-argument constructor sets.
     */
    public AgendaAdapter() {

    }

    public AgendaAdapter(Activity context, List<SessionItem> agendaList, String color, String Title) {
        this.context = context;
        this.agendaList = agendaList;
        this.color = color;
        this.Title = Title;
        regularFace = Typeface.createFromAsset(context.getAssets(), "font/Helvetica.otf");
    }

    @Override
    public int getCount() {
        return agendaList.size();
    }

    @Override
    public Object getItem(int position) {
        return agendaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Listeners are attached only when a row is first inflated and stay on the view when it is
        // recycled, so they must look up the item through the position tag rather than capture
        // position.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_agenda, null);
            viewHolder = new OptionGridViewHolder(v);
            viewHolder.rel.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View view) {
                    // The tag is rewritten on every bind, so a recycled view now showing track 3
                    // returns 3 here, not the position it was created for.
                    int getPosition = (Integer) view.getTag();
                    SessionItem Sponsors = agendaList.get(getPosition);
                    if (!Sponsors.is_expanded) {
                        String Status = "false";
                        Log.e("Status:: ", "" + Status);
                        Sponsors.is_expanded = true;
                        // Rebinding the visible rows lets getView apply the new flag to the inner
                        // list visibility and the arrow image.
                        notifyDataSetChanged();
                    } else {
                        String Status = "true";
                        Log.e("Status:: ", "" + Status);
                        Sponsors.is_expanded = false;
                        notifyDataSetChanged();
                    }
                }
            });

            viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // The inner list's tag holds the outer track index, while position here is the
                    // index within that track's agendas list.
                    int getPosition = (Integer) parent.getTag();

                    List<AgendasDB> list = agendaList.get(getPosition).agendas;
                    AgendasDB data = list.get(position);
                    System.out.println("STATUS RATING 2 --------- " + list.get(0).rating_status);
                    Bundle b = new Bundle();
                    b.putString("Id", "" + data.agendaId);
                    b.putString("ratingStatus", data.rating_status);
                    b.putString("title", Title);
                    AgendaDetailsFragmentNew agendaDetails = new AgendaDetailsFragmentNew();
                    agendaDetails.setArguments(b);
                    FragmentManager fragmentManager = context.getFragmentManager();
                    // Replacing the container and adding the transaction to the back stack lets
                    // Back return to this list.
                    fragmentManager.beginTransaction().replace(R.id.fragmentLayout, agendaDetails)
                            .addToBackStack("BECDetailAgenda")
                            .commit();
                }
            });

            // The holder stored under the default tag is what the recycling branch reads back; the
            // keyed tags store individual child views.
            v.setTag(viewHolder);
            v.setTag(R.id.img_downarrow, viewHolder.img_downarrow);
            v.setTag(R.id.txt_sponsorsname, viewHolder.sponsorsname);
            v.setTag(R.id.rel, viewHolder.rel);
            v.setTag(R.id.listView, viewHolder.listView);
        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }
        // Re-tagged on every bind so the click listeners see the position this row currently
        // displays.
        viewHolder.img_downarrow.setTag(position);
        viewHolder.sponsorsname.setTag(position);
        viewHolder.rel.setTag(position);
        viewHolder.listView.setTag(position);

        final SessionItem sI = agendaList.get(position);

        viewHolder.sponsorsname.setTypeface(regularFace);
        viewHolder.sponsorsname.setText(sI.trackName);
        viewHolder.sponsorsname.setTextColor(Color.parseColor(color));
        viewHolder.view.setBackgroundColor(Color.parseColor(color));
        // Set on every bind, so a recycled row's inner list shows this track's agendas.
        viewHolder.listView.setAdapter(new BCCMAgendaAdapterNew(context, sI.agendas, color));

        // Visibility follows the item's is_expanded flag, which the header click listener toggles.
        if (sI.is_expanded) {
            viewHolder.listView.setVisibility(View.VISIBLE);

            CommonData.initUiv(context).displayImage("drawable://2131230896", viewHolder.img_downarrow, CommonData.noPlaceholder());
        } else {
            CommonData.initUiv(context).displayImage("drawable://2131230987", viewHolder.img_downarrow, CommonData.noPlaceholder());
            viewHolder.listView.setVisibility(View.GONE);
        }


        // The divider is hidden only on the last row; with 5 tracks, positions 0 to 3 show it and
        // position 4 does not.
        if (position < (agendaList.size() - 1)) {
            viewHolder.view.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view.setVisibility(View.GONE);
        }

        return v;
    }

    class OptionGridViewHolder {
        RelativeLayout rel;
        TextView sponsorsname;
        MyListView listView;
        ImageView img_downarrow;
        View view;

        OptionGridViewHolder(View base) {
            rel = (RelativeLayout) base.findViewById(R.id.rel);
            sponsorsname = (TextView) base.findViewById(R.id.txt_sponsorsname);
            listView = (MyListView) base.findViewById(R.id.listView);
            img_downarrow = (ImageView) base.findViewById(R.id.img_downarrow);
            view = base.findViewById(R.id.view);
        }

    }

}
