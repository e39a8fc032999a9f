/*
 * Shows one spreadsheet item from either the "mobcast" or the "training" tables, read from the
 * content provider by the id and category passed in the launching intent. In onCreate the views
 * are found first, then loadFromIntent reads the item row and its file rows into fields and into
 * the parallel language lists, and bindData fills the views, marks the item read, starts a
 * download when the current file is missing, and adds language chips and the floating menu. Like
 * toggles, count refreshes and language switches write back to the same provider rows and update
 * the views in place. The chosen language file is kept in fileLink, filePath, fileSize and
 * fileLang, which later clicks and downloads read.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.application.utils.CroutonStyle;
import com.application.utils.DownloadTask;
import com.application.utils.CountsLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.application.utils.RemoteReporter;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Relies on inherited helpers (fileExists, isFileCorrupted, applyButtonStyle, addShareActions,
 * getMotherCategory, setupBaseActivity, initBaseListeners) and receives storage permission results
 * through the onPermission overrides below.
 */
public class XlsDetailActivity extends BaseActivity {
    /**
     * Used as the log tag and also passed to CountsLoader and DownloadTask.
     */
    private static final String TAG = XlsDetailActivity.class.getSimpleName();
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout languageLayout;
    private FlowLayout languageFlowLayout;
    private AppCompatButton downloadButton;
    private FrameLayout croutonContainer;
    /**
     * Copied from isSharing when the item is bound. It decides whether the share menu item and the
     * share floating button are shown.
     */
    private boolean isShareEnabled = false;
    /**
     * Mirrors isLiked after binding and each toggle. The unlike path runs only while this is true,
     * and the like icons in the options menu and the floating menu are chosen from it.
     */
    private boolean isLikedState = false;
    private String itemId;
    private String category;
    private String title;
    private String description;
    /**
     * Like count held as a decimal string, read from the seen_no column and shown in likeTextView.
     * Toggles change it with Integer.parseInt, so a non-numeric value throws and the click
     * handler's catch leaves it unchanged. updateCounts can replace it with the value from the
     * loader.
     */
    private String seenCount;
    /**
     * View count as read from the item row. putViewCount stores this value plus one on the first
     * read.
     */
    private String viewCount;
    private String author;
    private String link;
    /**
     * fileLink, filePath and fileSize describe the file currently selected: first the row flagged
     * default, then whichever row selectFile picks after a chip tap.
     */
    private String fileLink;
    private String filePath;
    private String thumbnailLink;
    private String thumbnailPath;
    private String fileName;
    private String filePages;
    /**
     * Parsed with Long.parseLong before each download, so it must hold a whole number.
     */
    private String fileSize;
    private String date;
    private String time;
    /**
     * languages, fileLinks, filePaths and fileSizes are parallel lists filled by the same loop in
     * _id order, so index i in each refers to the same file row. Chip i in languageFlowLayout is
     * added in that same order. These lists are appended to, and cleared only before the item is
     * bound again after a permission grant.
     */
    private ArrayList<String> languages = new ArrayList<>();
    private ArrayList<String> fileLinks = new ArrayList<>();
    private ArrayList<String> filePaths = new ArrayList<>();
    private ArrayList<String> fileSizes = new ArrayList<>();
    private AppCompatTextView titleTextView;
    private AppCompatTextView byTextView;
    private AppCompatTextView viewCountTextView;
    private AppCompatTextView likeTextView;
    private AppCompatTextView summaryTextView;
    private AppCompatTextView fileNameTextView;
    private AppCompatTextView fileDetailTextView;
    private AppCompatTextView languageHeaderTextView;
    private AppCompatTextView linkTextView;
    private ImageView imageView;
    private RelativeLayout openLayout;
    private LinearLayout viewSourceLayout;
    /**
     * Read from the row before markAsRead writes "true". A false value means this is the first
     * open, so the view count is raised and a "read" report is sent.
     */
    private boolean isRead;
    private boolean isSharing;
    private boolean isLiked;
    /**
     * Language of the current file. Chips and the default-file update compare against it, the
     * chips case-insensitively.
     */
    private String fileLang;
    private NestedScrollView scrollView;
    private FrameLayout frameLayout;
    /**
     * When true, leaving by home or back also opens MotherActivity.
     */
    private boolean isFromNotification = false;
    /**
     * progressWheel and refreshIcon are assigned only in onCreateOptionsMenu, on Honeycomb or
     * later when the refresh item exists.
     */
    private ProgressWheel progressWheel;
    private ImageView refreshIcon;
    /**
     * Kept so showFileErrorDialog can start this activity again with the same extras.
     */
    private Intent intent;
    private FloatingActionMenuClans floatingActionMenu;
    private FloatingActionButtonClans likeFab, shareFab, viewDetailsFab;
    /**
     * Set only by setupFloatingMenu. onPermissionGranted removes it before binding again so a
     * second menu is not stacked on the first.
     */
    private View fabView;
    private Context context;
    private int themeId;
    private com.fastaccess.permission.base.PermissionHelper permissionHelper;

    /**
     * The title and navigation icon are set before setSupportActionBar so the action bar takes
     * them over. setupShowcase later themes this toolbar.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.XlsDetailActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    /**
     * Runs after loadFromIntent in onCreate, so the listeners are attached to views that have
     * already been bound.
     */
    private void setupViews() {
        initDownloadButton();
        setupListeners();
        initBaseListeners();
        setupSwipeRefresh();
    }

    private void setupListeners() {
        // The "open" report is sent before openFile checks the file, so it goes out even when the
        // file is missing.
        openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteReporter.updateUserReport(itemId, category, "open", "");
                openFile();
            }
        });
        viewSourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lollipop or above opens the link in a custom tab, older versions in
                // WebViewActivity. The "link" report is sent after either.
                if (ActivityUtils.isLollipopOrAbove())
                    openInCustomTab();
                else
                    openInWebView();
                RemoteReporter.updateUserReport(itemId, category, "link", "");
            }
        });
        // Toggles the like. Example: seenCount "12" and not liked gives "13", the row gets is_like
        // "true" and seen_no "13", and the icon turns red. Tapping again while isLikedState is
        // true gives "12" and "false". For a category other than mobcast or training the provider
        // is not written, but the view and flags still change.
        likeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Liking adds one to the shown count. Unliking subtracts one only when the
                    // liked state came from this screen or the bound row.
                    if (!isLiked) {
                        seenCount = String.valueOf(Integer.parseInt(seenCount) + 1);
                        ContentValues values;
                        if (category.equalsIgnoreCase("mobcast")) {
                            values = new ContentValues();
                            values.put("_mobcast_is_like", "true");
                            values.put("_mobcast_seen_no", seenCount);

                            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values,
                                    "_mobcast_id=?", new String[]{itemId});
                        } else if (category.equalsIgnoreCase("training")) {
                            values = new ContentValues();
                            values.put("_training_is_like", "true");
                            values.put("_training_seen_no", seenCount);

                            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values,
                                    "_training_id=?", new String[]{itemId});
                        }
                        isLikedState = true;
                        isLiked = true;
                        likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                        likeTextView.setText(seenCount);
                        likeTextView.setTextColor(getResources().getColor(R.color.red));
                        RemoteReporter.updateUserReport(itemId, category, "like", "");
                    } else {
                        if (isLikedState) {
                            seenCount = String.valueOf(Integer.parseInt(seenCount) - 1);
                            ContentValues values;
                            if (category.equalsIgnoreCase("mobcast")) {
                                values = new ContentValues();
                                values.put("_mobcast_is_like", "false");
                                values.put("_mobcast_seen_no", seenCount);

                                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values,
                                        "_mobcast_id=?", new String[]{itemId});
                            } else if (category.equalsIgnoreCase("training")) {
                                values = new ContentValues();
                                values.put("_training_is_like", "false");
                                values.put("_training_seen_no", seenCount);

                                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values,
                                        "_training_id=?", new String[]{itemId});
                            }
                            isLikedState = false;
                            isLiked = false;
                            likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                            likeTextView.setText(seenCount);
                            likeTextView.setTextColor(getResources().getColor(R.color.item_activity_color));
                            RemoteReporter.updateUserReport(itemId, category, "unlike", "");
                        }
                    }
                    // Makes onPrepareOptionsPanel run again so the toolbar like icon matches the
                    // new state.
                    supportInvalidateOptionsMenu();
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            }
        });

        // Uses checkDownloadFile, which downloads the current file without changing which language
        // row is stored as default.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDownloadFile();
            }
        });
    }

    private void openFile() {
        try {
            // When fileExists(filePath) is false, the download button is shown again instead of opening
            // anything.
            if (fileExists(filePath)) {
                Intent docIntent = new Intent(Intent.ACTION_VIEW);
                docIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                docIntent.setAction(Intent.ACTION_VIEW);
                docIntent.setDataAndType(Uri.parse("file://" + filePath),
                        "application/vnd.ms-excel");
                // When no installed app handles the intent, startActivity throws and the catch
                // below shows file_app_not_found.
                startActivity(docIntent);
                ActivityUtils.applyEnterTransition(XlsDetailActivity.this);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
                ActivityUtils.showMessage(XlsDetailActivity.this, getResources().getString(R.string.file_download));
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            ActivityUtils.showMessage(XlsDetailActivity.this, getResources().getString(R.string.file_app_not_found));
        }
    }

    /**
     * Pull-to-refresh works only while the floating menu is absent, because setupFloatingMenu
     * disables it.
     */
    @SuppressLint("NewApi")
    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The qualifier is needed: inside this anonymous listener a bare onRefresh() would
                // call the listener's own method and recurse.
                XlsDetailActivity.this.onRefresh();
            }
        });
    }

    /**
     * Shows the refresh indicator and asks CountsLoader for fresh counts for this item.
     */
    private void refreshCounts() {
        if (AppUtils.isNetworkAvailable()) {
            // Online, the indicators are reset in the loader callback. When offline nothing is
            // started, and they are reset at once below.
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
            // The loader is given the item id and category. Its callback passes the view count and
            // like count, which updateCounts stores in the provider and shows.
            CountsLoader loader = new CountsLoader(this, itemId, category, TAG);
            loader.execute();
            loader.setListener(new CountsLoader.CountsLoadedListener() {
                @Override
                public void onCountsLoaded(String viewCount, String likeCount) {
                    updateCounts(viewCount, likeCount);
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
     * Finds the first language equal to fileLang, ignoring case, then resets every chip to the
     * download icon and marks that one done. Chip i matches languages index i because
     * addLanguageChips adds them in list order. Example: languages [English, Hindi] with fileLang
     * "hindi" gives index 1, so chip 0 shows download and chip 1 shows done. With no match the
     * chips are left as they are.
     */
    private void updateLanguageChips() {
        try {
            ActivityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int index = -1;
                    for (int i = 0; i < languages.size(); i++) {
                        if (fileLang.equalsIgnoreCase(languages.get(i))) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        for (int i = 0; i < languages.size(); i++) {
                            ((LanguageChip) languageFlowLayout.getChildAt(i)).setDrawable(R.drawable.ic_chips_download);
                        }
                        ((LanguageChip) languageFlowLayout.getChildAt(index)).setDrawable(R.drawable.ic_language_done);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Called from a chip tap after selectFile has changed the current file fields. Unlike
     * checkDownloadFile it does not touch the download button.
     */
    private void downloadFile() {
        if (AppUtils.isNetworkAvailable()) {
            DownloadTask downloadTask = new DownloadTask(this, false, false, fileLink, filePath, 6, Long.parseLong(fileSize), TAG);
            downloadTask.execute();
            downloadTask.setListener(new DownloadTask.DownloadListener() {
                @Override
                public void onDownloadResult(boolean isSuccessful) {
                    // On success the chosen language is stored as the default, the chips are
                    // redrawn and the file name label is taken from the new path.
                    if (isSuccessful && !TextUtils.isEmpty(filePath)) {
                        updateDefaultFile();
                        updateLanguageChips();
                        fileNameTextView.setText(AppUtils.getFileName(filePath));
                    }
                }
            });
        } else {
            AppUtils.showCrouton(this, croutonContainer, getResources().getString(R.string.internet_unavailable), CroutonStyle.ALERT);
        }
    }

    /**
     * Two updates. First every file row of the item loses its default flag, then the rows whose
     * language equals fileLang get it. The order matters, since reversing it would clear the new
     * default too. Example: English default, then Hindi downloaded gives English "false" and Hindi
     * "true", so the next load picks Hindi. Any category other than "mobcast" goes to the training
     * tables here.
     */
    private void updateDefaultFile() {
        ContentValues values;
        if (category.equalsIgnoreCase("mobcast")) {
            values = new ContentValues();
            values.put("_mobcast_file_is_default", "false");
            getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI, values,
                    "_mobcast_id=?", new String[]{itemId});

            values = new ContentValues();
            values.put("_mobcast_file_is_default", "true");
            getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI, values,
                    "_mobcast_id=?  AND _mobcast_file_lang=?", new String[]{itemId, fileLang});
        } else {
            values = new ContentValues();
            values.put("_training_file_is_default", "false");
            getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI, values,
                    "_training_id=?", new String[]{itemId});

            values = new ContentValues();
            values.put("_training_file_is_default", "true");
            getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI, values,
                    "_training_id=?  AND _training_file_lang=?", new String[]{itemId, fileLang});
        }
    }

    /**
     * Styling failures are logged at info level and ignored.
     */
    private void initDownloadButton() {
        try {
            applyButtonStyle(downloadButton);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Plays a 500 ms zoom-in on the open-file area once the screen is built.
     */
    private void animateZoomIn() {
        try {
            com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.ZoomIn)
                    .duration(500L)
                    .playOn(openLayout);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * The refresh spinner cycles through these five colors.
     */
    private void setRefreshColors() {
        swipeRefresh.setColorSchemeColors(Color.parseColor("#FD3F1F"),
                Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"),
                Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
    }

    /**
     * permissionHelper is assigned only here, and only when ActivityUtils.isRuntimePermissionRequired()
     * is true. onRequestPermissionsResult and onActivityResult dereference it.
     */
    private void requestStoragePermission() {
        try {
            if (ActivityUtils.isRuntimePermissionRequired()) {
                // The helper reports its result through the onPermission callbacks of this
                // activity.
                permissionHelper = com.fastaccess.permission.base.PermissionHelper.getInstance(this);

                permissionHelper.setForceAccepting(false).request((Object) Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Runs loadFromIntent again after the grant, unless the run in onCreate already has the file
     * or is downloading it.
     */
    @Override
    public void onPermissionGranted(String[] granted) {
        try {
            if (fileExists(filePath) || downloadButton.getVisibility() == View.VISIBLE) {
                return;
            }
            // The bind methods only append to these lists and to the chip layout. Without clearing
            // them a second bind would list every language twice and chip positions would no
            // longer match list indices.
            languages.clear();
            fileLinks.clear();
            filePaths.clear();
            fileSizes.clear();
            languageFlowLayout.removeAllViews();
            // bindData adds a new floating menu, so the old one must go first.
            if (fabView != null) frameLayout.removeView(fabView);
            loadFromIntent();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onPermissionDeclined(String[] denied) {
        ActivityUtils.showMessage(this, this.getString(R.string.permission_message_denied));
    }

    @Override
    public void onPermissionReallyDeclined(String permission) {
        // A permanent refusal shows the same message as a single denial.
        ActivityUtils.showMessage(this, this.getString(R.string.permission_message_denied));
    }

    /**
     * Nothing extra is needed, since onCreate calls loadFromIntent whatever this callback reports.
     */
    @Override
    public void onPermissionPreGranted(String permission) {

    }

    @Override
    public void onNoPermissionNeeded() {
    }

    /**
     * Shows the explanation dialog, whose button asks the helper to request again.
     */
    @Override
    public void onPermissionNeedExplanation(String permission) {
        d(permission).show();
    }

    /**
     * Builds the explanation dialog. The title names the permission string and the only button is
     * "Request", which calls requestAfterExplanation with that permission.
     */
    public android.support.v7.app.AlertDialog d(final String permission) {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.app_name) + " requires " + permission + " permission")
                .create();

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                permissionHelper.requestAfterExplanation(permission);
            }
        });

        dialog.setMessage(getResources().getString(R.string.permission_message_externalstorage));

        return dialog;
    }

    /**
     * Uses the custom tabs session obtained through DownloadTask, whose service is bound in
     * onStart and unbound in onStop. The toolbar color follows the app theme. Any exception falls
     * back to WebViewActivity.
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
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Opens link inside the app's WebViewActivity with the title extra "open".
     */
    private void openInWebView() {
        try {
            Intent linkIntent = new Intent(XlsDetailActivity.this, WebViewActivity.class);
            linkIntent.putExtra("activityTitle", "open");
            linkIntent.putExtra("link", link);
            startActivity(linkIntent);
            ActivityUtils.applyEnterTransition(XlsDetailActivity.this);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * The floating menu exists only when ActivityUtils.isLollipopOrAbove() is true. In that
     * case pull-to-refresh is turned off.
     */
    private void setupFloatingMenu() {
        try {
            if (ActivityUtils.isLollipopOrAbove()) {
                // The menu is built from its own layout and added over the content in frameLayout.
                fabView = LayoutInflater.from(context).inflate(R.layout.layout_fabclans, null);
                floatingActionMenu = (FloatingActionMenuClans) fabView.findViewById(R.id.layoutFloatingActionMenuClans);
                likeFab = (FloatingActionButtonClans) fabView.findViewById(R.id.layoutFloatingActionButtonLike);
                shareFab = (FloatingActionButtonClans) fabView.findViewById(R.id.layoutFloatingActionButtonShare);
                viewDetailsFab = (FloatingActionButtonClans) fabView.findViewById(R.id.layoutFloatingActionButtonViewDetails);

                floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Share visibility and the like icon are read from the flags each time the
                        // menu opens, so they follow changes made elsewhere on the screen.
                        floatingActionMenu.refreshMenu();

                        if (isShareEnabled) {
                            shareFab.setVisibility(View.VISIBLE);
                            shareFab.setFABClansLabelVisibility(View.VISIBLE);
                        } else {
                            shareFab.setVisibility(View.GONE);
                            shareFab.setFABClansLabelVisibility(View.GONE);
                        }
                        if (isLikedState) {
                            likeFab.setImageResource(R.drawable.ic_liked);
                        } else {
                            likeFab.setImageResource(R.drawable.ic_like);
                        }
                        floatingActionMenu.toggle(true);
                    }
                });
                likeFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the like text view's click so the provider writes, the count
                        // change and the report happen in one place.
                        likeTextView.performClick();
                        floatingActionMenu.toggle(true);
                    }
                });
                shareFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the managed share dialog built by onCreateDialog.
                        showDialog(0);
                        floatingActionMenu.toggle(true);
                    }
                });
                viewDetailsFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActionDetails();
                        floatingActionMenu.toggle(true);
                    }
                });
                // Refresh stays available through the toolbar action.
                swipeRefresh.setEnabled(false);
                frameLayout.addView(fabView);
                FileIconHelper.setMenuColorNormal(themeId, floatingActionMenu);
                FileIconHelper.setFabColorNormal(themeId, likeFab);
                FileIconHelper.setFabColorNormal(themeId, shareFab);
                FileIconHelper.setFabColorNormal(themeId, viewDetailsFab);

                // Only called here, so floatingActionMenu is set before any scroll event arrives.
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
                    // Hide the menu button while scrolling down, show it again when scrolling up
                    if (scrollY > oldScrollY) {
                        floatingActionMenu.hideMenuButton(true);
                    } else {
                        floatingActionMenu.showMenuButton(true);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Opens ActionMotherActivity for this item with category, id, title and type 6.
     */
    private void openActionDetails() {
        try {
            Intent actionIntent = new Intent(XlsDetailActivity.this, ActionMotherActivity.class);
            actionIntent.putExtra("category", category);
            actionIntent.putExtra("id", itemId);
            actionIntent.putExtra("title", title);
            actionIntent.putExtra("type", 6);
            startActivity(actionIntent);
            ActivityUtils.applyEnterTransition(XlsDetailActivity.this);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    // The view count is only increased the first time the item is read
    private void putViewCount(ContentValues values) {
        // Only adds a value to the caller's ContentValues and leaves the update to markAsRead.
        try {
            if (category.equalsIgnoreCase("mobcast")) {
                if (!isRead) {
                    // Example: viewCount "41" stores 42 as an integer. A non-numeric count throws,
                    // the catch logs it, and the caller still writes is_read.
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
     * Must run before loadFromIntent, because binding writes to these views and setupFloatingMenu
     * uses context and themeId.
     */
    private void findViews() {
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        languageLayout = (LinearLayout) findViewById(R.id.fragmentXlsDetailLanguageLayout);
        languageFlowLayout = (FlowLayout) findViewById(R.id.fragmentXlsDetailLanguageFlowLayout);
        languageHeaderTextView = (AppCompatTextView) findViewById(R.id.fragmentXlsDetailLanguageHeaderTv);
        downloadButton = (AppCompatButton) findViewById(R.id.fragmentXlsDetailDownloadBtn);
        titleTextView = (AppCompatTextView) findViewById(R.id.fragmentXlsDetailTitleTv);
        byTextView = (AppCompatTextView) findViewById(R.id.fragmentXlsDetailByTv);
        summaryTextView = (AppCompatTextView) findViewById(R.id.fragmentXlsDetailSummaryTv);
        viewCountTextView = (AppCompatTextView) findViewById(R.id.fragmentXlsDetailViewTv);
        likeTextView = (AppCompatTextView) findViewById(R.id.fragmentXlsDetailLikeTv);
        fileDetailTextView = (AppCompatTextView) findViewById(R.id.fragmentXlsDetailFileDetailIv);
        fileNameTextView = (AppCompatTextView) findViewById(R.id.fragmentXlsDetailFileNameIv);
        imageView = (ImageView) findViewById(R.id.fragmentXlsDetailImageIv);
        openLayout = (RelativeLayout) findViewById(R.id.fragmentXlsDetailRelativeLayout);
        linkTextView = (AppCompatTextView) findViewById(R.id.fragmentXlsDetailLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentXlsDetailViewSourceLayout);
        scrollView = (NestedScrollView) findViewById(R.id.fragmentXlsScrollView);
        frameLayout = (FrameLayout) findViewById(R.id.activityXlsDetailFrameLayout);
        context = this;
        themeId = ApplicationLoader.getSession().getAppTheme();
    }

    /**
     * Applies the app theme to the toolbar and the by-line view. It runs last in onCreate.
     */
    private void setupShowcase() {
        try {
            FileIconHelper.getInstance(this).applyThemeToToolbarAndBackground(this, this, toolbar, byTextView);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Needs both extras. An empty id or category finishes the activity. "mobcast" reads the
     * Mobcast2 table, and any other category reads Training2.
     */
    private void loadFromIntent() {
        intent = getIntent();
        try {
            if (intent != null) {
                itemId = intent.getStringExtra("id");
                // A missing category extra throws here, and the catch below finishes the activity.
                category = intent.getStringExtra("category").toString();
                isFromNotification = intent.getBooleanExtra("isFromNotification", false);
                if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(category)) {
                    finish();
                    ActivityUtils.applyExitTransition(XlsDetailActivity.this);
                } else {
                    Cursor cursor;
                    if (category.equalsIgnoreCase("mobcast")) {
                        cursor = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null,
                                "_mobcast_id=?", new String[]{itemId}, "_mobcast_id DESC");
                        bindMobcastCursor(cursor);
                    } else {
                        cursor = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI, null,
                                "_training_id=?", new String[]{itemId}, "_training_id DESC");
                        bindTrainingCursor(cursor);
                    }
                    // Closed only after binding, since the bind methods read every column they
                    // need before returning.
                    if (cursor != null) cursor.close();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            finish();
            ActivityUtils.applyExitTransition(XlsDetailActivity.this);
        }
    }

    /**
     * Reads the first matching item row into the fields, then walks its file rows in _id order.
     * Each row is appended to the parallel lists, and a row flagged default also fills the
     * current-file fields. If several rows are flagged, the last one wins. If none is, those
     * fields keep their earlier values. With no item row nothing is bound and the activity stays
     * open with empty views.
     */
    private void bindMobcastCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor.getString(cursor.getColumnIndex("_mobcast_title"));
            description = cursor.getString(cursor.getColumnIndex("_mobcast_desc"));
            // Boolean.parseBoolean is true only for "true" in any case. Null or any other text
            // gives false.
            isLiked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_like")));
            isSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_sharing")));
            seenCount = cursor.getString(cursor.getColumnIndex("_mobcast_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_mobcast_view_count"));
            link = cursor.getString(cursor.getColumnIndex("_mobcast_link"));
            author = cursor.getString(cursor.getColumnIndex("_mobcast_by"));
            date = cursor.getString(cursor.getColumnIndex("_mobcast_date"));
            time = cursor.getString(cursor.getColumnIndex("_mobcast_time"));
            isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_read")));
            Log.i(TAG, cursor.getString(cursor.getColumnIndex("_mobcast_type")));
            Cursor file = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI, null,
                    "_mobcast_id=?", new String[]{itemId}, "_id ASC");
            if (file != null && file.getCount() > 0) {
                file.moveToFirst();
                do {
                    fileLinks.add(file.getString(file.getColumnIndex("_mobcast_file_link")));
                    filePaths.add(file.getString(file.getColumnIndex("_mobcast_file_path")));
                    languages.add(file.getString(file.getColumnIndex("_mobcast_file_lang")));
                    fileSizes.add(file.getString(file.getColumnIndex("_mobcast_file_size")));
                    if (Boolean.parseBoolean(file.getString(file.getColumnIndex("_mobcast_file_is_default")))) {
                        filePath = file.getString(file.getColumnIndex("_mobcast_file_path"));
                        fileLink = file.getString(file.getColumnIndex("_mobcast_file_link"));
                        fileLang = file.getString(file.getColumnIndex("_mobcast_file_lang"));
                        fileSize = file.getString(file.getColumnIndex("_mobcast_file_size"));
                        thumbnailLink = file.getString(file.getColumnIndex("_mobcast_file_thumbnail_link"));
                        thumbnailPath = file.getString(file.getColumnIndex("_mobcast_file_thumbnail_path"));
                        fileName = file.getString(file.getColumnIndex("_mobcast_file_name"));
                        filePages = file.getString(file.getColumnIndex("_mobcast_file_pages"));
                    }
                } while (file.moveToNext());
            }
            if (file != null) {
                file.close();
            }
            // bindData runs only when the item row exists, and it sees lists already filled from
            // the file rows.
            isShareEnabled = isSharing;
            bindData();
        }
    }

    /**
     * Same steps as bindMobcastCursor, but with the training table and column names.
     */
    private void bindTrainingCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor.getString(cursor.getColumnIndex("_training_title"));
            description = cursor.getString(cursor.getColumnIndex("_training_desc"));
            isLiked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
            isSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_sharing")));
            seenCount = cursor.getString(cursor.getColumnIndex("_training_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_training_view_count"));
            link = cursor.getString(cursor.getColumnIndex("_training_link"));
            author = cursor.getString(cursor.getColumnIndex("_training_by"));
            date = cursor.getString(cursor.getColumnIndex("_training_date"));
            time = cursor.getString(cursor.getColumnIndex("_training_time"));
            isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));
            Log.i(TAG, cursor.getString(cursor.getColumnIndex("_training_type")));
            Cursor file = getContentResolver().query(ApplicationContract.TrainingFileInfo2.CONTENT_URI, null,
                    "_training_id=?", new String[]{itemId}, "_id ASC");
            if (file != null && file.getCount() > 0) {
                file.moveToFirst();
                do {
                    fileLinks.add(file.getString(file.getColumnIndex("_training_file_link")));
                    filePaths.add(file.getString(file.getColumnIndex("_training_file_path")));
                    languages.add(file.getString(file.getColumnIndex("_training_file_lang")));
                    fileSizes.add(file.getString(file.getColumnIndex("_training_file_size")));
                    if (Boolean.parseBoolean(file.getString(file.getColumnIndex("_training_file_is_default")))) {
                        filePath = file.getString(file.getColumnIndex("_training_file_path"));
                        fileLink = file.getString(file.getColumnIndex("_training_file_link"));
                        fileLang = file.getString(file.getColumnIndex("_training_file_lang"));
                        fileSize = file.getString(file.getColumnIndex("_training_file_size"));
                        thumbnailLink = file.getString(file.getColumnIndex("_training_file_thumbnail_link"));
                        thumbnailPath = file.getString(file.getColumnIndex("_training_file_thumbnail_path"));
                        fileName = file.getString(file.getColumnIndex("_training_file_name"));
                        filePages = file.getString(file.getColumnIndex("_training_file_pages"));
                    }
                } while (file.moveToNext());
            }
            if (file != null) {
                file.close();
            }
            isShareEnabled = isSharing;
            bindData();
        }
    }

    /**
     * Writes each non-null count in its own provider update and shows it. A null leaves that count
     * alone. Example: ("120", null) updates only the view count. The new like count also replaces
     * seenCount, so later toggles start from it. For an unknown category the views still change
     * but nothing is written.
     */
    private void updateCounts(String newViewCount, String newSeenCount) {
        if (newViewCount != null) {
            ContentValues value = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                value.put("_mobcast_view_count", newViewCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, value,
                        "_mobcast_id=?", new String[]{itemId});
            } else if (category.equalsIgnoreCase("training")) {
                value.put("_training_view_count", newViewCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, value,
                        "_training_id=?", new String[]{itemId});
            }
            viewCountTextView.setText(newViewCount);
        }

        if (newSeenCount != null) {
            ContentValues value = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                value.put("_mobcast_seen_no", newSeenCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, value,
                        "_mobcast_id=?", new String[]{itemId});
            } else if (category.equalsIgnoreCase("training")) {
                value.put("_training_seen_no", newSeenCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, value,
                        "_training_id=?", new String[]{itemId});
            }
            seenCount = newSeenCount;
            likeTextView.setText(newSeenCount);
        }
    }

    /**
     * Swaps the refresh icon for the progress wheel. Both branches of refreshCounts swap them
     * back.
     */
    private void onRefresh() {
        refreshIcon.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        refreshCounts();
    }

    /**
     * Adds one chip per language in list order, all sharing one layout params object. A chip
     * starts with the done icon when it matches fileLang.
     */
    private void addLanguageChips(final ArrayList<String> languageList) {
        languageLayout.setVisibility(View.VISIBLE);
        FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(FlowLayout.FlowLayoutParams.WRAP_CONTENT,
                FlowLayout.FlowLayoutParams.WRAP_CONTENT);
        params.setMargins(2, 2, 2, 2);
        for (int i = 0; i < languageList.size(); i++) {
            LanguageChip languageChip = new LanguageChip(this);
            languageChip.setDrawable(languageList.get(i).equalsIgnoreCase(fileLang) ? R.drawable.ic_language_done :
                    R.drawable.ic_chips_download);
            languageChip.setText(languageList.get(i));
            languageChip.setLayoutParams(params);
            final int finalI = i;
            languageChip.getChipLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts when the tapped language differs from the current one or its file is
                    // not on disk. Example: English is current and present, so tapping English
                    // does nothing, while tapping Hindi switches to Hindi and downloads it.
                    // fileLang and the file fields change at once, but the chips and the stored
                    // default change only after a successful download.
                    if (!languageList.get(finalI).equalsIgnoreCase(fileLang) || !fileExists(filePaths.get(finalI))) {
                        fileLang = languageList.get(finalI);
                        selectFile(finalI);
                        downloadFile();
                    }
                }
            });
            languageFlowLayout.addView(languageChip);
        }
    }

    /**
     * The index is a chip position, which matches the parallel lists. fileName and filePages are
     * not changed here.
     */
    private void selectFile(int index) {
        fileLink = fileLinks.get(index);
        filePath = filePaths.get(index);
        fileSize = fileSizes.get(index);
    }

    private void bindData() {
        try {
            titleTextView.setText(title);
            summaryTextView.setText(description);
            // Empty counts leave the text from the layout in place.
            if (!TextUtils.isEmpty(seenCount)) likeTextView.setText(seenCount);
            if (!TextUtils.isEmpty(viewCount)) viewCountTextView.setText(viewCount);
            byTextView.setText(AppUtils.formatByLine(author, date, time));
            // Without a link the view-source row is hidden, so its click handler cannot run.
            if (TextUtils.isEmpty(link)) {
                viewSourceLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(fileName)) {
                fileNameTextView.setText(fileName);
            } else {
                fileNameTextView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(filePages)) {
                fileDetailTextView.setText(filePages);
            } else {
                fileDetailTextView.setVisibility(View.GONE);
            }
            if (isLiked) {
                likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeTextView.setTextColor(getResources().getColor(R.color.red));
                isLikedState = true;
            }
            // Chips appear only when there are at least two languages. A single language hides the
            // whole section.
            if (languages != null && languages.size() > 1) {
                addLanguageChips(languages);
            } else {
                languageLayout.setVisibility(View.GONE);
            }
            // If fileExists(filePath) is false, the download is started at once instead of waiting for the
            // button.
            if (fileExists(filePath)) {
                // A file that exists but fails isFileCorrupted against fileSize leads to the
                // delete-and-reload dialog.
                if (!TextUtils.isEmpty(filePath) && isFileCorrupted(filePath, fileSize))
                    showFileErrorDialog();
            } else {
                checkDownloadFile();
            }
            // isRead still holds the value from the row, so the report below is sent only on the
            // first open even though the row is now marked read.
            markAsRead();
            // Lets the toolbar pick up the bound share and like state.
            supportInvalidateOptionsMenu();
            if (!isRead) RemoteReporter.updateUserReport(itemId, category, "read", "");
            setupFloatingMenu();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * OK deletes the local file, starts this activity again with the saved intent and finishes
     * this one. The new instance finds the file missing and starts the download from bindData.
     */
    private void showFileErrorDialog() {
        try {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.doc_error));
            builder.setMessage(getResources().getString(R.string.videoview_error_message));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    File docFile = new File(filePath);
                    AppUtils.deleteFile(docFile);
                    startActivity(intent);
                    ActivityUtils.applyEnterTransition(XlsDetailActivity.this);
                    finish();
                }
            });
            builder.show();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * The download button stays visible while the task runs. It is hidden only when the task
     * succeeds and fileExists(filePath) then holds. Offline, a file_not_available message is shown here,
     * whereas downloadFile shows internet_unavailable.
     */
    private void checkDownloadFile() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                // Works on the current file fields. A null or non-numeric fileSize makes
                // Long.parseLong throw, and the catch logs it, so no download starts.
                DownloadTask downloadTask = new DownloadTask(this, false, false, fileLink, filePath, 6, Long.parseLong(fileSize), TAG);
                downloadTask.execute();
                downloadButton.setVisibility(View.VISIBLE);
                downloadTask.setListener(new DownloadTask.DownloadListener() {
                    @Override
                    public void onDownloadResult(boolean isSuccessful) {
                        // Success alone is not enough: the file must also be on disk before the
                        // button is hidden.
                        if (isSuccessful && fileExists(filePath)) {
                            downloadButton.setVisibility(View.GONE);
                        } else {
                            downloadButton.setVisibility(View.VISIBLE);
                            ActivityUtils.showMessage(XlsDetailActivity.this, getResources().getString(R.string.file_download));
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
     * Writes the read flag, and on the first read the raised view count, in one update. An unknown
     * category writes nothing.
     */
    private void markAsRead() {
        ContentValues value = new ContentValues();
        if (category.equalsIgnoreCase("mobcast")) {
            value.put("_mobcast_is_read", "true");
            putViewCount(value);
            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, value,
                    "_mobcast_id=?", new String[]{itemId});
        } else if (category.equalsIgnoreCase("training")) {
            value.put("_training_is_read", "true");
            putViewCount(value);
            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, value,
                    "_training_id=?", new String[]{itemId});
        }
    }

    /**
     * The link label comes from a string resource parsed as HTML.
     */
    private void setLinkText() {
        String linkText = getResources().getString(R.string.sample_news_detail_link);
        linkTextView.setText(Html.fromHtml(linkText));
    }

    /**
     * The share text is the title, the description and the share_advertisement string, separated
     * by blank lines, shown in a grid limited to bs_initial_grid_row rows.
     */
    protected ShareDialog createShareDialog() {
        String shareBody = title + "\n\n" + description + "\n\n\n" + getResources().getString(R.string.share_advertisement);
        ShareDialog shareDialog = addShareActions(new ShareDialog.Builder(XlsDetailActivity.this).grid().title("Share To "), shareBody).limit(R.integer.bs_initial_grid_row).build();
        return shareDialog;
    }

    /**
     * As a managed dialog, Activity calls this only the first time an id is shown and then reuses
     * the dialog. So the "share" report is sent once per activity instance and the text is fixed
     * at that moment.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        RemoteReporter.updateUserReport(itemId, category, "share", "");
        return createShareDialog();
    }

    /**
     * The order matters. Views are found before loadFromIntent binds them, and the storage request
     * is made first. If the grant arrives after the bind, onPermissionGranted loads again unless
     * the file is already there or a download was started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xls_detail);
        setupBaseActivity();
        initToolbar();
        findViews();
        requestStoragePermission();
        setLinkText();
        loadFromIntent();
        setupViews();
        animateZoomIn();
        setRefreshColors();
        setupShowcase();
    }

    /**
     * Wires the refresh action view and keeps its wheel and icon for onRefresh. Returning true
     * shows the menu.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_doc_web_detail, menu);
        if (ActivityUtils.isHoneycombOrLater()) {
            MenuItem refreshActionItem = menu.findItem(R.id.action_refresh_actionable);
            if (refreshActionItem != null) {
                View refreshLayout = MenuItemCompat.getActionView(refreshActionItem);
                MaterialRippleLayout refreshLayoutMaterialRipple = (MaterialRippleLayout) refreshLayout.findViewById(R.id.toolBarActionItemRefresh);
                progressWheel = (ProgressWheel) refreshLayout.findViewById(R.id.toolBarActionItemProgressWheel);
                refreshIcon = (ImageView) refreshLayout.findViewById(R.id.toolBarActionItemImageView);
                refreshLayoutMaterialRipple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            }
        }
        return true;
    }

    /**
     * Runs after each supportInvalidateOptionsMenu. A missing menu item throws, the catch logs it
     * and the panel is still prepared.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View v, Menu menu) {
        try {
            if (isShareEnabled) {
                menu.findItem(R.id.action_share).setVisible(true);
            } else {
                menu.findItem(R.id.action_share).setVisible(false);
            }
            if (isLikedState) {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            } else {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return super.onPrepareOptionsPanel(v, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The activity finishes first. When it was opened from a notification,
                // MotherActivity is then opened for the matching category.
                finish();
                ActivityUtils.applyExitTransition(this);
                if (isFromNotification) {
                    Intent motherIntent = new Intent(XlsDetailActivity.this, MotherActivity.class);
                    motherIntent.putExtra("category", getMotherCategory(category));
                    startActivity(motherIntent);
                }
                return true;
            case R.id.action_like:
                // The toolbar like goes through the same click handler as the text view.
                likeTextView.performClick();
                return true;
            case R.id.action_share:
                showDialog(0);
                return true;
            case R.id.action_refresh_actionable:
                onRefresh();
                return true;
            case R.id.action_view_web:
                Intent linkIntent = new Intent(XlsDetailActivity.this, WebViewActivity.class);
                linkIntent.putExtra("activityTitle", "open");
                // Opens the current language's file link through AppUtils.getViewerLink with "out"
                // set to false, which differs from viewSourceLayout, which opens link.
                linkIntent.putExtra("link", AppUtils.getViewerLink(fileLink));
                linkIntent.putExtra("out", false);
                startActivity(linkIntent);
                ActivityUtils.applyEnterTransition(XlsDetailActivity.this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to the helper, which calls the onPermission callbacks above.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is forwarded to the permission helper.
        permissionHelper.onActivityForResult(requestCode);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the home action: after the normal back handling, a notification launch opens
        // MotherActivity.
        super.onBackPressed();
        if (isFromNotification) {
            Intent motherIntent = new Intent(XlsDetailActivity.this, MotherActivity.class);
            motherIntent.putExtra("category", getMotherCategory(category));
            startActivity(motherIntent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts analytics tracking and binds the custom tabs service so openInCustomTab has a
        // session. onStop undoes both.
        EasyTracker.getInstance(this).activityStart(this);
        DownloadTask.bindCustomTabsService(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        DownloadTask.unbindCustomTabsService((Activity) this);
    }
}
