package com.quarafen.C4IOconclave;

import android.app.Activity;
import android.content.Intent;

import com.quarafen.C4IOconclave.Login.SplashEventActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import eventserver.EventServer;

/**
 * The start command (see README): the stand-in server, then the app from its launcher, the way
 * the phone would run it. Each screen reached is printed with its visible text and saved as a
 * PNG under target/screens. It ends once a screen has stayed for twenty seconds of the app's time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        EventServer server = EventServer.start(8089);
        // The server is stopped in finally, so a failed run does not leave port 8089 taken.
        try {
            AppHost host = new AppHost();
            host.start(new Intent(RuntimeEnvironment.getApplication(), SplashEventActivity.class)
                    .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            Activity shown = null;
            int steps = 0;
            int screens = 0;
            while (steps < 40) {
                Activity current = host.current();
                host.step();
                // steps counts the steps in a row on the same activity, and a change resets it to
                // 0. Forty unchanged steps end the run.
                steps = host.current() == current ? steps + 1 : 0;
                // A screen is recorded once it has lasted four steps, so activities that pass
                // straight through are skipped. shown keeps a screen from being saved twice while
                // it stays.
                if (steps == 4 && current != null && current != shown) {
                    shown = current;
                    screens++;
                    System.out.println("== Screen " + screens + ": " + current.getClass().getSimpleName());
                    System.out.println(host.screenText());
                    // The running number orders the files, as in "1-SplashEventActivity.png".
                    host.saveScreen(new File("target/screens", screens + "-" + current.getClass().getSimpleName() + ".png"));
                }
            }
        } finally {
            server.stop();
        }
    }
}
