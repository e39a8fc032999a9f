/*
 * Sends a feed request for one category on a worker thread, updates the counts and read and like
 * flags of the matching rows in that category's table, then gives the raw answer and the outcome
 * to a listener on the main thread. The instance path is construct, set the listener, execute:
 * doInBackground posts and stores, and onPostExecute reports. The stored flag is the only state
 * shared between those two steps. The static storeFeedItems is a separate entry point that inserts
 * whole mobcast, training, award and event items from an answer; nothing on the task's own path
 * calls it.
 */
package com.application.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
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
    /**
     * Supplies the ContentResolver that storeItems uses on the worker thread.
     */
    private Context context;
    /**
     * Used three ways: as the array key in the answer, as the table name, and to build the prefix
     * of the JSON keys and column names.
     */
    private String category;
    private JSONObject request;
    private String logTag;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask runs these in that order, so
     * the listener sees this run's outcome.
     */
    private boolean stored;
    /**
     * May stay null; onPostExecute checks it before reporting.
     */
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
        // Builds a new OkHttpClient for each run. The answer may be a failure or null, and
        // storeItems checks that before touching the database.
        String response = HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://api.example/v2/api/fetchFeedAction", request.toString(), logTag);
        // The database updates run here on the worker thread, before the answer is passed to
        // onPostExecute.
        stored = storeItems(response);
        return response;
    }

    /**
     * Stores every item of the answer's main feed and training arrays with its files (or, for a
     * feedback or quiz, its questions), keyed by the item, file and question ids so a stored item
     * is replaced; then its awards and events. The two feed tables share one layout; the keys and
     * columns take the category's name. A kind may come as one object (fetchPushData) or a list.
     */
    public static void storeFeedItems(ContentResolver resolver, String response) throws Exception {
        // Unparseable text throws here, and the exception goes to the caller, so nothing is
        // stored.
        JSONObject answer = new JSONObject(response);
        // Each kind is stored only if its key is present, in the order mobcast, training, award,
        // event. An exception in one kind stops the kinds after it, while rows already inserted
        // stay.
        if (answer.has("mobcast"))
            storeCategoryItems(resolver, "mobcast", list(answer, "mobcast"), ApplicationContract.Mobcast2.CONTENT_URI, ApplicationContract.MobcastFileInfo2.CONTENT_URI);
        if (answer.has("training"))
            storeCategoryItems(resolver, "training", list(answer, "training"), ApplicationContract.Training2.CONTENT_URI, ApplicationContract.TrainingFileInfo2.CONTENT_URI);
        if (answer.has("award"))
            storeAwards(resolver, list(answer, "award"));
        if (answer.has("event"))
            storeEvents(resolver, list(answer, "event"));
    }

    /**
     * Normalises one object or a list into an array. For example, {"award":{...}} becomes a
     * one-element array. Any other value type throws ClassCastException.
     */
    private static JSONArray list(JSONObject answer, String key) throws Exception {
        Object value = answer.get(key);
        return value instanceof JSONObject ? new JSONArray().put(value) : (JSONArray) value;
    }

    private static void storeCategoryItems(ContentResolver resolver, String c, JSONArray items, Uri table, Uri fileTable) throws Exception {
        // For c = "mobcast" the prefix is "_mobcast_", so the JSON key "mobcastTitle" fills the
        // column "_mobcast_title".
        String p = "_" + c + "_";
        for (int index = 0; index < items.length(); index++) {
            JSONObject item = items.getJSONObject(index);
            // getString throws when a key is missing. That ends the loop, so earlier items remain
            // stored and later ones are skipped.
            String id = item.getString(c + "Id");
            String type = item.getString(c + "Type");
            String date = item.getString(c + "Date");
            String time = item.getString(c + "Time");
            String expiryDate = item.getString(c + "ExpiryDate");
            String expiryTime = item.getString(c + "ExpiryTime");

            ContentValues values = new ContentValues();
            values.put(p + "id", id);
            values.put(p + "title", item.getString(c + "Title"));
            values.put(p + "by", item.getString(c + "By"));
            values.put(p + "desc", item.getString(c + "Description"));
            values.put(p + "view_count", item.getString(c + "ViewCount"));
            values.put(p + "seen_no", item.getString(c + "LikeCount"));
            values.put(p + "date", date);
            values.put(p + "time", time);
            // Stores the posting moment in milliseconds, taken from the date and time text, next
            // to the raw text.
            values.put(p + "date_formatted", Long.valueOf(AppUtils.toMillis(date, time)));
            values.put(p + "type", type);
            values.put(p + "is_read", item.getString(c + "IsRead"));
            values.put(p + "is_like", item.getString(c + "IsLiked"));
            values.put(p + "is_sharing", item.getString(c + "IsSharing"));
            values.put(p + "is_downloadable", item.getString(c + "IsDownloadable"));
            values.put(p + "link", item.getString(c + "Link"));
            values.put(p + "expiry_date", expiryDate);
            values.put(p + "expiry_time", expiryTime);
            // This column holds the expiry moment in milliseconds, computed from the expiry date
            // and time.
            values.put(p + "time_formatted", Long.valueOf(AppUtils.toMillis(expiryDate, expiryTime)));
            // Only mobcast rows get this column. It is "1" when isSmartInformatics is true, and
            // "0" when it is false or absent, because optBoolean defaults to false.
            if (c.equals("mobcast"))
                values.put("_mobcast_category", item.optBoolean("isSmartInformatics") ? "1" : "0");
            // The item row is inserted before its questions or files.
            resolver.insert(table, values);

            // Computed once, the code selects the file and thumbnail paths below and the YouTube
            // case.
            int typeCode = AppUtils.getTypeCode(type);
            // The three branches exclude each other, and the type is compared without regard to
            // case. A feedback or quiz item stores its questions and skips any file info.
            if (type.equalsIgnoreCase("feedback")) {
                // The key is fixed rather than built from c, so the item must carry
                // "mobcastFeedbackInfo" whatever its category.
                JSONArray questions = item.getJSONArray("mobcastFeedbackInfo");
                for (int q = 0; q < questions.length(); q++) {
                    JSONObject question = questions.getJSONObject(q);
                    ContentValues questionValues = new ContentValues();
                    questionValues.put("_mobcast_feedback_id", question.getString("mobcastFeedbackId"));
                    questionValues.put("_mobcast_feedback_queid", question.getString("mobcastFeedbackQueId"));
                    questionValues.put("_mobcast_feedback_type", question.getString("mobcastFeedbackQueType"));
                    questionValues.put("_mobcast_feedback_question", question.getString("mobcastFeedbackQueTitle"));
                    questionValues.put("_mobcast_feedback_attempt", question.getString("isSingleAttempt"));
                    // All seven options are read with getString, so a question missing any one of
                    // them throws.
                    for (int option = 1; option <= 7; option++) {
                        questionValues.put("_mobcast_feedback_option_" + option, question.getString("mobcastFeedbackOption" + option));
                    }
                    // The estimate comes from the parent item, not the question. optString gives
                    // an empty string when it is absent.
                    questionValues.put("_mobcast_feedback_estimated", item.optString("feedbackEstimateTime"));
                    resolver.insert(ApplicationContract.MobcastFeedback.CONTENT_URI, questionValues);
                }
            } else if (type.equalsIgnoreCase("quiz")) {
                // As with feedback, the key is fixed, so any quiz item must carry
                // "trainingQuizInfo".
                JSONArray questions = item.getJSONArray("trainingQuizInfo");
                for (int q = 0; q < questions.length(); q++) {
                    JSONObject question = questions.getJSONObject(q);
                    ContentValues quizValues = new ContentValues();
                    quizValues.put("_training_quiz_id", question.getString("trainingQuizId"));
                    quizValues.put("_training_quiz_queid", question.getString("trainingQuizQueId"));
                    quizValues.put("_training_quiz_type", question.getString("trainingQuizQueType"));
                    quizValues.put("_training_quiz_question", question.getString("trainingQuizQueTitle"));
                    quizValues.put("_training_correct_option", question.getString("trainingQuizCorrectAnswer"));
                    quizValues.put("_training_quiz_question_points", question.getString("trainingQuizScore"));
                    quizValues.put("_training_quiz_duration", question.getString("trainingQuizDuration"));
                    quizValues.put("_training_quiz_attempt", question.getString("isSingleAttempt"));
                    for (int option = 1; option <= 7; option++) {
                        quizValues.put("_training_quiz_option_" + option, question.getString("trainingQuizOption" + option));
                    }
                    resolver.insert(ApplicationContract.TrainingQuiz.CONTENT_URI, quizValues);
                }
            } else if (item.has(c + "FileInfo")) {
                JSONArray files = item.getJSONArray(c + "FileInfo");
                for (int f = 0; f < files.length(); f++) {
                    JSONObject file = files.getJSONObject(f);
                    String link = file.getString(c + "FileLink");
                    String name = file.getString(c + "FileName");
                    String thumbnail = file.getString(c + "Thumbnail");
                    // The thumbnail's local path is built from the file name at the end of its
                    // link, with the thumbnail flag set.
                    String thumbnailPath = AppUtils.getFilePath(typeCode, true, AppUtils.getFileName(thumbnail));
                    // When the type code is 9 and the file link contains "youtube", the
                    // thumbnail's local name comes from getYouTubeThumbnailName instead.
                    if (typeCode == 9 && link.contains("youtube")) {
                        thumbnailPath = AppUtils.getFilePath(typeCode, true, AppUtils.getYouTubeThumbnailName(thumbnail));
                    }
                    ContentValues fileValues = new ContentValues();
                    // Each file row carries its parent item's id, which ties the files to the row
                    // inserted above.
                    fileValues.put(p + "id", id);
                    fileValues.put(p + "file_id", file.getString(c + "FileId"));
                    fileValues.put(p + "file_link", link);
                    // The local file path uses the file's own name with the flag off, unlike the
                    // thumbnail path.
                    fileValues.put(p + "file_path", AppUtils.getFilePath(typeCode, false, name));
                    fileValues.put(p + "file_lang", file.getString(c + "FileLang"));
                    fileValues.put(p + "file_size", file.getString(c + "FileSize"));
                    fileValues.put(p + "file_duration", file.getString(c + "FileDuration"));
                    // The raw page text is passed through formatPages together with the type code.
                    fileValues.put(p + "file_pages", AppUtils.formatPages(typeCode, file.getString(c + "FilePages")));
                    fileValues.put(p + "file_is_default", file.getString(c + "IsDefault"));
                    fileValues.put(p + "live_stream", file.getString(c + "LiveStream"));
                    fileValues.put(p + "live_stream_youtube", file.getString(c + "LiveStreamYouTube"));
                    fileValues.put(p + "file_read_duration", file.getString(c + "ReadDuration"));
                    fileValues.put(p + "file_name", name);
                    fileValues.put(p + "file_thumbnail_link", thumbnail);
                    fileValues.put(p + "file_thumbnail_path", thumbnailPath);
                    resolver.insert(fileTable, fileValues);
                }
            }
        }
    }

    /**
     * Stores each award that the device does not hold yet, with its flags as "true" or "false"
     * text and the picture's path on the device.
     */
    private static void storeAwards(ContentResolver resolver, JSONArray list) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            String id = json.getString("awardId");
            // Looks up the award by its id, asking only for _id because only the row count
            // matters.
            Cursor cursor = resolver.query(ApplicationContract.Award2.CONTENT_URI, new String[]{"_id"}, "_award_id=?", new String[]{id}, null);
            // A null cursor counts as "not stored", so the award is inserted.
            boolean exists = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                // The cursor is closed before any insert or skip.
                cursor.close();
            }
            if (exists) {
                // An award already on the device is left as it is, so its counts and flags are not
                // refreshed here.
                continue;
            }
            String fileLink = json.getString("awardCoverLink");
            String thumbnailLink = json.getString("awardCoverThumbnail");
            ContentValues values = new ContentValues();
            values.put("_award_id", id);
            values.put("_award_name", json.getString("awardReceiverName"));
            values.put("_award_recognition", json.getString("awardTitle"));
            values.put("_award_description", json.getString("awardDescription"));
            values.put("_award_city", json.getString("awardCity"));
            values.put("_award_department", json.getString("awardDepartment"));
            values.put("_award_receiver_mobile", json.getString("awardReceiverMobile"));
            values.put("_award_receiver_email", json.getString("awardReceiverEmail"));
            values.put("_award_received_date", json.getString("awardDate"));
            values.put("_award_date", json.getString("awardSentDate"));
            values.put("_award_time", json.getString("awardSentTime"));
            values.put("_award_date_formatted", AppUtils.toMillis(json.getString("awardSentDate"), json.getString("awardSentTime")));
            values.put("_award_expiry_date", json.getString("awardExpiryDate"));
            values.put("_award_expiry_time", json.getString("awardExpiryTime"));
            values.put("_award_expiry_date_formatted", AppUtils.toMillis(json.getString("awardExpiryDate"), json.getString("awardExpiryTime")));
            values.put("_award_read_no", json.getString("awardReadCount"));
            values.put("_award_like_no", json.getString("awardLikeCount"));
            values.put("_award_congratulate_no", json.getString("awardCongratulatedCount"));
            values.put("_award_is_read", json.getString("awardIsRead"));
            values.put("_award_is_like", json.getString("awardIsLiked"));
            values.put("_award_is_congratulate", json.getString("awardIsCongratulated"));
            values.put("_award_sharing", json.getString("awardIsSharing"));
            values.put("_award_file_link", fileLink);
            // The cover and thumbnail paths use type code 0. The thumbnail path sets the thumbnail
            // flag.
            values.put("_award_file_path", AppUtils.getFilePath(0, false, AppUtils.getFileName(fileLink)));
            values.put("_award_file_size", json.getString("awardFileSize"));
            values.put("_award_thumbnail_link", thumbnailLink);
            values.put("_award_thumbnail_path", AppUtils.getFilePath(0, true, AppUtils.getFileName(thumbnailLink)));
            resolver.insert(ApplicationContract.Award2.CONTENT_URI, values);
        }
    }

    /**
     * Stores each event with the columns the search's save writes, its flags as "true" or "false"
     * text; the answer "going" is stored as "1" and no answer keeps the column's default.
     */
    private static void storeEvents(ContentResolver resolver, JSONArray list) throws Exception {
        // Unlike awards, events are inserted without first checking for an existing row.
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            String fileLink = json.getString("eventCoverLink");
            ContentValues values = new ContentValues();
            values.put("_event_id", json.getString("eventId"));
            values.put("_event_title", json.getString("eventTitle"));
            values.put("_event_by", json.getString("eventBy"));
            values.put("_event_desc", json.getString("eventDescription"));
            values.put("_event_going_no", json.getString("eventGoingCount"));
            values.put("_event_like_no", json.getString("eventLikeCount"));
            values.put("_event_read_no", json.getString("eventReadCount"));
            values.put("_event_invited_no", json.getString("eventInvitedCount"));
            values.put("_event_received_date", json.getString("eventSentDate"));
            values.put("_event_received_time", json.getString("eventSentTime"));
            values.put("_event_received_date_formatted", AppUtils.toMillis(json.getString("eventSentDate"), json.getString("eventSentTime")));
            values.put("_event_is_read", json.getString("eventIsRead"));
            values.put("_event_is_like", json.getString("eventIsLiked"));
            values.put("_event_sharing", json.getString("eventIsSharing"));
            // getBoolean throws when eventIsGoing is missing or not a boolean. When it is false,
            // the column is left out of the insert.
            if (json.getBoolean("eventIsGoing"))
                values.put("_event_is_join", "1");
            values.put("_event_file_link", fileLink);
            values.put("_event_file_path", AppUtils.getFilePath(0, false, AppUtils.getFileName(fileLink)));
            values.put("_event_file_size", json.getString("eventFileSize"));
            values.put("_event_start_date", json.getString("eventStartDate"));
            values.put("_event_end_date", json.getString("eventEndDate"));
            values.put("_event_start_time", json.getString("eventFromTime"));
            values.put("_event_end_time", json.getString("eventToTime"));
            values.put("_event_venue", json.getString("eventVenue"));
            values.put("_event_map", json.getString("eventMap"));
            values.put("_event_expiry_date", json.getString("eventExpiryDate"));
            values.put("_event_expiry_time", json.getString("eventExpiryTime"));
            values.put("_event_expiry_date_formatted", AppUtils.toMillis(json.getString("eventExpiryDate"), json.getString("eventExpiryTime")));
            resolver.insert(ApplicationContract.Event2.CONTENT_URI, values);
        }
    }

    /**
     * Updates the rows whose "_<category>_id" matches an item's "<category>Id". The columns are
     * spelt as in ApplicationDB: the like count goes to _<category>_seen_no, and the comment count
     * is written only for items that carry one (posts). Returns false when the answer is a failure
     * or cannot be read.
     */
    private boolean storeItems(String response) {
        // Every failure, whether a failed answer, a missing key or an exception from the resolver,
        // is logged and turned into false.
        try {
            // A failed answer stores nothing and reports false.
            if (!AppUtils.isSuccess(response))
                return false;

            // Every table URI of ApplicationContract shares one authority and ends in the table
            // name, which is the category.
            Uri uri = Uri.withAppendedPath(Uri.parse("content://" + ApplicationContract.Post2.CONTENT_URI.getAuthority()), category);
            String prefix = "_" + category + "_";

            // A missing or non-array category key throws, and the method returns false.
            JSONArray items = new JSONObject(response).getJSONArray(category);
            for (int index = 0; index < items.length(); index++) {
                JSONObject item = items.getJSONObject(index);
                ContentValues values = new ContentValues();
                values.put(prefix + "view_count", item.getString(category + "ViewCount"));
                values.put(prefix + "seen_no", item.getString(category + "LikeCount"));
                values.put(prefix + "is_read", item.getString(category + "IsRead"));
                values.put(prefix + "is_like", item.getString(category + "IsLiked"));
                // The column is written only when the key is present, so other categories never
                // get a comment_count value set.
                if (item.has(category + "CommentCount"))
                    values.put(prefix + "comment_count", item.getString(category + "CommentCount"));
                // Updates rows matching the item's id. An item with no matching row changes
                // nothing. An exception part way through leaves the earlier rows updated and still
                // returns false.
                context.getContentResolver().update(uri, values, prefix + "id=?", new String[]{item.getString(category + "Id")});
            }
            // Also true when the array is empty, since success here only means the answer was
            // read.
            return true;
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
            return false;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // With no listener set, the answer and the stored flag are dropped.
        if (listener != null)
            listener.onFeedLoaded(result, stored);
    }
}
