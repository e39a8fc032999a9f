/*
 * Shows one video item from the local content provider, looked up by the "id" and "category"
 * extras, with its metadata, like and view counts, language variants and an inline player.
 * Start-up reads the item row and its file rows into fields and parallel lists, and bindViews then
 * either prepares the local file or starts a download. Once prepared, a background thread ticks
 * currentPosition forward each second to drive the seek bar, and pausing or resuming goes through
 * the shared PlaybackState monitor. Play, pause, like, share, link and read events are sent
 * through RemoteReporter, and watch time is measured from wall-clock timestamps. The session's
 * audio position carries the paused offset across onResume.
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
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.application.sqlite.ApplicationContract;
import com.application.ui.view.DiscreteSeekBar;
import com.application.ui.view.FloatingActionButtonClans;
import com.application.ui.view.FloatingActionMenuClans;
import com.application.ui.view.FlowLayout;
import com.application.ui.view.LanguageChip;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ShareDialog;
import com.application.utils.RemoteReporter;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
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
 * The category string picks which provider tables and column prefixes are used: "mobcast" selects
 * the Mobcast ones, and most branches send any other value to Training, though some write nothing
 * for other values.
 */
public class VideoDetailActivity extends BaseActivity {
	private static final String TAG = "VideoDetailActivity";
	private Toolbar toolbar;
	private VideoView videoView;
	private NestedScrollView scrollView;
	private AppCompatTextView currentTimeText, totalTimeText, linkTextView, titleText, byText, summaryText, viewCountText, likeText, languageHeaderText, descTotalText;
	private DiscreteSeekBar seekBar;
	private ImageView shareButton, playButton, pauseButton, thumbnailView, fullScreenButton;
	/**
	 * Playback position and length in milliseconds; volatile because the progress thread writes
	 * currentPosition while the UI thread reads it and also writes it from the seek bar.
	 */
	private volatile int currentPosition, duration;
	private FrameLayout controllerLayout, croutonContainer, descLayout, fabContainer;
	private Animation fadeInAnimation, fadeOutAnimation;
	/**
	 * filePath, fileLink and fileSize describe the file currently chosen; they are filled from the
	 * row flagged as default, or from a language chip through selectFileAt.
	 */
	private String language, title, description, seenCount, viewCount, author, link, fileLink, filePath, thumbnailLink, thumbnailPath;
	/**
	 * isRead holds the value loaded from the row before markRead sets it, so it still tells
	 * whether this is the first time the item has been opened.
	 */
	private boolean isRead, isSharing, isLikedByUser;
	private AppCompatButton downloadButton;
	private ImageView refreshIcon;
	private ProgressWheel refreshWheel;
	private LinearLayout languageLayout, sourceLayout;
	private FlowLayout languageFlow;
	private SwipeRefreshLayout swipeRefresh;
	private Handler handler;
	private Thread progressThread;
	/**
	 * These four lists run in parallel: index i in each describes the same file row. They are
	 * filled together in row order and read together by selectFileAt and the chip listeners.
	 */
	private ArrayList<String> languages = new ArrayList<>(), fileLinks = new ArrayList<>(), filePaths = new ArrayList<>(), fileSizes = new ArrayList<>();
	private boolean isFromNotification = false;
	private Context context;
	private int themeId;
	private FloatingActionButtonClans likeFab, shareFab, detailsFab;
	private FloatingActionMenuClans fabMenu;
	private View fabLayout;

	private com.fastaccess.permission.base.PermissionHelper permissionRequester;

	/**
	 * Wall-clock timestamps and an accumulated total, all in milliseconds; watchedTime gathers the
	 * time between each play start and the next pause.
	 */
	private long playStartTime = 0, pauseTime = 0, watchedTime = 0;
	private boolean isPaused = false;

	/**
	 * duration2 is the duration text stored with the file row and is only displayed; duration
	 * holds the player's own length in milliseconds.
	 */
	private String fileSize, itemId, category, date, time, duration2;
	private Intent intent;

	/**
	 * A single instance is shared between the UI thread and every progress thread, and it also
	 * serves as the lock and wait monitor.
	 */
	private PlaybackState playbackState = new PlaybackState();
	private boolean isShareable = true, isLiked = false;

	/**
	 * A pause flag the progress thread polls on each loop. suspend only sets the flag, while
	 * resume clears it and wakes any thread waiting on this object.
	 */
	public class PlaybackState {
		private volatile boolean paused = false;

		/**
		 * Sends no notify: the progress thread notices the flag on its next pass and then blocks
		 * in wait.
		 */
		public synchronized void suspend() {
			this.paused = true;
		}

		public synchronized void resume() {
			// The flag has to be cleared before notifyAll, because the waiting loop checks it
			// again after waking and would block once more if it were still set.
			this.paused = false;
			this.notifyAll();
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are looked up before readIntent because binding the item writes straight into
		// them. The permission request comes before reading so that onPermissionGranted can tell
		// whether the first read already found or fetched the file.
		setContentView(R.layout.activity_video_detail);
		setupBaseActivity();
		setupToolbar();
		findViews();
		requestStoragePermission();
		readIntent();
		setLinkText();
		initAnimations();
		initListeners();
		setupShareColors();
		// Resets the stored position to the -1 sentinel so the onResume that follows onCreate does
		// not start playback from an offset left by another screen.
		ApplicationLoader.getSession().setAudioPosition(-1);
		applyTheme();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		// Binds the Custom Tabs service while the activity is visible so openInCustomTab can
		// obtain a session; it is unbound in onStop.
		DownloadTask.bindCustomTabsService(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		DownloadTask.unbindCustomTabsService(this);
	}

	/**
	 * Shown from the player's error listener. Pressing OK deletes the local file and restarts this
	 * screen with the original intent, so the new instance finds no file and downloads it again.
	 */
	private void showVideoErrorDialog() {
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					VideoDetailActivity.this);
			builder.setTitle(getResources().getString(R.string.videoview_error));
			builder.setMessage(getResources().getString(R.string.videoview_error_message));
			builder.setCancelable(true);
			builder.setPositiveButton(getResources().getString(R.string.OK),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							AppUtils.deleteFile(new File(filePath));
							startActivity(intent);
							ActivityUtils.applyEnterTransition(VideoDetailActivity.this);
							finish();
						}
					});
			builder.show();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Any earlier thread is interrupted first so that only one thread advances currentPosition.
	 * Play and onPrepared can both call this method, and the second call replaces the first
	 * thread.
	 */
	private void startProgressThread() {
		if (progressThread != null) {
			progressThread.interrupt();
		}
		// Created on the calling UI thread, so updateUi runs on the main looper where views may be
		// touched.
		handler = new Handler();
		final Runnable updateUi = new Runnable() {

			@Override
			public void run() {
				// Reads currentPosition when it runs, not when it was posted.
				seekBar.setProgress(currentPosition);
				currentTimeText.setText(AppUtils.formatTime(currentPosition));
			}
		};

		final Runnable progressRunnable = new Runnable() {

			@Override
			public void run() {
				synchronized (this) {
					// Loops until the position passes the duration or the thread is interrupted.
					// For a 5500 ms video the positions are 0, 1000, ..., 5000; after the 5000
					// update the value becomes 6000 and the loop ends. That makes six UI updates.
					while (currentPosition <= duration && !Thread.currentThread().isInterrupted()) {
						if (!playbackState.paused) {
							handler.post(updateUi);
							synchronized (playbackState) {
								// Increments under the same lock the seek bar listener uses, so a
								// user seek and this tick cannot interleave partway through.
								currentPosition = currentPosition + 1000;
							}
							try {
								Thread.sleep(1000);
							} catch (final InterruptedException e) {
								e.printStackTrace();
								// An interrupt during sleep means the thread is being replaced or
								// the activity destroyed, so it exits and does not continue.
								return;
							}
						} else {
							// Wait for resume() instead of spinning while paused
							synchronized (playbackState) {
								try {
									while (playbackState.paused) {
										// Blocks here until resume() calls notifyAll; an interrupt
										// while waiting ends the thread the same way as during
										// sleep.
										playbackState.wait();
									}
								} catch (final InterruptedException e) {
									e.printStackTrace();
									return;
								}
							}
						}
					}
				}
			}
		};
		progressThread = new Thread(progressRunnable);
		progressThread.start();
	}

	private void initAnimations() {
		fadeInAnimation = AnimationUtils.loadAnimation(VideoDetailActivity.this, android.R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(VideoDetailActivity.this, android.R.anim.fade_out);
		// The listeners set the final visibility when each fade ends, so the controller and pause
		// button end up really shown or gone rather than only drawn with alpha.
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				controllerLayout.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.VISIBLE);
			}
		});

		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				controllerLayout.setVisibility(View.GONE);
				pauseButton.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Hands the result to the permission helper so it can finish a request that went through a
		// settings screen.
		permissionRequester.onActivityForResult(requestCode);
	}

	@Override
	public void onBackPressed() {
		// Reports watch time before leaving. When the screen came from a notification,
		// MotherActivity is opened as well so there is a screen behind this one.
		saveWatchTime();
		if (isFromNotification) {
			Intent intent = new Intent(this, MotherActivity.class);
			intent.putExtra("category", getMotherCategory(category));
			startActivity(intent);
		}
		super.onBackPressed();
	}

	private void pausePlayer() {
		videoView.pause();
	}

	@Override
	protected void onResume() {
		// Restarts from the stored session position when one is set, for example after the pause
		// button stored it and the user came back from another screen.
		resumePlayback();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Pauses on leaving the screen; the progress thread's flag is left untouched, so it keeps
		// ticking unless suspend was already called.
		pausePlayer();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		pausePlayer();
		if (progressThread != null) {
			// Interrupting wakes the thread out of sleep or wait, and both handlers then return.
			progressThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Does nothing when playback never started (playStartTime is 0). Example: a play start 90 s
	 * ago on a 60 000 ms video gives watchedTime 90 000, which exceeds the duration, so the player
	 * position is used instead and capped at 60 000.
	 */
	private void saveWatchTime() {
		try {
			if (playStartTime > 0) {
				pauseTime = System.currentTimeMillis();
				watchedTime += pauseTime - playStartTime;
				if (watchedTime > duration) {
					try {
						// Wall time can exceed the video's length through seeks or time spent in
						// the background, so the player's position is the better bound here.
						watchedTime = videoView.getCurrentPosition();
						if (watchedTime > duration) {
							watchedTime = duration;
						}
					} catch (Exception e) {
						Logger.error(TAG, e.toString());
						watchedTime = duration;
					}
				}
				RemoteReporter.updateUserReport(itemId, category, "play", AppUtils.formatTime(watchedTime));
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * -1 means no stored position. Otherwise it hides the description, thumbnail and play overlay,
	 * seeks and starts the player, syncs the progress counter, and wakes the progress thread.
	 */
	private void resumePlayback() {
		try {
			int lastPosition = ApplicationLoader.getSession().getAudioPosition();
			if (lastPosition != -1) {
				descLayout.setVisibility(View.GONE);
				thumbnailView.setVisibility(View.GONE);
				playButton.setVisibility(View.GONE);
				videoView.requestFocus();
				videoView.seekTo(lastPosition);
				videoView.start();
				currentPosition = lastPosition;
				playbackState.resume();
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
		toolbar.setTitle(getResources().getString(R.string.VideoDetailActivityTitle));
		toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
		setSupportActionBar(toolbar);
	}

	private void initListeners() {
		// The download button is styled before click listeners are attached; the remaining setup
		// calls only register listeners and do not depend on each other.
		setupDownloadButton();
		bindClickListeners();

		setupTouchListener();
		setupSeekBarListener();
		setupRefreshListener();
	}

	private void bindClickListeners() {
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});

		// With a local file, a first play starts from zero and starts a fresh progress thread,
		// while a play after the pause button resumes from the stored session position. With no
		// file it downloads first.
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fileExists(filePath)) {
					if (!isPaused) {
						currentPosition = 0;
						// A play start is reported with an empty value; the watched time follows
						// later from pause, back navigation or completion.
						RemoteReporter.updateUserReport(itemId, category, "play", "");
						startPlayback();
						startProgressThread();
						// Marks the start of a watch interval; pause and saveWatchTime add the
						// time since this stamp to watchedTime.
						playStartTime = System.currentTimeMillis();
					} else {
						videoView.requestFocus();
						videoView.seekTo(ApplicationLoader.getSession().getAudioPosition());
						videoView.start();
						playButton.setVisibility(View.GONE);
						controllerLayout.setVisibility(View.VISIBLE);
						pauseButton.setVisibility(View.VISIBLE);
						playbackState.resume();
						playStartTime = System.currentTimeMillis();
					}
				} else {
					VideoDetailActivity.this.downloadVideo();
				}
			}
		});

		// Pause hides the controls, stores the player offset in the session for the play button
		// and onResume, suspends the progress thread, and reports the watch time so far, capped as
		// in saveWatchTime.
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoView.pause();
				controllerLayout.setVisibility(View.GONE);
				pauseButton.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
				isPaused = true;

				pauseTime = System.currentTimeMillis();
				watchedTime += pauseTime - playStartTime;

				try {
					// Stored before suspend so the play button's seekTo always finds an offset,
					// even if the code after this throws.
					ApplicationLoader.getSession().setAudioPosition(videoView.getCurrentPosition());
					playbackState.suspend();

					if (watchedTime > duration) {
						try {
							watchedTime = videoView.getCurrentPosition();
							if (watchedTime > duration) {
								watchedTime = duration;
							}
						} catch (Exception e) {
							Logger.error(TAG, e.toString());
							watchedTime = duration;
						}
					}
					RemoteReporter.updateUserReport(itemId, category, "play", AppUtils.formatTime(watchedTime));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Passes the file path, current offset, id and category to the full-screen player, then
		// pauses here and suspends the progress thread so this copy does not play underneath it.
		fullScreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent videoIntent = new Intent(VideoDetailActivity.this, VideoFullScreenActivity.class);
					videoIntent.putExtra("path", filePath);
					videoIntent.putExtra("time", videoView.getCurrentPosition());
					videoIntent.putExtra("id", itemId);
					videoIntent.putExtra("category", category);
					startActivity(videoIntent);
					videoView.pause();
					playbackState.suspend();
				} catch (Exception e) {
					Logger.error(TAG, e.toString());
				}
			}
		});

		sourceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Custom Tabs are used from Lollipop up, and the in-app web view otherwise;
				// openInCustomTab also falls back to the web view if it throws.
				if (ActivityUtils.isLollipopOrAbove()) {
					openInCustomTab();
				} else {
					openInWebView();
				}
				RemoteReporter.updateUserReport(itemId, category, "link", "");
			}
		});

		// Toggles the like. seenCount holds the like count shown on this text, so liking adds one
		// and unliking subtracts one, and the provider row for this category is updated. Example:
		// "12" becomes "13" when liked. A count that does not parse as a number throws, which the
		// catch logs, and nothing changes.
		likeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {					
					if (!isLikedByUser) {
						seenCount = String.valueOf(Integer.parseInt(seenCount) + 1);
						// Only "mobcast" and "training" are written to the database; any other
						// category still changes the on-screen state and sends the report.
						if (category.equalsIgnoreCase("mobcast")) {
							ContentValues values = new ContentValues();
							values.put("_mobcast_is_like", "true");
							values.put("_mobcast_seen_no", seenCount);
							getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI,
									values,
									"_mobcast_id=?",
									new String[] {
										itemId
									});
						} else if (category.equalsIgnoreCase("training")) {
							ContentValues values = new ContentValues();
							values.put("_training_is_like", "true");
							values.put("_training_seen_no", seenCount);
							getContentResolver().update(ApplicationContract.Training2.CONTENT_URI,
									values,
									"_training_id=?",
									new String[] {
										itemId
									});
						}
						isLiked = true;
						isLikedByUser = true;
						likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
						likeText.setText(seenCount);
						likeText.setTextColor(getResources().getColor(R.color.red));
						RemoteReporter.updateUserReport(itemId, category, "like", "");
					} else if (isLiked) {
						seenCount = String.valueOf(Integer.parseInt(seenCount) - 1);
						if (category.equalsIgnoreCase("mobcast")) {
							ContentValues values = new ContentValues();
							values.put("_mobcast_is_like", "false");
							values.put("_mobcast_seen_no", seenCount);
							getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI,
									values,
									"_mobcast_id=?",
									new String[] {
										itemId
									});
						} else if (category.equalsIgnoreCase("training")) {
							ContentValues values = new ContentValues();
							values.put("_training_is_like", "false");
							values.put("_training_seen_no", seenCount);
							getContentResolver().update(ApplicationContract.Training2.CONTENT_URI,
									values,
									"_training_id=?",
									new String[] {
										itemId
									});
						}
						isLiked = false;
						isLikedByUser = false;
						likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
						likeText.setText(seenCount);
						likeText.setTextColor(getResources().getColor(R.color.item_activity_color));
						RemoteReporter.updateUserReport(itemId, category, "unlike", "");
					}
					// Rebuilds the options menu so onPrepareOptionsPanel swaps the toolbar like
					// icon to match.
					supportInvalidateOptionsMenu();
				} catch (Exception e) {
					Logger.error(TAG, e.toString());
				}
			}
		});

		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadVideo();
			}
		});
	}

	private void setupTouchListener() {
		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				/**
				 * THIS METHOD WILL SHOW THE CONTROLS WHENEVER USER TOUCHES THE VIDEO VIEW.
				 */
				showControls();
				// Returning true consumes the touch, so the VideoView's own handling never
				// receives it.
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
	 * Without a network, it only hides the spinners again. The listener hides the spinner and
	 * restores the toolbar refresh icon once counts arrive.
	 */
	private void refreshData() {
		if (AppUtils.isNetworkAvailable()) {
			if (!swipeRefresh.isRefreshing()) {
				swipeRefresh.setRefreshing(true);
			}
			// The listener receives the server's view and like counts; updateCounts stores them
			// and then the spinners are reset.
			CountsLoader countsLoader = new CountsLoader(VideoDetailActivity.this, itemId, category, TAG);
			countsLoader.execute();
			countsLoader.setListener(new CountsLoader.CountsLoadedListener() {

				@Override
				public void onCountsLoaded(String viewCount, String seenCount) {
					updateCounts(viewCount, seenCount);
					swipeRefresh.setRefreshing(false);
					refreshIcon.setVisibility(View.VISIBLE);
					refreshWheel.setVisibility(View.GONE);
				}
			});
		} else {
			swipeRefresh.setRefreshing(false);
			refreshIcon.setVisibility(View.VISIBLE);
			refreshWheel.setVisibility(View.GONE);
		}
	}

	/**
	 * Controls are only shown while the video plays. They fade in, and three seconds later a
	 * fade-out starts whose listener hides the controller and pause button.
	 */
	private void showControls() {
		if (videoView.isPlaying()) {
			controllerLayout.startAnimation(fadeInAnimation);
			controllerLayout.setVisibility(View.VISIBLE);
			ActivityUtils.runDelayed(new Runnable() {

				@Override
				public void run() {
					controllerLayout.startAnimation(fadeOutAnimation);
				}
			}, 3000);
		}
	}

	private void setupSeekBarListener() {
		seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

			@Override
			public void onStartTrackingTouch(final DiscreteSeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(final DiscreteSeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(final DiscreteSeekBar seekBar, final int value, final boolean fromUser) {
				// Only drags by the user move the player; the progress thread's own setProgress
				// calls arrive with fromUser false and are ignored here.
				if (fromUser) {
					try {
						if (progressThread != null) {
							progressThread.sleep(1);
						}
					} catch (InterruptedException e) {
					}
					videoView.seekTo(value);
					// Locks the same monitor as the progress thread's increment, so the next tick
					// counts on from the value the user chose.
					synchronized (playbackState) {
						currentPosition = value;
					}
				}
			}
		});
	}

	private void downloadVideo() {
		try {
			// The play button stays disabled until the download succeeds and the file is prepared.
			// With no network, or when the task cannot be built, it is not enabled again here.
			playButton.setEnabled(false);
			if (AppUtils.isNetworkAvailable()) {
				// Fills filePath from the default file row if readIntent left it empty, so the
				// task knows where to write.
				loadDefaultFileFromDb();
				final DownloadTask downloadTask = new DownloadTask(VideoDetailActivity.this, false, false, fileLink, filePath,
						1,
						Long.parseLong(fileSize), TAG);
				downloadTask.execute();
				// The download button stays visible while the task runs; onPermissionGranted reads
				// that visibility as a sign that a download is already under way.
				downloadButton.setVisibility(View.VISIBLE);
				downloadTask.setListener(new DownloadTask.DownloadListener() {
					@Override
					public void onDownloadResult(boolean isSuccess) {
						if (isSuccess) {
							if (!TextUtils.isEmpty(filePath)) {
								prepareVideo(filePath);
								playButton.setEnabled(true);
								downloadButton.setVisibility(View.GONE);
								// The thumbnail is fetched on the background queue after the video
								// arrives and does not hold up playback.
								AppUtils.backgroundQueue.post(new Runnable() {
									@Override
									public void run() {
										AppUtils.downloadFile(
												1, true,
												false,
												thumbnailLink,
												AppUtils.getFileName(thumbnailLink));
									}
								});
							} else {
								downloadButton.setVisibility(View.VISIBLE);
								ActivityUtils.showMessage(VideoDetailActivity.this,
										getResources().getString(R.string.file_download));
							}
						}
					}
				});

			} else {
				AppUtils.showCrouton(VideoDetailActivity.this, croutonContainer, getResources().getString(R.string.file_not_available), CroutonStyle.ALERT);
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Runs only when filePath is empty and both id and category are set. Every file row for the
	 * item is scanned, so if several are flagged default, the last in _id order is used. Category
	 * values other than "mobcast" read the training file table.
	 */
	private void loadDefaultFileFromDb() {
		try {
			Cursor fileCursor = null;
			if (TextUtils.isEmpty(filePath)) {
				if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(category)) {
					if (category.equalsIgnoreCase("mobcast")) {
						fileCursor = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
								null,
								"_mobcast_id=?",
								new String[] {
									itemId
								},
								"_id ASC");
						// A null cursor would throw here; the outer catch logs it and filePath
						// stays empty.
						if (fileCursor.getCount() > 0) {
							fileCursor.moveToFirst();
							do {
								if (Boolean.parseBoolean(
										fileCursor.getString(
												fileCursor.getColumnIndex(
														"_mobcast_file_is_default")))) {
									filePath = fileCursor.getString(
											fileCursor.getColumnIndex("_mobcast_file_path"));
								}
							} while (fileCursor.moveToNext());
						}
					} else {
						fileCursor = getContentResolver().query(ApplicationContract.TrainingFileInfo2.CONTENT_URI,
								null,
								"_training_id=?",
								new String[] {
									itemId
								},
								"_id ASC");
						if (fileCursor.getCount() > 0) {
							fileCursor.moveToFirst();
							do {
								if (Boolean.parseBoolean(
										fileCursor.getString(
												fileCursor.getColumnIndex(
														"_training_file_is_default")))) {
									filePath = fileCursor.getString(
											fileCursor.getColumnIndex("_training_file_path"));
								}
							} while (fileCursor.moveToNext());
						}
					}
					if (fileCursor != null) {
						fileCursor.close();
					}
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Marks the chip for the current language as done and the others as downloadable. It relies on
	 * chip i matching languages.get(i), which holds because addLanguageChips adds chips in list
	 * order. If no entry matches, no chip changes.
	 */
	private void refreshLanguageChips() {
		try {
			// Posted to the UI thread because a download listener can call it and chip views may
			// only be changed there.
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
							((LanguageChip) languageFlow.getChildAt(i)).setDrawable(R.drawable.ic_chips_download);
						}
						((LanguageChip) languageFlow.getChildAt(index)).setDrawable(R.drawable.ic_language_done);
					}
				}
			});
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Downloads the file chosen by selectFileAt. On success it prepares it, enables play, writes
	 * the new default to the database and redraws the chips. On failure nothing is undone, so the
	 * play button stays disabled.
	 */
	private void changeLanguage() {
		playButton.setEnabled(false);
		if (AppUtils.isNetworkAvailable()) {
			DownloadTask downloadTask = new DownloadTask(VideoDetailActivity.this, false, false, fileLink, filePath,
					1,
					Long.parseLong(fileSize), TAG);
			downloadTask.execute();
			downloadTask.setListener(new DownloadTask.DownloadListener() {
				@Override
				public void onDownloadResult(boolean isSuccess) {
					if (isSuccess) {
						if (!TextUtils.isEmpty(filePath)) {
							prepareVideo(filePath);
							playButton.setEnabled(true);
							updateDefaultFile();
							refreshLanguageChips();

							AppUtils.backgroundQueue.post(new Runnable() {

								@Override
								public void run() {
									AppUtils.downloadFile(
											1, true, false,
											thumbnailLink,
											AppUtils.getFileName(thumbnailLink));
								}
							});
						}
					}
				}
			});
		} else {
			AppUtils.showCrouton(VideoDetailActivity.this, croutonContainer, getResources().getString(R.string.internet_unavailable), CroutonStyle.ALERT);
		}
	}

	/**
	 * Clears the default flag on every file row of the item, then sets it on the rows whose
	 * language matches. The order matters: doing it the other way round would clear the new
	 * default too. If no row matches, the item is left with no default.
	 */
	private void updateDefaultFile() {
		if (category.equalsIgnoreCase("mobcast")) {
			ContentValues values = new ContentValues();
			values.put("_mobcast_file_is_default", "false");
			getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
					values,
					"_mobcast_id=?",
					new String[] {
						itemId
					});

			values = new ContentValues();
			values.put("_mobcast_file_is_default", "true");
			getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
					values,
					"_mobcast_id=?  AND _mobcast_file_lang=?",
					new String[] {
						itemId,
						language
					});
		} else {
			ContentValues values = new ContentValues();
			values.put("_training_file_is_default", "false");
			getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI,
					values,
					"_training_id=?",
					new String[] {
						itemId
					});

			values = new ContentValues();
			values.put("_training_file_is_default", "true");
			getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI,
					values,
					"_training_id=?  AND _training_file_lang=?",
					new String[] {
						itemId,
						language
					});
		}
	}

	/**
	 * Starts the player from its current offset and hides everything that covers the video;
	 * callers reset currentPosition and start the progress thread themselves.
	 */
	private void startPlayback() {
		descLayout.setVisibility(View.GONE);
		thumbnailView.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);

		videoView.requestFocus();
		videoView.start();

		downloadButton.setVisibility(View.GONE);
	}

	private void showShareDialog() {
		// Goes through the deprecated managed-dialog path, so onCreateDialog builds the share
		// dialog once for id 0 and later calls show the same instance.
		VideoDetailActivity.this.showDialog(0);
	}

	private void setupDownloadButton() {
		try {
			applyButtonStyle(downloadButton);
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	private void setupShareColors() {
		// Five colors that the pull-to-refresh spinner cycles through.
		swipeRefresh.setColorSchemeColors(Color.parseColor("#FD3F1F"),
				Color.parseColor("#FFCD00"),
				Color.parseColor("#8F46AD"),
				Color.parseColor("#02B86B"),
				Color.parseColor("#008CED"));
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The permission helper calls this and the following callbacks on the activity.
	 * onPermissionGranted decides whether the item has to be read again.
	 */
	@Override
	public void onNoPermissionNeeded() {
	}

	@Override
	public void onPermissionGranted(final String[] permissions) {
		try {
			// The first readIntent() already has the file or is downloading it.
			if (fileExists(filePath) || downloadButton.getVisibility() == View.VISIBLE) {
				return;
			}
			// readIntent appends to these lists and views, so they are cleared first; otherwise
			// every language and its chip would appear twice.
			languages.clear();
			fileLinks.clear();
			filePaths.clear();
			fileSizes.clear();
			languageFlow.removeAllViews();
			// The FAB layout is added by setupFab on each bind, so the earlier one is removed
			// before readIntent adds a new one.
			if (fabLayout != null) {
				fabContainer.removeView(fabLayout);
			}
			readIntent();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	@Override
	public void onPermissionDeclined(final String[] permissions) {
		ActivityUtils.showMessage(
				VideoDetailActivity.this,
				getString(R.string.permission_message_denied));
	}

	@Override
	public void onPermissionReallyDeclined(final String permission) {
		ActivityUtils.showMessage(
				VideoDetailActivity.this,
				getString(R.string.permission_message_denied));
	}

	@Override
	public void onPermissionNeedExplanation(final String permission) {
		createPermissionDialog(permission).show();
	}

	@Override
	public void onPermissionPreGranted(String permission) {
	}

	/**
	 * The dialog's title names the permission. Its positive button (-1 is
	 * DialogInterface.BUTTON_POSITIVE) asks the helper to request the permission again after the
	 * explanation.
	 */
	public AlertDialog createPermissionDialog(final String permission) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(R.string.app_name)
						+ " requires "
						+ permission
						+ " permission").create();
		dialog.setButton(-1, "Request", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int which) {
				permissionRequester.requestAfterExplanation(permission);
			}
		});
		dialog.setMessage(getResources().getString(R.string.permission_message_externalstorage));
		return dialog;
	}

	/**
	 * The shared text is the title, the description and an app advertisement line, separated by
	 * blank lines. addShareActions adds the targets, and the grid starts limited to the rows given
	 * by the integer resource.
	 */
	protected ShareDialog createShareDialog() {
		StringBuilder sb = new StringBuilder();
		sb.append(title);
		sb.append("\n\n");
		sb.append(description);
		sb.append("\n\n\n");
		sb.append(getResources().getString(R.string.share_advertisement));
		return addShareActions(new ShareDialog.Builder(this)
				.grid().title("Share To "), sb.toString())
				.limit(R.integer.bs_initial_grid_row)
				.build();
	}

	private void requestStoragePermission() {
		try {
			// Only requested on platforms with runtime permissions; earlier platforms never create
			// the helper.
			if (ActivityUtils.isRuntimePermissionRequired()) {
				permissionRequester = com.fastaccess.permission.base.PermissionHelper.getInstance(VideoDetailActivity.this);
				// Write access to external storage is needed because downloads are stored as local
				// files that the player opens by path.
				permissionRequester.setForceAccepting(false).request((Object) "android.permission.WRITE_EXTERNAL_STORAGE");
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	@Deprecated
	@Override
	protected Dialog onCreateDialog(final int id, final Bundle args) {
		// A share is reported each time the dialog is created; with managed dialogs that happens
		// on the first showDialog(0) of this activity instance, not on every share.
		RemoteReporter.updateUserReport(itemId, category, "share", "");
		return createShareDialog();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_share) {
			showDialog(0);
			return true;
		} else if (id == R.id.action_refresh_actionable) {
			refresh();
			return true;
		} else if (id == android.R.id.home) {
			// Reports watch time before finishing, as the back button does, and then opens
			// MotherActivity when the screen came from a notification.
			saveWatchTime();
			finish();
			ActivityUtils.applyExitTransition(this);
			if (isFromNotification) {
				Intent intent = new Intent(this, MotherActivity.class);
				intent.putExtra("category", getMotherCategory(category));
				startActivity(intent);
			}
			return true;
		} else if (id == R.id.action_like) {
			// Reuses the like text's handler so the toolbar, FAB and inline like all share one
			// toggle path.
			likeText.performClick();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void openInCustomTab() {
		try {
			// The session from the service bound in onStart lets the tab be warmed up; the toolbar
			// color follows the app theme stored in the session.
			final CustomTabsIntent.Builder customTabsBuilder = new CustomTabsIntent.Builder(DownloadTask.getCustomTabsSession());
			customTabsBuilder.setToolbarColor(FileIconHelper.getToolbarColor(VideoDetailActivity.this, ApplicationLoader.getSession().getAppTheme()));
			customTabsBuilder.enableUrlBarHiding();
			customTabsBuilder.setShowTitle(true);
			customTabsBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_shadow));
			customTabsBuilder.setStartAnimations(VideoDetailActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
			customTabsBuilder.setExitAnimations(VideoDetailActivity.this, R.anim.slide_in_right, android.R.anim.slide_out_right);
			customTabsBuilder.build().launchUrl(VideoDetailActivity.this,
					Uri.parse(link));
		} catch (Exception e) {
			// Any failure to build or launch the tab falls back to the in-app web view.
			openInWebView();
			Logger.error(TAG, e.toString());
		}
	}

	private void openInWebView() {
		try {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("activityTitle", "open");
			intent.putExtra("link", link);
			startActivity(intent);
			ActivityUtils.applyEnterTransition(this);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Only on Lollipop and above. Pull-to-refresh is disabled while the FAB menu is shown, so
	 * refresh then goes through the toolbar action.
	 */
	private void setupFab() {
		try {
			if (ActivityUtils.isLollipopOrAbove()) {
				fabLayout = LayoutInflater.from(context).inflate(R.layout.layout_fabclans, null);
				fabMenu = (FloatingActionMenuClans) fabLayout.findViewById(R.id.layoutFloatingActionMenuClans);
				likeFab = (FloatingActionButtonClans) fabLayout.findViewById(R.id.layoutFloatingActionButtonLike);
				shareFab = (FloatingActionButtonClans) fabLayout.findViewById(R.id.layoutFloatingActionButtonShare);
				detailsFab = (FloatingActionButtonClans) fabLayout.findViewById(R.id.layoutFloatingActionButtonViewDetails);
				fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The share button and like icon are set from the current flags each time
						// the menu opens, so they show changes made since the last time.
						fabMenu.refreshMenu();
						if (isShareable) {
							shareFab.setVisibility(View.VISIBLE);
							shareFab.setFABClansLabelVisibility(View.VISIBLE);
						} else {
							shareFab.setVisibility(View.GONE);
							shareFab.setFABClansLabelVisibility(View.GONE);
						}
						if (isLiked) {
							likeFab.setImageResource(R.drawable.ic_liked);
						} else {
							likeFab.setImageResource(R.drawable.ic_like);
						}
						fabMenu.toggle(true);
					}
				});
				likeFab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						likeText.performClick();
						fabMenu.toggle(true);
					}
				});
				shareFab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(0);
						fabMenu.toggle(true);
					}
				});
				detailsFab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openActionScreen();
						fabMenu.toggle(true);
					}
				});
				swipeRefresh.setEnabled(false);
				fabContainer.addView(fabLayout);
				FileIconHelper.setMenuColorNormal(themeId, fabMenu);
				FileIconHelper.setFabColorNormal(themeId, likeFab);
				FileIconHelper.setFabColorNormal(themeId, shareFab);
				FileIconHelper.setFabColorNormal(themeId, detailsFab);
				setupScrollListener();
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void setupScrollListener() {
		try {
			scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
				@Override
				public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					// Scrolling down hides the menu button and scrolling up shows it again.
					if (scrollY > oldScrollY) {
						fabMenu.hideMenuButton(true);
					} else {
						fabMenu.showMenuButton(true);
					}
				}
			});
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Adds one to the view count only on the first open, when isRead was still false. A count that
	 * does not parse is logged and left out, and the caller still writes the read flag.
	 */
	private void putViewCount(final ContentValues values) {
		try {
			if (category.equalsIgnoreCase("mobcast")) {
				if (!isRead) {
					values.put("_mobcast_view_count", Integer.parseInt(viewCount) + 1);
				}
			} else if (category.equalsIgnoreCase("training")) {
				if (!isRead) {
					values.put("_training_view_count", Integer.parseInt(viewCount) + 1);
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Copies the first row's fields, then appends every file row to the parallel lists. The
	 * default row sets the current file, language, duration and thumbnail. An empty or null cursor
	 * leaves everything unset and skips bindViews.
	 */
	private void bindMobcastCursor(Cursor cursor) {
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			title = cursor.getString(cursor.getColumnIndex("_mobcast_title"));
			description = cursor.getString(cursor.getColumnIndex("_mobcast_desc"));
			isLikedByUser = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_like")));
			isSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_sharing")));
			seenCount = cursor.getString(cursor.getColumnIndex("_mobcast_seen_no"));
			viewCount = cursor.getString(cursor.getColumnIndex("_mobcast_view_count"));
			link = cursor.getString(cursor.getColumnIndex("_mobcast_link"));
			author = cursor.getString(cursor.getColumnIndex("_mobcast_by"));
			date = cursor.getString(cursor.getColumnIndex("_mobcast_date"));
			time = cursor.getString(cursor.getColumnIndex("_mobcast_time"));
			isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_read")));

			Cursor fileCursor = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
					null,
					"_mobcast_id=?",
					new String[] {
						itemId
					},
					"_id ASC");
			if (fileCursor != null && fileCursor.getCount() > 0) {
				fileCursor.moveToFirst();
				do {
					fileLinks.add(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_link")));
					filePaths.add(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_path")));
					languages.add(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_lang")));
					fileSizes.add(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_size")));
					// If several rows are flagged default, the last one in _id order wins; if none
					// is, filePath stays null and bindViews starts a download.
					if (Boolean.parseBoolean(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_is_default")))) {
						filePath = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_path"));
						fileLink = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_link"));
						duration2 = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_duration"));
						language = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_lang"));
						fileSize = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_size"));
						thumbnailLink = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_thumbnail_link"));
						thumbnailPath = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_thumbnail_path"));
					}
				} while (fileCursor.moveToNext());
			}

			if (fileCursor != null) {
				fileCursor.close();
			}
			// Sharing visibility is taken from the row's sharing flag and used by the menu and
			// FAB.
			isShareable = isSharing;
			bindViews();
		}
	}

	/**
	 * Draws one chip per language, marking the current one as done. Clicking a chip switches to
	 * that file when its language differs or when its file is missing locally, which allows the
	 * current language to be downloaded again.
	 */
	private void addLanguageChips(final ArrayList<String> language) {
		languageLayout.setVisibility(View.VISIBLE);
		FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LanguageChip languageChip;
		params.setMargins(2, 2, 2, 2);
		for (int i = 0; i < language.size(); i++) {
			final int index = i;
			languageChip = new LanguageChip(VideoDetailActivity.this);
			// The parameter shadows the language field, so the current language is read through
			// this.language.
			languageChip.setDrawable(language.get(i).equalsIgnoreCase(this.language) ? R.drawable.ic_language_done : R.drawable.ic_chips_download);
			languageChip.setText(language.get(i));
			languageChip.setLayoutParams(params);
			languageChip.getChipLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!language.get(index).equalsIgnoreCase(VideoDetailActivity.this.language) || !fileExists(filePaths.get(index))) {
						VideoDetailActivity.this.language = language.get(index);
						// Index-based selection relies on the lists staying aligned with the chip
						// order.
						selectFileAt(index);
						videoView.pause();
						try {
							VideoDetailActivity.this.changeLanguage();
						} catch (Exception e) {
							Logger.error(TAG, e.toString());
						}
					}
				}
			});
			languageFlow.addView(languageChip);
		}
	}

	/**
	 * Opens the item's action screen. If the video is playing, it is paused, the progress thread
	 * suspended and the offset stored, so that onResume continues from there on return.
	 */
	private void openActionScreen() {
		try {
			Intent intent = new Intent(VideoDetailActivity.this, ActionMotherActivity.class);
			intent.putExtra("category", category);
			intent.putExtra("id", itemId);
			intent.putExtra("title", title);
			intent.putExtra("type", 1);
			startActivity(intent);
			ActivityUtils.applyEnterTransition(VideoDetailActivity.this);

			// getCurrentPosition() > 0 stands in for "has started playing"; an unstarted player is
			// left alone.
			if (!isPaused && videoView.getCurrentPosition() > 0) {
				videoView.pause();
				playbackState.suspend();
				ApplicationLoader.getSession().setAudioPosition(videoView.getCurrentPosition());
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The refresh action's custom view holds both the icon and a progress wheel; refresh()
		// swaps between them, and the fields are only set when this branch runs.
		getMenuInflater().inflate(R.menu.menu_text_detail, menu);
		if (ActivityUtils.isHoneycombOrLater()) {
			MenuItem item = menu.findItem(R.id.action_refresh_actionable);
			if (item != null) {
				View view = MenuItemCompat.getActionView(item);
				MaterialRippleLayout rippleLayout = (MaterialRippleLayout) view.findViewById(R.id.toolBarActionItemRefresh);
				refreshWheel = (ProgressWheel) view.findViewById(R.id.toolBarActionItemProgressWheel);
				refreshIcon = (ImageView) view.findViewById(R.id.toolBarActionItemImageView);
				rippleLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						VideoDetailActivity.this.refresh();
					}
				});
			}
		}
		return true;
	}

	@Override
	protected boolean onPrepareOptionsPanel(View placementView, Menu menu) {
		try {
			// Runs after supportInvalidateOptionsMenu, so the toolbar follows the isShareable and
			// isLiked flags.
			if (isShareable) {
				menu.findItem(R.id.action_share).setVisible(true);
			} else {
				menu.findItem(R.id.action_share).setVisible(false);
			}
			if (isLiked) {
				menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
			} else {
				menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return super.onPrepareOptionsPanel(placementView, menu);
	}

	/**
	 * The index must be valid for all three lists; they share one index because they were filled
	 * from the same rows.
	 */
	private void selectFileAt(int index) {
		fileLink = fileLinks.get(index);
		filePath = filePaths.get(index);
		fileSize = fileSizes.get(index);
	}

	/**
	 * The same binding as bindMobcastCursor, using the training tables and column prefix;
	 * bindViews runs only when a row was found.
	 */
	private void bindTrainingCursor(Cursor cursor) {
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			title = cursor.getString(cursor.getColumnIndex("_training_title"));
			description = cursor.getString(cursor.getColumnIndex("_training_desc"));
			isLikedByUser = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
			isSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_sharing")));
			seenCount = cursor.getString(cursor.getColumnIndex("_training_seen_no"));
			viewCount = cursor.getString(cursor.getColumnIndex("_training_view_count"));
			link = cursor.getString(cursor.getColumnIndex("_training_link"));
			author = cursor.getString(cursor.getColumnIndex("_training_by"));
			date = cursor.getString(cursor.getColumnIndex("_training_date"));
			time = cursor.getString(cursor.getColumnIndex("_training_time"));
			isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));

			Cursor fileCursor = getContentResolver().query(ApplicationContract.TrainingFileInfo2.CONTENT_URI,
					null,
					"_training_id=?",
					new String[] {
						itemId
					},
					"_id ASC");
			if (fileCursor != null && fileCursor.getCount() > 0) {
				fileCursor.moveToFirst();
				do {
					fileLinks.add(fileCursor.getString(fileCursor.getColumnIndex("_training_file_link")));
					filePaths.add(fileCursor.getString(fileCursor.getColumnIndex("_training_file_path")));
					languages.add(fileCursor.getString(fileCursor.getColumnIndex("_training_file_lang")));
					fileSizes.add(fileCursor.getString(fileCursor.getColumnIndex("_training_file_size")));
					if (Boolean.parseBoolean(fileCursor.getString(fileCursor.getColumnIndex("_training_file_is_default")))) {
						filePath = fileCursor.getString(fileCursor.getColumnIndex("_training_file_path"));
						fileLink = fileCursor.getString(fileCursor.getColumnIndex("_training_file_link"));
						language = fileCursor.getString(fileCursor.getColumnIndex("_training_file_lang"));
						duration2 = fileCursor.getString(fileCursor.getColumnIndex("_training_file_duration"));
						fileSize = fileCursor.getString(fileCursor.getColumnIndex("_training_file_size"));
						thumbnailLink = fileCursor.getString(fileCursor.getColumnIndex("_training_file_thumbnail_link"));
						thumbnailPath = fileCursor.getString(fileCursor.getColumnIndex("_training_file_thumbnail_path"));
					}
				} while (fileCursor.moveToNext());
			}
			if (fileCursor != null) {
				fileCursor.close();
			}

			isShareable = isSharing;
			bindViews();
		}
	}

	/**
	 * Each count is written only when the loader returned it (non-null), both to the item's row
	 * and to the screen. The like count also updates seenCount, so the next toggle counts from the
	 * server value.
	 */
	private void updateCounts(final String viewCount, final String seenCount) {
		if (viewCount != null) {
			ContentValues values = new ContentValues();
			if (category.equalsIgnoreCase("mobcast")) {
				values.put("_mobcast_view_count", viewCount);
				getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[] {
					itemId
				});
			} else if (category.equalsIgnoreCase("training")) {
				values.put("_training_view_count", viewCount);
				getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[] {
					itemId
				});
			}
			viewCountText.setText(viewCount);
		}

		if (seenCount != null) {
			ContentValues values = new ContentValues();
			if (category.equalsIgnoreCase("mobcast")) {
				values.put("_mobcast_seen_no", seenCount);
				getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[] {
					itemId
				});
			} else if (category.equalsIgnoreCase("training")) {
				values.put("_training_seen_no", seenCount);
				getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[] {
					itemId
				});
			}
			this.seenCount = seenCount;
			likeText.setText(seenCount);
		}
	}

	/**
	 * Preparation runs asynchronously; only onPrepared reads the duration, sets the seek bar's
	 * millisecond range and starts the progress thread.
	 */
	private void prepareVideo(String path) {
		videoView.setVideoPath(path);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				duration = videoView.getDuration();
				seekBar.setMin(0);
				seekBar.setMax(duration);
				totalTimeText.setText(AppUtils.formatTime(duration));
				// Because useStringTransform returns true, the seek bar labels its bubble with the
				// formatted time of the raw millisecond value.
				seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
					@Override
					public int transform(int value) {
						return value * 100;
					}

					@Override
					public String transformToString(int value) {
						return AppUtils.formatTime((long) value);
					}

					@Override
					public boolean useStringTransform() {
						return true;
					}
				});
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// On completion the thumbnail, description and play overlay come back, and
						// isPaused is cleared so the next play starts again from zero.
						descLayout.setVisibility(View.VISIBLE);
						thumbnailView.setVisibility(View.VISIBLE);
						playButton.setVisibility(View.VISIBLE);
						pauseTime = System.currentTimeMillis();
						watchedTime += pauseTime - playStartTime;
						watchedTime = 0;
						isPaused = false;
						// The report always uses the full duration, whatever watchedTime held.
						RemoteReporter.updateUserReport(itemId, category, "play" , AppUtils.formatTime(duration));
					}
				});
				startProgressThread();
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showVideoErrorDialog();
				// Returning true marks the error as handled, so VideoView shows no default dialog
				// of its own and the completion listener is not called.
				return true;
			}
		});
	}

	/**
	 * An empty id or category finishes the screen. A missing category extra makes toString throw,
	 * which the catch logs and also finishes. Category values other than "mobcast" are looked up
	 * in the training table.
	 */
	private void readIntent() {
		intent = getIntent();
		try {
			if (intent != null) {
				itemId = intent.getStringExtra("id");
				category = intent.getStringExtra("category").toString();
				isFromNotification = intent.getBooleanExtra("isFromNotification", false);

				if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(category)) {
					Cursor messages = null;
					if (category.equalsIgnoreCase("mobcast")) {
						messages = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI,
								null,
								"_mobcast_id=?",
								new String[] {
									itemId
								},
								"_mobcast_id DESC");
						bindMobcastCursor(messages);
					} else {
						messages = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI,
								null,
								"_training_id=?",
								new String[] {
									itemId
								},
								"_training_id DESC");
						bindTrainingCursor(messages);
					}
					// The binders read the cursor's values into fields, so it can be closed as
					// soon as they return.
					if (messages != null) {
						messages.close();
					}
				} else {
					finish();
					ActivityUtils.applyExitTransition(this);
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			finish();
			ActivityUtils.applyExitTransition(this);
		}
	}

	private void findViews() {
		croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		languageLayout = (LinearLayout) findViewById(R.id.fragmentVideoDetailLanguageLayout);
		languageFlow = (FlowLayout) findViewById(R.id.fragmentVideoDetailLanguageFlowLayout);
		languageHeaderText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailLanguageHeaderTv);
		downloadButton = (AppCompatButton) findViewById(R.id.fragmentVideoDetailVideoDownloadBtn);
		titleText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailTitleTv);
		byText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailByTv);
		summaryText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailSummaryTv);
		viewCountText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailViewTv);
		likeText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailLikeTv);
		descTotalText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailDescTotalTextView);
		descLayout = (FrameLayout) findViewById(R.id.fragmentVideoDetailDescLayout);
		shareButton = (ImageView) findViewById(R.id.fragmentVideoDetailDescShareImageView);
		playButton = (ImageView) findViewById(R.id.fragmentVideoDetailVideoPlayIv);
		pauseButton = (ImageView) findViewById(R.id.fragmentVideoDetailVideoPauseIv);
		thumbnailView = (ImageView) findViewById(R.id.fragmentVideoDetailVideoImageView);
		fullScreenButton = (ImageView) findViewById(R.id.fragmentVideoDetailMediaControllerFullScreenIv);
		videoView = (VideoView) findViewById(R.id.fragmentVideoDetailVideoView);
		currentTimeText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailMediaControllerCurrentPositionTv);
		totalTimeText = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailMediaControllerTotalPositionTv);
		seekBar = (DiscreteSeekBar) findViewById(R.id.fragmentVideoDetailMediaControllerSeekBar);
		controllerLayout = (FrameLayout) findViewById(R.id.fragmentVideoDetailMediaControllerLayout);
		linkTextView = (AppCompatTextView) findViewById(R.id.fragmentVideoDetailLinkTv);
		sourceLayout = (LinearLayout) findViewById(R.id.fragmentVideoDetailViewSourceLayout);
		// Play stays disabled until a local file has been prepared or downloaded.
		playButton.setEnabled(false);
		scrollView = (NestedScrollView) findViewById(R.id.fragmentVideoScrollView);
		fabContainer = (FrameLayout) findViewById(R.id.activityVideoDetailFrameLayout);
		// The context and theme are kept for setupFab, which inflates and colors the FAB menu.
		context = this;
		themeId = ApplicationLoader.getSession().getAppTheme();
	}

	private void applyTheme() {
		try {
			FileIconHelper.getInstance(this).applyThemeToToolbarAndBackground(this, this, toolbar, byText);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void setLinkText() {
		linkTextView.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
	}

	/**
	 * Fills the views from the bound fields. Language chips appear only for two or more files. A
	 * local default file is prepared at once, and otherwise a download starts. markRead and the
	 * "read" report come next, then the FAB menu.
	 */
	private void bindViews() {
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
				sourceLayout.setVisibility(View.GONE);
			}
			// isLiked is set together with isLikedByUser because the unlike branch and the menu
			// icons check it.
			if (isLikedByUser) {
				likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
				likeText.setTextColor(getResources().getColor(R.color.red));
				isLiked = true;
			}

			if (languages != null && languages.size() > 1) {
				addLanguageChips(languages);
			} else {
				languageLayout.setVisibility(View.GONE);
			}

			// fileExists returning true with an empty path leads to the "file_download" message
			// and a visible download button, and no playback is set up.
			if (fileExists(filePath)) {
				if (!TextUtils.isEmpty(filePath)) {
					downloadButton.setVisibility(View.GONE);
					prepareVideo(filePath);
					playButton.setEnabled(true);
				} else {
					downloadButton.setVisibility(View.VISIBLE);
					ActivityUtils.showMessage(VideoDetailActivity.this,
							getResources().getString(R.string.file_download));
				}
			} else {
				downloadVideo();
			}
			
			if (fileExists(thumbnailPath)) {
				thumbnailView.setImageURI(Uri.parse(thumbnailPath));
			}
			if (!TextUtils.isEmpty(duration2)) {
				descTotalText.setText(duration2);
			} else {
				descTotalText.setVisibility(View.GONE);
			}

			// markRead changes the database row, while isRead keeps the value loaded earlier, so
			// the check below sends "read" only on the first open.
			markRead();
			supportInvalidateOptionsMenu();

			if (!isRead) {
				RemoteReporter.updateUserReport(itemId, category, "read", "");
			}

			setupFab();

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Sets the read flag and, on the first open, the incremented view count in a single update of
	 * the item's row. Categories other than these two are not written.
	 */
	private void markRead() {
		if (category.equalsIgnoreCase("mobcast")) {
			ContentValues values = new ContentValues();
			values.put("_mobcast_is_read", "true");
			putViewCount(values);
			getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI,
					values,
					"_mobcast_id=?",
					new String[] {
						itemId
					});
		} else if (category.equalsIgnoreCase("training")) {
			ContentValues values = new ContentValues();
			values.put("_training_is_read", "true");
			putViewCount(values);
			getContentResolver().update(ApplicationContract.Training2.CONTENT_URI,
					values,
					"_training_id=?",
					new String[] {
						itemId
					});
		}
	}

    /**
     * refreshIcon and refreshWheel come from onCreateOptionsMenu; refreshData or its listener
     * swaps them back when it finishes.
     */
    private void refresh() {
		refreshIcon.setVisibility(View.GONE);
		refreshWheel.setVisibility(View.VISIBLE);
		refreshData();
    }
}
