/*
 * Shows either the locally stored feed items or the stored trainings in one RecyclerView,
 * switching adapters when one of two labels is tapped, and keeps the store current from the
 * server. readMobcasts and readTrainings refill lists that the adapters hold by reference, and
 * showList then picks the adapter and the empty state. Network work runs on AsyncTasks:
 * FeedPageTask fetches feed pages, SyncService fetches trainings, and FeedTask fetches counts and
 * flags. Each stores its answer in the provider, and back on the UI thread the list is read again
 * and showList runs. The host activity must implement OptionSelectionListener, which is told after
 * each successful store.
 */
package com.application.ui.actiondetail;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.beans.Mobcast;
import com.application.beans.MobcastFileInfo;
import com.application.beans.Training;
import com.application.beans.TrainingFileInfo;
import com.application.sqlite.ApplicationContract;
import com.application.ui.activity.AudioDetailActivity;
import com.application.ui.activity.DocDetailActivity;
import com.application.ui.activity.FeedbackActivity;
import com.application.ui.activity.ImageDetailActivity;
import com.application.ui.activity.InteractiveDetailActivity;
import com.application.ui.activity.NewsDetailActivity;
import com.application.ui.activity.PdfDetailActivity;
import com.application.ui.activity.PptDetailActivity;
import com.application.ui.activity.QuizActivity;
import com.application.ui.activity.TextDetailActivity;
import com.application.ui.activity.VideoDetailActivity;
import com.application.ui.activity.XlsDetailActivity;
import com.application.ui.activity.YouTubeLiveStreamActivity;
import com.application.ui.adapter.MobcastAdapter;
import com.application.ui.adapter.TrainingAdapter;
import com.application.ui.service.SyncService;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.FeedTask;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.sanofi.in.mobcast.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * First tab of MotherActivity: the stored feed items or, switched at the top, the stored
 * trainings, newest first, one row type per item kind. Pulling down asks the server for newer feed
 * items (fetchFeedItems), or for newer trainings as the sync does, and then for the current counts
 * and flags of the stored ones (fetchFeedAction); scrolling down to the end asks for the next
 * older page. Answers go into the provider and the list is read again from there. A tap opens the
 * item's detail screen.
 */
public class FirstTabFragment extends BaseRippleFragment {

    private static final String TAG = "FirstTabFragment";
    /** Category of the main feed, as the provider tables, the server and the detail screens name it. */
    private static final String FEED = "mobcast";
    /**
     * Category of trainings, passed to the detail screens and to syncActions.
     */
    private static final String TRAINING = "training";
    /**
     * Number of items asked for in each fetchFeedItems request, whether for newer items or for an
     * older page.
     */
    private static final int PAGE_SIZE = 20;

    private Activity activity;
    private OptionSelectionListener callbacks;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout emptyLayout;
    private AppCompatTextView emptyTitleTv;
    private AppCompatTextView emptyMessageTv;
    private AppCompatButton emptyRefreshButton;
    private AppCompatTextView feedTv;
    private AppCompatTextView trainingTv;

    private MobcastAdapter mobcastAdapter;
    private TrainingAdapter trainingAdapter;
    /** The adapters hold these lists, so they are refilled in place. */
    private ArrayList<Mobcast> mobcasts = new ArrayList<>();
    private ArrayList<Training> trainings = new ArrayList<>();
    /**
     * Which list is active; refresh, the scroll listener and showList all branch on it.
     */
    private boolean showTrainings = false;
    /**
     * True from the moment the scroll listener asks for an older page until that page's task
     * finishes or no network is found, so only one older-page request runs at a time.
     */
    private boolean loadingMore = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OptionSelectionListener.
        this.callbacks = (OptionSelectionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mobcast, container, false);
        this.activity = getActivity();
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.scroll);
        this.swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        this.emptyLayout = (FrameLayout) rootView.findViewById(R.id.fragmentMobcastEmptyLayout);
        this.emptyTitleTv = (AppCompatTextView) rootView.findViewById(R.id.layoutEmptyTitleTv);
        this.emptyMessageTv = (AppCompatTextView) rootView.findViewById(R.id.layoutEmptyMessageTv);
        this.emptyRefreshButton = (AppCompatButton) rootView.findViewById(R.id.layoutEmptyRefreshBtn);
        rootView.findViewById(R.id.firstTabSwitchLayout).setVisibility(View.VISIBLE);
        this.feedTv = (AppCompatTextView) rootView.findViewById(R.id.firstTabFeedTv);
        this.trainingTv = (AppCompatTextView) rootView.findViewById(R.id.firstTabTrainingTv);

        this.layoutManager = new LinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Each adapter gets its own inflated padding view as its first row, because one view
        // cannot sit in two parents.
        this.mobcastAdapter = new MobcastAdapter(this.activity, this.mobcasts, inflater.inflate(R.layout.padding, this.recyclerView, false), false);
        this.trainingAdapter = new TrainingAdapter(this.activity, this.trainings, inflater.inflate(R.layout.padding, this.recyclerView, false), false);
        this.setupListeners();

        // Both lists are read before showList, so the switch can show either one straight away
        // from the store.
        this.readMobcasts();
        this.readTrainings();
        this.showList();
        // newer items than the stored ones, or the first page when nothing is stored
        this.fetchFeed(true);
        return rootView;
    }

    private void setupListeners() {
        this.feedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feed list is not read again here; it stays current through this fragment's
                // own fetches.
                showTrainings = false;
                showList();
            }
        });
        this.trainingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrainings = true;
                // Reads the training store before showing it, so trainings written since the last
                // read appear.
                readTrainings();
                showList();
            }
        });
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        this.emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        // the next older page once the user scrolls down to the last row of the feed
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // The trigger fires only on a downward scroll of the feed, when no page is already
                // loading, when there is a last item whose id can anchor the request, and when the
                // last row is visible.
                if (dy > 0 && !showTrainings && !loadingMore && !mobcasts.isEmpty()
                        && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    // The flag is set before the call so the scroll events that follow do not
                    // start a second request.
                    loadingMore = true;
                    fetchFeed(false);
                }
            }
        });
        // adapter positions run one ahead of the list: row 0 is the padding header
        this.mobcastAdapter.setOnItemClickListener(new MobcastAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openMobcast(view, mobcasts.get(position - 1));
            }
        });
        this.trainingAdapter.setOnItemClickListener(new TrainingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openTraining(view, trainings.get(position - 1));
            }
        });
    }

    /** Whether the feed/training switch shows the trainings. */
    public boolean isShowingTrainings() {
        return this.showTrainings;
    }

    private void refresh() {
        // Pulling down and the empty-state button both refresh whichever list the switch shows.
        if (this.showTrainings) {
            this.syncTrainings();
        } else {
            this.fetchFeed(true);
        }
    }

    private void showList() {
        RecyclerView.Adapter adapter = this.showTrainings ? this.trainingAdapter : this.mobcastAdapter;
        boolean empty = this.showTrainings ? this.trainings.isEmpty() : this.mobcasts.isEmpty();
        // setAdapter runs only when the switch changed; otherwise the same adapter is told its
        // list was refilled.
        if (this.recyclerView.getAdapter() != adapter) {
            this.recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The active label is fully opaque and the other is at half opacity.
        this.feedTv.setAlpha(this.showTrainings ? 0.5f : 1f);
        this.trainingTv.setAlpha(this.showTrainings ? 1f : 0.5f);
        this.emptyTitleTv.setText(this.showTrainings ? R.string.home_empty_training_title : R.string.home_empty_feed_title);
        this.emptyMessageTv.setText(R.string.home_empty_message);
        // An empty active list hides the RecyclerView and shows the empty layout, whose title
        // names the active list.
        this.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        this.recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    // ---- opening an item: the detail screen per row kind, as the search screen routes them

    private void openMobcast(View view, Mobcast mobcast) {
        Class<?> screen;
        // The id of the tapped row's root layout identifies the item kind and so picks the screen.
        switch (view.getId()) {
            case R.id.itemRecyclerMobcastVideoRootLayout:
                screen = VideoDetailActivity.class;
                break;
            case R.id.itemRecyclerMobcastTextRootLayout:
                screen = TextDetailActivity.class;
                break;
            case R.id.itemRecyclerMobcastAudioRootLayout:
                screen = AudioDetailActivity.class;
                break;
            case R.id.itemRecyclerMobcastImageRootLayout:
                screen = ImageDetailActivity.class;
                break;
            case R.id.itemRecyclerMobcastPptRootLayout:
                screen = PptDetailActivity.class;
                break;
            case R.id.itemRecyclerMobcastXlsRootLayout:
                screen = XlsDetailActivity.class;
                break;
            case R.id.itemRecyclerMobcastPdfRootLayout:
                screen = PdfDetailActivity.class;
                break;
            case R.id.itemRecyclerMobcastInteractiveRootLayout:
                screen = InteractiveDetailActivity.class;
                break;
            case R.id.itemRecyclerMobcastNewsRootLayout:
                screen = NewsDetailActivity.class;
                break;
            case R.id.itemRecyclerMobcastDocRootLayout:
                screen = DocDetailActivity.class;
                break;
            case R.id.itemRecyclerMobcastLiveRootLayout:
                screen = YouTubeLiveStreamActivity.class;
                break;
            case R.id.itemRecyclerMobcastFeedbackRootLayout:
                // a single-attempt feedback that has been answered (read) does not open again
                if (mobcast.getFiles() != null && Boolean.parseBoolean(mobcast.getFiles().get(0).getIsDefault()) && mobcast.isPinned()) {
                    ActivityUtils.showMessage(this.activity, this.activity.getString(R.string.feedback_attempted));
                    return;
                }
                screen = FeedbackActivity.class;
                break;
            // Any other id opens nothing.
            default:
                return;
        }
        // The id passed on is getTitle, which readMobcast filled from the stored _mobcast_id
        // column.
        this.openDetail(screen, FEED, mobcast.getTitle());
    }

    private void openTraining(View view, Training training) {
        Class<?> screen;
        // Same routing as openMobcast, on the training row layouts.
        switch (view.getId()) {
            case R.id.itemRecyclerTrainingVideoRootLayout:
                screen = VideoDetailActivity.class;
                break;
            case R.id.itemRecyclerTrainingAudioRootLayout:
                screen = AudioDetailActivity.class;
                break;
            case R.id.itemRecyclerTrainingPdfRootLayout:
                screen = PdfDetailActivity.class;
                break;
            case R.id.itemRecyclerTrainingTextRootLayout:
                screen = TextDetailActivity.class;
                break;
            case R.id.itemRecyclerTrainingPptRootLayout:
                screen = PptDetailActivity.class;
                break;
            case R.id.itemRecyclerTrainingXlsRootLayout:
                screen = XlsDetailActivity.class;
                break;
            case R.id.itemRecyclerTrainingDocRootLayout:
                screen = DocDetailActivity.class;
                break;
            case R.id.itemRecyclerTrainingImageRootLayout:
                screen = ImageDetailActivity.class;
                break;
            case R.id.itemRecyclerMobcastLiveRootLayout:
                screen = YouTubeLiveStreamActivity.class;
                break;
            case R.id.itemRecyclerMobcastInteractiveRootLayout:
                screen = InteractiveDetailActivity.class;
                break;
            case R.id.itemRecyclerTrainingQuizRootLayout:
                // a single-attempt quiz that has been taken (read) does not open again
                if (training.getFiles() != null && Boolean.parseBoolean(training.getFiles().get(0).getIsDefault()) && training.isPinned()) {
                    ActivityUtils.showMessage(this.activity, this.activity.getString(R.string.quiz_attempted));
                    return;
                }
                screen = QuizActivity.class;
                break;
            default:
                return;
        }
        // The id passed on is getTitle, which readTraining filled from the stored _training_id
        // column.
        this.openDetail(screen, TRAINING, training.getTitle());
    }

    /**
     * The detail screen receives the category and the item id as the extras "category" and "id".
     */
    private void openDetail(Class<?> screen, String category, String id) {
        Intent intent = new Intent(this.activity, screen);
        intent.putExtra("category", category);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    // ---- server

    /**
     * refresh asks for the items newer than the first one (the newest page when nothing is
     * stored); otherwise for the page older than the last one.
     */
    private void fetchFeed(boolean refresh) {
        // With no network, the spinner and loadingMore are both reset so that a later pull or
        // scroll can try again.
        if (!AppUtils.isNetworkAvailable()) {
            this.swipeRefreshLayout.setRefreshing(false);
            this.loadingMore = false;
            return;
        }
        // The list is newest first, so a refresh anchors on index 0 and an older page anchors on
        // the last index; an empty list sends "0" (for example, stored ids 50..31 give 50 on
        // refresh and 31 when loading more).
        String lastId = this.mobcasts.isEmpty() ? "0" : refresh ? this.mobcasts.get(0).getTitle() : this.mobcasts.get(this.mobcasts.size() - 1).getTitle();
        if (refresh) {
            this.swipeRefreshLayout.setRefreshing(true);
        }
        // lastId is computed before execution because onPreExecute runs inside executeOnExecutor
        // and appends the footer row; computed afterwards, the last item would be the footer.
        new FeedPageTask(refresh, lastId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The trainings newer than the stored ones, as the background sync asks for them; then their counts. */
    private void syncTrainings() {
        if (!AppUtils.isNetworkAvailable()) {
            this.swipeRefreshLayout.setRefreshing(false);
            return;
        }
        this.swipeRefreshLayout.setRefreshing(true);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // SyncService.sync writes the new trainings to the provider; its result is not
                // used, and the list is read again either way.
                return SyncService.sync(activity.getContentResolver());
            }

            @Override
            protected void onPostExecute(Boolean stored) {
                readTrainings();
                showList();
                // The spinner stays on here; syncActions turns it off when the counts request
                // ends.
                syncActions(TRAINING);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Current counts and read/like flags of the stored items of the category (fetchFeedAction). */
    private void syncActions(final String category) {
        if (!AppUtils.isNetworkAvailable()) {
            this.swipeRefreshLayout.setRefreshing(false);
            return;
        }
        this.swipeRefreshLayout.setRefreshing(true);
        // The request is built from the category's stored items (buildIdListRequest), and FeedTask
        // writes the answer back to the provider.
        FeedTask feedTask = new FeedTask(this.activity, category, RequestBuilder.buildIdListRequest(category), TAG);
        feedTask.setOnFeedLoadedListener(new FeedTask.OnFeedLoadedListener() {
            @Override
            public void onFeedLoaded(String response, boolean success) {
                if (success) {
                    if (category.equals(TRAINING)) {
                        readTrainings();
                    } else {
                        readMobcasts();
                    }
                    showList();
                    // The host is told with 0 and the category after the new counts are stored.
                    callbacks.onOptionSelected(0, category);
                }
                // The spinner is turned off whether the request succeeded or not.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** One fetchFeedItems call; the answer is stored on the worker thread. */
    private class FeedPageTask extends AsyncTask<Void, Void, String> {

        private final boolean refresh;
        private final String lastId;
        /**
         * Set on the worker thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground has finished.
         */
        private boolean stored = false;

        FeedPageTask(boolean refresh, String lastId) {
            this.refresh = refresh;
            this.lastId = lastId;
        }

        @Override
        protected void onPreExecute() {
            if (!this.refresh) {
                // a footer row (progress wheel) while the page loads
                Mobcast footer = new Mobcast();
                // The "footer" category marks the extra row that the adapter shows as a progress
                // row; it is not in the store.
                footer.setCategory("footer");
                mobcasts.add(footer);
                mobcastAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject request = RequestBuilder.buildMobcastListRequest(this.refresh, PAGE_SIZE, this.lastId);
            String response = HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://api.example/v2/api/fetchFeedItems", request.toString(), TAG);
            // Only a response that AppUtils.isSuccess accepts is stored; if storing throws, the
            // error is logged and stored stays false.
            if (AppUtils.isSuccess(response)) {
                try {
                    FeedTask.storeFeedItems(activity.getContentResolver(), response);
                    this.stored = true;
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            }
            // The response is returned even on failure, so onPostExecute can show its error
            // message.
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!this.refresh) {
                loadingMore = false;
            }
            // reading the store again also drops the footer row
            if (this.stored || !this.refresh) {
                readMobcasts();
                showList();
            }
            if (this.stored) {
                callbacks.onOptionSelected(0, FEED);
            } else if (this.refresh) {
                ActivityUtils.showMessage(activity, AppUtils.getErrorMessage(response));
            }
            if (this.refresh) {
                // Every refresh, successful or not, goes on to syncActions, which is what turns
                // the spinner off.
                syncActions(FEED);
            }
        }
    }

    // ---- local store

    private static String value(Cursor cursor, String column) {
        // The column must exist in the cursor; getColumnIndex returns -1 for an unknown name.
        return cursor.getString(cursor.getColumnIndex(column));
    }

    /** Expired items are deleted first; the rest are read newest id first. */
    private void readMobcasts() {
        // The list is cleared and refilled in place because the adapter holds this same list.
        this.mobcasts.clear();
        try {
            // Rows whose _mobcast_time_formatted is below the current time in milliseconds are
            // removed before the read, so they never reach the list.
            this.activity.getContentResolver().delete(ApplicationContract.Mobcast2.CONTENT_URI, "_mobcast_time_formatted<?", new String[]{String.valueOf(System.currentTimeMillis())});
            // Ordering by _mobcast_id descending puts the newest item at index 0, which fetchFeed
            // relies on when it picks lastId.
            Cursor cursor = this.activity.getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, null, null, "_mobcast_id DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    this.mobcasts.add(this.readMobcast(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            // On an exception the list keeps the rows read up to that point.
            Logger.error(TAG, e.toString());
        }
    }

    private Mobcast readMobcast(Cursor cursor) {
        Mobcast mobcast = new Mobcast();
        String id = value(cursor, "_mobcast_id");
        String date = value(cursor, "_mobcast_date");
        String time = value(cursor, "_mobcast_time");
        String type = value(cursor, "_mobcast_type");
        // The stored id goes into setTitle, and the title column goes into setWriter; the rest of
        // this fragment reads the id back through getTitle.
        mobcast.setTitle(id);
        mobcast.setWriter(value(cursor, "_mobcast_title"));
        mobcast.setContent(value(cursor, "_mobcast_desc"));
        // The by-line is built from the author column together with the date and time.
        mobcast.setLink(AppUtils.formatByLine(value(cursor, "_mobcast_by"), date, time));
        mobcast.setImageUrl(date);
        mobcast.setThumbUrl(time);
        mobcast.setModDate(value(cursor, "_mobcast_seen_no"));
        mobcast.setRegDate(value(cursor, "_mobcast_view_count"));
        mobcast.setNotice(Boolean.parseBoolean(value(cursor, "_mobcast_is_like")));
        mobcast.setPinned(Boolean.parseBoolean(value(cursor, "_mobcast_is_read")));
        mobcast.setEnabled(Boolean.parseBoolean(value(cursor, "_mobcast_is_downloadable")));
        mobcast.setVisible(Boolean.parseBoolean(value(cursor, "_mobcast_is_sharing")));
        mobcast.setRegion(value(cursor, "_mobcast_link"));
        mobcast.setStartDate(value(cursor, "_mobcast_expiry_date"));
        mobcast.setEndDate(value(cursor, "_mobcast_expiry_time"));
        mobcast.setCategory(type);

        ArrayList<MobcastFileInfo> files = new ArrayList<>();
        // Feedback items get one summary entry built from their question rows; every other kind
        // gets one entry per stored file row.
        if (type.equalsIgnoreCase("feedback")) {
            // one summary entry: the attempt flag, the number of questions and the estimated time
            Cursor questionCursor = this.activity.getContentResolver().query(ApplicationContract.MobcastFeedback.CONTENT_URI, null, "_mobcast_feedback_id=?", new String[]{id}, "_id ASC");
            if (questionCursor != null) {
                if (questionCursor.moveToFirst()) {
                    // The count of question rows picks the string: 1 gives "1 " plus the singular
                    // question string, and 3 gives "3 " plus the plural one. The attempt flag and
                    // the estimate come from the first row.
                    int count = questionCursor.getCount();
                    MobcastFileInfo summary = new MobcastFileInfo();
                    summary.setIsDefault(value(questionCursor, "_mobcast_feedback_attempt"));
                    summary.setPages(count + " " + this.activity.getString(count == 1 ? R.string.item_recycler_mobcast_feedback_question : R.string.item_recycler_mobcast_feedback_questions));
                    summary.setFileName(value(questionCursor, "_mobcast_feedback_estimated"));
                    files.add(summary);
                }
                questionCursor.close();
            }
        } else {
            Cursor fileCursor = this.activity.getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI, null, "_mobcast_id=?", new String[]{id}, "_id ASC");
            if (fileCursor != null) {
                while (fileCursor.moveToNext()) {
                    MobcastFileInfo fileInfo = new MobcastFileInfo();
                    fileInfo.setFileId(value(fileCursor, "_mobcast_file_id"));
                    fileInfo.setDuration(value(fileCursor, "_mobcast_file_read_duration"));
                    fileInfo.setIsDefault(value(fileCursor, "_mobcast_file_is_default"));
                    fileInfo.setLanguage(value(fileCursor, "_mobcast_file_lang"));
                    fileInfo.setFileLink(value(fileCursor, "_mobcast_file_link"));
                    fileInfo.setFileName(value(fileCursor, "_mobcast_file_name"));
                    fileInfo.setFilePath(value(fileCursor, "_mobcast_file_path"));
                    fileInfo.setFileSize(value(fileCursor, "_mobcast_file_size"));
                    fileInfo.setPages(value(fileCursor, "_mobcast_file_pages"));
                    fileInfo.setThumbnailLink(value(fileCursor, "_mobcast_file_thumbnail_link"));
                    fileInfo.setThumbnailPath(value(fileCursor, "_mobcast_file_thumbnail_path"));
                    files.add(fileInfo);
                }
                fileCursor.close();
            }
        }
        // Files are set only when there are any, so an item with no rows keeps whatever the bean
        // has by default, and openMobcast checks for null before reading the first entry.
        if (files.size() > 0) {
            mobcast.setFiles(files);
        }
        return mobcast;
    }

    /** Trainings come into the store by sync and search; expired ones are deleted first. */
    private void readTrainings() {
        this.trainings.clear();
        try {
            // Expired trainings are removed by the same rule as the feed, on
            // _training_time_formatted.
            this.activity.getContentResolver().delete(ApplicationContract.Training2.CONTENT_URI, "_training_time_formatted<?", new String[]{String.valueOf(System.currentTimeMillis())});
            // Newest training id first, as for the feed.
            Cursor cursor = this.activity.getContentResolver().query(ApplicationContract.Training2.CONTENT_URI, null, null, null, "_training_id DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    this.trainings.add(this.readTraining(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private Training readTraining(Cursor cursor) {
        Training training = new Training();
        String id = value(cursor, "_training_id");
        String date = value(cursor, "_training_date");
        String time = value(cursor, "_training_time");
        String type = value(cursor, "_training_type");
        training.setTitle(id);
        training.setWriter(value(cursor, "_training_title"));
        training.setContent(value(cursor, "_training_desc"));
        training.setLink(AppUtils.formatByLine(value(cursor, "_training_by"), date, time));
        training.setDate(date);
        training.setTime(time);
        training.setModDate(value(cursor, "_training_seen_no"));
        training.setRegDate(value(cursor, "_training_view_count"));
        training.setNotice(Boolean.parseBoolean(value(cursor, "_training_is_like")));
        training.setPinned(Boolean.parseBoolean(value(cursor, "_training_is_read")));
        training.setEnabled(Boolean.parseBoolean(value(cursor, "_training_is_downloadable")));
        training.setVisible(Boolean.parseBoolean(value(cursor, "_training_is_sharing")));
        training.setRegion(value(cursor, "_training_link"));
        training.setStartDate(value(cursor, "_training_expiry_date"));
        training.setEndDate(value(cursor, "_training_expiry_time"));
        training.setCategory(type);

        ArrayList<TrainingFileInfo> files = new ArrayList<>();
        // Quiz trainings get one summary entry from their question rows; other kinds list their
        // file rows.
        if (type.equalsIgnoreCase("quiz")) {
            // one summary entry: questions, duration, attempt flag and count, total points
            Cursor quizCursor = this.activity.getContentResolver().query(ApplicationContract.TrainingQuiz.CONTENT_URI, null, "_training_quiz_id=?", new String[]{id}, "_id ASC");
            if (quizCursor != null) {
                if (quizCursor.moveToFirst()) {
                    TrainingFileInfo summary = new TrainingFileInfo();
                    summary.setPages(quizCursor.getCount() + " " + this.activity.getString(R.string.item_recycler_mobcast_feedback_question));
                    summary.setIsDefault(value(quizCursor, "_training_quiz_attempt"));
                    summary.setAttemptCount(value(quizCursor, "_training_quiz_attempt_count"));
                    try {
                        // If the duration or any question's points is not a number, the error is
                        // logged, the summary keeps whatever was set before the failure, and it is
                        // still added.
                        summary.setDuration(AppUtils.formatDuration(Integer.parseInt(value(quizCursor, "_training_quiz_duration"))));
                        int points = 0;
                        // Points are summed over every question row, starting from the row that
                        // moveToFirst selected; questions worth 2, 5 and 3 give "10 " plus the
                        // points string.
                        do {
                            points += Integer.parseInt(value(quizCursor, "_training_quiz_question_points"));
                        } while (quizCursor.moveToNext());
                        summary.setPoints(points + " " + this.activity.getString(R.string.item_recycler_training_quiz_points));
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                    files.add(summary);
                }
                quizCursor.close();
            }
        } else {
            Cursor fileCursor = this.activity.getContentResolver().query(ApplicationContract.TrainingFileInfo2.CONTENT_URI, null, "_training_id=?", new String[]{id}, "_id ASC");
            if (fileCursor != null) {
                while (fileCursor.moveToNext()) {
                    TrainingFileInfo fileInfo = new TrainingFileInfo();
                    fileInfo.setFileId(value(fileCursor, "_training_file_id"));
                    fileInfo.setDuration(value(fileCursor, "_training_file_read_duration"));
                    fileInfo.setIsDefault(value(fileCursor, "_training_file_is_default"));
                    fileInfo.setLanguage(value(fileCursor, "_training_file_lang"));
                    fileInfo.setFileLink(value(fileCursor, "_training_file_link"));
                    fileInfo.setFileName(value(fileCursor, "_training_file_name"));
                    fileInfo.setFilePath(value(fileCursor, "_training_file_path"));
                    fileInfo.setFileSize(value(fileCursor, "_training_file_size"));
                    fileInfo.setPages(value(fileCursor, "_training_file_pages"));
                    fileInfo.setThumbnailLink(value(fileCursor, "_training_file_thumbnail_link"));
                    fileInfo.setThumbnailPath(value(fileCursor, "_training_file_thumbnail_path"));
                    files.add(fileInfo);
                }
                fileCursor.close();
            }
        }
        // As for the feed, setFiles is called only when at least one entry was built.
        if (files.size() > 0) {
            training.setFiles(files);
        }
        return training;
    }
}
