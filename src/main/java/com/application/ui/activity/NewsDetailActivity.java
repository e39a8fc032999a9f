/*
 * Shows one news item on a detail screen with a toolbar menu for sharing, refreshing and going
 * back. onCreate sets the layout, runs the shared BaseActivity setup, builds the toolbar, looks up
 * the views, fills the link text, wires the listeners and plays entrance animations, in that order
 * because each later step uses fields the earlier ones assign. The share item reaches
 * createShareDialog through the deprecated showDialog/onCreateDialog path. The refresh item swaps
 * its icon for a progress wheel for five seconds, using views captured when the menu is inflated.
 * onStart and onStop report the activity to EasyTracker analytics.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ShareDialog;
import com.application.utils.ActivityUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

public class NewsDetailActivity extends BaseActivity {

    private static final String TAG = NewsDetailActivity.class.getSimpleName();

    private ProgressWheel progressWheel;
    private ImageView refreshIcon;
    private FrameLayout croutonContainer;
    private Toolbar toolbar;
    private AppCompatTextView titleText, byText, viewText, summaryText, linkText;
    private LinearLayout viewSourceLayout;

    /**
     * Read by onPrepareOptionsPanel each time the menu panel is prepared to decide whether the
     * share item is visible; it starts as true.
     */
    private boolean shareEnabled = true;

    /**
     * Shows the progress wheel in place of the refresh icon for five seconds.
     */
    private void refresh() {
        refreshIcon.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        // A Handler created here on the UI thread posts to the main looper, so the runnable
        // changes the views on the UI thread after 5000 ms. Each call posts its own runnable and
        // none are removed, so two quick taps restore the icon twice.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshIcon.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated activity_news_detail
     * layout.
     */
    private void findViews() {
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        titleText = (AppCompatTextView) findViewById(R.id.fragmentNewsDetailTitleTv);
        byText = (AppCompatTextView) findViewById(R.id.fragmentNewsDetailByTv);
        summaryText = (AppCompatTextView) findViewById(R.id.fragmentNewsDetailSummaryTv);
        viewText = (AppCompatTextView) findViewById(R.id.fragmentNewsDetailViewTv);
        linkText = (AppCompatTextView) findViewById(R.id.fragmentNewsDetailLinkTv);

        viewSourceLayout = (LinearLayout) findViewById(R.id.fragmentNewsDetailViewSourceLayout);
    }

    private void setupViews() {
        // setupClickListeners needs viewSourceLayout, so findViews has to have run before this.
        setupPlaceholder();
        setupClickListeners();
        initBaseListeners();
    }

    private void setupClickListeners() {
        viewSourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsDetailActivity.this, WebViewActivity.class);
                // Only the activityTitle extra is passed to WebViewActivity here.
                intent.putExtra("activityTitle", "open");
                startActivity(intent);
            }
        });
    }

    private void setupLinkText() {
        // Html.fromHtml turns the markup in the string resource into styled text before it is
        // shown.
        linkText.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.NewsDetailActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        // Installing the toolbar as the support action bar routes menu inflation and item clicks
        // through this activity's options-menu callbacks.
        setSupportActionBar(toolbar);
    }

    private void setupPlaceholder() {
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (shareEnabled) {
            // findItem expects action_share to exist in the inflated menu_text_detail menu; if it
            // were missing, setVisible would throw on null.
            menu.findItem(R.id.action_share).setVisible(true);
        } else
            menu.findItem(R.id.action_share).setVisible(false);
        return super.onPrepareOptionsPanel(view, menu);
    }

    protected ShareDialog createShareDialog() {
        // The grid builder, titled "Share To ", is passed with the text "Hello " to the inherited
        // addShareActions. The builder it returns is then limited by the bs_initial_grid_row
        // resource and built.
        ShareDialog dialog = addShareActions(new ShareDialog.Builder(this).grid()
                .title("Share To "), "Hello ")
                .limit(R.integer.bs_initial_grid_row)
                .build();
        return dialog;
    }

    private void animateViews() {
        // Uses the AndroidViewAnimations library: the title zooms in over 500 ms and the source
        // row fades in from the left over 1000 ms. Any exception is only logged, so a failed
        // animation does not abort onCreate.
        try {
            com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.ZoomIn).duration(500L).playOn(titleText);
            com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.FadeInLeft).duration(1000L).playOn(viewSourceLayout);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before setupToolbar and findViews look up their views.
        setContentView(R.layout.activity_news_detail);
        setupBaseActivity();
        setupToolbar();
        findViews();
        setupLinkText();
        setupViews();
        animateViews();
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        // The id is ignored, so showDialog(0) from the share item, or any other id, yields a share
        // dialog. The Activity keeps the dialog it creates for an id and reuses it on later
        // showDialog calls.
        return createShareDialog();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text_detail, menu);
        // The refresh item's custom action view is only wired on Honeycomb or later. On older
        // versions progressWheel and refreshIcon stay unassigned.
        if (ActivityUtils.isHoneycombOrLater()) {
            MenuItem item = menu.findItem(R.id.action_refresh_actionable);
            if (item != null) {
                MenuItem myActionMenuItem = item;
                View actionView = MenuItemCompat.getActionView(myActionMenuItem);
                MaterialRippleLayout refreshLayout = (MaterialRippleLayout) actionView.findViewById(R.id.toolBarActionItemRefresh);

                progressWheel = (ProgressWheel) actionView.findViewById(R.id.toolBarActionItemProgressWheel);
                refreshIcon = (ImageView) actionView.findViewById(R.id.toolBarActionItemImageView);

                // Clicks on a custom action view do not reach onOptionsItemSelected, so the ripple
                // layout gets its own listener calling refresh.
                refreshLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // The exit transition is applied right after finish so the closing animation
                // replaces the default one.
                ActivityUtils.applyExitTransition(this);
                return true;
            case R.id.action_share:
                showDialog(0);
                return true;
            case R.id.action_refresh_actionable:
                refresh();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast to Context picks the getInstance overload; activityStart here is paired with
        // activityStop in onStop.
        EasyTracker.getInstance((Context) this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
