/*
 * Hands push messages straight to PushMessageListener.onMessageReceived and checks the
 * notification it raises and the screen a tap on it opens. The push helper packs id, category and
 * type as strings in a Bundle, then looks the notification up with the category as tag and the id
 * as notification id. The opens helper reads the PendingIntent's saved intent, checks its target
 * class and "id" extra, and builds that activity to confirm it does not finish at once.
 */
package com.application.ui.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.application.Host;
import com.application.ServerTest;
import com.application.sqlite.ApplicationContract;
import com.application.ui.activity.AwardDetailActivity;
import com.application.ui.activity.TextDetailActivity;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PushMessageListenerTest extends ServerTest {

    @Before
    public void signIn() {
        // Each test runs with a valid server token for the seeded user.
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543210"));
    }

    /** Hands the listener a message as the push service does; the notification it raised. */
    private static Notification push(int id, String category, int type) {
        Bundle data = new Bundle();
        data.putString("id", String.valueOf(id));
        data.putString("category", category);
        data.putString("type", String.valueOf(type));
        // A new service is built and created for each message, then called directly rather than
        // through a delivered intent.
        Robolectric.buildService(PushMessageListener.class).create().get().onMessageReceived("push", data);
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(category, id);
    }

    /** Taps the notification: the screen of this class opens for the item and stays. */
    private static void opens(Notification notification, Class<? extends Activity> screen, int id) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(String.valueOf(id), intent.getStringExtra("id"));
        // isFinishing is false only if the screen did not close itself while being created,
        // started and resumed with this intent.
        assertFalse(Robolectric.buildActivity(screen, intent).setup().get().isFinishing());
    }

    @Test
    public void anAwardMessageRaisesItsNotificationWithCongratulate() {
        // The expected receiver is looked up through the userId field of award 2 on the server, so
        // the title check follows the seed data rather than a fixed name.
        Store.User receiver = server.store().userById(Store.text(server.store().item("award", 2).data.get("userId")));
        Notification notification = push(2, "award", 14);
        assertEquals(receiver.name, notification.extras.getString(Notification.EXTRA_TITLE));
        // The first action button must carry the congratulate label.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.i10_action_congratulate),
                notification.actions[0].title.toString());
        opens(notification, AwardDetailActivity.class, 2);
    }

    @Test
    public void aFeedItemMessageStoresTheItemAndOpensItsScreen() {
        Notification notification = push(1, Host.FEED, 8);
        // By the time the notification is raised, the feed item must already be stored locally,
        // because this query reads it back by id. Try-with-resources closes the cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                ApplicationContract.Mobcast2.CONTENT_URI, new String[]{"_mobcast_title"}, "_mobcast_id=?", new String[]{"1"}, null)) {
            cursor.moveToFirst();
            assertEquals(server.store().item("feed", 1).data.get("title"), cursor.getString(0));
        }
        assertEquals(server.store().item("feed", 1).data.get("title"), notification.extras.getString(Notification.EXTRA_TITLE));
        opens(notification, TextDetailActivity.class, 1);
    }
}
