/*
 * Holds one row of sales performance, mostly as text fields that are stored and returned as given,
 * with no parsing or checks. The two fields that are not text are priority, an int, and expanded,
 * the flag for whether the row shows its details. There is only the default constructor, so every
 * value arrives through a setter.
 */
package com.application.myperformance;

/**
 * One row of the sales performance table. expanded is whether the row shows its details.
 */
public class SalesPerformance {

    private String productName;
    /**
     * month, quarter and year are kept as text like the other figures, so any ordering by them
     * compares strings, not numbers.
     */
    private String month;
    private String quarter;
    private String year;
    private String team;
    private String sales;
    private String target;
    /**
     * actualSales and actualTarget sit beside sales and target as separate text values; nothing
     * here links or compares the two pairs.
     */
    private String actualSales;
    private String actualTarget;
    private String achievement;
    private String growth;
    /**
     * An int that is 0 until setPriority is called.
     */
    private int priority;
    /**
     * false until set, so a new row starts collapsed.
     */
    private boolean expanded;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getQuarter() {
        return quarter;
    }

    public void setQuarter(String quarter) {
        this.quarter = quarter;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getActualSales() {
        return actualSales;
    }

    public void setActualSales(String actualSales) {
        this.actualSales = actualSales;
    }

    public String getActualTarget() {
        return actualTarget;
    }

    public void setActualTarget(String actualTarget) {
        this.actualTarget = actualTarget;
    }

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public String getGrowth() {
        return growth;
    }

    public void setGrowth(String growth) {
        this.growth = growth;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only stores the flag; any redraw of the row has to happen elsewhere.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
