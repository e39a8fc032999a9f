package com.application.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.ui.view.FloatingActionButtonClans;
import com.application.ui.view.FloatingActionMenuClans;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.SlidingTabLayout;
import com.application.ui.view.SmoothProgressBar;
import com.sanofi.in.mobcast.R;

/**
 * Applies the theme colour to toolbars, the status bar, buttons, frames, list rows, progress bars
 * and floating buttons, and picks the icon of a file type. A theme is an index into
 * R.array.theme_colors; the instance methods use the theme kept in the session, the static ones
 * the index they are given.
 */
public class FileIconHelper {
	private static FileIconHelper instance;

	private FileIconHelper() {
	}

	public static FileIconHelper getInstance(Context context) {
		if (instance == null)
			instance = new FileIconHelper();
		return instance;
	}

	/**
	 * Colour of the theme; an index outside the array gives the first colour.
	 */
	public static int getToolbarColor(Context context, int theme) {
		return getColor(context.getResources(), theme);
	}

	private static int getColor(Resources resources, int theme) {
		TypedArray colors = resources.obtainTypedArray(R.array.theme_colors);
		int color = colors.getColor(theme >= 0 && theme < colors.length() ? theme : 0, Color.BLACK);
		colors.recycle();
		return color;
	}

	/**
	 * The darker shade for the status bar: each channel at 80 %.
	 */
	private static int darken(int color) {
		return Color.rgb(Color.red(color) * 8 / 10, Color.green(color) * 8 / 10,
				Color.blue(color) * 8 / 10);
	}

	private static int getSessionColor(Context context) {
		return getToolbarColor(context, ApplicationLoader.getSession().getAppTheme());
	}

	private static void setStatusBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			activity.getWindow().setStatusBarColor(darken(color));
	}

	public void applyThemeToToolbar(Activity activity, Context context, Toolbar toolbar) {
		int color = getSessionColor(context);
		toolbar.setBackgroundColor(color);
		setStatusBarColor(activity, color);
	}

	public void applyThemeToButton(Activity activity, Context context, Button button) {
		button.setBackgroundColor(getSessionColor(context));
	}

	public void applyThemeToFrame(Activity activity, Context context, FrameLayout frame) {
		int color = getSessionColor(context);
		frame.setBackgroundColor(color);
		setStatusBarColor(activity, color);
	}

	/**
	 * The toolbar and the strip under it (the "by" line of a detail screen) take the colour.
	 */
	public void applyThemeToToolbarAndBackground(Activity activity, Context context,
			Toolbar toolbar, TextView textView) {
		applyThemeToToolbar(activity, context, toolbar);
		textView.setBackgroundColor(getSessionColor(context));
		textView.setTextColor(Color.WHITE);
	}

	public void applyThemeToToolbarAndFrame(Activity activity, Context context, Toolbar toolbar,
			FrameLayout frame) {
		applyThemeToToolbar(activity, context, toolbar);
		frame.setBackgroundColor(getSessionColor(context));
	}

	public void applyThemeToToolbarAndTabs(Activity activity, Context context, Toolbar toolbar,
			SlidingTabLayout tabs) {
		applyThemeToToolbar(activity, context, toolbar);
		tabs.setBackgroundColor(getSessionColor(context));
	}

	/**
	 * For question screens: the number text takes the colour as text colour, the line under it as
	 * background.
	 */
	public void applyThemeToToolbarTextViewAndView(Activity activity, Context context,
			Toolbar toolbar, TextView textView, View view) {
		applyThemeToToolbar(activity, context, toolbar);
		int color = getSessionColor(context);
		textView.setTextColor(color);
		view.setBackgroundColor(color);
	}

	/**
	 * Colours each view by its kind: a toolbar (with the status bar) and any other plain view as
	 * background, a text as text colour, an image as tint.
	 */
	public void applyTheme(Activity activity, Context context, View... views) {
		int color = getSessionColor(context);
		for (View view : views) {
			if (view instanceof Toolbar) {
				view.setBackgroundColor(color);
				setStatusBarColor(activity, color);
			} else if (view instanceof TextView) {
				((TextView) view).setTextColor(color);
			} else if (view instanceof ImageView) {
				((ImageView) view).setColorFilter(color);
			} else {
				view.setBackgroundColor(color);
			}
		}
	}

	public static void setFabColorNormal(int theme, FloatingActionButtonClans button) {
		button.setColorNormal(getToolbarColor(button.getContext(), theme));
	}

	public static void setMenuColorNormal(int theme, FloatingActionMenuClans menu) {
		menu.setMenuButtonColorNormal(getToolbarColor(menu.getContext(), theme));
	}

	public static void setWheelBarColor(int theme, ProgressWheel wheel) {
		wheel.setBarColor(getToolbarColor(wheel.getContext(), theme));
	}

	public static void setSmoothBarColor(int theme, SmoothProgressBar progressBar) {
		progressBar.getIndeterminateDrawable().setColorFilter(
				getToolbarColor(progressBar.getContext(), theme), PorterDuff.Mode.SRC_IN);
	}

	/**
	 * The read marker shows in the theme colour while the item is unread, and keeps its space
	 * once read.
	 */
	private static void applyReadMarker(View readView, int color, boolean read) {
		readView.setBackgroundColor(color);
		readView.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Feed row: the timeline line, the read marker and the "by" text take the colour, and the
	 * type icon is tinted while the item is unread. The title, root and row type stay as the
	 * adapter set them.
	 */
	public static void applyTimelineStyle(Context context, int theme, View readView, View lineView,
			View rootLayout, TextView titleText, TextView byText, ImageView indicatorImage,
			int type, boolean read) {
		int color = getToolbarColor(context, theme);
		lineView.setBackgroundColor(color);
		applyReadMarker(readView, color, read);
		byText.setTextColor(color);
		if (read)
			indicatorImage.clearColorFilter();
		else
			indicatorImage.setColorFilter(color);
	}

	/**
	 * Row with a round date badge: the line and read marker take the colour, the badge becomes a
	 * circle of it with white day and month.
	 */
	public static void applyRoundStyle(Context context, int theme, View readView, View lineView,
			View indicatorLayout, View rootLayout, TextView titleText, TextView dateText,
			TextView monthText, boolean read) {
		int color = getToolbarColor(context, theme);
		lineView.setBackgroundColor(color);
		applyReadMarker(readView, color, read);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(color);
		indicatorLayout.setBackgroundDrawable(circle);
		dateText.setTextColor(Color.WHITE);
		monthText.setTextColor(Color.WHITE);
	}

	/**
	 * Person row with an avatar loading wheel: the read marker and the wheel take the colour.
	 */
	public static void applyUnreadStyleWithWheel(Context context, int theme, View readView,
			View rootLayout, TextView nameText, ProgressWheel loadingWheel, boolean read) {
		int color = getToolbarColor(context, theme);
		applyReadMarker(readView, color, read);
		loadingWheel.setBarColor(color);
	}

	/**
	 * Sets the icon of a file type ("image", "video", "audio", "doc", "pdf", "ppt", "xls"; any
	 * other type gets the document icon), tinted with the theme colour when tint is set.
	 */
	public static void applyFileIcon(ImageView icon, Resources resources, boolean tint, String type,
			int theme) {
		int iconId;
		switch (type.toLowerCase()) {
			case "image":
				iconId = R.drawable.ic_item_image;
				break;
			case "video":
				iconId = R.drawable.ic_item_video;
				break;
			case "audio":
				iconId = R.drawable.ic_item_audio;
				break;
			case "pdf":
				iconId = R.drawable.ic_item_pdf;
				break;
			case "ppt":
				iconId = R.drawable.ic_item_ppt;
				break;
			case "xls":
				iconId = R.drawable.ic_item_xls;
				break;
			default:
				iconId = R.drawable.ic_item_doc;
				break;
		}
		icon.setImageResource(iconId);
		if (tint)
			icon.setColorFilter(getColor(resources, theme));
		else
			icon.clearColorFilter();
	}
}
