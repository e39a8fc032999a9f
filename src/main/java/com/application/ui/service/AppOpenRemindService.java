/*
 * Decides which reminders to raise through AppSession2 when an intent arrives. With no user id it
 * raises a login reminder. Otherwise it raises an app-open reminder after five days without
 * opening, or an unread-notification reminder. Some roles also get a tracker reminder after
 * fifteen days without use. It then requests remote functions changed since the last sync, and
 * unless an exception intervenes it passes the intent to AppOpenRemindAlarmReceiver.handleAlarm.
 */
package com.application.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.application.receiver.AppOpenRemindAlarmReceiver;
import com.application.utils.AppSession2;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;

import org.json.JSONObject;

public class AppOpenRemindService extends IntentService {

  public static final String TAG = AppOpenRemindService.class.getSimpleName();

  public AppOpenRemindService() {
    super("AppOpenRemindService");
  }

  private boolean wasAppOpenedRecently() {
    long l0 = System.currentTimeMillis();
    long l1 = ApplicationLoader.getSession().getLastAppOpenTime();
    long delta = l0 - l1;
    // Five days is 432,000,000 ms, which fits in the int product.
    return delta <= 1000 * 60 * 60 * 24 * 5;
  }

  private boolean isUsageRecent() {
    long l0 = System.currentTimeMillis();
    long l1 = ApplicationLoader.getSession().getLastUsageTime();
    long delta = l0 - l1;
    // Fifteen days is 1,296,000,000 ms, still below the int maximum of 2,147,483,647, so the
    // multiplication does not overflow.
    return delta <= 1000 * 60 * 60 * 24 * 15;
  }

  private String syncRemoteFunctions() {
    try {
      String lastSync;
      if (ApplicationLoader.getSession().getLastSyncTime() != -1L) {
        lastSync = AppUtils.formatTimestamp(ApplicationLoader.getSession().getLastSyncTime());
      } else {
        lastSync = "2016-01-01";
      }
      // Only the first 10 characters of the formatted time are sent; a shorter or empty string
      // ends the sync with null.
      if (TextUtils.isEmpty(lastSync) || lastSync.length() < 10) {
        return null;
      }
      lastSync = lastSync.substring(0, 10);

      JSONObject request = RequestBuilder.buildRemoteFunctionRequest("remoteFunction", lastSync);
      com.squareup.okhttp.OkHttpClient aq = new com.squareup.okhttp.OkHttpClient();
      String result = HttpUtils.postToServer(aq,
          "https://web.example/app/v2/api/syncRemoteFunction", request.toString(), TAG);
      return result;
    } catch (Exception e) {
      Logger.log(TAG, e.toString());
      return null;
    }
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    try {
      if (!TextUtils.isEmpty(ApplicationLoader.getSession().getUserId())) {
        if (!wasAppOpenedRecently()) {
          AppSession2.getInstance().refresh(false, false, -100000,
              "appRemind", 22);
        } else {
          if (ApplicationLoader.getSession().getRemindHour() != -1
              && ApplicationLoader.getSession().getRemindMinute() != -1) {
            Context context = ApplicationLoader.getAppContext().getApplicationContext();
            int count = AppUtils.getNotificationCount(context);
            int readCount = AppUtils.getReadNotificationCount(context);
            // Reminds only when some notifications are unread: 7 total and 5 read leaves 2, so the
            // reminder fires.
            if (count - readCount > 0) {
              AppSession2.getInstance().refresh(false, false, -100000,
                  "notifRemind", 23);
            }
          }
        }
        if (ApplicationLoader.getSession().getUserRole().equalsIgnoreCase("others")
            || ApplicationLoader.getSession().getUserRole().equalsIgnoreCase("bdm")) {
          if (!isUsageRecent()) {
            AppSession2.getInstance().refresh(false, false, -100000,
                "competitionTracker", 26);
          }
        }
        // The result is discarded; syncRemoteFunctions logs its own failures.
        syncRemoteFunctions();
      } else {
        AppSession2.getInstance().refresh(false, false, -100000,
            "login", 15);
      }
      // Reached after either branch, but skipped if an earlier step throws, since the catch only
      // logs.
      AppOpenRemindAlarmReceiver.handleAlarm(intent);
    } catch (Exception e) {
      Logger.log(AppOpenRemindService.TAG, e.toString());
    }
  }

}
