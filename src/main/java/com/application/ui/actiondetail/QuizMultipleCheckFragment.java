/*
 * Shows one multiple-answer quiz question as up to seven check boxes and writes the chosen letters
 * back to the quiz table after every change. newInstance stores the quiz and question ids in the
 * arguments, and onCreateView looks up the views. On each resume, a listener is attached to every
 * box, and then loadQuestion reads the row for those ids and fills the title and options through
 * bindQuestion. Each check change goes to updateCheckState, which recolors that box and calls
 * saveAnswer. saveAnswer rebuilds the whole answer from all seven boxes rather than editing the
 * stored value.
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

import com.application.beans.QuizPagerInfo;
import com.application.sqlite.ApplicationContract;
import com.application.utils.AppUtils;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

public class QuizMultipleCheckFragment extends Fragment {

    private final static String TAG = QuizMultipleCheckFragment.class.getSimpleName();
    /**
     * These argument keys are written by newInstance and read by both loadQuestion and saveAnswer.
     * Both methods build the same where clause from them, so the question that is read and the
     * answer that is written refer to one row.
     */
    private final static String ARG_QUIZ_ID = "quizId";
    private final static String ARG_QUESTION_ID = "questionId";

    private int position;
    private QuizPagerInfo pagerInfo;
    private AppCompatTextView titleView;
    /**
     * These are bound in onCreateView. Box n stands for answer letter A to G in order and for
     * option column n. This is the same letter-to-column mapping QuizScoreFragment uses when it
     * lists the correct options.
     */
    private AppCompatCheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7;
    /**
     * loadQuestion fills these from the matched row. When no row matches, they keep their earlier
     * values, which are null on the first load.
     */
    private String questionText, option1Text, option2Text, option3Text, option4Text, option5Text,
            option6Text, option7Text;

    /**
     * Options one and two always get their text. Boxes three to seven are given text and made
     * visible only when their option text is non-empty, and this method never hides a box.
     */
    private void bindQuestion() {

        titleView.setText(questionText);
        checkBox1.setText(option1Text);
        checkBox2.setText(option2Text);

        if (!TextUtils.isEmpty(option3Text)) {
            checkBox3.setText(option3Text);
            checkBox3.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(option4Text)) {
            checkBox4.setText(option4Text);
            checkBox4.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(option5Text)) {
            checkBox5.setVisibility(View.VISIBLE);
            checkBox5.setText(option5Text);
        }

        if (!TextUtils.isEmpty(option6Text)) {
            checkBox6.setVisibility(View.VISIBLE);
            checkBox6.setText(option6Text);
        }

        if (!TextUtils.isEmpty(option7Text)) {
            checkBox7.setVisibility(View.VISIBLE);
            checkBox7.setText(option7Text);
        }

    }

    private void setupListeners() {

        attachCheckListeners();

    }

    /**
     * Each box gets its own listener that passes its own reference, so updateCheckState knows
     * which box to recolor. Setting a new listener replaces the earlier one, so re-attaching on
     * every resume does not stack listeners.
     */
    private void attachCheckListeners() {

        bindListener(checkBox1);

        bindListener(checkBox2);

        bindListener(checkBox3);

        bindListener(checkBox4);

        bindListener(checkBox5);

        bindListener(checkBox6);

        bindListener(checkBox7);

    }

    /**
     * This method evaluates the selected options and saves the answer to the database
     */

    private void saveAnswer() {

        try {

            // Letters are added in box order, not click order, so checking box three and then box
            // one stores A,C. With no box checked, the list is empty.
            ArrayList<String> highlightedArrayList = new ArrayList<>();

            if (checkBox1.isChecked()) {

                highlightedArrayList.add("A");

            }
            if (checkBox2.isChecked()) {

                highlightedArrayList.add("B");

            }
            if (checkBox3.isChecked()) {

                highlightedArrayList.add("C");

            }
            if (checkBox4.isChecked()) {

                highlightedArrayList.add("D");

            }
            if (checkBox5.isChecked()) {

                highlightedArrayList.add("E");

            }
            if (checkBox6.isChecked()) {

                highlightedArrayList.add("F");

            }

            if (checkBox7.isChecked()) {

                highlightedArrayList.add("G");

            }
            // The commons-lang3 join puts a comma between items and none at the ends, so [A, C, G]
            // becomes A,C,G. A single checked box gives just its letter.
            String answer = org.apache.commons.lang3.StringUtils.join(highlightedArrayList.toArray(), ",");

            ContentValues values = new ContentValues();

            values.put("_training_quiz_answer", answer);

            // Only the row matching both the quiz id and the question id from the arguments is
            // updated.
            getActivity().getContentResolver().update(ApplicationContract.TrainingQuiz.CONTENT_URI, values, "_training_quiz_id=? AND _training_quiz_queid=?",new String[]{getArguments().getString(ARG_QUIZ_ID),getArguments().getString(ARG_QUESTION_ID)});
        } catch (Exception e) {
            // Any exception while building or writing the answer is only logged, so the stored
            // answer keeps its previous value.
            Logger.error(TAG, e.toString());
        }

    }

    /**
     * Position and pagerInfo are assigned directly and set only on instances made here. The quiz
     * and question ids are also kept in the arguments, so a recreated instance still finds its row.
     */
    public static QuizMultipleCheckFragment newInstance(int position, QuizPagerInfo pagerInfo) {

        QuizMultipleCheckFragment fragment = new QuizMultipleCheckFragment();

        fragment.position = position;
        fragment.pagerInfo = pagerInfo;

        // pagerInfo must be non-null here, because its ids are read at once.
        Bundle args = new Bundle();
        args.putString(ARG_QUIZ_ID, pagerInfo.getQuizId());
        args.putString(ARG_QUESTION_ID, pagerInfo.getQuestionId());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * This method loads the question and the options from the database based on the quiz and
     * question ids in the arguments and displays them
     */

    private void loadQuestion() {

        try {

            // Rows are matched on both the quiz id and the question id. Only the first matching
            // row is read, because moveToFirst positions on it and nothing moves further.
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
            // The cursor is closed whether or not a row matched. bindQuestion still runs after an
            // empty result, and it then shows whatever the text fields already held.
            if (quizCursor != null) {
                quizCursor.close();
            }
            bindQuestion();
        } catch (Exception e) {
            // An exception before bindQuestion is only logged, and the views are then not filled
            // on this resume.
            Logger.error(TAG, e.toString());
        }

    }

    /**
     * This method sets an OnCheckedChangeListener on the given check box
     *
     * @param checkBox checkbox of which the listener must be attached
     */
    private void bindListener(final AppCompatCheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // compoundButton is the same view as the captured checkBox, since this listener is
                // set on that box. b is its new checked state.
                updateCheckState(checkBox, b);
            }
        });
    }

    /**
     * This method highlights the selection for the attached listener
     *
     * @param checkBox the checkbox that needs to be highlighted
     * @param b        the checked/unchecked state of the checkbox
     */
    private void updateCheckState(AppCompatCheckBox checkBox, boolean b) {

        try {

            // A checked box gets white text on the highlight color. An unchecked box returns to
            // the normal text color on white, so only checked boxes stand out.
            if (b) {

                checkBox.setTextColor(getResources().getColor(android.R.color.white));
                checkBox.setBackgroundColor(AppUtils.getHighlightColor());
            } else {

                checkBox.setTextColor(AppUtils.getTextColor());
                checkBox.setBackgroundColor(getResources().getColor(android.R.color.white));
            }

            // Saving follows every single change, whether checking or unchecking, so each click
            // writes the full current answer.
            saveAnswer();

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }


    }

    public QuizMultipleCheckFragment() {
        // Required empty public constructor
    }

    /**
     * Views are only looked up here. onResume needs these references to attach listeners and set
     * texts, so it must run after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz_multiple_check, container, false);

        titleView = (AppCompatTextView) v.findViewById(R.id.fragmentQuizMultipleCheckTitleTv);
        checkBox1 = (AppCompatCheckBox) v.findViewById(R.id.fragmentQuizMultipleCheckBox1);
        checkBox2 = (AppCompatCheckBox) v.findViewById(R.id.fragmentQuizMultipleCheckBox2);
        checkBox3 = (AppCompatCheckBox) v.findViewById(R.id.fragmentQuizMultipleCheckBox3);
        checkBox4 = (AppCompatCheckBox) v.findViewById(R.id.fragmentQuizMultipleCheckBox4);
        checkBox5 = (AppCompatCheckBox) v.findViewById(R.id.fragmentQuizMultipleCheckBox5);
        checkBox6 = (AppCompatCheckBox) v.findViewById(R.id.fragmentQuizMultipleCheckBox6);
        checkBox7 = (AppCompatCheckBox) v.findViewById(R.id.fragmentQuizMultipleCheckBox7);

        return v;
    }

    /**
     * This runs on every resume, so listeners are re-attached and the question is read again each
     * time. Setting option text does not change any checked state, so loading does not fire a
     * listener or trigger a save.
     */
    @Override
    public void onResume() {

        super.onResume();
        setupListeners();
        loadQuestion();
    }

}
