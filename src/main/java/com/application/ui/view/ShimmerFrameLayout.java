package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that, while the shimmer runs, sweeps a light band from left to right across its
 * children. The band only lightens pixels the children have drawn.
 */
public class ShimmerFrameLayout extends FrameLayout {

    private static final long DURATION = 1500;

    private final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private LinearGradient gradient;
    private boolean animating;
    private long startTime;

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        shimmerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void startShimmerAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopShimmerAnimation() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The band is a third of the width: clear, white, clear.
        gradient = new LinearGradient(0, 0, w / 3f, 0,
                new int[]{0x00FFFFFF, 0x99FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP);
        shimmerPaint.setShader(gradient);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!animating || gradient == null) {
            super.dispatchDraw(canvas);
            return;
        }
        final int width = getWidth();
        final int saveCount = canvas.saveLayer(0, 0, width, getHeight(), null);
        super.dispatchDraw(canvas);

        // The band's left edge travels from one band width left of the view to its right edge.
        final float progress = ((SystemClock.uptimeMillis() - startTime) % DURATION) / (float) DURATION;
        final float band = width / 3f;
        shaderMatrix.setTranslate(-band + progress * (width + band), 0);
        gradient.setLocalMatrix(shaderMatrix);
        canvas.drawRect(0, 0, width, getHeight(), shimmerPaint);
        canvas.restoreToCount(saveCount);

        postInvalidateOnAnimation();
    }
}
