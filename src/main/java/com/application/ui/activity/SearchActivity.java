/*
 * Searches one content category, picked by the intent's "category" extra, either by filtering rows
 * stored in the content provider or by posting paged queries to a server, and lists the hits.
 * onCreate builds the views and drawer; 500 ms later setupSearchView wires the search box and
 * applyCategory sets the tab flag that every later branch reads. Each keystroke reaches
 * searchByQuery, which filters the local lists or starts a LoadTask whose JSON runModeSearch
 * parses into result lists. Long-pressing a web hit opens a menu that saves it to the provider,
 * fetching quiz or feedback details through SearchDataTask first.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.beans.Award;
import com.application.beans.AwardSave;
import com.application.beans.Event;
import com.application.beans.EventSave;
import com.application.beans.Mobcast;
import com.application.beans.MobcastFileInfo;
import com.application.beans.Post;
import com.application.beans.PostComment;
import com.application.beans.PostFileInfo;
import com.application.beans.Training;
import com.application.beans.TrainingFileInfo;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.AwardAdapter;
import com.application.ui.adapter.EventAdapter;
import com.application.ui.adapter.MobcastAdapter;
import com.application.ui.adapter.PostAdapter;
import com.application.ui.adapter.TrainingAdapter;
import com.application.ui.typeface.FontContextWrapper;
import com.application.ui.view.ArrowIconDrawable;
import com.application.ui.view.DividerDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ProgressWordDialog;
import com.application.ui.view.ScrimInsetsFrameLayout;
import com.application.ui.view.SearchBox;
import com.application.ui.view.ShareDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds three lists per category: rows read from the provider, the local filter's matches, and web
 * results. The isFiltered and isSearchActive flags choose which of them clicks and menus index.
 */
public class SearchActivity extends BaseActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Set from getIntent in applyCategory; only its "category" extra is read.
     */
    private Intent intent;
    /**
     * Assigned this activity in initViews; adapters and divider builders receive it, so initViews
     * must run before any list is shown.
     */
    private Context context;
    private Resources resources;
    /**
     * Drawer section found in initDrawerViews; applyCategory hides it for the award and event
     * tabs.
     */
    private RelativeLayout contentLayout;
    /**
     * Layout inflated in initViews without a parent; passed to the mobcast, training and post
     * adapters and, from a long press, to the context menu dialog.
     */
    private View anchorView;

    /**
     * Created in initViews; the scroll listeners read the first visible position, item count and
     * child count from it to decide when to fetch the next page.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Toggled only while drawerEnabled is true; applyCategory also sets its lock mode per tab.
     */
    private DrawerLayout drawerLayout;
    private ScrimInsetsFrameLayout drawerRootLayout;

    /**
     * Hidden by initToolbar and setupSearchView but still the support action bar; it carries the
     * ArrowIconDrawable navigation icon and the current search term as its title.
     */
    private Toolbar toolbar;

    /**
     * Search widget whose edit text, clear button, progress wheel and logo are fetched in
     * setupSearchView.
     */
    private SearchBox searchBox;
    private ImageView clearButton;
    /**
     * Null until setupSearchView runs; applyCategory writes the tab's hint into it, so it must be
     * bound first.
     */
    private AppCompatEditText searchInput;

    private ObservableRecyclerView recyclerView;
    /**
     * Shown by LoadTask only while a first page is requested, with the query in footerTextView;
     * hidden again when that task ends.
     */
    private FrameLayout footerFrame;
    /**
     * Obtained from searchBox in setupSearchView; shown when a term changes and hidden again by
     * the show methods or by LoadTask.
     */
    private ProgressWheel progressWheel;
    private AppCompatTextView footerTextView;

    /**
     * Filled by the mobcast scroll listener on each scroll; the other tabs' listeners reuse
     * firstVisibleItem but write lastVisiblePosition and pageNumber instead.
     */
    int visibleItemCount, firstVisibleItem, totalItemCount;
    /**
     * True while a later page is being fetched: startSearch raises it for non-first pages and
     * LoadTask.onPostExecute lowers it, so the scroll listeners skip duplicate requests for the
     * same page.
     */
    private boolean isLoading = false;

    /**
     * Frame shown by showEmptyMessage in place of the list; hidden whenever a non-empty list is
     * bound.
     */
    private FrameLayout emptyView;
    private AppCompatTextView emptyText;
    private AppCompatTextView emptyTitleText;
    /**
     * A click switches to web mode and searches the stored query; showEmptyMessage decides its
     * text and visibility.
     */
    private AppCompatButton refreshButton;

    /**
     * Drawer checkboxes bound in initDrawerViews; each type box writes its flag and re-filters
     * through refreshResults.
     */
    private AppCompatCheckBox allCheckBox;
    private AppCompatCheckBox audioCheckBox;
    private AppCompatCheckBox byCheckBox;
    private AppCompatCheckBox feedbackCheckBox;
    private AppCompatCheckBox imageCheckBox;
    private AppCompatCheckBox interactiveCheckBox;
    private AppCompatCheckBox textCheckBox;
    private AppCompatCheckBox videoCheckBox;
    private AppCompatCheckBox quizCheckBox;
    private AppCompatCheckBox awardCheckBox;

    /**
     * Built once by showMobcasts from provider rows and reused for later lists through
     * setMobcasts, including web results.
     */
    private MobcastAdapter mobcastAdapter;
    /**
     * Mobcast rows read from the provider by loadMobcasts(Cursor), sorted by id descending; the
     * list that local filtering scans and that the click fallback reads.
     */
    private ArrayList<Mobcast> mobcastList = new ArrayList<>();
    /**
     * Matches of the last local filter, cleared by refreshList. While it has items, clicks in
     * local mode index this list instead of mobcastList.
     */
    private ArrayList<Mobcast> filteredMobcasts = new ArrayList<>();
    /**
     * Web search results in page order; a first page clears it. While a later page loads, LoadTask
     * appends one item with category "footer" at the end and removes it afterwards.
     */
    private ArrayList<Mobcast> mobcastResults = new ArrayList<>();

    private TrainingAdapter trainingAdapter;
    /**
     * Provider rows parsed by readTrainings, sorted by id descending.
     */
    private ArrayList<Training> trainingList = new ArrayList<>();
    /**
     * Local filter matches for trainings; clicks prefer it while it has items.
     */
    private ArrayList<Training> filteredTrainings = new ArrayList<>();
    /**
     * Web training results, paged like mobcastResults with a transient footer item.
     */
    private ArrayList<Training> trainingResults = new ArrayList<>();

    private AwardAdapter awardAdapter;

    private PostAdapter postAdapter;
    /**
     * Provider rows parsed by parsePosts; posts have local filtering only, no web search path.
     */
    private ArrayList<Post> posts = new ArrayList<Post>();
    /**
     * Local filter matches for posts; clicks prefer it while it has items.
     */
    private ArrayList<Post> filteredPosts = new ArrayList<>();
    private ArrayList<Post> postResults = new ArrayList<>();

    private EventAdapter eventAdapter;
    /**
     * Provider rows read by loadEvents(Cursor), sorted by id descending.
     */
    private ArrayList<Event> events = new ArrayList<>();
    /**
     * Local filter matches for events, refilled by filterEvents.
     */
    private ArrayList<Event> filteredEvents = new ArrayList<Event>();
    /**
     * Web event results; eventSaves holds the matching save data at the same indexes.
     */
    private ArrayList<Event> eventResults = new ArrayList<>();

    /**
     * Provider award rows read by loadAwards(Cursor); web award results live in awards2 instead.
     */
    private ArrayList<Award> awards = new ArrayList<>();
    /**
     * Local filter matches for awards, refilled by filterAwards.
     */
    private ArrayList<Award> filteredAwards = new ArrayList<>();
    private ArrayList<Award> awardResults = new ArrayList<>();
    /**
     * Save data for web awards, appended in step with awards2 so both lists share indexes;
     * saveAward compares the ids at one index before reading it.
     */
    private ArrayList<AwardSave> awardSaves = new ArrayList<>();

    /**
     * Save data for web events, kept index-aligned with eventResults by parseEvents.
     */
    private ArrayList<EventSave> eventSaves = new ArrayList<EventSave>();

    /**
     * Local mode flag: true at start, so the activity first filters stored rows. The local and web
     * checkboxes set it opposite to isSearchActive, and click handlers read it to choose between
     * filtered, full and web lists.
     */
    private boolean isFiltered = true;
    /**
     * Web mode flag: startSearch does nothing while it is false, so paging and first-page searches
     * need the web checkbox checked.
     */
    private boolean isSearchActive = false;

    private View headerView;
    private ArrowIconDrawable emptyView2;
    private ImageView imageView;

    /**
     * Starts true, which makes getTypeFilter send "all" and keeps every type checkbox disabled;
     * the per-type flags below only take part once it is false.
     */
    private boolean allSelected = true;
    /**
     * Type flags mirrored from the drawer checkboxes; documentFilter stands for the pdf, ppt, doc
     * and xls types both in local filtering and in the web request.
     */
    private boolean audioFilter = false;
    /**
     * When set, local filtering matches the query against the by-line, and getSearchQuery sends
     * the query as the search value.
     */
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
     * Tab flags; applyCategory sets at most one of them from the intent's category, and every
     * dispatching method tests them in a fixed order so only the first true flag counts.
     */
    private boolean mobcastTab = false;
    private boolean showPosts = false;
    private boolean chatMode = false;
    private boolean showTrainings = false;
    private boolean awardTab = false;
    private boolean eventTab = false;

    /**
     * Raw "category" extra, sent unchanged in the web search request.
     */
    private String category;
    /**
     * Last typed term of at least three characters, stored by searchByQuery; paging and the
     * refresh button search with it.
     */
    private String query;

    /**
     * True for the mobcast, training, award, event and post tabs; the toolbar navigation and the
     * logo then toggle the drawer instead of going back.
     */
    private boolean drawerEnabled = false;
    /**
     * Drawer open state as last pushed to arrowIconDrawable by onDrawerSlide.
     */
    private boolean drawerFullyOpen;

    private float drawerSlideOffset;

    /**
     * Holds the layout manager's visible child count, written by the training, award and event
     * scroll listeners.
     */
    int pageNumber;
    /**
     * Holds the layout manager's total item count in the training, award and event scroll
     * listeners.
     */
    int lastVisiblePosition;
    /**
     * Navigation icon whose open position follows the drawer slide offset.
     */
    private ArrowIconDrawable arrowIconDrawable;
    /**
     * Web award results, paged with a transient footer item like mobcastResults.
     */
    private ArrayList<Award> awards2 = new ArrayList<>();
    private AppCompatCheckBox checkBoxAward;
    /**
     * The local and web boxes switch between filtering stored rows and searching the server; their
     * listeners keep them in opposite states.
     */
    private AppCompatCheckBox localCheckBox;
    private AppCompatCheckBox webCheckBox;
    private AppCompatCheckBox liveStreamCheckBox;
    private AppCompatCheckBox docCheckBox;



    // Sorts by numeric id, highest first.
    public class MobcastComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Casts both arguments, so only lists of Mobcast may be sorted with it;
            // loadMobcasts(Cursor) is its caller.
            return compareMobcastIds((Mobcast) o1, (Mobcast) o2);
        }

        public int compareMobcastIds(Mobcast object1, Mobcast object2) {

            int value1 = 0;
            int value2 = 0;

            try {
                // Mobcast keeps its numeric id in the title field (loadMobcasts sets it with
                // setTitle), so titles are parsed. Example: ids 12 and 30 give value1 12 < value2
                // 30, which returns 1 and puts 30 first.
                value1 = Integer.parseInt(object1.getTitle());
                value2 = Integer.parseInt(object2.getTitle());

            } catch (Exception e) {
                // If either title is not a number the pair returns -1 after logging, whichever
                // argument held the bad value.
                Logger.error(TAG, e.toString());
                return -1;
            }

            if (value1 == value2) {
                return 0;
            }

            if (value1 < value2) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Same ordering as MobcastComparator, for trainings: a higher numeric id sorts first. Equal ids
     * return 0, unparseable ids -1.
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
                // Training also stores its id in the title field, set by readTrainings and
                // loadTrainings.
                value1 = Integer.parseInt(object1.getTitle());
                value2 = Integer.parseInt(object2.getTitle());

            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }

            if (value1 == value2) {
                return 0;
            }

            if (value1 < value2) {
                return 1;
            } else {
                return -1;
            }
        }
    }


    /**
     * Same ordering as MobcastComparator, for posts: a higher numeric id sorts first. Equal ids
     * return 0, unparseable ids -1.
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
                // Post ids sit in the title field as well, set by parsePosts through setTitle.
                value1 = Integer.parseInt(object1.getTitle());
                value2 = Integer.parseInt(object2.getTitle());

            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }

            if (value1 == value2) {
                return 0;
            }

            if (value1 < value2) {
                return 1;
            } else {
                return -1;
            }
        }
    }


    /**
     * Same ordering as MobcastComparator, for events: a higher numeric id sorts first. Equal ids
     * return 0, unparseable ids -1.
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
                // Events keep the id in their own id field, so getId is parsed here instead of the
                // title.
                value1 = Integer.parseInt(object1.getId());
                value2 = Integer.parseInt(object2.getId());

            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return -1;
            }

            if (value1 == value2) {
                return 0;
            }

            if (value1 < value2) {
                return 1;
            } else {
                return -1;
            }
        }
    }


    public class AwardComparator implements Comparator<Award> {
        @Override
        public int compare(Award object1, Award object2) {
            return compareAwardIds(object1, object2);
        }

        public int compareAwardIds(Award award1, Award award2) {
            // Starts at -1 so a parse failure in either id returns -1 after logging.
            int result = -1;
            try {
                int id_1 = Integer.parseInt(award1.getId());
                int id_2 = Integer.parseInt(award2.getId());
                // Descending: ids 7 and 9 give 1 (9 first), 9 and 7 give -1, equal ids give 0.
                result = (id_1 < id_2 ? 1 : (id_1 > id_2 ? -1 : 0));
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return result;
        }

    }

    public class PostCommentComparator implements Comparator<PostComment> {
        @Override
        public int compare(PostComment object1, PostComment object2) {
            return comparePostComments(object1, object2);
        }

        public int comparePostComments(PostComment comment1, PostComment comment2) {
            int result = -1;
            try {
                // Comment ids come from getId, which parsePosts fills from _postcommentinfo_id.
                int id_1 = Integer.parseInt(comment1.getId());
                int id_2 = Integer.parseInt(comment2.getId());
                // Ascending, unlike the other comparators: ids 4 and 9 give -1, so the lower id
                // comes first. parsePosts sorts each post's latest comments with it.
                result = (id_1 > id_2 ? 1 : (id_1 < id_2 ? -1 : 0));
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return result;
        }

    }

	/**
	 * Dialog host for the long-press menu on a web result: it only stores position, type code,
	 * title, downloadable flag and anchor, and onCreateDialog asks the owning SearchActivity to
	 * build the ShareDialog from them.
	 */
	@SuppressLint("ValidFragment")
	public static class SearchDialogFragment extends DialogFragment
	{
		/**
		 * Index into the active tab's web result list, handed back to saveItem when the menu item
		 * is chosen.
		 */
		int position;
		String message;
		/**
		 * Type code chosen by showItemMenu, used only to pick the dialog icon.
		 */
		int mode;
		boolean cancelable;
		View anchorView;

		/** The framework rebuilds the menu with this one after the screen is rebuilt. */
		public SearchDialogFragment()
		{
		}

		/**
		 * Used by showItemMenu; the arguments are kept only in fields, never in a Bundle.
		 */
		public SearchDialogFragment(int position, int mode, String message, boolean cancelable, View anchorView)
		{
			this.position = position;
			this.message = message;
			this.mode = mode;
			this.cancelable = cancelable;
			this.anchorView = anchorView;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A rebuilt menu has lost the results it was opened on, so it closes.
			if (savedInstanceState != null) {
				setShowsDialog(false);
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The cast requires the fragment to be attached to a SearchActivity; createContextMenu
			// builds the menu from the stored fields.
			return ((SearchActivity) getActivity()).createContextMenu(position, mode, message, cancelable, anchorView);
		}
	}

    /**
     * Rebinds the active tab's adapter to its full provider list and refreshes whatever adapter
     * the RecyclerView holds, which may be the animation wrapper. An empty list leaves both views
     * as they are; a null adapter throws and is logged. refreshList is its caller.
     */
    private void notifyCurrentAdapter() {

        try {
            if (mobcastTab) {

                if (mobcastList == null) {
                    return;
                }

                if (mobcastList != null && mobcastList.size() > 0) {

                    // Only a non-empty list swaps the empty view for the list.
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    mobcastAdapter.setMobcasts(mobcastList);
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
     * Back to the whole list of the active tab: the filtered lists are emptied, so item clicks
     * resolve from the whole lists again, and the adapter is told.
     */
    private void refreshList() {
        filteredMobcasts.clear();
        filteredTrainings.clear();
        filteredPosts.clear();
        filteredEvents.clear();
        filteredAwards.clear();
        notifyCurrentAdapter();
    }

    /**
     * Reads the active tab's stored rows once the delayed setup has set the tab flags; chat mode
     * and an unknown category load nothing.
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
                // The no-argument overload queries the provider and hands the cursor to
                // loadAwards(Cursor, boolean, boolean).
                loadAwards();

            } else if (eventTab) {
                loadEvents();

            } else if (showPosts) {
                loadPosts();
            }

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Loads stored mobcasts, binds a new adapter and its click listener, or shows the empty view
     * when the provider returns no rows. Rows arrive newest date first, but loadMobcasts re-sorts
     * them, so the final order is by id descending.
     */
    private void queryMobcasts() {

        try {

            Cursor cursor = getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, null, null, "_mobcast_date_formatted DESC");

            if (cursor != null && cursor.getCount() > 0) {

                // false, false: append in cursor order and replace any earlier list.
                loadMobcasts(cursor, false, false);

                if (mobcastList.size() > 0) {

                    showMobcasts(mobcastList);
                    // Set after showMobcasts because that call creates the adapter the listener
                    // attaches to.
                    setMobcastClickListener();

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
     * Installs the item click handler on the current mobcast adapter; it resolves the clicked
     * item's id from the list the active mode shows, then opens the detail screen chosen by the
     * item's root layout id.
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
                        // are empty. When isFiltered is false, the web results give the id.
                        if (isFiltered) {

                            if (filteredMobcasts != null && filteredMobcasts.size() > 0) {

                                // Adapter position 1 maps to list index 0 for mobcasts, trainings
                                // and posts; the award and event handlers use the position
                                // unchanged.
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
                        } else {

                            // Web mode: the id comes from mobcastResults at the same offset,
                            // without the emptiness checks of the local branches.
                            id = mobcastResults.get(position - 1).getTitle();
                        }

                        ActivityUtils.animateClick(itemView);

                        // Each listed layout id picks one detail activity, all started with the
                        // extras "category" = "mobcast" and "id"; layout ids not listed fall to
                        // default and do nothing.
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

                            case R.id.itemRecyclerMobcastFeedbackRootLayout:

                                // quizFound comes from the first file's isDefault string, which
                                // loadMobcasts fills with the feedback attempt flag for feedback
                                // rows. It stays false in web mode, so a web result always opens
                                // FeedbackActivity.
                                boolean quizFound = false;

                                if (isFiltered) {

                                    if (filteredMobcasts != null && filteredMobcasts.size() > 0) {

                                        Mobcast filteredMobcast = filteredMobcasts.get(position - 1);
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

                                // For a single-attempt item the read flag decides: a filtered item
                                // uses its pinned field (the stored _mobcast_is_read at load
                                // time), while the full-list path queries the provider for the
                                // current value.
                                boolean attempted = false;

                                if (quizFound) {

                                    if (isFiltered) {

                                        if (filteredMobcasts != null && filteredMobcasts.size() > 0) {

                                            Mobcast mobcast = filteredMobcasts.get(position - 1);
                                            attempted = mobcast.isPinned();

                                        } else {

                                            if (mobcastList == null) {
                                                return;
                                            }

                                            if (mobcastList != null && mobcastList.size() > 0) {

                                                // Looks up this id only; a missing row leaves
                                                // attempted false and the feedback screen opens.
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

                                // An attempted single-attempt item shows a message and stays on
                                // this screen.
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

    /**
     * Replaces any earlier scroll listener with one that requests the next web page when the last
     * item comes into view. loadMobcasts(String) installs it after each page, so it acts only once
     * web results have arrived.
     */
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

                        // Recomputed on every scroll callback from the shared layout manager;
                        // while a page loads the counts include the footer item.
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        totalItemCount = layoutManager.getItemCount();
                        visibleItemCount = layoutManager.getChildCount();

                        // Load the next page once the end of the list comes into view.
                        if (!isLoading) {

                            // Example: first visible 15 with 5 visible of 20 items gives 20 >= 20
                            // and triggers a request; with 21 items it does not.
                            if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {

                                // startSearch sets the flag when it starts the page's task, so
                                // further onScrolled calls skip this block and do not request the
                                // same page again.
                                if (!TextUtils.isEmpty(query)) {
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
     * Adds the long-press menu once web results exist. The adapter position minus one is the
     * mobcastResults index that showItemMenu expects, and position 0 becomes -1, which
     * showItemMenu ignores.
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
     * Same flow as queryMobcasts for trainings: stored rows newest first, re-sorted by id, bound
     * through setupTrainingList with the click listener, or the empty view when none are found.
     */
    private void queryTrainings() {

        try {

            Cursor cursor = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI, null, null, null, "_training_date_formatted DESC");

            if (cursor != null && cursor.getCount() > 0) {

                // false, false: replace trainingList and append in cursor order.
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

    /**
     * Click handler for trainings: resolves the id the way the mobcast handler does, hides the
     * keyboard, picks an activity by the item layout id, and starts it with "category" =
     * "training" and the id added after the switch.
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
                    if (isFiltered) {
                        if (filteredTrainings != null && filteredTrainings.size() > 0) {
                            id = filteredTrainings.get(position - 1).getTitle();
                        } else if (trainingList != null && trainingList.size() > 0) {
                            id = trainingList.get(position - 1).getTitle();
                        } else {
                            return;
                        }
                    } else {
                        id = trainingResults.get(position - 1).getTitle();
                    }
                    Intent intent = null;
                    // Unlike the mobcast handler this hides the soft keyboard rather than
                    // animating the click.
                    ActivityUtils.hideKeyboard(view);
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
                        // The live stream and interactive cases match the mobcast item layout ids,
                        // not training ones.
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
                            if (isFiltered) {
                                if (filteredTrainings != null && filteredTrainings.size() > 0) {
                                    isAttempted = Boolean.parseBoolean(((TrainingFileInfo) filteredTrainings.get(position - 1).getFiles().get(0)).getIsDefault());
                                } else if (trainingList != null && trainingList.size() > 0) {
                                    isAttempted = Boolean.parseBoolean(((TrainingFileInfo) trainingList.get(position - 1).getFiles().get(0)).getIsDefault());
                                } else {
                                    return;
                                }
                            }
                            // isQuizAttempted only changes for single-attempt quizzes; in web mode
                            // isAttempted stays false, so a web quiz result always opens
                            // QuizActivity.
                            boolean isQuizAttempted = false;
                            if (isAttempted) {
                                if (isFiltered) {
                                    if (filteredTrainings != null && filteredTrainings.size() > 0) {
                                        isQuizAttempted = filteredTrainings.get(position - 1).isPinned();
                                    } else if (trainingList != null && trainingList.size() > 0) {
                                        // Full-list path: reads _training_is_read for this id from
                                        // the provider instead of the value cached at load time.
                                        Cursor cursor = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI
                                                , null
                                                , "_training_id=?"
                                                , new String[]{id}, null);
                                        if (cursor != null && cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            isQuizAttempted = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));
                                        }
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
                            return;
                    }
                    // Every case that did not return set intent, so these shared extras never meet
                    // a null intent.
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

    /**
     * Training counterpart of setMobcastScrollListener, installed by loadTrainings after each web
     * page; it replaces whatever scroll listener was set before.
     */
    private void setTrainingScrollListener() {
        try {
            if (trainingAdapter == null) {
                return;
            }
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
                    // Example: first visible 10, pageNumber 10 children and lastVisiblePosition 20
                    // items gives 20 >= 20, so the next page is requested.
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.getItemCount();
                    pageNumber = layoutManager.getChildCount();
                    // Asks for more results once firstVisibleItem plus pageNumber reaches
                    // lastVisiblePosition. The search only runs when a query is present, and
                    // startSearch raises isLoading once the page's task starts.
                    if (!isLoading && (firstVisibleItem + pageNumber) >= lastVisiblePosition) {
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
     * Installs the long-press menu for web training results; nothing is attached until
     * trainingResults holds items. The position minus one indexes trainingResults.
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


    /**
     * Reads stored awards newest received first, parses them (re-sorted by id descending), binds a
     * new AwardAdapter and the click handler, or shows the empty view.
     */
    private void loadAwards() {
        try {
            Cursor cursor = getContentResolver().query(ApplicationContract.Award2.CONTENT_URI, null, null, null, "_award_received_date_formatted DESC");
            if (cursor != null && cursor.getCount() > 0) {
                // The three-argument overload replaces the awards list because loadMore is false.
                loadAwards(cursor, false, false);
                if (awards.size() > 0) {
                    displayAwards(awards);
                    setAwardClickListener();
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
     * Award click handler: positions index the lists directly, and web mode reads awards2. Only
     * the award root layout opens AwardDetailActivity, with "category" = "award".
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
                            id = filteredAwards.get(position).getId();
                        } else if (awards != null && awards.size() > 0) {
                            id = awards.get(position).getId();
                        } else {
                            return;
                        }
                    } else {
                        // Web mode has no emptiness check, so the position must lie inside
                        // awards2.
                        id = awards2.get(position).getId();
                    }
                    Intent intent = null;
                    ActivityUtils.hideKeyboard(view);
                    switch (view.getId()) {
                        case R.id.itemRecyclerAwardRootLayout:
                            intent = new Intent(SearchActivity.this, AwardDetailActivity.class);
                            break;
                        default:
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

    /**
     * Same paging rule as the training listener, installed by loadAwards(String) once web awards
     * are bound.
     */
    private void setAwardScrollListener() {
        try {
            if (awardAdapter == null) {
                return;
            }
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
     * Long press on a web award opens the menu at the adapter position itself, which is the
     * awards2 index saveAward also uses for awardSaves.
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
     * Events follow the award flow: stored rows newest received first, re-sorted by id in
     * loadEvents(Cursor, ...), then a new adapter and click handler, or the empty view.
     */
    private void loadEvents() {
        try {
            Cursor cursor = getContentResolver().query(ApplicationContract.Event2.CONTENT_URI, null, null, null, "_event_received_date_formatted DESC");
            if (cursor != null && cursor.getCount() > 0) {
                loadEvents(cursor, false, false);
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
     * Event click handler: positions index the lists directly, and web mode reads eventResults.
     * Only the event root layout id navigates.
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
                            id = filteredEvents.get(position).getId();
                        } else if (events != null && events.size() > 0) {
                            id = events.get(position).getId();
                        } else {
                            return;
                        }
                    } else {
                        id = eventResults.get(position).getId();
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

    /**
     * Paging listener for web events, installed by parseEvents after each page; it replaces any
     * earlier scroll listener.
     */
    private void setEventScrollListener() {
        try {
            if (eventAdapter == null) {
                return;
            }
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
     * Long press on a web event passes the unadjusted position, the shared index of eventResults
     * and eventSaves.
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
     * Reads stored posts newest first, parses them with their files and latest comments, then
     * binds a PostAdapter and the click handler; no rows shows the empty view.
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
     * Post click handler: the id comes from filteredPosts when it has items, else posts, with the
     * same one-off position as mobcasts. Post items reuse the mobcast image and video layout ids,
     * and only those two open a post detail screen.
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
                    try {
                        if (isFiltered) {
                            if (filteredPosts != null && filteredPosts.size() > 0) {
                                id = filteredPosts.get(position - 1).getTitle();
                            } else if (posts != null && posts.size() > 0) {
                                id = posts.get(position - 1).getTitle();
                            } else {
                                return;
                            }
                        }
                        Intent intent = null;
                        ActivityUtils.hideKeyboard(view);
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


	/**
	 * Binds the drawer views, disables the type filters while "all" is selected, sets the arrow
	 * navigation icon and shadow, and links drawer sliding to the icon. Runs in onCreate after
	 * initToolbar, whose toolbar it needs.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setupDrawer() {
		resources = getResources();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerRootLayout = (ScrimInsetsFrameLayout) findViewById(R.id.drawerRootLayout);

		initDrawerViews();
		// allSelected starts true, so this disables and unchecks every type checkbox;
		// initDrawerViews has to run first or these calls would hit null fields and only be
		// logged.
		disableFilters();

		arrowIconDrawable = new ArrowIconDrawable(resources);
		arrowIconDrawable.setColor(resources.getColor(android.R.color.white));
		toolbar.setNavigationIcon(arrowIconDrawable);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		// Reads drawerEnabled at click time, so the value applyCategory sets later in the delayed
		// setup takes effect.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (drawerEnabled) {
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawer(Gravity.START);
					} else {
						drawerLayout.openDrawer(Gravity.START);
					}
				} else {
					onBackPressed();
				}
			}
		});

		drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Kept on every slide event so the arrow icon follows the drawer continuously.
				drawerSlideOffset = slideOffset;

				// Snaps the icon state only near the ends: an offset of 0.999 marks it open, 0.002
				// closed, and 0.5 just moves the icon while keeping the last state.
				if(slideOffset >= 0.995) {
					drawerFullyOpen = true;
					arrowIconDrawable.setOpen(drawerFullyOpen);
				}
				else if(slideOffset <= 0.005) {
					drawerFullyOpen = false;
					arrowIconDrawable.setOpen(drawerFullyOpen);
				}

				// setPosition may reject an offset with IllegalArgumentException; that is only
				// logged so sliding continues.
				try {
					arrowIconDrawable.setPosition(drawerSlideOffset);
				} catch (IllegalArgumentException e) {
					Log.i(TAG, e.toString());
				}
			}
		});

        try {
            // On Lollipop and later the drawer paints the status bar colour behind a transparent
            // system bar; failures in this block are swallowed.
            if (ActivityUtils.isLollipopOrAbove()) {
                drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.toolbar_background_statusbar));

                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }
        } catch (Exception e) {

        }
	}

	/**
	 * Builds the comma-separated type list for the web request in a fixed order (audio, documents,
	 * feedback, image, interactive, live stream, quiz, text, video); typeFilterSelected decides
	 * whether a comma goes first. Examples: audio and video give "audio,video"; documents alone
	 * give "pdf,ppt,doc,xls"; nothing checked gives an empty string.
	 */
	private String getTypeFilter() {
		boolean typeFilterSelected = false;
		String typeFilter = "";

		if (audioFilter) {
			typeFilter = "audio";
			typeFilterSelected = true;
		}

		// One document box stands for four types, all added at once.
		if (documentFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",pdf,ppt,doc,xls";
			else
				typeFilter = typeFilter + "pdf,ppt,doc,xls";

			typeFilterSelected = true;
		}

		if (feedbackFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",feedback";
			else
				typeFilter = typeFilter + "feedback";

			typeFilterSelected = true;
		}

		if (imageFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",image";
			else
				typeFilter = typeFilter + "image";

			typeFilterSelected = true;
		}

		if (interactiveFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",interactive";
			else
				typeFilter = typeFilter + "interactive";

			typeFilterSelected = true;
		}

		if (livestreamFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",livestreamyoutube";
			else
				typeFilter = typeFilter + "livestreamyoutube";

			typeFilterSelected = true;
		}

		if (quizFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",quiz";
			else
				typeFilter = typeFilter + "quiz";

			typeFilterSelected = true;
		}

		if (textFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",text";
			else
				typeFilter = typeFilter + "text";

			typeFilterSelected = true;
		}

		if (videoFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",video";
			else
				typeFilter = typeFilter + "video";

			typeFilterSelected = true;
		}

		// allSelected overrides anything built above with "all".
		if (allSelected) {
			typeFilter = "all";
		}

		return typeFilter;
	}

	/**
	 * Returns the stored query only while the by-line box is checked, else an empty string;
	 * fetchSearchResults sends it as the search value.
	 */
	private String getSearchQuery() {
		String searchQuery = "";

		if (bySelected) {
			searchQuery = query;
		}

		return searchQuery;
	}

	/**
	 * Builds the long-press ShareDialog with an icon for the type code and the item title; its
	 * first menu item, shown in gray, saves the item at position. menu.getItem(0) requires
	 * context_menu_search to hold at least one item.
	 */
	private ShareDialog createContextMenu(final int position, int mode, final String title, boolean isDownloadable, final View anchor) {
		ShareDialog dialog = new ShareDialog.Builder(this)
				.icon(AppUtils.getTypeIcon(mode))
				.title(title)
				.menu(R.menu.context_menu_search)
				.build();

		Menu menu = dialog.getMenu();

		// Gray span over the whole save label.
		SpannableString str = new SpannableString(getResources().getString(R.string.context_menu_save));
		str.setSpan(new ForegroundColorSpan(Color.GRAY), 0, str.length(), 0);

		menu.getItem(0).setTitle(str);

		menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// onItemClick forwards to saveItem, which dispatches on the tab flags to the
				// matching save method.
				onItemClick(position, anchor);
				return true;
			}
		});

		return dialog;
	}

	/**
	 * Opens the long-press menu for web result index position. Title, downloadable flag and type
	 * code come from the active tab's result list; awards and events use the fixed codes 14 and
	 * 13. On the post tab no branch matches, so the dialog opens with title " " and code 0.
	 */
	private void showItemMenu(final int position, View anchor)
	{
		// -1 arrives when a mobcast or training long press hits adapter position 0, since those
		// callers subtract one.
		if (position != -1) {
			try {
				String title = " ";
				boolean isDownloadable = false;
				int mode = 0;

				if (mobcastTab) {
					if (mobcastResults != null && mobcastResults.size() > 0) {
						// getWriter holds the item title for mobcasts and trainings;
						// loadMobcasts(String) stores mobcastTitle there.
						title = mobcastResults.get(position).getWriter();
						isDownloadable = mobcastResults.get(position).isEnabled();
						mode = AppUtils.getTypeCode(mobcastResults.get(position).getCategory());
					}
				} else if (showTrainings) {
					if (trainingResults != null && trainingResults.size() > 0) {
						title = trainingResults.get(position).getWriter();
						isDownloadable = trainingResults.get(position).isEnabled();
						mode = AppUtils.getTypeCode(trainingResults.get(position).getCategory());
					}
				} else if (awardTab) {
					if (awards2 != null && awards2.size() > 0) {
						// Awards read the title through getTitle, which loadAwards(String) fills
						// from awardTitle.
						title = awards2.get(position).getTitle();
						isDownloadable = awards2.get(position).isDownloadable();
						mode = 14;
					}
				} else if (eventTab) {
					if (eventResults != null && eventResults.size() > 0) {
						title = eventResults.get(position).getTitle();
						isDownloadable = eventResults.get(position).isDownloadable();
						mode = 13;
					}
				}

				(new SearchDialogFragment(position, mode, title, isDownloadable, anchor)).show(getSupportFragmentManager(), "dialog");
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}
	}

	/**
	 * Turns mobcast provider rows into Mobcast objects, attaching file infos or a feedback summary
	 * per type, then sorts by id descending. Fields are reused: title holds the id, writer the
	 * title, link the by-line, imageUrl and thumbUrl the date and time, modDate the seen count,
	 * regDate the view count, pinned the read flag, region the link, startDate and endDate the
	 * expiry.
	 */
	private void loadMobcasts(Cursor cursor, boolean byRefresh, boolean byLoadMore)
	{
		try {
			int colIndexId = cursor.getColumnIndex("_mobcast_id");
			int colIndexTitle = cursor.getColumnIndex("_mobcast_title");
			int colIndexBy = cursor.getColumnIndex("_mobcast_by");
			int colIndexDescription = cursor.getColumnIndex("_mobcast_desc");
			int colIndexDate = cursor.getColumnIndex("_mobcast_date");
			int colIndexTime = cursor.getColumnIndex("_mobcast_time");
			int colIndexSeen = cursor.getColumnIndex("_mobcast_seen_no");
			int colIndexViews = cursor.getColumnIndex("_mobcast_view_count");
			int colIndexLink = cursor.getColumnIndex("_mobcast_link");
			int colIndexLike = cursor.getColumnIndex("_mobcast_is_like");
			int colIndexRead = cursor.getColumnIndex("_mobcast_is_read");
			int colIndexSharing = cursor.getColumnIndex("_mobcast_is_sharing");
			int colIndexDownload = cursor.getColumnIndex("_mobcast_is_downloadable");
			int colIndexType = cursor.getColumnIndex("_mobcast_type");
			int colIndexExpDate = cursor.getColumnIndex("_mobcast_expiry_date");
			int colIndexExpTime = cursor.getColumnIndex("_mobcast_expiry_time");

			// Opened unfiltered only to read column indexes, then closed; the per-row queries
			// below reuse those indexes, which relies on every query on this URI returning columns
			// in the same order.
			Cursor cursorFileInfo = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI, null, null, null, null);

			int colFileIndexLink = cursorFileInfo.getColumnIndex("_mobcast_file_link");
			int colFileIndexPath = cursorFileInfo.getColumnIndex("_mobcast_file_path");
			int colFileIndexLang = cursorFileInfo.getColumnIndex("_mobcast_file_lang");
			int colFileIndexPages = cursorFileInfo.getColumnIndex("_mobcast_file_pages");
			int colFileIndexName = cursorFileInfo.getColumnIndex("_mobcast_file_name");
			int colFileIndexThumbnailLink = cursorFileInfo.getColumnIndex("_mobcast_file_thumbnail_link");
			int colFileIndexThumbnailPath = cursorFileInfo.getColumnIndex("_mobcast_file_thumbnail_path");
			int colFileIndexSize = cursorFileInfo.getColumnIndex("_mobcast_file_size");
			int colFileIndexDuration = cursorFileInfo.getColumnIndex("_mobcast_file_read_duration");
			int colFileIndexDefault = cursorFileInfo.getColumnIndex("_mobcast_file_is_default");

			if (cursorFileInfo != null) {
				cursorFileInfo.close();
			}

			// byLoadMore false starts a fresh list; true keeps the existing items. The callers
			// here pass false.
			if (!byLoadMore) {
				mobcastList = new ArrayList<>();
			} else {
				if (mobcastList == null) {
					mobcastList = new ArrayList<>();
				}
			}

			// Callers check getCount() > 0 first, because the do-while reads the first row before
			// testing moveToNext.
			cursor.moveToFirst();

			do {
				Mobcast mobcast = new Mobcast();

				String id = cursor.getString(colIndexId);
				String date = cursor.getString(colIndexDate);
				String time = cursor.getString(colIndexTime);

				mobcast.setTitle(id);
				mobcast.setWriter(cursor.getString(colIndexTitle));
				mobcast.setContent(cursor.getString(colIndexDescription));
				mobcast.setLink(AppUtils.formatByLine(cursor.getString(colIndexBy), date, time));
				// The raw date and time go into imageUrl and thumbUrl; the formatted by-line in
				// link is what the filters and saveMobcast parse.
				mobcast.setImageUrl(date);
				mobcast.setThumbUrl(time);
				mobcast.setModDate(cursor.getString(colIndexSeen));
				mobcast.setRegDate(cursor.getString(colIndexViews));
				// Boolean.parseBoolean accepts only "true" ignoring case, so null or any other
				// stored text becomes false.
				mobcast.setNotice(Boolean.parseBoolean(cursor.getString(colIndexLike)));
				mobcast.setPinned(Boolean.parseBoolean(cursor.getString(colIndexRead)));
				mobcast.setEnabled(Boolean.parseBoolean(cursor.getString(colIndexDownload)));
				mobcast.setVisible(Boolean.parseBoolean(cursor.getString(colIndexSharing)));
				mobcast.setRegion(cursor.getString(colIndexLink));
				mobcast.setStartDate(cursor.getString(colIndexExpDate));
				mobcast.setEndDate(cursor.getString(colIndexExpTime));
				mobcast.setCategory(cursor.getString(colIndexType));

				// Type codes 10 and 8 skip the file table; code 10 reads the feedback table
				// instead, and code 8 gets no files.
				int type = AppUtils.getTypeCode(cursor.getString(colIndexType));

				if (type != 10 && type != 8) {
					// Files of this mobcast in insertion order by _id.
					Cursor cursor1 = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI, null, "_mobcast_id=?", new String[]{id}, "_id ASC");

					if (cursor1 != null && cursor1.getCount() > 0) {
						cursor1.moveToFirst();

						ArrayList<MobcastFileInfo> list = new ArrayList<MobcastFileInfo>();

						do {
							MobcastFileInfo fileInfo = new MobcastFileInfo();

							fileInfo.setDuration(cursor1.getString(colFileIndexDuration));
							fileInfo.setIsDefault(cursor1.getString(colFileIndexDefault));
							fileInfo.setLanguage(cursor1.getString(colFileIndexLang));
							fileInfo.setFileLink(cursor1.getString(colFileIndexLink));
							fileInfo.setFileName(cursor1.getString(colFileIndexName));
							fileInfo.setFilePath(cursor1.getString(colFileIndexPath));
							fileInfo.setFileSize(cursor1.getString(colFileIndexSize));
							fileInfo.setPages(cursor1.getString(colFileIndexPages));
							fileInfo.setThumbnailLink(cursor1.getString(colFileIndexThumbnailLink));
							fileInfo.setThumbnailPath(cursor1.getString(colFileIndexThumbnailPath));

							list.add(fileInfo);
						} while (cursor1.moveToNext());

						mobcast.setFiles(list);
					}

					if (cursor1 != null)
						cursor1.close();
				}
				else if (AppUtils.getTypeCode(cursor.getString(colIndexType)) == 10) {
					// Feedback summary: one file info whose isDefault is the first row's attempt
					// flag and whose pages text is the row count, so 4 rows give "4 " plus the
					// questions label.
					Cursor cursor1 = getContentResolver().query(ApplicationContract.MobcastFeedback.CONTENT_URI, null, "_mobcast_feedback_id=?", new String[]{id}, "_id ASC");

					if (cursor1 != null && cursor1.getCount() > 0) {
						cursor1.moveToFirst();

						ArrayList<MobcastFileInfo> list = new ArrayList<MobcastFileInfo>();

						int colFileIndexAttempt = cursor1.getColumnIndex("_mobcast_feedback_attempt");

						MobcastFileInfo fileInfo = new MobcastFileInfo();
						fileInfo.setIsDefault(cursor1.getString(colFileIndexAttempt));
						fileInfo.setPages(cursor1.getCount() + " " + getResources().getString(R.string.item_recycler_mobcast_feedback_question));

						list.add(fileInfo);

						mobcast.setFiles(list);
					}

					if (cursor1 != null)
						cursor1.close();
				}

				// byRefresh prepends instead of appending; the sort below decides the final order
				// either way.
				if (!byRefresh) {
					mobcastList.add(mobcast);
				} else {
					mobcastList.add(0, mobcast);
				}
			} while (cursor.moveToNext());

			// Orders by parsed id, highest first, overriding the cursor's date order.
			Collections.sort(mobcastList, new MobcastComparator());
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Runs on every text change. Terms under three characters never search: "ab" hides the wheel
	 * and restores the full list in local mode, while "abc" is stored in query and either filtered
	 * locally in lower case or sent to the server as typed. An empty term does nothing at all.
	 */
	@SuppressLint("DefaultLocale")
	private void searchByQuery(String query)
	{
		try {
			if (!TextUtils.isEmpty(query)) {
				if (query.length() > 2) {
					// Stored before dispatch so paging and the refresh button reuse the same term.
					this.query = query;

					progressWheel.setVisibility(View.VISIBLE);

					// Local mode filters in memory; web mode starts a first-page LoadTask, which
					// clears earlier results. With both flags false nothing runs and the wheel
					// stays visible.
					if (mobcastTab) {
						if (isFiltered)
							showSearchResults(query.toLowerCase());
						else if (isSearchActive)
							startSearch(query, true);
					} else if (chatMode) {

					} else if (showTrainings) {
						if (isFiltered)
							showTrainings(query.toLowerCase());
						else if (isSearchActive)
							startSearch(query, true);
					} else if (showPosts) {
						// Posts have no web branch, so typing in web mode on the post tab only
						// shows the wheel.
						if (isFiltered)
							showPosts(query.toLowerCase());
					} else if (awardTab) {
						if (isFiltered)
							showAwards(query.toLowerCase());
						else if (isSearchActive)
							startSearch(query, true);
					} else if (eventTab) {
						if (isFiltered)
							showSearchResults2(query.toLowerCase());
						else if (isSearchActive)
							startSearch(query, true);
					}
				} else {
					progressWheel.setVisibility(View.INVISIBLE);

					if (isFiltered)
						refreshList();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Creates a MobcastAdapter over the given list and attaches it, wrapped in alpha and then
	 * scale animation adapters on Honeycomb and later. Each call adds one more divider decoration
	 * to the RecyclerView.
	 */
	private void showMobcasts(ArrayList<Mobcast> list)
	{
		try {
			// The adapter keeps the passed list until setMobcasts swaps in another one.
			mobcastAdapter = new  MobcastAdapter(context, list, anchorView, false);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setHasFixedSize(false);

			RecyclerView.Adapter rvAdapter = mobcastAdapter;

			if (ActivityUtils.isHoneycombOrLater()) {
				AlphaInAnimationAdapter headerAdapter = new AlphaInAnimationAdapter(mobcastAdapter);
				ScaleInAnimationAdapter rvHeaderFooterAdapter = new ScaleInAnimationAdapter(headerAdapter);

				rvAdapter = rvHeaderFooterAdapter;
			}

			recyclerView.setAdapter(rvAdapter);

			recyclerView.addItemDecoration(new DividerDecoration.Builder(context)
					.color(AppUtils.getDividerColor())
					.sizeResId(R.dimen.fragment_recyclerview_divider)
					.setAdapter(mobcastAdapter)
					.build());
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

    /**
     * Shows the empty view with a message for the searched key word
     *
     * @param allowRefresh whether the refresh button is offered
     * @param key key word
     */
    private void showEmptyMessage(boolean allowRefresh, String key) {
        try {
            // Checked as a substring of key: refreshResults passes "-100000000" and gets the plain
            // message; any other non-empty key is echoed in the message. A null or empty key keeps
            // the previous text.
            if (!TextUtils.isEmpty(key) && key.contains("-100000000")) {
                emptyText.setText("No results found!");
            } else if (!TextUtils.isEmpty(key)) {
                emptyText.setText("No results found for " + key);
            }
            // The checkbox listeners pass "-200000000" when switching to web mode, which replaces
            // the text with a prompt to type a keyword.
            if (!TextUtils.isEmpty(key) && key.contains("-200000000")) {
                emptyText.setText("Type keyword you want to search for");
                refreshButton.setText(getResources().getString(R.string.emptyRefreshOnSearch));
            }
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyTitleText.setVisibility(View.GONE);
            if (allowRefresh) {
                refreshButton.setVisibility(View.VISIBLE);
                refreshButton.setText(getResources().getString(R.string.emptyRefreshOnSearch));
            } else {
                refreshButton.setVisibility(View.GONE);
            }
            refreshButton.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Returns last item ID
     *
     * @param first whether nothing has been loaded yet
     * @return last item ID
     */
    private String getLastItemId(boolean first) {
        // fetchSearchResults passes its refresh flag here, so a first page (refresh true) sends
        // "0".
        String lastItemId = "0";
        if (!first) {
            if (mobcastTab) {
                // Reads the second-to-last item because LoadTask.onPreExecute has already appended
                // the footer item: with 20 results plus the footer, size is 21 and index 19 is the
                // last real result.
                lastItemId = mobcastResults.get(mobcastResults.size() - 2).getTitle();
            } else if (showTrainings) {
                lastItemId = trainingResults.get(trainingResults.size() - 2).getTitle();
            } else if (awardTab) {
                lastItemId = awards2.get(awards2.size() - 2).getId();
            } else if (eventTab) {
                lastItemId = eventResults.get(eventResults.size() - 2).getId();
            }
        }
        return lastItemId;
    }

    /**
     * Dispatches a menu save to the active tab; posts and chat have no save path.
     */
    private void saveItem(int position) {
        if (mobcastTab) {
            saveMobcast(position);
        } else if (showTrainings) {
            saveTraining(position);
        } else if (awardTab) {
            saveAward(position);
        } else if (eventTab) {
            saveEvent(position);
        }
    }

    /**
     * Saves the item at the given position
     * @param position
     * @param view
     */
    private void onItemClick(int position, View view) {
        try {
            saveItem(position);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Reads trainings with their files or quiz details
     * @param cursor training
     * @param reset whether to add the items at the top
     * @param clear whether to keep the current list
     */
    private void readTrainings(Cursor cursor, boolean reset, boolean clear) {
        try {
            int trainingIdIndex = cursor.getColumnIndex("_training_id");
            int titleIndex = cursor.getColumnIndex("_training_title");
            int byIndex = cursor.getColumnIndex("_training_by");
            int descIndex = cursor.getColumnIndex("_training_desc");
            int viewCountIndex = cursor.getColumnIndex("_training_view_count");
            int seenNoIndex = cursor.getColumnIndex("_training_seen_no");
            int dateIndex = cursor.getColumnIndex("_training_date");
            int timeIndex = cursor.getColumnIndex("_training_time");
            int linkIndex = cursor.getColumnIndex("_training_link");
            int isReadIndex = cursor.getColumnIndex("_training_is_read");
            int isSharingIndex = cursor.getColumnIndex("_training_is_sharing");
            int isLikeIndex = cursor.getColumnIndex("_training_is_like");
            int isDownloadableIndex = cursor.getColumnIndex("_training_is_downloadable");
            int expiryDateIndex = cursor.getColumnIndex("_training_expiry_date");
            int expiryTimeIndex = cursor.getColumnIndex("_training_expiry_time");
            int trainingTypeIndex = cursor.getColumnIndex("_training_type");

            // Unfiltered query used only for column indexes, then closed; the per-training file
            // queries reuse those indexes.
            Cursor fileCursor = getContentResolver().query(
                    ApplicationContract.TrainingFileInfo2.CONTENT_URI, null,
                    null,
                    null,
                    null);

            int linkIndexFile = fileCursor.getColumnIndex("_training_file_link");
            int pathFileIndex = fileCursor.getColumnIndex("_training_file_path");
            int langIndex = fileCursor.getColumnIndex("_training_file_lang");
            int noOfPagesindexinfile = fileCursor.getColumnIndex("_training_file_pages");
            int fileNameindexinfile = fileCursor.getColumnIndex("_training_file_name");
            int thumbnailLinkindex = fileCursor.getColumnIndex("_training_file_thumbnail_link");
            int thumbnailPathindex = fileCursor.getColumnIndex("_training_file_thumbnail_path");
            int sizeindexinFile = fileCursor.getColumnIndex("_training_file_size");
            int readDurationIndexfile = fileCursor.getColumnIndex("_training_file_read_duration");
            int isDefaultFileName = fileCursor.getColumnIndex("_training_file_is_default");
            String viewCount, startDate, seenNo, endDate, by,startTime,endTime,trainingByline,link,trainingType, trainingId;
            boolean isSharing, isLike, isDownloadable, isRead;
            if(fileCursor != null)
                fileCursor.close();
            // clear false replaces trainingList; true keeps it and only creates it when null.
            if (!clear) {
                trainingList = new ArrayList<>();
            } else if (trainingList == null) {
                trainingList = new ArrayList<>();
            }
            cursor.moveToFirst();
            do {
                Training trainingItem = new Training();
                trainingId = cursor.getString(trainingIdIndex);
                startDate = cursor.getString(dateIndex);
                startTime = cursor.getString(timeIndex);
                endDate = cursor.getString(expiryDateIndex);
                endTime = cursor.getString(expiryTimeIndex);
                // Same reused fields as mobcasts, plus setDate and setTime holding the start date
                // and time.
                trainingItem.setTitle(trainingId);
                trainingItem.setWriter(cursor.getString(titleIndex));
                trainingItem.setContent(cursor.getString(descIndex));
                by = cursor.getString(byIndex);
                trainingByline = AppUtils.formatByLine(by, startDate, startTime);
                trainingItem.setLink(trainingByline);
                trainingItem.setDate(startDate);
                trainingItem.setTime(startTime);
                seenNo = cursor.getString(seenNoIndex);
                trainingItem.setModDate(seenNo);
                viewCount = cursor.getString(viewCountIndex);
                trainingItem.setRegDate(viewCount);
                isLike = Boolean.parseBoolean(cursor.getString(isLikeIndex));
                trainingItem.setNotice(isLike);
                isRead = Boolean.parseBoolean(cursor.getString(isReadIndex));
                trainingItem.setPinned(isRead);
                isDownloadable = Boolean.parseBoolean(cursor.getString(isDownloadableIndex));
                trainingItem.setEnabled(isDownloadable);
                isSharing = Boolean.parseBoolean(cursor.getString(isSharingIndex));
                trainingItem.setVisible(isSharing);
                link=cursor.getString(linkIndex);
                trainingItem.setRegion(link);
                trainingItem.setStartDate(endDate);
                trainingItem.setEndDate(endTime);
                trainingType= cursor.getString(trainingTypeIndex);
                trainingItem.setCategory(trainingType);

                // type 11 is a quiz, type 8 has no files
                if (AppUtils.getTypeCode(cursor.getString(trainingTypeIndex)) != 11 && AppUtils.getTypeCode(cursor.getString(trainingTypeIndex)) != 8) {
                    Cursor trainingFileCursor = getContentResolver().query(
                            ApplicationContract.TrainingFileInfo2.CONTENT_URI, null,
                            "_training_id=?",
                            new String[]{trainingId},
                            "_id ASC");
                    // Each file row becomes one TrainingFileInfo, in _id order.
                    if (trainingFileCursor != null && trainingFileCursor.getCount() > 0) {
                        ArrayList<TrainingFileInfo> fileList = new ArrayList<>();
                        trainingFileCursor.moveToFirst();
                        do {
                            TrainingFileInfo fileInfo = new TrainingFileInfo();
                            String readduration = trainingFileCursor.getString(readDurationIndexfile);
                            String ifDefault = trainingFileCursor.getString(isDefaultFileName);
                            String downloadLinkIndex1 = trainingFileCursor.getString(linkIndexFile);
                            String pathIndex1 = trainingFileCursor.getString(pathFileIndex);
                            String noOfpagesindex1 = trainingFileCursor.getString(noOfPagesindexinfile);
                            String langIndex1 = trainingFileCursor.getString(langIndex);
                            String fileNameIndex1 = trainingFileCursor.getString(fileNameindexinfile);
                            String thumbNailLink1 = trainingFileCursor.getString(thumbnailLinkindex);
                            String thumbNailPath1 = trainingFileCursor.getString(thumbnailPathindex);
                            String size = trainingFileCursor.getString(sizeindexinFile);
                            fileInfo.setDuration(readduration);
                            fileInfo.setIsDefault(ifDefault);
                            fileInfo.setLanguage(langIndex1);
                            fileInfo.setFileLink(downloadLinkIndex1);
                            fileInfo.setFileName(fileNameIndex1);
                            fileInfo.setFilePath(pathIndex1);
                            fileInfo.setFileSize(size);
                            fileInfo.setPages(noOfpagesindex1);
                            fileInfo.setThumbnailLink(thumbNailLink1);
                            fileInfo.setThumbnailPath(thumbNailPath1);

                            fileList.add(fileInfo);
                        }
                        while (trainingFileCursor.moveToNext());
                        trainingItem.setFiles(fileList);
                    }
                    if (trainingFileCursor != null) {
                        trainingFileCursor.close();
                    }
                } else if (AppUtils.getTypeCode(cursor.getString(trainingTypeIndex)) == 11) {
                    Cursor trainingFileCursor = getContentResolver().query(
                            ApplicationContract.TrainingQuiz.CONTENT_URI, null,
                            "_training_quiz_id=?",
                            new String[]{trainingId},
                            "_id ASC");
                    // Quiz summary: pages is the question row count with the questions label,
                    // duration is the first two words of AppUtils.formatDuration applied to the
                    // first row's duration, and points sum over every row. Example: question
                    // points 5, 5 and 10 give "20 " plus the points label.
                    if (trainingFileCursor != null && trainingFileCursor.getCount() > 0) {
                        ArrayList<TrainingFileInfo> fileList = new ArrayList<>();
                        trainingFileCursor.moveToFirst();
                        TrainingFileInfo fileInfo = new TrainingFileInfo();
                        String readduration = null;
                        int points = 0;
                        fileInfo.setPages(trainingFileCursor.getCount() + " " + getResources().getString(R.string.item_recycler_mobcast_feedback_question));
                        try {
                            readduration = trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_duration"));
                            String[] result = AppUtils.formatDuration(Long.parseLong(readduration)).split(" ");
                            fileInfo.setDuration(result[0] + " " + result[1]);
                            fileInfo.setIsDefault(trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_attempt")));
                            fileInfo.setAttemptCount(trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_attempt_count")));
                            do {
                                points = points + Integer.parseInt(trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_question_points")));
                            } while (trainingFileCursor.moveToNext());
                            String pointsOutof = points + " " + getResources().getString(R.string.item_recycler_training_quiz_points);
                            fileInfo.setPoints(pointsOutof);
                        } catch (Exception e) {
                            // If parsing fails midway the info is still attached below, with
                            // whatever fields were set before the failure.
                            Logger.log(TAG, e.toString());
                        }
                        fileList.add(fileInfo);
                        trainingItem.setFiles(fileList);
                    }
                    if (trainingFileCursor != null) {
                        trainingFileCursor.close();
                    }
                }
                // reset prepends; the sort that follows sets the final order.
                if (!reset) {
                    trainingList.add(trainingItem);
                } else {
                    trainingList.add(0, trainingItem);
                }
            } while (cursor.moveToNext());

            Collections.sort(trainingList, new TrainingComparator());
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Shows search results in recycler views
     */
    private void showSearchResults(String query) {
        try {
            // filterMobcasts refills filteredMobcasts and returns it, or null when nothing
            // matched; the adapter is then pointed at filteredMobcasts so display and clicks read
            // the same list.
            ArrayList<Mobcast> mobcasts = filterMobcasts(query);
            if (mobcasts != null && mobcasts.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                mobcastAdapter.setMobcasts(filteredMobcasts);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                showEmptyMessage(true, query);
            }
            // The wheel is hidden on both paths.
            progressWheel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Starts the search task when the device is online
     * @param query keyword
     * @param accessToken second task argument
     */
    @SuppressLint("NewApi")
    private void executeSearch(String query, String accessToken) {
        // Offline calls do nothing and show nothing. Callers pass the category name as the second
        // argument, which SearchDataTask keeps as its source.
        if (AppUtils.isNetworkAvailable()) {
            if (ActivityUtils.isHoneycombOrLater()) {
                // THREAD_POOL_EXECUTOR lets this task run alongside a search task instead of
                // queueing behind it.
                new SearchDataTask(query, accessToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
            } else {
                // Before Honeycomb, execute already runs tasks in parallel.
                new SearchDataTask(query, accessToken).execute(new Void[0]);
            }
        }
    }

    /**
     * Sets up adapter for recyclerview
     * @param trainingList training
     */
    private void setupTrainingList(ArrayList<Training> trainingList) {
        try {
            // Replaces trainingAdapter; later web pages reuse it through setTrainings.
            trainingAdapter = new TrainingAdapter(context, trainingList, anchorView, false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);
            /**
             * Animated adapter if honeycomb or above
             */
            jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter animationAdapter = null;
            jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter alphaAdapter = null;
            if (ActivityUtils.isHoneycombOrLater()) {
                animationAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(trainingAdapter);
                alphaAdapter = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(animationAdapter);
                recyclerView.setAdapter(alphaAdapter);
            } else {
                recyclerView.setAdapter(trainingAdapter);
            }

            /***
             * drawdivider
             */
            DividerDecoration dividerDecoration = new DividerDecoration.Builder(context)
                    .marginResId(AppUtils.getDividerPadding(), AppUtils.getDividerPadding())
                    .sizeResId(R.dimen.fragment_recyclerview_divider)
                    .setAdapter(trainingAdapter)
                    .build();
            // Each call adds another divider decoration, this one with padding margins instead of
            // a colour.
            recyclerView.addItemDecoration(dividerDecoration);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Fetches push data from the server
     * @param pushFlag flag
     * @param category section
     * @return server response
     */
    private String fetchPushData(String pushFlag, String category) {
        try {
            // Both arguments are required, otherwise null comes back. SearchDataTask passes the
            // item id as pushFlag and the category name as category, and calls this on its
            // background thread.
            if (!TextUtils.isEmpty(pushFlag) && !TextUtils.isEmpty(category)) {
                JSONObject jsonObject = RequestBuilder.buildCategoryIdRequest(category, pushFlag);
                // Posts the JSON built by RequestBuilder.buildCategoryIdRequest and returns the
                // raw response text.
                return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.example/v2/api/fetchPushData", jsonObject.toString(), TAG);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
        return null;
    }

    /**
     * Stores the mobcast at the given position with its files
     * @param position
     */
    private void saveMobcast(int position) {
        try {
            // position indexes mobcastResults, so only web results can be saved; an index past the
            // end throws and is logged.
            if (mobcastResults != null && mobcastResults.size() > 0) {
                Mobcast mobcast = mobcastResults.get(position);
                // Feedback questions are not part of a search result (loadMobcasts(String) keeps
                // only the attempt flag and count), so feedback items go through
                // ensureMobcastSaved, which downloads the full item when it is not stored yet.
                if (mobcast.getCategory().equalsIgnoreCase("feedback")) {
                    ensureMobcastSaved(mobcast.getTitle());
                    return;
                }
                ContentValues values = new ContentValues();
                String mobcastId = mobcast.getTitle();
                // The stored date and time are the moment of saving, not the item's original send
                // time.
                String date = AppUtils.getCurrentDate();
                String time = AppUtils.getCurrentTime();
                int typeCode;
                String contentText = mobcast.getContent();
                String type = mobcast.getCategory();
                boolean isLiked = mobcast.isNotice();
                boolean isRead = mobcast.isPinned();
                boolean isSharing = mobcast.isVisible();
                boolean isDownloadable = mobcast.isEnabled();
                String link = mobcast.getRegion();
                String writer = mobcast.getWriter();
                // Cuts the author out of the by-line between the first ':' and the first '-'.
                // Example: "By: Sales - today" gives "Sales". If no '-' follows the ':', substring
                // throws and the save ends in the catch.
                String brand = mobcast.getLink().substring(mobcast.getLink().indexOf(":") + 1, mobcast.getLink().indexOf("-")).trim();
                String viewCount = mobcast.getRegDate();
                String seenNo = mobcast.getModDate();
                String startDate = mobcast.getStartDate();
                String endDate = mobcast.getEndDate();

                values.put("_mobcast_id", mobcastId);
                values.put("_mobcast_title", writer);
                values.put("_mobcast_by", brand);
                values.put("_mobcast_desc", contentText);
                values.put("_mobcast_view_count", viewCount);
                values.put("_mobcast_seen_no", seenNo);
                values.put("_mobcast_date", date);
                values.put("_mobcast_time", time);
                // _mobcast_date_formatted holds the save moment in millis, the column
                // queryMobcasts sorts by.
                values.put("_mobcast_date_formatted", AppUtils.toMillis(date, time));
                values.put("_mobcast_type", type);
                values.put("_mobcast_is_read", String.valueOf(isRead));
                values.put("_mobcast_is_like", String.valueOf(isLiked));
                values.put("_mobcast_is_sharing", String.valueOf(isSharing));
                values.put("_mobcast_is_downloadable", String.valueOf(isDownloadable));
                values.put("_mobcast_link", link);
                values.put("_mobcast_expiry_date", startDate);
                values.put("_mobcast_expiry_time", endDate);
                values.put("_mobcast_time_formatted", AppUtils.toMillis(startDate, endDate));

                Cursor cursor = getContentResolver().query(
                        ApplicationContract.Mobcast2.CONTENT_URI,
                        new String[]{
                                "_id"},
                        "_mobcast_id=?",
                        new String[]{
                                mobcastId}, null);

                // already stored
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                    return;
                }
                if (cursor != null) {
                    cursor.close();
                }

                Uri insertedUri = getContentResolver().insert(
                        ApplicationContract.Mobcast2.CONTENT_URI,
                        values);
                // isSuccessful only gates the toast below; the file rows are inserted either way.
                boolean isSuccessful = AppUtils.isInsertSuccessful(TAG, insertedUri);

                typeCode = AppUtils.getTypeCode(type);
                // types 10 and 8 have no files
                if (typeCode != 10 && typeCode != 8) {
                    // Each file gets its own row linked by _mobcast_id; both live-stream columns
                    // take the file link, and the thumbnail path comes from AppUtils.getFilePath
                    // on the thumbnail's file name.
                    ArrayList<MobcastFileInfo> mobcastFileInfo = mobcast.getFiles();
                    for (int i = 0; i < mobcastFileInfo.size(); i++) {
                        MobcastFileInfo fileInfo = mobcastFileInfo.get(i);
                        ContentValues cv = new ContentValues();
                        String thumbNailLink = fileInfo.getThumbnailLink();
                        String fileLink = fileInfo.getFileLink();
                        String path = fileInfo.getFileName();
                        String isDefault = fileInfo.getIsDefault();
                        String thumbPath = AppUtils.getFilePath(typeCode, true, AppUtils.getFileName(thumbNailLink));

                        cv.put("_mobcast_id", mobcastId);
                        cv.put("_mobcast_file_link", fileInfo.getFileLink());
                        cv.put("_mobcast_file_id", fileInfo.getFileId());
                        cv.put("_mobcast_file_path", AppUtils.getFilePath(typeCode, false, path));
                        cv.put("_mobcast_file_lang", fileInfo.getLanguage());
                        cv.put("_mobcast_file_size", fileInfo.getFileSize());
                        cv.put("_mobcast_file_duration", fileInfo.getDuration());
                        cv.put("_mobcast_file_pages", fileInfo.getPages());
                        cv.put("_mobcast_file_is_default", isDefault);
                        cv.put("_mobcast_live_stream", fileLink);
                        cv.put("_mobcast_live_stream_youtube", fileLink);
                        cv.put("_mobcast_file_read_duration", fileInfo.getDuration());
                        cv.put("_mobcast_file_name", path);
                        cv.put("_mobcast_file_thumbnail_link", thumbNailLink);
                        cv.put("_mobcast_file_thumbnail_path", thumbPath);
                        getContentResolver().insert(
                                ApplicationContract.MobcastFileInfo2.CONTENT_URI,
                                cv);
                    }
                }
                if (isSuccessful) {
                    ActivityUtils.showMessage(this, getResources().getString(R.string.save_message));
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Maps stored award rows to Award objects: title holds the recognition text, sent date and
     * time come from _award_date and _award_time, and counts and flags follow their columns.
     * forceMark prepends, loadMore keeps the current list, and AwardComparator finally sorts by id
     * descending.
     */
    private void loadAwards(final Cursor cursor, final boolean forceMark, final boolean loadMore) {
        try {
            int _id = cursor.getColumnIndex("_award_id");
            int name = cursor.getColumnIndex("_award_name");
            int recognition = cursor.getColumnIndex("_award_recognition");
            int thumbnailLink = cursor.getColumnIndex("_award_thumbnail_link");
            int thumbnailPath = cursor.getColumnIndex("_award_thumbnail_path");
            int date = cursor.getColumnIndex("_award_date");
            int time = cursor.getColumnIndex("_award_time");
            int receivedOn = cursor.getColumnIndex("_award_received_date");
            int viewNo = cursor.getColumnIndex("_award_read_no");
            int likeNo = cursor.getColumnIndex("_award_like_no");
            int congratulateNo = cursor.getColumnIndex("_award_congratulate_no");
            int isViewed = cursor.getColumnIndex("_award_is_read");
            int isLiked = cursor.getColumnIndex("_award_is_like");
            int isCongrats = cursor.getColumnIndex("_award_is_congratulate");
            int description = cursor.getColumnIndex("_award_description");

            if (!loadMore) {
                awards = new ArrayList<>();
            } else {
                if (awards == null) {
                    awards = new ArrayList<>();
                }
            }

            // Callers check getCount() > 0, since the do-while reads before moving.
            cursor.moveToFirst();
            do {
                Award c = new Award();
                final String pos = cursor.getString(_id);
                final String d = cursor.getString(date);
                final String t = cursor.getString(time);

                c.setId(pos);
                c.setName(cursor.getString(name));
                c.setTitle(cursor.getString(recognition));
                c.setDescription(cursor.getString(description));
                c.setThumbnailLink(cursor.getString(thumbnailLink));
                c.setThumbnailPath(cursor.getString(thumbnailPath));
                c.setSentDate(d);
                c.setSentTime(t);
                c.setReceivedDate(cursor.getString(receivedOn));
                c.setLikeCount(cursor.getString(likeNo));
                c.setReadCount(cursor.getString(viewNo));
                c.setCongratulatedCount(cursor.getString(congratulateNo));

                c.setRead(Boolean.parseBoolean(cursor.getString(isViewed)));
                c.setLiked(Boolean.parseBoolean(cursor.getString(isLiked)));
                c.setCongratulated(Boolean.parseBoolean(cursor.getString(isCongrats)));
                c.setType("award");

                if (!forceMark) {
                    awards.add(c);
                } else {
                    awards.add(0, c);
                }
            } while (cursor.moveToNext());
            Collections.sort(awards, new AwardComparator());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Training version of showSearchResults: filters into filteredTrainings, shows it or the empty
     * message for the query, and hides the wheel.
     */
    private void showTrainings(String query) {
        try {
            final ArrayList<Training> results = filterTrainings(query);
            if (results != null && results.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                trainingAdapter.setTrainings(filteredTrainings);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                showEmptyMessage(true, query);
            }

            progressWheel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Creates an AwardAdapter and attaches it, wrapped for animation on Honeycomb and later. The
     * award divider takes left and right margins and no adapter, unlike the mobcast one.
     */
    private void displayAwards(final ArrayList<Award> awards) {
        try {
            awardAdapter = new AwardAdapter(context, awards);
            RecyclerView.ItemAnimator mItemAnimator = new DefaultItemAnimator();
            recyclerView.setItemAnimator(mItemAnimator);
            recyclerView.setHasFixedSize(false);

            RecyclerView.Adapter mAdapter = null;
            RecyclerView.Adapter wrappedAdapter = null;

            if (ActivityUtils.isHoneycombOrLater()) {
                wrappedAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(awardAdapter);
                mAdapter = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(wrappedAdapter);

                recyclerView.setAdapter(mAdapter);
            } else {
                recyclerView.setAdapter(awardAdapter);
            }

            recyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                    .color(AppUtils.getDividerColor())
                    .marginResId(R.dimen.fragment_recyclerview_award_left_margin, R.dimen.fragment_recyclerview_award_right_margin)
                    .build()
            );
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Saves trainingResults[position] into the provider unless its id is already stored. Quizzes
     * go through ensureTrainingSaved so the questions are downloaded; other types copy the fields
     * and files held in the Training object.
     */
    private void saveTraining(int position) {
        try {
            if (trainingResults != null && trainingResults.size() > 0) {
                Training t = trainingResults.get(position);
                if (t.getCategory().equalsIgnoreCase("quiz")) {
                    ensureTrainingSaved(t.getTitle());
                } else {
                    ContentValues trainingValues = new ContentValues();

                    final String id = t.getTitle();
                    final String title = t.getWriter();
                    final String description = t.getContent();
                    final String viewCount = t.getRegDate();
                    // getModDate holds the like count from the search result and is written to
                    // _training_seen_no.
                    final String likeCount = t.getModDate();
                    final String date = AppUtils.getCurrentDate();
                    final String time = AppUtils.getCurrentTime();
                    final long dateFormatted = AppUtils.toMillis(date, time);

                    final String link = t.getLink();
                    // Same by-line cut as saveMobcast: the text between the first ':' and the
                    // first '-', trimmed.
                    final String by = link.substring(link.indexOf(":") + 1, link.indexOf("-")).trim();
                    final String type = t.getCategory();
                    final String isViewed = String.valueOf(t.isPinned());
                    final String isLiked = String.valueOf(t.isNotice());
                    final String isShared = String.valueOf(t.isVisible());
                    final String isDownloaded = String.valueOf(t.isEnabled());

                    final String region = t.getRegion();
                    final String expiryDate = t.getStartDate();
                    final String expiryTime = t.getEndDate();
                    final long expiryDateFormatted = AppUtils.toMillis(expiryDate, expiryTime);

                    trainingValues.put("_training_id", id);
                    trainingValues.put("_training_title", title);
                    trainingValues.put("_training_by", by);
                    trainingValues.put("_training_desc", description);
                    trainingValues.put("_training_view_count", viewCount);
                    trainingValues.put("_training_seen_no", likeCount);
                    trainingValues.put("_training_date", date);
                    trainingValues.put("_training_time", time);
                    trainingValues.put("_training_date_formatted", dateFormatted);
                    trainingValues.put("_training_type", type);
                    trainingValues.put("_training_is_read", isViewed);
                    trainingValues.put("_training_is_like", isLiked);
                    trainingValues.put("_training_is_sharing", isShared);
                    trainingValues.put("_training_is_downloadable", isDownloaded);
                    trainingValues.put("_training_link", region);
                    trainingValues.put("_training_expiry_date", expiryDate);
                    trainingValues.put("_training_expiry_time", expiryTime);
                    trainingValues.put("_training_time_formatted", expiryDateFormatted);

                    // A stored row with this id ends the save silently.
                    Cursor c = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI,
                            new String[]{"_id"},
                            "_training_id=?",
                            new String[]{id},
                            null);

                    // Already stored: nothing to save
                    if (c != null && c.getCount() > 0) {
                        c.close();
                    } else {
                        if (c != null) {
                            c.close();
                        }
                        final Uri refreshUri = getContentResolver().insert(
                                ApplicationContract.Training2.CONTENT_URI, trainingValues);

                        final boolean isSaved = AppUtils.isInsertSuccessful(TAG, refreshUri);

                        int trainingType = AppUtils.getTypeCode(type);
                        // Codes 11 and 8 have no file rows; every other type stores one row per
                        // file.
                        if (trainingType != 11 && trainingType != 8) {
                            final ArrayList<TrainingFileInfo> files = t.getFiles();
                            for (int j = 0; j < files.size(); j++) {
                                final TrainingFileInfo fileInfo = files.get(j);
                                ContentValues fileValues = new ContentValues();

                                final String thumbnailLink = fileInfo.getThumbnailLink();
                                final String trainingFileLink = fileInfo.getFileLink();
                                final String trainingFileName = fileInfo.getFileName();
                                final String trainingFileDefault = fileInfo.getIsDefault();

                                final String thumbnailPath = AppUtils.getFilePath(trainingType,
                                        true,
                                        AppUtils.getFileName(thumbnailLink));

                                fileValues.put("_training_id", id);
                                fileValues.put("_training_file_link", fileInfo.getFileLink());
                                fileValues.put("_training_file_id", fileInfo.getFileId());
                                fileValues.put("_training_file_path", AppUtils.getFilePath(trainingType, false, trainingFileName));
                                fileValues.put("_training_file_lang", fileInfo.getLanguage());
                                fileValues.put("_training_file_size", fileInfo.getFileSize());
                                fileValues.put("_training_file_duration", fileInfo.getDuration());
                                fileValues.put("_training_file_pages", fileInfo.getPages());
                                fileValues.put("_training_file_is_default", trainingFileDefault);
                                fileValues.put("_training_live_stream", trainingFileLink);
                                fileValues.put("_training_live_stream_youtube", trainingFileLink);
                                fileValues.put("_training_file_read_duration", fileInfo.getDuration());
                                fileValues.put("_training_file_name", trainingFileName);
                                fileValues.put("_training_file_thumbnail_link", thumbnailLink);
                                fileValues.put("_training_file_thumbnail_path", thumbnailPath);

                                final Uri fileUri = getContentResolver().insert(
                                        ApplicationContract.TrainingFileInfo2.CONTENT_URI, fileValues);
                            }
                        }

                        if (isSaved) {
                            final String saveMessage = getResources().getString(R.string.save_message);
                            ActivityUtils.showMessage(SearchActivity.this, saveMessage);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Maps stored event rows to Event objects; the by-line uses the received date and time, the
     * start date and time are combined by AppUtils.formatDateTime, and the list ends sorted by id
     * descending.
     */
    private void loadEvents(final Cursor cursor, final boolean forceMark, final boolean loadMore) {
        try {
            int _id = cursor.getColumnIndex("_event_id");
            int title = cursor.getColumnIndex("_event_title");
            int views = cursor.getColumnIndex("_event_read_no");
            int likes = cursor.getColumnIndex("_event_like_no");
            int goings = cursor.getColumnIndex("_event_going_no");
            int by = cursor.getColumnIndex("_event_by");
            int date = cursor.getColumnIndex("_event_start_date");
            int time = cursor.getColumnIndex("_event_start_time");
            int receivedOn = cursor.getColumnIndex("_event_received_date");
            int receivedAt = cursor.getColumnIndex("_event_received_time");
            int isViewed = cursor.getColumnIndex("_event_is_read");
            int isLiked = cursor.getColumnIndex("_event_is_like");
            int isJoined = cursor.getColumnIndex("_event_is_join");
            int description = cursor.getColumnIndex("_event_desc");

            if (!loadMore) {
                events = new ArrayList<>();
            } else {
                if (events == null) {
                    events = new ArrayList<>();
                }
            }

            cursor.moveToFirst();
            do {
                Event c = new Event();
                final String pos = cursor.getString(_id);
                final String d = cursor.getString(receivedOn);
                final String t = cursor.getString(receivedAt);

                c.setId(pos);
                c.setTitle(cursor.getString(title));
                c.setDescription(cursor.getString(description));
                c.setBy(AppUtils.formatByLine(cursor.getString(by), d, t));
                c.setStartDateTime(AppUtils.formatDateTime(cursor.getString(date), cursor.getString(time)));
                c.setLikeCount(cursor.getString(likes));
                c.setReadCount(cursor.getString(views));
                c.setGoingCount(cursor.getString(goings));
                c.setJoinStatus(cursor.getString(isJoined));

                c.setRead(Boolean.parseBoolean(cursor.getString(isViewed)));
                c.setLiked(Boolean.parseBoolean(cursor.getString(isLiked)));
                c.setCategory("event");

                if (!forceMark) {
                    events.add(c);
                } else {
                    events.add(0, c);
                }
            } while (cursor.moveToNext());
            Collections.sort(events, new EventComparator());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Award version of showSearchResults; filterAwards only matches while "all" is selected.
     */
    private void showAwards(String query) {
        try {
            final ArrayList<Award> results = filterAwards(query);
            if (results != null && results.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                awardAdapter.setAwards(filteredAwards);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                showEmptyMessage(true, query);
            }

            progressWheel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Stores a full item downloaded by SearchDataTask: type chooses the mobcast or training
     * branch, the main row is inserted, then under code 10 each entry of mobcastFeedbackInfo, or
     * under code 11 each entry of trainingQuizInfo, becomes its own row. Other codes insert only
     * the main row and show no message.
     */
    private void saveRemoteContent(String message, String type) {
        try {
            // The mobcast branch has no duplicate check of its own; ensureMobcastSaved only starts
            // the download when the id is not stored.
            if (type.equalsIgnoreCase("mobcast")) {
                JSONObject jsonObject = new JSONObject(message);
                JSONObject c = jsonObject.getJSONObject("mobcast");
                final String id = c.getString("mobcastId");
                final String type2 = c.getString("mobcastType");
                String date = AppUtils.getCurrentDate();
                String time = AppUtils.getCurrentTime();

                String expiryDate = c.getString("mobcastExpiryDate");
                String expiryTime = c.getString("mobcastExpiryTime");

                ContentValues mobcastValues = new ContentValues();

                mobcastValues.put("_mobcast_id", id);
                mobcastValues.put("_mobcast_title", c.getString("mobcastTitle"));
                mobcastValues.put("_mobcast_by", c.getString("mobcastBy"));
                mobcastValues.put("_mobcast_desc", c.getString("mobcastDescription"));
                mobcastValues.put("_mobcast_view_count", c.getString("mobcastViewCount"));
                mobcastValues.put("_mobcast_seen_no", c.getString("mobcastLikeCount"));
                mobcastValues.put("_mobcast_date", date);
                mobcastValues.put("_mobcast_time", time);
                mobcastValues.put("_mobcast_date_formatted", AppUtils.toMillis(date, time));
                mobcastValues.put("_mobcast_type", type2);
                mobcastValues.put("_mobcast_is_read", c.getString("mobcastIsRead"));
                mobcastValues.put("_mobcast_is_like", c.getString("mobcastIsLiked"));
                mobcastValues.put("_mobcast_is_sharing", c.getString("mobcastIsSharing"));
                mobcastValues.put("_mobcast_is_downloadable", c.getString("mobcastIsDownloadable"));
                mobcastValues.put("_mobcast_link", c.getString("mobcastLink"));
                mobcastValues.put("_mobcast_expiry_date", expiryDate);
                mobcastValues.put("_mobcast_expiry_time", expiryTime);
                mobcastValues.put("_mobcast_time_formatted", AppUtils.toMillis(expiryDate, expiryTime));

                final Uri mobcastUri = getContentResolver().insert(
                        ApplicationContract.Mobcast2.CONTENT_URI, mobcastValues);
                final boolean isSaved = AppUtils.isInsertSuccessful(TAG, mobcastUri);

                // A failed main insert stops before any question rows are written.
                if (!isSaved) {
                    return;
                }

                int mobcastType = AppUtils.getTypeCode(type2);
                switch (mobcastType) {
                    case 10:
                        JSONArray jsonArray = c.getJSONArray("mobcastFeedbackInfo");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // c is reused for each feedback entry, so after the loop it no longer
                            // points at the mobcast object.
                            c = jsonArray.getJSONObject(j);
                            final String feedbackId = c.getString("mobcastFeedbackId");
                            final String feedbackQueId = c.getString("mobcastFeedbackQueId");

                            ContentValues feedbackValues = new ContentValues();
                            feedbackValues.put("_mobcast_feedback_id", feedbackId);
                            feedbackValues.put("_mobcast_feedback_queid", feedbackQueId);
                            feedbackValues.put("_mobcast_feedback_type", c.getString("mobcastFeedbackQueType"));
                            feedbackValues.put("_mobcast_feedback_question", c.getString("mobcastFeedbackQueTitle"));
                            feedbackValues.put("_mobcast_feedback_attempt", c.getString("isSingleAttempt"));
                            feedbackValues.put("_mobcast_feedback_option_1", c.getString("mobcastFeedbackOption1"));
                            feedbackValues.put("_mobcast_feedback_option_2", c.getString("mobcastFeedbackOption2"));
                            feedbackValues.put("_mobcast_feedback_option_3", c.getString("mobcastFeedbackOption3"));
                            feedbackValues.put("_mobcast_feedback_option_4", c.getString("mobcastFeedbackOption4"));
                            feedbackValues.put("_mobcast_feedback_option_5", c.getString("mobcastFeedbackOption5"));
                            feedbackValues.put("_mobcast_feedback_option_6", c.getString("mobcastFeedbackOption6"));
                            feedbackValues.put("_mobcast_feedback_option_7", c.getString("mobcastFeedbackOption7"));

                            final Uri feedbackUri = getContentResolver().insert(
                                    ApplicationContract.MobcastFeedback.CONTENT_URI, feedbackValues);
                            final boolean isFeedbackSaved = AppUtils.isInsertSuccessful(TAG, feedbackUri);
                        }

                        if (!isSaved) {
                            return;
                        }

                        // The save toast appears only on the path that wrote question rows.
                        final String saveMessage = getResources().getString(R.string.save_message);
                        ActivityUtils.showMessage(SearchActivity.this, saveMessage);

                        break;
                    default:
                        break;
                }
            } else if (type.equalsIgnoreCase("training")) {
                JSONObject jsonObject = new JSONObject(message);
                JSONObject c = jsonObject.getJSONObject("training");
                final String id = c.getString("trainingId");
                final String type2 = c.getString("trainingType");
                final String date = AppUtils.getCurrentDate();
                final String time = AppUtils.getCurrentTime();
                final String expiryDate = c.getString("trainingExpiryDate");
                final String expiryTime = c.getString("trainingExpiryTime");

                ContentValues trainingValues = new ContentValues();

                trainingValues.put("_training_id", id);
                trainingValues.put("_training_title", c.getString("trainingTitle"));
                trainingValues.put("_training_by", c.getString("trainingBy"));
                trainingValues.put("_training_desc", c.getString("trainingDescription"));
                trainingValues.put("_training_view_count", c.getString("trainingViewCount"));
                trainingValues.put("_training_seen_no", c.getString("trainingLikeCount"));
                trainingValues.put("_training_date", date);
                trainingValues.put("_training_time", time);
                trainingValues.put("_training_date_formatted", AppUtils.toMillis(date, time));
                trainingValues.put("_training_type", type2);
                trainingValues.put("_training_is_read", c.getString("trainingIsRead"));
                trainingValues.put("_training_is_like", c.getString("trainingIsLiked"));
                trainingValues.put("_training_is_sharing", c.getString("trainingIsSharing"));
                trainingValues.put("_training_is_downloadable", c.getString("trainingIsDownloadable"));
                trainingValues.put("_training_link", c.getString("trainingLink"));
                trainingValues.put("_training_expiry_date", expiryDate);
                trainingValues.put("_training_expiry_time", expiryTime);
                trainingValues.put("_training_time_formatted", AppUtils.toMillis(expiryDate, expiryTime));

                // The training branch checks for an existing row itself and stops silently when
                // one is found.
                Cursor cursor = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI,
                        new String[]{"_id"},
                        "_training_id=?",
                        new String[]{id},
                        null);

                if(cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                    return;
                } else {
                    if(cursor != null) {
                        cursor.close();
                    }
                }

                final Uri refreshUri = getContentResolver().insert(
                        ApplicationContract.Training2.CONTENT_URI, trainingValues);
                final boolean isSaved = AppUtils.isInsertSuccessful(TAG, refreshUri);
                if (!isSaved) {
                    return;
                }

                int trainingType = AppUtils.getTypeCode(type2);
                switch (trainingType) {
                    case 11:
                        JSONArray jsonArray = c.getJSONArray("trainingQuizInfo");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            c = jsonArray.getJSONObject(j);
                            final String quizId = c.getString("trainingQuizId");
                            final String quizQueId = c.getString("trainingQuizQueId");

                            ContentValues quizValues = new ContentValues();
                            quizValues.put("_training_quiz_id", quizId);
                            quizValues.put("_training_quiz_queid", quizQueId);
                            quizValues.put("_training_quiz_type", c.getString("trainingQuizQueType"));
                            quizValues.put("_training_quiz_question", c.getString("trainingQuizQueTitle"));
                            quizValues.put("_training_correct_option", c.getString("trainingQuizCorrectAnswer"));
                            quizValues.put("_training_quiz_question_points", c.getString("trainingQuizScore"));
                            quizValues.put("_training_quiz_duration", c.getString("trainingQuizDuration"));
                            quizValues.put("_training_quiz_attempt", c.getString("isSingleAttempt"));
                            quizValues.put("_training_quiz_option_1", c.getString("trainingQuizOption1"));
                            quizValues.put("_training_quiz_option_2", c.getString("trainingQuizOption2"));
                            quizValues.put("_training_quiz_option_3", c.getString("trainingQuizOption3"));
                            quizValues.put("_training_quiz_option_4", c.getString("trainingQuizOption4"));
                            quizValues.put("_training_quiz_option_5", c.getString("trainingQuizOption5"));
                            quizValues.put("_training_quiz_option_6", c.getString("trainingQuizOption6"));
                            quizValues.put("_training_quiz_option_7", c.getString("trainingQuizOption7"));

                            final Uri quizUri = getContentResolver().insert(
                                    ApplicationContract.TrainingQuiz.CONTENT_URI, quizValues);
                            final boolean isQuizSaved = AppUtils.isInsertSuccessful(TAG, quizUri);
                        }

                        if (!isSaved) {
                            return;
                        }

                        final String saveMessage = getResources().getString(R.string.save_message);
                        ActivityUtils.showMessage(SearchActivity.this, saveMessage);

                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setupEventAdapter(ArrayList<Event> results) {
        try {
            eventAdapter = new EventAdapter(this, results);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);

            // On Honeycomb and later, the event adapter is wrapped in AlphaInAnimationAdapter and then ScaleInAnimationAdapter before it
            // is attached. The divider decoration below still takes the unwrapped eventAdapter.
            if (ActivityUtils.isHoneycombOrLater()) {
                jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter alphaAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(eventAdapter);
                jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter scaleAdapter = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(alphaAdapter);
                recyclerView.setAdapter(scaleAdapter);
            } else {
                recyclerView.setAdapter(eventAdapter);
            }
            recyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                    .color(AppUtils.getDividerColor())
                    .sizeResId(R.dimen.fragment_recyclerview_divider)
                    .setAdapter(eventAdapter)
                    .build());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Saves web award position into the provider unless it is already stored. The save data comes
     * from awardSaves, which loadAwards(String) fills in step with awards2, and the ids at that
     * index must match before anything is read.
     */
    private void saveAward(int position) {
        try {
            if (awards2 != null && awards2.size() > 0) {
                if (awards2.get(position).getId().equalsIgnoreCase(
                        awardSaves.get(position).getId())) {
                    AwardSave awardSave = awardSaves.get(position);
                    String id = awardSave.getId();
                    Cursor c = getContentResolver().query(ApplicationContract.Award2.CONTENT_URI,
                            new String[]{"_id"},
                            "_award_id=?",
                            new String[]{id}, null);
                    if (c != null && c.getCount() > 0) {
                        c.close();
                    } else {
                        if (c != null) {
                            c.close();
                        }
                        String recognition = awardSave.getTitle();
                        String name = awardSave.getName();
                        String mobile = awardSave.getReceiverMobile();
                        String email = awardSave.getReceiverEmail();
                        String _date = AppUtils.getCurrentDate();
                        String _time = AppUtils.getCurrentTime();
                        String received = awardSave.getReceivedDate();
                        String expiryDate = awardSave.getExpiryDate();
                        String expiryTime = awardSave.getExpiryTime();
                        String description = awardSave.getDescription();
                        String city = awardSave.getCity();
                        String department = awardSave.getDepartment();
                        String is_read = awardSave.getReadCount();
                        String is_like = awardSave.getLikeCount();
                        String is_congratulate = awardSave.getCongratulatedCount();
                        boolean isRead = awardSave.isRead();
                        boolean isLike = awardSave.isLiked();
                        boolean isCongratulate = awardSave.isCongratulated();
                        boolean isSharing = awardSave.isSharing();
                        String fileLink = awardSave.getFileLink();
                        String size = awardSave.getFileSize();
                        String thumbnailLink = awardSave.getThumbnailLink();
                        String fileName = AppUtils.getFileName(awardSave.getFileLink());
                        String thumbnailName = AppUtils.getFileName(awardSave.getThumbnailLink());
                        // Award file and thumbnail paths use type code 0 with
                        // AppUtils.getFilePath.
                        String filePath = AppUtils.getFilePath(0, false, fileName);
                        String thumbnailPath = AppUtils.getFilePath(0, true, thumbnailName);
                        long dateFormatted = AppUtils.toMillis(_date, _time);
                        long expiryDateFormatted = AppUtils.toMillis(expiryDate, expiryTime);

                        ContentValues values = new ContentValues();
                        values.put("_award_id", id);
                        values.put("_award_recognition", recognition);
                        values.put("_award_name", name);
                        values.put("_award_receiver_mobile", mobile);
                        values.put("_award_receiver_email", email);
                        values.put("_award_received_date", received);
                        values.put("_award_date", _date);
                        values.put("_award_time", _time);
                        values.put("_award_date_formatted", dateFormatted);
                        values.put("_award_description", description);
                        values.put("_award_city", city);
                        values.put("_award_department", department);
                        values.put("_award_read_no", is_read);
                        values.put("_award_like_no", is_like);
                        values.put("_award_congratulate_no", is_congratulate);
                        // Flags go in as Boolean values here, while saveMobcast writes them as
                        // "true"/"false" strings.
                        values.put("_award_is_read", isRead);
                        values.put("_award_is_like", isLike);
                        values.put("_award_is_congratulate", isCongratulate);
                        values.put("_award_sharing", isSharing);
                        values.put("_award_file_link", fileLink);
                        values.put("_award_file_path", filePath);
                        values.put("_award_file_size", size);
                        values.put("_award_thumbnail_link", thumbnailLink);
                        values.put("_award_thumbnail_path", thumbnailPath);
                        values.put("_award_expiry_date", expiryDate);
                        values.put("_award_expiry_time", expiryTime);
                        values.put("_award_expiry_date_formatted", expiryDateFormatted);

                        Uri uri = getContentResolver().insert(ApplicationContract.Award2.CONTENT_URI, values);
                        boolean isValid = AppUtils.isInsertSuccessful(TAG, uri);
                        // The confirmation toast appears only when the insert returns a URI that
                        // isInsertSuccessful accepts.
                        if (isValid) {
                            ActivityUtils.showMessage(this, getResources().getString(R.string.save_message));
                        }
                    }
                }
            }
        } catch (Exception error) {
            Logger.error(TAG, error.toString());
        }
    }

    /**
     * Maps stored post rows to Post objects with their files and at most two latest comments.
     * Fields are reused differently from mobcasts: imageUrl holds the by-line, thumbUrl the date,
     * category the time, link the comment count, startDate the type, summary and tag the expiry
     * date and time, and pinned, enabled and notice the like, read and downloadable flags.
     */
    private void parsePosts(Cursor cursor, boolean shift, boolean first) {
        try {
            int idPostIndex = cursor.getColumnIndex("_post_id");
            int titlePostIndex = cursor.getColumnIndex("_post_title");
            int bodyPostIndex = cursor.getColumnIndex("_post_desc");
            int urlPostIndex = cursor.getColumnIndex("_post_by");
            int startDatePostIndex = cursor.getColumnIndex("_post_date");
            int startTimePostIndex = cursor.getColumnIndex("_post_time");
            int categoryPostIndex = cursor.getColumnIndex("_post_seen_no");
            int reviewsPostIndex = cursor.getColumnIndex("_post_view_count");
            int locationPostIndex = cursor.getColumnIndex("_post_comment_count");
            int rankPostIndex = cursor.getColumnIndex("_post_link");
            int isLikePostIndex = cursor.getColumnIndex("_post_is_like");
            int isReadPostIndex = cursor.getColumnIndex("_post_is_read");
            int isSharingPostIndex = cursor.getColumnIndex("_post_is_sharing");
            int isDownloadablePostIndex = cursor.getColumnIndex("_post_is_downloadable");
            int typePostIndex = cursor.getColumnIndex("_post_type");
            int tagPostIndex = cursor.getColumnIndex("_post_expiry_date");
            int categoryLinkIndex = cursor.getColumnIndex("_post_expiry_time");

            // This cursor and the comment cursor below exist only to read column indexes for the
            // per-post queries.
            Cursor c = getContentResolver().query(ApplicationContract.PostFileInfo2.CONTENT_URI, null,
                    null, null, null);
            int fileLinkPostFileInfoIndex = c.getColumnIndex("_post_file_link");
            int filePathPostFileInfoIndex = c.getColumnIndex("_post_file_path");
            int langPostFileInfoIndex = c.getColumnIndex("_post_file_lang");
            int pagesPostFileInfoIndex = c.getColumnIndex("_post_file_pages");
            int namePostFileInfoIndex = c.getColumnIndex("_post_file_name");
            int thumbnailLinkPostFileInfoIndex = c.getColumnIndex("_post_file_thumbnail_link");
            int thumbnailPathPostFileInfoIndex = c.getColumnIndex("_post_file_thumbnail_path");
            int sizePostFileInfoIndex = c.getColumnIndex("_post_file_size");
            int readDurationPostFileInfoIndex = c.getColumnIndex("_post_file_read_duration");
            int isDefaultPostFileInfoIndex = c.getColumnIndex("_post_file_is_default");

            if (c != null) {
                c.close();
            }

            Cursor d = getContentResolver().query(ApplicationContract.PostCommentInfo.CONTENT_URI, null, null, null, null);

            int idPostCommentInfoIndex = d.getColumnIndex("_postcommentinfo_id");
            int userPostCommentInfoIndex = d.getColumnIndex("_postcommentinfo_user");
            int textPostCommentInfoIndex = d.getColumnIndex("_postcommentinfo_text");

            if (d != null) {
                d.close();
            }

            // first false replaces posts; true keeps the current list.
            if (!first) {
                posts = new ArrayList<Post>();
            } else {
                if (posts == null)
                    posts = new ArrayList<Post>();
            }

            cursor.moveToFirst();
            do {
                String idPost = "";
                Post p = new Post();
                idPost = cursor.getString(idPostIndex);
                String created = cursor.getString(startDatePostIndex);
                String media = cursor.getString(startTimePostIndex);

                p.setTitle(idPost);
                p.setWriter(cursor.getString(titlePostIndex));
                p.setContent(cursor.getString(bodyPostIndex));
                p.setImageUrl(AppUtils.formatByLine(cursor.getString(urlPostIndex), created, media));
                p.setThumbUrl(created);
                p.setCategory(media);
                p.setModDate(cursor.getString(categoryPostIndex));
                p.setRegDate(cursor.getString(reviewsPostIndex));
                p.setLink(cursor.getString(locationPostIndex));
                p.setPinned(Boolean.parseBoolean(cursor.getString(isLikePostIndex)));
                p.setEnabled(Boolean.parseBoolean(cursor.getString(isReadPostIndex)));
                p.setNotice(Boolean.parseBoolean(cursor.getString(isDownloadablePostIndex)));
                p.setVisible(Boolean.parseBoolean(cursor.getString(isSharingPostIndex)));
                p.setEndDate(cursor.getString(rankPostIndex));
                p.setSummary(cursor.getString(tagPostIndex));
                p.setTag(cursor.getString(categoryLinkIndex));
                p.setStartDate(cursor.getString(typePostIndex));

                // Post types 10 and 8 carry no file info
                if (AppUtils.getTypeCode(cursor.getString(typePostIndex)) != 10
                        && AppUtils.getTypeCode(cursor.getString(typePostIndex)) != 8) {
                    // Files of this post in _id order.
                    Cursor e = getContentResolver().query(ApplicationContract.PostFileInfo2.CONTENT_URI,
                            null, "_post_id=?", new String[]{idPost},
                            "_id ASC");

                    if (e != null && e.getCount() > 0) {
                        e.moveToFirst();
                        ArrayList<PostFileInfo> postFileInfos = new ArrayList<PostFileInfo>();
                        do {
                            PostFileInfo postFileInfo = new PostFileInfo();
                            String fileLink = e.getString(fileLinkPostFileInfoIndex);
                            String thumbnailLink = e.getString(thumbnailLinkPostFileInfoIndex);
                            String lang = e.getString(langPostFileInfoIndex);
                            String pages = e.getString(pagesPostFileInfoIndex);
                            String filePath = e.getString(filePathPostFileInfoIndex);
                            String thumbnailPath = e.getString(thumbnailPathPostFileInfoIndex);
                            String size = e.getString(sizePostFileInfoIndex);
                            String readDuration = e.getString(readDurationPostFileInfoIndex);
                            String isDefault = e.getString(isDefaultPostFileInfoIndex);
                            String name = e.getString(namePostFileInfoIndex);

                            postFileInfo.setDuration(readDuration);
                            postFileInfo.setIsDefault(isDefault);
                            postFileInfo.setLanguage(lang);
                            postFileInfo.setFileLink(fileLink);
                            postFileInfo.setFileName(name);
                            postFileInfo.setFilePath(filePath);
                            postFileInfo.setFileSize(size);
                            postFileInfo.setPages(pages);
                            postFileInfo.setThumbnailLink(thumbnailLink);
                            postFileInfo.setThumbnailPath(thumbnailPath);

                            postFileInfos.add(postFileInfo);
                        } while (e.moveToNext());
                        p.setFiles(postFileInfos);
                    }
                    if (e != null) {
                        e.close();
                    }
                }

                try {
                    // Comments come newest id first, so the first rows read are the latest.
                    Cursor f = getContentResolver().query(ApplicationContract.PostCommentInfo.CONTENT_URI,
                            null, "_postcommentinfo_post_id=?",
                            new String[]{idPost}, "_postcommentinfo_id DESC");
                    if (f != null && f.getCount() > 0) {
                        f.moveToFirst();
                        ArrayList<PostComment> postComments = new ArrayList<PostComment>();
                        // At most two comments are attached to each post
                        int i = 2;
                        int total = f.getCount();
                        if (total > 2) {
                            i = 2;
                        } else {
                            i = total;
                        }
                        do {
                            PostComment postComment = new PostComment();
                            String user = f.getString(userPostCommentInfoIndex);
                            String text = f.getString(textPostCommentInfoIndex);
                            String id = f.getString(idPostCommentInfoIndex);
                            postComment.setUserName(user);
                            postComment.setText(text);
                            postComment.setId(id);
                            postComments.add(postComment);
                            i--;

                            // Stops after two comments or at the last row. Example: ids 9, 7 and 4
                            // read 9 and 7, and the ascending sort then stores 7 before 9.
                            if (f.moveToNext() && i > 0) {

                            } else {
                                if (postComments != null && postComments.size() > 0) {
                                    Collections.sort(postComments, new PostCommentComparator());
                                    p.setComments(postComments);
                                }
                                break;
                            }
                        } while (true);
                    }
                    if (f != null) {
                        f.close();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }

                if (!shift) {
                    posts.add(p);
                } else {
                    posts.add(0, p);
                }

                // Ends the loop once the post cursor is exhausted.
                if (cursor.moveToNext()) {

                } else {
                    break;
                }
            } while (true);
            Collections.sort(posts, new PostComparator());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Event version of showSearchResults.
     */
    private void showSearchResults2(String query) {
        try {
            ArrayList<Event> results = filterEvents(query);
            if (results != null && results.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                eventAdapter.setEvents(filteredEvents);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                showEmptyMessage(true, query);
            }
            progressWheel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void startSearch(String query, boolean refresh) {
        // Only web mode searches, so paging and typing start nothing while local filtering is on.
        // Offline, a toast explains and isLoading stays unchanged.
        if(isSearchActive) {
            if (AppUtils.isNetworkAvailable()) {
                // A later page's task lowers isLoading when it ends.
                if (!refresh) {
                    isLoading = true;
                }
                // Each call starts a new LoadTask; the refresh argument becomes its isFirstPage.
                if (ActivityUtils.isHoneycombOrLater()) {
                    new SearchActivity.LoadTask(query, refresh).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
                } else {
                    // Before Honeycomb, execute is used directly.
                    new SearchActivity.LoadTask(query, refresh).execute(new Void[0]);
                }
            } else {
                Toast.makeText(this, getResources()
                        .getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same setup as setupEventAdapter, for posts. It passes the context field and anchorView to
     * PostAdapter, and on Honeycomb and later wraps it in AlphaInAnimationAdapter and ScaleInAnimationAdapter.
     */
    private void setupPostAdapter(ArrayList<Post> results) {
        try {
            postAdapter = new PostAdapter(context, results, anchorView, false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);
            if (ActivityUtils.isHoneycombOrLater()) {
                jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter alphaAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(postAdapter);
                jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter scaleAdapter = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(alphaAdapter);
                recyclerView.setAdapter(scaleAdapter);
            } else {
                recyclerView.setAdapter(postAdapter);
            }
            recyclerView.addItemDecoration(new DividerDecoration.Builder(context)
                    .color(AppUtils.getDividerColor())
                    .sizeResId(R.dimen.fragment_recyclerview_divider)
                    .setAdapter(postAdapter)
                    .build());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Builds and posts the web search request on LoadTask's background thread: category, last item
     * id, query, by-line value, type list and a page size of 20. Returns the raw response, or null
     * on any failure.
     */
    private String fetchSearchResults(String query, boolean refresh) {
        try {
            String type = getTypeFilter();
            String searchValue = getSearchQuery();
            // A by-line search with no type selected still sends "all". Example: by checked, all
            // unchecked, no type boxes: type "" becomes "all".
            if(!TextUtils.isEmpty(searchValue) && TextUtils.isEmpty(type)) {
                type = "all";
            }
            // refresh true (first page) gives "0"; later pages give the id of the last real
            // result.
            String lastId = getLastItemId(refresh);

            JSONObject jsonObject = RequestBuilder.buildSearchRequest(
                    category, lastId, query, (searchValue == null) ? " " : searchValue,
                    (type == null) ? "" : type, 20, refresh);
            com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
            String url = "https://api.example/v2/api/search";
            String jsonString = HttpUtils.postToServer(client, url, jsonObject.toString(), TAG);
            return jsonString;
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            return null;
        }
    }

    /**
     * Saves web event position from eventSaves, index-aligned with eventResults by parseEvents,
     * unless the id is already stored. The received date and time are the moment of saving, and
     * the expiry time column is always "00:00:00".
     */
    private void saveEvent(int position) {
        try {
            if (eventResults != null && eventResults.size() > 0) {
                if (eventResults.get(position).getId().equalsIgnoreCase(
                        eventSaves.get(position).getId())) {
                    EventSave eventSave = eventSaves.get(position);
                    String id = eventSave.getId();
                    Cursor c = getContentResolver().query(ApplicationContract.Event2.CONTENT_URI,
                            new String[]{"_id"},
                            "_event_id=?",
                            new String[]{id}, null);
                    if (c != null && c.getCount() > 0) {
                        c.close();
                    } else {
                        if (c != null) {
                            c.close();
                        }
                        String title = eventSave.getTitle();
                        String by = eventSave.getBy();
                        String _date = AppUtils.getCurrentDate();
                        String _time = AppUtils.getCurrentTime();
                        String received = _date;
                        String go_no = eventSave.getGoingCount();
                        String is_like = eventSave.getLikeCount();
                        String is_read = eventSave.getReadCount();
                        String is_invited = eventSave.getInvitedCount();
                        String description = eventSave.getDescription();
                        boolean isRead = eventSave.isRead();
                        boolean isLike = eventSave.isLiked();
                        boolean isSharing = eventSave.isSharing();
                        boolean isJoin = eventSave.isJoin();
                        String fileLink = eventSave.getFileLink();
                        String size = eventSave.getFileSize();
                        String fileName = AppUtils.getFileName(eventSave.getFileLink());
                        String filePath = AppUtils.getFilePath(0, false, fileName);
                        String map = eventSave.getMap();
                        String venue = eventSave.getVenue();
                        String startDate = eventSave.getStartDate();
                        String endDate = eventSave.getEndDate();
                        String startTime = eventSave.getStartTime();
                        String endTime = eventSave.getEndTime();
                        long dateFormatted = AppUtils.toMillis(_date, _time);
                        String expiryDate = eventSave.getExpiryDate();
                        String expiryTime = "00:00:00";
                        // The expiry millis combine the given expiry date with that fixed midnight
                        // time.
                        long expiryDateFormatted = AppUtils.toMillis(expiryDate, expiryTime);

                        ContentValues values = new ContentValues();
                        values.put("_event_id", id);
                        values.put("_event_title", title);
                        values.put("_event_by", by);
                        values.put("_event_desc", description);
                        values.put("_event_going_no", go_no);
                        values.put("_event_like_no", is_like);
                        values.put("_event_read_no", is_read);
                        values.put("_event_invited_no", is_invited);
                        values.put("_event_received_date", received);
                        values.put("_event_received_time", _time);
                        values.put("_event_received_date_formatted", dateFormatted);
                        values.put("_event_is_read", isRead);
                        values.put("_event_is_like", isLike);
                        values.put("_event_sharing", isSharing);
                        values.put("_event_is_join", isJoin);
                        values.put("_event_file_link", fileLink);
                        values.put("_event_file_path", filePath);
                        values.put("_event_file_size", size);
                        values.put("_event_start_date", startDate);
                        values.put("_event_end_date", endDate);
                        values.put("_event_start_time", startTime);
                        values.put("_event_end_time", endTime);
                        values.put("_event_venue", venue);
                        values.put("_event_map", map);
                        values.put("_event_expiry_date", expiryDate);
                        values.put("_event_expiry_time", expiryTime);
                        values.put("_event_expiry_date_formatted", expiryDateFormatted);

                        Uri uri = getContentResolver().insert(ApplicationContract.Event2.CONTENT_URI, values);
                        boolean isValid = AppUtils.isInsertSuccessful(TAG, uri);
                        if (isValid) {
                            ActivityUtils.showMessage(this, getResources().getString(R.string.save_message));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Post version of showSearchResults.
     */
    private void showPosts(String query) {
        try {
            ArrayList<Post> posts = filterPosts(query);
            if (posts != null && posts.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                postAdapter.setPosts(filteredPosts);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                showEmptyMessage(true, query);
            }
            progressWheel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Routes a successful web response to the active tab's parser. showOnEmpty is LoadTask's
     * isFirstPage and becomes the parser's clear flag: a first page empties the result list, later
     * pages append. Example: 20 results then another page of 20 leaves 40 items.
     */
    private void runModeSearch(String query, boolean showOnEmpty) {
        try {
            if (!TextUtils.isEmpty(query)) {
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

            // Cleared rather than replaced because showSearchResults handed this same list to the
            // adapter.
            if (filteredMobcasts != null) {
                filteredMobcasts.clear();
            } else {
                filteredMobcasts = new ArrayList<Mobcast>();
            }
            if (mobcastList != null && mobcastList.size() > 0) {
                for (int i = 0; i < mobcastList.size(); i++) {
                    Mobcast mobcast = mobcastList.get(i);
                    // With "all" selected an item matches when its lowercased title, description
                    // or by-line contains the query.
                    if (allSelected) {
                        if (mobcast.getWriter().toLowerCase().contains(query) || mobcast.getContent().toLowerCase().contains(query) || mobcast.getLink().toLowerCase().contains(query)) {
                            filteredMobcasts.add(mobcast);
                        }
                    } else {
                        boolean mobcastAdded = false;
                        // The by-line box matches the query in the by-line only.
                        if (bySelected) {
                            if (mobcast.getLink().toLowerCase().contains(query)) {
                                filteredMobcasts.add(mobcast);
                                mobcastAdded = true;
                            }
                        }

                        // A type box admits an item when its text matches the query or its
                        // category contains the type word, so with the audio box checked an item
                        // of category "audio" is added whatever the query. Mobcast filtering never
                        // reads quizFilter.
                        if (audioFilter) {
                            if (!mobcastAdded) {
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
                                    filteredMobcasts.add(mobcast);
                                }
                            }
                        }

                    }
                }
            }
            // No matches returns null and leaves filteredMobcasts empty, so clicks fall back to
            // mobcastList.
            if (filteredMobcasts != null && filteredMobcasts.size() > 0) {
                return filteredMobcasts;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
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
                    // Same rules as filterMobcasts, with quiz among the type boxes and
                    // feedbackFilter never read.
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
                    // Awards match only while "all" is selected, on name or description; otherwise
                    // the result is empty and null is returned.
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
                    // Events match only under "all", on title or description.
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

                    // Post by-lines sit in imageUrl and post types in startDate (see parsePosts),
                    // so those are the fields compared here.
                    if (allSelected) {
                        if (post.getWriter().toLowerCase().contains(query) || post.getContent().toLowerCase().contains(query) || post.getImageUrl().toLowerCase().contains(query)) {
                            filteredPosts.add(post);
                        }
                    } else {
                        boolean mobcastAdded = false;
                        if (bySelected) {
                            if (post.getImageUrl().toLowerCase().contains(query)) {
                                filteredPosts.add(post);
                                mobcastAdded = true;
                            }
                        }

                        if (audioFilter) {
                            if (!mobcastAdded) {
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
     * Waits 500 ms, then wires the search box and loads the tab; setupSearchView must come first
     * because applyCategory inside it sets the tab flag loadCurrentTab dispatches on.
     */
    private void loadDelayed() {
        ActivityUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                setupSearchView();
                loadCurrentTab();
            }
        }, 500L);
    }

    /**
     * Starts a download of the full mobcast only when no row with this id is stored;
     * saveRemoteContent inserts it when the task succeeds. An already stored item produces no
     * message.
     */
    private void ensureMobcastSaved(String id) {
        Cursor cursor = getContentResolver().query(
                ApplicationContract.Mobcast2.CONTENT_URI,
                new String[]{"_id"},
                "_mobcast_id=?",
                new String[]{id},
                null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                executeSearch(id, "mobcast");
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Reads the "category" extra and configures the tab: hint text, drawerEnabled, drawer lock
     * mode and the matching tab flag. Without extras nothing is set, so no list loads; "chat"
     * locks the drawer and leaves the logo as a back button.
     */
    private void applyCategory() {
        try {

            intent = getIntent();
            if (intent.getExtras() != null) {
                category = intent.getStringExtra("category");

                // A missing category with other extras present throws here and is logged, leaving
                // every tab flag false.
                if (!category.equalsIgnoreCase("chat")) {


                    if (category.equalsIgnoreCase("mobcast")) {
                        searchInput.setHint("Search Mobcast");
                        drawerEnabled = true;
                        mobcastTab = true;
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


                        if (awardTab) {
                            // Award and event tabs hide the drawer's filter section.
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
                        showPosts = true;
                        // Posts keep drawerEnabled true but lock the drawer closed against swipes.
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                    }

                } else {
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
     * Training counterpart of ensureMobcastSaved.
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

    /**
     * Binds the main views, sets context to this activity, inflates anchorView and gives the
     * RecyclerView the LinearLayoutManager that the scroll listeners query.
     */
    private void initViews() {
        this.headerView = findViewById(R.id.header);
        ViewCompat.setElevation(this.headerView, getResources().getDimension(R.dimen.toolbar_elevation));
        this.searchBox = (SearchBox) findViewById(R.id.searchbox);
        this.recyclerView = (ObservableRecyclerView) findViewById(R.id.scroll);
        this.emptyView = (FrameLayout) findViewById(R.id.searchEmptyLayout);
        this.emptyTitleText = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
        this.emptyText = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
        this.refreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
        this.footerTextView = (AppCompatTextView) findViewById(R.id.searchProgressLayoutTv);
        this.footerFrame = (FrameLayout) findViewById(R.id.searchProgressLayout);

        this.context = this;
        anchorView = LayoutInflater.from(context).inflate(R.layout.layout_headview, null);
        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);
    }

    /**
     * Binds the drawer checkboxes used by setCheckListeners and the filter helpers; the content
     * layout is the section applyCategory may hide.
     */
    private void initDrawerViews() {
        this.localCheckBox = (AppCompatCheckBox) findViewById(R.id.layoutDrawerSearchMotherSearchLocalCheckbox);
        this.webCheckBox = (AppCompatCheckBox) findViewById(R.id.layoutDrawerSearchMotherSearchWebCheckbox);
        this.allCheckBox = (AppCompatCheckBox) findViewById(R.id.layoutDrawerSearchMotherSearchAllCheckbox);
        this.audioCheckBox = (AppCompatCheckBox) findViewById(R.id.layoutDrawerSearchMotherSearchAudioCheckbox);
        this.byCheckBox = (AppCompatCheckBox) findViewById(R.id.layoutDrawerSearchMotherSearchByCheckbox);
        this.docCheckBox =(AppCompatCheckBox) findViewById(R.id.layoutDrawerSearchMotherSearchDocCheckbox);
        this.feedbackCheckBox = (AppCompatCheckBox) findViewById(R.id.layoutDrawerSearchMotherSearchFeedbackCheckbox);
        this.imageCheckBox = (AppCompatCheckBox) findViewById(R.id.layoutDrawerSearchMotherSearchImageCheckbox);
        this.interactiveCheckBox = (AppCompatCheckBox) findViewById(R.id.layoutDrawerSearchMotherSearchInteractiveCheckbox);
        this.liveStreamCheckBox = (AppCompatCheckBox) findViewById(R.id.layoutDrawerSearchMotherSearchLiveStreamCheckbox);
        this.textCheckBox = (AppCompatCheckBox) findViewById(R.id.layoutDrawerSearchMotherSearchTextCheckbox);
        this.videoCheckBox = (AppCompatCheckBox) findViewById(R.id.layoutDrawerSearchMotherSearchVideoCheckbox);
        this.quizCheckBox =(AppCompatCheckBox) findViewById(R.id.layoutDrawerSearchMotherSearchQuizCheckbox) ;
        this.contentLayout = (RelativeLayout) findViewById(R.id.layoutDrawerSearchMotherSearchForLayout);
    }

    /**
     * The toolbar is hidden but still installed as the support action bar, which lets
     * onCreateOptionsMenu inflate the search menu.
     */
    private void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        this.toolbar.setTitle("");
        this.toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        this.toolbar.setVisibility(View.GONE);
        setSupportActionBar(this.toolbar);
    }

    /**
     * Runs in onCreate before the delayed setup, so checkbox changes work as soon as the drawer
     * can open.
     */
    private void initListeners() {
        setCheckListeners();
        initRefreshButton();
        setRefreshListener();
    }

    private void initRefreshButton() {
        try {
            applyButtonStyle(this.refreshButton);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Wires the drawer checkboxes. The local and web boxes set each other to the opposite state;
     * every type box stores its flag and re-filters.
     */
    private void setCheckListeners() {
        try {
            this.localCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Local checked: back to filtering stored rows. If web was checked, unchecking
                    // it fires the web listener with false, which re-checks local (already
                    // checked, so no further callback) and rebinds the full list; this listener
                    // then rebinds it too.
                    if (isChecked) {
                        SearchActivity.this.isFiltered = true;
                        SearchActivity.this.isSearchActive = false;
                        SearchActivity.this.webCheckBox.setChecked(false);
                        if (SearchActivity.this.mobcastTab) {
                            if (SearchActivity.this.mobcastList != null && SearchActivity.this.mobcastList.size() > 0) {
                                SearchActivity.this.emptyView.setVisibility(View.GONE);
                                SearchActivity.this.mobcastAdapter.setMobcasts(SearchActivity.this.mobcastList);
                            } else {
                                return;
                            }
                        } else if (SearchActivity.this.showTrainings) {
                            if (SearchActivity.this.trainingList != null && SearchActivity.this.trainingList.size() > 0) {
                                SearchActivity.this.emptyView.setVisibility(View.GONE);
                                SearchActivity.this.trainingAdapter.setTrainings(SearchActivity.this.trainingList);
                            } else {
                                return;
                            }
                        } else if (SearchActivity.this.awardTab) {
                            if (SearchActivity.this.awards != null && SearchActivity.this.awards.size() > 0) {
                                SearchActivity.this.emptyView.setVisibility(View.GONE);
                                SearchActivity.this.awardAdapter.setAwards(SearchActivity.this.awards);
                            } else {
                                return;
                            }
                        } else if (SearchActivity.this.eventTab) {
                            if (SearchActivity.this.events != null && SearchActivity.this.events.size() > 0) {
                                SearchActivity.this.emptyView.setVisibility(View.GONE);
                                SearchActivity.this.eventAdapter.setEvents(SearchActivity.this.events);
                            } else {
                                return;
                            }
                        } else if (!SearchActivity.this.showPosts) {
                            return;
                        } else {
                            if (SearchActivity.this.posts != null && SearchActivity.this.posts.size() > 0) {
                                SearchActivity.this.emptyView.setVisibility(View.GONE);
                                SearchActivity.this.postAdapter.setPosts(SearchActivity.this.posts);
                            } else {
                                return;
                            }
                        }
                        SearchActivity.this.recyclerView.getAdapter().notifyDataSetChanged();
                        SearchActivity.this.recyclerView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Local unchecked means web mode: the list gives way to the "type a keyword"
                    // prompt for every tab that has web search; posts stay as they are.
                    SearchActivity.this.isFiltered = false;
                    SearchActivity.this.isSearchActive = true;
                    SearchActivity.this.webCheckBox.setChecked(true);
                    if ((SearchActivity.this.mobcastTab || SearchActivity.this.showTrainings || SearchActivity.this.awardTab || SearchActivity.this.eventTab)) {
                        SearchActivity.this.showEmptyMessage(true, "-200000000");
                        return;
                    }
                }
            });
            this.webCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Web unchecked mirrors local checked; the post tab is not handled here and
                    // returns early.
                    if (!isChecked) {
                        SearchActivity.this.isSearchActive = false;
                        SearchActivity.this.isFiltered = true;
                        SearchActivity.this.localCheckBox.setChecked(true);
                        if (SearchActivity.this.mobcastTab) {
                            if (SearchActivity.this.mobcastList != null && SearchActivity.this.mobcastList.size() > 0) {
                                SearchActivity.this.emptyView.setVisibility(View.GONE);
                                SearchActivity.this.mobcastAdapter.setMobcasts(SearchActivity.this.mobcastList);
                            } else {
                                return;
                            }
                        } else if (SearchActivity.this.showTrainings) {
                            if (SearchActivity.this.trainingList != null && SearchActivity.this.trainingList.size() > 0) {
                                SearchActivity.this.emptyView.setVisibility(View.GONE);
                                SearchActivity.this.trainingAdapter.setTrainings(SearchActivity.this.trainingList);
                            } else {
                                return;
                            }
                        } else if (SearchActivity.this.awardTab) {
                            if (SearchActivity.this.awards != null && SearchActivity.this.awards.size() > 0) {
                                SearchActivity.this.emptyView.setVisibility(View.GONE);
                                SearchActivity.this.awardAdapter.setAwards(SearchActivity.this.awards);
                            } else {
                                return;
                            }
                        } else if (!SearchActivity.this.eventTab) {
                            return;
                        } else {
                            if (SearchActivity.this.events != null && SearchActivity.this.events.size() > 0) {
                                SearchActivity.this.emptyView.setVisibility(View.GONE);
                                SearchActivity.this.eventAdapter.setEvents(SearchActivity.this.events);
                            } else {
                                return;
                            }
                        }
                        SearchActivity.this.recyclerView.getAdapter().notifyDataSetChanged();
                        SearchActivity.this.recyclerView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Web checked mirrors local unchecked.
                    SearchActivity.this.isSearchActive = true;
                    SearchActivity.this.isFiltered = false;
                    SearchActivity.this.localCheckBox.setChecked(false);
                    if ((SearchActivity.this.mobcastTab || SearchActivity.this.showTrainings || SearchActivity.this.awardTab || SearchActivity.this.eventTab)) {
                        SearchActivity.this.showEmptyMessage(true, "-200000000");
                        return;
                    }
                }
            });
            this.allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Checking "all" disables and unchecks the type boxes, and each uncheck of a
                    // checked box fires its listener, re-filtering. Unchecking "all" only enables
                    // them, so results stay as they were until a type box changes.
                    if (isChecked) {
                        SearchActivity.this.allSelected = true;
                        SearchActivity.this.disableFilters();
                        return;
                    }
                    SearchActivity.this.allSelected = false;
                    SearchActivity.this.enableFilters();
                }
            });
            this.audioCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Each type box follows this pattern: store the flag, then re-run the local
                    // filter through refreshResults.
                    SearchActivity.this.audioFilter = isChecked;
                    SearchActivity.this.refreshResults();
                }
            });
            this.byCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SearchActivity.this.bySelected = isChecked;
                    SearchActivity.this.refreshResults();
                }
            });
            this.docCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SearchActivity.this.documentFilter = isChecked;
                    SearchActivity.this.refreshResults();
                }
            });
            this.feedbackCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SearchActivity.this.feedbackFilter = isChecked;
                    SearchActivity.this.refreshResults();
                }
            });
            this.imageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SearchActivity.this.imageFilter = isChecked;
                    SearchActivity.this.refreshResults();
                }
            });
            this.interactiveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SearchActivity.this.interactiveFilter = isChecked;
                    SearchActivity.this.refreshResults();
                }
            });
            this.liveStreamCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SearchActivity.this.livestreamFilter = isChecked;
                    SearchActivity.this.refreshResults();
                }
            });
            this.textCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SearchActivity.this.textFilter = isChecked;
                    SearchActivity.this.refreshResults();
                }
            });
            this.videoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SearchActivity.this.videoFilter = isChecked;
                    SearchActivity.this.refreshResults();
                }
            });
            this.quizCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SearchActivity.this.quizFilter = isChecked;
                    SearchActivity.this.refreshResults();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setRefreshListener() {
        try {
            // Checking web first runs its listener, which already unchecks local and clears
            // isFiltered. The explicit setChecked(false) below then finds local unchecked and
            // fires nothing. The search runs with whatever query is stored at click time.
            this.refreshButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchActivity.this.isFiltered = false;
                    SearchActivity.this.isSearchActive = true;
                    SearchActivity.this.webCheckBox.setChecked(true);
                    SearchActivity.this.localCheckBox.setChecked(false);
                    SearchActivity.this.searchByQuery(SearchActivity.this.query);
                    ActivityUtils.animateClick(view);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Acts only while allSelected is true; unchecking a box that is already unchecked fires no
     * listener.
     */
    private void disableFilters() {
        try {
            if (this.allSelected) {
                this.audioCheckBox.setEnabled(false);
                this.byCheckBox.setEnabled(false);
                this.docCheckBox.setEnabled(false);
                this.feedbackCheckBox.setEnabled(false);
                this.imageCheckBox.setEnabled(false);
                this.interactiveCheckBox.setEnabled(false);
                this.liveStreamCheckBox.setEnabled(false);
                this.textCheckBox.setEnabled(false);
                this.videoCheckBox.setEnabled(false);
                this.quizCheckBox.setEnabled(false);
                this.audioCheckBox.setChecked(false);
                this.byCheckBox.setChecked(false);
                this.docCheckBox.setChecked(false);
                this.feedbackCheckBox.setChecked(false);
                this.imageCheckBox.setChecked(false);
                this.interactiveCheckBox.setChecked(false);
                this.liveStreamCheckBox.setChecked(false);
                this.textCheckBox.setChecked(false);
                this.videoCheckBox.setChecked(false);
                this.quizCheckBox.setChecked(false);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Re-enables the type boxes without checking any.
     */
    private void enableFilters() {
        try {
            if (!this.allSelected) {
                this.audioCheckBox.setEnabled(true);
                this.byCheckBox.setEnabled(true);
                this.docCheckBox.setEnabled(true);
                this.feedbackCheckBox.setEnabled(true);
                this.imageCheckBox.setEnabled(true);
                this.interactiveCheckBox.setEnabled(true);
                this.liveStreamCheckBox.setEnabled(true);
                this.textCheckBox.setEnabled(true);
                this.videoCheckBox.setEnabled(true);
                this.quizCheckBox.setEnabled(true);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Re-filters the active tab after a filter box changes, only in local mode with a non-empty
     * list. It filters with the key "-100000000" instead of the typed query, so unless an item's
     * text contains that key, only type matches add items, and an empty result shows the plain
     * no-results message.
     */
    private void refreshResults() {
        try {
            if (this.mobcastTab) {
                if (this.isFiltered && this.mobcastList != null && this.mobcastList.size() > 0) {
                    showSearchResults("-100000000");
                }
            } else if (this.showTrainings) {
                if (this.isFiltered && this.trainingList != null && this.trainingList.size() > 0) {
                    showTrainings("-100000000");
                }
            } else if (this.awardTab) {
                if (this.isFiltered && this.awards != null && this.awards.size() > 0) {
                    showAwards("-100000000");
                }
            } else if (this.eventTab) {
                if (this.isFiltered && this.events != null && this.events.size() > 0) {
                    showSearchResults2("-100000000");
                }
            } else if (this.showPosts && this.isFiltered && this.posts != null && this.posts.size() > 0) {
                showPosts("-100000000");
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // The font wrapper is applied only when ActivityUtils.isCustomFontEnabled says so.
            // Otherwise the base context is attached unchanged.
            if (ActivityUtils.isCustomFontEnabled()) {
                super.attachBaseContext(FontContextWrapper.wrap(newBase));
            } else {
                super.attachBaseContext(newBase);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Wires the search box: fetches its wheel, edit text, clear button and logo, applies the
     * category, and attaches the editor, search, logo, text and clear listeners. Called from
     * loadDelayed and again from the search menu item.
     */
    public void setupSearchView() {
        try {
            toolbar.setTitle("");
            toolbar.setVisibility(View.GONE);

            searchBox.attachMenuItem(R.id.action_search, this);
            searchBox.attachActivity(this);

            // searchByQuery and LoadTask use progressWheel, so nothing may search before these
            // lookups.
            progressWheel = searchBox.getProgressWheel();
            searchInput = searchBox.getSearchEditText();
            clearButton = searchBox.getClearButton();

            searchBox.setMenuListener(new SearchBox.MenuListener() {});

            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The search action only hides the keyboard; searching already happens on
                    // every text change.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        ActivityUtils.hideKeyboard(v);
                        return true;
                    }
                    return false;
                }
            });

            searchBox.setSearchListener(new SearchBox.SearchListener() {
                @Override
                public void onSearchOpened() { }

                @Override
                public void onSearchCleared() { }

                @Override
                public void onSearchTermChanged(String term) {
                    // The toolbar is hidden, so the title is not visible; the wheel is hidden
                    // again when results or the empty view are shown.
                    toolbar.setTitle(term);
                    progressWheel.setVisibility(View.VISIBLE);
                }

            });

            imageView = searchBox.getDrawerLogo();
            imageView.setVisibility(View.VISIBLE);
            // Must follow the searchInput lookup, since applyCategory writes the hint into it.
            applyCategory();

            // Without the drawer the logo acts as a back arrow
            if (drawerEnabled == false) {
                imageView.setImageResource(R.drawable.ic_back_gray);
            }

            if (imageView != null) {
                // Toggles the drawer when enabled, otherwise acts as back, and hides the keyboard
                // in both cases.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (drawerEnabled) {
                            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                drawerLayout.closeDrawer(GravityCompat.START);
                            } else {
                                drawerLayout.openDrawer(GravityCompat.START);
                            }
                        } else {
                            onBackPressed();
                        }

                        ActivityUtils.hideKeyboard(v);
                    }
                });
            }

            searchInput.addTextChangedListener (new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) { }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change, deletions included, goes through searchByQuery; its length
                    // rules decide whether anything runs.
                    searchByQuery(s.toString());
                }
            });

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Three states: a closed search opens; text present is cleared and, in
                        // local mode, the full list returns; an empty open search closes. Clearing
                        // to empty makes searchByQuery return at once, so refreshList is called
                        // here.
                        if(!(searchBox.isSearchOpen())){
                            searchBox.toggleSearch();
                        } else if(searchInput.getEditableText().toString().length()>0){
                            searchInput.setText("");
                            if (isFiltered)
                                refreshList();
                        } else{
                            searchBox.toggleSearch();
                        }
                    } catch (Exception e) {
                        Logger.log(TAG, e.toString());
                    }
                }
            });

        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Parses a web search page (JSON "mobcast" array) into mobcastResults and binds it. clearlist,
     * true for a first page, empties the list first; later pages append. Field reuse matches
     * loadMobcasts(Cursor).
     */
    public void loadMobcasts(String mobcastJSON, boolean clearlist) {
        try {
            if (AppUtils.isNotEmpty(mobcastJSON)) {
                JSONObject jsonObjMobcast = new JSONObject(mobcastJSON);
                JSONArray jsonArrayMobcast = jsonObjMobcast.getJSONArray("mobcast");

                int mobcastMobilizerType;

                // Clear the list if it's being explicitly cleared
                if (mobcastResults != null && mobcastResults.size() > 0 && clearlist)
                {
                    mobcastResults.clear();
                }

                if (mobcastResults == null)
                    mobcastResults = new ArrayList<Mobcast>();

                for (int i = 0; i < jsonArrayMobcast.length(); i++) {

                    JSONObject jsonObjEvent = jsonArrayMobcast.getJSONObject(i);

                    Mobcast mobcast = new Mobcast();
                    String mobcastId = jsonObjEvent.getString("mobcastId");
                    String mobcastType = jsonObjEvent.getString("mobcastType");
                    String mobcastDate = jsonObjEvent.getString("mobcastDate");
                    String mobcastTime = jsonObjEvent.getString("mobcastTime");
                    String mobcastExpDate = jsonObjEvent.getString("mobcastExpiryDate");
                    String mobcastExpTime = jsonObjEvent.getString("mobcastExpiryTime");

                    mobcast.setTitle(mobcastId);
                    mobcast.setWriter(jsonObjEvent.getString("mobcastTitle"));
                    mobcast.setLink(AppUtils.formatByLine(jsonObjEvent.getString("mobcastBy"), mobcastDate, mobcastTime));
                    mobcast.setContent(jsonObjEvent.getString("mobcastDescription"));
                    mobcast.setRegDate(jsonObjEvent.getString("mobcastViewCount"));
                    mobcast.setModDate(jsonObjEvent.getString("mobcastLikeCount"));
                    mobcast.setCategory(mobcastType);
                    mobcast.setImageUrl(mobcastDate);
                    mobcast.setThumbUrl(mobcastTime);
                    mobcast.setPinned(Boolean.parseBoolean(jsonObjEvent.getString("mobcastIsRead")));
                    mobcast.setNotice(Boolean.parseBoolean(jsonObjEvent.getString("mobcastIsLiked")));
                    mobcast.setVisible(Boolean.parseBoolean(jsonObjEvent.getString("mobcastIsSharing")));
                    mobcast.setEnabled(Boolean.parseBoolean(jsonObjEvent.getString("mobcastIsDownloadable")));
                    mobcast.setRegion(jsonObjEvent.getString("mobcastLink"));
                    mobcast.setStartDate(mobcastExpDate);
                    mobcast.setEndDate(mobcastExpTime);

                    mobcastMobilizerType = AppUtils.getTypeCode(mobcastType);

                    // Feedback type: keep only the single-attempt flag and the question count
                    if (mobcastMobilizerType == 10) {

                        JSONArray jsonArrayMobcastFb = jsonObjEvent
                                .getJSONArray("mobcastFeedbackInfo");
                        // Only the first feedback entry is read for the attempt flag; an empty
                        // array throws and aborts parsing of the whole page.
                        JSONObject jsonObjMobcastFb = jsonArrayMobcastFb.getJSONObject(0);

                        ArrayList<MobcastFileInfo> mobcastFileInfos = new ArrayList<>();
                        MobcastFileInfo info = new MobcastFileInfo();
                        info.setIsDefault(jsonObjMobcastFb.getString("isSingleAttempt"));

                        // Save the count to display a "Questions" count in UI
                        info.setPages(jsonArrayMobcastFb.length() + " " +
                                getResources().getString(R.string.item_recycler_mobcast_feedback_question));
                        mobcastFileInfos.add(info);
                        mobcast.setFiles(mobcastFileInfos);

                    } else if (mobcastMobilizerType != 8) {

                        // Every type except 8 and 10 carries its file list; thumbnail and file
                        // paths are derived locally with AppUtils.getFilePath.
                        JSONArray jsonArrayMobcastFileInfo = jsonObjEvent
                                .getJSONArray("mobcastFileInfo");
                        ArrayList<MobcastFileInfo> mobcastFileInfos = new ArrayList<>();

                        for (int j = 0; j < jsonArrayMobcastFileInfo.length(); j++) {
                            JSONObject jsonObjFileInfo = jsonArrayMobcastFileInfo.getJSONObject(j);

                            MobcastFileInfo fileInfo = new MobcastFileInfo();
                            String mobcastThumbnail = jsonObjFileInfo.getString("mobcastThumbnail");
                            String mobcastFileLink = jsonObjFileInfo.getString("mobcastFileLink");
                            String mobcastMcst = jsonObjFileInfo.getString("mobcastFileName");
                            String mobcastFileDefault = jsonObjFileInfo.getString("mobcastIsDefault");

                            String thumbnailFileName = AppUtils.getFileName(mobcastThumbnail);
                            String thumbnailLink = AppUtils.getFilePath(mobcastMobilizerType, true, thumbnailFileName);

                            fileInfo.setFileId(jsonObjFileInfo.getString("mobcastFileId"));
                            fileInfo.setFileLink(mobcastFileLink);
                            fileInfo.setFilePath(AppUtils.getFilePath(mobcastMobilizerType, false, mobcastMcst));
                            fileInfo.setLanguage(jsonObjFileInfo.getString("mobcastFileLang"));
                            fileInfo.setFileSize(jsonObjFileInfo.getString("mobcastFileSize"));
                            fileInfo.setDuration(jsonObjFileInfo.getString("mobcastFileDuration"));
                            fileInfo.setPages(jsonObjFileInfo.getString("mobcastFilePages"));
                            fileInfo.setIsDefault(mobcastFileDefault);
                            fileInfo.setFileName(mobcastMcst);
                            fileInfo.setThumbnailLink(mobcastThumbnail);
                            fileInfo.setThumbnailPath(thumbnailLink);

                            mobcastFileInfos.add(fileInfo);
                        }
                        mobcast.setFiles(mobcastFileInfos);
                    }
                    mobcastResults.add(mobcast);
                }

                if (mobcastResults != null && mobcastResults.size() > 0) {
                    // After a local load the adapter already exists, so the results are swapped in
                    // with setMobcasts rather than a new adapter.
                    if (mobcastAdapter == null)
                        showMobcasts(mobcastResults);
                    mobcastAdapter.setMobcasts(mobcastResults);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    recyclerView.getAdapter().notifyDataSetChanged();
                    // Paging and the long-press menu are installed only once results exist.
                    setMobcastScrollListener();
                    setMobcastLongClickListener();
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Training version of loadMobcasts(String): reads the "training" array, clears trainingResults
     * on a first page, keeps only the first quiz entry's attempt flag and the question count for
     * code 11, and attaches file lists for other types except 8.
     */
    public void loadTrainings(String trainingJSON, boolean clearlist) {
        try {
            if (AppUtils.isNotEmpty(trainingJSON)) {
                JSONObject jsonObjTraining = new JSONObject(trainingJSON);
                JSONArray jsonArrayTraining = jsonObjTraining.getJSONArray("training");

                int trainingMobilizerType;

                // Clear the list if it's being explicitly cleared
                if (trainingResults != null && trainingResults.size() > 0 && clearlist)
                {
                    trainingResults.clear();
                }
                // Finally initialise now
                if (trainingResults == null)
                    trainingResults = new ArrayList<Training>();

                for (int i = 0; i < jsonArrayTraining.length(); i++) {

                    JSONObject jsonObjEvent = jsonArrayTraining.getJSONObject(i);

                    Training training = new Training();
                    String trainingId = jsonObjEvent.getString("trainingId");
                    String tType = jsonObjEvent.getString("trainingType");
                    String tDate = jsonObjEvent.getString("trainingDate");
                    String tTime = jsonObjEvent.getString("trainingTime");
                    String tExpDate = jsonObjEvent.getString("trainingExpiryDate");
                    String tExpTime = jsonObjEvent.getString("trainingExpiryTime");

                    training.setTitle(trainingId);
                    training.setWriter(jsonObjEvent.getString("trainingTitle"));
                    training.setLink(AppUtils.formatByLine(jsonObjEvent.getString("trainingBy"), tDate, tTime));
                    training.setContent(jsonObjEvent.getString("trainingDescription"));
                    training.setRegDate(jsonObjEvent.getString("trainingViewCount"));
                    training.setModDate(jsonObjEvent.getString("trainingLikeCount"));
                    training.setCategory(tType);
                    training.setDate(tDate);
                    training.setTime(tTime);
                    training.setPinned(Boolean.parseBoolean(jsonObjEvent.getString("trainingIsRead")));
                    training.setNotice(Boolean.parseBoolean(jsonObjEvent.getString("trainingIsLiked")));
                    training.setVisible(Boolean.parseBoolean(jsonObjEvent.getString("trainingIsSharing")));
                    training.setEnabled(Boolean.parseBoolean(jsonObjEvent.getString("trainingIsDownloadable")));
                    training.setRegion(jsonObjEvent.getString("trainingLink"));
                    training.setStartDate(tExpDate);
                    training.setEndDate(tExpTime);

                    trainingMobilizerType = AppUtils.getTypeCode(tType);

                    // Check if type is QUIZ. If yes, process additional info and show in UI
                    if (trainingMobilizerType == 11) {
                        JSONArray jsonArrayTrainingFb = jsonObjEvent
                                .getJSONArray("trainingQuizInfo");

                        JSONObject jsonObjTrainingFb = jsonArrayTrainingFb.getJSONObject(0);

                        ArrayList<TrainingFileInfo> trainingFileInfos = new ArrayList<>();
                        TrainingFileInfo info = new TrainingFileInfo();
                        info.setIsDefault(jsonObjTrainingFb.getString("isSingleAttempt"));

                        // Save the count to display a "Questions" count in UI
                        info.setPages(jsonArrayTrainingFb.length() + " " +
                                getResources().getString(R.string.item_recycler_mobcast_feedback_question));
                        trainingFileInfos.add(info);
                        training.setFiles(trainingFileInfos);

                    } else if (trainingMobilizerType != 8) {

                        JSONArray jsonArrayTrainingFileInfo = jsonObjEvent
                                .getJSONArray("trainingFileInfo");
                        ArrayList<TrainingFileInfo> trainingFileInfos = new ArrayList<>();

                        for (int j = 0; j < jsonArrayTrainingFileInfo.length(); j++) {

                            JSONObject jsonObjFileInfo = jsonArrayTrainingFileInfo.getJSONObject(j);

                            TrainingFileInfo fileInfo = new TrainingFileInfo();
                            String trainingThumbnail = jsonObjFileInfo.getString("trainingThumbnail");
                            String trainingFileLink = jsonObjFileInfo.getString("trainingFileLink");
                            String trainingMcst = jsonObjFileInfo.getString("trainingFileName");
                            String trainingDefault = jsonObjFileInfo.getString("trainingIsDefault");

                            String fileName = AppUtils.getFileName(trainingThumbnail);
                            String thumbnailLink = AppUtils.getFilePath(trainingMobilizerType, true, fileName);

                            fileInfo.setFileLink(trainingFileLink);
                            fileInfo.setFilePath(AppUtils.getFilePath(trainingMobilizerType, false, trainingMcst));
                            fileInfo.setLanguage(jsonObjFileInfo.getString("trainingFileLang"));
                            fileInfo.setFileSize(jsonObjFileInfo.getString("trainingFileSize"));
                            fileInfo.setDuration(jsonObjFileInfo.getString("trainingFileDuration"));
                            fileInfo.setPages(jsonObjFileInfo.getString("trainingFilePages"));
                            fileInfo.setIsDefault(trainingDefault);
                            fileInfo.setFileName(trainingMcst);
                            fileInfo.setThumbnailLink(trainingThumbnail);
                            fileInfo.setThumbnailPath(thumbnailLink);

                            trainingFileInfos.add(fileInfo);
                        }
                        training.setFiles(trainingFileInfos);
                    }
                    trainingResults.add(training);
                }

                if (trainingResults != null && trainingResults.size() > 0) {
                    if (trainingAdapter == null && mobcastAdapter == null)
                        setupTrainingList(trainingResults);
                    trainingAdapter.setTrainings(trainingResults);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    recyclerView.getAdapter().notifyDataSetChanged();
                    // Installs paging and the long-press menu for training results.
                    setTrainingScrollListener();
                    setTrainingResultClickListener();
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Parses web awards into awards2 for display and awardSaves for saving, appending one of each
     * per JSON entry so both lists keep the same indexes. A first page clears both.
     */
    public void loadAwards(String awardJSON, boolean clearlist) {
        try {
            if (AppUtils.isNotEmpty(awardJSON)) {
                JSONObject jsonObjAward = new JSONObject(awardJSON);
                JSONArray jsonArrayAward = jsonObjAward.getJSONArray("award");

                // Clear the lists if they're being explicitly cleared
                if (awards2 != null && awards2.size() > 0 && clearlist) {
                    awards2.clear();
                    awardSaves.clear();
                }
                // Finally initialise now
                if (awards2 == null) {
                    awards2 = new ArrayList<Award>();
                    awardSaves = new ArrayList<AwardSave>();
                }

                for (int i = 0; i < jsonArrayAward.length(); i++) {

                    JSONObject jsonObjEvent = jsonArrayAward.getJSONObject(i);

                    Award award = new Award();
                    String awardId = jsonObjEvent.getString("awardId");
                    String awardDateTime = jsonObjEvent.getString("awardSentDate");
                    String awardTime = jsonObjEvent.getString("awardSentTime");

                    String coverThumbnail = jsonObjEvent.getString("awardCoverThumbnail");
                    String thumbnailFileName = AppUtils.getFileName(coverThumbnail);
                    // Thumbnail path uses type code 0, as saveAward does.
                    String thumbnailLink =
                            AppUtils.getFilePath(0, true, thumbnailFileName);

                    String awardExpDate = jsonObjEvent.getString("awardExpiryDate");
                    String awardExpTime = jsonObjEvent.getString("awardExpiryTime");
                    String coverLink = jsonObjEvent.getString("awardCoverLink");

                    String fileNameMoblink = AppUtils.getFileName(coverLink); // For name of the award file downloaded
                    AppUtils.getFilePath(0, false, fileNameMoblink);

                    award.setId(awardId);
                    award.setName(jsonObjEvent.getString("awardReceiverName"));
                    award.setTitle(jsonObjEvent.getString("awardTitle"));
                    award.setThumbnailLink(coverThumbnail);
                    award.setThumbnailPath(thumbnailLink);
                    award.setSentDate(awardDateTime);
                    award.setSentTime(awardTime);
                    award.setReceivedDate(jsonObjEvent.getString("awardDate"));
                    award.setLikeCount(jsonObjEvent.getString("awardLikeCount"));
                    award.setReadCount(jsonObjEvent.getString("awardReadCount"));
                    award.setCongratulatedCount(jsonObjEvent.getString("awardCongratulatedCount"));
                    award.setRead(Boolean.parseBoolean(jsonObjEvent.getString("awardIsRead")));
                    award.setLiked(Boolean.parseBoolean(jsonObjEvent.getString("awardIsLiked")));
                    award.setCongratulated(Boolean.parseBoolean(jsonObjEvent.getString("awardIsCongratulated")));
                    award.setType("award");

                    awards2.add(award);

                    AwardSave awardSave = new AwardSave();
                    awardSave.setId(awardId);
                    awardSave.setName(jsonObjEvent.getString("awardReceiverName"));
                    awardSave.setTitle(jsonObjEvent.getString("awardTitle"));
                    awardSave.setReceiverMobile(jsonObjEvent.getString("awardReceiverMobile"));
                    awardSave.setReceiverEmail(jsonObjEvent.getString("awardReceiverEmail"));
                    awardSave.setSentDate(awardDateTime);
                    awardSave.setSentTime(awardTime);
                    awardSave.setReceivedDate(jsonObjEvent.getString("awardDate"));
                    awardSave.setDescription(jsonObjEvent.getString("awardDescription"));
                    awardSave.setCity(jsonObjEvent.getString("awardCity"));
                    awardSave.setDepartment(jsonObjEvent.getString("awardDepartment"));
                    awardSave.setReadCount(jsonObjEvent.getString("awardReadCount"));
                    awardSave.setLikeCount(jsonObjEvent.getString("awardLikeCount"));
                    awardSave.setCongratulatedCount(jsonObjEvent.getString("awardCongratulatedCount"));
                    awardSave.setRead(Boolean.parseBoolean(jsonObjEvent.getString("awardIsRead")));
                    awardSave.setLiked(Boolean.parseBoolean(jsonObjEvent.getString("awardIsLiked")));
                    awardSave.setCongratulated(Boolean.parseBoolean(jsonObjEvent.getString("awardIsCongratulated")));
                    awardSave.setSharing(Boolean.parseBoolean(jsonObjEvent.getString("awardIsSharing")));
                    awardSave.setFileLink(coverLink); // Award cover link
                    awardSave.setFileSize(jsonObjEvent.getString("awardFileSize")); // Award link file size
                    awardSave.setThumbnailLink(coverThumbnail);
                    awardSave.setExpiryDate(awardExpDate);
                    awardSave.setExpiryTime(awardExpTime);

                    awardSaves.add(awardSave);
                }

                // Reuses the award adapter from the local load when it exists.
                if (awards2!= null && awards2.size() > 0) {

                    if (awardAdapter == null)
                        displayAwards(awards2);
                    awardAdapter.setAwards(awards2);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    recyclerView.getAdapter().notifyDataSetChanged();
                    setAwardScrollListener();
                    setAwardResultClickListener();
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

	/**
	 * Parses web events into eventResults and the index-aligned eventSaves. Unlike the other
	 * parsers it checks AppUtils.isSuccess on the response; scroll, the first-page flag, clears
	 * both lists.
	 */
	public void parseEvents(String result, boolean scroll)
	{
		try
		{
			if (AppUtils.isSuccess(result))
			{
				JSONObject eventObject = new JSONObject(result);

				JSONArray jsonarray = eventObject.getJSONArray("event");

				if (eventResults != null && eventResults.size() > 0 && scroll)
				{
					eventResults.clear();
					eventSaves.clear();
				}
				if (eventResults == null)
				{
					eventResults = new ArrayList<Event>();
					eventSaves = new ArrayList<EventSave>();
				}
				for (int i = 0; i < jsonarray.length(); i++)
				{
					JSONObject jsonobject = jsonarray.getJSONObject(i);

					Event event = new Event();
					String eventId = jsonobject.getString("eventId");
					String eventDate = jsonobject.getString("eventSentDate");
					String eventTime = jsonobject.getString("eventSentTime");
					event.setId(eventId);
					event.setTitle(jsonobject.getString("eventTitle"));
					// The by-line uses the sent date and time; the start date and from time are
					// combined for display.
					event.setBy(AppUtils.formatByLine(jsonobject.getString("eventBy"), eventDate, eventTime));
					event.setStartDateTime(AppUtils.formatDateTime(jsonobject.getString("eventStartDate"), jsonobject.getString("eventFromTime")));
					event.setLikeCount(jsonobject.getString("eventLikeCount"));
					event.setReadCount(jsonobject.getString("eventReadCount"));
					event.setJoinStatus(jsonobject.getString("eventIsGoing"));
					event.setInvitedCount(jsonobject.getString("eventInvitedCount"));
					event.setRead(Boolean.parseBoolean(jsonobject.getString("eventIsRead")));
					event.setLiked(Boolean.parseBoolean(jsonobject.getString("eventIsLiked")));
					event.setCategory("event");
					eventResults.add(event);

					EventSave eventSave = new EventSave();
					eventSave.setId(eventId);
					eventSave.setTitle(jsonobject.getString("eventTitle"));
					eventSave.setBy(jsonobject.getString("eventBy"));
					eventSave.setDescription(jsonobject.getString("eventDescription"));
					eventSave.setGoingCount(jsonobject.getString("eventGoingCount"));
					eventSave.setLikeCount(jsonobject.getString("eventLikeCount"));
					eventSave.setReadCount(jsonobject.getString("eventReadCount"));
					eventSave.setInvitedCount(jsonobject.getString("eventInvitedCount"));
					eventSave.setRead(Boolean.parseBoolean(jsonobject.getString("eventIsRead")));
					eventSave.setLiked(Boolean.parseBoolean(jsonobject.getString("eventIsLiked")));
					eventSave.setSharing(Boolean.parseBoolean(jsonobject.getString("eventIsSharing")));
					eventSave.setJoin(Boolean.parseBoolean(jsonobject.getString("eventIsGoing")));
					eventSave.setFileLink(jsonobject.getString("eventCoverLink"));
					eventSave.setFileSize(jsonobject.getString("eventFileSize"));
					eventSave.setStartDate(jsonobject.getString("eventStartDate"));
					eventSave.setEndDate(jsonobject.getString("eventEndDate"));
					eventSave.setStartTime(jsonobject.getString("eventFromTime"));
					eventSave.setEndTime(jsonobject.getString("eventToTime"));
					eventSave.setVenue(jsonobject.getString("eventVenue"));
					eventSave.setMap(jsonobject.getString("eventMap"));
					eventSave.setExpiryDate(jsonobject.getString("eventExpiryDate"));
					eventSave.setExpiryTime(jsonobject.getString("eventExpiryTime"));
					eventSaves.add(eventSave);
				}
				// Creates the event adapter only if no local load did, then installs paging and
				// the long-press menu.
				if (eventResults != null && eventResults.size() > 0)
				{
					if (eventAdapter == null)
					{
						setupEventAdapter(eventResults);
					}
					eventAdapter.setEvents(eventResults);
					recyclerView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					recyclerView.getAdapter().notifyDataSetChanged();
					setEventScrollListener();
					setEventResultClickListener();
				}
			}
		} catch (Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Plays the exit transition after the framework handles back.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		ActivityUtils.applyExitTransition(this);
	}

	/**
	 * Downloads one full item through fetchPushData for saving, showing a progress dialog
	 * meanwhile. On success saveRemoteContent stores it under source; on failure the server's
	 * error message, or a blank one, is shown.
	 */
	public class SearchDataTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Raw response text, written on the background thread and read in onPostExecute.
		 */
		private String result;
		private boolean success = true;
		private String errorMessage = "";
		private String query;
		/**
		 * Category name ("mobcast" or "training") passed by ensureMobcastSaved and
		 * ensureTrainingSaved.
		 */
		private String source;

		private ProgressWordDialog progressDialog;

		public SearchDataTask(String query, String source)
		{
			this.query = query;
			this.source = source;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// query holds the item id to download.
				result = fetchPushData(query, source);
				success = AppUtils.isSuccess(result);
			} catch (Exception e)
			{
				Logger.error(TAG, e.toString());
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void s)
		{
			super.onPostExecute(s);
			try
			{

				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				if (success)
				{
					saveRemoteContent(result, source);
				} else
				{
					// A null error message becomes a single space so showMessage gets text.
					if ((errorMessage = AppUtils.getErrorMessage(result)) == null)
					{
						errorMessage = " ";
					}
					ActivityUtils.showMessage(SearchActivity.this, errorMessage);
				}
			} catch (Exception e)
			{
				Logger.error(TAG, e.toString());
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Dialog created on the UI thread before the request starts.
			progressDialog = new ProgressWordDialog(SearchActivity.this);
			progressDialog.setMessage(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingRefresh));
			progressDialog.show();
		}
	}

	/**
	 * Runs one web search page. A first page hides list and empty view and shows the footer with
	 * the query; a later page appends a footer item to the current result list. Afterwards the
	 * footer is removed and the response is parsed by runModeSearch, or the failure is shown.
	 */
	public class LoadTask extends AsyncTask<Void, Void, Void>
	{
		private String result;
		private boolean success = true;
		private String errorMessage = "";
		private String query = "";
		/**
		 * True for the first page (startSearch's refresh argument); it also makes
		 * fetchSearchResults send last id "0" and runModeSearch clear the list.
		 */
		private boolean isFirstPage = false;

		public LoadTask(String query, boolean isFirstPage)
		{
			this.query = query;
			this.isFirstPage = isFirstPage;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// Runs off the UI thread; getLastItemId reads the result list here after
				// onPreExecute appended the footer.
				result = fetchSearchResults(query, isFirstPage);
				success = AppUtils.isSuccess(result);
			} catch (Exception e)
			{
				Logger.error(TAG, e.toString());
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (isFirstPage)
			{
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				footerFrame.setVisibility(View.VISIBLE);
				progressWheel.setVisibility(View.VISIBLE);
				footerTextView.setText(query);
			} else
			{
				// Append a 'Loading...' footer item to the active list
				if (mobcastTab)
				{
					Mobcast noItem = new Mobcast();
					noItem.setCategory("footer");
					// The footer is added only to a non-empty list; getLastItemId and
					// onPostExecute count on it being the last item.
					if (mobcastResults != null && mobcastResults.size() > 0)
					{
						mobcastResults.add(noItem);
					}
				} else if(showTrainings) {
                    Training training = new Training();
                    training.setCategory("footer");
                    if(trainingResults != null && trainingResults.size() > 0) {
                        trainingResults.add(training);
                    }

                }
				else if (awardTab)
				{
					Award noItem = new Award();
					noItem.setType("footer");
					if (awards2 != null && awards2.size() > 0)
					{
						awards2.add(noItem);

					}
				} else if (eventTab)
				{
					Event noItem = new Event();
					noItem.setCategory("footer");
					if (eventResults != null && eventResults.size() > 0)
					{
						eventResults.add(noItem);
					}
				}
				// Notifying shows the footer row at the end.
				recyclerView.getAdapter().notifyDataSetChanged();
			}
		}

		@Override
		protected void onPostExecute(Void s)
		{
			super.onPostExecute(s);
			try
			{
				if (isFirstPage)
				{
					progressWheel.setVisibility(View.INVISIBLE);
				}
				if (!isFirstPage)
				{
					// Only later pages raised isLoading in startSearch, so only they clear it.
					isLoading = false;
					if (mobcastTab)
					{
						// Remove 'Loading...' view.
						mobcastResults.remove(mobcastResults.size() - 1);
					} else if(showTrainings) {
                        // Drops the footer appended in onPreExecute before new results are parsed.
                        trainingResults.remove(trainingResults.size() - 1);
                    }
					else if (awardTab)
					{
						// Remove 'Loading...' view.
						awards2.remove(awards2.size() - 1);
					} else if (eventTab)
					{
						// Remove 'Loading...' view.
						eventResults.remove(eventResults.size() - 1);
					}
					recyclerView.getAdapter().notifyDataSetChanged();
				}
				footerFrame.setVisibility(View.GONE);
				if (success)
				{
					// Parsers get isFirstPage as their clear flag, so a first page replaces the
					// results.
					runModeSearch(result, isFirstPage);
				} else
				{
					if (isFirstPage)
					{
						// A failed first page shows the empty view; the refresh button is offered
						// only in local mode.
						if (isFiltered)
						{
							showEmptyMessage(true, query);
						} else
						{
							showEmptyMessage(false, query);
						}
					}

					// A failed later page keeps the existing results and shows the server error
					// message, or a blank one.
					if (!isFirstPage)
					{
						if ((errorMessage = AppUtils.getErrorMessage(result)) == null)
						{
							errorMessage = " ";
						}
						ActivityUtils.showMessage(SearchActivity.this, errorMessage);
					}
				}
			} catch (Exception e)
			{
				Logger.error(TAG, e.toString());
			}
		}
	}

	/**
	 * Order matters: initToolbar precedes setupDrawer, which sets the toolbar's icon; initViews
	 * sets context and the layout manager before any adapter exists; loadDelayed schedules search
	 * box wiring and the first load 500 ms later; initListeners binds the checkboxes now.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_mother);

		this.setupBaseActivity();
		initToolbar();
		initViews();
		setupDrawer();
		loadDelayed();
		initListeners();
	}

	/**
	 * Inflates menu_search, whose action_search id setupSearchView also hands to the search box.
	 */
	@Override
	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search, menu);
		return true;
	}

	/**
	 * action_search runs setupSearchView again; home finishes with the exit transition.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			case R.id.action_search:
				setupSearchView();
				return true;

			case android.R.id.home:
				finish();
				ActivityUtils.applyExitTransition(this);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Analytics activity start, paired with activityStop in onStop.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
