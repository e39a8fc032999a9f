/*
 * Shows a web page inside an activity with a toolbar, a load progress bar and a refresh action.
 * onCreate sets up the toolbar, binds views, reads the intent extras that pick the title, url and
 * whether the open-in-browser item shows, then configures and loads the WebView and colors the
 * toolbar and progress bar. That order matters: the title is set before the extras may replace it,
 * and the views are bound before the WebView and theme code use them. The back key walks the
 * WebView history before leaving, and start and stop are reported to the analytics tracker.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.SmoothProgressBar;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";
    private ImageView refreshIcon;
    private FrameLayout croutonContainer;
    private ProgressWheel progressWheel;
    private WebView webView;
    private SmoothProgressBar progressBar;
    /**
     * Read from the application theme in applyTheme and used only to color the progress bar.
     */
    private int themeColor = 0;
    private Intent intent;
    private String url;
    private Toolbar toolbar;
    /**
     * Defaults to true and is replaced by the "out" extra; prepareMenu reads it to show or hide
     * the open-in-browser item.
     */
    private boolean showViewInBrowser = true;

    /**
     * refreshIcon and progressWheel are only set once onCreateOptionsMenu has found the refresh
     * action view, so without them the page is just reloaded with no visual feedback.
     */
    private void reloadPage() {
        if (refreshIcon == null || progressWheel == null) {
            if (!TextUtils.isEmpty(url))
                webView.loadUrl(url);
            return;
        }
        refreshIcon.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
        // Restore the refresh icon after a fixed delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshIcon.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * Must run before setupWebView and applyTheme, which dereference webView and progressBar.
     */
    private void bindViews() {
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        webView = (WebView) findViewById(R.id.fragmentWebViewWebView);
        progressBar = (SmoothProgressBar) findViewById(R.id.fragmentWebViewProgressBar);
    }

    @SuppressLint("NewApi")
    private void setupWebView() {
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageClient());
        try {
            // Settings are applied only on Honeycomb or later; older devices keep the WebView
            // defaults, where JavaScript is off.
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
            Logger.error(TAG, e.toString());
        }
        // Loads whatever readIntentExtras left in url, which is only assigned when the title extra
        // is "open".
        webView.loadUrl(url);
        initBaseListeners();
    }

    /**
     * Runs before readIntentExtras so that the "help" case can overwrite this default title.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.WebViewActivity));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    private void applyTheme() {
        try {
            themeColor = ApplicationLoader.getInstance().getAppTheme();
            FileIconHelper.getInstance(WebViewActivity.this).applyThemeToToolbar(this, WebViewActivity.this, this.toolbar);
            FileIconHelper.setSmoothBarColor(themeColor, progressBar);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            // "help" only changes the title; "open" sets the url and the browser flag, whose
            // default is true when "out" is absent, then invalidates the menu so prepareMenu runs
            // again with the new flag.
            if (intent.getStringExtra("activityTitle").equalsIgnoreCase("help")) {
                toolbar.setTitle(getResources().getString(R.string.textview_help));
            } else if (intent.getStringExtra("activityTitle").equalsIgnoreCase("open")) {
                url = intent.getStringExtra("link");
                showViewInBrowser = intent.getBooleanExtra("out", true);
                supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    protected boolean prepareMenu(View mDecorView, Menu mMenu) {
        // If the menu lacks the item, findItem yields null and the resulting exception is logged
        // instead of crashing.
        try {
            if (showViewInBrowser)
                mMenu.findItem(R.id.action_view_web).setVisible(true);
            else
                mMenu.findItem(R.id.action_view_web).setVisible(false);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return super.prepareMenu(mDecorView, mMenu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setupBaseActivity();
        setupToolbar();
        bindViews();
        readIntentExtras();
        setupWebView();
        applyTheme();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web, menu);
        // The action view is wired only on Honeycomb or later, so on older versions the refresh
        // views stay null and reloadPage takes its plain path.
        if (ActivityUtils.isHoneycombOrLater()) {
            MenuItem refreshItem = menu.findItem(R.id.action_refresh_actionable);
            if (refreshItem != null) {
                View actionView = MenuItemCompat.getActionView(refreshItem);
                MaterialRippleLayout layout = (MaterialRippleLayout) actionView.findViewById(R.id.toolBarActionItemRefresh);
                progressWheel = (ProgressWheel) actionView.findViewById(R.id.toolBarActionItemProgressWheel);
                refreshIcon = (ImageView) actionView.findViewById(R.id.toolBarActionItemImageView);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reloadPage();
                    }
                });
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates within the page history first; only when there is nothing to go back to
        // does the activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar navigation icon closes the activity with the shared exit transition.
        if (itemId == android.R.id.home) {
            finish();
            ActivityUtils.applyExitTransition(this);
            return true;
        } else if (itemId == R.id.action_refresh_actionable) {
            reloadPage();
            return true;
        } else if (itemId == R.id.action_view_web) {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar stays visible for every value below 100, for example at 40, and hides only
            // when loading reports 100.
            progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        /**
         * Loads the clicked link in this same view and returns false, so the WebView also proceeds
         * with it and links stay inside the activity rather than going to an external app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so the tracker sees this screen's visible lifetime.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

}
