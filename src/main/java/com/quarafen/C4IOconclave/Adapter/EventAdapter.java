/*
 * Feeds a list view one image row per event, built from two parallel lists: the events and one
 * Boolean per position. Each row shows the event's logo through the shared image loader, taken
 * either from a fixed drawable or from a file under the session's stored path, and is darkened by
 * a translucent overlay when the matching Boolean is false. Rows are recycled, with a view holder
 * kept in each row's tag so child lookups happen once per row.
 */
package com.quarafen.C4IOconclave.Adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class EventAdapter extends BaseAdapter {
    int menuFlag = 0;
    private Activity activity;
    private List<EventsDB> eventsDBList;
    private SessionManager sessionManager;
    /**
     * One flag per event, read by position; it must be at least as long as eventsDBList, because
     * getCount comes from the event list alone and status.get would throw past its end.
     */
    private List<Boolean> status;
    /**
     * Reassigned at the start of every getView before use, so it carries no state from one row to
     * the next.
     */
    private EventAdapterViewHolder viewHolder;


    public EventAdapter(Activity activity, List<EventsDB> eventsDB, List<Boolean> status) {
        this.activity = activity;
        this.eventsDBList = eventsDB;
        this.status = status;

        // Created once here so every getView can read the stored base path for logo files.
        sessionManager = new SessionManager(activity);
    }

    @Override
    public int getCount() {
        return eventsDBList.size();
    }

    @Override
    public Object getItem(int position) {
        return eventsDBList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached as the tag; otherwise the stored holder is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.event_menu, null);
            viewHolder = new EventAdapterViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (EventAdapterViewHolder) convertView.getTag();

        }

        EventsDB eventsDB = eventsDBList.get(position);
        if (eventsDB.logo_url.equals("")) {
            CommonData.initUiv(activity).displayImage("drawable://2131230885", viewHolder.imageShow, CommonData.noPlaceholder());


        } else {
            Uri imageUri2 = Uri.parse((sessionManager.getPATH()) + eventsDB.logo_url);
            CommonData.initUiv(activity).displayImage("file://" + imageUri2, viewHolder.imageShow, CommonData.noPlaceholder());
        }
        // True hides the overlay; false paints it alpha_black and shows it. Both branches set
        // visibility, so a recycled row never keeps the previous row's overlay state.
        if (status.get(position)) {
            viewHolder.image_filter.setVisibility(View.GONE);
        } else {
            viewHolder.image_filter.setBackgroundColor(ContextCompat.getColor(activity, R.color.alpha_black));
            viewHolder.image_filter.setVisibility(View.VISIBLE);
        }
        // Cleared on every bind so a recycled row never shows leftover text.
        viewHolder.time.setText("");

        return convertView;
    }

    /**
     * Caches the three child views of one event_menu row.
     */
    class EventAdapterViewHolder {

        ImageView imageShow, image_filter;
        TextView time;

        EventAdapterViewHolder(View rowview) {

            imageShow = (ImageView) rowview.findViewById(R.id.image_show);
            image_filter = (ImageView) rowview.findViewById(R.id.image_filter);
            time = (TextView) rowview.findViewById(R.id.time);
        }
    }
}
