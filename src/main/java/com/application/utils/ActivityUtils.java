package com.application.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sanofi.in.mobcast.R;

/**
 * Static helpers for screens: API level checks, activity transitions, main-thread posting,
 * toasts and alerts, keyboard and small view animations.
 */
public final class ActivityUtils {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	// ---------------------------------------------------------------- API levels

	/**
	 * Honeycomb (API 11) and later: AsyncTask.executeOnExecutor, adapter wrappers, toolbar action
	 * views and WebView zoom settings.
	 */
	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Lollipop (API 21) and later: custom tabs, the floating action menu and PdfRenderer.
	 */
	public static boolean isLollipopOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Marshmallow (API 23) and later, where storage and other dangerous permissions are asked at
	 * run time.
	 */
	public static boolean isRuntimePermissionRequired() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Screens wrap their base context with the app font (see attachBaseContext).
	 */
	public static boolean isCustomFontEnabled() {
		return true;
	}

	/**
	 * The splash screen is shown full screen.
	 */
	public static boolean isFullscreenDisabled() {
		return false;
	}

	// ---------------------------------------------------------------- transitions

	/**
	 * Call right after startActivity: the new screen slides in from the right.
	 */
	public static void applyEnterTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Call right after finish: the closed screen slides out to the right.
	 */
	public static void applyExitTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	// ---------------------------------------------------------------- main thread

	public static void runOnUiThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

	public static void runDelayed(Runnable runnable, long delayMillis) {
		mainHandler.postDelayed(runnable, delayMillis);
	}

	// ---------------------------------------------------------------- messages

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showAlert(Activity activity, String title, String message, String button) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(button, null)
				.show();
	}

	// ---------------------------------------------------------------- views

	public static void hideKeyboard(View view) {
		InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Clears the pressed state of the list selector before the list is refilled, so the old
	 * selection does not flash on the new rows.
	 */
	public static void prepareListUpdate(ListView listView) {
		listView.getSelector().setState(StateSet.NOTHING);
	}

	/**
	 * A short press-down pulse on the tapped view.
	 */
	public static void animateClick(final View view) {
		view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.animate().scaleX(1f).scaleY(1f).setDuration(100);
			}
		});
	}

	/**
	 * Shows the layout and grows it from 0 to its measured height.
	 */
	public static void expand(final LinearLayout layout) {
		layout.measure(View.MeasureSpec.makeMeasureSpec(((View) layout.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = layout.getMeasuredHeight();
		layout.getLayoutParams().height = 0;
		layout.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				layout.getLayoutParams().height = interpolatedTime == 1
						? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
				layout.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(durationFor(layout, targetHeight));
		layout.startAnimation(animation);
	}

	/**
	 * Shrinks the layout to 0 and then hides it.
	 */
	public static void collapse(final LinearLayout layout) {
		final int initialHeight = layout.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					layout.setVisibility(View.GONE);
				} else {
					layout.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					layout.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(durationFor(layout, initialHeight));
		layout.startAnimation(animation);
	}

	/**
	 * About 1 ms per dp of height.
	 */
	private static long durationFor(View view, int heightPx) {
		return (long) (heightPx / view.getContext().getResources().getDisplayMetrics().density);
	}
}
