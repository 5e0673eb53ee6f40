/*
 * Pager adapter that gives one page per FAQ group, each a VPFaqFragment built from that group's
 * listItem, with the color, title, event id and theme id passed in a Bundle.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quarafen.C4IOconclave.BCCMEvent.Model.Faqs;

import java.util.List;

@SuppressWarnings("ALL")
public class viewpagerFaqAdapter extends FragmentStatePagerAdapter {
    /**
     * titles is never assigned by the constructor, so getPageTitle returns no title while it stays null.
     */
    List<String> titles;
    String color;
    String eventId;
    String title;
    String theme_id;
    List<Faqs> faqs;
    public viewpagerFaqAdapter(android.support.v4.app.FragmentManager fm,List<Faqs> faq,String color,String eventId,String title,String theme_id) {
        super(fm);
        this.faqs = faq;
        this.color = color;
        this.title = title;
        this.eventId = eventId;
        this.theme_id = theme_id;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment fragment = null;
        VPFaqFragment tab1;
        Bundle bundle = new Bundle();
        bundle.putString("color",color);
        // title, event id and theme id are the same on every page; only the listItem data differs
        // between pages.
        bundle.putString("title",title);
        bundle.putString("event_id",eventId);
        bundle.putString("theme_id",theme_id);
        // Position indexes faqs directly, and getCount returns faqs.size(), so positions the pager
        // asks for stay in range.
        tab1 = new VPFaqFragment(faqs.get(position).listItem);
        tab1.setArguments(bundle);
        fragment = tab1;
        return fragment;
    }

    @Override
    public String getPageTitle(int position) {
        return titles != null ? titles.get(position) : null;
    }

    @Override
    public int getCount() {
        return faqs.size();
    }
}
