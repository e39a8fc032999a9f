package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.beans.Award;
import com.application.beans.Event;
import com.application.beans.Mobcast;
import com.application.beans.Post;
import com.application.beans.Training;
import com.application.ui.adapter.AwardAdapter;
import com.application.ui.adapter.EventAdapter;
import com.application.ui.adapter.MobcastAdapter;
import com.application.ui.adapter.PostAdapter;
import com.application.ui.adapter.TrainingAdapter;
import com.application.ui.view.ArrowIconDrawable;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.SearchBox;
import com.application.utils.ActivityUtils;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Comparator;

public class SearchActivity extends BaseActivity2 {
    private static final String TAG;
    /**
     * The dialog is an inner class so that onCreateDialog can reach the activity's
     * createContextMenu. Its values come through the constructor, which is why the fragment lint
     * check is suppressed.
     */
    @SuppressLint("ValidFragment")
    public class SearchDialogFragment extends DialogFragment {
        boolean cancelable;
        String message;
        int mode;
        int position;
        View anchorView;

        public SearchDialogFragment(final int mode, final int position, final String message, final boolean cancelable, final View anchorView) {
            this.mode = mode;
            this.message = message;
            this.position = position;
            this.cancelable = cancelable;
            this.anchorView = anchorView;
        }

        @Override
        public Dialog onCreateDialog(final Bundle bundle) {
            // Builds the dialog from the values captured at construction. The fragment keeps no
            // Bundle arguments of its own.
            return SearchActivity.this.createContextMenu(this.mode, this.position, this.message, this.cancelable, this.anchorView);
        }
    }

    private ObservableRecyclerView recyclerView;
    private String query;
    private MobcastAdapter mobcastAdapter;
    private TrainingAdapter trainingAdapter;
    private LinearLayoutManager layoutManager;
    private FrameLayout progressLayout;
    private AppCompatTextView progressText;
    private FrameLayout emptyView;
    private AppCompatTextView emptyTitleText;
    private AppCompatTextView emptyText;
    private AppCompatButton refreshButton;
    private AppCompatCheckBox byCheckBox;
    private AppCompatCheckBox localCheckBox;
    private AppCompatEditText searchInput;
    private AppCompatCheckBox audioCheckBox;
    private ArrayList<Mobcast> mobcastList = new ArrayList<>();
    private ArrayList<Training> trainingList = new ArrayList<>();
    private ArrayList<Post> posts = new ArrayList<>();
    private ArrayList<Award> awards = new ArrayList<>();
    private ArrayList<Event> events = new ArrayList<>();
    private AwardAdapter awardAdapter;
    private PostAdapter postAdapter;
    private AppCompatCheckBox webCheckBox;
    private AppCompatCheckBox allCheckBox;
    private AppCompatCheckBox feedbackCheckBox;

    private AppCompatCheckBox imageCheckBox;
    private AppCompatCheckBox interactiveCheckBox;
    private AppCompatCheckBox liveStreamCheckBox;
    private AppCompatCheckBox textCheckBox;
    private AppCompatCheckBox videoCheckBox;
    private AppCompatCheckBox quizCheckBox;
    private AppCompatCheckBox docCheckBox;
    private RelativeLayout searchForLayout;
    private  EventAdapter eventAdapter;

    /**
     * Local and web start opposite and the checkbox listeners keep them that way. allSelected
     * starts true, so the type filters begin disabled only after the "all" listener or
     * disableFilters runs.
     */
    private boolean isLocalSearch = true;
    private boolean isWebSearch = false;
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
     * Tab flags. When more than one is true, the listeners and refreshResults act on the first in
     * the order mobcast, trainings, award, event, posts.
     */
    private boolean mobcastTab = false;
    private boolean showPosts = false;
    private boolean showTrainings = false;
    private boolean awardTab = false;
    private boolean eventTab = false;


    private Context context;
    private ImageView imageView;
    private ArrowIconDrawable arrowDrawable;
    private Toolbar toolbar;

    private View headerView;
    private View headView;

    private SearchBox searchBox;

    private ImageView clearButton;

    private void initViews() {
        this.headerView = findViewById(R.id.header);
        // ViewCompat lets the same call compile and run across API levels. On platforms without
        // elevation it has no effect.
        ViewCompat.setElevation(this.headerView, getResources().getDimension(R.dimen.toolbar_elevation));
        this.searchBox = (SearchBox) findViewById(R.id.searchbox);
        this.recyclerView = (ObservableRecyclerView) findViewById(R.id.scroll);
        this.emptyView = (FrameLayout) findViewById(R.id.searchEmptyLayout);
        this.emptyTitleText = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
        this.emptyText = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
        this.refreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
        this.progressText = (AppCompatTextView) findViewById(R.id.searchProgressLayoutTv);
        this.progressLayout = (FrameLayout) findViewById(R.id.searchProgressLayout);

        // context must be set before the inflater and layout manager below use it.
        this.context = this;
        // Inflated with no parent, so the root's layout params from XML are not applied until the
        // view is added somewhere.
        headView = LayoutInflater.from(context).inflate(R.layout.layout_headview, null);
        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);
    }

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
        this.searchForLayout = (RelativeLayout) findViewById(R.id.layoutDrawerSearchMotherSearchForLayout);
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        // The empty title keeps the action bar from showing a default label. The toolbar is hidden
        // but still installed as the support action bar, so the menu callbacks go through it.
        this.toolbar.setTitle("");
        this.toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        this.toolbar.setVisibility(View.GONE);
        setSupportActionBar(this.toolbar);
    }

    /**
     * Check listeners are attached before the refresh button is wired, so the button's setChecked
     * calls find them in place.
     */
    private void initListeners() {
        setCheckListeners();
        initRefreshButton();
        setRefreshListener();
    }

    /**
     * A failure while styling the refresh button is logged so that the listener setup that follows
     * still runs.
     */
    private void initRefreshButton() {
        try {
            applyButtonStyle(this.refreshButton);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setCheckListeners() {
        try {
            // Local and web are kept opposite: each listener sets the other box, which fires that
            // box's listener in turn. The chain stops because CompoundButton only calls its
            // listener when the checked state actually changes, so the second call back finds the
            // box already in the requested state.
            this.localCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Only the first tab flag that is true is handled, in this order: mobcastTab,
                    // showTrainings, awardTab, eventTab, showPosts. An empty or null list returns
                    // early and leaves the empty view and recycler as they were.
                    if (isChecked) {
                        SearchActivity.this.isLocalSearch = true;
                        SearchActivity.this.isWebSearch = false;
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
                        // This notifies whatever adapter is attached to the recycler, so the
                        // adapter fed above must be the one currently attached.
                        SearchActivity.this.recyclerView.getAdapter().notifyDataSetChanged();
                        SearchActivity.this.recyclerView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Switching to web shows the empty message for the four list tabs. On the
                    // posts tab nothing changes here.
                    SearchActivity.this.isLocalSearch = false;
                    SearchActivity.this.isWebSearch = true;
                    SearchActivity.this.webCheckBox.setChecked(true);
                    if ((SearchActivity.this.mobcastTab || SearchActivity.this.showTrainings || SearchActivity.this.awardTab || SearchActivity.this.eventTab)) {
                        // The code string is passed through unchanged. refreshResults passes a
                        // different one.
                        SearchActivity.this.showEmptyMessage(true, "-200000000");
                        return;
                    }
                }
            });
            // Unchecking web checks local, which runs the local listener as well. That is how the
            // posts list gets shown again here, since this listener itself only handles the
            // mobcast, training, award and event tabs.
            this.webCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (!isChecked) {
                        SearchActivity.this.isWebSearch = false;
                        SearchActivity.this.isLocalSearch = true;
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
                    SearchActivity.this.isWebSearch = true;
                    SearchActivity.this.isLocalSearch = false;
                    SearchActivity.this.localCheckBox.setChecked(false);
                    if ((SearchActivity.this.mobcastTab || SearchActivity.this.showTrainings || SearchActivity.this.awardTab || SearchActivity.this.eventTab)) {
                        SearchActivity.this.showEmptyMessage(true, "-200000000");
                        return;
                    }
                }
            });
            // Checking "all" unchecks every type filter inside disableFilters. Each box that was
            // checked fires its own listener, so refreshResults can run up to ten times in one
            // toggle. Unchecking "all" only re-enables the boxes and leaves them all unchecked.
            this.allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        // The flag must be set before disableFilters or enableFilters is called,
                        // because each of them checks allSelected and does nothing if it
                        // disagrees.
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
            // One failure here skips every listener after the failing one, since they all share
            // this try block.
            Logger.error(TAG, e.toString());
        }
    }

    private void setRefreshListener() {
        try {
            // Checking web first runs its listener, which already unchecks local and clears
            // isLocalSearch. The explicit setChecked(false) below then finds local unchecked and
            // fires nothing. The search runs with whatever query is stored at click time.
            this.refreshButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchActivity.this.isLocalSearch = false;
                    SearchActivity.this.isWebSearch = true;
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
     * Runs only while allSelected is true. Disabling comes before unchecking, so the listeners
     * that fire from setChecked see the filter boxes already disabled.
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
     * Runs only while allSelected is false. It only enables the boxes and leaves their checked
     * state and the filter flags as they are.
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
     * Redraws only local results for the active tab, and only when its list is non-empty. With web
     * search on, or an empty list, a filter change shows nothing new.
     */
    private void refreshResults() {
        try {
            if (this.mobcastTab) {
                if (this.isLocalSearch && this.mobcastList != null && this.mobcastList.size() > 0) {
                    showMobcastResults("-100000000");
                }
            } else if (this.showTrainings) {
                if (this.isLocalSearch && this.trainingList != null && this.trainingList.size() > 0) {
                    showTrainingResults("-100000000");
                }
            } else if (this.awardTab) {
                if (this.isLocalSearch && this.awards != null && this.awards.size() > 0) {
                    showAwardResults("-100000000");
                }
            } else if (this.eventTab) {
                if (this.isLocalSearch && this.events != null && this.events.size() > 0) {
                    showEventResults("-100000000");
                }
            } else if (this.showPosts && this.isLocalSearch && this.posts != null && this.posts.size() > 0) {
                showPostResults("-100000000");
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Orders mobcasts by numeric id, highest first. For ids "5" and "12", compare returns 1, so
     * "12" comes first, whereas comparing them as strings would put "5" first.
     */
    public class MobcastComparator implements Comparator {
        public int compareMobcastIds(Mobcast mobcast, Mobcast mobcast2) {
            try {
                if (Integer.parseInt(mobcast.getTitle()) < Integer.parseInt(mobcast2.getTitle())) {
                    return 1;
                }
                return -1;
            } catch (Exception e) {
                Logger.error(SearchActivity.TAG, e.toString());
                return -1;
            }
        }

        public int compare(Object obj, Object obj2) {
            return compareMobcastIds((Mobcast) obj, (Mobcast) obj2);
        }
    }

    /**
     * Same ordering rule as MobcastComparator, applied to event ids.
     */
    public class EventComparator implements Comparator {
        public int compareEventIds(Event event, Event event2) {
            try {
                if (Integer.parseInt(event.getId()) < Integer.parseInt(event2.getId())) {
                    return 1;
                }
                return -1;
            } catch (Exception e) {
                Logger.error(SearchActivity.TAG, e.toString());
                return -1;
            }
        }

        public int compare(Object obj, Object obj2) {
            return compareEventIds((Event) obj, (Event) obj2);
        }
    }
}
