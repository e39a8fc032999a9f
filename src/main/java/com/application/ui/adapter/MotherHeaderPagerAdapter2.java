/*
 * A fragment pager of at most two tabs driven by a MotherHeader list. Each tab title is the header
 * title, plus a highlighted count span when the subtitle is not "0". Tab 0 creates
 * FirstTabFragment and tab 1 creates PostRecyclerViewFragment. Each gets ARG_INITIAL_POSITION 1
 * when the stored initialPosition is non-negative, so setInitialPosition must run before the
 * fragments are created to have any effect.
 */
package com.application.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.application.beans.MotherHeader;
import com.application.ui.actiondetail.FirstTabFragment;
import com.application.ui.actiondetail.PostRecyclerViewFragment;
import com.application.ui.view.HeaderTextSpan;
import com.application.utils.SavedStatePagerAdapter;

import java.util.ArrayList;

public class MotherHeaderPagerAdapter2 extends SavedStatePagerAdapter {
	
	private static final String TAG = MotherHeaderPagerAdapter2.class.getSimpleName();
	private ArrayList<MotherHeader> headers;
	private int initialPosition;
	
	public MotherHeaderPagerAdapter2(FragmentManager fm, ArrayList<MotherHeader> _headers) {
		super(fm);
		this.headers = _headers;
	}
	
	public void setHeaders(ArrayList<MotherHeader> _headers) {
		this.headers = _headers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the tab count at 2. For example, five headers give two tabs and one header gives
		// one tab.
		return Math.min(headers.size(), 2);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return buildTitle(position);
	}
	
	// title followed by a highlighted count, unless the count is "0"
	public SpannableStringBuilder buildTitle(int position) {
		
		SpannableStringBuilder ssbResult = new SpannableStringBuilder();

		
		String letterText = headers.get(position).getTitle() + "  ";
		String numberText = "";

		// The subtitle is compared as text, so only the exact string "0" (not "00") drops the
		// count.
		if(headers.get(position).getSubtitle().equalsIgnoreCase("0")) {
			ssbResult.append(letterText); 	
		}
		else {
			numberText = headers.get(position).getSubtitle() + " ";
			ssbResult.append(letterText);
			ssbResult.append(numberText);
			// Worked example: the title "News" gives letterText "News  " (length 6) and the
			// subtitle "12" gives numberText "12 " (length 3). The span runs from 5 to 9, covering
			// the last padding space and "12 ".
			ssbResult.setSpan(new HeaderTextSpan(), letterText.length()-1, letterText.length()+numberText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssbResult;
	}

	@Override
	protected Fragment createItem(int position) {
		Fragment fragment = null;
		Bundle bundle = new Bundle();
		switch(position) {
		case 0:
			fragment = new FirstTabFragment();
			// initialPosition defaults to 0, so this passes unless a negative value was set. The
			// stored value is always 1, not initialPosition.
			if (initialPosition >= 0) {
				bundle.putInt("ARG_INITIAL_POSITION", 1);
			}
			break;
		case 1:
			fragment = new PostRecyclerViewFragment();
			if (initialPosition >= 0) {
				bundle.putInt("ARG_INITIAL_POSITION", 1);
			}
			break;
		}
		
		// getCount never exceeds 2, so only positions 0 and 1 reach here with a fragment assigned.
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public void setInitialPosition(int _initialPosition) {
		this.initialPosition = _initialPosition;
	}
}
