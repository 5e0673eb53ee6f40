/*
 * Supplies one VPAgendaFragment per agenda date, labelled with a short form of that date. getItem
 * builds a new fragment on every call and passes color, eventId, the raw date as "titlePage" and
 * title as arguments. getPageTitle parses the same date string into a dd-MMM-yy label.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.quarafen.C4IOconclave.BCCMEvent.VPAgendaFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ViewpagerAdapterAgenda extends FragmentStatePagerAdapter {

    /**
     * Date strings in yyyy-MM-dd form, one per page; read by position in both getItem and
     * getPageTitle, so it needs at least NumbOfTabs entries.
     */
    List<String> Titles;
    String color, title;
    /**
     * Page count as given by the caller, not derived from Titles.
     */
    int NumbOfTabs;
    String eventId;

    public ViewpagerAdapterAgenda(FragmentManager fm, List<String> titles, int mNumbOfTabsumb, String color, String eventId,  String title) {
        super(fm);
        this.Titles = titles;
        this.title = title;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.color = color;
        this.eventId = eventId;
    }

    @Override
    public Fragment getItem(int position) {
        // A new bundle on each call, so pages never share argument objects.
        Bundle bundle = new Bundle();

        bundle.putString("color", color);
        bundle.putString("eventId", eventId);
        bundle.putString("titlePage", Titles.get(position));
        bundle.putString("title", title);
        VPAgendaFragment tab1 = new VPAgendaFragment();

        tab1.setArguments(bundle);

        return tab1;
    }
    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    @Override
    public String getPageTitle(int position) {
        // Parses yyyy-MM-dd as UTC and formats as dd-MMM-yy in UTC, so
        // "2019-03-05" becomes "05-Mar-19" in any device time zone. An unparseable string yields "".
        String dateInString = Titles.get(position);
        // Numeric fields accept fewer digits when parsing, so "2019-3-5" also gives "05-Mar-19".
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
