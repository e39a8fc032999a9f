/*
 * Shows the people who liked an action as a single-column list, loaded page by page from the
 * server in background tasks. Each load runs through fetchActions, LoadActionsTask and
 * requestActions. parseActions then fills the shared actionList, sorts it by descending numeric id
 * and calls onAnswerChanged, which after a one-second delay builds or refreshes the adapter and
 * reports a like count to the host. The first load, the empty-state button and pull-to-refresh all
 * replace the whole list, while reaching the bottom adds rows behind a temporary placeholder. The
 * host activity must implement OptionSelectionListener and be an ActionMotherActivity.
 */
package com.application.ui.actiondetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.beans.ActionRead;
import com.application.ui.activity.ActionMotherActivity;
import com.application.ui.activity.ImageFullScreenActivity;
import com.application.ui.adapter.ActionLikeAdapter;
import com.application.ui.view.DividerDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.application.utils.ScrollStateListener;
import com.application.utils.ViewUtils;
import com.application.utils.HttpUtils;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionLikeFragment extends BaseRippleFragment implements
		AnswerChangeListener {

	private static final String TAG = ActionLikeFragment.class.getSimpleName();
	private Context context;
	private Activity activity;
	private ObservableRecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private ActionLikeAdapter adapter;
	private OptionSelectionListener callback;

	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Written by onScrolled and used only there to detect that the last row is visible.
	 */
	int firstVisibleItem, visibleItemCount, totalItemCount;

	private FrameLayout emptyLayout;
	private AppCompatTextView emptyTitleView, emptyMessageView;
	private ProgressWheel progressWheel;

	/**
	 * Rows in descending numeric id order; null until the first successful parse, and during a
	 * bottom load it briefly ends with placeholder rows whose id is "-1000".
	 */
	private ArrayList<ActionRead> actionList;

	private boolean initialized = false;
	/**
	 * Serves both as the number of placeholder rows per bottom load and as the grid span count, so
	 * with 1 the list has one column and one placeholder.
	 */
	private int loadingItemCount = 1;
	private String feedId;
	private int userCount = 0;
	/**
	 * Holds the "totalUser" value of the last parsed response; 0 makes onAnswerChanged report the
	 * list size instead.
	 */
	private int totalUserCount = 0;

	/**
	 * True while a bottom load is in flight so further scroll events start no second one; only a
	 * non-append task's onPostExecute resets it.
	 */
	private boolean loadingMore = false;
	private String actionId;
	private AppCompatButton emptyRefreshButton;
	private View paddingView;

	public ActionLikeFragment() {
		super();
	}

	/**
	 * Item click and scroll listeners attach only once an adapter exists, so this runs from
	 * onResume and again after onAnswerChanged first builds the adapter.
	 */
	private void setupListeners() {
		setupItemClick();
		setupScrollListener();
		setupSwipeRefresh();
		setupRefreshButton();
	}

	private void loadFirstPage() {
		try {
			// Append mode with no list anchors on "0" and replaces the list; quiet, so a failed
			// first load shows no message, only the empty state.
			fetchActions(true, true, 20, true);
		} catch (Exception ex) {
			Logger.error(TAG, ex.toString());
		}
	}

	private void styleEmptyButton() {
		try {
			applyRippleEffect(emptyRefreshButton);
		} catch (Exception ex) {
			Logger.error(TAG, ex.toString());
		}
	}

	private void setupRefreshButton() {
		emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same request as the first load but not quiet, so a failure shows the server's
				// error message; the empty layout is hidden only when a request could start.
				fetchActions(true, true, 20, false);
				if (AppUtils.isNetworkAvailable())
					emptyLayout.setVisibility(View.GONE);
			}
		});
	}

	private void setupSwipeColors() {
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"),
				Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"),
				Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
		// The spinner is placed between 100 and 180 pixels from the top.
		swipeRefreshLayout.setProgressViewOffset(false, 100, 180);
	}

	private void setupScrollListener() {
		// Skipped while no adapter exists; setupListeners runs again once one is built.
		if (adapter != null) {
			recyclerView
					.setOnScrollListener(new RecyclerView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(RecyclerView recView,
								int newState) {
							super.onScrollStateChanged(recView, newState);
							// Pull-to-refresh is enabled only when the first visible row's top is
							// at or below the list top, so only when fully scrolled up; an empty
							// list counts as at the top.
							int topRowVerticalPosition = (recView == null || recView
									.getChildCount() == 0) ? 0 : recView
									.getChildAt(0).getTop();
							swipeRefreshLayout
									.setEnabled(topRowVerticalPosition >= 0);
						}

						@Override
						public void onScrolled(RecyclerView view, int dx, int dy) {
							super.onScrolled(view, dx, dy);
							firstVisibleItem = layoutManager
									.findFirstVisibleItemPosition();
							totalItemCount = layoutManager.getItemCount();
							visibleItemCount = layoutManager.getChildCount();

							// Example: first visible 15, 5 visible and 20 items gives 20 >= 20, so
							// the next page is requested.
							if (!loadingMore
									&& firstVisibleItem + visibleItemCount >= totalItemCount) {

								// Offline, loadingMore stays false and fetchActions starts
								// nothing, so a later scroll event can try again.
								loadingMore = AppUtils.isNetworkAvailable();
								// Non-append mode adds a placeholder row and anchors the page on
								// the last real row.
								fetchActions(true, false, 20, false);
							}
						}
					});
		}
	}

	/**
	 * Hides the list and the progress wheel together, so it is used only when nothing can be
	 * shown.
	 */
	private void showEmptyState() {
		try {
			recyclerView.setVisibility(View.GONE);
			progressWheel.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyTitleView.setText(activity.getResources().getString(
					R.string.emptyActionTitle));
			emptyMessageView.setText(activity.getResources().getString(
					R.string.emptyActionLikeMessage));
		} catch (Exception ex) {
			Logger.error(TAG, ex.toString());
		}
	}

	@SuppressLint("NewApi")
	private void setupSwipeRefresh() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull with no rows loaded starts no request, and the spinner is stopped
				// here.
				if (actionList != null && actionList.size() > 0) {
					fetchActions(true, true, 0, false);
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	private void setupAdapter() {
		try {
			if (actionList != null && actionList.size() > 0) {
				// Built only once rows exist; until then the empty or progress views stay in
				// place.
				adapter = new ActionLikeAdapter(getActivity(), actionList,paddingView);
				recyclerView.setVisibility(View.VISIBLE);
				recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
				recyclerView.setHasFixedSize(false);
					// On Honeycomb and later the adapter is wrapped in alpha and then scale
					// animation adapters, while the divider is given the inner adapter.
					if (ActivityUtils.isHoneycombOrLater()) {
					jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter wrapperAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(
							adapter);
					jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter animator = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(
							wrapperAdapter);
					recyclerView.setAdapter(animator);
				} else
					recyclerView.setAdapter(adapter);
				recyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity())
						.setDivider(AppUtils.getDividerDrawable())
						.sizeResId(R.dimen.fragment_recyclerview_chat_divider)
						.setAdapter(adapter).build());
				// When the host tracks scrolling, the jump to ARG_INITIAL_POSITION is deferred
				// until the list has been laid out, then the host receives scroll callbacks.
				if (activity instanceof ScrollStateListener) {
					Bundle bundle = getArguments();
					if (bundle != null
							&& bundle.containsKey("ARG_INITIAL_POSITION")) {
						final int initialPosition = bundle.getInt(
								"ARG_INITIAL_POSITION", 0);
						ViewUtils.runAfterLayout(recyclerView,
								new Runnable() {
									@Override
									public void run() {
										recyclerView
												.scrollToPosition(initialPosition);
									}
								});
					}
					recyclerView
							.setScrollViewCallbacks((ScrollStateListener) activity);
				}
			}
		} catch (Exception ex) {
			Logger.error(TAG, ex.toString());
		}
	}

	/**
	 * The ids are set on the instance rather than in arguments, so they survive recreation only
	 * through onSaveInstanceState.
	 */
	public static ActionLikeFragment newInstance(String actionId,
			String feedId) {
		ActionLikeFragment fragment = new ActionLikeFragment();
		fragment.actionId = actionId;
		fragment.feedId = feedId;
		return fragment;
	}

	private void setupItemClick() {
		if (adapter != null) {
			adapter.setOnItemClickListener(new ActionLikeAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View itemView, int position) {
					// Adapter positions are one ahead of actionList indexes, so position 3 reads
					// row 2.
					final int itemPosition = position - 1;
					switch (itemView.getId()) {
					case R.id.itemRecyclerActionLikeIv:
						Intent i = new Intent(activity,
								ImageFullScreenActivity.class);
						// The viewer receives a one-element image array and starts at index 0.
						String[] imagesList = { actionList
								.get(itemPosition).getImage() };

						int pos = 0;
						i.putExtra("object", imagesList);
						i.putExtra("position", pos);
						startActivity(i);
						ActivityUtils.applyEnterTransition(getActivity());
						break;
					default:
						break;
					}
				}

			});
		}

	}

	@SuppressLint("NewApi")
	private void fetchActions(boolean refresh, final boolean append,
			final int limit, final boolean quiet) {
		// With no connection no task starts, the list stays as it is and the refresh spinner stops.
		if (AppUtils.isNetworkAvailable()) {
			// On Honeycomb and later execute() runs tasks one after another, so the thread pool is
			// named there to let a refresh and a bottom load overlap.
			if (!ActivityUtils.isHoneycombOrLater()) {
				new LoadActionsTask(refresh, append, limit, quiet).execute();
			} else
				new LoadActionsTask(refresh, append, limit, quiet)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								null, null, null);
		} else
			swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_actiondetail, container,
				false);
		activity = getActivity();
		// Restored ids take precedence, since a recreated fragment comes from the no-argument
		// constructor without them.
		if (savedInstanceState != null) {
			actionId = savedInstanceState.getString("actionId");
			feedId = savedInstanceState.getString("feedId");
		}
		recyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);
		paddingView = LayoutInflater.from(activity).inflate(R.layout.padding,
				null);
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout);
		emptyLayout = (FrameLayout) view
				.findViewById(R.id.fragmentMobcastEmptyLayout);
		progressWheel = (ProgressWheel) view
				.findViewById(R.id.fragmentActionDetailProgress);
		emptyTitleView = (AppCompatTextView) view
				.findViewById(R.id.layoutEmptyTitleTv);
		emptyMessageView = (AppCompatTextView) view
				.findViewById(R.id.layoutEmptyMessageTv);
		emptyRefreshButton = (AppCompatButton) view
				.findViewById(R.id.layoutEmptyRefreshBtn);

		layoutManager = new GridLayoutManager(activity,
				loadingItemCount);
		recyclerView.setLayoutManager(layoutManager);
		userCount = ApplicationLoader.getSession().getAppTheme();
		setupSwipeColors();
		styleEmptyButton();
		// The first load starts before any listener exists; onResume attaches them afterwards.
		loadFirstPage();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("actionId", actionId);
		outState.putString("feedId", feedId);
	}

	/**
	 * Runs on the task's background thread and returns the raw response, or null when building or
	 * posting the request throws.
	 */
	public String requestActions(boolean append, int limit) {
		try {
			String response;

			JSONObject object;
			// An append request anchors on the first row's id, or "0" when no rows exist yet.
			if (append)
				object = RequestBuilder.buildActionListRequest(append, limit,
						actionList != null && actionList.size() > 0 ? actionList.get(0).getId()
								: String.valueOf("0"), feedId, actionId,
						"like");
			else
				// the last row is the loading placeholder, so page from the one before it
				object = RequestBuilder.buildActionListRequest(append, limit,
						actionList.get(actionList.size() - 2).getId(), feedId,
						actionId, "like");
			// A new HTTP client is created for every request.
			com.squareup.okhttp.OkHttpClient httpClient = new com.squareup.okhttp.OkHttpClient();
			response = HttpUtils.postToServer(httpClient,
					"https://web.example/v2/api/fetchFeedActionDetail",
					object.toString(), TAG);
			return response;

		} catch (Exception ex) {
			Logger.error(TAG, ex.toString());
		}
		return null;
	}

	public class LoadActionsTask
			extends
			AsyncTask<Void, Void, Void> {

		private String response;
		private boolean success = true;
		private String emptyText = "";
		private boolean refresh = true;
		private boolean append = false;
		private int count;
		private boolean quiet = false;
		/**
		 * The list that received the placeholders, kept so onPostExecute removes them from that
		 * same list even if actionList was replaced meanwhile.
		 */
		private ArrayList<ActionRead> pageList;

		public LoadActionsTask(boolean refresh, boolean append, int count,
				boolean quiet) {
			super();
			this.refresh = refresh;
			this.append = append;
			this.count = count;
			this.quiet = quiet;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wheel shows only before any list exists.
			if (actionList == null)
				progressWheel.setVisibility(View.VISIBLE);

			// Only non-append loads add placeholders, and they need an existing list and adapter.
			if (!append) {
				pageList = actionList;
				// placeholder rows shown while the next page loads
				for (int i = 0; i < loadingItemCount; i++) {
					ActionRead action = new ActionRead();
					action.setId("-1000");
					actionList.add(action);
				}
				recyclerView.getAdapter().notifyDataSetChanged();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// count is the page size given to fetchActions: 20 for first, bottom and button
				// loads, 0 for pull-to-refresh.
				response = requestActions(append, count);
				success = AppUtils.isSuccess(response);
			} catch (Exception ex) {
				Logger.error(TAG, ex.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Placeholders are removed first; if a full reload replaced actionList while this
				// task ran, the page is dropped without parsing.
				if (!append) {
					loadingMore = false;
					for (int i = 0; i < loadingItemCount; i++)
						pageList.remove(pageList.size() - 1);
					recyclerView.getAdapter().notifyDataSetChanged();
					if (pageList != actionList)
						return;
				}
				if (success) {
					// Append responses replace the whole list and non-append responses are merged
					// into it, so the prepend flag is the negation of append.
					parseActions(response, !append);
				} else {
					// Errors are reported only for append loads; a failed bottom load just loses
					// its placeholder and can be retried by scrolling.
					if (append) {
						if (!quiet)
							ActivityUtils.showMessage(getActivity(),
									AppUtils.getErrorMessage(response));
						if (actionList == null)
							showEmptyState();
					}
					if (progressWheel != null)
						progressWheel.setVisibility(View.GONE);
				}
				if (swipeRefreshLayout.isRefreshing())
					swipeRefreshLayout.setRefreshing(false);

			} catch (Exception ex) {
				Logger.error(TAG, ex.toString());
			}
		}
	}

	@Override
	public void onAnswerChanged(int id, String type) {
		try {
			if (type.equalsIgnoreCase("like")) {
				// With rows, the refresh spinner shows for one second before the list is updated;
				// with none, the empty state shows at once.
				if (actionList != null && actionList.size() > 0) {
					swipeRefreshLayout.setEnabled(true);
					swipeRefreshLayout.setRefreshing(true);
					ActivityUtils.runDelayed(new Runnable() {
						@Override
						public void run() {
							// Later calls hand the list to the existing adapter, which matters
							// because parseActions may have swapped in a new list object.
							if (adapter != null) {
								progressWheel.setVisibility(View.GONE);
								adapter.setActions(actionList);
								recyclerView.getAdapter().notifyDataSetChanged();
							} else if (actionList != null
									&& actionList.size() > 0) {
								progressWheel.setVisibility(View.GONE);
								setupAdapter();
								setupListeners();
								if (recyclerView.getVisibility() == View.GONE) {
									emptyLayout.setVisibility(View.GONE);
									recyclerView.setVisibility(View.VISIBLE);
								}
							} else
								showEmptyState();
							swipeRefreshLayout.setRefreshing(false);
							// Example: totalUser 50 with 20 rows reports 20; totalUser 0 with 15
							// rows reports 15.
							int actionCount = totalUserCount != 0 ? totalUserCount
									: actionList.size();
							if (actionCount > actionList.size()) {
								actionCount = actionList.size();
							}
							callback.onOptionSelected(actionCount, "like");
						}
					}, 1000);
				} else {
					showEmptyState();
				}
			}
		} catch (Exception ex) {
			Logger.error(TAG, ex.toString());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = getActivity();
		// Both casts throw ClassCastException unless the host implements OptionSelectionListener
		// and is an ActionMotherActivity; the fragment then registers itself as the host's
		// scrollListener.
		callback = (OptionSelectionListener) context;
		ActionMotherActivity motherActivity = (ActionMotherActivity) context;
		motherActivity.scrollListener = this;
	}

	/**
	 * A non-numeric totalUser throws before the list is touched and is only logged; responses
	 * whose actionType is not "like" change nothing but totalUserCount.
	 */
	public void parseActions(String response, boolean prepend) {
		try {
			if (AppUtils.isSuccess(response)) {
				JSONObject object = new JSONObject(response);
				JSONArray listArray = object.getJSONArray("actionDetail");
				String count = object.getString("totalUser");
				totalUserCount = Integer.parseInt(count);
				String type = object.getString("actionType");
				if (type.equalsIgnoreCase("like")) {
					if (!prepend) {
						// A fresh list discards all old rows.
						actionList = new ArrayList<ActionRead>();
					} else {
						if (actionList == null)
							actionList = new ArrayList<ActionRead>();
					}

					for (int i = 0; i < listArray.length(); i++) {
						JSONObject jsonObject = listArray.getJSONObject(i);
						ActionRead action = new ActionRead();
						action.setId(jsonObject.getString("id"));
						action.setName(jsonObject.getString("name"));
						action.setImage(jsonObject.getString("image"));
						if (!prepend) {
							actionList.add(action);
						} else {
							// The front insertion is overridden by the sort below, which sets the
							// final order.
							actionList.add(0, action);
						}
					}
					Collections.sort(actionList, new ActionComparator());
					if (prepend)
						onAnswerChanged(-786, "like");
					else
						onAnswerChanged(0, "like");
				}

			}
		} catch (Exception ex) {
			Logger.error(TAG, ex.toString());
		}
	}

	/**
	 * Orders rows by descending integer id, e.g. 42 before 7 before -1000; an id that is not an
	 * integer is logged and the comparison returns -1, putting the first argument first.
	 */
	public class ActionComparator implements Comparator<ActionRead> {

		@Override
		public int compare(ActionRead action, ActionRead action1) {
			try {
				int id1 = Integer.parseInt(action.getId());
				int id2 = Integer.parseInt(action1.getId());
				if (id1 < id2) {
					return 1;
				} else if (id1 > id2) {
					return -1;
				} else {
					return 0;
				}
			} catch (Exception ex) {
				Logger.error(TAG, ex.toString());
			}
			return -1;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The click, refresh and scroll setters replace earlier listeners, so repeated resumes do
		// not stack them.
		setupListeners();
	}
}
