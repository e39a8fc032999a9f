/*
 * Tests the login screen against the stub server. It covers e-mail and mobile login, refusal of a
 * malformed number, a country code from the picker, registering a missing push token, reporting a
 * login problem, and the slides stopping once the screen is gone. Each test starts from a screen
 * opened after the app's start-up services have run. Outcomes are read from the next started
 * activity, the session, the stub store's OTPs and issues, and the first text of the crouton
 * shown.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {

    private LoginActivity activity;
    private ShadowActivity shadow;

    @Before
    public void openLogin() throws Exception {
        // the push registration that the app started when it came up has completed before the
        // login screen opens, as on a device; the test sets no token itself
        Host.runStartedServices();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void tapNext() {
        activity.findViewById(R.id.activityLoginNextBtn).performClick();
    }

    /**
     * The crouton container holds the shown message views. With no child it returns null, so a
     * test can wait on it becoming non-null.
     */
    private String croutonText() {
        ViewGroup container = activity.findViewById(R.id.croutonViewGroup);
        return container.getChildCount() == 0 ? null : firstText(container.getChildAt(0));
    }

    /**
     * Depth-first search that returns the text of the first TextView, visiting children in order.
     * It returns null when the subtree holds none.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void knownUserGetsOtpAndOpensVerification() {
        type(R.id.activityLoginIdEmailEv, "asha.rao@example.com");
        tapNext();
        // peekNextStartedActivity does not consume the intent, so the wait leaves it for
        // getNextStartedActivity.
        Host.runUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("asha.rao@example.com", next.getStringExtra("userName"));
        // The OTP handed to verification must equal the last one the stub store issued for that
        // e-mail.
        assertEquals(server.store().lastOtp("asha.rao@example.com"), next.getStringExtra("otp"));
        assertTrue(ApplicationLoader.getSession().isVerificationPending());
    }

    @Test
    public void unknownUserSeesTheServersMessage() {
        type(R.id.activityLoginIdEmailEv, "nobody@example.com");
        tapNext();
        Host.runUntil(() -> croutonText() != null);
        assertEquals("This e-mail address is not registered.", croutonText());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void malformedNumberIsRefusedBeforeAnyRequest() {
        // Switches to mobile-number login, which must make the number layout visible.
        activity.findViewById(R.id.activityLoginWithTv).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activityLoginLayout).getVisibility());
        type(R.id.activityLoginIdEv, "98x65");
        tapNext();
        Host.runUntil(() -> true);
        // No OTP exists for the malformed number, so no login request reached the server.
        assertNull(server.store().lastOtp("98x65"));
        assertNull(shadow.getNextStartedActivity());
        assertNull(croutonText());
    }

    @Test
    public void mobileLoginWithCountryCodeFromThePicker() {
        activity.findViewById(R.id.activityLoginWithTv).performClick();
        activity.findViewById(R.id.activityLoginCountryCodeTv).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CountrySelectActivity.class.getName(), pick.getComponent().getClassName());
        // Delivers the picker's answer directly. The screen must pass "+1" on as the countryCode
        // extra.
        shadow.receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().putExtra("country_code", "+1").putExtra("country_code_", "US"));
        type(R.id.activityLoginIdEv, "2025550123");
        tapNext();
        Host.runUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals("+1", next.getStringExtra("countryCode"));
        assertNotNull(server.store().lastOtp("2025550123"));
    }

    @Test
    public void missingPushTokenRegistersFirstThenProceeds() throws Exception {
        // An empty registration id stands for a device whose push registration has not finished.
        ApplicationLoader.getSession().setRegistrationId("");
        type(R.id.activityLoginIdEmailEv, "asha.rao@example.com");
        tapNext();
        // Waits for either outcome, then requires that no screen was started while the token was
        // missing.
        Host.runUntil(() -> croutonText() != null || shadow.peekNextStartedActivity() != null);
        assertNull(shadow.getNextStartedActivity());
        // Running the started services completes the registration. The second tap then proceeds to
        // verification.
        Host.runStartedServices();
        assertFalse(ApplicationLoader.getSession().getRegistrationId().isEmpty());
        tapNext();
        Host.runUntil(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(VerificationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportingALoginProblemPostsItAndOpensMail() {
        type(R.id.activityLoginIdEmailEv, "asha.rao@example.com");
        activity.findViewById(R.id.activityLoginAdminstration).performClick();
        // The problem report must open a mail chooser and also post an issue to the server.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Host.runUntil(() -> !server.store().issues().isEmpty());
    }

    @Test
    public void leavingWithoutLoginStopsTheSlides() {
        // A separate screen taken through pause, stop and destroy without logging in.
        LoginActivity gone = Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy().get();
        // Eight seconds of main-looper time pass. Had the slide timer kept running, the pager
        // would have moved off item 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0, ((ViewPager) gone.findViewById(R.id.activityLoginViewPager)).getCurrentItem());
    }
}
