/*
 * Shows a three-tab pager (read, like, unread) under a header that slides with the current tab's
 * scroll, plus a dialog for fetching and sending recommendations. Header and tab handling match
 * the birthday screen: onScrollChanged makes the header follow a drag, onScrollDirectionChanged
 * snaps it, syncFragmentsScroll realigns the other tabs, and onOptionSelected writes counts into
 * tab subtitles. The dialog starts an ActionRequestTask that shows a progress dialog, runs
 * fetchRecommendations or submitRecommendations off the main thread, and then either fills the
 * dialog list through parseActionDetails or shows the server's message. The dialog opens during
 * onCreate when the intent carries isFromNotification true.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.beans.ActionRead;
import com.application.beans.MotherHeader;
import com.application.ui.actiondetail.AnswerChangeListener;
import com.application.ui.actiondetail.OptionSelectionListener;
import com.application.ui.adapter.ActionInviteAdapter;
import com.application.ui.adapter.ActionTabAdapter;
import com.application.ui.typeface.FontContextWrapper;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWordDialog;
import com.application.ui.view.SlidingTabLayout;
import com.application.utils.ActivityUtils;
import com.application.utils.Logger;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.RequestBuilder;
import com.application.utils.ScrollDirection;
import com.application.utils.ScrollListener;
import com.application.utils.ScrollStateListener;
import com.application.utils.ViewUtils;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class ActionMotherActivity extends BaseActivity implements OptionSelectionListener, ScrollStateListener {
    private static final String TAG = ActionMotherActivity.class.getSimpleName();
    private FrameLayout croutonContainer;
    private String title;
    private String contentId;
    private String category;
    private Intent intent;
    private ViewPager pager;
    private Toolbar toolbar;
    private View headerView;
    private View toolbarLayout;
    private SlidingTabLayout slidingTabs;
    private ArrayList<MotherHeader> headers;
    private ActionTabAdapter pagerAdapter;
    /**
     * Scroll offset at the start of the current drag; onScrollChanged measures the header offset
     * from it, and onScrollDirectionChanged sets it back to 0.
     */
    private int scrollY;
    public AnswerChangeListener scrollListener;
    private int displayMode = 0;
    /**
     * Assigned only when showInviteDialog runs; setupRecyclerAdapter attaches its adapter to this
     * list.
     */
    ObservableRecyclerView recyclerView;
    ActionInviteAdapter recyclerAdapter;
    /**
     * Filled by parseActionDetails from an invite response and read by setupRecyclerAdapter.
     */
    ArrayList<ActionRead> actions;

    /**
     * Exact float comparison; mid-drag or mid-animation positions are neither shown nor hidden.
     */
    private boolean isHeaderShown() {
        return com.nineoldandroids.view.ViewHelper.getTranslationY(headerView) == 0;
    }

    private boolean isHeaderHidden() {
        return com.nineoldandroids.view.ViewHelper.getTranslationY(headerView) == -toolbarLayout.getHeight();
    }

    /**
     * Cancels any running header animation before animating to 0 over 200 ms; the other tabs are
     * re-synced to the top in every case.
     */
    private void showHeader() {
        if (com.nineoldandroids.view.ViewHelper.getTranslationY(headerView) != 0) {
            com.nineoldandroids.view.ViewPropertyAnimator.animate(headerView).cancel();
            com.nineoldandroids.view.ViewPropertyAnimator.animate(headerView)
                    .translationY(0.0f).setDuration(200L).start();
        }
        syncFragmentsScroll(true);
    }

    /**
     * The hidden position is minus the toolbarLayout height, for example -56 for a 56 px toolbar.
     */
    private void hideHeader() {
        float mTranslationY = com.nineoldandroids.view.ViewHelper.getTranslationY(headerView);
        float destinationValue = -toolbarLayout.getHeight();
        if (mTranslationY != destinationValue) {
            com.nineoldandroids.view.ViewPropertyAnimator.animate(headerView).cancel();
            com.nineoldandroids.view.ViewPropertyAnimator.animate(headerView)
                    .translationY(destinationValue).setDuration(200L).start();
        }
        syncFragmentsScroll(false);
    }


    /**
     * Opens a dialog sized 320 by 450 dp (converted to pixels for the screen density), sets a
     * one-column grid on its list, and starts a fetch task (ActionRequestTask(true)) that fills
     * the list when the response arrives. The submit button starts a submit task (false). With no
     * network only a message is shown and the list stays empty. recyclerView is assigned here, so
     * setupRecyclerAdapter only has a list to fill after this dialog has been opened.
     */
    @SuppressLint("NewApi")
    private void showInviteDialog() {

        final AppCompatDialog dialog = new AppCompatDialog(ActionMotherActivity.this);
        dialog.setContentView(R.layout.dialog_action_invite);
        dialog.setTitle(getResources().getString(R.string.sample_action_detail_dialog_recommend_title));
        dialog.getWindow().setLayout(AppUtils.dpToPx(this, 320), AppUtils.dpToPx(this, 450));
        dialog.show();
        recyclerView = (ObservableRecyclerView) dialog.findViewById(R.id.dialogActionInviteRecyclerView);
        TextView submitView = (TextView) dialog.findViewById(R.id.dialogActionInviteSubmitTv);
        recyclerView.setLayoutManager(new GridLayoutManager(ActionMotherActivity.this, 1));
        try {
            if (AppUtils.isNetworkAvailable()) {
                // From Honeycomb on, execute() runs tasks one at a time on a shared serial
                // executor, so the thread pool executor lets this request run alongside other
                // tasks; the Void arguments are ignored by requestData.
                if (ActivityUtils.isHoneycombOrLater()) {
                    new ActionRequestTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, (Void) null, (Void) null);
                } else {
                    new ActionRequestTask(true).execute();
                }
            } else {
                ActivityUtils.showMessage(ActionMotherActivity.this, getResources().getString(R.string.internet_unavailable));
            }
            // Each tap starts its own submit task with its own progress dialog; nothing here
            // blocks repeated taps.
            submitView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable()) {
                        if (ActivityUtils.isHoneycombOrLater()) {
                            new ActionRequestTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, (Void) null, (Void) null);
                        } else {
                            new ActionRequestTask(false).execute();
                        }
                    } else {
                        ActivityUtils.showMessage(ActionMotherActivity.this, getResources().getString(R.string.internet_unavailable));
                    }
                }

            });
            applyButtonStyle(submitView);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Wraps actions in a new adapter together with an inflated padding view; a missing
     * recyclerView throws inside the try and is only logged.
     */
    private void setupRecyclerAdapter() {
        try {

            recyclerAdapter = new ActionInviteAdapter(ActionMotherActivity.this, actions, getLayoutInflater().inflate(R.layout.padding, null));
            recyclerView.setAdapter(recyclerAdapter);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Runs on the task's background thread. Posts the invite request built from category,
     * contentId and "invite" with a new OkHttp client, and returns the response body, or null when
     * building or sending fails.
     */
    public String fetchRecommendations() {
        try {
            JSONObject request = RequestBuilder.buildActionRequest(category, contentId, "invite");
            com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
            return HttpUtils.postToServer(client, "https://web.example/v2/api/fetchFeedActionRecommend", request.toString(), TAG);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            return null;
        }
    }


    /**
     * Runs on the main thread from handleResult. Only an "invite" actionType rebuilds actions.
     * Each entry must have string fields id, name and image; a missing one throws, and the whole
     * parse is abandoned and logged. The adapter is set only when actions holds at least one
     * entry, so an empty array leaves the dialog list as it was.
     */
    public void parseActionDetails(String responseBody) {
        try {
            if (AppUtils.isSuccess(responseBody)) {
                JSONObject response = new JSONObject(responseBody);
                JSONArray actionDetail = response.getJSONArray("actionDetail");
                if (response.getString("actionType").equalsIgnoreCase("invite")) {
                    actions = new ArrayList<ActionRead>();
                    for (int i = 0; i < actionDetail.length(); i++) {
                        JSONObject action = actionDetail.getJSONObject(i);
                        ActionRead ib = new ActionRead();
                        ib.setId(action.getString("id"));
                        ib.setName(action.getString("name"));
                        ib.setImage(action.getString("image"));
                        actions.add(ib);
                    }
                }
                if (actions != null && actions.size() > 0) {
                    setupRecyclerAdapter();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Background-thread call for the submit button. Posts the request built from contentId and
     * category, and returns the body or null on failure.
     */
    private String submitRecommendations() {
        try {
            JSONObject request = RequestBuilder.buildIdRequest(contentId, category);
            com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
            return HttpUtils.postToServer(client, "https://web.example/v2/api/submitRecommendationBulk", request.toString(), TAG);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            return null;
        }
    }


    /**
     * Decides from the direction and the page's scroll depth. With a 56 px toolbar, UP at scrollY
     * 20 keeps the header shown, while UP at scrollY 56 or more hides it; DOWN always shows it.
     * Nothing happens if the view holds no ScrollListener with id scroll.
     */
    private void handleScrollDirection(ScrollDirection direction, View v) {
        int toolbarHeight = toolbarLayout.getHeight();
        ScrollListener scrollView = (ScrollListener) v.findViewById(R.id.scroll);
        if (scrollView == null) {
            return;
        }
        int scrollY = scrollView.getCurrentScrollY();
        if (direction == ScrollDirection.DOWN) {
            showHeader();
        } else if (direction == ScrollDirection.UP) {
            if (toolbarHeight <= scrollY) {
                hideHeader();
            } else {
                showHeader();
            }
        } else if (!isHeaderShown() && !isHeaderHidden()) {
            showHeader();
        } else {
            syncFragmentsScroll(isHeaderShown());
        }
    }

    /**
     * b true sends an inactive page to the top; b false pushes it to at least toolbarHeight,
     * leaving deeper positions untouched.
     */
    private void syncScrollPosition(boolean b, View v, int toolbarHeight) {
        ScrollListener scrollView = (ScrollListener) v.findViewById(R.id.scroll);
        if (scrollView == null) {
            return;
        }
        if (b) {
            if (scrollView.getCurrentScrollY() > 0) {
                scrollView.scrollTo(0);
            }
        } else {
            if (scrollView.getCurrentScrollY() < toolbarHeight) {
                scrollView.scrollTo(toolbarHeight);
            }
        }
    }

    /**
     * Only position 2, the third tab (unread), shows the hint; any other position does nothing.
     */
    private void showRecommendHint(int position) {
        try {
            if (position == 2) {
                String message = "You can recommend content by clicking recommend button";
                ActivityUtils.showMessage(this, message);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Case-insensitive mapping of callback type to tab index: "read" to 0, "like" to 1, "unread"
     * to 2. The count becomes the subtitle, and the tab is marked visible only when the count is
     * above 0. Unknown types still refresh the tabs; a null type is caught and logged.
     */
    private void updateHeaderCount(int count, String type) {
        try {
            if (type.equalsIgnoreCase("read")) {
                headers.get(0).setVisible(count > 0);
                headers.get(0).setSubtitle(String.valueOf(count));
            }
            if (type.equalsIgnoreCase("like")) {
                headers.get(1).setVisible(count > 0);
                headers.get(1).setSubtitle(String.valueOf(count));
            }
            if (type.equalsIgnoreCase("unread")) {
                headers.get(2).setVisible(count > 0);
                headers.get(2).setSubtitle(String.valueOf(count));
            }
            pagerAdapter.setHeaders(headers);
            slidingTabs.refreshTabs(pager);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Hands the adapter the start offset for pages it creates later (0 when shown, toolbarHeight
     * when hidden) and scrolls pages that already have a view. The current page is left alone
     * because its scrolling drives the header.
     */
    private void syncFragmentsScroll(boolean b) {
        int toolbarHeight = toolbarLayout.getHeight();
        pagerAdapter.setInitialPosition(b ? 0 : toolbarHeight);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i != pager.getCurrentItem()) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment != null) {
                    View view = fragment.getView();
                    if (view != null) {
                        syncScrollPosition(b, view, toolbarHeight);
                    }
                }
            }
        }
    }

    /**
     * Must follow setContentView; these fields are read by every header and pager method.
     */
    private void initViews() {
        headerView = findViewById(R.id.header);
        ViewCompat.setElevation(headerView, getResources().getDimension(R.dimen.toolbar_elevation));
        toolbarLayout = findViewById(R.id.toolbarLayout);
        pager = (ViewPager) findViewById(R.id.pager);
        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
    }


    /**
     * Looks up the same id as toolbarLayout, so both refer to one view; depends on title from
     * readIntentExtras.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
    }

    /**
     * A tab switch realigns the other pages and may show the recommend hint.
     */
    private void setPageListener() {
        slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                syncFragmentsScroll(isHeaderShown());
                showRecommendHint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Failures are logged so onCreate can continue without the toolbar and tab styling.
     */
    private void setupScrollHelper() {
        try {
            FileIconHelper.getInstance(this).applyThemeToToolbarAndTabs(this, this, toolbar, slidingTabs);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * category and id are required; a null or empty value finishes the activity with the exit
     * transition. With isFromNotification true the invite dialog opens here, before the toolbar
     * and pager are set up; it uses only contentId and category.
     */
    private void readIntentExtras() {
        try {
            intent = getIntent();
            category = intent.getStringExtra("category");
            contentId = intent.getStringExtra("id");
            title = intent.getStringExtra("title");
            if (TextUtils.isEmpty(category) || TextUtils.isEmpty(contentId)) {
                finish();
                ActivityUtils.applyExitTransition(this);
            }
            boolean showRecommendationPopup = intent.getBooleanExtra("isFromNotification", false);
            if (showRecommendationPopup) {
                showInviteDialog();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Headers must exist before the adapter and the tabs are created, since both read them.
     */
    private void setupViewPager() {
        headers = createHeaders();
        pagerAdapter = new ActionTabAdapter(getSupportFragmentManager(), headers, contentId, category);
        pager.setAdapter(pagerAdapter);
        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setViewPager(pager);
    }

    /**
     * Order fixes the indices used by updateHeaderCount: read 0, like 1, unread 2. Each starts
     * with subtitle "0" and not visible; the headers field is also assigned.
     */
    private ArrayList<MotherHeader> createHeaders() {

        headers = new ArrayList<MotherHeader>();

        MotherHeader read = new MotherHeader();
        read.setTitle(getResources().getString(R.string.layout_action_mother_read));
        read.setSubtitle(String.valueOf("0"));
        read.setVisible(false);
        headers.add(read);

        MotherHeader like = new MotherHeader();
        like.setTitle(getResources().getString(R.string.layout_action_mother_like));
        like.setSubtitle(String.valueOf("0"));
        like.setVisible(false);
        headers.add(like);

        MotherHeader unread = new MotherHeader();
        unread.setTitle(getResources().getString(R.string.layout_action_mother_unread));
        unread.setSubtitle(String.valueOf("0"));
        unread.setVisible(false);
        headers.add(unread);

        return headers;
    }


    private Fragment getCurrentFragment() {
        return pagerAdapter.getItem(pager.getCurrentItem());
    }

    @Override
    public void onOptionSelected(int count, String type) {
        updateHeaderCount(count, type);
    }

    /**
     * The baseline resets only on a drag's first event and only while the header isn't fully
     * hidden. With a 56 px toolbar and a drag starting at scrollY 40: scrollY 70 gives -30,
     * scrollY 150 gives -110, clamped to -56, and scrollY 30 gives +10, clamped to 0. The animator
     * is cancelled so a running snap doesn't override the drag.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // While dragging, the header follows the scroll between fully hidden and fully shown
        if (dragging) {
            int toolbarHeight = toolbarLayout.getHeight();
            float headerY = com.nineoldandroids.view.ViewHelper.getTranslationY(headerView);
            if (firstScroll && -toolbarHeight < headerY) {
                this.scrollY = scrollY;
            }
            float newY = ViewUtils.clamp(-(scrollY - this.scrollY), -toolbarHeight, 0.0F);
            com.nineoldandroids.view.ViewPropertyAnimator.animate(headerView).cancel();
            com.nineoldandroids.view.ViewHelper.setTranslationY(headerView, newY);
        }
    }

    /**
     * Clears the drag baseline and snaps the header using the current page's view, if the fragment
     * and its view exist.
     */
    @Override
    public void onScrollDirectionChanged(ScrollDirection direction) {
        scrollY = 0;
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        handleScrollDirection(direction, view);
    }

    /**
     * Wraps the base context with FontContextWrapper only when custom fonts are enabled;
     * exceptions are logged.
     */
    @Override
    protected void attachBaseContext(Context base) {
        try {
            super.attachBaseContext(ActivityUtils.isCustomFontEnabled() ? FontContextWrapper.wrap(base) : base);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onScrollFinished() {

    }

    /**
     * The first syncFragmentsScroll reads pagerAdapter and toolbarLayout, so it has to come after
     * initViews and setupViewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        setupBaseActivity();
        readIntentExtras();
        initToolbar();
        initViews();
        setupViewPager();
        setPageListener();
        syncFragmentsScroll(isHeaderShown());
        setupScrollHelper();
        displayMode = ApplicationLoader.getSession().getAppTheme();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                ActivityUtils.applyExitTransition(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts analytics tracking for this screen; onStop ends it.
     */
    @Override
    public void onStart() {
        super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);

    }


    /**
     * One task per request: isInviteRequest true fetches the recommendation list, false submits.
     * It is an inner class, so it calls the activity's request and parse methods directly.
     * onPreExecute shows the progress dialog, doInBackground delegates to requestData, and
     * onPostExecute delegates to handleResult.
     */
    public class ActionRequestTask extends AsyncTask<Void, Void, Void> {

        /**
         * Starts true and is changed only by the isSuccess check in requestData.
         */
        private boolean responseValid = true;
        private String responseBody;
        private ProgressWordDialog progressDialog;
        private String defaultText = "";
        private boolean isInviteRequest = false;

        public ActionRequestTask(boolean isInviteRequest) {
            this.isInviteRequest = isInviteRequest;
        }


        /**
         * Runs off the main thread and keeps the raw response in responseBody for handleResult.
         * Exceptions are logged here.
         */
        protected Void requestData(Void... urls) {
            try {
                if (isInviteRequest) {
                    responseBody = ActionMotherActivity.this.fetchRecommendations();
                } else {
                    responseBody = ActionMotherActivity.this.submitRecommendations();
                }
                responseValid = AppUtils.isSuccess(responseBody);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread. For a valid response it dismisses the progress dialog, then
         * either parses the invite list into the dialog or shows the success message taken from
         * the response. For an invalid one it only dismisses the dialog.
         */
        protected void handleResult(Void data) {
            super.onPostExecute(data);
            try {
                if (responseValid) {
                    progressDialog.dismiss();
                    if (isInviteRequest) {
                        ActionMotherActivity.this.parseActionDetails(this.responseBody);
                    } else {
                        String extractMessage = AppUtils.getSuccessMessage(responseBody);
                        ActivityUtils.showMessage(ActionMotherActivity.this, extractMessage);
                    }

                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return requestData(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            handleResult(result);
        }

        /**
         * Creates and shows the progress dialog on the main thread before the request starts;
         * handleResult dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressWordDialog(ActionMotherActivity.this);
            progressDialog.setMessage(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingRequest));
            progressDialog.show();
        }

    }
}
