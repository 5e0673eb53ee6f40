/*
 * Backs a grid of event options. Each cell shows the option's page_title in the given colour and
 * an icon in a Fresco SimpleDraweeView. An empty main_icon_url selects the bundled attendees
 * drawable; otherwise the icon is read from a local file under the session's storage path.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class BCCMOptionsAdapter extends BaseAdapter {
	Context context;
	List<EventIconsDB> optionList;
	OptionGridViewHolder viewHolder;
	String color;

	SessionManager sessionManager;

	public BCCMOptionsAdapter(Context context, List<EventIconsDB> optionList,
			String color) {
		this.context = context;
		this.optionList = optionList;
		this.color = color;
		sessionManager = new SessionManager(this.context);
	}

	@Override
	public int getCount() {
		return optionList.size();
	}

	@Override
	public Object getItem(int position) {
		return optionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.option_item, null);
			viewHolder = new OptionGridViewHolder(v);
			v.setTag(viewHolder);
		} else
			viewHolder = (OptionGridViewHolder) v.getTag();
		viewHolder.caption.setText(optionList.get(position).page_title);
		viewHolder.caption.setTextColor(Color.parseColor(color));
		// main_icon_url must be non-null, since equals is called on it; only the empty string
		// selects the default icon.
		if (optionList.get(position).main_icon_url.equals("")){
			viewHolder.logo.setImageURI(Uri.parse("res:/" + R.drawable.attendees));
		}
		else {
			Uri uri = Uri.parse(sessionManager.getPATH()+ optionList.get(position).main_icon_url);
			viewHolder.logo.setImageURI(Uri.parse("file://"+uri));
		}
		return v;
	}

	class OptionGridViewHolder {
		SimpleDraweeView logo;
		TextView caption;

		OptionGridViewHolder(View base) {
			logo = (SimpleDraweeView) base.findViewById(R.id.logo);
			caption = (TextView) base.findViewById(R.id.caption);
		}
	}
}
