package com.application.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.application.sqlite.ApplicationContract;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a feed request (the ids stored for one category, from RequestBuilder.buildIdListRequest)
 * to fetchFeedAction on a worker thread and writes the counts and flags of every item in the
 * answer into that category's table, so the list can re-read them. The listener gets the answer
 * and whether it was stored.
 */
public class FeedTask extends AsyncTask<String, Void, String> {
    private Context context;
    private String category;
    private JSONObject request;
    private String logTag;
    private boolean stored;
    OnFeedLoadedListener listener;

    public interface OnFeedLoadedListener {
        void onFeedLoaded(String response, boolean success);
    }

    /**
     * category names both the array in the answer and the table, e.g. "post" for the post feed.
     */
    public FeedTask(Context context, String category, JSONObject request, String logTag) {
        this.context = context;
        this.category = category;
        this.request = request;
        this.logTag = logTag;
    }

    /**
     * The answer arrives in onPostExecute, so the listener may be set right after execute().
     */
    public void setOnFeedLoadedListener(OnFeedLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://api.example/v2/api/fetchFeedAction", request.toString(), logTag);
        stored = storeItems(response);
        return response;
    }

    /**
     * Stores every item of the answer with its files (or, for a feedback, its questions), keyed by
     * the item, file and question ids so a stored item is replaced.
     */
    public static void storeFeedItems(ContentResolver resolver, String response) throws Exception {
        JSONArray items = new JSONObject(response).getJSONArray("mobcast");
        for (int index = 0; index < items.length(); index++) {
            JSONObject item = items.getJSONObject(index);
            String id = item.getString("mobcastId");
            String type = item.getString("mobcastType");
            String date = item.getString("mobcastDate");
            String time = item.getString("mobcastTime");
            String expiryDate = item.getString("mobcastExpiryDate");
            String expiryTime = item.getString("mobcastExpiryTime");

            ContentValues values = new ContentValues();
            values.put("_mobcast_id", id);
            values.put("_mobcast_title", item.getString("mobcastTitle"));
            values.put("_mobcast_by", item.getString("mobcastBy"));
            values.put("_mobcast_desc", item.getString("mobcastDescription"));
            values.put("_mobcast_view_count", item.getString("mobcastViewCount"));
            values.put("_mobcast_seen_no", item.getString("mobcastLikeCount"));
            values.put("_mobcast_date", date);
            values.put("_mobcast_time", time);
            values.put("_mobcast_date_formatted", Long.valueOf(AppUtils.toMillis(date, time)));
            values.put("_mobcast_type", type);
            values.put("_mobcast_is_read", item.getString("mobcastIsRead"));
            values.put("_mobcast_is_like", item.getString("mobcastIsLiked"));
            values.put("_mobcast_is_sharing", item.getString("mobcastIsSharing"));
            values.put("_mobcast_is_downloadable", item.getString("mobcastIsDownloadable"));
            values.put("_mobcast_link", item.getString("mobcastLink"));
            values.put("_mobcast_expiry_date", expiryDate);
            values.put("_mobcast_expiry_time", expiryTime);
            values.put("_mobcast_time_formatted", Long.valueOf(AppUtils.toMillis(expiryDate, expiryTime)));
            values.put("_mobcast_category", item.optBoolean("isSmartInformatics") ? "1" : "0");
            resolver.insert(ApplicationContract.Mobcast2.CONTENT_URI, values);

            int typeCode = AppUtils.getTypeCode(type);
            if (type.equalsIgnoreCase("feedback")) {
                JSONArray questions = item.getJSONArray("mobcastFeedbackInfo");
                for (int q = 0; q < questions.length(); q++) {
                    JSONObject question = questions.getJSONObject(q);
                    ContentValues questionValues = new ContentValues();
                    questionValues.put("_mobcast_feedback_id", question.getString("mobcastFeedbackId"));
                    questionValues.put("_mobcast_feedback_queid", question.getString("mobcastFeedbackQueId"));
                    questionValues.put("_mobcast_feedback_type", question.getString("mobcastFeedbackQueType"));
                    questionValues.put("_mobcast_feedback_question", question.getString("mobcastFeedbackQueTitle"));
                    questionValues.put("_mobcast_feedback_attempt", question.getString("isSingleAttempt"));
                    for (int option = 1; option <= 7; option++) {
                        questionValues.put("_mobcast_feedback_option_" + option, question.getString("mobcastFeedbackOption" + option));
                    }
                    questionValues.put("_mobcast_feedback_estimated", item.optString("feedbackEstimateTime"));
                    resolver.insert(ApplicationContract.MobcastFeedback.CONTENT_URI, questionValues);
                }
            } else if (item.has("mobcastFileInfo")) {
                JSONArray files = item.getJSONArray("mobcastFileInfo");
                for (int f = 0; f < files.length(); f++) {
                    JSONObject file = files.getJSONObject(f);
                    String link = file.getString("mobcastFileLink");
                    String name = file.getString("mobcastFileName");
                    String thumbnail = file.getString("mobcastThumbnail");
                    String thumbnailPath = AppUtils.getFilePath(typeCode, true, AppUtils.getFileName(thumbnail));
                    if (typeCode == 9 && link.contains("youtube")) {
                        thumbnailPath = AppUtils.getFilePath(typeCode, true, AppUtils.getYouTubeThumbnailName(thumbnail));
                    }
                    ContentValues fileValues = new ContentValues();
                    fileValues.put("_mobcast_id", id);
                    fileValues.put("_mobcast_file_id", file.getString("mobcastFileId"));
                    fileValues.put("_mobcast_file_link", link);
                    fileValues.put("_mobcast_file_path", AppUtils.getFilePath(typeCode, false, name));
                    fileValues.put("_mobcast_file_lang", file.getString("mobcastFileLang"));
                    fileValues.put("_mobcast_file_size", file.getString("mobcastFileSize"));
                    fileValues.put("_mobcast_file_duration", file.getString("mobcastFileDuration"));
                    fileValues.put("_mobcast_file_pages", AppUtils.formatPages(typeCode, file.getString("mobcastFilePages")));
                    fileValues.put("_mobcast_file_is_default", file.getString("mobcastIsDefault"));
                    fileValues.put("_mobcast_live_stream", file.getString("mobcastLiveStream"));
                    fileValues.put("_mobcast_live_stream_youtube", file.getString("mobcastLiveStreamYouTube"));
                    fileValues.put("_mobcast_file_read_duration", file.getString("mobcastReadDuration"));
                    fileValues.put("_mobcast_file_name", name);
                    fileValues.put("_mobcast_file_thumbnail_link", thumbnail);
                    fileValues.put("_mobcast_file_thumbnail_path", thumbnailPath);
                    resolver.insert(ApplicationContract.MobcastFileInfo2.CONTENT_URI, fileValues);
                }
            }
        }
    }

    /**
     * Updates the rows whose "_<category>_id" matches an item's "<category>Id". The columns are
     * spelt as in ApplicationDB: the like count goes to _<category>_seen_no, and the comment count
     * is written only for items that carry one (posts). Returns false when the answer is a failure
     * or cannot be read.
     */
    private boolean storeItems(String response) {
        try {
            if (!AppUtils.isSuccess(response))
                return false;

            // Every table URI of ApplicationContract shares one authority and ends in the table
            // name, which is the category.
            Uri uri = Uri.withAppendedPath(Uri.parse("content://" + ApplicationContract.Post2.CONTENT_URI.getAuthority()), category);
            String prefix = "_" + category + "_";

            JSONArray items = new JSONObject(response).getJSONArray(category);
            for (int index = 0; index < items.length(); index++) {
                JSONObject item = items.getJSONObject(index);
                ContentValues values = new ContentValues();
                values.put(prefix + "view_count", item.getString(category + "ViewCount"));
                values.put(prefix + "seen_no", item.getString(category + "LikeCount"));
                values.put(prefix + "is_read", item.getString(category + "IsRead"));
                values.put(prefix + "is_like", item.getString(category + "IsLiked"));
                if (item.has(category + "CommentCount"))
                    values.put(prefix + "comment_count", item.getString(category + "CommentCount"));
                context.getContentResolver().update(uri, values, prefix + "id=?", new String[]{item.getString(category + "Id")});
            }
            return true;
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
            return false;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onFeedLoaded(result, stored);
    }
}
