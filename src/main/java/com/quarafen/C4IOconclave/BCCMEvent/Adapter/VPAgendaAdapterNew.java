/*
 * Builds one ViewPager page per agenda date, each listing that date's agenda rows for one event as
 * read from the local database through an ORM query. For a page, instantiateItem queries rows by
 * event_id and the date string at that position, drops rows with an empty start time and sorts the
 * rest with AgendaBCCMFragment.SortListComparator. It then splits them into rows with no
 * agenda_type, shown in the first list, and SessionItem groups keyed by agenda_type, shown in the
 * second. Tapping a row in the first list opens AgendaDetailsFragmentNew in fragmentLayout.
 * getPageTitle turns each yyyy-MM-dd date into a short dd-MMM-yy tab label.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.AgendaBCCMFragment;
import com.quarafen.C4IOconclave.BCCMEvent.AgendaDetailsFragmentNew;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AgendaItem;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SessionItem;
import com.quarafen.C4IOconclave.CommonUse.MyListView;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class VPAgendaAdapterNew extends PagerAdapter
{
    /**
     * Host activity, used for the inflater service, for both list adapters and for the fragment
     * manager that shows the details screen.
     */
    Activity context;
    List<AgendaItem> list;
    LayoutInflater inflater;
    /**
     * One date string per page: its size is the page count, and each entry is matched exactly
     * against agenda_date and parsed for the tab label.
     */
    List<String> mTitles;
    /**
     * Scratch state for the page being built: instantiateItem reassigns these at its start, so
     * after the pager builds neighbouring pages they hold the last page built, not necessarily the
     * visible one.
     */
    List<AgendasDB> dbList;
    List<SessionItem> titleAgendas;
    /**
     * Passed to Color.parseColor, so it must be a colour string that method accepts, such as
     * "#RRGGBB"; it tints the divider and the empty-state text and is handed to both list
     * adapters.
     */
    String color;
    int NumbOfTabs;

    /**
     * title goes to AgendaAdapter and into the details bundle; event_id filters every page's
     * query.
     */
    String title, event_id;

    List<AgendasDB> empty_title;


    /**
     * Only stores references; no database work happens until a page is instantiated.
     */
    public VPAgendaAdapterNew(Activity context, List<AgendaItem> list,
                              List<String> title, String color, String _title, String event_id) {
        this.context = context;
        this.mTitles = title;
        this.list = list;
        this.color = color;
        this.title = _title;
        this.event_id = event_id;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    /**
     * A page is identified by the root view instantiateItem returns; the cast requires the
     * layout's root to be a RelativeLayout.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.fragment_bccm_agenda, container, false);

        MyListView listView = (MyListView) itemView.findViewById(R.id.listView);
        MyListView listView2 = (MyListView) itemView.findViewById(R.id.listView2);
        TextView default_text = (TextView) itemView.findViewById(R.id.default_text);
        View view = (View) itemView.findViewById(R.id.view);
        // Placeholder adapters that are never attached; a list gets an adapter below only when its
        // group has rows.
        BCCMAgendaAdapterNew agendaAdapter = new BCCMAgendaAdapterNew();
        AgendaAdapter agendaAdapter2 = new AgendaAdapter();

        // Matches agenda_date by exact text, so rows must store the date in the same form as the
        // entries of mTitles.
        Select query1 = Select.from(AgendasDB.class).where(
                Condition.prop("event_id").eq(event_id), Condition.prop("agenda_date").eq(mTitles.get(position)));
        dbList = query1.list();

        empty_title = new ArrayList<>();
        titleAgendas = new ArrayList<>();

        if (dbList.size() > 0)
        {
            Log.e("Agenda", "Sort Calling  - "+dbList.size());

            /*
            * remove the item which not have start_agenda time
            * */
            List<AgendasDB>listTemArr=new ArrayList<>();
            // Rows with an empty start_agenda_time are logged and dropped, so they appear in
            // neither list; start_agenda_time must be non-null for isEmpty to be called.
            for (AgendasDB agendaItem:dbList){
                Log.e("Agenda Info: ","--"+agendaItem.start_agenda_time+"--"+agendaItem.end_agenda_time+"--"+agendaItem.discription);
                if(agendaItem.start_agenda_time.isEmpty()){
                    Log.e("Agenda Info: ","Empty Found");
                }
                else {
                    listTemArr.add(agendaItem);
                }
            }


            // Database agenda in Sorted Order
            Collections.sort(listTemArr, new AgendaBCCMFragment.SortListComparator());

            Log.e("Agenda", "Sort Called");
            // Showing tracks

            List<String> titlesInner = new ArrayList<String>();

            // Example: sorted rows with types "", "A", "B", "A" give empty_title = [row1] and
            // groups A:[row2,row4], B:[row3]; groups follow order of first appearance, and rows
            // inside a group keep sorted order.
            for (AgendasDB a : listTemArr) {
                if (a.agenda_type.isEmpty()) {
                    empty_title.add(a);
                    continue;
                }
                if (titlesInner.isEmpty()) {
                    titlesInner.add(a.agenda_type);
                    List<AgendasDB> temp_list = new ArrayList<>();
                    temp_list.add(a);


                    SessionItem t = new SessionItem(a.agenda_type, temp_list, false);
                    titleAgendas.add(t);
                } else {
                    boolean isFound = false;
                    // titlesInner holds each type once and there is one SessionItem per type, so a
                    // matching row is added to exactly one group.
                    for (String t : titlesInner) {
                        if (t.equals(a.agenda_type)) {
                            for (SessionItem sI : titleAgendas) {
                                if (sI.trackName.equals(a.agenda_type)) {
                                    sI.agendas.add(a);
                                    isFound = true;
                                }
                            }
                        }
                    }

                    // An unseen type opens a new group and records its name, so later rows of that
                    // type join it.
                    if (!isFound) {
                        titlesInner.add(a.agenda_type);
                        List<AgendasDB> temp_list = new ArrayList<>();
                        temp_list.add(a);

                        SessionItem t = new SessionItem(a.agenda_type, temp_list, false);
                        titleAgendas.add(t);
                    }
                }
            }
        }
        // Rows without a track are shown in listView, the tracks in listView2.
        if(!empty_title.isEmpty()) {
            agendaAdapter = new BCCMAgendaAdapterNew(context, empty_title, color);
            listView.setAdapter(agendaAdapter);

        }
        // The divider is tinted on every page, including empty ones.
        view.setBackgroundColor(Color.parseColor(color));
        if(!titleAgendas.isEmpty()) {
            agendaAdapter2 = new AgendaAdapter(context, titleAgendas, color, title);
            listView2.setAdapter(agendaAdapter2);
        }

        // With no rows at all, the first list is hidden and the placeholder text is shown in the
        // theme colour; the second list has no adapter in this case.
        if (empty_title.isEmpty() && titleAgendas.isEmpty()) {
            listView.setVisibility(View.GONE);
            default_text.setTextColor(Color.parseColor(color));
            default_text.setVisibility(View.VISIBLE);
        }

        // keep this page's items; the field is overwritten when neighbouring pages are built
        final List<AgendasDB> pageItems = empty_title;
        // Only the list of untyped rows gets a click handler here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                List<AgendasDB> searchList = pageItems;
                System.out.println("Size of empty title--------- " + searchList.size());


                // The click position indexes pageItems directly, so the adapter's rows must match
                // that list one to one and in the same order.
                final AgendasDB agendaItem = searchList.get(i);
                System.out.println("STATUS RATING 2 --------- " + searchList.get(0).rating_status);
                Bundle bundle = new Bundle();
                bundle.putString("Id", agendaItem.agendaId + "");
                bundle.putString("ratingStatus", agendaItem.rating_status);
                bundle.putString("title", title);
                Fragment details = new AgendaDetailsFragmentNew();
                details.setArguments(bundle);
                FragmentManager fragmentManager = context.getFragmentManager();
                // Replaces whatever fills fragmentLayout in the host activity and adds the change
                // to the back stack as "BECDetailAgenda", so Back returns to the agenda pages.
                fragmentManager.beginTransaction().replace(R.id.fragmentLayout, details).addToBackStack("BECDetailAgenda").commit();

            }
        });

        ((ViewPager) container).addView(itemView);
        // This view is the key that isViewFromObject compares and destroyItem removes.
        return itemView;
    }

    /**
     * Only detaches the view; no per-page state needs clearing because every instantiateItem
     * recomputes its lists.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public String getPageTitle(int position) {

        // Parses yyyy-MM-dd and formats it, both in UTC. "2019-03-05" gives
        // "05-Mar-19". An unparseable string yields "".
        String dateInString = mTitles.get(position);
        // The parser is lenient by default, so an out-of-range date rolls over: "2019-02-30"
        // becomes "02-Mar-19".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = new Date();
        String result = "";
        try {
            date = sdf.parse(dateInString);
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
            targetFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            result = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("Date:- ", "-- " + result);
        return result;
    }


}
