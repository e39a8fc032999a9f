package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.beans.Award;
import com.application.beans.AwardSave;
import com.application.beans.Event;
import com.application.beans.Mobcast;
import com.application.beans.MobcastFileInfo;
import com.application.beans.Training;
import com.application.beans.TrainingFileInfo;
import com.application.ui.adapter.AwardAdapter;
import com.application.ui.adapter.MobcastAdapter;
import com.application.ui.adapter.TrainingAdapter;
import com.application.ui.typeface.FontContextWrapper;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.SearchBox;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity2 {

    private static final String TAG = SearchActivity.class.getSimpleName();

    private ProgressWheel progressWheel;
    private FrameLayout emptyView;
    private RelativeLayout contentLayout;
    private ObservableRecyclerView recyclerView;

    private SearchBox searchBox;
    private AppCompatEditText searchInput;
    private ImageView clearButton;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private boolean drawerEnabled = false;
    private AppCompatCheckBox checkBoxAll, checkBoxEvent, checkBoxAward, checkBoxTraining, audioCheckBox;
    private MobcastAdapter mobcastAdapter;
    private TrainingAdapter trainingAdapter;
    private AwardAdapter awardAdapter;
    private ArrayList<Mobcast> mobcastResults = new ArrayList<>();
    private ArrayList<Training> trainingResults = new ArrayList<>();
    private ArrayList<Award> awards2 = new ArrayList<>();
    private ArrayList<AwardSave> awardSaves = new ArrayList<>();
    private boolean isFiltered = true;
    private ImageView imageView;
    private AppCompatButton actionButton;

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
     * Hides the toolbar and wires up the search box, logo, clear button and text listeners.
     * toolbar and searchBox are used without null checks, and an exception at any step is logged
     * and skips all wiring after it.
     */
    public void setupSearchView() {
        try {
            toolbar.setTitle("");
            toolbar.setVisibility(View.GONE);

            searchBox.attachMenuItem(R.id.action_search, this);
            searchBox.attachActivity(this);

            // progressWheel, searchInput and clearButton are taken from the search box, replacing
            // any earlier references.
            progressWheel = searchBox.getProgressWheel();
            searchInput = searchBox.getSearchEditText();
            clearButton = searchBox.getClearButton();

            searchBox.setMenuListener(new SearchBox.MenuListener() {});

            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The search key only hides the keyboard and consumes the event. Searching
                    // already happens on every text change.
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
                    // The term is copied into the hidden toolbar title and the progress wheel is
                    // shown; nothing in this listener hides it again.
                    toolbar.setTitle(term);
                    progressWheel.setVisibility(View.VISIBLE);
                }

            });

            imageView = searchBox.getDrawerLogo();
            imageView.setVisibility(View.VISIBLE);
            applyCategory();

            // Without the drawer the logo acts as a back arrow
            if (drawerEnabled == false) {
                imageView.setImageResource(R.drawable.ic_back_gray);
            }

            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In drawer mode the logo toggles the start-edge drawer, otherwise it goes
                        // back. The keyboard is hidden in both cases.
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
                    // Every keystroke, paste or setText call searches again with the full current
                    // text.
                    searchByQuery(s.toString());
                }
            });

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clear button has three states. A closed box is opened, an open box with
                    // text is emptied, and an open box that is already empty is closed.
                    try {
                        if(!(searchBox.isSearchOpen())){
                            searchBox.toggleSearch();
                        } else if(searchInput.getEditableText().toString().length()>0){
                            // setText("") fires onTextChanged, so searchByQuery("") runs with the
                            // empty text before refreshList. refreshList then runs only while
                            // isFiltered is true.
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

                // Parsed mobcasts are appended to whatever the list already holds. Two calls with
                // clearlist false and three items each leave six entries; with clearlist true the
                // second call leaves three.
                for (int i = 0; i < jsonArrayMobcast.length(); i++) {

                    JSONObject jsonObjEvent = jsonArrayMobcast.getJSONObject(i);

                    // A missing key makes getString or getJSONArray throw, which ends the whole
                    // load in the catch below. Mobcasts added before that item stay in
                    // mobcastResults, but the adapter and views are not updated for any of them.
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
                    // Boolean.parseBoolean yields true only for "true" in any letter case. Any
                    // other text, including "1" or "yes", yields false.
                    mobcast.setPinned(Boolean.parseBoolean(jsonObjEvent.getString("mobcastIsRead")));
                    mobcast.setNotice(Boolean.parseBoolean(jsonObjEvent.getString("mobcastIsLiked")));
                    mobcast.setVisible(Boolean.parseBoolean(jsonObjEvent.getString("mobcastIsSharing")));
                    mobcast.setEnabled(Boolean.parseBoolean(jsonObjEvent.getString("mobcastIsDownloadable")));
                    mobcast.setRegion(jsonObjEvent.getString("mobcastLink"));
                    mobcast.setStartDate(mobcastExpDate);
                    mobcast.setEndDate(mobcastExpTime);

                    // For type 8 setFileInfo is never called, and no file info is read from the
                    // JSON.
                    mobcastMobilizerType = AppUtils.getTypeCode(mobcastType);

                    // Feedback type: keep only the single-attempt flag and the question count
                    if (mobcastMobilizerType == 10) {

                        // Only the first feedback entry is read for isSingleAttempt. An empty
                        // mobcastFeedbackInfo array makes getJSONObject(0) throw, and the load
                        // stops.
                        JSONArray jsonArrayMobcastFb = jsonObjEvent
                                .getJSONArray("mobcastFeedbackInfo");
                        JSONObject jsonObjMobcastFb = jsonArrayMobcastFb.getJSONObject(0);

                        ArrayList<MobcastFileInfo> mobcastFileInfos = new ArrayList<>();
                        MobcastFileInfo info = new MobcastFileInfo();
                        info.setIsDefault(jsonObjMobcastFb.getString("isSingleAttempt"));

                        // Save the count to display a "Questions" count in UI
                        info.setPages(jsonArrayMobcastFb.length() + " " +
                                getResources().getString(R.string.item_recycler_mobcast_feedback_question));
                        // One MobcastFileInfo carries both values. For 4 feedback entries its
                        // pages text is "4", a space, then the question label.
                        mobcastFileInfos.add(info);
                        mobcast.setFiles(mobcastFileInfos);

                    } else if (mobcastMobilizerType != 8) {

                        // Every other type reads one MobcastFileInfo per element of
                        // mobcastFileInfo. An empty array gives an empty, non-null file list.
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

                            // The local thumbnail path is built from the file name taken from the
                            // thumbnail URL. The main file path uses mobcastFileName as given.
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

                // The adapter, views and listeners are touched only when the list is non-empty, so
                // a response with no mobcasts changes nothing on screen.
                if (mobcastResults != null && mobcastResults.size() > 0) {
                    // setMobcasts is called on mobcastAdapter straight after, so showMobcasts has
                    // to leave it set.
                    if (mobcastAdapter == null)
                        showMobcasts(mobcastResults);
                    mobcastAdapter.setMobcasts(mobcastResults);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    recyclerView.getAdapter().notifyDataSetChanged();
                    // The scroll and long-click listeners are attached again after every non-empty
                    // load.
                    setScrollListener();
                    setItemLongClickListener();
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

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

                // Same rule as for mobcasts: items are appended, and the list is emptied first
                // only when clearlist is set and it already holds entries.
                for (int i = 0; i < jsonArrayTraining.length(); i++) {

                    JSONObject jsonObjEvent = jsonArrayTraining.getJSONObject(i);

                    Training training = new Training();
                    // Any missing key throws and aborts the load. Trainings parsed up to that
                    // point remain in trainingResults.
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
                    // Only "true", in any letter case, parses as true. Every other value is false.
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
                        // The quiz type 11 mirrors the feedback branch. The first trainingQuizInfo
                        // entry gives isSingleAttempt and the array length gives the question
                        // count, so an empty array throws here.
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

                        // One TrainingFileInfo is made per element of trainingFileInfo; type 8
                        // skips this and gets no file info.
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

                // With no trainings parsed, nothing on screen changes.
                if (trainingResults != null && trainingResults.size() > 0) {
                    if (trainingAdapter == null && mobcastAdapter == null)
                        setupTrainingList(trainingResults);
                    trainingAdapter.setTrainings(trainingResults);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    recyclerView.getAdapter().notifyDataSetChanged();
                    setTrainingScrollListener();
                    setTrainingResultClickListener();
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    public void loadAwards(String awardJSON, boolean clearlist) {
        try {
            if (AppUtils.isNotEmpty(awardJSON)) {
                JSONObject jsonObjAward = new JSONObject(awardJSON);
                JSONArray jsonArrayAward = jsonObjAward.getJSONArray("award");

                // Clear the lists if they're being explicitly cleared
                if (awards2 != null && awards2.size() > 0 && clearlist) {
                    // awardSaves is emptied together with awards2, so the two lists restart
                    // together.
                    awards2.clear();
                    awardSaves.clear();
                }
                // Finally initialise now
                if (awards2 == null) {
                    // awardSaves is replaced only here, at the same moment as awards2.
                    awards2 = new ArrayList<Award>();
                    awardSaves = new ArrayList<AwardSave>();
                }

                for (int i = 0; i < jsonArrayAward.length(); i++) {

                    JSONObject jsonObjEvent = jsonArrayAward.getJSONObject(i);

                    // Each JSON award yields an Award for the list and an AwardSave holding the
                    // extra receiver, location, description and file fields. Both are added in the
                    // same pass, so the two lists grow in step.
                    Award award = new Award();
                    String awardId = jsonObjEvent.getString("awardId");
                    String awardDateTime = jsonObjEvent.getString("awardSentDate");
                    String awardTime = jsonObjEvent.getString("awardSentTime");

                    String coverThumbnail = jsonObjEvent.getString("awardCoverThumbnail");
                    String thumbnailFileName = AppUtils.getFileName(coverThumbnail);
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
                    // The type is always the fixed text "award", not a value from the JSON.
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

                // The adapter and listeners are refreshed only when at least one award is held.
                // displayAwards has to leave awardAdapter set for the next line.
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
     * Lint's ValidFragment check is silenced because this fragment is a non-static inner class
     * whose constructor takes arguments. Its dialog comes from the enclosing activity's
     * createContextMenu.
     */
    @SuppressLint("ValidFragment")
    public class SearchDialogFragment extends DialogFragment {

        int mode;
        String message;
        int position;
        boolean cancelable;
        View anchorView;

        public SearchDialogFragment(int mode, int position, String message, boolean cancelable, View anchorView) {
            this.mode = mode;
            this.message = message;
            this.position = position;
            this.cancelable = cancelable;
            this.anchorView = anchorView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return createContextMenu(mode, position, message, cancelable, anchorView);
        }
    }

    // Sorts events by descending numeric id
    public class EventComparator implements Comparator {

        /**
         * Higher ids sort first. For ids "7" and "3" this returns -1, so 7 goes ahead of 3. A
         * non-numeric id is logged and returns -1.
         */
        public int compareEventIds(Event event1, Event event2) {
            int id1, id2;
            try {
                id1 = Integer.parseInt(event1.getId());
                id2 = Integer.parseInt(event2.getId());
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return -1;
            }

            if (id1 < id2)
                return 1;
            else
                return -1;
        }

        @Override
        public int compare(Object object1, Object object2) {
            // A raw Comparator is used, so an argument that is not an Event throws
            // ClassCastException.
            return compareEventIds((Event) object1, (Event) object2);
        }
    }

    // Sorts awards by descending numeric id
    public class AwardComparator implements Comparator {

        /**
         * Higher award ids sort first. For "12" and "40" this returns 1, so 40 goes ahead of 12.
         * An unparsable id is logged and returns -1.
         */
        public int compareAwardIds(Award award1, Award award2) {
            int id1, id2;
            try {
                id1 = Integer.parseInt(award1.getId());
                id2 = Integer.parseInt(award2.getId());
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return -1;
            }

            if (id1 < id2)
                return 1;
            else
                return -1;
        }

        @Override
        public int compare(Object object1, Object object2) {
            // Both arguments must be Award instances or the cast throws.
            return compareAwardIds((Award) object1, (Award) object2);
        }
    }

    // Sorts mobcasts by descending numeric id
    public class MobcastComparator implements Comparator {

        /**
         * Higher mobcast ids sort first. For "5" and "9" this returns 1, so 9 goes ahead of 5. A
         * non-numeric id returns -1 after logging.
         */
        public int compareMobcastIds(Mobcast mobcast1, Mobcast mobcast2) {
            int id1, id2;
            try {
                id1 = Integer.parseInt(mobcast1.getTitle());
                id2 = Integer.parseInt(mobcast2.getTitle());
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return -1;
            }

            if (id1 < id2)
                return 1;
            else
                return -1;
        }

        @Override
        public int compare(Object object1, Object object2) {
            // Both arguments must be Mobcast instances or the cast throws.
            return compareMobcastIds((Mobcast) object1, (Mobcast) object2);
        }
    }
}
