package com.application.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.application.beans.FeedbackPagerInfo;
import com.application.ui.actiondetail.FeedbackMultipleCheckFragment;
import com.application.ui.actiondetail.FeedbackRatingFragment;
import com.application.ui.actiondetail.FeedbackSelectiveRadioFragment;
import com.application.ui.actiondetail.FeedbackSubjectiveTextFragment;

import java.util.ArrayList;

/**
 * One page per survey question, the fragment chosen by the question type.
 */
public class FeedbackPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<FeedbackPagerInfo> feedbacks;

	public FeedbackPagerAdapter(FragmentManager fm, ArrayList<FeedbackPagerInfo> feedbacks) {
		super(fm);
		this.feedbacks = feedbacks;
	}

	@Override
	public Fragment getItem(int pos) {
		// "rate" gets the star rating, "selective" the single choice, "multiple" the check boxes;
		// any other type, "subjective" among them, is answered in free text.
		String type = feedbacks.get(pos).getType();
		if (type.equalsIgnoreCase("rate"))
			return FeedbackRatingFragment.newInstance(pos, feedbacks.get(pos));
		else if (type.equalsIgnoreCase("selective"))
			return FeedbackSelectiveRadioFragment.newInstance(pos, feedbacks.get(pos));
		else if (type.equalsIgnoreCase("multiple"))
			return FeedbackMultipleCheckFragment.newInstance(pos, feedbacks.get(pos));
		else
			return FeedbackSubjectiveTextFragment.newInstance(pos, feedbacks.get(pos));
	}

	@Override
	public int getCount() {
		return feedbacks.size();
	}

}
