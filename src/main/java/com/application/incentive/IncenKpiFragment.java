/*
 * Shows the three KPI figures for one quarter and pays each by its own rule: call average and span
 * by their slabs, and customers won back at a fixed rate up to a cap. The typed figures are
 * restored from the per-quarter store in IncentiveScheme when the view is built. Each calculate
 * saves them again, shows the three amounts and their sum, and stores the sum for the summary
 * screen. calculate runs once at creation, so restored figures show their amounts at once, and
 * again on each tap; it needs the views found first.
 */
package com.application.incentive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sanofi.in.mobcast.R;

/**
 * KPI tab: the quarter's call average, span (share of listed customers met) and customers won
 * back, each paid by its own slab of the scheme. The figures and the sum are kept for the quarter.
 */
public class IncenKpiFragment extends Fragment {

    private int quarter;
    private EditText callAverageEd, spanEd, winBackEd;
    private TextView callAverageTv, spanTv, winBackTv, totalTv;

    public static IncenKpiFragment newInstance(int quarter) {
        IncenKpiFragment fragment = new IncenKpiFragment();
        Bundle args = new Bundle();
        args.putInt("quarter", quarter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getInt gives 0 when the key is absent, and quarterOrCurrent turns 0, or any value
        // outside 1 to 4, into the current calendar quarter; for example, in May that is 4 / 3 + 1
        // = 2.
        quarter = IncentiveScheme.quarterOrCurrent(getArguments() != null ? getArguments().getInt("quarter") : 0);
        View view = inflater.inflate(R.layout.fragment_incen_kpi, container, false);
        ((TextView) view.findViewById(R.id.incenKpiTitleTv)).setText(getString(R.string.incen_kpi_title, quarter));
        callAverageEd = (EditText) view.findViewById(R.id.incenKpiCallAverageEd);
        spanEd = (EditText) view.findViewById(R.id.incenKpiSpanEd);
        winBackEd = (EditText) view.findViewById(R.id.incenKpiWinBackEd);
        callAverageTv = (TextView) view.findViewById(R.id.incenKpiCallAverageTv);
        spanTv = (TextView) view.findViewById(R.id.incenKpiSpanTv);
        winBackTv = (TextView) view.findViewById(R.id.incenKpiWinBackTv);
        totalTv = (TextView) view.findViewById(R.id.incenKpiTotalTv);
        Button calculateBtn = (Button) view.findViewById(R.id.incenKpiCalculateBtn);

        // Values are read from keys such as "q2_kpi_call_average"; a field never saved comes back
        // as "" and pays nothing.
        callAverageEd.setText(IncentiveScheme.getValue(getActivity(), quarter, "kpi_call_average"));
        spanEd.setText(IncentiveScheme.getValue(getActivity(), quarter, "kpi_span"));
        winBackEd.setText(IncentiveScheme.getValue(getActivity(), quarter, "kpi_win_back"));

        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });
        // This first run also writes the restored text back unchanged and refreshes the stored KPI
        // total.
        calculate();
        return view;
    }

    /**
     * An empty field pays nothing.
     */
    private void calculate() {
        // The text is saved before it is parsed, so it is kept for the quarter even when it is not
        // a number.
        IncentiveScheme.saveValue(getActivity(), quarter, "kpi_call_average", callAverageEd.getText().toString());
        IncentiveScheme.saveValue(getActivity(), quarter, "kpi_span", spanEd.getText().toString());
        IncentiveScheme.saveValue(getActivity(), quarter, "kpi_win_back", winBackEd.getText().toString());

        // parse gives -1 for empty or non-numeric text, which is below every lowest slab, so it
        // pays 0. A call average of 11 reaches the 10 slab but not the 12 slab and pays 1500; 12.5
        // pays 2500. A span of 90 or more pays 1500, and anything lower pays 0.
        int callAverage = IncentiveScheme.slabAmount(IncentiveScheme.CALL_AVERAGE_SLABS,
                IncentiveScheme.parse(callAverageEd.getText().toString()));
        int span = IncentiveScheme.slabAmount(IncentiveScheme.SPAN_SLABS, IncentiveScheme.parse(spanEd.getText().toString()));
        // The cast drops any fraction, so 3.7 customers counts as 3 and pays 750. max turns the -1
        // of an empty field into 0, and 12 customers work out to 3000, which the cap cuts to 2500.
        int winBack = IncentiveScheme.winBackAmount(Math.max(0, (int) IncentiveScheme.parse(winBackEd.getText().toString())));

        callAverageTv.setText(IncentiveScheme.formatAmount(callAverage));
        spanTv.setText(IncentiveScheme.formatAmount(span));
        winBackTv.setText(IncentiveScheme.formatAmount(winBack));
        int total = callAverage + span + winBack;
        totalTv.setText(IncentiveScheme.formatAmount(total));
        // The sum is stored under "q<quarter>_total_kpi", the key IncenSummaryActivity reads for
        // the KPI amount.
        IncentiveScheme.saveTotal(getActivity(), quarter, IncentiveScheme.KPI, total);
    }
}
