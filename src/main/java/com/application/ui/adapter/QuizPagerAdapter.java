/*
 * Gives one quiz question fragment per QuizPagerInfo. Each question's type picks a single-choice
 * radio page or a multiple-check page, and each page receives its position and its info object.
 */
package com.application.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.application.beans.QuizPagerInfo;
import com.application.ui.actiondetail.QuizMultipleCheckFragment;
import com.application.ui.actiondetail.QuizSelectiveRadioFragment;

import java.util.ArrayList;

public class QuizPagerAdapter extends FragmentPagerAdapter {
	
	private ArrayList<QuizPagerInfo> quizzes;

	public QuizPagerAdapter(FragmentManager fm, ArrayList<QuizPagerInfo> quizzes) {
		super(fm);
		this.quizzes=quizzes;
		
	}

	@Override
	public Fragment getItem(int pos) {
		
		// The comparison ignores case, and any type other than "selective" gets the multiple-check
		// page.
		if(quizzes.get(pos).getQuizType().equalsIgnoreCase("selective"))
			return QuizSelectiveRadioFragment.newInstance(pos, quizzes.get(pos));
		else
			return QuizMultipleCheckFragment.newInstance(pos, quizzes.get(pos));		
	}

	@Override
	public int getCount() {
		return quizzes.size();
	}

}
