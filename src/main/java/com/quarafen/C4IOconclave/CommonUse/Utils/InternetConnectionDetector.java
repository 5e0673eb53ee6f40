/*
 * Answers whether the device has a connected active network by asking the system connectivity
 * service afresh on each call; nothing is cached.
 */
package com.quarafen.C4IOconclave.CommonUse.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection to reach the server through.
 */
public class InternetConnectionDetector {

    private final Context context;

    public InternetConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without the connectivity service counts as offline.
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network yields null and counts as offline; an active network that is not yet
        // connected also gives false.
        return info != null && info.isConnected();
    }
}
