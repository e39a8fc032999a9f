package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A seek bar between min and max whose value is shown in a bubble above the thumb while it is
 * dragged. The bubble text comes from the NumericTransformer.
 */
public class DiscreteSeekBar extends View {

    /**
     * Turns the progress value into what the bubble shows: transformToString(value) when
     * useStringTransform() is true, otherwise the number transform(value).
     */
    public abstract static class NumericTransformer {
        public abstract int transform(int value);

        public String transformToString(int value) {
            return String.valueOf(value);
        }

        public boolean useStringTransform() {
            return false;
        }
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private static final int DEFAULT_COLOR = 0xff009688;

    private int min = 0;
    private int max = 100;
    private int progress = 0;
    private NumericTransformer transformer = new NumericTransformer() {
        @Override
        public int transform(int value) {
            return value;
        }
    };
    private OnProgressChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float trackHeight;
    private final float thumbRadius;
    private final float pressedThumbRadius;
    private final int sidePadding;
    private boolean dragging;

    private final TextView indicatorText;
    private final PopupWindow indicator;
    private final int[] location = new int[2];

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        trackHeight = 2 * density;
        thumbRadius = 6 * density;
        pressedThumbRadius = 9 * density;
        sidePadding = Math.round(16 * density);

        int color = resolveAccentColor(context);
        trackPaint.setColor(0x66808080);
        trackPaint.setStrokeWidth(trackHeight);
        progressPaint.setColor(color);
        progressPaint.setStrokeWidth(trackHeight);

        indicatorText = new TextView(context);
        indicatorText.setTextColor(Color.WHITE);
        indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        indicatorText.setGravity(Gravity.CENTER);
        int pad = Math.round(6 * density);
        indicatorText.setPadding(2 * pad, pad, 2 * pad, pad);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(color);
        bubble.setCornerRadius(12 * density);
        indicatorText.setBackgroundDrawable(bubble);
        indicator = new PopupWindow(indicatorText, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        indicator.setTouchable(false);
        indicator.setClippingEnabled(false);
    }

    private static int resolveAccentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return DEFAULT_COLOR;
    }

    public void setMin(int min) {
        this.min = min;
        if (max < min) {
            max = min;
        }
        setProgress(progress);
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        if (min > max) {
            min = max;
        }
        setProgress(progress);
        invalidate();
    }

    public void setProgress(int value) {
        setProgress(value, false);
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        this.transformer = transformer;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private void setProgress(int value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (dragging) {
            updateIndicator();
        }
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    private String indicatorValue() {
        if (transformer.useStringTransform()) {
            return transformer.transformToString(progress);
        }
        return String.valueOf(transformer.transform(progress));
    }

    private float thumbX() {
        float width = getWidth() - 2 * sidePadding;
        float fraction = max == min ? 0 : (float) (progress - min) / (max - min);
        return sidePadding + fraction * width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(2 * pressedThumbRadius + 2 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = thumbX();
        canvas.drawLine(sidePadding, cy, getWidth() - sidePadding, cy, trackPaint);
        canvas.drawLine(sidePadding, cy, x, cy, progressPaint);
        Paint thumbPaint = isEnabled() ? progressPaint : trackPaint;
        canvas.drawCircle(x, cy, dragging ? pressedThumbRadius : thumbRadius, thumbPaint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled && dragging) {
            stopDragging();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                showIndicator();
                trackTouch(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    trackTouch(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    trackTouch(event.getX());
                    stopDragging();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void trackTouch(float x) {
        float width = getWidth() - 2 * sidePadding;
        float fraction = width <= 0 ? 0 : (x - sidePadding) / width;
        fraction = Math.max(0, Math.min(1, fraction));
        setProgress(Math.round(min + fraction * (max - min)), true);
    }

    private void stopDragging() {
        dragging = false;
        if (indicator.isShowing()) {
            indicator.dismiss();
        }
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
        invalidate();
    }

    private void showIndicator() {
        if (getWindowToken() == null) {
            return;
        }
        indicatorText.setText(indicatorValue());
        indicatorText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        getLocationInWindow(location);
        indicator.showAtLocation(this, Gravity.NO_GRAVITY, indicatorX(), indicatorY());
    }

    private void updateIndicator() {
        if (!indicator.isShowing()) {
            return;
        }
        indicatorText.setText(indicatorValue());
        indicatorText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        getLocationInWindow(location);
        indicator.update(indicatorX(), indicatorY(), -1, -1);
    }

    private int indicatorX() {
        return location[0] + Math.round(thumbX()) - indicatorText.getMeasuredWidth() / 2;
    }

    private int indicatorY() {
        return location[1] - indicatorText.getMeasuredHeight() - Math.round(4 * density);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indicator.isShowing()) {
            indicator.dismiss();
        }
        super.onDetachedFromWindow();
    }
}
