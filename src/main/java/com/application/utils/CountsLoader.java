package com.application.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Fetches one item by category and id from fetchPushData on a worker thread and hands its view
 * and like counts to the listener on the main thread. The item comes back as the object named by
 * the category, with the counts under "<category>ViewCount" and "<category>LikeCount". When the
 * request fails, both counts are null, which the screens read as "leave unchanged".
 */
public class CountsLoader extends AsyncTask<String, Void, String> {
    private String id;
    private String category;
    private String logTag;
    CountsLoadedListener listener;

    public interface CountsLoadedListener {
        void onCountsLoaded(String viewCount, String likeCount);
    }

    public CountsLoader(Context context, String id, String category, String logTag) {
        this.id = id;
        this.category = category;
        this.logTag = logTag;
    }

    /**
     * The counts arrive in onPostExecute, so the listener may be set right after execute().
     */
    public void setListener(CountsLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject request = RequestBuilder.buildCategoryIdRequest(category, id);
        return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "http://web.example/v2/api/fetchPushData", request.toString(), logTag);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        String viewCount = null;
        String likeCount = null;
        try {
            if (AppUtils.isSuccess(result)) {
                JSONObject item = new JSONObject(result).getJSONObject(category);
                viewCount = item.getString(category + "ViewCount");
                likeCount = item.getString(category + "LikeCount");
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        if (listener != null)
            listener.onCountsLoaded(viewCount, likeCount);
    }
}
