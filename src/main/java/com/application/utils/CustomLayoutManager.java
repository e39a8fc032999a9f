package com.application.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list that takes the height of all its rows and does not scroll by itself, for a
 * comment list inside a page's NestedScrollView.
 */
public class CustomLayoutManager extends LinearLayoutManager {

	public CustomLayoutManager(Context context) {
		super(context);
	}

	@Override
	public boolean canScrollVertically() {
		return false;
	}
}
