/*
 * Drives the incentive calculator for quarter 2. Its pager has a month-rows part and a KPI tab at
 * index 3, each with its own calculate button and total. The summary screen opened from the menu
 * adds up what the tabs calculated. The scheme PDF is fetched from the server once and then opened
 * from the kept file.
 */
package com.application.incentive;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncenCalActivityTest extends ServerTest {

    private IncenCalActivity activity;

    private void openQ2() {
        // whichQuarter 2 makes the month rows start at Apr.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncenCalActivity.class).putExtra("whichQuarter", "2");
        activity = Robolectric.buildActivity(IncenCalActivity.class, intent).setup().get();
        // Drains the main looper once so the pager's pages are attached.
        Host.runUntil(() -> true);
    }

    private static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsCalculateByTheSchemeAndTheSummaryAddsThemUp() {
        openQ2();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("KPI", pager.getAdapter().getPageTitle(3));
        View screen = activity.getWindow().getDecorView();
        ViewGroup months = screen.findViewById(R.id.incenEntriesRowsLayout);
        assertEquals("Apr", text(months.getChildAt(0), R.id.itemIncenEntryLabelTv));
        type(months.getChildAt(0), R.id.itemIncenEntryTargetEd, "100");
        type(months.getChildAt(0), R.id.itemIncenEntrySalesEd, "105");
        type(months.getChildAt(1), R.id.itemIncenEntryTargetEd, "200");
        type(months.getChildAt(1), R.id.itemIncenEntrySalesEd, "180");
        screen.findViewById(R.id.incenEntriesCalculateBtn).performClick();
        // Targets of 100 and 200 against sales of 105 and 180 give ₹ 4,500. The amount comes from
        // the scheme, and the test only fixes the result.
        assertEquals("\u20B9 4,500", text(screen, R.id.incenEntriesTotalTv));
        pager.setCurrentItem(3);
        // The KPI page is attached only after the looper runs.
        Host.runUntil(() -> true);
        type(screen, R.id.incenKpiCallAverageEd, "12.6");
        type(screen, R.id.incenKpiWinBackEd, "12");
        screen.findViewById(R.id.incenKpiCalculateBtn).performClick();
        assertEquals("\u20B9 5,000", text(screen, R.id.incenKpiTotalTv));

        shadowOf(activity).clickMenuItem(R.id.action_incen_summary);
        Intent summary = shadowOf(activity).getNextStartedActivity();
        screen = Robolectric.buildActivity(IncenSummaryActivity.class, summary).setup().get().getWindow().getDecorView();
        // 4,500 plus 5,000 is 9,500, so the summary adds the two tabs' calculated totals.
        assertEquals("\u20B9 9,500", text(screen, R.id.incenSummaryTotalTv));
    }

    @Test
    public void coachMarksShowOnTheFirstRunOnly() {
        openQ2();
        View marks = activity.findViewById(R.id.coachMarks);
        assertEquals(View.VISIBLE, marks.getVisibility());
        for (int i = 0; i < 4; i++) {
            // Four taps step through the marks and hide them.
            marks.performClick();
        }
        assertEquals(View.GONE, marks.getVisibility());
        openQ2();
        // A second opening finds the marks hidden, so the seen state outlasts the activity.
        assertEquals(View.GONE, activity.findViewById(R.id.coachMarks).getVisibility());
    }

    @Test
    public void schemePdfIsFetchedOnceAndOpened() {
        // The scheme download is made with this user's token.
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("asha.rao@example.com"));
        openQ2();
        shadowOf(activity).clickMenuItem(R.id.action_incen_scheme);
        // The download runs in the background, and the viewer is started only when it ends.
        Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // The saved file has the server's full length, so the whole PDF was written.
        assertEquals(server.store().fileSize("incentive_scheme.pdf"), new File(view.getData().getPath()).length());
        // the kept file opens at once the next time
        shadowOf(activity).clickMenuItem(R.id.action_incen_scheme);
        // The looper does not run before this check, so the viewer must start at once from the
        // saved file.
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
