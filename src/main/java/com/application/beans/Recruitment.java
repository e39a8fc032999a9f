package com.application.beans;

/**
 * A job opening. Benefits of "footer" marks the loading footer row.
 */
public class Recruitment {

    private String company;
    private String experience;
    private String homepage;
    private String workHours;
    private String benefits;
    private boolean fullTime;

    public String getCompany() {
        return company;
    }

    public String getExperience() {
        return experience;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getWorkHours() {
        return workHours;
    }

    public String getBenefits() {
        return benefits;
    }

    public boolean isFullTime() {
        return fullTime;
    }
}
