package com.application.incentive;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Locale;

/**
 * The incentive scheme the calculator applies (the slabs the server pays earnings by, as the
 * scheme PDF states them) and the figures entered on the calculator tabs, kept per quarter so
 * that the summary can add them up.
 */
public class IncentiveScheme {

    static final String MONTHLY = "monthly";
    static final String QUARTERLY = "quarterly";
    static final String PRODUCT = "product";
    static final String KPI = "kpi";

    /** {lowest achievement in %, amount}: the highest slab reached is paid. */
    static final double[][] MONTHLY_SLABS = {{90, 1500}, {100, 3000}, {110, 4500}};
    static final double[][] QUARTERLY_SLABS = {{95, 5000}, {100, 10000}, {110, 15000}};
    static final double[][] PRODUCT_SLABS = {{100, 2000}, {120, 3000}};
    /** Calls a day over the quarter. */
    static final double[][] CALL_AVERAGE_SLABS = {{10, 1500}, {12, 2500}};
    /** Share of the listed customers met in the quarter, in %. */
    static final double[][] SPAN_SLABS = {{90, 1500}};
    /** Paid per lapsed customer won back, up to the cap. */
    static final int WIN_BACK_AMOUNT = 250;
    static final int WIN_BACK_CAP = 2500;

    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
            "Nov", "Dec"};
    private static final String PREFS_NAME = "incentive_calculator";

    static int slabAmount(double[][] slabs, double value) {
        int amount = 0;
        for (double[] slab : slabs) {
            if (value >= slab[0]) {
                amount = (int) slab[1];
            }
        }
        return amount;
    }

    /** Sales as a share of target, in %; 0 without a target. */
    static double achievement(double target, double sales) {
        return target > 0 ? sales * 100 / target : 0;
    }

    static int winBackAmount(int customers) {
        return Math.min(customers * WIN_BACK_AMOUNT, WIN_BACK_CAP);
    }

    /** The quarter 1 to 4 as given; any other value (no quarter was passed) is the current quarter. */
    static int quarterOrCurrent(int quarter) {
        if (quarter >= 1 && quarter <= 4) {
            return quarter;
        }
        return Calendar.getInstance().get(Calendar.MONTH) / 3 + 1;
    }

    /** The three months of a quarter, Q1 being January to March. */
    static String[] monthsOf(int quarter) {
        int first = (quarter - 1) * 3;
        return new String[]{MONTHS[first], MONTHS[first + 1], MONTHS[first + 2]};
    }

    static String formatAmount(int amount) {
        return "\u20B9 " + String.format(Locale.ENGLISH, "%,d", amount);
    }

    /** A number typed by the user; -1 when the field is empty or not a number. */
    static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static void saveValue(Context context, int quarter, String key, String value) {
        preferences(context).edit().putString("q" + quarter + "_" + key, value).apply();
    }

    static String getValue(Context context, int quarter, String key) {
        return preferences(context).getString("q" + quarter + "_" + key, "");
    }

    /** The amount a tab worked out for the quarter, read by the summary. */
    static void saveTotal(Context context, int quarter, String tab, int amount) {
        preferences(context).edit().putInt("q" + quarter + "_total_" + tab, amount).apply();
    }

    static int getTotal(Context context, int quarter, String tab) {
        return preferences(context).getInt("q" + quarter + "_total_" + tab, 0);
    }
}
