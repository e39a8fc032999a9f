/*
 * Holds one product's targets for a quarter as text: one per month of the quarter and one for the
 * whole quarter, with the team and an int priority. Nothing checks that the quarter value matches
 * the three monthly ones.
 */
package com.application.myperformance;

/**
 * One row of the sales target table: a product's target per month of a quarter and for the
 * whole quarter.
 */
public class SalesTarget {

    private String productName;
    private String quarter;
    private String year;
    private String month1;
    private String month2;
    private String month3;
    private String quarterValue;
    private String team;
    /**
     * The only field that is not text; it is 0 when the no-argument constructor is used and
     * setPriority is never called.
     */
    private int priority;

    public SalesTarget() {
    }

    /**
     * The order is productName, quarter, year, the three months, quarterValue, then priority and
     * team, unlike the field order; priority is the only int, so mixing up the Strings still
     * compiles.
     */
    public SalesTarget(String productName, String quarter, String year, String month1, String month2, String month3,
                       String quarterValue, int priority, String team) {
        this.productName = productName;
        this.quarter = quarter;
        this.year = year;
        this.month1 = month1;
        this.month2 = month2;
        this.month3 = month3;
        this.quarterValue = quarterValue;
        this.priority = priority;
        this.team = team;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getMonth1() {
        return month1;
    }

    public void setMonth1(String month1) {
        this.month1 = month1;
    }

    public String getMonth2() {
        return month2;
    }

    public void setMonth2(String month2) {
        this.month2 = month2;
    }

    public String getMonth3() {
        return month3;
    }

    public void setMonth3(String month3) {
        this.month3 = month3;
    }

    public String getQuarterValue() {
        return quarterValue;
    }

    public void setQuarterValue(String quarterValue) {
        this.quarterValue = quarterValue;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
