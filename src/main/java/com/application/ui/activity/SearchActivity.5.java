package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.application.beans.Award;
import com.application.beans.Event;
import com.application.beans.Training;
import com.application.beans.TrainingFileInfo;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.AwardAdapter;
import com.application.ui.adapter.TrainingAdapter;
import com.application.ui.view.DividerDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity2 {

    private static final String TAG = SearchActivity.class.getSimpleName();

    private DrawerLayout drawerLayout;
    private FrameLayout emptyView;
    private ObservableRecyclerView recyclerView;

    private Context context;

    private ArrayList<Training> filteredTrainings = new ArrayList<>();
    private TrainingAdapter trainingAdapter;
    private ArrayList<Training> trainingResults = new ArrayList<>();

    private ArrayList<Award> awards = new ArrayList<>();
    private AwardAdapter awardAdapter;
    private ArrayList<Award> filteredAwards = new ArrayList<>();

    private ArrayList<Event> events = new ArrayList<>();

    int pageNumber;
    private ProgressWheel progressWheel;

    /**
     * The values live only in fields set by this constructor, not in fragment arguments.
     */
    @SuppressLint("ValidFragment")
    public class SearchDialogFragment extends DialogFragment {

        boolean cancelable;

        int mode;
        int position;
        String message;
        View anchorView;

        public SearchDialogFragment(final int mode, final int position, final String message, final boolean cancelable, final View anchorView) {
            this.mode = mode;
            this.message = message;
            this.position = position;
            this.cancelable = cancelable;
            this.anchorView = anchorView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog is built by the activity's createContextMenu from the values captured in
            // the constructor.
            return createContextMenu(mode, position, message, cancelable, anchorView);
        }
    }

    // Orders by numeric id, highest first; unparsable ids sort as -1
    public class EventComparator implements Comparator {
        public int compareEventId(final Event t1, final Event t2) {
            try {
                int id1 = Integer.parseInt(t1.getId());
                int id2 = Integer.parseInt(t2.getId());

                // A smaller first id returns 1, so a higher id comes first. For example, "12" vs
                // "7" returns -1, placing 12 before 7.
                return id1 < id2 ? 1 : -1;
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            // Integer.parseInt throws NumberFormatException on null or non-numeric ids; the pair
            // is then reported as -1, which puts the first argument first.
            return -1;
        }

        @Override
        public int compare(final Object lhs, final Object rhs) {
            return compareEventId((Event) lhs, (Event) rhs);
        }
    }

    public class AwardComparator implements Comparator {
        public int compareAwardId(final Award t1, final Award t2) {
            try {
                int id1 = Integer.parseInt(t1.getId());
                int id2 = Integer.parseInt(t2.getId());

                // A higher id sorts first, e.g. "30" before "4". Non-numeric ids fall through to
                // -1 below.
                return id1 < id2 ? 1 : -1;
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return -1;
        }

        @Override
        public int compare(final Object lhs, final Object rhs) {
            return compareAwardId((Award) lhs, (Award) rhs);
        }
    }

    public class TrainingComparator implements Comparator {
        public int compareTrainingId(final Training t1, final Training t2) {
            try {
                // The title field carries the training id here, the same value saveTraining writes
                // to _training_id, so trainings sort by that id, highest first.
                int id1 = Integer.parseInt(t1.getTitle());
                int id2 = Integer.parseInt(t2.getTitle());

                return id1 < id2 ? 1 : -1;
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return -1;
        }

        @Override
        public int compare(final Object lhs, final Object rhs) {
            return compareTrainingId((Training) lhs, (Training) rhs);
        }
    }

    private void loadAwards(final Cursor cursor, final boolean forceMark, final boolean loadMore) {
        try {
            // getColumnIndex returns -1 for a column the cursor lacks, and reading index -1
            // throws; the catch then logs it and stops the load.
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

            // A fresh load replaces the list; loadMore appends to the existing one and only
            // creates it when it is null.
            if (!loadMore) {
                awards = new ArrayList<>();
            } else {
                if (awards == null) {
                    awards = new ArrayList<>();
                }
            }

            // The moveToFirst result is not checked. On an empty cursor the first getString
            // throws, the catch logs it, and the list keeps whatever the reset above left in it.
            cursor.moveToFirst();
            do {
                Award c = new Award();
                final String pos = cursor.getString(_id);
                final String d = cursor.getString(date);
                final String t = cursor.getString(time);

                c.setId(pos);
                c.setName(cursor.getString(name));
                c.setTitle(cursor.getString(recognition));
                c.setThumbnailLink(cursor.getString(thumbnailLink));
                c.setThumbnailPath(cursor.getString(thumbnailPath));
                c.setSentDate(d);
                c.setSentTime(t);
                c.setReceivedDate(cursor.getString(receivedOn));
                c.setLikeCount(cursor.getString(likeNo));
                c.setReadCount(cursor.getString(viewNo));
                c.setCongratulatedCount(cursor.getString(congratulateNo));

                // Boolean.parseBoolean gives true only for "true" in any letter case; null and any
                // other text give false.
                c.setRead(Boolean.parseBoolean(cursor.getString(isViewed)));
                c.setLiked(Boolean.parseBoolean(cursor.getString(isLiked)));
                c.setCongratulated(Boolean.parseBoolean(cursor.getString(isCongrats)));
                c.setType("award");

                // forceMark puts the item at the front. The sort after the loop reorders the whole
                // list, though, so that position does not survive.
                if (!forceMark) {
                    awards.add(c);
                } else {
                    awards.add(0, c);
                }
            } while (cursor.moveToNext());
            // The list ends up ordered by id, highest first, whatever order the cursor returned.
            Collections.sort(awards, new AwardComparator());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void showTrainings(String query) {
        try {
            final ArrayList<Training> results = filterTrainings(query);
            if (results != null && results.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Only the size of results decides which view is shown. The rows handed to the
                // adapter come from the filteredTrainings field, so that field must already hold
                // the filtered list when this runs.
                trainingAdapter.setTrainings(filteredTrainings);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                showEmptyMessage(true, query);
            }

            // The progress wheel is hidden on both the results path and the empty path. If an
            // exception is thrown, it stays visible.
            progressWheel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void displayAwards(final ArrayList<Award> awards) {
        try {
            // A new adapter is built on each call, so it replaces any list the previous adapter
            // held.
            awardAdapter = new AwardAdapter(context, awards);
            RecyclerView.ItemAnimator mItemAnimator = new DefaultItemAnimator();
            recyclerView.setItemAnimator(mItemAnimator);
            recyclerView.setHasFixedSize(false);

            RecyclerView.Adapter mAdapter = null;
            RecyclerView.Adapter wrappedAdapter = null;

            // When animation is enabled, the award adapter is wrapped twice and only the outer
            // wrapper is set on the view; awardAdapter stays reachable through the field for
            // setAwards.
            if (ActivityUtils.isHoneycombOrLater()) {
                wrappedAdapter = new jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter(awardAdapter);
                mAdapter = new jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter(wrappedAdapter);

                recyclerView.setAdapter(mAdapter);
            } else {
                recyclerView.setAdapter(awardAdapter);
            }

            // addItemDecoration appends, so every call adds one more divider decoration to the
            // same RecyclerView.
            recyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                    .color(AppUtils.getDividerColor())
                    .marginResId(R.dimen.fragment_recyclerview_award_left_margin, R.dimen.fragment_recyclerview_award_right_margin)
                    .build()
            );
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void saveTraining(int position) {
        try {
            if (trainingResults != null && trainingResults.size() > 0) {
                // The position indexes trainingResults, not the filtered list shown on screen, so
                // it must be a valid index into trainingResults or get throws and the catch logs
                // it.
                Training t = trainingResults.get(position);
                // Quiz entries take a separate path through ensureTrainingSaved, keyed by the
                // title field, and skip the column mapping below.
                if (t.getCategory().equalsIgnoreCase("quiz")) {
                    ensureTrainingSaved(t.getTitle());
                } else {
                    ContentValues trainingValues = new ContentValues();

                    final String id = t.getTitle();
                    final String title = t.getWriter();
                    final String description = t.getContent();
                    final String viewCount = t.getRegDate();
                    final String likeCount = t.getModDate();
                    final String date = AppUtils.getCurrentDate();
                    final String time = AppUtils.getCurrentTime();
                    final long dateFormatted = AppUtils.toMillis(date, time);

                    final String link = t.getLink();
                    // The by-line is the text between the first ':' and the first '-' of the link,
                    // e.g. "src:north-12" gives "north". If the link has no '-', indexOf returns
                    // -1 and substring throws; the outer catch logs it and nothing is stored.
                    final String by = link.substring(link.indexOf(":") + 1, link.indexOf("-"));
                    final String type = t.getCategory();
                    final String isViewed = String.valueOf(t.isPinned());
                    final String isLiked = String.valueOf(t.isNotice());
                    final String isShared = String.valueOf(t.isVisible());
                    final String isDownloaded = String.valueOf(t.isEnabled());

                    final String region = t.getRegion();
                    final String expiryDate = t.getStartDate();
                    final String expiryTime = t.getEndDate();
                    final long expiryDateFormatted = AppUtils.toMillis(expiryDate, expiryTime);

                    // Columns are filled from Training getters whose names differ from the column
                    // names; the mapping is positional, so changing one side means changing the
                    // other to match.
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

                        // The file rows below are inserted without checking this result; the
                        // result only decides whether the confirmation message appears.
                        final boolean isSaved = AppUtils.isInsertSuccessful(TAG, refreshUri);

                        int trainingType = AppUtils.getTypeCode(type);
                        // File rows are written for every type code except 11 and 8; for those two
                        // the training row is stored on its own.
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

                        // The confirmation is shown only when the training row insert returned a
                        // usable uri.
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
                // The by-line is built from the received date and time, not from the start date
                // and time used for startDateTime.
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
            // Events end up ordered by numeric id, highest first, regardless of forceMark.
            Collections.sort(events, new EventComparator());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void showAwards(String query) {
        try {
            final ArrayList<Award> results = filterAwards(query);
            if (results != null && results.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Rows come from the filteredAwards field, not from results; results only decides
                // between the list and the empty view.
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
     * Types other than "mobcast" and "training", matched without regard to case, do nothing. A
     * null type throws at equalsIgnoreCase and is only logged.
     */
    private void saveRemoteContent(String message, String type) {
        try {
            if (type.equalsIgnoreCase("mobcast")) {
                // JSONObject.getString throws when a key is absent, so every field read here is
                // required. A missing one abandons the whole save through the catch.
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

                // The mobcast row is inserted before the feedback array is read. A missing key
                // later throws JSONException, so the mobcast row and any feedback rows inserted
                // before the failure stay stored. Unlike the training branch, no query for an
                // existing row runs before this insert.
                final Uri mobcastUri = getContentResolver().insert(
                        ApplicationContract.Mobcast2.CONTENT_URI, mobcastValues);
                final boolean isSaved = AppUtils.isInsertSuccessful(TAG, mobcastUri);

                if (!isSaved) {
                    return;
                }

                // Only type code 10 has follow-up rows and a confirmation message; any other code
                // is stored without a message.
                int mobcastType = AppUtils.getTypeCode(type2);
                switch (mobcastType) {
                    case 10:
                        JSONArray jsonArray = c.getJSONArray("mobcastFeedbackInfo");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // c is reassigned to each array element. After the loop it no longer
                            // points at the mobcast object, which nothing past this point reads.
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

                Cursor cursor = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI,
                        new String[]{"_id"},
                        "_training_id=?",
                        new String[]{id},
                        null);

                // An existing row with this id ends the save early, so no quiz rows are added and
                // no message is shown.
                if(cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                    return;
                } else {
                    if(cursor != null) {
                        cursor.close();
                    }
                }

                // The training row goes in before the quiz array is read. A missing quiz key later
                // leaves this row and any quiz rows already inserted in place.
                final Uri refreshUri = getContentResolver().insert(
                        ApplicationContract.Training2.CONTENT_URI, trainingValues);
                final boolean isSaved = AppUtils.isInsertSuccessful(TAG, refreshUri);
                if (!isSaved) {
                    return;
                }

                // Only type code 11 has quiz rows and a confirmation message; other codes are
                // stored silently.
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
}
