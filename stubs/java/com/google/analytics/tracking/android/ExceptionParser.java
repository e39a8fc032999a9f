// Stand-in for com.google.analytics.tracking.android.ExceptionParser of the Google Analytics SDK
// for Android v3 (libGoogleAnalyticsServices.jar, a vendor download that no registry serves).
package com.google.analytics.tracking.android;

/**
 * Turns an uncaught exception into the description text of an exception hit.
 */
public interface ExceptionParser {
    String getDescription(String threadName, Throwable t);
}
