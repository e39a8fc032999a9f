/*
 * Supplies the fragments and tab titles for a pager whose page count comes from the headers list.
 * Position 0 shows the wish page, position 1 the birthday message page, and every later position
 * repeats the wish page, all built from one category and subcategory. buildPageTitle joins each
 * header's title and subtitle, styling the subtitle with HeaderTextSpan unless it is "0".
 */
package com.application.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.application.beans.MotherHeader;
import com.application.ui.actiondetail.ActionWishFragment;
import com.application.ui.actiondetail.ActionBirthdayMessageFragment;
import com.application.ui.view.HeaderTextSpan;

import java.util.ArrayList;

public class MotherHeaderTabPagerAdapter extends FragmentPagerAdapter {

	private final static String TAG = MotherHeaderTabPagerAdapter.class.getSimpleName();

	private ArrayList<MotherHeader> headers;
	private String category;
	private String subcategory;
	/**
	 * Defaults to 0 and changes only through setInitialPosition, so getItem sets its argument
	 * until a negative value arrives.
	 */
	private int initialPosition;

	public MotherHeaderTabPagerAdapter(FragmentManager fm, ArrayList<MotherHeader> headers, String category, String subcategory) {
		super(fm);
		this.headers = headers;
		this.category = category;
		this.subcategory = subcategory;
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment fragment;
		Bundle args = new Bundle();

		switch (pos) {
		
		case 0:
			fragment = ActionWishFragment.newInstance(category, subcategory);
			
			// Each branch stores the constant 1, never initialPosition itself. Only a negative
			// initialPosition leaves the bundle empty.
			if(initialPosition>=0)
				args.putInt("ARG_INITIAL_POSITION", 1);
			break;
		
		case 1:
			fragment = ActionBirthdayMessageFragment.newInstance(category,subcategory);
			
			if(initialPosition>=0)
				args.putInt("ARG_INITIAL_POSITION", 1);
			break;

		// Reached for positions 2 and up, which appear once headers holds more than two entries.
		default:
			fragment = ActionWishFragment.newInstance(category, subcategory);
			
			if(initialPosition>=0)
				args.putInt("ARG_INITIAL_POSITION", 1);

			break;

		}

		fragment.setArguments(args);
		return fragment;

	}

	/**
	 * Swaps in the new list and notifies the pager so the count and titles are read again.
	 */
	public void setHeaders(ArrayList<MotherHeader> headers) {
		this.headers = headers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return headers.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return buildPageTitle(position);
	}

	public SpannableStringBuilder buildPageTitle(int position) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String title = headers.get(position).getTitle() + "  ";

		// a subtitle of "0" means there is nothing to highlight
		if (headers.get(position).getSubtitle().equalsIgnoreCase("0"))
			return builder.append(title);

		String subtitle = headers.get(position).getSubtitle() + " ";

		builder.append(title);
		builder.append(subtitle);

		// With title "Hi" the text is "Hi  " (length 4). Subtitle "12" becomes "12 " (length 3),
		// so the span runs from 3 to 7, covering the space before "12" and the subtitle itself.
		builder.setSpan(new HeaderTextSpan(), title.length() - 1,
				title.length() + subtitle.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	public void setInitialPosition(int position){
		this.initialPosition = position;
	}
}
