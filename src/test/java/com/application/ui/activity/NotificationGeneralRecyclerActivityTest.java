/*
 * Robolectric test of the general notification list. It signs in with a token, waits for the first
 * page of twenty rows, loads an older page through the toolbar's refresh action, and opens a row's
 * detail. The detail's web view must load the page's file link from the stub server's store.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationGeneralRecyclerActivityTest extends ServerTest {

    private static RecyclerView.Adapter<?> waitForRows(RecyclerView list, int rows) {
        Host.runUntil(() -> {
            // Each poll advances the main looper by 1 s of virtual time so delayed posts run. The
            // adapter can still be null before the first load, and the row count must match
            // exactly.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        return list.getAdapter();
    }

    private static String rowTitle(RecyclerView list, int position) {
        list.measure(0, 0);
        // A layout 8000 px tall binds holders for rows far down the list, so the lookup by
        // position finds them.
        list.layout(0, 0, 480, 8000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.itemRecyclerNotificationGeneralTitleTv)).getText().toString();
    }

    @Test
    public void listsTheNewestPagesOlderAndOpensTheDetailWithItsLink() {
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543210"));
        NotificationGeneralRecyclerActivity activity = Robolectric.buildActivity(NotificationGeneralRecyclerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.scroll_wo);
        waitForRows(list, 20);
        assertEquals("Year-end closing", rowTitle(list, 0));

        // the toolbar's action loads the page older than the oldest shown
        Toolbar toolbar = activity.findViewById(R.id.toolbarLayout);
        toolbar.getMenu().findItem(R.id.action_refresh_actionable).getActionView()
                .findViewById(R.id.toolBarActionItemRefresh).performClick();
        // The older page adds four rows, 20 + 4 = 24, and the oldest of them is at position 23.
        waitForRows(list, 24);
        assertEquals("Quarterly town hall", rowTitle(list, 23));

        // Clicking the root layout of row 21 starts the detail screen with that row's title.
        list.findViewHolderForAdapterPosition(21).itemView.findViewById(R.id.itemRecyclerNotificationGeneralRootLayout).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("Holiday calendar", detail.getStringExtra("title"));
        NotificationGeneralDetailActivity screen = Robolectric.buildActivity(NotificationGeneralDetailActivity.class, detail).setup().get();
        WebView web = screen.findViewById(R.id.fragmentWebViewWebView);
        assertEquals(server.store().fileLink("page.html"), shadowOf(web).getLastLoadedUrl());
    }
}
