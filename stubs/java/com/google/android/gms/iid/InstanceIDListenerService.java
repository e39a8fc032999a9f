// Stand-in for com.google.android.gms.iid.InstanceIDListenerService of Google Play services
// (com.google.android.gms:play-services-iid, which no registry reachable here serves).
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives the "com.google.android.gms.iid.InstanceID" intent that tells the app its tokens must
 * be fetched again, and calls onTokenRefresh.
 */
public class InstanceIDListenerService extends Service {
    private static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
