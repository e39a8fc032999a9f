/*
 * Shows, in one Unread tab, the people who have not read an item, loaded from the server in pages
 * of 20. Pull to refresh, the empty-state button and the first view all fetch the first page, and
 * scrolling to the end fetches the next one. FetchUnreadTask posts the request off the main
 * thread, then hands the answer to parseUnread, which fills actionReads and calls onAnswerChanged
 * to draw it. Each load-more task adds a placeholder row first and removes it afterwards.
 * actionReads, totalUserCount and isLoadingMore are shared by the scroll listener, the task and
 * the parser, all on the main thread except the request itself.
 */
package com.application.ui.actiondetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.beans.ActionRead;
import com.application.ui.activity.ActionMotherActivity;
import com.application.ui.activity.ImageFullScreenActivity;
import com.application.ui.adapter.ActionReadAdapter;
import com.application.ui.view.DividerDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.application.utils.ScrollStateListener;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Unread tab of ActionMotherActivity: the colleagues who have not read the item, highest id
 * first. Pull to refresh reloads the first page; scrolling to the end loads the page after the
 * last id while fewer rows than totalUser are held. Tapping an avatar shows it full screen.
 */
public class ActionUnreadFragment extends BaseRippleFragment implements AnswerChangeListener {
    private static final String TAG = ActionUnreadFragment.class.getSimpleName();
    /**
     * Sent as the request limit for every page, first or later.
     */
    private static final int PAGE_SIZE = 20;
    /** Id of the placeholder row shown at the end while the next page loads. */
    private static final String FOOTER_ID = "-1000";

    private Activity activity;
    private OptionSelectionListener callback;
    private ObservableRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ActionReadAdapter adapter;
    private ProgressWheel progressWheel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View paddingView;
    private FrameLayout emptyLayout;
    private AppCompatTextView emptyTitleText;
    private AppCompatTextView emptyMessageText;
    private AppCompatButton refreshButton;

    private String contentId;
    private String category;
    /**
     * Set from each answer's totalUser. Paging stops once the list holds this many rows, and the
     * host receives it as the tab count.
     */
    private int totalUserCount = 0;
    private ArrayList<ActionRead> actionReads;
    /**
     * Set by the scroll listener and cleared by a finished load-more task or by loadActions when
     * offline, so that only one load-more runs at a time.
     */
    private boolean isLoadingMore = false;

    /**
     * The content id and category are kept in fields, as in the sibling tabs, and in the saved
     * state (the tab adapter replaces the arguments).
     */
    public static ActionUnreadFragment newInstance(String contentId, String category) {
        ActionUnreadFragment fragment = new ActionUnreadFragment();
        fragment.contentId = contentId;
        fragment.category = category;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The host must be both an OptionSelectionListener and an ActionMotherActivity, or these
        // casts throw ClassCastException. The host keeps this fragment as its scrollListener.
        callback = (OptionSelectionListener) activity;
        ((ActionMotherActivity) activity).scrollListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_actiondetail, container, false);
        // newInstance sets these only as fields, so after recreation they come back from the state
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            contentId = savedInstanceState.getString("contentId");
            category = savedInstanceState.getString("category");
        }
        recyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);
        // Inflated without a parent and handed to the adapter.
        paddingView = inflater.inflate(R.layout.padding, null);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        emptyLayout = (FrameLayout) view.findViewById(R.id.fragmentMobcastEmptyLayout);
        progressWheel = (ProgressWheel) view.findViewById(R.id.fragmentActionDetailProgress);
        emptyTitleText = (AppCompatTextView) view.findViewById(R.id.layoutEmptyTitleTv);
        emptyMessageText = (AppCompatTextView) view.findViewById(R.id.layoutEmptyMessageTv);
        refreshButton = (AppCompatButton) view.findViewById(R.id.layoutEmptyRefreshBtn);

        layoutManager = new GridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
        applyRippleEffect(refreshButton);
        setupListeners();
        // Every new view requests the first page at once.
        loadActions(true);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("contentId", contentId);
        outState.putString("category", category);
    }

    private void setupListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadActions(true);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view is hidden only when online. The list itself becomes visible again
                // in onAnswerChanged once rows arrive.
                if (AppUtils.isNetworkAvailable()) {
                    emptyLayout.setVisibility(View.GONE);
                }
                loadActions(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // Needs a loaded, non-empty list with fewer rows than the server total and the
                // last item in view. For example, 20 rows of 45 with the last item showing starts
                // a page load, while 45 of 45 does not.
                if (!isLoadingMore && actionReads != null && actionReads.size() > 0
                        && actionReads.size() < totalUserCount && lastVisible >= layoutManager.getItemCount() - 1) {
                    isLoadingMore = true;
                    loadActions(false);
                }
            }
        });
    }

    /**
     * refresh loads the first page in place of the list; otherwise the page after the last row.
     * Offline nothing is requested.
     */
    @SuppressLint("NewApi")
    private void loadActions(boolean refresh) {
        // Offline, clearing isLoadingMore lets a later scroll try again, and stopping the spinner
        // ends a pull that started no task.
        if (AppUtils.isNetworkAvailable()) {
            new FetchUnreadTask(refresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            isLoadingMore = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Posts the "unread" action list request: the first page sends lastActionId "0", a later page
     * the id of the last real row (the one before the placeholder). Null if the request fails.
     */
    public String requestUnread(boolean refresh) {
        try {
            // A later page runs after onPreExecute has appended the placeholder, so size() - 2 is
            // the last real row. With 20 rows plus the placeholder that is index 19.
            String lastId = refresh ? "0" : actionReads.get(actionReads.size() - 2).getId();
            JSONObject request = RequestBuilder.buildActionListRequest(refresh, PAGE_SIZE, lastId, category, contentId, "unread");
            return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.example/v2/api/fetchFeedActionDetail", request.toString(), TAG);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            return null;
        }
    }

    /**
     * Reads totalUser and the "actionDetail" rows of an "unread" answer: a refresh replaces the
     * list, a later page is added to it. The list is kept sorted by id, highest first.
     */
    public void parseUnread(String response, boolean refresh) {
        try {
            JSONObject json = new JSONObject(response);
            // An answer for another action type leaves the list as it is, but the tab is still
            // redrawn.
            if (!json.getString("actionType").equalsIgnoreCase("unread")) {
                onAnswerChanged(0, "unread");
                return;
            }
            // totalUser arrives as a string. A value that does not parse as int throws, and the
            // catch below leaves the list unchanged.
            totalUserCount = Integer.parseInt(json.getString("totalUser"));
            // A refresh starts a new list object, which a load-more task that is still running
            // detects through its pageList.
            if (refresh || actionReads == null) {
                actionReads = new ArrayList<ActionRead>();
            }
            JSONArray rows = json.getJSONArray("actionDetail");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ActionRead actionRead = new ActionRead();
                actionRead.setId(row.getString("id"));
                actionRead.setName(row.getString("name"));
                actionRead.setImage(row.getString("image"));
                actionReads.add(actionRead);
            }
            // Ids are compared as longs, so "10" ranks above "9". New rows are appended and then
            // sorted into place.
            Collections.sort(actionReads, new Comparator<ActionRead>() {
                @Override
                public int compare(ActionRead a, ActionRead b) {
                    return Long.compare(Long.parseLong(b.getId()), Long.parseLong(a.getId()));
                }
            });
            onAnswerChanged(0, "unread");
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            // The error path redraws only while the fragment is still attached, because
            // onAnswerChanged works on its views and host.
            if (isAdded()) {
                onAnswerChanged(0, "unread");
            }
        }
    }

    /**
     * "unread" redraws the list, or the empty state when it holds no one, and reports the count
     * to the host, which shows or hides the tab by it.
     */
    @Override
    public void onAnswerChanged(int position, String answer) {
        if (!answer.equalsIgnoreCase("unread")) {
            return;
        }
        progressWheel.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        if (actionReads == null || actionReads.isEmpty()) {
            showEmptyState();
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is built once, on the first non-empty list, and afterwards only receives
            // the new list.
            if (adapter == null) {
                setupRecyclerView();
            } else {
                adapter.setActions(actionReads);
            }
        }
        // The count is reported on every redraw, including the empty state. It is 0 until an
        // answer has been parsed.
        callback.onOptionSelected(totalUserCount, "unread");
    }

    private void setupRecyclerView() {
        adapter = new ActionReadAdapter(activity, actionReads, paddingView);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration.Builder(activity)
                .setDivider(AppUtils.getDividerDrawable())
                .sizeResId(R.dimen.fragment_recyclerview_chat_divider)
                .setAdapter(adapter)
                .build());
        // Scroll callbacks go to the host only when it implements ScrollStateListener.
        if (activity instanceof ScrollStateListener) {
            recyclerView.setScrollViewCallbacks((ScrollStateListener) activity);
        }
        adapter.setOnItemClickListener(new ActionReadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter position 1 is the first row of the list.
                if (view.getId() == R.id.itemRecyclerActionReadIv) {
                    Intent intent = new Intent(activity, ImageFullScreenActivity.class);
                    intent.putExtra("object", new String[]{actionReads.get(position - 1).getImage()});
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            }
        });
    }

    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyTitleText.setText(getResources().getString(R.string.emptyActionTitle));
        emptyMessageText.setText(getResources().getString(R.string.i8_empty_action_unread));
    }

    /**
     * Runs one page request: list changes happen on the main thread before and after, and the
     * network call runs in the background.
     */
    public class FetchUnreadTask extends AsyncTask<Void, Void, String> {
        private final boolean refresh;
        /**
         * The list object the placeholder was added to, kept so onPostExecute can tell whether a
         * refresh replaced the list meanwhile.
         */
        private ArrayList<ActionRead> pageList;

        public FetchUnreadTask(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        protected void onPreExecute() {
            // The wheel appears only before any data has loaded.
            if (actionReads == null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
            // A later page appends a placeholder row with FOOTER_ID to the list the adapter shows,
            // so a loading row appears at the end. A refresh adds none.
            if (!refresh) {
                ActionRead footer = new ActionRead();
                footer.setId(FOOTER_ID);
                pageList = actionReads;
                actionReads.add(footer);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return requestUnread(refresh);
        }

        @Override
        protected void onPostExecute(String response) {
            if (!refresh) {
                // Takes the placeholder off the end of the list it was added to, before any new
                // rows are parsed, so it never reaches the sort.
                pageList.remove(pageList.size() - 1);
                adapter.notifyDataSetChanged();
                isLoadingMore = false;
                // If a refresh replaced actionReads while this page was loading, the page's answer
                // is dropped, since its lastActionId came from the old list.
                if (pageList != actionReads) {
                    return;
                }
            }
            // Only a successful answer is parsed. A failed request returns null from requestUnread
            // and takes the else branch.
            if (AppUtils.isSuccess(response)) {
                parseUnread(response, refresh);
            } else {
                progressWheel.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // Only a failed first page shows a message. The empty state appears only when no
                // list exists yet, and a failed later page can be retried by scrolling again.
                if (refresh) {
                    ActivityUtils.showMessage(activity, AppUtils.getErrorMessage(response));
                    if (actionReads == null) {
                        showEmptyState();
                    }
                }
            }
        }
    }
}
