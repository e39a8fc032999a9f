/*
 * Shows the details of one feedback or training item, chosen by the "id" and "category" intent
 * extras and read from a content provider. It lets the user start the questionnaire or open the
 * item's source link. readIntentExtras picks the table by category, and the matching bind method
 * reads the first row into fields, queries the question rows to get attemptCount and the attempt
 * flag, and then calls populateViews. onCreate must run bindViews before readIntentExtras, because
 * populateViews writes into the bound views. When the screen was opened from a notification,
 * leaving it by back or by the up button also starts the intent returned by
 * AppUtils.getBackIntent.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.application.utils.DownloadTask;
import com.application.sqlite.ApplicationContract;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.application.utils.RemoteReporter;
import com.sanofi.in.mobcast.R;

public class FeedbackDescriptionActivity extends BaseActivity {

    private static final String TAG = FeedbackDescriptionActivity.class.getSimpleName();

    private Intent launchIntent;
    /**
     * feedbackId and category come from the launch intent; the other strings are filled from the
     * first cursor row by the bind methods.
     */
    private String feedbackId, title, description, date, time,
            viewCount, seenCount, author, category, link;
    /**
     * Both flags are parsed from the same like column, so they always start out equal.
     */
    private boolean liked, likedFlag;

    private Toolbar toolbar;
    private FrameLayout headerLayout;
    private AppCompatTextView headerLabel;
    private AppCompatTextView questionView, titleView, summaryView, byView,
            likeView, viewCountView, linkView;
    private AppCompatButton startButton;
    /**
     * Set to true once the liked icon and colour have been applied in populateViews.
     */
    private boolean likedDisplayed = false;
    private LinearLayout viewSourceLayout;

    /**
     * attempted defaults to true and attemptCount to 0, and both keep those values when no
     * question rows exist. Example: a read item with no question rows gets the already-attempted
     * message instead of opening the questionnaire.
     */
    private boolean isRead, attempted = true;
    private int attemptCount = 0 , themeId = 0;
    private boolean isFromNotification = false, isSubmitted = false,
            isLoaded = true;

    /**
     * Opens the link in WebViewActivity. It is used on versions before Honeycomb and as the
     * fallback when launching a custom tab throws.
     */
    private void openLink() {
        try {
            Intent intent = new Intent(FeedbackDescriptionActivity.this,
                    WebViewActivity.class);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", link);
            startActivity(intent);
            ActivityUtils.applyEnterTransition(FeedbackDescriptionActivity.this);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Reads only the first row, and does nothing when the cursor is null or empty, which leaves
     * the fields null and the views unpopulated. The caller closes the passed cursor; this method
     * closes only the question cursor it opens itself.
     */
    private void bindFeedbackCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor
                    .getString(cursor
                            .getColumnIndex("_mobcast_title"));
            description = cursor.getString(cursor
                    .getColumnIndex("_mobcast_desc"));
            // The flag is stored as text. Boolean.parseBoolean returns true only for "true" in any
            // letter case, and false for anything else, including null.
            liked = Boolean
                    .parseBoolean(cursor.getString(cursor
                            .getColumnIndex("_mobcast_is_like")));
            likedFlag = Boolean
                    .parseBoolean(cursor.getString(cursor
                            .getColumnIndex("_mobcast_is_like")));
            seenCount = cursor.getString(cursor
                    .getColumnIndex("_mobcast_seen_no"));
            viewCount = cursor.getString(cursor
                    .getColumnIndex("_mobcast_view_count"));
            author = cursor.getString(cursor
                    .getColumnIndex("_mobcast_by"));
            date = cursor.getString(cursor
                    .getColumnIndex("_mobcast_date"));
            time = cursor.getString(cursor
                    .getColumnIndex("_mobcast_time"));
            isRead = Boolean.parseBoolean(cursor.getString(cursor
                    .getColumnIndex("_mobcast_is_read")));
            link = cursor.getString(cursor
                    .getColumnIndex("_mobcast_link"));
            // Fetches the question rows for the same id, sorted by question id. Their count
            // becomes attemptCount, and the attempt flag is read from the first row only.
            Cursor attemptCursor = getContentResolver().query(
                    ApplicationContract.MobcastFeedback.CONTENT_URI, null,
                    "_mobcast_feedback_id=?",
                    new String[]{feedbackId},
                    "_mobcast_feedback_queid ASC");
            if (attemptCursor != null && attemptCursor.getCount() > 0) {
                attemptCount = attemptCursor.getCount();
                attemptCursor.moveToFirst();
                attempted = Boolean
                        .parseBoolean(attemptCursor
                                .getString(attemptCursor
                                        .getColumnIndex("_mobcast_feedback_attempt")));
            }

            // Closed whether or not any rows were found.
            if (attemptCursor != null) {
                attemptCursor.close();
            }
            populateViews();
        }
    }

    /**
     * Mirrors bindFeedbackCursor, but reads the training columns and counts rows from the
     * TrainingQuiz table.
     */
    private void bindTrainingCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor
                    .getString(cursor
                            .getColumnIndex("_training_title"));
            description = cursor.getString(cursor
                    .getColumnIndex("_training_desc"));
            liked = Boolean
                    .parseBoolean(cursor.getString(cursor
                            .getColumnIndex("_training_is_like")));
            likedFlag = Boolean
                    .parseBoolean(cursor.getString(cursor
                            .getColumnIndex("_training_is_like")));
            seenCount = cursor.getString(cursor
                    .getColumnIndex("_training_seen_no"));
            viewCount = cursor.getString(cursor
                    .getColumnIndex("_training_view_count"));
            author = cursor.getString(cursor
                    .getColumnIndex("_training_by"));
            date = cursor.getString(cursor
                    .getColumnIndex("_training_date"));
            time = cursor.getString(cursor
                    .getColumnIndex("_training_time"));
            isRead = Boolean.parseBoolean(cursor.getString(cursor
                    .getColumnIndex("_training_is_read")));
            link = cursor.getString(cursor
                    .getColumnIndex("_training_link"));
            Cursor attemptCursor = getContentResolver().query(
                    ApplicationContract.TrainingQuiz.CONTENT_URI, null,
                    "_training_quiz_id=?",
                    new String[]{feedbackId},
                    "_training_quiz_queid ASC");
            if (attemptCursor != null && attemptCursor.getCount() > 0) {
                attemptCount = attemptCursor.getCount();
                attemptCursor.moveToFirst();
                attempted = Boolean
                        .parseBoolean(attemptCursor
                                .getString(attemptCursor
                                        .getColumnIndex("_training_quiz_attempt")));
            }

            if (attemptCursor != null) {
                attemptCursor.close();
            }
            populateViews();
        }
    }

    /**
     * Besides binding views, this reads the theme id from the session and fills in the link label.
     */
    private void bindViews() {
        headerLayout = (FrameLayout) findViewById(R.id.fragmentFeedbackDescriptionHeaderLayout);
        headerLabel = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionHeaderTv);
        questionView = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionQuestionTv);
        titleView = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionTitleTv);
        summaryView = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionSummaryTv);
        byView = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionByTv);
        likeView = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionLikeTv);
        viewCountView = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionViewTv);
        linkView = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentFeedbackDescriptionViewSourceLayout);
        startButton = (AppCompatButton) findViewById(R.id.fragmentFeedbackDescriptionStartBtn);

        themeId = ApplicationLoader.getSession().getAppTheme();

        loadLinkText();
    }

    private void loadLinkText() {
        try {
            // The label comes from an HTML string resource and is rendered with Html.fromHtml.
            linkView.setText(Html
                    .fromHtml(getResources().getString(
                            R.string.sample_news_detail_link)));
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /*  Toolbar */
    private void setupToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            // The toolbar title is left empty; the header text view carries the visible label.
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void initViews() {
        setupStartButton();
        setupClickListeners();
    }

    private void setupStartButton() {
        try {
            applyButtonStyle(startButton);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Wires the start button and the source row. Any exception during wiring is only logged.
     */
    private void setupClickListeners() {
        try {
            startButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // Both branches do the same thing for their own category value; any other
                        // category makes the click do nothing. Finishing after startActivity keeps
                        // this screen out of the back stack.
                        if (category.equalsIgnoreCase("mobcast")) {
                            // A read item whose attempt flag is set shows a message instead of
                            // opening the questionnaire.
                            if (isRead && attempted) {
                                ActivityUtils.showMessage(
                                        FeedbackDescriptionActivity.this,
                                        getResources()
                                                .getString(
                                                        R.string.feedback_attempted));
                            } else {
                                Intent intent = new Intent(
                                        FeedbackDescriptionActivity.this,
                                        FeedbackActivity.class);
                                intent.putExtra("category", category);
                                intent.putExtra("id", feedbackId);
                                startActivity(intent);
                                ActivityUtils
                                        .applyEnterTransition(FeedbackDescriptionActivity.this);
                                finish();
                            }
                        } else if (category.equalsIgnoreCase("training")) {
                            if (isRead && attempted) {
                                ActivityUtils.showMessage(
                                        FeedbackDescriptionActivity.this,
                                        getResources()
                                                .getString(
                                                        R.string.feedback_attempted));
                            } else {
                                Intent intent = new Intent(
                                        FeedbackDescriptionActivity.this,
                                        FeedbackActivity.class);
                                intent.putExtra("category", category);
                                intent.putExtra("id", feedbackId);
                                startActivity(intent);
                                ActivityUtils
                                        .applyEnterTransition(FeedbackDescriptionActivity.this);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }
            });

            viewSourceLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // From Honeycomb on, the link opens in a custom tab; earlier versions use the
                    // web view activity.
                    if (ActivityUtils.isHoneycombOrLater()) {
                        openTransition();
                    } else {
                        openLink();
                    }

                    // The "link" event is reported on every click, whichever path was taken.
                    RemoteReporter.updateUserReport(feedbackId, category, "link", "");

                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Needs startButton, toolbar and headerLayout, so it runs after setupToolbar and bindViews.
     */
    private void applyTheme() {
        try {
            FileIconHelper.getInstance(this).applyThemeToButton(this, this,
                    startButton);

            FileIconHelper.getInstance(this).applyThemeToToolbarAndFrame(this,
                    this, toolbar, headerLayout);

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Resolves the item from the intent and loads it. An empty or missing id or category, or any
     * exception, finishes the activity with the exit transition.
     */
    private void readIntentExtras() {

        launchIntent = getIntent();

        try {
            if (launchIntent != null) {
                Cursor mobcastCursor = null;
                feedbackId = launchIntent.getStringExtra("id");
                // A missing category extra throws here, and the catch below finishes the activity.
                category = launchIntent.getStringExtra("category").toString();
                isFromNotification = getIntent().getBooleanExtra(
                        "isFromNotification", false);
                if (TextUtils.isEmpty(feedbackId)
                        || TextUtils.isEmpty(category)) {
                    finish();
                    ActivityUtils.applyExitTransition(FeedbackDescriptionActivity.this);
                } else {
                    // Only the two known categories are queried; for any other value no query runs
                    // and the views stay unfilled.
                    if (category.equalsIgnoreCase("mobcast")) {
                        mobcastCursor = getContentResolver().query(
                                ApplicationContract.Mobcast2.CONTENT_URI, null,
                                "_mobcast_id=?",
                                new String[]{feedbackId},
                                "_mobcast_id DESC");
                        bindFeedbackCursor(mobcastCursor);
                    } else if (category.equalsIgnoreCase("training")) {
                        mobcastCursor = getContentResolver().query(
                                ApplicationContract.Training2.CONTENT_URI, null,
                                "_training_id=?",
                                new String[]{feedbackId},
                                "_training_id DESC");
                        bindTrainingCursor(mobcastCursor);
                    }
                    // Closed after binding; the bind methods read all they need before returning.
                    if (mobcastCursor != null) {
                        mobcastCursor.close();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            finish();
            ActivityUtils.applyExitTransition(FeedbackDescriptionActivity.this);
        }
    }

    /**
     * The seen count is written into the like view, and either count is set only when non-empty,
     * so an empty count leaves the layout's text. Example: a null link hides the source row.
     */
    private void populateViews() {
        try {
            titleView.setText(title);
            summaryView.setText(description);
            if (!TextUtils.isEmpty(seenCount)) {
                likeView.setText(seenCount);
            }
            if (!TextUtils.isEmpty(viewCount)) {
                viewCountView.setText(viewCount);
            }

            byView.setText(AppUtils.formatByLine(author, date, time));
            // The source row is shown only when the item has a link.
            viewSourceLayout.setVisibility(TextUtils.isEmpty(link) ? View.GONE : View.VISIBLE);
            // Shows the number of question rows found for this item.
            questionView.setText(String.valueOf(attemptCount));
            // A liked item gets the filled like icon and red text; a non-liked item keeps the
            // layout defaults.
            if (liked) {
                likeView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeView.setTextColor(getResources().getColor(R.color.red));
                likedDisplayed = true;

            }

            headerLabel.setText("FEEDBACK");

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void openTransition() {
        try {
            // opens the link in a custom tab, falling back to the in-app web view
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(DownloadTask.getCustomTabsSession());
            // The toolbar colour follows the session's app theme, and the close icon and slide
            // animations match the rest of the app's transitions.
            builder.setToolbarColor(FileIconHelper.getToolbarColor(this, ApplicationLoader.getSession().getAppTheme()));
            builder.enableUrlBarHiding();
            builder.setShowTitle(true);

            builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_shadow));
            builder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left);
            builder.setExitAnimations(this, R.anim.slide_in_right, android.R.anim.slide_out_right);

            builder.build().launchUrl(this, Uri.parse(link));
        } catch (Exception e) {
            // Any failure to build or launch the custom tab falls back to the in-app web view.
            openLink();
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * super finishes the activity first; for a notification launch, the back intent is then
     * started so another screen opens after this one closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            if (isFromNotification) {
                Intent intent = AppUtils.getBackIntent(FeedbackDescriptionActivity.this, feedbackId);
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * readIntentExtras runs after bindViews and initViews because populateViews fills the bound
     * views. applyTheme runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_description);
        setupBaseActivity();
        setupToolbar();
        bindViews();
        initViews();
        readIntentExtras();
        applyTheme();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Same as back navigation, but it applies the exit transition explicitly before
            // starting the notification back intent.
            case android.R.id.home:
                finish();
                ActivityUtils.applyExitTransition(FeedbackDescriptionActivity.this);
                try {
                    if (isFromNotification) {
                        Intent intent = AppUtils.getBackIntent(
                                FeedbackDescriptionActivity.this, feedbackId);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
