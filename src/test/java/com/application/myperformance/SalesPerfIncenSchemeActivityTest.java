/*
 * Checks the incentive-scheme screen against the stub server. openWithQ2 signs in through the
 * performance test's helper, waits for the team spinner to fill from the server and sets quarter
 * position 2; each test then taps one of the screen's actions. Document taps must start the PDF
 * viewer on a downloaded file as long as the stub's copy. The email action must leave a mail in
 * the stub's performance endpoints.
 */
package com.application.myperformance;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.ui.activity.PdfRendererActivity;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SalesPerfIncenSchemeActivityTest extends ServerTest {

    private SalesPerfIncenSchemeActivity activity;

    /** Opens the screen, once the server's teams are in, and chooses the second quarter. */
    private void openWithQ2() {
        MyPerformanceMotherActivityTest.signIn("asha.rao@example.com");
        activity = Robolectric.buildActivity(SalesPerfIncenSchemeActivity.class).setup().get();
        Spinner teams = activity.findViewById(R.id.activityPerfIncenTeamSpinner);
        // The team spinner is filled from the server, so three entries with Respiratory third show
        // that list is loaded before the quarter is chosen.
        Host.runUntil(() -> teams.getCount() == 3 && "Respiratory".equals(teams.getItemAtPosition(2)));
        ((Spinner) activity.findViewById(R.id.activityPerfIncenQuarterSpinner)).setSelection(2);
        Host.runUntil(() -> true);
    }

    /**
     * Taps the view, waits until some activity start is queued, then takes that intent. Taking it
     * removes it, so a later call sees only an activity started after this one.
     */
    private Intent pdfOpenedBy(int id) {
        activity.findViewById(id).performClick();
        Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfRendererActivity.class.getName(), pdf.getComponent().getClassName());
        return pdf;
    }

    @Test
    public void schemeAndTermsAreDownloadedAndOpened() {
        openWithQ2();
        Intent scheme = pdfOpenedBy(R.id.activityIncenSchemeViewLayout);
        assertEquals(server.store().fileSize("incentive_scheme.pdf"), new File(scheme.getStringExtra("path")).length());
        Intent terms = pdfOpenedBy(R.id.activityIncenSchemeTermLayout);
        assertEquals(server.store().fileSize("incentive_terms.pdf"), new File(terms.getStringExtra("path")).length());
        // The download action finishes with a toast rather than an activity start, so the wait is
        // on the toast text.
        activity.findViewById(R.id.activityIncenSchemeDownloadLayout).performClick();
        Host.runUntil(() -> "File has been downloaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void schemeIsMailedForTheDesignationAndQuarter() {
        openWithQ2();
        activity.findViewById(R.id.activityIncenSchemeEmailLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialogBirthdayMessageMoreEd)).setText("boss@example.com");
        dialog.findViewById(R.id.dialogBirthdayMessageSendBtn).performClick();
        Host.runUntil(() -> !dialog.isShowing());
        List<Map<String, Object>> mails = MyPerformanceMotherActivityTest.endpoints().mails();
        Map<String, Object> mail = mails.get(mails.size() - 1);
        // The typed address comes first and the signed-in email is appended; quarter position 2 is
        // sent as "2" together with the user's designation.
        assertEquals(asList("boss@example.com", "asha.rao@example.com"), mail.get("to"));
        assertEquals(asList("ff", "2"), asList(mail.get("designation"), mail.get("quarter")));
    }
}
