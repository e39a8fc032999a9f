package com.application.beans;

/**
 * A pager tab header: the title, the count shown next to it and whether the tab is shown.
 */
public class MotherHeader {

    private String title;
    private String subtitle;
    private boolean visible;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
