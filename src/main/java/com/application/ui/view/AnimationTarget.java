package com.application.ui.view;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;

public interface AnimationTarget {
    /**
     * Sets the translation of the object in two dimensions.
     *
     * @param tx
     *          translation on X axis
     * @param ty
     *          translation on Y axis
     */
    void setTranslation(float tx, float ty);

    /**
     * Invalidates the specified region in the object.
     *
     * @param dirty
     *          the rectangle representing the dirty region that should be invalidated
     *          in the view
     */
    void invalidate(Rect dirty);

    /**
     * Enables or disables outline clipping.
     *
     * @param clip whether outlines are clipped
     */
    void setClipOutlines(boolean clip);

    /**
     * Sets view as a target.
     *
     * @param target
     *          a reference to view which represents an animation target
     */
    void setTarget(View target);

    /**
     * Resets the target when the animation ends.
     */
    class ClipOutlineListener extends AnimatorListeners.SimpleAnimatorListener {
        /**
         * Held weakly so a pending animation does not keep the target alive. Once the target is
         * collected, the reset is skipped.
         */
        WeakReference<AnimationTarget> target;
        /**
         * Held by reference, so changes made to that Rect before the end callback are what gets
         * invalidated.
         */
        volatile Rect dirtyRect;

        ClipOutlineListener(AnimationTarget target, Rect dirtyRect) {
            this.target = new WeakReference<AnimationTarget>(target);
            this.dirtyRect = dirtyRect;
        }

        /**
         * The reset order: clipping off, translation zeroed, target cleared, then the dirty region
         * redrawn.
         */
        @Override
        public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
            super.onAnimationEnd(animation);
            AnimationTarget t = target.get();
            if (t == null) {
                return;
            }
            t.setClipOutlines(false);
            t.setTranslation(0, 0);
            t.setTarget(null);
            t.invalidate(dirtyRect);
        }
    }

    /**
     * Uses a software layer while the animation runs, then restores the original
     * layer type and resets the target.
     */
    class SoftwareLayerListener extends AnimatorListeners.SimpleAnimatorListener {
        //original view layer
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        SoftwareLayerListener(AnimationTarget target, Rect dirtyRect) {
            this.target = new WeakReference<>(target);
            this.dirtyRect = dirtyRect;
            // The layer type is recorded at construction, not at animation start, and that value
            // is what gets restored. The target must be a View, or the cast throws
            // ClassCastException.
            originalLayerType = ((View) target).getLayerType();
        }

        WeakReference<AnimationTarget> target;
        volatile Rect dirtyRect;
        int originalLayerType;

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
            super.onAnimationStart(animation);
            AnimationTarget t = target.get();
            if (t != null) {
                ((View) t).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
            // Restores the recorded layer type, then performs the same reset steps as
            // ClipOutlineListener.
            super.onAnimationEnd(animation);
            AnimationTarget t = target.get();
            if (t == null) {
                return;
            }
            ((View) t).setLayerType(originalLayerType, null);
            t.setClipOutlines(false);
            t.setTranslation(0, 0);
            t.setTarget(null);
            t.invalidate(dirtyRect);
        }
    }

    /**
     * Uses a hardware layer while the animation runs, then restores the original
     * layer type and resets the target.
     */
    class HardwareLayerListener extends AnimatorListeners.SimpleAnimatorListener {
        //original view layer
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        HardwareLayerListener(AnimationTarget target, Rect dirtyRect) {
            this.target = new WeakReference<>(target);
            this.dirtyRect = dirtyRect;
            // Same rules as SoftwareLayerListener, using a hardware layer instead.
            originalLayerType = ((View) target).getLayerType();
        }

        WeakReference<AnimationTarget> target;
        volatile Rect dirtyRect;
        int originalLayerType;

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
            super.onAnimationStart(animation);
            AnimationTarget t = target.get();
            if (t != null) {
                ((View) t).setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
            super.onAnimationEnd(animation);
            AnimationTarget t = target.get();
            if (t == null) {
                return;
            }
            ((View) t).setLayerType(originalLayerType, null);
            t.setClipOutlines(false);
            t.setTranslation(0, 0);
            t.setTarget(null);
            t.invalidate(dirtyRect);
        }
    }

}
