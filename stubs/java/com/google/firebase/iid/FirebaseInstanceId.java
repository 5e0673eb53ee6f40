/*
 * Stand-in for Firebase's FirebaseInstanceId. A real token needs Google Play services and
 * Google's servers, which are not here; this one makes a token on the device once and keeps it
 * in the app's preferences.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id";
    private static final String TOKEN = "token";
    private static FirebaseInstanceId instance;

    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The instance of the running application, or null before it has started. */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            Context context = currentApplication();
            if (context != null) {
                instance = new FirebaseInstanceId(context);
            }
        }
        return instance;
    }

    public synchronized String getToken() {
        // Never null here; Firebase's getToken gives null until a token has been issued.
        String token = preferences.getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(TOKEN, token).apply();
        }
        return token;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
