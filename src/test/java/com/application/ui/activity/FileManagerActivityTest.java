/*
 * Exercises the file picker on Robolectric's external storage. Before each test it seeds a Docs
 * folder holding report.pdf, an empty Album folder, an empty note and a hidden file. rows reads
 * the name label of every list row, and tap clicks a row by its label, so the tests move through
 * the storage as a user would: from the root entries into folders, up through "..", and onto a
 * file. A pick is checked through the finishing state, the result code and the SelectedFiles
 * extra.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.sanofi.in.mobcast.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    private File storage;
    private FileManagerActivity activity;
    private ListView list;

    /** Storage holding Docs/report.pdf, an empty note, a hidden file and a folder. */
    @Before
    public void openPicker() throws Exception {
        storage = Environment.getExternalStorageDirectory();
        new File(storage, "Docs").mkdirs();
        new File(storage, "Album").mkdirs();
        Files.write(new File(storage, "Docs/report.pdf").toPath(), "quarterly".getBytes());
        new File(storage, "empty.txt").createNewFile();
        new File(storage, ".hidden").createNewFile();
        // With Robolectric's 4096-byte blocks, 250 available blocks make 1,024,000 bytes, shown as
        // "1000.0 KB", and 1000 blocks make 4,096,000 bytes, shown as "3.9 MB".
        ShadowStatFs.registerStats(storage, 1000, 250, 250);
        // as a host screen starts it for a result
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        list = activity.findViewById(R.id.fragmentFileManagerListView);
    }

    private List<String> rows() {
        // populateItems makes the ListView create child views from its adapter. Without it
        // getChildCount would be 0 and the list of names would come back empty.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.fileItemNameTv)).getText().toString());
        }
        return names;
    }

    private void tap(String name) {
        int position = rows().indexOf(name);
        // Fails with the missing name instead of clicking position -1.
        assertTrue(name + " not listed", position >= 0);
        shadowOf(list).performItemClick(position);
    }

    @Test
    public void aFileIsPickedFromAFolderOfTheStorage() {
        assertEquals(Arrays.asList("InternalStorage", "/"), rows());
        TextView space = list.getChildAt(0).findViewById(R.id.fileItemSizeTv);
        assertTrue(space.getText().toString().endsWith("1000.0 KB / 3.9 MB"));
        tap("InternalStorage");
        // The hidden file is not listed. The order is the parent link, then folders, then files.
        assertEquals(Arrays.asList("..", "Album", "Docs", "empty.txt"), rows());
        tap("Docs");
        // ".." goes back to the storage level, and tapping Docs again shows the same folder.
        tap("..");
        tap("Docs");
        assertEquals(Arrays.asList("..", "report.pdf"), rows());
        tap("report.pdf");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(new File(storage, "Docs/report.pdf").getAbsolutePath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("SelectedFiles"));
    }

    @Test
    public void emptyAndOversizedFilesAreNotReturned() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(storage, "movie.mkv"), "rw")) {
            // The file is made one byte larger than 1536 × 1024 × 1024 bytes, so it must be
            // refused with a dialog rather than returned.
            big.setLength(1024L * 1024 * 1536 + 1);
        }
        tap("InternalStorage");
        // An empty file is neither returned nor answered with a dialog; the picker simply stays
        // open.
        tap("empty.txt");
        assertFalse(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        tap("movie.mkv");
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backInAFolderListsItsParentInsteadOfClosing() {
        tap("InternalStorage");
        tap("Docs");
        // Back inside Docs shows the storage-level listing again and leaves the activity running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(Arrays.asList("..", "Album", "Docs", "empty.txt"), rows());
    }
}
