package com.application.ui.service;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.application.sqlite.ApplicationContract;
import com.application.utils.AppSession2;
import com.application.utils.AppUtils;
import com.application.utils.FeedTask;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.Arrays;
import java.util.List;

/**
 * Receives the app's push messages (data "id", "category", "type"). An item of a kind the store
 * keeps is fetched with fetchPushData and stored when the device does not hold it, as the
 * notification's title and screen are read from the store; then the notification is raised.
 */
public class PushMessageListener extends GcmListenerService {

  private static final String TAG = PushMessageListener.class.getSimpleName();

  /** The tables of the kinds that fetchPushData serves, each named as its category. */
  private static final List<Uri> TABLES = Arrays.asList(ApplicationContract.Mobcast2.CONTENT_URI,
      ApplicationContract.Training2.CONTENT_URI, ApplicationContract.Award2.CONTENT_URI,
      ApplicationContract.Event2.CONTENT_URI);

  @Override
  public void onMessageReceived(String from, Bundle data) {
    try {
      int id = Integer.parseInt(data.getString("id"));
      String category = data.getString("category");
      int type = Integer.parseInt(data.getString("type"));
      for (Uri table : TABLES) {
        if (!table.getLastPathSegment().equals(category) || isStored(table, category, id))
          continue;
        String response = HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(),
            "http://web.example/v2/api/fetchPushData",
            RequestBuilder.buildCategoryIdRequest(category, String.valueOf(id)).toString(), TAG);
        if (AppUtils.isSuccess(response))
          FeedTask.storeFeedItems(getContentResolver(), response);
      }
      // the session holds no sound or vibrate setting: both stay off
      AppSession2.getInstance().refresh(false, false, id, category, type);
    } catch (Exception e) {
      Logger.log(TAG, e.toString());
    }
  }

  private boolean isStored(Uri table, String category, int id) {
    Cursor cursor = getContentResolver().query(table, new String[] { "_id" },
        "_" + category + "_id=?", new String[] { String.valueOf(id) }, null);
    try {
      return cursor != null && cursor.getCount() > 0;
    } finally {
      if (cursor != null)
        cursor.close();
    }
  }
}
