/*
 * Lists the award rows of the content provider, highest numeric id first, and keeps them current
 * by asking the server for awards newer than the top row. onCreate wires the views, reads the
 * store once and starts a fetch; onResume reads the store again, and a swipe or the empty-screen
 * button starts further fetches. FetchAwardsTask posts the request off the main thread, hands a
 * successful answer to FeedTask.storeFeedItems and then rereads the store through loadAwards, so
 * the list shows what the provider holds rather than the raw answer. The awards list is the state
 * shared by the loader, the adapter, the click handler and the fetch.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.application.beans.Award;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.AwardAdapter;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.FeedTask;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The awards on the device, newest first; opening the screen and pulling down ask the server for
 * the awards newer than the newest one held and store them. Tapping an award opens it.
 */
public class AwardRecyclerActivity extends BaseActivity {

    private static final String TAG = AwardRecyclerActivity.class.getSimpleName();
    /**
     * Passed with the newest held id to buildAwardListRequest on every fetch.
     */
    private static final int PAGE_SIZE = 20;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout emptyLayout;
    private AppCompatTextView emptyTitleText, emptyMessageText;
    private AppCompatButton emptyRefreshButton;
    private AwardAdapter adapter;
    /**
     * Refilled in place by loadAwards; its first element is taken as the newest award when a fetch
     * is built, and row clicks look their positions up here.
     */
    private ArrayList<Award> awards = new ArrayList<Award>();
    /**
     * Set from the "isFromNotification" extra; decides whether going back also opens the home
     * screen.
     */
    private boolean fromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
        setupBaseActivity();
        fromNotification = getIntent().getBooleanExtra("isFromNotification", false);
        setupToolbar();
        setupViews();
        initBaseListeners();
        // The store is read before the first fetch because newestAwardId takes its value from the
        // list this fills; with an empty store the fetch asks for everything after "0".
        loadAwards();
        refreshFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The read and congratulated flags change on the award screen.
        loadAwards();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.i8_awards_title));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    private void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.scroll);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        emptyLayout = (FrameLayout) findViewById(R.id.activityRecyclerListEmptyLayout);
        emptyTitleText = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
        emptyMessageText = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
        emptyRefreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AwardAdapter(this, awards);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new AwardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(AwardRecyclerActivity.this, AwardDetailActivity.class);
                intent.putExtra("category", "award");
                // The tapped position is looked up in this activity's list, which matches the rows
                // only while loadAwards hands the adapter that same list in that same order.
                intent.putExtra("id", awards.get(position).getId());
                startActivity(intent);
                ActivityUtils.applyEnterTransition(AwardRecyclerActivity.this);
            }
        });
        // Pull-down and the empty-screen button both lead to the same fetch, built from whatever
        // the list holds at that moment.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFromServer();
            }
        });
        emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFromServer();
            }
        });
        emptyTitleText.setText(getResources().getString(R.string.i8_awards_empty_title));
        emptyMessageText.setText(getResources().getString(R.string.home_empty_message));
    }

    /** The award rows, newest id first. */
    private void loadAwards() {
        // Cleared first so that the calls from onCreate, onResume and each finished fetch replace
        // the rows instead of appending them again.
        awards.clear();
        // The id column is cast to an integer for sorting, so "10" comes before "9"; a plain text
        // sort would put "9" first and newestAwardId would then return a lower id than the newest.
        Cursor cursor = getContentResolver().query(ApplicationContract.Award2.CONTENT_URI, null, null, null, "CAST(_award_id AS INTEGER) DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Award award = new Award();
                award.setId(cursor.getString(cursor.getColumnIndex("_award_id")));
                award.setName(cursor.getString(cursor.getColumnIndex("_award_name")));
                award.setTitle(cursor.getString(cursor.getColumnIndex("_award_recognition")));
                award.setReceivedDate(cursor.getString(cursor.getColumnIndex("_award_received_date")));
                award.setCongratulatedCount(cursor.getString(cursor.getColumnIndex("_award_congratulate_no")));
                award.setThumbnailLink(cursor.getString(cursor.getColumnIndex("_award_thumbnail_link")));
                award.setThumbnailPath(cursor.getString(cursor.getColumnIndex("_award_thumbnail_path")));
                // parseBoolean gives true only for "true" in any letter case, so a null or any
                // other stored value reads as false.
                award.setRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_award_is_read"))));
                award.setCongratulated(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_award_is_congratulate"))));
                // Every row is tagged "award" whatever the store holds.
                award.setType("award");
                awards.add(award);
            }
            cursor.close();
        }
        adapter.setAwards(awards);
        // Exactly one of the empty layout and the list is visible: with no rows the empty layout,
        // with its refresh button, takes the list's place.
        emptyLayout.setVisibility(awards.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(awards.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The id of the newest award held, or "0" when none is. */
    private String newestAwardId() {
        // Relies on the descending order from loadAwards: for ids "12", "9" and "3" the list
        // starts with "12", so the server is asked for awards after 12.
        return awards.isEmpty() ? "0" : awards.get(0).getId();
    }

    @SuppressLint("NewApi")
    private void refreshFromServer() {
        // Without a network no task starts, so the spinner a pull-down may have shown is stopped
        // here, since no onPostExecute would stop it.
        if (AppUtils.isNetworkAvailable()) {
            swipeRefreshLayout.setRefreshing(true);
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // waiting on the default serial executor; a second pull while one fetch runs starts a
            // second task.
            new FetchAwardsTask(newestAwardId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            ActivityUtils.showMessage(this, getResources().getString(R.string.internet_unavailable));
        }
    }

    /** The home screen's search entry, searching the awards. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single search entry is added; its id is handled in onOptionsItemSelected.
        menu.add(Menu.NONE, R.id.action_home_search, Menu.NONE, R.string.home_menu_search);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_home_search) {
            startActivity(new Intent(this, SearchActivity.class).putExtra("category", "award"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Opened from a notification there is no screen below this one, so the home screen opens. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first; the home intent is then started only
        // when the screen was opened from a notification.
        super.onBackPressed();
        ActivityUtils.applyExitTransition(this);
        if (fromNotification) {
            startActivity(AppUtils.getBackIntent(this, null));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking is paired: activityStart here, activityStop in onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /** Asks for the awards newer than lastAwardId, stores them and shows the list again. */
    public class FetchAwardsTask extends AsyncTask<Void, Void, String> {
        /**
         * Captured when the task is built, so later changes to the list do not alter a request
         * already under way.
         */
        private final String lastAwardId;

        public FetchAwardsTask(String lastAwardId) {
            this.lastAwardId = lastAwardId;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject request = RequestBuilder.buildAwardListRequest(true, PAGE_SIZE, lastAwardId);
                // Any failure building or sending the request is logged and becomes a null
                // response, which onPostExecute passes to isSuccess like any other answer.
                return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.example/v2/api/fetchFeedAward", request.toString(), TAG);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Runs on the main thread; the spinner stops whatever the outcome.
            swipeRefreshLayout.setRefreshing(false);
            if (AppUtils.isSuccess(response)) {
                try {
                    // A failure while storing is only logged; the list is still reread from the
                    // store afterwards.
                    FeedTask.storeFeedItems(getContentResolver(), response);
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                loadAwards();
            } else {
                // An unsuccessful or null response ends in the message from getErrorMessage, and
                // the list stays as it was.
                ActivityUtils.showMessage(AwardRecyclerActivity.this, AppUtils.getErrorMessage(response));
            }
        }
    }
}
