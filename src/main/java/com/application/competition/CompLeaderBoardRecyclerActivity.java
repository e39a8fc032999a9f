/*
 * Screen that fetches the leaderboard when it is created and shows it in a RecyclerView. onCreate
 * sets the layout, toolbar and list, then, if the network is up, starts LoadLeaderBoardTask. That
 * task posts the tracker request in the background and hands the raw response to showLeaderBoard
 * on the main thread. showLeaderBoard refills the entries list that the inner adapter reads,
 * notifies the adapter and shows or hides the empty text. Without a network, the empty text and a
 * message are shown and no request is made.
 */
package com.application.competition;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.ui.activity.BaseActivity;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Leaderboard of the competition tracker, opened from the tracker's history item: every user
 * with tracker reports, with rank and report count, as the server counts them
 * (getCompetitionTrackerLeaderBoard).
 */
public class CompLeaderBoardRecyclerActivity extends BaseActivity {

	private static final String TAG = "CompLeaderBoardRecyclerActivity";

	private Toolbar toolbar;
	private RecyclerView recyclerView;
	private TextView emptyView;

	/**
	 * Written by showLeaderBoard and read by the inner adapter, both on the main thread; the
	 * adapter must be notified after each change.
	 */
	private ArrayList<LeaderBoardEntry> entries = new ArrayList<>();

	/**
	 * The server's strings are kept and shown unchanged, so rank and count are neither parsed nor
	 * sorted here.
	 */
	private static class LeaderBoardEntry {
		String rank;
		String name;
		String count;
	}

	/**
	 * A non-static inner class, so it reads the activity's entries list directly and keeps no list
	 * of its own.
	 */
	private class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.EntryViewHolder> {

		private Context context;

		public LeaderBoardAdapter(Context context) {

			this.context = context;
		}

		class EntryViewHolder extends RecyclerView.ViewHolder {

			AppCompatTextView rankTv;
			AppCompatTextView nameTv;
			AppCompatTextView countTv;

			public EntryViewHolder(View view) {

				super(view);
				rankTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerCompLeaderBoardRankTv);
				nameTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerCompLeaderBoardNameTv);
				countTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerCompLeaderBoardCountTv);
			}
		}

		@Override
		public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			return new EntryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_comptracker_leaderboard, parent, false));
		}

		@Override
		public void onBindViewHolder(EntryViewHolder holder, int position) {

			LeaderBoardEntry entry = entries.get(position);
			holder.rankTv.setText(entry.rank);
			holder.nameTv.setText(entry.name);
			holder.countTv.setText(entry.count);
		}

		@Override
		public int getItemCount() {

			return entries.size();
		}
	}

	private void setupToolbar(){

		toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
		toolbar.setTitle(getResources().getString(R.string.i12_leaderboard_title));
		toolbar.setNavigationIcon(R.drawable.ic_back_shadow);

		setSupportActionBar(toolbar);

		try {

			// A theming failure is logged and the default toolbar is kept, so the screen still
			// opens.
			FileIconHelper.getInstance(this).applyThemeToToolbar(CompLeaderBoardRecyclerActivity.this, this, toolbar);

		} catch (Exception e) {

			Logger.error(TAG, e.toString());
		}
	}

	private void bindViews(){

		recyclerView = (RecyclerView) findViewById(R.id.activityCompLeaderBoardRecyclerView);
		emptyView = (TextView) findViewById(R.id.activityCompLeaderBoardEmptyTv);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter is set before any data arrives and shows zero rows until showLeaderBoard
		// fills entries.
		recyclerView.setAdapter(new LeaderBoardAdapter(this));
	}

	/**
	 * Reads the "leaderBoard" rows of the answer; a failed answer shows its error, and an empty
	 * list shows the empty text.
	 */
	private void showLeaderBoard(String response){

		// Cleared first, so a failed or malformed response leaves an empty list with the empty
		// text instead of stale rows.
		entries.clear();

		try {

			if(AppUtils.isSuccess(response)){

				JSONArray rows = new JSONObject(response).getJSONArray("leaderBoard");
				// A missing key in any row throws JSONException, which ends the loop: rows added
				// before it stay and later ones are dropped. For example, if row 3 of 5 lacks
				// "count", rows 1 and 2 are shown.
				for (int i = 0; i < rows.length(); i++) {

					JSONObject row = rows.getJSONObject(i);
					LeaderBoardEntry entry = new LeaderBoardEntry();
					entry.rank = row.getString("rank");
					entry.name = row.getString("name");
					entry.count = row.getString("count");
					entries.add(entry);
				}

			}else{

				ActivityUtils.showMessage(this, AppUtils.getErrorMessage(response));
			}

		} catch (Exception e) {

			Logger.error(TAG, e.toString());
		}

		// Runs after the try block, so the list and the empty text are updated on success, on an
		// error answer and on a parse failure alike.
		recyclerView.getAdapter().notifyDataSetChanged();
		emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private class LoadLeaderBoardTask extends AsyncTask<Void, Void, String>{

		private ProgressWordDialog progressDialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			progressDialog = new ProgressWordDialog(CompLeaderBoardRecyclerActivity.this);
			progressDialog.setMessage(getResources().getString(R.string.loadingWait));
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			// A new OkHttpClient is created for this request. The raw response string is returned
			// unchanged, and checking it is left to showLeaderBoard.
			JSONObject job = RequestBuilder.buildTrackerRequest();
			return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(),
					"https://api.example/v2/api/getCompetitionTrackerLeaderBoard", job.toString(), TAG);
		}

		@Override
		protected void onPostExecute(String response) {

			super.onPostExecute(response);

			// Dismissed before parsing, so the dialog is gone before any error message appears.
			progressDialog.dismiss();
			showLeaderBoard(response);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comptracker_leaderboard);

		setupBaseActivity();
		setupToolbar();
		bindViews();

		if(AppUtils.isNetworkAvailable()){

			new LoadLeaderBoardTask().execute();

		}else{

			emptyView.setVisibility(View.VISIBLE);
			ActivityUtils.showMessage(this, getResources().getString(R.string.internet_unavailable));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:

			finish();
			ActivityUtils.applyExitTransition(this);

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
