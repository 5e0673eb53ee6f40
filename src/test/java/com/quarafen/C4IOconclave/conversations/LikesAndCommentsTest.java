/*
 * Exercises the wall's likes and comments end to end as the demo user: each test opens the wall
 * through openWall, taps views in a post's row, then checks the row's text, the app's local tables
 * and the rows the in-process server keeps. Row views come from row(), which builds a fresh view
 * from the adapter on each call, so every read after a tap calls it again. Anything bound for the
 * server travels through a background sync, so those checks sit inside host.runUntil with TIMEOUT
 * or twice that, and the boolean of each wait is asserted. openComments, list and texts reach the
 * comment and likes screens and read their lists.
 */
package com.quarafen.C4IOconclave.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMCommentFragment;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMConversationFragment;
import com.quarafen.C4IOconclave.BCCMEvent.ConversationLikesFragment;
import com.quarafen.C4IOconclave.DataBase.CommentDB;
import com.quarafen.C4IOconclave.DataBase.ConversationsDB;
import com.quarafen.C4IOconclave.DataBase.LikeDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.APIModel.ConvoLikes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Liking and unliking posts, who liked a post, and a post's comments. */
public class LikesAndCommentsTest extends WallTestCase {

    @Test
    public void likeAndUnlikeReachTheServerThroughTheSync() {
        BCCMConversationFragment wall = openWall();

        // Post 903 starts with one like, from user 1002, so this tap takes the count from 1 to 2.
        // The count is read from a second row() call because each call builds a new view.
        row(wall, "903").findViewById(R.id.imageView4).performClick();
        assertTrue(ShadowToast.showedToast("You liked this."));
        assertEquals("2", ((TextView) row(wall, "903").findViewById(R.id.likeid)).getText().toString());
        // Both conditions must hold in the same poll. The server has a like of 903 by the demo
        // user (1001), and the local LikeDB row for 903 reads active.
        assertTrue(host.runUntil(() -> serverRow("likes", "likable_id", "903", "user_id", "1001") != null
                && LikeDB.find(LikeDB.class, "like_id=? AND status=?", "903", "active").size() == 1, 2 * TIMEOUT));
        // After that sync, the stored copy of post 903 must have its liked flag set. The string is
        // only what gets printed if the check fails.
        assertTrue("The sync stores the post as not liked", ConversationsDB.find(ConversationsDB.class, "conv_id=?", "903").get(0).liked);

        // The unlike comes while a sync is under way: it has sent nothing to take off and waits for its download.
        whileASyncWaits(() -> row(wall, "903").findViewById(R.id.imageView4).performClick());
        // The unlike shows at once, taking the count back from 2 to 1 before the server has heard
        // of it.
        assertTrue(ShadowToast.showedToast("You unliked this."));
        assertEquals("1", ((TextView) row(wall, "903").findViewById(R.id.likeid)).getText().toString());
        // Twice TIMEOUT leaves room for the sync held above to finish before the demo user's like
        // disappears from the server.
        assertTrue(host.runUntil(() -> serverRow("likes", "likable_id", "903", "user_id", "1001") == null, 2 * TIMEOUT));
        // Only the demo user's like goes; the like by user 1002 on the same post is still on the
        // server.
        assertTrue("Ravi's like stays", serverRow("likes", "likable_id", "903", "user_id", "1002") != null);
    }

    @Test
    public void aPostLikedAndUnlikedTwiceBeforeASyncStaysUnliked() {
        BCCMConversationFragment wall = openWall();
        // Four taps alternate like, unlike, like, unlike. An even number leaves the post unliked,
        // so no like by the demo user should end up on the server.
        for (int i = 0; i < 4; i++) {
            row(wall, "903").findViewById(R.id.imageView4).performClick();
        }
        // Waits until no LikeDB row for 903 is still Pending, and only then checks that the server
        // holds no like by user 1001.
        assertTrue(host.runUntil(() -> LikeDB.find(LikeDB.class, "like_id=? AND status=?", "903", "Pending").isEmpty(), 2 * TIMEOUT));
        assertNull(serverRow("likes", "likable_id", "903", "user_id", "1001"));
    }

    @Test
    public void likesOfAPostNameWhoLikedIt() {
        BCCMCommentFragment comments = openComments("901");
        // Post 901's comment screen heads with a count of two likes, matching the two names the
        // likes screen must list.
        assertEquals("2 Likes", ((TextView) comments.getView().findViewById(R.id.likes_count)).getText().toString());

        comments.getView().findViewById(R.id.likesLay).performClick();
        // Tapping the likes header swaps the shown fragment for the likes list. Its adapter is set
        // only once the likes have loaded, hence the second wait below.
        assertTrue(host.runUntil(() -> shown(event) instanceof ConversationLikesFragment, TIMEOUT));
        Fragment likes = shown(event);
        assertTrue(host.runUntil(() -> list(likes).getAdapter() != null, TIMEOUT));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(likes).getAdapter().getCount(); i++) {
            ConvoLikes like = (ConvoLikes) list(likes).getAdapter().getItem(i);
            names.add(like.first_name + " " + like.last_name);
        }
        // Each item is a ConvoLikes whose first and last names are joined with one space. The list
        // comparison checks their order as well as the names.
        assertEquals(Arrays.asList("Demo User", "Anita Shah"), names);
    }

    @Test
    public void commentIsListedCountedOnTheWallAndSent() {
        BCCMCommentFragment comments = openComments("902");
        // Post 902 starts with two comments, listed in this order.
        assertEquals(Arrays.asList("I will be there.", "Me too!"), texts(list(comments).getAdapter()));

        ((EditText) comments.getView().findViewById(R.id.comment_input)).setText("Saving you a seat");
        comments.getView().findViewById(R.id.post).performClick();
        // This is asserted right after the tap with no wait, so posting must add the comment to
        // the list at once, at the end.
        assertEquals(Arrays.asList("I will be there.", "Me too!", "Saving you a seat"), texts(list(comments).getAdapter()));

        event.onBackPressed();
        // After going back, post 902's comment count must read 3: the two comments it had plus the
        // new one. The conditions are joined with &&, so the cast and posts() run only once the
        // wall is the shown fragment and has an adapter.
        assertTrue(host.runUntil(() -> shown(event) instanceof BCCMConversationFragment && posts((BCCMConversationFragment) shown(event)) != null
                && "3".equals(((TextView) row((BCCMConversationFragment) shown(event), "902").findViewById(R.id.commentid)).getText().toString()), TIMEOUT));
        // The comment must reach the server as a comments row for 902 by user 1001 with exactly
        // the typed text.
        assertTrue(host.runUntil(() -> serverRow("comments", "commentable_id", "902", "user_id", "1001", "description", "Saving you a seat") != null, 2 * TIMEOUT));
    }

    @Test
    public void emptyCommentIsRefused() {
        BCCMCommentFragment comments = openComments("902");

        ((EditText) comments.getView().findViewById(R.id.comment_input)).setText("   ");
        comments.getView().findViewById(R.id.post).performClick();

        // The refusal is a SweetAlertDialog, taken as the latest dialog Robolectric recorded; its
        // text sits in the library's content_text view.
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please write a comment first!", ((TextView) alert.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        // No comment row with status Pending exists afterwards, so the refused text was never
        // stored as a pending comment.
        assertEquals(0, CommentDB.count(CommentDB.class, "status=?", new String[]{"Pending"}));
    }

    /** Opens the wall and taps the comment icon of the post. */
    private BCCMCommentFragment openComments(String convId) {
        BCCMConversationFragment wall = openWall();
        row(wall, convId).findViewById(R.id.comments).performClick();
        // Returns only once the comment fragment is shown and its post button is enabled, so
        // callers can type and post straight away.
        assertTrue(host.runUntil(() -> shown(event) instanceof BCCMCommentFragment
                && shown(event).getView().findViewById(R.id.post).isEnabled(), TIMEOUT));
        return (BCCMCommentFragment) shown(event);
    }

    private static ListView list(Fragment f) {
        // The comment and likes screens both keep their list under R.id.listView, so this one
        // helper serves both.
        return f.getView().findViewById(R.id.listView);
    }

    private static List<String> texts(ListAdapter adapter) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item is cast to CommentDB, so an adapter holding anything else makes this
            // throw ClassCastException.
            texts.add(((CommentDB) adapter.getItem(i)).description);
        }
        return texts;
    }
}
