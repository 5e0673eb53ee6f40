/*
 * Supplies one VPAgendaFragment per page. Each fragment gets the AgendaItem at its position, the
 * shared listener and the isMyAgenda flag through its constructor. It also gets color, eventId,
 * the page key as "titlePage", title and showAgenda as arguments. Tab labels come straight from
 * titleString, kept separate from the page keys in Titles.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quarafen.C4IOconclave.BCCMEvent.Model.AgendaItem;
import com.quarafen.C4IOconclave.BCCMEvent.VPAgendaFragment;
import com.quarafen.C4IOconclave.MyAgendaListener;

import java.util.List;

public class ViewpagerAgendaAdapter extends FragmentStatePagerAdapter {

    /**
     * Page key per position, passed to the fragment as "titlePage"; titleString holds the matching
     * display labels.
     */
    List<String> Titles;
    List<String> titleString;
    String color, title, showAgenda;
    int NumbOfTabs;
    String eventId;
    /**
     * One AgendaItem per page, read by position, so it needs at least as many entries as the page
     * count.
     */
    List<AgendaItem> list;
    private MyAgendaListener listener;
    /**
     * Passed unchanged to every page fragment.
     */
    private final boolean isMyAgenda;

    public ViewpagerAgendaAdapter(FragmentManager fm, List<String> titles, List<String> titleString,
                                  List<AgendaItem> agendas, int mNumbOfTabsumb, String color, String eventId,
                                  String title, String showAgenda, MyAgendaListener listener, boolean isMyAgenda) {
        super(fm);
        this.Titles = titles;
        this.titleString = titleString;
        this.title = title;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.color = color;
        this.eventId = eventId;
        this.list = agendas;
        this.isMyAgenda = isMyAgenda;
        this.listener = listener;
        this.showAgenda = showAgenda;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();

        bundle.putString("color", color);
        bundle.putString("eventId", eventId);
        bundle.putString("titlePage", Titles.get(position));
        bundle.putString("title", title);
        bundle.putString("showAgenda", showAgenda);
        // A fresh fragment is built on every call, from the item at this position.
        VPAgendaFragment tab1 = new VPAgendaFragment(list.get(position), listener, isMyAgenda);

        tab1.setArguments(bundle);

        return tab1;
    }

    @Override
    public int getCount() {
        // Page count as given by the caller; Titles, titleString and list must each have at least
        // this many entries.
        return NumbOfTabs;
    }

    @Override
    public String getPageTitle(int position) {
        return titleString.get(position);
    }
}
