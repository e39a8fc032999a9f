// Stand-in for com.google.android.gms.gcm.GcmTaskService of Google Play services
// (com.google.android.gms:play-services-gcm, which no registry reachable here serves).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs a scheduled task: each start calls onRunTask on a worker thread; the service stops
 * when the task is done.
 */
public abstract class GcmTaskService extends Service {
    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final TaskParams params = new TaskParams();
        new Thread(new Runnable() {
            @Override
            public void run() {
                onRunTask(params);
                stopSelf(startId);
            }
        }, "GcmTaskService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
