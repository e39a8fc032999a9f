/*
 * Round-trips rows through the app's content provider with a ContentResolver. insert builds
 * ContentValues from alternating column/value arguments, and count and value query the rows back
 * by selection. The tests show that the tables keyed by an item id replace a row stored again with
 * the same id, while SalesPerformance, stored without such a key, keeps duplicates. Update and
 * delete report one changed row for a single match.
 */
package com.application.sqlite;

import com.application.Host;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ApplicationDBTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Arguments alternate column name and value, so they come in pairs; every value is stored as a
     * string.
     */
    private Uri insert(Uri uri, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return resolver.insert(uri, values);
    }

    private int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = resolver.query(uri, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Reads the first column of the first matching row; callers pass a selection that matches at
     * least one row.
     */
    private String value(Uri uri, String column, String selection, String... args) {
        try (Cursor cursor = resolver.query(uri, new String[] { column }, selection, args, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void theMainTablesRoundTripUnderTheContractsAuthority() {
        // Each entry pairs a table URI with its id column; the feed table's column name is built
        // from Host.FEED.
        Object[][] tables = {
                { ApplicationContract.Mobcast2.CONTENT_URI, "_" + Host.FEED + "_id" },
                { ApplicationContract.Training2.CONTENT_URI, "_training_id" },
                { ApplicationContract.Post2.CONTENT_URI, "_post_id" },
                { ApplicationContract.Event2.CONTENT_URI, "_event_id" },
                { ApplicationContract.Award2.CONTENT_URI, "_award_id" },
                { ApplicationContract.Birthday2.CONTENT_URI, "_birthday_id" },
        };
        for (Object[] table : tables) {
            Uri uri = (Uri) table[0];
            String idColumn = (String) table[1];
            // The URI is the assertion message, so a failure names the table it came from.
            assertNotNull(uri.toString(), insert(uri, idColumn, "7"));
            assertEquals(uri.toString(), 1, count(uri, idColumn + "=?", "7"));
        }
    }

    @Test
    public void anItemStoredAgainReplacesTheOldRow() {
        Uri uri = ApplicationContract.Mobcast2.CONTENT_URI;
        // The same id 500 is stored twice; one row remains, holding the second title.
        insert(uri, "_" + Host.FEED + "_id", "500", "_" + Host.FEED + "_title", "old");
        insert(uri, "_" + Host.FEED + "_id", "500", "_" + Host.FEED + "_title", "new");
        assertEquals(1, count(uri, "_" + Host.FEED + "_id=?", "500"));
        assertEquals("new", value(uri, "_" + Host.FEED + "_title", "_" + Host.FEED + "_id=?", "500"));
    }

    @Test
    public void tablesWithoutAnItemKeyKeepEveryRow() {
        Uri uri = ApplicationContract.SalesPerformance.CONTENT_URI;
        // Two identical rows without an item id both stay, counted with no selection.
        insert(uri, "_salesperformance_productname", "A");
        insert(uri, "_salesperformance_productname", "A");
        assertEquals(2, count(uri, null));
    }

    @Test
    public void updateAndDeleteReachTheStoredRow() {
        Uri uri = ApplicationContract.Training2.CONTENT_URI;
        insert(uri, "_training_id", "3", "_training_is_read", "false");
        ContentValues read = new ContentValues();
        read.put("_training_is_read", "true");
        // update and delete return the number of rows changed, 1 each for the single row with id
        // 3.
        assertEquals(1, resolver.update(uri, read, "_training_id=?", new String[] { "3" }));
        assertEquals("true", value(uri, "_training_is_read", "_training_id=?", "3"));
        assertEquals(1, resolver.delete(uri, "_training_id=?", new String[] { "3" }));
        assertEquals(0, count(uri, "_training_id=?", "3"));
    }
}
