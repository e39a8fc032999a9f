/*
 * Runs a timed quiz for one training item: it reads the item and its questions from the content
 * provider, shows one question per pager page, counts down the quiz duration on a background
 * thread, and scores the stored answers locally before posting them. readIntent loads data through
 * loadTrainingData, which ends in loadContent; loadContent builds the pager and starts the timer,
 * so the views must be bound first. Answers are read from the provider's quiz rows rather than
 * held here, and collectAnswers, findFirstUnanswered and computeScore each re-read them question
 * by question. SubmitQuizTask runs submitAnswers off the main thread, and on success
 * openScoreScreen records the attempt and opens the score screen.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.QuizPagerInfo;
import com.application.beans.QuizScorePagerInfo;
import com.application.beans.TrainingQuizSubmit;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.QuizPagerAdapter;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.CirclePageIndicator;
import com.application.ui.view.ProgressTimerWheel;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.AppSession2;
import com.application.utils.ApplicationLoader;
import com.application.utils.CroutonStyle;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RemoteReporter;
import com.application.utils.RequestBuilder;
import com.application.utils.AppUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class QuizActivity extends BaseActivity {

	private final static String TAG = QuizActivity.class.getSimpleName();
	private Toolbar toolbar;

	private FrameLayout croutonContainer;

	/**
	 * Questions in display order, one per pager page; loadTrainingData builds the list and every
	 * per-question loop walks it.
	 */
	private ArrayList<QuizPagerInfo> quizPages;
	/**
	 * Questions answered wrongly; computeScore fills the list and it is passed to the score
	 * screen.
	 */
	private ArrayList<QuizScorePagerInfo> incorrectInfos;

	private ImageView timerCoverImage;
	private AppCompatTextView timerSecondsText;
	private AppCompatTextView timerSecondsLabel;
	private AppCompatTextView questionNumberText;
	private AppCompatTextView pageCountText;
	private AppCompatTextView descriptionText;
	private ProgressTimerWheel timerWheel;
	private AppCompatButton nextButton;
	private AppCompatButton previousButton;
	private View questionLineView;
	private CirclePageIndicator pageIndicator;
	private ViewPager viewPager;

	/**
	 * Seconds of quiz time used so far. The timer thread raises it once a second,
	 * onSaveInstanceState stores it, onCreate restores it, and submitAnswers reports it as the
	 * time taken.
	 */
	private int elapsedSeconds = 0;
	/**
	 * Quiz length in seconds. loadTrainingData replaces this default with the first question row's
	 * duration before the timer starts, and the timer stops when elapsedSeconds reaches it.
	 */
	private int durationSeconds = 360;
	private Handler timerHandler;
	/**
	 * True when the quiz has fewer than seven questions; it selects dot indicators instead of the
	 * "n / total" page counter.
	 */
	private boolean singlePage = false;

	private QuizPagerAdapter pagerAdapter;
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Drives the like icon in prepareMenu; toggleLike keeps it in step with isLiked.
	 */
	private boolean liked = false;

	private Intent intent;

	private String quizId;
	private String category;
	private String trainingTitle;
	private String trainingDesc;
	private boolean isRead;
	private boolean isLiked;
	private boolean isLikeFlag;
	private String seenNo;
	private String viewCount;
	private String trainingBy;
	private String trainingDate;
	private String trainingTime;

	private int score = 0;
	private int timeTaken = 0;
	private int totalPoints = 0;
	/**
	 * Set when a SubmitQuizTask is built and cleared in its onPostExecute, so a second tap on
	 * Submit during a submit shows a wait message instead of posting again.
	 */
	private boolean submitting = false;

	private boolean timerRunning;
	private Thread timerThread;
	/**
	 * True when the activity is rebuilt from saved state; it stops loadTrainingData from clearing
	 * the answers already stored for this quiz.
	 */
	private boolean rebuilt;
	private boolean fromNotification = false;

	/**
	 * Builds the question pager. With 5 questions the dot indicator is used; with 10 the counter
	 * reads "1 / 10", and updateQuestionHeader keeps it current as pages change.
	 */
	private void setupPager() {
		try {
			if (quizPages != null && quizPages.size() > 0) {

				if (quizPages.size() < 7) {
					singlePage = true;
				}

				pagerAdapter = new QuizPagerAdapter(getSupportFragmentManager(), quizPages);
				// The listener has to exist before either branch below attaches it.
				createPageListener();
				viewPager.setAdapter(pagerAdapter);

				if (singlePage) {
					// In dot mode the page listener is given to the indicator rather than to the
					// pager.
					pageIndicator.setViewPager(viewPager);
					pageIndicator.setOnPageChangeListener(pageChangeListener);
				} else {
					pageCountText.setVisibility(View.VISIBLE);
					pageIndicator.setVisibility(View.GONE);
					viewPager.setOnPageChangeListener(pageChangeListener);
					pageCountText.setText("1 / " + quizPages.size());
				}

				// With a single question there is nowhere to move, so Previous is hidden and Next
				// reads Submit from the start.
				if (quizPages.size() == 1) {
					previousButton.setVisibility(View.INVISIBLE);
					nextButton.setText(getResources().getString(
							R.string.button_submit));
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void createPageListener() {
		try {
			pageChangeListener = new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// ViewPager positions start at zero; the header numbers questions from one.
					int currentPage = position + 1;
					updateQuestionHeader(currentPage);
				}
			};
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupButtonListeners() {
		// The button's label decides its action. updateQuestionHeader sets it to Submit on the
		// last page and to Next elsewhere, so this handler compares the text rather than the
		// position.
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (nextButton
						.getText()
						.toString()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.button_next))) {
					goToPage(viewPager.getCurrentItem() + 1);
				} else if (nextButton
						.getText()
						.toString()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.button_submit))) {
					// collectAnswers returns null as soon as one stored answer is empty, which
					// sends control to the incomplete branch below.
					ArrayList<TrainingQuizSubmit> answers = collectAnswers();

					if (answers != null && answers.size() > 0) {

						String message = "";

						// Without a network the submit is not started and an alert is shown.
						if (AppUtils.isNetworkAvailable()) {
							if (!submitting) {
								// On Honeycomb and later the task runs on the thread pool
								// executor; doInBackground ignores the three null parameters.
								if (ActivityUtils.isHoneycombOrLater()) {
									new SubmitQuizTask(answers)
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													new Void[] { null, null,
															null });
								} else {
									new SubmitQuizTask(answers).execute();
								}
							} else {
								message = "Please wait while we submit...";
								AppUtils.showCrouton(QuizActivity.this,
										croutonContainer, message,
										CroutonStyle.ALERT);
							}
						} else {
							AppUtils.showCrouton(QuizActivity.this,
									croutonContainer,
									getResources()
											.getString(
													R.string.internet_unavailable),
									CroutonStyle.ALERT);
						}
					} else {

						// Jumps to the first question whose stored answer is empty; when the
						// method returns -1, no message is shown.
						int firtsUnansweredIndex = findFirstUnanswered();

						if (firtsUnansweredIndex != -1) {

							goToPage(firtsUnansweredIndex);

							AppUtils.showCrouton(QuizActivity.this,
									croutonContainer,
									getResources().getString(
											R.string.quiz_incomplete),
									CroutonStyle.ALERT);
						}
					}
				}
			}
		});

		previousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// updateQuestionHeader disables Previous on the first page, so this step back
				// stays inside the pager.
				goToPage(viewPager.getCurrentItem() - 1);
			}
		});
	}

	/**
	 * Shown when the timer reaches the duration. The dialog cannot be cancelled, and its positive
	 * button closes the quiz without submitting.
	 */
	private void showTimeUpDialog() {
		try {
			new MaterialDialog.Builder(this)
					.title(getResources().getString(R.string.fragment_quiztimes_up_header))
					.typeface(AppUtils.getDialogTypeface())
					.positiveText(getResources().getString(
							R.string.sample_fragment_settings_dialog_language_positive))
					.positiveStyle(AppUtils.getDialogTypeface())
					.cancelable(false)
					.callback(new MaterialDialog.ButtonCallback() {

						@Override
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						public void onPositive(MaterialDialog dialog) {
							dialog.dismiss();
							finish();
							ActivityUtils.applyExitTransition(QuizActivity.this);

						}

					}).show();

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void applyFonts() {
		try {
			applyButtonStyle(nextButton);
			applyButtonStyle(previousButton);
			applyImageStyle(timerCoverImage);
			applyButtonStyle(questionNumberText);
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Builds the submit list by reading each question's row in page order and taking the first
	 * match. A question with no row is skipped, so the list can be shorter than quizPages, while a
	 * row with an empty answer makes the whole method return null.
	 */
	private ArrayList<TrainingQuizSubmit> collectAnswers() {
		ArrayList<TrainingQuizSubmit> answers = new ArrayList<TrainingQuizSubmit>();

		for (int index = 0; index < quizPages.size(); index++) {

			Cursor cursor = getContentResolver()
					.query(
							ApplicationContract.TrainingQuiz.CONTENT_URI,
							null,
							"_training_quiz_id=? AND _training_quiz_queid=?",
							new String[] {
									quizPages.get(index).getQuizId(),
									quizPages.get(index).getQuestionId() },
							"_id ASC");

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String answer = cursor
						.getString(cursor
								.getColumnIndex("_training_quiz_answer"));
				if (TextUtils.isEmpty(answer)) {
					// Closed here because the early return skips the close at the end of the loop.
					cursor.close();
					return null;
				} else {
					TrainingQuizSubmit trainingQuizSubmit = new TrainingQuizSubmit();
					trainingQuizSubmit.setAnswer(answer);
					trainingQuizSubmit.setQuizId(quizPages.get(index).getQuizId());
					trainingQuizSubmit.setQuestionId(quizPages.get(index).getQuestionId());
					trainingQuizSubmit.setQuizType(quizPages.get(index).getQuizType());
					answers.add(trainingQuizSubmit);
				}
			}

			if (cursor != null) {
				cursor.close();
			}
		}

		return answers;
	}

	/**
	 * Returns the page index of the first question whose stored answer is empty, or -1 when every
	 * row found has an answer or when no rows are found.
	 */
	private int findFirstUnanswered() {

		int location = -1;

		for (int index = 0; index < quizPages.size(); index++) {

			Cursor cursor = getContentResolver()
					.query(ApplicationContract.TrainingQuiz.CONTENT_URI,
							null,
							"_training_quiz_id=? AND _training_quiz_queid=?",
							new String[] {
									quizPages.get(index).getQuizId(),
									quizPages.get(index).getQuestionId() },
							"_id ASC");

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String answer = cursor
						.getString(cursor
								.getColumnIndex("_training_quiz_answer"));
				if (TextUtils.isEmpty(answer)) {
					cursor.close();
					return index;
				}
			}

			if (cursor != null) {
				cursor.close();
			}
		}

		return location;
	}

	/**
	 * Scores the stored answers against the correct options and gathers the wrong ones.
	 * totalPoints adds every question that has a row, while score adds only the correct ones. A
	 * question with an empty answer counts toward totalPoints but is not listed as incorrect.
	 */
	private void computeScore() {
		try {

			score = 0;
			totalPoints = 0;
			// Rebuilt on each call, so repeated submits do not pile up wrong answers from earlier
			// passes.
			incorrectInfos = new ArrayList<QuizScorePagerInfo>();

			for (int index = 0; index < quizPages.size(); index++) {

				QuizScorePagerInfo info = new QuizScorePagerInfo();

				Cursor cursor = getContentResolver()
						.query(ApplicationContract.TrainingQuiz.CONTENT_URI,
								null,
								"_training_quiz_id=? AND _training_quiz_queid=?",
								new String[] {
										quizPages.get(index).getQuizId(),
										quizPages.get(index).getQuestionId() },
								"_id ASC");

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();

					String answer = cursor
							.getString(cursor
									.getColumnIndex("_training_quiz_answer"));
					// A points value that is not a number throws here; the catch below then leaves
					// score, totalPoints and incorrectInfos as they were counted up to that
					// question.
					int points = Integer
							.parseInt(cursor
									.getString(cursor
											.getColumnIndex("_training_quiz_question_points")));
					String type = cursor
							.getString(cursor
									.getColumnIndex("_training_quiz_type"));
					String queId = cursor
							.getString(cursor
									.getColumnIndex("_training_quiz_queid"));
					String correctAnswer = cursor
							.getString(cursor
									.getColumnIndex("_training_correct_option"));

					totalPoints += points;

					if (!TextUtils.isEmpty(answer)
							&& !TextUtils.isEmpty(correctAnswer)) {
						// Selective questions are scored by a case-insensitive comparison of the
						// whole answer with the correct option.
						if (type.equalsIgnoreCase("selective")) {

							if (answer.equalsIgnoreCase(correctAnswer)) {
								score += points;
							} else {
								info.setQuestionNumber(String.valueOf(index + 1));
								info.setQuestionId(queId);
							}

						} else {
							// For other types the answers are compared as comma-separated lists,
							// and a length difference fails at once, so "A,B,C" against "A,C" is
							// marked wrong without splitting.
							if (answer.length() != correctAnswer.length()) {
								info.setQuestionNumber(String.valueOf(index + 1));
								info.setQuestionId(queId);
							} else {

								if (answer.length() == 1) {

									if (answer
											.equalsIgnoreCase(correctAnswer)) {
										score += points;
									} else {
										info.setQuestionNumber(String.valueOf(index + 1));
										info.setQuestionId(queId);
									}

								} else if (answer.length() > 1
										&& correctAnswer.length() > 1) {

									// Each correct choice found among the given answers adds an
									// equal share of the points. With 4 points and correct "A,C",
									// the answer "C,A" adds 2 twice for 4 and scores; "A,B" adds
									// only 2 and is marked wrong.
									String[] aAnswerChoices = correctAnswer
											.split(",");
									String[] aAnswers = answer.split(",");

									float singleU2b = 0.0f;

									for (int i = 0; i < aAnswerChoices.length; i++) {

										for (int j = 0; j < aAnswers.length; j++) {

											if (aAnswers[j]
													.equalsIgnoreCase(aAnswerChoices[i])) {
												singleU2b += (float) points
														/ aAnswerChoices.length;
											}

										}

									}

									// full points only when every correct choice was picked
									if (points != Math.ceil(singleU2b)) {
										info.setQuestionNumber(String.valueOf(index + 1));
										info.setQuestionId(queId);
									} else {
										score += points;
									}
								} else {
									info.setQuestionNumber(String.valueOf(index + 1));
									info.setQuestionId(queId);
								}

							}
						}
					}

				}

				if (cursor != null) {
					cursor.close();
				}

				// Only questions that were given a question number above are reported as
				// incorrect.
				if (!TextUtils.isEmpty(info.getQuestionNumber())) {
					incorrectInfos.add(info);
				}

			}

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Runs on the SubmitQuizTask background thread. It rescores, records the elapsed time as
	 * timeTaken and returns the server's response text, or null when anything throws.
	 */
	private String submitAnswers(ArrayList<TrainingQuizSubmit> answers) {
		try {

			computeScore();

			timeTaken = elapsedSeconds;

			// If the local score exceeds the total, an error request body is returned in place of
			// a server reply and nothing is posted.
			if (score > totalPoints) {
				return RequestBuilder.buildErrorRequest("Please try again!")
						.toString();
			}

			JSONObject jsonObject = RequestBuilder.buildTrainingQuizRequest(
					answers, String.valueOf(score), String.valueOf(timeTaken));

			// A new OkHttpClient is created for each submit.
			String response = HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(),
					"https://api.quizapp.example/v2/api/submitUserQuiz",
					jsonObject.toString(), TAG);
			return response;

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return null;
	}

	/**
	 * Reads the training row from readIntent's cursor, then loads this quiz's question rows. The
	 * method does nothing when the cursor is null or empty, which leaves the pager and the timer
	 * unset.
	 */
	private void loadTrainingData(Cursor cursor) {

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			trainingTitle = cursor
					.getString(cursor
							.getColumnIndex("_training_title"));
			trainingDesc = cursor
					.getString(cursor
							.getColumnIndex("_training_desc"));
			// isLiked and isLikeFlag are both read from the same column.
			isLiked = Boolean
					.parseBoolean(cursor
							.getString(cursor
									.getColumnIndex("_training_is_like")));
			isLikeFlag = Boolean
					.parseBoolean(cursor
							.getString(cursor
									.getColumnIndex("_training_is_like")));
			seenNo = cursor
					.getString(cursor
							.getColumnIndex("_training_seen_no"));
			viewCount = cursor
					.getString(cursor
							.getColumnIndex("_training_view_count"));
			trainingBy = cursor
					.getString(cursor
							.getColumnIndex("_training_by"));
			trainingDate = cursor
					.getString(cursor
							.getColumnIndex("_training_date"));
			trainingTime = cursor
					.getString(cursor
							.getColumnIndex("_training_time"));
			isRead = Boolean
					.parseBoolean(cursor
							.getString(cursor
									.getColumnIndex("_training_is_read")));

			Cursor cursor2 = getContentResolver()
					.query(ApplicationContract.TrainingQuiz.CONTENT_URI,
							null,
							"_training_quiz_id=?",
							new String[] { quizId },
							"_training_quiz_queid ASC");

			if (cursor2 != null && cursor2.getCount() > 0) {
				cursor2.moveToFirst();

				quizPages = new ArrayList<>();

				// The duration is taken from the first question row only.
				durationSeconds = Integer
						.parseInt(cursor2
								.getString(cursor2
										.getColumnIndex("_training_quiz_duration")));

				do {
					QuizPagerInfo pagerInfo = new QuizPagerInfo();
					pagerInfo.setQuizId(quizId);

					pagerInfo
							.setQuestionId(cursor2
									.getString(cursor2
											.getColumnIndex("_training_quiz_queid")));

					pagerInfo
							.setQuizType(cursor2
									.getString(cursor2
											.getColumnIndex("_training_quiz_type")));

					quizPages.add(pagerInfo);
				} while (cursor2.moveToNext());

			}

			if (cursor2 != null) {
				cursor2.close();
			}

			// The order from the query is replaced by a numeric one, so question IDs "9" and "10"
			// end up as 9 then 10, whatever order the rows came in.
			if (quizPages != null && quizPages.size() > 0) {
				Collections.sort(quizPages, new QuestionOrderComparator());
			}

			// Answers are cleared only on a fresh start; a rebuilt screen keeps what was stored
			// before the rebuild.
			if (!rebuilt) {
				resetAnswers();
			}
			// loadContent builds the pager and starts the timer, so it needs quizPages sorted and
			// the views already bound.
			loadContent();
		}
	}

	/**
	 * Orders QuizPagerInfo items by their question IDs parsed as integers. If either ID is not a
	 * number, the pair compares as -1.
	 */
	public class QuestionOrderComparator implements Comparator {

		public int compareByQuestionId(QuizPagerInfo u1, QuizPagerInfo u2) {

			int order1;
			int order2;

			try {
				order1 = Integer.parseInt(u1.getQuestionId());
				order2 = Integer.parseInt(u2.getQuestionId());
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
				return -1;
			}

			if (order1 == order2) {
				return 0;
			}

			if (order1 > order2) {
				return 1;
			} else {
				return -1;
			}

		}

		public int compare(Object o1, Object o2) {

			QuizPagerInfo u1 = (QuizPagerInfo) o1;
			QuizPagerInfo u2 = (QuizPagerInfo) o2;

			return compareByQuestionId(u1, u2);

		}
	}

	/**
	 * Submits the collected answers off the main thread behind a progress dialog, then either
	 * opens the score screen or shows the error message.
	 */
	public class SubmitQuizTask extends AsyncTask<Void, Void, Void> {

		private ArrayList<TrainingQuizSubmit> answers;
		private ProgressWordDialog loadingDialog;
		private String response;
		private boolean success = true;
		private String message = "";

		public SubmitQuizTask(ArrayList<TrainingQuizSubmit> answers) {
			this.answers = answers;
			// Setting the flag in the constructor marks the submit as busy before the task is even
			// executed.
			submitting = true;
		}

		protected void onPreExecute() {
			super.onPreExecute();

			loadingDialog = new ProgressWordDialog(QuizActivity.this);
			loadingDialog.setMessage(ApplicationLoader.getAppContext()
					.getResources().getString(R.string.loadingSubmit));
			loadingDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = submitAnswers(answers);

				success = AppUtils.isSuccess(response);

			} catch (Exception e) {
				Logger.error(TAG, e.toString());

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// onPostExecute runs on the main thread, so the dialog is dismissed and submitting is
			// cleared there.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			submitting = false;

			if (success) {
				openScoreScreen(response);
			} else {
				// AppUtils.getErrorMessage supplies the alert text from the failed response.
				message = AppUtils.getErrorMessage(response);

				AppUtils.showCrouton(QuizActivity.this, croutonContainer,
						message, CroutonStyle.ALERT);

			}
		}
	}

	/**
	 * Checks the response again, marks the training read, adds one to the attempt count and passes
	 * timing, score, totals and wrong answers to QuizScoreActivity as string extras. This activity
	 * then finishes, so going back from the score screen does not return to the quiz.
	 */
	private void openScoreScreen(String response) {
		if (AppUtils.isSuccess(response)) {
			markRead();
			incrementAttempts();

			Intent intent = new Intent(QuizActivity.this,
					QuizScoreActivity.class);
			intent.putExtra("timeTaken", String.valueOf(timeTaken));
			intent.putExtra("points", String.valueOf(score));
			intent.putExtra("totalPoints", String.valueOf(totalPoints));
			// "total" is the number of questions, not points.
			intent.putExtra("total", String.valueOf(quizPages.size()));
			intent.putExtra("quizInCorrect", incorrectInfos);
			intent.putExtra("isFromNotification", fromNotification);
			startActivity(intent);
			ActivityUtils.applyEnterTransition(QuizActivity.this);
			finish();
		}
	}

	/**
	 * Looks up every view used later. This must run before readIntent, whose data loading fills
	 * these views.
	 */
	private void bindViews() {
		croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);

		timerCoverImage = (ImageView) findViewById(R.id.fragmentQuizTimerCoverIv);
		timerSecondsText = (AppCompatTextView) findViewById(R.id.fragmentQuizTimerSecondTv);
		timerSecondsLabel = (AppCompatTextView) findViewById(R.id.fragmentQuizTimerSecondTextTv);
		questionNumberText = (AppCompatTextView) findViewById(R.id.fragmentQuizQuestionNumberTextTv);
		pageCountText = (AppCompatTextView) findViewById(R.id.fragmentQuizQuestionPageCountTv);
		descriptionText = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionTv);
		timerWheel = (ProgressTimerWheel) findViewById(R.id.fragmentQuizTimerProgressWheel);
		nextButton = (AppCompatButton) findViewById(R.id.fragmentQuizNextBtn);
		previousButton = (AppCompatButton) findViewById(R.id.fragmentQuizPreviousBtn);
		questionLineView = findViewById(R.id.fragmentQuizQuestionLineView);
		viewPager = (ViewPager) findViewById(R.id.fragmentQuizQuestionViewPager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.fragmentQuizQuestionCirclePageIndicator);
	}

	/**
	 * Takes a one-based page number. On page 3 of 10 the counter reads "3 / 10", Next stays Next
	 * and Previous is enabled; on page 10 the button turns to Submit.
	 */
	private void updateQuestionHeader(int currentPage) {
		try {
			questionNumberText.setText(getResources().getString(
					R.string.sample_question_header_box)
					+ " " + currentPage);

			if (!singlePage) {
				pageCountText.setText(currentPage + " / " + quizPages.size());
			}
			if (currentPage == quizPages.size()) {
				nextButton.setText(getResources().getString(
						R.string.button_submit));
			} else {
				nextButton.setText(getResources().getString(
						R.string.button_next));
			}
			if (currentPage == 1) {
				previousButton.setEnabled(false);
			} else {
				previousButton.setEnabled(true);
			}
			// Repeats setupPager's single-question layout so that a page change cannot bring Next
			// back.
			if (quizPages.size() == 1) {
				previousButton.setVisibility(View.INVISIBLE);
				nextButton.setText(getResources().getString(
						R.string.button_submit));
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void goToPage(int position) {
		// Scrolls with animation; the page listener then updates the header.
		viewPager.setCurrentItem(position, true);
	}

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
		toolbar.setTitle(getResources().getString(R.string.QuizActivityTitle));

		toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
		setSupportActionBar(toolbar);
	}

	private void setupUi() {
		applyFonts();
		setupButtonListeners();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_quiz);
		// The rebuilt flag and the restored elapsed time are set before readIntent, because
		// readIntent ends in loadTrainingData, which decides whether to clear answers and starts
		// the timer from elapsedSeconds.
		rebuilt = savedInstanceState != null;
		if (rebuilt) {
			elapsedSeconds = savedInstanceState.getInt("elapsedSeconds");
		}

		setupBaseActivity();

		setupToolbar();
		bindViews();
		setupUi();
		readIntent();

		setupTutorial();

		AppSession2.getInstance().startSession();
	}

	private void setupTutorial() {

		try {

			FileIconHelper.getInstance(this)
					.applyThemeToToolbarTextViewAndView(this, this, toolbar,
							questionNumberText, questionLineView);

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}

	}

	/**
	 * Reads the quiz id, category and notification flag from the launching intent and closes the
	 * activity when the id or category is empty. A missing category makes toString throw, and the
	 * catch also closes the activity. Only the "training" category loads any data.
	 */
	private void readIntent() {
		Cursor cursor = null;
		intent = getIntent();
		try {
			if (intent != null) {
				quizId = intent.getStringExtra("id");
				category = intent.getStringExtra("category").toString();
				fromNotification = intent.getBooleanExtra(
						"isFromNotification", false);

				if (TextUtils.isEmpty(quizId) || TextUtils.isEmpty(category)) {
					finish();
					ActivityUtils.applyExitTransition(QuizActivity.this);
					return;
				}

				if (category.equalsIgnoreCase("training")) {

					cursor = getContentResolver()
							.query(ApplicationContract.Training2.CONTENT_URI,
									null,
									"_training_id=?", new String[] { quizId },
									"_training_id DESC");
					loadTrainingData(cursor);
				}

				// loadTrainingData has finished with the cursor by this point, so it is closed
				// here.
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			if (cursor != null) {
				cursor.close();
			}
			finish();
			ActivityUtils.applyExitTransition(QuizActivity.this);
		}
	}

	/**
	 * Writes an empty answer into each question's row; collectAnswers and findFirstUnanswered
	 * treat an empty answer as unanswered.
	 */
	private void resetAnswers() {
		ContentValues values = new ContentValues();
		values.put("_training_quiz_answer", "");

		for (int index = 0; index < quizPages.size(); index++) {
			getContentResolver()
					.update(ApplicationContract.TrainingQuiz.CONTENT_URI,
							values,
							"_training_quiz_id=? AND _training_quiz_queid=?",
							new String[] {
									quizPages.get(index).getQuizId(),
									quizPages.get(index).getQuestionId()
							});
		}
	}

	/**
	 * Shows the description, builds the pager and starts the timer, reports a first read, and
	 * refreshes the menu so that prepareMenu shows the stored like state.
	 */
	private void loadContent() {

		try {

			if (!TextUtils.isEmpty(trainingDesc)) {
				descriptionText.setText(trainingDesc);
			}

			setupPager();
			startTimer();

			if (!isRead) {
				RemoteReporter.updateUserReport(quizId, category, "read", "");
			}

			if (isLiked) {
				liked = true;
			}

			supportInvalidateOptionsMenu();
			enableScrolling();

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}

	}

	/**
	 * Called when the menu is rebuilt; sets the like icon from liked.
	 */
	@Override
	protected boolean prepareMenu(View view, Menu menu) {
		try {

			if (liked) {
				menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
			} else {
				menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
			}

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return super.prepareMenu(view, menu);
	}

	/**
	 * super.onBackPressed closes this activity. When it was opened from a notification,
	 * QuizDescriptionActivity is then started for the category from getMotherCategory.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (fromNotification) {
			Intent intent = new Intent(QuizActivity.this,
					QuizDescriptionActivity.class);
			intent.putExtra("category", getMotherCategory(category));
			intent.putExtra("isFromNotification", fromNotification);
			startActivity(intent);
		}
		ActivityUtils.applyExitTransition(QuizActivity.this);
	}

	private void enableScrolling() {
		try {
			descriptionText.setMovementMethod(new ScrollingMovementMethod());
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Flips the like state. Liking adds one to seenNo and unliking subtracts one, and for the
	 * training category both values are written to the training row before the report is sent. A
	 * seenNo that is not a number throws and is caught, leaving the like state unchanged.
	 */
	private void toggleLike() {
		try {

			if (!isLiked) {
				seenNo = String.valueOf(Integer.parseInt(seenNo) + 1);

				if (category.equalsIgnoreCase("training")) {
					ContentValues values = new ContentValues();
					values.put("_training_is_like", "true");
					values.put("_training_seen_no", seenNo);
					getContentResolver()
							.update(ApplicationContract.Training2.CONTENT_URI,
									values,
									"_training_id=?",
									new String[] { quizId });
				}

				liked = true;
				isLiked = true;

				RemoteReporter.updateUserReport(quizId, category, "like", "");

			} else {
				// The unlike branch also needs liked to be set, so it acts only when both flags
				// agree.
				if (liked) {
					seenNo = String.valueOf(Integer.parseInt(seenNo) - 1);

					if (category.equalsIgnoreCase("training")) {
						ContentValues values = new ContentValues();
						values.put("_training_is_like", "false");
						values.put("_training_seen_no", seenNo);
						getContentResolver()
								.update(ApplicationContract.Training2.CONTENT_URI,
										values,
										"_training_id=?",
										new String[] { quizId });
					}

					liked = false;
					isLiked = false;

					RemoteReporter
							.updateUserReport(quizId, category, "unlike", "");
				}
			}

			supportInvalidateOptionsMenu();

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Stores the read flag on the training row; other categories are left untouched.
	 */
	private void markRead() {
		ContentValues values = new ContentValues();

		if (category.equalsIgnoreCase("training")) {
			values.put("_training_is_read", "true");
			getContentResolver().update(
					ApplicationContract.Training2.CONTENT_URI, values,
					"_training_id=?", new String[] { quizId });
		}
	}

	/**
	 * Reads the attempt count from the first question row of this quiz, adds one and writes the
	 * result to all of the quiz's rows, so a count of "2" becomes "3".
	 */
	private void incrementAttempts() {
		try {
			ContentValues values = new ContentValues();

			if (category.equalsIgnoreCase("training")) {
				Cursor cursor = getContentResolver()
						.query(ApplicationContract.TrainingQuiz.CONTENT_URI,
								null,
								"_training_quiz_id=?",
								new String[] { quizId }, null);

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					String count = cursor
							.getString(cursor
									.getColumnIndex("_training_quiz_attempt_count"));
					values.put("_training_quiz_attempt_count",
							String.valueOf(Integer.parseInt(count) + 1));
					getContentResolver()
							.update(ApplicationContract.TrainingQuiz.CONTENT_URI,
									values,
									"_training_quiz_id=?",
									new String[] { quizId });
				}

				if (cursor != null) {
					cursor.close();
				}

			}

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Counts quiz time on a new thread. Each second it sets the wheel progress, posts the
	 * remaining seconds to timerHandler and advances elapsedSeconds; when the count reaches
	 * durationSeconds it shows the time-up dialog on the UI thread.
	 */
	private void startTimer() {
		// The Handler binds to the thread that calls startTimer, which is the UI thread through
		// onCreate, so updateCounter runs there.
		timerHandler = new Handler();

		final Runnable updateCounter = new Runnable() {
			public void run() {
				// The remaining seconds are durationSeconds minus elapsedSeconds, as read when the
				// posted runnable runs.
				timerSecondsText.setText(String.valueOf(durationSeconds
						- elapsedSeconds));
			}
		};

		Runnable timerWorker = new Runnable() {
			public void run() {
				timerRunning = true;
				while (elapsedSeconds < durationSeconds) {
					timerWheel.setProgress(computeProgress());
					timerHandler.post(updateCounter);
					elapsedSeconds++;
					try {
						// An interrupt from onDestroy ends the sleep with an exception, and the
						// break stops the count.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}

					// If elapsedSeconds starts at or beyond durationSeconds, the loop never runs
					// and no dialog appears.
					if (elapsedSeconds == durationSeconds) {
						ActivityUtils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showTimeUpDialog();
							}
						});

					}
				}

				timerRunning = false;

			}
		};

		timerThread = new Thread(timerWorker);
		timerThread.start();
	}

	// progress in degrees of the timer wheel (0..360)
	private int computeProgress() {
		// For example, 90 of 360 seconds gives 0.25, and 0.25 × 100 × 3.6 rounds to 90.
		float percent = (float) elapsedSeconds / (float) durationSeconds;
		return Math.round(percent * 100 * 3.6f);
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_quiz, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Like goes through toggleLike. Home mirrors the back button: it closes the quiz and
		// reopens the description screen when the quiz was launched from a notification.
		switch (id) {
		case R.id.action_like:
			toggleLike();
			break;
		case android.R.id.home:
			finish();
			ActivityUtils.applyExitTransition(QuizActivity.this);

			if (fromNotification) {
				Intent intent = new Intent(QuizActivity.this,
						QuizDescriptionActivity.class);
				intent.putExtra("category", getMotherCategory(category));
				intent.putExtra("isFromNotification", fromNotification);
				startActivity(intent);
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// one second short of the end at most, so a screen rebuilt after the time is up shows the time-up dialog again
		outState.putInt("elapsedSeconds", Math.min(elapsedSeconds, durationSeconds - 1));
	}

	@Override
	protected void onDestroy() {
		// The interrupt stops the timer thread, so it does not keep counting or raise the time-up
		// dialog after the activity is gone.
		if (timerThread != null) {
			timerThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop for analytics screen tracking.
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}
}
