package com.quarafen.C4IOconclave.BCCMEvent.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.quarafen.C4IOconclave.R;

/**
 * Passes a chat push that arrives while a chat screen is open on to that screen.
 * MyFirebaseMessagingService starts it with extras "message", "sender_id" and "member_ids"
 * instead of posting a notification; it broadcasts "CHAT_ACTION" with "chatStatus"+app_name =
 * "New" (and the three extras), on which ChatFragment and BCCMChatFragment fetch the chats again.
 */
public class ChatService extends IntentService {

    public static final String CHAT_ACTION = "CHAT_ACTION";
    private static final String TAG = "ChatService";

    public ChatService() {
        super(ChatService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without an intent there is nothing to pass on.
        if (intent == null) {
            return;
        }
        String message = intent.getStringExtra("message");
        String sender_id = intent.getStringExtra("sender_id");
        String member_ids = intent.getStringExtra("member_ids");
        Log.e(TAG, "new chat from " + sender_id + " members " + member_ids);

        Intent chat = new Intent();
        chat.setAction(CHAT_ACTION);
        // Only this app's receivers get it.
        chat.setPackage(getPackageName());
        // The key carries app_name, so receivers must read "chatStatus" plus the same string.
        chat.putExtra("chatStatus" + getResources().getString(R.string.app_name), "New");
        // Nulls become "", so receivers always get a string for each extra.
        chat.putExtra("message", message == null ? "" : message);
        chat.putExtra("sender_id", sender_id == null ? "" : sender_id);
        chat.putExtra("member_ids", member_ids == null ? "" : member_ids);
        // Sent from the worker thread; receivers registered at run time get it on the main thread.
        sendBroadcast(chat);
    }
}
