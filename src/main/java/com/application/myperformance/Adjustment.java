package com.application.myperformance;

/**
 * An adjustment to the earnings: its title, amount, remark and when it is paid.
 */
public class Adjustment {

    private String title;
    private String amount;
    private String remark;
    private String paidIn;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPaidIn() {
        return paidIn;
    }

    public void setPaidIn(String paidIn) {
        this.paidIn = paidIn;
    }
}
