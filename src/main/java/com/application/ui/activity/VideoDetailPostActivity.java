/*
 * Shows a video post read from the app's content provider, plays its locally stored file, and
 * handles liking, sharing, commenting, language switching and count refresh around it. onCreate
 * binds the views, then readIntent queries the post row, bindPostCursor loads its per-language
 * file rows into parallel lists, and populateViews either prepares the stored file or starts a
 * download that prepares it on success. A background thread shows playback progress by adding 1000
 * ms to playbackPosition each second, and it waits on PlaybackGate while playback is paused. The
 * UI thread seeks, pauses and resumes through that same gate. Watch time is measured from
 * wall-clock start and pause times and reported through RemoteReporter, and comments are fetched,
 * submitted and merged into a list sorted by numeric id.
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
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.NestedScrollView;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.application.beans.PostComment;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.PostCommentAdapter;
import com.application.ui.view.DiscreteSeekBar;
import com.application.ui.view.FlowLayout;
import com.application.ui.view.LanguageChip;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ShareDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.CountsLoader;
import com.application.utils.CroutonStyle;
import com.application.utils.CustomLayoutManager;
import com.application.utils.DownloadTask;
import com.application.utils.FetchCommentsTask;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.application.utils.RemoteReporter;
import com.application.utils.RequestBuilder;
import com.application.utils.SubmitCommentTask;
import com.google.analytics.tracking.android.EasyTracker;
import com.fastaccess.permission.base.PermissionHelper;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDetailPostActivity extends BaseActivity {

    /**
     * Tag passed both to Logger and to the async tasks (CountsLoader, DownloadTask,
     * FetchCommentsTask, SubmitCommentTask) this screen starts.
     */
    private static final String logTag = "VideoDetailPostActivity";
    private NestedScrollView scrollView;
    private FrameLayout rootFrame;
    private VideoView videoView;
    private ImageView playButton, pauseButton, shareButton, thumbnail, fullScreenButton;
    private AppCompatTextView linkText, totalTimeText, currentTimeText;
    private LinearLayout viewSourceLayout;
    private FrameLayout descLayout, controllerLayout, frameLayout;
    private DiscreteSeekBar seekBar;
    /**
     * Post fields copied from the cursor in bindPostCursor. filePath, fileLink and fileSize
     * describe the file of the currently chosen language and are swapped by selectLanguage.
     * seenCount is the number shown in likeText and changed by like and unlike.
     */
    private String postId, category, title, description, seenCount, viewCount, commentCount, author, link,
            fileLink, filePath, thumbnailLink, thumbnailPath, language, date, time, durationText;
    private String fileSize;
    /**
     * Milliseconds, matching VideoView.getDuration and seekTo. The UI thread writes them
     * (onPrepared, the seek listener, restorePosition, play), and the progress thread reads and
     * increments them, so volatile makes each write visible to the other thread.
     */
    private volatile int playbackPosition, duration;
    private LinearLayout descContainer;
    /**
     * Kept so showErrorDialog can relaunch this screen with the same extras after deleting a
     * broken file.
     */
    private Intent intent;
    private boolean isSharing, isLiked, isRead;
    private Thread progressThread;
    private Animation fadeIn, fadeOut;
    /**
     * Set by the pause button and cleared on completion; it makes the play button resume from the
     * saved position instead of starting over.
     */
    private boolean isPaused;
    /**
     * When true, leaving the screen by back or home opens MotherActivity so the user does not fall
     * out of the app.
     */
    private boolean fromNotification = false;

    //comment
    private LinearLayout headerLayout;
    private AppCompatTextView headerText;
    private ProgressWheel headerProgress;
    private CustomLayoutManager layoutManager;

    private PostCommentAdapter commentAdapter;
    private AppCompatEditText commentInput;
    private ImageView postCommentButton;
    private RecyclerView commentList;

    private AppCompatTextView commentCountText;
    /**
     * Null until the first comment fetch or the first submitted comment; kept sorted ascending by
     * numeric id via CommentComparator.
     */
    private ArrayList<PostComment> comments;
    private ProgressWheel commentProgress;
    private ProgressWheel submitProgress;

    private Context context;
    private int memberId;
    /**
     * Assigned only in requestStoragePermission, and only when ActivityUtils reports that runtime
     * permissions are required.
     */
    private PermissionHelper permissionManager;
    private Toolbar toolbar;
    /**
     * refreshProgress and refreshIcon come from the toolbar action view in onCreateOptionsMenu,
     * not from bindViews.
     */
    private ProgressWheel refreshProgress;
    private ImageView refreshIcon;
    private SwipeRefreshLayout swipeRefresh;

    //metrics
    private long playStartTime, playEndTime, watchedTime;
    /**
     * Created in startProgressThread on the calling thread, so runnables posted to it from the
     * progress thread run back on that thread.
     */
    private Handler handler;

    //ui
    private AppCompatTextView titleText, byText, viewCountText, likeText, summaryText, descTotalText, languageHeaderText;

    //chips
    private FlowLayout languageFlowLayout;
    private LinearLayout languageLayout;
    /**
     * languages, fileLinks, filePaths and fileSizes are filled row by row from the same cursor, so
     * index i in each list describes the same file.
     */
    private ArrayList<String> languages = new ArrayList<>();

    //download button
    private AppCompatButton downloadButton;

    // Multi-language support fields
    private ArrayList<String> fileLinks = new ArrayList<>();
    private ArrayList<String> filePaths = new ArrayList<>();
    private ArrayList<String> fileSizes = new ArrayList<>();

    private FrameLayout croutonContainer;

    //playback gate
    private PlaybackGate playbackGate = new PlaybackGate();

    /**
     * Copy of isSharing that onPrepareOptionsPanel uses to show or hide the share menu item.
     */
    private boolean shareEnabled = true;

    /**
     * True while the user counts as having liked the post; it gates unliking and picks the like
     * menu icon.
     */
    private boolean likedByUser = false;

    /**
     * Only the "post" category is written. The row gets its read flag, and addViewCount may add an
     * incremented view count to the same update, so both land in one provider call.
     */
    private void markAsRead() {
        ContentValues values = new ContentValues();
        if (category.equalsIgnoreCase("post")) {
            values.put("_post_is_read", "true");
            addViewCount(values);
            getContentResolver().update(ApplicationContract.Post2.CONTENT_URI,
                    values, "_post_id=?", new String[]{postId});
        }
    }

    /**
     * Shown when the player reports an error. OK deletes the file at filePath, relaunches this
     * screen with the original intent and finishes the current one, so the new instance finds no
     * file and populateViews starts a fresh download.
     */
    private void showErrorDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoDetailPostActivity.this);
            builder.setTitle(getResources().getString(R.string.videoview_error));
            builder.setMessage(getResources().getString(R.string.videoview_error_message));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AppUtils.deleteFile(new File(filePath));
                    startActivity(intent);
                    ActivityUtils.applyEnterTransition(VideoDetailPostActivity.this);
                    finish();
                }
            });
            builder.show();
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Drives the seek bar without polling the player: every 1000 ms the counter gains 1000 and a
     * UI update is posted. With a duration of 3500 the bar shows 0, 1000, 2000 and 3000, then the
     * counter reaches 4000 and the loop ends.
     */
    private void startProgressThread() {
        handler = new Handler();
        // Runs on the handler's thread and shows whatever playbackPosition holds at that moment,
        // not the value at posting time.
        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(playbackPosition);
                currentTimeText.setText(AppUtils.formatTime(playbackPosition));
            }
        };

        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // Stops once the counter passes the duration or the thread is interrupted,
                    // either by the next startProgressThread call or by onDestroy.
                    while (playbackPosition <= duration && !Thread.currentThread().isInterrupted()) {
                        if (!playbackGate.paused) {
                            handler.post(updateRunnable);
                            // The increment runs under the gate's lock, the same lock the seek
                            // listener holds when it assigns a new position, so a user seek cannot
                            // be lost between the read and the write of +=.
                            synchronized (playbackGate) {
                                playbackPosition += 1000;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // An interrupt during the sleep ends the thread at once; the
                                // interrupted flag is not set again.
                                return;
                            }
                        } else {
                            synchronized (playbackGate) {
                                try {
                                    // paused is checked again under the lock because resume is
                                    // synchronized on the same gate. If resume ran after the outer
                                    // check, the flag is already false here and the thread does
                                    // not wait for a notifyAll that has already happened.
                                    if (playbackGate.paused) playbackGate.wait();
                                } catch (InterruptedException e) {
                                    return;
                                }
                            }
                        }

                    }
                }
            }
        };

        // Only one counter thread runs at a time: the old one is interrupted before the new one
        // starts, otherwise two threads would each add 1000 per second.
        if (progressThread != null) progressThread.interrupt();
        progressThread = new Thread(progressRunnable);
        progressThread.start();

    }

    /**
     * Both animations change visibility only when they end, so the controls stay in place while
     * fading and are really hidden or shown afterwards. showControllerTemporarily chains them.
     */
    private void setupAnimations() {
        fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                controllerLayout.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                controllerLayout.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Pauses only the VideoView. The gate, the watch time and the saved session position are left
     * as they are, so onPause and onDestroy do not count as a user pause.
     */
    private void pausePlayback() {
        videoView.pause();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.VideoDetailActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    /**
     * Called from onCreate and again from refreshCommentView when the comment list is first built;
     * each setOn...Listener call replaces the earlier listener, so calling it twice does not stack
     * handlers.
     */
    private void setupAllListeners() {
        setupDownloadButton();
        setupButtonListeners();
        setupVideoTouchListener();
        setupSeekBarListener();
        setupRefreshListener();
    }

    /**
     * All listeners are set inside one try, so an exception while attaching one, such as a null
     * view, leaves the ones after it unattached.
     */
    private void setupButtonListeners() {
        try {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showShareDialog();
                }
            });

            // A missing file turns the play button into a download trigger.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fileExists(filePath)) {
                        // isPaused is false before the first play and after a completion; such a
                        // play starts from 0 and records the start time once playback has begun.
                        // After a pause, the else branch resumes instead.
                        if (!isPaused) {
                            // Before the gate is released, playVideo starts the player and
                            // startProgressThread starts a new counter that waits on the
                            // still-paused gate, so the counter begins from 0 together with
                            // playback.
                            playbackPosition = 0;
                            // Reports the start of play with an empty value; the watched time is
                            // sent later by pause, completion or exit.
                            RemoteReporter.updateUserReport(postId, category, "play", "");
                            playVideo();
                            startProgressThread();
                            playbackGate.resume();
                            playStartTime = System.currentTimeMillis();
                        } else {
                            videoView.requestFocus();
                            // Resumes from the position the pause handler stored in the session,
                            // not from the counter, because the player's own position is the one
                            // that was saved.
                            videoView.seekTo(ApplicationLoader.getSession().getAudioPosition());
                            videoView.start();
                            playButton.setVisibility(View.GONE);
                            controllerLayout.setVisibility(View.VISIBLE);
                            pauseButton.setVisibility(View.VISIBLE);
                            playbackGate.resume();
                            playStartTime = System.currentTimeMillis();
                        }
                    } else {
                        downloadVideo();
                    }
                }
            });

            // Ends a playing span: the controls are hidden, the elapsed span is added to
            // watchedTime, the position is stored for resume and the counter is held.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoView.pause();
                    controllerLayout.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    isPaused = true;
                    playEndTime = System.currentTimeMillis();
                    watchedTime += playEndTime - playStartTime;
                    try {
                        ApplicationLoader.getSession().setAudioPosition(videoView.getCurrentPosition());
                        playbackGate.pause();
                        // watchedTime is a running total, so repeated pauses, or a span that
                        // includes time away from the screen, can exceed the video length.
                        // Example: duration 4000 and total 5200 give the current position, say
                        // 3800; a position above 4000, or a failed read, gives 4000.
                        if (watchedTime > duration) {
                            try {
                                watchedTime = videoView.getCurrentPosition();
                                if (watchedTime > duration) {
                                    watchedTime = duration;
                                }
                            } catch (Exception e) {
                                Logger.log(logTag, e.toString());
                                watchedTime = duration;
                            }
                        }
                        RemoteReporter.updateUserReport(postId, category, "play", AppUtils.formatTime(watchedTime));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Hands playback to VideoVideoFullScreenActivity with the file path, the current
            // position in ms, the id and the category, then pauses the local player and the
            // counter.
            fullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(VideoDetailPostActivity.this, VideoFullScreenActivity.class);
                        intent.putExtra("path", filePath);
                        intent.putExtra("time", videoView.getCurrentPosition());
                        intent.putExtra("id", postId);
                        intent.putExtra("category", category);
                        startActivity(intent);
                        videoView.pause();
                        playbackGate.pause();
                    } catch (Exception e) {
                        Logger.log(logTag, e.toString());
                    }
                }
            });

            // Lollipop and later open the link in a Custom Tab; older devices, or a Custom Tab
            // that throws, use WebViewActivity. The link click is reported either way.
            viewSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ActivityUtils.isLollipopOrAbove())
                        openCustomTab();
                    else openInWebView();
                    RemoteReporter.updateUserReport(postId, category, "link", "");
                }
            });

            // Toggles the like. A like adds one to seenCount and writes it with the like flag to
            // the provider table of the category, for example "7" becomes "8". Unlike subtracts
            // one, but only when likedByUser is set. A seenCount that is null or not numeric makes
            // parseInt throw, which the catch logs, and nothing changes.
            likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!isLiked) {
                            seenCount = String.valueOf(Integer.parseInt(seenCount) + 1);
                            if (category.equalsIgnoreCase("mobcast")) {
                                ContentValues values = new ContentValues();
                                values.put("_mobcast_is_like", "true");
                                values.put("_mobcast_seen_no", seenCount);
                                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI,
                                        values, "_mobcast_id=?", new String[]{postId});
                            } else if (category.equalsIgnoreCase("training")) {
                                ContentValues values = new ContentValues();
                                values.put("_training_is_like", "true");
                                values.put("_training_seen_no", seenCount);
                                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI,
                                        values, "_training_id=?", new String[]{postId});
                            } else if (category.equalsIgnoreCase("post")) {
                                ContentValues values = new ContentValues();
                                values.put("_post_is_like", "true");
                                values.put("_post_seen_no", seenCount);
                                getContentResolver().update(ApplicationContract.Post2.CONTENT_URI, values, "_post_id=?", new String[]{postId});
                            }
                            likedByUser = true;
                            isLiked = true;
                            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                            likeText.setText(seenCount);
                            likeText.setTextColor(getResources().getColor(R.color.red));
                            RemoteReporter.updateUserReport(postId, category, "like", "");
                        } else if (likedByUser) {
                            seenCount = String.valueOf(Integer.parseInt(seenCount) - 1);
                            if (category.equalsIgnoreCase("mobcast")) {
                                ContentValues values = new ContentValues();
                                values.put("_mobcast_is_like", "false");
                                values.put("_mobcast_seen_no", seenCount);
                                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI,
                                        values, "_mobcast_id=?", new String[]{postId});
                            } else if (category.equalsIgnoreCase("training")) {
                                ContentValues values = new ContentValues();
                                values.put("_training_is_like", "false");
                                values.put("_training_seen_no", seenCount);
                                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI,
                                        values, "_training_id=?", new String[]{postId});
                            } else if (category.equalsIgnoreCase("post")) {
                                ContentValues values = new ContentValues();
                                values.put("_post_is_like", "false");
                                values.put("_post_seen_no", seenCount);
                                getContentResolver().update(ApplicationContract.Post2.CONTENT_URI, values, "_post_id=?", new String[]{postId});
                            }
                            likedByUser = false;
                            isLiked = false;
                            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                            likeText.setText(seenCount);
                            likeText.setTextColor(getResources().getColor(R.color.item_activity_color));
                            RemoteReporter.updateUserReport(postId, category, "unlike", "");
                        }
                        // Makes the menu rebuild through onPrepareOptionsPanel so the toolbar like
                        // icon follows likedByUser.
                        supportInvalidateOptionsMenu();
                    } catch (Exception e) {
                        Logger.log(logTag, e.toString());
                    }
                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadVideo();
                }
            });

            postCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Text made only of spaces counts as empty after trim and is not sent.
                    if (!TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                        submitComment();
                    } else {
                        ActivityUtils.showMessage(VideoDetailPostActivity.this, "Please enter comment!");
                    }
                }
            });

            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Loads the page of comments before the oldest one held; see loadComments.
                    loadComments(true);
                }
            });
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    private void setupVideoTouchListener() {
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consumes every touch on the video, so the controller flashes but no other touch
                // handling reaches the view.
                showControllerTemporarily();
                return true;
            }
        });
    }

    @SuppressLint("NewApi")
    private void setupRefreshListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Offline, the spinner and refresh icon are reset at once. Online, CountsLoader runs in the
     * background and its listener writes both counts through updateCounts before the spinner
     * stops.
     */
    private void loadPostDetail() {
        if (AppUtils.isNetworkAvailable()) {
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
            CountsLoader loader = new CountsLoader(VideoDetailPostActivity.this, postId, category, logTag);
            loader.execute();
            loader.setListener(new CountsLoader.CountsLoadedListener() {
                @Override
                public void onCountsLoaded(String sharingCount, String sharedCount) {
                    updateCounts(sharingCount, sharedCount);
                    swipeRefresh.setRefreshing(false);
                    refreshIcon.setVisibility(View.VISIBLE);
                    refreshProgress.setVisibility(View.GONE);
                }
            });
        } else {
            swipeRefresh.setRefreshing(false);
            refreshIcon.setVisibility(View.VISIBLE);
            refreshProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless the video is playing. Each touch fades the controls in and schedules a
     * fade-out 3000 ms later, so quick repeated touches queue several fade-outs that each run
     * after their own delay.
     */
    private void showControllerTemporarily() {
        if (videoView.isPlaying()) {
            controllerLayout.startAnimation(fadeIn);
            controllerLayout.setVisibility(View.VISIBLE);
            ActivityUtils.runDelayed(new Runnable() {
                @Override
                public void run() {
                    controllerLayout.startAnimation(fadeOut);
                }
            }, 3000);
        }
    }

    private void setupSeekBarListener() {
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (fromUser) {
                    try {
                        if (progressThread != null) {
                            Thread.sleep(1);
                        }
                    } catch (InterruptedException e) {

                    }
                    // Only drags by the user move the player. The counter is set to the same value
                    // under the gate lock so the next tick continues from the new place instead of
                    // the old one.
                    videoView.seekTo(value);
                    synchronized (playbackGate) {
                        playbackPosition = value;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
    }

    /**
     * Play stays disabled until a download succeeds. findDefaultFile fills filePath only when it
     * is still empty. A fileSize that is null or not numeric makes parseLong throw, which is
     * logged, and play stays disabled. Offline, a crouton is shown instead.
     */
    private void downloadVideo() {
        try {
            playButton.setEnabled(false);
            if (AppUtils.isNetworkAvailable()) {
                findDefaultFile();
                DownloadTask task = new DownloadTask(VideoDetailPostActivity.this,
                        false, false, fileLink, filePath, 1, Long.parseLong(fileSize), logTag);
                task.execute();
                // Made visible right after the task starts and hidden again only on success, so a
                // failed download leaves the button there for a retry.
                downloadButton.setVisibility(View.VISIBLE);
                task.setListener(new DownloadTask.DownloadListener() {
                    @Override
                    public void onDownloadResult(boolean isSuccessful) {
                        if (isSuccessful) {
                            if (!TextUtils.isEmpty(filePath)) {
                                prepareVideo(filePath);
                                playButton.setEnabled(true);
                                downloadButton.setVisibility(View.GONE);
                                // The thumbnail is fetched on the background queue after the
                                // video, so it never delays preparing the player.
                                AppUtils.backgroundQueue.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.downloadFile(1, true, false, thumbnailLink, AppUtils.getFileName(thumbnailLink));
                                    }
                                });
                            } else {
                                downloadButton.setVisibility(View.VISIBLE);
                                ActivityUtils.showMessage(VideoDetailPostActivity.this, getResources().getString(R.string.file_download));
                            }
                        }
                    }
                });
            } else
                AppUtils.showCrouton(VideoDetailPostActivity.this, croutonContainer,
                        getResources().getString(R.string.file_not_available), CroutonStyle.ALERT);
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Runs only when filePath is empty and both postId and category are set. Any category other
     * than "mobcast" reads the training file table. Rows are walked in _id order without breaking,
     * so if two rows are flagged default the later row's path wins.
     */
    private void findDefaultFile() {
        try {
            if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(postId) && !TextUtils.isEmpty(category)) {
                Cursor cursor = null;
                if (category.equalsIgnoreCase("mobcast")) {
                    cursor = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
                            null, "_mobcast_id=?", new String[]{postId}, "_id ASC");
                    // The cursor is used without a null check; a null result throws here and the
                    // catch only logs it, leaving filePath empty.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            if (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_file_is_default"))))
                                filePath = cursor.getString(cursor.getColumnIndex("_mobcast_file_path"));
                        } while (cursor.moveToNext());
                    }
                } else {
                    cursor = getContentResolver().query(ApplicationContract.TrainingFileInfo2.CONTENT_URI,
                            null, "_training_id=?", new String[]{postId}, "_id ASC");
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            if (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_file_is_default"))))
                                filePath = cursor.getString(cursor.getColumnIndex("_training_file_path"));
                        } while (cursor.moveToNext());
                    }
                }
                if (cursor != null) cursor.close();
            }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Finds the chip of the current language case-insensitively and marks only it as done. This
     * works because showLanguageChips adds one chip per list entry in the same order. If language
     * is not in the list, the chips keep their icons.
     */
    private void highlightLanguage() {
        try {
            ActivityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int index = -1;
                    for (int i = 0; i < languages.size(); i++) {
                        if (language.equalsIgnoreCase(languages.get(i))) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        for (int i = 0; i < languages.size(); i++) {
                            ((LanguageChip) languageFlowLayout.getChildAt(i)).setDrawable
                                    (R.drawable.ic_chips_download);
                        }
                        ((LanguageChip) languageFlowLayout.getChildAt(index)).setDrawable
                                (R.drawable.ic_language_done);

                    }
                }
            });
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Like downloadVideo but for a language the user picked. The fields were already set by
     * selectLanguage, so findDefaultFile is not used. On success the new language is also stored
     * as the default and highlighted.
     */
    private void downloadAndPlay() {
        playButton.setEnabled(false);
        if (AppUtils.isNetworkAvailable()) {
            DownloadTask task = new DownloadTask(VideoDetailPostActivity.this, false, false,
                    fileLink, filePath, 1, Long.parseLong(fileSize), logTag);
            task.execute();
            task.setListener(new DownloadTask.DownloadListener() {
                @Override
                public void onDownloadResult(boolean isSuccessful) {
                    if (isSuccessful) {
                        if (!TextUtils.isEmpty(filePath)) {
                            prepareVideo(filePath);
                            playButton.setEnabled(true);
                            updateDefaultLanguage();
                            highlightLanguage();
                            AppUtils.backgroundQueue.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.downloadFile(1, true, false, thumbnailLink, AppUtils.getFileName(thumbnailLink));
                                }
                            });
                        }
                    }
                }
            });
        } else

            AppUtils.showCrouton(VideoDetailPostActivity.this, croutonContainer, getResources().getString(R.string.internet_unavailable), CroutonStyle.ALERT);
    }

    // Marks the file of the selected language as the default one
    private void updateDefaultLanguage() {
        // The reset has to run before the set; in the other order the reset would also clear the
        // flag just given to the chosen language. After both updates, only rows whose language
        // equals the language field are flagged, and bindPostCursor and findDefaultFile pick them
        // next time.
        if (category.equalsIgnoreCase("mobcast")) {
            ContentValues resetValues = new ContentValues();
            resetValues.put("_mobcast_file_is_default", "false");
            getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
                    resetValues, "_mobcast_id=?", new String[]{postId});
            ContentValues values = new ContentValues();
            values.put("_mobcast_file_is_default", "true");
            getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
                    values, "_mobcast_id=?  AND _mobcast_file_lang=?", new String[]{postId, language});
        } else if (category.equalsIgnoreCase("post")) {
            ContentValues resetValues = new ContentValues();
            resetValues.put("_post_file_is_default", "false");
            getContentResolver().update(ApplicationContract.PostFileInfo2.CONTENT_URI,
                    resetValues, "_post_id=?", new String[]{postId});
            ContentValues values = new ContentValues();
            values.put("_post_file_is_default", "true");
            getContentResolver().update(ApplicationContract.PostFileInfo2.CONTENT_URI,
                    values, "_post_id=? AND _post_file_lang=?", new String[]{postId, language});
        } else {
            ContentValues resetValues = new ContentValues();
            resetValues.put("_training_file_is_default", "false");
            getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI,
                    resetValues, "_training_id=?", new String[]{postId});
            ContentValues values = new ContentValues();
            values.put("_training_file_is_default", "true");
            getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI,
                    values, "_training_id=?  AND _training_file_lang=?", new String[]{postId, language});
        }
    }

    /**
     * Hides the description, thumbnail, play and download overlays so the video surface is visible
     * while it plays.
     */
    private void playVideo() {
        descLayout.setVisibility(View.GONE);
        thumbnail.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        videoView.requestFocus();
        videoView.start();
        downloadButton.setVisibility(View.GONE);
    }

    private void showShareDialog() {
        // Activity's managed-dialog API calls onCreateDialog only the first time an id is shown
        // and reuses that dialog afterwards, so the share sheet is built, and the share reported,
        // once per activity instance.
        showDialog(0);
    }

    private void setupDownloadButton() {
        try {
            applyButtonStyle(downloadButton);
        } catch (Exception e) {
            Log.i(logTag, e.toString());
        }
    }

    private void setupRefreshColors() {
        // Five colors that the refresh spinner cycles through.
        swipeRefresh.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
    }

    /**
     * Asks only on platforms that need runtime permissions. The answer arrives in the onPermission
     * callbacks further down, and a grant can re-run readIntent.
     */
    private void requestStoragePermission() {
        try {
            if (ActivityUtils.isRuntimePermissionRequired()) {
                permissionManager = PermissionHelper.getInstance(this);
                permissionManager.setForceAccepting(false).request("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    private void openCustomTab() {
        try {
            // Uses the Custom Tabs session from DownloadTask, whose service is bound in onStart
            // and unbound in onStop.
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(DownloadTask.getCustomTabsSession());
            builder.setToolbarColor(FileIconHelper.getToolbarColor(this, ApplicationLoader.getSession().getAppTheme()));
            builder.enableUrlBarHiding();
            builder.setShowTitle(true);
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_shadow));
            builder.setStartAnimations(VideoDetailPostActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
            builder.setExitAnimations(VideoDetailPostActivity.this, R.anim.slide_in_right, android.R.anim.slide_out_right);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(VideoDetailPostActivity.this, Uri.parse(link));
        } catch (Exception e) {
            openInWebView();
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Fallback viewer for the post link. The "open" extra is passed to WebViewActivity as its
     * activityTitle.
     */
    private void openInWebView() {
        try {
            Intent intent = new Intent(VideoDetailPostActivity.this, WebViewActivity.class);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", link);
            startActivity(intent);
            ActivityUtils.applyEnterTransition(VideoDetailPostActivity.this);
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Offline, nothing happens and no message is shown. Online, input and button are locked while
     * the request runs and unlocked in the callback, whatever the response. On success the input
     * is cleared and the returned comment JSON is added to the list.
     */
    private void submitComment() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                commentInput.setEnabled(false);
                postCommentButton.setEnabled(false);
                submitProgress.setVisibility(View.VISIBLE);
                postCommentButton.setVisibility(View.GONE);
                SubmitCommentTask task = new SubmitCommentTask(logTag, category, postId,
                        commentInput.getText().toString().trim());
                task.execute();
                task.setCallback(new SubmitCommentTask.Callback() {
                    @Override
                    public void onResult(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            if (AppUtils.isSuccess(response)) {
                                commentInput.setText("");
                                addComment(response);
                            } else {
                                ActivityUtils.showMessage(VideoDetailPostActivity.this, AppUtils.getErrorMessage(response));
                            }
                        }
                        commentInput.setEnabled(true);
                        postCommentButton.setEnabled(true);
                        postCommentButton.setVisibility(View.VISIBLE);
                        submitProgress.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Adds an incremented view count only for an unread "post": a stored viewCount of "41" is
     * written as 42. A viewCount that is not numeric is logged and the column is left out of the
     * update.
     */
    private void addViewCount(ContentValues values) {
        try {
            if (category.equalsIgnoreCase("post") && !isRead) {
                int viewCountValue = Integer.parseInt(viewCount);
                viewCountValue++;
                values.put("_post_view_count", viewCountValue);
            }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Reads the first post row into the fields, then all of the post's file rows in _id order. The
     * lists are cleared first, so a second call from onPermissionGranted does not duplicate
     * languages. The row flagged default supplies the current file, language, duration and
     * thumbnail; if none is flagged, those fields keep their earlier values.
     */
    private void bindPostCursor(Cursor cursor) {
        if (cursor != null) if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor.getString(cursor.getColumnIndex("_post_title"));
            description = cursor.getString(cursor.getColumnIndex("_post_desc"));
            isLiked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_post_is_like")));
            isSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_post_is_sharing")));
            seenCount = cursor.getString(cursor.getColumnIndex("_post_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_post_view_count"));
            commentCount = cursor.getString(cursor.getColumnIndex("_post_comment_count"));
            link = cursor.getString(cursor.getColumnIndex("_post_link"));
            author = cursor.getString(cursor.getColumnIndex("_post_by"));
            date = cursor.getString(cursor.getColumnIndex("_post_date"));
            time = cursor.getString(cursor.getColumnIndex("_post_time"));
            isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_post_is_read")));
            Cursor fileCursor = getContentResolver().query(ApplicationContract.PostFileInfo2.CONTENT_URI, null,
                    "_post_id=?", new String[]{postId}, "_id ASC");
            fileLinks.clear();
            filePaths.clear();
            languages.clear();
            fileSizes.clear();
            if (fileCursor != null) if (fileCursor.getCount() > 0) {
                fileCursor.moveToFirst();
                do {
                    fileLinks.add(fileCursor.getString(fileCursor.getColumnIndex("_post_file_link")));
                    filePaths.add(fileCursor.getString(fileCursor.getColumnIndex("_post_file_path")));
                    languages.add(fileCursor.getString(fileCursor.getColumnIndex("_post_file_lang")));
                    fileSizes.add(fileCursor.getString(fileCursor.getColumnIndex("_post_file_size")));
                    if (Boolean.parseBoolean(fileCursor.getString(fileCursor.getColumnIndex("_post_file_is_default")))) {
                        filePath = fileCursor.getString(fileCursor.getColumnIndex("_post_file_path"));
                        fileLink = fileCursor.getString(fileCursor.getColumnIndex("_post_file_link"));
                        durationText = fileCursor.getString(fileCursor.getColumnIndex("_post_file_duration"));
                        language = fileCursor.getString(fileCursor.getColumnIndex("_post_file_lang"));
                        fileSize = fileCursor.getString(fileCursor.getColumnIndex("_post_file_size"));
                        thumbnailLink = fileCursor.getString(fileCursor.getColumnIndex("_post_file_thumbnail_link"));
                        thumbnailPath = fileCursor.getString(fileCursor.getColumnIndex("_post_file_thumbnail_path"));
                    }
                } while (fileCursor.moveToNext());
            }
            if (fileCursor != null) fileCursor.close();
            // Sharing is enabled exactly when the post row's sharing flag reads "true"; any other
            // text parses to false.
            shareEnabled = isSharing;
            populateViews();
        }
    }

    /**
     * One chip per language, added in list order; the chip of the current language starts with the
     * done icon. The same layout-params object is given to every chip.
     */
    private void showLanguageChips(ArrayList<String> languages) {
        LanguageChip chip;
        languageLayout.setVisibility(View.VISIBLE);
        languageFlowLayout.removeAllViews();
        FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 2, 2, 2);
        for (int i = 0; i < languages.size(); i++) {
            chip = new LanguageChip(VideoDetailPostActivity.this);
            chip.setDrawable(languages.get(i).equalsIgnoreCase(language) ? R.drawable.ic_language_done : R.drawable.ic_chips_download);
            chip.setText(languages.get(i));
            chip.setLayoutParams(params);
            // Copied into a final local so each click handler keeps its own index into the
            // parallel lists.
            final int index = i;
            chip.getChipLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the chip of the current language does nothing once its file
                    // exists. language is set before downloadAndPlay so that, on success,
                    // updateDefaultLanguage and highlightLanguage use the new choice.
                    if (!languages.get(index).equalsIgnoreCase(language) || !fileExists(filePaths.get(index))) {
                        // The language and file fields have to be switched before downloadAndPlay,
                        // because it downloads whatever fileLink, filePath and fileSize hold.
                        language = languages.get(index);
                        selectLanguage(index);
                        videoView.pause();
                        try {
                            downloadAndPlay();
                        } catch (Exception e) {
                            Logger.log(logTag, e.toString());
                        }
                    }
                }
            });
            languageFlowLayout.addView(chip);
        }
    }

    /**
     * Saves the current counts, the like state and the comments as JSON in the session. A failure
     * building or storing it is only logged.
     */
    private void saveProgress() {
        try {
            ApplicationLoader.getSession().setUpdatedPostJson(String.valueOf(RequestBuilder.buildPostRequest(postId, viewCount, seenCount, commentCount, true, likedByUser, comments)));
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Builds the adapter only for a non-empty list. On Lollipop and later it is wrapped in the
     * recyclerview-animators alpha and scale adapters, so commentList.getAdapter() later returns
     * the outer wrapper, not commentAdapter.
     */
    private void setupCommentList() {
        try {
            if (comments != null)
                if (comments.size() > 0) {
                    commentAdapter = new PostCommentAdapter(this, comments);
                    commentList.setVisibility(View.VISIBLE);
                    commentList.setItemAnimator(new DefaultItemAnimator());
                    commentList.setHasFixedSize(false);
                    RecyclerView.Adapter adapter = null;
                    if (ActivityUtils.isLollipopOrAbove()) {
                        jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter wrapper = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(commentAdapter);
                        adapter = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(wrapper);
                        commentList.setAdapter(adapter);
                    } else commentList.setAdapter(commentAdapter);
                    setCommentItemListener();
                }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    private void setCommentItemListener() {
        if (commentAdapter != null) {
            commentAdapter.setOnItemClickListener(new PostCommentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The listener's position counts one item ahead of the comments list, so
                    // position 1 maps to comments.get(0).
                    position -= 1;
                    switch (v.getId()) {
                        case R.id.itemRecyclerPostCommentUserIv:
                            Intent intent = new Intent(VideoDetailPostActivity.this, ImageFullScreenActivity.class);
                            // Opens the commenter's picture alone in the full-screen image viewer,
                            // starting at index 0 of a one-element array.
                            intent.putExtra("object", new String[]{comments.get(position).getUserDp()});
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            ActivityUtils.applyEnterTransition(VideoDetailPostActivity.this);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Points the current file fields at the given index of the parallel lists; duration text and
     * thumbnail keep the values of the previously selected file.
     */
    private void selectLanguage(int position) {
        fileLink = fileLinks.get(position);
        filePath = filePaths.get(position);
        fileSize = fileSizes.get(position);
    }

    /**
     * A null count leaves both its column and its view alone. sharingCount goes to the view-count
     * column and the view-count text, and is written only for the "mobcast" and "training" tables.
     * sharedCount replaces seenCount, so later like or unlike steps start from the server value.
     */
    private void updateCounts(String sharingCount, String sharedCount) {
        if (sharingCount != null) {
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_view_count", sharingCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI,
                        values, "_mobcast_id=?", new String[]{postId});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_view_count", sharingCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI,
                        values, "_training_id=?", new String[]{postId});
            }
            viewCountText.setText(sharingCount);
        }

        if (sharedCount != null) {
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_seen_no", sharedCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI,
                        values, "_mobcast_id=?", new String[]{postId});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_seen_no", sharedCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI,
                        values, "_training_id=?", new String[]{postId});
            } else if (category.equalsIgnoreCase("post")) {
                values.put("_post_seen_no", sharedCount);
                getContentResolver().update(ApplicationContract.Post2.CONTENT_URI,
                        values, "_post_id=?", new String[]{postId});
            }
            seenCount = sharedCount;
            likeText.setText(sharedCount);
        }
    }

    /**
     * The first load shows the list spinner and asks for comments from id "0". "Get more" shows
     * the header spinner and passes the id of comments.get(0), the lowest id after sorting, so
     * older comments are fetched 10 at a time. An empty or null list makes get(0) throw, which is
     * logged.
     */
    private void loadComments(boolean isForGetMore) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                if (!isForGetMore) commentProgress.setVisibility(View.VISIBLE);
                else {
                    headerLayout.setVisibility(View.VISIBLE);
                    headerText.setVisibility(View.GONE);
                    headerProgress.setVisibility(View.VISIBLE);
                }
                FetchCommentsTask task = new FetchCommentsTask(logTag, category, postId,
                        isForGetMore ? comments.get(0).getId() : "0", "10");
                task.execute();
                task.setListener(new FetchCommentsTask.CommentsListener() {
                    @Override
                    public void onCommentsLoaded(String response) {
                        // An empty response hides every comment spinner and the list; anything
                        // else goes to processComments, which checks it for success.
                        if (!TextUtils.isEmpty(response))
                            processComments(response);
                        else {
                            commentProgress.setVisibility(View.GONE);
                            headerProgress.setVisibility(View.GONE);
                            headerText.setVisibility(View.VISIBLE);
                            commentList.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Setting the path starts preparation. Duration, seek bar range and completion handling are
     * set up only in onPrepared, once the player knows the length in ms.
     */
    private void prepareVideo(String source) {
        videoView.setVideoPath(source);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = videoView.getDuration();
                seekBar.setMin(0);
                seekBar.setMax(duration);
                totalTimeText.setText(AppUtils.formatTime(duration));
                seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                    // The bubble label uses transformToString, because useStringTransform returns
                    // true, so it shows the raw ms value as formatted time.
                    @Override
                    public int transform(int value) {
                        return value * 100;
                    }

                    @Override
                    public boolean useStringTransform() {
                        return true;
                    }

                    @Override
                    public String transformToString(int value) {
                        return AppUtils.formatTime(value);
                    }
                });

                // Completion restores the overlays and clears isPaused, so the next play press
                // takes the fresh-start path. The span is added and then watchedTime is set to 0,
                // so the running total is discarded and the full duration is reported instead.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        descLayout.setVisibility(View.VISIBLE);
                        thumbnail.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                        playEndTime = System.currentTimeMillis();
                        watchedTime += playEndTime - playStartTime;
                        watchedTime = 0;
                        isPaused = false;
                        RemoteReporter.updateUserReport(postId, category, "play", AppUtils.formatTime(duration));
                    }
                });

                // A new counter starts for each preparation. It stays held until the gate is
                // resumed, because onCreate paused the gate before any play.
                startProgressThread();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showErrorDialog();
                // Returning true marks the error as handled, so the player skips its own error
                // handling and only this app's dialog appears.
                return true;
            }
        });
    }

    /**
     * Parses the server's reply to a submitted comment. A missing key throws before the comment is
     * added. If commentCount is not numeric, parseInt throws after the add, so the count and the
     * list on screen are not refreshed.
     */
    private void addComment(String comment) {
        try {
            if (comments == null) {
                comments = new ArrayList<>();
            }
            JSONObject o = new JSONObject(comment);
            PostComment comment1 = new PostComment();
            comment1.setText(o.getString("postCommentText"));
            comment1.setUserDp(o.getString("postCommentUserDp"));
            comment1.setUserName(o.getString("postCommentUser"));
            comment1.setId(o.getString("postCommentId"));
            comments.add(comment1);
            // Re-sorting keeps ascending id order, so comments.get(0) remains the oldest for the
            // next "get more" request.
            Collections.sort(comments, new CommentComparator());
            commentCountText.setText(String.valueOf(Integer.parseInt(commentCount) + 1));
            commentCount = String.valueOf(Integer.parseInt(commentCount) + 1);

            // Only the "post" table stores the new comment count; other categories change only the
            // text and the field.
            if (category.equalsIgnoreCase("post")) {
                ContentValues values = new ContentValues();
                values.put("_post_comment_count", commentCount);
                getContentResolver().update(ApplicationContract.Post2.CONTENT_URI,
                        values, "_post_id=?", new String[]{postId});
            }

            refreshCommentView();


        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Runs only after at least one play, when playStartTime is above 0. It adds the span since the
     * last play or resume and clamps it like the pause handler: a span of 70000 − 10000 = 60000
     * with a duration of 45000 becomes the player position, or 45000 if that position is larger or
     * cannot be read.
     */
    private void recordWatchTime() {
        try {
            if (playStartTime > 0) {
                playEndTime = System.currentTimeMillis();
                watchedTime += playEndTime - playStartTime;
                if (watchedTime > duration) {
                    try {
                        watchedTime = videoView.getCurrentPosition();
                        if (watchedTime > duration) {
                            watchedTime = duration;
                        }
                    } catch (Exception e) {
                        Logger.log(logTag, e.toString());
                        watchedTime = duration;
                    }
                }
                RemoteReporter.updateUserReport(postId, category, "play", AppUtils.formatTime(watchedTime));
            }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * The session position is -1 until the pause button stores one. So onResume after onCreate
     * does nothing, while onResume after a user pause and a trip away restarts playback at the
     * stored ms and releases the counter.
     */
    private void restorePosition() {
        try {
            int pos = ApplicationLoader.getSession().getAudioPosition();

            if (pos != -1) {
                descLayout.setVisibility(View.GONE);
                thumbnail.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                videoView.requestFocus();
                videoView.seekTo(pos);
                videoView.start();
                playbackPosition = pos;
                playbackGate.resume();
            }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Shared by swipe-to-refresh, the toolbar action view and the refresh menu item; the spinner
     * replaces the icon until loadPostDetail finishes.
     */
    private void refresh() {
        refreshIcon.setVisibility(View.GONE);
        refreshProgress.setVisibility(View.VISIBLE);
        loadPostDetail();
    }

    private void bindViews() {
        try {
            croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            languageLayout = (LinearLayout) findViewById(R.id.fragmentVideoDetailLanguageLayout);
            languageFlowLayout = (FlowLayout) findViewById(R.id.fragmentVideoDetailLanguageFlowLayout);
            languageHeaderText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailLanguageHeaderTv);
            downloadButton = (AppCompatButton) findViewById(R.id.fragmentVideoDetailVideoDownloadBtn);
            titleText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailTitleTv);
            byText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailByTv);
            summaryText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailSummaryTv);
            viewCountText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailViewTv);
            likeText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailLikeTv);
            descTotalText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailDescTotalTextView);
            descLayout = (FrameLayout) findViewById(R.id.fragmentVideoDetailDescLayout);
            frameLayout = (FrameLayout) findViewById(R.id.fragmentVideoDetailFrameLayout);
            shareButton = (ImageView) findViewById(R.id.fragmentVideoDetailDescShareImageView);
            playButton = (ImageView) findViewById(R.id.fragmentVideoDetailVideoPlayIv);
            pauseButton = (ImageView) findViewById(R.id.fragmentVideoDetailVideoPauseIv);
            thumbnail = (ImageView) findViewById(R.id.fragmentVideoDetailVideoImageView);
            fullScreenButton = (ImageView) findViewById(R.id.fragmentVideoDetailMediaControllerFullScreenIv);
            videoView = (VideoView) findViewById(R.id.fragmentVideoDetailVideoView);
            currentTimeText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailMediaControllerCurrentPositionTv);
            totalTimeText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailMediaControllerTotalPositionTv);
            seekBar = (DiscreteSeekBar) findViewById(R.id.fragmentVideoDetailMediaControllerSeekBar);
            controllerLayout = (FrameLayout) findViewById(R.id.fragmentVideoDetailMediaControllerLayout);
            linkText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailLinkTv);
            viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentVideoDetailViewSourceLayout);
            descContainer = (LinearLayout) findViewById(R.id.fragmentVideoDetailDescLinearLayout);
            // Play stays off until prepareVideo has a local file, whether after populateViews or
            // after a download.
            playButton.setEnabled(false);
            scrollView = (NestedScrollView) findViewById(R.id.fragmentVideoScrollView);
            rootFrame = (FrameLayout) findViewById(R.id.activityVideoDetailFrameLayout);

            context = this;
            commentInput = (AppCompatEditText) findViewById(R.id.fragmentVideoDetailPostCommentEv);
            postCommentButton = (ImageView) findViewById(R.id.fragmentVideoDetailpostCommentIv);
            commentProgress = (ProgressWheel) findViewById(R.id.fragmentVideoDetailpostCommentProgressWheel);
            submitProgress = (ProgressWheel) findViewById(R.id.fragmentVideoDetailPostSubmitProgressWheel);
            headerLayout = (LinearLayout) findViewById(R.id.itemRecyclerPostHeaderLayout);
            headerProgress = (ProgressWheel) findViewById(R.id.itemRecyclerPostHeaderProgressWheel);
            headerText = (AppCompatTextView) findViewById(R.id.itemRecyclerPostHeaderTv);
            commentCountText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailCommentTv);
            commentList = (RecyclerView) findViewById(R.id.fragmentVideoDetailPostCommentRecyclerView);
            layoutManager = new CustomLayoutManager(this);
            commentList.setLayoutManager(layoutManager);

            // Holds the value of getAppTheme() from the session.
            memberId = ApplicationLoader.getSession().getAppTheme();
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    private void setupShareHelper() {
        try {
            // Themes the toolbar and the by-line text with FileIconHelper.
            FileIconHelper.getInstance(this).applyThemeToToolbarAndBackground(this, this, toolbar,
                    byText);
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    private void readIntent() {
        intent = getIntent();
        try {
            if (intent != null) {
                Cursor cursor = null;
                postId = intent.getStringExtra("id");
                // A missing category makes toString throw; the catch then logs it and closes the
                // screen.
                category = intent.getStringExtra("category").toString();
                fromNotification = intent.getBooleanExtra("isFromNotification", false);


                // Only the "post" category is queried and bound. For any other non-empty category
                // the screen stays open and the fields stay unset.
                if (!TextUtils.isEmpty(postId) && !TextUtils.isEmpty(category)) {
                    if (category.equalsIgnoreCase("post")) {
                        cursor = getContentResolver().query(ApplicationContract.Post2.CONTENT_URI,
                                null, "_post_id=?", new String[]{postId}, "_post_id DESC");
                        bindPostCursor(cursor);
                    }

                    if (cursor != null) cursor.close();
                } else {
                    finish();
                    ActivityUtils.applyExitTransition(this);
                }
            }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
            finish();
            ActivityUtils.applyExitTransition(this);
        }
    }

    private void setLinkText() {
        linkText.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
    }

    /**
     * Fills the views from the fields bound in bindPostCursor. Language chips appear only for more
     * than one language. An existing file is prepared, and a missing one starts downloadVideo.
     * markAsRead writes the view count before the field itself is bumped, so a stored "41" becomes
     * 42 both in the provider and on screen.
     */
    private void populateViews() {
        try {
            titleText.setText(title);
            summaryText.setText(description);
            if (!TextUtils.isEmpty(seenCount)) likeText.setText(seenCount);
            if (!TextUtils.isEmpty(viewCount)) viewCountText.setText(viewCount);
            if (!TextUtils.isEmpty(commentCount)) commentCountText.setText(commentCount);
            byText.setText(AppUtils.formatByLine(author, date, time));
            if (TextUtils.isEmpty(link)) viewSourceLayout.setVisibility(View.GONE);
            if (isLiked) {
                likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeText.setTextColor(getResources().getColor(R.color.red));
                likedByUser = true;
            }
            // A single language needs no chooser, so the chip row is hidden.
            if (languages != null && languages.size() > 1) {
                showLanguageChips(languages);
            } else {
                languageLayout.setVisibility(View.GONE);
            }
            if (fileExists(filePath)) {
                if (!TextUtils.isEmpty(filePath)) {
                    downloadButton.setVisibility(View.GONE);
                    prepareVideo(filePath);
                    playButton.setEnabled(true);
                } else {
                    downloadButton.setVisibility(View.VISIBLE);
                    ActivityUtils.showMessage(VideoDetailPostActivity.this, getResources().getString(R.string.file_download));
                }
            } else downloadVideo();
            if (fileExists(thumbnailPath))
                thumbnail.setImageURI(Uri.parse(thumbnailPath));
            if (!TextUtils.isEmpty(durationText)) {
                descTotalText.setText(durationText);
            } else {
                descTotalText.setVisibility(View.GONE);
            }
            markAsRead();
            supportInvalidateOptionsMenu();
            //if we have not read the post before, we will increase the view count
            if (!isRead) {
                RemoteReporter.updateUserReport(postId, category, "read", "");
                if (!TextUtils.isEmpty(viewCount)) {
                    viewCount = String.valueOf(Integer.parseInt(viewCount) + 1);
                    viewCountText.setText(viewCount);
                }
            }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    @Override
    public void onPermissionPreGranted(String permission) {

    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        try {
            // Once storage permission is granted, the post is read and bound again, unless the
            // first readIntent() already has the file or is downloading it.
            if (fileExists(filePath) || downloadButton.getVisibility() == View.VISIBLE) {
                return;
            }
            // Repeats the whole query and bind, including prepareVideo or downloadVideo, now that
            // storage can be written.
            readIntent();
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Runs after each supportInvalidateOptionsMenu. A missing menu item makes findItem return
     * null, and the resulting exception is only logged.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        try {
            if (shareEnabled)
                menu.findItem(R.id.action_share).setVisible(true);
            else menu.findItem(R.id.action_share).setVisible(false);
            if (likedByUser)
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            else
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public void onPermissionNeedExplanation(String permission) {
        // Shows the explanation dialog; its Request button asks again through permissionManager.
        createPermissionDialog(permission).show();
    }

    @Override
    public void onPermissionDeclined(String[] permissions) {
        // A refusal only shows a message; the screen stays and the download needs the user to
        // retry.
        ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onNoPermissionNeeded() {
    }

    @Override
    public void onPermissionReallyDeclined(String permission) {
        ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
    }

    /**
     * The title joins the app name and the raw permission string. Tapping Request hands that same
     * permission back to permissionManager.requestAfterExplanation.
     */
    public AlertDialog createPermissionDialog(final String permission) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.app_name) + " requires " + permission + " permission")
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionManager.requestAfterExplanation(permission);
            }
        });
        dialog.setMessage(getResources().getString(R.string.permission_message_externalstorage));
        return dialog;
    }

    /**
     * Appends every comment in postCommentInfo to the list held, so a "get more" page adds older
     * comments to the ones already loaded; ids are not checked for duplicates. The list is
     * re-sorted before the view refresh. A failure response hides the header and the spinner.
     */
    public void processComments(String response) {
        try {
            if (AppUtils.isSuccess(response)) {
                //if all is well, load the comments and display them
                JSONObject o = new JSONObject(response);
                JSONArray commentArray = o.getJSONArray("postCommentInfo");
                if (comments == null) comments = new ArrayList<>();
                for (int i = 0; i < commentArray.length(); i++) {
                    JSONObject c = commentArray.getJSONObject(i);
                    PostComment comment = new PostComment();
                    comment.setId(c.getString("postCommentId"));
                    comment.setText(c.getString("postCommentText"));
                    comment.setUserDp(c.getString("postCommentUserDp"));
                    comment.setUserName(c.getString("postCommentUser"));
                    comments.add(comment);
                }
                if (comments != null) {
                    if (comments.size() > 0) {
                        Collections.sort(comments, new CommentComparator());
                        headerLayout.setVisibility(View.VISIBLE);
                        headerText.setVisibility(View.VISIBLE);
                        refreshCommentView();
                    }
                }
            } else {
                headerLayout.setVisibility(View.GONE);
                headerText.setVisibility(View.VISIBLE);
                commentProgress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    protected ShareDialog createShareSheet() {
        // The shared text is the title, a blank line and then the description; addShareActions
        // supplies the targets, and the grid opens limited to the bs_initial_grid_row rows.
        String title = VideoDetailPostActivity.this.title + "\n\n";
        title += description;
        return addShareActions(new ShareDialog.Builder(VideoDetailPostActivity.this)
                        .grid().title("Share To "),
                title).limit(R.integer.bs_initial_grid_row).build();
    }

    public void refreshCommentView() {
        try {
            if (comments != null && comments.size() > 0) {
                headerProgress.setVisibility(View.GONE);
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After the first build, only the adapter's data is replaced, and the
                        // change is announced on the RecyclerView's adapter, which may be the
                        // animation wrapper.
                        if (commentAdapter != null) {
                            commentProgress.setVisibility(View.GONE);
                            commentAdapter.setComments(comments);
                            commentList.getAdapter().notifyDataSetChanged();
                        } else {
                            if (comments != null) {
                                if (comments.size() > 0) {
                                    // First non-empty result: builds the list and reattaches
                                    // listeners, which also sets the click listener of the new
                                    // adapter.
                                    setupCommentList();
                                    setupAllListeners();
                                }
                            }
                            commentProgress.setVisibility(View.GONE);
                        }
                    }
                });
            } else
                commentProgress.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results so PermissionHelper can finish requests that went through another
        // screen, such as system settings.
        permissionManager.onActivityForResult(requestCode);
    }

    @Override
    public void onBackPressed() {
        // Watch time is reported before the progress JSON is saved and before the activity
        // finishes, while the player can still report its position for the clamp.
        recordWatchTime();
        try {
            saveProgress();
            if (fromNotification) {
                Intent settingsIntent = new Intent(this, MotherActivity.class);
                // Category 1 and the notification flag tell MotherActivity where to land; it is
                // started before super.onBackPressed finishes this screen.
                settingsIntent.putExtra("category", 1);
                settingsIntent.putExtra("isFromNotification", true);
                startActivity(settingsIntent);
            }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_post);
        setupBaseActivity();
        setupToolbar();
        // Views must be bound before readIntent, because binding the cursor fills them at once
        // through populateViews.
        bindViews();
        requestStoragePermission();
        readIntent();
        setLinkText();
        loadComments(false);
        setupAnimations();
        setupAllListeners();
        setupRefreshColors();
        // Clears any position left in the session by earlier playback, so the onResume after this
        // onCreate does not seek or auto-play.
        ApplicationLoader.getSession().setAudioPosition(-1);
        // The progress counter holds until the first play.
        playbackGate.pause();
        setupShareHelper();
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Reported when the share sheet is first created, not when a share target is chosen.
        RemoteReporter.updateUserReport(postId, category, "share", "");
        return createShareSheet();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text_detail, menu);
        // On older platforms, and when the item is missing, refreshProgress and refreshIcon stay
        // null.
        if (ActivityUtils.isHoneycombOrLater()) {
            MenuItem menuItem = menu.findItem(R.id.action_refresh_actionable);
            if (menuItem != null) {
                View view = MenuItemCompat.getActionView(menuItem);
                MaterialRippleLayout layout = (MaterialRippleLayout) view.findViewById(R.id.toolBarActionItemRefresh);
                refreshProgress = (ProgressWheel) view.findViewById(R.id.toolBarActionItemProgressWheel);
                refreshIcon = (ImageView) view.findViewById(R.id.toolBarActionItemImageView);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        pausePlayback();
        // Stops the counter thread, which otherwise keeps ticking and posting UI updates until it
        // passes the duration.
        if (progressThread != null) progressThread.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Saves progress and reports watch time before finishing, then opens
                // MotherActivity when the screen was opened from a notification.
                saveProgress();
                recordWatchTime();
                finish();
                ActivityUtils.applyExitTransition(this);
                try {
                    if (fromNotification) {
                        Intent settingsIntent = new Intent(this, MotherActivity.class);
                        settingsIntent.putExtra("category", 1);
                        settingsIntent.putExtra("isFromNotification", true);
                        startActivity(settingsIntent);
                    }
                } catch (Exception e) {
                    Logger.log(logTag, e.toString());
                }
                return true;
            case R.id.action_share:
                showDialog(0);
                return true;
            case R.id.action_refresh_actionable:
                refresh();
                return true;
            case R.id.action_like:
                // Reuses the like text's click handler, so the toolbar like and the inline like
                // share one toggle and the same provider writes.
                likeText.performClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Only the player is paused; the counter and watch time keep their state until onResume
        // runs restorePosition.
        pausePlayback();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Resumes playback before the base class resumes, if the pause button had stored a
        // position.
        restorePosition();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        // Binds the Custom Tabs service used by openCustomTab; onStop unbinds it, so each start
        // has a matching stop.
        DownloadTask.bindCustomTabsService(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        DownloadTask.unbindCustomTabsService(this);
    }

    /**
     * Pause/resume switch for the progress thread. Both methods hold the gate's monitor, the same
     * one the thread waits on, so resume's notifyAll wakes a waiting thread and the thread's
     * check-then-wait cannot miss it.
     */
    public class PlaybackGate {
        /**
         * Volatile so the progress loop can read it outside the lock on each pass.
         */
        private volatile boolean paused = false;

        public synchronized void pause() {
            paused = true;
        }

        public synchronized void resume() {
            paused = false;
            notifyAll();
        }
    }

    /**
     * Raw Comparator that casts its arguments to PostComment and orders them by id read as an
     * integer.
     */
    public class CommentComparator implements Comparator {

        @Override
        public int compare(Object o, Object t1) {
            return compareComments((PostComment) o, (PostComment) t1);
        }

        /**
         * Numeric rather than string order: ids "12" and "9" compare as 12 > 9 and return 1, so
         * "9" sorts first. Equal ids return 0. An id that parseInt cannot read is logged and the
         * call returns -1.
         */
        public int compareComments(PostComment comment, PostComment otherComment) {
            try {
                int comment1 = Integer.parseInt(comment.getId());
                int comment2 = Integer.parseInt(otherComment.getId());
                if (comment1 == comment2) return 0;
                if (comment1 > comment2) return 1;
            } catch (Exception e) {
                Logger.log(logTag, e.toString());
                return -1;
            }
            return -1;
        }
    }
}
