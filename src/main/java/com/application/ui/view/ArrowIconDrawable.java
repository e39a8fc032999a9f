package com.application.ui.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Navigation icon that morphs from three bars (position 0) into a back arrow (position 1) as the
 * drawer slides. While the drawer is open the arrow turns the other way round.
 */
public class ArrowIconDrawable extends Drawable {
    private static final float SIZE_DP = 24f;
    private static final float BAR_LENGTH_DP = 18f;
    private static final float BAR_GAP_DP = 5f;
    private static final float ARROW_HEAD_DP = 9f;
    private static final float STROKE_DP = 2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final float barLength;
    private final float barGap;
    private final float arrowHead;
    private float position;
    private boolean open;

    public ArrowIconDrawable(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        size = Math.round(SIZE_DP * density);
        barLength = BAR_LENGTH_DP * density;
        barGap = BAR_GAP_DP * density;
        arrowHead = ARROW_HEAD_DP * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_DP * density);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * @param position 0 draws the bars, 1 the arrow; values between are in between.
     * @throws IllegalArgumentException when position is outside 0..1
     */
    public void setPosition(float position) {
        if (position < 0 || position > 1) {
            throw new IllegalArgumentException("position must be between 0 and 1: " + position);
        }
        this.position = position;
        invalidateSelf();
    }

    /**
     * Whether the drawer is open; the icon then rotates the other way while it morphs.
     */
    public void setOpen(boolean open) {
        this.open = open;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float half = barLength / 2;
        float head = arrowHead * 0.7f;

        // Unrotated, the arrow points right: the outer bars swing from the hamburger rows into
        // the two strokes of the head at the right end of the middle bar.
        float startX = lerp(-half, half - head, position);
        float startY = lerp(-barGap, -head, position);
        float endY = lerp(-barGap, 0, position);

        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        // A half turn over the slide, so the finished arrow points left (back). The turn goes the
        // other way while the drawer is open.
        canvas.rotate((open ? -180f : 180f) * position);
        canvas.drawLine(startX, startY, half, endY, paint);
        canvas.drawLine(startX, -startY, half, -endY, paint);
        canvas.drawLine(-half, 0, half, 0, paint);
        canvas.restore();
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
