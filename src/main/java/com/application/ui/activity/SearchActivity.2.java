package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.beans.Award;
import com.application.beans.Event;
import com.application.beans.Mobcast;
import com.application.beans.Post;
import com.application.beans.PostComment;
import com.application.beans.Training;
import com.application.beans.TrainingFileInfo;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.AwardAdapter;
import com.application.ui.adapter.EventAdapter;
import com.application.ui.adapter.PostAdapter;
import com.application.ui.adapter.TrainingAdapter;
import com.application.ui.view.ArrowIconDrawable;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ActivityUtils;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Search screen that lists trainings, awards, events or posts from the local content provider and
 * opens the matching detail screen on tap. Only one scroll listener is active at a time, because
 * each scroll setter replaces the one set before it.
 */
public class SearchActivity extends BaseActivity2 {

    private static final String TAG;
    private ObservableRecyclerView recyclerView;
    private FrameLayout emptyView;
    private ProgressWheel progressWheel;
    private AppCompatButton retryButton;
    private AppCompatTextView emptyText;
    private AppCompatTextView emptyTitleText;
    private RelativeLayout contentLayout;
    private FrameLayout footerFrame;
    private AppCompatTextView footerTextView;


    private TrainingAdapter trainingAdapter;
    private AwardAdapter awardAdapter;
    private PostAdapter postAdapter;
    private EventAdapter eventAdapter;
    private String query;
    private Context context;
    private LinearLayoutManager layoutManager;
    /**
     * Filled from the layout manager on every scroll and compared in onScrolled to decide when to
     * ask for the next page.
     */
    int firstVisibleItem, lastVisiblePosition, pageNumber;
    /**
     * Raised before a further page is requested so that later scroll callbacks in the same pass do
     * not start a second search.
     */
    private boolean isLoading = false;
    private ArrayList<Mobcast> mobcastList = new ArrayList<>();
    private ArrayList<Training> trainingList = new ArrayList<>();
    private ArrayList<Training> filteredTrainings = new ArrayList<>();
    private ArrayList<Training> trainingResults = new ArrayList<>();
    private ArrayList<Post> posts = new ArrayList<Post>();
    private ArrayList<Post> filteredPosts = new ArrayList<>();
    private ArrayList<Award> awards = new ArrayList<>();
    private ArrayList<Award> filteredAwards = new ArrayList<>();
    private ArrayList<Award> awards2 = new ArrayList<>();
    private ArrayList<Event> events = new ArrayList<Event>();
    private ArrayList<Event> filteredEvents = new ArrayList<Event>();
    private ArrayList<Event> eventResults = new ArrayList<Event>();
    private DrawerLayout drawerLayout;
    private ImageView imageView;
    /**
     * Starts true. Tap handlers only resolve an id while it is set, and otherwise pass a null id
     * on to the detail screen.
     */
    private boolean isFiltered = true;
    private AppCompatCheckBox checkBoxEvent, checkBoxAll, interactiveCheckBox, awardCheckBox
            , eventCheckBox;
    private ArrowIconDrawable emptyView2;
    private AppCompatCheckBox allCheckBox2;
    private View anchorView;

    /**
     * Lint flags an inner fragment that has a constructor with arguments; this keeps that warning
     * off.
     */
    @SuppressLint("ValidFragment")
    public class SearchDialogFragment extends DialogFragment {
        int mode;
        String message;
        int position;
        boolean cancelable;
        View anchorView;

        public SearchDialogFragment(int mode, int position, String message, boolean cancelable
                , View anchorView) {
            this.mode = mode;
            this.message = message;
            this.position = position;
            this.cancelable = cancelable;
            this.anchorView = anchorView;
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Builds the dialog from the activity's createContextMenu with the values captured at
            // construction.
            return createContextMenu(mode, position, message, cancelable, anchorView);
        }
    }


    /**
     * Orders posts by title parsed as an int, larger first. Titles "7" and "3" give -1, so 7 sorts
     * ahead of 3.
     */
    public class PostComparator implements Comparator<Post> {
        @Override
        public int compare(Post object1, Post object2) {
            return comparePostIds(object1, object2);
        }

        public int comparePostIds(Post post1, Post post2) {
            int result = -1;
            // A title that is not an int, or a null post, lands in the catch. It is logged and the
            // pair compares as -1.
            try {
                int id_1 = Integer.parseInt(post1.getTitle());
                int id_2 = Integer.parseInt(post2.getTitle());
                result = (id_1 < id_2 ? 1 : -1);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return result;
        }

    }

    /**
     * Unlike the other comparators this one is ascending. Ids "3" and "7" give -1, so 3 sorts
     * first.
     */
    public class PostCommentComparator implements Comparator<PostComment> {
        @Override
        public int compare(PostComment object1, PostComment object2) {
            return comparePostComments(object1, object2);
        }

        public int comparePostComments(PostComment comment1, PostComment comment2) {
            int result = -1;
            try {
                int id_1 = Integer.parseInt(comment1.getId());
                int id_2 = Integer.parseInt(comment2.getId());
                result = (id_1 > id_2 ? 1 : -1);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return result;
        }

    }

    /**
     * Orders events by id parsed as an int, larger first. A failed parse is logged and yields -1.
     */
    public class EventComparator implements Comparator<Event> {
        @Override
        public int compare(Event object1, Event object2) {
            return compareEventIds(object1, object2);
        }

        public int compareEventIds(Event event1, Event event2) {
            int result = -1;
            try {
                int id_1 = Integer.parseInt(event1.getId());
                int id_2 = Integer.parseInt(event2.getId());
                result = (id_1 < id_2 ? 1 : -1);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return result;
        }

    }


    /**
     * Orders awards by id parsed as an int, larger first. A failed parse is logged and yields -1.
     */
    public class AwardComparator implements Comparator<Award> {
        @Override
        public int compare(Award object1, Award object2) {
            return compareAwardIds(object1, object2);
        }

        public int compareAwardIds(Award award1, Award award2) {
            int result = -1;
            try {
                int id_1 = Integer.parseInt(award1.getId());
                int id_2 = Integer.parseInt(award2.getId());
                result = (id_1 < id_2 ? 1 : -1);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return result;
        }

    }

    /**
     * Orders trainings by title parsed as an int, larger first. The title is also what the tap
     * handler sends as the id extra.
     */
    public class TrainingComparator implements Comparator<Training> {
        @Override
        public int compare(Training object1, Training object2) {
            return compareIds(object1, object2);
        }

        public int compareIds(Training training1, Training training2) {
            int result = -1;
            try {
                int id_1 = Integer.parseInt(training1.getTitle());
                int id_2 = Integer.parseInt(training2.getTitle());
                result = (id_1 < id_2 ? 1 : -1);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return result;
        }

    }

    /**
     * Installs the tap handler that maps a training row to its detail screen by the id of the
     * row's root layout. Does nothing until the adapter exists.
     */
    private void setTrainingClickListener() {
        try {
            if (trainingAdapter == null) {
                return;
            }
            trainingAdapter.setOnItemClickListener(new TrainingAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    String id = null;
                    // Filtered results win whenever there are any, and the full list is the
                    // fallback. With both empty the tap is ignored.
                    if (isFiltered) {
                        if (filteredTrainings != null && filteredTrainings.size() > 0) {
                            // Adapter positions run one ahead of list indices here, so position 1
                            // reads index 0.
                            id = filteredTrainings.get(position - 1).getTitle();
                        } else if (trainingList != null && trainingList.size() > 0) {
                            id = trainingList.get(position - 1).getTitle();
                        } else {
                            return;
                        }
                    }
                    Intent intent = null;
                    ActivityUtils.hideKeyboard(view);
                    // The clicked root layout picks the screen. The category and id extras are
                    // added after the switch for every case.
                    switch (view.getId()) {
                        case R.id.itemRecyclerTrainingVideoRootLayout:
                            intent = new Intent(SearchActivity.this, VideoDetailActivity.class);
                            break;
                        case R.id.itemRecyclerTrainingAudioRootLayout:
                            intent = new Intent(SearchActivity.this, AudioDetailActivity.class);
                            break;
                        case R.id.itemRecyclerTrainingPdfRootLayout:
                            intent = new Intent(SearchActivity.this, PdfDetailActivity.class);
                            break;
                        case R.id.itemRecyclerTrainingTextRootLayout:
                            intent = new Intent(SearchActivity.this, TextDetailActivity.class);
                            break;
                        case R.id.itemRecyclerTrainingPptRootLayout:
                            intent = new Intent(SearchActivity.this, PptDetailActivity.class);
                            break;
                        case R.id.itemRecyclerTrainingXlsRootLayout:
                            intent = new Intent(SearchActivity.this, XlsDetailActivity.class);
                            break;
                        case R.id.itemRecyclerTrainingDocRootLayout:
                            intent = new Intent(SearchActivity.this, DocDetailActivity.class);
                            intent.putExtra("category", "training");
                            intent.putExtra("id", id);
                            break;
                        case R.id.itemRecyclerTrainingImageRootLayout:
                            intent = new Intent(SearchActivity.this, ImageDetailActivity.class);
                            break;
                        case R.id.itemRecyclerMobcastLiveRootLayout:
                            intent = new Intent(SearchActivity.this
                                    , YouTubeLiveStreamActivity.class);
                            break;
                        case R.id.itemRecyclerMobcastInteractiveRootLayout:
                            intent = new Intent(SearchActivity.this, InteractiveDetailActivity.class);
                            break;
                        case R.id.itemRecyclerTrainingQuizRootLayout:
                            // A quiz flagged for one attempt is blocked once the training is read
                            boolean isAttempted = false;
                            // The one-attempt flag is read from the first file of the training. A
                            // quiz training must therefore carry at least one file, and it must be
                            // a TrainingFileInfo.
                            if (isFiltered) {
                                if (filteredTrainings != null && filteredTrainings.size() > 0) {
                                    isAttempted = Boolean.parseBoolean(((TrainingFileInfo) filteredTrainings.get(position - 1).getFiles().get(0)).getIsDefault());
                                } else if (trainingList != null && trainingList.size() > 0) {
                                    isAttempted = Boolean.parseBoolean(((TrainingFileInfo) trainingList.get(position - 1).getFiles().get(0)).getIsDefault());
                                } else {
                                    return;
                                }
                            }
                            boolean isQuizAttempted = false;
                            if (isAttempted) {
                                // The filtered path takes the training's pinned flag as the
                                // attempted state. The full-list path reads _training_is_read for
                                // this id from Training2.
                                if (isFiltered) {
                                    if (filteredTrainings != null && filteredTrainings.size() > 0) {
                                        isQuizAttempted = filteredTrainings.get(position - 1).isPinned();
                                    } else if (trainingList != null && trainingList.size() > 0) {
                                        Cursor cursor = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI
                                                , null
                                                , "_training_id=?"
                                                , new String[]{id}, null);
                                        // With no matching row the quiz counts as not attempted
                                        // and opens.
                                        if (cursor != null && cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            isQuizAttempted = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));
                                        }
                                        // Closed whether or not a row was found.
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    } else {
                                        return;
                                    }
                                }
                            }
                            if (!isQuizAttempted) {
                                intent = new Intent(SearchActivity.this, QuizActivity.class);
                            } else {
                                ActivityUtils.showMessage(SearchActivity.this
                                        , getResources().getString(R.string.quiz_attempted));
                                return;
                            }
                            break;
                        default:
                            // Any other view leaves intent null, so returning here keeps the
                            // putExtra calls below from running on null.
                            return;
                    }
                    intent.putExtra("category", "training");
                    intent.putExtra("id", id);
                    startActivity(intent);
                    ActivityUtils.applyEnterTransition(SearchActivity.this);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setTrainingScrollListener() {
        try {
            if (trainingAdapter == null) {
                return;
            }
            // setOnScrollListener holds a single listener, so this replaces any award or event
            // scroll listener set earlier.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int scrollState) {
                    super.onScrollStateChanged(view, scrollState);
                    if (view != null) {
                        // An empty list has no first child to read.
                        if (view.getChildCount() == 0) {
                            return;
                        }
                        view.getChildAt(0).getTop();
                    }
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.getItemCount();
                    pageNumber = layoutManager.getChildCount();
                    // Asks for more results once firstVisibleItem plus pageNumber reaches
                    // lastVisiblePosition. The search only runs when a query is present, but
                    // isLoading is raised either way.
                    if (!isLoading && (firstVisibleItem + pageNumber) >= lastVisiblePosition) {
                        isLoading = true;
                        if (!TextUtils.isEmpty(query)) {
                            startSearch(query, false);
                        }
                    }
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }


    /**
     * Long press opens the item menu, but only once there are training results to act on. The
     * position is shifted down by one, as in the tap handler.
     */
    private void setTrainingResultClickListener() {
        try {
            if (trainingResults == null || trainingResults.size() <= 0) {
                return;
            }
            if (trainingAdapter == null) {
                return;
            }
            trainingAdapter.setOnItemLongClickListener(new TrainingAdapter.OnItemLongClickListener() {

                @Override
                public void onItemLongClick(View view, int position) {
                    showItemMenu(position - 1, view);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }


    private void loadAwards() {
        try {
            // Sorted newest first by formatted received date. An empty cursor and a cursor that
            // parses to no awards both show the empty message.
            Cursor cursor = getContentResolver().query(ApplicationContract.Award2.CONTENT_URI, null, null, null, "_award_received_date_formatted DESC");
            if (cursor != null && cursor.getCount() > 0) {
                parseAwards(cursor, false, false);
                if (awards.size() > 0) {
                    displayAwards(awards);
                    setAwardClickListener();
                } else {
                    showEmptyMessage(true, null);
                }
            } else {
                showEmptyMessage(true, null);
            }
            // Closed after parsing on both branches, since the award list is already built by
            // then.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Installs the tap handler that opens the award profile. Does nothing until the adapter
     * exists.
     */
    private void setAwardClickListener() {
        try {
            if (awardAdapter == null) {
                return;
            }
            awardAdapter.setClickListener(new AwardAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    String id = null;
                    if (isFiltered) {
                        if (filteredAwards != null && filteredAwards.size() > 0) {
                            // Award rows use the adapter position directly as the list index,
                            // unlike trainings and posts.
                            id = filteredAwards.get(position).getId();
                        } else if (awards != null && awards.size() > 0) {
                            id = awards.get(position).getId();
                        } else {
                            return;
                        }
                    }
                    Intent intent = null;
                    ActivityUtils.hideKeyboard(view);
                    switch (view.getId()) {
                        case R.id.itemRecyclerAwardRootLayout:
                            intent = new Intent(SearchActivity.this, AwardDetailActivity.class);
                            break;
                        default:
                            // Taps on any other view open nothing; this also keeps the null intent
                            // from reaching putExtra.
                            return;
                    }
                    intent.putExtra("category", "award");
                    intent.putExtra("id", id);
                    startActivity(intent);
                    ActivityUtils.applyEnterTransition(SearchActivity.this);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setAwardScrollListener() {
        try {
            if (awardAdapter == null) {
                return;
            }
            // Same paging rule as the training listener. Installing it replaces whatever scroll
            // listener was set before.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int scrollState) {
                    super.onScrollStateChanged(view, scrollState);
                    if (view != null) {
                        if (view.getChildCount() == 0) {
                            return;
                        }
                        view.getChildAt(0).getTop();
                    }
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.getItemCount();
                    pageNumber = layoutManager.getChildCount();
                    if (!isLoading && (firstVisibleItem + pageNumber) >= lastVisiblePosition) {
                        isLoading = true;
                        if (!TextUtils.isEmpty(query)) {
                            startSearch(query, false);
                        }
                    }
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }


    /**
     * Installs the long-press menu only when awards2 holds results. The position passes through
     * unchanged.
     */
    private void setAwardResultClickListener() {
        try {
            if (awards2 == null || awards2.size() <= 0) {
                return;
            }
            if (awardAdapter == null) {
                return;
            }
            awardAdapter.setLongClickListener(new AwardAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    showItemMenu(position, view);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }


    /**
     * Sorted newest first by formatted received date. An empty cursor and an empty parse both show
     * the empty message.
     */
    private void loadEvents() {
        try {
            Cursor cursor = getContentResolver().query(ApplicationContract.Event2.CONTENT_URI, null, null, null, "_event_received_date_formatted DESC");
            if (cursor != null && cursor.getCount() > 0) {
                parseEvents(cursor, false, false);
                if (events.size() > 0) {
                    setupEventAdapter(events);
                    setEventClickListener();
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

    /**
     * Installs the tap handler that opens the event detail screen. Does nothing until the adapter
     * exists.
     */
    private void setEventClickListener() {
        try {
            if (eventAdapter == null) {
                return;
            }
            eventAdapter.setOnItemClickListener(new EventAdapter.EventClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    String id = null;
                    if (isFiltered) {
                        if (filteredEvents != null && filteredEvents.size() > 0) {
                            // Event rows use the adapter position directly as the list index.
                            id = filteredEvents.get(position).getId();
                        } else if (events != null && events.size() > 0) {
                            id = events.get(position).getId();
                        } else {
                            return;
                        }
                    }
                    Intent intent = null;
                    ActivityUtils.hideKeyboard(view);
                    switch (view.getId()) {
                        case R.id.itemRecyclerEventRootLayout:
                            intent = new Intent(SearchActivity.this, EventDetailActivity.class);
                            break;
                        default:
                            return;
                    }
                    intent.putExtra("category", "event");
                    intent.putExtra("id", id);
                    startActivity(intent);
                    ActivityUtils.applyEnterTransition(SearchActivity.this);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setEventScrollListener() {
        try {
            if (eventAdapter == null) {
                return;
            }
            // Same paging rule as the training listener. Installing it replaces whatever scroll
            // listener was set before.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int scrollState) {
                    super.onScrollStateChanged(view, scrollState);
                    if (view != null) {
                        if (view.getChildCount() == 0) {
                            return;
                        }
                        view.getChildAt(0).getTop();
                    }
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.getItemCount();
                    pageNumber = layoutManager.getChildCount();
                    if (!isLoading && (firstVisibleItem + pageNumber) >= lastVisiblePosition) {
                        isLoading = true;
                        if (!TextUtils.isEmpty(query)) {
                            startSearch(query, false);
                        }
                    }
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }


    /**
     * Installs the long-press menu only when eventResults holds results. The position passes
     * through unchanged.
     */
    private void setEventResultClickListener() {
        try {
            if (eventResults == null || eventResults.size() <= 0) {
                return;
            }
            if (eventAdapter == null) {
                return;
            }
            eventAdapter.setOnItemLongClickListener(new EventAdapter.EventResultClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    showItemMenu(position, view);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Sorted newest first by formatted post date. An empty cursor and an empty parse both show the
     * empty message.
     */
    private void loadPosts() {
        try {
            Cursor cursor = getContentResolver().query(ApplicationContract.Post2.CONTENT_URI, null, null, null, "_post_date_formatted DESC");
            if (cursor != null && cursor.getCount() > 0) {
                parsePosts(cursor, false, false);
                if (posts.size() > 0) {
                    setupPostAdapter(posts);
                    setPostClickListener();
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

    /**
     * Installs the tap handler for post rows. Does nothing until the adapter exists.
     */
    private void setPostClickListener() {
        try {
            if (postAdapter == null) {
                return;
            }
            postAdapter.setOnItemClickListener(new PostAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    String id = null;
                    // The outer try only covers registering the listener. This one covers the tap
                    // itself, such as an index past the end of the list.
                    try {
                        if (isFiltered) {
                            if (filteredPosts != null && filteredPosts.size() > 0) {
                                // As with trainings, the adapter position is one ahead of the list
                                // index, and the title is sent as the id extra.
                                id = filteredPosts.get(position - 1).getTitle();
                            } else if (posts != null && posts.size() > 0) {
                                id = posts.get(position - 1).getTitle();
                            } else {
                                return;
                            }
                        }
                        Intent intent = null;
                        ActivityUtils.hideKeyboard(view);
                        // Only image and video rows open a screen. Other row types fall through
                        // with no effect.
                        switch (view.getId()) {
                            case R.id.itemRecyclerMobcastImageRootLayout:
                                intent = new Intent(SearchActivity.this, ImageDetailPostActivity.class);
                                intent.putExtra("category", "post");
                                intent.putExtra("id", id);
                                startActivity(intent);

                                ActivityUtils.applyEnterTransition(SearchActivity.this);
                                break;
                            case R.id.itemRecyclerMobcastVideoRootLayout:
                                intent = new Intent(SearchActivity.this, VideoDetailPostActivity.class);
                                intent.putExtra("category", "post");
                                intent.putExtra("id", id);
                                startActivity(intent);

                                ActivityUtils.applyEnterTransition(SearchActivity.this);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

}
