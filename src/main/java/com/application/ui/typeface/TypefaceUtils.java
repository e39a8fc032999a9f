package com.application.ui.typeface;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Static helpers that read font names from themes, attribute sets and text appearances, and apply
 * a typeface to a TextView.
 */
public final class TypefaceUtils {

    /**
     * Null until hasAppCompatToolbar first runs, then holds the cached lookup result.
     */
    private static Boolean toolbarAvailable;

    /**
     * Converts a CharSequence into a Spannable and adds the span of the given typeface.
     */
    public static CharSequence spanTypeface(CharSequence charSequence, Typeface typeface) {
        // Null and empty input are returned unchanged, so a zero-length span is never set.
        if (charSequence != null && charSequence.length() > 0) {
            // Text that is already Spannable is spanned in place, so the caller's object is
            // changed and returned. Other text is copied into a new SpannableString.
            Spannable s = charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence);
            // The span covers the whole text, e.g. 0 to 5 for "Hello". EXCLUSIVE_EXCLUSIVE leaves
            // characters typed later at either edge outside it, which is why the deferred watcher
            // spans the text again after each edit.
            s.setSpan(TypefaceCache.getTypefaceWrapper(typeface), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return s;
        } else {
            return charSequence;
        }
    }

    /**
     * Resolves themeAttrId in the current theme and reads the string value of attr
     * from the resulting style.
     */
    static String getThemeString(Context context, int themeAttrId, int attr) {
        // -1 marks an unset id. Both ids must be set before the theme is queried.
        if (themeAttrId == -1 || attr == -1) {
            return null;
        }

        Resources.Theme theme = context.getTheme();
        TypedValue tv = new TypedValue();
        // resolveRefs true follows references, so tv.resourceId names the final style.
        theme.resolveAttribute(themeAttrId, tv, true);

        TypedArray ta = theme.obtainStyledAttributes(tv.resourceId, new int[]{ attr });
        try {
            return ta.getString(0);
        } catch (Exception npe) {
            /** Attribute could not be read **/
        } finally {
            // A TypedArray must be recycled exactly once. The finally block covers both the return
            // and the exception path.
            ta.recycle();
        }

        return null;
    }

    /**
     * Resolves themeAttrId in the current theme, reads the style stored there under resourceId
     * and returns the string value of attr from that style.
     */
    static String getThemeResourceString(Context context, int themeAttrId, int resourceId, int attr) {
        if (themeAttrId == -1 || attr == -1) {
            return null;
        }

        Resources.Theme theme = context.getTheme();
        TypedValue tv = new TypedValue();
        theme.resolveAttribute(themeAttrId, tv, true);

        // Reads resourceId from the theme style. Its value must itself reference another style.
        TypedArray ta = theme.obtainStyledAttributes(tv.resourceId, new int[]{ resourceId });
        int attrId = -1;
        try {
            // The -1 default means the style holds no such reference; that case returns null
            // below.
            attrId = ta.getResourceId(0, -1);
        } catch (Exception npe) {
            /** Attribute could not be read **/
        } finally {
            ta.recycle();
        }

        if (attrId == -1) {
            return null;
        }

        // This second lookup reads attr from the referenced style, not from the theme style.
        ta = context.obtainStyledAttributes(attrId, new int[]{ attr });
        if (ta != null) {
            try {
                return ta.getString(0);
            } catch (Exception e) {
                /** Attribute could not be read **/
            } finally {
                ta.recycle();
            }
        }
        return null;
    }

    /**
     * Reads the attribute named after attributeId from the AttributeSet, resolving
     * string resources.
     */
    static String getAttributeString(Context context, AttributeSet set, int attributeId) {
        if (attributeId == -1 || set == null) {
            return null;
        }

        String value = null;
        String attributeName = null;
        try {
            // Lookups below use a null namespace, so the attribute is matched by its bare entry
            // name.
            attributeName = context.getResources().getResourceEntryName(attributeId);
        } catch (Resources.NotFoundException e) {
            /** If the attribute given has no resource, then ignore it **/
            return null;
        }
        // A value such as "@string/x" yields its resource id. A literal string yields -1.
        int attributeResourceId = set.getAttributeResourceValue(null, attributeName, -1);

        /** Check if is normal string **/
        if (attributeResourceId > 0) {
            value = context.getString(attributeResourceId);
        } else {
            value = set.getAttributeValue(null, attributeName);
        }

        return value;
    }

    static void setTypefaceFromAttr(Context context, TextView tv, FontSetup fontSetup, String attributeSetType, boolean deferred) {
        if(    context == null
                || tv  == null
                || fontSetup == null
                ){
            return;
        }
        /** Try the given asset first, then the configured font **/
        if ( !TextUtils.isEmpty(attributeSetType)) {
            if (!setTypefaceFromAsset(context, tv, attributeSetType, deferred)) {
                setTypefaceFromCustomAttr(context, tv, fontSetup, deferred);
            }
        }else{
            setTypefaceFromCustomAttr(context, tv, fontSetup, deferred);
        }

    }

    /**
     * Applies the configured font to the TextView, if one is set.
     */
    static void setTypefaceFromCustomAttr(Context context, TextView tv, FontSetup fontSetup, boolean deferred) {
        if(    context == null
                || tv  == null
                || fontSetup == null
                ) {
            return;
        }

        if( !fontSetup.isFontPathSet() ){
            return;
        }

        setTypefaceFromAsset(context, tv, fontSetup.getFontPath(), deferred);
    }

    /**
     * Checks whether the AppCompat Toolbar class is available; the result is cached.
     */
    static boolean hasAppCompatToolbar(){
        // Class.forName runs only while the cached value is still null.
        if (toolbarAvailable == null) {
            try {
                Class.forName("android.support.v7.widget.Toolbar");
                toolbarAvailable = true;
            } catch (ClassNotFoundException e) {
                toolbarAvailable = false;
            }
        }
        return toolbarAvailable;
    }

    static boolean setTypefaceFromAsset(Context context, TextView view, String typefaceName, boolean deferred) {
        if( view == null || context == null ){
            return false;
        } else {
            // loadTypeface returns null for a path that failed to load. applyTypeface then returns
            // false.
            return applyTypeface(view, TypefaceCache.loadTypeface(context.getAssets(), typefaceName), deferred);
        }
    }

    public static boolean applyTypeface(TextView textView, Typeface typeface, boolean deferred) {
        if (textView == null || typeface == null) return false;

        // ORs the subpixel and anti-alias flags into the existing flags rather than replacing
        // them.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textView.setTypeface(typeface);
        // Deferred mode also spans the current text and spans it again on every edit.
        if (deferred) {
            // SPANNABLE keeps the text Spannable, so afterTextChanged can span the Editable in
            // place.
            textView.setText(spanTypeface(textView.getText(), typeface), TextView.BufferType.SPANNABLE);
            textView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // The return value is ignored because an Editable is Spannable and is spanned
                    // in place.
                    TypefaceUtils.spanTypeface(s, typeface);

                }
            });
        }

        return true;
    }

    /**
     * Retrieve the value of an attribute from its resource id.
     */
    static String getAttributeValue(Context context, AttributeSet set, int attributeId) {
        if (attributeId == -1 || set == null) {
            return null;
        }

        /** Assumes the attribute is actually a String **/
        TypedArray ta = context.obtainStyledAttributes(set, new int[]{ attributeId });

        String attributeValue = null;
        if (ta != null) {
            try {
                // An empty string is treated like a missing value and falls through to null.
                if (!TextUtils.isEmpty(attributeValue = ta.getString(0))) {
                    return attributeValue;
                }
            } catch (Exception npe) {
                /** Attribute could not be read **/
            } finally {
                ta.recycle();
            }
        }

        return null;
    }

    /**
     * Retrieve the value of the resource of the textAppearance attribute found in the AttributeSet.
     */
    static String getTextAppearanceString(Context context, AttributeSet set, int attributeId) {
        if (attributeId == -1 || set == null) {
            return null;
        }

        // Reads the textAppearance style from the attribute set first. attributeId is then read
        // from that style, not from the set itself.
        TypedArray ta = context.obtainStyledAttributes(set, new int[]{ android.R.attr.textAppearance });

        int textAppearanceId = -1;
        if (ta != null) {
            try {
                textAppearanceId = ta.getResourceId(0, -1);
            } catch (Exception npe) {
                return null;
            } finally {
                ta.recycle();
            }
        }

        ta = context.obtainStyledAttributes(textAppearanceId, new int[]{ attributeId });

        if (ta != null) {
            try {
                return ta.getString(0);
            } catch (Exception e) {
                /** Attribute could not be read **/
            } finally {
                ta.recycle();
            }
        }
        return null;
    }

}
