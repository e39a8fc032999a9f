package com.application.ui.service;

import android.content.Intent;
import android.database.Cursor;

import com.application.Host;
import com.application.ServerTest;
import com.application.receiver.SyncAlarmReceiver;
import com.application.sqlite.ApplicationContract;
import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest extends ServerTest {

    private static int rows(android.net.Uri table) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(table, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private int storedItems() {
        return rows(ApplicationContract.Mobcast2.CONTENT_URI);
    }

    @Test
    public void theSyncAlarmStoresWhatIsNewOnTheServer() throws Exception {
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543210"));
        new SyncAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        Host.runStartedServices();
        int onServer = server.store().items("feed").size();
        assertEquals(onServer, storedItems());
        assertEquals(server.store().items("training").size(), rows(ApplicationContract.Training2.CONTENT_URI));
        assertEquals(5, rows(ApplicationContract.TrainingQuiz.CONTENT_URI));
        assertNotEquals(-1L, ApplicationLoader.getSession().getLastSyncTime());

        // nothing newer on the server: a second sync stores nothing more
        new SyncAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        Host.runStartedServices();
        assertEquals(onServer, storedItems());
    }
}
