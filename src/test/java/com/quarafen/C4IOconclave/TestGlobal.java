package com.quarafen.C4IOconclave;

import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric, which picks it up by its name: Fresco's native loader has
 * no library folder here, so it runs in test mode.
 */
public class TestGlobal extends Global {

    @Override
    public void onCreate() {
        // This is set before super.onCreate(), so it is in place when the application starts up.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
