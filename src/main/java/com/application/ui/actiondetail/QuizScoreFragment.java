/*
 * Shows, for one question on a quiz result page, a numbered header, the question text and the text
 * of each correct option. withPagerInfo builds a new instance that holds the pager info both in a
 * field and as a serializable argument. onCreateView restores the field from the arguments when it
 * is null and looks up the views. On each resume, loadFeedback hands the header and line views to
 * FileIconHelper for theming. loadAnswers then reads the row for the question id, turns the stored
 * correct letters into lettered option lines, and passes the texts to displayContent.
 */
package com.application.ui.actiondetail;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.beans.QuizScorePagerInfo;
import com.application.sqlite.ApplicationContract;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

public class QuizScoreFragment extends Fragment {
    private final static String TAG = QuizScoreFragment.class.getSimpleName();
    private AppCompatTextView titleView, questionNumberView, correctAnswerView;
    private String questionText, headerText;
    private View lineView;
    /**
     * This builder is cleared at the start of each load. It starts empty with each new instance.
     */
    private StringBuilder answerBuilder = new StringBuilder();
    /**
     * withPagerInfo sets this field, or onCreateView restores it from the arguments after
     * recreation. loadAnswers reads the question number and the question id from it.
     */
    private QuizScorePagerInfo scorePagerInfo;


    /**
     * This method neither reads nor changes the object it is called on. The fragment it returns is
     * the one that carries the info, so that result must be the one that gets used.
     */
    public QuizScoreFragment withPagerInfo(QuizScorePagerInfo info) {

        QuizScoreFragment fragment = new QuizScoreFragment();
        fragment.scorePagerInfo = info;
        Bundle args = new Bundle();
        // The argument copy is what survives recreation. The system rebuilds a fragment through
        // the empty constructor, so the direct field assignment is lost then.
        args.putSerializable("scorePagerInfo", info);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This method loads the answers to this QuizScoreFragment instance
     */
    private void loadAnswers() {

        answerBuilder.setLength(0);

        // The header is the resource text, a space, and then the question number. For question 3,
        // the header ends with a space and 3.
        headerText = getActivity().getResources().getString(R.string.sample_question_header_box) +  " " + scorePagerInfo.getQuestionNumber();


        // Only the question id is matched here, not the quiz id, and only the first matching row
        // is read.
        Cursor quizCursor = getActivity().getContentResolver().query(ApplicationContract.TrainingQuiz.CONTENT_URI, null, "_training_quiz_queid=?", new String[]{scorePagerInfo.getQuestionId()}, null);

        if (quizCursor != null && quizCursor.getCount() > 0) {

            quizCursor.moveToFirst();

            questionText = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_question"));
            String correctOption = quizCursor.getString(quizCursor.getColumnIndex("_training_correct_option"));


            // A value longer than one character is treated as a comma list. For A,C the builder
            // gets "A. " plus option 1 and two newlines, then "C. " plus option 3 and two
            // newlines. A single letter gives one line with no trailing newlines.
            if (correctOption.length() > 1) {

                String[] answerArray = correctOption.split(",");

                for (int index = 0; index < answerArray.length; index++) {

                    // Each piece must equal one letter from A to G, ignoring case, to add a line.
                    // A maps to option_1 through to G for option_7, and any other piece adds
                    // nothing.
                    if (answerArray[index].equalsIgnoreCase("A")) {

                        answerBuilder.append("A. " + quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_1")) + "\n\n");

                    } else if (answerArray[index].equalsIgnoreCase("B")) {

                        answerBuilder.append("B. " + quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_2")) + "\n\n");
                    } else if (answerArray[index].equalsIgnoreCase("C")) {

                        answerBuilder.append("C. " + quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_3")) +"\n\n");
                    } else if (answerArray[index].equalsIgnoreCase("D")) {

                        answerBuilder.append("D. " +quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_4")) + "\n\n");
                    } else if (answerArray[index].equalsIgnoreCase("E")) {

                        answerBuilder.append("E. " +quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_5")) + "\n\n");
                    } else if (answerArray[index].equalsIgnoreCase("F")) {

                        answerBuilder.append("F. " + quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_6")) +"\n\n");
                    }
                    else if (answerArray[index].equalsIgnoreCase("G")) {

                        answerBuilder.append("G. " +quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_7")) + "\n\n");
                    }
                }
            } else {

                // The single-letter branch uses the same mapping. A value outside A to G leaves
                // the builder empty, and displayContent then keeps the previous answer text.
                if (correctOption.equalsIgnoreCase("A")) {

                    answerBuilder.append("A. " + quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_1")));

                } else if (correctOption.equalsIgnoreCase("B")) {

                    answerBuilder.append("B. " +  quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_2")));
                } else if (correctOption.equalsIgnoreCase("C")) {

                    answerBuilder.append("C. " + quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_3")) );
                } else if (correctOption.equalsIgnoreCase("D")) {

                    answerBuilder.append("D. " +quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_4")));
                } else if (correctOption.equalsIgnoreCase("E")) {

                    answerBuilder.append("E. " +quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_5")) );
                } else if (correctOption.equalsIgnoreCase("F")) {

                    answerBuilder.append("F. " + quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_6")) );
                }
                else if (correctOption.equalsIgnoreCase("G")) {

                    answerBuilder.append("G. " + quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_option_7")));
                }

            }


        }

        // The cursor is closed whether or not a row matched, and displayContent runs in both
        // cases.
        if (quizCursor != null) {


            quizCursor.close();
        }

        displayContent();
    }

    /**
     * Each view is set only when its text is non-empty, so a value that is missing from this load
     * leaves the view's earlier text in place. headerText always contains at least the separating
     * space, so the header is always set.
     */
    private void displayContent() {

        if (!TextUtils.isEmpty(headerText)) {

            questionNumberView.setText(headerText);
        }

        if (!TextUtils.isEmpty(answerBuilder.toString())) {

            correctAnswerView.setText(answerBuilder.toString());

        }

        if (!TextUtils.isEmpty(questionText)) {

            titleView.setText(questionText);

        }


    }

    /**
     * This method hands the question number view and the line view to the FileIconHelper
     */
    private void loadFeedback() {

        try {

            FileIconHelper iconHelper = FileIconHelper.getInstance(getActivity());

            // The activity is passed as both of the first two arguments. Any failure in theming is
            // only logged, so onResume still goes on to load the answers.
            iconHelper.applyTheme(getActivity(), getActivity(), questionNumberView, lineView);

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

    }
    public QuizScoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This fills the field from the arguments when the instance was rebuilt without
        // withPagerInfo. The null check keeps a value that was set directly.
        if (scorePagerInfo == null && getArguments() != null) {
            scorePagerInfo = (QuizScorePagerInfo) getArguments().getSerializable("scorePagerInfo");
        }
        View v = inflater.inflate(R.layout.fragment_quiz_score_view, container, false);

        titleView = (AppCompatTextView) v.findViewById(R.id.fragmentQuizScoreQuestionTitleTv);
        questionNumberView = (AppCompatTextView) v.findViewById(R.id.fragmentQuizScoreQuestionNumberTextTv);
        correctAnswerView = (AppCompatTextView) v.findViewById(R.id.fragmentQuizScoreCorrectAnswerTv);
        lineView = v.findViewById(R.id.fragmentQuizScoreLineView);

        return v;
    }

    @Override
    public void onResume() {

        // Theming runs before the answers load, and both run again on every resume.
        super.onResume();
        loadFeedback();
        loadAnswers();
    }

}
