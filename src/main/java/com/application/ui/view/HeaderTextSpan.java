package com.application.ui.view;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets its text in bold, keeping the typeface family. Used for the count in tab titles.
 */
public class HeaderTextSpan extends MetricAffectingSpan {

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private static void apply(TextPaint paint) {
        final Typeface old = paint.getTypeface();
        final int style = old == null ? Typeface.BOLD : old.getStyle() | Typeface.BOLD;
        paint.setTypeface(Typeface.create(old, style));
    }
}
