package com.application.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Layout helpers for the scrolling lists under a hiding toolbar.
 */
public final class ViewUtils {

	public static float clamp(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}

	/**
	 * Runs the runnable once, after the view's next layout pass, for work such as scrolling to a
	 * position that needs the view measured first.
	 */
	public static void runAfterLayout(final View view, final Runnable runnable) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						runnable.run();
					}
				});
	}
}
