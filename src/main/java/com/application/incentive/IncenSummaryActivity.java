/*
 * Reads the quarter from the "whichQuarter" string extra. It then shows the four tab totals the
 * calculator tabs stored for that quarter in IncentiveScheme, their sum, and the quarter's first
 * and last month. Nothing is worked out here, and a tab never calculated for the quarter reads as
 * 0. The steps in onCreate keep their order because the quarter must be settled before the toolbar
 * title and the amounts use it.
 */
package com.application.incentive;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.application.ui.activity.BaseActivity;
import com.application.utils.ActivityUtils;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

/**
 * The incentive worked out on the calculator tabs for the quarter of the "whichQuarter" extra:
 * the monthly, quarterly, product and KPI amounts and their total.
 */
public class IncenSummaryActivity extends BaseActivity {

    private static final String TAG = IncenSummaryActivity.class.getSimpleName();

    private int quarter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incen_summary);
        setupBaseActivity();
        readQuarterExtra();
        setupToolbar();
        showAmounts();
    }

    private void readQuarterExtra() {
        try {
            // A missing extra makes parseInt fail on null, and so does text that is not a number;
            // the error is only logged, and quarter keeps its default of 0.
            quarter = Integer.parseInt(getIntent().getStringExtra("whichQuarter"));
        } catch (Exception ex) {
            Logger.error(TAG, ex.toString());
        }
        // 0, or any number outside 1 to 4, becomes the current quarter, so monthsOf below always
        // gets a valid quarter.
        quarter = IncentiveScheme.quarterOrCurrent(quarter);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        toolbar.setTitle(getString(R.string.incen_summary_title, quarter));
        setSupportActionBar(toolbar);
    }

    private void showAmounts() {
        int monthly = IncentiveScheme.getTotal(this, quarter, IncentiveScheme.MONTHLY);
        int quarterly = IncentiveScheme.getTotal(this, quarter, IncentiveScheme.QUARTERLY);
        int product = IncentiveScheme.getTotal(this, quarter, IncentiveScheme.PRODUCT);
        int kpi = IncentiveScheme.getTotal(this, quarter, IncentiveScheme.KPI);
        // months[0] and months[2] bound the period; for example, quarter 3 gives Jul to Sep.
        String[] months = IncentiveScheme.monthsOf(quarter);

        ((TextView) findViewById(R.id.incenSummaryPeriodTv)).setText(
                getString(R.string.incen_summary_period, quarter, months[0], months[2]));
        ((TextView) findViewById(R.id.incenSummaryMonthlyTv)).setText(IncentiveScheme.formatAmount(monthly));
        ((TextView) findViewById(R.id.incenSummaryQuarterlyTv)).setText(IncentiveScheme.formatAmount(quarterly));
        ((TextView) findViewById(R.id.incenSummaryProductTv)).setText(IncentiveScheme.formatAmount(product));
        ((TextView) findViewById(R.id.incenSummaryKpiTv)).setText(IncentiveScheme.formatAmount(kpi));
        ((TextView) findViewById(R.id.incenSummaryTotalTv)).setText(
                IncentiveScheme.formatAmount(monthly + quarterly + product + kpi));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar back arrow closes the screen, and the exit transition is applied after
            // finish.
            finish();
            ActivityUtils.applyExitTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
