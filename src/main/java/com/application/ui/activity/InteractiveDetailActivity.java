/*
 * Shows one mobcast or training item from the local content provider, with a title, a summary,
 * like and view counts and the item's link loaded in an embedded WebView. onCreate binds the views
 * first and then reads the id and category from the launching intent, queries the matching table
 * and copies the row into fields. It then fills the views, marks the item read and starts the
 * WebView. Likes, reads, shares and link opens update the provider row and are reported through
 * RemoteReporter. A refresh fetches fresh counts with CountsLoader, writes them back to the
 * provider and reloads the page. The options menu reflects the share and like state, and can open
 * the link full screen in a Custom Tab or in WebViewActivity.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.application.utils.DownloadTask;
import com.application.sqlite.ApplicationContract;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ShareDialog;
import com.application.ui.view.SmoothProgressBar;
import com.application.ui.view.SnackbarBuilder;
import com.application.utils.RemoteReporter;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.CountsLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.application.utils.AppUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

/**
 * All item state lives in the fields below, filled once from the provider row and then changed by
 * the like toggle and refreshed counts.
 */
public class InteractiveDetailActivity extends BaseActivity {

    private static final String TAG = InteractiveDetailActivity.class.getSimpleName();
    private Intent intent;
    private FrameLayout croutonContainer;

    /**
     * shareEnabled starts true and is replaced by the row's sharing flag once a row is bound.
     * liked is the stored like state. likeActive is what the like icons show, and populateViews
     * sets it when liked is true.
     */
    private boolean shareEnabled = true,
            sharingEnabled,
            liked,
            read,
            likeActive = false,
            fromNotification = false;

    /**
     * Counts are kept as the strings read from the provider and are parsed only when a like or a
     * view is added.
     */
    private String itemId,
            category,
            title,
            description,
            likeCount,
            viewCount,
            link,
            author,
            date,
            time,
            webUrl;

    private Toolbar toolbar;
    private AppCompatTextView titleText, byText, summaryText, viewCountText, linkText, likeText;
    private SmoothProgressBar progressBar;
    private WebView webView;
    private LinearLayout viewSourceLayout;
    private SwipeRefreshLayout swipeRefresh;
    private ScrollView scrollView;

    private ProgressWheel progressWheel;
    private ImageView refreshIcon;

    /**
     * Theme index from the session, set in applyTheme and later used to colour the Custom Tab
     * toolbar.
     */
    private int themeIndex = 0;

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.InteractiveDetailActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    private void startZoomAnimation() {
        try {
            // Zooms the title in over 500 ms. Any failure of the animation library is only logged,
            // so it cannot stop onCreate.
            com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.ZoomIn).duration(500L).playOn(titleText);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    private void initializeUi() {
        // setUpPlaceholder has no body; initBaseListeners comes from the base activity.
        setUpPlaceholder();
        setUpClickListeners();
        initBaseListeners();
        setUpRefresh();
    }

    private void setUpClickListeners() {

        // This layout is hidden in bindViews, so this listener only fires if the layout is made
        // visible again. It opens the link in WebViewActivity and reports a "link" event.
        viewSourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InteractiveDetailActivity.this, WebViewActivity.class);
                intent.putExtra("activityTitle", "open");
                intent.putExtra("link", link);
                startActivity(intent);
                RemoteReporter.updateUserReport(itemId, category, "link", "");
            }
        });

        // Toggles the like state. A like adds one to likeCount, so "4" becomes "5", and stores
        // "true" with the new count. An unlike is allowed only while likeActive is set, subtracts
        // one and stores "false". If likeCount cannot be parsed, the exception is logged before
        // any field, row or view changes.
        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!liked) {
                        likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);

                        // The like count is stored in the seen_no column, the same column
                        // persistCounts fills from the server like count. Categories other than
                        // mobcast and training change only the views and the report.
                        if (category.equalsIgnoreCase("mobcast")) {
                            ContentValues values = new ContentValues();
                            values.put("_mobcast_is_like", "true");
                            values.put("_mobcast_seen_no", likeCount);
                            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[]{itemId});

                        } else if (category.equalsIgnoreCase("training")) {
                            ContentValues values = new ContentValues();
                            values.put("_training_is_like", "true");
                            values.put("_training_seen_no", likeCount);
                            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[]{itemId});

                        }
                        likeActive = true;
                        liked = true;
                        likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                        likeText.setText(likeCount);
                        likeText.setTextColor(getResources().getColor(R.color.red));
                        RemoteReporter.updateUserReport(itemId, category, "like", "");

                    } else if (likeActive) {

                        likeCount = String.valueOf(Integer.parseInt(likeCount) - 1);

                        if (category.equalsIgnoreCase("mobcast")) {
                            ContentValues values = new ContentValues();
                            values.put("_mobcast_is_like", "false");
                            values.put("_mobcast_seen_no", likeCount);
                            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[]{itemId});

                        } else if (category.equalsIgnoreCase("training")) {
                            ContentValues values = new ContentValues();
                            values.put("_training_is_like", "false");
                            values.put("_training_seen_no", likeCount);
                            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[]{itemId});

                        }
                        likeActive = false;
                        liked = false;
                        likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                        likeText.setText(likeCount);
                        likeText.setTextColor(getResources().getColor(R.color.item_activity_color));
                        RemoteReporter.updateUserReport(itemId, category, "unlike", "");
                    }

                    // Runs onPrepareOptionsPanel again so the toolbar like icon follows
                    // likeActive.
                    supportInvalidateOptionsMenu();
                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void setUpRefresh() {
        // Swipe refresh is disabled in bindViews, so this listener only runs if it is enabled
        // elsewhere. The toolbar refresh action calls the same reloadContent.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadContent();
            }
        });
    }

    private void fetchDetail() {
        // Offline, only the toolbar refresh icon is restored. The callback stores the counts, then
        // turns off both refresh indicators that reloadContent turned on.
        if (AppUtils.isNetworkAvailable()) {
            // Only turns the spinner on when the swipe gesture has not already started it.
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }

            // CountsLoader receives this activity, the item id, the category and the tag. Its
            // callback hands back the view and like counts, which may be null.
            CountsLoader loader = new CountsLoader(this, itemId, category, TAG);
            loader.execute();
            loader.setListener(new CountsLoader.CountsLoadedListener() {
                @Override
                public void onCountsLoaded(String count_view, String count_like) {
                    persistCounts(count_view, count_like);
                    swipeRefresh.setRefreshing(false);
                    refreshIcon.setVisibility(View.VISIBLE);
                    progressWheel.setVisibility(View.GONE);
                }
            });
        } else {
            refreshIcon.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
        }

    }

    private void setUpPlaceholder() {
    }

    private void setUpRefreshColors() {
        // Five fixed colours that the swipe refresh spinner cycles through.
        swipeRefresh.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
    }

    /**
     * Opens the link in a Custom Tab tied to the session that DownloadTask keeps while the
     * activity is started, with the toolbar coloured for themeIndex. Any exception while building
     * or launching falls back to WebViewActivity.
     */
    private void openWithTransition() {
        try {
            CustomTabsIntent.Builder tabsBuilder = new CustomTabsIntent.Builder(DownloadTask.getCustomTabsSession());
            tabsBuilder.setToolbarColor(FileIconHelper.getToolbarColor(this, themeIndex));
            tabsBuilder.enableUrlBarHiding();
            tabsBuilder.setShowTitle(true);
            tabsBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_shadow));
            tabsBuilder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left);
            tabsBuilder.setExitAnimations(this, R.anim.slide_in_right, android.R.anim.slide_out_right);
            tabsBuilder.build().launchUrl(this, Uri.parse(link));
        } catch (Exception e) {
            openInWebViewActivity();
            Logger.log(TAG, e.toString());
        }

    }

    private void openInWebViewActivity() {
        try {
            // Fallback and pre-Lollipop viewer. WebViewActivity receives the link under "link" and
            // the title key "open".
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", link);
            startActivity(intent);
            ActivityUtils.applyEnterTransition(this);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    @SuppressLint("InlinedApi")
    private void enableAutoRotate() {
        try {
            // Writing 1 to ACCELEROMETER_ROTATION turns automatic rotation on system-wide. Any
            // exception, such as a refusal to write system settings, is logged and skipped.
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, 2);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Adds one to the stored view count, but only when the item was not read before, so repeat
     * visits do not count. For example, viewCount "7" puts 8. A non-numeric count is logged and
     * leaves values without a count, so markAsRead then writes only the read flag.
     */
    private void putViewCount(ContentValues values) {
        try {
            if (category.equalsIgnoreCase("mobcast")) {
                if (!read) {
                    values.put("_mobcast_view_count", (Integer.parseInt(viewCount) + 1));
                }
            } else if (category.equalsIgnoreCase("training")) {
                if (!read) {
                    values.put("_training_view_count", (Integer.parseInt(viewCount) + 1));
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Copies the first matching row into the fields and then fills the views and starts the
     * WebView. A null or empty cursor leaves every field unchanged and binds nothing. The flags
     * are true only when the column holds the text "true", in any case.
     */
    private void bindMobcastCursor(Cursor mCursor) {
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                title = mCursor.getString(mCursor.getColumnIndex("_mobcast_title"));
                description = mCursor.getString(mCursor.getColumnIndex("_mobcast_desc"));
                liked = Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("_mobcast_is_like")));
                sharingEnabled = Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("_mobcast_is_sharing")));
                likeCount = mCursor.getString(mCursor.getColumnIndex("_mobcast_seen_no"));
                viewCount = mCursor.getString(mCursor.getColumnIndex("_mobcast_view_count"));
                link = mCursor.getString(mCursor.getColumnIndex("_mobcast_link"));
                author = mCursor.getString(mCursor.getColumnIndex("_mobcast_by"));
                date = mCursor.getString(mCursor.getColumnIndex("_mobcast_date"));
                time = mCursor.getString(mCursor.getColumnIndex("_mobcast_time"));
                read = Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("_mobcast_is_read")));
                // The share menu item follows the row's sharing flag, and the WebView loads the
                // item's own link.
                shareEnabled = sharingEnabled;
                webUrl = link;

                populateViews();
                setUpWebView();
            }
        }
    }

    /**
     * Same binding as bindMobcastCursor, reading the training columns.
     */
    private void bindTrainingCursor(Cursor mCursor) {
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                title = mCursor.getString(mCursor.getColumnIndex("_training_title"));
                description = mCursor.getString(mCursor.getColumnIndex("_training_desc"));
                liked = Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("_training_is_like")));
                sharingEnabled = Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("_training_is_sharing")));
                likeCount = mCursor.getString(mCursor.getColumnIndex("_training_seen_no"));
                viewCount = mCursor.getString(mCursor.getColumnIndex("_training_view_count"));
                link = mCursor.getString(mCursor.getColumnIndex("_training_link"));
                author = mCursor.getString(mCursor.getColumnIndex("_training_by"));
                date = mCursor.getString(mCursor.getColumnIndex("_training_date"));
                time = mCursor.getString(mCursor.getColumnIndex("_training_time"));
                read = Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("_training_is_read")));
                shareEnabled = sharingEnabled;
                webUrl = link;

                populateViews();
                setUpWebView();
            }
        }
    }

    /**
     * Stores refreshed counts in the provider row and shows them. A null count is skipped, so a
     * partial answer updates only the other value.
     */
    private void persistCounts(String count_view, String count_like) {

        if (count_view != null) {
            if (category.equalsIgnoreCase("mobcast")) {
                ContentValues values = new ContentValues();
                values.put("_mobcast_view_count", count_view);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[]{itemId});
            } else if (category.equalsIgnoreCase("training")) {
                ContentValues values = new ContentValues();
                values.put("_training_view_count", count_view);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[]{itemId});
            }

            viewCountText.setText(count_view);
        }

        if (count_like != null) {
            if (category.equalsIgnoreCase("mobcast")) {
                ContentValues values = new ContentValues();
                values.put("_mobcast_seen_no", count_like);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[]{itemId});
            } else if (category.equalsIgnoreCase("training")) {
                ContentValues values = new ContentValues();
                values.put("_training_seen_no", count_like);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[]{itemId});
            }

            // Only the like count goes back into its field, so later like toggles count from the
            // server value. viewCount keeps the value read from the row.
            likeCount = count_like;
            likeText.setText(count_like);
        }
    }

    /**
     * Swaps the toolbar refresh icon for the progress wheel; fetchDetail or its callback swaps
     * them back. Both views come from onCreateOptionsMenu, so the menu must exist before this
     * runs. The page reloads only when a url is set and the network is up.
     */
    private void reloadContent() {
        refreshIcon.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);

        fetchDetail();
        if (!TextUtils.isEmpty(webUrl)) {
            if (AppUtils.isNetworkAvailable()) {
                webView.loadUrl(webUrl);
            }
        }
    }

    /**
     * Must run before readIntentExtras, because binding a row fills these views straight away.
     */
    private void bindViews() {
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        titleText = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailTitleTv);
        byText = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailByTv);
        summaryText = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailSummaryTv);
        viewCountText = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailViewTv);
        likeText = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailLikeTv);
        linkText = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentInteractiveDetailViewSourceLayout);
        // The view-source row starts hidden, and populateViews only ever hides it.
        viewSourceLayout.setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.fragmentWebViewWebView);
        progressBar = (SmoothProgressBar) findViewById(R.id.fragmentWebViewProgressBar);

        scrollView = (ScrollView) findViewById(R.id.fragmentInteractiveScrollView);
        // Pull to refresh starts disabled; refreshing is driven from the toolbar action.
        swipeRefresh.setEnabled(false);

    }

    @SuppressLint("NewApi")
    private void setUpWebView() {

        // The chrome client drives the thin progress bar; the page client keeps navigation inside
        // this view.
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new WebPageClient());

        try {
            // These settings, JavaScript and DOM storage among them, are applied only on Honeycomb
            // or later. Older devices load with the defaults.
            if (ActivityUtils.isHoneycombOrLater()) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setSaveFormData(true);
                webView.getSettings().setSavePassword(false);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

        // The internet-unavailable message is shown both when there is no url and when the device
        // is offline.
        if (!TextUtils.isEmpty(webUrl) && AppUtils.isNetworkAvailable()) {
            webView.loadUrl(webUrl);
        } else {
            ActivityUtils.showMessage(this, getResources().getString(R.string.internet_unavailable));
        }

        // The full-screen hint comes after every load attempt, but it only appears when online.
        showFullScreenHint();
    }

    private void showFullScreenHint() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                // A 15 second alert; 15000 fits in a short. Its VIEW action opens the page full
                // screen just like the toolbar web action does.
                new SnackbarBuilder.Builder(InteractiveDetailActivity.this)
                        .text("To Open in Full Screen")
                        .type(SnackbarBuilder.SnackbarType.ALERT)
                        .textColor(R.color.sb__snack_text_color)
                        .duration((short) 15000)
                        .actionLabel("VIEW")
                        .actionListener(new SnackbarBuilder.ActionListener() {
                            @Override
                            public void onActionClick(Parcelable token) {
                                if (ActivityUtils.isLollipopOrAbove()) {
                                    openWithTransition();
                                } else {
                                    openInWebViewActivity();
                                }
                            }
                        }).show();
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    private void applyTheme() {
        try {
            // Reads the theme once, keeps its index for the Custom Tab and colours the toolbar,
            // the by-line and the progress bar. Runs after initToolbar and bindViews because it
            // uses both.
            themeIndex = ApplicationLoader.getSession().getAppTheme();
            FileIconHelper.getInstance(InteractiveDetailActivity.this).applyThemeToToolbarAndBackground(InteractiveDetailActivity.this, this, toolbar, byText);
            FileIconHelper.setSmoothBarColor(themeIndex, progressBar);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Rejects a launch without an id or category by finishing. A missing category extra makes
     * toString throw, and the catch below finishes the same way.
     */
    private void readIntentExtras() {
        intent = getIntent();
        try {
            if (intent != null) {
                itemId = intent.getStringExtra("id");
                category = intent.getStringExtra("category").toString();
                fromNotification = intent.getBooleanExtra("isFromNotification", false);

                if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(category)) {
                    finish();
                    ActivityUtils.applyExitTransition(InteractiveDetailActivity.this);
                } else {
                    Cursor mCursor = null;
                    // Any category other than mobcast is looked up in the training table. The
                    // later updates, however, act only on exactly mobcast or training.
                    if (category.equalsIgnoreCase("mobcast")) {

                        mCursor = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, "_mobcast_id=?", new String[]{itemId}, "_mobcast_id DESC");
                        bindMobcastCursor(mCursor);
                    } else {

                        mCursor = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI, null, "_training_id=?", new String[]{itemId}, "_training_id DESC");
                        bindTrainingCursor(mCursor);
                    }
                    // The bind methods copy every value into fields, so the cursor can be closed
                    // right after binding.
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
            finish();
            ActivityUtils.applyExitTransition(InteractiveDetailActivity.this);
        }
    }

    /**
     * Empty counts leave the layout's text as it is. A liked row shows the filled icon and sets
     * likeActive, which allows a later unlike.
     */
    private void populateViews() {
        try {
            titleText.setText(title);
            summaryText.setText(description);

            if (!TextUtils.isEmpty(likeCount)) {
                likeText.setText(likeCount);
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
                likeActive = true;
            }

            // markAsRead does not change the read field, so the check below still sees the state
            // from before this visit. The "read" event is reported only on the first visit.
            markAsRead();
            supportInvalidateOptionsMenu();
            if (!read) {
                RemoteReporter.updateUserReport(itemId, category, "read", "");
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Writes the read flag, plus the first-visit view increment from putViewCount, in one update
     * for this item's row.
     */
    private void markAsRead() {
        if (category.equalsIgnoreCase("mobcast")) {
            ContentValues values = new ContentValues();
            values.put("_mobcast_is_read", "true");
            putViewCount(values);
            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[]{itemId});
        } else if (category.equalsIgnoreCase("training")) {
            ContentValues values = new ContentValues();
            values.put("_training_is_read", "true");
            putViewCount(values);
            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[]{itemId});
        }
    }

    private void setLinkText() {
        // The link label comes from an HTML string resource, so any markup in it is rendered.
        linkText.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
    }

    /**
     * Re-evaluated after supportInvalidateOptionsMenu. The share item follows shareEnabled and the
     * like icon follows likeActive. A missing menu item is logged, not thrown.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View v, Menu menu) {
        try {
            if (shareEnabled) {
                menu.findItem(R.id.action_share).setVisible(true);
            } else {
                menu.findItem(R.id.action_share).setVisible(false);
            }

            if (likeActive) {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            } else {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

        return super.onPrepareOptionsPanel(v, menu);
    }

    protected ShareDialog buildShareDialog() {
        ShareDialog shareDialog;
        // The shared text is the title, the description, the link and a fixed advertisement
        // string, each separated by blank lines.
        String shareText = title + "\n\n" + description + "\n\n" + "Link : " + link + "\n\n\n" + getResources().getString(R.string.share_advertisement);
        // addShareActions comes from the base activity. The grid's first rows are capped by the
        // bs_initial_grid_row integer resource.
        shareDialog = addShareActions(new ShareDialog.Builder(this)
                .grid()
                .title("Share To "), shareText)
                .limit(R.integer.bs_initial_grid_row)
                .build();
        return shareDialog;
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen first. A launch from a notification then opens MotherActivity,
        // with the category mapped by getMotherCategory.
        super.onBackPressed();
        if (fromNotification) {
            Intent notifIntent = new Intent(this, MotherActivity.class);
            notifIntent.putExtra("category", getMotherCategory(category));
            startActivity(notifIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_detail);
        setupBaseActivity();
        initToolbar();

        // The order matters. Views are bound before the row is read, because binding fills them,
        // and the toolbar exists before applyTheme colours it.
        bindViews();
        readIntentExtras();
        setLinkText();
        initializeUi();

        startZoomAnimation();

        setUpRefreshColors();
        applyTheme();
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        RemoteReporter.updateUserReport(itemId, category, "share", "");
        return buildShareDialog();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_interactive_detail, menu);

        // Wires the custom refresh action view, whose ripple click runs reloadContent.
        // progressWheel and refreshIcon stay null below Honeycomb or when the item is absent.
        if (ActivityUtils.isHoneycombOrLater()) {
            MenuItem refreshItem = menu.findItem(R.id.action_refresh_actionable);
            if (refreshItem != null) {
                View actionableView = MenuItemCompat.getActionView(refreshItem);
                MaterialRippleLayout rippleLayout = (MaterialRippleLayout) actionableView.findViewById(R.id.toolBarActionItemRefresh);
                progressWheel = (ProgressWheel) actionableView.findViewById(R.id.toolBarActionItemProgressWheel);
                refreshIcon = (ImageView) actionableView.findViewById(R.id.toolBarActionItemImageView);

                rippleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reloadContent();
                    }
                });
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_share) {
            // Opens the deprecated managed dialog with id 0, which onCreateDialog turns into the
            // share dialog.
            showDialog(0);
            return true;
        }

        if (id == R.id.action_like) {
            // Reuses the like text's click listener, so the menu and the inline like share one
            // toggle path.
            likeText.performClick();
            return true;
        }

        if (id == R.id.action_refresh_actionable) {
            reloadContent();
            return true;
        }

        // A saved portrait lock forces portrait. Otherwise auto-rotation is switched on and
        // landscape is forced. The saved flag is then inverted, so each tap switches between the
        // two modes.
        if (id == R.id.action_view_portrait) {
            if (ApplicationLoader.getSession().isPortraitLocked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                enableAutoRotate();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            ApplicationLoader.getSession().setPortraitLocked(!ApplicationLoader.getSession().isPortraitLocked());
            return true;
        }

        if (id == R.id.action_view_web) {
            if (ActivityUtils.isLollipopOrAbove()) {
                openWithTransition();
            } else {
                openInWebViewActivity();
            }

            return true;
        }

        // The toolbar back arrow finishes with the exit transition. A launch from a notification
        // then returns to MotherActivity with the mapped category, just as onBackPressed does.
        if (id == android.R.id.home) {
            finish();
            ActivityUtils.applyExitTransition(this);
            if (fromNotification) {
                Intent notifIntent = new Intent(this, MotherActivity.class);
                notifIntent.putExtra("category", getMotherCategory(category));
                startActivity(notifIntent);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        // Binds the Custom Tabs service while the activity is visible so openWithTransition can
        // use its session. onStop unbinds it.
        DownloadTask.bindCustomTabsService(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        DownloadTask.unbindCustomTabsService(this);
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // The bar is hidden only at 100 percent and shows for every smaller value.
            progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
        }
    }

    private class WebPageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links open in this WebView itself: the url is loaded here, and returning false keeps
            // the WebView from passing it to another app.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
