package com.application.utils;

import android.net.Uri;

import com.application.sqlite.ApplicationContract;

/**
 * Tells the screens that local data changed (for example after a notification action updated an
 * event or award row), so lists that watch the content provider reload.
 */
public class DataRefresher {

    private volatile static DataRefresher instance;

    public static DataRefresher getInstance() {
        if (instance == null)
            instance = new DataRefresher();
        return instance;
    }

    /**
     * Notifies the provider's root URI, which reaches the observers of every table.
     */
    public void refresh() {
        Uri uri = Uri.parse("content://" + ApplicationContract.Post2.CONTENT_URI.getAuthority());
        ApplicationLoader.getAppContext().getContentResolver().notifyChange(uri, null);
    }
}
