package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.application.sqlite.ApplicationContract;
import com.application.utils.ActivityUtils;
import com.sanofi.in.mobcast.R;

/**
 * Plays a live stream item: the stream link of the item named by the "id" and "category" extras
 * is read from the local store and opened in a WebView.
 */
public class YouTubeLiveStreamActivity extends BaseActivity {

    private Toolbar toolbar;
    private WebView webView;
    private String itemId;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_live_stream);
        setupBaseActivity();
        setupToolbar();
        webView = (WebView) findViewById(R.id.activityYouTubeLiveStreamWebView);
        itemId = getIntent().getStringExtra("id");
        category = getIntent().getStringExtra("category");
        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(category)) {
            finish();
            ActivityUtils.applyExitTransition(this);
            return;
        }
        loadStream();
        initBaseListeners();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.i6a_live_stream_title));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    /**
     * Any category other than the main feed's is read from the training tables, as on the other
     * detail screens. The YouTube link of the item's file is used, else its plain stream link.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadStream() {
        Uri itemUri = ApplicationContract.Training2.CONTENT_URI;
        Uri fileUri = ApplicationContract.TrainingFileInfo2.CONTENT_URI;
        if (category.equalsIgnoreCase("mobcast")) {
            itemUri = ApplicationContract.Mobcast2.CONTENT_URI;
            fileUri = ApplicationContract.MobcastFileInfo2.CONTENT_URI;
        }
        // Columns are named after the table: "_<table>_title", "_<table>_live_stream", ...
        String prefix = "_" + itemUri.getLastPathSegment() + "_";

        Cursor cursor = getContentResolver().query(itemUri, null, prefix + "id=?", new String[]{itemId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                toolbar.setSubtitle(cursor.getString(cursor.getColumnIndex(prefix + "title")));
            }
            cursor.close();
        }

        String streamLink = null;
        cursor = getContentResolver().query(fileUri, null, prefix + "id=?", new String[]{itemId}, "_id ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                streamLink = cursor.getString(cursor.getColumnIndex(prefix + "live_stream_youtube"));
                if (TextUtils.isEmpty(streamLink)) {
                    streamLink = cursor.getString(cursor.getColumnIndex(prefix + "live_stream"));
                }
            }
            cursor.close();
        }

        if (TextUtils.isEmpty(streamLink)) {
            ActivityUtils.showMessage(this, getResources().getString(R.string.file_not_available));
            return;
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(streamLink);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            ActivityUtils.applyExitTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
