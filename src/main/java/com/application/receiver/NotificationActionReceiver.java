package com.application.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.application.utils.NotificationActionHandler;

/**
 * Gets the action tapped on an award or event notification (congratulate, join, decline; extras
 * category, id, action, sent by AppSession2), lets NotificationActionHandler carry it out and
 * removes the notification.
 */
public class NotificationActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationActionHandler.getInstance().handleIntent(context.getApplicationContext(), intent);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(intent.getStringExtra("category"), Integer.parseInt(intent.getStringExtra("id")));
	}
}
