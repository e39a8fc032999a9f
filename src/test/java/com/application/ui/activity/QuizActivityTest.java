/*
 * Robolectric tests of the training quiz flow: saving a quiz through the search screen's task, the
 * intro screen, answering, scoring, submitting and the timer. Each test signs in and notes how
 * many attempts the stub server holds, so it can tell whether a new attempt was posted. Questions
 * are answered through the fragment on the pager's current page. The score screen is found as the
 * activity the quiz starts after the last Submit. The timer tests shorten the stored duration
 * through the content provider before the quiz is built.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.beans.QuizScorePagerInfo;
import com.application.sqlite.ApplicationContract;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.utils.ApplicationLoader;
import com.application.utils.NotificationIntentFactory;
import com.sanofi.in.mobcast.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.QuizEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seed quiz 71: 7101 single choice B (5 points), 7102 multiple choice A,C (10), 7103 single choice B (5). */
@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest extends ServerTest {

    /**
     * Taken at sign-in and read again after submitting, so it is expected to grow as the server
     * records attempts.
     */
    private List<QuizEndpoints.QuizAttempt> attempts;
    /**
     * The attempt count at sign-in; an equal count at the end means nothing was submitted.
     */
    private int before;

    @Before
    public void signIn() {
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543210"));
        attempts = ((QuizEndpoints) server.handler("submitUserQuiz")).attempts();
        before = attempts.size();
    }

    /** Stores the quiz as the search screen saves a pushed training item. */
    private static void save(String id) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("category", "training")).setup().get();
        // The search screen's task fetches the training item by id; the quiz counts as saved once
        // TrainingQuiz has a row with that id.
        search.new SearchDataTask(id, "training").execute();
        Host.runUntil(() -> {
            // try-with-resources closes each poll's cursor before the next query.
            try (Cursor c = search.getContentResolver().query(ApplicationContract.TrainingQuiz.CONTENT_URI, null, "_training_quiz_id=?", new String[]{id}, null)) {
                return c.getCount() > 0;
            }
        });
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static QuizDescriptionActivity intro(int id) {
        Intent fromNotification = new NotificationIntentFactory(RuntimeEnvironment.getApplication(), id, "training", 11).createIntent();
        return Robolectric.buildActivity(QuizDescriptionActivity.class, fromNotification).setup().get();
    }

    private static QuizActivity quiz() {
        // Opens quiz 71 in the training category directly, without the intro screen.
        return Robolectric.buildActivity(QuizActivity.class, new Intent().putExtra("category", "training").putExtra("id", "71")).setup().get();
    }

    /** Taps these views of the current question, then Next (Submit on the last one). */
    private static void answer(QuizActivity quiz, int... views) {
        ViewPager pager = quiz.findViewById(R.id.fragmentQuizQuestionViewPager);
        int page = pager.getCurrentItem();
        // instantiateItem returns the page's fragment, whose view may not exist yet, so wait for
        // it before tapping.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        Host.runUntil(() -> f.getView() != null);
        for (int id : views) {
            f.getView().findViewById(id).performClick();
        }
        quiz.findViewById(R.id.fragmentQuizNextBtn).performClick();
        // Wait until the pager moves on; on the last page the condition holds at once. With three
        // questions, page 2 = 3 - 1 is last, and there Submit does not move the pager.
        Host.runUntil(() -> pager.getCurrentItem() != page || page == pager.getAdapter().getCount() - 1);
    }

    private static Intent scoreScreen(QuizActivity quiz) {
        // peek waits without consuming the intent; get then takes it for the caller.
        Host.runUntil(() -> shadowOf(quiz).peekNextStartedActivity() != null);
        return shadowOf(quiz).getNextStartedActivity();
    }

    @Test
    public void introShowsTheQuizFromTheStoreAndStartOpensIt() {
        save("72");
        QuizDescriptionActivity intro = intro(72);
        assertEquals("Detailing basics quiz", text(intro, R.id.fragmentQuizDescriptionTitleTv));
        // The intro shows quiz 72's 2 questions, 20 points and a one-minute time from the saved
        // row.
        assertEquals("2", text(intro, R.id.fragmentQuizDescriptionQuestionTv));
        assertEquals("20", text(intro, R.id.fragmentQuizDescriptionPointsTv));
        assertEquals("1 MINUTES", text(intro, R.id.fragmentQuizDescriptionTimeTv) + " " + text(intro, R.id.fragmentQuizDescriptionTimeUnitTv));
        intro.findViewById(R.id.fragmentQuizDescriptionStartBtn).performClick();
        Intent start = shadowOf(intro).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("72", start.getStringExtra("id"));
    }

    @Test
    public void takenQuizIsScoredPostedAndReviewedAndNotStartedAgain() {
        save("71");
        QuizActivity quiz = quiz();
        answer(quiz, R.id.fragmentQuizSelectionRadioButton2);
        answer(quiz, R.id.fragmentQuizMultipleCheckBox1, R.id.fragmentQuizMultipleCheckBox3);
        // C on 7103 is wrong (B is right), so the score is 5 + 10 = 15 of 20 and the review has
        // one page, showing "B. Two" as the right answer.
        answer(quiz, R.id.fragmentQuizSelectionRadioButton3);
        Intent score = scoreScreen(quiz);
        // the server takes the answers only with the score that they earn
        assertEquals(Map.of("7101", "B", "7102", "A,C", "7103", "C"), attempts.get(attempts.size() - 1).answers);

        QuizScoreActivity review = Robolectric.buildActivity(QuizScoreActivity.class, score).setup().get();
        assertEquals("15 / 20", text(review, R.id.activityQuizScorePointsTv));
        ViewPager wrong = review.findViewById(R.id.activityQuizScoreViewPager);
        assertEquals(1, wrong.getAdapter().getCount());
        Host.runUntil(() -> wrong.findViewById(R.id.fragmentQuizScoreCorrectAnswerTv) != null);
        assertEquals("B. Two", ((TextView) wrong.findViewById(R.id.fragmentQuizScoreCorrectAnswerTv)).getText().toString());

        QuizDescriptionActivity again = intro(71);
        again.findViewById(R.id.fragmentQuizDescriptionStartBtn).performClick();
        // Starting a quiz already attempted opens nothing and shows the quiz_attempted toast.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(again.getString(R.string.quiz_attempted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersGivenBeforeAndAfterTheScreenIsRebuiltAreSubmitted() {
        save("71");
        ActivityController<QuizActivity> screen = Robolectric.buildActivity(QuizActivity.class, new Intent().putExtra("category", "training").putExtra("id", "71")).setup();
        answer(screen.get(), R.id.fragmentQuizSelectionRadioButton2);
        // recreate rebuilds the activity; the answer to 7101 given before it must still be
        // submitted.
        QuizActivity quiz = screen.recreate().get();
        answer(quiz, R.id.fragmentQuizMultipleCheckBox1, R.id.fragmentQuizMultipleCheckBox3);
        answer(quiz, R.id.fragmentQuizSelectionRadioButton3);
        scoreScreen(quiz);
        assertEquals(Map.of("7101", "B", "7102", "A,C", "7103", "C"), attempts.get(attempts.size() - 1).answers);
    }

    @Test
    public void timeUsedBeforeTheScreenIsRebuiltStaysUsed() {
        save("71");
        ActivityController<QuizActivity> screen = Robolectric.buildActivity(QuizActivity.class, new Intent().putExtra("category", "training").putExtra("id", "71")).setup();
        int full = Integer.parseInt(text(screen.get(), R.id.fragmentQuizTimerSecondTv));
        // Wait until the countdown shows at least 2 s used; after the rebuild it must not start
        // again from the full time.
        Host.runUntil(() -> Integer.parseInt(text(screen.get(), R.id.fragmentQuizTimerSecondTv)) <= full - 2);
        QuizActivity quiz = screen.recreate().get();
        // The rebuilt screen's timer text can be empty at first, so wait for a value before
        // parsing it.
        Host.runUntil(() -> !text(quiz, R.id.fragmentQuizTimerSecondTv).isEmpty());
        assertTrue(Integer.parseInt(text(quiz, R.id.fragmentQuizTimerSecondTv)) <= full - 2);
    }

    @Test
    public void singleChoiceEarnsItsPointsAndMultipleChoiceOnlyWhenAllRight() {
        save("71");
        QuizActivity quiz = quiz();
        answer(quiz, R.id.fragmentQuizSelectionRadioButton2);
        // A and B on 7102 do not match A,C, so it earns nothing: B on 7101 and B on 7103 give 5 +
        // 5 = 10, and only 7102 is listed as wrong.
        answer(quiz, R.id.fragmentQuizMultipleCheckBox1, R.id.fragmentQuizMultipleCheckBox2);
        answer(quiz, R.id.fragmentQuizSelectionRadioButton2);
        Intent score = scoreScreen(quiz);
        assertEquals("10", score.getStringExtra("points"));
        @SuppressWarnings("unchecked")
        ArrayList<QuizScorePagerInfo> wrong = (ArrayList<QuizScorePagerInfo>) score.getSerializableExtra("quizInCorrect");
        assertEquals(1, wrong.size());
        assertEquals("7102", wrong.get(0).getQuestionId());
    }

    @Test
    public void submitWithAnUnansweredQuestionGoesBackToIt() {
        save("71");
        QuizActivity quiz = quiz();
        answer(quiz, R.id.fragmentQuizSelectionRadioButton2);
        // No views tapped: Next only, so question 7102 stays unanswered. Submit on the last page
        // then returns the pager to index 1, shows the quiz_incomplete crouton and posts nothing.
        answer(quiz);
        answer(quiz, R.id.fragmentQuizSelectionRadioButton2);
        assertEquals(1, ((ViewPager) quiz.findViewById(R.id.fragmentQuizQuestionViewPager)).getCurrentItem());
        ViewGroup crouton = quiz.findViewById(R.id.croutonViewGroup);
        assertEquals(quiz.getString(R.string.quiz_incomplete), ((TextView) crouton.getChildAt(0)).getText().toString());
        assertEquals(before, attempts.size());
    }

    @Test
    public void timeUpClosesTheQuizWithoutSubmitting() {
        save("71");
        ContentValues oneSecond = new ContentValues();
        oneSecond.put("_training_quiz_duration", "1");
        // A null selection sets the duration to "1" on every stored quiz row, so time runs out
        // during the test.
        RuntimeEnvironment.getApplication().getContentResolver().update(ApplicationContract.TrainingQuiz.CONTENT_URI, oneSecond, null, null);
        QuizActivity quiz = quiz();
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ArrayList<View> ok = new ArrayList<>();
        // The OK button is found by its text, the string the time-up dialog's positive button
        // uses.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, quiz.getString(R.string.sample_fragment_settings_dialog_language_positive), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // Confirming time-up finishes the quiz, and the attempt count stays unchanged.
        assertTrue(quiz.isFinishing());
        assertEquals(before, attempts.size());
    }

    @Test
    public void quizLeftBeforeItsTimeIsUpShowsNoTimeUpLater() {
        save("71");
        ContentValues oneSecond = new ContentValues();
        oneSecond.put("_training_quiz_duration", "1");
        RuntimeEnvironment.getApplication().getContentResolver().update(ApplicationContract.TrainingQuiz.CONTENT_URI, oneSecond, null, null);
        ActivityController<QuizActivity> quiz = Robolectric.buildActivity(QuizActivity.class, new Intent().putExtra("category", "training").putExtra("id", "71")).setup();
        // Back, then full teardown, before the shortened time runs out. The test then waits 2.5 s
        // of wall-clock time, and no time-up MaterialDialog may appear.
        quiz.get().onBackPressed();
        quiz.pause().stop().destroy();
        long later = System.currentTimeMillis() + 2500;
        Host.runUntil(() -> System.currentTimeMillis() > later);
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    }
}
