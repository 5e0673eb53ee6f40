/*
 * Supplies a two-tab ViewPager: chats at position 0 and contacts at position 1, each given
 * event_id and theme_id as arguments. Each fragment is created the first time its position is
 * requested and kept in a field so the host can reach it through the getters. Later requests for
 * the same position return null, as do positions other than 0 and 1.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quarafen.C4IOconclave.BCCMEvent.FragmentChats;
import com.quarafen.C4IOconclave.BCCMEvent.FragmentContacts;

public class ViewPagerAdapterChat extends FragmentStatePagerAdapter {
    /**
     * One label per tab, indexed directly by position, so it needs at least numbOfTabs entries.
     */
    private CharSequence titles[];
    private FragmentChats fragmentChats = null;
    private FragmentContacts fragmentContacts = null;
    /**
     * Page count as given by the caller; it is not checked against titles or the two positions
     * getItem knows.
     */
    private int numbOfTabs;
    String event_id, theme_id;

    public ViewPagerAdapterChat(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb, String event_id, String theme_id) {
        super(fm);
        titles = mTitles;
        numbOfTabs = mNumbOfTabsumb;
        this.event_id = event_id;
        this.theme_id = theme_id;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        if (position == 0) {
            // The null check limits creation to once per adapter instance.
            if (fragmentChats == null) {
                Bundle bundle = new Bundle();
                bundle.putString("event_id", event_id);
                bundle.putString("theme_id", theme_id);
                fragmentChats = new FragmentChats();
                fragmentChats.setArguments(bundle);

                fragment = fragmentChats;
            } else {
                fragment = null;
            }
        } else if (position == 1) {
            if (fragmentContacts == null) {
                Bundle bundle = new Bundle();
                bundle.putString("event_id", event_id);
                bundle.putString("theme_id", theme_id);
                fragmentContacts = new FragmentContacts();
                fragmentContacts.setArguments(bundle);

                fragment = fragmentContacts;
            } else {
                fragment = null;
            }
        } else {
            fragment = null;
        }

        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return numbOfTabs;
    }


    /**
     * Both getters return null until getItem has created the matching fragment.
     */
    public FragmentContacts getFragmentContacts() {
        return fragmentContacts;
    }

    public FragmentChats getFragmentChats() {
        return fragmentChats;
    }
}
