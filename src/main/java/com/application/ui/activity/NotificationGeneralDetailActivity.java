/*
 * Shows the detail of a general notification from values carried in the launching Intent. An empty
 * id closes the screen. Otherwise title, description and author are bound to text views, and a
 * non-empty link is loaded into an embedded WebView whose progress bar tracks page loading. A
 * snackbar offers full-screen viewing in a Custom Tab on Lollipop or later, falling back to
 * WebViewActivity. The Custom Tabs service is bound in onStart and unbound in onStop. When opened
 * from a notification, leaving through back or up also starts MotherActivity.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.application.utils.DownloadTask;
import com.application.ui.view.SmoothProgressBar;
import com.application.ui.view.SnackbarBuilder;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

public class NotificationGeneralDetailActivity extends BaseActivity {

    private static final String TAG = NotificationGeneralDetailActivity.class.getSimpleName();

    private String id, title, description, by, link, category, originalLink;
    private WebView webView;
    private SmoothProgressBar progressBar;
    private Toolbar toolbar;

    private AppCompatTextView titleText, byText, viewText, summaryText, linkText;
    private AppCompatTextView likeText;

    private LinearLayout viewSourceLayout;
    private Intent intent;

    /**
     * Stays 0 until applyTheme reads the session theme. openCustomTab reads it when the snackbar
     * action is tapped, so it then sees the updated value.
     */
    private int themeIndex = 0;
    private boolean fromNotification = false;

    /**
     * Makes the progress bar visible while a page loads and hides it once progress reaches 100.
     */
    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100)
                progressBar.setVisibility(View.GONE);
            else
                progressBar.setVisibility(View.VISIBLE);
        }
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    private void findViews() {
        titleText = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailTitleTv);
        byText = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailByTv);
        summaryText = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailSummaryTv);
        viewText = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailViewTv);
        likeText = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailLikeTv);
        linkText = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailLinkTv);
        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentInteractiveDetailViewSourceLayout);
        // Hidden at first; bindText makes the source row visible again when a link was supplied.
        viewSourceLayout.setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.fragmentWebViewWebView);
        progressBar = (SmoothProgressBar) findViewById(R.id.fragmentWebViewProgressBar);

        viewText.setVisibility(View.GONE);
        likeText.setVisibility(View.GONE);
    }

    @SuppressLint("NewApi")
    private void setupWebView() {
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
        try {
            // The settings are applied only on Honeycomb or later, since setDisplayZoomControls
            // first exists there. Zoom works by pinch with the on-screen controls hidden. Any
            // exception is logged and the page still loads.
            if (ActivityUtils.isHoneycombOrLater()) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setSaveFormData(true);
                webView.getSettings().setSavePassword(false);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
        // Without a network, or with an empty link, an internet-unavailable message is shown
        // instead of loading the page.
        if (!TextUtils.isEmpty(link) && AppUtils.isNetworkAvailable()) {
            webView.loadUrl(link);
        } else {
            ActivityUtils.showMessage(this, getResources().getString(R.string.internet_unavailable));
        }
        showOpenSnackbar();
    }

    private void showOpenSnackbar() {
        try {
            // Applies the same network and link checks as the page load, so the snackbar only
            // appears when a page could actually be opened.
            if (AppUtils.isNetworkAvailable() && !TextUtils.isEmpty(link)) {
                // 15000 fits in a short, whose maximum is 32767, so the cast keeps the value
                // unchanged.
                new SnackbarBuilder.Builder(this).text("To Open in Full Screen").type(SnackbarBuilder.SnackbarType.ALERT).textColor(R.color.sb__snack_text_color)
                        .duration(Short.valueOf((short) 15000)).actionLabel("VIEW").actionListener(new SnackbarBuilder.ActionListener() {
                    @Override
                    public void onActionClick(Parcelable token) {
                        // Custom Tabs are used only on Lollipop or above; older versions open
                        // WebViewActivity.
                        if (ActivityUtils.isLollipopOrAbove()) {
                            openCustomTab();
                        } else {
                            openWebView();
                        }
                    }
                }).show();
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    private void openWebView() {
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", link);
            startActivity(intent);
            ActivityUtils.applyEnterTransition(this);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    private void openCustomTab() {
        try {
            // The session comes from DownloadTask, which binds and unbinds the Custom Tabs service
            // in onStart and onStop. The toolbar colour comes from the current themeIndex.
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(DownloadTask.getCustomTabsSession());
            builder.setToolbarColor(FileIconHelper.getToolbarColor(this, themeIndex));
            builder.enableUrlBarHiding();
            builder.setShowTitle(true);
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_shadow));

            builder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left);
            builder.setExitAnimations(this, R.anim.slide_in_right, android.R.anim.slide_out_right);
            builder.build().launchUrl(this, Uri.parse(link));
        } catch (Exception e) {
            openWebView();
            Logger.log(TAG, e.toString());
        }
    }

    private void applyTheme() {
        try {
            // Runs last in onCreate, after readIntent, so the themed colours are applied over
            // views that bindText has already filled.
            themeIndex = ApplicationLoader.getSession().getAppTheme();
            FileIconHelper.getInstance(this).applyThemeToToolbarAndBackground(this, this, toolbar, byText);
            FileIconHelper.setSmoothBarColor(themeIndex, progressBar);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Must run after findViews, because setupWebView and bindText use the views it assigns. With a
     * null intent nothing is read and the screen stays open with empty fields.
     */
    private void readIntent() {
        intent = getIntent();
        try {
            if (intent != null) {
                id = intent.getStringExtra("id");
                fromNotification = intent.getBooleanExtra("isFromNotification", false);
                // An empty or missing id closes the screen with the exit transition, and nothing
                // else is bound.
                if (!TextUtils.isEmpty(id)) {
                    title = intent.getStringExtra("title");
                    description = intent.getStringExtra("description");
                    by = intent.getStringExtra("by");
                    link = intent.getStringExtra("link");
                    originalLink = link;
                    if (!TextUtils.isEmpty(link)) {
                        setupWebView();
                    } else {
                        webView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                    bindText();
                } else {
                    finish();
                    ActivityUtils.applyExitTransition(this);
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
            // Any exception while reading or binding also closes the screen rather than leaving it
            // half filled.
            finish();
            ActivityUtils.applyExitTransition(this);
        }
    }

    private void bindText() {
        try {
            // Each field is set only when non-empty, so a missing extra leaves the layout's own
            // text in place.
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
            if (!TextUtils.isEmpty(description)) {
                summaryText.setText(description);
            }
            if (!TextUtils.isEmpty(by)) {
                // For example, a by value of Admin is shown as "By : Admin".
                byText.setText("By : " + by);
            }
            if (TextUtils.isEmpty(link)) {
                viewSourceLayout.setVisibility(View.GONE);
            } else {
                viewSourceLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    private void setupLinkText() {
        // Depends on link having been read by readIntent, which is why onCreate calls it
        // afterwards.
        if (!TextUtils.isEmpty(link))
            linkText.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
        else
            linkText.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.NotificationGeneralDetailActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    private void animateTitle() {
        try {
            com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.ZoomIn).duration(500L).playOn(titleText);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    private void setupListeners() {
        setupLinkClick();
        initBaseListeners();
    }

    private void setupLinkClick() {
        // The listener is attached only when a link exists; bindText has already hidden the row
        // otherwise.
        if (!TextUtils.isEmpty(link)) {
            viewSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NotificationGeneralDetailActivity.this, WebViewActivity.class);
                    intent.putExtra("activityTitle", "open");
                    intent.putExtra("link", link);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. Then, for notification launches,
        // MotherActivity is started with category 0.
        super.onBackPressed();
        if (fromNotification) {
            Intent intent = new Intent(this, MotherActivity.class);
            intent.putExtra("category", 0);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_detail);
        setupBaseActivity();
        setupToolbar();
        findViews();
        readIntent();
        setupLinkText();
        setupListeners();
        animateTitle();
        applyTheme();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's page history. onBackPressed is reached only when
        // there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ActivityUtils.applyExitTransition(this);
                // Unlike the back key, up navigation picks the category through
                // getMotherCategory(category).
                if (fromNotification) {
                    Intent intent = new Intent(this, MotherActivity.class);
                    intent.putExtra("category", getMotherCategory(category));
                    startActivity(intent);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance((Context) this).activityStart(this);
        // This call is paired with the DownloadTask call in onStop.
        DownloadTask.bindCustomTabsService(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        // The cast to Activity selects the unbind overload paired with bindCustomTabsService in
        // onStart.
        DownloadTask.unbindCustomTabsService((Activity) this);
    }

}
