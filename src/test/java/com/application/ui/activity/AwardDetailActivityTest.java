/*
 * Follows an award from the award list into its detail screen and on to who congratulated and
 * messaged, checking at each step the screen, the app's content provider and the reports the stub
 * server received. A second test stores the award feed the way the sync does and checks that
 * granting storage mid-download starts only one download. The server comes from ServerTest.
 */
package com.application.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.application.Host;
import com.application.ServerTest;
import com.application.sqlite.ApplicationContract;
import com.application.ui.actiondetail.ActionDetailFragment;
import com.application.ui.actiondetail.ActionCongratulateFragment;
import com.application.utils.ApplicationLoader;
import com.application.utils.FeedTask;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Json;

import static com.application.Screens.page;
import static com.application.Screens.settle;
import static com.application.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AwardDetailActivityTest extends ServerTest {

    private boolean reported(String action) {
        // A report matches when user id, category, item id and action, joined together, give e.g.
        // "1award1read", meaning user 1 read award 1.
        return server.store().reports().stream().anyMatch(r -> (r.userId + r.category + r.id + r.action).equals("1award1" + action));
    }

    @Test
    public void anAwardFromTheListIsCongratulatedAndTheServerListsIt() {
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543210"));
        // Storage is granted before the list opens, so the detail screen never has to ask for it
        // here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AwardRecyclerActivity list = Robolectric.buildActivity(AwardRecyclerActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.scroll);
        settle(() -> texts(rows).contains("Vikram Shah"));
        // newest first: award 2 (Meera's), then award 1 (Vikram's)
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemRecyclerAwardRootLayout).performClick();
        AwardDetailActivity award = Robolectric.buildActivity(AwardDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(texts(award.findViewById(R.id.fragmentAwardDetailScrollView))
                .containsAll(List.of("Vikram Shah", "Star performer of the quarter", "Mumbai", "Sales")));
        // Opening the detail screen sends a read report; runUntil waits for the server to receive
        // it.
        Host.runUntil(() -> reported("read"));

        shadowOf(award).clickMenuItem(R.id.action_congratulate);
        ArrayList<View> ok = new ArrayList<>();
        // The confirmation dialog's OK button is found by its text in the dialog's window.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // Congratulating updates award 1's stored row at once: the flag becomes "true" and the
        // count becomes 3.
        try (Cursor row = award.getContentResolver().query(ApplicationContract.Award2.CONTENT_URI, null, "_award_id=?", new String[]{"1"}, null)) {
            row.moveToFirst();
            assertEquals("true", row.getString(row.getColumnIndex("_award_is_congratulate")));
            assertEquals("3", row.getString(row.getColumnIndex("_award_congratulate_no")));
        }
        // The confirmation is shown in the crouton view group on the detail screen.
        assertEquals(List.of("You congratulated Vikram Shah"), texts(award.findViewById(R.id.croutonViewGroup)));
        Host.runUntil(() -> reported("congratulate"));

        award.findViewById(R.id.layoutFloatingActionButtonViewDetails).performClick();
        Intent details = shadowOf(award).getNextStartedActivity();
        assertEquals(ActionMotherActivity.class.getName(), details.getComponent().getClassName());
        // The floating view-details button opens ActionMotherActivity for award 1.
        assertEquals("award/1", details.getStringExtra("category") + "/" + details.getStringExtra("id"));
        // who congratulated and messaged, with the extras of the screen's (hidden) "view details" link
        ActionAwardActivity who = Robolectric.buildActivity(ActionAwardActivity.class, new Intent(details)
                .setClass(award, ActionAwardActivity.class)).setup().get();
        // The same extras, with the class changed to ActionAwardActivity, give two tabs: three
        // congratulations and two messages.
        settle(() -> texts(who.findViewById(R.id.sliding_tabs)).equals(List.of("Congratulations  3", "Messages  2")));
        assertEquals(List.of("Asha Rao", "Daniel Brooks", "Meera Iyer"), texts(page(who, ActionCongratulateFragment.class)));
        ((ViewPager) who.findViewById(R.id.pager)).setCurrentItem(1);
        // In the messages tab each sender is followed by their message.
        assertEquals(List.of("Asha Rao", "Congratulations, keep it up.", "Daniel Brooks", "Well deserved, Vikram!"),
                texts(page(who, ActionDetailFragment.class)));
    }

    @Test
    public void thePictureIsDownloadedOnceWhenStorageIsGrantedDuringTheDownload() throws Exception {
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543210"));
        // The request names the signed-in token and the award category, as the sync's
        // fetchFeedAward call does.
        String request = "{\"accessToken\":\"" + ApplicationLoader.getSession().getAccessToken() + "\",\"category\":\"award\"}";
        // The stub's answer is written back to JSON and stored through FeedTask, so award 1 is in
        // the local store before its screen opens.
        FeedTask.storeFeedItems(RuntimeEnvironment.getApplication().getContentResolver(), Json.write(server.answer("fetchFeedAward", request)));
        // Exactly one DownloadDialog is expected, whether or not storage was granted while the
        // first download ran.
        assertEquals(1, DetailScreens.downloadsWhenStorageIsGranted(AwardDetailActivity.class, "award", "1"));
    }
}
