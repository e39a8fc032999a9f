package com.application;

import com.application.utils.AnalyticsTrackers;
import com.application.utils.ApplicationLoader;

import java.lang.reflect.Field;

/**
 * The app's own ApplicationLoader, started as in a fresh process: Robolectric creates the
 * application for every test in one JVM, and the analytics holder may be set up once per process.
 */
public class TestApplicationLoader extends ApplicationLoader {

    @Override
    public void onCreate() {
        try {
            Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
