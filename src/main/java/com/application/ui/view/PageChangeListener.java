/*
 * Adds no methods; it only extends ViewPager.OnPageChangeListener under another name.
 */
package com.application.ui.view;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {

}
