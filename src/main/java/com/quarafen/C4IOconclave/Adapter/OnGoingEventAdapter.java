/*
 * Supplies event rows to a list view from two parallel lists, events and per-position Booleans,
 * drawing each event's logo and a dark overlay where the Boolean is false. The inflater is fetched
 * lazily on first bind and kept. The three child views are looked up again on every getView call
 * and kept in fields, so those fields only ever refer to the row being bound at that moment.
 */
package com.quarafen.C4IOconclave.Adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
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

public class OnGoingEventAdapter extends BaseAdapter {
    int menuFlag = 0;
    private Activity activity;
    private LayoutInflater inflater;
    List<EventsDB> list;
    private ArrayList<String> menus;
    private ImageView imageShow, image_filter;
    private TextView time;
    SessionManager sessionManager;
    /**
     * Indexed with the same positions as list, so it must hold at least as many entries or getView
     * throws.
     */
    List<Boolean> status;


    public OnGoingEventAdapter(Activity activity, List<EventsDB> list, List<Boolean> status) {
        this.activity = activity;
        this.list = list;
        this.status = status;
        // Built once so each bind can read the base path for logo files.
        sessionManager = new SessionManager(activity);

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
        // The position serves as the id, so ids are not stable across reordering.
        return position;
    }

    /**
     * The annotation only tells lint to treat this method as targeting API 23; it adds no runtime
     * check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View getView(int pos, View cv, ViewGroup pa) {

        menuFlag = 0;
        // Fetched on the first bind and reused for every later row.
        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A recycled row is reused as it is; only a null cv is inflated from event_menu.
        if (cv == null) {
            cv = inflater.inflate(R.layout.event_menu, null);
        }
        // Looked up on every call, recycled or not, because no holder is stored in the row's tag.
        imageShow = (ImageView) cv.findViewById(R.id.image_show);
        image_filter = (ImageView) cv.findViewById(R.id.image_filter);
        time = (TextView) cv.findViewById(R.id.time);

        EventsDB eventsDB = list.get(pos);
        if (eventsDB.logo_url.equals("")) {
            CommonData.initUiv(activity).displayImage("drawable://2131230885", imageShow, CommonData.noPlaceholder());


        } else {
            Uri imageUri2 = Uri.parse((sessionManager.getPATH()) + eventsDB.logo_url);
            CommonData.initUiv(activity).displayImage("file://" + imageUri2, imageShow, CommonData.noPlaceholder());
        }
        // A true flag hides the overlay and a false one shows it filled alpha_black; setting
        // visibility in both branches stops a recycled row keeping the old state.
        if (status.get(pos)) {
            image_filter.setVisibility(View.GONE);
        } else {
            image_filter.setBackgroundColor(ContextCompat.getColor(activity, R.color.alpha_black));
            image_filter.setVisibility(View.VISIBLE);
        }
        // Reset on each bind so a reused row shows no stale text.
        time.setText("");

        return cv;
    }
}
