/*
 * Binds gallery images into list rows. Each image URL is loaded into the row's ImageView with
 * Picasso, and that row's progress spinner is hidden once loading succeeds or fails.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quarafen.C4IOconclave.BCCMEvent.Model.Image;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryDetailAdapter extends BaseAdapter {
    public Activity activity;
    ImageView logo;
    ProgressBarCircle progress;
    private List<Image> dataList;

    public GalleryDetailAdapter(List<Image> dataList, Activity activity) {
        this.dataList = dataList;
        this.activity = activity;
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new row on every call without reusing convertView, so each returned row owns its
     * own logo and spinner. Inflating with parent and false gives the row the parent's layout
     * params without attaching it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.bcccm_gallery_detail_item, parent, false);

        logo = (ImageView) rowView.findViewById(R.id.logo);
        progress = (ProgressBarCircle) rowView.findViewById(R.id.progress);
        // keep this row's spinner; the field is overwritten by later rows
        final ProgressBarCircle rowProgress = progress;
        // Picasso loads asynchronously, so the callback runs after getView has already returned
        // the row.
        Picasso.with(activity)
                .load(dataList.get(position).image_url)
                .into(logo, new Callback() {
                    // Both outcomes hide the spinner, so it never stays visible once the load
                    // finishes.
                    @Override
                    public void onSuccess() {
                        rowProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        rowProgress.setVisibility(View.GONE);
                    }
                });


        return rowView;
    }
}
