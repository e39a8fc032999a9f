/*
 * Listens for instance ID token refreshes and restarts GCMRegistrationService. The intent carries
 * no extras, so that service also posts the new id to the server.
 */
package com.application.ui.service;

import android.content.Intent;

import com.application.utils.Logger;
import com.google.android.gms.iid.InstanceIDListenerService;

public class RegistrationChangeListener extends InstanceIDListenerService {

  @Override
  public void onTokenRefresh() {
    try {
      // Run the registration service again to obtain a fresh token
      Intent regenerateTokenIntent = new Intent(this, GCMRegistrationService.class);
      startService(regenerateTokenIntent);
    } catch (Exception e) {
      Logger.log(RegistrationChangeListener.class.getSimpleName(), e.toString());
    }
  }
}
