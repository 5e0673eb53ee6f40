package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.ConversationImageActivity;
import com.quarafen.C4IOconclave.BCCMEvent.Model.ChatUser;
import com.quarafen.C4IOconclave.R;

import java.util.List;

/**
 * List adapter for chat partners: name in the theme colour, an unread-count badge and a tappable
 * profile picture per row.
 */
public class FragmentChatsAdapter1 extends BaseAdapter {
    private Context context = null;
    private List<ChatUser> chatUserList = null;
    private ViewHolder viewHolder = null;
    private String color = null;

    /**
     * The color must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise every
     * getView throws.
     */
    public FragmentChatsAdapter1(Context c, List<ChatUser> chatUsers, String color) {
        this.context = c;
        this.chatUserList = chatUsers;
        this.color = color;
    }

    @Override
    public int getCount() {
        return chatUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A new row is inflated only when no recycled view is offered; the click listener is
        // attached once here and reads the row's position from the view tag at click time.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_chats, null);
            viewHolder = new ViewHolder(view);

            viewHolder.rivUserPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set below on every bind, so a recycled row opens the picture of
                    // the user it currently shows, not the one it was created for.
                    int getPosition = (Integer) v.getTag();
                    Log.e("profile_pic", chatUserList.get(getPosition).profile_picture + "");

                    String urlType = "url";
                    String imgUrl = chatUserList.get(getPosition).profile_picture;

                    String profile_pic_url = chatUserList.get(getPosition).profile_picture;
                    // A placeholder path containing "missing" is sent as an empty "uri" so the
                    // viewer does not try to load it as a remote image.
                    if (profile_pic_url != null && profile_pic_url.contains("missing")) {
                        urlType = "uri";
                        imgUrl = "";
                    }
                    Intent intent = new Intent(context, ConversationImageActivity.class);
                    intent.putExtra("imageUrl", imgUrl);
                    intent.putExtra("type", urlType);
                    context.startActivity(intent);
                }
            });

            view.setTag(viewHolder);
            view.setTag(R.id.rivUserPic, viewHolder.rivUserPic);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Re-tag on every bind so the shared listener resolves the current position.
        viewHolder.rivUserPic.setTag(position);
        // Hidden first because recycled rows may still show a previous user's badge; it is shown
        // again only for a non-zero count.
        viewHolder.tvCount.setVisibility(View.GONE);

        String userName = chatUserList.get(position).getFirstName() + " " + chatUserList.get(position).getLastName();
        viewHolder.tvName.setText(userName);
        viewHolder.tvName.setTextColor(Color.parseColor(color));
        if(chatUserList.get(position).getUnreadChatCount() == 0){

        }else{
            viewHolder.tvCount.setVisibility(View.VISIBLE);
            viewHolder.tvCount.setText(String.valueOf(chatUserList.get(position).getUnreadChatCount()));
        }
        String profilePic = chatUserList.get(position).profile_picture;
        // Only this exact placeholder path, or null, falls back to the bundled drawable; any other
        // value is loaded as given.
        if (profilePic != null && !profilePic.equals("/profile_pics/original/missing.png")) {
            viewHolder.rivUserPic.setImageURI(Uri.parse(profilePic));
        } else {
            viewHolder.rivUserPic.setImageURI(Uri.parse("res:/" + R.drawable.profile_img));
        }


        return view;
    }

    class ViewHolder {

        RelativeLayout rlMain;
        SimpleDraweeView rivUserPic;
        TextView tvName, tvCount;

        ViewHolder(View base) {
            rlMain = (RelativeLayout) base.findViewById(R.id.rlMain);
            rivUserPic = (SimpleDraweeView) base.findViewById(R.id.rivUserPic);
            tvName = (TextView) base.findViewById(R.id.tvName);
            tvCount = (TextView) base.findViewById(R.id.tvCount);
        }
    }
}
