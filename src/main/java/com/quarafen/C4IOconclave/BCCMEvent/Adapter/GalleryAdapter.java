/*
 * Shows the user's favourite images as rows, each with the picture and a filled star. Tapping the
 * picture opens ConversationImageActivity with its URL. Tapping the star unfavourites it: the
 * stored UserFavoritesDB record is marked deleted and saved, the entry is dropped from the shared
 * list, and the adapter refreshes. When the list becomes empty, the owning MyGalleryFragment is
 * told to hide. Listeners are set once per inflated row and find their item through a position tag
 * refreshed on each bind.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.ConversationImageActivity;
import com.quarafen.C4IOconclave.BCCMEvent.MyGalleryFragment;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    OptionGridViewHolder viewHolder;
    SessionManager sessionManager;
    String color;
    MyGalleryFragment myGalleryFragment;
    String Title;
    private Context mContext;
    List<UserFavoritesDB> galleryDBs;

    /**
     * The list is held by reference, so removals made by the star listener are what getCount
     * reports after notifyDataSetChanged.
     */
    public GalleryAdapter(Context c, List<UserFavoritesDB> galleryDBs, MyGalleryFragment myGalleryFragment) {
        this.mContext = c;
        this.galleryDBs = galleryDBs;
        sessionManager = new SessionManager(mContext);
        this.myGalleryFragment = myGalleryFragment;
    }

    @Override
    public int getCount() {
        return galleryDBs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.favourite_image_row, null);
            viewHolder = new OptionGridViewHolder(v);

            viewHolder.imagesview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the tag rather than captured, because this
                    // listener stays on the view when it is recycled for another item.
                    int getPosition = (Integer) v.getTag();
                    Intent intent = new Intent(mContext, ConversationImageActivity.class);
                    intent.putExtra("imageUrl", galleryDBs.get(getPosition).image_url);
                    intent.putExtra("type", "url");
                    mContext.startActivity(intent);
                }
            });

            viewHolder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    // Reloads the record by id and flags it with deleted "true" rather than
                    // removing it from storage; only the in-memory list loses the entry.
                    UserFavoritesDB userFavoritesDB = UserFavoritesDB.findById(UserFavoritesDB.class, galleryDBs.get(getPosition).id);
                    userFavoritesDB.deleted = "true";
                    userFavoritesDB.save();
                    galleryDBs.remove(getPosition);
                    // Rebinding after a removal rewrites every row's position tag, so items after
                    // the removed one stay matched to their listeners. For example, old position 3
                    // becomes position 2.
                    GalleryAdapter.this.notifyDataSetChanged();
                    if(galleryDBs.size()==0){
                        myGalleryFragment.hide();
                    }

                }
            });

            v.setTag(viewHolder);
            v.setTag(R.id.imagesview, viewHolder.imagesview);
            v.setTag(R.id.favorite, viewHolder.favorite);

        } else {
            viewHolder = (OptionGridViewHolder) v.getTag();
        }

        // Both clickable views get the current position, so listeners built for an earlier row act
        // on the item now shown.
        viewHolder.imagesview.setTag(position);
        viewHolder.favorite.setTag(position);

        String imgUrl = galleryDBs.get(position).image_url;

        // Every entry here is a favourite, so the star always shows its selected drawable.
        viewHolder.favorite.setImageURI(Uri.parse("res:/" + R.drawable.ic_star_selected));
        // A null or empty image_url shows the ic_landscape placeholder instead of loading a URL.
        if (imgUrl != null && !imgUrl.equals("")) {
            viewHolder.imagesview.setImageURI(Uri.parse(galleryDBs.get(position).image_url));
        } else {
            viewHolder.imagesview.setImageURI(Uri.parse("res:/" + R.drawable.ic_landscape));
        }
        return v;
    }

    class OptionGridViewHolder {
        ProgressBarCircle progress;
        SimpleDraweeView imagesview, favorite;

        OptionGridViewHolder(View base) {
            progress = (ProgressBarCircle) base.findViewById(R.id.progress);
            imagesview = (SimpleDraweeView) base.findViewById(R.id.imagesview);
            favorite = (SimpleDraweeView) base.findViewById(R.id.favorite);
        }

    }
}
