/*
 * Describes one file attached to a post and can be written to and rebuilt from an Android Parcel,
 * so a post's files can travel between components. writeToParcel writes the ten string fields in a
 * fixed order, the Parcel constructor reads them back in that same order, and CREATOR is the hook
 * Android uses to call that constructor when it unpacks the data. Screens fill an instance through
 * the setters and read back only the fields that have getters.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to a post. Parcelable, so a post's files can be handed to a detail screen
 * in an Intent.
 */
public class PostFileInfo implements Parcelable {

    private String fileLink;
    private String fileName;
    private String filePath;
    private String fileSize;
    private String language;
    private String pages;
    private String duration;
    private String isDefault;
    private String thumbnailLink;
    private String thumbnailPath;

    /**
     * Empty constructor for building an instance field by field through the setters.
     */
    public PostFileInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; Parcel keeps no field names,
     * so if the two orders differ every later value lands in the wrong field.
     */
    protected PostFileInfo(Parcel in) {
        fileLink = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readString();
        language = in.readString();
        pages = in.readString();
        duration = in.readString();
        isDefault = in.readString();
        thumbnailLink = in.readString();
        thumbnailPath = in.readString();
    }

    /**
     * Writes all ten fields as strings in a fixed order that the Parcel constructor repeats;
     * Parcel.writeString accepts null, so unset fields come back as null rather than failing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileLink);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(fileSize);
        dest.writeString(language);
        dest.writeString(pages);
        dest.writeString(duration);
        dest.writeString(isDefault);
        dest.writeString(thumbnailLink);
        dest.writeString(thumbnailPath);
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel, so it must stay
     * public, static and final and be named CREATOR.
     */
    public static final Creator<PostFileInfo> CREATOR = new Creator<PostFileInfo>() {
        @Override
        public PostFileInfo createFromParcel(Parcel in) {
            return new PostFileInfo(in);
        }

        @Override
        public PostFileInfo[] newArray(int size) {
            // Gives Android an array of the requested size for unpacking several files at once;
            // its entries start null.
            return new PostFileInfo[size];
        }
    };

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

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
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
}
