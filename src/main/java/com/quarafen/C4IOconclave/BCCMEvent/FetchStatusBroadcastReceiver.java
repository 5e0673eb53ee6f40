/*
 * Runs on a repeating wake-up alarm every 30 seconds and checks the status that SessionManager
 * holds. When that status reads "Finished", it cancels its own alarm, stops
 * RegistrationIntentService and arms AlarmManagerBroadcastReceiver's alarm. It then opens a login
 * activity if the top activity of the front task is a fetch screen, or if that lookup throws.
 * SetAlarm and CancelAlarm build the same broadcast intent with request code 0, so the
 * PendingIntents match and a cancel finds the armed alarm. resetAlarm relies on this by cancelling
 * and then re-arming.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.quarafen.C4IOconclave.CommonUse.RegistrationIntentService;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.Login.LoginActivity;
import com.quarafen.C4IOconclave.Login.LoginActivityTata;
import com.quarafen.C4IOconclave.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FetchStatusBroadcastReceiver extends BroadcastReceiver {

	public static final String ONE_TIME = "onetime";
	private static final int TIME_INTERVAL = 30;//in Seconds

    private Intent intent;
    private SessionManager sessionManager;

	 
	 @Override
	 public void onReceive(Context context, Intent intent) {
	  PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running through the status check while the screen may
		// be off, and it is released at the end of onReceive.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
		//Acquire the lock
		wl.acquire();
	  Bundle bundle = intent.getExtras();
	  StringBuilder msgStr = new StringBuilder();
	  sessionManager=new SessionManager(context);
	  // ONE_TIME only adds a prefix to the timestamp text. SetAlarm always stores false, so
	  // broadcasts from its alarm never get the prefix.
	  if(bundle != null && bundle.getBoolean(ONE_TIME, Boolean.FALSE)){
	   msgStr.append("One time Timer : ");
	  }
	  Format formatter = new SimpleDateFormat("hh:mm:ss a");
	  msgStr.append(formatter.format(new Date()));

        Log.e("Timer", " STATUS "+sessionManager.getSTATUS());

        // The comparison ignores case, so "finished" or "FINISHED" also stops the polling.
        if (sessionManager.getSTATUS().equalsIgnoreCase("Finished") ) {
            // Cancelling first stops this receiver from firing again every 30 seconds once the
            // work has finished.
            CancelAlarm(context);
        context.stopService(new Intent(context, RegistrationIntentService.class));

              AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();

              if (alarm != null) {
                  Log.e("Timer","Calling RIS alarm");
                  alarm.SetAlarm(context,false);
              }

        // The app_type string resource decides which of the two login activities is opened below.
        final String MY_PREFS_NAME = context.getString(R.string.app_type);
                try{
                    ActivityManager am = (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);

                    // Only the top task is requested, and its top activity is read from element 0.
                    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    Log.d("TIMER 1", "CURRENT Activity ::"
                            + taskInfo.get(0).topActivity.getShortClassName() + "   Package Name :  "+componentInfo.getPackageName());

                    // The match is a substring test on the lowercased short class name, so
                    // ".BCCMEvent.FetchActivity" becomes ".bccmevent.fetchactivity" and matches.
                    if(taskInfo.get(0).topActivity.getShortClassName().toString().toLowerCase().contains("fetchactivity")){
                        Intent i =null;
                        if (MY_PREFS_NAME.equalsIgnoreCase("Tata")) {
                            i = new Intent(context, LoginActivityTata.class);
                        }else{
                            i = new Intent(context, LoginActivity.class);
                        }
                        // NEW_TASK is required because a receiver's context is not an activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }


                }catch (Exception e){
                    // If the task lookup fails in any way, for example through an empty task list,
                    // the login screen is opened unconditionally.
                    e.printStackTrace();
                    Log.d("TIMER 2", "CURRENT Activity");
                    Intent i =null;
                    if (MY_PREFS_NAME.equalsIgnoreCase("Tata")) {
                        i = new Intent(context, LoginActivityTata.class);
                    }else{
                        i = new Intent(context, LoginActivity.class);
                    }
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
           
           //Release the lock
			wl.release();
	 }

	 /**
	  * Schedules an RTC_WAKEUP alarm that first fires now and then repeats every 30000 ms (30 s).
	  * Because the PendingIntent matches, it replaces any alarm already armed by this class.
	  */
	 public void SetAlarm(Context context, boolean im)
	    {
                long tym = System.currentTimeMillis();


                Log.e("Alarm", "in else  NOW = " + System.currentTimeMillis() + " NXT = " + tym);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            this.intent = new Intent(context, FetchStatusBroadcastReceiver.class);
            this.intent.putExtra(ONE_TIME, Boolean.FALSE);
            // Extras do not count in intent matching, so CancelAlarm's intent without the extra
            // still matches this one.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, this.intent, 0);
            am.setRepeating(AlarmManager.RTC_WAKEUP, tym,30000, pi);

	    }

    public void CancelAlarm(Context context)
        {
            Log.e("Timer", "Alarm Cancelled");
                intent = new Intent(context, FetchStatusBroadcastReceiver.class);
                PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(sender);

        }

    /**
     * Cancel then re-arm, so the next check runs at once and then every 30 seconds. Exceptions are
     * printed and swallowed.
     */
    public static void resetAlarm(Context context){
        try{
            FetchStatusBroadcastReceiver alarm = new FetchStatusBroadcastReceiver();

            if (alarm != null) {
                Log.e("Timer", "Reset");
                alarm.CancelAlarm(context);
                alarm.SetAlarm(context,true);
            }

        } catch (Exception e){
            e.printStackTrace();
        }


        }

	}
