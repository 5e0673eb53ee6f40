/*
 * Builds one ViewPager page per stored highlight picture. Each page inflates the shared
 * pager_image_item layout, hides its spinner at once, and passes the file address to the image
 * loader from CommonData.initUiv. The page view is also the pager's key, and isViewFromObject and
 * destroyItem depend on that.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.HighlightsImageDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

/**
 * Pager of the event highlight screen: one picture per HighlightsImageDB row. The sync stores
 * highlight_image_url as the downloaded file's name under the session PATH, so each page shows
 * "file://" + PATH + name.
 */
public class SummeryViewPagerAdapter extends PagerAdapter {
    Activity activity;
    List<HighlightsImageDB> highlights;
    SessionManager sessionManager;

    public SummeryViewPagerAdapter(Activity activity, List<HighlightsImageDB> highlights) {
        this.activity = activity;
        this.highlights = highlights;
        // The SessionManager supplies the storage PATH that each file name is joined to.
        sessionManager = new SessionManager(activity);
    }

    @Override
    public int getCount() {
        return highlights == null ? 0 : highlights.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View page = inflater.inflate(R.layout.pager_image_item, container, false);
        ImageView image = (ImageView) page.findViewById(R.id.pagerImage);
        ProgressBarCircle progress = (ProgressBarCircle) page.findViewById(R.id.progress);
        // No completion callback is given to the loader, so the spinner is hidden before loading
        // rather than after.
        progress.setVisibility(View.GONE);

        String name = highlights.get(position).highlight_image_url;
        // A null or empty name leaves the page blank instead of pointing the loader at PATH alone.
        if (name != null && !name.isEmpty()) {
            CommonData.initUiv(activity).displayImage("file://" + Uri.parse(sessionManager.getPATH() + name), image, CommonData.noPlaceholder());
        }

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view itself, so removing it drops the page.
        container.removeView((View) object);
    }
}
