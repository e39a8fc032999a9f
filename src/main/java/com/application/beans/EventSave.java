/*
 * Carries the stored form of an event: the search-result fields plus sharing and join flags, the
 * attached file, start and end dates and times, venue, map and expiry. It is a plain holder with
 * no checks, so each getter returns exactly what its setter was last given, null if never set. A
 * saved event is built field by field, so it is complete only when the caller runs every setter it
 * needs.
 */
package com.application.beans;

/**
 * The fields of an event that are stored when it is saved from the search results.
 */
public class EventSave {

    /**
     * Server id; it is the field to match when the saved event is read back, and nothing here
     * keeps it unique.
     */
    private String id;
    private String title;
    /**
     * By-line of the event as free text.
     */
    private String by;
    private String description;
    /**
     * Going, like, read and invited counts are kept as text, so "0" and null are different values
     * and arithmetic needs parsing first.
     */
    private String goingCount;
    private String likeCount;
    private String readCount;
    private String invitedCount;
    /**
     * Read, liked and sharing default to false when their setters are not called.
     */
    private boolean read;
    private boolean liked;
    private boolean sharing;
    /**
     * Joined state as a real boolean here, whereas the search-result event holds it as the string
     * joinStatus; a copy from one to the other has to convert, for example
     * "true".equals(joinStatus).
     */
    private boolean join;
    /**
     * Link and size of the attached file; the size is display text, not a byte count.
     */
    private String fileLink;
    private String fileSize;
    /**
     * Start and end dates and times are four separate strings, so a full start or end moment has
     * to be rebuilt by combining a date with its time.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    /**
     * Venue as free text.
     */
    private String venue;
    /**
     * Map value as given by the caller; nothing here checks its form.
     */
    private String map;
    /**
     * Expiry date and time are separate strings; deciding whether the event has expired means
     * parsing both.
     */
    private String expiryDate;
    private String expiryTime;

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

    public String getBy() {
        return by;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGoingCount() {
        return goingCount;
    }

    public void setGoingCount(String goingCount) {
        this.goingCount = goingCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getInvitedCount() {
        return invitedCount;
    }

    public void setInvitedCount(String invitedCount) {
        this.invitedCount = invitedCount;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isSharing() {
        return sharing;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    public String getFileLink() {
        return fileLink;
    }

    public void setFileLink(String fileLink) {
        this.fileLink = fileLink;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }
}
