/*
 * Drives the competition tracker for the others role. Each test sets the session for that user,
 * builds the screen, picks a type, types what was seen and submits. It then reads the toast, the
 * dialog or the submission the server recorded. The second test follows the history menu into the
 * leaderboard screen and checks that it lists this user with one report.
 */
package com.application.competition;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.TrackerEndpoints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompTrackerOtherActivityTest extends ServerTest {

    private TrackerEndpoints tracker;
    private List<TrackerEndpoints.Submission> sent;
    private CompTrackerOtherActivity activity;
    private int opensBefore;

    @Before
    public void openAsOtherRole() {
        // Found under the opening endpoint's name, this handler keeps both the submission list and
        // the per-user opening counts.
        tracker = (TrackerEndpoints) server.handler("updateCompetitionTrackerOpen");
        sent = tracker.submissions();
        sent.clear();
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543211"));
        ApplicationLoader.getSession().setMobileNumber("9876543211");
        ApplicationLoader.getSession().setUserRole("others");
        // Counted before the build, so the opening the screen records can be waited for as exactly
        // one more.
        opensBefore = tracker.openCount("2");
        activity = Robolectric.buildActivity(CompTrackerOtherActivity.class).setup().get();
    }

    /**
     * Type position 0 is refused as no type, and position 2 is sent as Free goods.
     */
    private void report(int typePosition, String seen) {
        ((AppCompatSpinner) activity.findViewById(R.id.fragmentCompTrackerOtherTypeSpinner)).setSelection(typePosition);
        ((TextView) activity.findViewById(R.id.fragmentCompTrackerOtherInputEd)).setText(seen);
        activity.findViewById(R.id.fragmentCompTrackerOtherSubmitBtn).performClick();
    }

    private String dialogMessage() {
        // The support AlertDialog appears only once the server's answer is back, so the test waits
        // for it.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void openingIsRecordedAndAReportNeedsTypeAndDescription() {
        // The screen records its opening by itself, with no user action.
        Host.runUntil(() -> tracker.openCount("2") == opensBefore + 1);
        report(0, "Buy ten get two free");
        assertEquals("Please select a type", ShadowToast.getTextOfLatestToast());
        // A description of only a space counts as empty.
        report(2, " ");
        assertEquals("Please describe what you saw", ShadowToast.getTextOfLatestToast());
        report(2, "Buy ten get two free");
        assertEquals("Thank you. Your report on free goods has been submitted.", dialogMessage());
        assertEquals("Free goods", sent.get(0).fields.get("type"));
        assertEquals("Buy ten get two free", sent.get(0).fields.get("input"));
        // After a success the description field is cleared for the next report.
        assertEquals("", ((TextView) activity.findViewById(R.id.fragmentCompTrackerOtherInputEd)).getText().toString());
    }

    @Test
    public void historyOpensTheLeaderboardOfReports() {
        report(1, "Ten percent off");
        // One report is sent and its dialog awaited first, so the leaderboard has a row to show.
        dialogMessage();
        shadowOf(activity).clickMenuItem(R.id.action_comptracker_history);
        Intent history = shadowOf(activity).getNextStartedActivity();
        // The leaderboard is built from the intent the history menu started, so it gets that
        // intent's extras.
        RecyclerView rows = Robolectric.buildActivity(CompLeaderBoardRecyclerActivity.class, history).setup().get()
                .findViewById(R.id.activityCompLeaderBoardRecyclerView);
        // The rows load from the server asynchronously, so the test waits for exactly one.
        Host.runUntil(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(1000, 1000);
        rows.layout(0, 0, 1000, 1000);
        TextView name = rows.getChildAt(0).findViewById(R.id.itemRecyclerCompLeaderBoardNameTv);
        TextView count = rows.getChildAt(0).findViewById(R.id.itemRecyclerCompLeaderBoardCountTv);
        // A row shows the user's name and report count, and user 2 has sent one report.
        assertEquals(server.store().userById("2").name + " 1", name.getText() + " " + count.getText());
    }
}
