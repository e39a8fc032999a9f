/*
 * Runs the birthday list against a seed whose two birth dates are moved so that, by the server's
 * clock, one birthday is today and the other tomorrow. The test then checks that the list shows
 * only today's birthday and that a tap opens that person's wishes and messages.
 */
package com.application.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.application.ui.actiondetail.ActionWishFragment;
import com.application.ui.actiondetail.ActionBirthdayMessageFragment;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import stubserver.StubServer;

import static com.application.Screens.page;
import static com.application.Screens.serverWithSeed;
import static com.application.Screens.settle;
import static com.application.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Against a seed where, by the server's clock, Asha's birthday is today and Vikram's tomorrow. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayRecyclerActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Keeps today's month and day; 1992 is a leap year, so a run on 29 February still yields a
        // valid date.
        LocalDate today = LocalDate.now().withYear(1992);
        // The class comment assigns these two seed dates to Asha and Vikram, moving Asha's to
        // today and Vikram's to tomorrow.
        server = serverWithSeed(seed -> seed.replace("1990-03-14", today.toString()).replace("1987-08-22", today.plusDays(1).toString()));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void todaysBirthdaysOpenTheirWishesAndMessages() {
        // User 4 wishes birthday 1 before the list opens, which brings the wish count to 3.
        server.store().addReport(server.store().userById("4"), "birthday", "1", "wish", "");
        // Signs in with the third seed login.
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543212"));
        BirthdayRecyclerActivity activity = Robolectric.buildActivity(BirthdayRecyclerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.scroll);
        settle(() -> texts(list).contains("Asha Rao"));
        // Tomorrow's birthday is not listed, only today's.
        assertFalse(texts(list).contains("Vikram Shah"));

        // by name, Asha comes first
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemRecyclerBirthdayRootLayout).performClick();
        ActionBirthdayActivity wishes = Robolectric.buildActivity(ActionBirthdayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Labels put two spaces between name and count, as on the other action screens.
        settle(() -> texts(wishes.findViewById(R.id.sliding_tabs)).equals(List.of("Wishes  3", "Messages  1")));
        // the newest wish first
        assertEquals(List.of("Daniel Brooks", "Meera Iyer", "Vikram Shah"), texts(page(wishes, ActionWishFragment.class)));
        ((ViewPager) wishes.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals(List.of("Daniel Brooks", "Happy birthday, Asha!"), texts(page(wishes, ActionBirthdayMessageFragment.class)));
    }
}
