/*
 * Shows the post feed from a local content provider, fetches newer and older posts over the
 * network, and keeps the in-memory list, the database tables and the detail screens in step. On
 * creation, expired rows are deleted and the rest are read into the shared `posts` list, each with
 * its file info and up to two comments. The adapter is then built, and a newer-posts request
 * starts if anything was read. FeedLoadTask fetches a page off the main thread, storeFeedPosts
 * writes the JSON into the post, file-info and comment tables, and onAnswerChanged queries the
 * provider again to rebuild or extend `posts`. onResume applies any post update a detail screen
 * left in the session, attaches the listeners and registers a local broadcast receiver that routes
 * comments to onCommentSubmit.
 */
package com.application.ui.actiondetail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.application.beans.Post;
import com.application.beans.PostComment;
import com.application.beans.PostFileInfo;
import com.application.sqlite.ApplicationContract;
import com.application.ui.activity.ImageDetailPostActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.VideoDetailPostActivity;
import com.application.ui.adapter.PostAdapter;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.DividerDecoration;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.FeedTask;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.application.utils.SubmitCommentTask;
import com.application.utils.ViewUtils;
import com.application.utils.ScrollStateListener;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must implement OptionSelectionListener and be a MotherActivity, because
 * onAttach casts it to both; the fragment receives comment submissions from the adapter and answer
 * changes through the two interfaces.
 */
public class PostRecyclerViewFragment extends BaseRippleFragment implements PostAdapter.OnCommentSubmitListener, AnswerChangeListener {

    private static final String TAG = PostRecyclerViewFragment.class.getSimpleName();
    private Context context;
    private Activity activity;
    /**
     * Read from the session in onCreateView just after the session value is set to -1, so it
     * starts as -1.
     */
    private int savedPosition = 0;
    private ObservableRecyclerView postRecyclerView;
    private PostAdapter postAdapter;
    private FrameLayout emptyLayout;
    private AppCompatTextView emptyTitleTv;
    private AppCompatTextView emptyMessageTv;
    private AppCompatButton emptyRefreshButton;
    private View paddingView;
    /**
     * Chooses the position offsets between adapter rows and list indexes: 2 with a header, 1
     * without. It also picks size-3 or size-2 when requestPostPage looks for the last real post.
     * Nothing in this class sets it to true.
     */
    private boolean hasHeader = false;
    /**
     * Shared list behind the adapter. Each Post's title holds the post id from the `_post_id`
     * column, which is what requests, comparisons and provider queries use. readPosts can swap in
     * a new list object, so callers hand it to the adapter again with setPosts.
     */
    private ArrayList<Post> posts;

    /**
     * Handles the local broadcast registered in toggleReceiver. Only intents whose "category"
     * extra equals "post", ignoring case, are forwarded. If that extra is absent, the null string
     * throws, and the exception is caught and logged here.
     */
    private BroadcastReceiver postReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getStringExtra("category").equalsIgnoreCase("post")) {
                    // The -1 default for a missing "id" extra makes onCommentSubmit return without
                    // sending anything.
                    onCommentSubmit(intent.getIntExtra("id", -1), intent.getStringExtra("mComment"));
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    };

    private GridLayoutManager layoutManager;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout newPostLayout;
    private AppCompatTextView newPostTv;
    private OptionSelectionListener callbacks;
    /**
     * These three are refreshed from the layout manager on each onScrolled call and compared there
     * to detect the end of the list.
     */
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Number of placeholder rows appended before a load-more request and removed when it finishes.
     * It is also the grid's span count, so with 1 the grid lays out as a single column.
     */
    private int footerCount = 1;
    /**
     * Lets only one older-page request run at a time. onScrolled sets it to true. It is cleared
     * when FeedLoadTask finishes a non-new load, or when loadPosts finds no network for such a
     * load.
     */
    private boolean loadingMore = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters. The layout manager is attached before readPostsFromDatabase, which
        // may build the adapter, and reloadPosts runs last because it only fires when that read
        // produced posts. Item, scroll and refresh listeners are attached later, in onResume.
        View rootView = inflater.inflate(R.layout.fragment_mobcast, container, false);
        this.activity = getActivity();
        this.postRecyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.scroll);
        // Inflated without a parent and handed to the adapter in setupRecyclerView.
        this.paddingView = LayoutInflater.from(this.activity).inflate(R.layout.padding, null);
        this.swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        this.emptyLayout = (FrameLayout) rootView.findViewById(R.id.fragmentMobcastEmptyLayout);
        this.emptyTitleTv = (AppCompatTextView) rootView.findViewById(R.id.layoutEmptyTitleTv);
        this.emptyMessageTv = (AppCompatTextView) rootView.findViewById(R.id.layoutEmptyMessageTv);
        this.emptyRefreshButton = (AppCompatButton) rootView.findViewById(R.id.layoutEmptyRefreshBtn);
        this.newPostLayout = (FrameLayout) rootView.findViewById(R.id.fragmentMobcastNewAvailLayout);
        this.newPostTv = (AppCompatTextView) rootView.findViewById(R.id.layoutNewBroadcastTv);
        // Span count comes from footerCount, so the list is one column wide.
        this.layoutManager = new GridLayoutManager(this.activity, this.footerCount);
        this.postRecyclerView.setLayoutManager(this.layoutManager);
        // Resetting the saved index to -1 makes applyPendingPostUpdate skip its range check until
        // an item click stores a real index.
        ApplicationLoader.getSession().setSelectedPosition(String.valueOf(-1));
        this.savedPosition = Integer.parseInt(ApplicationLoader.getSession().getSelectedPosition());
        this.readPostsFromDatabase();
        this.setupRefreshColors();
        this.setupEmptyButton();
        this.reloadPosts();
        return rootView;
    }

    /**
     * Expired rows are removed before the query so they are never read. An empty or null cursor,
     * or a cursor that yields no posts, shows the empty state instead of the list.
     */
    private void readPostsFromDatabase() {
        try {
            this.deleteExpiredPosts();
            // The provider returns rows newest first by date, but readPosts re-sorts the list by
            // numeric post id, so the final order follows ids.
            Cursor postCursor = this.activity.getContentResolver().query(ApplicationContract.Post2.CONTENT_URI, null, null, null, "_post_date_formatted DESC");
            if (postCursor != null && postCursor.getCount() > 0) {
                this.readPosts(postCursor, false, false);
                if (posts.size() > 0) {
                    this.setupRecyclerView();
                } else {
                    this.showEmptyState();
                }
            } else {
                this.showEmptyState();
            }
            if (postCursor != null) {
                postCursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Sends the "post" id-list request and returns the raw response text. It returns null if
     * building or sending the request throws. FeedLoadTask uses it when constructed with initial
     * set to false.
     */
    public String requestFeedJson() {
        String responseString = null;
        try {
            JSONObject jsonObject = RequestBuilder.buildIdListRequest("post");
            String POST_URL = "http://feed.example/v2/api/fetchFeedAction";
            // Each call creates its own OkHttp client.
            com.squareup.okhttp.OkHttpClient httpClient = new com.squareup.okhttp.OkHttpClient();
            responseString = HttpUtils.postToServer(httpClient, POST_URL, jsonObject.toString(), TAG);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return responseString;
    }

    /**
     * Requests one page of posts. `updated` selects newer posts rather than older ones, and
     * `count` is the page size passed through to the request builder. The response text is
     * returned, or null when anything throws, including an index error while picking the reference
     * post.
     */
    public String requestPostPage(boolean updated, int count) {
        String responseString = null;
        try {
            // The reference id depends on direction. For newer posts it is the first post's id, or
            // "0" when posts is null. For older posts it is the last real post, skipping the
            // footer row. Example without a header: 20 posts plus 1 footer gives size 21, so index
            // 21-2=19 is the 20th post.
            JSONObject jsonObject = RequestBuilder.buildPostListRequest(updated, count, updated ? posts != null ? posts.get(0).getTitle() : String.valueOf("0") : hasHeader ? posts.get(posts.size() - 3).getTitle() : posts.get(posts.size() - 2).getTitle());
            String POST_URL = "http://feed.example/v2/api/fetchFeedPost";
            com.squareup.okhttp.OkHttpClient httpClient = new com.squareup.okhttp.OkHttpClient();
            responseString = HttpUtils.postToServer(httpClient, POST_URL, jsonObject.toString(), TAG);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return responseString;
    }

    @Override
    public void onAnswerChanged(int id, String category) {
        try {
            if (category.equalsIgnoreCase("post")) {
                Cursor postCursor = null;
                boolean isNew = false;
                boolean isOlder = false;
                // -786 marks older posts that are appended below the current ones
                if (id == -786) {
                    // Selects only rows whose post id is below the last entry's id. By this point
                    // FeedLoadTask has removed the footer rows, so the last entry is the oldest
                    // real post. The matching rows are appended, not swapped in.
                    postCursor = this.activity.getContentResolver().query(ApplicationContract.Post2.CONTENT_URI, null, "_post_id<?", new String[]{posts.get(posts.size() - 1).getTitle()}, "_post_id DESC");
                    isOlder = true;
                } else {
                    // Both id -1 and any other value read every row. Only -1 marks the read as new
                    // and shows the banner.
                    postCursor = this.activity.getContentResolver().query(ApplicationContract.Post2.CONTENT_URI, null, null, null, "_post_id DESC");
                    if (id == -1) {
                        isNew = true;
                        this.showNewPostBanner();
                    }
                }

                if (postCursor != null && postCursor.getCount() > 0) {
                    // The spinner is forced on here and stays visible until the delayed runnable
                    // turns it off.
                    this.swipeRefreshLayout.setEnabled(true);
                    this.swipeRefreshLayout.setRefreshing(true);
                    postCursor.moveToFirst();
                    // With isOlder set, readPosts keeps the current list and appends to it.
                    // Otherwise it builds a fresh list, which is why the runnable hands `posts` to
                    // the adapter again.
                    this.readPosts(postCursor, isNew, isOlder);
                    ActivityUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter may not exist yet if the first database read was empty.
                            // In that case it is built here and the listeners, which
                            // setupItemClick and setupScrollListener skipped earlier, are
                            // attached.
                            if (postAdapter != null) {
                                postAdapter.setPosts(posts);
                                // getAdapter returns the animation wrapper on newer platforms, so
                                // notifications go through the same object the RecyclerView holds.
                                postRecyclerView.getAdapter().notifyDataSetChanged();
                            } else {
                                setupRecyclerView();
                                setupListeners();
                            }
                            swipeRefreshLayout.setRefreshing(false);
                            // Tells the host activity that option 0 was selected for the "post"
                            // category.
                            callbacks.onOptionSelected(0, "post");
                            // Undoes showEmptyState once there is data to show.
                            if (postRecyclerView.getVisibility() == View.GONE) {
                                emptyLayout.setVisibility(View.GONE);
                                postRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 1000);
                }
                if (postCursor != null) {
                    postCursor.close();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity already returns the attached activity once super.onAttach has run, so
        // context and the activity argument are the same object.
        this.context = getActivity();
        callbacks = (OptionSelectionListener) this.context;
        ((MotherActivity) context).attachedFragment = this;
    }

    public void storeFeedPosts(String response, boolean isFromTask) {
        // Stores each entry of the response's "post" array as a post row, then its file-info rows,
        // then up to two comment rows. A non-success response stores nothing and triggers no
        // reload. A missing required key in a post throws out of the whole loop, so later posts
        // are not stored and no reload follows.
        try {
            if (AppUtils.isSuccess(response)) {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("post");
                for (int pos = 0; pos < jsonArray.length(); pos++) {
                    JSONObject postJson = jsonArray.getJSONObject(pos);
                    String postId = postJson.getString("postId");
                    String postType = postJson.getString("postType");
                    String regDate = postJson.getString("postDate");
                    String regTime = postJson.getString("postTime");
                    String modDate = postJson.getString("postExpiryDate");
                    String modTime = postJson.getString("postExpiryTime");
                    ContentValues postCV = new ContentValues();
                    postCV.put("_post_id", postId);
                    postCV.put("_post_title", postJson.getString("postTitle"));
                    postCV.put("_post_by", postJson.getString("postBy"));
                    postCV.put("_post_desc", postJson.getString("postDescription"));
                    postCV.put("_post_view_count", postJson.getString("postViewCount"));
                    postCV.put("_post_comment_count", postJson.getString("postCommentCount"));
                    // The like count goes into the `_post_seen_no` column. readPosts copies that
                    // column into modDate, and putPostExtras sends it as "mLikeCount".
                    postCV.put("_post_seen_no", postJson.getString("postLikeCount"));
                    postCV.put("_post_date", regDate);
                    postCV.put("_post_time", regTime);
                    // Millisecond value of the posting date and time. readPostsFromDatabase and
                    // refreshPostCounts sort by it.
                    postCV.put("_post_date_formatted", AppUtils.toMillis(regDate, regTime));
                    postCV.put("_post_type", postType);
                    postCV.put("_post_is_read", postJson.getString("postIsRead"));
                    postCV.put("_post_is_like", postJson.getString("postIsLiked"));
                    postCV.put("_post_is_sharing", postJson.getString("postIsSharing"));
                    postCV.put("_post_is_downloadable", postJson.getString("postIsDownloadable"));
                    postCV.put("_post_link", postJson.getString("postLink"));
                    postCV.put("_post_expiry_date", modDate);
                    postCV.put("_post_expiry_time", modTime);
                    // Millisecond value of the expiry date and time. deleteExpiredPosts removes
                    // rows whose value is below the current time.
                    postCV.put("_post_time_formatted", AppUtils.toMillis(modDate, modTime));
                    Uri routeUri = this.activity.getContentResolver().insert(ApplicationContract.Post2.CONTENT_URI, postCV);
                    AppUtils.isInsertSuccessful(TAG, routeUri);
                    int typeCode = AppUtils.getTypeCode(postType);
                    // Type codes 10 and 8 have no "postFileInfo" array read, which matches
                    // readPosts skipping the file query for them.
                    if (typeCode != 10 && typeCode != 8) {
                        JSONArray postFileInfoJson = postJson.getJSONArray("postFileInfo");
                        for (int fileIndex = 0; fileIndex < postFileInfoJson.length(); fileIndex++) {
                            JSONObject fileJson = postFileInfoJson.getJSONObject(fileIndex);
                            ContentValues fileCV = new ContentValues();
                            String thumbUrl = fileJson.getString("postThumbnail");
                            String fileUrl = fileJson.getString("postFileLink");
                            String fileName = fileJson.getString("postFileName");
                            String isDefault = fileJson.getString("postIsDefault");
                            String thumbPath = AppUtils.getFilePath(typeCode, true, AppUtils.getFileName(thumbUrl));
                            // When the type code is 9 and the file link contains "youtube", the
                            // thumbnail file name is derived with the YouTube-specific helper
                            // instead of from the thumbnail URL.
                            if (typeCode == 9 && fileUrl.contains("youtube")) {
                                thumbPath = AppUtils.getFilePath(typeCode, true, AppUtils.getYouTubeThumbnailName(thumbUrl));
                            }
                            fileCV.put("_post_id", postId);
                            fileCV.put("_post_file_link", fileUrl);
                            fileCV.put("_post_file_id", fileJson.getString("postFileId"));
                            // The stored local path comes from the type code and the file name.
                            // The thumbnail path uses the same helper with `true` as its second
                            // argument.
                            fileCV.put("_post_file_path", AppUtils.getFilePath(typeCode, false, fileName));
                            fileCV.put("_post_file_lang", fileJson.getString("postFileLang"));
                            fileCV.put("_post_file_size", fileJson.getString("postFileSize"));
                            fileCV.put("_post_file_duration", fileJson.getString("postFileDuration"));
                            fileCV.put("_post_file_pages", AppUtils.formatPages(typeCode, fileJson.getString("postFilePages")));
                            fileCV.put("_post_file_is_default", isDefault);
                            fileCV.put("_post_live_stream", fileJson.getString("postLiveStream"));
                            fileCV.put("_post_live_stream_youtube", fileJson.getString("postLiveStreamYouTube"));
                            fileCV.put("_post_file_read_duration", fileJson.getString("postReadDuration"));
                            fileCV.put("_post_file_name", fileName);
                            fileCV.put("_post_file_thumbnail_link", thumbUrl);
                            fileCV.put("_post_file_thumbnail_path", thumbPath);
                            this.activity.getContentResolver().insert(ApplicationContract.PostFileInfo2.CONTENT_URI, fileCV);
                        }
                    }
                    // This inner try means a missing or malformed comment array only drops that
                    // post's comments, and the loop moves on.
                    try {
                        JSONArray commentInfoArray = postJson.getJSONArray("postCommentInfo");
                        int count = commentInfoArray.length();
                        // Only the first two comments are stored. The same cap is applied by
                        // readPosts, loadComments and storeComments.
                        if (count > 2) {
                            count = 2;
                        }
                        for (int x = 0; x < count; x++) {
                            JSONObject postCommentInfoJson = commentInfoArray.getJSONObject(x);
                            ContentValues commentCV = new ContentValues();
                            commentCV.put("_postcommentinfo_post_id", postId);
                            commentCV.put("_postcommentinfo_user", postCommentInfoJson.getString("postCommentUser"));
                            commentCV.put("_postcommentinfo_text", postCommentInfoJson.getString("postComment"));
                            commentCV.put("_postcommentinfo_id", postCommentInfoJson.getString("postCommentId"));
                            this.activity.getContentResolver().insert(ApplicationContract.PostCommentInfo.CONTENT_URI, commentCV);
                        }

                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }
                // isFromTask is true for load-more pages, so -786 appends older rows. Otherwise 0
                // reloads every row into a fresh list.
                if (isFromTask) {
                    onAnswerChanged(-786, "post");
                } else {
                    onAnswerChanged(0, "post");
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Runs one page request off the main thread and applies the result on the main thread.
     * `initial` chooses requestPostPage over requestFeedJson, and every caller shown passes true.
     * `hasNew` separates refreshes for newer posts from load-more requests, and `uiReset` decides
     * between showing the banner and showing an error message.
     */
    public class FeedLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Starts as true and only becomes false when isSuccess rejects the response.
         */
        private boolean success = true;
        private String errorMessage = "";
        private String feedResponse;
        private ProgressWordDialog progressWordDialog;
        private boolean initial = true;
        private boolean hasNew = false;
        private boolean uiReset = false;
        private int size;

        public FeedLoadTask(boolean initial, boolean hasNew, int count, boolean upd) {
            this.initial = initial;
            this.hasNew = hasNew;
            this.size = count;
            this.uiReset = upd;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (initial) {
                    feedResponse = requestPostPage(this.hasNew, this.size);
                } else {
                    feedResponse = requestFeedJson();
                }
                // A null response from a failed request is passed to isSuccess like any other
                // response.
                success = AppUtils.isSuccess(feedResponse);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                if (progressWordDialog != null) {
                    progressWordDialog.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The steps below run in order. Footer rows are removed first, then the response is
            // stored, then the remote feed is checked and the dialog and spinner are cleared.
            super.onPostExecute(result);
            try {
                // For a load-more request, the footer rows come off before storeFeedPosts runs.
                // This keeps the -786 query in onAnswerChanged anchored on the last real post.
                // Clearing loadingMore lets the next scroll to the end start another page.
                if (!this.hasNew) {
                    loadingMore = false;
                    // Removes the footerCount rows from the end of the list, on the assumption
                    // that nothing was appended after them since onPreExecute.
                    for (int x = 0; x < footerCount; x++) {
                        posts.remove(posts.size() - 1);
                    }
                    postRecyclerView.getAdapter().notifyDataSetChanged();
                }
                if (success) {
                    // `!hasNew` tells storeFeedPosts to append older rows instead of reloading the
                    // whole list.
                    storeFeedPosts(feedResponse, !this.hasNew);
                    if (this.hasNew && uiReset) {
                        showNewPostBanner();
                    }
                } else {
                    // Failure is reported only for a new-posts request without a UI reset, such as
                    // pull-to-refresh or the empty-state button. Load-more failures and the
                    // startup reload fail without a message.
                    if (this.hasNew && !uiReset) {
                        ActivityUtils.showMessage(activity, AppUtils.getErrorMessage(feedResponse));
                    }
                }
                if (this.hasNew) {
                    // After each new-posts request, with or without success, the id-list feed is
                    // fetched so that counts and comments get refreshed.
                    fetchRemoteFeed(uiReset);
                }
                if (progressWordDialog != null) {
                    progressWordDialog.dismiss();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (posts == null) {
                progressWordDialog = new ProgressWordDialog(activity);
                progressWordDialog.setMessage(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingRefresh));
                progressWordDialog.show();
            }
            if (!this.hasNew) {
                // placeholder rows shown while more posts load
                for (int x = 0; x < footerCount; x++) {
                    Post p = new Post();
                    // The "footer" type value marks these rows as placeholders. refreshPostCounts
                    // skips them because they carry no post id.
                    p.setStartDate("footer");
                    posts.add(p);
                }
                postRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets five spinner colours, and places the refresh indicator between 100 and 180 pixels from
     * the top, without scaling.
     */
    private void setupRefreshColors() {
        try {
            this.swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
            this.swipeRefreshLayout.setProgressViewOffset(false, 100, 180);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setupEmptyButton() {
        try {
            // Only the ripple is applied here. The click handler comes from setupEmptyButtonClick,
            // through setupListeners.
            this.applyRippleEffect(this.emptyRefreshButton);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setupEmptyButtonClick() {
        this.emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for 20 newer posts without the banner. If posts is null, requestPostPage
                // uses "0" as the reference id.
                loadPosts(true, true, 20, false);
            }
        });
    }

    private void setupRecyclerView() {
        // The adapter keeps the list object it receives. Later replacements of `posts` reach it
        // through setPosts, not through this call.
        try {
            this.postAdapter = new PostAdapter(this.activity, this.posts, this.paddingView, hasHeader);
            this.postRecyclerView.setItemAnimator(new DefaultItemAnimator());
            this.postRecyclerView.setHasFixedSize(false);
            RecyclerView.Adapter adapter = this.postAdapter;
            // On newer platforms the adapter is wrapped in alpha and scale entry animations. The
            // divider decoration and the listeners still talk to the inner PostAdapter.
            if (ActivityUtils.isHoneycombOrLater()) {
                jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter headerAndFooterAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(this.postAdapter);
                adapter = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(headerAndFooterAdapter);
                this.postRecyclerView.setAdapter(adapter);
            } else {
                this.postRecyclerView.setAdapter(this.postAdapter);
            }
            this.postRecyclerView.addItemDecoration(new DividerDecoration.Builder(this.activity).color(AppUtils.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider).setAdapter(this.postAdapter).build());
            // Restoring a scroll position and forwarding scroll callbacks apply only when the host
            // activity is a ScrollStateListener.
            if (this.activity instanceof ScrollStateListener) {
                Bundle arguments = getArguments();
                if (arguments != null && arguments.containsKey("ARG_INITIAL_POSITION")) {
                    final int initialPosition = arguments.getInt("ARG_INITIAL_POSITION", 0);
                    // The scroll waits until after layout, when the RecyclerView has item
                    // positions it can scroll to.
                    ViewUtils.runAfterLayout(postRecyclerView, new Runnable() {
                        @Override
                        public void run() {
                            postRecyclerView.scrollToPosition(initialPosition);
                        }
                    });
                }
                postRecyclerView.setScrollViewCallbacks((ScrollStateListener) this.activity);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Called on every onResume, and from onAnswerChanged when the adapter is first built. Each
     * call replaces the previous listeners instead of adding to them.
     */
    private void setupListeners() {
        this.setupItemClick();
        this.setupScrollListener();
        this.setupSwipeRefresh();
        this.setupEmptyButtonClick();
    }

    private void setupItemClick() {
        try {
            // With no adapter yet, no click listener is set. onAnswerChanged attaches one once the
            // adapter exists.
            if (this.postAdapter != null) {
                this.postAdapter.setOnItemClickListener(new PostAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // Converts an adapter position into a list index. Without a header,
                            // adapter position 1 maps to posts[0], and position 5 maps to
                            // posts[4].
                            int correctPosition = hasHeader ? position - 2 : position - 1;
                            // Clearing any earlier update before opening a detail screen stops a
                            // stale update from being applied when this screen resumes.
                            ApplicationLoader.getSession().setUpdatedPostJson(null);
                            switch (view.getId()) {
                                case R.id.itemRecyclerMobcastImageRootLayout:
                                    Intent imageIntent = new Intent(activity, ImageDetailPostActivity.class);
                                    imageIntent.putExtra("category", "post");
                                    imageIntent.putExtra("id", posts.get(correctPosition).getTitle());
                                    imageIntent = putPostExtras(correctPosition, imageIntent);
                                    // The index saved here is what applyPendingPostUpdate reads
                                    // back when the detail screen closes.
                                    savePosition(correctPosition);
                                    startActivity(imageIntent);
                                    ActivityUtils.applyEnterTransition(activity);
                                    break;
                                case R.id.itemRecyclerMobcastVideoRootLayout:
                                    Intent videoIntent = new Intent(activity, VideoDetailPostActivity.class);
                                    videoIntent.putExtra("category", "post");
                                    videoIntent.putExtra("id", posts.get(correctPosition).getTitle());
                                    videoIntent = putPostExtras(correctPosition, videoIntent);
                                    savePosition(correctPosition);
                                    startActivity(videoIntent);
                                    ActivityUtils.applyEnterTransition(activity);
                                    break;
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setupScrollListener() {
        try {
            // The scroll listener, like the click listener, is attached only once the adapter
            // exists.
            if (this.postAdapter != null) {
                this.postRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView rv, int dx, int dy) {
                        super.onScrolled(rv, dx, dy);
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        totalItemCount = layoutManager.getItemCount();
                        visibleItemCount = layoutManager.getChildCount();
                        if (!loadingMore) {
                            // Load-more fires when the last visible row reaches the item count.
                            // Example: first visible 15, with 6 visible out of 21 items, gives
                            // 15+6=21, which is at least 21, so a page of 20 older posts is
                            // requested.
                            if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                                // The flag is set before the request so that further scroll events
                                // cannot start a second request while this one runs.
                                loadingMore = true;
                                loadPosts(true, false, 20, false);
                            }
                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView rv, int newState) {
                        super.onScrollStateChanged(rv, newState);
                        // Pull-to-refresh is enabled only while the first attached child's top
                        // edge is at or below the list's top. An empty list counts as 0, which
                        // enables it.
                        int topRowVerticalPosition = rv == null || rv.getChildCount() == 0 ? 0 : rv.getChildAt(0).getTop();
                        swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Hides the list and shows the empty texts. onAnswerChanged reverses this when posts arrive
     * and the list is still GONE.
     */
    private void showEmptyState() {
        try {
            this.postRecyclerView.setVisibility(View.GONE);
            this.emptyTitleTv.setText(getResources().getString(R.string.emptyPostTitle));
            this.emptyMessageTv.setText(getResources().getString(R.string.emptyPostMessage));
            this.emptyLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void showNewPostBanner() {
        try {
            // Both animations are loaded again on each call, so each banner gets fresh listeners.
            slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_down);
            slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_up);
            newPostTv.setText("New Post");

            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    newPostLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    newPostLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The banner slides out 5000 ms after it finishes sliding in, unless a tap has
                    // already started the slide-out.
                    ActivityUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newPostLayout.startAnimation(slideOutAnimation);
                        }
                    }, 5000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            this.newPostLayout.startAnimation(slideInAnimation);

            this.newPostLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        newPostLayout.startAnimation(slideOutAnimation);
                        // Adapter position 1 is the first post when there is no header, matching
                        // the offset used in setupItemClick.
                        postRecyclerView.smoothScrollToPosition(1);
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setupSwipeRefresh() {
        try {
            this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull only requests newer posts (count 0, no banner) when the list has
                    // entries. Otherwise nothing is requested.
                    if (posts != null && posts.size() > 0) {
                        loadPosts(true, true, 0, false);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void deleteExpiredPosts() {
        // Deletes post rows whose expiry value in milliseconds is earlier than the current time.
        long nowMillis = System.currentTimeMillis();
        this.activity.getContentResolver().delete(ApplicationContract.Post2.CONTENT_URI, "_post_time_formatted<?", new String[]{String.valueOf(nowMillis)});
    }

    private void checkPendingRefresh() {
        try {
            // The flag is cleared before the reload, so each pending flag triggers exactly one
            // reload, and that reload shows the new-post banner.
            if (ApplicationLoader.getSession().isRefreshPostPending()) {
                ApplicationLoader.getSession().setRefreshPostPending(false);
                this.onAnswerChanged(-1, "post");
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Applies the post update that a detail screen saved in the session, and only to the post at
     * the saved index. The JSON is cleared afterwards, whether or not it matched, so it is applied
     * at most once.
     */
    private void applyPendingPostUpdate() {
        try {
            int postPosition = Integer.parseInt(ApplicationLoader.getSession().getSelectedPosition());
            String updatedPost = ApplicationLoader.getSession().getUpdatedPostJson();
            if (!TextUtils.isEmpty(updatedPost)) {
                JSONObject updatedJson = new JSONObject(updatedPost);
                if (postPosition >= 0 && postPosition < posts.size()) {
                    if (posts != null && posts.size() > 0) {
                        if (!TextUtils.isEmpty(updatedPost)) {
                            // The index is trusted only when the post at that index still has the
                            // same id as the update.
                            if (posts.get(postPosition).getTitle().equalsIgnoreCase(updatedJson.getString("postId"))) {
                                if (Boolean.parseBoolean(updatedJson.getString("postIsRead"))) {
                                    // The read flag can only be switched on here, never off.
                                    posts.get(postPosition).setEnabled(true);
                                }
                                if (Boolean.parseBoolean(updatedJson.getString("postIsLiked"))) {
                                    posts.get(postPosition).setPinned(true);
                                } else {
                                    posts.get(postPosition).setPinned(false);
                                }
                                // Counts follow the same field mapping as readPosts: likes go to
                                // modDate, views to regDate and comments to link.
                                posts.get(postPosition).setModDate(updatedJson.getString("postLikeCount"));
                                posts.get(postPosition).setRegDate(updatedJson.getString("postViewCount"));
                                posts.get(postPosition).setLink(updatedJson.getString("postCommentCount"));
                                storeComments(postPosition, updatedPost);
                                // The adapter row is the list index plus 1, the offset used when
                                // there is no header.
                                postRecyclerView.getAdapter().notifyItemChanged(postPosition + 1);
                            }
                        }
                    }
                }
            }
            ApplicationLoader.getSession().setUpdatedPostJson(null);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Copies the post into the extras the detail screens read, following the field mapping set in
     * readPosts. The same intent is returned even if copying throws part-way, so it may be only
     * partly filled.
     */
    private Intent putPostExtras(int position, Intent intent) {
        try {
            Post post = posts.get(position);
            intent.putExtra("mTitle", post.getWriter());
            intent.putExtra("mDescription", post.getContent());
            intent.putExtra("isLike", post.isPinned());
            intent.putExtra("isShareable", post.isVisible());
            intent.putExtra("mLikeCount", post.getModDate());
            intent.putExtra("mViewCount", post.getRegDate());
            intent.putExtra("mCommentCount", post.getLink());
            intent.putExtra("mLink", post.getEndDate());
            intent.putExtra("mBy", post.getImageUrl());
            intent.putExtra("mDate", post.getThumbUrl());
            intent.putExtra("mTime", post.getCategory());
            intent.putExtra("isRead", post.isEnabled());
            intent.putParcelableArrayListExtra("mFileInfo", post.getFiles());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return intent;
    }

    private void savePosition(int position) {
        // Stored as a string. applyPendingPostUpdate parses it back with Integer.parseInt.
        ApplicationLoader.getSession().setSelectedPosition(String.valueOf(position));
    }

    /**
     * Turns each cursor row into a Post with its file infos and up to two comments. `init` set to
     * true keeps the current list and appends to it, while false starts a new one. `isUpdate`
     * inserts each post at the front. The final id sort fixes the order either way.
     */
    private void readPosts(Cursor postCursor, boolean isUpdate, boolean init) {
        try {
            int postIdColumn = postCursor.getColumnIndex("_post_id");
            int postTitleColumn = postCursor.getColumnIndex("_post_title");
            int postByColumn = postCursor.getColumnIndex("_post_by");
            int postDescColumn = postCursor.getColumnIndex("_post_desc");
            int postDateColumn = postCursor.getColumnIndex("_post_date");
            int postTimeColumn = postCursor.getColumnIndex("_post_time");
            int postSeenColumn = postCursor.getColumnIndex("_post_seen_no");
            int postViewColumn = postCursor.getColumnIndex("_post_view_count");
            int postCommentColumn = postCursor.getColumnIndex("_post_comment_count");
            int postLinkColumn = postCursor.getColumnIndex("_post_link");
            int postIsLikeColumn = postCursor.getColumnIndex("_post_is_like");
            int postIsReadColumn = postCursor.getColumnIndex("_post_is_read");
            int postIsSharingColumn = postCursor.getColumnIndex("_post_is_sharing");
            int postIsDownloadableColumn = postCursor.getColumnIndex("_post_is_downloadable");
            int postTypeColumn = postCursor.getColumnIndex("_post_type");
            int postExpDateColumn = postCursor.getColumnIndex("_post_expiry_date");
            int postExpTimeColumn = postCursor.getColumnIndex("_post_expiry_time");

            // These two queries are opened only to read column indexes, and are closed at once.
            // The per-post queries below read the same tables with all columns, so the same
            // indexes apply to them.
            Cursor postFileCursor = this.activity.getContentResolver().query(ApplicationContract.PostFileInfo2.CONTENT_URI, null, null, null, null);
            int fileLinkColumn = postFileCursor.getColumnIndex("_post_file_link");
            int filePathColumn = postFileCursor.getColumnIndex("_post_file_path");
            int fileLanguageColumn = postFileCursor.getColumnIndex("_post_file_lang");
            int filePagesColumn = postFileCursor.getColumnIndex("_post_file_pages");
            int fileNameColumn = postFileCursor.getColumnIndex("_post_file_name");
            int fileThumbUrlColumn = postFileCursor.getColumnIndex("_post_file_thumbnail_link");
            int fileThumbPathColumn = postFileCursor.getColumnIndex("_post_file_thumbnail_path");
            int fileSizeColumn = postFileCursor.getColumnIndex("_post_file_size");
            int fileReadDurationColumn = postFileCursor.getColumnIndex("_post_file_read_duration");
            int fileIsDefaultColumn = postFileCursor.getColumnIndex("_post_file_is_default");
            if (postFileCursor != null) {
                postFileCursor.close();
            }

            Cursor postCommentCursor = this.activity.getContentResolver().query(ApplicationContract.PostCommentInfo.CONTENT_URI, null, null, null, null);
            int commentIdColumn = postCommentCursor.getColumnIndex("_postcommentinfo_id");
            int commentUserColumn = postCommentCursor.getColumnIndex("_postcommentinfo_user");
            int commentTextColumn = postCommentCursor.getColumnIndex("_postcommentinfo_text");
            if (postCommentCursor != null) {
                postCommentCursor.close();
            }
            Post post = null;
            if (!init) {
                posts = new ArrayList<Post>();
            } else if (posts == null) {
                posts = new ArrayList<Post>();
            }
            // The do-while reads the first row before checking for more, so callers must pass a
            // cursor with at least one row. Both callers check getCount before calling.
            postCursor.moveToFirst();

            do {
                post = new Post();
                String postId = postCursor.getString(postIdColumn);
                String postDate = postCursor.getString(postDateColumn);
                String postTime = postCursor.getString(postTimeColumn);
                // The post id is stored in title. Everything else in this class finds posts
                // through getTitle.
                post.setTitle(postId);
                post.setWriter(postCursor.getString(postTitleColumn));
                post.setContent(postCursor.getString(postDescColumn));
                // imageUrl holds the formatted by-line built from the author, date and time.
                // putPostExtras sends it as "mBy".
                post.setImageUrl(AppUtils.formatByLine(postCursor.getString(postByColumn), postDate, postTime));
                // thumbUrl holds the raw date and category holds the raw time. They leave as
                // "mDate" and "mTime".
                post.setThumbUrl(postDate);
                post.setCategory(postTime);
                post.setModDate(postCursor.getString(postSeenColumn));
                post.setRegDate(postCursor.getString(postViewColumn));
                post.setLink(postCursor.getString(postCommentColumn));
                post.setPinned(Boolean.parseBoolean(postCursor.getString(postIsLikeColumn)));
                post.setEnabled(Boolean.parseBoolean(postCursor.getString(postIsReadColumn)));
                post.setNotice(Boolean.parseBoolean(postCursor.getString(postIsDownloadableColumn)));
                post.setVisible(Boolean.parseBoolean(postCursor.getString(postIsSharingColumn)));
                post.setEndDate(postCursor.getString(postLinkColumn));
                post.setSummary(postCursor.getString(postExpDateColumn));
                post.setTag(postCursor.getString(postExpTimeColumn));
                // startDate holds the post type string. Footer placeholders reuse this field with
                // the value "footer".
                post.setStartDate(postCursor.getString(postTypeColumn));
                ArrayList<PostFileInfo> fileInfos = null;
                // types 10 and 8 carry no file info
                if (AppUtils.getTypeCode(postCursor.getString(postTypeColumn)) != 10 && AppUtils.getTypeCode(postCursor.getString(postTypeColumn)) != 8) {
                    Cursor postInfoCursor = this.activity.getContentResolver().query(ApplicationContract.PostFileInfo2.CONTENT_URI, null, "_post_id=?", new String[]{postId}, "_id ASC");
                    if (postInfoCursor != null && postInfoCursor.getCount() > 0) {
                        postInfoCursor.moveToFirst();
                        fileInfos = new ArrayList<PostFileInfo>();
                        do {
                            PostFileInfo fileInfo = new PostFileInfo();
                            fileInfo.setDuration(postInfoCursor.getString(fileReadDurationColumn));
                            fileInfo.setIsDefault(postInfoCursor.getString(fileIsDefaultColumn));
                            fileInfo.setLanguage(postInfoCursor.getString(fileLanguageColumn));
                            fileInfo.setFileLink(postInfoCursor.getString(fileLinkColumn));
                            fileInfo.setFileName(postInfoCursor.getString(fileNameColumn));
                            fileInfo.setFilePath(postInfoCursor.getString(filePathColumn));
                            fileInfo.setFileSize(postInfoCursor.getString(fileSizeColumn));
                            fileInfo.setPages(postInfoCursor.getString(filePagesColumn));
                            fileInfo.setThumbnailLink(postInfoCursor.getString(fileThumbUrlColumn));
                            fileInfo.setThumbnailPath(postInfoCursor.getString(fileThumbPathColumn));
                            fileInfos.add(fileInfo);
                        } while (postInfoCursor.moveToNext());
                        post.setFiles(fileInfos);
                    }
                    if (postInfoCursor != null) {
                        postInfoCursor.close();
                    }
                }

                ArrayList<PostComment> commentInfos = null;
                Cursor commentsCursor = null;
                try {
                    // Comments are read newest id first, and only the first two rows are kept.
                    commentsCursor = this.activity.getContentResolver().query(ApplicationContract.PostCommentInfo.CONTENT_URI, null, "_postcommentinfo_post_id=?", new String[]{postId}, "_postcommentinfo_id DESC");
                    if (commentsCursor != null && commentsCursor.getCount() > 0) {
                        commentsCursor.moveToFirst();
                        commentInfos = new ArrayList<PostComment>();
                        int commentCount = commentsCursor.getCount();
                        if (commentCount > 2) {
                            commentCount = 2;
                        }
                        do {
                            PostComment commentInfo = new PostComment();
                            commentInfo.setUserName(commentsCursor.getString(commentUserColumn));
                            commentInfo.setText(commentsCursor.getString(commentTextColumn));
                            commentInfo.setId(commentsCursor.getString(commentIdColumn));
                            commentInfos.add(commentInfo);
                            commentCount--;
                        } while (commentsCursor.moveToNext() && commentCount > 0);
                        if (commentInfos != null && commentInfos.size() > 0) {
                            // The kept comments are re-sorted by ascending numeric id. If the rows
                            // read were 12 and 9, the post shows 9 and then 12.
                            Collections.sort(commentInfos, new PostCommentIdComparator());
                            post.setComments(commentInfos);
                        }
                    }
                    if (commentsCursor != null) {
                        commentsCursor.close();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                if (!isUpdate) {
                    posts.add(post);
                } else {
                    posts.add(0, post);
                }
            } while (postCursor.moveToNext());
            // The final order is descending numeric post id. For example, ids 5, 12 and 9 become
            // 12, 9, 5.
            Collections.sort(posts, new PostIdComparator());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Reloads the post's two latest comments from the provider, using the same read-and-sort steps
     * as readPosts. If the post has no comment rows, its existing comments are left as they are.
     */
    private void loadComments(Post post) {
        try {
            Cursor commentCursor = this.activity.getContentResolver().query(ApplicationContract.PostCommentInfo.CONTENT_URI, null, "_postcommentinfo_post_id=?", new String[]{post.getTitle()}, "_postcommentinfo_id DESC");
            if (commentCursor != null && commentCursor.getCount() > 0) {
                commentCursor.moveToFirst();
                int commentUserColumn = commentCursor.getColumnIndex("_postcommentinfo_user");
                int commentIdColumn = commentCursor.getColumnIndex("_postcommentinfo_id");
                int commentTextColumn = commentCursor.getColumnIndex("_postcommentinfo_text");
                int commentCount = commentCursor.getCount();
                if (commentCount > 2) {
                    commentCount = 2;
                }
                ArrayList<PostComment> commentInfos = new ArrayList<PostComment>();
                do {
                    PostComment postComment = new PostComment();
                    postComment.setId(commentCursor.getString(commentIdColumn));
                    postComment.setUserName(commentCursor.getString(commentUserColumn));
                    postComment.setText(commentCursor.getString(commentTextColumn));
                    commentInfos.add(postComment);
                    commentCount--;
                } while (commentCursor.moveToNext() && commentCount > 0);
                Collections.sort(commentInfos, new PostCommentIdComparator());
                post.setComments(commentInfos);
            }
            if (commentCursor != null) {
                commentCursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Called from onResume and onPause, so broadcast comments are handled only while the fragment
     * is resumed.
     */
    private void toggleReceiver(boolean state) {
        try {
            if (state) {
                LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.postReceiver, new IntentFilter("com.application.ui.fragment.PostRecyclerViewFragment"));
            } else {
                LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.postReceiver);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * The flags pass straight to FeedLoadTask: isLocalLoading becomes initial, hasNewPosts becomes
     * hasNew, pageSize becomes count and refreshUi becomes uiReset. Without a network, a load-more
     * request clears loadingMore so a later scroll can try again.
     */
    @SuppressLint("NewApi")
    private void loadPosts(boolean isLocalLoading, boolean hasNewPosts, int pageSize, boolean refreshUi) {
        try {
            if (!AppUtils.isNetworkAvailable()) {
                if (!hasNewPosts) {
                    loadingMore = false;
                }
                return;
            }
            // On newer platforms the thread-pool executor lets this task run alongside other
            // AsyncTasks instead of queuing behind them.
            if (ActivityUtils.isHoneycombOrLater()) {
                new FeedLoadTask(isLocalLoading, hasNewPosts, pageSize, refreshUi).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                new FeedLoadTask(isLocalLoading, hasNewPosts, pageSize, refreshUi).execute();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }


    /**
     * Called once the id-list feed has loaded. It copies the stored seen, view and comment counts
     * onto the matching in-memory posts and reloads their comments, then redraws the whole list.
     * Each stored row is compared with list entries until the first id match.
     */
    private void refreshPostCounts() {
        try {
            Cursor postCursor = this.activity.getContentResolver().query(ApplicationContract.Post2.CONTENT_URI, new String[]{"_id", "_post_id", "_post_seen_no", "_post_view_count", "_post_comment_count"}, null, null, "_post_date_formatted DESC");
            if (postCursor != null && postCursor.getCount() > 0) {
                postCursor.moveToFirst();
                int postIdColumn = postCursor.getColumnIndex("_post_id");
                int postSeenColumn = postCursor.getColumnIndex("_post_seen_no");
                int postViewColumn = postCursor.getColumnIndex("_post_view_count");
                int postCommentColumn = postCursor.getColumnIndex("_post_comment_count");
                do {
                    String rowPostId = postCursor.getString(postIdColumn);
                    for (int x = 0; x < posts.size(); x++) {
                        Post post = posts.get(x);
                        // Footer placeholders are skipped before any id is compared, because they
                        // have no post id set.
                        if (!post.getStartDate().toString().equalsIgnoreCase("footer")) {

                            if (post.getTitle().equalsIgnoreCase(rowPostId)) {
                                post.setModDate(postCursor.getString(postSeenColumn));
                                post.setRegDate(postCursor.getString(postViewColumn));
                                post.setLink(postCursor.getString(postCommentColumn));
                                loadComments(post);
                                break;
                            }
                        }
                    }
                } while (postCursor.moveToNext());
            }
            if (postCursor != null) {
                postCursor.close();
            }
            this.postRecyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Runs only when the database read produced posts. It asks for newer posts with count 0 and
     * uiReset set to true, so success shows the banner and failure shows no message.
     */
    private void reloadPosts() {
        try {
            if (this.posts != null && this.posts.size() > 0) {
                this.loadPosts(true, true, 0, true);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Reads up to two entries from "postCommentInfo" in the updated JSON. Each one is inserted
     * into the comment table under the post's id and also added to the in-memory list, which is
     * sorted by ascending id. With zero entries the post keeps its current comments.
     */
    private void storeComments(int position, String updatedPost) {
        try {
            JSONObject updatedJson = new JSONObject(updatedPost);
            ArrayList<PostComment> commentInfos = new ArrayList<PostComment>();
            JSONArray postCommentInfoJson = updatedJson.getJSONArray("postCommentInfo");
            int count = postCommentInfoJson.length();
            if (count > 2) {
                count = 2;
            }
            if (count > 0) {
                for (int x = 0; x < count; x++) {
                    JSONObject postCommentInfoItem = postCommentInfoJson.getJSONObject(x);
                    PostComment commentInfo = new PostComment();
                    commentInfo.setUserName(postCommentInfoItem.getString("postCommentUser"));
                    commentInfo.setText(postCommentInfoItem.getString("postCommentText"));
                    commentInfo.setId(postCommentInfoItem.getString("postCommentId"));
                    commentInfos.add(commentInfo);
                    ContentValues postCommentInfoCV = new ContentValues();
                    postCommentInfoCV.put("_postcommentinfo_post_id", posts.get(position).getTitle());
                    postCommentInfoCV.put("_postcommentinfo_text", postCommentInfoItem.getString("postCommentText"));
                    postCommentInfoCV.put("_postcommentinfo_user", postCommentInfoItem.getString("postCommentUser"));
                    postCommentInfoCV.put("_postcommentinfo_id", postCommentInfoItem.getString("postCommentId"));
                    this.activity.getContentResolver().insert(ApplicationContract.PostCommentInfo.CONTENT_URI, postCommentInfoCV);
                }
                Collections.sort(commentInfos, new PostCommentIdComparator());
                posts.get(position).setComments(commentInfos);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Starts the id-list FeedTask for posts. When showPullRefresh is false the spinner is switched
     * on first. The load callback refreshes counts only when its refresh flag is set, and turns
     * the spinner off in every case.
     */
    @TargetApi(11)
    private void fetchRemoteFeed(boolean showPullRefresh) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                if (!showPullRefresh) {
                    if (!this.swipeRefreshLayout.isRefreshing()) {
                        this.swipeRefreshLayout.setRefreshing(true);
                    }
                }
                com.application.utils.FeedTask feedTask = new com.application.utils.FeedTask(activity, "post", RequestBuilder.buildIdListRequest("post"), TAG);
                if (ActivityUtils.isHoneycombOrLater()) {
                    feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    feedTask.execute();
                }
                feedTask.setOnFeedLoadedListener(new FeedTask.OnFeedLoadedListener() {
                    @Override
                    public void onFeedLoaded(String response, boolean refresh) {
                        if (refresh) {
                            refreshPostCounts();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onCommentSubmit(int parentId, String answerText) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                if (parentId == -1) {
                    return;
                }
                SubmitCommentTask submitCommentTask = new SubmitCommentTask(TAG, "post", posts.get(parentId).getTitle(), answerText);
                submitCommentTask.execute();
                submitCommentTask.setCallback(new SubmitCommentTask.Callback() {
                    @Override
                    public void onResult(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            if (AppUtils.isSuccess(response)) {
                                addCommentToPost(parentId, response);
                                // The redraw is posted to the UI thread so that it runs there
                                // regardless of which thread delivered the callback.
                                ActivityUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        postRecyclerView.getAdapter().notifyDataSetChanged();
                                    }
                                });
                            } else {
                                ActivityUtils.showMessage(activity, AppUtils.getErrorMessage(response));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Stores the comment from the server response, including the user picture field, then updates
     * the post's in-memory comment list and hands the list to the adapter. The new comment object
     * has no id set.
     */
    public void addCommentToPost(int position, String response) {
        try {
            JSONObject answerJson = new JSONObject(response);
            PostComment commentInfo = new PostComment();
            commentInfo.setText(answerJson.getString("postCommentText"));
            commentInfo.setUserName(answerJson.getString("postCommentUser"));
            ContentValues answerCommentInfoCV = new ContentValues();
            answerCommentInfoCV.put("_postcommentinfo_post_id", answerJson.getString("postId"));
            answerCommentInfoCV.put("_postcommentinfo_text", answerJson.getString("postCommentText"));
            answerCommentInfoCV.put("_postcommentinfo_user", answerJson.getString("postCommentUser"));
            answerCommentInfoCV.put("_postcommentinfo_dp", answerJson.getString("postCommentUserDp"));
            answerCommentInfoCV.put("_postcommentinfo_id", answerJson.getString("postCommentId"));
            this.activity.getContentResolver().insert(ApplicationContract.PostCommentInfo.CONTENT_URI, answerCommentInfoCV);
            ArrayList<PostComment> commentInfos;
            commentInfos = posts.get(position).getComments();
            if (commentInfos == null) {
                commentInfos = new ArrayList<PostComment>();
            }
            // keep at most the two latest comments
            if (commentInfos.size() == 2) {
                // Example: comments [a, b] plus a new comment c become [b, c]. With zero or one
                // existing comment, c is simply added. Any other size leaves the list unchanged.
                PostComment last = commentInfos.get(1);
                commentInfos.clear();
                commentInfos.add(last);
                commentInfos.add(commentInfo);
            } else if (commentInfos.size() == 1 || commentInfos.size() == 0) {
                commentInfos.add(commentInfo);
            }
            posts.get(position).setComments(commentInfos);
            posts.get(position).setLocked(false);
            postAdapter.setPosts(posts);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The pending update is applied first, before checkPendingRefresh can rebuild `posts`,
            // so the saved index refers to the list the detail screen was opened from. The id
            // check guards against any mismatch.
            this.applyPendingPostUpdate();
            this.setupListeners();
            this.checkPendingRefresh();
            this.toggleReceiver(true);
            // Logs the screen view under a name taken from a string resource.
            ApplicationLoader.trackScreen(ApplicationLoader.getAppContext().getResources().getString(R.string.com_application_ui_fragment_PostRecyclerViewFragment));
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering here pairs with the registration in onResume.
            this.toggleReceiver(false);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Orders posts by numeric post id, highest first: ids 5 and 9 give 1, so 9 sorts ahead of 5. A
     * non-numeric id is logged and the comparison returns -1.
     */
    public class PostIdComparator implements Comparator {
        public int comparePostIds(Post a, Post b) {
            int result = -1;
            try {
                int postA = Integer.parseInt(a.getTitle());
                int postB = Integer.parseInt(b.getTitle());
                result = postA < postB ? 1 : (postA > postB ? -1 : 0);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return result;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return comparePostIds((Post) o1, (Post) o2);
        }
    }

    /**
     * Orders comments by numeric id, lowest first: ids 12 and 9 give 1, so 9 sorts ahead of 12. A
     * non-numeric id is logged and the comparison returns -1.
     */
    public class PostCommentIdComparator implements Comparator {
        public int compareCommentIds(PostComment a, PostComment b) {
            int result = -1;
            try {
                int commentA = Integer.parseInt(a.getId());
                int commentB = Integer.parseInt(b.getId());
                result = commentA > commentB ? 1 : (commentA < commentB ? -1 : 0);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return result;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareCommentIds((PostComment) o1, (PostComment) o2);
        }
    }
}
