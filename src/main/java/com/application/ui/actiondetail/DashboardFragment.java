/*
 * Inflates one page of an intro pager and shows the string from the dashboard_pages array for the
 * position given to newInstance, which newInstance stores in the fragment's arguments so it
 * survives re-creation.
 */
package com.application.ui.actiondetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sanofi.in.mobcast.R;

/**
 * One page of the login screen's intro pager: the intro text for its position.
 */
public class DashboardFragment extends Fragment
{
    private static final String ARG_POSITION = "position";

    public static DashboardFragment newInstance(int position)
    {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        String[] pages = getResources().getStringArray(R.array.dashboard_pages);
        ((TextView) view.findViewById(R.id.fragmentDashboardTv)).setText(pages[getArguments().getInt(ARG_POSITION) % pages.length]);
        return view;
    }
}
