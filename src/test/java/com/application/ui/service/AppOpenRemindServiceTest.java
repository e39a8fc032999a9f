/*
 * Fires the daily app-open reminder alarm under Robolectric against the test server and checks
 * which reminder notifications it raises, read back by their tags. Each test first sets session
 * state: role, last open time, last competition-tracker open time and, in the second test, the
 * remind time. The first test steps through three states and cancels all notifications between
 * them, so each check sees only the newest reminder. The second leaves one unread item and follows
 * the reminder's pop-up to the item it opens.
 */
package com.application.ui.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;

import com.application.Host;
import com.application.ServerTest;
import com.application.sqlite.ApplicationContract;
import com.application.ui.activity.AnyDoNotificationActivity;
import com.application.ui.activity.TextDetailActivity;
import com.application.utils.AppSession;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppOpenRemindServiceTest extends ServerTest {

    /**
     * 86,400,000 ms, used to move the stored open times back by whole days.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Both times count back from now: lastOpen 6 stores a last-active time six days ago, and
     * trackerLastOpen 0 stores the current time.
     */
    private static void signIn(String role, long lastOpen, long trackerLastOpen) {
        AppSession session = ApplicationLoader.getSession();
        session.setAccessToken(server.store().tokenFor("9876543210"));
        session.setUserId("1");
        session.setUserRole(role);
        session.setLastActiveTime(System.currentTimeMillis() - lastOpen * DAY);
        session.setCompTrackerOpenTime(System.currentTimeMillis() - trackerLastOpen * DAY);
    }

    /** Schedules the daily alarm as login does and lets it go off; gives the time it was set for. */
    private static String alarmGoesOff() throws Exception {
        ApplicationLoader.startAppOpenRemindAlarm();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Sending the alarm's PendingIntent delivers it as the system would at the trigger time;
        // Host.runStartedServices then runs the services it started.
        alarm.operation.send();
        Host.runUntil(() -> true);
        Host.runStartedServices();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Hour and minute are joined without zero padding, so a 10:00 alarm gives "10:0" and a
        // 9:30 alarm gives "9:30".
        return at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Set<String> raised() {
        // Collecting the tags into a set means two notifications that share a tag count once.
        return Arrays.stream(notifications().getActiveNotifications()).map(StatusBarNotification::getTag).collect(Collectors.toSet());
    }

    @Test
    public void eachRuleRaisesItsReminderAndNoOther() throws Exception {
        // With nobody signed in, the alarm is set for 10:00 and only the login reminder appears.
        assertEquals("10:0", alarmGoesOff());
        assertEquals(Set.of("login"), raised());

        notifications().cancelAll();
        signIn("", 6, 0);
        alarmGoesOff();
        assertEquals(Set.of("appRemind"), raised());

        notifications().cancelAll();
        // This user opened the app today but the competition tracker sixteen days ago.
        signIn("bdm", 0, 16);
        alarmGoesOff();
        assertEquals(Set.of("competitionTracker"), raised());
    }

    @Test
    public void unreadItemsAtTheRemindTimeRaiseTheReminderAndThePopUp() throws Exception {
        signIn("others", 0, 0);
        // no settings screen sets the remind time yet
        app().getSharedPreferences("app_session", Context.MODE_PRIVATE).edit().putInt("remindHour", 9).putInt("remindMinute", 30).commit();
        // The sync fills the local tables. The updates below then mark every feed item except id
        // 1, and every training item, as read.
        app().startService(new Intent(app(), SyncService.class));
        Host.runStartedServices();
        ContentValues read = new ContentValues();
        read.put("_" + Host.FEED + "_is_read", "true");
        app().getContentResolver().update(ApplicationContract.Mobcast2.CONTENT_URI, read, "_" + Host.FEED + "_id<>?", new String[]{"1"});
        read = new ContentValues();
        read.put("_training_is_read", "true");
        app().getContentResolver().update(ApplicationContract.Training2.CONTENT_URI, read, null, null);

        assertEquals("9:30", alarmGoesOff());
        assertEquals(Set.of("notifRemind"), raised());

        // the pop-up lists the one unread item (feed or training), and a tap on it opens the item
        Host.runStartedServices();
        // Advancing the main looper clock by one second runs anything posted to it with a delay of
        // up to a second before the pop-up is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent popUp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(AnyDoNotificationActivity.class, popUp).setup().get();
        RecyclerView list = activity.findViewById(R.id.anyDoNotificationRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates view holders only when it is laid out, so without measure and
        // layout the holder lookup below finds none.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextDetailActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("1", item.getStringExtra("id"));
    }
}
