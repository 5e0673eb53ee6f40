/*
 * Binds AgendasDB sessions to rows that show the time, title, optional location and speaker, a map
 * button and an add/remove button, all tinted with one color string. The constructor loads the
 * session ids saved for this event and user once. Each add/remove tap then updates that set,
 * resets alarms and reports to the MyAgendaListener. Every bind writes the row's position into its
 * buttons' tags, so the click listeners, created once per inflated row, act on the item the row
 * now shows. getTime is a separate static helper that turns a UTC timestamp string into a clock
 * time.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarafen.C4IOconclave.BCCMEvent.AlarmManagerBroadcastReceiver;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.MyAgendaListener;
import com.quarafen.C4IOconclave.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

public class BCCMAgendaAdapter extends BaseAdapter {
    Context context;
    List<AgendasDB> agendaList;
    OptionGridViewHolder viewHolder;
    String color;
    private MyAgendaListener listener;
    /**
     * Agenda ids the user has saved. After the main constructor runs it is never null, so getView
     * and the click handler can call contains, add and remove on it directly.
     */
    private TreeSet<String> myAgendaIds;
    /**
     * True when this list is the My Agenda list itself. It decides which reload flag is sent after
     * a removal.
     */
    private boolean isMyAgenda;
    SessionManager sessionManager;
    private String eventId;
    private AgendaListAdapter listAdapter;
    String showAgenda;

    public BCCMAgendaAdapter() {
        sessionManager=new SessionManager(context);

    }

    public BCCMAgendaAdapter(Context context, List<AgendasDB> agendaList, String color, MyAgendaListener listener, String eventId, boolean isMyAgenda) {
        this.context = context;
        this.agendaList = agendaList;
        this.color = color;
        this.listener = listener;
        this.eventId = eventId;
        this.isMyAgenda = isMyAgenda;
        sessionManager=new SessionManager(context);

        // Loads the ids for this event and user. A null or empty result is replaced below with a
        // new empty set.
        myAgendaIds = CommonData.fetchMyAgendaIds(eventId, sessionManager.getUserId());
        if (myAgendaIds == null || myAgendaIds.isEmpty()) {
            myAgendaIds = new TreeSet<>();
        }

    }

    public BCCMAgendaAdapter(Context context, List<AgendasDB> agendas, String color, AgendaListAdapter adapter,String showAgenda, MyAgendaListener listener, String eventId, boolean isMyAgenda) {
        // showAgenda is only set by this constructor; with the other one it stays null and getView
        // hides the add button.
        this(context,agendas,color,listener,eventId,isMyAgenda);
        this.listAdapter = adapter;
        this.showAgenda=showAgenda;
    }

    @Override
    public int getCount() {

        return agendaList.size();
    }

    @Override
    public Object getItem(int i) {
        return agendaList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    /**
     * Inflates bccm_agenda_item and attaches both click listeners only for a new row. A recycled
     * row keeps its holder and listeners, and everything after the branch is set again for the
     * current position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.bccm_agenda_item, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);
            v.setTag(R.id.header2, viewHolder.header2);
            v.setTag(R.id.img_addAgenda, viewHolder.img_addAgenda);
            v.setTag(R.id.img_showMap, viewHolder.img_addAgenda);
            v.setTag(R.id.location, viewHolder.location);

            // Reads the position tag written at bind time, so a recycled row opens directions to
            // the waylocation of the item it now shows.
            viewHolder.img_showMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        int getPosition = (Integer) view.getTag();
                        CommonData.getDirectionsForAgenda(context, eventId, agendaList.get(getPosition).waylocation);



                }
            });

            viewHolder.img_addAgenda.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // the row position is stored in the view's tag on every bind
                    int getPosition = (Integer) v.getTag();


                    // The returned flag picks the branch: true is handled as the session having
                    // been added, false as it having been removed.
                    boolean added = CommonData.MyAgendaOperation(context, String.valueOf(agendaList.get(getPosition).eventId), agendaList.get(getPosition).agendaId, sessionManager.getUserId());

                    if (added) {
                        Toast.makeText(context,"Session added to My Agenda",Toast.LENGTH_SHORT).show();

                        try {
                            AlarmManagerBroadcastReceiver.resetAlarm(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        AlarmManagerBroadcastReceiver.resetAlarm(context);
                        myAgendaIds.add(agendaList.get(getPosition).agendaId);
                        // Rebinding every visible row makes the tapped row pick up the remove icon
                        // from the updated set.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context,"Session removed from My Agenda",Toast.LENGTH_SHORT).show();
                        try {
                            AlarmManagerBroadcastReceiver.resetAlarm(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AlarmManagerBroadcastReceiver.resetAlarm(context);
                        myAgendaIds.remove(agendaList.get(getPosition).agendaId);
                        // Tells the listener which position was removed before asking it to
                        // reload.
                        listener.removedAtPosition(getPosition);
                        // Example: on the My Agenda list, removing the only saved session leaves
                        // the set empty, so reload(false) is sent; if sessions remain,
                        // reload(true) is sent. Outside My Agenda the call is always
                        // reload(false).
                        if (isMyAgenda) {
                            if (myAgendaIds.isEmpty()) {
                                listener.reload(false);
                            } else
                                listener.reload(true);
                        } else {
                            listener.reload(false);
                        }
                    }

                }
            });

        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }
        // These tags must be written on every bind, not only at inflation, because the listeners
        // were created for whichever item the row showed first.
        viewHolder.header2.setTag(position);
        viewHolder.img_addAgenda.setTag(position);
        viewHolder.img_showMap.setTag(position);
        viewHolder.location.setTag(position);
        AgendasDB agendas = (agendaList.get(position));

        viewHolder.time.setText(agendas.formatedTime);

        // set font style
        Typeface regularFace = Typeface.createFromAsset(context.getAssets(), "font/Helvetica.otf");


        viewHolder.header1.setTypeface(regularFace);
        viewHolder.header2.setTypeface(regularFace);
        viewHolder.time.setTypeface(regularFace);


        viewHolder.header1.setText(agendas.title);
        // The location appears in parentheses only when it is non-empty. Otherwise it is GONE, so
        // it takes no space in the row.
        if(agendas.location!=null&&!agendas.location.isEmpty()){
            viewHolder.location.setVisibility(View.VISIBLE);
            viewHolder.location.setText("("+agendas.location+")");
        }
        else
            viewHolder.location.setVisibility(View.GONE);

        // wayfinder must be non-null. Only the exact value "no" hides the map button; any other
        // value shows it.
        if(agendas.wayfinder.equals("no"))
        {
            viewHolder.img_showMap.setVisibility(View.GONE);
        }
        else
            viewHolder.img_showMap.setVisibility(View.VISIBLE);


        if(agendas.speaker_name!=null&&!agendas.speaker_name.isEmpty()){
            viewHolder.header2.setVisibility(View.VISIBLE);
            viewHolder.header2.setText(agendas.speaker_name);
        }
        else {
            viewHolder.header2.setVisibility(View.GONE);
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so color
        // must be a valid color such as "#RRGGBB".
        viewHolder.time.setTextColor(Color.parseColor(color));
        viewHolder.header1.setTextColor(Color.parseColor(color));
        viewHolder.header2.setTextColor(Color.parseColor(color));
        viewHolder.location.setTextColor(Color.parseColor(color));
        viewHolder.view1.setBackgroundColor(Color.parseColor(color));

        // The divider shows under every row except the last. INVISIBLE keeps the divider's space,
        // so the last row stays the same height as the others.
        if (position < agendaList.size() - 1) {
            viewHolder.view1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view1.setVisibility(View.INVISIBLE);
        }

// The comparison ignores case, so "YES" also shows the button.
if("yes".equalsIgnoreCase(showAgenda)){
           viewHolder.img_addAgenda.setVisibility(View.VISIBLE);
            viewHolder.img_addAgenda.setImageResource(R.drawable.agenda_add);
}
else
            viewHolder.img_addAgenda.setVisibility(View.GONE);

        // Picks the remove icon when the session id is in the saved set and the add icon
        // otherwise. This replaces the add icon set just above.
        try {
            if (myAgendaIds != null && !myAgendaIds.isEmpty() && myAgendaIds.contains(agendas.agendaId)) {
                viewHolder.img_addAgenda.setImageResource(R.drawable.agenda_remove);
            } else {
                viewHolder.img_addAgenda.setImageResource(R.drawable.agenda_add);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Parses date as UTC with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and formats the result as
     * h:mm a in English, in the device's default zone. For example, a time part of 14:05:00.000
     * gives "2:05 PM" when that zone is UTC. If parsing fails it returns the empty string.
     */
    public static String getTime(String date) {
        String time = "";

        String dt = date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Calendar c = Calendar.getInstance();
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));


        try {
            Date date1 = sdf.parse(dt);

            SimpleDateFormat sdfs = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
            String dt1 = sdfs.format(date1);
            time = dt1;

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return time;
    }

    /**
     * Caches the row's child views when the row is inflated, so later binds skip findViewById.
     */
    class OptionGridViewHolder {

        TextView header1, time, header2, header3, location;
        View view1;
        ImageView img_addAgenda, img_showMap;
        LinearLayout linNew;



        OptionGridViewHolder(View base) {
            time = (TextView) base.findViewById(R.id.time);
            header1 = (TextView) base.findViewById(R.id.header1);
            header2 = (TextView) base.findViewById(R.id.header2);
            location = (TextView) base.findViewById(R.id.location);
            view1 = (View) base.findViewById(R.id.view1);
            linNew = (LinearLayout) base.findViewById(R.id.linNew);
            img_addAgenda = (ImageView) base.findViewById(R.id.img_addAgenda);
            img_showMap = (ImageView) base.findViewById(R.id.img_showMap);
        }
    }
}
