/*
 * Shows each travel entry's name in an ekit_item row, beside a fixed menu icon loaded through
 * Universal Image Loader. The name is tinted with the supplied color string, which must be
 * parseable by Color.parseColor or binding throws.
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

import com.quarafen.C4IOconclave.BCCMEvent.Model.MyTravelData;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyTravelAdapter extends BaseAdapter {

	Context context;
    List<MyTravelData> ekitdataList;
	String color;

	public MyTravelAdapter(Context context, List<MyTravelData> ekitdataList, String color) {
		this.context = context;
        this.ekitdataList = ekitdataList;
		this.color = color;
	}

	@Override
	public int getCount() {
		return ekitdataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return ekitdataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	OptionGridViewHolder viewHolder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// Inflation and the holder lookup happen only for new rows; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.ekit_item, null);
			viewHolder = new OptionGridViewHolder(v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (OptionGridViewHolder) v.getTag();
		}

		ImageLoader imageLoader = CommonData.initUiv(context);
		DisplayImageOptions options = CommonData.noPlaceholder();
		String path = "drawable://" + R.drawable.ekit_menu;
		imageLoader.displayImage(path, viewHolder.img, options);

		viewHolder.desc.setTextColor(Color.parseColor(color));
		viewHolder.desc.setText(ekitdataList.get(position).name);
		return v;
	}

	class OptionGridViewHolder {
		ImageView img;
		TextView desc;

		/**
		 * The description text lives in the view with id question.
		 */
		OptionGridViewHolder(View base) {
			img = (ImageView) base.findViewById(R.id.img);
			desc = (TextView) base.findViewById(R.id.question);
		}
	}
	
}
