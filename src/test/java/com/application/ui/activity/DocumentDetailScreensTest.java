/*
 * Checks the detail screens of PDF, Word, PowerPoint and Excel feed items, using the DetailScreens
 * helpers. Most tests first store the feed as one of the seed users, then open the screen with
 * category and id extras and wait until the stored file path holds the file at the server's size.
 * They then check read and like, or tap the open view and inspect the intent it started. The last
 * four tests check that granting storage while the first download is still running starts only one
 * download.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.application.Host;
import com.application.sqlite.ApplicationContract;
import com.application.ui.view.FlowLayout;
import com.application.ui.view.LanguageChip;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The detail screens of PDF, Word, PowerPoint and Excel items, and the file rules they share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentDetailScreensTest extends DetailScreens {

    /** Opens the item, which downloads its file and is read and liked; the intent that opens the file. */
    private Intent openFile(Class<? extends Activity> screen, String id, String file, int likeView, int openView) throws Exception {
        // The feed is stored before the screen opens, so the item and its file rows are already
        // local.
        storeFeed(FIRST_USER);
        Activity activity = open(screen, Host.FEED, id);
        awaitDownload(id, file);
        checkReadAndLike(activity, Host.FEED, id, likeView);
        // Returns whatever the tap on the open view started, or null if it started nothing.
        return tap(activity, openView);
    }

    private static void checkViewer(Intent viewer, String id, String file, String type) {
        // Viewer apps get an ACTION_VIEW intent for a file URI of the stored path, with the
        // document's MIME type.
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(storedFile(id, file)), viewer.getData());
        assertEquals(type, viewer.getType());
    }

    @Test
    public void pdfOpensInTheAppsRenderer() throws Exception {
        Intent renderer = openFile(PdfDetailActivity.class, "5", "document.pdf", R.id.fragmentPdfDetailLikeTv, R.id.fragmentPdfDetailRelativeLayout);
        // PDFs stay inside the app: the renderer activity receives the stored path as a string
        // extra.
        assertEquals(PdfRendererActivity.class.getName(), renderer.getComponent().getClassName());
        assertEquals(storedFile("5", "document.pdf").getPath(), renderer.getStringExtra("path"));
    }

    @Test
    public void wordPowerPointAndExcelOpenInAViewerApp() throws Exception {
        checkViewer(openFile(DocDetailActivity.class, "6", "document.doc", R.id.fragmentDocDetailLikeTv, R.id.fragmentDocDetailRelativeLayout),
                "6", "document.doc", "application/msword");
        checkViewer(openFile(PptDetailActivity.class, "7", "slides.ppt", R.id.fragmentPptDetailLikeTv, R.id.fragmentPptDetailRelativeLayout),
                "7", "slides.ppt", "application/vnd.ms-powerpoint");
        checkViewer(openFile(XlsDetailActivity.class, "8", "sheet.xls", R.id.fragmentXlsDetailLikeTv, R.id.fragmentXlsDetailRelativeLayout),
                "8", "sheet.xls", "application/vnd.ms-excel");
        // with no viewer app on the device the user is told so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, starting an intent that no activity resolves fails instead of
        // being recorded.
        tap(open(XlsDetailActivity.class, Host.FEED, "8"), R.id.fragmentXlsDetailRelativeLayout);
        // The screen catches that failure and shows the file_app_not_found toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_app_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileOfAnotherSizeThanStoredIsDeletedAndFetchedAgain() throws Exception {
        storeFeed(SECOND_USER);
        // The stored path is known from the file rows as soon as the feed is stored, before any
        // download.
        File file = storedFile("6", "document.doc");
        // Three bytes make the file's size differ from the size stored for it.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        DocDetailActivity activity = open(DocDetailActivity.class, Host.FEED, "6");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes itself, deletes the file and starts a fresh copy of itself.
        Host.runUntil(activity::isFinishing);
        assertFalse(file.exists());
        // Running that restarted screen downloads the file again to the same stored path.
        Robolectric.buildActivity(DocDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        awaitDownload("6", "document.doc");
    }

    @Test
    public void anotherLanguageFetchesItsFileAndBecomesTheOneOpened() throws Exception {
        // Item 21 has two files, an English one and a Hindi one.
        addFeedItem(21, "pdf", "Scheme terms", Map.of("file", "document.pdf", "lang", "English"), Map.of("file", "incentive_terms.pdf", "lang", "Hindi"));
        storeFeed(SECOND_USER);
        PdfDetailActivity activity = open(PdfDetailActivity.class, Host.FEED, "21");
        awaitDownload("21", "document.pdf");
        FlowLayout chips = activity.findViewById(R.id.fragmentPdfDetailLanguageFlowLayout);
        ((LanguageChip) chips.getChildAt(1)).getChipLayout().performClick();
        File hindi = awaitDownload("21", "incentive_terms.pdf");
        // After the switch, exactly one file row of item 21 is the default, and it is the Hindi
        // one.
        assertEquals(1, rows(ApplicationContract.MobcastFileInfo2.CONTENT_URI, "_" + Host.FEED + "_id=21 AND _" + Host.FEED + "_file_is_default='true' AND _" + Host.FEED + "_file_lang='Hindi'"));
        assertEquals(1, rows(ApplicationContract.MobcastFileInfo2.CONTENT_URI, "_" + Host.FEED + "_id=21 AND _" + Host.FEED + "_file_is_default='true'"));
        // Tapping the open view now passes the Hindi file's path to the renderer.
        assertEquals(hindi.getPath(), tap(activity, R.id.fragmentPdfDetailRelativeLayout).getStringExtra("path"));
    }

    @Test
    public void aLikeAfterARefreshAddsToTheRefreshedLikeCount() throws Exception {
        addFeedItem(22, "doc", "Leave policy", Map.of("file", "document.doc"));
        storeFeed(FIRST_USER);
        DocDetailActivity activity = open(DocDetailActivity.class, Host.FEED, "22");
        awaitDownload("22", "document.doc");
        // another user likes it meanwhile; the refresh shows that like
        server.store().addReport(server.store().userById("2"), Host.FEED, "22", "like", "");
        shadowOf(activity).clickMenuItem(R.id.action_refresh_actionable);
        // The refresh menu action pulls the server's count of 1 onto the screen.
        Host.runUntil(() -> text(activity, R.id.fragmentDocDetailLikeTv).equals("1"));
        tap(activity, R.id.fragmentDocDetailLikeTv);
        // The user's own like adds to the refreshed count, giving 2 rather than 1, both on screen
        // and in the store.
        assertEquals("2", text(activity, R.id.fragmentDocDetailLikeTv));
        assertEquals("2", stored(Host.FEED, "22", "seen_no"));
    }

    /**
     * Each of these four tests picks a login that has not used its item in the earlier tests of
     * this class.
     */
    @Test
    public void pdfIsDownloadedOnceWhenStorageIsGrantedDuringTheDownload() throws Exception {
        storeFeed(SECOND_USER);
        assertEquals(1, downloadsWhenStorageIsGranted(PdfDetailActivity.class, Host.FEED, "5"));
    }

    @Test
    public void wordIsDownloadedOnceWhenStorageIsGrantedDuringTheDownload() throws Exception {
        storeFeed(THIRD_USER);
        assertEquals(1, downloadsWhenStorageIsGranted(DocDetailActivity.class, Host.FEED, "6"));
    }

    @Test
    public void powerPointIsDownloadedOnceWhenStorageIsGrantedDuringTheDownload() throws Exception {
        storeFeed(SECOND_USER);
        assertEquals(1, downloadsWhenStorageIsGranted(PptDetailActivity.class, Host.FEED, "7"));
    }

    @Test
    public void excelIsDownloadedOnceWhenStorageIsGrantedDuringTheDownload() throws Exception {
        storeFeed(SECOND_USER);
        assertEquals(1, downloadsWhenStorageIsGranted(XlsDetailActivity.class, Host.FEED, "8"));
    }
}
