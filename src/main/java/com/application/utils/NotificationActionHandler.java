/*
 * Carries out the actions a user picks on an event or award notification. handleIntent copies the
 * category, id and action extras into fields and then hands off to handleAwardCongratulate or
 * handleEventAction. Each of those reports to RemoteReporter, updates the matching local row
 * through the content resolver and calls DataRefresher to refresh. When an event is joined,
 * addCalendarEvent copies the stored event into the device calendar and shows a toast with the
 * result. The private helpers read the fields that the public entry calls set, so they only work
 * after handleIntent has run.
 */
package com.application.utils;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.application.sqlite.ApplicationContract;
import com.sanofi.in.mobcast.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class NotificationActionHandler {
    private static final String TAG = NotificationActionHandler.class.getSimpleName();

    /**
     * One shared instance, created on the first getInstance call and handed out on every later
     * call.
     */
    private volatile static NotificationActionHandler instance;

    /**
     * These fields hold the inputs of the latest handleIntent or markAsRead call, and each new
     * call overwrites them.
     */
    private Context context;
    private Intent intent;

    private String category;
    private String recordId;
    private String action;

    public static NotificationActionHandler getInstance() {
        if (instance == null) {
            if (instance == null)
                instance = new NotificationActionHandler();
        }
        return instance;
    }

    /**
     * Builds a calendar row from the event stored under recordId and inserts it into calendar id
     * 1. The alarm flag is set and the time zone is the device default. Start and end are parsed
     * from the stored date and each time, joined by a space, with the pattern yyyy-MM-dd HH:mm:ss.
     * An exception outside the inner block is logged and no toast is shown.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void addCalendarEvent(Context context) {
        try {
            String eventTitle = null;
            String eventDesc = null;
            String eventDate = null;
            String eventStartTime = null;
            String eventEndTime = null;
            String eventVenue = null;

            ContentValues values = new ContentValues();
            /* a failure while reading or parsing still adds the event with whatever was read */
            try {
                /* cursor for get record */
                Cursor mCursor = context.getContentResolver().query(ApplicationContract.Event2.CONTENT_URI, null, "_event_id=?", new String[]{recordId}, "_event_id DESC");
                if (mCursor != null && mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    eventTitle = mCursor.getString(mCursor.getColumnIndex("_event_title"));
                    eventDesc = mCursor.getString(mCursor.getColumnIndex("_event_desc"));
                    eventDate = mCursor.getString(mCursor.getColumnIndex("_event_start_date"));
                    eventStartTime = mCursor.getString(mCursor.getColumnIndex("_event_start_time"));
                    eventEndTime = mCursor.getString(mCursor.getColumnIndex("_event_end_time"));
                    eventVenue = mCursor.getString(mCursor.getColumnIndex("_event_venue"));
                }

                if (mCursor != null)
                    mCursor.close();

                // When no row matched, eventDate and the times stay null and the text "null null"
                // fails to parse. The inner catch then skips the start, end, venue, all-day and
                // status values, but title and description are still put below.
                Date eventBeginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(eventDate + " " + eventStartTime);
                Date eventFinishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(eventDate + " " + eventEndTime);

                values.put(CalendarContract.Events.DTSTART, eventBeginTime.getTime());
                values.put(CalendarContract.Events.DTEND, eventFinishTime.getTime());
                values.put(CalendarContract.Events.EVENT_LOCATION, eventVenue);
                values.put(CalendarContract.Events.ALL_DAY, false);
                values.put(CalendarContract.Events.STATUS, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            values.put(CalendarContract.Events.TITLE, eventTitle);
            values.put(CalendarContract.Events.DESCRIPTION, eventDesc);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.CALENDAR_ID, 1);

            //Its for reminder
            values.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true

            // The returned uri goes to AppUtils.isInsertSuccessful, which picks between the added
            // and the error toast text.
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

            /* show user whether the event was added */
            (AppUtils.isInsertSuccessful(TAG, uri) ?
                    Toast.makeText(context, context.getResources().getString(R.string.fragment_event_added), Toast.LENGTH_SHORT) :
                    Toast.makeText(context, context.getResources().getString(R.string.fragment_event_add_error), Toast.LENGTH_SHORT)).show();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Acts only when the event row for recordId exists. On "join" it reports "join" and "cale",
     * adds the calendar entry and stores "1" in _event_is_join. On "decline" it reports "decline"
     * and stores "0". Any other action text is stored unchanged. Every case then reports "read"
     * and marks the row read. The refresh runs even when no row matched.
     */
    private void handleEventAction(String action) {
        Cursor cursor = context.getContentResolver().query(ApplicationContract.Event2.CONTENT_URI, null, "_event_id=?", new String[]{recordId}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (action.equalsIgnoreCase("join")) {
                RemoteReporter.updateUserReport(recordId, category, "join", "");
                RemoteReporter.updateUserReport(recordId, category, "cale", "");
                addCalendarEvent(context);
                // Reuses the parameter as the flag value written to _event_is_join below.
                action = "1";
            } else if (action.equalsIgnoreCase("decline")) {
                RemoteReporter.updateUserReport(recordId, category, "decline", "");
                action = "0";
            }

            RemoteReporter.updateUserReport(recordId, category, "read", "");
            ContentValues values = new ContentValues();
            values.put("_event_is_join", action);
            values.put("_event_is_read", "true");
            context.getContentResolver().update(ApplicationContract.Event2.CONTENT_URI, values, "_event_id=?", new String[]{recordId});
        }

        if (cursor != null)
            cursor.close();
        DataRefresher.getInstance().refresh();
    }

    /**
     * When the award row for recordId exists, reports "congratulate" and then "read", and sets
     * both flags to "true" on that row. The refresh runs whether or not a row was found.
     */
    private void handleAwardCongratulate() {
        Cursor cursor = context.getContentResolver().query(ApplicationContract.Award2.CONTENT_URI, null, "_award_id=?", new String[]{recordId}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            RemoteReporter.updateUserReport(recordId, category, "congratulate", "");
            RemoteReporter.updateUserReport(recordId, category, "read", "");
            ContentValues values = new ContentValues();
            values.put("_award_is_congratulate", "true");
            values.put("_award_is_read", "true");
            context.getContentResolver().update(ApplicationContract.Award2.CONTENT_URI, values, "_award_id=?", new String[]{recordId});
        }

        if (cursor != null)
            cursor.close();

        DataRefresher.getInstance().refresh();
    }

    /**
     * Fields are set first because the helpers read them. Comparisons ignore case. For "award",
     * only the "congratulate" action does anything. For "event", every action goes to
     * handleEventAction. Any other category is ignored.
     */
    public void handleIntent(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

        category = intent.getStringExtra("category");
        recordId = intent.getStringExtra("id");
        action = intent.getStringExtra("action");

        if (category.equalsIgnoreCase("award")) {
            if (action.equalsIgnoreCase("congratulate"))
                handleAwardCongratulate();
        } else if (category.equalsIgnoreCase("event"))
            handleEventAction(action);
    }

    /**
     * Sets the same fields, then only reports a read to RemoteReporter. It does not change the
     * local row and does not refresh.
     */
    public void markAsRead(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

        category = intent.getStringExtra("category");
        recordId = intent.getStringExtra("id");
        action = intent.getStringExtra("action");

        RemoteReporter.updateUserReport(recordId, category, "read", "");
    }
}
