/*
 * Holds one process-wide analytics helper: initialize creates it once, getInstance returns it and
 * throws until then, and getTracker lazily builds and caches one tracker per Target.
 */
package com.application.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {
	public static enum Target {
		APP
	}
	private static AnalyticsTrackers instance;
	public static synchronized AnalyticsTrackers getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Call initialize() before getInstance()");
		}
		return instance;
	}
	public static synchronized void initialize(Context context) {
		if (instance != null) {
			throw new IllegalStateException("Extra call to initialize analytics trackers");
		}
		instance = new AnalyticsTrackers(context);
	}
	private final Context context;
	private final Map<Target, com.google.analytics.tracking.android.Tracker> trackers = new HashMap<Target, com.google.analytics.tracking.android.Tracker>();
	private AnalyticsTrackers(Context context) {
		// Keeps the application context from ApplicationLoader.getAppContext(), so
		// ApplicationLoader.onCreate must have set appContext before initialize runs.
		this.context = ApplicationLoader.getAppContext().getApplicationContext();
	}
	public synchronized com.google.analytics.tracking.android.Tracker getTracker(Target target) {
		// The first request for a target creates its tracker, and later requests return the cached
		// object. A null target passes containsKey but then fails at the switch.
		if (!trackers.containsKey(target)) {
			com.google.analytics.tracking.android.Tracker tracker;
			switch (target) {
				case APP:

					tracker = com.google.analytics.tracking.android.EasyTracker.getInstance(context);
					break;
				default:
					throw new IllegalArgumentException("Unhandled analytics target " + target);
			}
			trackers.put(target, tracker);
		}
		return trackers.get(target);
	}
}
