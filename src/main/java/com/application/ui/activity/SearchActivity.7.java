package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.application.beans.Award;
import com.application.beans.Event;
import com.application.beans.Mobcast;
import com.application.beans.Post;
import com.application.beans.PostComment;
import com.application.beans.Training;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.PostAdapter;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ActivityUtils;
import com.application.utils.Logger;

import java.util.ArrayList;
import java.util.Comparator;

public class SearchActivity extends BaseActivity2 {



    private ArrayList<Mobcast> mobcastList = new ArrayList<Mobcast>();
    private ArrayList<Mobcast> filteredMobcasts = new ArrayList<Mobcast>();
    private ArrayList<Training> trainingList = new ArrayList<Training>();
    private ArrayList<Training> filteredTrainings = new ArrayList<Training>();
    private ArrayList<Post> posts = new ArrayList<Post>();
    private ArrayList<Post> filteredPosts = new ArrayList<Post>();
    private ArrayList<Award> awards = new ArrayList<Award>();
    private ArrayList<Award> filteredAwards = new ArrayList<Award>();
    private ArrayList<Event> events = new ArrayList<Event>();
    private ArrayList<Event> filteredEvents = new ArrayList<Event>();
    /**
     * All starts out selected, so the first search matches on text fields only and skips the
     * per-type filters.
     */
    private boolean allSelected = true;
    private boolean audioFilter = false;
    private boolean bySelected = false;
    private boolean documentFilter = false;
    private boolean feedbackFilter = false;
    private boolean imageFilter = false;
    private boolean interactiveFilter = false;
    private boolean livestreamFilter = false;
    private boolean textFilter = false;
    private boolean videoFilter = false;
    private boolean quizFilter = false;


    /**
     * applyCategory sets at most one of these mode flags per launch. runModeSearch relies on that
     * to pick a single loader.
     */
    private boolean mobcastTab = false;
    private boolean postTab = false;
    private boolean chatMode = false;
    private boolean showTrainings = false;
    private boolean awardTab = false;
    private boolean eventTab = false;


    private static final String TAG = SearchActivity.class.getSimpleName();
    int pageNumber;
    private Intent intent;
    private AppCompatCheckBox allCheckBox;
    private AppCompatCheckBox checkBoxAward;
    private FrameLayout emptyView;
    private ProgressWheel progressWheel;
    private ObservableRecyclerView recyclerView;
    private PostAdapter postAdapter;
    private String category;
    private DrawerLayout drawerLayout;
    private boolean drawerEnabled = false;
    private AppCompatEditText searchInput;
    private AppCompatCheckBox awardCheckBox;
    private RelativeLayout contentLayout;

    /**
     * Lint flags fragments that take constructor arguments or are non-static inner classes. This
     * one is both, and it reaches the activity's createContextMenu through the enclosing instance.
     */
    @SuppressLint("ValidFragment")
    public class SearchDialogFragment extends DialogFragment {
        View anchorView;
        int mode;
        int position;
        boolean cancelable;
        String message;

        /**
         * All dialog state comes through this constructor and is stored in plain fields. None of
         * it is written to the fragment's arguments Bundle.
         */
        public SearchDialogFragment(int mode, int position, String message, boolean cancelable, View anchorView) {
            this.mode = mode;
            this.message = message;
            this.position = position;
            this.cancelable = cancelable;
            this.anchorView = anchorView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The arguments are passed on unchanged, and building the dialog is left to the
            // activity.
            return createContextMenu(mode, position, message, cancelable, anchorView);
        }
    }

    /**
     * The comparators are raw Comparator types and cast their arguments. Passing another element
     * type fails with a ClassCastException outside the try block.
     */
    public class PostComparator implements Comparator {
        public int comparePostIds(Post lhs, Post rhs) {
            try {
                int leftDate = Integer.parseInt(lhs.getTitle());
                int rightDate = Integer.parseInt(rhs.getTitle());
                // Returns 1 when the left title is smaller, so a sort with this comparator puts
                // larger numeric titles first. Equal titles give -1, never 0.
                return (leftDate < rightDate) ? 1 : -1;
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return comparePostIds((Post) o1, (Post) o2);
        }
    }

    public class PostCommentComparator implements Comparator {
        public int comparePostComments(PostComment lhs, PostComment rhs) {
            try {
                int leftDate = Integer.parseInt(lhs.getId());
                int rightDate = Integer.parseInt(rhs.getId());
                // This one runs the other way from the title comparators: smaller comment ids sort
                // first. Equal ids give -1, and a parse failure also gives -1.
                return (leftDate > rightDate) ? 1 : -1;
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return comparePostComments((PostComment) o1, (PostComment) o2);
        }
    }

    /**
     * The training comparator orders by numeric title, largest first, with the same -1 fallback as
     * the others.
     */
    public class TrainingComparator implements Comparator {
        public int compareIds(Training lhs, Training rhs) {
            try {
                int leftId = Integer.parseInt(lhs.getTitle());
                int rightId = Integer.parseInt(rhs.getTitle());
                return (leftId < rightId) ? 1 : -1;
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareIds((Training) o1, (Training) o2);
        }
    }

    /**
     * The mobcast comparator orders by numeric title, largest first, with the same -1 fallback as
     * the others.
     */
    public class MobcastComparator implements Comparator {
        public int compareMobcastIds(Mobcast lhs, Mobcast rhs) {
            try {
                int leftId = Integer.parseInt(lhs.getTitle());
                int rightId = Integer.parseInt(rhs.getTitle());
                return (leftId < rightId) ? 1 : -1;
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareMobcastIds((Mobcast) o1, (Mobcast) o2);
        }
    }

    private void showPosts(String query) {
        try {
            ArrayList<Post> posts = filterPosts(query);
            // The null check covers both the no-match case and a failure inside filterPosts, since
            // both return null.
            if (posts != null && posts.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The non-null list returned above is this same field instance, so passing the
                // field gives the adapter the filtered results.
                postAdapter.setPosts(filteredPosts);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                showEmptyMessage(true, query);
            }
            // The wheel is hidden on both the results path and the empty path. It is not hidden if
            // an exception is thrown before this line.
            progressWheel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void runModeSearch(String query, boolean showOnEmpty) {
        try {
            // An empty or null query runs no search and leaves the current list as it is.
            if (!TextUtils.isEmpty(query)) {
                // Only the first tab flag that is true runs. Post and chat modes are not handled
                // by this dispatch.
                if (mobcastTab) {
                    loadMobcasts(query, showOnEmpty);
                } else if (showTrainings) {
                    loadTrainings(query, showOnEmpty);
                } else if (awardTab) {
                    loadAwards(query, showOnEmpty);
                } else if (eventTab) {
                    parseEvents(query, showOnEmpty);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    // Each item is added at most once, by the first selected filter it matches.
    @SuppressLint("DefaultLocale")
    private ArrayList<Mobcast> filterMobcasts(String query) {
        try {

            // The field is reused across searches and cleared first, so results from the previous
            // query never carry over.
            if (filteredMobcasts != null) {
                filteredMobcasts.clear();
            } else {
                filteredMobcasts = new ArrayList<Mobcast>();
            }
            if (mobcastList != null && mobcastList.size() > 0) {
                for (int i = 0; i < mobcastList.size(); i++) {
                    Mobcast mobcast = mobcastList.get(i);
                    // In the all mode an item is added by a plain text match on writer, content or
                    // link.
                    if (allSelected) {
                        // The fields are lowercased but the query is not, so a query holding any
                        // capital letter can never match here. Callers must pass it already
                        // lowercased.
                        if (mobcast.getWriter().toLowerCase().contains(query) || mobcast.getContent().toLowerCase().contains(query) || mobcast.getLink().toLowerCase().contains(query)) {
                            filteredMobcasts.add(mobcast);
                        }
                    } else {
                        // This flag stops a later filter from adding the same item a second time.
                        boolean mobcastAdded = false;
                        // With the by filter on, only the link is searched. A writer or content
                        // match alone does not add the item here.
                        if (bySelected) {
                            if (mobcast.getLink().toLowerCase().contains(query)) {
                                filteredMobcasts.add(mobcast);
                                mobcastAdded = true;
                            }
                        }

                        if (audioFilter) {
                            if (!mobcastAdded) {
                                // The category test does not involve the query at all. With the
                                // audio filter on, every mobcast whose category contains "audio"
                                // is added, whatever was typed.
                                if (mobcast.getWriter().toLowerCase().contains(query) || mobcast.getContent().toLowerCase().contains(query) || mobcast.getCategory().toLowerCase().contains("audio") || mobcast.getLink().toLowerCase().contains(query)) {
                                    filteredMobcasts.add(mobcast);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }
                        }

                        if (documentFilter) {
                            if (!mobcastAdded) {
                                // Any of the four document markers in the category is enough to
                                // add the item, regardless of the query.
                                if (mobcast.getWriter().toLowerCase().contains(query) || mobcast.getContent().toLowerCase().contains(query) || mobcast.getCategory().toLowerCase().contains("pdf") || mobcast.getCategory().toLowerCase().contains("ppt") || mobcast.getCategory().toLowerCase().contains("xls") || mobcast.getCategory().toLowerCase().contains("doc") || mobcast.getLink().toLowerCase().contains(query)) {
                                    filteredMobcasts.add(mobcast);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }
                        }

                        if (feedbackFilter) {
                            if (!mobcastAdded) {
                                if (mobcast.getWriter().toLowerCase().contains(query) || mobcast.getContent().toLowerCase().contains(query) || mobcast.getCategory().toLowerCase().contains("feedback") || mobcast.getLink().toLowerCase().contains(query)) {
                                    filteredMobcasts.add(mobcast);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }
                        }

                        if (imageFilter) {
                            if (!mobcastAdded) {
                                if (mobcast.getWriter().toLowerCase().contains(query) || mobcast.getContent().toLowerCase().contains(query) || mobcast.getCategory().toLowerCase().contains("image") || mobcast.getLink().toLowerCase().contains(query)) {
                                    filteredMobcasts.add(mobcast);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }
                        }

                        if (interactiveFilter) {
                            if (!mobcastAdded) {
                                if (mobcast.getWriter().toLowerCase().contains(query) || mobcast.getContent().toLowerCase().contains(query) || mobcast.getCategory().toLowerCase().contains("interactive") || mobcast.getLink().toLowerCase().contains(query)) {
                                    filteredMobcasts.add(mobcast);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }
                        }

                        if (livestreamFilter) {
                            if (!mobcastAdded) {
                                // The category must contain the whole token "livestreamyoutube"; a
                                // category holding only "livestream" does not match.
                                if (mobcast.getWriter().toLowerCase().contains(query) || mobcast.getContent().toLowerCase().contains(query) || mobcast.getCategory().toLowerCase().contains("livestreamyoutube") || mobcast.getLink().toLowerCase().contains(query)) {
                                    filteredMobcasts.add(mobcast);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }
                        }

                        if (textFilter) {
                            if (!mobcastAdded) {
                                if (mobcast.getWriter().toLowerCase().contains(query) || mobcast.getContent().toLowerCase().contains(query) || mobcast.getCategory().toLowerCase().contains("text") || mobcast.getLink().toLowerCase().contains(query)) {
                                    filteredMobcasts.add(mobcast);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }
                        }

                        if (videoFilter) {
                            if (!mobcastAdded) {
                                if (mobcast.getWriter().toLowerCase().contains(query) || mobcast.getContent().toLowerCase().contains(query) || mobcast.getCategory().toLowerCase().contains("video") || mobcast.getLink().toLowerCase().contains(query)) {
                                    // This is the last filter, so the added flag is not set after
                                    // the add.
                                    filteredMobcasts.add(mobcast);
                                }
                            }
                        }

                    }
                }
            }
            // The method returns the field list itself, not a copy. The next call clears that same
            // instance, so a caller holding the result sees it emptied.
            if (filteredMobcasts != null && filteredMobcasts.size() > 0) {
                return filteredMobcasts;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        // An empty result gives null, not an empty list. Any exception, such as a null field on
        // one item, also ends here with null, and the items added before it stay in the field
        // list.
        return null;
    }

    @SuppressLint("DefaultLocale")
    private ArrayList<Training> filterTrainings(String query) {
        try {

            if (filteredTrainings != null) {
                filteredTrainings.clear();
            } else {
                filteredTrainings = new ArrayList<Training>();
            }
            if (trainingList != null && trainingList.size() > 0) {
                for (int i = 0; i < trainingList.size(); i++) {
                    Training training = trainingList.get(i);
                    if (allSelected) {
                        if (training.getWriter().toLowerCase().contains(query) || training.getContent().toLowerCase().contains(query) || training.getLink().toLowerCase().contains(query)) {
                            filteredTrainings.add(training);
                        }
                    } else {
                        boolean trainingAdded = false;
                        if (bySelected) {
                            if (training.getLink().toLowerCase().contains(query)) {
                                filteredTrainings.add(training);
                                trainingAdded = true;
                            }
                        }

                        if (audioFilter) {
                            if (!trainingAdded) {
                                if (training.getWriter().toLowerCase().contains(query) || training.getContent().toLowerCase().contains(query) || training.getCategory().toLowerCase().contains("audio") || training.getLink().toLowerCase().contains(query)) {
                                    filteredTrainings.add(training);
                                    trainingAdded = true;
                                }

                            } else {
                                trainingAdded = true;
                            }
                        }

                        if (documentFilter) {
                            if (!trainingAdded) {
                                if (training.getWriter().toLowerCase().contains(query) || training.getContent().toLowerCase().contains(query) || training.getCategory().toLowerCase().contains("pdf") || training.getCategory().toLowerCase().contains("ppt") || training.getCategory().toLowerCase().contains("xls") || training.getCategory().toLowerCase().contains("doc") || training.getLink().toLowerCase().contains(query)) {
                                    filteredTrainings.add(training);
                                    trainingAdded = true;
                                }
                            } else {
                                trainingAdded = true;
                            }

                        }

                        // Trainings have a quiz filter that mobcasts lack.
                        if (quizFilter) {
                            if (!trainingAdded) {
                                if (training.getWriter().toLowerCase().contains(query) || training.getContent().toLowerCase().contains(query) || training.getCategory().toLowerCase().contains("quiz") || training.getLink().toLowerCase().contains(query)) {
                                    filteredTrainings.add(training);
                                    trainingAdded = true;
                                }
                            } else {
                                trainingAdded = true;
                            }
                        }


                        if (imageFilter) {
                            if (!trainingAdded) {
                                if (training.getWriter().toLowerCase().contains(query) || training.getContent().toLowerCase().contains(query) || training.getCategory().toLowerCase().contains("image") || training.getLink().toLowerCase().contains(query)) {
                                    filteredTrainings.add(training);
                                    trainingAdded = true;
                                }
                            } else {
                                trainingAdded = true;
                            }
                        }

                        if (interactiveFilter) {
                            if (!trainingAdded) {
                                if (training.getWriter().toLowerCase().contains(query) || training.getContent().toLowerCase().contains(query) || training.getCategory().toLowerCase().contains("interactive") || training.getLink().toLowerCase().contains(query)) {
                                    filteredTrainings.add(training);
                                    trainingAdded = true;
                                }
                            } else {
                                trainingAdded = true;
                            }
                        }

                        if (livestreamFilter) {
                            if (!trainingAdded) {
                                if (training.getWriter().toLowerCase().contains(query) || training.getContent().toLowerCase().contains(query) || training.getCategory().toLowerCase().contains("livestreamyoutube") || training.getLink().toLowerCase().contains(query)) {
                                    filteredTrainings.add(training);
                                    trainingAdded = true;
                                }
                            } else {
                                trainingAdded = true;
                            }
                        }

                        if (textFilter) {
                            if (!trainingAdded) {
                                if (training.getWriter().toLowerCase().contains(query) || training.getContent().toLowerCase().contains(query) || training.getCategory().toLowerCase().contains("text") || training.getLink().toLowerCase().contains(query)) {
                                    filteredTrainings.add(training);
                                    trainingAdded = true;
                                }
                            } else {
                                trainingAdded = true;
                            }
                        }

                        if (videoFilter) {
                            if (!trainingAdded) {
                                if (training.getWriter().toLowerCase().contains(query) || training.getContent().toLowerCase().contains(query) || training.getCategory().toLowerCase().contains("video") || training.getLink().toLowerCase().contains(query)) {
                                    filteredTrainings.add(training);
                                }
                            }
                        }
                    }
                }

            }
            if (filteredTrainings != null && filteredTrainings.size() > 0) {
                return filteredTrainings;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return null;
    }

    @SuppressLint("DefaultLocale")
    private ArrayList<Award> filterAwards(String query) {
        try {

            if (filteredAwards != null) {
                filteredAwards.clear();
            } else {
                filteredAwards = new ArrayList<Award>();
            }
            if (awards != null && awards.size() > 0) {
                for (int i = 0; i < awards.size(); i++) {
                    Award award = awards.get(i);
                    // Awards are matched only when all is selected. With any narrower filter
                    // active, nothing is added and the method returns null.
                    if (allSelected) {
                        if (award.getName().toLowerCase().contains(query) || award.getDescription().toLowerCase().contains(query)) {
                            filteredAwards.add(award);
                        }
                    }
                }

            }
            if (filteredAwards != null && filteredAwards.size() > 0) {
                return filteredAwards;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return null;
    }

    @SuppressLint("DefaultLocale")
    private ArrayList<Event> filterEvents(String query) {
        try {

            if (filteredEvents != null) {
                filteredEvents.clear();
            } else {
                filteredEvents = new ArrayList<Event>();
            }
            if (events != null && events.size() > 0) {
                for (int i = 0; i < events.size(); i++) {
                    Event event = events.get(i);
                    // Events, like awards, match only in the all mode, on title and description.
                    if (allSelected) {
                        if (event.getTitle().toLowerCase().contains(query) || event.getDescription().toLowerCase().contains(query)) {
                            filteredEvents.add(event);
                        }
                    }
                }

            }
            if (filteredEvents != null && filteredEvents.size() > 0) {
                return filteredEvents;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return null;
    }

    @SuppressLint("DefaultLocale")
    private ArrayList<Post> filterPosts(String query) {
        try {

            if (filteredPosts != null) {
                filteredPosts.clear();
            } else {
                filteredPosts = new ArrayList<Post>();
            }
            if (posts != null && posts.size() > 0) {
                for (int i = 0; i < posts.size(); i++) {
                    Post post = posts.get(i);

                    // The all mode searches writer, content and image URL together. No category
                    // term applies.
                    if (allSelected) {
                        if (post.getWriter().toLowerCase().contains(query) || post.getContent().toLowerCase().contains(query) || post.getImageUrl().toLowerCase().contains(query)) {
                            filteredPosts.add(post);
                        }
                    } else {
                        boolean mobcastAdded = false;
                        if (bySelected) {
                            // For posts the by filter searches the image URL, which also stands in
                            // for the link in the other branches.
                            if (post.getImageUrl().toLowerCase().contains(query)) {
                                filteredPosts.add(post);
                                mobcastAdded = true;
                            }
                        }

                        if (audioFilter) {
                            if (!mobcastAdded) {
                                // For posts the category terms are tested against the start date
                                // field, not a category field.
                                if (post.getWriter().toLowerCase().contains(query) || post.getContent().toLowerCase().contains(query) || post.getStartDate().toLowerCase().contains("audio") || post.getImageUrl().toLowerCase().contains(query)) {
                                    filteredPosts.add(post);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }

                        }

                        if (documentFilter) {
                            if (!mobcastAdded) {
                                if (post.getWriter().toLowerCase().contains(query) || post.getContent().toLowerCase().contains(query) || post.getStartDate().toLowerCase().contains("pdf") || post.getStartDate().toLowerCase().contains("ppt") || post.getStartDate().toLowerCase().contains("xls") || post.getStartDate().toLowerCase().contains("doc") || post.getImageUrl().toLowerCase().contains(query)) {
                                    filteredPosts.add(post);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }
                        }

                        if (quizFilter) {
                            if (!mobcastAdded) {
                                if (post.getWriter().toLowerCase().contains(query) || post.getContent().toLowerCase().contains(query) || post.getStartDate().toLowerCase().contains("quiz") || post.getImageUrl().toLowerCase().contains(query)) {
                                    filteredPosts.add(post);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }
                        }


                        if (imageFilter) {
                            if (!mobcastAdded) {
                                if (post.getWriter().toLowerCase().contains(query) || post.getContent().toLowerCase().contains(query) || post.getStartDate().toLowerCase().contains("image") || post.getImageUrl().toLowerCase().contains(query)) {
                                    filteredPosts.add(post);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }
                        }

                        if (interactiveFilter) {
                            if (!mobcastAdded) {
                                if (post.getWriter().toLowerCase().contains(query) || post.getContent().toLowerCase().contains(query) || post.getStartDate().toLowerCase().contains("interactive") || post.getImageUrl().toLowerCase().contains(query)) {
                                    filteredPosts.add(post);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }
                        }

                        if (livestreamFilter) {
                            if (!mobcastAdded) {
                                if (post.getWriter().toLowerCase().contains(query) || post.getContent().toLowerCase().contains(query) || post.getStartDate().toLowerCase().contains("livestreamyoutube") || post.getImageUrl().toLowerCase().contains(query)) {
                                    filteredPosts.add(post);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }
                        }

                        if (textFilter) {
                            if (!mobcastAdded) {
                                if (post.getWriter().toLowerCase().contains(query) || post.getContent().toLowerCase().contains(query) || post.getStartDate().toLowerCase().contains("text") || post.getImageUrl().toLowerCase().contains(query)) {
                                    filteredPosts.add(post);
                                    mobcastAdded = true;
                                }
                            } else {
                                mobcastAdded = true;
                            }
                        }

                        if (videoFilter) {
                            if (!mobcastAdded) {
                                if (post.getWriter().toLowerCase().contains(query) || post.getContent().toLowerCase().contains(query) || post.getStartDate().toLowerCase().contains("video") || post.getImageUrl().toLowerCase().contains(query)) {
                                    filteredPosts.add(post);
                                }
                            }
                        }
                    }
                }

            }
            if (filteredPosts != null && filteredPosts.size() > 0) {
                return filteredPosts;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return null;
    }

    /**
     * The 500 ms delay defers the work until after the current frame. The search view is set up
     * before the list reloads, and the reload depends on that order.
     */
    private void loadDelayed() {
        ActivityUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                setupSearchView();
                reloadCurrentList();
            }
        }, 500L);
    }

    /**
     * This looks up whether the mobcast id already has a local row. Only when none is found is a
     * search run for it.
     */
    private void ensureMobcastSaved(String id) {
        Cursor cursor = getContentResolver().query(
                ApplicationContract.Mobcast2.CONTENT_URI,
                new String[]{"_id"},
                "_mobcast_id=?",
                new String[]{id},
                null);
        // A null cursor means the lookup could not run, and no search is started in that case.
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                executeSearch(id, "mobcast");
            }
        }
        // The cursor is closed whether or not a search was started.
        if (cursor != null) {
            cursor.close();
        }
    }

    private void applyCategory() {
        try {

            intent = getIntent();
            // Without extras no mode flag is set, the hint stays at its default, and the drawer
            // lock is left as it was.
            if (intent.getExtras() != null) {
                // If extras exist but carry no "category", this is null and the next call throws.
                // The catch then leaves every mode flag false.
                category = intent.getStringExtra("category");

                // All category comparisons ignore case, so "Chat" and "CHAT" both select chat
                // mode.
                if (!category.equalsIgnoreCase("chat")) {


                    // An unrecognised category falls through every branch and sets no mode.
                    if (category.equalsIgnoreCase("mobcast")) {
                        searchInput.setHint("Search Mobcast");
                        drawerEnabled = true;
                        mobcastTab = true;
                        // Mobcast, training, award and event modes unlock the drawer, which holds
                        // the filter options.
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                        if (mobcastTab) {
                            checkBoxAward.setVisibility(View.VISIBLE);
                        }

                    } else if (category.equalsIgnoreCase("training")) {
                        searchInput.setHint("Search Training");
                        drawerEnabled = true;
                        showTrainings = true;
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);


                        if (showTrainings) {
                            awardCheckBox.setVisibility(View.VISIBLE);
                        }


                    } else if (category.equalsIgnoreCase("award")) {
                        searchInput.setHint("Search Awards");
                        drawerEnabled = true;
                        awardTab = true;
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);


                        // Awards and events use only the all mode in filtering, so the content
                        // layout is hidden for them.
                        if (awardTab) {
                            contentLayout.setVisibility(View.GONE);
                        }

                    } else if (category.equalsIgnoreCase("event")) {
                        searchInput.setHint("Search Events");
                        drawerEnabled = true;
                        eventTab = true;
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);


                        if (eventTab) {
                            contentLayout.setVisibility(View.GONE);
                        }

                    } else if (category.equalsIgnoreCase("post")) {

                        searchInput.setHint("Search Post");
                        drawerEnabled = true;
                        postTab = true;
                        // Post mode locks the drawer closed even though drawerEnabled is set to
                        // true.
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                    }

                } else {
                    // Chat mode is the only branch that sets drawerEnabled to false.
                    searchInput.setHint("Search Chat");
                    drawerEnabled = false;
                    chatMode = true;
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * This is the training counterpart of ensureMobcastSaved, checked against the training table's
     * id column.
     */
    private void ensureTrainingSaved(String id) {
        Cursor cursor = getContentResolver().query(
                ApplicationContract.Training2.CONTENT_URI,
                new String[]{"_id"},
                "_training_id=?",
                new String[]{id},
                null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                executeSearch(id, "training");
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
