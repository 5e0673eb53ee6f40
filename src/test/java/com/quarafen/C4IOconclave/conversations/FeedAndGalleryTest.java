/*
 * Drives the event's activity feed and gallery screens under Robolectric and checks both what they
 * show and what reaches the local server on port 8089. The feed tests wait for the web view to
 * load a page, fetch the same page themselves to find a link's address, and hand that address to
 * the web view's client as a tap would. They then read the comments screen that opens. The gallery
 * tests open a picture into a pager, mark it favourite or share it, and poll until the server
 * holds the matching row. Every wait goes through host.runUntil with a timeout, because screens
 * and syncs finish only after later steps.
 */
package com.quarafen.C4IOconclave.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMCommentFragment;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMGalleryDetailFragment;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Image;
import com.quarafen.C4IOconclave.DataBase.CommentDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The activity feed's pages and their links into the app, and the gallery. */
public class FeedAndGalleryTest extends WallTestCase {

    @Test
    public void activityFeedLinkOpensThePostsComments() throws Exception {
        WebView web = openAsDemo("activity_feeds").getView().findViewById(R.id.webView);
        // The web view's shadow records only the last URL it was asked to load, so the wait
        // compares that URL rather than anything rendered.
        assertTrue(host.runUntil(() -> "http://localhost:8089/feed/activity_feeds?event_id=11".equals(shadowOf(web).getLastLoadedUrl()), TIMEOUT));
        // The page is fetched again through the test's own request because the shadowed web view
        // holds no HTML whose links could be searched.
        String page = fetch("GET", "/feed/activity_feeds?event_id=11", "");
        assertTrue(page.contains("Who is joining the security panel?"));

        // The link is picked by part of its query, and the app's client decides from it to open
        // that conversation's comments.
        tap(web, link(page, "resource_type=Conversation&resource_id=902"));

        // Comments come back in the list's order, so both order and text are checked.
        assertEquals(Arrays.asList("I will be there.", "Me too!"), commentsShown());
    }

    @Test
    public void socialFeedLinkWithItsActionOpensThatPost() throws Exception {
        Fragment feed = openAsDemo("activity_feeds");
        WebView web = feed.getView().findViewById(R.id.webView);
        feed.getView().findViewById(R.id.social).performClick();
        // Checked without waiting, so the social tab must switch the same web view to the social
        // feed URL within the click itself.
        assertEquals("http://localhost:8089/feed/events/11/social_feeds", shadowOf(web).getLastLoadedUrl());
        String page = fetch("GET", "/feed/events/11/social_feeds", "");
        assertTrue(page.contains("Anita Shah commented: Agreed, a great start."));

        // The link carrying action=comment for post 901 opens a list holding only that one
        // comment.
        tap(web, link(page, "resource_id=901&action=comment"));

        assertEquals(Arrays.asList("Agreed, a great start."), commentsShown());
    }

    @Test
    public void galleryShowsFoldersAndAFavouritePictureReachesTheServer() {
        GridView grid = openAsDemo("galleries").getView().findViewById(R.id.gallery_grid);
        assertTrue(host.runUntil(() -> grid.getAdapter() != null, TIMEOUT));
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Image image = (Image) grid.getAdapter().getItem(i);
            tiles.add(image.id + " " + image.folder_name);
        }
        // Each tile is written as id, a space and folder name, so a picture with an empty folder
        // name, like 1104, gives "1104 " with a trailing space.
        assertEquals(Arrays.asList("1101 Day 1", "1103 Awards night", "1104 "), tiles);

        ViewPager pager = openPicture(grid, 1);
        // Grid position 1 is picture 1103, and the pager opens on the same index.
        assertEquals(1, pager.getCurrentItem());
        ((TwoWayView) shown(event).getView().findViewById(R.id.lvItems)).performItemClick(null, 2, 0);
        // Clicking the third item of the thumbnail strip moves the pager to index 2, which is
        // picture 1104.
        assertEquals(2, pager.getCurrentItem());
        View favourite = shown(event).getView().findViewById(R.id.favorite);
        favourite.performClick();
        // The favourite is saved locally as Pending at once, before any sync.
        assertEquals("Pending", UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_id=?", "1104").get(0).getStatus());
        // Both conditions must hold: the server has the demo user's row and the local row has
        // become active. The doubled timeout allows for the send and the later fetch back.
        assertTrue(host.runUntil(() -> serverRow("favorites", "favoritable_type", "Image", "favoritable_id", "1104", "invitee_id", "1001") != null
                && UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_id=? AND status=?", "1104", "active").size() == 1, 2 * TIMEOUT));

        favourite.performClick();
        // A second click removes the favourite. The wait ignores the invitee, so no favourite of
        // 1104 may remain on the server.
        assertTrue(host.runUntil(() -> serverRow("favorites", "favoritable_type", "Image", "favoritable_id", "1104") == null, 2 * TIMEOUT));
    }

    @Test
    public void sharingAPictureSendsItToTheChosenApp() {
        // The share chooser's grid must list an app at position 0 for the click below to reach
        // one.
        installShareApp();
        GridView grid = openAsDemo("galleries").getView().findViewById(R.id.gallery_grid);
        assertTrue(host.runUntil(() -> grid.getAdapter() != null, TIMEOUT));
        // Grid position 2 is picture 1104, the id the analytics row is expected to name.
        openPicture(grid, 2);

        shown(event).getView().findViewById(R.id.share).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.show_all_grid)).performItemClick(null, 0, 0);

        // The intent that leaves the app for the chosen share target is the one checked below.
        Intent sent = waitForOutsideIntent();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        // Sharing also records an analytics row of type Gallery for picture 1104 with action
        // share.
        assertTrue(host.runUntil(() -> serverRow("analytics", "viewable_type", "Gallery", "viewable_id", "1104", "action", "share") != null, 2 * TIMEOUT));
    }

    private ViewPager openPicture(GridView grid, int position) {
        // The position doubles as the item id of the click.
        grid.performItemClick(null, position, position);
        // The detail fragment can be shown before its pager has an adapter, so the wait requires
        // both before the pager is returned.
        assertTrue(host.runUntil(() -> shown(event) instanceof BCCMGalleryDetailFragment
                && ((ViewPager) shown(event).getView().findViewById(R.id.pager)).getAdapter() != null, TIMEOUT));
        return shown(event).getView().findViewById(R.id.pager);
    }

    /** The address of the page's first link that contains the text, as the web view hands it on. */
    private static String link(String page, String part) {
        // Only double-quoted href values are captured, in page order, and the first one that
        // matches wins.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        while (m.find()) {
            // Pages escape & as &amp; inside attributes. Undoing that turns "x?a=1&amp;b=2" into
            // "x?a=1&b=2", as the web view would pass it on.
            String href = m.group(1).replace("&amp;", "&");
            if (href.contains(part)) {
                return href;
            }
        }
        // A missing link fails the test here instead of passing null on to tap.
        throw new AssertionError("No link with " + part);
    }

    private void tap(WebView web, String url) {
        // The client's return value is ignored; only its side effect of opening a screen is
        // checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /**
     * Waits until the comments fragment is shown with a filled list, then returns each CommentDB
     * description in adapter order.
     */
    private List<String> commentsShown() {
        assertTrue(host.runUntil(() -> shown(event) instanceof BCCMCommentFragment
                && ((ListView) shown(event).getView().findViewById(R.id.listView)).getAdapter() != null, TIMEOUT));
        ListView list = shown(event).getView().findViewById(R.id.listView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((CommentDB) list.getAdapter().getItem(i)).description);
        }
        return texts;
    }
}
