/*
 * Builds the detail tabs for one agenda item. The fragment for a position is chosen by the name in
 * titleNames at that position, compared ignoring case against Information, Speakers, Rating and
 * Polls; any other name yields null. Every tab gets color and eventId, and each known tab also
 * gets agenda_id. Information adds description, Rating and Polls add theme_id under "Theme Id",
 * and Polls also gets its own label as "title". Labels in the tab strip come from Titles, separate
 * from the names used for matching.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.quarafen.C4IOconclave.BCCMEvent.AgendaDetailsFragmentNew;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AgendaItem;
import com.quarafen.C4IOconclave.BCCMEvent.VPAgendaInfoFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPAgendaPollFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPAgendaRatingFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPAgenda_Speaker_Fragment;

import java.util.List;

public class ViewpagerAgendaAdapterNew extends FragmentStatePagerAdapter {

    List<AgendaItem> list;
    /**
     * Display label per position; it must line up with titleNames by index.
     */
    List<String> Titles;
    /**
     * Keys that decide which fragment a position gets; the match ignores case.
     */
    List<String> titleNames;
    String color;
    String description;
    String eventId;
    int NumbOfTabs;
    String agenda_id;
    AgendaDetailsFragmentNew fragment;
    String theme_id;

    public ViewpagerAgendaAdapterNew(FragmentManager fm, List<String> Titles, List<String> tabNames, int mNumbOfTabsumb, String color, String eventId, String description, String agenda_id, String theme_id) {
        super(fm);
        this.Titles = Titles;
        this.titleNames = tabNames;
        this.description = description;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.color = color;
        this.eventId = eventId;
        this.agenda_id = agenda_id;
        this.theme_id = theme_id;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Common keys go in first, then each branch adds its own before setArguments.
        Bundle bundle = new Bundle();

        bundle.putString("color", color);
        bundle.putString("eventId", eventId);
        Log.e("TabTitles", "Title Position in getItem" + position);

        // Example: titleNames ["information", "Polls"] with Titles ["About", "Live Poll"] gives
        // VPAgendaInfoFragment at 0 and VPAgendaPollFragment at 1 with title "Live Poll".
        if (titleNames.get(position).equalsIgnoreCase("Information")) {
            VPAgendaInfoFragment tab1 = new VPAgendaInfoFragment();
            fragment = tab1;
            bundle.putString("description", description);
            bundle.putString("agenda_id", agenda_id);
            tab1.setArguments(bundle);
        } else if (titleNames.get(position).equalsIgnoreCase("Speakers")) {
            VPAgenda_Speaker_Fragment tab2 = new VPAgenda_Speaker_Fragment();
            fragment = tab2;
            bundle.putString("agenda_id", agenda_id);
            tab2.setArguments(bundle);
        } else if (titleNames.get(position).equalsIgnoreCase("Rating")) {
            VPAgendaRatingFragment tab3 = new VPAgendaRatingFragment();
            fragment = tab3;
            bundle.putString("agenda_id", agenda_id);
            // The key contains a space, so the receiving fragment must read exactly "Theme Id".
            bundle.putString("Theme Id", theme_id);
            tab3.setArguments(bundle);
        } else if (titleNames.get(position).equalsIgnoreCase("Polls")) {
            Log.e("tabtitlesPosition", "" + Titles.get(position).toString());
            VPAgendaPollFragment tab4 = new VPAgendaPollFragment();
            fragment = tab4;
            bundle.putString("agenda_id", agenda_id);
            bundle.putString("Theme Id", theme_id);
            bundle.putString("title", Titles.get(position).toString());
            tab4.setArguments(bundle);
        } else {
            fragment = null;
        }

        return fragment;
    }

    @Override
    public String getPageTitle(int position) {

        Log.e("TabTitles", "Title Position " + position);
        return Titles.get(position);
    }

    @Override
    public int getCount() {
        // Page count as given by the caller; Titles and titleNames need at least this many
        // entries.
        Log.e("TabTitles", "Title count " + NumbOfTabs);
        return NumbOfTabs;
    }


}
