package com.application.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.beans.Award;
import com.application.beans.AwardSave;
import com.application.beans.Event;
import com.application.beans.EventSave;
import com.application.beans.Mobcast;
import com.application.beans.MobcastFileInfo;
import com.application.beans.Post;
import com.application.beans.Training;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.AwardAdapter;
import com.application.ui.adapter.EventAdapter;
import com.application.ui.adapter.MobcastAdapter;
import com.application.ui.adapter.PostAdapter;
import com.application.ui.adapter.TrainingAdapter;
import com.application.ui.view.ArrowIconDrawable;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ScrimInsetsFrameLayout;
import com.application.ui.view.SearchBox;
import com.application.utils.ActivityUtils;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Comparator;

public class SearchActivity extends BaseActivity2 {

    private static final String TAG = "SearchActivity";

    private Intent intent;
    private Context context;
    private Resources resources;
    private RelativeLayout contentLayout;
    private View anchorView;

    private LinearLayoutManager layoutManager;

    private DrawerLayout drawerLayout;
    private ScrimInsetsFrameLayout drawerRootLayout;

    private Toolbar toolbar;

    private SearchBox searchBox;
    private ImageView clearButton;
    private AppCompatEditText searchInput;

    private ObservableRecyclerView recyclerView;
    private FrameLayout footerFrame;
    private ProgressWheel progressWheel;
    private AppCompatTextView footerTextView;

    /**
     * Written by the scroll listener on every onScrolled call and used only for the end-of-list
     * check there.
     */
    int visibleItemCount, firstVisibleItem, totalItemCount;
    private boolean isLoading = false;

    private FrameLayout emptyView;
    private AppCompatTextView emptyText;
    private AppCompatTextView emptyTitleText;
    private AppCompatButton refreshButton;

    private AppCompatCheckBox allCheckBox, audioCheckBox, byCheckBox, documentCheckBox,
            feedbackCheckBox, imageCheckBox, interactiveCheckBox, livestreamCheckBox, textCheckBox, videoCheckBox, quizCheckBox, eventCheckBox, awardCheckBox;

    private MobcastAdapter mobcastAdapter;
    private ArrayList<Mobcast> mobcastList = new ArrayList<>();
    private ArrayList<Mobcast> filteredMobcasts = new ArrayList<>();
    private ArrayList<Mobcast> mobcastResults = new ArrayList<>();

    private TrainingAdapter trainingAdapter;
    private ArrayList<Training> trainingList = new ArrayList<>();
    private ArrayList<Training> filteredTrainings = new ArrayList<>();
    private ArrayList<Training> trainingResults = new ArrayList<>();

    private AwardAdapter awardAdapter;

    private PostAdapter postAdapter;
    private ArrayList<Post> posts = new ArrayList<>();
    private ArrayList<Post> filteredPosts = new ArrayList<>();
    private ArrayList<Post> postResults = new ArrayList<>();

    private EventAdapter eventAdapter;
    private ArrayList<Event> events = new ArrayList<>();
    private ArrayList<Event> filteredEvents = new ArrayList<>();
    private ArrayList<Event> eventResults = new ArrayList<>();

    private ArrayList<Award> awards = new ArrayList<>();
    private ArrayList<Award> filteredAwards = new ArrayList<>();
    private ArrayList<Award> awardResults = new ArrayList<>();
    private ArrayList<AwardSave> awardSaves = new ArrayList<>();

    private ArrayList<EventSave> eventSaves = new ArrayList<>();

    /**
     * Starts true, so item clicks resolve from filteredMobcasts first and fall back to
     * mobcastList.
     */
    private boolean isFiltered = true;
    private boolean isSearchActive = false;

    private View headerView;
    private ArrowIconDrawable emptyView2;
    private ImageView imageView;

    /**
     * allSelected starts true and every type filter starts false. The tab flags are read in a
     * fixed order by notifyCurrentAdapter and loadCurrentTab, so when more than one is true, the
     * earlier one wins.
     */
    private boolean allSelected = true, audioFilter = false, bySelected = false,
            documentFilter = false, feedbackFilter = false, imageFilter = false,
            interactiveFilter = false, livestreamFilter = false, textFilter = false,
            videoFilter = false, quizFilter = false, mobcastTab = false, showPosts = false,
            chatMode = false, showTrainings = false, awardTab = false, eventTab = false;

    private String category;
    private String query;

    private boolean drawerEnabled = false;
    private boolean drawerFullyOpen;

    private float drawerSlideOffset;


    // Sorts by numeric id, highest first.
    public class MobcastComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareMobcastIds((Mobcast) o1, (Mobcast) o2);
        }

        public int compareMobcastIds(Mobcast object1, Mobcast object2) {

            int value1 = 0;
            int value2 = 0;

            try {
                value1 = Integer.parseInt(object1.getTitle());
                value2 = Integer.parseInt(object2.getTitle());

            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }

            if (value1 < value2) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Same ordering as MobcastComparator, for trainings: a higher numeric id sorts first. Equal or
     * unparseable ids return -1.
     */
    public class TrainingComparator implements Comparator {
        @Override
        public int compare(Object o, Object t1) {
            return compareIds((Training) o, (Training) t1);
        }

        public int compareIds(Training object1, Training object2) {

            int value1 = 0;
            int value2 = 0;

            try {
                value1 = Integer.parseInt(object1.getTitle());
                value2 = Integer.parseInt(object2.getTitle());

            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }

            if (value1 < value2) {
                return 1;
            } else {
                return -1;
            }
        }
    }


    /**
     * Same ordering as MobcastComparator, for posts: a higher numeric id sorts first. Equal or
     * unparseable ids return -1.
     */
    public class PostComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return comparePostIds((Post) o1, (Post) o2);
        }

        public int comparePostIds(Post object1, Post object2) {

            int value1 = 0;
            int value2 = 0;

            try {
                value1 = Integer.parseInt(object1.getTitle());
                value2 = Integer.parseInt(object2.getTitle());

            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }

            if (value1 < value2) {
                return 1;
            } else {
                return -1;
            }
        }
    }


    /**
     * Same ordering as MobcastComparator, for events: a higher numeric id sorts first. Equal or
     * unparseable ids return -1.
     */
    public class EventComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareEventIds((Event) o1, (Event) o2);
        }

        public int compareEventIds(Event object1, Event object2) {

            int value1 = 0;
            int value2 = 0;

            try {
                value1 = Integer.parseInt(object1.getId());
                value2 = Integer.parseInt(object2.getId());

            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }

            if (value1 < value2) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Pushes the list for the active tab into its adapter. Tabs are checked in order: mobcast,
     * trainings, awards, events, then posts, and only the first flag that is true is used. An
     * empty list leaves the empty view and the recycler visibility as they were.
     */
    private void notifyCurrentAdapter() {

        try {
            if (mobcastTab) {

                if (mobcastList == null) {
                    return;
                }

                if (mobcastList != null && mobcastList.size() > 0) {

                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    mobcastAdapter.setMobcasts(mobcastList);
                    // Notifies the adapter attached to the recycler, not necessarily the one just
                    // given the data, so the right adapter must already be set on recyclerView.
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    adapter.notifyDataSetChanged();
                }

            } else if (showTrainings) {

                if (trainingList == null) {
                    return;
                }

                if (trainingList != null && trainingList.size() > 0) {

                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    trainingAdapter.setTrainings(trainingList);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    adapter.notifyDataSetChanged();
                }

            } else if (awardTab) {

                if (awards == null) {
                    return;
                }

                if (awards != null && awards.size() > 0) {

                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    awardAdapter.setAwards(awards);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    adapter.notifyDataSetChanged();
                }

            } else if (eventTab) {

                if (events == null) {
                    return;
                }

                if (events != null && events.size() > 0) {

                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    eventAdapter.setEvents(events);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    adapter.notifyDataSetChanged();
                }

            } else if (showPosts) {

                if (posts == null) {
                    return;
                }

                if (posts != null && posts.size() > 0) {

                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    postAdapter.setPosts(posts);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Loads data for the active tab in the same flag order as notifyCurrentAdapter, except that
     * chatMode is checked right after the mobcast tab and stops the chain.
     */
    private void loadCurrentTab() {

        try {
            if (mobcastTab) {
                queryMobcasts();

            } else if (chatMode) {
                // Chat mode has nothing to load here.

            } else if (showTrainings) {
                queryTrainings();

            } else if (awardTab) {
                queryAwards();

            } else if (eventTab) {
                queryEvents();

            } else if (showPosts) {
                queryPosts();
            }

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Loads every stored mobcast, newest formatted date first. A missing cursor, a cursor with no
     * rows, or rows that yield nothing after reading all show the empty message.
     */
    private void queryMobcasts() {

        try {

            Cursor cursor = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, null, null, "_mobcast_date_formatted DESC");

            if (cursor != null && cursor.getCount() > 0) {

                readMobcasts(cursor, false, false);

                // readMobcasts fills mobcastList, which can stay empty even when the cursor had
                // rows.
                if (mobcastList.size() > 0) {

                    showMobcasts(mobcastList);
                    setMobcastClickListener();

                } else {

                    showEmptyMessage(true, null);
                }

            } else {

                showEmptyMessage(true, null);
            }

            // The cursor is closed on both the data path and the empty path.
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Registers the item click handler only when mobcastAdapter already exists. Otherwise, this
     * call does nothing.
     */
    private void setMobcastClickListener() {

        try {
            if (mobcastAdapter != null) {
                mobcastAdapter.setOnItemClickListener(new MobcastAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View itemView, int position) {

                        Intent intent = null;
                        String id = null;

                        // The filtered list wins when it has entries. The full mobcastList is read
                        // only when the filtered list is empty, and the click is dropped if both
                        // are empty. When isFiltered is false, id stays null.
                        if (isFiltered) {

                            if (filteredMobcasts != null && filteredMobcasts.size() > 0) {

                                // Adapter positions run one ahead of list indexes, so position 1
                                // maps to index 0.
                                id = filteredMobcasts.get(position - 1).getTitle();

                            } else {

                                if (mobcastList == null) {
                                    return;
                                }

                                if (mobcastList != null && mobcastList.size() > 0) {

                                    id = mobcastList.get(position - 1).getTitle();

                                } else {

                                    return;
                                }
                            }
                        }

                        ActivityUtils.animateClick(itemView);

                        switch (itemView.getId()) {

                            case R.id.itemRecyclerMobcastVideoRootLayout:

                                intent = new Intent(SearchActivity.this, VideoDetailActivity.class);
                                intent.putExtra("category", "mobcast");
                                intent.putExtra("id", id);
                                startActivity(intent);
                                ActivityUtils.applyEnterTransition(SearchActivity.this);

                                break;

                            case R.id.itemRecyclerMobcastTextRootLayout:

                                intent = new Intent(SearchActivity.this, TextDetailActivity.class);
                                intent.putExtra("category", "mobcast");
                                intent.putExtra("id", id);
                                startActivity(intent);
                                ActivityUtils.applyEnterTransition(SearchActivity.this);

                                break;

                            case R.id.itemRecyclerMobcastAudioRootLayout:

                                intent = new Intent(SearchActivity.this, AudioDetailActivity.class);
                                intent.putExtra("category", "mobcast");
                                intent.putExtra("id", id);
                                startActivity(intent);
                                ActivityUtils.applyEnterTransition(SearchActivity.this);

                                break;

                            case R.id.itemRecyclerMobcastImageRootLayout:

                                intent = new Intent(SearchActivity.this, ImageDetailActivity.class);
                                intent.putExtra("category", "mobcast");
                                intent.putExtra("id", id);
                                startActivity(intent);
                                ActivityUtils.applyEnterTransition(SearchActivity.this);

                                break;

                            case R.id.itemRecyclerMobcastPptRootLayout:

                                intent = new Intent(SearchActivity.this, PptDetailActivity.class);
                                intent.putExtra("category", "mobcast");
                                intent.putExtra("id", id);
                                startActivity(intent);
                                ActivityUtils.applyEnterTransition(SearchActivity.this);

                                break;

                            case R.id.itemRecyclerMobcastXlsRootLayout:

                                intent = new Intent(SearchActivity.this, XlsDetailActivity.class);
                                intent.putExtra("category", "mobcast");
                                intent.putExtra("id", id);
                                startActivity(intent);
                                ActivityUtils.applyEnterTransition(SearchActivity.this);

                                break;


                            case R.id.itemRecyclerMobcastPdfRootLayout:

                                intent = new Intent(SearchActivity.this, PdfDetailActivity.class);
                                intent.putExtra("category", "mobcast");
                                intent.putExtra("id", id);
                                startActivity(intent);
                                ActivityUtils.applyEnterTransition(SearchActivity.this);

                                break;


                            case R.id.itemRecyclerMobcastInteractiveRootLayout:

                                intent = new Intent(SearchActivity.this, InteractiveDetailActivity.class);
                                intent.putExtra("category", "mobcast");
                                intent.putExtra("id", id);
                                startActivity(intent);
                                ActivityUtils.applyEnterTransition(SearchActivity.this);

                                break;


                            case R.id.itemRecyclerMobcastDocRootLayout:

                                intent = new Intent(SearchActivity.this, DocDetailActivity.class);
                                intent.putExtra("category", "mobcast");
                                intent.putExtra("id", id);
                                startActivity(intent);
                                ActivityUtils.applyEnterTransition(SearchActivity.this);

                                break;


                            case R.id.itemRecyclerMobcastLiveRootLayout:

                                intent = new Intent(SearchActivity.this, YouTubeLiveStreamActivity.class);
                                intent.putExtra("category", "mobcast");
                                intent.putExtra("id", id);
                                startActivity(intent);
                                ActivityUtils.applyEnterTransition(SearchActivity.this);

                                break;

                            // Feedback items open FeedbackActivity unless the item is a quiz that
                            // has already been attempted. In that case a toast is shown and
                            // nothing is started.
                            case R.id.itemRecyclerMobcastFeedbackRootLayout:

                                boolean quizFound = false;

                                if (isFiltered) {

                                    if (filteredMobcasts != null && filteredMobcasts.size() > 0) {

                                        Mobcast filteredMobcast = filteredMobcasts.get(position - 1);
                                        // The quiz flag comes from the first attached file only,
                                        // parsed from its string form, so anything other than
                                        // "true" counts as not a quiz.
                                        MobcastFileInfo fileInfo = (MobcastFileInfo) filteredMobcast.getFiles().get(0);
                                        quizFound = Boolean.parseBoolean(fileInfo.getIsDefault());

                                    } else {

                                        if (mobcastList == null) {
                                            return;
                                        }

                                        if (mobcastList != null && mobcastList.size() > 0) {

                                            Mobcast mobcast = mobcastList.get(position - 1);
                                            MobcastFileInfo fileInfo = (MobcastFileInfo) mobcast.getFiles().get(0);
                                            quizFound = Boolean.parseBoolean(fileInfo.getIsDefault());

                                        } else {

                                            return;
                                        }
                                    }
                                }

                                boolean attempted = false;

                                if (quizFound) {

                                    if (isFiltered) {

                                        if (filteredMobcasts != null && filteredMobcasts.size() > 0) {

                                            // For filtered items, the attempted state is the
                                            // in-memory read flag.
                                            Mobcast mobcast = filteredMobcasts.get(position - 1);
                                            attempted = mobcast.isPinned();

                                        } else {

                                            if (mobcastList == null) {
                                                return;
                                            }

                                            if (mobcastList != null && mobcastList.size() > 0) {

                                                // For unfiltered items, the attempted state is read
                                                // fresh from the provider's _mobcast_is_read column
                                                // for this id. If no row matches, it stays false and
                                                // the feedback screen opens.
                                                Cursor cursor = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, "_mobcast_id=?", new String[]{id}, null);

                                                if (cursor != null && cursor.getCount() > 0) {

                                                    cursor.moveToFirst();

                                                    String is_readString = cursor.getString(cursor.getColumnIndex("_mobcast_is_read"));
                                                    attempted = Boolean.parseBoolean(is_readString);
                                                }

                                                if (cursor != null) {
                                                    cursor.close();
                                                }

                                            } else {

                                                return;
                                            }

                                        }
                                    }
                                }

                                // When quizFound is false, attempted is never set, so non-quiz
                                // feedback always opens the feedback screen.
                                if (attempted) {

                                    ActivityUtils.showMessage(SearchActivity.this, getResources().getString(R.string.feedback_attempted));
                                    return;

                                } else {

                                    intent = new Intent(SearchActivity.this, FeedbackActivity.class);
                                    intent.putExtra("category", "mobcast");
                                    intent.putExtra("id", id);
                                    startActivity(intent);
                                    ActivityUtils.applyEnterTransition(SearchActivity.this);
                                }

                                break;

                            // Clicks on any other view type start nothing.
                            default:
                                return;
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setMobcastScrollListener() {

        try {
            if (mobcastAdapter != null) {

                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                        super.onScrollStateChanged(recyclerView, newState);

                        if (recyclerView != null) {

                            if (recyclerView.getChildCount() == 0) return;

                            recyclerView.getChildAt(0).getTop();
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                        super.onScrolled(recyclerView, dx, dy);

                        // The next page is requested when the last visible item reaches the end of
                        // the adapter. For example, first visible 8 plus 5 visible is 13, which
                        // meets a total of 13.
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        totalItemCount = layoutManager.getItemCount();
                        visibleItemCount = layoutManager.getChildCount();

                        // Load the next page once the end of the list comes into view.
                        if (!isLoading) {

                            if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {

                                // The flag is set before the search starts, so further onScrolled
                                // calls skip this block and do not request the same page again. It
                                // is set even when the query is empty.
                                isLoading = true;

                                if (!TextUtils.isEmpty(query)) {
                                    // Passing false here is the paging call. Only a non-empty
                                    // query triggers it.
                                    startSearch(query, false);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * The long-click menu is wired only when mobcastResults already has entries and the adapter
     * exists. The menu receives the list index, which is the adapter position minus one.
     */
    private void setMobcastLongClickListener() {

        try {
            if (mobcastResults != null && mobcastResults.size() > 0) {

                if (mobcastAdapter != null) {

                    mobcastAdapter.setOnItemLongClickListener(new MobcastAdapter.OnItemLongClickListener() {

                        @Override
                        public void onItemLongClick(View itemView, int position) {

                            showItemMenu(position - 1, itemView);
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Same flow as queryMobcasts, for trainings: stored rows sorted newest formatted date first,
     * with the empty message when nothing is read.
     */
    private void queryTrainings() {

        try {

            Cursor cursor = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI, null, null, null, "_training_date_formatted DESC");

            if (cursor != null && cursor.getCount() > 0) {

                readTrainings(cursor, false, false);

                if (trainingList.size() > 0) {

                    setupTrainingList(trainingList);
                    setTrainingClickListener();

                } else {

                    showEmptyMessage(true, null);
                }

            } else {

                showEmptyMessage(true, null);
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }
}
