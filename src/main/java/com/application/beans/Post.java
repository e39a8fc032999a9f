/*
 * Holds one post as it is passed between list screens, with the post's columns kept under accessor
 * names that do not match their contents, plus its files and comments. Each getter and setter only
 * reads or writes its field, so the field comments are the only map from a name to what it holds.
 * A new instance has null strings and lists and false flags until the setters run.
 */
package com.application.beans;

import java.util.ArrayList;

/**
 * A post item in the list. The list screens store the item's columns under these
 * accessor names, so several hold something other than their name says (see the
 * comment on each field).
 */
public class Post {

    /**
     * Because names and contents differ, any change to how a screen fills this bean must keep each
     * column under the same accessor on both the writing side and the reading side.
     */
    private String title; // post id
    private String writer; // title
    private String content; // description
    private String imageUrl; // by-line
    private String thumbUrl; // date
    private String category; // time
    /**
     * Counts sit in string fields, so they must be parsed before they can be compared or changed.
     */
    private String modDate; // like count
    private String regDate; // view count
    private String link; // comment count
    /**
     * The four flags all start false, so a post whose flags were never set reads as not liked,
     * unread, not downloadable and not shareable.
     */
    private boolean pinned; // liked
    private boolean enabled; // read
    private boolean notice; // downloadable
    private boolean visible; // shareable
    private String endDate; // link
    /**
     * Expiry date and time are two separate strings.
     */
    private String summary; // expiry date
    private String tag; // expiry time
    private String startDate; // type, or "footer" for the loading row
    /**
     * A flag kept on the item itself, so its state travels with the post through the list rather
     * than with any row that shows it.
     */
    private boolean locked; // comment box in use
    /**
     * Files and comments are null until their setters run, so callers must check before iterating.
     */
    private ArrayList<PostFileInfo> files;
    private ArrayList<PostComment> comments;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getModDate() {
        return modDate;
    }

    public void setModDate(String modDate) {
        this.modDate = modDate;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Returns the stored list itself, so changes to it change this post's files.
     */
    public ArrayList<PostFileInfo> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<PostFileInfo> files) {
        this.files = files;
    }

    /**
     * Returns the stored list itself; adding a comment to it adds it to this post without calling
     * setComments.
     */
    public ArrayList<PostComment> getComments() {
        return comments;
    }

    /**
     * Keeps the list reference as given, so later changes the caller makes to that list show up in
     * the post.
     */
    public void setComments(ArrayList<PostComment> comments) {
        this.comments = comments;
    }
}
