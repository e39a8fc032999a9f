/*
 * Tests the survey flow for seed survey 73 across the intro screen, the paged question screen and
 * the survey inbox, all against the stub server. Each test signs in its own user, and most run the
 * feed sync so that survey 73's row is in the local Mobcast2 table before any screen opens. Pager
 * helpers wait until a page's fragment has a view and until the page changes. The stored helper
 * reads one column of survey 73's row, so a test can check the read flag before and after
 * submitting. Answers are checked as the server's recorded map from question id to answer.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.receiver.SyncAlarmReceiver;
import com.application.sqlite.ApplicationContract;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import stubserver.QuizEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seed survey 73: rating, single choice, multiple choice, free text. The server keeps who opened it: one user per test. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends ServerTest {

    /**
     * Shared start intent with category Host.FEED and id "73". The intro screen and the question
     * screen are opened with it, and the inbox tap is expected to start the question screen with
     * the same id.
     */
    private static final Intent SURVEY = new Intent().putExtra("category", Host.FEED).putExtra("id", "73");

    /**
     * Puts into the session the token the stub store issues for this login. Because the server
     * keeps who opened the survey, each test uses a different login.
     */
    private static void signIn(String login) {
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor(login));
    }

    /** The survey reaches the store with the feed sync. */
    private static void sync() throws Exception {
        // Fires the sync alarm receiver directly and then runs the services it started, so the
        // feed download is over before the test goes on.
        new SyncAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        Host.runStartedServices();
    }

    /**
     * instantiateItem returns the fragment of the current page, creating it if needed. Its view
     * may not exist yet, so the helper waits for getView to be non-null before looking up the
     * control. Only the current page is searched, so the id must belong to that page.
     */
    private static View onPage(ViewPager pager, int id) {
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        Host.runUntil(() -> f.getView() != null);
        return f.getView().findViewById(id);
    }

    /**
     * Clicks next and waits for the page index to change. On page 3, the last of the four
     * questions, the click submits rather than pages, so the wait ends at once there.
     */
    private static void next(FeedbackActivity survey, ViewPager pager) {
        int page = pager.getCurrentItem();
        survey.findViewById(R.id.fragmentFeedbackNextBtn).performClick();
        Host.runUntil(() -> pager.getCurrentItem() != page || page == 3);
    }

    /**
     * Selects the Mobcast2 row whose feed id column equals "73" and returns one column as a
     * string. The read flag reads back as "false" or "true".
     */
    private static String stored(String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI,
                null, "_" + Host.FEED + "_id=?", new String[]{"73"}, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex(column));
        }
    }

    /**
     * Measures and lays the list out at 480×1600 so rows get bound. It then idles the main looper
     * in 200 ms steps until the adapter holds exactly three items (the header and two surveys)
     * with no pending updates. It returns the first view carrying the feedback row id.
     */
    private static View surveyRow(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // a layout that reaches the list's end starts a page load; a tap comes once its footer
        // row is gone and the rows are bound again
        Host.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return list.getAdapter().getItemCount() == 3 && !list.hasPendingAdapterUpdates();
        });
        return list.findViewById(R.id.itemRecyclerMobcastFeedbackRootLayout);
    }

    @Test
    public void introShowsTheSurveyAndStartOpensIt() throws Exception {
        signIn("9876543212");
        sync();
        // The intro shows the survey title and the question count "4" taken from the synced row.
        FeedbackDescriptionActivity intro = Robolectric.buildActivity(FeedbackDescriptionActivity.class, SURVEY).setup().get();
        assertEquals("Field tools survey", ((TextView) intro.findViewById(R.id.fragmentFeedbackDescriptionTitleTv)).getText().toString());
        assertEquals("4", ((TextView) intro.findViewById(R.id.fragmentFeedbackDescriptionQuestionTv)).getText().toString());
        intro.findViewById(R.id.fragmentFeedbackDescriptionStartBtn).performClick();
        // getNextStartedActivity consumes the recorded start, so the start button must have
        // launched the question screen for survey 73.
        Intent start = shadowOf(intro).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("73", start.getStringExtra("id"));
    }

    @Test
    public void answeredSurveyIsPostedMarkedReadAndThanked() throws Exception {
        signIn("9876543211");
        sync();
        // Right after the sync, the survey row is unread.
        assertEquals("false", stored("_" + Host.FEED + "_is_read"));
        FeedbackActivity survey = Robolectric.buildActivity(FeedbackActivity.class, SURVEY).setup().get();
        ViewPager pager = survey.findViewById(R.id.fragmentFeedbackQuestionViewPager);
        ((RatingBar) onPage(pager, R.id.fragmentFeedbackRateRatingBar)).setRating(4);
        // With the rating answered, next moves from page 0 to page 1.
        next(survey, pager);
        // Submit before every question is answered goes back to the first unanswered one
        next(survey, pager);
        next(survey, pager);
        next(survey, pager);
        assertEquals(1, pager.getCurrentItem());
        // Radio button 1 is expected to be sent as "A". Check boxes 2 and 4 are expected as "B,D".
        onPage(pager, R.id.fragmentFeedbackSelectionRadioButton1).performClick();
        next(survey, pager);
        onPage(pager, R.id.fragmentFeedbackMultipleCheckBox2).performClick();
        onPage(pager, R.id.fragmentFeedbackMultipleCheckBox4).performClick();
        next(survey, pager);
        ((TextView) onPage(pager, R.id.fragmentFeedbackSubjectiveEditText)).setText("Faster sync");
        // All four questions are now answered, so next on page 3 submits. The thank-you dialog
        // appears only after the post completes.
        next(survey, pager);
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        QuizEndpoints surveys = (QuizEndpoints) server.handler("submitUserFeedback");
        // Question ids 7301 to 7304 map to the rating "4", the choice "A", the choices "B,D" and
        // the free text.
        assertEquals(Map.of("7301", "4", "7302", "A", "7303", "B,D", "7304", "Faster sync"), surveys.surveyAnswers("2", "73"));
        assertEquals("true", stored("_" + Host.FEED + "_is_read"));
        ArrayList<View> ok = new ArrayList<>();
        // Finds the dialog's positive button by its label, the string of that resource. Clicking
        // it must finish the survey screen.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, survey.getString(R.string.sample_fragment_settings_dialog_language_positive), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertTrue(survey.isFinishing());
    }

    @Test
    public void answersGivenBeforeTheScreenIsRebuiltAreSubmitted() throws Exception {
        signIn("2025550123");
        sync();
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class, SURVEY).setup();
        ((RatingBar) onPage(screen.get().findViewById(R.id.fragmentFeedbackQuestionViewPager), R.id.fragmentFeedbackRateRatingBar)).setRating(4);
        // recreate destroys and rebuilds the activity. The rating set on the old instance must
        // survive the rebuild for the later submission to carry "4".
        FeedbackActivity survey = screen.recreate().get();
        ViewPager pager = survey.findViewById(R.id.fragmentFeedbackQuestionViewPager);
        next(survey, pager);
        onPage(pager, R.id.fragmentFeedbackSelectionRadioButton1).performClick();
        next(survey, pager);
        onPage(pager, R.id.fragmentFeedbackMultipleCheckBox2).performClick();
        next(survey, pager);
        ((TextView) onPage(pager, R.id.fragmentFeedbackSubjectiveEditText)).setText("Faster sync");
        next(survey, pager);
        // Every answer is given, so the submit does not send the pager back and it stays on the
        // last page.
        assertEquals(3, pager.getCurrentItem());
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // Same survey for another user with only check box 2 ticked, so question 7303 is expected
        // to carry "B" alone.
        assertEquals(Map.of("7301", "4", "7302", "A", "7303", "B", "7304", "Faster sync"), ((QuizEndpoints) server.handler("submitUserFeedback")).surveyAnswers("4", "73"));
    }

    @Test
    public void inboxPullToRefreshBringsInASurveyNewerThanTheNewestHeld() throws Exception {
        signIn("2025550123");
        sync();
        // the device holds every item but the newest survey
        RuntimeEnvironment.getApplication().getContentResolver().delete(ApplicationContract.Mobcast2.CONTENT_URI,
                "_" + Host.FEED + "_id=?", new String[]{"73"});
        FeedbackRecyclerActivity inbox = Robolectric.buildActivity(FeedbackRecyclerActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.scroll);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and onRefresh is called as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(inbox.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // Three items means the header and both surveys, so survey 73 is back in the list.
        Host.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });
    }

    @Test
    public void inboxRefreshListsTheSurveysAndATapOpensOneUnlessAnswered() {
        // No sync here: the inbox opens empty and its empty-state refresh button loads the feed.
        signIn("9876543210");
        ActivityController<FeedbackRecyclerActivity> controller = Robolectric.buildActivity(FeedbackRecyclerActivity.class).setup();
        FeedbackRecyclerActivity inbox = controller.get();
        inbox.findViewById(R.id.layoutEmptyRefreshBtn).performClick();
        RecyclerView list = inbox.findViewById(R.id.scroll);
        // the list is shown a second after the items are stored; of the feed's eleven items it
        // lists the two surveys after its header row (once a page load that a short list starts is over)
        Host.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 3;
        });
        // An unread survey row opens the question screen for survey 73.
        surveyRow(list).performClick();
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("73", open.getStringExtra("id"));

        // answered on the survey screen (marked read), it does not open again back in the inbox
        controller.pause();
        ContentValues read = new ContentValues();
        read.put("_" + Host.FEED + "_is_read", "true");
        inbox.getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, read, "_" + Host.FEED + "_id=?", new String[]{"73"});
        controller.resume();
        surveyRow(list).performClick();
        // A read survey starts no activity and shows the feedback_attempted toast instead.
        assertNull(shadowOf(inbox).getNextStartedActivity());
        assertEquals(inbox.getString(R.string.feedback_attempted), ShadowToast.getTextOfLatestToast());
    }
}
