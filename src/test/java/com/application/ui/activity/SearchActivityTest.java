/*
 * Exercises the search screen in its local mode, which reads items stored on the device, and in
 * its web mode, which asks the stub server. The data is the server's seeds plus 25 "Bulletin" feed
 * items and one training, added once for the whole class. syncStore copies server items into the
 * content provider before a screen opens, and open builds the activity and waits for the list's
 * delayed load. Tests type into the search box and tick drawer checkboxes, with the main looper
 * idled after each step. They then read the rows, the empty message or the next started intent.
 * save and openMenu drive the long-press menu, and stored queries the provider to check what a
 * save wrote.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.receiver.SyncAlarmReceiver;
import com.application.sqlite.ApplicationContract.*;
import com.application.ui.actiondetail.PostRecyclerViewFragment;
import com.application.ui.view.SearchBox;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ServerTest {

    /** The code's word for the main feed: its table, its column prefix and its category extra. */
    private static final String FEED = Mobcast2.CONTENT_URI.getLastPathSegment();

    /**
     * Kept so a test can recreate the activity; after a recreate, activity must be reassigned to
     * the new instance.
     */
    private ActivityController<SearchActivity> screen;
    private SearchActivity activity;

    /** 25 more feed items, more than a page of 20, all with the word "bulletin"; a text training. */
    @BeforeClass
    public static void addItems() {
        // Ids 100 to 124 give 25 items, one more page than the 20 a web search returns at first,
        // so web tests can check the second page and its end.
        for (int id = 100; id < 125; id++) {
            serve("feed", id, "Bulletin " + id, "Communications");
        }
        // Id 130 is a training whose by-line "Sales Academy" is checked after it is saved from the
        // web.
        serve("training", 130, "Call planning notes", "Sales Academy");
    }

    /**
     * Each added item is plain text with one date, an empty link and no files, so only its title
     * and by-line differ.
     */
    private static void serve(String kind, int id, String title, String by) {
        Store.Item item = new Store.Item();
        item.kind = kind;
        item.id = id;
        // Map.of gives an immutable map, so it is copied into a HashMap that can still be changed
        // after it is handed to the store.
        item.data = new HashMap<>(Map.of("kind", kind, "id", id, "type", "text", "date", "2024-06-01", "time", "09:00:00",
                "title", title, "by", by, "description", "News.", "link", "", "files", new ArrayList<>()));
        server.store().addItem(item);
    }

    @Before
    public void signIn() {
        // Every test runs with this seeded user's token in the session, so server calls made by
        // the screen carry it.
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543210"));
    }

    private static void syncStore() throws Exception {
        // Calls the sync alarm's receiver directly and then runs the services it started, so the
        // server's items are in the provider before any screen reads them.
        new SyncAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        Host.runStartedServices();
    }

    private void open(Intent intent) {
        // setup takes the activity through create, start and resume; screen is kept for recreate.
        screen = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        activity = screen.get();
        // the list loads half a second after the screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The category extra picks what is searched; the tests pass FEED, "training", "award" or
     * "event".
     */
    private void open(String category) {
        open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("category", category));
    }

    /**
     * Here the category extra is an int: tab 0 is the feed and tab 1 the posts, as the tests use
     * them.
     */
    private static MotherActivity home(int tab) {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MotherActivity.class).putExtra("category", tab);
        return Robolectric.buildActivity(MotherActivity.class, home).setup().get();
    }

    /** Opens search from the home screen's menu, on the tab given. */
    private void openFromHome(int tab) {
        MotherActivity mother = home(tab);
        ((Toolbar) mother.findViewById(R.id.toolbarLayout)).getMenu().performIdentifierAction(R.id.action_home_search, 0);
        // The intent that the home menu started is replayed, so the search screen gets exactly the
        // extras home put on it.
        open(shadowOf(mother).getNextStartedActivity());
    }

    private void type(String text) {
        ((SearchBox) activity.findViewById(R.id.searchbox)).getSearchEditText().setText(text);
        // Idling runs the work that the text change posted, so the list is filtered before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tick(int checkBox) {
        activity.findViewById(checkBox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types a web query and waits for the server's answer. A list shorter than the screen asks for
     * the next page at once, and the server's "No more results." toast ends that.
     */
    private void searchWeb(String query) {
        // Counting toasts first lets the wait end on a new toast and not on an older one with the
        // same text.
        int toasts = ShadowToast.shownToastCount();
        type(query);
        // The wait ends only after the whole paging chain has run, which ends with a toast.
        Host.runUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.scroll);
    }

    private int rowCount() {
        return list().getAdapter().getItemCount();
    }

    /** The rows on screen, each as its texts joined by "|". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Only the RecyclerView's attached children count, that is the rows laid out on screen and
        // not the whole adapter; children that show no text are dropped.
        for (int i = 0; i < list().getChildCount(); i++) {
            String text = texts(list().getChildAt(i));
            if (!text.isEmpty()) {
                rows.add(text);
            }
        }
        return rows;
    }

    /**
     * Walks depth first and appends each TextView's text followed by "|", so a row with a title
     * and a by-line reads as "title|by-line|". A view that is neither a TextView nor a ViewGroup
     * gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The tappable root of the row that shows the text, once it is on screen. */
    private View row(String text) {
        // A one-element array lets the lambda record the match; the loop keeps the last child
        // whose texts contain the text. The wait repeats until such a row is laid out.
        View[] row = new View[1];
        Host.runUntil(() -> {
            for (int i = 0; i < list().getChildCount(); i++) {
                row[0] = texts(list().getChildAt(i)).contains(text) ? list().getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        // The click listener may sit on a descendant rather than on the row's root, so the first
        // view that has one is found.
        return find(row[0], View::hasOnClickListeners);
    }

    private static View find(View view, Predicate<View> wanted) {
        // The loop runs only while the current view does not match, so a matching view is returned
        // before its children are searched. Otherwise it returns the first match found depth
        // first, or null if there is none.
        for (int i = 0; !wanted.test(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return wanted.test(view) ? view : null;
    }

    private String emptyMessage() {
        // Requiring the empty layout to be visible keeps a hidden, older message from passing the
        // check.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchEmptyLayout).getVisibility());
        return ((TextView) activity.findViewById(R.id.layoutEmptyMessageTv)).getText().toString();
    }

    /** The screen that a tap started: its class, category and id. */
    private String opened() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The package is stripped, so a class such as "...DocDetailActivity" gives
        // "DocDetailActivity". A missing extra prints as "null" through string concatenation.
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                + next.getStringExtra("category") + " " + next.getStringExtra("id");
    }

    /** Long-presses the row until its menu shows. */
    private void openMenu(String text) {
        // a long-press that lands while the list is being redrawn is lost: press again until the menu shows
        int shown = ShadowDialog.getShownDialogs().size();
        // Each check presses again only while no new dialog is counted; the wait also ends if a
        // press is not consumed, since performLongClick then returns false.
        Host.runUntil(() -> ShadowDialog.getShownDialogs().size() > shown || !row(text).performLongClick());
    }

    /** Long-presses the row and taps "Save" in the menu that opens. */
    private void save(String text) {
        openMenu(text);
        // The menu is the first GridView found in the latest dialog's window.
        GridView menu = (GridView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof GridView);
        // Checking that item 0 reads "Save" makes a reordered menu fail here rather than tap
        // another action.
        assertEquals("Save|", texts(menu.getAdapter().getView(0, null, menu)));
        menu.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One column of the stored rows whose column "where" holds the value. */
    private static List<String> stored(Uri table, String column, String where, String value) {
        List<String> values = new ArrayList<>();
        // Try-with-resources closes the cursor. The value is bound as a selection argument against
        // "where=?", and each matching row adds the requested column as a string.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(table, new String[]{column}, where + "=?", new String[]{value}, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    private static String col(String name) {
        // Feed columns carry the feed's word as a prefix; for example, col("id") gives "_" + FEED
        // + "_id".
        return "_" + FEED + "_" + name;
    }

    @Test
    public void storedFeedFiltersFromTheThirdCharacterAndOpensTheResult() throws Exception {
        syncStore();
        openFromHome(0);
        // The list shows one row more than the stored feed items, as the "1 +" counts in these
        // tests also show.
        int all = 1 + server.store().items("feed").size();
        assertEquals(all, rowCount());
        type("po");
        // Two characters do not filter yet, so all rows remain.
        assertEquals(all, rowCount());
        type("pol");
        // "pol" leaves one item, "Travel policy" with id 6, plus the extra row.
        assertEquals(1 + 1, rowCount());
        row("Travel policy").performClick();
        assertEquals("DocDetailActivity " + FEED + " 6", opened());
        type("zzz");
        assertEquals("No results found for zzz", emptyMessage());
    }

    @Test
    public void aTapAfterTheQueryIsClearedOrShortenedOpensTheTappedItem() throws Exception {
        syncStore();
        openFromHome(0);
        type("pol");
        // Clearing restores the full list, and the tap must open Bulletin 123 itself rather than
        // the row that sat at that position in the filtered list.
        activity.findViewById(R.id.searchBoxClearIv).performClick();
        row("Bulletin 123|").performClick();
        assertEquals("TextDetailActivity " + FEED + " 123", opened());
        type("training");
        // Shortening the query below three characters shows the full list again, and the tap must
        // again open the item it hit.
        type("tr");
        row("Bulletin 124|").performClick();
        assertEquals("TextDetailActivity " + FEED + " 124", opened());
    }

    @Test
    public void drawerFiltersByTypeAndByAuthor() throws Exception {
        syncStore();
        open(FEED);
        tick(R.id.layoutDrawerSearchMotherSearchAllCheckbox);
        // a type ticked lists the stored items of that type, whatever was typed
        tick(R.id.layoutDrawerSearchMotherSearchAudioCheckbox);
        // One audio item plus the extra row.
        assertEquals(1 + 1, rowCount());
        assertTrue(rows().get(0).startsWith("Message from the sales head|"));
        tick(R.id.layoutDrawerSearchMotherSearchAudioCheckbox);
        // "by" looks for the query in the by-line only: not in the welcome text that names training
        tick(R.id.layoutDrawerSearchMotherSearchByCheckbox);
        // With "By" ticked and nothing typed, nothing matches.
        assertEquals("No results found!", emptyMessage());
        type("training");
        // Two items carry "Training" in their by-line.
        assertEquals(1 + 2, rowCount());
        assertTrue(rows().get(0).startsWith("Training feedback|By: Training - "));
        assertTrue(rows().get(1).startsWith("Detailing skills in five minutes|By: Training - "));
        tick(R.id.layoutDrawerSearchMotherSearchAllCheckbox);
        type("trainin");
        // With the second tick of "All", "trainin" matches three items, one more than the by-line
        // search found.
        assertEquals(1 + 3, rowCount());
    }

    @Test
    public void webSearchAsksTheServerAndFetchesTheNextPageAtTheEnd() {
        open(FEED);
        tick(R.id.layoutDrawerSearchMotherSearchWebCheckbox);
        // Web mode asks for a keyword before any query is typed.
        assertEquals("Type keyword you want to search for", emptyMessage());
        type("bulletin");
        Host.runUntil(() -> activity.findViewById(R.id.searchProgressLayout).getVisibility() == View.GONE);
        // The first server page holds 20 results plus the extra row, and "Bulletin 124" comes
        // first.
        assertEquals(1 + 20, rowCount());
        assertTrue(rows().get(0).startsWith("Bulletin 124|"));
        // Scrolling to the last row of the first page asks for the next page, which brings in the
        // 5 remaining bulletins.
        list().scrollToPosition(20);
        Host.runUntil(() -> rowCount() == 1 + 25);
        list().scrollToPosition(25);
        Host.runUntil(() -> "No more results.".equals(ShadowToast.getTextOfLatestToast()));
        // The end of the results adds no rows.
        assertEquals(1 + 25, rowCount());
        type("qqqq");
        Host.runUntil(() -> activity.findViewById(R.id.searchEmptyLayout).getVisibility() == View.VISIBLE);
        assertEquals("No results found for qqqq", emptyMessage());
    }

    @Test
    public void webSearchStillPagesAfterTheListEndWasReachedInLocalMode() {
        open(FEED);
        tick(R.id.layoutDrawerSearchMotherSearchWebCheckbox);
        type("bulletin");
        Host.runUntil(() -> activity.findViewById(R.id.searchProgressLayout).getVisibility() == View.GONE);
        // back in local mode, which has no stored items, the web results stay and reach their end
        tick(R.id.layoutDrawerSearchMotherSearchWebCheckbox);
        list().scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        list().scrollToPosition(0);
        tick(R.id.layoutDrawerSearchMotherSearchWebCheckbox);
        // Every id from 100 to 124 makes a title that starts with "Bulletin 1", so this query
        // again has 25 results and must page past 20.
        type("bulletin 1");
        Host.runUntil(() -> activity.findViewById(R.id.searchProgressLayout).getVisibility() == View.GONE);
        list().scrollToPosition(20);
        Host.runUntil(() -> rowCount() == 1 + 25);
    }

    @Test
    public void aWebResultThatIsStoredOpensWhenTapped() throws Exception {
        // Syncing first stores item 5, so its web result can be opened as a stored PDF item.
        syncStore();
        open(FEED);
        tick(R.id.layoutDrawerSearchMotherSearchWebCheckbox);
        searchWeb("monograph");
        row("Product monograph").performClick();
        assertEquals("PdfDetailActivity " + FEED + " 5", opened());
    }

    @Test
    public void savingWebFeedResultsStoresThemWithAuthorFilesAndQuestions() {
        open(FEED);
        tick(R.id.layoutDrawerSearchMotherSearchWebCheckbox);
        searchWeb("monograph");
        save("Product monograph");
        assertTrue(ShadowToast.showedToast("Saved."));
        assertEquals(Arrays.asList("Medical"), stored(Mobcast2.CONTENT_URI, col("by"), col("id"), "5"));
        // Saving also stores the item's one file row.
        assertEquals(1, stored(MobcastFileInfo2.CONTENT_URI, "_id", col("id"), "5").size());
        // a survey is fetched whole, with its questions
        type("survey");
        save("Field tools survey");
        // The survey's four questions are fetched after the save, so the test waits for them
        // rather than checking at once.
        Host.runUntil(() -> stored(MobcastFeedback.CONTENT_URI, "_id", col("feedback_id"), "73").size() == 4);
        assertEquals(Arrays.asList("Field tools survey"), stored(Mobcast2.CONTENT_URI, col("title"), col("id"), "73"));
    }

    @Test
    public void savingWebTrainingsStoresThemAndFetchesAQuizWithItsQuestions() {
        open("training");
        tick(R.id.layoutDrawerSearchMotherSearchWebCheckbox);
        searchWeb("planning");
        save("Call planning notes");
        // Training columns use the "_training_" prefix rather than col().
        assertEquals(Arrays.asList("Sales Academy"), stored(Training2.CONTENT_URI, "_training_by", "_training_id", "130"));
        type("detailing");
        save("Detailing basics quiz");
        // The quiz's two questions arrive after the save.
        Host.runUntil(() -> stored(TrainingQuiz.CONTENT_URI, "_id", "_training_quiz_id", "72").size() == 2);
        assertEquals(Arrays.asList("Training"), stored(Training2.CONTENT_URI, "_training_by", "_training_id", "72"));
    }

    @Test
    public void storedTrainingIsFoundAndOpensTheQuiz() throws Exception {
        syncStore();
        open("training");
        type("detailing");
        row("Detailing basics quiz").performClick();
        assertEquals("QuizActivity training 72", opened());
    }

    @Test
    public void webAwardIsSavedThenFoundAmongTheStoredOnesAndOpened() {
        open("award");
        tick(R.id.layoutDrawerSearchMotherSearchWebCheckbox);
        searchWeb("star");
        save("Star performer of the quarter");
        assertEquals(Arrays.asList("Star performer of the quarter"), stored(Award2.CONTENT_URI, "_award_recognition", "_award_id", "1"));
        assertEquals(Arrays.asList("2024-05-10"), stored(Award2.CONTENT_URI, "_award_received_date", "_award_id", "1"));
        open("award");
        // Reopened in local mode, the list comes from the store, which now holds the saved award.
        assertEquals(1, rowCount());
        type("growth");
        // The row is reached through the name it shows, not the award title.
        row("Vikram Shah").performClick();
        assertEquals("AwardDetailActivity award 1", opened());
    }

    @Test
    public void aWebResultsMenuOpenWhenTheScreenIsRebuiltIsClosed() {
        open("award");
        tick(R.id.layoutDrawerSearchMotherSearchWebCheckbox);
        searchWeb("star");
        openMenu("Star performer of the quarter");
        activity = screen.recreate().get();
        // Idling lets the rebuilt screen restore its fragments before the check that the menu
        // tagged "dialog" is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void webEventIsSavedThenFoundAmongTheStoredOnesAndOpened() {
        open("event");
        tick(R.id.layoutDrawerSearchMotherSearchWebCheckbox);
        searchWeb("regional");
        save("Regional sales meet");
        // The saved event keeps its by-line "Sales Operations".
        assertEquals(Arrays.asList("Sales Operations"), stored(Event2.CONTENT_URI, "_event_by", "_event_id", "1"));
        open("event");
        type("lunch");
        row("Regional sales meet").performClick();
        assertEquals("EventDetailActivity event 1", opened());
    }

    @Test
    public void storedPostsAreShownWithTheirLatestCommentsSearchedAndOpened() {
        // the post tab's refresh stores the server's posts
        for (Fragment tab : home(1).getSupportFragmentManager().getFragments()) {
            if (tab instanceof PostRecyclerViewFragment) {
                tab.getView().findViewById(R.id.layoutEmptyRefreshBtn).performClick();
            }
        }
        // The one video post being stored is what the wait watches to know the refresh has saved
        // its posts.
        Host.runUntil(() -> stored(Post2.CONTENT_URI, "_id", "_post_type", "video").size() == 1);
        openFromHome(1);
        assertEquals(1 + server.store().items("post").size(), rowCount());
        // The row is passed as the message so a failure shows it; the photo post's row lists each
        // of its two latest comments as author then text.
        assertTrue(rows().get(1), rows().get(1).startsWith("Team meet photo|")
                && rows().get(1).contains("|Asha Rao|Nice picture.|Daniel Brooks|Good to see everyone.|"));
        type("photo");
        row("Team meet photo").performClick();
        assertEquals("ImageDetailPostActivity post 2", opened());
    }
}
