/*
 * Turns incoming Firebase data messages into system notifications and stores refreshed tokens in
 * the session. onMessageReceived copies the payload into the id, randomId and title fields and
 * creates sessionManager, and the helper methods read all four, so they rely on that method having
 * run first. Routing by the "page" key picks a builder; each builder looks up the local EventsDB
 * row for the event, builds a PendingIntent to FetchActivity whose "to" extra names the screen to
 * open, and posts under a random id. Each posted id is appended to a comma-separated list kept in
 * the session, and chat messages arriving while a chat screen is open go to ChatService instead.
 */
package com.quarafen.C4IOconclave.FCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quarafen.C4IOconclave.BCCMEvent.FetchActivity;
import com.quarafen.C4IOconclave.BCCMEvent.Services.ChatService;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingServ";
    private NotificationManager mNotificationManager;
    /**
     * Only setInboxStyleNotification writes this field; the other builders declare a local of the
     * same name that shadows it.
     */
    private Bitmap remote_picture;
    /**
     * Holds the payload's notification_id from the latest message and is passed on as the
     * "notification_id" extra.
     */
    String id = "";
    /**
     * Set in onMessageReceived; the posting methods use it to record notification ids, so they
     * need that method to have assigned it.
     */
    SessionManager sessionManager;
    /**
     * Starts as notification_id and falls back to event_id; the builders parse it as an int to
     * bound the random notification id.
     */
    String randomId = "";

    /**
     * The payload title, used as the content title of every notification built here.
     */
    String title = "";

    /**
     * Called when a new token is generated; the refreshed token is stored
     * in the session as the device token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The token handed to this callback is saved as the device token.
        String refreshedToken = token;
        Log.d(TAG, "Refreshed token: " + refreshedToken);


        Log.e("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        // A local instance, separate from the field, because a token refresh can arrive before any
        // message has created the field.
        SessionManager sessionManager;
        sessionManager = new SessionManager(MyFirebaseMessagingService.this);
        sessionManager.setDeviceToken(refreshedToken);
    }

    /*
       Routes an incoming data message by its page: chat messages are shown as a notification
       or handed to ChatService while a chat screen is open; other pages get their own notification.
       Nothing is shown unless the session has been loaded.
        */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.e("From: ", remoteMessage.getFrom() + "");
        Log.e("Notification Body:", remoteMessage.getData() + "");

        // Every value comes from the data map, so a missing key yields null rather than an
        // exception here.
        String message = remoteMessage.getData().get("message");
        id = remoteMessage.getData().get("notification_id");
        // Kept apart from id because only randomId is replaced by event_id when notification_id is
        // absent.
        randomId = remoteMessage.getData().get("notification_id");
        String page = remoteMessage.getData().get("page");
        String image_url = remoteMessage.getData().get("image_url");
        String type = remoteMessage.getData().get("type");
        title = remoteMessage.getData().get("title");
        String actionable_id = remoteMessage.getData().get("actionable_id");

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The timestamp is only logged and is not passed to any notification.
        String created_at = simpleDateFormat.format(calendar.getTime());


        Log.e("Data in Nofn: ", remoteMessage.getData() + "");
        Log.e("Data in Nofn: ", remoteMessage.getData().toString() + "");

        Log.e("Message in Nofn: ", message + "");
        Log.e("id in Nofn: ", id + "");
        Log.e("Page in Nofn: ", page + "");
        Log.e("image_url in Nofn: ", image_url + "");
        Log.e("type in Nofn: ", type + "");
        Log.e("created_at in Nofn: ", "------------" + created_at + "");
        Log.e("actionable_id in Nofn: ", "------------" + actionable_id + "");


        // Rebuilt for each message so the loaded and chat-screen flags reflect the current session
        // state.
        sessionManager = new SessionManager(getApplicationContext());
        Log.e("Loaded in Nofn: ", "------------" + sessionManager.getLoaded() + "");

        if (sessionManager.getLoaded()) {
            String event_id = remoteMessage.getData().get("event_id");
            // With no notification_id, the event id bounds the random id instead; for example,
            // event_id "12" gives a maximum of 1200.
            if (randomId == null) {
                randomId = event_id;
            }
            Log.e("event_id in Nofn: ", event_id + "");
            if (page != null) {
                Log.e("Page in Nofn: ", page + "");
                Log.e("Is CHat : ", sessionManager.isInChat() + "");
                // Only the chat page is matched without regard to case; the other page names below
                // must match exactly.
                if (page.equalsIgnoreCase("chat")) {
                    String sender_id = remoteMessage.getData().get("sender_id");
                    String member_ids = remoteMessage.getData().get("member_ids");
                    String sender_name = remoteMessage.getData().get("sender_name");
                    Log.e("sender_id in Nofn: ", sender_id + "");
                    Log.e("member_ids in Nofn: ", member_ids + "");
                    Log.e("sender_name in Nofn: ", sender_name + "");
                    // When neither the chat list nor a chat is open, a notification is posted;
                    // otherwise the message is forwarded to ChatService and no notification is
                    // shown.
                    if (!sessionManager.isInChatList() && !sessionManager.isInChat()) {
                        Log.e("in Nofn: ", "Not in Chat");
                        specificNotification(true, message, sender_id, member_ids, event_id, page, image_url, sender_name, "");
                    } else {
                        Intent serviceIntent = new Intent(getApplicationContext(), ChatService.class);
                        serviceIntent.putExtra("message", message);
                        serviceIntent.putExtra("sender_id", sender_id);
                        serviceIntent.putExtra("member_ids", member_ids);
                        startService(serviceIntent);
                    }
                } else {
                    // Highlights open HighlightActivity, and listings open SelectEventActivity
                    // through FetchActivity.
                    if (page.equals("Event Highlight")) {
                        getActivityNotification(message, event_id, page, image_url);
                    } else if (page.equals("Event Listing")) {
                        createNormalNotification(message, event_id, image_url);
                    } else {
                        Log.e("in Nofn: ", "Calling specificnofn" + page);
                        // Any other page goes to BCCMEventActivity, with actionable_id telling it
                        // which item the message concerns.
                        specificNotification(false, message, "", "", event_id, page, image_url, "", actionable_id);
                    }
                }
            } else {
                // A message without a page is treated like an event listing.
                createNormalNotification(message, event_id, image_url);
            }
        }

    }



    /**
     * Posts either a chat notification (n_type true) or a page notification for the event whose
     * p_id is eventid, then records the posted id in the session.
     */
    private void specificNotification(boolean n_type, String message, String sender_id, String member_ids, String eventid, String page, String image_url, String sender_name, String actionable_id) {

        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Random notification id in the range 0..notification_id * 100
        int max = Integer.parseInt(randomId) * 100;
        int min = 0;
        Random random = new Random();
        // nextInt needs a positive bound, so randomId must parse as an int of at least zero; for
        // example, randomId "7" gives max 700, and nextInt(701) yields 0 to 700.
        int m = random.nextInt(max - min + 1) + min;

        Notification noti = null;
        Log.e("in Nofn: ", "In specific notfn: " + n_type);
        Log.e("in Nofn: ", "In specific notfn: " + message);
        Intent resultIntent;

        // Every branch below reads list.get(0), so a local EventsDB row with this p_id must
        // already exist. Without one, nothing is posted.
        List<EventsDB> list = EventsDB.find(EventsDB.class, "p_id=?", eventid);
        if (list.isEmpty()) {
            return;
        }
        if (n_type) {
            Log.e("in Nofn: ", "true found: " + message);
            // The chat builder makes its own PendingIntent carrying sender and member ids; the
            // other branch builds one here.
            noti = setNormalNotification(message, sender_id, member_ids, eventid, list.get(0).event_name, page, sender_name);
        } else {
            Log.e("in Nofn: ", "False found: " + message);
            resultIntent = new Intent(this, FetchActivity.class);
            resultIntent.putExtra("EventsDB Id", eventid);
            resultIntent.putExtra("notification_id", id);
            // The current time in milliseconds is cut to an int; the same value is used as the
            // PendingIntent request code below, so each notification gets its own PendingIntent.
            resultIntent.putExtra("time", (int) System.currentTimeMillis() + "");
            Log.e("tIME", (int) System.currentTimeMillis() + "");
            Log.e("EventsDB ", "--" + page);
            Log.e("size of events ", "--" + list.size());
            Log.e("ThemeDB ", "--" + list.get(0).theme_id);
            resultIntent.putExtra("Theme Id", list.get(0).theme_id);
            resultIntent.putExtra("page", page);
            // Null becomes an empty string so FetchActivity always receives a string extra.
            if (actionable_id == null) {
                actionable_id = "";
            }
            Log.e("in Nofn: ", "Calling BCCMEventActivity A_id::" + actionable_id + "--");
            resultIntent.putExtra("actionable_id", actionable_id);
            Log.e("in Nofn: ", "Calling BCCMEventActivity " + page);
            resultIntent.putExtra("to", "BCCMEventActivity");
            resultIntent.putExtra("From", "notification");


            // FLAG_ONE_SHOT lets the intent fire only once, and FLAG_UPDATE_CURRENT replaces the
            // extras of any matching PendingIntent.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(getApplicationContext(),
                            (int) System.currentTimeMillis(), resultIntent,
                            PendingIntent.FLAG_ONE_SHOT
                                    | PendingIntent.FLAG_UPDATE_CURRENT);

            // The placeholder image path counts as no image, so the plain text style is used.
            if (image_url != null && !image_url.isEmpty() && !image_url.equals("/images/original/missing.png")) {
                noti = setBlogInboxStyleNotification(message, image_url, list.get(0).event_name, resultPendingIntent);
            } else {
                noti = setNormalNotification(message, list.get(0).event_name, page, resultPendingIntent);
            }
        }

        if (noti != null) {
            // Lights, vibration and sound; alert only once
            noti.defaults |= Notification.DEFAULT_LIGHTS;
            noti.defaults |= Notification.DEFAULT_VIBRATE;
            noti.defaults |= Notification.DEFAULT_SOUND;
            noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;


            // If posting fails, the exception is printed and the id is not added to the session
            // list.
            try {

                mNotificationManager.notify(
                        m,
                        noti);

                // The list grows as a comma-separated string: from empty, id 412 gives "412", and
                // a later 95 gives "412,95".
                String noti_ids = sessionManager.getNotificationIds();
                if (noti_ids.isEmpty()) {
                    sessionManager.setNotificationIds(m + "");
                } else {
                    sessionManager.setNotificationIds(noti_ids + "," + m);
                }
                Log.e("Time message:", message + "");
                Log.e("Time sender_id:", sender_id + "");
                Log.e("Time member_ids:", member_ids + "");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /*
       Notification for an event highlight; opens HighlightActivity through FetchActivity.
       Shows the image in BigPictureStyle when an image url is given.
        */
    private void getActivityNotification(String message, String event_id, String page, String image_url) {

        // Follows the same id, intent and posting steps as specificNotification, but sends the
        // user to HighlightActivity.
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Random random = new Random();
        int max = Integer.parseInt(randomId) * 100;
        int min = 0;
        int m = random.nextInt(max - min + 1) + min;
        Notification noti = null;
        Log.e("in Nofn: ", "In specific notfn: " + message);

        Intent resultIntent = new Intent(this, FetchActivity.class);
        // The theme id and event name come from the first matching row, so a row with this p_id is
        // expected to exist.
        List<EventsDB> list = EventsDB.find(EventsDB.class, "p_id=?", event_id);
        resultIntent.putExtra("EventsDB Id", event_id);
        resultIntent.putExtra("time", (int) System.currentTimeMillis() + "");
        Log.e("tIME", (int) System.currentTimeMillis() + "");

        Log.e("EventsDB ", "--" + page);
        Log.e("size of events ", "--" + list.size());
        Log.e("ThemeDB ", "--" + list.get(0).theme_id);
        resultIntent.putExtra("Theme Id", list.get(0).theme_id);
        resultIntent.putExtra("notification_id", id);
        resultIntent.putExtra("page", page);
        // FetchActivity uses this "to" value to decide which screen to start.
        resultIntent.putExtra("to", "HighlightActivity");
        resultIntent.putExtra("From", "notification");
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(getApplicationContext(),
                        (int) System.currentTimeMillis(), resultIntent,
                        PendingIntent.FLAG_ONE_SHOT
                                | PendingIntent.FLAG_UPDATE_CURRENT);
        if (image_url != null && !image_url.isEmpty() && !image_url.equals("/images/original/missing.png")) {
            noti = setBlogInboxStyleNotification(message, image_url, list.get(0).event_name, resultPendingIntent);
        } else {
            // When there is no usable image, a plain BigTextStyle notification with the message as
            // content text is shown.
            noti = setNormalNotification1(message, list.get(0).event_name, resultPendingIntent);
        }
        if (noti != null) {
            // Lights, vibration and sound; alert only once
            noti.defaults |= Notification.DEFAULT_LIGHTS;
            noti.defaults |= Notification.DEFAULT_VIBRATE;
            noti.defaults |= Notification.DEFAULT_SOUND;
            noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

            try {

                mNotificationManager.notify(
                        m,
                        noti);
                // The id is appended to the session list in the same way as in
                // specificNotification.
                String noti_ids = sessionManager.getNotificationIds();
                if (noti_ids.isEmpty()) {
                    sessionManager.setNotificationIds(m + "");
                } else {
                    sessionManager.setNotificationIds(noti_ids + "," + m);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /*
       Notification for the event listing; opens SelectEventActivity through FetchActivity.
    */
    private void createNormalNotification(String message, String event_id, String image_url) {

        // Builds the listing notification; its intent carries the event under "eventId" and sends
        // no theme id or page.
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int max = Integer.parseInt(randomId) * 100;
        int min = 0;
        Random random = new Random();
        int m = random.nextInt(max - min + 1) + min;
        Notification noti = null;
        Intent resultIntent = new Intent(this, FetchActivity.class);
        resultIntent.putExtra("eventId", event_id);
        // Only the event name is read from this row; it is passed to the builder, and the content
        // title still comes from the title field.
        List<EventsDB> list = EventsDB.find(EventsDB.class, "p_id=?", event_id);
        resultIntent.putExtra("notification_id", id);
        resultIntent.putExtra("to", "SelectEventActivity");
        resultIntent.putExtra("From", "notification");

        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(getApplicationContext(),
                        (int) System.currentTimeMillis(), resultIntent,
                        PendingIntent.FLAG_ONE_SHOT
                                | PendingIntent.FLAG_UPDATE_CURRENT);
        if (image_url != null && !image_url.isEmpty() && !image_url.equals("/images/original/missing.png")) {
            noti = setBlogInboxStyleNotification(message, image_url, list.get(0).event_name, resultPendingIntent);
        } else {
            // Without a usable image, setInboxStyleNotification is used; it also sets a black
            // accent color.
            noti = setInboxStyleNotification(message, list.get(0).event_name, resultPendingIntent);
        }
        if (noti != null) {
            // Lights, vibration and sound; alert only once
            noti.defaults |= Notification.DEFAULT_LIGHTS;
            noti.defaults |= Notification.DEFAULT_VIBRATE;
            noti.defaults |= Notification.DEFAULT_SOUND;
            noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

            try {

                mNotificationManager.notify(
                        m,
                        noti);
                String noti_ids = sessionManager.getNotificationIds();
                if (noti_ids.isEmpty()) {
                    sessionManager.setNotificationIds(m + "");
                } else {
                    sessionManager.setNotificationIds(noti_ids + "," + m);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /*
       Chat notification using BigTextStyle; opens the chat with the sender
       through FetchActivity.
        */
    private Notification setNormalNotification(String message, String sender_id, String member_ids, String event_id,
                                               String eventname, String type, String sender_name) {
        // The result is a BigTextStyle notification whose text is the sender name, a colon and the
        // message; for example, sender "A" and message "hi" give "A: hi".
        NotificationCompat.InboxStyle notiStyle =
                new NotificationCompat.InboxStyle();
        notiStyle.setSummaryText(message);
        Bitmap remote_picture = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.drawable.app_notification_icon);

        Intent resultIntent = new Intent(this, FetchActivity.class);
        Log.e("Notification", "clear top2");
        // The sender and member ids let FetchActivity open the matching conversation when "to" is
        // BCCMEventActivityChat.
        resultIntent.putExtra("sender_id", sender_id);
        resultIntent.putExtra("member_ids", member_ids);
        resultIntent.putExtra("EventsDB Id", event_id);
        resultIntent.putExtra("page", type);
        resultIntent.putExtra("to", "BCCMEventActivityChat");
        resultIntent.putExtra("From", "notification");
        // This looks up the event again from its id, because the caller passes only the event name
        // and not the row.
        List<EventsDB> list = EventsDB.find(EventsDB.class, "p_id=?", event_id);
        Log.e("Size of list notn", "--" + list.size());
        Log.e("THeme id in notn", list.get(0).theme_id);
        resultIntent.putExtra("Theme Id", list.get(0).theme_id);

        // The request code is the truncated current time, as in the other builders, so a newer
        // chat notification does not replace the intent of an older one.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(getApplicationContext(),
                        (int) System.currentTimeMillis(), resultIntent,
                        PendingIntent.FLAG_ONE_SHOT
                                | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.app_notification_icon_transparent)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setLargeIcon(remote_picture)
                .setContentTitle(title)
                .setContentText(sender_name + ": " + message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(sender_name + ": " + message)).build();

        return notification;
    }


    /**
     * Builds the non-chat text notification with the caller's PendingIntent, so tapping it opens
     * whatever screen that intent names.
     */
    private Notification setNormalNotification(String message,
                                               String eventname, String type, PendingIntent resultPendingIntent) {
        NotificationCompat.InboxStyle notiStyle =
                new NotificationCompat.InboxStyle();
        notiStyle.setSummaryText(message);
        // The app icon serves as the large icon, and the small icon is the transparent variant the
        // status bar uses.
        Bitmap remote_picture = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.drawable.app_notification_icon);

        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.app_notification_icon_transparent)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setLargeIcon(remote_picture)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).build();

        return notification;
    }


    /**
     * Matches the four-argument setNormalNotification but without the page argument;
     * getActivityNotification calls it.
     */
    private Notification setNormalNotification1(String message,
                                                String eventname, PendingIntent resultPendingIntent) {
        NotificationCompat.InboxStyle notiStyle =
                new NotificationCompat.InboxStyle();
        notiStyle.setSummaryText(message);
        Bitmap remote_picture = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.drawable.app_notification_icon);

        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.app_notification_icon_transparent)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setLargeIcon(remote_picture)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).build();

        return notification;
    }



    /*
       BigPictureStyle notification with the picture downloaded from the given url.
        */
    private Notification setBlogInboxStyleNotification(final String message, String url,
                                                       String eventName, PendingIntent resultPendingIntent) {
        NotificationCompat.BigPictureStyle notiStyle =
                new NotificationCompat.BigPictureStyle();

        Bitmap remote_picture = null;
        // The app icon is the large icon, while the downloaded image fills the expanded picture
        // area.
        Bitmap remote_picture1 = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.drawable.app_notification_icon);
        Log.e("BlogNotificatin", "blog notify");
        // The image is downloaded right here, before the notification is built, so posting waits
        // on the network.
        try {
            // On an IOException, including a malformed URL, remote_picture stays null and is
            // passed to bigPicture as null.
            remote_picture = BitmapFactory.decodeStream((InputStream) new URL(url).getContent());
            Log.e("BlogNotificatin", "blog " + url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        notiStyle.bigPicture(remote_picture);
        notiStyle.setSummaryText(message);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
        nb.setSmallIcon(R.drawable.app_notification_icon_transparent);
        nb.setContentTitle(title);
        nb.setContentText(message);
        nb.setAutoCancel(true);
        nb.setLargeIcon(remote_picture1);
        // Sets a black accent color on the notification.
        nb.setColor(Color.parseColor("#000000"));
        nb.setTicker(message);
        nb.setContentIntent(resultPendingIntent);

        // This style, built from the downloaded picture, is the one attached to the builder.
        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle()
                .bigPicture(remote_picture);
        s.setSummaryText(message);
        nb.setStyle(s);

        return nb.build();
    }

    /**
     * Builds a text-only listing notification; unlike the other builders, it stores the decoded
     * icon in the remote_picture field.
     */
    private Notification setInboxStyleNotification(String message,
                                                   String eventname, PendingIntent resultPendingIntent) {
        NotificationCompat.InboxStyle notiStyle =
                new NotificationCompat.InboxStyle();
        notiStyle.setBigContentTitle(eventname);
        notiStyle.setSummaryText(message);
        remote_picture = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.drawable.app_notification_icon);

        // The expanded text is the message, prefixed with an empty string so that a null message
        // becomes the text "null".
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_notification_icon_transparent)
                .setAutoCancel(true)
                .setLargeIcon(remote_picture)
                .setColor(Color.parseColor("#000000"))
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("" + message)).build();


        return notification;
    }
}
