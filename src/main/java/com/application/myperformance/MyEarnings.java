/*
 * Holds one product's earning row as text fields, filled either through the all-fields constructor
 * or through the setters. No field is parsed or checked, so each value stays as given, null
 * included.
 */
package com.application.myperformance;

/**
 * One row of the earnings table: a product's earning for a quarter, with its sales,
 * target and achievement.
 */
public class MyEarnings {

    private String productName;
    private String quarter;
    private String year;
    /**
     * The earning amount itself, stored as text next to the sales, target and achievement it was
     * worked out from.
     */
    private String value;
    private String sales;
    private String target;
    private String ach;

    public MyEarnings() {
    }

    /**
     * The argument order is productName, quarter, year, value, sales, target, ach; all of them are
     * Strings, so a swapped pair still compiles.
     */
    public MyEarnings(String productName, String quarter, String year, String value, String sales, String target, String ach) {
        this.productName = productName;
        this.quarter = quarter;
        this.year = year;
        this.value = value;
        this.sales = sales;
        this.target = target;
        this.ach = ach;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    public String getAch() {
        return ach;
    }

    public void setAch(String ach) {
        this.ach = ach;
    }
}
