/*
 * Exercises the home screen's feed tab against the stub server. Before each test, home opens on
 * tab 0, the tab's SwipeRefreshLayout and RecyclerView are found, and the first load is awaited.
 * Tests add items or reports to the stub store and fire the tab's refresh listener as a released
 * swipe would. They then check the stored Mobcast2 rows, the rows the feed binds, the tab title's
 * count and the intents started by taps. The last two tests set adapters directly to cover lists
 * built with an extra header row.
 */
package com.application.ui.actiondetail;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.beans.Mobcast;
import com.application.beans.Training;
import com.application.sqlite.ApplicationContract;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.NewsDetailActivity;
import com.application.ui.activity.TextDetailActivity;
import com.application.ui.adapter.MobcastAdapter;
import com.application.ui.adapter.TrainingAdapter;
import com.sanofi.in.mobcast.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

import static com.application.ui.activity.MotherActivityTest.ASHA;
import static com.application.ui.activity.MotherActivityTest.openHome;
import static com.application.ui.activity.MotherActivityTest.row;
import static com.application.ui.activity.MotherActivityTest.tab;
import static com.application.ui.activity.MotherActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstTabFragmentTest extends ServerTest {

    private MotherActivity home;
    private SwipeRefreshLayout swipe;
    private RecyclerView feed;

    /** Home opened on the feed tab with nothing stored: the tab asks the server. */
    @Before
    public void openFeed() {
        home = openHome(ASHA, 0);
        swipe = tab(home, FirstTabFragment.class).findViewById(R.id.swipeRefreshLayout);
        feed = tab(home, FirstTabFragment.class).findViewById(R.id.scroll);
        // The first load counts as done once the swipe layout stops refreshing.
        Host.runUntil(() -> !swipe.isRefreshing());
    }

    /**
     * Counts every row in the Mobcast2 table, where the feed tab stores its items.
     */
    private int storedItems() {
        Cursor cursor = home.getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** What the swipe gesture does once the user lets go. */
    private void pullToRefresh() throws Exception {
        // SwipeRefreshLayout keeps its listener in the private mListener field with no getter, so
        // reflection reaches it; a rename of that field in the support library breaks this helper.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is switched on first so the wait below cannot pass before the listener's
        // reload has started and ended.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Host.runUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void refreshStoresTheServersItemsAndTheFeedListsThem() throws Exception {
        // The first load stored every feed item the server holds.
        assertEquals(server.store().items("feed").size(), storedItems());
        assertNotNull(row(feed, "Welcome to Field Feed"));

        Store.Item fresh = new Store.Item();
        fresh.kind = "feed";
        fresh.id = 100;
        fresh.data = new HashMap<>(Map.of("title", "Monsoon field plan", "date", "2024-06-01"));
        // Item 100 and a like by user 2 on item 1 exist only on the server until the refresh pulls
        // them in.
        server.store().addItem(fresh);
        server.store().addReport(server.store().userById("2"), Host.FEED, "1", "like", "");
        pullToRefresh();

        assertEquals(server.store().items("feed").size(), storedItems());
        assertNotNull(row(feed, "Monsoon field plan"));
        // and the stored items' counts are the server's now
        assertEquals("1", ((TextView) row(feed, "Welcome to Field Feed").findViewById(R.id.itemRecyclerMobcastTextLikeCountTv)).getText().toString());
        // none is read yet: the tab's title counts them all
        assertEquals(home.getString(R.string.home_tab_feed) + "  " + storedItems() + " ",
                ((TabLayout) home.findViewById(R.id.activityMotherTabLayout)).getTabAt(0).getText().toString());
    }

    @Test
    public void aNewUsersTrainingSwitchListsTheServersTrainingsOnRefresh() {
        View firstTab = tab(home, FirstTabFragment.class);
        // The training switch changes what the tab loads, the empty-state refresh button then
        // fetches, and every server training title has to appear.
        firstTab.findViewById(R.id.firstTabTrainingTv).performClick();
        firstTab.findViewById(R.id.layoutEmptyRefreshBtn).performClick();
        Host.runUntil(() -> !swipe.isRefreshing());
        for (Store.Item training : server.store().items("training")) {
            assertNotNull(row(feed, (String) training.data.get("title")));
        }
    }

    @Test
    public void aVideoRowShowsItsDuration() {
        // A five-minute video shows its duration as hours:minutes:seconds, 00:05:00.
        assertEquals("00:05:00", ((TextView) row(feed, "Detailing skills in five minutes")
                .findViewById(R.id.itemRecyclerMobcastVideoDurationTv)).getText().toString());
    }

    @Test
    public void tappingAnItemOpensItsDetailScreen() {
        // Tapping a text row's root layout starts TextDetailActivity; an activity built from that
        // same intent must show the item's title.
        row(feed, "Welcome to Field Feed").findViewById(R.id.itemRecyclerMobcastTextRootLayout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TextDetailActivity.class.getName(), next.getComponent().getClassName());
        TextDetailActivity detail = Robolectric.buildActivity(TextDetailActivity.class, next).setup().get();
        assertTrue(shows(detail.getWindow().getDecorView(), "Welcome to Field Feed"));
    }

    @Test
    public void aNewsRowOpensTheNewsScreen() throws Exception {
        Store.Item news = new Store.Item();
        news.kind = "feed";
        news.id = 101;
        // The "news" type makes item 101 a news row, which opens NewsDetailActivity with the item
        // id as the "id" extra.
        news.data = new HashMap<>(Map.of("title", "Market news", "type", "news", "date", "2024-06-02"));
        server.store().addItem(news);
        pullToRefresh();
        // the news row shows its layout's own text (the adapter binds none)
        row(feed, home.getString(R.string.NewsDetailActivityTitle)).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("id"));
    }

    /** The list as built with two header rows; a text row's title is its writer field. */
    @Test
    public void aFeedWithTwoHeaderRowsListsItsItems() {
        Mobcast item = new Mobcast();
        item.setCategory("text");
        item.setWriter("Two header rows");
        // The padding layout is passed as the header view with the flag set to true, and the one
        // item must still be found as a row.
        feed.setAdapter(new MobcastAdapter(home, new ArrayList<>(List.of(item)), LayoutInflater.from(home).inflate(R.layout.padding, feed, false), true));
        assertNotNull(row(feed, "Two header rows"));
    }

    @Test
    public void trainingsWithTwoHeaderRowsAreListed() {
        Training item = new Training();
        item.setCategory("text");
        item.setWriter("Two header rows");
        // TrainingAdapter is built the same way as the feed adapter above, and its single text row
        // must be found by the writer value.
        feed.setAdapter(new TrainingAdapter(home, new ArrayList<>(List.of(item)), LayoutInflater.from(home).inflate(R.layout.padding, feed, false), true));
        assertNotNull(row(feed, "Two header rows"));
    }
}
