/*
 * Holds one feed item as it is passed between list screens, with the item's columns kept under
 * accessor names that do not match their contents. Every getter and setter only reads or writes
 * its field, so the mapping in the field comments is the only link between a name and what it
 * holds. A new instance has null strings, false flags and no file list until the setters run.
 */
package com.application.beans;

import java.util.ArrayList;

/**
 * A feed item in the list. The list screens store the item's columns under these
 * accessor names, so several hold something other than their name says (see the
 * comment on each field).
 */
public class Mobcast {

    /**
     * Because names and contents differ, any change to how a screen fills this bean must keep each
     * column under the same accessor on both the writing side and the reading side, or values will
     * land in the wrong place.
     */
    private String title; // item id
    private String writer; // title
    private String content; // description
    private String link; // by-line
    private String imageUrl; // date
    private String thumbUrl; // time
    /**
     * Counts held in date-named fields are still plain strings, so they need parsing before any
     * arithmetic.
     */
    private String modDate; // like count
    private String regDate; // view count
    /**
     * These four flags all start false, so an item whose flags were never set reads as not liked,
     * unread, not downloadable and not shareable.
     */
    private boolean notice; // liked
    private boolean pinned; // read
    private boolean enabled; // downloadable
    private boolean visible; // shareable
    private String region; // link
    /**
     * Expiry date and time sit in two separate strings.
     */
    private String startDate; // expiry date
    private String endDate; // expiry time
    private String category; // type, or "footer" for the loading row
    /**
     * Attached files; null until setFiles runs, so a caller must check for null before iterating.
     */
    private ArrayList<MobcastFileInfo> files;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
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

    public boolean isNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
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

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this item's files.
     */
    public ArrayList<MobcastFileInfo> getFiles() {
        return files;
    }

    /**
     * Keeps the list reference as given; later changes the caller makes to that list show up in
     * this item.
     */
    public void setFiles(ArrayList<MobcastFileInfo> files) {
        this.files = files;
    }
}
