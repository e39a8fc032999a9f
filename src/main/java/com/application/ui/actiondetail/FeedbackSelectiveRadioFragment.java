/*
 * Shows a multiple-choice feedback question with up to seven radio options and saves the chosen
 * option as a letter from A to G in the feedback content provider row. On each resume the group's
 * change listener is attached. The question and option texts are then read from the row matching
 * the feedback id and question id and written into the views. Selecting an option restyles every
 * button, highlights the chosen one and immediately updates the stored answer. The row is located
 * through feedbackSelectionArgs, which uses the pagerInfo object while it is held and otherwise
 * falls back to the fragment arguments.
 */
package com.application.ui.actiondetail;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.ApplicationContract;
import com.application.utils.AppUtils;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

public class FeedbackSelectiveRadioFragment extends Fragment
{
    private static final String TAG = FeedbackSelectiveRadioFragment.class.getSimpleName();
    private static final String ARG_FEEDBACK_ID = "feedbackId";
    private static final String ARG_QUESTION_ID = "questionId";
    
    /**
     * Holds the seven buttons; its checked id decides both which button is highlighted and which
     * letter is stored.
     */
    private RadioGroup radioGroup;
    
    /**
     * Buttons 1 and 2 always receive text; buttons 3 to 7 are made visible by showOptions only
     * when their option text is present.
     */
    private AppCompatRadioButton radioButton1;
    private AppCompatRadioButton radioButton2;
    private AppCompatRadioButton radioButton3;
    private AppCompatRadioButton radioButton4;
    private AppCompatRadioButton radioButton5;
    private AppCompatRadioButton radioButton6;
    private AppCompatRadioButton radioButton7;
    
    private AppCompatTextView titleView;
    
    private String questionText;
    
    /**
     * Option texts from the current row, matched by number to the buttons; null or empty when the
     * row has no text for that option.
     */
    private String option1Text;
    private String option2Text;
    private String option3Text;
    private String option4Text;
    private String option5Text;
    private String option6Text;
    private String option7Text;
    
    private int position;
    private FeedbackPagerInfo pagerInfo;
    
    /**
     * Copies the question and all seven option columns from the first matching row, closes the
     * cursor, then pushes the texts to the views. If no row matches, the fields keep their
     * previous values and showOptions still runs with them.
     */
    private void loadOptions()
    {
        try
        {

            Cursor cursor = getActivity().getContentResolver().query(ApplicationContract.MobcastFeedback.CONTENT_URI, null,
                    "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?",
                    feedbackSelectionArgs(), null);

            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                questionText = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_question"));
                option1Text = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_1"));
                option2Text = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_2"));
                option3Text = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_3"));
                option4Text = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_4"));
                option5Text = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_5"));
                option6Text = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_6"));
                option7Text = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_option_7"));
            }

            if(cursor != null) cursor.close();

            // Runs after the cursor is closed, even when no row was read. An exception from the
            // query, including one caused by missing arguments, skips this call and is only
            // logged.
            showOptions();
        }
        catch(Exception e)
        {
            Logger.error(TAG,e.toString());
        }
    }
    
    /**
     * Only ever makes buttons 3 to 7 visible and never hides them. Their starting visibility
     * therefore comes from the layout, and a button revealed once stays visible.
     */
    private void showOptions()
    {
        titleView.setText(questionText);
        radioButton1.setText(option1Text);
        radioButton2.setText(option2Text);

        // TextUtils.isEmpty treats both null and "" as absent, so a missing column value leaves
        // the button in its layout state.
        if(!TextUtils.isEmpty(option3Text))
        {
            radioButton3.setVisibility(View.VISIBLE);
            radioButton3.setText(option3Text);
        }
        if (!TextUtils.isEmpty(option4Text))
        {
            radioButton4.setVisibility(View.VISIBLE);
            radioButton4.setText(option4Text);
        }
        if (!TextUtils.isEmpty(option5Text))
        {
            radioButton5.setVisibility(View.VISIBLE);
            radioButton5.setText(option5Text);
        }
        if (!TextUtils.isEmpty(option6Text))
        {
            radioButton6.setVisibility(View.VISIBLE);
            radioButton6.setText(option6Text);
        }
        if (!TextUtils.isEmpty(option7Text))
        {
            radioButton7.setVisibility(View.VISIBLE);
            radioButton7.setText(option7Text);
        }
    }
    
    private void setupRadioGroupListener()
    {
        // A RadioGroup keeps one change listener, so re-running this on every resume replaces the
        // previous one.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
            {
                updateSelectionColors(checkedId);
            }
        });
    }
    
    /**
     * Maps the checked button to a letter by its place, button 1 to A through button 7 to G; for
     * example, checking button 3 stores "C". If no button is checked, the switch matches nothing,
     * selectedAnswer stays null and the answer column is written as null.
     */
    private void saveSelectedAnswer()
    { try
        {
            String selectedAnswer = null;

            // Check which radio button was clicked
            switch(radioGroup.getCheckedRadioButtonId())
            {
                case R.id.fragmentFeedbackSelectionRadioButton1:
                    selectedAnswer = "A";
                    break;
                case R.id.fragmentFeedbackSelectionRadioButton2:
                    selectedAnswer = "B";
                    break;
                case R.id.fragmentFeedbackSelectionRadioButton3:
                    selectedAnswer = "C";
                    break;
                case R.id.fragmentFeedbackSelectionRadioButton4:
                    selectedAnswer = "D";
                    break;
                case R.id.fragmentFeedbackSelectionRadioButton5:
                    selectedAnswer = "E";
                    break;
                case R.id.fragmentFeedbackSelectionRadioButton6:
                    selectedAnswer = "F";
                    break;
                case R.id.fragmentFeedbackSelectionRadioButton7:
                    selectedAnswer = "G";
                    break;
            }

            ContentValues values = new ContentValues();
            values.put("_mobcast_feedback_answer",selectedAnswer);
            // Updates the row for this feedback id and question id, overwriting any letter stored
            // before.
            getActivity().getContentResolver().update(ApplicationContract.MobcastFeedback.CONTENT_URI, values,
                    "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?",
                    feedbackSelectionArgs());
        }
        catch(Exception e)
        {
            Logger.error(TAG,e.toString());
        }
    }
    
    /**
     * Keeps pagerInfo on the instance and, when it is non-null, copies its two ids into the
     * arguments so they survive recreation. With a null pagerInfo no arguments are set, so the
     * later lookups throw inside their try blocks and are only logged.
     */
    public static FeedbackSelectiveRadioFragment newInstance(int position, FeedbackPagerInfo pagerInfo)
    {
        FeedbackSelectiveRadioFragment fragment = new FeedbackSelectiveRadioFragment();
        fragment.position = position;
        fragment.pagerInfo = pagerInfo;
        if(pagerInfo != null)
        {
            Bundle args = new Bundle();
            args.putString(ARG_FEEDBACK_ID, pagerInfo.getFeedbackId());
            args.putString(ARG_QUESTION_ID, pagerInfo.getQuestionId());
            fragment.setArguments(args);
        }
        return fragment;
    }
    
    /**
     * Prefers the pagerInfo field. After the system recreates the fragment through its empty
     * constructor that field is null, so the ids come from the arguments saved by newInstance.
     */
    private String[] feedbackSelectionArgs()
    {
        if(pagerInfo != null) return new String[]{ pagerInfo.getFeedbackId(), pagerInfo.getQuestionId() };
        Bundle args = getArguments();
        return new String[]{ args.getString(ARG_FEEDBACK_ID), args.getString(ARG_QUESTION_ID) };
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_feedback_selective_radio, container, false);
        
        titleView = (AppCompatTextView) view.findViewById(R.id.fragmentFeedbackSelectiveRadioTitleTv);
        radioGroup = (RadioGroup) view.findViewById(R.id.fragmentFeedbackSelectionRadioGroup);

        radioButton1 = (AppCompatRadioButton) view.findViewById(R.id.fragmentFeedbackSelectionRadioButton1);
        radioButton2 = (AppCompatRadioButton) view.findViewById(R.id.fragmentFeedbackSelectionRadioButton2);
        radioButton3 = (AppCompatRadioButton) view.findViewById(R.id.fragmentFeedbackSelectionRadioButton3);
        radioButton4 = (AppCompatRadioButton) view.findViewById(R.id.fragmentFeedbackSelectionRadioButton4);
        radioButton5 = (AppCompatRadioButton) view.findViewById(R.id.fragmentFeedbackSelectionRadioButton5);
        radioButton6 = (AppCompatRadioButton) view.findViewById(R.id.fragmentFeedbackSelectionRadioButton6);
        radioButton7 = (AppCompatRadioButton) view.findViewById(R.id.fragmentFeedbackSelectionRadioButton7);
        return view;
    }
    
    private void initListeners()
    {
        setupRadioGroupListener();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Both steps run on every resume, so the option texts are reloaded from the database each
        // time.
        initListeners();
        loadOptions();
    }
    
    /**
     * First resets all seven buttons to the app text color on a white background, so the
     * previously highlighted button loses its highlight. Then only the checked button gets white
     * text on the highlight color. Finally it saves the answer, so every change of selection is
     * persisted.
     */
    private void updateSelectionColors(int checkedId)
    { try
    {
        radioButton1.setTextColor(AppUtils.getTextColor());
        radioButton2.setTextColor(AppUtils.getTextColor());
        radioButton3.setTextColor(AppUtils.getTextColor());
        radioButton4.setTextColor(AppUtils.getTextColor());
        radioButton5.setTextColor(AppUtils.getTextColor());
        radioButton6.setTextColor(AppUtils.getTextColor());
        radioButton7.setTextColor(AppUtils.getTextColor());

        radioButton1.setBackgroundColor(getResources().getColor(android.R.color.white));
        radioButton2.setBackgroundColor(getResources().getColor(android.R.color.white));
        radioButton3.setBackgroundColor(getResources().getColor(android.R.color.white));
        radioButton4.setBackgroundColor(getResources().getColor(android.R.color.white));
        radioButton5.setBackgroundColor(getResources().getColor(android.R.color.white));
        radioButton6.setBackgroundColor(getResources().getColor(android.R.color.white));
        radioButton7.setBackgroundColor(getResources().getColor(android.R.color.white));

        // A checkedId of -1, which RadioGroup reports when the check is cleared, matches no case
        // and leaves every button unhighlighted.
        switch(checkedId)
        {
            case R.id.fragmentFeedbackSelectionRadioButton1:
                radioButton1.setTextColor(getResources().getColor(android.R.color.white));
                radioButton1.setBackgroundColor(AppUtils.getHighlightColor());
                break;
            case R.id.fragmentFeedbackSelectionRadioButton2:
                radioButton2.setTextColor(getResources().getColor(android.R.color.white));
                radioButton2.setBackgroundColor(AppUtils.getHighlightColor());
                break;
            case R.id.fragmentFeedbackSelectionRadioButton3:
                radioButton3.setTextColor(getResources().getColor(android.R.color.white));
                radioButton3.setBackgroundColor(AppUtils.getHighlightColor());
                break;
            case R.id.fragmentFeedbackSelectionRadioButton4:
                radioButton4.setTextColor(getResources().getColor(android.R.color.white));
                radioButton4.setBackgroundColor(AppUtils.getHighlightColor());
                break;
            case R.id.fragmentFeedbackSelectionRadioButton5:
                radioButton5.setTextColor(getResources().getColor(android.R.color.white));
                radioButton5.setBackgroundColor(AppUtils.getHighlightColor());
                break;
            case R.id.fragmentFeedbackSelectionRadioButton6:
                radioButton6.setTextColor(getResources().getColor(android.R.color.white));
                radioButton6.setBackgroundColor(AppUtils.getHighlightColor());
                break;
            case R.id.fragmentFeedbackSelectionRadioButton7:
                radioButton7.setTextColor(getResources().getColor(android.R.color.white));
                radioButton7.setBackgroundColor(AppUtils.getHighlightColor());
                break;
        };

        // Saving comes after the restyling inside the same try, so an exception thrown while
        // styling also skips the save.
        saveSelectedAnswer();
    }
    catch(Exception e)
    {
        Logger.error(TAG,e.toString());
    }
    }
}
