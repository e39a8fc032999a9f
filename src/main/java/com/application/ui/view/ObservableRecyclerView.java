package com.application.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.application.utils.ScrollDirection;
import com.application.utils.ScrollListener;
import com.application.utils.ScrollStateListener;

/**
 * A RecyclerView that reports its vertical scrolling to a ScrollStateListener: every scroll
 * position change (and whether it is the first of the gesture and the finger is still down),
 * the direction of the last movement when the finger lifts, and the list coming to rest.
 */
public class ObservableRecyclerView extends RecyclerView implements ScrollListener {

    private ScrollStateListener callbacks;
    private ScrollDirection direction = ScrollDirection.STOP;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ScrollStateListener listener) {
        callbacks = listener;
    }

    @Override
    public int getCurrentScrollY() {
        return computeVerticalScrollOffset();
    }

    /** Scrolls the list so that its vertical scroll offset becomes scrollY. */
    @Override
    public void scrollTo(int scrollY) {
        scrollBy(0, scrollY - computeVerticalScrollOffset());
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (callbacks != null) {
            // Content moving up (the finger goes up) is UP.
            if (dy > 0) {
                direction = ScrollDirection.UP;
            } else if (dy < 0) {
                direction = ScrollDirection.DOWN;
            }
            callbacks.onScrollChanged(computeVerticalScrollOffset(), firstScroll, dragging);
            firstScroll = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (callbacks != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = true;
            dragging = true;
            direction = ScrollDirection.STOP;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (callbacks != null && state == SCROLL_STATE_IDLE) {
            callbacks.onScrollFinished();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callbacks != null) {
            final int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                firstScroll = false;
                dragging = false;
                callbacks.onScrollDirectionChanged(direction);
            }
        }
        return super.onTouchEvent(event);
    }
}
