/*
 * Supplies a two-tab Q&A ViewPager: position 0 holds the user's own questions for one agenda item,
 * position 1 all questions. Each fragment is created on the first request for its position, gets
 * event_id and theme_id as arguments and is kept in a field for the getters. Later requests for a
 * created position return null, as do positions other than 0 and 1.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMQNAMyQuestions;
import com.quarafen.C4IOconclave.BCCMEvent.QNAFragmentAllQuestions;
import com.quarafen.C4IOconclave.BCCMEvent.QNAFragmentNew;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;

public class ViewPagerAdapterQNA extends FragmentStatePagerAdapter {

    private BCCMQNAMyQuestions fragmentMyQuestions = null;
    private QNAFragmentAllQuestions fragmentQnaAllQuestions = null;
    private CharSequence titles[];
    private int numbOfTabs;
    /**
     * agendaId reaches only the position 0 fragment, under the key "agenda_id".
     */
    String event_id, theme_id,agendaId;
    ThemesDB t;
    QNAFragmentNew qnafragment;

    /**
     * Only stores arguments; no fragment is built until the pager asks for a position.
     */
    public ViewPagerAdapterQNA(FragmentManager fm, QNAFragmentNew context, CharSequence mTitles[], int mNumbOfTabsumb, String event_id, String theme_id,String agendaId) {
        super(fm);
        titles = mTitles;
        numbOfTabs = mNumbOfTabsumb;
        this.event_id = event_id;
        this.theme_id = theme_id;
        this.agendaId =  agendaId;
        qnafragment = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        if (position == 0) {
            // The null check limits creation to once per adapter instance.
            if (fragmentMyQuestions == null) {
                Bundle bundle = new Bundle();
                bundle.putString("event_id", event_id);
                bundle.putString("theme_id", theme_id);
                bundle.putString("agenda_id", agendaId);

                fragmentMyQuestions = new BCCMQNAMyQuestions();
                fragmentMyQuestions.setArguments(bundle);
                fragment = fragmentMyQuestions;
            } else {
                fragment = null;
            }
        } else if (position == 1) {
            // The all-questions fragment gets event and theme ids but no agenda id.
            if (fragmentQnaAllQuestions == null) {
                Bundle bundle = new Bundle();
                bundle.putString("event_id", event_id);
                bundle.putString("theme_id", theme_id);


                fragmentQnaAllQuestions = new QNAFragmentAllQuestions();
                fragmentQnaAllQuestions.setArguments(bundle);

                fragment = fragmentQnaAllQuestions;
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
        // Indexed directly by position, so titles needs at least numbOfTabs entries.
        return titles[position];
    }

    @Override
    public int getCount() {
        // Page count as given by the caller, not derived from titles.
        return numbOfTabs;
    }

    /**
     * Both getters return null until getItem has created the matching fragment.
     */
    public BCCMQNAMyQuestions getFragmentMyQuestions() {
        return fragmentMyQuestions;
    }

    public QNAFragmentAllQuestions getFragmentQnaAllQuestions() {
        return fragmentQnaAllQuestions;
    }
}
