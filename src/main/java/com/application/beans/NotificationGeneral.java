/*
 * Holds one general notification row as plain strings with getters and setters and no checks. A
 * list fills one instance per notification; the type field lets a loading row share the list with
 * real notifications. All fields are null until set.
 */
package com.application.beans;

/**
 * A general notification. A type of "footer" marks the loading footer row.
 */
public class NotificationGeneral {

    private String id;
    private String title;
    private String description;
    /**
     * Link attached to the notification, stored as given with no check on its form.
     */
    private String link;
    private String by;
    /**
     * Sent date and time are kept as two separate strings; nothing here parses or joins them.
     */
    private String sentDate;
    private String sentTime;
    /**
     * Row kind as free text; anything other than the footer marker is stored the same way.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBy() {
        return by;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public String getSentDate() {
        return sentDate;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public String getSentTime() {
        return sentTime;
    }

    public void setSentTime(String sentTime) {
        this.sentTime = sentTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
