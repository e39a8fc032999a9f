/*
 * Checks the queue that RemoteReporter keeps while offline. With no active network, a report goes
 * to the session's offline actions instead of the server. After the network is restored, the next
 * report call sends the queued report too. The server must then hold both reports with the offline
 * one first, and the queue must be empty.
 */
package com.application.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.application.Host;
import com.application.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteReporterTest extends ServerTest {

    @Test
    public void aReportMadeOfflineIsSentOnceTheNetworkIsBack() {
        AppSession session = ApplicationLoader.getSession();
        session.setAccessToken(server.store().tokenFor("9876543210"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that the same connection can be restored below.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        RemoteReporter.updateUserReport("1", "training", "read", "");
        // The wait ends as soon as the report sits in the session's offline queue.
        Host.runUntil(() -> session.getOfflineActions() != null && !session.getOfflineActions().isEmpty());
        assertEquals(0, server.store().reports().size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        RemoteReporter.updateUserReport("1", "training", "like", "");
        Host.runUntil(() -> server.store().reports().size() == 2);
        assertTrue(session.getOfflineActions().isEmpty());
        assertEquals("read", server.store().reports().get(0).action);
    }
}
