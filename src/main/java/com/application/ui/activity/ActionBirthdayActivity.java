/*
 * Hosts a two-tab pager whose tabs show counts, under a header (toolbar plus sliding tabs) that
 * slides up and down as the current tab's content scrolls. Intent extras supply the category, id
 * and title used by the toolbar and pager adapter. onCreate runs the setup steps in a fixed order
 * because each step reads fields that an earlier one fills. Scroll callbacks from the tab
 * fragments move the header: onScrollChanged makes it follow a drag, and onScrollDirectionChanged
 * snaps it fully in or out, after which syncFragmentsScroll realigns the other tabs. Count
 * callbacks from the tabs become tab subtitles through updateHeaderCount.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.application.beans.MotherHeader;
import com.application.ui.actiondetail.AnswerChangeListener;
import com.application.ui.actiondetail.OptionSelectionListener;
import com.application.ui.adapter.MotherHeaderTabPagerAdapter;
import com.application.ui.typeface.FontContextWrapper;
import com.application.ui.view.SlidingTabLayout;
import com.application.utils.ActivityUtils;
import com.application.utils.Logger;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.ScrollDirection;
import com.application.utils.ScrollListener;
import com.application.utils.ScrollStateListener;
import com.application.utils.ViewUtils;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

@SuppressLint("InlinedApi")
public class ActionBirthdayActivity extends BaseActivity implements OptionSelectionListener, ScrollStateListener {
    private static final String TAG = ActionBirthdayActivity.class.getSimpleName();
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
    private MotherHeaderTabPagerAdapter pagerAdapter;
    /**
     * Scroll offset where the current drag started; onScrollChanged measures the header offset
     * from it, and onScrollDirectionChanged resets it to 0.
     */
    private int scrollY;
    public AnswerChangeListener scrollListener;
    private int displayMode = 0;




    /**
     * Animates the header back to translation 0 over 200 ms, cancelling any running animation
     * first so two animations don't compete; the other tabs are re-synced even when the header was
     * already fully shown.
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
     * Target is minus the toolbarLayout height, so a 56 px toolbar gives -56; the animation starts
     * only when the header isn't already there.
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
     * Chooses show or hide from the direction and from how far the given page's scroll view has
     * scrolled; if the view holds no ScrollListener with id scroll, nothing changes. Example with
     * a 56 px toolbar: UP at scrollY 30 shows the header, UP at scrollY 80 hides it.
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
     * Aligns one inactive page with the header state: when b is true the page returns to the top;
     * otherwise it is pushed down to at least toolbarHeight. Pages already scrolled past
     * toolbarHeight keep their position.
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
     * Maps the callback type, case-insensitively, to a tab index: "wish" to 0, "message" to 1. Any
     * other type changes no header but still refreshes the tabs. A count of 0 gives subtitle "0"
     * with visible false, and 3 gives "3" with visible true. A null type throws inside the try and
     * is only logged.
     */
    private void updateHeaderCount(int count, String type) {
        try {
            if (type.equalsIgnoreCase("wish")) {
                headers.get(0).setVisible(count>0);
                headers.get(0).setSubtitle(String.valueOf(count));
            }
            if (type.equalsIgnoreCase("message")) {
                headers.get(1).setVisible(count>0);
                headers.get(1).setSubtitle(String.valueOf(count));
            }
            pagerAdapter.setHeaders(headers);
            slidingTabs.refreshTabs(pager);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * b tells whether the header is shown. The adapter stores the matching start offset (0 or
     * toolbarHeight) for pages it creates later, and pages that already have a view are scrolled
     * now. The current page is skipped because its own scrolling drives the header.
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
     * Must run after setContentView; ViewCompat applies the elevation only on API levels that
     * support it.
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
     * toolbar and toolbarLayout are looked up by the same id, so both fields point at one view.
     * The title comes from readIntentExtras, which must run first; an empty title keeps the
     * toolbar's default.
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
     * Only page selection acts: switching tabs realigns the other pages with the header's current
     * state.
     */
    private void setPageListener() {
        slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                syncFragmentsScroll(isHeaderShown());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A failure here is logged and onCreate carries on with the toolbar and tabs unstyled.
     */
    private void setupScrollHelper() {
        try {
            FileIconHelper.getInstance(this).applyThemeToToolbarAndTabs(this, this, toolbar, slidingTabs);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Both category and id are required, and a null or empty value finishes the activity with the
     * exit transition. The return only leaves this method, so onCreate still runs its remaining
     * steps.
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
                return;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Headers are built first because the adapter and the tabs read them; contentId and category
     * are passed on to the adapter's pages.
     */
    private void setupViewPager() {
        headers = createHeaders();
        pagerAdapter = new MotherHeaderTabPagerAdapter(getSupportFragmentManager(), headers, contentId, category);
        pager.setAdapter(pagerAdapter);
        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setViewPager(pager);
    }

    /**
     * The list order fixes the indices used by updateHeaderCount: wish at 0, message at 1. Both
     * start with subtitle "0" and not visible. The headers field is also assigned here.
     */
    private ArrayList<MotherHeader> createHeaders() {
        headers = new ArrayList<MotherHeader>();

        MotherHeader wish = new MotherHeader();
        wish.setTitle(getResources().getString(R.string.layout_action_mother_wish));
        wish.setSubtitle(String.valueOf("0"));
        wish.setVisible(false);
        headers.add(wish);

        MotherHeader message = new MotherHeader();
        message.setTitle(getResources().getString(R.string.layout_action_mother_message));
        message.setSubtitle(String.valueOf("0"));
        message.setVisible(false);
        headers.add(message);

        return headers;
    }


    /**
     * May return null, which onScrollDirectionChanged checks for.
     */
    private Fragment getCurrentFragment() {
        return pagerAdapter.getItem(pager.getCurrentItem());
    }



    /**
     * Exact float comparisons: during a drag or an animation the translation lies in between, so
     * isHeaderShown and isHeaderHidden can both be false.
     */
    private boolean isHeaderShown() {
        return com.nineoldandroids.view.ViewHelper.getTranslationY(headerView) == 0;
    }
    private boolean isHeaderHidden() {
        return com.nineoldandroids.view.ViewHelper.getTranslationY(headerView) == -toolbarLayout.getHeight();
    }

    @Override
    public void onOptionSelected(int count, String type) {
        updateHeaderCount(count, type);
    }

    /**
     * The baseline moves only on the first event of a drag and only while the header isn't fully
     * hidden. Example with a 56 px toolbar: the drag starts at scrollY 100 with the header shown,
     * so the baseline is 100; scrollY 130 gives -30; scrollY 200 gives -100, clamped to -56;
     * scrollY 90 gives +10, clamped to 0. Cancelling the animator keeps a running snap from
     * overwriting the drag position.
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
     * Resets the drag baseline, then passes the current page's view on; returns early if the
     * fragment or its view isn't there yet.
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
     * With custom fonts enabled, the base context is wrapped by FontContextWrapper before it is
     * attached; otherwise it is attached unchanged. Exceptions are logged.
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
     * The initial syncFragmentsScroll needs pagerAdapter and toolbarLayout, so it must follow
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
     * Paired with activityStop in onStop so the analytics tracker sees each visible period of this
     * screen.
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
}
