/*
 * Holds the optional text and icon of one dialog list row in a nested Content object; toString
 * returns the text, or "(no content)" when it is null.
 */
package com.application.ui.materialdialog;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class DialogItem {

    public static class Content {
        protected CharSequence text;
        protected Drawable icon;
    }
    private Content content = new Content();

    @Nullable
    public Drawable getIcon() {
        return this.content.icon;
    }

    @Nullable
    public CharSequence getText() {
        return this.content.text;
    }

    @NonNull
    @Override
    public String toString() {
        if (getText() != null)
            return getText().toString();
        return "(no content)";
    }
}
