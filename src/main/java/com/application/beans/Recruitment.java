/*
 * Mutable record of one job opening: six strings and one boolean, read and written only through
 * plain getters and setters. Nothing here checks the footer marker, so code that builds the list
 * sets benefits to "footer" and code that reads it compares the string.
 */
package com.application.beans;

/**
 * A job opening. Benefits of "footer" marks the loading footer row.
 */
public class Recruitment {

    private String id;
    private String company;
    private String experience;
    private String homepage;
    private String workHours;
    private String benefits;
    /**
     * Primitive, so a new opening reads as not full-time until setFullTime is called, while the
     * string fields start as null.
     */
    private boolean fullTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getWorkHours() {
        return workHours;
    }

    public void setWorkHours(String workHours) {
        this.workHours = workHours;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public boolean isFullTime() {
        return fullTime;
    }

    public void setFullTime(boolean fullTime) {
        this.fullTime = fullTime;
    }
}
