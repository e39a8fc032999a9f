/*
 * Shows a full-screen splash with a rotating logo and a shimmer effect, then opens the next screen
 * after a delay chosen from the stored session. onCreate sets the window mode before
 * super.onCreate, binds the views, applies a theme to the root frame, starts the logo rotation and
 * schedules navigation. The shimmer runs only between onResume and onPause, and analytics tracking
 * is paired across onStart and onStop.
 */
package com.application.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.ui.typeface.FontContextWrapper;
import com.application.ui.view.ShimmerFrameLayout;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

public class SplashActivity extends BaseActivity {

    private final static String logTag = "SplashActivity";
    private FrameLayout rootLayout;
    private AppCompatTextView appNameText;
    private ImageView logoView;
    private ShimmerFrameLayout shimmerLayout;
    private int layoutWidth, layoutHeight;
    private Animation rotateAnimation;
    /**
     * Delay in milliseconds before navigating. navigateNext lowers it to 1000 when a user id and
     * an access token are both present.
     */
    private int splashDelay = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, so the fullscreen setup comes
        // first, even ahead of super.onCreate.
        setFullscreen();
        super.onCreate(savedInstanceState);
        setupBaseActivity();
        setContentView(R.layout.activity_splash);
        initViews();
        checkForUpdates();
        startLogoAnimation();
        navigateNext();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // The base context is wrapped for custom fonts only when that option is enabled. Any
            // exception is logged, not thrown.
            super.attachBaseContext(ActivityUtils.isCustomFontEnabled() ? FontContextWrapper.wrap(newBase) : newBase);
        } catch (Exception ex) {
            Logger.error(logTag, ex.toString());
        }
    }

    private void initViews() {
        appNameText = (AppCompatTextView) findViewById(R.id.activitySplashAppNameTv);
        logoView = findViewById(R.id.activitySplashLogoIv);
        shimmerLayout = findViewById(R.id.activitySplashShimmerLayout);
        rootLayout = findViewById(R.id.activitySplashLayout);
        // This only registers a listener, so layoutWidth and layoutHeight stay 0 until the first
        // layout pass finishes.
        measureRootLayout();
        onBindComplete();
    }


    private void checkForUpdates() {
        try {
            // Theming failures are logged, so the splash still goes on to animate and navigate.
            FileIconHelper.getInstance(this)
                    .applyThemeToFrame(this, this, rootLayout);
        } catch (Exception ex) {
            Logger.error(logTag, ex.toString());
        }
    }

    /***
     * once view binder complete
     */
    private void onBindComplete() {
    }

    private void measureRootLayout() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once, so the sizes are captured only on the first
                // global layout.
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                layoutWidth = rootLayout.getMeasuredWidth();
                layoutHeight = rootLayout.getMeasuredHeight();
            }
        });
    }

    private void navigateNext() {
        // Both values must be non-null for the shorter wait. With a user id but a null token, the
        // default 3000 ms stays.
        if (ApplicationLoader.getSession().getUserId() != null && ApplicationLoader.getSession().getAccessToken() != null) {
            splashDelay = 1000;
        }
        ActivityUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                // logged in -> main screen, otherwise login or verification
                Intent nextIntent;
                // The session is read again when the runnable fires, so the target reflects the
                // state after the delay. For example, a user id with a null token and no pending
                // verification leads to LoginActivity.
                if (ApplicationLoader.getSession().getUserId() != null && ApplicationLoader.getSession().getAccessToken() != null) {
                    nextIntent = new Intent(SplashActivity.this, MotherActivity.class);
                } else if (!ApplicationLoader.getSession().isVerificationPending()) {
                    nextIntent = new Intent(SplashActivity.this, LoginActivity.class);
                } else {
                    nextIntent = new Intent(SplashActivity.this, VerificationActivity.class);
                }
                startActivity(nextIntent);
                ActivityUtils.applyEnterTransition(SplashActivity.this);
                // Finishing removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }
        }, splashDelay);
    }

    private void startLogoAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_infinite);
        logoView.startAnimation(rotateAnimation);
    }

    private void setFullscreen() {
        if (!ActivityUtils.isFullscreenDisabled()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onPause() {
        // The shimmer is stopped while the screen is not in the foreground and restarted in
        // onResume.
        if (shimmerLayout != null)
            shimmerLayout.stopShimmerAnimation();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shimmerLayout != null)
            shimmerLayout.startShimmerAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts analytics tracking for this screen. onStop makes the matching activityStop call.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
