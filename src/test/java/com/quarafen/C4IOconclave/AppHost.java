package com.quarafen.C4IOconclave;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The phone's part under Robolectric: grants the app its permissions, starts each activity and
 * service that the app starts, hands a result back to the screen that asked for it, lets the
 * app's clock and threads run, fires its alarms when their time comes, and tells it which screen
 * is on top.
 */
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity started, in order. Finished ones stay in the list, so current() walks back
     * from the end to skip them.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Each activity started for a result, with the one that asked for it and its intent. */
    private final Map<Activity, Object[]> callers = new HashMap<>();
    /** The app's clock runs ahead of the wall clock, and its alarms are set on the wall clock. */
    private final long startedAt = SystemClock.uptimeMillis();

    public AppHost() throws PackageManager.NameNotFoundException {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants everything the manifest requests, so permission checks pass and no permission
        // dialog is needed.
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** Starts an activity as the launcher or another app would. */
    public Activity start(Intent intent) {
        try {
            // The intent must name its component; an implicit intent throws a NullPointerException
            // here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity caller = current();
            // Only peeks. The request is taken, and tied to the new activity, only if it matches
            // this intent.
            ShadowActivity.IntentForResult request = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            // filterEquals compares action, data, type, class and categories, not extras.
            if (request != null && request.intent.filterEquals(intent)) {
                shadowOf(caller).getNextStartedActivityForResult();
                callers.put(controller.get(), new Object[]{caller, request.intent});
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity started last that is still running. */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** Runs the app until done holds, for at most timeoutMs of real time; says whether it held. */
    public boolean runUntil(BooleanSupplier done, long timeoutMs) {
        // Measured in real time, not the app's clock, which moves 500 ms a step.
        long end = System.nanoTime() + timeoutMs * 1_000_000;
        while (System.nanoTime() < end) {
            step();
            // Checked only after a step, so at least one step always runs.
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The next half second of the app's clock, then what it started, then a moment for its threads. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next;
        // A loop, since an activity started here may start another in its own setup. That one is
        // started in the same step.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            startService(next);
        }
        Activity top = current();
        if (top != null) {
            // Code asking ActivityManager for the top task sees the current screen.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top.getComponentName();
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Iterates a copy: firing an alarm can set or drop alarms, which would break iteration of
        // the live list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            // Due when its wall time has passed the wall clock plus the app clock's advance. Ten
            // steps move the app clock 5,000 ms, so an alarm set for now + 5,000 fires then,
            // though only about 200 ms of real time have gone.
            if (alarm.triggerAtTime <= System.currentTimeMillis() + SystemClock.uptimeMillis() - startedAt) {
                alarms.fireAlarm(alarm);
            }
        }
        for (ActivityController<? extends Activity> controller : controllers) {
            // Handled once per activity: destroy() makes isDestroyed true, so later steps skip it.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                // Removed, so the result reaches the caller only once.
                Object[] caller = callers.remove(controller.get());
                if (caller != null) {
                    ShadowActivity finished = shadowOf(controller.get());
                    shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], finished.getResultCode(), finished.getResultIntent());
                }
                controller.pause().stop().destroy();
            }
        }
        try {
            // Gives the app's background threads and the server real time to answer.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Each start builds a new service instance with startId 1. No state carries from one
            // start to the next.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible text of the current screen and of the dialog over it, one line each. */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        Activity activity = current();
        if (activity != null) {
            collect(activity.getWindow().getDecorView(), text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Skips hidden views and everything under them.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Draws the current screen into a PNG file. */
    public void saveScreen(File file) throws IOException {
        // An activity must be running; with none, this throws.
        View root = current().getWindow().getDecorView();
        // A view not yet laid out is 0 by 0, and createBitmap throws on a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
