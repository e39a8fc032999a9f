/*
 * Holds one comment on a post as four plain strings with getters and setters and no checks; each
 * is null until set.
 */
package com.application.beans;

/**
 * A comment on a post: its id, text, the commenter's name and picture.
 */
public class PostComment {

    private String id;
    private String text;
    private String userName;
    /**
     * Commenter's picture value as given by the caller; nothing here checks its form.
     */
    private String userDp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDp() {
        return userDp;
    }

    public void setUserDp(String userDp) {
        this.userDp = userDp;
    }
}
