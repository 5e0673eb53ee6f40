/*
 * Builds the pages of a speaker detail pager, choosing each page's fragment by comparing its title
 * text with fixed labels. Every page receives the color and event id. The information page also
 * gets the description and speaker id, the sessions page the speaker id, and the rating page the
 * speaker id and theme id.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quarafen.C4IOconclave.BCCMEvent.Model.AgendaItem;
import com.quarafen.C4IOconclave.BCCMEvent.SpeakersProfileFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPSpeakerInfoFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPSpeakerRatingFragment;
import com.quarafen.C4IOconclave.BCCMEvent.VPSpeakerSessionFragment;

import java.util.List;

@SuppressWarnings("ALL")
public class ViewpagerSpeakerAdapter extends FragmentStatePagerAdapter{
    int NumbOfTabs;
    List<AgendaItem> list;
    String color;
    String eventId;
    List<String> Titles;
    String description;
    String speaker_id,theme_id;
    SpeakersProfileFragment fragment;
    public ViewpagerSpeakerAdapter(android.support.v4.app.FragmentManager fm, List<String> mTitles, int mNumbOfTabsumb, String color, String eventId, String description, String speaker_id, String theme_id) {
        super(fm);
        this.Titles = mTitles;
        this.description = description;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.color = color;
        this.eventId = eventId;
        this.speaker_id = speaker_id;
        this.theme_id = theme_id;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("color",color);
        bundle.putString("eventId",eventId);
        if (Titles.get(position).equals("Information")){
            VPSpeakerInfoFragment tab1 = new VPSpeakerInfoFragment();
            bundle.putString("description",description);
            bundle.putString("speaker_id",speaker_id);
            tab1.setArguments(bundle);
            fragment = tab1;
        } else
        if (Titles.get(position).equals("  Sessions ")){
            VPSpeakerSessionFragment tab1 = new VPSpeakerSessionFragment();
            bundle.putString("speaker_id",speaker_id);
            tab1.setArguments(bundle);
            fragment = tab1;
        } else if (Titles.get(position).equals("  Rating   ")){
            VPSpeakerRatingFragment tab1 = new VPSpeakerRatingFragment();
            bundle.putString("speaker_id",speaker_id);
            // Stored under the key "Theme Id", with a space and capitals, so the reading fragment
            // has to use that exact spelling.
            bundle.putString("Theme Id",theme_id);
            tab1.setArguments(bundle);
            fragment = tab1;
        }
        else {
            fragment = null;
        }
        return fragment;
    }

    @Override
    public String getPageTitle(int position) {

        return Titles.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the constructor, not from Titles, so the two must agree or
        // getPageTitle indexes out of range.
        return NumbOfTabs;
    }
}
