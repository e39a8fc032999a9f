/*
 * Checks the incremental sync that SyncAlarmReceiver starts. For each of feed, training, event and
 * award, the device table gets a row holding only the server's newest id, and the server gets a
 * copy of that item with the next id. After the alarm and the services it starts have run, each
 * table must hold exactly those two ids, and the session's last sync time must be set.
 */
package com.application.ui.service;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.application.Host;
import com.application.ServerTest;
import com.application.receiver.SyncAlarmReceiver;
import com.application.sqlite.ApplicationContract;
import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest extends ServerTest {

    private static Set<String> storedIds(Uri table, String idColumn) {
        // A TreeSet makes the comparison below ignore row order, and repeated ids collapse into
        // one.
        Set<String> ids = new TreeSet<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(table, new String[]{idColumn}, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    @Test
    public void theSyncAlarmStoresWhatIsNewerThanEachKindStored() throws Exception {
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543210"));
        String[] kinds = {"feed", "training", "event", "award"};
        String[] columns = {"_mobcast_id", "_training_id", "_event_id", "_award_id"};
        Uri[] tables = {ApplicationContract.Mobcast2.CONTENT_URI, ApplicationContract.Training2.CONTENT_URI,
                ApplicationContract.Event2.CONTENT_URI, ApplicationContract.Award2.CONTENT_URI};
        // The arrays are parallel: index k names the kind, its id column and its content URI.
        for (int k = 0; k < kinds.length; k++) {
            // the device holds the newest item of each kind; then one more of each reaches the server
            List<Store.Item> items = server.store().items(kinds[k]);
            // The last item in the server's list is taken as the newest, so this relies on the
            // store listing items in ascending id order.
            Store.Item newest = items.get(items.size() - 1);
            ContentValues values = new ContentValues();
            values.put(columns[k], String.valueOf(newest.id));
            RuntimeEnvironment.getApplication().getContentResolver().insert(tables[k], values);
            Store.Item added = new Store.Item();
            added.kind = newest.kind;
            added.id = newest.id + 1;
            // The copy starts from the newest item's data in a map of its own.
            added.data = new HashMap<>(newest.data);
            server.store().addItem(added);
        }

        new SyncAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        Host.runStartedServices();

        for (int k = 0; k < kinds.length; k++) {
            long newest = server.store().items(kinds[k]).get(server.store().items(kinds[k]).size() - 1).id;
            // Worked example: if the newest feed id on the server was 5, the device held "5" and
            // the server gained 6, so the table must hold exactly "5" and "6". Any older server
            // item fetched again would break the equality. The kind name is the failure message.
            assertEquals(kinds[k], new TreeSet<>(Arrays.asList(String.valueOf(newest - 1), String.valueOf(newest))),
                    storedIds(tables[k], columns[k]));
        }
        assertNotEquals(-1L, ApplicationLoader.getSession().getLastSyncTime());
    }
}
