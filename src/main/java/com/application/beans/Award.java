/*
 * Holds one award row of the search results as plain fields, each reached through its own getter
 * or setter, with no logic or checks of its own. A list screen fills one instance per result
 * through the setters and reads the shown parts back through the getters, while the type field
 * lets the same list hold a loading row beside real awards. Every reference field is null and
 * every flag false until a setter runs.
 */
package com.application.beans;

/**
 * An award in the search results. type is "award", or "footer" for the loading row.
 */
public class Award {

    /**
     * Server id of the award, kept as text, so no numeric form or range is enforced here.
     */
    private String id;
    private String name; // receiver
    private String title;
    private String description;
    private String thumbnailLink;
    private String thumbnailPath;
    /**
     * Sent date and time are two separate strings in whatever format the caller passes; nothing
     * here parses, checks or joins them.
     */
    private String sentDate;
    private String sentTime;
    private String receivedDate;
    /**
     * The like, read and congratulated counts are strings, not integers, so a caller that changes
     * one must parse it first and cope with null or non-numeric text.
     */
    private String likeCount;
    private String readCount;
    private String congratulatedCount;
    /**
     * These flags start false on a new instance, so an award whose state was never set reads as
     * unread, unliked and not congratulated.
     */
    private boolean read;
    private boolean liked;
    private boolean congratulated;
    private boolean downloadable;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getThumbnailLink() {
        return thumbnailLink;
    }

    public void setThumbnailLink(String thumbnailLink) {
        this.thumbnailLink = thumbnailLink;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public void setSentTime(String sentTime) {
        this.sentTime = sentTime;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getCongratulatedCount() {
        return congratulatedCount;
    }

    public void setCongratulatedCount(String congratulatedCount) {
        this.congratulatedCount = congratulatedCount;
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

    public void setCongratulated(boolean congratulated) {
        this.congratulated = congratulated;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
