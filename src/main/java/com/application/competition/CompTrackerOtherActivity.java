/*
 * Form screen where the user picks a type from a spinner, types a description and submits both to
 * the server. onCreate binds views before setting up the spinner, listeners and theme, which use
 * them, and records the open time last. The submit button runs submitForm, which checks both
 * fields and, with a network, starts SubmitTrackerTask. That task posts type and input in the
 * background and, on success, shows the server's message and resets the form.
 */
package com.application.competition;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.application.ui.activity.BaseActivity;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.CroutonStyle;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import org.json.JSONObject;

/**
 * Competition tracker of users whose role is not "bdm": the kind of competitor activity seen and
 * a description of it, sent as type and input (buildTrackerInputRequest). Opening the screen is
 * recorded like the BDM tracker, and the history item opens the leaderboard.
 */
public class CompTrackerOtherActivity extends BaseActivity {

	private static final String TAG = "CompTrackerOtherActivity";

	private Toolbar toolbar;
	private FrameLayout croutonContainer;
	private AppCompatSpinner typeSpinner;
	private AppCompatEditText inputEd;
	private AppCompatButton submitButton;

	private void bindViews(){

		croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
		typeSpinner = (AppCompatSpinner) findViewById(R.id.fragmentCompTrackerOtherTypeSpinner);
		inputEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerOtherInputEd);
		submitButton = (AppCompatButton) findViewById(R.id.fragmentCompTrackerOtherSubmitBtn);
	}

	private void setupToolbar(){

		toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
		toolbar.setTitle(getResources().getString(R.string.CompTrackerActivityTitle));
		toolbar.setNavigationIcon(R.drawable.ic_back_shadow);

		setSupportActionBar(toolbar);
	}

	/**
	 * The types follow a "Choose type" prompt at position 0, as in the BDM tracker's spinners.
	 */
	private void setupTypeSpinner(){

		CharSequence[] types = getResources().getTextArray(R.array.i12_comptracker_other_types);
		// One slot longer than the type array so the prompt sits at 0. For example, three types
		// give four items, and type i lands at position i + 1.
		CharSequence[] items = new CharSequence[types.length + 1];
		items[0] = getResources().getString(R.string.i12_choose_type);
		System.arraycopy(types, 0, items, 1, types.length);

		// Reuses the adapter type declared inside CompTrackerBDMActivity, so this spinner matches
		// the BDM tracker's spinners.
		ArrayAdapter<CharSequence> typeAdapter = new CompTrackerBDMActivity.DarkTextSpinnerAdapter<>(this, items);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
	}

	private void setListeners(){

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				submitForm();
			}
		});
	}

	/**
	 * Must run after setupToolbar and bindViews, because it styles toolbar and submitButton. An
	 * exception is logged and the screen keeps its default look.
	 */
	private void applyTheme(){

		try {

			FileIconHelper.getInstance(this).applyThemeToToolbar(CompTrackerOtherActivity.this, this, toolbar);
			applyButtonStyle(submitButton);

		} catch (Exception e) {

			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * A type and a description are required; the first one missing is reported as a toast and a
	 * crouton.
	 */
	private void submitForm(){

		// Position 0 is the prompt, so it maps to an empty string and fails the type check below;
		// any other position yields the type's text.
		String type = typeSpinner.getSelectedItemPosition() != 0 ? typeSpinner.getSelectedItem().toString() : "";
		// Trimmed, so a description made only of spaces counts as empty.
		String input = inputEd.getText().toString().trim();

		if(TextUtils.isEmpty(type)){

			showAlert(getResources().getString(R.string.i12_error_type));
			return;
		}

		if(TextUtils.isEmpty(input)){

			showAlert(getResources().getString(R.string.i12_error_input));
			return;
		}

		// Without a network nothing is sent, and the form keeps its values.
		if(AppUtils.isNetworkAvailable()){

			new SubmitTrackerTask(type, input).execute();

		}else{

			ActivityUtils.showMessage(this, getResources().getString(R.string.internet_unavailable));
		}
	}

	private void showAlert(String message){

		ActivityUtils.showMessage(this, message);
		AppUtils.showCrouton(this, croutonContainer, message, CroutonStyle.ALERT);
	}

	/**
	 * Takes the type and input read at submit time, so edits made while the task runs do not
	 * change what is sent.
	 */
	private class SubmitTrackerTask extends AsyncTask<Void, Void, String>{

		private String type;
		private String input;
		private ProgressWordDialog progressDialog;

		public SubmitTrackerTask(String type, String input) {

			this.type = type;
			this.input = input;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			progressDialog = new ProgressWordDialog(CompTrackerOtherActivity.this);
			progressDialog.setMessage(getResources().getString(R.string.loadingSubmit));
			// Not cancelable, so the form cannot be used again until onPostExecute dismisses the
			// dialog.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			// The request is built and posted off the main thread with a fresh OkHttpClient.
			JSONObject job = RequestBuilder.buildTrackerInputRequest(type, input);
			return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(),
					"https://api.example/v2/api/submitCompetitionTrackerOther", job.toString(), TAG);
		}

		/**
		 * On success the server's message is shown and the form is cleared; otherwise its error
		 * is shown and the form is kept.
		 */
		@Override
		protected void onPostExecute(String response) {

			super.onPostExecute(response);

			progressDialog.dismiss();

			if(AppUtils.isSuccess(response)){

				new AlertDialog.Builder(CompTrackerOtherActivity.this)
				.setTitle(getResources().getString(R.string.CompTrackerActivityTitle))
				.setMessage(AppUtils.getSuccessMessage(response))
				.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();

				// Resetting to position 0 brings back the prompt, so another submit needs a new
				// type choice.
				typeSpinner.setSelection(0);
				inputEd.setText("");

			}else{

				ActivityUtils.showMessage(CompTrackerOtherActivity.this, AppUtils.getErrorMessage(response));
			}
		}
	}

	/**
	 * Stores the open time locally and reports it on the background queue, as the BDM tracker
	 * does.
	 */
	private void updateOpenTime(){

		// The time is stored before the request is queued, so it is kept locally even if the post
		// fails.
		ApplicationLoader.getSession().setCompTrackerOpenTime(System.currentTimeMillis());
		// Posted to the shared background queue rather than an AsyncTask, so the screen does not
		// wait and the response is ignored.
		AppUtils.backgroundQueue.post(new Runnable() {

			@Override
			public void run() {

				JSONObject job = RequestBuilder.buildTrackerRequest();
				HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://api.example/v2/api/updateCompetitionTrackerOpen",
						job.toString(), TAG);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comptracker_other);

		setupBaseActivity();
		setupToolbar();
		bindViews();
		setupTypeSpinner();
		setListeners();
		applyTheme();

		// Runs after the views are set up; each time onCreate runs, a new open time is stored and
		// reported.
		updateOpenTime();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflates the menu that holds the history item handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.menu_comptracker, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:

			finish();
			ActivityUtils.applyExitTransition(this);

			return true;

		case R.id.action_comptracker_history:

			// The leaderboard opens on top of this screen, which stays open, so going back returns
			// to the form with its values.
			startActivity(new Intent(this, CompLeaderBoardRecyclerActivity.class));
			ActivityUtils.applyEnterTransition(this);

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart() {

		super.onStart();
		// Analytics start and stop calls are paired in onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {

		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
