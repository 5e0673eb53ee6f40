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

import java.util.ArrayList;
import java.util.List;

/**
 * Shows event rows in a list from an event list and a parallel list of Booleans, loading each logo
 * through the shared image loader and dimming rows whose Boolean is false. No holder is kept: each
 * getView call reinflates only when no row is recycled, then finds the three child views again and
 * stores them in fields for that bind alone.
 */
public class PastEventAdapter extends BaseAdapter{
    int menuFlag = 0;
    private Activity activity;
    private LayoutInflater inflater;
    List<EventsDB> list;
    private ArrayList<String> menus;
    private ImageView imageShow, image_filter;
    private TextView time;
    SessionManager sessionManager;
    /**
     * Read at the same positions as list, so it needs an entry for every event or status.get
     * throws.
     */
    List<Boolean> status;


    public PastEventAdapter(Activity activity, List<EventsDB> list, List<Boolean> status) {
        this.activity = activity;
        this.list = list;
        this.status=status;
        // Kept for the whole adapter so every bind can prepend the stored path to logo file names.
        sessionManager=new SessionManager(activity);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, which changes if events are reordered.
        return position;
    }

    @Override
    public View getView(int pos, View cv, ViewGroup pa) {

        menuFlag = 0;
        // The inflater is resolved once from the activity and then reused.
        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Only a null cv is inflated; a recycled row is reused as given.
        if (cv == null) {
            cv = inflater.inflate(R.layout.event_menu, null);
        }
        // These lookups run on every bind because the row carries no cached holder.
        imageShow = (ImageView) cv.findViewById(R.id.image_show);
        image_filter = (ImageView) cv.findViewById(R.id.image_filter);
        time = (TextView) cv.findViewById(R.id.time);

        EventsDB eventsDB =list.get(pos);
        if (eventsDB.logo_url.equals("")) {
            CommonData.initUiv(activity).displayImage("drawable://2131230885", imageShow, CommonData.noPlaceholder());


        } else {
            Uri imageUri2 = Uri.parse((sessionManager.getPATH()) + eventsDB.logo_url);
            CommonData.initUiv(activity).displayImage("file://" + imageUri2, imageShow, CommonData.noPlaceholder());
        }
        // Visibility is set on both paths so a reused row never keeps the overlay of the event it
        // showed before.
        if(status.get(pos)){
            image_filter.setVisibility(View.GONE);
        }else {
            image_filter.setBackgroundColor(ContextCompat.getColor(activity,R.color.alpha_black));
            image_filter.setVisibility(View.VISIBLE);
        }
        // Cleared each time so reused rows never carry over text.
        time.setText("");

        return cv;
    }
}
