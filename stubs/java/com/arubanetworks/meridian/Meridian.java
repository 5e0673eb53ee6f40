/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian;

import android.content.Context;

public final class Meridian {

    /** Where the maps' data is kept: the stand-in event server plays Meridian's editor. */
    public static final String EDITOR_URL = "http://localhost:8089/meridian/api";

    private static Context context;

    private Meridian() {
    }

    /** Keeps the application context, as the SDK does before any map is shown. */
    public static void configure(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
