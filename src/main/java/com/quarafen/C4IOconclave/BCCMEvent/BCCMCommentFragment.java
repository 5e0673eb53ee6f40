/*
 * onCreateView reads the theme, header title, name-visibility setting and event logo synchronously
 * from Sugar tables, then starts ShowDataTask. ShowDataTask loads and sorts the post's CommentDB
 * rows in the background and installs the CommentAdapter. postComment shares the comments list and
 * adapter with that task: it appends to them when they exist and builds them otherwise. The post
 * button is disabled while the task runs, so both never touch the list at once. onDestroyView
 * cancels a load that has not finished.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.CommentAdapter;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.CommentDB;
import com.quarafen.C4IOconclave.DataBase.ConversationsDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Comments of one conversation post, oldest first, with a box to add one. Arguments: "id" (the
 * post's server id, ConvId), "main_id" (its local ConversationsDB id), "likecount", "liked" and
 * "from" ("Conversation" or "Feed"). A posted comment is saved as a "Pending" CommentDB row for
 * the sync, shown at once, counted in the local post's comment_count, and session COMMENTED is
 * set so the conversation list reloads. The likes count opens ConversationLikesFragment.
 */
public class BCCMCommentFragment extends BaseFragment {
    private static final String TAG = "BCCMCommentFragment";

    TextView notes_text, default_text, likes_count;
    ImageView logo, likeIcon;
    View likesLay;
    SimpleDraweeView bg;
    ListView listView;
    EditText comment_input;
    Button post;
    ProgressBarCircle progress;

    CommentAdapter adapter;
    List<CommentDB> comments;
    ManageInviteeDB m;
    ThemesDB t;
    SessionManager sessionManager;
    /**
     * convId is the post's server id, which matches comments, likes and analytics. mainId is the
     * local row id, used only to update the post's count.
     */
    String convId, mainId, likeCount, from, event_id, theme_id, title;
    boolean liked;

    /**
     * Kept so a load still running can be cancelled when the view is rebuilt or destroyed.
     */
    ShowDataTask showDataTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bccm_comment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        notes_text = (TextView) v.findViewById(R.id.notes_text);
        default_text = (TextView) v.findViewById(R.id.default_text);
        likes_count = (TextView) v.findViewById(R.id.likes_count);
        likesLay = v.findViewById(R.id.likesLay);
        likeIcon = (ImageView) v.findViewById(R.id.likeIcon);
        logo = (ImageView) v.findViewById(R.id.logo);
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);
        listView = (ListView) v.findViewById(R.id.listView);
        comment_input = (EditText) v.findViewById(R.id.comment_input);
        post = (Button) v.findViewById(R.id.post);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        default_text.setVisibility(View.GONE);

        sessionManager = new SessionManager(getActivity());
        // COMMENTED tells the conversation list to reload; it starts false for this visit.
        sessionManager.setCOMMENTED(false);
        sessionManager.setIsConvo(false);

        Intent intent = getActivity().getIntent();
        // The activity's intent carries the event and theme ids that every query below filters on.
        event_id = intent.getStringExtra("EventsDB Id");
        theme_id = intent.getStringExtra("Theme Id");

        Bundle bundle = getArguments();
        convId = bundle.getString("id");
        mainId = bundle.getString("main_id");
        likeCount = bundle.getString("likecount");
        liked = bundle.getBoolean("liked");
        from = bundle.getString("from");
        Log.e(TAG, "Comments of " + convId + " from " + from);

        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e(TAG, "Theme Size::" + lis.size());
        // The first matching theme supplies every color applied in applyTheme and passed to
        // CommentAdapter.
        t = lis.get(0);

        List<EventIconsDB> icons = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=?", "" + event_id, "conversations");
        // With no "conversations" icon row for the event, the header falls back to "Comments".
        title = icons.isEmpty() ? "Comments" : icons.get(0).page_title;
        notes_text.setText(title);

        // The adapter shows commenter names only in the parts the event allows; with no setting
        // every part is shown, as in BCCMConversationFragment.
        List<ManageInviteeDB> manageInviteeDBs = ManageInviteeDB.find(ManageInviteeDB.class, "event_id=?", event_id);
        if (manageInviteeDBs.size() > 0) {
            m = manageInviteeDBs.get(0);
        } else {
            m = new ManageInviteeDB();
            m.first_name = "true";
            m.last_name = "true";
            m.company_name = "true";
            m.designation = "true";
            m.email = "true";
        }

        // applyTheme needs t and showLikes needs the argument values, so both run only after those
        // reads.
        applyTheme();
        showLikes();

        List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
        // An event with a stored inside_logo_url shows that file from the session PATH; otherwise
        // the bundled mainlogo is shown.
        if (!lis1.isEmpty() && !lis1.get(0).inside_logo_url.equals("")) {
            CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + lis1.get(0).inside_logo_url), logo, CommonData.noPlaceholder());
        } else {
            CommonData.initUiv(getActivity()).displayImage("drawable://" + R.drawable.mainlogo, logo, CommonData.noPlaceholder());
        }
        BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

        // Every visit to this screen stores a page-view record keyed by convId.
        AnalyticDB analyticDB = new AnalyticDB("Conversation", "" + convId, "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();

        likesLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new ConversationLikesFragment();
                Bundle args = new Bundle();
                args.putString("Id", convId);
                fragment.setArguments(args);
                ((BCCMEventActivity) getActivity()).gotoBack = false;
                FragmentManager manager = getActivity().getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                // Added to the back stack as "BCCMConvoLikes", so Back returns to these comments.
                transaction.replace(R.id.fragmentLayout, fragment).addToBackStack("BCCMConvoLikes").commit();
            }
        });

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postComment();
            }
        });

        // A task left from an earlier call is cancelled first, so only one load fills the list.
        if (showDataTask != null && showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            showDataTask.cancel(true);
            showDataTask = null;
        }
        showDataTask = new ShowDataTask();
        showDataTask.execute();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (showDataTask != null) {
            // Cancelling means onPostExecute is not run, so a late load does not touch views that
            // are gone.
            if (showDataTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                showDataTask.cancel(true);
            }
            showDataTask = null;
        }
    }

    private void applyTheme() {
        // content_font_color must be a string Color.parseColor accepts, such as "#222222". The
        // same string is also handed to CommentAdapter.
        int fontColor = Color.parseColor(t.content_font_color);
        notes_text.setTextColor(fontColor);
        default_text.setTextColor(fontColor);
        likes_count.setTextColor(fontColor);
        comment_input.setTextColor(fontColor);
        EditProfileFragment.setedtcolor(comment_input, t.content_font_color);

        post.setTextColor(Color.parseColor(t.button_content_color));
        Drawable background = post.getBackground();
        // The button background may be a ShapeDrawable or a GradientDrawable; any other kind keeps
        // its own color.
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor(t.button_color));
        }

        // A skin image file takes precedence; the plain background color applies only when
        // skin_image is empty.
        if (!t.skin_image.equals("")) {
            bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
        } else {
            bg.setBackgroundColor(Color.parseColor(t.background_color));
        }
    }

    /** "1 Like" / "N Likes" with a filled icon when the user likes the post. */
    private void showLikes() {
        // A missing count shows "0 Likes". "1" shows "1 Like" and "12" shows "12 Likes".
        String count = (likeCount == null || likeCount.isEmpty()) ? "0" : likeCount;
        likes_count.setText(count + (count.equals("1") ? " Like" : " Likes"));
        likeIcon.setImageResource(liked ? R.drawable.bccm_all_icon_likefill : R.drawable.bccm_all_icon_like);
    }

    private void hideList(String msg) {
        // Replaces the list with msg and stops the spinner.
        default_text.setText(msg);
        default_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Saves the typed comment as "Pending", shows it at the end of the list and counts it on the
     * local post. An empty comment is refused.
     */
    private void postComment() {
        // Trimmed first, so a comment of only spaces is refused too.
        String text = comment_input.getText().toString().trim();
        if (text.isEmpty()) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Please write a comment first!")
                    .show();
            return;
        }

        CommentDB comment = new CommentDB();
        comment.commentable_id = convId;
        comment.commentable_type = "Conversation";
        comment.userId = sessionManager.getUserId();
        comment.description = text;
        comment.status = "Pending";
        Date now = new Date();
        // created_at uses the same zero-padded UTC layout each time. Text order therefore matches
        // time order, which lets SortListComparator compare the strings directly when all rows
        // share this layout.
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        comment.created_at = server.format(now);
        comment.updated_at = comment.created_at;
        // The display form uses the device's default time zone, unlike created_at.
        comment.createdtimezone = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(now);
        comment.updatedtimezone = comment.createdtimezone;
        // The commenter's name comes from the user's own profile row for the event.
        List<UserInfoDB> users = UserInfoDB.find(UserInfoDB.class, "event_id=?", event_id);
        // Without a profile row, the names stay empty strings rather than null, and user_name is
        // left unset.
        if (!users.isEmpty()) {
            UserInfoDB me = users.get(0);
            comment.firstname = me.first_name == null ? "" : me.first_name;
            comment.lastname = me.last_name == null ? "" : me.last_name;
            comment.user_name = me.name_of_the_invitee;
        } else {
            comment.firstname = "";
            comment.lastname = "";
        }
        // The row is stored before the post's count is raised and the list is updated.
        comment.save();

        raiseCommentCount(text);
        sessionManager.setCOMMENTED(true);

        comment_input.setText("");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(comment_input.getWindowToken(), 0);
        }

        // When the load found no comments there is no adapter yet, so one is built around a new
        // list holding only this comment.
        if (comments == null || adapter == null) {
            comments = new ArrayList<>();
            comments.add(comment);
            adapter = new CommentAdapter(getActivity(), comments, m, t.content_font_color);
            listView.setAdapter(adapter);
        } else {
            comments.add(comment);
            adapter.notifyDataSetChanged();
        }
        listView.setVisibility(View.VISIBLE);
        default_text.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        // Scrolls to the new comment, which is always the last item.
        listView.setSelection(comments.size() - 1);

        try {
            // A failing alarm reset is only logged; the saved comment stays.
            AlarmManagerBroadcastReceiver.resetAlarm(getActivity());
        } catch (Exception e) {
            Log.e(TAG, "Alarm reset failed: " + e.getMessage());
        }
    }

    /**
     * Adds one to the local post's comment_count (a String) and keeps the comment as its latest.
     */
    private void raiseCommentCount(String text) {
        ConversationsDB conversation = null;
        try {
            // A main_id that is missing, empty or the text "null" skips the id lookup. A
            // non-numeric value is logged, and the post is then found by conv_id instead.
            if (mainId != null && !mainId.isEmpty() && !mainId.equals("null")) {
                conversation = ConversationsDB.findById(ConversationsDB.class, Long.parseLong(mainId));
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Bad main_id: " + mainId);
        }
        if (conversation == null && convId != null) {
            List<ConversationsDB> list = ConversationsDB.find(ConversationsDB.class, "conv_id=?", convId);
            if (!list.isEmpty()) {
                conversation = list.get(0);
            }
        }
        if (conversation == null) {
            // No matching local post means there is no count to raise.
            return;
        }
        int count = 0;
        try {
            // A non-numeric count is taken as 0, so "abc" becomes "1"; "4" becomes "5".
            count = Integer.parseInt(conversation.comment_count);
        } catch (NumberFormatException e) {
            Log.e(TAG, "comment_count not numeric: " + conversation.comment_count);
        }
        conversation.comment_count = "" + (count + 1);
        conversation.last_comment = text;
        conversation.save();
    }

    /** Orders comments by their creation time, oldest first. */
    static class SortListComparator implements Comparator<CommentDB> {
        @Override
        public int compare(CommentDB c1, CommentDB c2) {
            // Null times become empty strings, so those comments sort first.
            String d1 = c1.created_at == null ? "" : c1.created_at;
            String d2 = c2.created_at == null ? "" : c2.created_at;
            return d1.compareTo(d2);
        }
    }

    /**
     * Reads the post's comments off the UI thread and fills the list.
     */
    private class ShowDataTask extends AsyncTask<Void, Void, Void> {
        List<CommentDB> list;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            // Posting waits for the list, so a new comment cannot be lost when it arrives.
            post.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sugar names the column of the field commentable_id COMMENTABLEID.
            list = CommentDB.find(CommentDB.class, "commentableid=?", "" + convId);
            // The adapter calls isEmpty on each description.
            for (CommentDB c : list) {
                if (c.description == null) {
                    c.description = "";
                }
            }
            // Sorted off the UI thread, before onPostExecute hands the list to the adapter.
            Collections.sort(list, new SortListComparator());
            Log.e(TAG, "Size Of List::" + list.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            post.setEnabled(true);
            // The loaded list becomes the one postComment later appends to.
            comments = list;
            if (comments.size() > 0) {
                adapter = new CommentAdapter(getActivity(), comments, m, t.content_font_color);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                // Opens at the newest comment, which the sort puts last.
                listView.setSelection(comments.size() - 1);
                progress.setVisibility(View.GONE);
            } else {
                hideList("No comments yet. Be the first to comment.");
            }
        }
    }
}
