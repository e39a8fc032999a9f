package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.application.beans.Award;
import com.application.beans.Event;
import com.application.beans.Mobcast;
import com.application.beans.MobcastFileInfo;
import com.application.beans.Post;
import com.application.beans.PostComment;
import com.application.beans.Training;
import com.application.beans.TrainingFileInfo;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.MobcastAdapter;
import com.application.ui.adapter.TrainingAdapter;
import com.application.ui.view.DividerDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import org.json.JSONObject;

/**
 * Search screen. Each tab keeps its own result list, and the mobcastTab, showTrainings, awardTab
 * and eventTab flags choose which list paging and saving use.
 */
public class SearchActivity extends BaseActivity2 {
    private static final String TAG = SearchActivity.class.getSimpleName();
    private FrameLayout emptyView;
    private ObservableRecyclerView recyclerView;
    private MobcastAdapter mobcastAdapter;
    private TrainingAdapter trainingAdapter;
    private Context context;
    private View anchorView;
    private ArrayList<Mobcast> mobcastList = new ArrayList<>();
    private ArrayList<Mobcast> filteredMobcasts = new ArrayList<>();
    private ArrayList<Mobcast> mobcastResults = new ArrayList<>();
    private ArrayList<Training> trainingList = new ArrayList<>();
    private ArrayList<Training> trainingResults = new ArrayList<>();
    private ArrayList<Award> awards2 = new ArrayList<>();
    private ArrayList<Event> eventResults = new ArrayList<>();
    private boolean mobcastTab = false;
    private boolean showTrainings = false;
    private boolean awardTab = false;
    private boolean eventTab = false;
    private ProgressWheel progressWheel;
    private AppCompatTextView emptyTitleText;
    private AppCompatTextView emptyText;
    private AppCompatButton emptyRefreshButton;

    /**
     * The arguments are held in constructor fields instead of a Bundle, so the lint check that
     * wants a public no-argument fragment constructor is suppressed.
     */
    @SuppressLint("ValidFragment")
    public class SearchDialogFragment extends DialogFragment {
        int mode, position;
        String message;
        boolean cancelable;
        View anchorView;

        public SearchDialogFragment(int key, int position, String message, boolean cancelable, View anchorView) {
            this.mode = key;
            this.message = message;
            this.position = position;
            this.cancelable = cancelable;
            this.anchorView = anchorView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog is built by the enclosing activity from the values captured at
            // construction.
            return createContextMenu(mode, position, message, cancelable, anchorView);
        }
    }

    /**
     * Orders posts by descending numeric ID
     */
    public class PostComparator implements Comparator {

        /**
         * Parses the titles as integers and puts the larger value first, e.g. "12" sorts before
         * "7". If either title is not a number, the result is -1.
         */
        public int comparePostIds(Post l, Post r) {
            try {
                if (Integer.parseInt(l.getTitle()) < Integer.parseInt(r.getTitle())) {
                    return 1;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return -1;
            }
        }

        @Override
        public int compare(Object l, Object r) {
            return comparePostIds((Post) l, (Post) r);
        }
    }

    /**
     * Orders post comments by ascending numeric ID
     */
    public class PostCommentComparator implements Comparator {

        /**
         * Parses the ids as integers and puts the smaller value first. If either id is not a
         * number, the result is -1.
         */
        public int comparePostComments(PostComment l, PostComment r) {
            try {
                if (Integer.parseInt(l.getId()) > Integer.parseInt(r.getId())) {
                    return 1;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return -1;
            }
        }

        @Override
        public int compare(Object l, Object r) {
            return comparePostComments((PostComment) l, (PostComment) r);
        }
    }

    /**
     * Orders events by descending numeric ID
     */
    public class EventComparator implements Comparator {

        /**
         * Parses the ids as integers and puts the larger value first. If either id is not a
         * number, the result is -1.
         */
        public int compareEventIds(Event l, Event r) {
            try {
                if (Integer.parseInt(l.getId()) < Integer.parseInt(r.getId())) {
                    return 1;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return -1;
            }
        }

        @Override
        public int compare(Object l, Object r) {
            return compareEventIds((Event) l, (Event) r);
        }
    }

    /**
     * Compares trainings based on IDs
     */
    public class TrainingComparator implements Comparator {

        /**
         * This compares parsed titles, not getId(), and puts the larger value first. If either
         * title is not a number, the result is -1.
         */
        public int compareIds(Training l, Training r) {
            try {
                if (Integer.parseInt(l.getTitle()) < Integer.parseInt(r.getTitle())) {
                    return 1;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return -1;
            }
        }

        @Override
        public int compare(Object l, Object r) {
            return compareIds((Training) l, (Training) r);
        }
    }

    /**
     * Compares mobcasts based on IDs
     */
    public class MobcastComparator implements Comparator {

        /**
         * getTitle() carries the mobcast id here, the same value saveMobcast stores as
         * _mobcast_id. The larger value goes first, and a title that is not a number gives -1.
         */
        public int compareMobcastIds(Mobcast l, Mobcast r) {
            try {
                if (Integer.parseInt(l.getTitle())< Integer.parseInt(r.getTitle())) {
                    return 1;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return -1;
            }
        }

        @Override
        public int compare(Object l, Object r) {
            return compareMobcastIds((Mobcast) l, (Mobcast) r);
        }
    }

    /**
     * Shows the empty view with a message for the searched key word
     *
     * @param allowRefresh whether the refresh button is offered
     * @param key key word
     */
    private void showEmptyMessage(boolean allowRefresh, String key) {
        // The marker checks run in order, so a key holding the second marker ends with that text
        // even if an earlier branch already set one.
        try {
            // A key carrying this marker gets a generic message, so the marker itself is never
            // shown to the user.
            if (!TextUtils.isEmpty(key) && key.contains("-100000000")) {
                emptyText.setText("No results found!");
            } else if (!TextUtils.isEmpty(key)) {
                emptyText.setText("No results found for " + key);
            }
            // This runs after the checks above, so its prompt replaces any "No results" text.
            if (!TextUtils.isEmpty(key) && key.contains("-200000000")) {
                emptyText.setText("Type keyword you want to search for");
                emptyRefreshButton.setText(getResources().getString(R.string.emptyRefreshOnSearch));
            }
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyTitleText.setVisibility(View.GONE);
            if (allowRefresh) {
                emptyRefreshButton.setVisibility(View.VISIBLE);
                emptyRefreshButton.setText(getResources().getString(R.string.emptyRefreshOnSearch));
            } else {
                emptyRefreshButton.setVisibility(View.GONE);
            }
            emptyRefreshButton.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Returns last item ID
     *
     * @param first whether nothing has been loaded yet
     * @return last item ID
     */
    private String getLastItemId(boolean first) {
        // The first page always asks from "0".
        String lastItemId = "0";
        if (!first) {
            if (mobcastTab) {
                // Mobcast and training paging read the second-to-last entry, while awards and
                // events read the last. That needs at least two or one entries, otherwise get()
                // throws out of this method, because nothing here catches it.
                lastItemId = mobcastResults.get(mobcastResults.size() - 2).getTitle();
            } else if (showTrainings) {
                lastItemId = trainingResults.get(trainingResults.size() - 2).getTitle();
            } else if (awardTab) {
                lastItemId = awards2.get(awards2.size() - 1).getId();
            } else if (eventTab) {
                lastItemId = eventResults.get(eventResults.size() - 1).getId();
            }
        }
        return lastItemId;
    }

    /**
     * The flags are tested in order, so if several are set the first one wins. If none is set,
     * nothing is saved.
     */
    private void saveItem(int position) {
        if (mobcastTab) {
            saveMobcast(position);
        } else if (showTrainings) {
            saveTraining(position);
        } else if (awardTab) {
            saveAward(position);
        } else if (eventTab) {
            saveEvent(position);
        }
    }

    /**
     * Saves the item at the given position
     * @param position
     * @param view
     */
    private void onItemClick(int position, View view) {
        // Save failures are only logged, and the click gives no feedback.
        try {
            saveItem(position);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Reads trainings with their files or quiz details
     * @param cursor training
     * @param reset whether to add the items at the top
     * @param clear whether to keep the current list
     */
    private void readTrainings(Cursor cursor, boolean reset, boolean clear) {
        // The cursor must hold at least one row. moveToFirst() is followed by a do-while that
        // reads the row without checking, so an empty cursor throws and the exception is caught
        // below.
        try {
            int trainingIdIndex = cursor.getColumnIndex("_training_id");
            int titleIndex = cursor.getColumnIndex("_training_title");
            int byIndex = cursor.getColumnIndex("_training_by");
            int descIndex = cursor.getColumnIndex("_training_desc");
            int viewCountIndex = cursor.getColumnIndex("_training_view_count");
            int seenNoIndex = cursor.getColumnIndex("_training_seen_no");
            int dateIndex = cursor.getColumnIndex("_training_date");
            int timeIndex = cursor.getColumnIndex("_training_time");
            int linkIndex = cursor.getColumnIndex("_training_link");
            int isReadIndex = cursor.getColumnIndex("_training_is_read");
            int isSharingIndex = cursor.getColumnIndex("_training_is_sharing");
            int isLikeIndex = cursor.getColumnIndex("_training_is_like");
            int isDownloadableIndex = cursor.getColumnIndex("_training_is_downloadable");
            int expiryDateIndex = cursor.getColumnIndex("_training_expiry_date");
            int expiryTimeIndex = cursor.getColumnIndex("_training_expiry_time");
            int trainingTypeIndex = cursor.getColumnIndex("_training_type");

            // This query only resolves the file column indexes and is closed at once. The
            // per-training queries below use the same URI with a null projection, so those indexes
            // still match their columns.
            Cursor fileCursor = getContentResolver().query(
                    ApplicationContract.TrainingFileInfo2.CONTENT_URI, null,
                    null,
                    null,
                    null);

            int linkIndexFile = fileCursor.getColumnIndex("_training_file_link");
            int pathFileIndex = fileCursor.getColumnIndex("_training_file_path");
            int langIndex = fileCursor.getColumnIndex("_training_file_lang");
            int noOfPagesindexinfile = fileCursor.getColumnIndex("_training_file_pages");
            int fileNameindexinfile = fileCursor.getColumnIndex("_training_file_name");
            int thumbnailLinkindex = fileCursor.getColumnIndex("_training_file_thumbnail_link");
            int thumbnailPathindex = fileCursor.getColumnIndex("_training_file_thumbnail_path");
            int sizeindexinFile = fileCursor.getColumnIndex("_training_file_size");
            int readDurationIndexfile = fileCursor.getColumnIndex("_training_file_read_duration");
            int isDefaultFileName = fileCursor.getColumnIndex("_training_file_is_default");
            String viewCount, startDate, seenNo, endDate, by,startTime,endTime,trainingByline,link,trainingType, trainingId;
            boolean isSharing, isLike, isDownloadable, isRead;
            if(fileCursor != null)
                fileCursor.close();
            // When clear is false the list is replaced. When it is true, new rows are appended to
            // the existing list.
            if (!clear) {
                trainingList = new ArrayList<>();
            } else if (trainingList == null) {
                trainingList = new ArrayList<>();
            }
            cursor.moveToFirst();
            do {
                Training trainingItem = new Training();
                trainingId = cursor.getString(trainingIdIndex);
                startDate = cursor.getString(dateIndex);
                startTime = cursor.getString(timeIndex);
                endDate = cursor.getString(expiryDateIndex);
                endTime = cursor.getString(expiryTimeIndex);
                trainingItem.setTitle(trainingId);
                trainingItem.setWriter(cursor.getString(titleIndex));
                trainingItem.setContent(cursor.getString(descIndex));
                by = cursor.getString(byIndex);
                trainingByline = AppUtils.formatByLine(by, startDate, startTime);
                trainingItem.setLink(trainingByline);
                trainingItem.setDate(startDate);
                trainingItem.setTime(startTime);
                seenNo = cursor.getString(seenNoIndex);
                trainingItem.setModDate(seenNo);
                viewCount = cursor.getString(viewCountIndex);
                trainingItem.setRegDate(viewCount);
                isLike = Boolean.parseBoolean(cursor.getString(isLikeIndex));
                trainingItem.setNotice(isLike);
                isRead = Boolean.parseBoolean(cursor.getString(isReadIndex));
                trainingItem.setPinned(isRead);
                isDownloadable = Boolean.parseBoolean(cursor.getString(isDownloadableIndex));
                trainingItem.setEnabled(isDownloadable);
                isSharing = Boolean.parseBoolean(cursor.getString(isSharingIndex));
                trainingItem.setVisible(isSharing);
                link=cursor.getString(linkIndex);
                trainingItem.setRegion(link);
                trainingItem.setStartDate(endDate);
                trainingItem.setEndDate(endTime);
                trainingType= cursor.getString(trainingTypeIndex);
                trainingItem.setCategory(trainingType);

                // type 11 is a quiz, type 8 has no files
                if (AppUtils.getTypeCode(cursor.getString(trainingTypeIndex)) != 11 && AppUtils.getTypeCode(cursor.getString(trainingTypeIndex)) != 8) {
                    Cursor trainingFileCursor = getContentResolver().query(
                            ApplicationContract.TrainingFileInfo2.CONTENT_URI, null,
                            "_training_id=?",
                            new String[]{trainingId},
                            "_id ASC");
                    if (trainingFileCursor != null && trainingFileCursor.getCount() > 0) {
                        ArrayList<TrainingFileInfo> fileList = new ArrayList<>();
                        trainingFileCursor.moveToFirst();
                        do {
                            TrainingFileInfo fileInfo = new TrainingFileInfo();
                            String readduration = trainingFileCursor.getString(readDurationIndexfile);
                            String ifDefault = trainingFileCursor.getString(isDefaultFileName);
                            String downloadLinkIndex1 = trainingFileCursor.getString(linkIndexFile);
                            String pathIndex1 = trainingFileCursor.getString(pathFileIndex);
                            String noOfpagesindex1 = trainingFileCursor.getString(noOfPagesindexinfile);
                            String langIndex1 = trainingFileCursor.getString(langIndex);
                            String fileNameIndex1 = trainingFileCursor.getString(fileNameindexinfile);
                            String thumbNailLink1 = trainingFileCursor.getString(thumbnailLinkindex);
                            String thumbNailPath1 = trainingFileCursor.getString(thumbnailPathindex);
                            String size = trainingFileCursor.getString(sizeindexinFile);
                            fileInfo.setDuration(readduration);
                            fileInfo.setIsDefault(ifDefault);
                            fileInfo.setLanguage(langIndex1);
                            fileInfo.setFileLink(downloadLinkIndex1);
                            fileInfo.setFileName(fileNameIndex1);
                            fileInfo.setFilePath(pathIndex1);
                            fileInfo.setFileSize(size);
                            fileInfo.setPages(noOfpagesindex1);
                            fileInfo.setThumbnailLink(thumbNailLink1);
                            fileInfo.setThumbnailPath(thumbNailPath1);

                            fileList.add(fileInfo);
                        }
                        while (trainingFileCursor.moveToNext());
                        trainingItem.setFiles(fileList);
                    }
                    if (trainingFileCursor != null) {
                        trainingFileCursor.close();
                    }
                } else if (AppUtils.getTypeCode(cursor.getString(trainingTypeIndex)) == 11) {
                    // A quiz becomes one summary TrainingFileInfo, not one entry per row. Its
                    // pages field holds the question count, e.g. 3 rows give "3" plus the question
                    // label.
                    Cursor trainingFileCursor = getContentResolver().query(
                            ApplicationContract.TrainingQuiz.CONTENT_URI, null,
                            "_training_quiz_id=?",
                            new String[]{trainingId},
                            "_id ASC");
                    if (trainingFileCursor != null && trainingFileCursor.getCount() > 0) {
                        ArrayList<TrainingFileInfo> fileList = new ArrayList<>();
                        trainingFileCursor.moveToFirst();
                        TrainingFileInfo fileInfo = new TrainingFileInfo();
                        String readduration = null;
                        int points = 0;
                        fileInfo.setPages(trainingFileCursor.getCount() + " " + getResources().getString(R.string.item_recycler_mobcast_feedback_question));
                        try {
                            readduration = trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_duration"));
                            // Only the first two space-separated words of the formatted duration
                            // are kept. Fewer than two words throws, and then the attempt fields
                            // and points stay unset.
                            String[] result = AppUtils.formatDuration(Long.parseLong(readduration)).split(" ");
                            fileInfo.setDuration(result[0] + " " + result[1]);
                            fileInfo.setIsDefault(trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_attempt")));
                            fileInfo.setAttemptCount(trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_attempt_count")));
                            // Points are summed over all question rows, e.g. rows worth 2, 3 and 5
                            // give "10" plus the points label. A row that is not a number stops
                            // the sum and skips setPoints.
                            do {
                                points = points + Integer.parseInt(trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_question_points")));
                            } while (trainingFileCursor.moveToNext());
                            String pointsOutof = points + " " + getResources().getString(R.string.item_recycler_training_quiz_points);
                            fileInfo.setPoints(pointsOutof);
                        } catch (Exception e) {
                            Logger.log(TAG, e.toString());
                        }
                        // The summary is attached even when the try above stopped partway.
                        fileList.add(fileInfo);
                        trainingItem.setFiles(fileList);
                    }
                    if (trainingFileCursor != null) {
                        trainingFileCursor.close();
                    }
                }
                // reset puts the item at the front, but the sort below reorders the whole list
                // afterwards.
                if (!reset) {
                    trainingList.add(trainingItem);
                } else {
                    trainingList.add(0, trainingItem);
                }
            } while (cursor.moveToNext());

            // Final order is by parsed title, largest first, whatever the insertion order was.
            Collections.sort(trainingList, new TrainingComparator());
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Shows search results in recycler views
     */
    private void showSearchResults(String query) {
        try {
            // A non-empty result shows the list. Otherwise the empty view is shown for this query.
            ArrayList<Mobcast> mobcasts = filterMobcasts(query);
            if (mobcasts != null && mobcasts.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                mobcastAdapter.setMobcasts(filteredMobcasts);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                showEmptyMessage(true, query);
            }
            // The progress wheel is hidden on both paths.
            progressWheel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Starts the search task when the device is online
     * @param query keyword
     * @param accessToken second task argument
     */
    @SuppressLint("NewApi")
    private void executeSearch(String query, String accessToken) {
        // When the device is offline, no task is started and nothing is shown.
        if (AppUtils.isNetworkAvailable()) {
            // On Honeycomb and later, execute() runs tasks one at a time, so the thread pool lets
            // this search run beside other tasks.
            if (ActivityUtils.isHoneycombOrLater()) {
                new SearchDataTask(query, accessToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
            } else {
                new SearchDataTask(query, accessToken).execute(new Void[0]);
            }
        }
    }

    /**
     * Sets up adapter for recyclerview
     * @param trainingList training
     */
    private void setupTrainingList(ArrayList<Training> trainingList) {
        try {
            // A new adapter is created on every call, so the list passed in becomes the displayed
            // data.
            trainingAdapter = new TrainingAdapter(context, trainingList, anchorView, false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);
            /**
             * Animated adapter if honeycomb or above
             */
            jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter animationAdapter = null;
            jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter alphaAdapter = null;
            // Only Honeycomb and later get the wrapped adapters. The divider is always built
            // against the unwrapped trainingAdapter.
            if (ActivityUtils.isHoneycombOrLater()) {
                animationAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(trainingAdapter);
                alphaAdapter = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(animationAdapter);
                recyclerView.setAdapter(alphaAdapter);
            } else {
                recyclerView.setAdapter(trainingAdapter);
            }

            /***
             * drawdivider
             */
            DividerDecoration dividerDecoration = new DividerDecoration.Builder(context)
                    .marginResId(AppUtils.getDividerPadding(), AppUtils.getDividerPadding())
                    .sizeResId(R.dimen.fragment_recyclerview_divider)
                    .setAdapter(trainingAdapter)
                    .build();
            recyclerView.addItemDecoration(dividerDecoration);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Fetches push data from the server
     * @param pushFlag flag
     * @param category section
     * @return server response
     */
    private String fetchPushData(String pushFlag, String category) {
        try {
            // Both values are required. Missing input and any failure both return null.
            if (!TextUtils.isEmpty(pushFlag) && !TextUtils.isEmpty(category)) {
                JSONObject jsonObject = RequestBuilder.buildCategoryIdRequest(category, pushFlag);
                return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "http://web.example/v2/api/fetchPushData", jsonObject.toString(), TAG);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
        return null;
    }

    /**
     * Stores the mobcast at the given position with its files
     * @param position
     */
    private void saveMobcast(int position) {
        // The save uses mobcastResults, not filteredMobcasts, so the position must index that
        // list.
        try {
            if (mobcastResults != null && mobcastResults.size() > 0) {
                Mobcast mobcast = mobcastResults.get(position);
                // Feedback mobcasts go through ensureMobcastSaved and skip the insert, file rows
                // and message below.
                if (mobcast.getCategory().equalsIgnoreCase("feedback")) {
                    ensureMobcastSaved(mobcast.getTitle());
                    return;
                }
                ContentValues values = new ContentValues();
                // getTitle() supplies the id that the duplicate check and the file rows are keyed
                // on.
                String mobcastId = mobcast.getTitle();
                String date = AppUtils.getCurrentDate();
                String time = AppUtils.getCurrentTime();
                int typeCode;
                String contentText = mobcast.getContent();
                String type = mobcast.getCategory();
                boolean isLiked = mobcast.isNotice();
                boolean isRead = mobcast.isPinned();
                boolean isSharing = mobcast.isVisible();
                boolean isDownloadable = mobcast.isEnabled();
                String link = mobcast.getRegion();
                String writer = mobcast.getWriter();
                // Takes the text between the first ':' and the first '-', e.g. "x:Foo-12" gives
                // "Foo". If either character is missing, or '-' comes first, this throws and
                // nothing is saved.
                String brand = mobcast.getLink().substring(mobcast.getLink().indexOf(":") + 1, mobcast.getLink().indexOf("-"));
                String viewCount = mobcast.getRegDate();
                String seenNo = mobcast.getModDate();
                String startDate = mobcast.getStartDate();
                String endDate = mobcast.getEndDate();

                values.put("_mobcast_id", mobcastId);
                values.put("_mobcast_title", writer);
                values.put("_mobcast_by", brand);
                values.put("_mobcast_desc", contentText);
                values.put("_mobcast_view_count", viewCount);
                values.put("_mobcast_seen_no", seenNo);
                // The stored date and time are the moment of saving, not the mobcast's own dates.
                values.put("_mobcast_date", date);
                values.put("_mobcast_time", time);
                values.put("_mobcast_date_formatted", AppUtils.toMillis(date, time));
                values.put("_mobcast_type", type);
                values.put("_mobcast_is_read", String.valueOf(isRead));
                values.put("_mobcast_is_like", String.valueOf(isLiked));
                values.put("_mobcast_is_sharing", String.valueOf(isSharing));
                values.put("_mobcast_is_downloadable", String.valueOf(isDownloadable));
                values.put("_mobcast_link", link);
                values.put("_mobcast_expiry_date", startDate);
                values.put("_mobcast_expiry_time", endDate);
                values.put("_mobcast_time_formatted", AppUtils.toMillis(startDate, endDate));

                // If a row with this id already exists, the method returns with no insert and no
                // message, so repeated taps do not duplicate it.
                Cursor cursor = getContentResolver().query(
                        ApplicationContract.Mobcast2.CONTENT_URI,
                        new String[]{
                                "_id"},
                        "_mobcast_id=?",
                        new String[]{
                                mobcastId}, null);

                // already stored
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                    return;
                }
                if (cursor != null) {
                    cursor.close();
                }

                Uri insertedUri = getContentResolver().insert(
                        ApplicationContract.Mobcast2.CONTENT_URI,
                        values);
                // Only this result decides the message. File rows are inserted whether or not the
                // main insert succeeded.
                boolean isSuccessful = AppUtils.isInsertSuccessful(TAG, insertedUri);

                typeCode = AppUtils.getTypeCode(type);
                // types 10 and 8 have no files
                if (typeCode != 10 && typeCode != 8) {
                    ArrayList<MobcastFileInfo> mobcastFileInfo = mobcast.getFiles();
                    for (int i = 0; i < mobcastFileInfo.size(); i++) {
                        MobcastFileInfo fileInfo = mobcastFileInfo.get(i);
                        ContentValues cv = new ContentValues();
                        String thumbNailLink = fileInfo.getThumbnailLink();
                        String fileLink = fileInfo.getFileLink();
                        String path = fileInfo.getFileName();
                        String isDefault = fileInfo.getIsDefault();
                        // The thumbnail path is built from the file name at the end of the
                        // thumbnail link, while the file path below is built from getName().
                        String thumbPath = AppUtils.getFilePath(typeCode, true, AppUtils.getFileName(thumbNailLink));

                        cv.put("_mobcast_id", mobcastId);
                        cv.put("_mobcast_file_link", fileInfo.getFileLink());
                        cv.put("_mobcast_file_id", fileInfo.getFileId());
                        cv.put("_mobcast_file_path", AppUtils.getFilePath(typeCode, false, path));
                        cv.put("_mobcast_file_lang", fileInfo.getLanguage());
                        cv.put("_mobcast_file_size", fileInfo.getFileSize());
                        cv.put("_mobcast_file_duration", fileInfo.getDuration());
                        cv.put("_mobcast_file_pages", fileInfo.getPages());
                        cv.put("_mobcast_file_is_default", isDefault);
                        cv.put("_mobcast_live_stream", fileLink);
                        cv.put("_mobcast_live_stream_youtube", fileLink);
                        cv.put("_mobcast_file_read_duration", fileInfo.getDuration());
                        cv.put("_mobcast_file_name", path);
                        cv.put("_mobcast_file_thumbnail_link", thumbNailLink);
                        cv.put("_mobcast_file_thumbnail_path", thumbPath);
                        getContentResolver().insert(
                                ApplicationContract.MobcastFileInfo2.CONTENT_URI,
                                cv);
                    }
                }
                // The confirmation shows only after the file rows have been written.
                if (isSuccessful) {
                    ActivityUtils.showMessage(this, getResources().getString(R.string.save_message));
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }
}
