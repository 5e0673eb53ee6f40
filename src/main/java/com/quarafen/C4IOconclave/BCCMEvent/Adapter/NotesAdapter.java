/*
 * Lists the user's notes, each row showing the note text and the note's date shortened to month
 * and day. Dates are read in the "dd/MM/yyyy HH:mm:ss" form and written as English "MMM dd", so
 * day 05 of month 03 becomes "Mar 05". Both texts use the supplied color.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarafen.C4IOconclave.DataBase.UserNotesDB;
import com.quarafen.C4IOconclave.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotesAdapter extends BaseAdapter {

	Context context;
    List<UserNotesDB> NotesdataList;
	String color;

	public NotesAdapter(Context context, List<UserNotesDB> NotesdataList, String color) {
		this.context = context;
        this.NotesdataList = NotesdataList;
		this.color = color;
	}

	@Override
	public int getCount() {
		return NotesdataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return NotesdataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	OptionGridViewHolder viewHolder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.notes_item, null);
			viewHolder = new OptionGridViewHolder(v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (OptionGridViewHolder) v.getTag();
		}

        viewHolder.notes.setText(NotesdataList.get(position).description);
        // The input format uses the default locale, while the output is fixed to English month
        // names.
        String inputPattern = "dd/MM/yyyy HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        String outputPattern = "MMM dd";
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
        String str = "";
        // If the stored date does not match the input pattern, the exception is printed and str
        // stays empty, so the row shows a blank date.
        try {
            Date ipDate = inputFormat.parse(NotesdataList.get(position).date);
            str = outputFormat.format(ipDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.date.setText(str);
        // The color string must be parseable by Color.parseColor, or binding throws.
        viewHolder.date.setTextColor(Color.parseColor(color));
		viewHolder.notes.setTextColor(Color.parseColor(color));
		return v;
	}

	class OptionGridViewHolder {
		TextView header2;
		TextView notes, date;

		/**
		 * The date text goes into the view with id trackName.
		 */
		OptionGridViewHolder(View base) {
			notes = (TextView) base.findViewById(R.id.notes);
			date = (TextView) base.findViewById(R.id.trackName);
		}
	}
}
