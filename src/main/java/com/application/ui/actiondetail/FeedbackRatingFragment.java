/*
 * Shows one feedback question with a rating bar and writes every rating change straight into that
 * question's row in the feedback content provider. newInstance stores the feedback id and question
 * id in the fragment arguments. Both the question query and the answer update select the row by
 * that pair. On each resume the rating listener is attached and the question text is reloaded, so
 * the title comes from the first matching row. Database errors are logged and swallowed, leaving
 * the view as it was.
 */
package com.application.ui.actiondetail;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.ApplicationContract;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

/**
 * RatingBar Feedback Fragment
 */

public class FeedbackRatingFragment extends Fragment
{
    private static final String TAG = FeedbackRatingFragment.class.getSimpleName();
    private static final String ARG_FEEDBACK_ID = "feedbackId";
    private static final String ARG_QUESTION_ID = "questionId";
    
    private AppCompatRatingBar ratingBar;
    private AppCompatTextView  titleView;
    
    private String question;
    
    private int position;
    private FeedbackPagerInfo pagerInfo;
    
    /**
     * Sets the title from whatever loadQuestion last read, which can still be null if no row has
     * matched yet.
     */
    private void updateTitle()
    {
        titleView.setText(question);
    }
    
    private void initViews()
    {
        setupRatingBar();
    }
    
    /**
     * A rating bar holds a single change listener, so running this again on each resume replaces
     * the earlier listener rather than stacking it.
     */
    private void setupRatingBar()
    {
        setRatingListener(ratingBar);
    }
    
    /**
     * Saves the bar's current rating, cast to int, as the answer text, so a half star is dropped:
     * 3.5 stars becomes "3". A rating of zero is stored as an empty string, so a cleared bar reads
     * as no answer rather than "0".
     */
    private void saveRating()
    {
        try
        {
            String feedbackRating = String.valueOf((int) ratingBar.getRating());
            
            ContentValues values = new ContentValues();
            
            if(feedbackRating.equalsIgnoreCase("0"))
            {
                values.put("_mobcast_feedback_answer", "");
            }
            else
            {
                values.put("_mobcast_feedback_answer",feedbackRating);
            }
            
            // Updates only the row matching both the feedback id and the question id from the
            // arguments. If the fragment has no activity at this point, the resulting exception is
            // caught and logged below.
            getActivity().getContentResolver().update(ApplicationContract.MobcastFeedback.CONTENT_URI, values,
                    "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?",
                    new String[]{ getArguments().getString(ARG_FEEDBACK_ID), getArguments().getString(ARG_QUESTION_ID) });
        }
        catch(Exception e)
        {
            Logger.error(TAG,e.toString());
        }
    }
    
    /**
     * pagerInfo must be non-null, because its feedback and question ids are kept in the arguments
     * that every query and update reads.
     */
    public static FeedbackRatingFragment newInstance(int position, FeedbackPagerInfo pagerInfo)
    {
        FeedbackRatingFragment fragment = new FeedbackRatingFragment();
        fragment.position = position;
        fragment.pagerInfo = pagerInfo;
        Bundle args = new Bundle();
        args.putString(ARG_FEEDBACK_ID, pagerInfo.getFeedbackId());
        args.putString(ARG_QUESTION_ID, pagerInfo.getQuestionId());
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_feedback_rate_ratingbar, container, false);
        
        titleView = (AppCompatTextView) view.findViewById(R.id.fragmentFeedbackRateRatingTitleTv);
        ratingBar = (AppCompatRatingBar) view.findViewById(R.id.fragmentFeedbackRateRatingBar);
        
        return view;
    }
    
    /**
     * Reads the question text from the first row matching the stored feedback and question ids.
     * When no row matches, question keeps its previous value. The cursor is closed before the
     * title is updated, so the view update never holds it open.
     */
    private void loadQuestion()
    {
        try
        {
            Cursor cursor = getActivity().getContentResolver().query(ApplicationContract.MobcastFeedback.CONTENT_URI, null,
                    "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?",
                    new String[]{ getArguments().getString(ARG_FEEDBACK_ID), getArguments().getString(ARG_QUESTION_ID) }, null);
            
            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                
                question = cursor.getString(cursor.getColumnIndex("_mobcast_feedback_question"));
            }
            
            if(cursor != null) cursor.close();
            
            updateTitle();
        }
        catch(Exception e)
        {
            Logger.error(TAG,e.toString());
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Both steps run on every resume, so the title is re-read from the database each time the
        // fragment returns to the foreground.
        initViews();
        loadQuestion();
    }
    
    private void setRatingListener(final AppCompatRatingBar ratingBar)
    {
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            // fromUser is not checked, so rating changes made in code are saved the same way as
            // changes from touches.
            @Override public void onRatingChanged(RatingBar bar, float rating, boolean fromUser)
            {
                handleRatingChanged(ratingBar, rating);
            }
        });
    }
    
    /**
     * The rating argument is not used; saveRating reads the value back from the bar itself.
     */
    private void handleRatingChanged(final AppCompatRatingBar ratingBar, final float rating)
    {
       saveRating();
    }
}
