/*
 * Paints a translucent scrim strip along each edge where the window reports a system inset, on top
 * of the layout's children. onApplyWindowInsets records the insets and turns drawing on only when
 * at least one is non-zero. draw then paints the top, bottom, left and right strips through one
 * shared drawable and one reused rectangle.
 */
package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * FrameLayout for the drawer that draws a dim scrim over the system-window insets (the area
 * under a translucent status bar) so the drawer content stays readable behind it.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {
    private Drawable insetForeground = new ColorDrawable(0x44000000);
    private Rect insets;
    private final Rect tempRect = new Rect();

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawing stays off until onApplyWindowInsets finds a non-zero inset.
        setWillNotDraw(true);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        insets = new Rect(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(),
                windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        // When all four insets are zero there is nothing to scrim, so the layout is marked as not
        // drawing.
        setWillNotDraw(insets.left == 0 && insets.top == 0 && insets.right == 0 && insets.bottom == 0);
        postInvalidateOnAnimation();
        return super.onApplyWindowInsets(windowInsets);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // No insets have been applied yet.
        if (insets == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int sc = canvas.save();
        // Undoes the scroll offset so the strips stay on the visible edges rather than moving with
        // scrolled content.
        canvas.translate(getScrollX(), getScrollY());
        // Top, bottom, left and right strips, each drawn with the same scrim.
        tempRect.set(0, 0, width, insets.top);
        drawScrim(canvas);
        tempRect.set(0, height - insets.bottom, width, height);
        drawScrim(canvas);
        // The side strips run only between the top and bottom strips, so the corners are not
        // darkened twice. E.g. a 600x1000 view with a 48 px top inset and no other insets gets a
        // top strip (0, 0, 600, 48) and empty side and bottom rectangles.
        tempRect.set(0, insets.top, insets.left, height - insets.bottom);
        drawScrim(canvas);
        tempRect.set(width - insets.right, insets.top, width, height - insets.bottom);
        drawScrim(canvas);
        canvas.restoreToCount(sc);
    }

    private void drawScrim(Canvas canvas) {
        // tempRect holds whichever strip draw set last, so setBounds must come before draw.
        insetForeground.setBounds(tempRect);
        insetForeground.draw(canvas);
    }
}
