// Stand-in for com.google.analytics.tracking.android.Tracker of the Google Analytics SDK for
// Android v3 (libGoogleAnalyticsServices.jar, a vendor download that no registry serves).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the fields set on it and adds them to every hit it sends. Hits go to the local queue of
 * GAServiceManager, which dispatches them.
 */
public class Tracker {
    private final Map<String, String> fields = new HashMap<String, String>();

    public void set(String key, String value) {
        synchronized (fields) {
            fields.put(key, value);
        }
    }

    /** Values in params win over the fields set on the tracker. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>();
        synchronized (fields) {
            hit.putAll(fields);
        }
        hit.putAll(params);
        GAServiceManager.getInstance().queueHit(hit);
    }
}
