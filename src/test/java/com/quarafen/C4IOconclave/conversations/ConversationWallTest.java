/*
 * Checks the conversation wall, using WallTestCase helpers to open it, read its posts and rows,
 * query the server and switch the network. Posting goes through write, which sets the text field
 * and clicks send. Picture posts first go through choosePhoto, which opens the camera-or-gallery
 * dialog and returns the intent started for a result, so the test can answer it with
 * receiveResult. The tests cover the poll's new-post button, gallery and camera uploads online and
 * offline, the camera permission prompt, a refused post, empty text, full-size pictures and
 * sharing.
 */
package com.quarafen.C4IOconclave.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMConversationFragment;
import com.quarafen.C4IOconclave.BCCMEvent.ConversationImageActivity;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.ConversationsDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The conversation wall: reading it, posting with a picture online and offline, opening and sharing a picture. */
public class ConversationWallTest extends WallTestCase {

    @Test
    public void wallListsPostsNewestFirstAndShowsNewOnesFromThePoll() throws Exception {
        BCCMConversationFragment wall = openWall();
        // The wall starts with three posts, newest id first.
        assertEquals(Arrays.asList("903", "902", "901"), postIds(wall));
        for (int i = 0; i < 10; i++) {
            host.step(); // lets the wall's first poll come back: it only takes the sync time
        }

        // Another account posts, so the new post reaches this wall only through its poll.
        postAs("ravi@c4io.example", "ravi123", "Coffee is served in the lobby.");
        View newButton = wall.getView().findViewById(R.id.newButton);
        // The new post is not added at once: the poll reveals newButton, and only the click loads
        // it, leaving four posts with the new one at position 0.
        assertTrue(host.runUntil(() -> newButton.getVisibility() == View.VISIBLE, TIMEOUT));
        newButton.performClick();

        assertTrue(host.runUntil(() -> posts(wall).getCount() == 4, TIMEOUT));
        assertEquals("Coffee is served in the lobby.", ((ConversationsDB) posts(wall).getItem(0)).decription);
    }

    @Test
    public void postWithAPictureFromTheGalleryReachesTheServerAndTheWall() throws Exception {
        BCCMConversationFragment wall = openWall();
        Uri picked = Uri.parse("content://com.example.gallery/pictures/7");
        // A test content provider under the gallery authority serves the picked file, so the
        // upload reads real bytes through the Uri.
        Robolectric.setupContentProvider(PictureStore.class, "com.example.gallery");
        PictureStore.FILES.put(picked, photo("beach.jpg"));

        Intent pick = choosePhoto(wall, 1);
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // The gallery result arrives as RESULT_OK with the picked Uri as the data.
        shadowOf(event).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        write(wall, "Our team at the booth");

        assertTrue(host.runUntil(() -> host.screenText().contains("Your post has been received."), TIMEOUT));
        JsonObject post = serverRow("conversations", "description", "Our team at the booth", "user_id", "1001");
        // The server keeps the image under /uploads/, and fetching that path returns content, so
        // the file itself was uploaded and not only the post.
        assertTrue(post.get("image_url").getAsString().contains("/uploads/"));
        assertFalse(fetch("GET", Uri.parse(post.get("image_url").getAsString()).getPath(), "").isEmpty());
        assertTrue(host.runUntil(() -> "Our team at the booth".equals(((ConversationsDB) posts(wall).getItem(0)).decription), TIMEOUT));
    }

    @Test
    public void postWrittenOfflineWithACameraPictureIsSentByTheSync() throws Exception {
        BCCMConversationFragment wall = openWall();
        // Registering PictureStore under the "media" authority lets the camera's EXTRA_OUTPUT Uri
        // map to a file in PictureStore.FILES.
        Robolectric.setupContentProvider(PictureStore.class, "media");
        setOnline(false);

        Intent camera = choosePhoto(wall, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to its output Uri, so the test moves a photo onto the file mapped to
        // that Uri and returns RESULT_OK with no data.
        photo("shot.jpg").renameTo(PictureStore.FILES.get(shot));
        shadowOf(event).receiveResult(camera, Activity.RESULT_OK, null);
        write(wall, "Keynote hall is full");

        assertTrue(host.runUntil(() -> host.screenText().contains("Your post has been received."), TIMEOUT));
        // While offline, the post is kept as a Pending ConversationsDB row.
        List<ConversationsDB> pending = ConversationsDB.find(ConversationsDB.class, "status=?", "Pending");
        assertEquals("Keynote hall is full", pending.get(0).decription);

        setOnline(true);
        // Once online, the sync sends the pending post with its picture; it is given twice the
        // usual timeout.
        assertTrue(host.runUntil(() -> serverRow("conversations", "description", "Keynote hall is full") != null, 2 * TIMEOUT));
        assertTrue(serverRow("conversations", "description", "Keynote hall is full").get("image_url").getAsString().contains("/uploads/"));
    }

    @Test
    public void cameraOpensOnceTheUserGrantsItsPermission() {
        BCCMConversationFragment wall = openWall();
        // With the camera permission denied, choosing the camera starts the platform's permission
        // request instead of the camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);

        Intent ask = choosePhoto(wall, 0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant comes back as an activity result carrying the permission names and results
        // extras.
        shadowOf(event).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));

        ShadowActivity.IntentForResult camera = shadowOf(event).getNextStartedActivityForResult();
        // The same start is also drained from the application's list, so later reads of started
        // activities do not see it.
        shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is started with request code 222.
        assertEquals(222, camera.requestCode);
    }

    @Test
    public void postRefusedByTheServerAsksToTryAgain() {
        BCCMConversationFragment wall = openWall();
        // The server does not accept this token, so the post is refused: the app toasts "Please
        // try again." and keeps no local or server row.
        new SessionManager(app).setAuthenticationToken("expired");

        write(wall, "Lost in the hall");

        assertTrue(host.runUntil(() -> "Please try again.".equals(ShadowToast.getTextOfLatestToast()), TIMEOUT));
        assertTrue(ConversationsDB.find(ConversationsDB.class, "decription=?", "Lost in the hall").isEmpty());
        assertNull(serverRow("conversations", "description", "Lost in the hall"));
    }

    @Test
    public void emptyPostIsRefused() {
        BCCMConversationFragment wall = openWall();
        int before = server.list("conversations").size();

        // Both an empty string and whitespace with a newline are refused with the same toast.
        for (String text : new String[]{"", "  \n "}) {
            write(wall, text);
            assertEquals("Please enter text first", ShadowToast.getTextOfLatestToast());
        }
        // Stepping the host lets any send that was started finish before the server's posts are
        // counted.
        for (int i = 0; i < 10; i++) {
            host.step();
        }
        assertEquals(before, server.list("conversations").size());
        assertEquals(0, ConversationsDB.count(ConversationsDB.class, "status=?", new String[]{"Pending"}));
    }

    @Test
    public void pictureOfAPostOpensFullSize() {
        BCCMConversationFragment wall = openWall();

        row(wall, "901").findViewById(R.id.image).performClick();

        ConversationImageActivity full = reach(ConversationImageActivity.class);
        // The full-size screen receives the post's image URL in the "imageUrl" extra.
        assertEquals("http://localhost:8089/images/post_901.png", full.getIntent().getStringExtra("imageUrl"));
    }

    @Test
    public void sharingAPostSendsItsPictureAndText() {
        installShareApp();
        BCCMConversationFragment wall = openWall();

        row(wall, "901").findViewById(R.id.share).performClick();
        GridView apps = ShadowDialog.getLatestDialog().findViewById(R.id.show_all_grid);
        apps.performItemClick(null, 0, 0);

        Intent sent = waitForOutsideIntent();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat.ShareActivity", sent.getComponent().getClassName());
        // The shared intent carries the post's text, and the picture as a non-null EXTRA_STREAM.
        assertEquals("Great energy at the opening keynote!", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        // Sharing also posts a Conversation analytics row with action share for post 901.
        assertTrue(host.runUntil(() -> serverRow("analytics", "viewable_type", "Conversation", "viewable_id", "901", "action", "share") != null, 2 * TIMEOUT));
    }

    /** Taps the camera icon and the dialog's item (0 camera, 1 gallery); gives the intent sent to that app. */
    private Intent choosePhoto(BCCMConversationFragment wall, int item) {
        wall.getView().findViewById(R.id.camera).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Position and id are both set to item.
        dialog.getListView().performItemClick(null, item, item);
        ShadowActivity.IntentForResult started = shadowOf(event).getNextStartedActivityForResult();
        // The test fails here if the tap started nothing for a result.
        assertFalse(started == null);
        // The same start is drained from the application's list, so later checks of started
        // activities do not see it.
        shadowOf(app).getNextStartedActivity();
        return started.intent;
    }

    /**
     * Sets the post text and clicks send. Empty and blank texts take this same path, so the
     * refusal is checked on what the app does with them.
     */
    private void write(BCCMConversationFragment wall, String text) {
        ((EditText) wall.getView().findViewById(R.id.textView3)).setText(text);
        wall.getView().findViewById(R.id.button2).performClick();
    }
}
