/*
 * Checks the invite screen against a fake contacts provider registered under the contacts
 * authority. The provider's rows must be listed. Submitting with nothing ticked shows a prompt.
 * Ticking one row and submitting sends exactly one invitation to the server and then unticks the
 * row.
 */
package com.application.ui.activity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v7.widget.RecyclerView;
import android.widget.Checkable;

import com.application.Host;
import com.application.ServerTest;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ActionEndpoints;

import static com.application.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest extends ServerTest {

    /** The device's contacts (Robolectric has none): data rows by display name. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same three data rows, whatever the URI, projection or
            // selection. Contact 1 has a structured name (data1 the full name, data2 and data3 its
            // parts) and an e-mail, and contact 2 has only a phone number.
            MatrixCursor rows = new MatrixCursor(new String[]{"contact_id", "mimetype", "data1", "data2", "data3"});
            rows.addRow(new Object[]{1, StructuredName.CONTENT_ITEM_TYPE, "Ann Lee", "Ann", "Lee"});
            rows.addRow(new Object[]{1, Email.CONTENT_ITEM_TYPE, "ann@example.com", null, null});
            rows.addRow(new Object[]{2, Phone.CONTENT_ITEM_TYPE, "98450 22222", null, null});
            return rows;
        }

        /**
         * The remaining operations return empty results; only query serves the screen.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void tickedContactsAreInvitedThroughTheServer() {
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543210"));
        // Registered under ContactsContract.AUTHORITY so the screen's contact queries reach this
        // provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Granted before the activity is built, so the screen can read contacts while it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activityInviteRecyclerView);
        // Shows the given name and e-mail of contact 1 and then the phone number of contact 2, so
        // adapter position 1 is the phone-only contact.
        assertEquals(List.of("Ann", "ann@example.com", "98450 22222"), texts(list));
        // The invitation list is fetched once, before the submits, and read again after the second
        // one.
        List<ActionEndpoints.Invitation> sent = ((ActionEndpoints) server.handler("submitInvite")).invitations();

        activity.findViewById(R.id.activityInviteSubmitBtn).performClick();
        assertEquals("Tick the contacts to invite", ShadowToast.getTextOfLatestToast());
        // Ticks the phone-only contact, so the one invitation must carry that number.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemRecyclerInviteCheckBox).performClick();
        activity.findViewById(R.id.activityInviteSubmitBtn).performClick();
        // The server call is not finished when the click returns, so the test waits for the
        // confirmation toast with the count of one.
        Host.runUntil(() -> "Invitation sent to 1 contact.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("98450 22222", sent.get(0).phoneNumber);
        assertEquals(1, sent.size());
        // After sending, the tick on that row is cleared.
        assertFalse(((Checkable) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemRecyclerInviteCheckBox)).isChecked());
    }
}
