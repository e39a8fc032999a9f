package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shows touch feedback on its content: a circle that grows from the touch
 * point and fades, and, while pressed, a tint over the whole area. Use it in a layout around the
 * view, or wrap an existing view with MaterialRippleLayout.on(view)...create().
 */
public class MaterialRippleLayout extends FrameLayout {

    private static final long RIPPLE_DURATION = 350;
    private static final float DEFAULT_ALPHA = 0.2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int rippleColor = Color.BLACK;
    private float rippleAlpha = DEFAULT_ALPHA;
    private boolean rippleHover = true;
    private boolean rippleOverlay;
    private int rippleBackground = Color.TRANSPARENT;

    private float touchX;
    private float touchY;
    private boolean pressed;
    /** Start of the running ripple, 0 when none runs. */
    private long rippleStart;

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Watched here so that the feedback shows whether this layout or a child takes the touch.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                pressed = true;
                rippleStart = SystemClock.uptimeMillis();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        if (rippleBackground != Color.TRANSPARENT) {
            canvas.drawColor(rippleBackground);
        }
        if (rippleOverlay) {
            super.draw(canvas);
            drawRipple(canvas);
        } else {
            drawRipple(canvas);
            super.draw(canvas);
        }
    }

    private void drawRipple(Canvas canvas) {
        final int alpha = Math.round(255 * rippleAlpha);
        paint.setColor(rippleColor);
        if (pressed && rippleHover) {
            paint.setAlpha(alpha);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        if (rippleStart == 0) {
            return;
        }
        final float fraction = (SystemClock.uptimeMillis() - rippleStart) / (float) RIPPLE_DURATION;
        if (fraction >= 1f) {
            rippleStart = 0;
            return;
        }
        // Grows until it reaches the farthest corner from the touch point, fading as it goes.
        final float maxRadius = (float) Math.hypot(Math.max(touchX, getWidth() - touchX),
                Math.max(touchY, getHeight() - touchY));
        paint.setAlpha(Math.round(alpha * (1f - fraction)));
        canvas.drawCircle(touchX, touchY, maxRadius * fraction, paint);
        postInvalidateOnAnimation();
    }

    /**
     * Settings for the ripple wrapped around a view by create().
     */
    public static class RippleBuilder {
        private final View child;
        private int rippleColor = Color.BLACK;
        private float rippleAlpha = DEFAULT_ALPHA;
        private boolean rippleHover = true;
        private boolean rippleOverlay;
        private int rippleBackground = Color.TRANSPARENT;

        private RippleBuilder(View child) {
            this.child = child;
        }

        public RippleBuilder rippleColor(int color) {
            this.rippleColor = color;
            return this;
        }

        /**
         * Opacity of the ripple and the press tint, from 0 to 1.
         */
        public RippleBuilder rippleAlpha(float alpha) {
            this.rippleAlpha = alpha;
            return this;
        }

        /**
         * Whether the whole area is tinted while pressed.
         */
        public RippleBuilder rippleHover(boolean hover) {
            this.rippleHover = hover;
            return this;
        }

        /**
         * Whether the ripple is drawn over the content instead of under it.
         */
        public RippleBuilder rippleOverlay(boolean overlay) {
            this.rippleOverlay = overlay;
            return this;
        }

        public RippleBuilder rippleBackground(int color) {
            this.rippleBackground = color;
            return this;
        }

        /**
         * Puts a MaterialRippleLayout in the view's place in its parent (same index and layout
         * params) and the view inside it, filling it.
         */
        public MaterialRippleLayout create() {
            final MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
            layout.rippleColor = rippleColor;
            layout.rippleAlpha = rippleAlpha;
            layout.rippleHover = rippleHover;
            layout.rippleOverlay = rippleOverlay;
            layout.rippleBackground = rippleBackground;

            final ViewGroup parent = (ViewGroup) child.getParent();
            int index = 0;
            final ViewGroup.LayoutParams params = child.getLayoutParams();
            if (parent != null) {
                index = parent.indexOfChild(child);
                parent.removeView(child);
            }
            layout.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (parent != null) {
                parent.addView(layout, index, params);
            }
            return layout;
        }
    }
}
