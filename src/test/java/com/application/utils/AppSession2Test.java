/*
 * Checks that each kind of notification AppSession2 raises opens the right screen and that the
 * screen stays open. raise calls refresh with a notification id, category and type, then returns
 * the notification found under that category tag and id. storeEventAndAward puts event 1 and award
 * 1 into the local tables, and opens checks the title, the target activity and that the activity
 * survives setup. raise, shown and storeEventAndAward are package-level, and
 * NotificationActionHandlerTest reuses them.
 */
package com.application.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.application.Host;
import com.application.ServerTest;
import com.application.competition.CompTrackerBDMActivity;
import com.application.sqlite.ApplicationContract;
import com.application.ui.activity.ActionMotherActivity;
import com.application.ui.activity.AwardDetailActivity;
import com.application.ui.activity.BirthdayRecyclerActivity;
import com.application.ui.activity.EventDetailActivity;
import com.application.ui.activity.LoginActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.TextDetailActivity;
import com.application.ui.service.SyncService;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppSession2Test extends ServerTest {

    /** Raises the notification as a push would. */
    static Notification raise(int id, String category, int type) {
        AppSession2.getInstance().refresh(false, false, id, category, type);
        return shown(category, id);
    }

    static Notification shown(String category, int id) {
        Context app = RuntimeEnvironment.getApplication();
        // This gives null when no notification with this tag and id is showing;
        // NotificationActionHandlerTest relies on that to see that a notification was dismissed.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(category, id);
    }

    /** Event 1 and award 1 of the seed, as the device holds them. */
    static void storeEventAndAward() {
        // The event runs from 10:00 to 17:00, seven hours. NotificationActionHandlerTest checks
        // this span against the calendar entry that the join action writes.
        ContentValues event = new ContentValues(), award = new ContentValues();
        event.put("_event_id", "1");
        event.put("_event_title", "Regional sales meet");
        event.put("_event_venue", "Hotel Grand, Pune");
        event.put("_event_start_date", "2024-06-20");
        event.put("_event_start_time", "10:00:00");
        event.put("_event_end_time", "17:00:00");
        award.put("_award_id", "1");
        award.put("_award_name", "Star performer of the quarter");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ApplicationContract.Event2.CONTENT_URI, event);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ApplicationContract.Award2.CONTENT_URI, award);
    }

    /** Taps the notification: its screen opens and stays. */
    private static Activity opens(Notification notification, Class<? extends Activity> screen, Object title) {
        // title is either the literal expected text or a string resource id. A resource id is
        // resolved first, so both kinds compare as strings.
        if (title instanceof Integer)
            title = RuntimeEnvironment.getApplication().getString((Integer) title);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The screen's class name is the failure message, so a failing step in the long test below
        // names its screen.
        assertFalse(screen.getSimpleName(), activity.isFinishing());
        return activity;
    }

    @Test
    public void eachKindOfNotificationOpensItsScreen() throws Exception {
        AppSession session = ApplicationLoader.getSession();
        session.setAccessToken(server.store().tokenFor("9876543210"));
        session.setUserId("1");
        session.setUserRole("bdm");
        // The sync stores feed item 1, which the notifications refer to. The event and award rows
        // are inserted directly afterwards.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), SyncService.class));
        Host.runStartedServices();
        storeEventAndAward();

        Activity item = opens(raise(1, Host.FEED, 8), TextDetailActivity.class, "Welcome to Field Feed");
        // Going back from a detail screen opened from a notification must start MotherActivity
        // rather than only close.
        item.onBackPressed();
        assertEquals(MotherActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
        opens(raise(1, "event", 13), EventDetailActivity.class, "Regional sales meet");
        opens(raise(1, "award", 14), AwardDetailActivity.class, "Star performer of the quarter");
        opens(raise(1, "birthday", 19), BirthdayRecyclerActivity.class, R.string.birthday_title_message);
        // The bulk-recommendation category carries the feed kind after "#", and its notification
        // shows feed item 1's title.
        opens(raise(1, "unreadRecommendBulk#" + Host.FEED, 25), ActionMotherActivity.class, "Welcome to Field Feed");
        // The three reminder kinds all use notification id -100000 rather than an item id.
        opens(raise(-100000, "competitionTracker", 26), CompTrackerBDMActivity.class, R.string.compremind_title);
        opens(raise(-100000, "appRemind", 22), MotherActivity.class, R.string.appremind_title);
        opens(raise(-100000, "login", 15), LoginActivity.class, R.string.login_title);
    }
}
