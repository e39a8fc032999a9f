/*
 * Shows a horizontally scrolling strip of tab labels tied to a ViewPager. setViewPager registers
 * an internal page-change listener and builds one text tab per adapter page. That listener moves
 * the strip's underline and the scroll position as the pager scrolls, marks the selected tab, and
 * forwards each event to the listener given to setOnPageChangeListener. The inner strip keeps the
 * last position and fractional offset it was given and draws the underline from them. A tapped tab
 * is matched to its index and turned into a setCurrentItem call.
 */
package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, one per page with the adapter's page title, and an underline
 * that follows the pager while it scrolls. Tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    /**
     * 24 dp in pixels. scrollToTab leaves this much of the previous tab showing.
     */
    private final int titleOffset;
    /**
     * Read only while tabs are built, so set it before setViewPager or refreshTabs.
     */
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width when the tabs are narrower than it, which even
        // distribution relies on.
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * When true the tabs share the width equally instead of taking their text width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Listener that hears the pager's page changes through this layout (the layout itself is the
     * pager's listener).
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed even when the new pager is null.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    /**
     * Rebuilds the tabs from the pager's adapter, for when page titles changed (e.g. counts).
     */
    public void refreshTabs(ViewPager viewPager) {
        // Expects a pager with an adapter. Unlike setViewPager it adds no page-change listener, so
        // the pager should already have been passed to setViewPager.
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        populateTabStrip();
        // Puts the underline back on the current page at rest, because the rebuilt tabs may have
        // different widths.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectable background so each tab shows touch feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);
        // 16 dp of padding on every side.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createDefaultTabView(getContext());
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Zero width with weight 1 splits the strip's width evenly among all the tabs.
                lp.width = 0;
                lp.weight = 1;
            }
            tabView.setText(adapter.getPageTitle(i));
            tabView.setTextColor(0xffffffff);
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
            // Marks the pager's current page as selected from the start. Later changes come from
            // onPageSelected.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Scrolls to the current page's tab once the view is attached.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // Ignores an index outside the built tabs, e.g. before populateTabStrip has run or after
        // the adapter shrinks.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // The target is the tab's left edge plus how far the pager has moved into it. E.g. a
            // tab at left 300 with offset 0 and a 48 px title offset scrolls to 252. Only the
            // first tab at rest scrolls to its own left edge with no title offset.
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            if (tabIndex > 0 || positionOffset > 0) {
                // Keep part of the previous tab in sight.
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * The last scroll state. onPageSelected uses it to tell a settled change from one a scroll
         * is already animating.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            // positionOffset is the fraction, from 0 to 1, that the pager has moved from page
            // position toward the next page.
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Turns that fraction into pixels of the current tab's width, e.g. 0.5 of a 200 px tab
            // gives 100.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Runs only when the pager is idle, such as a jump without a drag. During a scroll,
            // onPageScrolled already moves the underline and the scroll position.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Exactly one tab, the one at position, ends up selected.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The tab's index is found by identity among the strip's children, and a view that is
            // not one of them is ignored.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * The row holding the tab views; draws a thin bottom border and the selection underline.
     */
    private static class SlidingTabStrip extends LinearLayout {
        private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
        private static final int SELECTED_INDICATOR_COLOR = 0xffffffff;

        /**
         * 3 dp in pixels.
         */
        private final int selectedIndicatorThickness;
        private final Paint selectedIndicatorPaint = new Paint();
        /**
         * selectedPosition and selectionOffset mirror the pager's last reported page and fraction,
         * and onDraw reads them.
         */
        private int selectedPosition;
        private float selectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
            selectedIndicatorPaint.setColor(SELECTED_INDICATOR_COLOR);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            // Redraws so the underline follows the new values.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();
            // Draws nothing until there are tabs and the stored position names one of them.
            if (childCount > 0 && selectedPosition < childCount) {
                View selectedTitle = getChildAt(selectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                // Blends only when the pager is partway toward a next tab that exists, so the last
                // tab never blends.
                if (selectionOffset > 0f && selectedPosition < (childCount - 1)) {
                    // Slide the underline towards the next tab as the pager scrolls.
                    View nextTitle = getChildAt(selectedPosition + 1);
                    // A linear blend of the two tabs' edges. E.g. an offset of 0.25 from a tab
                    // spanning 0..200 toward one spanning 200..360 gives left 50 and right 240.
                    left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                    right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
                }
                // The underline sits along the bottom edge and is selectedIndicatorThickness tall.
                canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
            }
        }
    }
}
