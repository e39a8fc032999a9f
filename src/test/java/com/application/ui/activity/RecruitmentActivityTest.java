/*
 * Drives the recruitment screen against the stub server while signed in with the seeded user's
 * token. It waits for the three seeded positions to load and checks their texts. It then opens the
 * referral dialog on the second row and sends it twice. The first send, with no name, must be
 * refused with a toast and must leave the submitRecruitment handler's referral list empty. The
 * second send, with name, phone and email filled in, must reach the handler. The referral list is
 * fetched once, before any click, and the same list is read again after the send.
 */
package com.application.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.application.Host;
import com.application.ServerTest;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ActionEndpoints;

import static com.application.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecruitmentActivityTest extends ServerTest {

    @Test
    public void listsTheSeedsPositionsAndRefersACandidate() {
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543210"));
        RecruitmentActivity activity = Robolectric.buildActivity(RecruitmentActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.scroll_wo);
        // The adapter fills from a server call after the screen is set up, so reading it at once
        // could find no rows; the wait ends when all three seeded positions are in.
        Host.runUntil(() -> list.getAdapter().getItemCount() == 3);
        // Robolectric does not lay views out by itself: measuring and laying out with a height of
        // 2000 pixels puts every row on screen, so texts(list) and
        // findViewHolderForAdapterPosition can reach all three.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // newest first: company, experience, homepage and work hours of each
        assertEquals(List.of("fabrikam.example", "10 to 2", "Fabrikam Labs", "Product trainer: 2 years of product training",
                "contoso.example", "9 to 6", "Contoso Health", "Area sales manager: 5 years, 2 of them leading a team",
                "northwind.example", "9 to 6", "Northwind Pharma", "Medical representative: 1 to 3 years in field sales"), texts(list));
        List<ActionEndpoints.Referral> sent = ((ActionEndpoints) server.handler("submitRecruitment")).referrals();

        // Position 1 is the middle row, Contoso Health, and its id is expected as "2" in the
        // referral below.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemRecyclerRecruitmentRootLayout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // This first send has every field empty.
        dialog.getCustomView().findViewById(R.id.dialogRecruitmentSendBtn).performClick();
        assertEquals("Please enter the candidate's name", ShadowToast.getTextOfLatestToast());
        // The dialog must stay open and nothing may reach the server after a refused send.
        assertTrue(dialog.isShowing() && sent.isEmpty());

        ((EditText) dialog.getCustomView().findViewById(R.id.dialogRecruitmentNameEd)).setText("Ravi Menon");
        ((EditText) dialog.getCustomView().findViewById(R.id.dialogRecruitmentPhoneEd)).setText("98450 33333");
        ((EditText) dialog.getCustomView().findViewById(R.id.dialogRecruitmentEmailEd)).setText("ravi@example.com");
        dialog.getCustomView().findViewById(R.id.dialogRecruitmentSendBtn).performClick();
        // The thank-you toast names the candidate and shows only once the server has answered, so
        // it is the point where the referral can be read.
        Host.runUntil(() -> "Thank you for referring Ravi Menon.".equals(ShadowToast.getTextOfLatestToast()));
        ActionEndpoints.Referral referral = sent.get(0);
        // The order is userId, position id, then the three typed fields, and each typed value must
        // arrive unchanged, including the space inside the phone number.
        assertEquals(List.of("1", "2", "Ravi Menon", "98450 33333", "ravi@example.com"),
                List.of(referral.userId, referral.id, referral.name, referral.phoneNumber, referral.emailAddress));
    }
}
