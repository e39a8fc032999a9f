/*
 * Shows the detail screen for one presentation item in either the "mobcast" or the "training"
 * category, chosen by the "id" and "category" intent extras. onCreate binds the views and asks for
 * storage permission. readIntent then loads the item row and its per-language file rows through
 * the content resolver into shared instance fields, and bindDataToViews renders them: text,
 * language chips, download state and the floating menu. Like, read and view-count changes are
 * written back to the rows matching the same id, DownloadTask fetches the selected file into
 * filePath, and CountsLoader pulls fresh counts on refresh. Most handlers catch every exception
 * and log it.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.sqlite.ApplicationContract;
import com.application.ui.view.FloatingActionButtonClans;
import com.application.ui.view.FloatingActionMenuClans;
import com.application.ui.view.FlowLayout;
import com.application.ui.view.LanguageChip;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ShareDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.CountsLoader;
import com.application.utils.CroutonStyle;
import com.application.utils.DownloadTask;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.application.utils.RemoteReporter;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.analytics.tracking.android.EasyTracker;
import com.fastaccess.permission.base.PermissionHelper;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.util.ArrayList;

/**
 * All item state lives in instance fields that the cursor readers fill once. Listeners and
 * download callbacks read those same fields later, so anything that changes them (selectFile, the
 * like handler, saveCounts) changes what later taps operate on.
 */
public class PptDetailActivity extends BaseActivity {
    private AppCompatTextView titleTv, byTv,
            summaryTv, viewTv, likeTv,
            fileNameTv, fileDetailTv, languageHeaderTv;
    private RelativeLayout relativeLayout;
    private ImageView imageView;
    private AppCompatTextView linkTv;
    private LinearLayout viewSourceLayout, languageLayout;
    private FlowLayout languageFlowLayout;
    private AppCompatButton downloadButton;
    private NestedScrollView scrollView;
    /**
     * seenNo and viewCount are kept as strings and go through Integer.parseInt whenever they are
     * incremented. filePath, fileLink, fileSize and fileLang describe the currently selected
     * language file. They start as the file row flagged default and change when a language chip is
     * tapped.
     */
    private String id, category,
            link, title, desc, seenNo, viewCount,
            by, date, time, thumbnailLink, thumbnailPath, filePath, fileLink, fileSize,
            fileLang, fileName, filePages;
    private Intent intent;
    /**
     * shareEnabled is copied from isSharing after the row is read, and liked mirrors isLike for
     * the menu and FAB icons. isRead keeps the read flag as stored before this visit: markRead
     * writes true to the database but never changes the field.
     */
    private boolean shareEnabled = true, liked = false,
            isLike, isSharing, isRead, fromNotification;
    /**
     * Parallel lists with one entry per file row, in _id ascending order. Index i means the same
     * file in every list, and showLanguageChips, selectFile and refreshLanguageChips all depend on
     * that. The readers only append to them.
     */
    private ArrayList<String> languageNames = new ArrayList<>(),
            fileLinks = new ArrayList<>(), filePaths = new ArrayList<>(),
            fileSizes = new ArrayList<>();
    private FloatingActionMenuClans fabMenu;
    private FloatingActionButtonClans likeFab, shareFab, viewDetailsFab;
    private FrameLayout floatingContainer, croutonContainer;
    private View fabLayoutView;
    private Context context;
    private int appMode;
    private Toolbar toolbar;
    private PermissionHelper permissionHelper;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView refreshIcon;
    private ProgressWheel progressWheel;
    private static final String TAG = "PptDetailActivity";

    /**
     * Shows the share item only when the item allows sharing, and picks the like icon from liked.
     * If a menu item is missing, the lookup throws; the exception is logged and the base
     * preparation still runs.
     */
    @Override
    protected boolean prepareMenu(View v, Menu menu) {
        try {
            if (shareEnabled)
                menu.findItem(R.id.action_share).setVisible(true);
            else
                menu.findItem(R.id.action_share).setVisible(false);
            if (liked)
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            else
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return super.prepareMenu(v, menu);
    }

    /**
     * Reached through showDialog(0) from the share FAB and the share action. The int parameter
     * shadows the String field, so this.id is needed to report the item id. Every call reports a
     * "share" event before the dialog is built.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        RemoteReporter.updateUserReport(this.id, category, "share", "");
        return createShareDialog();
    }

    /**
     * Uses the toolbar as the support action bar, so onCreateOptionsMenu and onOptionsItemSelected
     * handle its items.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.PptDetailActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    /**
     * Every view used here must already be assigned by bindViews, which onCreate calls first.
     */
    private void setupUi() {
        styleDownloadButton();
        setClickListeners();
        initBaseListeners();
        setRefreshListener();
    }

    private void setClickListeners() {
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "open" event is reported even when the file is missing; in that case
                // openFile only reveals the download button.
                RemoteReporter.updateUserReport(id, category, "open", "");
                openFile();
            }
        });

        // The source link row is hidden by bindDataToViews when link is empty, so this handler
        // only runs when there is a link to open.
        viewSourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom tabs where supported, otherwise an in-app WebView
                if (ActivityUtils.isLollipopOrAbove())
                    openCustomTab();
                else
                    openWebView();
                RemoteReporter.updateUserReport(id, category, "link", "");
            }
        });

        // Toggles the like state. Example: seenNo "12" and not liked becomes "13", with _is_like
        // "true" and the new count stored for the item id; tapping again goes back to "12" and
        // "false". If seenNo is null or not numeric, parseInt throws before anything is stored,
        // and the exception is logged.
        likeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isLike == false) {
                        seenNo = String.valueOf(Integer.parseInt(seenNo) + 1);

                        // For a category other than "mobcast" or "training", nothing is written,
                        // but the view and the flags still change.
                        if (category.equalsIgnoreCase("mobcast")) {
                            ContentValues values = new ContentValues();
                            values.put("_mobcast_is_like", "true");
                            values.put("_mobcast_seen_no", seenNo);
                            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI,
                                    values, "_mobcast_id=?", new String[]{id});
                        } else if (category.equalsIgnoreCase("training")) {
                            ContentValues values = new ContentValues();
                            values.put("_training_is_like", "true");
                            values.put("_training_seen_no", seenNo);
                            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI,
                                    values, "_training_id=?", new String[]{id});
                        }

                        liked = true;
                        isLike = true;
                        likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                        likeTv.setText(seenNo);
                        likeTv.setTextColor(getResources().getColor(R.color.red));
                        RemoteReporter.updateUserReport(id, category, "like", "");
                    } else {
                        // Unliking needs both flags set. bindDataToViews sets liked from isLike,
                        // so both normally move together.
                        if (liked) {
                            seenNo = String.valueOf(Integer.parseInt(seenNo) - 1);

                            if (category.equalsIgnoreCase("mobcast")) {
                                ContentValues values = new ContentValues();
                                values.put("_mobcast_is_like", "false");
                                values.put("_mobcast_seen_no", seenNo);
                                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI,
                                        values, "_mobcast_id=?", new String[]{id});
                            } else if (category.equalsIgnoreCase("training")) {
                                ContentValues values = new ContentValues();
                                values.put("_training_is_like", "false");
                                values.put("_training_seen_no", seenNo);
                                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI,
                                        values, "_training_id=?", new String[]{id});
                            }

                            liked = false;
                            isLike = false;
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                            likeTv.setText(seenNo);
                            likeTv.setTextColor(getResources().getColor(R.color.item_activity_color));
                            RemoteReporter.updateUserReport(id, category, "unlike", "");
                        }
                    }

                    // Re-runs the menu preparation so the toolbar like icon matches the new state.
                    supportInvalidateOptionsMenu();
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDownload();
            }
        });
    }

    private void openFile() {
        try {
            if (fileExists(filePath)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.ms-powerpoint");
                startActivity(intent);
                ActivityUtils.applyEnterTransition(this);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
                ActivityUtils.showMessage(this, getResources().getString(R.string.file_download));
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            ActivityUtils.showMessage(this, getResources().getString(R.string.file_app_not_found));
        }
    }

    @SuppressLint("NewApi")
    private void setRefreshListener() {
        // A swipe triggers the same refresh as the toolbar action. setupFloatingMenu disables the
        // swipe on Lollipop and later, so only the toolbar action refreshes there.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Without network nothing is loaded and the refresh indicators are reset at once. Otherwise the
     * listener restores the refresh icon and hides the wheel when counts arrive.
     */
    private void loadData() {
        if (AppUtils.isNetworkAvailable()) {
            // Starts the spinner only when the swipe gesture has not already started it, as when
            // refresh comes from the toolbar.
            if (swipeRefresh.isRefreshing() == false)
                swipeRefresh.setRefreshing(true);

            // CountsLoader fetches the counts for this id and category. Its listener passes both
            // values to saveCounts, then resets the same indicators as the offline branch.
            CountsLoader countsLoader = new CountsLoader(PptDetailActivity.this, id, category, TAG);
            countsLoader.execute();

            countsLoader.setListener(new CountsLoader.CountsLoadedListener() {
                @Override
                public void onCountsLoaded(String viewCount, String likeCount) {
                    saveCounts(viewCount, likeCount);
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
     * Marks the chip for fileLang as done after a download. It finds the first language matching
     * fileLang, ignoring case. If one is found, every chip is reset to the download icon and that
     * chip gets the done icon; with no match, the chips are left as they are. The work is posted
     * through ActivityUtils.runOnUiThread so the view changes happen on the UI thread.
     */
    private void refreshLanguageChips() {
        try {
            ActivityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int index = -1;
                    for (int i = 0; i < languageNames.size(); i++) {
                        if (fileLang.equalsIgnoreCase(languageNames.get(i))) {
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {
                        for (int i = 0; i < languageNames.size(); i++) {
                            // The cast and the index assume the flow layout holds exactly the
                            // chips added by showLanguageChips, in languageNames order.
                            LanguageChip chip = (LanguageChip) languageFlowLayout.getChildAt(i);
                            chip.setDrawable(R.drawable.ic_chips_download);
                        }

                        // Update the current language chip
                        LanguageChip language = (LanguageChip) languageFlowLayout.getChildAt(index);
                        language.setDrawable(R.drawable.ic_language_done);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Downloads the file just chosen by a language chip into filePath, using the current fileLink
     * and expected size; fileSize must parse as a long. On a successful result with a non-empty
     * path, that language becomes the stored default, the chips are refreshed, and the shown name
     * is taken from the path. Without network, only an alert crouton is shown.
     */
    private void loadFileFromNetwork() {
        if (AppUtils.isNetworkAvailable()) {
            DownloadTask downloadTask = new DownloadTask(PptDetailActivity.this, false, false,
                    fileLink, filePath, 5, Long.parseLong(fileSize), TAG);

            downloadTask.execute();
            downloadTask.setListener(new DownloadTask.DownloadListener() {
                @Override
                public void onDownloadResult(boolean successful) {
                    if (successful && TextUtils.isEmpty(filePath) == false) {
                        updateDefaultFile();
                        refreshLanguageChips();
                        fileNameTv.setText(AppUtils.getFileName(filePath));
                    }
                }
            });
        } else {
            AppUtils.showCrouton(this, croutonContainer, getResources().getString(R.string.internet_unavailable), CroutonStyle.ALERT);
        }
    }

    /**
     * Moves the default-file flag to the current language in two updates. The first clears the
     * flag on every file row for the item; the second sets it on the row whose language equals
     * fileLang. Reversing the order would clear the new default as well. Any category other than
     * "mobcast" is written to the training tables here.
     */
    private void updateDefaultFile() {
        ContentValues values;

        if (category.equalsIgnoreCase("mobcast")) {
            values = new ContentValues();
            values.put("_mobcast_file_is_default", "false");
            getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
                    values,
                    "_mobcast_id=?",
                    new String[]{id});
            values = new ContentValues();
            values.put("_mobcast_file_is_default", "true");
            getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
                    values,
                    "_mobcast_id=?  AND _mobcast_file_lang=?",
                    new String[]{id, fileLang});
        } else {
            values = new ContentValues();
            values.put("_training_file_is_default", "false");
            getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI,
                    values,
                    "_training_id=?",
                    new String[]{id});
            values = new ContentValues();
            values.put("_training_file_is_default", "true");
            getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI,
                    values,
                    "_training_id=?  AND _training_file_lang=?",
                    new String[]{id, fileLang});
        }
    }

    /**
     * A styling failure is logged at info level, and the button keeps its layout look.
     */
    private void styleDownloadButton() {
        try {
            applyButtonStyle(downloadButton);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Plays a 500 ms zoom-in on the file card; an animation failure is logged only.
     */
    private void animateLogo() {
        try {
            YoYo.with(Techniques.ZoomIn)
                    .duration(500L)
                    .playOn(relativeLayout);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * The swipe spinner cycles through these five colors.
     */
    private void setRefreshColors() {
        swipeRefresh.setColorSchemeColors(
                Color.parseColor("#FD3F1F"),
                Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"),
                Color.parseColor("#02B86B"),
                Color.parseColor("#008CED")
        );
    }

    /**
     * Runs only where runtime permissions apply, and permissionHelper is assigned only on that
     * branch. The outcome arrives through the onPermission callbacks below.
     */
    private void requestStoragePermission() {
        try {
            if (ActivityUtils.isRuntimePermissionRequired()) {
                permissionHelper = PermissionHelper.getInstance(this);
                permissionHelper.setForceAccepting(false)
                        .request((Object) Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Opens link in a custom tab that shares the session DownloadTask keeps bound between onStart
     * and onStop. The toolbar color follows the app theme, and the slide animations are set for
     * entry and exit. Any exception falls back to the in-app WebView.
     */
    private void openCustomTab() {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(DownloadTask.getCustomTabsSession());
            builder.setToolbarColor(FileIconHelper.getToolbarColor(this, ApplicationLoader.getInstance().getAppTheme()));
            builder.enableUrlBarHiding();
            builder.setShowTitle(true);
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_shadow));
            builder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left);
            builder.setExitAnimations(this, R.anim.slide_in_right, android.R.anim.slide_out_right);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(this, Uri.parse(link));
        } catch (Exception e) {
            openWebView();
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Starts WebViewActivity with the "open" title and the item link; a launch failure is logged.
     */
    private void openWebView() {
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", this.link);
            startActivity(intent);
            ActivityUtils.applyEnterTransition(this);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Lollipop and later only. Inflates the FAB menu into floatingContainer and turns off swipe
     * refresh. Each press of the menu button re-reads shareEnabled and liked before toggling, so
     * changes made after setup show up. This runs from bindDataToViews, so it happens once per
     * successful read; earlier versions get no FAB and keep the swipe.
     */
    private void setupFloatingMenu() {
        try {
            if (ActivityUtils.isLollipopOrAbove()) {
                final LayoutInflater inflater = LayoutInflater.from(this.context);
                fabLayoutView = inflater.inflate(R.layout.layout_fabclans, null);
                fabMenu = (FloatingActionMenuClans) fabLayoutView.findViewById(R.id.layoutFloatingActionMenuClans);
                likeFab = (FloatingActionButtonClans) fabLayoutView.findViewById(R.id.layoutFloatingActionButtonLike);
                shareFab = (FloatingActionButtonClans) fabLayoutView.findViewById(R.id.layoutFloatingActionButtonShare);
                viewDetailsFab = (FloatingActionButtonClans) fabLayoutView.findViewById(R.id.layoutFloatingActionButtonViewDetails);
                fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fabMenu.refreshMenu();

                        if (shareEnabled) {
                            shareFab.setVisibility(View.VISIBLE);
                            shareFab.setFABClansLabelVisibility(View.VISIBLE);
                        } else {
                            shareFab.setVisibility(View.GONE);
                            shareFab.setFABClansLabelVisibility(View.GONE);
                        }

                        if (liked)
                            likeFab.setImageResource(R.drawable.ic_liked);
                        else
                            likeFab.setImageResource(R.drawable.ic_like);
                        fabMenu.toggle(true);
                    }
                });
                likeFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses likeTv's click handler, so the database writes and reporting for
                        // a like stay in one place.
                        likeTv.performClick();
                        fabMenu.close(true);
                    }
                });
                shareFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // showDialog(0) goes through onCreateDialog, which reports the share and
                        // builds the share dialog.
                        showDialog(0);
                        fabMenu.close(true);
                    }
                });
                viewDetailsFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openViewDetails();
                        fabMenu.close(true);
                    }
                });
                swipeRefresh.setEnabled(false);
                floatingContainer.addView(fabLayoutView);
                FileIconHelper.setMenuColorNormal(appMode, fabMenu);
                FileIconHelper.setFabColorNormal(appMode, likeFab);
                FileIconHelper.setFabColorNormal(appMode, shareFab);
                FileIconHelper.setFabColorNormal(appMode, viewDetailsFab);
                // The scroll listener uses fabMenu, so it is attached only after the menu exists.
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
                    // Scrolling down, where scrollY grows, hides the menu button. Scrolling up, or
                    // no vertical change, shows it again.
                    if (scrollY > oldScrollY)
                        fabMenu.hideMenuButton(true);
                    else
                        fabMenu.showMenuButton(true);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Opens ActionMotherActivity for this item with its category, id, title and a type extra of 5.
     * A launch failure is logged.
     */
    private void openViewDetails() {
        try {
            Intent intent = new Intent(this, ActionMotherActivity.class);
            intent.putExtra("category", this.category);
            intent.putExtra("id", this.id);
            intent.putExtra("title", this.title);
            intent.putExtra("type", 5);
            startActivity(intent);
            ActivityUtils.applyEnterTransition(this);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Adds an incremented view count only on the first read. Example: viewCount "40" with isRead
     * false puts 41 into the matching column; if isRead is true, values is left unchanged. A parse
     * failure is logged, and values then carries only the read flag.
     */
    private void putViewCount(ContentValues values) {
        try {
            if (category.equalsIgnoreCase("mobcast") && !isRead)
                values.put("_mobcast_view_count", Integer.parseInt(viewCount) + 1);
            else if (category.equalsIgnoreCase("training") && !isRead)
                values.put("_training_view_count", Integer.parseInt(viewCount) + 1);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Reads the first item row into the fields, then loads every file row for the id. Each file
     * row is appended to the four lists. A row whose default flag parses as true also fills the
     * selected-file fields; if several rows are flagged, the last one wins, and if none is, those
     * fields stay null. A null or empty cursor binds nothing.
     */
    private void readMobcastCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor.getString(cursor.getColumnIndex("_mobcast_title"));
            desc = cursor.getString(cursor.getColumnIndex("_mobcast_desc"));
            isLike = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_like")));
            isSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_sharing")));
            seenNo = cursor.getString(cursor.getColumnIndex("_mobcast_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_mobcast_view_count"));
            link = cursor.getString(cursor.getColumnIndex("_mobcast_link"));
            by = cursor.getString(cursor.getColumnIndex("_mobcast_by"));
            date = cursor.getString(cursor.getColumnIndex("_mobcast_date"));
            time = cursor.getString(cursor.getColumnIndex("_mobcast_time"));
            isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_read")));

            // Logs the row's _mobcast_type value at info level.
            Log.i(TAG, cursor.getString(cursor.getColumnIndex("_mobcast_type")));

            Cursor cursorFiles = getContentResolver()
                    .query(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
                            null,
                            "_mobcast_id=?",
                            new String[]{id},
                            "_id ASC");

            if (cursorFiles != null && cursorFiles.getCount() > 0) {
                cursorFiles.moveToFirst();
                do {
                    fileLinks.add(cursorFiles.getString(cursorFiles.getColumnIndex("_mobcast_file_link")));
                    filePaths.add(cursorFiles.getString(cursorFiles.getColumnIndex("_mobcast_file_path")));
                    languageNames.add(cursorFiles.getString(cursorFiles.getColumnIndex("_mobcast_file_lang")));
                    fileSizes.add(cursorFiles.getString(cursorFiles.getColumnIndex("_mobcast_file_size")));

                    // Boolean.parseBoolean is true only for "true", ignoring case, so null or any
                    // other value means the row is not the default.
                    if (Boolean.parseBoolean(cursorFiles.getString(cursorFiles.getColumnIndex("_mobcast_file_is_default")))) {
                        filePath = cursorFiles.getString(cursorFiles.getColumnIndex("_mobcast_file_path"));
                        fileLink = cursorFiles.getString(cursorFiles.getColumnIndex("_mobcast_file_link"));
                        fileLang = cursorFiles.getString(cursorFiles.getColumnIndex("_mobcast_file_lang"));
                        fileSize = cursorFiles.getString(cursorFiles.getColumnIndex("_mobcast_file_size"));
                        thumbnailLink = cursorFiles.getString(cursorFiles.getColumnIndex("_mobcast_file_thumbnail_link"));
                        thumbnailPath = cursorFiles.getString(cursorFiles.getColumnIndex("_mobcast_file_thumbnail_path"));
                        fileName = cursorFiles.getString(cursorFiles.getColumnIndex("_mobcast_file_name"));
                        filePages = cursorFiles.getString(cursorFiles.getColumnIndex("_mobcast_file_pages"));
                    }
                } while (cursorFiles.moveToNext());
            }

            // Only the file cursor is closed here; readIntent closes the item cursor it passed in.
            if (cursorFiles != null)
                cursorFiles.close();

            shareEnabled = isSharing;
            // Binding happens only after both the item row and the file rows are read, because it
            // needs the language lists and the selected file.
            bindDataToViews();
        }
    }

    /**
     * Adds one chip per language: the done icon for fileLang and the download icon for the rest. A
     * tap does nothing when it is on the current language and that file exists. Otherwise it
     * switches fileLang, selects the file at the chip's index and downloads it. All chips share a
     * single layout params object with 2-pixel margins.
     */
    private void showLanguageChips(final ArrayList<String> languageNames) {
        languageLayout.setVisibility(View.VISIBLE);
        FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(
                FlowLayout.FlowLayoutParams.WRAP_CONTENT,
                FlowLayout.FlowLayoutParams.WRAP_CONTENT);

        params.setMargins(2, 2, 2, 2);

        for (int i = 0; i < languageNames.size(); i++) {
            final LanguageChip chip = new LanguageChip(this);
            int drawable = languageNames.get(i).equalsIgnoreCase(this.fileLang) ? R.drawable.ic_language_done : R.drawable.ic_chips_download;
            chip.setDrawable(drawable);
            chip.setText(languageNames.get(i)); // Setting just the language
            chip.setLayoutParams(params);

            // Copied into a final local so each click listener keeps its own index.
            final int index = i;
            chip.getChipLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (languageNames.get(index).equalsIgnoreCase(fileLang) == false || !fileExists(filePaths.get(index))) {
                        fileLang = languageNames.get(index);
                        selectFile(index);
                        loadFileFromNetwork();
                    }
                }
            });
            languageFlowLayout.addView(chip);
        }
    }

    /**
     * Copies only link, path and size for the index; the caller sets fileLang. The name, page
     * count and thumbnail fields still describe the file that was the default at read time.
     */
    private void selectFile(int index) {
        fileLink = fileLinks.get(index);
        filePath = filePaths.get(index);
        fileSize = fileSizes.get(index);
    }

    /**
     * Same reading flow as readMobcastCursor, using the training tables and column names.
     */
    private void readTrainingCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor.getString(cursor.getColumnIndex("_training_title"));
            desc = cursor.getString(cursor.getColumnIndex("_training_desc"));
            isLike = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
            isSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_sharing")));
            seenNo = cursor.getString(cursor.getColumnIndex("_training_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_training_view_count"));
            link = cursor.getString(cursor.getColumnIndex("_training_link"));
            by = cursor.getString(cursor.getColumnIndex("_training_by"));
            date = cursor.getString(cursor.getColumnIndex("_training_date"));
            time = cursor.getString(cursor.getColumnIndex("_training_time"));
            isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));

            Log.i(TAG, cursor.getString(cursor.getColumnIndex("_training_type")));

            Cursor cursorFiles = getContentResolver()
                    .query(ApplicationContract.TrainingFileInfo2.CONTENT_URI,
                            null,
                            "_training_id=?",
                            new String[]{id},
                            "_id ASC");

            if (cursorFiles != null && cursorFiles.getCount() > 0) {
                cursorFiles.moveToFirst();
                do {
                    fileLinks.add(cursorFiles.getString(cursorFiles.getColumnIndex("_training_file_link")));
                    filePaths.add(cursorFiles.getString(cursorFiles.getColumnIndex("_training_file_path")));
                    languageNames.add(cursorFiles.getString(cursorFiles.getColumnIndex("_training_file_lang")));
                    fileSizes.add(cursorFiles.getString(cursorFiles.getColumnIndex("_training_file_size")));

                    if (Boolean.parseBoolean(cursorFiles.getString(cursorFiles.getColumnIndex("_training_file_is_default")))) {
                        filePath = cursorFiles.getString(cursorFiles.getColumnIndex("_training_file_path"));
                        fileLink = cursorFiles.getString(cursorFiles.getColumnIndex("_training_file_link"));
                        fileLang = cursorFiles.getString(cursorFiles.getColumnIndex("_training_file_lang"));
                        fileSize = cursorFiles.getString(cursorFiles.getColumnIndex("_training_file_size"));
                        thumbnailLink = cursorFiles.getString(cursorFiles.getColumnIndex("_training_file_thumbnail_link"));
                        thumbnailPath = cursorFiles.getString(cursorFiles.getColumnIndex("_training_file_thumbnail_path"));
                        fileName = cursorFiles.getString(cursorFiles.getColumnIndex("_training_file_name"));
                        filePages = cursorFiles.getString(cursorFiles.getColumnIndex("_training_file_pages"));
                    }
                } while (cursorFiles.moveToNext());
            }

            if (cursorFiles != null)
                cursorFiles.close();

            shareEnabled = isSharing;
            bindDataToViews();
        }
    }

    /**
     * A null count means no value was returned, and that part is skipped. Each non-null count is
     * stored in the item's row for its category and shown. The like count also replaces seenNo, so
     * the next like toggle counts from the fetched value.
     */
    private void saveCounts(String viewCount, String likeCount) {

        if (viewCount != null) {
            ContentValues values = new ContentValues();

            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_view_count", viewCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI,
                        values,
                        "_mobcast_id=?",
                        new String[]{id});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_view_count", viewCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI,
                        values,
                        "_training_id=?",
                        new String[]{id});
            }
            viewTv.setText(viewCount);
        }

        if (likeCount != null) {
            ContentValues values = new ContentValues();

            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_seen_no", likeCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI,
                        values,
                        "_mobcast_id=?",
                        new String[]{id});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_seen_no", likeCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI,
                        values,
                        "_training_id=?",
                        new String[]{id});
            }
            seenNo = likeCount;
            likeTv.setText(likeCount);
        }
    }

    /**
     * Swaps the refresh icon for the spinner; loadData swaps them back when it finishes. Both
     * views come from the action view wired in onCreateOptionsMenu.
     */
    private void refresh() {
        refreshIcon.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        loadData();
    }

    /**
     * Must run before any method that touches these views. It also caches the context and the app
     * theme used later to color the FAB menu.
     */
    private void bindViews() {
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        languageLayout = (LinearLayout) findViewById(R.id.fragmentPptDetailLanguageLayout);
        languageFlowLayout = (FlowLayout) findViewById(R.id.fragmentPptDetailLanguageFlowLayout);
        languageHeaderTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailLanguageHeaderTv);
        downloadButton = (AppCompatButton) findViewById(R.id.fragmentPptDetailDownloadBtn);
        titleTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailTitleTv);
        byTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailByTv);
        summaryTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailSummaryTv);
        viewTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailViewTv);
        likeTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailLikeTv);
        fileDetailTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailFileDetailIv);
        fileNameTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailFileNameIv);
        imageView = (ImageView) findViewById(R.id.fragmentPptDetailImageIv);
        relativeLayout = (RelativeLayout) findViewById(R.id.fragmentPptDetailRelativeLayout);
        linkTv = (AppCompatTextView) findViewById(R.id.fragmentPptDetailLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentPptDetailViewSourceLayout);
        scrollView = (NestedScrollView) findViewById(R.id.fragmentPptScrollView);
        floatingContainer = (FrameLayout) findViewById(R.id.activityPptDetailFrameLayout);
        context = this;
        appMode = ApplicationLoader.getInstance().getAppTheme();
    }

    private void setupToolbarStyle() {
        try {
            FileIconHelper.getInstance(this)
                    .applyThemeToToolbarAndBackground(this, this, toolbar, byTv);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Reads the id, the category and the isFromNotification flag. An empty id or category finishes
     * the screen. A missing "category" extra throws on toString and ends in the catch, which also
     * finishes. Any category other than "mobcast" is looked up in the training table.
     */
    private void readIntent() {
        try {
            intent = getIntent();

            if (intent != null) {
                id = intent.getStringExtra("id");
                category = intent.getStringExtra("category").toString();

                fromNotification = intent.getBooleanExtra("isFromNotification", false);

                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(category)) {
                    finish();
                    ActivityUtils.applyExitTransition(this);
                    // This return only leaves readIntent. onCreate carries on with setupUi and the
                    // rest after finish.
                    return;
                }

                Cursor cursor;

                if (category.equalsIgnoreCase("mobcast")) {
                    cursor = getContentResolver()
                            .query(ApplicationContract.Mobcast2.CONTENT_URI,
                                    null,
                                    "_mobcast_id=?",
                                    new String[]{id},
                                    "_mobcast_id DESC");

                    readMobcastCursor(cursor);
                } else {
                    cursor = getContentResolver()
                            .query(ApplicationContract.Training2.CONTENT_URI,
                                    null,
                                    "_training_id=?",
                                    new String[]{id},
                                    "_training_id DESC");

                    readTrainingCursor(cursor);
                }

                // Closed after the reader has used it; the reader itself closes only the file
                // cursor it opened.
                if (cursor != null)
                    cursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            finish();
            ActivityUtils.applyExitTransition(this);
        }
    }

    /**
     * Fills the views from the fields, then starts the side effects in order. A missing file
     * starts a download, and an existing one is checked for corruption. Next, the read flag and
     * view count are stored, the menu is refreshed, and a "read" event is reported when isRead was
     * false, which is only the first visit since the field keeps its old value. The FAB menu is
     * set up last.
     */
    private void bindDataToViews() {
        try {
            titleTv.setText(title);
            summaryTv.setText(desc);

            // Empty counts keep whatever the layout shows instead of blank text.
            if (TextUtils.isEmpty(seenNo) == false)
                likeTv.setText(seenNo);

            if (TextUtils.isEmpty(viewCount) == false)
                viewTv.setText(viewCount);

            byTv.setText(AppUtils.formatByLine(by, date, time));

            if (TextUtils.isEmpty(link))
                viewSourceLayout.setVisibility(View.GONE);

            if (TextUtils.isEmpty(fileName) == false)
                fileNameTv.setText(fileName);
            else
                fileNameTv.setVisibility(View.GONE);

            if (TextUtils.isEmpty(filePages) == false)
                fileDetailTv.setText(filePages);
            else
                fileDetailTv.setVisibility(View.GONE);

            if (isLike) {
                likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeTv.setTextColor(getResources().getColor(R.color.red));
                liked = true;
            }

            // Chips appear only when there are two or more languages; with one file or none, the
            // section is hidden.
            if (languageNames != null && languageNames.size() > 1)
                showLanguageChips(languageNames);
            else
                languageLayout.setVisibility(View.GONE);

            if (fileExists(filePath)) {
                // isFileCorrupted gets the path and the expected size. When it reports a bad file,
                // showFileError lets the user delete it.
                if (TextUtils.isEmpty(filePath) == false && isFileCorrupted(filePath, fileSize))
                    showFileError();
            } else {
                // A missing file starts a download right away, without a tap.
                checkDownload();
            }

            markRead();
            supportInvalidateOptionsMenu();

            if (isRead == false)
                RemoteReporter.updateUserReport(id, category, "read", "");

            setupFloatingMenu();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Cancelable error dialog. OK deletes the file at filePath and starts this activity again with
     * the same intent before finishing. The new instance then finds the file missing and downloads
     * it. Cancelling leaves the file in place.
     */
    private void showFileError() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.doc_error));
            builder.setMessage(getResources().getString(R.string.videoview_error_message));
            builder.setCancelable(true);

            builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Delete and restart the activity
                    AppUtils.deleteFile(new File(filePath));
                    startActivity(intent);
                    ActivityUtils.applyEnterTransition(PptDetailActivity.this);
                    finish();
                }
            });

            builder.show();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Analytics tracking and the custom tabs service binding start here and stop in onStop, so
     * openCustomTab has a session while the screen is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        DownloadTask.bindCustomTabsService(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        DownloadTask.unbindCustomTabsService(this);
    }

    /**
     * Starts a download of the current file and shows the download button while it runs. A
     * successful result with the file on disk hides the button; any other result keeps it and
     * shows the download prompt. Without network, only a "not available" crouton is shown, and
     * exceptions such as a non-numeric fileSize are logged.
     */
    private void checkDownload() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                DownloadTask downloadTask = new DownloadTask(PptDetailActivity.this, false, false,
                        fileLink, filePath, 5, Long.parseLong(fileSize), TAG);
                downloadTask.execute();

                downloadButton.setVisibility(View.VISIBLE);
                downloadTask.setListener(new DownloadTask.DownloadListener() {
                    @Override
                    public void onDownloadResult(boolean successful) {
                        if (successful && fileExists(filePath)) {
                            downloadButton.setVisibility(View.GONE);
                        } else {
                            downloadButton.setVisibility(View.VISIBLE);
                            ActivityUtils.showMessage(PptDetailActivity.this, getResources().getString(R.string.file_download));
                        }
                    }
                });
            } else {
                AppUtils.showCrouton(this, croutonContainer, getResources().getString(R.string.file_not_available), CroutonStyle.ALERT);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Stores the read flag, plus the incremented view count on a first read, in a single update
     * for the item id. Other categories write nothing.
     */
    private void markRead() {
        ContentValues values = new ContentValues();

        if (category.equalsIgnoreCase("mobcast")) {
            values.put("_mobcast_is_read", "true");
            putViewCount(values);
            getContentResolver()
                    .update(ApplicationContract.Mobcast2.CONTENT_URI,
                            values,
                            "_mobcast_id=?",
                            new String[]{id});
        } else if (category.equalsIgnoreCase("training")) {
            values.put("_training_is_read", "true");
            putViewCount(values);
            getContentResolver()
                    .update(ApplicationContract.Training2.CONTENT_URI,
                            values,
                            "_training_id=?",
                            new String[]{id});
        }
    }

    private void setLinkText() {
        // The link label comes from an HTML string resource, rendered with Html.fromHtml.
        linkTv.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
    }

    @Override
    public void onPermissionPreGranted(String permission) {
    }

    /**
     * Once storage permission is granted, the file is downloaded if it is neither on disk nor
     * already being downloaded.
     */
    @Override
    public void onPermissionGranted(String[] permission) {
        try {
            // The button's visibility is used to tell whether checkDownload has already run, since
            // checkDownload shows the button when it starts.
            if (!fileExists(filePath) && downloadButton.getVisibility() != View.VISIBLE)
                checkDownload();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onPermissionReallyDeclined(String permission) {
        // Shows the same denial message as onPermissionDeclined.
        ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onPermissionDeclined(String[] permission) {
        ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onPermissionNeedExplanation(String permission) {
        // Shows an explanation dialog whose Request button asks again through the helper.
        createPermissionDialog(permission).show();
    }

    /**
     * The title joins the app name with the raw permission string, and the message comes from the
     * storage-permission resource. The positive button calls requestAfterExplanation on
     * permissionHelper, which requestStoragePermission must have assigned.
     */
    public AlertDialog createPermissionDialog(final String permission) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.app_name) + " requires " + permission + " permission")
                .create();
        dialog.setButton(Dialog.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionHelper.requestAfterExplanation(permission);
            }
        });
        dialog.setMessage(getResources().getString(R.string.permission_message_externalstorage));
        return dialog;
    }

    /**
     * The share text is the title, a blank line, the description, two blank lines, then the
     * advertisement string. The base addShareActions adds the targets to a grid limited by the
     * bs_initial_grid_row integer resource.
     */
    protected ShareDialog createShareDialog() {
        String text = title +
                "\n" +
                "\n" +
                desc +
                "\n" +
                "\n" +
                "\n" +
                getResources().getString(R.string.share_advertisement);

        return addShareActions(new ShareDialog.Builder(PptDetailActivity.this)
                .grid()
                .title("Share To "), text)
                .limit(R.integer.bs_initial_grid_row)
                .build();
    }

    @Override
    public void onNoPermissionNeeded() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the request code to the permission helper so it can finish a request that went
        // through a settings screen.
        permissionHelper.onActivityForResult(requestCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // When opened from a notification, back also starts MotherActivity with the category
        // mapped by getMotherCategory.
        if (fromNotification) {
            Intent intent = new Intent(this, MotherActivity.class);
            intent.putExtra("category", getMotherCategory(category));
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Mirrors onBackPressed: finish with the exit transition, plus MotherActivity when
            // opened from a notification.
            case android.R.id.home:
                finish();
                ActivityUtils.applyExitTransition(this);

                if (fromNotification) {
                    Intent intent = new Intent(this, MotherActivity.class);
                    intent.putExtra("category", getMotherCategory(category));
                    startActivity(intent);
                }
                return true;

            case R.id.action_share:
                showDialog(0);
                return true;

            // Opens the remote file link, passed through AppUtils.getViewerLink, in the in-app
            // WebView.
            case R.id.action_view_web:
                // Uses fileLink, the remote file, not the item link that the source row opens.
                Intent intent = new Intent(PptDetailActivity.this, WebViewActivity.class);
                intent.putExtra("activityTitle", "open");
                intent.putExtra("link", AppUtils.getViewerLink(fileLink));
                intent.putExtra("out", false);
                startActivity(intent);
                ActivityUtils.applyEnterTransition(this);
                return true;

            case R.id.action_like:
                // Goes through likeTv's handler, so the toolbar like acts the same as tapping the
                // count.
                likeTv.performClick();
                return true;

            case R.id.action_refresh_actionable:
                refresh();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the permission results to the helper, which then calls the onPermission callbacks
        // above.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the base onResume.
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must be set before bindViews, bindViews before readIntent
        // because reading binds data into the views, and setupUi after reading. The options menu,
        // and with it refreshIcon and progressWheel, is created only after onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt_detail);
        setupBaseActivity();
        initToolbar();
        bindViews();
        requestStoragePermission();
        setLinkText();
        readIntent();
        setupUi();
        animateLogo();
        setRefreshColors();
        setupToolbarStyle();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the document menu. On Honeycomb and later, the refresh item's action view
        // supplies the spinner and icon that refresh swaps, and a tap on its ripple layout calls
        // refresh.
        getMenuInflater().inflate(R.menu.menu_doc_web_detail, menu);

        if (ActivityUtils.isHoneycombOrLater()) {
            MenuItem refreshActionItem = menu.findItem(R.id.action_refresh_actionable);
            if (refreshActionItem != null) {
                View refreshActionView = MenuItemCompat.getActionView(refreshActionItem);
                final MaterialRippleLayout rippleLayout = (MaterialRippleLayout)
                        refreshActionView.findViewById(R.id.toolBarActionItemRefresh);
                progressWheel = (ProgressWheel) refreshActionView.findViewById(R.id.toolBarActionItemProgressWheel);
                refreshIcon = (ImageView) refreshActionView.findViewById(R.id.toolBarActionItemImageView);
                rippleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
            }
        }
        // Always returns true, so the menu is shown.
        return true;
    }
}
