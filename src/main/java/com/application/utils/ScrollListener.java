/*
 * Lets a caller read the current vertical scroll position and move to another.
 */
package com.application.utils;

public interface ScrollListener {
    int getCurrentScrollY();

    void scrollTo(int scrollY);
}
