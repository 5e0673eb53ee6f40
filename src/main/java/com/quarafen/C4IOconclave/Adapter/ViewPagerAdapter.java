/*
 * Turns a list of Image records into ViewPager pages. Each page is inflated from pager_image_item,
 * and Picasso fetches its picture from image_url. The page view itself is returned as the pager's
 * key object. isViewFromObject and destroyItem both rely on that key being the view, so these
 * three page methods must change together.
 */
package com.quarafen.C4IOconclave.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarafen.C4IOconclave.BCCMEvent.Model.Image;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Pager of the gallery detail screen: one full-size picture per page, loaded from its image_url
 * with Picasso, with a spinner shown until the load ends.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "ViewPagerAdapter";

    Activity activity;
    List<Image> dataList;
    ViewPager pager;

    public ViewPagerAdapter(Activity activity, List<Image> dataList, ViewPager pager) {
        this.activity = activity;
        this.dataList = dataList;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of an exception.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so identity between view and key
        // decides which page is which.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View page = inflater.inflate(R.layout.pager_image_item, container, false);
        ImageView image = (ImageView) page.findViewById(R.id.pagerImage);
        // Final because the Picasso callbacks below use it after this method has returned.
        final ProgressBarCircle progress = (ProgressBarCircle) page.findViewById(R.id.progress);

        String url = dataList.get(position).image_url;
        // Picasso refuses an empty path, so a picture without an address only hides the spinner.
        if (url != null && !url.trim().isEmpty()) {
            progress.setVisibility(View.VISIBLE);
            Picasso.with(activity)
                    .load(url)
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            Log.e(TAG, "Could not load picture");
                            progress.setVisibility(View.GONE);
                        }
                    });
        } else {
            progress.setVisibility(View.GONE);
        }

        // The pager expects instantiateItem to add the page to the container itself before
        // returning it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view from instantiateItem, so removing it takes the page out of the
        // pager.
        container.removeView((View) object);
    }
}
