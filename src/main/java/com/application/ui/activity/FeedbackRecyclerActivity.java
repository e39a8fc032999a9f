/*
 * Lists survey items that are cached in a content provider, paging in more from a server as the
 * user scrolls. onCreate builds the views, and initViews loads the cached rows with category "1"
 * into mobcastList and shows them through MobcastAdapter, or shows an empty state. Network work
 * goes through fetchFeed: FeedFetchTask posts a request off the main thread, storeFeedResponse
 * writes the reply into the provider tables, and loadMobcastPage reads them back into the shared
 * mobcastList and refreshes the adapter. The loadingMore flag keeps paging to one request at a
 * time. The list position of the opened item is kept in the session so that onResume can reload
 * that one item's state.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.application.beans.Mobcast;
import com.application.beans.MobcastFileInfo;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.MobcastAdapter;
import com.application.ui.view.DividerDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.Logger;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.FeedTask;
import com.application.utils.FileIconHelper;
import com.application.utils.RequestBuilder;
import com.application.utils.HttpUtils;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackRecyclerActivity extends BaseActivity
{
    /**
     * Log tag, also passed to FeedTask and HttpUtils.postToServer so that their logging carries
     * this screen's name.
     */
    private static final String TAG = "FeedbackRecyclerActivity";

    private Toolbar toolbar;
    /**
     * Shown in place of recyclerView by showEmptyState. loadMobcastPage hides it again once rows
     * arrive.
     */
    private FrameLayout emptyLayout;
    private AppCompatTextView emptyTitleText;
    private AppCompatTextView emptyMessageText;
    private AppCompatButton emptyRefreshButton;

    private ObservableRecyclerView recyclerView;
    /**
     * Inflated in initViews with no parent and handed to MobcastAdapter.
     */
    private View paddingView;

    /**
     * Grid with footerCount spans, so with footerCount 1 the list has a single column. The scroll
     * listener reads visible positions from it.
     */
    private GridLayoutManager layoutManager;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stays null until setupAdapter runs. setupItemClickListener and initScrollListener do nothing
     * while it is null, so listeners only attach after the first adapter exists.
     */
    private MobcastAdapter adapter;
    /**
     * Shared with the adapter. loadMobcastsFromCursor builds it and sorts it by numeric id,
     * highest first. While a page loads, FeedFetchTask appends footerCount placeholder entries to
     * its end. It stays null when the cache held no rows at start.
     */
    private ArrayList<Mobcast> mobcastList;

    /**
     * Nothing in this class assigns it, so it keeps its false value. When true it adds one to the
     * position offsets used for clicks and paging, and adds a second item decoration.
     */
    private boolean smartInformaticsEnabled = false;

    /**
     * Number of placeholder rows that FeedFetchTask adds and removes around a page load. It is
     * also the grid span count.
     */
    private int footerCount = 1;
    private int loadedCount = 0;

    /**
     * Read from the "isFromNotification" extra. When true, both back and up navigation also start
     * MotherActivity.
     */
    private boolean fromNotification = false;

    /**
     * Installs one listener with two jobs: it lets swipe-to-refresh start only at the top of the
     * list, and it starts a page load once the last item comes into view.
     */
    private void initScrollListener()
    {
        try
        {
            if (adapter != null)
            {
                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState)
                    {
                        super.onScrollStateChanged(recyclerView, scrollState);

                        // A first child whose top is 0 or more means the list sits at its top. An
                        // empty list also counts as top. A negative top, for example -40 after
                        // scrolling, turns off swipe refresh so a downward drag scrolls the list
                        // instead.
                        int topRowVerticalPosition =
                                (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();

                        swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                    {
                        super.onScrolled(recyclerView, dx, dy);
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        totalItemCount = layoutManager.getItemCount();
                        visibleItemCount = layoutManager.getChildCount();

                        // loadingMore stops every scroll event near the end from starting another
                        // task. A non-refresh FeedFetchTask clears it in onPostExecute, or fetchFeed
                        // clears it when there is no network.
                        if (!loadingMore)
                        {
                            // Example: first visible item 8, 5 visible items and 13 items in total
                            // gives 13 >= 13, so a page of 20 is requested. The footer row added
                            // by the task then keeps this condition true, and loadingMore is what
                            // keeps it from firing again.
                            if ((firstVisibleItem + visibleItemCount) >= totalItemCount)
                            {
                                loadingMore = true;
                                // isFeedCall true, refresh false, batch 20, not silent. Because
                                // refresh is false, the task appends footer rows in onPreExecute
                                // and, on success, appends older items.
                                fetchFeed(true, false, 20, false);
                            }
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Purges expired rows first so they never reach the list. It then reads every category "1"
     * row, builds mobcastList from them and either creates the adapter or shows the empty state.
     */
    private void loadFromDatabase()
    {
        try
        {
            deleteExpiredMobcasts();

            // The newest-date ordering here does not survive: loadMobcastsFromCursor re-sorts the
            // list by numeric id.
            Cursor cursor =  getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, "_mobcast_category=?", new String[]{"1"} , "_mobcast_date_formatted DESC") ;

            if (cursor != null && cursor.getCount() > 0)
            {
                // refreshData false and isRefresh false, so a new list replaces any earlier one
                // and rows keep cursor order until the sort.
                loadMobcastsFromCursor(cursor, false, false);

                if (mobcastList.size() > 0)
                {
                    setupAdapter();
                }
                else
                {
                    showEmptyState();
                }
            }
            else
            {
                showEmptyState();
            }

            if (cursor != null)
            {
                cursor.close();
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    private void showEmptyState()
    {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A swipe only fetches when cached items exist. With an empty list the empty-state button is
     * the way to fetch.
     */
    @SuppressLint("NewApi")
    private void setupRefreshListener()
    {
        try
        {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    if (mobcastList != null && mobcastList.size() > 0)
                    {
                        // A refresh with batch 0 adds no footer rows. When the task finishes it
                        // stores the result, reloads the whole list and then calls syncFeedback.
                        fetchFeed(true, true, 0, false);
                    }
                }
            });
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Deletes rows whose _mobcast_time_formatted, the expiry in milliseconds written by
     * storeFeedResponse, is earlier than now. It has no category filter, so it covers rows of
     * every category.
     */
    private void deleteExpiredMobcasts()
    {
        long currentTime = System.currentTimeMillis();

        getContentResolver().delete(ApplicationContract.Mobcast2.CONTENT_URI, "_mobcast_time_formatted<?", new String[]{String.valueOf(currentTime)});
    }

    /**
     * Creates the adapter over the shared mobcastList. From Honeycomb on, it wraps the adapter in
     * an alpha animation adapter inside a scale animation adapter. recyclerView.getAdapter() then
     * returns the outer wrapper, which is why other methods send their change notices through it.
     * The divider builder still receives the inner adapter.
     */
    private void setupAdapter()
    {
        try
        {
            adapter = new MobcastAdapter(this, mobcastList, paddingView, smartInformaticsEnabled);

            recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
            // Not fixed, because the item count changes with every page and every footer row.
            recyclerView.setHasFixedSize(false);

            RecyclerView.Adapter adapterToSet = adapter;

            if (ActivityUtils.isHoneycombOrLater())
            {
                jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter wrappedAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(adapter);
                adapterToSet = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(wrappedAdapter);
            }

            recyclerView.setAdapter(adapterToSet);

            // Setup standard divider.
            recyclerView.addItemDecoration(new DividerDecoration.Builder(this).color(AppUtils.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider).setAdapter(adapter).build());

            if (smartInformaticsEnabled)
            {
                // Setup separator.
                recyclerView.addItemDecoration(new DividerDecoration.Builder(this).color(AppUtils.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider).setAdapter(adapter).build());
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    private void setupItemClickListener()
    {
        try
        {
            if (adapter != null)
            {
                adapter.setOnItemClickListener(new MobcastAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        try
                        {
                            // The clicked position is one more than the list index, or two more
                            // when smartInformaticsEnabled is set. Example: position 3 maps to
                            // mobcastList index 2.
                            int adapterPosition = smartInformaticsEnabled ? (position - 2) : (position - 1);

                            switch (view.getId())
                            {
                                case R.id.itemRecyclerMobcastFeedbackRootLayout:
                                    // For feedback items, loadMobcastsFromCursor fills this first
                                    // file info's isDefault from _mobcast_feedback_attempt. An
                                    // item with no file info makes this line throw, and the inner
                                    // catch only logs it, so the click does nothing.
                                    boolean attempted = Boolean.parseBoolean(mobcastList.get(adapterPosition).getFiles().get(0).getIsDefault());

                                    // The item is blocked only when it is marked single-attempt
                                    // and is also pinned, which is set from _mobcast_is_read. Any
                                    // other combination opens the survey.
                                    if ((attempted && mobcastList.get(adapterPosition).isPinned()))
                                    {
                                        ActivityUtils.showMessage(FeedbackRecyclerActivity.this, getResources().getString(R.string.feedback_attempted));
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(FeedbackRecyclerActivity.this, FeedbackActivity.class);
                                        intent.putExtra("category", "mobcast");
                                        // getTitle holds the mobcast id, because
                                        // loadMobcastsFromCursor stores the id with setTitle.
                                        intent.putExtra("id", mobcastList.get(adapterPosition).getTitle());

                                        // Saved before the survey opens so that onResume, through
                                        // refreshItemState, can reload this item's read, like and
                                        // count columns after returning.
                                        storeSelectedIndex(adapterPosition);

                                        startActivity(intent);

                                        ActivityUtils.applyEnterTransition(FeedbackRecyclerActivity.this);
                                    }
                                    break;
                            }
                        }
                        catch (Exception e)
                        {
                            Logger.log(TAG, e.toString());
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Reloads one item, the one whose index was stored in the session, from the provider by its
     * id. It updates the pinned, notice, seen and view fields and then redraws. The -1 written in
     * initViews fails the range check, so nothing happens before any click.
     */
    private void refreshItemState()
    {
        try
        {
            // A stored value that is not a number throws here, and the outer catch logs it.
            int selectedIndex = Integer.parseInt(ApplicationLoader.getSession().getSelectedPosition());

            if (selectedIndex >= 0 && selectedIndex < mobcastList.size())
            {
                if (mobcastList != null && mobcastList.size() > 0)
                {
                    Cursor cursor = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI,
                            new String[]{"_mobcast_id", "_mobcast_is_read", "_mobcast_is_like",
                                    "_mobcast_seen_no", "_mobcast_view_count"}, "_mobcast_id=?",
                            new String[]{mobcastList.get(selectedIndex).getTitle()}, null);

                    if (cursor != null && cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();

                        // The flags are stored as text, and Boolean.parseBoolean is true only for
                        // "true" in any letter case. Pinned is only ever set here, never cleared.
                        if (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_read"))) == true)
                        {
                            mobcastList.get(selectedIndex).setPinned(true);
                            mobcastList.get(selectedIndex).setRegDate(cursor.getString(cursor.getColumnIndex("_mobcast_view_count")));
                        }

                        if (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_mobcast_is_like"))) == true)
                        {
                            mobcastList.get(selectedIndex).setNotice(true);
                        }
                        else
                        {
                            mobcastList.get(selectedIndex).setNotice(false);
                        }

                        // Same mapping as loadMobcastsFromCursor: ModDate holds the seen number
                        // and RegDate holds the view count.
                        mobcastList.get(selectedIndex).setModDate(cursor.getString(cursor.getColumnIndex("_mobcast_seen_no")));
                        mobcastList.get(selectedIndex).setRegDate(cursor.getString(cursor.getColumnIndex("_mobcast_view_count")));

                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Runs after a successful syncFeedback. It copies the seen and view counts from every provider
     * row, of any category, into the list items with the same id, comparing ids without regard to
     * letter case.
     */
    private void refreshSeenCounts()
    {
        try
        {
            Cursor cursor = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI,
                    new String[]{"_id", "_mobcast_id", "_mobcast_seen_no", "_mobcast_view_count"}, null, null, "_mobcast_date_formatted DESC");

            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                int mobcastIdIndex = cursor.getColumnIndex("_mobcast_id");
                int mobcastSeenIndex = cursor.getColumnIndex("_mobcast_seen_no");
                int mobcastViewIndex = cursor.getColumnIndex("_mobcast_view_count");

                // Each cursor row updates the list item with the same id, if any, as long as the
                // item is not a footer.
                do
                {
                    String rowId = cursor.getString(mobcastIdIndex);

                    for (Mobcast listItem : mobcastList)
                    {
                        // Footer placeholders are only given a category, so they are filtered out
                        // before their title is read.
                        if (!listItem.getCategory().toString().equalsIgnoreCase("footer")
                                && listItem.getTitle().equalsIgnoreCase(rowId))
                        {
                            listItem.setModDate(cursor.getString(mobcastSeenIndex));

                            listItem.setRegDate(cursor.getString(mobcastViewIndex));
                        }
                    }
                }
                while (cursor.moveToNext());
            }

            if (cursor != null)
            {
                cursor.close();
            }

            // The notice is sent even when the cursor was empty, so the view redraws whatever the
            // list holds.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    private void emptyHook()
    {
    }

    /**
     * Turns every row of the given cursor into a Mobcast, reusing Mobcast fields: title is the id,
     * writer the title, content the description, link the by-line, image and thumb URLs the date
     * and time, enabled the downloadable flag, visible the sharing flag, region the link, and
     * start and end dates the expiry date and time. isRefresh keeps the existing list, refreshData
     * puts new items at the front, and a sort by id finishes the job.
     */
    private void loadMobcastsFromCursor(Cursor cursor, boolean refreshData, boolean isRefresh)
    {
        try
        {
            int mobcastIdIndex = cursor.getColumnIndex("_mobcast_id");
            int mobcastTitleIndex = cursor.getColumnIndex("_mobcast_title");
            int mobcastByIndex = cursor.getColumnIndex("_mobcast_by");
            int mobcastDescriptionIndex = cursor.getColumnIndex("_mobcast_desc");

            int mobcastDateIndex = cursor.getColumnIndex("_mobcast_date");
            int mobcastTimeIndex = cursor.getColumnIndex("_mobcast_time");

            int mobcastSeenNoIndex = cursor.getColumnIndex("_mobcast_seen_no");
            int mobcastViewCountIndex = cursor.getColumnIndex("_mobcast_view_count");

            int mobcastLinkIndex = cursor.getColumnIndex("_mobcast_link");
            int mobcastLikeIndex = cursor.getColumnIndex("_mobcast_is_like");
            int mobcastReadIndex = cursor.getColumnIndex("_mobcast_is_read");
            int mobcastSharingIndex = cursor.getColumnIndex("_mobcast_is_sharing");
            int mobcastDownloadableIndex = cursor.getColumnIndex("_mobcast_is_downloadable");

            int mobcastTypeIndex = cursor.getColumnIndex("_mobcast_type");

            int mobcastExpiryDateIndex = cursor.getColumnIndex("_mobcast_expiry_date");
            int mobcastExpiryTimeIndex = cursor.getColumnIndex("_mobcast_expiry_time");

            // Opened only to learn the file info column positions, then closed at once. The
            // per-item queries below use the same URI with a null projection and reuse these
            // indices.
            Cursor infoCursor = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI, null, null, null, null);

            int mobcastFileInfoLinkIndex = infoCursor.getColumnIndex("_mobcast_file_link");
            int mobcastFileInfoPathIndex = infoCursor.getColumnIndex("_mobcast_file_path");

            int mobcastFileInfoLanguageIndex = infoCursor.getColumnIndex("_mobcast_file_lang");
            int mobcastFileInfoPagesIndex = infoCursor.getColumnIndex("_mobcast_file_pages");

            int mobcastFileInfoNameIndex = infoCursor.getColumnIndex("_mobcast_file_name");

            int mobcastFileInfoThumbLinkIndex = infoCursor.getColumnIndex("_mobcast_file_thumbnail_link");
            int mobcastFileInfoThumbPathIndex = infoCursor.getColumnIndex("_mobcast_file_thumbnail_path");

            int mobcastFileInfoSizeIndex = infoCursor.getColumnIndex("_mobcast_file_size");

            int mobcastFileInfoReadDurationIndex = infoCursor.getColumnIndex("_mobcast_file_read_duration");
            int mobcastFileInfoIsDefaultIndex = infoCursor.getColumnIndex("_mobcast_file_is_default");

            if (infoCursor != null)
            {
                infoCursor.close();
            }

            // A non-refresh load discards the previous list. A refresh load keeps it and appends,
            // which is how loadMobcastPage(-786) adds older items under the ones already shown.
            if (!isRefresh)
            {
                mobcastList = new ArrayList<Mobcast>();
            }
            else if (mobcastList == null)
            {
                mobcastList = new ArrayList<Mobcast>();
            }

            // The do-while reads the first row without checking it, so callers must pass a cursor
            // with at least one row. Both callers check getCount() > 0 first.
            cursor.moveToFirst();

            do
            {
                Mobcast knowledgeItem = new Mobcast();
                MobcastFileInfo knowledgeInfoItem = null;

                String mobcastId = cursor.getString(mobcastIdIndex);

                String date = cursor.getString(mobcastDateIndex);
                String time = cursor.getString(mobcastTimeIndex);

                knowledgeItem.setTitle(mobcastId);
                knowledgeItem.setWriter(cursor.getString(mobcastTitleIndex));
                knowledgeItem.setContent(cursor.getString(mobcastDescriptionIndex));

                knowledgeItem.setLink(AppUtils.formatByLine(cursor.getString(mobcastByIndex), date, time));

                knowledgeItem.setImageUrl(date);
                knowledgeItem.setThumbUrl(time);

                knowledgeItem.setModDate(cursor.getString(mobcastSeenNoIndex));

                knowledgeItem.setRegDate(cursor.getString(mobcastViewCountIndex));

                knowledgeItem.setNotice(Boolean.parseBoolean(cursor.getString(mobcastLikeIndex)));
                knowledgeItem.setPinned(Boolean.parseBoolean(cursor.getString(mobcastReadIndex)));

                knowledgeItem.setEnabled(Boolean.parseBoolean(cursor.getString(mobcastDownloadableIndex)));
                knowledgeItem.setVisible(Boolean.parseBoolean(cursor.getString(mobcastSharingIndex)));

                knowledgeItem.setRegion(cursor.getString(mobcastLinkIndex));

                knowledgeItem.setStartDate(cursor.getString(mobcastExpiryDateIndex));
                knowledgeItem.setEndDate(cursor.getString(mobcastExpiryTimeIndex));

                knowledgeItem.setCategory(cursor.getString(mobcastTypeIndex));

                // Type codes 10 and 8 skip the file info table. Code 10 reads feedback question
                // rows instead, and code 8 leaves the item's files unset.
                if (AppUtils.getTypeCode(cursor.getString(mobcastTypeIndex)) == 10 || AppUtils.getTypeCode(cursor.getString(mobcastTypeIndex)) == 8) // HARD CODED.
                {
                    if (AppUtils.getTypeCode(cursor.getString(mobcastTypeIndex)) == 10)
                    {
                        // The feedback rows are matched on _mobcast_feedback_id, which
                        // storeFeedResponse fills from each question's mobcastFeedbackId.
                        Cursor knowledgeFeedbackCursor = getContentResolver().query(ApplicationContract.MobcastFeedback.CONTENT_URI, null, "_mobcast_feedback_id=?", new String[]{mobcastId}, "_id ASC");

                        if (knowledgeFeedbackCursor != null && knowledgeFeedbackCursor.getCount() > 0)
                        {
                            knowledgeFeedbackCursor.moveToFirst();

                            ArrayList<MobcastFileInfo> knowledgeFeedbackInfoList = new ArrayList<MobcastFileInfo>();

                            // One MobcastFileInfo sums up all the questions. Its attempt flag and
                            // estimate come from the first row only, and its pages text comes from
                            // the row count.
                            knowledgeInfoItem = new MobcastFileInfo();

                            knowledgeInfoItem.setIsDefault(knowledgeFeedbackCursor.getString(knowledgeFeedbackCursor.getColumnIndex("_mobcast_feedback_attempt")));

                            String knowledgeClickId = "";

                            // Example: 3 question rows give "3 " followed by the plural string,
                            // and exactly 1 row gives "1 " followed by the singular string.
                            if (knowledgeFeedbackCursor.getCount() == 1)
                            {
                                knowledgeClickId = knowledgeFeedbackCursor.getCount() + " " + getResources().getString(R.string.item_recycler_mobcast_feedback_question);
                            }
                            else
                            {
                                knowledgeClickId = knowledgeFeedbackCursor.getCount() + " " + getResources().getString(R.string.item_recycler_mobcast_feedback_questions);
                            }

                            knowledgeInfoItem.setPages(knowledgeClickId);

                            try
                            {
                                // If the estimate column is missing, the inner catch logs the
                                // error and leaves the file name unset, while the question count
                                // and attempt flag stay in place.
                                int feedbackEstimateIndex = knowledgeFeedbackCursor.getColumnIndex("_mobcast_feedback_estimated");

                                knowledgeInfoItem.setFileName(knowledgeFeedbackCursor.getString(feedbackEstimateIndex));
                            }
                            catch (Exception e)
                            {
                                Logger.log(TAG, e.toString());
                            }

                            knowledgeFeedbackInfoList.add(knowledgeInfoItem);
                            knowledgeItem.setFiles(knowledgeFeedbackInfoList);
                        }

                        if (knowledgeFeedbackCursor != null)
                        {
                            knowledgeFeedbackCursor.close();
                        }
                    }
                }
                else
                {
                    Cursor knowledgeCursor = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI, null, "_mobcast_id=?", new String[]{mobcastId}, "_id ASC");

                    ArrayList<MobcastFileInfo> knowledgeInfoList = null;

                    if (knowledgeCursor != null && knowledgeCursor.getCount() > 0)
                    {
                        knowledgeCursor.moveToFirst();

                        knowledgeInfoList = new ArrayList<MobcastFileInfo>();

                        // Every file row of this item becomes one MobcastFileInfo, in ascending
                        // _id order.
                        do
                        {
                            knowledgeInfoItem = new MobcastFileInfo();

                            knowledgeInfoItem.setDuration(knowledgeCursor.getString(mobcastFileInfoReadDurationIndex));
                            knowledgeInfoItem.setIsDefault(knowledgeCursor.getString(mobcastFileInfoIsDefaultIndex));

                            knowledgeInfoItem.setLanguage(knowledgeCursor.getString(mobcastFileInfoLanguageIndex));

                            knowledgeInfoItem.setFileLink(knowledgeCursor.getString(mobcastFileInfoLinkIndex));
                            knowledgeInfoItem.setFileName(knowledgeCursor.getString(mobcastFileInfoNameIndex));
                            knowledgeInfoItem.setFilePath(knowledgeCursor.getString(mobcastFileInfoPathIndex));

                            knowledgeInfoItem.setFileSize(knowledgeCursor.getString(mobcastFileInfoSizeIndex));

                            knowledgeInfoItem.setPages(knowledgeCursor.getString(mobcastFileInfoPagesIndex));

                            knowledgeInfoItem.setThumbnailLink(knowledgeCursor.getString(mobcastFileInfoThumbLinkIndex));
                            knowledgeInfoItem.setThumbnailPath(knowledgeCursor.getString(mobcastFileInfoThumbPathIndex));

                            knowledgeInfoList.add(knowledgeInfoItem);
                        }
                        while (knowledgeCursor.moveToNext());

                        knowledgeItem.setFiles(knowledgeInfoList);
                    }

                    if (knowledgeCursor != null)
                    {
                        knowledgeCursor.close();
                    }
                }

                // Front insertion only changes the order before the sort below, which puts ids in
                // the same order either way.
                if (!refreshData)
                {
                    mobcastList.add(knowledgeItem);
                }
                else
                {
                    mobcastList.add(0, knowledgeItem);
                }
            }
            while (cursor.moveToNext());

            // Orders by numeric id, highest first, so the result does not depend on query order or
            // on where items were inserted.
            Collections.sort(mobcastList, new MobcastIdComparator());
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * isFeedCall picks the feed request over the action request. refresh separates a
     * pull-to-refresh from a page load, batchCount is the page size, and silent hides error
     * messages and the sync spinner. From Honeycomb on, the task runs on the thread pool rather
     * than the serial executor, so it is not queued behind other AsyncTasks.
     */
    @SuppressLint("NewApi")
    private void fetchFeed(boolean isFeedCall, boolean refresh, int batchCount, boolean silent)
    {
        try
        {
            // With no network no request is made and no message is shown. A page load clears
            // loadingMore so paging can be tried again.
            if (AppUtils.isNetworkAvailable())
            {
                if (ActivityUtils.isHoneycombOrLater())
                {
                    new FeedFetchTask(isFeedCall, refresh, batchCount, silent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                }
                else
                {
                    new FeedFetchTask(isFeedCall, refresh, batchCount, silent).execute();
                }
            }
            else if (!refresh)
            {
                loadingMore = false;
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Saved as text in the session. refreshItemState parses it back into a number.
     */
    private void storeSelectedIndex(int position)
    {
        ApplicationLoader.getSession().setSelectedPosition(String.valueOf(position));
    }

    /**
     * Starts a FeedTask with the "mobcast" id list request. On success, refreshSeenCounts copies
     * the new counts into the list, and the spinner stops whether or not it succeeded. With no
     * network nothing happens at all.
     */
    @TargetApi(11)
    private void syncFeedback(boolean silent)
    {
        try
        {
            if (AppUtils.isNetworkAvailable())
            {
                if (!silent)
                {
                    // Only a non-silent sync turns the spinner on, and only when it is not already
                    // running.
                    if (!swipeRefreshLayout.isRefreshing())
                    {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }

                FeedTask task = new FeedTask(this, "mobcast", RequestBuilder.buildIdListRequest("mobcast"), TAG);

                if (ActivityUtils.isHoneycombOrLater())
                {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                }
                else
                {
                    task.execute(new String[0]);
                }

                task.setOnFeedLoadedListener(new FeedTask.OnFeedLoadedListener()
                {
                    @Override
                    public void onFeedLoaded(String result, boolean success)
                    {
                        if (success)
                        {
                            refreshSeenCounts();
                        }

                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Page-load guard. The scroll listener sets it, and it is cleared by a non-refresh
     * FeedFetchTask in onPostExecute or by fetchFeed when there is no network.
     */
    private boolean loadingMore = false;

    /**
     * Package-visible scroll positions that the scroll listener writes on every scroll event.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * Order matters: the views and the layout manager must exist before loadFromDatabase can
     * create the adapter. The silent refresh runs last because it only fetches when rows were
     * loaded. Listeners are attached later, in onResume.
     */
    private void initViews() {
        try {
            recyclerView = (ObservableRecyclerView) findViewById(R.id.scroll);
            paddingView = LayoutInflater.from(this).inflate(R.layout.padding_zero, null);

            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

            emptyLayout = (FrameLayout) findViewById(R.id.fragmentMobcastEmptyLayout);
            emptyTitleText = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            emptyMessageText = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            emptyRefreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);

            emptyHook();

            layoutManager = new GridLayoutManager(this, footerCount);

            recyclerView.setLayoutManager(layoutManager);

            // Clears any index kept from an earlier visit, so the first onResume does not reload
            // the wrong item.
            ApplicationLoader.getSession().setSelectedPosition("-1");
            loadFromDatabase();
            setupRefreshColors();
            setupEmptyButton();

            // A silent refresh shows no error message and no sync spinner. On success it still
            // reloads the whole list.
            refreshIfLoaded();
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Initialize custom toolbar.
     */
    private void initToolbar()
    {
        try
        {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);

            // Presetting back navigation arrow's image.
            toolbar.setNavigationIcon(R.drawable.ic_back_shadow);

            // Presetting title.
            toolbar.setTitle("Survey");

            // As the support action bar, the toolbar's navigation icon is reported to
            // onOptionsItemSelected as android.R.id.home.
            setSupportActionBar(toolbar);
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    private void setupNavigation()
    {
        try
        {
            // Needs the toolbar field, so it must run after initToolbar. Failures are only logged.
            FileIconHelper.getInstance(this).applyThemeToToolbar(this, this, toolbar);
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Read extras from intent received by activity.
     */
    private void readIntentExtras()
    {
        Intent intent = getIntent();

        if (intent != null)
        {
            try
            {
                // onCreate reads this last. It is only used by the back and up handlers, so the
                // order does not matter.
                fromNotification = intent.getBooleanExtra("isFromNotification", false);
            }
            catch (Exception e)
            {
                Logger.log(TAG, e.toString());

                finish();
                ActivityUtils.applyExitTransition(this);
            }
        }
    }

    /**
     * onResume calls this on every resume, and loadMobcastPage calls it again after creating the
     * first adapter. The item-click and scroll listeners attach only once an adapter exists.
     */
    private void initListeners()
    {
        setupItemClickListener();
        initScrollListener();
        setupRefreshListener();

        setupEmptyRefreshClick();
    }

    /**
     * Quietly refreshes from the server on start, but only when the cache filled the list.
     */
    private void refreshIfLoaded()
    {
        try
        {
            if (mobcastList != null && mobcastList.size() > 0)
            {
                fetchFeed(true, true, 0, true);
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    private void setupEmptyButton()
    {
        try
        {
            applyButtonStyle(emptyRefreshButton);
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * This is the path used when the cache was empty. mobcastList is still null then, so
     * onPreExecute shows the loading dialog, and the request's reference id falls back to "0".
     */
    private void setupEmptyRefreshClick()
    {
        emptyRefreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A refresh with batch 20, not silent: no footer rows are added, errors are shown
                // and syncFeedback shows its spinner.
                fetchFeed(true, true, 20, false);
            }
        });
    }

    private void setupRefreshColors()
    {
        try
        {
            swipeRefreshLayout.setColorSchemeColors(
                    Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"),
                    Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"),
                    Color.parseColor("#008CED"));

            // The refresh indicator starts 100 px from the top and comes to rest at 180 px,
            // without scaling.
            swipeRefreshLayout.setProgressViewOffset(false, 100, 180);
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Builds the request around a reference item id. When isFeedCall is true it uses the first
     * item, or "0" if the list is null. Otherwise it uses the last real item, which skips the
     * footer row: 20 items plus 1 footer is 21 entries, so index 19 is chosen. It posts the JSON
     * through OkHttp and returns the body, or null if anything throws, including get(0) on an
     * empty list.
     */
    public String requestFeedJson(boolean isFeedCall, int batchCount)
    {
        try
        {
            // HARD CODED.
            String itemTitle = isFeedCall ? mobcastList != null ? mobcastList.get(0).getTitle() : String.valueOf("0") : (smartInformaticsEnabled ?
                    (mobcastList.get(mobcastList.size() - 3)).getTitle() : (mobcastList.get(mobcastList.size() - 2)).getTitle());

            JSONObject coreJSONObject = RequestBuilder.buildMobcastListRequest(isFeedCall, batchCount, itemTitle);

            com.squareup.okhttp.OkHttpClient httpClient = new com.squareup.okhttp.OkHttpClient();

            String response = HttpUtils.postToServer(httpClient, "https://api.example/v2/api/fetchFeedItems", coreJSONObject.toString(), TAG);

            return response;
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }

        return null;
    }

    /**
     * Reloads the list from the provider after storeFeedResponse. A count of -786 reads only rows
     * whose id is below the last item's id and appends them. Any other count reads every category
     * "1" row into a new list, and -1 additionally makes new items go to the front. If the query
     * finds no rows the screen is left untouched.
     */
    public void loadMobcastPage(int count, String module)
    {
        try
        {
            if (module.equalsIgnoreCase("mobcast"))
            {
                Cursor cursor = null;

                boolean isRefresh = false;
                boolean isFeed = false;

                if (count == -786) // HARD CODED.
                {
                    // The comparison uses the id of the last list entry, which is a real item here
                    // because onPostExecute removed the footer rows before storing.
                    cursor = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, "_mobcast_category=? AND _mobcast_id<?", new String[]{"1", mobcastList.get(mobcastList.size() - 1).getTitle()}, "_mobcast_id DESC");

                    isRefresh = true;
                }
                else
                {
                    cursor = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, "_mobcast_category=?", new String[]{"1"}, "_mobcast_id DESC");

                    if (count == -1)
                    {
                        isFeed = true;
                    }
                }

                if (cursor != null && cursor.getCount() > 0)
                {
                    // Turns swipe refresh on so the spinner can show during the 1000 ms delay
                    // below.
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(true);
                    cursor.moveToFirst();

                    // The list is updated right away, but the adapter only hears of it when the
                    // delayed Runnable runs.
                    loadMobcastsFromCursor(cursor, isFeed, isRefresh);

                    ActivityUtils.runDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // When the cache was empty at start there is no adapter yet, so this
                            // creates one and attaches the listeners that depend on it.
                            if (adapter != null)
                            {
                                adapter.setMobcasts(mobcastList);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                            else
                            {
                                setupAdapter();
                                initListeners();
                            }

                            swipeRefreshLayout.setRefreshing(false);

                            // Undoes showEmptyState once data is present.
                            if (recyclerView.getVisibility() == View.GONE)
                            {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 1000L);
                }

                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Writes each item of the "mobcast" array as a provider row, plus its file info rows or
     * feedback question rows depending on the type code. It then purges expired rows and reloads
     * the list. A missing required key throws a JSONException, and the outer catch then skips the
     * remaining items and the reload.
     */
    public void storeFeedResponse(String response, boolean isRefresh)
    {
        try
        {
            if (AppUtils.isSuccess(response))
            {
                JSONObject responseObject = new JSONObject(response);

                JSONArray mobcastArray = responseObject.getJSONArray("mobcast");

                for (int mainIndex = 0; mainIndex < mobcastArray.length(); mainIndex++)
                {
                    JSONObject mobcastItem = mobcastArray.getJSONObject(mainIndex);

                    String mobcastId = mobcastItem.getString("mobcastId");

                    String type = mobcastItem.getString("mobcastType");

                    String dateString = mobcastItem.getString("mobcastDate");
                    String timeString = mobcastItem.getString("mobcastTime");

                    String expiryDate = mobcastItem.getString("mobcastExpiryDate");
                    String expiryTime = mobcastItem.getString("mobcastExpiryTime");

                    ContentValues values = new ContentValues();

                    values.put("_mobcast_id", mobcastId);
                    values.put("_mobcast_title", mobcastItem.getString("mobcastTitle"));
                    values.put("_mobcast_by", mobcastItem.getString("mobcastBy"));
                    values.put("_mobcast_desc", mobcastItem.getString("mobcastDescription"));
                    values.put("_mobcast_view_count", mobcastItem.getString("mobcastViewCount"));
                    // The like count is stored in _mobcast_seen_no, which the list shows through
                    // setModDate.
                    values.put("_mobcast_seen_no", mobcastItem.getString("mobcastLikeCount"));

                    values.put("_mobcast_date", dateString);
                    values.put("_mobcast_time", timeString);

                    // Publish time in milliseconds, used by loadFromDatabase to order its query.
                    values.put("_mobcast_date_formatted", Long.valueOf(AppUtils.toMillis(dateString, timeString)));

                    values.put("_mobcast_type", type);

                    values.put("_mobcast_is_read", mobcastItem.getString("mobcastIsRead"));
                    values.put("_mobcast_is_like", mobcastItem.getString("mobcastIsLiked"));

                    values.put("_mobcast_is_sharing", mobcastItem.getString("mobcastIsSharing"));
                    values.put("_mobcast_is_downloadable", mobcastItem.getString("mobcastIsDownloadable"));

                    values.put("_mobcast_link", mobcastItem.getString("mobcastLink"));

                    values.put("_mobcast_expiry_date", expiryDate);
                    values.put("_mobcast_expiry_time", expiryTime);

                    // Expiry in milliseconds, which deleteExpiredMobcasts compares with the
                    // current time.
                    values.put("_mobcast_time_formatted", Long.valueOf(AppUtils.toMillis(expiryDate, expiryTime)));

                    try
                    {
                        // Only rows marked "1" are read by this screen. If isSmartInformatics is
                        // missing, the inner catch leaves the column out of the row.
                        values.put("_mobcast_category", mobcastItem.getBoolean("isSmartInformatics") ? "1" : "0");
                    }
                    catch (Exception e)
                    {

                    }

                    Uri uri = getContentResolver().insert(ApplicationContract.Mobcast2.CONTENT_URI, values);
                    AppUtils.isInsertSuccessful(TAG, uri);

                    int category = AppUtils.getTypeCode(type);

                    // Every code other than 10 and 8 gets file info rows, code 10 gets feedback
                    // question rows, and code 8 gets neither.
                    if (category != 10 && category != 8) // HARD CODED.
                    {
                        JSONArray mobcastFileInfoArray = mobcastItem.getJSONArray("mobcastFileInfo");

                        for (int subIndex = 0; subIndex < mobcastFileInfoArray.length(); subIndex++)
                        {
                            JSONObject fileInfoObject = mobcastFileInfoArray.getJSONObject(subIndex);

                            ContentValues fileValues = new ContentValues();

                            String thumb = fileInfoObject.getString("mobcastThumbnail");

                            String link = fileInfoObject.getString("mobcastFileLink");

                            String name = fileInfoObject.getString("mobcastFileName");

                            String mobcastIsDefault = fileInfoObject.getString("mobcastIsDefault");

                            String mobcastThumbPath = AppUtils.getFilePath(category, true, AppUtils.getFileName(thumb));

                            // For type code 9 with a link containing "youtube", the thumbnail path
                            // is built from the YouTube thumbnail name rather than from the
                            // thumbnail's file name.
                            if (category == 9)
                            {
                                if (link.contains("youtube"))
                                {
                                    mobcastThumbPath = AppUtils.getFilePath(category, true, AppUtils.getYouTubeThumbnailName(thumb));
                                }
                            }

                            fileValues.put("_mobcast_id", mobcastId);

                            fileValues.put("_mobcast_file_link", link);
                            fileValues.put("_mobcast_file_id", fileInfoObject.getString("mobcastFileId"));

                            fileValues.put("_mobcast_file_path", AppUtils.getFilePath(category, false, name));

                            fileValues.put("_mobcast_file_lang", fileInfoObject.getString("mobcastFileLang"));

                            fileValues.put("_mobcast_file_size", fileInfoObject.getString("mobcastFileSize"));
                            fileValues.put("_mobcast_file_duration", fileInfoObject.getString("mobcastFileDuration"));
                            fileValues.put("_mobcast_file_pages", AppUtils.formatPages(category, fileInfoObject.getString("mobcastFilePages")));
                            fileValues.put("_mobcast_file_is_default", mobcastIsDefault);

                            fileValues.put("_mobcast_live_stream", fileInfoObject.getString("mobcastLiveStream"));
                            fileValues.put("_mobcast_live_stream_youtube", fileInfoObject.getString("mobcastLiveStreamYouTube"));

                            fileValues.put("_mobcast_file_read_duration", fileInfoObject.getString("mobcastReadDuration"));

                            fileValues.put("_mobcast_file_name", name);

                            fileValues.put("_mobcast_file_thumbnail_link", thumb);
                            fileValues.put("_mobcast_file_thumbnail_path", mobcastThumbPath);

                            getContentResolver().insert(ApplicationContract.MobcastFileInfo2.CONTENT_URI, fileValues);
                        }
                    }
                    else if (category == 10)
                    {
                        JSONArray mobcastFileInfoArray = mobcastItem.getJSONArray("mobcastFeedbackInfo");

                        for (int subIndex = 0; subIndex < mobcastFileInfoArray.length(); subIndex++)
                        {
                            JSONObject fileInfoObject = mobcastFileInfoArray.getJSONObject(subIndex);

                            ContentValues fileValues = new ContentValues();

                            String mobcastFeedbackId = fileInfoObject.getString("mobcastFeedbackId");
                            String mobcastFeedbackQueId = fileInfoObject.getString("mobcastFeedbackQueId");

                            fileValues.put("_mobcast_feedback_id", mobcastFeedbackId);
                            fileValues.put("_mobcast_feedback_queid", mobcastFeedbackQueId);
                            fileValues.put("_mobcast_feedback_type", fileInfoObject.getString("mobcastFeedbackQueType"));
                            fileValues.put("_mobcast_feedback_question", fileInfoObject.getString("mobcastFeedbackQueTitle"));
                            fileValues.put("_mobcast_feedback_attempt", fileInfoObject.getString("isSingleAttempt"));

                            fileValues.put("_mobcast_feedback_option_1", fileInfoObject.getString("mobcastFeedbackOption1"));
                            fileValues.put("_mobcast_feedback_option_2", fileInfoObject.getString("mobcastFeedbackOption2"));
                            fileValues.put("_mobcast_feedback_option_3", fileInfoObject.getString("mobcastFeedbackOption3"));
                            fileValues.put("_mobcast_feedback_option_4", fileInfoObject.getString("mobcastFeedbackOption4"));
                            fileValues.put("_mobcast_feedback_option_5", fileInfoObject.getString("mobcastFeedbackOption5"));
                            fileValues.put("_mobcast_feedback_option_6", fileInfoObject.getString("mobcastFeedbackOption6"));
                            fileValues.put("_mobcast_feedback_option_7", fileInfoObject.getString("mobcastFeedbackOption7"));

                            try
                            {
                                // The estimate is read from the parent item, so every question row
                                // of one item holds the same value. If the key is missing, the
                                // column is left out.
                                fileValues.put("_mobcast_feedback_estimated", mobcastItem.getString("feedbackEstimateTime"));
                            }
                            catch (Exception e)
                            {

                            }

                            getContentResolver().insert(ApplicationContract.MobcastFeedback.CONTENT_URI, fileValues);
                        }
                    }
                }

                // The purge runs after the inserts, so items that have already expired when they
                // arrive are removed before the reload.
                deleteExpiredMobcasts();

                if (isRefresh)
                {
                    // The task passes !isRefresh here, so a page load lands in this branch and its
                    // older items are appended below the current ones.
                    loadMobcastPage(-786, "mobcast");
                }
                else
                {
                    loadMobcastPage(0, "mobcast");
                }
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Posts the same "mobcast" id list request that syncFeedback sends. FeedFetchTask uses it when
     * constructed with isFeedCall false, and every fetchFeed call in this class passes true.
     */
    public String requestFeedActions()
    {
        try
        {
            JSONObject coreJSONObject = RequestBuilder.buildIdListRequest("mobcast");

            com.squareup.okhttp.OkHttpClient httpClient = new com.squareup.okhttp.OkHttpClient();

            String response = HttpUtils.postToServer(httpClient, "https://api.example/v2/api/fetchFeedAction", coreJSONObject.toString(), TAG);

            return response;
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }

        return null;
    }

    /**
     * Sorts by id, which is kept in the title, parsed as an int, highest first. Example: ids "12"
     * and "30" give 12 < 30, so it returns 1 and "30" comes first. A parse failure returns -1 and
     * places lhs first.
     */
    public class MobcastIdComparator implements Comparator<Mobcast>
    {
        @Override
        public int compare(Mobcast lhs, Mobcast rhs)
        {
            int left = 0;
            int right = 0;

            String firstValue = "-1"; // HARD CODED.
            String secondValue = "-1"; // HARD CODED.

            try
            {
                firstValue = lhs.getTitle();
                secondValue = rhs.getTitle();

                left = Integer.parseInt(firstValue);  // Comparing id of the item.
                right = Integer.parseInt(secondValue); // Comparing id of the item.
            }
            catch (Exception e)
            {
                Logger.log(TAG, e.toString());
                return -1;
            }

            if (left == right)
            {
                return 0;
            }

            if (left < right)
            {
                return 1; // HARD CODED.
            }

            return -1;
        }
    }

    /**
     * Runs one server request. onPreExecute, on the main thread, shows the loading dialog when
     * there is no list yet and adds footer rows for page loads. doInBackground makes the request.
     * onPostExecute removes the footer rows, stores and reloads the data, and after a refresh
     * starts syncFeedback.
     */
    public class FeedFetchTask extends AsyncTask<Void, Void, Void>
    {
        private ProgressWordDialog loadingDialog;

        private boolean responseValid = true;
        private String responseBody;

        private String message = "";

        private boolean isFeedCall = true;

        private boolean isRefresh = false;

        private int count;

        private boolean isSilent = false;

        public FeedFetchTask(boolean isFeedCall, boolean isRefresh, int count, boolean isSilent)
        {
            this.isFeedCall = isFeedCall;

            this.isRefresh = isRefresh;

            this.count = count;

            this.isSilent = isSilent;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // requestFeedJson receives this task's isRefresh as its isFeedCall argument. A
                // refresh therefore asks relative to the first item, and a page load relative to
                // the last real item.
                responseBody = isFeedCall ? requestFeedJson(isRefresh, count) : requestFeedActions();

                responseValid = AppUtils.isSuccess(responseBody);
            }
            catch (Exception e)
            {
                Logger.log(TAG, e.toString());

                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // A null list means nothing has been shown yet, so a blocking dialog stands in for the
            // list.
            if (mobcastList == null)
            {
                loadingDialog = new ProgressWordDialog(FeedbackRecyclerActivity.this);

                loadingDialog.setMessage(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingRefresh));
                loadingDialog.show();
            }

            if (!isRefresh)
            {
                // Temporary footer rows shown while the next page loads.
                for (int index = 0; index < footerCount; index++)
                {
                    Mobcast mobcastItem = new Mobcast();
                    mobcastItem.setCategory("footer");
                    mobcastList.add(mobcastItem);
                }

                // The footer must be in place before the background request, because
                // requestFeedJson picks the item just before it as the paging reference.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            try
            {
                // Clearing loadingMore here lets the next scroll to the end start another page,
                // whether this one succeeded or not.
                if (!isRefresh)
                {
                    loadingMore = false;

                    // Removes the last footerCount entries, which are the placeholders that
                    // onPreExecute added.
                    for (int index = 0; index < footerCount; index++)
                    {
                        mobcastList.remove(mobcastList.size() - 1);
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                if (responseValid)
                {
                    // The flag is inverted on purpose, so that a page load appends older items and
                    // a refresh reloads the whole list.
                    storeFeedResponse(responseBody, !isRefresh);
                }
                else if (isRefresh && !isSilent)
                {
                    ActivityUtils.showMessage(FeedbackRecyclerActivity.this, AppUtils.getErrorMessage(responseBody));
                }

                if (isRefresh)
                {
                    // Runs after every refresh, even when the feed response was not a success.
                    syncFeedback(isSilent);
                }

                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                }

                if (swipeRefreshLayout.isRefreshing())
                {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            catch (Exception e)
            {
                Logger.log(TAG, e.toString());
            }
        }
    }

    /**
     * super.onBackPressed finishes the screen first. A screen opened from a notification then
     * starts MotherActivity with category 0, so the user lands in the main screen.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        try
        {
            if (fromNotification == true)
            {
                Intent intent = new Intent(FeedbackRecyclerActivity.this, MotherActivity.class);
                intent.putExtra("category", 0);
                intent.putExtra("isFromNotification", fromNotification);

                startActivity(intent);
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * The layout must be set before any findViewById. The toolbar is set up before setupNavigation
     * themes it, and initViews loads the cached data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recycler_award);
        try
        {
            initToolbar();
            setupNavigation();
            initViews();
            readIntentExtras();
        }
        catch (Exception e)
        {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * The home item finishes with the exit transition and, as onBackPressed does, opens
     * MotherActivity when the screen came from a notification.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                ActivityUtils.applyExitTransition(this);

                try
                {
                    if (fromNotification == true)
                    {
                        Intent intent = new Intent(FeedbackRecyclerActivity.this, MotherActivity.class);
                        intent.putExtra("category", 0);
                        intent.putExtra("isFromNotification", fromNotification);

                        startActivity(intent);
                    }
                }
                catch (Exception e)
                {
                    Logger.log(TAG, e.toString());
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * refreshItemState runs first, so the item opened in FeedbackActivity shows its new state.
     * Listeners are attached again on every resume, and the screen view is then tracked under a
     * string resource name.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        refreshItemState();

        initListeners();

        ApplicationLoader.trackScreen(ApplicationLoader.getAppContext().getResources().getString(R.string.com_application_ui_fragment_MobcastRecyclerViewFragment));
    }
}
