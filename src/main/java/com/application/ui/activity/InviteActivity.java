/*
 * Lists the device's contacts once the contacts permission is held, lets the user tick some, and
 * posts the ticked ones to the server in a background task. The contacts list is passed to the
 * adapter and worked on by the click handler, sendInvitation and InviteTask. loadContacts refills
 * it, row taps flip each Contact's selected flag, sendInvitation copies out the ticked ones, and a
 * successful post clears their flags. The permission is requested in onCreate, and its callbacks
 * either load the list or show the empty text.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.application.ui.adapter.InviteAdapter;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.fastaccess.permission.base.PermissionHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Invite contacts to the app. The device's contacts are listed (after the contacts permission);
 * the user ticks some and sends the invitation, which the server gets as buildInviteRequest. The
 * WhatsApp icon of a row hands the invitation text to WhatsApp instead.
 */
public class InviteActivity extends BaseActivity {

    private static final String TAG = InviteActivity.class.getSimpleName();

    /** A device contact offered for the invitation. */
    public static class Contact {
        public String firstName;
        public String lastName;
        public String email;
        /**
         * Filled in provider order, with exact duplicate strings dropped.
         */
        public List<String> phoneNumbers = new ArrayList<String>();
        /**
         * Ticked state; toggled by row taps and cleared after a successful send.
         */
        public boolean selected;
    }

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private AppCompatTextView emptyText;
    private AppCompatButton sendButton;
    private InviteAdapter adapter;
    /**
     * Given to the adapter once and then refilled in place by loadContacts, never replaced.
     */
    private ArrayList<Contact> contacts = new ArrayList<Contact>();
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        setupBaseActivity();
        setupToolbar();
        setupViews();
        initBaseListeners();
        permissionHelper = PermissionHelper.getInstance(this);
        // Requested as soon as the screen is built; the list stays empty until a callback loads
        // it.
        permissionHelper.setForceAccepting(false).request(Manifest.permission.READ_CONTACTS);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.i8_invite_title));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    private void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.activityInviteRecyclerView);
        emptyText = (AppCompatTextView) findViewById(R.id.activityInviteEmptyTv);
        sendButton = (AppCompatButton) findViewById(R.id.activityInviteSubmitBtn);
        applyButtonStyle(sendButton);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteAdapter(this, contacts);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new InviteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Contact contact = contacts.get(position);
                // The WhatsApp icon sends the same resource text whichever row it belongs to.
                if (view.getId() == R.id.itemRecyclerInviteWhatsappIv) {
                    inviteByWhatsApp();
                } else {
                    // The row and its box both toggle the contact.
                    contact.selected = !contact.selected;
                    // Only the changed row is rebound, so its box shows the new state.
                    adapter.notifyItemChanged(position);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvitation();
            }
        });
    }

    /**
     * Reads every contact with its name, phone numbers and first e-mail address from the contacts
     * provider, by display name.
     */
    private void loadContacts() {
        // Cleared first so that a repeated permission callback does not append the contacts twice.
        contacts.clear();
        // Keyed by contact id because the provider returns one data row per name, phone or e-mail
        // item. LinkedHashMap keeps first-seen order, which follows the query's display-name sort.
        Map<Long, Contact> byId = new LinkedHashMap<Long, Contact>();
        Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.MIMETYPE + " IN (?,?,?)",
                new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE},
                ContactsContract.Data.DISPLAY_NAME + " ASC");
        // A null cursor leaves the list empty, and the empty text below is then shown.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                Contact contact = byId.get(contactId);
                if (contact == null) {
                    contact = new Contact();
                    byId.put(contactId, contact);
                }
                String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // Given and family names may be null, and a contact with no name row keeps
                    // both null.
                    contact.firstName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                    contact.lastName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // The check compares exact strings, so "+1 555" and "1555" are both kept.
                    if (!TextUtils.isEmpty(number) && !contact.phoneNumbers.contains(number)) {
                        contact.phoneNumbers.add(number);
                    }
                } else if (TextUtils.isEmpty(contact.email)) {
                    contact.email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                }
            }
            cursor.close();
        }
        contacts.addAll(byId.values());
        adapter.notifyDataSetChanged();
        // The empty text shows when the provider returned no contacts.
        emptyText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void inviteByWhatsApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Targeting the package makes startActivity throw ActivityNotFoundException when WhatsApp
        // is not installed, which shows a message instead of a chooser.
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.i8_invite_text));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ActivityUtils.showMessage(this, getResources().getString(R.string.i8_invite_no_whatsapp));
        }
    }

    /** Sends the ticked contacts; with none ticked only a hint is shown. */
    @SuppressLint("NewApi")
    private void sendInvitation() {
        // A snapshot of the ticked Contact objects themselves, so the task can later clear their
        // flags.
        ArrayList<Contact> selected = new ArrayList<Contact>();
        for (Contact contact : contacts) {
            if (contact.selected) {
                selected.add(contact);
            }
        }
        // The checks run in order: nothing ticked, then no network, and only then the background
        // post.
        if (selected.isEmpty()) {
            ActivityUtils.showMessage(this, getResources().getString(R.string.i8_invite_pick));
        } else if (!AppUtils.isNetworkAvailable()) {
            ActivityUtils.showMessage(this, getResources().getString(R.string.internet_unavailable));
        } else {
            // The thread-pool executor lets this task run beside other AsyncTasks instead of
            // queuing behind them; executeOnExecutor is why NewApi is suppressed.
            new InviteTask(selected).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // The contacts permission: the list is read once it is held; without it the list stays empty.

    @Override
    public void onPermissionGranted(String[] permissionName) {
        loadContacts();
    }

    @Override
    public void onPermissionPreGranted(String permissionsName) {
        loadContacts();
    }

    @Override
    public void onNoPermissionNeeded() {
        loadContacts();
    }

    @Override
    public void onPermissionNeedExplanation(String permissionName) {
        permissionHelper.requestAfterExplanation(permissionName);
    }

    @Override
    public void onPermissionDeclined(String[] permissionName) {
        // The empty text takes the list's place while the permission is refused.
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPermissionReallyDeclined(String permissionName) {
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper is created in onCreate, so it is set before any permission result can arrive.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's back arrow closes the screen with the exit transition.
            finish();
            ActivityUtils.applyExitTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics session tracking follows onStart and onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /** Posts the invitation; success clears the ticks and shows the server's message. */
    public class InviteTask extends AsyncTask<Void, Void, String> {
        private final ArrayList<Contact> selected;
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
         */
        private ProgressWordDialog progressDialog;

        public InviteTask(ArrayList<Contact> selected) {
            this.selected = selected;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressWordDialog(InviteActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.loadingRequest));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The request body is built from the ticked contacts, and each task makes a new
                // OkHttp client.
                return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.example/app/v2/api/submitInvite",
                        RequestBuilder.buildInviteRequest(selected).toString(), TAG);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                // Any exception yields null, which onPostExecute passes to the same success check
                // as a real response.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed before the result is read, so the dialog closes on both success and
            // failure.
            progressDialog.dismiss();
            if (AppUtils.isSuccess(response)) {
                for (Contact contact : selected) {
                    contact.selected = false;
                }
                // Rebinds every row so the cleared ticks show.
                adapter.notifyDataSetChanged();
                ActivityUtils.showMessage(InviteActivity.this, AppUtils.getSuccessMessage(response));
            } else {
                // getErrorMessage receives the same response, including null when the request
                // failed.
                ActivityUtils.showMessage(InviteActivity.this, AppUtils.getErrorMessage(response));
            }
        }
    }
}
