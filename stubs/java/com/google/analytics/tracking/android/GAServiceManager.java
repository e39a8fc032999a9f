// Stand-in for com.google.analytics.tracking.android.GAServiceManager of the Google Analytics SDK
// for Android v3 (libGoogleAnalyticsServices.jar, a vendor download that no registry serves).
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the hits that trackers send until they are dispatched. There is no analytics server to
 * reach here, so a dispatch writes each hit to the log, in measurement-protocol form, and empties
 * the queue.
 */
public class GAServiceManager {
    private static final String TAG = "GAV3";
    private static GAServiceManager instance;

    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public static synchronized GAServiceManager getInstance() {
        if (instance == null) {
            instance = new GAServiceManager();
        }
        return instance;
    }

    synchronized void queueHit(Map<String, String> hit) {
        hits.add(hit);
    }

    public synchronized void dispatchLocalHits() {
        for (Map<String, String> hit : hits) {
            StringBuilder payload = new StringBuilder();
            for (Map.Entry<String, String> field : hit.entrySet()) {
                if (payload.length() > 0) {
                    payload.append('&');
                }
                payload.append(field.getKey().substring(field.getKey().startsWith("&") ? 1 : 0))
                        .append('=').append(field.getValue());
            }
            Log.i(TAG, "dispatch: " + payload);
        }
        hits.clear();
    }
}
