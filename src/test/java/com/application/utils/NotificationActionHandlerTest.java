/*
 * Checks the action buttons on event and award notifications. Tapping one sends its PendingIntent,
 * after which the handler updates the local event or award row, may write a calendar entry and
 * show a toast, and reports each step to the server. Setup signs in as a second seeded user,
 * records how many reports the server already had and stores event 1 and award 1 through
 * AppSession2Test. reported then reads only the reports made after that point, in arrival order.
 */
package com.application.utils;

import android.app.Notification;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.application.Host;
import com.application.ServerTest;
import com.application.sqlite.ApplicationContract;
import com.sanofi.in.mobcast.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationActionHandlerTest extends ServerTest {

    /**
     * This is the server's report count at the start of the test; reports made by the test are
     * read from this index on.
     */
    private int reportsBefore;

    @Before
    public void signInWithEventAndAward() {
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543211"));
        reportsBefore = server.store().reports().size();
        AppSession2Test.storeEventAndAward();
    }

    /** Taps the action of this title on the notification, as from the notification shade. */
    private static void tap(Notification notification, int title) throws Exception {
        for (Notification.Action action : notification.actions) {
            // action.title is a CharSequence, so contentEquals compares its text whatever its
            // class. If no action has the label, nothing is sent.
            if (RuntimeEnvironment.getApplication().getString(title).contentEquals(action.title))
                action.actionIntent.send();
        }
        Host.runUntil(() -> true);
    }

    private static String column(Uri uri, String column) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            // Only the first row is read; setup stores a single row in each table.
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(column));
        }
    }

    private static List<ContentValues> calendarEvents() {
        // Reads the inserts that the shadow content resolver recorded, keeping only those aimed at
        // the calendar events table.
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().stream()
                .filter(insert -> insert.getUri().equals(CalendarContract.Events.CONTENT_URI))
                .map(insert -> insert.getContentValues()).collect(Collectors.toList());
    }

    /** The first count reports the server received in this test, as "category action". */
    private List<String> reported(int count) {
        // Waits until at least count new reports have arrived, then keeps only the first count of
        // them.
        Host.runUntil(() -> server.store().reports().size() >= reportsBefore + count);
        return server.store().reports().subList(reportsBefore, reportsBefore + count).stream()
                .map(report -> report.category + " " + report.action).collect(Collectors.toList());
    }

    @Test
    public void joiningFromTheNotificationWritesTheCalendarEventAndTheFlag() throws Exception {
        tap(AppSession2Test.raise(1, "event", 13), R.string.i10_action_join);

        ContentValues event = calendarEvents().get(0);
        assertEquals("Regional sales meet", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("Hotel Grand, Pune", event.getAsString(CalendarContract.Events.EVENT_LOCATION));
        // 17:00 minus 10:00 from the stored event gives 7 × 3,600,000 = 25,200,000 ms.
        assertEquals(7 * 3600 * 1000L, event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fragment_event_added), ShadowToast.getTextOfLatestToast());
        assertEquals("1", column(ApplicationContract.Event2.CONTENT_URI, "_event_is_join"));
        assertEquals("true", column(ApplicationContract.Event2.CONTENT_URI, "_event_is_read"));
        // Join sends three reports in this order, and the notification is gone afterwards.
        assertEquals(List.of("event join", "event cale", "event read"), reported(3));
        assertNull(AppSession2Test.shown("event", 1));
    }

    @Test
    public void declineAndCongratulateSetTheirFlagsWithoutACalendarEvent() throws Exception {
        tap(AppSession2Test.raise(1, "event", 13), R.string.i10_action_decline);
        tap(AppSession2Test.raise(1, "award", 14), R.string.i10_action_congratulate);

        // The shadow resolver recorded no calendar insert for either tap.
        assertTrue(calendarEvents().isEmpty());
        assertEquals("0", column(ApplicationContract.Event2.CONTENT_URI, "_event_is_join"));
        assertEquals("true", column(ApplicationContract.Award2.CONTENT_URI, "_award_is_congratulate"));
        assertEquals("true", column(ApplicationContract.Award2.CONTENT_URI, "_award_is_read"));
        assertEquals(List.of("event decline", "event read", "award congratulate", "award read"), reported(4));
    }
}
