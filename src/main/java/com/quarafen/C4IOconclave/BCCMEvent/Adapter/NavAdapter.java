/*
 * Builds the navigation drawer rows from event icon records: each row shows the page title and
 * takes its text and background colors from the theme. The icon is a local file under the session
 * path, or a placeholder when the icon URL is empty. The theme color strings must be valid for
 * Color.parseColor, with the background accepted with or without a leading '#'.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class NavAdapter extends BaseAdapter {

	/** Context */
	Activity activity;

	/** 数据源 */
	List<EventIconsDB> list;
	ThemesDB theme;

    SessionManager sessionManager;

	public NavAdapter(Activity activity, List<EventIconsDB> list,
			ThemesDB theme) {
		this.activity = activity;
		this.list = list;
		this.theme = theme;

        sessionManager = new SessionManager(activity);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is nothing to recycle; otherwise the holder is
		// taken from the row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
                    R.layout.bccm_main_menu, null);
			holder = new ViewHolder();
            holder.imageShow = (SimpleDraweeView) convertView.findViewById(R.id.image_show);
            holder.bg = (ImageView) convertView.findViewById(R.id.bg);
			holder.showTv = (TextView) convertView.findViewById(R.id.text_show);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.showTv.setText(list.get(position).page_title);
        holder.showTv.setTextColor(Color.parseColor(theme.drawer_menu_font_color));
        // A background color stored without '#' gets one prefixed, so "FF0000" is parsed as
        // "#FF0000". Trimming removes stray spaces around the value.
        if (theme.drawer_menu_back_color.contains("#")) {
            holder.bg.setBackgroundColor(Color.parseColor(theme.drawer_menu_back_color.trim()));
        } else {
            holder.bg.setBackgroundColor(Color.parseColor("#" + theme.drawer_menu_back_color.trim()));
        }
        // holder is assigned in two branches and so cannot be captured by the anonymous Runnable;
        // this final copy can, and so can the final position parameter.
        final ViewHolder holder2 = holder;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The icon path joins the session's base path with the record's relative icon URL
                // and is loaded as a file URI.
                Uri uri = Uri.parse(sessionManager.getPATH() + list.get(position).menu_icon_url);
                if (!list.get(position).menu_icon_url.equals("")) {
                    holder2.imageShow.setImageURI(Uri.parse("file://" + uri));
                } else {
                    holder2.imageShow.setImageURI(Uri.parse("res:/" + R.drawable.noticon));
                }
            }
        });

		return convertView;
	}

	/**
	 * Static holder for the three row views, stored in the row's tag.
	 */
	static class ViewHolder {
        SimpleDraweeView imageShow;
        ImageView bg;
		TextView showTv;
	}
}
