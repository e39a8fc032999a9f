package com.application.beans;

/**
 * One user who read, liked or was invited to a feed item. An id of "-1000" marks the
 * loading footer row.
 */
public class ActionRead {

    private String id;
    private String name;
    private String image;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
