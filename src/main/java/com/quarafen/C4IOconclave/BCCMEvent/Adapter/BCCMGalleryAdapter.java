/*
 * Backs an image grid in two modes. When built with fromfolder "fromfolder", every cell loads its
 * image_url through Picasso. Otherwise a cell whose folder_name is non-empty shows a folder icon
 * with the name in folder_color, and other cells load their image. A folderStatus of "yes" skips
 * image loading. The progress spinner is hidden when a Picasso load either succeeds or fails.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Model.Image;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BCCMGalleryAdapter extends BaseAdapter {
    Context context;
    List<Image> images;
    OptionGridViewHolder viewHolder;
    String folder_color;
    /**
     * Set only by the first constructor; the second leaves it "" and so always takes the folder
     * branch in getView. folderStatus and folderInfo are set only by the second constructor.
     */
    String fromfolder = "";
    List<EventIconsDB> list2;
    EventIconsDB eventIconsDB;
    List<Image> folderList;
    String folderStatus = "";
    String folderInfo = "";
    private String imagesetting_status = null;


    public BCCMGalleryAdapter(Context context, List<Image> images, String folder_color, String fromfolder) {
        this.context = context;
        this.images = images;
        this.folder_color = folder_color;
        this.fromfolder = fromfolder;
    }

    public BCCMGalleryAdapter(Context context, List<Image> images, String folder_color, String type, String name) {
        this.context = context;
        this.images = images;
        this.folder_color = folder_color;
        this.folderStatus = type;
        this.folderInfo = name;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.bccm_gallery_item, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }
        // A final local copy lets the async callbacks capture this row's holder; the shared
        // viewHolder field is overwritten by later getView calls before a load finishes.
        final OptionGridViewHolder holder = viewHolder;
        if (fromfolder.equals("fromfolder")) {
            // Picasso loads asynchronously, and both callbacks hide the spinner so a failed load
            // does not leave it spinning.
            Picasso.with(context).load(images.get(position).image_url).into(viewHolder.logo, new Callback() {
                @Override
                public void onSuccess() {
                    holder.progress.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holder.progress.setVisibility(View.GONE);
                }
            });
        }
        else {
            // With status "yes" no image is requested here, and the spinner is made INVISIBLE, so
            // it keeps its layout space.
            if (folderStatus.equalsIgnoreCase("yes") || folderStatus.equals("yes")) {
                viewHolder.progress.setVisibility(View.INVISIBLE);
            } else if ((images.get(position).folder_name != null) && (!images.get(position).folder_name.isEmpty())) {
                viewHolder.folder_name.setVisibility(View.VISIBLE);
                String folder_name = images.get(position).folder_name;
                viewHolder.logo.setImageResource(R.drawable.folder_filled);
                viewHolder.folder_name.setText(images.get(position).folder_name);
                // Color.parseColor throws IllegalArgumentException if folder_color is not a colour
                // string it accepts.
                viewHolder.folder_name.setTextColor(Color.parseColor(folder_color));
            } else {
                Picasso.with(context).load(images.get(position).image_url).into(viewHolder.logo, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        holder.progress.setVisibility(View.GONE);
                    }
                });
            }
            // Runs for every non-"fromfolder" cell, including the "yes" status. The GONE branch
            // clears a name label left on a recycled view that last showed a folder.
            if ((images.get(position).folder_name != null) && (!images.get(position).folder_name.isEmpty())) {
                viewHolder.folder_name.setVisibility(View.VISIBLE);
                String folder_name = images.get(position).folder_name;
                viewHolder.logo.setImageResource(R.drawable.folder_filled);
                viewHolder.folder_name.setText(images.get(position).folder_name);
                viewHolder.folder_name.setTextColor(Color.parseColor(folder_color));
            } else {
                viewHolder.folder_name.setVisibility(View.GONE);
            }

        }
        return v;
    }

    /**
     * Holds the looked-up child views of one grid cell, stored as the view's tag for reuse.
     */
    class OptionGridViewHolder {
        ImageView logo, logo_folder;
        ProgressBarCircle progress;
        TextView folder_name;

        OptionGridViewHolder(View base) {
            logo = (ImageView) base.findViewById(R.id.logo);
            logo_folder = (ImageView) base.findViewById(R.id.logo_folder);
            folder_name = (TextView) base.findViewById(R.id.folder_name);
            progress = (ProgressBarCircle) base.findViewById(R.id.progress);
        }
    }
}
