/*
 * Runs a repeating wake-up alarm that fires every 60 seconds. Each time it fires, the receiver
 * holds a partial wake lock and restarts RegistrationIntentService if the device is online.
 * resetAlarm cancels any existing alarm, then re-arms it so that the first firing happens at once.
 * SetAlarm and CancelAlarm build matching broadcast PendingIntents, so cancelling finds the alarm
 * that was set. Two private helpers build an agenda reminder notification and convert a stored
 * timestamp to a given zone.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quarafen.C4IOconclave.CommonUse.RegistrationIntentService;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.R;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {


	public static final String ONE_TIME = "onetime";
	/**
	 * Used in milliseconds as 1000 * 60 = 60000 for both the first delay and the repeat period.
	 */
	private static final int TIME_INTERVAL = 60; // seconds
	/**
	 * Replaced on each online firing; it holds the latest intent used to start the service.
	 */
	public static Intent serviceIntent = null;
	private static final String DATE_TIME_FORMAT="yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	private Intent intent;
	private Context context;
	private InternetConnectionDetector icd;

	/**
	 * Cancelling first leaves a single alarm; any exception is printed and the method returns
	 * without rethrowing.
	 */
	public static void resetAlarm(Context context) {

		AlarmManagerBroadcastReceiver alarm;

		try {
			alarm = new AlarmManagerBroadcastReceiver();
			if (alarm != null) {
				Log.e("Alarm", "Reset");

				alarm.CancelAlarm(context);
				alarm.SetAlarm(context, true);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Stored so that the notification helper can reach system services.
		this.context = context;
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU running while the service is started; it is released
		// at the end of onReceive.
		PowerManager.WakeLock wl = pm.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK,
				context.getResources().getString(R.string.app_name));
		wl.acquire();

		Bundle extras = intent.getExtras();
		StringBuilder msgStr = new StringBuilder();
		if (extras != null) {
			// The flag only changes the log prefix; SetAlarm always sends false.
			if (extras.getBoolean(ONE_TIME, Boolean.FALSE)) {
				msgStr.append("One time Timer : ");
			}
		}
		Format formatter = new SimpleDateFormat("hh:mm:ss a");
		msgStr.append(formatter.format(new Date()));
		Log.e("Alarm Receiver", " Called @ " + msgStr);

		icd = new InternetConnectionDetector(context);
		if (icd.isConnectingToInternet()) {
           // Any running instance is stopped before a fresh start with is_refresh_started set to
           // false.
           context.stopService(new Intent(context,RegistrationIntentService.class));
            serviceIntent = new Intent(context, RegistrationIntentService.class);
            serviceIntent.putExtra("is_refresh_started",false);
            context.startService(serviceIntent);


		} else {
			Log.e("Alarm Receiver", " Not Connected to internet !");

		}
		/* Release the WakeLock */
		wl.release();

	}

	/**
	 * With syncImmeditely true the first firing is now; otherwise it is now + 60000 ms, e.g. a now
	 * of 1,000,000 gives 1,060,000. Firings then repeat every 60000 ms.
	 */
	public void SetAlarm(Context context, boolean syncImmeditely) {
		long tym;
		if (syncImmeditely) {
			tym = System.currentTimeMillis();
		} else {
			tym = System.currentTimeMillis() + (1000 * TIME_INTERVAL);
		}
		Log.e("Timer Alarm", "in else " + " NOW = "
				+ System.currentTimeMillis() + " NXT = " + tym);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		intent.putExtra(ONE_TIME, Boolean.FALSE);
		// Request code 0 and flags 0 match CancelAlarm's PendingIntent; intent matching ignores
		// extras, so the ONE_TIME extra does not affect the cancel.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		am.setRepeating(AlarmManager.RTC_WAKEUP, tym, 1000 * TIME_INTERVAL, pi); // Millisec.
	}

	public void CancelAlarm(Context context) {
		Log.e("Alarm", "Previous one Cancelled");

		intent = new Intent(context, AlarmManagerBroadcastReceiver.class);

		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

	/**
	 * agendaId must be numeric, or parseInt throws NumberFormatException; it serves as the
	 * notification id, so a later reminder for the same agenda replaces the earlier one.
	 */
	private void setNormalNotification(String agendaId, String formatedTime, String desc) {
		NotificationManager mNotificationManager;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int m = 0;
		m = Integer.parseInt(agendaId);
		NotificationCompat.InboxStyle notiStyle = new NotificationCompat.InboxStyle();
		notiStyle.setSummaryText(desc);
		Bitmap remote_picture = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.app_notification_icon);
		Log.e("AgendaReminder", "Id ---------> " + m);
		// When the trimmed text is longer than 10 characters, the big text keeps its first 8
		// characters plus "...", e.g. "Keynote session" becomes "Keynote ... @ 05:41 PM".
		Notification noti = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.app_notification_icon_transparent)
				.setAutoCancel(false).setOnlyAlertOnce(true)
				.setContentIntent(null)
				.setLargeIcon(remote_picture)
				.setContentTitle("Title " + formatedTime)
				.setContentText(desc)
				.setStyle(
						new NotificationCompat.BigTextStyle().bigText((desc
								.trim().length() > 10 ? desc.substring(0, 8)
								+ "..." : desc)
								+ " @ " + formatedTime)).build();
		if (noti != null) {
			noti.defaults |= Notification.DEFAULT_LIGHTS; // Lights Blink
			noti.defaults |= Notification.DEFAULT_VIBRATE;
			noti.defaults |= Notification.DEFAULT_SOUND;

			// Lights, vibration and sound use the defaults; FLAG_ONLY_ALERT_ONCE stops re-alerts
			// when the same id is posted again.
			noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			try {
				mNotificationManager.notify(m, noti);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}

	@SuppressLint("SimpleDateFormat")
	private Object[] changeTimezoneAndGetMillis(String dateTime, String time) {
		Object[] os = null;
		try {
			// change date format
			SimpleDateFormat incomingDF = new SimpleDateFormat(DATE_TIME_FORMAT);
			Date newDate = incomingDF.parse(dateTime);
			SimpleDateFormat incomingDF1 = new SimpleDateFormat(
					"EEE MMM dd HH:mm:ss '" + time + "' yyyy");
			String s = incomingDF1.format(newDate);
			// change date time string to specific timezone
			DateFormat timezoneDF = new SimpleDateFormat(
					"EEE MMM dd HH:mm:ss z yyyy");
			Date date = timezoneDF.parse(s);
			timezoneDF.setTimeZone(TimeZone.getDefault());
			String d = timezoneDF.format(date);

			DateFormat timeDF = new SimpleDateFormat("hh:mm a");
			String displayableTime = timeDF.format(date); // 05:41 PM

			long oldMillis = date.getTime();
			long curMilis = System.currentTimeMillis();
			// Positive when the moment lies in the future; the log splits it, e.g. 125000 ms reads
			// "2 min, 5 sec".
			long diff = oldMillis - curMilis;
			Log.e("@DT",
					"--> " + s + "\t-----> " + d + "\t-----> " + oldMillis
							+ "\t" + curMilis + " " + diff + "\t "
							+ displayableTime + " "
							+ String.format(
									"%d min, %d sec",
									TimeUnit.MILLISECONDS.toMinutes(diff),
									TimeUnit.MILLISECONDS.toSeconds(diff)
											- TimeUnit.MINUTES
													.toSeconds(TimeUnit.MILLISECONDS
															.toMinutes(diff))));
			// diff is autoboxed to Long, so callers must cast element 0 to Long.
			os = new Object[] { diff, displayableTime };
		}

		catch (ParseException e) {
			e.printStackTrace();
		}
		return os;
	}


}
