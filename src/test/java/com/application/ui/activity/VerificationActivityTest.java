/*
 * Tests the OTP verification screen against the stub server. Before each test, the server is asked
 * for an OTP for one seeded email user, and the session is marked as awaiting verification. The
 * activity is then started with the intent extras that carry the OTP. verify types a code and taps
 * the verify button. The right code must open home with the session filled from the server's user.
 * A wrong code must start nothing, set no user id and leave the server's OTP unused.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.utils.AppSession;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerificationActivityTest extends ServerTest {

    private static final String USER = "vikram.shah@example.com";
    private VerificationActivity activity;
    private ShadowActivity shadow;
    private String otp;

    @Before
    public void askForOtp() {
        // The checkUserV2 answer carries the OTP that the server now expects for this user.
        otp = (String) server.answer("checkUserV2", "{\"emailAddress\":\"" + USER + "\",\"loginType\":\"emailAddress\"}").get("otp");
        AppSession session = ApplicationLoader.getSession();
        // Sets the same session state that a sent OTP leaves, so the screen behaves as if opened
        // after login.
        session.setLoginType("emailAddress");
        session.setOtpSent(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("userName", USER).putExtra("otp", otp).putExtra("countryCode", "+91");
        activity = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        shadow = shadowOf(activity);
    }

    private void verify(String typed) {
        ((TextView) activity.findViewById(R.id.activityVerificationOtpEv)).setText(typed);
        activity.findViewById(R.id.activityVerificationVerifyBtn).performClick();
    }

    @Test
    public void rightOtpOpensHomeWithTheSessionFilled() {
        verify(otp);
        // Verification finishes after a server round trip, so the test waits for the next
        // activity.
        Host.runUntil(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(MotherActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        AppSession session = ApplicationLoader.getSession();
        // The user id in the session must belong to the server user who owns the stored token.
        assertEquals(server.store().userByToken(session.getAccessToken()).id, session.getUserId());
        assertEquals("9876543211", session.getMobileNumber());
        assertFalse(session.isVerificationPending());
    }

    @Test
    public void wrongOtpIsRefused() {
        // Picks a code that surely differs from the real one: "0000", or "1111" when the OTP
        // itself is "0000".
        verify(otp.equals("0000") ? "1111" : "0000");
        // The condition holds at once, so this wait ends on its first check.
        Host.runUntil(() -> true);
        assertNull(shadow.getNextStartedActivity());
        assertNull(ApplicationLoader.getSession().getUserId());
        // the server still holds the OTP: nothing was sent
        assertEquals(otp, server.store().lastOtp(USER));
    }
}
