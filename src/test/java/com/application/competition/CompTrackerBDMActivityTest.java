/*
 * Drives the competition tracker screen as the bdm role against the stub server. Each test sets
 * the session, builds the screen, waits for the key accounts to load, then fills the spinners and
 * fields as a user would. Submissions reach the server's tracker handler, which keeps each one's
 * fields and files in a list the tests read back. The same handler counts screen openings per user
 * id. The tests cover the plain report, the new brand report with photo files, the photo list, and
 * the checks shown as toasts.
 */
package com.application.competition;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import stubserver.TrackerEndpoints;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompTrackerBDMActivityTest extends ServerTest {

    private TrackerEndpoints tracker;
    private List<TrackerEndpoints.Submission> sent;
    private CompTrackerBDMActivity activity;
    private static final int KEY = R.id.fragmentCompTrackerBDMKeyAccountSpinner;
    private static final int BRAND = R.id.fragmentCompTrackerBDMBrandSpinner;
    private static final int COMP = R.id.fragmentCompTrackerBDMCompBrandSpinner;
    private int opensBefore;

    @Before
    public void openAsBdm() {
        // The handler is found by the endpoint name it serves. The server lives for the whole
        // class, so its submission list keeps earlier tests' reports unless cleared here.
        tracker = (TrackerEndpoints) server.handler("getKeyAccountBrand");
        sent = tracker.submissions();
        sent.clear();
        // The session is filled before the activity is built, so the screen's first requests carry
        // this user's token and role.
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543210"));
        ApplicationLoader.getSession().setMobileNumber("9876543210");
        ApplicationLoader.getSession().setUserRole("bdm");
        // The openings are counted before the build, so a test can wait for exactly one more.
        opensBefore = tracker.openCount("1");
        activity = Robolectric.buildActivity(CompTrackerBDMActivity.class).setup().get();
        // A count above one means the server's accounts have arrived after the first entry.
        // Submitting with that first entry selected is refused as no valid key account.
        Host.runUntil(() -> spinner(KEY).getCount() > 1);
    }

    private AppCompatSpinner spinner(int id) {
        return activity.findViewById(id);
    }

    /** Picks the item of that text, as a tap in the drop-down would. */
    private void choose(int spinnerId, String item) {
        AppCompatSpinner spinner = spinner(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                // A spinner reports a new selection from its layout pass. Measuring, laying it out
                // and then running the looper therefore delivers the pick to the screen before the
                // next step.
                spinner.measure(1000, 1000);
                spinner.layout(0, 0, 1000, 100);
                // The condition is true at once, so this only drains the main looper one time.
                Host.runUntil(() -> true);
                return;
            }
        }
        // The item is missing from the spinner's current list, for example when an earlier pick
        // did not load it.
        throw new AssertionError(item + " not offered");
    }

    /**
     * Picks in the order a user fills the form, with each pick settled before the next one.
     */
    private void choose(String keyAccount, String brand, String competition) {
        choose(KEY, keyAccount);
        choose(BRAND, brand);
        choose(COMP, competition);
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void submit() {
        activity.findViewById(R.id.fragmentCompTrackerBDMSubmitBtn).performClick();
    }

    /** Submits and returns the message of the dialog that the server's answer brings up. */
    private String submitAndRead() {
        submit();
        // The answer comes back asynchronously. The check is for the support AlertDialog, which
        // android.app.ProgressDialog is not, so a progress dialog does not end the wait.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private RecyclerView packshots() {
        return activity.findViewById(R.id.fragmentCompTrackerOtherDeploymentPicOfPackshotRecylerView);
    }

    /** Taps the button, then answers the gallery or camera it opened with a photo of these bytes. */
    private void attach(int buttonId, byte[] photo) throws Exception {
        activity.findViewById(buttonId).performClick();
        // This is the request the button made. receiveResult needs that same intent to send the
        // answer back to it.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent();
        // For the camera, the app chose the output file in EXTRA_OUTPUT, so the photo is written
        // there and the answer carries no data. For the gallery, the picked file's Uri goes back
        // as the data.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            Files.write(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
        } else {
            // Any request that is not a camera capture must be a gallery pick.
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            File picked = File.createTempFile("gallery", ".png");
            Files.write(picked.toPath(), photo);
            answer.setData(Uri.fromFile(picked));
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    @Test
    public void knownCompetitorIsSentAsJsonAndTheOpeningRecorded() {
        choose("Northwind General Hospital", "Glucora", "Sugarex");
        type(R.id.fragmentCompTrackerBDMPriceDiscountSKUEd, "10");
        assertEquals("Thank you. Your report on Sugarex at Northwind General Hospital has been submitted.", submitAndRead());
        // The city was never picked by hand. It follows the key account, and Northwind gives
        // Mumbai.
        assertEquals("Mumbai", sent.get(0).fields.get("city"));
        // priceDiscount arrives as a nested object, and its sku holds the typed 10.
        assertEquals("10", ((Map<?, ?>) sent.get(0).fields.get("priceDiscount")).get("sku"));
        // The opening is recorded by a request of its own, so the test waits for the count instead
        // of asserting at once.
        Host.runUntil(() -> tracker.openCount("1") == opensBefore + 1);
    }

    @Test
    public void newBrandGoesUpWithItsPhotosAndTheFormResets() throws Exception {
        choose("Lakeside Clinic", "Cardiva", "New Brand");
        type(R.id.fragmentCompTrackerOtherDeploymentNameOfBrandEd, "Zentra");
        type(R.id.fragmentCompTrackerOtherDeploymentSKUEd, "50");
        // The ml radio button sets the unit sent next to the typed 50.
        activity.findViewById(R.id.fragmentCompTrackerOtherDeploymentSKURadioML).performClick();
        byte[] packshot = {1, 2, 3, 4};
        byte[] insert = {5, 6, 7};
        attach(R.id.fragmentCompTrackerOtherDeploymentPicOfPackshotImageBrwBtn, packshot);
        attach(R.id.fragmentCompTrackerOtherDeploymentPicOfInsertImageTakeAPicBtn, insert);
        // Two photos were attached, one packshot and one insert, so the message counts 2.
        assertEquals("Thank you. The new brand Zentra has been submitted with 2 photos.", submitAndRead());
        TrackerEndpoints.Submission report = sent.get(0);
        assertEquals("50", report.fields.get("deploymentSKU"));
        assertEquals("ml", report.fields.get("deploymentSKUUnit"));
        // Files are named by kind and index, packshot before insert, and each carries exactly the
        // bytes that were attached.
        assertEquals("deploymentPackshotFile1", report.files.get(0).name);
        assertArrayEquals(packshot, report.files.get(0).data);
        assertEquals("deploymentInsertFile1", report.files.get(1).name);
        assertArrayEquals(insert, report.files.get(1).data);
        // After a success the form resets: the key account returns to position 0, the packshot
        // list empties and the price discount layout is visible again.
        assertEquals(0, spinner(KEY).getSelectedItemPosition());
        assertEquals(0, packshots().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(R.id.fragmentCompTrackerPriceDiscountLayout));
    }

    @Test
    public void photosFromGalleryAndCameraAreListedAndCanBeRemoved() throws Exception {
        choose("Lakeside Clinic", "Cardiva", "New Brand");
        attach(R.id.fragmentCompTrackerOtherDeploymentPicOfPackshotImageBrwBtn, new byte[]{1});
        attach(R.id.fragmentCompTrackerOtherDeploymentPicOfPackshotImageTakeAPicBtn, new byte[]{2, 2});
        activity.findViewById(R.id.fragmentCompTrackerOtherDeploymentPicOfPackshotImageTakeAPicBtn).performClick();
        // A cancelled camera answer adds no row, so the list keeps the two photos attached before
        // it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        RecyclerView list = packshots();
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount());
        // The list's height follows its rows, so half of it with two rows is one row's height. The
        // final check uses it to show the list shrinks after a removal.
        int rowHeight = list.getLayoutParams().height / 2;
        TextView size = list.getChildAt(1).findViewById(R.id.itemRecyclerCompTrackerOtherFileSizeTv);
        // The second row is the camera photo of two bytes, shown as 2 B.
        assertEquals("2 B", size.getText().toString());
        list.getChildAt(0).findViewById(R.id.itemRecyclerCompTrackerOtherFileDeleteIv).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(rowHeight, list.getLayoutParams().height);
    }

    @Test
    public void aCompetitionBrandIsRequiredUnlessTheBrandHasNone() {
        submit();
        // Nothing is chosen yet, so the first check to fail is the key account.
        assertEquals("Please select valid Key account", ShadowToast.getTextOfLatestToast());
        choose(KEY, "Lakeside Clinic");
        // Picking Lakeside moves the city spinner to Pune without a touch.
        assertEquals("Pune", spinner(R.id.fragmentCompTrackerBDMCitySpinner).getSelectedItem().toString());
        submit();
        assertEquals("Please select valid brand", ShadowToast.getTextOfLatestToast());
        choose(BRAND, "Others");
        submitAndRead();
        // A brand of Others needs no competition brand, so the report goes out with
        // brandCompetition empty.
        assertEquals("", sent.get(0).fields.get("brandCompetition"));
        choose("Lakeside Clinic", "Glucora", "Others");
        submit();
        // For a brand that has competition, picking Others is refused until the free text is
        // filled.
        assertEquals("Please select valid competition brand", ShadowToast.getTextOfLatestToast());
        type(R.id.fragmentCompTrackerBDMCompBrandOtherEd, "Rivex");
        submitAndRead();
        // The typed name replaces the spinner item, and this is the second recorded submission.
        assertEquals("Rivex", sent.get(1).fields.get("brandCompetition"));
    }

    @Test
    public void newBrandFormShowsOnlyForNewBrandAndTheServerWantsItsName() {
        choose("Riverside Medical Centre", "Glucora", "New Brand");
        // The free goods layout is hidden while New Brand is the competition pick.
        assertEquals(View.GONE, visibility(R.id.fragmentCompTrackerFreeGoodsLayout));
        choose(COMP, "Diabeton");
        // A known competitor hides the new brand form, and picking New Brand again brings it back.
        assertEquals(View.GONE, visibility(R.id.fragmentCompTrackerOtherDeploymentLayout));
        choose(COMP, "New Brand");
        assertEquals(View.VISIBLE, visibility(R.id.fragmentCompTrackerOtherDeploymentLayout));
        submit();
        // The refusal appears only after the looper runs, so the test waits for this toast.
        Host.runUntil(() -> "Please enter the name of the new brand.".equals(ShadowToast.getTextOfLatestToast()));
        // No submission is recorded for the refused report.
        assertTrue(sent.isEmpty());
        // A refusal keeps the form as it was, with Riverside still at position 3.
        assertEquals(3, spinner(KEY).getSelectedItemPosition());
    }
}
