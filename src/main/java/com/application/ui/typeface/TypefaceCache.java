package com.application.ui.typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide caches: typefaces by asset path, and one span wrapper per typeface.
 */
public final class TypefaceCache {

    private static final Map<String, Typeface> typefacesByPath = new HashMap<String, Typeface>();
    /** Contains a map of typefaces with typeface wrappers **/
    private static final Map<Typeface, TypefaceWrapper> typefaceWrappers = new HashMap<Typeface, TypefaceWrapper>();

    /**
     * Loads a Typeface from the assets folder and caches the result, failures included.
     */
    public static Typeface loadTypeface(AssetManager assetManager, String name) {
        synchronized (typefacesByPath) {
            try {
                // A failed load stores null, so containsKey is true afterwards and later calls
                // return null without calling createFromAsset again.
                if (!typefacesByPath.containsKey(name)) {
                    Typeface typeface = Typeface.createFromAsset(assetManager, name);
                    typefacesByPath.put(name, typeface);
                    return typeface;
                }
            } catch (Exception e) {
                Log.w("Calligraphy", "Can't create asset from " + name + ". Make sure you have passed in the correct path and file name.", e);
                typefacesByPath.put(name, null);
                return null;
            }

            return typefacesByPath.get(name);
        }
    }

    /**
     * Creates a TypefaceWrapper if it doesn't exist already.
     */
    public static TypefaceWrapper getTypefaceWrapper(Typeface typeface) {
        if (typeface == null) {
            return null;
        }

        // Keeps one wrapper per typeface, so repeated spans share the same object.
        synchronized (typefaceWrappers) {
            if (!typefaceWrappers.containsKey(typeface)) {
                TypefaceWrapper wrapper = new TypefaceWrapper(typeface);
                typefaceWrappers.put(typeface, wrapper);
                return wrapper;
            } else {
                return typefaceWrappers.get(typeface);
            }
        }
    }

    /**
     * Checks whether or not the Typeface exists in the internal cache
     */
    public static boolean isCached(Typeface typeface){
        // Reads without taking the typefacesByPath lock. A null failure entry never counts as
        // cached.
        return typeface != null && typefacesByPath.containsValue(typeface);
    }
}
