/*
 * Lets other objects observe an Activity's create, start, stop and destroy callbacks. Listeners
 * register on a subclass instance, and each overridden lifecycle method first runs the platform
 * implementation and then notifies every registered listener in registration order, passing the
 * activity itself.
 */
package com.application.crop;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

abstract class LifecycleActivity extends Activity {

    /**
     * Listeners are notified in insertion order. The loops iterate this live list, so a listener
     * must not add or remove listeners from inside a callback, or the iteration throws
     * ConcurrentModificationException.
     */
    private final ArrayList<LifecycleListener> listeners;

    public LifecycleActivity() {
        listeners = new ArrayList<LifecycleListener>();
    }

    public interface LifecycleListener {
        public void onCreated(LifecycleActivity activity);

        public void onDestroyed(LifecycleActivity activity);

        public void onStarted(LifecycleActivity activity);

        public void onStopped(LifecycleActivity activity);
    }

    /**
     * Empty implementations, so a caller can subclass this and override only the callbacks it
     * needs.
     */
    public static class LifecycleListenerAdapter implements LifecycleListener {
        @Override
        public void onCreated(LifecycleActivity activity) {
        }

        @Override
        public void onDestroyed(LifecycleActivity activity) {
        }

        @Override
        public void onStarted(LifecycleActivity activity) {
        }

        @Override
        public void onStopped(LifecycleActivity activity) {
        }
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    public void addListener(LifecycleListener listener) {
        // Duplicates are detected with equals and skipped. A listener added twice is still
        // notified once per event, and one removeListener call drops it.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifecycleListener listener : listeners) {
            listener.onCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener listener : listeners) {
            listener.onDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onStopped(this);
        }
    }
}
