/*
 * Shows the description screen for one quiz, picked by the "id" and "category" intent extras, and
 * lets the user start it or open its source link. onCreate binds the views and sets the listeners
 * before readIntentExtras runs, because loadQuizData writes the duration views directly and then
 * calls populateViews. Only the "training" category loads any data. It reads one Training2 row for
 * the text and flags, then every TrainingQuiz row with the same id for the question count, points
 * and duration. Back and the toolbar home button both close the screen, and when it was opened
 * from a notification they also start MotherActivity.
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

public class QuizDescriptionActivity extends BaseActivity {

    private static final String tag = QuizDescriptionActivity.class.getSimpleName();
    private FrameLayout headerLayout;
    private AppCompatTextView headerTv, titleTv, summaryTv, questionTv, pointsTv, timeTv, timeUnitTv, byTv, viewTv, likeTv, linkTv;
    private LinearLayout viewSourceLayout;
    private AppCompatButton startButton;
    private Toolbar toolbar;
    private Intent intent;
    /**
     * Text values copied from the first Training2 row in loadQuizData and later shown by
     * populateViews; link is also the URL opened from the source row.
     */
    private String quizId, category, title, description,
            link, date, time, viewCount, seenCount, author;
    /**
     * quizAttempted starts true and is overwritten only when at least one TrainingQuiz row exists.
     * So a read training with no quiz rows is still treated as attempted by the start button.
     */
    private boolean isRead, isLiked, isLikeFlag, liked = false, quizAttempted = true;
    /**
     * questionCount and totalPoints start at 0 and are filled once per instance in loadQuizData;
     * totalPoints is only ever added to.
     */
    private int questionCount = 0, attemptCount = 0, totalPoints = 0, userType = 0;
    /**
     * isFromNotification comes from the intent and decides whether leaving the screen also starts
     * MotherActivity.
     */
    private boolean pending = false, isTraining = true, isFromNotification = false;


    /**
     * In-app fallback for the source link, used before Lollipop or when the custom tab fails. It
     * passes the link and the title "open" to WebViewActivity.
     */
    private void openLink() {
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", link);
            startActivity(intent);
            ActivityUtils.applyEnterTransition(this);
        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }
    }

    /**
     * Expects the Training2 cursor for quizId and reads only its first row. It then queries
     * TrainingQuiz, where each row is one question, for the count, the point sum and the duration
     * and attempt flag of the first question row.
     */
    private void loadQuizData(Cursor cursor) {
        try {
            if (cursor != null && cursor.getCount() > 0) {
                Cursor cursor1 = null;
                cursor.moveToFirst();
                title = cursor.getString(cursor.getColumnIndex("_training_title"));
                description = cursor.getString(cursor.getColumnIndex("_training_desc"));
                isLiked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
                isLikeFlag = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
                seenCount = cursor.getString(cursor.getColumnIndex("_training_seen_no"));
                viewCount = cursor.getString(cursor.getColumnIndex("_training_view_count"));
                author = cursor.getString(cursor.getColumnIndex("_training_by"));
                date = cursor.getString(cursor.getColumnIndex("_training_date"));
                time = cursor.getString(cursor.getColumnIndex("_training_time"));
                link = cursor.getString(cursor.getColumnIndex("_training_link"));
                isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));
                // Rows are matched on the same quizId read from the intent, so a training and its
                // questions share one id.
                cursor1 = getContentResolver().query(ApplicationContract.TrainingQuiz.CONTENT_URI, null, "_training_quiz_id=?", new String[]{quizId}, "_training_quiz_id ASC");
                try {
                if (cursor1 != null && cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    quizAttempted = Boolean.parseBoolean(cursor1.getString(cursor1.getColumnIndex("_training_quiz_attempt")));
                    // The formatted duration is split on a space: the first token becomes the
                    // number and the second the unit. For example, a result like "5 mins" shows
                    // "5" with "MINUTES", and any other unit word shows "SECONDS".
                    String mobcastseconds = AppUtils.formatDuration(Long.parseLong(cursor1.getString(cursor1.getColumnIndex("_training_quiz_duration"))));
                    String[] minsec = mobcastseconds.split(" ");
                    timeTv.setText(minsec[0]);
                    timeUnitTv.setText(minsec[1].equalsIgnoreCase("mins") ? "MINUTES" : "SECONDS");
                    // The number of question rows is the question count. The do-while starts at
                    // the row moveToFirst already selected, so every row adds its points.
                    questionCount = cursor1.getCount();
                    // total points over all questions of the quiz
                    do {
                        totalPoints += Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("_training_quiz_question_points")));
                    } while (cursor1.moveToNext());
                }
                } finally {
                // The finally block closes the question cursor even when a number fails to parse.
                if (cursor1 != null)
                    cursor1.close();
                }
                // readIntentExtras also closes this cursor after this method returns.
                if (cursor != null)
                    cursor.close();

                // Views are filled only when the training row exists; otherwise the layout keeps
                // its default text.
                populateViews();
            }
        } catch (Exception e) {
            // Any parse or column error lands here, so populateViews is skipped and the screen
            // keeps whatever was set before the failure.
            Logger.error(tag, e.toString());
        }
    }

    /**
     * Must run before readIntentExtras, since loadQuizData and populateViews write into these
     * views.
     */
    private void bindViews() {
        headerLayout = (FrameLayout) findViewById(R.id.fragmentQuizDescriptionHeaderLayout);
        headerTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionHeaderTv);
        timeTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionTimeTv);
        pointsTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionPointsTv);
        questionTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionQuestionTv);
        timeUnitTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionTimeUnitTv);
        titleTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionTitleTv);
        summaryTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionSummaryTv);
        byTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionByTv);
        likeTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionLikeTv);
        viewTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionViewTv);
        linkTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentQuizDescriptionViewSourceLayout);
        startButton = (AppCompatButton) findViewById(R.id.fragmentQuizDescriptionStartBtn);

        userType = ApplicationLoader.getSession().getAppTheme();
        setLinkText();
    }

    /**
     * The local link shadows the quiz link field, so only the fixed string resource goes into
     * linkTv and the quiz URL is left unchanged.
     */
    private void setLinkText() {
        String link = getResources().getString(R.string.sample_news_detail_link);
        linkTv.setText(Html.fromHtml(link));
    }

    private void setupToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }
    }

    /**
     * The button style is applied first and the click handlers attached after; each step has its
     * own try/catch, so a failure in one does not block the other.
     */
    private void initListeners() {
        applyButtonStyle();
        setClickListeners();
    }

    private void applyButtonStyle() {
        try {
            applyButtonStyle(startButton);
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }

    private void setClickListeners() {
        try {
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only the "training" and "mobcast" categories react to the button; for
                        // any other category a tap does nothing.
                        if (category.equalsIgnoreCase("training") || category.equalsIgnoreCase("mobcast")) {
                            // A quiz that is both read and attempted shows a message instead of
                            // opening again.
                            if (isRead && quizAttempted) {
                                ActivityUtils.showMessage(QuizDescriptionActivity.this, getResources().getString(R.string.quiz_attempted));
                                return;
                            } else {
                                Intent intent = new Intent(QuizDescriptionActivity.this, QuizActivity.class);
                                intent.putExtra("category", category);
                                intent.putExtra("id", quizId);
                                try {
                                    startActivity(intent);
                                    ActivityUtils.applyEnterTransition(QuizDescriptionActivity.this);
                                    // Finishing here means that leaving QuizActivity does not
                                    // bring the user back to this description.
                                    finish();
                                } catch (Exception e) {
                                    Logger.error(tag, e.toString());
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(tag, e.toString());
                    }
                }
            });
            viewSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Custom tabs are used from Lollipop up, and the in-app WebView on older
                    // versions. The "link" report is sent after either path, even if opening
                    // fails.
                    boolean supportCustomTabs = ActivityUtils.isLollipopOrAbove();
                    if (supportCustomTabs) {
                        openCustomTab();
                    } else {
                        openLink();
                    }
                    // update user report
                    RemoteReporter.updateUserReport(quizId, category, "link", "");
                }
            });
        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }
    }


    /**
     * Runs last in onCreate, after the views are bound and the data is loaded, so the button,
     * toolbar and header frame are styled last.
     */
    private void applyTheme() {
        try {
            FileIconHelper.getInstance(this).applyThemeToButton(this, this, startButton);
            FileIconHelper.getInstance(this).applyThemeToToolbarAndFrame(this, this, toolbar, headerLayout);
        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }
    }

    /**
     * Reads the id, category and notification flag. It closes the screen with the exit transition
     * when the id or category is empty, or when reading fails.
     */
    private void readIntentExtras() {
        try {
            intent = getIntent();
            if (intent != null) {
                Cursor cursor = null;
                quizId = intent.getStringExtra("id");
                // A missing category extra throws on toString, and the catch below then finishes
                // the activity.
                category = intent.getStringExtra("category").toString();
                isFromNotification=intent.getBooleanExtra("isFromNotification", false);
                if (TextUtils.isEmpty(quizId) || TextUtils.isEmpty(category)) {
                    finish();
                    ActivityUtils.applyExitTransition(this);
                } else {
                    // Only "training" queries data; isTraining is set true here and is already
                    // true by default.
                    if (category.equalsIgnoreCase("training")) {
                        cursor = getContentResolver().query(ApplicationContract.Training2.CONTENT_URI, null, "_training_id=?", new String[]{quizId}, "_training_id DESC");
                        isTraining = true;
                        loadQuizData(cursor);
                    }
                }
                if (cursor != null)
                    cursor.close();
            }
        } catch (Exception e) {
            Logger.error(tag, e.toString());
            finish();
            ActivityUtils.applyExitTransition(this);
        }
    }

    /**
     * Copies the loaded fields into the views. Each step runs inside one try, so a failure stops
     * the remaining steps but not the screen.
     */
    private void populateViews() {
        try {
            titleTv.setText(title);
            summaryTv.setText(description);

            // Empty counts keep the layout's own text. Note that likeTv shows seenCount.
            if (!TextUtils.isEmpty(seenCount))
                likeTv.setText(seenCount);
            if (!TextUtils.isEmpty(viewCount))
                viewTv.setText(viewCount);
            byTv.setText(AppUtils.formatByLine(author, date, time));
            // The source row is shown only when the quiz has a link.
            viewSourceLayout.setVisibility(TextUtils.isEmpty(link) ? View.GONE : View.VISIBLE);
            questionTv.setText(String.valueOf(questionCount));
            pointsTv.setText(String.valueOf(totalPoints));
            // A liked quiz gets the filled like icon and red text, and liked is set true;
            // otherwise the default look stays.
            if (isLiked) {
                likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                likeTv.setTextColor(QuizDescriptionActivity.this.getResources().getColor(R.color.red));
                liked = true;
            }
        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }

    }


    /**
     * Opens link in a Chrome custom tab that uses the session held by DownloadTask, the toolbar
     * colour of the current app theme and slide animations.
     */
    private void openCustomTab() {
        try {
            CustomTabsIntent.Builder bulder = new CustomTabsIntent.Builder(DownloadTask.getCustomTabsSession());
            bulder.setToolbarColor(FileIconHelper.getToolbarColor(this, ApplicationLoader.getSession().getAppTheme()));
            bulder.enableUrlBarHiding();
            bulder.setShowTitle(true);
            bulder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_shadow));
            bulder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left);
            bulder.setExitAnimations(this, R.anim.slide_in_right, android.R.anim.slide_out_right);
            bulder.build().launchUrl(this, Uri.parse(link));
        } catch (Exception e) {
            // fall back to the in-app web view
            openLink();
            Logger.error(tag, e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // After the activity finishes, a screen opened from a notification starts MotherActivity
        // with the category mapped by getMotherCategory.
        super.onBackPressed();
        try {
            if (isFromNotification){
                Intent intent = new Intent(QuizDescriptionActivity.this, MotherActivity.class);
                intent.putExtra("category", getMotherCategory(category));
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_description);
        setupBaseActivity();
        setupToolbar();
        bindViews();
        initListeners();
        readIntentExtras();
        applyTheme();
    }

    /**
     * The toolbar home button behaves like back: it finishes with the exit transition and, for
     * notification launches, starts MotherActivity with the mapped category.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            ActivityUtils.applyExitTransition(this);
            try {
                if (isFromNotification){
                    Intent intent = new Intent(QuizDescriptionActivity.this, MotherActivity.class);
                    intent.putExtra("category", getMotherCategory(category));
                    startActivity(intent);
                }
            } catch (Exception e) {
                Logger.error(tag, e.toString());
            }
            // Returning true marks the home click as handled, so the superclass does not also
            // process it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
