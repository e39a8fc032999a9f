/*
 * Shows one text item stored in the app's content provider, chosen by the "id" and "category"
 * intent extras, and keeps its read, view and like counts in step with the local row and with
 * remote reports. onCreate finds the views, queries the row, copies its columns into fields and
 * fills the screen. Filling the screen also marks the item read and, on Lollipop and later, adds a
 * floating action menu. Like, share, refresh and link actions can be reached from the toolbar
 * menu, the on-screen views and the floating buttons, and each of them leads into the same few
 * handlers. Refresh fetches fresh counts with CountsLoader and writes them back to the row.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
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

import com.application.utils.DownloadTask;
import com.application.sqlite.ApplicationContract;
import com.application.ui.view.FloatingActionButtonClans;
import com.application.ui.view.FloatingActionMenuClans;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ShareDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.CountsLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.application.utils.RemoteReporter;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

public class TextDetailActivity extends BaseActivity {

    private static final String TAG = TextDetailActivity.class.getSimpleName();

    /**
     * Spinner and icon inside the toolbar refresh action. Both are assigned only in
     * onCreateOptionsMenu, on Honeycomb and later when the menu has the refresh item. startRefresh
     * and the count callback switch between them.
     */
    private ProgressWheel progressWheel;
    private ImageView refreshIcon;

    private FloatingActionButtonClans viewDetailsFab;
    private FloatingActionButtonClans shareFab;

    private FloatingActionMenuClans floatingMenu;
    private FloatingActionButtonClans likeFab;

    /**
     * Row key and table selector taken from the intent. A category equal to "mobcast" in any case
     * reads from Mobcast2 and anything else reads from Training2, but writes happen only for
     * "mobcast" or "training".
     */
    private String itemId;
    private String category;

    private String title;
    private String description;
    private String link;
    /**
     * Like count as text, shown in likeView. It is parsed with Integer.parseInt when a like is
     * toggled, so a null or non-numeric value makes the toggle throw and be logged before anything
     * changes.
     */
    private String seenNo;
    private String viewCount;
    private String author;
    private String date;
    private String time;

    /**
     * isSharing and isLiked hold the stored flags read from the row. isRead is the stored read
     * flag from before this opening, and markAsRead does not update it. That is what lets
     * populateUi report "read" and raise the view count only on the first opening.
     */
    private boolean isSharing;
    private boolean isLiked;
    private boolean isRead;
    /**
     * canShare drives the share menu item and share button and is copied from isSharing on bind.
     * liked tracks the current like state for the menu and floating button icons; populateUi sets
     * it from isLiked and the like handler flips it together with isLiked.
     */
    private boolean canShare = true;
    private boolean liked = false;

    private FrameLayout croutonContainer;

    private Context context;

    private Intent intent;

    /**
     * Theme color from the session. It is read in findViews so that setupFloatingMenu, which runs
     * during readIntentExtras, can tint the menu and buttons before applyTheme reads it again.
     */
    private int themeColor = 0;

    /**
     * Set from the "isFromNotification" extra. When true, leaving by Back or by the toolbar home
     * button also starts MotherActivity.
     */
    private boolean fromNotification = false;

    private AppCompatTextView titleView;
    private AppCompatTextView byView;
    private AppCompatTextView viewCountView;
    private AppCompatTextView summaryView;
    private AppCompatTextView linkView;
    private AppCompatTextView likeView;

    private SwipeRefreshLayout swipeRefresh;

    private LinearLayout viewSourceLayout;

    private NestedScrollView scrollView;

    private Toolbar toolbar;

    private FrameLayout frameLayout;

    private View fabLayout;

    /**
     * Runs after readIntentExtras, so the listeners are attached once the item fields are filled.
     * The like listener installed here is the one that the toolbar and floating like actions
     * trigger through performClick.
     */
    private void setupViews() {

        setupPlaceholder();
        setupClickListeners();
        initBaseListeners();
        setupSwipeRefresh();

    }

    private void setupClickListeners() {

        viewSourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lollipop and later try a custom tab first, and that path falls back to
                // WebViewActivity on failure; older versions go straight to WebViewActivity.
                // Either way a "link" event is reported.
                if (ActivityUtils.isLollipopOrAbove()) {
                    openCustomTab();
                } else {
                    openWebView();
                }
                RemoteReporter.updateUserReport(itemId, category, "link", "");

            }
        });

        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // When not liked, the count goes up by one (for example "7" becomes "8"), the
                    // row gets is_like "true" and the new count, and the icon turns red. When
                    // liked, the reverse runs and takes "8" back to "7". Only "MobCast" and
                    // "Training" categories, matched in any case, are written to the provider; for
                    // other categories the screen and the remote report still change.
                    if (!isLiked) {

                        seenNo = String.valueOf(Integer.parseInt(seenNo) + 1);

                        if (category.equalsIgnoreCase("MobCast")) {
                            ContentValues values = new ContentValues();
                            values.put("_mobcast_is_like", "true");
                            values.put("_mobcast_seen_no", seenNo);
                            getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[]{itemId});
                        } else if (category.equalsIgnoreCase("Training")) {
                            ContentValues values = new ContentValues();
                            values.put("_training_is_like", "true");
                            values.put("_training_seen_no", seenNo);
                            getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[]{itemId});
                        }

                        liked = true;
                        isLiked = true;

                        likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                        likeView.setText(seenNo);
                        likeView.setTextColor(getResources().getColor(R.color.red));

                        RemoteReporter.updateUserReport(itemId, category, "like", "");


                    } else {

                        // The undo branch also requires liked. populateUi sets liked whenever
                        // isLiked is loaded true, so the two flags agree at this point.
                        if (liked) {

                            seenNo = String.valueOf(Integer.parseInt(seenNo) - 1);

                            if (category.equalsIgnoreCase("MobCast")) {
                                ContentValues values = new ContentValues();
                                values.put("_mobcast_is_like", "false");
                                values.put("_mobcast_seen_no", seenNo);
                                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[]{itemId});
                            } else if (category.equalsIgnoreCase("Training")) {
                                ContentValues values = new ContentValues();
                                values.put("_training_is_like", "false");
                                values.put("_training_seen_no", seenNo);
                                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[]{itemId});
                            }

                            liked = false;
                            isLiked = false;

                            likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                            likeView.setText(seenNo);
                            likeView.setTextColor(getResources().getColor(R.color.item_activity_color));

                            RemoteReporter.updateUserReport(itemId, category, "unlike", "");

                        }

                    }

                    // Rebuilds the options menu so prepareMenu swaps the like icon to match the
                    // new state.
                    supportInvalidateOptionsMenu();

                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }
            }
        });

    }

    @SuppressLint("NewApi")
    private void setupSwipeRefresh() {


        // Pull-to-refresh uses the same path as the toolbar refresh action. On Lollipop and later,
        // setupFloatingMenu has already disabled the layout, so the gesture does nothing there.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                startRefresh();
            }
        });

    }

    /**
     * When there is no network, only the refresh indicators are reset.
     */
    private void loadRemoteData() {

        // With a network, this shows the swipe spinner if it is not already spinning and starts
        // CountsLoader for this item. The callback stores and shows the returned counts, then
        // resets the spinner, the wheel and the refresh icon.
        if (AppUtils.isNetworkAvailable()) {

            if (!(swipeRefresh.isRefreshing()))
                swipeRefresh.setRefreshing(true);

            CountsLoader countsLoader = new CountsLoader(this, itemId, category, TAG);
            countsLoader.execute();
            countsLoader.setListener(new CountsLoader.CountsLoadedListener() {
                @Override
                public void onCountsLoaded(String viewCount, String seenNo) {
                    updateCounts(viewCount, seenNo);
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

    private void setupPlaceholder() {

    }

    private void setRefreshColors() {

        // Five colors that the swipe spinner cycles through while refreshing.
        swipeRefresh.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));

    }

    private void openCustomTab() {
        try {

            // The builder takes the custom tabs session kept by DownloadTask, which is bound in
            // onStart and unbound in onStop.
            CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder(DownloadTask.getCustomTabsSession());

            customTabsIntent.setToolbarColor(FileIconHelper.getToolbarColor(this, ApplicationLoader.getSession().getAppTheme()));
            customTabsIntent.enableUrlBarHiding();
            customTabsIntent.setShowTitle(true);
            customTabsIntent.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_shadow));
            customTabsIntent.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left);
            customTabsIntent.setExitAnimations(this, R.anim.slide_in_right, android.R.anim.slide_out_right);

            // Any exception while building or launching falls to the catch, which opens the link
            // in WebViewActivity instead.
            customTabsIntent.build().launchUrl(this, Uri.parse(link));


        } catch (Exception e) {

            openWebView();

            Logger.log(TAG, e.toString());
        }
    }

    private void openWebView() {
        try {

            Intent intent = new Intent(TextDetailActivity.this, WebViewActivity.class);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", link);
            TextDetailActivity.this.startActivity(intent);
            ActivityUtils.applyEnterTransition(TextDetailActivity.this);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

    }

    /**
     * Runs from populateUi, and only on Lollipop and later. It inflates the floating menu layout,
     * wires its three buttons, disables pull-to-refresh, adds the layout over the content and
     * tints it with themeColor. Earlier versions keep only the toolbar actions and swipe refresh.
     */
    private void setupFloatingMenu() {
        try {

            if (ActivityUtils.isLollipopOrAbove()) {


                fabLayout = LayoutInflater.from(context).inflate(R.layout.layout_fabclans, null);

                floatingMenu = (FloatingActionMenuClans) fabLayout.findViewById(R.id.layoutFloatingActionMenuClans);

                likeFab = (FloatingActionButtonClans) fabLayout.findViewById(R.id.layoutFloatingActionButtonLike);
                shareFab = (FloatingActionButtonClans) fabLayout.findViewById(R.id.layoutFloatingActionButtonShare);
                viewDetailsFab = (FloatingActionButtonClans) fabLayout.findViewById(R.id.layoutFloatingActionButtonViewDetails);

                floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each time the menu opens, the share button's visibility and the like
                        // icon are refreshed from canShare and liked. This way they follow any
                        // likes made elsewhere since the menu last opened.
                        floatingMenu.refreshMenu();

                        shareFab.setVisibility(canShare ? View.VISIBLE : View.GONE);
                        shareFab.setFABClansLabelVisibility(canShare ? View.VISIBLE : View.GONE);

                        if (liked)
                            likeFab.setImageResource(R.drawable.ic_liked);
                        else
                            likeFab.setImageResource(R.drawable.ic_like);

                        floatingMenu.toggle(true);

                    }
                });

                likeFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses likeView's click handler so the count, the provider row and the
                        // report are all handled in one place; the menu is then closed.
                        likeView.performClick();
                        floatingMenu.toggle(true);
                    }
                });

                shareFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // showDialog(0) leads to onCreateDialog, which builds the share dialog and
                        // reports the share.
                        showDialog(0);

                        floatingMenu.toggle(true);

                    }
                });

                viewDetailsFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        openActionDetails();

                        floatingMenu.toggle(true);

                    }
                });

                // Swipe refresh is turned off while the floating menu is present; refresh stays
                // available from the toolbar action.
                swipeRefresh.setEnabled(false);

                frameLayout.addView(fabLayout);

                FileIconHelper.setMenuColorNormal(themeColor, floatingMenu);

                FileIconHelper.setFabColorNormal(themeColor, likeFab);
                FileIconHelper.setFabColorNormal(themeColor, shareFab);
                FileIconHelper.setFabColorNormal(themeColor, viewDetailsFab);

                setupScrollListener();

            }

        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

    }

    private void setupScrollListener() {
        try {

            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // Scrolling down hides the menu button. Scrolling up, or any change with the
                    // same vertical position, shows it again.
                    if (scrollY > oldScrollY)
                        floatingMenu.hideMenuButton(true);
                    else
                        floatingMenu.showMenuButton(true);


                }
            });

        } catch (Exception e) {

            Logger.log(TAG, e.toString());

        }

    }

    private void openActionDetails() {
        try {

            Intent actionDetailIntent = new Intent(TextDetailActivity.this, ActionMotherActivity.class);
            actionDetailIntent.putExtra("category", category);
            actionDetailIntent.putExtra("id", itemId);
            actionDetailIntent.putExtra("title", title);
            actionDetailIntent.putExtra("type", 8);

            TextDetailActivity.this.startActivity(actionDetailIntent);

            ActivityUtils.applyEnterTransition(TextDetailActivity.this);

        } catch (Exception e) {

            Logger.log(TAG, e.toString());

        }

    }

    // Counts the view only the first time the item is read.
    private void putViewCountValue(ContentValues values) {
        try {

            // Adds the incremented count to values instead of writing it directly, so markAsRead
            // saves it in the same update as is_read. For example, viewCount "12" on an unread
            // item puts 13. A non-numeric viewCount throws and is logged, which leaves only the
            // read flag in values.
            if (category.equalsIgnoreCase("mobcast")) {

                if (!isRead)
                    values.put("_mobcast_view_count", Integer.parseInt(viewCount) + 1);
                else
                    return;

            } else if (category.equalsIgnoreCase("training")) {

                if (!isRead)
                    values.put("_training_view_count", Integer.parseInt(viewCount) + 1);
                else
                    return;

            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

    }

    /**
     * Copies the first matching row's columns into fields, then fills the screen. A null or empty
     * cursor does nothing and leaves the views at their layout defaults. Boolean.parseBoolean
     * gives true only for "true" in any case, so a null or any other flag reads as false.
     */
    private void bindMobcast(Cursor cursor) {

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();

            title = cursor.getString(cursor.getColumnIndex("_mobcast_title"));
            description = cursor.getString(cursor.getColumnIndex("_mobcast_desc"));
            isLiked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_like")));
            isSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_sharing")));
            seenNo = cursor.getString(cursor.getColumnIndex("_mobcast_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_mobcast_view_count"));
            link = cursor.getString(cursor.getColumnIndex("_mobcast_link"));
            author = cursor.getString(cursor.getColumnIndex("_mobcast_by"));
            date = cursor.getString(cursor.getColumnIndex("_mobcast_date"));
            time = cursor.getString(cursor.getColumnIndex("_mobcast_time"));
            isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_read")));

            canShare = isSharing;

            populateUi();

        }

    }

    /**
     * Same as bindMobcast, but reads the training table's columns.
     */
    private void bindTraining(Cursor cursor) {

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();

            title = cursor.getString(cursor.getColumnIndex("_training_title"));
            description = cursor.getString(cursor.getColumnIndex("_training_desc"));
            isLiked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
            isSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_sharing")));
            seenNo = cursor.getString(cursor.getColumnIndex("_training_seen_no"));
            viewCount = cursor.getString(cursor.getColumnIndex("_training_view_count"));
            link = cursor.getString(cursor.getColumnIndex("_training_link"));
            author = cursor.getString(cursor.getColumnIndex("_training_by"));
            date = cursor.getString(cursor.getColumnIndex("_training_date"));
            time = cursor.getString(cursor.getColumnIndex("_training_time"));
            isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));

            canShare = isSharing;

            populateUi();

        }

    }

    /**
     * Each non-null count from the server is written to the item's row and shown on screen; a null
     * argument leaves that count unchanged. A new seenNo also replaces the field, so the next like
     * toggle counts from the server value.
     */
    private void updateCounts(String viewCount, String seenNo) {

        if (viewCount != null) {
            if (category.equalsIgnoreCase("mobcast")) {
                ContentValues values = new ContentValues();
                values.put("_mobcast_view_count", viewCount);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[]{itemId});
            } else if (category.equalsIgnoreCase("training")) {
                ContentValues values = new ContentValues();
                values.put("_training_view_count", viewCount);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[]{itemId});
            }

            viewCountView.setText(viewCount);
        }

        if (seenNo != null) {
            if (category.equalsIgnoreCase("mobcast")) {
                ContentValues values = new ContentValues();
                values.put("_mobcast_seen_no", seenNo);
                getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, values, "_mobcast_id=?", new String[]{itemId});
            } else if (category.equalsIgnoreCase("training")) {
                ContentValues values = new ContentValues();
                values.put("_training_seen_no", seenNo);
                getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, values, "_training_id=?", new String[]{itemId});
            }

            this.seenNo = seenNo;
            likeView.setText(seenNo);
        }

    }

    /**
     * Shows the share item only when canShare is set and picks the like icon from liked. A menu
     * lacking either item throws, which is logged, and the base result is still returned.
     */
    @Override
    protected boolean prepareMenu(View view, Menu menu) {
        try {
            if (canShare)
                menu.findItem(R.id.action_share).setVisible(true);
            else
                menu.findItem(R.id.action_share).setVisible(false);

            if (liked)
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            else
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
        return super.prepareMenu(view, menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters here. Views must be found before readIntentExtras fills them, and
        // setupViews attaches listeners afterwards. readIntentExtras may finish the activity, yet
        // the remaining steps still run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_detail);
        setupBaseActivity();
        setupToolbar();
        findViews();
        readIntentExtras();
        setLinkText();
        setupViews();
        animateTitle();
        setRefreshColors();
        applyTheme();

    }

    /**
     * Shared entry point for the toolbar refresh action, pull-to-refresh and the ripple action
     * view. It swaps the toolbar icon for the progress wheel until loadRemoteData resets them.
     */
    private void startRefresh() {

        refreshIcon.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);

        loadRemoteData();

    }

    private void findViews() {

        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        titleView = (AppCompatTextView) findViewById(R.id.fragmentTextDetailTitleTv);
        byView = (AppCompatTextView) findViewById(R.id.fragmentTextDetailByTv);
        summaryView = (AppCompatTextView) findViewById(R.id.fragmentTextDetailSummaryTv);
        viewCountView = (AppCompatTextView) findViewById(R.id.fragmentTextDetailViewTv);
        likeView = (AppCompatTextView) findViewById(R.id.fragmentTextDetailLikeTv);
        linkView = (AppCompatTextView) findViewById(R.id.fragmentTextDetailLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentTextDetailViewSourceLayout);
        scrollView = (NestedScrollView) findViewById(R.id.fragmentTextDetailScrollView);
        frameLayout = (FrameLayout) findViewById(R.id.activityTextDetailFrameLayout);

        // context and themeColor are set here because setupFloatingMenu, reached from
        // readIntentExtras, uses both.
        context = this;

        themeColor = ApplicationLoader.getSession().getAppTheme();

    }

    private void applyTheme() {
        // Runs last in onCreate and colors the toolbar and the by-line with the session theme;
        // failures are only logged.
        try {

            themeColor = ApplicationLoader.getSession().getAppTheme();

            FileIconHelper.getInstance(this).applyThemeToToolbarAndBackground(this, this, toolbar, byView);

        } catch (Exception e) {

            Logger.log(TAG, e.toString());

        }

    }

    private void readIntentExtras() {

        intent = getIntent();

        // A missing or empty id or category ends the activity. A missing category makes toString
        // throw first, and the catch below finishes the activity in the same way.
        try {
            if (intent != null) {

                itemId = intent.getStringExtra("id");
                category = intent.getStringExtra("category").toString();
                fromNotification = intent.getBooleanExtra("isFromNotification", false);

                if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(category)) {
                    finish();
                    ActivityUtils.applyExitTransition(TextDetailActivity.this);
                    return;
                }

                Cursor cursor;

                // The query selects by id, so the descending sort only matters if several rows
                // share that id; in that case the first row is the one bound.
                if (category.equalsIgnoreCase("mobcast")) {

                    cursor = TextDetailActivity.this.getContentResolver().query(
                            ApplicationContract.Mobcast2.CONTENT_URI,
                            null,
                            "_mobcast_id=?",
                            new String[]{
                                    itemId
                            },
                            "_mobcast_id DESC");

                    bindMobcast(cursor);

                } else {

                    cursor = TextDetailActivity.this.getContentResolver().query(
                            ApplicationContract.Training2.CONTENT_URI,
                            null,
                            "_training_id=?",
                            new String[]{
                                    itemId
                            },
                            "_training_id DESC");

                    bindTraining(cursor);

                }

                // The bind methods copy every needed column into fields, so the cursor can be
                // closed right after binding.
                if (cursor != null)
                    cursor.close();

            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
            finish();
            ActivityUtils.applyExitTransition(TextDetailActivity.this);
        }

    }

    /**
     * Fills the views from the fields, then marks the row read, refreshes the menu, reports "read"
     * if the stored flag was false, and builds the floating menu. An empty seenNo or viewCount
     * leaves the layout text as it is, and an empty link hides the view-source row. Any exception
     * stops the remaining steps and is logged.
     */
    private void populateUi() {

        try {
            titleView.setText(title);
            summaryView.setText(description);
            if (!TextUtils.isEmpty(seenNo))
                likeView.setText(seenNo);
            if (!TextUtils.isEmpty(viewCount))
                viewCountView.setText(viewCount);
            byView.setText(AppUtils.formatByLine(author, date, time));
            if (TextUtils.isEmpty(link))
                viewSourceLayout.setVisibility(View.GONE);

            if (isLiked) {
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeView.setTextColor(getResources().getColor(R.color.red));
                liked = true;
            }

            // markAsRead uses isRead as loaded, so the view count rises only on the first reading
            // and the check below still sees the old value.
            markAsRead();

            supportInvalidateOptionsMenu();

            if (!isRead)
                RemoteReporter.updateUserReport(itemId, category, "read", "");

            setupFloatingMenu();

        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

    }

    /**
     * Writes is_read "true", plus the incremented view count on first reading, in one provider
     * update for the item's row. Categories other than mobcast and training write nothing.
     */
    private void markAsRead() {

        if (category.equalsIgnoreCase("mobcast")) {
            ContentValues values = new ContentValues();
            values.put("_mobcast_is_read", "true");
            putViewCountValue(values);

            TextDetailActivity.this.getContentResolver().update(
                    ApplicationContract.Mobcast2.CONTENT_URI,
                    values,
                    "_mobcast_id=?",
                    new String[]{
                            itemId
                    });


        } else if (category.equalsIgnoreCase("training")) {
            ContentValues values = new ContentValues();
            values.put("_training_is_read", "true");
            putViewCountValue(values);

            TextDetailActivity.this.getContentResolver().update(
                    ApplicationContract.Training2.CONTENT_URI,
                    values,
                    "_training_id=?",
                    new String[]{
                            itemId
                    });

        }

    }

    private void setLinkText() {

        // The link label comes from a string resource that holds HTML markup, rendered with
        // Html.fromHtml.
        linkView.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));

    }

    private void setupToolbar() {

        // Runs before findViews and applyTheme, because applyTheme reads the toolbar field set
        // here.
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.TextDetailActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);

        setSupportActionBar(toolbar);

    }

    private void animateTitle() {

        try {

            // Zooms the title in over 500 ms; an animation failure is only logged.
            com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.ZoomIn)
                    .duration(500L)
                    .playOn(titleView);

        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }

    }

    protected ShareDialog createShareDialog() {

        // The share text is the title and the description separated by blank lines, followed by
        // the advertisement string. addShareActions adds the targets, and the grid is limited to
        // the row count from bs_initial_grid_row.
        String text = title +
                "\n" +
                "\n" +
                description +
                "\n" +
                "\n" +
                "\n" +
                getResources().getString(R.string.share_advertisement);

        ShareDialog.Builder builder = new ShareDialog.Builder(this);

        builder.grid().title("Share To ");

        ShareDialog dialog = addShareActions(builder, text).limit(R.integer.bs_initial_grid_row).build();

        return dialog;

    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_text_detail, menu);

        // On Honeycomb and later the refresh item has a custom action view whose ripple handles
        // clicks. Its wheel and icon are the two views that startRefresh and loadRemoteData
        // toggle.
        if (ActivityUtils.isHoneycombOrLater()) {

            MenuItem refreshItem = menu.findItem(R.id.action_refresh_actionable);

            if (refreshItem != null) {

                View actionView = MenuItemCompat.getActionView(refreshItem);

                MaterialRippleLayout rippleLayout = (MaterialRippleLayout) actionView.findViewById(R.id.toolBarActionItemRefresh);

                progressWheel = (ProgressWheel) actionView.findViewById(R.id.toolBarActionItemProgressWheel);
                refreshIcon = (ImageView) actionView.findViewById(R.id.toolBarActionItemImageView);

                rippleLayout.setOnClickListener(new View.OnClickListener() {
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

        int id = item.getItemId();

        // Share and like take the same paths as the floating buttons: showDialog(0) and a click on
        // likeView.
        if (id == R.id.action_share) {
            showDialog(0);
            return true;
        } else if (id == R.id.action_like) {
            likeView.performClick();
            return true;
        } else if (id == R.id.action_refresh_actionable) {
            startRefresh();
            return true;
        } else if (id == android.R.id.home) {

            // Home closes the screen with the exit transition. When the screen was opened from a
            // notification, it also starts MotherActivity on the section that getMotherCategory
            // maps from category.
            finish();
            ActivityUtils.applyExitTransition(TextDetailActivity.this);

            if (fromNotification) {
                Intent intent = new Intent(TextDetailActivity.this, MotherActivity.class);
                intent.putExtra("category", getMotherCategory(category));
                startActivity(intent);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the home button, except that the exit transition is not applied here.
        super.onBackPressed();

        if (fromNotification) {
            Intent intent = new Intent(TextDetailActivity.this, MotherActivity.class);
            intent.putExtra("category", getMotherCategory(category));
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only logs; the new intent's extras are not read, so the item shown stays the one loaded
        // in onCreate.
        Logger.log(TAG, "onNewIntent");

    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {

        // Activity.showDialog calls this only the first time a given id is shown and reuses the
        // dialog after that. As a result, the "share" report and the share text are produced once
        // per activity instance.
        RemoteReporter.updateUserReport(itemId, category, "share", "");

        return createShareDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics tracking and the custom tabs service follow a start/stop pairing, which keeps
        // DownloadTask's session available to openCustomTab while the activity is started.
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
