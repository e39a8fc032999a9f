/*
 * Applies a typeface loaded from the app's assets to spanned text for both measuring and drawing,
 * so measured widths match what is drawn. Loaded typefaces are cached by asset name.
 */
package com.application.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {
	/**
	 * Static LRU cache of up to 5 typefaces; loading a sixth distinct name evicts the least
	 * recently used one.
	 */
	private static android.support.v4.util.LruCache<String, Typeface> typefaceCache = new android.support.v4.util.LruCache<String, Typeface>(
			5);

	private Typeface typeface;

	public CustomTypefaceSpan(Context context, String typefaceName) {
		typeface = typefaceCache.get(typefaceName);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getApplicationContext()
					.getAssets(), String.format("%s", typefaceName));
			typefaceCache.put(typefaceName, typeface);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setTypeface(typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
