/*
 * Checks ActionMotherActivity, the award's read, like, unread and invite lists, against a stub
 * server whose seed gains 25 extra colleagues (ids 101 to 125), each reporting a read of award 2.
 * Each test signs in through open, which builds the screen with the extras its callers pass. It
 * then waits with settle until the tab labels or list rows show what the server computed from its
 * reports. scrollToEnd drives paging: a first page of 20 rows, then the next page once the padding
 * row is reached. One server and its store are started for the class and shared by every test in
 * it.
 */
package com.application.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.application.beans.ActionRead;
import com.application.ui.actiondetail.ActionReadFragment;
import com.application.ui.actiondetail.ActionUnreadFragment;
import com.application.ui.adapter.ActionInviteAdapter;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ActionEndpoints;
import stubserver.Store;
import stubserver.StubServer;

import static com.application.Screens.page;
import static com.application.Screens.serverWithSeed;
import static com.application.Screens.settle;
import static com.application.Screens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Against the seed with 25 more colleagues, who all read award 2, so that lists take more than a page of 20. */
@RunWith(RobolectricTestRunner.class)
public class ActionMotherActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Fragments spliced right after the opening brackets of the seed's users and reports
        // arrays; each entry ends in a comma so the seed's own first element follows it, e.g. n =
        // 101 gives {"id": 101, "name": "Colleague 101"}, and then the seed's users.
        StringBuilder users = new StringBuilder("\"users\": [");
        StringBuilder reads = new StringBuilder("\"reports\": [");
        // 101 to 125 inclusive is 25 colleagues, enough to push award 2's read list past one page
        // of 20.
        for (int n = 101; n <= 125; n++) {
            users.append("{\"id\": ").append(n).append(", \"name\": \"Colleague ").append(n).append("\"},");
            reads.append("{\"userId\": ").append(n).append(", \"category\": \"award\", \"id\": 2, \"action\": \"read\"},");
        }
        // String.replace only changes text that matches exactly, so if the seed lacked these array
        // openings the extra users and reports would silently not be added.
        server = serverWithSeed(seed -> seed.replace("\"users\": [", users).replace("\"reports\": [", reads));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opened as the award screen's "view details" opens it, or as the recommend notification does. */
    private static ActionMotherActivity open(String awardId, boolean fromNotification) {
        // Storing this login's token in the session makes every request of the screen come from
        // that user.
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543210"));
        Intent intent = new Intent().putExtra("category", "award").putExtra("id", awardId)
                .putExtra("title", "An award").putExtra("type", 14).putExtra("isFromNotification", fromNotification);
        // setup() takes the activity through create, start and resume, so its fragments and first
        // requests are already running when the test gets it.
        return Robolectric.buildActivity(ActionMotherActivity.class, intent).setup().get();
    }

    /** Scrolls the tab's list (a first page of 20 and the padding row) to its end, which loads the page after the last id. */
    private static void scrollToEnd(ActionMotherActivity activity, Class<?> tab, int rows) {
        RecyclerView list = page(activity, tab).findViewById(R.id.scroll);
        // Before any scrolling the adapter holds the first page of 20 plus one padding row, hence
        // 21.
        assertEquals(21, list.getAdapter().getItemCount());
        // Position 20 is the padding row; bringing it into view is what asks the server for the
        // next page.
        list.scrollToPosition(20);
        // Waits until all rows plus the padding row are held, e.g. rows = 27 gives 28 items.
        settle(() -> list.getAdapter().getItemCount() == rows + 1);
        // Brings the new last position into view so the rows loaded by the second page get laid
        // out and can be read.
        list.scrollToPosition(rows);
    }

    @Test
    public void readLikeAndUnreadTabsListWhatTheServerComputedFromReports() {
        Store store = server.store();
        // User 2 reads and likes award 1 before the screen opens, so the server counts two readers
        // and one like.
        store.addReport(store.userById("2"), "award", "1", "read", "");
        store.addReport(store.userById("2"), "award", "1", "like", "");
        ActionMotherActivity activity = open("1", false);
        View tabs = activity.findViewById(R.id.sliding_tabs);
        // Labels put two spaces between name and count, and the Unread tab shows no count until
        // that tab is opened.
        settle(() -> texts(tabs).equals(List.of("Read  2", "Likes  1", "Unread")));
        // the newest reader first: the seed had Meera read it before
        assertEquals(List.of("Vikram Shah", "Meera Iyer"), texts(page(activity, ActionReadFragment.class)));
        RecyclerView read = page(activity, ActionReadFragment.class).findViewById(R.id.scroll);
        settle(() -> read.findViewHolderForAdapterPosition(1) != null);
        // Tapping a reader's image opens it full screen rather than opening the reader.
        read.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemRecyclerActionReadIv).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageFullScreenActivity.class.getName(), image.getComponent().getClassName());
        // The viewer receives the image link as a one-element String array under "object".
        assertArrayEquals(new String[]{store.fileLink("avatar.png")}, image.getStringArrayExtra("object"));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Switching to the unread tab raises this hint toast straight away, before the unread
        // count arrives.
        assertEquals("You can recommend content by clicking recommend button", ShadowToast.getTextOfLatestToast());
        settle(() -> texts(tabs).contains("Unread  27"));
        // 27 rows do not fit one page, so Asha Rao only appears after the second page loads.
        scrollToEnd(activity, ActionUnreadFragment.class, 27);
        settle(() -> texts(page(activity, ActionUnreadFragment.class)).contains("Asha Rao"));
    }

    @Test
    public void readTabCountsTheRowsHeldAndLoadsTheOlderReaders() {
        ActionMotherActivity activity = open("2", false);
        View tabs = activity.findViewById(R.id.sliding_tabs);
        // The read count shows the rows held, 20 after the first page, and reaches 25 only once
        // the older readers load, with Colleague 101 among them.
        settle(() -> texts(tabs).contains("Read  20"));
        scrollToEnd(activity, ActionReadFragment.class, 25);
        settle(() -> texts(tabs).contains("Read  25") && texts(page(activity, ActionReadFragment.class)).contains("Colleague 101"));
    }

    @Test
    public void recommendingFromTheNotificationReachesWhoHasNotRead() {
        // Opened as from the notification, the screen shows its invite dialog without any tap.
        open("2", true);
        // The dialog is picked out of all shown dialogs by the invite list it holds.
        Dialog invite = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.dialogActionInviteRecyclerView) != null).findFirst().get();
        // Only the seed users who have not read award 2 are offered, none of the 25 added
        // colleagues.
        settle(() -> texts(invite.findViewById(R.id.dialogActionInviteRecyclerView)).equals(List.of("Vikram Shah", "Meera Iyer", "Daniel Brooks")));
        invite.findViewById(R.id.dialogActionInviteSubmitTv).performClick();
        settle(() -> "Recommended to 3 colleagues.".equals(ShadowToast.getTextOfLatestToast()));
        // The stub's submitInvite handler recorded one recommendation, addressed to user ids 2, 3
        // and 4.
        assertEquals(List.of("2", "3", "4"), ((ActionEndpoints) server.handler("submitInvite")).recommendations().get(0).to);
    }

    @Test
    public void anInviteListWithoutAHeaderViewListsEveryInvitee() {
        ActionMotherActivity activity = open("2", false);
        ActionRead invitee = new ActionRead();
        invitee.setId("2");
        invitee.setName("Vikram Shah");
        // The adapter is built outside the screen with null as its third argument, and the single
        // invitee must still get a row.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ActionInviteAdapter(activity, new ArrayList<>(List.of(invitee)), null));
        assertNotNull(MotherActivityTest.row(list, "Vikram Shah"));
    }
}
