/*
 * Binds ResolveInfo entries to share-grid cells inflated from social_share_item. The cells are
 * filled through a holder kept in each view's tag. One PackageManager, fetched in the constructor,
 * serves every label and icon lookup. Cell positions follow the list order, so a position from a
 * click maps straight back through getItem.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.R;

import java.util.List;

/**
 * Grid of share targets in the share sheet: each app's icon and label, read from the
 * PackageManager. getItem returns the ResolveInfo of the tapped app.
 */
public class SocialAdapter11 extends BaseAdapter {
    Activity activity;
    List<ResolveInfo> resolveInfos;
    PackageManager packageManager;
    /**
     * Holder of the cell being bound right now; reassigned on every getView call.
     */
    SocialViewHolder viewHolder;

    public SocialAdapter11(Activity activity, List<ResolveInfo> resolveInfos) {
        this.activity = activity;
        this.resolveInfos = resolveInfos;
        // Fetched once, so each binding reuses it instead of asking the activity again.
        this.packageManager = activity.getPackageManager();
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return resolveInfos == null ? 0 : resolveInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return resolveInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.social_share_item, parent, false);
            viewHolder = new SocialViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (SocialViewHolder) v.getTag();
        }

        ResolveInfo info = resolveInfos.get(position);
        // The list is made unique by application label (LeadersFragment.getResolveInfos), so the
        // application's label and icon are the ones shown.
        if (info.activityInfo != null && info.activityInfo.applicationInfo != null) {
            // Label and icon are loaded anew on every binding, including when a recycled cell is
            // reused.
            viewHolder.name.setText(info.activityInfo.applicationInfo.loadLabel(packageManager));
            viewHolder.icon.setImageDrawable(info.activityInfo.applicationInfo.loadIcon(packageManager));
        } else {
            // Without activity or application info, ResolveInfo's own label and icon are used
            // instead.
            viewHolder.name.setText(info.loadLabel(packageManager));
            viewHolder.icon.setImageDrawable(info.loadIcon(packageManager));
        }
        return v;
    }

    class SocialViewHolder {
        ImageView icon;
        TextView name;

        /**
         * Finds the icon and name views once per inflated cell.
         */
        SocialViewHolder(View base) {
            icon = (ImageView) base.findViewById(R.id.appIcon);
            name = (TextView) base.findViewById(R.id.appName);
        }
    }
}
