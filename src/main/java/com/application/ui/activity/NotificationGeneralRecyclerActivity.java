/*
 * Shows a list of general notifications fetched from a server and kept newest first in one shared
 * list. On resume an empty list starts the first load through the empty-state refresh button.
 * Swipe-to-refresh asks for items newer than the first entry, and the toolbar refresh action asks
 * for items older than the last one. Each load runs LoadNotificationsTask: its background step
 * calls requestFeed, and its UI step hands the response to parseNotifications. Parsing appends and
 * sorts by numeric id, then onNotificationsUpdated builds or refreshes the recycler view after a
 * one-second delay and swaps it in for the empty layout.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.NotificationGeneral;
import com.application.ui.adapter.NotificationGeneralAdapter;
import com.application.ui.view.DividerDecoration;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.okhttp.OkHttpClient;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationGeneralRecyclerActivity extends BaseActivity
{
	private static final String TAG = "NotificationGeneralRecyclerActivity";
	private FrameLayout croutonContainer;
	private Toolbar toolbar;
	private Context context;
	/**
	 * Read on the UI thread and, through requestFeed, from the task's background step. After each
	 * parse it is sorted by descending id, so index 0 holds the newest item. While an older-page
	 * load runs it also holds one footer entry at the end.
	 */
	private ArrayList<NotificationGeneral> notifications = new ArrayList<NotificationGeneral>();
	/**
	 * Stays null until setupRecyclerView runs; several methods test it to tell whether the list
	 * view has been built yet.
	 */
	private NotificationGeneralAdapter adapter;
	private ObservableRecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayoutManager layoutManager;
	private FrameLayout emptyLayout;
	private AppCompatTextView emptyTitleText;
	private AppCompatTextView emptyMessageText;


	private AppCompatButton emptyRefreshButton;

	private int currentPage = 0;
	/**
	 * Set by startRefreshing and cleared in onPostExecute of an older-page task; while it is true,
	 * further toolbar refresh requests are ignored.
	 */
	private boolean isLoadingMore = false;

	/**
	 * Both are bound in onCreateOptionsMenu, only on Honeycomb or later and only when the menu has
	 * the refresh item; until then they are null.
	 */
	private ProgressWheel progressWheel;
	private ImageView refreshImageView;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_recycler_recruitment);
		setupBaseActivity();
		setupToolbar();
		bindViews();
		// bindViews needs the content view set above, and applyToolbarStyle needs the toolbar
		// field that setupToolbar fills.
		applyToolbarStyle();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			finish();
			ActivityUtils.applyExitTransition(NotificationGeneralRecyclerActivity.this);
			return true;
		}
		switch(id)
		{
			case R.id.action_refresh_actionable:
				startRefreshing();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_recruitment, menu);

		// The refresh item uses a custom action view, so its ripple frame gets its own click
		// listener; clicks on that view do not reach onOptionsItemSelected.
		if(ActivityUtils.isHoneycombOrLater())
		{
			MenuItem item = menu.findItem(R.id.action_refresh_actionable);
			if(item != null)
			{
				View actionView = MenuItemCompat.getActionView(item);
				MaterialRippleLayout frameLayout = (MaterialRippleLayout) actionView.findViewById(R.id.toolBarActionItemRefresh);
				progressWheel = (ProgressWheel) actionView.findViewById(R.id.toolBarActionItemProgressWheel);
				refreshImageView = (ImageView) actionView.findViewById(R.id.toolBarActionItemImageView);
				frameLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startRefreshing();
					}
				});
			}
		}

		return true;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Pairs with activityStart in onStart for Google Analytics screen tracking.
		EasyTracker.getInstance(NotificationGeneralRecyclerActivity.this).activityStop(this);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(NotificationGeneralRecyclerActivity.this).activityStart(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so the listeners are set again each time; the item click listener
		// is attached only once adapter exists.
		initializeViews();
		triggerInitialLoad();
	}

	private void showEmptyState()
	{
		emptyTitleText.setText(getResources().getString(R.string.emptyNotificationGeneralTitle));
		emptyMessageText.setText(getResources().getString(R.string.emptyNotificationGeneralMessage));

		recyclerView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	private void initializeViews()
	{
		setItemClickListener();
		setupSwipeRefresh();
		styleRefreshButton();
		setupRefreshButtonListener();
	}

	private void triggerInitialLoad()
	{
		// Only an empty list starts a load here, so returning to a filled list does not fetch
		// again. performClick needs the listener that initializeViews has just set.
		if(notifications.size() == 0)
		{
			emptyRefreshButton.performClick();
		}
	}

	private void styleRefreshButton()
	{
		try
		{
			applyButtonStyle(emptyRefreshButton);
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}


	private void applyToolbarStyle()
	{
		try
		{
			FileIconHelper.getInstance(NotificationGeneralRecyclerActivity.this).applyThemeToToolbar(NotificationGeneralRecyclerActivity.this, NotificationGeneralRecyclerActivity.this, toolbar);
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}

	private void setupToolbar()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
		toolbar.setTitle(getResources().getString(R.string.NotificationGeneralRecyclerActivityTitle));
		toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
		setSupportActionBar(toolbar);
	}

	private void setupRefreshButtonListener()
	{
		emptyRefreshButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A second argument of true selects the newest-items request; on an empty list
				// requestFeed sends "0" as the reference id.
				loadNotifications(true, true, 20);
			}
		});
	}

	private void setRefreshColors()
	{
		// Five progress colors for the swipe spinner, cycled in the order given.
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
	}

	@SuppressLint("NewApi")
	private void setupSwipeRefresh()
	{
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Same newest-items request as the empty-state button, but with a page size of 0
				// passed to RequestBuilder.
				loadNotifications(true, true, 0);
			}
		});
	}

	private void setupRecyclerView()
	{
		// Runs from bindViews only when the list already has items, otherwise from
		// onNotificationsUpdated once the first data arrives; it creates the adapter field that
		// other methods test for null.
		adapter = new NotificationGeneralAdapter(context, notifications);
		this.recyclerView.setItemAnimator(new DefaultItemAnimator());
		this.recyclerView.setHasFixedSize(false);
		RecyclerView.Adapter adapterToSet;
		ObservableRecyclerView recycler;
		// On Honeycomb or later the adapter is wrapped first in a fade-in and then in a scale-in
		// animation adapter. recyclerView.getAdapter() then returns the outer wrapper, which is
		// what the later notify calls reach.
		if(ActivityUtils.isHoneycombOrLater())
		{
			AlphaInAnimationAdapter add = new AlphaInAnimationAdapter(adapter);
			adapterToSet = new ScaleInAnimationAdapter(add);
			recycler = this.recyclerView;
		}
		else
		{
			recycler = this.recyclerView;
			adapterToSet = adapter;
		}
		recycler.setAdapter(adapterToSet);
		// The divider decoration gets the inner adapter, not the animation wrapper.
		this.recyclerView.addItemDecoration(new DividerDecoration.Builder(context).color(AppUtils.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider).setAdapter(adapter).build());
	}

	@SuppressLint("NewApi")
	private void loadNotifications(boolean isRefreshing, boolean type, int pageSize)
	{
		// Without a network connection nothing is started and no message is shown.
		if(AppUtils.isNetworkAvailable())
		{
			if(ActivityUtils.isHoneycombOrLater())
			{
				// The thread pool executor lets this task run alongside other AsyncTasks instead
				// of queuing behind them on the default serial executor.
				new LoadNotificationsTask(isRefreshing, type, pageSize).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
			}
			else
			{
				new LoadNotificationsTask(isRefreshing, type, pageSize).execute();
			}
		}
	}

	/**
	 * One fetch. onPreExecute shows a dialog for an empty list and adds a footer for older-page
	 * loads. doInBackground posts the request. onPostExecute removes the footer, parses the
	 * response or shows the server's error, and resets the spinners.
	 */
	public class LoadNotificationsTask extends AsyncTask<Void, Void, Void>
	{

		private String response;
		/**
		 * Starts true, so if the background step throws before isSuccess runs, onPostExecute still
		 * takes the parse path with whatever response holds.
		 */
		private boolean success = true;
		private String errorMessage = "";
		/**
		 * Comes from the constructor's second argument: true asks for newer items, false asks for
		 * older ones and adds the footer.
		 */
		private boolean refresh = false;
		private int pageSize;
		private ProgressWordDialog loadingDialog;

		private boolean refresh1 = true;

		private NotificationGeneral footer;

		/**
		 * The first argument goes to refresh1; the second goes to refresh, which sets the request
		 * direction and the footer handling.
		 */
		public LoadNotificationsTask(boolean isRefeshhing, boolean type, int size)
		{
			refresh1 = isRefeshhing;
			refresh = type;
			pageSize = size;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The blocking dialog appears only when nothing is on screen yet; later loads rely on
			// the spinners instead.
			if(notifications.size() == 0)
			{
				loadingDialog = new ProgressWordDialog(NotificationGeneralRecyclerActivity.this);
				loadingDialog.setMessage(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingRefresh));
				loadingDialog.show();
			}
			// The footer placeholder must stay last. requestFeed reads the oldest real item at
			// size()-2, and onPostExecute removes this footer entry.
			if(!refresh)
			{
				NotificationGeneral notificationGeneral = new NotificationGeneral();
				notificationGeneral.setType("footer");
				footer = notificationGeneral;

				notifications.add(notificationGeneral);
				// adapter is only set once setupRecyclerView has run, so before then there is no
				// list view to notify.
				if(adapter != null)
				{
					recyclerView.getAdapter().notifyDataSetChanged();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// Runs off the UI thread; requestFeed returns null if building or posting the
				// request throws.
				response = NotificationGeneralRecyclerActivity.this.requestFeed(refresh, pageSize);
				success = AppUtils.isSuccess(response);
			}
			catch(Exception e)
			{
				Logger.error(TAG, e.toString());
				if(loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
			}
			return null;
		}


		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try
			{
				// The footer is removed by reference before parsing, so it is never sorted in with
				// the real items.
				if(!refresh)
				{
					isLoadingMore = false;
					notifications.remove(footer);
					recyclerView.getAdapter().notifyDataSetChanged();
				}

				if(success)
				{
					// The flag passed is the negation of refresh, so an older-page load passes
					// true.
					parseNotifications(response, !refresh);
				}
				else
				{
					ActivityUtils.showMessage(NotificationGeneralRecyclerActivity.this, AppUtils.getErrorMessage(response));
				}
				if(loadingDialog != null)
				{
					loadingDialog.dismiss();
				}

				// Restores the toolbar icon after an older-page request or when the swipe spinner was running.
				if(!refresh || (swipeRefreshLayout.isRefreshing()))
				{
					refreshImageView.setVisibility(View.VISIBLE);
					progressWheel.setVisibility(View.GONE);

					swipeRefreshLayout.setRefreshing(false);
				}

			}
			catch(Exception e)
			{
				Logger.error(TAG, e.toString());
			}

		}
	}

	private void bindViews()
	{
		context = NotificationGeneralRecyclerActivity.this;
		croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
		recyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		emptyLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
		emptyTitleText = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
		emptyMessageText = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
		emptyRefreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
		this.layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);

		updateContentVisibility();

		setRefreshColors();
	}

	private void updateContentVisibility()
	{
		// In onCreate the list is new and empty, so this shows the empty state; the recycler is
		// built later by onNotificationsUpdated.
		if(notifications.size() > 0)
		{
			setupRecyclerView();
		}
		else
		{
			showEmptyState();
		}
	}

	private void startRefreshing()
	{
		// Ignored while an older-page load is running or when offline, so a second footer task
		// cannot start while one is in progress.
		if(!isLoadingMore && AppUtils.isNetworkAvailable())
		{
			refreshImageView.setVisibility(View.GONE);
			progressWheel.setVisibility(View.VISIBLE);
			isLoadingMore = true;
			// A second argument of false asks for items older than the last one, 20 at a time.
			loadNotifications(true, false, 20);
		}
	}

	private void setItemClickListener()
	{
		if(adapter != null)
		{
			adapter.setOnItemClickListener(new NotificationGeneralAdapter.OnItemClickListener()
			{
				@Override
				public void onItemClick(View v, int position)
				{
					switch(v.getId())
					{
						case R.id.itemRecyclerNotificationGeneralRootLayout:
							Intent intent = new Intent(NotificationGeneralRecyclerActivity.this, NotificationGeneralDetailActivity.class);
							// The item at the clicked list position supplies every extra; the
							// detail screen is told the entry came from a notification rather than
							// from within the app.
							intent.putExtra("id", notifications.get(position).getId());
							intent.putExtra("title", notifications.get(position).getTitle());
							intent.putExtra("description", notifications.get(position).getDescription());
							intent.putExtra("link", notifications.get(position).getLink());
							intent.putExtra("by", notifications.get(position).getBy());
							intent.putExtra("isFromApp", false);
							intent.putExtra("isFromNotification", true);
							startActivity(intent);
							ActivityUtils.applyEnterTransition(NotificationGeneralRecyclerActivity.this);
							break;


						default:
							break;
					}
				}
			});
		}
	}

	public String requestFeed(boolean refresh, int pageSize)
	{
		try
		{
			JSONObject obj = null;

			//If refresh is true ,it will send feedId as most recent and if refresh is false,it'll send feedId as oldest
			if(refresh)
			{
				String lastFeedId;
				if(notifications.size() == 0)
				{
					lastFeedId = String.valueOf("0");
				}
				else
				{
					// Index 0 holds the highest id because parseNotifications sorts in descending
					// order.
					lastFeedId = notifications.get(0).getId();
				}

				obj = RequestBuilder.buildNotificationListRequest(refresh, pageSize, lastFeedId);
			}
			else
			{
				// If only the footer is present the index is -1, the get throws, and the catch
				// below makes requestFeed return null.
				String oldestFeedId = notifications.get(notifications.size() - 2).getId();
				obj = RequestBuilder.buildNotificationListRequest(refresh, pageSize, oldestFeedId);
			}

			String url = "https://app.example/client/v2/api/fetchFeedNotificationGeneral";

			OkHttpClient httpClient = new OkHttpClient();
			// A new client is made for each call; the response string from postToServer is
			// returned unchanged to doInBackground.
			return HttpUtils.postToServer(httpClient, url, obj.toString(), TAG);

		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
		return null;
	}


	public void onNotificationsUpdated(int resultCode, String feedType)
	{
		try
		{
			// Any other feed type leaves the view untouched.
			if(feedType.equalsIgnoreCase("notificationGeneral"))
			{
				swipeRefreshLayout.setEnabled(true);
				// The spinner is turned on here and off again in the delayed runnable, so each
				// parse shows it for about one second.
				swipeRefreshLayout.setRefreshing(true);
				ActivityUtils.runDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if(adapter != null)
						{
							recyclerView.getAdapter().notifyDataSetChanged();
						}
						else
						{
							// On the first data this builds the adapter, then runs initializeViews
							// again so the item click listener, skipped while adapter was null,
							// gets attached.
							setupRecyclerView();
							initializeViews();
						}
						swipeRefreshLayout.setRefreshing(false);
						// Now make sure that the empty layout is being hidden
						if(recyclerView.getVisibility() == View.GONE)
						{
							emptyLayout.setVisibility(View.GONE);
							recyclerView.setVisibility(View.VISIBLE);
						}
					}
				}, 1000);

			}
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}

	public void parseNotifications(String response, boolean isLoadMore)
	{

		try
		{
			// A response that isSuccess rejects is dropped without a message; onPostExecute has
			// already checked it once.
			if(AppUtils.isSuccess(response))
			{

				JSONObject jsonObj = new JSONObject(response);

				JSONArray jsonArr = jsonObj.getJSONArray("notificationGeneral");

				// Each entry must carry all six string fields. A missing field makes getString
				// throw, which ends the loop but keeps the entries already added, and skips the
				// sort and the view update.
				for(int i = 0; i < jsonArr.length(); i++)
				{
					JSONObject c = jsonArr.getJSONObject(i);
					NotificationGeneral notifications1 = new NotificationGeneral();
					String json_id = c.getString("id");
					String sentDate = c.getString("sentDate");
					notifications1.setId(json_id);
					notifications1.setTitle(c.getString("title"));
					notifications1.setDescription(c.getString("description"));
					notifications1.setLink(c.getString("link"));
					notifications1.setBy(c.getString("by"));
					// The single sentDate string is split into a formatted date and a formatted
					// time.
					notifications1.setSentDate(AppUtils.formatDate(sentDate));
					notifications1.setSentTime(AppUtils.formatTime(sentDate));
					// Marks a real item, as opposed to the "footer" type used for the placeholder.
					notifications1.setType("notificationGeneral");
					notifications.add(notifications1);

				}
				// Sorting the whole list merges newer and older pages into one descending order.
				// For example, ids 30 and 12 plus fetched 7 and 41 become 41, 30, 12, 7. A
				// repeated id is added again and lands next to its twin.
				Collections.sort(notifications, new NotificationIdComparator());
				if(isLoadMore)
				{
					onNotificationsUpdated(-786, "notificationGeneral");


				}
				else
				{
					onNotificationsUpdated(0, "notificationGeneral");
				}
			}


		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Orders by numeric id, highest first: ids "12", "7" and "30" sort as 30, 12, 7. Equal ids
	 * compare as 0, and items with a non-numeric id sort after all numeric ones.
	 */
	public class NotificationIdComparator implements Comparator<NotificationGeneral>
	{
		@Override
		public int compare(NotificationGeneral first, NotificationGeneral second)
		{
			try
			{
				int firstFeedId = Integer.parseInt(first.getId());
				int secondFeedId = Integer.parseInt(second.getId());
				if(firstFeedId < secondFeedId)
				{
					return 1;
				}
				else if(firstFeedId > secondFeedId)
				{
					return -1;
				}
				else
				{
					return 0;
				}
			}
			catch(Exception e)
			{
				Logger.error(TAG, e.toString());
			}
			// Reached only after a parse in the try has thrown and been logged; two non-numeric
			// ids then compare as equal.
			boolean firstNumeric = isNumericId(first);
			boolean secondNumeric = isNumericId(second);
			if(firstNumeric == secondNumeric)
			{
				return 0;
			}
			return firstNumeric ? -1 : 1;

		}

		private boolean isNumericId(NotificationGeneral item)
		{
			try
			{
				// Any exception, including the NumberFormatException thrown for a null or text id,
				// counts as non-numeric.
				Integer.parseInt(item.getId());
				return true;
			}
			catch(Exception e)
			{
				return false;
			}
		}
	}
}
