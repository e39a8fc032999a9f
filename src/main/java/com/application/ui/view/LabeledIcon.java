/*
 * Holds a text label and a drawable icon in public fields; toString returns the label alone.
 */
package com.application.ui.view;

import android.graphics.drawable.Drawable;

public class LabeledIcon {
    public LabeledIcon(String label, Drawable icon) {
        this.label = label;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return label;
    }

    public String label;
    public Drawable icon;
}
