// Stand-in for com.fastaccess.permission.base.PermissionHelper of k0shk0sh's PermissionHelper
// (com.github.k0shk0sh:PermissionHelper, a jCenter-era library no registry serves).
package com.fastaccess.permission.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.fastaccess.permission.base.callback.OnPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime-permission requests for an activity that implements OnPermissionCallback. Below
 * Android 6 nothing is asked (onNoPermissionNeeded); a permission already held is reported as
 * pre-granted; one the user turned down before asks for an explanation first; anything else is
 * requested from the system, and onRequestPermissionsResult sorts the answer into granted,
 * declined, or really declined (turned down with "don't ask again").
 */
public class PermissionHelper {
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int OVERLAY_PERMISSION_REQ_CODE = 2;

    private final Activity context;
    private final OnPermissionCallback permissionCallback;
    private boolean forceAccepting;

    private PermissionHelper(Activity context) {
        if (!(context instanceof OnPermissionCallback)) {
            throw new IllegalArgumentException("Activity must implement (OnPermissionCallback)");
        }
        this.context = context;
        this.permissionCallback = (OnPermissionCallback) context;
    }

    public static PermissionHelper getInstance(Activity context) {
        return new PermissionHelper(context);
    }

    /** When set, a declined permission (without "don't ask again") is asked for again at once. */
    public PermissionHelper setForceAccepting(boolean forceAccepting) {
        this.forceAccepting = forceAccepting;
        return this;
    }

    /** permissionName is a String or a String[]. */
    public PermissionHelper request(Object permissionName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionCallback.onNoPermissionNeeded();
        } else if (permissionName instanceof String) {
            handleSingle((String) permissionName);
        } else if (permissionName instanceof String[]) {
            handleMulti((String[]) permissionName);
        } else {
            throw new IllegalArgumentException("Permissions can only be one of these types (String) or (String[])");
        }
        return this;
    }

    /** Called once the explanation has been shown to the user. */
    public void requestAfterExplanation(String permissionName) {
        if (isPermissionDeclined(permissionName)) {
            ActivityCompat.requestPermissions(context, new String[]{permissionName}, REQUEST_PERMISSIONS);
        } else {
            permissionCallback.onPermissionPreGranted(permissionName);
        }
    }

    /** Forwarded from the activity's onActivityResult: the answer of the overlay settings screen. */
    public void onActivityForResult(int requestCode) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            String[] overlay = {Manifest.permission.SYSTEM_ALERT_WINDOW};
            if (Settings.canDrawOverlays(context)) {
                permissionCallback.onPermissionGranted(overlay);
            } else {
                permissionCallback.onPermissionDeclined(overlay);
            }
        }
    }

    /** Forwarded from the activity's onRequestPermissionsResult. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        if (allGranted(grantResults)) {
            permissionCallback.onPermissionGranted(permissions);
            return;
        }
        List<String> declined = new ArrayList<String>();
        boolean reallyDeclined = false;
        for (String permission : permissions) {
            if (isPermissionDeclined(permission)) {
                declined.add(permission);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                    permissionCallback.onPermissionReallyDeclined(permission);
                    reallyDeclined = true;
                }
            }
        }
        if (!reallyDeclined) {
            String[] declinedPermissions = declined.toArray(new String[declined.size()]);
            if (forceAccepting) {
                ActivityCompat.requestPermissions(context, declinedPermissions, REQUEST_PERMISSIONS);
            } else {
                permissionCallback.onPermissionDeclined(declinedPermissions);
            }
        }
    }

    private void handleSingle(String permissionName) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissionName)) {
            // Drawing over other apps is granted on a settings screen, not by a dialog.
            if (Settings.canDrawOverlays(context)) {
                permissionCallback.onPermissionPreGranted(permissionName);
            } else {
                context.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName())), OVERLAY_PERMISSION_REQ_CODE);
            }
        } else if (!isPermissionDeclined(permissionName)) {
            permissionCallback.onPermissionPreGranted(permissionName);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(context, permissionName)) {
            permissionCallback.onPermissionNeedExplanation(permissionName);
        } else {
            ActivityCompat.requestPermissions(context, new String[]{permissionName}, REQUEST_PERMISSIONS);
        }
    }

    private void handleMulti(String[] permissionNames) {
        List<String> declined = new ArrayList<String>();
        for (String permission : permissionNames) {
            if (isPermissionDeclined(permission)) {
                declined.add(permission);
            }
        }
        if (declined.isEmpty()) {
            permissionCallback.onPermissionGranted(permissionNames);
        } else {
            ActivityCompat.requestPermissions(context, declined.toArray(new String[declined.size()]),
                    REQUEST_PERMISSIONS);
        }
    }

    private boolean isPermissionDeclined(String permissionName) {
        return ActivityCompat.checkSelfPermission(context, permissionName) != PackageManager.PERMISSION_GRANTED;
    }

    private static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
