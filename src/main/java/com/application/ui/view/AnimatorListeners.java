package com.application.ui.view;

import com.nineoldandroids.animation.Animator;

/**
 * Listener helpers for NineOldAndroids animators.
 */
public class AnimatorListeners {

    /**
     * An AnimatorListener whose callbacks do nothing; subclasses override the ones they need.
     */
    public abstract static class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
