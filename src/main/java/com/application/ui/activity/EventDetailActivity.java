/*
 * Shows one event row from the local content provider and lets the user join, decline or share it.
 * onCreate sets up the toolbar, views and buttons before reading the extras, because loadEvent
 * writes straight into those views. loadEvent runs again after every join or decline, so the
 * status line shows the flag the action handler just stored. The join button only starts a
 * calendar permission request, and every permission callback except the explanation one then
 * performs the join. The sharable flag read from the row decides whether the share item is shown.
 */
package com.application.ui.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.sqlite.ApplicationContract;
import com.application.ui.view.ShareDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.CroutonStyle;
import com.application.utils.Logger;
import com.application.utils.NotificationActionHandler;
import com.application.utils.RemoteReporter;
import com.fastaccess.permission.base.PermissionHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.io.File;

/**
 * An event from the local store (extras "category" "event" and "id"): title, organiser, when and
 * where, description and who is going. Join and decline go through NotificationActionHandler, as
 * from the event's notification; join also adds the event to the device calendar, so it asks for
 * the calendar permission first. Opening the event reports it read once.
 */
public class EventDetailActivity extends BaseActivity {

    private static final String TAG = EventDetailActivity.class.getSimpleName();

    private Toolbar toolbar;
    private FrameLayout croutonContainer;
    private ImageView coverImage;
    private AppCompatTextView titleText, byText, dateText, venueText, descriptionText, goingText, statusText;
    private AppCompatButton joinButton, declineButton;
    /**
     * Fetched again on each join tap, so it stays null until the first one.
     */
    private PermissionHelper permissionHelper;

    private String eventId, category;
    private String title, description;
    /**
     * Defaults to true, so the share item stays visible until a loaded row says otherwise.
     */
    private boolean sharable = true;
    private boolean fromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setupBaseActivity();
        setupToolbar();
        findViews();
        // Views and buttons must exist before readIntentExtras, whose loadEvent fills the text
        // views and may finish the screen.
        setupButtons();
        readIntentExtras();
        // Still runs when readIntentExtras has called finish, since finish does not end onCreate.
        initBaseListeners();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.i8_event_title));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    private void findViews() {
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        coverImage = (ImageView) findViewById(R.id.activityEventDetailIv);
        titleText = (AppCompatTextView) findViewById(R.id.activityEventDetailTitleTv);
        byText = (AppCompatTextView) findViewById(R.id.activityEventDetailByTv);
        dateText = (AppCompatTextView) findViewById(R.id.activityEventDetailDateTv);
        venueText = (AppCompatTextView) findViewById(R.id.activityEventDetailVenueTv);
        descriptionText = (AppCompatTextView) findViewById(R.id.activityEventDetailDescTv);
        goingText = (AppCompatTextView) findViewById(R.id.activityEventDetailGoingTv);
        statusText = (AppCompatTextView) findViewById(R.id.activityEventDetailStatusTv);
        joinButton = (AppCompatButton) findViewById(R.id.activityEventDetailJoinBtn);
        declineButton = (AppCompatButton) findViewById(R.id.activityEventDetailDeclineBtn);
        applyButtonStyle(joinButton);
        applyButtonStyle(declineButton);
    }

    private void setupButtons() {
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The join itself runs from the permission callbacks, whatever the answer.
                permissionHelper = PermissionHelper.getInstance(EventDetailActivity.this);
                // Kept in the field so onPermissionNeedExplanation and onRequestPermissionsResult
                // can reach the same helper.
                permissionHelper.setForceAccepting(false).request(Manifest.permission.WRITE_CALENDAR);
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decline needs no permission, so it goes straight to the action.
                sendEventAction("decline");
            }
        });
    }

    /**
     * Without an id or category the screen closes. An id that the store does not hold shows a
     * message and closes too.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        eventId = intent.getStringExtra("id");
        category = intent.getStringExtra("category");
        // Defaults to false, so only intents that set it send the user home on back.
        fromNotification = intent.getBooleanExtra("isFromNotification", false);
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(category)) {
            finish();
            ActivityUtils.applyExitTransition(this);
            return;
        }
        // Reached only with both extras present; a null cursor and a missing row both come back
        // false here.
        if (!loadEvent()) {
            ActivityUtils.showMessage(this, getResources().getString(R.string.i8_event_missing));
            finish();
            ActivityUtils.applyExitTransition(this);
        }
    }

    /**
     * Fills the screen from the event's row; false when there is none. The first open reports
     * "read" and marks the row read.
     */
    private boolean loadEvent() {
        // Selects by _event_id with all columns; only the first matching row is read.
        Cursor cursor = getContentResolver().query(ApplicationContract.Event2.CONTENT_URI, null, "_event_id=?", new String[]{eventId}, null);
        if (cursor == null) {
            return false;
        }
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            title = column(cursor, "_event_title");
            description = column(cursor, "_event_desc");
            // Sharing is off only for the text "false" in any case; null, a missing column or any
            // other text keeps it on. For example, "FALSE" hides sharing and "yes" shows it.
            sharable = !"false".equalsIgnoreCase(column(cursor, "_event_sharing"));
            // parseBoolean gives true only for "true" in any case, so a null or missing value
            // counts as unread.
            boolean read = Boolean.parseBoolean(column(cursor, "_event_is_read"));

            titleText.setText(title);
            byText.setText(AppUtils.formatByLine(column(cursor, "_event_by"), column(cursor, "_event_received_date"),
                    column(cursor, "_event_received_time")));
            dateText.setText(getResources().getString(R.string.i8_event_when,
                    AppUtils.formatDateTime(column(cursor, "_event_start_date"), column(cursor, "_event_start_time")),
                    AppUtils.formatDateTime(column(cursor, "_event_end_date"), column(cursor, "_event_end_time"))));
            venueText.setText(column(cursor, "_event_venue"));
            descriptionText.setText(description);
            goingText.setText(getResources().getString(R.string.i8_event_going_count,
                    countOf(column(cursor, "_event_going_no")), countOf(column(cursor, "_event_invited_no"))));
            showJoinStatus(column(cursor, "_event_is_join"));
            showCover(column(cursor, "_event_file_path"), column(cursor, "_event_file_link"));

            // This branch stores "true", so reloads after join or decline find the row read and do
            // not report it again.
            if (!read) {
                RemoteReporter.updateUserReport(eventId, category, "read", "");
                ContentValues values = new ContentValues();
                values.put("_event_is_read", "true");
                getContentResolver().update(ApplicationContract.Event2.CONTENT_URI, values, "_event_id=?", new String[]{eventId});
            }
            // Rebuilds the options menu so prepareMenu applies the sharable value just read.
            supportInvalidateOptionsMenu();
            return true;
        } finally {
            // Closed in finally so both the early false return and a full load release the cursor.
            cursor.close();
        }
    }

    /**
     * getColumnIndex gives -1 for an unknown column, which becomes null here instead of a cursor
     * error.
     */
    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * For example, null or "" becomes "0", while "12" passes through unchanged.
     */
    private static String countOf(String count) {
        return TextUtils.isEmpty(count) ? "0" : count;
    }

    /**
     * "1" (or "true") is going and "0" (or "false") declined, as NotificationActionHandler stores
     * them; anything else is not answered yet.
     */
    private void showJoinStatus(String join) {
        if ("1".equals(join) || "true".equalsIgnoreCase(join)) {
            statusText.setText(getResources().getString(R.string.i8_event_status_going));
        } else if ("0".equals(join) || "false".equalsIgnoreCase(join)) {
            statusText.setText(getResources().getString(R.string.i8_event_status_declined));
        } else {
            statusText.setText("");
        }
    }

    /** The downloaded cover if it is on the device, else its link; no cover hides the picture. */
    private void showCover(String path, String link) {
        // A local file takes precedence over the link, so a downloaded cover shows without the
        // network.
        if (fileExists(path)) {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setImageURI(Uri.fromFile(new File(path)));
        } else if (!TextUtils.isEmpty(link)) {
            coverImage.setVisibility(View.VISIBLE);
            // Picasso loads the link asynchronously into the view.
            com.squareup.picasso.Picasso.with(this).load(link).into(coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
    }

    /**
     * Joins or declines as a notification action does (reports, calendar, the row's join flag),
     * then shows the new state.
     */
    private void sendEventAction(String action) {
        try {
            Intent actionIntent = new Intent();
            actionIntent.putExtra("category", category);
            actionIntent.putExtra("id", eventId);
            actionIntent.putExtra("action", action);
            // The intent carries the same category, id and action extras that a notification
            // action would, so the handler treats this tap the same way.
            NotificationActionHandler.getInstance().handleIntent(this, actionIntent);
            // Shown only after handleIntent returns; if it throws, the catch below skips both this
            // message and the reload.
            AppUtils.showCrouton(this, croutonContainer, getResources().getString(action.equals("join")
                    ? R.string.i8_event_status_going : R.string.i8_event_status_declined), CroutonStyle.INFO);
            // Rereads the row so the status line follows the stored join flag. The false result is
            // ignored here, so a row that has gone leaves the screen as it was.
            loadEvent();
        } catch (Exception e) {
            // Any failure from the handler, the message or the reload is only logged, and the
            // screen keeps its previous state.
            Logger.error(TAG, e.toString());
        }
    }

    // The calendar permission asked for by join: join goes on whatever the answer; without the
    // permission only the calendar entry is missing.

    @Override
    public void onPermissionGranted(String[] permissionName) {
        sendEventAction("join");
    }

    @Override
    public void onPermissionPreGranted(String permissionsName) {
        sendEventAction("join");
    }

    @Override
    public void onNoPermissionNeeded() {
        sendEventAction("join");
    }

    @Override
    public void onPermissionNeedExplanation(String permissionName) {
        // The only callback that does not join: it asks again after the explanation, and the
        // answer returns through the other callbacks.
        permissionHelper.requestAfterExplanation(permissionName);
    }

    @Override
    public void onPermissionDeclined(String[] permissionName) {
        sendEventAction("join");
    }

    @Override
    public void onPermissionReallyDeclined(String permissionName) {
        sendEventAction("join");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null until join has been tapped, because the helper is fetched only there.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_event_detail, menu);
        return true;
    }

    @Override
    protected boolean prepareMenu(View view, Menu menu) {
        menu.findItem(R.id.action_share).setVisible(sharable);
        return super.prepareMenu(view, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_share:
                // The share is reported as soon as the dialog opens, before any target is chosen.
                RemoteReporter.updateUserReport(eventId, category, "share", "");
                createShareDialog().show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** The shared text is the title, a blank line, the description and the app's line. */
    private ShareDialog createShareDialog() {
        String text = title + "\n\n" + description + "\n\n\n" + getResources().getString(R.string.share_advertisement);
        return addShareActions(new ShareDialog.Builder(this).grid().title("Share To "), text)
                .limit(R.integer.bs_initial_grid_row).build();
    }

    /** Opened from a notification there is no screen below this one, so the home screen opens. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first; the home screen is then started with the
        // event id passed to AppUtils.getBackIntent.
        super.onBackPressed();
        ActivityUtils.applyExitTransition(this);
        if (fromNotification) {
            startActivity(AppUtils.getBackIntent(this, eventId));
        }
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
}
