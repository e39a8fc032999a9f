// Stand-in for com.google.analytics.tracking.android.EasyTracker of the Google Analytics SDK for
// Android v3 (libGoogleAnalyticsServices.jar, a vendor download that no registry serves).
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * The app-wide tracker. It reports uncaught exceptions (it installs an ExceptionReporter as the
 * default handler when first created), sends a screen view for every activity start, and
 * dispatches the queued hits when the last started activity stops.
 */
public class EasyTracker extends Tracker {
    private static EasyTracker instance;

    private int activeActivities;

    private EasyTracker() {
        Thread.setDefaultUncaughtExceptionHandler(
                new ExceptionReporter(this, Thread.getDefaultUncaughtExceptionHandler()));
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public synchronized void activityStart(Activity activity) {
        activeActivities++;
        set("&cd", activity.getClass().getCanonicalName());
        send(MapBuilder.createAppView().build());
    }

    public synchronized void activityStop(Activity activity) {
        if (activeActivities > 0) {
            activeActivities--;
        }
        if (activeActivities == 0) {
            GAServiceManager.getInstance().dispatchLocalHits();
        }
    }
}
