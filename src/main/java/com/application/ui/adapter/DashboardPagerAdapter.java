/*
 * Builds a fixed four-page pager in which each page is a new DashboardFragment created from its
 * position.
 */
package com.application.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.application.ui.actiondetail.DashboardFragment;

public class DashboardPagerAdapter extends FragmentPagerAdapter {

	private static int pageCount = 4;

	private static final String TAG = DashboardPagerAdapter.class.getSimpleName();

	public DashboardPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		// Positions 0 to 3 are passed straight to newInstance, which turns each index into its
		// page.
		return DashboardFragment.newInstance(pos);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

}
