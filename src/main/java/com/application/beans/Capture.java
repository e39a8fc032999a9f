package com.application.beans;

/**
 * A picture taken for the competition tracker, with its size as shown to the user.
 */
public class Capture {

    private String filePath;
    private String fileSize;

    public String getFilePath() {
        return filePath;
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
}
