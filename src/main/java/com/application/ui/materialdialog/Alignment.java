package com.application.ui.materialdialog;

import android.view.Gravity;

/**
 * Horizontal alignment of the rows in a dialog list.
 */
public enum Alignment {
    START,
    END;

    /**
     * The matching horizontal Gravity flag; callers OR it with a vertical one.
     */
    public int getGravity() {
        switch (this) {
            case END:
                return Gravity.END;
            default:
                return Gravity.START;
        }
    }
}
