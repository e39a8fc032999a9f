/*
 * Shows the people who sent wishes for one action, fetched as JSON pages from the server into a
 * recycler view with pull-to-refresh, load-more on scroll and an empty view. onCreateView wires
 * the views and starts the first fetch. LoadActionTask posts the request built by
 * requestDetailJson off the main thread and passes the reply to handleResponse, which rebuilds or
 * extends actionReads, sorts it by descending id and calls onAnswerChanged. For a non-empty list,
 * onAnswerChanged builds or refreshes the adapter after a one-second delay and reports the count
 * to the host's OptionSelectionListener. actionReads is shared by every step, and paging briefly
 * appends placeholder footer entries to it.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.beans.ActionRead;
import com.application.ui.activity.ActionBirthdayActivity;
import com.application.ui.activity.ImageFullScreenActivity;
import com.application.ui.adapter.ActionReadAdapter;
import com.application.ui.view.DividerDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.application.utils.ScrollStateListener;
import com.application.utils.AppUtils;
import com.application.utils.ViewUtils;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionWishFragment extends BaseRippleFragment implements AnswerChangeListener {

    private static final String LOG_TAG = ActionWishFragment.class.getSimpleName();
    /**
     * Host activity, cast in onAttach; it receives the wish count after each redraw.
     */
    private OptionSelectionListener callback;
    private Context context;
    private Activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ObservableRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ActionReadAdapter adapter;

    private boolean isLoading = false;
    /**
     * Column count of the grid, and also the number of footer placeholders added per load-more, so
     * the footers fill exactly one grid row.
     */
    private int spanCount = 1;
    private int loggedInUserId = 0;

    private View paddingView;

    // Empty View Layout.
    private FrameLayout emptyLayout;
    private AppCompatTextView emptyTitleTv;
    private AppCompatTextView emptyMessageTv;
    private AppCompatButton refreshButton;

    private String actionId;
    private String actionType;
    private ArrayList<ActionRead> actionReads;
    private ProgressWheel progressWheel;
    /**
     * Total count from the last parsed reply; while it is 0, onAnswerChanged reports the list size
     * instead.
     */
    private int totalUser = 0;

    /**
     * Runs on every resume and again once onAnswerChanged has built the adapter. The item-click
     * and scroll setups do nothing while adapter is null, so on the first resume only the swipe
     * and refresh-button handlers are attached.
     */
    private void initialize() {
        setupItemClickListener();
        setupScrollListener();
        setupSwipeRefresh();
        setupRefreshButtonClick();
    }

    private void loadFirstPage() {
        try {

            // A true second argument makes the task treat this as a first-page load, so its reply
            // replaces the list instead of being appended.
            fetchActions(true, true, 20, false); // Fetch the first 20 items for initial display.
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.toString());
        }
    }

    /**
     * Apply ripple effect on refresh button.
     */
    private void styleRefreshButton() {
        try {
            applyRippleEffect(refreshButton);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.toString());
        }
    }

    /**
     * Setup refresh button click event.
     */
    private void setupRefreshButtonClick() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries a first-page load. Offline, fetchActions only stops the swipe spinner,
                // and the empty view stays visible.
                fetchActions(true, true, 20, false);
                if (AppUtils.isNetworkAvailable()) {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupRefreshColors() {
        // The first argument (scale) is false, so the offsets are pixels: the spinner appears 100
        // px down and comes to rest at 180 px.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
        swipeRefreshLayout.setProgressViewOffset(false, 100, 180);
    }

    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Blocks a second load-more while one is running; LoadActionTask.onPostExecute clears it.
     */
    private boolean isLoadingMore = false;

    private void setupScrollListener() {
        // Needs the adapter, so this does nothing until onAnswerChanged has built it. Each later
        // call replaces the previous listener.
        if (adapter != null)
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Pull-to-refresh is enabled only when the first attached child's top edge is
                    // at or below the list top. For example, top 0 enables it and top -12 (partly
                    // scrolled off) disables it. An empty list counts as 0.
                    int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                    swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Setup load more swipe by adding next 20 items Starts
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();

                    if (!isLoadingMore) {
                        // Fires when the last visible position reaches the end. For example, first
                        // 15 plus 6 visible is at least 21 items, so a load starts. It keeps
                        // firing on later scroll events until isLoadingMore becomes true.
                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                            // Set from the network check so that, offline, the flag stays false
                            // and the next scroll tries again.
                            isLoadingMore = AppUtils.isNetworkAvailable();
                            fetchActions(true, false, 20, false);
                        }
                    }
                    // Setup load more swipe by adding next 20 items Ends
                }
            });
    }

    // Show empty view.
    private void showEmptyState() {
        try {
            // Hides both the list and the spinner so only the empty layout shows; its refresh
            // button restarts the first-page fetch.
            recyclerView.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTitleTv.setText(activity.getResources().getString(R.string.emptyActionTitle));
            emptyMessageTv.setText(activity.getResources().getString(R.string.emptyActionWishMessage));
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.toString());
        }
    }

    /**
     * Setup swipe to refresh.
     */
    @SuppressLint("NewApi")
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only a non-empty list can be refreshed; otherwise the spinner stops at once. The
                // refresh sends limit 0 with the first item's id as lastId, and as a first-page
                // load its reply replaces the whole list.
                if (actionReads != null) {
                    if (actionReads.size() > 0) {
                        fetchActions(true, true, 0, false);
                        return;
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setupRecyclerView() {
        try {
            if (actionReads != null) {
                if (actionReads.size() > 0) {
                    // Built only once, on the first non-empty result; later results reach it
                    // through adapter.setActions in onAnswerChanged.
                    adapter = new ActionReadAdapter(getActivity(), actionReads, paddingView);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setHasFixedSize(false);

                    RecyclerView.Adapter wrapperAdapter;
                    // On Honeycomb and later the adapter is wrapped in alpha and then scale
                    // animations. Notifications elsewhere go through recyclerView.getAdapter(),
                    // which then returns the outer wrapper.
                    if (ActivityUtils.isHoneycombOrLater()) {
                        jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter alphaAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(adapter);
                        wrapperAdapter = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(alphaAdapter);
                        recyclerView.setAdapter(wrapperAdapter);
                    } else {
                        recyclerView.setAdapter(adapter);
                    }

                    // The divider decoration is given the inner adapter, not the animation
                    // wrapper.
                    recyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity()).color(AppUtils.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_chat_divider).setAdapter(adapter).build());
                    // When the host listens to scrolling, an optional ARG_INITIAL_POSITION
                    // argument is scrolled to only after the recycler view has been laid out, and
                    // scroll events are forwarded to the host.
                    if (activity instanceof ScrollStateListener) {
                        Bundle args = getArguments();
                        if (args != null && args.containsKey("ARG_INITIAL_POSITION")) {
                            final int initialPosition = args.getInt("ARG_INITIAL_POSITION", 0);
                            ViewUtils.runAfterLayout(recyclerView, new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(initialPosition);
                                }
                            });
                        }

                        recyclerView.setScrollViewCallbacks((ScrollStateListener) activity);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.toString());
        }
    }

    /**
     * Setup item click listener.
     */
    private void setupItemClickListener() {
        if (adapter != null)
            adapter.setOnItemClickListener(new ActionReadAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Turns the adapter position into an actionReads index by subtracting one, so
                    // adapter position 1 reads actionReads[0].
                    int itemPosition = position - 1;

                    // Only the image opens a full screen view.
                    switch (itemView.getId()) {
                        case R.id.itemRecyclerActionReadIv: {
                            // Opens only the tapped person's image, as a one-element array
                            // starting at position 0.
                            Intent socialNewsIntent = new Intent(activity, ImageFullScreenActivity.class);
                            String oldImage = actionReads.get(itemPosition).getImage();
                            socialNewsIntent.putExtra("object", new String[]{oldImage});
                            socialNewsIntent.putExtra("position", 0);
                            startActivity(socialNewsIntent);
                            ActivityUtils.applyEnterTransition(getActivity());
                            break;
                        }
                    }
                }
            });
    }

    /**
     * actionId and actionType go into fields, not arguments, so only onSaveInstanceState and
     * onCreateView carry them across re-creation.
     */
    public static ActionWishFragment newInstance(String actionId, String actionType) {
        ActionWishFragment actionSocial = new ActionWishFragment();
        actionSocial.actionId = actionId;
        actionSocial.actionType = actionType;
        return actionSocial;
    }

    /**
     * Starts a LoadActionTask only when the network is available; otherwise it just stops the
     * swipe spinner. The second argument becomes the task's first-page flag: true replaces the
     * list, and false appends a page behind footer placeholders. On Honeycomb and later the task
     * runs on the thread pool instead of the serial default executor, so tasks do not queue behind
     * one another.
     */
    @SuppressLint("NewApi")
    private void fetchActions(boolean forceRefresh, boolean showLoading, int max, boolean showErrorMsg) {
        if (AppUtils.isNetworkAvailable()) {

            if (ActivityUtils.isHoneycombOrLater()) {
                new LoadActionTask(forceRefresh, showLoading, max, showErrorMsg).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                new LoadActionTask(forceRefresh, showLoading, max, showErrorMsg).execute();
            }

        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_actiondetail, container, false);
        activity = getActivity();
        if (savedInstanceState != null) {
            actionId = savedInstanceState.getString("actionId");
            actionType = savedInstanceState.getString("actionType");
        }
        recyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.scroll);
        // Inflated without a parent; setupRecyclerView hands it to the adapter.
        paddingView = LayoutInflater.from(activity).inflate(R.layout.padding, null);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.fragmentMobcastEmptyLayout);
        progressWheel = (ProgressWheel) rootView.findViewById(R.id.fragmentActionDetailProgress);
        emptyTitleTv = (AppCompatTextView) rootView.findViewById(R.id.layoutEmptyTitleTv);
        emptyMessageTv = (AppCompatTextView) rootView.findViewById(R.id.layoutEmptyMessageTv);
        refreshButton = (AppCompatButton) rootView.findViewById(R.id.layoutEmptyRefreshBtn);
        layoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        loggedInUserId = ApplicationLoader.getSession().getAppTheme();
        setupRefreshColors();
        styleRefreshButton();
        // Runs last, after every view and the layout manager exist, because the task's callbacks
        // use them.
        loadFirstPage();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("actionId", actionId);
        outState.putString("actionType", actionType);
    }

    /**
     * Runs on LoadActionTask's background thread. It builds the wish-list request, posts it and
     * returns the raw reply, or null if anything throws.
     */
    public String requestDetailJson(boolean firstTime, int limit) {
        try {
            // Building JsonObject for posting params.
            String lastId = "";
            // lastId anchors the page. A first-page load uses the first (highest-id) entry, or "0"
            // for an empty list. Load-more skips the footer: with 20 entries plus one footer (size
            // 21), index 19 is used.
            if (firstTime) {
                lastId = actionReads != null && !actionReads.isEmpty() ? actionReads.get(0).getId() : String.valueOf(0);
            } else {
                // The last entry is the loading footer.
                lastId = actionReads.get(actionReads.size() - 2).getId();
            }

            // The last argument marks the request as the wish list; actionType and actionId come
            // from newInstance or the saved state.
            JSONObject jsonObject = RequestBuilder.buildActionListRequest(firstTime, limit, lastId,
                    actionType, actionId,
                    "wish");
            // Instantiating http client.
            String url = "http://web.example/client/v2/api/fetchFeedBirthdayDetail";
            // A new OkHttpClient is created for every call.
            return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), url, jsonObject.toString(), LOG_TAG);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.toString());
        }
        return null;
    }

    /**
     * Redraws from actionReads when answer is "wish". questionId is not read, so the 0 or -786
     * passed by handleResponse behave the same. With a non-empty list it shows the swipe spinner
     * and waits 1000 ms. It then refreshes the existing adapter, or on first use builds the
     * recycler view and calls initialize. Finally it reports totalUser, or the list size when
     * totalUser is 0. An empty or null list shows the empty state at once.
     */
    @Override
    public void onAnswerChanged(int questionId, String answer) {
        try {
            if (answer.equalsIgnoreCase("wish")) {
                if (actionReads != null) {
                    if (actionReads.size() > 0) {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(true);
                        ActivityUtils.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    // Just refresh the data.
                                    progressWheel.setVisibility(View.GONE);
                                    // The adapter must be given the list again because
                                    // handleResponse may have replaced actionReads with a new
                                    // ArrayList.
                                    adapter.setActions(actionReads);
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                } else if (actionReads != null && actionReads.size() > 0) {
                                    progressWheel.setVisibility(View.GONE);
                                    setupRecyclerView();
                                    initialize();
                                    // Swaps the empty view for the list when an earlier empty
                                    // state had hidden it.
                                    if (recyclerView.getVisibility() == View.GONE) {
                                        emptyLayout.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    showEmptyState();
                                }
                                swipeRefreshLayout.setRefreshing(false);
                                callback.onOptionSelected((totalUser == 0 ? actionReads.size() : totalUser), "wish");
                            }
                        }, 1000);


                    } else {
                        showEmptyState();
                    }
                } else {
                    showEmptyState();
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.toString());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        // Whatever getActivity() returns must be both an OptionSelectionListener and an
        // ActionBirthdayActivity, or these casts throw ClassCastException.
        callback = (OptionSelectionListener) context;
        ((ActionBirthdayActivity) context).scrollListener = this;
    }

    /**
     * Loads one page. onPreExecute runs on the main thread and adds footer placeholders for
     * load-more. doInBackground performs the post. onPostExecute strips the placeholders and
     * passes a valid reply to handleResponse.
     */
    public class LoadActionTask extends AsyncTask<Void, Void, Void> {

        private String responseBody;
        private boolean isResponseValid = true;
        private String errorMessage = "";

        // Passed in params Starts
        private boolean isRefresh = true;
        private boolean isFirstPage = false;
        private boolean showError = false;
        private int pageSize;
        private ArrayList<ActionRead> pageList;

        public LoadActionTask(boolean isRefresh, boolean isFirstPage, int pageSize, boolean showError) {
            this.isRefresh = isRefresh;
            this.isFirstPage = isFirstPage;
            this.pageSize = pageSize;
            this.showError = showError;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                responseBody = requestDetailJson(isFirstPage, pageSize);
                isResponseValid = AppUtils.isSuccess(responseBody);
            } catch (Exception e) {
                Logger.error(LOG_TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress wheel appears only before any list has loaded; later loads show the
            // swipe spinner or the footers.
            if (actionReads == null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
            // Add list footer items while loading more.
            if (!isFirstPage) {
                // Records which list got the footers so that onPostExecute can tell whether a
                // refresh replaced it in the meantime.
                pageList = actionReads;
                // Footer entries carry id "-1000", and onPostExecute removes up to the same number
                // of them from the end. Nothing else may append to actionReads while the task runs.
                for (int i = 0; i < spanCount; i++) {
                    ActionRead actionRead = new ActionRead();
                    actionRead.setId("-1000");
                    actionReads.add(actionRead);
                }

                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (!isFirstPage) {
                    // Cleared first so the next scroll to the end can start another page, even if
                    // this reply is dropped or fails.
                    isLoadingMore = false;
                    for (int i = 0; i < spanCount; i++) {
                        // Remove list footer items.
                        if (!actionReads.isEmpty() && "-1000".equals(actionReads.get(actionReads.size() - 1).getId()))
                            actionReads.remove(actionReads.size() - 1);
                    }

                    recyclerView.getAdapter().notifyDataSetChanged();
                    // If handleResponse replaced actionReads while this page was loading, the page
                    // was requested against the old list, so its reply is dropped.
                    if (pageList != actionReads) {
                        return;
                    }
                }

                // Handling response.
                if (isResponseValid) {
                    handleResponse(responseBody, !isFirstPage);// On the first page don't append data, else append.
                } else {// Showing error message.
                    // Only first-page failures show the server's error text, and every call in
                    // this class passes showError false. The empty state appears only if no list
                    // was ever loaded, so old data stays visible after a failed refresh.
                    if (isFirstPage) {
                        if (!showError)
                            ActivityUtils.showMessage(getActivity(), AppUtils.getErrorMessage(responseBody));
                        if (actionReads == null) {
                            showEmptyState();
                        }
                    }
                    if (progressWheel != null)
                        progressWheel.setVisibility(View.GONE);
                }
                // Disable progress after fetching data.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                Logger.error(LOG_TAG, e.toString());
            }
        }
    }

    public class ActionReadComparator implements Comparator<ActionRead> {

        /**
         * Sorts action reads by id, highest id first.
         *
         * @param object1 Object 1 to compare.
         * @param object2 Object 2 to compare.
         * @return 1 if the first id is lower, -1 if it is higher, else 0.
         */
        public int compareById(ActionRead object1, ActionRead object2) {
            try {
                // Equal ids give 0, and ids that do not parse as int sort last.
                int id1 = parseId(object1);
                int id2 = parseId(object2);
                // Descending order: ids "12" and "7" return -1, so "12" comes first.
                if (id1 < id2) {
                    return 1;
                } else if (id1 > id2) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, e.toString());
            }
            // Reached only if something other than parsing throws, for example a null entry,
            // because parseId handles its own failures.
            return -1;
        }

        private int parseId(ActionRead object) {
            try {
                return Integer.parseInt(object.getId());
            } catch (Exception e) {
                Logger.error(LOG_TAG, e.toString());
                return Integer.MIN_VALUE;
            }
        }

        @Override
        public int compare(ActionRead object1, ActionRead object2) {
            return compareById(object1, object2);
        }
    }

    /**
     * Expects actionDetail, totalUser and actionType in the reply. A non-wish actionType leaves
     * the list alone but still updates totalUser, which is read first. With updateList false the
     * list is rebuilt; with true the new entries are added to it, with no check for ids already
     * present. The list is then sorted by descending id, so insertion position has no effect on
     * order. A missing field or non-numeric totalUser throws, is logged, and skips the redraw.
     */
    public void handleResponse(String responseBody, boolean updateList) {
        try {
            if (AppUtils.isSuccess(responseBody)) {
                JSONObject jsonObject = new JSONObject(responseBody);
                JSONArray jsonArray = jsonObject.getJSONArray("actionDetail");
                totalUser = Integer.parseInt(jsonObject.getString("totalUser"));
                String actionType = jsonObject.getString("actionType");
                if (actionType.equalsIgnoreCase("wish")) {
                    if (!updateList) {
                        actionReads = new ArrayList<>();
                    } else {
                        if (actionReads == null) {
                            actionReads = new ArrayList<>();
                        }
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject actionReadObj = jsonArray.getJSONObject(i);
                        ActionRead actionRead = new ActionRead();
                        actionRead.setId(actionReadObj.getString("id"));
                        actionRead.setName(actionReadObj.getString("name"));
                        actionRead.setImage(actionReadObj.getString("image"));
                        if (!updateList) {
                            actionReads.add(actionRead);
                        } else {
                            actionReads.add(0, actionRead);
                        }
                    }
                    Collections.sort(actionReads, new ActionReadComparator());
                    if (updateList) {
                        onAnswerChanged(-786, "wish");
                    } else {

                        onAnswerChanged(0, "wish");
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs listener setup; initialize explains what is skipped while the adapter is null.
        initialize();
    }
}
