package com.application.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.application.ui.service.SyncService;

/**
 * Repeating alarm that starts SyncService, first when it is set, to fetch what is new from the server.
 */
public class SyncAlarmReceiver extends BroadcastReceiver {

	private static final long SYNC_INTERVAL = AlarmManager.INTERVAL_HOUR;

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, SyncService.class));
	}

	/** The first sync runs now, then one each interval. */
	public void startSync(Context context) {
		onReceive(context, null);
		getAlarmManager(context).setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + SYNC_INTERVAL, SYNC_INTERVAL, getAlarmIntent(context));
	}

	public void cancelSync(Context context) {
		getAlarmManager(context).cancel(getAlarmIntent(context));
	}

	private static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent getAlarmIntent(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent(context, SyncAlarmReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
