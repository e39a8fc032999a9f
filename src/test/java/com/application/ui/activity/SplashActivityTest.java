/*
 * Checks where the splash screen sends the user, based on what is in the session. nextScreen
 * builds the splash and advances the main looper by three seconds so its delayed step runs. It
 * then requires the splash to be finishing and returns the class of the activity it started. Each
 * test sets up one session state: empty, verification pending, or a stored user id with a token.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Looper;

import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String nextScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of looper time let the splash's delayed navigation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutSessionOpensLogin() {
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void pendingVerificationOpensVerification() {
        // An OTP sent but not yet entered sends the user to verification.
        ApplicationLoader.getSession().setOtpSent(true);
        assertEquals(VerificationActivity.class.getName(), nextScreen());
    }

    @Test
    public void storedSessionOpensHome() {
        // A user id and an access token together count as a stored session.
        ApplicationLoader.getSession().setUserId("1");
        ApplicationLoader.getSession().setAccessToken("token");
        assertEquals(MotherActivity.class.getName(), nextScreen());
    }
}
