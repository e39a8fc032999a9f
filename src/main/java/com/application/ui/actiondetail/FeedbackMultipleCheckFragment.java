/*
 * Shows one multiple-choice feedback question with up to seven options. The text comes from the
 * MobcastFeedback content provider row whose feedback and question ids are stored in the fragment
 * arguments. onCreateView only finds the views; onResume attaches the check listeners and then
 * loads and binds the texts. Each check or uncheck restyles that box and rewrites the same row's
 * answer column with the letters of all currently checked boxes, so the stored answer follows the
 * whole set after every change.
 */
package com.application.ui.actiondetail;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.ApplicationContract;
import com.application.utils.Logger;
import com.application.utils.AppUtils;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

public class FeedbackMultipleCheckFragment extends Fragment {

    private static final String LOG_TAG = FeedbackMultipleCheckFragment.class.getSimpleName();
    private static final String ARG_FEEDBACK_ID = "feedbackId";
    private static final String ARG_QUESTION_ID = "questionId";

    /**
     * Texts from the last loadFeedback; option3 to option7 may be null or empty, and then their
     * boxes are not shown.
     */
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String option5;
    private String option6;
    private String option7;

    private int position;
    private FeedbackPagerInfo feedbackInfo;

    private AppCompatTextView titleTv;
    private AppCompatCheckBox checkBox1;
    private AppCompatCheckBox checkBox2;
    private AppCompatCheckBox checkBox3;
    private AppCompatCheckBox checkBox4;
    private AppCompatCheckBox checkBox5;
    private AppCompatCheckBox checkBox6;
    private AppCompatCheckBox checkBox7;

    /**
     * Boxes 1 and 2 always get their text. Boxes 3 to 7 are made visible only when their text is
     * non-empty, and TextUtils.isEmpty treats null and zero-length text alike. Nothing here hides
     * a box, so their hidden state comes from the layout or an earlier call.
     */
    private void bindOptions() {
        titleTv.setText(question);
        checkBox1.setText(option1);
        checkBox2.setText(option2);

        if (!TextUtils.isEmpty(option3)) {
            checkBox3.setText(option3);
            checkBox3.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(option4)) {
            checkBox4.setText(option4);
            checkBox4.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(option5)) {
            checkBox5.setVisibility(View.VISIBLE);
            checkBox5.setText(option5);
        }
        if (!TextUtils.isEmpty(option6)) {
            checkBox6.setVisibility(View.VISIBLE);
            checkBox6.setText(option6);
        }
        if (!TextUtils.isEmpty(option7)) {
            checkBox7.setVisibility(View.VISIBLE);
            checkBox7.setText(option7);
        }
    }

    private void initCheckBoxes() {
        attachCheckListeners();
    }

    /**
     * Runs on every resume; each call replaces the previous listener on each box, so listeners
     * never stack.
     */
    private void attachCheckListeners() {
        setCheckListener(checkBox1);
        setCheckListener(checkBox2);
        setCheckListener(checkBox3);
        setCheckListener(checkBox4);
        setCheckListener(checkBox5);
        setCheckListener(checkBox6);
        setCheckListener(checkBox7);
    }

    /**
     * Adds one letter per checked box in fixed order A to G, so the joined value keeps that order.
     * For example, boxes 1, 3 and 7 give "A,C,G". The value overwrites _mobcast_feedback_answer in
     * the row chosen by the same two ids used for loading.
     */
    private void saveAnswer() {
        try {
            ArrayList<String> answers = new ArrayList<>();
            if (checkBox1.isChecked())
                answers.add("A");
            if (checkBox2.isChecked())
                answers.add("B");
            if (checkBox3.isChecked())
                answers.add("C");
            if (checkBox4.isChecked())
                answers.add("D");
            if (checkBox5.isChecked())
                answers.add("E");
            if (checkBox6.isChecked())
                answers.add("F");
            if (checkBox7.isChecked())
                answers.add("G");

            String commaAnswer = org.apache.commons.lang3.StringUtils.join(answers.toArray(), ",");

            ContentValues values = new ContentValues();
            values.put("_mobcast_feedback_answer", commaAnswer);
            // Any failure, including a missing activity after detach, is caught and only logged,
            // so the answer is then not saved.
            getActivity().getContentResolver().update(ApplicationContract.MobcastFeedback.CONTENT_URI, values,
                    "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?",
                    new String[]{getArguments().getString(ARG_FEEDBACK_ID), getArguments().getString(ARG_QUESTION_ID)});
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.toString());
        }
    }

    /**
     * The two ids go into the arguments bundle, which the framework keeps across re-creation, and
     * both loading and saving read them from there. position and feedbackInfo are plain fields.
     */
    public static FeedbackMultipleCheckFragment newInstance(int position, FeedbackPagerInfo feedbackPagerInfo) {
        FeedbackMultipleCheckFragment feedbackMultipleFragment = new FeedbackMultipleCheckFragment();
        feedbackMultipleFragment.position = position;
        feedbackMultipleFragment.feedbackInfo = feedbackPagerInfo;
        Bundle args = new Bundle();
        args.putString(ARG_FEEDBACK_ID, feedbackPagerInfo.getFeedbackId());
        args.putString(ARG_QUESTION_ID, feedbackPagerInfo.getQuestionId());
        feedbackMultipleFragment.setArguments(args);
        return feedbackMultipleFragment;
    }

    /**
     * Queries the row for this feedback and question and reads the question and seven option
     * columns from the first match. It then closes the cursor and binds the texts. With no match
     * the fields keep their earlier values (null on the first load), and bindOptions still runs.
     */
    private void loadFeedback() {
        try {
            Cursor cursor = getActivity().getContentResolver().query(ApplicationContract.MobcastFeedback.CONTENT_URI, null,
                    "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?",
                    new String[]{getArguments().getString(ARG_FEEDBACK_ID), getArguments().getString(ARG_QUESTION_ID)}, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    question = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_question"));
                    option1 = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_1"));
                    option2 = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_2"));
                    option3 = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_3"));
                    option4 = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_4"));
                    option5 = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_5"));
                    option6 = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_6"));
                    option7 = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_7"));
                }
            }

            if (cursor != null)
                cursor.close();

            bindOptions();
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views; the data is loaded in onResume, so it is read again each time the
        // fragment resumes.
        View rootView = inflater.inflate(R.layout.fragment_feedback_multiple_check, container, false);
        titleTv = (AppCompatTextView) rootView.findViewById(R.id.fragmentFeedbackMultipleCheckTitleTv);
        checkBox1 = (AppCompatCheckBox) rootView.findViewById(R.id.fragmentFeedbackMultipleCheckBox1);
        checkBox2 = (AppCompatCheckBox) rootView.findViewById(R.id.fragmentFeedbackMultipleCheckBox2);
        checkBox3 = (AppCompatCheckBox) rootView.findViewById(R.id.fragmentFeedbackMultipleCheckBox3);
        checkBox4 = (AppCompatCheckBox) rootView.findViewById(R.id.fragmentFeedbackMultipleCheckBox4);
        checkBox5 = (AppCompatCheckBox) rootView.findViewById(R.id.fragmentFeedbackMultipleCheckBox5);
        checkBox6 = (AppCompatCheckBox) rootView.findViewById(R.id.fragmentFeedbackMultipleCheckBox6);
        checkBox7 = (AppCompatCheckBox) rootView.findViewById(R.id.fragmentFeedbackMultipleCheckBox7);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners go on first; loadFeedback only sets text and visibility, which do not change
        // the check state, so binding triggers no saves.
        initCheckBoxes();
        loadFeedback();
    }

    /**
     * A checked box gets white text on the highlight color, and an unchecked one the standard text
     * color on white. Every change then saves the answer for all boxes, so one toggle rewrites the
     * whole stored value.
     */
    private void updateCheckBoxStyle(AppCompatCheckBox checkBox, boolean check) {
        try {
            int color = 0;

            if (check) {
                checkBox.setTextColor(getResources().getColor(android.R.color.white));
                color = AppUtils.getHighlightColor();
            } else {
                checkBox.setTextColor(AppUtils.getTextColor());
                color = getResources().getColor(android.R.color.white);
            }

            checkBox.setBackgroundColor(color);

            saveAnswer();
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.toString());
        }
    }

    /**
     * The listener styles the box captured here rather than buttonView.
     */
    private void setCheckListener(final AppCompatCheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateCheckBoxStyle(checkBox, isChecked);
            }
        });
    }
}
