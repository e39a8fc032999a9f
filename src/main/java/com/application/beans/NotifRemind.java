package com.application.beans;

/**
 * A reminder row: its title and the type of the item it points at, with the item's id and
 * category ("mobcast" or "training") to open it.
 */
public class NotifRemind {

    private String id;
    private String category;
    private String title;
    private String type;

    public NotifRemind(String id, String category, String title, String type) {
        this.id = id;
        this.category = category;
        this.title = title;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
