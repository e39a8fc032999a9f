/*
 * Shows a paged list of entries (id, name, image) for the "congratulate" action type, fetched from
 * a server and kept sorted by numeric id, largest first. Every fetch goes through fetchActions,
 * which starts a FetchActionTask. Its background step calls requestActionDetail, and onPostExecute
 * passes the reply to parseActionDetail, which replaces or extends actionReads and then calls
 * onAnswerChanged to display it after a one-second delay. The adapter is built only when the first
 * non-empty result arrives, and the scroll and item-click listeners can attach only after that, so
 * setupAll runs again at that point. Page loads at the end of the list append a placeholder row,
 * which the task removes when it finishes.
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
import com.application.ui.activity.ActionAwardActivity;
import com.application.ui.activity.ImageFullScreenActivity;
import com.application.ui.adapter.ActionReadAdapter;
import com.application.ui.view.DividerDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.application.utils.ScrollStateListener;
import com.application.utils.ViewUtils;
import com.squareup.okhttp.OkHttpClient;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

/**
 * As the AnswerChangeListener, it receives its own parse results through onAnswerChanged, and it
 * is also registered on the host activity in onAttach.
 */
public class ActionCongratulateFragment extends BaseRippleFragment implements AnswerChangeListener {

    /**
     * Log tag passed to Logger and to HttpUtils.postToServer.
     */
    private static final String tag = "c";

    /**
     * Rows backing the adapter; null until the first successful parse. A page load temporarily
     * appends placeholder rows with id "-1000", and parseActionDetail either replaces this list or
     * adds to it and re-sorts it.
     */
    private ArrayList<ActionRead> actionReads;

    private ObservableRecyclerView recyclerView;

    private ProgressWheel progressWheel;

    /**
     * Created only once actionReads first holds data, in setupRecyclerView; the scroll and
     * item-click setups return early while it is null.
     */
    private ActionReadAdapter adapter;

    private Context context;

    /**
     * Set by newInstance and carried through onSaveInstanceState, because they are fields rather
     * than fragment arguments.
     */
    private String authToken;

    private String userId;

    private Activity activity;

    private View paddingView;

    private boolean isLoading = false;

    private FrameLayout emptyLayout;

    /**
     * Updated by onScrolled to decide when the end of the list has been reached.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;

    private SwipeRefreshLayout swipeRefreshLayout;

    private AppCompatTextView emptyTitleView, emptyMessageView;

    private AppCompatButton retryButton;

    private GridLayoutManager layoutManager;

    /**
     * Number of placeholder rows added during a page load; it is also the grid's span count, so
     * the grid has one column.
     */
    private int placeholderCount = 1;

    private int userLevel = 0;

    /**
     * Total reported by the server; when it is zero, the listener receives the list size instead.
     */
    private int totalUserCount = 0;
    /**
     * Blocks further end-of-list loads while one is running; set in onScrolled and cleared in
     * onPostExecute of a task whose loadMore is false.
     */
    private boolean loadingMore = false;

    /**
     * The host activity, cast in onAttach; it receives the count after each display update.
     */
    private OptionSelectionListener actionCountListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_actiondetail, container,
                false);
        // Restores identity after re-creation, because newInstance sets these as plain fields that
        // a re-created instance would otherwise lack.
        activity = getActivity();
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
            authToken = savedInstanceState.getString("authToken");
        }
        recyclerView = (ObservableRecyclerView) view
                .findViewById(R.id.scroll);
        // Header row passed to the adapter; clicked positions are shifted by one to skip it.
        paddingView = LayoutInflater.from(activity)
                .inflate(R.layout.padding, null);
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
        retryButton = (AppCompatButton) view
                .findViewById(R.id.layoutEmptyRefreshBtn);


        layoutManager = new GridLayoutManager(activity, placeholderCount);
        recyclerView.setLayoutManager(layoutManager);
        userLevel = ApplicationLoader.getSession().getAppTheme();
        setupSwipeRefresh();
        setupRetryLayout();
        // Starts the first fetch; the list, the adapter and the empty state are set up later from
        // onAnswerChanged.
        loadFirstPage();
        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
        outState.putString("authToken", authToken);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached here and again after the adapter is created, since onResume can
        // run before any data has arrived.
        setupAll();
    }

    public static ActionCongratulateFragment newInstance(String userId,
                                                    String authToken) {
        // Stores the values directly on the instance; onSaveInstanceState keeps them across
        // re-creation.
        ActionCongratulateFragment fragment = new ActionCongratulateFragment();
        fragment.userId = userId;
        fragment.authToken = authToken;
        return fragment;
    }

    /**
     * The scroll and click setups do nothing until setupRecyclerView has built the adapter; the
     * refresh and retry listeners attach regardless.
     */
    private void setupAll() {
        setupItemClick();
        setupScrollListener();
        setupRefreshListener();
        setupRetryButton();
    }

    private void loadFirstPage() {
        try {
            // Requests a first page of 20 rows with withProgress true. The task stores that flag
            // as loadMore, so the request is keyed on the newest id, or "0" when the list is
            // empty, and the reply replaces the list.
            fetchActions(true, true, 20, false);
        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(
                Color.parseColor("#FD3F1F"),
                Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"),
                Color.parseColor("#02B86B"),
                Color.parseColor("#008CED"));
        // The spinner moves from an offset of 100 to 180 pixels as the user pulls.
        swipeRefreshLayout.setProgressViewOffset(false, 100, 180);
    }

    private void setupRetryLayout() {
        try {
            applyRippleEffect(retryButton);
        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }
    }

    private void setupScrollListener() {
        if (adapter == null) {
            return;
        }
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Uses the top of the first attached child; when there are no children, the list
                // counts as being at the top.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only while that top is not above the list's edge, so
                // it doesn't trigger mid-scroll.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();

                // Load the next page once the end of the list is reached
                if (!loadingMore) {
                    // Example: 15 as the first visible item, 6 visible and 21 in total gives 21 >=
                    // 21, so 20 more rows are requested with withProgress false. That adds the
                    // placeholder row and keys the request on the last real id.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount
                            && AppUtils.isNetworkAvailable()) {
                        loadingMore = true;
                        fetchActions(true, false, 20, false);
                    }
                }


            }

        });
    }

    private void setupRetryButton() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches even when offline; fetchActions then only stops the refresh spinner, and
                // the empty layout is left as it is.
                fetchActions(true, true, 20, false);
                if (AppUtils.isNetworkAvailable()) {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showEmptyState() {
        try {
            recyclerView.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTitleView.setText(activity.getResources().getString(
                    R.string.emptyActionTitle));
            emptyMessageView.setText(activity.getResources().getString(
                    R.string.emptyActionCongMessage));
        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setupRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // With rows present, it sends a request keyed on the first id with a page size of
                // 0; with no rows, it only stops the spinner.
                if (actionReads != null
                        && actionReads.size() > 0) {
                    fetchActions(true, true, 0, false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    private void setupRecyclerView() {
        try {
            if (actionReads != null && actionReads.size() > 0) {
                // The padding view becomes the adapter's header row.
                adapter = new ActionReadAdapter(getActivity(),
                        actionReads, paddingView);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(false);

                RecyclerView.Adapter adapterToSet;
                // On Honeycomb or later, the adapter is wrapped for alpha and then scale
                // animations, and recyclerView.getAdapter() then returns that wrapper, which is
                // what notifications elsewhere go through.
                if (ActivityUtils.isHoneycombOrLater()) {
                    AlphaInAnimationAdapter wrappedAdapter = new AlphaInAnimationAdapter(adapter);
                    adapterToSet = new ScaleInAnimationAdapter(wrappedAdapter);

                    recyclerView.setAdapter(adapterToSet);

                } else {
                    recyclerView.setAdapter(adapter);
                }


                // The divider uses the inner adapter, not the animation wrapper.
                recyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity())
                        .color(AppUtils.getDividerColor())
                        .sizeResId(R.dimen.fragment_recyclerview_chat_divider)
                        .setAdapter(adapter)
                        .build());

                if (activity instanceof ScrollStateListener) {
                    Bundle args = getArguments();
                    // Scrolls to the requested position only after layout, once the rows exist.
                    if (args != null && args.containsKey("ARG_INITIAL_POSITION")) {
                        final int initialPosition = args.getInt("ARG_INITIAL_POSITION", 0);
                        ViewUtils.runAfterLayout(recyclerView, new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(initialPosition);
                            }
                        });
                    }
                    // Forwards scroll callbacks to the host when it listens for scroll state.
                    recyclerView.setScrollViewCallbacks((ScrollStateListener) activity);
                }


            }
        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }
    }

    private void setupItemClick() {
        if (adapter == null) {
            return;
        }
        adapter.setOnItemClickListener(new ActionReadAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.itemRecyclerActionReadIv:
                        // position - 1 skips the padding header row
                        Intent intent = new Intent(activity, ImageFullScreenActivity.class);
                        // Opens the full-screen viewer with a one-image array, starting at index
                        // 0.
                        intent.putExtra("object", new String[]{actionReads.get(position - 1).getImage()});
                        intent.putExtra("position", 0);
                        startActivity(intent);
                        ActivityUtils.applyEnterTransition(getActivity());
                        return;

                }
            }
        });

    }

    @SuppressLint("NewApi")
    private void fetchActions(boolean isFetchLatest, boolean withProgress, int paginationDataNumber, boolean isSilent) {
        // When offline, no task is started and only the refresh spinner is stopped.
        if (AppUtils.isNetworkAvailable()) {
            if (ActivityUtils.isHoneycombOrLater()) {
                // From Honeycomb on, the task runs on the thread pool, so it doesn't wait behind
                // other AsyncTasks on the default serial executor.
                new FetchActionTask(isFetchLatest, withProgress, paginationDataNumber, isSilent)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                new FetchActionTask(isFetchLatest, withProgress, paginationDataNumber, isSilent).execute();
            }

        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds and posts the list request on the calling thread, so it has to run off the main
     * thread, as it does in doInBackground. With isFetchLatest it keys the request on the first,
     * highest id; otherwise it keys it on the row before the trailing placeholder. It returns the
     * raw reply, or null if building or posting throws.
     */
    public String requestActionDetail(boolean isFetchLatest, int paginationDataNumber) {
        try {
            JSONObject httpPayload;
            String articleId = "";
            if (isFetchLatest) {
                // A null or empty list sends "0".
                articleId = actionReads != null && actionReads.size() > 0 ? actionReads.get(0).getId() : "0";
                httpPayload = RequestBuilder.buildActionListRequest(true, paginationDataNumber,
                        articleId, authToken, userId,"congratulate");
            } else {

                // The last row is the loading placeholder, so take the one before it
                articleId = actionReads.get(actionReads.size() - 2).getId();
                httpPayload = RequestBuilder.buildActionListRequest(false, paginationDataNumber,
                        articleId,
                        authToken, userId, "congratulate");
            }


            String ActionDetailResponse = HttpUtils.postToServer(new OkHttpClient(),
                    "https://api.example/v2/api/fetchFeedActionDetail", httpPayload.toString(), tag);
            return ActionDetailResponse;

        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }
        return null;
    }

    /**
     * Handles a successful reply of type "congratulate". With isFetchedUp false it starts a fresh
     * list; with true it adds to the existing one, creating it if null. Rows inserted at index 0
     * are reordered by the sort: 30, 29 plus a page of 28, 27 becomes 27, 28, 30, 29, then 30, 29,
     * 28, 27. A missing field or a non-numeric totalUser is logged, and no display update follows.
     */
    public void parseActionDetail(String response, boolean isFetchedUp) {
        try {
            if (AppUtils.isSuccess(response)) {


                JSONObject payload = new JSONObject(response);
                JSONArray actionDetailList = payload.getJSONArray("actionDetail");
                totalUserCount = Integer.parseInt(payload.getString("totalUser"));
                String actionType = payload.getString("actionType");

                if (actionType.equalsIgnoreCase("congratulate")) {


                    if (!isFetchedUp) {
                        actionReads = new ArrayList<>();
                    }
                    if (isFetchedUp) {
                        if (actionReads == null) {
                            actionReads = new ArrayList<>();
                        }

                    }
                    for (int i = 0; i < actionDetailList.length(); i++) {
                        JSONObject userInfoObject = actionDetailList.getJSONObject(i);
                        ActionRead actionRead = new ActionRead();
                        actionRead.setId(userInfoObject.getString("id"));

                        actionRead.setName(userInfoObject.getString("name"));
                        actionRead.setImage(userInfoObject.getString("image"));
                        if (!isFetchedUp) {
                            actionReads.add(actionRead);

                        } else {
                            actionReads.add(0, actionRead);
                        }
                    }
                    Collections.sort(actionReads, new ActionReadComparator());
                    if (isFetchedUp) {
                        // The position argument differs by mode: -786 for an added page, 0 for a
                        // fresh list. onAnswerChanged as shown reads only the answer.
                        onAnswerChanged(-786, "congratulate");
                    } else {
                        onAnswerChanged(0, "congratulate");
                    }


                }


            }
        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }
    }

    /**
     * Shows actionReads one second after starting the spinner. The first time, it builds the
     * adapter and the listeners; after that, it hands the list to the existing adapter. Null or
     * empty data shows the empty state at once. Only the answer "congratulate" is handled.
     */
    @Override
    public void onAnswerChanged(final int position, String answer) {
        try {
            if (answer.equalsIgnoreCase("congratulate")) {
                if (actionReads == null || actionReads.size() == 0) {
                    showEmptyState();
                    return;
                }
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(true);
                ActivityUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The notification goes through recyclerView.getAdapter(), which is the
                        // animation wrapper when one was set.
                        if (adapter != null) {
                            progressWheel.setVisibility(View.GONE);
                            adapter.setActions(actionReads);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            if (actionReads != null
                                    && actionReads.size() > 0) {
                                progressWheel.setVisibility(View.GONE);
                                setupRecyclerView();
                                // Now that the adapter exists, the scroll and click listeners can
                                // attach.
                                setupAll();
                                if (recyclerView.getVisibility() == View.GONE) {
                                    emptyLayout.setVisibility(View.GONE);
                                    recyclerView
                                            .setVisibility(View.VISIBLE);
                                }
                            } else {
                                showEmptyState();
                            }
                        }
                        swipeRefreshLayout.setRefreshing(false);

                        // Example: totalUser 0 with 12 rows reports 12; totalUser 40 reports 40.
                        actionCountListener
                                .onOptionSelected(totalUserCount == 0 ? actionReads
                                        .size() : totalUserCount, "congratulate");


                    }
                }, 1000);
            }
        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }

    }

    /**
     * Runs one fetch. onPreExecute may add a placeholder row, doInBackground posts the request,
     * and onPostExecute removes the placeholder and parses the reply. The second constructor
     * argument, withProgress in fetchActions, is stored as loadMore: true means a first load or
     * refresh that replaces the list, and false means an end-of-list page added to it.
     */
    public class FetchActionTask extends AsyncTask<Void, Void, Void> {

        private String response;
        private boolean success = true;
        private String message = "";
        private boolean silent = false;
        private boolean refresh = true;
        private boolean loadMore = false;
        private int paginationSize;
        /**
         * The list that received the placeholder, so that the same list is trimmed afterwards.
         */
        private ArrayList<ActionRead> pageList;


        public FetchActionTask(boolean refresh, boolean loadMore, int paginationDataNumber, boolean isSilent) {
            this.refresh = refresh;
            this.loadMore = loadMore;
            paginationSize = paginationDataNumber;
            silent = isSilent;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // loadMore is passed as isFetchLatest, so true keys the request on the first id
                // and false keys it on the last real row.
                response = requestActionDetail(loadMore, paginationSize);
                success = AppUtils.isSuccess(response);


            } catch (Exception e) {
                Logger.error(tag, e.toString());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            {
                // Shows the progress wheel only when nothing has loaded yet.
                if (actionReads == null) {
                    progressWheel.setVisibility(View.VISIBLE);
                }
                if (!loadMore) {
                    pageList = actionReads;
                    // Placeholder rows shown while the next page loads
                    for (int i = 0; i < placeholderCount; i++) {
                        ActionRead read = new ActionRead();
                        read.setId("-1000");
                        actionReads.add(read);
                    }
                    // Notifies through the RecyclerView's adapter, which may be the animation
                    // wrapper.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (!loadMore) {
                    loadingMore = false;
                    for (int i = 0; i < placeholderCount; i++) {
                        // Removes from the end the same number of rows that onPreExecute appended.
                        pageList.remove(pageList.size() - 1);
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // If actionReads was replaced in the meantime, for example by a refresh whose
                    // parse created a new list, this page is dropped rather than added to the new
                    // list.
                    if (pageList != actionReads) {
                        return;
                    }
                }
                if (success) {

                    // A page (loadMore false) is parsed with isFetchedUp true and added; a first
                    // load or refresh replaces the list.
                    parseActionDetail(response, loadMore ? false : true);
                } else {
                    // Error messages and the empty state apply only to first loads and refreshes;
                    // a failed page simply ends with its placeholder removed.
                    if (loadMore) {
                        if (!silent) {
                            ActivityUtils.showMessage(getActivity(),
                                    AppUtils.getErrorMessage(response));
                        }
                        if (actionReads == null) {
                            showEmptyState();
                        }
                    }
                    if (progressWheel != null) {
                        progressWheel.setVisibility(View.GONE);
                    }
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }


            } catch (Exception e) {
                Logger.error(tag, e.toString());
            }

        }

    }

    public class ActionReadComparator<T extends ActionRead> implements Comparator<T> {
        /**
         * Larger ids sort first. An id that isn't numeric is logged and sorts last.
         */
        public int compareByActionId(ActionRead one, ActionRead another) {
            // Returned only when comparing throws outside parseId.
            int order = -1;
            try {
                int oneId = parseId(one);
                int twoId = parseId(another);
                // Descending order: oneId 5 and twoId 9 give 1, which places 5 after 9.
                return oneId < twoId ? 1 : (oneId == twoId ? 0 : -1);

            } catch (Exception e) {
                Logger.error(tag, e.toString());
            }
            return order;

        }

        /**
         * Mapping a parse failure to Integer.MIN_VALUE makes that row compare below every numeric
         * id.
         */
        private int parseId(ActionRead read) {
            try {
                return Integer.parseInt(read.getId());
            } catch (Exception e) {
                Logger.error(tag, e.toString());
                return Integer.MIN_VALUE;
            }
        }

        @Override
        public int compare(T one, T another) {
            return compareByActionId(one, another);
        }
    }

    /**
     * Requires the host to be both an OptionSelectionListener and an ActionAwardActivity, or a
     * cast throws ClassCastException. It also registers this fragment as the activity's
     * scrollAware.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        actionCountListener = (OptionSelectionListener) context;
        ((ActionAwardActivity) context).scrollAware = this;

    }
}
