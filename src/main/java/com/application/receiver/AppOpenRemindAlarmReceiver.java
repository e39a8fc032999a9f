/*
 * Schedules, cancels and receives a daily repeating wake-up alarm. enableDailyAlarm sets the first
 * firing at the session's remind time, and onReceive starts AppOpenRemindService while holding a
 * wake lock. The service must call handleAlarm with its intent to release that lock. Enabling and
 * cancelling build the same PendingIntent, so cancel matches the alarm that enable set.
 */
package com.application.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.application.ui.service.AppOpenRemindService;
import com.application.utils.ApplicationLoader;

import java.util.Calendar;

/**
 * Daily alarm: each day at the chosen remind time AppOpenRemindService checks which reminder
 * applies. The service releases the wake lock through handleAlarm when it is done.
 */
public class AppOpenRemindAlarmReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startWakefulService(context, new Intent(context, AppOpenRemindService.class));
	}

	public void enableDailyAlarm(Context context) {
		Calendar calendar = Calendar.getInstance();
		int hour = ApplicationLoader.getSession().getRemindHour();
		int minute = ApplicationLoader.getSession().getRemindMinute();
		// -1 means no remind time is saved, so the alarm falls back to 10:00.
		calendar.set(Calendar.HOUR_OF_DAY, hour != -1 ? hour : 10);
		calendar.set(Calendar.MINUTE, minute != -1 ? minute : 0);
		calendar.set(Calendar.SECOND, 0);
		// If that time has already passed today, for example 10:00 when it is now 14:30, the first
		// firing moves to 10:00 tomorrow, so the alarm does not fire at once.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		getAlarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, getAlarmIntent(context));
	}

	public void disableDailyAlarm(Context context) {
		getAlarmManager(context).cancel(getAlarmIntent(context));
	}

	public static void handleAlarm(Intent intent) {
		completeWakefulIntent(intent);
	}

	private static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent getAlarmIntent(Context context) {
		// Request code 0 and the same target make each call yield an equal PendingIntent, so
		// enabling again replaces the existing alarm instead of adding a second one.
		return PendingIntent.getBroadcast(context, 0, new Intent(context, AppOpenRemindAlarmReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
