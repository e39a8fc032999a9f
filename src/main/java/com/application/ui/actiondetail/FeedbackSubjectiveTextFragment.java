/*
 * Shows an open-text feedback question and saves the typed answer into that question's row in the
 * feedback content provider on every text change. The feedback id and question id from newInstance
 * are kept in the arguments. They select the row for both the question query and the answer
 * update. On resume the text watcher is attached once per created view, and the question title is
 * reloaded from the first matching row.
 */
package com.application.ui.actiondetail;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.ApplicationContract;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

public class FeedbackSubjectiveTextFragment extends Fragment
{
    private static final String TAG = FeedbackSubjectiveTextFragment.class.getSimpleName();
    private static final String ARG_FEEDBACK_ID = "feedbackId";
    private static final String ARG_QUESTION_ID = "questionId";
    
    private AppCompatTextView  titleView;
    private AppCompatEditText answerEditText;
    
    private String question;
    
    private int position;
    private FeedbackPagerInfo pagerInfo;
    /**
     * Stops watchers from stacking. addTextChangedListener adds rather than replaces, so without
     * this flag each resume would attach another watcher, and each keystroke would save the answer
     * once per watcher.
     */
    private boolean watcherAdded;
    
    private void updateTitle()
    {
        titleView.setText(question);
    }
    
    private void initViews()
    {
        addTextWatcher(answerEditText);
    }
    
    /**
     * Writes the whole current text as the answer, not just the change; clearing the field stores
     * an empty string.
     */
    private void saveAnswer()
    { try
    {
        String answer = answerEditText.getText().toString();

        ContentValues values = new ContentValues();
        values.put("_mobcast_feedback_answer",answer);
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
     * pagerInfo must be non-null here, since its ids are read to build the arguments that every
     * query and update depends on.
     */
    public static FeedbackSubjectiveTextFragment newInstance(int position, FeedbackPagerInfo pagerInfo)
    {
        FeedbackSubjectiveTextFragment fragment = new FeedbackSubjectiveTextFragment();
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
        View view = inflater.inflate(R.layout.fragment_feedback_subjective_textview, container, false);
        
        titleView = (AppCompatTextView) view.findViewById(R.id.fragmentFeedbackSubjectiveTextTitleTv);
        answerEditText = (AppCompatEditText) view.findViewById(R.id.fragmentFeedbackSubjectiveEditText);
        // Reset for each new view, because the freshly inflated edit text has no watcher yet.
        watcherAdded = false;
        return view;
    }
    
    /**
     * Reads the question text from the first row matching the stored ids; if no row matches, the
     * previous value, possibly null, is shown.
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
        // Only the first resume after onCreateView attaches the watcher, while the question is
        // reloaded every time.
        if(!watcherAdded)
        {
            initViews();
            watcherAdded = true;
        }
        loadQuestion();
    }
    
    private void addTextWatcher(AppCompatEditText editText)
    { try
    {
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Fires for every character change, so each keystroke triggers one provider
                // update.
                saveAnswer();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }catch(Exception e)
    {
        Logger.error(TAG,e.toString());
    }
    }
}
