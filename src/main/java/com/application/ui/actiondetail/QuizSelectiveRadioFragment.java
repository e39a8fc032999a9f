/*
 * Shows one single-answer quiz question as up to seven radio buttons in one group and writes the
 * chosen letter to the quiz table whenever the selection changes. newInstance stores the quiz and
 * question ids in the arguments, and onCreateView looks up the views. On each resume, one group
 * listener is attached, and then loadQuestion reads the row for those ids and fills the title and
 * buttons through displayOptions. A selection change goes to highlightSelection. It recolors every
 * button and then calls saveAnswer, which maps the checked button to a letter and updates the same
 * row.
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

import com.application.beans.QuizPagerInfo;
import com.application.sqlite.ApplicationContract;
import com.application.utils.AppUtils;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

public class QuizSelectiveRadioFragment extends Fragment {

    private final static String TAG = QuizSelectiveRadioFragment.class.getSimpleName();
    /**
     * These argument keys are written by newInstance and read by loadQuestion and saveAnswer. The
     * query and the update therefore use the same where clause and touch the same row.
     */
    private final static String ARG_QUIZ_ID = "quizId";
    private final static String ARG_QUESTION_ID = "questionId";

    private int position;
    private QuizPagerInfo pagerInfo;
    /**
     * loadQuestion reads these from the matched row. When no row matches, they keep their earlier
     * values, which are null on the first load, and displayOptions still shows them.
     */
    private String questionText,option1Text,option2Text,option3Text,option4Text,option5Text,option6Text,option7Text;
    private AppCompatTextView titleView;
    private RadioGroup optionGroup;
    /**
     * Button n stands for answer letter A to G in order and for option column n. This matches the
     * letters the score page maps back to option text.
     */
    private AppCompatRadioButton radioButton1, radioButton2,radioButton3,radioButton4,radioButton5,radioButton6,radioButton7;


    public QuizSelectiveRadioFragment() {

    }


    /**
     * This only delegates to setupListener. onResume calls it before loadQuestion, so the listener
     * is in place before any text is set.
     */
    private void setup() {
        setupListener();
    }

    private void setupListener() {

        // One group listener covers all seven buttons. It receives the newly checked id, or -1
        // when the group is cleared. Setting it again on each resume replaces the earlier listener
        // rather than adding another.
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                highlightSelection(i);
            }
        });

    }

    /**
     * This method evaluates the selected options and saves the answer to the database
     */

    private void saveAnswer() {

        try {
            // This starts null. When no button is checked, the group reports -1, no case matches,
            // and a null answer is written to the column.
            String answer = null;

            // The letter comes from the group's current checked id, not from the listener
            // argument. For example, the third button gives C and the seventh gives G.
            switch (optionGroup.getCheckedRadioButtonId()) {

                case R.id.fragmentQuizSelectionRadioButton1:
                    answer = "A";
                    break;
                case R.id.fragmentQuizSelectionRadioButton2:
                    answer = "B";
                    break;
                case R.id.fragmentQuizSelectionRadioButton3:
                    answer = "C";
                    break;
                case R.id.fragmentQuizSelectionRadioButton4:
                    answer = "D";
                    break;
                case R.id.fragmentQuizSelectionRadioButton5:
                    answer = "E";
                    break;
                case R.id.fragmentQuizSelectionRadioButton6:
                    answer = "F";
                    break;
                case R.id.fragmentQuizSelectionRadioButton7:
                    answer = "G";
                    break;
            }


            ContentValues values = new ContentValues();

            values.put("_training_quiz_answer", answer);

            // Only the row matching both the quiz id and the question id from the arguments is
            // updated.
            getActivity().getContentResolver().update(ApplicationContract.TrainingQuiz.CONTENT_URI, values, "_training_quiz_id=? AND _training_quiz_queid=?",new String[]{getArguments().getString(ARG_QUIZ_ID),getArguments().getString(ARG_QUESTION_ID)});
        } catch (Exception e) {
            // Any exception is only logged, and the stored answer stays as it was.
            Logger.error(TAG, e.toString());
        }



    }

    /**
     * This method loads the question and the options from the database based on the pagerInfo
     * and displays them
     */

    private void loadQuestion() {

        try {

            // Rows are matched on both ids from the arguments. Only the first match is read,
            // because moveToFirst positions on it and nothing moves further.
            Cursor quizCursor = getActivity().getContentResolver().query(ApplicationContract.TrainingQuiz.CONTENT_URI, null, "_training_quiz_id=? AND _training_quiz_queid=?",new String[]{getArguments().getString(ARG_QUIZ_ID),getArguments().getString(ARG_QUESTION_ID)} ,null);

            if (quizCursor != null && quizCursor.getCount() > 0) {

                quizCursor.moveToFirst();

                questionText = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_question"));
                option1Text = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_1"));
                option2Text = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_2"));
                option3Text = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_3"));
                option4Text = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_4"));
                option5Text = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_5"));
                option6Text = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_6"));
                option7Text = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_7"));
            }
            // The cursor is closed whether or not a row matched, before the options are displayed.
            if (quizCursor != null) {
                quizCursor.close();
            }
            // displayOptions runs even when no row matched. It is skipped only when an exception
            // is thrown earlier in this try.
            displayOptions();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }


    }

    /**
     * This method display the option on the screen based on the fetched details
     */
    private void displayOptions() {

        // Buttons one and two always get their text. Buttons three to seven are given text and
        // made visible only when their option text is non-empty. For example, with option 5 empty,
        // button five is left as the layout defines it. This method never hides a button.
        titleView.setText(questionText);
        radioButton1.setText(option1Text);
        radioButton2.setText(option2Text);

        if (!TextUtils.isEmpty(option3Text)) {
            radioButton3.setVisibility(View.VISIBLE);
            radioButton3.setText(option3Text);
        }

        if (!TextUtils.isEmpty(option4Text)) {
            radioButton4.setVisibility(View.VISIBLE);
            radioButton4.setText(option4Text);
        }

        if (!TextUtils.isEmpty(option5Text)) {
            radioButton5.setVisibility(View.VISIBLE);
            radioButton5.setText(option5Text);
        }

        if (!TextUtils.isEmpty(option6Text)) {
            radioButton6.setVisibility(View.VISIBLE);
            radioButton6.setText(option6Text);
        }
        if (!TextUtils.isEmpty(option7Text)) {
            radioButton7.setVisibility(View.VISIBLE);
            radioButton7.setText(option7Text);
        }
    }

    /**
     * Position and pagerInfo are assigned directly and set only on instances made here. The quiz
     * and question ids are also kept in the arguments, so a recreated instance still finds its row.
     */
    public static QuizSelectiveRadioFragment newInstance(int position, QuizPagerInfo pagerInfo) {

        QuizSelectiveRadioFragment quizSelectiveRadioFragment = new QuizSelectiveRadioFragment();
        quizSelectiveRadioFragment.position = position;
        quizSelectiveRadioFragment.pagerInfo = pagerInfo;

        // pagerInfo must be non-null here, because its ids are read at once.
        Bundle args = new Bundle();
        args.putString(ARG_QUIZ_ID, pagerInfo.getQuizId());
        args.putString(ARG_QUESTION_ID, pagerInfo.getQuestionId());
        quizSelectiveRadioFragment.setArguments(args);

        return quizSelectiveRadioFragment;
    }

    /**
     * This method highlights the selected control and updates the state
     * @param i selection
     */
    private void highlightSelection(int i) {
        try {
            // All seven buttons are reset to the normal text color on white first. The listener
            // only receives the new id, so without this reset the previously selected button would
            // keep its highlight.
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
            // Only the button whose id matches gets white text on the highlight color. An id of -1
            // matches no case, so all buttons stay plain.
            switch (i) {

                case R.id.fragmentQuizSelectionRadioButton1:
                    radioButton1.setTextColor(getResources().getColor(android.R.color.white));
                    radioButton1.setBackgroundColor(AppUtils.getHighlightColor());
                    break;
                case R.id.fragmentQuizSelectionRadioButton2:
                    radioButton2.setTextColor(getResources().getColor(android.R.color.white));
                    radioButton2.setBackgroundColor(AppUtils.getHighlightColor());
                    break;
                case R.id.fragmentQuizSelectionRadioButton3:
                    radioButton3.setTextColor(getResources().getColor(android.R.color.white));
                    radioButton3.setBackgroundColor(AppUtils.getHighlightColor());
                    break;
                case R.id.fragmentQuizSelectionRadioButton4:
                    radioButton4.setTextColor(getResources().getColor(android.R.color.white));
                    radioButton4.setBackgroundColor(AppUtils.getHighlightColor());
                    break;
                case R.id.fragmentQuizSelectionRadioButton5:
                    radioButton5.setTextColor(getResources().getColor(android.R.color.white));
                    radioButton5.setBackgroundColor(AppUtils.getHighlightColor());
                    break;
                case R.id.fragmentQuizSelectionRadioButton6:
                    radioButton6.setTextColor(getResources().getColor(android.R.color.white));
                    radioButton6.setBackgroundColor(AppUtils.getHighlightColor());
                    break;
                case R.id.fragmentQuizSelectionRadioButton7:
                    radioButton7.setTextColor(getResources().getColor(android.R.color.white));
                    radioButton7.setBackgroundColor(AppUtils.getHighlightColor());
                    break;
            }

            // Saving after the recolor writes the new letter on every selection change, with no
            // separate submit step.
            saveAnswer();
        } catch (Exception e) {

            // A failure while recoloring also skips the save, because both steps share this try
            // block.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Views are only looked up here. onResume needs the group and button references to attach the
     * listener and set texts, so it must run after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz_selective_radio, container, false);

        titleView = (AppCompatTextView) v.findViewById(R.id.fragmentQuizSelectiveRadioTitleTv);
        optionGroup = (RadioGroup) v.findViewById(R.id.fragmentQuizSelectionRadioGroup);
        radioButton1 = (AppCompatRadioButton) v.findViewById(R.id.fragmentQuizSelectionRadioButton1);
        radioButton2 = (AppCompatRadioButton) v.findViewById(R.id.fragmentQuizSelectionRadioButton2);
        radioButton3 = (AppCompatRadioButton) v.findViewById(R.id.fragmentQuizSelectionRadioButton3);
        radioButton4 = (AppCompatRadioButton) v.findViewById(R.id.fragmentQuizSelectionRadioButton4);
        radioButton5 = (AppCompatRadioButton) v.findViewById(R.id.fragmentQuizSelectionRadioButton5);
        radioButton6 = (AppCompatRadioButton) v.findViewById(R.id.fragmentQuizSelectionRadioButton6);
        radioButton7 = (AppCompatRadioButton) v.findViewById(R.id.fragmentQuizSelectionRadioButton7);

        return v;
    }

    /**
     * This runs on each resume, so the listener is set again and the question is re-read from the
     * table. Setting button text does not change the checked button, so loading does not fire the
     * listener or write an answer.
     */
    @Override
    public void onResume() {
        super.onResume();
        setup();
        loadQuestion();
    }

}
