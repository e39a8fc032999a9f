package com.application.myperformance;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.application.beans.MotherHeader;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

/**
 * Pages of the my performance screen, one per header. The header title names the report, so the
 * earnings and target titles give their fragments and any other title the sales performance one.
 */
public class MotherPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<MotherHeader> headers;

    public MotherPagerAdapter(FragmentManager fm, ArrayList<MotherHeader> headers) {
        super(fm);
        this.headers = headers;
    }

    @Override
    public Fragment getItem(int position) {
        String title = headers.get(position).getTitle();
        if (title.equals(ApplicationLoader.getAppContext().getString(R.string.layout_myperformance_myearnings))) {
            return MyEarningsFragment.newInstance();
        } else if (title.equals(ApplicationLoader.getAppContext().getString(R.string.layout_myperformance_target))) {
            return SalesTargetFragment.newInstance();
        }
        return SalesPerformanceFragment.newInstance();
    }

    @Override
    public int getCount() {
        return headers.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return headers.get(position).getTitle();
    }
}
