/*
 * Gives IncenEntryFragment the quarterly tab's parts: a single row labelled with the quarter, such
 * as "Q2", and the QUARTERLY slabs, where 95% of target pays 5000, 100% pays 10000 and 110% pays
 * 15000. The QUARTERLY tab key is the one the summary reads totals by.
 */
package com.application.incentive;

import com.sanofi.in.mobcast.R;

/**
 * Quarterly tab: the quarter's sales against the quarter's target.
 */
public class IncenQuarterlyFragment extends IncenEntryFragment {

    public static IncenQuarterlyFragment newInstance(int quarter) {
        IncenQuarterlyFragment fragment = new IncenQuarterlyFragment();
        fragment.setArguments(quarterArguments(quarter));
        return fragment;
    }

    @Override
    protected String getTab() {
        return IncentiveScheme.QUARTERLY;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.incen_quarterly_title, quarter);
    }

    @Override
    protected String[] getRowLabels() {
        return new String[]{"Q" + quarter};
    }

    @Override
    protected double[][] getSlabs() {
        return IncentiveScheme.QUARTERLY_SLABS;
    }
}
