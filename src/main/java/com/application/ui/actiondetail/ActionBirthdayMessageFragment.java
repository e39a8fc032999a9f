/*
 * Shows the message entries of one birthday action in a paged, pull-to-refresh list. onCreateView
 * starts a LoadMessagesTask, which calls requestDetails on a background thread and hands a
 * successful response to parseMessages. parseMessages rebuilds or extends the shared messages list
 * and calls onAnswerChanged, which about a second later creates the adapter and listeners or
 * refreshes the existing adapter, then reports the count to the host activity. Scrolling to the
 * end loads older pages, pulling down reloads from the newest id, and isLoadingMore keeps more
 * than one older-page load from starting at a time.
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

import com.application.beans.ActionMessage;
import com.application.ui.activity.ActionBirthdayActivity;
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

/**
 * The host activity must implement OptionSelectionListener and be an ActionBirthdayActivity,
 * because onAttach casts it to both.
 */
public class ActionBirthdayMessageFragment extends BaseRippleFragment implements AnswerChangeListener {
    private final static String TAG = ActionBirthdayMessageFragment.class.getSimpleName();
    /**
     * Kept in descending numeric id order by MessageIdComparator, so index 0 holds the newest
     * message; it stays null until the first successful parse.
     */
    private ArrayList<ActionMessage> messages;
    private ObservableRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressWheel progressWheel;
    private FrameLayout emptyLayout;
    private AppCompatTextView emptyTitleView, emptyMessageView;
    private AppCompatButton refreshButton;
    private ActionMessageAdapter adapter;
    /**
     * Receives the total message count after each list update in onAnswerChanged.
     */
    private OptionSelectionListener listener;

    private View paddingView;
    private GridLayoutManager layoutManager;
    private Context context;
    private Activity activity;
    private boolean pendingLoad = false;
    /**
     * Serves as the grid's span count and as the number of placeholder rows added before an
     * older-page load and removed afterwards.
     */
    private int placeholderCount = 1;
    private int memberId = 0;
    /**
     * Taken from the response's totalUser field; when it is 0, the host is sent messages.size()
     * instead.
     */
    private int totalUserCount = 0;
    private String actionId;
    private String actionType;

    /**
     * Set in onScrolled before an older-page fetch and cleared in onPostExecute of a task whose
     * loadMore flag is false, so only one such load can start at a time.
     */
    private boolean isLoadingMore = false;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;

    /**
     * Called from onResume and again once the adapter exists; the image and scroll listeners are
     * only attached when adapter is non-null, so the second call is the one that attaches them.
     */
    private void setupListeners() {
        setImageClickListener();
        setScrollListener();
        setRefreshListener();
        setRefreshButtonListener();
    }

    /**
     * Asks for 20 entries from id "0" with no existing list; the arguments make the task fetch the
     * latest messages and show errors.
     */
    private void loadFirstPage() {
        try {
            fetchMessages(true, true, 20, false);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void initEmptyRefresh() {
        try {
            applyRippleEffect(refreshButton);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Retries the first-page load; the empty layout is hidden right away only when a network is
     * available, since fetchMessages does nothing else offline.
     */
    private void setRefreshButtonListener() {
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

    /**
     * The five colours are used by the refresh spinner; the spinner sits between 100 and 180
     * pixels from the top.
     */
    private void configureSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(
                Color.parseColor("#FD3F1F"),
                Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"),
                Color.parseColor("#02B86B"),
                Color.parseColor("#008CED"));
        swipeRefreshLayout.setProgressViewOffset(false, 100, 180);
    }

    private void setScrollListener() {
        if (adapter != null) {
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    int topRowVerticalPosition =
                            (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                    0 : recyclerView.getChildAt(0).getTop();
                    swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();

                    if (!isLoadingMore) {
                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount
                                && AppUtils.isNetworkAvailable()) {
                            isLoadingMore = true;
                            fetchMessages(true, false, 20, false);
                        }
                    }


                }
            });

        }
    }

    /**
     * Hides the list and the progress wheel and shows the empty layout with its title and message
     * strings.
     */
    private void showEmptyState() {
        try {


            recyclerView.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTitleView.setText(activity.getResources().getString(R.string.emptyActionTitle));
            emptyMessageView.setText(activity.getResources().getString(R.string.emptyActionMessageMessage));
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (messages != null && messages.size() > 0) {
                    fetchMessages(true, true, 0, false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    /**
     * Runs only from onAnswerChanged when no adapter exists yet, so the divider decoration is
     * added once per adapter created here.
     */
    private void setupRecyclerView() {
        try {
            if (messages != null && messages.size() > 0) {
                adapter = new ActionMessageAdapter(getActivity(), messages, paddingView);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
                recyclerView.setHasFixedSize(false);

                RecyclerView.Adapter adapterToSet = adapter;
                ObservableRecyclerView recyclerViewToSet = recyclerView;

                // On Honeycomb or later the adapter is wrapped in an alpha-in then a scale-in
                // animation adapter; the divider still gets the unwrapped adapter.
                if (ActivityUtils.isHoneycombOrLater()) {
                    jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter alphaAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(adapter);
                    adapterToSet = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(alphaAdapter);
                    recyclerViewToSet = recyclerView;
                }

                recyclerViewToSet.setAdapter(adapterToSet);
                recyclerView.addItemDecoration(
                        new DividerDecoration.Builder(getActivity())
                                .color(AppUtils.getDividerColor())
                                .sizeResId(R.dimen.fragment_recyclerview_chat_divider)
                                .setAdapter(adapter)
                                .build());


                // When the host tracks scroll state, the list scrolls to ARG_INITIAL_POSITION
                // after layout is done, since scrolling earlier would happen before any rows are
                // measured.
                if (activity instanceof ScrollStateListener) {
                    Bundle b = getArguments();
                    if (b != null && b.containsKey("ARG_INITIAL_POSITION")) {
                        final int position = b.getInt("ARG_INITIAL_POSITION", 0);
                        ViewUtils.runAfterLayout(recyclerView, new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(position);
                            }
                        });
                    }
                    recyclerView.setScrollViewCallbacks((ScrollStateListener) activity);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setImageClickListener() {
        if (adapter != null) {
            adapter.setOnItemClickListener(new ActionMessageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The adapter's position is one ahead of the messages index, so position 1
                    // opens messages.get(0).
                    int itemPosition = position - 1;


                    switch (view.getId()) {
                        case R.id.itemRecyclerActionMessageIv:
                            // The full-screen viewer gets a one-element image array and start
                            // position 0, so only the tapped image is shown.
                            Intent intent = new Intent(activity, ImageFullScreenActivity.class);
                            String[] imgFullScreen = new String[1];
                            imgFullScreen[0] = messages.get(itemPosition).getImage();
                            intent.putExtra("object", imgFullScreen);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            ActivityUtils.applyEnterTransition(getActivity());
                            break;
                    }
                }
            });
        }
    }


    /**
     * The ids are set on fields rather than in arguments, so onSaveInstanceState must store them
     * to survive recreation.
     */
    public static ActionBirthdayMessageFragment newInstance(String actionId, String actionType) {
        ActionBirthdayMessageFragment fragment = new ActionBirthdayMessageFragment();
        fragment.actionId = actionId;
        fragment.actionType = actionType;
        return fragment;
    }

    @SuppressLint("NewApi")
    private void fetchMessages(boolean append, boolean silentMode, int numberOfEntitiesToFetch, boolean releaseAfterDownload) {
        // Offline only the refresh spinner is stopped; isLoadingMore stays as it was.
        if (AppUtils.isNetworkAvailable()) {
            // On Honeycomb or later the task runs on the thread-pool executor, so a refresh and an
            // older-page load can run side by side instead of one after the other.
            if (ActivityUtils.isHoneycombOrLater()) {
                new LoadMessagesTask(append, silentMode, numberOfEntitiesToFetch, releaseAfterDownload).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                new LoadMessagesTask(append, silentMode, numberOfEntitiesToFetch, releaseAfterDownload).execute();
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_actiondetail, container, false);

        activity = getActivity();
        // Restores the ids written by onSaveInstanceState; a fragment recreated by the system has
        // no other source for them.
        if (savedInstanceState != null) {
            actionId = savedInstanceState.getString("actionId");
            actionType = savedInstanceState.getString("actionType");
        }
        recyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.scroll);
        paddingView = LayoutInflater.from(activity).inflate(R.layout.padding, null);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.fragmentMobcastEmptyLayout);
        progressWheel = (ProgressWheel) rootView.findViewById(R.id.fragmentActionDetailProgress);
        emptyTitleView = (AppCompatTextView) rootView.findViewById(R.id.layoutEmptyTitleTv);
        emptyMessageView = (AppCompatTextView) rootView.findViewById(R.id.layoutEmptyMessageTv);
        refreshButton = (AppCompatButton) rootView.findViewById(R.id.layoutEmptyRefreshBtn);
        // The grid uses placeholderCount as its span count, one column with the current value.
        layoutManager = new GridLayoutManager(activity, placeholderCount);
        recyclerView.setLayoutManager(layoutManager);
        memberId = ApplicationLoader.getSession().getAppTheme();

        configureSwipeRefresh();
        initEmptyRefresh();
        // Loading begins here, after every view is bound, because the task's callbacks use the
        // progress wheel, list and refresh layout.
        loadFirstPage();
        return rootView;
    }

    /**
     * Keeps actionId and actionType, which newInstance sets only on fields.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("actionId", actionId);
        outState.putString("actionType", actionType);
    }

    /**
     * Requests the action's message details from the server.
     *
     * @param fetchLatest whether to fetch the newest messages or older ones
     * @return the raw server response, or null on failure
     */
    public String requestDetails(boolean fetchLatest, int count) {
        // When fetchLatest is true, the request anchors on the newest id or "0" with no list;
        // otherwise it anchors on an older id. A failure in building or posting is logged and
        // gives null.
        try {
            String timestamp = "";

            if (fetchLatest) {
                timestamp = (messages == null || messages.isEmpty()) ? String.valueOf("0") : messages.get(0).getId();
                JSONObject request = RequestBuilder.buildActionListRequest(fetchLatest, count, timestamp, actionType, actionId, "message");
                // Each request builds a new OkHttpClient and posts the JSON request body.
                return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.example/app/v2/api/fetchFeedBirthdayDetail", request.toString(), TAG);
            } else {
                // During an older-page load one placeholder sits at the end, so index size - 2 is
                // the last real message. With three real messages and one placeholder, size is 4
                // and index 2 is the oldest real message.
                timestamp = messages.get(messages.size() - 2).getId();
                JSONObject request = RequestBuilder.buildActionListRequest(fetchLatest, count, timestamp, actionType, actionId, "message");
                return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.example/app/v2/api/fetchFeedBirthdayDetail", request.toString(), TAG);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            return null;
        }
    }

    /**
     * Asynchronously download and parse list of messages.
     */
    public class LoadMessagesTask extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the raw text returned by requestDetails, which may be null when the request
         * failed.
         */
        private String response;
        private boolean success = true;
        private String errorMessage = "";
        private boolean replaceExisting = true;
        private boolean loadMore = false;
        private boolean silent = false;
        private int pageSize;
        private ArrayList<ActionMessage> pageList;


        public LoadMessagesTask(boolean loadMore, boolean silent, int pageSize, boolean releaseAfterDownload) {
            // The task's flags take the caller's arguments in order: replaceExisting from the
            // first, loadMore from the second, silent from the fourth. As a result, fetchMessages'
            // silentMode decides whether the latest or older messages are requested.
            this.replaceExisting = loadMore;
            this.loadMore = silent;
            this.pageSize = pageSize;
            this.silent = releaseAfterDownload;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A request for older messages runs when loadMore is false, and a request for the
                // latest messages runs when it is true.
                response = requestDetails(loadMore, pageSize);
                success = AppUtils.isSuccess(response);

            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // For an older-page load, the flag is cleared and the placeholders are removed
                // from pageList before the result is parsed.
                if (!loadMore) {
                    isLoadingMore = false;
                    for (int i = 0; i < placeholderCount; i++) {
                        pageList.remove(pageList.size() - 1);
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // If messages was replaced while this task ran, pageList still points to the
                    // old list, and this response is dropped rather than merged into the new one.
                    if (pageList != messages) {
                        return;
                    }


                }
                // A successful older page is parsed with prepend true, so it is added to the
                // current list; a latest load is parsed with prepend false, which replaces the
                // list.
                if (success) {
                    parseMessages(response, !loadMore);
                } else {
                    // Error text and the empty state apply only to latest loads; a failed
                    // older-page load just hides the progress wheel.
                    if (loadMore) {
                        if (!silent) {
                            ActivityUtils.showMessage(getActivity(), AppUtils.getErrorMessage(response));
                        }
                        if (messages == null) {
                            showEmptyState();
                        }
                    }
                    if (progressWheel != null) {
                        progressWheel.setVisibility(View.GONE);
                    }
                }


                // The spinner is stopped in every path that reaches here, including failures.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }


            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress wheel is shown only before the first list exists.
            if (messages == null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
            if (!loadMore) {
                // The list is captured so onPostExecute removes placeholders from this same list
                // and can tell if messages was replaced meanwhile.
                pageList = messages;
                // Placeholder rows shown while older messages load
                for(int i=0;i<placeholderCount;i++){
                    ActionMessage placeholderMessage = new ActionMessage();
                    // The id "-1000" still parses as an integer, so the comparator sorts
                    // placeholders after every positive id.
                    placeholderMessage.setId("-1000");
                    messages.add(placeholderMessage);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAnswerChanged(int position, String message) {
        try {
            // Only the "message" answer type is handled; other values are ignored.
            if (message.equalsIgnoreCase("message")) {

                if (messages != null && messages.size() > 0) {
                    swipeRefreshLayout.setEnabled(true);

                    swipeRefreshLayout.setRefreshing(true);
                    // The list is updated after a 1000 ms delay while the refresh spinner shows.
                    // The first call creates the adapter and listeners; later calls hand the
                    // updated list to the existing adapter.
                    ActivityUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                progressWheel.setVisibility(View.GONE);
                                adapter.setMessages(messages);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            } else if (messages != null && messages.size() > 0) {
                                progressWheel.setVisibility(View.GONE);
                                setupRecyclerView();
                                setupListeners();
                                if (recyclerView.getVisibility() == View.GONE) {
                                    emptyLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showEmptyState();
                            }
                            swipeRefreshLayout.setRefreshing(false);

                            // Reports totalUser from the server, or the local list size when the
                            // server sent 0.
                            listener.onOptionSelected(totalUserCount == 0 ? messages.size() : totalUserCount, "message");
                        }
                    }, 1000L);
                } else {
                    showEmptyState();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        // Registers this fragment as the ActionBirthdayActivity's scroll listener.
        listener = (OptionSelectionListener) context;
        ((ActionBirthdayActivity) context).scrollListener = ActionBirthdayMessageFragment.this;
    }

    /**
     * Parses the server response into the message list and refreshes the view.
     *
     * @param response raw server response
     * @param prepend  whether to add to the existing list instead of replacing it
     */
    public void parseMessages(String response, boolean prepend) {
        try {
            if (AppUtils.isSuccess(response)) {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray actionDetailsArray = jsonObject.getJSONArray("actionDetail");
                // If totalUser is not an integer, the exception skips the rest of the parse and
                // the list is left unchanged.
                totalUserCount = Integer.parseInt(jsonObject.getString("totalUser"));

                if (jsonObject.getString("actionType").equalsIgnoreCase("message")) {
                    if (!prepend) {
                        // With prepend false, a new list replaces the old one, so the response
                        // becomes the whole content.
                        messages = new ArrayList<ActionMessage>();
                    } else {
                        if (messages == null) {
                            messages = new ArrayList<ActionMessage>();
                        }
                    }

                    for (int i = 0; i < actionDetailsArray.length(); i++) {
                        JSONObject actionDetailObject = actionDetailsArray.getJSONObject(i);

                        ActionMessage message = new ActionMessage();
                        message.setId(actionDetailObject.getString("id"));
                        message.setName(actionDetailObject.getString("name"));
                        message.setImage(actionDetailObject.getString("image"));
                        message.setMessage(actionDetailObject.getString("message"));


                        if (!prepend) {
                            messages.add(message);
                        } else {
                            // With prepend true, entries go to the front; the sort below puts them
                            // back into descending id order.
                            messages.add(0, message);
                        }
                    }
                    // Sorting by descending id keeps index 0 as the newest message and the oldest
                    // last, which requestDetails relies on when choosing its anchor ids.
                    Collections.sort(messages, new MessageIdComparator());
                    if (prepend) {
                        // The position value is not read by onAnswerChanged; both branches lead to
                        // the same list update.
                        onAnswerChanged(-786, "message");
                    } else {
                        onAnswerChanged(0, "message");
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Attaches the refresh listeners on each resume; the scroll and image listeners are
        // attached only once an adapter exists.
        setupListeners();
    }

    /**
     * Orders messages from the largest numeric id to the smallest.
     */
    public class MessageIdComparator implements Comparator<ActionMessage> {
        @Override
        public int compare(ActionMessage arg0, ActionMessage arg1) {
            int id_self = 0;
            int id_other = 0;
            try {

                // For ids "9" and "5", compare returns -1, so "9" comes first; swapping them
                // returns 1.
                id_self = Integer.parseInt(((ActionMessage) arg0).getId());
                id_other = Integer.parseInt(((ActionMessage) arg1).getId());
            } catch (Exception e) {
                Logger.error(TAG, e.toString());

                return idRank(arg0) - idRank(arg1);
            }
            // Equal ids give 0. Ids that fail to parse sort after all numeric ids.
            return id_self < id_other ? 1 : (id_self > id_other ? -1 : 0);
        }

        /**
         * Ranks an id 0 when it parses as an integer and 1 when it does not.
         */
        private int idRank(ActionMessage message) {
            try {
                Integer.parseInt(message.getId());
                return 0;
            } catch (Exception e) {
                return 1;
            }
        }


    }


}
