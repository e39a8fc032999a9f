/*
 * Builds the calculator page for each pager position, every fragment made for the one quarter
 * passed to the constructor. The page count and the titles come from the headers list, while the
 * kind of fragment comes from the position alone.
 */
package com.application.incentive;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.application.beans.MotherHeader;

import java.util.ArrayList;

/**
 * The calculator tabs of one quarter, in the order of the headers: Monthly, Quarterly, Product
 * and KPI.
 */
public class QuarterPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<MotherHeader> headers;
    private int quarter;

    public QuarterPagerAdapter(FragmentManager fm, ArrayList<MotherHeader> headers, int quarter) {
        super(fm);
        this.headers = headers;
        this.quarter = quarter;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 give fixed tabs, and every position from 3 up gives a KPI tab. With
        // more than four headers the extra pages are all KPI tabs, each under its own header
        // title.
        switch (position) {
            case 0:
                return IncenMonthlyFragment.newInstance(quarter);
            case 1:
                return IncenQuarterlyFragment.newInstance(quarter);
            case 2:
                return IncenProductFragment.newInstance(quarter);
            default:
                return IncenKpiFragment.newInstance(quarter);
        }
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
