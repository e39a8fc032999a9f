/*
 * Two colour themes, light and dark, for the dialog package.
 */
package com.application.ui.materialdialog;

public enum Theme2 {
    LIGHT,
    DARK;
}
