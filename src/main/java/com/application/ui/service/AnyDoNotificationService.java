/*
 * Turns an incoming intent into a delayed launch of the notification activity and forwards its id,
 * category and type extras.
 */
package com.application.ui.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;

import com.application.ui.activity.AnyDoNotificationActivity;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;

public class AnyDoNotificationService extends IntentService {

    public AnyDoNotificationService() {
        super("AnyDoNotificationService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Missing int extras default to -1 and a missing category to null; these values are
        // forwarded unchanged.
        final int taskId = intent.getIntExtra("id", -1);
        final String heading = intent.getStringExtra("category");
        final int taskType = intent.getIntExtra("type", -1);
        // The extras are held in final locals because the runnable runs about 1000 ms later, after
        // onHandleIntent has returned.
        ActivityUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent2 = new Intent();
                // NEW_TASK is required to start an activity from a service context.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                final ComponentName name = new ComponentName(ApplicationLoader.getAppContext(), AnyDoNotificationActivity.class);
                intent2.putExtra("id", taskId);
                intent2.putExtra("category", heading);
                intent2.putExtra("type", taskType);
                intent2.setComponent(name);
                startActivity(intent2);
            }
        }, 1000);
    }
}
