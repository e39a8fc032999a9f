package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.application.beans.QuizScorePagerInfo;
import com.application.ui.adapter.QuizScorePagerAdapter;
import com.application.ui.view.CirclePageIndicator;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

/**
 * The result of a submitted quiz: points out of the total, the number of right answers, the time
 * taken, and one page per wrongly answered question with its right options.
 */
public class QuizScoreActivity extends BaseActivity {

    private static final String TAG = QuizScoreActivity.class.getSimpleName();

    private Toolbar toolbar;
    private FrameLayout headerLayout;
    private AppCompatTextView pointsTv, correctTv, timeTv, reviewTv;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    private String timeTaken, points, totalPoints, total;
    private ArrayList<QuizScorePagerInfo> incorrectInfos;
    private boolean isFromNotification = false;

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.QuizScoreActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    private void bindViews() {
        headerLayout = (FrameLayout) findViewById(R.id.activityQuizScoreHeaderLayout);
        pointsTv = (AppCompatTextView) findViewById(R.id.activityQuizScorePointsTv);
        correctTv = (AppCompatTextView) findViewById(R.id.activityQuizScoreCorrectTv);
        timeTv = (AppCompatTextView) findViewById(R.id.activityQuizScoreTimeTv);
        reviewTv = (AppCompatTextView) findViewById(R.id.activityQuizScoreReviewTv);
        viewPager = (ViewPager) findViewById(R.id.activityQuizScoreViewPager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.activityQuizScoreCirclePageIndicator);
    }

    @SuppressWarnings("unchecked")
    private void readIntentExtras() {
        Intent intent = getIntent();
        timeTaken = intent.getStringExtra("timeTaken");
        points = intent.getStringExtra("points");
        totalPoints = intent.getStringExtra("totalPoints");
        total = intent.getStringExtra("total");
        incorrectInfos = (ArrayList<QuizScorePagerInfo>) intent.getSerializableExtra("quizInCorrect");
        isFromNotification = intent.getBooleanExtra("isFromNotification", false);
        if (incorrectInfos == null) {
            incorrectInfos = new ArrayList<QuizScorePagerInfo>();
        }
    }

    private void populateViews() {
        try {
            pointsTv.setText(getResources().getString(R.string.quiz_score_points, points, totalPoints));
            // every question not listed as wrong was answered right
            int correct = Integer.parseInt(total) - incorrectInfos.size();
            correctTv.setText(getResources().getString(R.string.quiz_score_correct, correct, total));
            // timeTaken is in seconds
            timeTv.setText(getResources().getString(R.string.quiz_score_time,
                    AppUtils.formatTime(Long.parseLong(timeTaken) * 1000)));
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

        if (incorrectInfos.size() > 0) {
            reviewTv.setText(getResources().getString(R.string.quiz_score_review));
            viewPager.setAdapter(new QuizScorePagerAdapter(getSupportFragmentManager(), incorrectInfos));
            pageIndicator.setViewPager(viewPager);
        } else {
            reviewTv.setText(getResources().getString(R.string.quiz_score_all_correct));
            viewPager.setVisibility(View.GONE);
            pageIndicator.setVisibility(View.GONE);
        }
    }

    private void applyTheme() {
        try {
            FileIconHelper.getInstance(this).applyThemeToToolbarAndFrame(this, this, toolbar, headerLayout);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * A quiz opened from a notification has no home screen below it, so closing opens it.
     */
    private void openHomeIfFromNotification() {
        if (isFromNotification) {
            Intent intent = new Intent(this, MotherActivity.class);
            intent.putExtra("category", getMotherCategory("training"));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_score);
        setupBaseActivity();
        setupToolbar();
        bindViews();
        readIntentExtras();
        populateViews();
        applyTheme();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityUtils.applyExitTransition(this);
        openHomeIfFromNotification();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            ActivityUtils.applyExitTransition(this);
            openHomeIfFromNotification();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
