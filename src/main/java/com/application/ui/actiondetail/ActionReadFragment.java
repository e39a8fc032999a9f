/*
 * Shows, in a one-column list, the server's entries of type "read" for one action and campaign,
 * and loads them in pages. onCreateView starts a first refresh. FetchActionDetailTask posts the
 * request off the main thread and hands the JSON to parseActionDetails, which fills the shared
 * actionReads list, sorts it by id descending and calls onAnswerChanged. onAnswerChanged builds or
 * updates the adapter after a one-second delay. Pull-to-refresh and the empty-state button run the
 * refresh again, while scrolling to the end adds a placeholder row and fetches the next page. The
 * host must be an ActionMotherActivity that also implements OptionSelectionListener, which
 * receives the entry count through onOptionSelected.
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
import com.application.ui.activity.ActionMotherActivity;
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
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionReadFragment extends BaseRippleFragment implements AnswerChangeListener
{
    private static final String TAG = ActionReadFragment.class.getSimpleName();

    private Activity activity;
    private Context context;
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

    private boolean hasLoaded = false;
    /**
     * Serves both as the grid's span count and as the number of placeholder rows added during a
     * page load.
     */
    private int loadingItemCount = 1;
    private int feedLimit = 0;

    private String actionId;
    private String campaignId;
    private int totalUserCount = 0;
    /**
     * Null until the first successful parse; after each parse it is sorted by numeric id, highest
     * first.
     */
    private ArrayList<ActionRead> actionReads;

    /**
     * Scroll metrics, overwritten on every onScrolled call.
     */
    int firstVisibleItem;
    int totalItemCount;
    int visibleItemCount;

    /**
     * Set when a page load starts from scrolling and cleared in onPostExecute of a non-refresh
     * task, so only one page load runs at a time.
     */
    private boolean isLoadingMore = false;

    /**
     * The item click and scroll listeners attach only once an adapter exists, so a call from
     * onResume before the first page arrives wires only the refresh listener and button;
     * onAnswerChanged calls this again after it creates the adapter.
     */
    private void setupListeners()
    {
        setupItemClick();
        setupScrollListener();
        setupRefreshListener();
        setupRefreshButton();
    }

    /**
     * The first load is a refresh of 20 entries, so parseActionDetails builds a new list rather
     * than merging.
     */
    private void loadActionDetails()
    {
        try
        {
            fetchActionDetails(true, true, 20, false);
        }
        catch(Exception ex)
        {
            Logger.error(TAG, ex.toString());
        }
    }

    private void initEmptyView()
    {
        try
        {
            applyRippleEffect(refreshButton);
        }
        catch(Exception ex)
        {
            Logger.error(TAG, ex.toString());
        }
    }

    private void setupRefreshButton()
    {
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The fetch starts before the network check; without a network it only stops the
                // spinner, and the empty layout stays visible.
                fetchActionDetails(true, true, 20, false);
                if(AppUtils.isNetworkAvailable())
                {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void configureSwipeRefresh()
    {
        swipeRefreshLayout.setColorSchemeColors
        (
            Color.parseColor("#FD3F1F"),
            Color.parseColor("#FFCD00"),
            Color.parseColor("#8F46AD"),
            Color.parseColor("#02B86B"),
            Color.parseColor("#008CED")
        );

        swipeRefreshLayout.setProgressViewOffset(false, 100, 180);
    }

    private void setupScrollListener()
    {
        if(adapter != null)
        {
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int scrollState)
                {
                    super.onScrollStateChanged(recyclerView, scrollState);
                    // Top pixel of the first attached child, or 0 when no children are attached; a
                    // negative value means the list has scrolled away from the top.
                    final int currentFirstVisibleItem = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                    // Pull-to-refresh works only while the first row's top is at or below the
                    // edge, so a downward drag mid-list scrolls instead of refreshing.
                    swipeRefreshLayout.setEnabled(currentFirstVisibleItem >= 0 ? true : false);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();

                    // Example: first visible 15, 6 visible, 20 in total gives 21 >= 20, so the
                    // next page is requested.
                    if (!isLoadingMore && (firstVisibleItem + visibleItemCount) >= totalItemCount && AppUtils.isNetworkAvailable())
                    {
                        isLoadingMore = true;
                        // isRefresh false makes the task append a placeholder row and use the
                        // entry before it as the offset.
                        fetchActionDetails(true, false, 20, false);
                    }
                }
            });
        }
    }

    private void showEmptyState()
    {
        try
        {
            recyclerView.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTitleText.setText(activity.getResources().getString(R.string.emptyActionTitle));
            emptyMessageText.setText(activity.getResources().getString(R.string.emptyActionReadMessage));
        }
        catch(Exception ex)
        {
            Logger.error(TAG, ex.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setupRefreshListener()
    {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Refreshes with a count of 0, and only when entries exist; otherwise the spinner
                // stops at once, and recovery is left to the empty-state button.
                if(actionReads != null && actionReads.size() > 0)
                {
                    fetchActionDetails(true, true, 0, false);
                }
                else
                {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void setupRecyclerView()
    {

        try
        {
            // An empty or null list builds nothing, so the adapter stays null and setupListeners
            // skips the item click and scroll listeners.
            if(actionReads != null && actionReads.size() > 0)
            {
                adapter = new ActionReadAdapter(getActivity(), actionReads, paddingView);

                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(false);

                // On Honeycomb or later, the adapter is wrapped first in an alpha and then in a
                // scale animation adapter, so recyclerView.getAdapter() returns the outer wrapper;
                // later notifyDataSetChanged calls go through it.
                if(ActivityUtils.isHoneycombOrLater())
                {
                    jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter animatorAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(adapter);

                    jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter alphaAdapter = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(animatorAdapter);

                    recyclerView.setAdapter(alphaAdapter);
                }
                else
                {
                    recyclerView.setAdapter(adapter);
                }

                // The divider decoration gets the unwrapped adapter.
                recyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity())
                        .setDivider(AppUtils.getDividerDrawable())
                        .sizeResId(R.dimen.fragment_recyclerview_chat_divider)
                        .setAdapter(adapter)
                        .build());

                // The initial position is restored only when the host implements
                // ScrollStateListener. The scroll waits until after layout so it applies to
                // measured items.
                if (activity instanceof ScrollStateListener)
                {
                    Bundle args = getArguments();
                    if (args != null && args.containsKey("ARG_INITIAL_POSITION"))
                    {
                        final int initialPosition = args.getInt("ARG_INITIAL_POSITION", 0);
                        ViewUtils.runAfterLayout(recyclerView, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                recyclerView.scrollToPosition(initialPosition);
                            }
                        });
                    }

                    recyclerView.setScrollViewCallbacks((ScrollStateListener) activity);
                }
            }
        }
        catch(Exception ex)
        {
            Logger.error(TAG, ex.toString());
        }
    }

    private void setupItemClick()
    {
        if(adapter != null)
        {
            adapter.setOnItemClickListener(new ActionReadAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                    // Adapter positions run one ahead of actionReads indexes, so position 1 maps
                    // to actionReads.get(0).
                    final int itemPos = position - 1;

                    switch (view.getId())
                    {
                        case R.id.itemRecyclerActionReadIv:

                            Intent imageIntent = new Intent(activity, ImageFullScreenActivity.class);
                            // The viewer gets a one-element array and opens at its index 0.
                            imageIntent.putExtra("object", new String[] { actionReads.get(itemPos).getImage() });
                            imageIntent.putExtra("position", 0);
                            startActivity(imageIntent);
                            ActivityUtils.hideKeyboard(getActivity().getWindow().getDecorView());
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The ids are stored in fields, not in arguments, so after recreation they come back only
     * through onSaveInstanceState and onCreateView.
     */
    public static ActionReadFragment newInstance(String actionId, String campaignId)
    {
        ActionReadFragment fragment = new ActionReadFragment();
        fragment.actionId = actionId;
        fragment.campaignId = campaignId;

        return fragment;
    }

    @SuppressLint("NewApi")
    private void fetchActionDetails(boolean isTop, boolean isRefresh, int pageCount, boolean isSilent)
    {
        // Without a network no task starts and only the refresh spinner stops. The scroll listener
        // checks the network itself before it sets isLoadingMore, so that flag is never left set
        // here.
        if(AppUtils.isNetworkAvailable())
        {
            if (ActivityUtils.isHoneycombOrLater())
            {
                // The thread-pool executor lets fetches run at the same time instead of queuing on
                // the serial default.
                new FetchActionDetailTask(isTop, isRefresh, pageCount, isSilent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            }
            else
            {
                new FetchActionDetailTask(isTop, isRefresh, pageCount, isSilent).execute();
            }
        }
        else
        {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_actiondetail, container, false);
        activity = getActivity();

        // Restores the ids written by onSaveInstanceState when the fragment is recreated.
        if(savedInstanceState != null)
        {
            actionId = savedInstanceState.getString("actionId");
            campaignId = savedInstanceState.getString("campaignId");
        }

        recyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);
        // Inflated without a parent and handed to the adapter in setupRecyclerView.
        paddingView = LayoutInflater.from(activity).inflate(R.layout.padding, null);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        emptyLayout = (FrameLayout) view.findViewById(R.id.fragmentMobcastEmptyLayout);
        progressWheel = (ProgressWheel) view.findViewById(R.id.fragmentActionDetailProgress);
        emptyTitleText = (AppCompatTextView) view.findViewById(R.id.layoutEmptyTitleTv);
        emptyMessageText = (AppCompatTextView) view.findViewById(R.id.layoutEmptyMessageTv);
        refreshButton = (AppCompatButton) view.findViewById(R.id.layoutEmptyRefreshBtn);

        // loadingItemCount is 1, so the grid has a single column.
        layoutManager = new GridLayoutManager(activity, loadingItemCount);
        recyclerView.setLayoutManager(layoutManager);

        feedLimit = ApplicationLoader.getSession().getAppTheme();

        configureSwipeRefresh();
        initEmptyView();
        // The first load runs last because fetchActionDetails and the task callbacks touch the
        // swipe layout, progress wheel and recycler view set up above.
        loadActionDetails();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("actionId", actionId);
        outState.putString("campaignId", campaignId);
    }

    /**
     * Builds the offset for a page request. With isTop it is the id of the first entry, which
     * after sorting is the highest id. Otherwise it is the last real row before the trailing
     * placeholder; size() - 2 only skips the placeholder while loadingItemCount is 1. An empty
     * list sends "0". Any exception is logged and null is returned, so the task sees an invalid
     * response.
     */
    public String requestActionDetail(boolean isTop, int count)
    {
        String response = null;
        String offset = "0";

        try
        {
            if(isTop)
            {
                offset = actionReads != null && actionReads.size() > 0 ? actionReads.get(0).getId() : String.valueOf("0");
            }
            else
            {
                // The last entry is the loading placeholder
                offset = actionReads.get(actionReads.size() - 2).getId();
            }

            // The request type is always "read"; count is 20 for the first load and page loads,
            // and 0 for pull-to-refresh.
            JSONObject request = RequestBuilder.buildActionListRequest(isTop, count, offset, campaignId, actionId, "read");
            // Blocking call made from the task's background thread, with a new OkHttp client for
            // each request.
            response = HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.feeds.example/client/v2/api/fetchFeedActionDetail", request.toString(), TAG);
        }
        catch(Exception ex)
        {
            Logger.error(TAG, ex.toString());
        }

        return response;
    }

    @Override
    public void onAnswerChanged(int position, String answer)
    {
        try
        {
            // Any answer other than "read" does nothing.
            if(answer.equalsIgnoreCase("read"))
            {
                if(actionReads != null && actionReads.size() > 0)
                {
                    swipeRefreshLayout.setEnabled(true);
                    // The spinner shows while the list update waits 1000 ms in the runnable below.
                    swipeRefreshLayout.setRefreshing(true);

                    ActivityUtils.runDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Once an adapter exists, the list is handed to it again and the outer
                            // adapter, wrapped or not, is notified.
                            if(adapter != null)
                            {
                                progressWheel.setVisibility(View.GONE);
                                adapter.setActions(actionReads);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                            else if(actionReads != null && actionReads.size() > 0)
                            {
                                progressWheel.setVisibility(View.GONE);
                                setupRecyclerView();
                                setupListeners();

                                // Switches from the empty layout to the list when the list was
                                // hidden.
                                if(recyclerView.getVisibility() == View.GONE)
                                {
                                    emptyLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            }
                            else
                            {
                                showEmptyState();
                            }

                            swipeRefreshLayout.setRefreshing(false);
                            // Uses the server's total unless it is 0, capped at the list size:
                            // total 50 with 20 entries gives 20, total 0 with 12 gives 12, and
                            // total 8 with 12 gives 8.
                            int totalResponse = totalUserCount == 0 ? actionReads.size() : totalUserCount;
                            totalResponse = totalResponse > actionReads.size() ? actionReads.size() : totalResponse;

                            // callback is set in onAttach from the host activity.
                            callback.onOptionSelected(totalResponse, "read");
                        }
                    }, 1000);
                }
                else
                {
                    showEmptyState();
                }
            }
        }
        catch(Exception ex)
        {
            Logger.error(TAG, ex.toString());
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        context = getActivity();

        // Throws ClassCastException unless the host implements OptionSelectionListener and is an
        // ActionMotherActivity. The host's scrollListener field then points at this fragment.
        callback = (OptionSelectionListener)context;
        ((ActionMotherActivity)context).scrollListener = this;
    }

    public void parseActionDetails(String response, boolean isTop)
    {
        try
        {
            // An empty response leaves the list and views unchanged.
            if(AppUtils.isNotEmpty(response))
            {
                JSONObject mainJson = new JSONObject(response);
                JSONArray actionsJson = mainJson.getJSONArray("actionDetail");
                // totalUser arrives as a string; a non-numeric value throws, the whole parse stops
                // and the error is logged.
                totalUserCount = Integer.parseInt(mainJson.getString("totalUser"));

                // Responses of any other action type leave the list untouched.
                if(mainJson.getString("actionType").equalsIgnoreCase("read"))
                {
                    // isTop false, which comes from a refresh task, starts a new list and drops
                    // the old entries; isTop true, from a page load, keeps the existing entries.
                    if(!isTop)
                    {
                        actionReads = new ArrayList<ActionRead>();
                    }
                    else
                    {
                        if(actionReads == null)
                        {
                            actionReads = new ArrayList<>();
                        }
                    }

                    for(int index = 0; index < actionsJson.length(); index++)
                    {
                        JSONObject actionJson = actionsJson.getJSONObject(index);
                        ActionRead actionRead = new ActionRead();

                        actionRead.setId(actionJson.getString("id"));
                        actionRead.setName(actionJson.getString("name"));
                        actionRead.setImage(actionJson.getString("image"));

                        if(!isTop)
                        {
                            actionReads.add(actionRead);
                        }
                        else
                        {
                            // Entries go in at the front here; the sort below fixes the final
                            // order.
                            actionReads.add(0, actionRead);
                        }
                    }

                    // After sorting, index 0 holds the highest id, which a refresh sends as its
                    // offset, and the last real row holds the lowest, which a page load sends.
                    Collections.sort(actionReads, new ActionIdComparator());

                    if(isTop)
                    {
                        // Both branches update the view through onAnswerChanged with "read", which
                        // works from actionReads alone.
                        onAnswerChanged(-786, "read");
                    }
                    else
                    {
                        onAnswerChanged(0, "read");
                    }
                }
            }
        }
        catch(Exception ex)
        {
            Logger.error(TAG, ex.toString());
        }
    }

    /**
     * Orders entries by numeric id, highest first: ids "30" and "12" sort as 30, 12. Equal ids
     * compare as 0. A non-numeric id counts as 0.
     */
    public class ActionIdComparator implements Comparator
    {
        @Override
        public int compare(Object e1, Object e2)
        {
            // Raw Comparator: both arguments are cast, so the list must hold only ActionRead
            // objects.
            return compareByIdDesc((ActionRead)e1, (ActionRead)e2);
        }

        public int compareByIdDesc(ActionRead e1, ActionRead e2)
        {
            int id1 = 0; int id2 = 0;

            try
            {
                // A parse failure is logged and the id counts as 0.
                id1 = Integer.parseInt(e1.getId());
            }
            catch(Exception ex)
            {
                Logger.error(TAG, ex.toString());
            }

            try
            {
                id2 = Integer.parseInt(e2.getId());
            }
            catch(Exception ex)
            {
                Logger.error(TAG, ex.toString());
            }

            return id1 < id2 ? 1 : (id1 == id2 ? 0 : -1);
        }
    }

    /**
     * One fetch per instance. onPreExecute and onPostExecute run on the main thread and
     * doInBackground makes the network call; isRefresh picks between replacing the list and adding
     * a page to it.
     */
    public class FetchActionDetailTask extends AsyncTask<Void, Void, Void>
    {
        private String responseBody;
        private boolean isValidResponse = true;
        private String emptyText = "";

        // Logical flags
        private boolean isTop = true;
        private boolean isRefresh = false;
        private boolean isSilent = false;

        private int pageCount;
        private ArrayList<ActionRead> pageList;

        /**
         * pageCount is sent as the request's count.
         */
        public FetchActionDetailTask(boolean isTop, boolean isRefresh, int pageCount, boolean isSilent)
        {
            this.isTop = isTop;
            this.isRefresh = isRefresh;
            this.pageCount = pageCount;
            this.isSilent = isSilent;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // The progress wheel shows only before any data has loaded.
            if(actionReads == null)
            {
                progressWheel.setVisibility(View.VISIBLE);
            }

            if(!isRefresh)
            {
                // Keeps the list that receives the placeholders, so onPostExecute removes them
                // from that same list even if a refresh replaces actionReads in the meantime.
                pageList = actionReads;
                // Placeholder rows shown while the next page loads
                for(int index = 0; index < loadingItemCount; index++)
                {
                    ActionRead actionRead = new ActionRead();
                    // The placeholder's id is "-1000"; requestActionDetail steps over it with
                    // size() - 2.
                    actionRead.setId("-1000");

                    actionReads.add(actionRead);
                }

                // Needs an adapter already set; page loads start only from the scroll listener,
                // which is attached after setupRecyclerView.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                // isRefresh goes in as isTop, so a refresh sends the first entry's id and a page
                // load sends the last real row's id.
                responseBody = requestActionDetail(isRefresh, pageCount);
                isValidResponse = AppUtils.isNotEmpty(responseBody);
            }
            catch (Exception ex)
            {
                Logger.error(TAG, ex.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            try
            {
                if (!isRefresh)
                {
                    isLoadingMore = false;

                    for (int index = 0; index < loadingItemCount; index++)
                    {
                        // Removes loadingItemCount rows from the end, for example 21 rows back to
                        // 20.
                        pageList.remove(pageList.size() - 1);
                    }

                    recyclerView.getAdapter().notifyDataSetChanged();

                    // If a refresh replaced actionReads while this page loaded, this page's
                    // response is dropped.
                    if(pageList != actionReads)
                    {
                        return;
                    }
                }

                if (isValidResponse)
                {
                    // The flag is the inverse of isRefresh: page results merge into the existing
                    // list, and refresh results replace it.
                    parseActionDetails(responseBody, !isRefresh ? true : false);
                }
                else
                {
                    if(isRefresh)
                    {
                        // Every caller in this class passes isSilent false, so a failed refresh
                        // always shows the error message.
                        if(!isSilent)
                        {
                            ActivityUtils.showMessage(getActivity(), AppUtils.getErrorMessage(responseBody));
                        }

                        // The empty state appears only if no data has ever loaded; a failed page
                        // load keeps the current list.
                        if(actionReads == null)
                        {
                            showEmptyState();
                        }
                    }

                    if(progressWheel != null)
                    {
                        progressWheel.setVisibility(View.GONE);
                    }
                }

                // Stops the spinner on both the valid and the invalid path; for a valid response
                // the delayed runnable in onAnswerChanged stops it again after its update.
                if (swipeRefreshLayout.isRefreshing())
                {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            catch (Exception ex)
            {
                Logger.error(TAG, ex.toString());
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume; the scroll, click and refresh setters replace earlier listeners
        // rather than adding more.
        setupListeners();
    }
}
