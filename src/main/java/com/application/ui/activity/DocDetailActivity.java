/*
 * Shows one document item and its per-language files, read by id and category from a content
 * provider, and keeps the local rows in step with likes, reads, view counts and the chosen
 * language. onCreate binds views, asks for storage permission, then readIntent loads the item row
 * and its file rows into fields and four parallel lists, and bindDocument fills the views, marks
 * the item read and starts a download when the chosen file is absent. The lists languages,
 * fileLinks, filePaths and fileSizes share one index per file row. selectedLang, filePath,
 * fileLink and fileSize describe the file currently in use. Like, share, refresh and language taps
 * all write back through the same fields.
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
import android.widget.RelativeLayout;

import com.application.sqlite.ApplicationContract;
import com.application.ui.view.FloatingActionButtonClans;
import com.application.ui.view.FloatingActionMenuClans;
import com.application.ui.view.FlowLayout;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ShareDialog;
import com.application.ui.view.LanguageChip;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.CroutonStyle;
import com.application.utils.FileIconHelper;
import com.application.utils.RemoteReporter;
import com.application.utils.AppUtils;
import com.application.utils.DownloadTask;
import com.application.utils.CountsLoader;
import com.application.utils.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Relies on members it does not declare, such as fileExists, isFileCorrupted, applyButtonStyle,
 * addShareActions, getMotherCategory and the permission callbacks, which come from BaseActivity or
 * its ancestors.
 */
public class DocDetailActivity extends BaseActivity {

    private static final String TAG = "DocDetailActivity";
    /**
     * App theme read in bindViews; setupFloatingMenu uses it to colour the floating menu and its
     * buttons, so bindViews must run first.
     */
    private int themeId;
    /**
     * Kept so showErrorDialog can restart this screen with the same extras after deleting a
     * damaged file.
     */
    private Intent intent;

    private Context context;

    private String id;
    private String category;
    private String title;
    private String desc;
    /**
     * Holds the like count as a decimal string; the like handler parses it with Integer.parseInt,
     * adds or subtracts one and writes it back.
     */
    private String seenNo;
    private String viewCount;
    private String link;
    private String by;
    private String date;
    private String time;
    /**
     * Path of the file for the selected language; set from the default file row on load and by
     * selectFile when a language chip is tapped.
     */
    private String filePath;
    private String fileLink;
    private String fileName;
    private String fileSize;
    private String thumbnailLink;
    private String thumbnailPath;
    /**
     * Language of the file in use; compared without regard to case against the entries of
     * languages.
     */
    private String selectedLang;
    private String filePages;

    /**
     * Like state as read from the database row; liked mirrors it for the menu and floating button
     * icons and is set to true in bindDocument when this is true.
     */
    private boolean isLiked;
    /**
     * Read flag as it was before this visit. markAsRead writes true to the row but leaves this
     * field alone, so putViewCount and the read report in bindDocument both see the earlier value.
     */
    private boolean isRead;
    private boolean isSharing;
    /**
     * Copied from isSharing after load; controls whether the share menu item and share button are
     * shown.
     */
    private boolean shareEnabled = true;
    private boolean liked = false;

    private AppCompatTextView linkTv;
    private LinearLayout viewSourceLayout;
    private ImageView imageView;

    /**
     * Set from the "isFromNotification" extra; back and home then also open MotherActivity.
     */
    private boolean fromNotification = false;

    private AppCompatTextView titleTv;
    private AppCompatTextView byTv;
    private AppCompatTextView summaryTv;
    private AppCompatTextView viewTv;
    private AppCompatTextView likeTv;
    private AppCompatTextView fileDetailTv;
    private AppCompatTextView fileNameTv;
    private RelativeLayout openLayout;
    private Toolbar toolbar;
    /**
     * Assigned only in requestStoragePermission; the permission forwards in onActivityResult and
     * onRequestPermissionsResult use it.
     */
    private com.fastaccess.permission.base.PermissionHelper permissionHelper;
    private FrameLayout croutonContainer;
    private SwipeRefreshLayout refreshLayout;
    /**
     * refreshIcon and progressWheel stay null until onCreateOptionsMenu finds them in the refresh
     * action view.
     */
    private ImageView refreshIcon;
    private ProgressWheel progressWheel;
    /**
     * Filled in file row order (_id ascending), one entry per row, so index i in all four lists
     * names the same file. readIntent appends, so onPermissionGranted clears them before a reload.
     */
    private ArrayList<String> languages = new ArrayList<>();
    private ArrayList<String> fileLinks = new ArrayList<>();
    private ArrayList<String> filePaths = new ArrayList<>();
    private ArrayList<String> fileSizes = new ArrayList<>();
    private LinearLayout languageLayout;
    private FlowLayout languageFlowLayout;
    private AppCompatTextView languageHeaderTv;
    private AppCompatButton downloadBtn;
    private FrameLayout fabContainer;
    private NestedScrollView scrollView;
    private View fabView;
    private FloatingActionMenuClans fabMenu;
    private FloatingActionButtonClans likeFab;
    private FloatingActionButtonClans shareFab;
    private FloatingActionButtonClans detailsFab;

    /**
     * Must run before initTour, which themes the toolbar set here.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.DocDetailActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    /**
     * Attaches listeners to views found in bindViews, so it runs after bindViews in onCreate.
     */
    private void initViews() {
        initDownloadButton();
        setListeners();
        initBaseListeners();
        setupRefresh();
    }

    private void setListeners() {

        openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "open" report is sent before openFile runs, so it goes out even when the
                // file is missing and only the download prompt appears.
                RemoteReporter.updateUserReport(id, category, "open", "");
                openFile();
            }
        });

        viewSourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityUtils.isLollipopOrAbove() chooses between openInReader and the in-app WebView. The
                // "link" report is sent after either one.
                if (ActivityUtils.isLollipopOrAbove()) {
                    openInReader();
                } else {
                    openInWebView();
                }
                RemoteReporter.updateUserReport(id, category, "link", "");
            }
        });
        likeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Worked case: seenNo "12" becomes "13", the item row gets the new count and a
                    // true like flag, and the label turns red. A null or non-numeric seenNo throws
                    // in parseInt and lands in the catch with nothing changed.
                    if (isLiked == false) {
                        seenNo = String.valueOf(Integer.parseInt(seenNo) + 1);
                        // A category matching neither branch skips the database write, yet the
                        // fields and label below still change.
                        if (category.equalsIgnoreCase("mobcast")) {
                            ContentValues values = new ContentValues();
                            values.put("_mobcast_seen_no", seenNo);
                            values.put("_mobcast_is_like", "true");
                            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values,
                                    "_mobcast_id=?",
                                    new String[]{id});
                        } else if (category.equalsIgnoreCase("training")) {
                            ContentValues values = new ContentValues();
                            values.put("_training_seen_no", seenNo);
                            values.put("_training_is_like", "true");
                            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values,
                                    "_training_id=?",
                                    new String[]{id});
                        }
                        liked = true;
                        isLiked = true;
                        likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                        likeTv.setText(seenNo);
                        likeTv.setTextColor(getResources().getColor(R.color.red));

                        RemoteReporter.updateUserReport(id, category, "like", "");
                    } else {
                        // Unliking happens only when liked is true; bindDocument sets liked from
                        // isLiked, so the two flags move together here.
                        if (liked) {
                            seenNo = String.valueOf(Integer.parseInt(seenNo) - 1);
                            if (category.equalsIgnoreCase("mobcast")) {
                                ContentValues values = new ContentValues();
                                values.put("_mobcast_seen_no", seenNo);
                                values.put("_mobcast_is_like", "false");
                                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values,
                                        "_mobcast_id=?",
                                        new String[]{id});
                            } else if (category.equalsIgnoreCase("training")) {
                                ContentValues values = new ContentValues();
                                values.put("_training_seen_no", seenNo);
                                values.put("_training_is_like", "false");
                                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values,
                                        "_training_id=?",
                                        new String[]{id});
                            }
                            liked = false;
                            isLiked = false;
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                            likeTv.setText(seenNo);
                            likeTv.setTextColor(getResources().getColor(R.color.item_activity_color));

                            RemoteReporter.updateUserReport(id, category, "unlike", "");
                        }
                    }
                    // Re-runs onPrepareOptionsPanel so the action_like icon follows the new liked
                    // value.
                    supportInvalidateOptionsMenu();
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            }
        });

        // Lets the user retry the download of the current selection by hand.
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDownload();
            }
        });
    }


    /**
     * Opens the current file in an outside viewer; a missing file shows the download button and a
     * message instead.
     */
    private void openFile() {
        try {
            if (fileExists(filePath)) {

                Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                openFileIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                openFileIntent.setAction(android.content.Intent.ACTION_VIEW);

                // The MIME type is fixed, so the viewer chosen is one registered for this type
                // whatever the file holds.
                String mimetype = "application/msword";

                openFileIntent.setDataAndType(Uri.parse("file://" + filePath), mimetype);

                // With no app for the type, startActivity throws ActivityNotFoundException, which
                // the catch turns into the file_app_not_found message.
                startActivity(openFileIntent);
                ActivityUtils.applyEnterTransition(this);
            } else {
                downloadBtn.setVisibility(View.VISIBLE);
                ActivityUtils.showMessage(this, getResources().getString(R.string.file_download));
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            ActivityUtils.showMessage(this, getResources().getString(R.string.file_app_not_found));
        }
    }

    /**
     * The swipe gesture starts the same refresh as the toolbar item; setupFloatingMenu disables
     * the swipe layout on Lollipop and above.
     */
    @SuppressLint("NewApi")
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
    }

    /**
     * Asks CountsLoader for fresh view and like counts of this id and category and shows them
     * through updateCounts.
     */
    private void fetchCounts() {
        if (AppUtils.isNetworkAvailable()) {
            // Keeps the swipe spinner showing for refreshes started from the toolbar item, not
            // just from a swipe.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            CountsLoader countsLoader = new CountsLoader(this, id, category, TAG);
            countsLoader.execute();
            countsLoader.setListener(new CountsLoader.CountsLoadedListener() {
                @Override
                public void onCountsLoaded(String viewCount, String likeCount) {
                    // The like count from the server is passed as updateCounts' second argument,
                    // which writes it to seenNo.
                    updateCounts(viewCount, likeCount);
                    refreshLayout.setRefreshing(false);
                    refreshIcon.setVisibility(View.VISIBLE);
                    progressWheel.setVisibility(View.GONE);
                }
            });
        } else {
            // Offline, the spinner and wheel are reset at once so the refresh control is usable
            // again.
            refreshLayout.setRefreshing(false);
            refreshIcon.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the "done" mark to the chip of selectedLang after a download; posted to the UI thread
     * because it is called from the download callback.
     */
    private void updateLanguageChips() {
        try {
            ActivityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int index = -1;

                    // Chips were added in the order of languages, so child i of languageFlowLayout
                    // is the chip for languages.get(i).
                    for (int i = 0; i < languages.size(); i++) {
                        if (selectedLang.equalsIgnoreCase(languages.get(i))) {
                            index = i;
                            break;
                        }
                    }

                    // If selectedLang matches no entry, the chips are left as they are.
                    if (index != -1) {
                        for (int i = 0; i < languages.size(); i++) {
                            ((LanguageChip) languageFlowLayout.getChildAt(i))
                                    .setDrawable(R.drawable.ic_chips_download);
                        }
                        ((LanguageChip) languageFlowLayout.getChildAt(index))
                                .setDrawable(R.drawable.ic_language_done);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Downloads the file picked by selectFile; called from a language chip tap.
     */
    private void downloadFile() {
        if (AppUtils.isNetworkAvailable()) {
            DownloadTask downloadTask = new DownloadTask(this, false, false, fileLink, filePath, 3, Long.parseLong(fileSize), TAG);
            downloadTask.execute();
            downloadTask.setListener(new DownloadTask.DownloadListener() {
                @Override
                public void onDownloadResult(boolean status) {
                    // Success makes the new language the stored default, moves the chip mark and
                    // shows the new file name taken from its path.
                    if (status && !TextUtils.isEmpty(filePath)) {
                        updateDefaultFile();
                        updateLanguageChips();
                        fileNameTv.setText(AppUtils.getFileName(filePath));
                    }
                }
            });
        } else {
            AppUtils.showCrouton(this, croutonContainer, getResources().getString(R.string.internet_unavailable), CroutonStyle.ALERT);
        }
    }

    /**
     * Marks the row for selectedLang as this item's default file so the next load picks that
     * language.
     */
    private void updateDefaultFile() {
        if (category.equalsIgnoreCase("mobcast")) {
            ContentValues values = new ContentValues();
            // Clearing every file row of the item before setting one keeps a single default; the
            // reverse order would clear the row just set.
            values.put("_mobcast_file_is_default", "false");

            getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
                    values, "_mobcast_id=?",
                    new String[]{id});

            values = new ContentValues();
            values.put("_mobcast_file_is_default", "true");

            getContentResolver().update(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
                    values, "_mobcast_id=?  AND _mobcast_file_lang=?",
                    new String[]{id, selectedLang});
        } else {
            ContentValues values = new ContentValues();
            values.put("_training_file_is_default", "false");

            getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI,
                    values, "_training_id=?",
                    new String[]{id});

            values = new ContentValues();
            values.put("_training_file_is_default", "true");

            getContentResolver().update(ApplicationContract.TrainingFileInfo2.CONTENT_URI,
                    values, "_training_id=?  AND _training_file_lang=?",
                    new String[]{id, selectedLang});
        }
    }

    /**
     * Styling failures are only logged; the button keeps its layout look.
     */
    private void initDownloadButton() {
        try {
            applyButtonStyle(downloadBtn);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    private void animateOpenLayout() {
        try {
            // Plays a 500 ms zoom-in on the open-file area when the screen is created.
            com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.ZoomIn).duration(500L).playOn(openLayout);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    private void setRefreshColors() {
        // The swipe spinner cycles through these five colours.
        refreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F")
                , Color.parseColor("#FFCD00")
                , Color.parseColor("#8F46AD")
                , Color.parseColor("#02B86B")
                , Color.parseColor("#008CED"));
    }

    /**
     * Asks for external storage write permission only where runtime permissions apply; the result
     * arrives in the onPermission callbacks below.
     */
    private void requestStoragePermission() {
        try {
            if (ActivityUtils.isRuntimePermissionRequired()) {
                permissionHelper = com.fastaccess.permission.base.PermissionHelper.getInstance(this);
                // the Object cast picks the request overload over the single-permission String one
                permissionHelper.setForceAccepting(false).request((Object) Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Opens link in a Custom Tab that uses the session from DownloadTask, bound in onStart, with a
     * toolbar coloured for the current theme.
     */
    private void openInReader() {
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
            // Any failure building or launching the tab falls back to the in-app WebView.
            openInWebView();
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Shows link inside WebViewActivity, passing the page and a title through extras.
     */
    private void openInWebView() {
        try {
            Intent mIntent = new Intent(DocDetailActivity.this, WebViewActivity.class);
            mIntent.putExtra("activityTitle", "open");
            mIntent.putExtra("link", link);
            startActivity(mIntent);
            ActivityUtils.applyEnterTransition(this);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * On Lollipop and above, adds a floating action menu with like, share and details buttons into
     * fabContainer and hides it while scrolling down.
     */
    private void setupFloatingMenu() {
        try {
            if (ActivityUtils.isLollipopOrAbove()) {
                fabView = LayoutInflater.from(context).inflate(R.layout.layout_fabclans, null);
                fabMenu = (FloatingActionMenuClans) fabView.findViewById(R.id.layoutFloatingActionMenuClans);
                likeFab = (FloatingActionButtonClans) fabView.findViewById(R.id.layoutFloatingActionButtonLike);
                shareFab = (FloatingActionButtonClans) fabView.findViewById(R.id.layoutFloatingActionButtonShare);
                detailsFab = (FloatingActionButtonClans) fabView.findViewById(R.id.layoutFloatingActionButtonViewDetails);

                fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Share visibility and the like icon are worked out on each menu press, so
                        // they follow shareEnabled and liked as they stand at that moment.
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
                    public void onClick(View view) {
                        // Goes through the like label's handler, so the database update, report
                        // and label change are the same as a direct tap.
                        likeTv.performClick();
                        fabMenu.toggle(true);
                    }
                });

                shareFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dialog id 0 reaches onCreateDialog, which builds the share sheet.
                        showDialog(0);
                        fabMenu.toggle(true);
                    }
                });

                detailsFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openActionMother();
                        fabMenu.toggle(true);
                    }
                });
                // With the floating menu present, pull-to-refresh is turned off; refreshing is
                // left to the toolbar item.
                refreshLayout.setEnabled(false);
                // bindDocument can run twice through onPermissionGranted, which removes the
                // previous fabView first so only one menu is added.
                fabContainer.addView(fabView);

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
                    // Example: scrollY 120 after 80 hides the menu button; scrolling up or equal
                    // positions show it again.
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
     * Opens ActionMotherActivity for this item with its category, id, title and a type value of 3.
     */
    private void openActionMother() {
        try {
            Intent mIntent = new Intent(this, ActionMotherActivity.class);
            mIntent.putExtra("category", category);
            mIntent.putExtra("id", id);
            mIntent.putExtra("title", title);
            mIntent.putExtra("type", 3);
            startActivity(mIntent);
            ActivityUtils.applyEnterTransition(this);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Adds a view count one higher than the stored one only on the first read; for example
     * viewCount "41" puts 42 next to the read flag.
     */
    private void putViewCount(ContentValues values) {
        try {
            if (category.equalsIgnoreCase("mobcast")) {
                if (!isRead) {
                    values.put("_mobcast_view_count", Integer.parseInt(viewCount) + 1);
                } else {
                    // Already read: values keeps only the read flag, so the count is not raised
                    // again.
                    return;
                }
            } else if (category.equalsIgnoreCase("training")) {
                if (!isRead) {
                    values.put("_training_view_count", Integer.parseInt(viewCount) + 1);
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Loads the item's text, counts and flags from the first row, then its file rows, and binds
     * the screen. An empty or null cursor leaves every field unset and nothing is bound.
     */
    private void loadMobcastDocument(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor.getString(cursor.getColumnIndex("_mobcast_title"));
            desc = cursor.getString(cursor.getColumnIndex("_mobcast_desc"));
            isLiked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_like")));
            isSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_sharing")));
            seenNo = cursor.getString(cursor.getColumnIndex("_mobcast_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_mobcast_view_count"));
            link = cursor.getString(cursor.getColumnIndex("_mobcast_link"));
            by = cursor.getString(cursor.getColumnIndex("_mobcast_by"));
            date = cursor.getString(cursor.getColumnIndex("_mobcast_date"));
            time = cursor.getString(cursor.getColumnIndex("_mobcast_time"));
            isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_read")));
            Log.i(TAG, cursor.getString(cursor.getColumnIndex("_mobcast_type")));

            // Every file row of the item is read in _id order; the caller closes the item cursor,
            // this method closes only this one.
            Cursor fileCursor = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI, null,
                    "_mobcast_id=?", new String[]{id}, "_id ASC");

            if (fileCursor != null && fileCursor.getCount() > 0) {
                fileCursor.moveToFirst();
                // Each row is appended to the four lists; when several rows are flagged default,
                // the last one read sets the current file.
                do {
                    fileLinks.add(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_link")));
                    filePaths.add(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_path")));
                    languages.add(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_lang")));
                    fileSizes.add(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_size")));

                    boolean isDefault = Boolean.parseBoolean(fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_is_default")));
                    // With no default row, filePath, fileLink, selectedLang and fileSize stay
                    // null.
                    if (isDefault) {
                        filePath = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_path"));
                        fileLink = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_link"));
                        selectedLang = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_lang"));
                        fileSize = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_size"));
                        thumbnailLink = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_thumbnail_link"));
                        thumbnailPath = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_thumbnail_path"));
                        fileName = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_name"));
                        filePages = fileCursor.getString(fileCursor.getColumnIndex("_mobcast_file_pages"));
                    }

                } while (fileCursor.moveToNext());

            }

            if (fileCursor != null) {
                fileCursor.close();
            }
            // Must be set before bindDocument, which refreshes the menu and builds the floating
            // menu from it.
            shareEnabled = isSharing;
            bindDocument();
        }
    }

    /**
     * Builds one chip per language, marking the one for selectedLang as done; bindDocument calls
     * it only when there are two or more.
     */
    private void showLanguages(ArrayList<String> languages) {

        languageLayout.setVisibility(View.VISIBLE);

        FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is shared by every chip.
        params.setMargins(2, 2, 2, 2);

        for (int i = 0; i < languages.size(); i++) {
            LanguageChip chipView = new LanguageChip(this);

            if (languages.get(i).equalsIgnoreCase(selectedLang)) {
                chipView.setDrawable(R.drawable.ic_language_done);
            } else {
                chipView.setDrawable(R.drawable.ic_chips_download);
            }

            chipView.setText(languages.get(i));
            chipView.setLayoutParams(params);

            // Captured so each chip's click handler reads its own entry in the parallel lists.
            final int index = i;

            chipView.getChipLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the already selected language does nothing once its file exists.
                    // The comparison ignores case.
                    if (!languages.get(index).equalsIgnoreCase(selectedLang) || !fileExists(filePaths.get(index))) {
                        // selectedLang changes before selectFile and downloadFile, so the later
                        // default update and chip mark use the new language.
                        selectedLang = languages.get(index);
                        selectFile(index);
                        downloadFile();
                    }
                }
            });

            languageFlowLayout.addView(chipView);
        }
    }

    /**
     * Switches link, path and size to the file at index; the name, pages and thumbnail fields are
     * not changed.
     */
    private void selectFile(int index) {
        fileLink = fileLinks.get(index);
        filePath = filePaths.get(index);
        fileSize = fileSizes.get(index);
    }

    /**
     * Same load as the other category, reading the training item and training file columns and
     * tables.
     */
    private void loadTrainingDocument(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor.getString(cursor.getColumnIndex("_training_title"));
            desc = cursor.getString(cursor.getColumnIndex("_training_desc"));
            isLiked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
            isSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_sharing")));
            seenNo = cursor.getString(cursor.getColumnIndex("_training_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_training_view_count"));
            link = cursor.getString(cursor.getColumnIndex("_training_link"));
            by = cursor.getString(cursor.getColumnIndex("_training_by"));
            date = cursor.getString(cursor.getColumnIndex("_training_date"));
            time = cursor.getString(cursor.getColumnIndex("_training_time"));
            isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));
            Log.i(TAG, cursor.getString(cursor.getColumnIndex("_training_type")));

            Cursor fileCursor = getContentResolver().query(ApplicationContract.TrainingFileInfo2.CONTENT_URI, null,
                    "_training_id=?", new String[]{id}, "_id ASC");

            if (fileCursor != null && fileCursor.getCount() > 0) {
                fileCursor.moveToFirst();
                do {
                    fileLinks.add(fileCursor.getString(fileCursor.getColumnIndex("_training_file_link")));
                    filePaths.add(fileCursor.getString(fileCursor.getColumnIndex("_training_file_path")));
                    languages.add(fileCursor.getString(fileCursor.getColumnIndex("_training_file_lang")));
                    fileSizes.add(fileCursor.getString(fileCursor.getColumnIndex("_training_file_size")));

                    boolean isDefault = Boolean.parseBoolean(fileCursor.getString(fileCursor.getColumnIndex("_training_file_is_default")));
                    if (isDefault) {
                        filePath = fileCursor.getString(fileCursor.getColumnIndex("_training_file_path"));
                        fileLink = fileCursor.getString(fileCursor.getColumnIndex("_training_file_link"));
                        selectedLang = fileCursor.getString(fileCursor.getColumnIndex("_training_file_lang"));
                        fileSize = fileCursor.getString(fileCursor.getColumnIndex("_training_file_size"));
                        thumbnailLink = fileCursor.getString(fileCursor.getColumnIndex("_training_file_thumbnail_link"));
                        thumbnailPath = fileCursor.getString(fileCursor.getColumnIndex("_training_file_thumbnail_path"));
                        fileName = fileCursor.getString(fileCursor.getColumnIndex("_training_file_name"));
                        filePages = fileCursor.getString(fileCursor.getColumnIndex("_training_file_pages"));
                    }

                } while (fileCursor.moveToNext());

            }

            if (fileCursor != null) {
                fileCursor.close();
            }
            // Set before bindDocument for the same reason as in the other loader.
            shareEnabled = isSharing;
            bindDocument();
        }
    }

    /**
     * The parameters shadow the fields of the same name. The database, the text views and the
     * fields change here. A null value leaves its column
     * untouched.
     */
    private void updateCounts(String viewCount, String seenNo) {

        // Example: a server value "57" replaces the field, the row column and the view label. For
        // a category matching neither branch, only the field and label change.
        if (viewCount != null) {
            this.viewCount = viewCount;
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_view_count", viewCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[]{id});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_view_count", viewCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[]{id});
            }
            viewTv.setText(viewCount);
        }

        // Receives the like count from CountsLoader and stores it in the seenNo column.
        if (seenNo != null) {
            this.seenNo = seenNo;
            ContentValues values = new ContentValues();
            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_seen_no", seenNo);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[]{id});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_seen_no", seenNo);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[]{id});
            }
            likeTv.setText(seenNo);
        }
    }

    private void startRefresh() {
        // Swaps the refresh icon for the wheel. fetchCounts swaps them back, in the counts
        // callback or at once when AppUtils.isNetworkAvailable() blocks the fetch.
        refreshIcon.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        fetchCounts();
    }

    /**
     * Must run before readIntent, since bindDocument writes into these views; it also reads
     * themeId before setupFloatingMenu needs it.
     */
    private void bindViews() {
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        languageLayout = (LinearLayout) findViewById(R.id.fragmentDocDetailLanguageLayout);
        languageFlowLayout = (FlowLayout) findViewById(R.id.fragmentDocDetailLanguageFlowLayout);
        languageHeaderTv = (AppCompatTextView) findViewById(R.id.fragmentDocDetailLanguageHeaderTv);
        downloadBtn = (AppCompatButton) findViewById(R.id.fragmentDocDetailDownloadBtn);
        titleTv = (AppCompatTextView) findViewById(R.id.fragmentDocDetailTitleTv);
        byTv = (AppCompatTextView) findViewById(R.id.fragmentDocDetailByTv);
        summaryTv = (AppCompatTextView) findViewById(R.id.fragmentDocDetailSummaryTv);
        viewTv = (AppCompatTextView) findViewById(R.id.fragmentDocDetailViewTv);
        likeTv = (AppCompatTextView) findViewById(R.id.fragmentDocDetailLikeTv);
        fileDetailTv = (AppCompatTextView) findViewById(R.id.fragmentDocDetailFileDetailIv);
        fileNameTv = (AppCompatTextView) findViewById(R.id.fragmentDocDetailFileNameIv);
        imageView = (ImageView) findViewById(R.id.fragmentDocDetailImageIv);
        openLayout = (RelativeLayout) findViewById(R.id.fragmentDocDetailRelativeLayout);
        linkTv = (AppCompatTextView) findViewById(R.id.fragmentDocDetailLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentDocDetailViewSourceLayout);
        scrollView = (NestedScrollView) findViewById(R.id.fragmentDocScrollView);
        fabContainer = (FrameLayout) findViewById(R.id.activityDocDetailFrameLayout);
        // Kept for inflating the floating menu layout in setupFloatingMenu.
        this.context = this;
        themeId = ApplicationLoader.getSession().getAppTheme();
    }

    private void initTour() {
        try {
            // Applies the theme to the toolbar and the byline; needs initToolbar and bindViews to
            // have run.
            FileIconHelper.getInstance(this).applyThemeToToolbarAndBackground(this, this, toolbar, byTv);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Reads id and category from the launch intent and loads the matching item; a missing or empty
     * value closes the screen.
     */
    private void readIntent() {
        this.intent = getIntent();
        try {
            if (intent != null) {

                id = intent.getStringExtra("id");
                // A missing category extra makes toString throw, which the catch below turns into
                // finish.
                category = intent.getStringExtra("category").toString();
                fromNotification = intent.getBooleanExtra("isFromNotification", false);

                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(category)) {
                    // finish does not stop onCreate, so the later setup steps still run on the
                    // empty views.
                    finish();
                    ActivityUtils.applyExitTransition(this);
                } else {

                    Cursor cursor;

                    // Any category other than the first, ignoring case, is read from the training
                    // tables.
                    if (category.equalsIgnoreCase("mobcast")) {
                        cursor = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null,
                                "_mobcast_id=?", new String[]{id}, "_mobcast_id DESC");

                        loadMobcastDocument(cursor);

                    } else {
                        cursor = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI, null,
                                "_training_id=?", new String[]{id}, "_training_id DESC");

                        loadTrainingDocument(cursor);
                    }

                    // The load methods close only their file cursors; the item cursor is closed
                    // here after they return.
                    if (cursor != null) {
                        cursor.close();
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
     * Fills the views from the loaded fields, then checks the file, marks the item read and sets
     * up the floating menu; any exception stops the rest and is logged.
     */
    private void bindDocument() {
        try {
            titleTv.setText(title);
            summaryTv.setText(desc);

            // Empty counts leave the label text from the layout in place.
            if (!TextUtils.isEmpty(seenNo)) {
                likeTv.setText(seenNo);
            }
            if (!TextUtils.isEmpty(viewCount)) {
                viewTv.setText(viewCount);
            }
            byTv.setText(AppUtils.formatByLine(by, date, time));

            // Without a link the source row is hidden, so openInReader and openInWebView are
            // reached only when a link exists.
            if (TextUtils.isEmpty(link)) {
                viewSourceLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(fileName)) {
                fileNameTv.setText(fileName);
            } else {
                fileNameTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(filePages)) {
                fileDetailTv.setText(filePages);
            } else {
                fileDetailTv.setVisibility(View.GONE);
            }

            // liked is set here so the menu and floating button icons agree with the stored like.
            if (isLiked) {
                likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeTv.setTextColor(getResources().getColor(R.color.red));
                liked = true;
            }

            // A single language or none gets no chip row.
            if (languages != null && languages.size() > 1) {
                showLanguages(languages);
            } else {
                languageLayout.setVisibility(View.GONE);
            }

            // An existing file is checked with the inherited isFileCorrupted(filePath, fileSize), and the error
            // dialog appears when that returns true. A missing file starts a download right away.
            if (fileExists(filePath)) {
                if (!TextUtils.isEmpty(filePath) && isFileCorrupted(filePath, fileSize)) {
                    showErrorDialog();
                }
            } else {
                checkDownload();
            }

            // Writes the read flag and, on a first read, the raised view count in one update.
            markAsRead();
            supportInvalidateOptionsMenu();

            // Uses the pre-visit isRead, so the read report goes out once per item.
            if (!isRead) {
                RemoteReporter.updateUserReport(id, category, "read", "");
            }

            // Runs last so the floating menu sees the final shareEnabled and liked values.
            setupFloatingMenu();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Reports a damaged file; OK deletes it and restarts this screen so the new instance finds it
     * missing and downloads it again. Cancelling leaves the file in place.
     */
    private void showErrorDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.doc_error));
            builder.setMessage(getResources().getString(R.string.videoview_error_message));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    File file = new File(filePath);
                    AppUtils.deleteFile(file);

                    // The stored intent carries the same id and category, so the restarted screen
                    // loads the same item.
                    startActivity(intent);
                    ActivityUtils.applyEnterTransition(DocDetailActivity.this);
                    finish();
                }
            });
            builder.show();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Downloads the current file in the background, showing the download button until it arrives;
     * offline it shows a file_not_available notice.
     */
    private void checkDownload() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                // A null or non-numeric fileSize makes parseLong throw, which the catch logs, and
                // no download starts.
                DownloadTask downloadTask = new DownloadTask(this, false, false, fileLink, filePath,
                        3, Long.parseLong(fileSize), TAG);
                downloadTask.execute();
                downloadBtn.setVisibility(View.VISIBLE);
                downloadTask.setListener(new DownloadTask.DownloadListener() {
                    @Override
                    public void onDownloadResult(boolean status) {
                        // Success also needs the file to be found on disk before the button is
                        // hidden; otherwise the button stays and the download prompt is shown.
                        if (status && fileExists(filePath)) {
                            downloadBtn.setVisibility(View.GONE);
                        } else {
                            downloadBtn.setVisibility(View.VISIBLE);
                            ActivityUtils.showMessage(DocDetailActivity.this, getResources().getString(R.string.file_download));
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
     * Marks the item read in its row; a category matching neither branch writes nothing.
     */
    private void markAsRead() {
        ContentValues values = new ContentValues();
        if (category.equalsIgnoreCase("mobcast")) {
            values.put("_mobcast_is_read", "true");
            putViewCount(values);
            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI,
                    values, "_mobcast_id=?", new String[]{id});
        } else if (category.equalsIgnoreCase("training")) {
            values.put("_training_is_read", "true");
            putViewCount(values);
            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI,
                    values, "_training_id=?", new String[]{id});
        }
    }

    private void setLinkText() {
        // The string resource is rendered as HTML so its markup shows as formatted text.
        linkTv.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
    }

    /**
     * Does nothing; the load done in onCreate stands.
     */
    @Override
    public void onPermissionPreGranted(String permission_message) {

    }

    /**
     * Reloads the item once permission is granted so the missing file can be checked and
     * downloaded again.
     */
    @Override
    public void onPermissionGranted(String[] permission_message) {
        try {
            // The first readIntent() already has the file or is downloading it.
            if (fileExists(filePath) || downloadBtn.getVisibility() == View.VISIBLE) {
                return;
            }
            // Clearing the lists and chips stops readIntent from appending a second copy of every
            // file row and chip.
            languages.clear();
            fileLinks.clear();
            filePaths.clear();
            fileSizes.clear();
            languageFlowLayout.removeAllViews();
            // Removed so setupFloatingMenu, run again by bindDocument, adds a single fresh menu.
            if (fabView != null) {
                fabContainer.removeView(fabView);
            }
            readIntent();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Runs after each supportInvalidateOptionsMenu; share visibility follows shareEnabled and the
     * like icon follows liked. A missing item throws and is only logged.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View v, Menu menu) {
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
            Logger.error(TAG, e.toString());
        }

        return super.onPrepareOptionsPanel(v, menu);
    }

    @Override
    public void onPermissionNeedExplanation(String permission_message) {
        // Explains the storage permission before the helper asks again.
        createPermissionDialog(permission_message).show();
    }

    @Override
    public void onPermissionDeclined(String[] permission_message) {
        // Shows the denied message; no reload follows, so a missing file stays missing.
        ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onNoPermissionNeeded() {

    }

    @Override
    public void onPermissionReallyDeclined(String permission_message) {
        ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
    }

    /**
     * Builds the explanation dialog: its title joins the app name and the permission, and Request
     * hands back to permissionHelper.
     */
    public AlertDialog createPermissionDialog(final String permission) {
        AlertDialog dialog = new AlertDialog.Builder(this)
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

    protected ShareDialog createShareDialog() {
        // Example: title "T" and desc "D" give "T\n\nD\n\n\n" followed by the share advertisement
        // text.
        String messages = title + "\n\n" + desc + "\n\n\n" + getResources().getString(R.string.share_advertisement);
        // Shares the text through the actions added by addShareActions in a grid, with the visible
        // rows capped by an integer resource.
        return addShareActions(new ShareDialog.Builder(this).grid().title("Share To "), messages).limit(R.integer.bs_initial_grid_row).build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // permissionHelper is assigned only in requestStoragePermission when ActivityUtils.isRuntimePermissionRequired()
        // holds. Both forwards rely on that.
        permissionHelper.onActivityForResult(requestCode);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first; from a notification, MotherActivity is then opened
        // with the category mapped by getMotherCategory.
        super.onBackPressed();
        if (fromNotification) {
            Intent intent = new Intent(DocDetailActivity.this, MotherActivity.class);
            intent.putExtra("category", getMotherCategory(category));
            startActivity(intent);
        }
    }

    /**
     * Order matters: the layout before bindViews, bindViews before readIntent so bindDocument has
     * views, and initToolbar before initTour.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_detail);
        setupBaseActivity();
        initToolbar();
        bindViews();
        // Asked before loading; a later grant calls onPermissionGranted, which may reload the
        // item.
        requestStoragePermission();
        setLinkText();
        readIntent();
        initViews();
        animateOpenLayout();
        setRefreshColors();
        initTour();
    }

    /**
     * Serves showDialog(0) from the menu and floating button; the id parameter shadows the field,
     * hence this.id.
     */
    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // The platform keeps the dialog made for an id, so this report and createShareDialog run
        // only on the first showDialog(0) of this instance.
        RemoteReporter.updateUserReport(this.id, category, "share", "");
        return createShareDialog();
    }

    /**
     * Inflates the menu and wires the refresh action view, whose taps go to its own listener
     * rather than onOptionsItemSelected.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_doc_web_detail, menu);

        if (ActivityUtils.isHoneycombOrLater()) {
            MenuItem refreshItem = menu.findItem(R.id.action_refresh_actionable);
            if (refreshItem != null) {
                View refreshView = MenuItemCompat.getActionView(refreshItem);
                MaterialRippleLayout materialRippleLayout = (MaterialRippleLayout) refreshView.findViewById(R.id.toolBarActionItemRefresh);
                // progressWheel and refreshIcon are assigned only here, when ActivityUtils.isHoneycombOrLater()
                // holds and the refresh item exists. startRefresh and the counts callback use
                // them.
                progressWheel = (ProgressWheel) refreshView.findViewById(R.id.toolBarActionItemProgressWheel);
                refreshIcon = (ImageView) refreshView.findViewById(R.id.toolBarActionItemImageView);
                // The ripple layout takes the click for the action view and starts the same
                // refresh as the swipe.
                materialRippleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRefresh();
                    }
                });
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Mirrors onBackPressed, adding the exit transition.
            case android.R.id.home:
                finish();
                ActivityUtils.applyExitTransition(this);
                if (fromNotification) {
                    Intent intent = new Intent(DocDetailActivity.this, MotherActivity.class);
                    intent.putExtra("category", getMotherCategory(category));
                    startActivity(intent);
                }
                return true;

            case R.id.action_like:
                // Goes through the like label's handler so menu and label likes share one path.
                likeTv.performClick();
                return true;

            case R.id.action_share:
                showDialog(0);
                return true;

            // Opens the current language's file through AppUtils.getViewerLink in WebViewActivity,
            // with "out" set to false.
            case R.id.action_view_web:
                Intent mIntent = new Intent(DocDetailActivity.this, WebViewActivity.class);
                mIntent.putExtra("activityTitle", "open");
                mIntent.putExtra("link", AppUtils.getViewerLink(fileLink));
                mIntent.putExtra("out", false);
                startActivity(mIntent);
                ActivityUtils.applyEnterTransition(this);
                return true;

            case R.id.action_refresh_actionable:
                startRefresh();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        // Passes the system result to the helper, which calls back into the onPermission methods
        // above.
        permissionHelper.onRequestPermissionsResult(i, strings, ints);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // Analytics start and stop are paired in onStart and onStop.
        super.onStart();
        EasyTracker.getInstance((Context) this).activityStart(this);
        // Binding here and unbinding in onStop keeps the Custom Tabs session used by openInReader
        // available while the screen is visible.
        DownloadTask.bindCustomTabsService(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance((Context) this).activityStop(this);
        DownloadTask.unbindCustomTabsService((Activity) this);
    }
}
