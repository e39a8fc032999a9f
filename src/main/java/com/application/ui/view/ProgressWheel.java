/*
 * Draws an indeterminate spinner: a 270-degree arc whose start angle comes from the uptime clock,
 * so it makes one full turn per second. Every draw schedules another on the next animation frame.
 * onMeasure asks for 28 dp plus padding. onSizeChanged fixes the arc's square bounds once per
 * size, and onDraw only reads them.
 */
package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate progress spinner: a three-quarter arc turning once a second while the view is
 * shown.
 */
public class ProgressWheel extends View {

    private static final long ROTATION_TIME = 1000;
    private static final int DEFAULT_SIZE_DP = 28;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final int barWidth;

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rounded to whole pixels, e.g. 3 dp at density 1.5 is 4.5, which rounds to 5 px.
        barWidth = Math.round(3 * getResources().getDisplayMetrics().density);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xAA000000);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        // Uses invalidate, so call this from the UI thread.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize keeps the 28 dp plus padding request unless the parent's measure spec caps
        // or fixes the size.
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A centred square inside the padding, inset by half the stroke so the arc is not cut.
        final int contentWidth = w - getPaddingLeft() - getPaddingRight();
        final int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // The diameter loses one stroke width. E.g. a 56 px square with a 6 px stroke gives
        // diameter 50 at left 3, so the stroke, centred on the circle, spans 0 to 56.
        final float diameter = Math.min(contentWidth, contentHeight) - barWidth;
        final float left = getPaddingLeft() + (contentWidth - diameter) / 2f;
        final float top = getPaddingTop() + (contentHeight - diameter) / 2f;
        bounds.set(left, top, left + diameter, top + diameter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The milliseconds within the current second are mapped to degrees, so 250 ms gives 90.
        final float startAngle = (SystemClock.uptimeMillis() % ROTATION_TIME) * 360f / ROTATION_TIME;
        canvas.drawArc(bounds, startAngle, 270, false, barPaint);
        // Requests the next frame, so the arc keeps moving as long as the view keeps being drawn.
        postInvalidateOnAnimation();
    }
}
