/*
 * Pages agenda days in a ViewPager. Each page inflates fragment_bccm_agenda and fills its list
 * with a BCCMAgendaAdapterNew over that day's AgendasDB items, and each tab title is that day's
 * date string reformatted. list and mTitles are parallel, indexed by the same page position, so
 * mTitles needs an entry for every page. Tapping an agenda opens AgendaDetailsFragmentNew with its
 * id, rating status and this adapter's title, replacing the fragmentLayout container and joining
 * the back stack.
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

import com.quarafen.C4IOconclave.BCCMEvent.AgendaDetailsFragmentNew;
import com.quarafen.C4IOconclave.CommonUse.MyListView;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class VPAgendaAdapter extends PagerAdapter {
    LayoutInflater inflater;
    Activity context;
    List<String> mTitles;
    int NumbOfTabs;
    /**
     * The outer index is the page position; each inner list holds that page's agendas, and the
     * outer size is the page count.
     */
    List<List<AgendasDB>> list;
    String color;

    /**
     * Passed unchanged to every detail fragment as its title argument.
     */
    String title;

    public VPAgendaAdapter(Activity context, List<List<AgendasDB>> list, List<String> mTitles, String color, String title) {
        this.context = context;
        this.mTitles = mTitles;
        this.list = list;
        this.color = color;
        this.title = title;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated root view itself, so a page matches its view by identity;
        // the cast assumes the root of fragment_bccm_agenda is a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.fragment_bccm_agenda, container, false);
        MyListView listView = (MyListView) itemView.findViewById(R.id.listView);
        MyListView listView2 = (MyListView) itemView.findViewById(R.id.listView2);
        TextView default_text = (TextView) itemView.findViewById(R.id.default_text);
        BCCMAgendaAdapterNew adapter = new BCCMAgendaAdapterNew(context, list.get(position), color);

        // A null day list hides the list view and shows the default text in the theme colour
        // instead.
        if (list.get(position) != null) {
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            default_text.setTextColor(Color.parseColor(color));
            default_text.setVisibility(View.VISIBLE);
        }
        // The listener captures the page position from instantiateItem, and position1 indexes
        // within that page's list; for example, page 2, row 0 opens the first agenda of the third
        // day.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position1, long id) {
                List<AgendasDB> list1 = list.get(position);

                AgendasDB data = list1.get(position1);

                System.out.println("STATUS RATING 2 --------- " + list1.get(0).rating_status);

                Bundle bundle = new Bundle();
                bundle.putString("Id", "" + data.agendaId);
                bundle.putString("ratingStatus", data.rating_status);
                bundle.putString("title", title);

                Fragment fragment = new AgendaDetailsFragmentNew();
                fragment.setArguments(bundle);

                FragmentManager fragmentManager = context.getFragmentManager();
                // The transaction joins the back stack under BECDetailAgenda, so Back returns to
                // the pager.
                fragmentManager.beginTransaction().replace(R.id.fragmentLayout, fragment).addToBackStack("BECDetailAgenda").commit();

            }
        });

        ((ViewPager) container).addView(itemView);
        // The inflated root is both added to the pager and returned as the page key, which is what
        // isViewFromObject and destroyItem expect.
        return itemView;
    }

    /**
     * Removes the page's view when the pager drops it; the object is the root returned by
     * instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    /**
     * Turns a yyyy-MM-dd title into the day, the English three-letter month and the two-digit
     * year, joined by hyphens. If parsing fails, the exception is printed and an empty title is
     * returned.
     */
    @Override
    public String getPageTitle(int position) {

        String serverFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(serverFormat);
        // Parsed and formatted in UTC, so the title shows the same day in every device zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeStamp = "";
        try {
            Date d = sdf.parse(mTitles.get(position));

            SimpleDateFormat outFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
            outFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            timeStamp = outFormat.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("Date:- ", "-- " + timeStamp);

        return timeStamp;
    }
}
