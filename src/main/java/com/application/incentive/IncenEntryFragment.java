/*
 * Base for calculator tabs: subclasses supply the tab key, title, row labels and slab table, and
 * this class builds one row per label, restores saved figures and computes amounts. onCreateView
 * resolves the quarter and inflates the rows into parallel arrays. It then wires the button and
 * runs calculate once, so restored figures show their results straight away. calculate saves every
 * field as typed, turns each valid row into an achievement and a slab amount through
 * IncentiveScheme, and saves the total under the tab's key.
 */
package com.application.incentive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sanofi.in.mobcast.R;

/**
 * A calculator tab of rows of target and sales: each row's achievement picks its slab of the
 * scheme, and the tab pays the sum of its rows. The figures and the sum are kept for the quarter.
 */
public abstract class IncenEntryFragment extends Fragment {

    /**
     * Set in onCreateView from the "quarter" argument. Without arguments 0 is passed, and
     * quarterOrCurrent decides what that means.
     */
    protected int quarter;

    /**
     * Parallel arrays indexed by row and sized to the length of getRowLabels, so index i of each
     * belongs to label i.
     */
    private EditText[] targetEds;
    private EditText[] salesEds;
    private TextView[] resultTvs;
    private TextView totalTv;

    /** Key the tab's figures are kept under: monthly, quarterly or product. */
    protected abstract String getTab();

    protected abstract String getTitle();

    /** One row of target and sales per label. */
    protected abstract String[] getRowLabels();

    protected abstract double[][] getSlabs();

    /**
     * Subclass factories use this so the quarter arrives under the same key that onCreateView
     * reads.
     */
    protected static Bundle quarterArguments(int quarter) {
        Bundle args = new Bundle();
        args.putInt("quarter", quarter);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        quarter = IncentiveScheme.quarterOrCurrent(getArguments() != null ? getArguments().getInt("quarter") : 0);
        View view = inflater.inflate(R.layout.fragment_incen_entries, container, false);
        ((TextView) view.findViewById(R.id.incenEntriesTitleTv)).setText(getTitle());
        LinearLayout rowsLayout = (LinearLayout) view.findViewById(R.id.incenEntriesRowsLayout);
        totalTv = (TextView) view.findViewById(R.id.incenEntriesTotalTv);
        Button calculateBtn = (Button) view.findViewById(R.id.incenEntriesCalculateBtn);

        String[] labels = getRowLabels();
        targetEds = new EditText[labels.length];
        salesEds = new EditText[labels.length];
        resultTvs = new TextView[labels.length];
        for (int i = 0; i < labels.length; i++) {
            View row = inflater.inflate(R.layout.item_incen_entry, rowsLayout, false);
            ((TextView) row.findViewById(R.id.itemIncenEntryLabelTv)).setText(labels[i]);
            targetEds[i] = (EditText) row.findViewById(R.id.itemIncenEntryTargetEd);
            salesEds[i] = (EditText) row.findViewById(R.id.itemIncenEntrySalesEd);
            resultTvs[i] = (TextView) row.findViewById(R.id.itemIncenEntryResultTv);
            // Saved figures are keyed by tab and row index: with tab key T, row 2 reads T_target_2
            // and T_sales_2. Reordering the labels would pair saved figures with the wrong rows.
            targetEds[i].setText(IncentiveScheme.getValue(getActivity(), quarter, getTab() + "_target_" + i));
            salesEds[i].setText(IncentiveScheme.getValue(getActivity(), quarter, getTab() + "_sales_" + i));
            rowsLayout.addView(row);
        }

        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });
        calculate();
        return view;
    }

    /**
     * Rows without a target or sales figure pay nothing and show no result.
     */
    private void calculate() {
        int total = 0;
        for (int i = 0; i < targetEds.length; i++) {
            String target = targetEds[i].getText().toString();
            String sales = salesEds[i].getText().toString();
            // Figures are saved before they are checked, so empty or invalid text is still kept
            // and restored as typed.
            IncentiveScheme.saveValue(getActivity(), quarter, getTab() + "_target_" + i, target);
            IncentiveScheme.saveValue(getActivity(), quarter, getTab() + "_sales_" + i, sales);

            double targetValue = IncentiveScheme.parse(target);
            double salesValue = IncentiveScheme.parse(sales);
            // A zero or negative target, or negative sales, skips the row: its result is blanked
            // and it adds nothing to the total.
            if (targetValue <= 0 || salesValue < 0) {
                resultTvs[i].setText("");
                continue;
            }
            double achievement = IncentiveScheme.achievement(targetValue, salesValue);
            int amount = IncentiveScheme.slabAmount(getSlabs(), achievement);
            // The total sums the rows that passed the check. For example, amounts 500 and 0 plus
            // one skipped row give 500.
            total += amount;
            resultTvs[i].setText(getString(R.string.incen_row_result, achievement, IncentiveScheme.formatAmount(amount)));
        }
        totalTv.setText(IncentiveScheme.formatAmount(total));
        // The total is saved on every calculation, including the automatic one when the view is
        // created.
        IncentiveScheme.saveTotal(getActivity(), quarter, getTab(), total);
    }
}
