/*
 * Lists contact records with an introduction, name, email address and mobile number, all tinted
 * with one color string. Click listeners for the email and mobile fields are attached only when a
 * row is first inflated. Every getView call then stores the current position in those fields'
 * tags, and the listeners read that tag to find the contact. Tapping the email opens a chooser for
 * a send intent with the address filled in, and tapping the mobile number passes it to the
 * fragment's add method.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.ContactBCCMFragment;
import com.quarafen.C4IOconclave.DataBase.ContactsDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {
    List<ContactsDB> contactsList;
    Intent callIntent;
    ContactsViewHolder viewHolder;
    Activity context;
    String color;
    /**
     * Receives the mobile number whenever the mobile field is clicked.
     */
    ContactBCCMFragment contactBCCMFragment;

    public ContactsAdapter(Activity con, List<ContactsDB> contactsList, String color, ContactBCCMFragment mervolunBCCM) {
        this.context = con;
        this.contactsList = contactsList;
        this.color = color;
        this.contactBCCMFragment = mervolunBCCM;
    }

    @Override
    public int getCount() {


        return contactsList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.contacts_item, null);
            viewHolder = new ContactsViewHolder(v);

            // The listener is created once for each inflated row, so it cannot rely on a position
            // captured at creation and reads the position from the clicked view's tag instead.
            viewHolder.email.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    int getPosition = (Integer) view.getTag();
                    // Builds a send intent that carries the address as the one-element EXTRA_EMAIL
                    // array, then wraps it in a chooser titled "Send email using".
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    Log.e("EmailAddress", "" + contactsList.get(getPosition).email);
                    String[] recipients = {contactsList.get(getPosition).email + ""};
                    intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                    intent.setType("text/html");
                    context.startActivity(Intent.createChooser(intent, "Send email using"));
                }
            });
            viewHolder.mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int getPosition = (Integer) view.getTag();
                    contactBCCMFragment.add(contactsList.get(getPosition).mobile);
                }
            });
            v.setTag(viewHolder);
            // Keyed tags also keep the email and mobile views on the row. On reuse, getView reads
            // back only the untagged holder set just above.
            v.setTag(R.id.email, viewHolder.email);
            v.setTag(R.id.mobile, viewHolder.mobile);
        } else{
            viewHolder = (ContactsViewHolder) v.getTag();
        }
        // These tags are rewritten on every call, recycled rows included, so a click always maps
        // to the contact shown now and not to the one the row was first built for.
        viewHolder.email.setTag(position);
        viewHolder.mobile.setTag(position);

        viewHolder.intro.setText(contactsList.get(position).introduction);
        viewHolder.name.setText(contactsList.get(position).name);
        viewHolder.email.setText(contactsList.get(position).email);
        viewHolder.mobile.setTextColor(Color.parseColor(color));

        // An empty mobile string shows as blank text, but the field stays clickable and passes the
        // empty string to add.
        if (contactsList.get(position).mobile.equals(""))
        {
            viewHolder.mobile.setText("");
        }
        else
        {
            viewHolder.mobile.setText(contactsList.get(position).mobile);
        }

        viewHolder.email.setTextColor(Color.parseColor(color));
        viewHolder.name.setTextColor(Color.parseColor(color));
        viewHolder.intro.setTextColor(Color.parseColor(color));
        // view1 and view2 take the same parsed color as their background.
        viewHolder.view1.setBackgroundColor(Color.parseColor(color));
        viewHolder.view2.setBackgroundColor(Color.parseColor(color));

        return v;
    }

    class ContactsViewHolder {
        TextView name, mobile,email;
        TextView intro;
        View view1, view2;

        ContactsViewHolder(View base) {
            intro = (TextView) base.findViewById(R.id.intro);
            name = (TextView) base.findViewById(R.id.name);
            email = (TextView) base.findViewById(R.id.email);
            mobile = (TextView) base.findViewById(R.id.mobile);
            view1 = (View) base.findViewById(R.id.view1);
            view2 = (View) base.findViewById(R.id.view2);
        }
    }
}
