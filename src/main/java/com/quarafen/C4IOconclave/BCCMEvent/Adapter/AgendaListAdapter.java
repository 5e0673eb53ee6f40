/*
 * Binds a flat list of AgendaAdapterItem rows, each either a single agenda (isTitleAgenda false)
 * or a track header with an expandable inner list. One inflated layout holds both sub-layouts, and
 * getView shows one and hides the other. Agenda rows show time, title, speaker, location, a map
 * button and an add/remove button. Its image depends on myAgendaIds, loaded for this event and
 * user when the adapter is built. toggleAddToMyAgenda changes My Agenda through
 * CommonData.MyAgendaOperation, updates that set, resets alarms and, on removal, calls the
 * MyAgendaListener. Header rows give their inner rows to BCCMAgendaAdapter.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarafen.C4IOconclave.BCCMEvent.AgendaDetailsFragmentNew;
import com.quarafen.C4IOconclave.BCCMEvent.AlarmManagerBroadcastReceiver;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AgendaAdapterItem;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SessionItem;
import com.quarafen.C4IOconclave.BCCMEvent.VPAgendaFragment;
import com.quarafen.C4IOconclave.CommonUse.MyListView;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.MyAgendaListener;
import com.quarafen.C4IOconclave.R;

import java.util.List;
import java.util.TreeSet;

/**
 * For Agendas List.
 *
 */
public class AgendaListAdapter extends BaseAdapter {

    Activity context;
    String Title;
    List<AgendaAdapterItem> agendaList;
    /**
     * Color string parsed with Color.parseColor on each bind for texts and dividers in both row
     * kinds.
     */
    String color;
    OptionGridViewHolder viewHolder;
    boolean is_expanded;
    VPAgendaFragment vpAgendaFragment;
    String event_id;
    /**
     * Agenda ids the user has in My Agenda for event_id; read once in the constructor and
     * afterwards changed only by toggleAddToMyAgenda, so rows can choose the add or remove image
     * without querying again.
     */
    private TreeSet<String> myAgendaIds;
    /**
     * Asked to reload after a session is removed, with true or false depending on isMyAgenda and
     * on whether any ids remain.
     */
    private MyAgendaListener listener;
    /**
     * True when this list is the My Agenda view; it decides which reload flag is sent after a
     * removal.
     */
    private boolean isMyAgenda;
    /**
     * Compared case-insensitively with "yes" to decide whether agenda rows show the add/remove
     * button.
     */
    private String showAgenda;
    SessionManager sessionManager;

    /**
     * Leaves every field null; getCount, getView and toggleAddToMyAgenda need what the full
     * constructor sets.
     */
    public AgendaListAdapter() {

    }

    public AgendaListAdapter(Activity context, List<AgendaAdapterItem> agendaList, String color, String Title,
                             String showAgenda, String event_id, MyAgendaListener listener,
                             boolean isMyAgenda) {
        this.context = context;
        this.agendaList = agendaList;
        this.color = color;
        this.Title = Title;
        this.listener = listener;
        this.showAgenda = showAgenda;
        this.event_id = event_id;
        this.isMyAgenda = isMyAgenda;
        sessionManager = new SessionManager(context);
        // Ids are fetched only here, so changes to My Agenda made outside this adapter are not
        // reflected until a new adapter is built.
        myAgendaIds = CommonData.fetchMyAgendaIds(event_id, sessionManager.getUserId());

        // A null result is replaced by an empty set, so the add and remove calls in
        // toggleAddToMyAgenda always have a set to work on.
        if (myAgendaIds == null || myAgendaIds.isEmpty()) {
            myAgendaIds = new TreeSet<>();
        }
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
        // Ids are plain positions and change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Listeners are attached only when a row is first inflated and stay with the view when it
        // is recycled, so each one reads the current position from a tag set on every bind.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.agenda_list_item, null);
            viewHolder = new OptionGridViewHolder(v);
            viewHolder.rel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int getPosition = (Integer) view.getTag();
                    // Only header items have a titleAgenda; flipping its is_expanded flag and
                    // calling notifyDataSetChanged makes the next bind show or hide the inner
                    // list.
                    SessionItem Sponsors = agendaList.get(getPosition).titleAgenda;

                    if (!Sponsors.is_expanded) {
                        String Status = "false";
                        Log.e("Status:: ", "" + Status);
                        Sponsors.is_expanded = true;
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

                    // The inner list's tag is the outer row index; position here indexes that
                    // header's agendas list.
                    int getPosition = (Integer) parent.getTag();

                    List<AgendasDB> list = agendaList.get(getPosition).titleAgenda.agendas;
                    AgendasDB data = list.get(position);
                    System.out.println("STATUS RATING 2 --------- " + list.get(0).rating_status);

                    Bundle b = new Bundle();
                    b.putString("Id", "" + data.agendaId);
                    b.putString("ratingStatus", data.rating_status);
                    b.putString("title", Title);
                    Fragment agendaDetails = new AgendaDetailsFragmentNew();
                    agendaDetails.setArguments(b);
                    FragmentManager fragmentManager = context.getFragmentManager();
                    // The custom animations are set before the replace so they apply to it, and
                    // the back stack entry lets Back return to this list.
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim)
                            .replace(R.id.fragmentLayout, agendaDetails)
                            .addToBackStack("BECDetailAgenda")
                            .commit();
                }
            });
            viewHolder.img_addAgenda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int getPosition = (Integer) view.getTag();
                    // A non-header row keeps its single agenda in emptyAgenda, which supplies the
                    // id to toggle.
                    AgendasDB agenda = agendaList.get(getPosition).emptyAgenda;
                    AgendaAdapterItem session = agendaList.get(getPosition);
                    // The toggle runs only when both the authentication token and the key are
                    // non-empty; otherwise the tap does nothing.
                    if (!sessionManager.getAuthenticationToken().isEmpty() && !sessionManager.getKEY().isEmpty()) {
                        toggleAddToMyAgenda(session, view, agenda, position);
                    }
                }
            });
            viewHolder.img_showMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int getPosition = (Integer) view.getTag();
                    // Opens directions for this row's agenda using its waylocation and the event
                    // id.
                    CommonData.getDirectionsForAgenda(context, event_id, agendaList.get(getPosition).emptyAgenda.waylocation);
                }
            });

            // The holder stored under the default tag is what the recycling branch reads back.
            v.setTag(viewHolder);
            v.setTag(R.id.img_downarrow, viewHolder.img_downarrow);
            v.setTag(R.id.txt_sponsorsname, viewHolder.sponsorsname);
            v.setTag(R.id.rel, viewHolder.rel);
            v.setTag(R.id.listView, viewHolder.listView);
            v.setTag(R.id.header2, viewHolder.header2);
            v.setTag(R.id.linNew, viewHolder.linNew);
            v.setTag(R.id.img_addAgenda, viewHolder.img_addAgenda);
            v.setTag(R.id.img_showMap, viewHolder.img_addAgenda);
            v.setTag(R.id.location, viewHolder.location);
        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }

        // Re-tagged on every bind so the listeners above resolve the position this row currently
        // shows.
        viewHolder.img_downarrow.setTag(position);
        viewHolder.sponsorsname.setTag(position);
        viewHolder.rel.setTag(position);
        viewHolder.listView.setTag(position);
        viewHolder.header2.setTag(position);
        viewHolder.linNew.setTag(position);
        viewHolder.img_addAgenda.setTag(position);
        viewHolder.img_showMap.setTag(position);
        viewHolder.location.setTag(position);

        AgendaAdapterItem agendaItem = agendaList.get(position);
        // Non-header rows show the agenda sub-layout and hide the header one; the else branch does
        // the reverse.
        if (!agendaItem.isTitleAgenda) {
            viewHolder.agenda_lay.setVisibility(View.VISIBLE);
            viewHolder.title_agenda_lay.setVisibility(View.GONE);
            AgendasDB agendas = agendaItem.emptyAgenda;
            viewHolder.time.setText(agendas.formatedTime);
            // This branch loads the font from assets again on each bind.
            final Typeface regularFace = Typeface.createFromAsset(context.getAssets(), "font/Helvetica.otf");
            viewHolder.header1.setTypeface(regularFace);
            viewHolder.header2.setTypeface(regularFace);
            viewHolder.time.setTypeface(regularFace);
            viewHolder.header1.setText(agendas.title);
            String speaker = agendas.speaker_name;
            Log.e("Speaker--", "" + agendas.speaker_name);
            // A null or empty speaker hides the line instead of leaving it blank.
            if (speaker == null || speaker.isEmpty()) {
                viewHolder.header2.setVisibility(View.GONE);
            } else {
                viewHolder.header2.setText(speaker);
                viewHolder.header2.setVisibility(View.VISIBLE);
            }
            if (agendas.location == null || agendas.location.isEmpty()) {
                viewHolder.location.setVisibility(View.GONE);
            } else {
                viewHolder.location.setVisibility(View.VISIBLE);
                // Location is wrapped in parentheses, so "Hall A" is shown as "(Hall A)".
                viewHolder.location.setText("(" + agendas.location + ")");
            }
            // The map button is hidden only when wayfinder equals "no" exactly; any other value,
            // including "No", shows it.
            if (agendas.wayfinder.equals("no")) {
                viewHolder.img_showMap.setVisibility(View.GONE);
            } else {
                viewHolder.img_showMap.setVisibility(View.VISIBLE);
            }
            if (showAgenda.equalsIgnoreCase("yes")) {
                viewHolder.img_addAgenda.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_addAgenda.setVisibility(View.GONE);
            }
            Log.e("Agenda favorite--", "" + agendaItem.isFav);
            try {
                // The image follows membership in myAgendaIds: once toggleAddToMyAgenda adds this
                // row's id, the next bind shows agenda_remove. An exception here is printed and
                // leaves the previous image in place.
                if (myAgendaIds != null && !myAgendaIds.isEmpty() && myAgendaIds.contains(agendaItem.emptyAgenda.agendaId)) {
                    viewHolder.img_addAgenda.setImageResource(R.drawable.agenda_remove);
                } else {
                    viewHolder.img_addAgenda.setImageResource(R.drawable.agenda_add);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Header branch: the track name, arrow and inner list come from the item's
            // titleAgenda.
            final SessionItem sI = agendaList.get(position).titleAgenda;
            viewHolder.agenda_lay.setVisibility(View.GONE);
            viewHolder.title_agenda_lay.setVisibility(View.VISIBLE);
            Typeface regularFace = Typeface.createFromAsset(context.getAssets(), "font/Helvetica.otf");
            viewHolder.sponsorsname.setTypeface(regularFace);
            viewHolder.sponsorsname.setText(sI.trackName);
            viewHolder.sponsorsname.setTextColor(Color.parseColor(color));
            viewHolder.view.setBackgroundColor(Color.parseColor(color));

            // The arrow image and inner list visibility both follow is_expanded, which the header
            // click listener flips.
            if (sI.is_expanded) {
                viewHolder.listView.setVisibility(View.VISIBLE);
                CommonData.initUiv(context).displayImage("drawable://2131230896", viewHolder.img_downarrow, CommonData.noPlaceholder());

                Log.e("MyAgenda", "Expanded  " + sI.agendas.size());
            } else {
                CommonData.initUiv(context).displayImage("drawable://2131230987", viewHolder.img_downarrow, CommonData.noPlaceholder());
                viewHolder.listView.setVisibility(View.GONE);
                Log.e("MyAgenda", "Collapsed  " + sI.agendas.size());
            }


            // The divider is hidden on the last row only; with 4 rows, positions 0 to 2 show it
            // and position 3 does not.
            if (position < (agendaList.size() - 1)) {
                viewHolder.view.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view.setVisibility(View.GONE);
            }

            // A fresh inner adapter is set on every bind so a recycled row shows this header's
            // agendas and not those of the item it showed before.
            BCCMAgendaAdapter imageAdapter = new BCCMAgendaAdapter(context, sI.agendas, color, AgendaListAdapter.this, showAgenda, listener, event_id, isMyAgenda);
            viewHolder.listView.setAdapter(imageAdapter);


        }

        // These colors are applied after both branches, so the agenda sub-layout's views are
        // colored even when a header row is showing.
        viewHolder.time.setTextColor(Color.parseColor(color));
        viewHolder.header1.setTextColor(Color.parseColor(color));
        viewHolder.header2.setTextColor(Color.parseColor(color));
        viewHolder.location.setTextColor(Color.parseColor(color));
        viewHolder.view1.setBackgroundColor(Color.parseColor(color));

        return v;
    }

    class OptionGridViewHolder {
        RelativeLayout rel;
        TextView sponsorsname;
        MyListView listView;
        ImageView img_downarrow;
        View view;
        RelativeLayout agenda_lay;
        RelativeLayout title_agenda_lay;

        TextView time;
        TextView header1;
        TextView header2;
        TextView location;
        View view1;

        LinearLayout linNew;
        ImageView img_addAgenda;
        ImageView img_showMap;

        OptionGridViewHolder(View base) {
            rel = (RelativeLayout) base.findViewById(R.id.rel);
            agenda_lay = (RelativeLayout) base.findViewById(R.id.agenda_lay);
            title_agenda_lay = (RelativeLayout) base.findViewById(R.id.title_agenda_lay);
            sponsorsname = (TextView) base.findViewById(R.id.txt_sponsorsname);
            listView = (MyListView) base.findViewById(R.id.listView);
            img_downarrow = (ImageView) base.findViewById(R.id.img_downarrow);
            view = base.findViewById(R.id.view);


            time = (TextView) base.findViewById(R.id.time);
            header1 = (TextView) base.findViewById(R.id.header1);
            header2 = (TextView) base.findViewById(R.id.header2);
            location = (TextView) base.findViewById(R.id.location);
            view1 = base.findViewById(R.id.view1);
            linNew = (LinearLayout) base.findViewById(R.id.linNew);
            img_addAgenda = (ImageView) base.findViewById(R.id.img_addAgenda);
            img_showMap = (ImageView) base.findViewById(R.id.img_showMap);
        }

    }

    /**
     * Adds the session to or removes it from My Agenda, resets the alarms
     * and refreshes the list.
     *
     * @param session
     * @param v
     * @param agendasDB
     * @param position
     */
    private void toggleAddToMyAgenda(AgendaAdapterItem session, final View v, AgendasDB agendasDB,
                                     final int position) {

        // The branches below treat a true result as the session having been added and a false
        // result as removed.
        boolean addedToAgenda = CommonData.MyAgendaOperation(context, event_id, session.emptyAgenda.agendaId, sessionManager.getUserId());
        if (addedToAgenda) {
            Toast.makeText(context, "Session added to My Agenda", Toast.LENGTH_SHORT).show();

            try {
                // Alarms are rebuilt after each change so reminders follow the new My Agenda
                // contents.
                AlarmManagerBroadcastReceiver.resetAlarm(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AlarmManagerBroadcastReceiver.resetAlarm(context);

            // The local set is updated so the next bind shows agenda_remove for this row without
            // fetching the ids again.
            myAgendaIds.add(session.emptyAgenda.agendaId);
            notifyDataSetChanged();
        } else {
            Toast.makeText(context, "Session removed from My Agenda", Toast.LENGTH_SHORT).show();
            try {
                AlarmManagerBroadcastReceiver.resetAlarm(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AlarmManagerBroadcastReceiver.resetAlarm(context);

            // Removing the id makes the next bind show agenda_add for this row.
            myAgendaIds.remove(session.emptyAgenda.agendaId);

            // In the My Agenda view it calls reload(true) while ids remain and reload(false) once
            // the set is empty; in other views it always calls reload(false).
            if (isMyAgenda) {
                if (myAgendaIds.isEmpty()) {
                    listener.reload(false);
                } else {
                    listener.reload(true);
                }
            } else {
                listener.reload(false);
            }
            // Rebinds the visible rows so the button images match myAgendaIds.
            notifyDataSetChanged();
        }

    }

    /**
     * Saves the favorite to the database and shows the "agenda_remove" image.
     *
     * @param session
     * @param v
     */
    private void saveFavorite(AgendaAdapterItem session, View v) {
        // Stores a favorite with type "Agenda", status "Pending" and deleted "false" for this
        // user, agenda and event.
        UserFavoritesDB userFavoritesDB = new UserFavoritesDB(sessionManager.getUserId(), "Agenda", "" + session.emptyAgenda.agendaId,
                event_id, "Pending", "false");
        userFavoritesDB.save();
        // The query uses the same values just saved, so the record read back is the pending
        // favorite for this user and agenda.
        List<UserFavoritesDB> userFavoritesDBs = UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_type=? AND favoritable_id=? AND invitee_id=? AND status=? AND deleted=?", "Agenda", "" + session.emptyAgenda.agendaId, sessionManager.getUserId(), "Pending", "false");

        // The first match is kept on the item together with isFav so the row knows its favorite
        // record.
        session.favDB = userFavoritesDBs.get(0);
        session.isFav = true;
        // The image is set through the viewHolder field, which refers to the holder of the row
        // most recently bound.
        viewHolder.img_addAgenda.setImageResource(R.drawable.agenda_remove);

        try {
            AlarmManagerBroadcastReceiver.resetAlarm(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
