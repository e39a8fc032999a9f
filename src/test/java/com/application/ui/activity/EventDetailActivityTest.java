/*
 * Drives the event detail screen against the stub server, checking each step both locally and on
 * the server. It seeds a local row for event 2 and grants calendar write permission, then opens
 * the screen and checks that joining writes a calendar entry, sets the stored join flag and shows
 * the going status, and that the server's going count follows. Declining reverts the local flag
 * and the server's count, and the share menu item must lead to a share report on the server.
 */
package com.application.ui.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.application.Host;
import com.application.ServerTest;
import com.application.sqlite.ApplicationContract;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static com.application.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest extends ServerTest {

    /**
     * Queries the feed-event endpoint with the same token the app uses and returns event 2's going
     * count and own flag joined by a space, e.g. "1 true" after joining. The get() on findFirst
     * throws if the reply holds no event with id "2".
     */
    private String goingOnServer(String token) {
        List<?> events = (List<?>) server.answer("fetchFeedEvent", "{\"accessToken\":\"" + token + "\"}").get("event");
        Map<?, ?> event = (Map<?, ?>) events.stream().filter(e -> ((Map<?, ?>) e).get("eventId").equals("2")).findFirst().get();
        return event.get("eventGoingCount") + " " + event.get("eventIsGoing");
    }

    /**
     * Reads the join column of the first row of the event table as a string. The test inserts a
     * single row, so the first row is event 2. A flag put as a boolean therefore reads back as "1"
     * or "0".
     */
    private String joinFlag() {
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(ApplicationContract.Event2.CONTENT_URI, null, null, null, null)) {
            row.moveToFirst();
            return row.getString(row.getColumnIndex("_event_is_join"));
        }
    }

    @Test
    public void joiningAddsTheEventToTheCalendarAndTheServerCountsIt() {
        String token = server.store().tokenFor("9876543210");
        ApplicationLoader.getSession().setAccessToken(token);
        // event 2 as the search screen saves it (flags as booleans)
        ContentValues values = new ContentValues();
        values.put("_event_id", "2");
        values.put("_event_title", "Product training day");
        values.put("_event_desc", "Hands-on training on the new product range.");
        values.put("_event_start_date", "2024-07-05");
        values.put("_event_start_time", "09:30:00");
        values.put("_event_end_time", "13:00:00");
        values.put("_event_venue", "Training centre, Mumbai");
        // Put as a boolean while the later checks expect the strings "0"/"1" from the same column,
        // so the screen's handling of that stored form is what gets exercised.
        values.put("_event_is_join", false);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ApplicationContract.Event2.CONTENT_URI, values);
        // Granted before the activity is built, so the join click is allowed to insert into the
        // calendar provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        Intent intent = new Intent().putExtra("category", "event").putExtra("id", "2");
        EventDetailActivity activity = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        assertTrue(texts(activity.findViewById(android.R.id.content)).containsAll(List.of("Product training day",
                "Training centre, Mumbai", "Hands-on training on the new product range.")));

        activity.findViewById(R.id.activityEventDetailJoinBtn).performClick();
        // Takes the first insert aimed at the calendar events URI among all inserts the shadow
        // resolver recorded. If the join wrote no calendar entry, get() throws here.
        ContentValues entry = shadowOf(activity.getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI)).findFirst().get().getContentValues();
        assertEquals("Product training day", entry.getAsString(CalendarContract.Events.TITLE));
        assertEquals("1", joinFlag());
        assertEquals(List.of("You are going"), texts(activity.findViewById(R.id.activityEventDetailStatusTv)));
        // The server update is not finished when the click returns, so the test waits for the
        // server's reply to read "1 true" instead of asserting at once.
        Host.runUntil(() -> "1 true".equals(goingOnServer(token)));

        activity.findViewById(R.id.activityEventDetailDeclineBtn).performClick();
        assertEquals("0", joinFlag());
        // Declining must bring both the local flag and the server's count and flag back, here to
        // "0 false".
        Host.runUntil(() -> "0 false".equals(goingOnServer(token)));
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Sharing is confirmed only by a report with action "share" reaching the stub store.
        Host.runUntil(() -> server.store().reports().stream().anyMatch(r -> r.action.equals("share")));
    }
}
