/*
 * Gives one QuizScoreFragment per QuizScorePagerInfo, so the page count equals the number of
 * scores.
 */
package com.application.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.application.beans.QuizScorePagerInfo;
import com.application.ui.actiondetail.QuizScoreFragment;

import java.util.ArrayList;

public class QuizScorePagerAdapter extends FragmentPagerAdapter {

	private ArrayList<QuizScorePagerInfo> scores;

	public QuizScorePagerAdapter(FragmentManager fm, ArrayList<QuizScorePagerInfo> scores) {
		super(fm);
		this.scores=scores;
		
	}

	@Override
	public Fragment getItem(int pos) {
		// Each call builds a new fragment and hands it the score at this position through
		// withPagerInfo.
		return new QuizScoreFragment().withPagerInfo(scores.get(pos));		
	}

	@Override
	public int getCount() {
		return scores.size();
	}

}
