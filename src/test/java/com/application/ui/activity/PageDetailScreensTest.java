/*
 * Robolectric tests of the detail screens for items that have no downloaded file: text, news,
 * interactive page and live stream. Each opens an activity on a stored or notification-built item.
 * It checks the view or web page loaded, the link opened on a tap, and the actions reported to the
 * stub server. The inherited helpers store the feed, open screens, tap views and read the reported
 * actions.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.application.Host;
import com.application.utils.NotificationIntentFactory;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screens of items without a file: text, news, interactive page, live stream. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageDetailScreensTest extends DetailScreens {

    @Test
    public void textIsReadLikedRefreshedAndOpensItsLink() throws Exception {
        storeFeed(FIRST_USER);
        TextDetailActivity activity = open(TextDetailActivity.class, Host.FEED, "1");
        checkReadAndLike(activity, Host.FEED, "1", R.id.fragmentTextDetailLikeTv);
        // The refresh menu item reloads the item; the value shown in the text detail's view field
        // must become "1".
        shadowOf(activity).clickMenuItem(R.id.action_refresh_actionable);
        Host.runUntil(() -> text(activity, R.id.fragmentTextDetailViewTv).equals("1"));
        // tap returns the intent it started; its data string must be the page's file link.
        assertEquals("http://web.example/files/page.html", tap(activity, R.id.fragmentTextDetailViewSourceLayout).getDataString());
        Host.runUntil(() -> reported(Host.FEED, "1").equals("read like link"));
    }

    @Test
    public void newsOpensTheWebScreen() {
        // The news screen is built with no extras. Tapping its source opens the web screen, which
        // must not finish at once on that intent.
        Intent web = tap(Robolectric.buildActivity(NewsDetailActivity.class).setup().get(), R.id.fragmentNewsDetailViewSourceLayout);
        assertFalse(Robolectric.buildActivity(WebViewActivity.class, web).setup().get().isFinishing());
    }

    @Test
    public void interactiveFromANotificationShowsItsPageAndGoesHomeOnBack() throws Exception {
        storeFeed(FIRST_USER);
        // The intent is built as a notification for item 9 of the feed would build it, so the
        // screen runs its notification path.
        Intent notification = new NotificationIntentFactory(RuntimeEnvironment.getApplication(), 9, Host.FEED, 24).createIntent();
        InteractiveDetailActivity activity = Robolectric.buildActivity(InteractiveDetailActivity.class, notification).setup().get();
        WebView page = activity.findViewById(R.id.fragmentWebViewWebView);
        assertEquals("http://web.example/files/page.html", shadowOf(page).getLastLoadedUrl());
        checkReadAndLike(activity, Host.FEED, "9", R.id.fragmentInteractiveDetailLikeTv);
        // Back on a screen opened from a notification starts home on tab 0 rather than only
        // closing the screen.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MotherActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("category", -1));
    }

    @Test
    public void liveStreamPlaysItsStreamLink() throws Exception {
        String stream = "https://www.youtube.com/embed/live_stream?channel=field";
        // The live-stream item is added before storeFeed, so it is part of the stored feed that
        // item "20" opens from.
        addFeedItem(20, "livestreamyoutube", "Town hall, live", Map.of("liveStreamYouTube", stream));
        storeFeed(FIRST_USER);
        YouTubeLiveStreamActivity activity = open(YouTubeLiveStreamActivity.class, Host.FEED, "20");
        // The item's title must be shown somewhere in the window.
        assertTrue(shows(activity.getWindow().getDecorView(), "Town hall, live"));
        assertEquals(stream, shadowOf((WebView) activity.findViewById(R.id.activityYouTubeLiveStreamWebView)).getLastLoadedUrl());
    }
}
