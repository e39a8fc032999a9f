/*
 * Gives IncenEntryFragment the product tab's parts: one row for each entry of the incen_products
 * string array, and the PRODUCT slabs, where 100% of target pays 2000 and 120% pays 3000. The
 * PRODUCT tab key is the one the summary reads totals by.
 */
package com.application.incentive;

import com.sanofi.in.mobcast.R;

/**
 * Product tab: each focus product of the scheme pays on its own quarter sales against target.
 */
public class IncenProductFragment extends IncenEntryFragment {

    public static IncenProductFragment newInstance(int quarter) {
        IncenProductFragment fragment = new IncenProductFragment();
        fragment.setArguments(quarterArguments(quarter));
        return fragment;
    }

    @Override
    protected String getTab() {
        return IncentiveScheme.PRODUCT;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.incen_product_title, quarter);
    }

    @Override
    protected String[] getRowLabels() {
        return getResources().getStringArray(R.array.incen_products);
    }

    @Override
    protected double[][] getSlabs() {
        return IncentiveScheme.PRODUCT_SLABS;
    }
}
