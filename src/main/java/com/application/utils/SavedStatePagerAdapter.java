package com.application.utils;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A FragmentStatePagerAdapter that keeps the pages it has made, so getItem(position) hands back
 * the live page (to scroll it along with the others) and makes one through createItem only when
 * the position has none. The kept pages survive a saved and restored state.
 */
public abstract class SavedStatePagerAdapter extends FragmentStatePagerAdapter {
	private static final String STATE_SUPER_STATE = "superState";
	private static final String STATE_PAGES = "pages";
	private static final String STATE_PAGE_KEY_PREFIX = "page:";

	private final FragmentManager fragmentManager;
	private SparseArray<Fragment> pages;

	public SavedStatePagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
		pages = new SparseArray<Fragment>();
	}

	/**
	 * Makes the page for the position.
	 */
	protected abstract Fragment createItem(int position);

	@Override
	public Fragment getItem(int position) {
		Fragment page = pages.get(position);
		if (page == null)
			page = createItem(position);
		return page;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment page = (Fragment) super.instantiateItem(container, position);
		pages.put(position, page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		pages.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public Parcelable saveState() {
		Bundle state = new Bundle();
		state.putParcelable(STATE_SUPER_STATE, super.saveState());
		int[] positions = new int[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			positions[i] = pages.keyAt(i);
			fragmentManager.putFragment(state, STATE_PAGE_KEY_PREFIX + positions[i], pages.valueAt(i));
		}
		state.putIntArray(STATE_PAGES, positions);
		return state;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		Bundle bundle = (Bundle) state;
		int[] positions = bundle.getIntArray(STATE_PAGES);
		pages = new SparseArray<Fragment>();
		for (int position : positions)
			pages.put(position, fragmentManager.getFragment(bundle, STATE_PAGE_KEY_PREFIX + position));
		super.restoreState(bundle.getParcelable(STATE_SUPER_STATE), loader);
	}
}
