/*
 * Loads typefaces from the app's assets under fonts/ and keeps them in a static map keyed by file
 * name and locked on itself, so each font that loads is read once per process.
 */
package com.application.ui.materialdialog;

import android.content.Context;
import android.graphics.Typeface;

public class FontCache {
  private static final android.support.v4.util.SimpleArrayMap<String, Typeface> typefaceCache = new android.support.v4.util.SimpleArrayMap<>();

  public static Typeface loadTypeface(Context context, String typeface) {
    synchronized (typefaceCache) {
      if (!typefaceCache.containsKey(typeface)) {
        try {
          Typeface t = Typeface.createFromAsset(context.getAssets(),
              String.format("fonts/%s", typeface));
          typefaceCache.put(typeface, t);
          return t;
        } catch (RuntimeException e) {
          return null;
        }
      } else {
        return typefaceCache.get(typeface);
      }
    }
  }
}
