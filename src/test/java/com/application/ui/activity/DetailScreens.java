package com.application.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.sqlite.ApplicationContract;
import com.application.ui.actiondetail.PostRecyclerViewFragment;
import com.application.ui.view.DownloadDialog;
import com.application.utils.ApplicationLoader;
import com.application.utils.FeedTask;
import com.sanofi.in.mobcast.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Json;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the detail screen tests: items stored as the app stores them, screens opened with the
 * extras their callers give, and what the screen, the store and the server then hold.
 */
abstract class DetailScreens extends ServerTest {

    /** Users of the seed; a second test on an item that a first test reads takes the second user, a third the third. */
    static final String FIRST_USER = "9876543210", SECOND_USER = "9876543211", THIRD_USER = "9876543212";

    private String userId;

    private void signIn(String login) {
        userId = server.store().findByLogin(login, null).id;
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor(login));
        ApplicationLoader.getSession().setUserRole("bdm");
    }

    /** Stores the server's fetchFeedItems answer as the sync does. */
    void storeFeed(String login) throws Exception {
        signIn(login);
        String request = "{\"accessToken\":\"" + ApplicationLoader.getSession().getAccessToken() + "\",\"category\":\"" + Host.FEED + "\"}";
        FeedTask.storeFeedItems(RuntimeEnvironment.getApplication().getContentResolver(), Json.write(server.answer("fetchFeedItems", request)));
    }

    /** Stores the posts as the home screen's empty post tab does on its refresh button. */
    void storePosts(String login) {
        signIn(login);
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MotherActivity.class).putExtra("category", 1);
        for (Fragment tab : Robolectric.buildActivity(MotherActivity.class, home).setup().get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof PostRecyclerViewFragment) {
                tab.getView().findViewById(R.id.layoutEmptyRefreshBtn).performClick();
            }
        }
        Host.runUntil(() -> rows(ApplicationContract.Post2.CONTENT_URI, null) == server.store().items("post").size());
    }

    /** A feed item that the seed does not have, one file per map. */
    @SafeVarargs
    final void addFeedItem(long id, String type, String title, Map<String, Object>... files) {
        Store.Item item = new Store.Item();
        item.kind = "feed";
        item.id = id;
        item.data = new HashMap<>(Map.of("type", type, "title", title, "date", "2024-05-12", "files", List.of(files)));
        server.store().addItem(item);
    }

    static <T extends Activity> T open(Class<T> screen, String category, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("category", category).putExtra("id", id);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Host.savePicture(activity, screen.getSimpleName() + "-" + category + "-" + id);
        return activity;
    }

    /** Opens the screen, grants storage while its first download is still running; the downloads started. */
    static long downloadsWhenStorageIsGranted(Class<? extends Activity> screen, String category, String id) {
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        Activity activity = open(screen, category, id);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof DownloadDialog).count();
    }

    /** Taps a view; the screen it started, or null. */
    static Intent tap(Activity activity, int view) {
        activity.findViewById(view).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static int rows(Uri table, String where) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, where, null, null)) {
            return cursor.getCount();
        }
    }

    /** A column of the stored item: stored("post", "2", "is_read") reads _post_is_read. */
    static String stored(String table, String id, String field) {
        Uri uri = table.equals("post") ? ApplicationContract.Post2.CONTENT_URI : ApplicationContract.Mobcast2.CONTENT_URI;
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, "_" + table + "_id=" + id, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow("_" + table + "_" + field));
        }
    }

    /** The local path stored for the feed item's file of this name. */
    static File storedFile(String id, String name) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI,
                null, "_" + Host.FEED + "_id=? AND _" + Host.FEED + "_file_name=?", new String[]{id, name}, null)) {
            cursor.moveToFirst();
            return new File(cursor.getString(cursor.getColumnIndexOrThrow("_" + Host.FEED + "_file_path")));
        }
    }

    /** Waits until the screen has downloaded the file to the path stored for it. */
    File awaitDownload(String id, String name) {
        File file = storedFile(id, name);
        Host.runUntil(() -> file.length() == server.store().fileSize(name));
        return file;
    }

    /** The actions the server received from the signed-in user for the item, e.g. "read like". */
    String reported(String category, String id) {
        StringBuilder actions = new StringBuilder();
        synchronized (server.store()) {
            for (Store.Report report : server.store().reports()) {
                if (report.userId.equals(userId) && report.category.equals(category) && report.id.equals(id)) {
                    actions.append(' ').append(report.action);
                }
            }
        }
        return actions.toString().trim();
    }

    /**
     * The screen shows the item's title; the item is marked read (view count + 1, "read" sent);
     * a tap on the like count likes it on screen, in the store and on the server. The counts
     * stored are the server's.
     */
    void checkReadAndLike(Activity activity, String table, String id, int likeView) {
        Store.Item item = server.store().item(table.equals("post") ? "post" : "feed", Long.parseLong(id));
        assertTrue(shows(activity.getWindow().getDecorView(), (String) item.data.get("title")));
        Host.runUntil(() -> reported(table, id).equals("read"));
        assertEquals("true", stored(table, id, "is_read"));
        assertEquals(String.valueOf(server.store().viewers(table, id).size()), stored(table, id, "view_count"));
        activity.findViewById(likeView).performClick();
        Host.runUntil(() -> reported(table, id).equals("read like"));
        assertEquals("true", stored(table, id, "is_like"));
        assertEquals(String.valueOf(server.store().likers(table, id).size()), stored(table, id, "seen_no"));
        assertEquals(stored(table, id, "seen_no"), text(activity, likeView));
    }
}
