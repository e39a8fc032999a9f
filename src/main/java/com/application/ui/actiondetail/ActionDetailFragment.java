/*
 * Shows a paged list of action messages loaded from a server, with pull-to-refresh, loading more
 * on scroll, and an empty state. onCreateView binds the views and starts the first fetch.
 * fetchMessages runs a FetchTask, whose background step posts a request built by
 * fetchActionDetailJson. parseMessages turns a successful reply into sorted ActionMessage objects
 * and passes control to onAnswerChanged, which after a delay either refreshes the adapter or
 * builds the RecyclerView and its listeners the first time. The messages list is shared by all
 * these steps, and it also holds placeholder rows while a next page loads.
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.beans.ActionMessage;
import com.application.ui.activity.ActionAwardActivity;
import com.application.ui.activity.ImageFullScreenActivity;
import com.application.ui.adapter.ActionMessageAdapter;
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
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionDetailFragment extends BaseRippleFragment implements AnswerChangeListener {

    private static final String tag = "a";
    private boolean loading = false;
    /**
     * Number of placeholder rows appended during a next-page fetch and removed when it ends; it is
     * also the GridLayoutManager span count, so a value of 1 gives a single-column list.
     */
    private int placeholderCount = 1;
    private int userId = 0;
    private Context context;
    /**
     * Parsed from "totalUser" on each successful reply; while it is 0, the count reported to the
     * host falls back to messages.size().
     */
    private int totalUserCount = 0;
    private String actionId, actionType;
    private Activity activity;
    private OptionSelectionListener callback;
    private View paddingView;
    private ObservableRecyclerView recyclerView;
    /**
     * Null until the first successful parse; after each parse it is ordered by descending numeric
     * id, so index 0 is the newest message.
     */
    private ArrayList<ActionMessage> messages;
    private FrameLayout emptyLayout;
    private SwipeRefreshLayout swipeRefresh;
    private AppCompatTextView emptyTitleText, emptyMessageText;
    private AppCompatButton refreshButton;
    private GridLayoutManager layoutManager;
    private ActionMessageAdapter adapter;
    private ProgressWheel progressWheel;
    /**
     * Keeps onScrolled from starting a second next-page fetch while one is running; it is cleared
     * in FetchTask.onPostExecute for a non-refresh task, or at once when there is no network.
     */
    private boolean loadingMore = false;
    int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * The id and type are stored in fields, not in arguments, so onSaveInstanceState and
     * onCreateView must carry them across recreation.
     */
    public static ActionDetailFragment newInstance(String id, String type) {
        ActionDetailFragment fragment = new ActionDetailFragment();
        fragment.actionId = id;
        fragment.actionType = type;
        return fragment;
    }

    private void setupListeners() {
        setupItemClickListener();
        setupScrollListener();
        setupSwipeRefreshListener();
        setRefreshClickListener();
    }

    /**
     * A refresh fetch of 20; because messages is still null, fetchActionDetailJson anchors the
     * request at id "0".
     */
    private void loadFirstPage() {
        try {
            fetchMessages(true, true, 20, false);
        } catch (Exception e) {
            Logger.log(tag, e.toString());
        }
    }

    private void initRefreshButton() {
        try {
            applyRippleEffect(refreshButton);
        } catch (Exception e) {
            Logger.log(tag, e.toString());
        }
    }

    /**
     * When offline, fetchMessages only stops the refresh spinner, so the empty layout is hidden
     * only when a request can actually start.
     */
    private void setRefreshClickListener() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMessages(true, true, 20, false);
                if (AppUtils.isNetworkAvailable()) {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupRefreshColors() {
        swipeRefresh.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"),
                Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
        swipeRefresh.setProgressViewOffset(false, 100, 180);
    }

    /**
     * Attaches nothing while adapter is null; the call from onResume before data exists has no
     * effect here, and the listener is attached by the first-build path in onAnswerChanged.
     */
    private void setupScrollListener() {
        if (adapter != null) {
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recycler, int newState) {
                    super.onScrollStateChanged(recycler, newState);
                    // The top of the first child is at or below 0 only when the list is scrolled
                    // to its top, so pull-to-refresh is enabled only there; an empty or missing
                    // list counts as the top.
                    int topRowVerticalPosition = (recycler == null || recycler.getChildCount() == 0) ? 0 : recycler.getChildAt(0).getTop();
                    swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    // Example: first visible item 15, 6 children visible, 21 items in total gives
                    // 15 + 6 >= 21, so the next page is requested.
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();
                    if (!loadingMore) {
                        // Load the next page once the end of the list is visible
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                            // Set before the fetch so that further scroll events during the
                            // request cannot queue duplicate tasks.
                            loadingMore = true;
                            fetchMessages(true, false, 20, false);
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void setupSwipeRefreshListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is allowed only when some messages exist; otherwise the spinner is
                // stopped at once. A page size of 0 is passed for this refresh.
                if (messages != null && messages.size() > 0) {
                    fetchMessages(true, true, 0, false);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Replaces the list and the progress wheel with the empty layout and its title and message; it
     * is used when nothing was loaded.
     */
    private void showEmptyState() {
        try {
            recyclerView.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTitleText.setText(activity.getResources().getString(R.string.emptyActionTitle));
            emptyMessageText.setText(activity.getResources().getString(R.string.emptyActionMessageMessage));
        } catch (Exception e) {

            Logger.log(tag, e.toString());
        }
    }

    private void setupRecyclerView() {
        try {
            if (messages != null && messages.size() > 0) {
                // The adapter is given the shared messages list and paddingView; later changes
                // reach the screen through notifyDataSetChanged on recyclerView.getAdapter().
                adapter = new ActionMessageAdapter(getActivity(), messages, paddingView);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(false);
                RecyclerView.Adapter adapterToSet = null;
                // On Honeycomb or later the adapter is wrapped twice, for alpha and then scale
                // entry animations, so recyclerView.getAdapter() returns the outer wrapper and not
                // adapter.
                if (ActivityUtils.isHoneycombOrLater()) {
                    jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter wrappedAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(adapter);
                    adapterToSet = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(wrappedAdapter);
                    recyclerView.setAdapter(adapterToSet);
                } else {
                    adapterToSet = adapter;
                    recyclerView.setAdapter(adapter);
                }
                // The divider decoration is built with the inner adapter, not the animation
                // wrapper.
                recyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity())
                        .setDivider(AppUtils.getDividerDrawable())
                        .sizeResId(R.dimen.fragment_recyclerview_chat_divider)
                        .setAdapter(adapter)
                        .build());
                // Only a host that implements ScrollStateListener gets scroll callbacks; an
                // optional initial position from the arguments is scrolled to through
                // ViewUtils.runAfterLayout.
                if (activity instanceof ScrollStateListener) {
                    Bundle data = getArguments();
                    if (data != null) {
                        if (data.containsKey("ARG_INITIAL_POSITION")) {
                            final int position = data.getInt("ARG_INITIAL_POSITION", 0);
                            ViewUtils.runAfterLayout(recyclerView, new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(position);
                                }
                            });
                        }
                    }
                    recyclerView.setScrollViewCallbacks((ScrollStateListener) activity);
                }
            }


        } catch (Exception e) {
            Logger.log(tag, e.toString());
        }
    }

    private void setupItemClickListener() {
        if (adapter != null) {
            adapter.setOnItemClickListener(new ActionMessageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Adapter positions are offset by one from messages indices; for example, a
                    // click at position 3 reads messages.get(2).
                    final int actualPosition = position - 1;
                    switch (view.getId()) {
                        case R.id.itemRecyclerActionMessageIv: {
                            Intent intent = new Intent(activity, ImageFullScreenActivity.class);
                            // A one-element URL array with position 0 opens the full-screen viewer
                            // on this message's image alone.
                            String url[] = new String[1];
                            url[0] = messages.get(actualPosition).getImage();
                            intent.putExtra("object", url);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            ActivityUtils.applyEnterTransition(getActivity());
                            break;
                        }
                    }

                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void fetchMessages(boolean clearExisting, boolean isRefresh, int pageSize, boolean silent) {
        if (AppUtils.isNetworkAvailable()) {
            FetchTask fetchTask = new FetchTask(clearExisting, isRefresh, pageSize, silent);
            if (ActivityUtils.isHoneycombOrLater()) {
                // The thread-pool executor lets this task run alongside other AsyncTasks instead
                // of waiting in the default serial queue.
                fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                fetchTask.execute();
            }
        } else {
            if (!isRefresh) {
                loadingMore = false;
            }
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_actiondetail, container,
                false);
        activity = getActivity();
        // Restores the id and type kept by onSaveInstanceState, because newInstance does not put
        // them in the arguments.
        if (savedInstanceState != null) {
            actionId = savedInstanceState.getString("actionId");
            actionType = savedInstanceState.getString("actionType");
        }
        recyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);
        paddingView = LayoutInflater.from(activity).inflate(R.layout.padding, null);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        emptyLayout = (FrameLayout) view.findViewById(R.id.fragmentMobcastEmptyLayout);
        progressWheel = (ProgressWheel) view.findViewById(R.id.fragmentActionDetailProgress);
        emptyTitleText = (AppCompatTextView) view.findViewById(R.id.layoutEmptyTitleTv);
        emptyMessageText = (AppCompatTextView) view.findViewById(R.id.layoutEmptyMessageTv);
        refreshButton = (AppCompatButton) view.findViewById(R.id.layoutEmptyRefreshBtn);


        layoutManager = new GridLayoutManager(activity, placeholderCount);
        recyclerView.setLayoutManager(layoutManager);
        userId = ApplicationLoader.getSession().getAppTheme();
        setupRefreshColors();
        initRefreshButton();
        // The first fetch starts while the view is being created; the list and its listeners are
        // set up only when the reply is parsed.
        loadFirstPage();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("actionId", actionId);
        outState.putString("actionType", actionType);
    }

    /**
     * Runs on the FetchTask background thread. A refresh anchors at the id of messages.get(0), the
     * newest after sorting, or at "0" when the list is empty. A next page anchors at the
     * second-to-last entry, since onPreExecute has already appended a placeholder: with 20
     * messages plus 1 placeholder, index 19 is the last real message. This offset matches a
     * placeholderCount of 1. Any exception is logged and null is returned, which the caller passes
     * to AppUtils.isSuccess.
     */
    public String fetchActionDetailJson(boolean isRefresh, int count) {
        String response = null;
        try {
            JSONObject requestJson;
            ActionMessage lastMessage;
            if (isRefresh) {
                if (messages != null && messages.size() > 0) {
                    ActionMessage firstMessage = messages.get(0);
                    requestJson = RequestBuilder.buildActionListRequest(isRefresh, count, firstMessage.getId(), actionType, actionId, "message");
                } else {
                    requestJson = RequestBuilder.buildActionListRequest(isRefresh, count, "0", actionType, actionId, "message");
                }
            } else {
                // The last row is the loading placeholder
                lastMessage = messages.get(messages.size() - 2);
                requestJson = RequestBuilder.buildActionListRequest(isRefresh, count, lastMessage.getId(), actionType, actionId, "message");
            }
            // A new OkHttpClient is created for every request.
            com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
            response = HttpUtils.postToServer(client, "https://feeds.example/v2/api/fetchFeedActionDetail", requestJson.toString(), tag);
        } catch (Exception e) {
            Logger.log(tag, e.toString());
        }
        return response;
    }

    /**
     * The position argument is not read. Only the "message" type is handled: the spinner is shown
     * at once, and the list update runs after 1000 ms.
     */
    @Override
    public void onAnswerChanged(int position, String type) {
        try {
            if (type.equalsIgnoreCase("message")) {
                if (messages != null && messages.size() > 0) {
                    swipeRefresh.setEnabled(true);
                    swipeRefresh.setRefreshing(true);
                    ActivityUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                progressWheel.setVisibility(View.GONE);
                                // Hands the adapter the current list, because a refresh in
                                // parseMessages replaces messages with a new ArrayList, and then
                                // notifies the outer adapter that the RecyclerView actually holds.
                                adapter.setMessages(messages);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            } else {
                                if (messages != null && messages.size() > 0) {
                                    progressWheel.setVisibility(View.GONE);
                                    // The list must be built before setupListeners, because the
                                    // scroll and item-click listeners attach only when adapter is
                                    // non-null.
                                    setupRecyclerView();
                                    setupListeners();
                                    if (recyclerView.getVisibility() == View.GONE) {
                                        emptyLayout.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    showEmptyState();
                                }
                            }
                            swipeRefresh.setRefreshing(false);
                            // Reports the server total when it is known, otherwise the number of
                            // loaded messages.
                            callback.onOptionSelected(totalUserCount == 0 ? messages.size() : totalUserCount, "message");
                        }
                    }, 1000L);

                } else {
                    showEmptyState();
                }
            }
        } catch (Exception e) {
            Logger.log(tag, e.toString());
        }
    }

    /**
     * The host activity must implement OptionSelectionListener and be an ActionAwardActivity;
     * otherwise a ClassCastException is thrown here. The host's scrollAware field is pointed at
     * this fragment.
     */
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        context = getActivity();
        callback = (OptionSelectionListener) context;
        ((ActionAwardActivity) context).scrollAware = this;
    }

    /**
     * append is true for next-page results and false for refreshes. A refresh replaces the list,
     * while a next page inserts each item at index 0, which reverses them, and the sort then
     * restores descending order. Example: a list holding ids 30 to 11 plus a page of ids 10 to 1
     * becomes 30 down to 1. Any JSON or number error is logged and leaves the list as parsed so
     * far.
     */
    public void parseMessages(String response, boolean append) {

        try {
            if (AppUtils.isSuccess(response)) {
                JSONObject respJson = new JSONObject(response);
                JSONArray msgArray = respJson.getJSONArray("actionDetail");
                // A non-numeric "totalUser" throws here before any message is read, so the whole
                // reply is skipped.
                totalUserCount = Integer.parseInt(respJson.getString("totalUser"));
                // Replies whose actionType is not "message" are ignored.
                if (respJson.getString("actionType").equalsIgnoreCase("message")) {
                    if (!append) {
                        messages = new ArrayList<ActionMessage>();
                    } else {
                        if (messages == null) {
                            messages = new ArrayList<ActionMessage>();
                        }
                    }
                    for (int i = 0; i < msgArray.length(); i++) {
                        JSONObject msgObject = msgArray.getJSONObject(i);
                        ActionMessage thisMessage = new ActionMessage();
                        thisMessage.setId(msgObject.getString("id"));
                        thisMessage.setName(msgObject.getString("name"));
                        thisMessage.setImage(msgObject.getString("image"));
                        thisMessage.setMessage(msgObject.getString("message"));
                        if (!append) {
                            messages.add(thisMessage);
                        } else {
                            messages.add(0, thisMessage);
                        }

                    }

                    Collections.sort(messages, new MessageComparator());

                    // Both calls lead to the same handling, because onAnswerChanged does not read
                    // its position argument.
                    if (append) {
                        onAnswerChanged(-786, "message");
                    } else {
                        onAnswerChanged(0, "message");
                    }

                }
            }
        } catch (Exception e) {
            Logger.log(tag, e.toString());
        }


    }

    /**
     * Re-attaches the listeners each time the fragment resumes; until adapter exists, only the
     * swipe-refresh and retry-button listeners take effect.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupListeners();
    }

    /**
     * Orders messages by descending numeric id; for ids "5" and "9" the result is 1, so "9" comes
     * first.
     */
    public class MessageComparator implements Comparator<ActionMessage> {
        private int compareMessages(ActionMessage msg1, ActionMessage msg2) {
            try {
                int index1 = Integer.parseInt(msg1.getId());
                int index2 = Integer.parseInt(msg2.getId());
                // Equal ids return 0. Ids that do not parse return -1.
                return index1 < index2 ? 1 : (index1 > index2 ? -1 : 0);
            } catch (Exception e) {
                Logger.log(tag, e.toString());
            }
            return -1;
        }

        @Override
        public int compare(ActionMessage messageOne, ActionMessage messageTwo) {
            return compareMessages(messageOne, messageTwo);
        }
    }

    /**
     * onPreExecute appends placeholders on the UI thread, doInBackground posts the request, and
     * onPostExecute removes the placeholders and then parses the reply or reports the error.
     */
    public class FetchTask extends AsyncTask<Void, Void, Void> {

        private String response;
        private boolean success = true;
        private String errorMessage = "";
        private boolean clearExisting = true;
        private boolean refresh = false;
        private boolean silent = false;
        private int pageSize;
        private ArrayList<ActionMessage> pageList;

        public FetchTask(boolean clearExisting, boolean isRefresh, int pageSize, boolean silent) {
            this.clearExisting = clearExisting;
            this.refresh = isRefresh;
            this.pageSize = pageSize;
            this.silent = silent;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                response = fetchActionDetailJson(refresh, pageSize);
                success = AppUtils.isSuccess(response);
            } catch (Exception e) {
                Logger.log(tag, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // For a next-page task the placeholders are removed from pageList, the list they
                // were added to. If a refresh has since replaced messages, pageList no longer
                // equals messages and the result is dropped, so a stale page is not merged into
                // the new list.
                if (!refresh) {
                    loadingMore = false;
                    for (int i = 0; i < placeholderCount; i++) {
                        pageList.remove(pageList.size() - 1);
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                    if (pageList != messages) {
                        return;
                    }
                }
                if (success) {
                    // Refresh replies replace the list, and next-page replies are merged into it.
                    parseMessages(response, !refresh);
                } else {
                    // An error message is shown only for a refresh that is not silent, and the
                    // empty state only when nothing was ever loaded; the progress wheel is hidden
                    // in every failure case.
                    if (refresh) {
                        if (!silent) {
                            Context context = getActivity();
                            String message = AppUtils.getErrorMessage(response);
                            ActivityUtils.showMessage(context, message);
                        }
                        if (messages == null) {
                            showEmptyState();
                        }
                    }

                    if (progressWheel != null) {
                        progressWheel.setVisibility(View.GONE);
                    }
                }
                // Stops the pull-to-refresh spinner if it is still running, whether or not the
                // fetch succeeded.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

            } catch (Exception e) {
                Logger.log(tag, e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress wheel is shown only before the first successful load.
            if (messages == null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
            if (!refresh) {
                // Keeps a reference to the list that receives the placeholders, so onPostExecute
                // removes them from that same list even if messages is replaced in the meantime.
                pageList = messages;
                // Placeholder rows shown while the next page loads
                for (int i = 0; i < placeholderCount; i++) {
                    ActionMessage thisMessage = new ActionMessage();
                    thisMessage.setId("-1000");
                    messages.add(thisMessage);

                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
