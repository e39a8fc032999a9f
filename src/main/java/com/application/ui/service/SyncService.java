package com.application.ui.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.application.sqlite.ApplicationContract;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.FeedTask;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;

import org.json.JSONObject;

/**
 * Background sync: asks the server for the items of each kind newer than the newest stored ones
 * and stores them, then records the sync time.
 */
public class SyncService extends IntentService {

  private static final String TAG = SyncService.class.getSimpleName();

  public SyncService() {
    super("SyncService");
  }

  /** The newest id stored in the table, "0" when it holds none. */
  private static String lastStoredId(ContentResolver resolver, Uri table, String idColumn) {
    Cursor cursor = resolver.query(table, new String[] { idColumn }, null, null,
        "CAST(" + idColumn + " AS INTEGER) DESC");
    try {
      return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "0";
    } finally {
      if (cursor != null)
        cursor.close();
    }
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (!TextUtils.isEmpty(ApplicationLoader.getSession().getAccessToken()))
      sync(getContentResolver());
  }

  /** One sync call, also made by the home's Refresh on trainings; whether its answer was stored. */
  public static boolean sync(ContentResolver resolver) {
    try {
      JSONObject request = RequestBuilder.buildSyncRequest("sync",
          lastStoredId(resolver, ApplicationContract.Mobcast2.CONTENT_URI, "_mobcast_id"),
          lastStoredId(resolver, ApplicationContract.Training2.CONTENT_URI, "_training_id"),
          lastStoredId(resolver, ApplicationContract.Event2.CONTENT_URI, "_event_id"),
          lastStoredId(resolver, ApplicationContract.Award2.CONTENT_URI, "_award_id"));
      String response = HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(),
          "https://api.example/v2/api/fetchFeedItems", request.toString(), TAG);
      if (AppUtils.isSuccess(response)) {
        FeedTask.storeFeedItems(resolver, response);
        ApplicationLoader.getSession().setLastSyncTime(System.currentTimeMillis());
        return true;
      }
    } catch (Exception e) {
      Logger.log(TAG, e.toString());
    }
    return false;
  }
}
