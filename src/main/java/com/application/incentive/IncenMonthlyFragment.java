package com.application.incentive;

import com.sanofi.in.mobcast.R;

/**
 * Monthly tab: each month of the quarter whose sales reach the slabs of its own target pays.
 */
public class IncenMonthlyFragment extends IncenEntryFragment {

    public static IncenMonthlyFragment newInstance(int quarter) {
        IncenMonthlyFragment fragment = new IncenMonthlyFragment();
        fragment.setArguments(quarterArguments(quarter));
        return fragment;
    }

    @Override
    protected String getTab() {
        return IncentiveScheme.MONTHLY;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.incen_monthly_title, quarter);
    }

    @Override
    protected String[] getRowLabels() {
        return IncentiveScheme.monthsOf(quarter);
    }

    @Override
    protected double[][] getSlabs() {
        return IncentiveScheme.MONTHLY_SLABS;
    }
}
