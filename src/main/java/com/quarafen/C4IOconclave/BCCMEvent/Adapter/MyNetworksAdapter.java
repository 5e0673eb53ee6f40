/*
 * Supplies rows for a list of FavoriteInviteeDB contacts, each with a Fresco image, a name, a
 * designation and a company. Which text fields appear is decided by one ManageInviteeDB record, m,
 * whose first_name, last_name, designation and company_name fields act as the string flags "true"
 * or otherwise. Fonts and the SessionManager are built once in the constructor and shared by all
 * rows. Rows are recycled through a holder stored in the view's tag.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.FavoriteInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class MyNetworksAdapter extends BaseAdapter {
    List<ManageInviteeDB> list;
    List<FavoriteInviteeDB> mynetworks_list;
    Context context;
    OptionGridViewHolder viewHolder;
    Typeface regularFace, boldFace;
    /**
     * Used only as a settings record: each field is compared case-insensitively with "true" to
     * show or blank the matching text, so none of them may be null.
     */
    ManageInviteeDB m;
    String color;
    SessionManager sessionManager;

    public MyNetworksAdapter(Context context, List<FavoriteInviteeDB> mynetworks_list, ManageInviteeDB m, String color) {
        this.context = context;
        this.mynetworks_list = mynetworks_list;
        this.m = m;
        this.color = color;
        // Fonts are loaded once here instead of per row, and the SessionManager supplies the base
        // folder for local profile images.
        sessionManager = new SessionManager(this.context);
        regularFace = Typeface.createFromAsset(context.getAssets(), "font/Helvetica.otf");
        boldFace = Typeface.createFromAsset(context.getAssets(), "font/HELVETICANEUELTPRO-BD_0.OTF");
    }

    public int getCount() {
        return mynetworks_list.size();
    }

    public Object getItem(int position) {
        return mynetworks_list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_mynetworks, null);
            viewHolder = new OptionGridViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }
        // An empty path shows a bundled resource; otherwise the image is read from a local file at
        // getPATH() followed by the stored relative path.
        if (mynetworks_list.get(position).profile_pic_url.isEmpty()) {
            viewHolder.userimage.setImageURI(Uri.parse("res:/2131231058"));
        } else {
            viewHolder.userimage.setImageURI(Uri.parse("file://" + Uri.parse(sessionManager.getPATH() + mynetworks_list.get(position).profile_pic_url)));
        }
        viewHolder.username.setTypeface(boldFace);
        viewHolder.userdesignation.setTypeface(regularFace);
        viewHolder.txt_companyname.setTypeface(regularFace);

        // With both name flags true, first "A" and last "B" give "A B"; with one flag only that
        // part shows; with neither the name is blanked so a recycled row keeps no old text.
        if (m.first_name.equalsIgnoreCase("true") && m.last_name.equalsIgnoreCase("true")) {
            viewHolder.username.setText(mynetworks_list.get(position).first_name + " " + mynetworks_list.get(position).last_name);
        } else if (m.first_name.equalsIgnoreCase("true")) {
            viewHolder.username.setText(mynetworks_list.get(position).first_name);
        } else if (m.last_name.equalsIgnoreCase("true")) {
            viewHolder.username.setText(mynetworks_list.get(position).last_name);
        } else {
            viewHolder.username.setText("");
        }
        // Designation and company are also set to "" when hidden, again so recycled rows are fully
        // overwritten.
        if (m.designation.equalsIgnoreCase("true")) {
            viewHolder.userdesignation.setText(mynetworks_list.get(position).designation);
        } else {
            viewHolder.userdesignation.setText("");
        }
        if (m.company_name.equalsIgnoreCase("true")) {
            viewHolder.txt_companyname.setText(mynetworks_list.get(position).companyName);
        } else {
            viewHolder.txt_companyname.setText("");
        }
        viewHolder.userdesignation.setTextColor(Color.parseColor(color));
        viewHolder.username.setTextColor(Color.parseColor(color));
        viewHolder.txt_companyname.setTextColor(Color.parseColor(color));
        // The divider view takes the same colour as the text.
        viewHolder.view.setBackgroundColor(Color.parseColor(color));

        return v;
    }

    /**
     * Caches the row's child views once per inflated view.
     */
    class OptionGridViewHolder {
        SimpleDraweeView userimage;
        TextView username;
        TextView userdesignation;
        TextView txt_companyname;
        View view;

        OptionGridViewHolder(View base) {
            username = (TextView) base.findViewById(R.id.txt_name);
            userdesignation = (TextView) base.findViewById(R.id.txt_designation);
            txt_companyname = (TextView) base.findViewById(R.id.txt_companyname);
            userimage = (SimpleDraweeView) base.findViewById(R.id.user);
            view = base.findViewById(R.id.view);
        }
    }
}
