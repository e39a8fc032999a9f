package com.application.ui.typeface;

import android.text.TextUtils;

/**
 * The app-wide font settings: the default font asset and the view attribute that names a font
 * for one view. Set once with initDefault, usually from the Application.
 */
public class FontSetup {

    private static FontSetup defaultSetup;

    private final String fontPath;
    private final int attrId;

    private FontSetup(Builder builder) {
        this.fontPath = builder.fontPath;
        this.attrId = builder.attrId;
    }

    public static void initDefault(FontSetup fontSetup) {
        defaultSetup = fontSetup;
    }

    /**
     * The settings given to initDefault, or null before it is called.
     */
    public static FontSetup get() {
        return defaultSetup;
    }

    public String getFontPath() {
        return fontPath;
    }

    public boolean isFontPathSet() {
        return !TextUtils.isEmpty(fontPath);
    }

    /**
     * The attribute id read from layouts for a per-view font path, -1 when none is set.
     */
    public int getAttrId() {
        return attrId;
    }

    public static class Builder {
        private String fontPath;
        private int attrId = -1;

        /**
         * Asset path of the font used by every text view that names no font of its own, e.g.
         * "fonts/RobotoCondensedRegular.ttf".
         */
        public Builder setDefaultFontPath(String fontPath) {
            this.fontPath = fontPath;
            return this;
        }

        public Builder setFontAttrId(int attrId) {
            this.attrId = attrId;
            return this;
        }

        public FontSetup build() {
            return new FontSetup(this);
        }
    }
}
