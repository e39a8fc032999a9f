/*
 * Starts SyncService whenever a scheduled network task runs; onRunTask delegates to
 * startSyncService, which logs any failure to start it.
 */
package com.application.ui.service;

import android.content.Context;
import android.content.Intent;

import com.application.utils.ApplicationLoader;
import com.application.utils.Logger;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

public class GCMSyncService extends GcmTaskService {

  private static final String TAG = GCMSyncService.class.getSimpleName();
  Context context;


  private void startSyncService() {
    try {
      context = ApplicationLoader.getAppContext();
      Intent syncServiceIntent = new Intent(context, SyncService.class);
      context.startService(syncServiceIntent);
    } catch (Exception e) {
      Logger.log(TAG, e.toString());
    }
  }

  @Override
  public int onRunTask(TaskParams taskParams) {
    startSyncService();
    // Returns RESULT_SUCCESS whether or not startService succeeded. SyncService's outcome does not affect this
    // result.
    return GcmNetworkManager.RESULT_SUCCESS;
  }
}
