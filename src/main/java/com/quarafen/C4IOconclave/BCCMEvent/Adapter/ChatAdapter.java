/*
 * Renders a chat conversation as list rows that each hold two text views, of which only one is
 * shown: one for messages whose sender_id equals userId, the other for everyone else. getView
 * reuses recycled rows through ChatViewHolder and styles both views with the Helvetica asset font
 * and the color string. It then calls decideTopMargin to set alignment and spacing, reading the
 * previous message's sender to size the gap. The isAdded and isDone flags together let the last
 * row slide up at most once for each adapter instance.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarafen.C4IOconclave.APIModel.Chat;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
    List<Chat> chatsList;
    ChatViewHolder viewHolder;
    Context context;
    String color;
    /**
     * Becomes true after the last row has animated, and from then on no getView call starts the
     * slide-up animation again.
     */
    boolean isDone = false;
    boolean isAdded;
    String userId;

    /**
     * The last boolean argument is stored in isAdded, which enables the last-row animation, and
     * isDone starts false whatever is passed.
     */
    public ChatAdapter(Context mailCommentBCCM, List<Chat> chatsList, String color, String userId, boolean isDone) {
        this.context = mailCommentBCCM;
        this.chatsList = chatsList;
        this.color = color;
        this.userId = userId;
        this.isAdded = isDone;
        this.isDone = false;
    }

    @Override
    public int getCount() {
        return chatsList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatsList.get(position);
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
            v = vi.inflate(R.layout.mailbox_chat_row, null);
            viewHolder = new ChatViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ChatViewHolder) v.getTag();
        }
        Typeface regularFace = Typeface.createFromAsset(context.getAssets(),
                "font/Helvetica.otf");
        viewHolder.myMsg.setTypeface(regularFace);
        viewHolder.otherMsg.setTypeface(regularFace);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // row depends on color being a valid color string such as "#RRGGBB".
        viewHolder.myMsg.setTextColor(Color.parseColor(color));
        viewHolder.otherMsg.setTextColor(Color.parseColor(color));
        Chat chat = chatsList.get(position);

        Animation animSlideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        if (chat.sender_id.equals(userId)) {
            viewHolder.otherMsg.setVisibility(View.GONE);
            viewHolder.myMsg.setVisibility(View.VISIBLE);
            viewHolder.myMsg.setText(chat.message);

            // The gap grows to 25 only when the sender changes, and the first row always gets 5.
            // For rows sent by me, me and then someone else, the top margins come out 5, 5 and 25.
            if (position > 0) {
                if (chatsList.get(position - 1).sender_id.equals(userId)) {
                    decideTopMargin(viewHolder.myMsg, 5, 5, "L");
                } else {
                    decideTopMargin(viewHolder.myMsg, 25, 5, "L");

                }
            } else {
                decideTopMargin(viewHolder.myMsg, 5, 5, "L");
            }



            // Only the newest row, at position size - 1, animates, and only when isAdded was
            // passed as true.
            if ((position == chatsList.size() - 1) & isAdded == true) {

                if (isDone ? false : true) {
                    viewHolder.myMsg.startAnimation(animSlideUp);
                    isDone = true;
                }


            }


        } else {
            viewHolder.myMsg.setVisibility(View.GONE);
            viewHolder.otherMsg.setVisibility(View.VISIBLE);
            viewHolder.otherMsg.setText(chat.message);

            if (position > 0) {
                if (chatsList.get(position - 1).sender_id.equals(userId)) {
                    decideTopMargin(viewHolder.otherMsg, 25, 3, "R");
                } else {

                    decideTopMargin(viewHolder.otherMsg, 5, 3, "R");
                }
            } else {
                decideTopMargin(viewHolder.otherMsg, 5, 3, "R");
            }


            if ((position == chatsList.size() - 1) & isAdded == true) {

                if (isDone ? false : true) {
                    viewHolder.otherMsg.startAnimation(animSlideUp);
                    isDone = true;
                }


            }

        }


        return v;

    }

    /**
     * The gravity values 5 and 3 equal Gravity.RIGHT and Gravity.LEFT. Own messages therefore sit
     * on the right with a 50-pixel left margin, and others sit on the left with a 50-pixel right
     * margin. marginAt "R" puts the 50 on the right and any other value puts it on the left. New
     * params are built on each call, so no layout carries over from a recycled row.
     */
    private void decideTopMargin(TextView t, int marginTop, int gravity, String marginAt) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (marginAt.equalsIgnoreCase("R")) {
            params.setMargins(0, marginTop, 50, 0);

        } else {
            params.setMargins(50, marginTop, 0, 0);
        }
        params.gravity = gravity;
        t.setLayoutParams(params);
    }

    /**
     * Caches both message views from mailbox_chat_row so that recycled rows skip findViewById.
     */
    class ChatViewHolder {
        TextView myMsg;
        TextView otherMsg;

        ChatViewHolder(View base) {
            myMsg = (TextView) base.findViewById(R.id.myMsg);
            otherMsg = (TextView) base.findViewById(R.id.otherMsg);
        }
    }
}
