/*
 * Walks the app from its launcher activity through at most five screens against an in-process stub
 * server. Each step runs the main looper's clock for one second, prints the current activity's
 * name and saves its picture, then runs four more seconds so timed switches can fire. It then
 * builds whichever activity the current one started, and the walk ends when none was started.
 */
package com.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.application.ui.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: launches the launcher activity as the host does, follows each screen it
 * opens, prints its name and saves a picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * This class keeps its own server, started once before the walk and stopped after it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The step limit ends the walk even if screens keep starting others. A null activity means
        // the previous screen started nothing.
        for (int step = 0; activity != null && step < 5; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            // The step number leads each name, such as 0-SplashActivity, so the pictures sort in
            // walk order.
            Host.savePicture(activity, step + "-" + activity.getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // Taking the next started intent consumes it, so each started screen is followed once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The next activity is built with the started intent itself, so it sees the extras the
            // app passed.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
