package com.application.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.application.ui.actiondetail.ImagePreviewFragment;

import java.util.ArrayList;

/**
 * Pages of an item's images: one ImagePreviewFragment per local path. Tapping a page opens the
 * full-screen viewer on the same set.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<String> imagePaths;

	public ImagePagerAdapter(FragmentManager fm, ArrayList<String> imagePaths) {
		super(fm);
		this.imagePaths = imagePaths;
	}

	@Override
	public Fragment getItem(int pos) {
		return ImagePreviewFragment.newInstance(pos, imagePaths);
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

}
