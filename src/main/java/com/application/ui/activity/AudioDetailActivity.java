/*
 * Shows one audio item from the local content provider, downloads its file when it is missing, and
 * plays it through a MediaPlayer with a linked visualizer and seek bar. onCreate reads the id and
 * category from the launch intent. A loader then fills the item fields and the per-language file
 * lists, and bindData fills the views, builds the player or starts a download, and marks the item
 * read. A background thread advances a shared millisecond progress value each second while
 * PauseState is unpaused, and posts seek-bar updates to the UI thread. The session's audio
 * position, -1 for none, carries playback across onPause and onResume.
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
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.sqlite.ApplicationContract;
import com.application.ui.view.DiscreteSeekBar;
import com.application.ui.view.FloatingActionButtonClans;
import com.application.ui.view.FloatingActionMenuClans;
import com.application.ui.view.FlowLayout;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.VisualizerView;
import com.application.ui.view.ViewUtils;
import com.application.ui.view.ShareDialog;
import com.application.ui.view.LanguageChip;
import com.application.utils.ApplicationLoader;
import com.application.utils.ActivityUtils;
import com.application.utils.RemoteReporter;
import com.application.utils.CountsLoader;
import com.application.utils.CroutonStyle;
import com.application.utils.DownloadTask;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.application.utils.AppUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Extends BaseActivity and uses inherited helpers such as setupBaseActivity, fileExists,
 * isFileCorrupted, applyButtonStyle, addShareActions and getMotherCategory. It also overrides the
 * permission callbacks near the end, which PermissionHelper calls once a request is answered.
 */
public class AudioDetailActivity extends BaseActivity {

    /**
     * Monitor shared by the UI thread and the progress thread. The thread reads paused without
     * locking, which the volatile flag keeps visible, and blocks in pauseState.wait() while the
     * flag is set. pause only raises the flag, so a running thread notices it after its current
     * one-second sleep. resume clears the flag, and notifyAll wakes a thread that is already
     * waiting.
     */
    public class PauseState {

        /**
         * Starts unpaused, so a newly started progress thread ticks at once.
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

    private static final String                 TAG             = AudioDetailActivity.class.getSimpleName();
    private Toolbar                             toolbar;
    private FrameLayout                         croutonContainer;
    private SwipeRefreshLayout                  swipeRefresh;
    private ProgressWheel                       progressWheel;
    private ImageView                           refreshIcon;
    private LinearLayout                        languageLayout;
    private FlowLayout                          languageFlow;
    private AppCompatTextView                   languageHeader;
    private AppCompatTextView                   titleText;
    private AppCompatTextView                   byText;
    private AppCompatTextView                   viewCountText;
    private AppCompatTextView                   likeText;
    private ImageView                           playButton;
    private VisualizerView                      visualizer;
    private AppCompatTextView                   summaryText;
    private AppCompatTextView                   linkText;
    private LinearLayout                        viewSourceLayout;
    private DiscreteSeekBar                     seekBar;
    private FloatingActionMenuClans             fabMenu;
    private FloatingActionButtonClans           fabShare;
    private FloatingActionButtonClans           fabLike;
    private FloatingActionButtonClans           fabDetails;
    private View                                fabLayout;
    private FrameLayout                         fabContainer;
    private AppCompatButton                     downloadButton;
    private NestedScrollView                    scrollView;
    private AppCompatTextView                   seekBarTime;
    private String                              category;
    private String                              contentId;
    private String                              title;
    private String                              description;
    private String                              link;
    private String                              thumbnailLink;
    private String                              thumbnailPath;
    private String                              seenCount;
    private String                              viewCount;
    private boolean                             liked;
    private boolean                             read;
    private boolean                             sharing;
    private String                              fileLink;
    private String                              filePath;
    private String                              fileSize;
    private String                              author;
    private String                              date;
    private String                              time;
    private String                              language;
    private MediaPlayer                         mediaPlayer;
    private Thread                              progressThread;
    Handler                                     handler;
    /**
     * Estimated playback position in milliseconds, read by the progress thread's seek-bar update.
     * The progress thread's tick and a user drag both write it under the pauseState lock, and
     * onPlaybackComplete resets it to 0. It is volatile so each thread sees the other's writes.
     */
    volatile int                                progress        = 0;
    /**
     * Track length in milliseconds from the prepared player, and 0 until onPrepared runs. It is
     * the seek bar maximum, the bound of the progress loop and the cap on reported play time.
     */
    int                                         duration        = 0;
    /**
     * Wall-clock time of the last play press. A value of 0 means play was never pressed, which
     * savePlayedTime checks before it reports.
     */
    private long                                playStartTime   = 0;
    private long                                pauseTime       = 0;
    /**
     * Milliseconds played, sent to RemoteReporter as formatted time by pause, completion and
     * savePlayedTime.
     */
    private long                                playedTime      = 0;
    /**
     * Set by the first play press and not cleared anywhere in this class. Every later pause
     * therefore replaces the wall-clock sum with the player's own position.
     */
    private boolean                             started         = false;
    private PauseState                          pauseState      = new PauseState();
    private Intent                              launchIntent;
    private com.fastaccess.permission.base.PermissionHelper                           permissionHelper;
    /**
     * Copied from the item's sharing flag. It shows or hides the share menu item and the share
     * button of the floating menu.
     */
    private boolean                             sharingEnabled  = true;
    /**
     * Whether the item is liked on this screen. bindData sets it from the stored flag, the like
     * handler toggles it, and it picks the like icons in the menu and the floating menu.
     */
    private boolean                             likedNow        = false;
    private boolean                             playing         = false;
    /**
     * Parallel lists filled from the file rows in _id order, so index i of each list describes the
     * same file, and chip i in languageFlow shows languages.get(i). selectFile, populateLanguages
     * and updateLanguageChips depend on this alignment.
     */
    private ArrayList<String>                   languages       = new ArrayList<>();
    private ArrayList<String>                   fileLinks       = new ArrayList<>();
    private ArrayList<String>                   filePaths       = new ArrayList<>();
    private ArrayList<String>                   fileSizes       = new ArrayList<>();
    /**
     * Set from the isFromNotification extra. When true, leaving by back or by the home arrow also
     * opens MotherActivity.
     */
    private boolean                             fromNotification= false;
    /**
     * Last reading of the power manager. releasePlayer frees the player only while this is true.
     */
    private boolean                             screenOn        = true;
    private Context                             context;
    private int                                 themeType;

    /**
     * Queries the power manager and stores the answer in screenOn; callers read the field, not the
     * return value. If the query throws, the field keeps its previous value.
     */
    private boolean isScreenOn2() {
        try {
            screenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
        return false;
    }

    /**
     * Called from both onPause and onDestroy. It acts only while the screen is on, so turning the
     * screen off, which also pauses the activity, leaves the audio playing. While playing,
     * performClick runs the play button handler first, which pauses, stores the position in the
     * session and reports played time before the player is freed.
     */
    private void releasePlayer() {
        try {
            isScreenOn2();
            if (screenOn) {
                if (playing) playButton.performClick();
                if (mediaPlayer != null) {
                    // The visualizer was linked to this player in preparePlayer, so it is released
                    // first. pauseState.pause makes the progress thread block on its next pass
                    // instead of advancing while there is no player.
                    visualizer.release();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playButton.setImageResource(R.drawable.ic_play_audio);
                    playing = false;
                    pauseState.pause();
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Runs from onResume and acts only when there is no player, as after releasePlayer or while a
     * download is pending. A session position other than -1 restarts playback there. Pause stores
     * the position too, so a track paused by hand before leaving also starts playing on return. At
     * the first onResume the position is still -1 from onCreate, so a player built here stays
     * stopped.
     */
    private void resumePlayback() {
        try {
            screenOn = true;
            if (mediaPlayer == null) {
                preparePlayer(filePath);
                if (ApplicationLoader.getSession().getAudioPosition() != -1) {
                    mediaPlayer.seekTo(ApplicationLoader.getSession().getAudioPosition());
                    pauseState.resume();
                    mediaPlayer.start();
                    playButton.setImageResource(R.drawable.ic_pause_audio);
                    playing = true;
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Adds a renderer to the visualizer with two paints: a 1-pixel blue line at alpha 88 of 255,
     * and a 5-pixel white line at alpha 188. It runs for each player that preparePlayer builds.
     */
    private void setupVisualizer() {
        try {
            Paint linePaint = new Paint();
            linePaint.setStrokeWidth(1f);
            linePaint.setAntiAlias(true);
            linePaint.setColor(Color.argb(88, 0, 128, 255));
            Paint baseLinePaint = new Paint();
            baseLinePaint.setStrokeWidth(5f);
            baseLinePaint.setAntiAlias(true);
            baseLinePaint.setColor(Color.argb(188, 255, 255, 255));
            ViewUtils viewUtils = new ViewUtils(linePaint, baseLinePaint, true);
            visualizer.addRenderer(viewUtils);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.AudioDetailActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    /**
     * Order matters here. setupCompletionListener attaches to the player that readIntent created
     * through bindData, so initialize must run after readIntent. If the file was still
     * downloading, there is no player yet, and the exception is caught and logged inside that
     * method; preparePlayer attaches it to each player it builds.
     */
    private void initialize() {
        styleDownloadButton();
        setupClickListeners();
        setupCompletionListener();
        setupSeekBarListener();
        emptyStep();
        setupRefreshListener();
    }

    private void emptyStep() {

    }

    /**
     * Only user drags move the player. setProgress calls from the progress thread arrive with
     * fromUser false, so the bar's own updates do not seek. Values are milliseconds, because
     * onPrepared sets the maximum to the duration.
     */
    private void setupSeekBarListener() {
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (fromUser) {
                    try {
                        if (progressThread != null) {
                            Thread.sleep(1);
                        }
                    } catch (InterruptedException ie) {

                    }
                    mediaPlayer.seekTo(value);
                    // progress is written under the same lock the progress thread uses for its
                    // tick, so the thread carries on counting from the dragged point. For example,
                    // a drag to 42000 is followed by 43000 on the next tick.
                    synchronized (pauseState) {
                        progress = value;
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }

        });
    }

    private void setupClickListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {

            // Plays or pauses when the file is on disk; otherwise it starts the download. Every
            // press, play or pause, first reports a play event with an empty value.
            @Override
            public void onClick(View v) {
                try {
                    if (fileExists(filePath)) {
                        RemoteReporter.updateUserReport(contentId, category, "play", "");
                        if (!playing) {
                            Log.i(TAG, "play");
                            playButton.setImageResource(R.drawable.ic_pause_audio);
                            playing = true;
                            // A saved position means this is a resume after a pause: the player
                            // seeks there and the waiting progress thread is woken. With -1, on
                            // the first press or after completion, a new progress thread is
                            // started from the current progress value.
                            if (ApplicationLoader.getSession().getAudioPosition() != -1) {
                                mediaPlayer.seekTo(ApplicationLoader.getSession().getAudioPosition());
                                pauseState.resume();
                            } else {
                                startProgressTracking();
                            }
                            mediaPlayer.start();
                            started = true;
                            // Start of the wall-clock interval that the pause branch and
                            // savePlayedTime add to playedTime.
                            playStartTime = System.currentTimeMillis();
                        } else {
                            Log.i(TAG, "pause");
                            playButton.setImageResource(R.drawable.ic_play_audio);
                            // The position is stored in the session so the next play press, or
                            // resumePlayback after the activity returns, continues from here.
                            ApplicationLoader.getSession().setAudioPosition(mediaPlayer.getCurrentPosition());
                            playing = false;
                            mediaPlayer.pause();
                            pauseState.pause();
                            pauseTime = System.currentTimeMillis();
                            playedTime = playedTime + (pauseTime - playStartTime);
                            // Because started is true after any play, this branch runs on every
                            // pause. It reports the player's position instead of the summed wall
                            // time, capped at duration. Example: duration 180000 and position
                            // 65000 report formatTime(65000). If getCurrentPosition throws, the
                            // full duration is reported.
                            if ((playedTime > duration) || started) {
                                try {
                                    playedTime = mediaPlayer.getCurrentPosition();
                                    if (playedTime > duration) {
                                        playedTime = duration;
                                    }
                                } catch (Exception e) {
                                    Logger.log(TAG, e.toString());
                                    playedTime = duration;
                                }
                            }
                            RemoteReporter.updateUserReport(contentId, category, "play", AppUtils.formatTime(playedTime));
                        }
                    } else {
                        startDownload();
                    }
                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }
            }

        });

        viewSourceLayout.setOnClickListener(new View.OnClickListener() {

            // Opens the item link in a custom tab from Lollipop on, and in WebViewActivity before
            // that. openInCustomTab itself falls back to the web view if building or launching the
            // tab throws. The link event is reported in both cases.
            @Override
            public void onClick(View v) {
                if (ActivityUtils.isLollipopOrAbove()) {
                    openInCustomTab();
                } else {
                    openInWebView();
                }
                RemoteReporter.updateUserReport(contentId, category, "link", "");
            }

        });

        likeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Like adds one to the count shown in likeText and stores it, with the like flag,
                // in the row for the item's category. Unlike subtracts one and clears the flag.
                // Example: "12" becomes "13" on like and returns to "12" on unlike. A category
                // other than the two matched updates only the screen. If seenCount is null or not
                // a number, parseInt throws before anything changes and the exception is logged.
                try {
                    if (!liked) {
                        seenCount = String.valueOf(Integer.parseInt(seenCount) + 1);
                        if (category.equalsIgnoreCase("mobcast")) {
                            ContentValues v = new ContentValues();
                            v.put("_mobcast_is_like", "true");
                            v.put("_mobcast_seen_no", seenCount);
                            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, v, "_mobcast_id=?", new String[] { contentId });
                        } else if (category.equalsIgnoreCase("training")) {
                            ContentValues v = new ContentValues();
                            v.put("_training_is_like", "true");
                            v.put("_training_seen_no", seenCount);
                            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, v, "_training_id=?", new String[] { contentId });
                        }
                        likedNow = true;
                        liked = true;
                        likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                        likeText.setText(seenCount);
                        likeText.setTextColor(getResources().getColor(R.color.red));
                        RemoteReporter.updateUserReport(contentId, category, "like", "");
                    } else if (likedNow) {
                        seenCount = String.valueOf(Integer.parseInt(seenCount) - 1);
                        if (category.equalsIgnoreCase("mobcast")) {
                            ContentValues v = new ContentValues();
                            v.put("_mobcast_is_like", "false");
                            v.put("_mobcast_seen_no", seenCount);
                            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, v, "_mobcast_id=?", new String[] { contentId });
                        } else if (category.equalsIgnoreCase("training")) {
                            ContentValues v = new ContentValues();
                            v.put("_training_is_like", "false");
                            v.put("_training_seen_no", seenCount);
                            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, v, "_training_id=?", new String[] { contentId });
                        }
                        likedNow = false;
                        liked = false;
                        likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                        likeText.setText(seenCount);
                        likeText.setTextColor(getResources().getColor(R.color.item_activity_color));
                        RemoteReporter.updateUserReport(contentId, category, "unlike", "");
                    }
                    // Makes onPrepareOptionsPanel run again so the menu like icon follows the new
                    // state.
                    supportInvalidateOptionsMenu();
                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }
            }

        });

        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startDownload();
            }

        });
    }

    @SuppressLint("NewApi")
    private void setupRefreshListener() {
        // From Lollipop on, setupFloatingMenu disables the swipe gesture, leaving the toolbar
        // refresh action as the way to call refresh.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }

        });
    }

    /**
     * Without a network connection it stops the spinners and restores the refresh icon. Counts
     * arrive through the listener, which also stops the spinner and restores the refresh icon.
     */
    private void loadRemoteData() {
        if (AppUtils.isNetworkAvailable()) {
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
            CountsLoader countsLoader = new CountsLoader(AudioDetailActivity.this, contentId, category, TAG);
            countsLoader.execute();
            countsLoader.setListener(new CountsLoader.CountsLoadedListener() {

                @Override
                public void onCountsLoaded(String viewCount, String seenCount) {
                    // updateCounts skips either value that arrives null, so a partial answer
                    // leaves the other count as it was.
                    updateCounts(viewCount, seenCount);
                    swipeRefresh.setRefreshing(false);
                    refreshIcon.setVisibility(View.VISIBLE);
                    progressWheel.setVisibility(View.GONE);
                }

            });
        } else {
            swipeRefresh.setRefreshing(false);
            refreshIcon.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the chip for the current language as selected and gives every other chip the download
     * icon. It finds the first list entry equal to language, ignoring case, and uses that index as
     * the child position in languageFlow, which populateLanguages filled in list order. If
     * language is not in the list, no chip changes. The work is posted through
     * ActivityUtils.runOnUiThread because it touches views.
     */
    private void updateLanguageChips() {
        try {
            ActivityUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    final int index;
                    int temp = -1;
                    for (int i = 0; i < languages.size(); i++) {
                        if (language.equalsIgnoreCase(languages.get(i))) {
                            temp = i;
                            break;
                        }
                    }
                    index = temp;
                    if (index != -1) {
                        for (int i = 0; i < languages.size(); i++) {
                            ((LanguageChip) languageFlow.getChildAt(i)).setDrawable(R.drawable.ic_chips_download);
                        }
                        ((LanguageChip) languageFlow.getChildAt(index)).setDrawable(R.drawable.ic_language_done);
                    }
                }

            });
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Downloads the file chosen by selectFile. On success with a path, it builds a new player,
     * marks that language's file as the default in the provider and refreshes the chip icons. The
     * play button and seek bar stay disabled from the start until that success; offline, only the
     * alert is shown. Long.parseLong throws on a null or non-numeric size, and the chip click
     * handler catches and logs it.
     */
    private void switchLanguageFile() {
        playButton.setEnabled(false);
        seekBar.setEnabled(false);
        if (AppUtils.isNetworkAvailable()) {
            DownloadTask downloadTask = new DownloadTask(AudioDetailActivity.this, false, true, fileLink, filePath, 2, Long.parseLong(fileSize), TAG);
            downloadTask.execute();
            downloadTask.setListener(new DownloadTask.DownloadListener() {

                @Override
                public void onDownloadResult(boolean result) {
                    if (result) {
                        if (!TextUtils.isEmpty(filePath)) {
                            preparePlayer(filePath);
                            playButton.setEnabled(true);
                            seekBar.setEnabled(true);
                            updateDefaultFile();
                            updateLanguageChips();
                        }
                    }
                }

            });
        } else {
            AppUtils.showCrouton(this, croutonContainer, getResources().getString(R.string.internet_unavailable), CroutonStyle.ALERT);
        }
    }

    /**
     * Clears the default flag on every file row of the item, then sets it on the rows of the
     * chosen language, so the next load of this item picks that file. The order matters, because
     * reversing it would clear the flag just set. Any category that fails the first check uses the
     * training file table here.
     */
    private void updateDefaultFile() {
        if (category.equalsIgnoreCase("mobcast")) {
            ContentValues v = new ContentValues();
            v.put("_mobcast_file_is_default", "false");
            getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI, v, "_mobcast_id=?", new String[] { contentId });
            v = new ContentValues();
            v.put("_mobcast_file_is_default", "true");
            getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI, v, "_mobcast_id=?  AND _mobcast_file_lang=?", new String[] { contentId, language });
        } else {
            ContentValues v = new ContentValues();
            v.put("_training_file_is_default", "false");
            getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI, v, "_training_id=?", new String[] { contentId });
            v = new ContentValues();
            v.put("_training_file_is_default", "true");
            getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI, v, "_training_id=?  AND _training_file_lang=?", new String[] { contentId, language });
        }
    }

    private void setupCompletionListener() {
        try {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Errors are handled by the error listener, so this is the natural end.
                    onPlaybackComplete();
                }

            });
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Resets the session position to -1 so the next play starts a fresh progress thread from 0.
     * Reports the full duration as played time, then clears the accumulated time. The progress
     * thread is stopped so that it does not tick on from 0.
     */
    private void onPlaybackComplete() {
        if (progressThread != null) progressThread.interrupt();
        playButton.setImageResource(R.drawable.ic_play_audio);
        // Clearing progress and the seek bar lets the next play press, which finds position -1,
        // start a new progress thread from zero.
        progress = 0;
        playing = false;
        seekBar.setProgress(0);
        ApplicationLoader.getSession().setAudioPosition(-1);
        pauseTime = System.currentTimeMillis();
        playedTime = playedTime + (pauseTime - playStartTime);
        RemoteReporter.updateUserReport(contentId, category, "play", AppUtils.formatTime(duration));
        playedTime = 0;
    }

    /**
     * Offers one action. OK deletes the local file, relaunches this screen with the original
     * intent and finishes this one. The new instance then finds no file and downloads it again
     * through bindData and startDownload. The dialog is cancelable, and cancelling leaves the
     * screen as it is.
     */
    private void showPlaybackError() {
        try {
            AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(AudioDetailActivity.this);
            errorDialogBuilder.setTitle(getResources().getString(R.string.mediaplayer_error));
            errorDialogBuilder.setMessage(getResources().getString(R.string.videoview_error_message));
            errorDialogBuilder.setCancelable(true);
            errorDialogBuilder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AppUtils.deleteFile(new File(filePath));
                    startActivity(launchIntent);
                    ActivityUtils.applyEnterTransition(AudioDetailActivity.this);
                    finish();
                }

            });
            errorDialogBuilder.show();
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Creates the handler on the calling thread, the UI thread for the play button, so
     * updateSeekBar runs there. The worker loops while progress is at most duration. When
     * unpaused, it posts an update, adds 1000 and sleeps one second; when paused, it waits on
     * pauseState. Example: duration 3500 gives four posts, made while progress is 0, 1000, 2000
     * and 3000, and then progress 4000 ends the loop. An interrupt during sleep or wait ends it at
     * once.
     */
    private void startProgressTracking() {
        handler = new Handler();
        final Runnable updateSeekBar = new Runnable() {

            @Override
            public void run() {
                seekBar.setProgress(progress);
                seekBarTime.setText(AppUtils.formatTime(progress));
            }

        };
        final Runnable waitAndUpdate = new Runnable() {

            @Override
            public void run() {
                synchronized (this) {
                    while (progress <= duration && !Thread.currentThread().isInterrupted()) {
                        // paused is read without the lock; because the field is volatile, this
                        // read is current.
                        if (!pauseState.paused) {
                            handler.post(updateSeekBar);
                            synchronized (pauseState) {
                                progress = progress + 1000;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                return;
                            }
                        } else {
                            synchronized (pauseState) {
                                try {
                                    // The flag is checked again under the lock. If resume ran
                                    // between the first check and taking the lock, waiting now
                                    // would miss its notifyAll, so the thread goes round the loop
                                    // instead.
                                    if (pauseState.paused) pauseState.wait();
                                } catch (InterruptedException e) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }

        };
        // Interrupts any earlier worker so only one thread advances progress.
        if (progressThread != null) progressThread.interrupt();
        progressThread = new Thread(waitAndUpdate);
        progressThread.start();
    }

    private void styleDownloadButton() {
        try {
            // applyButtonStyle is inherited. A failure is only logged, and the button keeps its
            // default look.
            applyButtonStyle(downloadButton);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    private void setRefreshColors() {
        // Five colors for the refresh spinner to cycle through.
        swipeRefresh.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
    }

    /**
     * Requests storage write and audio recording only where ActivityUtils reports that runtime
     * permissions are needed. Results arrive through onRequestPermissionsResult and
     * onActivityResult, which forward to the helper, and the helper then calls the permission
     * callbacks below.
     */
    private void setupPermissions() {
        try {
            if (ActivityUtils.isRuntimePermissionRequired()) {
                final String[] permissions = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" };
                permissionHelper = com.fastaccess.permission.base.PermissionHelper.getInstance(this);
                permissionHelper.setForceAccepting(false).request((Object) permissions);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * The session comes from DownloadTask, whose custom tabs service is bound in onStart and
     * unbound in onStop. The toolbar takes the theme color, the URL bar hides on scroll, and the
     * page title is shown. Any exception falls back to the in-app web view.
     */
    private void openInCustomTab() {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(DownloadTask.getCustomTabsSession());
            builder.setToolbarColor(FileIconHelper.getToolbarColor(this, ApplicationLoader.getSession().getAppTheme()));
            builder.enableUrlBarHiding();
            builder.setShowTitle(true);
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_shadow));
            builder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left);
            builder.setExitAnimations(this, R.anim.slide_in_right, android.R.anim.slide_out_right);
            builder.build().launchUrl(this, Uri.parse(link));
        } catch (Exception e) {
            openInWebView();
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Opens WebViewActivity with the link and an activityTitle extra of "open".
     */
    private void openInWebView() {
        try {
            Intent i = new Intent(this, WebViewActivity.class);
            i.putExtra("activityTitle", "open");
            i.putExtra("link", link);
            startActivity(i);
            ActivityUtils.applyEnterTransition(this);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * From Lollipop on, inflates a floating action menu with like, share and details buttons into
     * fabContainer and disables swipe refresh. Each time the menu button opens the menu, it
     * re-reads sharingEnabled and likedNow, because both can change after setup. Like goes through
     * likeText.performClick and so follows the same provider and report path. Share uses
     * showDialog(0). Every action closes the menu.
     */
    private void setupFloatingMenu() {
        try {
            if (ActivityUtils.isLollipopOrAbove()) {
                fabLayout = LayoutInflater.from(context).inflate(R.layout.layout_fabclans, null);
                fabMenu = (FloatingActionMenuClans) fabLayout.findViewById(R.id.layoutFloatingActionMenuClans);
                fabLike = (FloatingActionButtonClans) fabLayout.findViewById(R.id.layoutFloatingActionButtonLike);
                fabShare = (FloatingActionButtonClans) fabLayout.findViewById(R.id.layoutFloatingActionButtonShare);
                fabDetails = (FloatingActionButtonClans) fabLayout.findViewById(R.id.layoutFloatingActionButtonViewDetails);
                fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fabMenu.refreshMenu();
                        fabShare.setVisibility(sharingEnabled ? View.VISIBLE : View.GONE);
                        fabShare.setFABClansLabelVisibility(sharingEnabled ? View.VISIBLE : View.GONE);
                        fabLike.setImageResource(likedNow ? R.drawable.ic_liked : R.drawable.ic_like);
                        fabMenu.toggle(true);
                    }
                });
                fabLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeText.performClick();
                        fabMenu.toggle(true);
                    }
                });
                fabShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(0);
                        fabMenu.toggle(true);
                    }
                });
                fabDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetails();
                        fabMenu.toggle(true);
                    }
                });
                swipeRefresh.setEnabled(false);
                fabContainer.addView(fabLayout);
                FileIconHelper.setMenuColorNormal(themeType, fabMenu);
                FileIconHelper.setFabColorNormal(themeType, fabLike);
                FileIconHelper.setFabColorNormal(themeType, fabShare);
                FileIconHelper.setFabColorNormal(themeType, fabDetails);
                setupScrollListener();
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Hides the menu button while the content scrolls down, when scrollY grows, and shows it on
     * upward or zero movement.
     */
    private void setupScrollListener() {
        try {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY > oldScrollY) {
                        fabMenu.hideMenuButton(true);
                    } else {
                        fabMenu.showMenuButton(true);
                    }
                }
            });
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Stores the current position when playing, otherwise -1, then opens ActionMotherActivity.
     * onPause then runs releasePlayer, which pauses a playing track through the play button and
     * saves the position again, so onResume restarts from there. With -1, onResume rebuilds the
     * player without starting it.
     */
    private void openDetails() {
        try {
            if (playing) {
                ApplicationLoader.getSession().setAudioPosition(mediaPlayer.getCurrentPosition());
            } else {
                ApplicationLoader.getSession().setAudioPosition(-1);
            }
            Intent openActionIntent = new Intent(AudioDetailActivity.this, ActionMotherActivity.class);
            openActionIntent.putExtra("category", category);
            openActionIntent.putExtra("id", contentId);
            openActionIntent.putExtra("title", title);
            openActionIntent.putExtra("type", 2);
            startActivity(openActionIntent);
            ActivityUtils.applyEnterTransition(this);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Adds the view count plus one only for an unread item, so opening an item again does not
     * count twice. Example: a viewCount of "7" puts 8. A null or non-numeric count throws inside
     * the try and is logged, leaving values with only the read flag.
     */
    private void addViewCountTo(ContentValues values) {
        try {
            if (category.equalsIgnoreCase("mobcast")) {
                if (read) return;
                values.put("_mobcast_view_count", Integer.parseInt(viewCount) + 1);
            } else if (category.equalsIgnoreCase("training")) {
                if (read) return;
                values.put("_training_view_count", Integer.parseInt(viewCount) + 1);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Fills the item fields from the first row, then walks the file rows by ascending _id and
     * appends each one to the four parallel lists. A row flagged default sets the current file,
     * language and thumbnail fields. If several rows are flagged the last one wins, and if none
     * is, those fields stay null. An empty or null cursor leaves everything unset and skips
     * bindData. readIntent closes the item cursor, and this method closes the file cursor.
     */
    private void loadMobcastRecord(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor.getString(cursor.getColumnIndex("_mobcast_title"));
            description = cursor.getString(cursor.getColumnIndex("_mobcast_desc"));
            liked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_like")));
            sharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_sharing")));
            seenCount = cursor.getString(cursor.getColumnIndex("_mobcast_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_mobcast_view_count"));
            link = cursor.getString(cursor.getColumnIndex("_mobcast_link"));
            author = cursor.getString(cursor.getColumnIndex("_mobcast_by"));
            date = cursor.getString(cursor.getColumnIndex("_mobcast_date"));
            time = cursor.getString(cursor.getColumnIndex("_mobcast_time"));
            read = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_read")));
            Cursor cursor_file = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI, null, "_mobcast_id=?", new String[] { contentId }, "_id ASC");
            if (cursor_file != null && cursor_file.getCount() > 0) {
                cursor_file.moveToFirst();
                do {
                    fileLinks.add(cursor_file.getString(cursor_file.getColumnIndex("_mobcast_file_link")));
                    filePaths.add(cursor_file.getString(cursor_file.getColumnIndex("_mobcast_file_path")));
                    languages.add(cursor_file.getString(cursor_file.getColumnIndex("_mobcast_file_lang")));
                    fileSizes.add(cursor_file.getString(cursor_file.getColumnIndex("_mobcast_file_size")));
                    if (Boolean.parseBoolean(cursor_file.getString(cursor_file.getColumnIndex("_mobcast_file_is_default")))) {
                        filePath = cursor_file.getString(cursor_file.getColumnIndex("_mobcast_file_path"));
                        fileLink = cursor_file.getString(cursor_file.getColumnIndex("_mobcast_file_link"));
                        language = cursor_file.getString(cursor_file.getColumnIndex("_mobcast_file_lang"));
                        fileSize = cursor_file.getString(cursor_file.getColumnIndex("_mobcast_file_size"));
                        thumbnailLink = cursor_file.getString(cursor_file.getColumnIndex("_mobcast_file_thumbnail_link"));
                        thumbnailPath = cursor_file.getString(cursor_file.getColumnIndex("_mobcast_file_thumbnail_path"));
                    }
                } while (cursor_file.moveToNext());
            }
            if (cursor_file != null) {
                cursor_file.close();
            }
            sharingEnabled = sharing;
            bindData();
        }
    }

    /**
     * Shown only when an item has more than one language file. Chips are added in list order, so
     * child i of languageFlow matches languages.get(i). A chip click acts when it picks another
     * language or when the picked file is not on disk: it sets language and the file fields, stops
     * the current player and downloads. Clicking the current language while its file is present
     * does nothing.
     */
    private void populateLanguages(final ArrayList<String> languages) {
        languageLayout.setVisibility(View.VISIBLE);
        final FlowLayout.FlowLayoutParams flowParams = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flowParams.setMargins(2, 2, 2, 2);
        for (int i = 0; i < languages.size(); i++) {
            LanguageChip chip = new LanguageChip(this);
            chip.setDrawable(languages.get(i).equalsIgnoreCase(language) ? R.drawable.ic_language_done : R.drawable.ic_chips_download);
            chip.setText(languages.get(i));
            chip.setLayoutParams(flowParams);
            final int index = i;
            chip.getChipLayout().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!languages.get(index).equalsIgnoreCase(language) || !fileExists(filePaths.get(index))) {
                        language = languages.get(index);
                        selectFile(index);
                        if (mediaPlayer != null)
                            mediaPlayer.stop();
                        try {
                            switchLanguageFile();
                        } catch (Exception e) {
                            Logger.log(TAG, e.toString());
                        }
                    }
                }

            });
            languageFlow.addView(chip);
        }
    }

    /**
     * The index must be valid in all three lists, which come from the same file rows.
     */
    private void selectFile(int i) {
        fileLink = fileLinks.get(i);
        filePath = filePaths.get(i);
        fileSize = fileSizes.get(i);
    }

    /**
     * Same steps as the other record loader, over the training tables and columns. The two must
     * stay in step, because bindData and the language chips read the same fields.
     */
    private void loadTrainingRecord(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor.getString(cursor.getColumnIndex("_training_title"));
            description = cursor.getString(cursor.getColumnIndex("_training_desc"));
            liked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
            sharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_sharing")));
            seenCount = cursor.getString(cursor.getColumnIndex("_training_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_training_view_count"));
            link = cursor.getString(cursor.getColumnIndex("_training_link"));
            author = cursor.getString(cursor.getColumnIndex("_training_by"));
            date = cursor.getString(cursor.getColumnIndex("_training_date"));
            time = cursor.getString(cursor.getColumnIndex("_training_time"));
            read = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));
            Cursor cursor_file = getContentResolver().query(ApplicationContract.TrainingFileInfo2.CONTENT_URI, null, "_training_id=?", new String[] { contentId },
                    "_id ASC");
            if (cursor_file != null && cursor_file.getCount() > 0) {
                cursor_file.moveToFirst();
                do {
                    fileLinks.add(cursor_file.getString(cursor_file.getColumnIndex("_training_file_link")));
                    filePaths.add(cursor_file.getString(cursor_file.getColumnIndex("_training_file_path")));
                    languages.add(cursor_file.getString(cursor_file.getColumnIndex("_training_file_lang")));
                    fileSizes.add(cursor_file.getString(cursor_file.getColumnIndex("_training_file_size")));
                    if (Boolean.parseBoolean(cursor_file.getString(cursor_file.getColumnIndex("_training_file_is_default")))) {
                        filePath = cursor_file.getString(cursor_file.getColumnIndex("_training_file_path"));
                        fileLink = cursor_file.getString(cursor_file.getColumnIndex("_training_file_link"));
                        language = cursor_file.getString(cursor_file.getColumnIndex("_training_file_lang"));
                        fileSize = cursor_file.getString(cursor_file.getColumnIndex("_training_file_size"));
                        thumbnailLink = cursor_file.getString(cursor_file.getColumnIndex("_training_file_thumbnail_link"));
                        thumbnailPath = cursor_file.getString(cursor_file.getColumnIndex("_training_file_thumbnail_path"));
                    }
                } while (cursor_file.moveToNext());
            }
            if (cursor_file != null) {
                cursor_file.close();
            }
            sharingEnabled = sharing;
            bindData();
        }
    }

    /**
     * Applies counts from CountsLoader. Each non-null value is written to the row for the item's
     * category and shown, and a null one is skipped. The new seenCount also replaces the field, so
     * a later like or unlike counts from the server value.
     */
    private void updateCounts(String viewCount, String seenCount) {
        if (viewCount != null) {
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_view_count", viewCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[] { contentId });
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_view_count", viewCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[] { contentId });
            }
            viewCountText.setText(viewCount);
        }
        if (seenCount != null) {
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_seen_no", seenCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[] { contentId });
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_seen_no", seenCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[] { contentId });
            }
            this.seenCount = seenCount;
            likeText.setText(seenCount);
        }
    }

    private void preparePlayer(String filePath) {
        // MediaPlayer.create returns a player that is already prepared, or null if the source
        // cannot be opened: a whole stored file that cannot be opened is reported as a playback
        // error, and a missing or partial one is still downloading.
        mediaPlayer = MediaPlayer.create(AudioDetailActivity.this, Uri.parse(filePath));
        if (mediaPlayer == null) {
            if (fileExists(filePath) && !isFileCorrupted(filePath, fileSize)) showPlaybackError();
            return;
        }
        // Looping is off, so reaching the end fires the completion listener that
        // setupCompletionListener attaches to this new player.
        mediaPlayer.setLooping(false);
        setupCompletionListener();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    // duration and the seek bar range are both in milliseconds.
                    duration = mediaPlayer.getDuration();
                    seekBar.setMin(0);
                    seekBar.setMax(duration);
                    seekBarTime.setText(AppUtils.formatTime(duration));
                    // Delivered after create returns, so resumePlayback may have started it.
                    playing = mp.isPlaying();
                    // transform multiplies by 100, but useStringTransform returns true to select
                    // the string form, which formats the raw millisecond value as time.
                    seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {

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
                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }
            }

        });
        // The visualizer follows this player, and releasePlayer releases it before the player.
        visualizer.link(mediaPlayer);
        setupVisualizer();
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled; the dialog then deletes the file and
                // reopens the screen.
                showPlaybackError();
                return true;
            }

        });
    }

    /**
     * Reports play time when the user leaves by back or by the home arrow, but only once play has
     * been pressed. It adds the time since the last play start to the total. Only when that total
     * exceeds duration is it replaced by the player's position, capped at duration. Example:
     * duration 120000, a total of 150000 and position 90000 report formatTime(90000).
     */
    private void savePlayedTime() {
        try {
            if (playStartTime > 0) {
                pauseTime = System.currentTimeMillis();
                playedTime = playedTime + (pauseTime - playStartTime);
                if (playedTime > duration) {
                    try {
                        playedTime = mediaPlayer.getCurrentPosition();
                        if (playedTime > duration) {
                            playedTime = duration;
                        }
                    } catch (Exception e) {
                        Logger.log(TAG, e.toString());
                        playedTime = duration;
                    }
                }
                RemoteReporter.updateUserReport(contentId, category, "play", AppUtils.formatTime(playedTime));
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    private void refresh() {
        // Swaps the toolbar refresh icon for the progress wheel. loadRemoteData swaps them back
        // when counts arrive or when there is no network.
        refreshIcon.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        loadRemoteData();
    }

    private void findViews() {
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        languageLayout = (LinearLayout) findViewById(R.id.fragmentAudioDetailLanguageLayout);
        languageFlow = (FlowLayout) findViewById(R.id.fragmentAudioDetailLanguageFlowLayout);
        languageHeader = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailLanguageHeaderTv);
        downloadButton = (AppCompatButton) findViewById(R.id.fragmentAudioDetailDownloadBtn);
        titleText = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailTitleTv);
        byText = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailByTv);
        summaryText = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailSummaryTv);
        viewCountText = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailViewTv);
        likeText = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailLikeTv);
        seekBarTime = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailSeekBarTv);
        playButton = (ImageView) findViewById(R.id.fragmentAudioDetailImageView);
        visualizer = (VisualizerView) findViewById(R.id.fragmentAudioDetailVisualizerView);
        seekBar = (DiscreteSeekBar) findViewById(R.id.fragmentAudioDetailSeekBar);
        linkText = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentAudioDetailViewSourceLayout);
        // The play button and seek bar start disabled; bindData or a finished download enables
        // them once a player exists.
        playButton.setEnabled(false);
        seekBar.setEnabled(false);
        scrollView = (NestedScrollView) findViewById(R.id.fragmentAudioScrollView);
        fabContainer = (FrameLayout) findViewById(R.id.activityAudioDetailFrameLayout);
        // context and themeType are read later by setupFloatingMenu.
        context = this;
        themeType = ApplicationLoader.getSession().getAppTheme();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        permissionHelper.onActivityForResult(requestCode);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen first. The play report and the MotherActivity
        // launch follow, with the category mapped by getMotherCategory.
        super.onBackPressed();
        savePlayedTime();
        if (fromNotification) {
            Intent i = new Intent(this, MotherActivity.class);
            i.putExtra("category", getMotherCategory(category));
            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. Views are found before readIntent because loading the item ends in
        // bindData, which fills the views and may build the player. The session position is reset
        // to -1 after loading, so a position left by another screen is not resumed here.
        setContentView(R.layout.activity_audio_detail);
        setupBaseActivity();
        setupToolbar();
        findViews();
        setupPermissions();
        readIntent();
        ApplicationLoader.getSession().setAudioPosition(-1);
        setLinkText();
        initialize();
        setRefreshColors();
        applyTheme();
    }

    private void applyTheme() {
        try {
            FileIconHelper.getInstance(this).applyThemeToToolbarAndBackground(this, this, toolbar, byText);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * A missing category extra makes toString throw, and an empty id or category finishes at once;
     * both leave with the exit transition. A category other than the first one checked loads from
     * the training table. The item cursor is closed here once the loader has read it.
     */
    private void readIntent() {
        launchIntent = getIntent();
        try {
            if (launchIntent != null) {
                contentId = launchIntent.getStringExtra("id");
                category = launchIntent.getStringExtra("category").toString();
                fromNotification = launchIntent.getBooleanExtra("isFromNotification", false);
                if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(category)) {
                    Cursor cursor = null;
                    if (category.equalsIgnoreCase("mobcast")) {
                        cursor = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, "_mobcast_id=?", new String[] { contentId }, "_mobcast_id DESC");
                        loadMobcastRecord(cursor);
                    } else {
                        cursor = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI, null, "_training_id=?", new String[] { contentId }, "_training_id DESC");
                        loadTrainingRecord(cursor);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    finish();
                    ActivityUtils.applyExitTransition(AudioDetailActivity.this);
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
            finish();
            ActivityUtils.applyExitTransition(AudioDetailActivity.this);
        }
    }

    /**
     * Fills the views from the loaded fields, then builds the player when the file is on disk and
     * starts a download otherwise. markRead runs before the read report, but the report checks
     * read as it was loaded, so it is sent only on the first open. Any exception stops the
     * remaining steps and is logged.
     */
    private void bindData() {
        try {
            titleText.setText(title);
            summaryText.setText(description);
            if (!TextUtils.isEmpty(seenCount)) {
                likeText.setText(seenCount);
            }
            if (!TextUtils.isEmpty(viewCount)) {
                viewCountText.setText(viewCount);
            }
            byText.setText(AppUtils.formatByLine(author, date, time));
            if (TextUtils.isEmpty(link)) {
                viewSourceLayout.setVisibility(View.GONE);
            }
            if (liked) {
                likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeText.setTextColor(getResources().getColor(R.color.red));
                likedNow = true;
            }
            // The language chips appear only when there are two or more files.
            if (languages != null && languages.size() > 1) {
                populateLanguages(languages);
            } else {
                languageLayout.setVisibility(View.GONE);
            }
            if (fileExists(filePath)) {
                if (!TextUtils.isEmpty(filePath)) {
                    preparePlayer(filePath);
                    playButton.setEnabled(true);
                    seekBar.setEnabled(true);
                } else {
                    downloadButton.setVisibility(View.VISIBLE);
                    ActivityUtils.showMessage(AudioDetailActivity.this, getResources().getString(R.string.file_download));
                }
            } else {
                startDownload();
            }
            fileExists(thumbnailPath);
            markRead();
            supportInvalidateOptionsMenu();
            if (!read) {
                RemoteReporter.updateUserReport(contentId, category, "read", "");
            }
            setupFloatingMenu();
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Disables the controls and downloads the current file, showing the download button meanwhile.
     * On success with a path, it builds the player, enables the controls and hides the button. A
     * failed result changes nothing and leaves the button for another try. Offline, it shows an
     * alert. A null or non-numeric fileSize makes parseLong throw, which is logged.
     */
    private void startDownload() {
        try {
            playButton.setEnabled(false);
            seekBar.setEnabled(false);
            if (AppUtils.isNetworkAvailable()) {
                DownloadTask downloadTask = new DownloadTask(AudioDetailActivity.this, false, false, fileLink, filePath, 2, Long.parseLong(fileSize), TAG);
                downloadTask.execute();
                downloadButton.setVisibility(View.VISIBLE);
                downloadTask.setListener(new DownloadTask.DownloadListener() {

                    @Override
                    public void onDownloadResult(boolean result) {
                        if (result) {
                            if (!TextUtils.isEmpty(filePath)) {
                                preparePlayer(filePath);
                                playButton.setEnabled(true);
                                seekBar.setEnabled(true);
                                downloadButton.setVisibility(View.GONE);
                            } else {
                                downloadButton.setVisibility(View.VISIBLE);
                                ActivityUtils.showMessage(AudioDetailActivity.this, getResources().getString(R.string.file_download));
                            }
                        }
                    }

                });
            } else {
                AppUtils.showCrouton(this, croutonContainer, getResources().getString(R.string.file_not_available), CroutonStyle.ALERT);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Sets the read flag, and for an unread item the raised view count, in one update of the
     * item's row. Other categories update nothing.
     */
    private void markRead() {
        if (category.equalsIgnoreCase("mobcast")) {
            ContentValues v = new ContentValues();
            v.put("_mobcast_is_read", "true");
            addViewCountTo(v);
            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, v, "_mobcast_id=?", new String[] { contentId });
        } else if (category.equalsIgnoreCase("training")) {
            ContentValues v = new ContentValues();
            v.put("_training_is_read", "true");
            addViewCountTo(v);
            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, v, "_training_id=?", new String[] { contentId });
        }
    }

    private void setLinkText() {
        // The string resource holds HTML, which Html.fromHtml renders.
        linkText.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
    }

    @Override
    public void onPermissionPreGranted(String s) {

    }

    @Override
    public void onPermissionGranted(String[] s) {

    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // Runs after supportInvalidateOptionsMenu. It shows the share item only when sharing is
        // enabled and picks the like icon from likedNow. A missing item throws and is logged.
        try {
            if (sharingEnabled)
                menu.findItem(R.id.action_share).setVisible(true);
            else
                menu.findItem(R.id.action_share).setVisible(false);
            if (likedNow)
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            else
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public void onPermissionNeedExplanation(String s) {
        // The helper asks for an explanation, and the dialog's Request button asks for the
        // permission again.
        buildPermissionDialog(s).show();
    }

    @Override
    public void onPermissionDeclined(String[] s) {
        ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onNoPermissionNeeded() {

    }

    @Override
    public void onPermissionReallyDeclined(String s) {
        ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
    }

    public AlertDialog buildPermissionDialog(final String permission) {
        // Button -1 is DialogInterface.BUTTON_POSITIVE. Pressing it has the helper request the
        // named permission again after the explanation.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.app_name) + " requires " + permission + " permission").create();
        dialog.setButton(-1, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionHelper.requestAfterExplanation(permission);
            }
        });
        dialog.setMessage(getResources().getString(R.string.permission_message_externalstorage));
        return dialog;
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Activity-managed dialogs call onCreateDialog only the first time an id is shown. The
        // share event is therefore reported when the share dialog is first built for this
        // activity, not on every share.
        RemoteReporter.updateUserReport(contentId, category, "share", "");
        return buildShareDialog();
    }

    /**
     * Builds a share dialog using ShareDialog.Builder.
     */
    protected ShareDialog buildShareDialog() {
        // The shared text is the title, the description and the share_advertisement string,
        // separated by blank lines. The inherited addShareActions adds the share targets, and
        // limit passes the initial grid row count as an integer resource.
        String shareContent = title + "\n\n" + description + "\n\n\n" + getResources().getString(R.string.share_advertisement);

        return addShareActions(new ShareDialog.Builder(this).grid()
                .title("Share To"), shareContent)
                .limit(R.integer.bs_initial_grid_row)
                .build();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate the menu; this add items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_text_detail, menu);
        // From Honeycomb on, the refresh item uses a custom action view, and progressWheel and
        // refreshIcon are taken from it here for refresh and loadRemoteData. The ripple layout
        // gets its own click listener, because clicks on an action view do not reach
        // onOptionsItemSelected.
        if (ActivityUtils.isHoneycombOrLater()) {
            final MenuItem refresh = menu.findItem(R.id.action_refresh_actionable);
            if (refresh != null) {
                final View actionView = MenuItemCompat.getActionView(refresh);
                MaterialRippleLayout refreshLayout = (MaterialRippleLayout) actionView.findViewById(R.id.toolBarActionItemRefresh);
                progressWheel = (ProgressWheel) actionView.findViewById(R.id.toolBarActionItemProgressWheel);
                refreshIcon = (ImageView) actionView.findViewById(R.id.toolBarActionItemImageView);
                refreshLayout.setOnClickListener(new View.OnClickListener() {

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
        // Frees the player as onPause does, then interrupts the progress thread so it does not
        // outlive the activity.
        releasePlayer();
        if (progressThread != null) progressThread.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem info) {
        int id = info.getItemId();
        switch (id) {
            case android.R.id.home:
                // The home arrow reports play time, finishes with the exit transition and, when
                // the screen was opened from a notification, opens MotherActivity.
                savePlayedTime();
                finish();
                ActivityUtils.applyExitTransition(AudioDetailActivity.this);
                if (fromNotification) {
                    Intent i = new Intent(this, MotherActivity.class);
                    i.putExtra("category", getMotherCategory(category));
                    startActivity(i);
                }
                return true;
            case R.id.action_share:
                // Shows dialog 0, which onCreateDialog builds once.
                showDialog(0);
                return true;
            case R.id.action_like:
                // Goes through the like text's click handler, so the menu, the floating menu and
                // the text share one like path.
                likeText.performClick();
                return true;
            case R.id.action_refresh_actionable:
                refresh();
                return true;
        }
        return super.onOptionsItemSelected(info);
    }

    @Override
    protected void onPause() {
        // Frees the player before the activity leaves the foreground; onResume rebuilds it.
        releasePlayer();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds a player that onPause freed and, when a position is saved, plays from it.
        resumePlayback();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts analytics tracking for this screen and binds the custom tabs service whose
        // session openInCustomTab uses; onStop reverses both.
        EasyTracker.getInstance(this).activityStart(this);
        DownloadTask.bindCustomTabsService(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        DownloadTask.unbindCustomTabsService(this);
    }

}
