/*
 * Runs a thread with its own message loop, to which other threads post Runnables, either at once
 * or after a delay. The constructor starts the thread, and a post made before run has created the
 * handler blocks on the lock until run notifies.
 */
package com.application.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 带looper的线程
 */
public class LooperThread extends Thread {

    public volatile Handler handler = null;

    private final Object lock = new Object();

    public LooperThread(String name) {
        super();
        this.setName(name);
        start();
    }

    public void post(Runnable runnable) {
        postWithDelay(runnable, 0);
    }

    public void postWithDelay(Runnable runnable, long delay) {
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    try {
                        // If the wait returns while handler is still null, the check below skips
                        // posting.
                        lock.wait();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (handler != null) {
            if (delay <= 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, delay);
            }
        }
    }

    @Override
    public void run() {
        Looper.prepare();

        synchronized (lock) {
            // Created after Looper.prepare, so the handler is bound to this thread's loop.
            handler = new Handler();
            lock.notifyAll();
        }

        Looper.loop();
    }
}
