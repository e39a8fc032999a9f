/*
 * Shows a feedback questionnaire tied to a mobcast record and submits its answers. onCreate binds
 * the views and toolbar, then readIntentExtras reads the id and category from the launching intent
 * and passes the matching mobcast row to loadFeedback. loadFeedback builds one pager page per
 * question row, sorts the pages by numeric question id, clears stored answers on a fresh start and
 * binds the pager. The next button either advances or, on the last page, reads every answer back
 * from the feedback table; when all are present, SubmitFeedbackTask posts them off the main
 * thread, and a non-empty response marks the record read and shows a thank-you dialog. The like
 * action flips a flag and count in the mobcast row and reports to the backend, and the
 * isSubmitting flag shared with the task blocks a second submit while one runs.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.application.beans.FeedbackPagerInfo;
import com.application.beans.MobcastFeedbackSubmit;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.FeedbackPagerAdapter;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.CirclePageIndicator;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppSession2;
import com.application.utils.AppUtils;
import com.application.utils.CroutonStyle;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RemoteReporter;
import com.application.utils.RequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity
{
	/**
	 * Set true in setupPager only when there are fewer than 7 pages; while false, the "n / total"
	 * counter text replaces the circle indicator and updateQuestionUi keeps that text current.
	 */
	private boolean usePageIndicator = false;
	
	/**
	 * Drives the like icon in onPrepareOptionsPanel; seeded from likedInDb in bindFeedbackDetails
	 * and flipped by toggleLike.
	 */
	private boolean isLiked = false;
	
	/**
	 * Raised in the SubmitFeedbackTask constructor and lowered in its onPostExecute; the submit
	 * click checks it so only one task is started at a time.
	 */
	private boolean isSubmitting = false;
	
	/**
	 * Read from the intent extra; when true, every exit path also starts the back intent from
	 * AppUtils for this feedback id.
	 */
	private boolean isFromNotification = false;
	
	/**
	 * True when onCreate received a saved state bundle; loadFeedback then keeps the answers
	 * already stored instead of clearing them.
	 */
	private boolean rebuilt;
	
	/**
	 * seenCount is the count toggleLike raises and lowers and writes back to _mobcast_seen_no; if
	 * it does not parse as an integer the exception is logged and nothing is written.
	 */
	private String author, date, time, feedbackId, category, seenCount, viewCount;
	
	private String title, description;
	
	private static final String TAG = "FeedbackActivity";
	
	private FrameLayout croutonContainer;
	
	private Intent intent;
	
	//Feedback details
	private boolean likedInDb, wasLiked, isRead;
	
	/**
	 * One entry per question, ordered by numeric question id after loadFeedback; stays null when
	 * the feedback table has no rows for this id, and setupPager then builds no pager.
	 */
	private ArrayList<FeedbackPagerInfo> pages;
	
	//Pager
	private CirclePageIndicator pageIndicator;
	
	private ViewPager viewPager;
	
	private FeedbackPagerAdapter pagerAdapter;
	
	private ViewPager.OnPageChangeListener pageChangeListener;
	
	/**
	 * The next button's label doubles as its mode: the click handler compares its text with the
	 * button_next and button_submit strings to decide between advancing and submitting.
	 */
	private AppCompatButton nextButton, previousButton;
	
	//Header views
	private View questionLineView;
	
	private AppCompatTextView questionNumberText, pageCountText;
	
	//Content
	private AppCompatTextView descriptionText;
	
	private Toolbar toolbar;
	
	
	/**
	 * Failures are logged and ignored, so a styling problem does not interrupt the setup sequence
	 * in onCreate.
	 */
	private void applyFonts()
	{
		try
		{	
			applyButtonStyle(nextButton);
			applyButtonStyle(previousButton);
			applyButtonStyle(questionNumberText);
		}
		catch(Exception e)
		{
			android.util.Log.i(TAG, e.toString());
		}
	}
	
	/**
	 * Shown only after a successful submission; the positive button closes the dialog, finishes
	 * this activity with the exit transition and, when opened from a notification, also starts the
	 * back intent.
	 */
	private void showThankYouDialog() 
	{
		try 
		{
			new MaterialDialog.Builder(this)
			.title(getResources().getString(R.string.fragment_feedback_thank_you_header))
			.content(AppUtils.getDialogText())
			.positiveText(getResources().getString(R.string.sample_fragment_settings_dialog_language_positive))
			.negativeText(AppUtils.getDialogText())
			.callback(new MaterialDialog.ButtonCallback() 
			{
				@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onPositive(MaterialDialog dialog) 
				{
					try 
					{
						dialog.dismiss();
						
						finish();
						ActivityUtils.applyExitTransition(FeedbackActivity.this);
						
						if (isFromNotification)
						{
							Intent backIntent = AppUtils.getBackIntent(FeedbackActivity.this, feedbackId);
						    startActivity(backIntent);
						}
					} 
					catch (Exception e) 
					{
						Logger.error(TAG, e.toString());
					}
				}
			}).show();
		} 
		catch (Exception e) 
		{
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Walks the pages in order and, for each, queries the feedback table by feedback id and
	 * question id, building a submit model from the answer plus the page's ids and type. Returns
	 * null as soon as a matching row has an empty answer; a question with no row at all is skipped
	 * rather than failing. Example: answers "a", "", "c" return null at the second page, and the
	 * click handler then asks findFirstUnanswered where to go.
	 */
	private ArrayList<MobcastFeedbackSubmit> collectAnswers()
	{
		ArrayList<MobcastFeedbackSubmit> answers = new ArrayList<>();
		
		for(int index = 0; index < this.pages.size(); index++)
		{
			//Get answer to the current question
			String answerSelection = "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?";
			String[] answerSelectionArgs  = new String[]
			{ 
			    this.pages.get(index).getFeedbackId(),
				this.pages.get(index).getQuestionId()
			};
			String answerSortOrder = "_id ASC";
			
			Cursor answerCursor = getContentResolver().query(ApplicationContract.MobcastFeedback.CONTENT_URI, null, answerSelection, answerSelectionArgs, answerSortOrder);
			
			if(answerCursor != null && answerCursor.getCount() > 0)
			{
				// With the _id ascending order, only the earliest matching row is read if several
				// exist.
				answerCursor.moveToFirst();

				final String answer = answerCursor.getString(answerCursor.getColumnIndex("_mobcast_feedback_answer"));
				
				if(TextUtils.isEmpty(answer))
				{
					// Closed here because the early return skips the close after the if block.
					answerCursor.close();
					return null;
				}
				else
				{
					MobcastFeedbackSubmit submitModel = new MobcastFeedbackSubmit();
					
					submitModel.setAnswer(answer);
					submitModel.setFeedbackId(this.pages.get(index).getFeedbackId());
					submitModel.setQuestionId(this.pages.get(index).getQuestionId());
					submitModel.setType(this.pages.get(index).getType());
					
					answers.add(submitModel);
				}
			}
			
			if(answerCursor != null)
				answerCursor.close();
		}
		
		return answers;
	}
	
	/**
	 * Uses the same query as collectAnswers and returns the zero-based page index of the first
	 * question whose row has an empty answer, or -1 when none does. Example: answers "a", "", "c"
	 * give 1, which goToPage uses directly as the pager item. Questions without any row are passed
	 * over here too, so both methods agree on which pages count.
	 */
	private int findFirstUnanswered()
	{
		//Traverse and search for question which is unanswered.
		for(int index = 0; index < this.pages.size(); index++)
		{
			//Get answer to the current question
			String answerSelection = "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?";
			String[] answerSelectionArgs  = new String[]
			{ 
				this.pages.get(index).getFeedbackId(),
				this.pages.get(index).getQuestionId() 
			};
			String answerSortOrder = "_id ASC";
			
			Cursor answerCursor = getContentResolver().query(ApplicationContract.MobcastFeedback.CONTENT_URI, null, answerSelection, answerSelectionArgs, answerSortOrder);
			
			if(answerCursor != null && answerCursor.getCount() > 0)
			{
				answerCursor.moveToFirst();

				final String answer = answerCursor.getString(answerCursor.getColumnIndex("_mobcast_feedback_answer"));

				if(TextUtils.isEmpty(answer))
				{
					answerCursor.close();
					return index;
				}
			}
			
			if(answerCursor != null)
				answerCursor.close();
		}
		
		return -1;
	}
	
	


	/**
	 * Runs one submission: onPreExecute shows a progress dialog on the UI thread, doInBackground
	 * posts the answers through submitFeedback, and onPostExecute dismisses the dialog, clears
	 * isSubmitting and either handles the response or shows an alert crouton.
	 */
	public class SubmitFeedbackTask extends AsyncTask<Void, Void, Void>
	{
		private ProgressWordDialog loadingDialog;
		
		private String responseBody;
		
		/**
		 * Recomputed from the response body in doInBackground; a null or empty body from
		 * submitFeedback turns it false and sends onPostExecute down the error branch.
		 */
		private boolean isSuccess = true;
		
		private String errorMessage = "";
		
		private ArrayList<MobcastFeedbackSubmit> submissions;
		
		public SubmitFeedbackTask(ArrayList<MobcastFeedbackSubmit> submitList)
		{
			this.submissions = submitList;
			
			// Set in the constructor, on the UI thread before execution starts, so a second tap
			// sees the flag even before doInBackground runs.
			isSubmitting = true;
		}
		
		@Override
	    protected void onPreExecute()
	    {
	        super.onPreExecute();
	        
	        loadingDialog = new ProgressWordDialog(FeedbackActivity.this);
	        loadingDialog.setMessage(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingSubmit));
	        loadingDialog.show();
	    }
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{
				responseBody = submitFeedback(this.submissions);
				
				// Only emptiness of the body is checked here; its content is passed on to
				// handleSubmitResult unchanged.
				isSuccess = AppUtils.isNotEmpty(responseBody);
 			}
			catch(Exception e)
			{
				Logger.error(TAG, e.toString());
				
				if(loadingDialog != null)
					loadingDialog.dismiss();
			}
			
			return null;
		}
		
		@Override
	    protected void onPostExecute(Void result)
	    {
	        super.onPostExecute(result);
	        
	        if(loadingDialog != null)
	        	loadingDialog.dismiss();
	        
	        isSubmitting = false;
	        
	        if(isSuccess)
	        	handleSubmitResult(responseBody);
	        else
	        {
	        	// The crouton text is derived from the same response body by
	        	// AppUtils.getErrorMessage.
	        	errorMessage = AppUtils.getErrorMessage(responseBody);
	        	
	        	AppUtils.showCrouton(FeedbackActivity.this, croutonContainer, errorMessage, CroutonStyle.ALERT);
	        }
	    }
	}
	
	/**
	 * Builds the JSON request from the answers with RequestBuilder and posts it with a new OkHttp
	 * client on the task's background thread. Returns the response body, or null when building or
	 * posting throws.
	 */
	private String submitFeedback(ArrayList<MobcastFeedbackSubmit> answers)
	{
		try
		{
			JSONObject request = RequestBuilder.buildMobcastFeedbackRequest(answers);
			
			String response = HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.example/app/v2/api/submitUserFeedback", request.toString(), TAG);
			
			return response;
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
		
		return null;
	}
	
	/**
	 * Reads mobcast details from the first row of the given cursor, which the caller closes, then
	 * queries the feedback table for all question rows of feedbackId and makes one page per row.
	 * Runs bindFeedbackDetails only when the mobcast cursor has a row, so an empty cursor leaves
	 * the screen unbound.
	 */
	private void loadFeedback(Cursor mobcastCursor)
	{
		if(mobcastCursor != null && mobcastCursor.getCount() > 0)
		{
			mobcastCursor.moveToFirst();
			
			//Mobcast details
			this.title = mobcastCursor.getString(mobcastCursor.getColumnIndex("_mobcast_title"));
			this.description = mobcastCursor.getString(mobcastCursor.getColumnIndex("_mobcast_desc"));
			
			// likedInDb mirrors the stored like flag and is later flipped by toggleLike;
			// parseBoolean yields false for null or any text other than "true", ignoring case.
			this.likedInDb = Boolean.parseBoolean(mobcastCursor.getString(mobcastCursor.getColumnIndex("_mobcast_is_like")));
			this.wasLiked = Boolean.parseBoolean(mobcastCursor.getString(mobcastCursor.getColumnIndex("_mobcast_is_like")));
			
			this.seenCount = mobcastCursor.getString(mobcastCursor.getColumnIndex("_mobcast_seen_no"));
			this.viewCount = mobcastCursor.getString(mobcastCursor.getColumnIndex("_mobcast_view_count"));
			
			this.author = mobcastCursor.getString(mobcastCursor.getColumnIndex("_mobcast_by"));
			this.date = mobcastCursor.getString(mobcastCursor.getColumnIndex("_mobcast_date"));
			this.time = mobcastCursor.getString(mobcastCursor.getColumnIndex("_mobcast_time"));
			
			// Same parsing rule: a missing or non-"true" value counts as unread, so
			// bindFeedbackDetails reports a read.
			this.isRead = Boolean.parseBoolean(mobcastCursor.getString(mobcastCursor.getColumnIndex("_mobcast_is_read")));
			
			String feedbackSelection = "_mobcast_feedback_id=?";
			String[] feedbackSelectionArgs = new String[]
			{ 
			    this.feedbackId
			};
			String feedbackSortOrder = "_mobcast_feedback_queid ASC";
			
			// Each returned row becomes one question page; the type column is carried through to
			// the submit model later.
			Cursor feedbackCursor = getContentResolver().query(ApplicationContract.MobcastFeedback.CONTENT_URI, null, feedbackSelection, feedbackSelectionArgs, feedbackSortOrder);
			
			if(feedbackCursor != null && feedbackCursor.getCount() > 0)
			{
				feedbackCursor.moveToFirst();
				
				//Load questions
				 this.pages = new ArrayList<FeedbackPagerInfo>();
				
				do
				{
					FeedbackPagerInfo pagerInfo = new FeedbackPagerInfo();
					
					pagerInfo.setFeedbackId(this.feedbackId);
					pagerInfo.setQuestionId(feedbackCursor.getString(feedbackCursor.getColumnIndex("_mobcast_feedback_queid")));
					pagerInfo.setType(feedbackCursor.getString(feedbackCursor.getColumnIndex("_mobcast_feedback_type")));
					
					this.pages.add(pagerInfo);
				}
				while(feedbackCursor.moveToNext());
			}
			
			if(feedbackCursor != null)
				feedbackCursor.close();
			
			// The numeric comparator orders ids such as 2 and 10 as numbers, whatever order the
			// provider returned.
			if(this.pages != null && this.pages.size() > 0)
				Collections.sort(this.pages, new PageOrderComparator());
			
			//Make all the answers empty, unless the screen is rebuilt with them
			if(!rebuilt)
				resetAnswers();
			
			bindFeedbackDetails();
		}
	}
	
	/**
	 * A non-empty body both marks the record read and shows the thank-you dialog, in that order,
	 * so the read flag is stored before the dialog can finish the activity.
	 */
	private void handleSubmitResult(final String body)
	{
		if(AppUtils.isNotEmpty(body))
		{
			markAsRead();
			
			showThankYouDialog();
		}
	}
	
	/**
	 * Must run before setupViews and readIntentExtras, since both use these fields.
	 */
	private void bindViews()
	{
		//Crouton container
		croutonContainer = (FrameLayout)findViewById(R.id.croutonViewGroup); 

		//Header
		questionNumberText = (AppCompatTextView)findViewById(R.id.fragmentFeedbackQuestionNumberTextTv);
		pageCountText = (AppCompatTextView)findViewById(R.id.fragmentFeedbackQuestionPageCountTv);
		
		descriptionText = (AppCompatTextView)findViewById(R.id.fragmentFeedbackDescriptionTv);
		
		questionLineView = (View)findViewById(R.id.fragmentFeedbackQuestionLineView);
		
		//Button
		nextButton = (AppCompatButton)findViewById(R.id.fragmentFeedbackNextBtn);
		previousButton = (AppCompatButton)findViewById(R.id.fragmentFeedbackPreviousBtn);
		
		//View pager and indicator
		viewPager = (ViewPager)findViewById(R.id.fragmentFeedbackQuestionViewPager);
		pageIndicator = (CirclePageIndicator)findViewById(R.id.fragmentFeedbackQuestionCirclePageIndicator);
	}
	
	/**
	 * Update question and its number, update page indicator, update button text
	 * */
	
	private void updateQuestionUi(int currentPage)
	{
		// Takes a one-based page number. Example with 4 pages: page 2 shows "2 / 4" and Next with
		// Previous enabled; page 4 switches the label to Submit, which the click handler reads as
		// the submit mode; page 1 disables Previous.
		questionNumberText.setText((getResources().getString(R.string.sample_question_header_box)) + " " + currentPage);
		
		// The counter text is only visible when setupPager has hidden the indicator, so it is
		// updated only then.
		if(!usePageIndicator)
			pageCountText.setText(currentPage + " / " + pages.size());
		
		if(currentPage == pages.size())
			nextButton.setText(getResources().getString(R.string.button_submit));
		else
			nextButton.setText(getResources().getString(R.string.button_next));
		
		if(currentPage == 1)
			previousButton.setEnabled(false);
		else
			previousButton.setEnabled(true);
		
		//If there is only one page, it does not make sense to have a back button
		if(pages.size() == 1)
		{
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setText(getResources().getString(R.string.button_submit));
		}
	}
	
	/**
	 * Go to particular page in the ViewPager
	 * */
	
	private void goToPage(int pageIndex)
	{
		// Animated scroll; the pager's page change listener then runs updateQuestionUi for the new
		// page.
		viewPager.setCurrentItem(pageIndex, true);
	}
	
	
	/**
	 * Runs before applyTheme, which styles this toolbar.
	 */
	private void setupToolbar()
	{
		toolbar = (Toolbar)findViewById(R.id.toolbarLayout);
		
		toolbar.setTitle(getResources().getString(R.string.FeedbackActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
		
		setSupportActionBar(toolbar);
	}
	
	private void setupViews()
	{
		applyFonts();

		setupClickListeners();
	}
	
	/**
	 * Theme errors are logged only, leaving the default appearance.
	 */
	private void applyTheme()
	{
		try
		{
			FileIconHelper.getInstance(this).applyThemeToToolbarTextViewAndView(FeedbackActivity.this, this, toolbar, questionNumberText, questionLineView);
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Requires non-empty "id" and "category" extras, otherwise the activity closes. Only the
	 * "mobcast" category loads data here; any other category leaves the screen without questions.
	 * If the category extra is absent, the toString call throws and the catch below finishes the
	 * activity.
	 */
	private void readIntentExtras()
	{
		intent = getIntent();
		
		try
		{
			if(intent != null)
			{
				feedbackId = intent.getStringExtra("id");
				
				category = intent.getStringExtra("category").toString();
				
				isFromNotification = intent.getBooleanExtra("isFromNotification", false);
				
				if(TextUtils.isEmpty(feedbackId) || TextUtils.isEmpty(category))
				{
					finish();
					ActivityUtils.applyExitTransition(FeedbackActivity.this);
					// Stops here so no query runs after finish has been requested.
					return;
				}
				
				if(category.equalsIgnoreCase("mobcast"))
				{
					final String mobcastSelection = "_mobcast_id=?";
					final String[] mobcastSelectionArgs  = new String[]{ feedbackId  };
					final String mobcastSortOrder = "_mobcast_id DESC";
			            
					Cursor mobcastCursor = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, mobcastSelection, mobcastSelectionArgs, mobcastSortOrder);
					
					// The finally closes the mobcast cursor even when loadFeedback throws, since
					// loadFeedback never closes it.
					try
					{
						loadFeedback(mobcastCursor);
					}
					finally
					{
						if(mobcastCursor != null)
							mobcastCursor.close();
					}

				}
			}
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
			
			finish();
			ActivityUtils.applyExitTransition(FeedbackActivity.this);
		}
	}
	
	/**
	 * Writes an empty answer to each page's row; collectAnswers and findFirstUnanswered both treat
	 * an empty answer as unanswered.
	 */
	private void resetAnswers()
	{
		ContentValues emptyValues = new ContentValues();
		emptyValues.put("_mobcast_feedback_answer", "");
		
		//Clear the stored answer of every question
		for(int index = 0; index < this.pages.size(); index++)
		{
			String answerSelection = "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?";
			String[] answerSelectionArgs  = new String[]
			{ 
				this.pages.get(index).getFeedbackId(),
				this.pages.get(index).getQuestionId()
			};
			
			getContentResolver().update(ApplicationContract.MobcastFeedback.CONTENT_URI, emptyValues, answerSelection, answerSelectionArgs);
		}
	}
	
	/**
	 * Handle like activity
	 * */
	
	private void toggleLike()
	{
		// When not yet liked: raises the count, writes is_like "true" and the count to the mobcast
		// row, sets both flags and reports "like". When liked, reverses all of that and reports
		// "unlike". Example: seenCount "5" becomes "6" on like and "5" again on unlike. The menu
		// is then invalidated so onPrepareOptionsPanel redraws the icon.
		try
		{
			if (!likedInDb)
			{
				//Increase like count
				seenCount = String.valueOf(Integer.parseInt(seenCount) + 1);
				
				// The local row is updated only for the mobcast category; the flags and the
				// backend report change for any category.
				if (category.equalsIgnoreCase("mobcast"))
				{
					final ContentValues updateValues = new ContentValues();
					updateValues.put("_mobcast_is_like", "true");
					updateValues.put("_mobcast_seen_no", seenCount);
					
					String updateSelection = "_mobcast_id=?";
					String[] updateSelectionArgs = new String[]{ feedbackId };
	
					getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, updateValues, updateSelection, updateSelectionArgs);
				}
				isLiked = true;
	
				likedInDb = true;
				
				//Save data at backend
				RemoteReporter.updateUserReport(feedbackId, category, "like", "");
			} 
			else
			{
				if(isLiked)
				{
					//Decrease like count
					seenCount = String.valueOf(Integer.parseInt(seenCount) - 1);
	
					if (category.equalsIgnoreCase("mobcast"))
					{
						final ContentValues updateValues = new ContentValues();
						updateValues.put("_mobcast_is_like", "false");
						updateValues.put("_mobcast_seen_no", seenCount);
						
						String updateSelection = "_mobcast_id=?";
						String[] updateSelectionArgs = new String[]{ feedbackId };
	
						getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, updateValues, updateSelection, updateSelectionArgs);
					}
					
					isLiked = false;
	
					likedInDb = false;
	
					//Save data at backend
					RemoteReporter.updateUserReport(feedbackId, category, "unlike", "");
				}
			}
			
			//Update the like icon
			supportInvalidateOptionsMenu();
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Reports a read to the backend only when the stored row is unread, and seeds isLiked from
	 * likedInDb before invalidating the menu so the icon starts in the stored state.
	 */
	private void bindFeedbackDetails()
	{
		try
		{
			//Description
			if(!TextUtils.isEmpty(description))
				descriptionText.setText(description);
	
			setupPager();
	
			//Notify backend
			if (!isRead)
				RemoteReporter.updateUserReport(feedbackId, category, "read", "");
	
			if(likedInDb)
				isLiked = true;
	
			supportInvalidateOptionsMenu();
	
			enableScrolling();
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * A scrolling movement method lets a long description scroll inside its text view.
	 */
	private void enableScrolling()
	{
		try
		{
			descriptionText.setMovementMethod(new ScrollingMovementMethod());
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Sets the read flag in the mobcast or training table by feedbackId, depending on category;
	 * any other category returns without writing.
	 */
	private void markAsRead()
	{
		ContentValues fbContentValues = new ContentValues();
		
		ContentResolver feedbackContentResolver = null;
		Uri feedbackUri = null;
		String fbSelection = null;
		String[] fbSelectionArgs = null;
		
		if(this.category.equalsIgnoreCase("mobcast"))
		{
			fbContentValues.put("_mobcast_is_read", "true");
			
			feedbackContentResolver = getContentResolver();
			feedbackUri = ApplicationContract.Mobcast2.CONTENT_URI;
			fbSelection = "_mobcast_id=?";
			fbSelectionArgs  = new String[]{ this.feedbackId  };
		}
		else if(this.category.equalsIgnoreCase("training"))
		{
			fbContentValues.put("_training_is_read", "true");
			
			feedbackContentResolver = getContentResolver();
			feedbackUri = ApplicationContract.Training2.CONTENT_URI;
			fbSelection = "_training_id=?";
			fbSelectionArgs  = new String[]{ this.feedbackId  };
		}
		else
			return;
		
		feedbackContentResolver.update(feedbackUri, fbContentValues, fbSelection, fbSelectionArgs);
	}
	
	/**
	 * Called after each supportInvalidateOptionsMenu; picks the like icon from isLiked, and any
	 * error finding the item is only logged.
	 */
	@Override
	protected boolean onPrepareOptionsPanel(View v, Menu menu)
    {
		try
		{
			if(isLiked)
				menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
			else
				menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
    	
        return super.onPrepareOptionsPanel(v, menu);
    }
	
	/**
	 * The superclass call finishes the activity; a notification launch then starts the back intent
	 * instead of applying the exit transition.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		if(isFromNotification)
    	{
    		startActivity(AppUtils.getBackIntent(this, feedbackId));
    	}
		else
			ActivityUtils.applyExitTransition(this);
			
	}
	
	/**
	 * The order matters: views are bound before setupViews and readIntentExtras use them, and the
	 * toolbar exists before applyTheme styles it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);
		// Any saved state means the screen is being recreated, which keeps stored answers in
		// loadFeedback.
		rebuilt = savedInstanceState != null;

		setupBaseActivity();

		setupToolbar();

		//Bind views to variables
		bindViews();
		
		//Handle actions, etc
		setupViews();
		
		// Loads and binds the data, so it must follow bindViews; it may also finish the activity
		// on bad extras.
		readIntentExtras();
		
		applyTheme();
		
		AppSession2.getInstance().startSession();
	}
	
	/**
	 * Add items to action bar
	 * */
	
    @SuppressLint("NewApi")
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // This menu supplies the action_like item whose icon onPrepareOptionsPanel switches.
        getMenuInflater().inflate(R.menu.menu_quiz, menu);

		return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			// Same exit as the thank-you dialog: finish with transition, plus the back intent
			// after a notification launch.
			case android.R.id.home: 
			{
				finish();
				ActivityUtils.applyExitTransition(FeedbackActivity.this);
				
				if(isFromNotification)
            	{
            		startActivity(AppUtils.getBackIntent(this, feedbackId));
            	}
				
				return true;
			}
			case R.id.action_like:
			{
				toggleLike();
				
				return true;
			}
			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();

		// Analytics start and stop are paired with onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Set up the ViewPager with its adapter, page indicator and page change listener
	 * */
	
	private void setupPager()
	{
		// Does nothing when there are no pages, leaving the pager without an adapter.
		if(pages != null && pages.size() > 0)
		{
			//Use indicator if less that 7 questions
			if(pages.size() < 7)
				usePageIndicator = true;
			
			pagerAdapter = new FeedbackPagerAdapter(getSupportFragmentManager(), pages);
			
			//Register listener on view pager
			createPageListener();
	
			//Make ready and assign listener
			viewPager.setAdapter(pagerAdapter);
			
			if(usePageIndicator)
			{
				//Show user where he is
				pageIndicator.setViewPager(viewPager);
				// With the indicator, the page listener is registered on the indicator rather than
				// directly on the pager.
				pageIndicator.setOnPageChangeListener(pageChangeListener);
			}
			else
			{
				//Just notify the user about numbers
				pageCountText.setVisibility(View.VISIBLE);
				pageIndicator.setVisibility(View.GONE);
				viewPager.setOnPageChangeListener(pageChangeListener);
				pageCountText.setText("1" + " / " + pages.size());
			}
			
			//If there is only one page, it does not make sense to have a back button
			if(pages.size() == 1)
			{
				previousButton.setVisibility(View.INVISIBLE);
				nextButton.setText(getResources().getString(R.string.button_submit));
			}
		}
	}
	
	private void createPageListener()
	{
		//Listener to handle when a question page is shown to user
		pageChangeListener = new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
			{
				
			}
			
			@Override
			public void onPageSelected(int currentPage) 
			{
				//Update header and other details to match the current position
				updateQuestionUi(currentPage + 1);
			}
			
			@Override
			public void onPageScrollStateChanged(int currentState) 
			{
				
			}
		};
	}

	/**
	 * The next button advances or submits depending on its current label; previous always steps
	 * back one page.
	 */
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	private void setupClickListeners()
	{
		//Listener for next or submit button
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				//This condition is to handle that button which is to say "next"
				if(nextButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.button_next)))
					goToPage(viewPager.getCurrentItem() + 1);
				else if(nextButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.button_submit)))
				{
					//Verify that user has answered all be stopping user if any question is unanswered when submitting
					ArrayList<MobcastFeedbackSubmit> submitList = collectAnswers();
					
					// collectAnswers returns null when any answer is empty and an empty list when
					// no question has a row; in the second case findFirstUnanswered gives -1 and
					// nothing is shown.
					if(submitList != null && submitList.size() > 0)
					{
						if(AppUtils.isNetworkAvailable())
						{
							if(!isSubmitting)
							{
								// From Honeycomb on, the task runs on the thread pool executor
								// instead of the default serial executor.
								if (ActivityUtils.isHoneycombOrLater()) 
									new SubmitFeedbackTask(submitList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
								else 
									new SubmitFeedbackTask(submitList).execute();
							}
							else
								AppUtils.showCrouton(FeedbackActivity.this, croutonContainer, "Please wait while we submit...", CroutonStyle.ALERT);
						}
						//Disconnected
						else
							AppUtils.showCrouton(FeedbackActivity.this, croutonContainer, getResources().getString(R.string.internet_unavailable), CroutonStyle.ALERT);
					}
					//One or more questions unanswered
					else
					{
						int firstUnansweredpageIndex = findFirstUnanswered();
						
						if(firstUnansweredpageIndex != -1)
						{
							goToPage(firstUnansweredpageIndex);
							
							AppUtils.showCrouton(FeedbackActivity.this, croutonContainer, getResources().getString(R.string.feedback_incomplete), CroutonStyle.ALERT);
						}
					}
				}
			}
		});
		
		previousButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Previous is disabled on the first page, so the index stays in range.
				goToPage(viewPager.getCurrentItem() - 1);
			}
		});
	}
	
	/**
	 * Sort the questions in ascending order of their index
	 * */
	
	public class PageOrderComparator implements Comparator<Object>
	{
		/**
		 * Compares question ids as integers. Example: "2" against "10" gives -1, so question 2
		 * sorts first. If either id does not parse, the error is logged and -1 is returned.
		 */
		public int comparePageIndex(FeedbackPagerInfo page1, FeedbackPagerInfo page2) 
		{
			try
			{
				int questionIndex1 = Integer.parseInt(page1.getQuestionId());
				int questionIndex2 = Integer.parseInt(page2.getQuestionId());
	
				if (questionIndex1 == questionIndex2)
					return 0;
				else if (questionIndex1 > questionIndex2)
					return 1;
				else
					return -1;
			}
			catch(Exception e)
			{
				Logger.error(TAG, e.toString());
				
				return -1;
			}
		}

		@Override
		public int compare(Object page1, Object page2) 
		{
			// Both arguments are cast to FeedbackPagerInfo; the cast is outside the try in
			// comparePageIndex, so another type throws.
			return comparePageIndex((FeedbackPagerInfo)page1, (FeedbackPagerInfo)page2);
		}
	}
}
