/*
 * Mutable holder for one attachment of a training item, with thirteen string fields and plain
 * getters and setters. Several fields are reused for feedback and quiz attachments, as their notes
 * say, so the same getter returns a different kind of value depending on the attachment. Sizes,
 * counts and points stay as text for callers to parse.
 */
package com.application.beans;

/**
 * A file attached to a training item; a quiz also carries its attempt count and points.
 */
public class TrainingFileInfo {

    private String fileId;
    private String fileLink;
    private String fileName; // also the estimated minutes of a feedback
    private String filePath;
    private String fileSize;
    private String language;
    private String pages; // also the question count of a feedback or quiz
    private String duration;
    /**
     * A String rather than a boolean, so callers compare its text; it is null until set.
     */
    private String isDefault; // also the single-attempt flag of a feedback or quiz
    private String thumbnailLink;
    private String thumbnailPath;
    /**
     * The attempt count and the points are strings too, so any arithmetic needs parsing and must
     * cope with null or non-numeric text.
     */
    private String attemptCount;
    private String points;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileLink() {
        return fileLink;
    }

    public void setFileLink(String fileLink) {
        this.fileLink = fileLink;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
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

    public String getAttemptCount() {
        return attemptCount;
    }

    public void setAttemptCount(String attemptCount) {
        this.attemptCount = attemptCount;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
