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
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.application.beans.Award;
import com.application.beans.AwardSave;
import com.application.beans.Event;
import com.application.beans.EventSave;
import com.application.beans.Mobcast;
import com.application.beans.Post;
import com.application.beans.PostComment;
import com.application.beans.PostFileInfo;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.EventAdapter;
import com.application.ui.adapter.MobcastAdapter;
import com.application.ui.adapter.PostAdapter;
import com.application.ui.adapter.TrainingAdapter;
import com.application.ui.view.ArrowIconDrawable;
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
 * Search screen that loads results through LoadTask, shows posts or events in one RecyclerView,
 * and can store a chosen award or event in the local Award2 or Event2 tables. Failures in the
 * helpers below are logged and swallowed rather than rethrown.
 */
public class SearchActivity extends BaseActivity2 {
    private static final String TAG;

    private Context context;
    private ObservableRecyclerView recyclerView;
    private FrameLayout emptyView;

    private TrainingAdapter trainingAdapter;
    private EventAdapter eventAdapter;
    private PostAdapter postAdapter;
    private MobcastAdapter mobcastAdapter;
    private ProgressWheel progressWheel;
    private ArrowIconDrawable emptyView2;
    private AppCompatButton refreshButton;

    private ArrayList<Post> posts = new ArrayList<Post>();
    private ArrayList<Award> awards = new ArrayList<Award>();
    private ArrayList<Award> awards2 = new ArrayList<Award>();
    /**
     * Kept index-aligned with awards: saveAward reads both lists at the same position and saves
     * only when their ids match.
     */
    private ArrayList<AwardSave> awardSaves = new ArrayList<AwardSave>();
    private ArrayList<Event> events = new ArrayList<Event>();
    private ArrayList<Event> filteredEvents = new ArrayList<Event>();
    private ArrayList<Event> eventResults = new ArrayList<Event>();
    /**
     * Kept index-aligned with events in the same way for saveEvent.
     */
    private ArrayList<EventSave> eventSaves = new ArrayList<EventSave>();

    /**
     * Sent as the category argument of every search request built in fetchSearchResults.
     */
    private String category;

    /**
     * startSearch does nothing while this is false, so no request is made until a search is
     * active.
     */
    private boolean isSearchActive = false;
    private View anchorView;

    // Sorting of elements according to its ID.
    public class PostComparator implements Comparator{
        /**
         * Orders posts by their title field parsed as an int, highest first. parsePosts stores the
         * post id in the title, so for titles "5" and "12" the post "12" comes first. Equal ids
         * return -1, not 0.
         */
        public int compare(Object obj1, Object obj2){
            return comparePostIds(((Post) obj1), ((Post) obj2));
        }
        public int comparePostIds(Post p1, Post p2) {
            try {
                int id1 = Integer.parseInt(p1.getTitle());
                int id2 = Integer.parseInt(p2.getTitle());
                if(id1 < id2) {
                    return 1;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                // A non-numeric title is logged and the pair is reported as -1, which puts the
                // first argument first.
                Logger.error(TAG, e.toString());
                return -1;
            }
        }
    }

    // Sorting of elements according to its ID.
    public class PostCommentComparator implements Comparator{
        /**
         * Orders comments by id parsed as an int, lowest first. For ids "7" and "3" the comment
         * "3" comes first. Equal ids return -1.
         */
        public int compare(Object obj1, Object obj2){
            return comparePostComments(((PostComment) obj1), ((PostComment) obj2));
        }
        public int comparePostComments(PostComment p1, PostComment p2) {
            try {
                int id1 = Integer.parseInt(p1.getId());
                int id2 = Integer.parseInt(p2.getId());
                if(id1 > id2) {
                    return 1;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }
        }
    }

    // Sorting of elements according to its ID.
    public class EventComparator implements Comparator{
        /**
         * Orders events by id parsed as an int, highest first. Equal or unparsable ids give -1.
         */
        public int compare(Object obj1, Object obj2){
            return compareEventIds(((Event) obj1), ((Event) obj2));
        }
        public int compareEventIds(Event e1, Event e2) {
            try {
                int id1 = Integer.parseInt(e1.getId());
                int id2 = Integer.parseInt(e2.getId());
                if(id1 < id2) {
                    return 1;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }
        }
    }

    // Sorting of elements according to its ID.
    public class MobcastComparator implements Comparator{
        /**
         * Orders mobcasts by title parsed as an int, highest first, with the same -1 fallback.
         */
        public int compare(Object obj1, Object obj2){
            return compareMobcastIds(((Mobcast) obj1), ((Mobcast) obj2));
        }
        public int compareMobcastIds(Mobcast n1, Mobcast n2) {
            try {
                int id1 = Integer.parseInt(n1.getTitle());
                int id2 = Integer.parseInt(n2.getTitle());
                if(id1 < id2) {
                    return 1;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }
        }
    }

    private void setupEventAdapter(ArrayList<Event> results) {
        try {
            eventAdapter = new EventAdapter(this, results);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);

            // On Honeycomb and later, the event adapter is wrapped in AlphaInAnimationAdapter and then ScaleInAnimationAdapter before it
            // is attached. The divider decoration below still takes the unwrapped eventAdapter.
            if (ActivityUtils.isHoneycombOrLater()) {
                jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter alphaAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(eventAdapter);
                jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter scaleAdapter = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(alphaAdapter);
                recyclerView.setAdapter(scaleAdapter);
            } else {
                recyclerView.setAdapter(eventAdapter);
            }
            recyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                    .color(AppUtils.getDividerColor())
                    .sizeResId(R.dimen.fragment_recyclerview_divider)
                    .setAdapter(eventAdapter)
                    .build());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Copies the AwardSave at this position into Award2, unless a row with the same _award_id is
     * already there. In that case nothing is inserted and no toast is shown.
     */
    private void saveAward(int position) {
        try {
            if (awards2 != null && awards2.size() > 0) {
                if (awards.get(position).getId().equalsIgnoreCase(
                        awardSaves.get(position).getId())) {
                    AwardSave awardSave = awardSaves.get(position);
                    String id = awardSave.getId();
                    Cursor c = getContentResolver().query(ApplicationContract.Award2.CONTENT_URI,
                            new String[]{"_id"},
                            "_award_id=?",
                            new String[]{id}, null);
                    // Both branches close the cursor before any insert is made.
                    if (c != null && c.getCount() > 0) {
                        c.close();
                    } else {
                        if (c != null) {
                            c.close();
                        }
                        String recognition = awardSave.getTitle();
                        String name = awardSave.getName();
                        String mobile = awardSave.getReceiverMobile();
                        String email = awardSave.getReceiverEmail();
                        // The stored date and time are the device's current date and time at the
                        // moment of saving, not dates taken from the award.
                        String _date = AppUtils.getCurrentDate();
                        String _time = AppUtils.getCurrentTime();
                        String received = awardSave.getReceivedDate();
                        String expiryDate = awardSave.getExpiryDate();
                        String expiryTime = awardSave.getExpiryTime();
                        String description = awardSave.getDescription();
                        String city = awardSave.getCity();
                        String department = awardSave.getDepartment();
                        String is_read = awardSave.getReadCount();
                        String is_like = awardSave.getLikeCount();
                        String is_congratulate = awardSave.getCongratulatedCount();
                        boolean isRead = awardSave.isRead();
                        boolean isLike = awardSave.isLiked();
                        boolean isCongratulate = awardSave.isCongratulated();
                        boolean isSharing = awardSave.isSharing();
                        String fileLink = awardSave.getFileLink();
                        String size = awardSave.getFileSize();
                        String thumbnailLink = awardSave.getThumbnailLink();
                        String fileName = AppUtils.getFileName(awardSave.getFileLink());
                        String thumbnailName = AppUtils.getFileName(awardSave.getThumbnailLink());
                        String filePath = AppUtils.getFilePath(0, false, fileName);
                        String thumbnailPath = AppUtils.getFilePath(0, true, thumbnailName);
                        // Milliseconds for the save moment, kept next to the text date and time so
                        // the rows can be sorted numerically.
                        long dateFormatted = AppUtils.toMillis(_date, _time);
                        long expiryDateFormatted = AppUtils.toMillis(expiryDate, expiryTime);

                        ContentValues values = new ContentValues();
                        values.put("_award_id", id);
                        values.put("_award_recognition", recognition);
                        values.put("_award_name", name);
                        values.put("_award_receiver_mobile", mobile);
                        values.put("_award_receiver_email", email);
                        values.put("_award_received_date", received);
                        values.put("_award_date", _date);
                        values.put("_award_time", _time);
                        values.put("_award_date_formatted", dateFormatted);
                        values.put("_award_description", description);
                        values.put("_award_city", city);
                        values.put("_award_department", department);
                        values.put("_award_read_no", is_read);
                        values.put("_award_like_no", is_like);
                        values.put("_award_congratulate_no", is_congratulate);
                        values.put("_award_is_read", isRead);
                        values.put("_award_is_like", isLike);
                        values.put("_award_is_congratulate", isCongratulate);
                        values.put("_award_sharing", isSharing);
                        values.put("_award_file_link", fileLink);
                        values.put("_award_file_path", filePath);
                        values.put("_award_file_size", size);
                        values.put("_award_thumbnail_link", thumbnailLink);
                        values.put("_award_thumbnail_path", thumbnailPath);
                        values.put("_award_expiry_date", expiryDate);
                        values.put("_award_expiry_time", expiryTime);
                        values.put("_award_expiry_date_formatted", expiryDateFormatted);

                        Uri uri = getContentResolver().insert(ApplicationContract.Award2.CONTENT_URI, values);
                        boolean isValid = AppUtils.isInsertSuccessful(TAG, uri);
                        // The confirmation toast appears only when the insert returns a URI that
                        // isInsertSuccessful accepts.
                        if (isValid) {
                            ActivityUtils.showMessage(this, getResources().getString(R.string.save_message));
                        }
                    }
                }
            }
        } catch (Exception error) {
            // Any failure is logged only, including an index out of range or a null id. The user
            // then sees no toast.
            Logger.error(TAG, error.toString());
        }
    }

    /**
     * Builds one Post per row of cursor. When first is false the list is replaced. When first is
     * true, existing posts are kept and new ones are appended, or prepended when shift is true.
     * The cursor must have at least one row. Otherwise the first getString throws, and the error
     * is logged with the list left as it is.
     */
    private void parsePosts(Cursor cursor, boolean shift, boolean first) {
        try {
            int idPostIndex = cursor.getColumnIndex("_post_id");
            int titlePostIndex = cursor.getColumnIndex("_post_title");
            int bodyPostIndex = cursor.getColumnIndex("_post_desc");
            int urlPostIndex = cursor.getColumnIndex("_post_by");
            int startDatePostIndex = cursor.getColumnIndex("_post_date");
            int startTimePostIndex = cursor.getColumnIndex("_post_time");
            int categoryPostIndex = cursor.getColumnIndex("_post_seen_no");
            int reviewsPostIndex = cursor.getColumnIndex("_post_view_count");
            int locationPostIndex = cursor.getColumnIndex("_post_comment_count");
            int rankPostIndex = cursor.getColumnIndex("_post_link");
            int isLikePostIndex = cursor.getColumnIndex("_post_is_like");
            int isReadPostIndex = cursor.getColumnIndex("_post_is_read");
            int isSharingPostIndex = cursor.getColumnIndex("_post_is_sharing");
            int isDownloadablePostIndex = cursor.getColumnIndex("_post_is_downloadable");
            int typePostIndex = cursor.getColumnIndex("_post_type");
            int tagPostIndex = cursor.getColumnIndex("_post_expiry_date");
            int categoryLinkIndex = cursor.getColumnIndex("_post_expiry_time");

            // Column indices are read once from an unfiltered query, and the cursor is closed. The
            // per-post queries below use the same table with a null projection, so they have the
            // same column layout.
            Cursor c = getContentResolver().query(ApplicationContract.PostFileInfo2.CONTENT_URI, null,
                    null, null, null);
            int fileLinkPostFileInfoIndex = c.getColumnIndex("_post_file_link");
            int filePathPostFileInfoIndex = c.getColumnIndex("_post_file_path");
            int langPostFileInfoIndex = c.getColumnIndex("_post_file_lang");
            int pagesPostFileInfoIndex = c.getColumnIndex("_post_file_pages");
            int namePostFileInfoIndex = c.getColumnIndex("_post_file_name");
            int thumbnailLinkPostFileInfoIndex = c.getColumnIndex("_post_file_thumbnail_link");
            int thumbnailPathPostFileInfoIndex = c.getColumnIndex("_post_file_thumbnail_path");
            int sizePostFileInfoIndex = c.getColumnIndex("_post_file_size");
            int readDurationPostFileInfoIndex = c.getColumnIndex("_post_file_read_duration");
            int isDefaultPostFileInfoIndex = c.getColumnIndex("_post_file_is_default");

            if (c != null) {
                c.close();
            }

            // Comment column indices are resolved the same way, once, for reuse on the per-post
            // comment cursors.
            Cursor d = getContentResolver().query(ApplicationContract.PostCommentInfo.CONTENT_URI, null, null, null, null);

            int idPostCommentInfoIndex = d.getColumnIndex("_postcommentinfo_id");
            int userPostCommentInfoIndex = d.getColumnIndex("_postcommentinfo_user");
            int textPostCommentInfoIndex = d.getColumnIndex("_postcommentinfo_text");

            if (d != null) {
                d.close();
            }

            if (!first) {
                posts = new ArrayList<Post>();
            } else {
                if (posts == null)
                    posts = new ArrayList<Post>();
            }

            cursor.moveToFirst();
            do {
                String idPost = "";
                Post p = new Post();
                idPost = cursor.getString(idPostIndex);
                String created = cursor.getString(startDatePostIndex);
                String media = cursor.getString(startTimePostIndex);

                // Post setters are reused for other columns. Title holds the post id, which
                // PostComparator parses. Writer holds the title, thumbUrl the date, category the
                // time, and startDate the raw type string.
                p.setTitle(idPost);
                p.setWriter(cursor.getString(titlePostIndex));
                p.setContent(cursor.getString(bodyPostIndex));
                p.setImageUrl(AppUtils.formatByLine(cursor.getString(urlPostIndex), created, media));
                p.setThumbUrl(created);
                p.setCategory(media);
                p.setModDate(cursor.getString(categoryPostIndex));
                p.setRegDate(cursor.getString(reviewsPostIndex));
                p.setLink(cursor.getString(locationPostIndex));
                // Boolean.parseBoolean returns true only for "true", in any letter case. A stored
                // "1" or a null reads as false.
                p.setPinned(Boolean.parseBoolean(cursor.getString(isLikePostIndex)));
                p.setEnabled(Boolean.parseBoolean(cursor.getString(isReadPostIndex)));
                p.setNotice(Boolean.parseBoolean(cursor.getString(isDownloadablePostIndex)));
                p.setVisible(Boolean.parseBoolean(cursor.getString(isSharingPostIndex)));
                p.setEndDate(cursor.getString(rankPostIndex));
                p.setSummary(cursor.getString(tagPostIndex));
                p.setTag(cursor.getString(categoryLinkIndex));
                p.setStartDate(cursor.getString(typePostIndex));

                // Post types 10 and 8 carry no file info
                if (AppUtils.getTypeCode(cursor.getString(typePostIndex)) != 10
                        && AppUtils.getTypeCode(cursor.getString(typePostIndex)) != 8) {
                    // Files for this post are read in insertion order (_id ascending) and set on
                    // the post only when at least one row exists.
                    Cursor e = getContentResolver().query(ApplicationContract.PostFileInfo2.CONTENT_URI,
                            null, "_post_id=?", new String[]{idPost},
                            "_id ASC");

                    if (e != null && e.getCount() > 0) {
                        e.moveToFirst();
                        ArrayList<PostFileInfo> postFileInfos = new ArrayList<PostFileInfo>();
                        do {
                            PostFileInfo postFileInfo = new PostFileInfo();
                            String fileLink = e.getString(fileLinkPostFileInfoIndex);
                            String thumbnailLink = e.getString(thumbnailLinkPostFileInfoIndex);
                            String lang = e.getString(langPostFileInfoIndex);
                            String pages = e.getString(pagesPostFileInfoIndex);
                            String filePath = e.getString(filePathPostFileInfoIndex);
                            String thumbnailPath = e.getString(thumbnailPathPostFileInfoIndex);
                            String size = e.getString(sizePostFileInfoIndex);
                            String readDuration = e.getString(readDurationPostFileInfoIndex);
                            String isDefault = e.getString(isDefaultPostFileInfoIndex);
                            String name = e.getString(namePostFileInfoIndex);

                            postFileInfo.setDuration(readDuration);
                            postFileInfo.setIsDefault(isDefault);
                            postFileInfo.setLanguage(lang);
                            postFileInfo.setFileLink(fileLink);
                            postFileInfo.setFileName(name);
                            postFileInfo.setFilePath(filePath);
                            postFileInfo.setFileSize(size);
                            postFileInfo.setPages(pages);
                            postFileInfo.setThumbnailLink(thumbnailLink);
                            postFileInfo.setThumbnailPath(thumbnailPath);

                            postFileInfos.add(postFileInfo);
                        } while (e.moveToNext());
                        p.setFiles(postFileInfos);
                    }
                    if (e != null) {
                        e.close();
                    }
                }

                // A failure while reading comments is logged, and the post is still added without
                // comments.
                try {
                    // Newest comments come first (highest id), so the two kept are the latest.
                    Cursor f = getContentResolver().query(ApplicationContract.PostCommentInfo.CONTENT_URI,
                            null, "_postcommentinfo_post_id=?",
                            new String[]{idPost}, "_postcommentinfo_id DESC");
                    if (f != null && f.getCount() > 0) {
                        f.moveToFirst();
                        ArrayList<PostComment> postComments = new ArrayList<PostComment>();
                        // At most two comments are attached to each post
                        int i = 2;
                        int total = d.getCount();
                        if (total > 2) {
                            i = 2;
                        } else {
                            i = total;
                        }
                        do {
                            PostComment postComment = new PostComment();
                            String user = f.getString(userPostCommentInfoIndex);
                            String text = f.getString(textPostCommentInfoIndex);
                            String id = f.getString(idPostCommentInfoIndex);
                            postComment.setUserName(user);
                            postComment.setText(text);
                            postComment.setId(id);
                            postComments.add(postComment);
                            i--;

                            // The loop stops when the cursor runs out or the count i reaches 0.
                            // Whatever has been collected is then re-sorted oldest first before it
                            // is attached.
                            if (f.moveToNext() && i > 0) {

                            } else {
                                if (postComments != null && postComments.size() > 0) {
                                    Collections.sort(postComments, new PostCommentComparator());
                                    p.setComments(postComments);
                                }
                                break;
                            }
                        } while (true);
                    }
                    if (f != null) {
                        f.close();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }

                if (!shift) {
                    posts.add(p);
                } else {
                    posts.add(0, p);
                }

                // Ends the row loop after the last row of cursor.
                if (cursor.moveToNext()) {

                } else {
                    break;
                }
            } while (true);
            // After this sort, the list is ordered by post id, highest first, across old and new
            // entries.
            Collections.sort(posts, new PostComparator());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Filters events by query. If the result is empty or null, the empty message is shown. The
     * progress wheel is hidden in both cases.
     */
    private void showSearchResults2(String query) {
        try {
            ArrayList<Event> results = filterEvents(query);
            if (results != null && results.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                eventAdapter.setEvents(filteredEvents);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                showEmptyMessage(true, query);
            }
            progressWheel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * NewApi is suppressed because executeOnExecutor, from API 11, is called only behind the
     * Honeycomb check.
     */
    @SuppressLint("NewApi")
    private void startSearch(String query, boolean refresh) {
        // No search is started unless isSearchActive is set.
        if(isSearchActive) {
            if (AppUtils.isNetworkAvailable()) {
                if (ActivityUtils.isHoneycombOrLater()) {
                    // On API 11 and later, a plain execute runs tasks one after another. The
                    // thread pool lets this load run alongside other AsyncTasks.
                    new SearchActivity.LoadTask(query, refresh).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
                } else {
                    new SearchActivity.LoadTask(query, refresh).execute(new Void[0]);
                }
            } else {
                // When there is no network, only a toast is shown. No task is started and the list
                // is left unchanged.
                Toast.makeText(this, getResources()
                        .getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same setup as setupEventAdapter, for posts. It passes the context field and anchorView to
     * PostAdapter, and on Honeycomb and later wraps it in AlphaInAnimationAdapter and ScaleInAnimationAdapter.
     */
    private void setupPostAdapter(ArrayList<Post> results) {
        try {
            postAdapter = new PostAdapter(context, results, anchorView, false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);
            if (ActivityUtils.isHoneycombOrLater()) {
                jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter alphaAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(postAdapter);
                jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter scaleAdapter = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(alphaAdapter);
                recyclerView.setAdapter(scaleAdapter);
            } else {
                recyclerView.setAdapter(postAdapter);
            }
            recyclerView.addItemDecoration(new DividerDecoration.Builder(context)
                    .color(AppUtils.getDividerColor())
                    .sizeResId(R.dimen.fragment_recyclerview_divider)
                    .setAdapter(postAdapter)
                    .build());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Posts one search request and returns the raw response body, or null if building or sending
     * the request throws.
     */
    private String fetchSearchResults(String query, boolean refresh) {
        try {
            String type = getTypeFilter();
            String searchValue = getSearchQuery();
            // A non-empty search value with no type filter is sent as type "all".
            if(!TextUtils.isEmpty(searchValue) && TextUtils.isEmpty(type)) {
                type = "all";
            }
            String lastId = getLastItemId(refresh);

            // A null search value is sent as a single space and a null type as an empty string.
            // Each request asks for 20 items, starting after the id from getLastItemId(refresh).
            JSONObject jsonObject = RequestBuilder.buildSearchRequest(
                    category, lastId, query, (searchValue == null) ? " " : searchValue,
                    (type == null) ? "" : type, 20, refresh);
            com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
            String url = "https://api.example/v2/api/search";
            String jsonString = HttpUtils.postToServer(client, url, jsonObject.toString(), TAG);
            return jsonString;
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            return null;
        }
    }

    /**
     * Copies the EventSave at this position into Event2, unless a row with the same _event_id
     * exists. It follows the same flow as saveAward.
     */
    private void saveEvent(int position) {
        try {
            if (eventResults != null && eventResults.size() > 0) {
                if (events.get(position).getId().equalsIgnoreCase(
                        eventSaves.get(position).getId())) {
                    EventSave eventSave = eventSaves.get(position);
                    String id = eventSave.getId();
                    Cursor c = getContentResolver().query(ApplicationContract.Event2.CONTENT_URI,
                            new String[]{"_id"},
                            "_event_id=?",
                            new String[]{id}, null);
                    if (c != null && c.getCount() > 0) {
                        c.close();
                    } else {
                        if (c != null) {
                            c.close();
                        }
                        String title = eventSave.getTitle();
                        String by = eventSave.getBy();
                        String _date = AppUtils.getCurrentDate();
                        String _time = AppUtils.getCurrentTime();
                        // The received date is the date of saving, not a date taken from the
                        // event.
                        String received = _date;
                        String go_no = eventSave.getGoingCount();
                        String is_like = eventSave.getLikeCount();
                        String is_read = eventSave.getReadCount();
                        String is_invited = eventSave.getInvitedCount();
                        String description = eventSave.getDescription();
                        boolean isRead = eventSave.isRead();
                        boolean isLike = eventSave.isLiked();
                        boolean isSharing = eventSave.isSharing();
                        boolean isJoin = eventSave.isJoin();
                        String fileLink = eventSave.getFileLink();
                        String size = eventSave.getFileSize();
                        String fileName = AppUtils.getFileName(eventSave.getFileLink());
                        String filePath = AppUtils.getFilePath(0, false, fileName);
                        String map = eventSave.getMap();
                        String venue = eventSave.getVenue();
                        String startDate = eventSave.getStartDate();
                        String endDate = eventSave.getEndDate();
                        String startTime = eventSave.getStartTime();
                        String endTime = eventSave.getEndTime();
                        long dateFormatted = AppUtils.toMillis(_date, _time);
                        String expiryDate = eventSave.getExpiryDate();
                        // The expiry time is fixed at midnight, so expiryDateFormatted marks the
                        // start of the expiry date. For example, expiry date D is stored as D at
                        // 00:00:00.
                        String expiryTime = "00:00:00";
                        long expiryDateFormatted = AppUtils.toMillis(expiryDate, expiryTime);

                        ContentValues values = new ContentValues();
                        values.put("_event_id", id);
                        values.put("_event_title", title);
                        values.put("_event_by", by);
                        values.put("_event_desc", description);
                        values.put("_event_going_no", go_no);
                        values.put("_event_like_no", is_like);
                        values.put("_event_read_no", is_read);
                        values.put("_event_invited_no", is_invited);
                        values.put("_event_received_date", received);
                        values.put("_event_received_time", _time);
                        values.put("_event_received_date_formatted", dateFormatted);
                        values.put("_event_is_read", isRead);
                        values.put("_event_is_like", isLike);
                        values.put("_event_sharing", isSharing);
                        values.put("_event_is_join", isJoin);
                        values.put("_event_file_link", fileLink);
                        values.put("_event_file_path", filePath);
                        values.put("_event_file_size", size);
                        values.put("_event_start_date", startDate);
                        values.put("_event_end_date", endDate);
                        values.put("_event_start_time", startTime);
                        values.put("_event_end_time", endTime);
                        values.put("_event_venue", venue);
                        values.put("_event_map", map);
                        values.put("_event_expiry_date", expiryDate);
                        values.put("_event_expiry_time", expiryTime);
                        values.put("_event_expiry_date_formatted", expiryDateFormatted);

                        Uri uri = getContentResolver().insert(ApplicationContract.Event2.CONTENT_URI, values);
                        boolean isValid = AppUtils.isInsertSuccessful(TAG, uri);
                        if (isValid) {
                            ActivityUtils.showMessage(this, getResources().getString(R.string.save_message));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures, including a position past the end of events or eventSaves, are logged
            // only.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * The ValidFragment lint check is suppressed because this is a non-static inner class whose
     * constructor takes arguments.
     */
    @SuppressLint("ValidFragment")
    public class SearchDialogFragment extends DialogFragment {
        int mode;
        int position;
        boolean cancelable;
        String message;
        View anchorView;

        public SearchDialogFragment(int mode, int position, String message, boolean cancelable, View anchorView) {
            super();
            this.mode = mode;
            this.message = message;
            this.position = position;
            this.cancelable = cancelable;
            this.anchorView = anchorView;
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog itself comes from the activity's createContextMenu, called with the
            // values captured at construction.
            Dialog d = createContextMenu(mode, position, message, cancelable, anchorView);
            return d;
        }
    }
}
