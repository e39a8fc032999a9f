/*
 * Hosts two tabs in a ViewPager under a header that holds the toolbar and the sliding tabs, and
 * slides that header away or back as the current page scrolls. onCreate builds the views, reads
 * the category, id and title extras, and builds the pager adapter from two MotherHeader entries.
 * Pages report scrolling through the ScrollStateListener callbacks: a drag moves the header with
 * the finger, and a change of direction snaps it fully shown or hidden. The other pages are then
 * scrolled to match the header. OptionSelectionListener calls update the badge counts that the
 * tabs show, through the shared headers list.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.application.beans.MotherHeader;
import com.application.ui.actiondetail.AnswerChangeListener;
import com.application.ui.actiondetail.OptionSelectionListener;
import com.application.ui.typeface.FontContextWrapper;
import com.application.ui.view.SlidingTabLayout;
import com.application.ui.adapter.MotherHeaderPagerAdapter;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.Logger;
import com.application.utils.FileIconHelper;
import com.application.utils.ScrollDirection;
import com.application.utils.ScrollListener;
import com.application.utils.ScrollStateListener;
import com.application.utils.ViewUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

/**
 * <p>Activity hosting the congratulate and message tabs of an action award.</p>
 *
 */
@SuppressLint("InlinedApi")
public class ActionAwardActivity extends BaseActivity implements OptionSelectionListener, ScrollStateListener {

    private static final String TAG = ActionAwardActivity.class.getSimpleName();
    private FrameLayout croutonContainer;
    private View headerView;
    private ViewPager pager;
    private SlidingTabLayout slidingTabs;
    /**
     * Scroll position at which the current drag began while the header was not fully hidden. It is
     * reset to 0 on every direction change and subtracted from the scroll position in
     * onScrollChanged.
     */
    private int scrollOffset;
    private View toolbarContainer;
    private AppCompatTextView motherTitleView;
    private Toolbar toolbar;
    private Intent intent;
    private MotherHeaderPagerAdapter adapter;
    private ArrayList<MotherHeader> headers;
    private String motherId;
    private String category;
    private String title;
    /**
     * Holds the app theme value that onCreate reads from the session as its last step.
     */
    private int displayMode = 0;
    public AnswerChangeListener scrollAware;

    @Override
    protected void attachBaseContext(Context newBase) {
        // When custom fonts are enabled, the base context is wrapped so inflated text picks up the
        // custom typeface.
        try {
            super.attachBaseContext((ActivityUtils.isCustomFontEnabled()) ? FontContextWrapper.wrap(newBase) : newBase);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_award_mother);
        // Order matters here: readIntentExtras needs motherTitleView from bindViews, and
        // setupAdapter needs motherId and category from the extras. The page listener and scroll
        // sync need slidingTabs already bound to the pager.
        setupBaseActivity();
        setupToolbar();
        bindViews();
        readIntentExtras();
        setupAdapter();
        setupPageListener();
        // The header starts untranslated, so this passes true. Before the first layout the toolbar
        // height reads 0, so the adapter's initial position is 0.
        scrollAllFragments(isHeaderShown());
        initScrollSync();
        displayMode = ApplicationLoader.getSession().getAppTheme();
    }

    //=======================================================
    // Setup
    //=======================================================
    private void bindViews() {
        headerView = findViewById(R.id.header);
        // Gives the header an elevation so it casts a shadow over the pager content it slides
        // across.
        ViewCompat.setElevation(headerView, getResources().getDimension(R.dimen.toolbar_elevation));
        // The same view is also cast to Toolbar in setupToolbar. Its height is the distance the
        // header slides when hidden.
        toolbarContainer = findViewById(R.id.toolbarLayout);
        pager = (ViewPager) findViewById(R.id.pager);
        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        motherTitleView = (AppCompatTextView) findViewById(R.id.activityActionAwardMotherTitleTv);
    }

    private void setupToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
            toolbar.setTitle("");
            // Registering as the support action bar routes the navigation icon tap to
            // onOptionsItemSelected as android.R.id.home.
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    private void setupPageListener() {
        slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keep the other pages in sync with the header state
                scrollAllFragments(isHeaderShown());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Applies the theme to the toolbar and the tabs.
     */
    private void initScrollSync() {
        try {
            FileIconHelper.getInstance(this).applyThemeToToolbarAndTabs(this, this, toolbar, slidingTabs);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    private void readIntentExtras() {
        try {
            intent = getIntent();
            category = intent.getStringExtra("category");
            motherId = intent.getStringExtra("id");
            title = intent.getStringExtra("title");
            // finish() only schedules the close. The rest of this method and of onCreate still
            // run, so the title is set and the adapter is built with the empty values.
            if (TextUtils.isEmpty(category) || TextUtils.isEmpty(motherId)) {
                finish();
                ActivityUtils.applyExitTransition(this);
            }
            motherTitleView.setText(title);
            enableTitleScrolling();
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    private void enableTitleScrolling() {
        try {
            // Lets a title longer than its view be scrolled inside the view.
            motherTitleView.setMovementMethod(new ScrollingMovementMethod());
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    private void setupAdapter() {
        // createHeaders also assigns the field, so the adapter and updateBadgeCount share this
        // same list object.
        headers = createHeaders();
        // set adapter
        adapter = new MotherHeaderPagerAdapter(getSupportFragmentManager(), headers, motherId, category);
        pager.setAdapter(adapter);
        // Give the SlidingTabLayout the ViewPager
        slidingTabs.setDistributeEvenly(true);
        // setDistributeEvenly is set before the pager is attached, so the tabs are created at
        // equal widths.
        slidingTabs.setViewPager(pager);
    }

    private ArrayList<MotherHeader> createHeaders() {
        headers = new ArrayList<>();
        // Congratulate tab header
        MotherHeader congratsHeader = new MotherHeader();
        congratsHeader.setTitle(getResources().getString(R.string.layout_action_mother_cong));
        // Each badge starts at "0" and hidden until a count arrives through onOptionSelected.
        congratsHeader.setSubtitle(String.valueOf("0"));
        congratsHeader.setVisible(false);
        headers.add(congratsHeader);
        // Message tab header
        MotherHeader sendMessageHeader = new MotherHeader();
        sendMessageHeader.setTitle(getResources().getString(R.string.layout_action_mother_message));
        sendMessageHeader.setSubtitle(String.valueOf("0"));
        sendMessageHeader.setVisible(false);
        headers.add(sendMessageHeader);
        return headers;
    }
    //=======================================================
    // Helper methods
    //=======================================================
    private Fragment getCurrentFragment() {
        return adapter.getItem(pager.getCurrentItem());
    }

    //=======================================================
    // Handling user interactions
    //=======================================================
    @Override
    public void onOptionSelected(int position, String option) {
        // Here position carries a count, not a page index. For example, (3, "congratulate") shows
        // the first tab's badge as "3", and (0, "message") hides the second badge and sets it to
        // "0".
        updateBadgeCount(position, option);
    }

    /*
     * Update Mother badge count.
     */
    private void updateBadgeCount(int position, String option) {
        try {
            // Matching ignores case. Any other option string changes no header but still refreshes
            // the tabs, and a null option throws, which is caught and logged.
            if (option.equalsIgnoreCase("congratulate")) {
                headers.get(0).setVisible(position > 0 ? true : false);
                headers.get(0).setSubtitle(String.valueOf(position));
            }
            if (option.equalsIgnoreCase("message")) {
                headers.get(1).setVisible(position > 0 ? true : false);
                headers.get(1).setSubtitle(String.valueOf(position));
            }
            // The modified list is handed back to the adapter before refreshTabs redraws the tab
            // views from it.
            adapter.setHeaders(headers);
            slidingTabs.refreshTabs(pager);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    @Override
    public void onScrollFinished() {}

    /**
     * Syncs the scroll position of all the other pages with the header state.
     */
    private void scrollAllFragments(boolean shouldShowHeader) {
        final int toolbarHeight = toolbarContainer.getHeight();
        // Pages the adapter creates later start at this offset: 0 when the header is shown, or the
        // toolbar height when it is hidden.
        adapter.setInitialPosition(shouldShowHeader ? 0 : toolbarHeight);
        // Scroll all the other fragments to the same offset
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            // The current page is skipped, since its scroll is what the user is driving.
            if (i != pager.getCurrentItem()) {
                Fragment fragment = adapter.getItem(i);
                if (fragment != null) {
                    View view = fragment.getView();
                    if (view != null) {
                        scrollFragmentTo(shouldShowHeader, view, toolbarHeight);
                    }
                }
            }
        }
    }

    /**
     * Scrolls the page to the top, or past the toolbar height when the header is hidden.
     */
    private void scrollFragmentTo(boolean shouldShowHeader, View view, int toolbarHeight) {
        // The view with id scroll in each page must implement ScrollListener, otherwise this cast
        // throws ClassCastException. Pages without such a view are left alone.
        ScrollListener listener = (ScrollListener) view.findViewById(R.id.scroll);
        if (listener == null) {
            return;
        }
        // With a toolbar height of 112: if the header is shown, a page at y 40 goes to 0. If the
        // header is hidden, a page at 40 goes to 112, while a page at 300 stays put because it
        // already hides the toolbar area.
        if (shouldShowHeader) {
            if (listener.getCurrentScrollY() > 0) {
                listener.scrollTo(0);
            }
        } else {
            if (listener.getCurrentScrollY() < toolbarHeight) {
                listener.scrollTo(toolbarHeight);
            }
        }
    }

    /**
     * Shows or hides the header according to the scroll direction of the current page.
     */
    @Override
    public void onScrollDirectionChanged(ScrollDirection scrollDirection) {
        // Clearing the offset lets the next first drag event capture a fresh starting point.
        scrollOffset = 0;
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        final View view = fragment.getView();
        if (view == null) {
            return;
        }
        handleScrollDirection(scrollDirection, view);
    }

    /**
     * Translates the header along with the scroll while the user is dragging.
     */
    @Override
    public void onScrollChanged(int scrollPosition, boolean firstScroll, boolean dragging) {
        if (dragging) {
            final int toolbarHeight = toolbarContainer.getHeight();
            final float currentHeaderY = ViewHelper.getTranslationY(headerView);
            // With a toolbar height of 112, a drag starting at scroll 500 with the header at 0
            // sets the offset to 500. At 560 the header moves to -60, and at 700 it clamps at
            // -112. When the header is already fully hidden, the offset is not recaptured.
            if (firstScroll && -toolbarHeight < currentHeaderY) {
                scrollOffset = scrollPosition;
            }
            float headerY = -(scrollPosition - scrollOffset);
            headerY = ViewUtils.clamp(headerY, -toolbarHeight, 0);
            // Cancels any running show or hide animation so it doesn't fight the finger-driven
            // translation.
            ViewPropertyAnimator.animate(headerView).cancel();
            ViewHelper.setTranslationY(headerView, headerY);
        }
    }

    private boolean isHeaderHidden() {
        // This exact float comparison holds because both the clamp and the hide animation end on
        // exactly the negative toolbar height.
        return ViewHelper.getTranslationY(headerView) == -toolbarContainer.getHeight();
    }

    private boolean isHeaderShown() {
        return ViewHelper.getTranslationY(headerView) == 0;
    }

    private void showHeader() {
        if (ViewHelper.getTranslationY(headerView) != 0) {
            ViewPropertyAnimator.animate(headerView).cancel();
            // Animates back to 0 over 200 ms. The other pages are scrolled to the top even when
            // the header was already shown.
            ViewPropertyAnimator.animate(headerView).translationY(0.0F).setDuration(200L).start();
        }
        // Scroll fragments to top
        scrollAllFragments(true);
    }

    private void hideHeader() {
        final float currentHeaderY = ViewHelper.getTranslationY(headerView);
        final float hideHeaderY = -toolbarContainer.getHeight();
        // This check avoids restarting the animation when the header already sits at the hidden
        // position.
        if (currentHeaderY != hideHeaderY) {
            ViewPropertyAnimator.animate(headerView).cancel();
            ViewPropertyAnimator.animate(headerView).translationY(hideHeaderY).setDuration(200L).start();
        }
        // Scroll the other fragments past the toolbar
        scrollAllFragments(false);
    }

    private void handleScrollDirection(ScrollDirection scrollDirection, View view) {
        final int toolbarHeight = toolbarContainer.getHeight();
        final ScrollListener listener = (ScrollListener) view.findViewById(R.id.scroll);
        if (listener == null) {
            return;
        }
        final int listScrollY = listener.getCurrentScrollY();
        // Scrolling down always reveals the header, wherever the list is.
        if (scrollDirection == ScrollDirection.DOWN) {
            showHeader();
        } else if (scrollDirection == ScrollDirection.UP) {
            // Only hide the header once the list has scrolled past the toolbar height
            if (toolbarHeight <= listScrollY) {
                hideHeader();
            } else {
                showHeader();
            }
        } else if (isHeaderShown() || isHeaderHidden()) {
            scrollAllFragments(isHeaderShown());
        } else {
            showHeader();
        }
    }
    //=======================================================
    // Overriden activity methods
    //=======================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same close path as for missing extras: finish, then the exit transition.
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

    @Override
    public void onStart() {
        super.onStart();
        // Starts the analytics activity tracking, which is paired with activityStop in onStop.
        EasyTracker.getInstance((Context) this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance((Context) this).activityStop(this);
    }
}
