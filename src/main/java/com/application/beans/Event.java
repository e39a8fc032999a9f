/*
 * Holds one event row of the search results as plain fields with getters and setters and no logic.
 * A list screen fills an instance per result and reads back what it shows; the category field lets
 * a loading row share the list with real events. Reference fields are null and flags false until
 * set.
 */
package com.application.beans;

/**
 * An event in the search results. category is "event", or "footer" for the loading row.
 */
public class Event {

    private String id;
    private String title;
    private String description;
    /**
     * Name of whoever the event is by, as free text.
     */
    private String by;
    /**
     * Start date and time share one string here, unlike the saved event, which keeps date and time
     * apart.
     */
    private String startDateTime;
    /**
     * Like, read, going and invited counts are strings, so arithmetic needs parsing and must
     * handle null.
     */
    private String likeCount;
    private String readCount;
    private String goingCount;
    private String invitedCount;
    /**
     * Kept as a string rather than a boolean, so a check should compare text, for example
     * "true".equals(getJoinStatus()), which also gives false for null.
     */
    private String joinStatus; // "true" when the user is going
    /**
     * Read and liked default to false on a new instance.
     */
    private boolean read;
    private boolean liked;
    private boolean downloadable;
    private String category;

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

    public String getBy() {
        return by;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public void setGoingCount(String goingCount) {
        this.goingCount = goingCount;
    }

    public String getInvitedCount() {
        return invitedCount;
    }

    public void setInvitedCount(String invitedCount) {
        this.invitedCount = invitedCount;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
