/*
 * Supplies the pages of a tabbed pager, choosing each page's fragment by the page name at that
 * position, with a parallel list giving each page's title. Each page gets a new fragment whose
 * Bundle holds the same color, event id and user id, plus its own title. getItemPosition makes the
 * pager rebuild every page whenever the data set is reported changed.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quarafen.C4IOconclave.BCCMEvent.ExhibitorsFragment;
import com.quarafen.C4IOconclave.BCCMEvent.MyGalleryFragment;
import com.quarafen.C4IOconclave.BCCMEvent.MyNetworkFragment;
import com.quarafen.C4IOconclave.BCCMEvent.MySessionFragment;
import com.quarafen.C4IOconclave.BCCMEvent.MySpeakerFragment;
import com.quarafen.C4IOconclave.BCCMEvent.MySponsorFragment;

import java.util.List;

@SuppressWarnings("ALL")
public class ViewpagerFavAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count reported to the pager, taken as given; it must not exceed the sizes of Titles and
     * names, or getItem and getPageTitle index past their ends.
     */
    int NumbOfTabs;
    String eventId;
    List<String> Titles;
    List<String> names;
    String color;
    String userId;

    public ViewpagerFavAdapter(android.support.v4.app.FragmentManager fm, List<String> mTitles, List<String> mNames, int mNumbOfTabsumb,String color,String eventId,String userId) {
        super(fm);
        this.Titles = mTitles;
        this.names = mNames;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.color = color;
        this.eventId = eventId;
        this.userId = userId;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("color",color);
        bundle.putString("eventId",eventId);
        bundle.putString("userId",userId);
        bundle.putString("title",Titles.get(position));
        if (names.get(position).equals("invitees")){
            MyNetworkFragment tab1 = new MyNetworkFragment();
            tab1.setArguments(bundle);
            fragment = tab1;
        } else
        if (names.get(position).equals("agendas")){
            MySessionFragment tab1 = new MySessionFragment();
            tab1.setArguments(bundle);
            fragment = tab1;
        } else if (names.get(position).equals("speakers")){
            MySpeakerFragment tab1 = new MySpeakerFragment();
            tab1.setArguments(bundle);
            fragment = tab1;
        } else if (names.get(position).equals("exhibitors")){
            ExhibitorsFragment tab1 = new ExhibitorsFragment();
            tab1.setArguments(bundle);
            fragment = tab1;
        } else if (names.get(position).equals("sponsors")){
            MySponsorFragment tab1 = new MySponsorFragment();
            tab1.setArguments(bundle);
            fragment = tab1;
        } else if (names.get(position).equals("galleries")){
            MyGalleryFragment tab1 = new MyGalleryFragment();
            tab1.setArguments(bundle);
            fragment = tab1;
        }
        else {
            fragment = null;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return Titles.get(position);
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged all
        // pages are destroyed and recreated through getItem.
        return POSITION_NONE;
    }
}
