/*
 * Shows one image item of either supported content category, loaded from the local content
 * provider by the id and category in the launch intent. onCreate binds the views, asks for storage
 * permission and calls loadIntentData. Its cursor binders fill the item fields and four parallel
 * per-file lists, then call populateViews. populateViews fills the screen, downloads files that
 * fileExists does not find, builds the image pager and marks the item read. Like taps, refreshed
 * counts and the read flag are written back to the item's row and reported through RemoteReporter.
 * The text views, the options menu and the floating menu share the isLiked and isShareVisible
 * flags, and supportInvalidateOptionsMenu re-applies them to the menu.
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
import android.support.v4.view.ViewPager;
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

import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.ImagePagerAdapter;
import com.application.ui.view.CirclePageIndicator;
import com.application.ui.view.FloatingActionButtonClans;
import com.application.ui.view.FloatingActionMenuClans;
import com.application.ui.view.FlowLayout;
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

/**
 * Screen state is held in fields set by bindViews, the two cursor binders and onCreateOptionsMenu,
 * and the listeners read them later. fileLinks, filePaths, fileSizes and fileLanguages are
 * parallel lists: entry i of each comes from the same file row. downloadFile and populateViews
 * index them together, so any code that adds to them must add to all four in the same order.
 */
public class ImageDetailActivity extends BaseActivity {

    /**
     * Also handed to CountsLoader and DownloadTask along with this activity.
     */
    private static final String TAG = ImageDetailActivity.class.getSimpleName();

    private Toolbar toolbar;
    /**
     * progressWheel and refreshImageView come from the toolbar refresh action view in
     * onCreateOptionsMenu, not from bindViews, and stay null until that runs.
     */
    private ProgressWheel progressWheel;
    private ImageView refreshImageView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout languageLayout;
    private FlowLayout languageFlowLayout;
    private FrameLayout croutonViewGroup;
    private AppCompatTextView titleTextView;
    private AppCompatTextView byTextView;
    private AppCompatTextView viewCountTextView;
    private AppCompatTextView likeTextView;
    private AppCompatTextView summaryTextView;
    private AppCompatTextView languageHeaderTextView;
    private AppCompatButton downloadButton;
    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    private AppCompatTextView linkTextView;
    private FrameLayout frameLayout;
    private View fabLayout;
    private FloatingActionButtonClans fabLike;
    private FloatingActionButtonClans fabViewDetails;
    private FloatingActionButtonClans fabShare;
    private FloatingActionMenuClans fabMenu;
    private NestedScrollView scrollView;
    private LinearLayout viewSourceLayout;
    private LinearLayout downloadLayout;
    private ImageView nextImageView;
    private ImageView previousImageView;
    private ImagePagerAdapter pagerAdapter;
    /**
     * A copy of the paths given to the pager adapter, rebuilt on each setUpPager call.
     */
    private ArrayList<String> imagePaths;
    /**
     * Read from the row's sharing flag; the binders copy it into isShareVisible, which drives the
     * menus.
     */
    private boolean isSharingEnabled;
    /**
     * hasLiked comes from the row and is toggled by the like handler; isLiked mirrors it for the
     * menu icons, and populateViews sets it when hasLiked is true.
     */
    private boolean hasLiked;
    /**
     * Holds the row's read flag until populateViews has run once, then stays true. This keeps the
     * view-count increment and the "read" report to one per load.
     */
    private boolean isRead;
    private boolean isLoaded = false;
    /**
     * Kept so showErrorDialog can restart this screen with the same extras.
     */
    private Intent launchIntent;
    private String contentId;
    private String category;
    private String title;
    private String description;
    private String likeCount;
    private String viewCount;
    private String sentBy;
    private String link;
    private String thumbnailLink;
    private String thumbnailPath;
    private String defaultLanguage;
    private String date;
    private String defaultFileSize;
    private String time;
    /**
     * Starts at -1 and each default file row adds one. With two default rows it ends at 1, the
     * index of the last entry in defaultFilePaths. onPermissionGranted resets it before reloading.
     */
    private int defaultFileIndex = -1;
    private Context context;
    private int appTheme;
    /**
     * Assigned only in requestStoragePermission on platforms that need runtime permissions; the
     * permission callbacks and result forwarders below use it.
     */
    private com.fastaccess.permission.base.PermissionHelper permissionHelper;
    /**
     * defaultFileLinks and defaultFilePaths collect only the rows whose default flag parses as
     * true, in the same _id order as the full lists.
     */
    private ArrayList<String> defaultFileLinks = new ArrayList<>();
    private boolean isLiked = false;
    private ArrayList<String> defaultFilePaths = new ArrayList<>();
    /**
     * True until a binder copies in the row's sharing flag; both the options menu and the floating
     * share button read it.
     */
    private boolean isShareVisible = true;
    private ArrayList<String> fileLanguages = new ArrayList<>();
    private ArrayList<String> fileLinks = new ArrayList<>();
    private ArrayList<String> filePaths = new ArrayList<>();
    private ArrayList<String> fileSizes = new ArrayList<>();
    /**
     * Set from the intent; when true, leaving through back or the home button also opens
     * MotherActivity.
     */
    private boolean isFromNotification = false;

    /**
     * Runs after loadIntentData in onCreate, so the like, download and refresh handlers are
     * attached only once the fields are filled.
     */
    private void initListeners() {
        setUpDownloadButton();
        setClickListeners();
        initBaseListeners();
        setRefreshListener();
    }

    /**
     * Wires the source-link row, the like counter and the download button. The like counter's
     * handler is the single like path: the toolbar action and the floating like button both call
     * performClick on it.
     */
    private void setClickListeners() {
        viewSourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the link in a Custom Tab on Lollipop and above, else in the in-app web
                // view. openInCustomTab also falls back to the web view when launching fails.
                if (ActivityUtils.isLollipopOrAbove()) {
                    openInCustomTab();
                } else {
                    openInWebView();
                }
                // Reported after either open attempt, whether or not it succeeded.
                RemoteReporter.updateUserReport(contentId, category, "link", "");
            }
        });
        likeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A tap on an unliked item adds one like; a tap on a liked item, with isLiked
                    // also true, removes one. Both branches set hasLiked and isLiked to the same
                    // value.
                    if (!hasLiked) {
                        // The count is held as a string. "12" becomes "13". A null or non-numeric
                        // count throws here, before any state changes, and the catch below only
                        // logs it.
                        likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                        if (category.equalsIgnoreCase("mobcast")) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_mobcast_is_like", "true");
                            // The like count is stored in the seen-number column, the same column
                            // the binder reads likeCount from and updateCounts refreshes.
                            contentValues.put("_mobcast_seen_no", likeCount);
                            // Matches the row by id. For any other category no row is written, but
                            // the text view, flags and report below still change.
                            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, contentValues,
                                    "_mobcast_id=?", new String[]{contentId});
                        } else if (category.equalsIgnoreCase("training")) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_training_is_like", "true");
                            contentValues.put("_training_seen_no", likeCount);
                            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, contentValues,
                                    "_training_id=?", new String[]{contentId});
                        }
                        isLiked = true;
                        hasLiked = true;
                        likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                        likeTextView.setText(likeCount);
                        likeTextView.setTextColor(getResources().getColor(R.color.red));
                        // Reported after the local write so the stored count and the UI agree even
                        // if reporting fails.
                        RemoteReporter.updateUserReport(contentId, category, "like", "");
                    } else if (isLiked) {
                        // Mirror of the like branch: "13" becomes "12", with the flag written as
                        // false.
                        likeCount = String.valueOf(Integer.parseInt(likeCount) - 1);
                        if (category.equalsIgnoreCase("mobcast")) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_mobcast_is_like", "false");
                            contentValues.put("_mobcast_seen_no", likeCount);
                            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, contentValues,
                                    "_mobcast_id=?", new String[]{contentId});
                        } else if (category.equalsIgnoreCase("training")) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_training_is_like", "false");
                            contentValues.put("_training_seen_no", likeCount);
                            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, contentValues,
                                    "_training_id=?", new String[]{contentId});
                        }
                        isLiked = false;
                        hasLiked = false;
                        likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                        likeTextView.setText(likeCount);
                        likeTextView.setTextColor(getResources().getColor(R.color.item_activity_color));
                        RemoteReporter.updateUserReport(contentId, category, "unlike", "");
                    }
                    // Makes onPrepareOptionsPanel run again so the toolbar like icon follows the
                    // new state.
                    supportInvalidateOptionsMenu();
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            }
        });
        // Runs populateViews again, which retries downloadFile for every file fileExists still
        // does not find. isRead is already true by then, so no second view-count increment or read
        // report is sent.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                populateViews();
            }
        });
    }

    @SuppressLint("NewApi")
    private void setRefreshListener() {
        // A swipe gesture takes the same path as the toolbar refresh action.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
    }

    /**
     * When offline, it stops the refresh spinner and restores the refresh icon. When online, it
     * shows the refresh spinner unless one is already running.
     */
    private void fetchRemoteData() {
        // The counts callback writes the new values to the row through updateCounts and then
        // restores the toolbar refresh icon that refreshContent hid.
        if (AppUtils.isNetworkAvailable()) {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            // The loader is keyed by the same id and category that were used to load the row.
            CountsLoader countsLoader = new CountsLoader(this, contentId, category, TAG);
            countsLoader.execute();
            countsLoader.setListener(new CountsLoader.CountsLoadedListener() {
                @Override
                public void onCountsLoaded(String loadedViewCount, String loadedSeenCount) {
                    updateCounts(loadedViewCount, loadedSeenCount);
                    swipeRefreshLayout.setRefreshing(false);
                    refreshImageView.setVisibility(View.VISIBLE);
                    progressWheel.setVisibility(View.GONE);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            refreshImageView.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * applyButtonStyle is inherited; any failure is logged at info level and the button keeps its
     * layout style.
     */
    private void setUpDownloadButton() {
        try {
            applyButtonStyle(downloadButton);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    private void setSwipeColors() {
        // The refresh spinner cycles through these five colors in order.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"),
                Color.parseColor("#008CED"));
    }

    /**
     * Does nothing on platforms without runtime permissions. Elsewhere the result comes back
     * through the onPermission callbacks below. onPermissionGranted reloads the item so downloads
     * can start once storage is writable.
     */
    private void requestStoragePermission() {
        try {
            if (ActivityUtils.isRuntimePermissionRequired()) {
                permissionHelper = com.fastaccess.permission.base.PermissionHelper.getInstance(this);
                permissionHelper.setForceAccepting(false).request((Object) Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Builds the tab on the session shared by DownloadTask, which onStart binds and onStop
     * unbinds. The toolbar takes the session theme's color. Any exception, including a null or
     * unparsable link, falls back to openInWebView.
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
     * WebViewActivity receives the link and an "open" title through extras; a launch failure is
     * only logged.
     */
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
     * Builds the floating action menu once, on Lollipop and above only. The fabLayout null check
     * matters because populateViews, which calls this, can run several times. Adding the menu also
     * turns off swipe-to-refresh, leaving the toolbar action as the only refresh trigger on these
     * devices.
     */
    private void setUpFloatingMenu() {
        try {
            if (ActivityUtils.isLollipopOrAbove() && fabLayout == null) {
                fabLayout = LayoutInflater.from(context).inflate(R.layout.layout_fabclans, null);
                fabMenu = (FloatingActionMenuClans) fabLayout.findViewById(R.id.layoutFloatingActionMenuClans);
                fabLike = (FloatingActionButtonClans) fabLayout.findViewById(R.id.layoutFloatingActionButtonLike);
                fabShare = (FloatingActionButtonClans) fabLayout.findViewById(R.id.layoutFloatingActionButtonShare);
                fabViewDetails = (FloatingActionButtonClans) fabLayout.findViewById(R.id.layoutFloatingActionButtonViewDetails);
                fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Share visibility and the like icon are read at each open rather than at
                        // creation, because a later like tap or reload can change isLiked and
                        // isShareVisible.
                        fabMenu.refreshMenu();
                        if (isShareVisible) {
                            fabShare.setVisibility(View.VISIBLE);
                            fabShare.setFABClansLabelVisibility(View.VISIBLE);
                        } else {
                            fabShare.setVisibility(View.GONE);
                            fabShare.setFABClansLabelVisibility(View.GONE);
                        }
                        if (isLiked) {
                            fabLike.setImageResource(R.drawable.ic_liked);
                        } else {
                            fabLike.setImageResource(R.drawable.ic_like);
                        }
                        fabMenu.toggle(true);
                    }
                });
                fabLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the like counter's handler so the database write, the count and the
                        // reporting stay in one place.
                        likeTextView.performClick();
                        fabMenu.toggle(true);
                    }
                });
                fabShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // showDialog(0) leads to onCreateDialog. The platform keeps managed
                        // dialogs by id, so the share dialog and its report are created on the
                        // first request only.
                        showDialog(0);
                        fabMenu.toggle(true);
                    }
                });
                fabViewDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openActionPage();
                        fabMenu.toggle(true);
                    }
                });
                // Disabled here because the menu overlays the scrolling content.
                swipeRefreshLayout.setEnabled(false);
                // Added to the root frame so it floats above the scroll view.
                frameLayout.addView(fabLayout);
                FileIconHelper.setMenuColorNormal(appTheme, fabMenu);
                FileIconHelper.setFabColorNormal(appTheme, fabLike);
                FileIconHelper.setFabColorNormal(appTheme, fabShare);
                FileIconHelper.setFabColorNormal(appTheme, fabViewDetails);
                setScrollListener();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Scrolling down (scrollY growing, e.g. 120 after 80) hides the menu button. Scrolling up or a
     * move that leaves scrollY unchanged shows it.
     */
    private void setScrollListener() {
        try {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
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
     * Opens the action screen for this item, passing category, id, title and a type of 0.
     */
    private void openActionPage() {
        try {
            Intent actionIntent = new Intent(this, ActionMotherActivity.class);
            actionIntent.putExtra("category", category);
            actionIntent.putExtra("id", contentId);
            actionIntent.putExtra("title", title);
            actionIntent.putExtra("type", 0);
            startActivity(actionIntent);
            ActivityUtils.applyEnterTransition(this);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Adds the view count plus one to the pending update, but only when the item was not read
     * before. "7" becomes 8. A null or non-numeric count is logged and the column is left out, so
     * markAsRead still writes the read flag.
     */
    private void putViewCount(ContentValues contentValues) {
        try {
            if (category.equalsIgnoreCase("mobcast")) {
                if (isRead) {
                    return;
                }
                contentValues.put("_mobcast_view_count", Integer.parseInt(viewCount) + 1);
            } else if (category.equalsIgnoreCase("training")) {
                if (isRead) {
                    return;
                }
                contentValues.put("_training_view_count", Integer.parseInt(viewCount) + 1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Reads the first item row into the fields, then loads that item's file rows in ascending _id
     * order. Each file row is appended to all four parallel lists. A row marked default also goes
     * into the default lists and overwrites the default language, size and thumbnail fields, so
     * the last default row wins. A null or empty item cursor leaves every field unset and
     * populateViews is not called.
     */
    private void bindMobcastCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor.getString(cursor.getColumnIndex("_mobcast_title"));
            description = cursor.getString(cursor.getColumnIndex("_mobcast_desc"));
            // Boolean.parseBoolean is true only for "true" in any letter case; null or any other
            // text gives false.
            hasLiked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_like")));
            isSharingEnabled = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_sharing")));
            likeCount = cursor.getString(cursor.getColumnIndex("_mobcast_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_mobcast_view_count"));
            link = cursor.getString(cursor.getColumnIndex("_mobcast_link"));
            sentBy = cursor.getString(cursor.getColumnIndex("_mobcast_by"));
            date = cursor.getString(cursor.getColumnIndex("_mobcast_date"));
            time = cursor.getString(cursor.getColumnIndex("_mobcast_time"));
            isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_read")));
            // Queried with the item id from the intent rather than a value from the row, so it
            // relies on contentId matching the row just read.
            Cursor fileInfoCursor = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
                    null, "_mobcast_id=?", new String[]{contentId}, "_id ASC");
            if (fileInfoCursor != null && fileInfoCursor.getCount() > 0) {
                fileInfoCursor.moveToFirst();
                do {
                    fileLinks.add(fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_mobcast_file_link")));
                    filePaths.add(fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_mobcast_file_path")));
                    fileSizes.add(fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_mobcast_file_size")));
                    fileLanguages.add(fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_mobcast_file_lang")));
                    // Rows whose default flag is missing or not "true" still go into the full
                    // lists.
                    if (Boolean.parseBoolean(fileInfoCursor.
                            getString(fileInfoCursor.getColumnIndex("_mobcast_file_is_default")))) {
                        defaultFilePaths.add(fileInfoCursor.getString(
                                fileInfoCursor.getColumnIndex("_mobcast_file_path")));
                        defaultFileLinks.add(fileInfoCursor.getString(
                                fileInfoCursor.getColumnIndex("_mobcast_file_link")));
                        defaultLanguage = fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_mobcast_file_lang"));
                        defaultFileSize = fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_mobcast_file_size"));
                        thumbnailLink = fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_mobcast_file_thumbnail_link"));
                        thumbnailPath = fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_mobcast_file_thumbnail_path"));
                        defaultFileIndex++;
                    }
                } while (fileInfoCursor.moveToNext());
            }
            // The binder closes the file cursor itself; loadIntentData closes the item cursor.
            if (fileInfoCursor != null) {
                fileInfoCursor.close();
            }
            // Copied here so the share entries in both menus follow the row's sharing flag.
            isShareVisible = isSharingEnabled;
            populateViews();
        }
    }

    /**
     * Copies the given paths into a fresh imagePaths list before handing them to the adapter. The
     * indicator is attached only after the adapter is set, because it reads its page count from
     * the pager.
     */
    private void setUpPager(ArrayList<String> localPaths) {
        try {
            imagePaths = new ArrayList<>();
            for (int i = 0; i < localPaths.size(); i++) {
                imagePaths.add(localPaths.get(i));
            }
            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imagePaths);
            viewPager.setAdapter(pagerAdapter);
            circlePageIndicator.setViewPager(viewPager);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Starts one download for the file at index, using entry index of the link, path and size
     * lists. A size that Long.parseLong rejects throws, and the catch only logs it, so no download
     * starts and the layout stays as it was.
     */
    private void downloadFile(final int index) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                DownloadTask downloadTask = new DownloadTask(this, false, false, fileLinks.get(index), filePaths.get(index), 0, Long.parseLong(fileSizes.get(index)), TAG);
                downloadTask.execute();
                // Shown while downloading; populateViews hides it again when it finds a file
                // already on disk.
                downloadLayout.setVisibility(View.VISIBLE);
                downloadTask.setListener(new DownloadTask.DownloadListener() {
                    @Override
                    public void onDownloadResult(boolean result) {
                        // A failed download, or a file with an empty path, keeps the download row
                        // visible and shows a message so the user can retry with the download
                        // button.
                        if (!result || TextUtils.isEmpty(filePaths.get(index))) {
                            downloadLayout.setVisibility(View.VISIBLE);
                            ActivityUtils.showMessage(ImageDetailActivity.this, getResources()
                                    .getString(R.string.file_download));
                        } else {
                            // Only the callback for the last index builds the pager, hides the
                            // download row and starts the thumbnail download. With three files
                            // that is the callback for index 2; successful callbacks for indices 0
                            // and 1 do nothing.
                            if (filePaths.size() - 1 == index) {
                                setUpPager(filePaths);
                                downloadLayout.setVisibility(View.GONE);
                                startBackgroundDownload();
                            }
                        }
                    }
                });
            } else {
                // Offline, nothing is queued and an alert crouton is shown in the screen's crouton
                // area.
                AppUtils.showCrouton(ImageDetailActivity.this, croutonViewGroup, getResources().getString(R.string.file_not_available), CroutonStyle.ALERT);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Same flow as bindMobcastCursor, reading the training table's columns and its file-info
     * table.
     */
    private void bindTrainingCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor.getString(cursor.getColumnIndex("_training_title"));
            description = cursor.getString(cursor.getColumnIndex("_training_desc"));
            hasLiked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
            isSharingEnabled = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_sharing")));
            likeCount = cursor.getString(cursor.getColumnIndex("_training_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_training_view_count"));
            link = cursor.getString(cursor.getColumnIndex("_training_link"));
            sentBy = cursor.getString(cursor.getColumnIndex("_training_by"));
            date = cursor.getString(cursor.getColumnIndex("_training_date"));
            time = cursor.getString(cursor.getColumnIndex("_training_time"));
            isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));
            Cursor fileInfoCursor = getContentResolver().query(ApplicationContract.TrainingFileInfo2.CONTENT_URI,
                    null, "_training_id=?", new String[]{contentId}, "_id ASC");
            if (fileInfoCursor != null && fileInfoCursor.getCount() > 0) {
                fileInfoCursor.moveToFirst();
                do {
                    fileLinks.add(fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_training_file_link")));
                    filePaths.add(fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_training_file_path")));
                    fileSizes.add(fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_training_file_size")));
                    fileLanguages.add(fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_training_file_lang")));
                    if (Boolean.parseBoolean(fileInfoCursor.
                            getString(fileInfoCursor.getColumnIndex("_training_file_is_default")))) {
                        defaultFilePaths.add(fileInfoCursor.getString(
                                fileInfoCursor.getColumnIndex("_training_file_path")));
                        defaultFileLinks.add(fileInfoCursor.getString(
                                fileInfoCursor.getColumnIndex("_training_file_link")));
                        defaultLanguage = fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_training_file_lang"));
                        defaultFileSize = fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_training_file_size"));
                        thumbnailLink = fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_training_file_thumbnail_link"));
                        thumbnailPath = fileInfoCursor.getString(fileInfoCursor.getColumnIndex("_training_file_thumbnail_path"));
                        defaultFileIndex++;
                    }
                } while (fileInfoCursor.moveToNext());
            }
            if (fileInfoCursor != null) {
                fileInfoCursor.close();
            }
            isShareVisible = isSharingEnabled;
            populateViews();
        }
    }

    /**
     * Applies counts fetched by CountsLoader. A null value leaves that count alone. Each non-null
     * value is written to the item's row by its own update and shown in its text view. The like
     * count also replaces likeCount, so the next like tap adds to or subtracts from the fetched
     * value.
     */
    private void updateCounts(String newViewCount, String newSeenCount) {
        if (newViewCount != null) {
            ContentValues contentValues = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                contentValues.put("_mobcast_view_count", newViewCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, contentValues,
                        "_mobcast_id=?", new String[]{contentId});
            } else if (category.equalsIgnoreCase("training")) {
                contentValues.put("_training_view_count", newViewCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, contentValues,
                        "_training_id=?", new String[]{contentId});
            }
            viewCountTextView.setText(newViewCount);
        }
        if (newSeenCount != null) {
            ContentValues contentValues = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                contentValues.put("_mobcast_seen_no", newSeenCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, contentValues,
                        "_mobcast_id=?", new String[]{contentId});
            } else if (category.equalsIgnoreCase("training")) {
                contentValues.put("_training_seen_no", newSeenCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, contentValues,
                        "_training_id=?", new String[]{contentId});
            }
            // Without this, a later like toggle would start from the stale count loaded with the
            // row.
            likeCount = newSeenCount;
            likeTextView.setText(newSeenCount);
        }
    }

    /**
     * On OK the file at path is deleted and this screen is started again from launchIntent, then
     * finished. The new instance reloads the item and populateViews downloads the deleted file
     * again. The dialog is cancelable, so dismissing it keeps the file.
     */
    private void showErrorDialog(final String path) {
        try {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.doc_error));
            builder.setMessage(getResources().getString(R.string.videoview_error_message));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    AppUtils.deleteFile(new File(path));
                    startActivity(launchIntent);
                    ActivityUtils.applyEnterTransition(ImageDetailActivity.this);
                    finish();
                }
            });
            builder.show();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Hides the refresh icon and shows the spinner; fetchRemoteData restores both when offline or
     * when the counts arrive.
     */
    private void refreshContent() {
        refreshImageView.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        fetchRemoteData();
    }

    /**
     * Must run before loadIntentData, because the binders call populateViews, which writes to
     * these views. It also captures the context and app theme that setUpFloatingMenu uses.
     */
    private void bindViews() {
        croutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        languageLayout = (LinearLayout) findViewById(R.id.fragmentImageDetailLanguageLayout);
        languageFlowLayout = (FlowLayout) findViewById(R.id.fragmentImageDetailLanguageFlowLayout);
        languageHeaderTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailLanguageHeaderTv);
        downloadButton = (AppCompatButton) findViewById(R.id.fragmentImageDetailDownloadBtn);
        downloadLayout = (LinearLayout) findViewById(R.id.fragmentImageDetailDownloadLayout);
        titleTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailTitleTv);
        byTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailByTv);
        summaryTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailSummaryTv);
        viewCountTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailViewTv);
        likeTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailLikeTv);
        nextImageView = (ImageView) findViewById(R.id.fragmentImageDetailNextIv);
        previousImageView = (ImageView) findViewById(R.id.fragmentImageDetailPreviousIv);
        viewPager = (ViewPager) findViewById(R.id.fragmentImageDetailViewPager);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.fragmentImageDetailCirclePageIndicator);
        linkTextView = (AppCompatTextView) findViewById(R.id.fragmentImageDetailLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentImageDetailViewSourceLayout);
        scrollView = (NestedScrollView) findViewById(R.id.fragmentImageScrollView);
        frameLayout = (FrameLayout) findViewById(R.id.activityImageDetailFrameLayout);
        context = this;
        appTheme = ApplicationLoader.getSession().getAppTheme();
    }

    private void setLinkText() {
        // The link label comes from an HTML string resource, rendered through Html.fromHtml.
        linkTextView.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
    }

    private void setUpShowcase() {
        try {
            // Applies the session theme to the toolbar, the background and the byline text.
            FileIconHelper.getInstance(this).applyThemeToToolbarAndBackground(this, this, toolbar, byTextView);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Reads the id, category and notification flag from the launch intent and binds the matching
     * row. A missing category makes toString throw, which the catch turns into finishing the
     * screen. An empty id or category also finishes it. A category that matches neither table
     * leaves the cursor null, so nothing is bound and the screen stays empty.
     */
    private void loadIntentData() {
        launchIntent = getIntent();
        try {
            if (launchIntent != null) {
                Cursor c = null;
                contentId = launchIntent.getStringExtra("id");
                category = launchIntent.getStringExtra("category").toString();
                isFromNotification = launchIntent.getBooleanExtra("isFromNotification", false);
                // finish only schedules the close; the exit transition is applied right after.
                if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(category)) {
                    finish();
                    ActivityUtils.applyExitTransition(this);
                } else {
                    if (category.equalsIgnoreCase("mobcast")) {
                        c = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null,
                                "_mobcast_id=?",
                                new String[]{contentId}, "_mobcast_id DESC");
                        bindMobcastCursor(c);
                    } else if (category.equalsIgnoreCase("training")) {
                        c = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI, null,
                                "_training_id=?",
                                new String[]{contentId}, "_training_id DESC");
                        bindTrainingCursor(c);
                    }
                    // The binder has already copied what it needs, so the cursor can be closed
                    // here for either category.
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            finish();
            ActivityUtils.applyExitTransition(this);
        }
    }

    /**
     * Fills the text fields and like state, then handles each file. A file fileExists does not
     * find gets downloadFile. A found file with a non-empty path hides the download row and is
     * checked with isFileCorrupted. A found file with an empty path stops the pager from being
     * built here. Afterwards it marks the item read, reports the first read and builds the
     * floating menu.
     */
    private void populateViews() {
        try {
            titleTextView.setText(title);
            summaryTextView.setText(description);
            // An empty count keeps whatever text the view already shows.
            if (!TextUtils.isEmpty(likeCount)) {
                likeTextView.setText(likeCount);
            }
            if (!TextUtils.isEmpty(viewCount)) {
                viewCountTextView.setText(viewCount);
            }
            byTextView.setText(AppUtils.formatByLine(sentBy, date, time));
            // Hides the view-source row when there is no link; nothing in this class shows it
            // again.
            if (TextUtils.isEmpty(link))
                viewSourceLayout.setVisibility(View.GONE);
            // Only switches the liked style on. An unliked item keeps the layout's default icon
            // and color.
            if (hasLiked) {
                likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeTextView.setTextColor(getResources().getColor(R.color.red));
                isLiked = true;
            }
            if (fileLanguages == null || fileLanguages.size() <= 1) {
                languageLayout.setVisibility(View.GONE);
            } else {
                languageLayout.setVisibility(View.GONE);
            }
            // The pager is set up unless an already available file has an empty path
            boolean availabilityCheck = true;
            for (int loadInt = 0; loadInt < filePaths.size(); loadInt++) {
                if (!fileExists(filePaths.get(loadInt))) {
                    downloadFile(loadInt);
                } else {
                    if (!TextUtils.isEmpty(filePaths.get(loadInt))) {
                        if (availabilityCheck) {
                            // Checked so the row is only hidden while no empty path has been seen
                            // in this loop.
                            downloadLayout.setVisibility(View.GONE);
                        }
                        // A flagged file triggers showErrorDialog, which offers to delete it and
                        // reload the screen.
                        if (isFileCorrupted(filePaths.get(loadInt), fileSizes.get(loadInt))) {
                            showErrorDialog(filePaths.get(loadInt));
                        }
                    } else {
                        availabilityCheck = false;
                    }
                }
            }
            // Also runs while downloads are still in progress; the last download's callback then
            // builds the pager again with the same paths.
            if (availabilityCheck)
                setUpPager(filePaths);
            fileExists(thumbnailPath);
            // Runs before isRead is set to true below, so putViewCount still sees the stored flag
            // and adds the view only on a first read.
            markAsRead();
            supportInvalidateOptionsMenu();
            // The report goes out only when the row was unread. Setting isRead afterwards keeps
            // later populateViews calls, such as from the download button, from reporting again.
            if (!isRead)
                RemoteReporter.updateUserReport(contentId, category, "read", "");
            isRead = true;
            // Safe to repeat: the fabLayout check inside builds the menu only once.
            setUpFloatingMenu();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Queues the thumbnail download on the shared background queue; the file name comes from
     * AppUtils.getFileName applied to the thumbnail link.
     */
    private void startBackgroundDownload() {
        AppUtils.backgroundQueue.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.downloadFile(0, true, false, thumbnailLink, AppUtils.getFileName(thumbnailLink));
            }
        });
    }

    /**
     * Writes the read flag, plus the incremented view count when putViewCount adds it, in one
     * update to the item's row.
     */
    private void markAsRead() {
        ContentValues contentValues = new ContentValues();
        if (category.equalsIgnoreCase("mobcast")) {
            contentValues.put("_mobcast_is_read", "true");
            putViewCount(contentValues);
            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, contentValues,
                    "_mobcast_id=?", new String[]{contentId});
        } else if (category.equalsIgnoreCase("training")) {
            contentValues.put("_training_is_read", "true");
            putViewCount(contentValues);
            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, contentValues,
                    "_training_id=?", new String[]{contentId});
        }
    }

    /**
     * Must run before setUpShowcase, which themes the toolbar stored here.
     */
    private void setUpToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.ImageDetailActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onPermissionPreGranted(String s) {

    }

    /**
     * Reloads the item once storage access is granted, so the downloads can run.
     */
    @Override
    public void onPermissionGranted(String[] permission) {
        try {
            // The first loadIntentData() is already downloading the missing files.
            if (downloadLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            // The binders append to these lists, so they must be emptied first or every file would
            // appear twice.
            fileLinks.clear();
            filePaths.clear();
            fileSizes.clear();
            fileLanguages.clear();
            defaultFilePaths.clear();
            defaultFileLinks.clear();
            // Back to -1 so the reload's count of default rows starts over.
            defaultFileIndex = -1;
            loadIntentData();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Runs after each supportInvalidateOptionsMenu and sets share visibility and the like icon
     * from the shared flags. A missing menu item throws, is logged, and the panel is still
     * prepared by the superclass.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        try {
            if (isShareVisible) {
                menu.findItem(R.id.action_share).setVisible(true);
            } else {
                menu.findItem(R.id.action_share).setVisible(false);
            }
            if (isLiked) {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            } else {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.toString());
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public void onPermissionNeedExplanation(String s) {
        // Shows a dialog whose Request button asks the helper again.
        createPermissionDialog(s).show();
    }

    @Override
    public void onPermissionDeclined(String[] permission) {
        // Only informs the user; files already on disk still display.
        ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onNoPermissionNeeded() {

    }

    @Override
    public void onPermissionReallyDeclined(String s) {
        ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
    }

    /**
     * Titles the dialog with the app name and the requested permission. The Request button calls
     * permissionHelper, which is set only when requestStoragePermission ran on a
     * runtime-permission platform.
     */
    public android.support.v7.app.AlertDialog createPermissionDialog(final String permission) {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.app_name) + " requires " +
                        permission + " permission")
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionHelper.requestAfterExplanation(permission);
            }
        });
        dialog.setMessage(getResources().getString(R.string.permission_message_externalstorage));
        return dialog;
    }

    /**
     * The share text is the title, a blank line, the description, two blank lines and the
     * advertisement string. The actions come from the inherited addShareActions, and the grid is
     * limited by an integer resource.
     */
    protected ShareDialog createShareDialog() {
        String shareText = title + "\n\n" + description + "\n\n\n" + getResources().getString(R.string.share_advertisement);
        ShareDialog.Builder builder = new ShareDialog.Builder(this).grid().title("Share To ");
        builder = addShareActions(builder, shareText);
        builder.limit(R.integer.bs_initial_grid_row);
        ShareDialog dialog = builder.build();
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only the request code to the permission helper.
        permissionHelper.onActivityForResult(requestCode);
    }

    /**
     * After the normal back handling, a screen opened from a notification also starts
     * MotherActivity for the mapped category, so the user lands in the app's main screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFromNotification) {
            Intent intent = new Intent(this, MotherActivity.class);
            intent.putExtra("category", getMotherCategory(category));
            startActivity(intent);
        }
    }

    /**
     * The order matters: the layout must exist before setupBaseActivity and the view lookups, and
     * bindViews must come before loadIntentData because binding calls populateViews. The listeners
     * are attached after the data is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        setupBaseActivity();
        setUpToolbar();
        bindViews();
        requestStoragePermission();
        loadIntentData();
        setLinkText();
        initListeners();
        setSwipeColors();
        setUpShowcase();
    }

    /**
     * Reached through showDialog(0) from the share action or the floating share button; the id is
     * not checked. The share report is sent here, before the dialog is built.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        RemoteReporter.updateUserReport(contentId, category, "share", "");
        return createShareDialog();
    }

    /**
     * On Honeycomb and later, the refresh item's action view supplies the spinner and refresh icon
     * used by refreshContent, and a tap on its ripple wrapper refreshes. Returning true shows the
     * menu.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text_detail, menu);
        if (ActivityUtils.isHoneycombOrLater()) {
            MenuItem menuItem = menu.findItem(R.id.action_refresh_actionable);
            if (menuItem != null) {
                View actionLayout = MenuItemCompat.getActionView(menuItem);
                MaterialRippleLayout rippleLayout = (MaterialRippleLayout) actionLayout.findViewById(R.id.toolBarActionItemRefresh);
                progressWheel = (ProgressWheel) actionLayout.findViewById(R.id.toolBarActionItemProgressWheel);
                refreshImageView = (ImageView) actionLayout.findViewById(R.id.toolBarActionItemImageView);
                rippleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshContent();
                    }
                });
            }
        }
        return true;
    }

    /**
     * Home closes the screen and reopens MotherActivity when launched from a notification. Like,
     * share and refresh reuse the handlers shared with the other controls. An exception falls
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    finish();
                    ActivityUtils.applyExitTransition(this);
                    if (isFromNotification) {
                        Intent intent = new Intent(this, MotherActivity.class);
                        intent.putExtra("category", getMotherCategory(category));
                        startActivity(intent);
                    }
                    return true;
                case R.id.action_like:
                    likeTextView.performClick();
                    return true;
                case R.id.action_share:
                    showDialog(0);
                    return true;
                case R.id.action_refresh_actionable:
                    refreshContent();
                    return true;
                default:
                    break;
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every permission result to the helper, which then calls the onPermission
        // callbacks.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binding here gives openInCustomTab a session while the screen is visible; onStop unbinds it
     * and stops the analytics tracking started here.
     */
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance((Context) this).activityStart(this);
        DownloadTask.bindCustomTabsService(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance((Context) this).activityStop(this);
        DownloadTask.unbindCustomTabsService((Activity) this);
    }
}
