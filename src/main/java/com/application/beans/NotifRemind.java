package com.application.beans;

/**
 * A reminder row: its title and the type of the item it points at.
 */
public class NotifRemind {

    private String title;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
