package com.application.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.application.receiver.NotificationActionReceiver;
import com.application.ui.service.AnyDoNotificationService;
import com.sanofi.in.mobcast.R;

/**
 * Raises the app's notifications and records the start of a user session. The screen a
 * notification opens, and its title and message, come from NotificationIntentFactory. Award and
 * event notifications carry actions that NotificationActionReceiver hands to
 * NotificationActionHandler.
 */
public class AppSession2 {
    private static final String TAG = AppSession2.class.getSimpleName();

    private static final String CHANNEL_ID = "general";

    private volatile static AppSession2 instance;

    public static AppSession2 getInstance() {
        if (instance == null)
            instance = new AppSession2();
        return instance;
    }

    /**
     * Raises the notification of category for the record id; type picks the screen it opens (see
     * NotificationIntentFactory.resolveActivityIntent). sound and vibrate turn on the device's
     * default sound and vibration. A notification is kept per category and id: a new one of the
     * same category and id replaces the old one.
     */
    public void refresh(boolean sound, boolean vibrate, int id, String category, int type) {
        Context context = ApplicationLoader.getAppContext();

        Intent intent = new NotificationIntentFactory(context, id, category, type).createIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        if (TextUtils.isEmpty(title))
            title = context.getResources().getString(R.string.app_name);

        PendingIntent contentIntent = PendingIntent.getActivity(context, (category + "#" + id).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        int defaults = 0;
        if (sound)
            defaults |= Notification.DEFAULT_SOUND;
        if (vibrate)
            defaults |= Notification.DEFAULT_VIBRATE;
        builder.setDefaults(defaults);

        if (category.equalsIgnoreCase("award")) {
            builder.addAction(0, context.getResources().getString(R.string.i10_action_congratulate),
                    getActionIntent(context, category, id, "congratulate"));
        } else if (category.equalsIgnoreCase("event")) {
            builder.addAction(0, context.getResources().getString(R.string.i10_action_join),
                    getActionIntent(context, category, id, "join"));
            builder.addAction(0, context.getResources().getString(R.string.i10_action_decline),
                    getActionIntent(context, category, id, "decline"));
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getResources().getString(R.string.i10_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(category, id, builder.build());
        Logger.log(TAG, "notification " + category + " " + id + " type " + type);

        // The unread reminder also shows the pop-up that lists the unread items.
        if (type == 23) {
            Intent popup = new Intent(context, AnyDoNotificationService.class);
            popup.putExtra("id", id);
            popup.putExtra("category", category);
            popup.putExtra("type", type);
            context.startService(popup);
        }
    }

    /**
     * A screen of the app was opened (also when it was reached from a notification): the app
     * counts as used now, which the "not opened for 5 days" reminder reads.
     */
    public void startSession() {
        ApplicationLoader.saveLastActiveTime();
    }

    /**
     * The broadcast NotificationActionReceiver gets when the action is tapped: extras category,
     * id (as text) and action, as NotificationActionHandler reads them.
     */
    private PendingIntent getActionIntent(Context context, String category, int id, String action) {
        Intent intent = new Intent(context, NotificationActionReceiver.class);
        intent.putExtra("category", category);
        intent.putExtra("id", String.valueOf(id));
        intent.putExtra("action", action);
        return PendingIntent.getBroadcast(context, (category + "#" + id + "#" + action).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
