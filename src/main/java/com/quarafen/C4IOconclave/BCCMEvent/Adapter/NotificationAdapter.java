/*
 * Feeds a list of NotificationData items into a list view, one row per item, inflating the
 * notification_item layout and caching its views in a holder stored as the row tag. Each row shows
 * the description and the preformatted push time from the item's NotificationsDB record, both
 * tinted with the colour string passed to the constructor. Unread items also get a translucent
 * grey background.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Model.NotificationData;
import com.quarafen.C4IOconclave.DataBase.NotificationsDB;
import com.quarafen.C4IOconclave.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotificationAdapter extends BaseAdapter {
    Context context;

    /**
     * getCount and getView read this list directly by index, so its size and order decide the rows
     * shown.
     */
    List<NotificationData> notificationdata;
    /**
     * Holds the holder of the row being bound; it is reassigned on every getView call, so it only
     * means something during that call.
     */
    OptionGridViewHolder viewHolder;
    /**
     * Colour string given to Color.parseColor on every bind, such as "#333333"; a string it cannot
     * parse makes getView throw IllegalArgumentException.
     */
    String color;
    public NotificationAdapter(Context context, List<NotificationData> notificationdata, String str) {

        this.context = context;
        this.notificationdata = notificationdata;
        this.color = str;

    }
    @Override
    public int getCount() {
        return notificationdata.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A null convertView means no recycled row is on offer, so a new row is inflated and its
        // holder is attached as the tag; otherwise the holder already saved on the recycled row is
        // reused, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.notification_item, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }
        NotificationData notification = notificationdata.get(position);
        NotificationsDB note = notification.db;

        viewHolder.notification.setText(note.description);
        viewHolder.notification.setTextColor(Color.parseColor(color));

        viewHolder.datetime.setTextColor(Color.parseColor(color));

        // Unread items get #80C8C8C8, a light grey at about half alpha (0x80 is 128 of 255). Read
        // items must be set to fully transparent #00000000 explicitly, because a recycled row may
        // still carry the unread background.
        if (notification.unread) {
            viewHolder.main_content.setBackgroundColor(Color.parseColor("#80C8C8C8"));
        } else {
            viewHolder.main_content.setBackgroundColor(Color.parseColor("#00000000"));
        }

        String serverFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(serverFormat);

        try {
            if (note.push_datetime.trim().length() > 0) {

                Date d = sdf.parse(note.push_datetime);

                String timeStamp = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(d);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The time label shows the push time exactly as it is already formatted and stored on the
        // record.
        viewHolder.datetime.setText(note.formatted_push_datetime);

        return v;
    }

    /**
     * Looks up the row's two text views and its background container once for each inflated row.
     */
    class OptionGridViewHolder {
        TextView datetime,notification;
        RelativeLayout main_content;

        OptionGridViewHolder(View base) {
            datetime = (TextView) base.findViewById(R.id.tv_message_time);
            notification = (TextView) base.findViewById(R.id.tv_message);
            main_content = (RelativeLayout) base.findViewById(R.id.main_content);
        }
    }
}
