// Stand-in for com.google.analytics.tracking.android.ExceptionReporter of the Google Analytics SDK
// for Android v3 (libGoogleAnalyticsServices.jar, a vendor download that no registry serves).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Default uncaught-exception handler installed by EasyTracker: sends a fatal exception hit, whose
 * description comes from the ExceptionParser, dispatches it, then hands the exception on to the
 * handler that was installed before.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler originalHandler;
    private ExceptionParser exceptionParser;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler) {
        this.tracker = tracker;
        this.originalHandler = originalHandler;
    }

    public void setExceptionParser(ExceptionParser exceptionParser) {
        this.exceptionParser = exceptionParser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        String description = exceptionParser != null
                ? exceptionParser.getDescription(thread.getName(), t)
                : t.getClass().getSimpleName() + " (@" + thread.getName() + ")";
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "exception");
        hit.put("&exd", description);
        hit.put("&exf", "1");
        tracker.send(hit);
        GAServiceManager.getInstance().dispatchLocalHits();
        if (originalHandler != null) {
            originalHandler.uncaughtException(thread, t);
        }
    }
}
