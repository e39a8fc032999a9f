/*
 * Shows one post as a detail screen: an image pager, title, by-line, like and view counts, a
 * source link and a comment thread. onCreate loads the post row and its file rows from the content
 * provider by the intent's id and category, then refreshViews fills the views, downloads any image
 * not yet on disk and marks the post read. Comments are fetched from the server by
 * FetchCommentsTask, kept sorted in the shared comments list, and pushed into a RecyclerView
 * adapter. Like, read, view and comment changes are written back to the Post2 table only when the
 * category is "post", and the counts are stored in the session on back or home.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.beans.PostComment;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.ImagePagerAdapter;
import com.application.ui.adapter.PostCommentAdapter;
import com.application.ui.view.CirclePageIndicator;
import com.application.ui.view.FlowLayout;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ShareDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.CroutonStyle;
import com.application.utils.CustomLayoutManager;
import com.application.utils.DownloadTask;
import com.application.utils.FetchCommentsTask;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.application.utils.RemoteReporter;
import com.application.utils.RequestBuilder;
import com.application.utils.SubmitCommentTask;
import com.application.utils.AppUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The string counters (likeCount, viewCount, commentCount) are parsed to int, changed and stored
 * back as strings. fileLinks, filePaths and fileSizes are parallel lists whose index i describes
 * the same file, filled in _id order.
 */
public class ImageDetailPostActivity extends BaseActivity {
    private static final String TAG = ImageDetailPostActivity.class.getSimpleName();
    private String postId;
    private String postTitle;
    private String postDesc;
    private boolean liked;
    private String likeCount;
    private String viewCount;
    private boolean read;
    private String postLink;
    private String postBy;
    private String postDate;
    private String postTime;
    private ArrayList<PostComment> comments;
    private ArrayList<String> fileLinks = new ArrayList<>();
    private ArrayList<String> filePaths = new ArrayList<>();
    private ArrayList<String> fileSizes = new ArrayList<>();

    private ArrayList<String> downloadPaths;
    private ImagePagerAdapter imagePagerAdapter;
    private LinearLayout languageLayout;
    private LinearLayout viewSourceLayout;
    private LinearLayout downloadLayout;
    private AppCompatButton downloadButton;

    private SwipeRefreshLayout refreshLayout;
    private FlowLayout languageFlowLayout;
    private AppCompatTextView titleView;
    private AppCompatTextView byView;
    private AppCompatTextView summaryView;
    private AppCompatTextView viewCountView;
    private AppCompatTextView likeView;
    private ViewPager imagePager;
    private CirclePageIndicator pageIndicator;
    private AppCompatTextView linkView;
    /**
     * Starts true so the share item shows when no post row is loaded; loadPostFromCursor replaces
     * it with the row's sharing flag.
     */
    private boolean shareable = true;
    private boolean sharingEnabled;
    private AppCompatEditText commentInput;
    private ImageView commentImage;
    private ProgressWheel commentProgress;
    private ProgressWheel submitProgress;
    private AppCompatTextView commentCountView;
    private RecyclerView commentList;
    private PostCommentAdapter commentAdapter;
    private String commentCount;
    private Context context;
    private CustomLayoutManager commentLayoutManager;
    private int userId;
    private LinearLayout headerLayout;
    private ProgressWheel headerProgress;
    private AppCompatTextView headerText;
    private FrameLayout croutonGroup;
    private Toolbar toolbar;
    /**
     * True while the post is liked in this screen, either by a tap or because the loaded row was
     * already liked; it drives the menu icon, allows unliking and goes into the session report.
     */
    private boolean likeChanged = false;
    /**
     * Kept so showOpenError can relaunch this screen with the same extras.
     */
    private Intent launchIntent;
    private String category;
    /**
     * When true, leaving the screen also starts MotherActivity so the user lands in the app
     * instead of leaving it.
     */
    private boolean fromNotification = false;

    // Orders comments by ascending numeric id
    public class PostCommentComparator implements Comparator<PostComment> {

        @Override
        public int compare(PostComment lhs, PostComment rhs) {
            // Sorting comments with this gives oldest-first order when ids grow over time, which
            // loadComments relies on by reading the first element.
            return compareByPostId(lhs, rhs);
        }

        /**
         * Ids that do not parse sort after all numeric ids, so "12", "x", "5" become 5, 12, x; two
         * unparseable ids compare equal.
         */
        public int compareByPostId(PostComment lhs, PostComment rhs) {
            try {
                long lId = idKey(lhs);
                long rId = idKey(rhs);

                return lId > rId ? 1 : (lId < rId ? -1 : 0);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return 0;
        }

        private long idKey(PostComment comment) {
            try {
                // Parsing with Integer.parseInt means an id larger than the int range also fails
                // and falls back to Long.MAX_VALUE.
                return Integer.parseInt(comment.getId());
            } catch (Exception e) {
                return Long.MAX_VALUE;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run before readIntentExtras, because loading the post calls refreshViews,
        // which writes into the views found here.
        setContentView(R.layout.activity_image_post);

        setupBaseActivity();

        setupToolbar();

        findViews();

        readIntentExtras();

        setLinkText();

        // Starts the comment fetch before listeners are wired; the result arrives asynchronously
        // and calls parseComments.
        loadComments(false);

        setupViews();

        loadHeaderImage();

        supportInvalidateOptionsMenu();
    }

    private void setupClickListeners() {
        try {
            viewSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Custom tabs are used on Lollipop and above; older devices, or any failure
                    // while building the tab, go to the in-app WebViewActivity.
                    if (ActivityUtils.isLollipopOrAbove()) {
                        openInCustomTab();
                    } else {
                        openInBrowser();
                    }
                    RemoteReporter.updateUserReport(postId, category, "link", "");
                }
            });

            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A like always adds one; an unlike is only taken when likeChanged is set,
                        // which refreshViews also sets for a row that was already liked, so a
                        // stored like can be undone. Example: likeCount "4" and not liked gives
                        // "5" on tap, and a second tap gives "4" again.
                        if (!liked) {
                            likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                            if (category.equalsIgnoreCase("post")) {
                                ContentValues values = new ContentValues();
                                values.put("_post_is_like", "true");
                                // The like count is written to the "_post_seen_no" column, the
                                // same column loadPostFromCursor reads likeCount from.
                                values.put("_post_seen_no", likeCount);
                                getContentResolver().update(ApplicationContract.Post2.CONTENT_URI, values, "_post_id=?", new String[]{postId});
                            }
                            likeChanged = true;
                            liked = true;
                            likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                            likeView.setText(likeCount);
                            likeView.setTextColor(getResources().getColor(R.color.red));
                            RemoteReporter.updateUserReport(postId, category, "like", "");
                        } else {
                            if (likeChanged) {
                                likeCount = String.valueOf(Integer.parseInt(likeCount) - 1);
                                if (category.equalsIgnoreCase("post")) {
                                    ContentValues values = new ContentValues();
                                    values.put("_post_is_like", "false");
                                    values.put("_post_seen_no", likeCount);
                                    getContentResolver().update(ApplicationContract.Post2.CONTENT_URI, values, "_post_id=?", new String[]{postId});
                                }
                                likeChanged = false;
                                liked = false;
                                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                                likeView.setText(likeCount);
                                likeView.setTextColor(getResources().getColor(R.color.item_activity_color));
                                RemoteReporter.updateUserReport(postId, category, "unlike", "");
                            }
                        }
                        // Refreshes the toolbar like icon, which prepareMenu picks from
                        // likeChanged.
                        supportInvalidateOptionsMenu();
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }
            });

            commentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input is rejected here, so submitComment can assume
                    // a non-empty trimmed text.
                    if (!TextUtils.isEmpty(commentInput.getText().toString().trim()))
                        submitComment();
                    else
                        ActivityUtils.showMessage(ImageDetailPostActivity.this, "Please enter comment!");
                }
            });

            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the header asks for comments relative to the first comment held,
                    // through loadComments(true).
                    loadComments(true);
                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-running refreshViews retries downloads for every file still missing on
                    // disk; read is already true by then, so no second read report or view
                    // increment happens.
                    refreshViews();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void initStub() {
    }

    private void openInCustomTab() {
        try {
            CustomTabsIntent.Builder builder = new
                    CustomTabsIntent.Builder(DownloadTask.getCustomTabsSession());
            builder.setToolbarColor(FileIconHelper.getToolbarColor(this,
                    ApplicationLoader.getSession().getAppTheme()));
            builder.enableUrlBarHiding();
            builder.setShowTitle(true);
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_shadow));
            builder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left);
            builder.setExitAnimations(this, R.anim.slide_in_right, android.R.anim.slide_out_right);
            builder.build().launchUrl(this, Uri.parse(postLink));
        } catch (Exception e) {
            openInBrowser();
            Logger.error(TAG, e.toString());
        }
    }

    private void openInBrowser() {
        try {
            Intent intent = new Intent(ImageDetailPostActivity.this, WebViewActivity.class);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", postLink);
            startActivity(intent);
            ActivityUtils.applyEnterTransition(this);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void submitComment() {
        try {
            // Without a network nothing happens and no message is shown; the input stays enabled.
            if (AppUtils.isNetworkAvailable()) {
                commentInput.setEnabled(false);
                commentImage.setEnabled(false);
                submitProgress.setVisibility(View.VISIBLE);
                commentImage.setVisibility(View.GONE);
                // Input and send icon are disabled and a spinner shown until the callback runs,
                // which blocks a second submit of the same text.
                SubmitCommentTask submitTask = new SubmitCommentTask(TAG, category, postId, commentInput.getText().toString().trim());
                submitTask.execute();
                submitTask.setCallback(new SubmitCommentTask.Callback() {
                    @Override
                    public void onResult(String result) {
                        // An empty result leaves the typed text in place but still re-enables the
                        // input below; only a success clears the text and appends the returned
                        // comment.
                        if (!TextUtils.isEmpty(result)) {
                            if (AppUtils.isSuccess(result)) {
                                commentInput.setText("");
                                addComment(result);
                            } else {
                                ActivityUtils.showMessage(ImageDetailPostActivity.this, AppUtils.getErrorMessage(result));
                            }
                        }
                        commentInput.setEnabled(true);
                        commentImage.setEnabled(true);
                        commentImage.setVisibility(View.VISIBLE);
                        submitProgress.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void reportStatistics() {
        try {
            // Stores the current counts, liked flag and comment list in the session as JSON
            // instead of sending them here; it runs on back and on home.
            ApplicationLoader.getSession().setUpdatedPostJson(String.valueOf(RequestBuilder.buildPostRequest(postId, viewCount, likeCount, commentCount, true, likeChanged, comments)));
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setupCommentList() {
        try {
            // With no comments the list stays as it is and no adapter is created, so
            // refreshCommentAdapter will try again on the next non-empty result.
            if (comments != null && comments.size() > 0) {
                commentAdapter = new PostCommentAdapter(ImageDetailPostActivity.this, comments);
                commentList.setVisibility(View.VISIBLE);
                commentList.setItemAnimator(new DefaultItemAnimator());
                commentList.setHasFixedSize(false);
                RecyclerView.Adapter adapter = commentAdapter;
                // On Honeycomb and later the adapter is wrapped twice for alpha and scale entry
                // animations, so commentList.getAdapter() returns the wrapper, not commentAdapter.
                if (ActivityUtils.isHoneycombOrLater()) {
                    jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter wrapperAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(adapter);
                    adapter = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(wrapperAdapter);
                    commentList.setAdapter(adapter);
                } else {
                    commentList.setAdapter(adapter);
                }
                setupCommentClicks();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setupCommentClicks() {
        if (commentAdapter != null) {
            commentAdapter.setOnItemClickListener(new PostCommentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The adapter reports positions one higher than the index in comments, so 1 is
                    // taken as comments.get(0).
                    final int realPosition = position - 1;
                    switch (view.getId()) {
                        case R.id.itemRecyclerPostCommentUserIv:
                            Intent userInfoIntent = new Intent(ImageDetailPostActivity.this, ImageFullScreenActivity.class);
                            // Opens only this user's picture, as a one-element array starting at
                            // index 0.
                            userInfoIntent.putExtra("object", new String[]{comments.get(realPosition).getUserDp()});
                            userInfoIntent.putExtra("position", 0);
                            startActivity(userInfoIntent);
                            ActivityUtils.applyEnterTransition(ImageDetailPostActivity.this);
                            break;
                    }
                }
            });
        }
    }

    private void putViewCount(ContentValues values) {
        try {
            // The view count is raised only while the post is still unread, so markAsRead stores
            // it once. Example: viewCount "7" stores 8.
            if (category.equalsIgnoreCase("post") && !read) {
                values.put("_post_view_count", Integer.parseInt(viewCount) + 1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void loadPostFromCursor(Cursor cursor) {
        // Only the first row is read; with no row every field stays at its default and
        // refreshViews is never called.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            postTitle = cursor.getString(cursor.getColumnIndex("_post_title"));
            postDesc = cursor.getString(cursor.getColumnIndex("_post_desc"));
            liked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_post_is_like")));
            sharingEnabled = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_post_is_sharing")));
            likeCount = cursor.getString(cursor.getColumnIndex("_post_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_post_view_count"));
            commentCount = cursor.getString(cursor.getColumnIndex("_post_comment_count"));
            postLink = cursor.getString(cursor.getColumnIndex("_post_link"));
            postBy = cursor.getString(cursor.getColumnIndex("_post_by"));
            postDate = cursor.getString(cursor.getColumnIndex("_post_date"));
            postTime = cursor.getString(cursor.getColumnIndex("_post_time"));
            read = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_post_is_read")));

            // File rows are read in _id order and appended to the three parallel lists, keeping
            // link, path and size at the same index; the lists are not cleared first.
            Cursor fileCursor = getContentResolver().query(ApplicationContract.PostFileInfo2.CONTENT_URI, null, "_post_id=?", new String[]{postId}, "_id ASC");
            if (fileCursor != null && fileCursor.getCount() > 0) {
                fileCursor.moveToFirst();
                do {
                    fileLinks.add(fileCursor.getString(fileCursor.getColumnIndex("_post_file_link")));
                    filePaths.add(fileCursor.getString(fileCursor.getColumnIndex("_post_file_path")));
                    fileSizes.add(fileCursor.getString(fileCursor.getColumnIndex("_post_file_size")));
                } while (fileCursor.moveToNext());
            }
            if (fileCursor != null)
                fileCursor.close();

            shareable = sharingEnabled;
            // Called here rather than in onCreate, so views are filled only when a post row
            // exists.
            refreshViews();
        }
    }

    private void showFiles(ArrayList<String> path) {
        try {
            // A fresh copy is given to a new adapter each time, so a rebuild after a download
            // shows the full current list.
            downloadPaths = new ArrayList<>();
            for (int i = 0; i < path.size(); i++) {
                downloadPaths.add(path.get(i));
            }
            imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), downloadPaths);
            imagePager.setAdapter(imagePagerAdapter);
            pageIndicator.setViewPager(imagePager);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void downloadFile(final int position) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                // The stored size is parsed as a long; a size that does not parse throws and ends
                // in the catch, so that file is not downloaded.
                DownloadTask downloadTask = new DownloadTask(ImageDetailPostActivity.this, false, false,
                        fileLinks.get(position), filePaths.get(position),
                        0, Long.parseLong(fileSizes.get(position)), TAG);
                downloadTask.execute();
                // The download row is shown while the task runs; the listener below hides it
                // again.
                downloadLayout.setVisibility(View.VISIBLE);
                downloadTask.setListener(new DownloadTask.DownloadListener() {
                    @Override
                    public void onDownloadResult(boolean success) {
                        if (success && !TextUtils.isEmpty(filePaths.get(position))) {
                            // The pager is rebuilt whenever a download succeeds. The download row
                            // is hidden when the callback for the last index succeeds, and shown
                            // again on failure.
                            showFiles(filePaths);
                            // Only the callback for the last index hides the row, so with three
                            // files the download of index 2 decides it no matter which download
                            // finishes last.
                            if (filePaths.size() - 1 == position) {
                                downloadLayout.setVisibility(View.GONE);
                            }
                        } else {
                            downloadLayout.setVisibility(View.VISIBLE);
                            ActivityUtils.showMessage(ImageDetailPostActivity.this, getResources().getString(R.string.file_download));
                        }
                    }
                });
            } else
                AppUtils.showCrouton(ImageDetailPostActivity.this, croutonGroup, getResources().getString(R.string.file_not_available), CroutonStyle.ALERT);

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void loadComments(boolean isFromHeader) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                // The first load shows the list spinner; a header reload shows the header spinner
                // instead and hides its text.
                if (!isFromHeader)
                    commentProgress.setVisibility(View.VISIBLE);
                else {
                    headerLayout.setVisibility(View.VISIBLE);
                    headerText.setVisibility(View.GONE);
                    headerProgress.setVisibility(View.VISIBLE);
                }

                // A header reload passes the id of the first, lowest-id comment as the start, and
                // the first load passes "0"; a header reload with no comments would throw here and
                // end in the catch.
                final FetchCommentsTask fetchTask = new FetchCommentsTask(TAG, category, postId, isFromHeader ? comments.get(0).getId() : "0", "10");
                fetchTask.execute();
                fetchTask.setListener(new FetchCommentsTask.CommentsListener() {
                    @Override
                    public void onCommentsLoaded(String response) {
                        // An empty response hides every spinner, shows the header text and hides
                        // the list.
                        if (!TextUtils.isEmpty(response)) {
                            parseComments(response);
                        } else {
                            commentProgress.setVisibility(View.GONE);
                            headerProgress.setVisibility(View.GONE);
                            headerText.setVisibility(View.VISIBLE);
                            commentList.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void showOpenError(final String path) {
        try {
            // Shown for a file whose size on disk does not match its stored size.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.doc_error));
            builder.setMessage(getResources().getString(R.string.videoview_error_message));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // OK deletes the bad file, then relaunches this screen with the same intent
                    // and closes this one, so the next load sees the file as missing and downloads
                    // it again.
                    AppUtils.deleteFile(new File(path));
                    startActivity(launchIntent);
                    ActivityUtils.applyEnterTransition(ImageDetailPostActivity.this);
                    finish();
                }
            });
            builder.show();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void addComment(String result) {
        try {
            // A comment posted before any fetch creates the list here.
            if (comments == null)
                comments = new ArrayList<>();
            JSONObject jObject = new JSONObject(result);
            PostComment comment = new PostComment();
            comment.setText(jObject.getString("postCommentText"));
            comment.setUserDp(jObject.getString("postCommentUserDp"));
            comment.setUserName(jObject.getString("postCommentUser"));
            comment.setId(jObject.getString("postCommentId"));
            comments.add(comment);
            // Re-sorting keeps the list ordered by id, so the new comment lands at its id position
            // rather than always at the end.
            Collections.sort(comments, new PostCommentComparator());
            // The view and the field both get the old count plus one. Example: "3" becomes "4" on
            // screen and in the Post2 row; a null count throws before the adapter is refreshed.
            commentCountView.setText(String.valueOf(Integer.parseInt(commentCount) + 1));
            commentCount = String.valueOf(Integer.parseInt(commentCount) + 1);
            if (category.equalsIgnoreCase("post")) {
                ContentValues values = new ContentValues();
                values.put("_post_comment_count", commentCount);
                getContentResolver().update(ApplicationContract.Post2.CONTENT_URI, values, "_post_id=?", new String[]{postId});
            }
            refreshCommentAdapter();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void findViews() {
        croutonGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        languageLayout = (LinearLayout) findViewById(R.id.fragmentImageDetailLanguageLayout);
        languageFlowLayout = (FlowLayout) findViewById(R.id.fragmentImageDetailLanguageFlowLayout);
        titleView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailTitleTv);
        byView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailByTv);
        summaryView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailSummaryTv);
        viewCountView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailViewTv);
        likeView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailLikeTv);
        imagePager = (ViewPager) findViewById(R.id.fragmentImageDetailViewPager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.fragmentImageDetailCirclePageIndicator);
        linkView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentImageDetailViewSourceLayout);
        downloadButton = (AppCompatButton) findViewById(R.id.fragmentImageDetailDownloadBtn);
        downloadLayout = (LinearLayout) findViewById(R.id.fragmentImageDetailDownloadLayout);
        commentInput = (AppCompatEditText) findViewById(R.id.fragmentImageDetailPostCommentEv);
        commentImage = (ImageView) findViewById(R.id.fragmentImageDetailpostCommentIv);
        commentProgress = (ProgressWheel) findViewById(R.id.fragmentImageDetailpostCommentProgressWheel);
        submitProgress = (ProgressWheel) findViewById(R.id.fragmentImageDetailPostSubmitProgressWheel);
        headerLayout = (LinearLayout) findViewById(R.id.itemRecyclerPostHeaderLayout);
        headerProgress = (ProgressWheel) findViewById(R.id.itemRecyclerPostHeaderProgressWheel);
        headerText = (AppCompatTextView) findViewById(R.id.itemRecyclerPostHeaderTv);
        commentCountView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailCommentTv);
        commentList = (RecyclerView) findViewById(R.id.fragmentImageDetailPostCommentRecyclerView);
        commentLayoutManager = new CustomLayoutManager(this);
        commentList.setLayoutManager(commentLayoutManager);
        context = ImageDetailPostActivity.this;
        // Holds whatever getAppTheme returns.
        userId = ApplicationLoader.getSession().getAppTheme();
    }

    private void setLinkText() {
        // The link text comes from a string resource rendered as HTML, not from postLink.
        linkView.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
    }

    private void loadHeaderImage() {
        try {
            FileIconHelper fileIconHelper = FileIconHelper.getInstance(ImageDetailPostActivity.this);
            fileIconHelper.applyThemeToToolbarAndBackground(ImageDetailPostActivity.this, this, toolbar, byView);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void readIntentExtras() {
        launchIntent = getIntent();
        try {
            if (launchIntent != null) {
                postId = launchIntent.getStringExtra("id");
                // A missing category extra makes toString throw, which goes to the catch below and
                // closes the screen the same way as an empty id.
                category = launchIntent.getStringExtra("category").toString();
                fromNotification = launchIntent.getBooleanExtra("isFromNotification", false);
                if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(category)) {
                    finish();
                    ActivityUtils.applyExitTransition(ImageDetailPostActivity.this);
                    return;
                }

                Cursor cursor = null;
                // Only the "post" category is loaded from the database; other categories leave the
                // fields empty and refreshViews is not run.
                if (category.equalsIgnoreCase("post")) {
                    cursor = getContentResolver().query(ApplicationContract.Post2.CONTENT_URI, null, "_post_id=?", new String[]{postId}, "_post_id DESC");
                    loadPostFromCursor(cursor);
                }

                if (cursor != null)
                    cursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            finish();
            ActivityUtils.applyExitTransition(ImageDetailPostActivity.this);
        }
    }

    private void refreshViews() {
        try {
            titleView.setText(postTitle);
            summaryView.setText(postDesc);

            if (!TextUtils.isEmpty(likeCount)) {
                likeView.setText(likeCount);
            }

            if (!TextUtils.isEmpty(viewCount)) {
                viewCountView.setText(viewCount);
            }

            if (!TextUtils.isEmpty(commentCount)) {
                commentCountView.setText(commentCount);
            }

            byView.setText(AppUtils.formatByLine(postBy, postDate, postTime));

            // The source link row is only hidden, never shown again here, so the layout's default
            // decides its visibility when a link exists.
            if (TextUtils.isEmpty(postLink)) {
                viewSourceLayout.setVisibility(View.GONE);
            }

            // A stored like also sets likeChanged, which is what lets the like click handler undo
            // it.
            if (liked) {
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeView.setTextColor(getResources().getColor(R.color.red));
                likeChanged = true;
            }

            boolean fileExists = true;

            // Per file: on disk with a path hides the download row and checks the size; an empty
            // path clears fileExists; missing on disk starts a download. A missing file does not
            // clear fileExists, so the pager below still gets every path.
            for (int i = 0; i < filePaths.size(); i++) {
                if (fileExists(filePaths.get(i))) {
                    if (!TextUtils.isEmpty(filePaths.get(i))) {
                        fileExists &= true;
                        if (fileExists) {
                            downloadLayout.setVisibility(View.GONE);
                        }
                        if (isFileCorrupted(filePaths.get(i), fileSizes.get(i)))
                            showOpenError(filePaths.get(i));
                    } else {
                        fileExists = false;
                    }
                } else {
                    downloadFile(i);
                }
            }

            if (fileExists) {
                showFiles(filePaths);
            }

            // Runs before read is set true below, so putViewCount still sees the unread state and
            // stores the increment.
            markAsRead();

            supportInvalidateOptionsMenu();

            // read holds the value loaded from the database until this block sets it. The "read"
            // report and the on-screen increment therefore only happen when the post was unread at load.
            if (!read) {
                RemoteReporter.updateUserReport(postId, category, "read", "");
                if (!TextUtils.isEmpty(viewCount)) {
                    viewCount = String.valueOf(Integer.parseInt(viewCount) + 1);
                    viewCountView.setText(viewCount);
                }
                read = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void markAsRead() {
        ContentValues readValues = new ContentValues();
        // Nothing is written for categories other than "post".
        if (category.equalsIgnoreCase("post")) {
            readValues.put("_post_is_read", "true");
            putViewCount(readValues);
            getContentResolver().update(ApplicationContract.Post2.CONTENT_URI, readValues, "_post_id=?", new String[]{postId});
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.ImageDetailActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    private void setupViews() {
        initStub();
        // Click listeners are set on each call; refreshCommentAdapter calls this again, which
        // replaces the earlier listeners.
        setupClickListeners();
        initBaseListeners();
    }

    @Override
    protected boolean prepareMenu(View featureId, Menu menu) {
        try {
            // shareable follows the row's sharing flag, or stays true when no row was loaded.
            if (shareable) {
                menu.findItem(R.id.action_share).setVisible(true);
            } else {
                menu.findItem(R.id.action_share).setVisible(false);
            }

            // The refresh item is always hidden on this screen.
            menu.findItem(R.id.action_refresh_actionable).setVisible(false);

            if (likeChanged) {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            } else {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return super.prepareMenu(featureId, menu);
    }

    public void parseComments(String result) {
        try {
            if (AppUtils.isSuccess(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // Every comment in "postCommentInfo" is appended to the existing list; ids already
                // held are not checked, so a header reload can add a comment twice.
                JSONArray commentsArray = jsonObject.getJSONArray("postCommentInfo");
                if (comments == null)
                    comments = new ArrayList<>();
                for (int i = 0; i < commentsArray.length(); i++) {
                    JSONObject jsonCommentObject = commentsArray.getJSONObject(i);
                    PostComment comment = new PostComment();
                    comment.setId(jsonCommentObject.getString("postCommentId"));
                    comment.setText(jsonCommentObject.getString("postCommentText"));
                    comment.setUserDp(jsonCommentObject.getString("postCommentUserDp"));
                    comment.setUserName(jsonCommentObject.getString("postCommentUser"));
                    comments.add(comment);
                }
                // The list is sorted by id before the adapter sees it, which keeps comments.get(0)
                // the lowest id for the next header reload.
                if (comments != null && comments.size() > 0) {
                    Collections.sort(comments, new PostCommentComparator());
                    headerLayout.setVisibility(View.VISIBLE);
                    headerText.setVisibility(View.VISIBLE);
                    refreshCommentAdapter();
                }
            } else {
                // A response that is not a success hides the header and the list spinner.
                headerLayout.setVisibility(View.GONE);
                headerText.setVisibility(View.VISIBLE);
                commentProgress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    protected ShareDialog createShareDialog() {
        // The shared text is the title, description and a fixed advertisement line, separated by
        // blank lines.
        String content = postTitle + "\n\n" + postDesc + "\n\n\n" + getResources().getString(R.string.share_advertisement);
        return addShareActions(
                new ShareDialog.Builder(this)
                        .grid()
                        .title("Share To "), content)
                .limit(R.integer.bs_initial_grid_row)
                .build();
    }

    public void refreshCommentAdapter() {
        try {
            if (comments != null && comments.size() > 0) {
                headerProgress.setVisibility(View.GONE);
                // Adapter changes run on the UI thread because this is reached from task
                // callbacks.
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (commentAdapter != null) {
                            commentProgress.setVisibility(View.GONE);
                            commentAdapter.setComments(comments);
                            commentList.getAdapter().notifyDataSetChanged();
                        } else {
                            if (comments != null && comments.size() > 0) {
                                setupCommentList();
                                setupViews();
                            }
                            commentProgress.setVisibility(View.GONE);
                        }
                    }
                });
            } else
                commentProgress.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes in super before the statistics are saved and MotherActivity is
        // started.
        super.onBackPressed();
        reportStatistics();
        if (fromNotification) {
            Intent intent = new Intent(ImageDetailPostActivity.this, MotherActivity.class);
            intent.putExtra("category", getMotherCategory(category));
            startActivity(intent);
        }
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Managed dialogs created through showDialog are cached by the activity, so this report
        // and dialog build happen when the dialog for this id is first created, not on every share
        // tap.
        RemoteReporter.updateUserReport(postId, category, "share", "");
        return createShareDialog();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.action_share:
                    showDialog(0);
                    return true;
                case R.id.action_like:
                    // The menu like goes through the same click handler as the count view, so both
                    // stay in sync.
                    likeView.performClick();
                    return true;
                case android.R.id.home:
                    // Home saves statistics before finishing, like onBackPressed, so either way
                    // out stores the counts.
                    reportStatistics();
                    finish();
                    ActivityUtils.applyExitTransition(ImageDetailPostActivity.this);
                    if (fromNotification) {
                        Intent intent = new Intent(ImageDetailPostActivity.this, MotherActivity.class);
                        intent.putExtra("category", getMotherCategory(category));
                        startActivity(intent);
                    }
                    return true;
            }
        } catch (Exception e) {
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        // Binding here and unbinding in onStop bounds the custom tabs session used by
        // openInCustomTab to the started state.
        DownloadTask.bindCustomTabsService(ImageDetailPostActivity.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        DownloadTask.unbindCustomTabsService(ImageDetailPostActivity.this);
    }
}
