/*
 * Shows one PDF item of either of two categories and manages getting its file onto the device and
 * opening it. The item is read from a content provider using the id and category in the launching
 * intent. onCreate finds the views and loads the item row and its file rows into fields and four
 * index-aligned lists. bindData then fills the screen, marks the item read, starts a download when
 * the selected file is missing, and on Lollipop and above adds a floating action menu. Like, view
 * and seen counts are written back to the provider and mirrored in the views, and actions such as
 * open, link, like, unlike, read and share are sent through RemoteReporter.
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
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.CountsLoader;
import com.application.utils.CroutonStyle;
import com.application.utils.DownloadTask;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.application.utils.RemoteReporter;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.util.ArrayList;

public class PdfDetailActivity extends BaseActivity {

    /**
     * Tag for logging, also handed to CountsLoader and DownloadTask.
     */
    private static final String logTag = "PdfDetailActivity";
    /**
     * Item id from the intent extras; together with category it keys every provider query, update
     * and remote report here.
     */
    private String id;
    /**
     * Compared case-insensitively against two literals to choose tables and column prefixes.
     * loadIntentData reads the training table for any value other than the first literal, while
     * the like, read and count updates write only when one of the two literals matches.
     */
    private String category;
    /**
     * Stored sharing flag of the item row, copied into shareEnabled once the file rows are read.
     */
    private boolean isSharing;
    private int themeId;
    private FloatingActionButtonClans detailsFab;
    private FrameLayout containerLayout;
    /**
     * Drives the share menu item in onPrepareOptionsPanel and the share button of the floating
     * menu.
     */
    private boolean shareEnabled = false;
    private FloatingActionButtonClans shareFab, likeFab;
    private FloatingActionMenuClans fabMenu;
    private View fabMenuView;
    private Context context;
    private NestedScrollView scrollView;
    /**
     * Parallel lists filled from the file rows in _id order, so entry i of each describes the same
     * file. showLanguages adds chips in this order, which highlightLanguage relies on. The readers
     * only append, so onPermissionGranted clears these lists before loading again.
     */
    private ArrayList<String> languageLabels = new ArrayList<>(), fileLinks = new ArrayList<>(), filePaths = new ArrayList<>(), fileSizes = new ArrayList<>();
    private LinearLayout languageLayout, viewSourceLayout;
    private FlowLayout languageFlowLayout;
    /**
     * lang, filePath, fileLink and fileSize describe the file currently selected. They start from
     * the row flagged default and are switched by selectFile when a language chip is tapped.
     * seenNo and viewCount are held as strings and parsed with Integer.parseInt wherever they are
     * incremented.
     */
    private String lang, filePath, fileLink, link, viewCount, seenNo, fileSize, by, date, time, title, description, thumbnailLink, thumbnailPath, fileName, filePages;
    /**
     * isLiked is the stored like state, while liked tracks whether the like is shown as on during
     * this visit and picks the like icons. fromNotification decides whether leaving this screen
     * starts MotherActivity.
     */
    private boolean isLiked, isRead, fromNotification = false, liked = false;
    private RelativeLayout openLayout;
    private AppCompatButton downloadButton;
    /**
     * Kept so showErrorDialog can relaunch this screen with the same extras.
     */
    private Intent intent;
    /**
     * Created only on platforms that need runtime permissions; the permission callbacks further
     * down come from it.
     */
    private com.fastaccess.permission.base.PermissionHelper permissionHelper;

    private Toolbar toolbar;
    private FrameLayout croutonContainer;
    /**
     * refreshWheel and refreshIcon are assigned in onCreateOptionsMenu, and refresh and
     * fetchRemoteDetails swap their visibility.
     */
    private ProgressWheel refreshWheel;
    private ImageView refreshIcon;
    private SwipeRefreshLayout swipeRefresh;
    private AppCompatTextView titleView, byView, viewCountView, likeView, summaryView, fileNameView, fileDetailView, languageHeaderView, linkTextView;
    private ImageView thumbnailImage;

    /**
     * initShareHelper later themes the toolbar stored here, so onCreate calls this first.
     */
    private void setupToolbar() {
        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.PdfDetailActivityTitle));
        // Up arrow
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    /**
     * Runs after loadIntentData, so the first bindData and any download it starts happen before
     * these listeners and the refresh handler are attached.
     */
    private void initViews() {
        setupDownloadButton();
        // Set listeners.
        setListeners();
        initBaseListeners();
        // Setup refresh.
        setupRefresh();
    }

    private void setListeners() {
        openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open is reported before the file is checked, so the report is sent even when
                // openPdf starts a download instead.
                RemoteReporter.updateUserReport(id, category, "open", "");
                openPdf();
            }
        });
        viewSourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom Tabs on Lollipop and above, otherwise the in-app WebViewActivity.
                // bindData hides this layout when the item has no link.
                if (ActivityUtils.isLollipopOrAbove()) {
                    openCustomTab();
                } else {
                    openWebView();
                }

                RemoteReporter.updateUserReport(id, category, "link", "");

            }
        });
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Liking adds one to seenNo, so "12" becomes "13". That value is stored with
                    // the like flag set to true and shown in red. A seenNo that fails to parse
                    // throws before any field changes, and the catch only logs it.
                    if (!isLiked) {
                        seenNo = (String.valueOf(Integer.parseInt(seenNo) + 1));
                        // With a category matching neither literal, the provider write is skipped
                        // but the flags and the view still change.
                        if (category.equalsIgnoreCase("mobcast")) {
                            ContentValues cv = new ContentValues();
                            cv.put("_mobcast_is_like", "true");
                            cv.put("_mobcast_seen_no", seenNo);
                            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, cv, "_mobcast_id=?", new String[]{id});
                        } else if (category.equalsIgnoreCase("training")) {
                            ContentValues cv = new ContentValues();
                            cv.put("_training_is_like", "true");
                            cv.put("_training_seen_no", seenNo);
                            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, cv, "_training_id=?", new String[]{id});
                        }
                        liked = true;
                        isLiked = true;
                        likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                        likeView.setText(seenNo);
                        likeView.setTextColor(getResources().getColor(R.color.red));
                        RemoteReporter.updateUserReport(id, category, "like", "");
                    } else {
                        // liked is also set by bindData when the stored row was liked, so an item
                        // liked earlier can be unliked here; the count then drops back, for
                        // example "13" to "12".
                        if (liked) {
                            seenNo = (String.valueOf(Integer.parseInt(seenNo) - 1));
                            if (category.equalsIgnoreCase("mobcast")) {
                                ContentValues cv = new ContentValues();
                                cv.put("_mobcast_is_like", "false");
                                cv.put("_mobcast_seen_no", seenNo);
                                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, cv, "_mobcast_id=?", new String[]{id});
                            } else if (category.equalsIgnoreCase("training")) {
                                ContentValues cv = new ContentValues();
                                cv.put("_training_is_like", "false");
                                cv.put("_training_seen_no", seenNo);
                                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, cv, "_training_id=?", new String[]{id});
                            }
                            liked = false;
                            isLiked = false;
                            likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                            likeView.setText(seenNo);
                            likeView.setTextColor(getResources().getColor(R.color.item_activity_color));
                            RemoteReporter.updateUserReport(id, category, "unlike", "");
                        }
                    }
                    // Rebuilds the options menu so onPrepareOptionsPanel swaps the like icon to
                    // match liked.
                    supportInvalidateOptionsMenu();
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the download of the selected file; checkAndDownload leaves this button
                // visible after a failed download.
                checkAndDownload();
            }
        });
    }

    /**
     * On Lollipop and above, PdfRendererActivity is opened with id, category and path only when
     * the file is on disk; otherwise a download starts instead. Below Lollipop, PdfViewerActivity
     * gets the path under its own extra key, and no existence check is made here. Any exception is
     * only logged.
     */
    private void openPdf() {
        try {
            Intent querypdf;
            if (ActivityUtils.isLollipopOrAbove()) {
                if (fileExists(filePath)) {
                    querypdf = new Intent(PdfDetailActivity.this, PdfRendererActivity.class);
                    querypdf.putExtra("id", id);
                    querypdf.putExtra("category", category);
                    querypdf.putExtra("path", filePath);
                    startActivity(querypdf);
                    ActivityUtils.applyEnterTransition(this);
                } else {
                    checkAndDownload();
                }
            } else {
                querypdf = new Intent(PdfDetailActivity.this, PdfViewerActivity.class);
                querypdf.putExtra("net.sf.andpdf.extra.PDFFILENAME", filePath);
                startActivity(querypdf);
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setupRefresh() {
        // Pull-to-refresh and the toolbar refresh action share refresh(). setupFloatingMenu
        // disables this layout on Lollipop and above, which leaves only the toolbar action there.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });

    }


    /**
     * When offline it stops the spinners and restores the refresh icon. Otherwise it shows the
     * swipe spinner and restores the refresh icon once the counts arrive.
     */
    private void fetchRemoteDetails() {
        if (AppUtils.isNetworkAvailable()) {
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
            // Fetches the counts for this id and category; the listener stores them through
            // updateCounts and then restores the refresh icon.
            CountsLoader countsLoader = new CountsLoader(PdfDetailActivity.this, id, category, logTag);
            countsLoader.execute();
            countsLoader.setListener(new CountsLoader.CountsLoadedListener() {
                @Override
                public void onCountsLoaded(final String viewCount, final String seenCount) {
                    // Update.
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
     * Finds lang in languageLabels, ignoring case. If it is found, every chip is reset to the
     * download icon and the matching chip gets the done icon. When nothing matches, the chips keep
     * their icons. This assumes chip i belongs to label i, as showLanguages adds them in list
     * order. The work is posted through ActivityUtils.runOnUiThread.
     */
    private void highlightLanguage() {
        try {
            ActivityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int index = -1;
                    // Example: labels [English, Hindi] with lang "hindi" gives index 1, so chip 1
                    // gets the done icon.
                    for (int i = 0; i < languageLabels.size(); i++) {
                        if (lang.equalsIgnoreCase(languageLabels.get(i))) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {

                        for (int i = 0; i < languageLabels.size(); i++) {
                            LanguageChip chip = (LanguageChip) languageFlowLayout.getChildAt(i);
                            chip.setDrawable(R.drawable.ic_chips_download);
                        }

                        LanguageChip chip = (LanguageChip) languageFlowLayout.getChildAt(index);
                        chip.setDrawable(R.drawable.ic_language_done);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Called after a chip tap has run selectFile. It fetches fileLink into filePath, passing the
     * expected size from fileSize, which must parse as a long. On success with a non-empty path,
     * the provider default moves to lang, the chips are highlighted again and the name view shows
     * the file name from the path. A failed result changes nothing here, and being offline shows
     * an alert crouton instead.
     */
    private void downloadFile() {
        if (AppUtils.isNetworkAvailable()) {
            DownloadTask downloadTask = new DownloadTask(PdfDetailActivity.this, false, false, fileLink, filePath, 4, Long.parseLong(fileSize), logTag);
            downloadTask.execute();
            downloadTask.setListener(new DownloadTask.DownloadListener() {
                @Override
                public void onDownloadResult(boolean result) {

                    if (result) {
                        if (!TextUtils.isEmpty(filePath)) {
                            updateDefaultFile();
                            highlightLanguage();
                            fileNameView.setText(AppUtils.getFileName(filePath));
                        }
                    }
                }
            });


        } else {
            AppUtils.showCrouton(this, croutonContainer, getResources().getString(R.string.internet_unavailable), CroutonStyle.ALERT);
        }
    }

    /**
     * Clears the default flag on every file row of the item, then sets it on the rows whose
     * language equals lang. The order matters, because the reverse would clear the flag just set.
     * The readers pick the default from this flag, so the next load opens with this language. Any
     * category other than the first literal writes to the training file table.
     */
    private void updateDefaultFile() {

        if (category.equalsIgnoreCase("mobcast")) {

            ContentValues cv = new ContentValues();

            cv.put("_mobcast_file_is_default", "false");

            getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI, cv, "_mobcast_id=?", new String[]{id});

            cv = new ContentValues();

            cv.put("_mobcast_file_is_default", "true");

            getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI, cv, "_mobcast_id=?  AND _mobcast_file_lang=?", new String[]{id, lang});

        } else {

            ContentValues cv = new ContentValues();

            cv.put("_training_file_is_default", "false");

            getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI, cv, "_training_id=?", new String[]{id});

            cv = new ContentValues();

            cv.put("_training_file_is_default", "true");

            getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI, cv, "_training_id=?  AND _training_file_lang=?", new String[]{id, lang});

        }
    }

    /**
     * Styling errors are only logged at info level and leave the button as it is.
     */
    private void setupDownloadButton() {
        try {
            applyButtonStyle(downloadButton);
        } catch (Exception e) {
            Log.i(logTag, e.toString());
        }
    }

    private void animateLayout() {
        try {
            // Zooms the open area in over 500 ms once the screen is built.
            com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.ZoomIn).duration(500L).playOn(openLayout);
        } catch (Exception e) {
            Log.i(logTag, e.toString());
        }
    }

    /**
     * Five colors the swipe spinner cycles through while refreshing.
     */
    private void setRefreshColors() {
        swipeRefresh.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
    }

    /**
     * Requests storage write access only where runtime permission applies. The outcome arrives
     * through the permission callbacks, and onPermissionGranted reloads the item when nothing has
     * been downloaded yet.
     */
    private void setupPermissions() {

        try {

            if (ActivityUtils.isRuntimePermissionRequired()) {
                permissionHelper = com.fastaccess.permission.base.PermissionHelper.getInstance(PdfDetailActivity.this);
                permissionHelper.setForceAccepting(false)
                        .request((Object) "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Builds the tab with the session from DownloadTask, which onStart binds, and with a toolbar
     * color taken from the app theme. Any exception falls back to openWebView, so the link still
     * opens in the app.
     */
    private void openCustomTab() {
        try {
            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder(DownloadTask.getCustomTabsSession());
            intentBuilder.setToolbarColor(FileIconHelper.getToolbarColor(this, ApplicationLoader.getInstance().getAppTheme()));
            intentBuilder.enableUrlBarHiding();
            intentBuilder.setShowTitle(true);
            intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_shadow));
            intentBuilder.setStartAnimations(PdfDetailActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
            intentBuilder.setExitAnimations(PdfDetailActivity.this, R.anim.slide_in_right, android.R.anim.slide_out_right);
            intentBuilder.build().launchUrl(PdfDetailActivity.this, Uri.parse(link));
        } catch (Exception e) {
            openWebView();
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Opens the item link in WebViewActivity under the title key "open".
     */
    private void openWebView() {
        try {
            Intent webView = new Intent(PdfDetailActivity.this, WebViewActivity.class);
            webView.putExtra("activityTitle", "open");
            webView.putExtra("link", link);
            startActivity(webView);
            ActivityUtils.applyEnterTransition(PdfDetailActivity.this);
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Runs only on Lollipop and above, at the end of each bindData. It inflates the floating menu
     * into containerLayout, wires its three buttons, disables swipe refresh and colors the buttons
     * for the theme. onPermissionGranted removes fabMenuView before loading again, so a second
     * bind does not stack menus. It uses context and themeId, which findViews sets.
     */
    private void setupFloatingMenu() {
        try {
            if (ActivityUtils.isLollipopOrAbove()) {
                fabMenuView = LayoutInflater.from(context).inflate(R.layout.layout_fabclans, null);
                fabMenu = (FloatingActionMenuClans) fabMenuView.findViewById(R.id.layoutFloatingActionMenuClans);
                likeFab = (FloatingActionButtonClans) fabMenuView.findViewById(R.id.layoutFloatingActionButtonLike);
                shareFab = (FloatingActionButtonClans) fabMenuView.findViewById(R.id.layoutFloatingActionButtonShare);
                detailsFab = (FloatingActionButtonClans) fabMenuView.findViewById(R.id.layoutFloatingActionButtonViewDetails);
                fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // State is read each time the menu opens, so share visibility and the like
                        // icon follow the current shareEnabled and liked.
                        fabMenu.refreshMenu();
                        if (shareEnabled) {
                            shareFab.setVisibility(View.VISIBLE);
                            shareFab.setFABClansLabelVisibility(View.VISIBLE);
                        } else {
                            shareFab.setVisibility(View.GONE);
                            shareFab.setFABClansLabelVisibility(View.GONE);
                        }
                        if (liked) {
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
                        // Delegates to likeView, so liking from the menu runs the same code as
                        // tapping the count.
                        likeView.performClick();
                        fabMenu.toggle(true);
                    }
                });
                shareFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // showDialog(0) leads to onCreateDialog, which builds the share sheet.
                        showDialog(0);
                        fabMenu.toggle(true);
                    }
                });
                detailsFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetails();
                        fabMenu.toggle(true);
                    }
                });
                swipeRefresh.setEnabled(false);
                containerLayout.addView(fabMenuView);

                FileIconHelper.setMenuColorNormal(themeId, fabMenu);
                FileIconHelper.setFabColorNormal(themeId, likeFab);
                FileIconHelper.setFabColorNormal(themeId, shareFab);
                FileIconHelper.setFabColorNormal(themeId, detailsFab);
                setupScrollListener();
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Hides the menu button while scrolling down, when scrollY grows, and shows it on upward or
     * zero movement.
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
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Opens ActionMotherActivity for this item with its category, id, title and a type of 4.
     */
    private void openDetails() {
        try {
            Intent actionList = new Intent(PdfDetailActivity.this, ActionMotherActivity.class);
            actionList.putExtra("category", category);
            actionList.putExtra("id", id);
            actionList.putExtra("title", title);
            actionList.putExtra("type", 4);
            startActivity(actionList);
            ActivityUtils.applyEnterTransition(PdfDetailActivity.this);
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Adds an incremented view count only when the stored row was not yet read; for example "7" is
     * stored as 8. A count that fails to parse is logged, and cv keeps just the read flag, so
     * markRead still marks the item read.
     */
    private void putViewCount(ContentValues cv) {
        try {
            if (category.equalsIgnoreCase("mobcast")) {
                if (!isRead) {
                    cv.put("_mobcast_view_count", (Integer.parseInt(viewCount) + 1));
                }
            } else if (category.equalsIgnoreCase("training")) {
                if (!isRead) {
                    cv.put("_training_view_count", (Integer.parseInt(viewCount) + 1));
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Reads the first item row into the fields; a null or empty cursor binds nothing. It then
     * queries the file rows in _id order and appends each to the parallel lists. Each row flagged
     * default overwrites the selected-file fields, so the last flagged row wins, and with no
     * flagged row they stay null. The file cursor is closed here, the item cursor by
     * loadIntentData, and bindData runs last.
     */
    private void readMobcastCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            title = cursor.getString(cursor.getColumnIndex("_mobcast_title"));
            description = cursor.getString(cursor.getColumnIndex("_mobcast_desc"));
            isLiked = (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_like"))));
            isSharing = (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_sharing"))));
            seenNo = (cursor.getString(cursor.getColumnIndex("_mobcast_seen_no")));
            viewCount = (cursor.getString(cursor.getColumnIndex("_mobcast_view_count")));
            link = (cursor.getString(cursor.getColumnIndex("_mobcast_link")));
            by = (cursor.getString(cursor.getColumnIndex("_mobcast_by")));
            date = (cursor.getString(cursor.getColumnIndex("_mobcast_date")));
            time = (cursor.getString(cursor.getColumnIndex("_mobcast_time")));
            isRead = (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_read"))));
            // The type column is only logged.
            Log.i(logTag, cursor.getString(cursor.getColumnIndex("_mobcast_type")));


            // fetch files now.
            Cursor fileCursor = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI, null,
                    "_mobcast_id=?", new String[]{id}, "_id ASC");

            if (fileCursor != null) {

                if (fileCursor.getCount() > 0) {
                    fileCursor.moveToFirst();

                    do {

                        fileLinks.add(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_link")));
                        filePaths.add(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_path")));
                        languageLabels.add(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_lang")));
                        fileSizes.add(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_size")));
                        // The flag is stored as text; Boolean.parseBoolean is true only for
                        // "true", ignoring case, and false for null.
                        if (Boolean.parseBoolean(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_is_default")))) {
                            filePath = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_path"));
                            fileLink = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_link"));
                            lang = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_lang"));
                            fileSize = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_size"));
                            thumbnailLink = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_thumbnail_link"));
                            thumbnailPath = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_thumbnail_path"));
                            fileName = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_name"));
                            filePages = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_pages"));
                        }
                    } while (fileCursor.moveToNext());
                }

            }

            if (fileCursor != null) {
                fileCursor.close();
            }
            shareEnabled = isSharing;
            bindData();
        }
    }

    /**
     * Makes one chip per label in list order, sharing one params object for the 2-pixel margins,
     * and marks the chip matching lang as done. A tap acts when its language differs from lang or
     * its file is missing on disk. It sets lang first, so the default update and highlight after
     * the download use the new language. Tapping the current language while its file exists does
     * nothing.
     */
    private void showLanguages(final ArrayList<String> languages) {
        languageLayout.setVisibility(View.VISIBLE);
        FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(FlowLayout.FlowLayoutParams.WRAP_CONTENT, FlowLayout.FlowLayoutParams.WRAP_CONTENT);
        params.setMargins(2, 2, 2, 2);
        for (int i = 0; i < languages.size(); i++) {
            int lang_icon_drawable;
            if (languages.get(i).equalsIgnoreCase(lang)) {
                lang_icon_drawable = R.drawable.ic_language_done;
            } else {
                lang_icon_drawable = R.drawable.ic_chips_download;
            }

            LanguageChip chip = new LanguageChip(PdfDetailActivity.this);
            chip.setDrawable(lang_icon_drawable);
            chip.setText(languages.get(i));
            chip.setLayoutParams(params);

            final int position = i;
            chip.getChipLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!languages.get(position).equalsIgnoreCase(lang) || !fileExists(filePaths.get(position))) {
                        lang = languages.get(position);
                        selectFile(position);
                        downloadFile();
                    }
                }
            });
            languageFlowLayout.addView(chip);
        }
    }

    /**
     * Switches only the three download fields to entry i; thumbnail, file name and page count keep
     * the values from the original default row.
     */
    private void selectFile(int i) {
        fileLink = fileLinks.get(i);
        filePath = filePaths.get(i);
        fileSize = fileSizes.get(i);
    }

    /**
     * Same steps as readMobcastCursor over the training item and file columns. loadIntentData uses
     * it for every category other than the first literal.
     */
    private void readTrainingCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            title = cursor.getString(cursor.getColumnIndex("_training_title"));
            description = cursor.getString(cursor.getColumnIndex("_training_desc"));
            isLiked = (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like"))));
            isSharing = (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_sharing"))));
            seenNo = (cursor.getString(cursor.getColumnIndex("_training_seen_no")));
            viewCount = (cursor.getString(cursor.getColumnIndex("_training_view_count")));
            link = (cursor.getString(cursor.getColumnIndex("_training_link")));
            by = (cursor.getString(cursor.getColumnIndex("_training_by")));
            date = (cursor.getString(cursor.getColumnIndex("_training_date")));
            time = (cursor.getString(cursor.getColumnIndex("_training_time")));
            isRead = (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read"))));
            Log.i(logTag, cursor.getString(cursor.getColumnIndex("_training_type")));


            // fetch files now.
            Cursor fileCursor = getContentResolver().query(ApplicationContract.TrainingFileInfo2.CONTENT_URI, null,
                    "_training_id=?", new String[]{id}, "_id ASC");

            if (fileCursor != null) {

                if (fileCursor.getCount() > 0) {
                    fileCursor.moveToFirst();

                    do {

                        fileLinks.add(fileCursor.getString(fileCursor.getColumnIndex("_training_file_link")));
                        filePaths.add(fileCursor.getString(fileCursor.getColumnIndex("_training_file_path")));
                        languageLabels.add(fileCursor.getString(fileCursor.getColumnIndex("_training_file_lang")));
                        fileSizes.add(fileCursor.getString(fileCursor.getColumnIndex("_training_file_size")));
                        if (Boolean.parseBoolean(fileCursor.getString(fileCursor.getColumnIndex("_training_file_is_default")))) {
                            filePath = fileCursor.getString(fileCursor.getColumnIndex("_training_file_path"));
                            fileLink = fileCursor.getString(fileCursor.getColumnIndex("_training_file_link"));
                            lang = fileCursor.getString(fileCursor.getColumnIndex("_training_file_lang"));
                            fileSize = fileCursor.getString(fileCursor.getColumnIndex("_training_file_size"));
                            thumbnailLink = fileCursor.getString(fileCursor.getColumnIndex("_training_file_thumbnail_link"));
                            thumbnailPath = fileCursor.getString(fileCursor.getColumnIndex("_training_file_thumbnail_path"));
                            fileName = fileCursor.getString(fileCursor.getColumnIndex("_training_file_name"));
                            filePages = fileCursor.getString(fileCursor.getColumnIndex("_training_file_pages"));
                        }
                    } while (fileCursor.moveToNext());
                }

            }

            if (fileCursor != null) {
                fileCursor.close();
            }
            shareEnabled = isSharing;
            bindData();
        }
    }


    /**
     * The viewCount parameter shadows the field of the same name; seenNo takes the new seen count
     * along with the database and the two views. A null count leaves its stored column and view
     * untouched.
     */
    private void updateCounts(String viewCount, String seenCount) {

        // A null count leaves the matching column and view unchanged. A category matching neither
        // literal skips the provider write but still updates the view.
        if (viewCount != null) {
            ContentValues cv = new ContentValues();

            if (category.equalsIgnoreCase("mobcast")) {
                cv.put("_mobcast_view_count", viewCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, cv,
                        "_mobcast_id=?", new String[]{id});
            } else if (category.equalsIgnoreCase("training")) {
                cv.put("_training_view_count", viewCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, cv,
                        "_training_id=?", new String[]{id});
            }

            viewCountView.setText(viewCount);
        }

        if (seenCount != null) {
            ContentValues cv = new ContentValues();

            if (category.equalsIgnoreCase("mobcast")) {
                cv.put("_mobcast_seen_no", seenCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, cv,
                        "_mobcast_id=?", new String[]{id});
            } else if (category.equalsIgnoreCase("training")) {
                cv.put("_training_seen_no", seenCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, cv,
                        "_training_id=?", new String[]{id});
            }
            seenNo = seenCount;
            likeView.setText(seenCount);
        }
    }

    /**
     * Swaps the icon for the spinning wheel. fetchRemoteDetails swaps them back when the counts
     * arrive or at once when offline.
     */
    private void refresh() {
        refreshIcon.setVisibility(View.GONE);
        refreshWheel.setVisibility(View.VISIBLE);
        fetchRemoteDetails();
    }

    /**
     * Must run before loadIntentData, because bindData writes into these views. It also sets
     * context and themeId, which setupFloatingMenu reads.
     */
    private void findViews() {
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        languageLayout = (LinearLayout) findViewById(R.id.fragmentPdfDetailLanguageLayout);
        languageFlowLayout = (FlowLayout) findViewById(R.id.fragmentPdfDetailLanguageFlowLayout);
        languageHeaderView = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailLanguageHeaderTv);
        downloadButton = (AppCompatButton) findViewById(R.id.fragmentPdfDetailDownloadBtn);
        titleView = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailTitleTv);
        byView = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailByTv);
        summaryView = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailSummaryTv);
        viewCountView = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailViewTv);
        likeView = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailLikeTv);
        fileDetailView = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailFileDetailIv);
        fileNameView = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailFileNameIv);
        thumbnailImage = (ImageView) findViewById(R.id.fragmentPdfDetailImageIv);
        openLayout = (RelativeLayout) findViewById(R.id.fragmentPdfDetailRelativeLayout);
        linkTextView = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentPdfDetailViewSourceLayout);
        scrollView = (NestedScrollView) findViewById(R.id.fragmentPdfScrollView);
        containerLayout = (FrameLayout) findViewById(R.id.activityPdfDetailFrameLayout);

        context = this;
        themeId = ApplicationLoader.getInstance().getAppTheme();
    }

    /**
     * Applies the app theme to the toolbar and the by-line view; failures are logged.
     */
    private void initShareHelper() {
        try {
            FileIconHelper.getInstance(this).applyThemeToToolbarAndBackground(this,
                    PdfDetailActivity.this, toolbar, byView);
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Called by onCreate and onPermissionGranted. A missing category extra throws on toString, and
     * an empty id or category finishes directly; either way the screen closes with the exit
     * transition. The reader chosen by category fills the fields and calls bindData. The item
     * cursor is closed only on the normal path.
     */
    private void loadIntentData() {
        intent = getIntent();
        Cursor cursor = null;
        try {
            if (intent != null) {
                id = intent.getStringExtra("id");
                category = intent.getStringExtra("category").toString();
                fromNotification = intent.getBooleanExtra("isFromNotification", false);
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(category)) {
                    finish();
                    ActivityUtils.applyExitTransition(PdfDetailActivity.this);
                } else {
                    if (category.equalsIgnoreCase("mobcast")) {
                        cursor = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, "_mobcast_id=?", new String[]{id}, "_mobcast_id DESC");
                        readMobcastCursor(cursor);
                    } else {
                        cursor = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI, null, "_training_id=?", new String[]{id}, "_training_id DESC");
                        readTrainingCursor(cursor);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
            finish();
            ActivityUtils.applyExitTransition(PdfDetailActivity.this);
        }
    }

    /**
     * Fills the views from the fields; counts are set only when non-empty, so the layout text
     * stays otherwise. Language chips appear only when there is more than one file. Then it checks
     * or downloads the file, marks the item read, rebuilds the menu, reports a read, and adds the
     * floating menu.
     */
    private void bindData() {
        try {
            titleView.setText(title);
            summaryView.setText(description);
            if (!TextUtils.isEmpty(seenNo)) {
                likeView.setText(seenNo);
            }
            if (!TextUtils.isEmpty(viewCount)) {
                viewCountView.setText(viewCount);
            }
            byView.setText(AppUtils.formatByLine(by, date, time));

            if (TextUtils.isEmpty(link)) {
                viewSourceLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(fileName)) {
                fileNameView.setText(fileName);
            } else {
                fileNameView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(filePages)) {
                fileDetailView.setText(filePages);
            } else {
                fileDetailView.setVisibility(View.GONE);
            }

            if (isLiked) {

                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeView.setTextColor(getResources().getColor(R.color.red));
                liked = true;
            }

            // A single file needs no choice, so the language section is hidden.
            if (languageLabels != null && languageLabels.size() > 1) {
                showLanguages(languageLabels);

            } else {
                languageLayout.setVisibility(View.GONE);
            }

            // An existing file is checked against the expected fileSize, and a corrupted one
            // brings up the error dialog; a missing file starts a download.
            if (fileExists(filePath)) {

                if (!TextUtils.isEmpty(filePath) && isFileCorrupted(filePath, fileSize)) {
                    showErrorDialog();
                }
            } else {
                checkAndDownload();
            }

            markRead();

            supportInvalidateOptionsMenu();


            // isRead still holds the stored value from before markRead, so the read report goes
            // out only on the first visit recorded in the provider.
            if (!isRead) {
                RemoteReporter.updateUserReport(id, category, "read", "");
            }
            setupFloatingMenu();
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Cancelable dialog whose OK deletes the file at filePath, relaunches this screen with the
     * kept intent and finishes this one. The new instance finds the file missing and downloads it
     * again; cancelling keeps the file.
     */
    private void showErrorDialog() {

        try {
            // show error dialog.

            android.support.v7.app.AlertDialog.Builder abuilder = new android.support.v7.app.AlertDialog.Builder(
                    this);
            abuilder.setTitle(getResources().getString(
                    R.string.doc_error));
            abuilder.setMessage(getResources().getString(
                    R.string.videoview_error_message));
            abuilder.setCancelable(true);
            abuilder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AppUtils.deleteFile(new File(filePath));
                    startActivity(intent);
                    ActivityUtils.applyEnterTransition(PdfDetailActivity.this);
                    finish();
                }
            });

            abuilder.show();
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Starts a DownloadTask for the selected file and shows the download button while it runs. The
     * button is hidden only when the result is true and the file exists; otherwise it stays
     * visible with a message so the user can retry. Offline shows a crouton, and exceptions such
     * as an unparsable size are logged. onPermissionGranted reads this button's visibility to tell
     * that a download was started.
     */
    private void checkAndDownload() {
        try {
            if (AppUtils.isNetworkAvailable()) {

                DownloadTask downloadTask = new DownloadTask(PdfDetailActivity.this, false, false, fileLink, filePath, 4,
                        Long.parseLong(fileSize), logTag);
                downloadTask.execute();
                downloadButton.setVisibility(View.VISIBLE);
                downloadTask.setListener(new DownloadTask.DownloadListener() {
                    @Override
                    public void onDownloadResult(boolean result) {
                        if (result && fileExists(filePath)) {
                            downloadButton.setVisibility(View.GONE);
                        } else {
                            downloadButton.setVisibility(View.VISIBLE);
                            ActivityUtils.showMessage(PdfDetailActivity.this, getResources().getString(R.string.file_download));
                        }
                    }
                });

            } else {
                AppUtils.showCrouton(this, croutonContainer, getResources().getString(R.string.file_not_available), CroutonStyle.ALERT);
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Sets the read flag and, through putViewCount, bumps the view count on the first read; a
     * category matching neither literal writes nothing.
     */
    private void markRead() {
        ContentValues cv = new ContentValues();
        if (category.equalsIgnoreCase("mobcast")) {
            cv.put("_mobcast_is_read", "true");
            putViewCount(cv);
            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, cv, "_mobcast_id=?", new String[]{id});
        } else if (category.equalsIgnoreCase("training")) {
            cv.put("_training_is_read", "true");
            putViewCount(cv);
            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, cv, "_training_id=?", new String[]{id});
        }
    }

    private void setLinkText() {
        // The link label is an HTML string resource rendered with Html.fromHtml.
        linkTextView.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
    }

    @Override
    public void onPermissionPreGranted(String permission) {
    }

    /**
     * Reloads the item from the provider and binds it again, unless the first bind already has
     * the file or is downloading it.
     */
    @Override
    public void onPermissionGranted(String[] permissions) {
        // If the first load left the file missing and no download started, this runs the load
        // again now that storage access is granted.
        try {
            if (fileExists(filePath) || downloadButton.getVisibility() == View.VISIBLE) {
                return;
            }
            // The readers append to these lists and showLanguages adds chips, so everything is
            // cleared and the floating menu removed before bindData builds them again.
            languageLabels.clear();
            fileLinks.clear();
            filePaths.clear();
            fileSizes.clear();
            languageFlowLayout.removeAllViews();
            if (fabMenuView != null) {
                containerLayout.removeView(fabMenuView);
            }
            loadIntentData();
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }

    }

    /**
     * Invoked after supportInvalidateOptionsMenu. The share item is shown per shareEnabled and the
     * like icon set per liked. A missing item throws, which is logged, and the super call still
     * runs.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        try {
            if (shareEnabled) {
                menu.findItem(R.id.action_share).setVisible(true);
            } else {
                menu.findItem(R.id.action_share).setVisible(false);
            }

            if (liked) {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            } else {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public void onPermissionNeedExplanation(String permission) {
        // The storage rationale dialog is shown when the helper asks for an explanation.
        createPermissionDialog(permission).show();
    }

    @Override
    public void onPermissionDeclined(String[] permissions) {
        // A decline only shows a message; the item stays on screen and a download may still be
        // tried.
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
     * The title joins the app name and the permission string. The Request button asks again
     * through permissionHelper, and the message is the storage rationale for any permission passed
     * in.
     */
    public android.support.v7.app.AlertDialog createPermissionDialog(final String permission) {

        String rationale = getResources().getString(R.string.permission_message_externalstorage);

        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.app_name) + " requires " + permission + " permission")
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                permissionHelper.requestAfterExplanation(permission);
            }
        });
        dialog.setMessage(rationale);
        return dialog;
    }

    protected ShareDialog createShareDialog() {
        // The text is the title, a blank line, the description, two blank lines and the share
        // advertisement string.
        String shareText = title + "\n\n" +
                description + "\n\n" +
                "\n" + getResources().getString(R.string.share_advertisement);

        // A grid sheet with the "Share To " title, its actions added by addShareActions and its
        // rows limited by an integer resource.
        return addShareActions(new ShareDialog.Builder(this).grid().title("Share To "), shareText).limit(R.integer.bs_initial_grid_row).build();
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Passes the request code to the permission helper, which handles results from settings
        // screens it opened.
        permissionHelper.onActivityForResult(request);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a screen opened from a notification starts
        // MotherActivity with the category mapped by getMotherCategory.
        super.onBackPressed();
        if (fromNotification) {
            Intent homeIntent = new Intent(PdfDetailActivity.this, MotherActivity.class);
            homeIntent.putExtra("category", getMotherCategory(category));
            startActivity(homeIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be found before loadIntentData binds data into them, and
        // initViews runs after loading. initShareHelper needs the toolbar from setupToolbar and
        // byView from findViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_detail);
        setupBaseActivity();
        setupToolbar();
        findViews();
        setupPermissions();
        setLinkText();
        loadIntentData();
        initViews();
        animateLayout();
        setRefreshColors();
        initShareHelper();
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int type, Bundle args) {
        // Android keeps dialogs made through showDialog per id, so this runs on the first
        // showDialog(0) of an instance, and the share report is sent then.
        RemoteReporter.updateUserReport(id, category, "share", "");
        return createShareDialog();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // On Honeycomb and later, the refresh item's action view supplies refreshWheel and
        // refreshIcon, and its ripple layout runs refresh. Returning true shows the menu.
        getMenuInflater().inflate(R.menu.menu_doc_web_detail, menu);
        if (ActivityUtils.isHoneycombOrLater()) {
            MenuItem item = menu.findItem(R.id.action_refresh_actionable);
            if (item != null) {
                View actionView = MenuItemCompat.getActionView(item);

                MaterialRippleLayout rippleLayout = (MaterialRippleLayout) actionView
                        .findViewById(R.id.toolBarActionItemRefresh);
                refreshWheel = (ProgressWheel) actionView.findViewById(R.id.toolBarActionItemProgressWheel);
                refreshIcon = (ImageView) actionView.findViewById(R.id.toolBarActionItemImageView);
                rippleLayout.setOnClickListener(new View.OnClickListener() {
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
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                ActivityUtils.applyExitTransition(PdfDetailActivity.this);
                // Same notification handling as onBackPressed, after finishing with the exit
                // transition.
                if (fromNotification) {
                    Intent homeIntent = new Intent(PdfDetailActivity.this, MotherActivity.class);
                    homeIntent.putExtra("category", getMotherCategory(category));
                    startActivity(homeIntent);
                }
                return true;
            }
            case R.id.action_like: {
                likeView.performClick();
                return true;
            }
            case R.id.action_refresh_actionable: {
                refresh();
                return true;

            }
            case R.id.action_share: {
                showDialog(0);
                return true;
            }
            case R.id.action_view_web: {
                // Opens the selected file's remote link through AppUtils.getViewerLink in
                // WebViewActivity, with "out" set to false.
                Intent i = new Intent(this, WebViewActivity.class);
                i.putExtra("activityTitle", "open");
                i.putExtra("link", AppUtils.getViewerLink(fileLink));
                i.putExtra("out", false);
                startActivity(i);
                ActivityUtils.applyEnterTransition(PdfDetailActivity.this);
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int request, String[] permissions, int[] grantResults) {
        // Runtime permission results are forwarded to the helper, which calls the permission
        // callbacks above.
        permissionHelper.onRequestPermissionsResult(request, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Starts analytics tracking for this screen; onStop stops it.
        EasyTracker.getInstance(this)
                .activityStart(this);

        // Binds the Custom Tabs service that openCustomTab's session comes from; onStop unbinds
        // it, keeping the two calls paired.
        DownloadTask.bindCustomTabsService(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this)
                .activityStop(this);
        DownloadTask.unbindCustomTabsService(this);
    }

}
