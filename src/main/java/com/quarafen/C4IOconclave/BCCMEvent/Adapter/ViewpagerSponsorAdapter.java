/*
 * Turns a list of sponsor groups into pager pages, one VPSponsorFragment per group. Each page is
 * built from that group's listItem plus a Bundle of shared settings, including the favourite flag.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quarafen.C4IOconclave.BCCMEvent.Model.Sponsors;
import com.quarafen.C4IOconclave.BCCMEvent.VPSponsorFragment;

import java.util.List;

@SuppressWarnings("ALL")
public class ViewpagerSponsorAdapter extends FragmentStatePagerAdapter {
    List<String> titles;
    String color;
    String eventId;
    String title;
    String theme_id;
    boolean rated,fav;
    List<Sponsors> sponsors;
    public ViewpagerSponsorAdapter(android.support.v4.app.FragmentManager fm, List<Sponsors> sponsors, List<String> mTitles, String color, String eventId, String title, String theme_id, boolean fav) {
        super(fm);
        this.sponsors = sponsors;
        this.color = color;
        this.title = title;
        this.eventId = eventId;
        this.theme_id = theme_id;
        this.titles = mTitles;
        this.fav = fav;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment fragment = null;
        VPSponsorFragment tab1;
        Bundle bundle = new Bundle();
        bundle.putString("color",color);
        bundle.putString("title",title);
        // The key is "event_id" here, whereas ViewpagerFavAdapter and ViewpagerSpeakerAdapter use
        // "eventId".
        bundle.putString("event_id",eventId);
        bundle.putString("theme_id",theme_id);
        bundle.putBoolean("fav",fav);
        // The page at a position uses the sponsor group at the same index. Since getCount returns
        // sponsors.size(), titles needs at least that many entries for getPageTitle.
        tab1 = new VPSponsorFragment(sponsors.get(position).listItem);
        tab1.setArguments(bundle);
        fragment = tab1;
        return fragment;
    }

    @Override
    public String getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return sponsors.size();
    }
}
