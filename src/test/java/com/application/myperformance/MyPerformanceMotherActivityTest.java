/*
 * Drives the performance screen under Robolectric against the stub server. Each test signs a user
 * into the shared session and opens the activity with a "type" extra: 0 shows the
 * sales-performance list, 1 the earnings list and 2 the sales-target list. It then picks spinner
 * positions, taps Self or Go, and reads the rows back by building them from the list adapter.
 * Assertions check the text shown, the rows written to the SalesPerformance provider, and the
 * mails or queries recorded by the stub's performance endpoints. signIn has to run before a screen
 * is opened, and online(false) before online(true).
 */
package com.application.myperformance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.sqlite.ApplicationContract;
import com.application.utils.AppSession;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubserver.PerformanceEndpoints;
import stubserver.Store;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPerformanceMotherActivityTest extends ServerTest {

    /**
     * Current calendar year, so expected labels such as an adjustment's paid-in month and the
     * target header's year follow the same clock the app reads.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Active network info saved by online(false) and put back by online(true); it is static, so it
     * outlives a single test instance.
     */
    private static NetworkInfo network;
    private MyPerformanceMotherActivity activity;

    /**
     * Clears the cached designation levels with null before each test, so the count checked after
     * the offline retry comes only from that test's own load.
     */
    @Before
    public void forgetTeam() {
        AppUtils.setDesigLevels(null);
    }

    /**
     * Fills the app session from the stub store's user record: the store's token becomes the
     * access token, and the login email serves as both email and user code. It is static so the
     * incentive-scheme test can sign in the same way, before any activity is built.
     */
    static void signIn(String email) {
        Store.User user = server.store().findByLogin(email, null);
        AppSession session = ApplicationLoader.getSession();
        session.setAccessToken(server.store().tokenFor(email));
        session.setUserId(user.id);
        session.setUserEmail(email);
        session.setUserCode(email);
        session.setDesignation(user.designation);
    }

    /**
     * Stub server handler registered under "sendPerformanceMail", cast to the endpoints type whose
     * mails() and queries() lists hold, in order, what the app sent.
     */
    static PerformanceEndpoints endpoints() {
        return (PerformanceEndpoints) server.handler("sendPerformanceMail");
    }

    /**
     * Going offline saves the current active network and sets none; going online sets the saved
     * one back.
     */
    private static void online(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The saved value is only filled on the offline branch, so online(true) before any
        // online(false) sets the null it starts with.
        network = on ? network : cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** Opens the screen as the home menu does; the view shows once the hierarchy is in. */
    private <T extends View> T open(int type, int viewId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPerformanceMotherActivity.class).putExtra("type", type);
        activity = Robolectric.buildActivity(MyPerformanceMotherActivity.class, intent).setup().get();
        // The view with viewId only exists once the screen's content is in, so the lookup waits
        // for it instead of reading right after setup.
        Host.runUntil(() -> activity.findViewById(viewId) != null);
        return activity.findViewById(viewId);
    }

    private void select(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // A condition that already holds gives Host.runUntil a single turn, so work queued by the
        // selection can run before the next tap.
        Host.runUntil(() -> true);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String shown(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Waits until the adapter has at least one row, then builds every row afresh with getView and
     * no recycled view, and reads the TextView with the given id. A list that stays empty never
     * passes the wait.
     */
    private static List<String> column(ListView list, int id) {
        Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            values.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return values;
    }

    /**
     * Counts SalesPerformance rows stored for one quarter/month pair; the tests use ("1","0") for
     * Q1, ("0","jun") for June and ("0","0") for the year to date.
     */
    private static int storedPerformance(String quarter, String month) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ApplicationContract.SalesPerformance.CONTENT_URI,
                null, "_salesperformance_quarter=? AND _salesperformance_month=?", new String[]{quarter, month}, null)) {
            return c.getCount();
        }
    }

    /** Month-spinner position 4 is Q1, 7 June, 17 the year to date. */
    private ListView ownPerformance(int period) {
        ListView list = open(0, R.id.fragmentSalesPerformanceListView);
        select(R.id.fragmentSalesPerformanceMonthSpinner, period);
        tap(R.id.fragmentSalesPerformanceSelfBtn);
        return list;
    }

    /** Self on the earnings (type 1) or target (type 2) screen for a quarter. */
    private ListView ownQuarter(int type, int quarter) {
        // Type 1 picks the earnings list, spinner and Self button ids, and any other type picks
        // the sales-target ones.
        ListView list = open(type, type == 1 ? R.id.fragmentMyEarningsListView : R.id.fragmentSalesTargetListView);
        select(type == 1 ? R.id.fragmentMyEarningsQuarterSpinner : R.id.fragmentSalesTargetQuarterSpinner, quarter);
        tap(type == 1 ? R.id.fragmentMyEarningsSelfBtn : R.id.fragmentSalesTargetSelfBtn);
        return list;
    }

    @Test
    public void managerPicksATeamMemberFromTheHierarchy() {
        // The manager's user spinner lists team members. Position 2 is picked with the month
        // spinner on Q1, and Go loads that member's report, whose fourth row carries the checked
        // sales.
        signIn("vikram.shah@example.com");
        ListView list = open(0, R.id.fragmentSalesPerformanceListView);
        assertEquals("Rohan Mehta", ((Spinner) activity.findViewById(R.id.activityPerformanceUserFfSpinner)).getItemAtPosition(2));
        select(R.id.fragmentSalesPerformanceMonthSpinner, 4);
        select(R.id.activityPerformanceUserFfSpinner, 2);
        tap(R.id.fragmentSalesPerformanceGoBtn);
        assertEquals("SALES : 7.06", column(list, R.id.itemSalesPerformanceActualSales).get(3));
    }

    @Test
    public void offlineFirstOpenAsksToTryAgain() {
        signIn("vikram.shah@example.com");
        online(false);
        // Built without a type extra while offline, the first load cannot reach the server and
        // shows a retry dialog that cannot be cancelled.
        activity = Robolectric.buildActivity(MyPerformanceMotherActivity.class).setup().get();
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(retry).isCancelable());
        online(true);
        // The retry succeeds once the network is back, and two designation levels are loaded.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.runUntil(() -> activity.findViewById(R.id.fragmentSalesPerformanceListView) != null);
        assertEquals(2, AppUtils.getDesigLevels().size());
    }

    @Test
    public void adjustmentsOfTheYear() {
        signIn("asha.rao@example.com");
        open(1, R.id.fragmentMyEarningsListView);
        // The info menu item lists this year's adjustments, a positive and a negative amount, each
        // with the month it was paid in.
        shadowOf(activity).clickMenuItem(R.id.action_perf_info);
        ListView list = activity.findViewById(R.id.activityMyPerformanceListView);
        assertEquals(asList("\u20B9 2,500", "\u20B9 -1,200"), column(list, R.id.itemPerformanceAdjustmentAmountTv));
        assertEquals("February " + YEAR, column(list, R.id.itemPerformanceAdjustmentPaidInTv).get(0));
    }

    @Test
    public void questionIsSentUnderTheReportsName() {
        signIn("asha.rao@example.com");
        open(2, R.id.fragmentSalesTargetListView);
        // The query menu opens a message dialog. Sending records a query whose category is the
        // screen's name, Sales Target for type 2, and a thank-you message dialog follows.
        shadowOf(activity).clickMenuItem(R.id.action_perf_query);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialogBirthdayMessageMoreEd)).setText("Why?");
        dialog.findViewById(R.id.dialogBirthdayMessageSendBtn).performClick();
        Host.runUntil(() -> !dialog.isShowing());
        Map<String, Object> query = endpoints().queries().get(endpoints().queries().size() - 1);
        assertEquals(asList("Sales Target", "Why?"), asList(query.get("category"), query.get("description")));
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message).startsWith("Thank you."));
    }

    @Test
    public void ownSalesPerformanceOfEachPeriodIsShownByPriorityAndStored() {
        signIn("asha.rao@example.com");
        // Position 4 (Q1) then Self lists the products by priority with Total last, and stores
        // four rows under quarter "1", month "0".
        ListView list = ownPerformance(4);
        assertEquals(asList("Cardiox", "Glucora", "Respira", "Total"), column(list, R.id.itemSalesPerformanceProductTv));
        assertEquals(asList("102.7%", "99.6%", "97.2%", "100.5%"), column(list, R.id.itemSalesPerformanceActualAch));
        assertEquals(4, storedPerformance("1", "0"));
        // June, position 7, is stored under quarter "0" and month "jun". The wait is on the stored
        // count because the list still holds the Q1 rows and would pass a row-count wait at once.
        select(R.id.fragmentSalesPerformanceMonthSpinner, 7);
        tap(R.id.fragmentSalesPerformanceSelfBtn);
        Host.runUntil(() -> storedPerformance("0", "jun") == 4);
        assertEquals("SALES : 1.28", column(list, R.id.itemSalesPerformanceActualSales).get(0));
        // Year to date, position 17, is stored with both quarter and month "0".
        select(R.id.fragmentSalesPerformanceMonthSpinner, 17);
        tap(R.id.fragmentSalesPerformanceSelfBtn);
        Host.runUntil(() -> storedPerformance("0", "0") == 4);
        // With the year spinner back at position 0, Self answers with the month/quarter toast.
        select(R.id.fragmentSalesPerformanceYearSpinner, 0);
        tap(R.id.fragmentSalesPerformanceSelfBtn);
        assertEquals("Please select month/quarter from dropdown!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportIsMailedOnceLoadedToACheckedList() {
        signIn("asha.rao@example.com");
        // Month position 0 selects no period, so nothing is loaded, and the email menu answers
        // with a toast instead of a dialog.
        ListView list = ownPerformance(0);
        shadowOf(activity).clickMenuItem(R.id.action_perf_email);
        Host.runUntil(() -> "Please select user for data!".equals(ShadowToast.getTextOfLatestToast()));
        select(R.id.fragmentSalesPerformanceMonthSpinner, 4);
        tap(R.id.fragmentSalesPerformanceSelfBtn);
        // Reading the product column waits until the Q1 report is in the list; only then does the
        // email menu open its dialog.
        column(list, R.id.itemSalesPerformanceProductTv);
        shadowOf(activity).clickMenuItem(R.id.action_perf_email);
        Host.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogBirthdayMessageMoreEd) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Mail count before sending, so the one new mail can be picked by that index.
        int mailed = endpoints().mails().size();
        TextView more = dialog.findViewById(R.id.dialogBirthdayMessageMoreEd);
        // Addresses separated by a comma and a space fail the email check with a toast and nothing
        // is sent; the same addresses without the space pass.
        more.setText("a@example.com, b@example.com");
        dialog.findViewById(R.id.dialogBirthdayMessageSendBtn).performClick();
        assertEquals("Please enter valid email address!", ShadowToast.getTextOfLatestToast());
        more.setText("a@example.com,b@example.com");
        dialog.findViewById(R.id.dialogBirthdayMessageSendBtn).performClick();
        Host.runUntil(() -> !dialog.isShowing());
        assertEquals(mailed + 1, endpoints().mails().size());
        Map<String, Object> mail = endpoints().mails().get(mailed);
        // Recipients are the typed addresses in order with the signed-in user's email appended.
        // The mail carries the employee id with quarter "1" and month "0" from the Q1 selection.
        assertEquals(asList("a@example.com", "b@example.com", "asha.rao@example.com"), mail.get("to"));
        assertEquals(asList("E1001", "1", "0"), asList(mail.get("employeeId"), mail.get("quarter"), mail.get("month")));
    }

    @Test
    public void salesTargetsListNewProductsAfterTheTotal() {
        signIn("asha.rao@example.com");
        ListView list = ownQuarter(2, 1);
        List<String> names = column(list, R.id.itemSalesTargetProductTv);
        // Quarter 1 targets list the products, then Total, then a new-product row and a blank row,
        // then a note row.
        assertEquals(asList("Cardiox", "Glucora", "Respira", "Total", "Neuvia 40%", ""), names.subList(0, 6));
        assertTrue(names.get(6).startsWith("Note:"));
        // Total is the sum of the product rows: 3.65 + 2.45 + 1.80 = 7.90. The new-product row's
        // quarter cell is blank.
        assertEquals(asList("3.65", "2.45", "1.80", "7.90", ""), column(list, R.id.itemSalesTargetQuarterTv).subList(0, 5));
        // The first month header is JAN followed by the two-digit year, YEAR % 100.
        assertEquals("JAN " + YEAR % 100, shown(R.id.fragmentSalesTargetHeaderMonth1Tv));
    }

    @Test
    public void earningsAreGroupedWithTheirKpis() {
        signIn("asha.rao@example.com");
        ListView list = ownQuarter(1, 1);
        // Quarter 1 earnings list the three months and the quarter, then per-product rows, then
        // KPI rows.
        assertEquals(asList("Jan", "Feb", "Mar", "Q1", "Cardiox", "Glucora", "Respira", "Win Back", "Span", "Call Average"),
                column(list, R.id.itemMyEarningsProductTv));
        View jan = list.getAdapter().getView(0, null, list);
        // The January row gives value, sales, target and achievement; 2.45 / 2.60 = 0.9423, shown
        // as 94.2%.
        assertEquals("1,500 2.45 2.60 94.2%", text(jan, R.id.itemMyEarningsValueTv) + " " + text(jan, R.id.itemMyEarningsSalesTv)
                + " " + text(jan, R.id.itemMyEarningsTargetTv) + " " + text(jan, R.id.itemMyEarningsAchTv));
        assertEquals("21,500", shown(R.id.fragmentMyEarningsTotalEarningTv));
    }

    @Test
    public void storedReportsAreShownAgainOffline() {
        signIn("vikram.shah@example.com");
        // Calendar.MONTH counts from 0, so May gives 4 / 3 + 1 = 2. Month-spinner position quarter
        // * 4 is that quarter's entry: 4 is Q1 and 8 is Q2.
        int quarter = Calendar.getInstance().get(Calendar.MONTH) / 3 + 1;
        List<String> performance = column(ownPerformance(quarter * 4), R.id.itemSalesPerformanceProductTv);
        List<String> targets = column(ownQuarter(2, quarter), R.id.itemSalesTargetProductTv);
        List<String> earnings = column(ownQuarter(1, quarter), R.id.itemMyEarningsProductTv);
        // With the network gone, each reopened screen has to show the same rows that were loaded
        // online, read back from what was stored.
        online(false);
        assertEquals(performance, column(open(0, R.id.fragmentSalesPerformanceListView), R.id.itemSalesPerformanceProductTv));
        assertEquals(targets, column(open(2, R.id.fragmentSalesTargetListView), R.id.itemSalesTargetProductTv));
        // earnings come back on Self: choosing the quarter empties the screen
        assertEquals(earnings, column(ownQuarter(1, quarter), R.id.itemMyEarningsProductTv));
    }
}
