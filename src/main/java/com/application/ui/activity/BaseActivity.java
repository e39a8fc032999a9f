package com.application.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.ui.view.ShareDialog;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;

import java.io.File;

/**
 * Base of the app's screens: the shared setup call, theme helpers, file checks and the mapping of
 * an item category to the MotherActivity tab.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnPermissionCallback {

    /** Tab of MotherActivity that shows the posts; every other category opens on the feed tab. */
    private static final int TAB_FEED = 0;
    private static final int TAB_POST = 1;

    /**
     * Called right after setContentView: keeps the screen in portrait when the user locked it.
     */
    protected void setupBaseActivity() {
        if (ApplicationLoader.getSession().isPortraitLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Called once the screen's own views and listeners are set: colours the status bar with the
     * chosen theme.
     */
    protected void initBaseListeners() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(themeColor());
        }
    }

    protected int themeColor() {
        return FileIconHelper.getToolbarColor(this, ApplicationLoader.getSession().getAppTheme());
    }

    /** Buttons and labels take the theme colour as background and white text. */
    protected void applyButtonStyle(TextView view) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(themeColor()));
        view.setTextColor(0xFFFFFFFF);
    }

    protected void applyImageStyle(ImageView imageView) {
        imageView.setColorFilter(themeColor(), PorterDuff.Mode.SRC_ATOP);
    }

    public boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * True when the downloaded file's size differs from the size the server gave for it.
     */
    public boolean isFileCorrupted(String path, String size) {
        try {
            return new File(path).length() != Long.parseLong(size.trim());
        } catch (Exception e) {
            return false;
        }
    }

    /** The MotherActivity tab ("category" extra) to return to for an item category. */
    public int getMotherCategory(String category) {
        return "post".equalsIgnoreCase(category) ? TAB_POST : TAB_FEED;
    }

    /** The share sheet lists the apps that can send the item's text. */
    protected ShareDialog.Builder addShareActions(ShareDialog.Builder builder, String text) {
        return builder.text(text);
    }

    /** Subclasses adjust the options menu here, before it is shown. */
    protected boolean prepareMenu(View view, Menu menu) {
        return super.onPrepareOptionsPanel(view, menu);
    }

    // Permission helper callbacks: screens that ask for a permission override the ones they need.

    @Override
    public void onPermissionGranted(String[] permissionName) {
    }

    @Override
    public void onPermissionDeclined(String[] permissionName) {
    }

    @Override
    public void onPermissionPreGranted(String permissionsName) {
    }

    @Override
    public void onPermissionNeedExplanation(String permissionName) {
    }

    @Override
    public void onPermissionReallyDeclined(String permissionName) {
    }

    @Override
    public void onNoPermissionNeeded() {
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        return prepareMenu(view, menu);
    }
}
