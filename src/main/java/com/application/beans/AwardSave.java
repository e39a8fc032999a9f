/*
 * Carries the stored form of an award: many of the search-result fields plus the receiver's mobile
 * and email, city, department, a sharing flag, the attached file's link and size, and an expiry
 * date and time. It is a plain holder with one getter and one setter for most fields and no
 * checks, so whatever the caller sets is exactly what a later getter returns, null included.
 * Values move in and out one field at a time, so a saved award is only as complete as the setters
 * the caller ran.
 */
package com.application.beans;

/**
 * The fields of an award that are stored when it is saved from the search results.
 */
public class AwardSave {

    /**
     * Server id; it is the field to match when a saved award is looked up again, and nothing here
     * keeps it unique.
     */
    private String id;
    private String name; // receiver
    private String title;
    /**
     * Receiver contact details are free text; no format is checked for the mobile number or the
     * email address.
     */
    private String receiverMobile;
    private String receiverEmail;
    /**
     * Sent date and sent time stay separate strings, as in the search-result award.
     */
    private String sentDate;
    private String sentTime;
    private String receivedDate;
    private String description;
    /**
     * City and department are plain strings set by the caller; an empty string and null are kept
     * as given.
     */
    private String city;
    private String department;
    /**
     * Counts are text rather than numbers, so "12" and "012" are different values here and null
     * means the count was never set.
     */
    private String readCount;
    private String likeCount;
    private String congratulatedCount;
    /**
     * Read, liked and congratulated start false, so an award saved without these setters comes
     * back unread, unliked and not congratulated.
     */
    private boolean read;
    private boolean liked;
    private boolean congratulated;
    /**
     * Sharing also defaults to false when its setter is not called.
     */
    private boolean sharing;
    /**
     * Link and size of the attached file; the size is a display string, not a byte count, so it
     * cannot be compared or summed without parsing.
     */
    private String fileLink;
    private String fileSize;
    /**
     * Thumbnail link is stored, but no local thumbnail path is kept for a saved award.
     */
    private String thumbnailLink;
    /**
     * Expiry date and time are separate strings, so anything that decides whether the award has
     * expired has to parse and combine both itself.
     */
    private String expiryDate;
    private String expiryTime;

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

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getReceiverEmail() {
        return receiverEmail;
    }

    public void setReceiverEmail(String receiverEmail) {
        this.receiverEmail = receiverEmail;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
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

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isCongratulated() {
        return congratulated;
    }

    public void setCongratulated(boolean congratulated) {
        this.congratulated = congratulated;
    }

    public boolean isSharing() {
        return sharing;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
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

    public String getThumbnailLink() {
        return thumbnailLink;
    }

    public void setThumbnailLink(String thumbnailLink) {
        this.thumbnailLink = thumbnailLink;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }
}
