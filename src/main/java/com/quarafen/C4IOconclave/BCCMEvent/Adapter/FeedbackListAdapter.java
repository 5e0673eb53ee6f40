/*
 * Binds feedback forms to rows built from the poll list's polls_item layout. Each row shows the
 * form title in the given color and a bullet image for its answered state. The two child views are
 * cached in a holder stored in the row's tag, so recycled rows skip the lookups.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.APIModel.FeedbackForm;
import com.quarafen.C4IOconclave.R;

import java.util.List;

/**
 * Feeds the feedback form list: one row per form with its title and a bullet that shows whether
 * the user has already answered it (isAnswered), as PollsAdapter does for polls.
 */
public class FeedbackListAdapter extends BaseAdapter {
    Activity activity;
    List<FeedbackForm> forms;
    String color;
    /**
     * Holder of the row being bound right now. getView reassigns it on every call, so it only
     * means something inside that call.
     */
    FormViewHolder viewHolder;

    public FeedbackListAdapter(Activity activity, List<FeedbackForm> forms, String color) {
        this.activity = activity;
        this.forms = forms;
        this.color = color;
    }

    @Override
    public int getCount() {
        return forms == null ? 0 : forms.size();
    }

    @Override
    public Object getItem(int position) {
        return forms.get(position);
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
            // polls_item is shared with the poll list; its trackName view carries the form title
            // here.
            v = inflater.inflate(R.layout.polls_item, null);
            viewHolder = new FormViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (FormViewHolder) v.getTag();
        }

        FeedbackForm form = forms.get(position);
        // Both branches set the bullet, so a recycled row never keeps the previous form's state.
        if (form.isAnswered) {
            // Fresco's "res:/" scheme followed by a drawable's resource id loads an image bundled
            // with the app.
            viewHolder.logo.setImageURI(Uri.parse("res:/" + R.drawable.poll_answered));
        } else {
            viewHolder.logo.setImageURI(Uri.parse("res:/" + R.drawable.poll_unanswered));
        }
        viewHolder.title.setText(form.title);
        // color must be a string Color.parseColor accepts, such as "#336699". It is parsed again
        // for every row bound.
        viewHolder.title.setTextColor(Color.parseColor(color));
        return v;
    }

    /**
     * Looks up the logo and title once per inflated row; later bindings read them from the tag.
     */
    class FormViewHolder {
        SimpleDraweeView logo;
        TextView title;

        FormViewHolder(View base) {
            logo = (SimpleDraweeView) base.findViewById(R.id.logo);
            title = (TextView) base.findViewById(R.id.trackName);
        }
    }
}
