package com.application.ui.view;

import android.support.v7.widget.RecyclerView;

/**
 * Holds the interface through which an adapter tells DividerDecoration which rows get no
 * divider (its header rows).
 */
public final class ListHeaderSource {

    public interface HeaderAwareAdapter {
        /**
         * Returns true when the row at position is drawn without a divider below it.
         */
        boolean shouldIntercept(int position, RecyclerView parent);
    }
}
