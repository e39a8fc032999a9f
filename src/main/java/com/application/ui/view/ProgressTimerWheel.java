/*
 * Draws a countdown ring: a full circle in the rim paint, with an arc drawn over it that starts at
 * the top and sweeps clockwise by the current progress in degrees. setProgress clamps the value,
 * stores it in a volatile field and calls postInvalidate, so any thread may drive it. onDraw runs
 * on the UI thread, reads that field and works out the square bounds again from the current size
 * and padding on every pass.
 */
package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The quiz countdown wheel: a grey rim with an arc that grows clockwise from the top as time
 * passes. Progress is in degrees, 0 to 360, and may be set from any thread.
 */
public class ProgressTimerWheel extends View {
    private static final int DEFAULT_BAR_COLOR = 0xff009688;

    private volatile int progress = 0;
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float barWidth;

    public ProgressTimerWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTimerWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke width of 4 dp in pixels, e.g. 8 px at density 2. onDraw insets the arc by half of
        // it.
        barWidth = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(0x33000000);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        TypedValue value = new TypedValue();
        // The accent attribute is used only when it resolves and its type lies in the colour-int
        // range. A reference or any other type falls back to the default.
        if (context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            barPaint.setColor(value.data);
        } else {
            barPaint.setColor(DEFAULT_BAR_COLOR);
        }
    }

    /**
     * @param progress elapsed part of the wheel in degrees, 0 to 360
     */
    public void setProgress(int progress) {
        // Clamped to 0..360, so 400 draws a full circle and a negative value draws no bar.
        this.progress = Math.max(0, Math.min(360, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = barWidth / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // A square as large as the shorter side of the padded content, centred and shrunk by half
        // the stroke so the stroke stays inside. E.g. 100x80 with no padding and an 8 px stroke
        // gives left 10, size 80 and bounds (14, 4, 86, 76).
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // -90 degrees is the top of the circle, and a positive sweep runs clockwise.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
