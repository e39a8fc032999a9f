/*
 * Obtains a GCM registration token, stores it in the session, and reports the device to the server
 * unless the intent marks the call as coming from the application context. onHandleIntent makes
 * one attempt itself and falls back to registerGcmWithRetry, which blocks the service's worker
 * thread between attempts.
 */
package com.application.ui.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.google.android.gms.iid.InstanceID;

import org.json.JSONObject;

public class GCMRegistrationService extends IntentService {

  private InstanceID gcmInstance;

  public GCMRegistrationService() {
    super("GCMRegistrationService");
  }

  // Up to 1000 attempts; every 20th failure waits 30 minutes, the others 5 seconds.
  private boolean registerGcmWithRetry() {
    try {
      int count = 0;
      while (count < 1000) {
        ++count;
        try {
          String token = gcmInstance.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
          Logger.log("GCMRegistrationService", "TillYouDie : GCM Registration Token: " + token);
          ApplicationLoader.getSession().setRegistrationId(token);
          // Success ends the loop at once; the caller ignores the boolean result.
          return true;
        } catch (Exception e) {
          Logger.log("tmessages", e.toString());
          try {
            // With 1000 attempts, 50 failures are multiples of 20. A run that never succeeds
            // therefore sleeps 50 × 30 min = 25 h, plus 950 × 5 s ≈ 79 min.
            if (count % 20 == 0) {
              Thread.sleep(1000 * 60 * 30);
            } else {
              Thread.sleep(5000);
            }
          } catch (InterruptedException ee) {
            Logger.log("tmessages", ee.toString());
          }
        }
      }
    } catch (Exception eeee) {
      Logger.log("GCMRegistrationService", eeee.toString());

    }
    return false;
  }

  private void updateRegistrationId() {
    try {
      // Without a network the server is not told the id, and nothing here retries the call.
      if (AppUtils.isNetworkAvailable()) {
        JSONObject request = RequestBuilder.buildDeviceRequest();
        com.squareup.okhttp.OkHttpClient aq = new com.squareup.okhttp.OkHttpClient();
        HttpUtils.postToServer(aq,
            "https://web.example/app/v2/api/updateRegId", request.toString(), "GCMRegistrationService");
      }
    } catch (Exception e) {
      Logger.log("GCMRegistrationService", e.toString());
    }
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    try {
      gcmInstance = InstanceID.getInstance(this);
      // The first attempt happens outside the loop. The retry loop runs if that attempt fails or
      // no id ends up stored.
      boolean firstAttemptStored = false;
      try {
        String token = gcmInstance.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
        Logger.log("GCMRegistrationService", "GCM Registration Token: " + token);
        ApplicationLoader.getSession().setRegistrationId(token);
        firstAttemptStored = true;
      } catch (Exception e) {
        Logger.log("GCMRegistrationService", e.toString());
      }
      if (!firstAttemptStored || TextUtils.isEmpty(ApplicationLoader.getSession().getRegistrationId())) {
        registerGcmWithRetry();
      }
      // The extra defaults to false, so intents without it, such as the one from
      // RegistrationChangeListener, also update the server.
      if (!intent.getBooleanExtra("applicationContext", false)) {
        updateRegistrationId();
      }
    } catch (Exception e) {
      Logger.log("GCMRegistrationService", "Failed to complete token refresh");
    }
  }
}
