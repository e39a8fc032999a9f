/*
 * Describes the look of a banner message as an immutable set of color, size, image, text and font
 * settings. The values come from a Builder whose defaults supply every value not set. The Builder
 * here exposes only the background color value. As a result, the three preset styles differ from
 * one another, and from a default build, only in that value.
 */
package com.application.utils;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CroutonStyle {
	/**
	 * Presets built once when the class loads and shared by all callers.
	 */
	public static final CroutonStyle ALERT =
			new Builder().setBackgroundColorValue(0xFFFF4444)
					.build();
	public static final CroutonStyle INFO =
			new Builder().setBackgroundColorValue(0xFF99CC00)
					.build();
	public static final CroutonStyle CONFIRM =
			new Builder().setBackgroundColorValue(0xFF33B5E5)
					.build();

	/**
	 * Fields are package-private and final, so only code in com.application.utils can read them
	 * and none can be reassigned after construction.
	 */
	final BannerConfiguration configuration;
	final int backgroundColorResId;
	final int backgroundDrawableResId;
	final int backgroundColorValue;
	final boolean isTileEnabled;
	final int textColorResId;
	final int textColorValue;
	final int heightInPixels;
	final int heightDimensionResId;
	final int widthInPixels;
	final int widthDimensionResId;
	final int gravity;
	final Drawable imageDrawable;
	final int imageResId;
	final ImageView.ScaleType imageScaleType;
	final int textSize;
	final int textAppearanceResId;
	final int textShadowColorResId;
	final float textShadowRadius;
	final float textShadowDy;
    final float textShadowDx;
    final int paddingInPixels;
	final int paddingDimensionResId;
	final String fontName;
	final int fontNameResId;

	/**
	 * Copies every Builder field one to one. The assignment order has no effect because no field
	 * depends on another.
	 */
	private CroutonStyle(final Builder builder) {
		configuration = builder.configuration;
		backgroundColorResId = builder.backgroundColorResId;
		backgroundDrawableResId = builder.backgroundDrawableResId;
		isTileEnabled = builder.isTileEnabled;
		textColorResId = builder.textColorResId;
		textColorValue = builder.textColorValue;
		heightInPixels = builder.heightInPixels;
		heightDimensionResId = builder.heightDimensionResId;
		widthInPixels = builder.widthInPixels;
		widthDimensionResId = builder.widthDimensionResId;
		gravity = builder.gravity;
		imageDrawable = builder.imageDrawable;
		textSize = builder.textSize;
		textShadowColorResId = builder.textShadowColorResId;
		textShadowRadius = builder.textShadowRadius;
		textShadowDx = builder.textShadowDx;
		textShadowDy = builder.textShadowDy;
		textAppearanceResId = builder.textAppearanceResId;
		imageResId = builder.imageResId;
		imageScaleType = builder.imageScaleType;
		paddingInPixels = builder.paddingInPixels;
		paddingDimensionResId = builder.paddingDimensionResId;
		backgroundColorValue = builder.backgroundColorValue;

		fontName = builder.fontName;
		fontNameResId = builder.fontNameResId;
	}

	@Override
	public String toString() {
		// Lists every field by name, so a logged style shows its full configuration.
		return "Style{" +
				"configuration=" + configuration +
				", backgroundColorResourceId=" + backgroundColorResId +
				", backgroundDrawableResourceId=" + backgroundDrawableResId +
				", backgroundColorValue=" + backgroundColorValue +
				", isTileEnabled=" + isTileEnabled +
				", textColorResourceId=" + textColorResId +
				", textColorValue=" + textColorValue +
				", heightInPixels=" + heightInPixels +
				", heightDimensionResId=" + heightDimensionResId +
				", widthInPixels=" + widthInPixels +
				", widthDimensionResId=" + widthDimensionResId +
				", gravity=" + gravity +
				", imageDrawable=" + imageDrawable +
				", imageResId=" + imageResId +
				", imageScaleType=" + imageScaleType +
				", textSize=" + textSize +
				", textShadowColorResId=" + textShadowColorResId +
				", textShadowRadius=" + textShadowRadius +
				", textShadowDy=" + textShadowDy +
				", textShadowDx=" + textShadowDx +
				", textAppearanceResId=" + textAppearanceResId +
				", paddingInPixels=" + paddingInPixels +
				", paddingDimensionResId=" + paddingDimensionResId +
				", fontName=" + fontName +
				", fontNameResId=" + fontNameResId +
				'}';
	}

	public static class Builder {
		/**
		 * Defaults apply to every field the caller does not set: 10 px padding, wrap-content
		 * height, match-parent width, centred gravity, an image stretched with FIT_XY and no font.
		 */
		private BannerConfiguration configuration = BannerConfiguration.DEFAULT_CONFIG;

		private int paddingInPixels = 10;
		private int paddingDimensionResId;
		private int backgroundColorResId = android.R.color.holo_blue_light;
		private int backgroundDrawableResId = 0;
		/**
		 * A default build carries both a color resource id and this color value;
		 * setBackgroundColorValue replaces only the value.
		 */
		private int backgroundColorValue = 0xFFFFFFFF;
		private boolean isTileEnabled = false;

		private int textColorResId = android.R.color.white;
		private int textColorValue = 0xFFFFFFFF;
		/**
		 * Holds either a pixel count or a negative ViewGroup.LayoutParams constant such as
		 * WRAP_CONTENT; widthInPixels works the same way.
		 */
		private int heightInPixels = ViewGroup.LayoutParams.WRAP_CONTENT;
		private int heightDimensionResId;
		private int widthInPixels = ViewGroup.LayoutParams.MATCH_PARENT;
		private int widthDimensionResId;
		private int gravity = Gravity.CENTER;

		private Drawable imageDrawable = null;
		private int imageResId = 0;
		private ImageView.ScaleType imageScaleType = ImageView.ScaleType.FIT_XY;

		/**
		 * These text and shadow settings have no setter here, so every built style carries 0 for
		 * each of them.
		 */
		private int textSize;
		private int textAppearanceResId;
		private int textShadowColorResId;
		private float textShadowRadius;
		private float textShadowDy;
		private float textShadowDx;

		/**
		 * No font is set by default: the name is null and the resource id is 0.
		 */
		private String fontName = null;
		private int fontNameResId = 0;

		public Builder setBackgroundColorValue(int backgroundColorValue) {
			this.backgroundColorValue = backgroundColorValue;
			return this;
		}

		/**
		 * Each call returns a new style from the Builder's current values, so one Builder can
		 * produce several styles.
		 */
		public CroutonStyle build() {
			return new CroutonStyle(this);
		}
	}
}
