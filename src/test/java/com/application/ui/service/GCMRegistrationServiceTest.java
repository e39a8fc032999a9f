/*
 * Checks that the push registration token reaches the server only once it changes. The start-up
 * registration stores a token in the session without sending it. The test then clears the push
 * library's stored instance state and starts the token-refresh listener, which must produce a
 * different token and record it on the server for the seeded user.
 */
package com.application.ui.service;

import android.content.Context;
import android.content.Intent;

import com.application.Host;
import com.application.ServerTest;
import com.application.utils.AppSession;
import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GCMRegistrationServiceTest extends ServerTest {

    @Test
    public void aNewTokenReachesTheServer() throws Exception {
        AppSession session = ApplicationLoader.getSession();
        session.setAccessToken(server.store().tokenFor("9876543210"));
        session.setMobileNumber("9876543210");
        stubserver.Store.User user = server.store().userById("1");
        // the registration at start-up stores the token but does not send it
        Host.runStartedServices();
        // The start-up registration leaves a non-empty id in the session, while the server still
        // holds none for this user.
        String first = session.getRegistrationId();
        assertFalse(first.isEmpty());
        assertNull(server.store().regIdOf(user));

        // the push service drops the install's token and tells the app to fetch a new one
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE)
                .edit().clear().commit();
        // startCommand(0, 1) passes no flags and start id 1, as the system does for a first start.
        Robolectric.buildService(RegistrationChangeListener.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        Host.runStartedServices();
        assertNotEquals(first, session.getRegistrationId());
        assertEquals(session.getRegistrationId(), server.store().regIdOf(user));
    }
}
