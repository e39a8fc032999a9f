// Stand-in for com.google.analytics.tracking.android.MapBuilder of the Google Analytics SDK for
// Android v3 (libGoogleAnalyticsServices.jar, a vendor download that no registry serves).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of one hit, keyed by measurement-protocol field names ("&t", "&cd" ...).
 */
public class MapBuilder {
    private final Map<String, String> map = new HashMap<String, String>();

    /** An app-view (screen view) hit; the screen name comes from the tracker's "&cd" field. */
    public static MapBuilder createAppView() {
        MapBuilder builder = new MapBuilder();
        builder.map.put("&t", "appview");
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
